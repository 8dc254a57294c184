package net.zenromex.lib.service;

/**
 * Callback interface that receives each PeerMessage through its single messageReceived method.
 */
public interface MessageListener {
	public void messageReceived(PeerMessage message);
}
