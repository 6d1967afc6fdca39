/*
 * Shows a modal panel over its parent screen. The panel has a left column of wrapped info entries,
 * a right list of character cards in four columns, and a strip of tab buttons under the cards.
 * Other code fills the shared static lists entries, cards, options and tabLabels before the screen
 * is shown. switchTo runs onShow, which derives every rectangle from the screen size and counts
 * wrapped lines so the entry scroller knows its length. Each frame, update handles the close key,
 * scrolling and taps, and draw repaints the parent and then this panel. Button activations arrive
 * in onMessage as 0 (close), 1 (card option) and 2 (tab); the last two send an index through
 * PacketSender.
 */
package unnamed;

public final class CardScreen extends UiScreen implements EventListener {

    /**
     * Top-left corner of the panel body; the title bar is drawn in the 28 pixels above originY.
     */
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Width of each of the slotCount slots across the panel; slotX holds their left edges.
     */
    public int slotWidth2;
    public int slotCount;
    /**
     * Index in cards of the highlighted row; option buttons send it with code 15.
     */
    public int selectedIndex10;
    /**
     * Rows the entry scroller needs beyond its base: extraLines plus one for each wrapped line
     * after the first of every label and detail.
     */
    public int lineCount;
    /**
     * Width of each of the four card columns to the right of the entry column.
     */
    public int columnWidth;
    /**
     * Index of the last tab button under the pointer; tab buttons send it with code 14.
     */
    public int lastFocus;
    public String title;
    /**
     * Holds InfoEntry objects for the left column, while cards holds CharacterEntry objects for
     * the card list.
     */
    public static ObjectList entries;
    public static ObjectList cards;
    public ObjectList widgets = new ObjectList();
    /**
     * Labels of the menu opened by a second tap on a card; the close case in onMessage sets it to
     * null.
     */
    public static String[] options;
    public static String[] tabLabels;
    public MenuItem2 closeButton;
    public ScrollList widgetScroll;
    /**
     * Added to lineCount on every onShow, on top of the counted wrap lines.
     */
    public static int extraLines;
    public int focusIndex;
    public ScrollList entryScroll;
    public ScrollList cardScroll;
    public int[] slotX;
    /**
     * Single shared screen returned by getInstance; clears() drops it so the next call builds a
     * new one.
     */
    public static CardScreen instance;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Creates the empty shared lists when the class loads; clears() later sets them to null.
     */
    public static void cinitclone() {
        entries = new ObjectList();
        cards = new ObjectList();
    }

    public CardScreen() {
        this.widgetScroll = new ScrollList();
        this.entryScroll = new ScrollList();
        this.cardScroll = new ScrollList();
    }

    public static CardScreen getInstance() {
        if (instance == null) {
            instance = new CardScreen();
        }
        return instance;
    }

    /**
     * Running onShow here rebuilds the layout and tab buttons every time the screen is entered.
     */
    public final void switchTo(UiScreen next) {
        super.switchTo(next);
        onShow();
    }

    /**
     * For a 240x320 screen the panel is 200x250 at (20, 35), the slots are 65 wide starting at x
     * 22, 87 and 152, and the close button sits at (198, 9).
     */
    public final void onShow() {
        int pointerOffset;
        // Tab buttons are rebuilt below, so the old ones are dropped first to avoid duplicates.
        this.widgets.clear();
        this.lineCount = 0;
        this.width = MainCanvas.screenWidth - 40;
        if (this.width > MainCanvas.screenWidth) {
            this.width = MainCanvas.screenWidth - 20;
        }
        this.height = MainCanvas.screenHeight - 70;
        if (this.height > MainCanvas.screenHeight) {
            this.height = (MainCanvas.screenHeight / 2) + (MainCanvas.screenHeight / 6);
        }
        this.originX = (MainCanvas.screenWidth / 2) - (this.width / 2);
        this.originY = (MainCanvas.screenHeight / 2) - (this.height / 2);
        this.title = Strings.defaultTitle;
        // Message id 0 sends this button's activation to the close case in onMessage.
        this.closeButton = new MenuItem2("", this, 0);
        this.closeButton.setStyle(4);
        this.closeButton.setPosition(this.originX + this.width + (-22), this.originY - 26);
        this.slotCount = 3;
        this.slotWidth2 = (this.width - 4) / this.slotCount;
        this.selectedIndex10 = 0;
        this.slotX = new int[this.slotCount];
        for (int i = 0; i < this.slotCount; i++) {
            this.slotX[i] = (this.originX + (this.slotWidth2 * i)) + 2;
        }
        this.lineCount += extraLines;
        // Without pointer events the text columns are 20 pixels wider.
        if (!MainCanvas.hasPointerEvents) {
            pointerOffset = 20;
        } else {
            pointerOffset = 0;
        }
        for (int i2 = 0; i2 < entries.size(); i2++) {
            InfoEntry infoEntry;
            String[] lines;
            if (!((infoEntry = (InfoEntry) entries.get(i2)) == null)) {
                for (int i3 = 0; i3 < infoEntry.details.length; i3++) {
                    // These wrap widths match the ones in drawEntries, so the counted rows match
                    // the lines drawn; a detail that wraps to 3 lines adds 2.
                    if (!((lines = Assets.bodyFont.wrap(infoEntry.details[i3], ((this.width / 3) + pointerOffset) + (-20))) == null || lines.length <= 1)) {
                        this.lineCount += lines.length - 1;
                    }
                }
                if (!((lines = Assets.bodyFont.wrap(infoEntry.label, ((this.width / 3) + pointerOffset) + (-35))) == null || lines.length <= 1)) {
                    this.lineCount += lines.length - 1;
                }
            }
        }
        // With a 200 pixel panel this is (200 - 66) / 4 = 33 pixels per column.
        this.columnWidth = (this.width - (this.width / 3)) / 4;
        int y = 0;
        int mH = this.height - 10;
        int y2 = (mH - 20) - 25;
        for (int i4 = 0; i4 < tabLabels.length; i4++) {
            MenuItem2 menuItem = new MenuItem2(tabLabels[i4], this, 2);
            // Buttons start at the entry column's right edge, 85 pixels apart; (mH - y2) / 2 is
            // always 45 / 2 = 22, so y is height - 11.
            menuItem.setPosition2((this.originX + (this.width / 3)) + (i4 * 85), (this.height - ((mH - y2) / 2)) + 11);
            this.widgets.add(menuItem);
        }
    }

    public final void draw(ScaledGraphics g) {
        int i;
        // The parent is painted first so this panel appears over the screen it was opened from.
        if (this.parent != null) {
            this.parent.draw(g);
        }
        Rand.drawBackground(g, this.originX, this.originY, this.width, this.height, 60, 60, GameScreen.backgroundFrames[0], false);
        g.setColor(-9751532);
        g.fillRect(this.originX, this.originY - 28, this.width, 28);
        // Three outlines, each inset one more pixel, frame the 28 pixel title bar.
        for (i = 0; i < 3; i++) {
            g.setColor(Rand.colors[i]);
            g.drawRect(this.originX + i, (this.originY - 28) + i, this.width - (i * 2), 28 - (i * 2));
        }
        drawEntries(g);
        // Seven 12 pixel pieces span the title banner from 42 pixels left of centre, and end caps
        // are drawn at both sides.
        for (i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, ((this.originX + (this.width / 2)) - 42) + (i * 12), this.originY - 14, 6);
        }
        g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, (this.originX + (this.width / 2)) - 44, this.originY - 14, 6);
        int y = (this.originY - 14) + (!GameUtil.soundOn ? -1 : 0);
        g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, this.originX + (this.width / 2) + 44, y + 1, 10);
        AltFontSet.body.drawText(g, this.title, this.originX + (this.width / 2), (this.originY - 20) + 1, 2, false);
        g.setColor(-9751532);
        g.fillRect(this.originX + 2, this.originY + 1, this.width + (-4), 21);
        g.setColor(-4034289);
        g.drawRect(this.originX + 2, this.originY + 1, this.width + (-3), 21);
        // Headers use the same column centres as the card text in drawEntries.
        for (i = 0; i < Strings.tabNames.length; i++) {
            Assets.labelFont.drawText(g, Strings.tabNames[i], (((((this.originX + (this.width / 3)) + (i * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (this.originY + 1) + 6, 2, false);
        }
        Assets.labelFont.drawText(g, Strings.headerNames[0], ((this.originX + 2) + (this.slotWidth2 / 2)) - 5, (this.originY + 1) + 6, 2, false);
        // Divider between the entry column and the card list; the card scroller and tab strip
        // share this x.
        g.fillRect(((this.originX + 1) + (this.width / 3)) - 10, this.originY + 1, 1, this.height + (-1));
        // The close button is shown only on pointer devices, and is hidden while actors are
        // paused.
        if (MainCanvas.hasPointerEvents && !MainCanvas.actors.paused) {
            this.closeButton.paint(g);
        }
        if (GameScreen.player.iconIndex != -1) {
            ImageSlot slot;
            // The key is the player's posX plus Rand.speciesId, cast to short; the icon is drawn
            // only if the registry holds an image for it.
            if (!((slot = IconRegistry.find((short) (GameScreen.player.posX + Rand.speciesId))) == null || slot.image == null)) {
                Unit.renderer.drawFrame((((this.originX + 2) + (this.slotWidth2 / 2)) - 5) + 1, ((this.originY - 20) + 1) + 30 + 2 + 22, 15, 16, g, 1);
                g.drawImage(slot.image, (((this.originX + 2) + (this.slotWidth2 / 2)) - 5) + 1, ((this.originY - 20) + 1) + 30 + 2 + 22, 3);
            }
        }
    }

    private void drawEntries(ScaledGraphics g) {
        InfoEntry entry;
        MainCanvas.resetViewport(g);
        int mW = this.width;
        int mH = this.height - 10;
        MainCanvas.resetViewport(g);
        // The scroller gets lineCount + 1 rows of 16 pixels in an area that starts 45 pixels below
        // originY and is 45 pixels shorter than mH.
        this.entryScroll.layout(this.lineCount + 1, 16, this.originX + 6, this.originY + 5 + 20 + 20, this.width + (-12), (mH + (-20)) + (-25), true, 1);
        this.entryScroll.draw(g, this.originX + 6, this.originY + 5 + 20 + 20, this.width + (-12), (mH - 20) - 25);
        // Text starts at originY + 10 and is drawn 35 lower, so the first line lands at the top of
        // the scroll area; each wrapped line moves down 15.
        int height2 = this.originY + 10;
        int pointerOffset = 0;
        if (!MainCanvas.hasPointerEvents) {
            pointerOffset = 20;
        }
        String[] wrapTitle;
        int i;
        for (int i2 = 0; i2 < entries.size(); i2++) {
            if (!((entry = (InfoEntry) entries.get(i2)) == null)) {
                wrapTitle = Assets.bodyFont.wrap(entry.label, ((mW / 3) + pointerOffset) + (-35));
                for (i = 0; i < wrapTitle.length; i++) {
                    Assets.titleFont.drawText(g, wrapTitle[i], (this.originX + 10) - 3, (height2 + 10) + 25, 0, true);
                    height2 += 15;
                }
                for (i = 0; i < entry.details.length; i++) {
                    String[] wrapData = Assets.bodyFont.wrap(entry.details[i], ((mW / 3) + pointerOffset) + (-20));
                    for (int j = 0; j < wrapData.length; j++) {
                        Assets.bodyFont.drawText(g, wrapData[j], (this.originX + 12) - 3, (height2 + 10) + 25, 0, true);
                        height2 += 15;
                    }
                }
            }
        }
        MainCanvas.resetViewport(g);
        int y = this.originY + 10;
        // The card list spans from the divider to the right edge, starts 40 pixels below originY
        // and is height - 110 tall, with one 35 pixel row per card.
        this.cardScroll.layout(cards.size(), 35, ((this.originX + 1) + (this.width / 3)) - 10, (this.originY + 20) + 20, this.width - ((1 + (this.width / 3)) - 10), (this.height - 70) - 40, true, 1);
        this.cardScroll.draw(g, ((this.originX + 1) + (this.width / 3)) - 10, (this.originY + 20) + 20, this.width - ((1 + (this.width / 3)) - 10), (this.height - 70) - 40);
        int spareX = 0;
        for (int i3 = 0; i3 < cards.size(); i3++) {
            CharacterEntry employee;
            if (!((employee = (CharacterEntry) cards.get(i3)) == null)) {
                if (this.selectedIndex10 == i3) {
                    Rand.drawCursor(g, ((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + (i3 * 35) + 1, (this.width - ((1 + (this.width / 3)) - 10)) - 3);
                }
                // Column 0 shows the name and level, column 1 the job, column 2 the gold and
                // column 3 a status icon.
                employee.drawAt(g, (this.originX + 1) + (this.width / 3) + 3, (y + 10) + 25 + 55 + 1);
                Assets.bodyFont.drawText(g, employee.name, (((((this.originX + (this.width / 3)) + (0 * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (y + 10) + 25, 2, true);
                Assets.bodyFont.drawText(g, new StringBuffer("Lv: ").append(employee.level).toString(), (((((this.originX + (this.width / 3)) + (0 * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (y + 10) + 25 + 16, 2, true);
                Assets.bodyFont.drawText(g, employee.job, (((((this.originX + (this.width / 3)) + (1 * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (y + 10) + 25 + 8, 2, true);
                Assets.bodyFont.drawText(g, new StringBuffer(String.valueOf(employee.gold)).toString(), (((((this.originX + (this.width / 3)) + (2 * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (y + 10) + 25 + 8, 2, true);
                // The icon's source row is 0 when status is nonzero and 22 when it is zero.
                g.drawRegion(GameScreen.bannerImage, 0, 11 * (employee.status != 0 ? 0 : 2), 11, 11, 0, (((((this.originX + (this.width / 3)) + (3 * this.columnWidth)) + 2) + (this.columnWidth / 2)) - 5) + 10, (y + 10) + 25 + 4 + 8, 3);
                y += 35;
            }
            g.setColor(Rand.colors[1]);
            // Separators go between rows, so none is drawn under the last card.
            if (i3 < cards.size() + (-1)) {
                g.fillRect(((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + (i3 * 35) + 35, this.width - ((1 + (this.width / 3)) - 10), 1);
            }
        }
        MainCanvas.resetViewport(g);
        g.setColor(-4034289);
        // Closing line at the bottom of the card list, which is also the top edge of the tab
        // strip.
        g.fillRect(((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + ((this.height - 70) - 40), this.width - ((1 + (this.width / 3)) - 10), 1);
        drawWidgets(g);
    }

    private void drawWidgets(ScaledGraphics g) {
        g.fillRect(0, 0, 0, 0);
        MainCanvas.resetViewport(g);
        int mH = this.height - 10;
        // The tab strip sits just under the card list with 90 pixels per item; its height, (height
        // + 22) - (mH - 45), always comes to 77.
        this.widgetScroll.layout(this.widgets.size(), 90, ((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + ((this.height - 70) - 40), this.width - ((1 + (this.width / 3)) - 10), (this.height + 22) - ((mH - 20) - 25), false, 1);
        this.widgetScroll.draw(g, ((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + ((this.height - 70) - 40), (this.width - ((1 + (this.width / 3)) - 10)) + (-4), (this.height + 22) - ((mH - 20) - 25));
        MenuItem2 menuItem;
        for (int i = 0; i < this.widgets.size(); i++) {
            if (!((menuItem = (MenuItem2) this.widgets.get(i)) == null)) {
                menuItem.paintFramed(g, true);
            }
        }
        MainCanvas.resetViewport(g);
    }

    public final void update() {
        // While the effect layer blocks or an overlay is shown, nothing here runs, not even the
        // parent's update.
        if (!MainCanvas.effectLayer.blocked) {
            if (MainCanvas.overlay != null) {
                return;
            }
            if (!(MainCanvas.actors.paused || MainCanvas.particles.open || MainCanvas.overlay != null)) {
                // Key code 13 acts the same as tapping the close button.
                if (MainCanvas.consumeKey(13)) {
                    this.closeButton.activate();
                }
                if (MainCanvas.hasPointerEvents && this.closeButton != null && !MainCanvas.actors.paused && isCloseHit(this.closeButton)) {
                    // Clearing the release flag consumes this tap so it is not handled again.
                    MainCanvas.pointerReleased[0] = false;
                    if (this.closeButton != null) {
                        this.closeButton.activate();
                    }
                }
                this.entryScroll.tick();
                // The entry list scrolls only while the pointer is over the left column, at any
                // height.
                if (MainCanvas.isPointerInRect(this.originX, 0, (this.width / 3) - 10, MainCanvas.screenHeight, 0)) {
                    this.entryScroll.applyScroll();
                }
                this.cardScroll.tick();
                this.cardScroll.applyScroll();
                if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(((this.originX + 1) + (this.width / 3)) - 10, this.originY + 1, this.width - ((1 + (this.width / 3)) - 10), this.height + (-70), 0)) {
                    // The first tap on a row only selects it; a tap on the row that is already
                    // selected opens the options menu.
                    if (this.selectedIndex10 != this.cardScroll.selected) {
                        this.selectedIndex10 = this.cardScroll.selected;
                    } else if (this.selectedIndex10 >= 0 && this.selectedIndex10 < cards.size()) {
                        // A second tap on the selected card opens its option menu
                        ObjectList menu = new ObjectList();
                        for (int i = 0; i < options.length; i++) {
                            menu.add(new MenuItem2(options[i], this, 1));
                        }
                        MainCanvas.particles.setMenu(menu);
                        // Clearing the tap keeps it from being handled again this frame.
                        MainCanvas.pointerActive[0] = false;
                    }
                }
                // Tab buttons take input only while no option menu is open.
                if (!MainCanvas.particles.open) {
                    Object obj = null;
                    this.widgetScroll.tick();
                    this.widgetScroll.applyScroll();
                    int mH = this.height - 10;
                    if (MainCanvas.isPointerInRect(((this.originX + 1) + (this.width / 3)) - 10, ((this.originY + 20) + 20) + ((this.height - 70) - 40), this.width - ((1 + (this.width / 3)) - 10), (this.height + 22) - ((mH - 20) - 25), 0) && this.widgetScroll.selected >= 0 && this.widgetScroll.selected < this.widgets.size()) {
                        // lastFocus keeps the index that the tab message sends.
                        if (this.focusIndex != this.widgetScroll.selected) {
                            this.focusIndex = this.widgetScroll.selected;
                            this.lastFocus = this.focusIndex;
                        }
                        MenuItem2 menuItem = (MenuItem2) this.widgets.get(this.focusIndex);
                        if (menuItem != null && !menuItem.selected) {
                            menuItem.selected = true;
                        }
                        if (MainCanvas.pointerActive[0]) {
                            // A tap activates the focused button, which reaches onMessage with
                            // code 2.
                            menuItem.activate();
                        }
                    }
                }
                // The parent screen keeps updating underneath this panel.
                if (this.parent != null) {
                    this.parent.update();
                }
            }
        }
    }

    /**
     * what is the id given to each button: 0 for close, 1 for option menu items, 2 for tab
     * buttons.
     */
    public final void onMessage(int what, Object obj) {
        MenuItem2 menuItem;
        int i;
        switch (what) {
            case 0:
                // Closing returns to the parent and empties the shared data, so entries, cards and
                // options must be filled again before the screen is reopened.
                this.parent.activate();
                this.widgets.clear();
                cards.clear();
                options = null;
                entries.clear();
                return;
            case 1:
                // The card index is cast to byte, so indexes above 127 wrap to negative values.
                PacketSender.getInstance().sendByteInt((byte) this.selectedIndex10, 15);
                return;
            case 2:
                PacketSender.getInstance().sendByteInt((byte) this.lastFocus, 14);
                // After the message is sent, every tab loses its highlight.
                for (i = 0; i < this.widgets.size(); i++) {
                    if ((menuItem = (MenuItem2) this.widgets.get(i)) != null) {
                        menuItem.selected = false;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Left empty; this screen does all its drawing in draw.
     */
    public final void onRender(ScaledGraphics g, int opcode, int positionId, int actionCode, Object obj) {
    }

    /**
     * Resets all shared static state, including the singleton, so the next getInstance builds a
     * fresh screen.
     */
    public static void clears() {
        instance = null;
        entries = null;
        cards = null;
        options = null;
        tabLabels = null;
        extraLines = 0;
    }
}
