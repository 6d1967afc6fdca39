/*
 * Popup callback: event 0 sends a unit order built from the item's type and level and closes the
 * popup, while event 1 only logs and closes it.
 */
package game6;

public final class ChoiceItem implements game6.Callback {
    public byte state = 0;
    public short type;
    public short minValue = 32000;
    public short maxValue = 32000;
    public byte level = 0;
    public ObjectList entries = new ObjectList();
    public ObjectList pending = new ObjectList();
    public String label = "";
    public String hint = "";

    public ChoiceItem(int type) {
        this.type = (short) type;
    }

    public static String defaultText() {
        String text = "";
        return "";
    }

    /**
     * Any event other than 0 or 1 is ignored and leaves the popup open.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0: {
                PacketSender.getInstance().sendUnitOrder(0, this.type, this.level);
                MainCanvas.clearPopup();
                break;
            } case 1: {
                GameUtil.log("2");
                MainCanvas.clearPopup();
                break;
            }
        }
    }

    /**
     * Draws nothing; the item has no painted content of its own.
     */
    public final void paint(ScaledGraphics g, int x, int y, int width, Object data) {

    }
}
