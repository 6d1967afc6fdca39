/*
 * Shared static pool map and pending list. The static initializer creates them through cinitclone
 * after registering class 6, and clears sets both to null.
 */
package game4;

public final class ResourceHolder {
    public static ObjectMap pool;
    public static ObjectList pending;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        ResourceHolder.pool = new ObjectMap();
        ResourceHolder.pending = new ObjectList();
    }

    public ResourceHolder() {
        super();
        new ObjectList();
    }

    public static void clears() {
        ResourceHolder.pool = null;
        ResourceHolder.pending = null;
    }
}
