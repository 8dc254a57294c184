/*
 * Starts the application: Swing is configured and the service initialised on the launching thread,
 * then on the event thread the main window is built, given macOS integration on a Mac, the service
 * started and the window shown.
 */
package net.zenromex.syncrosound;

import java.awt.EventQueue;

import net.zenromex.lib.OS;
import net.zenromex.lib.Util;
import net.zenromex.lib.swing.SwingUtil;

public class SyncroSound {

	public static void main( final String[] args ) {
		SwingUtil.configureSwing();

		final SyncroSoundService syncroSoundService = new SyncroSoundService();
		syncroSoundService.init();

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SyncroSoundWindow syncroSoundWindow = new SyncroSoundWindow(syncroSoundService);
				if (Util.CURRENT_OS == OS.MAC) {
					MacOSEnabler.enable(syncroSoundWindow);
				}
				syncroSoundService.start();
				syncroSoundWindow.setVisible(true);
			}
		});
	}
}
