/*
 * Holds a text label together with an on/off flag.
 */
package game8;

public final class LabelFlag {

    public String label;

    public boolean enabled;
}
