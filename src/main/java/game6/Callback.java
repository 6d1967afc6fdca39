/*
 * Contract for objects painted at a position and width, and receiving numbered events.
 */
package game6;

public interface Callback {

    public abstract void paint(ScaledGraphics gfx, int x, int y, int w, Object data);

    public abstract void onEvent(int event, Object data);
}
