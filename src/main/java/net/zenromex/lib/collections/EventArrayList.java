/*
 * Keeps an ArrayList that tells its listeners about changes only after the underlying list has
 * made them, always with passively false. A sort reports every item as sort-updated, and display
 * changes come in from callers through fireItemUpdated. The list itself serves as the lock, while
 * the listeners sit in their own list.
 */
package net.zenromex.lib.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ArrayList whose add, addAll, remove and removeAll tell the EventListListeners.
 * Callers hold {@link #getListLock()} when the list is shared between threads.
 */
public class EventArrayList<T> extends ArrayList<T> implements EventList<T> {
	/**
	 * Copy-on-write, so a listener may register or unregister while an event is being delivered
	 * without disturbing the loop over the listeners.
	 */
	private final List<EventListListener<T>> listeners = new CopyOnWriteArrayList<EventListListener<T>>();

	@Override
	public void addEventListListener(EventListListener<T> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeEventListListener(EventListListener<T> listener) {
		listeners.remove(listener);
	}

	@Override
	public Object getListLock() {
		return this;
	}

	@Override
	public boolean add(T item) {
		super.add(item);
		fireItemAdded(item);
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> items) {
		// Copied first so listeners receive exactly the items added, even if the given collection
		// changes afterwards.
		List<T> added = new ArrayList<T>(items);
		// An empty collection adds nothing, so false is returned and no listener is told.
		if (!super.addAll(added)) {
			return false;
		}
		for (EventListListener<T> listener : listeners) {
			listener.itemsAdded(this, added, false);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object item) {
		// An item not in the list returns false without any event.
		if (!super.remove(item)) {
			return false;
		}
		for (EventListListener<T> listener : listeners) {
			listener.itemRemoved(this, (T) item, false);
		}
		return true;
	}

	@Override
	public boolean removeAll(Collection<?> items) {
		// Matching items are gathered before removal, while they are still present; duplicates are
		// each listed, e.g. [a, b, a] minus {a} reports [a, a].
		List<T> removed = new ArrayList<T>();
		for (T item : this) {
			if (items.contains(item)) {
				removed.add(item);
			}
		}
		if (!super.removeAll(items)) {
			return false;
		}
		for (EventListListener<T> listener : listeners) {
			listener.itemsRemoved(this, removed, false);
		}
		return true;
	}

	/**
	 * Sorts the list (Collections.sort comes here) and tells the listeners that each item's place may have changed.
	 */
	@Override
	public void sort(Comparator<? super T> comparator) {
		super.sort(comparator);
		// Each item gets its own call, so a list of 3 items produces 3 calls per listener.
		for (T item : this) {
			fireItemSortUpdated(item);
		}
	}

	@Override
	public void fireItemUpdated(T item) {
		for (EventListListener<T> listener : listeners) {
			listener.itemDisplayUpdated(this, item);
		}
	}

	protected void fireItemAdded(T item) {
		for (EventListListener<T> listener : listeners) {
			listener.itemAdded(this, item, false);
		}
	}

	protected void fireItemSortUpdated(T item) {
		for (EventListListener<T> listener : listeners) {
			listener.itemSortUpdated(this, item);
		}
	}
}
