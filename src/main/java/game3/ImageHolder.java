/*
 * An image with its frame count, last-use time and loaded flag; its width reads 0 after release.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
   public Image image;
   public int frameCount;
   public long lastUsed;
   public boolean loaded;

   public final void release() {
      this.image = null;
   }

   public final int getWidth() {
      return this.image != null ? this.image.getWidth() : 0;
   }
}
