/*
 * Holds one global switch, set true when the class loads and false again by clearStatics.
 */
package game3;

public final class GameFlags {
    public static boolean enabled;

    static {
        Static.regClass(32);
        initStatics();
    }
    
    public static void initStatics() {
        enabled = true;
    }
    public static void clearStatics() {
        enabled = false;
    }
}
