package net.zenromex.lib.swing;

import javax.swing.JComponent;

/**
 * Creates a component on demand.
 */
public interface JComponentFactory {
	public JComponent getComponent();
}
