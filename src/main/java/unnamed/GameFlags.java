/*
 * Holds global pause, sound and debug switches: loading the class registers it with Static and
 * turns sound on, and clears sets all three to false.
 */
package unnamed;

public final class GameFlags
{

    public static boolean isPaused;
    public static boolean isSoundOn;
    public static boolean isDebug;

    static
    {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone()
    {
        isSoundOn = true;
    }

    public static void clears()
    {
        isPaused = false;
        isSoundOn = false;
        isDebug = false;
    }
}
