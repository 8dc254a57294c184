/*
 * Mac look for a panel list. installUI restyles the scroll pane, list, filter panel and count
 * label with UIManager list colors. The item UI is chosen by the current OS, while grouper items
 * use the Windows grouper UI. getInstance hands out one lazily created instance, and the Meta key
 * marks discontiguous selection.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

import net.zenromex.lib.Util;
import net.zenromex.lib.swing.panellist.PanelList;

public class DefaultPanelListMacUI extends PanelListUI {
    private static PanelListUI singleton;
 
    private DefaultPanelListMacUI() { }
    
    /**
     * Applies the list background color and border settings to the panel list.
     */
    @Override public void installUI(final JComponent c) {
        if (c instanceof PanelList) {
            // Any exception or error during styling, such as a null scroll pane, is swallowed,
            // which can leave the list partly styled.
            try {
                final PanelList panelList = (PanelList) c;
                Color backColor = UIManager.getColor("List.background");
                panelList.getScrollPane().setBorder(null);
                panelList.setBackground(backColor);
                panelList.getFilterPanel().setBackground(backColor);
                panelList.getFilterCountLabel().setForeground(UIManager.getColor("Button.darkShadow"));
            } catch (Throwable t) {}
        } else {
            // Other component types are rejected rather than ignored.
            throw new IllegalArgumentException("Can not use non-PanelList component in a PanelListUI");
        }
    }
    
    public static PanelListUI getInstance() {
        if (singleton==null) {
            singleton = new DefaultPanelListMacUI();
        }
        
        return singleton;
    }

    @Override
    public PanelListItemUI getItemUI() {
        // Only MAC gets the Mac item UI; WIN and every other OS fall through to the Windows item
        // UI.
        switch (Util.CURRENT_OS) {
            case MAC:
                return SystemColorPanelListItemMacUI.getInstance();
            case WIN:
            default:
                return SystemColorPanelListItemWinUI.getInstance();
        }
        
    }
    
    @Override public PanelListItemUI getItemGrouperUI() {
        return SourcePanelListGrouperItemWinUI.getInstance();
    }

    @Override
    public boolean isDiscontigiousSelectionModifier(MouseEvent e) {
        // On Mac, holding Command (Meta) while clicking adds to the selection instead of replacing
        // it.
        return e.isMetaDown();
    }
    
}
