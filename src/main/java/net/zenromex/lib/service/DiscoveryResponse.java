/*
 * When run, passes the inherited parentPeerInfo to the inherited service's getPeer method.
 */
package net.zenromex.lib.service;

public class DiscoveryResponse extends PeerRunnable<Service> {
	@Override
	public void run() {
		service.getPeer(parentPeerInfo);
	}
}
