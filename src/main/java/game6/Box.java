/*
 * Holds a rectangle as its start and end corners, each int narrowed to a short on construction.
 */
package game6;

public final class Box {
    public short startX;
    public short startY;
    public short endX;
    public short endY;

    public Box(int type, int x1, int y1, int x2, int y2) {
        this.startX = (short) x1;
        this.startY = (short) y1;
        this.endX = (short) x2;
        this.endY = (short) y2;
    }
}
