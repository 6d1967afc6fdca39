/*
 * Holds a titled list of wrapped text lines and, in mode 0, a Button used as a text input under
 * the panel. addLines wraps incoming text into TextWrapper lines and appends them. refresh does
 * the same with the input's text, sends title and text through PacketSender, then clears the
 * input. After each append, updateHeight recomputes how far the lines overflow the panel, and the
 * panel scrolls when this box is ListScreen.selectedItem. Lines arriving for an unselected box
 * with a non-empty-label title mark it dirty with a random pendingState.
 */
package game9;

public final class MessageBox {

    public ObjectList items;
    public String title;
    public byte pendingState;
    public boolean dirty;
    public Button input;
    public byte mode;
    public int contentHeight;

    public MessageBox(String title, byte mode) {
        items = new ObjectList();
        pendingState = -1;
        dirty = false;
        this.mode = 0;
        contentHeight = 0;
        this.title = title;
        this.mode = mode;
        if (this.mode == 0) {
            // The input spans the panel width and is 30 high. Its top sits one button height plus
            // a margin (3 with touch, 10 without) above the panel bottom.
            input = new Button(MainCanvas.levelScreen.panelLeft, MainCanvas.levelScreen.panelTop + MainCanvas.levelScreen.panelHeight - (Button.getDefaultHeight() + (MainCanvas.touchEnabled ? 3 : 10)), MainCanvas.levelScreen.panelWidth, 30);
            input.active = true;
        }
    }

    /**
     * The first argument is the text that gets wrapped. The second only picks the line flag: 1
     * when it equals the player's display name, else 0.
     */
    public final void addLines(String name, String text) {
        if (name.length() > 0) {
            // The wrap width is the panel width less padding on both sides and 8 more.
            String[] lines = Font.plainWhite.wrap(name, MainCanvas.levelScreen.panelWidth - MainCanvas.levelScreen.padding * 2 - 8);
            TextWrapper[] items;
            if ((items = toItems(lines, modeFor(text))) != null) {
                for (int i = 0; i < items.length; i++) {
                    this.items.add(items[i]);
                }

            }
            updateHeight();
            // Scrolling happens only once the lines overflow the panel.
            if (contentHeight > 0 && ListScreen.selectedItem != null && ListScreen.selectedItem == this) {
                MainCanvas.levelScreen.scrollBy(lines.length);
            }
            if (ListScreen.selectedItem != null && ListScreen.selectedItem != this && title.compareTo(Labels.emptyLabel) != 0) {
                dirty = true;
                pendingState = (byte) RandomUtil.nextIntInRange(1, 11);
            }
        }
    }

    public final void refresh() {
        String msg = "";
        if (input != null) {
            msg = input.text;
        }
        // Empty input skips appending and sending. In modes other than 0, input is null, so
        // refresh sends nothing.
        if (msg.length() > 0) {
            String[] lines = Font.plainWhite.wrap(msg, MainCanvas.levelScreen.panelWidth - MainCanvas.levelScreen.padding * 2 - 8);
            TextWrapper[] items;
            if ((items = toItems(lines, (byte) 1)) != null) {
                for (int i = 0; i < items.length; i++) {
                    this.items.add(items[i]);
                }

            }
            updateHeight();
            if (ListScreen.selectedItem != null && ListScreen.selectedItem == this) {
                MainCanvas.levelScreen.scrollBy(lines.length);
            }
            PacketSender.getInstance().sendStringPairB(title, msg);
        }
        if (input != null) {
            input.setText("");
        }
    }

    public final void updateHeight() {
        // This is the overflow in pixels, using MainCanvas.fps as the per-line height. With
        // panelHeight 200, cellSize 16 and a button 20 high in mode 0, the visible area is
        // 200-16-10-22 = 152. Ten lines at 12 give 120-152, which clamps to 0.
        contentHeight = items.size() * MainCanvas.fps - (MainCanvas.levelScreen.panelHeight - MainCanvas.cellSize - 10 - (mode == 0 ? Button.getDefaultHeight() + 2 : 0));
        if (contentHeight < 0) {
            contentHeight = 0;
        }
    }

    private static TextWrapper[] toItems(String classes[], byte flag) {
        // A null or empty array yields null, and callers then add nothing.
        if (classes == null || classes.length == 0) {
            return null;
        }
        TextWrapper out[] = new TextWrapper[classes.length];
        for (int i = 0; i < classes.length; i++) {
            out[i] = new TextWrapper(classes[i], flag);
        }

        return out;
    }

    private static byte modeFor(String name) {
        byte res = 0;
        if (name.compareTo(((Creature) GameScreen.player).displayName) == 0) {
            res = 1;
        }
        return res;
    }
}
