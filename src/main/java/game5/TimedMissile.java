/*
 * Projectile that steps one point per tick along the `pathX`/`pathY` path it inherits. At the end
 * it snaps the last point to the target and removes itself. It then either detaches `owner6` (no
 * items left) or resets it, hands `owner6` a `SkillEffect` placed at its position, and shows
 * damage text. Any exception during the update kills the projectile.
 */
package game5;

public final class TimedMissile extends Projectile {
    public int effectId;

    public TimedMissile(short startX, short startY, Actor2 owner, byte kind13, byte subKind, byte pathIndex, byte colorIndex, int delay) {
        super(startX, startY, owner, kind13, subKind, pathIndex, colorIndex, delay);
    }

    public final void update() {
        try {
            ++this.frame;
            if (this.frame >= ImageBank.getFrameCount(this.kind13)) {
                this.frame = 0;
            }

            // The index is clamped to the last point. For example, with 8 points, index 7 advances
            // to 8 and is pulled back to 7, which ends the flight.
            if (this.pathIndex < this.pathX.length) {
                ++this.pathIndex;
            }

            if (this.pathIndex >= this.pathX.length) {
                this.pathIndex = (short)(this.pathX.length - 1);
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.removed = true;
                if (this.owner6.getItemCount() <= 0) {
                    Unit.detach(this.owner6, this.target.level);
                } else {
                    this.owner6.reset();
                }

                SkillEffect effect;
                (effect = new SkillEffect(this.effectId, this.x3, this.y3, 0L)).posX = ((Actor2) this.owner6).x;
                effect.posY = ((Actor2) this.owner6).y;
                this.owner6.onEffect(effect, ((Actor2) this.owner6).x, ((Actor2) this.owner6).y);
            }

            // Damage text is shown only on the tick the missile is removed.
            if (!this.removed) {
                return;
            }

            if (this.level3 == 0) {
                this.visible = true;
            }

            BaseActor.showDamageText(this.level3, 0, this.targetX, this.targetY, ((Actor2)this.target).x > this.targetX ? -1 : 1);
        } catch (Exception e) {
            this.kill();
        }
    }
}
