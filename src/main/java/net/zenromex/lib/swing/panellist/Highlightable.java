package net.zenromex.lib.swing.panellist;

public interface Highlightable {
	
	public boolean isHighlighted();
	
	public void setHighlighted(boolean highlighted);
	
}
