/*
 * Holds x, y and width, narrowed from int to short by the constructor, plus flag and mode bytes
 * that start at 0.
 */
package game6;

public final class Coords {
    public short x;
    public short y;
    public short width;
    public byte flag;
    public Coords(int x, int y, int width) {
        this.width= (short) width; this.x= (short) x; this.y= (short) y;
    }

    public byte mode = 0;

}
