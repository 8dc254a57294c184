/*
 * Lets a Swing component accept files dropped onto it. A transfer is accepted only while the
 * handler is enabled and the data is a file list; on a drop, that list goes to the listener given
 * at construction.
 */
package net.zenromex.lib;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * A TransferHandler that, while enabled, takes a dropped list of files and hands it to its FileListDropListener.
 */
public class FileTransferHandler extends TransferHandler {
	private final FileListDropListener fileListDropListener;
	/**
	 * Starts false, so every drop is refused until setEnabled(true) is called.
	 */
	private boolean enabled = false;

	public FileTransferHandler(FileListDropListener fileListDropListener) {
		this.fileListDropListener = fileListDropListener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return enabled && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			// Any failure to get the list is printed and the drop is reported as not imported.
			fileListDropListener.filesDropped((List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
