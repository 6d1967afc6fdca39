/*
 * Base for overlay scenes: show makes the scene MainCanvas.overlay, and hide runs HudPanel2's
 * handleKeys.
 */
package game3;

public abstract class GameScene extends HudPanel2 implements GameListener {
    public abstract void onMessage(int flags, Object data);

    public abstract void onDrawEvent(ScaledGraphics graphics, int x, int y, int width, Object data);

    public void draw(ScaledGraphics graphics) {
        super.draw(graphics);
    }

    /**
     * Ignores event codes unless a subclass overrides it.
     */
    public void onEvent(int code) {}

    public void hide() {
        super.handleKeys();
    }

    public void show() {
        MainCanvas.overlay = this;
    }
}
