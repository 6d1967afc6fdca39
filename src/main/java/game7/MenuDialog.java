/*
 * Shows a centered popup (bottom-anchored in mode 5) whose layout and input handling depend on
 * mode: a list of buttons (0), a five-slot picker (1), player or icon-label rows with an option
 * popup (2), text options (3), wrapped text blocks (4) and a row of buttons (5). One of the show
 * methods must run first: it sets geometry, the row source in items, the close, side or action
 * buttons, and sets active. After that, update reads keys and pointer state each frame and either
 * moves selectedIndex or activates a button, while render draws the frame, title bar and rows from
 * the same fields. The buttons this class creates carry event numbers that onEvent dispatches on,
 * with 200 for the close button. Most of those events send a packet through PacketSender using
 * selectedIndex, title or the target fields, then clear active, which stops both update and
 * render.
 */
package game7;

public final class MenuDialog implements ActionHandler {
    /**
     * Top-left corner of the dialog body; the title bar is drawn above it, from y - 28 to y.
     */
    public int x, y;

    public int width;

    public int height;

    /**
     * Pixel height of one list row, reset to 40 by every show method, used for highlight
     * placement, separators and keyboard scrolling (selectedIndex * rowHeight).
     */
    public int rowHeight = 40;

    /**
     * -1 means nothing selected; in mode 1 it is a slot index 0..4, in mode 4 a wrapped-line
     * index, and in list modes a row of items; onEvent sends it to the server.
     */
    public int selectedIndex = -1;

    /**
     * Clips and scrolls the rows; render reconfigures it every frame with the current row count
     * and row height.
     */
    public Panel scroll = new Panel();

    /**
     * Carries event 200; the mode-5 show method sets it to null, so every use below checks for
     * null.
     */
    public MenuButton closeButton;

    /**
     * Created only by showOptions in sub-mode 1 with event 2; update and render touch it only when
     * mode is 2 and subMode is 1.
     */
    public MenuButton actionButton;

    /** Button shown beside the close button in slots mode (mode 1). */
    public MenuButton sideButton;

    /** Slot center X positions (slots mode: 5 slots). */
    public int[] slotPositions;

    /**
     * The rows to draw, assigned by reference from the caller; element type depends on mode:
     * MenuButton in 0 and 5, Player or IconLabel in 2, TextOption in 3, TextBlock in 4.
     */
    public ObjectList items = new ObjectList();

    /**
     * Buttons this dialog owns for the selected row in modes 2 and 3: a single entry is activated
     * directly, several are handed to GameCanvas.effects as a popup.
     */
    public ObjectList menuItems = new ObjectList();

    /**
     * Layout and input selector, see the cases in update, render and onEvent.
     */
    public byte mode;

    /**
     * Set only by showOptions; the other show methods leave the previous value, and it still
     * affects update, render and onEvent.
     */
    public byte subMode;

    /**
     * Gate for update and render; onEvent and the mode-5 activation paths clear it to close the
     * dialog.
     */
    public boolean active;

    /**
     * Drawn centered in the title bar and also sent as the string argument of sendComplexAction.
     */
    public String title;

    /**
     * Used only in mode 4: when not -1 the text area shrinks by 20 pixels and the icon from
     * DataCache is drawn below the title bar.
     */
    public short iconId;

    /**
     * Number of wrapped text lines in mode 4, used as the scroll row count and as the range for
     * keyboard line movement.
     */
    public int rowCount;

    /** Target object id, sent with action 3. */
    public int targetId;

    /** Target object type, sent with action 3. */
    public int targetType;

    /**
     * Same layout as the three-argument show, but rowCount starts at lineCount and grows by the
     * wrapped lines of every TextBlock line, using the same wrap width render uses. Mode 2 adds
     * every wrapped line, while mode 4 adds only the lines beyond the first. For example, in mode
     * 4 with width 200 and no pointer, the wrap width is 200 + 20 - 20 = 200, and a line that
     * splits into three parts adds 2.
     */
    public final void showText(final ObjectList menuItems, final int mode, final String menuTitle, final int lineCount) {
        // Resets the scroll offset so a newly shown list starts at its top.
        scroll.scrollTo(0);
        rowHeight = 40;
        rowCount = lineCount;
        this.mode = (byte) mode;
        items = menuItems;
        width = 140;
        height = 130;
        if (mode == 1) {
            width = 170;
            height = GameCanvas.screenHeight / 4;
        }
        if (mode == 4) {
            width = 200;
            // Keeps mode 4 no wider than the screen; on a 176-pixel screen width becomes 176 and x
            // becomes 0.
            width = Math.min(width, GameCanvas.screenWidth);
        }
        // Centers the body, e.g. a 240x320 screen with 140x130 gives x = 50 and y = 95.
        x = GameCanvas.screenWidth / 2 - width / 2;
        y = GameCanvas.screenHeight / 2 - height / 2;
        this.closeButton = new MenuButton(Strings.closeLabel, this, 200);
        // Centers the close button by subtracting half of MenuButton.defaultHeight from the body's
        // middle: with x = 50 and width 140 that is 120 - defaultHeight / 2.
        int buttonX = x + width / 2 - MenuButton.defaultHeight / 2;
        selectedIndex = -1;

        if (mode == 1) {
            buttonX = x;

            // Five slot centers 33 pixels apart; with width 170 on a 240-wide screen x is 35,
            // giving 53, 86, 119, 152 and 185.
            slotPositions = new int[5];
            for (int i = 0; i < slotPositions.length; i++) {
                slotPositions[i] = x + 18 + i * 33;
            }
            sideButton = new MenuButton(Strings.sideButtonLabel, this, 1);
            // The side button (event 1) sits right of center, while the close button moves to the
            // left edge via buttonX = x.
            sideButton.setPosition(x + width / 2 + 5, y + height + 2);
            // The player's slot number is one-based, so slot 1 preselects index 0 and slot 0 gives
            // -1, meaning no selection.
            selectedIndex = GameScreen2.player.selectedSlot - 1;
        }
        // Both bottom buttons sit 2 pixels below the body.
        closeButton.setPosition(buttonX, y + height + 2);
        title = menuTitle;

        if (mode == 2) {
            for (int i = 0; i < menuItems.size(); i++) {
                TextBlock ti;
                if ((ti = (TextBlock) menuItems.get(i)) != null) {
                    for (int j = 0; j < ti.lines.length; j++) {
                        int addedw = 0;
                        // Without a pointer the wrap width is 20 pixels wider, e.g. width 140
                        // wraps at 140 instead of 120.
                        if (!GameCanvas.pointerEnabled) {
                            addedw = 20;
                        }
                        String[] content = Fonts.small.splitLines(ti.lines[j], width + addedw - 20);

                        rowCount += content.length;
                    }
                }
            }
            // Mode 2 rows are 50 pixels high to fit a portrait and two text lines.
            this.rowHeight = 50;
        }
        this.active = true;
        if (mode == 4) {
            for (int i = 0; i < menuItems.size(); i++) {
                TextBlock ti;
                if ((ti = (TextBlock) menuItems.get(i)) != null) {
                    for (int j = 0; j < ti.lines.length; j++) {
                        int addedw = 0;
                        if (!GameCanvas.pointerEnabled) {
                            addedw = 20;
                        }
                        String[] content;
                        // A line that fits on one row adds nothing in mode 4; only extra wrapped
                        // lines increase rowCount.
                        if (((content = Fonts.small.splitLines(ti.lines[j], width + addedw - 20))) != null && ((content.length) > 1)) {
                            rowCount += content.length - 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up a dialog without counting text lines; rowCount and subMode keep whatever values they
     * had before.
     */
    public final void show(final ObjectList menuItems, final int mode, final String menuTitle) {
        scroll.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        items = menuItems;
        width = 140;
        height = 130;
        if (mode == 1) {
            width = 170;
            height = GameCanvas.screenHeight / 4;
        }
        if (mode == 4) {
            width = 200;
            width = Math.min(width, GameCanvas.screenWidth);
        }
        x = GameCanvas.screenWidth / 2 - width / 2;
        y = GameCanvas.screenHeight / 2 - height / 2;
        this.closeButton = new MenuButton("Đóng", this, 200);
        int buttonX = x + width / 2 - MenuButton.defaultHeight / 2;
        selectedIndex = -1;

        if (mode == 1) {
            buttonX = x;

            slotPositions = new int[5];
            for (int i = 0; i < slotPositions.length; i++) {
                slotPositions[i] = x + 18 + i * 33;
            }
            sideButton = new MenuButton(Strings.sideButtonLabel, this, 1);
            sideButton.setPosition(x + width / 2 + 5, y + height + 2);
            selectedIndex = GameScreen2.player.selectedSlot - 1;
        }
        closeButton.setPosition(buttonX, y + height + 2);
        title = menuTitle;

        if (mode == 2) {
            this.rowHeight = 50;
        }
        this.active = true;
    }

    /**
     * Variant that also stores targetType and targetId for event 3, which passes them to
     * sendBuyItem, and that adds the bottom button row of mode 5.
     */
    public final void show(final ObjectList menuItems, final int mode, final String menuTitle, final int tt, final int tid) {
        scroll.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        items = menuItems;
        width = 140;
        height = 130;
        targetType = tt;
        targetId = tid;
        if (mode == 1) {
            width = 170;
            height = GameCanvas.screenHeight / 4;
        }
        if (mode == 5) {
            // Mode 5: một hàng nút căn giữa ở cuối màn hình
            width = menuItems.size() * 65 + 10;
            height = 79;
            x = GameCanvas.screenWidth / 2 - width / 2;
            // Anchors the row 5 pixels above the bottom edge, so y = screenHeight - 84.
            y = GameCanvas.screenHeight - height - 5;

            // Căn chỉnh vị trí cho các button item
            for (int i = 0; i < menuItems.size(); i++) {
                MenuButton ti;
                if ((ti = (MenuButton) menuItems.get(i)) != null) {
                    ti.setState(2);
                    // Lays the caller's buttons out left to right, starting 7 pixels in and 11
                    // pixels down; update uses a 60x59 hit box at these positions.
                    ti.setLocation(x + 7 + i * 65, y + 11);
                }
            }
        }
        if (mode == 4) {
            width = 200;
            width = Math.min(width, GameCanvas.screenWidth);
        }
        this.closeButton = new MenuButton("Đóng", this, 200);
        int buttonX = x + width / 2 - MenuButton.defaultHeight / 2;
        selectedIndex = -1;

        if (mode == 1) {
            buttonX = x;

            slotPositions = new int[5];
            for (int i = 0; i < slotPositions.length; i++) {
                slotPositions[i] = x + 18 + i * 33;
            }
            sideButton = new MenuButton(Strings.sideButtonLabel, this, 1);
            sideButton.setPosition(x + width / 2 + 5, y + height + 2);
            selectedIndex = GameScreen2.player.selectedSlot - 1;
        }
        closeButton.setPosition(buttonX, y + height + 2);
        title = menuTitle;

        if (mode == 2) {
            this.rowHeight = 50;
        }
        this.active = true;

        // Dropping the close button here makes the null checks in update and render skip all close
        // handling for mode 5, including key 12.
        if (mode == 5) this.closeButton = null; // Mode 5 không có nút đóng
    }

    /**
     * Builds the party menu into menuItems, and onEvent later sends those button events to
     * handleCommand when mode is 3.
     */
    public final void showPlayerMenu(final ObjectList items, final int mode, final String menuTitle, final String creatorName) {
        scroll.scrollTo(0);
        rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        width = 140;
        height = 130;
        x = GameCanvas.screenWidth / 2 - width / 2;
        y = GameCanvas.screenHeight / 2 - height / 2;
        this.closeButton = new MenuButton("Đóng", this, 200);

        closeButton.setPosition(x + width / 2 - MenuButton.defaultHeight / 2, y + height + 2);
        this.menuItems.clear();
        // Event 2 is always present and event 4 is always last; events 1 and 3 are added only when
        // the local player's name equals creatorName, so the list holds 2 or 4 buttons.
        this.menuItems.add(new MenuButton("Rời đội", this, 2));
        if (GameScreen2.player.getName().equals(creatorName)) {
            this.menuItems.add(new MenuButton("Trục xuất", this, 1));
            this.menuItems.add(new MenuButton("Giải tán", this, 3));
        }
        this.menuItems.add(new MenuButton("Chát nhóm", this, 4));

        title = menuTitle;
        selectedIndex = -1;
        this.active = true;
    }

    /**
     * Forces mode 2 and makes one button per option whose event number is the option's index, so
     * onEvent in sub-mode 0 sends that index with the selected row. Sub-mode 1 instead gets a
     * wider box, an action button and a 35-pixel row height.
     */
    public final void showOptions(final ObjectList items, final int submode, final String menuTitle, final String[] menuOptions) {
        scroll.scrollTo(0);
        subMode = (byte) submode;
        mode = 2;
        this.items = items;
        this.menuItems.clear();
        if (menuOptions != null) {
            for (int i = 0; i < menuOptions.length; i++) {
                this.menuItems.add(new MenuButton(menuOptions[i], this, i));
            }
        }
        rowHeight = 40;
        width = 140;
        height = 130;
        if (mode == 2 && subMode == 1) {
            width = 170;
        }
        x = GameCanvas.screenWidth / 2 - width / 2;
        y = GameCanvas.screenHeight / 2 - height / 2;
        this.closeButton = new MenuButton("Đóng", this, 200);

        closeButton.setPosition(x + width / 2 - MenuButton.defaultHeight / 2, y + height + 2);
        title = menuTitle;
        selectedIndex = -1;

        if (mode == 2 && subMode == 0) {
            this.rowHeight = 40;
        }
        if (mode == 2 && subMode == 1) {
            // The action button (event 2) is labelled with the first option's text when there is
            // one, and is right-aligned while the close button moves to the left edge.
            actionButton = new MenuButton(Strings.actionLabel, this, 2);

            if ((menuOptions != null) && (menuOptions.length > 0)) {
                actionButton.text = menuOptions[0];
            }
            actionButton.setPosition(x + width - MenuButton.defaultHeight, y + height + 2);
            // Preselects the row for GameScreen2.goldAmount (one-based) and scrolls to it.
            selectedIndex = GameScreen2.goldAmount - 1;
            scroll.scrollTo(selectedIndex * rowHeight);
            closeButton.x = x;
        }

        if (subMode == 1) this.rowHeight = 35;

        this.active = true;
    }


    /**
     * Handles input for one frame and returns early as soon as a close or activation has been
     * handled, so later checks never act on the same tap.
     */
    @Override
    public void update() {
        if (!active) {
            return;
        }

        // Key 12 closes from any mode; in mode 5 there is no close button, so the key is consumed
        // with no effect.
        if (GameCanvas.consumeKey(12)) {
            if (closeButton != null) {
                closeButton.activate();
            }
            return;
        }

        // In mode 0 this fires the selected item, then the action button (options sub-mode 1
        // only), then the close button, all in the same frame. Option popups, mode 3 and mode 5
        // are handled further below.
        if (!((mode == 2 && subMode == 0) || mode == 3 || mode == 5) && GameCanvas.consumeKey(5)) {
            MenuButton it;
            if (mode == 0 && (it = (MenuButton) items.get(selectedIndex)) != null) {
                it.activate();
            }

            if (actionButton != null && mode == 2 && subMode == 1) {
                actionButton.activate();
            }
            if (closeButton != null) {
                closeButton.activate();
            }
            return;
        }


        // Tap handling: a press inside the button's box sets hover, and a release while held near
        // the press point activates it. Clearing the release and held flags stops later checks in
        // this frame from seeing the same tap. Taps are ignored while the effects popup is
        // visible.
        if ((closeButton != null) && (GameCanvas.isPointerDownIn(closeButton.x, closeButton.y, MenuButton.defaultHeight, MenuButton.defaultWidth, 0)) && !GameCanvas.effects.visible) {
            if (GameCanvas.pointerPressed[0]) {
                closeButton.hovered = true;
            }
            if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
                closeButton.activate();
                GameCanvas.pointerReleasedFlags[0] = false;
                GameCanvas.pointerHeld[0] = false;
                return;
            }
        } else if (closeButton != null) {
            closeButton.hovered = false;
        }

        // Mode 1 is handled entirely in this block and returns, so scrolling and row taps below
        // never run for the slot picker.
        if (mode == 1) {
            int i;
            for (i = 0; i < slotPositions.length; i++) {
                // Hovering within the 30x30 box around a slot center selects that slot.
                if ((GameCanvas.isPointerInArea(slotPositions[i] - 15, y + height / 2 - 15, 30, 30, 0) && (selectedIndex != i))) {
                    selectedIndex = i;
                }
            }


            if ((GameCanvas.isPointerDownIn(sideButton.x, sideButton.y, MenuButton.defaultHeight, MenuButton.defaultWidth, 0))) {
                if (GameCanvas.pointerPressed[0]) {
                    sideButton.hovered = true;
                }
                if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
                    sideButton.activate();
                    GameCanvas.pointerReleasedFlags[0] = false;
                    GameCanvas.pointerHeld[0] = false;
                }
            } else {
                sideButton.hovered = false;
            }

            // Keys 4 and 6 cycle through the five slots with wrap-around: 0 moves back to 4 and 4
            // moves forward to 0.
            if (GameCanvas.consumeKey(4)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 4;
                }
            }
            if (GameCanvas.consumeKey(6)) {
                selectedIndex++;
                if (selectedIndex > 4) {
                    selectedIndex = 0;
                }
            }
            if (GameCanvas.consumeKey(13)) {
                sideButton.activate();
            }

            if (GameCanvas.consumeKey(12)) {
                closeButton.activate();
            }
            if (GameCanvas.consumeKey(5)) {
                closeButton.activate();
            }
            if ((closeButton != null) && (GameCanvas.isPointerDownIn(closeButton.x, closeButton.y, MenuButton.defaultHeight, MenuButton.defaultWidth, 0)) && !GameCanvas.effects.visible) {
                if (GameCanvas.pointerPressed[0]) {
                    closeButton.hovered = true;
                }
                if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
                    closeButton.activate();
                    GameCanvas.pointerReleasedFlags[0] = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                }
            } else if (closeButton != null) {
                closeButton.hovered = false;
            }
            return;
        }
        Object it;
        // List modes advance the scroll panel here; mode 4 updates it in its own block below, and
        // mode 5 does not scroll.
        if ((mode != 4) && (mode != 5)) {
            scroll.update();
            it = null;
        }
        if (actionButton != null && mode == 2 && subMode == 1) {
            if ((GameCanvas.isPointerDownIn(actionButton.x, actionButton.y, MenuButton.defaultHeight, MenuButton.defaultWidth, 0))) {
                if (GameCanvas.pointerPressed[0]) {
                    actionButton.hovered = true;
                }
                if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
                    actionButton.activate();
                    GameCanvas.pointerReleasedFlags[0] = false;
                    GameCanvas.pointerHeld[0] = false;
                }
            } else {
                actionButton.hovered = false;
            }
        }
        if ((closeButton != null) && (GameCanvas.isPointerDownIn(closeButton.x, closeButton.y, MenuButton.defaultHeight, MenuButton.defaultWidth, 0)) && !GameCanvas.effects.visible) {
            if (GameCanvas.pointerPressed[0]) {
                closeButton.hovered = true;
            }
            if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
                closeButton.activate();
                GameCanvas.pointerReleasedFlags[0] = false;
                GameCanvas.pointerHeld[0] = false;
            }
        } else if (closeButton != null) {
            closeButton.hovered = false;
        }
        // A row tap needs the pointer held, a row reported by the scroll panel, and no drag. The
        // first tap on a row only selects it and returns; a second tap on the already selected row
        // acts. For example, with selectedIndex 0, tapping row 2 selects it, and tapping row 2
        // again activates it.
        if (
                (GameCanvas.pointerHeld[0]) && (scroll.selectedRow != -1) && (!scroll.moved) && (mode != 1) && (mode != 5)) {
            if (GameCanvas.isPointerInArea(x, y, width, height, 0)) {
                if (selectedIndex != scroll.selectedRow) {
                    selectedIndex = scroll.selectedRow;
                    return;
                }
                if (mode == 0) {
                    it = items.get(selectedIndex);
                    if (it != null) {
                        ((MenuButton) it).activate();
                    }
                } else if (mode == 2) {
                    if (subMode == 0) {
                        // One option is activated directly, while several open a popup of
                        // menuItems through GameCanvas.effects.
                        if (menuItems.size() == 1) {
                            it = menuItems.get(0);
                            if (it != null) {
                                ((MenuButton) it).activate();
                            }
                        } else {
                            GameCanvas.effects.show(menuItems);
                        }
                    } else if (subMode == 1) {
                        actionButton.activate();
                    }
                } else if (mode == 3) {
                    if (menuItems.size() == 1) {
                        it = menuItems.get(0);
                        if (it != null) {
                            ((MenuButton) it).activate();
                        }
                    } else {
                        GameCanvas.effects.show(menuItems);
                    }
                }
            }
        }
        // Mode 4 moves a cursor over the wrapped lines, wrapping between 0 and rowCount - 1, and
        // scrolls 15 pixels per line, matching the 15-pixel line step render uses.
        if (mode == 4) {
            if (GameCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = rowCount - 1;
                }
                scroll.scrollTo(selectedIndex * 15);
            }
            if (GameCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > rowCount - 1) {
                    selectedIndex = 0;
                }
                scroll.scrollTo(selectedIndex * 15);
            }

            if (GameCanvas.consumeKey(5)) {
                closeButton.activate();
            }
            scroll.update();
            scroll.updateScroll();

            if (GameCanvas.consumeKey(13)) {
                closeButton.activate();
            }
        }

        // List navigation wraps over items.size() and scrolls to selectedIndex * rowHeight, e.g.
        // row 3 with 40-pixel rows scrolls to 120.
        if (mode != 1 && mode != 4 && mode != 5) {
            if (GameCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                scroll.scrollTo(selectedIndex * rowHeight);
            }
            if (GameCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
                scroll.scrollTo(selectedIndex * rowHeight);
            }
            // Key 5 acts on the selection the same way a second tap does in modes 0, 2 and 3.
            if (GameCanvas.consumeKey(5)) {
                if (mode == 0) {
                    it = items.get(selectedIndex);
                    if (it != null) {
                        ((MenuButton) it).activate();
                    }
                } else if (mode == 2) {
                    if (menuItems.size() == 1) {
                        it = menuItems.get(0);
                        if (it != null) {
                            ((MenuButton) it).activate();
                        }
                    } else {
                        GameCanvas.effects.show(menuItems);
                    }
                } else if (mode == 3) {
                    if (menuItems.size() == 1) {
                        it = menuItems.get(0);
                        if (it != null) {
                            ((MenuButton) it).activate();
                        }
                    } else {
                        GameCanvas.effects.show(menuItems);
                    }
                }
            }
            scroll.updateScroll();
            if (GameCanvas.consumeKey(13)) {
                closeButton.activate();
            }
        }

        if (mode == 5) {
            // The button row is inert while the world screen is busy or dirty, the list screen is
            // current or an overlay is open; render hides it under the same conditions.
            if (GameCanvas.worldScreen.busy || GameCanvas.worldScreen.dirtyFlag || GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.overlay != null)
                return;

            // Hỗ trợ cảm ứng/click chuột cho mode 5
            if (GameCanvas.pointerEnabled) {
                // With a pointer, a completed tap on a button records its index, activates it and
                // closes the dialog; this branch returns, so keys are ignored.
                for (int i = 0; i < items.size(); i++) {
                    MenuButton itemBtn = (MenuButton) items.get(i);
                    if (itemBtn != null) {
                        if (GameCanvas.isPointerDownIn(itemBtn.x, itemBtn.y, 60, 59, 0)) {
                            if (GameCanvas.pointerPressed[0]) {
                                itemBtn.hovered = true;
                            }
                            if (GameCanvas.pointerReleasedFlags[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerNearStart()) {
                                selectedIndex = i;
                                itemBtn.activate();
                                GameCanvas.pointerReleasedFlags[0] = false;
                                GameCanvas.pointerHeld[0] = false;
                                this.active = false;
                            }
                        } else {
                            itemBtn.hovered = false;
                        }
                    }
                }
                return;
            }

            // Key 4 moves back with wrap; from the initial -1 it lands on the last button. Hover
            // is then cleared from all buttons and set only on the selected one.
            if (GameCanvas.consumeKey(4)) {
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = items.size() - 1;
                // Reset hover state
                for (int i = 0; i < items.size(); i++) {
                    MenuButton itemBtn = (MenuButton) items.get(i);
                    if (itemBtn != null) itemBtn.hovered = false;
                }
                MenuButton selectedBtn = (MenuButton) items.get(selectedIndex);
                if (selectedBtn != null) selectedBtn.hovered = true;
            }
            // Key 6 moves forward with wrap; from the initial -1 it lands on button 0.
            if (GameCanvas.consumeKey(6)) {
                selectedIndex++;
                if (selectedIndex > items.size() - 1) selectedIndex = 0;
                // Reset hover state
                for (int i = 0; i < items.size(); i++) {
                    MenuButton itemBtn = (MenuButton) items.get(i);
                    if (itemBtn != null) itemBtn.hovered = false;
                }
                MenuButton selectedBtn = (MenuButton) items.get(selectedIndex);
                if (selectedBtn != null) selectedBtn.hovered = true;
            }

            MenuButton selectedBtn;
            // Key 5 activates the selected button and closes the dialog.
            if (GameCanvas.consumeKey(5) && (selectedBtn = (MenuButton) items.get(selectedIndex)) != null) {
                selectedBtn.activate();
                this.active = false;
            }
        }
    }

    /**
     * Draws the body, the title bar and then the mode-specific content; the drawing order puts the
     * buttons and corner pieces on top of the rows.
     */
    @Override
    public void render(ScaledGraphics g) {
        if (!active) {
            return;
        }

        if (mode == 5 && (GameCanvas.worldScreen.busy || GameCanvas.worldScreen.dirtyFlag || GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.overlay != null)) {
            return;
        }
        MathUtil2.drawFrame(g, x, y, width, height, 60, 60, GameScreen2.backgroundImages[0], false);

        int i;

        int h;
        g.setColor(-9751532);
        // Title bar strip 28 pixels high directly above the body, then three nested border
        // rectangles each inset by one more pixel.
        g.fillRect(x, y - 28, width, 28);

        i = 0;
        while (i < 3) {
            g.setColor(MathUtil2.borderColors[i]);
            g.drawRect(x + i, y - 28 + i, width - i * 2, 28 - i * 2);
            i++;
        }
        GameCanvas.centerViewport(g);


        if ((mode != 1) && (mode != 5)) {
            // Clip height: with height 130 this gives 120 for list modes, 123 for mode 4 without
            // an icon and 103 with one; h2 pushes the clip top down by the same 20 pixels.
            h = (mode == 4)
                    ? height - 10 + 3 - (iconId != -1 ? 20 : 0)
                    : height - 10;
            int h2 = (mode == 4 && iconId != -1) ? 20 : 0;

            // Mode 4 scrolls rowCount lines of 16 pixels; other modes scroll items.size() rows of
            // rowHeight.
            scroll.setup((mode == 4) ? rowCount : items.size(), (mode == 4) ? 16 : rowHeight, x + 6, y, width - 12, height - 12, true, 1);
            scroll.setClip(g, x + 6, y + 5 + h2, width - 12, h);
            // From here h2 is the running y cursor for mode 4 text, starting 10 pixels below the
            // body top.
            h2 = y + 10;


            for (i = 0; i < items.size(); i++) {
                // Highlights the selected row in list modes; sub-mode 1 places the highlight 2
                // pixels higher than sub-mode 0 and mode 0, and other modes fill a plain
                // rectangle.
                if (i == selectedIndex && mode != 4) {
                    g.setColor(-15904409);
                    if ((mode == 2) && ((subMode == 1) || (subMode == 0))) {
                        if (subMode == 1) {
                            MathUtil2.drawHighlight(g, x + 8, y + 6 + i * rowHeight, width - 10);
                        }
                        if (subMode == 0) {
                            MathUtil2.drawHighlight(g, x + 8, y + 8 + i * rowHeight, width - 10);
                        }
                    } else {
                        if (mode == 0) {
                            MathUtil2.drawHighlight(g, x + 8, y + 8 + i * rowHeight, width - 10);
                        } else {
                            g.fillRect(x + 8, y + 8 + i * rowHeight, width - 10, rowHeight - 1 - 5);
                        }
                    }
                }

                IconLabel l;
                MenuButton button;

                switch (mode) {
                    case 0:
                        if ((button = (MenuButton) items.get(i)) != null) {
                            // Row labels are centered on the screen; row i sits at y - 20 + (i +
                            // 1) * rowHeight, e.g. y + 20 for the first row with 40-pixel rows.
                            GameScreen2.drawLabel(g, button.text, GameCanvas.screenWidth / 2, y - 25 + (i + 1) * rowHeight + 5, 2, Fonts.normal);
                        }
                        break;
                    case 2:
                        if (subMode == 0) {
                            Player id;

                            // A player row shows portrait, name, level, a state icon and the
                            // avatar icon if DataCache has it loaded. Icon frames are 11x11 and
                            // stacked vertically, so state 0 uses the frame at y 22 and other
                            // states the frame at y 0.
                            if ((id = (Player) items.get(i)) != null) {
                                id.drawPortrait(g, (int) (x + 30), (int) (y - 5 + (i + 1) * rowHeight + 30), 1);
                                Fonts.small.drawString(g, id.getName(), (int) (x + 50), (int) (y - 60 + (i + 1) * rowHeight + 30), 0, true);
                                Fonts.small.drawString(g, "Lv: " + id.level, (int) (x + 50), (int) (y - 44 + (i + 1) * rowHeight + 30), 0, true);

                                if (id.state == 0) {
                                    g.drawRegion(GameScreen2.iceIcon, 0, 11 * 2, 11, 11, 0, (int) (x + width - 30), (int) (y - 45 + (i + 1) * rowHeight + 30), 3);
                                } else {
                                    g.drawRegion(GameScreen2.iceIcon, 0, 0, 11, 11, 0, (int) (x + width - 30), (int) (y - 45 + (i + 1) * rowHeight + 30), 3);
                                }

                                ImageHolder cms;
                                if (((cms = DataCache.getIcon(id.avatarId)) != null) && (cms.image != null)) {
                                    g.drawImage(cms.image, (int) (x + 10), (int) (y - 45 + (i + 1) * rowHeight + 30) + 1, 3);
                                }
                            }
                            break;
                        }
                        if ((subMode == 1) && ((l = (IconLabel) items.get(i)) != null)) {
                            // The icon is placed 10 pixels left of the centered label, taking
                            // frame iconIndex from the same 11-pixel icon strip.
                            g.drawRegion(GameScreen2.iceIcon, 0, 11 * l.iconIndex, 11, 11, 0, GameCanvas.screenWidth / 2 - Fonts.normal.getWidth(l.text) / 2 - 10, y + (i + 1) * rowHeight - rowHeight / 2 + 4, 3);
                            GameScreen2.drawLabel(g, l.text, GameCanvas.screenWidth / 2, y + (i + 1) * rowHeight - rowHeight / 2, 2, Fonts.normal);
                        }
                        break;
                    case 3:
                        TextOption q;
                        if ((q = (TextOption) items.get(i)) != null) {
                            if (!q.highlighted) {
                                GameScreen2.drawLabel(g, q.text, GameCanvas.screenWidth / 2, y - 25 + (i + 1) * rowHeight + 5, 2, Fonts.normal);
                                break;
                            }
                            // Highlighted options use the highlight font instead of the normal
                            // label drawing.
                            Fonts.highlight.drawString(g, q.text, GameCanvas.screenWidth / 2, y - 25 + (i + 1) * rowHeight + 5, 2, true);
                        }
                        break;
                    case 4:
                        TextBlock block;
                        if ((block = (TextBlock) items.get(i)) != null) {
                            Fonts.normal.drawString(g, block.title, x + 10, h2 + 10, 0, true);
                            h2 += 15;

                            for (int j = 0; j < block.lines.length; j++) {
                                int addedw = 0;
                                if (!GameCanvas.pointerEnabled) {
                                    addedw = 20;
                                }

                                // Wraps with the same width formula as showText so the drawn line
                                // count matches rowCount.
                                String[] content = Fonts.small.splitLines(block.lines[j], width + addedw - 20);

                                for (int k = 0; k < content.length; k++) {

                                    Fonts.small.drawString(g, content[k], x + 12, h2 + 10, 0, true);
                                    h2 += 15;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (mode != 4) {
                    g.setColor(MathUtil2.borderColors[1]);
                    // Separators are drawn between rows, not after the last one.
                    if (i < items.size() - 1) {
                        g.fillRect(x + 8, y + 5 + (i + 1) * rowHeight, width - 8, 1);
                    }
                }
            }
        } else if (mode == 1) {
            renderSlots(g);
        } else if (mode == 5) {
            renderItems(g);
        }

        GameCanvas.centerViewport(g);

        // Title bar decoration: seven 12-pixel tiles spanning center - 42 to center + 42, with end
        // caps at center - 44 and center + 44.
        for (int i1 = 0; i1 < 7; i1++) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, x + width / 2 - 42 + i1 * 12, y - 14, 6);
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, x + width / 2 - 44, y - 14, 6);
        int t = 0;
        if (!Utils.soundEnabled) t = -1;
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, x + width / 2 + 44, y - 14 + 1 + t, 10);
        TextRenderer.mainFont.drawString(g, this.title, x + width / 2, y - 20 + 1, 2, false);

        // On-screen buttons are drawn only with a pointer; without one, mode 1 shows soft-key
        // labels instead.
        if (GameCanvas.pointerEnabled && (closeButton != null)) {
            closeButton.draw(g);
            if ((mode == 2) && (subMode == 1)) {
                actionButton.draw(g);
            }
        }

        // Four corner pieces frame the body and the title bar.
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, x + width + 1, y + 1, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, x, y + 1, 36);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, x, y - 28, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, x + width + 1, y - 28, 24);
        ImageHolder cms;
        // The mode 4 icon is drawn over a backing image just below the title bar, in the 20 pixels
        // the clip left free.
        if ((mode == 4) && (iconId != -1) && ((cms = DataCache.getIcon(iconId)) != null) && (cms.image != null)) {
            MapActor.imageSet.draw(x + width / 2 + 1, y - 20 + 1 + 30 + 2, 15, 16, g, 1);
            g.drawImage(cms.image, x + width / 2, y - 20 + 1 + 30 + 2, 3);
        }
    }

    /**
     * Mode 5 buttons draw themselves at the positions set by the mode-5 show method.
     */
    private void renderItems(ScaledGraphics g) {
        for (int i = 0; i < items.size(); i++) {
            MenuButton o;
            if ((o = (MenuButton) items.get(i)) != null) {
                o.render(g);

            }
        }
    }

    @Override
    public void onRender(ScaledGraphics g, int effX, int effY, int effLayer, Object target) {

    }

    /**
     * Unselected slot n (1-based) uses frame n * 3 of the 12-pixel frame strip; the selected slot
     * cycles through frames n * 3 to n * 3 + 2, changing every 3 frameCount ticks. For example,
     * the selected slot n = 2 draws from y 72, 84 and 96 in turn.
     */
    private void renderSlots(ScaledGraphics g) {
        for (int i = 0; i < slotPositions.length; i++) {
            int slotType = i + 1;
            if (selectedIndex != i) {
                // Unselected slot
                g.drawRegion(GameScreen2.imgFrame, 0, 12 * (slotType * 3), 12, 12, 0, slotPositions[i], y + height / 2, 3);
            } else {
                // Selected slot (animated)
                g.drawRegion(GameScreen2.imgFrame, 0, 12 * (slotType * 3 + GameCanvas.frameCount / 3 % 3), 12, 12, 0, slotPositions[i], y + height / 2, 3);
            }
        }

        // Cảm ứng: vẽ nút bên; bàn phím: vẽ nhãn hai phím mềm ở đáy màn hình
        if (GameCanvas.pointerEnabled) {
            sideButton.draw(g);
        } else {
            if (closeButton != null) {
                Fonts.shadow.drawString(g, closeButton.text, 6, GameCanvas.screenHeight - 15 + 1, 0, false);
                TextRenderer.mainFont.drawString(g, closeButton.text, 5, GameCanvas.screenHeight - 15, 0, false);
            }

            if (sideButton != null) {
                Fonts.shadow.drawString(g, sideButton.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
                TextRenderer.mainFont.drawString(g, sideButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
            }
        }
    }

    /**
     * Dispatches a button event. Mode 2 sub-mode 0 events other than close go straight to
     * sendComplexAction with the option index and the selected row, and mode 3 events go to
     * handleCommand; both then close the dialog. Everything else goes through the switch, where
     * break closes the dialog, and some return cases close it first while others leave it open.
     */
    @Override
    public void onEvent(int event, Object context) {
        if ((mode == 2) && (subMode == 0) && (event != 200)) {
            PacketSender.getInstance().sendComplexAction(subMode, title, (byte) event, (short) selectedIndex);
            active = false;
            return;
        }

        if
        (
                (mode == 3) && (event != 200)) {
            handleCommand(event);
            active = false;
            return;
        }
        switch (event) {
            case -1:
                // Row 0 is sent as -1 and any other row as its own index.
                if (selectedIndex == 0) {
                    PacketSender.getInstance().sendCommand((byte) -1);
                } else {
                    PacketSender.getInstance().sendCommand((byte) selectedIndex);
                }
                active = false;
                return;
            case 0:
                // Commits the slot picker's choice as a one-based slot number, e.g. index 2 sends
                // 3.
                if ((mode == 1) && (selectedIndex != -1)) {
                    PacketSender.getInstance().sendCommand((byte) (selectedIndex + 1));
                }
                active = false;
                return;
            case 1:
                PacketSender.getInstance().sendCommand((byte) -1);
                break;
            case 2:
                PacketSender.getInstance().sendComplexAction(subMode, title, (byte) event, (short) selectedIndex);
                break;
            case 3:
                // Sends the stored target with the row index cast to a byte, so index 300 would be
                // sent as 44; the dialog stays open.
                PacketSender.getInstance().sendBuyItem((short) targetId, (byte) targetType, (byte) selectedIndex);
                return;
            // Events 4 and 5 and unknown events return without closing the dialog.
            case 4:
                return;
            case 5:
                return;
            case 6:
                PacketSender.getInstance().sendIndex((byte) selectedIndex, 13);
                break;
            case 100: {
                Player player;
                // Guards against no selection or a stale index past the end of items before
                // reading the Player at that row.
                if ((selectedIndex != -1) && (selectedIndex < items.size())) {
                    player = (Player) items.get(selectedIndex);
                    GameCanvas.enterMap(player.getName(), "", true);
                }
                active = false;
                return;
            }
            case 101:
                if ((selectedIndex != -1) && (selectedIndex < items.size())) {
                    Utils.log("xem thong tin ne ");
                    Actor zonePlayer = (Player) items.get(selectedIndex);
                    PacketSender.getInstance().sendUse(zonePlayer.speed);
                }
                active = false;
                return;
            case 102:
                if ((selectedIndex != -1) && (selectedIndex < items.size())) {
                    Player player = (Player) items.get(selectedIndex);
                    PacketSender.getInstance().sendByteActionString((byte) 3, player.getName());
                }
                active = false;
                return;
            case 200:
                // Closing the slot picker with a slot selected still sends that slot, as event 0
                // does; the break then closes the dialog.
                if ((mode == 1) && (selectedIndex != -1)) {
                    PacketSender.getInstance().sendCommand((byte) (selectedIndex + 1));
                }
                break;
            default:
                return;
        }
        active = false;
    }

    /**
     * Handles the party menu events built by showPlayerMenu; onEvent closes the dialog after any
     * of them.
     */
    private void handleCommand(final int c) {
        switch (c) {
            case 0:
                return;
            case 1:
                TextOption ti;
                // Event 1 sends the selected row's index and text; with no entry at that row
                // nothing is sent.
                if ((ti = (TextOption) items.get(selectedIndex)) != null) {
                    PacketSender.getInstance().sendTwoShortAndString((byte) 3, (short) selectedIndex, (short) -1, ti.text);
                    Utils.log("kich 1 thang ra khoi party " + ti.text + " " + selectedIndex);
                    return;
                }
                break;
            case 2:
                // Events 2 and 3 send sub-actions 5 and 4 with -1 placeholders and an empty
                // string.
                PacketSender.getInstance().sendTwoShortAndString((byte) 5, (short) -1, (short) -1, "");
                return;
            case 3:
                PacketSender.getInstance().sendTwoShortAndString((byte) 4, (short) -1, (short) -1, "");
                return;
            case 4:
                // Event 4 calls enterMap with the party chat title.
                GameCanvas.enterMap(Strings.partyChatTitle, "", true);
                break;
            default:
                break;
        }
    }
}
