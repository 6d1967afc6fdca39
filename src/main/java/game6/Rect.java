/*
 * Holds the four edges of a box as plain ints, with no logic.
 */
package game6;

public class Rect {

    // ctor
    public Rect() {}

    // bb
    public int left, top, right, bottom;

}
