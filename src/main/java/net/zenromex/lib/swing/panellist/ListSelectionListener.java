package net.zenromex.lib.swing.panellist;

public interface ListSelectionListener {
	public void SelectionChanged(PanelList panelList);
}
