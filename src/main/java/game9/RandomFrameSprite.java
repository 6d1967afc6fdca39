/*
 * Short-lived sprite that shows a random frame of an EffectData2 image each tick, sinks one pixel
 * per tick and sets finished on its sixth tick.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RandomFrameSprite extends DamageEffect {
    public byte ageTicks;
    public byte frameIndex;
    public int imageId;
    public byte[] frames = { 0, 1, 2, 3 };

    public final void draw(final ScaledGraphics g) {
        final Image image;
        if((image = EffectData2.getImage(this.imageId)) != null) {
            g.drawRegion(image, 0, this.frameIndex * EffectData2.getFrameHeight(this.imageId), EffectData2.getFrameWidth(this.imageId), EffectData2.getFrameHeight(this.imageId), 0, this.posX7, this.posY6, 3);
        }
    }

    public final void tick() {
        // The remainder's absolute value is below frames.length, so the pick is always a valid
        // index.
        this.frameIndex = this.frames[Math.abs(MainCanvas.random.nextInt() % this.frames.length)];
        ++this.posY6;
        ++this.ageTicks;
        if(this.ageTicks > 5) {
            this.finished = true;
        }
    }

    public RandomFrameSprite(final int posX, final int posY, final int imageId) {
        super();
        this.posX7 = posX;
        this.posY6 = posY;
        this.imageId = imageId;
    }
}
