/*
 * Styles a PanelList for Windows and other non-Mac systems and serves as the factory for the
 * matching row delegates. installUI removes the list and scroll pane borders and paints the list
 * and filter panel in the list background colour; getItemUI and getItemGrouperUI return the shared
 * Windows source item and grouper delegates. Holding Control is the modifier for adding to a
 * selection.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

import net.zenromex.lib.swing.panellist.PanelList;

public class SourcePanelListWinUI extends PanelListUI
{
    private static PanelListUI singleton = null;

    @Override
    public void installUI(JComponent c)
    {
        // Anything other than a PanelList is rejected; failures inside the try block are
        // discarded, leaving earlier steps applied.
        if (c instanceof PanelList)
        {
            try
            {
                PanelList p = (PanelList)c;
                Color backColor = UIManager.getColor("List.background");

                // With both borders removed and the list and filter panel sharing the list
                // background, the list blends flush into its container.
                p.setBorder(null);
                p.setBackground(backColor);
                p.getScrollPane().setBorder(null);
                p.getFilterPanel().setBackground(backColor);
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

    public static PanelListUI getInstance()
    {
        if (singleton == null)
        {
            singleton = new SourcePanelListWinUI();
        }

        return singleton;
    }

    public PanelListItemUI getItemUI()
    {
        return SourcePanelListItemWinUI.getInstance();
    }

    public PanelListItemUI getItemGrouperUI()
    {
        return SourcePanelListGrouperItemWinUI.getInstance();
    }

    /**
     * A Control-down click adds to the selection instead of replacing it.
     */
    @Override
    public boolean isDiscontigiousSelectionModifier(MouseEvent e)
    {
        return e.isControlDown();
    }
}
