/*
 * Holds a notification type, a PeerInfo and optional data bytes, and converts them to and from
 * bytes. The layout is one type byte, then a four-byte big-endian length, then the data, then the
 * PeerInfo bytes.
 */
package net.zenromex.lib.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ServiceNotification {
	private ServiceNotificationType serviceNotificationType;
	private PeerInfo peerInfo;
	private byte [] data;

	public ServiceNotification(ServiceNotificationType serviceNotificationType, PeerInfo peerInfo) {
		this(serviceNotificationType, peerInfo, null);
	}

	public ServiceNotification(ServiceNotificationType serviceNotificationType, PeerInfo peerInfo, byte[]data) {
		this.serviceNotificationType = serviceNotificationType;
		this.peerInfo = peerInfo;
		this.data = data;
	}

	public ServiceNotificationType getServiceNotificationType() {
		return this.serviceNotificationType;
	}

	public PeerInfo getPeerInfo() {
		return this.peerInfo;
	}
	
	public byte[] getData() {
		return this.data;
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// write(int) keeps only the low 8 bits of the ordinal, so the type takes one byte.
			dos.write(this.serviceNotificationType.ordinal());
			// Null data is written as length 0. Reading turns length 0 back into null, so an empty
			// array also comes back as null.
			if (this.data == null) {
				dos.writeInt(0);
			} else {
				dos.writeInt(this.data.length); // Messy/Fast way of saving arrays...
				dos.write(this.data);
			}
			// A null peerInfo throws a NullPointerException here, which the IOException catch does
			// not handle.
			dos.write(this.peerInfo.toByteArray());
			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null is reached only when writing throws an IOException.
		return null;
	}

	public static ServiceNotification fromByteArray(byte[] b) {
		// TODO (high): Need to end this off with null so you know whether to read and pass in the null or you don't in the constructor.
		ByteBuffer bb = ByteBuffer.wrap(b);

		// The byte is used as an ordinal, so a value of 2 selects the third constant.
		ServiceNotificationType notificationType = ServiceNotificationType.values()[bb.get()];
		byte [] data = null;
		int len = bb.getInt();
		if (len > 0) {
			data = new byte[len];
			bb.get(data,0,len);
		}
		// PeerInfo is parsed from the original array starting after the header and data. With 3
		// data bytes it starts at index 1 + 4 + 3 = 8.
		PeerInfo peerInfo = PeerInfo.fromByteArray(b, bb.position());

		return new ServiceNotification(notificationType, peerInfo, data);
	}

	@Override
	public String toString() {
		return this.serviceNotificationType.toString();
	}
}
