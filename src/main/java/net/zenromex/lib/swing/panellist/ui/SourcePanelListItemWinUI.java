/*
 * Supplies one shared delegate that colours list rows from the current look-and-feel's list,
 * button and label colours. updateUIValues copies those colours and the list font into static
 * fields, and installUI calls it for every item installed, so the palette is refreshed on each
 * install and shared by all instances. The colour getters choose by selection, whether the parent
 * has focus, the item's custom colours and its greyed-out state. update rebuilds the focus and
 * highlight border on each paint and stores the text colours for the item being painted in fields
 * of the shared instance before the base class paints.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.zenromex.lib.OS;
import net.zenromex.lib.Util;
import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelListItemBase;

public class SourcePanelListItemWinUI extends PanelListItemUI
{
    /**
     * Static palette filled only by updateUIValues; it stays null until the first installUI call.
     */
    protected static Color defaultBackColor;
    protected static Color defaultAlternateBackColor;
    protected static Color defaultForeColor;
    protected static Color defaultTextColor;
    protected static Color defaultSecondaryTextColor;
    protected static Color defaultSelectedFocusBackColor;
    protected static Color defaultSelectedFocusForeColor;
    protected static Color defaultSelectedFocusTextColor;
    protected static Color defaultSelectedFocusAlternateTextColor;
    protected static Color defaultSelectedBackColor;
    protected static Color defaultSelectedForeColor;
    protected static Color defaultSelectedTextColor;
    protected static Color defaultSelectedAlternateTextColor;

    protected static Font  defaultTextFont;

    /**
     * Null on Mac, so no focus border is drawn there.
     */
    protected static Border defaultFocusBorder;

    /**
     * Rewritten by each update call; because one instance serves every item, these hold the
     * colours of the item painted most recently.
     */
    protected Color currentTextColor;
    protected Color currentAlternateTextColor;

    private static PanelListItemUI singleton = null;

    private SourcePanelListItemWinUI() {}

    public void installUI(JComponent c)
    {
        super.installUI(c);

        // Any Throwable from the cast or from reading UI defaults is discarded, so installation
        // stops at the failing step and the item keeps whatever font and opacity it had before.
        try
        {
            PanelListItemBase i = (PanelListItemBase)c;
            // The palette must be refreshed before getFont runs, because getFont returns the
            // static font this call fills in.
            updateUIValues();

            // Opaque, so the component fills its background with the colour from getBackground.
            i.setOpaque(true);
            i.setFont(getFont(i));

            i.repaint();
        }
        catch (Throwable t)
        {
        }
    }

    public Color getSecondaryTextColor(PanelListItemBase c)
    {
        // Selection wins over custom colours; an unselected item falls back to the default
        // secondary colour only when it has no custom one.
        return c.isSelected()
                ? SwingUtil.doesParentHaveFocus(c)
                        ? defaultSelectedFocusAlternateTextColor
                        : defaultSelectedAlternateTextColor
                : (c.getCustomSecondaryTextColor() != null
                        ? c.getCustomSecondaryTextColor()
                        : defaultSecondaryTextColor);
    }

    public Color getForeground(PanelListItemBase c)
    {
        // For unselected items a custom foreground takes precedence over the greyed-out colour,
        // which in turn replaces the normal list foreground.
        return c.isSelected()
                ? SwingUtil.doesParentHaveFocus(c)
                        ? defaultSelectedFocusForeColor
                        : defaultSelectedForeColor
                : (c.getCustomForegroundColor() != null
                        ? c.getCustomForegroundColor()
                        : (c.isGreyedOut()
                                ? defaultSecondaryTextColor
                                : defaultForeColor));
    }

    public Color getBackground(PanelListItemBase c)
    {
        // Unselected rows use only the custom or plain list background; no alternate-row shading
        // is chosen here.
        return c.isSelected()
                ? SwingUtil.doesParentHaveFocus(c)
                        ? defaultSelectedFocusBackColor
                        : defaultSelectedBackColor
                : (c.getCustomBackgroundColor() != null
                        ? c.getCustomBackgroundColor()
                        : defaultBackColor);
    }

    public Font getFont(PanelListItemBase c)
    {
        // Every item gets the same font, so selection does not change weight or size.
        return defaultTextFont;
    }

    public int getLeftMargin()
    {
        return 0;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        PanelListItemBase i = (PanelListItemBase)c;

        // The border is reset on every paint; the highlight below wraps whatever border the item
        // has, so without this reset each repaint would nest another ring around the previous one.
        if (i.isFocused())
        {
            i.setBorder(defaultFocusBorder);
        }
        else
        {
            i.setBorder(null);
        }

        // The highlight wraps whatever focus border was just set
        if (i.isHighlighted())
        {
            // The list selection colour is used for the ring; on a selected row whose parent has
            // focus it is lightened three times, since that row already sits on the focused
            // selection fill.
            Color color = SystemValuesManager.getSystemValuesManager().getListSelectionBackgroundColor();

            if (i.isSelected() && SwingUtil.doesParentHaveFocus(c))
            {
                color = color.brighter().brighter().brighter();
            }

            // The focus border, which may be null, stays outside and the 2-pixel line sits inside
            // it.
            Border b = BorderFactory.createCompoundBorder(c.getBorder(),
                                                          BorderFactory.createLineBorder(color, 2));
            i.setBorder(b);
        }

        // These fields repeat the getter logic for text, but use defaultTextColor instead of
        // defaultForeColor, which are the same colour after updateUIValues.
        if (i.isSelected())
        {
            if (SwingUtil.doesParentHaveFocus(c))
            {
                currentTextColor = defaultSelectedFocusTextColor;
                currentAlternateTextColor = defaultSelectedFocusAlternateTextColor;
            }
            else
            {
                currentTextColor = defaultSelectedTextColor;
                currentAlternateTextColor = defaultSelectedAlternateTextColor;
            }
        }
        else
        {
            currentTextColor = i.getCustomForegroundColor() != null
                                ? i.getCustomForegroundColor()
                                : (i.isGreyedOut() ? defaultSecondaryTextColor : defaultTextColor);
            currentAlternateTextColor = i.getCustomSecondaryTextColor() != null
                                            ? i.getCustomSecondaryTextColor()
                                            : defaultSecondaryTextColor;
        }

        super.update(g, i);
    }

    static void updateUIValues()
    {
        // Windows and other systems use the look-and-feel's focused-cell border; Mac gets none.
        if (Util.CURRENT_OS == OS.MAC)
        {
            defaultFocusBorder = null;
        }
        else
        {
            defaultFocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
        }

        // A selected row in a focused list uses the list selection colours, while a selected row
        // in an unfocused list uses the button colours.
        defaultSelectedFocusBackColor = UIManager.getColor("List.selectionBackground");
        defaultSelectedFocusForeColor = UIManager.getColor("List.selectionForeground");
        defaultSelectedFocusTextColor = defaultSelectedFocusForeColor;
        defaultSelectedFocusAlternateTextColor = UIManager.getColor("Label.disabledForeground");
        defaultSelectedBackColor = UIManager.getColor("Button.background");
        defaultSelectedForeColor = UIManager.getColor("Button.foreground");
        defaultSelectedTextColor = defaultSelectedForeColor;
        defaultSelectedAlternateTextColor = UIManager.getColor("Label.disabledForeground");
        defaultBackColor = UIManager.getColor("List.background");
        // Alternate rows darken the list background by 14, 10 and 5 per channel, clamped at 0:
        // white (255,255,255) becomes (241,245,250), and (10,5,3) becomes (0,0,0).
        defaultAlternateBackColor = new Color(Math.max(defaultBackColor.getRed() - 14, 0),
                                              Math.max(defaultBackColor.getGreen() - 10, 0),
                                              Math.max(defaultBackColor.getBlue() - 5, 0));
        defaultForeColor = UIManager.getColor("List.foreground");
        defaultTextColor = defaultForeColor;
        defaultSecondaryTextColor = UIManager.getColor("Label.disabledForeground");
        defaultTextFont = UIManager.getFont("List.font");
    }

    public static PanelListItemUI getInstance()
    {
        if (singleton == null)
        {
            singleton = new SourcePanelListItemWinUI();
        }

        return singleton;
    }
}
