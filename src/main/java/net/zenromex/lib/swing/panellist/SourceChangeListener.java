/*
 * Callback notified when the source of type K changes, with initiator and factory.
 */
package net.zenromex.lib.swing.panellist;

import net.zenromex.lib.swing.JComponentFactory;

public interface SourceChangeListener<K> {
	public void sourceChanged(Object sourceInitiator, K newSource, JComponentFactory componentFactory);
}
