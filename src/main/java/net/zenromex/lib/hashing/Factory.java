/*
 * Generic interface whose single method newInstance returns a value of type T.
 */
package net.zenromex.lib.hashing;

public interface Factory<T> {
    public T newInstance();

}
