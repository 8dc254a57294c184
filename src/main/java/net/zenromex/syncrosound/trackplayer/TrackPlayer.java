/*
 * Abstract base for track playback. It holds the engine, the track, a playback time and an
 * optional byte-buffer stream, while subclasses implement loading, stopping, resuming, seeking and
 * position reporting.
 */
package net.zenromex.syncrosound.trackplayer;

import net.zenromex.lib.io.ByteBufferFileInputStream;
import net.zenromex.syncrosound.Engine;
import net.zenromex.syncrosound.track.Track;

/**
 * Responsible for playing a track back.
 */
public abstract class TrackPlayer {
  private Engine engine;
  private Track track;
  /**
   * Null until setByteBufferFileInputStream is called, so the getter can return null before then.
   */
  private ByteBufferFileInputStream byteBufferFileInputStream;
  private long time;

  public TrackPlayer(Engine engine, Track track) {
    this.engine = engine;
    this.track = track;
    time = 0;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setByteBufferFileInputStream(ByteBufferFileInputStream byteBufferFileInputStream) {
    this.byteBufferFileInputStream = byteBufferFileInputStream;
  }

  public ByteBufferFileInputStream getByteBufferFileInputStream() {
    return byteBufferFileInputStream;
  }

  public Track getTrack() {
    return track;
  }

  public abstract void loadTrack();

  public abstract void stop();

  public abstract void continuePlaying();

  /**
   * Takes a position in milliseconds; how muteUntilGoodSync is honoured is left to each subclass.
   */
  public abstract void playFromMili(long currentTime, boolean muteUntilGoodSync);

  public abstract long getCurrentTime();

  public abstract boolean canContinuePlaying();

  public abstract boolean isFinished();
}
