package net.zenromex.lib;

/**
 * Interface for taking in updates from an object that announces updates.
 *
 */
public interface UpdateListener<T> {
	/**
	 * Method that receives updates for the Generic Type
	 * @param newStatus the new status
	 */
	public void updated(T newStatus);
}
