/*
 * Supplies one shared delegate that paints rows as a sidebar-style source list: selected rows get
 * white bold text, other rows black plain text, and each row's border depends on selection,
 * highlight and whether the enclosing PanelList owns focus. Fonts and borders are not built in the
 * constructor itself but in an updater registered with SystemValuesManager, so they are rebuilt
 * whenever that manager runs its custom updaters and hold null until it first does. update picks
 * the border on every paint and then hands painting to the base class.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItemBase;

public class SourcePanelListItemMacUI extends PanelListItemUI
{
    private Font   unSelectedFont;
    private Font   selectedFont;

    /**
     * Created on the first getInstance call without any locking and then shared by every item that
     * uses this delegate.
     */
    private static PanelListItemUI    singleton               = null;

    /**
     * The two plain selection borders are painter borders looked up from UIManager; the
     * Highlighted variants wrap them in a 2-pixel line of the list selection colour.
     */
    private Border focusedSelectedBorder;
    private Border unFocusedSelectedBorder;
    private Border focusedSelectedBorderHighlighted;
    private Border unFocusedSelectedBorderHighlighted;
    private Border borderHighlighted;

    private SourcePanelListItemMacUI()
    {
        SystemValuesManager.getSystemValuesManager().addCustomUIUpdater(new SystemValuesManager.UIUpdater()
        {
            @Override
            public void updateUI(SystemValuesManager systemValuesManager)
            {
                // The scale transform makes the font render at 95% of the system list font; the
                // bold font is derived from the scaled one so both draw at the same reduced size.
                unSelectedFont = systemValuesManager.getListFont().deriveFont(AffineTransform.getScaleInstance(.95, .95));
                selectedFont = unSelectedFont.deriveFont(Font.BOLD);

                focusedSelectedBorder = UIManager.getBorder("List.sourceListFocusedSelectionBackgroundPainter");
                unFocusedSelectedBorder = UIManager.getBorder("List.sourceListSelectionBackgroundPainter");

                // This reads the shared manager rather than the parameter; all three highlight
                // borders use this one colour.
                Color color = SystemValuesManager.getSystemValuesManager().getListSelectionBackgroundColor();

                // The line border is the outer part, so the highlight ring is drawn outside the
                // selection painter's area.
                focusedSelectedBorderHighlighted = new CompoundBorder(BorderFactory.createLineBorder(color, 2),
                                                                      focusedSelectedBorder);
                unFocusedSelectedBorderHighlighted = new CompoundBorder(BorderFactory.createLineBorder(color, 2),
                                                                        unFocusedSelectedBorder);
                borderHighlighted = BorderFactory.createLineBorder(color, 2);
            }
        });
    }

    public Color getForeground(PanelListItemBase c)
    {
        return c.isSelected() ? Color.WHITE : Color.BLACK;
    }

    public Color getBackground(PanelListItemBase c)
    {
        // No background colour is given; selected rows take their look from the painter borders
        // set in update.
        return null;
    }

    public Color getSecondaryTextColor(PanelListItemBase c)
    {
        return null;
    }

    public Font getFont(PanelListItemBase c)
    {
        return c.isSelected() ? selectedFont : unSelectedFont;
    }

    public int getLeftMargin()
    {
        // Rows are indented 8 pixels, unlike the Windows source-list delegate, which uses 0.
        return 8;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        PanelListItemBase i = (PanelListItemBase)c;

        // Focus is taken from the enclosing PanelList, not the item, so all selected rows switch
        // painters together when the list gains or loses focus.
        boolean focused = ((PanelList)SwingUtil.findParentContainer(c, PanelList.class)).isFocusOwner();
        boolean selected = i.isSelected();

        // Highlighted rows get a ring: around the focused or unfocused painter when selected, or
        // alone when unselected; other rows get only the painter when selected, or no border at
        // all.
        if (i.isHighlighted())
        {
            i.setBorder(selected
                            ? focused ? focusedSelectedBorderHighlighted : unFocusedSelectedBorderHighlighted
                            : borderHighlighted
                       );
        }
        else
        {
            i.setBorder(selected ? focused ? focusedSelectedBorder : unFocusedSelectedBorder : null);
        }

        // The border is set before the base painting runs so that this paint already uses it.
        super.update(g, i);
    }

    public static PanelListItemUI getInstance()
    {
        if (singleton == null)
        {
            singleton = new SourcePanelListItemMacUI();
        }

        return singleton;
    }
}
