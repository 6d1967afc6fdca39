package game8;

/**
 * Shakes the struck target for a moment: the skill of kind 19 (SkillEffect) adds one per target
 * after showing the damage. It draws nothing itself; it jolts the target 2 px right and back on
 * alternate ticks, so the target ends where it was (moves made meanwhile are kept).
 */
public final class ShakeEffect extends DamageEffect {

    /** Six ticks: three jolts out and three back. */
    private static final int TICKS = 6;

    public byte ticks;

    static {
        Static.regClass(36);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    public ShakeEffect(GameObject owner, GameObject target, int amount) {
        this.owner = owner;
        this.target = target;
        this.amount = amount;
    }

    public final void update() {
        if (this.target != null) {
            // Ticks 0, 2 and 4 move right and ticks 1, 3 and 5 move back, so with an even TICKS
            // the net shift is 0.
            this.target.posX += this.ticks % 2 == 0 ? 2 : -2;
        }
        // Counts on even without a target, so the effect still finishes after six updates.
        ++this.ticks;
        if (this.ticks >= TICKS) {
            this.finished = true;
        }
    }
}
