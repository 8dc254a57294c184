/*
 * Base for file and directory hash records, holding the name, the factory set and the size and
 * count totals that populate rebuilds. It builds child records, makes typed chunk arrays and picks
 * the subclass by file type.
 */
package net.zenromex.lib.hashing;

import java.io.File;
import java.lang.reflect.Array;

import net.zenromex.lib.ManuallySerializable;
import net.zenromex.lib.Util;

public abstract class HashInfo<H, C> implements ManuallySerializable {
    public static final long CHUNK_SIZE = Util.MEGABYTE;
    protected String name;
    protected HashFactorySet<H, C> hashFactorySet;
    /**
     * Transient totals, valid only after populate has run.
     */
    protected transient long size = 0;
    protected transient File file;
    protected transient int fileCount = 0;
    protected transient int directoryCount = 0;

    protected HashInfo(File file, HashFactorySet<H, C> hashFactorySet) {
        this.file = file;
        this.name = file.getName();
        this.hashFactorySet = hashFactorySet;
    }

    public long getSize() {
        return size;
    }

    public File getFile() {
        return file;
    }

    public abstract boolean matches(HashInfo otherHashInfo, boolean ignoreName);

    public abstract boolean scan();

    abstract void populate();

    protected DirectoryHashInfo getNewDirectoryHashInfo(File file) {
        return new DirectoryHashInfo(file, hashFactorySet);
    }

    protected FileHashInfo<H, C> getNewFileHashInfo(File file) {
        return new FileHashInfo<>(file, hashFactorySet);
    }

    @SuppressWarnings("unchecked")
    protected C[] getEmptyChunkHashes(int size) {
        // Generic arrays of C cannot be created directly, so the array is built from the chunk
        // factory's value class: Long gives a Long array and the byte array type gives an array of
        // byte arrays.
        return (C[]) Array.newInstance(hashFactorySet.getChunkHashFactory().getHashType(), size);
    }

    public static <HashType, ChunkHashType> HashInfo<HashType, ChunkHashType> getHashInfoForFile(File file, HashFactorySet<HashType, ChunkHashType> hashFactorySet) {
        // Directories get a DirectoryHashInfo and anything else a FileHashInfo, matching each
        // constructor's check.
        if (file.isDirectory()) {
            return new DirectoryHashInfo<HashType, ChunkHashType>(file, hashFactorySet);
        } else {
            return new FileHashInfo<HashType, ChunkHashType>(file, hashFactorySet);
        }
    }
}
