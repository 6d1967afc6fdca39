/*
 * Holds one global switch that static initialization turns on and clears() turns off.
 */
package game9;

public final class FeatureFlags {
    public static boolean enabled;

    public static void clears() {
        enabled = false;
    }

    static {
        Static.regClass(32);
        cinitclone();
    }
    
    public static void cinitclone() {
        enabled = true;
    }
}
