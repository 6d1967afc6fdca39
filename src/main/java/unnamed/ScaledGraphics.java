package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Thin wrapper around the platform's {@link Graphics} context that applies a
 * uniform integer scale factor to every draw call.
 *
 * <p>All coordinate arguments supplied by callers are multiplied by
 * {@link #scale} before being forwarded to the underlying {@code Graphics};
 * returned coordinates ({@link #getOriginX()}, {@link #getOriginY()}) are
 * divided back down by it.
 */
public final class  ScaledGraphics
{
   public Graphics graphics;
   /** Integer scale factor applied to all coordinates. */
   public static int scale;
   public int tileWidth;
   public int tileHeight;

   // Static initializer – registers the class and sets the default scale.
   static {
      Static.regClass(55);
      // scale starts at 1, so drawing works before anything changes it.
      cinitclone();
   }

   // ---------------------------------------------------------------------------
   // Static helpers
   // ---------------------------------------------------------------------------

   /**
    * Sets {@link #scale} to 1.
    */
   public static void cinitclone() {
      scale = 1;
   }

   // ---------------------------------------------------------------------------
   // Drawing primitives
   // ---------------------------------------------------------------------------

   /**
    * Draws {@code image} at logical position {@code (x, y)}.
    *
    * @param image  the image to draw
    * @param x      logical X
    * @param y      logical Y
    * @param anchor platform anchor constant
    */
   public final void drawImage(final Image image, final int x, final int y, final int anchor) {
      this.graphics.drawImage(image, x * scale, y * scale, anchor);
   }

   /**
    * Draws a line from {@code (x1, y1)} to {@code (x2, y2)} in logical
    * coordinates.
    *
    * @param x1 start X
    * @param y1 start Y
    * @param x2 end X
    * @param y2 end Y
    */
   public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
      this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
   }

   /**
    * Draws the outline of a rectangle using four 1-pixel {@link #fillRect}
    * calls, so that line width scales correctly.
    *
    * @param x      left edge (logical)
    * @param y      top edge (logical)
    * @param width  width in logical pixels
    * @param height height in logical pixels
    */
   public final void drawRect(final int x, final int y, final int width, final int height) {
      // The right and bottom edges sit at x+width and y+height, covering width+1 by height+1. The
      // bottom edge is one longer to fill the corner.
      this.fillRect(x, y, 1, height);
      this.fillRect(x + width, y, 1, height);
      this.fillRect(x, y, width, 1);
      this.fillRect(x, y + height, width + 1, 1);
   }

   /**
    * Draws a sub-rectangle of {@code image} starting at logical source offset
    * {@code (x, y)} with dimensions {@code (width, height)}, applying
    * {@code transform} and rendering at logical destination {@code (dx, dy)}
    * with the given {@code anchor}.
    *
    * @param image     source image
    * @param x         source X (logical)
    * @param y         source Y (logical)
    * @param width     source width (logical)
    * @param height    source height (logical)
    * @param transform platform transform constant (e.g. {@code Sprite.TRANS_NONE})
    * @param dx        destination X (logical)
    * @param dy        destination Y (logical)
    * @param anchor    platform anchor constant
    */
   public final void drawRegion(final Image image, final int x, final int y, final int width, final int height, final int transform, final int dx, final int dy, final int anchor) {
      // Source offsets and sizes are scaled too, so images are expected at scaled resolution,
      // matching imageWidth and imageHeight dividing by scale.
      this.graphics.drawRegion(image, x * scale, y * scale, width * scale, height * scale, transform, dx * scale, dy * scale, anchor);
   }

   /**
    * Fills a rectangle with the current {@link #graphics} color, using
    * logical coordinates.
    *
    * @param x      left edge (logical)
    * @param y      top edge (logical)
    * @param width  width in logical pixels
    * @param height height in logical pixels
    */
   public final void fillRect(final int x, final int y, final int width, final int height) {
      this.graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
   }

   // ---------------------------------------------------------------------------
   // State query / mutation
   // ---------------------------------------------------------------------------

   /**
    * Returns the X component of the graphics context's current translation, in
    * logical pixels.
    *
    * @return translate X (logical)
    */
   public final int getOriginX() {
      // Integer division truncates: a translation of 7 at scale 2 reads back as 3.
      return this.graphics.getTranslateX() / scale;
   }

   /**
    * Returns the Y component of the graphics context's current translation, in
    * logical pixels.
    *
    * @return translate Y (logical)
    */
   public final int getOriginY() {
      return this.graphics.getTranslateY() / scale;
   }

   /**
    * Sets the clipping rectangle to logical coordinates
    * {@code (x, y, width, height)}.
    *
    * @param x      left edge (logical)
    * @param y      top edge (logical)
    * @param width  width in logical pixels
    * @param height height in logical pixels
    */
   public final void setClip(final int x, final int y, final int width, final int height) {
      this.graphics.setClip(x * scale, y * scale, width * scale, height * scale);
   }

   /**
    * Sets the RGB drawing color (0x00RRGGBB). Delegates directly to the
    * underlying {@link #graphics}; no scale is applied.
    *
    * @param color packed RGB color
    */
   public final void setColor(final int color) {
      this.graphics.setColor(color);
   }

   /**
    * Adds {@code (x, y)} to the current translation. Coordinates are
    * multiplied by {@link #scale} before forwarding.
    *
    * @param x X translation (logical)
    * @param y Y translation (logical)
    */
   public final void translate(final int x, final int y) {
      this.graphics.translate(x * scale, y * scale);
   }

   // ---------------------------------------------------------------------------
   // Utility
   // ---------------------------------------------------------------------------

   /**
    * Returns the logical width of {@code image} in pixels by dividing the
    * raw (scaled) image width by {@link #scale}.
    *
    * @param image the image to measure
    * @return logical width
    */
   public static int imageWidth(final Image image) {
      return image.getWidth() / scale;
   }

   /**
    * Returns the logical height of {@code image} in pixels by dividing the
    * raw (scaled) image height by {@link #scale}.
    *
    * @param image the image to measure
    * @return logical height
    */
   public static int imageHeight(final Image image) {
      return image.getHeight() / scale;
   }

   /**
    * Tiles the game's "rect" tile image over a rectangle, clipped to it, and
    * then resets the clip to the whole screen.
    *
    * <p>The coordinates are scaled once, by {@link #setClip} and
    * {@link #drawImage}.
    *
    * @param x      left edge of the region to fill (logical)
    * @param y      top edge of the region to fill (logical)
    * @param width  width of the region (logical)
    * @param height height of the region (logical)
    */
   public final void fillTiled(final int x, final int y, final int width, final int height) {
      final int scaledX = x;
      final int scaledY = y;
      final int scaledWidth = width;
      final int scaledHeight = height;
      // Refreshed on every call, so a replaced rectImage is picked up. An image narrower than
      // scale gives 0, and the % below then throws ArithmeticException.
      if (this.tileWidth != imageWidth(GameScreen.rectImage)) {
         this.tileWidth = imageWidth(GameScreen.rectImage);
      }
      if (this.tileHeight != imageHeight(GameScreen.rectImage)) {
         this.tileHeight = imageHeight(GameScreen.rectImage);
      }
      this.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
      // Tiles are placed leftward and upward from the far corner, running one tile past the near
      // edge so a partial tile is covered; the clip trims the overhang. Anchor 20 is TOP|LEFT.
      for (int i = scaledX % this.tileWidth; i < scaledWidth + this.tileWidth; i += this.tileWidth) {
         for (int j = scaledY % this.tileHeight; j < scaledHeight + this.tileHeight; j += this.tileHeight) {
            this.drawImage(GameScreen.rectImage, scaledX + scaledWidth - i, scaledY + scaledHeight - j, 20);
         }
      }
      // Negating the translation puts the clip back at the screen's top left, covering the whole
      // screen.
      this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), MainCanvas.screenWidth * scale, MainCanvas.screenHeight * scale);
   }

   // ---------------------------------------------------------------------------
   // Scale control
   // ---------------------------------------------------------------------------

   /**
    * Sets {@link #scale} to {@code 0}.
    */
   public static void clears() {
      // While scale is 0, every drawn size is 0, and getOriginX, getOriginY, imageWidth and
      // imageHeight divide by zero.
      scale = 0;
   }
}
