/*
 * Wraps a MIDP Graphics so callers draw in unscaled units. Each drawing method multiplies its
 * coordinates and sizes by the static scale before delegating, and the origin and image-size
 * helpers divide by it. The static initializer sets scale to 1 through cinitclone, and clears sets
 * it to 0.
 */
package game8;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    public Graphics graphics;

    /**
     * Shared by all instances and read at the moment of each call.
     */
    public static int scale;

    static {
        Static.regClass(55);
        cinitclone();
    }

    // drawImage scales target coordinates.
    public final void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        this.graphics.drawImage(image, x, y, anchor);
    }

    // drawLine scales all coordinates.
    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Built from four 1-pixel fillRects, so it scales like fillRect. The bottom edge is width+1
     * long so it also covers the bottom-right corner pixel.
     */
    public final void drawRect(int x, int y, int width, int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    // drawRegion scales destination and source regions.
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        // The source rectangle is scaled too, so callers give it in unscaled image units, matching
        // imageWidth/imageHeight.
        srcX *= scale;
        srcY *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    // fillRect scales all components.
    public final void fillRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);
    }

    // originX unscales translation.
    public final int originX() {
        // Example: with scale 2 and a translation of 30, originX returns 15.
        return this.graphics.getTranslateX() / scale;
    }

    // originY unscales translation.
    public final int originY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClipRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.setClip(x, y, width, height);
    }

    // setColor delegates without scaling.
    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.graphics.translate(x, y);
    }

    /**
     * Integer division: with scale 2, an image 33 pixels wide reports 16.
     */
    public static int imageWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int imageHeight(Image image) {
        return image.getHeight() / scale;
    }

    public int tileWidth;

    public int tileHeight;

    public final void fillTiled(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        // Tile size is refreshed from GameScreen.imgCursor in unscaled units, then multiplied by
        // scale again in the loops.
        if (this.tileWidth != imageWidth(GameScreen.imgCursor)) {
            this.tileWidth = imageWidth(GameScreen.imgCursor);
        }

        if (this.tileHeight != imageHeight(GameScreen.imgCursor)) {
            this.tileHeight = imageHeight(GameScreen.imgCursor);
        }

        this.graphics.setClip(x, y, width, height);

        // Tiles are placed from the bottom-right of the area back toward the top-left, starting
        // from x modulo the tile width. The clip set above trims the overhang.
        for (int tileX = x % (this.tileWidth * scale); tileX < width + this.tileWidth * scale; tileX += this.tileWidth * scale) {
            for (int tileY = y % (this.tileHeight * scale); tileY < height + this.tileHeight * scale; tileY += this.tileHeight * scale) {
                this.graphics.drawImage(GameScreen.imgCursor, x + width - tileX, y + height - tileY, 20);
            }
        }

        // Afterwards the clip is reset to the whole screen, measured from the current translation,
        // so later draws are not confined to the tiled area.
        this.setClipRect(-this.originX(), -this.originY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void cinitclone() {
        scale = 1;
    }

    public static void clears() {
        scale = 0;
    }
}
