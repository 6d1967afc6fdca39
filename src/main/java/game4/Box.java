/*
 * Plain mutable rectangle holding a position and a size.
 */
package game4;

public class Box {
	public int x;
	public int y;
	public int width;
	public int height;
}
