/*
 * Swing panel list that mirrors a PeerList: the constructor builds one PeerPanelListItem for each
 * peer already in the list, then registers a listener so later additions, removals and sort
 * changes are replayed on the panel. Each change is queued onto the AWT event dispatch thread with
 * EventQueue.invokeLater, so the Swing components are modified only there, whatever thread fires
 * the event. Every change ends with reArrange so the layout matches the new contents.
 */
package net.zenromex.lib.service;

import java.awt.EventQueue;
import java.util.Collection;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListListener;
import net.zenromex.lib.swing.panellist.PanelList;

public class PeerPanelList extends PanelList<Peer> {

	public PeerPanelList(PeerList peerList) {
		for (Peer p : peerList) {
			addItem(new PeerPanelListItem(this, p));
		}
		reArrange();
		peerList.addEventListListener(new EventListListener<Peer>() {
			@Override
			public void itemAdded(final EventList<? extends Peer> sourceList, final Peer itemAdded, boolean passively) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						addItem(new PeerPanelListItem(PeerPanelList.this, itemAdded));
						reArrange();
					}
				});
			}
			@Override
			public void itemsAdded(final EventList<? extends Peer> sourceList, final Collection<? extends Peer> itemsAdded, boolean passively) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						for (Peer peer : itemsAdded) {
							addItem(new PeerPanelListItem(PeerPanelList.this, peer));                            
						}
						reArrange();
					}
				});
			}
			@Override
			public void itemRemoved(final EventList<? extends Peer> sourceList, final Peer itemRemoved, boolean passively) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Removal finds the panel item by its peer through findItem instead of
						// keeping a separate peer-to-item map.
						removeItem(findItem(itemRemoved));
						reArrange();
					}
				});
			}
			@Override
			public void itemsRemoved(final EventList<? extends Peer> sourceList, final Collection<? extends Peer> itemsRemoved, boolean passively) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						for (Peer peer : itemsRemoved) {
							removeItem(findItem(peer));
						}
						reArrange();
					}
				});
			}
			@Override
			public void itemDisplayUpdated(EventList<? extends Peer> sourceList, Peer itemUpdated) {}
			@Override
			public void itemSortUpdated(EventList<? extends Peer> sourceList, Peer itemUpdated) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Nothing is added or removed here; the existing items are only re-laid
						// out in their new sort order.
						reArrange();
					}
				});
			}
		});
	}

}
