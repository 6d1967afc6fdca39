/*
 * Wraps a MIDP Graphics so callers work in logical pixels. Drawing and clipping calls multiply
 * coordinates and sizes by the static scale before passing them on, and the origin getters and
 * image-size helpers divide by it. The static initializer sets scale to 1. setColor passes colors
 * through unchanged.
 */
package game3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    /**
     * Shared by every instance. It is a divisor in getOriginX, getOriginY, scaledWidth and
     * scaledHeight, so it must not be 0 when those run.
     */
    public static int scale;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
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
     * Built from four one-pixel fillRects. The bottom edge is width + 1 long, so the outline
     * covers (width + 1) by (height + 1) pixels, corners included.
     */
    public final void drawRect(int x, int y, int width, int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    /**
     * Source offsets and size are scaled too, so the image is read in scaled pixels.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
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

    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }

    public final void translate(int offsetX, int offsetY) {
        offsetX *= scale;
        offsetY *= scale;
        this.graphics.translate(offsetX, offsetY);
    }

    public static int scaledWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int scaledHeight(Image image) {
        return image.getHeight() / scale;
    }

    /**
     * Tile size of GameScreen.uiImage4, refreshed on each fillPattern call.
     */
    public int clipWidth;

    public int clipHeight;

    // Tiles the pattern image over the given area, then resets the clip to the whole screen.
    public final void fillPattern(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        if (this.clipWidth != scaledWidth(GameScreen.uiImage4)) {
            this.clipWidth = scaledWidth(GameScreen.uiImage4);
        }
        if (this.clipHeight != scaledHeight(GameScreen.uiImage4)) {
            this.clipHeight = scaledHeight(GameScreen.uiImage4);
        }
        this.setClip(x, y, width, height);
        // Tiles are placed leftward and upward from the far corner, one tile size apart. For
        // example, x 10, width 50 and tile 16 give tileX 10, 26, 42 and 58, so tiles land at x 50,
        // 34, 18 and 2, clipped to the area.
        for (int tileX = x % this.clipWidth; tileX < width + this.clipWidth; tileX += this.clipWidth) {
            for (int tileY = y % this.clipHeight; tileY < height + this.clipHeight; tileY += this.clipHeight) {
                this.drawImage(GameScreen.uiImage4, x + width - tileX, y + height - tileY, 20);
            }
        }
        // Undoing the current translation makes the clip cover the whole screen.
        this.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), MainCanvas.screenWidth,
                MainCanvas.screenHeight);
    }

    /**
     * Sets scale to 0; cinitclone restores it to 1.
     */
    public static void clears() {
        scale = 0;
    }
}
