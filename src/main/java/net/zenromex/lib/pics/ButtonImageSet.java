/*
 * Holds four prebuilt button images: normal and selected, each in a full and a minimal variant. It
 * has no logic of its own, and each getter returns the stored reference.
 */
package net.zenromex.lib.pics;

import java.awt.image.BufferedImage;

/**
 * ImageSet for buttons
 */
public class ButtonImageSet
{
    /**
     * Full-size image for the button's normal state.
     */
    private BufferedImage buttonImage;          
    private BufferedImage buttonImageSelected;  
    /**
     * Minimal variant, paired with buttonMinimalImageSelected for the selected state.
     */
    private BufferedImage buttonMinimalImage;   
    private BufferedImage buttonMinimalImageSelected;    

    
    /**
     * The arguments are stored in order: normal, selected, minimal, minimal selected. Null is not
     * rejected, so a getter can return null.
     */
    public ButtonImageSet(BufferedImage buttonImage, BufferedImage buttonImageSelected, BufferedImage buttonMinimalImage, BufferedImage buttonMinimalSelectedImage)
    {
        this.buttonImage = buttonImage; 
        this.buttonImageSelected = buttonImageSelected;
        this.buttonMinimalImage = buttonMinimalImage;
        this.buttonMinimalImageSelected = buttonMinimalSelectedImage;
    }
    
    public BufferedImage getButtonImage()
    {
        return buttonImage;
    }
    
    public BufferedImage getButtonSelectedImage()
    {
        return buttonImageSelected;
    }  
    
    public BufferedImage getButtonMinimalImage()
    {
        return buttonMinimalImage;
    }

    public BufferedImage getButtonMinimalSelectedImage()
    {
        return buttonMinimalImageSelected;
    }          
}
