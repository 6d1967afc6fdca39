/*
 * Holds an optional image, and reports a width of 0 when no image is set.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class FrameImage {
   public Image image;
   public int frameIndex;
   public boolean loaded;
   public long timestamp;

   public final void clearImage() {
      this.image = null;
   }

   public final int getWidth() {
      return this.image != null ? this.image.getWidth() : 0;
   }
}
