/*
 * Holds an integer rectangle as minimum and maximum corners on both axes.
 */
package game7;

public class Bounds2 {
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
}
