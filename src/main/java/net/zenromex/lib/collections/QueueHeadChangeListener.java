package net.zenromex.lib.collections;

/**
 * Listens for a new head of an EventPriorityQueue.
 */
public interface QueueHeadChangeListener<T> {
	public void headChanged(EventPriorityQueue source, T oldHead, T newHead);
}
