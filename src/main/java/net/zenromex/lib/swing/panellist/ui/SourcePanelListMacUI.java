/*
 * Styles a PanelList as a Mac source list and serves as the factory for the matching row
 * delegates. installUI gives the list the source-list painter border, removes the scroll pane
 * border and sets the filter panel's colours; update does nothing. getItemUI and getItemGrouperUI
 * return the shared Mac source item and grouper delegates, and the Command (meta) key is the
 * modifier for adding to a selection.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

import net.zenromex.lib.swing.panellist.PanelList;

public class SourcePanelListMacUI extends PanelListUI
{
    private static PanelListUI singleton = null;

    @Override
    public void installUI(JComponent c)
    {
        // Anything other than a PanelList is rejected; failures inside the try block are
        // discarded, leaving whatever styling steps already ran in place.
        if (c instanceof PanelList)
        {
            try
            {
                PanelList p = (PanelList)c;
                Color backColor = UIManager.getColor("List.background");

                // The list's own border is the source-list painter; removing the scroll pane
                // border below keeps it from drawing a second frame inside.
                p.setBorder(UIManager.getBorder("List.sourceListBackgroundPainter"));
                
                p.getScrollPane().setBorder(null);
                p.getFilterPanel().setBackground(backColor);
                // The filter count uses the button dark-shadow colour, so it reads as secondary
                // text.
                p.getFilterCountLabel().setForeground(UIManager.getColor("Button.darkShadow"));
            }
            catch (Throwable t)
            {
            }
        }
        else
        {
            throw new IllegalArgumentException("Can not use non-PanelList component in a PanelListUI");
        }
    }

    /**
     * Deliberately empty: no background fill and no base-class painting take place in this
     * delegate's update.
     */
    @Override
    public void update(Graphics g, JComponent c)
    {
    }

    @Override
    public PanelListItemUI getItemUI()
    {
        return SourcePanelListItemMacUI.getInstance();
    }

    @Override
    public PanelListItemUI getItemGrouperUI()
    {
        return SourcePanelListGrouperItemMacUI.getInstance();
    }

    public static PanelListUI getInstance()
    {
        if (singleton == null)
        {
            singleton = new SourcePanelListMacUI();
        }

        return singleton;
    }

    /**
     * A meta-down click, Command on Mac, adds to the selection instead of replacing it.
     */
    @Override
    public boolean isDiscontigiousSelectionModifier(MouseEvent e)
    {
        return e.isMetaDown();
    }
}
