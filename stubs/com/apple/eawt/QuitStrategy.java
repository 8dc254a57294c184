/*
 * Stand-in for macOS's com.apple.eawt.QuitStrategy.
 */
package com.apple.eawt;

/**
 * Apple's enum also has SYSTEM_EXIT_0, which this stub lacks.
 */
public enum QuitStrategy {
	CLOSE_ALL_WINDOWS
}
