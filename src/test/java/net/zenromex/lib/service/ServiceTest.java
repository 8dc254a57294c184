package net.zenromex.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.SocketException;

import org.junit.jupiter.api.Test;

/**
 * The interface setting keeps a service's peer addresses to the one interface it names (the build sets it to lo).
 */
public class ServiceTest {
	@Test
	public void theLocalPeerIsKnownByTheNamedInterfacesAddressesOnly() throws Exception {
		assertEquals("lo", System.getProperty(Service.INTERFACE_PROPERTY));
		Service service = new Service("ServiceTest");
		assertFalse(service.getLocalPeer().getPeerInfo().getInetAddresses().isEmpty());
		for (InetAddress address : service.getLocalPeer().getPeerInfo().getInetAddresses()) {
			assertTrue(address.isLoopbackAddress(), address.toString());
		}

		System.setProperty(Service.INTERFACE_PROPERTY, "no-such-interface");
		try {
			assertThrows(SocketException.class, Service::getServiceInterface);
		} finally {
			System.setProperty(Service.INTERFACE_PROPERTY, "lo");
		}
	}
}
