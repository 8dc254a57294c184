/*
 * Stand-in for the Java deployment toolkit's Windows file association (com.sun.deploy.association),
 * which this machine does not have.
 */
package com.sun.deploy.association;

public class Association {
	private String iconFileName;

	public String getIconFileName() {
		return iconFileName;
	}
}
