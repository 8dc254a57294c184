/*
 * Runs a loop while the service is not shut down. Each pass numbers the tracks by following
 * previous-track links outward from tracks that have no predecessor, then sorts the list by
 * Track's natural ordering and reports when the first unplayed track changes. It then waits in
 * await until trackListChanged wakes it.
 */
package net.zenromex.syncrosound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zenromex.lib.Predicate;
import net.zenromex.lib.Util;
import net.zenromex.syncrosound.track.Track;

public class PlaylistEngine extends Engine {
  private Track currentTrack = null;

  public PlaylistEngine(SyncroSoundService service) {
    super(service);
  }

  @Override
  public void runEngine() throws InterruptedException {
    while (!shutDown) {
      synchronized (tracks) {
        int order = 0;
        List<Track> batch = null;

        // Assign sort orders batch by batch, following each track's link to its previous track
        do {
          // The anonymous predicate cannot capture the reassigned batch, so it gets a final copy;
          // an empty copy marks the first pass.
          final List<Track> batchForSearch = batch == null ? new ArrayList<Track>() : new ArrayList<>(batch);
          batch = Util.searchIterable(tracks, new Predicate<Track>() {
            @Override
            public boolean belongs(Track obj) {
              // Example: A has no previous track, and B and C point to A. Pass one returns A
              // (order 0). Pass two returns B and C (orders 1 and 2). Pass three finds nothing,
              // which ends the loop.
              if (batchForSearch.size() == 0) {
                return obj.getPreviousTrack() == null;
              } else {
                for (Track track : batchForSearch) {
                  if (track.getId().equals(obj.getPreviousTrack()))
                    return true;
                }
                return false;
              }
            }
          });

          // Sorting on the id hash code gives tracks that share a predecessor a repeatable order.
          // Equal hashes keep their search order because the sort is stable.
          Collections.sort(batch, new Comparator<Track>() {
            @Override
            public int compare(Track o1, Track o2) {
              return Integer.compare(o1.getId().hashCode(), o2.getId().hashCode());
            }
          });

          // order is not reset between batches, so each generation is numbered after the one
          // before it.
          for (Track track : batch)
            track.setSortOrder(order++);
        } while (batch.size() > 0);

        Collections.sort(tracks);
        notifyIfCurrentTrackChanged();
      }
      await();
    }
  }

  /**
   * Evaluate the list to see if the current track has changed and if it has, post the service.fireCurrentTrackChanged event
   */
  public void notifyIfCurrentTrackChanged() {
    Track newCurrentTrack = getNewCurrentTrack();
    // This is a reference comparison, so the event fires only when a different Track object
    // becomes current, including a change to or from null.
    if (newCurrentTrack != currentTrack) {
      Track oldCurrentTrack = currentTrack;
      currentTrack = newCurrentTrack;
      service.fireCurrentTrackChanged(oldCurrentTrack, currentTrack);
    }
  }

  private Track getNewCurrentTrack() {
    synchronized (tracks) {
      // Holding the lock keeps the list from changing during the scan.
      for (Track track : tracks) {
        // get first not played track
        if (!track.isPlayed()) {
          return track;
        }
      }
    }

    return null;
  }

  public Track getCurrentTrack() {
    return currentTrack;
  }

  @Override
  public void trackListChanged() {
    wakeup();
  }
}
