/*
 * Runs one network node: a server socket on a system-chosen port accepts connections and hands
 * each one to a ServiceSocketHandler on a small pool. A ServiceRegistrationManager thread, started
 * from run(), advertises the local peer over multicast and feeds the peers it finds back through
 * addPeer, getPeer and removePeer. Known peers are kept both in a PeerInfo-keyed map and in
 * peerList, and the two are updated together. Listener lists fire lifecycle and message events.
 * broadcastMessage needs run() to have created the registration manager first.
 */
package net.zenromex.lib.service;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zenromex.lib.NamedThreadFactory;
import net.zenromex.lib.Util;
import net.zenromex.lib.collections.EnumerationIterator;

/**
 * Service represents a service on the network operated by one entity.
 * Services have a {@link Timer}, a {@link ServerSocket}, and exist as
 * the sum or union of {@link Peer}s.  Assumes no firewalls...
 * 
 * TODO: Bebug info levels...
 * 
 * Note: One Peer per each PeerInfo essentially this defines uniqueness.
 */
public class Service extends Thread {
	/** System property naming the one network interface that the service uses; unset, it uses them all. */
	public static final String INTERFACE_PROPERTY = "net.zenromex.service.interface";

	/**
	 * Created in run(), so it stays null until the service thread has started.
	 */
	private ServiceRegistrationManager serviceRegistrationManager;
	private Timer timer = new Timer();
	/**
	 * Copy-on-write lists let listeners be added or removed while an event is being fired on
	 * another thread.
	 */
	private Collection<ServiceListener> serviceListeners = new CopyOnWriteArrayList<ServiceListener>();
	private Collection<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private Peer localPeer;
	private ServerSocket serverSocket;
	private boolean hasBeenShutDown;
	/**
	 * Holds one Peer per PeerInfo, and addPeer and removePeer keep it in step with peerList.
	 */
	private Map<PeerInfo, Peer> peers = new HashMap<PeerInfo, Peer>();

	protected PeerList peerList = new PeerList();
	
	private ThreadPoolExecutor socketHandlerThreadPool;
	private ThreadPoolExecutor threadPool;

	public Service(String name) {
		super(name + "Service");
		
		this.hasBeenShutDown = false;
		
		// Socket handlers run on up to three core threads, and further connections wait in the
		// unbounded queue.
		this.socketHandlerThreadPool = new ThreadPoolExecutor(3,10,5,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(this.getName() + "SocketHandler"));
		// With a SynchronousQueue each task goes straight to an idle or new thread, so runRunnable
		// never queues work; threads above the five core ones end after ten idle seconds.
		this.threadPool = new ThreadPoolExecutor(5,Integer.MAX_VALUE,10,TimeUnit.SECONDS,new SynchronousQueue<Runnable>(), new NamedThreadFactory(this.getName()));
		
		// The socket is created before updateLocalPeer because the local PeerInfo carries its
		// port.
		this.serverSocket = this.createServerSocket();
		this.updateLocalPeer();

		// On JVM exit shutDown is called with allowAbortion false, so listeners cannot veto it.
		Runtime.getRuntime().addShutdownHook(new Thread( new Runnable () {
			public void run() {
				Service.this.shutDown(false);
			}
		}, this.getName() + " shutdown"));
	}

	
	/**
	 * Port 0 asks the system for any free port; a failed bind is printed and retried at once, with
	 * no delay or limit.
	 */
	private ServerSocket createServerSocket() {
		ServerSocket serverSocket = null;
		do {
			try {
				serverSocket = new ServerSocket(0);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		} while (serverSocket == null);
		return serverSocket;
	}

	/**
	 * Returns true only when it builds a new local Peer, which happens on the first call or when
	 * the address list differs from the stored one. The port always comes from the same server
	 * socket. For example, if an interface gains an IPv4 address, the lists differ and a new Peer
	 * replaces the old one.
	 */
	public boolean updateLocalPeer() {
		//TODO(must): Test this...
		//TODO(must): Test the size of this Collection if its chaning then fire an update on the service registration manager...
		List<InetAddress> peerAddresses = this.getLocalPeerAddresses();
		if (this.localPeer != null && Util.areCollectionsSame(peerAddresses, this.localPeer.getPeerInfo().getInetAddresses())) 
			return false;
		this.localPeer = new Peer(new PeerInfo(Util.getLocalHostName(), this.serverSocket.getLocalPort(), peerAddresses), this);
		return true;
	}
	

	/**
	 * Collects IPv4 addresses only. With the interface property unset, it scans every interface
	 * and skips loopback addresses. With the property set, it takes every IPv4 address of that one
	 * interface, loopback included. A lookup failure is printed, and whatever was gathered so far
	 * is returned, possibly an empty list.
	 */
	public List<InetAddress> getLocalPeerAddresses() {
		//TODO(must): Make sure that this is correct... dont include loopback...
		List<InetAddress> inetAddresses = new ArrayList<InetAddress>(5);
		try {
			NetworkInterface serviceInterface = getServiceInterface();
			Enumeration<NetworkInterface> interfaces = serviceInterface == null ? NetworkInterface.getNetworkInterfaces() : Collections.enumeration(Collections.singleton(serviceInterface));
			for (NetworkInterface networkInterface:new EnumerationIterator<NetworkInterface>(interfaces)) {
				Enumeration<InetAddress> interfaceAddresses = networkInterface.getInetAddresses();
				for (InetAddress inetAddress:new EnumerationIterator<InetAddress>(interfaceAddresses)) {
					//TODO(must): Include IPV6...
					if ((serviceInterface != null || !inetAddress.isLoopbackAddress()) && inetAddress instanceof Inet4Address) {
						inetAddresses.add(inetAddress);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return inetAddresses;
	}

	/**
	 * @return the interface that {@link #INTERFACE_PROPERTY} names, or null when it is not set
	 */
	public static NetworkInterface getServiceInterface() throws SocketException {
		String name = System.getProperty(INTERFACE_PROPERTY);
		if (name == null) return null;
		NetworkInterface networkInterface = NetworkInterface.getByName(name);
		if (networkInterface == null) throw new SocketException("No network interface named " + name);
		return networkInterface;
	}


	/**
	 * A repeat call returns false at once, unless an earlier call was aborted. With allowAbortion
	 * set, shutdown goes on only if some listener answers true to serviceShutdownRequested;
	 * otherwise the flag is reset and true is returned. For example, no listeners plus
	 * allowAbortion true ends in an abort.
	 */
	public boolean shutDown(boolean allowAbortion) {
		if (this.hasBeenShutDown) return false; // Only shut it down once.
		this.hasBeenShutDown = true;
		
		System.out.println("Shutting down " + this.getName() + ".");

		if (allowAbortion && !this.fireServiceShutdownRequested()) {
			System.out.println("Shutdown of " + this.getName() + "was aborted.");
			this.hasBeenShutDown = false;
			return true;
		}
		
		// Listeners are told before the timer and socket close, so the registration manager can
		// still send its unregister notice over its own multicast socket.
		this.fireServiceShuttingDown();
		this.getTimer().cancel();
		try {
			// Closing the server socket makes the blocked accept() in run() throw SocketException,
			// which ends the accept loop.
			this.serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.runFinalization();
		System.out.println(this.getName() + " Shutdown Complete.");
		
		new Thread(new Runnable() {

			public void run() {
				System.exit(0);
			}
			
		}).start();
		
		return false;
	}
	
	public void runRunnable(Runnable runnable) {
		this.threadPool.execute(runnable);
	}
	
	public Timer getTimer() {
		return this.timer;
	}


	public Peer getLocalPeer() {
		return this.localPeer;
	}


	public void addServiceListener(ServiceListener serviceListener) {
		this.serviceListeners.add(serviceListener);
	}


	public void removeServiceListener(ServiceListener serviceListener) {
		this.serviceListeners.remove(serviceListener);
	}

	private void fireServiceStarted() {
		for (ServiceListener serviceListener : this.serviceListeners) {
			serviceListener.serviceStarted(this);
		}
	}
	
	/**
	 * Returns true as soon as one listener returns true, and the listeners after it are not asked.
	 */
	private boolean fireServiceShutdownRequested() {
		for (ServiceListener serviceListener : this.serviceListeners) {
			if (serviceListener.serviceShutdownRequested(this))
				return true;
		}
		return false;
	}
	
	private void fireServiceShuttingDown() {
		for (ServiceListener serviceListener : this.serviceListeners) {
			serviceListener.serviceShuttingDown(this);
		}
	}
	
	private void fireServiceEncounteredException(Exception ex) {
		for (ServiceListener serviceListener : this.serviceListeners) {
			serviceListener.serviceEncounteredException(this, ex);
		}
	}
	
	/**
	 * Removes the peer from both the map and peerList, and returns null when the PeerInfo is
	 * unknown. It is also called by the peerLost listener that addPeer attaches.
	 */
	public Peer removePeer(PeerInfo peerInfo) {
		Peer peer = this.peers.get(peerInfo);
		if (peer != null) {
			this.peerList.remove(peer);
			this.peers.remove(peer.getPeerInfo());
		}
		return peer;
	}

	/**
	 * Throws if the PeerInfo is already present, so callers that want get-or-create should use
	 * getPeer. Each new Peer removes itself from the service when it reports peerLost.
	 */
	public Peer addPeer(PeerInfo peerInfo) {
		//TODO(high): If the peer data is updated then add fire peer upated event...not throwing runtime...
		if (this.peers.containsKey(peerInfo)) throw new RuntimeException("Peer to add already exists");
		Peer peer = new Peer(peerInfo,this);
		peer.addPeerListener(new PeerAdapter() {
			@Override
			public void peerLost(Peer peer) {
				Service.this.removePeer(peer.getPeerInfo());
			}
		});
		this.peers.put(peerInfo, peer);
		this.peerList.add(peer);
		return peer;
	}

	/**
	 * Get-or-create: an unknown PeerInfo is added through addPeer, so the result is never null.
	 */
	public Peer getPeer(PeerInfo peerInfo) {
		//TODO(high): If the peer data is updated then add fire peer upated event...
		Peer peer = this.peers.get(peerInfo);
		if (peer == null) {
			peer = this.addPeer(peerInfo);
		}
		return peer;
	}

	public void run() {
		// The manager reads the local PeerInfo in its constructor, which works because the Service
		// constructor has already run updateLocalPeer.
		this.serviceRegistrationManager = new ServiceRegistrationManager(this);
		new Thread(this.serviceRegistrationManager, "ServiceRegistrationManager").start();

		try {

			System.out.println(this.getName() + "[" + this.serverSocket.getInetAddress().getHostAddress() + ":" +  this.serverSocket.getLocalPort() + "] now accepting incoming connections.");
			this.fireServiceStarted();

			// isBound stays true after close, so the loop in fact ends through the SocketException
			// thrown by accept.
			while (serverSocket.isBound()) {
				Socket socket = serverSocket.accept();
				
				// Each connection is read and dispatched on the socket pool, so accept() can go
				// back to waiting at once.
				this.socketHandlerThreadPool.execute(new ServiceSocketHandler(this, socket));
			}
		} catch (SocketException e) {
			// The server socket was closed on shutdown.
		} catch (IOException e) {
			e.printStackTrace();
		} 

		System.out.println(this.getName() + "[" + this.serverSocket.getInetAddress().getHostAddress() + ":" +  this.serverSocket.getLocalPort() + "] now NOT accepting incoming connections.");
	}

	public PeerList getPeerList() {
		return this.peerList;
	}

	public void broadcastMessage(byte[] message) {
		// Sent by multicast to every listening service rather than over peer sockets; receivers
		// pass it to their message listeners.
		this.serviceRegistrationManager.sendServiceNotification(new ServiceNotification(ServiceNotificationType.MESSAGE, this.localPeer.getPeerInfo(), message));
	}


	/**
	 * Called both for multicast MESSAGE notifications and for SIMPLE_MESSAGE socket connections.
	 */
	public void fireSimpleMessage(PeerMessage message) {
		for (MessageListener listener:this.messageListeners) {
			listener.messageReceived(message);
		}
	}

	public boolean addMessageListener(MessageListener messageListener) {
		return this.messageListeners.add(messageListener);
	}

	public boolean removeMessageListener(MessageListener messageListener) {
		return this.messageListeners.remove(messageListener);
	}

	/**
	 * Lets other classes report errors to the service listeners.
	 */
	public void exception(Exception ex) {
		this.fireServiceEncounteredException(ex);
	}
}
