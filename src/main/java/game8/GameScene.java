package game8;

/**
 * Base for dialog scenes; activating one makes it the canvas dialog.
 */
public abstract class GameScene extends ButtonBar2 implements EventHandler
{
    @Override
    public void paint(ScaledGraphics g)
    {
        super.paint(g);
    }

    public void onEvent(int eventId)
    {
    }

    public void reset()
    {
        // reset() runs ButtonBar2's handleInput, not a superclass reset.
        super.handleInput();
    }

    public void activate()
    {
        // Replaces any dialog GameCanvas currently holds.
        GameCanvas.dialog = this;
    }

    public abstract void onCommand(int kind, Object payload);

    public abstract void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data);
}
