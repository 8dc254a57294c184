package net.zenromex.lib.swing.panellist;

public enum Allignment
{
	ABSOLUTE_PIXEL,
	ABSOLUTE_PERCENTAGE,
	BEGINNING,
	MIDDLE,
	END;
	
	private int absolutePixel; 
	public int getAbsolutePixel() { return absolutePixel; }
	public void setAbsolutePixel(int absolutePixel) { this.absolutePixel = absolutePixel; }
	private double absolutePercentage;
	public double getAbsolutePercentage() {	return absolutePercentage; }
	public void setAbsolutePercentage(double absolutePercentage) { this.absolutePercentage = absolutePercentage; }
	
}
