package net.zenromex.lib.collections;

/**
 * The part of a resource that a ByteArrayResource or FileResource stands for.
 * Named only as a type so far.
 */
public class CondensedBitArray {
}
