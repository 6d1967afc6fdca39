/*
 * Plain holder pairing a text string with a selection flag.
 */
package game9;

public final class Notice {
    public String text;
    public boolean selected;
}
