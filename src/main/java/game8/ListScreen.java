package game8;

/**
 * Modal list panel painted over the previous screen. Its content comes from the static fields,
 * which must be set before switching to it.
 */
public final class ListScreen extends BaseScreen implements EventHandler {

    public static ListScreen instance;

    public static Mob mapData;

    public static String titleText;

    public static String hintText;

    public static ObjectList entries;

    public static int selectedIndex;

    public String[] lines;

    public int rowHeight = 12;

    public int panelX;

    public int panelY2;

    public int panelWidth3;

    public int panelHeight10;

    public UiLabel leftButton3;

    public UiLabel rightButton3;

    public Scroller pager = new Scroller();

    public int columns;

    public boolean hasExtra;

    public boolean blinking;

    public int cursor;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        titleText = "";
        hintText = "";
        entries = new ObjectList();
    }

    /**
     * Lazily created single instance. clears drops it, so the next call builds a fresh one.
     */
    public static ListScreen getInstance() {
        if (instance == null) {
            instance = new ListScreen();
        }
        return instance;
    }

    /**
     * Layout runs on every switch, so buttons and entries are rebuilt from the current mapData
     * each time.
     */
    public final void switchTo(BaseScreen screen) {
        super.switchTo(screen);
        layout();
    }

    /**
     * A 170 by 130 panel centred on screen, with the two buttons just below it. mapData must not
     * be null here.
     */
    private void layout() {
        panelWidth3 = 170;
        panelHeight10 = 130;
        panelX = GameCanvas.screenWidth / 2 - panelWidth3 / 2;
        panelY2 = GameCanvas.screenHeight / 2 - panelHeight10 / 2;
        this.leftButton3 = new UiLabel(Strings.cancelLabel, this, 0);
        this.rightButton3 = new UiLabel(Strings.confirmLabel, this, 1);
        this.leftButton3.setPosition(panelX, panelY2 + panelHeight10 + 2);
        this.rightButton3.setPosition(panelX + panelWidth3 - UiLabel.baseHeight, panelY2 + panelHeight10 + 2);
        entries = mapData.buildTooltip(null, true);
        lines = Fonts.textFont.wrap(hintText, panelWidth3 - 10);
        loadEntries();
        // an odd rating leaves one half icon after the full ones
        columns = mapData.frame;
        hasExtra = columns % 2 != 0;
        // Integer halving: a rating of 7 gives 3 full icons plus the half one.
        columns/=2;
    }

    /**
     * The first entry is a header and uses its own font and type lookup. Entries without texts are
     * left unprepared.
     */
    private void loadEntries() {
        Label entry = null;
        for (int i = 0; i < entries.size(); i++) {
            entry = (Label) entries.get(i);
            if (entry.lines != null) {
                if (i == 0) {
                    entry.setLines(Fonts.normal.wrap(entry.lines[0], panelWidth3 - 20), Mob.getTypeByIndex((int) entry.color));
                } else {
                    entry.setLines(Fonts.altNormal.wrap(entry.lines[0], panelWidth3 - 20), Mob.getAltTypeByIndex(entry.color));
                }
                entry.refresh();
            }
        }
    }

    /**
     * Content is shifted down 15 px per hint line so it sits under the hint text painted in paint.
     */
    private void drawEntries(ScaledGraphics p_g) {
        int h = 0;
        int max_h = panelHeight10 - 10;
        final int start = 0;
        Fonts font = null;
        GameCanvas.resetClip(p_g);
        pager.setViewport(entries.size() + 2, start + 16, panelX + 6, panelY2 + lines.length * 15 - 5, panelWidth3 - 6 * 2, panelHeight10 - 6 * 2, true, 1);
        pager.paintClip(p_g, panelX + 6, panelY2 + 5 + lines.length * 15 - 5, panelWidth3 - 6 * 2, max_h - lines.length * 15);

        for (int i = 0; i < entries.size(); i++) {
            // The rating icons take one row between the header entry and the rest.
            if (i == 1) {
                if (columns > 0) {
                    h += rowHeight;
                    for (int mm = 0; mm < columns; mm++) {
                        p_g.drawRegion(GameScreen.backgroundImage, 0, 0, 10, 10, 0, panelX + 15 + 11 * mm, panelY2 + h + 3 + 15 * lines.length - 5, 3);
                    }
                    if (hasExtra) {
                        p_g.drawRegion(GameScreen.backgroundImage, 0, 40, 10, 10, 0, panelX + 15 + 11 * columns, panelY2 + h + 3 + 15 * lines.length - 5, 3);
                    }
                    // A shine sweeps the row: frames drawn at cursor, cursor - 1 and cursor - 2
                    // form a short trailing streak.
                    if (blinking) {
                        if (cursor < columns) {
                            p_g.drawRegion(GameScreen.backgroundImage, 0, 10, 10, 10, 0, panelX + 15 + 11 * cursor, panelY2 + h + 3 + 15 * lines.length - 5, 3);
                        }
                        if (cursor >= 1 && cursor < columns + 1) {
                            p_g.drawRegion(GameScreen.backgroundImage, 0, 20, 10, 10, 0, panelX + 15 + 11 * (cursor - 1), panelY2 + h + 3 + 15 * lines.length - 5, 3);
                        }
                        if (cursor >= 2 && cursor < columns + 2) {
                            p_g.drawRegion(GameScreen.backgroundImage, 0, 30, 10, 10, 0, panelX + 15 + 11 * (cursor - 2), panelY2 + h + 3 + 15 * lines.length - 5, 3);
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
                font.drawString(p_g, entry.lines[j], panelX + 10, panelY2 + h + 10 + start - 5 + lines.length * 15, 0, true);
                h += rowHeight;
            }
        }
        GameCanvas.resetClip(p_g);
    }

    public final void paint(ScaledGraphics p_g) {
        // Painting the previous screen first keeps it visible behind the panel.
        if (previousScreen != null) {
            previousScreen.paint(p_g);
        }
        RandomUtil.drawFrame(p_g, panelX, panelY2, panelWidth3, panelHeight10, 60, 60, GameScreen.buttonImages[0], false);
        p_g.setColor(-9751532);
        p_g.fillRect(panelX, panelY2 - 28, panelWidth3, 28);
        for (int i = 0; i < 7; i++) {
            p_g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, panelX + panelWidth3 / 2 - 42 + i * 12, panelY2 - 14, 6);
        }
        for (int i = 0; i < 3; i++) {
            p_g.setColor(RandomUtil.colors[i]);
            p_g.drawRect(panelX + i, panelY2 - 28 + i, panelWidth3 - i * 2, 28 - i * 2);
        }
        p_g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, panelX + panelWidth3 / 2 - 44, panelY2 - 14, 6);
        int offset = 0;
        if (!GameUtil.soundOn) {
            offset = -1;
        }
        p_g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, panelX + panelWidth3 / 2 + 44, panelY2 - 14 + 1 + offset, 10);
        Fonts2.titleFont.drawString(p_g, titleText, panelX + panelWidth3 / 2, panelY2 - 20 + 1, 2, false);
        p_g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, panelX + panelWidth3 + 1, panelY2 + 1, 40);
        p_g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, panelX, panelY2 + 1, 36);
        p_g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, panelX, panelY2 - 28, 20);
        p_g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, panelX + panelWidth3 + 1, panelY2 - 28, 24);
        drawEntries(p_g);
        GameCanvas.resetClip(p_g);
        if (this.leftButton3 != null) {
            this.leftButton3.paint(p_g);
        }
        if (this.rightButton3 != null) {
            this.rightButton3.paint(p_g);
        }
        int tmp_h = 0;
        for (int i = 0; i < lines.length; i++) {
            Fonts.textFont.drawString(p_g, lines[i], panelX + 10, panelY2 + 7 + tmp_h, 0, false);
            tmp_h += rowHeight;
        }
        super.paint(p_g);
    }

    public final void update() {
        if (GameCanvas.consumeKey(12)) {
            leftButton3.activate();
        }
        if (GameCanvas.consumeKey(13)) {
            rightButton3.activate();
        }
        if (GameCanvas.isPointerHeldInRect(panelX, panelY2, panelWidth3, panelHeight10, 0)) {
            pager.getDragResult();
        }
        pager.step();
        // A sweep starts every 80 frames and advances one icon every second frame. With 3 columns
        // the cursor runs 0 to 5 and resets on reaching 6, letting the streak leave the row.
        if (GameCanvas.frameCounter % 80 == 0) {
            blinking = true;
        }
        if (blinking && GameCanvas.frameCounter % 2 == 0) {
            cursor++;
            if (cursor > columns + 2) {
                cursor = 0;
                blinking = false;
            }
        }
        // The screen underneath keeps updating while this panel is shown.
        if (previousScreen != null) {
            previousScreen.update();
        }
        if (GameCanvas.hasPointer) {
            if (this.leftButton3 != null && prepareButton(this.leftButton3)) {
                // Clearing the release flag consumes the tap so nothing else handles it.
                GameCanvas.pointerReleased[0] = false;
                if (leftButton3 != null) {
                    leftButton3.activate();
                }
            }
            if (this.rightButton3 != null && prepareButton(this.rightButton3)) {
                GameCanvas.pointerReleased[0] = false;
                if (rightButton3 != null) {
                    rightButton3.activate();
                }
            }
        }
        super.update();
    }

    public final void onCommand(int id, Object data) {
        switch (id) {
            // Both choices return to the previous screen and drop the entries. Confirm first sends
            // selectedIndex to the server.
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

    public final void onEvent(ScaledGraphics g, int code, int x, int y, Object data) {
    }

    /**
     * Releases all statics. cinitclone restores the empty defaults.
     */
    public static void clears() {
        instance = null;
        mapData = null;
        titleText = null;
        hintText = null;
        entries = null;
        selectedIndex = 0;
    }
}
