/*
 * Holds a pair of hash factories, one producing H and one producing chunk hashes C; only code in
 * this package can create it.
 */
package net.zenromex.lib.hashing;

public class HashFactorySet<H, C> {
    private Hash.HashFactory<H> hashFactory;
    private Hash.HashFactory<C> chunkHashFactory;

    HashFactorySet(Hash.HashFactory<H> hashFactory, Hash.HashFactory<C> chunkHashFactory) {
        this.hashFactory = hashFactory;
        this.chunkHashFactory = chunkHashFactory;
    }
    public Hash.HashFactory<H> getHashFactory() {
        return hashFactory;
    }
    public Hash.HashFactory<C> getChunkHashFactory() {
        return chunkHashFactory;
    }
}
