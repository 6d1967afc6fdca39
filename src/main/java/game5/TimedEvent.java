package game5;

/**
 * Timed event handler: counts ticks and removes itself when duration ends.
 */
public final class TimedEvent {
    public Actor5 owner;
    public int duration;
    public int elapsed;

    public final void tick() {
        elapsed++;
        // This is an equality test, so a duration of zero or less never removes the event.
        if (elapsed == duration) {
            owner.children.remove(this);
        }
    }
}
