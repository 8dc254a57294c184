/*
 * Stand-in for macOS's com.apple.eawt.QuitResponse: performQuit ends the application.
 */
package com.apple.eawt;

/**
 * Unlike Apple's class, this stub has no cancelQuit.
 */
public class QuitResponse {
	public void performQuit() {
		System.exit(0);
	}
}
