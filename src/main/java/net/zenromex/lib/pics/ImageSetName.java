package net.zenromex.lib.pics;

/**
 * Image set with up to 4 versions. /images/[ENUM NAME] + [OPTIONAL the "Min"] + [OPTIONAL "Light" or "Dark"].png 
 */
public interface ImageSetName extends ImageName
{
    public boolean hasDarkLight();
    
    public boolean hasMin();
}
