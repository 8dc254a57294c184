/*
 * Stand-in for macOS's own Java extension com.apple.eawt (a host program's API, not available off a Mac).
 * It only keeps the quit strategy and quit handler that SyncroSound's MacOSEnabler gives it.
 */
package com.apple.eawt;

public class Application {
	private static final Application APPLICATION = new Application();

	private QuitStrategy quitStrategy;
	private QuitHandler quitHandler;

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setQuitStrategy(QuitStrategy quitStrategy) {
		this.quitStrategy = quitStrategy;
	}

	public void setQuitHandler(QuitHandler quitHandler) {
		this.quitHandler = quitHandler;
	}
}
