/*
 * A plain holder pairing a text string with a selected flag.
 */
package game6;

public final class TextItem
{
    public String text;
    public boolean selected;
}
