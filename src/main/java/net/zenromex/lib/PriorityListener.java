package net.zenromex.lib;

/**
 * Interface to which originates the notifications of Priority and Running Priority changes.
 *
 */
public interface PriorityListener
{
	/**
	 * Indicates a change to the priority of an object.
	 * @param source the object whose priority has changed
	 */
	public void priorityChanged(Prioritizable source);

	/**
	 * Indicates a change to the running priority of an object.
	 * @param source the object whose running priority has changed
	 */
	public void runningPriorityChanged(Prioritizable source);
}
