package game5;

/**
 * Holds a single global flag, true after static initialization.
 */
public final class FeatureFlags {
    public static boolean enabled;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
        enabled = true;
    }

    public static void clears() {
        // Only cinitclone sets it back to true.
        enabled = false;
    }
}
