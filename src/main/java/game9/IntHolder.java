/*
 * Holds a single public int, starting at 0.
 */
package game9;

public final class IntHolder {

    public int value;

    public IntHolder() {
    }
}
