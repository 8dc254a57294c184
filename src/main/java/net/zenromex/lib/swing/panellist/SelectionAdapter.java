/*
 * A SelectionListener whose methods do nothing, so callers can override only the callback they
 * need.
 */
package net.zenromex.lib.swing.panellist;

public class SelectionAdapter implements SelectionListener {

	@Override
	public void itemSelected(Object itemSelected) {
	}

	@Override
	public void itemDeSelected(Object itemDeSelected) {
	}
}
