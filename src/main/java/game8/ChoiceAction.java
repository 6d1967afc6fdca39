/*
 * Holds the data for one dialog choice and reacts to the command kind passed to onCommand. Kinds
 * 1, 4, 5, 6 and 7 may send a request through the ServerSender singleton. Every kind from 1 to 7
 * then sets finished, clears the canvas dialog and resets GameScreen.pendingAction to 0, in a
 * slightly different order per case. Any other kind does nothing.
 */
package game8;

/**
 * Concrete choice action.
 * Each action may send one server request, then clears the active dialog and
 * resets GameScreen.pendingAction.
 */
public final class ChoiceAction implements EventHandler
{
    public int kind;
    public int count;
    public String name;
    public String title;
    public int slot;
    public String hint;
    public String detail;
    public Mob reward;
    public boolean finished = false;
    public int score;
    public int quantity;

    public ChoiceAction(int kind, int count, String name, String title) {
        this.kind = kind;
        this.count = count;
        this.name = name;
        this.title = title;
    }

    /**
     * Also stores slot, reward, hint and detail. Neither constructor sets score or quantity, so
     * quantity stays 0 until assigned, and kinds 4 and 6 send it.
     */
    public ChoiceAction(int kind, int count, String name, String title,
                        int slot, Mob reward, String hint, String detail) {
        this.kind = kind;
        this.count = count;
        this.name = name;
        this.title = title;
        this.reward = reward;
        this.hint = hint;
        this.detail = detail;
        this.slot = slot;
    }

    /**
     * Empty: this handler acts only through onCommand.
     */
    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data)
    {
    }

    /**
     * The parameter kind hides the field kind, so the switch reads only the parameter and the
     * field set by the constructors plays no part here.
     */
    public final void onCommand(int kind, Object payload)
    {
        switch (kind)
        {
            case 1:
                try
                {
                    // A non-String payload fails the cast and a null payload fails at equals. The
                    // empty catch absorbs either failure, so the dialog still closes below.
                    String text = (String) payload;
                    if (payload.equals("1"))
                    {
                        // Byte.parseByte turns the matched text "1" or "2" into byte 1 or 2, so
                        // the command byte matches the chosen option and is sent with name.
                        ServerSender.getInstance().sendFriendCommand(Byte.parseByte(text), this.name);
                    }
                    else if (payload.equals("2"))
                    {
                        ServerSender.getInstance().sendFriendCommand(Byte.parseByte(text), this.name);
                    }
                }
                catch (Exception e)
                {
                }

                this.finished = true;
                GameCanvas.clearDialog();
                GameScreen.pendingAction = 0;
                break;
            case 2:
                this.finished = true;
                GameCanvas.clearDialog();
                GameScreen.pendingAction = 0;
                break;
            case 3:
                this.finished = true;
                GameCanvas.clearDialog();
                GameScreen.pendingAction = 0;
                break;
            case 4:
                this.finished = true;
                GameScreen.pendingAction = 0;
                // quantity is narrowed to short, so values above 32767 wrap; for example, 40000 is
                // sent as -25536.
                ServerSender.getInstance().sendDuel((byte) 1, (short) this.quantity);
                GameCanvas.clearDialog();
                break;
            case 5:
                // Cases 5 and 7 send the same request with name and differ only in the trailing
                // short: 1 here, 0 in case 7.
                ServerSender.getInstance().sendByteStringShort((byte) 2, this.name, (short) 1);
                GameScreen.pendingAction = 0;
                this.finished = true;
                GameCanvas.clearDialog();
                break;
            case 6:
                this.finished = true;
                GameScreen.pendingAction = 0;
                // Same request as case 4, but with first byte 2.
                ServerSender.getInstance().sendDuel((byte) 2, (short) this.quantity);
                GameCanvas.clearDialog();
                break;
            case 7:
                ServerSender.getInstance().sendByteStringShort((byte) 2, this.name, (short) 0);
                GameScreen.pendingAction = 0;
                this.finished = true;
                GameCanvas.clearDialog();
        }
    }
}
