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

    public void updateDialog()
    {
        // updateDialog() runs ButtonBar2's handleInput; ButtonBar2 has no updateDialog.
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
