/*
 * Paints a frame of fixed pixel thickness by filling a rounded rectangle that is clipped to the
 * band between the component's outer bounds and an inner rectangle inset by that thickness. The
 * same thickness is reported as equal insets on all four sides, so the layout leaves room for the
 * frame.
 */
package net.zenromex.lib.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.border.AbstractBorder;

/**
 * A lightweight border consisting of a rounded rectangle a few pixels thick
 *
 *
 */
public class RoundedRectangleBorder extends AbstractBorder {

    private Color color;
    private int width;

    public RoundedRectangleBorder(int width, Color wall) {
        super();
        this.width = width;
        this.color = wall;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        ((Graphics2D) g)
                .setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Area area = new Area();
        // Add the outer rectangle and subtract the inner one
        area.add(new Area(new Rectangle(x,y,w,h)));
        // With width 3 on a 100x50 area, the hole is 94x44 at (x+3, y+3), which leaves a 3-pixel
        // band to paint.
        area.subtract(new Area(new Rectangle(x+width,y+width,w-2*width,h-2*width)));
        Shape oldClip = g.getClip();
        ((Graphics2D)g).clip(area);
        g.setColor(getColor());
        // An arc diameter of twice the thickness gives a corner radius equal to the thickness, and
        // the clip keeps the fill out of the interior.
        g.fillRoundRect(x, y, w, h, width * 2, width * 2);
        // Restoring the clip keeps later painting from being confined to the frame band.
        g.setClip(oldClip);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(width, width, width, width);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = width;
        insets.bottom = width;
        insets.right = width;
        insets.left = width;
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public Color getColor() {
        return color;
    }
}
