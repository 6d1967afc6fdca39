/*
 * Plain holder for four edge coordinates, a size, column and row counts, two offsets and two
 * flags; it has no methods.
 */
package game4;

public final class LayoutData {

    public short left;
    public short top;
    public short right;
    public short bottom;
    public int width;
    public int height;
    public byte columns;
    public byte rows;
    public short offsetX;
    public short offsetY;
    public boolean visible;
    public boolean enabled;
}
