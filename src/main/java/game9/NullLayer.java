/*
 * A lazily created singleton screen whose event and command handlers do nothing. clears drops the
 * instance, so the next getInstance builds a fresh one. The static block registers class id 27
 * with Static when the class loads.
 */
package game9;

public final class NullLayer extends BaseScreen
        implements ActionListener {

    public static NullLayer instance;

    public static NullLayer getInstance() {
        if (instance == null) {
            return instance = new NullLayer();
        }
        return instance;
    }

    public final void onEvent(ScaledGraphics g, int x, int y, int width, Object e) {
    }

    public final void onCommand(int id, Object obj) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(27);
        cinitclone();
    }
}
