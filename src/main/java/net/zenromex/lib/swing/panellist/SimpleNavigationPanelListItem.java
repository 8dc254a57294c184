/*
 * A navigation row laid out from left to right as a margin spacer, an icon badge and a text label.
 * The label starts as the data's toString, so the data must not be null. Each call to setSelected
 * takes the label's colour and font from the item UI again.
 */
package net.zenromex.lib.swing.panellist;

import javax.swing.JLabel;

import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.swing.JSpacer;
import net.zenromex.lib.swing.panellist.ui.PanelListItemUI;

public class SimpleNavigationPanelListItem<P extends PanelList, D> extends PanelListItem<P, D> {

	/**
	 * Field initialisers run after the superclass constructor, so the UI installed there already
	 * provides the margin.
	 */
	protected JSpacer spacer = new JSpacer(getUI().getLeftMargin());
	protected JLabel label = new JLabel();
	protected Badge icon = new Badge(true);

	public SimpleNavigationPanelListItem(P panelList, D itemData) {
		this(panelList, itemData, null);
	}

	public SimpleNavigationPanelListItem(P panelList, D itemData, ImageSet imageSet) {
		super(panelList, itemData);
		icon.setImageSet(imageSet);
		setLabel(itemData.toString());
		add(spacer, Alignment.LEFT);
		add(icon, Alignment.LEFT);
		add(label, Alignment.LEFT);
	}

	/**
	 * A null label hides the label component instead of showing empty text.
	 */
	public void setLabel(String label) {
		this.label.setVisible(label != null);
		this.label.setText(label);
	}

	public void setImageSet(ImageSet imageSet) {
		this.icon.setImageSet(imageSet);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// Read after super.setSelected, so the UI sees the new selection state when picking the
		// colour and font.
		PanelListItemUI ui = (PanelListItemUI) this.ui;

		label.setForeground(ui.getForeground(this));
		label.setFont(ui.getFont(this));
	}
}
