/*
 * Holds a bounding rectangle, a start point, a frame count, a layer, x and y speeds, and two
 * flags, with no behaviour.
 */
package game8;

public final class RenderParams {
    public short left;
    public short top;
    public short width;
    public short height;
    public int startX;
    public int startY;
    public byte frameCount;
    public byte layer;
    public short speedX;
    public short speedY;
    public boolean visible;
    public boolean enabled;
}
