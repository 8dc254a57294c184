package net.zenromex.lib.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.PriorityListener;

/**
 * An EventList kept in order of running priority, highest first: the head is the
 * element with the highest running priority, and of equal ones the earliest added.
 * Re-orders when an element reports a priority change, and tells its
 * QueueHeadChangeListeners whenever the head changes.
 */
public class EventPriorityQueue<T extends Prioritizable> extends EventArrayList<T> {
	/**
	 * A copy-on-write list lets a listener add or remove head listeners while checkHead is looping
	 * over them.
	 */
	private final List<QueueHeadChangeListener<T>> headChangeListeners = new CopyOnWriteArrayList<QueueHeadChangeListener<T>>();
	private T head = null;

	private final Comparator<T> byRunningPriority = new Comparator<T>() {
		@Override
		public int compare(T o1, T o2) {
			// The arguments are swapped so the order is descending. Collections.sort is stable, so
			// equal running priorities stay in the order they were added.
			return Long.compare(o2.getRunningPriority(), o1.getRunningPriority());
		}
	};

	private final PriorityListener priorityListener = new PriorityListener() {
		@Override
		public void priorityChanged(Prioritizable source) {
			// Either kind of change can move the element, so both re-sort the whole list.
			reorder(source);
		}

		@Override
		public void runningPriorityChanged(Prioritizable source) {
			reorder(source);
		}
	};

	public void addHeadChangeListener(QueueHeadChangeListener<T> listener) {
		headChangeListeners.add(listener);
	}

	public void removeHeadChangeListener(QueueHeadChangeListener<T> listener) {
		headChangeListeners.remove(listener);
	}

	/**
	 * @return the element with the highest running priority, or null when empty
	 */
	public synchronized T peek() {
		return isEmpty() ? null : get(0);
	}

	@Override
	public boolean add(T item) {
		synchronized (this) {
			super.add(item);
			item.addPriorityListener(priorityListener);
			// Re-sorting after every add keeps get(0) as the head that peek returns.
			Collections.sort(this, byRunningPriority);
		}
		// This is called outside the lock, so head listeners never run while holding the queue's
		// monitor.
		checkHead();
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> items) {
		boolean added;
		synchronized (this) {
			added = super.addAll(items);
			for (T item : items) {
				item.addPriorityListener(priorityListener);
			}
			Collections.sort(this, byRunningPriority);
		}
		checkHead();
		return added;
	}

	@Override
	public boolean remove(Object item) {
		boolean removed;
		synchronized (this) {
			// The listener is detached only if the element was really present.
			removed = super.remove(item);
			if (removed) {
				((Prioritizable) item).removePriorityListener(priorityListener);
			}
		}
		checkHead();
		return removed;
	}

	/**
	 * Iterates over a copy, so that the queue may change meanwhile.
	 */
	@Override
	public synchronized Iterator<T> iterator() {
		// The copy is taken under the lock, so iteration never sees a half-sorted list.
		return new ArrayList<T>(this).iterator();
	}

	private void reorder(Prioritizable source) {
		synchronized (this) {
			// An element that has already left the queue causes no re-sort and no head event.
			if (!contains(source)) {
				return;
			}
			Collections.sort(this, byRunningPriority);
		}
		checkHead();
	}

	private void checkHead() {
		T oldHead;
		T newHead;
		synchronized (this) {
			oldHead = head;
			newHead = peek();
			// Heads are compared by identity. A re-sort that leaves the same object first tells
			// nobody.
			if (oldHead == newHead) {
				return;
			}
			head = newHead;
		}
		for (QueueHeadChangeListener<T> listener : headChangeListeners) {
			listener.headChanged(this, oldHead, newHead);
		}
	}
}
