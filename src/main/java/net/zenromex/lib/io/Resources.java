/*
 * Declares an empty public class with no fields or methods.
 */
package net.zenromex.lib.io;

public class Resources {
}
