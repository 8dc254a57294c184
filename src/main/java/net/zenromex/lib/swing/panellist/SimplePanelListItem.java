/*
 * A generic row showing an icon, a main label and a sub-label. The icon comes only from Iconable
 * data and the label only from String data. The sub-label stays hidden until setSubLabel is given
 * a non-null text.
 */
package net.zenromex.lib.swing.panellist;

import net.zenromex.lib.Iconable;

public class SimplePanelListItem<P extends PanelList, D> extends PanelListItem<P, D> {

	protected SelectableLabel label = new SelectableLabel();
	protected SelectableLabel subLabel = new SelectableLabel();
	protected Badge icon = new Badge();

	public SimplePanelListItem(P panelList, D itemData) {
		super(panelList, itemData);
		if (this.itemData instanceof Iconable) {
			icon.setImageSet(((Iconable) itemData).getIcon());
		} else {
			icon.setImageSet(null);
		}
		if (this.itemData instanceof String) {
			setLabel((String) itemData);
		} else {
			// For data that is not a String, the label stays hidden until setLabel is called.
			label.setVisible(false);
		}
		subLabel.setVisible(false);
		add(icon, Alignment.LEFT);
		add(label, Alignment.LEFT);
		add(subLabel, Alignment.LEFT);
	}

	public void setLabel(String label) {
		// A null text hides the label; any other text, even an empty one, shows it.
		this.label.setVisible(label != null);
		this.label.setText(label);
	}

	public void setSubLabel(String subLabel) {
		this.subLabel.setVisible(subLabel != null);
		this.subLabel.setText(subLabel);
	}
}
