package game8;

// Moves a unit onto each object of a list in turn, hitting each one with the next value of
// `damageAmounts`. Once the list is used up and the step delay has run out, the unit is put back at
// its starting position and the effect finishes.
public final class PathMover extends DamageEffect {

    public ObjectList targets;

    public int[] startPos;          // position saved at construction so it can be restored

    public TimedEffect unit;        // the unit being moved

    public int targetX = -1, targetY = -1;        // pending destination (-1 = look up the next one)

    public int pathIndex;           // index into damageAmounts for the next target

    public int stepDelay;         // ticks until the next step may fire

    public PathMover(ObjectList map, TimedEffect unit, int[] damages) {
        this.targets = map;
        this.unit = unit;
        this.damageAmounts = damages;          // per-target damage values, indexed by pathIndex
        // The start position is copied here so that later moves of the unit cannot change the
        // point it is restored to.
        this.startPos = new int[]{
                this.unit.posX, this.unit.posY};
        this.pathIndex = 0;
    }

    // Per-frame step: fetch the next target. If none remain, once the delay has run out
    // restore the unit to its starting position and finish.
    public final void update() {
        if (this.unit == null) {
            finish();
            return;
        }
        // Counts down on every frame, even while a hit is still pending or nothing is left.
        this.stepDelay--;
        int[] next = findTarget();
        // {-100,-100} is what findTarget returns once the list is used up.
        if (next[0] == -100 && next[1] == -100) {
            if (this.stepDelay <= 0) {
                this.unit.actionStatus = 0;
                this.unit.posX = (short) this.startPos[0];
                this.unit.posY = (short) this.startPos[1];
                this.unit.homeX = this.unit.posX;
                this.unit.homeY = this.unit.posY;
                // The attached object is released only after the unit is back at its start.
                if (this.unit.listener != null) {
                    this.unit.listener.finish();
                }
                finish();
            }
            return;
        }
        // Keeping the destination lets findTarget return it again on later frames without using up
        // another list entry.
        this.targetX = next[0];
        this.targetY = next[1];
        if (this.stepDelay <= 0) {
            this.unit.posX = (short) this.targetX;
            this.unit.posY = (short) this.targetY;
            // Resetting to -1 makes the next findTarget call take the next list entry.
            this.targetX = -1;
            this.targetY = -1;
            // The next hit comes no sooner than 5 ticks later.
            this.stepDelay = 5;
            if (this.owner != null) {
                // Spawn a SkillEffect (id 230) on the object being hit.
                SkillEffect effect;
                GameObject hitObject;
                (effect = new SkillEffect(230, this.effectX, this.effectY, 0L)).posX = (hitObject = this.owner).posX;
                effect.posY = hitObject.posY;
                this.owner.onEvent(effect, this.owner.posX, this.owner.posY);
                // A damage value of 0 sets hitWithoutAmount, but the damage display below still
                // runs.
                if (this.amount == 0) {
                    this.hitWithoutAmount = true;
                }
                showDamageAt(this.amount, 0, this.owner.posX, this.owner.posY, (this.owner.posX > this.targetX) ? -1 : 1);
            }
        }
    }

    // Returns the pending destination if there is one. Otherwise takes the first non-null entry
    // of `targets` (removing null entries before it), makes it `owner`, picks its damage value and
    // removes it from the list; the destination is 32 px left of it. Returns {-100,-100} when
    // nothing is left.
    private int[] findTarget() {
        int size = this.targets.size();
        int[] next = {-100, -100};
        if (this.targetX != -1 && this.targetY != -1) {
            return new int[]{this.targetX, this.targetY};
        }
        if (size <= 0) {
            return next;
        }
        int index = 0;
        GameObject nextObject;
        while (true) {
            if (index >= this.targets.size()) {
                return next;
            }
            // A null entry is removed and still advances pathIndex, so it uses up one value of
            // `damageAmounts`.
            if ((nextObject = (GameObject) this.targets.get(index)) != null) {
                break;
            }
            this.targets.removeAt(index);
            this.pathIndex++;
        }
        // The unit stops 32 px to the left of the object, on the same row.
        next[0] = nextObject.posX - 32;
        next[1] = nextObject.posY;
        this.owner = nextObject;
        // If `damageAmounts` runs out, `amount` keeps the last value it was given.
        if (this.pathIndex <= this.damageAmounts.length - 1) {
            this.amount = this.damageAmounts[this.pathIndex];
        }
        this.pathIndex++;
        new StringBuffer("Index Dame>> : ").append(this.pathIndex).toString();
        this.targets.removeAt(index);
        this.stepDelay = 5;
        return next;
    }
}
