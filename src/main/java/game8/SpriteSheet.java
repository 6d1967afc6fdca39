/*
 * A lazily built singleton screen whose event and command handlers do nothing; loading the class
 * registers id 27 through Static.regClass, and clears drops the instance so getInstance builds a
 * new one.
 */
package game8;

public final class SpriteSheet extends BaseScreen implements EventHandler {
    public static SpriteSheet instance;

    public static SpriteSheet getInstance() {
        if (SpriteSheet.instance == null) {
            return SpriteSheet.instance = new SpriteSheet();
        }
        return SpriteSheet.instance;
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }

    public final void onCommand(int eventType, Object args) {
    }

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        SpriteSheet.instance = null;
    }
}
