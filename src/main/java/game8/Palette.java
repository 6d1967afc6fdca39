/*
 * Holds public size, visibility, state and kind fields, a cost from RandomUtil.nextInt(68) set on
 * construction, and a shared three-entry colour table.
 */
package game8;

public final class Palette {

    public short height;

    public boolean visible;

    public byte state = -1;

    public int cost = RandomUtil.nextInt(68);

    public byte kind;

    public short width;

    public static int[] colors;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        colors = new int[]{-9109773, -13442560, -72192};
    }

    public static void clears() {
        colors = null;
    }
}
