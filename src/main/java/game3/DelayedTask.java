/*
 * Counts ticks and removes itself from its owner's children on the tick equal to duration.
 */
package game3;

public final class DelayedTask {
    public Particle owner;
    public int ticks;
    public int duration;
    public final void tick() {
        ++this.ticks;
        if (this.ticks == this.duration) {
            this.owner.children.remove(this);
        }
    }
}
