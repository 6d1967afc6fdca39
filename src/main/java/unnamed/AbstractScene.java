package unnamed;

/**
 * Base class for scenes shown on the control bar that also receive
 * messages as an {@link EventListener}.
 */
public abstract class AbstractScene extends ControlBar implements EventListener {

    /**
     * Does nothing by default; subclasses override it to react to keys.
     */
    public void onKey(int keyCode) {
    }

    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public void handleInput() {
        super.processInput();
    }

    /** Makes this the active scene. */
    public void activate() {
        // Only one scene is active; this replaces whichever was set before.
        MainCanvas.activeScene = this;
    }

    abstract public void onMessage(int msgId, Object obj);

    abstract public void onRender(ScaledGraphics g, int x, int y, int w, Object obj);
}
