/*
 * Base for popup screens: activate installs the instance as MainCanvas.popup, refresh forwards to
 * handleKeyPress, and subclasses supply onEvent and paint.
 */
package game6;

public abstract class Scene extends SoftKeyBar implements Callback {
    public void render(ScaledGraphics g) {
        super.render(g);
    }

    public void onKey(int key) {
    }

    public void refresh() {
        super.handleKeyPress();
    }

    public void activate() {
        MainCanvas.popup = this;
    }

    public abstract void onEvent(int eventId, Object data);

    public abstract void paint(ScaledGraphics g, int x, int y, int viewport, Object data);
}
