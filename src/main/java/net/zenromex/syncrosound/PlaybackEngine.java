package net.zenromex.syncrosound;

import net.zenromex.syncrosound.track.Track;
import net.zenromex.syncrosound.trackplayer.MP3TrackPlayer;
import net.zenromex.syncrosound.trackplayer.TrackException;
import net.zenromex.syncrosound.trackplayer.TrackPlayer;

/**
 * Plays the service's current track. A local track is marked complete when it finishes; in peer
 * mode, requested positions are applied through playFromMili.
 */
public class PlaybackEngine extends Engine {
	public static final int UNKNOWN = -1;
	public static final int UNSTABLE_POSITION = -2;
	private TrackPlayer trackPlayer;
	private boolean isLocalTrack;
	/**
	 * UNKNOWN means no seek is pending. Other threads write this, so it is volatile, and it is
	 * reset once applied.
	 */
	private volatile long newPosition = UNKNOWN;

	public PlaybackEngine(SyncroSoundService syncroSoundService) {
		super(syncroSoundService);
	}

	@Override
	public void runEngine() throws InterruptedException {
		while (!shutDown) {
			try {
				Track track = service.getCurrentTrack();

				if (needToSwitchPlayers(track)) {
					stopAndReset();

					// With no file or raw data yet, the player stays null and the loop waits until
					// trackLoaded wakes it.
					if (service.getTrackFile(track) != null && service.getRawTrack(track) != null) {
						if (service.getTrackFile(track).getName().toUpperCase().endsWith(".MP3")) {
							trackPlayer = new MP3TrackPlayer(this, track);
						} else {
							trackPlayer = null;
							service.exception(new TrackException("No suitable player found for '" + track.getTitle(), track));
							// An unsupported format is reported and marked complete so playback
							// can move past it.
							service.trackCompleted(track.getId());
						}
					} else {
						trackPlayer = null;
					}

					if (trackPlayer != null) {
						isLocalTrack = service.isLocalTrack(trackPlayer.getTrack());
						trackPlayer.setByteBufferFileInputStream(service.getRawTrack(trackPlayer.getTrack()));
						trackPlayer.loadTrack();
					}
				}

				if (trackPlayer != null) {
					if (isLocalTrack && trackPlayer.isFinished()) // Local playback is finished ? mark as complete
						service.trackCompleted(trackPlayer.getTrack().getId());
					else if (trackPlayer.canContinuePlaying()) { // already playing
						if (!isLocalTrack && newPosition != UNKNOWN) { // Adjust position if in peer mode & new position requested
							trackPlayer.playFromMili(newPosition, true);
							newPosition = UNKNOWN;
						} else // Continue playback normally
							trackPlayer.continuePlaying();
					} else { // Initiate playback
						trackPlayer.playFromMili(0, (!isLocalTrack)); // second argument is true in peer mode
					}

					// While a player exists the loop polls every 10 ms instead of waiting on the
					// lock.
					Thread.sleep(10);
				} else {
					await();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				stopAndReset();
			}
		}

		if (trackPlayer != null) {
			trackPlayer.stop();
		}
	}

	private void stopAndReset() {
		if (trackPlayer != null)
			trackPlayer.stop();
		newPosition = UNKNOWN;
	}

	private boolean needToSwitchPlayers(Track currentTrack) {
		// Compares by identity: a switch happens when the current Track is a different instance,
		// or becomes null.
		return (trackPlayer == null && currentTrack != null) || (trackPlayer != null && trackPlayer.getTrack() != currentTrack);
	}

	public long getCurrentTime() {
		return trackPlayer != null ? trackPlayer.getCurrentTime() : 0;
	}

	public void changePlaybackPosition(long updatedTime) {
		newPosition = updatedTime;
	}

	@Override
	public void currentTrackChanged(Track oldTrack, Track newTrack) {
		wakeup();
	}

	@Override
	public void trackLoaded(Track loadedTrack) {
		wakeup();
	}
}
