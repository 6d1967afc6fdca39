/*
 * Registers itself under class id 9 when loaded, then its setup routine constructs one instance,
 * which creates an object list.
 */
package game5;

public final class DefaultEntity extends Entity {

    public static void cinitclone() {
        byte baseDx[] = {-2, 2, -14, 14};
        byte baseDy[] = {-2, -28, -10, -10};
        new DefaultEntity();
    }

    public DefaultEntity() {
        new ObjectList();
    }

    public static void clears() {
    }

    static {
        Static.regClass(9);
        cinitclone();
    }
}
