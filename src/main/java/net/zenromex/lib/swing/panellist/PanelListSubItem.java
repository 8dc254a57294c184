/*
 * Defines a row nested inside a top-level list item. It keeps a link to its parent item, uses the
 * base class's default UI, and is transparent, so the parent's painting shows behind it.
 */
package net.zenromex.lib.swing.panellist;

public class PanelListSubItem<D> extends PanelListItemBase<D> {

	private PanelListItem parentListItem;

	public PanelListSubItem(PanelListItem parentListItem, D itemData, int minHeight) {
		super(itemData, minHeight);
		this.parentListItem = parentListItem;
		setOpaque(false);
	}

	public PanelListSubItem(PanelListItem parentListItem, D itemData) {
		// A minimum height of 0 leaves the layout free to size the row.
		this(parentListItem, itemData, 0);
	}

	PanelListItem getParentListItem() {
		return parentListItem;
	}
}
