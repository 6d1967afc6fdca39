/*
 * Holds one chat conversation: items keeps the wrapped lines as TextLayout rows, and in mode 0 a
 * full-width input panel sits at the bottom of the game map. addMessage wraps incoming text.
 * refresh wraps what was typed into the panel, sends it with this box's name through PacketSender
 * and clears the panel. Both recompute height, the amount the content overflows the visible area,
 * and scroll the map only when this box is ChatWindow's selected entry.
 */
package game7;

public final class MessageBox {
    public ObjectList items = new ObjectList();
    public String text;
    public byte type = -1;
    public boolean dirty = false;
    public Button panel;
    public byte mode = 0;
    public int height = 0;

    public MessageBox(String who, byte mode) {
        this.text = who;
        this.mode = mode;

        if (this.mode == 0) {
            panel = new Button(GameCanvas.gameMap.left,
                               GameCanvas.gameMap.top + GameCanvas.gameMap.height - (
                Button.getHeight() + (GameCanvas.pointerEnabled ? 3 : 10)),
                               GameCanvas.gameMap.width,
                               30);
            panel.visible = true;
        }
    }

    public final void addMessage(String msg, String from) {
        if (msg.length() > 0) {
            String[] wrapped;
            TextLayout[] lines;
            // Lines are wrapped to the map width less row padding on both sides and 8 more; lines
            // from the local player get layout mode 1, others mode 0.
            if ((lines = wrapLines(wrapped = Fonts.text0.wrap(
                msg,
                GameCanvas.gameMap.width -
                GameCanvas.gameMap.rowPadding * 2 - 8), isSpecial(from))) !=
                null) {
                for (int i = 0; i < lines.length; i++) {
                    items.add(lines[i]);
                }
            }
            updateHeight();
            if (this.height > 0 && ChatWindow.selectedEntry != null) {
                if (ChatWindow.selectedEntry == this) {
                    GameCanvas.gameMap.scrollBy(wrapped.length);
                }
            }

            // A message that arrives while a different conversation is selected flags this one as
            // dirty with a random type from MathUtil2.randomBetween(1, 11), unless this box
            // carries the system name.
            if (ChatWindow.selectedEntry != null &&
                ChatWindow.selectedEntry != this &&
                this.text.compareTo(Strings.systemName) != 0) {
                this.dirty = true;
                this.type = (byte) MathUtil2.randomBetween(1, 11);
            }
        }
    }

    public final void refresh() {
        String text = "";
        if (this.panel != null) {
            text = this.panel.text;
        }
        if (text.length() > 0) {
            String[] wrapped;
            TextLayout[] lines;
            if ((lines = wrapLines(wrapped = Fonts.text0.wrap(
                text,
                GameCanvas.gameMap.width -
                GameCanvas.gameMap.rowPadding * 2 - 8), (byte) 1)) !=
                null) {
                for (int i = 0; i < lines.length; i++) {
                    items.add(lines[i]);
                }
            }
            updateHeight();
            if (ChatWindow.selectedEntry != null) {
                if (ChatWindow.selectedEntry == this) {
                    GameCanvas.gameMap.scrollBy(wrapped.length);
                }
            }
            // Typed text is always laid out in mode 1, the same as the player's own incoming
            // lines.
            PacketSender.getInstance().sendPair(this.text, text);
        }
        if (this.panel != null) {
            this.panel.setText("");
        }
    }

    public final void updateHeight() {
        // Example: 12 lines of height 10 against a visible area of 100 give height 20, and content
        // that fits gives 0.
        this.height = this.items.size() * GameCanvas.lineHeight -
            (GameCanvas.gameMap.height - GameCanvas.cellSize - 10 -
             (this.mode == 0 ? Button.getHeight() + 2 : 0));
        if (this.height < 0) {
            this.height = 0;
        }
    }

    private static TextLayout[] wrapLines(String[] lines, byte mode) {
        if ((lines == null) || (lines.length == 0)) {
            return null;
        }
        final TextLayout[] result = new TextLayout[lines.length];
        for (int i = 0; i < lines.length; i++) {
            result[i] = new TextLayout(lines[i], mode);
        }
        return result;
    }

    private static byte isSpecial(String from) {
        int result = 0;
        if (from.compareTo(((Unit)GameScreen2.player).name) == 0) {
            result = 1;
        }
        return (byte) result;
    }
}
