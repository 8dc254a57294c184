/*
 * Stand-in for JDIC's IconService, which loads icons out of Windows DLLs: there are none here.
 */
package org.jdesktop.jdic.icons;

import java.awt.Image;

public class IconService {
	public static Image getIcon(String iconSpec, int size) {
		return null;
	}
}
