/*
 * Provides a label that follows the state of the row containing it. Selecting or greying it
 * recolours it from the parent's foreground and background, and SelectableLabel's setColors is
 * also called when the row's foreground changes.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.zenromex.lib.swing.Colorable;
import net.zenromex.lib.swing.Greyable;

public class SelectableLabel extends JLabel implements Selectable, Greyable, Colorable {

	boolean selected;
	boolean greyed;

	public SelectableLabel(String text) {
		super(text);
	}

	public SelectableLabel() {
	}

	public SelectableLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public SelectableLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		setColors();
	}

	@Override
	public boolean isGreyedOut() {
		return greyed;
	}

	@Override
	public void setGreyedOut(boolean greyedOut) {
		this.greyed = greyedOut;
		setColors();
	}

	public void setColors() {
		// Needs a parent, so calling any state setter before the label is added to a row throws a
		// NullPointerException.
		Color f = getParent().getForeground();
		// Greying keeps the RGB values and sets alpha to 150 out of 255. For example, black
		// becomes partly transparent black.
		setForeground(greyed ? new Color(f.getRed(), f.getGreen(), f.getBlue(), 150) : f);
		setBackground(getParent().getBackground());
	}
}
