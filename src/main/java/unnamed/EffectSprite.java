/*
 * Draws one frame from a vertical strip of equal frames, caching the image, frame width (x), frame
 * height (y) and frame count at construction.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EffectSprite {
    public short x;
    public short y;
    public short frameCount;
    public Image image;

    public EffectSprite(int spriteId) {
        this.image = SpriteSheet.getImage(spriteId);
        this.x = (short) SpriteSheet.getFrameWidth(spriteId);
        this.y = (short) SpriteSheet.getFrameHeight(spriteId);
        this.frameCount = (short) SpriteSheet.getFrameCount(spriteId);
    }

    public final void draw(int frame, int drawX, int drawY, int transform, int anchor, ScaledGraphics graphics) {
        if (this.image == null) return;
        if (frame > this.frameCount - 1) return;
        // Frame n starts at n times the frame height, so frame 2 of 16-pixel frames is cut from
        // y=32.
        graphics.drawRegion(this.image, 0, frame * this.y, this.x, this.y, transform, drawX, drawY, anchor);
    }
}
