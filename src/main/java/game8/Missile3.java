/*
 * A homing projectile that moves 15 px per frame toward its owner's current position and leaves
 * trail effects while it travels. Once it arrives, it draws a four-point burst and counts frames.
 * On the fifth arrived frame it shows the damage amount at the owner and then either kills the
 * owner or runs its collision with the target.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Missile3 extends DamageEffect {
    public int dx;
    public int dy;
    public int angle;
    public int frameRow = 3;
    public int targetX;
    public int targetY;
    public int effectType;
    public int hitCount;
    public boolean hasArrived;
    public short stepLength;
    public short heightOffset;
    public short stepX;
    public short stepY;
    public boolean reachedX;
    public boolean reachedY;
    public int distX;
    public int distY;

    /**
     * Aims at the owner's position plus 5 px down. The first update replaces this with the owner's
     * live position.
     */
    public Missile3(short startX, short startY, GameObject owner) {
        effectX = startX;
        effectY = startY;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        effectType = 16;
        stepLength = 15;
        targetY += 5;
    }

    /**
     * Queues an ImageBank effect of the given type, with 4 as its last argument, in EntityPool's
     * lower layer.
     */
    private static void spawnEffect(int x, int y, int type) {
        EntityPool.addBelow(new ImageBank(x, y, type, 4));
    }

    /**
     * Draws nothing until arrival. It then draws row frameRow of the effect image four times: 15
     * px right and left of the target, and 10 px below and above the target, all shifted 5 px up.
     */
    public final void render(ScaledGraphics graphics) {
        Image image;
        if (hasArrived && (image = ImageBank.getImage(effectType)) != null) {
            try {
                graphics.drawRegion(image, 0, frameRow * ImageBank.getHeight(effectType), ImageBank.getWidth(effectType), ImageBank.getHeight(effectType), 0, targetX + 15, targetY - 5, 3);
                graphics.drawRegion(image, 0, frameRow * ImageBank.getHeight(effectType), ImageBank.getWidth(effectType), ImageBank.getHeight(effectType), 0, targetX - 15, targetY - 5, 3);
                graphics.drawRegion(image, 0, frameRow * ImageBank.getHeight(effectType), ImageBank.getWidth(effectType), ImageBank.getHeight(effectType), 0, targetX, (targetY + 10) - 5, 3);
                graphics.drawRegion(image, 0, frameRow * ImageBank.getHeight(effectType), ImageBank.getWidth(effectType), ImageBank.getHeight(effectType), 0, targetX, targetY - 10 - 5, 3);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void update() {
        if (owner != null) {
            targetX = owner.posX;
            targetY = owner.posY;
        }
        dx = (short) (targetX - effectX);
        // Half of heightOffset is taken off the target height, so the missile aims above the
        // target.
        dy = (short) ((targetY - (heightOffset >> 1)) - effectY);
        angle = MathUtil.angle(dx, dy);
        // cos and sin are fixed point scaled by 1024. At angle 0 with cosine 1024, stepX is 15 *
        // 1024 >> 10 = 15.
        stepX = (short) ((stepLength * MathUtil.cos(angle)) >> 10);
        stepY = (short) ((stepLength * MathUtil.sin(angle)) >> 10);
        effectX += stepX;
        effectY += stepY;
        distX = Math.abs(effectX - targetX);
        distY = Math.abs(effectY - targetY);
        // When the remaining distance on an axis is no larger than that axis's step, the position
        // snaps to the target so it cannot overshoot.
        if (distX <= Math.abs(stepX)) {
            effectX = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            effectY = (short) targetY;
            reachedY = true;
        }
        // A kind 1 owner in action state 1 or 5 counts as reached at once.
        if (owner.kind == 1 && (owner.getActionState() == 1 || owner.getActionState() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        // hitCount counts frames since arrival. The impact effect 54 spawns only on the first of
        // them, and the fifth frame ends the missile.
        if (reachedX && reachedY) {
            effectX = targetX;
            effectY = targetY;
            if (hitCount < 1) {
                spawnEffect(effectX, effectY, 54);
            }
            hitCount++;
            hasArrived = true;
        }
        if (hitCount == 5) {
            finished = true;
            if (amount == 0) {
                hitWithoutAmount = true;
            }
            DamageEffect.showDamageAt(amount, 0, owner.posX, owner.posY,
                    target.posX > owner.posX ? -1 : 1);
            if (owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(owner, target.entityId);
            } else {
                owner.onCollide(target);
            }
        }
        // The trail spawns only while both coordinates still differ from the target.
        if (effectX != targetX && effectY != targetY) {
            spawnEffect(effectX, effectY, 19);
            spawnEffect(effectX, effectY, 16);
        }
    }
}
