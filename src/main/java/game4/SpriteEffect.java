/*
 * Small debris sprite that animates while it falls and bounces. The constructor picks a random
 * sideways drift, bounce strength, landing line and start delay. update advances the animation
 * and, after the delay, applies gravity and bounces off the landing line, cutting the rebound
 * strength to a third each time. The sprite finishes once it has spent more than ten ticks with no
 * bounce left. Image 72 instead finishes when its frame sequence ends.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpriteEffect extends GameSprite {

    public int[] offsetsX;
    public int[] offsetsY;
    public int frame;

    public int targetY;
    public int accelX;
    public int velocityY;

    public int bounceDamping;
    public int delay;
    public int hitCount;
    public int imageId;

    public short phase;

    public SpriteEffect(int x, int y, int imageId) {
        offsetsX = new int[3];
        offsetsX[0] = -10;
        offsetsX[1] = 12;
        offsetsY = new int[2];
        offsetsY[1] = 1;
        phase = 0;

        posX = x;
        posY = y;

        accelX = Game.randomRange(-1, 3);

        bounceDamping = Game.randomRange(10, 20);

        // The last offsetsX slot stays 0, so the landing line is 10 above, 12 below, or at the
        // start y. offsetsY gives a start delay of 0 or 1.
        targetY = y + offsetsX[Math.abs(Game.random.nextInt() % offsetsX.length)];

        delay = offsetsY[Math.abs(Game.random.nextInt() % offsetsY.length)];
        this.imageId = imageId;
        if (imageId == 72) {
            bounceDamping = 3;
        }
    }

    public final void draw(ScaledGraphics g) {

        final Image image = SpriteSheet.getImage(imageId);
        if (image != null) {
            g.drawRegion(image, 0, frame * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId),
                    SpriteSheet.getFrameHeight(imageId), 0, posX, posY, 3);
        }
    }

    public final void update() {

        // Image 72 plays its fixed frame sequence once; others loop.
        if (imageId != 72) {
            ++frame;
            if (frame >= SpriteSheet.getFrameCount(imageId) - 1) {
                frame = 0;
            }
        } else {
            frame = SpriteSheet.sequences[72][phase];
            ++phase;
            // The sequence wraps one entry before its end and sets finished, which ends the effect
            // even if the sprite is still falling.
            if (phase >= SpriteSheet.sequences[72].length - 1) {
                phase = 0;
                finished = true;
            }
        }

        if (delay >= 0) {
            --delay;
        }

        if (delay < 0) {
            posX += accelX;
            posY += velocityY;
            if (velocityY < 10) {
                velocityY += 2;
            }

            // For example, a damping of 15 rebounds at speed 15, then 5, then 1, and then drops to
            // 0. From then on the sprite rests on the line, stops drifting sideways, and counts
            // ticks toward finishing.
            if (posY >= targetY) {
                velocityY = -bounceDamping;
                bounceDamping /= 3;
            }

            if (bounceDamping == 0) {
                ++hitCount;

                accelX = 0;
            }

            if (hitCount > 10) {
                finished = true;
            }
        }
    }
}
