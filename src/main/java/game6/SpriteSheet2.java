/*
 * Copies one SpriteSheet entry's image, frame size and frame count when built, then draws single
 * frames cut from a vertical strip.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class SpriteSheet2 {

    public short frameWidth;
    public short frameHeight;
    public short frameCount;
    public Image image;

    public SpriteSheet2(int id) {
        this.image = SpriteSheet.getImage(id);
        this.frameWidth = (short) SpriteSheet.getFrameWidth(id);
        this.frameHeight = (short) SpriteSheet.getFrameHeight(id);
        this.frameCount = (short) SpriteSheet.getFrameCount(id);
    }

    public final void draw(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        if (image == null) {
            return;
        }
        // Frame 2 is cut from y = 2 * frameHeight; with frameCount 4, frames above 3 draw nothing.
        if (frame <= frameCount - 1) {
            g.drawRegion(image, 0, frameHeight * frame, frameWidth, frameHeight, transform, x, y,
                    anchor);
        }
    }
}
