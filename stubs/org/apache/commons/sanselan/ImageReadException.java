/*
 * Shim for the served org.apache.sanselan.ImageReadException (see Sanselan beside this file).
 */
package org.apache.commons.sanselan;

public class ImageReadException extends Exception {
	public ImageReadException(String message) {
		super(message);
	}
}
