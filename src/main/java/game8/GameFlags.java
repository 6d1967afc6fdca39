/*
 * Global pause, music and demo switches. Music starts on, and clears turns every flag off.
 */
package game8;

public final class GameFlags {
    public static boolean paused;
    public static boolean musicOn;
    public static boolean demoMode;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        musicOn = true;
    }

    public static void clears() {
        paused = false;
        musicOn = false;
        demoMode = false;
    }
}
