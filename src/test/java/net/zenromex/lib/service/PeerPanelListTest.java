/*
 * Shows a PeerPanelList for a service's peer list in a window, adds and removes peers through the
 * service, and reads the items shown. Swing work runs on the event thread.
 */
package net.zenromex.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The peer list view follows a service's peers.
 */
public class PeerPanelListTest {
	@Test
	public void showsAnItemForEachPeerAndDropsItWhenThePeerIsRemoved() throws Exception {
		Service service = new Service("PeerPanelListTest");
		// A one-element array so the lambda run on the event thread can hand the view back.
		PeerPanelList[] view = new PeerPanelList[1];
		EventQueue.invokeAndWait(() -> {
			view[0] = new PeerPanelList(service.getPeerList());
			JFrame frame = new JFrame("peers");
			frame.add(view[0]);
			frame.setSize(300, 200);
			frame.setVisible(true);
		});
		PeerInfo one = new PeerInfo("one", 1001, List.of(InetAddress.getLoopbackAddress()));
		PeerInfo two = new PeerInfo("two", 1002, List.of(InetAddress.getLoopbackAddress()));
		service.addPeer(one);
		service.addPeer(two);
		// Items appear in the order the peers were added, each named as name:port.
		assertEquals(List.of("one:1001", "two:1002"), shownPeers(view[0]));
		service.removePeer(one);
		assertEquals(List.of("two:1002"), shownPeers(view[0]));
	}

	private static List<String> shownPeers(PeerPanelList view) throws Exception {
		List<String> shown = new ArrayList<>();
		// Three empty round trips through the event queue let updates posted by the list, and any
		// they post in turn, run before the items are read.
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(() -> { });
		}
		EventQueue.invokeAndWait(() -> {
			// Counts only PeerPanelListItem children of the scroll pane's view, skipping any other
			// component there.
			for (Component item : ((Container) view.getScrollPane().getViewport().getView()).getComponents()) {
				if (item instanceof PeerPanelListItem) {
					shown.add(((PeerPanelListItem) item).getItemData().getName());
				}
			}
		});
		return shown;
	}
}
