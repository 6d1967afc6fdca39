/*
 * EffectBase subclass with no fields of its own. Static setup registers class 9 and runs
 * cinitclone, while clears does nothing.
 */
package game4;

public final class Shield extends EffectBase {
    static {
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {
        final byte[] targetOffsetX = { -2, 2, -14, 14 };
        final byte[] targetOffsetY = { -2, -28, -10, -10 };
        new Shield();
    }

    public Shield() {
        super();
        new ObjectList();
    }

    public static void clears() {
    }
}
