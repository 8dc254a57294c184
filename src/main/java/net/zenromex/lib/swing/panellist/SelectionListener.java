/*
 * Callbacks for an item becoming selected or deselected.
 */
package net.zenromex.lib.swing.panellist;

public interface SelectionListener<T> {

	public void itemSelected(T item);

	public void itemDeSelected(T item);
}
