package net.zenromex.lib.swing;

/**
 * Component is used with paintComponent2D to automatically add a alpha transparenct fade.
 *
 */
public interface Fadable {
	public boolean isFaded();
	public void setFaded(boolean faded);
}
