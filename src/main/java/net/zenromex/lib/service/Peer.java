/*
 * Keeps one connection to a remote service and moves PeerRunnables over it in both directions.
 * runPeerRunnable queues work on the service's runner, adds it to peerRunnables and opens an
 * outgoing connection if none exists; handleIncomingConnection adopts a socket the remote side
 * opened instead. Once connected, a writer thread drains the queue into the object stream and a
 * reader thread deserializes incoming runnables, adopts them and hands them to the service.
 * socketLock guards the socket, streams and connectionStatus, while runnableLock guards the queue
 * and the idle flag. The writer closes the session after a minute with no activity and reconnects
 * after a failure.
 */
package net.zenromex.lib.service;

import java.io.EOFException;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenromex.lib.ConnectionType;
import net.zenromex.lib.Util;
import net.zenromex.lib.exceptions.CanceledException;
import net.zenromex.lib.tasks.Task;

/**
 * A Peer represents a single service that is participating in a network.
 *
 */
public class Peer<S extends Service> {
	/**
	 * Used as the outer retry count in openOutgoingConnectionIfNeeded and the inner round count in
	 * getConnectedSocketForPeer, so an unreachable peer can cost up to 3 × 3 rounds over all its
	 * addresses before peerLost fires.
	 */
	private static final int MAX_CONNECTION_ATTEMPTS = 3;
	private static final int PEER_CONNECTION_TIMEOUT = Util.ONE_MINUTE; //auto-close connection after 1 minute of inactivity
	/**
	 * Serves both as the pause between rounds and as the base of the growing per-address connect
	 * timeout.
	 */
	private static final int CONNECTION_ATTEMPT_DELAY = 50; //milliseconds
	/** The classes that peers send one another; a peer's stream refuses any other before building it. */
	static final ObjectInputFilter PEER_STREAM_FILTER = ObjectInputFilter.Config.createFilter(
			"net.zenromex.**;java.lang.Enum;java.lang.Object;java.net.Inet*;java.rmi.server.UID;java.util.*;!*");

	/**
	 * Written only under socketLock; CONNECTING makes a second outgoing attempt return early and
	 * tells handleIncomingConnection that two connects are racing.
	 */
	public static enum ConnectionStatus {
		DISCONNECTED,
		CONNECTING,
		CONNECTED
	}

	/**
	 * Copy-on-write so listeners can be added or removed while a fire method iterates on a reader,
	 * writer or service thread.
	 */
	private List<PeerListener> peerListeners = new CopyOnWriteArrayList<>();
	private PeerWriter peerWriter;
	private PeerReader peerReader;
	/**
	 * The thread running the current outgoing attempt; handleIncomingConnection interrupts it to
	 * abort that attempt.
	 */
	private Thread outgoingThread;
	private Thread peerWriterThread;
	private Thread peerReaderThread;
	private ObjectOutputStream oos;
	private ObjectInputStream ois;
	private Socket socket = null;
	private final Object socketLock = new Object();
	private final Object runnableLock = new Object();
	/**
	 * Set true by the writer just before its idle wait; any enqueue or received object clears it,
	 * so still being true after the wait means the session timed out.
	 */
	private boolean waitingForActivity = false;
	/**
	 * Raised while handleIncomingConnection waits for an aborted outgoing attempt, so that attempt
	 * stops retrying once its failure handler runs.
	 */
	private boolean cancelOutgoing = false;
	private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

	private S service;
	private PeerInfo peerInfo;
	/**
	 * Only touched under runnableLock; the writer removes an item only after writing it, so a
	 * failed write leaves it queued for the next connection.
	 */
	private Queue<PeerRunnable> peerRunnables = new LinkedList<PeerRunnable>();

	/**
	 * The reader and writer runnables are built once and reused by every new pair of threads
	 * startCommunications launches.
	 */
	public Peer(PeerInfo peerInfo, S service) {
		this.service = service;
		this.peerInfo = peerInfo;
		peerWriter = new PeerWriter();
		peerReader = new PeerReader();
	}

	public PeerInfo getPeerInfo() {
		return peerInfo;
	}

	public String getName() {
		return peerInfo.toString();
	}

	public ConnectionStatus getConnectionStatus() {
		synchronized(socketLock) {
			return connectionStatus;
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Peers compare by PeerInfo alone, ignoring the service and connection state.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		Peer peer = (Peer) obj;

		return peerInfo.equals(peer.peerInfo);
	}

	@Override
	public int hashCode() {
		return peerInfo.hashCode();
	}

	/**
	 * Adds the given PeerListener to the set of listeners
	 */
	public void addPeerListener(PeerListener peerListener) {
		peerListeners.add(peerListener);
	}

	/**
	 * Removes the given PeerListener from the set of listeners
	 */
	public void removePeerListener(PeerListener peerListener) {
		peerListeners.remove(peerListener);
	}

	/**
	 * Fire methods run on whichever thread raised the event, so listeners are called from reader,
	 * writer and service threads alike.
	 */
	private void fireRecievedPeerRunnable(PeerRunnable peerRunnable) {
		for (PeerListener peerListener : peerListeners) {
			peerListener.receivedPeerRunnable(this, peerRunnable);
		}
	}

	private void fireSentPeerRunnable(PeerRunnable peerRunnable) {
		for (PeerListener peerListener : peerListeners) {
			peerListener.sentPeerRunnable(this, peerRunnable);
		}
	}

	private void fireOpenedConnection() {
		for (PeerListener peerListener : peerListeners) {
			peerListener.openedConnection(this);
		}
	}

	private void fireClosedConnection() {
		for (PeerListener peerListener : peerListeners) {
			peerListener.closedConnection(this);
		}
	}

	private void firePeerLost() {
		for (PeerListener peerListener : peerListeners) {
			peerListener.peerLost(this);
		}
	}

	private void fireMessageSent(byte[] message) {
		for (PeerListener peerListener : peerListeners) {
			peerListener.messageSent(this, message);
		}
	}

	private void fireMessageRecieved(PeerMessage message) {
		for (PeerListener peerListener : peerListeners) {
			peerListener.messageRecieved(this, message);
		}
	}

	/**
	 * Adds the given PeerRunnable to the queue of PeerRunnables to be sent to this peer.
	 */
	public void runPeerRunnable(final PeerRunnable peerRunnable) {
		// Runnables aimed at the local peer itself are dropped without notice.
		if (service.getLocalPeer() != this) {
			// Enqueuing and connecting run on the service's runner, so the caller never waits
			// through the connect retries.
			service.runRunnable(new Runnable() {
				@Override
				public void run() {
					System.out.println("Sending  [" + peerRunnable + "] to " + peerInfo);
					peerRunnable.setLocalPeerInfo(service.getLocalPeer().getPeerInfo());
					synchronized (runnableLock) {
						waitingForActivity = false;
						peerRunnables.add(peerRunnable);
						// Clearing waitingForActivity before notifying keeps the woken writer from
						// treating this wakeup as an idle timeout.
						runnableLock.notifyAll();
					}
					// Returns at once when a connection is open or in progress; the writer then
					// sends the new item.
					openOutgoingConnectionIfNeeded();
				}
			});
		}
	}

	public void sendMessage(byte[] message) {        
		runPeerRunnable(new MessagePeerRunnable(new PeerMessage(message, getPeerInfo())));
	}

	private void openOutgoingConnectionIfNeeded() {
		for (int connectionAttempt = 1; connectionAttempt <= MAX_CONNECTION_ATTEMPTS; ++connectionAttempt) {
			try {
				synchronized(socketLock) {
					if (connectionStatus != ConnectionStatus.DISCONNECTED) { //if no longer disconnected by the time we get to this code then another connection is either in progress or established
						return;
					} else {
						outgoingThread = Thread.currentThread();
						connectionStatus = ConnectionStatus.CONNECTING;
					}
				}
				// The local PeerInfo and ConnectionType go out before the input stream is built,
				// because ObjectInputStream's constructor blocks until the other side's stream
				// header arrives.
				socket = getConnectedSocketForPeer(peerInfo.getPort(), null);
				oos = new ObjectOutputStream(socket.getOutputStream());
				oos.writeObject(service.getLocalPeer().getPeerInfo());
				oos.writeObject(ConnectionType.PEER_RUNNABLE);
				ois = new ObjectInputStream(socket.getInputStream());
				ois.setObjectInputFilter(PEER_STREAM_FILTER);
				synchronized(socketLock) {
					connectionStatus = ConnectionStatus.CONNECTED;
					// Threads start while socketLock is held, so the status already reads
					// CONNECTED before either thread can reset it.
					startCommunications();
					fireOpenedConnection();
				}
				return;
			} catch (Exception e) {
				// Any failure in connecting or the handshake closes the socket, marks the peer
				// disconnected and wakes a handleIncomingConnection waiting for this attempt to
				// give up.
				synchronized(socketLock) {
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e1) {
						}
					}
					socket = null;
					connectionStatus = ConnectionStatus.DISCONNECTED;
					socketLock.notifyAll();
					// Set when an incoming connection won the race, so this attempt ends without
					// retrying or reporting the peer lost.
					if (cancelOutgoing) {
						return;
					}
				}
				try {
					Thread.sleep(CONNECTION_ATTEMPT_DELAY);
				} catch (InterruptedException e1) {
					System.err.println("openOutgoingConnectionIfNeeded aborted");
					// An interrupt here comes from handleIncomingConnection aborting this attempt.
					return;
				}
			}
		}
		// Reached only after every attempt failed, each with its own rounds over all addresses.
		System.err.println(String.format("Peer [%1$s] failed to respond, assuming it dropped.", getPeerInfo()));
		firePeerLost();
	}

	/**
	 * When both sides connect at once, shouldBackDown picks the loser: if true and an outgoing
	 * attempt is running, the incoming socket is closed; if false, the outgoing thread is
	 * interrupted and this waits until its failure handler notifies. The caller has already opened
	 * the input stream, so only the output stream is created here.
	 */
	public void handleIncomingConnection(Socket incomingSocket, ObjectInputStream incomingOis, boolean shouldBackDown) {
		try {
			synchronized(socketLock) {
				if (connectionStatus == ConnectionStatus.CONNECTING) {
					if (shouldBackDown) {
						System.out.println("Already connecting, backing down from incoming connection");
						incomingSocket.close();
						return;
					}
					System.out.println("Already connecting, other peer is backing down from incoming, aborting outgoing");
					outgoingThread.interrupt();
					cancelOutgoing = true;
					// wait releases socketLock, letting the outgoing attempt's catch block take
					// it, reset the state and notify.
					socketLock.wait();
					cancelOutgoing = false;
					System.out.println("Abortion complete");
				}
				connectionStatus = ConnectionStatus.CONNECTING;
				socket = incomingSocket;
				ois = incomingOis;
				oos = new ObjectOutputStream(socket.getOutputStream());
				connectionStatus = ConnectionStatus.CONNECTED;
				startCommunications();
				fireOpenedConnection();
			}
		} catch (Exception e) {
			// Any failure drops the incoming socket and leaves the peer disconnected, so the next
			// runPeerRunnable tries an outgoing connection.
			System.err.println(String.format("Failed to connect to peer [%1$s]: %2$s...", getName(), e.getMessage()));
			try {
				incomingSocket.close();
			} catch (IOException e1) {
			}
			synchronized(socketLock) {
				socket = null;
				connectionStatus = ConnectionStatus.DISCONNECTED;
			}
		}
	}

	/**
	 * Each call starts fresh threads and replaces the thread fields, so later interrupts reach
	 * only the newest pair.
	 */
	private void startCommunications() {
		peerWriterThread = new Thread(peerWriter, "PeerWriter: " + peerInfo);
		peerReaderThread = new Thread(peerReader, "PeerReader: " + peerInfo);
		peerWriterThread.start();
		peerReaderThread.start();
	}

	/**
	 * Tries every address for up to 3 rounds with a connect timeout of 50 × round^1.5 ms,
	 * truncated: 50, 141 and 259 ms. The first success moves that address to the front of the
	 * PeerInfo list, so later calls try it first. A non-null task gets status updates and can
	 * cancel by interrupting the sleep.
	 */
	public Socket getConnectedSocketForPeer(int port, Task task) throws IOException {
		Collection<InetAddress> inetAddresses = peerInfo.getInetAddresses();
		for (int attempt = 1; attempt <= MAX_CONNECTION_ATTEMPTS; ++attempt) {
			for (InetAddress inetAddress : inetAddresses) {
				Socket socket = new Socket();
				try {
					socket.connect(
							new InetSocketAddress(inetAddress, port),
							(int)(CONNECTION_ATTEMPT_DELAY*Math.pow(attempt, 1.5)));
					if (!socket.isConnected()) {
						continue;
					}
					System.out.println(String.format("Connected to [%1$s] at %2$s:%3$s", getName(), inetAddress, port));
					peerInfo.setPreferredInetAddress(inetAddress);
					return socket;
				} catch (IOException e) {
					socket.close();
				}
			}
			// The status is set after each round in which no address connected.
			if (task != null) {
				task.setSpecificStatus("Experiencing connection troubles...");
			}
			try {
				Thread.sleep(CONNECTION_ATTEMPT_DELAY);
			} catch (InterruptedException e1) {
				// An interrupt without a cancelled task is swallowed and the rounds continue.
				if (task != null && task.isCancelled()) {
					task.setSpecificStatus("Transfer Canceled");
					throw new CanceledException("Transfer Canceled");
				}
			}
		}
		throw new IOException(String.format("Could not connect to [%1$s] at [%2$s] on port [%3$s] after %4$s attempts", peerInfo.getName(), inetAddresses, port, MAX_CONNECTION_ATTEMPTS));
	}

	/**
	 * A thread class that continuously polls the ObjectInputStream for PeerRunnables
	 *
	 */
	private class PeerReader implements Runnable {
		/**
		 * Loops until the reader thread is interrupted, but readObject blocks, so the loop usually
		 * ends when the writer closes the socket and the read throws SocketException, which ends
		 * it quietly. EOFException means the remote closed its stream.
		 */
		@Override
		public void run() {
			try {
				while (!peerReaderThread.isInterrupted()) {
					Object obj = ois.readObject();
					PeerRunnable<S> peerRunnable;
					// Any received object counts as activity, resetting the writer's idle timer.
					synchronized (runnableLock) {
						waitingForActivity = false;
						peerRunnable = (PeerRunnable)obj;
						runnableLock.notifyAll();
					}
					if (peerRunnable != null) {
						// adopt binds the runnable to the local service before it is run on the
						// service's runner.
						peerRunnable.adopt(service);
						System.out.println("Received [" + peerRunnable + "] from " + peerRunnable.getSender().getPeerInfo());
						fireRecievedPeerRunnable(peerRunnable);
						service.runRunnable(peerRunnable);
					}
				}
			} catch (NotSerializableException e) {
				e.printStackTrace();
			} catch (EOFException e) {
				fireClosedConnection();
			} catch (SocketException e) {
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 *  A thread class that continuously writes PeerRunnables to the ObjectOutputStream
	 *
	 */
	private class PeerWriter implements Runnable 
	{
		/**
		 * Holds runnableLock for the whole loop, releasing it only inside wait, so enqueuers and
		 * the reader block while a write is in progress.
		 */
		@Override
		public void run() {
			Exception ex = null;
			try {
				synchronized(runnableLock) {
					while (!peerWriterThread.isInterrupted()) {
						if (!peerRunnables.isEmpty()) {
							PeerRunnable peerRunnable = peerRunnables.peek();
							oos.writeObject(peerRunnable);
							// reset clears the stream's back-reference table, so a later object is
							// sent in full rather than as a handle to one already sent, and the
							// table does not grow without bound.
							oos.reset();
							oos.flush();
							fireSentPeerRunnable(peerRunnable);
							peerRunnables.remove();
							continue;
						}
						waitingForActivity = true;
						// Waits up to PEER_CONNECTION_TIMEOUT, one minute; an enqueue or a
						// received object clears the flag and ends the wait early.
						runnableLock.wait(PEER_CONNECTION_TIMEOUT);
						// An idle timeout closes the session without reconnecting; the next
						// runPeerRunnable opens a new one.
						if (waitingForActivity) {
							synchronized(socketLock) {
								System.out.println("Closing socket; session to " + peerInfo + " timed out.");
								peerReaderThread.interrupt();
								socket.close();
								socket = null;
								connectionStatus = ConnectionStatus.DISCONNECTED;
								fireClosedConnection();
								return;
							}
						}
					}
				}
			} catch (ConnectException e) {
				ex = e;
				System.out.println(peerInfo.getInetSocketAddress() + " in use.");
			} catch (SocketException e) {
				ex = e;
			} catch (IOException e) {
				ex = e;
			} catch (InterruptedException e) {
				ex = e;
			}
			// Any write or wait failure tears the session down, then reconnects on this same
			// writer thread so runnables still queued get sent.
			synchronized(socketLock) {
				System.err.println(String.format("PeerWriter to [%1$s] failed: %2$s; attempting to reconnect...", getPeerInfo(), ex != null ? ex.getMessage() : ""));
				peerReaderThread.interrupt();
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				peerReaderThread.interrupt();
				socket = null;
				connectionStatus = ConnectionStatus.DISCONNECTED;
				fireClosedConnection();
				openOutgoingConnectionIfNeeded();
			}
		}
	}
}
