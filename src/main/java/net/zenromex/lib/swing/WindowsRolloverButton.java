/*
 * Makes a JButton with no frame at rest, a raised one-pixel edge while the mouse hovers and a
 * sunken edge while armed, drawn over the Windows button look. init builds the three borders once.
 * updateUI installs a private Windows button delegate, whose update swaps the border from the
 * button model's state before each paint and which draws its own dashed focus rectangle.
 */
package net.zenromex.lib.swing;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class WindowsRolloverButton extends JButton {
    public WindowsRolloverButton() {
        super();
    }

    public WindowsRolloverButton(Icon icon) {
        super(icon);
    }

    public WindowsRolloverButton(String text) {
        super(text);
    }

    public WindowsRolloverButton(Action a) {
        super(a);
    }

    public WindowsRolloverButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Set from init, which the JButton constructors call before this class's body runs; these
     * fields have no initializers, so they keep those values afterwards.
     */
    private Border rollOverBorder;
    private Border pressBorder;
    private Border emptyBorder;

    protected void init(String text, Icon icon) {
        super.init(text, icon);

        setRolloverEnabled(true);

        // Each of the three borders adds 1 pixel per side outside this padding, so insets stay at
        // top 2, left 5, bottom 2 and right 4 in every state and the label does not shift.
        Border innerBorder = BorderFactory.createEmptyBorder(1, 4, 1, 3);

        Color light = UIManager.getDefaults().getColor("Button.highlight");
        Color shadow = UIManager.getDefaults().getColor("Button.shadow");

        {
            MatteBorder topBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, light);
            MatteBorder bottomBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, shadow);
            rollOverBorder = new CompoundBorder(new CompoundBorder(bottomBorder, topBorder), innerBorder);
        }

        {
            // The rollover colours are swapped here, so the shadow lands on the top and left and
            // the button looks sunken.
            MatteBorder topBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, light);
            MatteBorder bottomBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, shadow);
            pressBorder = new CompoundBorder(new CompoundBorder(bottomBorder, topBorder), innerBorder);
        }

        emptyBorder = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), innerBorder);
    }

    public void updateUI() {
        setUI(new WindowsRolloverButtonUI());
    }

    private class WindowsRolloverButtonUI extends WindowsButtonUI {
        public void update(Graphics g, JComponent c) {
            super.update(g, c);

            AbstractButton ab = (AbstractButton) c;
            ButtonModel model = ab.getModel();

            // Armed is tested first, so a press with the cursor still over the button is sunken,
            // while a press dragged off the button falls through to the raised border.
            if (model.isArmed()) {
                ab.setBorder(pressBorder);
            } else if (model.isRollover() || model.isPressed()) {
                ab.setBorder(rollOverBorder);
            } else {
                ab.setBorder(emptyBorder);
            }
        }

        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
            int width = b.getWidth();
            int height = b.getHeight();

            g.setColor(getFocusColor());

            // Ignores the layout rectangles and outlines the whole button 2 pixels in: an 80 by 24
            // button gets a dashed rectangle at (2, 2), 76 by 20.
            BasicGraphicsUtils.drawDashedRect(g, 2, 2, width - 4, height - 4);
        }
    }
}
