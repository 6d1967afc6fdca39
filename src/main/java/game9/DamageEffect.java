/*
 * Base for short-lived effects tied to entities, holding a position, a value and links to a source
 * and another actor. Subclasses override tick and draw, which do nothing here. The static helpers
 * turn a positive value into a "- N" floating text through the game menu and show nothing for zero
 * or negative values.
 */
package game9;

public class DamageEffect extends Entity {
    public short kind;
    public int value;
    public int effectX;
    public int effectY;
    public int[] offsets;
    public short type;
    public int animFrame;
    public boolean hidden = false;
    public boolean done;
    public int lifetime;
    public Entity source; 
    public Entity linkedActor;

    /**
     * Completion is signalled through the inherited moving flag, the same flag RiseEffect sets
     * when its fall ends.
     */
    public final void markDone() {
        this.moving = true;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public DamageEffect() {}

    public void tick() {}

    public void draw(ScaledGraphics graphics) {}

    public static void showDamage(int value, int style, int actorTransform, int color) {
        if (value <= 0) {
            return;
        }
        MainCanvas.gameMenu.showText(new StringBuffer("- ").append(value).toString(), style, actorTransform, color, 1, -2);
    }

    public static void showDamageStyled(int value, int style, int actorTransform, int color, int direction) {
        if (value <= 0) {
            return;
        }
        MainCanvas.gameMenu.showText(new StringBuffer("- ").append(value).toString(), style, actorTransform, color, 1, -2, direction);
    }

    public static void clears() {
    }

    static {
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] bytes = {-30, -26, -30, -30};
    }
}
