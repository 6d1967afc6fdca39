/*
 * Spins four copies of an image around a point 100 pixels above the ground and waits a randomly
 * chosen delay. It then drops with growing speed. On reaching the ground it emits impact effects,
 * shows the damage and calls Creature.useItem if the target has no life left.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FallingShard extends DamageEffect {

    public int groundY;
    public int[] delayChoices = {15, 6, 9};
    public int delay;
    public short fallSpeed;
    public int imageId;
    public short[] angles = {0, 90, 180, 270};

    public FallingShard(short startX, short groundY, int value, Entity source, Entity target) {
        this.posX7 = startX;
        this.posY6 = (groundY - 100);
        this.groundY = groundY;
        this.fallSpeed = 20;
        this.type = 11;
        // The delay is 15, 6 or 9. Falling begins once delay drops below zero, for example on the
        // seventh tick with a delay of 6.
        this.delay = delayChoices[Math.abs(MainCanvas.random.nextInt() % delayChoices.length)];

        EffectData2.spawnAt(posX7, groundY, 26);

        this.imageId = 34;
        this.value = value;

        this.linkedActor = source;
        this.source = target;
    }

    public final void draw(ScaledGraphics g) {
        for (int idx = 0; idx < this.angles.length; idx++) {
            int cx = AngleUtil.cos(angles[idx]);
            int cy = AngleUtil.sin(angles[idx]);

            Image drawable;

            if ((drawable = EffectData2.getImage(imageId)) != null) {
                // Each copy is offset from the centre by 15 times the AngleUtil value divided by
                // 1024.
                int drawX = posX7 + (cx * 15) / 1024;
                int drawY = posY6 + (cy * 15) / 1024;

                g.drawImage(drawable, drawX, drawY, 
                                Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    public final void tick() {
        if (delay >= 0) {
            delay--;
        }

        for (int idx = 0; idx < this.angles.length; idx++) {
            // Angles grow by 36 each tick and reset to 0 only once above 360. Example: 342 becomes
            // 378 and then 0, while 360 is kept for one tick.
            this.angles[idx] += 36;

            if (this.angles[idx] > 360) {
                this.angles[idx] = 0;
            }
        }

        if (delay < 0) {
            // The fall adds 20, then 25, 30 and so on per tick, since the speed grows by 5 after
            // each move.
            posY6 += fallSpeed;
            fallSpeed += 5;
        }

        // The test looks one step ahead: when the next move would pass the ground, the shard snaps
        // to groundY and finishes this tick.
        if ((posY6 + fallSpeed) > groundY) {
            this.posY6 = groundY;
            this.finished = true;

            EffectManager.emit(330, posX7, posY6);
            EffectManager.spawnAt(posX7, posY6, 115);

            if (value > 0) {
                DamageEffect.showDamageStyled(value, 0, 
                                              posX7, posY6, 
                                              this.linkedActor.posX > posX7 ? -1 : 1);
            }

            if (source.getLife() <= 0) {
                Creature.useItem(this.source, linkedActor.frame);
            }
        }
    }
}
