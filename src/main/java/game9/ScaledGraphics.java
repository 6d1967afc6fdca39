/*
 * Wraps a MIDP Graphics and multiplies every logical coordinate and size by the shared static
 * scale, which the static initializer sets to 1. Queries go the other way, dividing translation
 * and image sizes by scale. drawFrame and fillTiled are built on fillRect, drawImage and setClip,
 * so they scale too.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * Shared by every instance and by the static helpers.
     */
    public static int scale;
    public Graphics graphics;
    public int tileWidth;
    public int tileHeight;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.drawImage(image, x * scale, y * scale, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    /**
     * The outline is drawn as four one-pixel rectangles covering (w+1) by (h+1) pixels; with w = h
     * = 10 the right column is at x+10 and the bottom row is 11 wide.
     */
    public final void drawFrame(int x, int y, int w, int h) {
        fillRect(x, y, 1, h);
        fillRect(x + w, y, 1, h);
        fillRect(x, y, w, 1);
        fillRect(x, y + h, w + 1, 1);
    }

    /**
     * The source rectangle is scaled too, so the image's pixels are taken as scale times the
     * logical size, the same ratio that getImageWidth and getImageHeight divide back out.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        int sDestX = destX * scale;
        int sDestY = destY * scale;
        int sSrcX = srcX * scale;
        int sSrcY = srcY * scale;
        int sWidth = width * scale;
        int sHeight = height * scale;
        this.graphics.drawRegion(image, sSrcX, sSrcY, sWidth, sHeight, transform, sDestX, sDestY, anchor);
    }


    public final void fillRect(int x, int y, int w, int h) {
        this.graphics.fillRect(x * scale, y * scale, w * scale, h * scale);
    }

    public final int getOffsetX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int w, int h) {
        int sx = x * scale;
        int sy = y * scale;
        int sw = w * scale;
        int sh = h * scale;
        this.graphics.setClip(sx, sy, sw, sh);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        int sx = x * scale;
        int sy = y * scale;
        this.graphics.translate(sx, sy);
    }

    public static int getImageWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int getImageHeight(Image image) {
        return image.getHeight() / scale;
    }

    public final void fillTiled(int x, int y, int w, int h) {
        int sx = x * scale;
        int sy = y * scale;
        int sw = w * scale;
        int sh = h * scale;
        // The tile size is re-read from GameWorld.tileImage on each call and cached in tileWidth
        // and tileHeight.
        if (this.tileWidth != getImageWidth(GameWorld.tileImage)) {
            this.tileWidth = getImageWidth(GameWorld.tileImage);
        }
        if (this.tileHeight != getImageHeight(GameWorld.tileImage)) {
            this.tileHeight = getImageHeight(GameWorld.tileImage);
        }
        setClip(x, y, w, h);
        // Tiles are placed backwards from the region's bottom-right corner; with x = 5, w = 20 and
        // an 8-wide tile, tx takes 5, 13 and 21, tiles land at 20, 12 and 4, and the clip trims
        // them to 5-25.
        for (int tx = x % this.tileWidth; tx < w + this.tileWidth; tx += this.tileWidth) {
            for (int ty = y % this.tileHeight; ty < h + this.tileHeight; ty += this.tileHeight) {
                drawImage(GameWorld.tileImage, (x + w) - tx, (y + h) - ty, 20);
            }
        }
        // Restores a full-screen clip in the current translated coordinates.
        setClip(-getOffsetX(), -getOffsetY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void clears() {
        scale = 0;
    }
}
