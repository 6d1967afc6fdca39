/*
 * Keeps one conversation's messages, wrapping incoming and outgoing text into one TextBubble per
 * wrapped line and keeping a scrollable content height up to date. addMessage handles received
 * text and raises an alert when a different panel is selected. sendPending takes the input field's
 * text, adds it as the player's own text and sends it through PacketSender. Both recompute
 * contentHeight and, when this panel is ChatScreen.selected, scroll the map view by the number of
 * new lines. Only mode 0 panels get an input field.
 */
package game6;

public final class ChatPanel {

    public ObjectList messages = new ObjectList();
    public String playerName;
    public InputField inputField;
    public byte mode = 0;
    public int contentHeight = 0;
    /**
     * Holds -1 until an alert is raised, then a value from Constants.randomBetween(1, 11).
     */
    public byte state = -1;
    public boolean pendingAlert = false;
    
    public ChatPanel(String name, byte mode) {
        this.playerName = name;
        this.mode = mode;
        if (this.mode == 0) {
            // The field spans the full map width at the bottom of the map area, raised by its own
            // height plus 3 on pointer devices or 10 otherwise.
            this.inputField = new InputField(MainCanvas.gameMap.originX, MainCanvas.gameMap.originY + MainCanvas.gameMap.height - (InputField.defaultHeight() + (MainCanvas.hasPointerEvents ? 3 : 10)), MainCanvas.gameMap.width , 30);
            this.inputField.focused = true;
        }
    }

    public final void addMessage(String text, String playerName) {
        if (text.length() > 0) {
            String[] lines;
            TextBubble[] bubbles;
            // The wrap width is the map width minus padding on both sides and 8 more. The bubble
            // flag is 1 when the sender equals the local player's name and 0 otherwise.
            if ((bubbles = ChatPanel.wrapLines(lines = Fonts.smallFont.wrapText(text, MainCanvas.gameMap.width - MainCanvas.gameMap.padding * 2 - 8), ChatPanel.matchOwnName(playerName))) != null) {
                for (int i = 0; i < bubbles.length; ++i) {
                    this.messages.add(bubbles[i]);
                }
            }
            this.updateContentHeight();
            // Scrolling happens only when the content overflows the view and this panel is the one
            // shown.
            if (this.contentHeight > 0 && ChatScreen.selected != null && ChatScreen.selected == this) {
                MainCanvas.gameMap.scrollBy(lines.length);
            }
            // An alert needs some other panel to be selected and a sender other than the system
            // name. Nothing is flagged when no panel is selected.
            if (ChatScreen.selected != null && ChatScreen.selected != this && (this.playerName.compareTo(Strings.systemName) != 0)) {
                this.pendingAlert = true;
                
                this.state = (byte) Constants.randomBetween(1, 11);
            }
        }
    }

    public final void sendPending() {
        // Because this starts empty, a panel without an input field sends nothing.
        String text = "";
        if (this.inputField != null) {
            text = this.inputField.text;
        }
        if (text.length() > 0) {
            String[] lines;
            TextBubble[] bubbles;
            if ((bubbles = ChatPanel.wrapLines(lines = Fonts.smallFont.wrapText(text, MainCanvas.gameMap.width - MainCanvas.gameMap.padding * 2 - 8), (byte) 1)) != null) {
                for (int i = 0; i < bubbles.length; ++i) {
                    this.messages.add(bubbles[i]);
                }
            }
            this.updateContentHeight();
            // Unlike addMessage, this scrolls even when contentHeight is 0.
            if (ChatScreen.selected != null && ChatScreen.selected == this) {
                MainCanvas.gameMap.scrollBy(lines.length);
            }
            PacketSender.getInstance().sendPairText(this.playerName, text);
        }
        // The field is cleared whether or not anything was sent.
        if (this.inputField != null) {
            this.inputField.setText("");
        }
    }

    public final void updateContentHeight() {
        // Content height is rows times MainCanvas.maxItems minus the visible height. The visible
        // height excludes cellSize, a margin of 10 and, in mode 0, the input field. Negative
        // values clamp to 0, so short lists never scroll.
        this.contentHeight = this.messages.size() * MainCanvas.maxItems - (MainCanvas.gameMap.height - MainCanvas.cellSize - 10 - (this.mode == 0 ? InputField.defaultHeight() + 2 : 0));
        if (this.contentHeight < 0) {
            this.contentHeight = 0;
        }
    }

    private static TextBubble[] wrapLines(String[] lines, byte state) {
        // Returning null for an empty wrap result makes the callers add no bubbles.
        if (lines == null || lines.length == 0) {
            return null;
        }
        TextBubble[] bubbles = new TextBubble[lines.length];
        for (int i = 0; i < lines.length; ++i) {
            bubbles[i] = new TextBubble(lines[i], state);
        }
        return bubbles;
    }

    private static byte matchOwnName(String playerName) {
        int result = 0;
        // An exact, case-sensitive match against the player's nameLabel marks the text as the
        // player's own.
        if (playerName.compareTo(((Creature) GameScreen3.player).nameLabel) == 0) {
            result = 1;
        }
        return (byte) result;
    }
}
