/*
 * Keeps a map whose keys are matched by identity and whose values are held through WeakReference,
 * so an entry stops counting once its value has been collected. Each public method locks the map.
 * Values whose references have been cleared are purged only when entrySet is built. AbstractMap
 * builds size, keySet, values and clear on entrySet, so they all purge too. Removals through those
 * views go back through remove.
 */
package net.zenromex.lib.collections;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Map that compares its keys by identity and holds its values weakly: an entry
 * whose value is no longer referenced elsewhere disappears.
 */
public class WeakValueIdentityHashMap<K, V> extends AbstractMap<K, V> {
	/**
	 * Keyed by identity, so two equal but distinct key objects are two entries; each value is
	 * wrapped so the map alone never keeps it reachable.
	 */
	private final Map<K, WeakReference<V>> map = new IdentityHashMap<K, WeakReference<V>>();

	@Override
	public synchronized V get(Object key) {
		WeakReference<V> reference = map.get(key);
		// A key whose value has been collected gives null here, just as a key never put.
		return reference == null ? null : reference.get();
	}

	@Override
	public synchronized V put(K key, V value) {
		WeakReference<V> old = map.put(key, new WeakReference<V>(value));
		// The old value comes back only if it is still reachable; a collected one reads as null.
		return old == null ? null : old.get();
	}

	@Override
	public synchronized V remove(Object key) {
		WeakReference<V> old = map.remove(key);
		return old == null ? null : old.get();
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		// Goes through get, so a key whose value has been collected, or was null, counts as
		// absent.
		return get(key) != null;
	}

	@Override
	public synchronized Set<Map.Entry<K, V>> entrySet() {
		final List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>();
		// Building the view also removes every entry whose value has been collected, which is how
		// stale entries leave the map.
		for (Iterator<Map.Entry<K, WeakReference<V>>> i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry<K, WeakReference<V>> entry = i.next();
			V value = entry.getValue().get();
			if (value == null) {
				i.remove();
			} else {
				// The snapshot holds its values strongly, so none of them can be collected while
				// the returned set is held.
				entries.add(new AbstractMap.SimpleEntry<K, V>(entry.getKey(), value));
			}
		}
		// the entries found, through which an entry is removed from this map too
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				final Iterator<Map.Entry<K, V>> i = entries.iterator();
				return new Iterator<Map.Entry<K, V>>() {
					private Map.Entry<K, V> current;

					public boolean hasNext() {
						return i.hasNext();
					}

					public Map.Entry<K, V> next() {
						return current = i.next();
					}

					// Drops the entry from the snapshot and then from the map by its key; clear
					// and keySet().remove from AbstractMap reach the map this way.
					public void remove() {
						i.remove();
						WeakValueIdentityHashMap.this.remove(current.getKey());
					}
				};
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}
}
