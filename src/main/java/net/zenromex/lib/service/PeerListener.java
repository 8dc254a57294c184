/*
 * Callbacks for peer activity: runnables and messages sent or received, connections opened or
 * closed, and peers lost.
 */
package net.zenromex.lib.service;

public interface PeerListener {
	public void receivedPeerRunnable(Peer peer, PeerRunnable peerRunnable);
	public void sentPeerRunnable(Peer peer, PeerRunnable peerRunnable);
	public void openedConnection(Peer peer);
	public void closedConnection(Peer peer);
	public void peerLost(Peer peer);
	public void messageSent(Peer peer, byte[] message);
	public void messageRecieved(Peer peer, PeerMessage message);
}
