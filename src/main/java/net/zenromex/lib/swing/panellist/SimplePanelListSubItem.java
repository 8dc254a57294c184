/*
 * A nested row with a fixed left indent, an icon, a label and a sub-label, filled from its data as
 * in SimplePanelListItem. Before each paint it takes the label's colour and font from the item UI
 * again, so the text follows state changes without a hook in each setter.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Graphics;

import javax.swing.JLabel;

import net.zenromex.lib.Iconable;
import net.zenromex.lib.swing.JSpacer;
import net.zenromex.lib.swing.panellist.ui.PanelListItemUI;

public class SimplePanelListSubItem<D> extends PanelListSubItem<D> {

	private JLabel label = new JLabel();
	private JLabel subLabel = new JLabel();
	protected Badge icon = new Badge();
	/**
	 * Serves both as the default row height and as the size of the indent spacer.
	 */
	protected static final int BASE_HEIGHT = 16;

	public SimplePanelListSubItem(PanelListItem parentListItem, D itemData) {
		this(parentListItem, itemData, BASE_HEIGHT);
	}

	public SimplePanelListSubItem(PanelListItem parentListItem, D itemData, int itemHeight) {
		super(parentListItem, itemData, itemHeight);
		if (this.itemData instanceof Iconable) {
			icon.setImageSet(((Iconable) itemData).getIcon());
		} else {
			icon.setImageSet(null);
		}
		if (this.itemData instanceof String) {
			setLabel((String) itemData);
		} else {
			label.setVisible(false);
		}
		subLabel.setVisible(false);
		// A spacer sized by BASE_HEIGHT indents the content, whatever height the row is given.
		add(new JSpacer(BASE_HEIGHT), Alignment.LEFT);
		add(icon, Alignment.LEFT);
		add(label, Alignment.LEFT);
		add(subLabel, Alignment.LEFT);
	}

	public void setLabel(String label) {
		this.label.setVisible(label != null);
		this.label.setText(label);
	}

	public void setSubLabel(String subLabel) {
		this.subLabel.setVisible(subLabel != null);
		this.subLabel.setText(subLabel);
	}

	@Override
	protected void paintComponent(Graphics g) {

		// Only the main label is restyled here; the sub-label keeps the colours and font it was
		// given.
		PanelListItemUI ui = (PanelListItemUI) this.ui;

		label.setForeground(ui.getForeground(this));
		label.setFont(ui.getFont(this));
		// Called after the label is restyled, so the row is painted with the current style.
		super.paintComponent(g);
	}
}
