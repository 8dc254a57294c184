/*
 * Builds a frame for trying out the PanelList widget by hand: one button adds ten ordinary items,
 * the other adds one item carrying a plain sub-item, four message sub-items and a progress bar.
 * Two groupers split the list by whether an item's data text contains "Special", and since their
 * predicates are exact opposites each item matches exactly one of them. Each button handler adds
 * all its items first and calls reArrange once at the end.
 */
package net.zenromex.lib.tests;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import net.zenromex.lib.Message;
import net.zenromex.lib.MessageType;
import net.zenromex.lib.Predicate;
import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.panellist.MessageSubItem;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.PanelListSubItem;
import net.zenromex.lib.swing.panellist.ProgressBarSubItem;
import net.zenromex.lib.swing.panellist.SimplePanelListItem;
import net.zenromex.lib.swing.panellist.SimplePanelListItemGrouper;

public class PanelListTest extends JFrame {
	private PanelList panelList;

	public PanelListTest() throws HeadlessException {
		super("PanelList test");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(500, 500);
		setLayout(new FlowLayout());
		panelList = new PanelList<>();

		JButton populateButton = new JButton("populate");
		populateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each press adds ten more items named Test Item 1 to Test Item 10, so pressing
				// twice gives repeated names.
				for(int x = 1; x <= 10; x++){
					SimplePanelListItem<PanelList, String> listItem = new SimplePanelListItem<>(panelList, "Test Item "+ x);
					panelList.addItem(listItem);
				}
				panelList.reArrange();
			}
		});
		JButton addButton = new JButton("add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SimplePanelListItem<PanelList, String> item = new SimplePanelListItem<>(panelList, "Special Item");
				item.setSubLabel("sub label");
				item.add(new PanelListSubItem(item, "SubItem"));
				// One message sub-item per message type, warning, error, question and information,
				// all with the same title and text.
				item.add(new MessageSubItem(item, new Message(MessageType.WARNING, "message title", "message"), true));
				item.add(new MessageSubItem(item, new Message(MessageType.ERROR, "message title", "message"), true));
				item.add(new MessageSubItem(item, new Message(MessageType.QUESTION, "message title", "message"), true));
				item.add(new MessageSubItem(item, new Message(MessageType.INFORMATION, "message title", "message"), true));
				// The progress sub-item gets its value set before it is attached to the item.
				ProgressBarSubItem progressBarSubItem = new ProgressBarSubItem(item, 20);
				progressBarSubItem.updateValue(0.5f);
				item.add(progressBarSubItem);
				panelList.addItem(item);
				panelList.reArrange();
			}
		});
		panelList.addGrouper(new SimplePanelListItemGrouper(panelList, "Normal items",
				new Predicate<PanelListItem>() {
					@Override
					public boolean belongs(PanelListItem obj) {
						// Items whose data text lacks "Special", such as Test Item 3, land in this
						// group; the item built by the add button fails here and passes the next
						// predicate instead.
						return !obj.getItemData().toString().contains("Special");
					}
				}));
		panelList.addGrouper(new SimplePanelListItemGrouper(panelList, "Special items",
				new Predicate<PanelListItem>() {
					@Override
					public boolean belongs(PanelListItem obj) {
						return obj.getItemData().toString().contains("Special");
					}
				}));

		add(populateButton);
		add(addButton);
		panelList.setPreferredSize(new Dimension(400,500));
		add(panelList);
		setVisible(true);
	}
	public static void main(String[] args) {
		SwingUtil.configureSwing();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new PanelListTest();
			}
		});
	}
}
