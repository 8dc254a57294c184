/*
 * Loads every image set and every message-type icon from the class path and checks that none is
 * missing.
 */
package net.zenromex.lib.pics;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import net.zenromex.lib.MessageType;

/**
 * The library's images load from the class path.
 */
public class LibPicsTest {
	@Test
	public void everyImageThatMainChecksAndEveryMessageSymbolLoads() {
		// Each image set has four images; the failure message names the one missing, such as the
		// set name plus "MinDark".
		for (LibPics.LibSelectableMinableImageSetName name : LibPics.LibSelectableMinableImageSetName.values()) {
			ImageSet imageSet = LibPics.getImageSet(name);
			assertNotNull(imageSet.getImage(), name + "Dark");
			assertNotNull(imageSet.getSelectedImage(), name + "Light");
			assertNotNull(imageSet.getMinimalImage(), name + "MinDark");
			assertNotNull(imageSet.getMinimalSelectedImage(), name + "MinLight");
			// The minimal icon for the unselected state must wrap the very same image as
			// getMinimalImage.
			assertSame(imageSet.getMinimalImage(), ((ImageIcon) imageSet.getMinimalIcon(false)).getImage(), name + " minimal icon");
		}
		for (MessageType type : MessageType.values()) {
			assertNotNull(type.getSmallIcon(), type + " small");
			assertNotNull(type.getIcon(), type.name());
			assertNotNull(type.getLargeIcon(), type + " large");
		}
	}
}
