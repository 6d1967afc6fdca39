package game8;

/**
 * Holds no state; it only takes part in Static's per-class setup and reset.
 */
public final class Marker {

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
