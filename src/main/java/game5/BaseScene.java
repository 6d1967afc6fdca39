/*
 * Abstract screen base: subclasses paint and handle events, drawing and reset pass through to the
 * soft-key bar, and activate makes the scene Game's current screen.
 */
package game5;

public abstract class BaseScene extends SoftKeyBar implements Listener {

    public void setState(int stateType) {
    }

    public abstract void paint(ScaledGraphics g, int x, int y, int mode, Object data);

    public abstract void onEvent(int type, Object data);

    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public void reset() {
        super.resetScroll();
    }

    public void activate() {
        Game.currentScreen = this;
    }
}
