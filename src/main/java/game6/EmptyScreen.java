/*
 * Supplies a lazily created singleton screen whose event and paint callbacks do nothing; clears
 * drops the instance so that the next getInstance builds a new one.
 */
package game6;

public final class EmptyScreen extends BaseScreen implements Callback {

    public static EmptyScreen instance;

    public static EmptyScreen getInstance() {
        if (instance == null) {
            return instance = new EmptyScreen();
        }
        return instance;
    }

    public final void onEvent(int eventId, Object arg) {
    }

    public final void paint(ScaledGraphics g, int x, int y, int z, Object arg) {
    }
    
    public static void cinitclone()
    { 
    }

    
    
    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(27);
        cinitclone();
    }
}
