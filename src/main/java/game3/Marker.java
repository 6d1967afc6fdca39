/*
 * Holds per-marker fields; the constructor sets state to -1 and timer to MathUtil3.random(68). The
 * static palette is filled by cinitclone at class load and released by clears.
 */
package game3;

public final class Marker
{

    public Marker()
    {
        state = -1;
        timer = MathUtil3.random(68);
    }

    public static void cinitclone()
    {
        palette = new int[] {
            -9109773, -13442560, -72192
        };
    }

    public static void clears()
    {
        palette = null;
    }

    public byte kind;
    public short width;
    public short height;
    public boolean flag;
    public byte state;
    public int timer;
    public static int palette[];

    static 
    {
        Static.regClass(13);
        cinitclone();
    }
}
