/*
 * Helpers that start SyncroSound through its main method, find its window, copy test tracks from
 * the /tracks resources, drop files on the track list through its TransferHandler and read back
 * the titles it shows. Swing state is touched only inside invokeAndWait, and start and
 * waitForTitles poll with TasksTest.waitUntil until the window reaches the wanted state.
 */
package net.zenromex.syncrosound;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.TransferHandler;

import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.tasks.TasksTest;
import net.zenromex.syncrosound.track.Track;

/**
 * Starts SyncroSound the way its main does and works its window the way a user does.
 */
public class SyncroSoundTestUtil {
	public static SyncroSoundWindow start() throws Exception {
		// The window may not show yet when main returns, so frames are polled for up to 20 s.
		SyncroSound.main(new String[0]);
		AtomicReference<SyncroSoundWindow> window = new AtomicReference<>();
		TasksTest.waitUntil(() -> {
			try {
				EventQueue.invokeAndWait(() -> {
					for (Frame frame : Frame.getFrames()) {
						// If more than one SyncroSoundWindow is showing, the last one found is
						// kept.
						if (frame instanceof SyncroSoundWindow && frame.isShowing()) {
							window.set((SyncroSoundWindow) frame);
						}
					}
				});
			} catch (Exception e) {
				// BooleanSupplier can't throw checked exceptions, so failures are wrapped and end
				// the wait.
				throw new RuntimeException(e);
			}
			return window.get() != null;
		}, 20000);
		return window.get();
	}

	public static File copyTrack(String name, File folder) throws Exception {
		folder.mkdirs();
		// Absolute, so a path written to the child process names the same file from the child's
		// own working folder.
		File file = new File(folder, name).getAbsoluteFile();
		try (InputStream in = SyncroSoundTestUtil.class.getResourceAsStream("/tracks/" + name)) {
			// Files.copy throws NullPointerException if the named resource is missing and the
			// stream is null.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	public static PanelList<Track> trackList(SyncroSoundWindow window) {
		for (Component component : window.getContentPane().getComponents()) {
			if (component instanceof PanelList) {
				// Returns the first PanelList in the content pane.
				return (PanelList<Track>) component;
			}
		}
		throw new AssertionError("no track list in the window");
	}

	/** Drops the files on the window's track list through its TransferHandler, as a drag and drop does. */
	public static void drop(SyncroSoundWindow window, File... files) throws Exception {
		PanelList<Track> list = trackList(window);
		Transferable transferable = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				// Only the file list flavor is offered, and the files are returned whatever flavor
				// is asked for.
				return Arrays.asList(files);
			}
		};
		// importData must report success or the test fails.
		EventQueue.invokeAndWait(() -> assertTrue(list.getTransferHandler().importData(new TransferHandler.TransferSupport(list, transferable))));
	}

	/** The titles that the window's track list shows, in its order. */
	public static List<String> windowTitles(SyncroSoundWindow window) throws Exception {
		List<String> titles = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			for (Component component : ((Container) trackList(window).getScrollPane().getViewport().getView()).getComponents()) {
				if (component instanceof PanelListItem) {
					// Each item's data is the Track it shows.
					titles.add(((Track) ((PanelListItem) component).getItemData()).getTitle());
				}
			}
		});
		return titles;
	}

	/** Waits until the window's track list shows the given titles in this order. */
	public static void waitForTitles(SyncroSoundWindow window, String... titles) throws Exception {
		TasksTest.waitUntil(() -> {
			try {
				// Compares the whole list, so an extra, missing or reordered title keeps it
				// waiting for up to 30 s.
				return windowTitles(window).equals(Arrays.asList(titles));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 30000);
	}

	public static PanelListItem item(SyncroSoundWindow window, Track track) {
		return trackList(window).findItem(track);
	}
}
