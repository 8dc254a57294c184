/*
 * Lays out one list row: components added with an Alignment constraint go in a top strip of base
 * height, and sub-items stack below it at full width. addLayoutComponent sorts each component into
 * the aligned map, the sub-item list or the rest, and removeLayoutComponent takes it out of all of
 * them, under one lock shared with sizing and layout. The row height is the base height plus the
 * preferred heights of visible sub-items.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A LayoutManager capable of arranging different parts of a PanelListItem. Pieces can be ordered and aligned left or right (to their respective margins).
 * 
 */
public class PanelListItemLayoutManager implements LayoutManager2 {

	/**
	 * Gap after each right-aligned component; COMPONENT_GAP separates left-aligned ones and pads
	 * the right edge.
	 */
	private static final int BUTTON_GAP = 1;
	private static final int COMPONENT_GAP = 2;
	/**
	 * Guards the component lists so adding, removing, sizing and layout never see them
	 * half-changed.
	 */
	private final Object itemListLock = new Object();
	/**
	 * Each alignment maps to its components in insertion order, which is also their placement
	 * order.
	 */
	private final Map<Alignment, List<Component>> alignedComponents = new TreeMap<Alignment, List<Component>>();
	private final List<PanelListSubItem> subItems = new ArrayList<PanelListSubItem>();
	private final List<Component> otherComponents = new ArrayList<Component>();
	private Map<Aligner, ArrayList<Component>> aligners;

	private int oldItemHeight = -1;
	private int oldParentWidth = -1;
	private Container container;
	private static final int DEFAULT_ITEM_HEIGHT = 20;

	public PanelListItemLayoutManager(Container container) {
		this.container = container;
	}

	public Dimension maximumLayoutSize(Container parent) {
		// Width may grow without limit, but height is capped at the computed row height.
		return new Dimension(Integer.MAX_VALUE, getItemHeight(parent));
	}

	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(getItemWidth(parent), getItemHeight(parent));
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(getItemWidth(parent), getItemHeight(parent));
	}

	/**
	 * Sums every visible child, sub-items included: children of preferred width 30 and 40 give 2 +
	 * 31 + 41 = 74.
	 */
	private int getItemWidth(Container parent) {
		int sum = COMPONENT_GAP;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				sum += c.getPreferredSize().getWidth() + BUTTON_GAP;
			}
		}

		return sum;
	}

	private int getItemHeight(Container container) {
		synchronized (itemListLock) {
			int itemHeight = getItemBaseHeight(container);

			for (PanelListSubItem subItem : subItems) {
				if (subItem.isVisible()) {
					itemHeight += subItem.getPreferredSize().height;
				}
			}

			return itemHeight;
		}
	}

	/**
	 * Uses the item's own minimum height when available, else font size plus 4 (12 gives 16), else
	 * 20.
	 */
	private int getItemBaseHeight(Container container) {
		int itemHeight = 0;
		if (container instanceof PanelListItemBase) {
			itemHeight = ((PanelListItemBase) container).getMinHeight();
		} else if (container.getFont() != null) {
			itemHeight = Math.max(container.getFont().getSize() + 4, itemHeight);
		} else {
			itemHeight = DEFAULT_ITEM_HEIGHT;
		}
		return itemHeight;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	public void invalidateLayout(Container target) {
	}

	/**
	 * An Alignment constraint takes precedence, so a sub-item added with one is placed in the top
	 * strip, not stacked below.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized (itemListLock) {
			if ((constraints instanceof Alignment)) {
				Alignment alignment = (Alignment) constraints;
				if (!alignedComponents.containsKey(alignment)) {
					alignedComponents.put(alignment, new ArrayList<Component>());
				}
				alignedComponents.get(alignment).add(comp);
			} else if (comp instanceof PanelListSubItem) {
				subItems.add((PanelListSubItem) comp);
			} else {
				otherComponents.add(comp);
			}
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		System.out.println("added S");
	}

	/**
	 * The component's list is unknown here, so it is removed from every list; absent entries are
	 * left unchanged.
	 */
	public void removeLayoutComponent(Component comp) {
		synchronized (itemListLock) {
			for (List<Component> components : alignedComponents.values()) {
				components.remove(comp);
			}
			subItems.remove(comp);
			otherComponents.remove(comp);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (itemListLock) {
			int width = parent.getWidth();
			int cwidth = 0;
			int cheight;
			// Base height comes from the container given to the constructor, not from parent.
			int baseHeight = getItemBaseHeight(this.container);
			int itemHeight = baseHeight;
			int cleft = COMPONENT_GAP;

			// right-aligned components are placed from the right edge inwards
			if (alignedComponents.containsKey(Alignment.RIGHT)) {
				for (Component part : alignedComponents.get(Alignment.RIGHT)) {
					if (part.isVisible()) {
						cwidth = part.getPreferredSize().width;
						cheight = part.getPreferredSize().height;
						part.setSize(part.getPreferredSize());
						cleft += cwidth + BUTTON_GAP;
						// With width 200 and preferred widths 20 then 30, cleft becomes 23 then
						// 54, giving x = 177 then 146, so the first added sits rightmost; each is
						// centred vertically in the base strip.
						part.setBounds(width - cleft, baseHeight / 2 - part.getHeight() / 2, cwidth, cheight);
					}
				}
			}

			// Width taken by the right-aligned group, 52 in the example above.
			int buttonLeft = cleft - COMPONENT_GAP;
			cleft = 3;

			Component lastComponent = null;
			if (alignedComponents.containsKey(Alignment.LEFT)) {
				for (Component component : alignedComponents.get(Alignment.LEFT)) {
					if (component.isVisible()) {
						Dimension preferredSize = component.getPreferredSize();
						cwidth = preferredSize.width;

						component.setSize(preferredSize);
						component.setBounds(cleft, baseHeight / 2 - component.getHeight() / 2, cwidth, component.getHeight());
						cleft += cwidth + COMPONENT_GAP;
						lastComponent = component;
					}
				}
			}

			// the last left-aligned component is shrunk so it does not overlap the right-aligned ones
			if (lastComponent != null) {
				int x = cleft - cwidth - COMPONENT_GAP;
				int y = baseHeight / 2 - lastComponent.getHeight() / 2;
				// The last left-aligned component is clipped to the gap before the right group:
				// width 200, buttonLeft 52, left widths 50 and 100 give x = 55 and width min(200 -
				// 52 - 55 - 2, 100) = 91.
				int lastComponentWidth = (int) Math.min(width - buttonLeft - (cleft - cwidth) - COMPONENT_GAP, lastComponent.getPreferredSize().getWidth());
				lastComponent.setBounds(x, y, lastComponentWidth, lastComponent.getHeight());
			}

			for (PanelListSubItem subItem : subItems) {
				if (subItem.isVisible()) {
					subItem.validate();
					cheight = subItem.getPreferredSize().height;

					// Sub-items are stacked downward starting at the base height, each spanning
					// the full row width.
					subItem.setBounds(0, itemHeight, width, cheight);
					itemHeight += cheight;
				}
			}
		}
	}
}
