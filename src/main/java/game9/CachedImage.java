/*
 * Holds one lcdui Image with its slot index, load flag and last-use time; getWidth reports 0 once
 * clear has dropped the image.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class CachedImage
{

    public Image image;

    public int index;

    public boolean loaded;

    public long lastUsed;

    public CachedImage()
    {
    }

    public final void clear()
    {
        image = null;
    }

    public final int getWidth()
    {
        if(image != null)
            return image.getWidth();
        else
            return 0;
    }
}
