package game8;

// Base class for effects that pop up a "- amount" damage text;
// subclasses override render and update.
public class DamageEffect extends GameObject {

    public GameObject owner;
    public int        amount;
    public GameObject target;
    public boolean    hitWithoutAmount;
    public short      kind;
    public boolean    flagged = false;
    public int[]      damageAmounts;

    public short      life;
    public int        speed;
    public int        frame;
    public int        effectX;
    public int        effectY;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] bytes = {-30, -26, -30, -30};
    }

    public final void finish() {
        finished = true;
    }

    public void setAmount(int v) {
        this.amount = v;
    }

    /**
     * Damage of zero or less shows nothing.
     */
    public static void showDamage(int dmg, int style, int x, int y) {
        if (dmg <= 0) {
            return;
        }
        GameCanvas.gameScreen.addScrollText("- " + dmg, style, x, y, 1, -2);
    }

    public static void showDamageAt(int dmg, int style, int x, int y, int direction) {
        if (dmg <= 0) {
            return;
        }
        // Same as showDamage, but passes direction on to the scaled variant.
        GameCanvas.gameScreen.addScrollTextScaled("- " + dmg, style, x, y, 1, -2, direction);
    }

    public void render(ScaledGraphics c) {
    }

    public void update() {
    }

    public static void clears() {
    }
}
