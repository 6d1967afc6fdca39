/*
 * Holds two shared statics, a Cache and a pending ObjectList, which cinitclone creates at class
 * load after registering id 6 and clears nulls.
 */
package game3;

public final class ResourceHolder {
    public static Cache assets;
    public static ObjectList pending;

    public ResourceHolder() {
        new ObjectList();
    }

    public static void clears() {
        assets = null;
        pending = null;
    }

    public static void cinitclone() {
        assets = new Cache();
        pending = new ObjectList();
    }

    static {
        Static.regClass(6);
        cinitclone();
    }
}
