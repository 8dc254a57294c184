/*
 * Asks for a track's data by UID. When run, it looks up the track and its file in the service and
 * passes both back to the sender as a TrackDataResponse.
 */
package net.zenromex.syncrosound.peerrunnables;

import java.io.IOException;
import java.rmi.server.UID;

import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.syncrosound.SyncroSoundService;
import net.zenromex.syncrosound.track.Track;

public class TrackDataRequest extends PeerRunnable<SyncroSoundService> {
  /**
   * Only the track's UID is kept, not the whole Track.
   */
  private UID trackId;

  public TrackDataRequest(Track track) {
    trackId = track.getId();
  }

  @Override
  public void run() {
    try {
      getSender().runPeerRunnable(new TrackDataResponse(service.getTrack(trackId), service.getTrackFile(trackId)));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
