/*
 * Runs hashing of one file as a task: the constructor looks up HashInfo for the file, and repeated
 * churn calls advance its scan until scan reports completion.
 */
package net.zenromex.lib.hashing;

import java.io.File;

import net.zenromex.lib.tasks.ThreadlessTask;

public class Hasher extends ThreadlessTask<Hash> {
    /**
     * Shared by all instances: byte[] main hashes paired with Long chunk hashes.
     */
    private static final HashFactorySet<byte[], Long> HASH_FACTORY_SET = new HashFactorySet<byte[], Long>(Hash.SHA1HashFactory, Hash.Fletcher32HashFactory);

    private HashInfo hashInfo;
    private File file;

    private boolean doneScanning = false;

    public Hasher(File file) {
        super("Hash", "Hashing");
        this.file = file;
        this.hashInfo = HashInfo.getHashInfoForFile(this.file, HASH_FACTORY_SET);
    }

    @Override
    public boolean churn() {
        // After scan returns true it is not called again; churn then returns false, signalling no
        // more work.
        if (!doneScanning) {
            doneScanning = hashInfo.scan();
        }
        return !doneScanning;
    }

    @Override
    public boolean isRestartable() {
        return true;
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
