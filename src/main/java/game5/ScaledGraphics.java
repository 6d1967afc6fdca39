/*
 * Wraps a MIDP Graphics so callers work in logical units: drawing methods multiply coordinates and
 * sizes by the shared static scale before delegating, and the getters divide device values back
 * down. scale starts at 1 from the static initializer; clears sets it to 0, after which every
 * drawing lands at 0 and the dividing getters throw ArithmeticException.
 */
package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
	static {
		Static.regClass(55);
	}
    public Graphics g;
    public int tileWidth;
    public int tileHeight;
    public static int scale;

    public static int getImageWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int getImageHeight(Image image) {
        return image.getHeight() / scale;
    }

    public final int getTranslateY() {
        return this.g.getTranslateY() / scale;
    }

    public final int getTranslateX() {
        return this.g.getTranslateX() / scale;
    }

    public final void setColor(int color) {
        this.g.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        this.g.drawImage(image, x, y, anchor);
    }

    /**
     * The source rectangle is scaled too, so the image is expected at device resolution with its
     * regions given in logical units.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        srcX *= scale;
        srcY *= scale;
        width *= scale;
        height *= scale;
        this.g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void setClipRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.g.setClip(x, y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.g.fillRect(x, y, width, height);
    }

    // Tiles the background image over the rectangle, then restores the full-screen clip.
    public final void fillTiled(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        // Tile size comes from GameScreen.imgButtonCancel in logical units and is refreshed on
        // each call.
        if (this.tileWidth != getImageWidth(GameScreen.imgButtonCancel)) {
            this.tileWidth = getImageWidth(GameScreen.imgButtonCancel);
        }

        if (this.tileHeight != getImageHeight(GameScreen.imgButtonCancel)) {
            this.tileHeight = getImageHeight(GameScreen.imgButtonCancel);
        }

        this.g.setClip(x, y, width, height);
        // Tiles are placed from the bottom-right corner back: with scale 1, tile width 16, x 5 and
        // width 40, startX is 5 and images land at x 40, 24, 8 and -8, clipped to 5–45.
        int startX = x % (this.tileWidth * scale);
        int startY = y % (this.tileHeight * scale);
        int rowStart = startY;

        for(int tileX = startX; tileX < width + this.tileWidth * scale; tileX += this.tileWidth * scale) {
            for(int tileY = rowStart; tileY < height + this.tileHeight * scale; tileY += this.tileHeight * scale) {
                this.g.drawImage(GameScreen.imgButtonCancel, x + width - tileX, y + height - tileY, 20);
            }
        }

        // Passing the negative translation makes the clip cover the whole screen whatever origin
        // translate has set.
        this.setClipRect(-this.getTranslateX(), -this.getTranslateY(), Game.screenWidth, Game.screenHeight);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        // Edges sit at x+width and y+height and the bottom row is one longer, so the outline
        // covers width+1 by height+1 units.
        this.fillRect(x, y + height, width + 1, 1);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.g.translate(x, y);
    }

    public static void cinitclone() {
        scale = 1;
    }

    static {
        cinitclone();
    }

    public static void clears() {
        scale = 0;
    }
}
