package net.zenromex.lib;

/**
 * A class for the tracking and passing of exclusive locks back and forth between a list of parties.
 *
 */
public class ExclusivityProvider<Exclusive> {
	private ExclusiveContainer<Exclusive> currentContainer;
	private Exclusive currentExclusive;
	
	/**
	 * Hands the exclusive to the given container and notifies the previous holder, if any.
	 */
	public void setExclusive(ExclusiveContainer<Exclusive> container, Exclusive exclusive) {
		ExclusiveContainer<Exclusive> oldContainer = currentContainer;
		Exclusive oldExclusive = currentExclusive;
		
		currentContainer = container;
		currentExclusive = exclusive;
		
		if (oldContainer != null) {
			oldContainer.newExclusive(this, oldContainer, oldExclusive, currentContainer, currentExclusive);
		}
	}
}
