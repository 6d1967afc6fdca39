/*
 * Holds one action choice shown as a popup. When onEvent arrives, it sends the matching request
 * through PacketSender, sets finished, clears MainCanvas's popup and resets
 * GameScreen3.actionCounter. paint draws nothing, so all behaviour sits in onEvent and in the
 * fields set beforehand.
 */
package game6;

public final class ActionDialog implements Callback {
    public int type;
    public int index;
    public String name;
    public String label;
    public MapCharacter target;
    public String extra;
    public String extraText;
    public boolean finished = false;
    public int value;
    public int itemId;
    public int tag;

    public ActionDialog(int typeId, int id, String name, String label) {
        this.type = typeId;
        this.index = id;
        this.name = name;
        this.label = label;
    }

    /**
     * The tag argument is stored in value, and the tag field stays 0. Neither constructor sets
     * itemId, so it must be assigned before event 4 or 6 sends it.
     */
    public ActionDialog(int typeId, int id, String name, String label, int tag, MapCharacter target, String extra, String extraText) {
        this.type = typeId;
        this.index = id;
        this.name = name;
        this.label = label;
        this.target = target;
        this.extra = extra;
        this.extraText = extraText;
        this.value = tag;
    }

    public final void paint(ScaledGraphics g, int x, int y, int viewport, Object data) {
    }

    /**
     * Events 2 and 3 only close the dialog. Events 4 and 6 send itemId with code 1 or 2. Events 5
     * and 7 send name with code 2 and a flag of 1 or 0. Event 1 sends name with the chosen code.
     * Every handled id closes the dialog the same way, and an unknown id does nothing.
     */
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 2:
                this.finished = true;
                MainCanvas.clearPopup();
                GameScreen3.actionCounter = 0;
                break;
            case 3:
                this.finished = true;
                MainCanvas.clearPopup();
                GameScreen3.actionCounter = 0;
                break;
            case 4:
                this.finished = true;
                GameScreen3.actionCounter = 0;
                // The cast keeps the low 16 bits, so an itemId of 40000 arrives as a negative
                // short.
                PacketSender.getInstance().sendByteShortPair((byte) 1, (short) this.itemId);
                MainCanvas.clearPopup();
                break;
            case 5:
                PacketSender.getInstance().sendTextShort((byte) 2, this.name, (short) 1);
                GameScreen3.actionCounter = 0;
                this.finished = true;
                MainCanvas.clearPopup();
                break;
            case 6:
                this.finished = true;
                GameScreen3.actionCounter = 0;
                PacketSender.getInstance().sendByteShortPair((byte) 2, (short) this.itemId);
                MainCanvas.clearPopup();
                break;
            case 7:
                PacketSender.getInstance().sendTextShort((byte) 2, this.name, (short) 0);
                GameScreen3.actionCounter = 0;
                this.finished = true;
                MainCanvas.clearPopup();
                break;
            case 1:
                try {
                    String text;
                    // The chosen string is parsed as the byte code itself, so data "2" sends code
                    // 2 with name. Any other string sends nothing. A null or non-String data
                    // throws inside the try and is dropped, and the dialog still closes.
                    if ((text = (String) data).equals("1")) {
                        PacketSender.getInstance().sendByteText(Byte.parseByte(text), this.name);
                    } else if (((String) data).equals("2")) {
                        PacketSender.getInstance().sendByteText(Byte.parseByte(text), this.name);
                    }
                } catch (Exception e) {
                }
                this.finished = true;
                MainCanvas.clearPopup();

                GameScreen3.actionCounter = 0;
                break;
        }

    }
}
