package net.zenromex.lib.swing.panellist;

public enum Alignment
{
	LEFT,
	RIGHT,
	CENTER;
}
