/*
 * A plain, mutable rectangle: a left/top corner and a size.
 */
package game5;

public class Rect2
{
    public int left;
    public int top;
    public int width;
    public int height;
}
