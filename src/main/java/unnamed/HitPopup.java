/*
 * Holds the fields shared by short-lived hit effects and posts damage numbers to the main screen.
 * The instance paint and update do nothing, so subclasses supply the drawing and motion, while the
 * static helpers turn a value into a "- N" floating text.
 */
package unnamed;

public class HitPopup extends GameObject {
    public GameObject source;
    public GameObject target;
    public int value;
    public boolean done;
    public int[] offsets;
    public short kind;
    public int posX;
    public int posY;
    public short lifetime;
    public int step;
    public int count;

	static {
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone() { byte[] data = { -30, -26, -30, -30 }; }

    /**
     * Sets the inherited dead flag rather than done.
     */
    public final void markDone() { this.dead = true; }

    public void setValue(int v) { this.value = v; }

    public void paint(ScaledGraphics g) {}

    public void update() {}

    public static void show(int v, int x, int py, int jumpVel) {
        // Zero or negative values post no text, so misses and heals show nothing here.
        if (v <= 0) return;
        MainCanvas.mainScreen.addFloatingText("- " + String.valueOf(v), x, py, jumpVel, 1, -2);
    }

    public static void showWithColor(int v, int x, int py, int kind, int offsetX) {
        if (v <= 0) return;
        MainCanvas.mainScreen.addFloatingText("- " + String.valueOf(v), x, py, kind, 1, -2, offsetX);
    }

    public static void clears() {}

    public boolean shown = false;
}
