/*
 * Plain mutable rectangle holding a left and top position plus a size.
 */
package game9;

public class Rect
{

    public Rect()
    {
    }

    public int left;
    public int top;
    public int width;
    public int height;
}
