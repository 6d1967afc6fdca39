/*
 * Reacts to dialog events for one action id. Event 0 sends a trade packet with the stored action
 * and mode and closes the overlay, event 1 only logs and closes it, and other event types do
 * nothing. onRender draws nothing.
 */
package game7;

public final class MenuAction implements ActionHandler {

    public byte state = 0;
    public short action;
    public short minDist = 32000, maxDist = 32000;
    public byte mode = 0;
    public ObjectList pending = new ObjectList();
    public ObjectList history = new ObjectList();
    public String title = "";
    public String subtitle = "";

    public MenuAction(int id) {
        action = (short) id;
    }

    public final void onEvent(int eventType, Object data) {
        switch (eventType) {

            case 0:
                PacketSender.getInstance().sendTrade(0, action, mode);
                GameCanvas.closeOverlay();
                break;
            case 1:
                Utils.log("2");
                GameCanvas.closeOverlay();
                break;
        }
    }

    /**
     * Default text; always an empty string.
     */
    public static String defaultText() {
        String _str = "";
        return "";
    }

    public final void onRender(ScaledGraphics g, int x, int y, int w, Object data) {
    }
}
