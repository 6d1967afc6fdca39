/*
 * A homing sprite that re-aims every update at its owner's current position, moving moveSpeed
 * pixels along the heading with fixed-point trig. Each axis snaps onto the aim point once the
 * remaining gap is no larger than that axis's step. Once both axes have snapped, it spawns two
 * impact effects, shows positive damage, may kill the owner and finishes. While in flight it
 * leaves image 73 on even frame counts.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class PulseEffect extends DamageEffect {
    public int dx;
    public int dy;
    public int heading;
    public int frame = 3;
    public int targetX;
    public int targetY;
    public int imageId;
    public short moveSpeed;
    public short height;
    public short stepX;
    public short stepY;
    public boolean reachedX;
    public boolean reachedY;
    public int remainX;
    public int remainY;

    public PulseEffect(short startX, short startY, GameObject target, GameObject owner) {
        this.effectX = startX;
        this.effectY = startY;
        this.owner = owner;
        // Aim comes from the owner, not the target argument, which is only read later for its posX
        // and entityId.
        this.targetX = owner.posX;
        this.targetY = owner.posY;
        this.imageId = 70;
        this.moveSpeed = 10;
        this.targetY += 5;
        ImageBank.showEffect(this.effectX, this.effectY, 66);
        this.target = target;
    }

    public final void render(ScaledGraphics g) {
        Image img = ImageBank.getImage(this.imageId);
        if (img != null) {
            g.drawRegion(img, 0, this.frame * ImageBank.getHeight(this.imageId),
                    ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId),
                    0, this.effectX, this.effectY, 3);
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame >= 3) {
            this.frame = 0;
        }

        if (this.owner != null) {
            this.targetX = this.owner.posX;
            this.targetY = this.owner.posY;
        }

        // steer toward the target; trig values are fixed-point scaled by 1024
        this.dx = (short) (this.targetX - this.effectX);
        this.dy = (short) ((this.targetY - (this.height >> 1)) - this.effectY);
        this.heading = MathUtil.angle(this.dx, this.dy);
        // At heading 0, with cos at 1024, stepX is 10 * 1024 >> 10 = 10 and stepY is 0.
        this.stepX = (short) (this.moveSpeed * MathUtil.cos(this.heading) >> 10);
        this.stepY = (short) (this.moveSpeed * MathUtil.sin(this.heading) >> 10);
        this.effectX += this.stepX;
        this.effectY += this.stepY;
        this.remainX = Math.abs(this.effectX - this.targetX);
        this.remainY = Math.abs(this.effectY - this.targetY);

        // The reached flags are never cleared, so an axis counts as reached from then on even if
        // the owner moves.
        if (this.remainX <= Math.abs(this.stepX)) {
            this.effectX = (short) this.targetX;
            this.reachedX = true;
        }
        if (this.remainY <= Math.abs(this.stepY)) {
            this.effectY = (short) this.targetY;
            this.reachedY = true;
        }

        if (this.reachedX && this.reachedY) {
            EntityPool.spawnEffect(75, this.effectX, this.effectY);
            EntityPool.spawnEffect(238, this.effectX, this.effectY);
            // Damage text appears only for a positive amount, but the owner kill below happens
            // either way.
            if (this.amount > 0) {
                DamageEffect.showDamageAt(this.amount, 0, this.effectX, this.effectY,
                        this.target.posX > this.owner.posX ? -1 : 1);
            }

            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            }

            this.finished = true;
        }

        // The trail appears only while neither coordinate equals the aim point.
        if (this.effectX != this.targetX && this.effectY != this.targetY && GameCanvas.frameCounter % 2 == 0) {
            ImageBank.showEffect(this.effectX, this.effectY - 5, 73);
        }
    }
}
