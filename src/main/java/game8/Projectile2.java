/*
 * Plays an expanding ring of twelve sparks around the target point, then a rising image, and
 * finally hands the amount to a Bounce at the origin. The ring grows 10 pixels every 3 updates and
 * stops drawing on the 9th update, when ticks reaches 3. From then on each update lowers fade.
 * While fade is negative, image 32 is drawn and climbs faster each update, starting at 40 pixels.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Projectile2 extends DamageEffect {
    public int fade;
    public int riseSpeed;
    public int originX;
    public int originY;
    public int imageId;
    public byte frame;
    public short radius;
    public short ticks;
    public boolean ringDone;

    public Projectile2(int targetX, int targetY, int originX, int originY, int fade, int amount) {
        this.effectX = targetX;
        this.effectY = targetY;
        this.fade = fade;
        this.riseSpeed = 40;
        this.originX = originX;
        this.originY = originY;
        this.imageId = 32;
        // The ring starts at radius 20 and reaches 50 by the 9th update.
        this.radius = 20;
        this.amount = amount;
    }

    public final void render(ScaledGraphics g) {
        if (!this.ringDone) {
            // expanding ring of twelve sparks, trig values scaled by 1024
            for (int i = 0; i < 360; i += 30) {
                Image img = ImageBank.getImage(73);
                if (img != null) {
                    g.drawRegion(img, 0, this.frame * ImageBank.getHeight(73),
                            ImageBank.getWidth(73), ImageBank.getHeight(73),
                            0, MathUtil.cos(i) * this.radius / 1024 + this.effectX,
                            MathUtil.sin(i) * this.radius / 1024 + this.effectY - 20, 3);
                }
            }
        }
        if (this.fade < 0) {
            Image img = ImageBank.getImage(this.imageId);
            if (img != null) {
                g.drawRegion(img, 0, 0, ImageBank.getWidth(this.imageId),
                        ImageBank.getHeight(this.imageId), 0, this.effectX, this.effectY, 3);
            }
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame >= 3) {
            this.frame = 0;
            this.radius += 10;
            this.ticks++;
        }
        if (this.ticks >= 3) {
            this.ringDone = true;
            this.radius -= 20;
            if (this.fade >= -16) {
                this.fade--;
            }
            if (this.fade < 0) {
                this.effectY -= this.riseSpeed;
                this.riseSpeed++;
            }
            // Starting from fade 0, fade reaches -16 on the 24th update, which ends the effect and
            // spawns the Bounce.
            if (this.fade < -15) {
                this.finished = true;
                EntityPool.addAbove(new Bounce(this.originX, this.originY, this.amount));
            }
        }
    }
}
