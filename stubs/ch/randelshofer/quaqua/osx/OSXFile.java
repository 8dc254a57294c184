/*
 * Stand-in for Quaqua's OSXFile, which reads file icons from macOS natively.
 * Here the icon comes from Swing's FileSystemView, drawn at the asked size.
 */
package ch.randelshofer.quaqua.osx;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class OSXFile {
	public static BufferedImage getIconImage(File file, int size) {
		Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.scale(size / (double) icon.getIconWidth(), size / (double) icon.getIconHeight());
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}
}
