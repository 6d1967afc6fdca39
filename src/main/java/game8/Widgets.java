package game8;

/**
 * The events inbox: chat, system, invite, event, clan and gift notices the server sends.
 * Each notice is a ChoiceAction: name is the sender (or the notice text), count the channel
 * byte, title the text shown. A notice of the same name and channel replaces the older entry.
 * New notices also go to incoming, the queue GameScreen shows one by one as a tooltip.
 */
public final class Widgets extends BaseScreen implements EventHandler {
    /** Inbox entries, newest first. */
    public static ObjectList entries;
    /** Notices not yet shown as a tooltip, oldest first; GameScreen drops the head, remove(0). */
    public static Queue incoming;
    /** Lists the title screens empty on every entry, before a new login fills them. */
    public static ObjectList primaryList;
    public static ObjectList secondaryList;

    /** Index of the highlighted entry in entries. */
    public int selection;
    /** The entry shown in full, or null while the list shows. */
    private ChoiceAction opened;
    private int scrollY;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new ObjectList();
        incoming = new Queue();
        primaryList = new ObjectList();
        secondaryList = new ObjectList();
    }

    /** A list whose remove(int) drops the entry at that index. */
    public static final class Queue extends ObjectList {
        public final void remove(int i) {
            removeAt(i);
        }
    }

    public Widgets() {
        // Command 0 is Back, handled by onCommand case 0.
        rightButton = new UiLabel("\u0110\u00f3ng", this, 0);
        // On a touch screen a tap on a row opens it; a middle button there would take the taps on "Đóng".
        if (!GameCanvas.hasPointer) {
            // Command 1 opens the highlighted entry.
            middleButton = new UiLabel("Xem", this, 1);
        }
    }

    public final void addNotice(String name, byte channel, String text, int time) {
        add(new ChoiceAction(time, channel, name, text));
    }

    public final void addNotice(String name, byte channel, String text, int time, int type) {
        ChoiceAction notice = new ChoiceAction(time, channel, name, text);
        // The event's type: the id of the one who asks (a duel challenger), which the answer
        // sends back (ChoiceAction 4 and 6).
        notice.quantity = type;
        add(notice);
    }

    public final void addNotice(String name, byte channel, String text, int time, Mob item, String hint, String detail) {
        add(new ChoiceAction(time, channel, name, text, 0, item, hint, detail));
    }

    private void add(ChoiceAction notice) {
        int old = findIndex(notice.name, (byte) notice.count);
        if (old >= 0) {
            ChoiceAction prev = (ChoiceAction) entries.get(old);
            entries.removeAt(old);
            // An entry the user has open is pointed at the notice that replaced it, so the view
            // shows the new text.
            if (prev == opened) {
                opened = notice;
            }
        }
        // Newest first: shift everything one place down and put the notice on top.
        entries.add(notice);
        // For example, [A, B] plus N becomes [A, B, N], then [A, A, B], and then [N, A, B] after
        // the last set.
        for (int i = entries.size() - 1; i > 0; i--) {
            entries.set(entries.get(i - 1), i);
        }
        entries.set(notice, 0);
        // incoming is not deduplicated, so an older copy of a replaced notice stays queued if it
        // has not been shown yet.
        incoming.add(notice);
    }

    /** Index in entries of the notice with this name and channel, or -1. */
    public static int findIndex(String name, byte channel) {
        for (int i = 0; i < entries.size(); i++) {
            ChoiceAction notice = (ChoiceAction) entries.get(i);
            // A null name never matches, so notices without a name are never replaced.
            if (notice != null && notice.count == channel && notice.name != null && notice.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The inbox entry with this name and channel, or null. */
    public static ChoiceAction findAction(String name, byte channel) {
        int i = findIndex(name, channel);
        return i < 0 ? null : (ChoiceAction) entries.get(i);
    }

    public final void onOpen() {
        opened = null;
        scrollY = 0;
        // An out-of-range selection goes back to row 0. With no entries it becomes 0, which
        // onCommand 1 still rejects.
        if (selection < 0 || selection >= entries.size()) {
            selection = 0;
        }
    }

    /**
     * Opens the inbox over the game screen. showList false shows the entry in full; true shows
     * the list with the entry highlighted.
     */
    public final void open(boolean showList, ChoiceAction entry) {
        onOpen();
        // indexOf gives -1 for a null entry or one not in the inbox, and the earlier selection is
        // kept.
        int i = entries.indexOf(entry);
        if (i >= 0) {
            selection = i;
        }
        // Made current before act, so a gift box opened by act comes on top of the inbox rather
        // than being covered by it.
        switchTo(GameCanvas.gameScreen);
        if (!showList && entry != null) {
            opened = entry;
            act(entry);
        }
    }

    /**
     * What opening an entry does, by its channel (the entry's own commands, ChoiceAction): a
     * friend invitation (2) asks yes or no, answered with command 1 and "1" or "2"; a clan
     * invitation (5) asks the same, answered with command 5 or 7; a gift (8) opens its box
     * (ListScreen: the item, from whom and why), whose confirm claims it with the entry's number;
     * a chat line (0) opens its conversation in the chat window. An event (4) that names one who
     * asks (its type, quantity: a duel challenge) asks yes or no, answered with command 4 (accept)
     * or 6 (refuse); other events and notices (1) are only read. An answered entry (finished)
     * only shows.
     */
    private void act(ChoiceAction notice) {
        // A finished entry only shows, so no second answer is sent.
        if (notice.finished) {
            return;
        }
        switch (notice.count) {
            case 0:
                GameCanvas.showItemList(notice.name, "", true);
                break;
            case 2:
                GameCanvas.showConfirm(notice.name + ": " + notice.title, new UiLabel("", notice, 1, "1"), new UiLabel("", notice, 1, "2"));
                break;
            case 5:
                GameCanvas.showConfirm(notice.name + ": " + notice.title, new UiLabel("", notice, 5), new UiLabel("", notice, 7));
                break;
            case 4:
                // Without a positive asker id there is no one to answer, so the event is only
                // read.
                if (notice.quantity > 0) {
                    GameCanvas.showConfirm(notice.name, new UiLabel("", notice, 4), new UiLabel("", notice, 6));
                }
                break;
            case 8:
                // A gift with no item opens nothing.
                if (notice.reward != null) {
                    ListScreen.shownItem = notice.reward;
                    ListScreen.titleText = notice.hint == null ? "" : notice.hint;
                    ListScreen.hintText = notice.detail == null ? "" : notice.detail;
                    // The entry's number travels in kind for the box's confirm.
                    ListScreen.selectedIndex = notice.kind;
                    ListScreen.getInstance().switchTo(this);
                }
                break;
            default:
                break;
        }
    }

    public final void handleInput() {
        int entryCount = entries.size();
        if (opened == null && entryCount > 0) {
            if (GameCanvas.consumeKey(2)) {
                // Up (2) and down (8) wrap around. With 5 entries, up from row 0 goes to row 4 and
                // down from row 4 goes to row 0.
                selection = selection <= 0 ? entryCount - 1 : selection - 1;
            } else if (GameCanvas.consumeKey(8)) {
                selection = selection >= entryCount - 1 ? 0 : selection + 1;
            }
        }
        // A tap needs both the held and the released flag. The release is cleared on a hit, so
        // super.handleInput does not act on the same tap.
        if (GameCanvas.hasPointer && opened == null && GameCanvas.pointerHeld[0] && GameCanvas.pointerReleased[0]) {
            for (int i = 0; i < entryCount; i++) {
                // The row's y as paint draws it: 30 px down, less the scroll.
                int y = 30 + i * rowHeight() - scrollY;
                // Only rows in the list's view: the soft keys sit below it.
                if (y >= 28 && y + rowHeight() <= listBottom() && GameCanvas.isPointerHeldInRect(10, y, GameCanvas.screenWidth - 20, rowHeight(), 0)) {
                    selection = i;
                    // The same path as the middle button.
                    onCommand(1, null);
                    GameCanvas.pointerReleased[0] = false;
                    break;
                }
            }
        }
        super.handleInput();
    }

    public final void update() {
        // Keeps the highlighted row inside the visible list.
        int top = selection * rowHeight();
        // Height of the list below its top at 30. For example, a screen 320 high gives 278 - 30 =
        // 248.
        int view = listBottom() - 30;
        if (top - scrollY < 0) {
            scrollY = top;
        } else if (top + rowHeight() - scrollY > view) {
            scrollY = top + rowHeight() - view;
        }
    }

    /** The bottom of the list's view, 42 px above the screen's foot, clear of the soft keys. */
    private static int listBottom() {
        return GameCanvas.screenHeight - 42;
    }

    private static int rowHeight() {
        // Two text lines, name then title, plus 4 px. For example, 12 px lines give 28.
        return Fonts2.textFont.lineHeight() * 2 + 4;
    }

    public final void paint(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        g.setColor(-15198184);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Fonts2.titleFont.drawString(g, "H\u1ed9p th\u01b0", GameCanvas.centerX, 8, 2, false);
        if (opened != null) {
            Fonts2.labelFont.drawString(g, opened.name, 10, 30, 0, false);
            // The detail follows the title after a space when there is one.
            String text = opened.detail != null ? opened.title + " " + opened.detail : opened.title;
            String[] lines = Fonts2.textFont.wrap(text == null ? "" : text, GameCanvas.screenWidth - 20);
            for (int i = 0; i < lines.length; i++) {
                // Lines start one text line below the name at 30.
                Fonts.textFont.drawString(g, lines[i], 10, 30 + (i + 1) * Fonts2.textFont.lineHeight(), 0, false);
            }
        } else if (entries.size() == 0) {
            Fonts.textFont.drawString(g, "Kh\u00f4ng c\u00f3 tin nh\u1eafn", GameCanvas.centerX, GameCanvas.centerY, 2, false);
        } else {
            // Clipped to the list's view, so scrolled rows stay clear of the title and the soft
            // keys.
            g.setClipRect(0, 28, GameCanvas.screenWidth, listBottom() - 28);
            int h = rowHeight();
            for (int i = 0; i < entries.size(); i++) {
                ChoiceAction notice = (ChoiceAction) entries.get(i);
                int y = 30 + i * h - scrollY;
                // Rows wholly above the view or below the screen are skipped; the clip cuts rows
                // that cross its edges.
                if (notice == null || y + h < 28 || y > GameCanvas.screenHeight) {
                    continue;
                }
                if (i == selection) {
                    g.setColor(-12171706);
                    g.fillRect(6, y - 1, GameCanvas.screenWidth - 12, h);
                }
                Fonts2.labelFont.drawString(g, notice.name == null ? "" : notice.name, 10, y, 0, false);
                Fonts.textFont.drawString(g, notice.title == null ? "" : notice.title, 10, y + Fonts2.textFont.lineHeight(), 0, false);
            }
            // The clip is reset before super.paint so the buttons below the view still draw.
            GameCanvas.resetClip(g);
        }
        super.paint(g);
    }

    public final void onCommand(int commandId, Object data) {
        switch (commandId) {
            case 0:
                // Back from an open entry to the list, from the list to the screen before.
                if (opened != null) {
                    opened = null;
                } else if (previousScreen != null) {
                    previousScreen.makeCurrent();
                } else {
                    GameCanvas.gameScreen.makeCurrent();
                }
                break;
            case 1:
                // Ignored while an entry is open or when the selection is out of range, as on an
                // empty inbox.
                if (opened == null && selection >= 0 && selection < entries.size()) {
                    opened = (ChoiceAction) entries.get(selection);
                    act(opened);
                }
                break;
            default:
                break;
        }
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }

    public static void clears() {
        entries = null;
        incoming = null;
        primaryList = null;
        secondaryList = null;
    }
}
