package net.zenromex.syncrosound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.syncrosound.track.Track;

/**
 * SyncroSound as a user runs it: tracks dropped on its window play one after the other on the sound device stand-in.
 */
public class SyncroSoundPlaybackTest {
	@Test
	public void droppedTracksPlayInOrderAndAnUnplayableOneIsMarked() throws Exception {
		SyncroSoundWindow window = SyncroSoundTestUtil.start();
		SyncroSoundService service = window.getService();
		File first = SyncroSoundTestUtil.copyTrack("first.mp3", new File("target"));
		File second = SyncroSoundTestUtil.copyTrack("second.mp3", new File("target"));
		File notes = SyncroSoundTestUtil.copyTrack("notes.txt", new File("target"));

		SyncroSoundTestUtil.drop(window, first, second, notes);

		List<String> titles = SyncroSoundTestUtil.waitForTitles(window, 3);
		assertEquals(List.of("first.mp3", "second.mp3", "notes.txt"), titles);

		Track firstTrack = service.getTracks().get(0);
		Track secondTrack = service.getTracks().get(1);
		Track notesTrack = service.getTracks().get(2);
		long firstPlayedAt = SyncroSoundTestUtil.waitUntil(() -> firstTrack.isPlayed(), 20000);
		assertFalse(secondTrack.isPlayed(), "the second track ends after the first");
		long secondPlayedAt = SyncroSoundTestUtil.waitUntil(() -> secondTrack.isPlayed(), 20000);
		assertTrue(secondPlayedAt - firstPlayedAt >= 800, "the second track plays in real time: " + (secondPlayedAt - firstPlayedAt) + " ms");

		SyncroSoundTestUtil.waitUntil(() -> service.wasTrackErrored(notesTrack), 20000);
		SyncroSoundTestUtil.waitUntil(() -> Color.red.equals(SyncroSoundTestUtil.item(window, notesTrack).getCustomForegroundColor()), 5000);
		SyncroSoundTestUtil.waitUntil(() -> SyncroSoundTestUtil.item(window, firstTrack).isGreyedOut()
				&& SyncroSoundTestUtil.item(window, secondTrack).isGreyedOut(), 5000);
	}
}
