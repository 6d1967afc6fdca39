package game8;

import javax.microedition.lcdui.Image;

/**
 * A homing shot that waits delay updates hidden, then flies at owner by 15 px per update and
 * hits it: owner is the unit aimed at, target the unit the hit is credited to.
 */
public final class DamageEffect2 extends DamageEffect {

    public short height;
    public short dx;
    public short dy;
    public short stepSpeed;
    public short stepX;
    public short stepY;
    public short endX;
    public short endY;
    public int angle;
    public boolean reachedX;
    public boolean reachedY;
    public int bodyImageId;
    public int shadowImageId;
    public int bodyFrame;
    public int shadowFrame;
    /** Hidden and still while 0 or more: with delay 2 it first moves on the third update. */
    private byte delay;
    public int distX;
    public int distY;

    public DamageEffect2(short x, short y, GameObject owner, int delay) {
        // Values outside the byte range wrap when stored.
        this.delay = (byte) delay;
        this.bodyFrame = 0;
        this.effectX = x;
        this.effectY = y;
        this.owner = owner;
        this.stepSpeed = 15;
        this.bodyImageId = 25;
        this.shadowImageId = 26;
        ImageBank.showEffect(x, y, 67);
    }

    public final void render(ScaledGraphics g) {
        if (this.delay >= 0) {
            return;
        }
        Image body = ImageBank.getImage(this.bodyImageId);
        if (body != null) {
            // Frames are stacked top to bottom, so frame 2 starts two image heights down.
            g.drawRegion(body, 0, this.bodyFrame * ImageBank.getHeight(this.bodyImageId), ImageBank.getWidth(this.bodyImageId),
                    ImageBank.getHeight(this.bodyImageId), 0, this.effectX, this.effectY, 3);
        }
        Image shadow = ImageBank.getImage(this.shadowImageId);
        if (shadow != null) {
            g.drawRegion(shadow, 0, this.shadowFrame * ImageBank.getHeight(this.shadowImageId), ImageBank.getWidth(this.shadowImageId),
                    ImageBank.getHeight(this.shadowImageId), 0, this.effectX, this.effectY + ImageBank.getHeight(this.bodyImageId) / 2, 3);
        }
    }

    public final void update() {
        // Decrements before testing, so a delay of n gives n idle updates. A delay of 0 flies on
        // the first update.
        if (this.delay >= 0) {
            // Counting stops at -1, so the byte never runs down towards wrapping.
            this.delay--;
        }
        if (this.delay >= 0) {
            return;
        }
        // The shadow cycles through 3 frames and the body through 4, independently.
        this.shadowFrame = (this.shadowFrame + 1) % 3;
        this.bodyFrame = (this.bodyFrame + 1) % 4;
        // Reads owner's position every update, so the shot follows it as it moves.
        if (this.owner != null) {
            this.endX = this.owner.posX;
            this.endY = this.owner.posY;
        } else {
            this.finished = true;
        }
        // Gaps wider than the short range wrap when stored.
        this.dx = (short) (this.endX - this.effectX);
        // Aims half of height above endY.
        this.dy = (short) (this.endY - (this.height >> 1) - this.effectY);
        this.angle = MathUtil.angle(this.dx, this.dy);
        // The shift by 10 divides by 1024: a cosine of 512 at speed 15 gives 7.
        this.stepX = (short) (this.stepSpeed * MathUtil.cos(this.angle) >> 10);
        this.stepY = (short) (this.stepSpeed * MathUtil.sin(this.angle) >> 10);
        this.effectX += this.stepX;
        this.effectY += this.stepY;
        this.distX = Math.abs(this.effectX - this.endX);
        this.distY = Math.abs(this.effectY - this.endY);
        // Each axis snaps to the end and stays reached once its gap is no larger than the step.
        if (this.distX <= Math.abs(this.stepX)) {
            this.effectX = this.endX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            this.effectY = this.endY;
            this.reachedY = true;
        }
        // A kind-1 owner in action state 1 or 5 counts as reached on the first moving update.
        if (this.owner.kind == 1 && (this.owner.getActionState() == 1 || this.owner.getActionState() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }
        // A reached axis is never cleared. Once both are set, the shot jumps to owner's current
        // position even if owner moved along an axis after that axis was reached.
        if (this.reachedX && this.reachedY) {
            this.effectX = this.endX;
            this.effectY = this.endY;
            this.finished = true;
            // hitWithoutAmount is only ever set here, never cleared.
            if (this.amount == 0) {
                this.hitWithoutAmount = true;
            }
            // The number goes leftwards when target stands right of the end point.
            DamageEffect.showDamageAt(this.amount, 0, this.endX, this.endY, this.target.posX > this.endX ? -1 : 1);
            // An owner with no HP left is killed, with target as the killer, instead of being hit.
            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            } else {
                this.owner.onCollide(this.target);
            }
            // Spawned once, at the end point, whether the owner was killed or hit.
            EntityPool.spawnEffect(136, this.endX, this.endY);
        }
    }
}
