/*
 * Records one file's size and one slot per fixed-size chunk for its chunk hashes. scan reads only
 * the file length and allocates empty slots; the hashes arrive later through setChunkHash.
 * writeObject and readObject store the slots and the size, and matches compares the slots.
 */
package net.zenromex.lib.hashing;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class FileHashInfo<H, C> extends HashInfo<H, C> {
    /**
     * One entry per chunk, null until set.
     */
    private C[] chunkHashes;
    private long fileSize = 0;

    public FileHashInfo(File file, HashFactorySet<H, C> hashFactorySet) {
        super(file, hashFactorySet);
        if (file.isDirectory()) {
            throw new IllegalArgumentException(file.getName() + " is a directory. Must not be a directory");
        }
    }

    public boolean scan() {
        this.fileSize = file.length();
        // Rounds up, so a file one byte longer than CHUNK_SIZE gets 2 slots and an empty file gets
        // 0; the count is cast to int.
        this.chunkHashes = getEmptyChunkHashes((int) ((fileSize + CHUNK_SIZE - 1) / CHUNK_SIZE));
        populate();
        return true;
    }

    @Override
    protected void populate() {
        this.size = fileSize;
        this.fileCount = 1;
        this.directoryCount = 0;
    }

    @Override
    public void writeObject(ObjectOutput out) throws IOException {
        // Layout is chunk count, each chunk value written through the chunk hash factory, then
        // file size; readObject reads in this order.
        out.writeInt(this.chunkHashes.length);
        for (C chunkHash : chunkHashes) {
            hashFactorySet.getChunkHashFactory().writeValue(out, chunkHash);
        }
        out.writeLong(fileSize);
    }

    @Override
    public void readObject(ObjectInput in) throws IOException, ClassNotFoundException {
        this.chunkHashes = getEmptyChunkHashes(in.readInt());
        for (int i = 0; i < chunkHashes.length; i++) {
            chunkHashes[i] = hashFactorySet.getChunkHashFactory().readValue(in);
        }
        fileSize = in.readLong();
        // Size is transient, so it is rebuilt from the loaded file size.
        populate();
    }

    public void setChunkHash(int chunkNumber, C hash) {
        // chunkNumber must lie between 0 and the slot count minus one.
        chunkHashes[chunkNumber] = hash;
    }

    public boolean matches(HashInfo otherHashInfo, boolean ignoreName) {
        if (otherHashInfo != null && // Check set
                (ignoreName || this.name.equals(otherHashInfo.name)) && // Check name if we're checking names
                otherHashInfo instanceof FileHashInfo) { // and check type

            if (this == otherHashInfo) {
                return true; // Same instance always matches
            }
            FileHashInfo otherFileHash = (FileHashInfo) otherHashInfo;
            boolean chunkCountMatches = otherFileHash.chunkHashes.length == this.chunkHashes.length;
            // deepEquals compares byte array elements by content and Long elements by value, and
            // treats two unset slots as equal.
            boolean chunksMatch = Arrays.deepEquals(this.chunkHashes, otherFileHash.chunkHashes);
            return chunkCountMatches && chunksMatch && (ignoreName || this.name.equals(otherHashInfo.name)); // We match
        }
        return false; // We don't match
    }
}
