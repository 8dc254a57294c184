package net.zenromex.syncrosound.track;

import java.io.File;
import java.io.Serializable;
import java.rmi.server.UID;

import net.zenromex.lib.service.PeerInfo;

/**
 * A piece of music. All distributed over the network.
 * Generally these are only the attributes about the track. The mechanism for
 * downloading the actual file associated with this is outside the scope of the class.
 */
public class Track implements Serializable, Comparable<Track> {
  private UID id;
  private long length;

  /** Title of the track. Set to the name of the file */
  private String title;
  private String fileName;

  /** The user who created this track */
  private PeerInfo creator;

  /** For sorting tracks - tracks will be sorted by which track precedes them */
  private UID previousTrack;

  /** Used by compareTo for ordering tracks */
  private int sortOrder = 0;
  private boolean played;

  public Track(PeerInfo creator, File trackFile, Track previousTrack) {
    id = new UID();
    this.creator = creator;
    this.fileName = trackFile.getName();
    if (previousTrack != null) this.previousTrack = previousTrack.id;
    this.title = trackFile.getName();
    this.length = trackFile.length();
    played = false;
  }

  public String getTitle() {
    return title;
  }

  public PeerInfo getCreator() {
    return creator;
  }

  @Override
  public String toString() {
    return this.title;
  }

  @Override
  public int compareTo(Track o) {
    return Integer.valueOf(this.sortOrder).compareTo(o.sortOrder);
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public UID getId() {
    return id;
  }

  public UID getPreviousTrack() {
    return previousTrack;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public String getFileName() {
    return fileName;
  }

  public long getLength() {
    return length;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public boolean isPlayed() {
    return played;
  }

  public void setPlayed(boolean played) {
    this.played = played;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Track track = (Track) o;

    if (!id.equals(track.id)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  public void setPreviousTrack(UID previousTrack) {
    this.previousTrack = previousTrack;
  }
}
