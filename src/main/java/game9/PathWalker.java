/*
 * findNextStep returns either the pending step or a new one taken from the first non-null target.
 * A new step sets source and value and arms a five-tick wait. When the wait expires, the owner
 * jumps 32 pixels left of that target, and the target receives effect 230 and a damage number.
 * Once no targets remain and the last wait ends, the owner returns to where it stood at
 * construction, and both it and its linked effect are marked done.
 */
package game9;

// Moves the owner next to each target in turn and applies the listed damage values.
public final class PathWalker extends DamageEffect {

    public ObjectList targets;
    public Mission owner;
    public int nextX = -1;
    public int nextY = -1;
    public int pathIndex;
    public int[] startPos;
    public int waitTicks;

    public PathWalker(ObjectList targets, Mission owner, int[] paths) {
        this.targets = targets;
        this.owner = owner;
        this.offsets = paths;
        // The start position is captured here and restored at the end, together with homeX, homeY
        // and direction 0.
        this.startPos = new int[] {owner.posX, owner.posY};
        this.pathIndex = 0;
    }

    public final void tick() {
        if (owner == null) {
            this.markDone();
            return;
        }

        // The counter drops before the lookup. A new step sets it back to 5, so each target is
        // struck about six ticks after the previous one.
        waitTicks--;
        int[] pos = this.findNextStep();
        // (-100,-100) means no pending step and no target left; after the last strike, five more
        // ticks pass before finishing.
        if (pos[0] == -100 && pos[1] == -100) {
            if (waitTicks <= 0) {
                ((Creature)this.owner).direction = 0;
                ((Entity)this.owner).posX = (short)startPos[0];
                ((Entity)this.owner).posY = (short)startPos[1];
                this.owner.homeX = ((Entity)owner).posX;
                this.owner.homeY = ((Entity)owner).posY;

                if (owner.linked != null) {
                    owner.linked.markDone();
                }

                this.markDone();
            }
            return;
        }

        this.nextX = pos[0];
        this.nextY = pos[1];

        // While the owner already stands on the pending step and is still waiting, nothing moves. The
        // step stays pending because nextX/nextY are not cleared here.
        if (waitTicks > 0 && ((Entity)this.owner).posX == nextX && ((Entity)this.owner).posY == nextY) {
            return;
        }

        if (waitTicks <= 0) {
            ((Entity)this.owner).posX = (short)nextX;
            ((Entity)this.owner).posY = (short)nextY;
            nextX = -1;
            nextY = -1;
            waitTicks = 5;

            if (source != null) {
                // The event is built at this effect's own position and then moved onto the target
                // before sending.
                Effect evt = new Effect(230, posX7, posY6, 0L);
                evt.posX = ((Entity)source).posX;
                evt.posY = ((Entity)source).posY;
                source.sendEvent(evt, ((Entity)source).posX, ((Entity)source).posY);

                // A zero value sets done, but the event and damage number are still sent this
                // tick.
                if (value == 0) {
                    done = true;
                }

                DamageEffect.showDamageStyled(value, 0, 
                                              ((Entity)source).posX, ((Entity)source).posY, 
                                              ((Entity)source).posX > nextX ? -1 : 1);
            }
        }
    }

    /** Returns the position to move to next, taken from the next live target. */
    private int[] findNextStep() {
        int targetCount = this.targets.size();
        int[] result = {-100, -100};

        // A pending step is repeated unchanged until tick clears nextX and nextY after the move.
        if (nextX != -1 && nextY != -1) {
            return new int[] {nextX, nextY};
        }

        if (targetCount <= 0) {
            return result;
        }

        for (int idx = 0; idx < targetCount; idx++) {
            Entity ent = (Entity)this.targets.get(idx);

            if (ent == null) {
                this.targets.removeAt(idx);
                // Null entries are removed but still advance pathIndex, so offsets stay aligned
                // with the original target order.
                pathIndex++;
                idx--;
                targetCount--;
                continue;
            }

            result[0] = ent.posX - 32;
            result[1] = ent.posY;

            source = ent;

            // Past the end of offsets, value keeps whatever it held before.
            if (pathIndex <= offsets.length-1) {
                value = offsets[pathIndex];
            }

            pathIndex++;

            StringBuffer sb = new StringBuffer("Index Dame>> : ");
            sb.append(pathIndex);

            sb.toString();

            this.targets.removeAt(idx);

            waitTicks = 5;
            break;
        }

        return result;
    }
}
