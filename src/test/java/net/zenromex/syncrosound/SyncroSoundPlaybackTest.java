/*
 * Runs SyncroSound in this JVM, drops two playable tracks and a text file on its window, and
 * checks that the tracks play one after the other with real time between them. It also checks that
 * the file that can't play is marked red while played tracks grey out. A second test subclasses
 * Engine to hold its loop between the shutDown check and await(), and shows that a shutdown asked
 * for in that gap still ends the engine's thread.
 */
package net.zenromex.syncrosound;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenromex.lib.tasks.TasksTest;
import net.zenromex.syncrosound.track.Track;

/**
 * SyncroSound as a user runs it: tracks dropped on its window play one after the other on the sound device stand-in.
 */
public class SyncroSoundPlaybackTest {
	@Test
	public void droppedTracksPlayInOrderAndAnUnplayableOneIsMarked(@TempDir File folder) throws Exception {
		SyncroSoundWindow window = SyncroSoundTestUtil.start();
		SyncroSoundService service = window.getService();

		SyncroSoundTestUtil.drop(window, SyncroSoundTestUtil.copyTrack("first.mp3", folder),
				SyncroSoundTestUtil.copyTrack("second.mp3", folder), SyncroSoundTestUtil.copyTrack("notes.txt", folder));

		// Tracks are listed in the order they were dropped.
		SyncroSoundTestUtil.waitForTitles(window, "first.mp3", "second.mp3", "notes.txt");
		Track firstTrack = service.getTracks().get(0);
		Track secondTrack = service.getTracks().get(1);
		Track notesTrack = service.getTracks().get(2);
		// waitUntil returns when each track was seen as played, so the difference of two such
		// times measures the gap.
		long firstPlayedAt = TasksTest.waitUntil(() -> firstTrack.isPlayed(), 30000);
		assertFalse(secondTrack.isPlayed(), "the second track ends after the first");
		long secondPlayedAt = TasksTest.waitUntil(() -> secondTrack.isPlayed(), 30000);
		// A gap of at least 800 ms shows the first track took real time to play before the second
		// finished.
		assertTrue(secondPlayedAt - firstPlayedAt >= 800, "the second track plays in real time: " + (secondPlayedAt - firstPlayedAt) + " ms");

		TasksTest.waitUntil(() -> service.wasTrackErrored(notesTrack)
				&& Color.red.equals(SyncroSoundTestUtil.item(window, notesTrack).getCustomForegroundColor()), 30000);
		TasksTest.waitUntil(() -> SyncroSoundTestUtil.item(window, firstTrack).isGreyedOut()
				&& SyncroSoundTestUtil.item(window, secondTrack).isGreyedOut(), 5000);
	}

	@Test
	public void anEngineShutDownJustBeforeItAwaitsEnds() throws Exception {
		CountDownLatch looked = new CountDownLatch(1);
		CountDownLatch shutDownCalled = new CountDownLatch(1);
		Engine engine = new Engine(new SyncroSoundService()) {
			@Override
			protected void runEngine() throws InterruptedException {
				// looked signals that the flag has just been read; the thread then waits until
				// shutDown has been called, so await() always starts after it.
				while (!shutDown) {
					looked.countDown();
					shutDownCalled.await();
					await();
				}
			}
		};
		Thread thread = new Thread(engine);
		thread.setDaemon(true);
		thread.start();
		looked.await();
		engine.shutDown();
		shutDownCalled.countDown();
		// Waits at most five seconds; a thread still alive then fails the test.
		thread.join(5000);
		assertFalse(thread.isAlive(), "the engine waits for a wakeup that never comes");
	}
}
