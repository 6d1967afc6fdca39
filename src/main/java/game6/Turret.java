/*
 * Drives a shot that follows an EffectTrigger through a one-point path and, once that target is
 * dead, spawns an Animation toward each Actor in targets. update advances a looping frame counter,
 * returns early without a target, moves the path point onto the target, then either retargets or
 * spawns.
 */
package game6;

public final class Turret extends Shot {
    public ObjectList targets = new ObjectList();
    public EffectTrigger target14;

    public Turret() {
        this.pathX = new int[1];
        this.pathY = new int[1];
    }

    /**
     * Empty, so the path point changes only in update.
     */
    public final void recomputePath() {
    }

    public final void update() {
        this.frame++;
        if (this.frame >= SpriteSheet.frameCount(this.type)) {
            this.frame = 0;
        }
        if (this.target14 != null) {
            Actor t = this.target14;
            this.pathX[0] = t.posX;
            this.pathY[0] = t.posY - this.target14.getHealth();
            // Any status other than 3 retargets and ends the tick before the death check.
            if (this.target14.status != 3) {
                retarget();
                return;
            }
        } else {
            return;
        }
        if (this.target14.isDead) {
            retarget();
            int count = this.targets.size();
            // Each Animation starts at target14's point, read after retarget, and takes
            // damages[i], so damages needs at least as many entries as targets.
            for (int i = 0; i < count; i++) {
                Actor t = (Actor) this.targets.get(i);
                Actor origin = this.target14;
                Animation a = new Animation(origin.posX, (short) (origin.posY - this.target14.getHealth()), t,
                        (byte) 119, (byte) 45, (byte) -2, (byte) 32, -t.getHealth() * 2 / 3);
                a.power = this.damages[i];
                a.target = this.target14;
                a.damage = 233;
                EntityLists.enqueueAdd(a);
            }
        }
    }
}
