/*
 * A PeerRunnable that carries one PeerMessage and, when run, hands it to the inherited service's
 * fireSimpleMessage.
 */
package net.zenromex.lib.service;

public class MessagePeerRunnable extends PeerRunnable {
	private PeerMessage message;

	public MessagePeerRunnable(PeerMessage message) {
		this.message = message;
	}

	@Override
	public void run() {
		service.fireSimpleMessage(message);
	}
}
