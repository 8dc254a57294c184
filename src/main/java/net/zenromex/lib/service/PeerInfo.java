/*
 * Describes a peer by name, port and an ordered list of addresses, plus the id inherited from
 * Identifiable. Two encodings exist: writeObject/readObject for object streams, and a compact byte
 * layout from toByteArray that fromByteArray reads back with the id. The address list is kept
 * unmodifiable and reordered by setPreferredInetAddress after a successful connect, so its first
 * entry is the last address that worked. Peer uses this class's equals and hashCode for its own.
 */
package net.zenromex.lib.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.zenromex.lib.Identifiable;
import net.zenromex.lib.ManuallySerializable;
import net.zenromex.lib.Util;

public class PeerInfo extends Identifiable implements ManuallySerializable {
	private List<InetAddress> inetAddresses;
	private int port;
	private String name;
	private byte[] bytes = null;

	public PeerInfo(String name, int port, List<InetAddress> inetAddresses) {
		this.name = name;
		this.port = port;
		this.inetAddresses = Collections.unmodifiableList(inetAddresses);
	}

	@Override
	public String toString() {
		return name + ":" + port;
	}

	public InetSocketAddress getInetSocketAddress() {
		return new InetSocketAddress(getInetAddress(), port);
	}

	public Collection<InetAddress> getInetAddresses() {
		return inetAddresses;
	}

	/**
	 * Returns the first address Util classes as private, otherwise the first in the list; an empty
	 * list makes iterator().next() throw NoSuchElementException.
	 */
	public InetAddress getInetAddress() {
		for (InetAddress inetAddress : inetAddresses) {
			if (Util.isPrivateInetAddress(inetAddress)) {
				return inetAddress;
			}
		}
		return inetAddresses.iterator().next();
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	@Override
	public void writeObject(ObjectOutput out) throws IOException {
		out.writeObject(name);
		out.writeInt(port);
		out.writeObject(inetAddresses.toArray(new InetAddress[0]));
	}

	@Override
	public void readObject(ObjectInput in) throws IOException, ClassNotFoundException {
		name = (String) in.readObject();
		port = in.readInt();
		// Arrays.asList yields a fixed-size list backed by the array, not the unmodifiable wrapper
		// the constructor uses.
		inetAddresses = Arrays.asList((InetAddress[])in.readObject());
	}

	/**
	 * Layout: id, int port, modified-UTF name, one byte address count, then per address one length
	 * byte (4 for IPv4, 16 for IPv6) and its raw bytes. The result is cached in bytes and never
	 * cleared, so it reflects the fields as they were at the first call; if that call fails, null
	 * is returned.
	 */
	public byte[] toByteArray() {
		if (bytes == null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			try {
				getId().write(dos);
				dos.writeInt(port);
				dos.writeUTF(name);
				// DataOutputStream.write(int) keeps only the low 8 bits, so the count and each
				// length take one byte.
				dos.write(inetAddresses.size());
				for (InetAddress inetAddress : inetAddresses) {
					dos.write(inetAddress.getAddress().length);
					dos.write(inetAddress.getAddress());
				}
				bytes = os.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * Reads the layout from toByteArray starting at offset start, restores the id with setId and
	 * returns null on any IOException. An address whose bytes InetAddress rejects is skipped, so
	 * the result can hold fewer addresses than the count says.
	 */
	public static PeerInfo fromByteArray(byte[] b, int start) {
		ByteArrayInputStream is = new ByteArrayInputStream(b, start, b.length - start);
		DataInputStream dis = new DataInputStream(is);
		try {
			UID id = UID.read(dis);
			int port = dis.readInt();
			String name = dis.readUTF();
			byte addressCount = dis.readByte();
			List<InetAddress> addresses = new ArrayList<InetAddress>(addressCount);
			for (int x = 0; x<addressCount; ++x) {
				try {
					byte[] address = new byte[dis.readByte()];
					dis.readFully(address);
					addresses.add(InetAddress.getByAddress(address));
				} catch (UnknownHostException e) {e.printStackTrace();}
			}
			PeerInfo peerInfo = new PeerInfo(name, port, addresses);
			peerInfo.setId(id);
			return peerInfo;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Moves the given address to the front through Util.getListWithFirst and rewraps the list as
	 * unmodifiable; nothing changes when the same object is already first.
	 */
	public void setPreferredInetAddress(InetAddress preferredInetAddress) {
		if (inetAddresses.get(0) != preferredInetAddress) {
			inetAddresses = Collections.unmodifiableList(Util.getListWithFirst(inetAddresses, preferredInetAddress));
		}
	}

	/**
	 * Equality covers the inherited id, the port, the name and the address list in order, so
	 * reordering the addresses changes both equals and hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		PeerInfo peerInfo = (PeerInfo) o;

		if (port != peerInfo.port) return false;
		if (inetAddresses != null ? !inetAddresses.equals(peerInfo.inetAddresses) : peerInfo.inetAddresses != null)
			return false;
		if (name != null ? !name.equals(peerInfo.name) : peerInfo.name != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (inetAddresses != null ? inetAddresses.hashCode() : 0);
		result = 31 * result + port;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
