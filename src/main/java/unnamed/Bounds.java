/*
 * Holds the four edge coordinates of a rectangle.
 */
package unnamed;

public class Bounds {
	public int top, left, right, bottom;
}
