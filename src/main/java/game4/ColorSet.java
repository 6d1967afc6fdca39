/*
 * Holds a kind, size, solidity flag, layer and a timer seeded from Rand.nextInt(68), plus a shared
 * three-colour ARGB palette that cinitclone fills and clears sets to null.
 */
package game4;

public final class ColorSet {

    public byte kind;
    public short width;
    public short height;
    public boolean solid;
    public byte layer = -1;
    public int timer = Rand.nextInt(68);
    public static int palette[];

    static
    {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone(){
        palette = (new int[] {
            0xff74fef3, 0xff32e200, 0xfffee600
        });
    }

    public static void clears()
    {
        palette = null;
    }
}
