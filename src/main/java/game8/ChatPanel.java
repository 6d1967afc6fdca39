/*
 * Keeps one chat conversation as a list of wrapped TextLayout lines, keyed by key. addMessage
 * takes text from a named sender, and sendInput takes the text typed into the input box. Both wrap
 * the text to the shared GameCanvas.chatScreen width and append one item per wrapped line. Both
 * then recompute scrollHeight through updateHeight and scroll the chat screen when this panel is
 * ItemListScreen.selected. sendInput also sends the unwrapped text through ServerSender and clears
 * the input box, which only mode 0 panels have.
 */
package game8;

public final class ChatPanel {
    public ObjectList items = new ObjectList();
    public String key;
    public byte state = -1;
    public boolean isUnread = false;
    public ButtonBar inputBox;
    public byte mode = 0;
    public int scrollHeight = 0;

    public ChatPanel(String key, byte mode) {
        this.key = key;
        this.mode = mode;
        // Only mode 0 gets an input box; other modes leave inputBox null, which sendInput
        // tolerates.
        if (this.mode == 0) {
            // The box sits at the bottom of the chat screen, raised by one line height plus 3
            // pixels with a pointer or 10 without.
            this.inputBox = new ButtonBar(
                    GameCanvas.chatScreen.x,
                    (GameCanvas.chatScreen.y + GameCanvas.chatScreen.height) - (ButtonBar.lineHeight() + (GameCanvas.hasPointer ? 3 : 10)),
                    GameCanvas.chatScreen.width, 30);
            this.inputBox.enabled = true;
            this.inputBox.okButton = ItemListScreen.chatButton;
        }
    }

    public final void addMessage(String text, String sender) {
        // Empty text adds nothing and leaves isUnread untouched. sender must be non-null, since
        // isLocal calls compareTo on it.
        if (text.length() > 0) {
            // Wrap width is the screen width less padding on both sides and 8 more pixels; a
            // 240-wide screen with rowPadding 4 wraps at 224.
            String[] wrapped = Fonts.textFont.wrap(text, (GameCanvas.chatScreen.width - GameCanvas.chatScreen.rowPadding * 2) - 8);
            TextLayout[] items = toItems(wrapped, isLocal(sender));
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    this.items.add(items[i]);
                }
            }
            this.updateHeight();
            // scrollBy gets the count of new wrapped lines, not pixels, and is skipped while the
            // content still fits.
            if (this.scrollHeight > 0 && ItemListScreen.selected != null && ItemListScreen.selected == this) {
                GameCanvas.chatScreen.scrollBy(wrapped.length);
            }
            // A message to any panel other than the selected one marks it unread, except for the
            // panel keyed by Strings.chat.
            if (ItemListScreen.selected != null && ItemListScreen.selected != this && this.key.compareTo(Strings.chat) != 0) {
                this.isUnread = true;
                this.state = (byte) RandomUtil.randomBetween(1, 11);
            }
        }
    }

    public final void sendInput() {
        String text = "";
        if (this.inputBox != null) {
            text = this.inputBox.text;
        }
        if (text.length() > 0) {
            String[] wrapped = Fonts.textFont.wrap(text, (GameCanvas.chatScreen.width - GameCanvas.chatScreen.rowPadding * 2) - 8);
            TextLayout[] items = toItems(wrapped, (byte) 1);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    this.items.add(items[i]);
                }
            }
            this.updateHeight();
            // Unlike addMessage, this scrolls even when scrollHeight is still 0.
            if (ItemListScreen.selected != null && ItemListScreen.selected == this) {
                GameCanvas.chatScreen.scrollBy(wrapped.length);
            }
            // The server gets the raw text addressed by this panel's key, after it is echoed
            // locally.
            ServerSender.getInstance().sendChatTo(this.key, text);
        }
        if (this.inputBox != null) {
            this.inputBox.setText("");
        }
    }

    /**
     * Yields the TextLayout kind: 1 when name exactly matches the local world name, else 0, so own
     * messages match the kind sendInput uses.
     */
    private static byte isLocal(String name) {
        byte result = 0;
        if (name.compareTo(GameScreen.world.getName()) == 0) {
            result = 1;
        }
        return result;
    }

    /**
     * Returns null for a null or empty array, which both callers check before adding.
     */
    private static TextLayout[] toItems(String[] lines, byte kind) {
        if (lines != null && lines.length != 0) {
            TextLayout[] result = new TextLayout[lines.length];
            for (int i = 0; i < lines.length; i++) {
                result[i] = new TextLayout(lines[i], kind);
            }
            return result;
        }
        return null;
    }

    public final void updateHeight() {
        // Each item counts GameCanvas.textRowHeight pixels. The view is the menu height less cellSize,
        // less 10 and, in mode 0, less the input row. For example, 10 items at 20 against a
        // 150-pixel view scroll by 50.
        this.scrollHeight = this.items.size() * GameCanvas.textRowHeight
                - (GameCanvas.chatScreen.height - GameCanvas.cellSize - 10
                        - (this.mode == 0 ? ButtonBar.lineHeight() + 2 : 0));
        // Content shorter than the view clamps to 0, so nothing scrolls.
        if (this.scrollHeight < 0) {
            this.scrollHeight = 0;
        }
    }
}
