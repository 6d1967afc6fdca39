/*
 * Base game object for sprites, with position, size, layer and links to a target and a parent;
 * update and draw do nothing until a subclass overrides them. Static helpers add a "- damage"
 * entry to GameCanvas.floatingTexts, plain or with a colour, for positive damage only.
 */
package game4;

public class Sprite2 extends GameObject {

    public int posX4;
    public int posY3;
    public int spriteWidth;
    public int spriteHeight;
    public short state;
    public short size;
    public GameObject target;
    public GameObject parent;
    public int layer;
    public boolean visible;
    public boolean dead;
    public int[] data;

    public Sprite2() {
    	dead = false;
    }

    public final void markFinished() {
    	finished = true;
    }

    public void update() {}
    public void draw(ScaledGraphics g) {}

    public void setLayer(int depth) {
    	layer = depth;
    }

    public static void showDamageText(final int damage, final int x, final int y, final int z) {
        // Zero or negative damage adds nothing; damage 15 adds the text "- 15" at the given x, y
        // and z.
        if (damage <= 0) {
            return;
        }
        GameCanvas.floatingTexts.add("- " + damage, x, y, z, 1, -2);
    }

    public static void showDamageTextColored(final int damage, final int x, final int y, final int z, final int color) {
        if (damage <= 0) {
            return;
        }
        GameCanvas.floatingTexts.add("- " + damage, x, y, z, 1, -2, color);
    }

    public static void clears() {
    }

    static {
        // Registers the class under id 31 and runs cinitclone when the class initializes.
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        final byte[] values = { -30, -26, -30, -30 };
    }
}
