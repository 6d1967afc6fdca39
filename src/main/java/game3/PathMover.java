/*
 * Moves a scripted mob through the objects of a list one at a time, jumping it 32 pixels left of
 * each and applying damage from a per-index amounts table, then returns it to where it started.
 * update asks nextTarget for the current point; nextTarget takes and removes the next object from
 * the list. update then waits out waitTicks before each jump. When the list is empty, it restores
 * the mob and notifies its animation listener.
 */
package game3;

public final class PathMover extends DamageText {
    public ObjectList map;
    public ScriptedMob target3;
    public int pathIndex;
    public int targetY;
    public int targetX;
    public int[] origin;
    public int waitTicks;

    public PathMover(ObjectList map, ScriptedMob target3, int[] frames) {
        // -1 in both targetX and targetY means no target is pending.
        this.targetX = -1;
        this.targetY = -1;
        this.map = map;
        this.target3 = target3;
        this.frames = frames;
        this.origin = new int[]{target3.posX, target3.posY};
        this.pathIndex = 0;
    }

    public final void update() {
        if (this.target3 == null) {
            this.markDone();
            return;
        }
        // nextTarget resets waitTicks to 5 when it takes an object, so each jump lands five ticks
        // after its object is picked, six after the previous jump.
        this.waitTicks--;
        final int[] result;
        // Both coordinates at -100 is the empty-list sentinel from nextTarget.
        if ((result = this.nextTarget())[0] == -100 && result[1] == -100) {
            // no targets left: put the mob back where it started
            if (this.waitTicks <= 0) {
                this.target3.direction = 0;
                this.target3.posX = (short) this.origin[0];
                this.target3.posY = (short) this.origin[1];
                this.target3.renderX = this.target3.posX;
                this.target3.renderY = this.target3.posY;
                if (this.target3.animationListener != null) {
                    this.target3.animationListener.onFinish();
                }
                this.markDone();
            }
        } else {
            this.targetX = result[0];
            this.targetY = result[1];
            if (this.target3.posX == this.targetX && this.target3.posY == this.targetY) {
                return;
            }
            if (this.waitTicks <= 0) {
                this.target3.posX = (short) this.targetX;
                this.target3.posY = (short) this.targetY;
                this.targetY = -1;
                this.targetX = -1;
                this.waitTicks = 5;
                if (this.owner != null) {
                    final SkillEffect skillEffect;
                    (skillEffect = new SkillEffect(230, this.posX2, this.posY2, 0L)).posX = this.owner.posX;
                    skillEffect.posY = this.owner.posY;
                    this.owner.drawAt(skillEffect, this.owner.posX, this.owner.posY);
                    if (this.amount == 0) {
                        this.finished3 = true;
                    }
                    showDamageColored(this.amount, 0, this.owner.posX, this.owner.posY, (this.owner.posX > this.targetX) ? -1 : 1);
                }
            }
        }
    }

    private int[] nextTarget() {
        final int size = this.map.size();
        int[] point = {-100, -100};
        if (this.targetX != -1 && this.targetY != -1) {
            return new int[]{this.targetX, this.targetY};
        }
        if (size <= 0) return point;
        int i = 0;
        GameObject managerObject;
        while (true) {
            if (i >= this.map.size()) return point;
            // Null entries are dropped and still advance pathIndex, so each null uses up one entry
            // of frames.
            if ((managerObject = (GameObject) this.map.get(i)) != null) break;
            this.map.removeAt(i);
            ++this.pathIndex;
        }
        point[0] = managerObject.posX - 32;
        point[1] = managerObject.posY;
        this.owner = managerObject;
        // Past the end of frames, amount keeps its previous value.
        if (this.pathIndex <= this.frames.length - 1) {
            this.amount = this.frames[this.pathIndex];
        }
        ++this.pathIndex;
        new StringBuffer("Index Dame>> : ").append(this.pathIndex).toString();
        // i never changes from 0, so the entry taken is always the first one in the list.
        this.map.removeAt(i);
        this.waitTicks = 5;
        return point;
    }
}
