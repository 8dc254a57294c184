/*
 * Declares the callbacks an EventList makes: single and bulk additions and removals, a change in
 * how an item is displayed, and an item whose place may have moved after a sort.
 */
package net.zenromex.lib.collections;

import java.util.Collection;

/**
 * Listens to the changes of an EventList.
 */
public interface EventListListener<T> {
	/**
	 * EventArrayList always passes false for passively.
	 */
	public void itemAdded(EventList<? extends T> sourceList, T itemAdded, boolean passively);

	public void itemsAdded(EventList<? extends T> sourceList, Collection<? extends T> itemsAdded, boolean passively);

	public void itemRemoved(EventList<? extends T> sourceList, T itemRemoved, boolean passively);

	public void itemsRemoved(EventList<? extends T> sourceList, Collection<? extends T> itemsRemoved, boolean passively);

	public void itemDisplayUpdated(EventList<? extends T> sourceList, T itemUpdated);

	public void itemSortUpdated(EventList<? extends T> sourceList, T itemUpdated);
}
