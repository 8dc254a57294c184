package net.zenromex.lib.hashing;

import java.util.zip.Checksum;

/**
 * Gives the same value as Fletcher32 but reduces the sums only every 360 bytes instead of every
 * byte.
 */
public class Fletcher32Optimized implements Checksum {
    // Fletcher-32 style checksum: two running sums over bytes, modulo 65535
    private long sum1 = 0;
    private long sum2 = 0;

    int mod = 0xffff;
    private int unprocessedBytes = 0;

    public void update(int b) {
        updateSums(b & 0xFF);
        unprocessedBytes++;
        processIfNeeded();
    }

    private void processIfNeeded() {
        // The long sums cannot overflow between reductions, and reducing later leaves the same
        // remainders.
        if (unprocessedBytes == 360) {
            process();
            unprocessedBytes = 0;
        }
    }

    private void updateSums(int i) {
        sum1 += i;
        sum2 += sum1;
    }

    private void process() {
        // Reduce the sums modulo mod only after a block of bytes
        sum1 %= mod;
        sum2 %= mod;
    }

    public void update(byte[] b, int off, int len) {
        if (b == null)
            throw new NullPointerException();
        // Written this way so off + len is never computed where it could overflow an int.
        if (off < 0 || len < 0 || off > b.length - len)
            throw new ArrayIndexOutOfBoundsException();
        int i = off;
        int m = i + len;

        // Process blocks of up to 360 bytes before each reduction
        while (i < m) {
            int j = Math.min(m, i + 360);
            // Runs at least once, which holds because the loop only enters with i < m.
            do {
                int l = b[i] & 0xFF;
                updateSums(l);
            } while (++i < j);
            process();
        }
    }

    public long getValue() {
        // Reduce before combining so each half stays below 65535.
        process();
        return (sum2 << 16) | sum1;
    }

    public void reset() {
        sum1 = 0;
        sum2 = 0;
    }
}
