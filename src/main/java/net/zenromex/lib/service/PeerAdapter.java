/*
 * Implements every PeerListener callback with an empty body, so a subclass overrides only the
 * events it cares about and the rest are ignored.
 */
package net.zenromex.lib.service;

public class PeerAdapter implements PeerListener {
	@Override
	public void receivedPeerRunnable(Peer peer, PeerRunnable peerRunnable) {}
	@Override
	public void sentPeerRunnable(Peer peer, PeerRunnable peerRunnable) {}
	@Override
	public void openedConnection(Peer peer) {}
	@Override
	public void closedConnection(Peer peer) {}
	@Override
	public void peerLost(Peer peer) {}
	@Override
	public void messageSent(Peer peer, byte[] message) {}
	@Override
	public void messageRecieved(Peer peer, PeerMessage message) {}
}
