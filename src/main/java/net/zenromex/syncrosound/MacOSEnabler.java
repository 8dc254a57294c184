/*
 * Takes over the macOS quit request so the window's service is shut down before the application
 * quits.
 */
package net.zenromex.syncrosound;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.apple.eawt.QuitStrategy;

public class MacOSEnabler {
	public static void enable(final SyncroSoundWindow syncroSoundWindow) {
		Application.getApplication().setQuitStrategy(QuitStrategy.CLOSE_ALL_WINDOWS);
		Application.getApplication().setQuitHandler(new QuitHandler() {
			public void handleQuitRequestWith(AppEvent.QuitEvent quitEvent, final QuitResponse quitResponse) {
				// performQuit runs on the same thread, after shutDown(false) returns, so the quit
				// completes only once that call has finished.
				new Thread(new Runnable() {
					public void run() {
						syncroSoundWindow.getService().shutDown(false);
						quitResponse.performQuit();
					}
				}).start();
			}
		});
	}
}
