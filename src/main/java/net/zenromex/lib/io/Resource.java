/*
 * Holds a guarded object, a part of it and the semaphore that limits access to the underlying
 * hardware. Static lookups hand out shared semaphores. Each filesystem root and each network
 * interface gets one single-permit semaphore, created on first request. There is also one
 * semaphore sized to the processor count and one with effectively unlimited permits for memory.
 * Resources on the same disk or interface therefore contend for a single permit.
 */
package net.zenromex.lib.io;

import java.io.File;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class Resource<SpecificResource,ResourcePart> {
	private static final Map<String,Semaphore> diskGlobalResources = 
		new HashMap<String,Semaphore>();
	private static final Map<NetworkInterface,Semaphore> networkGlobalResources = 
		new HashMap<NetworkInterface,Semaphore>();
	private static final Semaphore cpuGlobalResource = 
		new Semaphore(Runtime.getRuntime().availableProcessors());
	private static final Semaphore memoryGlobalResource = 
		new Semaphore(Integer.MAX_VALUE);
	
	private Semaphore globalResource;
	private SpecificResource specificResource;
	private ResourcePart resourcePart;
	
	public Resource(Semaphore globalResource, SpecificResource specificResource, ResourcePart resourcePart) {
		this.globalResource = globalResource;
		this.specificResource = specificResource;
		this.resourcePart = resourcePart;
	}
	
	public Semaphore getGlobalResource() {
		return globalResource;
	}
	
	public SpecificResource getSpecificResource() {
		return specificResource;
	}
	
	public static Semaphore getGlobalResourceFromPath(String path) {
		for (File file : File.listRoots()) {
			String root = file.getAbsolutePath();
			// The first root that prefixes the path wins; on Unix the root "/" matches any
			// absolute path.
			if (path.startsWith(root)) {
				// Check and insert run under the map's lock, so concurrent callers for one root
				// get the same semaphore.
				synchronized (diskGlobalResources) {
					if (!diskGlobalResources.containsKey(root))
						diskGlobalResources.put(root, new Semaphore(1));
					return diskGlobalResources.get(root);
				}
			}
		}
		
		// When no root matches, the caller gets a fresh, unshared semaphore with maximum permits,
		// so it never blocks on it.
		return new Semaphore(Integer.MAX_VALUE);
	}
	
	public static Semaphore getGlobalResourceFromFile(File file) {
		return getGlobalResourceFromPath(file.getAbsolutePath());
	}
	
	public static Semaphore getGlobalResourceFromNetworkInterface(NetworkInterface networkInterface) {
		synchronized (networkGlobalResources) {
			if (!networkGlobalResources.containsKey(networkInterface))
				networkGlobalResources.put(networkInterface, new Semaphore(1));
			return networkGlobalResources.get(networkInterface);
		}
	}
	
	public static Semaphore getCpuGlobalResource() {
		return cpuGlobalResource;
	}

	public static Semaphore getMemoryGlobalResource() {
		return memoryGlobalResource;
	}

}
