/*
 * Describes a group of list items: its header item, a membership test, whether it shows when
 * empty, and how groups order.
 */
package net.zenromex.lib.swing.panellist;

import javax.swing.JComponent;

public interface PanelListItemGrouper extends Comparable<PanelListItemGrouper> {

	public PanelListItem getGroupHeader();
	public boolean doesItemMatch(PanelListItem item);
	public boolean shouldAlwaysBeShown();
	public JComponent getNoItemsComponent(PanelList panelList);
}
