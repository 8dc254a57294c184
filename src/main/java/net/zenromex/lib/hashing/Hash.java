/*
 * Gives one interface over two kinds of hash: MessageDigest algorithms that yield byte arrays, and
 * Checksum implementations that yield a Long. Each HashFactory makes fresh Hash instances and also
 * writes and reads hash values on object streams. These factories report I/O failures by printing
 * the stack trace rather than throwing. The shared static factories cover the checksum classes and
 * digest algorithm names listed at the top.
 */
package net.zenromex.lib.hashing;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public abstract class Hash<R> {
    public static HashFactory<Long> Adler32HashFactory = new ChecksumHashFactory(Adler32.class);
    public static HashFactory<Long> CRC32HashFactory = new ChecksumHashFactory(CRC32.class);
    public static HashFactory<Long> Fletcher32HashFactory = new ChecksumHashFactory(Fletcher32.class);
    public static HashFactory<byte[]> SHA512HashFactory = new MessageDigestHashFactory("SHA-512");
    public static HashFactory<byte[]> SHA256HashFactory = new MessageDigestHashFactory("SHA-256");
    public static HashFactory<byte[]> SHA1HashFactory = new MessageDigestHashFactory("SHA-1");
    public static HashFactory<byte[]> MD5HashFactory = new MessageDigestHashFactory("MD5");
    public static HashFactory<byte[]> MD2HashFactory = new MessageDigestHashFactory("MD2");

    /**
     * Pads each byte below 0x10 with a leading zero so that every byte yields exactly two hex
     * digits; 0x0a gives "0a" and 0xff gives "ff".
     */
    String getHexString(byte[] digested) {
        StringBuffer resultBuilder = new StringBuffer(digested.length * 2);
        for (byte aDigested : digested) {
            if ((aDigested & 0xff) < 0x10) {
                resultBuilder.append("0");
            }
            resultBuilder.append(Long.toString(aDigested & 0xff, 16));
        }
        return resultBuilder.toString();
    }

    public abstract void update(int b);

    public abstract void update(byte b);

    public abstract void update(byte[] b);

    public abstract void update(byte[] b, int off, int len);

    public abstract void update(ByteBuffer buffer);

    public abstract R getValue();

    public abstract void reset();

    public abstract String getValueAsHexString();

    /**
     * R is what getValue returns and what writeValue and readValue store; getHashType gives its
     * class so typed arrays can be built.
     */
    interface HashFactory<R> extends Factory<Hash<R>> {
        public void writeValue(ObjectOutput out, R value);

        public R readValue(ObjectInput in);

        public Hash<R> newInstance();

        public Class<? extends R> getHashType();
    }


    static class MessageDigestHashFactory implements HashFactory<byte[]> {
        private static final Class<? extends byte[]> BYTE_ARRAY_CLASS = new byte[0].getClass();
        private String algorithm;

        MessageDigestHashFactory(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public Hash<byte[]> newInstance() {
            // An unsupported algorithm name prints the error and yields null instead of a Hash.
            try {
                return new MessageDigestHash(MessageDigest.getInstance(algorithm));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void writeValue(ObjectOutput out, byte[] value) {
            try {
                // Stored as a length int followed by the bytes, the layout readValue expects.
                out.writeInt(value.length);
                for (byte b : value) {
                    out.writeByte(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public byte[] readValue(ObjectInput in) {
            byte[] result = null;
            // On a read error this returns null if the length could not be read, or else the
            // partly filled array.
            try {
                result = new byte[in.readInt()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = in.readByte();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public Class<? extends byte[]> getHashType() {
            return BYTE_ARRAY_CLASS;
        }
    }
            
    static class ChecksumHashFactory implements HashFactory<Long> {
        private Class<? extends Checksum> checksumClass;

        ChecksumHashFactory(Class<? extends Checksum> checksumClass) {
            this.checksumClass = checksumClass;
        }

        @Override
        public void writeValue(ObjectOutput out, Long value) {
            try {
                out.writeLong(value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Long readValue(ObjectInput in) {
            try {
                return in.readLong();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a read error, so callers may receive null.
            return null;
        }

        @Override
        public Hash<Long> newInstance() {
            // Each call creates a new checksum object by reflection.
            return new ChecksumHash(checksumClass);
        }

        @Override
        public Class<? extends Long> getHashType() {
            return Long.class;
        }
    }

    static class MessageDigestHash extends Hash<byte[]> {
        private MessageDigest digest;

        MessageDigestHash(MessageDigest digest) {
            this.digest = digest;
        }

        @Override
        public void update(int b) {
            digest.update((byte)b);
        }

        @Override
        public void update(byte b) {
            digest.update(b);
        }

        @Override
        public void update(byte[] b) {
            digest.update(b);
        }

        @Override
        public void update(byte[] b, int off, int len) {
            digest.update(b, off, len);
        }

        @Override
        public void update(ByteBuffer buffer) {
            digest.update(buffer);
        }

        @Override
        public byte[] getValue() {
            // digest() completes the hash and resets the digest, so a second call with no new
            // updates returns the hash of empty input; getValueAsHexString resets it the same way.
            return digest.digest();
        }

        @Override
        public String getValueAsHexString() {
            return getHexString(getValue());
        }

        @Override
        public void reset() {
            digest.reset();
        }
    }

    static class ChecksumHash extends Hash<Long> {
        private Checksum checksum;

        ChecksumHash(Class<? extends Checksum> checksumClass) {
            try {
                // Needs an accessible no-argument constructor; if creation fails, the error is
                // printed and checksum stays null.
                checksum = checksumClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void update(int b) {
            checksum.update(b);
        }

        @Override
        public void update(byte b) {
            // The byte widens to int; the checksums in the static factories use only its low 8
            // bits, so sign extension does not change the result.
            checksum.update(b);
        }

        @Override
        public void update(byte[] b) {
            update(b, 0, b.length);
        }

        @Override
        public void update(byte[] b, int off, int len) {
            checksum.update(b, off, len);
        }

        @Override
        public void update(ByteBuffer buffer) {
            // Copies the remaining bytes, which moves the buffer's position to its limit.
            byte[] b = new byte[buffer.remaining()];
            buffer.get(b);
            update(b);
        }

        @Override
        public Long getValue() {
            // Unlike the digest path, reading the value does not reset the checksum.
            return checksum.getValue();
        }

        @Override
        public String getValueAsHexString() {
            // No zero padding: a checksum of 0xabcd yields "abcd", not "0000abcd".
            return Long.toHexString(getValue());
        }

        @Override
        public void reset() {
            checksum.reset();
        }
    }
}
