/*
 * Wraps a MIDP Graphics so callers work in logical units. Every drawing coordinate and size is
 * multiplied by the static scale, while reads of translation and image size are divided by it. The
 * static initializer sets scale to 1. graphics must be assigned before any drawing call. After
 * clearScale sets scale to 0, the reads that divide by it fail.
 */
package game4;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public static int scale;
    public Graphics graphics;

    public final void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.drawImage(image, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1 * ScaledGraphics.scale, y1 * ScaledGraphics.scale, x2 * ScaledGraphics.scale, y2 * ScaledGraphics.scale);
    }

    /**
     * Built from four one-pixel fills and covers width+1 by height+1 pixels. For x 0, y 0, width 4
     * and height 2, the sides are columns 0 and 4 over rows 0 and 1. The top row covers columns 0
     * to 3, and the bottom row 2 spans columns 0 to 4, closing the last corner.
     */
    public final void drawRect(int x, int y, int width, int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        this.graphics.drawRegion(image, x_src * ScaledGraphics.scale, y_src * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, transform, x_dest * ScaledGraphics.scale, y_dest * ScaledGraphics.scale, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }

    public final int getOffsetX() {
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }

    /**
     * Colors pass through without scaling.
     */
    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        this.graphics.translate(x * ScaledGraphics.scale, y * ScaledGraphics.scale);
    }

    public static int getImageWidth(Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public static int getImageHeight(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    public int tileW;
    public int tileH;
    
    public final void drawTiledBackground(int x, int y, int width, int height) {
        int wx = x;
        int wy = y;
        // The tile size is cached per instance and refreshed whenever the logical size of
        // GameScreen3.iconStar differs.
        if (this.tileW != ScaledGraphics.getImageWidth(GameScreen3.iconStar)) {
            this.tileW = ScaledGraphics.getImageWidth(GameScreen3.iconStar);
        }
        if (this.tileH != ScaledGraphics.getImageHeight(GameScreen3.iconStar)) {
            this.tileH = ScaledGraphics.getImageHeight(GameScreen3.iconStar);
        }
        this.setClip(wx, wy, width, height);
        // Tiles are placed from the bottom-right corner toward the left and top, with anchor 20
        // (TOP|LEFT). Running i up to width + tileW leaves no gap at the far edge. Example with wx
        // 5, width 20 and tileW 8: i takes 5, 13 and 21, placing tiles at x 20, 12 and 4, which
        // cover the clipped span 5 to 24.
        for (int i = wx % this.tileW; i < width + this.tileW; i += this.tileW) {
            for (int j = wy % this.tileH; j < height + this.tileH; j += this.tileH) {
                this.drawImage(GameScreen3.iconStar, wx + width - i, wy + height - j, 20);
            }
        }
        // Resets the clip to the full screen in device pixels; negating the current translation
        // puts the clip origin at the screen's top-left corner.
        this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), Game.screenWidth * ScaledGraphics.scale, Game.screenHeight * ScaledGraphics.scale);
    }

    public static void initScale() {
        ScaledGraphics.scale = 1;

    }

    public static void clearScale() {
        ScaledGraphics.scale = 0;
    }

    static {
        Static.regClass(55);
        ScaledGraphics.initScale();
    }
}
