/*
 * Drops a ring of four spinning sprites from 100 pixels above a ground row after a short random
 * delay, accelerating until it lands. On landing it spawns impact effects, shows the damage number
 * and removes the hit unit if its energy is no longer positive.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class FallingProjectile extends DamageText {
    public short velocity;
    public short[] angles;
    public int floor;
    public int delay;
    public int[] wobbleChoices;
    public int imageId;

    public FallingProjectile(final short sx, final short sy, final int amount, final GameObject source, final GameObject target) {
        this.wobbleChoices = new int[]{15, 6, 9};
        this.angles = new short[]{0, 90, 180, 270};
        this.posX2 = sx;
        this.posY2 = sy - 100;
        this.floor = sy;
        this.velocity = 20;
        this.tier2 = 11;
        // Index 0 to 2 gives a delay of 15, 6 or 9, so falling starts on update call 16, 7 or 10.
        this.delay = this.wobbleChoices[Math.abs(MainCanvas.random.nextInt() % this.wobbleChoices.length)];
        SpriteSheet.spawnEffect(sx, sy, 26);
        this.imageId = 34;
        this.amount = amount;
        // The source argument is stored as target, supplying facing and level; the target argument
        // becomes owner, whose energy is checked.
        this.target = source;
        this.owner = target;
    }

    public final void paint(final ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            final Image image;
            if ((image = SpriteSheet.getImage(this.imageId)) != null) {
                g.drawImage(image, this.posX2 + MathUtil.cos(this.angles[i]) * 15 / 1024, this.posY2 + MathUtil.sin(this.angles[i]) * 15 / 1024, 3);
            }
        }
    }

    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            this.angles[i] += 36;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }
        if (this.delay < 0) {
            this.posY2 += this.velocity;
            this.velocity += 5;
        }
        // From 100 above at speed 20 it reaches 80, 55, then 25 above; 25 plus speed 35 passes the
        // floor, so it lands on the third falling tick.
        if (this.posY2 + this.velocity > this.floor) {
            this.posY2 = this.floor;
            this.finished = true;
            EffectList.addEffectBack(330, this.posX2, this.posY2);
            EffectList.addSpriteBack(this.posX2, this.posY2, 115);
            if (this.amount > 0) {
                showDamageColored(this.amount, 0, this.posX2, this.posY2, (this.target.posX > this.posX2) ? -1 : 1);
            }
            if (this.owner.getEnergy() <= 0) {
                Unit.removeUnit(this.owner, this.target.level);
            }
        }
    }
}
