/*
 * Pairs a message's raw bytes with the PeerInfo of its sender; the array is stored and returned as
 * is, without copying.
 */
package net.zenromex.lib.service;

public class PeerMessage {
	private PeerInfo sender;
	private byte[] message;

	public PeerMessage(byte[] message, PeerInfo sender) {
		this.message = message;
		this.sender = sender;
	}

	public byte[] getMessage() {
		return message;
	}
	
	public PeerInfo getSender() {
		return sender;
	}	
}
