/*
 * Holds a static flag that the class initializer sets after registering id 32 with Static.
 */
package game4;

public final class InitState {

    public static boolean initialized;

    public static void clears() {
        initialized = false;
    }

    public static void cinitclone() {
        InitState.initialized = true;
    }

    static {
        Static.regClass(32);
        cinitclone();
    }
}
