/*
 * Circular byte store that reports its fill level from its head and tail indexes.
 */
package net.zenromex.lib.io;

public class CyclicByteBuffer {
	private int head;
	private int tail;
	private byte buf[];
	
	public CyclicByteBuffer(int size) {
		this.buf = new byte[size];
		this.head = -1;
	}
	
	public float getPercentFull() {
		// A head of -1 marks the buffer as empty.
		if (head == -1) {
			return 0;
		} else if (head < tail) {
			return (float) (tail - head) / buf.length;
		} else {
			// For a wrapped span, length 10, head 7 and tail 2 give (10-7+2)/10 = 0.5; equal
			// indexes give 1.
			return (float) (buf.length - head + tail) / buf.length;
		}
	}
	
	public int write(byte[] in) {
		return 0;
	}
}
