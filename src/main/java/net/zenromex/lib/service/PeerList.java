package net.zenromex.lib.service;

import net.zenromex.lib.collections.EventArrayList;

/**
 * A list class that allows for peers to be added or removed. List changes are fired with the EventListListener interface
 *
 */
public class PeerList extends EventArrayList<Peer> {
	
	/**
	 * Runs a PeerRunnable on all the Peers in this list.
	 */
	public void runPeerRunnable(PeerRunnable peerRunnable) {
		for (Peer peer : this) {
			peer.runPeerRunnable(peerRunnable);
		}
	}
}
