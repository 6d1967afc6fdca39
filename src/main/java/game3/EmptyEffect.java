/*
 * Registers itself under id 9 when the class loads, then runs cinitclone, which builds one
 * instance; clears has nothing to reset.
 */
package game3;

public final class EmptyEffect extends Entity {

    public EmptyEffect() {
        new ObjectList();
    }

    public static void clears() {
    }

    public static void cinitclone() {
        byte[] xOffsets = new byte[]{-2, 2, -14, 14};
        byte[] yOffsets = new byte[]{-2, -2 - 26, -10, -10};
        new EmptyEffect();
    }

    static {
        Static.regClass(9);
        cinitclone();
    }
}
