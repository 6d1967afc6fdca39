/*
 * Wraps a MIDP Graphics, multiplying coordinates and sizes by the shared static scale before each
 * call so callers work in unscaled units, while the getters divide by scale to convert back. scale
 * is 1 after class initialisation and clears() sets it to 0, after which every dividing method
 * throws ArithmeticException. The graphics field must be assigned before any drawing call.
 */
package game7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   public int tileWidth;
   public int tileHeight;

   static {
      Static.regClass(55);
      cinitclone();
   }

   public static void cinitclone() {
      scale = 1;
   }

   public static void clears() {
      scale = 0;
   }

   public final void drawImage(Image image, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      this.graphics.drawImage(image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   /**
    * Built from four fillRects to cover (width + 1) by (height + 1) like Graphics.drawRect:
    * drawRect(0, 0, 4, 4) fills columns 0 and 4 over rows 0..3, row 0 over columns 0..3, and row 4
    * over columns 0..4, its extra pixel closing the corner.
    */
   public final void drawRect(int x, int y, int width, int height) {
      this.fillRect(x, y, 1, height);
      this.fillRect(x + width, y, 1, height);
      this.fillRect(x, y, width, 1);
      this.fillRect(x, y + height, width + 1, 1);
   }

   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform,
      int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      // Source coordinates are scaled too, treating images as stored at the current scale.
      srcX *= scale;
      srcY *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   public final void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillRect(x, y, width, height);
   }

   public final int getOriginX() {
      // Integer division truncates, so a translation of 5 at scale 2 reads as 2.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOriginY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setClip(x, y, width, height);
   }

   /**
    * Colours pass through unscaled.
    */
   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void translate(int x, int y) {
      x *= scale;
      y *= scale;
      this.graphics.translate(x, y);
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   public final void fillTiled(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // Tile size is kept in unscaled units and refreshed whenever imgButton's size changes.
      if (this.tileWidth != getImageWidth(GameScreen2.imgButton)) {
         this.tileWidth = getImageWidth(GameScreen2.imgButton);
      }

      if (this.tileHeight != getImageHeight(GameScreen2.imgButton)) {
         this.tileHeight = getImageHeight(GameScreen2.imgButton);
      }

      this.graphics.setClip(x, y, width, height);

      // With scale 1, a 16-wide tile, x 5 and width 40, tileX runs 5, 21, 37, 53, drawing at 40,
      // 24, 8 and -8 with anchor TOP | LEFT, so tiles cover -8..56 and the clip trims them to
      // 5..45.
      for (int tileX = x % (this.tileWidth * scale); tileX < width + this.tileWidth * scale;
         tileX += this.tileWidth * scale) {
         for (int tileY = y % (this.tileHeight * scale); tileY < height + this.tileHeight * scale;
            tileY += this.tileHeight * scale) {
            this.graphics.drawImage(GameScreen2.imgButton, x + width - tileX,
               y + height - tileY, 20);
         }
      }

      // Resets the clip to the whole screen in unscaled units; subtracting the origin keeps it on
      // screen under any translation.
      this.setClip(-this.getOriginX(), -this.getOriginY(),
         GameCanvas.screenWidth, GameCanvas.screenHeight);
   }
}
