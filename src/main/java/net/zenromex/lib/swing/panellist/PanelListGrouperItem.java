/*
 * Builds a header row for a panel list that cannot be selected. It holds string data and takes its
 * grouper look from the list's UI.
 */
package net.zenromex.lib.swing.panellist;

import net.zenromex.lib.swing.panellist.ui.PanelListUI;

public class PanelListGrouperItem extends PanelListItem<PanelList, String> {

	public PanelListGrouperItem(PanelList panelList, String itemData) {
		super(panelList, itemData);
		PanelListUI panelListUI = (PanelListUI) panelList.getUI();

		setSelectable(false);
		setUI(panelListUI.getItemGrouperUI());
	}

}
