package net.zenromex.lib.service;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;

import net.zenromex.lib.ConnectionType;
import net.zenromex.lib.Util;

public class ServiceSocketHandler implements Runnable {
	// TODO(high): host resolution does not work in any way, shape, or form.  Need to either name hostnames or IP addresses in this thing or bad things will happen
	
	private Socket socket;
	private Service service;

	public ServiceSocketHandler(Service service, Socket socket) {
		this.service = service;
		this.socket = socket;
	}
	
	public void run() {
		try {
			ObjectInputStream ois = new ObjectInputStream(this.socket.getInputStream());
			// The filter must be set before the first readObject to take effect.
			ois.setObjectInputFilter(Peer.PEER_STREAM_FILTER);
			// TODO(must): Could have a test here to make sure its IP is not in the blacklist.
			PeerInfo peerInfo = (PeerInfo)ois.readObject();
			ConnectionType connectionType = (ConnectionType)ois.readObject();

			// Ensure that the connection initiator has a higher value than the accepter, so that both sides don't attempt to connect to one another simulateniously.
			// TODO: Optimize this, you're comparing byte arrays on byte arrays...

			int addressCompare = Util.compareByteArray(this.socket.getLocalAddress().getAddress(), this.socket.getInetAddress().getAddress());

			int portCompare = this.service.getLocalPeer().getPeerInfo().getPort() - peerInfo.getPort();

			int compare = addressCompare != 0 ? addressCompare : portCompare;

			//TODO: Need the peer to keep a small list of already executed functions, as you could have thread sequencing similarlity.
			switch (connectionType) {
			case PEER_RUNNABLE:
				//TODO: You're doing two deserializations. One here and one in the runnable
				
				// TODO: Should this sort of functionality be in the peer system or in the service?
				this.service.getPeer(peerInfo).handleIncomingConnection(this.socket, ois, compare < 0);
				break;
			case SIMPLE_MESSAGE:
				// The payload is a length followed by that many bytes. readFully throws
				// EOFException if the stream ends early, and the handler below closes the socket.
				int len = ois.readInt();
				byte[] b = new byte[len];
				ois.readFully(b);
				this.service.fireSimpleMessage(new PeerMessage(b, peerInfo));
				close();
				break;
				
			}
		} catch (IOException e) {
			System.err.println(e.getMessage() + " from " + this.socket.getRemoteSocketAddress().toString());
			close();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			close();
		}
	}

	/**
	 * Errors on close are ignored.
	 */
	private void close() {
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}
}
