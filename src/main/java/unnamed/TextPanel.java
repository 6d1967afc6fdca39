/*
 * Holds one chat conversation as a list of wrapped Caption lines. showMessage() appends incoming
 * text, and submit() appends the input field's text and sends it through Streamer with playerName.
 * measureHeight() turns the line count into how far the content overflows the message screen,
 * which gates scrolling. An incoming message while another panel is selected sets dismissed and a
 * random state, except from the system sender. Mode 0 adds an input field across the bottom of the
 * message screen.
 */
package unnamed;

/**
 * 文字面板类
 */
public final class TextPanel {

    public ObjectList lines = new ObjectList();

    public String playerName;

    public ActionButton inputField;

    public byte state = -1;

    public boolean dismissed = false;

    public byte mode = 0;

    public int contentHeight = 0;

    public TextPanel(String name, byte mode) {
        this.playerName = name;
        this.mode = mode;
        if (this.mode == 0) {
            // The field spans the full screen width, 30 high, and sits 3 units above the bottom
            // edge with pointer events or 10 without.
            inputField = new ActionButton(MainCanvas.messageScreen.left, MainCanvas.messageScreen.top + MainCanvas.messageScreen.height - (ActionButton.getHeight() + (MainCanvas.hasPointerEvents ? 3 : 10)), MainCanvas.messageScreen.width, 30);
            inputField.enabled = true;
        }
    }

    public final void showMessage(String content, String from) {
        if (content.length() > 0) {
            String[] lines;
            // Lines wrap to the screen width minus padding on both sides minus 8. They get colour
            // 1 when the sender matches the player's label, otherwise 0.
            Caption[] wrapped = toLines(lines = Assets.fontOneShadow.wrap(content, MainCanvas.messageScreen.width - (MainCanvas.messageScreen.padding * 2) - 8), matchesSavedName(from));
            if (wrapped != null) {
                for (int i = 0; i < wrapped.length; i++) {
                    this.lines.add(wrapped[i]);
                }
            }
            measureHeight();
            // Scrolling by the number of new lines happens only when this panel is the selected
            // one and its content overflows.
            if (contentHeight > 0 && ChatPanel.selected != null && ChatPanel.selected == this) {
                MainCanvas.messageScreen.scrollByDelta(lines.length);
            }
            // An empty content string skips everything, so nothing changes for it.
            if (ChatPanel.selected == null || ChatPanel.selected == this || playerName.compareTo(GameText.systemSender) == 0) {
                return;
            }
            dismissed = true;
            state = (byte) Rand.nextIntInRange(1, 11);
        }
    }

    /**
     * Own lines always get colour 1. The text is shown locally before it is sent, and the field is
     * cleared even when it was empty.
     */
    public final void submit() {
        String text = "";
        if (inputField != null) {
            text = inputField.text;
        }
        if (text.length() > 0) {
            String[] s3;
            Caption[] captions = toLines(s3 = Assets.fontOneShadow.wrap(text, MainCanvas.messageScreen.width - (MainCanvas.messageScreen.padding * 2) - 8), (byte) 1);
            if (captions != null) {
                for (int i = 0; i < captions.length; i++) {
                    lines.add(captions[i]);
                }
            }
            measureHeight();
            if (ChatPanel.selected != null && ChatPanel.selected == this) {
                MainCanvas.messageScreen.scrollByDelta(s3.length);
            }

            Streamer.getInstance().sendPairStrings(playerName, text);
        }
        if (inputField != null) {
            inputField.setText("");
        }
    }

    public final void measureHeight() {
        // Overflow is the total line height minus the visible height. For example, 12 lines with
        // margin 15 give 180, and a screen height of 200 with cellSize 20 in mode 1 leaves 170
        // visible, so contentHeight is 10.
        contentHeight = (lines.size() * MainCanvas.margin) - (MainCanvas.messageScreen.height - MainCanvas.cellSize - 10 - (mode == 0 ? ActionButton.getHeight() + 2 : 0));
        if (contentHeight < 0) {
            contentHeight = 0;
        }
    }

    /**
     * Returns null for null or empty input, and both callers skip adding in that case.
     */
    private static Caption[] toLines(String[] raw, byte color) {
        if (raw != null && raw.length != 0) {
            Caption[] lines = new Caption[raw.length];
            for (int i = 0; i < raw.length; i++) {
                lines[i] = new Caption(raw[i], color);
            }
            return lines;
        }
        return null;
    }

    private static byte matchesSavedName(String from) {
        int result = 0;
        if (from.compareTo(((BattleUnit) GameScreen.player).label) == 0) {
            result = 1;
        }
        return (byte) result;
    }
}
