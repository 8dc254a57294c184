/*
 * Checks that a FileTransferHandler refuses drops until it is enabled, then takes only a Java file
 * list. When it takes one, it hands the files to the consumer it was built with.
 */
package net.zenromex.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.jupiter.api.Test;

/**
 * A FileTransferHandler hands dropped files on only while it is enabled.
 */
public class FileTransferHandlerTest {
	@Test
	public void refusesWhileDisabledAndHandsTheDroppedFilesOnWhenEnabled() {
		List<File> dropped = new ArrayList<>();
		// The consumer collects whatever list the handler passes on, so the test can compare it
		// with what was offered.
		FileTransferHandler handler = new FileTransferHandler(dropped::addAll);
		JPanel target = new JPanel();
		List<File> files = List.of(new File("a.mp3"), new File("b.mp3"));
		// A transfer offering only the Java file list flavour, always answering with the same two
		// files.
		Transferable fileList = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
			public Object getTransferData(DataFlavor flavor) { return files; }
		};

		// A handler that was never enabled refuses the drop, as the test expects.
		assertFalse(handler.importData(new TransferSupport(target, fileList)));
		handler.setEnabled(true);
		// Even when enabled, plain text is refused and nothing reaches the consumer.
		assertFalse(handler.importData(new TransferSupport(target, new StringSelection("text"))), "only a file list is taken");
		assertTrue(dropped.isEmpty());
		assertTrue(handler.importData(new TransferSupport(target, fileList)));
		// The dropped files arrive in the order offered.
		assertEquals(files, dropped);
	}
}
