/*
 * Shows a modal panel over the previous screen with the tooltip entries of the static shownItem, a
 * wrapped hint, a row of rating icons, and cancel and confirm buttons. switchTo runs layout, which
 * rebuilds the buttons, entries, hint lines and icon counts from shownItem and hintText, so those
 * statics must be set before the switch. Each update reads keys and pointer input, scrolls the
 * pager and drives the icon sweep. paint draws the previous screen, frame, title bar, scrolled
 * entries, buttons and hint lines in that order. Both buttons lead to onCommand, which returns to
 * the previous screen and clears the entries.
 */
package game8;

public final class ListScreen extends BaseScreen implements EventHandler {

    /**
     * Single shared instance, created on the first getInstance call. clears sets it back to null,
     * so the next call builds a new one.
     */
    public static ListScreen instance;

    /**
     * Item whose tooltip labels become the entries and whose frame value sets the icon row. layout
     * reads it on every switch.
     */
    public static Mob shownItem;

    public static String titleText;

    public static String hintText;

    /**
     * Label list rebuilt from shownItem in layout and emptied when either button closes the
     * screen.
     */
    public static ObjectList entries;

    /**
     * Sent to the server only by the confirm command, id 1.
     */
    public static int selectedIndex;

    /**
     * hintText wrapped to the panel width minus 10. Each line is drawn 12 px below the last, but
     * each line moves the entry area and its clip down by 15 px.
     */
    public String[] lines;

    public int rowHeight = 12;

    public int panelX;

    public int panelTop;

    public int windowWidth;

    public int windowHeight;

    public UiLabel cancelButton;

    public UiLabel closeButton;

    public Scroller pager = new Scroller();

    /**
     * Half of shownItem.frame, rounded down. It is the number of whole icons drawn before entry 1.
     */
    public int fullIconCount;

    public boolean hasHalfIcon;

    /**
     * True while a sweep runs across the icon row. update sets it every 80 frames and clears it
     * when cursor passes the end.
     */
    public boolean blinking;

    public int cursor;

    static {
        Static.regClass(12);
        // Runs in the static initializer, so the shared strings and list are non-null before any
        // instance is built.
        cinitclone();
    }

    public static void cinitclone() {
        titleText = "";
        hintText = "";
        entries = new ObjectList();
    }

    public static ListScreen getInstance() {
        if (instance == null) {
            instance = new ListScreen();
        }
        return instance;
    }

    /**
     * Layout runs on every switch, so buttons and entries are rebuilt from the current shownItem
     * each time.
     */
    public final void switchTo(BaseScreen previous) {
        super.switchTo(previous);
        layout();
    }

    /**
     * A 170 by 130 panel centred on screen, with the two buttons just below it. shownItem must not
     * be null here.
     */
    private void layout() {
        windowWidth = 170;
        windowHeight = 130;
        // Centres the panel. With a screen width of 240, panelX is 120 - 85 = 35.
        panelX = GameCanvas.screenWidth / 2 - windowWidth / 2;
        panelTop = GameCanvas.screenHeight / 2 - windowHeight / 2;
        this.cancelButton = new UiLabel(Strings.cancelLabel, this, 0);
        this.closeButton = new UiLabel(Strings.confirmLabel, this, 1);
        this.cancelButton.setPosition(panelX, panelTop + windowHeight + 2);
        // Subtracting buttonWidth aligns the confirm button's right edge with the panel's right
        // edge, while cancel starts at the left edge.
        this.closeButton.setPosition(panelX + windowWidth - UiLabel.buttonWidth, panelTop + windowHeight + 2);
        // Replaces the list object, so entries left from an earlier showing are discarded rather
        // than merged.
        entries = shownItem.buildTooltip(null, true);
        lines = Fonts.textFont.wrap(hintText, windowWidth - 10);
        loadEntries();
        // an odd rating leaves one half icon after the full ones
        fullIconCount = shownItem.frame;
        hasHalfIcon = fullIconCount % 2 != 0;
        // Example: frame 7 sets hasHalfIcon and leaves 3 full icons; frame 6 gives 3 full icons
        // and no half icon.
        fullIconCount/=2;
    }

    /**
     * Rewraps each label's first stored line to the panel width minus 20 and picks its font from
     * the label colour. Entry 0 uses the normal family and the rest use the alternate family. Only
     * lines[0] is read, and labels with null lines are left untouched.
     */
    private void loadEntries() {
        Label entry = null;
        for (int i = 0; i < entries.size(); i++) {
            entry = (Label) entries.get(i);
            if (entry.lines != null) {
                if (i == 0) {
                    entry.setLines(Fonts.normal.wrap(entry.lines[0], windowWidth - 20), Mob.getColorFont(entry.color));
                } else {
                    entry.setLines(Fonts.altNormal.wrap(entry.lines[0], windowWidth - 20), Mob.getAltColorFont(entry.color));
                }
                entry.refresh();
            }
        }
    }

    /**
     * Draws the entries below the hint lines, inside the pager's clip. contentY grows by rowHeight
     * per drawn line. Before entry 1, one extra row is taken for the icon row when there are whole
     * icons, so entry 0 sits above the icons and the rest sit below them.
     */
    private void drawEntries(ScaledGraphics g) {
        int contentY = 0;
        int maxHeight = windowHeight - 10;
        final int start = 0;
        Fonts font = null;
        GameCanvas.resetClip(g);
        // The pager is set up again on every paint, so it follows the current entry count and hint
        // height.
        pager.setViewport(entries.size() + 2, start + 16, panelX + 6, panelTop + lines.length * 15 - 5, windowWidth - 6 * 2, windowHeight - 6 * 2, true, 1);
        // The clip starts under the hint lines and loses 15 px of height per hint line.
        pager.paintClip(g, panelX + 6, panelTop + 5 + lines.length * 15 - 5, windowWidth - 6 * 2, maxHeight - lines.length * 15);

        for (int i = 0; i < entries.size(); i++) {
            if (i == 1) {
                if (fullIconCount > 0) {
                    contentY += rowHeight;
                    for (int icon = 0; icon < fullIconCount; icon++) {
                        // Icons sit 11 px apart, starting at panelX + 15, so icon 2 is drawn at
                        // panelX + 37.
                        g.drawRegion(GameScreen.popupStarsImage, 0, 0, 10, 10, 0, panelX + 15 + 11 * icon, panelTop + contentY + 3 + 15 * lines.length - 5, 3);
                    }
                    if (hasHalfIcon) {
                        g.drawRegion(GameScreen.popupStarsImage, 0, 40, 10, 10, 0, panelX + 15 + 11 * fullIconCount, panelTop + contentY + 3 + 15 * lines.length - 5, 3);
                    }
                    if (blinking) {
                        // The sweep lays three image rows at cursor, cursor - 1 and cursor - 2,
                        // each only while that slot lies in the whole-icon row. With 3 whole icons
                        // and cursor 4, only the third test passes and draws on slot 2, so the
                        // streak trails off the end.
                        if (cursor < fullIconCount) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 10, 10, 10, 0, panelX + 15 + 11 * cursor, panelTop + contentY + 3 + 15 * lines.length - 5, 3);
                        }
                        if (cursor >= 1 && cursor < fullIconCount + 1) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 20, 10, 10, 0, panelX + 15 + 11 * (cursor - 1), panelTop + contentY + 3 + 15 * lines.length - 5, 3);
                        }
                        if (cursor >= 2 && cursor < fullIconCount + 2) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 30, 10, 10, 0, panelX + 15 + 11 * (cursor - 2), panelTop + contentY + 3 + 15 * lines.length - 5, 3);
                        }
                    }
                }
            }
            Label entry = (Label) entries.get(i);

            if (entry == null || entry.lines == null) {
                continue;
            }

            font = entry.font;

            if (entry.lines == null || entry.lines[entry.lines.length - 1] == null || font == null || entry.lines[entry.lines.length - 1] == null) {
                continue;
            }
            for (int j = 0; j < entry.lines.length; j++) {
                font.drawString(g, entry.lines[j], panelX + 10, panelTop + contentY + 10 + start - 5 + lines.length * 15, 0, true);
                contentY += rowHeight;
            }
        }
        GameCanvas.resetClip(g);
    }

    public final void paint(ScaledGraphics g) {
        if (previousScreen != null) {
            previousScreen.paint(g);
        }
        RandomUtil.drawFrame(g, panelX, panelTop, windowWidth, windowHeight, 60, 60, GameScreen.panelBackgroundImages[0], false);
        g.setColor(-9751532);
        g.fillRect(panelX, panelTop - 28, windowWidth, 28);
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, panelX + windowWidth / 2 - 42 + i * 12, panelTop - 14, 6);
        }
        // Three outlines, each 1 px further in than the last, using the first three RandomUtil
        // colours.
        for (int i = 0; i < 3; i++) {
            g.setColor(RandomUtil.colors[i]);
            g.drawRect(panelX + i, panelTop - 28 + i, windowWidth - i * 2, 28 - i * 2);
        }
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, panelX + windowWidth / 2 - 44, panelTop - 14, 6);
        int offset = 0;
        if (!GameUtil.soundOn) {
            offset = -1;
        }
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, panelX + windowWidth / 2 + 44, panelTop - 14 + 1 + offset, 10);
        Fonts2.titleFont.drawString(g, titleText, panelX + windowWidth / 2, panelTop - 20 + 1, 2, false);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, panelX + windowWidth + 1, panelTop + 1, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, panelX, panelTop + 1, 36);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, panelX, panelTop - 28, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, panelX + windowWidth + 1, panelTop - 28, 24);
        // Entries are drawn before the buttons and hint lines, and the clip they set is reset
        // before those are drawn.
        drawEntries(g);
        GameCanvas.resetClip(g);
        if (this.cancelButton != null) {
            this.cancelButton.paint(g);
        }
        if (this.closeButton != null) {
            this.closeButton.paint(g);
        }
        int lineY = 0;
        for (int i = 0; i < lines.length; i++) {
            Fonts.textFont.drawString(g, lines[i], panelX + 10, panelTop + 7 + lineY, 0, false);
            lineY += rowHeight;
        }
        super.paint(g);
    }

    public final void update() {
        // Key codes 12 and 13 map to the cancel and confirm buttons. Both are checked in the same
        // frame.
        if (GameCanvas.consumeKey(12)) {
            cancelButton.activate();
        }
        if (GameCanvas.consumeKey(13)) {
            closeButton.activate();
        }
        // Only a pointer held inside the panel feeds a drag to the pager, while step runs every
        // frame.
        if (GameCanvas.isPointerHeldInRect(panelX, panelTop, windowWidth, windowHeight, 0)) {
            pager.getDragResult();
        }
        pager.step();
        // A sweep starts every 80 frames and advances one icon every second frame. With fullIconCount 3
        // the cursor runs 0 to 5 and resets on reaching 6, letting the streak leave the row.
        if (GameCanvas.frameCounter % 80 == 0) {
            blinking = true;
        }
        if (blinking && GameCanvas.frameCounter % 2 == 0) {
            cursor++;
            if (cursor > fullIconCount + 2) {
                cursor = 0;
                blinking = false;
            }
        }
        // The previous screen keeps updating while this panel covers it.
        if (previousScreen != null) {
            previousScreen.update();
        }
        if (GameCanvas.hasPointer) {
            if (this.cancelButton != null && prepareButton(this.cancelButton)) {
                // Clearing the release flag before activation stops later checks in this frame
                // from treating the same release as another tap.
                GameCanvas.pointerReleased[0] = false;
                if (cancelButton != null) {
                    cancelButton.activate();
                }
            }
            if (this.closeButton != null && prepareButton(this.closeButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (closeButton != null) {
                    closeButton.activate();
                }
            }
        }
        super.update();
    }

    /**
     * Ids come from the UiLabel constructors in layout: 0 for cancel and 1 for confirm. Both
     * return to previousScreen, which must not be null, and empty entries. Only id 1 first sends
     * selectedIndex.
     */
    public final void onCommand(int id, Object data) {
        switch (id) {
            case 0:
                previousScreen.makeCurrent();
                entries.clear();
                break;
            case 1:
                ServerSender.getInstance().sendInt(selectedIndex);
                previousScreen.makeCurrent();
                entries.clear();
                break;
        }
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }

    /**
     * Nulls all static state. titleText, hintText and entries must be set again, for example
     * through cinitclone, before layout or paint use them.
     */
    public static void clears() {
        instance = null;
        shownItem = null;
        titleText = null;
        hintText = null;
        entries = null;
        selectedIndex = 0;
    }
}
