/*
 * Holds one chat channel's lines. Incoming text and the user's own input are wrapped to the chat
 * panel width and stored as TextWrapper entries tagged with whether the local hero sent them. The
 * scroll range is recomputed after each addition. In mode 0 the box also owns a focused input
 * field; refresh posts that field's text locally, sends it through PacketSender, and clears the
 * field.
 */
package game4;

public final class MessageBox {

    public ObjectList messageList = new ObjectList();
    public byte mode;

    public InputBox inputField;

    public boolean dirty;
    public byte flag;
    public String channelName;

    public int scrollMax;

    public MessageBox(final String channelName, final byte mode) {
        this.flag = -1;
        this.dirty = false;
        this.mode = 0;
        this.scrollMax = 0;
        this.channelName = channelName;
        this.mode = mode;

        if (this.mode == 0) {
            (this.inputField = new InputBox(Game.chatPanel.left, Game.chatPanel.top + Game.chatPanel.height - (InputBox.defaultHeight() + (Game.touchScreen ? 3 : 10)), Game.chatPanel.width, 30)).focused = true;
        }
    }

    /**
     * Scrolls the panel by the new line count only when this box is the one on screen and its
     * content overflows. When another box is on screen, this one is marked dirty with a flag from
     * Rand.range, unless it is the world channel.
     */
    public final void addMessages(final String s, final String s2) {
        if (s.length() <= 0) {
            return;
        }

        final String[] lines = EffectFonts.mainFont.splitLines(s, Game.chatPanel.width - Game.chatPanel.padding * 2 - 8);
        final TextWrapper[] buildItems;

        if ((buildItems = buildItems(lines, checkChannel(s2))) != null) {
            for (int i = 0; i < buildItems.length; ++i) {
                this.messageList.add(buildItems[i]);
            }
        }
        this.updateScrollRange();

        if (this.scrollMax > 0 && ItemListScreen.current != null && ItemListScreen.current == this) {
            Game.chatPanel.scrollLines(lines.length);
        }

        if (ItemListScreen.current != null && ItemListScreen.current != this && this.channelName.compareTo(Strings.worldChannel) != 0) {
            this.dirty = true;
            this.flag = (byte) Rand.range(1, 11);
        }
    }

    /**
     * Own messages are tagged type 1, the same tag checkChannel gives when the sender matches the
     * hero's label. The panel scrolls whenever this box is shown, without the overflow check used
     * in addMessages.
     */
    public final void refresh() {

        String text = "";
        if (this.inputField != null) {
            text = this.inputField.text;
        }
        if (text.length() > 0) {
            final String[] lines = EffectFonts.mainFont.splitLines(text, Game.chatPanel.width - Game.chatPanel.padding * 2 - 8);
            final TextWrapper[] buildItems;

            if ((buildItems = buildItems(lines, (byte) 1)) != null) {
                for (int j = 0; j < buildItems.length; ++j) {
                    this.messageList.add(buildItems[j]);
                }
            }
            this.updateScrollRange();

            if (ItemListScreen.current != null && ItemListScreen.current == this) {
                Game.chatPanel.scrollLines(lines.length);
            }

            PacketSender.getInstance().sendTextPair(this.channelName, text);
        }
        if (this.inputField != null) {
            this.inputField.setText("");
        }
    }

    /**
     * scrollMax is the total line height minus the visible area: panel height less the header and
     * a 10-unit margin, less the input box plus 2 in mode 0. For example, 20 lines at line height
     * 12 in a 200-high panel with a 20-unit header in mode 1 gives 240 - 170 = 70. The value is
     * clamped to 0 when everything fits.
     */
    public final void updateScrollRange() {
        this.scrollMax = this.messageList.size() * Game.lineHeight - (Game.chatPanel.height - Game.headerHeight - 10 - ((this.mode == 0) ? (InputBox.defaultHeight() + 2) : 0));
        if (this.scrollMax < 0) {
            this.scrollMax = 0;
        }
    }

    /**
     * Returns null for null or empty input, so callers add nothing.
     */
    private static TextWrapper[] buildItems(final String[] lines, final byte type) {
        if (lines != null && lines.length != 0) {
            final TextWrapper[] items = new TextWrapper[lines.length];
            for (int i = 0; i < lines.length; ++i) {
                items[i] = new TextWrapper(lines[i], type);
            }
            return items;
        }
        return null;
    }

    // 1 when the sender is the local hero, else 0.
    private static byte checkChannel(final String sender) {
        int own = 0;
        if (sender.compareTo(((Hero) GameData.hero).label) == 0) {
            own = 1;
        }
        return (byte) own;
    }
}
