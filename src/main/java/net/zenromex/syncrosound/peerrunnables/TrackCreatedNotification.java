package net.zenromex.syncrosound.peerrunnables;

import java.io.IOException;

import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.syncrosound.SyncroSoundService;
import net.zenromex.syncrosound.track.Track;

/**
 * Sent when the peer wants to alert us of a newly created track
 */
public class TrackCreatedNotification extends PeerRunnable<SyncroSoundService> {
  private Track track;

  public TrackCreatedNotification(Track t) throws IOException {
    track = t;
  }

  @Override
  public void run() {
    service.addTrack(track);
  }
}
