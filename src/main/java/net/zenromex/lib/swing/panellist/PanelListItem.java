/*
 * Connects a list row to the panel list that owns it, so the row can make the list lay out its
 * rows again after it changes or is removed. Every constructor chains into the four-argument one,
 * with a default minimum height of 20. Only the two-argument form takes the list's item UI. The
 * form that takes only a height passes null, so the base class uses its shared default UI.
 */
package net.zenromex.lib.swing.panellist;

import net.zenromex.lib.swing.panellist.ui.PanelListItemUI;
import net.zenromex.lib.swing.panellist.ui.PanelListUI;

public class PanelListItem<P extends PanelList, D> extends PanelListItemBase<D> {
	private static final int BASE_HEIGHT = 20;
	protected P panelList;

	public PanelListItem(P panelList, D itemData) {
		// The cast requires the list's installed UI to be a PanelListUI, or a ClassCastException
		// is thrown here.
		this(panelList, itemData, BASE_HEIGHT, ((PanelListUI) panelList.getUI()).getItemUI());
	}

	public PanelListItem(P panelList, D itemData, PanelListItemUI ui) {
		this(panelList, itemData, BASE_HEIGHT, ui);
	}

	public PanelListItem(P panelList, D itemData, int minHeight) {
		this(panelList, itemData, minHeight, null);
	}

	public PanelListItem(P panelList, D itemData, int minHeight, PanelListItemUI ui) {
		super(itemData, minHeight, ui);
		this.panelList = panelList;
	}

	protected void update() {
		panelList.reArrange();
		repaint();
	}

	/**
	 * The list is laid out again after the removal, so the remaining rows close the gap left by
	 * this one.
	 */
	protected void removeMe() {
		panelList.remove(this);
		panelList.reArrange();
	}

	public PanelListItemUI getUI() {
		return (PanelListItemUI) ui;
	}
}
