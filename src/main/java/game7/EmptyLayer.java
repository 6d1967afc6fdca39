/*
 * A screen singleton whose render and event handlers do nothing, created on first request and
 * dropped by clears.
 */
package game7;

public final class EmptyLayer extends GameScreen implements ActionHandler {
  public static EmptyLayer instance;

  static {
    Static.regClass(27);
    cinitclone();
  }

  public static EmptyLayer getInstance() {
    if (instance == null) {
      return instance = new EmptyLayer();
    } else {
      return instance;
    }
  }

  public final void onRender(ScaledGraphics g, int layer, int screenW, int screenH, Object state) {
  }

  public final void onEvent(int event, Object state) {
  }

  public static void cinitclone() {
  }

  /**
   * After this, the next getInstance call builds a fresh instance.
   */
  public static void clears() {
    instance = null;
  }
}
