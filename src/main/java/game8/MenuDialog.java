/*
 * Runs one popup panel that can work in six layouts, chosen by mode: a label list (0), a row of
 * five team slots (1), a character or member list (2), a party roster (3), wrapped text entries
 * (4) and a row of buttons docked at the bottom of the screen (5). One of the setup methods sizes
 * and places the panel, builds its buttons, stores the items and the mode, and then sets active.
 * While active, update() reads keys and pointer state each frame and moves selectedIndex,
 * listScroll and button highlights. draw() paints the panel from that same shared state. Button
 * actions end up in onCommand, which turns the chosen action and selectedIndex into a server
 * message and usually closes the panel.
 */
package game8;

/**
 * Each UiLabel built here is given this dialog and an action number. onCommand switches on those
 * same numbers, with 200 always used for the close button.
 */
public final class MenuDialog implements EventHandler {

    /**
     * Gates update() and draw(), which both return at once while it is false. Every setup method
     * sets it true last. Most onCommand branches clear it, and so does a pick in the mode 5 bar.
     */
    public boolean active;
    public int posX;
    public int posY;
    public int width;
    /**
     * Layout selector: 0 labels, 1 team slots, 2 characters or members, 3 party entries, 4 wrapped
     * text, 5 bottom button bar. Row drawing, input handling and onCommand all branch on it.
     */
    public byte mode;
    /**
     * Only read together with mode 2. Here 0 means character rows, each opening its options list,
     * and 1 means member rows confirmed with extraButton. Only setupOptions assigns it.
     */
    public byte subMode;
    public int height;
    public String title;
    public ObjectList items = new ObjectList();
    /**
     * Pixel height of one list row. It is used for the row layout in draw() and for the keypad
     * scroll target (index times rowHeight) in update(). Mode 4 uses fixed 15 and 16 px steps
     * instead.
     */
    public int rowHeight = 40;
    /**
     * Index of the highlighted row, slot or bar button; -1 means nothing is chosen. onCommand
     * sends it to the server, so it must point into items (or 0 to 4 in mode 1) whenever an action
     * can fire.
     */
    public int selectedIndex = -1;
    /**
     * Close button, action 200, placed just below the panel. setupBoard leaves it null in mode 5,
     * so most uses check for null first.
     */
    public UiLabel okButton;
    /**
     * Created only by the mode 1 setups, with action 1, and placed right of centre under the
     * panel. The mode 1 input and slot drawing use it without a null check.
     */
    public UiLabel actionButton;
    /**
     * Created only by setupOptions when subMode is 1, with action 2, and placed at the right edge
     * under the panel.
     */
    public UiLabel extraButton;
    /**
     * Centre x of each of the five team slots in mode 1, 33 px apart starting 18 px in from posX.
     */
    public int[] slotX;
    /**
     * Scroll state for the list modes. setViewport in draw() sizes it, getDragResult and step in
     * update() move it, and its own selectedIndex reports the row under a tap.
     */
    public Scroller listScroll = new Scroller();
    /**
     * code and param are stored only by setupBoard and sent back unchanged by the action 3 menu
     * choice.
     */
    public int code;
    public int param;
    /**
     * Per-row actions for modes 2 and 3. A single option fires directly; more than one is handed
     * to GameCanvas.itemPicker.
     */
    public ObjectList options = new ObjectList();
    /**
     * Icon id drawn above the text in mode 4 when it is not -1. No method in this class assigns
     * it.
     */
    public short itemIcon;
    /**
     * Scroll length in text rows for mode 4 (16 px each). The list setup also adds wrapped line
     * counts for mode 2.
     */
    public int rowCount;

    /**
     * Sets up a list whose scroll length comes from count plus the extra rows produced by
     * wrapping. For modes 2 and 4, items must hold Dialog objects.
     */
    public void setupList(ObjectList items, int mode, String title, int count) {
        this.listScroll.scrollTo(0);
        this.rowHeight = 40;
        this.rowCount = count;
        this.mode = (byte) mode;
        this.items = items;
        this.width = 140;
        this.height = 130;
        // Mode 1 example on a 320x240 screen: width 170 and height 240/4 = 60. Centring then gives
        // posX 75 and posY 90.
        if (mode == 1) {
            this.width = 170;
            this.height = GameCanvas.screenHeight / 4;
        }
        // Mode 4 is 200 px wide but never wider than the screen.
        if (mode == 4) {
            this.width = 200;
            if (this.width > GameCanvas.screenWidth) this.width = GameCanvas.screenWidth;
        }
        // Centres the panel. With the default 140x130 on 320x240 this gives posX 90 and posY 55.
        this.posX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.posY = GameCanvas.screenHeight / 2 - this.height / 2;
        this.okButton = new UiLabel(Strings.closeLabel, this, 200);
        // The close button is centred under the panel by default. Mode 1 moves it to the left edge
        // so the action button fits beside it.
        int buttonX = this.posX + this.width / 2 - UiLabel.buttonWidth / 2;
        this.selectedIndex = -1;
        // For posX 75 the slot centres are 93, 126, 159, 192 and 225. The action button goes at x
        // 165, y 152 with the size above.
        if (mode == 1) {
            buttonX = this.posX;
            this.slotX = new int[5];
            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + 33 * i;
            }
            this.actionButton = new UiLabel(Strings.removeHeadbandLabel, this, 1);
            this.actionButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            // The hero's headband team is 1-based here (getTeam, 1 to 5). Team 1 becomes index 0,
            // and peace (-1) or all (0) leaves nothing selected. onAction adds the 1 back.
            this.selectedIndex = GameScreen.world.getTeam() - 1;
        }
        // Both buttons sit 2 px below the bottom edge of the panel.
        this.okButton.setPosition(buttonX, this.posY + this.height + 2);
        this.title = title;
        // count the wrapped text lines to size the scroll range
        if (mode == 2) {
            for (int j = 0; j < this.items.size(); ++j) {
                Dialog dialog;
                if ((dialog = (Dialog) this.items.get(j)) != null) {
                    for (int i = 0; i < dialog.lines.length; ++i) {
                        int extraWidth = 0;
                        // Pointer devices wrap at width - 20 and keypad devices at the full width,
                        // so a 200 px panel wraps at 180 or 200.
                        if (!GameCanvas.hasPointer) extraWidth = 20;
                        String[] wrapped = Fonts.normal.wrap(dialog.lines[i], this.width + extraWidth - 20);
                        this.rowCount += wrapped.length;
                    }
                }
            }
            // Mode 2 rows are 50 px tall. This is set after counting, so the count does not depend
            // on it.
            this.rowHeight = 50;
        }
        this.active = true;
        // Unlike mode 2, mode 4 adds only the extra pieces beyond the first for each source line.
        // A line that wraps into 3 pieces adds 2, so count is expected to already include one row
        // per line.
        if (mode == 4) {
            for (int j = 0; j < this.items.size(); ++j) {
                Dialog dialog;
                if ((dialog = (Dialog) this.items.get(j)) != null) {
                    for (int lineIndex = 0; lineIndex < dialog.lines.length; ++lineIndex) {
                        int extraWidth = 0;
                        if (!GameCanvas.hasPointer) extraWidth = 20;
                        String[] wrapped = Fonts.normal.wrap(dialog.lines[lineIndex], this.width + extraWidth - 20);
                        // A null or single-piece wrap adds nothing.
                        if (wrapped != null && wrapped.length > 1) {
                            this.rowCount += wrapped.length - 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same sizing and buttons as setupList, but with no wrap counting; rowCount keeps its previous
     * value. The close label comes from a literal instead of Strings.closeLabel.
     */
    public void setupMenu(ObjectList items, int mode, String title) {
        this.listScroll.scrollTo(0);
        this.rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        this.width = 140;
        this.height = 130;
        if (mode == 1) {
            this.width = 170;
            this.height = GameCanvas.screenHeight / 4;
        }
        if (mode == 4) {
            this.width = 200;
            if (this.width > GameCanvas.screenWidth) this.width = GameCanvas.screenWidth;
        }
        this.posX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.posY = GameCanvas.screenHeight / 2 - this.height / 2;
        this.okButton = new UiLabel("\u0110\u00f3ng", this, 200);
        int buttonX = this.posX + this.width / 2 - UiLabel.buttonWidth / 2;
        this.selectedIndex = -1;
        if (mode == 1) {
            buttonX = this.posX;
            this.slotX = new int[5];
            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + 33 * i;
            }
            this.actionButton = new UiLabel(Strings.removeHeadbandLabel, this, 1);
            this.actionButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            // Same 1-based team to 0-based slot mapping as in setupList.
            this.selectedIndex = GameScreen.world.getTeam() - 1;
        }
        this.okButton.setPosition(buttonX, this.posY + this.height + 2);
        this.title = title;
        // Only the row height changes for mode 2 here.
        if (mode == 2) {
            this.rowHeight = 50;
        }
        this.active = true;
    }

    /**
     * Like setupMenu, but it also stores code and param for action 3 and supports the mode 5
     * bottom bar.
     */
    public void setupBoard(ObjectList items, int mode, String title, int code, int param) {
        this.listScroll.scrollTo(0);
        this.rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        this.width = 140;
        this.height = 130;
        this.code = code;
        this.param = param;
        if (mode == 1) {
            this.width = 170;
            this.height = GameCanvas.screenHeight / 4;
        }
        // mode 5: a row of buttons docked at the bottom of the screen
        if (mode == 5) {
            // Each bar button takes a 65 px cell plus a 10 px margin. With 3 buttons on 320x240:
            // width 205, posX 58, posY 240 - 79 - 5 = 156, and buttons at x 65, 130, 195, y 167.
            this.width = items.size() * 65 + 10;
            this.height = 79;
            this.posX = GameCanvas.screenWidth / 2 - this.width / 2;
            this.posY = GameCanvas.screenHeight - this.height - 5;
            for (int i = 0; i < items.size(); ++i) {
                UiLabel label;
                if ((label = (UiLabel) items.get(i)) == null) continue;
                label.setStyle(2);
                // Moves the caller's own UiLabel objects, so their positions stay set after the
                // dialog closes.
                label.moveTo(this.posX + 7 + i * 65, this.posY + 11);
            }
        }
        if (mode == 4) {
            this.width = 200;
            if (this.width > GameCanvas.screenWidth) this.width = GameCanvas.screenWidth;
        }
        this.okButton = new UiLabel("\u0110\u00f3ng", this, 200);
        // In mode 5 this uses the posX just computed, although the button is dropped below.
        int buttonX = this.posX + this.width / 2 - UiLabel.buttonWidth / 2;
        this.selectedIndex = -1;
        if (mode == 1) {
            buttonX = this.posX;
            this.slotX = new int[5];
            for (int i = 0; i < this.slotX.length; ++i) {
                this.slotX[i] = this.posX + 18 + 33 * i;
            }
            this.actionButton = new UiLabel(Strings.removeHeadbandLabel, this, 1);
            this.actionButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
            this.selectedIndex = GameScreen.world.getTeam() - 1;
        }
        this.okButton.setPosition(buttonX, this.posY + this.height + 2);
        this.title = title;
        if (mode == 2) {
            this.rowHeight = 50;
        }
        this.active = true;
        // Without a close button, mode 5 only closes by picking a bar button. Key 12, pointer and
        // paint code all skip the null button.
        if (mode == 5) this.okButton = null;
    }

    /**
     * Builds the party member list with per-member actions in options: 2 always, 1 and 3 only when
     * the hero's name equals leader, and 4 last. The numbers match runPartyAction.
     */
    public void setupMemberMenu(ObjectList items, int mode, String title, String leader) {
        this.listScroll.scrollTo(0);
        this.rowHeight = 40;
        this.mode = (byte) mode;
        this.items = items;
        this.width = 140;
        this.height = 130;
        this.posX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.posY = GameCanvas.screenHeight / 2 - this.height / 2;
        this.okButton = new UiLabel("\u0110\u00f3ng", this, 200);
        this.okButton.setPosition(this.posX + this.width / 2 - UiLabel.buttonWidth / 2, this.posY + this.height + 2);
        // options is cleared first, so actions from an earlier setup do not stay behind.
        this.options.clear();
        this.options.add(new UiLabel("R\u1eddi \u0111\u1ed9i", this, 2));
        if (GameScreen.world.getName().equals(leader)) {
            this.options.add(new UiLabel("Tr\u1ee5c xu\u1ea5t", this, 1));
            this.options.add(new UiLabel("Gi\u1ea3i t\u00e1n", this, 3));
        }
        this.options.add(new UiLabel("Ch\u00e1t nh\u00f3m", this, 4));
        this.title = title;
        this.selectedIndex = -1;
        this.active = true;
    }

    /**
     * Always uses mode 2, with the given type as subMode. Each string in actions becomes an option
     * whose action number is its index, so onCommand sends that index back.
     */
    public void setupOptions(ObjectList items, int type, String title, String[] actions) {
        this.listScroll.scrollTo(0);
        this.subMode = (byte) type;
        this.mode = 2;
        this.items = items;
        this.options.clear();
        if (actions != null) {
            for (int i = 0; i < actions.length; ++i) {
                this.options.add(new UiLabel(actions[i], this, i));
            }
        }
        this.rowHeight = 40;
        this.width = 140;
        this.height = 130;
        // Member lists (subMode 1) are 30 px wider than the 140 px default.
        if (this.mode == 2 && this.subMode == 1) {
            this.width = 170;
        }
        this.posX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.posY = GameCanvas.screenHeight / 2 - this.height / 2;
        this.okButton = new UiLabel("\u0110\u00f3ng", this, 200);
        this.okButton.setPosition(this.posX + this.width / 2 - UiLabel.buttonWidth / 2, this.posY + this.height + 2);
        this.title = title;
        this.selectedIndex = -1;
        if (this.mode == 2 && this.subMode == 0) {
            this.rowHeight = 40;
        }
        if (this.mode == 2 && this.subMode == 1) {
            // The confirm button shows actions[0] when present and otherwise Strings.accept. It
            // fires action 2 either way.
            this.extraButton = new UiLabel(Strings.accept, this, 2);
            if (actions != null && actions.length > 0) {
                this.extraButton.text = actions[0];
            }
            this.extraButton.setPosition(this.posX + this.width - UiLabel.buttonWidth, this.posY + this.height + 2);
            // GameScreen.cash (the option the server marks) is 1-based. The first scroll uses the
            // 40 px row height, because the 35 px height below is set afterwards; 3 scrolls to 80.
            this.selectedIndex = GameScreen.cash - 1;
            this.listScroll.scrollTo(this.selectedIndex * this.rowHeight);
            // Moves the close button to the left edge so it does not cover the confirm button on
            // the right.
            this.okButton.x = this.posX;
        }
        if (this.subMode == 1) {
            // Member rows are drawn 35 px tall, so later keypad scrolling uses 35 px steps.
            this.rowHeight = 35;
        }
        this.active = true;
    }

    /**
     * Handles one frame of input. Key 12 always closes. The list, slot and bar handling follow,
     * and the mode 5 bar runs at the end whenever no earlier branch returned.
     */
    public void update() {
        if (!this.active) {
            return;
        }
        // Returns at once, so no other input is handled in the frame the panel closes.
        if (GameCanvas.consumeKey(12)) {
            if (this.okButton != null) this.okButton.activate();
            return;
        } else if (!(this.mode == 2 && this.subMode == 0) && this.mode != 3 && this.mode != 5 && GameCanvas.consumeKey(5)) {
            if (this.mode == 0) {
                UiLabel label;
                // Mode 0 activates the highlighted label before the close button fires.
                if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) label.activate();
            }
            if (this.extraButton != null && this.mode == 2 && this.subMode == 1) this.extraButton.activate();
            if (this.okButton != null) this.okButton.activate();
            return;
        } else {
            UiLabel label;
            // Pointer button pattern used throughout: a press inside the button rect highlights
            // it, and a release with the pointer still held and not moved activates it. The check
            // is skipped while the item picker overlay is open.
            if (this.okButton != null && GameCanvas.isPointerPressedInRect(this.okButton.x, this.okButton.y, UiLabel.buttonWidth, UiLabel.buttonHeight, 0) && !GameCanvas.itemPicker.active) {
                if (GameCanvas.pointerPressed[0]) this.okButton.highlighted = true;
                if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                    this.okButton.activate();
                    // Clearing the flags stops any later handler in this frame from treating the
                    // same tap as its own.
                    GameCanvas.pointerReleased[0] = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                }
            } else if (this.okButton != null) this.okButton.highlighted = false;
            // Mode 1 handles only slots and its two buttons; there is no list scrolling.
            if (this.mode == 1) {
                for (int i = 0; i < this.slotX.length; ++i) {
                    // Holding the pointer over the 30x30 box around a slot centre selects that
                    // slot.
                    if (!GameCanvas.isPointerHeldInRect(this.slotX[i] - 15, this.posY + this.height / 2 - 15, 30, 30, 0) || this.selectedIndex == i) continue;
                    this.selectedIndex = i;
                }
                if (GameCanvas.isPointerPressedInRect(this.actionButton.x, this.actionButton.y, UiLabel.buttonWidth, UiLabel.buttonHeight, 0)) {
                    if (GameCanvas.pointerPressed[0]) this.actionButton.highlighted = true;
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                        this.actionButton.activate();
                        GameCanvas.pointerReleased[0] = false;
                        GameCanvas.pointerHeld[0] = false;
                    }
                } else this.actionButton.highlighted = false;
                // Left and right keys cycle through the five slots, wrapping 0 to 4.
                if (GameCanvas.consumeKey(4)) {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) this.selectedIndex = 4;
                }
                if (GameCanvas.consumeKey(6)) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > 4) this.selectedIndex = 0;
                }
                if (GameCanvas.consumeKey(13)) this.actionButton.activate();
                if (GameCanvas.consumeKey(12)) this.okButton.activate();
                if (GameCanvas.consumeKey(5)) this.okButton.activate();
                if (this.okButton != null && GameCanvas.isPointerPressedInRect(this.okButton.x, this.okButton.y, UiLabel.buttonWidth, UiLabel.buttonHeight, 0) && !GameCanvas.itemPicker.active) {
                    if (GameCanvas.pointerPressed[0]) this.okButton.highlighted = true;
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                        this.okButton.activate();
                        GameCanvas.pointerReleased[0] = false;
                        GameCanvas.pointerHeld[0] = false;
                    }
                } else if (this.okButton != null) this.okButton.highlighted = false;
            } else {
                // Drag scrolling is handled only in modes 0, 2 and 3; mode 4 drags further down,
                // after its keys.
                if (this.mode != 4 && this.mode != 5) {
                    this.listScroll.getDragResult();
                }
                // The confirm button uses the same press and release pattern, without the picker
                // check.
                if (this.extraButton != null && this.mode == 2 && this.subMode == 1) {
                    if (GameCanvas.isPointerPressedInRect(this.extraButton.x, this.extraButton.y, UiLabel.buttonWidth, UiLabel.buttonHeight, 0)) {
                        if (GameCanvas.pointerPressed[0]) this.extraButton.highlighted = true;
                        if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                            this.extraButton.activate();
                            GameCanvas.pointerReleased[0] = false;
                            GameCanvas.pointerHeld[0] = false;
                        }
                    } else this.extraButton.highlighted = false;
                }
                if (this.okButton != null && GameCanvas.isPointerPressedInRect(this.okButton.x, this.okButton.y, UiLabel.buttonWidth, UiLabel.buttonHeight, 0) && !GameCanvas.itemPicker.active) {
                    if (GameCanvas.pointerPressed[0]) this.okButton.highlighted = true;
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                        this.okButton.activate();
                        GameCanvas.pointerReleased[0] = false;
                        GameCanvas.pointerHeld[0] = false;
                    }
                } else if (this.okButton != null) this.okButton.highlighted = false;
                // A tap counts only while it is held inside the panel, the scroller has a row
                // under it, and the scroller is not flinging.
                if (GameCanvas.pointerHeld[0] && this.listScroll.selectedIndex != -1 && !this.listScroll.flingBlocked && this.mode != 1 && this.mode != 5 && GameCanvas.isPointerHeldInRect(this.posX, this.posY, this.width, this.height, 0)) {
                    // the first tap only selects the row, a second tap on it activates it
                    if (this.selectedIndex != this.listScroll.selectedIndex) {
                        this.selectedIndex = this.listScroll.selectedIndex;
                        return;
                    }
                    // Second tap on the same row: mode 0 fires the row's label, mode 2 subMode 0
                    // and mode 3 fire their action, and mode 2 subMode 1 confirms with
                    // extraButton.
                    if (this.mode == 0) {
                        if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) label.activate();
                    } else if (this.mode == 2) {
                        if (this.subMode == 0) {
                            // One option runs immediately; several are shown in the item picker
                            // for the player to choose.
                            if (this.options.size() == 1) {
                                if ((label = (UiLabel) this.options.get(0)) != null) label.activate();
                            } else GameCanvas.itemPicker.setItems(this.options);
                        } else if (this.subMode == 1) this.extraButton.activate();
                    } else if (this.mode == 3) {
                        if (this.options.size() == 1) {
                            if ((label = (UiLabel) this.options.get(0)) != null) label.activate();
                        } else GameCanvas.itemPicker.setItems(this.options);
                    }
                }
                // Mode 4 moves through text rows, not items. Up (2) and down (8) wrap within
                // rowCount and scroll by 15 px per row.
                if (this.mode == 4) {
                    if (GameCanvas.consumeKey(2)) {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) this.selectedIndex = this.rowCount - 1;
                        // With rowCount 10, pressing up from 0 gives 9 and scrolls to 135.
                        // Starting from -1, down gives 0.
                        this.listScroll.scrollTo(this.selectedIndex * 15);
                    }
                    if (GameCanvas.consumeKey(8)) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.rowCount - 1) this.selectedIndex = 0;
                        this.listScroll.scrollTo(this.selectedIndex * 15);
                    }
                    if (GameCanvas.consumeKey(5)) this.okButton.activate();
                    this.listScroll.getDragResult();
                    this.listScroll.step();
                    if (GameCanvas.consumeKey(13)) this.okButton.activate();
                }
                // Keypad list navigation for modes 0, 2 and 3. Up and down wrap within items and
                // scroll to index times rowHeight.
                if (this.mode != 1 && this.mode != 4 && this.mode != 5) {
                    if (GameCanvas.consumeKey(2)) {
                        --this.selectedIndex;
                        // With 5 items and 40 px rows, up from 0 selects 4 and scrolls to 160.
                        if (this.selectedIndex < 0) this.selectedIndex = this.items.size() - 1;
                        this.listScroll.scrollTo(this.selectedIndex * this.rowHeight);
                    }
                    if (GameCanvas.consumeKey(8)) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.items.size() - 1) this.selectedIndex = 0;
                        this.listScroll.scrollTo(this.selectedIndex * this.rowHeight);
                    }
                    // Key 5 runs the same activation as a second tap. In mode 2 it acts on options
                    // without checking subMode.
                    if (GameCanvas.consumeKey(5)) {
                        if (this.mode == 0) {
                            if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) label.activate();
                        } else if (this.mode == 2) {
                            if (this.options.size() == 1) {
                                if ((label = (UiLabel) this.options.get(0)) != null) label.activate();
                            } else GameCanvas.itemPicker.setItems(this.options);
                        } else if (this.mode == 3) {
                            if (this.options.size() == 1) {
                                if ((label = (UiLabel) this.options.get(0)) != null) label.activate();
                            } else GameCanvas.itemPicker.setItems(this.options);
                        }
                    }
                    // Advances the scroll animation once per frame.
                    this.listScroll.step();
                    if (GameCanvas.consumeKey(13)) this.okButton.activate();
                }
            }
        }
        // Everything below applies only to the mode 5 bottom bar.
        if (this.mode != 5) return;
        // The bar ignores input during auto fight or auto move, on the ListUtil screen, or while a
        // dialog is open. draw() hides it under the same conditions.
        if (GameCanvas.gameScreen.autoFight || GameCanvas.gameScreen.autoMove || GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.dialog != null) return;
        UiLabel label;
        if (GameCanvas.hasPointer) {
            for (int i = 0; i < this.items.size(); ++i) {
                if ((label = (UiLabel) this.items.get(i)) == null) continue;
                // Each bar button is hit-tested as a 60x59 box from its own position.
                if (GameCanvas.isPointerPressedInRect(label.x, label.y, 60, 59, 0)) {
                    if (GameCanvas.pointerPressed[0]) label.highlighted = true;
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
                        selectedIndex = i;
                        label.activate();
                        GameCanvas.pointerReleased[0] = false;
                        GameCanvas.pointerHeld[0] = false;
                        // Picking a bar button records its index, activates it and closes the bar.
                        this.active = false;
                    }
                } else label.highlighted = false;
            }
            return;
        }
        // Keypad left and right wrap selectedIndex over the buttons and leave exactly one button
        // highlighted.
        if (GameCanvas.consumeKey(4)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) this.selectedIndex = this.items.size() - 1;
            for (int i = 0; i < this.items.size(); ++i) {
                if ((label = (UiLabel) this.items.get(i)) != null) label.highlighted = false;
            }
            if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) label.highlighted = true;
        }
        if (GameCanvas.consumeKey(6)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.items.size() - 1) this.selectedIndex = 0;
            for (int i = 0; i < this.items.size(); ++i) {
                if ((label = (UiLabel) this.items.get(i)) != null) label.highlighted = false;
            }
            if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) label.highlighted = true;
        }
        // Key 5 activates the highlighted button and closes the bar.
        if (GameCanvas.consumeKey(5)) if ((label = (UiLabel) this.items.get(this.selectedIndex)) != null) {
            label.activate();
            this.active = false;
        }
    }

    /**
     * Paints the panel frame, title strip, mode-specific content, buttons, corner pieces and the
     * optional mode 4 icon, in that order, so later pieces draw over earlier ones.
     */
    public void draw(ScaledGraphics g) {
        if (!this.active) {
            return;
        }
        // Same suppression conditions as the mode 5 input in update().
        if (mode == 5) {
            if (GameCanvas.gameScreen.autoFight || GameCanvas.gameScreen.autoMove || GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.dialog != null) {
                return;
            }
        }
        RandomUtil.drawFrame(g, this.posX, this.posY, this.width, this.height, 60, 60, GameScreen.panelBackgroundImages[0], false);
        g.setColor(-9751532);
        // The title strip is 28 px tall, directly above posY.
        g.fillRect(this.posX, this.posY - 28, this.width, 28);
        // Three nested rectangles, each inset 1 px, use colors 0 to 2 to form the strip's border.
        for (int i = 0; i < 3; ++i) {
            g.setColor(RandomUtil.colors[i]);
            g.drawRect(this.posX + i, this.posY - 28 + i, this.width - i * 2, 28 - i * 2);
        }
        GameCanvas.resetClip(g);
        int offset;
        // Modes 1 and 5 draw their own content with no scroll clip.
        if (this.mode == 1 || this.mode == 5) {
            if (this.mode == 1) {
                drawSlots(g);
            } else if (this.mode == 5) {
                drawItems(g);
            }
        } else {
            int clipHeight = this.height - 10;
            offset = 0;
            // Mode 4 clip height is height - 7. When an icon is shown, the clip is also 20 px
            // shorter and starts 20 px lower, leaving room for the icon drawn at the end.
            if (this.mode == 4) {
                clipHeight = this.height - 10 + 3 - (this.itemIcon != -1 ? 20 : 0);
                offset = (this.itemIcon != -1 ? 20 : 0);
                // The mode 4 scroll range counts rowCount rows of 16 px, while the text below
                // advances 15 px per line.
                this.listScroll.setViewport(this.rowCount, 16, this.posX + 6, this.posY, this.width - 12, this.height - 12, true, 1);
            } else this.listScroll.setViewport(this.items.size(), this.rowHeight, this.posX + 6, this.posY, this.width - 12, this.height - 12, true, 1);
            this.listScroll.paintClip(g, this.posX + 6, this.posY + 5 + offset, this.width - 12, clipHeight);
            // Running y for mode 4 text, which stacks entries instead of using fixed rows.
            int currentY = this.posY + 10;
            for (int i = 0; i < this.items.size(); ++i) {
                // The highlight box for row i starts at posY + 8 + i times rowHeight. Member rows
                // use 6 px instead of 8, and mode 4 has no highlight.
                if (i == this.selectedIndex && this.mode != 4) {
                    g.setColor(-15904409);
                    if (this.mode == 2 && (this.subMode == 1 || this.subMode == 0)) {
                        if (this.subMode == 1) RandomUtil.drawSelection(g, this.posX + 8, this.posY + 6 + i * this.rowHeight, this.width - 10);
                        if (this.subMode == 0) RandomUtil.drawSelection(g, this.posX + 8, this.posY + 8 + i * this.rowHeight, this.width - 10);
                    } else if (this.mode == 0) RandomUtil.drawSelection(g, this.posX + 8, this.posY + 8 + i * this.rowHeight, this.width - 10);
                    else g.fillRect(this.posX + 8, this.posY + 8 + i * this.rowHeight, this.width - 10, this.rowHeight - 1 - 5);
                }
                switch (this.mode) {
                case 0: {
                    UiLabel label;
                    if ((label = (UiLabel) this.items.get(i)) == null) break;
                    // Labels are centred on the screen, with row i at posY - 20 + (i+1) times
                    // rowHeight. With 40 px rows, row 0 is at posY + 20.
                    GameScreen.drawLabel(g, label.text, GameCanvas.screenWidth / 2, this.posY - 25 + (i + 1) * this.rowHeight + 5, 2, Fonts.bold);
                    break;
                }
                case 2: {
                    if (this.subMode == 0) {
                        Character character;
                        if ((character = (Character) this.items.get(i)) == null) break;
                        // Character rows: the head is drawn at posY + 25 + (i+1) times rowHeight,
                        // with the name 55 px above and the level 39 px above that baseline.
                        character.paintHead(g, this.posX + 30, this.posY - 5 + (i + 1) * this.rowHeight + 30, 1);
                        Fonts.normal.drawString(g, character.getName(), this.posX + 50, this.posY - 60 + (i + 1) * this.rowHeight + 30, 0, true);
                        Fonts.normal.drawString(g, "Lv: " + character.level, this.posX + 50, this.posY - 44 + (i + 1) * this.rowHeight + 30, 0, true);
                        // The status icon uses the 11 px cell at row 2 when moveDir is 0 and row 0
                        // otherwise.
                        g.drawRegion(GameScreen.statusIconsImage, 0, 11 * (character.moveDir == 0 ? 2 : 0), 11, 11, 0, this.posX + this.width - 30, this.posY - 45 + (i + 1) * this.rowHeight + 30, 3);
                        CachedImage image;
                        // A row whose icon is not in IconTable stops drawing there. That also
                        // skips the row's separator line, because break leaves the switch.
                        if ((image = IconTable.getImage(character.iconId)) == null) break;
                        if (image.image != null) {
                            g.drawImage(image.image, this.posX + 10, this.posY - 45 + (i + 1) * this.rowHeight + 30 + 1, 3);
                        }
                    } else if (this.subMode == 1) {
                        Member member;
                        if ((member = (Member) this.items.get(i)) == null) break;
                        // The member's status icon sits 10 px left of the centred name, at the
                        // vertical middle of the row.
                        g.drawRegion(GameScreen.statusIconsImage, 0, 11 * member.iconIndex, 11, 11, 0, GameCanvas.screenWidth / 2 - Fonts.bold.stringWidth(member.name) / 2 - 10, this.posY + (i + 1) * this.rowHeight - this.rowHeight / 2 + 4, 3);
                        GameScreen.drawLabel(g, member.name, GameCanvas.screenWidth / 2, this.posY + (i + 1) * this.rowHeight - this.rowHeight / 2, 2, Fonts.bold);
                    }
                    break;
                }
                case 3: {
                    LabelFlag labelFlag;
                    if ((labelFlag = (LabelFlag) this.items.get(i)) == null) break;
                    // Disabled entries use the normal bold label and enabled ones the highlight
                    // font.
                    if (!labelFlag.enabled) GameScreen.drawLabel(g, labelFlag.label, GameCanvas.screenWidth / 2, this.posY - 25 + (i + 1) * this.rowHeight + 5, 2, Fonts.bold);
                    else Fonts.highlightFont.drawString(g, labelFlag.label, GameCanvas.screenWidth / 2, this.posY - 25 + (i + 1) * this.rowHeight + 5, 2, true);
                    break;
                }
                case 4: {
                    Dialog dialog;
                    if ((dialog = (Dialog) this.items.get(i)) == null) break;
                    // Each mode 4 entry draws its bold heading, then every wrapped line, at 15 px
                    // per line. The wrap width is the same as the one used for counting in
                    // setupList.
                    Fonts.bold.drawString(g, dialog.text, this.posX + 10, currentY + 10, 0, true);
                    currentY += 15;
                    for (int lineIndex = 0; lineIndex < dialog.lines.length; ++lineIndex) {
                        int extraWidth = 0;
                        if (!GameCanvas.hasPointer) extraWidth = 20;
                        String[] formattedLines = Fonts.normal.wrap(dialog.lines[lineIndex], this.width + extraWidth - 20);
                        for (int j = 0; j < formattedLines.length; ++j) {
                            Fonts.normal.drawString(g, formattedLines[j], this.posX + 12, currentY + 10, 0, true);
                            currentY += 15;
                        }
                    }
                    break;
                }
                }
                // Mode 4 gets no separators, and the last row of the other modes gets none either.
                if (this.mode == 4) continue;
                g.setColor(RandomUtil.colors[1]);
                if (i >= this.items.size() - 1) continue;
                g.fillRect(this.posX + 8, this.posY + 5 + (i + 1) * this.rowHeight, this.width - 8, 1);
            }
        }
        GameCanvas.resetClip(g);
        // Seven 12 px title tiles span 84 px around the centre. End caps go at -44 and, mirrored,
        // at +44.
        for (int i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, this.posX + this.width / 2 - 42 + i * 12, this.posY - 14, 6);
        }
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, this.posX + this.width / 2 - 44, this.posY - 14, 6);
        int soundOffset = 0;
        // The right cap is drawn 1 px higher while sound is off.
        if (!GameUtil.soundOn) soundOffset = -1;
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, this.posX + this.width / 2 + 44, this.posY - 14 + 1 + soundOffset, 10);
        Fonts2.font.drawString(g, this.title, this.posX + this.width / 2, this.posY - 20 + 1, 2, false);
        // On keypad devices the buttons are not painted. Mode 1 shows soft-key text instead, from
        // drawSlots.
        if (GameCanvas.hasPointer) {
            if (this.okButton != null) {
                this.okButton.paint(g);
                if (this.mode == 2 && this.subMode == 1) this.extraButton.paint(g);
            }
        }
        // The four corner pieces use the same 8 px sprite with different transforms.
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.posX + this.width + 1, this.posY + 1, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.posX, this.posY + 1, 36);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.posX, this.posY - 28, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.posX + this.width + 1, this.posY - 28, 24);
        CachedImage iconImage = null;
        // The mode 4 icon is centred 33 px below posY, inside a ring, in the space the clip left
        // free.
        if (this.mode == 4 && this.itemIcon != -1) {
            if ((iconImage = IconTable.getImage(this.itemIcon)) != null && iconImage.image != null) {
                Mob.sheet.drawRing(this.posX + this.width / 2 + 1, this.posY - 20 + 1 + 30 + 2, 15, 16, g, 1);
                g.drawImage(iconImage.image, this.posX + this.width / 2, this.posY - 20 + 1 + 30 + 2, 3);
            }
        }
    }

    /**
     * Paints each bar button through paintTimed, skipping null entries.
     */
    private void drawItems(ScaledGraphics g) {
        for (int i = 0; i < this.items.size(); ++i) {
            UiLabel label;
            if ((label = (UiLabel) this.items.get(i)) == null) continue;
            label.paintTimed(g);
        }
    }

    /**
     * Intentionally empty; this dialog reacts only through onCommand.
     */
    public void onEvent(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    /**
     * Draws the five team slots and the mode 1 button labels.
     */
    private void drawSlots(ScaledGraphics g) {
        for (int i = 0; i < this.slotX.length; ++i) {
            int n = i + 1;
            // Slot i uses frame 3(i+1); the selected slot cycles through the next two frames,
            // changing every 3 ticks. Slot 0 selected shows frames 3, 4, 5.
            if (this.selectedIndex != i) g.drawRegion(GameScreen.pkTeamImage, 0, 12 * (n * 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
            else g.drawRegion(GameScreen.pkTeamImage, 0, 12 * (n * 3 + GameCanvas.frameCounter / 3 % 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
        }
        // Pointer devices paint the action button; the close button is painted in draw().
        if (GameCanvas.hasPointer) {
            this.actionButton.paint(g);
            return;
        }
        if (this.okButton != null) {
            // Keypad soft-key labels: close at bottom left and the action at bottom right, each
            // with a 1 px shadow.
            Fonts.shadowFont.drawString(g, this.okButton.text, 6, GameCanvas.screenHeight - 15 + 1, 0, false);
            Fonts2.font.drawString(g, this.okButton.text, 5, GameCanvas.screenHeight - 15, 0, false);
        }
        if (this.actionButton != null) {
            Fonts.shadowFont.drawString(g, this.actionButton.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
            Fonts2.font.drawString(g, this.actionButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
        }
    }

    /**
     * Turns an action number from a button, option or bar label into a server request built from
     * selectedIndex, title, code or param, then usually clears active.
     */
    public void onCommand(int action, Object source) {
        // In mode 2 subMode 0 every action except close sends the option index with the row index
        // and closes. The switch below therefore only sees 200 in that case.
        if (this.mode == 2 && this.subMode == 0 && action != 200) {
            ServerSender.getInstance().sendByteStringByteShort(this.subMode, this.title, (byte) action, (short) this.selectedIndex);
            this.active = false;
            return;
        }
        // Party roster actions go to runPartyAction; only close falls through to the switch.
        if (this.mode == 3 && action != 200) {
            this.runPartyAction(action);
            this.active = false;
            return;
        }
        switch (action) {
            case -1: {
                // Index 0 is sent as -1; any other index is sent as it stands.
                if (this.selectedIndex == 0) {
                    ServerSender.getInstance().sendPkMode((byte) -1);
                } else {
                    ServerSender.getInstance().sendPkMode((byte) this.selectedIndex);
                }
                this.active = false;
                break;
            }

            case 0: {
                // In mode 1 the slot index is sent 1-based (slot 0 becomes team 1), and only when
                // a slot is selected.
                if (this.mode == 1 && this.selectedIndex != -1) {
                    ServerSender.getInstance().sendPkMode((byte) (this.selectedIndex + 1));
                }
                this.active = false;
                break;
            }

            case 200: {
                // Closing the mode 1 panel also commits the selected team, exactly like action 0.
                if (this.mode == 1 && this.selectedIndex != -1) {
                    ServerSender.getInstance().sendPkMode((byte) (this.selectedIndex + 1));
                }
                this.active = false;
                break;
            }
            case 1: {
                // The mode 1 action button sends -1, whatever slot is selected.
                ServerSender.getInstance().sendPkMode((byte) -1);
                this.active = false;
                break;
            }
            case 2: {
                // The mode 2 subMode 1 confirm button sends the same message as a mode 2 subMode 0
                // option, with action 2.
                ServerSender.getInstance().sendByteStringByteShort(this.subMode, this.title, (byte) action, (short) this.selectedIndex);
                this.active = false;
                break;
            }

            case 3: {
                // Sends the stored param, code and row. The panel stays open afterwards.
                ServerSender.getInstance().sendMenuChoice((short) this.param, (byte) this.code, (byte) this.selectedIndex);
                break;
            }

            case 4: {
                // Actions 4 and 5 do nothing and leave the panel open.
                break;
            }

            case 5: {
                break;
            }

            case 6: {
                // Sends the row index together with the number 13.
                ServerSender.getInstance().sendByteInt((byte) this.selectedIndex, 13);
                this.active = false;
                break;
            }

            case 100: {
                Character character;
                // Actions 100 to 102 cast the selected row to Character, and act only when the
                // index lies inside items.
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    character = (Character) this.items.get(this.selectedIndex);
                    GameCanvas.showItemList(character.getName(), "", true);
                }
                this.active = false;
                break;
            }

            case 101: {
                Character character;
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    GameUtil.log("xem thong tin ne ");
                    character = (Character) this.items.get(this.selectedIndex);
                    // Asks for the selected character's details by its entityId.
                    ServerSender.getInstance().requestCharacterInfo(character.entityId);
                }
                this.active = false;
                break;
            }

            case 102: {
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    Character character = (Character) this.items.get(this.selectedIndex);
                    // Sends friend command 3 with the selected character's name.
                    ServerSender.getInstance().sendFriendCommand((byte) 3, character.getName());
                }
                this.active = false;
                break;
            }

        }
    }

    /**
     * Runs a party roster action on the selected entry. Actions 1 to 3 map to party request types
     * 3, 5 and 4; 0 and unknown values do nothing.
     */
    private void runPartyAction(int type) {
        switch (type) {
            case 0: {
                break;
            }
            case 1: {
                LabelFlag labelFlag;
                // Action 1 is available only to the leader. It sends type 3 with the row index and
                // the entry's label, and does nothing for an empty row.
                if ((labelFlag = (LabelFlag) this.items.get(this.selectedIndex)) == null) break;
                ServerSender.getInstance().sendPartyRequest((byte) 3, (short) this.selectedIndex, (short) -1, labelFlag.label);
                GameUtil.log("kich 1 thang ra khoi party " + labelFlag.label + " " + this.selectedIndex);
                break;
            }
            case 2: {
                // Action 2 is the option every member gets; it sends request type 5 with no
                // target.
                ServerSender.getInstance().sendPartyRequest((byte) 5, (short) -1, (short) -1, "");
                break;
            }
            case 3: {
                // Leader-only action 3 sends request type 4 with no target.
                ServerSender.getInstance().sendPartyRequest((byte) 4, (short) -1, (short) -1, "");
                break;
            }
            case 4: {
                // Opens the item list titled with Strings.party.
                GameCanvas.showItemList(Strings.party, "", true);
                break;
            }
            default:
                break;
        }
    }

}
