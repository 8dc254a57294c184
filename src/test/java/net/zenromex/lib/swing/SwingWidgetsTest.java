/*
 * Shows the library's Swing widgets in real windows and checks what they paint, how they react to
 * clicks and keys, and what answers their dialogs give. Helpers build windows on the event thread,
 * render a component into an image to find its painted pixels, and search a container tree for a
 * button by its text. Task-driven widgets follow a StepTask started on a PriorityPausableRunner.
 */
package net.zenromex.lib.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.swing.hudcallout.HUDDialog;
import net.zenromex.lib.swing.panellist.FlexableTaskPanelListItem;
import net.zenromex.lib.swing.panellist.FlexibleTaskPanelList;
import net.zenromex.lib.tasks.PriorityPausableRunner;
import net.zenromex.lib.tasks.TaskList;
import net.zenromex.lib.tasks.TasksTest;
import net.zenromex.lib.tasks.TasksTest.StepTask;
import net.zenromex.lib.tasks.ThreadTask;

/**
 * The library's Swing widgets, each shown in a window.
 */
public class SwingWidgetsTest {
	/**
	 * Builds the frame on the event thread. FlowLayout gives each component its preferred size,
	 * and setVisible makes them displayable before the test reads them.
	 */
	private static JFrame show(JComponent... components) throws Exception {
		JFrame[] frame = new JFrame[1];
		EventQueue.invokeAndWait(() -> {
			frame[0] = new JFrame("widgets");
			frame[0].setLayout(new FlowLayout());
			for (JComponent component : components) {
				frame[0].add(component);
			}
			frame[0].setSize(600, 400);
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	/** How many pixels a component paints. */
	private static int paintedPixels(JComponent component) throws Exception {
		// Zero means the component painted nothing.
		return painted(component).size();
	}

	/** The pixels that a component paints. */
	private static List<Point> painted(JComponent component) throws Exception {
		List<Point> painted = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			// BufferedImage needs a positive width and height, so a component not yet laid out
			// still gets a 1x1 image.
			BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			component.paint(g);
			g.dispose();
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					// A new ARGB image starts at 0 everywhere, so any non-zero pixel was painted.
					if (image.getRGB(x, y) != 0) {
						painted.add(new Point(x, y));
					}
				}
			}
		});
		return painted;
	}

	@Test
	public void progressWidgetsAndTheTaskListShowARunningTask() throws Exception {
		StepTask task = new StepTask("running", 0, 4);
		// The runner must hold the task before it can run.
		new PriorityPausableRunner<ThreadTask<?>>("widgets").add(task);
		TaskList tasks = new TaskList("tasks");
		// The panel list is made before the task is added, so it hears the addition.
		FlexibleTaskPanelList taskPanelList = new FlexibleTaskPanelList(tasks);
		tasks.add(task);
		JPieProgress pie = new JPieProgress(24);
		pie.setPercentComplete(0.5f);
		JWorkingSpinner spinner = new JWorkingSpinner(24);
		TaskStatusBox<String> statusBox = new TaskStatusBox<>(task);
		show(pie, spinner, statusBox, taskPanelList);
		TasksTest.waitUntil(() -> task.isRunning());
		assertTrue(paintedPixels(pie) > 0);
		// The sleep sits in the update part, so the three samples are taken 300 ms apart while the
		// spinner moves.
		for (int sample = 0; sample < 3; sample++, Thread.sleep(300)) {
			Rectangle bounds = new Rectangle(painted(spinner).get(0));
			painted(spinner).forEach(bounds::add);
			// The box around the painted pixels of the 24-pixel spinner must stay centred at 12,
			// within 1.5 pixels, on every sample.
			assertEquals(12, bounds.getCenterX(), 1.5, "the spinner turns about its centre");
			assertEquals(12, bounds.getCenterY(), 1.5, "the spinner turns about its centre");
		}
		assertTrue(paintedPixels(statusBox) > 0);
		assertEquals(1, items(taskPanelList, FlexableTaskPanelListItem.class));
		task.allow(4);
		task.get(10, TimeUnit.SECONDS);
		// Once the task is allowed to finish, its item must leave the list.
		TasksTest.waitUntil(() -> items(taskPanelList, FlexableTaskPanelListItem.class) == 0);
	}

	/**
	 * Counts children of the given type on the event thread; the checked exception is rethrown
	 * unchecked so the method can sit inside a waitUntil condition.
	 */
	private static int items(FlexibleTaskPanelList list, Class<?> type) {
		int[] count = new int[1];
		try {
			EventQueue.invokeAndWait(() -> {
				for (Component item : ((Container) list.getScrollPane().getViewport().getView()).getComponents()) {
					count[0] += type.isInstance(item) ? 1 : 0;
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return count[0];
	}

	@Test
	public void cardsBordersAndRolloverButtonsShow() throws Exception {
		DynamicCardPanel cards = new DynamicCardPanel();
		AtomicInteger made = new AtomicInteger();
		// Counts the cards the factory makes, so the test can tell reuse from rebuilding.
		JComponentFactory factory = () -> new JLabel("card " + made.incrementAndGet());
		Object first = new Object();
		Object second = new Object();
		JPanel bordered = new JPanel();
		bordered.setBorder(new RoundedRectangleBorder(3, Color.blue));
		bordered.setPreferredSize(new java.awt.Dimension(40, 40));
		WindowsRolloverButton button = new WindowsRolloverButton("rollover");
		show(cards, bordered, button);
		List<Component> shown = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			cards.changeSource(first, factory);
			shown.add(cards.getComponent(0));
			cards.changeSource(second, factory);
			shown.add(cards.getComponent(0));
			cards.changeSource(first, factory);
			shown.add(cards.getComponent(0));
		});
		// Going back to the first source shows its first card again rather than building a third.
		assertEquals(2, made.get(), "a card is made once for each source");
		assertNotSame(shown.get(0), shown.get(1));
		assertSame(shown.get(0), shown.get(2));
		assertEquals(1, cards.getComponentCount());
		// A border 3 thick gives a top inset of 3.
		assertEquals(3, bordered.getInsets().top);
		assertTrue(paintedPixels(bordered) > 0);
		assertTrue(paintedPixels(button) > 0);

		JPanel withList = new JPanel();
		withList.add(new JList<>(new String[] { "cell" }));
		SwingUtil.setOpaqueForTree(withList);
		// After setOpaqueForTree, the JList inside the panel is expected not to be opaque.
		assertFalse(((JComponent) withList.getComponent(0)).isOpaque());
	}

	@Test
	public void aLinkLabelsListenersHearAClickAndEnter() throws Exception {
		JLinkLabel link = new JLinkLabel("link");
		List<String> heard = new ArrayList<>();
		link.addActionListener(e -> heard.add(e.getActionCommand()));
		show(link);
		EventQueue.invokeAndWait(() -> {
			// A press and release at one point make a click; with the Enter key that follows, the
			// test expects two "open" actions.
			link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			link.dispatchEvent(new KeyEvent(link, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(List.of("open", "open"), heard);
	}

	@Test
	public void aHudDialogsButtonsDismissItWithTheirResult() throws Exception {
		JButton owner = new JButton("owner");
		JButton other = new JButton("other");
		JFrame frame = show(owner, other);
		List<String> results = new CopyOnWriteArrayList<>();
		HUDDialog[] dialog = new HUDDialog[1];
		EventQueue.invokeAndWait(() -> dialog[0] = new HUDDialog(owner, true, "Title", "Message", results::add, "Yes", "No"));
		// Focus is put on the "No" button first, so the later move of focus away from the dialog
		// happens after the answer.
		EventQueue.invokeAndWait(() -> button(dialog[0], "No").requestFocusInWindow());
		TasksTest.waitUntil(() -> button(dialog[0], "No").isFocusOwner());
		EventQueue.invokeAndWait(() -> {
			assertTrue(dialog[0].isVisible());
			button(dialog[0], "No").doClick();
		});
		// the user goes on in the window: the focus moving there is no second answer
		EventQueue.invokeAndWait(() -> other.requestFocusInWindow());
		TasksTest.waitUntil(() -> other.isFocusOwner());
		// One more empty round trip lets any pending focus events run before the results are read.
		EventQueue.invokeAndWait(() -> { });
		assertEquals(List.of("No"), results);
		// The dismissed dialog must be hidden and detached from its parent.
		EventQueue.invokeAndWait(() -> assertTrue(!dialog[0].isVisible() && dialog[0].getParent() == null));
		frame.dispose();
	}

	@Test
	public void anExceptionRetryRequestAnswersWithTheButtonClicked() throws Exception {
		// getResponse waits for an answer, so it runs off the event thread while the test looks
		// for the dialog.
		CompletableFuture<RetryRequestResponse> response = CompletableFuture.supplyAsync(
				() -> new ExceptionRetryRequest(new Exception("disk full"), "Could not save", "saving").getResponse());
		JButton[] retry = new JButton[1];
		TasksTest.waitUntil(() -> {
			try {
				EventQueue.invokeAndWait(() -> {
					// Polls every showing frame for a "Retry" button, since the request's window
					// is not handed to the caller.
					for (Frame frame : Frame.getFrames()) {
						if (frame.isShowing() && button(frame, "Retry") != null) {
							retry[0] = button(frame, "Retry");
						}
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return retry[0] != null;
		});
		// Clicked later on the event thread; the future then completes with RETRY.
		EventQueue.invokeLater(() -> retry[0].doClick());
		assertEquals(RetryRequestResponse.RETRY, response.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void fileAndFolderIconsComeFromThisMachine(@TempDir File folder) throws Exception {
		File file = new File(folder, "notes.txt");
		file.createNewFile();
		for (File target : new File[] { file, folder }) {
			// Both a file and a folder must give an icon set named after the target, with images
			// of the large and small sizes.
			ImageSet icons = SystemIcon.getFileIcon(target, target.isDirectory());
			assertEquals(target.getName(), icons.getName());
			assertEquals(SystemIcon.LARGE_SIZE, icons.getImage().getWidth(null));
			assertEquals(SystemIcon.SMALL_SIZE, icons.getMinimalImage().getWidth(null));
		}
	}

	/**
	 * Depth-first search through nested containers for the first JButton with exactly this text;
	 * null when none matches.
	 */
	private static JButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			if (component instanceof Container) {
				JButton found = button((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
