/*
 * Holds an image URL with an x and y position; the public constructor sets both to 0, and nothing
 * changes them after construction.
 */
package net.zenromex.lib.pics;

import java.net.URL;

public class ImageInfo
{
    private URL url;
    private int x;
    private int y;
    
    public ImageInfo(URL url)
    {
        this(url, 0, 0);
    }

    private ImageInfo(URL url, int x, int y)
    {
        this.url = url;
        this.x = x;
        this.y = y;
    }
    
    public URL getUrl()
    {
        return url;
    }
    
    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
}
