/*
 * Shim: the code names Sanselan under org.apache.commons.sanselan; the served package is
 * org.apache.sanselan (0.97-incubator), which does the work.
 */
package org.apache.commons.sanselan;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class Sanselan {
	public static BufferedImage getBufferedImage(File file) throws ImageReadException, IOException {
		try {
			return org.apache.sanselan.Sanselan.getBufferedImage(file);
		} catch (org.apache.sanselan.ImageReadException e) {
			throw new ImageReadException(e.getMessage());
		}
	}
}
