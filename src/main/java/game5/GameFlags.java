/*
 * Global switches for sound effects, music and vibration. Registration turns music on only, and
 * `clears` turns all three off.
 */
package game5;

public final class GameFlags {
    public static boolean sfxEnabled;
    public static boolean musicEnabled;
    public static boolean vibrateEnabled;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        musicEnabled = true;
    }

    public static void clears() {
        sfxEnabled = false;
        musicEnabled = false;
        vibrateEnabled = false;
    }
}
