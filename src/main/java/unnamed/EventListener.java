/*
 * Receives integer commands with a sender through onMessage, and draw calls through onRender.
 */
package unnamed;

public interface EventListener {

    public void onMessage(int i, Object obj);

    public void onRender(ScaledGraphics g, int w, int h, int cmd, Object obj);
}
