/*
 * Handles a menu choice. onMessage maps an action code to an optional packet sent through
 * PacketSender, then marks the action done, clears the overlay and resets GameScreen.highlightMode
 * to 0. Actions 2 and 3 only close the menu; codes other than 1 to 7 do nothing. onDrawEvent draws
 * nothing.
 */
package game3;

public final class MenuAction2 implements GameListener {

    public String message;
    public int code;
    public int param;
    public String name;
    public String detail;
    public boolean done = false;
    public int slot;
    public int value;
    public Item target;
    public int level;
    public String label;

    /**
     * Stores the int label in param, detail in name and info in label.
     */
    public MenuAction2(int code, int label, String detail, String info) {
        this.code = code;
        this.param = label;
        this.name = detail;
        this.label = info;
    }

    /**
     * The slot argument is stored in level; the slot field stays 0.
     */
    public MenuAction2(int code, int param, String name, String label, int slot, Item target, String message, String detail) {
        this.code = code;
        this.param = param;
        this.name = name;
        this.label = label;
        this.target = target;
        this.message = message;
        this.detail = detail;
        this.level = slot;
    }

    public final void onDrawEvent(ScaledGraphics graphics, int x, int y, int width, Object data) {
    }

    public final void onMessage(int action, Object data) {
        switch (action) {
            case 1:
                // Null or non-String data throws here and is caught, so the menu still closes.
                // Text "1" or "2" is parsed to that byte and sent with name.
                try {
                    String text = (String) data;
                    if (data.equals("1")) {
                        PacketSender.getInstance().sendByteString(Byte.parseByte(text), this.name);
                    } else if (data.equals("2")) {
                        PacketSender.getInstance().sendByteString(Byte.parseByte(text), this.name);
                    }
                } catch (Exception e) {
                }

                this.done = true;
                MainCanvas.clearOverlay();
                GameScreen.highlightMode = 0;
                break;
            case 2:
                this.done = true;
                MainCanvas.clearOverlay();
                GameScreen.highlightMode = 0;
                break;
            case 3:
                this.done = true;
                MainCanvas.clearOverlay();
                GameScreen.highlightMode = 0;
                break;
            case 4:
                this.done = true;
                GameScreen.highlightMode = 0;
                // Sends 1 with value cast to short, so values outside the short range wrap.
                PacketSender.getInstance().sendByteShortType54((byte) 1, (short) this.value);
                MainCanvas.clearOverlay();
                break;

            case 5:
                // Actions 5 and 7 send the same message with name and differ only in the final
                // short: 1 here, 0 for action 7.
                PacketSender.getInstance().sendByteStringShort((byte) 2, this.name, (short) 1);
                GameScreen.highlightMode = 0;
                this.done = true;
                MainCanvas.clearOverlay();
                break;
            case 6:
                this.done = true;
                GameScreen.highlightMode = 0;
                // Same message as action 4, but with first byte 2.
                PacketSender.getInstance().sendByteShortType54((byte) 2, (short) this.value);
                MainCanvas.clearOverlay();
                break;
            case 7:
                PacketSender.getInstance().sendByteStringShort((byte) 2, this.name, (short) 0);
                GameScreen.highlightMode = 0;
                this.done = true;
                MainCanvas.clearOverlay();
        }
    }
}
