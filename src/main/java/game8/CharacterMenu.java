/*
 * Draws a character sheet over whatever screen was current. It has a header bar with the focused
 * character's name, a detail panel with its level, max HP, max MP and a preview, a grid of 15 item
 * cells, and a popup listing the selected item's tooltip lines with star rows. onOpen lays
 * everything out from the canvas size, with one layout for pointer devices (popup fixed to the
 * right of the grid) and one for key devices (popup floats beside the chosen cell). makeCurrent
 * and switchTo rebuild the item buttons and labels from the static focus, which must be set first;
 * update, handleInput and paint then run each frame. The grid shows focus.items starting at
 * pageOffset, 0 or 15, which onCommand actions 1 and 2 switch.
 */
package game8;

/**
 * Character sheet and inventory viewer.
 *
 * <p>This screen shows the {@linkplain #focus focused character}, its level, HP and MP,
 * and two pages of item slots. Selecting a slot opens a popup with the item's
 * description.</p>
 */
public final class CharacterMenu extends BaseScreen implements EventHandler {

    static {
        // Runs once at class initialisation; cinitclone, called next, has an empty body.
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Shared sheet, built by getInstance and dropped by clears.
     */
    public static CharacterMenu instance;

    // Layout metrics, computed by onOpen().
    public int detailLeft;
    /**
     * detailLeft through detailHeight bound the area right of the grid's first two columns, where
     * drawCharacterPanel draws its boxed panel.
     */
    public int detailTop;
    public int detailWidth;
    public int detailHeight;
    /**
     * Grid pitch in pixels: 22 with a pointer, otherwise 24, or 22 on small screens; onOpen always
     * replaces its first value of 26.
     */
    public int cellSize;
    public int panelLeft;
    public int panelTop;
    public int panelWidth;
    public int panelHeight;
    /**
     * Always 5, so slot index i sits in column i % 5 and row i / 5.
     */
    public int columns;
    public int listLeft;
    public int headerHeight;
    /**
     * On pointer devices onOpen fixes popupLeft through popupHeight. On key devices resetPopup
     * zeroes the size and openPopup recomputes all four.
     */
    public int popupLeft;
    public int popupTop;
    public int popupWidth;
    public int popupHeight;
    /**
     * Horizontal position of each of the 15 cells; slotY holds the cell's top edge, so every
     * drawing call passes slotY + cellSize / 2.
     */
    public int[] slotX;
    public int[] slotY;
    public Scroller scrollArea;
    public Scroller popupList;
    /**
     * Row the key-device scroller is moved to, at 12 px per row.
     */
    public int scrollOffset;
    /**
     * Countdown set to 15 by refreshHover. handleInput forces it to 0 unless hintActive is set,
     * and activateButton fires hoverButton once when it equals 1.
     */
    public int hintTimer;
    /**
     * Labels shown in the popup; openPopup replaces the list and rewraps each label to the popup
     * width.
     */
    public ObjectList popupEntries;
    /**
     * names[0] is the header title.
     */
    public String[] names;
    public boolean dragging;
    /**
     * Key devices draw the popup only while this is set; pointer devices always draw the
     * right-hand panel.
     */
    public boolean popupOpen;
    /**
     * Set when the text rows need more height than the 140 px cap, which makes drawPopup add the
     * scroll arrows.
     */
    public boolean popupOverflow;
    /**
     * Keeps activateButton to one activation per refreshHover.
     */
    public boolean hintDone;
    /**
     * True for the frame in which the pointer is held over the close button; paint uses it to pick
     * the close sprite's lower frame.
     */
    public boolean hovered;
    public boolean scrollActive;
    /**
     * While set, refreshHover keeps the placeholder hoverButton instead of matching a slot button.
     */
    public boolean selectionFixed;
    public boolean hintActive;

    /**
     * Grid cell for each equipment type; an empty equipment type gets its placeholder
     * icon drawn in that cell.
     */
    public int[] slotOrder;
    /**
     * Character being shown. It is static, so it is shared by every instance; close and clears set
     * it to null.
     */
    public static Character focus;
    /**
     * Slot button whose cell matches ButtonBar2.lastInput, or a placeholder with action -100.
     */
    public UiLabel hoverButton;
    /**
     * The only tab that is painted, hit-tested or triggered by keys.
     */
    public UiLabel activeTab;
    public UiLabel secondTab;
    public UiLabel firstTab;
    /**
     * Full stars in the first star row, after halving in openPopup.
     */
    public int firstCount;
    /**
     * Sweep position for the first row, counting from 0 to firstCount + 2.
     */
    public int firstAnim;
    public int secondCount;
    public int secondTotal;
    public int secondAnim;
    /**
     * Index into focus.items of grid cell 0: 0 on page one, 15 on page two.
     */
    public int pageOffset;
    public boolean secondHasHalf;
    public boolean secondBlink;
    public boolean firstHasHalf;
    public boolean firstBlink;
    /**
     * Alternates between 0 and 1, advancing every third frame.
     */
    public int frame;
    public int rowHeight;
    /**
     * Last cell whose popup was opened by pointer, or -1; a second release on that cell does
     * nothing.
     */
    public int lastSelected;
    /**
     * One button per non-null item, each with action 45 and a SaveData carrying the item.
     */
    public ObjectList buttons;
    public ObjectList labels;
    /**
     * First-row value before halving; only above 1 are full stars drawn and the sweep started.
     */
    public int firstCountRaw;
    /**
     * Total text lines in the popup; it sizes the key-device popup and the popup scroller.
     */
    public byte rowCount;

    /**
     * Create the sheet with a set of metrics for the current canvas.
     */
    public CharacterMenu() {
        this.scrollArea = new Scroller();
        this.popupList = new Scroller();
        this.popupEntries = new ObjectList();
        this.names = new String[2];
        // Indexed by equipment type. Cell 4 appears in no entry, and type 14 maps to -1, so it has
        // no cell; drawCharacterPanel additionally paints type 2's icon into cell 4.
        this.slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        this.rowHeight = 12;
        this.lastSelected = -1;
        this.buttons = new ObjectList();
        this.labels = new ObjectList();
        this.rowCount = 0;
        // Layout must exist before the tabs are placed, because their y comes from panelTop +
        // panelHeight.
        this.onOpen();
        // secondTab carries action 1 (back to page one) and firstTab carries action 2 (to page
        // two), so each tab shows the page it leads to.
        this.secondTab = new UiLabel(Strings.pageOne, this, 1);
        this.firstTab = new UiLabel(Strings.pageTwo, this, 2);
        // panelHeight already includes the 2 px onOpen adds at its end, so the tabs sit 4 px below
        // the drawn frame.
        this.secondTab.moveTo(GameCanvas.screenWidth / 2 - UiLabel.buttonWidth / 2, this.panelTop + this.panelHeight + 4);
        this.firstTab.moveTo(GameCanvas.screenWidth / 2 - UiLabel.buttonWidth / 2, this.panelTop + this.panelHeight + 4);
        // Both tabs share one position, and only activeTab is painted or activated. On page one
        // (pageOffset 0) the visible tab is firstTab, whose action 2 switches to page two;
        // onCommand swaps the tabs back and forth.
        this.activeTab = this.firstTab;
    }

    /** Lazily creates the shared sheet instance. */
    public static CharacterMenu getInstance() {
        // The first call builds the sheet and runs onOpen through the constructor; later calls
        // reuse it until clears.
        return instance != null ? instance : (instance = new CharacterMenu());
    }

    public final void onOpen() {
        this.cellSize = 26;
        this.columns = 5;
        // Key devices centre the panel, which is 5 cells wide plus 12 px. Example: cellSize 24 and
        // screenWidth 240 give panelWidth 132 and panelLeft 54.
        if (!GameCanvas.hasPointer) {
            this.cellSize = 24;
            if (GameCanvas.smallScreen) {
                this.cellSize = 22;
            }

            this.panelWidth = this.cellSize * this.columns + 12;
            this.panelLeft = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.panelLeft < 2) {
                this.panelLeft = 2;
            }
        } else {
            // Pointer layout: bag grid on the left, popup panel on the right.
            this.cellSize = 22;
            // Panel width = bag width only; popup is positioned to the right.
            this.panelWidth = this.cellSize * this.columns + 12;
            // The bag panel ends at the screen centre, leaving the right half for the popup. With
            // screenWidth 320 and cellSize 22, panelWidth is 122, panelLeft is 38, popupLeft is
            // 162 and popupWidth ends at 121.
            this.panelLeft = GameCanvas.screenWidth / 2 - this.panelWidth;
        }

        // Also clamps the pointer branch, where the panel can start left of the screen. With
        // screenWidth 240, panelLeft would be -2 and becomes 2.
        if (this.panelLeft < 2) {
            this.panelLeft = 2;
        }

        if (GameCanvas.hasPointer) {
            // Popup panel is to the right of the bag grid.
            this.popupLeft = this.panelLeft + this.panelWidth + 2;
            this.popupWidth = this.panelWidth;
            // Clamp to screen.
            if (this.popupLeft + this.popupWidth > GameCanvas.screenWidth - 2) {
                this.popupWidth = GameCanvas.screenWidth - this.popupLeft;
                this.panelWidth = GameCanvas.screenWidth - this.popupWidth - 2;
            }
            this.popupWidth--;
        }

        // Eight cells tall, such as 176 px at cellSize 22, unless that would pass the button bar;
        // the cap keeps 8 extra px on pointer devices.
        this.panelHeight = this.cellSize * (this.columns + 3);
        if (this.panelHeight > GameCanvas.screenHeight - ButtonBar2.barSpacing + 2) {
            this.panelHeight = GameCanvas.screenHeight - ButtonBar2.barSpacing + (GameCanvas.hasPointer ? 8 : 0);
        }

        // Centred vertically, then raised 12 px.
        this.panelTop = GameCanvas.screenHeight / 2 - this.panelHeight / 2 - 12;
        this.listLeft = this.panelLeft;
        int gridBottom = this.panelTop + this.panelHeight;
        byte rows = 2;
        byte gap = 3;
        // Cells fill three rows starting one cell above gridTop + 1, so the bottom row ends 2 px
        // above gridBottom.
        int gridTop = gridBottom - rows * this.cellSize - gap;
        this.slotX = new int[15];
        this.slotY = new int[15];
        int gridLeft = this.listLeft - (GameCanvas.hasPointer ? 0 : 2);
        this.headerHeight = this.cellSize;
        // Headers are 35 px tall on screens taller than 200 px and one cell tall otherwise.
        this.headerHeight = GameCanvas.screenHeight > 200 ? 35 : this.cellSize;
        if (GameCanvas.hasPointer) {
            this.popupTop = this.panelTop + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight + 2;
        }

        this.slotX[0] = gridLeft;
        this.slotY[0] = gridTop - this.cellSize;
        this.slotX[1] = gridLeft + this.cellSize;
        this.slotY[1] = gridTop - this.cellSize;

        for (int i = 0; i < this.slotX.length; i++) {
            // Columns are cellSize + 2 apart. Example: pointer layout with gridLeft 38 and
            // cellSize 22 puts column 0 at 53 and column 1 at 77.
            this.slotX[i] = gridLeft + i % 5 * this.cellSize + 13 + (GameCanvas.hasPointer ? 0 : 2) + 2 * (i % 5 + 1);
            this.slotY[i] = gridTop + 1 + i / 5 * this.cellSize - this.cellSize;
        }

        this.detailLeft = gridLeft + 2 * this.cellSize + 2;
        this.detailTop = this.panelTop + this.headerHeight;
        // The detail area starts two cells right of the grid's left edge and loses two cells of
        // height to the grid rows below it.
        this.detailWidth = this.panelWidth - 2 * this.cellSize - 4;
        this.detailHeight = this.panelHeight - this.headerHeight - 2 * this.cellSize;
        // Added after every derived value, so only the painted frame and the tab position grow by
        // these 2 px.
        this.panelHeight += 2;
    }

    /** Makes the screen current and rebuilds the item buttons from the focused character. */
    public final void makeCurrent() {
        super.makeCurrent();
        // Runs after the base class switch, so buttons and labels reflect the focus set before
        // this call.
        this.rebuildItems();
    }

    private void rebuildItems() {
        this.buttons.clear();
        // loadLabels reads focus without a null check, so focus must be set before rebuildItems
        // runs.
        this.loadLabels();
        // Clears the selected cell, so the cursor is hidden and refreshHover finds no matching
        // button.
        ButtonBar2.lastInput = -1;
        this.selectionFixed = false;
        this.hintActive = false;
        int index = 0;
        if (focus != null && focus.items != null) {
            int length = focus.items.length;

            for (int i = 0; i < length; i++) {
                int slot = index;
                Mob item;
                if ((item = focus.items[i]) != null) {
                    SaveData entry = new SaveData();
                    entry.mapInfo = item;
                    // coins holds the item's index in focus.items, counting null entries.
                    // refreshHover compares it with the grid cell in ButtonBar2.lastInput.
                    entry.coins = slot;
                    this.buttons.add(new UiLabel("", this, 45, entry, entry));
                }
                index++;
            }
        }

        this.setButtons(this.buttons);
        // Action 2 is the page-two command, the same as firstTab.
        this.leftButton = new UiLabel("Ch\u1ecdn", this, 2);
        if (GameCanvas.hasPointer) {
            this.leftButton.text = "";
            // onCommand has no case 1000, so on pointer devices the left button does nothing.
            this.leftButton.actionId = 1000;
        }
    }

    private void setButtons(ObjectList list) {
        this.buttons = list;
        // Also closes any open popup and restarts the hint countdown, through refreshHover.
        this.refreshHover();
    }

    public final void switchTo(BaseScreen screen) {
        super.switchTo(screen);
        // Rebuilds buttons and labels after the base class switch, as makeCurrent does.
        this.rebuildItems();
    }

    public final void update() {
        if (this.previousScreen != null) {
            // The previous screen keeps updating underneath the sheet.
            this.previousScreen.update();
        }

        this.hovered = false;
        int closeSize = ScaledGraphics.imageWidth(GameScreen.imgCommands[4]);
        // This rectangle must match the close sprite position in paint. The y is the integer half
        // of panelTop + headerHeight - 14, doubled, minus 40; with panelTop 20 and headerHeight 35
        // that gives 0.
        if (GameCanvas.isPointerHeldInRect(this.popupLeft + this.popupWidth - 21, (this.panelTop + this.headerHeight - 14) / 2 + (this.panelTop + this.headerHeight - 14) / 2 - 7 - 33, closeSize, closeSize, 0)) {
            this.hovered = true;
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
                this.close();
                // Clearing the held flag stops the same release from being handled again.
                GameCanvas.pointerHeld[0] = false;
            }
        }

        if (GameCanvas.hasPointer && this.activeTab != null && this.prepareButton(this.activeTab)) {
            // Consuming the release keeps it from reaching other buttons this frame.
            GameCanvas.pointerReleased[0] = false;
            if (this.activeTab != null) {
                this.activeTab.activate();
            }
        }

        if (focus != null) {
            focus.tick();
        }

        // Tries again every 33 frames when the item list was empty. This path neither reloads
        // labels nor resets the selected cell.
        if (this.buttons.size() == 0 && GameCanvas.frameCounter % 33 == 0) {
            int index = 0;
            if (focus != null && focus.items != null) {
                int length = focus.items.length;

                for (int i = 0; i < length; i++) {
                    int slot = index;
                    Mob item;
                    if ((item = focus.items[i]) != null) {
                        SaveData entry = new SaveData();
                        entry.mapInfo = item;
                        entry.coins = slot;
                        this.buttons.add(new UiLabel("", this, 45, entry, entry));
                    }
                    index++;
                }
            }

            this.setButtons(this.buttons);
        }

        if (GameCanvas.frameCounter % 3 == 0) {
            this.frame++;
            if (this.frame >= 2) {
                this.frame = 0;
            }
        }

        // Every 80 frames, start the sweep effect when more than one level is shown.
        if (GameCanvas.frameCounter % 80 == 0) {
            if (this.firstCountRaw > 1) {
                this.firstBlink = true;
            }
        }
        // Every 80 frames, start the sweep effect when more than one level is shown.
        if (GameCanvas.frameCounter % 80 == 0) {
            if (this.secondTotal > 1) {
                this.secondBlink = true;
            }
        }

        // First sweep animation frame: advance every other frame,
        // and stop once the sweep completes.
        if (this.firstBlink && GameCanvas.frameCounter % 2 == 0) {
            this.firstAnim++;
            // Example: with firstCount 3, firstAnim runs 1 to 5 on even frames and resets on
            // reaching 6, so one sweep lasts about 12 frames.
            if (this.firstAnim > this.firstCount + 2) {
                this.firstAnim = 0;
                this.firstBlink = false;
            }
        }

        // Second sweep animation frame: advance every other frame,
        // and stop once the sweep completes.
        if (this.secondBlink && GameCanvas.frameCounter % 2 == 0) {
            this.secondAnim++;
            if (this.secondAnim > this.secondCount + 2) {
                this.secondAnim = 0;
                this.secondBlink = false;
            }
        }

        // The || means key 5 is consumed only when key 13 was not.
        if (GameCanvas.consumeKey(13) || GameCanvas.consumeKey(5)) {
            this.activeTab.activate();
        }

        // The base update runs last, after the sheet's own input and animation.
        super.update();
    }

    private void handleSlotClick() {
        if (GameCanvas.dialog == null) {
            for (int i = 0; i < this.slotX.length; i++) {
                // The hit box is 21 by 21 px, starting half a cell left of slotX at the cell's top
                // edge. Only the first cell under a still pointer is handled, because the loop
                // ends either way.
                if (GameCanvas.isPointerHeldInRect(this.slotX[i] - this.cellSize / 2, this.slotY[i], 21, 21, 0) && GameCanvas.isPointerStill()) {
                    ButtonBar2.lastInput = i;
                    this.selectionFixed = false;
                    // A release on the cell already recorded in lastSelected opens nothing;
                    // resetPopup (page switch, sheet shown again) clears it.
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && this.lastSelected != ButtonBar2.lastInput) {
                        // x and y place a key-device popup. On pointer devices openPopup ignores
                        // them and keeps the popup in the right-hand panel.
                        int x = this.panelLeft + this.cellSize / 2 + ButtonBar2.lastInput % this.columns * this.cellSize + 16;
                        int y = 11 + this.panelTop + ButtonBar2.lastInput / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                        Mob item;
                        // A grid cell maps to focus.items[cell + pageOffset]; cells past its end
                        // are empty.
                        if (ButtonBar2.lastInput + this.pageOffset < focus.items.length && (item = focus.items[ButtonBar2.lastInput + this.pageOffset]) != null) {
                            this.openItem(item, x, y);
                        }

                        // Recorded even when the cell is empty, so releasing again on that cell
                        // does nothing until resetPopup.
                        this.lastSelected = ButtonBar2.lastInput;
                        break;
                    }

                    return;
                }
            }

        }
    }

    private void close() {
        // focus is cleared before returning, so the next use must set it again before makeCurrent.
        focus = null;
        this.resetPopup();
        this.previousScreen.makeCurrent();
    }

    public final void handleInput() {
        if (GameCanvas.dialog == null) {
            if (GameCanvas.hasPointer) {
                this.handleSlotClick();
            }

            // The grid scroller steps only when scrolling is active, and on pointer devices only
            // while not dragging.
            if (this.scrollActive && (!GameCanvas.hasPointer || !this.dragging) && this.scrollArea != null) {
                this.scrollArea.getDragResult();
                this.scrollArea.step();
            }

            if (this.popupList != null) {
                this.popupList.getDragResult();
                this.popupList.step();
            }

            if (!this.hintActive) {
                this.hintTimer = 0;
            }

            // Worked from refreshHover's 15: with hintActive set, the fourteenth call leaves 1,
            // activateButton fires on that call, and the next one reaches 0.
            if (--this.hintTimer <= 0) {
                this.hintTimer = 0;
            }

            this.activateButton(this.hoverButton);
            if (!GameCanvas.hasPointer && this.scrollActive) {
                // Key devices jump the scroller to scrollOffset rows of 12 px each.
                this.scrollArea.scrollTo(this.scrollOffset * 12);
            }

            super.handleInput();
        }
    }

    public final void paint(ScaledGraphics g) {
        if (this.previousScreen != null) {
            // The sheet is drawn over the previous screen's frame.
            this.previousScreen.paint(g);
        }

        GameCanvas.resetClip(g);
        // The clip width adds popupWidth, which on key devices is 0 until openPopup sets it.
        g.setClipRect(this.panelLeft, this.panelTop + 3, this.panelWidth + this.popupWidth + 3, this.panelHeight - 3);

        // Tiles of 32 px cover the clip with one spare column and row. Example: a width of 243 px
        // needs 243 / 32 + 1 = 8 columns.
        for (int i = 0; i < (this.panelWidth + this.popupWidth) / 32 + 1; i++) {
            for (int j = 0; j < this.panelHeight / 32 + 1; j++) {
                g.drawImage(GameScreen.panelTileImage, this.panelLeft + i * 32, this.panelTop + j * 32 - 5, 0);
            }
        }

        // On pointer devices the body frame spans the grid and the popup together; on key devices
        // it spans only the grid.
        int frameW = (GameCanvas.hasPointer ? this.popupLeft + this.popupWidth - this.panelLeft : this.panelWidth) - 2;
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-11262464);
            drawFrame(g, this.panelLeft, this.panelTop + this.headerHeight, frameW + 2, this.panelHeight - this.headerHeight - 1, false);
            // The four corner sprites are placed by hand one px right of drawFrame's edge, because
            // drawFrame is called without corners.
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.panelLeft + frameW + 3, this.panelTop + this.panelHeight, 40);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.panelLeft, this.panelTop + this.panelHeight, 36);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.panelLeft, this.panelTop + this.headerHeight, 20);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.panelLeft + frameW + 3, this.panelTop + this.headerHeight, 24);
        }

        GameCanvas.resetClip(g);

        // Key devices override this with the plain panel width.
        int headerW = (GameCanvas.hasPointer ? this.popupLeft + this.popupWidth - 1 : this.panelWidth + this.panelLeft) - this.panelLeft + 2;
        if (!GameCanvas.hasPointer) {
            headerW = this.panelWidth;
        }
        g.setColor(-9751532);
        g.drawRect(this.panelLeft, this.panelTop + 2, headerW - 1, this.headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(this.panelLeft + 1, this.panelTop + 2 + 1, headerW - 3, this.headerHeight - 7);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.panelLeft + headerW, this.panelTop + this.headerHeight - 2, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.panelLeft, this.panelTop + this.headerHeight - 2, 36);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.panelLeft, this.panelTop + 2, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.panelLeft + headerW, this.panelTop + 2, 24);

        // Seven 12 px middle tiles run from centerX - 42 to centerX + 42, between the cap drawn
        // next and the mirrored cap on the right.
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + i * 12, this.panelTop + this.headerHeight / 2, 6);
        }

        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 44, this.panelTop + this.headerHeight / 2, 6);
        int soundOffset = 0;
        // With sound off the right cap sits at the same y as the left; with sound on it is 1 px
        // lower.
        if (!GameUtil.soundOn) {
            soundOffset = -1;
        }

        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 44, this.panelTop + this.headerHeight / 2 + 1 + soundOffset, 10);
        Fonts2.titleFont.drawString(g, this.names[0], GameCanvas.screenWidth / 2, this.panelTop + this.headerHeight / 2 - 6, 2, false);
        this.drawCharacterPanel(g, true);
        this.drawPopup(g);
        if (this.activeTab != null) {
            this.activeTab.paint(g);
        }

        g.fillRect(0, 0, 0, 0);
        // The close sprite stacks two frames vertically; hovered selects the lower half. Its
        // position must stay equal to the hit box in update.
        int halfHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[4]) / 2;
        int closeW = ScaledGraphics.imageWidth(GameScreen.imgCommands[4]);
        int frameIndex = this.hovered ? 1 : 0;
        g.drawRegion(GameScreen.imgCommands[4], 0, frameIndex * halfHeight, closeW, halfHeight, 0, this.popupLeft + this.popupWidth - 21, (this.panelTop + this.headerHeight - 14) / 2 + (this.panelTop + this.headerHeight - 14) / 2 - 7 - 33, 0);
        // The base class paints last, above the sheet.
        super.paint(g);
    }

    /**
     * Draws a dark outer rectangle and a dark rectangle inset 2 px, then a light rectangle inset 1
     * px between them. Corner sprites are added only when corners is set.
     */
    private static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, boolean corners) {
        g.setColor(-9751532);
        g.drawRect(x, y, w, h);
        g.drawRect(x + 2, y + 2, w - 4, h - 4);

        if (corners) {
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, x + w, y + h, 40);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, x, y + h, 36);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, x, y, 20);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, x + w, y, 24);
        }

        g.setColor(-4034289);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    private void loadLabels() {
        String[] statTexts = new String[50];
        this.names = new String[2];
        // The cast and the dereference need focus to be non-null.
        this.names[0] = ((MapUnit) focus).name;
        Label label;
        label = new Label(new String[]{((MapUnit) focus).name}, 0);
        this.labels.add(label);
        new StringBuffer("charFocus ").append(focus).toString();
        this.names[1] = new StringBuffer().append("Lv ").append(focus.level).toString();
        label = new Label(new String[]{(new StringBuffer()).append("Lv: ").append(focus.level).toString()}, 0);
        this.labels.add(label);
        statTexts[0] = (new StringBuffer()).append("HP: ").append(focus.hp).append("/").append(focus.maxHp).toString();
        statTexts[1] = (new StringBuffer()).append("MP: ").append(focus.mp).append("/").append(focus.maxMp).toString();
        label = new Label(new String[]{(new StringBuffer()).append("HP: ").append(focus.hp).append("/").append(focus.maxHp).toString()}, 0);
        this.labels.add(label);

        label = new Label(new String[]{(new StringBuffer()).append("MP: ").append(focus.mp).append("/").append(focus.maxMp).toString()}, 0);
        this.labels.add(label);

        if (GameScreen.world != null) {
            // After the name, level, HP and MP labels, every entry from each world buff is
            // appended.
            for (int t = 0; t < GameScreen.world.buffs.size(); t++) {
                ObjectList list = ((Target) GameScreen.world.buffs.get(t)).buildEntries();

                for (int i = 0; i < list.size(); i++) {
                    this.labels.add(list.get(i));
                }
            }
        }

    }

    private static void drawIcon(ScaledGraphics g, int x, int y, int iconIndex, boolean clip) {
        // Anchor 3 is used for the selection cursor, which is drawn on a cell's centre point.
        g.drawImage(GameScreen.imgFrames[iconIndex], x, y, 3);
    }

    private void drawCharacterPanel(ScaledGraphics g, boolean showPage) {
        // The inner box starts 12 px into the detail area. It is filled in four nested 1 px steps
        // and finished with 9 px corner sprites.
        int panelX = this.detailLeft + 12;
        int panelW = this.detailWidth + 2 - 12;
        int panelY = this.detailTop + 2;
        int panelH = this.detailHeight - 4 - this.cellSize;

        g.setColor(-13232632);
        g.fillRect(panelX, panelY, panelW, panelH);
        g.setColor(-1596632);
        g.fillRect(panelX + 1, panelY + 1, panelW - 2, panelH - 2);
        g.setColor(-13232632);
        g.fillRect(panelX + 2, panelY + 2, panelW - 4, panelH - 4);
        g.setColor(-14864849);
        g.fillRect(panelX + 3, panelY + 3, panelW - 6, panelH - 6);
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 7, panelX + panelW, panelY + panelH, 40);
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 1, panelX, panelY + panelH, 36);
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 0, panelX, panelY, 20);
        g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 2, panelX + panelW, panelY, 24);

        // Framed box behind the character preview, only on wide screens.
        if (GameCanvas.screenWidth > 200) {
            int boxTop = panelY;
            int boxH = panelH;
            g.setColor(-9751532);
            // This box spans about two cells plus margins at listLeft, behind the character
            // preview, and shares the inner box's top and height.
            g.fillRect(this.listLeft + 3 + 2, boxTop + 3, 2 * this.cellSize + 9, boxH - 6);
            g.fillRect(this.listLeft + 3, boxTop, 2 * this.cellSize - 3, boxH);
            g.setColor(-4891370);
            g.drawLine(this.listLeft + 6 + 2, boxTop + 3 + boxH - 6 + 1, this.listLeft + 2 * this.cellSize - 3, boxTop + 3 + boxH - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(this.listLeft + 3 + 2, boxTop + 3, 2 * this.cellSize + 6, boxH - 6);
            g.setColor(-110);
            g.fillRect(this.listLeft + 3 + 2, boxTop + 1, 2 * this.cellSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(this.listLeft + 1 + 2, boxTop + 16, 1, boxH - 18);
            g.fillRect(this.listLeft - 2 + 2 * this.cellSize + 12 + 2, boxTop + 16, 1, boxH - 18);
            // Top corners.
            g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 0, this.listLeft + 2, boxTop, 20);
            g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 2, this.listLeft + 2 + 2 * this.cellSize + 12, boxTop, 24);
            // Bottom corners.
            int boxBottom = boxTop + panelH;
            g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 0, this.listLeft + 2, boxBottom, 36);
            g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 2, this.listLeft + 2 + 2 * this.cellSize + 12, boxBottom, 40);
        }

        // All preview elements hang off one base y: panelTop + panelHeight minus 2.5 cells, minus
        // 24 (compact) or 38, minus 30. With cellSize 22 and no compact layout that is 123 px
        // above the panel bottom.
        g.drawImage(GameScreen.levelIconImage, this.listLeft + 6 * this.cellSize / 2 - 4, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30, 0);
        if (focus != null) {
            // hpMpIconsImage holds three equal vertical strips; strips 0 and 1 sit behind the level and
            // max HP/MP lines, which are drawn 12 px apart.
            g.drawRegion(GameScreen.hpMpIconsImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.hpMpIconsImage), ScaledGraphics.imageHeight(GameScreen.hpMpIconsImage) / 3, 0, this.listLeft + 6 * this.cellSize / 2 - 4, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 3 + 12, 0);
            Fonts2.numberFont.drawString(g, (new StringBuffer(String.valueOf(focus.level))).toString(), this.listLeft + 6 * this.cellSize / 2 + 6, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1, 0, false);
            Fonts2.numberFont.drawString(g, GameScreen.formatCount(focus.maxHp), this.listLeft + 6 * this.cellSize / 2 + 6, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameScreen.hpMpIconsImage, 0, ScaledGraphics.imageHeight(GameScreen.hpMpIconsImage) / 3, ScaledGraphics.imageWidth(GameScreen.hpMpIconsImage), ScaledGraphics.imageHeight(GameScreen.hpMpIconsImage) / 3, 0, this.listLeft + 6 * this.cellSize / 2 - 4, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 4 + 24, 0);
            Fonts2.numberFont.drawString(g, GameScreen.formatCount(focus.maxMp), this.listLeft + 6 * this.cellSize / 2 + 6, this.panelTop + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        if (showPage && focus != null) {
            // The preview is anchored half a cell plus 5 px right of listLeft and two cells plus
            // 24 or 38 px above the panel bottom.
            focus.paintPreview(g, this.listLeft + 2 * this.cellSize / 2 - 1 + 6, this.panelTop + this.panelHeight - 2 * this.cellSize - (GameCanvas.compactLayout ? 24 : 38));
        } else if (focus != null) {
            focus.paintPreview(g, this.listLeft + 2 * this.cellSize / 2 - 1 + 6, this.panelTop + this.panelHeight - 3 * this.cellSize - (GameCanvas.compactLayout ? 24 : 38) + cellSize);
        }

        int i = 0;
        while (true) {
            if (i < this.slotX.length) {
                // Every cell gets its background first, so placeholders and items draw on top.
                g.drawImage(GameScreen.itemBackImage, this.slotX[i], this.slotY[i] + this.cellSize / 2, 3);
                ++i;
                continue;
            }

            if (showPage && focus != null) {
                // Placeholder icons appear only on page one, because slotOrder refers to the first
                // 15 items.
                if (this.pageOffset <= 0) {
                    for (i = 0; i < focus.equipTypes.length; ++i) {
                        if (focus == null || focus.items == null || this.slotOrder[i] < 0 || this.slotOrder[i] >= focus.items.length || focus.items[this.slotOrder[i]] == null) {
                            // The icon sheet has 17 px rows. Equipment type i uses row i + 1; for
                            // example, type 0 draws row 1 in cell 5 when focus.items[5] is null.
                            // Types 12 and 13 use the generic row 0, and type 14, mapped to -1,
                            // draws nothing.
                            if (GameScreen.equipSlotIconsImage != null && i < 12) {
                                g.drawRegion(GameScreen.equipSlotIconsImage, 0, (i + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                            } else if (this.slotOrder[i] != -1) {
                                g.drawRegion(GameScreen.equipSlotIconsImage, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                            }
                        }

                        // The type 2 icon (row 3) is always drawn into cell 4, whatever item that
                        // cell holds.
                        if (i == 2 && GameScreen.equipSlotIconsImage != null && i < 12) {
                            g.drawRegion(GameScreen.equipSlotIconsImage, 0, (i + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
                        }
                    }
                }

                for (i = 0; i < this.slotX.length; ++i) {
                    // Cell i shows focus.items[i + pageOffset], so page two shows items 15 to 29;
                    // indexes past the array's end stay empty.
                    if (focus != null && focus.items != null && i + this.pageOffset < focus.items.length && focus.items[i + this.pageOffset] != null) {
                        focus.items[i + this.pageOffset].drawLarge(g, this.slotX[i], this.slotY[i] + this.cellSize / 2);
                    }
                }
            }

            // The cursor is drawn only for a cell index inside the grid and never while dragging.
            if (ButtonBar2.lastInput > -1 && ButtonBar2.lastInput < this.slotX.length && (!this.scrollActive && !this.dragging || GameCanvas.hasPointer && !this.dragging)) {
                drawIcon(g, this.slotX[ButtonBar2.lastInput] - this.cellSize / 2 + this.cellSize / 2, this.slotY[ButtonBar2.lastInput] + this.cellSize / 2, 0, true);
            }

            return;
        }
    }

    private void resetPopup() {
        this.popupList.reset();
        this.popupOpen = false;
        // Clearing this lets the same cell open again by pointer.
        this.lastSelected = -1;
        if (!GameCanvas.hasPointer) {
            // Key devices collapse the popup to zero size at the grid's left edge; pointer devices
            // keep their fixed panel.
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.popupLeft = this.listLeft;
        }

        this.popupOverflow = false;
    }

    private void openPopup(ObjectList list, int x, int y, String[] optionalText, boolean featureAware) {
        // Nothing happens when both the list and the text are null.
        if (list != null || optionalText != null) {
            this.resetPopup();
            this.firstCount = 0;
            this.secondCount = 0;
            this.popupOpen = true;
            this.firstHasHalf = false;
            this.secondHasHalf = false;
            if (!GameCanvas.hasPointer) {
                this.popupLeft = x + this.cellSize / 2;
                this.popupTop = y + this.cellSize / 2;
            } else {
                this.popupTop = this.panelTop + this.headerHeight;
                this.popupHeight = this.panelHeight - this.headerHeight;
            }

            if (!GameCanvas.hasPointer) {
                // Six cells is the wrap width on key devices; after wrapping the popup shrinks to
                // the widest label.
                this.popupWidth = 6 * this.cellSize;
            }

            this.rowCount = 0;
            if (optionalText == null) {
                Label label = null;
                int maxWidth = 0;
                this.popupEntries = list;

                for (int i = 0; i < this.popupEntries.size(); i++) {
                    label = (Label) list.get(i);
                    if (label.lines != null) {
                        // With featureAware set, the first label uses the normal font and its
                        // colour font; every other label uses the alternate fonts. Each wraps to
                        // the popup width minus 20 px.
                        if (featureAware && i == 0) {
                            label.setLines(Fonts.normal.wrap(label.lines[0], this.popupWidth - 20), Mob.getColorFont(label.color));
                        } else {
                            label.setLines(Fonts.altNormal.wrap(label.lines[0], this.popupWidth - 20), Mob.getAltColorFont(label.color));
                        }

                        this.rowCount += label.lines.length;
                        int lineW = label.getWidth();
                        // maxWidth holds the widest label width. Without a pointer it becomes the
                        // popup width.
                        maxWidth = maxWidth > lineW ? maxWidth : lineW;
                    } else {
                        // A label without lines still counts as one row.
                        ++this.rowCount;
                    }
                }

                if (!GameCanvas.hasPointer) {
                    this.popupWidth = maxWidth;
                }
            }

            boolean hasSecondRow = false;
            if (!GameCanvas.hasPointer) {
                // Example: 15 rows give 186 px, which is capped at 140 and sets popupOverflow.
                this.popupHeight = this.rowCount * this.rowHeight + 6;
                if (this.popupHeight > 140) {
                    this.popupHeight = 140;
                }

                if (this.popupLeft + this.popupWidth > GameCanvas.screenWidth) {
                    int shift = this.popupLeft + this.popupWidth - GameCanvas.screenWidth;
                    // Moves left so that 4 px remain at the right edge. Example: popupLeft 200 and
                    // width 80 on a 240 px screen become 156.
                    this.popupLeft -= shift + 4;
                }

                if (this.popupLeft < 4) {
                    this.popupLeft = 4;
                }

                // The bottom edge is kept above the button bar, then the top is floored at 4 px.
                if (this.popupTop + this.popupHeight > GameCanvas.screenHeight - ButtonBar2.barSpacing) {
                    int vshift = this.popupTop + this.popupHeight - (GameCanvas.screenHeight - ButtonBar2.barSpacing);
                    this.popupTop -= vshift;
                }

                if (this.popupTop < 4) {
                    this.popupTop = 4;
                }

                if (this.popupHeight < this.rowCount * this.rowHeight + 6) {
                    this.popupOverflow = true;
                }
            }

            // Star values come from the selected item's frame, and grade 55 enables the second
            // row, when focus.items covers lastInput + pageOffset.
            if (ButtonBar2.lastInput > -1 && ButtonBar2.lastInput + this.pageOffset < focus.items.length) {
                if (focus.items[ButtonBar2.lastInput + this.pageOffset] != null) {
                    this.firstCount = focus.items[ButtonBar2.lastInput + this.pageOffset].frame;
                    if (focus.items[ButtonBar2.lastInput + this.pageOffset].grade == 55) {
                        hasSecondRow = true;
                    }
                }
            }

            if (hasSecondRow) {
                // Example: frame 21 with grade 55 splits into 16 and 5. The second row becomes 2
                // full stars plus a half, and the first becomes 8 full stars.
                if (this.firstCount > 16) {
                    this.secondCount = this.firstCount - 16;
                    this.firstCount = 16;
                }

                this.secondTotal = this.secondCount;
                if (this.secondCount % 2 != 0) {
                    this.secondHasHalf = true;
                }

                this.secondCount /= 2;
                // Halving 1 would give 0, and drawPopup draws the second row only when secondCount
                // is above 0, so a single point keeps a count of 1.
                if (this.secondTotal == 1) {
                    this.secondCount = this.secondTotal;
                }
            }

            // Without a second row, 15 is rounded up to 16, giving 8 full stars; with grade 55, 15
            // shows 7 full stars and a half.
            if (this.firstCount >= 15 && !hasSecondRow) {
                this.firstCount = 16;
            }

            this.firstCountRaw = 0;
            this.firstCountRaw = this.firstCount;
            if (this.firstCount % 2 != 0) {
                this.firstHasHalf = true;
            }

            this.firstCount /= 2;
            // As for the second row, keeping 1 lets drawPopup's firstCount > 0 test pass. A raw
            // value of 1 then shows just a half star at the first position.
            if (this.firstCountRaw == 1) {
                this.firstCount = 1;
            }

        }
    }

    private void drawPopup(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        // Pointer devices always paint the right-hand panel, even with no item chosen.
        boolean showPopup = GameCanvas.hasPointer || this.popupOpen;
        if (showPopup) {
            g.setColor(-9751532);
            g.fillRect(this.popupLeft, this.popupTop, this.popupWidth, this.popupHeight);
            g.setColor(-4034289);
            g.fillRect(this.popupLeft + 1, this.popupTop + 1, this.popupWidth - 2, this.popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(this.popupLeft + 2, this.popupTop + 2, this.popupWidth - 4, this.popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(this.popupLeft + 3, this.popupTop + 3, this.popupWidth - 6, this.popupHeight - 6);
            if (GameCanvas.hasPointer) {
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.popupLeft + this.popupWidth, this.popupTop + this.popupHeight, 40);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.popupLeft, this.popupTop + this.popupHeight, 36);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.popupLeft, this.popupTop, 20);
                g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.popupLeft + this.popupWidth, this.popupTop, 24);
            }
        }


        int offsetY = 0;
        // The scroller covers rowCount + 2 rows of 12 px, inside the popup minus 8 px of height.
        this.popupList.setViewport(this.rowCount + 2, this.rowHeight, this.popupLeft, this.popupTop, this.popupWidth, this.popupHeight - 8 - 0, true, 0);
        this.popupList.paintClip(g, this.popupList.areaX, this.popupList.areaY + 2, this.popupList.areaW, this.popupList.areaH + 4 + 0);

        Label label;
        Fonts font;
        for (int i = 0; i < this.popupEntries.size(); i++) {
            label = (Label) this.popupEntries.get(i);
            if (label.lines != null) {
                font = label.font;
                int column;
                // Star rows are inserted before the second label's text, one row each, with stars
                // 11 px apart starting 15 px in.
                if (i == 1 && (this.firstCount > 0 || this.secondCount > 0)) {
                    offsetY += this.rowHeight;
                    if (this.firstCountRaw > 1) {
                        for (int star = 0; star < this.firstCount; star++) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 0, 10, 10, 0, this.popupLeft + 15 + star * 11, this.popupTop + offsetY + 3, 3);
                        }
                    }

                    if (this.firstHasHalf) {
                        g.drawRegion(GameScreen.popupStarsImage, 0, 40, 10, 10, 0, this.popupLeft + 15 + (this.firstCountRaw > 1 ? this.firstCount * 11 : 0), this.popupTop + offsetY + 3, 3);
                    }

                    // The sweep paints three sprites trailing one another. Example: with
                    // firstCount 3 and firstAnim 2, the y-10 sprite lands on star 2, y-20 on star
                    // 1 and y-30 on star 0.
                    if (this.firstBlink) {
                        if (this.firstAnim < this.firstCount) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 10, 10, 10, 0, this.popupLeft + 15 + this.firstAnim * 11, this.popupTop + offsetY + 3, 3);
                        }

                        if (this.firstAnim >= 1 && this.firstAnim < this.firstCount + 1) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 20, 10, 10, 0, this.popupLeft + 15 + (this.firstAnim - 1) * 11, this.popupTop + offsetY + 3, 3);
                        }

                        if (this.firstAnim >= 2 && this.firstAnim < this.firstCount + 2) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 30, 10, 10, 0, this.popupLeft + 15 + (this.firstAnim - 2) * 11, this.popupTop + offsetY + 3, 3);
                        }
                    }

                    if (this.secondCount > 0) {
                        offsetY += this.rowHeight;
                        if (this.secondTotal > 1) {
                            for (column = 0; column < this.secondCount; column++) {
                                g.drawRegion(GameScreen.popupStarsImage, 0, 0, 10, 10, 0, this.popupLeft + 15 + column * 11, this.popupTop + offsetY + 3, 3);
                            }
                        }

                        if (this.secondHasHalf) {
                            g.drawRegion(GameScreen.popupStarsImage, 0, 40, 10, 10, 0, this.popupLeft + 15 + (this.secondTotal > 1 ? this.secondCount * 11 : 0), this.popupTop + offsetY + 3, 3);
                        }

                        if (this.secondBlink) {
                            if (this.secondAnim < this.secondCount) {
                                g.drawRegion(GameScreen.popupStarsImage, 0, 10, 10, 10, 0, this.popupLeft + 15 + this.secondAnim * 11, this.popupTop + offsetY + 3, 3);
                            }

                            if (this.secondAnim >= 1 && this.secondAnim < this.secondCount + 1) {
                                g.drawRegion(GameScreen.popupStarsImage, 0, 20, 10, 10, 0, this.popupLeft + 15 + (this.secondAnim - 1) * 11, this.popupTop + offsetY + 3, 3);
                            }

                            if (this.secondAnim >= 2 && this.secondAnim < this.secondCount + 2) {
                                g.drawRegion(GameScreen.popupStarsImage, 0, 30, 10, 10, 0, this.popupLeft + 15 + (this.secondAnim - 2) * 11, this.popupTop + offsetY + 3, 3);
                            }
                        }
                    }
                }

                if (label.lines != null) {
                    int line = 0;

                    // column is reused here as the label's line count; lines are drawn 10 px in,
                    // 12 px apart.
                    for (column = label.lines.length; line < column; ++line) {
                        font.drawString(g, label.lines[line], this.popupLeft + 10, this.popupTop + 10 + offsetY, 0, true);
                        offsetY += this.rowHeight;
                    }
                }
            }
        }

        GameCanvas.resetClip(g);
        if (this.popupOverflow) {
            // The arrow sprite marks the bottom right; its 7 by 5 region with transform 3 marks
            // the top right.
            g.drawImage(GameScreen.compareArrowImages[2], this.popupLeft + this.popupWidth - 3, this.popupTop + this.popupHeight - 13, 24);
            g.drawRegion(GameScreen.compareArrowImages[2], 0, 0, 7, 5, 3, this.popupLeft + this.popupWidth - 3, this.popupTop + 5, 24);
        }
    }

    private void activateButton(UiLabel button) {
        // Fires only when handleInput has counted the timer down to exactly 1, and hintDone
        // prevents a repeat.
        if (this.hintTimer == 1 && !this.hintDone && button != null) {
            button.activate();
            this.hintDone = true;
        }
    }

    private void refreshHover() {
        // This placeholder with action -100 stays unless a slot button matches.
        this.hoverButton = new UiLabel("", GameCanvas.instance, -100);
        this.resetPopup();
        // When several buttons match, the last one wins. Called from rebuildItems, lastInput is -1
        // and coins is never negative, so there the placeholder is always kept.
        if (!this.selectionFixed) {
            for (int i = 0; i < this.buttons.size(); i++) {
                UiLabel button;
                if ((button = (UiLabel) this.buttons.get(i)) != null && button.argA != null && ((SaveData) button.argA).coins == ButtonBar2.lastInput) {
                    this.hoverButton = button;
                }
            }
        }

        // Restarts the countdown that activateButton waits on.
        this.hintTimer = 15;
        this.hintDone = false;
    }

    private void openItem(Mob item, int x, int y) {
        // featureAware is true, so the tooltip's first label uses the normal font.
        this.openPopup(item.buildTooltip(null, false), x, y, null, true);
    }

    public final void onCommand(int id, Object arg) {
        // Position of the selected cell for a key-device popup. With lastInput -1, Java gives -1 %
        // 5 = -1 and -1 / 5 = 0. Example: cell 7, cellSize 24 and panelLeft 54 give x 130 and y
        // panelTop + 94.
        int x = this.panelLeft + this.cellSize / 2 + ButtonBar2.lastInput % this.columns * this.cellSize + 16;
        int y = 11 + this.panelTop + ButtonBar2.lastInput / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
        switch (id) {
            case 0:
                this.close();
                return;
            case 1:
                this.resetPopup();
                this.pageOffset = 0;
                // Page one shows firstTab, whose action 2 leads to page two.
                this.activeTab = this.firstTab;
                return;
            case 2:
                this.resetPopup();
                this.pageOffset = 15;
                // Page two shows secondTab, whose action 1 leads back.
                this.activeTab = this.secondTab;
                return;
            case 45:
                if (arg != null) {
                    // arg is the SaveData built in rebuildItems; mapInfo holds the item.
                    this.openItem(((SaveData) arg).mapInfo, x, y);
                }
                break;
            default:
                break;
        }
    }

    public final void onEvent(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Dropping the instance makes the next getInstance build a new sheet and rerun onOpen for
        // the current canvas.
        instance = null;
        focus = null;
    }
}
