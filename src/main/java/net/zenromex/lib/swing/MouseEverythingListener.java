/*
 * Joins MouseListener and MouseMotionListener into one type, so a single implementation handles
 * both.
 */
package net.zenromex.lib.swing;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MouseEverythingListener extends MouseMotionListener, MouseListener {
	// Aggregator interface is aggregated.
}
