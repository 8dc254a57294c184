/*
 * Pairs one ImageName with a single BadgeName to produce a combined name string.
 */
package net.zenromex.lib.pics;

import net.zenromex.lib.pics.LibPics.BadgeName;

public class BadgedImageName implements ImageName
{
        
    private ImageName imageName;
    private BadgeName badgeName;
    
    public BadgedImageName(ImageName imageName, BadgeName badgeName)
    {
        this.imageName = imageName;
        this.badgeName = badgeName;
    }
    
    public String getName()
    {
        // Neither part is null-checked here, unlike BadgedImageInfo, which skips null badges.
        return imageName.getName() + "BadgedWith" + badgeName.getName();
    }
}
