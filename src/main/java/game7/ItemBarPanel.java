/*
 * Shows a character's bag as a grid of item slots, with a portrait and stats panel and a detail
 * popup for the picked item. onShow works out all geometry once, and activate or openSubScreen
 * rebuild one button per non-null entry of player.bagItems. The per-frame methods then act on the
 * pointer, keys and animation timers, and draw paints the parent screen first and this panel on
 * top. SoftKeyBar.lastAction holds the picked cell index and pageOffset (0 or 15) shifts it into
 * bagItems. The static player must be set before activate, because the label builder reads its
 * fields without a null check.
 */
package game7;

/**
 * Screen showing the focused character's bag slots, its stats and a popup with the details of
 * the selected item.
 */
public final class ItemBarPanel extends Screen implements ActionHandler {

    /**
     * Edge in pixels of one square cell in GameScreen2.imgScroll2. The placeholder for equipment
     * index i is cut from row (i + 1) * 17 of that strip, and row 0 is the generic placeholder.
     */
    private static final int SLOT_ARROW_SIZE = 17;

    /**
     * Shared screen made lazily by getInstance and dropped again by clearStatics.
     */
    public static ItemBarPanel instance;
    /**
     * Character whose name, stats and bag are shown. closePopup sets it back to null before
     * returning to the parent screen.
     */
    public static Actor player;

    /**
     * listX, titleY, listWidth and contentHeight place the stats box. onShow derives them from the
     * panel origin and cellSize.
     */
    public int listX;
    public int titleY;
    public int listWidth;
    public int contentHeight;
    public int cellSize;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int columns;
    public int portraitX;
    public int headerHeight;
    public int popupX;
    public int popupY;
    public int popupWidth;
    public int popupHeight;

    /**
     * Cell positions indexed by cell number, each array sized to slotOrder.length (15), so there
     * are three rows of five.
     */
    public int[] slotX;
    public int[] slotY;
    public ScrollView hotkeyList;
    public ScrollView popupList;
    /**
     * Row index for keypad scrolling. handleKeyPress turns it into pixels by multiplying by the
     * 12-pixel row height.
     */
    public int scrollTarget;
    /**
     * Countdown for tryPressButton. refreshTooltip sets it to 15, and the selected button fires
     * only on the frame the timer reads exactly 1.
     */
    public int timer;
    public ObjectList popupItems;
    /**
     * Index 0 is the character name drawn as the title, and index 1 is the level text.
     */
    public String[] labels;
    public boolean pressed;
    public boolean popupVisible;
    public boolean popupOverflow;
    public boolean actionFired;
    public boolean closeHovered;
    public boolean dragging;
    public boolean needsRebuild;
    public boolean closedThisFrame;
    /**
     * Maps equipment index to grid cell for the empty-slot placeholders. Entry 0 is 5, so
     * equipment 0 sits at cell 5 (row 1, column 0). The final -1 marks an equipment index with no
     * cell.
     */
    public int[] slotOrder;

    public Button selectedButton;
    /**
     * Only activeTab is painted and performed. Both tabs share one position, and onEvent swaps
     * which one is active.
     */
    public Button activeTab;
    public Button firstTab;
    public Button secondTab;

    /**
     * Star-row state for the popup. Each full star icon stands for two units of item quantity and
     * a half icon for one. The Extra fields hold a second row that is used only above 16 units.
     */
    public int popupMaxSlots;
    public int popupAnimFrame;
    public int popupExtraSlots;
    public int popupExtraTotal;
    public int popupExtraAnimFrame;
    /**
     * Added to a cell index to reach bagItems. It is 0 on the first page and 15 on the second.
     */
    public int pageOffset;
    public boolean popupExtraHalf;
    public boolean popupExtraAnimating;
    public boolean popupHalfSlot;
    public boolean popupAnimating;
    /**
     * Alternates between 0 and 1, advancing once every three frames.
     */
    public int blinkFrame;
    public int popupRowHeight;
    /**
     * Cell that last opened a popup by pointer. Holding the pointer on the same cell therefore
     * does not rebuild the popup every frame.
     */
    public int lastSlotIndex;
    public ObjectList itemList;
    public ObjectList popupEntries;
    public int popupTotalSlots;
    /**
     * Wrapped text lines in the popup. Height and scroll range are computed from this count.
     */
    public byte popupLineCount;

    static {
        // Registers the class under id 10 before the statics are set up.
        Static.regClass(10);
        initStatics();
    }

    public ItemBarPanel() {
        hotkeyList = new ScrollView();
        popupList = new ScrollView();
        popupItems = new ObjectList();
        labels = new String[2];
        slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        popupRowHeight = 12;
        lastSlotIndex = -1;
        itemList = new ObjectList();
        popupEntries = new ObjectList();
        popupLineCount = 0;
        // onShow has to run before the tabs are placed, because their y position comes from panelY
        // + panelHeight.
        onShow();
        firstTab = new Button(Texts.firstTabLabel, this, 1);
        secondTab = new Button(Texts.secondTabLabel, this, 2);
        firstTab.setPosition(GameCanvas.screenWidth / 2 - Button.width / 2, panelY + panelHeight + 4);
        secondTab.setPosition(GameCanvas.screenWidth / 2 - Button.width / 2, panelY + panelHeight + 4);
        // The screen opens on page 0 with the tab that leads to page 15 (action 2).
        activeTab = secondTab;
    }

    public static ItemBarPanel getInstance() {
        return instance == null ? (instance = new ItemBarPanel()) : instance;
    }

    /**
     * Lays out the panel from the screen size and input mode. With keys only, cellSize is 24 (22
     * on small screens) and the panel is centred: width 24 * 5 + 12 = 132, so on a 240-wide screen
     * panelX = 120 - 66 = 54. With a pointer, cellSize is 22 and the panel ends at the centre
     * line, leaving the right half for a fixed popup.
     */
    public final void onShow() {
        cellSize = 26;
        columns = 5;
        if (!GameCanvas.pointerEnabled) {
            cellSize = 24;
            if (GameCanvas.smallScreen) cellSize = 22;
            panelWidth = cellSize * columns + 12;
            panelX = GameCanvas.screenWidth / 2 - panelWidth / 2;
            if (panelX < 2) panelX = 2;
        } else {
            cellSize = 22;
            panelWidth = cellSize * columns + 12;
            panelX = GameCanvas.screenWidth / 2 - panelWidth;
        }
        if (panelX < 2) panelX = 2;
        // If the popup beside the panel would pass the right edge, it takes all the remaining
        // width, and the panel shrinks so that both fit with a 2-pixel gap.
        if (GameCanvas.pointerEnabled) {
            popupX = panelX + panelWidth + 2;
            popupWidth = panelWidth;
            if (popupX + popupWidth > GameCanvas.screenWidth - 2) {
                popupWidth = GameCanvas.screenWidth - popupX;
                panelWidth = GameCanvas.screenWidth - popupWidth - 2;
            }
            --popupWidth;
        }
        // Eight cells tall (5 + 3), for example 24 * 8 = 192. The value is cut down when it would
        // pass the soft-key bar.
        panelHeight = cellSize * (columns + 3);
        if (panelHeight > GameCanvas.screenHeight - SoftKeyBar.barHeight + 2)
            panelHeight = GameCanvas.screenHeight - SoftKeyBar.barHeight +
                    (GameCanvas.pointerEnabled ? 8 : 0);
        panelY = GameCanvas.screenHeight / 2 - panelHeight / 2 - 12;
        portraitX = panelX;
        int headerY = panelY + panelHeight - 2 * cellSize - 3;
        slotX = new int[slotOrder.length];
        slotY = new int[slotOrder.length];
        int cellX = portraitX - (GameCanvas.pointerEnabled ? 0 : 2);
        headerHeight = cellSize;
        if (GameCanvas.screenHeight > 200)
            headerHeight = 35;
        if (GameCanvas.pointerEnabled) {
            popupY = panelY + headerHeight;
            popupHeight = panelHeight - headerHeight + 2;
        }

        slotX[0] = cellX;
        slotY[0] = headerY - cellSize;
        slotX[1] = cellX + cellSize;
        slotY[1] = headerY - cellSize;

        // Places each cell by column i % 5 and row i / 5. For i = 7 that is column 2, row 1: x =
        // cellX + 44 + 13 + 6 when cellSize is 22 with a pointer, and y = headerY + 1. Row 0 sits
        // one cell above headerY. The loop replaces the two positions written just before it.
        for (int i = 0; i < slotX.length; ++i) {
            slotX[i] = cellX + i % 5 * cellSize + 13 + (GameCanvas.pointerEnabled ? 0 : 2) + 2 * (i % 5 + 1);
            slotY[i] = headerY + 1 + i / 5 * cellSize - cellSize;
        }

        listX = cellX + 2 * cellSize + 2;
        titleY = panelY + headerHeight;
        listWidth = panelWidth - 2 * cellSize - 4;
        contentHeight = panelHeight - headerHeight - 2 * cellSize;
        // The extra 2 pixels are added after every value above is derived, so those values use the
        // height before the increase.
        panelHeight += 2;
    }

    public final void activate() {
        super.activate();
        rebuildItems();
    }

    /**
     * Rebuilds the slot buttons from the bag. Each button carries action 45 and an ItemData whose
     * level holds the bag index, which refreshTooltip matches later. It also resets the picked
     * cell to -1 and appends the character lines to popupEntries.
     */
    private void rebuildItems() {
        itemList.clear();
        buildPopupLabels();
        SoftKeyBar.lastAction = -1;
        needsRebuild = false;
        closedThisFrame = false;
        int slot = 0;
        if (player != null && player.bagItems != null) {
            for (int i = 0, length = player.bagItems.length; i < length; i++, slot++) {
                int item_slot = slot;
                Item item;
                if ((item = player.bagItems[i]) != null) {
                    ItemData data = new ItemData();
                    data.icon = item;
                    data.level = item_slot;
                    itemList.add(new Button("", this, 45, data, data));
                }
            }
        }
        setItems(itemList);

        // In pointer mode this soft-key button keeps its action but gets an empty label and x =
        // 1000.
        leftButton = new Button("Ch\u1ecdn", this, 2);
        if (GameCanvas.pointerEnabled) {
            leftButton.label = "";
            leftButton.x = 1000;
        }
    }

    /**
     * Stores the list and then resets the selected button, the popup and the action timer through
     * refreshTooltip.
     */
    private void setItems(ObjectList itemArray) {
        this.itemList = itemArray;
        refreshTooltip();
    }

    public final void openSubScreen(Screen screen) {
        super.openSubScreen(screen);
        rebuildItems();
    }

    /**
     * Per-frame work: it tests the close icon and the active tab under the pointer, updates the
     * character, retries filling an empty item list, and advances the blink and star animations.
     * Keys 13 or 5 perform the active tab.
     */
    public final void onHide() {
        if (parentScreen != null) parentScreen.onHide();
        closeHovered = false;
        // The hit box below uses the same x and y expressions that draw uses for the close icon,
        // so the two must change together. The y term halves a = panelY + headerHeight - 14 twice
        // with integer division, so an odd a ends up 1 pixel lower.
        int iconW = ScaledGraphics.getImageWidth(GameScreen2.uiImages[4]);
        // close icon in the top right corner
        if (GameCanvas.isPointerInArea(popupX + popupWidth - 21,
                (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33,
                iconW, iconW, 0)) {
            closeHovered = true;
            // It closes only while the pointer is both pressed and held. Clearing the held flag
            // stops the same press from closing again on later frames.
            if (GameCanvas.pointerPressed[0] &&
                    GameCanvas.pointerHeld[0]) {
                closePopup();
                GameCanvas.pointerHeld[0] = false;
            }
        }
        if (GameCanvas.pointerEnabled && activeTab != null && isButtonPressed(activeTab)) {
            // Clears the press before performing the tab, so later handlers this frame do not see
            // the same click.
            GameCanvas.pointerPressed[0] = false;
            if (activeTab != null) activeTab.perform();
        }
        if (player != null) player.update();
        // While the list is empty, the bag is scanned again every 33 frames. The list is not
        // cleared first, so a scan adds nothing only when every entry is still null.
        if ((itemList.size() == 0) && ((GameCanvas.frameCount % 33) == 0)) {
            int slot = 0;
            if (player != null && player.bagItems != null) {
                for (int i = 0, length = player.bagItems.length; i < length; i++, slot++) {
                    int item_slot = slot;
                    Item item;
                    if ((item = player.bagItems[i]) != null) {
                        ItemData data = new ItemData();
                        data.icon = item;
                        data.level = item_slot;
                        itemList.add(new Button("", this, 45, data, data));
                    }
                }
            }
            setItems(itemList);
        }
        if ((GameCanvas.frameCount % 3) == 0) {
            blinkFrame++;
            if (blinkFrame >= 2) blinkFrame = 0;
        }
        // Every 80 frames a star sweep starts when there are at least two star units. The sweep
        // advances one step every other frame and stops after popupMaxSlots + 2 steps, so that the
        // last of its three trailing icons has passed the row.
        if ((GameCanvas.frameCount % 80) == 0) {
            if (this.popupTotalSlots > 1) popupAnimating = true;
        }
        if (popupAnimating && (GameCanvas.frameCount % 2) == 0) {
            popupAnimFrame++;
            if (popupAnimFrame > popupMaxSlots + 2) {
                popupAnimFrame = 0;
                popupAnimating = false;
            }
        }
        if ((GameCanvas.frameCount % 80) == 0) {
            if (this.popupExtraTotal > 1) popupExtraAnimating = true;
        }
        if (popupExtraAnimating && (GameCanvas.frameCount % 2) == 0) {
            popupExtraAnimFrame++;
            if (popupExtraAnimFrame > popupExtraSlots + 2) {
                popupExtraAnimFrame = 0;
                popupExtraAnimating = false;
            }
        }
        if (GameCanvas.consumeKey(13) || GameCanvas.consumeKey(5)) {
            activeTab.perform();
        }
        super.onHide();
    }

    /**
     * Hit-tests each cell in a 21x21 box that starts half a cell left of its x position, and takes
     * the first match only. The popup is rebuilt only when the pointer is pressed and held on a
     * cell other than lastSlotIndex. For cellSize 22, columns 5 and cell 7: anchorX = panelX + 11
     * + 44 + 16 = panelX + 71, and anchorY = panelY + 11 + 22 + 33 + 21 = panelY + 87.
     */
    private void selectSlotUnderCursor() {
        if (GameCanvas.overlay != null) return;
        for (int i = 0; i < slotX.length; i++) {
            if (GameCanvas.isPointerInArea(slotX[i] - cellSize / 2, slotY[i], 21, 21, 0) &&
                    GameCanvas.isPointerNearStart()) {
                SoftKeyBar.lastAction = i;
                needsRebuild = false;
                if (GameCanvas.pointerPressed[0] &&
                        GameCanvas.pointerHeld[0] &&
                        lastSlotIndex != SoftKeyBar.lastAction) {
                    int anchorX = panelX + cellSize / 2 + (SoftKeyBar.lastAction % columns) * cellSize + 16;
                    int anchorY = 11 + panelY + (SoftKeyBar.lastAction / columns) * cellSize + cellSize * 3 / 2 + cellSize - 1;
                    Item item;
                    // Needs player non-null. A cell past the end of bagItems opens no popup.
                    if (SoftKeyBar.lastAction + pageOffset < player.bagItems.length &&
                            (item = player.bagItems[SoftKeyBar.lastAction + pageOffset]) != null)
                        showItemPopup(item, anchorX, anchorY);
                    lastSlotIndex = SoftKeyBar.lastAction;
                }
                return;
            }
        }
    }

    /**
     * Clearing player also clears the null-guarded drawing and updating of this screen. The parent
     * is reactivated last.
     */
    private void closePopup() {
        ItemBarPanel.player = null;
        clearPopup();
        parentScreen.activate();
    }

    /**
     * Order per frame: pointer selection first, then the scroll views, then the action timer, then
     * keypad scrolling.
     */
    public final void handleKeyPress() {
        if (GameCanvas.overlay != null) return;
        if (GameCanvas.pointerEnabled) selectSlotUnderCursor();
        // The hotkey list takes input only while dragging, and with a pointer only while not
        // pressed.
        if (dragging) if (!GameCanvas.pointerEnabled || !pressed) if (hotkeyList != null) {
            hotkeyList.updateKey();
            hotkeyList.update();
        }
        if (popupList != null) {
            popupList.updateKey();
            popupList.update();
        }
        // The countdown runs only while closedThisFrame is set. Otherwise timer falls to 0 and
        // tryPressButton does nothing, since it needs exactly 1.
        if (!closedThisFrame) timer = 0;
        --timer;
        if (timer <= 0) timer = 0;
        tryPressButton(selectedButton);
        if (!GameCanvas.pointerEnabled && dragging)
            hotkeyList.scrollTo(scrollTarget * 12);
        super.handleKeyPress();
    }

    /**
     * Draws the parent first so this panel covers it. Then come the tiled background, the frames,
     * the title ribbon, the character panel, the popup, the active tab and the close icon, and
     * last super.draw.
     */
    public final void draw(ScaledGraphics g) {
        if (parentScreen != null) parentScreen.draw(g);
        GameCanvas.centerViewport(g);
        g.setClip(panelX, panelY + 3, panelWidth + popupWidth + 3, panelHeight - 3);
        // Tiles the 32-pixel background over the panel plus the popup. One extra column and row
        // cover the partial tile at the edge: a width of 244 gives 244 / 32 + 1 = 8 columns.
        for (int k = 0; k < (panelWidth + popupWidth) / 32 + 1; k++)
            for (int p = 0; p < panelHeight / 32 + 1; p++)
                g.drawImage(GameScreen2.bgImage, panelX + k * 32, panelY + p * 32 - 5, 0);
        // This local hides the field. In pointer mode it spans from the panel's left edge to the
        // popup's right edge, so one frame encloses both.
        int listWidth = GameCanvas.pointerEnabled ? popupX + popupWidth - panelX : panelWidth;
        listWidth -= 2;
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-11262464);
            drawFrame(g, panelX, panelY + headerHeight, listWidth + 2,
                    panelHeight - headerHeight - 1, false);

            // The same 8x8 corner piece is drawn at all four corners, each with a different
            // transform and anchor, so one image serves every corner.
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX +
                    listWidth + 3, panelY + panelHeight, 40);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + panelHeight, 36);

            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + headerHeight, 20);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX +
                    listWidth + 3, panelY + headerHeight, 24);
        }

        GameCanvas.centerViewport(g);
        // The header box width is recomputed: in pointer mode it reaches the popup's right edge,
        // and with keys only it is panelWidth.
        listWidth = GameCanvas.pointerEnabled ? popupX + popupWidth - 1 : panelWidth + panelX;
        listWidth = listWidth - panelX + 2;
        if (!GameCanvas.pointerEnabled) listWidth = panelWidth;
        g.setColor(-9751532);
        g.drawRect(panelX, panelY + 2, listWidth - 1, headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(panelX + 1, panelY + 2 + 1, -3 + listWidth, -7 + headerHeight);

        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX +
                listWidth, panelY + headerHeight - 2, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + headerHeight - 2, 36);

        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + 2, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX +
                listWidth, panelY + 2, 24);
        // title ribbon
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0,
                    GameCanvas.centerX - 42 + i * 12,
                    panelY + headerHeight / 2,
                    6);
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0,
                GameCanvas.centerX - 44,
                panelY + headerHeight / 2,
                6);
        int off_set_sound = 0;
        // With sound off, the right end cap is drawn 1 pixel higher.
        if (!Utils.soundEnabled) off_set_sound = -1;
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2,
                GameCanvas.centerX + 44,
                panelY + headerHeight / 2 + 1 + off_set_sound,
                10);
        TextRenderer.titleRenderer.drawText(g, labels[0], GameCanvas.screenWidth / 2,
                panelY + headerHeight / 2 - 6,
                2, false);
        drawCharacterPanel(g, true);

        drawPopup(g);

        if (activeTab != null) activeTab.paint(g);
        g.fillRect(0, 0, 0, 0);
        int prtscIconH = ScaledGraphics.getImageHeight(GameScreen2.uiImages[4]) / 2;
        int prtscIconW = ScaledGraphics.getImageWidth(GameScreen2.uiImages[4]);
        // uiImages[4] holds two frames stacked vertically. The lower half is used while
        // closeHovered is set.
        g.drawRegion(GameScreen2.uiImages[4], 0, (closeHovered ? 1 : 0) * prtscIconH, prtscIconW, prtscIconH, 0,
                popupX + popupWidth - 21,
                (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33,
                0);
        super.draw(g);
    }

    /**
     * Two rectangles in the outer colour, one 2 pixels inside the other, with a third in the
     * second colour between them at 1 pixel. Corner pieces are added when asked.
     */
    private static void drawFrame(ScaledGraphics g, int x, int y, int width,
                                  int height, boolean drawCornerMarks) {
        g.setColor(-9751532);
        g.drawRect(x, y, width, height);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);

        if (drawCornerMarks) {
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, x + width,
                    y + height, 40);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, x, y + height,
                    36);

            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, x, y, 20);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, x + width, y,
                    24);
        }
        g.setColor(-4034289);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * The anchor is worked out before the switch even for tab actions. When lastAction is -1, Java
     * gives -1 % 5 = -1 and -1 / 5 = 0, which shifts the anchor one cell to the left.
     */
    public final void onEvent(int action, Object obj) {
        final int anchorX =
                panelX + cellSize / 2 + (SoftKeyBar.lastAction % columns) * cellSize + 16;
        final int anchorY =
                11 + panelY + (SoftKeyBar.lastAction / columns) * cellSize + cellSize * 3 / 2 + cellSize - 1;
        switch (action) {
            case 0:
                closePopup();
                return;
            // Action 1 shows page 0 and makes the tab that leads to page 15 the active one. Action
            // 2 does the reverse.
            case 1:
                clearPopup();
                pageOffset = 0;
                activeTab = secondTab;
                return;
            case 2:
                clearPopup();
                pageOffset = 15;
                activeTab = firstTab;
                return;
            case 45:
                // Slot buttons send their ItemData as obj, and the popup is built from its icon
                // item.
                if (obj != null) showItemPopup(((ItemData) obj).icon, anchorX, anchorY);
                break;
            default:
                break;
        }
    }

    /**
     * Fills labels and appends name, level, HP and MP entries to popupEntries, followed by the
     * info lines of every entry in GameScreen2.player's inventory. It casts player to Player, so
     * player must be a Player and non-null.
     */
    private void buildPopupLabels() {
        String[] popupLines = new String[50];
        labels = new String[2];
        labels[0] = ((Player) player).name;

        popupEntries.add(new MenuItem(new String[]{((Player) player).name}, 0));

        ("charFocus " + player).toString();
        labels[1] = "Lv " + player.icon;
        popupEntries.add(new MenuItem(new String[]{"Lv: " + player.icon}, 0));

        popupLines[0] = "HP: " + player.hp + '/' + player.hpCap;
        popupLines[1] = "MP: " + player.mana + '/' + player.count;
        popupEntries.add(new MenuItem(new String[]{"HP: " + player.hp + '/' + player.hpCap}, 0));
        popupEntries.add(new MenuItem(new String[]{"MP: " + player.mana + '/' + player.count}, 0));

        // Without a game player the inventory part is skipped, but the character entries added
        // above remain.
        if (GameScreen2.player == null) return;
        for (int i = 0; i < GameScreen2.player.inventory.size(); i++) {
            ActionItem entry;
            ObjectList lines = (entry = (ActionItem) GameScreen2.player.inventory.get(i)).getInfoLines();
            for (int k = 0; k < lines.size(); k++) popupEntries.add(lines.get(k));
        }
    }

    /**
     * type indexes GameScreen2.hpBarImages. The image is centred on x and y, with the anchor value
     * 3 as used elsewhere for centred icons.
     */
    private static void drawSlotIcon(ScaledGraphics g, int x, int y, int type, boolean active) {
        g.drawImage(GameScreen2.hpBarImages[type], x, y, 3);
    }

    /**
     * Draws the stats box, the portrait column, the stat values, the portrait, the cell markers,
     * the empty-equipment placeholders, the item badges of the current page and the highlight of
     * the picked cell. draw passes capture as true.
     */
    private void drawCharacterPanel(ScaledGraphics g, boolean capture) {
        int xindex = listX + 12;
        // Despite its name, this holds the width of the stats box, and rowH holds its height.
        int col1Y = listWidth + 2 - 12;
        int rowY = titleY + 2;
        int rowH = contentHeight - 4 - cellSize;
        int y = rowY;
        // Four fills, each inset 1 pixel further, build a bordered box. The innermost fill is the
        // content background.
        g.setColor(-13232632);
        g.fillRect(xindex, rowY, col1Y, rowH);
        g.setColor(-1596632);
        g.fillRect(xindex + 1, rowY + 1, col1Y - 2, rowH - 2);
        g.setColor(-13232632);
        g.fillRect(xindex + 2, rowY + 2, col1Y - 4, rowH - 4);
        g.setColor(-14864849);
        g.fillRect(xindex + 3, rowY + 3, col1Y - 6, rowH - 6);

        g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, xindex + col1Y, rowY + rowH, 40);
        g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, xindex, rowY + rowH, 36);

        g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, xindex, rowY, 20);
        g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, xindex + col1Y, rowY, 24);
        // The decorated portrait column is drawn only on screens wider than 200 pixels.
        if (GameCanvas.screenWidth > 200) {
            int h = rowH;
            g.setColor(-9751532);
            g.fillRect(portraitX + 3 + 2, y + 3, 2 * cellSize + 9, h - 6);
            g.fillRect(portraitX + 3, y, 2 * cellSize - 3, h);

            g.setColor(-4891370);
            g.drawLine(portraitX + 6 + 2, y + 3 + h - 6 + 1, portraitX + 2 * cellSize - 3,
                    y + 3 + h - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(portraitX + 3 + 2, y + 3, 2 * cellSize + 6, h - 6);
            g.setColor(-110);
            g.fillRect(portraitX + 3 + 2, y + 1, 2 * cellSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(portraitX + 1 + 2, y + 16, 1, h - 18);

            g.fillRect(portraitX - 2 + 2 * cellSize + 12 + 2, y + 16, 1, h - 18);

            g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, portraitX + 2, y, 20);
            g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, portraitX + 2 + 2 * cellSize + 12, y, 24);

            int bottomY = y + rowH;
            g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, portraitX + 2, bottomY, 36);
            g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, portraitX + 2 + 2 * cellSize + 12, bottomY, 40);
        }

        // All stat rows share this base y and step by 12 pixels. The lowRes flag picks 24 or 38
        // for one term of it.
        g.drawImage(GameScreen2.statsFrameImage, portraitX + 6 * cellSize / 2 - 4,
                panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30, 0);
        if (player != null) {
            // level, max HP and max MP next to their icons
            g.drawRegion(GameScreen2.statIconsImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen2.statIconsImage),
                    ScaledGraphics.getImageHeight(GameScreen2.statIconsImage) / 3,
                    0, portraitX + 6 * cellSize / 2 - 4,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30 - 3 + 12,
                    0);
            TextRenderer.valueRenderer.drawText(g, player.icon + "", portraitX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30 - 1,
                    0, false);
            TextRenderer.valueRenderer.drawText(g, GameScreen2.formatCount(player.hpCap), portraitX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30 - 1 + 12,
                    0, false);
            g.drawRegion(GameScreen2.statIconsImage, 0, ScaledGraphics.getImageHeight(GameScreen2.statIconsImage) / 3,
                    ScaledGraphics.getImageWidth(GameScreen2.statIconsImage),
                    ScaledGraphics.getImageHeight(GameScreen2.statIconsImage) / 3,
                    0, portraitX + 6 * cellSize / 2 - 4,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30 - 4 + 24,
                    0);

            TextRenderer.valueRenderer.drawText(g, GameScreen2.formatCount(player.count), portraitX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.lowRes ? 24 : 38) - 30 - 1 + 24,
                    0, false);
        }

        if (capture && player != null) {
            (player).drawPortrait(g, portraitX + 2 * cellSize / 2 - 1 + 6,
                    panelY + panelHeight - 2 * cellSize - (GameCanvas.lowRes ? 24 : 38));
        } else if (player != null) {
            (player).drawPortrait(g, portraitX + 2 * cellSize / 2 - 1 + 6,
                    panelY + panelHeight - 3 * cellSize - (GameCanvas.lowRes ? 24 : 38) + cellSize);
        }

        for (int i = 0; i < slotX.length; i++) {
            g.drawImage(GameScreen2.arrowIcon, slotX[i],
                    slotY[i] + cellSize / 2, 3);
        }

        if (capture && player != null) {
            // placeholders for empty equipment slots on the first page
            if (pageOffset <= 0) {
                // For each empty equipment slot, a placeholder is drawn in its mapped cell. The
                // first twelve slotOrder entries are all non-negative, so only the else branch has
                // to skip the -1 entry. For example, i = 0 maps to cell 5 and uses strip row 17.
                for (int i = 0; i < player.equipSlots.length; ++i) {
                    if (player == null || player.bagItems == null
                            || slotOrder[i] >= player.bagItems.length || player.bagItems[slotOrder[i]] == null) {
                        if (GameScreen2.imgScroll2 != null &&
                                i < 12) {
                            g.drawRegion(GameScreen2.imgScroll2, 0,
                                    (i + 1) * SLOT_ARROW_SIZE, SLOT_ARROW_SIZE,
                                    SLOT_ARROW_SIZE, 0, slotX[slotOrder[i]],
                                    slotY[slotOrder[i]] + cellSize / 2, 3);
                        } else if (slotOrder[i] != -1) {
                            g.drawRegion(GameScreen2.imgScroll2, 0, 0, SLOT_ARROW_SIZE, SLOT_ARROW_SIZE, 0,
                                    slotX[slotOrder[i]], slotY[slotOrder[i]] + cellSize / 2,
                                    3);
                        }
                    }
                    // Equipment index 2 always gets a second placeholder in cell 4, from strip row
                    // 3 * 17 = 51, whether or not its own slot is filled.
                    if (i == 2 && GameScreen2.imgScroll2 != null &&
                            i < 12) {
                        g.drawRegion(GameScreen2.imgScroll2, 0,
                                (i + 1) * SLOT_ARROW_SIZE, SLOT_ARROW_SIZE,
                                SLOT_ARROW_SIZE, 0, slotX[4],
                                slotY[4] + cellSize / 2, 3);
                    }
                }
            }

            // Badges are looked up with pageOffset added, so on page 2 cell 0 shows bagItems[15].
            // Cells past the end of the bag stay empty.
            for (int i = 0; i < slotX.length; ++i) {
                if (player != null && player.bagItems != null &&
                        i + pageOffset < player.bagItems.length && player.bagItems[i + pageOffset] != null)
                    player.bagItems[i + pageOffset].drawBadge(g, slotX[i], slotY[i] + cellSize / 2);
            }
        }

        // The highlight needs a picked cell inside the grid, and is hidden while a press is
        // active. With keys only it is also hidden while dragging. The two half-cell terms cancel,
        // so it is centred on the cell's x.
        if (SoftKeyBar.lastAction > -1 &&
                SoftKeyBar.lastAction < slotX.length &&
                (!dragging && !pressed || GameCanvas.pointerEnabled && !pressed)) {
            drawSlotIcon(g, slotX[SoftKeyBar.lastAction] - cellSize / 2 + cellSize / 2,
                    slotY[SoftKeyBar.lastAction] + cellSize / 2, 0, true);
        }
    }

    /**
     * With keys only, the popup collapses to zero size at portraitX. In pointer mode it keeps the
     * fixed box that onShow set.
     */
    private void clearPopup() {
        popupList.reset();
        popupVisible = false;
        if (!GameCanvas.pointerEnabled) {
            popupHeight = popupWidth = 0;
            popupX = portraitX;
        }
        popupOverflow = false;
    }

    /**
     * Lays out the popup and its star rows. With keys only, it sits half a cell past the anchor,
     * starts six cells wide and then takes the widest wrapped item. Text wraps 20 pixels inside
     * the width. In a good popup the first line uses the small font and the primary type.
     */
    private void showPopup(ObjectList itemArray, int x, int y, String[] txtArray, boolean isGoodPopup) {
        if (itemArray == null && txtArray == null) return;
        clearPopup();
        popupMaxSlots = 0;
        popupExtraSlots = 0;
        popupVisible = true;
        popupHalfSlot = false;
        if (!GameCanvas.pointerEnabled) {
            popupX = x + cellSize / 2;
            popupY = y + cellSize / 2;
        } else {
            popupY = panelY + headerHeight;
            popupHeight = panelHeight - headerHeight;
        }
        if (!GameCanvas.pointerEnabled) popupWidth = 6 * cellSize;
        popupLineCount = 0;
        if (txtArray == null) {
            int widthItem = 0;
            popupItems = itemArray;
            for (int i = 0; i < popupItems.size(); i++) {
                MenuItem menuItem;
                if ((menuItem =
                        (MenuItem) itemArray.get(i)).lines != null) {
                    if (isGoodPopup && i == 0) {
                        menuItem.setLines(Fonts.smallFont.wrap(menuItem.lines[0], popupWidth - 20),
                                Item.getPrimaryType((int) menuItem.typeId));
                    } else {
                        menuItem.setLines(Fonts.normalFont.wrap(menuItem.lines[0], popupWidth - 20),
                                Item.getSecondaryType(menuItem.typeId));
                    }
                    popupLineCount += menuItem.lines.length;
                    int menuWidth = menuItem.getWidth();
                    widthItem = widthItem > menuWidth ? widthItem : menuWidth;
                } else ++popupLineCount;
            }
            if (!GameCanvas.pointerEnabled) popupWidth = widthItem;
        }
        boolean popupBright = false;
        if (!GameCanvas.pointerEnabled) {
            // Height is lines * 12 + 6, capped at 140. Fifteen lines would need 186, so the popup
            // is cut to 140 and popupOverflow turns on the scroll arrows. The box is then pushed
            // back inside the screen and above the soft-key bar.
            popupHeight = popupLineCount * popupRowHeight + 6;
            if (popupHeight > 140) popupHeight = 140;
            if ((popupX + popupWidth) > GameCanvas.screenWidth) {
                int adjust = (popupX + popupWidth) - GameCanvas.screenWidth;
                popupX -= adjust + 4;
            }
            if (popupX < 4) popupX = 4;
            if (popupY + popupHeight > GameCanvas.screenHeight - SoftKeyBar.barHeight) {
                int adjust = (popupY + popupHeight) - (GameCanvas.screenHeight - SoftKeyBar.barHeight);
                popupY -= adjust;
            }
            if (popupY < 4) popupY = 4;
            if (popupHeight < popupLineCount * popupRowHeight + 6) popupOverflow = true;
        }
        // Star units come from the picked bag item's quantity. An item with spriteOffsetX of 55
        // may use a second row.
        if (SoftKeyBar.lastAction > -1 &&
                SoftKeyBar.lastAction + pageOffset < player.bagItems.length &&
                player.bagItems[SoftKeyBar.lastAction + pageOffset] != null) {
            popupMaxSlots = (player.bagItems[SoftKeyBar.lastAction + pageOffset]).quantity;
            if ((player.bagItems[SoftKeyBar.lastAction + pageOffset]).spriteOffsetX == 55) {
                popupBright = true;
            }
        }
        // above 16 the rest goes to a second row
        if (popupBright) {
            if (popupMaxSlots > 16) {
                popupExtraSlots = popupMaxSlots - 16;
                popupMaxSlots = 16;
            }
            popupExtraTotal = popupExtraSlots;
            if (popupExtraSlots % 2 != 0) {
                popupExtraHalf = true;
            }
            popupExtraSlots = popupExtraSlots / 2;
            if (popupExtraTotal == 1) popupExtraSlots = popupExtraTotal;
        }

        // Without the second row, any quantity of 15 or more shows as 16 units, which is 8 full
        // icons.
        if (popupMaxSlots >= 15 && !popupBright) {
            popupMaxSlots = 16;
        }
        popupTotalSlots = 0;
        popupTotalSlots = popupMaxSlots;
        // Two units per icon: 7 units give 3 full icons and a half icon at offset 3 * 11. A single
        // unit sets popupMaxSlots to 1 but draws only the half icon, because full icons need
        // popupTotalSlots above 1.
        if (popupMaxSlots % 2 != 0) {
            popupHalfSlot = true;
        }
        popupMaxSlots = popupMaxSlots / 2;
        if (popupTotalSlots == 1) popupMaxSlots = 1;
    }

    /**
     * In pointer mode the popup background is always drawn, and with keys only it is drawn just
     * while popupVisible is set. The list gets two rows more than the text lines, which is room
     * for up to two star rows.
     */
    private void drawPopup(ScaledGraphics g) {
        GameCanvas.centerViewport(g);
        boolean showPopup = GameCanvas.pointerEnabled;
        if (popupVisible) showPopup = true;
        if (showPopup) {
            g.setColor(-9751532);
            g.fillRect(popupX, popupY, popupWidth, popupHeight);

            g.setColor(-4034289);
            g.fillRect(popupX + 1, popupY + 1, popupWidth - 2, popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(popupX + 2, popupY + 2, popupWidth - 4, popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(popupX + 3, popupY + 3, popupWidth - 6, popupHeight - 6);
            if (GameCanvas.pointerEnabled) {
                g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, popupX + popupWidth, popupY + popupHeight, 40);
                g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, popupX, popupY + popupHeight, 36);

                g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, popupX, popupY, 20);
                g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, popupX + popupWidth, popupY, 24);
            }
        }
        int lineY = 0;
        popupList.setup(popupLineCount + 2, popupRowHeight, popupX, popupY, popupWidth,
                popupHeight - 8, true, 0);
        popupList.setClip(g, popupList.x, popupList.y + 2, popupList.width, popupList.height + 4);

        for (int i = 0; i < popupItems.size(); i++) {
            MenuItem menuItem;
            if ((menuItem =
                    (MenuItem) popupItems.get(i)).lines != null) {
                Fonts fontItem = menuItem.font;
                // star rows under the first line
                if (i == 1) {
                    if (popupMaxSlots > 0 || popupExtraSlots > 0) {
                        lineY += popupRowHeight;
                        if (popupTotalSlots > 1) {
                            for (int c = 0; c < popupMaxSlots; ++c)
                                g.drawRegion(GameScreen2.imageD, 0, 0, 10, 10, 0,
                                        popupX + 15 + c * 11, popupY + lineY + 3, 3);
                        }
                        if (popupHalfSlot)
                            g.drawRegion(GameScreen2.imageD, 0, 40, 10, 10, 0,
                                    popupX + 15 + (popupTotalSlots > 1 ? (popupMaxSlots * 11) : 0), popupY + lineY + 3, 3);

                        // The sweep draws three frames trailing each other at positions f, f - 1
                        // and f - 2. Each is shown only while its position is inside the row.
                        if (popupAnimating) {
                            if (popupAnimFrame < popupMaxSlots)
                                g.drawRegion(GameScreen2.imageD, 0, 10, 10, 10, 0,
                                        popupX + 15 + popupAnimFrame * 11, popupY + lineY + 3, 3);
                            if (popupAnimFrame >= 1 && popupAnimFrame < popupMaxSlots + 1)
                                g.drawRegion(GameScreen2.imageD, 0, 20, 10, 10, 0,
                                        popupX + 15 + (popupAnimFrame - 1) * 11, popupY + lineY + 3, 3);
                            if (popupAnimFrame >= 2 && popupAnimFrame < popupMaxSlots + 2)
                                g.drawRegion(GameScreen2.imageD, 0, 30, 10, 10, 0,
                                        popupX + 15 + (popupAnimFrame - 2) * 11, popupY + lineY + 3, 3);
                        }
                        if (popupExtraSlots > 0) {
                            lineY += popupRowHeight;
                            if (popupExtraTotal > 1) {
                                for (int c = 0; c < popupExtraSlots; c++)
                                    g.drawRegion(GameScreen2.imageD, 0, 0, 10, 10, 0,
                                            popupX + 15 + c * 11, popupY + lineY + 3, 3);
                            }
                            if (popupExtraHalf)
                                g.drawRegion(GameScreen2.imageD, 0, 40, 10, 10, 0,
                                        popupX + 15 + (popupExtraTotal > 1 ? (popupExtraSlots * 11) : 0),
                                        popupY + lineY + 3, 3);
                            if (popupExtraAnimating) {
                                if (popupExtraAnimFrame < popupExtraSlots)
                                    g.drawRegion(GameScreen2.imageD, 0, 10, 10, 10, 0,
                                            popupX + 15 + popupExtraAnimFrame * 11, popupY + lineY + 3, 3);
                                if (popupExtraAnimFrame >= 1 && popupExtraAnimFrame < popupExtraSlots + 1)
                                    g.drawRegion(GameScreen2.imageD, 0, 20, 10, 10, 0,
                                            popupX + 15 + (popupExtraAnimFrame - 1) * 11, popupY + lineY + 3, 3);
                                if (popupExtraAnimFrame >= 2 && popupExtraAnimFrame < popupExtraSlots + 2)
                                    g.drawRegion(GameScreen2.imageD, 0, 30, 10, 10, 0,
                                            popupX + 15 + (popupExtraAnimFrame - 2) * 11, popupY + lineY + 3, 3);
                            }
                        }
                    }
                }
                if (menuItem.lines != null) {
                    for (int j = 0; j < menuItem.lines.length; j++) {
                        fontItem.drawText(g, menuItem.lines[j], popupX + 10, popupY + 10 + lineY,
                                0, true);
                        lineY += popupRowHeight;
                    }
                }
            }
        }
        GameCanvas.centerViewport(g);
        // One arrow marks the bottom edge, and the same image, transformed, marks the top edge.
        if (popupOverflow) {
            g.drawImage(GameScreen2.scrollArrowImages[2], popupX + popupWidth - 3,
                    popupY + popupHeight - 13, 24);
            g.drawRegion(GameScreen2.scrollArrowImages[2], 0, 0, 7, 5, 3, popupX + popupWidth - 3,
                    popupY + 5, 24);
        }
    }

    /**
     * Fires at most once per refreshTooltip, because actionFired stays set until the next refresh.
     */
    private void tryPressButton(Button button) {
        if (timer == 1 && !actionFired && button != null) {
            button.perform();
            actionFired = true;
        }
    }

    /**
     * Picks the slot button whose bag index equals the picked cell. The last match wins. When
     * nothing matches, a button with action -100 aimed at GameCanvas.instance is kept. It also
     * restarts the 15-frame countdown.
     */
    private void refreshTooltip() {
        selectedButton = new Button("", GameCanvas.instance, -100);
        clearPopup();
        // Right after rebuildItems the picked cell is -1, so no item button matches.
        if (!needsRebuild) for (int i = 0; i < itemList.size(); i++) {
            Button button;
            if ((button =
                    (Button) itemList.get(i)) != null
                    && button.data != null && ((ItemData) button.data).level == SoftKeyBar.lastAction) {
                selectedButton = button;
            }
        }
        timer = 15;
        actionFired = false;
    }

    private void showItemPopup(final Item item, int px, int py) {
        // Passing true styles the first info line as the item's title, in the small font.
        showPopup(item.buildInfoLines(null, false), px, py, null, true);
    }

    public final void onRender(ScaledGraphics g, int x, int y, int p, Object o) {
    }

    public static void initStatics() {
    }

    /**
     * Drops the shared screen and the shown character, so the next getInstance builds a new
     * screen.
     */
    public static void clearStatics() {
        instance = null;
        player = null;
    }
}
