/*
 * Moves a bullet along its path points, advancing one point per update while cycling its image
 * frames. On arrival it pins the last point to the end position and marks the bullet finished. If
 * the owner has no hp left it is killed, crediting the target's id; otherwise its onStart runs. A
 * SkillEffect using hitEffectId is then sent to the owner at its position and the damage is shown.
 * Any exception during the update ends the bullet through finish().
 */
package game8;

public final class AnimatedHit extends Bullet {
    public int hitEffectId;

    public AnimatedHit(short startX, short startY, GameObject owner, byte imageId, byte mode, byte alpha, byte speedDiv, int amount) {
        super(startX, startY, owner, imageId, mode, alpha, speedDiv, amount);
    }

    public final void update() {
        try {
            ++this.frameIndex;
            if (this.frameIndex >= ImageBank.getFrameCount(this.imageId)) {
                this.frameIndex = 0;
            }

            // pathIndex may reach one past the last point; the block below then clamps it back.
            // Starting from 0 with 4 points, the bullet finishes on the fourth update.
            if (this.pathIndex < this.pathXs.length) {
                ++this.pathIndex;
            }

            if (this.pathIndex >= this.pathXs.length) {
                this.pathIndex = (short)(this.pathXs.length - 1);
                this.pathXs[this.pathIndex] = this.endX;
                this.pathYs[this.pathIndex] = this.endY;
                this.finished = true;
                if (this.owner.getCurrentHp() <= 0) {
                    MapUnit.killUnit(this.owner, this.target.entityId);
                } else {
                    this.owner.onStart();
                }

                SkillEffect hit;
                (hit = new SkillEffect(this.hitEffectId, this.effectX, this.effectY, 0L)).drawX = this.owner.posX;
                hit.drawY = this.owner.posY;
                this.owner.onEvent(hit, this.owner.posX, this.owner.posY);
            }

            // Damage is shown only on the update that finishes. Zero damage also sets
            // hitWithoutAmount.
            if (!this.finished) {
                return;
            }

            if (this.amount == 0) {
                this.hitWithoutAmount = true;
            }

            // The direction argument is -1 when the target lies right of the end point, else 1.
            showDamageAt(this.amount, 0, this.endX, this.endY, this.target.posX > this.endX ? -1 : 1);
        } catch (Exception e) {
            this.finish();
        }
    }
}
