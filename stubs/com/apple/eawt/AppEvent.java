/*
 * Stand-in for macOS's com.apple.eawt.AppEvent: only the QuitEvent that a QuitHandler receives.
 */
package com.apple.eawt;

public class AppEvent {
	public static class QuitEvent extends AppEvent {
	}
}
