/*
 * A shot that flies at fixed speed toward the current position of source, the constructor's player
 * argument, re-aiming every tick. On reaching it, the shot spawns two impact sprites, shows any
 * positive damage, passes defeated sources to Creature.useItem and expires. While it is off both
 * axes of the target, it leaves a trail effect every other frame.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class HomingShot extends DamageEffect {

    public int dxToTarget;
    public int dyToTarget;
    public int angle;
    public int animFrame;
    public int targetX;
    public int targetY;
    public int imageId;
    public short speed;
    public short size;
    public short stepX;
    public short stepY;
    public boolean reachedX;
    public boolean reachedY;
    public int distX;
    public int distY;

    /**
     * The 5-pixel lower target set here lasts only until the first tick, which re-reads the target
     * from source.
     */
    public HomingShot(short x, short y, Entity targetEntity, Entity player) {
        animFrame = 3;
        this.x = x;
        this.y = y;
        source = player;
        targetX = player.posX;
        targetY = player.posY;
        imageId = 70;
        speed = 10;
        targetY += 5;
        EffectData2.spawnEffect(x, y, 66);
        linkedActor = targetEntity;
    }

    public final void draw(ScaledGraphics g) {
        Image image;
        if ((image = EffectData2.getImage(imageId)) != null) {
            g.drawRegion(image, 0, animFrame * EffectData2.getFrameHeight(imageId), EffectData2.getFrameWidth(imageId), EffectData2.getFrameHeight(imageId), 0, x, y, 3);
        }
    }

    public final void tick() {
        if (++animFrame >= 3) {
            animFrame = 0;
        }
        if (source != null) {
            targetX = ((Entity) source).posX;
            targetY = ((Entity) source).posY;
        }
        dxToTarget = (short) (targetX - x);
        // The aim point is raised by half of size above the target y.
        dyToTarget = (short) ((targetY - (size >> 1)) - y);
        angle = AngleUtil.angleOf(dxToTarget, dyToTarget);
        // trigonometry values are scaled by 1024
        stepX = (short) ((speed * AngleUtil.cos(angle)) >> 10);
        stepY = (short) ((speed * AngleUtil.sin(angle)) >> 10);
        x += stepX;
        y += stepY;
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // With speed 10 and angle 0, stepX = (10*1024)>>10 = 10. Once x is within 10 pixels, it
        // snaps to targetX and reachedX latches true.
        if (distX <= stepX) {
            x = (short) targetX;
            reachedX = true;
        }
        if (distY <= stepY) {
            y = (short) targetY;
            reachedY = true;
        }
        // reachedX and reachedY are never cleared, so an axis stays reached even if the target
        // moves later.
        if (reachedX && reachedY) {
            SpriteManager.spawnPlayerShot(75, x, y);
            SpriteManager.spawnPlayerShot(238, x, y);
            if (value > 0) {
                // The damage number points -1 when linkedActor is right of source, otherwise 1.
                DamageEffect.showDamageStyled(value, 0, x, y, ((Entity) linkedActor).posX > ((Entity) source).posX ? -1 : 1);
            }
            if (source.getHp() <= 0) {
                Creature.useItem(source, linkedActor.frame);
            }
            expired = true;
        }
        if (x != targetX && y != targetY && MainCanvas.frameCounter % 2 == 0) {
            EffectData2.spawnEffect(x, y - 5, 73);
        }
    }
}
