/*
 * Reads a whole file into memory at construction and serves it as an InputStream from that buffer,
 * whose position advances with each read.
 */
package net.zenromex.lib.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * An InputStream over a file's bytes, read once into a ByteBuffer.
 */
public class ByteBufferFileInputStream extends InputStream {
	private final ByteBuffer buffer;

	public ByteBufferFileInputStream(File file) throws IOException {
		buffer = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}

	@Override
	public int read() {
		// Masking maps a signed byte to 0–255, so a 0xFF byte returns 255, not the end-of-stream
		// -1.
		return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		// A zero-length request returns 0, even at the end.
		if (len == 0) {
			return 0;
		}
		if (!buffer.hasRemaining()) {
			return -1;
		}
		// E.g. 10 bytes left and len 100 copies 10 and returns 10.
		len = Math.min(len, buffer.remaining());
		buffer.get(b, off, len);
		return len;
	}

	@Override
	public int available() {
		return buffer.remaining();
	}
}
