package game9;

/**
 * Abstract base for dialogs: activate installs the instance as GameCanvas.dialog, while draw and
 * hide defer to SoftKeyBar.
 */
public abstract class Screen extends SoftKeyBar implements ActionListener {
    public abstract void onEvent(ScaledGraphics g, int type, int x, int y, Object data);
    public abstract void onCommand(int action, Object data);

    public void onKey(int keyState) {
    }

    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public void hide() {
        super.handleKeyPress();
    }

    public void activate() {
        GameCanvas.dialog = this;
    }
}
