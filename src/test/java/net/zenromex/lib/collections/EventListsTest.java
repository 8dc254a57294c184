/*
 * Records, as strings, the callbacks that an EventArrayList makes to its listener and compares
 * them with the expected sequence. It also drives an EventPriorityQueue with items whose running
 * priority follows their settable priority, checking the order and each head change. Last, it
 * removes entries from a WeakValueIdentityHashMap through its views.
 */
package net.zenromex.lib.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.PriorityListener;

/**
 * The event lists tell their listeners of every change.
 */
public class EventListsTest {
	/**
	 * Turns each listener callback into one line such as "added c" or "removed [a, c]", in the
	 * order heard.
	 */
	private static class Recorder<T> implements EventListListener<T> {
		final List<String> heard = new ArrayList<>();

		public void itemAdded(EventList<? extends T> list, T item, boolean passively) { heard.add("added " + item); }
		public void itemsAdded(EventList<? extends T> list, Collection<? extends T> items, boolean passively) { heard.add("added " + items); }
		public void itemRemoved(EventList<? extends T> list, T item, boolean passively) { heard.add("removed " + item); }
		public void itemsRemoved(EventList<? extends T> list, Collection<? extends T> items, boolean passively) { heard.add("removed " + items); }
		public void itemDisplayUpdated(EventList<? extends T> list, T item) { heard.add("display " + item); }
		public void itemSortUpdated(EventList<? extends T> list, T item) { heard.add("sort " + item); }
	}

	@Test
	public void anEventArrayListTellsEachKindOfChange() {
		EventArrayList<String> list = new EventArrayList<>();
		Recorder<String> recorder = new Recorder<>();
		list.addEventListListener(recorder);
		list.add("c");
		list.addAll(List.of("b", "a"));
		list.fireItemUpdated("b");
		Collections.sort(list);
		list.remove("missing");
		list.remove("b");
		list.removeAll(List.of("a", "c", "missing"));
		// Expected: one event for "c", one bulk event for "[b, a]", one display event, then one
		// sort event per item in its new order a, b, c. Removing a missing item says nothing. The
		// bulk removal reports only the two items found.
		assertEquals(List.of("added c", "added [b, a]", "display b", "sort a", "sort b", "sort c", "removed b", "removed [a, c]"), recorder.heard);
		assertEquals(0, list.size());
	}

	/**
	 * Its running priority is its priority, and setPriority tells the listeners. compareTo always
	 * ties, so only the queue's own comparator orders items.
	 */
	private static class Item implements Prioritizable {
		private final String name;
		private long priority;
		private final List<PriorityListener> listeners = new CopyOnWriteArrayList<>();

		Item(String name, long priority) {
			this.name = name;
			this.priority = priority;
		}

		public void setPriority(long priority) {
			this.priority = priority;
			for (PriorityListener listener : listeners) {
				listener.priorityChanged(this);
			}
		}
		public long getPriority() { return priority; }
		public long getRunningPriority() { return priority; }
		public void addPriorityListener(PriorityListener l) { listeners.add(l); }
		public void removePriorityListener(PriorityListener l) { listeners.remove(l); }
		public int compareTo(Prioritizable o) { return 0; }
		public String toString() { return name; }
	}

	@Test
	public void anEventPriorityQueueKeepsTheHighestRunningPriorityAtItsHead() {
		EventPriorityQueue<Item> queue = new EventPriorityQueue<>();
		List<String> heads = new ArrayList<>();
		queue.addHeadChangeListener((source, oldHead, newHead) -> heads.add(oldHead + ">" + newHead));
		Item low = new Item("low", 1);
		Item high = new Item("high", 5);
		Item same = new Item("same", 5);
		assertNull(queue.peek());
		queue.add(low);
		queue.add(high);
		queue.add(same);
		// Traced: low gives null>low, and high (5) over low gives low>high. Same (5) sorts after
		// high because the sort is stable, so the head does not change.
		assertEquals(List.of(high, same, low), new ArrayList<>(queue), "equal priorities keep their order");
		// Low (9) moves to the front, giving high>low. Removing it gives low>high, and its later
		// change to 20 is no longer heard.
		low.setPriority(9);
		assertEquals(low, queue.peek());
		queue.remove(low);
		low.setPriority(20);
		assertEquals(high, queue.peek(), "a removed item's priority no longer counts");
		queue.remove(high);
		queue.remove(same);
		assertEquals(List.of("null>low", "low>high", "high>low", "low>high", "high>same", "same>null"), heads);

		Item first = new Item("first", 1);
		Item second = new Item("second", 2);
		// Sorted as second (2), first (1), giving null>second. Raising first to 3 then gives
		// second>first, the two entries after the six above.
		queue.addAll(List.of(first, second));
		assertEquals(List.of(second, first), new ArrayList<>(queue), "items added together take their places too");
		first.setPriority(3);
		assertEquals(first, queue.peek());
		assertEquals(List.of("null>second", "second>first"), heads.subList(6, heads.size()));
	}

	@Test
	public void aWeakValueIdentityHashMapRemovesThroughItsViews() {
		// The string literals are interned, so each "one" in the test is the same key object under
		// identity matching. The locals one and two keep the values reachable.
		WeakValueIdentityHashMap<String, Object> map = new WeakValueIdentityHashMap<>();
		Object one = new Object();
		Object two = new Object();
		map.put("one", one);
		map.put("two", two);
		map.keySet().remove("one");
		assertNull(map.get("one"));
		assertEquals(two, map.get("two"));
		map.clear();
		assertNull(map.get("two"));
	}
}
