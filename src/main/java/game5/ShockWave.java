/*
 * Six beams radiate from an actor's position, rotating 36 per update as they grow to the image's
 * height, hold, then shrink. The first update shows the damage text and applies the hit once;
 * beams start after a short delay, and finished is set when they have shrunk to nothing.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ShockWave extends BaseActor {
    public short[] angles;
    public int size;
    public int flashTimer;
    public int length;
    public int imageId;
    public int delay;
    public int speed;
    public boolean init;
    public boolean hitApplied;

    public ShockWave(Actor2 owner) {
        this.angles = new short[]{0, 60, 120, 180, 240, 300};
        this.length = 0;
        this.delay = 5;
        this.owner6 = owner;
        this.x3 = owner.x;
        this.y3 = owner.y;
        this.size = 13;
        this.flashTimer = 0;
        this.imageId = 44;
        ImageBank.addEffect(owner.x + 5, owner.y, 14);
        GameScreen.queueEvent(1, owner.x, owner.y + 10);
        this.speed = 5;
        this.init = false;
        this.hitApplied = false;
    }

    public final void draw(ScaledGraphics g) {
        for(int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = ImageBank.getImage(this.imageId)) != null) {
                // Each beam shows the top length rows of the image, anchored size units out along
                // its angle.
                g.drawRegion(image, 0, 0, ImageBank.getWidth(this.imageId), this.length, 0, this.x3 + MathUtil.cos(this.angles[i]) * this.size / 1024, this.y3 + MathUtil.sin(this.angles[i]) * this.size / 1024, 36);
            }
        }

    }

    public final void update() {
        if (!this.init) {
            if (this.damage == 0) {
                this.visible = true;
            }

            // target must be set before the first update: this line reads its x without a null
            // check.
            showDamageText(this.damage, 0, this.x3, this.y3 - 10, ((Actor2)this.target).x > this.owner6.x ? -1 : 1);
            this.init = true;
        }

        if (!this.hitApplied && this.target != null) {
            this.hitApplied = true;
            if (this.owner6.getItemCount() <= 0) {
                Actor3.detach(this.owner6, this.target.level);
            } else {
                this.owner6.onCollide(this.target);
            }
        }

        if (this.delay >= 0) {
            --this.delay;
        }

        // delay reaches 0 on the fifth update, which is the first one to grow the beams.
        if (this.delay <= 0) {
            if (this.length < ImageBank.getHeight(this.imageId) && this.flashTimer == 0) {
                // speed rises 5, 10, 15 after each step, so length goes 5, 15, 30, 45 before the
                // clamp below trims it to the height.
                this.length += this.speed;
            }

            if (this.length == ImageBank.getHeight(this.imageId)) {
                ++this.flashTimer;
            }

            if (this.speed < 15) {
                this.speed += 5;
            }

            if (this.length >= ImageBank.getHeight(this.imageId)) {
                this.length = ImageBank.getHeight(this.imageId);
            }

            // flashTimer counts updates at full length and stops at 21, when shrinking starts;
            // once it is non-zero the beams never regrow.
            if (this.flashTimer > 20) {
                this.length -= 2;
            }

            if (this.length <= 0) {
                this.finished = true;
            }

            for(int i = 0; i < this.angles.length; ++i) {
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
            }

        }
    }
}
