/*
 * Contract for screens that handle numbered events and draw per-item content.
 */
package game7;

public interface ActionHandler {

    void onEvent(int eventId, Object data);

    void onRender(ScaledGraphics g, int itemX, int itemY, int finalY, Object data);

}
