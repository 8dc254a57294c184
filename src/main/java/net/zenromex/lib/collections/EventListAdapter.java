/*
 * Implements every EventListListener callback as an empty method, so a listener can extend it and
 * override only the events it needs instead of writing all six.
 */
package net.zenromex.lib.collections;

import java.util.Collection;

/**
 * An EventListListener that does nothing, to be overridden where needed.
 */
public class EventListAdapter<T> implements EventListListener<T> {
	/**
	 * An event that is not overridden is simply ignored.
	 */
	@Override
	public void itemAdded(EventList<? extends T> sourceList, T itemAdded, boolean passively) {}
	@Override
	public void itemsAdded(EventList<? extends T> sourceList, Collection<? extends T> itemsAdded, boolean passively) {}
	@Override
	public void itemRemoved(EventList<? extends T> sourceList, T itemRemoved, boolean passively) {}
	@Override
	public void itemsRemoved(EventList<? extends T> sourceList, Collection<? extends T> itemsRemoved, boolean passively) {}
	@Override
	public void itemDisplayUpdated(EventList<? extends T> sourceList, T itemUpdated) {}
	@Override
	public void itemSortUpdated(EventList<? extends T> sourceList, T itemUpdated) {}
}
