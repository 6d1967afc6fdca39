/*
 * Mutable data holder: a rectangle as four short edges, plus timing, kind, alignment, two sizes
 * and two flags.
 */
package unnamed;

public final class LayoutRect {
    public short left;
    public short top;
    public short right;
    public short bottom;
    public int startTime;
    public int duration;
    public byte kind;
    public byte align;
    public short sizeA;
    public short sizeB;
    public boolean visible;
    public boolean enabled;

}
