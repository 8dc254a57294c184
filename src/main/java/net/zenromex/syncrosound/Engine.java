/*
 * Base for a worker loop run on its own thread: subclasses implement runEngine and call await when
 * out of work, while other threads call wakeup or shutDown to let the loop continue. The
 * collections a subclass works on are fetched from the service in the constructor. run prints any
 * exception and always tells the service the engine has stopped.
 */
package net.zenromex.syncrosound;

import java.io.File;
import java.util.Map;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.io.ByteBufferFileInputStream;
import net.zenromex.syncrosound.track.Track;

public abstract class Engine implements Runnable, EngineListener {
  protected volatile boolean shutDown = false;
  protected SyncroSoundService service;
  private final Object lock = new Object();
  /**
   * Remembers a wakeup that arrives while the loop is busy, so the next await returns at once
   * instead of missing it.
   */
  private boolean shouldRun = false;
  protected final EventList<Track> tracks;
  protected final Map<Track, ByteBufferFileInputStream> rawTracks;
  protected final Map<Track, File> trackFiles;

  public Engine(SyncroSoundService syncroSoundService) {
    service = syncroSoundService;
    tracks = service.getTracks();
    trackFiles = service.getTrackFiles();
    rawTracks = service.getRawTracks();
  }

  public void shutDown() {
    synchronized (lock) {
      shutDown = true;
      lock.notify();
    }
  }

  @Override
  public void run() {
    try {
      runEngine();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      service.engineShutDown();
    }
  }

  /**
   * Executes the engine. Make certain to call await if you have no more
   * work to process.
   */
  protected abstract void runEngine() throws InterruptedException;


  public void wakeup() {
    synchronized (lock) {
      shouldRun = true;
      lock.notify();
    }
  }

  protected void await() throws InterruptedException {
    synchronized (lock) {
      if (!shouldRun && !shutDown) // a shutDown called since the engine last looked wakes it no more
        lock.wait();
      // Clearing the flag consumes the wakeup, so the following await blocks again.
      shouldRun = false;
    }
  }

  @Override
  public void currentTrackChanged(Track oldTrack, Track newTrack) {
  }

  @Override
  public void trackListChanged() {
  }

  @Override
  public void trackLoaded(Track loadedTrack) {
  }
}
