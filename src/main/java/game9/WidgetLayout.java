/*
 * Plain mutable record of a widget's position, size, offsets, alignment, minimum size, and visible
 * and enabled flags.
 */
package game9;

public final class WidgetLayout
{
    public short left;
    public short top;
    public short width;
    public short height;
    public int offsetX;
    public int offsetY;
    public byte alignX;
    public byte alignY;
    public short minWidth;
    public short minHeight;
    public boolean visible;
    public boolean enabled;
}
