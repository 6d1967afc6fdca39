/*
 * Keeps a static settings table and cache list that are created when the class loads under id 6,
 * nulled by clears, and rebuilt by cinitclone.
 */
package game8;

public final class Registry {
    public static ObjectTable settings;
    public static ObjectList cache;
    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        settings = new ObjectTable();
        cache = new ObjectList();
    }

    public Registry() {
        new ObjectList();
    }

    public static void clears() {
        settings = null;
        cache = null;
    }

}
