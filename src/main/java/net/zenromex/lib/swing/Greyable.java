package net.zenromex.lib.swing;

/**
 * Interface a component needs to implement in order to be truly "greyed out" to the
 * user insead of disabled.  This is a common interface for components that are normally "enabled"
 * which do not support the notion of being grayed.
 *
 */
public interface Greyable {
	public boolean isGreyedOut();
	public void setGreyedOut(boolean greyed);
}
