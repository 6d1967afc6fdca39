/*
 * Lazily created singleton screen whose paint and event handlers do nothing, so it shows no
 * content of its own. clears drops the instance so the next getInstance builds a fresh one.
 */
package game4;

public final class BlankScreen extends GameScreen implements UiCallback {
    public static BlankScreen instance;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static BlankScreen getInstance() {
        if (instance == null) {
            instance = new BlankScreen();
        }
        return instance;
    }

    @Override
    public final void paint(ScaledGraphics ignored, int ignored2, int ignored3, int ignored4, Object ignored5) {
    }

    @Override
    public final void onEvent(int ignored, Object ignored2) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
