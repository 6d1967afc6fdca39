package game8;

public final class Timer2 {
    public int ticks, duration;
    public Actor owner;

    // Removes itself from the owner once `duration` ticks have passed.
    public final void tick() {
        this.ticks++;
        // This is a plain equality test, so removal happens once. A duration of 0 or less never
        // matches.
        if (this.ticks == this.duration) {
            this.owner.children.remove(this);
        }
    }
}
