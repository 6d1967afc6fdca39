/*
 * Plain rectangle with public left, top, width and height.
 */
package game8;

public class Rect
{

  public int left;
  public int top;
  public int width;
  public int height;

}
