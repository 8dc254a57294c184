package net.zenromex.lib.swing.panellist;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.swing.SwingUtil;

public class Badge extends JComponent implements Selectable, Highlightable 
{
	private Image image;
	private Image imageSelected;
	private boolean selected = false;
	private boolean highlighted = false;
	private boolean minimal;
	private Dimension minSize;
	private ImageSet imageSet;
	
	private float transparency = 1f;
	private Composite composite = null; // The composite to use when transparency != 1f
	
	public Badge() { this(false); }
	public Badge(boolean minimal) { this(minimal, SwingUtil.ZERO_DIMENSION); }
	public Badge(ImageSet imageSet, boolean minimal) { this(imageSet, minimal, SwingUtil.ZERO_DIMENSION); }
	public Badge(Dimension minSize) { this(false, minSize); }
	public Badge(boolean minimal, Dimension minumumSize) {
		this.minimal = minimal;
		this.minSize = minumumSize;
		updateSize(minumumSize);
		setFocusable(false);
	}
	public Badge(ImageSet imageSet, boolean minimal, Dimension minumumSize) { 
		this(minimal, minumumSize);
		setImageSet(imageSet);
	}

	public void setImageSet(ImageSet imageSet) {
		this.imageSet = imageSet;
		Dimension size;
		if (imageSet == null) {
			image = null;
			imageSelected = null;
			size = SwingUtil.ZERO_DIMENSION;
		} else {
			if (isMinimal()) {
				image = imageSet.getMinimalImage(); 
				imageSelected = imageSet.getMinimalSelectedImage();
			} else {
				image = imageSet.getImage();
				imageSelected = imageSet.getSelectedImage();
			}
			size = image == null ? new Dimension(0,0) : new Dimension(image.getWidth(null),image.getHeight(null));
		}
		size = new Dimension((int) Math.max(minSize.getWidth(), size.getWidth()), (int) Math.max(minSize.getHeight(), size.getHeight()));
		updateSize(size);
		SwingUtil.layoutAncestorIfPossible(this);
		repaint();
	}
	
	private void updateSize(Dimension size) {
		setMinimumSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
		setSize(size);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		if (transparency == 0f) return;
		Graphics2D g2 = (Graphics2D) g;
		Composite oldComposite = g2.getComposite();
		if (composite != null) g2.setComposite(composite);
		if (isSelected() && !isHighlighted() && SwingUtil.doesNonWindowAncestorHaveFocus(this) && SwingUtil.doesParentWindowHaveFocus(this)) {
			g2.drawImage(imageSelected, 0, 0, null);
		} else {
			g2.drawImage(image, 0, 0, null);
		}
		if (composite != null) g2.setComposite(oldComposite);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public boolean isHighlighted() {
		return highlighted;
	}
	
	public boolean isMinimal() {
		return minimal;
	}

	@Override
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			repaint();
		}
	}
	
	@Override
	public void setHighlighted(boolean highlighted) { 
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			repaint();
		}
	}
	
	public ImageSet getImageSet() {
		return imageSet;
	}
	
	public float getTransparency() {
		return transparency;
	}
	
	public void setTransparency(float transparency) {
		this.transparency = transparency;
		composite = transparency == 1f ? null : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency);
		repaint();
	}
}
