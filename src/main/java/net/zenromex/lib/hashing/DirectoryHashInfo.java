/*
 * Builds a tree of hash records for a directory, one directory at a time. The root keeps a stack
 * of directories still to list. Each call to scan pops one directory, lists its entries, creates
 * child records, scans files at once and pushes subdirectories, then returns false. Once the stack
 * is empty it totals sizes and counts through populate and returns true, so callers repeat scan on
 * the root until it returns true. writeObject and readObject store the child records recursively,
 * and matches compares two trees child by child.
 */
package net.zenromex.lib.hashing;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class DirectoryHashInfo<H, C> extends HashInfo<H, C> {
    /**
     * Child records, filled when a scan step pops this directory and null until then.
     */
    private DirectoryHashInfo[] directoryHashes;
    private FileHashInfo[] fileHashes;
    /**
     * Per-instance lock held around each scan step.
     */
    private final transient ReentrantLock lock = new ReentrantLock();
    /**
     * Work stack, created on the first scan of the instance scan is called on; child records
     * pushed onto it never build their own.
     */
    private transient LinkedList<DirectoryHashInfo> unfinishedHashes = null;
    private transient boolean populated = false;

    public DirectoryHashInfo(File directory, HashFactorySet<H, C> hashFactorySet) {
        super(directory, hashFactorySet);
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory.getName() + " is not a directory. Must be a directory");
        }
    }

    @Override
    public boolean scan() {
        lock.lock();
        // The first call seeds the stack with this directory itself, so the first step lists the
        // root.
        if (unfinishedHashes == null) {
            unfinishedHashes = new LinkedList<DirectoryHashInfo>();
            unfinishedHashes.add(this);
        }
        if (unfinishedHashes.size() > 0) {
            // removeLast paired with adding at the end makes this a stack, so the walk is
            // depth-first and the last subdirectory found is listed next.
            DirectoryHashInfo hash = unfinishedHashes.removeLast();
            ArrayList<DirectoryHashInfo> directories = new ArrayList<DirectoryHashInfo>();
            ArrayList<FileHashInfo> files = new ArrayList<FileHashInfo>();
            File[] list = hash.file.listFiles();
            for (File file : list == null ? new File[0] : list) { // an unreadable directory is scanned as empty
                if (file.isDirectory()) {
                    DirectoryHashInfo directoryHash = getNewDirectoryHashInfo(file);
                    directories.add(directoryHash);
                    // Subdirectories are only queued here; their contents are listed on later
                    // calls.
                    unfinishedHashes.add(directoryHash);
                } else {
                    FileHashInfo fileHash = getNewFileHashInfo(file);
                    // Files are scanned immediately, which records only their length and empty
                    // chunk slots.
                    fileHash.scan();
                    files.add(fileHash);
                }
            }
            hash.directoryHashes = directories.toArray(new DirectoryHashInfo[0]);
            hash.fileHashes = files.toArray(new FileHashInfo[0]);
            // Returns false whenever a directory was listed, even if it was the last one; the next
            // call does the totalling.
            lock.unlock();
            return false;
        } else {
            // The populated flag keeps repeated calls after completion from totalling again.
            if (!populated) {
                populate();
            }
            lock.unlock();
            return true;
        }
    }

    @Override
    protected void populate() {
        // Totals are reset first so a repeated populate does not add onto old values.
        size = 0;
        directoryCount = 0;
        fileCount = 0;
        populate(directoryHashes);
        populate(fileHashes);
        populated = true;
    }

    /**
     * Each child populates itself before its totals are added, so a directory with files of 10 and
     * 20 bytes and one empty subdirectory ends with size 30 and fileCount 2.
     */
    private void populate(HashInfo[] hashInfos) {
        for (HashInfo hashInfo : hashInfos) {
            hashInfo.populate();
            size += hashInfo.size;
            this.directoryCount += hashInfo.directoryCount;
            this.fileCount += hashInfo.fileCount;
        }
    }

    @Override
    public void writeObject(ObjectOutput out) throws IOException {
        // Layout is directory count, each directory record, file count, then each file record;
        // readObject reads them back in the same order.
        out.writeInt(directoryHashes.length);
        for (DirectoryHashInfo directoryHash : directoryHashes) {
            out.writeObject(directoryHash);
        }
        out.writeInt(fileHashes.length);
        for (FileHashInfo fileHash : fileHashes) {
            out.writeObject(fileHash);
        }
    }

    @Override
    public void readObject(ObjectInput in) throws IOException, ClassNotFoundException {
        this.directoryHashes = new DirectoryHashInfo[in.readInt()];
        for (int i = 0; i < directoryHashes.length; i++) {
            directoryHashes[i] = (DirectoryHashInfo) in.readObject();
        }
        this.fileHashes = new FileHashInfo[in.readInt()];
        for (int i = 0; i < fileHashes.length; i++) {
            fileHashes[i] = (FileHashInfo) in.readObject();
        }
        // Size and counts are transient, so they are rebuilt from the loaded children.
        populate();
    }

    @Override
    public boolean matches(HashInfo otherHashInfo, boolean ignoreName) {
        if (otherHashInfo != null && // Check set
                (ignoreName || this.name.equals(otherHashInfo.name)) && // check name if we're not ignoring it
                otherHashInfo instanceof DirectoryHashInfo) { // and check type
            if (this == otherHashInfo) {
                return true; // Same instance always matches
            }
            DirectoryHashInfo otherDirectoryHash = (DirectoryHashInfo) otherHashInfo;
            // Children are paired by index, so two trees holding the same entries in a different
            // order do not match.
            if (directoryHashes.length != otherDirectoryHash.directoryHashes.length || fileHashes.length != otherDirectoryHash.fileHashes.length) {
                return false;
            }
            for (int i = 0; i < directoryHashes.length; i++) { // Check directories
                // ignoreName is passed down, so when it is true only the structure and chunk
                // hashes count.
                if (!directoryHashes[i].matches(otherDirectoryHash.directoryHashes[i], ignoreName)) {
                    return false;
                }
            }
            for (int i = 0; i < fileHashes.length; i++) {
                if (!fileHashes[i].matches(otherDirectoryHash.fileHashes[i], ignoreName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
