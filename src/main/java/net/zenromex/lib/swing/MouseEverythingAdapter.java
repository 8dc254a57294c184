package net.zenromex.lib.swing;

import java.awt.event.MouseAdapter;

/**
 * A MouseEverythingListener that does nothing, to be overridden where needed.
 */
public class MouseEverythingAdapter extends MouseAdapter implements MouseEverythingListener {
}
