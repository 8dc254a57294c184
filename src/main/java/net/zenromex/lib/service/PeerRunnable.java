package net.zenromex.lib.service;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A runnable with extra data 
 */
public abstract class PeerRunnable<S extends Service> implements Serializable, Runnable {
	protected transient S service;
	private transient Peer sender;
	PeerInfo parentPeerInfo;
	
	@SuppressWarnings("unchecked")
	public PeerRunnable adopt(S service) {
		this.service = service;
		this.sender = service.getPeer(this.parentPeerInfo);
		return this;
	}
	
	/**
	 * Overrided this.
	 * You're responsible for the thread creation if you need it.  If successive elements of a
	 * connection need to be processed in order, the networking system won't be any help.  You're better off using a thread pool with a Queue.
	 */
	@Override
	public abstract void run();

	public Peer getSender() {
		return this.sender;
	}

	public void setLocalPeerInfo(PeerInfo localPeerInfo) {
		this.parentPeerInfo = localPeerInfo;
	}

	
	@Override
	public String toString() {
		String result = this.getClass().getName();
		StringTokenizer st = new StringTokenizer(result, ".");
		while (st.hasMoreTokens()) 
			result = st.nextToken();
		return result;
	}
}
