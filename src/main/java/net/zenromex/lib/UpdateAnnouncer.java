package net.zenromex.lib;

/**
 * Interface that indicates that the implementing class announces
 * updates to listeners.
 *
 */
public interface UpdateAnnouncer<T> {
	/**
	 * Adds an update listener to this object for future updates.
	 * @param listener an UpdateListener<T>
	 */
	public void addUpdateListener(UpdateListener<T> listener);
	
	/**
	 * Removes an update listener from this object for future updates.
	 * @param listener an UpdateListener<T>
	 */
	public void removeUpdateListener(UpdateListener<T> listener);
}
