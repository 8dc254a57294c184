/*
 * Drives the PanelListTest window on the Swing event thread as a user would, by clicking its
 * populate and add buttons, dispatching mouse events onto list items and buttons, and painting an
 * item into an offscreen image. Each test builds its own window into the window field, then reads
 * back what the list shows through shownItems. shownItems first lets the event queue drain so that
 * re-arranging posted by the clicks has run. The checks cover items grouped under header items,
 * the special item's sub items and messages, the X button removing its message, shift-click
 * selection across groups and a highlight border that survives repainting.
 */
package net.zenromex.lib.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

import net.zenromex.lib.MessageType;
import net.zenromex.lib.pics.LibPics;
import net.zenromex.lib.swing.panellist.Button;
import net.zenromex.lib.swing.panellist.MessageSubItem;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListGrouperItem;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.PanelListSubItem;
import net.zenromex.lib.swing.panellist.SelectableLabel;
import net.zenromex.lib.swing.panellist.ui.SystemColorPanelListItemWinUI;

/**
 * The PanelListTest window's two buttons, as a user clicks them.
 */
public class PanelListTestWindowTest {
	/**
	 * Set on the event thread by each test and read by click and shownItems.
	 */
	private PanelListTest window;

	@Test
	public void populateAndAddFillTheirGroupsAndTheXButtonRemovesItsMessage() throws Exception {
		// Built through invokeAndWait so the window exists before any click looks for its buttons.
		EventQueue.invokeAndWait(() -> window = new PanelListTest());
		click("populate");
		List<Component> shown = shownItems();
		// The first shown item is the group header, so normal items start at index 1.
		assertEquals("Normal items", ((PanelListGrouperItem) shown.get(0)).getItemData());
		// A TreeSet compares membership only, since the order of the ten items isn't checked.
		Set<String> normalItems = new TreeSet<>();
		for (Component item : shown.subList(1, shown.size())) {
			normalItems.add((String) ((PanelListItem) item).getItemData());
		}
		assertEquals(10, shown.size() - 1);
		assertEquals(Set.of("Test Item 1", "Test Item 2", "Test Item 3", "Test Item 4", "Test Item 5", "Test Item 6",
				"Test Item 7", "Test Item 8", "Test Item 9", "Test Item 10"), normalItems);

		click("add");
		shown = shownItems();
		// After add: header, ten normal items, a second header at 11 and the special item at 12,
		// thirteen in all.
		assertEquals(13, shown.size());
		assertEquals("Special items", ((PanelListGrouperItem) shown.get(11)).getItemData());
		PanelListItem special = (PanelListItem) shown.get(12);
		assertEquals("Special Item", special.getItemData());
		List<MessageSubItem> messages = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		JProgressBar[] progressBar = new JProgressBar[1];
		// The special item's children are read on the event thread, where Swing state belongs.
		EventQueue.invokeAndWait(() -> {
			for (Component child : special.getComponents()) {
				if (child instanceof MessageSubItem) {
					messages.add((MessageSubItem) child);
				} else if (child instanceof PanelListSubItem && "SubItem".equals(((PanelListSubItem) child).getItemData())) {
					labels.add("SubItem");
				} else if (child instanceof SelectableLabel && child.isVisible()) {
					labels.add(((SelectableLabel) child).getText());
				}
				// Looks one level down into each child for the progress bar; a child that isn't a
				// Container gives an empty array.
				for (Component grandChild : child instanceof Container ? ((Container) child).getComponents() : new Component[0]) {
					if (grandChild instanceof JProgressBar) {
						progressBar[0] = (JProgressBar) grandChild;
					}
				}
			}
		});
		assertTrue(labels.containsAll(List.of("sub label", "SubItem")), labels.toString());
		assertEquals(4, messages.size());
		// getPercentComplete is the value over the range as a fraction, so 0.5 is half way.
		assertEquals(0.5, progressBar[0].getPercentComplete(), 0.001);
		// A width above zero shows the bar was laid out as well as added.
		EventQueue.invokeAndWait(() -> assertTrue(progressBar[0].getWidth() > 0, "the progress bar shows"));

		MessageSubItem warning = messages.get(0);
		Button xButton = null;
		Button iButton = null;
		for (Component child : warning.getComponents()) {
			if (child instanceof Button) {
				Button button = (Button) child;
				// Compared with ==, so a button matches only if it holds the very set object
				// LibPics returns for that name.
				if (button.getImageSet() == LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.X_BUTTON)) {
					xButton = button;
				} else if (button.getImageSet() == LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.I_BUTTON)) {
					iButton = button;
				}
			}
		}
		assertTrue(iButton != null, "the message has its i button");
		assertTrue(messageIcon(warning) != null, "the message shows an icon");
		assertSame(MessageType.WARNING.getSmallIcon(), messageIcon(warning));
		// Copied to an effectively final local so the lambda below can use it.
		Button x = xButton;
		EventQueue.invokeAndWait(() -> {
			// Entered, pressed then released at (1,1) with button 1, in the order a real click
			// arrives.
			for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				x.dispatchEvent(new MouseEvent(x, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		// A later event-thread task, so work the click posted before it has already run.
		EventQueue.invokeAndWait(() -> {
			assertTrue(warning.getParent() == null, "the X button removed its message");
			int left = 0;
			for (Component child : special.getComponents()) {
				left += child instanceof MessageSubItem ? 1 : 0;
			}
			// Four messages less the removed one leaves three.
			assertEquals(3, left);
		});
	}

	@Test
	public void aShiftClickSelectsTheItemsBetweenAcrossTheGroups() throws Exception {
		EventQueue.invokeAndWait(() -> window = new PanelListTest());
		click("populate");
		click("add");
		List<Component> shown = shownItems();
		// The list is found as an ancestor of a shown item, since items sit inside its scroll
		// view.
		PanelList<?> list = (PanelList<?>) SwingUtilities.getAncestorOfClass(PanelList.class, shown.get(0));
		EventQueue.invokeAndWait(() -> {
			list.setMultiSelect(true);
			for (Component item : new Component[] { shown.get(1), shown.get(12) }) {
				// Index 1 is clicked plain to anchor the selection; index 12 is clicked with shift
				// to extend it.
				int modifiers = item == shown.get(1) ? 0 : InputEvent.SHIFT_DOWN_MASK;
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					item.dispatchEvent(new MouseEvent(item, id, System.currentTimeMillis(), modifiers, 1, 1, 1, false, MouseEvent.BUTTON1));
				}
			}
		});
		// Items 1 to 12 are twelve, less the header at 11, giving 11.
		assertEquals(11, list.getSelectedData().size(), "the ten normal items and the special one, not the group header");
	}

	@Test
	public void aHighlightedItemKeepsItsHighlightBorder() throws Exception {
		EventQueue.invokeAndWait(() -> {
			// A standalone item with no window, so painting goes into an image.
			PanelListItem<PanelList<String>, String> item = new PanelListItem<>(new PanelList<>(), "item", SystemColorPanelListItemWinUI.getInstance());
			item.setSize(100, 20);
			// Sized to match the 100 by 20 image it paints into.
			item.setHighlighted(true);
			Graphics2D g = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();
			item.paint(g);
			// The border present after the first paint; a compound border with a line border
			// inside marks the highlight.
			Border highlight = item.getBorder();
			assertTrue(highlight instanceof CompoundBorder && ((CompoundBorder) highlight).getInsideBorder() instanceof LineBorder);
			item.paint(g);
			// assertSame checks identity, so a second paint must not set even an equal new border.
			assertSame(highlight, item.getBorder(), "painting again changes no border");
		});
	}

	/** The image that a message sub item shows as its icon. */
	static Object messageIcon(MessageSubItem message) {
		// Buttons are skipped so the X and i buttons aren't taken for the icon.
		for (Component child : message.getComponents()) {
			if (child instanceof net.zenromex.lib.swing.panellist.Badge && !(child instanceof Button)) {
				return ((net.zenromex.lib.swing.panellist.Badge) child).getImageSet().getImage();
			}
		}
		// null when the message has no such badge.
		return null;
	}

	private void click(String text) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Clicks every content-pane button whose text matches; doClick runs its listeners
			// before returning.
			for (Component component : window.getContentPane().getComponents()) {
				if (component instanceof JButton && text.equals(((JButton) component).getText())) {
					((JButton) component).doClick();
				}
			}
		});
	}

	/** The items that the window's list shows, in order, once its re-arranging is done. */
	private List<Component> shownItems() throws Exception {
		List<Component> shown = new ArrayList<>();
		// Three empty round trips on the event queue let work the clicks posted, and work that
		// posts in turn, run before the list is read.
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(() -> { });
		}
		EventQueue.invokeAndWait(() -> {
			for (Component component : window.getContentPane().getComponents()) {
				if (component instanceof PanelList) {
					// Items live in the scroll pane's view, not in the list itself; only
					// PanelListItems count, group headers included.
					for (Component item : ((Container) ((PanelList) component).getScrollPane().getViewport().getView()).getComponents()) {
						if (item instanceof PanelListItem) {
							shown.add(item);
						}
					}
				}
			}
		});
		return shown;
	}
}
