/*
 * Holds a position and depth narrowed from int to short, with state starting at zero.
 */
package game9;

public final class Coordinate {

    public short posX;
    public short posY;
    public short depth;

    public byte state;
    public byte flags;

    public Coordinate(int x, int y, int depth) {
        state = 0;
        this.depth = (short)depth;
        this.posX = (short)x;
        this.posY = (short)y;
    }
}
