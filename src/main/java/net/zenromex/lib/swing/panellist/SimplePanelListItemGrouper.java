/*
 * Groups list items with a predicate, using a PanelListGrouperItem built from the title as the
 * header, with any extra components attached to it right-aligned. Groups order by their optional
 * sort number, unnumbered after numbered, and by title when neither has one. getNoItemsComponent
 * returns null, so an empty group gets no placeholder component from here.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JComponent;

import net.zenromex.lib.Predicate;

public class SimplePanelListItemGrouper implements PanelListItemGrouper {

	private String title;
	private PanelListItem sep;
	private Integer sort = null;
	private Predicate<PanelListItem> predicate;
	private boolean shouldAlwaysBeShown;

	/**
	 * No sort number, not always shown, and no header components.
	 */
	public SimplePanelListItemGrouper(PanelList panelList, String title, Predicate<PanelListItem> predicate) {
		this(panelList, title, null, false, predicate);
	}

	public SimplePanelListItemGrouper(PanelList panelList, String title, Integer sort, boolean shouldAlwaysBeShown, Predicate<PanelListItem> predicate, Component... components) {
		this.title = title;
		this.sort = sort;
		this.predicate = predicate;
		this.shouldAlwaysBeShown = shouldAlwaysBeShown;
		sep = new PanelListGrouperItem(panelList, title);
		for (Component component : components) {
			sep.add(component, Alignment.RIGHT);
		}
	}

	@Override
	public int compareTo(PanelListItemGrouper o) {
		if (o instanceof SimplePanelListItemGrouper) {
			SimplePanelListItemGrouper itemGrouper = (SimplePanelListItemGrouper) o;
			if (sort != null || itemGrouper.sort != null) { // groupers without a sort value come last
				// Sort 1 against null yields a negative result, placing the numbered group first.
				return Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(sort, itemGrouper.sort);
			}
			return title.compareTo(itemGrouper.title);
		}
		// Any grouper of another type compares as equal.
		return 0;
	}

	@Override
	public final PanelListItem getGroupHeader() {
		return sep;
	}

	@Override
	public boolean shouldAlwaysBeShown() {
		return shouldAlwaysBeShown;
	}

	@Override
	public boolean doesItemMatch(PanelListItem item) {
		return predicate.belongs(item);
	}

	@Override
	public JComponent getNoItemsComponent(PanelList panelList) {
		return null;
	}
}
