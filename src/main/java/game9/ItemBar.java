/*
 * A singleton screen drawn over its parent that shows the focused character's items in a
 * five-column, three-row slot grid, a stat box with the character and its level, HP and MP, and a
 * side popup with the details of one item. The constructor fixes the layout once through
 * setFormSize. activate and switchTo rebuild the slot entries from the static character's
 * inventory and its stat text. Each frame, update runs the close-button hit test and the blink and
 * sword-row timers, and handleKeyPress handles touch slot picks, scrolling and the delayed default
 * button. The selected grid cell lives in the shared SoftKeyBar.spacer, which is read by the slot
 * hit test, resetFocus, openPopup, onCommand and drawStatBox, and the two tabs switch pageOffset
 * between 0 and 15.
 */
package game9;

/**
 * Screen showing a character's item slots, stats and the details of the
 * focused item.
 */
public final class ItemBar extends BaseScreen implements ActionListener {
   // Bar layout
   public int left;           // left bound of the left panel
   public int top;            // top bound of the panel
   public int width;          // width of the left panel
   public int height;         // full panel height
   public int columns;        // 5: columns in the slot grid
   public int cellSize;       // px size of one grid cell (slot box)
   public int baseX;          // start X of the slot grid
   /**
    * On touch, setFormSize fixes the popup to the right of the left panel; without touch,
    * openPopup places it next to the chosen slot and resetPopup collapses it to zero size at
    * baseX.
    */
   public int popupX;         // popup panel position and size
   public int popupY;
   public int popupWidth;
   public int popupHeight;

   /**
    * Holds one MenuEntry with command 45 for each non-null inventory item; its ItemInfo keeps the
    * item and, in x, the item's inventory index.
    */
   public ObjectList slots;        // current slot items list (MenuEntries)
   /**
    * Both arrays have columns * 3 = 15 entries; slotX is a cell centre and slotY a cell top, so
    * drawing adds cellSize / 2 to reach the centre.
    */
   public int[] slotX;             // X position of each slot center
   public int[] slotY;             // Y position of each slot center
   /**
    * Maps an equipment index to a grid cell for the empty-slot placeholders in drawStatBox; -1
    * marks an index with no cell.
    */
   public int[] slotOrder;         // grid position of each equipment slot
   public TouchScroller scroller = new TouchScroller();  // drag-scroll for item list
   public int scrollSpeed;
   /**
    * resetFocus sets this to 15; it only counts down while timerActive is set, and fireDelayed
    * fires when it reaches exactly 1.
    */
   public int hideDelay;           // frames until the default button fires
   public int boxX, boxY;          // stat box X/Y
   public int boxWidth, boxHeight; // stat box width/height
   public ObjectList popupItems = new ObjectList();   // lines shown in the popup
   public String[] labels = new String[2];         // title labels (name, level)
   public TouchScroller popupList = new TouchScroller(); // drag-scroll for popup content
   /**
    * While set, the slot cursor is hidden, and on touch the item-list scroller is not driven.
    */
   public boolean selecting;
   public boolean popupOpen;       // popup visibility flag
   /**
    * Only set without touch, when openPopup caps the popup height below what its rows need; draw
    * then adds the scroll arrows.
    */
   public boolean overflow;        // indicates popup content needs scrolling
   public boolean actionDone;      // set once the default button has fired
   public boolean hovered;         // close button is under the pointer
   public boolean scrollActive;
   /**
    * When false, resetFocus looks for the slot entry matching the selected cell and makes it the
    * default button.
    */
   public boolean autoSelect;
   public boolean timerActive;
   public int rowHeight;           // px height of a single popup row
   /**
    * handleSlotClick skips reopening the popup for the same cell twice in a row; it starts at -1
    * so any first tap opens.
    */
   public int lastSelected;        // slot index of last opened popup (dedup)
   /**
    * Equals cellSize, or 35 on screens taller than 200 px; the stat box, the popup and the close
    * button are placed below or relative to it.
    */
   public int headerHeight2;       // height of the title bar
   // Sword icon rows in the popup
   public int firstBarSegments, secondBarSegments;
   /**
    * The raw sword count before halving; after openPopup, each Segments field holds the number of
    * full icons, and a value above 1 here enables the full-icon row and its sweep.
    */
   public int firstBarTotal, secondBarTotal;
   /**
    * Set when the raw count is odd, which adds one half icon after the full ones.
    */
   public boolean firstBarHalf, secondBarHalf;
   /**
    * update starts a sweep every 80 frames and stops it once the frame counter runs past the row.
    */
   public boolean firstBarAnimating, secondBarAnimating;
   /**
    * update flips this between 0 and 1 every third frame.
    */
   public int blinkFrame;
   public int firstBarFrame, secondBarFrame;
   /**
    * Static, so every instance shares it; close and clears drop it, and buildStatText reads it
    * without a null check, so it must be set before activate or switchTo.
    */
   public static Actor character; // currently focused character for this screen
   public ObjectList statLines;
   /**
    * Either a placeholder entry or the slot entry for the selected cell, chosen by resetFocus;
    * fireDelayed activates it at most once per reset.
    */
   public MenuEntry defaultButton;
   /**
    * Only this tab is drawn and activated; it always shows the tab that leads to the other page.
    */
   public MenuEntry activeButton;
   // Page tabs
   public MenuEntry firstTab;
   public MenuEntry secondTab;
   /**
    * Counts wrapped popup lines, or one for an item without lines; it is a byte, so very long
    * detail lists wrap around.
    */
   public byte rowCount;    // number of displayed popup rows
   /**
    * Added to a grid cell index to get the inventory index; cell 3 on the second page reads
    * inventory index 18.
    */
   public int pageOffset;  // item-list pagination offset
   public static ItemBar instance;

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Created lazily on first call; clears sets instance back to null, so the next call builds a
     * new screen and recomputes the layout.
     */
    public static ItemBar getInstance() {
        if (instance == null) {
            return instance = new ItemBar();
        }
        return instance;
    }

    public ItemBar() {
        slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        // Pixel height of one popup line; the sword rows and the popup height calculation both
        // step by it.
        rowHeight = 12;
        lastSelected = -1;
        slots = new ObjectList();
        statLines = new ObjectList();
        rowCount = 0;

        // Must run before the tabs are placed, since their y uses top + height.
        setFormSize();

        // Page tab buttons
        firstTab = new MenuEntry(Labels.firstTabLabel, this, 1);
        secondTab = new MenuEntry(Labels.secondTabLabel, this, 2);

        // Both tabs sit at the same spot, centred 4 px below the panel, because only activeButton
        // is ever drawn.
        firstTab.setOffset(MainCanvas.screenWidth / 2 - MenuEntry.buttonWidth / 2, top + height + 4);
        secondTab.setOffset(MainCanvas.screenWidth / 2 - MenuEntry.buttonWidth / 2, top + height + 4);

        // The screen starts on page 0, so the offered tab is the one that moves to page 15.
        activeButton = secondTab;
    }

    /**
     * Sizes the panel from the screen. Without touch, cells are 24 px (22 on small displays) and
     * the panel is centred; for example a 240 px screen gives width 24 * 5 + 12 = 132 and left 120
     * - 66 = 54. With touch, cells are 22 px and the left panel ends at the screen centre, so the
     * popup can sit on its right.
     */
    public final void setFormSize() {
        cellSize = 26;
        columns = 5;

        if (!MainCanvas.touchEnabled) {
            cellSize = 24;
            if (MainCanvas.smallDisplay) {
                cellSize = 22;
            }
            width = cellSize * columns + 12;

            left = MainCanvas.screenWidth / 2 - width / 2;
            if (left < 2) {
                left = 2;
            }

        } else {
            cellSize = 22;
            width = cellSize * columns + 12;
            left = MainCanvas.screenWidth / 2 - width;
        }

        if (left < 2) {
            left = 2;
        }

        // Fits the popup into the screen and takes the leftover from the left panel. On a 240 px
        // screen: left = 120 - 122 clamps to 2, popupX = 126, width 122 runs past 238, so
        // popupWidth = 114, width = 124, then 113 after the decrement.
        if (MainCanvas.touchEnabled) {
            popupX = left + width + 2;
            popupWidth = width;
            if (popupX + popupWidth > MainCanvas.screenWidth - 2) {
                popupWidth = MainCanvas.screenWidth - popupX;
                width = MainCanvas.screenWidth - popupWidth - 2;
            }

            popupWidth--;
        }

        // Eight cell rows tall, for example 192 px with 24 px cells, clamped when the soft-key bar
        // would cover it.
        height = cellSize * (columns + 3);
        if (height > MainCanvas.screenHeight - SoftKeyBar.barHeight + 2) {
            height = MainCanvas.screenHeight - SoftKeyBar.barHeight + (MainCanvas.touchEnabled ? 8 : 0);
        }

        // Centred vertically, then moved 12 px up.
        top = MainCanvas.screenHeight / 2 - height / 2 - 12;

        baseX = left;

        // Slot grid positions
        int gridTop = top + height - 2 * cellSize - 3;
        slotX = new int[columns * 3];
        slotY = new int[columns * 3];
        int gridLeft = baseX - (MainCanvas.touchEnabled ? 0 : 2);
        headerHeight2 = cellSize;
        if (MainCanvas.screenHeight > 200) {
            headerHeight2 = 35;
        }

        if (MainCanvas.touchEnabled) {
            popupY = top + headerHeight2;
            popupHeight = height - headerHeight2 + 2;
        }

        slotX[0] = gridLeft;
        slotY[0] = gridTop - cellSize;
        slotX[1] = gridLeft + cellSize;
        slotY[1] = gridTop - cellSize;

        for (int i = 0; i < slotX.length; ++i) {
            // The column c = i % columns gives cells cellSize + 2 apart; without touch and with 24
            // px cells, column 0 is at gridLeft + 17 and column 1 at gridLeft + 43.
            slotX[i] = gridLeft + i % columns * cellSize + 13 + (MainCanvas.touchEnabled ? 0 : 2) + 2 * (1 + i % columns);
            slotY[i] = gridTop + 1 + i / columns * cellSize;
            slotY[i] -= cellSize;
        }

        // The stat box starts right of the two-cell-wide portrait column, below the title bar, and
        // stops two cell rows above the bottom.
        boxX = gridLeft + 2 * cellSize + 2;
        boxY = top + headerHeight2;
        boxWidth = width - 2 * cellSize - 4;
        boxHeight = height - headerHeight2 - 2 * cellSize;
        // Applied after the stat box is sized, so boxHeight uses the height before this 2 px is
        // added.
        height += 2;
    }

    /**
     * Rebuilds the slots each time the screen is shown, so inventory changes made elsewhere
     * appear.
     */
    public final void activate() {
        super.activate();
        refreshSlots();
    }

    /**
     * Clears the selection to -1 and rebuilds the slot entries. index advances for null items too,
     * so info.x always equals the inventory index; an inventory of [A, null, B] yields entries
     * with x 0 and 2.
     */
    private void refreshSlots() {
        slots.clear();
        buildStatText();
        SoftKeyBar.spacer = -1;
        autoSelect = false;
        timerActive = false;
        int index = 0;

        if (character != null && character.inventory != null) {
            int len = character.inventory.length;
            for (int i = 0; i < len; i++) {
                int slotIdx = index;
                Character item = character.inventory[i];
                if (item != null) {
                    ItemInfo info = new ItemInfo();
                    info.frame = item;
                    info.x = slotIdx;

                    MenuEntry entry = new MenuEntry("", this, 45, info, info);
                    slots.add(entry);
                }
                index++;
            }
        }

        // With the selection at -1, no entry's x matches, so resetFocus leaves the placeholder
        // default button.
        setSlots(slots);
        // This key sends command 2, the same command as secondTab.
        leftKey = new MenuEntry("Ch\u1ecdn", this, 2);  // selection

        if (MainCanvas.touchEnabled) {
            leftKey.text = "";
            leftKey.maxWidth = 1000;
        }
    }

    private void setSlots(ObjectList s) {
        slots = s;
        resetFocus();
    }

    public final void switchTo(BaseScreen parent) {
        super.switchTo(parent);
        refreshSlots();
    }

    /**
     * The parent updates first, so the screen underneath keeps running while this one is shown.
     */
    public final void update() {
        if (parentScreen != null) {
            parentScreen.update();
        }

        hovered = false;
        // Close button hit-test
        int closeSize = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);
        // The y expression is 2 * ((top + headerHeight2 - 14) / 2) - 40 with integer halving,
        // matching the position draw uses; with top 10 and header 35 it gives 15 + 15 - 40 = -10.
        // The hit box is square, using the image width for both sides.
        if (MainCanvas.isPointerInRect(popupX + popupWidth - 21, (top + headerHeight2 - 14) / 2 + (top + headerHeight2 - 14) / 2 - 7 - 33, closeSize, closeSize, 0)) {
            hovered = true;
            // handleSlotClick needs pointerDrag[0] set to act, so clearing it stops the same
            // release from also picking a slot.
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0]) {
                close();
                MainCanvas.pointerDrag[0] = false;
            }
        }

        // Clearing pointerUp[0] keeps the tab press from also counting as a slot release in
        // handleSlotClick.
        if (MainCanvas.touchEnabled && activeButton != null && wasPressed(activeButton)) {
            MainCanvas.pointerUp[0] = false;
            if (activeButton != null) {
                activeButton.activate();
            }
        }

        if (character != null) {
            character.tick();
        }

        // Rebuild slots if the list is empty
        boolean noSlots = slots.size() == 0;
        if (noSlots && MainCanvas.frameCounter % 33 == 0) {
           int index = 0;

            if (character != null && character.inventory != null) {
                int len = character.inventory.length;
                for (int i = 0; i < len; i++) {
                    int slotIdx = index;
                    Character item = character.inventory[i];
                    if (item != null) {
                       ItemInfo info = new ItemInfo();
                       info.frame = item;
                        info.x = slotIdx;

                        MenuEntry entry = new MenuEntry("", this, 45, info, info);
                        slots.add(entry);
                    }
                    index++;
                }
            }

            setSlots(slots);
        }

        if (MainCanvas.frameCounter % 3 == 0) {
            ++blinkFrame;
            if (blinkFrame >= 2) {
                blinkFrame = 0;
            }
        }

        // Advance sword animation frames
        if (MainCanvas.frameCounter % 80 == 0 && firstBarTotal > 1) {
            firstBarAnimating = true;
        }

        if (firstBarAnimating && MainCanvas.frameCounter % 2 == 0) {
            ++firstBarFrame;
            if (firstBarFrame > firstBarSegments + 2) {
                firstBarFrame = 0;
                firstBarAnimating = false;
            }
        }

        if (MainCanvas.frameCounter % 80 == 0 && secondBarTotal > 1) {
            secondBarAnimating = true;
        }

        if (secondBarAnimating && MainCanvas.frameCounter % 2 == 0) {
            ++secondBarFrame;
            if (secondBarFrame > secondBarSegments + 2) {
                secondBarFrame = 0;
                secondBarAnimating = false;
            }
        }

        // Action keys trigger the active tab button
        if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
            activeButton.activate();
        }

        super.update();
    }

    /**
     * Touch hit test over all 15 cells: each box is 21 px square from the cell's left edge (centre
     * minus half a cell) and its top. A settled touch moves the cursor at once, but the popup
     * opens only on a release with pointerDrag[0] set, and only for a cell other than
     * lastSelected.
     */
    private void handleSlotClick() {
        if (MainCanvas.dialog != null) {
            return;
        }

        for (int i = 0; i < slotX.length; i++) {
            if (MainCanvas.isPointerInRect(slotX[i] - cellSize / 2, slotY[i], 21, 21, 0) && MainCanvas.isTouchSettled()) {
                SoftKeyBar.spacer = i;
                autoSelect = false;
                if (!MainCanvas.pointerUp[0] || !MainCanvas.pointerDrag[0] || lastSelected == SoftKeyBar.spacer) {
                    break;
                }

                // These locals shadow the popup fields; openPopup uses them only without touch.
                int popupX = left + cellSize / 2 + SoftKeyBar.spacer % columns * cellSize + 16;
                int popupY = 11 + top + SoftKeyBar.spacer / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
                Character item;
                // The cell index plus pageOffset selects the item; an empty cell still updates
                // lastSelected below.
                if ((item = character.inventory[SoftKeyBar.spacer + pageOffset]) != null) {
                    openItemPopup(item, popupX, popupY);
                }

                lastSelected = SoftKeyBar.spacer;
                break;
            }
        }
    }

    /**
     * Clears the shared character, so reopening needs a new one, then hands control back to the
     * parent screen.
     */
    private void close() {
        character = null;
        resetPopup();
        parentScreen.activate();
    }

    /**
     * Input is ignored while a dialog is open.
     */
    public final void handleKeyPress() {
        if (MainCanvas.dialog != null) {
            return;
        }

        if (MainCanvas.touchEnabled) {
            handleSlotClick();
        }

        // The item-list scroller runs when scrolling is active, and on touch only when not
        // selecting; the popup scroller always runs.
        if (scrollActive && (!MainCanvas.touchEnabled || !selecting) && scroller != null) {
            scroller.resolveTouch();
            scroller.updateScroll();
        }

        if (popupList != null) {
            popupList.resolveTouch();
            popupList.updateScroll();
        }

        // Without timerActive the delay becomes 0, then -1, then clamps to 0, so it never hits 1.
        // With it, a value of 15 reaches 1 on the 14th call and fireDelayed fires.
        if (!timerActive) {
            hideDelay = 0;
        }

        --hideDelay;
        if (hideDelay <= 0) {
            hideDelay = 0;
        }

        fireDelayed(defaultButton);
        if ((!MainCanvas.touchEnabled) && scrollActive) {
            scroller.scrollToCenter(scrollSpeed * 12);
        }

        super.handleKeyPress();
    }

    /**
     * The parent is drawn first, so this panel overlays it.
     */
    public final void draw(ScaledGraphics g) {
        int iconY, closeWidth;
        if (parentScreen != null) {
            parentScreen.draw(g);
        }

        MainCanvas.applyViewport(g);
        g.setClip(left, top + 3, width + popupWidth + 3, height - 3);

        // Draw tiled background flag pattern
        for (int ix = 0; ix < (width + popupWidth) / 32 + 1; ix++) {
            for (iconY = 0; iconY < height / 32 + 1; iconY++) {
                g.drawImage(GameScreen.iconFlag, left + ix * 32, top + iconY * 32 - 5, 0);
            }
        }

        // On touch the box spans from left to the popup's right edge; otherwise it covers only the
        // left panel.
        int panelW  = (MainCanvas.touchEnabled ? popupX + popupWidth - left : width) - 2;

        // The framed item box and its four corner pieces appear only on screens wider than 200 px;
        // one 8 x 8 corner image is drawn at each corner with a different transform.
        if (MainCanvas.screenWidth > 200) {
            // Draw full bordered item box
            g.setColor(0xff542600);
            drawFrame(g, left, top + headerHeight2, panelW + 2, height - headerHeight2 - 1, false);
            // Draw item box corners
            // bottom-right
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 7, left + panelW + 3, top + height, 40);
            // bottom-left
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 1, left, top + height, 36);
            // top-left
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 0, left, top + headerHeight2, 20);
            // top-right
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 2, left + panelW + 3, top + headerHeight2, 24);
        }

        MainCanvas.applyViewport(g);

        // Title bar
        panelW = (MainCanvas.touchEnabled ? popupX + popupWidth - 1 : width + left) - left + 2;
        if (!MainCanvas.touchEnabled) {
            panelW = width;
        }

        // Border and Corner for title bar
        // Outer border
        g.setColor(0xff6b3414);
        g.drawFrame(left, top + 2, panelW - 1, headerHeight2 - 5);

        // Inner border
        g.setColor(0xffc26f10);
        g.drawFrame(left + 1, top + 2 + 1, panelW - 3, headerHeight2 - 7);

        // Corner
        g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 7, left + panelW, top + headerHeight2 - 2, 40);
        g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 1, left, top + headerHeight2 - 2, 36);
        g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 0, left, top + 2, 20);
        g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 2, left + panelW, top + 2, 24);

        // Title bar decoration
        for (int ix = 0; ix < 7; ix++) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + ix * 12, top + headerHeight2 / 2, 6);
        }

        // Left end
        g.drawRegion(GameScreen.frameImages[5], 0,  0, 12, 25, 0, MainCanvas.centerX - 44, top + headerHeight2 / 2, 6);
        // iconY is reused here as a vertical nudge of -1 for the right cap on screens that are not
        // small.
        iconY = 0;
        if (!DisplayInfo.smallScreen) {
            iconY = -1;
        }

        // Right end
        g.drawRegion(GameScreen.frameImages[5], 0,  0, 12, 25, 2, MainCanvas.centerX + 44, top + headerHeight2 / 2 + 1 + iconY, 10);

        // Draw panel title text
        Font2.titleFont.drawText(g, labels[0], MainCanvas.screenWidth / 2, top + headerHeight2 / 2 - 6, 2, false);

        // Order matters: the stat box, then the popup, then the tab, then the close button, so
        // each later layer covers earlier ones.
        drawStatBox(g, true);
        drawPopup(g);

        // Draw the active tab button
        if (activeButton != null) {
            activeButton.draw(g);
        }

        g.fillRect(0, 0, 0, 0);
        // The close image stacks two states of half height each; hovered selects the lower half.
        iconY = ScaledGraphics.getImageHeight(GameScreen.buttonImages[4]) / 2;
        closeWidth = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);

        // Draw close button
        g.drawRegion(GameScreen.buttonImages[4], 0, (hovered ? 1 : 0) * iconY, closeWidth, iconY, 0,
                popupX + popupWidth - 21, (top + headerHeight2 - 14) / 2
                        + (top + headerHeight2 - 14) / 2 - 7 - 33
                , 0);

        super.draw(g);
    }

    /**
     * Draws two dark outlines 2 px apart with a lighter one between them; the corner pieces are
     * added only when filled is true.
     */
    private static void drawFrame(ScaledGraphics g, int x, int y, int width, int height, boolean filled) {
        g.setColor(0xff6b3414);
        g.drawFrame(x, y, width, height);
        g.drawFrame(x + 2, y + 2, width - 4, height - 4);
        if (filled) {
            // bottom-right
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 7, x + width, y + height, 40);
            // bottom-left
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 1, x, y + height, 36);
            // top-left
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 0, x, y, 20);
            // top-right
            g.drawRegion(GameScreen.frameImages[1], 0,  0, 8, 8, 2,x + width, y, 24);
        }
        g.setColor(0xffc2710f);
        g.drawFrame(x + 1, y + 1, width - 2, height - 2);
    }

    // Builds the title labels and stat lines for the focused character
    private void buildStatText() {
        String[] lines = new String[50];
        labels = new String[2];
        labels[0] = ((Creature) character).displayName;
        statLines.add(new ListItem(new String[]{((Creature) character).displayName}, 0));
        new StringBuffer("charFocus ").append(character).toString();
        labels[1] = new StringBuffer("Lv ").append(character.level).toString();
        statLines.add(new ListItem(new String[]{new StringBuffer("Lv: ").append(character.level).toString()}, 0));
        lines[0] = new StringBuffer("HP: ").append(character.hp).append("/").append(character.hpMax).toString();
        lines[1] = new StringBuffer("MP: ").append(character.mp).append("/").append(character.mpMax).toString();
        statLines.add(new ListItem(new String[]{new StringBuffer("HP: ").append(character.hp).append("/").append(character.hpMax).toString()}, 0));
        statLines.add(new ListItem(new String[]{new StringBuffer("MP: ").append(character.mp).append("/").append(character.mpMax).toString()}, 0));
        int j;
        // Reads GameScreen.player's descriptions, not the focused character's.
        if (GameScreen.player != null) {
            for (int i = 0; i < GameScreen.player.itemDescs.size(); ++i) {
                ItemDesc desc;
                ObjectList entries = (desc = (ItemDesc) GameScreen.player.itemDescs.get(i)).buildEntries();

                for (j = 0; j < entries.size(); ++j) {
                    statLines.add(entries.get(j));
                }
            }
        }
    }

    /**
     * Draws cursor image number icon centred on the given point.
     */
    private static void drawIcon(ScaledGraphics g, int x, int y, int icon, boolean selected) {
        g.drawImage(GameScreen.cursorImages[icon], x, y, 3);
    }

    // Draw the character stat box
    private void drawStatBox(ScaledGraphics g, boolean showChar) {
        int bx = boxX + 12;
        int bw = boxWidth + 2 - 12;
        int by = boxY + 2;
        int bh = boxHeight - 4 - cellSize;
        int frameY = by;
        g.setColor(0xff361608);
        g.fillRect(bx, by, bw, bh);
        g.setColor(0xffe7a328);
        g.fillRect(bx + 1, by + 1, bw - 2, bh - 2);

        g.setColor(0xff361608);
        g.fillRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.setColor(0xff1d2e2f);
        g.fillRect(bx + 3, by + 3, bw - 6, bh - 6);

        // bottom right
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9,
                7,  bx + bw, by + bh, 40);
        // bottom left
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9,
                1,  bx, by + bh, 36);
        // top left
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9,
                0,  bx, by, 20);
        // top right
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9,
                2,  bx + bw, by, 24);

        // Only on wider screens
        if (MainCanvas.screenWidth > 200) {
            int frameH = bh;
            g.setColor(0xff6b3414);
            g.fillRect(baseX + 3 + 2, frameY + 3, 2 * cellSize + 9, frameH - 6);
            g.fillRect(baseX + 3, frameY, 2 * cellSize - 3, frameH);

            g.setColor(0xffb55d16);
            g.drawLine(baseX + 6 + 2, frameY + 3 + frameH - 6 + 1, baseX + 2 * cellSize - 3, frameY + 3 + frameH - 6 + 1);

            g.setColor(0xff45230e);
            g.fillRect(baseX + 3 + 2, frameY + 3, 2 * cellSize + 6, frameH - 6);
            g.setColor(0xffffff92);
            g.fillRect(baseX + 3 + 2, frameY + 1, 2 * cellSize + 6, 1);

            g.setColor(0xffc2710f);

            // start line
            g.fillRect(baseX + 1 + 2, frameY + 16, 1, frameH - 18);
            // end line
            g.fillRect(baseX - 2 + 2 * cellSize + 12 + 2, frameY + 16, 1, frameH - 18);

            // top left
            g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 0, baseX + 2, frameY, 20);
            // top right
            g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 2, baseX + 2 + 2 * cellSize + 12, frameY, 24);
            int frameBottom = frameY + bh;

            // bottom left
            g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 0, baseX + 2, frameBottom, 36);
            // bottom right
            g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 2, baseX + 2 + 2 * cellSize + 12, frameBottom, 40);

        }

        // All stat rows key off this base y, top + height - 2.5 cells - (24 or 38) - 30, and sit
        // 12 px apart below the arrow.
        g.drawImage(GameScreen.arrowImage, baseX + 6 * cellSize / 2 - 4, top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30, 0);

        if (character != null) {
            // Level, HP and MP values
            int lvlY = 0;

            // statIcons stacks three icons: the top third goes on the HP row and the middle third
            // on the MP row, while the level number on the first row has no icon.
            lvlY = ScaledGraphics.getImageHeight(GameScreen.statIcons) / 3;
            g.drawRegion(GameScreen.statIcons, 0, 0, ScaledGraphics.getImageWidth(GameScreen.statIcons), lvlY, 0, baseX + 6 * cellSize / 2 - 4,
                    top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30 - 3 + 12, 0);
            Font2.valueFont.drawText(g, new StringBuffer(String.valueOf(character.level)).toString(), baseX + 6 * cellSize / 2 + 6,
                    top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30 - 1, 0, false);
            Font2.valueFont.drawText(g, GameScreen.formatCount(character.hpMax), baseX + 6 * cellSize / 2 + 6,
                    top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30 - 1 + 12, 0, false);

            lvlY = ScaledGraphics.getImageHeight(GameScreen.statIcons);
            g.drawRegion(GameScreen.statIcons, 0, lvlY / 3, ScaledGraphics.getImageWidth(GameScreen.statIcons),
                    lvlY / 3,
                    0,
                    baseX + 6 * cellSize / 2 - 4,
                    top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30 - 4 + 24, 0);
            Font2.valueFont.drawText(g, GameScreen.formatCount(character.mpMax), baseX + 6 * cellSize / 2 + 6,
                    top + height - 2 * cellSize - cellSize / 2 - (MainCanvas.compactLayout ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        // Draw animated character in stat box
        if (showChar && character != null) {
            character.drawAt(g, baseX + 2 * cellSize / 2 - 1 + 6, top + height - 2 * cellSize - (MainCanvas.compactLayout ? 24 : 38));
        } else if (character != null) {
            character.drawAt(g, baseX + 2 * cellSize / 2 - 1 + 6, top + height - 3 * cellSize - (MainCanvas.compactLayout ? 24 : 38) + cellSize);
        }

        // The loop first draws the 15 slot backgrounds; when it runs out it draws the
        // placeholders, the items and the cursor, then returns.
        int slot = 0;
        // Draw slot backgrounds, then the slot contents
        while (true) {
            if (slot >= slotX.length) {
                if (showChar && character != null) {
                    // Placeholder icons for empty equipment slots
                           if (pageOffset <= 0) {
                        for (int idx = 0; idx < character.equipSlots.length; idx++) {
                            if (character == null || character.inventory == null || slotOrder[idx] >= character.inventory.length || character.inventory[slotOrder[idx]] == null) {
                                if (GameScreen.slotIcons != null && idx < 12) {
                                    g.drawRegion(GameScreen.slotIcons, 0, (idx + 1) * 17, 17, 17, 0, slotX[slotOrder[idx]], slotY[slotOrder[idx]] + cellSize / 2, 3);
                                } else if (slotOrder[idx] != -1) {
                                    g.drawRegion(GameScreen.slotIcons, 0, 0, 17, 17, 0, slotX[slotOrder[idx]], slotY[slotOrder[idx]] + cellSize / 2, 3);
                                }
                            }
                            // Equipment index 2 also draws its icon in cell 4, whether or not that
                            // slot is filled.
                            if (idx == 2 && GameScreen.slotIcons != null && idx < 12) {
                                g.drawRegion(GameScreen.slotIcons, 0, (idx + 1) * 17, 17, 17, 0, slotX[4], slotY[4] + cellSize / 2, 3);
                            }
                        }
                    }

                    // Items are drawn after the placeholders, so a filled slot covers its icon.
                    for (int i = 0; i < slotX.length; ++i) {
                        if (character != null && character.inventory != null && i + pageOffset < character.inventory.length && character.inventory[i + pageOffset] != null) {
                            character.inventory[i + pageOffset].drawBig(g, slotX[i], slotY[i] + cellSize / 2);
                        }
                    }
                }

                // The cursor shows for a valid cell when nothing is selecting; without touch it
                // also needs scrolling to be off.
                if (SoftKeyBar.spacer > -1 && SoftKeyBar.spacer < slotX.length && (!scrollActive && !selecting || MainCanvas.touchEnabled && !selecting)) {
                    drawIcon(g, slotX[SoftKeyBar.spacer] - cellSize / 2 + cellSize / 2,
                            slotY[SoftKeyBar.spacer] + cellSize / 2, 0, true);
                }

                return;
            }

            g.drawImage(GameScreen.slotBackground,
                    slotX[slot], slotY[slot] + cellSize / 2, 3);
            ++slot;
        }
    }

    /**
     * On touch the popup keeps its fixed geometry; without touch it collapses until openPopup
     * sizes it again.
     */
    private void resetPopup() {
        popupList.reset();
        popupOpen = false;
        if (!MainCanvas.touchEnabled) {
            popupWidth = popupHeight = 0;
            popupX = baseX;
        }

        overflow = false;
    }

    /**
     * Does nothing when both items and buttons are null. Otherwise it resets the popup, places it
     * (next to the cell without touch, below the title bar with touch), wraps each row to
     * popupWidth - 20 to leave a 10 px margin on each side, and counts the rows.
     */
    private void openPopup(ObjectList items, int x, int y, String[] buttons, boolean boldFirst) {
        if ((items != null || buttons != null)) {
            resetPopup();
            firstBarSegments = secondBarSegments = 0;
            popupOpen = true;
            firstBarHalf = false;
            if (!MainCanvas.touchEnabled) {
                popupX = x + cellSize / 2;
                popupY = y + cellSize / 2;
            } else {
                popupY = top + headerHeight2;
                popupHeight = height - headerHeight2;
            }

            if (!MainCanvas.touchEnabled) {
                popupWidth = 6 * cellSize;
            }

            rowCount = 0;

            if (buttons == null) {
                int maxWidth = 0;
                this.popupItems = items;
                ListItem item;
                for (int i = 0; i < this.popupItems.size(); ++i) {
                    if ((item = (ListItem) items.get(i)).lines != null) {
                        if (boldFirst && i == 0) {
                            // With boldFirst, the first row becomes the bold heading.
                            item.setLabel(Font.boldFont.wrap(item.lines[0], popupWidth - 20),
                                    Character.elementOf((int) item.value));
                        } else {
                            item.setLabel(Font.plainFont.wrap(item.lines[0], popupWidth - 20), Character.secondaryElementOf(item.value));
                        }

                        rowCount += item.lines.length;
                        // Without touch, the largest measureWidth() result becomes the popup
                        // width after wrapping at 6 cells.
                        int lineWidth = item.measureWidth();
                        maxWidth = maxWidth > lineWidth ? maxWidth : lineWidth;
                    } else {
                        ++rowCount;
                    }
                }

                // Without touch, the popup first wraps at six cells, then shrinks to the widest
                // measured row.
                if (!MainCanvas.touchEnabled) {
                    popupWidth = maxWidth;
                }
            }

            // Without touch the height is rows * 12 + 6, capped at 140; 13 rows need 162, so the
            // height becomes 140 and overflow is set. The box is then shifted left or up to stay
            // on screen, with a 4 px floor.
            if (!MainCanvas.touchEnabled) {
                popupHeight = rowCount * rowHeight + 6;
                if (popupHeight > 140) {
                    popupHeight = 140;
                }

                if (popupX + popupWidth > MainCanvas.screenWidth) {
                    int excess = popupX + popupWidth - MainCanvas.screenWidth;
                    popupX -= excess + 4;
                }

                if (popupX < 4) {
                    popupX = 4;
                }

                if (popupY + popupHeight > MainCanvas.screenHeight - SoftKeyBar.barHeight) {
                    int excess = popupY + popupHeight - (MainCanvas.screenHeight - SoftKeyBar.barHeight);
                    popupY -= excess;
                }

                if (popupY < 4) {
                    popupY = 4;
                }

                if (popupHeight < rowCount * rowHeight + 6) {
                    overflow = true;
                }
            }

            // The sword rating of the selected item is shown as icons, two points per full icon.
            // Only items with facing 55 may exceed 16 points, and the excess goes to a second row.
            boolean whip = false;
            // Sword scaling
            if (SoftKeyBar.spacer > -1 && SoftKeyBar.spacer + pageOffset < character.inventory.length && character.inventory[SoftKeyBar.spacer + pageOffset] != null) {
                firstBarSegments = character.inventory[SoftKeyBar.spacer + pageOffset].rating;
                if (character.inventory[SoftKeyBar.spacer + pageOffset].facing == 55) {
                    whip = true;
                }
            }

            // Worked case: rating 21 with facing 55 gives 16 on the first row and 5 on the second;
            // 5 is odd, so one half icon is added and 2 full icons remain.
            if (whip) {
                if (firstBarSegments > 16) {
                    secondBarSegments = firstBarSegments - 16;
                    firstBarSegments = 16;
                }

                secondBarTotal = secondBarSegments;
                if (secondBarSegments % 2 != 0) {
                    secondBarHalf = true;
                }

                secondBarSegments /= 2;
                if (secondBarTotal == 1) {
                    secondBarSegments = secondBarTotal;
                }
            }

            // Any other item rated 15 or more shows a full row of 16, that is 8 full icons.
            if (firstBarSegments >= 15 && !whip) {
                firstBarSegments = 16;
            }

            // An odd count adds a half icon; rating 7 gives 3 full icons and one half icon at 3 *
            // 11 px. A count of 1 keeps segments at 1, and since firstBarTotal is not above 1,
            // drawPopup shows only the half icon at the row start.
            firstBarTotal = 0;
            firstBarTotal = firstBarSegments;
            if (firstBarSegments % 2 != 0) {
                firstBarHalf = true;
            }

            firstBarSegments /= 2;
            if (firstBarTotal == 1) {
                firstBarSegments = 1;
            }

        }
    }

    /**
     * The frame is drawn whenever touch is on or a popup is open, as four nested fills each inset
     * 1 px per side.
     */
    private void drawPopup(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        boolean showFrame;
        if (showFrame = MainCanvas.touchEnabled) {
            showFrame = true;
        }

        if (popupOpen) {
            showFrame = true;
        }

        if (showFrame) {
            g.setColor(0xff6b3414);
            g.fillRect(popupX, popupY, popupWidth, popupHeight);
            g.setColor(0xffc2710f);
            g.fillRect(popupX + 1, popupY + 1, popupWidth - 2, popupHeight - 2);
            g.setColor(0xff6b3414);
            g.fillRect(popupX + 2, popupY + 2, popupWidth - 4, popupHeight - 4);
            g.setColor(0xff0a1d16);
            g.fillRect(popupX + 3, popupY + 3, popupWidth - 6, popupHeight - 6);

            // Just for touch
            if (MainCanvas.touchEnabled) {
                // Corners of the popup panel
                int sx = popupX;
                int sy = popupY;
                int sw = popupWidth;
                int sh = popupHeight;

                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, sx + sw, sy + sh, 40);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, sx, sy + sh, 36);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, sx, sy, 20);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, sx + sw, sy, 24);
            }
        }

        // Render popup using the clip TouchScroller
        int h = 0;
        TouchScroller list = popupList;
        int rows = rowCount + (MainCanvas.touchEnabled ? 2 : 2);
        int lineHeight = rowHeight;
        int x = popupX;
        int y = popupY;
        int w = popupWidth;
        h = popupHeight - 8 - (MainCanvas.touchEnabled ? 0 : 0);

        list.setup(rows, lineHeight, x, y, w, h - (MainCanvas.touchEnabled ? 0 : 0), true, 0);
        popupList.drawClipped(g, popupList.viewX, popupList.viewY + 2, popupList.viewWidth, popupList.viewHeight + 4 + 0);
        int offsetY = 0;

        // Rows stack downward by lineHeight. Just before row 1, the sword rows take one line, or
        // two when there is a second row.
        for (int i = 0; i < popupItems.size(); ++i) {
            ListItem item;
            if ((item = (ListItem) popupItems.get(i)).lines != null) {
                Font font = item.font;
                if (i == 1 && (firstBarSegments > 0 || secondBarSegments > 0)) {
                    offsetY += lineHeight;
                    int s;
                    // iconSword is a strip of 10 px tiles: y 0 is a full sword, 10, 20 and 30 are
                    // sweep frames, and 40 is a half sword. Icons are spaced 11 px apart from x +
                    // 15.
                    if (firstBarTotal > 1) {
                        for (s = 0; s < firstBarSegments; ++s) {
                            g.drawRegion(GameScreen.iconSword, 0, 0, 10, 10, 0, x + 15 + s * 11, y + offsetY + 3, 3);
                        }
                    }

                    if (firstBarHalf) {
                        g.drawRegion(GameScreen.iconSword, 0, 40, 10, 10, 0,
                                x + 15 + (firstBarTotal > 1 ? firstBarSegments * 11 : 0),
                                y + offsetY + 3, 3);
                    }

                    // At sweep step f, tile f uses frame 10, tile f - 1 frame 20 and tile f - 2
                    // frame 30, which gives a three-tile trail.
                    if (firstBarAnimating) {
                        if (firstBarFrame < firstBarSegments) {
                            g.drawRegion(GameScreen.iconSword, 0, 10, 10, 10, 0, x + 15 + firstBarFrame * 11, y + offsetY + 3, 3);
                        }

                        if (firstBarFrame >= 1 && firstBarFrame < firstBarSegments + 1) {
                            g.drawRegion(GameScreen.iconSword, 0, 20, 10, 10, 0, x + 15 + (firstBarFrame - 1) * 11, y + offsetY + 3, 3);
                        }

                        if (firstBarFrame >= 2 && firstBarFrame < firstBarSegments + 2) {
                            g.drawRegion(GameScreen.iconSword, 0, 30, 10, 10, 0, x + 15 + (firstBarFrame - 2) * 11, y + offsetY + 3, 3);
                        }
                    }

                    if (secondBarSegments > 0) {
                        offsetY += lineHeight;
                        if (secondBarTotal > 1) {
                            for (s = 0; s < secondBarSegments; ++s) {
                                g.drawRegion(GameScreen.iconSword, 0, 0, 10, 10, 0, x + 15 + s * 11, y + offsetY + 3, 3);
                            }
                        }

                        if (secondBarHalf) {
                            g.drawRegion(GameScreen.iconSword, 0, 40, 10, 10, 0,
                                    x + 15 + (secondBarTotal > 1 ? secondBarSegments * 11 : 0),
                                    y + offsetY + 3, 3);
                        }

                        if (secondBarAnimating) {
                            if (secondBarFrame < secondBarSegments) {
                                g.drawRegion(GameScreen.iconSword, 0, 10, 10, 10, 0, x + 15 + secondBarFrame * 11, y + offsetY + 3, 3);
                            }

                            if (secondBarFrame >= 1 && secondBarFrame < secondBarSegments + 1) {
                                g.drawRegion(GameScreen.iconSword, 0, 20, 10, 10, 0, x + 15 + (secondBarFrame - 1) * 11, y + offsetY + 3, 3);
                            }

                            if (secondBarFrame >= 2 && secondBarFrame < secondBarSegments + 2) {
                                g.drawRegion(GameScreen.iconSword, 0, 30, 10, 10, 0, x + 15 + (secondBarFrame - 2) * 11, y + offsetY + 3, 3);
                            }
                        }
                    }
                }

                if (item.lines != null) {
                    for (int j = 0; j < item.lines.length; ++j) {
                        // Text starts 10 px inside the popup, matching the 20 px trimmed from the
                        // wrap width.
                        font.drawText(g, item.lines[j], popupX + 10, popupY + 10 + offsetY, 0, true);
                        offsetY += lineHeight;
                    }
                }
            }
        }

        MainCanvas.applyViewport(g);
        // The two arrow images mark more content below and above when the capped height hides
        // rows.
        if (overflow) {
            g.drawImage(GameScreen.scrollArrows[2], popupX + popupWidth - 3, popupY + popupHeight - 13, 24);
            g.drawRegion(GameScreen.scrollArrows[2], 0, 0, 7, 5, 3, popupX + popupWidth - 3, popupY + 5, 24);
        }
    }

    /**
     * Fires only when the countdown is exactly 1 and only once until resetFocus clears actionDone.
     */
    private void fireDelayed(MenuEntry b) {
        if (hideDelay == 1 && !actionDone && b != null) {
            b.activate();
            actionDone = true;
        }
    }

    /**
     * The default starts as a placeholder entry with command -100 on MainCanvas.instance. When
     * autoSelect is off, a slot entry whose inventory index equals the selected cell replaces it,
     * and the last match wins. The countdown then restarts at 15.
     */
    private void resetFocus() {
        defaultButton = new MenuEntry("", MainCanvas.instance, -100);
        resetPopup();
        if (!autoSelect) {
            for (int i = 0; i < slots.size(); ++i) {
                MenuEntry entry = (MenuEntry) slots.get(i);
                if (entry != null && entry.data != null && ((ItemInfo) entry.data).x == SoftKeyBar.spacer) {
                    defaultButton = entry;
                }
            }
        }

        hideDelay = 15;
        actionDone = false;
    }

    /**
     * The item supplies its own detail lines, and the first line is shown in bold as the heading.
     */
    private void openItemPopup(Character item, int x, int y) {
        openPopup(item.buildInfoLines((ObjectList) null, false), x, y, (String[]) null, true);
    }

    /**
     * The popup position comes from the selected cell. With 24 px cells, cell 7 (column 2, row 1)
     * gives x = left + 76 and y = top + 94. Java division truncates, so a selection of -1 gives
     * column -1, row 0 and x = left + 4.
     */
    public final void onCommand(int command, Object data) {
        int popupX = left + cellSize / 2 + SoftKeyBar.spacer % columns * cellSize + 16;
        int popupY = 11 + top + SoftKeyBar.spacer / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
        switch (command) {
            case 0:
                close();
                return;
            // Command 1 returns to page 0 and offers the tab for page 15; command 2 does the
            // reverse. Both close any open popup.
            case 1:
                resetPopup();
                pageOffset = 0;
                activeButton = secondTab;
                return;
            case 2:
                resetPopup();
                pageOffset = 15;
                activeButton = firstTab;
                return;
            // Slot entries carry their ItemInfo as data, which gives the item to show.
            case 45:
                if (data != null) {
                    openItemPopup(((ItemInfo) data).frame, popupX, popupY);
                }
                break;
            default:
                break;
        }
    }

    public final void onEvent(ScaledGraphics g, int x, int y, int anchor, Object data) {
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton and the shared character, so the next getInstance call builds a fresh
     * screen.
     */
    public static void clears() {
        instance = null;
        character = null;
    }
}
