/*
 * Keeps the next few unplayed tracks ready in memory: tracks already on disk are opened into the
 * raw-track map, and missing ones are requested once from the track's creator peer. Data arriving
 * from a peer is queued by trackDataReady, then written to a download folder by the loop, which
 * runs under the track list's lock each time it is woken. A listener drops queued data and pending
 * requests for removed tracks.
 */
package net.zenromex.syncrosound;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.zenromex.lib.Predicate;
import net.zenromex.lib.Util;
import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.io.ByteBufferFileInputStream;
import net.zenromex.syncrosound.peerrunnables.TrackDataRequest;
import net.zenromex.syncrosound.track.Track;

public class LoaderEngine extends Engine {
  public static final int TRACKS_TO_LOAD = 2;
  /**
   * Tracks already asked for from a peer, so each is requested once until it is removed or its
   * save fails.
   */
  private Set<Track> requestsSent = new HashSet<>();
  /**
   * trackDataReady adds here without the tracks lock while the loop drains it under that lock; the
   * concurrent queue allows both.
   */
  private Collection<Map.Entry<UID, byte[]>> tracksToSave = new ConcurrentLinkedQueue<>();

  public LoaderEngine(SyncroSoundService service) {
    super(service);
  }

  @Override
  public void runEngine() throws InterruptedException {
    tracks.addEventListListener(new EventListAdapter<Track>() {
      @Override
      public void itemRemoved(EventList<? extends Track> sourceList, final Track itemRemoved, boolean isIndirect) {
        synchronized (tracks) {
          tracksToSave.removeAll(Util.searchIterable(tracksToSave,
            new Predicate<Map.Entry<UID, byte[]>>() {
              public boolean belongs(Map.Entry<UID, byte[]> obj) {
                return obj.getKey().equals(itemRemoved.getId());
              }
            }));
          requestsSent.remove(itemRemoved);
        }
      }
    });

    while (!shutDown) {
      synchronized (tracks) {
        // First do any tracks that need saving (do it in here so we aren't going to lock again immediately)
        try {
          for (Map.Entry<UID, byte[]> trackToSave : tracksToSave) {
            saveTrack(trackToSave.getKey(), trackToSave.getValue());
            // Each entry is removed after its save attempt, whether or not the write succeeded.
            tracksToSave.remove(trackToSave);
          }
          final List<Track> tracksThatShouldBeLoaded = new ArrayList<>(TRACKS_TO_LOAD);
          int tracksLoaded = 0;

          // Picks the first TRACKS_TO_LOAD unplayed tracks in list order: with A played and B, C,
          // D unplayed, B and C are chosen and D is left out.
          for (Track track : tracks) {
            // First, determine what tracks need to be loaded/cached
            if (track.isPlayed()) {
              continue;
            }

            tracksThatShouldBeLoaded.add(track);
            if (++tracksLoaded >= TRACKS_TO_LOAD) {
              break;
            }
          }

          // Second, unload tracks that should no longer be loaded/cached
          List<Track> tracksToUnload = new ArrayList<>();
          // Removal happens in a second pass after this iteration ends; in the example, a loaded A
          // or D is dropped.
          for (Track track : rawTracks.keySet()) {
            if (!tracksThatShouldBeLoaded.contains(track)) {
              tracksToUnload.add(track);
            }
          }

          for (Track track : tracksToUnload) {
            rawTracks.remove(track);
          }

          // Third, load/verify all tracks that should be loaded/cached
          for (Track track : tracksThatShouldBeLoaded) {
            if (!rawTracks.containsKey(track)) {
              // A track with a known file is opened into memory and announced as loaded; otherwise
              // its creator peer is asked for the data.
              if (trackFiles.containsKey(track)) {
                rawTracks.put(track, new ByteBufferFileInputStream(trackFiles.get(track)));
                service.fireTrackLoaded(track);
              } else {
                if (!requestsSent.contains(track)) {
                  service.getPeer(track.getCreator()).runPeerRunnable(new TrackDataRequest(track));
                  requestsSent.add(track);
                }
              }
            }
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      await();
    }
  }

  @Override
  public void trackListChanged() {
    wakeup();
  }

  @Override
  public void currentTrackChanged(Track oldTrack, Track newTrack) {
    wakeup();
  }

  public void trackDataReady(UID trackId, byte[] fileContents) {
    tracksToSave.add(new AbstractMap.SimpleEntry<>(trackId, fileContents));
    wakeup();
  }

  /**
   * Runs at the start of a pass under the loop's lock, so the file recorded here is opened into
   * rawTracks later in that same pass if the track is still wanted.
   */
  private void saveTrack(UID trackId, byte[] fileContents) {
    try {
      Track track = service.getTrack(trackId);
      File file = writeTrack(track, fileContents);
      service.getTrackFiles().put(track, file);
      service.fireTrackLoaded(track);
    } catch (IOException e) {
      e.printStackTrace();
      requestsSent.remove(service.getTrack(trackId)); // not saved: ask for it again
    }
  }

  private File writeTrack(Track track, byte[] fileContents) throws IOException {
    File downloadDirectory = new File("downloadedTracks");
    if (!downloadDirectory.exists()) {
      if (!downloadDirectory.mkdir()) {
        throw new IOException("Unable to create download directory");
      }
    }

    File trackFile = new File("downloadedTracks/" + track.getFileName());
    File canonicalDirectory = downloadDirectory.getCanonicalFile();
    File canonicalTrackFile = trackFile.getCanonicalFile();
    // Comparing canonical paths rejects names, such as ones with .. parts, that resolve outside
    // the folder or to the folder itself.
    if (!canonicalTrackFile.toPath().startsWith(canonicalDirectory.toPath())
        || canonicalTrackFile.equals(canonicalDirectory)) {
      throw new IOException("Track file name resolves outside download directory");
    }
    // An existing file whose size differs from the track's length is deleted first; a failed
    // delete is only reported and the write still goes ahead.
    if (trackFile.exists() && trackFile.length() != track.getLength()) {
      if (!trackFile.delete()) {
        System.err.println("Failed to delete overlapping track.");
      }
    }
    Util.writeFile(trackFile, fileContents);
    return trackFile;
  }
}
