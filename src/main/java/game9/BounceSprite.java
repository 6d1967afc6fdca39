/*
 * A small sprite that waits a random one or zero ticks, then drifts sideways and falls under
 * gravity. It bounces off a floor line offset randomly from its spawn y, and each bounce is a
 * third as strong as the last. Once it stops bouncing it ages and expires. Sprite 72 uses a fixed
 * bounce speed and plays a frame table once, expiring at its end.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class BounceSprite extends DamageEffect {

    /**
     * offsetsX holds candidate floor offsets from the spawn y, and offsetsY holds candidate start
     * delays. Math.abs of nextInt modulo the length keeps the index in 0..length-1 even for
     * negative remainders.
     */
    public int[] offsetsX = {
        -10, 12, 0
    };
    public int[] offsetsY = {
        0, 1
    };
    public int velX;
    public int velY;
    public int bounceSpeed;
    public int limitY;
    public int delay;
    public int animFrame;
    public int spriteId;
    public int age;
    public short frameIndex;

    public BounceSprite(int x, int y, int kindA) {
        frameIndex = 0;
        this.x = x;
        this.y = y;
        velX = MainCanvas.randomRange(-1, 3);
        bounceSpeed = MainCanvas.randomRange(10, 20);
        limitY = y + offsetsX[Math.abs(MainCanvas.random.nextInt() % offsetsX.length)];
        delay = offsetsY[Math.abs(MainCanvas.random.nextInt() % offsetsY.length)];
        spriteId = kindA;
        if (kindA == 72) {
            bounceSpeed = 3;
        }
    }

    public final void draw(ScaledGraphics g) {
        Image image;
        if ((image = EffectData2.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, animFrame * EffectData2.getFrameHeight(spriteId), EffectData2.getFrameWidth(spriteId), EffectData2.getFrameHeight(spriteId), 0, x, y, 3);
        }
    }

    public final void tick() {
        if (spriteId != 72) {
            animFrame++;
            // Wrapping one short of the frame count means the last frame is never shown; with 4
            // frames, animFrame cycles 0, 1, 2.
            if (animFrame >= EffectData2.getFrameCount(spriteId) - 1) {
                animFrame = 0;
            }
        } else {
            animFrame = EffectData2.frameTable[72][frameIndex];
            frameIndex++;
            // The last table entry is also skipped, and reaching the end expires sprite 72.
            if (frameIndex >= EffectData2.frameTable[72].length - 1) {
                frameIndex = 0;
                expired = true;
            }
        }
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            x += velX;
            y += velY;
            if (velY < 10) {
                velY += 2;
            }
            if (y >= limitY) {
                // Integer division winds the bounce down. A speed of 15 gives launches of -15, -5
                // and -1, after which bounceSpeed is 0. From then on age counts ticks, and the
                // sprite expires 11 ticks later.
                velY = -bounceSpeed;
                bounceSpeed /= 3;
            }
            if (bounceSpeed == 0) {
                age++;
                velX = 0;
            }
            if (age > 10) {
                expired = true;
            }
        }
    }
}
