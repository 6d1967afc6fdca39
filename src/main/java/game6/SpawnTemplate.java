/*
 * Registers class id 9 and runs cinitclone, which builds offset arrays and an instance without
 * storing them.
 */
package game6;

public final class SpawnTemplate extends Sprite {
    static {
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] xOffsets = {-2, 2, -14, 14};
        byte[] yOffsets = {-2, -28, -10, -10};
        new SpawnTemplate();
    }

    public SpawnTemplate() {
        new ObjectList();
    }

    public static void clears() {
    }
}
