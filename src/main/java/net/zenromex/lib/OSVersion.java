package net.zenromex.lib;

/**
 * Class that represents the runtime and target operating system version.
 * 
 */
public enum OSVersion
{
	/**
	 * Windows 2000
	 */
	WIN_2K(5.0),
	/**
	 * Windows XP
	 */
	WIN_XP(5.1),
	/**
	 * Windows Vista
	 */
	WIN_VISTA(6.0),
	/**
	 * Windows 7
	 */
	WIN_7(6.1),
	/**
	 * Mac OSX
	 */
	X(10.0),
	;
	
	private double number;
	private OSVersion(double number)
	{
		this.number = number;
	}
	
	public double getNumber()
	{
		return this.number;
	}
}
