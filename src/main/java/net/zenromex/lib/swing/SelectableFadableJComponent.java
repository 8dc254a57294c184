/*
 * Paints a square component with an alpha composite chosen by the faded flag, and lets a subclass
 * draw its content under that composite. It then scales the optional image set's image into the
 * square, inset by a fixed margin. The selected image is requested only while the component is
 * selected and SwingUtil.doesNonWindowAncestorHaveFocus returns true. Changing the faded, selected
 * or image-set state triggers a repaint.
 */
package net.zenromex.lib.swing;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.swing.panellist.Selectable;

/**
 * Represents an item that can be faded, drawn normally and selected.
 *
 *
 */
public abstract class SelectableFadableJComponent extends JComponent implements Selectable, Fadable {

    protected boolean faded;

    /**
     * Alpha 0.2 applies while faded and 0.7 otherwise, both with source-over blending.
     */
    public static final float FADED_COMPOSITE = 0.2f;

    public static final float NORMAL_COMPOSITE = 0.7f;

    protected boolean selected;

    protected int size;

    protected ImageSet imageSet;

    /**
     * Margin on each side of the image: for size 40, the image is drawn at (4,4) and scaled to
     * 32x32.
     */
    protected static final int IMAGE_INSETS = 4;

    public SelectableFadableJComponent(boolean faded, int size) {
        super();
        this.faded = faded;
        this.size = size;
        this.setPreferredSize(new Dimension(size, size));
    }

    @Override
    public boolean isFaded() {
        return faded;
    }

    @Override
    public void setFaded(boolean faded) {
        this.faded = faded;
        repaint();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public ImageSet getImageSet() {
        return imageSet;
    }

    public void setImageSet(ImageSet imageSet) {
        this.imageSet = imageSet;
        repaint();
    }

    @Override
    final protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Composite oldComposite = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, faded ? FADED_COMPOSITE
                : NORMAL_COMPOSITE));
        // Calls the abstract overload, so the subclass's drawing inherits the faded or normal
        // alpha.
        paintComponent(g2);
        if (imageSet != null) {
            g2.drawImage(imageSet.getImage(isSelected() && SwingUtil.doesNonWindowAncestorHaveFocus(this)),
                    IMAGE_INSETS, IMAGE_INSETS, size - 2 * IMAGE_INSETS, size - 2 * IMAGE_INSETS, null);
        }
        // Restores the original composite so painting that follows, such as the border and
        // children, is not made translucent.
        g2.setComposite(oldComposite);
    }

    /** Method for subclasses to implement in order to paint the component. */
    abstract public void paintComponent(Graphics2D graphics);
}
