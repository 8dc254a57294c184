/*
 * Bundles a Resource with its priority, initiator and origin, and orders requests by those three
 * enums in turn.
 */
package net.zenromex.lib.io;

import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.PriorityListener;

public class ResourceRequest implements Prioritizable {
	private Resource resource;
	private Priority priority;
	private Initiator initiator;
	private Origin origin;

	public ResourceRequest(Resource resource, Priority priority,
			Initiator initiator, Origin origin) {
		super();
		this.resource = resource;
		this.priority = priority;
		this.initiator = initiator;
		this.origin = origin;
	}
	
	/**
	 * Priority decides first, then initiator, then origin, each by declaration order. So HIGH,
	 * USER, NETWORK sorts before HIGH, BACKGROUND, LOCAL, and requests equal on all three compare
	 * as 0.
	 */
	public int compareTo(ResourceRequest o) {
		int c = priority.compareTo(o.priority);
		if (c != 0)
			return c;
		
		c = initiator.compareTo(o.initiator);
		if (c != 0)
			return c;
		
		c = origin.compareTo(o.origin);
		if (c != 0)
			return c;
		
		return 0;
	}

	@Override
	public void setPriority(long priority) {
		
	}

	@Override
	public long getPriority() {
		return 0;
	}

	@Override
	public long getRunningPriority() {
		return 0;
	}

	@Override
	public void addPriorityListener(PriorityListener priorityListener) {
		
	}

	@Override
	public void removePriorityListener(
			PriorityListener priorityListener) {
		
	}

	@Override
	public int compareTo(Prioritizable o) {
		return 0;
	}
	
	
}
