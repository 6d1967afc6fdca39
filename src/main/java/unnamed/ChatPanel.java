/*
 * Shows a modal chat window over its parent screen. It keeps a static list of conversations as
 * TextPanel objects, draws a horizontal strip of tabs with the selected conversation's lines below
 * it, and binds soft buttons to the selected conversation. The constructor sizes the window from
 * the screen and works out how many tabs fit. loadSelected rebinds the buttons, the scroll
 * position and the visible tab range whenever the selection changes. Each frame, update runs the
 * parent, then scrolling, buttons, the overflow flags, keys and touch, and onMessage carries out
 * button actions by message code. The list, the selection index and the buttons are static, so
 * they outlast one panel instance until clears drops them.
 */
package unnamed;

public final class ChatPanel
extends UiScreen
implements EventListener {
    /**
     * Width of the centre slot that shows the selected player's name: three rows wide, capped at
     * 70.
     */
    public int nameWidth;
    /**
     * Limits a too-wide selected name to (labelChars-1)*2 characters: 8 normally, 6 when rowHeight
     * is under 20.
     */
    public byte labelChars = 5;
    /**
     * Index into items of the conversation shown; shared by all instances and reset to 0 by
     * cinitclone and clears.
     */
    public static int selectedIndex13;
    /**
     * One TextPanel per conversation, matched by exact playerName in addEntry and selectByName.
     */
    public static ObjectList items;
    /**
     * First four characters of each name, parallel to items by index; buildLabels must rerun after
     * items changes, or draw indexes past its end.
     */
    public static String[] shortLabels;
    public static TextPanel selected;
    public static MenuItem2 chatButton;
    public static MenuItem2 confirmButton;
    public static MenuItem2 emptyButton;
    public static MenuItem2 menuButton;
    public static MenuItem2 menuAltButton;
    public static MenuItem2 cancelButton;
    public boolean closing;
    public boolean inputActive;
    public int width;
    public int height;
    public int left;
    public int top;
    /**
     * X offset from left where the tab strip starts, chosen so the strip is centred.
     */
    public int slotOffset2;
    /**
     * Tabs drawn are the half-open range firstVisible to lastVisible, at most visibleCount of
     * them.
     */
    public int firstVisible;
    public int lastVisible;
    public int visibleCount;
    /**
     * X where the name slot begins; draw sets it and handleTouch reads it, so taps use the last
     * frame's layout.
     */
    public int listEndX;
    /**
     * Set in update when a conversation flagged dismissed lies left or right of the visible range;
     * makes that side's arrow blink.
     */
    public boolean leftOverflow;
    public boolean rightOverflow;
    /**
     * scrollBar only shows position; scrollPanel drives scrolling on pointer devices, scrollState
     * on key devices.
     */
    public ScrollList scrollBar = new ScrollList();
    public ScrollPhysics scrollPanel;
    public Tweener scrollState = new Tweener();
    public int rowHeight = MainCanvas.cellSize;
    public int padding = MainCanvas.unit;
    /**
     * Range of text rows drawn this frame, set in draw from the scroll position.
     */
    public int topRow;
    public int lastRow;
    public int visibleRows;
    public int headerWidth;

    static {
        // Registers the class, then sets up the static list.
        Static.regClass(56);
        ChatPanel.cinitclone();
    }

    /**
     * Starts a fresh empty list and selection 0, discarding earlier conversations.
     */
    public static void cinitclone() {
        ChatPanel.selectedIndex13 = 0;
        ChatPanel.items = new ObjectList();
    }

    @Override
    public final void switchTo(UiScreen uiscreen) {
        this.parent = uiscreen;
        super.switchTo(uiscreen);
    }

    public ChatPanel() {
        // Three quarters of the screen, clamped to 160..240; a 176-wide screen gives 132, raised
        // to 160.
        this.width = MainCanvas.screenWidth / 4 * 3;
        if (this.width < 160) {
            this.width = 160;
        } else if (this.width > 240) {
            this.width = 240;
        }
        // Leaves room for two soft buttons and 16 pixels, capped at 240.
        this.height = MainCanvas.screenHeight - MenuItem2.defaultWidth * 2 - 16;
        if (this.height > 240) {
            this.height = 240;
        }
        // Five rows beyond those fitting the text area, covering the two rows draw starts above
        // the scroll position.
        this.visibleRows = (this.height - 3 * this.rowHeight) / MainCanvas.margin + 5;
        this.left = MainCanvas.screenWidth / 2 - this.width / 2;
        this.top = MainCanvas.screenHeight / 2 - this.height / 2;
        // Moves the window 8 pixels down, below the title.
        this.top += 8;
        this.scrollState.place(0, 0, 0, 0);
        this.nameWidth = this.rowHeight * 3;
        if (this.nameWidth > 70) {
            this.nameWidth = 70;
        }
        if (this.rowHeight < 20) {
            this.labelChars = 4;
        }
        // Tabs fitting beside the name slot; width 240, nameWidth 70, rowHeight 20 gives 150/19+1
        // = 8.
        this.visibleCount = (this.width - this.nameWidth - 20) / (this.rowHeight - 1) + 1;
        // Centres the range on the selection; here only the end is clamped to the list size and
        // the start is not moved back.
        this.firstVisible = selectedIndex13 - this.visibleCount / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
        }
        // Centres the strip: with the numbers above, (240-7*19-70)/2-18 = 18-18 = 0.
        this.slotOffset2 = (this.width - (this.visibleCount - 1) * (this.rowHeight - 1) - this.nameWidth) / 2 - 18;
        // Sends message 0, which submits the typed text.
        ChatPanel.chatButton = new MenuItem2("chat", this, 0);
        this.scrollPanel = new ScrollPhysics(this.left, this.top + this.rowHeight, this.width, this.height - 3 * this.rowHeight, 0, 0, 0);
        this.scrollBar.setup(this.left + this.width - 6, this.top + this.rowHeight + 10, this.height - this.rowHeight - ActionButton.getHeight() - 25, colorPalette[9]);
        // Both send 1, which closes the panel or opens the close menu.
        emptyButton = new MenuItem2(Strings.closeLabel, this, 1);
        confirmButton = new MenuItem2(Strings.closeLabel, this, 1);
        confirmButton.setPosition(this.left + this.width / 2 + 15, this.top + this.height - 8);
        this.headerWidth = Assets.titleFont.stringWidth(Strings.chatTitle);
        // Sends 4: opens the input field, or submits directly on compact layout.
        cancelButton = new MenuItem2(Strings.writeLabel, this, 4);
        cancelButton.setPosition(this.left + this.width / 2 - MenuItem2.defaultHeight - 15, this.top + this.height - 8);
        // Shrunk after the buttons are placed, so they sit at the bottom of the full frame while
        // text and scrolling use the shorter height.
        this.height -= 16;
        this.onShow();
    }

    /**
     * If nothing is selected, picks selectedIndex13 (reset to 0 when out of range); loadSelected
     * then runs, twice in that case. Does nothing when the list is empty.
     */
    public final void onShow() {
        if (ChatPanel.items.size() == 0) {
            return;
        }
        if (ChatPanel.selected == null && ChatPanel.items.size() > 0) {
            if (selectedIndex13 < 0 || selectedIndex13 >= ChatPanel.items.size()) {
                selectedIndex13 = 0;
            }
            ChatPanel.selected = (TextPanel)ChatPanel.items.get(selectedIndex13);
            this.loadSelected();
        }
        if (ChatPanel.selected != null) {
            this.loadSelected();
        }
        this.leftButton = emptyButton;
    }

    public final void draw(ScaledGraphics la2) {
        // The parent is drawn first so this panel appears as an overlay; compact layout then tiles
        // the whole screen to hide it.
        if (this.parent != null) {
            this.parent.draw(la2);
        }
        MainCanvas.resetViewport(la2);
        if (GameUtil.compactLayout) {
            la2.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
        UiScreen.drawPanel(la2, this.left - 10, this.top - MainCanvas.frameRate - 6, this.width + 20, this.height + MainCanvas.frameRate + 12);
        // n walks right across the tabs before the selection; n2 is the tab row's y.
        int n = this.left + this.slotOffset2;
        int n2 = this.top + this.padding;
        if (ChatPanel.items.size() > 0 && selected != null) {
            // The left arrow shows only when tabs are hidden on the left; while leftOverflow is
            // set, its source row switches every three frames.
            if (this.firstVisible > 0) {
                la2.drawRegion(images[13], 0, this.leftOverflow && MainCanvas.frameCounter % 6 < 3 ? 16 : 0, 13, 8, 6, n - 6, n2 + this.padding * 2, 3);
            }
            la2.setColor(colorPalette[7]);
            // Tabs before the selection, left to right, each advancing rowHeight+5.
            for (int i = this.firstVisible; i < selectedIndex13; ++i) {
                ChatPanel.drawBadge(la2, n, n2, ((TextPanel)ChatPanel.items.get(i)).dismissed);
                Assets.titleFont.drawString(la2, ChatPanel.shortLabels[i], n + this.rowHeight / 2 + 2, n2 + this.rowHeight / 2 - 7, 2, true);
                n += this.rowHeight + 5;
            }
            this.listEndX = n;
            int n3 = this.listEndX + (this.nameWidth - 1);
            // Tabs after the selection, placed by their distance from it with spacing rowHeight+4,
            // so drawing order does not matter.
            for (int i = this.lastVisible - 1; i >= selectedIndex13 + 1; --i) {
                ChatPanel.drawIcon(la2, n3 + (i - selectedIndex13 - 1) * (this.rowHeight + 4), n2, ((TextPanel)ChatPanel.items.get(i)).dismissed);
                Assets.titleFont.drawString(la2, ChatPanel.shortLabels[i], n3 + (i - selectedIndex13 - 1) * (this.rowHeight + 4) + this.rowHeight / 2, n2 + this.rowHeight / 2 - 7, 2, true);
            }
            if (this.lastVisible < ChatPanel.items.size()) {
                la2.drawRegion(images[13], 0, this.rightOverflow && MainCanvas.frameCounter % 6 < 3 ? 24 : 8, 13, 8, 6, n3 + 7, n2 + this.padding * 2, 3);
            }
            ChatPanel.drawBar(la2, this.listEndX, this.top - MainCanvas.frameRate - 6 + 13 + MainCanvas.frameRate - 20, this.nameWidth);
            // A name too wide for the slot keeps (labelChars-1)*2 characters plus "..", so 8 when
            // labelChars is 5.
            String string = Assets.titleFont.stringWidth(selected.playerName) < this.nameWidth - 4 ? selected.playerName : String.valueOf(selected.playerName.substring(0, Math.min(selected.playerName.length(), (this.labelChars - 1) * 2))) + "..";
            Assets.titleFont.drawString(la2, string, this.listEndX + this.nameWidth / 2, n2 + this.rowHeight / 2 - 7, 2, true);
            int n4 = n2 + this.rowHeight;
            // Reserves 17 pixels for the input bar when mode is 0; pointer devices reserve 3.
            int n5 = selected.mode == 0 ? 17 : 0;
            if (MainCanvas.hasPointerEvents) {
                n5 = 3;
            }
            // Clips to the text area and shifts by the scroll offset, so row i is laid out at a
            // fixed i*margin.
            la2.setClip(this.left, n4, this.width, this.height - this.rowHeight - 7 - n5);
            la2.translate(0, -this.scrollState.y);
            // Starts two rows above the scrolled-to row; rows past the end of lines are skipped in
            // the loop.
            this.topRow = this.scrollState.y / MainCanvas.margin - 2;
            if (this.topRow < 0) {
                this.topRow = 0;
            }
            this.lastRow = this.topRow + this.visibleRows;
            for (int i = this.topRow; i <= this.lastRow; ++i) {
                if (i >= selected.lines.size() || i < 0) continue;
                Caption caption = (Caption)selected.lines.get(i);
                // Style 1 lines are right-aligned in the accent font; all others are left-aligned.
                if (caption.style == 1) {
                    Assets.accentFont.drawString(la2, caption.text, this.left + this.width - this.padding, n4 + 2 + i * MainCanvas.margin, 1, true);
                    continue;
                }
                Assets.textFont.drawString(la2, caption.text, this.left + this.padding, n4 + 2 + i * MainCanvas.margin, 0, true);
            }
            // Undoes the clip and shift before the scroll bar and input field are drawn.
            MainCanvas.resetViewport(la2);
            if (this.scrollState.maxY > 0) {
                this.scrollBar.draw(la2);
            }
            // The input field is drawn for mode 0 on key devices, on touch only while input is
            // active with alt layout, or always on compact layout.
            if (selected.mode == 0 && (!MainCanvas.hasPointerEvents || this.inputActive && GameUtil.altLayout || GameUtil.compactLayout)) {
                selected.inputField.draw(la2);
            }
        }
        Rand.drawTitle(la2, this.left + this.width / 2, this.top - MainCanvas.frameRate + 9, Assets.titleFont, Strings.chatTitle);
        if (confirmButton != null && MainCanvas.hasPointerEvents) {
            confirmButton.paint(la2);
        }
        cancelButton.paint(la2);
        // Soft key labels come from super only on devices without a pointer.
        if (!MainCanvas.hasPointerEvents) {
            super.draw(la2);
        }
    }

    private void handleKeys() {
        if (ChatPanel.items.size() > 0 && selected != null) {
            int n = selectedIndex13;
            // Left stops at 0, but right past the last tab wraps to 0 through clampIndex with wrap
            // set.
            if (MainCanvas.keyDown[4]) {
                if (selectedIndex13 != 0) {
                    --selectedIndex13;
                }
                MainCanvas.releaseKey(4);
            } else if (MainCanvas.keyDown[6]) {
                ++selectedIndex13;
                MainCanvas.releaseKey(6);
            }
            selectedIndex13 = ChatPanel.clampIndex(selectedIndex13, ChatPanel.items.size() - 1, true);
            // Up and down move the target by one line, kept within 0..maxY.
            if (MainCanvas.keyDown[2]) {
                this.scrollState.targetY -= MainCanvas.margin;
                if (this.scrollState.targetY < 0) {
                    this.scrollState.targetY = 0;
                }
                MainCanvas.releaseKey(2);
            } else if (MainCanvas.keyDown[8]) {
                this.scrollState.targetY += MainCanvas.margin;
                if (this.scrollState.targetY > this.scrollState.maxY) {
                    this.scrollState.targetY = this.scrollState.maxY;
                }
                MainCanvas.releaseKey(8);
            }
            // Reloads only on a real change, because loadSelected clears the input text and resets
            // the scroll position.
            if (n != selectedIndex13) {
                this.loadSelected();
            }
        }
        // Key 5 activates the chat button when the input field holds text.
        if (MainCanvas.consumeKey(5) && selected != null && selected.inputField.text != null) {
            ChatPanel.chatButton.activate();
        }
    }

    @Override
    public final void update() {
        // The parent keeps updating underneath.
        if (this.parent != null) {
            this.parent.update();
        }
        if (MainCanvas.hasPointerEvents) {
            // On pointer devices the physics position is copied into scrollState.y, so draw reads
            // a single offset.
            this.scrollPanel.update();
            this.scrollState.y = this.scrollPanel.targetPos;
        }
        if (GameUtil.compactLayout && selected != null && selected.inputField != null) {
            selected.inputField.update();
        }
        if (confirmButton != null && MainCanvas.hasPointerEvents && this.isPressed(confirmButton)) {
            // Clears the release so one tap activates only one button.
            MainCanvas.pointerReleased[0] = false;
            confirmButton.activate();
        }
        if (cancelButton != null && MainCanvas.hasPointerEvents && this.isPressed(cancelButton)) {
            MainCanvas.pointerReleased[0] = false;
            cancelButton.activate();
        }
        if (!MainCanvas.hasPointerEvents && MainCanvas.consumeKey(13) && confirmButton != null) {
            confirmButton.activate();
        }
        // Recomputed every frame by scanning the tabs outside the visible range.
        this.leftOverflow = false;
        this.rightOverflow = false;
        if (ChatPanel.items.size() > 0 && selected != null) {
            for (int i = 0; i < ChatPanel.items.size(); ++i) {
                if (i >= this.firstVisible && i < this.lastVisible) continue;
                TextPanel textPanel = (TextPanel)ChatPanel.items.get(i);
                if (!textPanel.dismissed) continue;
                if (i < this.firstVisible) {
                    this.leftOverflow = true;
                    continue;
                }
                this.rightOverflow = true;
            }
            if (ChatPanel.items.size() == 0) {
                selectedIndex13 = 0;
            }
            if (this.scrollState.maxY > 0) {
                this.scrollBar.setScroll(this.scrollState.y, this.scrollState.maxY);
            }
            // Key devices step the tween twice per frame.
            if (MainCanvas.hasPointerEvents) {
                this.scrollPanel.applyMomentum();
            } else {
                this.scrollState.step();
                this.scrollState.step();
            }
            if (selected.mode == 0) {
                if (!MainCanvas.hasPointerEvents) {
                    selected.inputField.update();
                }
                if (MainCanvas.hasPointerEvents && this.inputActive) {
                    selected.inputField.update();
                }
            }
        } else if (selected == null && ChatPanel.items.size() > 0) {
            selectedIndex13 = 0;
            selected = (TextPanel)ChatPanel.items.get(selectedIndex13);
            this.loadSelected();
        }
        // Keys and touch run after the frame's state is updated; a selection change shows on the
        // next draw.
        this.handleKeys();
        this.handleTouch();
        super.update();
    }

    @Override
    public final boolean handleKey(int n) {
        super.handleKey(n);
        if (ChatPanel.items.size() > 0 && selected != null && selected.mode == 0) {
            boolean bl = selected.inputField.handleKey(n);
            if (bl) {
                return true;
            }
        }
        return super.handleKey(n);
    }

    /**
     * Names of four characters or fewer are kept whole; longer ones are cut, so "Alexander"
     * becomes "Alex".
     */
    private static void buildLabels() {
        shortLabels = new String[ChatPanel.items.size()];
        for (int i = 0; i < ChatPanel.shortLabels.length; ++i) {
            TextPanel textPanel = (TextPanel)ChatPanel.items.get(i);
            if (textPanel.playerName.length() <= 4) {
                ChatPanel.shortLabels[i] = textPanel.playerName;
                continue;
            }
            ChatPanel.shortLabels[i] = textPanel.playerName.substring(0, 4);
        }
    }

    /**
     * Follows new text only when the view is within a quarter of the height of the end: with
     * height 200, that means position+50 past the content height. It then advances n lines.
     */
    public final void scrollByDelta(int n) {
        if (MainCanvas.hasPointerEvents) {
            this.scrollPanel.maxPos = selected.contentHeight;
            if (this.scrollPanel.targetPos + this.height / 4 > this.scrollPanel.maxPos && this.scrollPanel.maxPos > 0) {
                this.scrollPanel.scrollPos += MainCanvas.margin * n;
            }
        } else {
            this.scrollState.maxY = selected.contentHeight;
            if (this.scrollState.y + this.height / 4 > this.scrollState.maxY) {
                this.scrollState.targetY += MainCanvas.margin * n;
            }
        }
    }

    /**
     * Binds selected from selectedIndex13. Mode 0 clears the input and, on key devices, focuses it
     * and binds the chat and ok buttons; mode 2 binds the menu buttons; other modes remove both.
     */
    private void loadSelected() {
        selected = (TextPanel)items.get(selectedIndex13);
        if (this.leftButton == null) {
            this.leftButton = emptyButton;
        }
        if (selected.mode == 0) {
            selected.inputField.setText("");
            if (!MainCanvas.hasPointerEvents) {
                selected.inputField.focused = true;
                this.rightButton = chatButton;
                this.centerButton = selected.inputField.okButton;
            }
        } else if (selected.mode == 2) {
            this.rightButton = menuButton;
            this.centerButton = menuAltButton;
        } else {
            this.rightButton = null;
            this.centerButton = null;
        }
        // A positive state is reset to -1 and the dismissed flag is cleared.
        if (selected.state > 0) {
            selected.state = -1;
            selected.dismissed = false;
        }
        // Scrolls to the end of the content; with no content the scroll resets to zero.
        if (selected.contentHeight > 0) {
            int n = selected.contentHeight - this.height / 4;
            if (n < 0) {
                n = 0;
            }
            if (MainCanvas.hasPointerEvents) {
                this.scrollPanel.maxPos = selected.contentHeight;
                this.scrollPanel.scrollPos = selected.contentHeight;
            } else {
                this.scrollState.place(0, selected.contentHeight, 0, n);
                this.scrollState.targetY = selected.contentHeight;
            }
        } else if (!MainCanvas.hasPointerEvents) {
            this.scrollState.place(0, 0, 0, 0);
        } else {
            this.scrollPanel.maxPos = 0;
            this.scrollPanel.scrollPos = 0;
        }
        // Keeps the strip full near the end: with 10 items, visibleCount 8 and selection 9, the
        // range 5..13 becomes 2..10.
        this.firstVisible = selectedIndex13 - this.visibleCount / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.visibleCount;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        ChatPanel.buildLabels();
    }

    private void handleTouch() {
        // Taps in the tab row map to an index: left of the name slot selects earlier tabs, right
        // of it later ones, and beyond the strip edges jumps a page of visibleCount. Taps
        // elsewhere leave the index unchanged.
        if (ChatPanel.items.size() > 0 && selected != null) {
            if (MainCanvas.pointerActive[0]) {
                int n = this.left;
                int n2 = this.top;
                int n3 = n + this.slotOffset2;
                int n4 = n3 + (this.visibleCount - 1) * (this.rowHeight - 1) + this.nameWidth;
                int n5 = selectedIndex13;
                if (MainCanvas.isPointerInRect(n, n2, this.width, this.rowHeight, 0)) {
                    if (MainCanvas.pointerX[0] < this.listEndX && MainCanvas.pointerX[0] > n3) {
                        // Division truncates toward zero: with rowHeight 20, a tap 10 pixels left
                        // of listEndX gives 0-1, the previous tab; 25 pixels left gives -1-1 = -2.
                        n5 = selectedIndex13 + (MainCanvas.pointerX[0] - this.listEndX) / (this.rowHeight - 1) - 1;
                    } else if (MainCanvas.pointerX[0] > this.listEndX + this.nameWidth && MainCanvas.pointerX[0] < n4) {
                        n5 = selectedIndex13 + (MainCanvas.pointerX[0] - this.listEndX - this.nameWidth) / (this.rowHeight - 1) + 1;
                    } else if (MainCanvas.pointerX[0] < n3) {
                        n5 = selectedIndex13 - this.visibleCount;
                    } else if (MainCanvas.pointerX[0] > n4) {
                        n5 = selectedIndex13 + this.visibleCount;
                    }
                }
                // Clamped without wrapping, so a page jump stops at the first or last tab.
                int n6 = ChatPanel.clampIndex(n5, ChatPanel.items.size() - 1, false);
                if (n6 != selectedIndex13) {
                    selectedIndex13 = n6;
                    this.loadSelected();
                    // Clears the pointer so a held touch does not select again.
                    MainCanvas.pointerActive[0] = false;
                }
            }
        }
    }

    // Keeps value within [0, max]; with wrap set, out-of-range values jump to the opposite end.
    private static int clampIndex(int value, int max, boolean wrap) {
        if (value < 0) {
            if (wrap) {
                return max;
            }
            return 0;
        }
        if (value > max) {
            if (wrap) {
                return 0;
            }
            return max;
        }
        return value;
    }

    /**
     * An existing conversation with the same name gets prefix+body appended when body is non-empty
     * and returns early, without rebuilding labels.
     */
    public final void addEntry(String name, String prefix, String body, byte style, boolean selectNew) {
        for (int index = 0; index < items.size(); ++index) {
            TextPanel panel = (TextPanel)items.get(index);
            if (panel.playerName.compareTo(name) != 0) continue;
            if (selectNew) {
                selectedIndex13 = index;
            }
            if (body.length() > 0) {
                panel.showMessage(String.valueOf(prefix) + body, name);
            }
            return;
        }
        TextPanel newPanel = new TextPanel(name, style);
        // Style 0 conversations open with a line naming the other player.
        if (style == 0) {
            newPanel.showMessage(String.valueOf(Strings.chatWithPrefix) + name, name);
        }
        if (body.length() > 0) {
            newPanel.showMessage(String.valueOf(prefix) + body, name);
        }
        items.add(newPanel);
        // The range is worked out from the selection as it stood before; with selectNew,
        // selectedIndex13 moves to the new entry only afterwards.
        this.recalcWindow();
        // With more than one conversation, the left button opens the close menu, so its label
        // changes.
        if (items.size() > 1) {
            this.leftButton.text = Strings.menuLabel;
        }
        if (selectNew) {
            selectedIndex13 = items.size() - 1;
        }
    }

    /**
     * Same range rule as loadSelected, plus a label rebuild, without touching the selection or
     * scrolling.
     */
    private void recalcWindow() {
        ChatPanel.buildLabels();
        this.firstVisible = selectedIndex13 - this.visibleCount / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.visibleCount;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
    }

    /**
     * Draws the tab image for tabs after the selection; a flagged tab gets an overlay on one frame
     * in ten.
     */
    private static void drawIcon(ScaledGraphics la2, int px, int py, boolean dismissed) {
        la2.drawImage(images[17], px, py - 15, 0);
        if (dismissed && MainCanvas.frameCounter % 10 == 0) {
            la2.drawImage(images[10], px, py - 15, 0);
        }
    }

    /**
     * Same as drawIcon but draws a 32x32 region with transform 2; used for tabs before the
     * selection.
     */
    private static void drawBadge(ScaledGraphics la2, int px, int py, boolean dismissed) {
        la2.drawRegion(images[17], 0, 0, 32, 32, 2, px, py - 15, 0);
        if (dismissed && MainCanvas.frameCounter % 10 == 0) {
            la2.drawRegion(images[10], 0, 0, 32, 32, 2, px, py - 15, 0);
        }
    }

    /**
     * Tiles n3 pixels in 32-pixel pieces: a cap, middles, then the cap drawn with transform 2 and
     * aligned to the right end. For n3=70 the pieces sit at 0, 32 and 38.
     */
    private static void drawBar(ScaledGraphics la2, int n, int n2, int n3) {
        for (int i = 0; i <= n3 / 32; ++i) {
            if (i == 0) {
                la2.drawImage(images[9], n, n2, 0);
                continue;
            }
            if (i == n3 / 32) {
                la2.drawRegion(images[9], 0, 0, 32, 32, 2, n + n3 - 32, n2, 0);
                continue;
            }
            la2.drawImage(images[16], n + i * 32, n2, 0);
        }
    }

    /**
     * Only moves the index; nothing is reloaded, and an unknown name changes nothing.
     */
    public static void selectByName(String string) {
        for (int i = 0; i < ChatPanel.items.size(); ++i) {
            TextPanel textPanel = (TextPanel)ChatPanel.items.get(i);
            if (textPanel.playerName.compareTo(string) != 0) continue;
            selectedIndex13 = i;
            return;
        }
    }

    // Keeps only the newest 80 lines of each conversation.
    public static void trimEntries() {
        for (int i = 0; i < ChatPanel.items.size(); ++i) {
            TextPanel textPanel;
            int n = (textPanel = (TextPanel)ChatPanel.items.get(i)).lines.size();
            if (n <= 80) continue;
            // Removes from the front, the oldest lines; measureHeight then refreshes the content
            // height used for scrolling.
            for (int j = 0; j < n - 80; ++j) {
                textPanel.lines.removeAt(0);
            }
            textPanel.measureHeight();
        }
    }

    /**
     * Empty: this panel draws itself in draw.
     */
    public final void onRender(ScaledGraphics la2, int n, int n2, int n3, Object object) {
    }

    /**
     * Code 4 opens input or submits; 0 submits; 1 shows a close-chat/exit popup when there are
     * several conversations; 3 returns to the parent; 2 removes the current conversation.
     */
    public final void onMessage(int n, Object object) {
        switch (n) {
            case 4: {
                if (GameUtil.compactLayout) {
                    selected.submit();
                    this.inputActive = false;
                    break;
                }
                selected.inputField.activate();
                this.inputActive = true;
                break;
            }
            case 0: {
                selected.submit();
                this.inputActive = false;
                break;
            }
            case 1: {
                if (ChatPanel.items.size() > 1) {
                    ObjectList compactInfo = new ObjectList();
                    MenuItem2 menuItem2 = new MenuItem2(Strings.closeChatLabel, this, 2);
                    MenuItem2 menuItem22 = new MenuItem2(Strings.exitLabel, this, 3);
                    compactInfo.add(menuItem2);
                    compactInfo.add(menuItem22);
                    // The two-entry list is queued on MainCanvas.particles; its items send 2 and 3
                    // back here.
                    MainCanvas.particles.add(compactInfo);
                    break;
                }
                // with a single conversation, closing leaves the panel directly
            }
            case 3: {
                this.closing = false;
                // Reactivates the previous screen and detaches it, so it is neither drawn nor
                // updated from here again.
                this.parent.activate();
                this.parent = null;
                break;
            }
            case 2: {
                if (selectedIndex13 < 0 || selectedIndex13 >= ChatPanel.items.size()) break;
                TextPanel panel = (TextPanel)ChatPanel.items.get(selectedIndex13);
                if (panel != null) {
                    ChatPanel.items.removeAt(selectedIndex13);
                    // Steps back to the previous conversation unless the first was removed.
                    if (selectedIndex13 > 0) {
                        --selectedIndex13;
                    }
                    // With no conversations left, only the confirm button remains, in the centre.
                    if (ChatPanel.items.size() == 0) {
                        selected = null;
                        this.leftButton = null;
                        this.rightButton = null;
                        this.centerButton = confirmButton;
                    } else {
                        this.loadSelected();
                    }
                }
                // With one conversation left, the left button reads close again.
                if (ChatPanel.items.size() != 1) break;
                this.leftButton.text = Strings.closeLabel;
                break;
            }
        }
    }

    /**
     * Sets items to null, so cinitclone must run before another panel is built or shown.
     */
    public static void clears() {
        ChatPanel.selectedIndex13 = 0;
        ChatPanel.items = null;
        ChatPanel.shortLabels = null;
        ChatPanel.selected = null;
        ChatPanel.chatButton = null;
        ChatPanel.confirmButton = null;
        ChatPanel.emptyButton = null;
        ChatPanel.menuButton = null;
        ChatPanel.menuAltButton = null;
        ChatPanel.cancelButton = null;
    }
}
