/*
 * Modal chat screen drawn over a parent screen. A strip of conversation tabs (MessageBox entries)
 * runs across the top, and the selected conversation's text lines scroll below it. Entries,
 * selectedIndex, selectedEntry, shortNames and the buttons are static, so they are shared by every
 * instance and outlive any one window. The constructor derives the layout from GameCanvas metrics
 * and calls onShow, which picks an entry through loadSelected. onHide does the update pass: it
 * runs buttons, blinking overflow flags and scrolling, then handleKeys and handleTouch, which
 * change selectedIndex and call loadSelected. draw indexes shortNames by entry position, so it
 * must be rebuilt whenever entries change, and button presses arrive in onEvent by id.
 */
package game7;

public final class ChatWindow extends GameScreen
implements ActionHandler {
    /**
     * Scroll indicator along the right edge; onHide feeds it the scroll position only when the
     * content is taller than the view.
     */
    public Panel                   scrollBar;
    /**
     * Used instead of scroll when a pointer is enabled; onHide copies its targetPos into
     * scroll.currentY, so draw reads one offset in both modes.
     */
    public DragScroller            pageSlider;
    /**
     * Key-mode scroll state; currentY is the pixel offset that draw translates the text by, and
     * maxY bounds targetY.
     */
    public DampedPosition          scroll;
    public int                     rowHeight;
    public int                     rowPadding;
    /**
     * Range of text lines draw renders, recomputed in draw from scroll.currentY.
     */
    public int                     firstRow;
    public int                     lastRow;
    public int                     visibleRows;
    /**
     * Only ever reset to false in this class.
     */
    public boolean                awaitingConfirm;
    /**
     * Set by event 4 outside low-quality mode and cleared by events 0 and 4; while set in pointer
     * mode, onHide keeps updating the input panel.
     */
    public boolean                confirmDelete;
    public int                     width;
    public int                     height;
    public int                     left;
    public int                     top;
    public int                     labelWidth;
    /**
     * Index into entries; static, so the selection survives closing and reopening the window.
     */
    public static int              selectedIndex;
    public int                     nameWidth;
    public int                     visibleCount;
    /**
     * Tabs in [firstVisible, endVisible) are drawn; tabs outside this range can only raise the
     * overflow arrows.
     */
    public int                     firstVisible;
    public int                     endVisible;
    public int                     offsetX;
    /**
     * Written by draw and read by handleTouch, so tap hit-testing uses the layout from the last
     * draw.
     */
    public int                     itemsEndX;
    /**
     * Shared list of MessageBox conversations; clears sets it to null, so cinitclone must run
     * again before the window is used.
     */
    public static ObjectList       entries;
    /**
     * Parallel to entries, holding at most four characters of each name; it goes stale until
     * buildShortNames runs after entries change.
     */
    public static String[]         shortNames;
    public static MessageBox       selectedEntry;
    public static MenuButton       chatButton;
    public static MenuButton       okButton;
    public static MenuButton       defaultButton;
    public static MenuButton       secondaryButton;
    public static MenuButton       secondaryAction;
    public static MenuButton       closeButton;
    /**
     * Controls truncation of the selected name in draw to (nameLength - 1) * 2 characters, that is
     * 8 or 6.
     */
    public byte                    nameLength = (byte)5;
    /**
     * Recomputed in onHide: set when a dirty entry lies left (or, for the right flag, right) of
     * the visible tab range, which makes that arrow blink.
     */
    public boolean                 hasLeftOverflow;
    public boolean                 hasRightOverflow;

    static {
        // Registers under 56 with Static, then resets the static state.
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Resets only the selection and the entry list; shortNames, selectedEntry and the buttons keep
     * their values.
     */
    public static void cinitclone() {
        selectedIndex = 0;
        entries = new ObjectList();
    }

    /**
     * Records the parent so draw paints it underneath and onHide forwards the update to it.
     */
    public final void openSubScreen(GameScreen screen) {
        this.parentScreen = screen;
        super.openSubScreen(screen);
    }

    public ChatWindow() {
        this.scrollBar = new Panel();
        this.scroll = new DampedPosition();
        this.rowHeight = GameCanvas.cellSize;
        this.rowPadding = GameCanvas.unitSize;
        // Three quarters of the screen width, clamped to 160..240; a 176-pixel screen gives 132,
        // raised to 160, and 400 gives 300, cut to 240.
        this.width = GameCanvas.screenWidth / 4 * 3;
        if(this.width < 160)
            this.width = 160;
        else if(this.width > 240)
            this.width = 240;
        // Leaves room for two button rows plus 16 pixels, capped at 240; it is shrunk by another
        // 16 only after the buttons are placed.
        this.height = GameCanvas.screenHeight - MenuButton.defaultHeight * 2 - 16;
        if(this.height > 240)
            this.height = 240;
        // With height 200, rowHeight 20 and lineHeight 12: (200 - 60) / 12 + 5 = 16 rows, the
        // extra covering the two lines draw starts early and partly visible ones.
        this.visibleRows = (this.height - (3 * this.rowHeight)) / GameCanvas.lineHeight + 5;
        this.left = GameCanvas.screenWidth / 2 - this.width / 2;
        this.top = GameCanvas.screenHeight / 2 - this.height / 2;
        this.top += 8;
        this.scroll.setBounds(0, 0, 0, 0);
        // Name bar is three cells wide but at most 70; small cells also shorten the truncated
        // name.
        this.nameWidth = this.rowHeight * 3;
        if(this.nameWidth > 70)
            this.nameWidth = 70;
        if(this.rowHeight < 20)
            this.nameLength = (byte)4;
        // How many tabs fit beside the name bar; width 240, nameWidth 60, rowHeight 20 gives (240
        // - 60 - 20) / 19 + 1 = 9.
        this.visibleCount = (this.width - this.nameWidth - 20) / (this.rowHeight - 1) + 1;
        // Centers the tab window on the selection; unlike recalcVisible it does not shift back
        // near the end, so fewer tabs can show until loadSelected runs.
        this.firstVisible = selectedIndex - this.visibleCount / 2;
        if(this.firstVisible < 0)
            this.firstVisible = 0;
        this.endVisible = this.firstVisible + this.visibleCount;
        if(this.endVisible > entries.size()) {
            this.endVisible = entries.size();
        }
        // Centers the strip: with the numbers above, (240 - 8 * 19 - 60) / 2 - 18 = -4.
        this.offsetX = ((this.width - (this.visibleCount - 1) * (this.rowHeight - 1) - this.nameWidth) / 2) - 18;
        // Id 0 reaches onEvent case 0, which refreshes the selected entry.
        chatButton = new MenuButton("chat", this, 0);
        this.pageSlider = new DragScroller(this.left, this.top + this.rowHeight, this.width, this.height - 3 * this.rowHeight, 0, 0, 0);
        this.scrollBar.setBounds(this.left + this.width - 6, this.top + this.rowHeight + 10, this.height - this.rowHeight - Button.getButtonHeight() - 25, palette[9]);
        // Both carry id 1, which in onEvent opens the remove/exit menu when several entries exist
        // or returns to the parent otherwise.
        defaultButton = new MenuButton(Strings.close, this, 1);
        okButton = new MenuButton(Strings.close, this, 1);
        okButton.setPosition(this.left + this.width / 2 + 15,this.top + this.height - 8);
        this.labelWidth = Fonts.titleFont.textWidth(Strings.chatTitle);
        // Labelled reply but dispatched as id 4, which activates the input panel.
        closeButton = new MenuButton(Strings.reply, this, 4);
        closeButton.setPosition(this.left + this.width / 2 - MenuButton.defaultWidth - 15,this.top + this.height - 8);
        // Done after positioning the buttons, so their y still uses the full height while the
        // panel and text use the reduced one.
        this.height -= 16;
        this.onShow();
    }

    public final void onShow() {
        // With no entries nothing is selected and the left soft key stays unset.
        if(entries.size() == 0) {
            return;
        }
        // When nothing is selected yet, an out-of-range saved index falls back to 0 before the
        // entry is loaded.
        if(selectedEntry == null && entries.size() > 0) {
            if(selectedIndex < 0 || selectedIndex >= entries.size())
                selectedIndex = 0;
            selectedEntry = (MessageBox)entries.get(selectedIndex);
            this.loadSelected();
        }
        if(selectedEntry != null) 
            this.loadSelected();
        this.leftButton = defaultButton;
    }

    public final void draw(ScaledGraphics g) {
        // Parent drawn first so this window overlays it.
        if(this.parentScreen != null) {
            this.parentScreen.draw(g);
        }
        GameCanvas.centerViewport(g);
        if(Utils.lowQuality) {
            g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        drawPanel(g, this.left - 10, this.top - GameCanvas.frameDelay - 6, this.width + 20, this.height + GameCanvas.frameDelay + 12);
        // i is the x cursor along the tab strip and j the y of the tab row.
        int i = this.left + this.offsetX;
        int j = this.top + this.rowPadding;
        if(entries.size() > 0 && selectedEntry != null) {
            // Left arrow appears when tabs are hidden to the left; with a dirty hidden entry it
            // alternates source rows 16 and 0 every three counts of frameCount.
            if(this.firstVisible > 0) {
                g.drawRegion(tabImages[13], 0, (this.hasLeftOverflow && GameCanvas.frameCount % 6 < 3)? 16:0, 13, 8, 6, i - 6, j + this.rowPadding * 2, 3);
            }
            g.setColor(palette[7]);
            // Tabs before the selection are drawn left to right, each advancing the cursor by
            // rowHeight + 5.
            for(int k = this.firstVisible; k < selectedIndex; k++) {
                MessageBox messagebox = (MessageBox)entries.get(k);
                drawHighlight(g, i, j, messagebox.dirty);
                Fonts.titleFont.drawText(g, shortNames[k], i + this.rowHeight / 2 + 2,j + this.rowHeight / 2 - 7, 2, true);
                i += this.rowHeight + 5;
            }

            // Start of the selected-name bar; the tabs after it begin one name width further on.
            this.itemsEndX = i;
            i += this.nameWidth - 1;
            MessageBox messagebox1;
            // Tabs after the selection are placed by their distance from selectedIndex at
            // rowHeight + 4 apart, so drawing them in reverse does not change where they land.
            for(int l = this.endVisible - 1; l >= selectedIndex + 1; l--) {
                messagebox1 = (MessageBox)entries.get(l);
                drawIcon(g, i + (l - selectedIndex - 1) * (this.rowHeight + 4), j, messagebox1.dirty);
                Fonts.titleFont.drawText(g, shortNames[l], i + (l - selectedIndex - 1) * (this.rowHeight + 4) + this.rowHeight / 2, j + this.rowHeight / 2 - 7, 2, true);
            }

            if(this.endVisible < entries.size()) {
                g.drawRegion(tabImages[13], 0, (this.hasRightOverflow && GameCanvas.frameCount % 6 < 3)? 24:8, 13, 8, 6, i + 7, j + this.rowPadding * 2, 3);
            }
            // The frameDelay terms cancel, so the bar is drawn at top - 13.
            drawBar(g, this.itemsEndX, this.top - GameCanvas.frameDelay - 6 + 13 + GameCanvas.frameDelay - 20,this.nameWidth);

            String s = null;
            // A name that fits within nameWidth - 4 is shown whole; otherwise its first 8 (or 6)
            // characters plus "..".
            if(Fonts.titleFont.textWidth(selectedEntry.name) < this.nameWidth - 4)
                s = selectedEntry.name;
            else
                s = selectedEntry.name.substring(0, (this.nameLength - 1) * 2) + "..";
            Fonts.titleFont.drawText(g, s, this.itemsEndX + this.nameWidth / 2,j + this.rowHeight / 2 - 7, 2, true);
            j += this.rowHeight;
            // Space kept free under the text: 17 for an entry with an input panel (mode 0), but
            // pointer mode always uses 3.
            int i1 = 0;
            if(selectedEntry.mode == 0)
                i1 = 17;
            if(GameCanvas.pointerEnabled)
                i1 = 3;
            // Clips the text to the area below the tabs and shifts it up by the scroll offset.
            g.setClip(this.left, j, this.width, this.height - this.rowHeight - 7 - i1);
            g.translate(0, -this.scroll.currentY);
            // Starts two lines above the first visible line; currentY 50 with lineHeight 12 gives
            // 50 / 12 - 2 = 2, and negatives clamp to 0.
            firstRow = (this.scroll.currentY / GameCanvas.lineHeight) - 2;
            if(firstRow < 0)
                firstRow = 0;
            this.lastRow = this.firstRow + this.visibleRows;
            for(int j1 = this.firstRow; j1 <= this.lastRow; j1++) {
                // lastRow can pass the item count, so out-of-range rows are skipped.
                if(j1 >= selectedEntry.items.size() || j1 < 0)
                    continue;
                TextLayout l1;
                // Mode 1 lines are right-aligned to the right margin with rightFont; all others
                // are left-aligned with leftFont.
                if((l1 = (TextLayout)selectedEntry.items.get(j1)).mode == 1) {
                    Fonts.rightFont.drawText(g, l1.text, this.left + this.width - this.rowPadding, j + 2 + (j1 * GameCanvas.lineHeight), 1, true);
                } else {
                    Fonts.leftFont.drawText(g, l1.text, this.left + this.rowPadding, j + 2 + (j1 * GameCanvas.lineHeight), 0, true);
                }
            }

            // Reapplies the viewport setup from the start of draw after the translated text pass.
            GameCanvas.centerViewport(g);
            if(this.scroll.maxY > 0)
                this.scrollBar.draw(g);
            // The input panel is drawn for mode 0 without a pointer, with a pointer only while
            // confirmDelete and altFont hold, or whenever lowQuality is set.
            if(selectedEntry.mode == 0 && (!GameCanvas.pointerEnabled || (this.confirmDelete && Utils.altFont) || Utils.lowQuality))
                selectedEntry.panel.draw(g);
        }
        MathUtil2.drawTitle(g, this.left + this.width / 2, this.top - GameCanvas.frameDelay + 9, Fonts.titleFont, Strings.chatTitle);
        // okButton is drawn only in pointer mode; without a pointer the soft keys come from
        // super.draw instead.
        if(okButton != null && GameCanvas.pointerEnabled)
            okButton.draw(g);
        closeButton.draw(g);
        if(!GameCanvas.pointerEnabled) super.draw(g);
    }

    private void handleKeys() {
        if(entries.size() > 0 && selectedEntry != null) {
            // Previous index, so the entry is reloaded only when the selection actually changed.
            int i = selectedIndex;
            // Key 4 stops at the first tab, while key 6 wraps past the last through clampIndex:
            // with 3 entries, index 2 becomes 3 and then 0.
            if(GameCanvas.keyHeld[4]) {
                if(selectedIndex != 0)
                    selectedIndex--;
                GameCanvas.clearKey(4);
            } else if(GameCanvas.keyHeld[6]) {
                selectedIndex++;
                GameCanvas.clearKey(6);
            }
            selectedIndex = clampIndex(selectedIndex, entries.size() - 1, true);
            // Keys 2 and 8 move the scroll target one line, clamped to 0..maxY.
            if(GameCanvas.keyHeld[2]) {
                this.scroll.targetY -= GameCanvas.lineHeight;
                if(this.scroll.targetY < 0)
                    this.scroll.targetY = 0;
                GameCanvas.clearKey(2);
            } else if(GameCanvas.keyHeld[8]) {
                this.scroll.targetY += GameCanvas.lineHeight;
                if(this.scroll.targetY > this.scroll.maxY)
                    this.scroll.targetY = this.scroll.maxY;
                GameCanvas.clearKey(8);
            }
            if(i != selectedIndex)
                this.loadSelected();
        }
        // Key 5 sends through chatButton only when the selected entry's panel has input.
        if(GameCanvas.consumeKey(5) && selectedEntry != null && selectedEntry.panel.input != null)
            chatButton.activate();
    }

    public final void onHide() {
        if(this.parentScreen != null) {
            this.parentScreen.onHide();
        }
        // In pointer mode the slider alone drives the displayed scroll offset.
        if(GameCanvas.pointerEnabled) {
            this.pageSlider.update();
            this.scroll.currentY = this.pageSlider.targetPos;
        }
        // Low quality updates the panel here regardless of mode; the mode-0 branch below can
        // update it a second time.
        if(Utils.lowQuality && selectedEntry != null && selectedEntry.panel != null) {
            selectedEntry.panel.update();
        }
        // Clearing the release flag consumes the tap so one release activates only one button.
        if(okButton != null && GameCanvas.pointerEnabled && this.isButtonPressed(okButton)) {
            GameCanvas.pointerReleasedFlags[0] = false;
            okButton.activate();
        }
        if(closeButton != null && GameCanvas.pointerEnabled && this.isButtonPressed(closeButton)) {
            GameCanvas.pointerReleasedFlags[0] = false;
            closeButton.activate();
        }
        if(!GameCanvas.pointerEnabled && GameCanvas.consumeKey(13) && okButton != null) {
            okButton.activate();
        }
        // Overflow flags start false each pass and are set only by dirty entries outside
        // [firstVisible, endVisible).
        this.hasLeftOverflow = false;
        this.hasRightOverflow = false;
        if(entries.size() > 0 && selectedEntry != null) {
            for(int i = 0; i < entries.size(); i++) {
                if(i >= this.firstVisible && i < this.endVisible) 
                    continue;
                MessageBox messagebox;
                if((messagebox = (MessageBox)entries.get(i)).dirty) {
                    if(i < this.firstVisible) {
                        this.hasLeftOverflow = true;
                    } else {
                        this.hasRightOverflow = true;
                    }
                }
            }

            if(entries.size() == 0)
                selectedIndex = 0;
            // The scrollbar range is updated only when there is something to scroll.
            if(this.scroll.maxY > 0) {
                this.scrollBar.setRange(this.scroll.currentY, this.scroll.maxY);
            }
            // Pointer mode applies slider inertia; key mode steps the damped scroll twice per
            // pass.
            if(GameCanvas.pointerEnabled) {
                this.pageSlider.applyInertia();
            }
            else {
                this.scroll.step();
                this.scroll.step();
            }
            // The input panel of a mode-0 entry updates always in key mode, but in pointer mode
            // only while confirmDelete is set.
            if(selectedEntry.mode == 0) {
                if(!GameCanvas.pointerEnabled)
                    selectedEntry.panel.update();
                if(GameCanvas.pointerEnabled && this.confirmDelete)
                    selectedEntry.panel.update();
            }
        } else if(selectedEntry == null && entries.size() > 0) {
            selectedIndex = 0;
            selectedEntry = (MessageBox)entries.get(selectedIndex);
            this.loadSelected();
        }
        // Input is handled after the state updates, so selection changes take effect from the next
        // pass.
        this.handleKeys();
        this.handleTouch();
        super.onHide();
    }

    public final boolean handleKey(int keyCode) {
        super.handleKey(keyCode);
        boolean flag;
        // A mode-0 entry's input panel gets the key first; only keys it does not consume reach the
        // screen.
        if(entries.size() > 0 && selectedEntry != null && selectedEntry.mode == 0 && (flag = selectedEntry.panel.handleKey(keyCode)))
            return true;
        return super.handleKey(keyCode);
    }

    private static void buildShortNames() {
        // Rebuilt to the current size; a name of up to four characters is kept whole, so "Dragon"
        // becomes "Drag" and "Ann" stays "Ann".
        shortNames = new String[entries.size()];
        for(int i = 0; i < shortNames.length; i++) {
            MessageBox messagebox = (MessageBox)entries.get(i);
            if(messagebox.name.length() <= 4) {
                shortNames[i] = messagebox.name;
            } else {
                shortNames[i] = messagebox.name.substring(0, 4);
            }
        }
    }

    /**
     * Moves the view down i lines only when it is within a quarter of the window height of the
     * end, so new lines follow only a reader already near the bottom; selectedEntry must be
     * non-null.
     */
    public final void scrollBy(int i) {
        if(GameCanvas.pointerEnabled) {
            this.pageSlider.maxPos = selectedEntry.height;
            if(this.pageSlider.targetPos + this.height / 4 > this.pageSlider.maxPos && this.pageSlider.maxPos > 0)
                this.pageSlider.scrollPos += GameCanvas.lineHeight * i;
        } else {
            this.scroll.maxY = selectedEntry.height;
            if(this.scroll.currentY + this.height / 4 > this.scroll.maxY)
                this.scroll.targetY += GameCanvas.lineHeight * i;
        }
    }

    private void loadSelected() {
        // Reads the entry from selectedIndex, so callers set a valid selectedIndex first.
        selectedEntry = (MessageBox)entries.get(selectedIndex);
        if(this.leftButton == null) this.leftButton = defaultButton;
        // Mode 0 clears the input text and, in key mode, focuses it with the chat and anchor soft
        // keys; mode 2 uses the secondary buttons; any other mode has none.
        if(selectedEntry.mode == 0) {
            selectedEntry.panel.setText("");
            if(!GameCanvas.pointerEnabled) {
                selectedEntry.panel.focused = true;
                this.centerButton = chatButton;
                this.rightButton = selectedEntry.panel.anchor;
            }
        } else if(selectedEntry.mode == 2) {
            this.centerButton = secondaryButton;
            this.rightButton = secondaryAction;
        } else {
            this.centerButton = this.rightButton = null;
        }
        // A positive type marks unread content; reading sets it to -1 and clears dirty, which
        // stops the tab blink and the overflow arrows.
        if(selectedEntry.type > 0) {
            selectedEntry.type = -1;
            selectedEntry.dirty = false;
        }
        // Jumps to the end of the content; entry height 300 with window height 200 gives j = 300 -
        // 50 = 250, clamped at 0, passed to setBounds with the content height.
        if(selectedEntry.height > 0) {
            int j;
            if((j = selectedEntry.height - this.height / 4) < 0)
                j = 0;
            if(GameCanvas.pointerEnabled) {
                this.pageSlider.maxPos = selectedEntry.height;
                this.pageSlider.scrollPos = selectedEntry.height;
            } else {
                this.scroll.setBounds(0, selectedEntry.height, 0, j);
                this.scroll.targetY = selectedEntry.height;
            }
        } else if(!GameCanvas.pointerEnabled) {
            this.scroll.setBounds(0, 0, 0, 0);
        } else {
            this.pageSlider.maxPos = 0;
            this.pageSlider.scrollPos = 0;
        }
        // Centers the tab window on the selection, then shifts it left so a full strip shows near
        // the end: 10 entries, 9 visible, selected 8 gives 4..13, corrected to 1..10.
        this.firstVisible = selectedIndex - this.visibleCount / 2;
        if(this.firstVisible < 0)
            this.firstVisible = 0;
        this.endVisible = this.firstVisible + this.visibleCount;
        if(this.endVisible > entries.size()) {
            this.endVisible = entries.size();
            this.firstVisible = this.endVisible - this.visibleCount;
            if(this.firstVisible < 0)
                this.firstVisible = 0;
        }
        // Keeps shortNames aligned with entries after any removal or addition.
        buildShortNames();
    }

    private void handleTouch() {
        if(entries.size() > 0 && selectedEntry != null && GameCanvas.pointerHeld[0]) {
            // i and j are the left and right edges of the whole tab strip.
            int i = this.left + this.offsetX;
            int j = i + (this.visibleCount - 1) * (this.rowHeight - 1) + this.nameWidth;
            int l = this.left;
            int i1 = this.top;
            int j1 = this.width;
            int k1 = this.rowHeight;
            int l1 = selectedIndex;
            // Only presses inside the tab row, one rowHeight tall at top, change the selection.
            if(GameCanvas.isPointerInArea(l, i1, j1, k1, 0)) {
                // Left of the name bar, steps back by distance: rowHeight 20, itemsEndX 100 and x
                // 70 give -30 / 19 = -1, then -1 more, so selectedIndex - 2.
                if(GameCanvas.pointerX[0] < this.itemsEndX && GameCanvas.pointerX[0] > i) {
                    l1 = selectedIndex + (GameCanvas.pointerX[0] - this.itemsEndX) / (this.rowHeight - 1) - 1;
                } else if(GameCanvas.pointerX[0] > this.itemsEndX + this.nameWidth && GameCanvas.pointerX[0] < j) {
                    l1 = selectedIndex + (GameCanvas.pointerX[0] - this.itemsEndX - this.nameWidth) / (this.rowHeight - 1) + 1;
                } else if(GameCanvas.pointerX[0] < i) {
                    l1 = selectedIndex - this.visibleCount;
                } else if(GameCanvas.pointerX[0] > j) {
                    l1 = selectedIndex + this.visibleCount;
                }
            }
            // Clamped without wrapping; a change reloads and clears the hold so one press moves
            // only once.
            if((l1 = clampIndex(l1, entries.size() - 1, false)) != selectedIndex) {
                selectedIndex = l1;
                this.loadSelected();
                GameCanvas.pointerHeld[0] = false;
            }
        }
    }

    // Out-of-range indices wrap around when flag is set, otherwise they are clamped.
    private static int clampIndex(int i, int j, boolean flag) {
        // With j = 4, i = -1 returns 4 when wrapping and 0 when clamping; i = 5 returns 0 or 4.
        if(i < 0) {
            if(flag) {
                return j;
            }
            return 0;
        }
        if(i > j) {
            if(flag) {
                return 0;
            }
            return j;
        }
        return i;
    }

    /**
     * Conversations are matched by exact name; an existing one gets prefix plus text only when the
     * text is non-empty, and flag selects it without reloading.
     */
    public final void addEntry(String s, String s1, String s2, byte byte0, boolean flag) {
        for(int i = 0; i < entries.size(); i++) {
            MessageBox messagebox;
            if((messagebox = (MessageBox)entries.get(i)).name.compareTo(s) == 0) {
                if(flag) selectedIndex = i;
                if(s2.length() > 0) messagebox.addMessage((new StringBuffer()).append(s1).append(s2).toString(), s);
                return;
            }
        }
        MessageBox messagebox1 = new MessageBox(s, byte0);
        // A new mode-0 conversation opens with a "chat with" line naming the partner.
        if(byte0 == 0) messagebox1.addMessage((new StringBuffer()).append(Strings.chatWith).append(s).toString(), s);
        if(s2.length() > 0) messagebox1.addMessage((new StringBuffer()).append(s1).append(s2).toString(), s);
        entries.add(messagebox1);
        // The tab window is computed from the current selection, before flag may move it to the
        // new entry.
        this.recalcVisible();
        // With two or more conversations the left soft key becomes an options menu.
        if(entries.size() > 1) {
            if(this.leftButton == null) this.leftButton = defaultButton;
            this.leftButton.text = Strings.options;
        }
        if(flag) selectedIndex = entries.size() - 1;
    }

    /**
     * Same windowing as loadSelected, without reloading the entry.
     */
    private void recalcVisible() {
        buildShortNames();
        this.firstVisible = selectedIndex - this.visibleCount / 2;
        if(this.firstVisible < 0)
            this.firstVisible = 0;
        this.endVisible = this.firstVisible + this.visibleCount;
        if(this.endVisible > entries.size()) {
            this.endVisible = entries.size();
            this.firstVisible = this.endVisible - this.visibleCount;
            if(this.firstVisible < 0)
                this.firstVisible = 0;
        }
    }

    private static void drawIcon(ScaledGraphics g, int i, int j, boolean flag) {
        g.drawImage(tabImages[17], i, j - 15, 0);
        // A dirty tab shows the overlay only when frameCount is a multiple of 10, giving a brief
        // blink.
        if(flag && GameCanvas.frameCount % 10 == 0) {
            g.drawImage(tabImages[10], i, j - 15, 0);
        }
    }

    private static void drawHighlight(ScaledGraphics g, int i, int j, boolean flag) {
        g.drawRegion(tabImages[17], 0, 0, 32, 32, 2, i, j - 15, 0);
        if(flag && GameCanvas.frameCount % 10 == 0) {
            g.drawRegion(tabImages[10], 0, 0, 32, 32, 2, i, j - 15, 0);
        }
    }

    /**
     * Tiles 32-pixel pieces over width k; k = 70 draws the start at i, a middle piece at i + 32,
     * and the end piece at i + 38; k under 32 draws only the start.
     */
    private static void drawBar(ScaledGraphics g, int i, int j, int k) {
        for (int l = 0; l <= k / 32; l++) {
            if (l == 0) {
                g.drawImage(tabImages[9], i, j, 0);
            } else if (l == k / 32) {
                g.drawRegion(tabImages[9], 0, 0, 32, 32, 2, i + k - 32, j, 0);
            } else {
                g.drawImage(tabImages[16], i + l * 32, j, 0);
            }
        }
    }

    /**
     * Only sets the index; the entry is not loaded, and an unknown name leaves the selection
     * unchanged.
     */
    public static void selectByName(String s) {
        for(int i = 0; i < entries.size(); i++) {
            MessageBox messagebox;
            if((messagebox = (MessageBox)entries.get(i)).name.compareTo(s) == 0) {
                selectedIndex = i;
                return;
            }
        }
    }

    public static void trimEntries() {
        for(int i = 0; i < entries.size(); i++) {
            MessageBox messagebox;
            int j;
            // Keeps the newest 80 lines by removing from the front; 95 lines lose 15, then the
            // content height is recomputed.
            if((j = (messagebox = (MessageBox)entries.get(i)).items.size()) > 80) {
                for(int k = 0; k < j - 80; k++) messagebox.items.removeAt(0);
                messagebox.updateHeight();
            }
        }
    }

    public final void onRender(ScaledGraphics g, int eventId, int data, int extra, Object obj) {

    }

    /**
     * Dispatches the ids given to the buttons: 1 close/options, 2 remove, 3 exit, 0 refresh, 4
     * reply.
     */
    public final void onEvent(int id, Object data) {
        switch (id) {
            case 1:
                // With several conversations, shows a remove/exit choice instead of leaving.
                if (entries.size() > 1) {
                    final ObjectList buttons = new ObjectList();
                    final MenuButton confirm = new MenuButton(Strings.removeChat, this, 2);
                    final MenuButton cancel = new MenuButton(Strings.exitChat, this, 3);
                    buttons.add(confirm);
                    buttons.add(cancel);
                    GameCanvas.effects.add(buttons);
                    return;
                }
                // Returns to the parent and drops the reference to it.
                this.awaitingConfirm = false;
                this.parentScreen.activate();
                this.parentScreen = null;
                return;
            case 2:
                if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                    MessageBox removeEntry = (MessageBox) entries.get(selectedIndex);
                    if (removeEntry != null) {
                        entries.removeAt(selectedIndex);
                        // Selection moves back one after removal unless it was already the first
                        // tab.
                        if (selectedIndex > 0) {
                            --selectedIndex;
                        }
                        // With nothing left, only okButton remains as a soft key.
                        if (entries.size() == 0) {
                            selectedEntry = null;
                            leftButton = null;
                            centerButton = null;
                            rightButton = okButton;
                        }
                        else {
                            loadSelected();
                        }
                    }
                    // Back to a single conversation, the left key reverts from options to close.
                    if (entries.size() == 1) {
                        leftButton.text = Strings.close;
                        return;
                    }
                }
                return;
            case 3:
                this.awaitingConfirm = false;
                this.parentScreen.activate();
                this.parentScreen = null;
                return;
            case 0:
                selectedEntry.refresh();
                this.confirmDelete = false;
                return;
            case 4:
                // Outside low-quality mode a reply opens the input panel and sets confirmDelete;
                // otherwise it acts like event 0.
                if (!Utils.lowQuality) {
                    selectedEntry.panel.activate();
                    this.confirmDelete = true;
                    return;
                }
                selectedEntry.refresh();
                this.confirmDelete = false;
                return;
            default:
                return;
        }
    }

    /**
     * Releases the static state; entries becomes null, so cinitclone must run before another
     * window is built.
     */
    public static void clears() {
        selectedIndex = 0;
        entries = null;
        shortNames = null;
        selectedEntry = null;
        chatButton = null;
        okButton = null;
        defaultButton = null;
        secondaryButton = null;
        secondaryAction = null;
        closeButton = null;
    }

}
