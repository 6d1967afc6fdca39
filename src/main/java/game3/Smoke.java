/*
 * Animates one small particle that waits 0 or 1 updates at random, then drifts sideways and falls,
 * rebounding off a random floor near its start with a bounce that loses two thirds of its strength
 * each time until it comes to rest and finishes. Sprite 72 is handled apart: it plays its
 * frameSequences entry once, which also finishes it.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Smoke extends DamageText
{

    public Smoke(int startX, int startY, int sprite)
    {
        offsets = new int[] {
            -10, 12, 0
        };
        delays = new int[] {
            0, 1
        };
        step = 0;
        posX2 = startX;
        posY2 = startY;
        dx = MainCanvas.updateScale(-1, 3);
        gravity = MainCanvas.updateScale(10, 20);
        // Math.abs of the remainder keeps the index in 0 to length - 1 even for negative random
        // ints, so the floor lies 10 above, 12 below or level with the start.
        targetY = posY2 + offsets[Math.abs(MainCanvas.random.nextInt() % offsets.length)];
        delay = delays[Math.abs(MainCanvas.random.nextInt() % delays.length)];
        kind2 = sprite;
        if(kind2 == 72)
            gravity = 3;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img;
        if((img = SpriteSheet.getImage(kind2)) != null)
            g.drawRegion(img, 0, SpriteSheet.frameHeight(kind2) * frame3, SpriteSheet.frameWidth(kind2), SpriteSheet.frameHeight(kind2), 0, posX2, posY2, 3);
    }

    public final void update()
    {
        if(kind2 != 72) {
            frame3++;
            // Frames loop from 0 to frameCount - 2, so the sheet's last frame is never shown.
            if(frame3 >= SpriteSheet.frameCount(kind2) - 1)
                frame3 = 0;
        } else {
            frame3 = SpriteSheet.frameSequences[72][step];
            step++;
            // The sequence stops before its last entry: for a 5-entry sequence, entries 0 to 3 are
            // shown and the fourth update finishes the particle.
            if(step >= SpriteSheet.frameSequences[72].length - 1)
            {
                step = 0;
                finished = true;
            }
        }
        if(delay >= 0)
            delay--;
        if(delay < 0) {
            posX2 += dx;
            posY2 += dy;
            if(dy < 10)
                dy += 2;
            // Reaching the floor sets dy to -gravity and divides gravity by 3. With sprite 72's
            // gravity of 3 the rebounds are 3 then 1, after which gravity is 0, dx is zeroed and
            // bounces counts updates, finishing on the eleventh.
            if(posY2 >= targetY) {
                dy = -gravity;
                gravity /= 3;
            }
            if(gravity == 0)
            {
                bounces++;
                dx = 0;
            }
            if(bounces > 10)
                finished = true;
        }
    }

    public int frame3;
    public int dx;
    public int dy;
    public int gravity;
    public int bounces;
    public int targetY;
    public int offsets[];
    public int delay;
    public int delays[];
    public short step;
    public int kind2;
}
