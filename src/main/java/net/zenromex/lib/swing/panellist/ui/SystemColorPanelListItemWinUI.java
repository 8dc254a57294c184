/*
 * Supplies one shared Swing UI delegate that colours panel-list items from the look-and-feel
 * defaults in UIManager. installUI reloads the static colours, font and focus border. Each colour
 * getter and update then choose in the same order: selected with a focused parent, selected
 * without focus, the item's custom colour, greyed-out, then the plain default. update also sets
 * the item's border and stores this paint's text colours before delegating to the superclass.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.zenromex.lib.OS;
import net.zenromex.lib.Util;
import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelListItemBase;

public class SystemColorPanelListItemWinUI extends PanelListItemUI {

	/**
	 * Static, so every item reads the values last loaded by updateUIValues.
	 */
	protected static Color defaultBackColor, defaultAlternateBackColor , defaultForeColor, defaultTextColor,
			defaultSecondaryTextColor, defaultSelectedFocusBackColor, defaultSelectedFocusForeColor, defaultSelectedFocusTextColor,
			defaultSelectedFocusAlternateTextColor, defaultSelectedBackColor, defaultSelectedForeColor, defaultSelectedTextColor,
			defaultSelectedAlternateTextColor;

	protected static Font defaultTextFont;
	protected static Border defaultFocusBorder;

	/**
	 * Set by update just before super.update paints; because one instance serves all items, these
	 * describe only the item currently being painted.
	 */
	protected Color currentTextColor, currentAlternateTextColor;
	/**
	 * Keyed by a list of (focused flag, highlight colour), so each combination builds its compound
	 * border once and later paints reuse the same Border object.
	 */
	private Map<List<Object>, Border> highlightBorders = new HashMap<>();

	private static PanelListItemUI singleton = null;

	private SystemColorPanelListItemWinUI() {
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		try {
			PanelListItemBase i = (PanelListItemBase) c;
			// Reloading on every install lets items installed after a look-and-feel change pick up
			// its values.
			updateUIValues();
			i.setOpaque(true);
			i.setFont(getFont(i));
			i.repaint();

		} catch (Throwable t) {
		}
	}

	@Override
	public Color getSecondaryTextColor(PanelListItemBase c) {
		// A selected item ignores its custom colour; the custom colour wins only while the item is
		// unselected.
		return c.isSelected() ? SwingUtil.doesParentHaveFocus(c) ? defaultSelectedFocusAlternateTextColor
				: defaultSelectedAlternateTextColor
				: c.getCustomSecondaryTextColor() != null ? c.getCustomSecondaryTextColor()
						: defaultSecondaryTextColor;
	}

	@Override
	public Color getForeground(PanelListItemBase c) {
		return c.isSelected() ? SwingUtil.doesParentHaveFocus(c) ? defaultSelectedFocusForeColor
				: defaultSelectedForeColor
				: c.getCustomForegroundColor() != null ? c.getCustomForegroundColor()
						: c.isGreyedOut() ? defaultSecondaryTextColor : defaultForeColor;
	}

	@Override
	public Color getBackground(PanelListItemBase c) {
		return c.isSelected() ? SwingUtil.doesParentHaveFocus(c) ? defaultSelectedFocusBackColor
				: defaultSelectedBackColor
				: c.getCustomBackgroundColor() != null ? c.getCustomBackgroundColor() : defaultBackColor;
	}

	@Override
	public Font getFont(PanelListItemBase c) {
		return defaultTextFont;
	}

	@Override
	public int getLeftMargin() {
		return 0;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		PanelListItemBase i = (PanelListItemBase) c;

		if (i.isHighlighted()) {
			Color color = SystemValuesManager.getSystemValuesManager().getListSelectionBackgroundColor();
			if (i.isSelected()) {
				if (SwingUtil.doesParentHaveFocus(c)) {
					// Each brighter() divides the channels by 0.7 and caps them at 255, so a
					// channel of 100 becomes 142, then 202, then 255, giving a focused selection a
					// much lighter ring.
					color = color.brighter().brighter().brighter();
				}
			}

			// one border for each look, so that painting doesn't change the border again
			Border b = highlightBorders.computeIfAbsent(Arrays.asList(i.isFocused(), color), key -> BorderFactory.createCompoundBorder(
					i.isFocused() ? defaultFocusBorder : null, BorderFactory.createLineBorder((Color) key.get(1), 2)));

			i.setBorder(b);
		} else if (i.isFocused()) {
			i.setBorder(defaultFocusBorder);
		} else {
			i.setBorder(null);
		}

		// Same choice as getForeground and getSecondaryTextColor, except that unselected plain
		// text uses defaultTextColor.
		if (i.isSelected()) {
			if (SwingUtil.doesParentHaveFocus(c)) {
				currentTextColor = defaultSelectedFocusTextColor;
				currentAlternateTextColor = defaultSelectedFocusAlternateTextColor;
			} else {
				currentTextColor = defaultSelectedTextColor;
				currentAlternateTextColor = defaultSelectedAlternateTextColor;
			}
		} else {
			currentTextColor = i.getCustomForegroundColor() != null ? i.getCustomForegroundColor()
					: i.isGreyedOut() ? defaultSecondaryTextColor : defaultTextColor;
			currentAlternateTextColor = i.getCustomSecondaryTextColor() != null ? i.getCustomSecondaryTextColor()
					: defaultSecondaryTextColor;
		}

		super.update(g, i);
	}

	static void updateUIValues() {

		// On macOS there is no focus border, so a focused item gets either the highlight line
		// alone or no border.
		if (Util.CURRENT_OS == OS.MAC) {
			defaultFocusBorder = null;
		} else {
			defaultFocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
		}

		defaultSelectedFocusBackColor = UIManager.getColor("List.selectionBackground");
		defaultSelectedFocusForeColor = UIManager.getColor("List.selectionForeground");
		defaultSelectedFocusTextColor = defaultSelectedFocusForeColor;
		defaultSelectedFocusAlternateTextColor = UIManager.getColor("Label.disabledForeground");

		// When the parent lacks focus, a selected item takes button colours rather than the list
		// selection colours.
		defaultSelectedBackColor = UIManager.getColor("Button.background");
		defaultSelectedForeColor = UIManager.getColor("Button.foreground");
		defaultSelectedTextColor = defaultSelectedForeColor;
		defaultSelectedAlternateTextColor = UIManager.getColor("Label.disabledForeground");

		defaultBackColor = UIManager.getColor("List.background");
		// Darkens List.background by 14, 10 and 5 per channel, clamped at 0, so white 255,255,255
		// gives 241,245,250; List.background must be non-null here.
		defaultAlternateBackColor = new Color(Math.max(defaultBackColor.getRed() - 14, 0), Math.max(defaultBackColor
				.getGreen() - 10, 0), Math.max(defaultBackColor.getBlue() - 5, 0));

		defaultForeColor = UIManager.getColor("List.foreground");
		defaultTextColor = defaultForeColor;
		defaultSecondaryTextColor = UIManager.getColor("Label.disabledForeground");

		defaultTextFont = UIManager.getFont("List.font");
	}

	/**
	 * The instance is built on the first call and returned to every later caller, so all items
	 * share one delegate and its border cache.
	 */
	public static PanelListItemUI getInstance() {
		if (singleton == null) {
			singleton = new SystemColorPanelListItemWinUI();
		}

		return singleton;
	}
}
