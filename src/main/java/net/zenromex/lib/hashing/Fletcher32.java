/*
 * Computes a Fletcher-style checksum behind the standard Checksum interface, keeping two byte sums
 * reduced modulo 0xffff.
 */
package net.zenromex.lib.hashing;

import java.util.zip.Checksum;

public class Fletcher32 implements Checksum {
    // Fletcher-32 style checksum: two running sums over bytes, modulo 65535
    private long sum1 = 0;
    private long sum2 = 0;


    int mod = 0xffff;

    public void update(int b) {
        // Only the low 8 bits of the argument are used.
        updateSums(b & 0xFF);
    }

    private void updateSums(int i) {
        sum1 = (sum1 + i) % mod;
        sum2 = (sum2 + sum1) % mod;
    }

    public void update(byte[] b, int off, int len) {
        if (b == null)
            throw new NullPointerException();
        // Written as off > b.length - len so that a large off plus len cannot overflow int.
        if (off < 0 || len < 0 || off > b.length - len)
            throw new ArrayIndexOutOfBoundsException();
        for (int i = off; i < off + len; i++) {
            int l = b[i] & 0xFF;
            updateSums(l);
        }
    }

    public long getValue() {
        // sum2 fills the high 16 bits and sum1 the low, so the single byte 0x01 gives 0x00010001.
        return (sum2 << 16) | sum1;
    }

    public void reset() {
        sum1 = 0;
        sum2 = 0;
    }
}
