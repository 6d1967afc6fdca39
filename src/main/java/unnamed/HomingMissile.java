/*
 * Moves a projectile at a fixed speed of 10 toward the current position of its source object,
 * re-aiming every tick so it follows a moving source. Motion uses the angle from MathUtil and
 * cosine and sine values shifted down by 10 bits. Each axis snaps to its goal once it is within
 * one step. When both axes have snapped, it adds two impact particles and shows the value if
 * positive. It links the source when its hp is at or below zero, then marks itself dead. A trail
 * effect is added on even frame counts while neither axis is on its goal.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 跟踪导弹类
 */
public final class HomingMissile extends HitPopup {

    public short stepX;

    public short height;

    public short moveSpeed;

    public short stepY;

    public int spriteId;

    public int targetX;

    public int targetY;

    public boolean reachedX;

    public boolean reachedY;

    public int frame = 3;

    public int distX;

    public int distY;

    public int deltaY;

    public int deltaX;

    public int angle;

    public HomingMissile(short posX, short posY, GameObject target, GameObject source) {
        this.posX = posX;
        this.posY = posY;
        this.source = source;
        // The goal is the source's position, with 5 added to y; update() replaces it with the
        // source's exact position while source is set.
        this.targetX = source.x;
        this.targetY = source.y;
        this.spriteId = 70;
        this.moveSpeed = (10);
        this.targetY += 5;
        SpriteSheet.spawnEffect(posX, posY, 66);
        this.target = target;
    }

    public final void paint(ScaledGraphics g) {
        Image image;
        if ((image = SpriteSheet.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, SpriteSheet.getFrameHeight(spriteId) * frame, SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update() {
        // frame starts at 3, so the first update resets it to 0 and the animation cycles through
        // 0, 1 and 2.
        frame++;
        if (frame >= 3) {
            frame = 0;
        }
        if (source != null) {
            targetX = ((GameObject) source).x;
            targetY = ((GameObject) source).y;
        }
        deltaX = (short) (targetX - posX);
        // Aims at the target's y less half of height; height is not set in this code and so starts
        // at 0.
        deltaY = (short) (targetY - (height >> 1) - posY);
        angle = MathUtil.angleOf(deltaX, deltaY);
        // The shift by 10 divides out the 1024 scale of cos1024 and sin1024, giving a per-axis
        // step of at most moveSpeed.
        stepX = (short) (moveSpeed * MathUtil.cos1024(angle) >> 10);
        stepY = (short) (moveSpeed * MathUtil.sin1024(angle) >> 10);
        posX += stepX;
        posY += stepY;
        distX = Math.abs(posX - targetX);
        distY = Math.abs(posY - targetY);
        // Snapping to the exact goal stops the missile from overshooting and bouncing around the
        // goal on later ticks.
        if (distX <= stepX) {
            posX = (short) targetX;
            reachedX = true;
        }
        if (distY <= stepY) {
            posY = (short) targetY;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            SpriteLayer.addHighParticle(75, posX, posY);
            SpriteLayer.addHighParticle(238, posX, posY);
            if (value > 0) {
                // The popup direction is -1 when the target lies right of the source, otherwise 1.
                HitPopup.showWithColor(value, 0, posX, posY, ((GameObject) target).x > ((GameObject) source).x ? -1 : 1);
            }
            if (source.getCurrentHp() <= 0) {
                BattleUnit.linkTarget(source, target.speed);
            }
            this.dead = true;
        }
        if (posX != targetX && posY != targetY && MainCanvas.frameCounter % 2 == 0) {
            SpriteSheet.spawnEffect(posX, posY - 5, 73);
        }
    }
}
