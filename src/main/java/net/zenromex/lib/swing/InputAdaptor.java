package net.zenromex.lib.swing;

/**
 * These are for child classes that implement various sub-ways receiving input from, like, a controller interface
 * or something.
 */
public interface InputAdaptor {
	
}
