/*
 * Builds the main window, which mirrors the service's track list as a panel list and turns files
 * dropped onto that list into tracks through the service. The constructor builds the UI first.
 * Then, holding the track list's monitor, it registers a listener and copies the existing tracks
 * into panels, so both steps run together as far as other code locking the list is concerned.
 * Listener callbacks pass panel changes to the Swing event thread with invokeLater, then tell the
 * service the track list changed. updateItemDisplay sets each panel's greying and colour from the
 * track's played, current and errored state.
 */
package net.zenromex.syncrosound;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.zenromex.lib.FileListDropListener;
import net.zenromex.lib.FileTransferHandler;
import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.SimplePanelListItem;
import net.zenromex.syncrosound.track.Track;

public class SyncroSoundWindow extends JFrame {
	private PanelList<Track> trackPanelList;
	private SyncroSoundService syncroSoundService;

	public SyncroSoundWindow(final SyncroSoundService syncroSoundService) throws HeadlessException {
		super("SyncroSound");
		this.syncroSoundService = syncroSoundService;
		// setupUI must run first, because the listener and the copy loop below both use
		// trackPanelList, which it creates.
		setupUI();
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		final EventList<Track> tracks = syncroSoundService.getTracks();
		synchronized(tracks){
			tracks.addEventListListener(new EventListAdapter<Track>(){
				
				@Override
				public void itemAdded(final EventList<? extends Track> sourceList, final Track itemAdded, boolean passively) {
					// Panel changes run later on the event thread, but fireTrackListChanged runs
					// at once on the calling thread, so it can fire before the new panel exists.
					EventQueue.invokeLater(new Runnable() {						
						public void run() {							
							SimplePanelListItem<PanelList<Track>, Track> trackItem = createTrackItem(itemAdded);
							
							trackPanelList.addItem(trackItem);
							updateItemDisplay(trackItem);
							
							trackPanelList.reArrange();							
						}
					});
					syncroSoundService.fireTrackListChanged();
				}
				
				@Override
				public void itemsAdded(EventList<? extends Track> sourceList,final Collection<? extends Track> itemsAdded, boolean passively) {
					EventQueue.invokeLater(new Runnable() {						
						public void run() {									
							for(Track itemAdded : itemsAdded){
								SimplePanelListItem<PanelList<Track>,Track> trackItem = createTrackItem(itemAdded);
								
								trackPanelList.addItem(trackItem);
								updateItemDisplay(trackItem);
							}
							
							trackPanelList.reArrange();								
						}
					});
					syncroSoundService.fireTrackListChanged();
				}
				
				@Override
				public void itemRemoved(EventList<? extends Track> sourceList,final Track itemRemoved, boolean passively) {
					EventQueue.invokeLater(new Runnable() {						
						public void run() {			
							trackPanelList.removeItem(itemRemoved);
							trackPanelList.reArrange();	
						}
					});
					
					syncroSoundService.fireTrackListChanged();
				}
				
				
				@Override
				public void itemsRemoved(EventList<? extends Track> sourceList,final Collection<? extends Track> itemsRemoved, boolean passively) {
					EventQueue.invokeLater(new Runnable() {						
						public void run() {			
							for(Track itemRemoved : itemsRemoved){
								trackPanelList.removeItem(itemRemoved);
							}
							trackPanelList.reArrange();	
						}
					});
					
					syncroSoundService.fireTrackListChanged();		
				}
				
				
				// Unlike the other callbacks, this one calls reArrange directly on whichever
				// thread fired the event.
				@Override
				public void itemSortUpdated(EventList<? extends Track> sourceList, Track itemUpdated) {
					trackPanelList.reArrange();
				}
				
				@Override
				public void itemDisplayUpdated(EventList<? extends Track> sourceList, final Track itemUpdated) {
					EventQueue.invokeLater(new Runnable() {						
						public void run() {			
							
							// findItem can return null, for example when this queued update runs
							// after the track's panel was already removed.
							PanelListItem item = trackPanelList.findItem(itemUpdated);	
							
							if(item != null){
								updateItemDisplay(item);
							}
						}
					});
				}
			});
			
			// This copy runs on the constructor's thread while the lock is held, so it does not go
			// through invokeLater.
			for(Track track : tracks){
				SimplePanelListItem<PanelList<Track>,Track> trackItem = createTrackItem(track);
				
				trackPanelList.addItem(trackItem);
				updateItemDisplay(trackItem);
			}
			
		}
		// Fired once after the initial fill, outside the lock, so listeners see the starting list.
		syncroSoundService.fireTrackListChanged();
		trackPanelList.reArrange();
	}
	
	/**
	 * Colour precedence follows from the order of the steps: the current track is darker green,
	 * others use the default (null), and an errored track is set to red last. For example, a
	 * current track that errored shows red.
	 */
	private void updateItemDisplay(PanelListItem item) {
		Track track = (Track) item.getItemData();
		
		item.setGreyedOut(track.isPlayed());
		
		Track currentTrack = syncroSoundService.getCurrentTrack();
		// With no current track, no item is highlighted.
		boolean isCurrent = currentTrack == null ? false : currentTrack.equals(track);	
		
		item.setForeground(isCurrent ? Color.green.darker() : null);
			
		if(syncroSoundService.wasTrackErrored(track)){
			item.setForeground(Color.red);
		}
	}
	

	private SimplePanelListItem<PanelList<Track>,Track> createTrackItem(Track itemAdded) {
		SimplePanelListItem<PanelList<Track>,Track> item = new SimplePanelListItem<PanelList<Track>,Track>(trackPanelList,itemAdded);
		item.setLabel(itemAdded.getTitle());
		
		return item;
	}

	private void setupUI() {
		setLayout(new GridBagLayout());
		
		trackPanelList = new PanelList<Track>();

		FileTransferHandler transferHandler = new FileTransferHandler(new FileListDropListener() {
			@Override
			public void filesDropped(List<File> filesDropped) {
				// Each file becomes its own track. An IOException for one file is printed, and the
				// remaining files are still processed.
				for(File file : filesDropped){
					try {
						syncroSoundService.createTrack(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		transferHandler.setEnabled(true);
		
		trackPanelList.setTransferHandler(transferHandler);		
		
		JPanel noItemsContainer = trackPanelList.getNoItemsContainer();
		
		JLabel dropLabel = new JLabel("<html><font color=gray><b>Drop tracks here</b></font></html>");		
		noItemsContainer.setLayout(new GridBagLayout());
		// Weights of 1.0 with fill NONE keep the label at its natural size, centred in the
		// container.
		noItemsContainer.add(dropLabel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));		
		
		// Weights of 1.0 and fill BOTH make the panel list take up the whole frame.
		add(trackPanelList, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
		setSize(500,400);
		
	}
	
	public SyncroSoundService getService(){
		return syncroSoundService;
	}
}
