/*
 * Mac style for group header items. It draws the item's data text upper-cased, bold and one point
 * smaller: first in translucent white shifted down a pixel as an embossed shadow, then in a color
 * that depends on whether the window has focus. The font is a cached field set only by the UI
 * updater registered in the private constructor, so getFont returns whatever that updater last
 * stored. getInstance hands out one shared instance.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.PanelListItemBase;

public class SourcePanelListGrouperItemMacUI extends PanelListItemUI {
    private static PanelListItemUI singleton;
    
    public static final Color DEFAULT_EMPHASIS_COLOR = new Color(255, 255, 255, 110);
    public static final Color DEFAULT_FOCUSED_FONT_COLOR = new Color(80, 93, 109);
    public static final Color DEFAULT_UNFOCUSED_FONT_COLOR = new Color(0x3F3F3F);
    
    private static int ITEM_MARGIN = 6;
    
    private static final double TEXT_SEPERATOR_HEIGHT_RATIO = 1.6;
    
    /**
     * List font size times 1.6, truncated; a 13-point font gives 20.8, stored as 20.
     */
    private int textHeight = (int) (SystemValuesManager.getSystemValuesManager().getListFont().getSize() * TEXT_SEPERATOR_HEIGHT_RATIO);

    private Font font;

    public static PanelListItemUI getInstance() {
        if (singleton == null) {
            singleton = new SourcePanelListGrouperItemMacUI();
        }
        
        return singleton;
    }

    private SourcePanelListGrouperItemMacUI() {
        // The cached font is assigned only inside this updater, so paint uses the list font it
        // last reported.
        SystemValuesManager.getSystemValuesManager().addCustomUIUpdater(new SystemValuesManager.UIUpdater() {
            @Override
            public void updateUI(SystemValuesManager systemValuesManager) {
                font = systemValuesManager.getListFont();
            }
        });
    }
    
    @Override
    public Color getForeground(PanelListItemBase c) {
	return DEFAULT_EMPHASIS_COLOR;
    }

    @Override
    public Color getSecondaryTextColor(PanelListItemBase c) {
	return getForeground(c);
    }

    @Override
    public Color getBackground(PanelListItemBase c) {
        return SwingUtil.TRANSPARENT;
    }

    @Override
    public Font getFont(PanelListItemBase c) {
        return font;
    }

    @Override
    public int getLeftMargin() {
        return 0;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        
        PanelListItem item = (PanelListItem) c;
        
        String text = item.getItemData().toString().toUpperCase();

	// Bold and one point smaller: a 13-point list font yields a 12.0-point bold font.
	g.setFont(getFont(item).deriveFont(Font.BOLD, (getFont(item).getSize() - 1.0f)));

	// Baseline sits half a font size above the bottom edge; with height 24 and size 13, y = 24 -
	// 13/2 = 24 - 6 = 18.
	int y = c.getHeight() - getFont(item).getSize() / 2;

	g.setColor(DEFAULT_EMPHASIS_COLOR);
	// Drawn one pixel lower first, so the darker text drawn next leaves a light edge beneath it.
	g.drawString(text, ITEM_MARGIN, y + 1);
	
	boolean focused = SwingUtil.doesParentWindowHaveFocus( c );
	
	// Focused windows get a blue-grey, unfocused ones a dark grey.
	g.setColor( focused ? DEFAULT_FOCUSED_FONT_COLOR : DEFAULT_UNFOCUSED_FONT_COLOR );
	g.drawString(text, ITEM_MARGIN, y);
    }
}
