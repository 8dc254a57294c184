/*
 * Frames a payload for storage or transfer and reads it back, rejecting damaged frames with
 * StreamCorruptedException. The frame is one header byte, an 8-byte CRC32 of the payload, a 4-byte
 * payload length, the payload, and one footer byte. getWrappedByteArray writes exactly the layout
 * that unWrapByteArray reads, so any change to field order or size must be made in both.
 */
package net.zenromex.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.zip.CRC32;

/**
 * Wraps a payload in start and end bytes and checks for a crc which
 * prevents empty or corrupt data from being read as valid
 * 
 */
public class WrappedByteArray {

    private static final byte HEADER = -'#';
    private static final byte FOOTER = -18;

    private static final int HEADER_SIZE = 1;
    private static final int FOOTER_SIZE = 1;
    private static final int CHECKSUM_SIZE = 8;
    private static final int LENGTH_SIZE = 4;

    public static byte[] getWrappedByteArray(byte[] payload) {
        // The initial capacity is the exact frame size; a 10-byte payload gives 10 + 1 + 1 + 8 + 4
        // = 24 bytes.
        ByteArrayOutputStream os = new ByteArrayOutputStream(payload.length
                + HEADER_SIZE + FOOTER_SIZE + CHECKSUM_SIZE + LENGTH_SIZE);
        DataOutputStream dos = new DataOutputStream(os);
        try {
            CRC32 checksum = new CRC32();
            checksum.update(payload);
            dos.writeByte(HEADER);
            dos.writeLong(checksum.getValue());
            dos.writeInt(payload.length);
            dos.write(payload);
            dos.writeByte(FOOTER);
            return os.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] unWrapByteArray(byte[] byteArrayToBeUnwrapped,
            int start, int length) throws StreamCorruptedException {
        ByteArrayInputStream input = new ByteArrayInputStream(
                byteArrayToBeUnwrapped, start, length);
        DataInputStream dis = new DataInputStream(input);

        try {
            if (dis.readByte() != HEADER) {
                throw new StreamCorruptedException("Bad header");
            }
            long crc = dis.readLong();
            int payloadSize = dis.readInt();
            // The length field is checked against the size of the slice before allocating, so a
            // corrupt negative or huge value cannot create an oversized array.
            if (payloadSize < 0 || payloadSize > length) {
                throw new StreamCorruptedException("Bad size");
            }

            byte[] payload = new byte[payloadSize];
            dis.read(payload);

            CRC32 checksum = new CRC32();
            checksum.update(payload);
            // CRC32.getValue returns the same non-negative long that the writer stored.
            if (checksum.getValue() != crc) {
                throw new StreamCorruptedException("Bad checksum");
            }

            if (dis.readByte() != FOOTER) {
                throw new StreamCorruptedException("Bad footer");
            }
            return payload;
        } catch (IOException e) {
            // An EOFException from a truncated frame is reported as StreamCorruptedException, so
            // callers only need to handle that one type.
            throw new StreamCorruptedException(e.getMessage());
        }
    }
}
