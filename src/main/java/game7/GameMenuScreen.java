/*
 * Runs an in-game menu: a horizontal bar of icon entries slides up from the bottom of the screen,
 * and one of its entries opens a four-tab settings panel. Each frame, handleInput reads keys and
 * the pointer and sets the selection, the scroll target or a short pendingActionTimer. updateFrame
 * then eases the scroll and animates the slide in or out. When the timer runs out, it slides the
 * bar away, and deselect activates the chosen entry, whose id comes back to onEvent. initItems
 * must run before input or painting, because it allocates itemOffsetY and itemDone. Scroll state,
 * icons and the name checkbox arrays are static, so every instance shares them.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * The action ids given to MenuButtons built with this as handler are the cases handled in onEvent.
 */
public final class GameMenuScreen extends GameScreen implements ActionHandler {

    /**
     * Set by initItems and cleared by deselect. While it is false, handleInput returns at once,
     * and initItems is allowed to rebuild the bar.
     */
    public boolean open;
    public ObjectList items = new ObjectList();
    /**
     * Index into items of the highlighted entry, or -1 for none. initItems and every onEvent call
     * leave it at -1.
     */
    public int selected;
    /**
     * Left x of the first entry before scrolling. initItems centres the bar, but never places it
     * left of x = 1.
     */
    public int startX;
    /**
     * Resting y of the bar. Entries slide toward it from screenHeight when opening and back to
     * screenHeight when closing.
     */
    public int bottomY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current y of each entry, one per item. Only the last element is checked to decide whether a
     * slide has finished.
     */
    public static int[] itemOffsetY;
    /**
     * Horizontal scroll in pixels that scrollPos eases toward. Key and drag code clamp it to
     * 0..maxScroll.
     */
    public static int scrollTarget;
    /**
     * Drawn scroll offset. While dragging it can pass 0 or maxScroll, where the drag moves it at
     * half speed.
     */
    public static int scrollPos;
    public static int maxScroll;
    /**
     * Set to 50 when the bar opens and halved each frame (50, 25, 12, 6, 3, 1, 0).
     */
    public static int shakeAmount;
    public MenuButton selectButton = new MenuButton("Chọn", 0);
    public MenuButton focusedItem = null;
    /**
     * One icon per bar entry, indexed like items, and loaded by loadImages.
     */
    public static Image[] icons;
    /**
     * Active tab of the settings panel, 0 to 3. It chooses which paint and input branch runs.
     */
    public static int tabIndex2;
    /**
     * While true, input goes to handleSubMenuInput and handleClick, and paintItems draws the panel
     * over the bar.
     */
    public boolean panelOpen;
    /**
     * Slider levels for the two bars on tab 0, drawn as level*10 percent. Each step changes a
     * level by one; a decrement stops at 1 and an increment stops at 9.
     */
    public int volume = 51;
    public int brightness = 5;
    /**
     * Counts frames from updateFrame. Once it reaches 20, the active tab stays highlighted even
     * with no row focused.
     */
    public int frameCounter4;
    /**
     * True while a row inside the active tab is focused. Until then, keys 4 and 6 switch tabs.
     */
    public boolean subSelected;
    /**
     * Focused row in the active tab, or on tab 2 the focused slot. -1 means no row is focused.
     */
    public int subIndex = -1;
    /**
     * Checkbox state and keyboard highlight for the six rows of tab 0. Rows 2 and 4 are the
     * sliders, so only rows 0, 1, 3 and 5 are toggled by key 5.
     */
    public boolean[] optionChecked = new boolean[6];
    public boolean[] optionHover = new boolean[6];
    /**
     * The five flags toggled on tab 3 and read by isOptionEnabled. The constructor starts flags 0
     * to 2 on and flags 3 and 4 off.
     */
    public boolean[] enabledFlags = new boolean[5];
    /**
     * Checked state per entry of GameScreen2.nameList on tab 1. Action 1000 sends the indices that
     * are true. It is static and only ever set to null in this class, so it must be assigned
     * elsewhere before tab 1 is used.
     */
    public static boolean[] checkedNames;
    /**
     * Keyboard highlight per name on tab 1. Like checkedNames, it is static and has to be assigned
     * elsewhere.
     */
    public static boolean[] highlightedNames;
    public boolean[] selectedOptions = new boolean[4];
    /**
     * Pixel anchors for the panel rows, filled in by the constructor. Each entry is {x, y}, placed
     * relative to panelX and panelY.
     */
    public int[][] optionPos = new int[6][];
    public int[][] checkPos = new int[3][];
    public int[][] toggleRowPos = new int[5][];
    public int[][] slotPos = new int[3][];
    public int[][] sliderPos = new int[4][];
    /**
     * One row per slot: [0] is a buffList index or -1, [1] that buff's stage offset or -1, [2] is
     * 0, and [3] the delay taken from Stage.getDelay.
     */
    public int[][] slotData = new int[4][];
    public long[] timestamps = new long[9];
    /**
     * Panel size in pixels. The constructor centres the panel on the screen with these sizes, so
     * they must be set before it runs.
     */
    public int panelWidth = 180;
    public int panelHeight = 150;
    public int panelX;
    public int panelY;
    /**
     * gridView scrolls the buff picker on tab 2, and scrollView scrolls the name list on tab 1.
     */
    public Panel gridView = new Panel();
    public Panel scrollView = new Panel();
    /**
     * While true, the close key and taps outside the bar no longer close it. initItems resets it
     * to false.
     */
    public boolean locked;
    /**
     * When true, the next activateSelected sends a buy request built from pendingId, pendingType
     * and the selected index, instead of activating the entry.
     */
    public boolean pendingSave = false;
    /**
     * True while key input on tab 2 moves within the buff grid rather than between slots.
     */
    public boolean slotFocused;
    /**
     * Width of one settings tab. onEvent case 6 sets it to panelWidth / 4, which is 45 for the
     * default 180.
     */
    public int tabWidth;
    public MenuButton closeButton;
    public MenuButton chatButton;
    public MenuButton tradeButton;
    public MenuButton rewardButton;
    public MenuButton searchButton;
    public MenuButton giftButton;
    public MenuButton friendButton;
    public MenuButton rankButton;
    public MenuButton mailButton;
    public MenuButton languageButton;
    public MenuButton helpButton;
    public MenuButton backButton;
    public int pendingId;
    public int pendingType;
    /**
     * Frame count since the current slide began. Entry i only moves once idleTicks exceeds i,
     * which staggers the slide from left to right.
     */
    public int idleTicks;
    /**
     * Width of the bar's touch area, at most screenWidth - 2.
     */
    public int scrollLimit;
    /**
     * Frames the pointer has been held during the current drag. Past 5 frames with no movement,
     * the press counts as a long press.
     */
    private int dragFrames;
    private int dragStartX;
    /**
     * Recent pointer x values, newest first. They measure the last movement and the flick speed on
     * release.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    /**
     * Records whether a fling was still running when this drag began. Such a press only stops the
     * fling and selects nothing.
     */
    private boolean flicked;
    /**
     * Frames left before updateFrame acts on the selected entry. Key presses set it to 2, taps to
     * 5 and long presses to 1.
     */
    private int pendingActionTimer;
    /**
     * Fling speed in hundredths of a pixel per frame, so a value of 1000 moves scrollTarget by 10
     * px.
     */
    private int flingVelocity;
    /**
     * Set when the bar closes in order to run the selected entry. Once the slide finishes,
     * deselect activates that entry.
     */
    private boolean closeRequested;
    private boolean openRequested;
    public int scrollDelta;
    /**
     * Carries the sub-pixel remainder of the scroll easing in its low four bits from one frame to
     * the next.
     */
    public int scrollVelocity;
    /**
     * True while the bar slides down and out, false while it slides up or rests.
     */
    public boolean closing;
    /**
     * One flag per entry, reset to false by initItems. A true flag makes the expiring timer
     * activate the entry at once, without sliding the bar away first.
     */
    public boolean[] itemDone;

    static {
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Loads the bar icons once; later calls do nothing until clears sets icons to null. Any
     * exception ends loading silently and leaves the remaining slots null.
     */
    public static void loadImages() {
        try {
            if (icons == null) {
                icons = new Image[10];
                // File numbers line up with item order. The default list skips file 8, so index 8
                // (the help entry) uses file 9. In low-quality mode the language entry sits at
                // index 8 and takes file 8, which gives 11 icons for 11 entries.
                int[] fileIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9, 10};
                if (Utils.lowQuality) {
                    fileIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                    icons = new Image[11];
                }
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] == null) {
                        icons[i] = GameCanvas.loadImage(new StringBuffer("/hd/menu/c").append(fileIds[i]).append(".png").toString());
                    }
                } 
            }
        } catch (Exception exception) {
        }
    }

    public GameMenuScreen() {
        new MenuButton("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - MenuButton.defaultWidth + 1);
        focusedItem = null;
        // Centres the panel on the screen. For example, a 240x320 screen gives panelX = 120 - 90 =
        // 30 and panelY = 160 - 75 = 85.
        panelX = GameCanvas.screenWidth / 2 - panelWidth / 2;
        panelY = GameCanvas.screenHeight / 2 - panelHeight / 2;
        // Insertion order decides both bar position and icon index. The ids passed here are the
        // onEvent cases each entry triggers, so the ids do not follow the index order.
        chatButton = new MenuButton(Strings.chatLabel, this, 0);
        items.add(chatButton);
        tradeButton = new MenuButton(Strings.tradeLabel, this, 1);
        items.add(tradeButton);
        rewardButton = new MenuButton(Strings.rewardLabel, this, 2);
        items.add(rewardButton);
        searchButton = new MenuButton(Strings.searchLabel, this, 4);
        items.add(searchButton);
        giftButton = new MenuButton(Strings.giftLabel, this, 6);
        items.add(giftButton);
        friendButton = new MenuButton(Strings.friendLabel, this, 9);
        items.add(friendButton);
        rankButton = new MenuButton(Strings.rankLabel, this, 8);
        items.add(rankButton);
        mailButton = new MenuButton(Strings.mailLabel, this, 10);
        items.add(mailButton);
        // The language entry only exists in low-quality mode. Its label names the language the
        // toggle in case 14 would switch to.
        if (Utils.lowQuality) {
            if (BaseCanvas.language == 1) {
                this.languageButton = new MenuButton(Strings.firstLanguageLabel, this, 13);
            } else {
                this.languageButton = new MenuButton(Strings.secondLanguageLabel, this, 13);
            }
            items.add(this.languageButton);
        }
        this.helpButton = new MenuButton(Strings.helpLabel, this, 15);
        items.add(this.helpButton);
        this.backButton = new MenuButton(Strings.backLabel, this, 16);
        items.add(this.backButton);
        int i;
        // Six rows, 20 px apart, starting 30 px below the panel top. On tab 0 the rows at indices
        // 2 and 4 hold the sliders.
        for (i = 0; i < this.optionPos.length; i++) {
            this.optionPos[i] = new int[2];
            this.optionPos[i][0] = this.panelX + 14;
            this.optionPos[i][1] = this.panelY + 30 + i * 20;
        }
        for (i = 0; i < this.checkPos.length; i++) {
            this.checkPos[i] = new int[2];
        }
        for (i = 0; i < this.toggleRowPos.length; i++) {
            this.toggleRowPos[i] = new int[2];
            this.toggleRowPos[i][0] = this.panelX + 14;
            this.toggleRowPos[i][1] = this.panelY + 36 + i * 20;
        }
        for (i = 0; i < this.enabledFlags.length; i++) {
            this.enabledFlags[i] = true;
        }
        this.enabledFlags[3] = false;
        this.enabledFlags[4] = false;
        this.checkPos[0][0] = this.panelX + 14;
        this.checkPos[0][1] = this.panelY + 36;
        this.checkPos[1][0] = this.panelX + 14;
        this.checkPos[1][1] = this.panelY + 56;
        this.checkPos[2][0] = this.panelX + 14;
        this.checkPos[2][1] = this.panelY + 76;
        // Slider arrow buttons: 0 and 2 sit at the left edge and 1 and 3 at the right edge. They
        // are 5 px below option rows 2 and 4, and a tap on one moves a level down or up.
        for (i = 0; i < this.sliderPos.length; i++) {
            this.sliderPos[i] = new int[2];
        }
        this.sliderPos[0][0] = this.panelX + 14;
        this.sliderPos[0][1] = this.optionPos[2][1] + 5;
        this.sliderPos[1][0] = this.panelX + this.panelWidth - 14;
        this.sliderPos[1][1] = this.optionPos[2][1] + 5;
        this.sliderPos[2][0] = this.panelX + 14;
        this.sliderPos[2][1] = this.optionPos[4][1] + 5;
        this.sliderPos[3][0] = this.panelX + this.panelWidth - 14;
        this.sliderPos[3][1] = this.optionPos[4][1] + 5;
        this.closeButton = new MenuButton("Đóng", this, 1000);
        // The close button is only placed for touch screens. Without a pointer it is drawn nowhere
        // and is triggered by key 13.
        if (GameCanvas.pointerEnabled) {
            this.closeButton.setPosition(this.panelX + this.panelWidth / 2 - MenuButton.defaultHeight / 2, (this.panelY + this.panelHeight) + 2);
        }
        // Every slot starts empty, marked by -1 in [0] and [1].
        for (i = 0; i < this.slotData.length; i++) {
            this.slotData[i] = new int[4];
            this.slotData[i][0] = -1;
            this.slotData[i][1] = -1;
            this.slotData[i][2] = 0;
            this.slotData[i][3] = 0;
        }
        for (i = 0; i < this.slotPos.length; i++) {
            this.slotPos[i] = new int[2];
            // Spreads three slots across the panel. With panelWidth 180, (180-90)/4 = 22, so the
            // slots sit at panelX+37, panelX+89 and panelX+141, each 45 px below panelY.
            this.slotPos[i][0] = this.panelX + ((this.panelWidth - 90) / 4) * (i + 1) + 15 + 30 * (i % 3);
            this.slotPos[i][1] = this.panelY + 15 + 30;
        }
    }

    /**
     * Prepares the bar for a new opening and does nothing if it is already open. A bar with no
     * items only resets flags and returns before any layout, so itemOffsetY is not reallocated.
     */
    public final void initItems() {
        if (open) {
            return;
        }
        closing = false;
        openRequested = closeRequested = false;
        idleTicks = 0;
        if (items.size() == 1) {
            selected = 0;
            MenuButton onlyItem;
            // a lone "talk" entry is activated directly instead of opening the bar
            if ((onlyItem = (MenuButton) items.get(0)) != null && onlyItem.text.equals("Nói chuyện")) {
                onlyItem.activate();
                open = false;
                return;
            }
        }
        MenuSound.play();
        // A fresh done flag per entry, all false. Because of this, an expiring timer first slides
        // the bar away and then activates the entry.
        itemDone = new boolean[items.size()];
        for (int i = 0; i < itemDone.length; i++) {
            itemDone[i] = false;
        }
        locked = false;
        if (items.size() == 0) {
            return;
        }
        itemWidth = 34;
        itemHeight = 40;
        for (int i = 0; i < items.size(); i++) {
            items.get(i);
        }
        itemOffsetY = new int[items.size()];
        // Centres the bar, but never starts left of x = 1. For 10 items on a 240 px screen, 240 -
        // 340 is negative, so startX = 1.
        startX = (GameCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (startX < 1) {
            startX = 1;
        }
        // Works out to screenHeight - 39, or screenHeight - 42 with a pointer. On a 320 px screen
        // without touch, the bar rests at y = 281.
        bottomY = GameCanvas.screenHeight - itemHeight - 15 - 1;
        if (GameCanvas.pointerEnabled) {
            bottomY -= 3;
        }
        bottomY += 17;
        // Every entry starts just below the screen, so updateFrame slides them up.
        for (int i = 0; i < itemOffsetY.length; i++) {
            itemOffsetY[i] = GameCanvas.screenHeight;
        }
        open = true;
        selected = 0;
        // Shows how far the bar can scroll. For 10 items on 240 px, 340 - 240 = 100 px; a bar
        // narrower than the screen does not scroll at all.
        maxScroll = items.size() * itemWidth - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        shakeAmount = 50;
        // The touch area covers the whole bar but is capped at the screen width. Taps released
        // outside it close the bar.
        scrollLimit = items.size() * itemWidth - 1;
        if (scrollLimit > GameCanvas.screenWidth - 2) {
            scrollLimit = GameCanvas.screenWidth - 2;
        }
        // Opens with nothing highlighted; keys or a tap have to pick an entry.
        selected = -1;
    }

    // true while the item bar is still sliding in or out
    private boolean isScrollOutOfRange() {
        // Only the last entry is checked, because it starts moving last in the staggered slide.
        // All input that would act on the bar waits until this returns false.
        if ((!closing && itemOffsetY[itemOffsetY.length - 1] > bottomY) || (closing && itemOffsetY[itemOffsetY.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Handles one frame of input for the bar. Keys move the selection or close the bar, and the
     * pointer drags, flings, taps or long-presses. Acting on an entry is left to updateFrame
     * through pendingActionTimer.
     */
    public final void handleInput() {
        if (!open) {
            return;
        }
        if (panelOpen) {
            handleSubMenuInput();
            return;
        }
        if (isScrollOutOfRange()) {
            return;
        }
        boolean changed = false;
        // Keys 2 or 4 move the selection left and keys 8 or 6 move it right, both wrapping around
        // the ends. Only one branch runs per frame.
        if (!(GameCanvas.keyPressed[2] ? true : GameCanvas.keyPressed[4])) {
            if (!(GameCanvas.keyPressed[8] ? true : GameCanvas.keyPressed[6])) {
                if (GameCanvas.keyPressed[5]) {
                    if (focusedItem != null) {
                        new StringBuffer(" ressedz[5]  center.idAction ").append(focusedItem.actionId).toString();
						// Key 5 acts on focusedItem at once, and only when it has a positive
						// action id. With no focused item, key 5 instead starts the timer for the
						// highlighted entry.
						if (focusedItem.actionId > 0 && focusedItem.selected != GameScreen2.getInstance()) {
                            onEvent(focusedItem.actionId, focusedItem.data);
                        }
                    } else {
                        pendingActionTimer = 2;
                    }
                } else if (GameCanvas.keyPressed[12]) {
                    if (isScrollOutOfRange()) {
                        return;
                    }
                    if (selectButton.actionId > 0) {
                        onEvent(selectButton.actionId, selectButton.data);
                    } else {
                        pendingActionTimer = 2;
                    }
                    MenuSound.play();
                } else if (!locked && GameCanvas.keyPressed[13]) {
                    if (isScrollOutOfRange()) {
                        return;
                    }
                    if (!openRequested) {
                        openRequested = true;
                    }
                    // Starts the slide out without closeRequested, so deselect closes the bar
                    // without activating anything.
                    closing = true;
                    MenuSound.play();
                }
            } else {
                changed = true;
                selected++;
                if (selected > items.size() - 1) {
                    selected = 0;
                }
            }
        } else {
            changed = true;
            selected--;
            if (selected < 0) {
                selected = items.size() - 1;
            }
        }
        if (changed) {
            // Scrolls so the selected entry lands near the middle of the screen. For example, with
            // selected 5 on a 240 px screen, 34*5 + 34 - 120 = 84, which lies within maxScroll
            // 100.
            scrollTarget = itemWidth * selected + itemWidth - GameCanvas.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // At either end the drawn offset jumps straight to the target. After a wrap from last
            // to first, this avoids easing across the whole bar.
            if (selected == items.size() - 1 || selected == 0) {
                scrollPos = scrollTarget;
            }
        }
        // A release outside the bar closes it without running any entry. The dragging check keeps
        // a drag that started on the bar from closing it.
        if (!locked && GameCanvas.pointerReleasedFlags[0] && !GameCanvas.isPointerInArea(startX, bottomY, scrollLimit, itemHeight, 0) && !dragging) {
            if (isScrollOutOfRange()) {
                return;
            }
            dragFrames = 0;
            dragStartX = 0;
            dragging = false;
            GameCanvas.clearPointerFlags();
            closing = true;
            openRequested = true;
            MenuSound.play();
            return;
        }
        if (GameCanvas.pointerPressed[0]) {
            // A press inside the bar starts a drag. If a fling was still running, that press only
            // stops it and is marked as flicked.
            if (!dragging && GameCanvas.isPointerInArea(startX, bottomY, scrollLimit, itemHeight, 0)) {
                for (int idx = 0; idx < dragHistory.length; idx++) {
                    dragHistory[0] = GameCanvas.pointerX[0];
                }
                dragStartX = GameCanvas.pointerX[0];
                dragging = true;
                flicked = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                dragFrames++;
                // Holding still for more than 5 frames selects the entry under the pointer.
                // Setting dragStartX to -1000 stops the long press from firing twice.
                if (dragFrames > 5 && dragStartX == GameCanvas.pointerX[0] && !flicked) {
                    dragStartX = -1000;
                    // Converts the pointer to an entry index. For example, scrollTarget 50,
                    // pointer x 100 and startX 1 give 149 / 34 = 4.
                    selected = (scrollTarget + GameCanvas.pointerX[0] - startX) / itemWidth;
                }
                int moved;
                // Any movement cancels the selection, so a drag never activates an entry.
                if ((moved = GameCanvas.pointerX[0] - dragHistory[0]) != 0 && selected != -1) {
                    selected = -1;
                }
                for (int k = dragHistory.length - 1; k > 0; k--) {
                    dragHistory[k] = dragHistory[k - 1];
                }
                dragHistory[0] = GameCanvas.pointerX[0];
                scrollTarget -= moved;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // Outside the scroll range the drawn offset follows at half speed, which gives a
                // rubber-band pull at the ends.
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    moved /= 2;
                }
                scrollPos -= moved;
            }
        }
        if (GameCanvas.pointerReleasedFlags[0]) {
            if (dragging) {
                int delta = GameCanvas.pointerX[0] - dragHistory[0];
                GameCanvas.pointerReleasedFlags[0] = false;
                // Less than 20 px of recent and total movement counts as a tap. It selects the
                // entry under the pointer and acts on it after 5 frames.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - dragStartX) < 20 && !flicked) {
                    flingVelocity = 0;
                    scrollTarget = scrollPos;
                    dragStartX = -1000;
                    selected = (0 + scrollTarget + GameCanvas.pointerX[0] - startX) / itemWidth;
                    dragFrames = 0;
                    pendingActionTimer = 5;
                } else if (selected != -1 && dragFrames > 5) {
                    dragFrames = 0;
                    pendingActionTimer = 1;
                } else if (selected == -1 && !flicked) {
                    // A release past either end springs back through the easing in updateScroll
                    // instead of flinging.
                    if (scrollPos < 0) {
                        scrollTarget = 0;
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        int sum;
                        int clamp;
                        // The three differences add up to pointerX - dragHistory[2], the movement
                        // over the last samples. A move of more than 10 px either way becomes a
                        // fling of ±1000, so the bar keeps scrolling opposite to the finger's
                        // direction of travel.
                        if ((sum = GameCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
                            clamp = 10;
                        } else if (sum < -10) {
                            clamp = -10;
                        } else {
                            clamp = 0;
                        }
                        flingVelocity = -clamp * 100;
                    }
                }
                dragging = false;
                dragFrames = 0;
                GameCanvas.pointerReleasedFlags[0] = false;
            }
        }
        // Input is cleared every frame so the same press is not handled again in the next one.
        GameCanvas.clearPointerState();
        GameCanvas.clearKeysHeld();
    }

    // applies fling momentum, then eases scrollPos toward scrollTarget
    private void updateScroll() {
        // A fling adds flingVelocity/100 px per frame, then keeps 9/10 of the speed. Starting at
        // 1000, the steps are 10, 9, 8, 7, 6, 5, 5... and the fling stops once the speed drops
        // below 100. At the range limits scrollPos is not snapped, so the easing below handles it.
        if (flingVelocity != 0 && !dragging) {
            scrollTarget += flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        if (scrollPos != scrollTarget && !dragging) {
            // Moves a quarter of the remaining distance each frame, and the low four bits carry
            // the fractional part. For example, target 100 from pos 0 moves 25 px; the next frame
            // adds 300 to the velocity, moves 18 px and keeps 12.
            scrollDelta = (scrollTarget - scrollPos) << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    /**
     * Draws the bar in scrolled screen coordinates, then resets the origin and draws the settings
     * panel on top when it is open. The base class draw runs last.
     */
    public final void paintItems(ScaledGraphics screen) {
        screen.translate(-screen.getOriginX(), -screen.getOriginY());
        screen.translate(-scrollPos, 0);
        for (int i = 0; i < items.size(); i++) {
            // The selected icon is drawn 10 px higher than the others. Its label is drawn above
            // the bar, and only while the bar is not closing.
            if (i == selected) {
                screen.drawRegion(icons[i], 0, 34, 34, 34, 0, startX + i * itemWidth + 1, itemOffsetY[i] + 1 - 10, 0);
            } else {
                screen.drawRegion(icons[i], 0, 34, 34, 34, 0, startX + i * itemWidth + 1, itemOffsetY[i] + 1, 0);
            }
            String[] lines;
            if ((lines = ((MenuButton) items.get(i)).lines) == null) {
                lines = new String[]{((MenuButton) items.get(i)).text};
            }
            // For a one-line label, startY = offset + 13 + 1 + 10. The label's baseline then sits
            // 22 px above the entry's top edge, centred on the icon at startX + i*34 + 19.
            int startY = itemOffsetY[i] + (itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);
            for (int j = 0; j < lines.length; j++) {
                if (i == selected && !closing) {
                    GameScreen2.drawLabel(screen, lines[j], 4 + startX + i * itemWidth + itemWidth / 2 - 2, startY + j * 14 - 14 - lines.length * 2 - itemHeight / 2 - 10, 2, Fonts.label);
                }
            }
        }
        screen.translate(-screen.getOriginX(), -screen.getOriginY());
        if (panelOpen) {
            // The panel frame has a 28 px title strip above it, drawn with three nested border
            // rectangles and image corners.
            MathUtil2.drawFrame(screen, panelX, panelY, panelWidth, panelHeight, 60, 60, GameScreen2.backgroundImages[0], false);
            screen.setColor(-9751532);
            screen.fillRect(panelX, panelY - 28, panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                screen.setColor(MathUtil2.borderColors[i]);
                screen.drawRect(panelX + i, panelY - 28 + i, panelWidth - i * 2, 28 - i * 2);
            }
            screen.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, 40);
            screen.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + 1, 36);
            screen.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY - 28, 20);
            screen.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, 24);
            for (int i = 0; i < 7; i++) {
                screen.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, 6);
            }
            screen.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);
            int offsetY = 0;
            // With sound off, the right end cap of the title ribbon is drawn 1 px higher.
            if (!Utils.soundEnabled) {
                offsetY = -1;
            }
            screen.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + offsetY, 10);
            TextRenderer.titleFont.drawString(screen, Strings.giftLabel, panelX + panelWidth / 2, panelY - 19, 2, false);
            screen.setColor(MathUtil2.borderColors[1]);
            screen.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);

            // Fills the tab headers: the active tab gets the highlight colour once a row is
            // focused or after 20 frames.
            for (int i = 0; i < Strings.settingsTabs.length; i++) {
                if (i == tabIndex2 && (subSelected || frameCounter4 >= 20)) {
                    screen.setColor(-6725831);
                } else {
                    screen.setColor(-9751532);
                }
                screen.fillRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            screen.setColor(MathUtil2.borderColors[1]);
            for (int i = 0; i < Strings.settingsTabs.length; i++) {
                screen.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            switch (tabIndex2) {
                case 0:
                    paintOptions(screen);
                    break;
                case 1:
                    paintToggles(screen);
                    break;
                case 2:
                    paintSlotBar(screen);
                    break;
                case 3:
                    paintCheckList(screen);
                    break;
            }
            if (GameCanvas.pointerEnabled) {
                closeButton.draw(screen);
            }
            // Tab labels are drawn after the tab content so that content cannot cover them. The
            // active tab uses the highlighted font.
            for (int i = 0; i < Strings.settingsTabs.length; i++) {
                screen.setColor(MathUtil2.borderColors[1]);
                screen.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
                if (i != tabIndex2) {
                    Fonts.normal.drawString(screen, Strings.settingsTabs[i], panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                } else {
                    Fonts.highlighted.drawString(screen, Strings.settingsTabs[i], panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                }
            }
        }
        super.draw(screen);
    }

    /**
     * Ends a closing slide. updateFrame calls it once the last entry has left the screen, and the
     * close button on the panel calls it too.
     */
    public final void deselect() {
        MenuButton item;
        // Index 4 is where the constructor places the gift entry, whose action 6 opens the panel.
        // For that index open stays true, so input keeps going to the panel.
        if (selected != 4) {
            closing = false;
            open = false;
            MenuSound.play();
        }
        // Only a close that was started by the timer runs the entry; a plain close only hides the
        // bar.
        if (closeRequested && selected >= 0 && (item = (MenuButton) items.get(selected)) != null) {
            MenuSound.play();
            item.activate();
        }
    }

    /**
     * Acts on the selected entry immediately. If a buy is pending, it sends a request with the
     * selected index as its last byte instead.
     */
    private void activateSelected() {
        if (selected >= 0) {
            if (pendingSave) {
                PacketSender.getInstance().sendBuyItem((short) pendingId, (byte) pendingType, (byte) selected);
                pendingSave = false;
            } else {
                MenuButton item;
                if ((item = (MenuButton) items.get(selected)) != null) {
                    item.activate();
                }
            }
        }
    }

    /**
     * Runs one animation frame. It advances the scroll, then either updates the open panel (and
     * returns), or slides the entries and runs an expired pending action.
     */
    public final void updateFrame() {
        int i;
        frameCounter4++;
        updateScroll();
        // On touch screens with tab 1 active, a touch on the close button ends the frame at once.
        // Otherwise a touch on a name row flips its checkbox, and a touch on a header switches tab
        // using 40 px header widths.
        if (tabIndex2 == 1 && GameCanvas.pointerEnabled) {
            if (GameCanvas.pointerHeld[0] && isButtonTouched(closeButton)) {
                GameCanvas.pointerReleasedFlags[0] = false;
                closeButton.activate();
                return;
            }
            scrollView.update();
            scrollView.updateSelection();
            if (GameCanvas.pointerHeld[0]) {
                if (scrollView.selectedIndex != -1 && !scrollView.scrolling) {
                    if (checkedNames[scrollView.selectedIndex]) {
                        checkedNames[scrollView.selectedIndex] = false;
                    } else {
                        checkedNames[scrollView.selectedIndex] = true;
                    }
                }
            }
            for (i = 0; i < Strings.settingsTabs.length; i++) {
                if (GameCanvas.pointerHeld[0] && i != tabIndex2 && GameCanvas.isPointerInArea(panelX + i * 40 + 1, panelY + 1, 40, 21, 0)) {
                    tabIndex2 = i;
                }
            }
        }
        if (panelOpen) {
            gridView.update();
            gridView.updateSelection();
            Stage stage;
            // On tab 2, picking a grid entry while a slot is focused fills or clears that slot.
            // Grid positions are counted over buffList entries whose status is 1, so i is the
            // visible index that matches gridView.selectedIndex.
            if (tabIndex2 == 2) {
                if (gridView.selectedIndex != -1 && subIndex != -1) {
                    i = 0;
                    for (int buffIndex = 0; buffIndex < GameScreen2.buffList.size(); buffIndex++) {
                        if ((stage = (Stage) GameScreen2.buffList.get(buffIndex)) != null) {
                            if (stage.status == 1) {
                                if (i == gridView.selectedIndex) {
                                    // assign the picked buff to the slot, or clear the slot if it already holds it
                                    if (slotData[subIndex][0] == -1 || slotData[subIndex][1] != stage.offset) {
                                        // A buff already held by any slot is not placed in a
                                        // second one, so each stage offset appears at most once.
                                        boolean bool = false;
                                        for (int slot = 0; slot < slotData.length; slot++) {
                                            if (slotData[slot][1] == stage.offset) {
                                                bool = true;
                                                break;
                                            }
                                        }
                                        if (!bool) {
                                            slotData[subIndex][0] = buffIndex;
                                            slotData[subIndex][1] = stage.offset;
                                            // Stores the delay for the buff's current level, with
                                            // the level reduced by one before the lookup. Every
                                            // change to a slot is saved at once.
                                            slotData[subIndex][3] = stage.getDelay(Actor.buffLevels[buffIndex] - 1);
                                            ResourceLoader.save();
                                        }
                                    } else if (slotData[subIndex][1] == stage.offset) {
                                        slotData[subIndex][0] = -1;
                                        slotData[subIndex][1] = -1;
                                        ResourceLoader.save();
                                    }
                                    // Clears the grid pick so the same selection is not applied
                                    // again on the next frame.
                                    gridView.selectedIndex = -1;
                                    break;
                                }
                                i++;
                            }
                        }
                    }
                }
            }
            handleClick();
            return;
        }
        if (!closing) {
            idleTicks++;
            // Slides each entry halfway toward bottomY per frame, at least 1 px at a time. For
            // example, from 320 to 281 it goes 301, 291, 286, 284, 283, 282, 281. Entry i waits
            // until idleTicks > i before it starts.
            for (i = 0; i < itemOffsetY.length; i++) {
                if (itemOffsetY[i] > bottomY) {
                    int step;
                    if ((step = (itemOffsetY[i] - bottomY) >> 1) < 1) {
                        step = 1;
                    }
                    if (idleTicks > i) {
                        itemOffsetY[i] -= step;
                    }
                }
            }
            if (itemOffsetY[itemOffsetY.length - 1] <= bottomY) {
                idleTicks = 0;
            }
        } else {
            idleTicks++;
            for (i = 0; i < itemOffsetY.length; i++) {
                if (itemOffsetY[i] < GameCanvas.screenHeight) {
                    int step;
                    // The closing step is half the remaining distance plus 2 px. From 281 on a 320
                    // px screen it goes 302, 313, 318, 321, so every entry leaves the screen in a
                    // few frames.
                    if ((step = ((GameCanvas.screenHeight - itemOffsetY[i]) >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (idleTicks > i) {
                        itemOffsetY[i] += step;
                    }
                }
            }
            // Once the last entry is off screen, the slide is done, and deselect hides the bar and
            // runs the chosen entry.
            if (itemOffsetY[itemOffsetY.length - 1] >= GameCanvas.screenHeight) {
                idleTicks = 0;
                if (!panelOpen) {
                    deselect();
                }
            }
        }
        if (shakeAmount != 0) {
            shakeAmount >>= 1;
            if (shakeAmount < 0) {
                shakeAmount = 0;
            }
        }
        // Pending actions wait until the bar is fully in place or fully gone.
        if (isScrollOutOfRange()) {
            return;
        }
        if (pendingActionTimer > 0) {
            pendingActionTimer--;
            // When the timer hits zero and an entry is selected, the bar slides away with
            // closeRequested set, unless that entry's done flag is already true.
            if (pendingActionTimer == 0 && selected >= 0) {
                if (!itemDone[selected]) {
                    closing = true;
                    closeRequested = true;
                } else {
                    activateSelected();
                }
            }
        }
        super.onHide();
    }

    @Override
    public final void onEvent(int eventId, Object eventData) {
        ObjectList list;
        switch (eventId) {
            case 0:
                // With no chat messages, a notice is shown and no screen opens. In both branches
                // the alert level is reset.
                if (ChatLog.messages.size() == 0) {
                    GameCanvas.showNotice(Strings.chatEmptyNotice, (byte) 0);
                } else if (GameCanvas.mainMenu != null) {
                    GameCanvas.mainMenu.onShow();
                    GameCanvas.mainMenu.openSubScreen(GameCanvas.worldScreen);
                }
                GameScreen2.alertLevel = 0;
                break;
            case 1:
                list = new ObjectList();
                for (int k = 0; k < Strings.tradeOptions.length; k++) {
                    list.add(new MenuButton(Strings.tradeOptions[k], GameCanvas.particles, -1));
                }
                GameCanvas.particles.showMenu(list, 1, Strings.tradeLabel);
                break;
            case 2:
                // With no party, a confirmation dialog first leads to action 30. With a party, a
                // byte action of -1 is sent directly.
                if (GameScreen2.player.partyId == -1) {
                    GameCanvas.showYesNoDialog(Strings.rewardConfirmText, new MenuButton(Strings.rewardConfirmButton, this, 30));
                } else {
                    PacketSender.getInstance().sendByteAction((byte) -1);
                }
                break;
            case 3:
                ListUtil.getInstance().setScreen(GameCanvas.worldScreen);
                ListUtil.getInstance().show();
                break;
            case 4:
                PacketSender.getInstance().sendTextAction((byte) 4, "");
                break;
            case 5:
                GameCanvas.worldScreen.menuState = 2;
                PacketSender.getInstance().sendHeartbeat();
                break;
            case 6:
                // Opens the panel on tab 0 and splits its width into four tabs.
                panelOpen = true;
                tabIndex2 = 0;
                tabWidth = panelWidth / 4;
                break;
            case 8:
                // Closes the overlay and the network connection, frees the game's resources and
                // resets the session before the main menu takes over.
                GameCanvas.closeOverlay();
                Network.getInstance().disconnect();
                GameScreen2.releaseResources();
                GameScreen2.resetSession();
                MainMenuScreen.getInstance().activate();
                break;
            case 9:
                if (GameScreen2.player.guildId != -1) {
                    GameCanvas.worldScreen.menuState = 2;
                    PacketSender.getInstance().sendStatus((byte) 0, (short) -1, (short) -1, "");
                } else {
                    GameCanvas.showNotice(Strings.friendUnavailableNotice, (byte) 0);
                }
                break;
            case 10:
                GameCanvas.worldScreen.dirtyFlag = true;
                GameCanvas.worldScreen.attackQueue.open();
                if (Utils.lowQuality) {
                    GameCanvas.worldScreen.attackQueue.expanded = true;
                }
                break;
            case 12:
                GameCanvas.worldScreen.autoMove = !GameCanvas.worldScreen.autoMove;
                break;
            case 13:
                GameCanvas.showYesNoDialog(Strings.languageConfirmText, new MenuButton(Strings.languageConfirmButton, this, 14));
                break;
            case 14:
                // Switches between languages 1 and 2; any value other than 1 becomes 1.
                if (BaseCanvas.language == 1) {
                    BaseCanvas.language = 2;
                } else {
                    BaseCanvas.language = 1;
                }
                GameCanvas.closeOverlay();
                break;
            case 15:
                // Needs an active quest and saved names. Touch devices send a request, while key
                // devices get a local list of the saved names.
                if (GameScreen2.player.questId != -1 && BattleScreen.savedNames != null) {
                    if (GameCanvas.pointerEnabled) {
                        PacketSender.getInstance().sendIndex((byte) -1, -1);
                    } else {
                        list = new ObjectList();
                        for (int k = 0; k < BattleScreen.savedNames.length; k++) {
                            list.add(new MenuButton(BattleScreen.savedNames[k], GameCanvas.particles, 6));
                        }
                        GameCanvas.particles.showMenu(list, 0, Strings.helpLabel);
                    }
                } else {
                    GameCanvas.showMessageBox(Strings.helpUnavailableNotice);
                }
                break;
            case 16:
                PacketSender.getInstance().sendBuyItem((short) 39, (byte) 0, (byte) 0);
                break;
            case 30:
                PacketSender.getInstance().sendByteAction((byte) 0);
                GameCanvas.closeOverlay();
                break;
            case 1000:
                // Closes the panel and hides the bar. Each checked name index becomes an ItemData
                // entry, and the list is sent only when at least one name is checked.
                selected = -1;
                panelOpen = false;
                deselect();
                list = new ObjectList();
                for (int i = 0; i < checkedNames.length; i++) {
                    if (checkedNames[i]) {
                        ItemData itemData = new ItemData();
                        itemData.index = i;
                        list.add(itemData);
                    }
                }
                if (list.size() > 0) {
                    PacketSender.getInstance().sendInventory(0, list);
                }
                break;
        }
        selected = -1;
    }

    public final void onRender(ScaledGraphics graphics, int x, int y, int width, Object param) {
    }

    /**
     * Draws tab 0: three checkbox rows, plus two slider bars whose knobs sit at panelX + 20 +
     * level*14 - 5.
     */
    private void paintOptions(ScaledGraphics graphics) {
        // The condition reduces to hover and frameCount % 4 != 0, so a hovered row blinks back to
        // the normal font every fourth frame. The same pattern is used for the other rows and
        // lists.
        if (optionHover[0] && (!optionHover[0] || GameCanvas.frameCount % 4 != 0)) {
            Fonts.highlighted.drawString(graphics, Strings.optionLabels[0][0], optionPos[0][0] + 10, optionPos[0][1], 0, false);
        } else {
            Fonts.normal.drawString(graphics, Strings.optionLabels[0][0], optionPos[0][0] + 10, optionPos[0][1], 0, false);
        }
        if (optionHover[1] && (!optionHover[1] || GameCanvas.frameCount % 4 != 0)) {
            Fonts.highlighted.drawString(graphics, Strings.optionLabels[0][1], optionPos[1][0] + 10, optionPos[1][1], 0, false);
        } else {
            Fonts.normal.drawString(graphics, Strings.optionLabels[0][1], optionPos[1][0] + 10, optionPos[1][1], 0, false);
        }
        if (optionHover[3] && (!optionHover[3] || GameCanvas.frameCount % 4 != 0)) {
            Fonts.highlighted.drawString(graphics, Strings.optionLabels[0][2], optionPos[3][0] + 10, optionPos[3][1], 0, false);
        } else {
            Fonts.normal.drawString(graphics, Strings.optionLabels[0][2], optionPos[3][0] + 10, optionPos[3][1], 0, false);
        }
        // The check image holds both states stacked. The top half is drawn when unchecked and the
        // bottom half when checked.
        graphics.drawRegion(GameScreen2.checkImage, 0, optionChecked[0] ? GameScreen2.checkImage.getHeight() / 2 : 0, GameScreen2.checkImage.getWidth(), GameScreen2.checkImage.getHeight() / 2, 0, optionPos[0][0], optionPos[0][1] + 5, 3);
        graphics.drawRegion(GameScreen2.checkImage, 0, optionChecked[1] ? GameScreen2.checkImage.getHeight() / 2 : 0, GameScreen2.checkImage.getWidth(), GameScreen2.checkImage.getHeight() / 2, 0, optionPos[1][0], optionPos[1][1] + 5, 3);
        graphics.drawRegion(GameScreen2.checkImage, 0, optionChecked[3] ? GameScreen2.checkImage.getHeight() / 2 : 0, GameScreen2.checkImage.getWidth(), GameScreen2.checkImage.getHeight() / 2, 0, optionPos[3][0], optionPos[3][1] + 5, 3);
        if (optionHover[2] && (!optionHover[2] || GameCanvas.frameCount % 4 != 0)) {
            graphics.setColor(-16777216);
        } else {
            graphics.setColor(-9751532);
        }
        graphics.fillRect(panelX + 9, sliderPos[0][1] - 5, panelWidth - 18, 10);
        if (optionHover[4] && (!optionHover[4] || GameCanvas.frameCount % 4 != 0)) {
            graphics.setColor(-16777216);
        } else {
            graphics.setColor(-9751532);
        }
        graphics.fillRect(panelX + 9, sliderPos[2][1] - 5, panelWidth - 18, 10);
        graphics.setColor(-12772608);
        graphics.drawRect(panelX + 10, sliderPos[0][1] - 5, panelWidth - 20, 10);
        graphics.drawRect(panelX + 10, sliderPos[2][1] - 5, panelWidth - 20, 10);
        graphics.drawRegion(GameScreen2.imgHome, 0, 0, GameScreen2.imgHome.getWidth(), GameScreen2.imgHome.getHeight() / 2, 0, sliderPos[0][0], sliderPos[0][1], 3);
        graphics.drawRegion(GameScreen2.imgHome, 0, GameScreen2.imgHome.getHeight() / 2, GameScreen2.imgHome.getWidth(), GameScreen2.imgHome.getHeight() / 2, 0, sliderPos[1][0], sliderPos[1][1], 3);
        graphics.drawRegion(GameScreen2.imgHome, 0, 0, GameScreen2.imgHome.getWidth(), GameScreen2.imgHome.getHeight() / 2, 0, sliderPos[2][0], sliderPos[2][1], 3);
        graphics.drawRegion(GameScreen2.imgHome, 0, GameScreen2.imgHome.getHeight() / 2, GameScreen2.imgHome.getWidth(), GameScreen2.imgHome.getHeight() / 2, 0, sliderPos[3][0], sliderPos[3][1], 3);
        graphics.setColor(-4347277);
        // Knob x for a 180 px panel: (180-40)/10 = 14 px per level, so level 5 puts the knob's
        // left edge at panelX + 85.
        graphics.fillRect(panelX + 20 + volume * ((panelWidth - 40) / 10) - 5, sliderPos[0][1] - 4, 10, 9);
        graphics.fillRect(panelX + 20 + brightness * ((panelWidth - 40) / 10) - 5, sliderPos[2][1] - 4, 10, 9);
        Fonts.normal.drawString(graphics, new StringBuffer(String.valueOf(volume * 10)).append("%").toString(), panelX + panelWidth / 2, sliderPos[0][1] - 5, 2, false);
        Fonts.normal.drawString(graphics, new StringBuffer(String.valueOf(brightness * 10)).append("%").toString(), panelX + panelWidth / 2, sliderPos[2][1] - 5, 2, false);
    }

    /**
     * Draws tab 1 as a scrolling list of names with 20 px rows, clipped to the panel below the tab
     * headers. The viewport is reset before and after.
     */
    private void paintToggles(ScaledGraphics graphics) {
        GameCanvas.centerViewport(graphics);
        scrollView.configure(GameScreen2.nameList.length, 20, panelX, panelY + 30, panelWidth, panelHeight - 30, true, 1);
        scrollView.beginClip(graphics, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int i = 0; i < GameScreen2.nameList.length; i++) {
            if (!GameCanvas.pointerEnabled) {
                // Keyboard highlighting only applies without a pointer. On touch screens every
                // name uses the normal font.
                if (highlightedNames[i] && (!highlightedNames[i] || GameCanvas.frameCount % 4 != 0)) {
                    Fonts.highlighted.drawString(graphics, GameScreen2.nameList[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
                } else {
                    Fonts.normal.drawString(graphics, GameScreen2.nameList[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
                }
            } else {
                Fonts.normal.drawString(graphics, GameScreen2.nameList[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
            }
            graphics.drawRegion(GameScreen2.checkImage, 0, checkedNames[i] ? GameScreen2.checkImage.getHeight() / 2 : 0, GameScreen2.checkImage.getWidth(), GameScreen2.checkImage.getHeight() / 2, 0, checkPos[0][0], checkPos[0][1] + 20 * i, 3);
        }
        GameCanvas.centerViewport(graphics);
    }

    /**
     * Draws tab 3: one label per entry of Strings.checkListLabels, each with a checkbox showing
     * the matching enabledFlags value.
     */
    private void paintCheckList(ScaledGraphics graphics) {
        for (int i = 0; i < Strings.checkListLabels.length; i++) {
            if (selectedOptions[i] && (!selectedOptions[i] || GameCanvas.frameCount % 4 != 0)) {
                Fonts.highlighted.drawString(graphics, Strings.checkListLabels[i], panelX + 25, panelY + 30 + 20 * i, 0, false);
            } else {
                Fonts.normal.drawString(graphics, Strings.checkListLabels[i], panelX + 25, panelY + 30 + 20 * i, 0, false);
            }
            graphics.drawRegion(GameScreen2.checkImage, 0, enabledFlags[i] ? GameScreen2.checkImage.getHeight() / 2 : 0, GameScreen2.checkImage.getWidth(), GameScreen2.checkImage.getHeight() / 2, 0, toggleRowPos[i][0], toggleRowPos[i][1], 3);
        }
    }

    /**
     * Draws tab 2: three slot frames holding the icons of assigned buffs, and below them a
     * scrollable picker of buffs whose status is 1.
     */
    private void paintSlotBar(ScaledGraphics graphics) {
        int halfHeight = ScaledGraphics.imageHeight(GameScreen2.boardPieces[3]) / 2, pieceWidth = ScaledGraphics.imageWidth(GameScreen2.boardPieces[3]);
        graphics.setColor(-11262464);
        graphics.drawRect(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        graphics.setColor(-15850710);
        graphics.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);
        for (int i = 0; i < 3; i++) {
            if (i == subIndex) {
                ListUtil.getInstance();
                ListUtil.drawCursor(graphics, slotPos[i][0], slotPos[i][1], 1, true);
            }
            graphics.drawRegion(GameScreen2.boardPieces[3], 0, halfHeight, pieceWidth, halfHeight, 0, panelX + ((panelWidth - 90) / 4) * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, 3);
            for (int buffIndex = 0; buffIndex < GameScreen2.buffList.size(); buffIndex++) {
                Stage stage;
                // A slot shows the icon of its stored buffList index only while that buff's level
                // is not negative.
                if (((stage = (Stage) GameScreen2.buffList.get(buffIndex)) != null) && ((buffIndex == slotData[i][0])) && (Actor.buffLevels[slotData[i][0]] >= 0)) {
                    ImageHolder holder = Cache.get((short) (stage.count + MathUtil2.iconOffset));
                    if (holder != null && holder.image != null) {
                        graphics.drawImage(holder.image, panelX + ((panelWidth - 90) / 4) * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, 3);
                    }
                }
            }
        }
        {
            int i = 0;
            {
                // The picker lays buffs out 35 px apart. i counts only drawn entries, so the first
                // sits at panelX + 40 and the next at panelX + 75.
                gridView.configure(2, 35, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
                gridView.beginClip(graphics, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
                for (int buffIndex = 0; buffIndex < GameScreen2.buffList.size(); buffIndex++) {
                    Stage stage;
                    ImageHolder holder;
                    // Entries with no cached image, a status other than 1, or a negative level are
                    // skipped, and they do not take up a grid position.
                    if (!(((holder = Cache.get((short) ((stage = (Stage) GameScreen2.buffList.get(buffIndex)).count + MathUtil2.iconOffset))) == null || holder.image == null || stage.status != 1 || (Actor.buffLevels[buffIndex] < 0)))) {
                        int shake = 0;
                        // horizontal wobble for the highlighted entry
                        int[] is = new int[]{-2, -1, 0, 1, 2, 1, 0, -1};
                        if ((i) == (gridView.selectedIndex)) {
                            shake = is[GameCanvas.frameCount % is.length];
                        }
                        graphics.drawRegion(GameScreen2.boardPieces[3], 0, halfHeight, pieceWidth, halfHeight, 0, panelX + 20 + 35 * (i + 1) - 15 + shake, panelY + panelHeight - 15 - 5, 3);
                        graphics.drawImage(holder.image, panelX + 20 + 35 * (i + 1) - 15 + shake, panelY + panelHeight - 15 - 5, 3);
                        i++;
                    }
                }
            }
        }
        GameCanvas.centerViewport(graphics);
    }

    /**
     * Keyboard handling for the panel. Key 13 closes it; keys 4 and 6 change tab until a row is
     * focused; keys 2 and 8 move the focused row; key 5 toggles or confirms. Which branch runs
     * depends on the active tab.
     */
    private void handleSubMenuInput() {
        boolean changed = false;

        if (GameCanvas.keyPressed[13]) {
            closeButton.activate();
        }

        if (!subSelected) {
            // Tab changes stop at the first and last tab rather than wrapping.
            if (GameCanvas.keyPressed[4]) {
                if (tabIndex2 - 1 < 0) {
                    tabIndex2 = 0;
                } else {
                    tabIndex2--;
                }
                changed = true;
            }

            if (GameCanvas.keyPressed[6]) {
                if (tabIndex2 + 1 > Strings.settingsTabs.length - 1) {
                    tabIndex2 = Strings.settingsTabs.length - 1;
                } else {
                    tabIndex2++;
                }
                changed = true;
            }
        }

        // Moving up past the first row returns focus to the tab headers. Tab 2 handles key 2 in
        // its own branch below.
        if (GameCanvas.keyPressed[2] && tabIndex2 != 2) {
            if (subIndex > -1) {
                subIndex--;
            }

            if (subIndex == -1) {
                subSelected = false;
                optionHover[0] = false;
                highlightedNames[0] = false;
            }

            if (tabIndex2 == 1 && subIndex != -1) {
                scrollView.scrollTo(subIndex * 20);
            }

            changed = true;
        }

        // On tab 2, key 8 only works before a slot is focused, and focuses slot 0 from -1.
        if (GameCanvas.keyPressed[8] && (tabIndex2 != 2 || (tabIndex2 == 2 && subIndex == -1))) {
            subIndex++;

            // On tab 1, moving past the last name wraps to the first, and the list scrolls 20 px
            // per row to keep the focus visible.
            if (tabIndex2 == 1) {
                if (subIndex > checkedNames.length - 1) {
                    subIndex = 0;
                }
                scrollView.scrollTo(subIndex * 20);
            }

            if (subIndex >= 0) {
                subSelected = true;
            }

            changed = true;
        }

        if (subSelected) {
            switch (tabIndex2) {
                case 0:
                    // Keeps the focus within the six rows, then marks only the focused row as
                    // hovered.
                    if (subIndex > optionHover.length - 1) {
                        subIndex = optionHover.length - 1;
                    }

                    if (changed) {
                        for (int i = 0; i < optionHover.length; i++) {
                            optionHover[i] = false;
                        }
                    }

                    optionHover[subIndex] = true;

                    // The sliders only respond while their row is focused and the checkbox above
                    // them is on: row 1 for volume, row 3 for brightness.
                    if (optionHover[2] && optionChecked[1]) {
                        if (GameCanvas.keyPressed[4]) {
                            volume = volume - 1 <= 1 ? 1 : volume - 1;
                        }

                        if (GameCanvas.keyPressed[6]) {
                            volume = volume + 1 >= 9 ? 9 : volume + 1;
                        }
                    }

                    if (optionHover[4] && optionChecked[3]) {
                        if (GameCanvas.keyPressed[4]) {
                            brightness = brightness - 1 <= 1 ? 1 : brightness - 1;
                        }

                        if (GameCanvas.keyPressed[6]) {
                            brightness = brightness + 1 >= 9 ? 9 : brightness + 1;
                        }
                    }

                    if (GameCanvas.keyPressed[5]) {
                        if (optionHover[0]) {
                            optionChecked[0] = !optionChecked[0];
                        }

                        if (optionHover[1]) {
                            optionChecked[1] = !optionChecked[1];
                        }

                        if (optionHover[3]) {
                            optionChecked[3] = !optionChecked[3];
                        }

                        if (optionHover[5]) {
                            optionChecked[5] = !optionChecked[5];
                        }
                    }
                    break;

                case 1:
                    if (subIndex > highlightedNames.length - 1) {
                        subIndex = highlightedNames.length - 1;
                    }

                    if (changed) {
                        for (int i = 0; i < highlightedNames.length; i++) {
                            highlightedNames[i] = false;
                        }
                        highlightedNames[subIndex] = true;
                    }

                    if (GameCanvas.keyPressed[5] && subIndex >= 0) {
                        if (checkedNames[subIndex]) {
                            checkedNames[subIndex] = false;
                        } else {
                            checkedNames[subIndex] = true;
                        }
                    }
                    break;

                case 2:
                    // Until key 5 focuses the grid, keys 6 and 4 pick one of the three slots,
                    // clamped to 0..2.
                    if (GameCanvas.keyPressed[6] && !slotFocused) {
                        subIndex = subIndex + 1 > 2 ? 2 : subIndex + 1;
                    }

                    if (GameCanvas.keyPressed[4] && !slotFocused) {
                        subIndex = subIndex - 1 < 0 ? 0 : subIndex - 1;
                    }

                    // Key 5 toggles between the slots and the buff grid. Entering the grid picks
                    // its first entry, and leaving it clears the pick.
                    if (GameCanvas.keyPressed[5]) {
                        slotFocused = !slotFocused;

                        if (slotFocused) {
                            gridView.selectedIndex = 0;
                        } else {
                            gridView.selectedIndex = -1;
                        }
                    }

                    if (slotFocused) {
                        if (GameCanvas.keyPressed[6]) {
                            gridView.selectedIndex++;
                        }

                        if (GameCanvas.keyPressed[4]) {
                            gridView.selectedIndex--;
                        }
                    }

                    // Key 2 drops the focus back to the tab headers.
                    if (GameCanvas.keyPressed[2]) {
                        subIndex = -1;
                        subSelected = false;
                    }
                    break;

                case 3:
                    // Keeps the focus within the four rows of tab 3, highlights only that row, and
                    // lets key 5 flip its flag.
                    if (subIndex > selectedOptions.length - 1) {
                        subIndex = selectedOptions.length - 1;
                    }

                    if (changed) {
                        for (int i = 0; i < selectedOptions.length; i++) {
                            selectedOptions[i] = false;
                        }

                        selectedOptions[subIndex] = true;
                    }

                    if (GameCanvas.keyPressed[5]) {
                        enabledFlags[subIndex] = !enabledFlags[subIndex] ? true : false;
                    }
                    break;
            }
        }

        GameCanvas.clearPointerState();
        GameCanvas.clearKeysHeld();
    }

    /**
     * Pointer handling for the open panel: the close button, tab headers, then whatever the active
     * tab needs. It is called from updateFrame each frame while the panel is open.
     */
    private void handleClick() {
        if (isButtonTouched(closeButton)) {
            GameCanvas.pointerReleasedFlags[0] = false;
            if (closeButton != null) {
                closeButton.activate();
            }
        }
        if (tabIndex2 == 1) {
            scrollView.update();
            scrollView.updateSelection();
        }
        for (int i = 0; i < Strings.settingsTabs.length; i++) {
            // A touch on another tab header switches to it. The hit box uses tabWidth, so the
            // headers line up with the drawn tabs.
            if (GameCanvas.pointerHeld[0] && i != tabIndex2 && GameCanvas.isPointerInArea(panelX + i * tabWidth + 1, panelY + 1, tabWidth, 21, 0)) {
                tabIndex2 = i;
            }
        }
        switch (tabIndex2) {
            case 0:
                for (int i = 0; i < optionPos.length; i++) {
                    // A touch within 10 px of a row's anchor flips that row. Rows 0, 1 and 3 are
                    // saved at once as settings of 1 or 0.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(optionPos[i][0] - 10, optionPos[i][1] - 10, panelWidth - 20, 20, 0)) {
                        optionChecked[i] = !optionChecked[i];

                        if (i == 0) {
                            ResourceLoader.saveSetting(ResourceLoader.firstOptionKey, optionChecked[i] ? 1 : 0);
                        }

                        if (i == 1) {
                            ResourceLoader.saveSetting(ResourceLoader.volumeEnabledKey, optionChecked[i] ? 1 : 0);
                        }

                        if (i == 3) {
                            ResourceLoader.saveSetting(ResourceLoader.brightnessEnabledKey, optionChecked[i] ? 1 : 0);
                        }
                    }
                }

                for (int i = 0; i < sliderPos.length; i++) {
                    // Each slider arrow has a 20x20 hit box centred on it. After a change, both
                    // levels are saved together.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(sliderPos[i][0] - 10, sliderPos[i][1] - 10, 20, 20, 0)) {
                        if (i == 0) {
                            volume = volume - 1 <= 1 ? 1 : volume - 1;
                        }

                        if (i == 1) {
                            volume = volume + 1 >= 9 ? 9 : volume + 1;
                        }

                        if (i == 2) {
                            brightness = brightness - 1 <= 1 ? 1 : brightness - 1;
                        }

                        if (i == 3) {
                            brightness = brightness + 1 >= 9 ? 9 : brightness + 1;
                        }

                        ResourceLoader.saveSetting(ResourceLoader.volumeKey, volume);
                        ResourceLoader.saveSetting(ResourceLoader.brightnessKey, brightness);
                    }
                }

            // Case 0 has no break, so it ends here too; tab 1's pointer work was already done at
            // the top.
            case 1:
                return;
            case 2:
                // Every other frame, ListUtil's counter btnA steps through 0, 1, 2 and back to 0.
                if (GameCanvas.frameCount % 2 == 0) {
                    ListUtil.getInstance().btnA++;
                    if (ListUtil.getInstance().btnA > 2) {
                        ListUtil.getInstance().btnA = 0;
                    }
                }
                for (int i = 0; i < slotPos.length; i++) {
                    // A touch inside a slot's 30x30 box focuses it. A later pick in the grid then
                    // fills it through updateFrame.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(slotPos[i][0] - 15, slotPos[i][1] - 15, 30, 30, 0)) {
                        subIndex = i;
                    }
                }
                return;
            case 3:
                if (GameCanvas.pointerHeld[0]) {
                    for (int i = 0; i < toggleRowPos.length; i++) {
                        if (GameCanvas.pointerHeld[0]) {
                            if (GameCanvas.isPointerInArea(toggleRowPos[i][0] - 10, toggleRowPos[i][1] - 10, panelWidth - 20, 20, 0)) {
                                // Each touch on a row's area flips its flag.
                                enabledFlags[i] = !enabledFlags[i] ? true : false;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flag 4 enables every option. Options 0 to 2 follow flags 0 to 2, options 3 and 14 share flag
     * 3, and any other option is off. Flags 3 and 4 start false in the constructor.
     */
    public final boolean isOptionEnabled(byte option) {
        if (enabledFlags[enabledFlags.length - 1]) {
            return true;
        }
        if (option == 0 && enabledFlags[0]) {
            return true;
        }
        if (option == 1 && enabledFlags[1]) {
            return true;
        }
        if (option == 2 && enabledFlags[2]) {
            return true;
        }
        if ((option != 14 && option != 3) || !enabledFlags[3]) {
            return false;
        }
        return true;
    }

    /**
     * Called once from the static initializer; its body is empty.
     */
    public static void cinitclone() {
    }

    /**
     * Resets all static state shared by instances. After this, loadImages reloads the icons, and
     * initItems must run again before the bar is painted.
     */
    public static void clears() {
        itemOffsetY = null;
        scrollTarget = 0;
        scrollPos = 0;
        maxScroll = 0;
        shakeAmount = 0;
        icons = null;
        tabIndex2 = 0;
        checkedNames = null;
        highlightedNames = null;
    }
}
