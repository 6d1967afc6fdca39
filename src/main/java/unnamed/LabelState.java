/*
 * Plain holder pairing a text string with a visibility flag; it has no logic.
 */
package unnamed;

public final class LabelState {
    public boolean visible;
    public String  text;
}
