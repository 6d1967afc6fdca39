/*
 * Menu entry that turns a chosen event type into a server request through PacketSender, then
 * closes the menu. Types 1 and 4–7 send a request and types 2 and 3 send nothing, but every type
 * from 1 to 7 marks the entry done, clears GameScreen.alertLevel and calls Game.closeMenu; param
 * and amount supply the values sent.
 */
package game5;

public final class MenuAction2 implements Listener {
    public int id;
    public int kind;
    public int slot;
    public int amount;
    public int cost;
    public String param;
    public String label;
    public Mob target;
    public String hint;
    public String text;
    /**
     * Set by every handled event type; it stays false for types outside 1–7.
     */
    public boolean done = false;

    public MenuAction2(int id, int kind, String param, String label) {
        this.id = id;
        this.kind = kind;
        this.param = param;
        this.label = label;
    }

    public MenuAction2(int id, int kind, String param, String label, int cost, Mob target, String hint, String text) {
        this.id = id;
        this.kind = kind;
        this.param = param;
        this.label = label;
        this.target = target;
        this.hint = hint;
        this.text = text;
        this.cost = cost;
    }

    public final void paint(ScaledGraphics g, int x, int y, int mode, Object data) {
    }

    @Override
    public final void onEvent(int type, Object data) {
        switch(type) {
            case 1:
                // A null or non-String data throws inside this block and is swallowed, and data
                // other than "1" or "2" sends nothing; the menu still closes below in every case.
                try {
                    String value = (String)data;
                    if (data.equals("1")) {
                        // Byte.parseByte turns "1" or "2" into the request's first value, sent
                        // together with param.
                        PacketSender.getInstance().sendByteStringRequest(Byte.parseByte(value), this.param);
                    } else if (data.equals("2")) {
                        PacketSender.getInstance().sendByteStringRequest(Byte.parseByte(value), this.param);
                    }
                } catch (Exception ignored) {
                }

                this.done = true;
                Game.closeMenu();
                GameScreen.alertLevel = 0;
                break;
            case 2:
                this.done = true;
                Game.closeMenu();
                GameScreen.alertLevel = 0;
                break;
            case 3:
                this.done = true;
                Game.closeMenu();
                GameScreen.alertLevel = 0;
                break;
            case 4:
                this.done = true;
                GameScreen.alertLevel = 0;
                // amount is not set by either constructor, so it is 0 unless assigned elsewhere;
                // the short cast wraps larger values, e.g. 70000 becomes 4464.
                PacketSender.getInstance().sendByteShortType54((byte)1, (short)this.amount);
                Game.closeMenu();
                break;
            case 5:
                // Cases 5 and 7 send the same request and differ only in the final value, 1 here
                // and 0 there.
                PacketSender.getInstance().sendByteStringShort((byte)2, this.param, (short)1);
                GameScreen.alertLevel = 0;
                this.done = true;
                Game.closeMenu();
                break;
            case 6:
                this.done = true;
                GameScreen.alertLevel = 0;
                PacketSender.getInstance().sendByteShortType54((byte)2, (short)this.amount);
                Game.closeMenu();
                break;
            case 7:
                PacketSender.getInstance().sendByteStringShort((byte)2, this.param, (short)0);
                GameScreen.alertLevel = 0;
                this.done = true;
                Game.closeMenu();
        }

    }
}
