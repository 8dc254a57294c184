/*
 * Shows one Peer as a row in a panel list, with a coloured connection-status dot, a badge for
 * whether a peer runnable was last sent or received, and the peer's name. A listener added to the
 * peer in the constructor updates these badges as peer events arrive. Each paint copies the item
 * UI's foreground and font onto the name label.
 */
package net.zenromex.lib.service;

import java.awt.Dimension;
import java.awt.Graphics;

import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.pics.LibPics;
import net.zenromex.lib.swing.panellist.Alignment;
import net.zenromex.lib.swing.panellist.Badge;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.SelectableLabel;
import net.zenromex.lib.swing.panellist.ui.PanelListItemUI;

/**
 * Uses a PeerPanelList...
 */
public class PeerPanelListItem extends PanelListItem<PanelList<Peer>, Peer> {
	/**
	 * The image sets are static, so all items share them and they are looked up once per class.
	 */
	private static final ImageSet INPUT = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.INPUT);
	private static final ImageSet OUTPUT = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.OUTPUT);

	private static final ImageSet CONNECTED = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.GREEN_DOT);
	private static final ImageSet CONNECTING = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.YELLOW_DOT);
	private static final ImageSet DISCONNECTED = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.RED_DOT);
	
	/**
	 * The status dot is 16 by 16 pixels and the direction badge is 14 by 14.
	 */
	private Badge connectionStatus = new Badge(new Dimension(16,16));
	private Badge peerRunnableDirection = new Badge(new Dimension(14,14));
	
	/**
	 * Simple text for rendering...
	 */
	private SelectableLabel label = new SelectableLabel();

	public PeerPanelListItem(PeerPanelList panelList, Peer itemData) {
		super(panelList, itemData);
		// Connection events re-read the peer's status through updatePeerDetails. Runnable events
		// switch the direction badge and repaint.
		itemData.addPeerListener(new PeerListener() {
			
			public void sentPeerRunnable(Peer peer, PeerRunnable peerRunnable) {
				peerRunnableDirection.setImageSet(OUTPUT);
				// Repaints the whole item so the new direction icon appears at once.
				PeerPanelListItem.this.repaint();
			}
			
			public void receivedPeerRunnable(Peer peer, PeerRunnable peerRunnable) {
				peerRunnableDirection.setImageSet(INPUT);
				PeerPanelListItem.this.repaint();
			}
			
			public void peerLost(Peer peer) {
				updatePeerDetails();
			}
			
			public void openedConnection(Peer peer) {
				updatePeerDetails();
			}
			
			// Message traffic leaves the row unchanged.
			public void messageSent(Peer peer, byte [] message) {
				
			}
			
			public void messageRecieved(Peer peer, PeerMessage message) {
				
			}
			
			public void closedConnection(Peer peer) {
				updatePeerDetails();
			}
		});
		
		// The name is read only here, and nothing in this class sets it again.
		this.label.setText(this.getItemData().getName());
		
		this.add(this.connectionStatus, Alignment.LEFT);
		this.add(this.peerRunnableDirection, Alignment.LEFT);
		this.add(this.label, Alignment.LEFT);
		// Sets the dot for the current status so the row is right before any event arrives. The
		// direction badge gets no image until the first runnable is sent or received.
		this.updatePeerDetails();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The cast requires this item's ui to be a PanelListItemUI. Colours and font are fetched
		// on every paint, so the label follows whatever the UI reports for this item at that
		// moment.
		PanelListItemUI ui = (PanelListItemUI)this.ui;
		this.label.setForeground(ui.getForeground(this));
		this.label.setFont(ui.getFont(this));
		super.paintComponent(g);
	}

	private void updatePeerDetails() {
		switch (this.getItemData().getConnectionStatus()) {
		case DISCONNECTED:
			this.connectionStatus.setImageSet(DISCONNECTED);
			break;
		case CONNECTED:
			this.connectionStatus.setImageSet(CONNECTED);
			break;
		case CONNECTING:
			this.connectionStatus.setImageSet(CONNECTING);
			break;
		// Any other status leaves the dot showing its previous image.
		default:
			break;
		}
	}
}
