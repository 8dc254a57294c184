package net.zenromex.lib.pics;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** 
 * Hold a collection of images
 */
public class ImageSet
{
    private String name;
    
    private BufferedImage image;          
    private BufferedImage imageSelected;  
    private BufferedImage minimalImage;   
    private BufferedImage minimalSelectedImage;    

    // Cached icon images
    private Icon icon;
    private Icon selectedIcon;  
    private Icon minimalIcon;   
    private Icon minimalSelectedIcon;    

    
    /**
     * The minimal images stay null here, so isComplete always returns false for a set built this
     * way.
     */
    public ImageSet(BufferedImage image, String name)
    {
        this(image, null, name);
    }    
    
    /**
     * Selected images reuse the unselected ones, so selection does not change what is shown.
     */
    public ImageSet(BufferedImage image, BufferedImage minimalImage, String name)
    {
        this(image, image, minimalImage, minimalImage, name);
    }    
    
    public ImageSet(BufferedImage image, BufferedImage imageSelected, BufferedImage minimalImage, BufferedImage minimalSelectedImage, String name)
    {
        this.image = image; 
        this.imageSelected = imageSelected;
        this.minimalImage = minimalImage;
        this.minimalSelectedImage = minimalSelectedImage;
        this.name = name;
    }
    
    public BufferedImage getImage()
    {
        return image;
    }
    
    public BufferedImage getSelectedImage()
    {
        return imageSelected;
    }  
    
    public BufferedImage getMinimalImage()
    {
        return minimalImage;
    }

    public BufferedImage getMinimalSelectedImage()
    {
        return minimalSelectedImage;
    }    
    
    // Get and cache the icon representing this image
    private Icon getIcon()
    {
        // Built once on first request and reused; the image fields are never reassigned after
        // construction.
        if (icon == null)
        {
            icon = new ImageIcon(getImage());
        }
        return icon;
    }

    // Get and cache the minimalIcon icon for this image
    private Icon getMinimalIcon()
    {
        if (minimalIcon == null)
        {
            minimalIcon = new ImageIcon(getMinimalImage());
        }
        return minimalIcon;
    }    

    // Get and cache the selectedIcon icon for this image
    private Icon getSelectedIcon()
    {
        if (selectedIcon == null)
        {
            selectedIcon = new ImageIcon(getSelectedImage());
        }
        return selectedIcon;
    }

    // Get and cache the MinimalSelectedIcon icon for this image
    private Icon getMinimalSelectedIcon()
    {
        if (minimalSelectedIcon == null)
        {
            minimalSelectedIcon = new ImageIcon(getMinimalSelectedImage());
        }
        return minimalSelectedIcon;
    }

    /**
     * Get the appropriate version of this image based on the current state.
     * @param selected true if the button is currently selected.
     * @return the correct version of the image.
     */
    public Icon getIcon(boolean selected)
    {
        return selected ? getSelectedIcon() : getIcon();
    }

    /**
     * Get the appropriate minimal version of this image based on the current state.
     * @param selected true if the button is currently selected.
     * @return the correct version of the image.
     */
    public Icon getMinimalIcon(boolean selected)
    {
        return selected ? getMinimalSelectedIcon() : getMinimalIcon();
    }    

    /**
     * Get the appropriate version of this image based on the current state.
     * @param selected true if the button is currently selected.
     * @return the correct version of the image.
     */
    public BufferedImage getImage(boolean selected)
    {
        return selected ? getSelectedImage() : getImage();
    }

    /**
     * Get the appropriate minimal version of this image based on the current state.
     * @param selected true if the button is currently selected.
     * @return the correct version of the image.
     */
    public BufferedImage getMinimalImage(boolean selected)
    {
        return selected ? getMinimalSelectedImage() : getMinimalImage();
    } 
    
    public BufferedImage getSpecificImage(boolean minimal, boolean selected)
    {
        // Minimal is tested first: minimal=true, selected=false gives the minimal image;
        // minimal=false, selected=true gives the selected one.
        return minimal && selected ? getMinimalSelectedImage() : minimal ? getMinimalImage() : selected ? getSelectedImage() : getImage();
    }
    
    public String getName()
    {
        return name;
    }
    
    @Override
    public String toString()
    {
        // May return null, since the name is stored as given.
        return getName();
    }
    
    /**
     * All four images must be non-null; a set with any variant missing reports false.
     */
    public boolean isComplete()
    {
        return ( image != null && imageSelected != null && minimalImage != null && minimalSelectedImage != null );
    }
}
