/*
 * Bare component preferring the given width and zero height, for padding layouts.
 */
package net.zenromex.lib.swing;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Simple spacing.
 *
 */
public class JSpacer extends Component {
	public JSpacer(int width){
		this.setPreferredSize(new Dimension(width, 0));
	}
}
