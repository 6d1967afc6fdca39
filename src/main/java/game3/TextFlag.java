/*
 * Holds a text string together with an enabled flag.
 */
package game3;

public final class TextFlag {
    public String text;
    public boolean enabled;
}
