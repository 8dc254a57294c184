/*
 * Stand-in for macOS's com.apple.eawt.QuitHandler: asked to quit the application.
 */
package com.apple.eawt;

public interface QuitHandler {
	public void handleQuitRequestWith(AppEvent.QuitEvent quitEvent, QuitResponse quitResponse);
}
