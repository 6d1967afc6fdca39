/*
 * Holds four public int values with no behaviour of its own.
 */
package game3;

public class Cell {
    public int kind;
    public int x;
    public int frame;
    public int value;
}
