/*
 * Holds per-palette fields, starting fallbackIndex at -1 and cooldown from Constants, and a shared
 * color array that the static block fills through cinitclone and clears nulls.
 */
package game6;

public final class PaletteData {
    public static int[] colors;
    public byte fallbackIndex;
    public byte kind;
    public short width;
    public short height;
    public boolean flipped;
    public int cooldown;

    public PaletteData() {
        fallbackIndex = -1;
        cooldown = Constants.getValue(68);
    }

    public static void cinitclone() {
        colors = new int[] { -9109773, -13442560, -72192 };
    }

    public static void clears() {
        colors = null;
    }

    static {
        Static.regClass(13);
        cinitclone();
    }
}
