/*
 * Holds an image with a frame number, a load flag and a last-use time; release drops the image,
 * after which getWidth reports 0.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ImageHolder
{
    public Image image;
    public int frame;
    public boolean loaded;
    public long lastUsed;

    
    public ImageHolder() {
        this.frame = 0;
        this.loaded = false;
        this.lastUsed = 0L;
    }
    
    public final void release() {
        this.image = null;
    }
    
    public final int getWidth() {
        if (this.image != null) {
            return this.image.getWidth();
        }
        return 0;
    }
}
