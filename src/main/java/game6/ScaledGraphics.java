/*
 * Wraps a MIDP Graphics so game code can draw in logical units. Every position and size is
 * multiplied by the static scale before the call is passed on, while the translation and image
 * sizes read back are divided by it. scale is shared by all instances and set to 1 when the class
 * loads. graphics must be assigned before any call.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    static {
        Static.regClass(55);
        cinitclone();
    }

    public Graphics graphics;
    public static int scale;

    public static void cinitclone() {
        scale = 1;
    }

    /**
     * After this call, getOffsetX, getOffsetY, imageWidth and imageHeight divide by zero until
     * scale is set again.
     */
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
     * The outline is built from four one-unit fills, each scaled, so the lines are scale pixels
     * thick. The bottom fill is width + 1 long so that it covers the bottom-right corner.
     */
    public final void drawRect(int x, int y, int width, int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    /**
     * Source coordinates are scaled too, which matches imageWidth and imageHeight treating images
     * as stored at scaled size.
     */
    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        x_dest *= scale;
        y_dest *= scale;
        x_src *= scale;
        y_src *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);
    }

    public final int getOffsetX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.graphics.translate(x, y);
    }

    public static int imageWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int imageHeight(Image image) {
        return image.getHeight() / scale;
    }

    public int tileWidth;
    public int tileHeight;

    /**
     * Tiles GameScreen3.imgButton over the rectangle with anchor 20 (TOP | LEFT), counting back
     * from the bottom-right corner. For example, with scale 1, 16-wide tiles, x 20 and width 40,
     * clipX is 4 and cx runs 4, 20, 36, 52. The tiles land at 56, 40, 24 and 8, and the outer two
     * are partly clipped.
     */
    public final void fillTiled(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        if (this.tileWidth != imageWidth(GameScreen3.imgButton)) {
            this.tileWidth = imageWidth(GameScreen3.imgButton);
        }

        if (this.tileHeight != imageHeight(GameScreen3.imgButton)) {
            this.tileHeight = imageHeight(GameScreen3.imgButton);
        }

        this.graphics.setClip(x, y, width, height);
        int clipX = x % (this.tileWidth * scale);
        int clipY = y % (this.tileHeight * scale);

        for(int cx = clipX; cx < width + this.tileWidth * scale; cx += this.tileWidth * scale) {
            for(int cy = clipY; cy < height + this.tileHeight * scale; cy += this.tileHeight * scale) {
                this.graphics.drawImage(GameScreen3.imgButton, x + width - cx, y + height - cy, 20);
            }
        }

        // Puts the clip back to the full screen, measured from the current origin.
        this.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
}
