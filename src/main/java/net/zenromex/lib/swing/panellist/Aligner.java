package net.zenromex.lib.swing.panellist;

class Aligner {
	private Anchor anchor;
	private SpreadPolicy spreadPolicy;
}
