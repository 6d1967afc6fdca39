/*
 * Shows the equipment of one character, held in the static charFocus, as an overlay drawn on top
 * of the screen stored in nextScreen. The overlay has a five-column grid of 15 cells, a side
 * column with the character and its level, max HP and max MP, and a popup with an item's wrapped
 * info lines and upgrade stars. onEnter computes all geometry once. show and switchTo rebuild one
 * slot button per equipped item. onExit does the frame-paced work, handleKeyPress does hit tests
 * and scrolling, and render draws everything. The selected cell is shared through
 * SoftKeyBar.keyGap, and slotOffset (0 or 15) pages the grid over the equipment array.
 */
package game;

/**
 * Screen showing a focused character's equipment slots, level, HP/MP and
 * the details of a selected item.
 */
public final class EquipmentViewScreen extends Screen implements ActionHandler {

    /**
     * Lazily created by getInstance and dropped by clears, so the next getInstance call reruns
     * onEnter for the current screen size.
     */
    public static EquipmentViewScreen instance;
    /**
     * Inner stat box rectangle, derived in onEnter from the side column and header; drawStatBox
     * insets it further before filling.
     */
    public int statBoxX;
    public int statBoxY;
    public int statBoxWidth;
    public int statBoxHeight;
    /**
     * Grid pitch in pixels; the 26 set here is always overwritten by onEnter with 22, 24 or 26
     * depending on pointer support and screen size.
     */
    public int cellSize;
    public int originX;
    public int originY;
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
     * Centre x of each of the 15 grid cells; slotYs holds each cell's top, and drawing adds
     * cellSize/2 to get the centre.
     */
    public int[] slotXs;
    public int[] slotYs;
    /**
     * Only processed while tabListActive is set; on keypad devices it is scrolled to tabScroll
     * rows of 12 pixels.
     */
    public Scroller tabList = new Scroller();
    /**
     * Scroller for the popup text, reconfigured on every drawPopup call from lineCount and the
     * current popup rectangle.
     */
    public Scroller eqList = new Scroller();
    public int tabScroll;
    /**
     * Countdown restarted at 15 by refreshHover; autoSelect fires focusedButton when it reaches 1,
     * and handleKeyPress holds it at 0 whenever autoSelectEnabled is false.
     */
    public int focusDelay;
    /**
     * InfoLine list currently drawn in the popup; showTabPopup replaces it only when no override
     * lines are passed.
     */
    public ObjectList popupLines = new ObjectList();
    /**
     * Element 0 is the character name drawn centred in the header; element 1 is the level text.
     */
    public String[] titleLines = new String[2];
    public boolean listFocused;
    public boolean popupVisible;
    /**
     * Set when the keypad popup's content is taller than its 140-pixel cap, which makes drawPopup
     * add up and down arrows.
     */
    public boolean popupOverflow;
    public boolean autoSelected;
    /**
     * Picks the lower half of the close-button sprite sheet while the pointer is over the button.
     */
    public boolean closePressed;
    public boolean tabListActive;
    /**
     * While true, refreshHover keeps the placeholder focusedButton instead of matching a slot
     * entry.
     */
    public boolean focusLocked;
    public boolean autoSelectEnabled;

    /** Slot position used for each empty-slot placeholder icon. */
    public int[] slotOrder;
    /**
     * Static and shared by every instance; fillStats casts it to PlayerCharacter, so it must be a
     * non-null PlayerCharacter before the screen is shown.
     */
    public static GameCharacter charFocus;
    /**
     * Button that autoSelect fires once; a placeholder with id -100 when no slot entry matches
     * keyGap.
     */
    public MenuButton focusedButton;
    /**
     * The single tab button that is painted and performed; it always points at the page not being
     * shown.
     */
    public MenuButton activeTab;
    public MenuButton tabInventory;
    public MenuButton tabSkill;
    /**
     * Number of full stars after halving the upgrade level; starTotal keeps the unhalved value and
     * halfStar marks an odd level.
     */
    public int starCount;
    public int starShineIndex;
    /**
     * Second star row for type-55 items, holding the levels above 16, halved the same way as
     * starCount.
     */
    public int extraStarCount;
    public int extraStarTotal;
    public int extraShineIndex;
    /**
     * Added to a grid cell index to get the equipment array index: 0 for the first page, 15 for
     * the second.
     */
    public int slotOffset;
    public boolean extraHalfStar;
    public boolean extraShining;
    public boolean halfStar;
    public boolean starShining;
    /**
     * Alternates between 0 and 1, advancing every third frame.
     */
    public int blinkCount;
    /**
     * Pixel height of one popup text row and of each star row.
     */
    public int lineHeight;
    /**
     * Last cell whose tap opened a popup; a second tap on the same cell does not reopen it.
     */
    public int lastTappedSlot;
    /**
     * Slot buttons with event id 45, each carrying a SlotEntry whose index is the equipment array
     * index.
     */
    public ObjectList inventoryItems;
    /**
     * fillStats appends to this list and never clears it, so each call adds another name, level,
     * HP and MP set.
     */
    public ObjectList statInfo;
    public int starTotal;
    /**
     * Sum of wrapped popup text rows; a byte, so it stays valid only up to 127 rows.
     */
    public byte lineCount;

    static {
        // Registers the class with Static under id 10 when the class is first loaded.
        Static.regClass(10);
        cinitclone();
    }

    /**
     * onEnter must run before the tab buttons are placed, because their y is taken from originY +
     * panelHeight.
     */
    public EquipmentViewScreen() {
        this.slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        this.lineHeight = 12;
        this.lastTappedSlot = -1;
        this.inventoryItems = new ObjectList();
        this.statInfo = new ObjectList();
        this.lineCount = 0;
        onEnter();
        this.tabInventory = new MenuButton(Texts.inventoryTab, this, 1);
        this.tabSkill = new MenuButton(Texts.skillTab, this, 2);
        // Both tab buttons sit in the same centred spot under the panel; only activeTab is painted
        // and performed, so they swap in place.
        this.tabInventory.setPosition(MainCanvas.screenWidth / 2 - MenuButton.buttonWidth / 2, this.originY + this.panelHeight + 4);
        this.tabSkill.setPosition(MainCanvas.screenWidth / 2 - MenuButton.buttonWidth / 2, this.originY + this.panelHeight + 4);
        // Starts on the first page with the button whose id 2 leads to the second page through
        // onEvent.
        this.activeTab = this.tabSkill;
    }

    public static EquipmentViewScreen getInstance() {
        if (instance == null)
            instance = new EquipmentViewScreen();
        return instance;
    }

    /** Computes the panel layout and slot positions for the current screen size. */
    public final void onEnter() {
        this.cellSize = 26;
        this.columns = 5;
        if (!MainCanvas.hasPointerEvents) {
            this.cellSize = 24;
            if (MainCanvas.smallScreen)
                this.cellSize = 22;
            this.panelWidth = this.cellSize * this.columns + 12;
            // Keypad layout centres the panel alone; the pointer layout below puts the panel left
            // of centre to leave room for the popup on its right.
            this.originX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.originX < 2)
                this.originX = 2;
        } else {
            this.cellSize = 22;
            this.panelWidth = this.cellSize * this.columns + 12;
            this.originX = MainCanvas.screenWidth / 2 - this.panelWidth;
        }
        if (this.originX < 2)
            this.originX = 2;
        if (MainCanvas.hasPointerEvents) {
            this.popupX = this.originX + this.panelWidth + 2;
            this.popupWidth = this.panelWidth;
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth - 2) {
                this.popupWidth = MainCanvas.screenWidth - this.popupX;
                this.panelWidth = MainCanvas.screenWidth - this.popupWidth - 2;
            }
            this.popupWidth--;
        }
        // Eight cells tall, for example 22*8 = 176, clamped to the space above the soft-key bar,
        // with 8 pixels of slack on pointer devices.
        this.panelHeight = this.cellSize * (this.columns + 3);
        if (this.panelHeight > MainCanvas.screenHeight - SoftKeyBar.height + 2)
            this.panelHeight = MainCanvas.screenHeight - SoftKeyBar.height + (MainCanvas.hasPointerEvents ? 8 : 0);
        this.originY = MainCanvas.screenHeight / 2 - this.panelHeight / 2 - 12;
        this.leftX = this.originX;
        // Top of the bottom two cell rows; the three grid rows start one cell above this.
        int slotTop = (this.originY + this.panelHeight) - (this.cellSize * 2) - 3;
        this.slotXs = new int[15];
        this.slotYs = new int[15];
        // The keypad layout shifts the side column 2 pixels left, and the slot x formula adds
        // those 2 pixels back.
        int sideBarX = this.leftX - (MainCanvas.hasPointerEvents ? 0 : 2);
        this.headerHeight = this.cellSize;
        if (MainCanvas.screenHeight > 200)
            this.headerHeight = 35;
        // On pointer devices the popup is a fixed panel beside the grid, starting under the header
        // and spanning the rest of the panel height.
        if (MainCanvas.hasPointerEvents) {
            this.popupY = this.originY + this.headerHeight;
            this.popupHeight = (this.panelHeight - this.headerHeight) + 2;
        }
        this.slotXs[0] = sideBarX;
        this.slotYs[0] = slotTop - this.cellSize;
        this.slotXs[1] = sideBarX + this.cellSize;
        this.slotYs[1] = slotTop - this.cellSize;
        // Row is i/5 and column is i%5, with 2 pixels of spacing per column. Example with cellSize
        // 22, pointer input, sideBarX 2 and i = 7: x = 2+44+13+0+6 = 65, and y = slotTop+1+22-22 =
        // slotTop+1, the second row.
        for (int i = 0; i < this.slotXs.length; i++) {
            this.slotXs[i] = sideBarX + (i % 5) * this.cellSize + 13 + (MainCanvas.hasPointerEvents ? 0 : 2) + 2 * ((i % 5) + 1);
            this.slotYs[i] = (slotTop + 1 + (i / 5) * this.cellSize) - this.cellSize;
        }
        // The stat box starts right of the two-cell side column and stops two cells above the
        // panel bottom, leaving room for the grid.
        this.statBoxX = sideBarX + this.cellSize * 2 + 2;
        this.statBoxY = this.originY + this.headerHeight;
        this.statBoxWidth = this.panelWidth - this.cellSize * 2 - 4;
        this.statBoxHeight = (this.panelHeight - this.headerHeight) - this.cellSize * 2;
        // Added after the stat box is derived, so the 2 extra pixels enlarge only the outer frame
        // and clip.
        this.panelHeight += 2;
    }

    /**
     * The slot list is rebuilt on every show so it reflects charFocus's current equipment.
     */
    public final void show() {
        super.show();
        updateDisplay();
    }

    /**
     * Clears the selection (keyGap -1) and builds one button per non-null equipment element. slot
     * advances with index, so each SlotEntry.index is the raw equipment index; empty elements get
     * no button.
     */
    private void updateDisplay() {
        this.inventoryItems.clear();
        fillStats();
        SoftKeyBar.keyGap = -1;
        this.focusLocked = false;
        this.autoSelectEnabled = false;
        int count = 0;
        Item item;
        if (charFocus != null && charFocus.equipment != null) {
            int length = charFocus.equipment.length;
            for (int index = 0, slot = count; index < length; index++, slot++) {
                if ((item = charFocus.equipment[index]) != null) {
                    SlotEntry equipmentSelect;
                    (equipmentSelect = new SlotEntry()).item = item;
                    equipmentSelect.index = slot;
                    this.inventoryItems.add(new MenuButton("", this, 45, equipmentSelect, equipmentSelect));
                }
                count++;
            }
        }
        setEntries(this.inventoryItems);
        // On pointer devices the right soft key is kept but emptied and moved to x 1000, off
        // screen, since cells are tapped directly.
        this.rightKey = new MenuButton("Ch\u1ecdn", this, 2);
        if (MainCanvas.hasPointerEvents) {
            this.rightKey.label = "";
            this.rightKey.x = 1000;
        }
    }

    /**
     * Every list change goes through refreshHover, which also closes the popup.
     */
    private void setEntries(ObjectList list) {
        this.inventoryItems = list;
        refreshHover();
    }

    public final void switchTo(Screen screen) {
        super.switchTo(screen);
        updateDisplay();
    }

    /**
     * Frame-paced work: the underlying screen's onExit runs first, then close-button and tab taps,
     * the character update, list retry, star animations and select keys, with super.onExit last.
     */
    public final void onExit() {
        if (this.nextScreen != null)
            this.nextScreen.onExit();
        this.closePressed = false;
        int closeSize = GameGraphics.imageWidth(GameResources.buttonImages[4]);
        // Hit box of the close button; it must match the drawing position in render. It is square,
        // using the sprite width for both sides.
        if (MainCanvas.isPressedIn(this.popupX + this.popupWidth - 21, ((this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7) - 33, closeSize, closeSize, 0)) {
            this.closePressed = true;
            // Acts only when the press is released while held, then clears the held flag so one
            // tap closes once.
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0]) {
                releaseCharacter();
                MainCanvas.pointerHeld[0] = false;
            }
        }
        // Clears pointerUp before performing, so the same release is not seen again this frame.
        if (MainCanvas.hasPointerEvents && this.activeTab != null && isButtonPressed(this.activeTab)) {
            MainCanvas.pointerUp[0] = false;
            if (this.activeTab != null)
                this.activeTab.perform();
        }
        if (charFocus != null)
            charFocus.update();
        // While no slot buttons exist, the list is rebuilt every 33 frames, picking up equipment
        // that charFocus gains later.
        if (this.inventoryItems.size() == 0 && MainCanvas.frameCount % 33 == 0) {
            int count = 0;
            Item item;
            if (charFocus != null && charFocus.equipment != null) {
                int length = charFocus.equipment.length;
                for (int index = 0, slot = count; index < length; index++, slot++) {
                    if ((item = charFocus.equipment[index]) != null) {
                        SlotEntry equipmentSelect;
                        (equipmentSelect = new SlotEntry()).item = item;
                        equipmentSelect.index = slot;
                        this.inventoryItems.add(new MenuButton("", this, 45, equipmentSelect, equipmentSelect));
                    }
                    count++;
                }
            }
            setEntries(this.inventoryItems);
        }
        if (MainCanvas.frameCount % 3 == 0) {
            this.blinkCount++;
            if (this.blinkCount >= 2)
                this.blinkCount = 0;
        }
        // Every 80 frames a shine sweep starts if there are at least two levels. The index moves
        // every second frame and stops past starCount+2, so the three-star trail leaves the row.
        // Example: starCount 4 runs indices 1 to 6 and resets at 7.
        if (MainCanvas.frameCount % 80 == 0 && this.starTotal > 1)
            this.starShining = true;
        if (this.starShining && MainCanvas.frameCount % 2 == 0) {
            this.starShineIndex++;
            if (this.starShineIndex > this.starCount + 2) {
                this.starShineIndex = 0;
                this.starShining = false;
            }
        }
        // Same sweep for the second star row, using extraStarTotal and extraStarCount.
        if (MainCanvas.frameCount % 80 == 0 && this.extraStarTotal > 1)
            this.extraShining = true;
        if (this.extraShining && MainCanvas.frameCount % 2 == 0) {
            this.extraShineIndex++;
            if (this.extraShineIndex > this.extraStarCount + 2) {
                this.extraShineIndex = 0;
                this.extraShining = false;
            }
        }
        if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
            // Select keys fire the currently shown tab button
            this.activeTab.perform();
        }
        super.onExit();
    }

    /** Handles taps on the equipment slots. */
    private void actionListener() {
        if (MainCanvas.popup != null)
            return;
        for (int i = 0; i < this.slotXs.length; i++) {
            if (MainCanvas.isPressedIn(this.slotXs[i] - this.cellSize / 2, this.slotYs[i], 21, 21, 0) && MainCanvas.isStill()) {
                SoftKeyBar.keyGap = i;
                this.focusLocked = false;
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && this.lastTappedSlot != SoftKeyBar.keyGap) {
                    // Keypad popup anchor from the cell's column and row; with pointer input
                    // showTabPopup ignores it and uses the fixed side panel.
                    int popupLeft = this.originX + this.cellSize / 2 + SoftKeyBar.keyGap % this.columns * this.cellSize + 16;
                    int popupTop = 11 + this.originY + SoftKeyBar.keyGap / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                    Item item;
                    if (SoftKeyBar.keyGap + this.slotOffset < charFocus.equipment.length && (item = charFocus.equipment[SoftKeyBar.keyGap + this.slotOffset]) != null)
                        showItemTabPopup(item, popupLeft, popupTop);
                    this.lastTappedSlot = SoftKeyBar.keyGap;
                }
                return;
            }
        }
    }

    /**
     * Drops the focused character, closes the popup and shows nextScreen again, so the screen
     * underneath must still be set.
     */
    private void releaseCharacter() {
        charFocus = null;
        resetEquipmentList();
        this.nextScreen.show();
    }

    /**
     * Returns early while a global popup is up. Pointer hits run first, then the two scrollers,
     * then the auto-select countdown, and super.handleKeyPress last.
     */
    public final void handleKeyPress() {
        if (MainCanvas.popup != null)
            return;
        if (MainCanvas.hasPointerEvents)
            actionListener();
        if (this.tabListActive && (!MainCanvas.hasPointerEvents || !this.listFocused) && this.tabList != null) {
            this.tabList.processInput();
            this.tabList.update();
        }
        if (this.eqList != null) {
            this.eqList.processInput();
            this.eqList.update();
        }
        if (!this.autoSelectEnabled)
            this.focusDelay = 0;
        // Counts down by one per call and clamps at 0, so autoSelect sees 1 exactly once per
        // refreshHover.
        this.focusDelay--;
        if (this.focusDelay <= 0)
            this.focusDelay = 0;
        autoSelect(this.focusedButton);
        if (!MainCanvas.hasPointerEvents && this.tabListActive)
            this.tabList.scrollTo(this.tabScroll * 12);
        super.handleKeyPress();
    }

    /**
     * The underlying screen is drawn first so this panel overlays it. The viewport is reapplied
     * before each part because the frame, header and popup set their own clips.
     */
    public final void render(GameGraphics g) {
        if (this.nextScreen != null)
            this.nextScreen.render(g);
        MainCanvas.applyViewport(g);
        // Clips to the panel plus popup and tiles the 32-pixel background over it. Example: a
        // width of 124+113 = 237 gives 237/32+1 = 8 tile columns.
        g.setClip(this.originX, this.originY + 3, this.panelWidth + this.popupWidth + 3, this.panelHeight - 3);
        for (int x = 0; x < (this.panelWidth + this.popupWidth) / 32 + 1; x++) {
            for (int y = 0; y < this.panelHeight / 32 + 1; y++)
                g.drawImage(GameResources.backgroundTile, this.originX + x * 32, this.originY + y * 32 - 5, 0);
        }
        // With pointer input the outer frame spans from the panel's left edge to the popup's right
        // edge.
        int frameWidth = (MainCanvas.hasPointerEvents ? (this.popupX + this.popupWidth - this.originX) : this.panelWidth) - 2;
        if (MainCanvas.screenWidth > 200) {
            g.setColor(-11262464);
            drawFrame(g, this.originX, this.originY + this.headerHeight, frameWidth + 2, this.panelHeight - this.headerHeight - 1, false);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 7, this.originX + frameWidth + 3, this.originY + this.panelHeight, 40);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.panelHeight, 36);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 0, this.originX, this.originY + this.headerHeight, 20);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 2, this.originX + frameWidth + 3, this.originY + this.headerHeight, 24);
        }
        MainCanvas.applyViewport(g);
        // On keypad devices this is replaced by panelWidth on the next line, so the pointer branch
        // only matters there.
        int headerWidth = (MainCanvas.hasPointerEvents ? (this.popupX + this.popupWidth - 1) : (this.panelWidth + this.originX)) - this.originX + 2;
        if (!MainCanvas.hasPointerEvents)
            headerWidth = this.panelWidth;
        g.setColor(-9751532);
        g.drawRect(this.originX, this.originY + 2, headerWidth - 1, this.headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(this.originX + 1, this.originY + 2 + 1, headerWidth - 3, this.headerHeight - 7);
        g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 7, this.originX + headerWidth, this.originY + this.headerHeight - 2, 40);
        g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.headerHeight - 2, 36);
        g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 0, this.originX, this.originY + 2, 20);
        g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 2, this.originX + headerWidth, this.originY + 2, 24);
        // Seven 12-pixel middle tiles starting at centerX-42, capped by end pieces at centerX-44
        // and centerX+44, with the second cap drawn using transform 2.
        for (int l = 0; l < 7; l++)
            g.drawRegion(GameResources.frameImages[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + l * 12, this.originY + this.headerHeight / 2, 6);
        g.drawRegion(GameResources.frameImages[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.originY + this.headerHeight / 2, 6);
        int i1 = 0;
        // When vibration is off, the right cap moves up one pixel.
        if (!GameUtil.vibrateEnabled)
            i1 = -1;
        g.drawRegion(GameResources.frameImages[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.originY + this.headerHeight / 2 + 1 + i1, 10);
        Fonts.titleFont.drawString(g, this.titleLines[0], MainCanvas.screenWidth / 2, this.originY + this.headerHeight / 2 - 6, 2, false);
        drawStatBox(g, true);
        drawPopup(g);
        if (this.activeTab != null)
            this.activeTab.paint(g);
        g.fillRect(0, 0, 0, 0);
        // The close sprite stacks two states vertically; half is one state's height, and
        // closePressed picks the lower one.
        int half = GameGraphics.imageHeight(GameResources.buttonImages[4]) / 2;
        int closeSize = GameGraphics.imageWidth(GameResources.buttonImages[4]);
        g.drawRegion(GameResources.buttonImages[4], 0, (this.closePressed ? 1 : 0) * half, closeSize, half, 0, this.popupX + this.popupWidth - 21, ((this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7) - 33, 0);
        super.render(g);
    }

    /**
     * Two nested rectangles in one color with a lighter line between them; corners adds the four
     * 8x8 corner pieces with transforms 0, 1, 2 and 7.
     */
    private static void drawFrame(GameGraphics g, int x, int y, int w, int h, boolean corners) {
        g.setColor(-9751532);
        g.drawRect(x, y, w, h);
        g.drawRect(x + 2, y + 2, w - 4, h - 4);
        if (corners) {
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 7, x + w, y + h, 40);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 1, x, y + h, 36);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 0, x, y, 20);
            g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 2, x + w, y, 24);
        }
        g.setColor(-4034289);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    /** Build the title and stat lines for the focused character. */
    private void fillStats() {
        int idx = 0;
        String[] infoLines = new String[50];
        this.titleLines = new String[2];
        this.titleLines[0] = ((PlayerCharacter) charFocus).name;
        this.statInfo.add(new InfoLine(new String[]{((PlayerCharacter) charFocus).name}, 0));
        (new StringBuffer("charFocus ")).append(charFocus).toString();
        this.titleLines[1] = (new StringBuffer("Lv ")).append(charFocus.level).toString();
        this.statInfo.add(new InfoLine(new String[]{(new StringBuffer("Lv: ")).append(charFocus.level).toString()}, 0));
        infoLines[idx++] = (new StringBuffer("HP: ")).append(charFocus.hp).append("/").append(charFocus.maxHp).toString();
        infoLines[idx++] = (new StringBuffer("MP: ")).append(charFocus.mp).append("/").append(charFocus.maxMp).toString();
        this.statInfo.add(new InfoLine(new String[]{(new StringBuffer("HP: ")).append(charFocus.hp).append("/").append(charFocus.maxHp).toString()}, 0));
        this.statInfo.add(new InfoLine(new String[]{(new StringBuffer("MP: ")).append(charFocus.mp).append("/").append(charFocus.maxMp).toString()}, 0));
        if (GameResources.localPlayer != null) {
            for (int i = 0; i < GameResources.localPlayer.statusEffects.size(); i++) {
                StatusEffect effect;
                ObjectList lines = (effect = (StatusEffect) GameResources.localPlayer.statusEffects.get(i)).infoLines();
                for (int j = 0; j < lines.size(); j++)
                    this.statInfo.add(lines.get(j));
            }
        }
    }

    /**
     * Draws cursor frame frameIndex at the point with anchor 3; outline has no effect on the
     * result.
     */
    private static void drawIcon(GameGraphics g, int x, int y, int frameIndex, boolean outline) {
        g.drawImage(GameResources.cursorImages[frameIndex], x, y, 3);
    }

    /** Draw the stat box, the character with level/HP/MP and the equipment slots. */
    private void drawStatBox(GameGraphics g, boolean expanding) {
        int x = this.statBoxX + 12;
        int w = this.statBoxWidth + 2 - 12;
        int y = this.statBoxY + 2;
        int h = this.statBoxHeight - 4 - this.cellSize;
        int top = y;
        g.setColor(-13232632);
        g.fillRect(x, y, w, h);
        g.setColor(-1596632);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(-14864849);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.drawRegion(GameResources.frameImages[6], 0, 0, 9, 9, 7, x + w, y + h, 40);
        g.drawRegion(GameResources.frameImages[6], 0, 0, 9, 9, 1, x, y + h, 36);
        g.drawRegion(GameResources.frameImages[6], 0, 0, 9, 9, 0, x, y, 20);
        g.drawRegion(GameResources.frameImages[6], 0, 0, 9, 9, 2, x + w, y, 24);
        // Side column decoration behind the character, drawn only on screens wider than 200
        // pixels.
        if (MainCanvas.screenWidth > 200) {
            int boxHeight = h;
            g.setColor(-9751532);
            g.fillRect(this.leftX + 3 + 2, top + 3, 2 * this.cellSize + 9, boxHeight - 6);
            g.fillRect(this.leftX + 3, top, 2 * this.cellSize - 3, boxHeight);
            g.setColor(-4891370);
            g.drawLine(this.leftX + 6 + 2, top + 3 + boxHeight - 6 + 1, this.leftX + 2 * this.cellSize - 3, top + 3 + boxHeight - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(this.leftX + 3 + 2, top + 3, 2 * this.cellSize + 6, boxHeight - 6);
            g.setColor(-110);
            g.fillRect(this.leftX + 3 + 2, top + 1, 2 * this.cellSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(this.leftX + 1 + 2, top + 16, 1, boxHeight - 18);
            g.fillRect(this.leftX - 2 + 2 * this.cellSize + 12 + 2, top + 16, 1, boxHeight - 18);
            g.drawRegion(GameResources.frameImages[4], 0, 0, 16, 16, 0, this.leftX + 2, top, 20);
            g.drawRegion(GameResources.frameImages[4], 0, 0, 16, 16, 2, this.leftX + 2 + 2 * this.cellSize + 12, top, 24);
            int bottom = top + h;
            g.drawRegion(GameResources.frameImages[4], 0, 16, 16, 16, 0, this.leftX + 2, bottom, 36);
            g.drawRegion(GameResources.frameImages[4], 0, 16, 16, 16, 2, this.leftX + 2 + 2 * this.cellSize + 12, bottom, 40);
        }
        // Status panel placed three half-cells into the side column; lowResolution raises
        // everything by 24 instead of 38 pixels.
        g.drawImage(GameResources.statusPanel, this.leftX + 6 * this.cellSize / 2 - 4, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30, 0);
        if (charFocus != null) {
            // statusIcons is cut into three equal rows. Row 0 goes with the level and max HP texts
            // and row 1 with max MP, at 12-pixel steps.
            g.drawRegion(GameResources.statusIcons, 0, 0, GameGraphics.imageWidth(GameResources.statusIcons), GameGraphics.imageHeight(GameResources.statusIcons) / 3, 0, this.leftX + 6 * this.cellSize / 2 - 4, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 3 + 12, 0);
            Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(charFocus.level))).toString(), this.leftX + 6 * this.cellSize / 2 + 6, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1, 0, false);
            Fonts.smallFont.drawString(g, GameResources.formatNumber(charFocus.maxHp), this.leftX + 6 * this.cellSize / 2 + 6, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameResources.statusIcons, 0, GameGraphics.imageHeight(GameResources.statusIcons) / 3, GameGraphics.imageWidth(GameResources.statusIcons), GameGraphics.imageHeight(GameResources.statusIcons) / 3, 0, this.leftX + 6 * this.cellSize / 2 - 4, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 4 + 24, 0);
            Fonts.smallFont.drawString(g, GameResources.formatNumber(charFocus.maxMp), this.leftX + 6 * this.cellSize / 2 + 6, this.originY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1 + 24, 0, false);
        }
        if (expanding && charFocus != null) {
            charFocus.paint(g, this.leftX + 2 * this.cellSize / 2 - 1 + 6, this.originY + this.panelHeight - 2 * this.cellSize - (MainCanvas.lowResolution ? 24 : 38));
        } else if (charFocus != null) {
            charFocus.paint(g, this.leftX + 2 * this.cellSize / 2 - 1 + 6, this.originY + this.panelHeight - 3 * this.cellSize - (MainCanvas.lowResolution ? 24 : 38) + this.cellSize);
        }
        // Every cell gets a frame, filled or not, before any placeholder or item icon.
        for (int xi = 0; xi < this.slotXs.length; xi++)
            g.drawImage(GameResources.slotFrame, this.slotXs[xi], this.slotYs[xi] + this.cellSize / 2, 3);
        if (expanding && charFocus != null) {
            // Placeholders show only on the first page. slotOrder maps slot kind i to a grid cell;
            // an empty cell gets sprite row i+1 (17-pixel rows) for i below 12, otherwise row 0.
            // Example: kind 0 maps to cell 5 and uses the row at y 17.
            if (this.slotOffset <= 0) {
                // Placeholder icons for empty slots on the first page
                for (int i = 0; i < charFocus.slotKinds.length; i++) {
                    if (charFocus == null || charFocus.equipment == null || this.slotOrder[i] >= charFocus.equipment.length || charFocus.equipment[this.slotOrder[i]] == null) {
                        if (GameResources.slotPlaceholders != null && i < 12)
                            g.drawRegion(GameResources.slotPlaceholders, 0, (i + 1) * 17, 17, 17, 0, this.slotXs[this.slotOrder[i]], this.slotYs[this.slotOrder[i]] + this.cellSize / 2, 3);
                        else if (this.slotOrder[i] != -1)
                            g.drawRegion(GameResources.slotPlaceholders, 0, 0, 17, 17, 0, this.slotXs[this.slotOrder[i]], this.slotYs[this.slotOrder[i]] + this.cellSize / 2, 3);
                    }
                    // Kind 2's placeholder is also drawn in cell 4 whether or not it is filled;
                    // the item icons drawn next cover it when occupied.
                    if (i == 2 && GameResources.slotPlaceholders != null && i < 12)
                        g.drawRegion(GameResources.slotPlaceholders, 0, (i + 1) * 17, 17, 17, 0, this.slotXs[4], this.slotYs[4] + this.cellSize / 2, 3);
                }
            }
            // Item icons are drawn last, over frames and placeholders, reading equipment[j +
            // slotOffset] for cell j.
            for (int j = 0; j < this.slotXs.length; j++) {
                if (charFocus != null && charFocus.equipment != null && j + this.slotOffset < charFocus.equipment.length && charFocus.equipment[j + this.slotOffset] != null)
                    charFocus.equipment[j + this.slotOffset].paintIcon(g, this.slotXs[j], this.slotYs[j] + this.cellSize / 2);
            }
        }
        // The cursor shows on the selected cell only while the tab list or popup list does not
        // hold focus, with pointer devices ignoring tabListActive.
        if (SoftKeyBar.keyGap > -1 && SoftKeyBar.keyGap < this.slotXs.length && (!this.tabListActive && !this.listFocused || MainCanvas.hasPointerEvents && !this.listFocused))
            drawIcon(g, this.slotXs[SoftKeyBar.keyGap] - this.cellSize / 2 + this.cellSize / 2, this.slotYs[SoftKeyBar.keyGap] + this.cellSize / 2, 0, true);
    }

    /** Reset the item popup to its closed state. */
    private void resetEquipmentList() {
        this.eqList.reset();
        this.popupVisible = false;
        if (!MainCanvas.hasPointerEvents) {
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.popupX = this.leftX;
        }
        this.popupOverflow = false;
    }

    /** Show the item popup with the given lines and compute its star rating. */
    private void showTabPopup(ObjectList lines, int ox, int oy, String[] overrideLines, boolean isItemInfo) {
        if (lines == null && overrideLines == null)
            return;
        // Resetting first clears the overflow flag and scroller, and on keypad devices the size,
        // before the new content is measured.
        resetEquipmentList();
        this.starCount = 0;
        this.extraStarCount = 0;
        this.popupVisible = true;
        this.halfStar = false;
        this.extraHalfStar = false;
        if (!MainCanvas.hasPointerEvents) {
            this.popupX = ox + this.cellSize / 2;
            this.popupY = oy + this.cellSize / 2;
        } else {
            this.popupY = this.originY + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight;
        }
        if (!MainCanvas.hasPointerEvents)
            this.popupWidth = 6 * this.cellSize;
        this.lineCount = 0;
        // With override lines, popupLines keeps its old content and lineCount stays 0.
        if (overrideLines == null) {
            Object numLabel = null;
            int totalW = 0;
            this.popupLines = lines;
            for (int i = 0; i < this.popupLines.size(); i++) {
                InfoLine line;
                if ((line = (InfoLine) lines.get(i)).lines != null) {
                    // Text wraps to popupWidth-20, matching the 10-pixel margin drawPopup uses.
                    // The first line of item info uses the bold font and title color.
                    if (isItemInfo && i == 0)
                        line.setLines(GameFont.boldFont.wrap(line.lines[0], this.popupWidth - 20), Item.titleColor((int) line.colorCode));
                    else
                        line.setLines(GameFont.normalFont.wrap(line.lines[0], this.popupWidth - 20), Item.lineColor(line.colorCode));
                    this.lineCount += line.lines.length;
                    int lineW = line.getWidth();
                    totalW = totalW > lineW ? totalW : lineW;
                } else {
                    this.lineCount++;
                }
            }
            // The keypad popup shrinks to its widest wrapped line; the pointer popup keeps its
            // fixed width.
            if (!MainCanvas.hasPointerEvents)
                this.popupWidth = totalW;
        }
        int items = 0;
        if (!MainCanvas.hasPointerEvents) {
            // Twelve pixels per row plus 6, capped at 140. Example: 15 rows give 186, capped to
            // 140, which sets popupOverflow.
            this.popupHeight = this.lineCount * this.lineHeight + 6;
            if (this.popupHeight > 140)
                this.popupHeight = 140;
            // Shifted left past the right edge with a 4-pixel margin, then held at least 4 pixels
            // from the left. The same is done vertically against the soft-key bar.
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth) {
                int over = (this.popupX + this.popupWidth) - MainCanvas.screenWidth;
                this.popupX -= over + 4;
            }
            if (this.popupX < 4)
                this.popupX = 4;
            if (this.popupY + this.popupHeight > MainCanvas.screenHeight - SoftKeyBar.height) {
                int over = (this.popupY + this.popupHeight) - (MainCanvas.screenHeight - SoftKeyBar.height);
                this.popupY -= over;
            }
            if (this.popupY < 4)
                this.popupY = 4;
            if (this.popupHeight < this.lineCount * this.lineHeight + 6)
                this.popupOverflow = true;
        }
        // Stars come from the item in the selected cell on the current page, not from the lines
        // passed in. Type 55 alone enables the second star row.
        if (SoftKeyBar.keyGap > -1 && SoftKeyBar.keyGap + this.slotOffset < charFocus.equipment.length && charFocus.equipment[SoftKeyBar.keyGap + this.slotOffset] != null) {
            this.starCount = charFocus.equipment[SoftKeyBar.keyGap + this.slotOffset].upgradeLevel;
            if (charFocus.equipment[SoftKeyBar.keyGap + this.slotOffset].type == 55)
                items = 1;
        }
        if (items != 0) {
            // Levels above 16 go to a second row of stars
            if (this.starCount > 16) {
                this.extraStarCount = this.starCount - 16;
                this.starCount = 16;
            }
            this.extraStarTotal = this.extraStarCount;
            if (this.extraStarCount % 2 != 0)
                this.extraHalfStar = true;
            this.extraStarCount /= 2;
            if (this.extraStarTotal == 1)
                this.extraStarCount = this.extraStarTotal;
        }
        // Non-55 items at level 15 or higher show as 16, that is, eight full stars with no half.
        if (this.starCount >= 15 && items == 0)
            this.starCount = 16;
        this.starTotal = 0;
        this.starTotal = this.starCount;
        if (this.starCount % 2 != 0)
            this.halfStar = true;
        this.starCount /= 2;
        if (this.starTotal == 1)
            this.starCount = 1;
    }

    /** Draw the item popup: frame, star rows, text lines and overflow arrows. */
    private void drawPopup(GameGraphics g) {
        // With pointer input the panel is always drawn as the side area; on keypad devices only
        // after showTabPopup sets popupVisible.
        MainCanvas.applyViewport(g);
        boolean showPopup = MainCanvas.hasPointerEvents;
        if (this.popupVisible)
            showPopup = true;
        if (showPopup) {
            g.setColor(-9751532);
            g.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            g.setColor(-4034289);
            g.fillRect(this.popupX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(this.popupX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(this.popupX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
            if (MainCanvas.hasPointerEvents) {
                g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 7, this.popupX + this.popupWidth, this.popupY + this.popupHeight, 40);
                g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 1, this.popupX, this.popupY + this.popupHeight, 36);
                g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 0, this.popupX, this.popupY, 20);
                g.drawRegion(GameResources.frameImages[1], 0, 0, 8, 8, 2, this.popupX + this.popupWidth, this.popupY, 24);
            }
        }
        int totalNumberRendered = 0;
        // Scroller rows are the text rows plus two, in 12-pixel rows inside the popup rectangle
        // minus 8 pixels.
        this.eqList.configure(this.lineCount + 2, this.lineHeight, this.popupX, this.popupY, this.popupWidth, this.popupHeight - 8, true, 0);
        this.eqList.setClip(g, this.eqList.viewX, this.eqList.viewY + 2, this.eqList.viewWidth, this.eqList.viewHeight + 4);
        // totalNumberRendered is the running y offset. Star rows are inserted before line index 1,
        // right after the title, each adding lineHeight.
        for (int i = 0; i < this.popupLines.size(); i++) {
            InfoLine menuItem;
            if ((menuItem = (InfoLine) this.popupLines.get(i)).lines != null) {
                GameFont f = menuItem.font;
                // Full stars are drawn only when starTotal exceeds 1, 11 pixels apart, with a half
                // star at the end. While shining, sprite rows 10, 20 and 30 trail over the stars
                // at the index and the two before it.
                if (i == 1 && (this.starCount > 0 || this.extraStarCount > 0)) {
                    totalNumberRendered += this.lineHeight;
                    if (this.starTotal > 1)
                        for (int j = 0; j < this.starCount; j++)
                            g.drawRegion(GameResources.starIcons, 0, 0, 10, 10, 0, this.popupX + 15 + j * 11, this.popupY + totalNumberRendered + 3, 3);
                    if (this.halfStar)
                        g.drawRegion(GameResources.starIcons, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.starTotal > 1) ? (this.starCount * 11) : 0), this.popupY + totalNumberRendered + 3, 3);
                    if (this.starShining) {
                        if (this.starShineIndex < this.starCount)
                            g.drawRegion(GameResources.starIcons, 0, 10, 10, 10, 0, this.popupX + 15 + this.starShineIndex * 11, this.popupY + totalNumberRendered + 3, 3);
                        if (this.starShineIndex >= 1 && this.starShineIndex < this.starCount + 1)
                            g.drawRegion(GameResources.starIcons, 0, 20, 10, 10, 0, this.popupX + 15 + (this.starShineIndex - 1) * 11, this.popupY + totalNumberRendered + 3, 3);
                        if (this.starShineIndex >= 2 && this.starShineIndex < this.starCount + 2)
                            g.drawRegion(GameResources.starIcons, 0, 30, 10, 10, 0, this.popupX + 15 + (this.starShineIndex - 2) * 11, this.popupY + totalNumberRendered + 3, 3);
                    }
                    if (this.extraStarCount > 0) {
                        totalNumberRendered += this.lineHeight;
                        if (this.extraStarTotal > 1)
                            for (int j = 0; j < this.extraStarCount; j++)
                                g.drawRegion(GameResources.starIcons, 0, 0, 10, 10, 0, this.popupX + 15 + j * 11, this.popupY + totalNumberRendered + 3, 3);
                        if (this.extraHalfStar)
                            g.drawRegion(GameResources.starIcons, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.extraStarTotal > 1) ? (this.extraStarCount * 11) : 0), this.popupY + totalNumberRendered + 3, 3);
                        if (this.extraShining) {
                            if (this.extraShineIndex < this.extraStarCount)
                                g.drawRegion(GameResources.starIcons, 0, 10, 10, 10, 0, this.popupX + 15 + this.extraShineIndex * 11, this.popupY + totalNumberRendered + 3, 3);
                            if (this.extraShineIndex >= 1 && this.extraShineIndex < this.extraStarCount + 1)
                                g.drawRegion(GameResources.starIcons, 0, 20, 10, 10, 0, this.popupX + 15 + (this.extraShineIndex - 1) * 11, this.popupY + totalNumberRendered + 3, 3);
                            if (this.extraShineIndex >= 2 && this.extraShineIndex < this.extraStarCount + 2)
                                g.drawRegion(GameResources.starIcons, 0, 30, 10, 10, 0, this.popupX + 15 + (this.extraShineIndex - 2) * 11, this.popupY + totalNumberRendered + 3, 3);
                        }
                    }
                }
                if (menuItem.lines != null) {
                    for (int j = 0; j < menuItem.lines.length; j++) {
                        // Text is drawn 10 pixels in from the popup's left edge and 10 pixels
                        // below its top plus the offset, so rows move down by lineHeight.
                        f.drawString(g, menuItem.lines[j], this.popupX + 10, this.popupY + 10 + totalNumberRendered, 0, true);
                        totalNumberRendered += this.lineHeight;
                    }
                }
            }
        }
        MainCanvas.applyViewport(g);
        // Down arrow near the bottom-right corner, and the same sprite with transform 3 near the
        // top.
        if (this.popupOverflow) {
            g.drawImage(GameResources.arrowImages[2], this.popupX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
            g.drawRegion(GameResources.arrowImages[2], 0, 0, 7, 5, 3, this.popupX + this.popupWidth - 3, this.popupY + 5, 24);
        }
    }

    /** Fires the focused button once when the focus delay runs out. */
    private void autoSelect(MenuButton button) {
        if (this.focusDelay == 1 && !this.autoSelected && button != null) {
            button.perform();
            this.autoSelected = true;
        }
    }

    /** Refresh the focused slot button after the list changes. */
    private void refreshHover() {
        this.focusedButton = new MenuButton("", MainCanvas.instance, -100);
        resetEquipmentList();
        if (!this.focusLocked) {
            for (int i = 0; i < this.inventoryItems.size(); i++) {
                MenuButton entry;
                if ((entry = (MenuButton) this.inventoryItems.get(i)) != null && entry.data != null && ((SlotEntry) entry.data).index == SoftKeyBar.keyGap)
                    this.focusedButton = entry;
            }
        }
        this.focusDelay = 15;
        this.autoSelected = false;
    }

    /** Show item info popup for a selected item. */
    private void showItemTabPopup(Item item, int x, int y) {
        showTabPopup(item.getInfoLines(null, false), x, y, (String[]) null, true);
    }

    /**
     * The popup anchor is derived from keyGap for every event but used only by case 45. Example:
     * keyGap 7, cellSize 22, originX 2 gives column 2 and left 2+11+44+16 = 73, and row 1 gives
     * top originY+87.
     */
    public final void onEvent(int id, Object data) {
        int popupLeft = this.originX + this.cellSize / 2 + SoftKeyBar.keyGap % this.columns * this.cellSize + 16;
        int popupTop = 11 + this.originY + SoftKeyBar.keyGap / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
        switch (id) {
            case 0: // Close
                releaseCharacter();
                return;
            // Returns to the first page and shows the button that leads to the second page.
            case 1: // First page of slots
                resetEquipmentList();
                this.slotOffset = 0;
                this.activeTab = this.tabSkill;
                return;
            // Moves to equipment indices 15 and up and shows the button that returns to the first
            // page.
            case 2: // Second page of slots
                resetEquipmentList();
                this.slotOffset = 15;
                this.activeTab = this.tabInventory;
                return;
            // data is the SlotEntry attached by updateDisplay, so the popup shows that entry's
            // item.
            case 45: // Slot selected
                if (data != null) {
                    showItemTabPopup(((SlotEntry) data).item, popupLeft, popupTop);
                }
                break;
            default:
                break;
        }
    }

    public final void paint(GameGraphics g, int x, int y, int w, Object data) {
    }

    public static void cinitclone() {
    }

    /**
     * Clears both static references, so the next getInstance builds a fresh screen with new layout
     * and lists.
     */
    public static void clears() {
        instance = null;
        charFocus = null;
    }
}
