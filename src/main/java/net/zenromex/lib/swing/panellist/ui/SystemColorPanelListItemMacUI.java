/*
 * Paints list rows in striped system colours, with a highlight frame that joins adjacent
 * highlighted rows into one outlined block. The palette and all ten borders are static fields
 * rebuilt by updateUIValues each time installUI runs, and one shared instance serves every item.
 * update finds the row's index through the parent PanelList's item map, checks its neighbours
 * under the list lock to choose one of eight highlight borders, stores text colours on the shared
 * instance, lets the base class paint, then draws a white line across the top of rows that are not
 * sub-items. In the colour getters, a selected row that is also highlighted is coloured as if
 * unselected.
 */
package net.zenromex.lib.swing.panellist.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.PanelListItemBase;
import net.zenromex.lib.swing.panellist.PanelListSubItem;

public class SystemColorPanelListItemMacUI extends PanelListItemUI
{
    /**
     * Stripe painters from UIManager; evenRow is used for alternate items and oddRow for the rest.
     */
    protected static Border evenRow;
    protected static Border oddRow;

    /**
     * Suffixes describe which neighbours are also highlighted: Both draws only the side edges, Top
     * (row above highlighted) adds a bottom edge, Bottom (row below highlighted) adds a top edge,
     * and Neither draws a full box.
     */
    protected static Border evenRowHighlightBoth;
    protected static Border evenRowHighlightTop;
    protected static Border evenRowHighlightBottom;
    protected static Border evenRowHighlightNeither;

    protected static Border oddRowHighlightBoth;
    protected static Border oddRowHighlightTop;
    protected static Border oddRowHighlightBottom;
    protected static Border oddRowHighlightNeither;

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
     * Rewritten by each update call; because the instance is shared, they reflect the most
     * recently painted item.
     */
    protected Color currentTextColor;
    protected Color currentAlternateTextColor;

    private static PanelListItemUI singleton = null;

    private SystemColorPanelListItemMacUI() {}

    public void installUI(JComponent c)
    {
        super.installUI(c);

        try
        {
            PanelListItemBase i = (PanelListItemBase)c;
            // Refreshes the shared palette and borders before getFont reads the static font.
            updateUIValues();

            i.setOpaque(true);
            i.setFont(getFont(i));
        }
        catch (Throwable t)
        {
        }
    }

    public Color getSecondaryTextColor(PanelListItemBase c)
    {
        // Selection colours apply only to rows that are not highlighted; this getter checks only
        // the list's focus, while the foreground and background getters also require the window to
        // have focus.
        if (c.isSelected() && !c.isHighlighted())
        {
            if (SwingUtil.doesParentHaveFocus(c))
            {
                return defaultSelectedFocusAlternateTextColor;
            }
            else
            {
                return defaultSelectedAlternateTextColor;
            }
        }

        if (c.getCustomSecondaryTextColor() != null)
        {
            return c.getCustomSecondaryTextColor();
        }

        return defaultSecondaryTextColor;
    }

    public Color getForeground(PanelListItemBase c)
    {
        if (c.isSelected() && !c.isHighlighted())
        {
            // Both the list and its window must have focus for the focused selection colours;
            // otherwise the button colours are used.
            if (SwingUtil.doesParentHaveFocus(c) && SwingUtil.doesParentWindowHaveFocus(c))
            {
                return defaultSelectedFocusForeColor;
            }
            else
            {
                return defaultSelectedForeColor;
            }
        }

        if (c.getCustomForegroundColor() != null)
        {
            return c.getCustomForegroundColor();
        }

        if (c.isGreyedOut())
        {
            return defaultSecondaryTextColor;
        }

        return defaultForeColor;
    }

    public Color getBackground(PanelListItemBase c)
    {
        Color color;

        // Order of precedence: selection without highlight, then the item's custom colour, then
        // the alternate stripe, then the plain list background.
        if (c.isSelected() && !c.isHighlighted())
        {
            if (SwingUtil.doesParentHaveFocus(c) && SwingUtil.doesParentWindowHaveFocus(c))
            {
                color = defaultSelectedFocusBackColor;
            }
            else
            {
                color = defaultSelectedBackColor;
            }
        }
        else if (c.getCustomBackgroundColor() != null)
        {
            color = c.getCustomBackgroundColor();
        }
        else if (c.isAlternateItem())
        {
            color = defaultAlternateBackColor;
        }
        else
        {
            color = defaultBackColor;
        }

        return color;
    }

    public Font getFont(PanelListItemBase c)
    {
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
        // The item must sit inside a PanelList; its index is unboxed only in the highlighted
        // branch, so highlighted items must have an entry in the item map.
        PanelList<?> p = (PanelList)SwingUtil.findParentContainer(i, PanelList.class);
        Map itemMap = p.getItemMap();
        Integer iIndex = (Integer)itemMap.get(i);

        // Plain rows get a stripe painter; a selected, unhighlighted row falls to the last branch
        // and gets no border, so its selection background from getBackground shows without a
        // stripe.
        if (!i.isSelected() && !i.isHighlighted())
        {
            i.setBorder(i.isAlternateItem() ? evenRow : oddRow);
        }
        else if (i.isHighlighted())
        {
            // The lock keeps the list from changing between the size check and the neighbour
            // lookups.
            synchronized (p.getListLock())
            {
                List<? extends PanelListItem> itemList = p.getItemList();
                // For example, if rows 3, 4 and 5 are highlighted, row 4 gets Both, row 3 gets
                // Bottom, row 5 gets Top, and a lone highlighted row gets Neither; row 0 never
                // counts as having a highlighted row above it.
                boolean highlightedBefore = iIndex.intValue() > 0 && itemList.get(iIndex.intValue() - 1).isHighlighted();
                boolean highlightedAfter = iIndex.intValue() < itemList.size() - 1 && itemList.get(iIndex.intValue() + 1).isHighlighted();

                if (highlightedBefore && highlightedAfter)
                {
                    i.setBorder(i.isAlternateItem() ? evenRowHighlightBoth : oddRowHighlightBoth);
                }
                else if (highlightedBefore)
                {
                    i.setBorder(i.isAlternateItem() ? evenRowHighlightTop : oddRowHighlightTop);
                }
                else if (highlightedAfter)
                {
                    i.setBorder(i.isAlternateItem() ? evenRowHighlightBottom : oddRowHighlightBottom);
                }
                else
                {
                    i.setBorder(i.isAlternateItem() ? evenRowHighlightNeither : oddRowHighlightNeither);
                }
            }
        }
        else
        {
            i.setBorder(null);
        }

        // Unlike the getters, this uses selection text colours for any selected row, highlighted
        // or not, and checks only the list's focus.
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

        // The white line is drawn after the base painting so it sits on top of the row; sub-items
        // skip it, so they join the row above without a separator.
        super.update(g, i);

        if (!(i instanceof PanelListSubItem))
        {
            g.setColor(Color.WHITE);
            g.drawLine(0, 0, i.getWidth(), 0);
        }
    }

    static void updateUIValues()
    {
        defaultSelectedFocusBackColor = UIManager.getColor("List.selectionBackground");
        defaultSelectedFocusForeColor = UIManager.getColor("List.selectionForeground");
        defaultSelectedFocusTextColor = defaultSelectedFocusForeColor;
        defaultSelectedFocusAlternateTextColor = UIManager.getColor("Label.disabledForeground");
        defaultSelectedBackColor = UIManager.getColor("Button.background");
        defaultSelectedForeColor = UIManager.getColor("Button.foreground");
        defaultSelectedTextColor = defaultSelectedForeColor;
        defaultSelectedAlternateTextColor = UIManager.getColor("Label.disabledForeground");
        defaultBackColor = UIManager.getColor("List.background");
        // Same stripe arithmetic as the Windows delegate: 14, 10 and 5 are subtracted per channel
        // and clamped at 0.
        defaultAlternateBackColor = new Color(Math.max(defaultBackColor.getRed() - 14, 0),
                                              Math.max(defaultBackColor.getGreen() - 10, 0),
                                              Math.max(defaultBackColor.getBlue() - 5, 0));
        defaultForeColor = UIManager.getColor("List.foreground");
        defaultTextColor = defaultForeColor;
        defaultSecondaryTextColor = UIManager.getColor("Label.disabledForeground");
        defaultTextFont = UIManager.getFont("List.font");

        // The stripe painters must be read before the highlight borders are composed, because each
        // one nests them inside.
        evenRow = UIManager.getBorder("List.evenRowBackgroundPainter");
        oddRow = UIManager.getBorder("List.oddRowBackgroundPainter");

        Color color = SystemValuesManager.getSystemValuesManager().getListSelectionBackgroundColor();

        // Each highlight border has three layers: an outer empty inset of 1 pixel at the sides
        // (and at the top for Bottom and Neither), a 2-pixel matte frame in the selection colour,
        // and the stripe painter inside. A Neither row is therefore inset 3 pixels at the top and
        // on each side before the painter's own insets.
        evenRowHighlightBoth = new CompoundBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1),
                                                  new CompoundBorder(BorderFactory.createMatteBorder(0, 2, 0, 2, color),
                                                                     evenRow));
        evenRowHighlightTop = new CompoundBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1),
                                                 new CompoundBorder(BorderFactory.createMatteBorder(0, 2, 2, 2, color),
                                                                    evenRow));
        evenRowHighlightBottom = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1),
                                                    new CompoundBorder(BorderFactory.createMatteBorder(2, 2, 0, 2, color),
                                                                       evenRow));
        evenRowHighlightNeither = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1),
                                                     new CompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, color),
                                                                        evenRow));

        oddRowHighlightBoth = new CompoundBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1),
                                                  new CompoundBorder(BorderFactory.createMatteBorder(0, 2, 0, 2, color),
                                                                     oddRow));
        oddRowHighlightTop = new CompoundBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1),
                                                 new CompoundBorder(BorderFactory.createMatteBorder(0, 2, 2, 2, color),
                                                                    oddRow));
        oddRowHighlightBottom = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1),
                                                    new CompoundBorder(BorderFactory.createMatteBorder(2, 2, 0, 2, color),
                                                                       oddRow));
        oddRowHighlightNeither = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1),
                                                     new CompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, color),
                                                                        oddRow));
    }

    /**
     * Created on the first call without any locking and shared afterwards.
     */
    public static PanelListItemUI getInstance()
    {
        if (singleton == null)
        {
            singleton = new SystemColorPanelListItemMacUI();
        }

        return singleton;
    }
}
