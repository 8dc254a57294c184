package net.zenromex.lib.io;

import net.zenromex.lib.collections.EventPriorityQueue;

/**
 * Stores submitted ResourceRequest objects in an EventPriorityQueue; run() has an empty body and
 * reads nothing from it.
 */
public class IOHub implements Runnable {
	private EventPriorityQueue<ResourceRequest> requestQueue = new EventPriorityQueue<ResourceRequest>();
	
	public void submitRequest(ResourceRequest requestToSubmit) {
		requestQueue.add(requestToSubmit);
	}
	
	@Override
	public void run() {
			
	}
}
