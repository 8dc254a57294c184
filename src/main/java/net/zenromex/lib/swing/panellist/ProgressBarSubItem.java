/*
 * A sub-item row holding one left-aligned progress bar with range 0 to 5000, driven by updateValue
 * with a fraction that scales into that range.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JProgressBar;

public class ProgressBarSubItem extends PanelListSubItem<JProgressBar> {

	private static final float PROGRESSBAR_PRECISION = 5000;
	private JProgressBar progressBar = new JProgressBar(0, (int) PROGRESSBAR_PRECISION);
	private int oldValue = 0;

	public ProgressBarSubItem(PanelListItem parentListItem, int baseHeight) {
		super(parentListItem, null, baseHeight);
		// Keeps the bar's default width but makes it 6 pixels shorter than the row's base height.
		progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width, baseHeight - 6));
		add(progressBar, Alignment.LEFT);
	}

	public void updateValue(float floatRatio) {
		// A ratio of 0.25 becomes 1250 of 5000.
		final int value = (int) (floatRatio * PROGRESSBAR_PRECISION);
		// Posts to the event queue only when the scaled value changes; oldValue is recorded on the
		// calling thread before the bar updates.
		if (value != oldValue) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue(value);
					progressBar.repaint();
				}
			});
			oldValue = value;
		}
	}
}
