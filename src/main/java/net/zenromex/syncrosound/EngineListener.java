/*
 * Callback contract for changes to the current track, the track list and loaded tracks.
 */
package net.zenromex.syncrosound;

import net.zenromex.syncrosound.track.Track;

public interface EngineListener {
	void currentTrackChanged(Track oldTrack, Track newTrack);
	void trackListChanged();
	void trackLoaded(Track loadedTrack);
}
