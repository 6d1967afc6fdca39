/*
 * Shows a centered popup in one of six layouts, picked by the type byte: a list of MenuItem4
 * labels (0), five slot icons (1), Player or PartyMember rows (2, split by subType), TextItem rows
 * with an action list (3), wrapped text groups from GroupData (4) and a bottom bar of icon buttons
 * (5). One of the init methods fills the shared fields (items, geometry, buttons, selection,
 * scroller) and sets active. After that, update reads keys and pointer state once per frame and
 * draw paints the result. Every MenuItem4 here is built with this object as its Callback and an
 * integer id, and onEvent switches on those same ids to send a request through PacketSender and
 * usually clear active. Once active is false, update and draw return at once.
 */
package game6;

/**
 * All state is in public fields, so callers can read or adjust selection, geometry and buttons
 * between frames. Each init method recenters the scroller and sets type, items and selection
 * before it marks the menu active; type 1 and type 2 subType 1 then preselect a row.
 */
public final class PopupMenu implements Callback {
    /**
     * Bottom button with id 200, the id that onEvent treats as close. It is set to null for type
     * 5, so the touch and draw paths test it for null before use.
     */
    public MenuItem4 closeButton;
    /**
     * Popup box size and top-left corner in screen pixels. The title bar is drawn in the 28 px
     * above popupY and the buttons 2 px below popupY + popupHeight, so both sit outside this box.
     */
    public int popupWidth;
    public int popupHeight;
    public int popupX;
    public int popupY;
    public String title;
    /**
     * Pixel height of one list row. It places highlights, labels and separators and sets the
     * scroll target of key moves. The value is 40 by default, 50 for type 2 from the first three
     * init methods and 35 for type 2 subType 1.
     */
    public int rowHeight = 40;
    /**
     * -1 means no row is selected. For type 1 it is a slot 0..4, and adding one gives the mode
     * number that onEvent sends. For type 5 it is a button index.
     */
    public int selectedIndex = -1;
    /**
     * Only type 4 reads this, as the number of 16 px text lines for the scroller and as the range
     * of key moves. initWithRows sets it from the caller's count plus the extra lines that
     * wrapping creates.
     */
    public int rowCount;
    /**
     * Confirm button of the type 1 layout. Its id 1 reaches onEvent case 1.
     */
    public MenuItem4 selectButton;
    /**
     * Right-hand button of type 2 subType 1, with id 2. Its label is replaced by the first option
     * text when one is given.
     */
    public MenuItem4 actionButton;
    /**
     * ImageCache key of the icon drawn under the title in type 4. With -1 the icon is skipped and
     * the text clip gets its 20 px back.
     */
    public short iconId;
    /**
     * Row data. The element class depends on type (MenuItem4, Player, PartyMember, TextItem or
     * GroupData), and every cast in update, draw and onEvent assumes the caller filled the list to
     * match.
     */
    public ObjectList items = new ObjectList();
    /**
     * Actions for the selected row in types 2 and 3. If there is exactly one, it runs directly;
     * otherwise the whole list is passed to MainCanvas.overlay.show.
     */
    public ObjectList options = new ObjectList();
    /**
     * Extra values kept by initWithParams and sent by onEvent id 3 as (byte)param1 and
     * (short)param2. The casts keep only the low bits, so param1 = 300 arrives as 44.
     */
    public int param1;
    public int param2;
    /**
     * Gates update and draw. Init methods set it; onEvent and type 5 button presses clear it.
     */
    public boolean active;
    /**
     * Layout selector 0..5 that every branch in update, draw and onEvent tests. subType only
     * matters when type is 2.
     */
    public byte type;
    public byte subType;
    /**
     * Scroll state shared by the list layouts. Each init recenters it on 0, so a reused popup does
     * not keep the previous offset.
     */
    public DragScroller scroller = new DragScroller();

    /**
     * Khởi tạo menu và đếm thêm số dòng cần hiển thị
     * 
     * @param list Danh sách hiển thị
     * @param menuType Loại menu
     * @param titleText Tiêu đề
     * @param rows Số dòng
     */
    public final void initWithRows(ObjectList list, int menuType, String titleText, int rows) {
        // Builds a fixed-size popup. For types 2 and 4 it also adds to the caller's row count the
        // lines that word wrapping creates, so the count covers the full text height.
        this.scroller.scrollToCenter(0);
        this.rowHeight = 40;
        this.rowCount = rows;
        this.type = (byte)menuType;
        this.items = list;
        
        // Tính kích thước
        this.popupWidth = 140;
        this.popupHeight = 130;
        // Type 1 gets a 170 px wide box that is one quarter of the screen height, e.g. 80 px tall
        // on a 320 px screen.
        if (menuType == 1) {
            this.popupWidth = 170;
            this.popupHeight = MainCanvas.height / 4;
        }
        // Type 4 asks for 200 px but is clamped to the screen width. On a 176 px wide screen the
        // box becomes 176 wide and popupX becomes 0.
        if (menuType == 4) {
            this.popupWidth = 200;
            if (this.popupWidth > MainCanvas.width) {
                this.popupWidth = MainCanvas.width;
            }
        }
        
        // Centers the box. With width 140 and height 130 on a 240x320 screen, popupX = 120 - 70 =
        // 50 and popupY = 160 - 65 = 95.
        this.popupX = (MainCanvas.width / 2) - (this.popupWidth / 2);
        this.popupY = (MainCanvas.height / 2) - (this.popupHeight / 2);
        // Id 200 is the value that onEvent handles as close.
        this.closeButton = new MenuItem4(Strings.close, this, 200);
        // Centers the close button under the box. With popupX 50 and width 140 its left edge is
        // 120 - buttonWidth/2.
        int xPos = this.popupX + this.popupWidth / 2 - MenuItem4.buttonWidth / 2;
        this.selectedIndex = -1;
        
        // Xử lý đặc biệt cho type == 1
        if (menuType == 1) {
            // Type 1 shows two buttons side by side. Close moves to the box's left edge and
            // confirm starts 5 px right of center.
            xPos = this.popupX;
            this.slotX = new int[5];
            for (int slot = 0; slot < this.slotX.length; slot++) {
                // Slot centers sit 33 px apart, starting 18 px in. With popupX 35 they fall at x
                // 53, 86, 119, 152 and 185, and update and drawPartySlots both use these values.
                this.slotX[slot] = this.popupX + 18 + 33 * slot;
            }
            this.selectButton = new MenuItem4(Strings.confirm, this, 1);
            this.selectButton.setPosition(this.popupX + this.popupWidth / 2 + 5, this.popupY + this.popupHeight + 2);
            // Preselects the slot for the player's current mode. modeIndex 3 gives slot 2, and
            // modeIndex 0 gives -1 (nothing selected).
            this.selectedIndex = GameScreen3.player.modeIndex - 1;
        }
        
        // Buttons sit 2 px below the box bottom, e.g. at y 227 for popupY 95 and height 130.
        this.closeButton.setPosition(xPos, this.popupY + this.popupHeight + 2);
        this.title = titleText;
        
        // Đếm thêm số dòng sau khi ngắt chữ
        if (menuType == 2) {
            // Each text line of each non-null group adds as many rows as wrapping produces. The
            // wrap width is popupWidth + extraWidth - 20, so it equals the box width when is7Key
            // is false and is 20 px less when it is true (140 or 120 here).
            for (int index = 0; index < list.size(); index++) {
                GroupData group;
                if ((group = (GroupData)list.get(index)) != null) {
                    for (int lineIndex = 0; lineIndex < group.lines.length; lineIndex++) {
                        int extraWidth = 0;
                        if (!MainCanvas.is7Key) {
                            extraWidth = 20;
                        }
                        
                        String[] wrapped = Fonts.normal.splitLines(
                            group.lines[lineIndex], this.popupWidth + extraWidth - 20);
                        this.rowCount += wrapped.length;
                    }
                }
            }
            // Type 2 rows are 50 px tall in this layout.
            this.rowHeight = 50;
        }
        
        this.active = true;
        
        // Xử lý đặc biệt cho type == 4
        if (menuType == 4) {
            // Type 4 counts only the lines beyond the first of each wrapped source line. A line
            // that wraps into 3 pieces adds 2, and a null or single-piece result adds nothing, so
            // one row per source line is taken to be in rows already.
            for (int index = 0; index < list.size(); index++) {
                GroupData group;
                if ((group = (GroupData)list.get(index)) != null) {
                    for (int lineIndex = 0; lineIndex < group.lines.length; lineIndex++) {
                        int extraWidth = 0;
                        if (!MainCanvas.is7Key) {
                            extraWidth = 20;
                        }
                        
                        String[] wrapped;
                        if ((wrapped = Fonts.normal.splitLines(
                            group.lines[lineIndex], this.popupWidth + extraWidth - 20)) != null
                            && wrapped.length > 1) {
                            this.rowCount += wrapped.length - 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Khởi tạo menu với dữ liệu String đơn giản
     * 
     * @param list Danh sách hiển thị
     * @param menuType Loại menu
     * @param titleText Tiêu đề
     */
    public final void initBasic(ObjectList list, int menuType, String titleText) {
        // Same sizing and button setup as initWithRows but with no wrapping pass. rowCount keeps
        // whatever value it had, which matters only to type 4.
        this.scroller.scrollToCenter(0);
        this.rowHeight = 40;
        this.type = (byte)menuType;
        this.items = list;
        this.popupWidth = 140;
        this.popupHeight = 130;
        
        // Type 1 is 170 wide and a quarter of the screen tall, the same as in initWithRows.
        if (menuType == 1) {
            this.popupWidth = 170;
            this.popupHeight = MainCanvas.height / 4;
        }
        
        if (menuType == 4) {
            this.popupWidth = 200;
            if (this.popupWidth > MainCanvas.width) {
                this.popupWidth = MainCanvas.width;
            }
        }
        
        this.popupX = MainCanvas.width / 2 - this.popupWidth / 2;
        this.popupY = MainCanvas.height / 2 - this.popupHeight / 2;
        this.closeButton = new MenuItem4("Đóng", this, 200);
        int xPos = this.popupX + this.popupWidth / 2 - MenuItem4.buttonWidth / 2;
        this.selectedIndex = -1;
        
        if (menuType == 1) {
            // Type 1 again puts close at the left edge and confirm right of center, using the same
            // five slot positions.
            xPos = this.popupX;
            this.slotX = new int[5];
            for (int slot = 0; slot < this.slotX.length; slot++) {
                this.slotX[slot] = this.popupX + 18 + 33 * slot;
            }
            this.selectButton = new MenuItem4(Strings.confirm, this, 1);
            this.selectButton.setPosition(this.popupX + this.popupWidth / 2 + 5, this.popupY + this.popupHeight + 2);
            this.selectedIndex = GameScreen3.player.modeIndex - 1;
        }
        
        this.closeButton.setPosition(xPos, this.popupY + this.popupHeight + 2);
        this.title = titleText;
        
        // Type 2 rows are 50 px here as well.
        if (menuType == 2) {
            this.rowHeight = 50;
        }
        
        this.active = true;
    }

    /**
     * Khởi tạo menu với tham số param
     * 
     * @param list Danh sách hiển thị
     * @param menuType Loại menu
     * @param titleText Tiêu đề
     * @param firstParam Chỉ số param1
     * @param secondParam Chỉ số param2
     */
    public final void initWithParams(ObjectList list, int menuType, String titleText, int firstParam, int secondParam) {
        // Works like initBasic, but also stores two caller values for onEvent id 3 and supports
        // type 5, a bar of icon buttons with no close button.
        this.scroller.scrollToCenter(0);
        this.rowHeight = 40;
        this.type = (byte)menuType;
        this.items = list;
        this.popupWidth = 140;
        this.popupHeight = 130;
        // Only onEvent case 3 reads these, sending param2 first as a short and then param1 as a
        // byte.
        this.param1 = firstParam;
        this.param2 = secondParam;
        
        if (menuType == 1) {
            this.popupWidth = 170;
            this.popupHeight = MainCanvas.height / 4;
        }
        
        // Type 5 sizes the bar from the button count. Three buttons give a bar 3*65+10 = 205 wide
        // and 79 tall, 5 px above the screen bottom, with buttons at popupX+7, +72 and +137, 11 px
        // below its top.
        if (menuType == 5) {
            this.popupWidth = list.size() * 65 + 10;
            this.popupHeight = 79;
            this.popupX = MainCanvas.width / 2 - this.popupWidth / 2;
            this.popupY = MainCanvas.height - this.popupHeight - 5;
            
            for (int index = 0; index < list.size(); index++) {
                MenuItem4 button;
                // Each non-null entry must be a MenuItem4. It is switched to display type 2 and
                // placed at its slot in the bar.
                if ((button = (MenuItem4)list.get(index)) != null) {
                    button.setType(2);
                    button.setCoordinates(this.popupX + 7 + index * 65, this.popupY + 11);
                }
            }
        }
        
        if (menuType == 4) {
            this.popupWidth = 200;
            if (this.popupWidth > MainCanvas.width) {
                this.popupWidth = MainCanvas.width;
            }
        }
        
        // Outside type 5 this method never assigns popupX or popupY, so the close button and
        // drawing use whatever position the fields already hold from an earlier init.
        this.closeButton = new MenuItem4("Đóng", this, 200);
        int xPos = this.popupX + this.popupWidth / 2 - MenuItem4.buttonWidth / 2;
        this.selectedIndex = -1;
        
        if (menuType == 1) {
            xPos = this.popupX;
            this.slotX = new int[5];
            for (int slot = 0; slot < this.slotX.length; slot++) {
                this.slotX[slot] = this.popupX + 18 + 33 * slot;
            }
            this.selectButton = new MenuItem4(Strings.confirm, this, 1);
            this.selectButton.setPosition(this.popupX + this.popupWidth / 2 + 5, this.popupY + this.popupHeight + 2);
            // Type 1 preselects the player's mode slot, the same as in the other two init methods.
            this.selectedIndex = GameScreen3.player.modeIndex - 1;
        }
        
        this.closeButton.setPosition(xPos, this.popupY + this.popupHeight + 2);
        this.title = titleText;
        
        if (menuType == 2) {
            this.rowHeight = 50;
        }
        
        this.active = true;
        
        // The close button is dropped for type 5. Key 12 then only returns early, and the bar
        // closes when one of its own buttons fires, because update clears active right after
        // activating one.
        if (menuType == 5) {
            this.closeButton = null;
        }
    }

    public final void initPartyMenu(ObjectList list, int menuType, String titleText, String leaderName) {
        // Builds a party popup that is always 140x130 and centered. It does not touch slotX,
        // rowCount or subType, so those keep earlier values.
        this.scroller.scrollToCenter(0);
        this.rowHeight = 40;
        this.type = (byte)menuType;
        this.items = list;
        this.popupWidth = 140;
        this.popupHeight = 130;
        this.popupX = MainCanvas.width / 2 - this.popupWidth / 2;
        this.popupY = MainCanvas.height / 2 - this.popupHeight / 2;
        this.closeButton = new MenuItem4("Đóng", this, 200);
        this.closeButton.setPosition(this.popupX + this.popupWidth / 2 - MenuItem4.buttonWidth / 2, this.popupY + this.popupHeight + 2);
        // Options are cleared first so that reopening the popup does not stack duplicate actions.
        this.options.clear();
        // The option ids 2 (leave), 1 (kick), 3 (disband) and 4 (chat) are the cases of
        // handleOption, which onEvent reaches for them when type is 3.
        this.options.add(new MenuItem4("Rời đội", this, 2));
        // Only when the local player's name equals leaderName are kick and disband added between
        // leave and chat. Otherwise the list has two entries and a row action opens the overlay.
        if (GameScreen3.player.getName().equals(leaderName)) {
            this.options.add(new MenuItem4("Trục xuất", this, 1));
            this.options.add(new MenuItem4("Giải tán", this, 3));
        }
        
        this.options.add(new MenuItem4("Chát nhóm", this, 4));
        this.title = titleText;
        this.selectedIndex = -1;
        this.active = true;
    }

    public final void initWithOptions(ObjectList list, int menuSubType, String titleText, String[] optionTexts) {
        // Forces type 2 and takes subType from the caller: 0 shows Player rows and 1 shows
        // PartyMember rows.
        this.scroller.scrollToCenter(0);
        this.subType = (byte)menuSubType;
        this.type = 2;
        this.items = list;
        this.options.clear();
        
        if (optionTexts != null) {
            for (int index = 0; index < optionTexts.length; index++) {
                // Each option's id is its index in optionTexts. For subType 0, onEvent sends that
                // index as the chosen action.
                this.options.add(new MenuItem4(optionTexts[index], this, index));
            }
        }
        
        this.rowHeight = 40;
        this.popupWidth = 140;
        this.popupHeight = 130;
        // Party-member lists (subType 1) get a 170 px wide box.
        if (this.type == 2 && this.subType == 1) {
            this.popupWidth = 170;
        }

        this.popupX = MainCanvas.width / 2 - this.popupWidth / 2;
        this.popupY = MainCanvas.height / 2 - this.popupHeight / 2;
        this.closeButton = new MenuItem4("Đóng", this, 200);
        this.closeButton.setPosition(this.popupX + this.popupWidth / 2 - MenuItem4.buttonWidth / 2, this.popupY + this.popupHeight + 2);
        this.title = titleText;
        this.selectedIndex = -1;
        
        if (this.type == 2 && this.subType == 0) {
            this.rowHeight = 40;
        }
        
        if (this.type == 2 && this.subType == 1) {
            // Adds an action button at the right edge with id 2. Its label is the first option
            // text if there is one, otherwise Strings.ok.
            this.actionButton = new MenuItem4(Strings.ok, this, 2);
            if (optionTexts != null && optionTexts.length > 0) {
                this.actionButton.text = optionTexts[0];
            }
            
            this.actionButton.setPosition(this.popupX + this.popupWidth - MenuItem4.buttonWidth, this.popupY + this.popupHeight + 2);
            // Preselects row GameScreen3.gold - 1 and scrolls to it using the 40 px rowHeight in
            // effect at this point. For example, gold 3 gives row 2 and a scroll target of 80.
            this.selectedIndex = GameScreen3.gold - 1;
            this.scroller.scrollToCenter(this.selectedIndex * this.rowHeight);
            // Moves close to the left edge so it does not overlap the right-aligned action button.
            this.closeButton.posX = this.popupX;
        }
        
        // The 35 px row height applies only from here on, after the scroll target above was
        // already computed with 40.
        if (this.subType == 1) {
            this.rowHeight = 35;
        }
        
        this.active = true;
    }

    /**
     * Checks run in a fixed order, and the early returns decide which one wins in a frame. Key 12
     * closes first. Key 5 then, except in type 2 subType 0, type 3 and type 5, activates the
     * selected type 0 item, the type 2 subType 1 action button and the close button all at once,
     * before any per-type key handling runs. Those three keep key 5 for their own handling.
     */
    public final void update() {
        // An inactive popup ignores all input.
        if (!this.active) {
            return;
        } else {
            // Xử lý phím 12
            if (MainCanvas.consumeKey(12)) {
                if (this.closeButton != null) this.closeButton.activate();
                return;
            }
            
            // Xử lý phím 5
            if (!(this.type == 2 && this.subType == 0) && this.type != 3 && this.type != 5 && MainCanvas.consumeKey(5)) {
                MenuItem4 item;
                if (this.type == 0 && (item = (MenuItem4)this.items.get(this.selectedIndex)) != null) {
                    item.activate();
                }
                if (this.actionButton != null && this.type == 2 && this.subType == 1) this.actionButton.activate();
                if (this.closeButton != null) this.closeButton.activate();
                return;
            }
            
            // Xử lý touch close button
            if (this.closeButton != null && 
                MainCanvas.isReleasedIn(this.closeButton.posX, this.closeButton.posY, MenuItem4.buttonWidth, MenuItem4.buttonHeight, 0) &&
                !MainCanvas.overlay.visible) {
                
                // A press inside the close button only highlights it. Activation needs a release
                // inside its area with pointerUp and pointerHeld both set and the pointer still.
                // Clearing both flags afterwards stops later checks in the same frame from acting
                // on the same tap. The test is skipped while MainCanvas.overlay is visible.
                if (MainCanvas.pointerDown[0]) {
                    this.closeButton.selected = true;
                }
                
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                    this.closeButton.activate();
                    MainCanvas.pointerUp[0] = false;
                    MainCanvas.pointerHeld[0] = false;
                    return;
                }
            } else if (this.closeButton != null) {
                // Removes the highlight once the pointer is no longer inside the button.
                this.closeButton.selected = false;
            }
            
            // Xử lý riêng cho type == 1
            if (this.type == 1) {
                // Type 1 handles all of its input in this block and returns at its end, so the
                // list and scroller code below never runs for the slot layout.
                int slot;
                // Xử lý chọn ô
                for (slot = 0; slot < this.slotX.length; ++slot) {
                    // Each slot's hit box is 30x30, centered on slotX and on the box's vertical
                    // middle. With popupX 35, slot 0 spans x 38..68.
                    if (MainCanvas.isPressedIn(
                            this.slotX[slot] - 15, 
                            this.popupY + this.popupHeight / 2 - 15, 30, 30, 0) &&
                        this.selectedIndex != slot) {
                        this.selectedIndex = slot;
                    }
                }
                
                // Xử lý nút thứ hai
                if (MainCanvas.isReleasedIn(
                        this.selectButton.posX, this.selectButton.posY, 
                        MenuItem4.buttonWidth, MenuItem4.buttonHeight, 0)) {
                    
                    // Uses the same press-then-release pattern as the close button, but without
                    // returning, so the key checks below still run this frame.
                    if (MainCanvas.pointerDown[0]) {
                        this.selectButton.selected = true;
                    }
                    
                    if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                        this.selectButton.activate();
                        MainCanvas.pointerUp[0] = false;
                        MainCanvas.pointerHeld[0] = false;
                    }
                } else {
                    this.selectButton.selected = false;
                }
                
                // Xử lý phím
                if (MainCanvas.consumeKey(4)) {
                    // Left and right keys wrap within 0..4. From 0 left gives 4, and from -1 (no
                    // selection) left gives -2, which wraps to 4, while right gives 0.
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 4;
                    }
                }
                
                if (MainCanvas.consumeKey(6)) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > 4) {
                        this.selectedIndex = 0;
                    }
                }
                
                if (MainCanvas.consumeKey(13)) {
                    this.selectButton.activate();
                }
                
                if (MainCanvas.consumeKey(12)) {
                    this.closeButton.activate();
                }
                
                if (MainCanvas.consumeKey(5)) {
                    this.closeButton.activate();
                }
                
                // Xử lý touch close button lần nữa
                if (this.closeButton != null && 
                    MainCanvas.isReleasedIn(this.closeButton.posX, this.closeButton.posY, MenuItem4.buttonWidth, MenuItem4.buttonHeight, 0) &&
                    !MainCanvas.overlay.visible) {
                    
                    // Repeats the close-button touch test because this branch returns before the
                    // shared test further down.
                    if (MainCanvas.pointerDown[0]) {
                        this.closeButton.selected = true;
                    }
                    
                    if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                        this.closeButton.activate();
                        MainCanvas.pointerUp[0] = false;
                        MainCanvas.pointerHeld[0] = false;
                        return;
                    }
                } else if (this.closeButton != null) {
                    this.closeButton.selected = false;
                }
                
                return;
            } 
            
            // Xử lý scroller cho các type khác
            if (this.type == 4 || this.type == 5) {
                // Không xử lý scroller
            } else {
                // Drag input is resolved here for types 0, 2 and 3. Type 4 resolves it in its own
                // block below, and type 5 does not scroll.
                DragScroller dragScroller = this.scroller;
                Object unused = null;
                dragScroller.resolveInput();
            }
            
            // Xử lý button hành động (nếu có)
            if (this.actionButton != null) {
                // The action button uses the same press-then-release pattern and does not end the
                // frame.
                if (MainCanvas.isReleasedIn(
                        this.actionButton.posX, this.actionButton.posY, 
                        MenuItem4.buttonWidth, MenuItem4.buttonHeight, 0)) {
                    
                    if (MainCanvas.pointerDown[0]) {
                        this.actionButton.selected = true;
                    }
                    
                    if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                        this.actionButton.activate();
                        MainCanvas.pointerUp[0] = false;
                        MainCanvas.pointerHeld[0] = false;
                    }
                } else {
                    this.actionButton.selected = false;
                }
            }
            
            // Xử lý touch close button
            if (this.closeButton != null && 
                MainCanvas.isReleasedIn(this.closeButton.posX, this.closeButton.posY, 
                    MenuItem4.buttonWidth, MenuItem4.buttonHeight, 0) &&
                    !MainCanvas.overlay.visible) {
                
                // Close-button touch test for the list layouts, the same test as at the top of
                // update.
                if (MainCanvas.pointerDown[0]) {
                    this.closeButton.selected = true;
                }
                
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                    this.closeButton.activate();
                    MainCanvas.pointerUp[0] = false;
                    MainCanvas.pointerHeld[0] = false;
                }
            } else if (this.closeButton != null) {
                this.closeButton.selected = false;
            }
            
            // Xử lý giữ chuột trong vùng menu
            if (MainCanvas.pointerHeld[0] && 
                scroller.selectedIndex != -1 && 
                !this.scroller.fromFling &&
                this.type != 1 && this.type != 5) {
                
                // Tap selection for types 0, 2, 3 and 4. While the pointer is held and the
                // scroller reports a row under it (and not after a fling), a press inside the box
                // whose row differs from selectedIndex only moves the selection and returns. A
                // press on the already selected row runs that row's action.
                if (MainCanvas.isPressedIn(
                        this.popupX, this.popupY, this.popupWidth, this.popupHeight, 0)) {
                    
                    if (this.selectedIndex != this.scroller.selectedIndex) {
                        this.selectedIndex = this.scroller.selectedIndex;
                        return;
                    }
                    
                    // Kích hoạt item được chọn
                    if (this.type == 0) {
                        MenuItem4 item;
                        if ((item = (MenuItem4)this.items.get(this.selectedIndex)) != null) {
                            item.activate();
                        }
                    } else if (this.type == 2) {
                        if (this.subType == 0) {
                            if (this.options.size() == 1) {
                                MenuItem4 option;
                                if ((option = (MenuItem4)this.options.get(0)) != null) {
                                    option.activate();
                                }
                            } else {
                                MainCanvas.overlay.show(this.options);
                            }
                        } else if (this.subType == 1) {
                            this.actionButton.activate();
                        }
                    } else if (this.type == 3) {
                        if (this.options.size() == 1) {
                            MenuItem4 option;
                            if ((option = (MenuItem4)this.options.get(0)) != null) {
                                option.activate();
                            }
                        } else {
                            MainCanvas.overlay.show(this.options);
                        }
                    }
                }
            }
            
            // Xử lý phím cho type == 4
            if (this.type == 4) {
                // Type 4 moves by text line through 0..rowCount-1 with wrap-around and scrolls 15
                // px per line. With rowCount 6, moving up from 0 gives 5 and a target of 75.
                if (MainCanvas.consumeKey(2)) {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.rowCount - 1;
                    }
                    this.scroller.scrollToCenter(this.selectedIndex * 15);
                }
                
                if (MainCanvas.consumeKey(8)) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.rowCount - 1) {
                        this.selectedIndex = 0;
                    }
                    this.scroller.scrollToCenter(this.selectedIndex * 15);
                }
                
                if (MainCanvas.consumeKey(5)) {
                    this.closeButton.activate();
                }
                
                // Drag input is resolved before the scroll advances, so a drag in this frame wins
                // over the key target just set.
                this.scroller.resolveInput();
                this.scroller.tickScroll();
                if (MainCanvas.consumeKey(13)) {
                    this.closeButton.activate();
                }
            }
            
            // Xử lý phím chung cho các type khác
            if (this.type != 1 && this.type != 4 && this.type != 5) {
                // Up and down wrap over items.size() and scroll by rowHeight. With 4 rows, moving
                // up from 0 gives 3 and a target of 3*40 = 120. On an empty list up leaves -1 and
                // down gives 0.
                if (MainCanvas.consumeKey(2)) {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    this.scroller.scrollToCenter(this.selectedIndex * this.rowHeight);
                }
                
                if (MainCanvas.consumeKey(8)) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = 0;
                    }
                    this.scroller.scrollToCenter(this.selectedIndex * this.rowHeight);
                }
                
                // Key 5 runs the same per-type row action as a second tap on the selected row.
                if (MainCanvas.consumeKey(5)) {
                    if (this.type == 0) {
                        MenuItem4 item;
                        if ((item = (MenuItem4)this.items.get(this.selectedIndex)) != null) {
                            item.activate();
                        }
                    } else if (this.type == 2) {
                        if (this.options.size() == 1) {
                            MenuItem4 option;
                            if ((option = (MenuItem4)this.options.get(0)) != null) {
                                option.activate();
                            }
                        } else {
                            MainCanvas.overlay.show(this.options);
                        }
                    } else if (this.type == 3) {
                        if (this.options.size() == 1) {
                            MenuItem4 option;
                            if ((option = (MenuItem4)this.options.get(0)) != null) {
                                option.activate();
                            }
                        } else {
                            MainCanvas.overlay.show(this.options);
                        }
                    }
                }
                
                // The scroll advances every frame for these layouts, whether or not a key moved
                // it.
                this.scroller.tickScroll();
                if (MainCanvas.consumeKey(13)) {
                    this.closeButton.activate();
                }
            }
            
            // Xử lý riêng cho type == 5
            if (this.type == 5) {
                // The bar is neither handled nor drawn (draw tests the same four conditions) while
                // the world screen is dragging or active, the dialog screen is current or another
                // popup is open.
                MenuItem4 button;
                // Nếu đang drag hoặc có popup khác mở thì không xử lý
                if (MainCanvas.worldScreen.dragging || 
                    MainCanvas.worldScreen.active ||
                    MainCanvas.currentScreen == DialogManager.getScreen() ||
                    MainCanvas.popup != null) {
                    return;
                }
                
                // When MainCanvas.is7Key is set the bar responds to the pointer only. A release
                // inside a button's 60x59 area records its index, activates it and deactivates the
                // bar, and the method returns before any key handling.
                if (MainCanvas.is7Key) {
                    for (int index = 0; index < this.items.size(); index++) {
                        if ((button = (MenuItem4)this.items.get(index)) != null) {
                            if (MainCanvas.isReleasedIn(
                                button.posX, button.posY, 0x3c, 0x3b, 0)) {
                                
                                if (MainCanvas.pointerDown[0]) {
                                    button.selected = true;
                                }
                                
                                if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill()) {
                                    this.selectedIndex = index;
                                    button.activate();
                                    MainCanvas.pointerUp[0] = false;
                                    MainCanvas.pointerHeld[0] = false;
                                    this.active = false;
                                }
                            } else {
                                button.selected = false;
                            }
                        }
                    }
                    return;
                }
                
                // Key navigation starts from -1: left gives the last button and right gives button
                // 0. All highlights are cleared before the new selection is marked, so only that
                // button shows as selected.
                if (MainCanvas.consumeKey(4)) {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    
                    for (int index = 0; index < this.items.size(); index++) {
                        if ((button = (MenuItem4)this.items.get(index)) != null) {
                            button.selected = false;
                        }
                    }
                    
                    if ((button = (MenuItem4)this.items.get(this.selectedIndex)) != null) {
                        button.selected = true;
                    }
                }
                
                if (MainCanvas.consumeKey(6)) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = 0;
                    }
                    
                    for (int index = 0; index < this.items.size(); index++) {
                        if ((button = (MenuItem4)this.items.get(index)) != null) {
                            button.selected = false;
                        }
                    }
                    
                    if ((button = (MenuItem4)this.items.get(this.selectedIndex)) != null) {
                        button.selected = true;
                    }
                }
                
                // Key 5 fires the selected button and closes the bar in the same frame.
                if (MainCanvas.consumeKey(5) && (button = (MenuItem4)
                    this.items.get(this.selectedIndex)) != null) {
                    
                    button.activate();
                    this.active = false;
                }
            }
            
        }
    }

    /**
     * Paints the frame, title bar and layout content inside a clip, then title ornaments, buttons,
     * corners and the type 4 icon. It does nothing when inactive and also hides a type 5 bar under
     * the same conditions that make update ignore it.
     */
    public final void draw(ScaledGraphics g) {
        if (!this.active) {
            return;
        } else if (this.type == 5 && 
                 (MainCanvas.worldScreen.dragging || 
                  MainCanvas.worldScreen.active ||
                  MainCanvas.currentScreen == DialogManager.getScreen() ||
                  MainCanvas.popup != null)) {
            return;
        } else {
            // Vẽ nền popup
            Constants.drawFrame(
                g, this.popupX, this.popupY, this.popupWidth, this.popupHeight, 
                60, 60, GameScreen3.backgroundImages[0], false);
            
            // Vẽ tiêu đề
            g.setColor(-9751532);
            // The title bar fills the 28 px above the box and gets three outlines, each inset 1 px
            // more. The third is at popupX+2, popupWidth-4 wide and 24 tall.
            g.fillRect(this.popupX, this.popupY - 28, this.popupWidth, 28);
            
            int index;
            for (index = 0; index < 3; ++index) {
                g.setColor(Constants.borderColors[index]);
                g.drawRect(
                    this.popupX + index, this.popupY - 28 + index, 
                    this.popupWidth - index * 2, 28 - index * 2);
            }
            
            MainCanvas.applyViewport(g);
            
            // Vẽ nội dung dựa trên type
            if (this.type == 1 || this.type == 5) {
                if (this.type == 1) {
                    this.drawPartySlots(g);
                } else if (this.type == 5) {
                    this.drawButtons(g);
                }
            } else {
                // Sets the visible list area. For height 130, other layouts clip to 120 px from
                // popupY+5; type 4 clips to 123, or to 103 starting at popupY+25 when an icon
                // takes the top 20 px.
                int clipOffset = 0;
                int clipHeight = this.popupHeight - 10;
                if (this.type == 4) {
                    clipHeight = this.popupHeight - 10 + 3 - (this.iconId != -1 ? 20 : 0);
                    if (this.iconId != -1) {
                        clipOffset = 20;
                    }
                    
                    // Type 4 scrolls over rowCount lines of 16 px, and the other list layouts over
                    // items.size() rows of rowHeight.
                    this.scroller.setup(this.rowCount, 16, this.popupX + 6, this.popupY, 
                        this.popupWidth - 12, this.popupHeight - 12, true, 1);
                } else {
                    this.scroller.setup(this.items.size(), this.rowHeight, this.popupX + 6, 
                        this.popupY, this.popupWidth - 12, this.popupHeight - 12, true, 1);
                }
                
                this.scroller.applyClip(g, this.popupX + 6, 
                    this.popupY + 5 + clipOffset, this.popupWidth - 12, clipHeight);
                // Running y position for type 4 text. It starts 10 px inside the box and grows 15
                // px per drawn line, across all groups.
                int lineY = this.popupY + 10;
                
                // Vẽ các item trong danh sách
                for (index = 0; index < this.items.size(); ++index) {
                    // Vẽ nền selected
                    if (index == this.selectedIndex && this.type != 4) {
                        g.setColor(-15904409);
                        if (this.type == 2 && (this.subType == 1 || this.subType == 0)) {
                            if (this.subType == 1) {
                                Constants.drawHighlight(g, this.popupX + 8, 
                                    this.popupY + 6 + index * this.rowHeight, this.popupWidth - 10);
                            }
                            if (this.subType == 0) {
                                Constants.drawHighlight(g, this.popupX + 8, 
                                    this.popupY + 8 + index * this.rowHeight, this.popupWidth - 10);
                            }
                        } else if (this.type == 0) {
                            Constants.drawHighlight(g, this.popupX + 8, 
                                this.popupY + 8 + index * this.rowHeight, this.popupWidth - 10);
                        } else {
                            g.fillRect(this.popupX + 8, 
                                this.popupY + 8 + index * this.rowHeight, 
                                this.popupWidth - 10, this.rowHeight - 1 - 5);
                        }
                    }
                    
                    // Vẽ nội dung item
                    Player player;
                    MenuItem4 menuItem;
                    TextItem textItem;
                    GroupData group;
                    String[] wrapped;
                    switch (this.type) {
                        // The label baseline is popupY - 20 + (index+1)*rowHeight. With 40 px
                        // rows, row 0 is at popupY+20 and row 1 at popupY+60.
                        case 0:
                            if ((menuItem = (MenuItem4)this.items.get(index)) != null) {
                                GameScreen3.drawLabel(
                                    g, menuItem.text, 
                                    MainCanvas.width / 2, 
                                    this.popupY - 25 + (index + 1) * this.rowHeight + 5, 
                                    2, Fonts.bold);
                            }
                            break;
                            
                        case 2:
                            if (this.subType == 0) {
                                // The name sits at popupY - 30 + (index+1)*rowHeight and the level
                                // 16 px lower; with 40 px rows, row 0 gives popupY+10 and
                                // popupY+26. The 11 px status icon takes source y 22 when status
                                // is 0 and y 0 otherwise, placed 30 px from the right edge.
                                if ((player = (Player)this.items.get(index)) != null) {
                                    player.drawAvatar(g, this.popupX + 30, 
                                        this.popupY - 5 + (index + 1) * this.rowHeight + 30, 
                                        1);
                                    Fonts.normal.drawString(g, player.getName(), 
                                        this.popupX + 50, 
                                        this.popupY - 60 + (index + 1) * this.rowHeight + 30, 
                                        0, true);
                                    Fonts.normal.drawString(g, 
                                        new StringBuffer("Lv: ")
                                            .append(player.level).toString(), 
                                        this.popupX + 50, 
                                        this.popupY - 44 + (index + 1) * this.rowHeight + 30, 
                                        0, true);
                                    g.drawRegion(
                                        GameScreen3.cursorImage2, 0, 
                                        11 * (player.status == 0 ? 2 : 0), 
                                        11, 11, 0, 
                                        this.popupX + this.popupWidth - 30, 
                                        this.popupY - 45 + (index + 1) * this.rowHeight + 30, 
                                        3);
                                    FrameImage avatar;
                                    // The avatar image is drawn only once ImageCache has an entry
                                    // with a loaded image, so rows whose image has not arrived
                                    // simply omit it.
                                    if ((avatar = ImageCache.get(player.avatarId)) != null && 
                                        avatar.image != null) {
                                        g.drawImage(
                                            avatar.image, 
                                            this.popupX + 10, 
                                            this.popupY - 45 + (index + 1) * this.rowHeight + 30 + 1, 
                                            3);
                                    }
                                }
                            } else {
                                PartyMember member;
                                // The icon sits 10 px left of the centered name, and both are
                                // centered on the row's middle. With 35 px rows, row 0 uses popupY
                                // + 35 - 17 = popupY+18 for the name. The icon is the 11 px cell
                                // iconIndex down the sprite strip.
                                if (this.subType == 1 && 
                                    (member = (PartyMember)this.items.get(index)) != null) {
                                    g.drawRegion(
                                        GameScreen3.cursorImage2, 0, 
                                        11 * member.iconIndex, 11, 11, 0, 
                                        MainCanvas.width / 2 - 
                                        Fonts.bold.getWidth(member.name) / 2 - 10, 
                                        this.popupY + (index + 1) * this.rowHeight - 
                                        this.rowHeight / 2 + 4, 3);
                                    GameScreen3.drawLabel(
                                        g, member.name, 
                                        MainCanvas.width / 2, 
                                        this.popupY + (index + 1) * this.rowHeight - 
                                        this.rowHeight / 2, 
                                        2, Fonts.bold);
                                }
                            }
                            break;
                            
                        case 3:
                            if ((textItem = (TextItem)this.items.get(index)) != null) {
                                // A selected TextItem is drawn with Fonts.highlight instead of the
                                // label style.
                                if (!textItem.selected) {
                                    GameScreen3.drawLabel(
                                        g, textItem.text, 
                                        MainCanvas.width / 2, 
                                        this.popupY - 25 + (index + 1) * this.rowHeight + 5, 
                                        2, Fonts.bold);
                                } else {
                                    Fonts.highlight.drawString(g, textItem.text, 
                                        MainCanvas.width / 2, 
                                        this.popupY - 25 + (index + 1) * this.rowHeight + 5, 
                                        2, true);
                                }
                            }
                            break;
                            
                        case 4:
                            // Each group draws its title and then every wrapped piece of every
                            // line, all 15 px apart. The wrap width matches initWithRows, so the
                            // drawn line count matches the count made there.
                            if ((group = (GroupData)this.items.get(index)) != null) {
                                Fonts.bold.drawString(g, group.title, 
                                    this.popupX + 10, 
                                    lineY + 10, 
                                    0, true);
                                lineY += 15;
                                
                                for (int lineIndex = 0; lineIndex < group.lines.length; lineIndex++) {
                                    int extraWidth = 0;
                                    if (!MainCanvas.is7Key) {
                                        extraWidth = 20;
                                    }
                                    
                                    wrapped = Fonts.normal.splitLines(
                                        group.lines[lineIndex], 
                                        this.popupWidth + extraWidth - 20);
                                    
                                    for (int part = 0; 
                                        part < wrapped.length; 
                                        part++) {
                                        Fonts.normal.drawString(g, wrapped[part], 
                                            this.popupX + 12, lineY + 10, 
                                            0, true);
                                        lineY += 15;
                                    }
                                }
                            }
                            break;
                    }
                    
                    // Vẽ đường kẻ phân cách
                    if (this.type != 4) {
                        g.setColor(Constants.borderColors[1]);
                        if (index < this.items.size() - 1) {
                            g.fillRect(this.popupX + 8, 
                                this.popupY + 5 + (index + 1) * this.rowHeight, 
                                this.popupWidth - 8, 1);
                        }
                    }
                }
            }
            
            MainCanvas.applyViewport(g);
            
            // Vẽ trang trí tiêu đề
            for (index = 0; index < 7; ++index) {
                g.drawRegion(
                    GameScreen3.bdImages[5], 0, 25, 12, 25, 0, 
                    this.popupX + this.popupWidth / 2 - 42 + index * 12, 
                    this.popupY - 14, 6);
            }
            
            g.drawRegion(
                GameScreen3.bdImages[5], 0, 0, 12, 25, 0, 
                this.popupX + this.popupWidth / 2 - 44, this.popupY - 14, 6);
            // The mirrored right cap is drawn 1 px lower when GameUtil.pixelPerfect is true and at
            // the left cap's height when it is false.
            int titleOffset = 0;
            if (!GameUtil.pixelPerfect) {
                titleOffset = -1;
            }
            
            g.drawRegion(
                GameScreen3.bdImages[5], 0, 0, 12, 25, 2, 
                this.popupX + this.popupWidth / 2 + 44, 
                this.popupY - 14 + 1 + titleOffset, 10);
            Fonts2.title.drawString(g, this.title, 
                this.popupX + this.popupWidth / 2, this.popupY - 20 + 1, 2, false);
            
            // Vẽ button
            if (MainCanvas.is7Key && this.closeButton != null) {
                this.closeButton.draw(g);
                if (this.type == 2 && this.subType == 1) {
                    this.actionButton.draw(g);
                }
            }
            
            // Vẽ góc trang trí
            g.drawRegion(
               GameScreen3.bdImages[1], 0, 0, 8, 8, 7, 
                this.popupX + this.popupWidth + 1, this.popupY + 1, 40);
            // The four frame corners reuse one 8x8 sprite with transforms 7, 1, 0 and 2. The top
            // two sit at the title bar's top edge (popupY-28), not at the box.
            g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, 
                this.popupX, this.popupY + 1, 36);
            g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, 
                this.popupX, this.popupY - 28, 20);
            g.drawRegion(
                GameScreen3.bdImages[1], 0, 0, 8, 8, 2, 
                this.popupX + this.popupWidth + 1, this.popupY - 28, 24);
            
            // Vẽ icon (nếu có)
            FrameImage frameImage;
            // Type 4 draws its icon centered on a 15x16 background at popupY+13, inside the 20 px
            // that the clip above leaves free.
            if (this.type == 4 && this.iconId != -1 && 
                (frameImage = ImageCache.get(this.iconId)) != null && 
                frameImage.image != null) {
                
                MapCharacter.iconBackground.draw(this.popupX + this.popupWidth / 2 + 1, 
                    this.popupY - 20 + 1 + 30 + 2, 15, 16, g, 1);
                g.drawImage(frameImage.image, 
                    this.popupX + this.popupWidth / 2, 
                    this.popupY - 20 + 1 + 30 + 2, 3);
            }
            
        }
    }

    /**
     * Each non-null button draws its own icon at the coordinates initWithParams gave it.
     */
    private void drawButtons(ScaledGraphics g) {
        MenuItem4 button;
        for (int index = 0; index < this.items.size(); index++) {
            if ((button = (MenuItem4)this.items.get(index)) != null) {
                button.drawIcon(g);
            }
        }
    }

    /**
     * Left empty; all popup drawing goes through draw.
     */
    public final void paint(ScaledGraphics g, int x, int y, int anchor, 
                           Object data) {
        // Phương thức rỗng
    }

    // Toạ độ x của các ô chọn
    public int[] slotX;

    private void drawPartySlots(ScaledGraphics g) {
        // Each slot's base frame is (slot+1)*3 in a strip of 12 px cells. Slot 2 uses frame 9,
        // source y 108. The selected slot cycles frames 9, 10 and 11, and each frame lasts 3 ticks
        // of MainCanvas.frameCount.
        for (int slot = 0; slot < this.slotX.length; ++slot) {
            int frame = slot + 1;
            if (this.selectedIndex != slot) {
                g.drawRegion(
                    GameScreen3.imgLogo, 0, 12 * 
                    (frame * 3), 12, 12, 0, 
                    this.slotX[slot], this.popupY + this.popupHeight / 2, 3);
            } else {
                g.drawRegion(
                    GameScreen3.imgLogo, 0, 12 * 
                    (frame * 3 + MainCanvas.frameCount / 3 % 3), 12, 12, 0, 
                    this.slotX[slot], this.popupY + this.popupHeight / 2, 3);
            }
        }
        
        // With is7Key, the confirm button is drawn here and close is drawn by draw. Otherwise both
        // labels are drawn as text in the bottom corners (close on the left, confirm
        // right-aligned), each over a shadow offset by 1 px.
        if (MainCanvas.is7Key) {
            this.selectButton.draw(g);
        } else {
            if (this.closeButton != null) {
                Fonts.shadow.drawString(g, this.closeButton.text, 6, 
                    MainCanvas.height - 15 + 1, 0, false);
                Fonts2.title.drawString(g, this.closeButton.text, 5, 
                    MainCanvas.height - 15, 0, false);
            }
            
            if (this.selectButton != null) {
                Fonts.shadow.drawString(g, this.selectButton.text, 
                    MainCanvas.width - 5 + 1, 
                    MainCanvas.height - 15 + 1, 1, false);
                Fonts2.title.drawString(g, this.selectButton.text, 
                    MainCanvas.width - 5, 
                    MainCanvas.height - 15, 1, false);
            }
        }
    }

    /**
     * Turns a button id into a server request. Type 2 subType 0 and type 3 handle every id except
     * 200 before the switch. In the switch, ids 3, 4, 5 and any unlisted id return and leave the
     * popup active, while every other listed id clears active.
     */
    public final void onEvent(int eventId, Object data) {
        // Sends subType, title, the option index as the id and the selected row. For example,
        // option 1 on row 4 sends (0, title, 1, 4).
        if (this.type == 2 && this.subType == 0 && eventId != 200) {
            PacketSender.getInstance().sendMixedFields(
                this.subType, this.title, (byte)eventId, (short)this.selectedIndex);
            this.active = false;
            return;
        }
        
        // Party actions go to handleOption with the option id, and the popup closes whatever that
        // method did.
        if (this.type == 3 && eventId != 200) {
            // Xử lý menu party
            this.handleOption(eventId);
            this.active = false;
            return;
        }
        
        // Xử lý sự kiện dựa trên eventId
        switch (eventId) {
            case -1:
                // Row 0 is sent as the fixed byte (byte)0xFF, and any other row as its index.
                if (this.selectedIndex == 0) {
                    PacketSender.getInstance().sendByteOnly((byte)0xFF);
                } else {
                    PacketSender.getInstance().sendByteOnly((byte)this.selectedIndex);
                }
                this.active = false;
                return;
                
            case 0:
                // Only type 1 with a slot chosen sends anything, namely the slot plus one. Other
                // cases just close.
                if (this.type != 1 || this.selectedIndex == -1) {
                    this.active = false;
                    return;
                }
                
                PacketSender.getInstance().sendByteOnly((byte)(this.selectedIndex + 1));
                this.active = false;
                return;
                
            case 1:
                // Type 1's confirm id sends the fixed byte (byte)0xFF whatever slot is selected,
                // then closes.
                PacketSender.getInstance().sendByteOnly((byte)0xFF);
                break;
                
            case 2:
                PacketSender.getInstance().sendMixedFields(
                    this.subType, this.title, (byte)eventId, (short)this.selectedIndex);
                break;
                
            case 3:
                // Sends param2 as a short, then param1 and the selected row as bytes, and the
                // popup stays open.
                PacketSender.getInstance().sendUnitOrderFlags(
                    (short)this.param2, (byte)this.param1, (byte)this.selectedIndex);
                return;
                
            case 4:
                return;
                
            case 5:
                return;
                
            case 6:
                // Sends the selected row as a byte together with the constant 13.
                PacketSender.getInstance().sendByteIntPair(
                    (byte)this.selectedIndex, 13);
                break;
                
            case 100:
                // Ids 100 to 102 bounds-check selectedIndex before casting the row to Player. 100
                // opens a screen titled with the player's name, 101 requests data by the player's
                // layer value and 102 sends the name with the byte 3.
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    Player selected;
                    String name = (selected = (Player)
                        this.items.get(this.selectedIndex)).getName();
                    MainCanvas.showScreen(name, "", true);
                }
                this.active = false;
                return;
                
            case 101:
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    GameUtil.log("xem thong tin ne ");
                    Actor actor = (Player)this.items.get(this.selectedIndex);
                    PacketSender.getInstance().sendIntRequest(actor.layer);
                }
                this.active = false;
                return;
                
            case 102:
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    Player selected = (Player)this.items.get(this.selectedIndex);
                    PacketSender.getInstance().sendByteText(
                        (byte)3, selected.getName());
                }
                this.active = false;
                return;
                
            case 200: // Close
                // Closing type 1 also commits the chosen slot as slot plus one (slot 4 sends 5),
                // the same value id 0 sends.
                if (this.type == 1 && this.selectedIndex != -1) {
                    PacketSender.getInstance().sendByteOnly((byte)(this.selectedIndex + 1));
                }
                break;
                
            default:
                return;
        }
        this.active = false;
    }

    /**
     * Xử lý lựa chọn từ menu đội
     * 
     * @param option Loại lựa chọn
     */
    private void handleOption(int option) {
        // Maps party option ids to requests. Id 0 does nothing, 1 kicks the selected member, 2
        // leaves, 3 disbands and 4 opens the party chat screen.
        switch (option) {
            case 0:
                return;
                
            case 1: // Kick
                TextItem member;
                // Kick needs a non-null TextItem at selectedIndex. It sends status code 3 with the
                // row index, -1 and the member text, then writes the name and index to the log.
                if ((member = (TextItem)this.items.get(this.selectedIndex)) != null) {
                    PacketSender.getInstance().sendStatusChange(
                        (byte)3, (short)this.selectedIndex, (short)-1, member.text);
                    
                    StringBuffer message = new StringBuffer(
                        "kich 1 thang ra khoi party ");
                    message.append(member.text).append(" ");
                    message.append(this.selectedIndex);
                    GameUtil.log(message.toString());
                }
                break;
                
            case 2: // Leave
                // Leave (5) and disband (4) need no row, so both numeric fields are -1 and the
                // text is empty.
                PacketSender.getInstance().sendStatusChange(
                    (byte)5, (short)-1, (short)-1, "");
                break;
                
            case 3: // Disband
                PacketSender.getInstance().sendStatusChange(
                    (byte)4, (short)-1, (short)-1, "");
                break;
                
            case 4: // Chat
                // Chat sends nothing. It only opens a screen titled with Strings.partyChat.
                MainCanvas.showScreen(Strings.partyChat, "", true);
                break;
        }
    }
}
