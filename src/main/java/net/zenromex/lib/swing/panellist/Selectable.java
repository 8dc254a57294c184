package net.zenromex.lib.swing.panellist;

public interface Selectable {

	public boolean isSelected();

	/**
	 * @param selected
	 *            the Selected to set
	 */
	public void setSelected(boolean selected);
}
