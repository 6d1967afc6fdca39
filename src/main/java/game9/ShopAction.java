/*
 * Command handler for a shop dialog: onCommand maps action codes 1-7 to optional NetClient
 * requests built from payload or itemId, then sets done, resets GameWorld.alertLevel and clears
 * the dialog. Codes 2 and 3 close without sending, and any other code does nothing.
 */
package game9;

public final class ShopAction implements ActionListener {
    public int actionType;
    public int x;
    public int y;
    public int itemId;
    public String payload;
    public String label;
    public String extraA;
    public String extraB;
    public GameCharacter target;
    public int count;
    public boolean done = false;

    public ShopAction(int actionType, int x, String payload, String label) {
        this.actionType = actionType;
        this.x = x;
        this.payload = payload;
        this.label = label;
    }

    /**
     * The longer form also keeps the character and two strings, with extra stored in count.
     */
    public ShopAction(int actionType, int x, String payload, String label, int extra, GameCharacter character, String desc, String imagePath) {
        this.actionType = actionType;
        this.x = x;
        this.payload = payload;
        this.label = label;
        this.target = character;
        this.extraA = desc;
        this.extraB = imagePath;
        this.count = extra;
    }

    @Override
    public final void onEvent(ScaledGraphics g, int type, int x, int y, Object data) {
    }

    @Override
    public final void onCommand(int action, Object data) {
        switch (action) {
            case 1:
                // data must be the String "1" or "2"; that value, parsed as a byte, is sent with
                // payload. Any exception, such as from null or non-String data, is swallowed and
                // the dialog still closes.
                try {
                    String s = (String)data;
                    if (data.equals("1")) {
                        NetClient.getInstance().sendByteString(Byte.parseByte(s), this.payload);
                    } else if (data.equals("2")) {
                        NetClient.getInstance().sendByteString(Byte.parseByte(s), this.payload);
                    }
                } catch (Exception e) {
                }
                this.done = true;
                GameCanvas.clearDialog();
                GameWorld.alertLevel = 0;
                return;
            case 2:
                this.done = true;
                GameCanvas.clearDialog();
                GameWorld.alertLevel = 0;
                return;
            case 3:
                this.done = true;
                GameCanvas.clearDialog();
                GameWorld.alertLevel = 0;
                return;
            case 4:
                this.done = true;
                GameWorld.alertLevel = 0;
                // Codes 4 and 6 send itemId with sub-codes 1 and 2.
                NetClient.getInstance().sendByteShortB((byte)1, (short)this.itemId);
                GameCanvas.clearDialog();
                return;
            case 5:
                // Codes 5 and 7 send payload under sub-code 2 with a trailing 1 or 0.
                NetClient.getInstance().sendByteStringShort((byte)2, this.payload, (short)1);
                GameWorld.alertLevel = 0;
                this.done = true;
                GameCanvas.clearDialog();
                return;
            case 6:
                this.done = true;
                GameWorld.alertLevel = 0;
                NetClient.getInstance().sendByteShortB((byte)2, (short)this.itemId);
                GameCanvas.clearDialog();
                return;
            case 7:
                NetClient.getInstance().sendByteStringShort((byte)2, this.payload, (short)0);
                GameWorld.alertLevel = 0;
                this.done = true;
                GameCanvas.clearDialog();
                return;
            default:
                return;
        }
    }
}
