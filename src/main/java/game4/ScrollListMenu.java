/*
 * Shows a scrollable horizontal row of MenuEntry buttons at the bottom of the screen, with an
 * optional message box, and acts on the chosen entry. setItems lays the row out below the screen;
 * tick then slides items up with a per-item stagger, eases the scroll and counts down a pending
 * choice, while update turns keys, taps, holds and drags into selection, scrolling or a close
 * request. Closing slides items back down, and finishClose dispatches the chosen entry once the
 * last item is off screen, whereas performAction acts at once. Item positions and scroll state are
 * static, so all instances share them.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ScrollListMenu implements UiCallback {

    /**
     * True from a non-empty setItems until the closing slide finishes; while it is set, setItems
     * ignores new lists and update handles input.
     */
    public boolean active;

    /** Width of each item in list */
    public int itemWidth;
    /** Height of each item in list */
    public int itemHeight;

    /** List of all items in list */
    public ObjectList items;
    public MenuEntry selectButton = new MenuEntry("Chọn", 0);

    /**
     * Set when a counted-down choice starts the closing slide; finishClose dispatches the selected
     * entry only when this is set.
     */
    private boolean pendingSelect;
	/** Set when the user asked to close the list. */
    private boolean selectRequested;

    /** Starting x of the drawing progress. */
    public int listX;
    /** Resting y of the items once they have slid in. */
    public int listY;

    /**
     * Top y of each item, indexed like items; starts at screenHeight so items rise to listY, and
     * closing drops them back below the screen.
     */
    public static int[] itemYs;

    /** Fling velocity of the horizontal scroll, scaled by 100. */
    private int velocity;
    /** Scroll position that scrollPos eases towards. */
    public static int scrollTarget;
    /**
     * Horizontal offset used for drawing; it eases toward scrollTarget and can pass the
     * 0..maxScroll range while a drag overshoots.
     */
    public static int scrollPos;
    /**
     * Largest scroll offset: total row width minus screen width, floored at 0, e.g. 5 items of 62
     * on a 240-wide screen give 70.
     */
    public static int maxScroll;
    /**
     * Pointer x when the drag began; set to -1000 after a hold or tap picks an item, so the hold
     * test and the tap distance test fail afterwards.
     */
    private int touchStartX;
    private boolean dragging;
    /**
     * Last three pointer x samples, newest first, used for each drag step and for the flick
     * distance on release.
     */
    private int[] touchHistory;
    public static int bounceOffset;
    /**
     * Eased step scaled by 4; scrollVelocity keeps the leftover sixteenths between ticks so slow
     * approaches still move.
     */
    public int scrollDelta;
    public int scrollVelocity;

    /** Applies when we are closing list. */
    public boolean closing;
    /** When set, the selection is sent to the server instead of being dispatched. */
    public boolean pendingAction;
    /** Array of items that is opened. */
    public boolean[] itemOpened;
    /** Ticks left before the chosen item is acted on. */
    private int delayTicks;

    /** Staggers the slide animation of the items. */
    public int frameTick;
    /** Index of the highlighted item, -1 for none. */
    public int selected;
    /** Width of the touchable area of the list. */
    public int maxX;
    /**
     * Whether a fling was running when this touch started; such a touch stops the fling and is not
     * taken as a tap, hold or new fling.
     */
    private boolean wasMoving;
    /**
     * When true, key 13 and releases outside the row do not close the list; setItems clears it.
     */
    public boolean busy;

    /**
     * Ticks the pointer has stayed down in the current drag; more than 5 without movement counts
     * as a hold.
     */
    private int holdTicks;
    /**
     * Icon drawn beside the message box; -1 draws none.
     */
    public int iconId;
    /** Indicate the id of the command. */
    public int actionId;
    /**
     * Sent as a byte together with actionId and the selected index when the choice goes to the
     * server.
     */
    public int actionParam;

    public String message;

    /**
     * Current message box width, grown each tick toward maxBoxWidth by animateMessage.
     */
    public int boxWidth;
    public int boxHeight;
    public int maxBoxWidth;
    /**
     * Growth per tick of boxWidth; open does not reset it, so a later box starts from the value
     * the last animation left.
     */
    public int animSpeed;
    /**
     * Message text is drawn only once the box has reached full width.
     */
    public boolean textVisible;

    public String[] messageLines;

    public MenuEntry closeButton;

    public ScrollListMenu() {
        this.closeButton = new MenuEntry("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - MenuEntry.defaultWidth + 1);
        this.closeButton = null;
        this.pendingAction = false;
        this.message = "";
        this.animSpeed = 1;
        this.touchHistory = new int[3];
    }

    /**
     * The action fields and message are stored before setItems, so they are replaced even when
     * setItems ignores the list because the menu is already active.
     */
    public final void open(ObjectList items, int param, int action, String msg, int iconId) {
        this.pendingAction = false;
        this.actionParam = param;
        this.iconId = iconId;
        this.actionId = action;
        this.message = msg;
        setItems(items);
        if (!this.message.equals("")) {
            this.textVisible = false;
            // Target width is text width plus 20; above screenWidth - 20 it becomes screenWidth -
            // 30, below centerX it becomes centerX + 20, e.g. a 50-wide text with centerX 120
            // gives 140.
            this.maxBoxWidth = Fonts.text.getWidth(this.message) + 20;
            if (this.maxBoxWidth > GameCanvas.screenWidth - 20) {
                this.maxBoxWidth = GameCanvas.screenWidth - 30;
            }
            if (this.maxBoxWidth < GameCanvas.centerX) {
                this.maxBoxWidth = GameCanvas.centerX + 20;
            }
            this.boxWidth = 10;
            // Text wraps 40 narrower than the box; height stays 80 up to four lines, and from five
            // lines is the line count times font height plus 20.
            this.messageLines = Fonts.text.wrap(this.message, this.maxBoxWidth - 40);
            this.boxHeight = 80;
            if (this.messageLines.length >= 5) {
                this.boxHeight = this.messageLines.length * Fonts.text.getHeight() + 20;
            }
        }
    }
    /** Initializes this items to show in list. */
    public final void setItems(ObjectList items) {
        // An active menu keeps its current list; the call returns before the sound or any reset.
        if (active) {
            return;
        }
        closing = false;
        pendingSelect = false;
        selectRequested = false;
        frameTick = 0;
        MenuSound.play();
        // itemOpened is rebuilt before the empty check, so an empty list still resets it but
        // leaves items and itemYs as they were and the menu inactive.
        itemOpened = new boolean[items.size()];
        for (int i = 0; i < itemOpened.length; i++) {
            itemOpened[i] = false;
        }
        busy = false;
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        itemWidth = 62;
        itemHeight = 60;
        int i = 0;
        while (i < items.size()) {
            final MenuEntry entry = (MenuEntry)items.get(i);
            // Labels wider than 54 are split into lines fitting 47; narrower ones keep whatever
            // lines the entry already has.
            if (GameFonts.small.getWidth(entry.text) > itemWidth - 8) {
                entry.lines = GameFonts.small.split(entry.text, itemWidth - 15);
            }
            i++;
        }
        itemYs = new int[items.size()];
        // The row is centred, e.g. 3 items of 62 on a 240-wide screen start at x 27; a row wider
        // than the screen starts at 1 and relies on scrolling.
        listX = (GameCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (listX < 1) {
            listX = 1;
        }
        // Resting y, e.g. screenHeight 320 without touch gives 320 - 60 - 16 + 17 = 261; touch
        // screens sit 3 higher.
        listY = GameCanvas.screenHeight - itemHeight - 15 - 1;
        if (GameCanvas.touchScreen) {
            listY -= 3;
        }
        listY += 17;
        // All items start at the bottom edge so tick can slide them up.
        for (int i2 = 0; i2 < itemYs.length; i2++) {
            itemYs[i2] = GameCanvas.screenHeight;
        }
        active = true;
        selected = 0;
        maxScroll = this.items.size() * itemWidth - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollPos = 0;
        scrollTarget = scrollPos;
        bounceOffset = 50;
        // Touchable width is the row width minus 1, capped at screenWidth - 2.
        maxX = items.size() * itemWidth - 1;
        if (maxX > GameCanvas.screenWidth - 2) {
            maxX = GameCanvas.screenWidth - 2;
        }
        // Touch screens start with nothing highlighted; keys start on the first item.
        if (GameCanvas.touchScreen) {
            selected = -1;
        }
    }

    /**
     * Returns true while the row is still sliding: when opening, until the last item reaches
     * listY; when closing, until it reaches the screen bottom. Input and the delayed choice wait
     * while it is true.
     */
    private boolean isScrolledOut() {
        if ((!closing && ScrollListMenu.itemYs[ScrollListMenu.itemYs.length - 1] > listY) || (closing && ScrollListMenu.itemYs[ScrollListMenu.itemYs.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads one frame of input: keys move the highlight with wraparound and start actions or
     * closing, while touches drag the row, pick an item by tap or hold, or close the list when
     * released outside it. Keys and pointers are cleared only when the method runs to the end; the
     * early returns skip that.
     */
    public final void update() {
        if (!active) {
            return;
        }
        if (isScrolledOut()) {
            return;
        }
        boolean scrolled = false;
        if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[4]) {
            scrolled = true;
            // Keys 2 and 4 step back, wrapping from item 0 to the last item.
            --selected;
            if (selected < 0) {
            	selected = items.size() - 1;
            }
        }
        else if (GameCanvas.keyPressed[8] || GameCanvas.keyPressed[6]) {
            scrolled = true;
            ++selected;
            if (selected > items.size() - 1) {
            	selected = 0;
            }
        }
        else if (GameCanvas.keyPressed[5]) {
            if (closeButton != null) {
                if (closeButton.actionId > 0 && closeButton.listener != Resources.getInstance()) {
                    onEvent(closeButton.actionId, closeButton.data);
                }
            }
            else {
                // With no close button, key 5 acts on the highlighted item after a 2-tick delay
                // counted in tick.
                delayTicks = 2;
            }
        }
        else if (GameCanvas.keyPressed[12]) {
            if (isScrolledOut()) {
                return;
            }
            if (selectButton.actionId > 0) {
                onEvent(selectButton.actionId, selectButton.data);
            }
            else {
                // Same 2-tick delayed choice as key 5.
                delayTicks = 2;
            }
            MenuSound.play();
        } else if (!busy && GameCanvas.keyPressed[13]) {
			if (isScrolledOut()) {
				return;
			}
			if (!selectRequested) {
				selectRequested = true;
			}
			// Key 13 closes without setting pendingSelect, so finishClose dispatches nothing.
			closing = true;
			MenuSound.play();
		}
        if (scrolled) {
            // Centres the selected item, e.g. item 3 on a 240-wide screen gives 186 + 62 - 120 =
            // 128, then it is clamped to 0..maxScroll.
            scrollTarget = selected * itemWidth + itemWidth - GameCanvas.screenWidth / 2;
            if (scrollTarget > maxScroll) {
            	scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
            	scrollTarget = 0;
            }
            // Wrapping to either end jumps straight there instead of easing across the whole row.
            if (selected == items.size() - 1 || selected == 0) {
            	scrollPos = scrollTarget;
            }
        }
        // A release outside the row that does not end a drag closes the list without a choice.
        if (!busy && GameCanvas.pointerReleased[0] && !GameCanvas.isPointerInRect(listX, listY, maxX, itemHeight, 0) && !dragging) {
            if (isScrolledOut()) {
                return;
            }
            touchStartX = 0;
            holdTicks = 0;
            dragging = false;
            GameCanvas.resetPointer();
            closing = true;
            selectRequested = true;
            MenuSound.play();
            return;
        }
        if (GameCanvas.pointerDown[0]) {
            if (!dragging && GameCanvas.isPointerInRect(listX, listY, maxX, itemHeight, 0)) {
                // Filling the history with the start x makes the first drag step measure from the
                // touch point.
                for (int i = 0; i < touchHistory.length; i++) {
                    touchHistory[i] = GameCanvas.pointerX[0];
                }
        		touchStartX = GameCanvas.pointerX[0];
                dragging = true;
                // Touching during a fling stops it and marks the touch so it cannot also select.
                wasMoving = ((velocity != 0) ? true : false);
                velocity = 0;
            }
            else if (dragging) {
                ++holdTicks;
                // Holding still for more than 5 ticks picks the item under the finger as
                // (scrollTarget + x - listX) / itemWidth, e.g. (0 + 100 - 27) / 62 = 1.
                if (holdTicks > 5 && touchStartX == GameCanvas.pointerX[0] && !wasMoving) {
                    touchStartX = -1000;
                    selected = (scrollTarget + GameCanvas.pointerX[0] - listX) / itemWidth;
                }
                int dx = GameCanvas.pointerX[0] - touchHistory[0];
                // Any movement drops the highlight, so a drag never leaves an item chosen.
                if (dx != 0 && selected != -1) {
                    selected = -1;
                }
                for (int i = touchHistory.length - 1; i > 0; --i) {
                	touchHistory[i] = touchHistory[i - 1];
                }
                touchHistory[0] = GameCanvas.pointerX[0];
                // The target follows the finger inside 0..maxScroll, while scrollPos follows it
                // directly and moves at half speed once past either end, giving a stretched
                // overshoot.
                scrollTarget -= dx;
                if (scrollTarget < 0) {
                	scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                	scrollTarget = maxScroll;
                }
                if (scrollPos < 0 || scrollPos > maxScroll) {
                	dx /= 2;
                }
                scrollPos -= dx;
            }
        }
        if (GameCanvas.pointerReleased[0] && dragging) {
            int lx = GameCanvas.pointerX[0] - touchHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // Under 20 px from the start and from the last sample counts as a tap: it freezes the
            // scroll, picks the item under the finger and acts after 10 ticks. A hold has set
            // touchStartX to -1000, which fails this test, so a released hold falls to the next
            // branch and acts after 1 tick.
            if (MathUtil.abs(lx) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - touchStartX) < 20 && !wasMoving) {
                velocity = 0;
                scrollTarget = scrollPos;
                touchStartX = -1000;
                selected = (scrollTarget + GameCanvas.pointerX[0] - listX) / itemWidth;
                holdTicks = 0;
                delayTicks = 10;
            }
            else if (selected != -1 && holdTicks > 5) {
                holdTicks = 0;
            	delayTicks = 1;
            }
            else if (selected == -1 && !wasMoving) {
                // An overshot drag snaps the target back to the nearer bound, and easing then
                // pulls scrollPos in.
                if (scrollPos < 0) {
                	scrollTarget = 0;
                }
                else if (scrollPos > maxScroll) {
                	scrollTarget = maxScroll;
                }
                else {
                    // The three differences telescope to x minus the oldest sample; beyond 10 px
                    // either way the speed is 10, negated so dragging right scrolls toward 0, e.g.
                    // x 150 with oldest 130 gives velocity -1000.
                    lx = GameCanvas.pointerX[0] - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
                    int speed = 0;
                    if (lx > 10) {
                    	speed = 10;
                    }
                    else if (lx < -10) {
                    	speed = -10;
                    }
                	velocity = -speed * 100;
                }
            }
            dragging = false;
            holdTicks = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        GameCanvas.clearKeys();
        GameCanvas.clearPointers();
    }

    /**
     * A fling moves scrollTarget by velocity / 100 and loses a tenth per tick until under 100 in
     * size, e.g. -1000, -900, -810; inside the bounds scrollPos follows directly. Otherwise
     * scrollPos closes a quarter of the gap in fixed point: target 100 from 0 moves 25 (400 >> 4),
     * then 300 >> 4 = 18 with 12 sixteenths carried.
     */
    private void applyScrollPhysics() {
        if (velocity != 0 && !dragging) {
            scrollTarget += velocity / 100;
            if (scrollTarget < 0) {
            	scrollTarget = 0;
            }
            else if (scrollTarget > maxScroll) {
            	scrollTarget = maxScroll;
            }
            else {
            	scrollPos = scrollTarget;
            }
            velocity = velocity * 9 / 10;
            if (velocity < 100 && velocity > -100) {
            	velocity = 0;
            }
        }
        if (scrollPos != scrollTarget && !dragging) {
            // Shift binds looser than minus, so this is the gap times 4.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            // Keeps the low four bits, the sub-pixel remainder, for the next tick; this holds for
            // negative values too, since >> rounds down.
            scrollVelocity &= 0xF;
        }
    }

    public final void paint(ScaledGraphics g) {
        paintItems(g);
    }

    /**
     * Draws each item at its sliding y and scrolled x with the selected or normal button image,
     * then its label lines centred on the button, and finally the message box in unscrolled
     * coordinates.
     */
    private void paintItems(ScaledGraphics g) {
        // Clears any earlier translation before applying the scroll, so the row is placed relative
        // to the screen origin.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-scrollPos, 0);
        for (int i = 0; i < this.items.size(); i++) {
            if (i == selected) {
                g.drawImage(ScrollListMenu.selectedItemImage,
                		this.listX + i * this.itemWidth + 1, ScrollListMenu.itemYs[i] + 1, 0);
            }
            else {
                g.drawImage(ScrollListMenu.itemImage,
                		this.listX + i * this.itemWidth + 1, ScrollListMenu.itemYs[i] + 1, 0);
            }
            final MenuEntry entry = (MenuEntry) this.items.get(i);
            String[] itemLines;
            // Entries without wrapped lines draw their text as a single line.
            if ((itemLines = ((MenuEntry) this.items.get(i)).lines) == null) {
                itemLines = new String[] { ((MenuEntry) this.items.get(i)).text };
            }
            // Placement depends on line count, e.g. one line lands at item y + 34 - 5 - 2 = y +
            // 27, and three lines start at y + 9 + 1 + 12 - 4 - 6 = y + 12.
            int itemFormatY = ScrollListMenu.itemYs[i] + (this.itemHeight - itemLines.length * 14) / 2 + 1 + ((itemLines.length == 3) ? (itemLines.length * 4) : 10);
            int typeFont = 4;
            if (itemLines.length == 1) {
            	typeFont = 5;
            }
            int yOffset = 0;
            int selectOffset = 0;
            // Small and big screens draw text one pixel higher.
            if (GameUtil.smallScreen || GameUtil.bigScreen) {
            	yOffset = -1;
            }
            int remainingTime = 0;
            // Entries whose expireTime is still ahead use the timer font and show the remaining
            // whole seconds after their last line.
            if (entry.expireTime - GameUtil.nowMillis() > 0L) {
            	remainingTime = (int) ((entry.expireTime - GameUtil.nowMillis()) / 1000L);
            }
            for (int j = 0; j < itemLines.length; ++j){
                // The selected button's text shifts 1 px right and down.
                if (i == this.selected) {
                	selectOffset = 1;
                }
                if (remainingTime > 0) {
                    if (j == itemLines.length - 1) {
                    	GameFonts.timer.drawString(g, String.valueOf(itemLines[j]) + " " + remainingTime, this.listX + i * this.itemWidth + this.itemWidth / 2 + selectOffset, itemFormatY + j * 14 - typeFont - itemLines.length * 2 + yOffset + selectOffset, 2, false);
                    }
                    else {
                    	GameFonts.timer.drawString(g, itemLines[j], this.listX + i*this.itemWidth + this.itemWidth / 2 + selectOffset, itemFormatY + j * 14 - typeFont - itemLines.length * 2 + yOffset + selectOffset, 2, false);
                    }
                }
                else {
                	Fonts.label.drawString(g, itemLines[j], this.listX + i*this.itemWidth + this.itemWidth / 2 + selectOffset, itemFormatY + j * 14 - typeFont - itemLines.length * 2 + yOffset + selectOffset, 2, false);
                }
            }
        }
        // Returns to the screen origin so the message box ignores the scroll.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        if (!this.message.equals("")) {
            this.paintMessage(g);
        }
    }

    /**
     * Draws the message box centred horizontally with its top at screenHeight - boxHeight - 58,
     * the icon beside it, and the wrapped lines vertically centred once the box has fully opened.
     */
    private void paintMessage(ScaledGraphics g) {
    	GameCanvas.resetClip(g);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        final int top = GameCanvas.screenHeight - boxHeight - 58;
        CachedImage icon;
        // The icon is drawn only when the id is not -1 and the cache returns an entry holding an
        // image.
        if (iconId != -1 && (icon = IconCache.get((short) iconId)) != null && icon.image != null) {
            g.drawImage(icon.image, GameCanvas.centerX + boxWidth / 2 + 10, top, 40);
        }
        PaperFrame.drawPaperFrame(g, GameCanvas.centerX - boxWidth / 2, top - 5, boxWidth, boxHeight);
        if (messageLines != null) {
            final int lineHeight = Fonts.text.getHeight();
            final int length = messageLines.length;
            // E.g. 3 lines of height 15 in an 80-high box start 40 - 22 - 5 = 13 below top.
            int y = top + this.boxHeight / 2 - length * lineHeight / 2 - 5;
            if (this.textVisible) {
                for (int i = 0; i < length; ++i){
                	Fonts.text.drawString(g, messageLines[i], GameCanvas.centerX, y, 2, false);
                    y += lineHeight;
                }
            }
        }
        GameCanvas.resetClip(g);
    }

    /**
     * Runs when the closing slide ends: deactivates the menu, clears the message and, only if a
     * counted-down choice started the close, dispatches that entry once its expireTime has passed.
     * items.get returns null for an out-of-range index, which skips the dispatch.
     */
    private void finishClose() {
        closing = false;
        active = false;
        message = "";
        MenuEntry entry;
        if (pendingSelect && selected >= 0 &&
        	(entry = (MenuEntry) this.items.get(selected)) != null) {
            if (entry.expireTime - GameUtil.nowMillis() <= 0L) {
            	entry.dispatch();
            }
        }
    }

    /**
     * Hides the menu at once, with no slide and no dispatch; pendingSelect and the item positions
     * are left as they are.
     */
    public final void reset() {
        closing = false;
        active = false;
        message = "";
    }

    /**
     * Acts on the highlighted item without closing: either sends actionId, actionParam and the
     * index to the server once, clearing pendingAction, or dispatches the entry. Does nothing when
     * no item is highlighted.
     */
    private void performAction() {
        if (selected >= 0) {
            if (pendingAction) {
            	PacketSender.getInstance().sendShortBytes((short) actionId, (byte) actionParam, (byte) selected);
            	pendingAction = false;
            }
            else {
            	final MenuEntry entry;
                if ((entry = (MenuEntry) items.get(selected)) != null) {
                	entry.dispatch();
                }
            }
        }
    }

    /**
     * Advances one frame: scroll physics, the message box, the slide of the row, the bounce value
     * and the delayed choice, using the frameTick and delayTicks set by setItems and update.
     */
    public final void tick() {
        applyScrollPhysics();
        if (!this.message.equals("")) {
        	animateMessage();
        }
        if (!closing) {
            ++frameTick;
            for (int i = 0; i < itemYs.length; ++i) {
                if (itemYs[i] > listY) {
                    int inc;
                    // Each item rises half its remaining distance, at least 1, and item i starts
                    // only when frameTick exceeds i, e.g. from 320 to 261 it steps 29, 15, 7, 4,
                    // 2, 1, 1.
                    if ((inc = (itemYs[i] - listY >> 1)) < 1) {
                    	inc = 1;
                    }
                    if (frameTick > i) {
                    	itemYs[i] -= inc;
                    }
                }
            }
            // Restarting frameTick once the last item arrives gives the closing slide the same
            // stagger from 0.
            if (itemYs[itemYs.length - 1] <= listY) {
            	frameTick = 0;
            }
        }
        else {
            ++frameTick;
            for (int i = 0; i < itemYs.length; ++i) {
                if (itemYs[i] < GameCanvas.screenHeight) {
                    int inc;
                    // Falling items move half the distance to the screen bottom plus 2, e.g. from
                    // 261 to 320: 31, 16, 8, 4.
                    if ((inc = (GameCanvas.screenHeight - itemYs[i] >> 1) + 2) < 1) {
                    	inc = 1;
                    }
                    if (frameTick > i) {
                    	itemYs[i] += inc;
                    }
                }
            }
            // The list finishes closing only when the last item, which starts moving last, is off
            // screen.
            if (itemYs[itemYs.length - 1] >= GameCanvas.screenHeight) {
            	frameTick = 0;
            	finishClose();
            }
        }
        if (bounceOffset != 0) {
        	// Halves each tick from the 50 set by setItems: 25, 12, 6, 3, 1, 0.
        	bounceOffset >>= 1;
            if (bounceOffset < 0) {
            	bounceOffset = 0;
            }
        }
        if (isScrolledOut()) {
            return;
        }
        if (delayTicks > 0) {
            --delayTicks;
            // When the delay ends on a valid index, an item not marked in itemOpened starts the
            // closing slide with pendingSelect set, so it is dispatched after the slide; a marked
            // item is acted on at once.
            if (delayTicks == 0 && selected < itemOpened.length && selected >= 0) {
                if (!itemOpened[selected]) {
                    closing = true;
                    pendingSelect = true;
                    return;
                }
                performAction();
            }
        }
    }

    /**
     * Handles only key -1: for actionId 53 it first plays effect 156 at the hero's position, then
     * sends actionId, actionParam and the selected index to the server. Other keys are ignored.
     */
    @SuppressWarnings("static-access")
	public final void onEvent(int key, Object data) {
        switch (key) {
            case -1: {
                if (actionId == 53) {
                	Resources.hero.playEffect(156, ((GameObject) Resources.hero).posX, ((GameObject) Resources.hero).posY);
                }
            	PacketSender.getInstance().sendShortBytes((short) actionId, (byte) actionParam, (byte) selected);
            	return;
            }
        }
    }

    /**
     * Widens the box by animSpeed, which ramps by 25 up to 100; from width 10 and speed 1 the
     * widths go 11, 37, 88, 164. On reaching maxBoxWidth the text becomes visible.
     */
    private void animateMessage() {
        if (boxWidth < maxBoxWidth) {
        	boxWidth += animSpeed;
            if (boxWidth >= maxBoxWidth) {
            	boxWidth = maxBoxWidth;
                textVisible = true;
                animSpeed = 20;
            }
            if (animSpeed <= 100) {
            	animSpeed += 25;
                if (animSpeed > 100) {
                	animSpeed = 100;
                }
            }
        }
    }

    public final void paint(ScaledGraphics g, int x, int y, int anchor, Object data) {}

    /**
     * Resets the shared static scroll and position state and drops both button images; cinitclone
     * loads the images again.
     */
    @SuppressWarnings("static-access")
	public static void clears() {
    	itemYs = null;
    	scrollTarget = 0;
    	scrollPos = 0;
    	maxScroll = 0;
    	bounceOffset = 0;
    	itemImage = null;
    	selectedItemImage = null;
    }

    static {
        // Registers the class under id 29 and loads the button images when the class initializes.
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Loads the normal and selected button images used by paintItems.
     */
    @SuppressWarnings("static-access")
	public static void cinitclone() {
    	itemImage = GameCanvas.loadImage("/mainImage/btB_" + 0 + ".png");
    	selectedItemImage = GameCanvas.loadImage("/mainImage/btB_" + 1 + ".png");
    }

    /**
     * These declarations have no initializers, so the values set by the static block above are
     * kept; an initializer here would run after that block and replace them.
     */
    public static Image itemImage;
    public static Image selectedItemImage;
}
