package game5;

/**
 * Holder for three short values (x, y, z) and two byte flags.
 */
public final class Point3 {
    public byte mode;
    public short x;
    public short y;
    public short z;
    public byte flags;

    public Point3(int x, int y, int z) {
        this.mode = 0;
        // Arguments are narrowed to short; values outside -32768..32767 wrap.
        this.z = (short) z;
        this.x = (short) x;
        this.y = (short) y;
    }
}
