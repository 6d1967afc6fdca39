/*
 * Drops a value from y 0 to a target height at a fixed x, cycling a three-frame image and trailing
 * effects unless trailing is set. On arrival, update clamps the position, marks the sprite
 * finished and spawns a "-value" label plus landing effects.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class FallingText extends Sprite {
    public int fallSpeed;
    public int startX;
    public int targetY;
    public int imageId;
    public boolean trailing;
    private byte animFrame;

    public FallingText(final int x, final int y, final int v) {
        this.posX5 = x;
        this.posY4 = 0;
        this.fallSpeed = 20;
        this.startX = x;
        this.targetY = y;
        this.kind = 3;
        this.imageId = 32;
        this.value = v;
    }

    public final void draw(ScaledGraphics gr) {
        Image image;
        if ((image = ImageCache.getImage(this.imageId)) != null) {
            gr.drawRegion(image, 0, this.animFrame * ImageCache.getFrameHeight(this.imageId), ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId), 0, this.posX5, this.posY4, 3);
        }
    }

    public final void update() {
        if (++this.animFrame > 2) {
            this.animFrame = 0;
    }
        // Speed grows by 2 per update up to 30, so the first moves are 22, 24, 26, 28 and then 30
        // each; a target of 100 is reached on the fourth update.
        if (this.fallSpeed < 30) {
            this.fallSpeed += 2;
        }
        this.posY4 += this.fallSpeed;
        if (!this.trailing) {
            ImageCache.spawnEffect(this.posX5, this.posY4 - 10, 10);
            ImageCache.spawnEffect(this.posX5, this.posY4 - 10, 49);
        }
        if (this.posY4 >= this.targetY) {
            this.posY4 = this.targetY;
            this.finished = true;
            // The label sits 35 above the landing point and reads "-7" for value 7.
            GameCanvas.worldScreen.addTextSlot(new StringBuffer("-").append(this.value).toString(), 2, this.startX, this.targetY - 35, -1, -2);
            EffectManager.addObject(112, this.startX, this.targetY);
            ImageCache.spawnEffect(this.startX, this.targetY, 30);
        }
    }
}
