/*
 * Mutable holder of origin, size, alignment, offset, timing and visibility values, with no
 * behaviour.
 */
package game7;

public final class WidgetLayout {

    public short originX;
    public short originY;
    public short sizeX;
    public short sizeY;
    public int timeout;
    public int delay;
    public byte alignH;
    public byte alignV;
    public short offsetX;
    public short offsetY;
    public boolean visible;
    public boolean enabled;

}
