/*
 * Pairs a lcdui Image with its last-use time and frame data; after release, getWidth reports 0.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public long lastUsed;
    public boolean isFrames;
    public int frameCount;
    public Image image;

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
