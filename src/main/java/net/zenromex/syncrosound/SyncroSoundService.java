/*
 * Keeps a shared, observable list of tracks contributed by peers and runs three engine threads
 * (playback, loading, playlist), which are started in the constructor. Local files become tracks
 * through createTrack, each linked to the track that was last in the list, and are announced to
 * peers. When a peer leaves, the tracks it created are removed after the surviving tracks'
 * previous-track links are re-pointed past them. While a locally created track is current, a timer
 * broadcasts the playback position, and peers that receive it seek their playback engine. Most
 * reads and writes of the list synchronize on the list itself. On shutdown the engines are
 * stopped, and the service waits up to one second for three engineShutDown calls.
 */
package net.zenromex.syncrosound;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.zenromex.lib.Util;
import net.zenromex.lib.collections.EventArrayList;
import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.io.ByteBufferFileInputStream;
import net.zenromex.lib.service.MessageListener;
import net.zenromex.lib.service.Peer;
import net.zenromex.lib.service.PeerMessage;
import net.zenromex.lib.service.Service;
import net.zenromex.lib.service.ServiceAdapter;
import net.zenromex.syncrosound.peerrunnables.TrackCreatedNotification;
import net.zenromex.syncrosound.peerrunnables.TrackListNotification;
import net.zenromex.syncrosound.peerrunnables.TrackPlaybackCompletedNotification;
import net.zenromex.syncrosound.track.Track;
import net.zenromex.syncrosound.trackplayer.TrackException;

public class SyncroSoundService extends Service implements EngineListener {

	/**
	 * Type tag for position messages: one tag byte followed by an 8-byte long in ByteBuffer's
	 * default big-endian order, nine bytes in all.
	 */
	public static final byte TIME_UPDATE = 0;
	/**
	 * Holds the tracks in playback order; it is also the lock that the synchronized blocks below
	 * use.
	 */
	private final EventList<Track> tracks = new EventArrayList<Track>();

	private Map<Track, ByteBufferFileInputStream> rawTracks = Collections.synchronizedMap(new HashMap<Track, ByteBufferFileInputStream>());
	private Map<Track,File> trackFiles = Collections.synchronizedMap(new HashMap<Track,File>());
	/**
	 * Filled from serviceEncounteredException under the tracks lock.
	 */
	private Set<Track> erroredTracks = new HashSet<Track>();
	
	private ThreadGroup engineThreadGroup = new ThreadGroup("Engines");
	
	private PlaybackEngine playbackEngine;
	private LoaderEngine loaderEngine;
	private PlaylistEngine playlistEngine;
	private Collection<EngineListener> engineListeners = new ArrayList<EngineListener>(4);
	/**
	 * Counted down once per engineShutDown call; the count of three matches the three engines
	 * started below.
	 */
	private CountDownLatch latch = new CountDownLatch(3);
	
	private Timer timer = new Timer("PingTimer");
	private TimerTask pinger;
	
	public SyncroSoundService()
	{
		super("SyncroSound");
		engineThreadGroup.setDaemon(false);
		playbackEngine = new PlaybackEngine(this);
		loaderEngine = new LoaderEngine(this);
		playlistEngine = new PlaylistEngine(this);

		// The engines start running before init is called, and startEngine registers each one as
		// an engine listener.
		startEngine(playbackEngine);
		startEngine(loaderEngine);
		startEngine(playlistEngine);
		
		// The service registers after the three engines, so the fire methods notify it last.
		engineListeners.add(this);

		// Sent when a peer wants to update our playback position
		addMessageListener(new MessageListener(){
			@Override
			public void messageReceived(PeerMessage message) {
				// Layout written by the pinger in startBroadcast: the type byte at offset 0, then
				// the position as a long.
				ByteBuffer buffer = ByteBuffer.wrap(message.getMessage());
				
				// Get the message type
				byte messageType = buffer.get();
				
				// Any type other than TIME_UPDATE is read and ignored.
				switch(messageType){
					case TIME_UPDATE:
						long newTime = buffer.getLong();
						playbackEngine.changePlaybackPosition(newTime);
						break;
				}				
			}			
		});
		
		addServiceListener(new ServiceAdapter() {
			
			@Override
			public void serviceShuttingDown(Service source) {
				playbackEngine.shutDown();
				loaderEngine.shutDown();
				playlistEngine.shutDown();
				
				try {
					// Returns after at most one second, even if fewer than three engines have
					// reported.
					latch.await(1,TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}					
			}
			
			@Override
			public void serviceEncounteredException(Service source, Exception ex) {
				// Only TrackException is handled: the track is remembered as errored and an update
				// event is fired so listeners can show it.
				if(ex instanceof TrackException){
					synchronized(tracks){
						Track track = ((TrackException)ex).getTrack();
						erroredTracks.add(track);
						tracks.fireItemUpdated(track);
					}
				}
				
			}
		});
	}
		
	private Thread startEngine(final Engine engine) {
		Thread thread = new Thread(engineThreadGroup, engine,engine.getClass().toString());
		thread.start();
		
		// Make sure that the engine keeps on listening for events
		engineListeners.add(engine);
		return thread;
	}
	
	public void init(){
		// A joining peer receives only the tracks this peer created; a departing peer's own tracks
		// are dropped.
		peerList.addEventListListener(new EventListAdapter<Peer>() {
			@Override
			public void itemAdded(EventList<? extends Peer> sourceList,
					Peer itemAdded,boolean passively) {
					
					synchronized(tracks){	
						// Send our local tracks to the new peer
						List<Track> localTracks = new ArrayList<Track>();
						for(Track track : SyncroSoundService.this.tracks){
							if(SyncroSoundService.this.isLocalTrack(track)){
								localTracks.add(track);
							}
						}
						itemAdded.runPeerRunnable(new TrackListNotification(localTracks));
					}
			}
			
			@Override
			public void itemRemoved(EventList<? extends Peer> sourceList,
					Peer itemRemoved,boolean passively) {
					synchronized(tracks){
						// Remove the tracks they owned
						List<Track> tracksToRemove = SyncroSoundService.this.getTracksOwnedByPeer(itemRemoved);
						// Must run before removeAll, because collapseTrack looks up dead tracks
						// through getTrack, which only finds tracks still in the list.
						collapsePreviousTracks(tracksToRemove);
						tracks.removeAll(tracksToRemove);
					}
			}			
		});
	}
	
	/**
	 * Example: with A, then B whose previous is A, then C whose previous is B, removing B sets C's
	 * previous to A.
	 */
	private void collapsePreviousTracks(List<Track> tracksToRemove) {
		Collection<UID> deadTrackIds = new ArrayList<UID>(tracksToRemove.size());
		for(Track t : tracksToRemove){			
			deadTrackIds.add(t.getId());
		}
		
		// Dead tracks are iterated too, so their own links are also rewritten before they are
		// removed.
		for(Track track : tracks){
			collapseTrack(track,deadTrackIds);		
		}
	}

	/**
	 * The recursion repeats while the new previous is also dead. A run of consecutive dead tracks
	 * is therefore skipped in one pass, ending at the earliest dead track's previous.
	 */
	private void collapseTrack(Track track,Collection<UID> deadTrackIds) {
		// If our previous track is about to be removed
		if(deadTrackIds.contains(track.getPreviousTrack())){
			
			// Inform this track that the previous of it's previous is now it's previous. 
			track.setPreviousTrack(getTrack(track.getPreviousTrack()).getPreviousTrack());
			
			// Do it again while this is the case
			collapseTrack(track, deadTrackIds);			
		}
		
	}

	private List<Track> getTracksOwnedByPeer(Peer owner) {
		List<Track> result = new ArrayList<Track>();		
		for(Track track: tracks){
			// Ownership is decided by equality between the track's creator and the peer's info.
			if(track.getCreator().equals(owner.getPeerInfo())){
				result.add(track);				
			}
		}		
		return result;
	}

	public EventList<Track> getTracks() {
		return tracks;
	}
	
	/**
	 * The new track's previous is the current last track, or null when the list is empty. Engines
	 * get trackLoaded and then trackListChanged, and after that every peer is sent the new track.
	 */
	public void createTrack(File file) throws IOException {
		synchronized(tracks){
			Track previousTrack = null;
			if(tracks.size() > 0){
				previousTrack = tracks.get(tracks.size() - 1);
			}
			Track track = new Track(this.getLocalPeer().getPeerInfo(),file,previousTrack);
			// If opening the stream throws IOException, no map or list has been changed yet.
			ByteBufferFileInputStream byteBufferFileInputStream = new ByteBufferFileInputStream(file);
			
			trackFiles.put(track,file);
			tracks.add(track);
			rawTracks.put(track, byteBufferFileInputStream);
		
			fireTrackLoaded(track);
			fireTrackListChanged();
			
			getPeerList().runPeerRunnable(new TrackCreatedNotification(track));
		}
	}

	public boolean isLocalTrack(Track track) {
		// Null-safe, so currentTrackChanged can pass a missing old or new track.
		return track != null && track.getCreator().equals(getLocalPeer().getPeerInfo());
	}

	/**
	 * Safe to call when nothing is broadcasting; it only cancels an existing pinger.
	 */
	public void endBroadcast() {
		if(pinger != null){
			pinger.cancel();
		}
		pinger = null;
		
	}

	private void startBroadcast() {
		
		// At most one pinger runs at a time; a second start is a no-op.
		if(pinger != null){
			return;
		}
		
		pinger = new TimerTask() {
			// One buffer, reused on every run: 1 type byte plus 8 bytes for the long.
			ByteBuffer buffer = ByteBuffer.allocate(9);
			
			@Override
			public void run() {
				// Indicate the message type
				buffer.rewind();
				buffer.put(TIME_UPDATE);
				
				// Compute the current playback position using the local playback engine
				long currentTime = playbackEngine.getCurrentTime();			
				// The long view begins at position 1, after the type byte, so it fills bytes 1 to
				// 8 and the full 9-byte array is sent.
				buffer.asLongBuffer().put(currentTime);
				
				broadcastMessage(buffer.array());
			}
		};
		// The first run is immediate, then it repeats every Util.HALF_A_SECOND.
		timer.schedule(pinger,0L,Util.HALF_A_SECOND);		
	}
	
	/**
	 * Linear scan using equals on ids; returns null when no track matches.
	 */
	public Track getTrack(UID trackId){
		synchronized(tracks){
			for(Track track : tracks){
				if(track.getId().equals(trackId)){
					return track;					
				}
			}
		}
		return null;
	}

	/**
	 * trackId must name a track in the list. Only the creator's service tells peers that playback
	 * completed.
	 */
	public void trackCompleted(UID trackId) {
		synchronized(tracks){
			Track track = getTrack(trackId);
			track.setPlayed(true);
			tracks.fireItemUpdated(track);
			
			if(isLocalTrack(track)){
				getPeerList().runPeerRunnable(new TrackPlaybackCompletedNotification(trackId));
			}
			
			playlistEngine.notifyIfCurrentTrackChanged(); 
		}
		
	}

	public File getTrackFile(UID trackId) {
		return trackFiles.get(getTrack(trackId));
	}
	
	public File getTrackFile(Track track){
		return trackFiles.get(track);
	}

	public ByteBufferFileInputStream getRawTrack(Track track) {
		return rawTracks.get(track);
	}

	@Override
	public void currentTrackChanged(Track oldTrack, Track newTrack) {
		synchronized(tracks){
			if(oldTrack != null){
				tracks.fireItemUpdated(oldTrack);
			}
			
			if(newTrack != null){
				tracks.fireItemUpdated(newTrack);
			}

			if(isLocalTrack(oldTrack) && !isLocalTrack(newTrack)){
				endBroadcast();
			}else if(isLocalTrack(newTrack)){
				startBroadcast();
			}
			
		}
	}
	
	@Override
	public void trackListChanged() {}

	@Override
	public void trackLoaded(Track loadedTrack) {}

	public boolean wasTrackErrored(Track track) {
		return erroredTracks.contains(track);
	}

	public LoaderEngine getLoaderEngine() {
		return loaderEngine;
	}

	public Map<Track, File> getTrackFiles() {
		return trackFiles;
	}

	/**
	 * Each call counts the shutdown latch down by one.
	 */
	public void engineShutDown() {
		latch.countDown();		
	}

	public Map<Track, ByteBufferFileInputStream> getRawTracks() {
		return rawTracks;
	}
	
	/**
	 * Listeners are called in registration order: the three engines, then this service.
	 */
	public void fireCurrentTrackChanged(Track oldTrack,Track newTrack){		
		System.out.println("Current track changed: " + oldTrack + " to " + newTrack);
		for(EngineListener engineListener : engineListeners){
			engineListener.currentTrackChanged(oldTrack, newTrack);
		}
	}

	public void fireTrackListChanged() {	
		System.out.println("TrackListChanged");
		for(EngineListener engineListener : engineListeners){
			engineListener.trackListChanged();
		}
	}

	public void fireTrackLoaded(Track loadedTrack) {
		System.out.println("TrackLoaded: " + loadedTrack.toString());
		for(EngineListener engineListener : engineListeners){
			engineListener.trackLoaded(loadedTrack);
		}
	}

	public Track getCurrentTrack() {		
		return playlistEngine.getCurrentTrack();
	}

	/**
	 * Only the list's own events fire here; no previous-track link is set and trackListChanged is
	 * not fired.
	 */
	public void addTrack(Track track) {
		synchronized(tracks){
			tracks.add(track);
		}
		
	}

	public void addTracks(Collection<Track> localTracks) {
		synchronized(tracks){
			tracks.addAll(localTracks);		
		}
	}
}
