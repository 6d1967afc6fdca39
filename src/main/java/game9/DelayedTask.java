/*
 * Counts ticks and removes itself from owner.children when elapsed first equals duration; a
 * duration below 1 never matches.
 */
package game9;

public final class DelayedTask {

    public Actor2 owner;
    public int elapsed;
    public int duration;

    public DelayedTask() {
    }

    public final void tick() {
        elapsed++;
        if (elapsed == duration) {
            owner.children.remove(this);
        }
    }
}
