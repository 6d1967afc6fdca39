/*
 * Holds a static cache and list built when the class loads under id 6. clears releases both until
 * cinitclone rebuilds them.
 */
package game5;

public final class SharedState {

    public static Cache sharedTable;

    public static ObjectList sharedList;

    public static void clears() {
        sharedTable = null;
        sharedList = null;
    }

    public static void cinitclone() {
        sharedTable = new Cache();
        sharedList = new ObjectList();
    }

    public SharedState() {
        new ObjectList();
    }

    static {
        Static.regClass(6);
        cinitclone();
    }
}
