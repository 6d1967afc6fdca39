/*
 * Pairs an image, which may be absent, with bookkeeping fields; clear drops the image, and
 * getWidth reads 0 when there is none.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class CachedImage {
   public Image image;
   public int lastUsed;
   public boolean requestPending;
   public long timestamp;

   public final void clear() {
      this.image = null;
   }

   public final int getWidth() {
      return this.image != null ? this.image.getWidth() : 0;
   }
}
