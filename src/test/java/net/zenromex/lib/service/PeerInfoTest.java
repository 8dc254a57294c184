/*
 * Checks that a PeerInfo rebuilt from its byte form, or from Java serialization, equals the
 * original and has the same hash code. A peer with another address list must differ.
 */
package net.zenromex.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A PeerInfo arrives equal whether it travels in the multicast bytes or over the object streams.
 */
public class PeerInfoTest {
	@Test
	public void aPeerInfoReadBackFromItsBytesOrItsSerializationEqualsTheOriginal() throws Exception {
		PeerInfo original = new PeerInfo("host", 4242, List.of(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("::1"), InetAddress.getByName("127.0.0.2")));
		// Three leading bytes check that fromByteArray starts reading at the given offset rather
		// than at zero.
		byte[] prefixed = new byte[3 + original.toByteArray().length];
		System.arraycopy(original.toByteArray(), 0, prefixed, 3, original.toByteArray().length);
		PeerInfo fromBytes = PeerInfo.fromByteArray(prefixed, 3);
		assertEquals(original, fromBytes);
		// Equal objects must give equal hash codes, or hashed collections would hold both copies.
		assertEquals(original.hashCode(), fromBytes.hashCode());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(original);
		}
		PeerInfo serialized = (PeerInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(original, serialized);
		assertEquals(fromBytes, serialized);

		// Same name and port with one address fewer must not be equal, so the address list takes
		// part in equality.
		assertNotEquals(original, new PeerInfo("host", 4242, List.of(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("127.0.0.2"))),
				"another peer of the same address and port is another peer");
	}
}
