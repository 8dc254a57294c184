package net.zenromex.syncrosound.peerrunnables;

import java.rmi.server.UID;

import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.syncrosound.SyncroSoundService;

/**
 * Sent over the wire to announce that track playback has completed
 */
public class TrackPlaybackCompletedNotification extends PeerRunnable<SyncroSoundService> {
  private UID trackId;

  public TrackPlaybackCompletedNotification(UID trackId) { this.trackId = trackId; }

  @Override
  public void run() {
    service.trackCompleted(trackId);
  }
}
