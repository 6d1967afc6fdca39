/*
 * Callback contract: onEvent takes an int code and a payload object; paint draws at given
 * coordinates.
 */
package game5;

public interface ActionHandler {
    void onEvent(final int p0, final Object p1);
    
    void paint(final ScaledGraphics p0, final int p1, final int p2, final int p3, final Object p4);
}
