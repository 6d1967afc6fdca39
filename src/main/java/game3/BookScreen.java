/*
 * Shows a paged list of items from the static pages list as an overlay on the previous screen. The
 * hero actor wears the current page's slots, and the page's tooltip lines appear as scrollable
 * text. switchTo resets to page 0, fills titles from item names and loads the first page. Keys and
 * the two on-screen arrows step pageIndex with wraparound and reload the actor slots and entries.
 * Each update lays out the content from the hero's size and fires any pressed button; draw paints
 * the panel, hero, arrows, title and then the entries, and the centre button sends the current
 * page's level through PacketSender.
 */
package game3;

public final class BookScreen extends BaseScreen implements GameListener {
    /**
     * Set by handleCloseButton while the pointer rests on the close button; draw uses it to pick
     * the highlighted half of the button sprite.
     */
    public boolean overButton;
    public int panelTop;
    /**
     * Panel height: screen height minus one button sprite height, capped at 240 minus that height.
     */
    public int panelHeight8;
    public int panelX;
    public int panelWidth;
    /**
     * Actor drawn in the panel; set to GameScreen.hero in the constructor, and each page change
     * gives it the page item's slots.
     */
    public Actor display;
    public MenuItem leftButton2;
    public MenuItem rightButton2;
    public MenuItem centerButton2;
    public static BookScreen instance;
    /**
     * Page titles, one per entry in pages, rebuilt by switchTo; a null page leaves a null title.
     */
    public static String[] titles;
    /**
     * Items shown as pages, indexed by pageIndex; created empty by cinitclone and null after
     * clears.
     */
    public static ObjectList pages;
    /**
     * Total wrapped lines in entries, summed by loadEntries; a null entry counts as one line.
     */
    public byte lineCount = 0;
    public int contentX;
    public int contentY;
    /**
     * Current page, kept in 0..pages.size()-1 by the wraparound in handleKeys.
     */
    public byte pageIndex;
    public ScrollList textScroller = new ScrollList();
    /**
     * Tooltip lines of the current page, replaced by loadEntries and drawn by drawPages.
     */
    public ObjectList entries = new ObjectList();

    /**
     * Button callbacks: ids 1 and 2 come from the right and left buttons and do nothing; id 3,
     * from the centre button or key 5, sends the current page item's level.
     */
    public final void onMessage(int id, Object data) {
        new StringBuffer("ID Action: ").append(id).toString();
        switch (id) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                GameObject page;
                if ((page = (Item) pages.get(this.pageIndex)) != null) {
                    PacketSender.getInstance().sendIntType124(page.level);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void onDrawEvent(ScaledGraphics g, int x, int y, int playerId, Object info) {
    }

    /**
     * Frames left of the nudge shown on each arrow after a page turn; set to 5, counted down once
     * per update, and draw shifts that arrow outward by this many pixels.
     */
    public int leftFlashTimer;
    public int rightFlashTimer;
    public int arrowLeftX;
    public int arrowRightX;
    public int arrowLeftY;
    public int arrowRightY;
    /**
     * Vertical step in pixels between wrapped text lines in drawPages.
     */
    public int lineHeight;


    /**
     * Titles must be built before draw indexes titles[pageIndex], and display must hold slots
     * before draw calls drawAt. Setting frameCounter to 0 restarts the actor's animation each time
     * the screen is entered.
     */
    public final void switchTo(BaseScreen parent) {
        super.switchTo(parent);
        this.pageIndex = 0;
        titles = new String[pages.size()];
        for (int i = 0; i < titles.length; i++) {
            Item item;
            if ((item = (Item) pages.get(i)) != null) {
                titles[i] = item.name;
            }
        }
        Item item;
        if (!((item = (Item) pages.get(0)) == null)) {
            this.display.setSlots(item.slots);
            loadEntries(item.buildTooltip((Actor) null, true), null, true, false);
        }
        this.display.frameCounter = 0;
    }

    /**
     * Lazily creates the single shared screen; after clears a new one is built on the next call.
     */
    public static BookScreen getInstance() {
        if (instance == null) {
            return instance = new BookScreen();
        }
        return instance;
    }

    /**
     * Layout example: a 40-pixel-high button sprite gives halfHeight 20; on a 320-pixel screen
     * panelHeight8 is 280, capped to 240-40=200, so panelTop is centerY-100. A 400-pixel-wide
     * screen gives 360, capped to 280, so panelX is centerX-140. The left and right buttons sit on
     * the panel's bottom edge at its corners, and the centre button sits 2 pixels lower, centred.
     */
    public BookScreen() {
        int buttonWidth = ScaledGraphics.scaledWidth(GameScreen.spriteSetS[0]);
        int halfHeight = ScaledGraphics.scaledHeight(GameScreen.spriteSetS[0]) / 2;
        this.panelHeight8 = MainCanvas.screenHeight - halfHeight * 2;
        if (this.panelHeight8 > 240 - halfHeight * 2) {
            this.panelHeight8 = 240 - halfHeight * 2;
        }
        this.panelTop = MainCanvas.centerY - this.panelHeight8 / 2;
        this.panelWidth = MainCanvas.screenWidth - 40;
        if (this.panelWidth > 280) {
            this.panelWidth = 280;
        }
        this.panelX = MainCanvas.centerX - this.panelWidth / 2;
        this.leftButton2 = new MenuItem(Strings.leftButtonText, this, 2);
        this.leftButton2.posX = MainCanvas.centerX - this.panelWidth / 2;
        this.leftButton2.posY = this.panelTop + this.panelHeight8;
        this.rightButton2 = new MenuItem(Strings.rightButtonText, this, 1);
        this.rightButton2.posX = MainCanvas.centerX + this.panelWidth / 2 - buttonWidth;
        this.rightButton2.posY = this.panelTop + this.panelHeight8;
        this.centerButton2 = new MenuItem(Strings.centerButtonText, this, 3);
        this.centerButton2.posX = MainCanvas.centerX - buttonWidth / 2;
        this.centerButton2.posY = this.panelTop + this.panelHeight8 + 2;
        this.display = GameScreen.hero;
        this.lineHeight = 12;
    }

    /**
     * Per frame: scroll the text, let the screen underneath keep running, check the close button,
     * count down the arrow nudges, then recompute layout from the hero and fire buttons.
     */
    public final void update() {
        this.textScroller.update();
        this.textScroller.handleInput();
        if (this.previousScreen != null) {
            this.previousScreen.update();
        }
        handleCloseButton();
        if (this.leftFlashTimer > 0) {
            this.leftFlashTimer--;
        }
        if (this.rightFlashTimer > 0) {
            this.rightFlashTimer--;
        }
        // contentY centres the hero vertically but never lets its top go above 10 pixels: centerY
        // 30 with a half-height of 30 gives 0, clamped to 40. The arrows sit 30 pixels outside the
        // hero's half-width on each side and 11 pixels below contentY.
        if (GameScreen.hero != null) {
            this.contentX = MainCanvas.centerX;
            this.contentY = MainCanvas.centerY - GameScreen.hero.getHalfHeight();
            if (this.contentY < 10 + GameScreen.hero.getHalfHeight()) {
                this.contentY = 10 + GameScreen.hero.getHalfHeight();
            }
            this.arrowLeftX = MainCanvas.centerX - GameScreen.hero.getHalfWidth() - 30;
            this.arrowRightX = MainCanvas.centerX + GameScreen.hero.getHalfWidth() + 30;
            this.arrowLeftY = this.contentY + 11;
            this.arrowRightY = this.contentY + 11;
        }
        // Only the first active button fires in a frame; clearing pointerReleased first stops the
        // same release from being seen again by other pointer checks.
        MenuItem[] buttons = {this.leftButton2, this.rightButton2, this.centerButton2};
        for (int i = 0; i < buttons.length; i++) {
            MenuItem button;
            if ((button = buttons[i]) != null && isButtonActive(button)) {
                MainCanvas.pointerReleased[0] = false;
                button.activate();
                break;
            }
        }
        super.update();
    }

    /**
     * Ignored while an overlay is open. Key 5 presses the centre button, key 13 closes, key 6
     * moves forward and key 4 moves back.
     */
    public final void handleKeys() {
        if (MainCanvas.overlay != null) {
            return;
        }
        if (MainCanvas.consumeKey(5)) {
            this.centerButton2.activate();
        }
        if (MainCanvas.consumeKey(13)) {
            close();
        }
        if (MainCanvas.consumeKey(6)) {
            this.rightFlashTimer = 5;
            // Wraps past the last page: with 3 pages, index 2 plus 1 is 3, which exceeds 2 and
            // resets to 0.
            this.pageIndex += (byte) 1;
            if (this.pageIndex > pages.size() - 1) {
                this.pageIndex = 0;
            }
            Item item;
            // When the item has no slots, only the title changes; the actor and text of the
            // previous page stay shown.
            if ((item = (Item) pages.get(this.pageIndex)) != null && item.slots != null) {
                this.display.setSlots(item.slots);
                loadEntries(item.buildTooltip((Actor) null, true), null, true, false);
            }
        }
        if (MainCanvas.consumeKey(4)) {
            this.leftFlashTimer = 5;
            // Wraps before the first page: index 0 minus 1 is -1, which becomes pages.size()-1.
            this.pageIndex += (byte) -1;
            if (this.pageIndex < 0) {
                this.pageIndex = (byte) (pages.size() - 1);
            }
            Item item;
            if ((item = (Item) pages.get(this.pageIndex)) != null && item.slots != null) {
                this.display.setSlots(item.slots);
                loadEntries(item.buildTooltip((Actor) null, true), null, true, false);
            }
        }
        // Taps count only for a stationary pointer and need both the release and held flags;
        // clearing pointerHeld makes one tap turn one page. Each hit box is 50 by 50, starting 20
        // pixels left of and above its arrow point.
        if (MainCanvas.isPointerStationary()) {
            if (MainCanvas.isPointerInRect(this.arrowLeftX - 20, this.arrowLeftY - 20, 50, 50, 0)) {
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0]) {
                    this.leftFlashTimer = 5;
                    MainCanvas.pointerHeld[0] = false;
                    this.pageIndex += (byte) -1;
                    if (this.pageIndex < 0) {
                        this.pageIndex = (byte) (pages.size() - 1);
                    }
                    Item item;
                    if ((item = (Item) pages.get(this.pageIndex)) != null && item.slots != null) {
                        this.display.setSlots(item.slots);
                        loadEntries(item.buildTooltip((Actor) null, true), null, true, false);
                        return;
                    }
                    return;
                }
                // Once the pointer is inside the left arrow's box, the right arrow is not checked
                // this frame.
                return;
            }
            if (MainCanvas.isPointerInRect(this.arrowRightX - 20, this.arrowRightY - 20, 50, 50, 0) && MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0]) {
                this.rightFlashTimer = 5;
                MainCanvas.pointerHeld[0] = false;
                this.pageIndex += (byte) 1;
                if (this.pageIndex > pages.size() - 1) {
                    this.pageIndex = 0;
                }
                Item item2;
                if ((item2 = (Item) pages.get(this.pageIndex)) != null && item2.slots != null) {
                    this.display.setSlots(item2.slots);
                    loadEntries(item2.buildTooltip((Actor) null, true), null, true, false);
                }
            }
        }
    }

    /**
     * Only for pointer devices. The hit box is a square as wide as the close sprite, placed 21
     * pixels above and left of the panel's top-right corner, where draw paints the button.
     */
    private void handleCloseButton() {
        if (!MainCanvas.hasPointer) {
            return;
        }
        this.overButton = false;
        ScaledGraphics.scaledHeight(GameScreen.spriteSetS[4]);
        int buttonSize = ScaledGraphics.scaledWidth(GameScreen.spriteSetS[4]);
        if (MainCanvas.isPointerInRect(this.panelX + this.panelWidth - 21, this.panelTop - 21, buttonSize, buttonSize, 0) && MainCanvas.isPointerStationary()) {
            this.overButton = true;
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0]) {
                close();
                MainCanvas.pointerHeld[0] = false;
            }
        }
    }

    /**
     * Hands control back to the screen this one was opened over; previousScreen must be non-null.
     */
    private void close() {
        this.previousScreen.activate();
    }

    /**
     * Paint order: the screen underneath, a full-screen pattern over it, the XP and gold header,
     * then the panel and its contents, the text, the centre button and finally the base class's
     * drawing on top.
     */
    public final void draw(ScaledGraphics g) {
        if (this.previousScreen != null) {
            this.previousScreen.draw(g);
        }
        MainCanvas.resetViewport(g);
        g.fillPattern(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        drawHeader(g);
        if (GameScreen.hero != null) {
            // Four nested rectangles, each inset one more pixel, draw the panel's layered border;
            // the fill starts 2 pixels left of panelX.
            g.setColor(-13232632);
            g.fillRect(this.panelX - 2, this.panelTop, this.panelWidth, this.panelHeight8);
            g.setColor(-1596632);
            g.fillRect(this.panelX + 1 - 2, this.panelTop + 1, this.panelWidth - 2, this.panelHeight8 - 2);
            g.setColor(-13232632);
            g.fillRect(this.panelX + 2 - 2, this.panelTop + 2, this.panelWidth - 4, this.panelHeight8 - 4);
            g.setColor(-16180203);
            g.fillRect(this.panelX + 3 - 2, this.panelTop + 3, this.panelWidth - 6, this.panelHeight8 - 6);
            // The same 9-by-9 corner piece is placed at each of the four panel corners, each time
            // with a different transform and anchor.
            g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 7, this.panelX + this.panelWidth - 2, this.panelTop + this.panelHeight8, 40);
            g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 1, this.panelX - 2, this.panelTop + this.panelHeight8, 36);
            g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 0, this.panelX - 2, this.panelTop, 20);
            g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 2, this.panelX + this.panelWidth - 2, this.panelTop, 24);
            if (MainCanvas.hasPointer) {
                MainCanvas.resetViewport(g);
                int stripHeight = ScaledGraphics.scaledHeight(GameScreen.spriteSetS[4]) / 2;
                int stripWidth = ScaledGraphics.scaledWidth(GameScreen.spriteSetS[4]);
                // The close sprite holds two states stacked vertically; overButton selects the
                // lower half.
                g.drawRegion(GameScreen.spriteSetS[4], 0, (this.overButton ? 1 : 0) * stripHeight, stripWidth, stripHeight, 0, this.panelX + this.panelWidth - 21, this.panelTop - 21, 0);
            }
            this.display.drawAt(g, this.contentX, this.contentY);
            // Each arrow is pushed outward by its flash timer, so a page turn nudges that arrow by
            // up to 5 pixels; the right arrow is the same image drawn with a transform.
            g.drawImage(GameScreen.spriteSetK[0], this.arrowLeftX - this.leftFlashTimer, this.arrowLeftY, 6);
            g.drawRegion(GameScreen.spriteSetK[0], 0, 0, ScaledGraphics.scaledWidth(GameScreen.spriteSetK[0]), ScaledGraphics.scaledHeight(GameScreen.spriteSetK[0]), 2, this.arrowRightX + this.rightFlashTimer, this.arrowRightY, 10);
            g.setColor(-4760043);
            // One-pixel separator under the title, which is centred 10 pixels below contentY.
            g.fillRect(this.panelX, this.contentY + 25, this.panelWidth - 4, 1);
            Fonts.titleFont.drawString(g, titles[this.pageIndex], MainCanvas.centerX, (this.contentY + 10) - Fonts.titleFont.height / 2, 2, false);
        }
        g.fillRect(0, 0, 0, 0);
        MainCanvas.resetViewport(g);
        drawPages(g);
        MainCanvas.resetViewport(g);
        if (this.centerButton2 != null) {
            this.centerButton2.paint(g);
        }
        super.draw(g);
    }

    /**
     * The scroller gets entries.size()+2 rows of 16 pixels in the area below contentY+30. Entries
     * then stack: each wrapped line moves lineY down by lineHeight, so with lineHeight 12 an entry
     * of 2 lines followed by one of 3 puts lines at 0, 12, 24, 36 and 48 below contentY+40.
     */
    private void drawPages(ScaledGraphics g) {
        int lineY = 0;
        this.textScroller.setup(this.entries.size() + 2, 16, this.panelX + 6, this.contentY + 30, this.panelWidth - 12, this.panelHeight8 - 60, true, 1);
        this.textScroller.draw(g, this.panelX + 6, this.contentY + 30, this.panelWidth, this.panelHeight8 - 65);
        for (int i = 0; i < this.entries.size(); i++) {
            InfoLine line;
            if ((line = (InfoLine) this.entries.get(i)) != null && line.lines != null) {
                Fonts font;
                // An entry is drawn only when its last line and its font are set.
                if ((line != null && line.lines != null && line.lines[line.lines.length - 1] != null && (font = line.font) != null && line.lines[line.lines.length - 1] != null)) {
                    // Icon 3 switches the font instead of drawing an icon
                    if (line.icon > -1 && line.icon == 3) {
                        font = Fonts.accentFont;
                    }
                    // Measured from the last wrapped line so that a trailing icon can be placed
                    // just after it.
                    int width = font.stringWidth(line.lines[line.lines.length - 1]);
                    for (int j = 0; j < line.lines.length; j++) {
                        font.drawString(g, line.lines[j], this.panelX + 10, this.contentY + 30 + 10 + lineY, 0, true);
                        lineY += this.lineHeight;
                    }
                    if (line.icon > -1 && line.icon != 3) {
                        // The icon sits one pixel after the last line's text, on that line's row
                        // shifted 2 pixels down.
                        g.drawImage(GameScreen.spriteSetH[line.icon], this.panelX + 10 + width + 1, this.contentY + 30 + 12 + lineY - this.lineHeight, 0);
                    }
                }
            }
        }
    }

    /**
     * When arr is null, entries takes s itself, or a copy from HudPanel.copyList when copy is
     * true. Each entry's first raw line is wrapped to the panel width minus 20. With flag set,
     * entry 0 uses the sprite-sheet font and the primary stat; the rest use the body font and the
     * secondary stat. An exception is printed and ends the loop, leaving later entries unwrapped.
     */
    private void loadEntries(ObjectList s, String[] arr, boolean flag, boolean copy) {
        if (s == null && arr == null) {
            return;
        }
        this.lineCount = 0;
        if (arr == null) {
            if (copy) {
                this.entries = HudPanel.copyList(s);
            } else {
                this.entries = s;
            }
            try {
                for (int i = 0; i < this.entries.size(); i++) {
                    InfoLine line;
                    if ((line = (InfoLine) s.get(i)) != null && line.lines != null) {
                        if (line.lines[0] != null) {
                            if (flag && i == 0) {
                                line.setLines(Fonts.spriteSheet.wrap(line.lines[0], this.panelWidth - 20), Item.getStatByIndex((int) line.statId));
                            } else {
                                line.setLines(Fonts.bodyFont.wrap(line.lines[0], this.panelWidth - 20), Item.getSecondaryStatByIndex(line.statId));
                            }
                        }
                        // Adds the number of lines that setLines has just stored.
                        this.lineCount = (byte) ((short) (this.lineCount + line.lines.length));
                        line.layout();
                    } else {
                        this.lineCount += (byte) 1;
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With a pointer, XP and gold are stacked above the panel, right-aligned 42 pixels in from its
     * right edge. For example, panelTop 60 gives (60-14)/2 twice, which is 46, minus 4, so y2 is
     * 42. Without a pointer both values go to drawLabelPair at x 10, y 5.
     */
    private void drawHeader(ScaledGraphics g) {
        if (MainCanvas.hasPointer) {
            int col1_x = 0, col2_x = 0, y1 = 0;
            int y2 = ((this.panelTop + 0) - 14) / 2 + ((this.panelTop + 0) - 14) / 2 - 4;
            int x = (this.panelX + this.panelWidth) - 42;
            String xpText = MathUtil3.formatNumber(GameScreen.hero.experience);
            String goldText = MathUtil3.formatNumber((long) GameScreen.hero.gold);
            int offset = 0;
            // Text offset per device: -3 for the wide layout, -1 for low memory, and low memory
            // wins when both are set.
            if (DeviceInfo.wideLayout) {
                offset = -3;
            }
            if (DeviceInfo.lowMemory) {
                offset = -1;
            }
            g.drawRegion(GameScreen.tileImage, 0, 7, 9, 7, 0, x + 5, y2, 0);
            FontSet.numberFont.drawString(g, xpText, x, (y2 + offset) - 1, 1, false);
            g.drawRegion(GameScreen.tileImage, 0, 0, 9, 7, 0, x + 5, y2 + 11, 0);
            FontSet.numberFont.drawString(g, goldText, x, (y2 + 10) + offset, 1, false);
        } else {
            int col1_x = 0, col2_x = 0, y1 = 0, y2 = 0;
            String xpText = MathUtil3.formatNumber(GameScreen.hero.experience);
            String goldText = MathUtil3.formatNumber((long) GameScreen.hero.gold);
            int wXp = FontSet.numberFont.stringWidth(xpText);
            int wGold = FontSet.numberFont.stringWidth(goldText);
            int w = wXp > wGold ? wXp : wGold;
            int x = ((MainCanvas.screenWidth - 50) - w) + 0;
            if (!MainCanvas.hasPointer) {
                x = 10;
            }
            drawLabelPair(g, x, 5, x, 5, xpText, goldText);
        }
    }

    /**
     * The XP icon and number go on the first row, with the number 10 pixels right and 2 up; the
     * gold icon and number go 9 pixels lower.
     */
    private static void drawLabelPair(ScaledGraphics g, int col1_x, int y1, int col2_x, int y2, String xpText, String goldText) {
        g.drawRegion(GameScreen.tileImage, 0, 7, 9, 7, 0, col1_x, y1, 0);
        FontSet.numberFont.drawString(g, xpText, col1_x + 10, y1 - 2, 0, false);
        g.drawRegion(GameScreen.tileImage, 0, 0, 9, 7, 0, col2_x, y2 + 9, 0);
        FontSet.numberFont.drawString(g, goldText, col2_x + 10, y2 + 9, 0, false);
    }

    /**
     * Drops the singleton and its static data; pages stays null until cinitclone runs again, and
     * getInstance then builds a fresh screen.
     */
    public static void clears() {
        instance = null;
        titles = null;
        pages = null;
    }

    static {
        // Registers the class with id 70, then creates the empty pages list.
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        int[] ids = new int[]{60, 303, 305, 309};
        pages = new ObjectList();
    }
}
