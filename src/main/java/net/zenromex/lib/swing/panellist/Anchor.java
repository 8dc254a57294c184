package net.zenromex.lib.swing.panellist;

public class Anchor {
	public Anchor(Allignment xAnchor, Allignment yAnchor) {
		this.xAnchor = xAnchor;
		this.yAnchor = yAnchor;
	}

	private Allignment xAnchor;
	public Allignment getxAnchor() { return xAnchor; }
	public void setxAnchor(Allignment xAnchor) { this.xAnchor = xAnchor; }
	
	private Allignment yAnchor;
	public Allignment getyAnchor() { return yAnchor; }
	public void setyAnchor(Allignment yAnchor) { this.yAnchor = yAnchor; }
}
