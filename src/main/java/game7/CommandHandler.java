/*
 * Holds one pending command (code, kind, target and text, plus an optional level, actor and
 * titles) and reacts to the event codes sent to it. Codes 1 to 7 each mark the command done, reset
 * GameScreen2.alertLevel and close the canvas overlay; codes 4 to 7, and code 1 for some
 * arguments, first send a packet through the PacketSender singleton. Any other code does nothing,
 * and onRender draws nothing.
 */
package game7;

public final class CommandHandler implements ActionHandler
{
    public int code;
    public int kind;
    public int count;
    public int value;
    public String data;
    public String target;
    public boolean done = false;
    public int level;
    public MapActor bonus;
    public String title;
    public String subtitle;

    /**
     * Short form: level, bonus, title and subtitle stay null or 0, and value is never set by
     * either constructor, so codes 4 and 6 send whatever a caller assigned to it, 0 by default.
     */
    public CommandHandler(final int code, final int kind, final String target, final String data) {
        this.code = code;
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    public CommandHandler(final int code, final int kind, final String target, final String data, final int level, final MapActor bonus, final String title, final String subtitle) {
        this.code = code;
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.bonus = bonus;
        this.title = title;
        this.subtitle = subtitle;
        this.level = level;
    }
    public final void onEvent(final int code, final Object arg) {
        switch (code) {
            case 1: {
                try {
                    // A non-String argument throws ClassCastException and a null one throws at
                    // equals; the empty catch swallows both, so the handler still closes below.
                    final String text = (String)arg;
                    // Both branches send the same call, so the text picks the byte: "1" sends 1,
                    // "2" sends 2, and any other string sends nothing.
                    if (arg.equals("1")) {
                        PacketSender.getInstance().sendTextAction(Byte.parseByte(text), this.target);
                    }
                    else if (arg.equals("2")) {
                        PacketSender.getInstance().sendTextAction(Byte.parseByte(text), this.target);
                    }
                }
                catch (Exception ex) {}
                // Shared closing steps; every handled code ends with these three.
                this.done = true;
                GameCanvas.closeOverlay();
                GameScreen2.alertLevel = 0;
                break;
            }
            case 2: {
                this.done = true;
                GameCanvas.closeOverlay();
                GameScreen2.alertLevel = 0;
                break;
            }
            case 3: {
                this.done = true;
                GameCanvas.closeOverlay();
                GameScreen2.alertLevel = 0;
                break;
            }
            case 4: {
                this.done = true;
                GameScreen2.alertLevel = 0;
                // value is narrowed to short, so a value of 40000 is sent as -25536.
                PacketSender.getInstance().sendFlagged((byte)1, (short)this.value);
                GameCanvas.closeOverlay();
                break;
            }
            case 5: {
                // Codes 5 and 7 send the same named action for target, differing only in the last
                // argument, 1 here and 0 for code 7.
                PacketSender.getInstance().sendNamedAction((byte)2, this.target, (short)1);
                GameScreen2.alertLevel = 0;
                this.done = true;
                GameCanvas.closeOverlay();
                break;
            }
            case 6: {
                this.done = true;
                GameScreen2.alertLevel = 0;
                PacketSender.getInstance().sendFlagged((byte)2, (short)this.value);
                GameCanvas.closeOverlay();
                break;
            }
            case 7: {
                PacketSender.getInstance().sendNamedAction((byte)2, this.target, (short)0);
                GameScreen2.alertLevel = 0;
                this.done = true;
                GameCanvas.closeOverlay();
            }
            default: {}
        }
    }

    public final void onRender(final ScaledGraphics g, final int x, final int y, final int width, final Object data) {
    }
}
