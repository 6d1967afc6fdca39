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

    @Override
    public void onEvent(int eventId)
    {
    }

    @Override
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

    public abstract void onAction(int kind, Object payload);

    public abstract void paint(ScaledGraphics g, int x, int y, int index, Object item);
}
