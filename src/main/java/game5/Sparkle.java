/*
 * Four images orbit a point 100 pixels above the impact spot at radius 15, using cos and sin
 * values divided by 1024. The orbit advances 36 degrees each tick. After a random hold of 15, 6 or
 * 9 ticks, the group falls with speed growing by 5 per tick. Once the next step would pass floorY,
 * it lands there, spawns impact effects, shows damage text if level3 is positive and may detach
 * the owner.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Orbiting sparkle effect that descends from above and triggers damage on impact.
 */
public final class Sparkle extends BaseActor {
    public int[] values = new int[] { 15, 6, 9 };
    public short[] angles = new short[] { 0, 90, 180, 270 };
    public short fallSpeed;
    public int timer;
    public int imageId;
    public int floorY;

    public Sparkle(short x, short y, int level, Actor2 target, Actor2 owner) {
        this.x3 = x;
        this.y3 = y - 100;
        this.floorY = y;
        this.fallSpeed = 20;
        this.height = 11;
        // Math.abs keeps the random index between 0 and 2 even when nextInt is negative.
        this.timer = values[Math.abs(GameCanvas.random.nextInt() % values.length)];
        ImageBank.spawnEffect(this.x3, y, 26);
        this.imageId = 34;
        this.level3 = level;
        this.target = target;
        this.owner6 = owner;
    }

    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < angles.length; i++) {
            Image img;
            if ((img = ImageBank.getImage(imageId)) != null) {
                g.drawImage(img,
                        x3 + MathUtil.cos(angles[i]) * 15 / 1024,
                        y3 + MathUtil.sin(angles[i]) * 15 / 1024, 3);
            }
        }
    }

    public final void update() {
        if (timer >= 0) {
            timer--;
        }
        for (int i = 0; i < angles.length; i++) {
            angles[i] += 36;
            if (angles[i] > 360) {
                angles[i] = 0;
            }
        }
        // The fall starts only once timer has dropped below zero, which is one tick after it
        // reaches 0.
        if (timer < 0) {
            y3 += fallSpeed;
            fallSpeed += 5;
        }
        // This tests the next position so the landing is clamped to floorY rather than passing it.
        if (y3 + fallSpeed > floorY) {
            y3 = floorY;
            removed = true;
            EffectManager.spawnTimed(330, x3, y3);
            EffectManager.spawnActive(x3, y3, 115);
            if (level3 > 0) {
                BaseActor.showDamageText(level3, 0, x3, y3,
                        ((Actor2) target).x > x3 ? -1 : 1);
            }
            // The owner is detached from the target's level once it reports no items left.
            if (owner6.getItemCount() <= 0) {
                Actor3.detach(owner6, target.level);
            }
        }
    }
}
