/*
 * Makes threads named from the given base plus a running number, all with one priority, which is
 * normal unless given.
 */
package net.zenromex.lib;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory whose threads carry the given name and priority.
 */
public class NamedThreadFactory implements ThreadFactory {
	private final String name;
	private final int priority;
	private final AtomicInteger count = new AtomicInteger();

	public NamedThreadFactory(String name) {
		this(name, Thread.NORM_PRIORITY);
	}

	public NamedThreadFactory(String name, int priority) {
		this.name = name;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// The atomic counter keeps names distinct under concurrent calls: first "name-1", then
		// "name-2".
		Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
		thread.setPriority(priority);
		return thread;
	}
}
