/*
 * Holds a static ObjectMap cache and ObjectList pending, created by cinitclone after class
 * registration and set to null by clears.
 */
package game6;

public final class SharedState {
    public static ObjectMap cache;
    public static ObjectList pending;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectMap();
        pending = new ObjectList();
    }

    public SharedState() {
        new ObjectList();
    }

    public static void clears() {
        cache = null;
        pending = null;
    }
}
