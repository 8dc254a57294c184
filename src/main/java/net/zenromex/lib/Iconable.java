package net.zenromex.lib;

import net.zenromex.lib.pics.ImageSet;

/**
 * An interface for classes that have an icon associated with them.
 *
 */
public interface Iconable {
	public ImageSet getIcon();
}
