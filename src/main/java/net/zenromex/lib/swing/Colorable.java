/*
 * Interface with one no-argument method, setColors, for implementers to provide.
 */
package net.zenromex.lib.swing;

public interface Colorable {
	public void setColors();
}
