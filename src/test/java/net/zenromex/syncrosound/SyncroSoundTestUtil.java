package net.zenromex.syncrosound;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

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
import java.util.function.BooleanSupplier;

import javax.swing.TransferHandler;

import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.syncrosound.track.Track;

/**
 * Starts SyncroSound the way its main does and works its window the way a user does.
 */
public class SyncroSoundTestUtil {
	public static SyncroSoundWindow start() throws Exception {
		SyncroSound.main(new String[0]);
		AtomicReference<SyncroSoundWindow> window = new AtomicReference<>();
		waitUntil(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof SyncroSoundWindow && frame.isShowing()) {
					window.set((SyncroSoundWindow) frame);
				}
			}
			return window.get() != null;
		}, 20000);
		return window.get();
	}

	public static File copyTrack(String name, File folder) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name).getAbsoluteFile();
		try (InputStream in = SyncroSoundTestUtil.class.getResourceAsStream("/tracks/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	public static PanelList<Track> trackList(SyncroSoundWindow window) {
		for (java.awt.Component component : window.getContentPane().getComponents()) {
			if (component instanceof PanelList) {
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
				return Arrays.asList(files);
			}
		};
		EventQueue.invokeAndWait(() -> assertTrue(list.getTransferHandler().importData(new TransferHandler.TransferSupport(list, transferable))));
	}

	/** The titles that the window shows, in its order, once it shows the given count. */
	public static List<String> waitForTitles(SyncroSoundWindow window, int count) throws Exception {
		List<String> titles = new ArrayList<>();
		waitUntil(() -> {
			titles.clear();
			try {
				EventQueue.invokeAndWait(() -> {
					PanelList<Track> list = trackList(window);
					for (java.awt.Component component : list.getScrollPane().getViewport().getView() instanceof java.awt.Container
							? ((java.awt.Container) list.getScrollPane().getViewport().getView()).getComponents() : new java.awt.Component[0]) {
						if (component instanceof PanelListItem) {
							titles.add(((Track) ((PanelListItem) component).getItemData()).getTitle());
						}
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return titles.size() == count;
		}, 20000);
		return titles;
	}

	public static PanelListItem item(SyncroSoundWindow window, Track track) {
		return trackList(window).findItem(track);
	}

	/** Waits for the condition, failing after the timeout; returns the time it became true. */
	public static long waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out after " + timeoutMillis + " ms");
			}
			Thread.sleep(20);
		}
		return System.currentTimeMillis();
	}
}
