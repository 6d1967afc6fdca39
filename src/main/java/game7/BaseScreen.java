/*
 * Abstract overlay screen: subclasses supply event and render callbacks, drawing and key handling
 * pass to the superclass, and activate installs it as the canvas overlay.
 */
package game7;

public abstract class BaseScreen extends SoftKeyBar implements ActionHandler {
   public abstract void onEvent(int code, Object data);

   public abstract void onRender(ScaledGraphics g, int x, int y, int width, Object data);

   public void draw(ScaledGraphics g) {
      super.draw(g);
   }

   public void refresh() {
      super.handleKeyPress();
   }

   public void activate() {
      GameCanvas.overlay = this;
   }

   public void onEvent(int code) {
   }
}
