/*
 * Replacement for SwingHelper's CheckThreadViolationRepaintManager, which no registry serves:
 * a RepaintManager that reports each repaint asked for off the event dispatch thread.
 */
package org.jdesktop.swinghelper.debug;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class CheckThreadViolationRepaintManager extends RepaintManager {
	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		checkThreadViolations(component);
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThreadViolations(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void checkThreadViolations(JComponent component) {
		if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
			new Exception("EDT violation: " + component.getClass().getName() + " repainted on " + Thread.currentThread().getName()).printStackTrace();
		}
	}
}
