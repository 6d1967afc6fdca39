/*
 * Draws a ring of twelve sparks of sprite 73 that widens around a point and then hands off to a
 * main sprite that rises away. The value is delivered as a drop at the spawn point. update() grows
 * the ring every three ticks for three steps, then sets orbiting, which hides the ring. It then
 * counts fadeTimer down, and once that timer is negative the main sprite is drawn and moves up
 * with growing speed. When fadeTimer falls below -15 the effect dies and adds a DropObject
 * carrying value at spawnX, spawnY.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 环绕效果类
 */
public final class OrbitEffect extends HitPopup {

    public short radius;

    public int spawnX;

    public boolean orbiting;

    public byte frame;

    public int spawnY;

    public short spinCount;

    public int spriteId;

    public int fadeTimer;

    public int fallSpeed;

    public OrbitEffect(int posX, int posY, int spawnX, int spawnY, int fadeTimer, int value) {
        this.posX = posX;
        this.posY = posY;
        this.fadeTimer = fadeTimer;
        this.fallSpeed = (40);
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spriteId = 32;
        this.radius = (20);
        this.value = value;
    }

    public final void paint(ScaledGraphics g) {
        if (!orbiting) {
            // twelve sparks around the centre
            int angle = 360 / 12;
            for (int i = 0; i < 360; i += angle) {
                Image image;
                if ((image = SpriteSheet.getImage(73)) != null) {
                    g.drawRegion(image, 0, SpriteSheet.getFrameHeight(73) * frame, SpriteSheet.getFrameWidth(73), SpriteSheet.getFrameHeight(73), 0, posX + (MathUtil.cos1024(i) * radius / 1024), (posY - 20) + (MathUtil.sin1024(i) * radius / 1024), 3);
                }
            }
        }
        Image image;
        if (fadeTimer < 0 && (image = SpriteSheet.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, 0, SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update() {
        frame++;
        if (frame >= 3) {
            frame = 0;
            // Radius grows by 10 at each wrap of the frame, 20 to 30, 40 and 50 over nine ticks,
            // before orbiting starts.
            radius = (short) (radius + 10);
            spinCount++;
        }
        if (spinCount >= 3) {
            orbiting = true;
            radius = (short) (radius - 20);
            // A start of fadeTimer 4 takes 20 ticks to go from 3 down to -16, where the death
            // check triggers.
            if (fadeTimer >= -16) {
                fadeTimer--;
            }
            if (fadeTimer < 0) {
                // Subtracting fallSpeed moves the sprite up the screen by 40, then 41, and so on
                // each tick.
                posY -= fallSpeed;
                fallSpeed++;
            }
            if (fadeTimer < -15) {
                this.dead = true;
                SpriteLayer.addHighObject(new DropObject(spawnX, spawnY, value));
            }
        }
    }
}
