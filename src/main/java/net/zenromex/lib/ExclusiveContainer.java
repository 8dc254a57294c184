package net.zenromex.lib;

/**
 * Interface for passing around exclusive locks
 *
 */
public interface ExclusiveContainer<Exclusive> {
	/**
	 * Method called by an ExclusivityProvider upon a change to an exclusive item.
	 * @param newProvider the provider holding the new exclusive
	 * @param oldContainer old container w/ the exclusive lock
	 * @param oldExclusive the object which lost the lock
	 * @param newContainer the container that just got it
	 * @param newExclusive the object which has the newly added lock
	 */
	public void newExclusive(ExclusivityProvider<Exclusive> newProvider,
						ExclusiveContainer<Exclusive> oldContainer, Exclusive oldExclusive,
						ExclusiveContainer<Exclusive> newContainer, Exclusive newExclusive);
}
