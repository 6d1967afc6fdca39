/*
 * Spawns a bouncing animated sprite at a point, with a random horizontal drift, bounce strength,
 * landing line and start delay. update() advances the frame, then applies gravity and damped
 * bounces against floorY, and marks the sprite dead once it has rested for more than ten ticks.
 * paint() draws the current frame from the sprite sheet. Sprite 72 instead steps through its frame
 * route in SpriteSheet.routes and dies when the route ends.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 精灵类
 */
public final class AnimatedSprite extends HitPopup {

    public int floorY;

    public int spriteId;

    public int vx;

    public int vy;

    public int frame;

    public int bounce;

    public int delay;

    public int[] xOffsets = new int[] {
        -10, 12, 0
    };

    public int[] delays = new int[] {
        0, 1
    };

    public int bounces;

    public short routeIndex = 0;

    public AnimatedSprite(int posX, int posY, int spriteId) {
        this.posX = posX;
        this.posY = posY;
        this.vx = MainCanvas.randomRange(-1, 3);
        this.bounce = MainCanvas.randomRange(10, 20);
        // The landing line is the spawn height shifted by -10, 12 or 0, picked at random; Math.abs
        // turns a negative remainder into a valid index.
        this.floorY = posY + xOffsets[Math.abs(MainCanvas.random.nextInt() % xOffsets.length)];
        this.delay = delays[Math.abs(MainCanvas.random.nextInt() % delays.length)];
        this.spriteId = spriteId;
        // A bounce of 3 drops to 1 and then to 0 after two landings, so sprite 72 barely rebounds.
        if (spriteId == 72) {
            this.bounce = 3;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image image;
        if ((image = SpriteSheet.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, SpriteSheet.getFrameHeight(spriteId) * frame, SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update() {
        if (spriteId != 72) {
            frame++;
            // Frames wrap at getFrameCount - 1, so frames 0 to count-2 are shown.
            if (frame >= SpriteSheet.getFrameCount(spriteId) - 1) {
                frame = 0;
            }
        } else {
            // sprite 72 plays a fixed frame route once
            frame = SpriteSheet.routes[72][routeIndex];
            routeIndex++;
            if (routeIndex >= SpriteSheet.routes[72].length - 1) {
                routeIndex = 0;
                this.dead = true;
            }
        }
        // Movement waits until delay goes negative: with delay 0 the sprite moves on the first
        // tick, with delay 1 on the second.
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            posX += vx;
            posY += vy;
            if (vy < 10) {
                vy += 2;
            }
            // Each landing launches upward at the current bounce and then divides it by 3, for
            // example 15 gives vy -15, then -5, then -1, then 0.
            if (posY >= floorY) {
                vy = -bounce;
                bounce /= 3;
            }
            // Once bounce is 0, every further tick counts toward the rest limit and stops
            // horizontal drift; after 11 such ticks the sprite is dead.
            if (bounce == 0) {
                bounces++;
                vx = 0;
            }
            if (bounces > 10) {
                this.dead = true;
            }
        }
    }
}
