/*
 * Carries the data of one dialog option, and onEvent turns the chosen event code into at most one
 * outgoing packet before closing the dialog. Events 1, 5 and 7 send label, events 4 and 6 send
 * count, and events 2 and 3 send nothing. Each of these codes then sets done, calls
 * Game.closeDialog and resets GameScreen3.attackPending to 0. paint draws nothing, so the item
 * acts only through its fields and onEvent.
 */
package game4;

/**
 * 回调触发项,执行具体操作逻辑的回调项类.
 */
public final class ActionItem implements UiCallback {
    /**
     * Set to true by each handled event code; codes outside 1 to 7 leave it false and the dialog
     * open.
     */
    public boolean done;
    public int count;
    public int slot;
    public int typeId;
    public String label;
    public String detail;
    public String tag;
    public String extra;
    public int level;
    public int value;
    public Actor target;
    
    public ActionItem(int id, int value, String label, String desc) {
        this.done = false;
        this.typeId = id;
        this.value = value;
        this.label = label;
        this.detail = desc;
    }
    
    /**
     * Unlike the four-argument form, also binds the target actor, tag, extra and level; count and
     * slot keep their default 0 in both.
     */
    public ActionItem(int id, int value, String label, String desc, int level, Actor actor, String tag, String extra) {
        this.done = false;
        this.typeId = id;
        this.value = value;
        this.label = label;
        this.detail = desc;
        this.target = actor;
        this.tag = tag;
        this.extra = extra;
        this.level = level;
    }
    
    @Override
    public void paint(ScaledGraphics g, int x, int y, int w, Object context) {
    }
    
    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 1: {
                // The cast and the equals call sit inside the try, so a null or non-String data
                // ends in the empty catch. No packet goes out, yet the steps after the catch still
                // close the dialog.
                try {
                    String text = (String)data;
                    // Only "1" or "2" cause a send, and both branches make the same call: the text
                    // parsed as a byte (1 or 2) together with label.
                    if (data.equals("1")) {
                        PacketSender.getInstance().sendByteAndText((byte)Byte.parseByte(text), this.label);
                    } else if (data.equals("2")) {
                        PacketSender.getInstance().sendByteAndText((byte)Byte.parseByte(text), this.label);
                    }
                }
                catch (Exception ex) {
                }
                this.done = true;
                Game.closeDialog();
                GameScreen3.attackPending = 0;
                return;
            }
            case 2: {
                this.done = true;
                Game.closeDialog();
                GameScreen3.attackPending = 0;
                return;
            }
            case 3: {
                this.done = true;
                Game.closeDialog();
                GameScreen3.attackPending = 0;
                return;
            }
            case 7: {
                // Events 7 and 5 differ only in the trailing short, 0 here and 1 below; both send
                // type byte 2 with label.
                PacketSender.getInstance().sendByteShortText((byte)2, this.label, (short)0);
                GameScreen3.attackPending = 0;
                this.done = true;
                Game.closeDialog();
                return;
            }
            case 6: {
                this.done = true;
                GameScreen3.attackPending = 0;
                // Events 6 and 4 send count instead of label, with type byte 2 here and 1 below;
                // the cast to short keeps only the low 16 bits of count.
                PacketSender.getInstance().sendByteShortRaw((byte)2, (short)this.count);
                Game.closeDialog();
                return;
            }
            case 5: {
                PacketSender.getInstance().sendByteShortText((byte)2, this.label, (short)1);
                GameScreen3.attackPending = 0;
                this.done = true;
                Game.closeDialog();
                return;
            }
            case 4: {
                this.done = true;
                GameScreen3.attackPending = 0;
                PacketSender.getInstance().sendByteShortRaw((byte)1, (short)this.count);
                Game.closeDialog();
            }
        }
    }
}
