/*
 * Handles the two commands of a dialog slot for one item. Command 0 sends the item id and flag
 * through the packet sender, and command 1 writes a log line. Both then clear the dialog.
 */
package game9;

public final class ActionSlot implements ActionListener {
    public byte mode = (byte)0;
    public short itemId;
    public short nearestDist = (short)32000;
    public short nearestTime = (short)32000;
    public byte flag = (byte)0;
    public ObjectList queueA = new ObjectList();
    public ObjectList queueB = new ObjectList();
    public String title = "";
    public String description = "";

    public ActionSlot(int id) {
        this.itemId = (short)id;
    }

    public static String getEmptyText() {
        String text = "";
        return (text);
    }

    /**
     * Any command other than 0 or 1 does nothing and leaves the dialog open.
     */
    public final void onCommand(int command, Object data) {
        switch (command) {

            case 0: {
                PacketSender sender = PacketSender.getInstance();
                // The fields are sent in this order: the constant 0, then itemId, then flag.
                sender.sendTriple(0, this.itemId, this.flag);
                MainCanvas.clearDialog();
                return;
            }
            case 1:
                GameUtil.log("2");
                MainCanvas.clearDialog();
                return;
        }

    }

    public final void onEvent(ScaledGraphics g, int x, int y, int index, Object data) {
    }
}
