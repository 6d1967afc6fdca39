/*
 * Stores two corner points as shorts; the first constructor argument is not kept.
 */
package game9;

public final class ShortRect {
    public short startX;
    public short startY;
    public short endX;
    public short endY;

    public ShortRect(int type, int x1, int y1, int x2, int y2) {
        // The short casts keep only the low 16 bits of each coordinate.
        this.startX = (short)x1;
        this.startY = (short)y1;
        this.endX = (short)x2;
        this.endY = (short)y2;
    }
}
