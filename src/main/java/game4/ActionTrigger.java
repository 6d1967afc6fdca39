/*
 * A UI callback tied to one object id: onEvent code 0 sends the id and mode through PacketSender
 * and then closes the screen. Code 1 logs and closes the screen, and any other code does nothing.
 */
package game4;

public final class ActionTrigger implements UiCallback {
    public byte state = 0;
    public short targetId;
    public short minCost = 32000;
    public short maxCost = 32000;
    public byte mode = 0;
    public ObjectList pendingList = new ObjectList();
    public ObjectList finishedList = new ObjectList();
    public String titleText = "";
    public String subText = "";

    public ActionTrigger(int objId) {
        // The id is narrowed to short, so values above 32767 wrap to negative.
        this.targetId = (short) objId;
    }

    public static String emptyText() {
        String text = "";
        return "";
    }

    public final void onEvent(int code, Object data) {
        switch (code) {
            case 0:
                PacketSender.getInstance().sendByteShortByte(0, targetId, mode);
                Game.closeScreen();
                return;
            case 1:
                GameUtil.log("2");
                Game.closeScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Paint draws nothing; this callback acts only through onEvent.
     */
    public final void paint(ScaledGraphics g, int x, int y, int w, Object arg) {}
}
