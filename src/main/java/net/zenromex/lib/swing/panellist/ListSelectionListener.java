package net.zenromex.lib.swing.panellist;

public interface ListSelectionListener {
	public void selectionChanged(PanelList panelList);
}
