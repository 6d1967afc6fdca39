package game8;

/**
 * Registered class 23. GameCanvas.initScreens creates the one instance (GameCanvas.helpScreen)
 * and clears drops it; no package holds its body and nothing else calls it.
 */
public final class Popup {

    static {
        // This runs once, when the class is first loaded.
        Static.regClass(23);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public Popup() {
    }

    public static void clears() {
    }
}
