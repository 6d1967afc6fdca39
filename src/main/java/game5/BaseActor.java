package game5;

/**
 * Base class for actors extending Actor2.
 * Adds a target, an owner, a position, a level value, a size and a few stats.
 */
public class BaseActor extends Actor2 {
    /** Current target */
    public Actor2 target;
    /** Owner reference */
    public Actor2 owner6;
    /** Level value, set through setLevel2 */
    public int level3;
    public boolean flag;
    /** Generic stats array */
    public int[] stats;
    public boolean marked = false;
    /** Sprite/bounds width */
    public short width;
    /** Current world X position */
    public int x3;
    /** Current world Y position */
    public int y3;
    /** Sprite/bounds height */
    public short height;
    /** Hit points */
    public int hp;
    /** Movement speed */
    public int speed;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] bytes = {-30, -26, -30, -30};
    }

    /** Marks this actor for removal (sets removed = true). */
    public final void kill() {
        // removed is inherited from Actor2. kill only sets the flag.
        this.removed = true;
    }

    @Override
    public void setLevel2(int val) {
        // ExplosionEffect passes this value to the ImpactEffect it spawns.
        this.level3 = val;
    }

    /**
     * Shows a damage number as floating text, rendered as "- {value}".
     *
     * @param dmg Damage value to display (does nothing if <= 0).
     * @param x  Passed on to the floating text.
     * @param y  Passed on to the floating text.
     * @param z  Passed on to the floating text.
     */
    public static void showDamageText(int dmg, int x, int y, int z) {
        // Zero and negative damage show nothing; 25 shows as "- 25".
        if (dmg <= 0) {
            return;
        }
        GameCanvas.floatTexts.add(new StringBuffer().append("- ").append(dmg).toString(),
                          x, y, z, 1, -2);
    }

    /**
     * Shows a damage number as floating text with an extra style value.
     *
     * @param dmg Damage value to display (does nothing if <= 0).
     * @param x  Passed on to the floating text.
     * @param y  Passed on to the floating text.
     * @param z  Passed on to the floating text.
     * @param style Text style variant for rendering.
     */
    public static void showDamageText(int dmg, int x, int y, int z, int style) {
        // Same rule for zero and negative damage as the four-argument form, with style passed
        // along.
        if (dmg <= 0) {
            return;
        }
        GameCanvas.floatTexts.addWithStyle(new StringBuffer().append("- ").append(dmg).toString(),
                          x, y, z, 1, -2, style);
    }

    /** No-op — override in subclasses for rendering. */
    public void paint(ScaledGraphics g) {
    }

    @Override
    public void update() {
    }

    /**
     * BaseActor has no static fields to reset.
     */
    public static void clears() {
    }
}
