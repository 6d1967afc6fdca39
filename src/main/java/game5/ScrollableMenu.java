package game5;

import javax.microedition.lcdui.Image;

/**
 * Horizontal scrollable menu panel with drag/fling interaction.
 * Displays items along the bottom of the screen in a single horizontal row.
 * Supports key navigation, touch dragging with fling, and an optional message popup.
 */
public final class ScrollableMenu implements ActionHandler {

    /** Whether the menu is currently visible on screen */
    public boolean active;

    /** Current Y position of each item slot */
    public static int[] itemYs;

    /** Largest scroll position: total item width minus screen width, at least 0 */
    public static int maxScroll;
    /** Set to 50 when the items change and halved every frame */
    public static int settleTimer;
    /** Cached item background image (button frame) */
    public static Image normalImage;
    /** Currently displayed items */
    public ObjectList items;
    /** Index of the currently selected item, -1 for none */
    public int selected;
    /** Current target scroll position (pixels from left) */
    public static int scrollX;
    /** Interpolated scroll position for smooth animation */
    public static int scrollOffset;
    /** X offset from screen left edge to the first item */
    public int startX;
    /** Y position the items slide up to */
    public int bottomY;
    /** Horizontal pixel spacing between adjacent items */
    public int itemSpacing;
    /** Height of an item slot */
    public int itemHeight;
    /** Width of the touch area covering the items */
    public int maxScrollX;
    /** Category sent with the selection */
    public int category;
    /** Action id sent with the selection */
    public int actionId;
    /** Pointer X where the drag began, -1000 once used */
    private int dragOrigin;
    /** Drag history: [0]=current, [1]=previous, [2]=older */
    private int[] touchHistory;
    /** Per-item checked state */
    public boolean[] itemChecked;
    /** True if a fling was still running when the drag began */
    private boolean wasFlung;
    /** Whether a drag gesture is in progress */
    private boolean dragging;
    /** Images for highlighted (selected) state */
    public static Image highlightImage;
    /** Countdown frames before confirming selection */
    private int delayFrames;
    /** Scroll momentum in hundredths of a pixel per frame */
    private int flingVelocity;
    /** Message to display above the menu */
    public String message;
    /** Animated reveal width of the message box */
    public int messageReveal;
    /** Split lines of the message text */
    public String[] messageLines;
    /** Height of the message popup box */
    public int messageHeight;
    /** Pre-calculated box width for the message popup */
    public int messageWidth;
    /** Reveal animation increment per frame */
    public int revealStep;
    /** True once the message has fully revealed */
    public boolean messageShown;
    /** Scroll translation delta for smooth animation */
    public int scrollDelta;
    /** Set once the user closes the menu */
    private boolean selectStarted;
    /** Timer counter for item Y-position animations */
    public int frameCounter;
    /** True when the selected item should run once the menu has closed */
    private boolean pendingSelect;
    /** Frames the current drag has been held */
    private int holdFrames;
    /** True while items are sliding offscreen (menu closing) */
    public boolean itemsSettling;
    /** Blocks closing by key 13 and by taps outside the items while set */
    public boolean busy;
    /** Accumulated scroll step (4 fractional bits) */
    public int scrollVelocity;
    /** "Chọn" (Select) item, run by key 12 */
    public MenuItem2 chooseItem = new MenuItem2("Chọn", 0);
    /**
     * When set, key 5 runs this item through onEvent instead of confirming the highlighted item.
     */
    public MenuItem2 selectedItem;
    /** Icon shown beside the message, -1 for none */
    public int iconId;
    /** When set, the selection is sent to the server instead of run locally */
    public boolean needsRefresh;

    static {
        Static.regClass(29);
        // clears() nulls both button images; cinitclone must run again before paint draws them.
        cinitclone();
    }

    public static void cinitclone() {
        normalImage = GameCanvas.loadImage("/mainImage/btB_0.png");
        highlightImage = GameCanvas.loadImage("/mainImage/btB_1.png");
    }

    public ScrollableMenu() {
        new MenuItem2("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - MenuItem2.defaultWidth + 1);
        this.selectedItem = null;
        this.needsRefresh = false;
        this.message = "";
        this.revealStep = 1;
        // Three X samples are kept so the fling speed can be taken over the last moves of a drag.
        this.touchHistory = new int[3];
    }

    // --- Public API ---

    /**
     * Opens the menu with a full item list, category, action id, message, and icon.
     * Calculates scroll layout and pre-measures message text if present.
     */
    public final void show(ObjectList items, int cat, int actionId, String msg, int iconId) {
        this.needsRefresh = false;
        this.category = cat;
        this.iconId = iconId;
        this.actionId = actionId;
        this.message = msg;
        // setItems ignores the call while the menu is active, but the message fields below are
        // still replaced.
        setItems(items);
        if (!this.message.equals("")) {
            this.messageShown = false;
            // The message box is text width plus 20, limited to screenWidth-30 and at least
            // screenCenterX+20. On a 240 px screen, text 300 px wide gives 210 and text 50 px wide
            // gives 140.
            this.messageWidth = FontSet.popupFont.stringWidth(this.message) + 20;
            if (this.messageWidth > GameCanvas.screenWidth - 20) {
                this.messageWidth = GameCanvas.screenWidth - 30;
            }
            if (this.messageWidth < GameCanvas.screenCenterX) {
                this.messageWidth = GameCanvas.screenCenterX + 20;
            }
            // The box opens from 10 px wide and widens in animateMessage.
            this.messageReveal = 10;
            this.messageLines = FontSet.popupFont.wrapLines(this.message, this.messageWidth - 40);
            // Four lines or fewer use a fixed 80 px box. From five lines on, the height is lines *
            // lineHeight + 20.
            this.messageHeight = 80;
            if (this.messageLines.length >= 5) {
                this.messageHeight = (this.messageLines.length * FontSet.popupFont.lineHeight()) + 20;
            }
        }
    }

    /**
     * Replaces the menu items and recalculates the layout.
     * Wraps long item labels and calculates scroll bounds.
     */
    public final void setItems(ObjectList newItems) {
        if (this.active) {
            // Items cannot be swapped while the menu is shown; hide or finish dismissing first.
            return;
        }
        this.itemsSettling = false;
        this.pendingSelect = false;
        this.selectStarted = false;
        this.frameCounter = 0;
        TouchState.reset();
        this.itemChecked = new boolean[newItems.size()];
        for (int k = 0; k < this.itemChecked.length; k++) {
            this.itemChecked[k] = false;
        }
        this.busy = false;
        // For an empty list, itemChecked is emptied but items, layout and active are left as they
        // were.
        if (newItems.size() == 0) {
            return;
        }
        this.items = newItems;
        this.itemSpacing = 62;
        this.itemHeight = 60;
        for (int k = 0; k < newItems.size(); k++) {
            MenuItem2 mi = (MenuItem2) newItems.get(k);
            // Pre-wrap text for narrow button display
            if (Fonts.buttonFont.stringWidth(mi.text) > this.itemSpacing - 8) {
                mi.lines = Fonts.buttonFont.splitLines(mi.text, this.itemSpacing - 15);
            }
        }
        itemYs = new int[newItems.size()];
        // This centers the row. On a 240 px screen, 3 items give (240-186)/2 = 27. Rows wider than
        // the screen go negative and are clamped to 1.
        this.startX = (GameCanvas.screenWidth - (newItems.size() * this.itemSpacing)) / 2;
        if (this.startX < 1) {
            this.startX = 1;
        }
        this.bottomY = (GameCanvas.screenHeight - this.itemHeight - 15) - 1;
        if (GameCanvas.touchScreen) {
            this.bottomY -= 3;
        }
        // Net result: bottomY = screenHeight - 59, or screenHeight - 62 on touch screens.
        this.bottomY += 17;
        for (int k = 0; k < itemYs.length; k++) {
            // Every item starts just below the screen, and update slides it up to bottomY.
            itemYs[k] = GameCanvas.screenHeight; // Start offscreen at bottom
        }
        this.active = true;
        this.selected = 0;
        // Example: 6 items on 240 px give 372 - 240 = 132 px of scroll.
        maxScroll = (this.items.size() * this.itemSpacing) - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollX = 0;
        scrollOffset = 0;
        settleTimer = 50;
        // The touch area is as wide as the row, but no wider than screenWidth - 2.
        this.maxScrollX = (this.items.size() * this.itemSpacing) - 1;
        if (this.maxScrollX > GameCanvas.screenWidth - 2) {
            this.maxScrollX = GameCanvas.screenWidth - 2;
        }
        if (GameCanvas.touchScreen) {
            // On touch screens nothing is highlighted until the user taps or holds an item.
            this.selected = -1;
        }
    }

    /**
     * Returns true if the last item has not yet reached its position.
     * Prevents input while items are still animating in/out.
     */
    private boolean isOutOfView() {
        // Only the last item is checked because it starts moving last, so it arrives last. itemYs
        // is static and must be non-empty here.
        if ((!this.itemsSettling && itemYs[itemYs.length - 1] > this.bottomY) ||
            (this.itemsSettling && itemYs[itemYs.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Processes keyboard and touch input for menu navigation and interaction.
     * Supports: keys 2/4 and 8/6 for navigation, 5 for selection,
     * 12 for the "Chọn" item, 13 for closing,
     * and drag/tap gestures with fling momentum.
     */
    public final void handleInput() {
        int selectionStep = 0;
        if (!this.active) {
            return;
        }
        // All input is ignored while items are still sliding in or out.
        if (isOutOfView()) {
            return;
        }

        // --- Keyboard input ---
        // Keys 2 / 4: navigate left
        if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[4]) {
            selectionStep = 1;
            this.selected--;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        // Keys 8 / 6: navigate right
        } else if (GameCanvas.keyPressed[8] || GameCanvas.keyPressed[6]) {
            selectionStep = 1;
            this.selected++;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        // Key 5: run the selected item's action, or select after a short delay
        } else if (GameCanvas.keyPressed[5]) {
            if (this.selectedItem != null) {
                if (this.selectedItem.type > 0 && this.selectedItem.handler != GameScreen.getInstance()) {
                    onEvent(this.selectedItem.type, this.selectedItem.data);
                }
            } else {
                // The highlighted item is confirmed by update two frames later.
                this.delayFrames = 2;
            }
        // Key 12: run the "Chọn" item
        } else if (GameCanvas.keyPressed[12]) {
            if (isOutOfView()) {
                return;
            }
            if (this.chooseItem.type > 0) {
                onEvent(this.chooseItem.type, this.chooseItem.data);
            } else {
                this.delayFrames = 2;
            }
            TouchState.reset();
        // Key 13: close the menu
        } else if (!this.busy && GameCanvas.keyPressed[13]) {
            if (isOutOfView()) {
                return;
            }
            if (!this.selectStarted) {
                this.selectStarted = true;
            }
            this.itemsSettling = true;
            TouchState.reset();
        }

        // Scroll to keep selected item visible
        if (selectionStep != 0) {
            // This centers the selected item. Example: selected 3 on a 240 px screen gives 3*62 +
            // 62 - 120 = 128, then clamps to 0..maxScroll.
            scrollX = this.selected * this.itemSpacing + this.itemSpacing - (GameCanvas.screenWidth / 2);
            if (scrollX > maxScroll) {
                scrollX = maxScroll;
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            // Jump straight there at either end
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                // When selection wraps around, the view jumps straight to the end instead of
                // easing across the whole row.
                scrollOffset = scrollX;
            }
        }

        // --- Touch input ---
        // A tap released outside the item area closes the menu
        if (!this.busy && GameCanvas.pointerReleased[0] &&
            !GameCanvas.isPointerIn(this.startX, this.bottomY, this.maxScrollX, this.itemHeight, 0) &&
            !this.dragging) {
            if (isOutOfView()) {
                return;
            }
            // A close by tap returns early and skips the key and pointer clearing at the end.
            this.dragOrigin = 0;
            this.holdFrames = 0;
            this.dragging = false;
            GameCanvas.consumePointer();
            this.itemsSettling = true;
            this.selectStarted = true;
            TouchState.reset();
            return;
        }
        // Handle ongoing drag
        if (GameCanvas.pointerDown[0]) {
            if (!this.dragging && GameCanvas.isPointerIn(this.startX, this.bottomY, this.maxScrollX, this.itemHeight, 0)) {
                // Initialize drag history
                for (int k = 0; k < this.touchHistory.length; k++) {
                    // Seeding every sample with the current X makes the first drag delta 0.
                    this.touchHistory[k] = GameCanvas.pointerX[0];
                }
                this.dragOrigin = GameCanvas.pointerX[0];
                this.dragging = true;
                // Touching during a fling stops it, and that touch is then never treated as a tap
                // or fling.
                this.wasFlung = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.holdFrames++;
                // Detect slow drag = hold/select behavior
                if (this.holdFrames > 5 && this.dragOrigin == GameCanvas.pointerX[0] && !this.wasFlung) {
                    this.dragOrigin = -1000;
                    // Index is (scrollX + pointerX - startX) / 62. Example: scrollX 0, startX 27,
                    // pointer 100 gives 73/62 = 1.
                    this.selected = ((scrollX + GameCanvas.pointerX[0]) - this.startX) / this.itemSpacing;
                }
                // Calculate drag delta from history
                int moveDelta = GameCanvas.pointerX[0] - this.touchHistory[0];
                // Any movement cancels the hold selection.
                if (moveDelta != 0 && this.selected != -1) {
                    this.selected = -1;
                }
                // Shift touch history
                for (int k = this.touchHistory.length - 1; k > 0; k--) {
                    this.touchHistory[k] = this.touchHistory[k - 1];
                }
                this.touchHistory[0] = GameCanvas.pointerX[0];
                // Apply drag with rubber-band resistance at edges
                scrollX -= moveDelta;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX > maxScroll) {
                    scrollX = maxScroll;
                }
                if (scrollOffset < 0 || scrollOffset > maxScroll) {
                    moveDelta /= 2; // Rubber band
                }
                scrollOffset -= moveDelta;
            }
        }
        // Handle release
        if (GameCanvas.pointerReleased[0] && this.dragging) {
            // Taken before the history is shifted, so this is the movement since the last sample.
            int finalDelta = GameCanvas.pointerX[0] - this.touchHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // Short drag = button tap, not a scroll drag
            if (MathUtil.abs(finalDelta) < 20 &&
                MathUtil.abs(GameCanvas.pointerX[0] - this.dragOrigin) < 20 && !this.wasFlung) {
                // Tap/click: confirm current selection
                this.flingVelocity = 0;
                // Stopping at the visible offset makes the index match what is on screen.
                scrollX = scrollOffset;
                this.dragOrigin = -1000;
                this.selected = ((scrollX + GameCanvas.pointerX[0]) - this.startX) / this.itemSpacing;
                this.holdFrames = 0;
                // Ten frames keep the highlight visible before the item runs.
                this.delayFrames = 10;
            } else if (this.selected != -1 && this.holdFrames > 5) {
                // Slow drag on item: select with shorter delay
                this.holdFrames = 0;
                this.delayFrames = 1;
            } else if (this.selected == -1 && !this.wasFlung) {
                // Fling: apply momentum based on drag velocity
                if (scrollOffset < 0) {
                    scrollX = 0;
                } else if (scrollOffset > maxScroll) {
                    scrollX = maxScroll;
                } else {
                    // Movement over the last three samples, clamped to ±10, becomes a fling of
                    // ±1000, i.e. 10 px per frame. Dragging right scrolls left, hence the minus.
                    // Under 11 px of total movement gives no fling.
                    int velSum = GameCanvas.pointerX[0] - this.touchHistory[0] +
                                 (this.touchHistory[0] - this.touchHistory[1]) +
                                 (this.touchHistory[1] - this.touchHistory[2]);
                    int velocityDir;
                    if (velSum > 10) {
                        velocityDir = 10;
                    } else if (velSum < -10) {
                        velocityDir = -10;
                    } else {
                        velocityDir = 0;
                    }
                    this.flingVelocity = -velocityDir * 100;
                }
            }
            this.dragging = false;
            this.holdFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        GameCanvas.clearKeys();
        GameCanvas.clearPointers();
    }

    private void applyScrollMomentum() {
        if (this.flingVelocity != 0 && !this.dragging) {
            // flingVelocity is in hundredths, and the 9/10 decay gives 10, 9, 8, 7, 6... px per
            // frame until it drops below 1 px.
            scrollX += this.flingVelocity / 100;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > maxScroll) {
                scrollX = maxScroll;
            } else {
                // At an edge scrollOffset is not copied, so the easing below brings it back within
                // range.
                scrollOffset = scrollX;
            }
            this.flingVelocity = (this.flingVelocity * 9) / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (scrollOffset != scrollX && !this.dragging) {
            // The accumulator has 4 fractional bits, and the offset moves a quarter of the
            // remaining distance each frame. Example: 40 px left becomes 160, which moves 10 px.
            // The low 4 bits carry the remainder to the next frame.
            this.scrollDelta = (scrollX - scrollOffset) << 2;
            this.scrollVelocity += this.scrollDelta;
            scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }
    }

    // --- Rendering ---

    /**
     * Draws the items along the bottom and the message popup, if any.
     */
    public final void paint(ScaledGraphics g) {
        paintItems(g);
    }

    private void paintItems(ScaledGraphics g) {
        // Reset translation and apply scrolling
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // The origin is reset first so the scroll shift does not build up across frames.
        g.translate(-scrollOffset, 0);

        for (int k = 0; k < this.items.size(); k++) {
            // Draw item background (highlighted or normal)
            if (k == this.selected) {
                g.drawImage(highlightImage, this.startX + (k * this.itemSpacing) + 1,
                           itemYs[k] + 1, 0);
            } else {
                g.drawImage(normalImage, this.startX + (k * this.itemSpacing) + 1,
                           itemYs[k] + 1, 0);
            }

            // --- Text label ---
            MenuItem2 mi = (MenuItem2) this.items.get(k);
            String[] lines2 = ((MenuItem2) this.items.get(k)).lines;
            if (lines2 == null) {
                lines2 = new String[]{((MenuItem2) this.items.get(k)).text};
            }
            // Line blocks of 14 px are centered in the 60 px slot, plus 12 px for three-line
            // labels and 10 px otherwise.
            int textStartY = itemYs[k] + ((this.itemHeight - (lines2.length * 14)) / 2) +
                            1 + (lines2.length == 3 ? lines2.length * 4 : 10);
            int fontOffset = 4; // Default font baseline adjust
            if (lines2.length == 1) {
                fontOffset = 5;
            }
            int lineLift = (GameUtils.soundOff || GameUtils.touchMode) ? -1 : 0;
            int selOffset = 0;
            int countdown = 0;
            if (mi.expireTime - GameUtils.now() > 0) {
                // expireTime is in milliseconds, so this is whole seconds left. Expired items show
                // no count.
                countdown = (int) ((mi.expireTime - GameUtils.now()) / 1000);
            }
            for (int j = 0; j < lines2.length; j++) {
                // Shift text for selection highlight
                if (k == this.selected) {
                    // The selected item's text moves 1 px right and down along with the highlight
                    // image.
                    selOffset = 1;
                }
                if (countdown > 0) {
                    // Item with countdown timer: append remaining seconds
                    if (j == lines2.length - 1) {
                        Fonts.timerFont.drawString(g, new StringBuffer().append(lines2[j]).append(" ").append(countdown).toString(),
                                 this.startX + (k * this.itemSpacing) + (this.itemSpacing / 2) + selOffset,
                                 ((textStartY + (j * 14)) - fontOffset) - (lines2.length * 2) + lineLift + selOffset,
                                 2, false);
                    } else {
                        Fonts.timerFont.drawString(g, lines2[j],
                                 this.startX + (k * this.itemSpacing) + (this.itemSpacing / 2) + selOffset,
                                 ((textStartY + (j * 14)) - fontOffset) - (lines2.length * 2) + lineLift + selOffset,
                                 2, false);
                    }
                } else {
                    // Plain label
                    FontSet.labelFont.drawString(g, lines2[j],
                             this.startX + (k * this.itemSpacing) + (this.itemSpacing / 2) + selOffset,
                             ((textStartY + (j * 14)) - fontOffset) - (lines2.length * 2) + lineLift + selOffset,
                             2, false);
                }
            }
        }

        // The translation is reset so the message popup is drawn unscrolled.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // Draw message popup if present
        if (!this.message.equals("")) {
            paintMessage(g);
        }
    }

    /**
     * Draws the message popup with animated reveal, optional icon, and word-wrapped text.
     */
    private void paintMessage(ScaledGraphics g) {
        GameCanvas.resetGraphics(g);
        g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The popup bottom sits 58 px above the screen bottom, so it stays above the item row.
        int top = ((GameCanvas.screenHeight - this.messageHeight) - 58);

        // Draw icon if provided
        if (this.iconId != -1) {
            ImageSlot ii = EffectPlayer.getSlot((short) this.iconId);
            if (!(ii == null || ii.image == null)) {
                g.drawImage(ii.image, GameCanvas.screenCenterX + (this.messageReveal / 2) + 10, top, 40);
            }
        }

        // Draw message popup frame using PanelFrame
        PanelFrame.drawFrame(g, GameCanvas.screenCenterX - (this.messageReveal / 2), top - 5, this.messageReveal, this.messageHeight);

        // Draw wrapped text lines (only after reveal animation completes)
        if (this.messageLines != null) {
            int th = FontSet.popupFont.lineHeight();
            int spaces = this.messageLines.length;
            int my = (top + (this.messageHeight / 2)) - ((spaces * th) / 2) - 5;
            // Text appears only once the box has reached its full width.
            if (this.messageShown) {
                for (int i = 0; i < spaces; i++) {
                    FontSet.popupFont.drawString(g, this.messageLines[i], GameCanvas.screenCenterX, my, 2, false);
                    my += th;
                }
            }
        }
        GameCanvas.resetGraphics(g);
    }

    // --- Update logic ---

    /**
     * Called once the items have slid offscreen.
     * Hides the menu and runs the selected item if one is pending.
     */
    private void finishDismiss() {
        this.itemsSettling = false;
        this.active = false;
        this.message = "";
        // Run the pending menu action after the animation
        MenuItem2 selMi;
        // A pending item runs only if its countdown has expired; otherwise the choice is dropped.
        if (this.pendingSelect && this.selected >= 0 &&
            (selMi = (MenuItem2) this.items.get(this.selected)) != null &&
            (selMi.expireTime - GameUtils.now()) <= 0) {
            selMi.activate();
        }
    }

    /** Closes and hides the menu. */
    public final void hide() {
        // This skips the slide-out animation, so a pending selection never runs.
        this.itemsSettling = false;
        this.active = false;
        this.message = "";
    }

    /**
     * Executes the currently selected menu item's action.
     * If needsRefresh is set, sends a network packet instead.
     */
    private void activateSelected() {
        if (this.selected >= 0) {
            // In this mode nothing runs locally. Category and index are narrowed to bytes, so they
            // must fit in one.
            if (this.needsRefresh) {
                // Server-side menu: send selection packet
                PacketSender.getInstance().sendShortBytePair(
                    (short) this.actionId, (byte) this.category, (byte) this.selected);
                this.needsRefresh = false;
                return;
            }
            // Local menu: execute item callback
            MenuItem2 cur = (MenuItem2) this.items.get(this.selected);
            if (cur != null) {
                cur.activate();
            }
        }
    }

    /**
     * Called every frame. Updates scroll momentum, message animation,
     * item Y-position animations (slide in/slide out), and delay timers.
     */
    public final void update() {
        applyScrollMomentum();

        // Animate message popup reveal
        if (!this.message.equals("")) {
            animateMessage();
        }

        if (!this.itemsSettling) {
            // Items sliding in: move up toward bottomY with staggered start
            this.frameCounter++;
            for (int k = 0; k < itemYs.length; k++) {
                if (itemYs[k] > this.bottomY) {
                    // Each item closes half its gap per frame, at least 1 px. A 59 px gap goes 29,
                    // 15, 7, 4, 2, 1, 1.
                    int step = (itemYs[k] - this.bottomY) >> 1; // Half distance per frame
                    if (step < 1) {
                        step = 1;
                    }
                    // Staggered: each item starts moving when frameCounter passes its index
                    if (this.frameCounter > k) {
                        itemYs[k] -= step;
                    }
                }
            }
            if (itemYs[itemYs.length - 1] <= this.bottomY) {
                this.frameCounter = 0;
            }
        } else {
            // Items sliding out: move down offscreen with staggered start
            this.frameCounter++;
            for (int k = 0; k < itemYs.length; k++) {
                if (itemYs[k] < GameCanvas.screenHeight) {
                    // The extra 2 px keeps the step at 2 or more, so the items always leave the
                    // screen.
                    int step = ((GameCanvas.screenHeight - itemYs[k]) >> 1) + 2;
                    if (step < 1) {
                        step = 1;
                    }
                    if (this.frameCounter > k) {
                        itemYs[k] += step;
                    }
                }
            }
            if (itemYs[itemYs.length - 1] >= GameCanvas.screenHeight) {
                this.frameCounter = 0;
                // The menu closes only after the last item is off screen, and then runs any
                // pending selection.
                finishDismiss();
            }
        }

        // Halve the settle timer
        if (settleTimer != 0) {
            // From 50 it reaches 0 in six frames: 25, 12, 6, 3, 1, 0.
            settleTimer >>= 1;
            if (settleTimer < 0) {
                settleTimer = 0;
            }
        }

        // Confirmation waits until items have stopped moving.
        if (isOutOfView()) {
            return;
        }

        // Confirm the selection once the delay runs out
        if (this.delayFrames > 0) {
            this.delayFrames--;
            if (this.delayFrames == 0 &&
                this.selected < this.itemChecked.length && this.selected >= 0) {
                // Unchecked items close the menu first and run after the slide-out. Checked items
                // run at once and the menu stays open.
                if (!this.itemChecked[this.selected]) {
                    // Close the menu first; the item runs once it has slid out
                    this.itemsSettling = true;
                    this.pendingSelect = true;
                    return;
                }
                activateSelected();
            }
        }
    }

    // --- Event handler ---

    public final void paint(ScaledGraphics g, int x, int y, int w, Object data) {
        // Painting is done by paint(ScaledGraphics)
    }

    /**
     * Handles menu events:
     * -1 sends the current selection to the server.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case -1:
                // For action 53 the hero is notified at its own position before the packet is
                // sent.
                if (this.actionId == 53) {
                    GameScreen.hero.onTick(156, ((Actor2) GameScreen.hero).x, ((Actor2) GameScreen.hero).y);
                }
                PacketSender.getInstance().sendShortBytePair(
                    (short) this.actionId, (byte) this.category, (byte) this.selected);
                return;
            default:
                return;
        }
    }

    private void animateMessage() {
        if (this.messageReveal < this.messageWidth) {
            // With revealStep 1 and width 140, the reveal goes 10, 11, 37, 88, then clamps at 140.
            // The step runs 26, 51, 76 and is capped at 100.
            this.messageReveal += this.revealStep;
            if (this.messageReveal >= this.messageWidth) {
                this.messageReveal = this.messageWidth;
                this.messageShown = true;
                // After the full width is reached the step is left at 20+25 = 45, and show does
                // not reset it.
                this.revealStep = 20;
            }
            // Speed up the reveal, capped at 100
            if (this.revealStep <= 100) {
                this.revealStep += 25;
                if (this.revealStep > 100) {
                    this.revealStep = 100;
                }
            }
        }
    }

    // --- Static cleanup ---

    public static void clears() {
        // Images come back only through cinitclone, and itemYs only through setItems.
        itemYs = null;
        scrollX = 0;
        scrollOffset = 0;
        maxScroll = 0;
        settleTimer = 0;
        normalImage = null;
        highlightImage = null;
    }
}
