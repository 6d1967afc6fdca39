/*
 * A Projectile3 that loops its sprite animation while advancing one path point per tick. When it
 * reaches the last point, it ends, resolves the hit on parent (pickUp when HP is zero or less,
 * onReset otherwise), sends a SkillEffect of id extra at the parent's position and shows damage
 * text. Any exception during the tick disposes it.
 */
package game4;

public final class FrameEffect extends Projectile3 {
    /**
     * Effect id given to the SkillEffect created on arrival.
     */
    public int extra;

    public FrameEffect(short startX, short startY, GameObject owner, byte kind, byte speed, byte layer, byte mode, int value) {
        super(startX, startY, owner, kind, speed, layer, mode, value);
    }

    public final void update() {
        try {
            ++this.frame;
            if(this.frame >= SpriteSheet.frameCount(this.kind7)) {
                this.frame = 0;
            }

            if(this.pathIndex < this.pathX.length) {
                ++this.pathIndex;
            }

            // pathIndex is clamped to the last index and that point is pinned to targetX and
            // targetY, so the final position is exactly the target.
            if(this.pathIndex >= this.pathX.length) {
                this.pathIndex = (short)(this.pathX.length - 1);
                this.pathX[this.pathIndex] = targetX;
                this.pathY[this.pathIndex] = targetY;
                this.finished = true;
                if(this.parent.getHp() <= 0) {
                    Actor2.pickUp((GameObject)this.parent, this.target.tier);
                } else {
                    this.parent.onReset();
                }

                SkillEffect effect;
                (effect = new SkillEffect(this.extra, this.posX4, this.posY3, 0L)).posX = ((GameObject)this.parent).posX;
                effect.posY = ((GameObject)this.parent).posY;
                this.parent.sendEvent(effect, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY);
            }

            if(!this.finished) {
                return;
            }

            if(this.layer == 0) {
                this.visible = true;
            }

            // Text direction is -1 when the target stands right of the landing point, 1 otherwise.
            Sprite2.showDamageTextColored(this.layer, 0, this.targetX, this.targetY, ((GameObject)this.target).posX > this.targetX?-1:1);
        } catch (Exception e) {
            this.dispose();
        }

    }
}
