/*
 * Plain holder of a text string and whether it is selected, with no behaviour of its own.
 */
package game4;

public final class TextEntry {
    public String text;
    public boolean selected;
}
