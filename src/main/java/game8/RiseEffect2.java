/*
 * A damage effect that raises six copies of one image in a ring around its source, grows them to
 * full height, holds them, then shrinks them until the effect finishes. On the first update it
 * shows the damage number and resolves the hit once: MapUnit.killUnit is called when the owner's
 * hp is 0 or less, otherwise owner.onCollide. After a short delay, each update grows the images,
 * turns the ring 36 degrees and counts hold time.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class RiseEffect2 extends DamageEffect {

    public int radius;

    /**
     * Visible height of the image, drawn from its top. It grows to the full image height, then
     * falls by 2 per update.
     */
    public int height;

    public int imageId;

    /**
     * Growth added per update: 5, then 10, then 15, where it stays.
     */
    public int growStep;

    /**
     * Updates to wait before growing. Starting at 5, growth begins on the fifth update.
     */
    public int delay;

    public int holdTime;

    public boolean spawned;

    public boolean notified;

    public short[] angles;

    public RiseEffect2(GameObject source) {
        this.angles = new short[6];
        this.angles[1] = 60;
        this.angles[2] = 120;
        this.angles[3] = 180;
        this.angles[4] = 240;
        this.angles[5] = 300;
        this.height = 0;
        this.delay = 5;
        super.owner = source;
        this.effectX = source.posX;
        this.effectY = source.posY;
        this.radius = 13;
        this.holdTime = 0;
        this.imageId = 44;
        ImageBank.showEffect(source.posX + 5, source.posY, 14);
        GameScreen.addHighlight(1, source.posX, source.posY + 10);
        this.growStep = 5;
        this.spawned = false;
        this.notified = false;
    }

    public final void render(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = ImageBank.getImage(this.imageId)) != null) {
                // Anchor 36 is BOTTOM|LEFT in MIDP Graphics, so each image rises upward from its
                // ring point as height grows. radius 13 spaces the images around the source.
                g.drawRegion(image, 0, 0, ImageBank.getWidth(this.imageId), this.height, 0, this.effectX + MathUtil.cos(this.angles[i]) * this.radius / 1024, this.effectY + MathUtil.sin(this.angles[i]) * this.radius / 1024, 36);
            }
        }

    }

    public final void update() {
        if (!this.spawned) {
            if (super.amount == 0) {
                super.hitWithoutAmount = true;
            }

            DamageEffect.showDamageAt(super.amount, 0, this.effectX, this.effectY - 10, super.target.posX > super.owner.posX ? -1 : 1);
            this.spawned = true;
        }

        if (!this.notified && super.target != null) {
            this.notified = true;
            if (super.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(super.owner, super.target.entityId);
            } else {
                super.owner.onCollide(super.target);
            }
        }

        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay <= 0) {
            // Once holdTime has started, growth stops for good.
            if (this.height < ImageBank.getHeight(this.imageId) && this.holdTime == 0) {
                this.height += this.growStep;
            }

            // Counts only while height is exactly the image height. After an overshoot, the clamp
            // below makes that true on the next update.
            if (this.height == ImageBank.getHeight(this.imageId)) {
                ++this.holdTime;
            }

            if (this.growStep < 15) {
                this.growStep += 5;
            }

            if (this.height >= ImageBank.getHeight(this.imageId)) {
                this.height = ImageBank.getHeight(this.imageId);
            }

            // Once height drops below full, holdTime stops changing and stays above 20. Height
            // then keeps falling by 2 per update until it reaches 0.
            if (this.holdTime > 20) {
                this.height -= 2;
            }

            if (this.height <= 0) {
                super.finished = true;
            }

            for(int i = 0; i < this.angles.length; ++i) {
                // Angles step 36 degrees and wrap by subtracting 360, which keeps each value
                // between 0 and 360.
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
            }

        }
    }
}
