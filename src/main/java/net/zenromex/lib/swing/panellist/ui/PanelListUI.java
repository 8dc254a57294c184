/*
 * Base look for a whole panel list, supplying item and grouper item UIs, the selection modifier
 * test, and a factory that picks a platform UI instance.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

import net.zenromex.lib.Util;

public abstract class PanelListUI extends PanelUI {
    
    public abstract PanelListItemUI getItemUI();
    public abstract PanelListItemUI getItemGrouperUI();
    
    @Override public abstract void installUI(JComponent c);
    
    public static PanelListUI getPlatformPanelListUI() {
        // MAC and WIN get dedicated UIs; any other OS value gets the default UI.
        switch (Util.CURRENT_OS) {
           case MAC:
                return DefaultPanelListMacUI.getInstance();
            case WIN:
                return DefaultPanelListWinUI.getInstance();
            default:
                return DefaultPanelListUI.getInstance();
        }
    }
    
    public abstract boolean isDiscontigiousSelectionModifier(MouseEvent e);
}
