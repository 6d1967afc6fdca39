/*
 * A bouncing sprite effect that starts moving after a short random delay, drifts sideways and hops
 * on a randomly offset ground line, each hop a third as high as the last, until it settles. Image
 * 72 instead plays a fixed frame sequence from ImageCache and ends when that sequence runs out.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Bouncer extends FloatingText {
    public int imageId;
    public int frame;
    public int delay;
    public int dx;
    public int dy;
    public int[] offsets = new int[3];
    public int[] delays;
    public int groundY;
    public int bounceStrength;
    public int bounces;
    public short index;

    public Bouncer(int x, int y, int kind)
    {
        // offsets[2] stays 0, so the ground line lies 10 above, 12 below or level with the spawn
        // y; delays[0] stays 0, so the start delay is 0 or 1 update.
        offsets[0] = -10;
        offsets[1] = 12;
        this.delays = new int[2];
        delays[1] = 1;
        this.index = 0;
        this.x = x;
        this.y = y;

        dx = GameCanvas.randomRange(-1, 3);
        bounceStrength = GameCanvas.randomRange(10, 20);
        groundY = y + offsets[Math.abs(GameCanvas.random.nextInt() % offsets.length)];
        delay = delays[Math.abs(GameCanvas.random.nextInt() % delays.length)];

        imageId = kind;
        if (kind == 72) bounceStrength = 3;
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        if ((img = ImageCache.getImage(imageId)) != null) {
            g.drawRegion(img, 0, frame * ImageCache.getFrameHeight(imageId),
                ImageCache.getFrameWidth(imageId), ImageCache.getFrameHeight(imageId), 0, x, y, 3);
        }
    }

    public final void update() {
        if (imageId != 72) {
            frame++;
            if (frame >= ImageCache.getFrameCount(imageId) - 1) frame = 0;
        } else {
            frame = ImageCache.sequences[72][this.index];
            this.index++;
            if (this.index >= ImageCache.sequences[72].length - 1) {
                index = 0;
                finished = true;
            }
        }
        // Movement starts only once delay has dropped below zero, which takes delay + 1 updates.
        if (delay >= 0) delay--;
        if (delay < 0) {
            x +=dx;
            y +=dy;
            if (dy < 10) dy +=2;
            if (y >= groundY) {
                dy = -bounceStrength;
                // Integer division shrinks each hop: strength 18 gives launches of 18, 6 and 2,
                // then 0.
                bounceStrength /=3;
            }
            // From then on every update counts toward the limit and stops sideways drift, so the
            // effect ends on the eleventh such update.
            if (bounceStrength == 0) {
                bounces++;
                dx = 0;
            }
            if (bounces > 10) finished = true;
        }
    }
}
