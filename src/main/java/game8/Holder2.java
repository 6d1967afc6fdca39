package game8;

/**
 * Key state shared by the pop-up menus. refresh runs whenever a menu opens, confirms an item or
 * starts closing, so the key press that did it is not seen again by the next screen.
 */
public final class Holder2 {

    static {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    /**
     * Drops the held and just-pressed flags of all 14 key slots; pointer flags are left alone.
     */
    public static void refresh() {
        // Both the held and the just-pressed flag are cleared, so neither can count on the next
        // screen; the arrays must hold at least 14 entries.
        for (int i = 0; i < 14; i++) {
            GameCanvas.keyHeld[i] = false;
            GameCanvas.keyJustPressed[i] = false;
        }
    }
}
