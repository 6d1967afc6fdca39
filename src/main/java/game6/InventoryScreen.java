/*
 * Shows a singleton panel over nextScreen with three scrolled regions. The left region holds
 * wrapped text from groups, the right holds one row per invItems entry (portrait, name, level,
 * detail, value, status icon), and tab buttons from tabNames sit beneath. switchTo runs onEnter,
 * which derives geometry and row counts from the screen size and the static lists, so those lists
 * must be filled first. render draws the frame and headers, then drawGroups and drawTabs draw each
 * region inside its DragScroller clip. onExit polls key and pointer input on each call, and
 * onEvent handles types 0, 1 and 2, the ids given to the close button, action items and tab
 * buttons.
 */
package game6;

public final class InventoryScreen extends BaseScreen implements Callback {
    /**
     * Created lazily by getInstance; clears sets it to null so the next call builds a new screen.
     */
    public static InventoryScreen instance;
    public int panelW, panelH, panelX, panelY, tabCount;
    /**
     * maxSel is the highlighted list row. nsr and lastSel hold the tab index last touched, and
     * lastSel is what type-2 events send. visibleRows counts extra wrapped lines for the left
     * scroller, and columnWidth is a quarter of the right two thirds.
     */
    public int tabBaseW, maxSel, lastSel, visibleRows, columnWidth, nsr;
    public int[] tabXs;
    public String title;
    /**
     * Shared by every instance: groups holds GroupData and invItems holds Player entries. A type-0
     * event only empties them, while clears sets them to null.
     */
    public static ObjectList groups;
    public static ObjectList invItems;
    public ObjectList tabs;
    public static String[] invActionLabels;
    public static String[] tabNames;
    public MenuItem4 closeBtn;
    public DragScroller leftScroller = new DragScroller(), tabScroller = new DragScroller(), rightScroller = new DragScroller();

    /**
     * Added to visibleRows at each onEnter, which lengthens the left scroller.
     */
    public static int savedScroll;

    public InventoryScreen() {
        tabs = new ObjectList();
    }

    public static InventoryScreen getInstance() {
        if (instance == null)
            return instance = new InventoryScreen();
        return instance;
    }

    public final void switchTo(BaseScreen val) {
        super.switchTo(val);
        onEnter();
    }

    public final void onEnter() {
        // Cleared so repeated entries do not stack duplicate tab buttons.
        tabs.clear();
        visibleRows = 0;
        // For a 240 x 320 screen, panelW = 200 and panelH = 250, so panelX = 20 and panelY = 35,
        // which centres the panel.
        panelW = Game.screenWidth - 40;
        if (panelW > Game.screenWidth)
            panelW = Game.screenWidth - 20;
        panelH = Game.screenHeight - 70;
        if (panelH > Game.screenHeight)
            panelH = Game.screenHeight / 2 + Game.screenHeight / 6;
        panelX = Game.screenWidth / 2 - panelW / 2;
        panelY = Game.screenHeight / 2 - panelH / 2;

        title = Strings.screenTitle;
        this.closeBtn = new MenuItem4("", this, 0);
        this.closeBtn.setType(4);
        this.closeBtn.setPosition(panelX + panelW - 22, panelY - 26);

        tabCount = 3;
        // With panelW 200, tabBaseW = 196 / 3 = 65, giving tabXs of panelX + 2, + 67 and + 132.
        tabBaseW = (panelW - 4) / tabCount;
        this.maxSel = 0;
        this.tabXs = new int[tabCount];
        for (int i = 0; i < tabCount; i++) {
            this.tabXs[i] = panelX + i * this.tabBaseW + 2;
        }
        visibleRows += savedScroll;
        int offs = 0;
        // Without pointer input the wrap widths grow by 20, as in drawGroups. These counts must
        // match what drawGroups draws, or the left scroller gets the wrong length.
        if (Game.hasPointerEvents == false)
            offs = 20;
        for (int i = 0; i < groups.size(); i++) {
            GroupData b;
            if ((b = (GroupData) groups.get(i)) != null) {
                for (int c = 0; c < b.lines.length; c++) {
                    String[] od;
                    // Each string adds one row less than its wrapped piece count, e.g. a line
                    // wrapped into 3 pieces adds 2; null or single-piece results add nothing.
                    if ((od = Fonts.body.wrap(b.lines[c], panelW / 3 + offs - 20)) != null && od.length > 1) {
                        visibleRows += (od.length - 1);
                    }
                }
                String[] od;
                if ((od = Fonts.body.wrap(b.heading, panelW / 3 + offs - 35)) != null && od.length > 1) {
                    visibleRows += (od.length - 1);
                }
            }
        }
        // With panelW 200: (200 - 66) / 4 = 33 pixels per column.
        this.columnWidth = (panelW - panelW / 3) / 4;

        // startY = panelH - 55; drawGroups, drawTabs and onExit repeat this exact sum, so change
        // all four together.
        int startY = panelH - 10;
        startY -= 20;
        startY -= 25;
        for (int i = 0; i < tabNames.length; i++) {
            // Buttons step 85 pixels from one third across; with panelH 250 and startY 195, y =
            // 250 - 27 + 11 = 234.
            MenuItem4 btn;
            (btn = new MenuItem4(tabNames[i], this, 2))
                    .setCoordinates(panelX + panelW / 3 + i * 85, panelH - (panelH - startY) / 2 + 11);
            tabs.add(btn);
        }
    }

    public final void render(Graphics2 g) {
        if (nextScreen != null)
            nextScreen.render(g);
        Rand.drawFrame(g, panelX, panelY, panelW, panelH, 60, 60, Resources.backgroundImages[0], false);

        g.setColor(-9751532);
        g.fillRect(panelX, panelY - 28, panelW, 28);
        for (int c = 0; c < 3; c++) {
            g.setColor(Rand.borderColors[c]);
            g.drawRect(panelX + c, panelY - 28 + c, panelW - c * 2, 28 - c * 2);
        }
        drawGroups(g);

        for (int i = 0; i < 7; i++) {
            g.drawRegion(Resources.bdImages[5], 0, 25, 12, 25, 0, panelX + panelW / 2 - 42
                    + i * 12, panelY - 14, 6);
        }
        g.drawRegion(Resources.bdImages[5], 0, 0, 12, 25, 0, panelX + panelW / 2 - 44,
                panelY - 14, 6);
        int offs = 0;
        if (GameUtil.vibrateEnabled == false)
            offs = -1;
        g.drawRegion(Resources.bdImages[5], 0, 0, 12, 25, 2, panelX + panelW / 2 + 44,
                panelY - 14 + 1 + offs, 10);
        Fonts2.title.drawString(g, title, panelX + panelW / 2, panelY - 20 + 1, 2, false);

        g.setColor(-9751532);
        g.fillRect(panelX + 2, panelY + 1, panelW - 4, 21);
        g.setColor(-4034289);
        g.drawRect(panelX + 2, panelY + 1, panelW - 3, 21);
        // Uses the same x formula as the item text in drawGroups, centring each header over one of
        // four columns starting one third across.
        for (int i = 0; i < Strings.columnHeaders.length; i++) {
            Fonts.label.drawString(g, Strings.columnHeaders[i], panelX + panelW / 3 + i * this.columnWidth + 2
                    + this.columnWidth / 2 - 5 + 10, panelY + 1 + 6, 2, false);
        }
        Fonts.label.drawString(g, Strings.sideHeaders[0], panelX + 2 + this.tabBaseW / 2 - 5, panelY + 1 + 6, 2, false);
        // A 1-pixel divider at panelW / 3 - 10 separates the text column from the list; the list
        // clip and onExit's press areas start at this same x.
        g.fillRect(panelX + 1 + panelW / 3 - 10, panelY + 1, 1, panelH - 1);

        // Without pointer input the close button is not drawn, and key 13 in onExit closes the
        // screen instead.
        if (Game.hasPointerEvents && !Game.sceneManager.busy) {
            this.closeBtn.paint(g);
        }
        FrameImage pp;
        // The player icon is drawn only when iconId is not -1 and the cache, keyed by player.x +
        // Rand.iconBase cut to a short, has an image for it.
        if (Resources.player.iconId != -1
                && (pp = ImageCache.get((short) (Resources.player.x + Rand.iconBase))) != null
                && pp.image != null) {
            MapCharacter.spriteDrawer.draw(panelX + 2 + this.tabBaseW / 2 - 5 + 1, panelY - 20 + 1
                    + 30 + 2 + 22, 15, 16, g, 1);
            g.drawImage(pp.image, panelX + 2 + this.tabBaseW / 2 - 5 + 1,
                    panelY - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    private void drawGroups(Graphics2 g) {
        Game.applyViewport(g);

        int startY = panelH - 10;
        startY -= 20;
        startY -= 25;
        Game.applyViewport(g);
        // Left region: visibleRows + 1 rows of 16 pixels, starting 45 pixels below panelY, with
        // height startY.
        this.leftScroller.setup(visibleRows + 1, 16, panelX + 6, panelY + 5 + 20 + 20, panelW - 12, startY,
                true, 1);
        this.leftScroller.applyClip(g, panelX + 6, panelY + 5 + 20+20, panelW - 12, startY);

        // Lines are drawn at r1 + 35, so the first sits at panelY + 45, the clip top, and each
        // wrapped piece moves down 15 pixels.
        int r1 = panelY + 10;

        int nb = 0;
        if (Game.hasPointerEvents == false)
            nb = 20;
        for (int p = 0; p < groups.size(); p++) {
            GroupData b;
            if ((b = (GroupData) groups.get(p)) != null) {

                String[] od = Fonts.body.wrap(b.heading, panelW / 3 + nb - 35);
                for (int k = 0; k < od.length; k++) {
                    Fonts.heading.drawString(g, od[k], panelX + 10 - 3, r1 + 10 + 25, 0, true);
                    r1 += 15;
                }
                for (int i = 0; i < b.lines.length; i++) {
                    od = Fonts.body.wrap(b.lines[i], panelW / 3 + nb - 20);
                    for (int k = 0; k < od.length; k++) {
                        Fonts.body.drawString(g, od[k], panelX + 12 - 3, r1 + 10 + 25, 0, true);
                        r1 += 15;
                    }
                }
            }
        }

        Game.applyViewport(g);

        int r2 = panelY + 10;

        // Item list: one 35-pixel row per invItems entry, running from the divider to the right
        // edge, panelH - 110 tall.
        this.tabScroller.setup(invItems.size(), 35, panelX + 1 + panelW / 3 - 10, panelY + 20 + 20, panelW - (1 + panelW / 3 - 10),
                panelH - 70 - 40, true, 1);
        this.tabScroller.applyClip(g, panelX + 1 + panelW / 3 - 10, panelY + 20 + 20, panelW - (1 + panelW / 3 - 10), panelH - 70 - 40);

        int mdr = 0;

        for (int i = 0; i < invItems.size(); i++) {
            Player a;
            if ((a = (Player) invItems.get(i)) != null) {
                if (this.maxSel == i) {
                    Rand.drawSelection(g, panelX + 1 + panelW / 3 - 10, panelY + 20 + 20
                            + i * 35 + 1, panelW - (1 + panelW / 3 - 10) - 3);
                }

                a.drawPortrait(g, panelX + 1 + panelW / 3 + 3, r2 + 10 + 25 + 55 + 1);

                // mdr stays 0, so name and level go in column 0; detail, value and the status icon
                // use columns 1, 2 and 3, each centred by the header formula.
                Fonts.body.drawString(g, a.name, panelX + panelW / 3 + mdr
                        * this.columnWidth + 2 + this.columnWidth / 2 - 5 + 10, r2 + 10 + 25, 2, true);

                Fonts.body.drawString(g, "Lv: " + a.level, panelX + panelW / 3 + mdr
                        * this.columnWidth + 2 + this.columnWidth / 2 - 5 + 10, r2 + 10 + 25 + 16, 2, true);

                Fonts.body.drawString(g, a.detail, panelX + panelW / 3 + 1
                        * this.columnWidth + 2 + this.columnWidth / 2 - 5 + 10, r2 + 10 + 25 + 8, 2, true);
                Fonts.body.drawString(g, a.value + "", panelX + panelW / 3 + 2
                        * this.columnWidth + 2 + this.columnWidth / 2 - 5 + 10, r2 + 10 + 25 + 8, 2, true);

                // Status 0 selects the 11-pixel frame at source y 22; any other status uses the
                // frame at y 0.
                int f3 = 0;
                if (a.status == 0) {
                    f3 = 2;
                }

                g.drawRegion(Resources.cursorImage2, 0, 11 * f3, 11, 11, 0, panelX + panelW
                        / 3 + 3 * this.columnWidth + 2 + this.columnWidth / 2 - 5 + 10, r2 + 10 + 25 + 4 + 8, 3);
                r2 += 35;
            }
            g.setColor(Rand.borderColors[1]);

            if (i < invItems.size() - 1) {
                g.fillRect(panelX + 1 + panelW / 3 - 10, panelY + 20 + 20 + i * 35 + 35,
                        panelW - (1 + panelW / 3 - 10), 1);

            }
        }

        Game.applyViewport(g);

        g.setColor(-4034289);

        // Bottom border of the list at panelY + 40 + panelH - 110, where the tab row begins.
        g.fillRect(panelX + 1 + panelW / 3 - 10, panelY + 20 + 20 + (panelH - 70 - 40),
                panelW - (1 + panelW / 3 - 10), 1);

        drawTabs(g);
    }

    private void drawTabs(Graphics2 g) {
        g.fillRect(0, 0, 0, 0);
        Game.applyViewport(g);

        int startY = panelH - 10;
        startY -= 20;
        startY -= 25;

        // The tab row scrolls horizontally in 90-pixel steps; its height is panelH + 22 - startY,
        // which is 77 since startY is panelH - 55.
        this.rightScroller.setup(this.tabs.size(), 90, panelX + 1 + panelW / 3 - 10, panelY + 20 + 20 + (panelH - 70 - 40), panelW - (1 + panelW / 3 - 10),
                panelH + 22 - startY, false, 1);

        this.rightScroller.applyClip(g, panelX + 1 + panelW / 3 - 10, panelY + 20 + 20 + (panelH - 70 - 40), panelW - (1 + panelW / 3 - 10) - 4,
                panelH + 22 - startY);

        for (int i = 0; i < this.tabs.size(); i++) {
            MenuItem4 b;
            if ((b = (MenuItem4) this.tabs.get(i)) != null)
                b.paintWithShadow(g, true);
        }

        Game.applyViewport(g);
    }

    public final void onExit() {
        if (Game.effects.active)
            return;

        if (Game.popup != null)
            return;

        if (!Game.sceneManager.busy && !Game.overlay.visible
                && Game.popup == null) {

            if (Game.consumeKey(13)) {
                closeBtn.activate();
            }

            if (Game.hasPointerEvents && this.closeBtn != null
                    && !Game.sceneManager.busy && isClicked(this.closeBtn)
            ) {
                Game.pointerUp[0] = false;
                if (this.closeBtn != null)
                    this.closeBtn.activate();
            }

            this.leftScroller.tickScroll();
            // The left scroller animates on every call but only reads input for presses in the
            // left column, x from panelX across panelW / 3 - 10, at any y.
            if (Game.isPressedIn(panelX, 0, panelW / 3 - 10, Game.screenHeight, 0)
            ) {
                this.leftScroller.resolveInput();
            }

            this.tabScroller.tickScroll();
            this.tabScroller.resolveInput();

            // A press on the list first moves maxSel to the scroller's row. A press on the row
            // already selected, if the index is valid, opens an overlay of invActionLabels items
            // with id 1 and clears pointerHeld so the press is not reused.
            if (Game.pointerHeld[0]
                    && Game.isPressedIn(panelX + 1 + panelW / 3 - 10, panelY + 1,
                    panelW - (1 + panelW / 3 - 10), panelH - 70, 0)) {
                if (this.maxSel != tabScroller.selectedIndex) {
                    this.maxSel = tabScroller.selectedIndex;
                } else {
                    if (this.maxSel >= 0 && this.maxSel < invItems.size()) {

                        ObjectList nw = new ObjectList();
                        for (int i = 0; i < invActionLabels.length; i++) {
                            nw.add(new MenuItem4(invActionLabels[i],
                                    this, 1));
                        }
                        Game.overlay.show(nw);
                        Game.pointerHeld[0] = false;
                    }
                }
            }

            // Skipped once the overlay is visible, including when it was opened just above.
            if (!Game.overlay.visible) {

                rightScroller.tickScroll();

                rightScroller.resolveInput();

                int offs = 0;

                int startY = panelH - 10;
                startY -= 20;
                startY -= 25;

                if (Game.isPressedIn(panelX + 1 + panelW / 3 - 10, panelY + 20 + 20 + (panelH - 70 - 40),
                        panelW - (1 + panelW / 3 - 10), panelH + 22 - startY, 0)) {
                    // An in-range tab index is stored in nsr and lastSel, marked selected, and
                    // activated while the pointer is held.
                    if (rightScroller.selectedIndex >= 0
                            && rightScroller.selectedIndex < tabs.size()) {
                        if (this.nsr != rightScroller.selectedIndex) {
                            this.nsr = rightScroller.selectedIndex;
                            this.lastSel = this.nsr;
                        }
                        MenuItem4 b;
                        if ((b = (MenuItem4) tabs.get(nsr)) != null && !b.selected) {
                            b.selected = true;
                        }

                        if (Game.pointerHeld[0]) {
                            b.activate();
                        }
                    }

                }
            }
            if (nextScreen != null) {
                nextScreen.onExit();
            }
            return;
        }
    }

    public final void onEvent(int type, Object data) {
        switch (type) {
            // Type 0 shows nextScreen and empties the buttons and shared lists. invActionLabels
            // becomes null, so it must be set again before another action overlay opens.
            case 0:
                nextScreen.show();
                tabs.clear();
                invItems.clear();
                invActionLabels = null;
                groups.clear();
                break;
            case 1:
                // Sends maxSel as a byte with code 15; indexes above 127 wrap to negative values.
                PacketSender.getInstance().sendByteIntPair((byte) maxSel, 15);
                break;
            case 2:
                // Sends lastSel with code 14, then unselects every tab button marked in onExit.
                PacketSender.getInstance().sendByteIntPair((byte) lastSel, 14);
                for (int i = 0; i < this.tabs.size(); i++) {
                    MenuItem4 b;
                    if ((b = (MenuItem4) this.tabs.get(i)) != null) {
                        b.selected = false;
                    }
                }
                break;
        }
    }

    public final void paint(Graphics2 g, int w, int h, int id, Object data) {
    }

    /**
     * Nulls the singleton and shared lists and resets savedScroll. onEnter reads groups and
     * tabNames without null checks, so they must be set again first; cinitclone recreates groups
     * and invItems.
     */
    public static void clears() {
        instance = null;
        groups = null;
        invItems = null;
        invActionLabels = null;
        tabNames = null;
        savedScroll = 0;
    }

    static {
        Static.regClass(18);
        cinitclone();
    }

    /** Creates the shared group and member lists. */
    public static void cinitclone() {
        groups = new ObjectList();
        invItems = new ObjectList();
    }
}
