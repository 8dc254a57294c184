/*
 * Provides the base Swing component for one row of a panel list. It holds the row's data, its
 * minimum height, its selection, highlight, focus, greyed and alternate flags, and custom colours.
 * Its look comes from a PanelListItemUI. The selection, highlight and greyed setters copy the new
 * state onto child components that implement the matching interface, then repaint. Selection
 * changes also notify registered listeners. Rows compare by their data, so they can be sorted.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import net.zenromex.lib.swing.Colorable;
import net.zenromex.lib.swing.Greyable;
import net.zenromex.lib.swing.panellist.ui.PanelListItemUI;
import net.zenromex.lib.swing.panellist.ui.SystemColorPanelListItemMacUI;

public class PanelListItemBase<D> extends JComponent implements Comparable<PanelListItemBase>, Selectable, Highlightable, Greyable {

	/**
	 * Shared default UI, used when a constructor gets no UI or a null one.
	 */
	private static final PanelListItemUI ITEM_UI = SystemColorPanelListItemMacUI.getInstance();

	/**
	 * Copy-on-write, so a listener can add or remove listeners while an event is being fired
	 * without causing a ConcurrentModificationException.
	 */
	private List<SelectionListener<PanelListItemBase>> selectionListeners = new CopyOnWriteArrayList<SelectionListener<PanelListItemBase>>();

	private boolean selected = false;
	private boolean focused = false;
	private boolean alternateItem = false;
	private boolean highlighted = false;
	private boolean greyedOut = false;

	private Color customTextColor;
	private Color customSecondaryTextColor;
	private Color customBackgroundColor;
	private Color customForegroundColor;

	private boolean selectable = true;
	protected D itemData;
	private int minHeight;

	public PanelListItemBase(D itemData, int minHeight) {
		this(itemData, minHeight, ITEM_UI);
	}

	public PanelListItemBase(D itemData, int minHeight, PanelListItemUI ui) {
		this.minHeight = minHeight;
		this.itemData = itemData;
		setFocusable(false);
		setLayout(new PanelListItemLayoutManager(this));
		setUI(ui != null ? ui : ITEM_UI);
	}

	/**
	 * Left empty so a look-and-feel switch does not replace the item UI set in the constructor.
	 */
	@Override
	public void updateUI() {
	}

	/**
	 * The height is 1.8 times the font size, truncated. For example, a 12-point font gives 21.6,
	 * which becomes 21. Without a font the height is 20. The maximum width is unbounded.
	 */
	private void setSize() {
		int itemHeight;

		if (getFont() != null) {
			itemHeight = (int) (getFont().getSize() * 1.8);
		} else {
			itemHeight = 20;
		}

		setMaximumSize(new Dimension(Integer.MAX_VALUE, itemHeight));
		setPreferredSize(new Dimension(-1, itemHeight));
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		// Acts only on a real change, so setting the same value twice fires no events. Children
		// are updated before listeners hear of the change.
		if (this.selected != selected) {
			this.selected = selected;
			for (Component c : getComponents()) {
				if (c instanceof Selectable) {
					((Selectable) c).setSelected(isSelected());
					c.repaint();
				}
			}
			this.repaint();
			if (this.selected) {
				fireItemSelected();
			} else {
				fireItemDeSelected();
			}
		}
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	@Override
	public void setForeground(Color fg) {
		// Only the custom colour is stored. Colorable children then work out their colours again
		// from this row, because getForeground below asks the UI rather than returning this value.
		customForegroundColor = fg;
		for (Component c : getComponents()) {
			if (c instanceof Colorable) {
				((Colorable) c).setColors();
				c.repaint();
			}
		}
		repaint();
	}

	@Override
	public void setBackground(Color bg) {
		// Stores the custom colour without repainting. The value is read back through
		// getCustomBackgroundColor by the UI.
		customBackgroundColor = bg;
	}

	public Color getCustomTextColor() {
		return customTextColor;
	}

	public Color getCustomSecondaryTextColor() {
		return customSecondaryTextColor;
	}

	public Color getCustomBackgroundColor() {
		return customBackgroundColor;
	}

	public Color getCustomForegroundColor() {
		return customForegroundColor;
	}

	@Override
	public Color getForeground() {
		// The effective colour comes from the UI, which is given this row and so can read its
		// state and custom colours.
		return ((PanelListItemUI) ui).getForeground(this);
	}

	@Override
	public Color getBackground() {
		return ((PanelListItemUI) ui).getBackground(this);
	}

	public D getItemData() {
		return itemData;
	}

	public void setItemData(D itemData) {
		this.itemData = itemData;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Package-private, so only classes in this package can make a row non-selectable.
	 */
	void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setAlternateItem(boolean isAlternateItem) {
		if (alternateItem != isAlternateItem) {
			alternateItem = isAlternateItem;
			repaint();
		}
	}

	public boolean isAlternateItem() {
		return alternateItem;
	}

	private static Font getAdjustedFont(Font font, float adjustment) {
		// The size is changed by the adjustment in points; for example, 12 + 2 gives a 14-point
		// font.
		return font.deriveFont(font.getSize() + adjustment);
	}

	public boolean isOnDragComponent(Point p) {
		// With the default empty list this is always false, unless a subclass returns its drag
		// handles.
		return getDraggableComponents() != null && getDraggableComponents().contains(getComponentAt(p));
	}

	public List<Component> getDraggableComponents() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		// Returns null, not "null", when the row has no data.
		return itemData != null ? itemData.toString() : null;
	}

	@Override
	public int compareTo(PanelListItemBase o) {
		// Comparable data uses its own compareTo against the other row's data. Anything else is
		// compared by toString, ignoring case, so "apple" sorts before "Banana". Null data on this
		// path throws a NullPointerException.
		if (itemData instanceof Comparable) {
			return ((Comparable) itemData).compareTo(o.itemData);
		}
		return itemData.toString().toLowerCase().compareTo(o.itemData.toString().toLowerCase());
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		selectionListeners.add(selectionListener);
	}

	public void removeSelectionListener(SelectionListener selectionListener) {
		selectionListeners.remove(selectionListener);
	}

	private void fireItemSelected() {
		// Listeners are called in the order they were added, on the calling thread.
		for (SelectionListener selectionListener : selectionListeners) {
			selectionListener.itemSelected(this);
		}
	}

	private void fireItemDeSelected() {
		for (SelectionListener selectionListener : selectionListeners) {
			selectionListener.itemDeSelected(this);
		}
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		// Applies the same change guard and child syncing as setSelected, but fires no listener
		// events.
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			for (Component c : getComponents()) {
				if (c instanceof Highlightable) {
					((Highlightable) c).setHighlighted(isHighlighted());
					c.repaint();
				}
			}
			this.repaint();
		}
	}

	/**
	 * Repaints even when the value is unchanged, and does not pass the state to children.
	 */
	public void setFocused(boolean focused) {
		this.focused = focused;
		repaint();
	}

	public boolean isFocused() {
		return focused;
	}

	public boolean isGreyedOut() {
		return greyedOut;
	}

	public void setGreyedOut(boolean greyedOut) {
		// Pushes the greyed state to Greyable children, such as SelectableLabel, which fade their
		// text.
		if (this.greyedOut != greyedOut) {
			this.greyedOut = greyedOut;
			for (Component c : getComponents()) {
				if (c instanceof Greyable) {
					((Greyable) c).setGreyedOut(isGreyedOut());
					c.repaint();
				}
			}
			this.repaint();
		}
	}

}
