/*
 * Carries the sender's track collection. When run, it hands the whole collection to the receiving
 * service's addTracks.
 */
package net.zenromex.syncrosound.peerrunnables;

import java.util.Collection;

import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.syncrosound.SyncroSoundService;
import net.zenromex.syncrosound.track.Track;

/**
 * Sent over the wire with the sender's list of tracks
 */
public class TrackListNotification extends PeerRunnable<SyncroSoundService> {
  /**
   * Stored as given, with no copy made here, so later changes to the passed collection are still
   * visible.
   */
  private Collection<Track> localTracks;

  public TrackListNotification(Collection<Track> localTracks) {
    this.localTracks = localTracks;
  }

  @Override
  public void run() {
    service.addTracks(localTracks);
  }
}
