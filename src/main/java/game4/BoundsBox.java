/*
 * Holds a rectangle as a short origin and span pair; the constructor's id argument is not stored.
 */
package game4;

public final class BoundsBox {
    public short originX;
    public short originY;
    public short spanX;
    public short spanY;

    public BoundsBox(int id, int originX, int originY, int spanX, int spanY) {
        this.originX = (short) originX;
        this.originY = (short) originY;
        this.spanX = (short) spanX;
        this.spanY = (short) spanY;

    }
}
