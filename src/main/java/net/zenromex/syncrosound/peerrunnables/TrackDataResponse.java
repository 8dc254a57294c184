/*
 * Reads a track's file into memory when constructed and, when run, hands the bytes with the
 * track's id to the service's loader engine as ready data.
 */
package net.zenromex.syncrosound.peerrunnables;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;

import net.zenromex.lib.Util;
import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.syncrosound.SyncroSoundService;
import net.zenromex.syncrosound.track.Track;

public class TrackDataResponse extends PeerRunnable<SyncroSoundService> {
  private UID trackId;
  private byte[] fileContents;

  public TrackDataResponse(Track track, File trackFile) throws IOException {
    trackId = track.getId();
    // The whole file is read here, so a read failure throws before any response object exists.
    fileContents = Util.readFile(trackFile);
  }

  @Override
  public void run() {
    service.getLoaderEngine().trackDataReady(trackId, fileContents);
  }
}
