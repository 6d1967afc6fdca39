/*
 * Shows one character's equipment, level, HP and MP in a panel drawn over its parent screen, and
 * lets the player open an info popup for any equipped item. onShow computes every layout value
 * once, from screen size and pointer support. activate and switchTo rebuild one menu item per
 * equipped unit and the stat lines. tick and draw first let the parent screen update and paint,
 * then run the panel's own per-frame work. Slot taps or menu command 45 lead to showPopup, which
 * sizes the popup and turns the item's star level into icon counts that drawPopup and the blink
 * timers in tick use. The selected slot index is kept in the shared ControlBar.spare.
 */
package unnamed;

public final class CharacterPanel extends UiScreen implements EventListener {

    /**
     * Created lazily by getInstance and dropped by clears; the constructor itself does not set it.
     */
    public static CharacterPanel instance;

    /**
     * Character shown by the panel. buildStatLines reads it without a null check and casts it to
     * PlayerCharacter, so it must be set to one before activate or switchTo; closeCharacter and
     * clears set it back to null.
     */
    public static CharacterEntry focusChar;

    /**
     * Stats area origin, derived in onShow from the slot size and header height; drawStats insets
     * it a further 12 px on the left.
     */
    public int statsX;
    public int statsY;

    public int statsWidth;
    public int statsHeight;

    /**
     * Edge length of one equipment cell in pixels: 22 on pointer devices or small screens, else
     * 24. Most other layout values are multiples of it.
     */
    public int slotSize;

    public int panelX;
    public int panelY;

    public int panelWidth;
    public int panelHeight;

    /**
     * Cells per slot row; used for the panel width in onShow and to turn a slot index into a row
     * and column for popup anchors.
     */
    public int columns;

    public int contentX;
    /**
     * Header bar height: 35 on screens taller than 200 px, otherwise the slot size.
     */
    public int headerSize;

    /**
     * Popup box position. On pointer devices it is a fixed pane right of the panel; on keypad
     * devices it floats beside the chosen slot and collapses to zero size when hidden.
     */
    public int sideX;
    public int popupY;

    public int sideWidth;
    public int sideHeight;

    /**
     * For each slot, slotX is the cell's centre x and slotY its top y; drawing adds half a slot to
     * slotY and centres images there, and the hit test starts half a slot left of slotX.
     */
    public int[] slotX;
    public int[] slotY;

    /**
     * Text rows the popup holds, counted in showPopup; it is a byte, so it holds values only up to
     * 127.
     */
    public byte entryCount;

    /**
     * Slot whose tip was last opened by a tap; tapping that same slot again does not reopen the
     * tip until another slot is tapped.
     */
    public int lastSlot;

    public String[] titleLines;

    public ScrollList leftScroll;
    public ScrollList popupScroll;

    /**
     * Keypad scroll position in rows; handleInput scrolls leftScroll to scrollStep times 12 px.
     */
    public int scrollStep;

    /**
     * While false, handleInput holds closeTimer at 0, so the default button is not fired.
     */
    public boolean timerRunning;

    /**
     * Countdown set to 15 by resetSelection; the default button fires on the frame it reaches 1.
     */
    public int closeTimer;

    public boolean popupVisible;

    /**
     * Set when the keypad popup was capped at 140 px and cannot show every row; drawPopup then
     * adds scroll arrows.
     */
    public boolean overflow;

    /**
     * Guards activate(MenuItem2) so the default button fires at most once per resetSelection.
     */
    public boolean activated;

    /**
     * True while the pointer is over the close button; selects the lower half of the button image.
     */
    public boolean hovered;

    public boolean dragging;

    public boolean inputLocked;

    /**
     * While true, resetSelection does not pick a default button from the slot items.
     */
    public boolean slotsDirty;

    /**
     * One MenuItem2 per equipped unit, with command 45 and a StatusRecord whose hp field holds the
     * slot index, not hit points.
     */
    public ObjectList slots;

    /**
     * Slot entries shown in the popup, taken from the unit's info lines.
     */
    public ObjectList popupItems;

    /**
     * Offset into focusChar.equipped for the visible page: 0 for entries 0 to 14, 15 for entries
     * 15 to 29.
     */
    public int pageOffset;

    // Equipment slot shown for each wearing-icon frame; -1 means none
    public int[] slotOrder;

    /**
     * Menu item fired once by the countdown; resetSelection points it at the slot item for the
     * selected slot, or at a placeholder with command -100.
     */
    public MenuItem2 defaultButton;
    /**
     * The single tab button shown and pressed; onMessage swaps it between the two tabs, so it acts
     * as a page toggle.
     */
    public MenuItem2 activeButton;

    public MenuItem2 firstTab;
    public MenuItem2 secondTab;

    public ObjectList statLines;

    /**
     * Full star icons in the first star row; showPopup halves the star level, since each full icon
     * stands for two levels.
     */
    public int cellCount;

    /**
     * Position of the three-frame blink trail moving along the first star row.
     */
    public int blinkCount;

    public boolean animA;

    /**
     * Full icons in the second star row, used only for type 55 items whose level passes 16.
     */
    public int extraCells;

    /**
     * Star levels above 16 before halving; the second-row blink starts only when it exceeds 1.
     */
    public int extraMax;

    public int extraBlink;

    /**
     * Second star row ends with a half icon because its level count is odd.
     */
    public boolean hasHalfCell;

    public boolean extraAnim;

    /**
     * First star row ends with a half icon because its level count is odd.
     */
    public boolean oddCell;

    /**
     * Height of one popup row in pixels, also the keypad scroll step.
     */
    public int rowHeight;

    /**
     * Star level after capping and before halving; the first-row blink starts only when it exceeds
     * 1.
     */
    public int cellTotal;

    public int frame;

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Builds the shared panel on first use; since the constructor runs onShow, the layout reflects
     * the screen size at that moment.
     */
    public static CharacterPanel getInstance() {
        if (instance == null) {
            instance = new CharacterPanel();
        }
        return instance;
    }

    public CharacterPanel() {
        this.leftScroll = new ScrollList();
        this.popupScroll = new ScrollList();
        this.titleLines = new String[2];
        this.slotOrder = new int[] { 5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1 };
        this.rowHeight = 12;
        this.lastSlot = -1;
        this.slots = new ObjectList();
        this.popupItems = new ObjectList();
        this.statLines = new ObjectList();
        this.entryCount = 0;
        // Layout must exist before the tabs below, whose y is computed from panelY and
        // panelHeight.
        this.onShow();
        // Both tabs sit at the same spot under the panel; only activeButton is painted and
        // pressed, so the pair works as one toggle.
        this.firstTab = new MenuItem2(Strings.pageOneLabel, this, 1);
        this.secondTab = new MenuItem2(Strings.pageTwoLabel, this, 2);
        this.firstTab.setPosition2(MainCanvas.screenWidth / 2 - MenuItem2.defaultHeight / 2,
                this.panelY + this.panelHeight + 4);
        this.secondTab.setPosition2(MainCanvas.screenWidth / 2 - MenuItem2.defaultHeight / 2,
                this.panelY + this.panelHeight + 4);
        // Starts on the second tab, whose command 2 switches to page two.
        this.activeButton = this.secondTab;
    }

    /**
     * Keypad devices centre the slot panel. Pointer devices put it left of centre with a side pane
     * of the same width on its right. Example with pointer on a 240 px wide screen: panelWidth is
     * 22*5+12 = 122 and panelX is 120-122 = -2, clamped to 2, so sideX is 126. 126+122 passes 238,
     * so sideWidth becomes 114 and panelWidth 124, and sideWidth then drops to 113.
     */
    public final void onShow() {
        this.slotSize = 26;
        this.columns = 5;

        if (!MainCanvas.hasPointerEvents) {
            this.slotSize = 24;
            if (MainCanvas.smallScreen) {
                this.slotSize = 22;
            }
            this.panelWidth = this.slotSize * this.columns + 12;
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.panelX < 2) {
                this.panelX = 2;
            }
        } else {
            this.slotSize = 22;
            this.panelWidth = this.slotSize * this.columns + 12;
            // The panel's right edge lands on the screen centre, leaving the right half for the
            // side pane.
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth;
        }

        if (this.panelX < 2) {
            this.panelX = 2;
        }

        if (MainCanvas.hasPointerEvents) {
            this.sideX = this.panelX + this.panelWidth + 2;
            this.sideWidth = this.panelWidth;

            // Shrinks the side pane to end at the screen edge and gives the panel what width is
            // left, keeping a 2 px gap.
            if (this.sideX + this.sideWidth > MainCanvas.screenWidth - 2) {
                this.sideWidth = MainCanvas.screenWidth - this.sideX;
                this.panelWidth = MainCanvas.screenWidth - this.sideWidth - 2;
            }

            this.sideWidth--;
        }

        // Eight slot heights tall, so 22 px slots give 176 px; the height is cut below when the
        // screen height minus the control bar gap is smaller.
        this.panelHeight = this.slotSize * (this.columns + 3);

        if (this.panelHeight > MainCanvas.screenHeight - ControlBar.slotGap + 2) {
            this.panelHeight = MainCanvas.screenHeight - ControlBar.slotGap
                    + (MainCanvas.hasPointerEvents ? 8 : 0);
        }

        // Centred vertically, then lifted 12 px.
        this.panelY = MainCanvas.screenHeight / 2 - this.panelHeight / 2 - 12;

        this.contentX = this.panelX;

        // Baseline of the slot grid: two slot heights plus 3 px above the panel bottom.
        final int rowBase = this.panelY + this.panelHeight - 2 * this.slotSize - 3;

        this.slotX = new int[15];
        this.slotY = new int[15];

        final int firstX = this.contentX - (MainCanvas.hasPointerEvents ? 0 : 2);

        this.headerSize = this.slotSize;
        if (MainCanvas.screenHeight > 200) {
            this.headerSize = 35;
        }

        if (MainCanvas.hasPointerEvents) {
            this.popupY = this.panelY + this.headerSize;
            this.sideHeight = this.panelHeight - this.headerSize + 2;
        }

        this.slotX[0] = firstX;
        this.slotY[0] = rowBase - this.slotSize;

        this.slotX[1] = firstX + this.slotSize;
        this.slotY[1] = rowBase - this.slotSize;

        // Lays the 15 slots out as three rows of five. Each column step is the slot size plus 2
        // px, after a 13 px margin (15 px on keypad). Example with pointer, firstX 2 and slot size
        // 22: slot 7 is column 2, row 1, so x = 2+44+13+6 = 65 and y = rowBase+1.
        int idx = 0;
        while (idx < this.slotX.length) {
            this.slotX[idx] = firstX + (idx % 5) * this.slotSize + 13
                    + (MainCanvas.hasPointerEvents ? 0 : 2) + 2 * (idx % 5 + 1);
            this.slotY[idx] = rowBase + 1 + idx / 5 * this.slotSize - this.slotSize;
            idx++;
        }

        // The stats area starts right of a portrait column two slots wide.
        this.statsX = firstX + 2 * this.slotSize + 2;
        this.statsY = this.panelY + this.headerSize;

        this.statsWidth = this.panelWidth - 2 * this.slotSize - 4;
        this.statsHeight = this.panelHeight - this.headerSize - 2 * this.slotSize;

        // Added only after statsHeight was derived, so the stats box height does not include these
        // 2 px.
        this.panelHeight += 2;
    }

    /**
     * Rebuilds slot items and stat lines each time the panel is shown, after the base class
     * activation.
     */
    public final void activate() {
        super.activate();
        this.rebuildItems();
    }

    private void rebuildItems() {
        // Cleared first so repeated activations do not duplicate slot items.
        this.slots.clear();
        this.buildStatLines();

        // Clears the selected slot, so no highlight shows and resetSelection finds no matching
        // item and keeps the placeholder.
        ControlBar.spare = -1;

        this.slotsDirty = false;
        this.timerRunning = false;

        int slotIndex = 0;

        // One item per non-null equipped entry; the record's hp carries the entry index so the
        // item can be matched back to ControlBar.spare. Empty entries get no item but still
        // advance the index.
        if (CharacterPanel.focusChar != null && CharacterPanel.focusChar.equipped != null) {
            final int slotCount = CharacterPanel.focusChar.equipped.length;
            int idx = 0;
            while (idx < slotCount) {
                final int slotNo = slotIndex;
                Unit unit;
                if ((unit = CharacterPanel.focusChar.equipped[idx]) != null) {
                    final StatusRecord rec = new StatusRecord();
                    rec.owner = unit;
                    rec.hp = slotNo;

                    this.slots.add(new MenuItem2("", this, 45, rec, rec));
                }
                ++idx;
                ++slotIndex;
            }
        }

        this.setSlots(this.slots);

        // On pointer devices the select button loses its label and gets command 1000 instead of 2.
        this.selectButton = new MenuItem2("Chọn", this, 2);

        if (MainCanvas.hasPointerEvents) {
            this.selectButton.text = "";
            this.selectButton.command = 1000;
        }
    }

    private void setSlots(final ObjectList newSlots) {
        this.slots = newSlots;
        this.resetSelection();
    }

    /**
     * Switching screens rebuilds the items as activate does, so equipment changes are shown.
     */
    public final void switchTo(final UiScreen screen) {
        super.switchTo(screen);
        this.rebuildItems();
    }

    public final void tick() {
        // The parent updates first so the screen behind the panel keeps running.
        if (parent != null) {
            parent.tick();
        }

        hovered = false;

        final int buttonWidth = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);

        // Close button hit test. Its y is (panelY+headerSize-14) halved twice and summed, minus
        // 40; the integer halving drops 1 px on odd values. Example: panelY 20 and headerSize 35
        // give 41/2 = 20, 20+20-40 = 0. draw uses the same expression, so the hit box matches the
        // image.
        if (MainCanvas.isPointerInRect(this.sideX + sideWidth - 21,
                (this.panelY + headerSize - 14) / 2 + (this.panelY + headerSize - 14) / 2 - 7 - 33, buttonWidth,
                buttonWidth, 0)) {
            hovered = true;

            // Closes only on release of an active pointer, then clears pointerActive so the same
            // press is not handled again.
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
                this.closeCharacter();
                MainCanvas.pointerActive[0] = false;
            }
        }

        if (MainCanvas.hasPointerEvents && activeButton != null && this.isButtonPressed(activeButton)) {
            // Consumes the release before activating the tab, so this press is not seen again as a
            // release.
            MainCanvas.pointerReleased[0] = false;

            if (activeButton != null) {
                activeButton.activate();
            }
        }

        if (focusChar != null) {
            focusChar.update();
        }

        // While there are no slot items, retries building them every 33 frames, so equipment that
        // arrives after activation still appears; the loop matches rebuildItems.
        if (this.slots.size() == 0) {
            if (MainCanvas.frameCounter % 33 == 0) {
                int slotIndex = 0;

                if (CharacterPanel.focusChar != null && CharacterPanel.focusChar.equipped != null) {
                    final int slotCount = CharacterPanel.focusChar.equipped.length;
                    int idx = 0;
                    while (idx < slotCount) {
                        final int slotNo = slotIndex;
                        Unit unit;
                        if ((unit = CharacterPanel.focusChar.equipped[idx]) != null) {
                            final StatusRecord rec = new StatusRecord();
                            rec.owner = unit;
                            rec.hp = slotNo;

                            this.slots.add(new MenuItem2("", this, 45, rec, rec));
                        }
                        ++idx;
                        ++slotIndex;
                    }
                }
                this.setSlots(this.slots);
            }
        }

        if (MainCanvas.frameCounter % 3 == 0) {
            ++frame;
            if (frame >= 2) {
                frame = 0;
            }
        }

        // Every 80 frames starts a blink sweep along the first star row, but only with at least
        // two star levels. blinkCount rises every second frame and stops once past cellCount+2, so
        // the three-frame trail fully leaves the row. Example: cellCount 5 shows values 1 to 7 and
        // resets on reaching 8.
        if (MainCanvas.frameCounter % 80 == 0 && this.cellTotal > 1) {
            this.animA = true;
        }

        if (this.animA && MainCanvas.frameCounter % 2 == 0) {
            this.blinkCount++;

            if (this.blinkCount > this.cellCount + 2) {
                this.blinkCount = 0;
                this.animA = false;
            }
        }

        // Same sweep for the second star row, gated on extraMax.
        if (MainCanvas.frameCounter % 80 == 0 && this.extraMax > 1) {
            this.extraAnim = true;
        }

        if (this.extraAnim && MainCanvas.frameCounter % 2 == 0) {
            this.extraBlink++;

            if (this.extraBlink > this.extraCells + 2) {
                this.extraBlink = 0;
                this.extraAnim = false;
            }
        }

        // Either of these two key codes presses the tab button, flipping the page without a
        // pointer.
        if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
            this.activeButton.activate();
        }
        super.tick();
    }

    private void handleSlotClick() {
        if (MainCanvas.overlay != null) {
            return;
        }

        // Hit-tests each slot with a 21 px square starting half a slot left of its centre. A touch
        // near its start point selects the slot; on release it opens the tip for equipped[slot +
        // pageOffset], unless that slot's tip was the last opened. Example: slot 3 on page two
        // reads equipped[18].
        int idx = 0;
        while (idx < this.slotX.length) {
            if (MainCanvas.isPointerInRect(this.slotX[idx] - this.slotSize / 2, this.slotY[idx], 21, 21, 0)) {
                if (MainCanvas.isPointerNearStart()) {
                    ControlBar.spare = idx;
                    this.slotsDirty = false;

                    if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && this.lastSlot != ControlBar.spare) {
                        // Tip anchor from the slot's grid cell. With panelX 2, slot size 22 and
                        // slot 7: x = 2+11+2*22+16 = 73 and y = panelY+11+22+33+21 = panelY+87.
                        final int itemX = this.panelX + this.slotSize / 2
                                + ControlBar.spare % this.columns * this.slotSize + 16;
                        final int itemY = 11 + this.panelY + ControlBar.spare / this.columns * this.slotSize
                                + this.slotSize * 3 / 2 + this.slotSize - 1;

                        Unit unit;
                        if ((unit = focusChar.equipped[ControlBar.spare + this.pageOffset]) != null) {
                            this.showItemTip(unit, itemX, itemY);
                        }

                        this.lastSlot = ControlBar.spare;
                        return;
                    }
                    // A touch on a slot ends the scan even when no tip opens.
                    break;
                }
            }
            ++idx;
        }
    }

    /**
     * Clears the character and the popup, then hands control back to the parent screen.
     */
    private void closeCharacter() {
        CharacterPanel.focusChar = null;
        this.resetPopup();
        this.parent.activate();
    }

    public final void handleInput() {
        // While an overlay is up the panel ignores all input, including the base class handling
        // below.
        if (MainCanvas.overlay != null) {
            return;
        }

        if (MainCanvas.hasPointerEvents) {
            this.handleSlotClick();
        }

        // The left list follows the pointer only while dragging, and on pointer devices only while
        // input is not locked.
        if (this.dragging && (!MainCanvas.hasPointerEvents || !this.inputLocked) && this.leftScroll != null) {
            this.leftScroll.updatePointer();
            this.leftScroll.updateScroll();
        }

        if (this.popupScroll != null) {
            this.popupScroll.updatePointer();
            this.popupScroll.updateScroll();
        }

        // The countdown runs only while timerRunning is set and is otherwise held at 0. Running
        // from 15, it reaches 1 on the 14th frame, and activate fires the default button on that
        // frame.
        if (!this.timerRunning) {
            this.closeTimer = 0;
        }

        --this.closeTimer;

        if (this.closeTimer <= 0) {
            this.closeTimer = 0;
        }

        this.activate(this.defaultButton);

        // Keypad scrolling is absolute: scrollStep 3 scrolls to 36 px, one 12 px row per step.
        if (!MainCanvas.hasPointerEvents && this.dragging) {
            this.leftScroll.scrollTo(this.scrollStep * 12);
        }

        super.handleInput();
    }

    public final void draw(final ScaledGraphics offG) {
        // The parent paints first so the panel is drawn over it.
        if (parent != null) {
            parent.draw(offG);
        }

        MainCanvas.resetViewport(offG);

        final int boundX = panelX;
        final int boundY = this.panelY + 3;
        final int boundW = this.panelWidth + this.sideWidth + 3;
        final int boundH = this.panelHeight - 3;

        // The clip keeps the tiled background inside the panel plus the side pane.
        offG.setClip(boundX, boundY, boundW, boundH);

        // Tiles the background in 32 px steps, one tile more per direction so part tiles cover the
        // far edges. Example: 124+113 = 237 px gives 7+1 = 8 columns.
        int col = 0;
        while (col < (this.panelWidth + this.sideWidth) / 32 + 1) {
            int row = 0;
            while (row < this.panelHeight / 32 + 1) {
                offG.drawImage(GameScreen.bgImage, this.panelX + col * 32, this.panelY + row * 32 - 5, 0);
                ++row;
            }
            ++col;
        }

        // Body width spans the side pane on pointer devices, only the panel otherwise.
        final int bodyW = (MainCanvas.hasPointerEvents ? this.sideX + this.sideWidth - this.panelX : this.panelWidth) - 2;
        // Wide screens get a framed body, with one 8x8 corner region drawn at all four corners
        // under different transform and anchor values.
        if (MainCanvas.screenWidth > 200) {
            offG.setColor(-11262464);

            drawFrame(offG, this.panelX, this.panelY + this.headerSize, bodyW + 2,
                    this.panelHeight - this.headerSize - 1, false);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, this.panelX + bodyW + 3,
                    this.panelY + this.panelHeight, 40);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.panelHeight, 36);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + this.headerSize, 20);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, this.panelX + bodyW + 3, this.panelY + this.headerSize,
                    24);
        }

        MainCanvas.resetViewport(offG);

        // Header bar width; on keypad devices it is simply the panel width.
        int barW = (MainCanvas.hasPointerEvents ? this.sideX + this.sideWidth - 1 : this.panelWidth + this.panelX)
                - this.panelX + 2;
        if (!MainCanvas.hasPointerEvents) {
            barW = this.panelWidth;
        }

        offG.setColor(-9751532);
        offG.drawRect(this.panelX, this.panelY + 2, barW - 1, this.headerSize - 5);

        offG.setColor(-4034800);
        offG.drawRect(this.panelX + 1, this.panelY + 2 + 1, barW - 3, this.headerSize - 7);

        offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, this.panelX + barW, this.panelY + this.headerSize - 2, 40);
        offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.headerSize - 2, 36);
        offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + 2, 20);
        offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, this.panelX + barW, this.panelY + 2, 24);

        // Title ribbon: seven 12 px middle pieces from 42 px left of centre, then end caps at 44
        // px either side, the right one drawn with a transform.
        int tab = 0;
        while (tab < 7) {
            offG.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0,
                    MainCanvas.centerX - 42 + tab * 12, this.panelY + this.headerSize / 2, 6);
            ++tab;
        }

        offG.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44,
                this.panelY + this.headerSize / 2, 6);

        // With sound off the right cap is drawn 1 px higher.
        int soundOffset = 0;
        if (!GameUtil.soundOn) {
            soundOffset = -1;
        }

        offG.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44,
                this.panelY + this.headerSize / 2 + 1 + soundOffset, 10);

        AltFontSet.titleFont.drawString(offG, this.titleLines[0], MainCanvas.screenWidth / 2,
                this.panelY + this.headerSize / 2 - 6, 2, false);

        // The stats and popup paint after the header, then the tab button and close button on top.
        this.drawStats(offG, true);
        this.drawPopup(offG);

        if (this.activeButton != null) {
            this.activeButton.paint(offG);
        }

        offG.fillRect(0, 0, 0, 0);

        final int halfH = ScaledGraphics.imageHeight(GameScreen.commandIcons[4]) / 2;
        final int buttonWidth = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);

        // The close button image holds two stacked states, and the lower half is shown while
        // hovered; the position matches the hit test in tick.
        offG.drawRegion(GameScreen.commandIcons[4], 0, (hovered ? 1 : 0) * halfH, buttonWidth, halfH, 0,
                this.sideX + this.sideWidth - 21,
                (this.panelY + this.headerSize - 14) / 2 + (this.panelY + this.headerSize - 14) / 2 - 7 - 33, 0);

        // The base class draws last, above the panel.
        super.draw(offG);
    }

    /**
     * Draws one interface frame centred on the given point.
     */
    private static void drawIcon(final ScaledGraphics offG, final int x, final int y, final int frameIndex,
            final boolean selected) {

        offG.drawImage(GameScreen.interfaceFrames[frameIndex], x, y, 3);

    }

    /**
     * Three-line border: outer and inner rectangles in one colour, then the middle one in another
     * on top. Corners are added only when withCorners is set.
     */
    private static void drawFrame(final ScaledGraphics offG, final int x, final int y, final int w, final int h,
            final boolean withCorners) {

        offG.setColor(-9751532);
        offG.drawRect(x, y, w, h);

        offG.drawRect(x + 2, y + 2, w - 4, h - 4);

        if (withCorners) {
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, x + w, y + h, 40);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, x, y + h, 36);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, x, y, 20);
            offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, x + w, y, 24);
        }

        offG.setColor(-4034289);
        offG.drawRect(x + 1, y + 1, w - 2, h - 2);

    }

    /**
     * Draws the stats box, portrait column, level, HP and MP readout, the character, the slot grid
     * and the selection highlight; full decides whether equipped items and empty-slot hints are
     * drawn.
     */
    private void drawStats(final ScaledGraphics offG, final boolean full) {

        final int boxX = this.statsX + 12;
        final int boxW = this.statsWidth + 2 - 12;
        final int boxY = this.statsY + 2;
        final int boxH = this.statsHeight - 4 - this.slotSize;
        final int topY = boxY;

        // Four nested fills, each 1 px inside the last, build the box border; 9x9 corner pieces go
        // on top.
        offG.setColor(-13232632);
        offG.fillRect(boxX, boxY, boxW, boxH);
        offG.setColor(-1596632);
        offG.fillRect(boxX + 1, boxY + 1, boxW - 2, boxH - 2);
        offG.setColor(-13232632);
        offG.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
        offG.setColor(-14864849);
        offG.fillRect(boxX + 3, boxY + 3, boxW - 6, boxH - 6);
        offG.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 7, boxX + boxW, boxY + boxH, 40);
        offG.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 1, boxX, boxY + boxH, 36);
        offG.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
        offG.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 2, boxX + boxW, boxY, 24);
        // Wide screens add a framed column two slots wide at contentX, behind the character.
        if (MainCanvas.screenWidth > 200) {

            final int innerH = boxH;

            offG.setColor(-9751532);
            offG.fillRect(this.contentX + 3 + 2, topY + 3, 2 * this.slotSize + 9, innerH - 6);
            offG.fillRect(this.contentX + 3, topY, 2 * this.slotSize - 3, innerH);
            offG.setColor(-4891370);
            offG.drawLine(this.contentX + 6 + 2, topY + 3 + innerH - 6 + 1,
                    this.contentX + 2 * this.slotSize - 3, topY + 3 + innerH - 6 + 1);
            offG.setColor(-12246258);
            offG.fillRect(this.contentX + 3 + 2, topY + 3, 2 * this.slotSize + 6, innerH - 6);
            offG.setColor(-110);
            offG.fillRect(this.contentX + 3 + 2, topY + 1, 2 * this.slotSize + 6, 1);
            offG.setColor(-4034289);
            offG.fillRect(this.contentX + 1 + 2, topY + 16, 1, innerH - 18);
            offG.fillRect(this.contentX - 2 + 2 * this.slotSize + 12 + 2, topY + 16, 1, innerH - 18);
            offG.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 0, this.contentX + 2, topY, 20);
            offG.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 2, this.contentX + 2 + 2 * this.slotSize + 12, topY,
                    24);
            final int bottomY = topY + boxH;
            offG.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 0, this.contentX + 2, bottomY, 36);
            offG.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 2, this.contentX + 2 + 2 * this.slotSize + 12,
                    bottomY, 40);
        }

        // All readout rows share one base y from panel bottom, slot size and resolution: level at
        // the base, max HP 12 px below and max MP 24 px below. hpmpImage is cut into three equal
        // horizontal strips, and the first two mark the HP and MP rows.
        offG.drawImage(GameScreen.barFrame, this.contentX + 6 * this.slotSize / 2 - 4,
                this.panelY + this.panelHeight - 2 * this.slotSize - this.slotSize / 2
                        - (MainCanvas.lowResolution ? 24 : 38) - 30,
                0);

        if (focusChar != null) {
            offG.drawRegion(GameScreen.hpmpImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.hpmpImage),
                    ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0, this.contentX + 6 * this.slotSize / 2 - 4,
                    this.panelY + this.panelHeight - 2 * this.slotSize - this.slotSize / 2
                            - (MainCanvas.lowResolution ? 24 : 38) - 30 - 3 + 12,
                    0);
            AltFontSet.numberFont.drawString(offG, new StringBuffer(String.valueOf(focusChar.level)).toString(),
                    this.contentX + 6 * this.slotSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.slotSize
                            - this.slotSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1,
                    0, false);
            AltFontSet.numberFont.drawString(offG, GameScreen.formatCount(focusChar.maxHp),
                    this.contentX + 6 * this.slotSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.slotSize
                            - this.slotSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1 + 12,
                    0, false);
            offG.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3,
                    ScaledGraphics.imageWidth(GameScreen.hpmpImage),
                    ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0,
                    this.contentX + 6 * this.slotSize / 2 - 4,
                    this.panelY + this.panelHeight - 2 * this.slotSize - this.slotSize / 2
                            - (MainCanvas.lowResolution ? 24 : 38) - 30 - 4 + 24,
                    0);
            AltFontSet.numberFont.drawString(offG, GameScreen.formatCount(focusChar.maxSp),
                    this.contentX + 6 * this.slotSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.slotSize
                            - this.slotSize / 2 - (MainCanvas.lowResolution ? 24 : 38) - 30 - 1 + 24,
                    0, false);
        }

        if (full && focusChar != null) {
            focusChar.drawAt(offG, this.contentX + 2 * this.slotSize / 2 - 1 + 6,
                    this.panelY + this.panelHeight - 2 * this.slotSize - (MainCanvas.lowResolution ? 24 : 38));
        } else if (focusChar != null) {
            focusChar.drawAt(offG, this.contentX + 2 * this.slotSize / 2 - 1 + 6, this.panelY + this.panelHeight
                    - 3 * this.slotSize - (MainCanvas.lowResolution ? 24 : 38) + this.slotSize);
        }

        // Empty cell backgrounds for all 15 slots, under any item.
        int i = 0;
        while (i < this.slotX.length) {
            offG.drawImage(GameScreen.backItemImage, this.slotX[i], this.slotY[i] + this.slotSize / 2, 3);
            ++i;
        }

        if (full && focusChar != null) {
            // On page one each empty equipment position gets a hint icon. idx walks the
            // character's equip slots and slotOrder maps it to a cell, so idx 0 marks cell 5 with
            // the icon 17 px down. The first 12 use their own 17 px icon row; later ones use the
            // top icon, and a slotOrder of -1 draws nothing.
            if (this.pageOffset <= 0) {
                // Placeholder icons for empty equipment slots
                int idx = 0;
                while (idx < focusChar.equipSlots.length) {
                    if (focusChar == null || focusChar.equipped == null || slotOrder[idx] < 0
                            || slotOrder[idx] >= focusChar.equipped.length
                            || focusChar.equipped[slotOrder[idx]] == null) {
                        if (GameScreen.wearingIcon != null && idx < 12) {
                            offG.drawRegion(GameScreen.wearingIcon, 0, (idx + 1) * 17, 17, 17, 0,
                                    this.slotX[slotOrder[idx]], this.slotY[slotOrder[idx]] + this.slotSize / 2, 3);
                        } else if (slotOrder[idx] != -1) {
                            offG.drawRegion(GameScreen.wearingIcon, 0, 0, 17, 17, 0,
                                    this.slotX[slotOrder[idx]], this.slotY[slotOrder[idx]] + this.slotSize / 2, 3);
                        }
                    }
                    // The icon for idx 2 is also stamped on cell 4 whether or not that cell is
                    // empty; items drawn in the loop below cover it.
                    if (idx == 2) {
                        if (GameScreen.wearingIcon != null && idx < 12) {
                            offG.drawRegion(GameScreen.wearingIcon, 0, (idx + 1) * 17, 17, 17, 0, this.slotX[4],
                                    this.slotY[4] + this.slotSize / 2, 3);
                        }
                    }
                    ++idx;
                }
            }

            // Cell idx shows equipped[idx + pageOffset], so page two draws entries 15 to 29.
            int idx = 0;
            while (idx < this.slotX.length) {
                if (focusChar != null && focusChar.equipped != null && idx + this.pageOffset < focusChar.equipped.length
                        && focusChar.equipped[idx + this.pageOffset] != null) {
                    focusChar.equipped[idx + this.pageOffset].drawStatusB(offG, this.slotX[idx],
                            this.slotY[idx] + this.slotSize / 2);
                }
                ++idx;
            }
        }

        // Highlight only when the selected slot is within the 15 cells.
        if (ControlBar.spare <= -1 || ControlBar.spare >= this.slotX.length) {
            return;
        }

        // Hidden while input is locked, and while dragging on keypad devices.
        if (this.dragging || this.inputLocked) {
            if (!MainCanvas.hasPointerEvents || this.inputLocked) {
                return;
            }
        }

        this.drawIcon(offG, this.slotX[ControlBar.spare] - this.slotSize / 2 + this.slotSize / 2,
                this.slotY[ControlBar.spare] + this.slotSize / 2, 0, true);

    }

    /**
     * Keypad popups float, so hiding one collapses the box to zero size at contentX; on pointer
     * devices the side pane keeps its size.
     */
    private void resetPopup() {
        this.popupScroll.reset();
        this.popupVisible = false;

        if (!MainCanvas.hasPointerEvents) {
            this.sideHeight = 0;
            this.sideWidth = 0;
            this.sideX = this.contentX;
        }

        this.overflow = false;
    }

    private void showPopup(final ObjectList items, final int anchorX, final int anchorY, final String[] lines,
            final boolean withIcon) {

        // Nothing to show when both sources are null.
        if (items == null && lines == null) {
            return;
        }

        // Clears all star state before recomputing it for the selected item.
        this.resetPopup();
        this.cellCount = 0;
        this.extraCells = 0;
        this.popupVisible = true;
        this.oddCell = false;
        this.hasHalfCell = false;
        // A keypad popup starts half a slot right of and below the anchor, 6 slots wide for
        // wrapping; a pointer popup fills the side pane under the header.
        if (!MainCanvas.hasPointerEvents) {
            this.sideX = anchorX + this.slotSize / 2;
            this.popupY = anchorY + this.slotSize / 2;
        } else {
            this.popupY = this.panelY + this.headerSize;
            this.sideHeight = this.panelHeight - this.headerSize;
        }
        if (!MainCanvas.hasPointerEvents) {
            this.sideWidth = 6 * this.slotSize;
        }
        this.entryCount = 0;

        // Wraps each item's first line to the popup width minus 20 px, matching the 10 px text
        // inset in drawPopup. With withIcon, item 0 uses the title style and rank and the rest the
        // body style. entryCount adds each item's wrapped row count, or one row for an item
        // without lines.
        if (lines == null) {
            Slot firstSlot = null;
            int maxLineW = 0;

            this.popupItems = items;

            int idx = 0;
            while (idx < this.popupItems.size()) {
                Slot slot;
                if ((slot = (Slot) items.get(idx)).lines != null) {
                    if (withIcon && idx == 0) {
                        slot.setContent(Assets.titleStyle.wrap(slot.lines[0], this.sideWidth - 20),
                                Unit.getRankForIndex((int) slot.rankIndex));
                    } else {
                        slot.setContent(Assets.bodyStyle.wrap(slot.lines[0], this.sideWidth - 20),
                                Unit.getAltRankForIndex(slot.rankIndex));
                    }

                    this.entryCount += slot.lines.length;

                    final int lineH = slot.maxWidth();
                    maxLineW = maxLineW > lineH ? maxLineW : lineH;
                } else {
                    ++this.entryCount;
                }

                ++idx;
            }

            // A keypad popup shrinks to its widest wrapped line.
            if (!MainCanvas.hasPointerEvents) {
                this.sideWidth = maxLineW;
            }
        }

        boolean iconFlag = false;
        if (!MainCanvas.hasPointerEvents) {
            // Keypad height is 12 px per row plus 6, capped at 140. Example: 15 rows give 186, cut
            // to 140, which sets overflow.
            this.sideHeight = this.entryCount * this.rowHeight + 6;
            if (this.sideHeight > 140) {
                this.sideHeight = 140;
            }
            // Shifted left to fit with 4 px spare and kept at least 4 px from the left edge; the
            // same is done vertically against the control bar gap.
            if (this.sideX + this.sideWidth > MainCanvas.screenWidth) {
                final int overflowX = this.sideX + this.sideWidth - MainCanvas.screenWidth;
                this.sideX -= overflowX + 4;
            }
            if (this.sideX < 4) {
                this.sideX = 4;
            }

            if (this.popupY + this.sideHeight > MainCanvas.screenHeight - ControlBar.slotGap) {
                final int overflowY = this.popupY + this.sideHeight
                        - (MainCanvas.screenHeight - ControlBar.slotGap);
                this.popupY -= overflowY;
            }
            if (this.popupY < 4) {
                this.popupY = 4;
            }

            if (this.sideHeight < this.entryCount * this.rowHeight + 6) {
                this.overflow = true;
            }
        }

        // Star level comes from the selected slot's unit on the current page; only type 55 units
        // allow a second row.
        if (ControlBar.spare > -1 && ControlBar.spare < CharacterPanel.focusChar.equipped.length
                && CharacterPanel.focusChar.equipped[ControlBar.spare + this.pageOffset] != null) {
            this.cellCount = CharacterPanel.focusChar.equipped[ControlBar.spare + this.pageOffset].starLevel;

            if (CharacterPanel.focusChar.equipped[ControlBar.spare + this.pageOffset].typeId == 55) {
                iconFlag = true;
            }
        }

        // Levels above 16 spill into a second row of stars
        if (iconFlag) {
            // Example: level 21 gives 16 in the first row and 5 extra; 5 is odd, so hasHalfCell is
            // set and extraCells becomes 2, drawn as two full icons and a half. Level 17 leaves
            // extraMax 1, so extraCells is forced to 1 and only the half icon shows.
            if (this.cellCount > 16) {
                this.extraCells = this.cellCount - 16;
                this.cellCount = 16;
            }

            this.extraMax = this.extraCells;

            if (this.extraCells % 2 != 0) {
                this.hasHalfCell = true;
            }

            this.extraCells /= 2;

            if (this.extraMax == 1) {
                this.extraCells = this.extraMax;
            }
        }

        // Other items cap at 16 levels, so level 15 or more shows eight full icons.
        if (this.cellCount >= 15 && !iconFlag) {
            this.cellCount = 15;
            this.cellCount++;
        }

        // Each full icon is two levels and an odd count adds a half icon. Example: level 7 gives
        // cellTotal 7, three full icons and a half. Level 1 sets cellCount to 1, but drawPopup
        // skips full icons when cellTotal is 1, so only the half shows.
        this.cellTotal = 0;
        this.cellTotal = this.cellCount;
        if (this.cellCount % 2 != 0) {
            this.oddCell = true;
        }
        this.cellCount /= 2;
        if (this.cellTotal == 1) {
            this.cellCount = 1;
        }
    }

    private void drawPopup(final ScaledGraphics offG) {

        MainCanvas.resetViewport(offG);

        // Pointer devices always show the pane; keypad devices only while a popup is open.
        boolean drawBox = false;
        if (MainCanvas.hasPointerEvents) {
            drawBox = true;
        }
        if (this.popupVisible) {
            drawBox = true;
        }

        // Four nested fills form the border; corner pieces are added only on pointer devices.
        if (drawBox) {
            offG.setColor(-9751532);
            offG.fillRect(this.sideX, this.popupY, this.sideWidth, this.sideHeight);
            offG.setColor(-4034289);
            offG.fillRect(this.sideX + 1, this.popupY + 1, this.sideWidth - 2, this.sideHeight - 2);
            offG.setColor(-9751532);
            offG.fillRect(this.sideX + 2, this.popupY + 2, this.sideWidth - 4, this.sideHeight - 4);
            offG.setColor(-16114410);
            offG.fillRect(this.sideX + 3, this.popupY + 3, this.sideWidth - 6, this.sideHeight - 6);
            if (MainCanvas.hasPointerEvents) {
                offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, this.sideX + this.sideWidth,
                        this.popupY + this.sideHeight, 40);
                offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, this.sideX, this.popupY + this.sideHeight, 36);
                offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, this.sideX, this.popupY, 20);
                offG.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, this.sideX + this.sideWidth, this.popupY, 24);
            }
        }

        int rowOffset = 0;

        ScrollList list = this.popupScroll;
        // The scroll list spans entryCount plus two rows of 12 px, which covers the up to two star
        // rows inserted below.
        final int cells = this.entryCount + 2;
        final int rowH = this.rowHeight;
        final int sx = this.sideX;
        final int py = this.popupY;
        final int sw = this.sideWidth;
        final int sh = this.sideHeight - 8;

        if (MainCanvas.hasPointerEvents) {
        }
        list.configure(cells, rowH, sx, py, sw, sh - 0, true, 0);
        this.popupScroll.clip(offG, this.popupScroll.clipX, this.popupScroll.clipY + 2, this.popupScroll.clipW,
                this.popupScroll.clipH + 4 + 0);

        // Walks the popup items; those without lines are skipped and take no row. The star rows go
        // after item 0's text and before item 1's.
        int idx = 0;
        while (idx < this.popupItems.size()) {
            Slot item;
            Assets slotAssets;
            if ((item = (Slot) this.popupItems.get(idx)).lines != null) {
                slotAssets = item.style;
                // Star rows are drawn under the item's first line
                if (idx == 1 && (this.cellCount > 0 || this.extraCells > 0)) {
                    // Reserves a row, then draws full stars 11 px apart from 15 px in, a half star
                    // after them, and the blink trail: three frames at blinkCount, one behind and
                    // two behind, each drawn only while over a full icon.
                    rowOffset += this.rowHeight;

                    if (this.cellTotal > 1) {
                        int cell = 0;
                        while (cell < this.cellCount) {
                            offG.drawRegion(GameScreen.buttonImage, 0, 0, 10, 10, 0, this.sideX + 15 + cell * 11,
                                    this.popupY + rowOffset + 3, 3);
                            ++cell;
                        }
                    }
                    if (this.oddCell) {
                        offG.drawRegion(GameScreen.buttonImage, 0, 40, 10, 10, 0,
                                this.sideX + 15 + (this.cellTotal > 1 ? this.cellCount * 11 : 0),
                                this.popupY + rowOffset + 3, 3);
                    }

                    if (this.animA) {
                        if (this.blinkCount < this.cellCount) {
                            offG.drawRegion(GameScreen.buttonImage, 0, 10, 10, 10, 0,
                                    this.sideX + 15 + this.blinkCount * 11,
                                    this.popupY + rowOffset + 3, 3);
                        }
                        if (this.blinkCount >= 1 && this.blinkCount < this.cellCount + 1) {
                            offG.drawRegion(GameScreen.buttonImage, 0, 20, 10, 10, 0,
                                    this.sideX + 15 + (this.blinkCount - 1) * 11,
                                    this.popupY + rowOffset + 3, 3);
                        }
                        if (this.blinkCount >= 2 && this.blinkCount < this.cellCount + 2) {
                            offG.drawRegion(GameScreen.buttonImage, 0, 30, 10, 10, 0,
                                    this.sideX + 15 + (this.blinkCount - 2) * 11,
                                    this.popupY + rowOffset + 3, 3);
                        }
                    }

                    // The second row for levels above 16, laid out the same way from the extra
                    // counts.
                    if (this.extraCells > 0) {
                        rowOffset += this.rowHeight;

                        if (this.extraMax > 1) {
                            int cell = 0;
                            while (cell < this.extraCells) {
                                offG.drawRegion(GameScreen.buttonImage, 0, 0, 10, 10, 0, this.sideX + 15 + cell * 11,
                                        this.popupY + rowOffset + 3, 3);
                                ++cell;
                            }
                        }
                        if (this.hasHalfCell) {
                            offG.drawRegion(GameScreen.buttonImage, 0, 40, 10, 10, 0,
                                    this.sideX + 15 + (this.extraMax > 1 ? this.extraCells * 11 : 0),
                                    this.popupY + rowOffset + 3, 3);

                        }

                        if (this.extraAnim) {
                            if (this.extraBlink < this.extraCells) {
                                offG.drawRegion(GameScreen.buttonImage, 0, 10, 10, 10, 0,
                                        this.sideX + 15 + this.extraBlink * 11,
                                        this.popupY + rowOffset + 3, 3);
                            }
                            if (this.extraBlink >= 1 && this.extraBlink < this.extraCells + 1) {
                                offG.drawRegion(GameScreen.buttonImage, 0, 20, 10, 10, 0,
                                        this.sideX + 15 + (this.extraBlink - 1) * 11,
                                        this.popupY + rowOffset + 3, 3);
                            }
                            if (this.extraBlink >= 2 && this.extraBlink < this.extraCells + 2) {
                                offG.drawRegion(GameScreen.buttonImage, 0, 30, 10, 10, 0,
                                        this.sideX + 15 + (this.extraBlink - 2) * 11,
                                        this.popupY + rowOffset + 3, 3);
                            }
                        }
                    }
                }
            } else {
                ++idx;
                continue;
            }

            // Each text line is drawn 10 px in, moving down one row height.
            if (item.lines != null) {
                int cell = 0;
                while (cell < item.lines.length) {
                    slotAssets.drawString(offG, item.lines[cell], this.sideX + 10,
                            this.popupY + 10 + rowOffset, 0, true);
                    rowOffset += this.rowHeight;
                    ++cell;
                }
            }
            ++idx;
        }

        MainCanvas.resetViewport(offG);

        // When rows were cut off, scroll arrows go at the bottom right, with the same image
        // transformed at the top right.
        if (this.overflow) {
            offG.drawImage(GameScreen.arrowImages[2], this.sideX + this.sideWidth - 3,
                    this.popupY + this.sideHeight - 13, 24);
            offG.drawRegion(GameScreen.arrowImages[2], 0, 0, 7, 5, 3, this.sideX + this.sideWidth - 3, this.popupY + 5,
                    24);
        }
    }

    /**
     * Fires the item on the frame closeTimer equals 1, once until resetSelection clears activated.
     */
    private void activate(final MenuItem2 item) {
        if (this.closeTimer == 1 && !this.activated && item != null) {
            item.activate();
            this.activated = true;
        }
    }

    private void resetSelection() {
        // Placeholder aimed at the canvas with command -100, kept when no slot item matches the
        // selection.
        this.defaultButton = new MenuItem2("", MainCanvas.instance, -100);
        this.resetPopup();

        // Picks the slot item whose record index equals the selected slot.
        if (!this.slotsDirty) {
            int idx = 0;
            while (idx < this.slots.size()) {
                final MenuItem2 item;
                if ((item = (MenuItem2) this.slots.get(idx)) != null && item.arg != null
                        && ((StatusRecord) item.arg).hp == ControlBar.spare) {
                    this.defaultButton = item;
                }
                ++idx;
            }
        }

        // Restarts the countdown and re-arms the one-time fire.
        this.closeTimer = 15;
        this.activated = false;
    }

    /**
     * Shows the unit's info lines as popup entries, with item 0 styled as a title.
     */
    private void showItemTip(final Unit unit, final int x, final int y) {
        this.showPopup(unit.buildInfoLines(null, false), x, y, null, true);
    }

    public final void onMessage(final int notifCode, final Object payload) {
        // Tip anchor from the selected slot's grid cell, computed for every code. With spare -1,
        // Java's remainder is -1 and the quotient 0, so it lands one column left of slot 0.
        final int itemX = this.panelX + this.slotSize / 2 + ControlBar.spare % this.columns * this.slotSize + 16;
        final int itemY = 11 + this.panelY + ControlBar.spare / this.columns * this.slotSize + this.slotSize * 3 / 2
                + this.slotSize - 1;
        switch (notifCode) {
            // Sent by the slot items; payload is the StatusRecord holding the unit.
            case 45: {
                if (payload != null) {
                    this.showItemTip(((StatusRecord) payload).owner, itemX, itemY);
                }
                break;
            }

            // Tab commands: 2 shows equipped entries 15 to 29 and swaps in the first tab, 1
            // returns to entries 0 to 14 and swaps in the second, so the one button toggles.
            case 2: {
                this.resetPopup();
                this.pageOffset = 15;
                this.activeButton = this.firstTab;
                return;
            }

            case 1: {
                this.resetPopup();
                this.pageOffset = 0;
                this.activeButton = this.secondTab;
                return;
            }

            case 0: {
                this.closeCharacter();
                return;
            }

            default:
                break;
        }
    }

    public final void onRender(final ScaledGraphics graphics, final int x, final int y, final int index,
            final Object data) {

    }

    private void buildStatLines() {
        final String[] stats = new String[50];
        // Title lines are the label and "Lv n"; statLines gets the label, level, HP as current
        // over max and MP as stamina over maxSp.
        this.titleLines = new String[2];
        this.titleLines[0] = ((PlayerCharacter) focusChar).label;
        this.statLines.add(new Slot(new String[] { ((PlayerCharacter) focusChar).label }, 0));
        new StringBuffer("charFocus ").append(focusChar).toString();
        this.titleLines[1] = new StringBuffer("Lv ").append(focusChar.level).toString();
        this.statLines.add(new Slot(new String[] { new StringBuffer("Lv: ").append(focusChar.level).toString() }, 0));
        stats[0] = new StringBuffer("HP: ").append(focusChar.currentHp).append("/")
                .append(focusChar.maxHp).toString();
        stats[1] = new StringBuffer("MP: ").append(focusChar.stamina).append("/")
                .append(focusChar.maxSp).toString();
        this.statLines.add(
                new Slot(new String[] { new StringBuffer("HP: ").append(focusChar.currentHp).append("/")
                        .append(focusChar.maxHp).toString() },
                        0));
        this.statLines.add(
                new Slot(new String[] { new StringBuffer("MP: ").append(focusChar.stamina).append("/")
                        .append(focusChar.maxSp).toString() },
                        0));

        // Skill entries come from GameScreen.player, not from focusChar, and each skill's entries
        // are appended in order.
        if (GameScreen.player != null) {
            int idx = 0;
            while (idx < GameScreen.player.skills.size()) {
                final SkillInfo skill;
                final ObjectList entries = (skill = (SkillInfo) GameScreen.player.skills
                        .get(idx)).buildEntries();
                int e = 0;
                while (e < entries.size()) {
                    this.statLines.add(entries.get(e));
                    ++e;
                }
                ++idx;
            }
            return;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton and the shown character, so the next getInstance builds a new layout.
     */
    public static void clears() {
        instance = null;
        focusChar = null;
    }
}
