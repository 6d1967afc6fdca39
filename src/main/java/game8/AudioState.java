package game8;

// Single global flag: set when the class is loaded, cleared by clears().
public final class AudioState {

    public static boolean enabled;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
        // Stays true until clears() runs.
        enabled = true;
    }

    public static void clears() {
        enabled = false;
    }
}
