package net.zenromex.syncrosound;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.StringJoiner;

import net.zenromex.syncrosound.track.Track;

/**
 * The second SyncroSound of SyncroSoundPeersTest, in a JVM of its own (the service ends its JVM when it quits).
 * Reads "drop PATH" and "quit" on standard input and prints its state on standard output as
 * "STATE peers=N tracks=TITLE:PLAYED,... window=TITLE,...".
 */
public class PeerProcess {
	public static void main(String[] args) throws Exception {
		final SyncroSoundWindow window = SyncroSoundTestUtil.start();
		final SyncroSoundService service = window.getService();
		// Prints the state every 100 ms; the test keeps only the latest line.
		Thread reporter = new Thread(() -> {
			while (true) {
				StringJoiner tracks = new StringJoiner(",");
				// The track list is locked while it is iterated.
				synchronized (service.getTracks()) {
					for (Track track : service.getTracks()) {
						tracks.add(track.getTitle() + ":" + track.isPlayed());
					}
				}
				try {
					System.out.println("STATE peers=" + service.getPeerList().size() + " tracks=" + tracks
							+ " window=" + String.join(",", SyncroSoundTestUtil.windowTitles(window)));
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A daemon, so this thread never keeps the JVM alive.
		reporter.setDaemon(true);
		reporter.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.startsWith("drop ")) {
				// substring(5) drops the "drop " prefix.
				SyncroSoundTestUtil.drop(window, new File(line.substring(5)));
			} else if (line.equals("quit")) {
				// Quits as a user closing the window does, on the event thread.
				EventQueue.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			}
		}
	}
}
