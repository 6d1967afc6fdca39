/*
 * Runs one centred popup whose layout and input handling are chosen by `mode`. Mode 0 is a list of
 * actionable entries, 1 a row of five slots, 2 a list of actors (sub mode 0) or icon rows (sub
 * mode 1), 3 a list of notices, 4 a wrapped text list and 5 a bar of buttons at the bottom of the
 * screen. One of the init methods sets the geometry, items and buttons and raises `active`. After
 * that, `update` turns keys and pointer input into selection changes or button activation each
 * frame, and `draw` paints the frame, the header and the body for the current mode. `onCommand`
 * handles the command codes given to the `MenuEntry` objects built here, turns most of them into
 * `PacketSender` packets and usually clears `active`. All three paths share `selected`: `update`
 * moves it, `draw` highlights it and `onCommand` sends it.
 */
package game9;

/**
 * Popup dialog that shows a titled list, a slot picker or a row of buttons depending on its mode.
 */
public final class MenuDialog implements ActionListener {

    /**
     * Carries command 200. It sits centred under the body, or at the body's left edge in mode 1
     * and in mode 2 sub mode 1; `initGrid` sets it to null for mode 5, which is why the mode 5
     * paths check it for null.
     */
    public MenuEntry closeButton;

    /**
     * Secondary button shown next to the close button in slot selection mode (mode 1).
     */
    public MenuEntry secondButton;

    /**
     * Body height in pixels; `draw` paints the 28 pixel title bar above `posY`, outside this
     * height.
     */
    public int height;

    /**
     * Catalog image id drawn as a badge under the title in mode 4; -1 means no badge and also
     * keeps the full text clip height in `draw`.
     */
    public short iconId;

    /**
     * Entries shown by the dialog; their type depends on the mode.
     */
    public ObjectList items = new ObjectList();

    /**
     * Action buttons offered for the chosen row in modes 2 and 3.
     */
    public ObjectList menuButtons = new ObjectList();

    /**
     * Top-left corner of the body; most init methods centre it on the screen, while mode 5 anchors
     * it 5 pixels above the bottom edge.
     */
    public int posX, posY;

    /**
     * 0 entry list, 1 slot picker, 2 actor or icon list, 3 notice list, 4 wrapped text, 5 button
     * bar; it decides which casts `update` and `draw` apply to `items`.
     */
    public byte mode;

    /**
     * Only set by `initOptions`; in mode 2 it picks actor rows (0) or icon rows (1), and it is
     * sent as the first value of the mode 2 packets.
     */
    public byte subMode;

    /**
     * In mode 4, `rowCount` is the total number of text lines: the scroller's item count and the
     * wrap bound for key navigation. `width` is the body width in pixels.
     */
    public int rowCount, width;

    /**
     * Vertical pixel stride per row, used for drawing, highlights, dividers and key scrolling: 40
     * by default, 50 for mode 2 in the layout inits, 35 for sub mode 1 of `initOptions`.
     */
    public int rowHeight = 40;

    /**
     * -1 means nothing is picked. In mode 1 it holds a slot index from 0 to 4, which is sent as
     * slot number `selected`+1.
     */
    public int selected = -1; // currently selected row or slot

    /**
     * Provides the list's scroll offset, its flinging state and `selectedItem`, the row under a
     * tap, which `update` reads.
     */
    public TouchScroller scroll = new TouchScroller();

    /**
     * Raised by every init method and cleared by most commands; while false, `update` and `draw`
     * return at once.
     */
    public boolean active;

    /**
     * Confirm button used in mode 2 with sub mode 1.
     */
    public MenuEntry actionButton;

    /**
     * Centre x of each slot in mode 1: `posX`+18, +51, +84, +117 and +150 for the five slots.
     */
    public int[] slotX;

    public String title;

    /**
     * First value sent with command 3.
     */
    public int targetId;

    /**
     * Second value sent with command 3.
     */
    public int subType;

    /**
     * Lays out a list and grows the caller's starting `rowCount` by wrapped lines. Mode 2 adds
     * every line of every alias. Mode 4 adds only the lines beyond the first, so a three-line
     * alias adds 3 in mode 2 but 2 in mode 4.
     */
    public final void initLayout(ObjectList objectList, int mode, String label, int rowCount) {
        // Returns the scroller to offset 0 so a reused dialog does not open at the previous list's
        // position.
        this.scroll.scrollToCenter(0);
        this.rowHeight = 40;
        this.rowCount = rowCount;
        this.mode = (byte) mode;
        this.items = objectList;
        this.width = 140;
        this.height = 130;
        // Mode 1 uses a wider body that is a quarter of the screen tall, room for the slot row.
        if (mode == 1) {
            this.width = 170;
            this.height = MainCanvas.screenHeight / 4;
        }

        // Mode 4 asks for 200 pixels but clamps to the screen width, so a 176 pixel screen gives a
        // 176 pixel body.
        if (mode == 4) {
            this.width = 200;
            if (this.width > MainCanvas.screenWidth) {
                this.width = MainCanvas.screenWidth;
            }
        }

        // Centres the body, e.g. a 240x320 screen with a 140x130 body gives `posX` 50 and `posY`
        // 95.
        this.posX = MainCanvas.screenWidth / 2 - this.width / 2;
        this.posY = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new MenuEntry(Labels.closeText, this, 200);
        // Default close button x centres it under the body; mode 1 overrides this with the left
        // edge.
        int closeX = this.posX + this.width / 2 - MenuEntry.width / 2;
        this.selected = -1;
        // Mode 1 puts the close button at the body's left edge and the second button 5 pixels
        // right of centre, both 2 pixels below the body.
        if (mode == 1) {
            closeX = this.posX;
            this.slotX = new int[5];

            // positions of the 5 slots
            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + i * 33;
            }

            // secondary button next to the close button
            this.secondButton = new MenuEntry(Labels.setLabel, this, 1);
            this.secondButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            // Preselects the player's current slot count, since index `slotCount`-1 is later sent
            // as slot number `slotCount`.
            this.selected = GameScreen.player.slotCount - 1;
        }

        this.closeButton.setPosition(closeX, this.posY + this.height + 2);
        this.title = label;
        // In mode 2 every item must be a `NameEntry`; null items are skipped rather than cast.
        if (mode == 2) {
            for (int i = 0; i < objectList.size(); ++i) {
                NameEntry entry;
                if ((entry = (NameEntry) objectList.get(i)) != null) {
                    for (int j = 0; j < entry.aliases.length; ++j) {
                        int extraWidth = 0;
                        if (!MainCanvas.touchEnabled) {
                            extraWidth = 20;
                        }

                        // Wrap width is `width`-20 on touch devices and `width` without touch,
                        // e.g. 120 or 140 for the default 140 pixel body.
                        String[] lines = Font.smallFont.wrapText(entry.aliases[j], this.width + extraWidth - 20);
                        this.rowCount += lines.length;
                    }
                }
            }

            // Mode 2 rows are set to 50 pixels after the line count, which does not depend on row
            // height.
            this.rowHeight = 50;
        }

        this.active = true;
        // Mode 4 wraps with the same width formula that `draw` uses, so `rowCount` matches the
        // number of lines actually painted after each name.
        if (mode == 4) {
            for (int i = 0; i < objectList.size(); ++i) {
                NameEntry entry;
                if ((entry = (NameEntry) objectList.get(i)) != null) {
                    for (int j = 0; j < entry.aliases.length; ++j) {
                        int extraWidth = 0;
                        if (!MainCanvas.touchEnabled) {
                            extraWidth = 20;
                        }

                        String[] lines;
                        // A null result or a single line adds nothing; only the extra lines of a
                        // multi-line alias raise `rowCount`.
                        if ((lines = Font.smallFont.wrapText(entry.aliases[j], this.width + extraWidth - 20)) != null && lines.length > 1) {
                            this.rowCount += lines.length - 1;
                        }
                    }
                }
            }
            return;
        }

    }

    /**
     * Uses the same geometry and button setup as `initLayout`, but leaves `rowCount` unchanged and
     * counts no wrapped lines, so it suits lists without aliases.
     */
    public final void initSimple(ObjectList objectList, int mode, String label) {
        this.scroll.scrollToCenter(0);
        this.rowHeight = 40;
        this.mode = (byte) mode;
        this.items = objectList;
        this.width = 140;
        this.height = 130;
        if (mode == 1) {
            this.width = 170;
            this.height = MainCanvas.screenHeight / 4;
        }

        if (mode == 4) {
            this.width = 200;
            if (this.width > MainCanvas.screenWidth) {
                this.width = MainCanvas.screenWidth;
            }
        }

        this.posX = MainCanvas.screenWidth / 2 - this.width / 2;
        this.posY = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new MenuEntry("Đóng", this, 200);
        int closeX = this.posX + this.width / 2 - MenuEntry.width / 2;
        this.selected = -1;
        if (mode == 1) {
            closeX = this.posX;
            this.slotX = new int[5];

            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + i * 33;
            }

            this.secondButton = new MenuEntry(Labels.setLabel, this, 1);
            this.secondButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            this.selected = GameScreen.player.slotCount - 1;
        }

        this.closeButton.setPosition(closeX, this.posY + this.height + 2);
        this.title = label;
        if (mode == 2) {
            this.rowHeight = 50;
        }

        this.active = true;
    }

    /**
     * Adds mode 5 to the shared layout and stores `targetId` and `subType`, which command 3 later
     * sends.
     */
    public final void initGrid(ObjectList objectList, int mode, String label, int targetId, int subType) {
        this.scroll.scrollToCenter(0);
        this.rowHeight = 40;
        this.mode = (byte) mode;
        this.items = objectList;
        this.width = 140;
        this.height = 130;
        // These two values stay in the fields until the next `initGrid` call; no other method here
        // writes them.
        this.subType = subType;
        this.targetId = targetId;
        if (mode == 1) {
            this.width = 170;
            this.height = MainCanvas.screenHeight / 4;
        }

        // Mode 5 sizes the bar to its buttons, 65 pixels each plus a 10 pixel margin, e.g. three
        // buttons give 205 pixels. It is placed 5 pixels above the screen bottom, at
        // `screenHeight`-84.
        if (mode == 5) {
            this.width = objectList.size() * 65 + 10;
            this.height = 79;
            this.posX = MainCanvas.screenWidth / 2 - this.width / 2;
            this.posY = MainCanvas.screenHeight - this.height - 5;

            for (int i = 0; i < objectList.size(); ++i) {
                MenuEntry entry;
                if ((entry = (MenuEntry) objectList.get(i)) != null) {
                    // Each button gets state 2 and is placed at `posX`+7+i*65 and `posY`+11, so
                    // the touch hit boxes in `update` line up with the bar.
                    entry.setState(2);
                    entry.setOffset(this.posX + 7 + i * 65, this.posY + 11);
                }
            }
        }

        // In this method `posX` and `posY` are only computed for mode 5; other modes keep the
        // values left by the previous init call.
        if (mode == 4) {
            this.width = 200;
            if (this.width > MainCanvas.screenWidth) {
                this.width = MainCanvas.screenWidth;
            }
        }

        this.closeButton = new MenuEntry("Đóng", this, 200);
        int closeX = this.posX + this.width / 2 - MenuEntry.width / 2;
        this.selected = -1;
        if (mode == 1) {
            closeX = this.posX;
            this.slotX = new int[5];

            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + i * 33;
            }

            this.secondButton = new MenuEntry(Labels.setLabel, this, 1);
            this.secondButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            this.selected = GameScreen.player.slotCount - 1;
        }

        this.closeButton.setPosition(closeX, this.posY + this.height + 2);
        this.title = label;
        if (mode == 2) {
            this.rowHeight = 50;
        }

        this.active = true;
        // Mode 5 has no close button, so the null checks in `update` and `draw` skip the close
        // logic for the bar.
        if (mode == 5) {
            this.closeButton = null;
        }

    }

    /**
     * Fills a notice list with 2 or 4 buttons in `menuButtons`. With `type` 3, `onCommand` sends
     * their codes to `runCommand`. Codes 2 and 4 are always added; codes 1 and 3 only when the
     * local player's name equals `ten`.
     */
    public final void initPlayerMenu(ObjectList entries, int type, String title, String ten) {
        this.scroll.scrollToCenter(0);
        this.rowHeight = 40;
        this.mode = (byte) type;
        this.items = entries;
        this.width = 140;
        this.height = 130;
        this.posX = MainCanvas.screenWidth / 2 - this.width / 2;
        this.posY = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new MenuEntry("Đóng", this, 200);
        this.closeButton.setPosition(this.posX + this.width / 2 - MenuEntry.width / 2, this.posY + this.height + 2);

        // Clearing first stops buttons from piling up when the same dialog object is reused.
        this.menuButtons.clear();
        this.menuButtons.add(new MenuEntry("Rời đội", this, 2));
        if (GameScreen.player.getName().equals(ten)) {
            this.menuButtons.add(new MenuEntry("Trục xuất", this, 1));
            this.menuButtons.add(new MenuEntry("Giải tán", this, 3));
        }
        this.menuButtons.add(new MenuEntry("Chát nhóm", this, 4));
        this.title = title;
        this.selected = -1;
        this.active = true;
    }

    /**
     * Forces mode 2 and stores `type` as the sub mode. It creates one button per option, whose
     * command code is its index, so in sub mode 0 `onCommand` sends the chosen option index with
     * the title and the selected row.
     */
    public final void initOptions(ObjectList entries, int type, String title, String[] options) {
        this.scroll.scrollToCenter(0);
        this.subMode = (byte) type;
        this.mode = 2;
        this.items = entries;
        this.menuButtons.clear();

        // A null `options` leaves `menuButtons` empty.
        if (options != null) {
            for (int i = 0; i < options.length; ++i) {
                this.menuButtons.add(new MenuEntry(options[i], this, i));
            }
        }

        this.rowHeight = 40;
        this.width = 140;
        this.height = 130;
        // Sub mode 1 widens the body to 170 pixels to fit the action button beside the close
        // button.
        if (this.mode == 2 && this.subMode == 1) {
            this.width = 170;
        }

        this.posX = MainCanvas.screenWidth / 2 - this.width / 2;
        this.posY = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new MenuEntry("Đóng", this, 200);
        this.closeButton.setPosition(this.posX + this.width / 2 - MenuEntry.width / 2, this.posY + this.height + 2);

        this.title = title;
        this.selected = -1;
        if (this.mode == 2 && this.subMode == 0) {
            this.rowHeight = 40;
        }

        // Sub mode 1 adds a right-aligned confirm button with command 2, labelled with the first
        // option when there is one, and moves the close button to the left edge.
        if (this.mode == 2 && this.subMode == 1) {
            this.actionButton = new MenuEntry(Labels.actionLabel, this, 2);
            if (options != null && options.length > 0) {
                this.actionButton.text = options[0];
            }

            this.actionButton.setPosition(this.posX + this.width - MenuEntry.width, this.posY + this.height + 2);
            // Preselects row `coinCount`-1 and scrolls to it with `rowHeight` still 40 at this
            // point, e.g. a `coinCount` of 3 gives row 2 and offset 80.
            this.selected = GameScreen.coinCount - 1;
            this.scroll.scrollToCenter(this.selected * this.rowHeight);
            this.closeButton.x = this.posX;
        }

        if (this.subMode == 1) {
            this.rowHeight = 35;
        }

        this.active = true;

    }

    /**
     * Handles one frame of input, in this order: back key, confirm key, close button, then mode 1
     * handling, which returns. After that come the scroll touch, the action button, the close
     * button, taps on rows, mode 4 keys, list keys and finally the mode 5 bar.
     */
    public final void update() {
        if (!this.active) {
            return;
        }

        // Key 12 closes the dialog and ends the frame even when there is no close button, so that
        // key press never reaches later checks.
        if (MainCanvas.consumeKey(12)) {
            if (this.closeButton != null) {
                this.closeButton.activate();
            }

            return;
        }
        MenuEntry entry;
        // Key 5 here covers modes 0, 1 and 4 and mode 2 sub mode 1. It runs the selected entry in
        // mode 0 and the action button in mode 2 sub mode 1, then the close button, all in one
        // frame.
        if (!(this.mode == 2 && this.subMode == 0) && this.mode != 3 && this.mode != 5 && MainCanvas.consumeKey(5)) {
            if (this.mode == 0 && (entry = (MenuEntry) this.items.get(this.selected)) != null) {
                entry.activate();
            }
            if (this.actionButton != null && this.mode == 2 && this.subMode == 1) {
                this.actionButton.activate();
            }
            if (this.closeButton != null) {
                this.closeButton.activate();
            }
            return;
        }

        // Button pattern used throughout: a held pointer inside the button marks it hovered. A
        // release with `pointerDrag` set and a settled touch activates it, then both pointer flags
        // are cleared so no later check acts on the same release.
        if (this.closeButton != null && MainCanvas.isPointerHeldIn(this.closeButton.x, this.closeButton.y, MenuEntry.width, MenuEntry.height, 0) && !MainCanvas.effects.blocked) {
            if (MainCanvas.pointerDown[0]) {
                this.closeButton.hovered = true;
            }
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                this.closeButton.activate();
                MainCanvas.pointerUp[0] = false;
                MainCanvas.pointerDrag[0] = false;
                return;
            }
        } else if (this.closeButton != null) {
            this.closeButton.hovered = false;
        }

        // Mode 1 handles its own slots, keys and buttons and then returns, so the list scrolling
        // and row logic below never run for the slot picker.
        if (this.mode == 1) {
            for (int i = 0; i < this.slotX.length; ++i) {
                // Each slot's hit box is 30x30 around the point where `drawSlots` centres its
                // icon.
                if (MainCanvas.isPointerInRect(this.slotX[i] - 15, this.posY + this.height / 2 - 15, 30, 30, 0) && this.selected != i) {
                    this.selected = i;
                }
            }
            // The second button has no null check; only the mode 1 init branches create it, and
            // they also create `slotX`.
            if (MainCanvas.isPointerHeldIn(this.secondButton.x, this.secondButton.y, MenuEntry.width, MenuEntry.height, 0)) {
                if (MainCanvas.pointerDown[0]) {
                    this.secondButton.hovered = true;
                }
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                    this.secondButton.activate();
                    MainCanvas.pointerUp[0] = false;
                    MainCanvas.pointerDrag[0] = false;
                }
            } else {
                this.secondButton.hovered = false;
            }

            // Left and right (keys 4 and 6) step over the five slots with wrap-around, e.g. left
            // from slot index 0 gives 4.
            if (MainCanvas.consumeKey(4)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = 4;
                }
            }
            if (MainCanvas.consumeKey(6)) {
                ++this.selected;
                if (this.selected > 4) {
                    this.selected = 0;
                }
            }
            // Key 13 triggers the second button, matching the label that `drawSlots` paints at the
            // bottom right without touch.
            if (MainCanvas.consumeKey(13)) {
                this.secondButton.activate();
            }

            if (MainCanvas.consumeKey(12)) {
                this.closeButton.activate();
            }
            if (MainCanvas.consumeKey(5)) {
                this.closeButton.activate();
            }

            if (this.closeButton != null && MainCanvas.isPointerHeldIn(this.closeButton.x, this.closeButton.y, MenuEntry.width, MenuEntry.height, 0) && !MainCanvas.effects.blocked) {
                if (MainCanvas.pointerDown[0]) {
                    this.closeButton.hovered = true;
                }
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                    this.closeButton.activate();
                    MainCanvas.pointerUp[0] = false;
                    MainCanvas.pointerDrag[0] = false;
                    return;
                }
            } else if (this.closeButton != null) {
                this.closeButton.hovered = false;
            }
            return;
        }

        // Modes 4 and 5 skip this touch step; mode 4 runs it later, after its keys, and mode 5 has
        // no scroller.
        if (this.mode != 4 && this.mode != 5) {
            this.scroll.resolveTouch();
        }

        // Only `initOptions` sub mode 1 creates `actionButton`, so this block is idle in other
        // dialogs unless an earlier init left one set.
        if (this.actionButton != null) {

            if (MainCanvas.isPointerHeldIn(this.actionButton.x, this.actionButton.y, MenuEntry.width, MenuEntry.height, 0)) {
                if (MainCanvas.pointerDown[0]) {
                    this.actionButton.hovered = true;
                }
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                    this.actionButton.activate();
                    MainCanvas.pointerUp[0] = false;
                    MainCanvas.pointerDrag[0] = false;
                }
            } else {
                this.actionButton.hovered = false;
            }
        }
        if (this.closeButton != null && MainCanvas.isPointerHeldIn(this.closeButton.x, this.closeButton.y, MenuEntry.width, MenuEntry.height, 0) && !MainCanvas.effects.blocked) {
            if (MainCanvas.pointerDown[0]) {
                this.closeButton.hovered = true;
            }
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                this.closeButton.activate();
                MainCanvas.pointerUp[0] = false;
                MainCanvas.pointerDrag[0] = false;
            }
        } else if (this.closeButton != null) {
            this.closeButton.hovered = false;
        }


        // a tap selects a row first; a second tap on the same row triggers it
        if (MainCanvas.pointerDrag[0] && this.scroll.selectedItem != -1 && !this.scroll.wasFlinging) {
            // Taps outside the body, and any tap in modes 1 and 5, are ignored. `selectedItem` is
            // the scroller's row under the release, and taps made while the scroller reports
            // flinging do not count.
            if (this.mode != 1 && this.mode != 5 && MainCanvas.isPointerInRect(this.posX, this.posY, this.width, this.height, 0)) {

                // Moving the selection ends the frame, so the first tap never also triggers the
                // row.
                if (this.selected != this.scroll.selectedItem) {
                    this.selected = this.scroll.selectedItem;
                    return;
                }
                // Mode 0 runs the entry itself. Mode 2 sub mode 0 and mode 3 run a single button
                // directly or show all of `menuButtons` through `effects.showList`. Mode 2 sub
                // mode 1 uses the confirm button.
                if (this.mode == 0) {
                    if ((entry = (MenuEntry) this.items.get(this.selected)) != null) {
                        entry.activate();
                    }
                } else if (this.mode == 2) {
                    if (this.subMode == 0) {
                        if (this.menuButtons.size() == 1) {
                            if ((entry = (MenuEntry) this.menuButtons.get(0)) != null) {
                                entry.activate();
                            }
                        } else {
                            MainCanvas.effects.showList(this.menuButtons);
                        }
                    } else if (this.subMode == 1) {
                        this.actionButton.activate();
                    }
                } else if (this.mode == 3) {
                    if (this.menuButtons.size() == 1) {
                        if ((entry = (MenuEntry) this.menuButtons.get(0)) != null) {
                            entry.activate();
                        }
                    } else {
                        MainCanvas.effects.showList(this.menuButtons);
                    }
                }
            }
        }

        // Mode 4 moves over text lines, not items. Up and down (keys 2 and 8) wrap over `rowCount`
        // and scroll 15 pixels per line, e.g. with 6 lines, up from 0 gives 5 and offset 75.
        if (this.mode == 4) {

            if (MainCanvas.consumeKey(2)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.rowCount - 1;
                }

                this.scroll.scrollToCenter(this.selected * 15);

            }

            if (MainCanvas.consumeKey(8)) {
                ++this.selected;
                if (this.selected > this.rowCount - 1) {
                    this.selected = 0;
                }

                this.scroll.scrollToCenter(this.selected * 15);
            }

            // In mode 4, key 5 and key 13 both close the dialog; no line triggers any action.
            if (MainCanvas.consumeKey(5)) {
                this.closeButton.activate();
            }


            // Touch is resolved before the scroll is advanced, so a drag in this frame moves the
            // list at once.
            this.scroll.resolveTouch();
            this.scroll.updateScroll();
            if (MainCanvas.consumeKey(13)) {
                this.closeButton.activate();
            }
        }

        // Modes 0, 2 and 3 wrap up and down over `items.size()` and scroll to
        // `selected`*`rowHeight`. From the starting -1, down selects row 0 and up selects the last
        // row.
        if (this.mode != 1 && this.mode != 4 && this.mode != 5) {

            if (MainCanvas.consumeKey(2)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.items.size() - 1;
                }

                this.scroll.scrollToCenter(this.selected * this.rowHeight);
            }

            if (MainCanvas.consumeKey(8)) {
                ++this.selected;
                if (this.selected > this.items.size() - 1) {
                    this.selected = 0;
                }
                this.scroll.scrollToCenter(this.selected * this.rowHeight);
            }

            // Key 5 uses the same per-mode dispatch as a second tap. In mode 2 sub mode 1 it does
            // not get this far, because the earlier key 5 check consumes it.
            if (MainCanvas.consumeKey(5)) {
                if (this.mode == 0) {
                    if ((entry = (MenuEntry) this.items.get(this.selected)) != null) {
                        entry.activate();
                    }
                } else if (this.mode == 2) {
                    if (this.menuButtons.size() == 1) {
                        if ((entry = (MenuEntry) this.menuButtons.get(0)) != null) {
                            entry.activate();
                        }
                    } else {
                        MainCanvas.effects.showList(this.menuButtons);
                    }
                } else if (this.mode == 3) {
                    if (this.menuButtons.size() == 1) {
                        if ((entry = (MenuEntry) this.menuButtons.get(0)) != null) {
                            entry.activate();
                        }
                    } else {
                        MainCanvas.effects.showList(this.menuButtons);
                    }
                }
            }

            this.scroll.updateScroll();

            // Key 13 closes the list; these modes have no null check here because their init paths
            // always create a close button.
            if (MainCanvas.consumeKey(13)) {
                this.closeButton.activate();
            }

        }

        // Mode 5 is suspended while chat is pending, the game menu is busy, the `Copier` screen is
        // current or another dialog is open; `draw` applies the same test and hides the bar.
        if (this.mode == 5) {
            if (MainCanvas.gameMenu.hasPendingChat || MainCanvas.gameMenu.busy || MainCanvas.currentScreen == Copier.getScreen() || MainCanvas.dialog != null) {
                return;
            }

            // On touch each button has a 60x59 hit box; a completed tap records its index, runs it
            // and deactivates the whole bar.
            if (MainCanvas.touchEnabled) {
                for (int i = 0; i < this.items.size(); ++i) {
                    MenuEntry button;
                    if ((button = (MenuEntry) this.items.get(i)) != null) {
                        if (MainCanvas.isPointerHeldIn(button.x, button.y, 60, 59, 0)) {
                            if (MainCanvas.pointerDown[0]) {
                                button.hovered = true;
                            }

                            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                                this.selected = i;
                                button.activate();
                                MainCanvas.pointerUp[0] = false;
                                MainCanvas.pointerDrag[0] = false;
                                this.active = false;
                            }
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            } else {
                // Without touch, keys 4 and 6 wrap over the buttons and move the hover mark so
                // that only the selected button shows it; from -1, left selects the last button.
                if (MainCanvas.consumeKey(4)) {
                    --this.selected;
                    if (this.selected < 0) {
                        this.selected = this.items.size() - 1;
                    }
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((entry = (MenuEntry) this.items.get(i)) != null) {
                            entry.hovered = false;
                        }
                    }
                    if ((entry = (MenuEntry) this.items.get(this.selected)) != null) {
                        entry.hovered = true;
                    }
                }

                if (MainCanvas.consumeKey(6)) {
                    ++this.selected;
                    if (this.selected > this.items.size() - 1) {
                        this.selected = 0;
                    }

                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((entry = (MenuEntry) this.items.get(i)) != null) {
                            entry.hovered = false;
                        }
                    }
                    if ((entry = (MenuEntry) this.items.get(this.selected)) != null) {
                        entry.hovered = true;
                    }
                }
                // Key 5 runs the selected button and hides the bar, as a tap does.
                if (MainCanvas.consumeKey(5) && (entry = (MenuEntry) this.items.get(this.selected)) != null) {
                    entry.activate();
                    this.active = false;
                }

            }
        }

    }

    /**
     * Paints the body frame and the 28 pixel title bar, the content for the current mode, the
     * header ornaments and the title. It draws the close and action buttons only on touch devices,
     * then the corner pieces and, in mode 4, the icon badge.
     */
    public final void draw(ScaledGraphics graphics) {
        if (!this.active) {
            return;
        }

        if (this.mode == 5 && (MainCanvas.gameMenu.hasPendingChat || MainCanvas.gameMenu.busy || MainCanvas.currentScreen == Copier.getScreen() || MainCanvas.dialog != null)) {
            return;
        }

        RandomUtil.drawFrameBox(graphics, this.posX, this.posY, this.width, this.height, 60, 60, GameScreen.frameImages[0], false);
        graphics.setColor(-9751532);
        graphics.fillRect(this.posX, this.posY - 28, this.width, 28);

        // Three outlines, each inset one more pixel, give the title bar a layered border using
        // `borderColors[0..2]`.
        for (int i = 0; i < 3; ++i) {
            graphics.setColor(RandomUtil.borderColors[i]);
            graphics.drawFrame(this.posX + i, this.posY - 28 + i, this.width - i * 2, 28 - i * 2);
        }

        MainCanvas.applyViewport(graphics);

        if (this.mode != 1 && this.mode != 5) {

            // Text area clip height; in mode 4 with an icon it shrinks by 20 and starts 20 lower,
            // e.g. a body of 130 gives 103 instead of 123.
            int clipHeight = this.height - 10;
            int clipOffset = 0;
            if (this.mode == 4) {

                clipHeight = this.height - 10 + 3 - (this.iconId != -1 ? 20 : 0);
                if (this.iconId != -1) {
                    clipOffset = 20;
                }
                // Mode 4 scrolls over `rowCount` lines of 16 pixels; the other list modes scroll
                // over items of `rowHeight` pixels.
                this.scroll.setup(this.rowCount, 16, this.posX + 6, this.posY, this.width - 12, this.height - 12, true, 1);
            } else {
                this.scroll.setup(this.items.size(), this.rowHeight, this.posX + 6, this.posY, this.width - 12, this.height - 12, true, 1);
            }

            this.scroll.drawClipped(graphics, this.posX + 6, this.posY + 5 + clipOffset, this.width - 12, clipHeight);
            // Running y for mode 4 text; it grows by 15 for each name and each wrapped line, so
            // entries stack with no fixed row height.
            int lineY = this.posY + 10;

            for (int row = 0; row < this.items.size(); ++row) {
                // The highlight for mode 2 sub mode 1 starts 2 pixels higher than for sub mode 0
                // and mode 0. Mode 3 instead gets a filled bar `rowHeight`-6 tall.
                if (row == this.selected && this.mode != 4) {
                    graphics.setColor(-15904409);
                    if (this.mode == 2 && (this.subMode == 1 || this.subMode == 0)) {
                        if (this.subMode == 1) {
                            RandomUtil.drawHighlight(graphics, this.posX + 8, this.posY + 6 + row * this.rowHeight, this.width - 10);
                        }

                        if (this.subMode == 0) {
                            RandomUtil.drawHighlight(graphics, this.posX + 8, this.posY + 8 + row * this.rowHeight, this.width - 10);
                        }
                    } else if (this.mode == 0) {
                        RandomUtil.drawHighlight(graphics, this.posX + 8, this.posY + 8 + row * this.rowHeight, this.width - 10);
                    } else {
                        graphics.fillRect(this.posX + 8, this.posY + 8 + row * this.rowHeight, this.width - 10, this.rowHeight - 1 - 5);
                    }
                }
                switch (this.mode) {
                    case 0: {
                        MenuEntry entry;
                        if ((entry = (MenuEntry) this.items.get(row)) != null) {
                            // Label centre y is `posY`-25+(row+1)*`rowHeight`+5, e.g. row 0 at 40
                            // pixels gives `posY`+20, the middle of the first row.
                            GameScreen.drawNameTag(graphics, entry.text, MainCanvas.screenWidth / 2, this.posY - 25 + (row + 1) * this.rowHeight + 5, 2, Font.regularFont);
                        }
                        break;
                    }
                    case 2: {
                        if (this.subMode == 0) {
                            Actor actor;
                            if ((actor = (Actor) this.items.get(row)) != null) {
                                actor.drawHead(graphics, this.posX + 30, this.posY - 5 + (row + 1) * this.rowHeight + 30, 1);
                                // With `rowHeight` 40, row 0 puts the name at `posY`+10 and the
                                // level at `posY`+26, both starting 50 pixels right of the body's
                                // left edge.
                                Font.smallFont.drawText(graphics, actor.getName(), this.posX + 50, this.posY - 60 + (row + 1) * this.rowHeight + 30, 0, true);
                                Font.smallFont.drawText(graphics, new StringBuffer("Lv: ").append(actor.level).toString(), this.posX + 50, this.posY - 44 + (row + 1) * this.rowHeight + 30, 0, true);
                                // Status picks the icon's source row: 22 pixels down (row 2) when
                                // status is 0, row 0 otherwise.
                                graphics.drawRegion(GameScreen.smallIcons, 0, 11 * (actor.status == 0 ? 2 : 0), 11, 11, 0, this.posX + this.width - 30, this.posY - 45 + (row + 1) * this.rowHeight + 30, 3);

                                ImageHolder avatar;
                                if ((avatar = Catalog.getImage(actor.avatarId)) != null && avatar.image != null) {
                                    graphics.drawImage(avatar.image, this.posX + 10, this.posY - 45 + (row + 1) * this.rowHeight + 30 + 1, 3);
                                }
                            }
                            break;
                        }
                        ListRow listRow;
                        if (this.subMode == 1 && (listRow = (ListRow) this.items.get(row)) != null) {
                            // The icon sits 10 pixels left of the centred label, and its row comes
                            // from `listRow.iconRow`.
                            graphics.drawRegion(GameScreen.smallIcons, 0, 11 * listRow.iconRow, 11, 11, 0, MainCanvas.screenWidth / 2 - Font.regularFont.stringWidth(listRow.label) / 2 - 10, this.posY + (row + 1) * this.rowHeight - this.rowHeight / 2 + 4, 3);
                            GameScreen.drawNameTag(graphics, listRow.label, MainCanvas.screenWidth / 2, this.posY + (row + 1) * this.rowHeight - this.rowHeight / 2, 2, Font.regularFont);
                        }
                        break;
                    }
                    case 3: {
                        Notice notice;
                        if ((notice = (Notice) this.items.get(row)) != null) {
                            // Selected notices are drawn in bold; the others use the regular name
                            // tag style.
                            if (!notice.selected) {
                                GameScreen.drawNameTag(graphics, notice.text, MainCanvas.screenWidth / 2, this.posY - 25 + (row + 1) * this.rowHeight + 5, 2, Font.regularFont);
                                break;
                            }
                            Font.boldFont.drawText(graphics, notice.text, MainCanvas.screenWidth / 2, this.posY - 25 + (row + 1) * this.rowHeight + 5, 2, true);
                        }
                        break;
                    }
                    case 4: {
                        NameEntry nameEntry;
                        if ((nameEntry = (NameEntry) this.items.get(row)) != null) {
                            Font.regularFont.drawText(graphics, nameEntry.name, this.posX + 10, lineY + 10, 0, true);
                            lineY += 15;
                            for (int j = 0; j < nameEntry.aliases.length; ++j) {
                                int extraWidth = 0;
                                if (!MainCanvas.touchEnabled) {
                                    extraWidth = 20;
                                }
                                String[] lines = Font.smallFont.wrapText(nameEntry.aliases[j], this.width + extraWidth - 20);
                                for (int k = 0; k < lines.length; ++k) {
                                    Font.smallFont.drawText(graphics, lines[k], this.posX + 12, lineY + 10, 0, true);
                                    lineY += 15;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // A 1 pixel divider goes under each row except the last; mode 4 gets none because
                // its rows are not `rowHeight` apart.
                if (this.mode != 4) {
                    graphics.setColor(RandomUtil.borderColors[1]);
                    if (row < this.items.size() - 1) {
                        graphics.fillRect(this.posX + 8, this.posY + 5 + (row + 1) * this.rowHeight, this.width - 8, 1);
                    }
                }
            }

        } else {
            if (this.mode == 1) {
                this.drawSlots(graphics);
            } else if (this.mode == 5) {
                this.drawButtons(graphics);
            }

        }
        MainCanvas.applyViewport(graphics);

        // Seven 12 pixel tiles cover the header from centre-42 to centre+42, with end caps drawn
        // at centre-44 and centre+44.
        for (int i = 0; i < 7; ++i) {
            graphics.drawRegion(GameScreen.headerImages[5], 0, 25, 12, 25, 0, this.posX + this.width / 2 - 42 + i * 12, this.posY - 14, 6);
        }

        graphics.drawRegion(GameScreen.headerImages[5], 0, 0, 12, 25, 0, this.posX + this.width / 2 - 44, this.posY - 14, 6);
        int offsetY = 0;
        if (!GameUtil.ready) {
            offsetY = -1;
        }
        // The right cap is drawn one pixel lower, or level when `GameUtil.ready` is false.
        graphics.drawRegion(GameScreen.headerImages[5], 0, 0, 12, 25, 2, this.posX + this.width / 2 + 44, this.posY - 14 + 1 + offsetY, 10);

        Font2.renderer.drawText(graphics, this.title, this.posX + this.width / 2, this.posY - 20 + 1, 2, false);
        // Without touch these buttons are not drawn; mode 1 instead paints softkey labels in
        // `drawSlots`.
        if (MainCanvas.touchEnabled && this.closeButton != null) {
            this.closeButton.draw(graphics);
            if (this.mode == 2 && this.subMode == 1) {
                this.actionButton.draw(graphics);
            }
        }

        // Four 8x8 corner pieces, each with its own transform, mark the outer corners of the title
        // bar and body.
        graphics.drawRegion(GameScreen.headerImages[1], 0, 0, 8, 8, 7, this.posX + this.width + 1, this.posY + 1, 40);
        graphics.drawRegion(GameScreen.headerImages[1], 0, 0, 8, 8, 1, this.posX, this.posY + 1, 36);
        graphics.drawRegion(GameScreen.headerImages[1], 0, 0, 8, 8, 0, this.posX, this.posY - 28, 20);
        graphics.drawRegion(GameScreen.headerImages[1], 0, 0, 8, 8, 2, this.posX + this.width + 1, this.posY - 28, 24);

        ImageHolder icon;
        // The badge is drawn only when the catalog image for `iconId` has loaded.
        if (this.mode == 4 && this.iconId != -1 && (icon = Catalog.getImage(this.iconId)) != null && icon.image != null) {
            Character.painter.drawBadge(this.posX + this.width / 2 + 1, this.posY - 20 + 1 + 30 + 2, 15, 16, graphics, 1);
            graphics.drawImage(icon.image, this.posX + this.width / 2, this.posY - 20 + 1 + 30 + 2, 3);
        }

    }

    /**
     * Draws each non-null bar button with `drawWithTimer`; layout was fixed by `initGrid`.
     */
    private void drawButtons(ScaledGraphics graphics) {
        for (int i = 0; i < this.items.size(); ++i) {
            MenuEntry entry;
            if ((entry = (MenuEntry) this.items.get(i)) != null) {
                entry.drawWithTimer(graphics);
            }
        }
    }

    /**
     * Ignores every event passed here; this dialog takes its input through `update`.
     */
    public final void onEvent(ScaledGraphics graphics, int key, int pointId, int pointType, Object source) {
    }

    private void drawSlots(ScaledGraphics graphics) {
        for (int i = 0; i < this.slotX.length; ++i) {
            // Slot numbers start at 1, and each has three frames starting at source row 3*slot,
            // e.g. index 1 uses rows 6 to 8.
            int slot = i + 1;
            // The selected slot adds `frameCounter`/3%3, stepping through its three frames every 3
            // ticks; e.g. counter 7 gives an offset of 2.
            if (this.selected != i) {
                graphics.drawRegion(GameScreen.slotIcons, 0, 12 * (slot * 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
            } else {
                // the selected slot cycles through its animation frames
                graphics.drawRegion(GameScreen.slotIcons, 0, 12 * (slot * 3 + MainCanvas.frameCounter / 3 % 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
            }
        }

        // On touch only the second button is drawn here; the close button is drawn by `draw`.
        if (MainCanvas.touchEnabled) {

            this.secondButton.draw(graphics);

            return;
        }

        // Softkey labels go at the bottom corners, each drawn twice: a `tinyFont` copy one pixel
        // down and right, then `Font2` on top.
        if (closeButton != null) {
            Font.tinyFont.drawText(graphics, this.closeButton.text, 6, MainCanvas.screenHeight - 15 + 1, 0, false);
            Font2.renderer.drawText(graphics, this.closeButton.text, 5, MainCanvas.screenHeight - 15, 0, false);
        }
        if (this.secondButton != null) {
            Font.tinyFont.drawText(graphics, this.secondButton.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
            Font2.renderer.drawText(graphics, this.secondButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
        }


    }

    /**
     * Maps a button's command code to an action. Mode 2 sub mode 0 and mode 3 take every non-close
     * code first; the rest go through the switch. Cases that break reach the final deactivation,
     * while cases 3, 4, 5 and unknown codes return and leave the dialog open.
     */
    public final void onCommand(int command, Object source) {
        if (this.mode == 2 && this.subMode == 0 && command != 200) {
            // Sends sub mode 0, the title, the option index and the selected row as a short.
            PacketSender.getInstance().sendIdStringByteShort(this.subMode, this.title, (byte) command, (short) this.selected);
            this.active = false;
            return;
        }

        if (this.mode == 3 && command != 200) {
            this.runCommand(command);
            this.active = false;
            return;
        }
        switch (command) {
            case -1:
                // Row 0 is sent as -1 and any other row as its index.
                if (this.selected == 0) {
                    PacketSender.getInstance().sendByte((byte) -1);
                } else {
                    PacketSender.getInstance().sendByte((byte) this.selected);
                }

                this.active = false;
                return;
            case 0:
                // Slot index 2 is sent as slot 3; the close button (200) sends the same value, so
                // closing mode 1 also submits the slot.
                if (this.mode == 1 && this.selected != -1) {
                    PacketSender.getInstance().sendByte((byte) (this.selected + 1));
                }

                this.active = false;
                return;
            case 1:
                // The mode 1 second button reaches this case and sends -1 regardless of the
                // selected slot.
                PacketSender.getInstance().sendByte((byte) -1);
                break;
            case 2:
                // The confirm button of `initOptions` sub mode 1 sends sub mode 1, the title, code
                // 2 and the selected row.
                PacketSender.getInstance().sendIdStringByteShort(this.subMode, this.title, (byte) command, (short) this.selected);
                break;
            case 3:
                // `subType` goes as a short, `targetId` and `selected` as bytes, so values above
                // 127 wrap when cast.
                PacketSender.getInstance().sendShortBytes((short) this.subType, (byte) this.targetId, (byte) this.selected);
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                // Sends the selected row as a byte together with the constant 13.
                PacketSender.getInstance().sendByteInt((byte) this.selected, 13);
                break;
            case 100:
                // Cases 100 to 102 act on the actor in the selected row, and only when the row
                // index is within `items`.
                if (this.selected != -1 && this.selected < this.items.size()) {
                    Actor actor;
                    MainCanvas.showScreen((actor = (Actor) this.items.get(this.selected)).getName(), "", true);
                }
                this.active = false;
                return;
            case 101:
                if (this.selected != -1 && this.selected < this.items.size()) {
                    GameUtil.log("xem thong tin ne ");

                    Entity entity = (Actor) this.items.get(this.selected);
                    PacketSender.getInstance().requestInfo(entity.frame);
                }

                this.active = false;
                return;
            case 102:
                if (this.selected != -1 && this.selected < this.items.size()) {
                    Actor actor = (Actor) this.items.get(this.selected);
                    PacketSender.getInstance().sendByteString((byte) 3, actor.getName());
                }

                this.active = false;
                return;
            case 200:
                if (this.mode == 1 && this.selected != -1) {
                    PacketSender.getInstance().sendByte((byte) (this.selected + 1));
                }
                break;
            default:
                return;
        }

        this.active = false;
    }

    /**
     * Carries out the `initPlayerMenu` codes for mode 3. Code 1 sends action 3 with the selected
     * row and its notice text, code 2 sends action 5, code 3 sends action 4 and code 4 opens a
     * screen titled `Labels.leavePartyTitle`; code 0 does nothing.
     */
    private void runCommand(int command) {
        switch (command) {
            case 0:
                return;
            // Nothing is sent when the selected row holds no notice.
            case 1: {
                Notice notice;
                if ((notice = (Notice) this.items.get(this.selected)) != null) {
                    PacketSender.getInstance().sendActionWithArgs((byte) 3, (short) this.selected, (short) -1, notice.text);
                    GameUtil.log(new StringBuffer("kich 1 thang ra khoi party ").append(notice.text).append(" ").append(this.selected).toString());
                    return;
                }
                break;
            }
            // Codes 2 and 3 carry no row or text, so -1 and an empty string fill the argument
            // slots.
            case 2:
                PacketSender.getInstance().sendActionWithArgs((byte) 5, (short) -1, (short) -1, "");
                return;
            case 3:
                PacketSender.getInstance().sendActionWithArgs((byte) 4, (short) -1, (short) -1, "");
                return;
            // Code 4 only opens a screen; no packet is sent.
            case 4:
                MainCanvas.showScreen(Labels.leavePartyTitle, "", true);
                break;
            default:
                break;
        }

    }

}
