package net.zenromex.lib.service;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TimerTask;

import net.zenromex.lib.Util;
import net.zenromex.lib.exceptions.NotYetImplementedException;

/**
 * Controller for service advertisement.
 * 
 * Note: This class should only be run on one service at a time, as the multicast groups are
 * global constants.
 */
public class ServiceRegistrationManager implements Runnable {
	private final static int MULTICAST_SOCKET_PORT = 54321;

	/**
	 * Link-local multicast address (224.0.0.0-224.0.0.255 is reserved for
	 * local network services), as used by LLMNR implementations.
	 */
	private final static String MULTICAST_IP = "224.0.0.252";
	//TODO: Make sure that you can do this with an IPV6 Scheme.  Find a list of available IPV6 addresses. IANA lists FF02::1 and FF02::2 are available
	private static InetAddress MULTICAST_SOCKET_GROUP;
	
	static {
		try {
			// An IP literal is only checked for format and needs no name lookup. If it failed, the
			// group would stay null.
			MULTICAST_SOCKET_GROUP = InetAddress.getByName(MULTICAST_IP);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	private Service service;
	private PeerInfo localPeerInfo;
	private MulticastSocket multicastSocket = null;
	private Thread serviceRegistrationMonitorThread;
	
	public ServiceRegistrationManager(Service service) {
		this.service = service;
		// Taken once here. Notifications sent from this class keep this value even after
		// updateLocalPeer replaces the local peer.
		this.localPeerInfo = service.getLocalPeer().getPeerInfo();
		
		this.service.addServiceListener(new ServiceAdapter() {
			@Override
			public void serviceShuttingDown(Service source) {
				// TODO (HIGH): Need to perform netmask checking to verify that the peer is advertising its data locally...
				
				ServiceRegistrationManager.this.sendServiceNotification(new ServiceNotification(ServiceNotificationType.SERVICE_UNREGESTERED, ServiceRegistrationManager.this.localPeerInfo));
				// A set monitor thread means run opened the socket. The unregister notification
				// goes out first. Closing the socket then makes the blocked receive throw
				// SocketException, and the monitor returns.
				if (ServiceRegistrationManager.this.serviceRegistrationMonitorThread != null) {
					System.out.println("Shutting down ServiceRegistrationMonitor...");
					ServiceRegistrationManager.this.multicastSocket.close();
				}
			}
		});
	}
	
	public void sendServiceNotification(ServiceNotification serviceNotification) {
		System.out.println("Sending service notification: " + serviceNotification.toString());
		byte [] peerInfoBlock = serviceNotification.toByteArray();
		DatagramPacket datagramPacket = new DatagramPacket(peerInfoBlock, peerInfoBlock.length, MULTICAST_SOCKET_GROUP, MULTICAST_SOCKET_PORT);
		try {
			this.multicastSocket.send(datagramPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		try {
			// Every manager binds this same fixed port and group.
			this.multicastSocket = new MulticastSocket(MULTICAST_SOCKET_PORT);
			NetworkInterface serviceInterface = Service.getServiceInterface();
			// Joins on the interface that Service takes its addresses from. When none is named,
			// joinGroup uses the system default interface.
			if (serviceInterface == null) {
				this.multicastSocket.joinGroup(MULTICAST_SOCKET_GROUP);
			} else {
				this.multicastSocket.setNetworkInterface(serviceInterface);
				this.multicastSocket.joinGroup(new InetSocketAddress(MULTICAST_SOCKET_GROUP, MULTICAST_SOCKET_PORT), serviceInterface);
			}

			// Started before the notifications below so that replies to the discovery request are
			// received.
			this.serviceRegistrationMonitorThread = new Thread(new ServiceRegistrationMonitor(), "ServiceRegistrationMonitor");
			
			// makind this thread a daemon means that even though it's still running, the JVM can shut-down.
			this.serviceRegistrationMonitorThread.setDaemon(true);
			
			this.serviceRegistrationMonitorThread.start();
			
			// Register and then ask for updates...
			this.sendServiceNotification(new ServiceNotification(ServiceNotificationType.SERVICE_REGISTERED, localPeerInfo));
			this.sendServiceNotification(new ServiceNotification(ServiceNotificationType.SERVICE_DISCOVORY, localPeerInfo));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Periodically check whether the local addresses have changed.
		this.service.getTimer().scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (ServiceRegistrationManager.this.service.updateLocalPeer()) {
					ServiceRegistrationManager.this.sendServiceNotification(new ServiceNotification(ServiceNotificationType.SERVICE_INFO_UPDATED, localPeerInfo));
				}
			}
		}, 0, Util.TWO_MINUTES);
	}

	private class ServiceRegistrationMonitor implements Runnable {

		public void run() {
			// Datagrams longer than 10240 bytes are truncated.
			byte [] buffer = new byte[10240];
			DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);

			// isBound stays true after close. The loop ends through the return in the
			// SocketException handler below.
			while (ServiceRegistrationManager.this.multicastSocket.isBound()) {
				ServiceNotification serviceNotification = null;
				try {
					//TODO (HIGH): Shift the parsing to the dispatch and let the receive be back to the next receive...
					datagramPacket.setLength(buffer.length);
					ServiceRegistrationManager.this.multicastSocket.receive(datagramPacket);
					serviceNotification = ServiceNotification.fromByteArray(buffer);
					// The group delivers our own notifications back to us, and those are ignored
					// here.
					if (!serviceNotification.getPeerInfo().equals(ServiceRegistrationManager.this.service.getLocalPeer().getPeerInfo())) {
						System.out.println(String.format("Received service notification %1$s from %2$s", serviceNotification.getServiceNotificationType(), serviceNotification.getPeerInfo()));
						
						switch (serviceNotification.getServiceNotificationType() ){
						case SERVICE_REGISTERED:
							// TODO (HIGH): Need to perform netmask checking to verify that the peer is advertising its data locally...
							ServiceRegistrationManager.this.service.addPeer(serviceNotification.getPeerInfo());
							break;
						case SERVICE_UNREGESTERED:
							ServiceRegistrationManager.this.service.removePeer(serviceNotification.getPeerInfo());
							break;
						case SERVICE_DISCOVORY:
							// getPeer adds an unknown sender before the reply runs.
							ServiceRegistrationManager.this.service.getPeer(serviceNotification.getPeerInfo()).runPeerRunnable(new DiscoveryResponse());
							break;
						case SERVICE_INFO_UPDATED:
							// TODO(must) Peers service info and connection status info should be updated right away, META and live.  No need to destroy the peer...
							System.out.println("ServiceInfoUpdated");
							throw new NotYetImplementedException("ServiceRegistrationMonitor:SERVICE_INFO_UPDATED");
						case MESSAGE:
							ServiceRegistrationManager.this.service.fireSimpleMessage(new PeerMessage(serviceNotification.getData(), serviceNotification.getPeerInfo()));
							break;
						}
					}
				} catch (SocketException e) {
					System.out.println("SystemRegistrationMonitor Shut Down: " + e.getMessage());
					return;
				} catch (StreamCorruptedException e) {
					// A corrupt datagram is logged and skipped.
					System.err.println(System.currentTimeMillis() + "StreamCorruptedException:" + e.getMessage() + "from: " + datagramPacket.getAddress().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
