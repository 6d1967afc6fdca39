/*
 * Stores x, y and depth narrowed from int to short, so out-of-range values wrap.
 */
package game8;

public final class Point3D {
    public short xPos, yPos;
    public short depth;
    public byte kind;
    public byte flags = 0;
    public Point3D(int x, int y, int depth) {
        this.depth = (short) depth;
        this.xPos = (short) x;
        this.yPos = (short) y;
    }
}
