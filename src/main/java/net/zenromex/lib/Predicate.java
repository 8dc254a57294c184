package net.zenromex.lib;

/**
* A function that evaluates to true or false for an object of type &lt;T&gt;.
*
* @param <T> the type of the input to the predicate.
*/
public interface Predicate<T> {

    /**
     * Determine whether or not the given item satisfies this predicate.
     *
     * @param item the item to test
     * @return true if the item belongs, false otherwise
     */
    public boolean belongs(T item);
}
