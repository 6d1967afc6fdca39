/*
 * Drives an EventActor through the actors queued in grid, moving it 32 pixels left of each in turn
 * with a 5-tick cooldown between hits. For each hit it takes a damage value from stats, applies a
 * SkillEffect to the hit actor and shows damage text. findNextTarget consumes the queue and update
 * performs the moves. When the queue is empty and the cooldown has run out, it puts the actor back
 * where it started, kills the actor's linked object and kills itself.
 */
package game5;

public final class PathWalker extends BaseActor {
    public ObjectList grid;
    public EventActor actor;
    public int[] startPos;
    public int index;
    public int cooldown;
    public int targetX = -1;
    public int targetY = -1;

    public PathWalker(ObjectList grid, EventActor actor, int[] stats) {
        this.grid = grid;
        this.actor = actor;
        this.stats = stats;
        // The start position is captured once so the actor can be returned there at the end.
        this.startPos = new int[] { actor.x, actor.y };
        this.index = 0;
    }

    public final void update() {
        if (actor == null) {
            kill();
            return;
        }
        cooldown--;
        int[] next = findNextTarget();
        // -100, -100 is the sentinel findNextTarget returns when nothing is left to visit.
        if (next[0] == -100 && next[1] == -100) {
            if (cooldown <= 0) {
                ((Actor3) actor).level4 = 0;
                ((Actor2) actor).x = (short) startPos[0];
                ((Actor2) actor).y = (short) startPos[1];
                actor.lastX = ((Actor2) actor).x;
                actor.lastY = ((Actor2) actor).y;
                if (actor.linked != null) {
                    actor.linked.kill();
                }
                kill();
            }
        } else {
            targetX = next[0];
            targetY = next[1];
            // The actor jumps only when the cooldown has expired and it is not already at the
            // target. Clearing the target afterwards lets the next findNextTarget call take a new
            // queue entry.
            if ((((Actor2) actor).x != targetX || ((Actor2) actor).y != targetY) && cooldown <= 0) {
                ((Actor2) actor).x = (short) targetX;
                ((Actor2) actor).y = (short) targetY;
                targetX = -1;
                targetY = -1;
                cooldown = 5;
                if (owner6 != null) {
                    SkillEffect fx = new SkillEffect(230, x3, y3, 0L);
                    fx.posX = ((Actor2) owner6).x;
                    fx.posY = ((Actor2) owner6).y;
                    owner6.onEffect(fx, ((Actor2) owner6).x, ((Actor2) owner6).y);
                    if (level3 == 0) {
                        visible = true;
                    }
                    BaseActor.showDamageText(level3, 0, ((Actor2) owner6).x, ((Actor2) owner6).y,
                            ((Actor2) owner6).x > targetX ? -1 : 1);
                }
            }
        }
    }

    private int[] findNextTarget() {
        int count = grid.size();
        int[] result = new int[] { -100, -100 };
        // A pending target is handed back unchanged until update reaches it and clears it.
        if (targetX != -1 && targetY != -1) {
            return new int[] { targetX, targetY };
        }
        if (count <= 0) {
            return result;
        }
        for (int i = 0; i < count; i++) {
            Actor2 a = (Actor2) grid.get(i);
            if (a != null) {
                result[0] = ((Actor2) a).x - 32;
                result[1] = ((Actor2) a).y;
                owner6 = (Actor2) a;
                // stats is indexed by hit order. Past its end, level3 keeps the last value it
                // read.
                if (index <= stats.length - 1) {
                    level3 = stats[index];
                }
                index++;
                new StringBuffer().append("Index Dame>> : ").append(index).toString();
                grid.removeAt(i);
                cooldown = 5;
                return result;
            }
            // A null entry is dropped without a hit but still uses up a stats slot.
            grid.removeAt(i);
            index++;
        }
        return result;
    }
}
