/*
 * Wraps an Enumeration as an Iterable so it can be walked in a for-each loop.
 */
package net.zenromex.lib.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Lets an Enumeration be walked with a for-each loop.
 */
public class EnumerationIterator<T> implements Iterable<T> {
	private final Enumeration<T> enumeration;

	public EnumerationIterator(Enumeration<T> enumeration) {
		this.enumeration = enumeration;
	}

	@Override
	public Iterator<T> iterator() {
		// Every iterator draws from the same Enumeration, so the elements can be walked only once;
		// a later loop resumes where the earlier stopped.
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return enumeration.hasMoreElements();
			}

			@Override
			public T next() {
				return enumeration.nextElement();
			}
		};
	}
}
