/*
 * Windows style for group header items. It draws the item's data text in the bold list font and
 * list foreground color near the bottom of the item. Below it runs a one-pixel separator that
 * fades from the tint-inverted selection color to the transparent background. Font and color are
 * cached fields filled by an updater registered with the system values manager. installUI makes
 * the component non-opaque so the list shows through, and getInstance hands out one shared
 * instance.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import net.zenromex.lib.ColorUtil;
import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.PanelListItemBase;

public class SourcePanelListGrouperItemWinUI extends PanelListItemUI {
    private static PanelListItemUI singleton;
    
    private static int ITEM_MARGIN = 3;
    
    private static final double TEXT_SEPERATOR_HEIGHT_RATIO = 1.6;
    
    /**
     * 1.6 times the list font size, truncated: a 12-point font gives 19.2, stored as 19.
     */
    private int textHeight = (int) (SystemValuesManager.getSystemValuesManager().getListFont().getSize() * TEXT_SEPERATOR_HEIGHT_RATIO);

    private Font font;

    private Color foregroundColor;
    
    public static PanelListItemUI getInstance() {
        if (singleton == null) {
            singleton = new SourcePanelListGrouperItemWinUI();
        }
        
        return singleton;
    }

    private SourcePanelListGrouperItemWinUI() {
        SystemValuesManager.getSystemValuesManager().addCustomUIUpdater(new SystemValuesManager.UIUpdater() {
            @Override
            public void updateUI(SystemValuesManager systemValuesManager) {
                foregroundColor = systemValuesManager.getListForegroundColor();
                // The bold variant is derived once per update, so getFont and paint reuse it
                // without deriving again.
                font = systemValuesManager.getListFont().deriveFont(Font.BOLD);
            }
        });
    }
    
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Non-opaque so Swing paints what lies behind the item, which matches the transparent
        // background returned below.
        c.setOpaque(false);
    }
    
    @Override
    public Color getForeground(PanelListItemBase c) {
	return foregroundColor;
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
        
        String text = item.getItemData().toString();

        Graphics2D g2 = (Graphics2D) g;
        int itemWidth = c.getWidth();
        // The separator stops four margins short of the item width; a 200-pixel item gives 200 -
        // 12 = 188 pixels.
        int sepWidth = itemWidth - (ITEM_MARGIN * 4);
        
        // The separator line below the group title
        Color lineColor = SystemValuesManager.getSystemValuesManager().getListSelectionBackgroundColor();

        // Horizontal gradient from x=1 to the separator's end, running from the inverted tint of
        // the selection color to transparent, so the line fades out to the right.
        g2.setPaint(new GradientPaint(1, 1, ColorUtil.invertTint(lineColor), sepWidth, 1, getBackground(item)));

        // One pixel tall, one row above the bottom row; with height 30 the line covers y = 28.
        g2.fillRect(0, c.getHeight() - 2, sepWidth, 1);
	
	g2.setFont(getFont(item));
	
	g2.setColor(getForeground(item));
	// Text starts at x=10 with its baseline half a font size above the bottom; height 30 and size
	// 12 give y = 30 - 6 = 24.
	g2.drawString(text, 10, c.getHeight() - getFont(item).getSize() / 2);
    }
}
