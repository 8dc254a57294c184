package net.zenromex.lib;

import java.lang.ref.SoftReference;

/**
 * Reference class that extends SoftReference, but on the inside it also keeps
 * a strong reference so the GC doesn't collect the object.
 *
 * @param <T> the type of the referent
 */
public class StrongReference<T> extends SoftReference<T> {

    private T strongReference;

    public StrongReference(T referent) {
        super(referent);
        strongReference = referent;
    }
}
