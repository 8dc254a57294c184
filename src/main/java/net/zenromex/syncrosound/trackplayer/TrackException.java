/*
 * Checked exception that carries a message together with the Track it concerns, which callers can
 * read back through getTrack.
 */
package net.zenromex.syncrosound.trackplayer;

import net.zenromex.syncrosound.track.Track;

public class TrackException extends Exception {
  private Track track;

  public TrackException(String s, Track track) {
    super(s);
    this.track = track;
  }

  public Track getTrack() {
    return track;
  }
}
