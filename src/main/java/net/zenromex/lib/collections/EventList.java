package net.zenromex.lib.collections;

import java.util.List;

/**
 * A List that tells its EventListListeners about every change to its items.
 */
public interface EventList<T> extends List<T> {
	public void addEventListListener(EventListListener<T> listener);

	public void removeEventListListener(EventListListener<T> listener);

	/**
	 * Tells the listeners that the given item has changed the way it should be displayed.
	 */
	public void fireItemUpdated(T item);

	/**
	 * The lock that callers hold while they read or change the list.
	 */
	public Object getListLock();
}
