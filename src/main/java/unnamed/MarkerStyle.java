/*
 * Per-marker display settings: each instance starts with alpha -1 and an offset from
 * Rand.nextInt(68), and colors is a palette shared by all instances.
 */
package unnamed;

public final class MarkerStyle
{

    public byte kindCode;
    public short width;
    public short height;
    public boolean visible;
    public byte alpha;
    public int offset;
    public static int colors[];

    static
    {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone()
    {
        colors = new int[]
                {
                        -9109773, -13442560, -72192
                };
    }

    public MarkerStyle()
    {
        alpha = -1;
        offset = Rand.nextInt(68);
    }

    public static void clears()
    {
        colors = null;
    }
}
