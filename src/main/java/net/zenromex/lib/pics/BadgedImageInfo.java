/*
 * Wraps another ImageName plus an array of badges and derives a combined name string from both.
 * getName takes the wrapped name and appends each badge's name, each followed by "+".
 */
package net.zenromex.lib.pics;

import net.zenromex.lib.pics.LibPics.BadgeName;

public class BadgedImageInfo implements ImageName
{
        
    private ImageName imageName;
    private BadgeName[] badges;
    
    public BadgedImageInfo(ImageName imageName, BadgeName[] badges)
    {
        this.imageName = imageName;
        this.badges = badges;
    }
    
    public ImageName getImageName()
    {
        return imageName;
    }

    public BadgeName[] getBadges()
    {
        return badges;
    }
    
    public String getName()
    {
        return imageName.getName() + ";" + "badgedWith:" + getBadgeNames();
    }
    
   private String getBadgeNames()
   {
        StringBuilder b = new StringBuilder();
        // Every array entry adds a "+", even a null one, so the position of each badge stays
        // visible. For example, badges named "a" and "b" give "a+b+", [a, null] gives "a++", and
        // an empty array gives "".
        for (BadgeName name : badges)
        {
            if (name != null)
            {
                b.append(name.getName());
            }
            b.append("+");
        }
        return b.toString();        
    }
}
