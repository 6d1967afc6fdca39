/*
 * Callbacks for numbered commands, and for events that carry graphics, a position, flags and data.
 */
package game9;

public interface ActionListener
{
    void onCommand(int event, Object target);

    void onEvent(ScaledGraphics gfx, int x, int y, int flags, Object data);
}
