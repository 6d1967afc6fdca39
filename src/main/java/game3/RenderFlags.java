/*
 * Global render switches registered with Static as class 4; visible starts true, and clears sets
 * all three false.
 */
package game3;

final public class RenderFlags {

    public static boolean paused;
    public static boolean visible;
    public static boolean dirty;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        visible = true;
    }

    public static void clears() {
        paused = false;
        visible = false;
        dirty = false;
    }

}
