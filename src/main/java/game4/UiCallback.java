/*
 * Callback pair: onEvent takes an event type with data, and paint draws at a point with an anchor.
 */
package game4;

public interface UiCallback {
    void onEvent(int eventType, Object data);
    void paint(GameGraphics g, int x, int y, int anchor, Object data);
}
