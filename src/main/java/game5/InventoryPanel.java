/*
 * Shows the static player actor's bag as a 5-column grid of 15 cells, with a stats header, a side
 * column of level, health and experience values, and a detail popup for the chosen item. The
 * constructor runs updateLayoutMetrics once, and every later position is taken from the geometry
 * fields it fills. activate and setPrevious rebuild the slot MenuItem2 list and the labels from
 * player.bag, so player must be set first. The selected cell index lives in the shared static
 * SoftKeyBar.hiddenHeight, which is read by the input, event, popup and drawing code. onEvent
 * flips between two pages of the bag through pageOffset, or opens the item popup, whose star rows
 * drawPopup paints and onPause animates.
 */
package game5;

public final class InventoryPanel extends BaseScreen implements ActionHandler {
    /**
     * Single shared panel, created on first use by getInstance and dropped by clears so the next
     * call builds a fresh one.
     */
    public static InventoryPanel instance;

    public int tabX;
    public int contentY;
    public int innerWidth;
    public int listHeight;
    public int cellSize;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int columns;
    public int leftX;
    public int headerHeight;
    public int popupX;
    public int popupY;
    public int popupWidth;
    public int popupHeight;
    /**
     * Horizontal centre of each of the 15 grid cells; the hit test subtracts cellSize / 2 from it
     * to find the left edge.
     */
    public int[] slotX;
    /**
     * Top of each grid cell; drawing adds cellSize / 2 to reach the vertical centre.
     */
    public int[] slotY;
    public ScrollBar menuList;
    public ScrollBar popupList;
    public int pendingDelay;
    public int hideTimer;
    public ObjectList entries;
    public String[] labels;
    public boolean locked;
    public boolean popupOpen;
    public boolean overflow;
    public boolean closeSent;
    public boolean hovered;
    public boolean dragging;
    public boolean refreshed;
    public boolean hasSelection;
    /**
     * For each index i, the grid cell that gets the i-th placeholder strip when that cell's bag
     * entry is empty; -1 marks an index with no cell.
     */
    public int[] slotOrder;
    /**
     * Actor whose bag and stats are shown; it is static, so it outlives any one panel until
     * closePopup or clears sets it to null.
     */
    public static Actor player;
    public MenuItem2 tooltip;
    public MenuItem2 activeTab;
    public MenuItem2 itemsTab;
    public MenuItem2 equipTab;
    /**
     * Full-star count for the first star row, after openPopup halves the selected item's quantity.
     */
    public int rowCountA;
    public int blinkPhaseA;
    public int rowCountB;
    public int totalB;
    public int blinkPhaseB;
    /**
     * 0 or 15, added to a grid index to pick the bag entry, so the second page shows bag[15] to
     * bag[29].
     */
    public int pageOffset;
    public boolean halfFlagB;
    public boolean blinkingB;
    public boolean halfFlagA;
    public boolean blinkingA;
    public int blinkTick;
    public int rowHeight;
    /**
     * Last tapped cell; handleSlotClick ignores a tap on the same cell again, so the popup is not
     * rebuilt on each repeat.
     */
    public int lastSelected;
    public ObjectList slotList;
    public ObjectList statsList;
    public int totalA;
    /**
     * Number of text lines in the popup, counted by openPopup and used for its height and scroll
     * range; as a byte it wraps to negative past 127.
     */
    public byte itemCount;

    public InventoryPanel() {
        this.menuList = new ScrollBar();
        this.popupList = new ScrollBar();
        this.labels = new String[2];
        this.entries = new ObjectList();
        // Pixel height of one popup text line or star row, also used to scroll the menu list to a
        // row.
        this.rowHeight = 12;
        this.lastSelected = -1;
        this.slotList = new ObjectList();
        this.statsList = new ObjectList();
        this.itemCount = 0;
        // Must run before the tabs are placed, because they sit 4 pixels below panelY +
        // panelHeight.
        this.updateLayoutMetrics();
        // slot position used for each empty-slot placeholder icon
        this.slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        this.itemsTab = new MenuItem2(Strings.tabItems, this, 1);
        this.equipTab = new MenuItem2(Strings.tabEquip, this, 2);
        // Both tabs share one position; only activeTab is painted or activated, so the two never
        // show at once.
        this.itemsTab.moveTo(GameCanvas.screenWidth / 2 - MenuItem2.defaultHeight / 2, this.panelY + this.panelHeight + 4);
        this.equipTab.moveTo(GameCanvas.screenWidth / 2 - MenuItem2.defaultHeight / 2, this.panelY + this.panelHeight + 4);
        // The shown tab is the one that switches to the other page: equipTab carries action 2, and
        // onEvent(2) sets pageOffset 15 and swaps in itemsTab (action 1), which leads back to page
        // 0.
        this.activeTab = this.equipTab;
    }

    public static InventoryPanel getInstance() {
        if (instance == null) {
            instance = new InventoryPanel();
        }
        return instance;
    }

    /**
     * Fills every geometry field from the screen size and the compact and tall flags. Worked
     * example, not compact, not tall, screen 240 wide: cellSize 24, panelWidth 24*5+12 = 132,
     * panelX 120-66 = 54, panelHeight 24*8 = 192 before clamping.
     */
    public final void updateLayoutMetrics() {
        this.cellSize = 26;
        this.columns = 5;
        if (!GameCanvas.compact) {
            this.cellSize = 24;
            if (GameCanvas.tall) {
                this.cellSize = 22;
            }
            this.panelWidth = this.cellSize * this.columns + 12;
            this.panelX = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.panelX < 2) {
                this.panelX = 2;
            }
        } else {
            this.cellSize = 22;
            this.panelWidth = this.cellSize * this.columns + 12;
            // In compact mode the panel sits a full width left of centre, which leaves room for
            // the popup pane at its right.
            this.panelX = GameCanvas.screenWidth / 2 - this.panelWidth;
        }
        if (this.panelX < 2) {
            this.panelX = 2;
        }
        if (GameCanvas.compact) {
            // The compact popup is a fixed side pane of the same width; if it would pass
            // screenWidth - 2, it is cut to fit and the panel gives up width to match.
            this.popupX = this.panelX + this.panelWidth + 2;
            this.popupWidth = this.panelWidth;
            if (this.popupX + this.popupWidth > GameCanvas.screenWidth - 2) {
                this.popupWidth = GameCanvas.screenWidth - this.popupX;
                this.panelWidth = GameCanvas.screenWidth - this.popupWidth - 2;
            }
            --this.popupWidth;
        }
        this.panelHeight = this.cellSize * (this.columns + 3);
        // Keeps the panel above the soft-key bar; compact mode gets 8 extra pixels when clamped.
        if (this.panelHeight > GameCanvas.screenHeight - SoftKeyBar.slotHeight + 2) {
            this.panelHeight = GameCanvas.screenHeight - SoftKeyBar.slotHeight + (GameCanvas.compact ? 8 : 0);
        }
        // Centres the panel vertically, then lifts it 12 pixels.
        this.panelY = GameCanvas.screenHeight / 2 - this.panelHeight / 2 - 12;
        this.leftX = this.panelX;
        // Top of the bottom block of two cell rows, the anchor for the grid rows.
        int contentTop = this.panelY + this.panelHeight - 2 * this.cellSize - 3;
        this.slotX = new int[15];
        this.slotY = new int[15];
        int slotBaseX = this.leftX - (GameCanvas.compact ? 0 : 2);
        this.headerHeight = this.cellSize;
        if (GameCanvas.screenWidth > 200) {
            this.headerHeight = 35;
        }
        if (GameCanvas.compact) {
            this.popupY = this.panelY + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight + 2;
        }
        this.slotX[0] = slotBaseX;
        this.slotY[0] = contentTop - this.cellSize;
        this.slotX[1] = slotBaseX + this.cellSize;
        this.slotY[1] = contentTop - this.cellSize;
        for (int i = 0; i < this.slotX.length; ++i) {
            // Cells step by cellSize plus 2 pixels of gap per column. Example, non-compact,
            // cellSize 24, slotBaseX 52: cell 0 is at 52+0+13+2+2 = 69, and cell 4 is at
            // 52+96+13+2+10 = 173. Cells 5 to 9 and 10 to 14 sit one and two rows lower.
            this.slotX[i] = slotBaseX + i % 5 * this.cellSize + 13 + (GameCanvas.compact ? 0 : 2) + 2 * (i % 5 + 1);
            this.slotY[i] = contentTop + 1 + i / 5 * this.cellSize - this.cellSize;
        }
        // The stats box starts two cells right of the grid base; innerWidth and listHeight leave
        // out those two cell columns and the bottom two rows.
        this.tabX = slotBaseX + 2 * this.cellSize + 2;
        this.contentY = this.panelY + this.headerHeight;
        this.innerWidth = this.panelWidth - 2 * this.cellSize - 4;
        this.listHeight = this.panelHeight - this.headerHeight - 2 * this.cellSize;
        // Raised by one only after listHeight is derived, so listHeight uses the unraised height.
        ++this.panelHeight;
    }

    @Override
    public final void activate() {
        super.activate();
        // Reloads labels and slot items on each activation, so the screen matches the current bag.
        this.rebuildSlots();
    }

    /**
     * Clears the selection (hiddenHeight -1), then wraps each non-null bag entry in a UnitStats
     * whose level is its bag index. The counter also advances on null entries, so level stays
     * equal to the index.
     */
    private void rebuildSlots() {
        this.slotList.clear();
        this.loadLabels();
        SoftKeyBar.hiddenHeight = -1;
        this.refreshed = false;
        this.hasSelection = false;
        int counter = 0;
        // The bag is only read when both player and bag are set; otherwise the list stays empty
        // and onPause retries later.
        if (InventoryPanel.player != null && InventoryPanel.player.bag != null) {
            for (int capacity = InventoryPanel.player.bag.length, idx = 0; idx < capacity; ++idx) {
                int currentIdx = counter;
                final Mob item = InventoryPanel.player.bag[idx];
                Object data = null;
                if (item != null) {
                    data = new UnitStats();
                    ((UnitStats)data).owner = item;
                    ((UnitStats)data).level = currentIdx;
                    // Action 45 sends the UnitStats to onEvent, which opens the popup for its
                    // owner.
                    this.slotList.add(new MenuItem2("", this, 45, data, data));
                }
                ++counter;
            }
        }
        this.setItemList(this.slotList);
        this.leftKey = new MenuItem2("Ch\u1ecdn", this, 2);
        // Compact mode blanks the left soft key's label and gives it type 1000.
        if (GameCanvas.compact) {
            this.leftKey.text = "";
            this.leftKey.type = 1000;
        }
    }

    /**
     * Also rebuilds the tooltip target and resets the popup, so a new list never shows a popup
     * from the old one.
     */
    private void setItemList(final ObjectList list) {
        this.slotList = list;
        this.refreshTooltip();
    }

    @Override
    public final void setPrevious(final BaseScreen previous) {
        super.setPrevious(previous);
        // Attaching to a new screen also rebuilds the slots, as activate does.
        this.rebuildSlots();
    }

    @Override
    public final void onPause() {
        if (previous != null) {
            previous.onPause();
        }
        this.hovered = false;
        // Close-button hit box; it must match where draw paints the button. closeY is 2 * ((panelY
        // + headerHeight - 14) / 2) - 40. With panelY 20 and headerHeight 35 that is 20 + 20 - 7 -
        // 33 = 0, and odd sums round down.
        int closeX = popupX + popupWidth - 21;
        int closeY = (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33;
        int closeW = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
        // The button image holds two stacked frames, so its width also gives the square hit box.
        int closeH = closeW;
        if (GameCanvas.isPointIn(closeX, closeY, closeW, closeH, 0)) {
            this.hovered = true;
            // Closes only on a full press-and-release, then clears pressed so the same tap is not
            // handled again.
            if (GameCanvas.released[0] && GameCanvas.pressed[0]) {
                this.closePopup();
                GameCanvas.pressed[0] = false;
            }
        }
        // In compact mode a tap on the visible tab fires it and clears released.
        if (GameCanvas.compact && this.activeTab != null && isButtonPressed(this.activeTab)) {
            GameCanvas.released[0] = false;
            if (this.activeTab != null) {
                this.activeTab.activate();
            }
        }
        if (InventoryPanel.player != null) {
            InventoryPanel.player.update();
        }
        // While no bag item has been listed, rescans the bag every 33 ticks, so items that arrive
        // late still appear.
        if (this.slotList.size() == 0 && GameCanvas.frameTick % 33 == 0) {
            int index = 0;
            if (InventoryPanel.player != null && InventoryPanel.player.bag != null) {
                for (int capacity = InventoryPanel.player.bag.length, idx = 0; idx < capacity; ++idx) {
                    final int currentIdx = index;
                    final Mob item = InventoryPanel.player.bag[idx];
                    Object data = null;
                    if (item != null) {
                        data = new UnitStats();
                        ((UnitStats)data).owner = item;
                        ((UnitStats)data).level = currentIdx;
                        this.slotList.add(new MenuItem2("", this, 45, data, data));
                    }
                    ++index;
                }
            }
            this.setItemList(this.slotList);
        }
        // blinkTick toggles between 0 and 1 every 3 ticks.
        if (GameCanvas.frameTick % 3 == 0) {
            ++this.blinkTick;
            if (this.blinkTick >= 2) {
                this.blinkTick = 0;
            }
        }
        // Every 80 ticks starts a highlight sweep across the first star row, but only when that
        // row has more than one star.
        if (GameCanvas.frameTick % 80 == 0 && this.totalA > 1) {
            this.blinkingA = true;
        }
        // The sweep moves one step every 2 ticks and ends after passing rowCountA + 2. Example,
        // rowCountA 8: the phase runs up to 11, then resets, and the sweep stops.
        if (this.blinkingA && GameCanvas.frameTick % 2 == 0 && ++this.blinkPhaseA > this.rowCountA + 2) {
            this.blinkPhaseA = 0;
            this.blinkingA = false;
        }
        if (GameCanvas.frameTick % 80 == 0 && this.totalB > 1) {
            this.blinkingB = true;
        }
        if (this.blinkingB && GameCanvas.frameTick % 2 == 0 && ++this.blinkPhaseB > this.rowCountB + 2) {
            this.blinkPhaseB = 0;
            this.blinkingB = false;
        }
        // Either of these key codes fires the visible tab, as a tap does.
        if (GameCanvas.isKeyDown(13) || GameCanvas.isKeyDown(5)) {
            this.activeTab.activate();
        }
        super.onPause();
    }

    /**
     * Touch handling for compact mode. Touching a cell moves the selection at once, so the
     * highlight follows the finger. A popup opens only on release, on a new cell, and only when
     * that cell holds an item.
     */
    private void handleSlotClick() {
        if (GameCanvas.overlay != null) {
            return;
        }
        for (int idx = 0; idx < this.slotX.length; ++idx) {
            // 21x21 hit box starting half a cell left of the stored centre.
            if (GameCanvas.isPointIn(slotX[idx] - cellSize / 2, slotY[idx], 21, 21, 0) && GameCanvas.isTouchActive()) {
                SoftKeyBar.hiddenHeight = idx;
                this.refreshed = false;
                if (!GameCanvas.released[0] || !GameCanvas.pressed[0] || this.lastSelected == SoftKeyBar.hiddenHeight) {
                    return;
                }
                // Popup anchor below and right of the cell. Example, cellSize 22, cell 7: x =
                // panelX + 11 + 2*22 + 16 = panelX + 71, and y = panelY + 11 + 22 + 33 + 21 =
                // panelY + 87.
                final int popupOffsetX = this.panelX + this.cellSize / 2 + SoftKeyBar.hiddenHeight % this.columns * this.cellSize + 16;
                final int popupOffsetY = 11 + this.panelY + SoftKeyBar.hiddenHeight / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                // The page offset maps the grid cell to the bag index; an index past the bag's end
                // gives null, and no popup opens.
                final Mob item = (SoftKeyBar.hiddenHeight + this.pageOffset < InventoryPanel.player.bag.length) ? InventoryPanel.player.bag[SoftKeyBar.hiddenHeight + this.pageOffset] : null;
                if (item != null) {
                    this.openItemPopup(item, popupOffsetX, popupOffsetY);
                }
                this.lastSelected = SoftKeyBar.hiddenHeight;
                return;
            }
        }
    }

    /**
     * Closes the whole panel: it drops the static player, collapses the popup and hands control
     * back to the previous screen.
     */
    private void closePopup() {
        InventoryPanel.player = null;
        this.resetPopup();
        this.previous.activate();
    }

    @Override
    public final void handleInput() {
        if (GameCanvas.overlay != null) {
            return;
        }
        if (GameCanvas.compact) {
            this.handleSlotClick();
        }
        // Lets the scroll lists ease toward their targets and stay within bounds; the menu list
        // only moves while dragging, and in compact mode only while unlocked.
        if (this.dragging && (!GameCanvas.compact || !this.locked) && this.menuList != null) {
            this.menuList.settle();
            this.menuList.clampOffset();
        }
        if (this.popupList != null) {
            this.popupList.settle();
            this.popupList.clampOffset();
        }
        // The tooltip countdown runs only while hasSelection is true; otherwise the timer is held
        // at 0, and triggerButton never fires.
        if (!this.hasSelection) {
            this.hideTimer = 0;
        }
        // The count floors at 0, so the value 1 that triggerButton waits for is reached once per
        // refresh.
        --this.hideTimer;
        if (this.hideTimer <= 0) {
            this.hideTimer = 0;
        }
        this.triggerButton(this.tooltip);
        if (!GameCanvas.compact && this.dragging) {
            // While dragging outside compact mode, scrolls the menu list to row pendingDelay, at
            // 12 pixels a row.
            this.menuList.setTarget(this.pendingDelay * 12);
        }
        super.handleInput();
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (previous != null) {
            previous.draw(g);
        }
        GameCanvas.drawCanvas(g);
        // The clip spans panel and popup together, so the 32-pixel tiles, with one extra tile per
        // axis to cover the remainder, cannot spill past them.
        g.setClipRect(panelX, panelY + 3, panelWidth + popupWidth + 3, panelHeight - 3);
        for (int txi = 0; txi < (panelWidth + popupWidth) / 32 + 1; ++txi) {
            for (int tyi = 0; tyi < panelHeight / 32 + 1; ++tyi) {
                g.drawImage(GameScreen.bgImage, panelX + txi * 32, panelY + tyi * 32 - 5, 0);
            }
        }
        // In compact mode the frame stretches across the panel and the side popup.
        int innerW = GameCanvas.compact ? (popupX + popupWidth - panelX) : panelWidth;
        innerW -= 2;
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-11262464);
            drawFrame(g, panelX, panelY + headerHeight, innerW + 2, panelHeight - headerHeight - 1, false);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, panelX + innerW + 3, panelY + panelHeight, 40);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + panelHeight, 36);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + headerHeight, 20);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, panelX + innerW + 3, panelY + headerHeight, 24);
        }
        GameCanvas.drawCanvas(g);
        // Header width reaches the popup's right edge in compact mode, and is the panel width
        // otherwise.
        int tx = (GameCanvas.compact ? (popupX + popupWidth - 1) : (panelWidth + panelX)) - panelX + 2;
        if (!GameCanvas.compact) {
            tx = panelWidth;
        }
        g.setColor(-9751532);
        g.drawRect(panelX, panelY + 2, tx - 1, headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(panelX + 1, panelY + 2 + 1, tx - 3, headerHeight - 7);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, panelX + tx, panelY + headerHeight - 2, 40);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + headerHeight - 2, 36);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + 2, 20);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, panelX + tx, panelY + 2, 24);
        // Seven 12-pixel pieces from centerX - 42 make the title plate, with end caps drawn at
        // centerX - 44 and centerX + 44.
        final int maxDots = 7;
        for (int i = 0; i < maxDots; ++i) {
            g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + i * 12, panelY + headerHeight / 2, 6);
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 44, panelY + headerHeight / 2, 6);
        int yOff = 0;
        // Outside the first run the right cap is drawn one pixel higher.
        if (!GameUtils.firstRun) {
            yOff = -1;
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 44, panelY + headerHeight / 2 + 1 + yOff, 10);
        FontSet.title.drawText(g, this.labels[0], GameCanvas.screenWidth / 2, panelY + headerHeight / 2 - 6, 2, false);
        this.drawSlots(g, true);
        this.drawPopup(g);
        if (this.activeTab != null) {
            this.activeTab.paint(g);
        }
        g.fillRect(0, 0, 0, 0);
        // Picks the top or bottom half of the two-frame button image by hovered, which onPause
        // sets. The position formula repeats the hit box's.
        final int imageHeight = ScaledGraphics.getImageHeight(GameScreen.commandImages[4]) / 2;
        final int imageWidth = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
        g.drawRegion(GameScreen.commandImages[4], 0, (this.hovered ? 1 : 0) * imageHeight, imageWidth, imageHeight, 0, this.popupX + this.popupWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        super.draw(g);
    }

    /**
     * Draws two nested outlines in one colour with a third between them in another; the four
     * corner pieces are added only when background is true.
     */
    private static void drawFrame(final ScaledGraphics g, final int x, final int y, final int w, final int h, final boolean background) {
        g.setColor(-9751532);
        g.drawRect(x, y, w, h);
        g.drawRect(x + 2, y + 2, w - 4, h - 4);
        if (background) {
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, x + w, y + h, 40);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, x, y + h, 36);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, x, y, 20);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, x + w, y, 24);
        }
        g.setColor(-4034289);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Sets the header label to the actor's label and a "Lv " line, and appends name, level, HP and
     * MP messages and the records of each ItemSlot in the hero's cursorX2 to statsList. player is
     * read without a null check, and statsList is not cleared here, so each call appends another
     * set.
     */
    private void loadLabels() {
        final String[] lines = new String[50];
        this.labels = new String[2];
        this.labels[0] = ((Actor3)InventoryPanel.player).label;
        this.statsList.add(new Message(new String[]{((Actor3)InventoryPanel.player).label}, 0));
        "charFocus ".concat(String.valueOf(InventoryPanel.player));
        this.labels[1] = "Lv ".concat(String.valueOf(InventoryPanel.player.colorId));
        this.statsList.add(new Message(new String[]{"Lv: ".concat(String.valueOf(InventoryPanel.player.colorId))}, 0));
        lines[0] = "HP: ".concat(String.valueOf(InventoryPanel.player.health)).concat("/").concat(String.valueOf(InventoryPanel.player.maxHealth));
        lines[1] = "MP: ".concat(String.valueOf(InventoryPanel.player.mana)).concat("/").concat(String.valueOf(InventoryPanel.player.experience));
        this.statsList.add(new Message(new String[]{"HP: ".concat(String.valueOf(InventoryPanel.player.health)).concat("/").concat(String.valueOf(InventoryPanel.player.maxHealth))}, 0));
        this.statsList.add(new Message(new String[]{"MP: ".concat(String.valueOf(InventoryPanel.player.mana)).concat("/").concat(String.valueOf(InventoryPanel.player.experience))}, 0));
        if (GameScreen.hero != null) {
            for (int ai = 0; ai < GameScreen.hero.cursorX2.size(); ++ai) {
                final ItemSlot slot = (ItemSlot)GameScreen.hero.cursorX2.get(ai);
                final ObjectList subList = slot.buildRecords();
                for (int si = 0; si < subList.size(); ++si) {
                    this.statsList.add(subList.get(si));
                }
            }
        }
    }

    /**
     * Draws frameImages[index] with the same anchor as the cell backgrounds, so it lines up over a
     * cell.
     */
    private static void drawIcon(final ScaledGraphics g, final int x, final int y, final int index, final boolean selected) {
        g.drawImage(GameScreen.frameImages[index], x, y, 3);
    }

    /**
     * Draws the stats box, the left stat column, the portrait, the 15 cell backgrounds, the
     * placeholders, the items of the current page and the selection highlight, in that order, so
     * each layer covers the one before.
     */
    private void drawSlots(final ScaledGraphics g, final boolean equipMode) {
        int x = this.tabX + 12;
        int w = this.innerWidth + 2 - 12;
        int y = this.contentY + 2;
        int h = this.listHeight - 4 - this.cellSize;
        final int bgY = y;
        g.setColor(-13232632);
        g.fillRect(x, y, w, h);
        g.setColor(-1596632);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(-14864849);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 7, x + w, y + h, 40);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 1, x, y + h, 36);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 0, x, y, 20);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 2, x + w, y, 24);
        x = this.leftX + 3;
        y = bgY;
        w = 2 * this.cellSize - 3;
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-9751532);
            g.fillRect(x + 2, y + 3, w + 12, h - 6);
            g.fillRect(x, y, w, h);
            g.setColor(-4891370);
            g.drawLine(x + 3 + 2, y + 3 + h - 6 + 1, x + w - 3, y + 3 + h - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(x + 2, y + 3, w + 9, h - 6);
            g.setColor(-110);
            g.fillRect(x + 2, y + 1, w + 9, 1);
            g.setColor(-4034289);
            g.fillRect(x, y + 16, 1, h - 18);
            g.fillRect(x + w + 12, y + 16, 1, h - 18);
            g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, x - 1, y, 20);
            g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, x + w + 14, y, 24);
            g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, x - 1, y + h, 36);
            g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, x + w + 14, y + h, 40);
        }
        // Base line for the side column. Level, health and experience rows follow at 12-pixel
        // steps, each beside one of the three equal strips of hpMpImage.
        g.drawImage(GameScreen.cityIcon, this.leftX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30, 0);
        if (InventoryPanel.player != null) {
            g.drawRegion(GameScreen.hpMpImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.hpMpImage), ScaledGraphics.getImageHeight(GameScreen.hpMpImage) / 3, 0, this.leftX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30 - 3 + 12, 0);
            FontSet.value.drawText(g, new StringBuffer(String.valueOf(InventoryPanel.player.colorId)).toString(), this.leftX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30 - 1, 0, false);
            FontSet.value.drawText(g, GameScreen.formatCount(InventoryPanel.player.maxHealth), this.leftX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameScreen.hpMpImage, 0, ScaledGraphics.getImageHeight(GameScreen.hpMpImage) / 3, ScaledGraphics.getImageWidth(GameScreen.hpMpImage), ScaledGraphics.getImageHeight(GameScreen.hpMpImage) / 3, 0, this.leftX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30 - 4 + 24, 0);
            FontSet.value.drawText(g, GameScreen.formatCount(InventoryPanel.player.experience), this.leftX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.smallFooter ? 24 : 38) - 30 - 1 + 24, 0, false);
        }
        // The only caller passes true. The other branch's y, -3*cellSize + cellSize, works out to
        // the same -2*cellSize.
        if (equipMode && InventoryPanel.player != null) {
            InventoryPanel.player.drawPortrait(g, this.leftX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - (GameCanvas.smallFooter ? 24 : 38));
        }
        else if (InventoryPanel.player != null) {
            InventoryPanel.player.drawPortrait(g, this.leftX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight - 3 * this.cellSize - (GameCanvas.smallFooter ? 24 : 38) + this.cellSize);
        }
        for (int idx = 0; idx < this.slotX.length; ++idx) {
            g.drawImage(GameScreen.backItemImage, this.slotX[idx], this.slotY[idx] + this.cellSize / 2, 3);
        }
        if (equipMode && InventoryPanel.player != null) {
            // Placeholders appear only on the first page. For each i whose target cell is empty, i
            // below 12 draws imgIce strip i+1 (17 pixels each), and any other i draws strip 0.
            // Example: i 0 targets cell 5 and draws the strip at y 17. The -1 entry at i 14 falls
            // to the else branch and is skipped.
            if (this.pageOffset <= 0) {
                for (int i = 0; i < InventoryPanel.player.bagSlots.length; ++i) {
                    if (InventoryPanel.player == null || InventoryPanel.player.bag == null || this.slotOrder[i] < 0 || this.slotOrder[i] >= InventoryPanel.player.bag.length || InventoryPanel.player.bag[this.slotOrder[i]] == null) {
                        if (GameScreen.imgIce != null && i < 12) {
                            g.drawRegion(GameScreen.imgIce, 0, (i + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                        }
                        else if (this.slotOrder[i] != -1) {
                            g.drawRegion(GameScreen.imgIce, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                        }
                    }
                    // Cell 4 also gets strip 3 on each pass where i is 2, whether or not it is
                    // filled.
                    if (i == 2 && GameScreen.imgIce != null && i < 12) {
                        g.drawRegion(GameScreen.imgIce, 0, (i + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
                    }
                }
            }
            for (int i = 0; i < this.slotX.length; ++i) {
                // The page offset picks the bag entry; indices past the bag's end and null entries
                // leave the cell empty.
                if (InventoryPanel.player != null && InventoryPanel.player.bag != null && i + this.pageOffset < InventoryPanel.player.bag.length && InventoryPanel.player.bag[i + this.pageOffset] != null) {
                    InventoryPanel.player.bag[i + this.pageOffset].draw(g, this.slotX[i], this.slotY[i] + this.cellSize / 2);
                }
            }
        }
        // The highlight needs a selection inside the 15 cells and an unlocked panel, plus either
        // no drag or compact mode.
        if (SoftKeyBar.hiddenHeight > -1 && SoftKeyBar.hiddenHeight < this.slotX.length && ((!this.dragging && !this.locked) || (GameCanvas.compact && !this.locked))) {
            drawIcon(g, this.slotX[SoftKeyBar.hiddenHeight] - this.cellSize / 2 + this.cellSize / 2, this.slotY[SoftKeyBar.hiddenHeight] + this.cellSize / 2, 0, true);
        }
    }

    /**
     * Outside compact mode the popup collapses to zero size at leftX; the compact side pane keeps
     * its fixed geometry.
     */
    private void resetPopup() {
        this.popupList.reset();
        this.popupOpen = false;
        if (!GameCanvas.compact) {
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.popupX = this.leftX;
        }
        this.overflow = false;
    }

    /**
     * Lays out the popup rows and works out the star rows for the selected bag item. The star
     * count comes from SoftKeyBar.hiddenHeight and pageOffset, not from list, so the selection
     * must be set first.
     */
    private void openPopup(final ObjectList list, final int anchorX, final int anchorY, final String[] modifierLines, final boolean isEquipment) {
        if (list == null && modifierLines == null) {
            return;
        }
        this.resetPopup();
        this.rowCountA = 0;
        this.rowCountB = 0;
        this.popupOpen = true;
        this.halfFlagA = false;
        if (!GameCanvas.compact) {
            // Outside compact mode the popup opens half a cell below and right of the anchor, with
            // width 6 * cellSize for wrapping.
            this.popupX = anchorX + this.cellSize / 2;
            this.popupY = anchorY + this.cellSize / 2;
        }
        else {
            this.popupY = this.panelY + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight;
        }
        if (!GameCanvas.compact) {
            this.popupWidth = 6 * this.cellSize;
        }
        this.itemCount = 0;
        if (modifierLines == null) {
            ObjectList modifierList = null;
            int maxWidth = 0;
            this.entries = list;
            for (int idx = 0; idx < this.entries.size(); ++idx) {
                final Message msg = (Message)list.get(idx);
                if (msg.text != null) {
                    // In the equipment popup the first row is wrapped in the small font with
                    // Mob.describe; every other row uses the large font and the signed
                    // description.
                    if (isEquipment && idx == 0) {
                        msg.setLines(Fonts.small.wrap(msg.text[0], this.popupWidth - 20), Mob.describe((int)msg.value));
                    }
                    else {
                        msg.setLines(Fonts.large.wrap(msg.text[0], this.popupWidth - 20), Mob.describeSigned(msg.value));
                    }
                    // Counts the wrapped lines from setLines, so height and scrolling follow the
                    // wrapped text; an entry with no text still takes one row.
                    this.itemCount += msg.text.length;
                    final int rowWidth = msg.getWidth();
                    maxWidth = ((maxWidth > rowWidth) ? maxWidth : rowWidth);
                }
                else {
                    ++this.itemCount;
                }
            }
            // Outside compact mode, the popup width becomes the largest getWidth value among the
            // entries.
            if (!GameCanvas.compact) {
                this.popupWidth = maxWidth;
            }
        }
        int hexCount = 0;
        if (!GameCanvas.compact) {
            // Height is 12 pixels a line plus 6, capped at 140. Example: 15 lines want 186, which
            // sets overflow and shows the scroll arrows.
            this.popupHeight = this.itemCount * this.rowHeight + 6;
            if (this.popupHeight > 140) {
                this.popupHeight = 140;
            }
            // Shifts the popup left, with a 4-pixel margin, when it would pass the right edge, and
            // up when it would pass the soft-key bar, and then keeps it at least 4 pixels from the
            // top and left.
            if (this.popupX + this.popupWidth > GameCanvas.screenWidth) {
                final int overflow = this.popupX + this.popupWidth - GameCanvas.screenWidth;
                this.popupX -= overflow + 4;
            }
            if (this.popupX < 4) {
                this.popupX = 4;
            }
            if (this.popupY + this.popupHeight > GameCanvas.screenHeight - SoftKeyBar.slotHeight) {
                final int overflow = this.popupY + this.popupHeight - (GameCanvas.screenHeight - SoftKeyBar.slotHeight);
                this.popupY -= overflow;
            }
            if (this.popupY < 4) {
                this.popupY = 4;
            }
            if (this.popupHeight < this.itemCount * this.rowHeight + 6) {
                this.overflow = true;
            }
        }
        if (SoftKeyBar.hiddenHeight > -1 && SoftKeyBar.hiddenHeight + this.pageOffset < InventoryPanel.player.bag.length && InventoryPanel.player.bag[SoftKeyBar.hiddenHeight + this.pageOffset] != null) {
            this.rowCountA = InventoryPanel.player.bag[SoftKeyBar.hiddenHeight + this.pageOffset].quantity;
            if (InventoryPanel.player.bag[SoftKeyBar.hiddenHeight + this.pageOffset].kind == 55) {
                hexCount = 1;
            }
        }
        // kind 55 spills anything above 16 into a second row; each icon stands for two
        if (hexCount != 0) {
            // Example, quantity 21: row A keeps 16 and row B gets 5; totalB is 5, halfFlagB is set
            // and rowCountB becomes 2, so two full stars and a half star.
            if (this.rowCountA > 16) {
                this.rowCountB = this.rowCountA - 16;
                this.rowCountA = 16;
            }
            this.totalB = this.rowCountB;
            if (this.rowCountB % 2 != 0) {
                this.halfFlagB = true;
            }
            this.rowCountB /= 2;
            if (this.totalB == 1) {
                this.rowCountB = this.totalB;
            }
        }
        // Outside kind 55, any quantity of 15 or more shows as 16, which is 8 full stars.
        if (this.rowCountA >= 15 && hexCount == 0) {
            this.rowCountA = 16;
        }
        this.totalA = 0;
        // totalA keeps the raw count, since the next lines halve rowCountA. Example: 7 gives three
        // full stars plus a half star. 1 gives rowCountA 1, but the full-star loop needs totalA
        // above 1, so only the half star shows.
        this.totalA = this.rowCountA;
        if (this.rowCountA % 2 != 0) {
            this.halfFlagA = true;
        }
        this.rowCountA /= 2;
        if (this.totalA == 1) {
            this.rowCountA = 1;
        }
    }

    /**
     * Paints the popup box, then walks the entries, putting the star rows in front of the second
     * entry, and adds scroll arrows on overflow.
     */
    private void drawPopup(final ScaledGraphics g) {
        GameCanvas.drawCanvas(g);
        boolean drawBackground = GameCanvas.compact;
        if (this.popupOpen) {
            drawBackground = true;
        }
        if (drawBackground) {
            g.setColor(-9751532);
            g.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            g.setColor(-4034289);
            g.fillRect(this.popupX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(this.popupX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(this.popupX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
            if (GameCanvas.compact) {
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, this.popupX + this.popupWidth, this.popupY + this.popupHeight, 40);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, this.popupX, this.popupY + this.popupHeight, 36);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, this.popupX, this.popupY, 20);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, this.popupX + this.popupWidth, this.popupY, 24);
            }
        }
        int offsetY = 0;
        // Two extra rows leave room for the star rows, which take one row each.
        int lineCount = this.itemCount + 2;
        final int popupLeft = this.popupX;
        final int popupTop = this.popupY;
        final int popupWidth = this.popupWidth;
        int barHeight = this.popupHeight - 8;
        if (GameCanvas.compact) {
            barHeight -= 0;
        }
        // Lays out the popup's scroll list over the box at rowHeight per line, then paints its
        // view.
        this.popupList.layout(lineCount, this.rowHeight, popupLeft, popupTop, popupWidth, barHeight, true, 0);
        this.popupList.paintView(g, this.popupList.viewX, this.popupList.viewY + 2, this.popupList.viewW, this.popupList.viewH + 4 + 0);
        for (int idx = 0; idx < this.entries.size(); ++idx) {
            final Message msg = (Message)this.entries.get(idx);
            if (msg.text != null) {
                Fonts font = msg.font;
                // Stars step 11 pixels from popupX + 15. Strip y 0 is a full star and y 40 is the
                // half star, placed after the last full star.
                if (idx == 1 && (this.rowCountA > 0 || this.rowCountB > 0)) {
                    offsetY += this.rowHeight;
                    if (this.totalA > 1) {
                        for (int z = 0; z < this.rowCountA; ++z) {
                            g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, this.popupX + 15 + z * 11, this.popupY + offsetY + 3, 3);
                        }
                    }
                    if (this.halfFlagA) {
                        g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.totalA > 1) ? (this.rowCountA * 11) : 0), this.popupY + offsetY + 3, 3);
                    }
                    // The sweep paints strips 10, 20 and 30 on three neighbouring stars, phase,
                    // phase - 1 and phase - 2, so the highlight trails as the phase advances.
                    if (this.blinkingA) {
                        if (this.blinkPhaseA < this.rowCountA) {
                            g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.blinkPhaseA * 11, this.popupY + offsetY + 3, 3);
                        }
                        if (this.blinkPhaseA >= 1 && this.blinkPhaseA < this.rowCountA + 1) {
                            g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.blinkPhaseA - 1) * 11, this.popupY + offsetY + 3, 3);
                        }
                        if (this.blinkPhaseA >= 2 && this.blinkPhaseA < this.rowCountA + 2) {
                            g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.blinkPhaseA - 2) * 11, this.popupY + offsetY + 3, 3);
                        }
                    }
                    if (this.rowCountB > 0) {
                        offsetY += this.rowHeight;
                        if (this.totalB > 1) {
                            for (int z = 0; z < this.rowCountB; ++z) {
                                g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, this.popupX + 15 + z * 11, this.popupY + offsetY + 3, 3);
                            }
                        }
                        if (this.halfFlagB) {
                            g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.totalB > 1) ? (this.rowCountB * 11) : 0), this.popupY + offsetY + 3, 3);
                        }
                        if (this.blinkingB) {
                            if (this.blinkPhaseB < this.rowCountB) {
                                g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.blinkPhaseB * 11, this.popupY + offsetY + 3, 3);
                            }
                            if (this.blinkPhaseB >= 1 && this.blinkPhaseB < this.rowCountB + 1) {
                                g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.blinkPhaseB - 1) * 11, this.popupY + offsetY + 3, 3);
                            }
                            if (this.blinkPhaseB >= 2 && this.blinkPhaseB < this.rowCountB + 2) {
                                g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.blinkPhaseB - 2) * 11, this.popupY + offsetY + 3, 3);
                            }
                        }
                    }
                }
                if (msg.text != null) {
                    for (int z = 0; z < msg.text.length; ++z) {
                        // Each text line sits 10 pixels in from the left, with offsetY growing by
                        // rowHeight after each.
                        font.drawText(g, msg.text[z], this.popupX + 10, this.popupY + 10 + offsetY, 0, true);
                        offsetY += this.rowHeight;
                    }
                }
            }
        }
        GameCanvas.drawCanvas(g);
        // Scroll arrows at the bottom and top right corners, only when the height cap at 140 cut
        // off lines.
        if (this.overflow) {
            g.drawImage(GameScreen.arrowImages[2], this.popupX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
            g.drawRegion(GameScreen.arrowImages[2], 0, 0, 7, 5, 3, this.popupX + this.popupWidth - 3, this.popupY + 5, 24);
        }
    }

    /**
     * Fires the button once, when hideTimer is exactly 1. refreshTooltip sets the timer to 15 and
     * clears closeSent, so the fire comes on the fourteenth handleInput after a refresh.
     */
    private void triggerButton(final MenuItem2 button) {
        if (this.hideTimer == 1 && !this.closeSent && button != null) {
            button.activate();
            this.closeSent = true;
        }
    }

    /**
     * The default target is an action -100 item for the root handler. When not refreshed, the slot
     * item whose UnitStats level equals the selection replaces it, and the last match wins.
     */
    private void refreshTooltip() {
        this.tooltip = new MenuItem2("", GameCanvas.rootHandler, -100);
        this.resetPopup();
        if (!this.refreshed) {
            for (int idx = 0; idx < this.slotList.size(); ++idx) {
                final MenuItem2 item = (MenuItem2)this.slotList.get(idx);
                if (item != null && item.data != null && ((UnitStats)item.data).level == SoftKeyBar.hiddenHeight) {
                    this.tooltip = item;
                }
            }
        }
        this.hideTimer = 15;
        this.closeSent = false;
    }

    private void openItemPopup(final Mob item, final int x, final int y) {
        // The popup rows come from the item's own entry list, drawn in equipment style.
        this.openPopup(item.buildEntries(null, false), x, y, null, true);
    }

    @Override
    public final void onEvent(final int action, final Object data) {
        // Anchors come from the current selection before the switch, and only case 45 uses them.
        // With no selection, -1 % 5 is -1 and -1 / 5 is 0.
        final int itemPopupX = this.panelX + this.cellSize / 2 + SoftKeyBar.hiddenHeight % this.columns * this.cellSize + 16;
        final int itemPopupY = 11 + this.panelY + SoftKeyBar.hiddenHeight / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
        switch (action) {
            // Action 1 returns to the first page and shows the tab that leads to the second.
            case 1: {
                this.resetPopup();
                this.pageOffset = 0;
                this.activeTab = this.equipTab;
                break;
            }
            case 2: {
                this.resetPopup();
                // Action 2 shows bag entries 15 and up in the same 15 cells.
                this.pageOffset = 15;
                this.activeTab = this.itemsTab;
                break;
            }
            case 0: {
                this.closePopup();
                break;
            }
            case 45: {
                // A slot item carries its UnitStats as data; without data the popup is not opened.
                if (data != null) {
                    final UnitStats stats = (UnitStats)data;
                    this.openItemPopup(stats.owner, itemPopupX, itemPopupY);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void paint(final ScaledGraphics g, final int x, final int y, final int w, final Object data) {
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton and the player, so the next getInstance recomputes the layout for the
     * current screen.
     */
    public static void clears() {
        instance = null;
        player = null;
    }

    static {
        Static.regClass(10);
        cinitclone();
    }
}
