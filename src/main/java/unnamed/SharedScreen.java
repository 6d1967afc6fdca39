/*
 * Keeps one lazily created screen whose render and message handlers do nothing. clears() drops
 * that instance so the next getInstance() builds a new one. Loading the class registers id 27 with
 * Static.
 */
package unnamed;

public final class SharedScreen extends UiScreen implements EventListener {
    public static SharedScreen instance;

    public final void onRender(ScaledGraphics g, int x, int y, int fade, Object data) {
    }

    public final void onMessage(int code, Object data) {
    }

    public static SharedScreen getInstance() {
        if (instance == null) {
            instance = new SharedScreen();
            return instance;
        }
        return instance;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        SharedScreen.instance = null;
    }

    static {
        Static.regClass(27);
        cinitclone();
    }
}
