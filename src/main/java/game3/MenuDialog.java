/*
 * Shows a centred modal panel whose content and input handling depend on a mode byte: a column of
 * action rows, a five-slot picker, actor or rank lists, text flags, wrapped detail text, or a
 * strip of entry buttons along the bottom edge. One of the init methods must run first, because it
 * sets the mode, geometry, buttons and initial selection, and then sets visible. After that,
 * update reads keys and pointer once per frame and draw paints the same state. Buttons are built
 * with this dialog and an action id, and onMessage switches on that id to send packets through
 * PacketSender and usually hide the panel. The fields selectedIndex, scrollState, items and
 * menuItems are shared by update, draw and onMessage.
 */
package game3;

public final class MenuDialog implements GameListener {

    /**
     * The element type depends on mode: MenuItem in modes 0 and 5, Actor or RankEntry in mode 2
     * (chosen by subMode), TextFlag in mode 3 and ItemGroup in mode 4; draw and update cast
     * elements accordingly.
     */
    public ObjectList items;
    /**
     * Pop-up actions for the option and message modes; update activates the single entry directly
     * when there is exactly one, otherwise hands the whole list to MainCanvas.effects.show.
     */
    public ObjectList menuItems;

    /**
     * -1 means no selection. In mode 1 it is a slot 0..4, in mode 4 a wrapped-line index below
     * rowCount, and otherwise an index into items.
     */
    public int selectedIndex;
    /**
     * Top-left corner of the panel body; the title bar is drawn in the 28 pixels above posY and
     * the buttons 2 pixels below posY + height.
     */
    public int posX;

    public int posY;
    public int width;

    public int height;
    /**
     * Holds one of the MODE_ constants; the value 1 (MODE_SLOTS) is tested as a literal
     * throughout.
     */
    public byte mode;

    public static final byte MODE_ITEMS = 0;
    public static final byte MODE_SLOTS = 1;
    public static final byte MODE_OPTIONS = 2;
    public static final byte MODE_MESSAGES = 3;
    public static final byte MODE_DETAIL = 4;
    public static final byte MODE_ENTRIES = 5;
    /**
     * update and draw return at once while false; most onMessage paths clear it to close the
     * panel.
     */
    public boolean visible;
    /**
     * Pixel height of one list row, used both to place rows in draw and to compute scroll targets
     * in update: 40 by default, 50 for MODE_OPTIONS in initSimple, initList and initRoster, and 35
     * for option sub-mode 1.
     */
    public int rowHeight;
    /**
     * Only read together with MODE_OPTIONS in draw and update: 0 lists Actor rows with a pop-up
     * menu, 1 lists RankEntry rows with an action button.
     */
    public byte subMode;
    /**
     * In detail mode, -1 means no icon; any other value lowers the clipped text area by 20 pixels
     * and, when ItemRegistry has an image for it, draws that icon under the title bar.
     */
    public short iconId;
    public String title;
    /**
     * Number of wrapped text lines in detail mode; it sizes the scroll content and bounds key
     * navigation there. initList adds wrapped-line counts to the value passed in.
     */
    public int rowCount;
    public ScrollList scrollState;
    /**
     * Horizontal centres of the five slot icons in mode 1, 33 pixels apart starting 18 pixels into
     * the panel.
     */
    public int[] slotX;
    /**
     * Sends action 200 to onMessage. initRoster sets it to null for MODE_ENTRIES, so the entry
     * strip has no close control.
     */
    public MenuItem closeButton;
    /**
     * Created only in mode 1 with action 1, which onMessage answers by sending -1 and hiding the
     * panel.
     */
    public MenuItem extraButton;
    /**
     * Created only for option sub-mode 1 with action 2; draw paints it only for mode 2 with
     * sub-mode 1 on pointer devices.
     */
    public MenuItem actionButton;
    /**
     * Set only by initRoster and sent by onMessage action 3, argB as a short and argA as a byte.
     */
    public int argA;
    public int argB;
    public MenuDialog() {
        // These defaults keep draw and update consistent if they run before any init, with no row
        // selected and empty lists.
        this.rowHeight = 40;
        this.selectedIndex = -1;
        this.scrollState = new ScrollList();
        this.items = new ObjectList();
        this.menuItems = new ObjectList();
    }

    /**
     * Sizes the panel for the mode and centres it. Example on a 240x320 screen in mode 0: width
     * 140 and height 130 give posX = 120 - 70 = 50 and posY = 160 - 65 = 95, so the close button
     * sits at y = 95 + 130 + 2 = 227.
     */
    public final void initSimple(ObjectList items, int mode, String title) {
        // Resets the scroll offset so a reused dialog does not open scrolled to a previous list's
        // position.
        scrollState.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        width = 140;
        height = 130;
        if (mode == 1) {
            width = 170;
            height = MainCanvas.screenHeight / 4;
        }
        // Detail panels are 200 wide unless the screen is narrower; on a 176-wide screen width
        // becomes 176 and posX becomes 0.
        if (mode == MODE_DETAIL) {
            width = 200;
            if (width > MainCanvas.screenWidth) {
                width = MainCanvas.screenWidth;
            }
        }
        posX = MainCanvas.screenWidth / 2 - width / 2;
        posY = MainCanvas.screenHeight / 2 - height / 2;
        closeButton = new MenuItem("Đóng", this, 200);
        // The close button is centred under the panel by default; mode 1 moves it to the left edge
        // so the extra button can take the right half.
        int buttonX = posX + width / 2 - MenuItem.itemHeight / 2;
        selectedIndex = -1;
        if (mode == 1) {
            buttonX = posX;
            // Example for mode 1 on a 240x320 screen: width 170 and height 80 give posX = 35, so
            // the slot centres are 53, 86, 119, 152 and 185.
            slotX = new int[5];
            for (int i = 0; i < slotX.length; i++) {
                slotX[i] = posX + 18 + 33 * i;
            }
            extraButton = new MenuItem(Strings.clearLabel, this, 1);
            extraButton.setPosition(posX + width / 2 + 5, posY + height + 2);
            // Maps the hero's optionType 1..5 to slot 0..4; an optionType of 0 gives -1, so no
            // slot is highlighted.
            selectedIndex = GameScreen.hero.optionType - 1;
        }
        closeButton.setPosition(buttonX, posY + height + 2);
        this.title = title;
        if (mode == MODE_OPTIONS) {
            rowHeight = 50;
        }
        visible = true;
    }
    /**
     * Same layout as initSimple, but it also fills rowCount so scrolling and key navigation can
     * reach every wrapped line of ItemGroup text.
     */
    public final void initList(ObjectList items, int mode, String title, int rowCount) {
        scrollState.scrollTo(0);
        rowHeight = 40;
        this.rowCount = rowCount;
        this.mode = (byte) mode;
        this.items = items;
        width = 140;
        height = 130;
        if (mode == 1) {
            width = 170;
            height = MainCanvas.screenHeight / 4;
        }
        if (mode == MODE_DETAIL) {
            width = 200;
            if (width > MainCanvas.screenWidth) {
                width = MainCanvas.screenWidth;
            }
        }
        posX = MainCanvas.screenWidth / 2 - width / 2;
        posY = MainCanvas.screenHeight / 2 - height / 2;
        // Unlike the other init methods, the label comes from Strings.closeLabel instead of a
        // literal.
        closeButton = new MenuItem(Strings.closeLabel, this, 200);
        int buttonX = posX + width / 2 - MenuItem.itemHeight / 2;
        selectedIndex = -1;
        if (mode == 1) {
            buttonX = posX;
            slotX = new int[5];
            for (int i = 0; i < slotX.length; i++) {
                slotX[i] = posX + 18 + 33 * i;
            }
            extraButton = new MenuItem(Strings.clearLabel, this, 1);
            extraButton.setPosition(posX + width / 2 + 5, posY + height + 2);
            selectedIndex = GameScreen.hero.optionType - 1;
        }
        closeButton.setPosition(buttonX, posY + height + 2);
        this.title = title;
        if (mode == MODE_OPTIONS) {

            // For MODE_OPTIONS, every wrapped piece of every group line is added to the rowCount
            // argument.
            for (int i = 0; i < items.size(); i++) {
                ItemGroup detailData;
                if ((detailData = (ItemGroup) items.get(i)) != null) {

                    for (int idx = 0; idx < detailData.lines.length; idx++) {

                        int off = 0;
                        // Without a pointer the wrap width is the full panel width; with a pointer
                        // it is 20 pixels narrower. draw uses the same rule, so the counts match
                        // what is painted.
                        if (!MainCanvas.hasPointer) {
                            off = 20;
                        }
                        String[] lines = Fonts.bodyFont.splitLines(detailData.lines[idx], width + off - 20);
                        this.rowCount += lines.length;
                    }
                }

            }
            rowHeight = 50;
        }

        visible = true;

        // In detail mode only the extra pieces beyond the first are added, so a line wrapping into
        // three pieces adds 2 and one that fits adds nothing; the rowCount argument supplies the
        // base count.
        if (mode == MODE_DETAIL) {
            for (int i = 0; i < items.size(); i++) {
                ItemGroup detailData;
                if ((detailData = (ItemGroup) items.get(i)) != null) {

                    for (int idx = 0; idx < detailData.lines.length; idx++) {
                        int off = 0;
                        if (!MainCanvas.hasPointer) {
                            off = 20;
                        }
                        String[] lines;
                        if ((lines = Fonts.bodyFont.splitLines(detailData.lines[idx], width + off - 20)) != null && lines.length > 1) {

                            this.rowCount += lines.length - 1;
                        }

                    }

                }

            }

        }

    }

    /**
     * Lays out the dialog and stores argA and argB for action 3. posX and posY are recomputed here
     * only for MODE_ENTRIES; other modes keep the values left by the previous init.
     */
    public final void initRoster(ObjectList items, int mode, String title, int argA, int argB) {
        scrollState.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        width = 140;
        height = 130;
        this.argA = argA;
        this.argB = argB;
        if (mode == 1) {
            width = 170;
            height = MainCanvas.screenHeight / 4;
        }
        // The entry strip grows by 65 pixels per item and sits 5 pixels above the bottom edge.
        // Example with 3 items on a 240x320 screen: width 205, posX = 120 - 102 = 18, posY = 320 -
        // 79 - 5 = 236, and the items are offset to x = 25, 90 and 155 at y = 247.
        if (mode == MODE_ENTRIES) {
            width = items.size() * 65 + 10;
            height = 79;
            posX = MainCanvas.screenWidth / 2 - width / 2;
            posY = MainCanvas.screenHeight - height - 5;
            for (int i = 0; i < items.size(); i++) {
                MenuItem slot;
                if ((slot = (MenuItem) items.get(i)) != null) {
                    // Each entry is put into state 2 before being placed inside the strip.
                    slot.setState(2);
                    slot.setOffset(posX + 7 + i * 65, posY + 11);
                }
            }

        }
        if (mode == MODE_DETAIL) {
            width = 200;
            if (width > MainCanvas.screenWidth) {
                width = MainCanvas.screenWidth;
            }
        }
        closeButton = new MenuItem("Đóng", this, 200);
        int buttonX = posX + width / 2 - MenuItem.itemHeight / 2;
        selectedIndex = -1;
        if (mode == 1) {
            buttonX = posX;
            slotX = new int[5];
            for (int i = 0; i < slotX.length; i++) {
                slotX[i] = posX + 18 + 33 * i;
            }
            extraButton = new MenuItem(Strings.clearLabel, this, 1);
            extraButton.setPosition(posX + width / 2 + 5, posY + height + 2);
            selectedIndex = GameScreen.hero.optionType - 1;
        }
        closeButton.setPosition(buttonX, posY + height + 2);
        this.title = title;
        if (mode == MODE_OPTIONS) {

            rowHeight = 50;
        }

        visible = true;

        // Dropping the close button after layout leaves the strip with no close button, so
        // update's key-12 and pointer close handling has nothing to activate.
        if (mode == MODE_ENTRIES) {
            closeButton = null;
        }

    }

    /**
     * Builds a fixed 140x130 centred panel and a pop-up action list for group members. The list
     * holds two actions (ids 2 and 4), or four when the hero's name equals nameHero, so update
     * always shows it as a pop-up rather than activating a single entry.
     */
    public final void initFriendMenu(ObjectList items, int mode, String title, String nameHero) {
        scrollState.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        width = 140;
        height = 130;
        posX = MainCanvas.screenWidth / 2 - width / 2;
        posY = MainCanvas.screenHeight / 2 - height / 2;
        closeButton = new MenuItem("Đóng", this, 200);
        closeButton.setPosition(posX + width / 2 - MenuItem.itemHeight / 2, posY + height + 2);

        // Clearing first keeps the actions from a previous opening from accumulating.
        menuItems.clear();
        menuItems.add(new MenuItem("Rời đội", this, 2));
        if (GameScreen.hero.getName().equals(nameHero)) {
            // Ids 1 and 3 are added only for the player whose name matches nameHero; in
            // MODE_MESSAGES, onMessage passes these ids to runCommand.
            menuItems.add(new MenuItem("Trục xuất", this, 1));
            menuItems.add(new MenuItem("Giải tán", this, 3));
        }
        menuItems.add(new MenuItem("Chát nhóm", this, 4));
        this.title = title;
        selectedIndex = -1;
        visible = true;

    }

    /**
     * Always switches to MODE_OPTIONS and builds one pop-up action per datas string, using the
     * string's index as its action id, which onMessage sends back with the selected row in
     * sub-mode 0. A null datas leaves the pop-up list empty.
     */
    public final void initOptions(ObjectList items, int subMode, String title, String[] datas) {
        scrollState.scrollTo(0);
        this.subMode = (byte) subMode;
        this.mode = MODE_OPTIONS;
        this.items = items;
        menuItems.clear();
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                menuItems.add(new MenuItem(datas[i], this, i));
            }
        }

        rowHeight = 40;
        width = 140;
        height = 130;
        // Sub-mode 1 widens the panel to 170 to fit the action button at its right edge.
        if (mode == MODE_OPTIONS && this.subMode == 1) {
            width = 170;
        }
        posX = MainCanvas.screenWidth / 2 - width / 2;
        posY = MainCanvas.screenHeight / 2 - height / 2;
        closeButton = new MenuItem("Đóng", this, 200);
        closeButton.setPosition(posX + width / 2 - MenuItem.itemHeight / 2, posY + height + 2);

        this.title = title;
        selectedIndex = -1;
        if (mode == MODE_OPTIONS && this.subMode == 0) {

            rowHeight = 40;
        }
        if (mode == MODE_OPTIONS && this.subMode == 1) {
            // The action button shows the first datas string when there is one, otherwise
            // Strings.chooseLabel.
            actionButton = new MenuItem(Strings.chooseLabel, this, 2);
            if (datas != null && datas.length > 0) {
                actionButton.label = datas[0];
            }
            actionButton.setPosition(posX + width - MenuItem.itemHeight, posY + height + 2);
            // Preselects row goldAmount - 1. The scroll offset is computed while rowHeight is
            // still 40, so goldAmount 3 selects row 2 and scrolls to 80 before rowHeight becomes
            // 35.
            selectedIndex = GameScreen.goldAmount - 1;
            scrollState.scrollTo(selectedIndex * rowHeight);
            // Moves the close button to the left edge so it and the action button sit at opposite
            // ends.
            closeButton.posX = posX;
        }

        if (this.subMode == 1) {

            rowHeight = 35;
        }
        visible = true;

    }

    /**
     * Runs once per frame. The order of checks decides which handler gets a key or tap first;
     * handlers that act on a tap clear the pointer flags so later handlers in the same frame do
     * not act on it again.
     */
    public final void update() {
        if (!visible) {
            return;
        }
        // Key 12 closes any mode that has a close button and ends the frame before any other input
        // is read.
        if (MainCanvas.consumeKey(12)) {
            if (closeButton != null) {
                closeButton.activate();

            }

            return;
        }

        // Outside the option list, messages and entry modes, key 5 activates the selected row in
        // MODE_ITEMS, then the action and close buttons, and then ends the frame.
        if (!(mode == MODE_OPTIONS && subMode == 0) && mode != MODE_MESSAGES && mode != MODE_ENTRIES && MainCanvas.consumeKey(5)) {
            MenuItem item;
            if (mode == MODE_ITEMS && (item = (MenuItem) items.get(selectedIndex)) != null) {
                item.activate();
            }
            if (actionButton != null && mode == MODE_OPTIONS && subMode == 1) {
                actionButton.activate();
            }
            if (closeButton != null) {
                closeButton.activate();

            }
            return;
        }
        // Press highlights the close button; a release while the pointer was held and stationary
        // activates it. Both are ignored while the effects pop-up is showing.
        if (closeButton != null && MainCanvas.isPointerInRectPressed(closeButton.posX, closeButton.posY, MenuItem.itemHeight, MenuItem.itemWidth, 0) && !MainCanvas.effects.isShowing) {
            if (MainCanvas.pointerPressed[0]) {
                closeButton.selected = true;
            }
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                closeButton.activate();
                // Clearing the release and held flags consumes the tap so the list-selection code
                // further down cannot also treat it as a row tap.
                MainCanvas.pointerReleased[0] = false;
                MainCanvas.pointerHeld[0] = false;
                return;
            }

        } else if (closeButton != null) {
            closeButton.selected = false;
        }
        // The slot picker handles all of its own input here and returns at the end, so the list
        // scrolling and selection code below never runs in mode 1.
        if (mode == 1) {
            for (int i = 0; i < slotX.length; i++) {
                // Each slot accepts a 30x30 pointer area centred on its icon at the vertical
                // middle of the panel; moving over a slot selects it.
                if (MainCanvas.isPointerInRect(slotX[i] - 15, posY + height / 2 - 15, 30, 30, 0)) {
                    if (selectedIndex != i) {
                        selectedIndex = i;
                    }
                }
            }
            if (MainCanvas.isPointerInRectPressed(extraButton.posX, extraButton.posY, MenuItem.itemHeight, MenuItem.itemWidth, 0)) {
                if (MainCanvas.pointerPressed[0]) {
                    extraButton.selected = true;
                }
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                    extraButton.activate();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerHeld[0] = false;
                }

            } else {
                extraButton.selected = false;
            }
            // Keys 4 and 6 move between the five slots with wrap-around, so going left from slot 0
            // lands on slot 4.
            if (MainCanvas.consumeKey(4)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 4;
                }
            }
            if (MainCanvas.consumeKey(6)) {
                selectedIndex++;
                if (selectedIndex > 4) {
                    selectedIndex = 0;
                }
            }
            if (MainCanvas.consumeKey(13)) {
                extraButton.activate();
            }

            if (MainCanvas.consumeKey(12)) {
                closeButton.activate();

            }

            if (MainCanvas.consumeKey(5)) {
                closeButton.activate();

            }
            if (closeButton != null && MainCanvas.isPointerInRectPressed(closeButton.posX, closeButton.posY, MenuItem.itemHeight, MenuItem.itemWidth, 0) && !MainCanvas.effects.isShowing) {
                if (MainCanvas.pointerPressed[0]) {
                    closeButton.selected = true;
                }
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                    closeButton.activate();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerHeld[0] = false;
                    return;
                }

            } else if (closeButton != null) {
                closeButton.selected = false;
            }
            return;
        } else if (mode != MODE_DETAIL && mode != MODE_ENTRIES) {
            scrollState.updatePointer();
        }
        // The action button gets the same press-highlight and release-to-activate handling as the
        // close button, but without returning, so the rest of the frame still runs.
        if (actionButton != null && mode == MODE_OPTIONS && subMode == 1) {
            if (MainCanvas.isPointerInRectPressed(actionButton.posX, actionButton.posY, MenuItem.itemHeight, MenuItem.itemWidth, 0)) {
                if (MainCanvas.pointerPressed[0]) {
                    actionButton.selected = true;
                }
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                    actionButton.activate();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerHeld[0] = false;
                }

            } else {
                actionButton.selected = false;
            }

        }
        if (closeButton != null && MainCanvas.isPointerInRectPressed(closeButton.posX, closeButton.posY, MenuItem.itemHeight, MenuItem.itemWidth, 0) && !MainCanvas.effects.isShowing) {
            if (MainCanvas.pointerPressed[0]) {
                closeButton.selected = true;
            }
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                closeButton.activate();
                MainCanvas.pointerReleased[0] = false;
                MainCanvas.pointerHeld[0] = false;

            }

        } else if (closeButton != null) {
            closeButton.selected = false;
        }
        // A tap on the list needs two steps: the first tap on a different row only moves the
        // selection and ends the frame, and a tap on the row already selected activates it.
        // Example: with row 2 selected, tapping row 3 selects it; tapping row 3 again triggers its
        // action. Drags and taps outside the panel are ignored.
        if (MainCanvas.pointerHeld[0] && scrollState.touchedIndex != -1 && !scrollState.dragging && mode != 1 && mode != MODE_ENTRIES && MainCanvas.isPointerInRect(posX, posY, width, height, 0)) {
            if (selectedIndex != scrollState.touchedIndex) {
                selectedIndex = scrollState.touchedIndex;
                return;
            }
            MenuItem item;
            if (mode == MODE_ITEMS) {
                if ((item = (MenuItem) items.get(selectedIndex)) != null) {
                    item.activate();
                }
            } else if (mode == MODE_OPTIONS) {
                // In sub-mode 0 the row's actions come from menuItems, opened as a pop-up unless
                // there is only one; sub-mode 1 acts through the action button.
                if (subMode == 0) {
                    if (menuItems.size() == 1) {
                        if ((item = (MenuItem) menuItems.get(0)) != null) {
                            item.activate();
                        }
                    } else {
                        MainCanvas.effects.show(menuItems);
                    }
                } else if (subMode == 1) {
                    actionButton.activate();
                }

            } else if (mode == MODE_MESSAGES) {
                if (menuItems.size() == 1) {
                    if ((item = (MenuItem) menuItems.get(0)) != null) {
                        item.activate();
                    }
                } else {
                    MainCanvas.effects.show(menuItems);
                }
            }

        }
        if (mode == MODE_DETAIL) {

            if (MainCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = rowCount - 1;
                }
                scrollState.scrollTo(selectedIndex * 15);
            }
            if (MainCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > rowCount - 1) {
                    selectedIndex = 0;
                }
                scrollState.scrollTo(selectedIndex * 15);
            }

            if (MainCanvas.consumeKey(5)) {
                closeButton.activate();

            }
            // Detail mode was skipped by the general pointer update above, so both pointer and
            // scroll state are advanced here.
            scrollState.updatePointer();
            scrollState.updateScroll();

            if (MainCanvas.consumeKey(13)) {
                closeButton.activate();
            }
        }

        // Remaining list modes (0, 2 and 3) move by whole items with wrap-around and scroll by
        // rowHeight per row; with rowHeight 40, row 3 scrolls to 120.
        if (mode == 1 || mode == MODE_DETAIL || mode == MODE_ENTRIES) {
        } else {
            if (MainCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                scrollState.scrollTo(selectedIndex * rowHeight);
            }
            if (MainCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
                scrollState.scrollTo(selectedIndex * rowHeight);
            }
            // Key 5 mirrors the second-tap behaviour of the pointer: activate the item in mode 0,
            // or open or run the pop-up actions in option and message modes.
            if (MainCanvas.consumeKey(5)) {

                if (mode == MODE_ITEMS) {
                    MenuItem item;
                    if ((item = (MenuItem) items.get(selectedIndex)) != null) {
                        item.activate();
                    }
                } else if (mode == MODE_OPTIONS) {
                    MenuItem item;
                    if (menuItems.size() == 1) {

                        if ((item = (MenuItem) menuItems.get(0)) != null) {
                            item.activate();
                        }
                    } else {
                        MainCanvas.effects.show(menuItems);
                    }
                } else if (mode == MODE_MESSAGES) {
                    MenuItem item;
                    if (menuItems.size() == 1) {

                        if ((item = (MenuItem) menuItems.get(0)) != null) {
                            item.activate();
                        }
                    } else {
                        MainCanvas.effects.show(menuItems);
                    }
                }
            }
            scrollState.updateScroll();
            if (MainCanvas.consumeKey(13)) {
                closeButton.activate();
            }
        }

        if (mode == MODE_ENTRIES) {

            // The strip ignores input while a chat or pop-up is pending, the HUD panel is the
            // current screen, or an overlay exists; draw hides the strip under the same
            // conditions.
            if (MainCanvas.gameScreen.chatPending || MainCanvas.gameScreen.popupPending
                    || MainCanvas.currentScreen == HudPanel.getInstance() || MainCanvas.overlay != null) {

                return;
            }
            if (MainCanvas.hasPointer) {

                for (int i = 0; i < items.size(); i++) {
                    MenuItem item;
                    if ((item = (MenuItem) items.get(i)) != null) {

                        // Each entry has a 60x59 hit area at its position; activating one records
                        // its index and hides the strip.
                        if (MainCanvas.isPointerInRectPressed(item.posX, item.posY, 60, 59, 0)) {
                            if (MainCanvas.pointerPressed[0]) {
                                item.selected = true;
                            }
                            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                                selectedIndex = i;
                                item.activate();
                                MainCanvas.pointerReleased[0] = false;
                                MainCanvas.pointerHeld[0] = false;
                                visible = false;
                            }

                        } else {
                            item.selected = false;
                        }
                    }

                }

                // Pointer devices return here, so only key-driven devices reach the key 5 check
                // below.
                return;

            } else {

                // Keys 4 and 6 cycle through the entries with wrap-around and leave only the
                // chosen entry flagged as selected. Example with 3 entries: key 4 at index 0 moves
                // to 2.
                if (MainCanvas.consumeKey(4)) {

                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = items.size() - 1;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        MenuItem item;
                        if ((item = (MenuItem) items.get(i)) != null) {
                            item.selected = false;
                        }

                    }
                    MenuItem item;
                    if ((item = (MenuItem) items.get(selectedIndex)) != null) {
                        item.selected = true;
                    }

                }
                if (MainCanvas.consumeKey(6)) {

                    selectedIndex++;
                    if (selectedIndex > items.size() - 1) {
                        selectedIndex = 0;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        MenuItem itemX;
                        if ((itemX = (MenuItem) items.get(i)) != null) {

                            itemX.selected = false;
                        }

                    }
                    MenuItem item;
                    if ((item = (MenuItem) items.get(selectedIndex)) != null) {
                        item.selected = true;
                    }
                }

            }
            if (MainCanvas.consumeKey(5)) {
                MenuItem item;
                if ((item = (MenuItem) items.get(selectedIndex)) != null) {
                    item.activate();
                    visible = false;
                }

            }
            return;
        }

    }

    /**
     * Paints the body panel and its title bar, then the mode-specific content inside a clipped
     * scroll area, then the title ornaments, buttons, corner pieces and the optional detail icon
     * on top.
     */
    public final void draw(ScaledGraphics g) {
        if (!visible) {
            return;
        }

        if (mode == MODE_ENTRIES) {

            if (MainCanvas.gameScreen.chatPending || MainCanvas.gameScreen.popupPending
                    || MainCanvas.currentScreen == HudPanel.getInstance() || MainCanvas.overlay != null) {

                return;
            }
        }
        MathUtil3.drawPanel(g, posX, posY, width, height, 60, 60, GameScreen.panelImages[0], false);
        g.setColor(-9751532);
        // The title bar fills the 28 pixels above the body, and three nested rectangles inset 1
        // pixel each form its border.
        g.fillRect(posX, posY - 28, width, 28);
        for (int i = 0; i < 3; i++) {
            g.setColor(MathUtil3.borderColors[i]);
            g.drawRect(posX + i, posY - 28 + i, width - i * 2, 28 - i * 2);
        }
        MainCanvas.resetViewport(g);

        if (mode == 1 || mode == MODE_ENTRIES) {
            if (mode == 1) {
                drawSlots(g);
            } else if (mode == MODE_ENTRIES) {
                drawEntries(g);
            }
        } else {
            int vh = height - 10;
            int off = 0;
            // Detail content is sized as rowCount rows of 16 pixels; with an icon, the clip starts
            // 20 pixels lower and is 20 pixels shorter. Other modes use one row of rowHeight per
            // item.
            if (mode == MODE_DETAIL) {
                vh = height - 10 + 3 - (iconId != -1 ? 20 : 0);
                off = iconId != -1 ? 20 : 0;
                scrollState.setup(rowCount, 16, posX + 6, posY, width - 12, height - 12, true, 1);
            } else {
                scrollState.setup(items.size(), rowHeight, posX + 6, posY, width - 12, height - 12, true, 1);
            }
            scrollState.clip(g, posX + 6, posY + 5 + off, width - 12, vh);
            // Running y position for detail text; it keeps advancing across groups, so each group
            // starts below the previous group's last line.
            int py = posY + 10;
            MenuItem eff;

            for (int i = 0; i < items.size(); i++) {
                if (i == selectedIndex) {

                    if (mode != MODE_DETAIL) {
                        g.setColor(-15904409);
                        // The selection bar for sub-mode 1 is drawn 2 pixels higher than for
                        // sub-mode 0 and mode 0. Modes other than 0 and 2 get a plain filled bar 6
                        // pixels shorter than a row.
                        if (mode == MODE_OPTIONS && (subMode == 1 || subMode == 0)) {
                            if (subMode == 1) {
                                MathUtil3.drawSelection(g, posX + 8, posY + 6 + i * rowHeight, width - 10);
                            }
                            if (subMode == 0) {
                                MathUtil3.drawSelection(g, posX + 8, posY + 8 + i * rowHeight, width - 10);
                            }

                        } else if (mode == 0) {
                            MathUtil3.drawSelection(g, posX + 8, posY + 8 + i * rowHeight, width - 10);

                        } else {

                            g.fillRect(posX + 8, posY + 8 + i * rowHeight, width - 10, rowHeight - 1 - 5);
                        }
                    }
                }

                switch (mode) {
                    default:
                        break;
                    case 0:
                        if ((eff = (MenuItem) items.get(i)) != null) {

                            // Row labels are centred on the screen's horizontal middle, not the
                            // panel's. With rowHeight 40, row 0's label sits at posY + 20 and row
                            // 1's at posY + 60.
                            GameScreen.drawLabel(g, eff.label, MainCanvas.screenWidth / 2, posY - 25 + (i + 1) * rowHeight + 5, 2, Fonts.labelFont);
                        }
                        break;

                    case 2:
                        if (subMode == 0) {
                            Actor actor;
                            if ((actor = (Actor) items.get(i)) != null) {
                                actor.drawPortrait(g, posX + 30, posY - 5 + (i + 1) * rowHeight + 30, 1);
                                Fonts.bodyFont.drawString(g, actor.getName(), posX + 50, posY - 60 + (i + 1) * rowHeight + 30, 0, true);
                                Fonts.bodyFont.drawString(g, new StringBuffer("Lv: ").append(actor.level).toString(), posX + 50, posY - 44 + (i + 1) * rowHeight + 30, 0, true);
                                // The bannerIcon frame is picked by statusType: frame 2 when it is
                                // 0, frame 0 otherwise, each frame 11 pixels tall.
                                g.drawRegion(GameScreen.bannerIcon, 0, (actor.statusType == 0 ? 2 : 0) * 11, 11, 11, 0, posX + width - 30, posY - 45 + (i + 1) * rowHeight + 30, 3);
                                ImageHolder badge;
                                if ((badge = ItemRegistry.getIcon(actor.badgeId)) != null && badge.image != null) {
                                    g.drawImage(badge.image, posX + 10, posY - 45 + (i + 1) * rowHeight + 30 + 1, 3);
                                }
                            }
                        } else if (subMode == 1) {
                            RankEntry rr;

                            if ((rr = (RankEntry) items.get(i)) != null) {
                                // The rank icon uses frame iconIndex and is placed 10 pixels left
                                // of the start of the centred label text.
                                g.drawRegion(GameScreen.bannerIcon, 0, 11 * rr.iconIndex, 11, 11, 0, MainCanvas.screenWidth / 2 - Fonts.labelFont.stringWidth(rr.text) / 2 - 10,
                                        posY + (i + 1) * rowHeight - rowHeight / 2 + 4, 3);
                                GameScreen.drawLabel(g, rr.text, MainCanvas.screenWidth / 2, posY + (i + 1) * rowHeight - rowHeight / 2, 2, Fonts.labelFont);
                            }
                        }
                        break;
                    case 3:
                        TextFlag flagEntry;
                        if ((flagEntry = (TextFlag) items.get(i)) != null) {
                            // Enabled flags are drawn with the highlight font; disabled ones use
                            // the normal label style.
                            if (!flagEntry.enabled) {
                                GameScreen.drawLabel(g, flagEntry.text, MainCanvas.screenWidth / 2, posY - 25 + (i + 1) * rowHeight + 5, 2, Fonts.labelFont);
                            } else {
                                Fonts.highlightFont.drawString(g, flagEntry.text, MainCanvas.screenWidth / 2, posY - 25 + (i + 1) * rowHeight + 5, 2, true);
                            }
                        }
                        break;
                    case 4:
                        ItemGroup detailData;
                        if ((detailData = (ItemGroup) items.get(i)) != null) {
                            // Each group takes one 15-pixel line for its title and one per wrapped
                            // piece of each text line, using the same wrap width as initList's
                            // counting.
                            Fonts.labelFont.drawString(g, detailData.title, posX + 10, py + 10, 0, true);
                            py += 15;

                            for (int idx = 0; idx < detailData.lines.length; idx++) {

                                int pad = 0;
                                if (!MainCanvas.hasPointer) {
                                    pad = 20;
                                }
                                String[] lines = Fonts.bodyFont.splitLines(detailData.lines[idx], width + pad - 20);

                                for (int idx1 = 0; idx1 < lines.length; idx1++) {

                                    Fonts.bodyFont.drawString(g, lines[idx1], posX + 12, py + 10, 0, true);
                                    py += 15;

                                }

                            }

                        }
                        break;
                }
                // A 1-pixel divider is drawn under each row except the last; detail text has no
                // dividers.
                if (mode != MODE_DETAIL) {
                    g.setColor(MathUtil3.borderColors[1]);
                    if (i < items.size() - 1) {
                        g.fillRect(posX + 8, posY + 5 + (i + 1) * rowHeight, width - 8, 1);
                    }
                }

            }

        }
        MainCanvas.resetViewport(g);

        // Seven 12-pixel tiles span the title banner from 42 pixels left of the centre, with end
        // caps drawn at plus and minus 44.
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, posX + width / 2 - 42 + i * 12, posY - 14, 6);
        }
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, posX + width / 2 - 44, posY - 14, 6);
        int add = 0;
        if (!Helper.running) {
            add = -1;
        }

        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, posX + width / 2 + 44, posY - 14 + 1 + add, 10);
        FontSet.instance.drawString(g, title, posX + width / 2, posY - 20 + 1, 2, false);

        // Buttons are painted only on pointer devices; mode 1 without a pointer draws its button
        // labels as corner text in drawSlots instead.
        if (MainCanvas.hasPointer) {
            if (closeButton != null) {
                closeButton.paint(g);

                if (mode == 2 && subMode == 1) {
                    actionButton.paint(g);
                }
            }
        }
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, posX + width + 1, posY + 1, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, posX, posY + 1, 36);

        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, posX, posY - 28, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, posX + width + 1, posY - 28, 24);

        ImageHolder titleIcon;
        // The detail icon is drawn over a shared sprite frame, centred 13 pixels below posY.
        if (mode == 4 && iconId != -1 && (titleIcon = ItemRegistry.getIcon(iconId)) != null && titleIcon.image != null) {
            Mob.sharedSprite.drawFrame(posX + width / 2 + 1, posY - 20 + 1 + 30 + 2, 15, 16, g, 1);
            g.drawImage(titleIcon.image, posX + width / 2, posY - 20 + 1 + 30 + 2, 3);
        }

    }

    /**
     * Entries draw themselves through paintTimer; their positions were fixed by setOffset in
     * initRoster.
     */
    private void drawEntries(ScaledGraphics g) {
        MenuItem slot;
        for (int i = 0; i < items.size(); i++) {
            if ((slot = (MenuItem) items.get(i)) != null) {

                slot.paintTimer(g);
            }
        }
    }

    /**
     * The body is empty, so drawing callbacks have no effect on this dialog.
     */
    public final void onDrawEvent(ScaledGraphics g, int x, int y, int id, Object data) {
    }

    /**
     * Icon frames are 12 pixels tall, and slot i starts at frame 3 * (i + 1). A selected slot
     * cycles through that frame and the next two, changing every 3 ticks of frameCounter; slot 1
     * therefore uses frames 6, 7 and 8.
     */
    private void drawSlots(ScaledGraphics g) {

        for (int i = 0; i < slotX.length; i++) {
            int k = i + 1;

            if (selectedIndex != i) {

                g.drawRegion(GameScreen.optionIcons, 0, 12 * (k * 3), 12, 12, 0, slotX[i], posY + height / 2, 3);
            } else {
                g.drawRegion(GameScreen.optionIcons, 0, 12 * (k * 3 + (MainCanvas.frameCounter / 3) % 3), 12, 12, 0, slotX[i], posY + height / 2, 3);
            }

        }
        if (MainCanvas.hasPointer) {
            extraButton.paint(g);
        } else {
            if (closeButton != null) {
                // Each label is drawn twice, offset by 1 pixel, to give it a shadow; close sits at
                // the bottom-left and extra is right-aligned at the bottom-right.
                Fonts.spriteSheet.drawString(g, closeButton.label, 6, MainCanvas.screenHeight - 15 + 1, 0, false);
                FontSet.instance.drawString(g, closeButton.label, 5, MainCanvas.screenHeight - 15, 0, false);
            }
            if (extraButton != null) {
                Fonts.spriteSheet.drawString(g, extraButton.label, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
                FontSet.instance.drawString(g, extraButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
            }
        }

    }

    /**
     * Mode-specific handling comes first: option sub-mode 0 and message mode consume every id
     * except 200 (close) and hide the panel. Other ids fall into the switch, where cases ending in
     * return either hide the panel themselves or leave it visible, and cases ending in break hide
     * it after the switch.
     */
    public final void onMessage(int actionId, Object data) {

        if (mode == MODE_OPTIONS) {
            if (subMode == 0) {
                if (actionId != 200) {
                    PacketSender.getInstance().sendMixedRecord(subMode, title, (byte) actionId, (short) selectedIndex);
                    visible = false;
                    return;
                }
            }
        }
        if (mode == MODE_MESSAGES) {
            if (actionId != 200) {
                runCommand(actionId);
                visible = false;
                return;
            }
        }
        switch (actionId) {
            case -1:
                // Row 0 is sent as -1 and any other row as its own index.
                if (selectedIndex == 0) {
                    PacketSender.getInstance().sendByteOnly((byte) -1);
                } else {
                    PacketSender.getInstance().sendByteOnly((byte) selectedIndex);
                }
                visible = false;
                return;
            case 0:
                // Slots 0..4 are sent as 1..5, the inverse of the optionType - 1 mapping used at
                // init.
                if (mode == 1 && selectedIndex != -1) {
                    PacketSender.getInstance().sendByteOnly((byte) (selectedIndex + 1));
                }
                visible = false;
                return;
            case 100:
                // Actions 100 to 102 act on the Actor at the selected row, and do nothing beyond
                // hiding when there is no valid selection.
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Actor actor = (Actor) items.get(selectedIndex);
                    MainCanvas.showScreen(actor.getName(), "", true);
                }
                visible = false;
                return;
            case 101:
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Helper.log("xem thong tin ne ");
                    Actor actor = (Actor) items.get(selectedIndex);
                    PacketSender.getInstance().sendIntType5(actor.objectId);
                }
                visible = false;
                return;
            case 102:
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Actor actor = (Actor) items.get(selectedIndex);
                    PacketSender.getInstance().sendByteString((byte) 3, actor.getName());
                }
                visible = false;
                return;
            case 200:
                // Closing the slot picker also commits the chosen slot; with optionType 3 at init,
                // selectedIndex is 2 and closing sends 3.
                if (mode == 1) {
                    if (selectedIndex != -1) {
                        PacketSender.getInstance().sendByteOnly((byte) (selectedIndex + 1));
                    }
                }

                break;
            case 2:
                PacketSender.getInstance().sendMixedRecord(subMode, title, (byte) actionId, (short) selectedIndex);

                break;
            case 3:
                // This returns without hiding, so the dialog stays open after sending.
                PacketSender.getInstance().sendShortTwoBytes((short) argB, (byte) argA, (byte) selectedIndex);
                return;
            case 1:
                PacketSender.getInstance().sendByteOnly((byte) -1);
                break;
            case 5:
            // Ids 4 and 5 (and any unknown id) leave the dialog open and send nothing.
            case 4:

                return;
            case 6:
                PacketSender.getInstance().sendIntByte((byte) selectedIndex, 13);
                break;

            default:
                return;
        }
        visible = false;

    }

    /**
     * Carries out the group actions built by initFriendMenu, matched on the same ids; id 0 does
     * nothing.
     */
    private void runCommand(int msgId) {
        switch (msgId) {
            case 0:
                return;
            case 1:
                TextFlag member;
                // Id 1 sends the selected row's index together with that member's text; the other
                // ids send -1 placeholders and an empty string.
                if ((member = (TextFlag) items.get(selectedIndex)) != null) {
                    PacketSender.getInstance().sendConditionalRecord((byte) 3, (short) selectedIndex, (short) -1, member.text);
                    Helper.log(new StringBuffer("kich 1 thang ra khoi party ").append(member.text).append(" ").append(selectedIndex).toString());
                }
                break;
            case 2:
                PacketSender.getInstance().sendConditionalRecord((byte) 5, (short) -1, (short) -1, "");
                break;
            case 3:
                PacketSender.getInstance().sendConditionalRecord((byte) 4, (short) -1, (short) -1, "");
                break;
            case 4://chat nhom
                MainCanvas.showScreen(Strings.groupChatTitle, "", true);
                break;
        }
    }
}
