/*
 * Copies a bundled MP3 into a temporary folder, loads it through MP3TrackPlayer, then checks the
 * decoded format, sample count and byte length.
 */
package net.zenromex.syncrosound.trackplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenromex.lib.io.ByteBufferFileInputStream;
import net.zenromex.syncrosound.SyncroSoundTestUtil;

/**
 * A decoded track holds each frame's own samples: first.mp3 is 30 mono MPEG-2 frames of 576 samples at 16 kHz.
 */
public class MP3TrackPlayerTest {
	@Test
	public void aMonoLowRateTrackDecodesToItsFramesSamplesOnly(@TempDir File folder) throws Exception {
		// Both constructor arguments are null; the test relies only on the stream set next.
		MP3TrackPlayer player = new MP3TrackPlayer(null, null);
		player.setByteBufferFileInputStream(new ByteBufferFileInputStream(SyncroSoundTestUtil.copyTrack("first.mp3", folder)));
		// loadTrack reads from the stream set above, so it must follow that call.
		player.loadTrack();

		assertEquals(16000, player.format.getSampleRate());
		assertEquals(1, player.format.getChannels());
		assertEquals(30 * 576, player.totalSamples);
		// Two bytes per mono sample: 17280 samples give 34560 bytes.
		assertEquals(30 * 576 * 2, player.decodedBytes.length);
	}
}
