/*
 * Hit effect that draws six copies of one sprite on a circle of radius 13 around the target's
 * position. The first update shows the damage number and applies the hit once. After a five-update
 * delay, each update reveals more of the sprite from its top, holds it at full height, then
 * shrinks it, while the ring turns 36 degrees per update. The effect ends when the visible height
 * reaches 0.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class BurstEffect2 extends DamageText {

    /**
     * Degrees. Each update adds 36 and subtracts 360 once an angle passes 360, so 336 becomes 12.
     */
    public short[] angles = new short[] {0, 60, 120, 180, 240, 300};
    public int size;
    public int pulse;
    /**
     * Rows of the sprite drawn from its top. It grows, is clamped to the sprite height, then falls
     * by 2 per update, and the effect ends at 0.
     */
    public int fillHeight;
    public int delay = 5;
    public int imageId;
    public int step;
    public boolean started;
    public boolean notified;

    public BurstEffect2(GameObject target) {
        this.owner = target;
        this.posX2 = (short) target.posX;
        this.posY2 = (short) target.posY;
        this.size = 13;
        this.pulse = 0;
        this.imageId = 44;
        SpriteSheet.place((int) this.posX2 + 5, (int) this.posY2, 14);
        GameScreen.queueEvent(1, target.posX, target.posY + 10);
        this.step = 5;
        this.started = false;
        this.notified = false;
    }

    public final void paint(ScaledGraphics graphics) {
        for (int i = 0; i < this.angles.length; i++) {
            Image image;
            if ((image = SpriteSheet.image(this.imageId)) != null) {
                // Anchor 36 is BOTTOM|LEFT. Dividing by 1024 treats the cos and sin results as
                // scaled so that 1024 is one full radius.
                graphics.drawRegion(image, 0, 0, SpriteSheet.width(this.imageId), this.fillHeight, 0, this.posX2 + MathUtil.cos(this.angles[i]) * this.size / 1024, this.posY2 + MathUtil.sin(this.angles[i]) * this.size / 1024, 36);
            }
        }
    }

    public final void update() {
        if (!this.started) {
            if (this.amount == 0) {
                this.finished3 = true;
            }

            // The text direction is -1 when the target stands right of the owner, else 1.
            DamageText.showDamageColored(amount, 0, this.posX2, this.posY2 - 10, ((GameObject) this.target).posX > ((GameObject) this.owner).posX ? -1 : 1);
            this.started = true;
        }
        // Runs once: an owner with no energy left is removed, otherwise it collides with the
        // target.
        if (!this.notified && this.target != null) {
            this.notified = true;
            if (this.owner.getEnergy() <= 0) {
                Unit.removeUnit(this.owner, this.target.level);
            } else {
                this.owner.onCollide(this.target);
            }
        }
        // Counts 5 down to 0, so the animation starts on the fifth update; delay then rests at -1.
        if (this.delay >= 0) {
            this.delay--;
        }
        if (this.delay <= 0) {
            if (this.fillHeight < SpriteSheet.height(this.imageId) && this.pulse == 0) {
                // The step grows 5, 10, 15, so heights run 5, 15, 30, 45 and so on until clamped.
                this.fillHeight += this.step;
            }
            if (this.fillHeight == SpriteSheet.height(this.imageId)) {
                this.pulse++;
            }
            if (this.step < 15) {
                this.step += 5;
            }
            if (this.fillHeight >= SpriteSheet.height(this.imageId)) {
                this.fillHeight = SpriteSheet.height(this.imageId);
            }
            if (this.pulse > 20) {
                this.fillHeight -= 2;
            }
            if (this.fillHeight <= 0) {
                this.finished = true;
            }
            for (int i = 0; i < this.angles.length; i++) {
                this.angles[i] = (short) (this.angles[i] + 36);
                if (this.angles[i] > 360) {
                    this.angles[i] = (short) (this.angles[i] - 360);
                }
            }
        }
    }
}
