/*
 * Shows a chat window with one tab per channel (a MessageBox in the static items list). The
 * selected channel's name sits in a wider preview slot between the tabs, and its message lines
 * fill a clipped, scrolled area below. Selection is held in static state (items, selectedIndex,
 * current, shortNames and the buttons), so every instance shares it. Every change of selection,
 * whether by keys, touch, addItem or closing a tab, ends in loadCurrent, which rebinds current,
 * the soft keys, the scroll range and the visible tab window. onExit advances scrolling and the
 * hidden-tab flags, then runs handleKeys and handleTouch, and the buttons report back through
 * onEvent with ids 0 to 4.
 */
package game4;

public final class ItemListScreen extends GameScreen implements UiCallback {
    /**
     * Caps the preview title. When the name is cut, the first (labelLimit-1)*2 characters are
     * kept: 8 at the default, or 6 once rowHeight is below 20.
     */
    public byte labelLimit = 5;
    public static int selectedIndex;
    /**
     * X where the left tabs end and the preview slot begins. render sets it and handleTouch reads
     * it, so touch hit-testing uses the layout of the last drawn frame.
     */
    public int listEndX;
    /**
     * Half-open range [firstVisible, lastVisible) of the tab indices that are drawn. Tabs outside
     * it are signalled only by the arrows.
     */
    public int firstVisible, lastVisible;
    public static ObjectList items;
    /**
     * First four characters of each channel name, parallel to items. render indexes it by tab
     * position, so it must be rebuilt whenever items changes.
     */
    public static String[] shortNames;
    public ScrollController scrollBar = new ScrollController();
    public DragScroller panel;
    public Slider scroller = new Slider();
    public int rowHeight = Game.itemHeight;
    public int rowGap = Game.itemGap;
    public int firstRow;
    public int lastRow;
    /**
     * Number of message rows drawn per frame, counted from firstRow.
     */
    public int visibleRows;
    public int offsetX;
    /**
     * Width of the centre slot that shows the selected channel name: three row heights, capped at
     * 70.
     */
    public int previewWidth;
    /**
     * How many tabs fit in the window at once.
     */
    public int slotWidth;
    public boolean dialogOpen;
    public static MessageBox current;
    public boolean editing;
    public int width = (Game.screenWidth / 4) * 3;
    public int height;
    public int originX;
    public int originZ;
    public int titleWidth;
    /**
     * These buttons are shared by all instances, and each constructor replaces them.
     */
    public static MenuEntry chatButton;
    public static MenuEntry confirmButton;
    public static MenuEntry defaultButton;
    public static MenuEntry secondaryButton;
    public static MenuEntry secondaryAction;
    public static MenuEntry cancelButton;
    /**
     * Set by onExit when a dirty channel lies left or right of the visible window, which makes the
     * matching arrow in render blink.
     */
    public boolean hasLeftHidden;
    public boolean hasRightHidden;

    /**
     * Creates the shared list and resets the selection. The static initializer calls it, and it
     * restores the state that clears sets to null.
     */
    public static void cinitclone() {
        selectedIndex = 0;
        items = new ObjectList();
    }

    @Override
	public final void switchTo(GameScreen returnScreen) {
        this.returnScreen = returnScreen;
        super.switchTo(returnScreen);
    }

    public ItemListScreen() {
        // Width is three quarters of the screen clamped to 160..240, so a 240-pixel screen gives
        // 180.
        if (this.width < 160) {
            this.width = 160;
        } else if (this.width > 240) {
            this.width = 240;
        }
        // The buttons below are placed using this height, and the final 16 is taken off only
        // afterwards, so they sit under the message area.
        this.height = (Game.screenHeight - MenuEntry.defaultWidth * 2) - 16;
        if (this.height > 240) {
            this.height = 240;
        }
        this.visibleRows = (this.height - this.rowHeight * 3) / Game.lineStep + 5;
        this.originX = (Game.screenWidth / 2) - (this.width / 2);
        this.originZ = (Game.screenHeight / 2) - (this.height / 2);
        this.originZ += 8;
        this.scroller.reset(0, 0, 0, 0);
        this.previewWidth = this.rowHeight * 3;
        if (this.previewWidth > 70) {
            this.previewWidth = 70;
        }
        if (this.rowHeight < 20) {
            this.labelLimit = 4;
        }
        // Worked example: width 180 and rowHeight 24 give previewWidth 70 (72 capped) and
        // slotWidth (180-70-20)/23+1 = 4.
        this.slotWidth = ((this.width - this.previewWidth) - 20) / (this.rowHeight - 1) + 1;
        this.firstVisible = selectedIndex - this.slotWidth / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.slotWidth;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
        }
        // With the same numbers, offsetX is (180-3*23-70)/2-18 = 2, which centres the tab strip.
        this.offsetX = ((this.width - (this.slotWidth - 1) * (this.rowHeight - 1)) - this.previewWidth) / 2 - 18;
        // The third argument is the id that onEvent switches on: 0 chat, 1 close, 4 write. The tab
        // menu entries use 2 and 3.
        chatButton = new MenuEntry("chat", this, 0);
        this.panel = new DragScroller(this.originX, this.originZ + this.rowHeight, this.width, this.height - this.rowHeight * 3, 0, 0, 0);
        this.scrollBar.setLayout(this.originX + this.width - 6, (this.originZ + this.rowHeight) + 10, ((this.height - this.rowHeight) - Label.getHeight()) - 25, GameScreen.palette[9]);
        defaultButton = new MenuEntry(Strings.close, this, 1);
        confirmButton = new MenuEntry(Strings.close, this, 1);
        confirmButton.setPosition(this.originX + this.width / 2 + 15, this.originZ + this.height - 8);
        this.titleWidth = Font.titleFont.stringWidth(Strings.chatTitle);
        cancelButton = new MenuEntry(Strings.write, this, 4);
        cancelButton.setPosition(this.originX + this.width / 2 - MenuEntry.defaultHeight - 15, this.originZ + this.height - 8);
        this.height -= 16;
        onEnter();
    }

    public final void onEnter() {
        // With no channels nothing is bound, and leftKey stays as it was.
        if (items.size() == 0) {
            return;
        }
        if (current == null && items.size() > 0) {
            // Resets an index left over from an earlier, longer list.
            if (selectedIndex < 0 || selectedIndex >= items.size()) {
                selectedIndex = 0;
            }
            current = (MessageBox) items.get(selectedIndex);
            loadCurrent();
        }
        if (current != null) {
            loadCurrent();
        }
        leftKey = defaultButton;
    }

    public final void render(ScaledGraphics v) {
        MessageBox dlgCur;
        // The window is drawn over the previous screen.
        if (this.returnScreen != null) {
            this.returnScreen.render(v);
        }
        Game.drawBackground(v);
        if (GameUtil.smallScreen) {
            v.drawTiledBackground(0, 0, Game.screenWidth, Game.screenHeight);
        }
        GameScreen.drawFrame(v, this.originX - 10, (this.originZ - Game.topBarHeight) - 6, this.width + 20, this.height + Game.topBarHeight + 12);
        int tabX = this.originX + this.offsetX;
        int tabY = this.originZ + this.rowGap;
        if (items.size() > 0 && current != null) {
            // A left arrow appears when tabs are hidden before the window. If one of those tabs is
            // dirty, the arrow alternates images, showing the alternate one on 3 of every 6
            // frames.
            if (this.firstVisible > 0) {
                v.drawRegion(GameScreen.tileImages[13], 0, (this.hasLeftHidden && Game.frameCounter % 6 < 3) ? 16 : 0, 13, 8, 6, tabX - 6, tabY + this.rowGap * 2, 3);
            }
            v.setColor(GameScreen.palette[7]);
            // Tabs before the selection are drawn left to right, each step rowHeight+5 wide.
            for (int i = this.firstVisible; i < selectedIndex; ++i) {
                dlgCur = (MessageBox) items.get(i);
                drawHighlightedMarker(v, tabX, tabY, dlgCur.dirty);
                Font.titleFont.drawString(v, shortNames[i], tabX + this.rowHeight / 2 + 2, tabY + this.rowHeight / 2 - 7, 2, true);
                tabX += this.rowHeight + 5;
            }
            this.listEndX = tabX;
            final int rightX = tabX + (this.previewWidth - 1);
            // Tabs after the selection are placed from rightX at rowHeight+4 spacing, by their
            // distance from the selection. For example, the tab at selectedIndex+2 sits one step
            // right of rightX.
            for (int j = this.lastVisible - 1; j >= selectedIndex + 1; --j) {
                dlgCur = (MessageBox) items.get(j);
                drawMarker(v, rightX + (j - selectedIndex - 1) * (this.rowHeight + 4), tabY, dlgCur.dirty);
                Font.titleFont.drawString(v, shortNames[j], rightX + (j - selectedIndex - 1) * (this.rowHeight + 4) + this.rowHeight / 2, tabY + this.rowHeight / 2 - 7, 2, true);
            }
            if (this.lastVisible < items.size()) {
                v.drawRegion(GameScreen.tileImages[13], 0, (this.hasRightHidden && Game.frameCounter % 6 < 3) ? 24 : 8, 13, 8, 6, rightX + 7, tabY + this.rowGap * 2, 3);
            }
            drawTrack(v, this.listEndX, this.originZ - Game.topBarHeight - 6 + 13 + Game.topBarHeight - 20, this.previewWidth);
            final String title;
            pickTitle: {
                // A name too wide for the slot is cut: at labelLimit 5, "generalchannel" shows as
                // "generalc..".
                if (Font.titleFont.stringWidth(current.channelName) < this.previewWidth - 4) {
                    title = current.channelName;
                    break pickTitle;
                }
                final String substring = current.channelName.substring(0, Math.min(current.channelName.length(), (this.labelLimit - 1) * 2));
                final StringBuffer sb = new StringBuffer();
                title = sb.append(substring).append("..").toString();
            }
            Font font;(font = Font.titleFont).drawString(v, (String)title, this.listEndX + this.previewWidth / 2, tabY + this.rowHeight / 2 - 7, 2, true);
            final int textTop = tabY + this.rowHeight;
            int inputHeight = 17;
            // In mode 0, 17 pixels are kept below the text for the input field. Touch mode keeps
            // only 3.
            int reserved = ((current.mode == 0) ? inputHeight : 0);
            if (Game.touchMode) {
                reserved = 3;
            }
            v.setClip(this.originX, textTop, this.width, this.height - this.rowHeight - 7 - reserved);
            // Content is shifted up by the scroll offset, so each row can be drawn at its
            // unscrolled y.
            v.translate(0, -this.scroller.curY);
            final byte rowMargin = 2;
            // Only rows near the view are drawn. With curY 100 and lineStep 12, firstRow is
            // 100/12-2 = 6 and drawing stops at 6+visibleRows. Rows past the list end are skipped
            // by the range check.
            this.firstRow = this.scroller.curY / Game.lineStep - rowMargin;
            if (this.firstRow < 0) {
                this.firstRow = 0;
            }
            this.lastRow = this.firstRow + this.visibleRows;
            while (true) {
                for (int row = this.firstRow; row <= this.lastRow; ++row) {
                    if (row < current.messageList.size() && row >= 0) {
                        final TextWrapper line = (TextWrapper) current.messageList.get(row);
                        // Style 1 lines use ownMessageFont, positioned from the area's right edge.
                        // Other lines start from the left edge.
                        if (line.style == 1) {
                            Font.ownMessageFont.drawString(v, line.text, this.originX + this.rowGap + this.width, textTop + 2 + row * Game.lineStep, 1, true);
                        } else {
                            Font.messageFont.drawString(v, line.text, this.originX + this.rowGap, textTop + 2 + row * Game.lineStep, 0, true);
                        }
                    }
                }
                Game.drawBackground(v);
                if (this.scroller.maxY > 0) {
                    this.scrollBar.drawItem(v);
                }
                if (current.mode == 0) {
                    // In touch mode the input field is hidden unless the user is editing with
                    // altFont, or the screen is small.
                    if (Game.touchMode && (!this.editing || !GameUtil.altFont) && !GameUtil.smallScreen) {
                        break;
                    }
                    current.inputField.draw(v);
                    break;
                }
                break;
            }
        }
        Rand.drawTitle(v, this.originX + this.width / 2, this.originZ - Game.topBarHeight + 9, Font.titleFont, Strings.chatTitle);
        if (confirmButton != null && Game.touchMode) {
            confirmButton.draw(v);
        }
        cancelButton.draw(v);
        // The superclass soft-key labels are drawn only without touch. Touch mode shows the
        // confirm button instead.
        if (!Game.touchMode) {
            super.render(v);
        }
    }

    /**
     * Keys 4 and 6 move the selection, 2 and 8 scroll by one line, and 5 sends. Each key is
     * consumed after use.
     */
    private void handleKeys() {
        if (items.size() > 0 && current != null) {
            final int previous = ItemListScreen.selectedIndex;
            if (Game.keys[4]) {
                // Key 4 stops at 0, so clampIndex's wrap only applies going right. From the last
                // tab, key 6 gives size, which wraps to 0.
                if (ItemListScreen.selectedIndex != 0) {
                    --ItemListScreen.selectedIndex;
                }
                Game.consumeKey(4);
            }
            else if (Game.keys[6]) {
                ++ItemListScreen.selectedIndex;
                Game.consumeKey(6);
            }
            ItemListScreen.selectedIndex = clampIndex(ItemListScreen.selectedIndex, items.size() - 1, true);
            if (Game.keys[2]) {
                // The scroll target stays within 0..maxY, and onExit moves the scroller toward it.
                this.scroller.targetY -= Game.lineStep;
                if (this.scroller.targetY < 0) {
                    this.scroller.targetY = 0;
                }
                Game.consumeKey(2);
            }
            else if (Game.keys[8]) {
                this.scroller.targetY += Game.lineStep;
                if (this.scroller.targetY > this.scroller.maxY) {
                    this.scroller.targetY = this.scroller.maxY;
                }
                Game.consumeKey(8);
            }
            // The channel is reloaded only when the index actually changed, since loadCurrent
            // clears the input field.
            if (previous != ItemListScreen.selectedIndex) {
                loadCurrent();
            }
        }
        if (Game.isKeyHit(5) && current != null && current.inputField.inputText != null) {
            chatButton.dispatch();
        }
    }

    /**
     * Updates the return screen, the scroll position and button presses, rebuilds the hidden dirty
     * flags, then reads keys and touch.
     */
    public final void onExit() {
        if (this.returnScreen != null) {
            this.returnScreen.onExit();
        }
        if (Game.touchMode) {
            // In touch mode the drag panel owns the scroll position. Copying it into scroller.curY
            // lets render use one offset in both modes.
            this.panel.update();
            this.scroller.curY = this.panel.settledOffset;
        }
        if (GameUtil.smallScreen && current != null && current.inputField != null) {
            current.inputField.refresh();
        }
        if (confirmButton != null && Game.touchMode && isPressedButton(confirmButton)) {
            Game.pointerHandled[0] = false;
            confirmButton.dispatch();
        }
        if (cancelButton != null && Game.touchMode && isPressedButton(cancelButton)) {
            Game.pointerHandled[0] = false;
            cancelButton.dispatch();
        }
        if (!Game.touchMode && Game.isKeyHit(13) && confirmButton != null) {
            confirmButton.dispatch();
        }
        // Both flags are rebuilt from scratch on each call, from the dirty state of the hidden
        // tabs.
        this.hasRightHidden = (this.hasLeftHidden = false);
        if (items.size() > 0 && current != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (i < this.firstVisible || i >= this.lastVisible) {
                    final MessageBox dlgCur = (MessageBox) items.get(i);
                    if (dlgCur.dirty) {
                        if (i < this.firstVisible) {
                            this.hasLeftHidden = true;
                        }
                        else {
                            this.hasRightHidden = true;
                        }
                    }
                }
            }
            if (items.size() == 0) {
                selectedIndex = 0;
            }
            if (this.scroller.maxY > 0) {
                this.scrollBar.setSelectionOffset(this.scroller.curY, this.scroller.maxY);
            }
            if (Game.touchMode) {
                this.panel.advance();
            }
            else {
                // Stepping twice moves the key-driven scroller two increments per call.
                this.scroller.step();
                this.scroller.step();
            }
            if (current.mode == 0) {
                if (!Game.touchMode) {
                    current.inputField.refresh();
                }
                if (Game.touchMode && this.editing) {
                    current.inputField.refresh();
                }
            }
        }
        else if (current == null && items.size() > 0) {
            selectedIndex = 0;
            current = (MessageBox) items.get(selectedIndex);
            loadCurrent();
        }
        // Keys and touch run after the scroll step, so a selection change shows from the next
        // render.
        this.handleKeys();
        this.handleTouch();
        super.onExit();
    }

    public final boolean handleKey(final int keyCode) {
        super.handleKey(keyCode);
        // In mode 0 the input field sees keys first, and a key it handles stops here.
        if (items.size() > 0 && current != null && current.mode == 0) {
            final boolean handled = current.inputField.handleKey(keyCode);
            if (handled) {
                return true;
            }
        }
        return super.handleKey(keyCode);
    }

    private static void rebuildLabels() {
        shortNames = new String[items.size()];
        for (int i = 0; i < shortNames.length; ++i) {
            final MessageBox dlgCur = (MessageBox) items.get(i);
            // Names of up to four characters are kept whole. Longer ones are cut, so "general"
            // shows as "gene".
            if (dlgCur.channelName.length() <= 4) {
                shortNames[i] = dlgCur.channelName;
            }
            else {
                shortNames[i] = dlgCur.channelName.substring(0, 4);
            }
        }
    }

    // Keeps the view at the bottom when new lines arrive while it was already near the end.
    public final void onMessagesAdded(int lines) {
        if (Game.touchMode) {
            this.panel.maxOffset = current.scrollMax;
            // "Near the end" means within a quarter of the window height: with height 200, a view
            // within 50 pixels of the new maximum follows the added lines. Touch mode also
            // requires maxOffset > 0.
            if (this.panel.settledOffset + this.height / 4 > this.panel.maxOffset && this.panel.maxOffset > 0) {
                this.panel.regionWidth += Game.lineStep * lines;
                return;
            }
        } else {
            this.scroller.maxY = current.scrollMax;
            if (this.scroller.curY + this.height / 4 > this.scroller.maxY) {
                this.scroller.targetY += Game.lineStep * lines;
            }
        }
    }

    private void loadCurrent() {
        current = (MessageBox) items.get(selectedIndex);
        if (leftKey == null) {
            leftKey = defaultButton;
        }
        // Mode 0 channels get a cleared input field. Without touch, editing starts at once and the
        // centre and right soft keys send and submit.
        if (current.mode == 0) {
            current.inputField.setText("");
            if (!Game.touchMode) {
                current.inputField.editing = true;
                centerKey = chatButton;
                rightKey = current.inputField.submitButton;
            }
        }
        else if (current.mode == 2) {
            centerKey = secondaryButton;
            rightKey = secondaryAction;
        }
        else {
            centerKey = null;
            rightKey = null;
        }
        // A positive flag marks unread state. Viewing the channel resets it to -1 and clears
        // dirty, so its tab stops blinking.
        if (current.flag > 0) {
            current.flag = -1;
            current.dirty = false;
        }
        // minY is scrollMax minus height/4, floored at 0. Key mode resets the scroller and aims at
        // scrollMax, so the channel opens on its newest lines.
        if (current.scrollMax > 0) {
            int minY = current.scrollMax - this.height / 4;
            if (minY < 0) {
                minY = 0;
            }
            if (Game.touchMode) {
                this.panel.maxOffset = current.scrollMax;
                this.panel.regionWidth = current.scrollMax;
            }
            else {
                this.scroller.reset(0, current.scrollMax, 0, minY);
                this.scroller.targetY = current.scrollMax;
            }
        }
        else if (!Game.touchMode) {
            this.scroller.reset(0, 0, 0, 0);
        }
        else {
            this.panel.maxOffset = 0;
            this.panel.regionWidth = 0;
        }
        // Centres the window on the selection, then slides it back if it runs past the list. With
        // slotWidth 4, 6 items and selection 5, the range 3..7 is cut to end at 6 and shifted to
        // 2..6.
        this.firstVisible = selectedIndex - this.slotWidth / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.slotWidth;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.slotWidth;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        // Labels are rebuilt here because every list change that binds a channel passes through
        // this method.
        rebuildLabels();
    }

    private void handleTouch() {
        if (items.size() <= 0 || current == null) {
            return;
        }
        if (Game.pointerPressed[0]) {
            final int originX = this.originX;
            final int originZ = this.originZ;
            final int tabsLeft = originX + this.offsetX;
            final int tabsRight = tabsLeft + (this.slotWidth - 1) * (this.rowHeight - 1) + this.previewWidth;
            int selectedIndex = ItemListScreen.selectedIndex;
            // Only presses inside the top strip, one row high, change tabs.
            if (Game.hitTest(this.originX, originZ, this.width, this.rowHeight, 0)) {
                // Java division truncates toward zero. With rowHeight 24, a press 10 pixels left
                // of listEndX gives 0-1, the previous tab, and one 30 pixels left gives -1-1, two
                // tabs back.
                if (Game.pointerX[0] < this.listEndX && Game.pointerX[0] > tabsLeft) {
                    selectedIndex = (Game.pointerX[0] - this.listEndX) / (this.rowHeight - 1) - 1 + ItemListScreen.selectedIndex;
                }
                else if (Game.pointerX[0] > this.listEndX + this.previewWidth && Game.pointerX[0] < tabsRight) {
                    // Right of the preview slot, tabs are counted from the slot's right edge, and
                    // the first step lands on selectedIndex+1.
                    selectedIndex = (Game.pointerX[0] - this.listEndX - this.previewWidth) / (this.rowHeight - 1) + 1 + ItemListScreen.selectedIndex;
                }
                else if (Game.pointerX[0] < tabsLeft) {
                    // Presses beyond the tab strip page a whole window left or right.
                    selectedIndex = ItemListScreen.selectedIndex - this.slotWidth;
                }
                else if (Game.pointerX[0] > tabsRight) {
                    selectedIndex = ItemListScreen.selectedIndex + this.slotWidth;
                }
            }
            // The index is clamped without wrap. The pointer press is consumed only when the
            // selection changes.
            final int clampIndex = clampIndex(selectedIndex, items.size() - 1, false);
            if (clampIndex != ItemListScreen.selectedIndex) {
                ItemListScreen.selectedIndex = clampIndex;
                this.loadCurrent();
                Game.pointerPressed[0] = false;
            }
        }
    }

    // With wrap set, values past either end jump to the opposite end; otherwise they are clamped.
    private static int clampIndex(final int value, final int max, final boolean wrap) {
        // For max 4: -1 gives 4 with wrap and 0 without, and 5 gives 0 with wrap and 4 without.
        if (value < 0) {
            if (wrap) {
                return max;
            }
            return 0;
        }
        else if (value > max) {
            if (wrap) {
                return 0;
            }
            return max;
        }
        return value;
    }

    /**
     * Names must match exactly (compareTo == 0). An existing channel only gets the new line and,
     * with select, its index; loadCurrent is not called for it.
     */
    public final void addItem(final String name, final String prefix, final String text, final byte mode, final boolean select) {
        for (int i = 0; i < items.size(); ++i) {
            final MessageBox dlgCur = (MessageBox) items.get(i);
            if (dlgCur.channelName.compareTo(name) == 0) {
                if (select) {
                    ItemListScreen.selectedIndex = i;
                }
                // Empty text adds no line, so such a call only creates or selects a channel.
                if (text.length() > 0) {
                    final StringBuffer sb;
                    final String message = (sb = new StringBuffer()).append(prefix).append(text).toString();
                    dlgCur.addMessages(message, name);
                }
                return;
            }
        }
        final MessageBox created = new MessageBox(name, mode);
        // New mode 0 channels open with a line made of Strings.privateChatIntro followed by the
        // name.
        if (mode == 0) {
            final StringBuffer introBuffer = new StringBuffer();
            final String intro = introBuffer.append(Strings.privateChatIntro).append(name).toString();
            created.addMessages(intro, name);
        }
        if (text.length() > 0) {
            final String message = new StringBuffer().append(prefix).append(text).toString();
            created.addMessages(message, name);
        }
        items.add(created);
        this.updateWindow();
        // With more than one channel, the left key leads to the close-tab and hide menu, matching
        // onEvent case 1.
        if (items.size() > 1) {
            leftKey.text = Strings.closeOptions;
        }
        if (select) {
            ItemListScreen.selectedIndex = items.size() - 1;
            this.loadCurrent();
        }
    }

    /**
     * Rebuilds labels and recentres the tab window as loadCurrent does, but leaves the bound
     * channel unchanged.
     */
    private void updateWindow() {
        rebuildLabels();
        this.firstVisible = selectedIndex - this.slotWidth / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.slotWidth;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.slotWidth;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
    }

    /**
     * For dirty channels, overlay tile 10 shows on one frame in ten (frameCounter % 10 == 0).
     */
    private static void drawMarker(ScaledGraphics v, int x, final int y, final boolean blink) {
        v.drawImage(GameScreen.tileImages[17], x, y - 15, 0);
        if (blink && Game.frameCounter % 10 == 0) {
            v.drawImage(GameScreen.tileImages[10], x, y - 15, 0);
        }
    }

    /**
     * Same as drawMarker, but draws 32x32 regions with transform 2. render uses it for tabs left
     * of the selection.
     */
    private static void drawHighlightedMarker(ScaledGraphics v, int x, final int y, final boolean blink) {
        v.drawRegion(GameScreen.tileImages[17], 0, 0, 32, 32, 2, x, y - 15, 0);
        if (blink && Game.frameCounter % 10 == 0) {
            v.drawRegion(GameScreen.tileImages[10], 0, 0, 32, 32, 2, x, y - 15, 0);
        }
    }

    /**
     * Covers length with 32-pixel pieces, length/32+1 in all: cap tile 9 at the start, the same
     * tile transformed at the end so it finishes at x+length, and tile 16 between. For 70 the
     * pieces sit at x, x+32 and x+38. Under 32 only the start cap is drawn.
     */
    private static void drawTrack(final ScaledGraphics v, final int x, final int y, final int length) {
        for (int i = 0; i <= length / 32; ++i) {
            if (i == 0) {
                v.drawImage(GameScreen.tileImages[9], x, y, 0);
            }
            else if (i == length / 32) {
                v.drawRegion(GameScreen.tileImages[9], 0, 0, 32, 32, 2, x + length - 32, y, 0);
            }
            else {
                v.drawImage(GameScreen.tileImages[16], x + i * 32, y, 0);
            }
        }
    }

    /**
     * Changes only the index; the first match wins and no match leaves the selection as is. The
     * channel itself is bound by the next loadCurrent.
     */
    public static void selectByName(final String name) {
        for (int i = 0; i < items.size(); ++i) {
            final MessageBox dlgCur = (MessageBox) items.get(i);
            if (dlgCur.channelName.compareTo(name) == 0) {
                ItemListScreen.selectedIndex = i;
                break;
            }
        }
    }

    public final void paint(final ScaledGraphics v, final int x, final int y, final int index, final Object item) {
    }

    @Override
	public final void onEvent(final int eventId, final Object source) {
        switch (eventId) {
            // The write button focuses the input field on larger screens. On small screens it
            // refreshes the channel and leaves editing mode.
            case 4: {
                if (!GameUtil.smallScreen) {
                    current.inputField.activate();
                    this.editing = true;
                    break;
                }
                current.refresh();
                this.editing = false;
                break;
            }
            case 0: {
                current.refresh();
                this.editing = false;
                break;
            }
            // With several channels, close opens a menu offering to close the tab or hide the
            // chat. With one channel it returns straight to the previous screen and drops the
            // reference.
            case 1: {
                if (items.size() > 1) {
                    final ObjectList componentList;
                    (componentList = new ObjectList()).add(new MenuEntry(Strings.closeTab, this, 2));
                    componentList.add(new MenuEntry(Strings.hideChat, this, 3));
                    Game.popups.showMenu(componentList);
                    break;
                }
                this.dialogOpen = false;
                this.returnScreen.activate();
                this.returnScreen = null;
                break;
            }
            case 2: {
                // Removing steps the selection back one, unless it is at 0, so it stays in range.
                // An empty list unbinds everything and leaves only confirm on the right key.
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    final MessageBox dlgCur;
                    if ((dlgCur = (MessageBox) items.get(selectedIndex)) != null) {
                        items.removeAt(selectedIndex);
                        if (selectedIndex > 0) {
                            --selectedIndex;
                        }
                        if (items.size() == 0) {
                            current = null;
                            leftKey = null;
                            centerKey = null;
                            rightKey = confirmButton;
                        }
                        else {
                            this.loadCurrent();
                        }
                    }
                    // With one channel left, close acts directly again, so its label reverts.
                    if (items.size() == 1) {
                        leftKey.text = Strings.close;
                        break;
                    }
                    break;
                }
                break;
            }
            // Hide closes the window but keeps all channels.
            case 3: {
                this.dialogOpen = false;
                this.returnScreen.activate();
                this.returnScreen = null;
                break;
            }
        }
    }

    // Keeps at most 80 lines per channel.
    public static void trimEntries() {
        for (int i = 0; i < items.size(); ++i) {
            final MessageBox dlgCur = (MessageBox) items.get(i);
            final int size = dlgCur.messageList.size();
            if (size > 80) {
                // The oldest lines are removed from the front, so 95 lines lose 15. The scroll
                // range is recomputed afterwards.
                for (int j = 0; j < size - 80; ++j) {
                    dlgCur.messageList.removeAt(0);
                }
                dlgCur.updateScrollRange();
            }
        }
    }
    
    /**
     * Drops all shared state. items is null afterwards, so cinitclone must run before the screen
     * is used again.
     */
    public static void clears() {
    	selectedIndex = 0;
    	items = null;
    	shortNames = null;
    	current = null;
    	chatButton = null;
    	confirmButton = null;
    	defaultButton = null;
    	secondaryButton = null;
    	secondaryAction = null;
    	cancelButton = null;
    }
    
    static {
    	// Calls Static.regClass with 56, then cinitclone to create the shared list when the class
    	// loads.
    	Static.regClass(56);
    	cinitclone();
    }
}
