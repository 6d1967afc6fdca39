package game8;

/**
 * A countdown that Actor.update polls through isDone and drops once it is done. No package holds
 * this class; it is written from that one caller: it runs for a duration in milliseconds from
 * the moment it is made.
 */
public final class Timer {
    public long endTime;

    public Timer(long duration) {
        // Fixed at construction. A duration of 0 or less is done at the first isDone.
        this.endTime = GameUtil.currentTimeMillis() + duration;
    }

    public final boolean isDone() {
        return GameUtil.currentTimeMillis() >= this.endTime;
    }
}
