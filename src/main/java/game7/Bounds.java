/*
 * Stores a rectangle, casting each int coordinate and size to short.
 */
package game7;

public final class Bounds {

    public short x, y, width, height;

    public Bounds(int id, int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }
}
