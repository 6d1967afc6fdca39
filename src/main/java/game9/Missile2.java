/*
 * Homing projectile that steers toward its source entity's current position each tick at a fixed
 * speed, then bursts on arrival. tick moves it and spawns trail and impact effects through
 * spawnEffect. On the fifth tick after arrival it shows the damage and either hits or notifies the
 * source. Once it has arrived, draw renders four copies of the impact frame around the target.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Missile2 extends DamageEffect {
    public short stepX;
    public short stepY;
    public int effectId;
    public short spriteHeight;

    public Missile2(short x0,
             short y0, Entity source) {
        effectId = 0;
        angle = 0;
        spriteHeight = 0;
        speed = 0;
        hitCount = 0;
        arrived = false;
        distX = 0;
        distY = 0;
        frameIndex = 3;
        // Starts at the given point, aiming at the source, with a speed of 15 units per tick.
        this.posX7 = x0;
        this.posY6 = y0;
        this.source = source;
        targetX = source.posX;
        targetY = source.posY;
        effectId = 0x10;
        speed = 15;
        targetY += 5;
    }

    private static void spawnEffect(int i, int j, int k) {
        EffectData2 effectdata2;
        // Each call adds one EffectData2 sprite of kind k at (i, j).
        SpriteManager.addEnemySprite(effectdata2 = new EffectData2(i, j, k, 4));
    }

    public int frameIndex;

    public final void draw(ScaledGraphics g) {
        Image obj;
        // Nothing is drawn before arrival or when the effect image is missing.
        if (!arrived || (obj = EffectData2.image(effectId)) == null)
            return;
        try {
            // Frames are stacked vertically, so frameIndex 3 with a 20-pixel frame height reads
            // from y 60. The four copies sit at (+15, -5), (-15, -5), (0, +5) and (0, -15) from
            // the target.
            g.drawRegion(obj, 0, frameIndex * EffectData2.frameHeight(effectId), EffectData2.frameWidth(effectId), EffectData2.frameHeight(effectId), 0, targetX + 15, targetY
                    - 5, 3);
            g.drawRegion(obj, 0, frameIndex * EffectData2.frameHeight(effectId), EffectData2.frameWidth(effectId), EffectData2.frameHeight(effectId), 0, targetX - 15, targetY
                    - 5, 3);
            g.drawRegion(obj, 0, frameIndex * EffectData2.frameHeight(effectId), EffectData2.frameWidth(effectId), EffectData2.frameHeight(effectId), 0, targetX, (targetY + 10)
                    - 5, 3);
            g.drawRegion(obj, 0, frameIndex * EffectData2.frameHeight(effectId), EffectData2.frameWidth(effectId), EffectData2.frameHeight(effectId), 0, targetX, targetY
                    - 10 - 5, 3);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public int deltaX;
    public int deltaY;
    public int angle;
    public short speed;
    public int hitCount;
    public boolean arrived;
    public final void tick() {
        if (source != null) {
            // The target follows the source's current position every tick.
            targetX = source.posX;
            targetY = source.posY;
        }
        deltaX = (short) (targetX - posX7);
        // The aim point is half of spriteHeight above the target.
        deltaY = (short) (targetY - (spriteHeight >> 1) - posY6);
        angle = AngleUtil.atan2(deltaX, deltaY);
        // Shifting right by 10 divides by 1024, so at speed 15 a cosine value of 512 gives a step
        // of 7.
        stepX = (short) (((speed * AngleUtil.cos(angle)) >> 10));
        stepY = (short) (((speed * AngleUtil.sin(angle)) >> 10));
        posX7 += stepX;
        posY6 += stepY;
        distX = Math.abs(posX7 - targetX);
        distY = Math.abs(posY6 - targetY);
        // An axis snaps onto the target once the remaining distance is within one step, so the
        // missile does not overshoot.
        if (distX <= Math.abs(stepX)) {
            posX7 = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            posY6 = (short) targetY;
            reachedY = true;
        }
        // A source on layer 1 facing direction 1 or 5 counts as reached at once.
        if (source.layer == 1
                && (source.getDirection() == 1 || source.getDirection() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            posX7 = targetX;
            posY6 = targetY;
            // The impact effect spawns only on the first tick after arrival; after that, hitCount
            // counts the ticks since arrival.
            if (hitCount < 1)
                spawnEffect(posX7, posY6, 0x36);
            hitCount++;
            arrived = true;
        }
        // Damage applies on the fifth tick after arrival. The direction argument is -1 when
        // linkedActor is to the right of the source, otherwise 1.
        if (hitCount == 5) {
            moving = true;
            if (value == 0)
                done = true;
            DamageEffect.showDamageStyled(value, 0, source.posX, source.posY,
                    (linkedActor.posX > source.posX) ? -1 : 1);
            // A source at 0 hp or less goes through Creature.hit with linkedActor's index;
            // otherwise it receives onCollide.
            if (source.getHp() <= 0)
                Creature.hit(source, linkedActor.index);
            else
                source.onCollide(linkedActor);
        }
        // Trail effects spawn only while neither axis has reached the target.
        if (posX7 != targetX && posY6 != targetY) {
            spawnEffect(posX7, posY6, 0x13);
            spawnEffect(posX7, posY6, 0x10);
        }
    }

    public int targetX;
    public int targetY;
    public boolean reachedX;
    public boolean reachedY;
    public int distX;
    public int distY;
}
