/*
 * Base look for a panel list item: installUI only rejects components that are not
 * PanelListItemBase, and subclasses supply per-item colors, font and a fixed left margin.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import net.zenromex.lib.swing.panellist.PanelListItemBase;

public abstract class PanelListItemUI extends ComponentUI {
    
    @Override
    public void installUI(JComponent c) {
        // Subclasses calling super.installUI get this type check before their own setup.
        if (!(c instanceof PanelListItemBase))
            throw new IllegalArgumentException("Can not use non-PanelListItemBase component in a ItemUI");
    }
    
    public abstract Color getForeground(PanelListItemBase c);
    
    public abstract Color getBackground(PanelListItemBase c);
    
    public abstract Color getSecondaryTextColor(PanelListItemBase c);
    
    public abstract Font getFont(PanelListItemBase c);
    
    public abstract int getLeftMargin();

}
