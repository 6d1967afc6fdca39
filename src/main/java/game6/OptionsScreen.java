/*
 * Runs a bar of menu icons that slides up from the bottom edge of the screen. The bar scrolls
 * sideways by key, drag or fling and runs the chosen entry's command. It also runs a four-tab
 * panel that one of those entries opens. open() lays out the bar, handleInput() reads keys and
 * pointer each frame, update() animates the slide and scroll and fires delayed actions, and
 * drawContent() paints from the same fields. The MenuItem4 entries are built with this object as
 * their callback, so their commands come back through onEvent(). While detailOpen is set, key
 * input goes to handleSubInput() and update() hands pointer input to handleTabInput() instead of
 * the bar.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Scroll offsets, icons, the selected tab and card picks are static, so they are shared by every
 * instance and survive until clears() resets them.
 */
public final class OptionsScreen extends BaseScreen implements Callback {
    /**
     * Set by open() once the bar is laid out and cleared by close(); handleInput() does nothing
     * while it is false.
     */
    public boolean isActive;
    /**
     * Bar entries in display order; position i is drawn with icons[i] at itemStartX + i *
     * itemWidth, so this list and the icon array share indices.
     */
    public ObjectList items = new ObjectList();
    public int selectedIndex;
    public int itemStartX;
    public int itemBottomY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current top y of each bar entry; open() starts them all at screenHeight, just below the
     * screen, and update() moves them toward itemBottomY or back down.
     */
    public static int[] itemYs;
    /**
     * Scroll goal in pixels, kept within 0..maxScrollOffset by key moves, drags and flings;
     * drawing uses scrollTarget, which eases toward this value.
     */
    public static int scrollOffset5;
    /**
     * Horizontal offset actually applied by drawContent(); during a drag it may leave
     * 0..maxScrollOffset at half the pointer speed, and updateScroll() then pulls it back to
     * scrollOffset5.
     */
    public static int scrollTarget;
    /**
     * Largest scroll offset: total bar width (entries × itemWidth) minus screen width, or 0 when
     * the bar fits.
     */
    public static int maxScrollOffset;
    /**
     * open() sets it to 50 and update() halves it each frame (50, 25, 12, 6, 3, 1, 0).
     */
    public static int bounceTimer;



    /**
     * Entry read by key slot 12: a positive command goes straight to onEvent(), otherwise the
     * highlighted bar entry is confirmed two updates later.
     */
    public MenuItem4 selectButton = new MenuItem4("Chọn", 0);

    /**
     * Entry read by key slot 5; when null that key queues a confirm of the highlighted bar entry
     * instead.
     */
    public MenuItem4 pendingItem;

    /**
     * Bar icon images, one per position; each image holds 34×34 frames, and the frame starting at
     * y = 34 is the one drawn.
     */
    public static Image[] icons;
    /**
     * Selected panel tab: 0 draws toggles and two sliders, 1 a scrolling checkbox list, 2 three
     * slots over an icon strip, 3 checkbox rows.
     */
    public static int menuIndex2;
    /**
     * True while the tabbed panel is shown; it reroutes input in handleInput() and update() and
     * stops update() from calling close() after the slide-out.
     */
    public boolean detailOpen;
    /**
     * Slider level, shown as level × 10 percent; key and touch changes clamp it to 1..9.
     */
    public int musicVolume;
    public int sfxVolume;
    /**
     * Counts update() calls; the selected tab gets its highlight colour once this reaches 20, or
     * earlier if focus is inside the tab.
     */
    public int frameTicks;
    /**
     * True while key focus is inside the current tab's rows rather than on the tab strip; left and
     * right switch tabs only while it is false.
     */
    public boolean subPanelOpen;
    /**
     * Focused row, or slot on tab 2, inside the panel; -1 means focus is on the tab strip.
     */
    public int subIndex;
    /**
     * On/off state of the six rows of tab 0; rows 0, 1 and 3 show a checkbox, and touches on rows
     * 0, 1 and 3 are written to SettingsStore.
     */
    public boolean[] toggleStates;
    /**
     * Key focus per row of tab 0; a focused label or slider track blinks, drawn highlighted on
     * three frames out of four.
     */
    public boolean[] focusStates;
    /**
     * Checkbox state of the tab 3 rows, flipped by key 5 or touch and read by isFlagEnabled().
     */
    public boolean[] rowEnabled;
    /**
     * Checks of the tab 1 list, one per card; event 1000 sends the checked indices when the panel
     * closes.
     */
    public static boolean[] cardSelections;
    /**
     * Key focus marker for the tab 1 list, used only for drawing when there is no pointer input.
     */
    public static boolean[] listSelections;
    public boolean[] detailFlags;
    /**
     * Anchor points of the six tab 0 rows: x = panelX + 14 and y = panelY + 30 + i × 20; the
     * slider rows 2 and 4 reuse this y.
     */
    public int[][] toggleRects;
    public int[][] cardRects;
    public int[][] rowRects;
    /**
     * Centre points of the three slots on tab 2, which are also their 30×30 touch areas.
     */
    public int[][] slotRects;
    /**
     * Slider arrow centres: 0 and 1 are the left and right ends of the row 2 slider, 2 and 3 those
     * of the row 4 slider.
     */
    public int[][] sliderRects;
    /**
     * Per slot: [0] is an index into GameScreen3.itemTable or -1, [1] that item's originY or -1,
     * [2] starts at 0, and [3] is the value from StageData.getLimit() stored when the slot is
     * filled.
     */
    public int[][] slotInfo;
    public long[] timestamps;
    public int panelWidth;
    public int panelHeight;
    public int panelX;
    public int panelY;
    /**
     * Horizontal scroller for the icon strip at the bottom of tab 2; its selectedIndex counts
     * shown icons, not table positions.
     */
    public DragScroller listScroller;
    /**
     * Vertical scroller for the 20 px rows of the tab 1 card list.
     */
    public DragScroller detailScroller;
    /**
     * While true, key slot 13 and taps outside the bar do not start the slide-out.
     */
    public boolean locked;
    /**
     * When true, confirmItem() sends selectedId, selectedType and selectedIndex in a packet
     * instead of activating the entry, then clears this flag.
     */
    public boolean paused;
    /**
     * Tab 2 mode where left and right move through the icon strip instead of between the three
     * slots.
     */
    public boolean inListMode;
    /**
     * Width of one tab cell; it is 0 until event 6 sets it to panelWidth / 4.
     */
    public int tabWidth;
    public MenuItem4 closeButton;
    public MenuItem4 buttonTop;
    public MenuItem4 buttonSecond;
    public MenuItem4 buttonNinth;
    public MenuItem4 buttonThird;
    public MenuItem4 buttonFourth;
    public MenuItem4 buttonSixteenth;
    public MenuItem4 buttonSixth;
    public MenuItem4 buttonEighth;
    public MenuItem4 buttonTenth;
    public MenuItem4 buttonThirteenth;
    public MenuItem4 buttonFifteenth;
    public int selectedId;
    public int selectedType;
    public int idleCounter;
    /**
     * Width of the bar's touch strip: entries × itemWidth − 1, capped at screenWidth − 2.
     */
    public int maxItemOffset;
    /**
     * Frames the pointer has stayed down during a drag; more than 5 with no movement counts as a
     * long press.
     */
    private int dragFrames;
    /**
     * Pointer x at press time; set to -1000 after a long press so the 20 px tap test on release
     * cannot pass.
     */
    private int dragStartValue;
    /**
     * Last three pointer x samples, newest at index 0.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when the press landed while a fling was running; that press only stops the fling and
     * cannot select.
     */
    private boolean flingDisabled;
    /**
     * Countdown in update() calls; when it reaches 0 the highlighted entry is confirmed (5 after a
     * tap, 2 after a key, 1 after a long press).
     */
    private int pendingAction;
    /**
     * Makes close() activate the highlighted entry once the slide-out has finished.
     */
    private boolean confirmPending;
    private boolean expandPending;
    /**
     * Fling speed in hundredths of a pixel per frame; updateScroll() applies it and decays it.
     */
    private int flingVelocity;
    /**
     * Gap between goal and displayed offset, scaled by 4, added to scrollVelocity each frame.
     */
    public int scrollDelta;
    /**
     * Fixed-point accumulator with 4 fractional bits that carries sub-pixel steps of the scroll
     * easing between frames.
     */
    public int scrollVelocity;
    /**
     * True while the bar slides out; the selected entry's label is hidden and the slide-out ends
     * in close().
     */
    public boolean scrolling;
    /**
     * One flag per entry; a true flag confirms its entry at once instead of after the slide-out.
     */
    public boolean[] itemHasChanges;

    /**
     * Loads the bar icons once; nothing is reloaded while icons is non-null, and clears() nulls it
     * to allow a reload.
     */
    public static void loadImages() {
        try {
            if (icons == null) {
                icons = new Image[10];
                // Without compactLayout, file 8 is skipped, so icon k maps to file k for k < 8 and
                // to file k + 1 after that.
                int[] fileIds = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10};
                if (GameUtil.compactLayout) {
                    fileIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                    icons = new Image[11];
                }
                // Any exception ends loading silently; because icons is already assigned, later
                // calls do not retry the remaining entries.
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] == null) {
                        icons[i] = MainCanvas.loadImage(
                                new StringBuffer().append("/hd/menu/c").append(fileIds[i]).append(".png").toString());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fixes the panel geometry (180×150, centred) and builds the bar entries; each entry's integer
     * is the command onEvent() receives, while list order decides its icon and position.
     */
    public OptionsScreen() {
        new MenuItem4("Đóng", 0, MainCanvas.screenWidth - 71,
                MainCanvas.screenHeight - MenuItem4.itemWidth + 1);
        pendingItem = null;
        musicVolume = 51;
        sfxVolume = 5;
        subIndex = -1;
        toggleStates = new boolean[6];
        focusStates = new boolean[6];
        rowEnabled = new boolean[5];
        detailFlags = new boolean[4];
        toggleRects = new int[6][];
        cardRects = new int[3][];
        rowRects = new int[5][];
        slotRects = new int[3][];
        sliderRects = new int[4][];
        slotInfo = new int[4][];
        timestamps = new long[9];
        panelWidth = 180;
        panelHeight = 150;
        // On a 240×320 screen, for example, this gives panelX = 30 and panelY = 85.
        panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
        panelY = MainCanvas.screenHeight / 2 - panelHeight / 2;
        listScroller = new DragScroller();
        detailScroller = new DragScroller();
        paused = false;
        dragHistory = new int[3];
        buttonTop = new MenuItem4(Strings.menuLabel0, this, 0);
        items.add(buttonTop);
        buttonSecond = new MenuItem4(Strings.menuLabel1, this, 1);
        items.add(buttonSecond);
        buttonThird = new MenuItem4(Strings.menuLabel2, this, 2);
        items.add(buttonThird);
        buttonFourth = new MenuItem4(Strings.menuLabel4, this, 4);
        items.add(buttonFourth);
        buttonSixth = new MenuItem4(Strings.labelTitle, this, 6);
        items.add(buttonSixth);
        buttonNinth = new MenuItem4(Strings.menuLabel9, this, 9);
        items.add(buttonNinth);
        buttonEighth = new MenuItem4(Strings.menuLabel8, this, 8);
        items.add(buttonEighth);
        buttonTenth = new MenuItem4(Strings.menuLabel10, this, 10);
        items.add(buttonTenth);
        // Only the compact layout gets the command 13 entry, and its label depends on the current
        // scaleLevel, which event 14 switches.
        if (GameUtil.compactLayout) {
            if (GameCanvas.scaleLevel == 1) {
                buttonThirteenth = new MenuItem4(Strings.labelVariantA, this, 13);
            } else {
                buttonThirteenth = new MenuItem4(Strings.labelVariantB, this, 13);
            }
            items.add(buttonThirteenth);
        }
        buttonFifteenth = new MenuItem4(Strings.menuLabel15, this, 15);
        items.add(buttonFifteenth);
        buttonSixteenth = new MenuItem4(Strings.menuLabel16, this, 16);
        items.add(buttonSixteenth);
        // Rows sit 20 px apart starting 30 px below the panel top, with the checkbox at x + 0 and
        // the label at x + 10.
        for (int i = 0; i < toggleRects.length; i++) {
            toggleRects[i] = new int[2];
            toggleRects[i][0] = panelX + 14;
            toggleRects[i][1] = panelY + 30 + i * 20;
        }
        for (int i = 0; i < cardRects.length; i++) {
            cardRects[i] = new int[2];
        }
        for (int i = 0; i < rowRects.length; i++) {
            rowRects[i] = new int[2];
            rowRects[i][0] = panelX + 14;
            rowRects[i][1] = panelY + 36 + i * 20;
        }
        for (int i = 0; i < rowEnabled.length; i++) {
            rowEnabled[i] = true;
        }
        // Rows 3 and 4 of the option tab start off. Every other row starts on.
        rowEnabled[3] = false;
        rowEnabled[4] = false;
        // Only cardRects[0] is read when drawing; drawListTab() offsets it by 20 px per card.
        cardRects[0][0] = panelX + 14;
        cardRects[0][1] = panelY + 36;
        cardRects[1][0] = panelX + 14;
        cardRects[1][1] = panelY + 56;
        cardRects[2][0] = panelX + 14;
        cardRects[2][1] = panelY + 76;
        for (int i = 0; i < sliderRects.length; i++) {
            sliderRects[i] = new int[2];
        }
        // Each slider's arrows sit 14 px in from the panel edges, 5 px below the anchor of row 2
        // or row 4.
        sliderRects[0][0] = panelX + 14;
        sliderRects[0][1] = toggleRects[2][1] + 5;
        sliderRects[1][0] = panelX + panelWidth - 14;
        sliderRects[1][1] = toggleRects[2][1] + 5;
        sliderRects[2][0] = panelX + 14;
        sliderRects[2][1] = toggleRects[4][1] + 5;
        sliderRects[3][0] = panelX + panelWidth - 14;
        sliderRects[3][1] = toggleRects[4][1] + 5;
        closeButton = new MenuItem4("Đóng", this, 1000);
        // On pointer devices the close button is centred under the panel, 2 px below its bottom
        // edge.
        if (MainCanvas.hasPointerEvents) {
            closeButton.setPosition(panelX + panelWidth / 2 - MenuItem4.itemHeight / 2,
                    panelY + panelHeight + 2);
        }
        // Every slot starts empty: index and originY are -1.
        for (int i = 0; i < slotInfo.length; i++) {
            slotInfo[i] = new int[4];
            slotInfo[i][0] = -1;
            slotInfo[i][1] = -1;
            slotInfo[i][2] = 0;
            slotInfo[i][3] = 0;
        }
        // (180 − 90) / 4 = 22, so the slots sit at panelX + 37, + 89 and + 141, the middle one
        // roughly at the panel centre, all at panelY + 45.
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i] = new int[2];
            slotRects[i][0] = panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            slotRects[i][1] = panelY + 15 + 30;
        }
    }

    /**
     * Ignores repeat calls while already active, and resets the slide and scroll state before
     * showing the bar.
     */
    public final void open() {
        if (isActive) {
            return;
        }
        scrolling = false;
        confirmPending = false;
        expandPending = false;
        idleCounter = 0;
        MenuItem4 item;
        // A bar holding one entry whose text equals the compared label is activated at once and
        // never shown.
        if (items.size() == 1) {
            selectedIndex = 0;
            if ((item = (MenuItem4) items.get(0)) != null && item.text.equals("Nói chuyện")) {
                item.activate();
                isActive = false;
                return;
            }
        }
        InputState2.reset();
        // A new flag array sized to the current entries, all false, so later confirms go through
        // the slide-out first.
        itemHasChanges = new boolean[items.size()];
        for (int i = 0; i < itemHasChanges.length; i++) {
            itemHasChanges[i] = false;
        }
        locked = false;
        // With no entries the bar is not activated, so handleInput() keeps returning early.
        if (items.size() == 0) {
            return;
        }
        itemWidth = 34;
        itemHeight = 40;
        for (int i = 0; i < items.size(); i++) {
            item = (MenuItem4) items.get(i);
        }
        itemYs = new int[items.size()];
        // Centres the bar; with 11 entries on a 240 px screen, (240 − 374) / 2 = −67 is raised to
        // 1, and the overflow is reached by scrolling.
        itemStartX = (MainCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (itemStartX < 1) {
            itemStartX = 1;
        }
        // On a 320 px screen: 320 − 40 − 15 − 1 = 264, minus 3 with pointer input, plus 17, giving
        // a resting top of 278 (281 without pointer input).
        itemBottomY = MainCanvas.screenHeight - itemHeight - 15 - 1;
        if (MainCanvas.hasPointerEvents) {
            itemBottomY -= 3;
        }
        itemBottomY += 17;
        // Every entry starts just below the screen so update() can slide it up.
        for (int i = 0; i < itemYs.length; i++) {
            itemYs[i] = MainCanvas.screenHeight;
        }
        isActive = true;
        selectedIndex = 0;
        // With 11 entries on a 240 px screen: 11 × 34 − 240 = 134.
        maxScrollOffset = items.size() * itemWidth - MainCanvas.screenWidth;
        if (maxScrollOffset < 0) {
            maxScrollOffset = 0;
        }
        scrollOffset5 = 0;
        scrollTarget = scrollOffset5;
        bounceTimer = 50;
        maxItemOffset = items.size() * itemWidth - 1;
        if (maxItemOffset > MainCanvas.screenWidth - 2) {
            maxItemOffset = MainCanvas.screenWidth - 2;
        }
        // Nothing is highlighted at first; the first key step turns -1 into the last entry
        // (backward) or entry 0 (forward).
        selectedIndex = -1;
    }

    /**
     * Reports whether the bar is still moving: true while sliding in before the last entry reaches
     * itemBottomY, or while sliding out before it reaches screenHeight; false when settled either
     * way.
     */
    private boolean isPastBottom() {
        if ((scrolling || itemYs[itemYs.length - 1] <= itemBottomY) && (!scrolling || itemYs[itemYs.length - 1] >= MainCanvas.screenHeight)) {
            return false;
        }
        return true;
    }

    /**
     * Reads keys and pointer for one frame; a drag moves the scroll offsets directly, while
     * selections are only queued in pendingAction for update() to act on.
     */
    public final void handleInput() {
        if (!isActive) {
            return;
        }
        if (detailOpen) {
            handleSubInput();
            return;
        }
        // Input is ignored until the slide animation finishes.
        if (isPastBottom()) {
            return;
        }
        boolean flag = false;
        // Key slots 2 and 4 step backward and 8 and 6 step forward, wrapping at both ends.
        if (MainCanvas.keyState[2] || MainCanvas.keyState[4]) {
            flag = true;
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        } else if (MainCanvas.keyState[8] || MainCanvas.keyState[6]) {
            flag = true;
            ++selectedIndex;
            if (selectedIndex > items.size() - 1) {
                selectedIndex = 0;
            }
        } else if (MainCanvas.keyState[5]) {
            // Key slot 5 runs pendingItem's command directly only when it is positive and its
            // callback is not the GameScreen3 instance; with no pendingItem it queues a confirm of
            // the highlighted entry for the second update.
            if (pendingItem != null) {
                new StringBuffer(" ressedz[5]  center.idAction ").append(pendingItem.command).toString();
                if (pendingItem.command > 0 && pendingItem.callback != GameScreen3.getInstance()) {
                    onEvent(pendingItem.command, pendingItem.payload);
                }
            } else {
                pendingAction = 2;
            }
        } else if (MainCanvas.keyState[12]) {
            if (isPastBottom()) {
                return;
            }
            if (selectButton.command > 0) {
                onEvent(selectButton.command, selectButton.payload);
            } else {
                pendingAction = 2;
            }
            InputState2.reset();
        } else if (!locked) {
            if (MainCanvas.keyState[13]) {
                if (isPastBottom()) {
                    return;
                }
                if (!expandPending) {
                    expandPending = true;
                }
                scrolling = true;
                InputState2.reset();
            }
        }
        // Centres the highlighted entry: on a 240 px screen, entry 5 gives 5 × 34 + 34 − 120 = 84,
        // then clamped to 0..maxScrollOffset.
        if (flag) {
            scrollOffset5 = selectedIndex * itemWidth + itemWidth - MainCanvas.screenWidth / 2;
            if (scrollOffset5 > maxScrollOffset) {
                scrollOffset5 = maxScrollOffset;
            }
            if (scrollOffset5 < 0) {
                scrollOffset5 = 0;
            }
            // At the first and last entry the displayed offset jumps to the goal, so wrapping
            // around does not animate across the whole bar.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollTarget = scrollOffset5;
            }
        }
        // A release outside the touch strip, with no drag in progress, dismisses the bar.
        if (!locked && MainCanvas.pointerUp[0] && !MainCanvas.isPressedIn(itemStartX, itemBottomY, maxItemOffset, itemHeight, 0) && !dragging) {
            if (isPastBottom()) {
                return;
            }
            dragStartValue = dragFrames = 0;
            dragging = false;
            MainCanvas.clearPointerFlags();
            expandPending = true;
            scrolling = true;
            InputState2.reset();
            return;
        }
        if (MainCanvas.pointerDown[0]) {
            // A press inside the strip starts a drag; the history is filled with the press x so
            // the first delta is measured from it.
            if (!dragging && MainCanvas.isPressedIn(itemStartX, itemBottomY, maxItemOffset, itemHeight, 0)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = MainCanvas.pointerX[0];
                }
                dragStartValue = MainCanvas.pointerX[0];
                dragging = true;
                // Pressing during a fling only stops it; flingDisabled blocks the tap and
                // long-press paths for this press.
                flingDisabled = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                ++dragFrames;
                // Holding still for more than 5 frames selects the entry under the pointer, e.g. x
                // = 100, itemStartX = 1 and offset 84 give (84 + 100 − 1) / 34 = 5.
                if (dragFrames > 5 && dragStartValue == MainCanvas.pointerX[0] && !flingDisabled) {
                    dragStartValue = -1000;
                    selectedIndex = (scrollOffset5 + MainCanvas.pointerX[0] - itemStartX) / itemWidth;
                }
                int delta;
                // Any movement since the last sample cancels that selection, so a long press
                // followed by a drag selects nothing.
                if ((delta = MainCanvas.pointerX[0] - dragHistory[0]) != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int i = dragHistory.length - 1; i > 0; --i) {
                    dragHistory[i] = dragHistory[i - 1];
                }
                dragHistory[0] = MainCanvas.pointerX[0];
                scrollOffset5 -= delta;
                if (scrollOffset5 < 0) {
                    scrollOffset5 = 0;
                }
                if (scrollOffset5 > maxScrollOffset) {
                    scrollOffset5 = maxScrollOffset;
                }
                // Outside the valid range the displayed offset follows the finger at half speed
                // while the goal stays clamped, and updateScroll() later eases it back.
                if (scrollTarget < 0 || scrollTarget > maxScrollOffset) {
                    delta /= 2;
                }
                scrollTarget -= delta;
            }
        }
        // Release decides between a tap, a long-press confirm, a snap back from overshoot, or a
        // fling.
        if (MainCanvas.pointerUp[0] && dragging) {
            int delta = MainCanvas.pointerX[0] - dragHistory[0];
            MainCanvas.pointerUp[0] = false;
            // A tap moves less than 20 px both in its last step and from the press point, and does
            // not stop a fling; it selects under the pointer and confirms on the fifth update.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerX[0] - dragStartValue) < 20 && !flingDisabled) {
                // short tap: pick the item under the pointer
                flingVelocity = 0;
                scrollOffset5 = scrollTarget;
                dragStartValue = -1000;
                selectedIndex = (scrollOffset5 + MainCanvas.pointerX[0] - itemStartX) / itemWidth;
                dragFrames = 0;
                pendingAction = 5;
            } else if (selectedIndex != -1 && dragFrames > 5) {
                dragFrames = 0;
                pendingAction = 1;
            } else if (selectedIndex == -1 && !flingDisabled) {
                if (scrollTarget < 0) {
                    scrollOffset5 = 0;
                } else if (scrollTarget > maxScrollOffset) {
                    scrollOffset5 = maxScrollOffset;
                } else {
                    // swipe: start a fling from the last few pointer moves
                    delta = MainCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    // Only a net move beyond 10 px flings, always starting at 10 px per frame;
                    // smaller moves give no fling.
                    if (delta > 10) {
                        delta = 10;
                    } else if (delta < -10) {
                        delta = -10;
                    } else {
                        delta = 0;
                    }

                    // The sign is flipped because moving the pointer right lowers the scroll
                    // offset, as in the drag step.
                    flingVelocity = -(delta * 100);
                }
            }
            dragging = false;
            dragFrames = 0;
            MainCanvas.pointerUp[0] = false;
        }
        // Pointer flags and held keys are consumed every frame, so each press is handled once.
        MainCanvas.clearPointerState();
        MainCanvas.clearHeldKeys();
    }

    /**
     * Runs once per update(): it applies any fling to the goal, then eases the displayed offset
     * toward the goal.
     */
    private void updateScroll() {
        if (flingVelocity != 0 && !dragging) {
            // Velocity is in hundredths, so 1000 moves 10 px this frame.
            scrollOffset5 += flingVelocity / 100;
            if (scrollOffset5 < 0) {
                scrollOffset5 = 0;
            } else if (scrollOffset5 > maxScrollOffset) {
                scrollOffset5 = maxScrollOffset;
            } else {
                // The displayed offset follows the fling only while inside the range; at a bound
                // the goal is clamped and easing pulls the display in.
                scrollTarget = scrollOffset5;
            }
            // Decays by a tenth per frame (1000, 900, 810, …) and stops once below 100, about 21
            // frames from the strongest fling.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        // Moves a quarter of the gap each frame with the remainder carried: goal 84 from 0 gives
        // steps of 21, then 15 with remainder 12, then 12. As >> 4 floors and & 15 keeps the
        // matching non-negative remainder, this works in both directions.
        if (scrollTarget != scrollOffset5 && !dragging) {
            scrollDelta = scrollOffset5 - scrollTarget << 2;
            scrollVelocity += scrollDelta;
            scrollTarget += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    public final void paint(ScaledGraphics gfx, int x, int y, int index, Object data) {

    }

    /**
     * Paints the bar in screen coordinates shifted by the displayed offset, then the panel, if
     * open, on top in unshifted coordinates.
     */
    public final void drawContent(ScaledGraphics gfx) {
        // Removes any translation left from earlier drawing before applying the scroll offset.
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        gfx.translate(-scrollTarget, 0);
        for (int i = 0; i < items.size(); i++) {
            // The highlighted entry is drawn 10 px higher than the others.
            if (i == selectedIndex) {
                gfx.drawRegion(icons[i], 0, 34, 34, 34, 0, itemStartX + i * itemWidth + 1,
                        itemYs[i] + 1 - 10, 0);
            } else {
                gfx.drawRegion(icons[i], 0, 34, 34, 34, 0, itemStartX + i * itemWidth + 1,
                        itemYs[i] + 1, 0);
            }
            String[] lines;
            // Entries without split lines fall back to a single line of their text.
            if ((lines = ((MenuItem4) items.get(i)).lines) == null) {
                lines = new String[]{((MenuItem4) items.get(i)).text};
            }
            // With itemHeight 40, one line gives textY = y + 24 and draws the label at y − 22;
            // three lines give textY = y + 12, drawn at y − 38, y − 24 and y − 10.
            int textY = itemYs[i] + (itemHeight - lines.length * 14) / 2 + 1
                    + (lines.length == 3 ? lines.length * 4 : 10);
            for (int line = 0; line < lines.length; line++) {
                // Only the highlighted entry gets a label, and not while the bar is sliding out.
                if (i == selectedIndex && !scrolling) {
                    GameScreen3.drawLabel(gfx, lines[line],
                            4 + itemStartX + i * itemWidth + itemWidth / 2 - 2,
                            textY + line * 14 - 14 - lines.length * 2 - itemHeight / 2 - 10, 2,
                            Fonts.smallFont);
                }
            }
        }
        // Clears the scroll translation so the panel is placed in screen coordinates.
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        if (detailOpen) {
            Constants.drawPanel(gfx, panelX, panelY, panelWidth, panelHeight, 60, 60, GameScreen3.backgroundImages[0], false);
            gfx.setColor(-9751532);
            // The header strip sits in the 28 px above panelY and gets three nested outlines, one
            // per colour in Constants.colors[0..2].
            gfx.fillRect(panelX, panelY - 28, panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                gfx.setColor(Constants.colors[i]);
                gfx.drawRect(panelX + i, panelY - 28 + i, panelWidth - i * 2, 28 - i * 2);
            }
            // The same 8×8 region is placed at the four corners of the panel and header, each with
            // its own transform and anchor.
            gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, 40);
            gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + 1, 36);
            gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY - 28, 20);
            gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, 24);
            // Seven 12 px middle pieces starting at the panel centre − 42, then a cap on each end
            // of the title plate.
            for (int i = 0; i < 7; i++) {
                gfx.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, 6);
            }
            gfx.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);
            int shift = 0;
            // When vibrateEnabled is false, the right cap is drawn one pixel higher.
            if (!GameUtil.vibrateEnabled) {
                shift = -1;
            }
            gfx.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + shift, 10);
            Fonts2.titleFont.drawText(gfx, Strings.labelTitle, panelX + panelWidth / 2, panelY - 19, 2, false);
            gfx.setColor(Constants.colors[1]);
            gfx.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);
            for (int i = 0; i < Strings.tabNames.length; i++) {
                // The selected tab turns the highlight colour only after 20 frames or once focus
                // has entered its rows.
                if (i == menuIndex2 && (subPanelOpen || frameTicks >= 20)) {
                    gfx.setColor(-6725831);
                } else {
                    gfx.setColor(-9751532);
                }
                gfx.fillRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            gfx.setColor(Constants.colors[1]);
            for (int i = 0; i < Strings.tabNames.length; i++) {
                gfx.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            // Tab contents are drawn after the tab backgrounds but before the tab labels.
            switch (menuIndex2) {
                case 0:
                    drawSettingsTab(gfx);
                    break;

                case 1:
                    drawListTab(gfx);
                    break;

                case 2:
                    drawItemTab(gfx);
                    break;

                case 3:
                    drawOptionTab(gfx);
                    break;

            }
            if (MainCanvas.hasPointerEvents) {
                closeButton.paint(gfx);
            }
            // Outlines and labels are drawn last so content cannot cover them; the label x of cell
            // + 22 centres it for the 45 px tab width.
            for (int i = 0; i < Strings.tabNames.length; i++) {
                gfx.setColor(Constants.colors[1]);
                gfx.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
                if (i != menuIndex2) {
                    Fonts.normalFont.drawText(gfx, Strings.tabNames[i],
                            panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                } else {
                    Fonts.selectedFont.drawText(gfx, Strings.tabNames[i],
                            panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                }
            }
        }
        super.render(gfx);
    }

    /**
     * Hides the bar unless position 4 is highlighted; that is the command 6 entry, which opens the
     * panel and so must stay active.
     */
    public final void close() {
        if (selectedIndex != 4) {
            scrolling = false;
            isActive = false;
            InputState2.reset();
        }
        MenuItem4 item;
        // After a slide-out started by a confirm, the highlighted entry is activated here.
        if (confirmPending && selectedIndex >= 0 && (item = (MenuItem4) items.get(selectedIndex)) != null) {
            InputState2.reset();
            item.activate();
        }
    }

    /**
     * Advances one frame: scrolling first, then panel logic when the panel is open, otherwise the
     * bar's slide animation and any delayed confirm.
     */
    public final void update() {
        ++frameTicks;
        updateScroll();
        // With pointer input and tab 1 selected, a touch on the close button activates it and ends
        // this update; otherwise the card list scroller takes the pointer first.
        if (menuIndex2 == 1 && MainCanvas.hasPointerEvents) {
            if (MainCanvas.pointerHeld[0] && handleTouch(closeButton)) {
                MainCanvas.pointerUp[0] = false;
                closeButton.activate();
                return;
            }
            detailScroller.resolveInput();
            Object abovePoint = null;
            detailScroller.tickScroll();
            // A tap (not a drag) on a row flips that card's check.
            if (MainCanvas.pointerHeld[0] && detailScroller.selectedIndex != -1 && !detailScroller.dragging) {
                if (cardSelections[detailScroller.selectedIndex]) {
                    cardSelections[detailScroller.selectedIndex] = false;
                } else {
                    cardSelections[detailScroller.selectedIndex] = true;
                }
            }
            // Touching another tab's 40 px cell in the strip switches to it.
            for (int i = 0; i < Strings.tabNames.length; i++) {
                if (MainCanvas.pointerHeld[0] && i != menuIndex2) {
                    if (MainCanvas.isPressedIn(panelX + i * 40 + 1, panelY + 1, 40, 21, 0)) {
                        menuIndex2 = i;
                    }
                }
            }
        }
        // Panel open: the strip scroller runs, a pick from the strip may fill or clear a slot, and
        // handleTabInput() handles the rest; the bar does not animate.
        if (detailOpen) {
            listScroller.resolveInput();
            listScroller.tickScroll();
            // On tab 2, a strip pick and a focused slot are both needed; the pick counts only
            // table items with state 1.
            if (menuIndex2 == 2 && listScroller.selectedIndex != -1 && subIndex != -1) {
                int listIndex = 0;
                for (int i = 0; i < GameScreen3.itemTable.size(); i++) {
                    StageData item;
                    if ((item = (StageData) GameScreen3.itemTable.get(i)) != null && item.state == 1) {
                        if (listIndex == listScroller.selectedIndex) {
                            // An empty slot, or one holding a different item, gets the picked item
                            // unless another slot already holds the same originY, so no item
                            // occupies two slots.
                            if (slotInfo[subIndex][0] == -1 || slotInfo[subIndex][1] != item.originY) {
                                boolean found = false;
                                for (int j = 0; j < slotInfo.length; j++) {
                                    if (slotInfo[j][1] == item.originY) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    slotInfo[subIndex][0] = i;
                                    slotInfo[subIndex][1] = item.originY;
                                    // Stores the limit for the player's level of this item minus
                                    // one, then commits settings.
                                    slotInfo[subIndex][3] = item.getLimit(Player.levels[i] - 1);
                                    SettingsStore.commit();
                                }
                            } else if (slotInfo[subIndex][1] == item.originY) {
                                slotInfo[subIndex][0] = -1;
                                slotInfo[subIndex][1] = -1;
                                SettingsStore.commit();
                            }
                            // The pick is consumed so it acts only once.
                            listScroller.selectedIndex = -1;
                            break;
                        }
                        ++listIndex;
                    }
                }
            }
            handleTabInput();
            return;
        }
        // Sliding out: each entry starts moving only once idleCounter exceeds its index, so
        // entries drop one after another, left first.
        if (scrolling) {
            ++idleCounter;
            for (int i = 0; i < itemYs.length; i++) {
                if (itemYs[i] < MainCanvas.screenHeight) {
                    int step;
                    // The step grows as the entry falls: from y = 281 on a 320 px screen it is (39
                    // >> 1) + 2 = 21, then 11 from 302.
                    if ((step = (MainCanvas.screenHeight - itemYs[i] >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (idleCounter > i) {
                        itemYs[i] += step;
                    }
                }
            }
            // Once the last entry is off screen the bar closes, unless the panel has been opened.
            if (itemYs[itemYs.length - 1] >= MainCanvas.screenHeight) {
                idleCounter = 0;
                if (!detailOpen) {
                    close();
                }
            }
        } else {
            // Sliding in, with the same stagger as the slide-out.
            ++idleCounter;
            for (int i = 0; i < itemYs.length; i++) {
                if (itemYs[i] > itemBottomY) {
                    int step;
                    // Half the remaining distance, at least 1: from 320 to 281 the y values are
                    // 301, 291, 286, 284, 283, 282, 281.
                    if ((step = itemYs[i] - itemBottomY >> 1) < 1) {
                        step = 1;
                    }
                    if (idleCounter > i) {
                        itemYs[i] -= step;
                    }
                }
            }
            if (itemYs[itemYs.length - 1] <= itemBottomY) {
                idleCounter = 0;
            }
        }
        if (bounceTimer != 0 && (bounceTimer >>= 1) < 0) {
            bounceTimer = 0;
        }
        // A delayed confirm waits until the slide has finished.
        if (isPastBottom()) {
            return;
        }
        // When the countdown ends, an entry whose itemHasChanges flag is false starts the
        // slide-out and is activated by close(); a true flag activates it at once.
        if (pendingAction > 0 && --pendingAction == 0 && selectedIndex >= 0) {
            if (!itemHasChanges[selectedIndex]) {
                scrolling = true;
                confirmPending = true;

            } else {
                confirmItem();

            }
        }
        super.onExit();
    }

    /**
     * Activates the highlighted entry, or when paused sends the stored unit order instead.
     */
    private void confirmItem() {
        if (selectedIndex >= 0) {
            if (paused) {
                PacketSender.getInstance().sendUnitOrderFlags((short) selectedId, (byte) selectedType, (byte) selectedIndex);
                paused = false;
            } else {
                MenuItem4 item;
                if ((item = (MenuItem4) items.get(selectedIndex)) != null) {
                    item.activate();
                }
            }
        }
    }

    /**
     * Handles commands from the bar entries, from the confirm entries created here, and from the
     * panel's close button (1000).
     */
    public final void onEvent(int event, Object arg) {
        ObjectList menuItems = null;

        switch (event) {
            case 0:
                // A progress slot of 0 only shows a toast; otherwise the main menu is entered and
                // switched to the world screen. bulletsCount is reset in both cases.
                if (GameState.progress.getSlot() == 0) {
                    MainCanvas.showToast(Strings.msgLeaveScene, (byte) 0);
                } else {
                    if (MainCanvas.mainMenu != null) {
                        MainCanvas.mainMenu.onEnter();
                        MainCanvas.mainMenu.switchTo(MainCanvas.worldScreen);
                    }
                }
                GameScreen3.bulletsCount = 0;
                break;
            case 1:
                menuItems = new ObjectList();
                // One list entry per sub-menu name, each routed to sceneManager with command -1.
                for (int i = 0; i < Strings.subMenuNames.length; i++) {
                    menuItems.add(new MenuItem4(Strings.subMenuNames[i], MainCanvas.sceneManager, -1));
                }
                MainCanvas.sceneManager.showList(menuItems, 1, Strings.menuLabel1);
                break;

            case 2:
                // When player.mode is -1 a yes/no prompt appears whose confirm entry calls back
                // here as event 30; otherwise byte -1 is sent at once.
                if (GameScreen3.player.mode == -1) {
                    MenuItem4 confirmItem = new MenuItem4(Strings.optionYes, this, 30);
                    MainCanvas.showYesNo(Strings.promptSell, confirmItem);
                    break;
                }
                PacketSender.getInstance().sendByteOnly((byte) -1);
                break;

            case 3:
                // The dialog manager is pointed at the world screen before it is closed.
                DialogManager.getInstance().setScreen(MainCanvas.worldScreen);
                DialogManager.getInstance().close();
                break;

            case 4:
                PacketSender.getInstance().sendByteText((byte) 4, "");
                break;

            case 5:
                MainCanvas.worldScreen.mode = 2;
                PacketSender.getInstance().sendEmpty();
                break;

            case 6:
                // Opens the panel on tab 0 and sets the tab width to 180 / 4 = 45.
                detailOpen = true;
                menuIndex2 = 0;
                tabWidth = panelWidth / 4;
                break;

            case 8:
                // Leaving runs in this order: clear popup, disconnect, reset the session, release
                // resources, show the main menu.
                MainCanvas.clearPopup();
                NetworkState.getInstance().disconnect();
                GameScreen3.resetSession();
                GameScreen3.releaseResources();
                MainMenuScreen.getInstance().show();
                break;

            case 9:
                // Only when player.slot is not -1; otherwise a toast is shown.
                if (GameScreen3.player.slot != -1) {
                    MainCanvas.worldScreen.mode = 2;
                    PacketSender.getInstance().sendStatusChange((byte) 0, (short) -1, (short) -1, "");

                } else {
                    MainCanvas.showToast(Strings.msgNoTarget, (byte) 0);
                }
                break;

            case 10:
                MainCanvas.worldScreen.active = true;
                // The world screen's buffer is flushed, and re-enabled only in the compact layout.
                MainCanvas.worldScreen.bufB.flush();
                if (GameUtil.compactLayout) {
                    MainCanvas.worldScreen.bufB.enabled = true;
                }

                break;

            case 12:
                MainCanvas.worldScreen.flagV = !MainCanvas.worldScreen.flagV;
                break;

            case 13:
                // Asks for confirmation first; the confirm entry returns as event 14.
                MenuItem4 confirmScale = new MenuItem4(Strings.optionConfirm, this, 14);
                MainCanvas.showYesNo(Strings.promptLogout, confirmScale);
                break;

            case 14:
                // Switches scaleLevel between 1 and 2; any value other than 1 becomes 1.
                if (GameCanvas.scaleLevel == 1) {
                    GameCanvas.scaleLevel = 2;
                } else {
                    GameCanvas.scaleLevel = 1;
                }
                MainCanvas.clearPopup();

                break;

            case 15:
                // Needs a target and a label list. Pointer devices send a request, and key devices
                // pick from a list of the labels.
                if (GameScreen3.player.targetId == -1 || GameScreen.labels == null) {
                    MainCanvas.showOk(Strings.msgEmpty);
                    break;

                }
                if (MainCanvas.hasPointerEvents) {
                    PacketSender.getInstance().sendByteIntPair((byte) -1, -1);

                } else {
                    menuItems = new ObjectList();
                    for (int i = 0; i < GameScreen.labels.length; i++) {
                        menuItems.add(new MenuItem4(GameScreen.labels[i], MainCanvas.sceneManager, 6));
                    }
                    MainCanvas.sceneManager.showList(menuItems, 0, Strings.menuLabel15);
                }
                break;

            case 16:
                PacketSender.getInstance().sendUnitOrderFlags((short) 39, (byte) 0, (byte) 0);
                break;

            case 30:
                PacketSender.getInstance().sendByteOnly((byte) 0);
                MainCanvas.clearPopup();
                break;

            case 1000:
                // selectedIndex is -1 before close() so close() hides the bar and activates
                // nothing.
                selectedIndex = -1;
                detailOpen = false;
                close();
                menuItems = new ObjectList();
                // Each checked card becomes an ItemData whose y is the card index; nothing is sent
                // when no card is checked.
                for (int i = 0; i < cardSelections.length; i++) {
                    if (cardSelections[i]) {
                        ItemData entry;
                        (entry = new ItemData()).y = i;
                        menuItems.add(entry);
                    }
                }
                if (menuItems.size() > 0) {
                    PacketSender.getInstance().sendSelection(0, menuItems);
                }
                break;

        }
        // Every event ends with no bar entry highlighted.
        selectedIndex = -1;

    }

    /**
     * Tab 0: checkbox rows 0, 1 and 3, slider rows 2 and 4, each label or track blinking while
     * focused.
     */
    private void drawSettingsTab(ScaledGraphics gfx) {
        // The test reduces to "focused and frameCount % 4 != 0", so a focused label is highlighted
        // three frames out of four.
        if (focusStates[0] && (!focusStates[0] || MainCanvas.frameCount % 4 != 0)) {
            Fonts.selectedFont.drawText(gfx, Strings.cardNames[0][0], toggleRects[0][0] + 10,
                    toggleRects[0][1], 0, false);
        } else {
            Fonts.normalFont.drawText(gfx, Strings.cardNames[0][0], toggleRects[0][0] + 10,
                    toggleRects[0][1], 0, false);
        }
        if (focusStates[1] && (!focusStates[1] || MainCanvas.frameCount % 4 != 0)) {
            Fonts.selectedFont.drawText(gfx, Strings.cardNames[0][1], toggleRects[1][0] + 10,
                    toggleRects[1][1], 0, false);
        } else {
            Fonts.normalFont.drawText(gfx, Strings.cardNames[0][1], toggleRects[1][0] + 10,
                    toggleRects[1][1], 0, false);
        }
        if (focusStates[3] && (!focusStates[3] || MainCanvas.frameCount % 4 != 0)) {
            Fonts.selectedFont.drawText(gfx, Strings.cardNames[0][2], toggleRects[3][0] + 10,
                    toggleRects[3][1], 0, false);
        } else {
            Fonts.normalFont.drawText(gfx, Strings.cardNames[0][2], toggleRects[3][0] + 10,
                    toggleRects[3][1], 0, false);
        }
        // The check image holds two states stacked vertically; the lower half is drawn when the
        // toggle is on.
        gfx.drawRegion(GameScreen3.checkImage, 0,
                toggleStates[0] ? GameScreen3.checkImage.getHeight() / 2 : 0,
                GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0,
                toggleRects[0][0], toggleRects[0][1] + 5, 3);
        gfx.drawRegion(GameScreen3.checkImage, 0,
                toggleStates[1] ? GameScreen3.checkImage.getHeight() / 2 : 0,
                GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0,
                toggleRects[1][0], toggleRects[1][1] + 5, 3);
        gfx.drawRegion(GameScreen3.checkImage, 0,
                toggleStates[3] ? GameScreen3.checkImage.getHeight() / 2 : 0,
                GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0,
                toggleRects[3][0], toggleRects[3][1] + 5, 3);
        // A focused slider track blinks between two fill colours, using the same three-in-four
        // rule.
        if (focusStates[2] && (!focusStates[2] || MainCanvas.frameCount % 4 != 0)) {
            gfx.setColor(-16777216);
        } else {
            gfx.setColor(-9751532);
        }
        gfx.fillRect(panelX + 9, sliderRects[0][1] - 5, panelWidth - 18, 10);
        if (focusStates[4] && (!focusStates[4] || MainCanvas.frameCount % 4 != 0)) {
            gfx.setColor(-16777216);
        } else {
            gfx.setColor(-9751532);
        }
        gfx.fillRect(panelX + 9, sliderRects[2][1] - 5, panelWidth - 18, 10);
        gfx.setColor(-12772608);
        gfx.drawRect(panelX + 10, sliderRects[0][1] - 5, panelWidth - 20, 10);
        gfx.drawRect(panelX + 10, sliderRects[2][1] - 5, panelWidth - 20, 10);
        // The top half of the arrow image is used at the left ends and the bottom half at the
        // right ends.
        gfx.drawRegion(GameScreen3.increaseImage, 0,
                0,
                GameScreen3.increaseImage.getWidth(),
                GameScreen3.increaseImage.getHeight() / 2, 0, sliderRects[0][0], sliderRects[0][1],
                3);
        gfx.drawRegion(GameScreen3.increaseImage, 0,
                GameScreen3.increaseImage.getHeight() / 2, GameScreen3.increaseImage.getWidth(),
                GameScreen3.increaseImage.getHeight() / 2, 0, sliderRects[1][0], sliderRects[1][1],
                3);
        gfx.drawRegion(GameScreen3.increaseImage, 0,
                0,
                GameScreen3.increaseImage.getWidth(),
                GameScreen3.increaseImage.getHeight() / 2, 0, sliderRects[2][0], sliderRects[2][1],
                3);
        gfx.drawRegion(GameScreen3.increaseImage, 0,
                GameScreen3.increaseImage.getHeight() / 2, GameScreen3.increaseImage.getWidth(),
                GameScreen3.increaseImage.getHeight() / 2, 0, sliderRects[3][0], sliderRects[3][1],
                3);
        // The knob moves 14 px per level ((180 − 40) / 10): level 5 puts its 10 px body at panelX
        // + 85..95, around the panel centre.
        gfx.setColor(-4347277);
        gfx.fillRect(panelX + 20 + musicVolume * ((panelWidth - 40) / 10) - 5,
                sliderRects[0][1] - 4, 10, 9);
        gfx.fillRect(panelX + 20 + sfxVolume * ((panelWidth - 40) / 10) - 5, sliderRects[2][1] - 4,
                10, 9);
        Fonts.normalFont.drawText(gfx, new StringBuffer().append(musicVolume * 10).append("%").toString(),
                panelX + panelWidth / 2, sliderRects[0][1] - 5, 2, false);
        Fonts.normalFont.drawText(gfx, new StringBuffer().append(sfxVolume * 10).append("%").toString(),
                panelX + panelWidth / 2, sliderRects[2][1] - 5, 2, false);
    }

    /**
     * Tab 1: one 20 px row per item name with a checkbox from cardSelections, drawn inside the
     * scroller's clip.
     */
    private void drawListTab(ScaledGraphics gfx) {
        MainCanvas.applyViewport(gfx);
        // Setup runs on every draw, so the scroller always matches the current number of names.
        detailScroller.setup(GameScreen3.itemNames.length, 20, panelX, panelY + 30, panelWidth,
                panelHeight - 30, true, 1);
        detailScroller.applyClip(gfx, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int i = 0; i < GameScreen3.itemNames.length; i++) {
            if (!MainCanvas.hasPointerEvents) {
                // Key devices show focus with the blinking font; pointer devices always use the
                // normal font.
                if (listSelections[i] && (!listSelections[i] || MainCanvas.frameCount % 4 != 0)) {
                    Fonts.selectedFont.drawText(gfx, GameScreen3.itemNames[i],
                            panelX + 25, panelY + 30 + 20 * i, 0, true);
                } else {
                    Fonts.normalFont.drawText(gfx, GameScreen3.itemNames[i],
                            panelX + 25, panelY + 30 + 20 * i, 0, true);
                }
            } else {
                Fonts.normalFont.drawText(gfx, GameScreen3.itemNames[i],
                        panelX + 25, panelY + 30 + 20 * i, 0, true);
            }
            gfx.drawRegion(GameScreen3.checkImage, 0,
                    cardSelections[i] ? GameScreen3.checkImage.getHeight() / 2 : 0,
                    GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0,
                    cardRects[0][0], cardRects[0][1] + 20 * i, 3);
        }
        MainCanvas.applyViewport(gfx);
    }

    /**
     * Tab 3: one label and checkbox per toggle name, 20 px apart, with checkboxes from rowEnabled.
     */
    private void drawOptionTab(ScaledGraphics gfx) {
        for (int i = 0; i < Strings.toggleNames.length; i++) {
            if (detailFlags[i] && (!detailFlags[i] || MainCanvas.frameCount % 4 != 0)) {
                Fonts.selectedFont.drawText(gfx, Strings.toggleNames[i],
                        panelX + 25, panelY + 30 + 20 * i, 0, false);
            } else {
                Fonts.normalFont.drawText(gfx, Strings.toggleNames[i],
                        panelX + 25, panelY + 30 + 20 * i, 0, false);
            }
            gfx.drawRegion(GameScreen3.checkImage, 0,
                    rowEnabled[i] ? GameScreen3.checkImage.getHeight() / 2 : 0,
                    GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0,
                    rowRects[i][0], rowRects[i][1], 3);
        }
    }

    /**
     * Tab 2: three slots showing their assigned item icons over a boxed, horizontally scrolling
     * strip of the items that may be assigned.
     */
    private void drawItemTab(ScaledGraphics gfx) {
        int halfH = ScaledGraphics.imageHeight(GameScreen3.buttonIcons[3]) / 2;
        int imgW = ScaledGraphics.imageWidth(GameScreen3.buttonIcons[3]);
        gfx.setColor(-11262464);
        gfx.drawRect(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        gfx.setColor(-15850710);
        gfx.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);
        for (int idx = 0; idx < 3; idx++) {
            // The focused slot is marked with the dialog manager's highlight.
            if (idx == subIndex) {
                DialogManager.getInstance();
                DialogManager.draw(gfx, slotRects[idx][0], slotRects[idx][1], 1, true);
            }
            gfx.drawRegion(GameScreen3.buttonIcons[3], 0, halfH, imgW, halfH, 0,
                    panelX + (panelWidth - 90) / 4 * (idx + 1) + 15 + 30 * (idx % 3),
                    panelY + 15 + 30, 3);
            for (int i = 0; i < GameScreen3.itemTable.size(); i++) {
                StageData item;
                FrameImage frame;
                // A slot shows an icon only for a table item whose index it stores, whose level is
                // not negative and whose frame image is loaded.
                if ((item = (StageData) GameScreen3.itemTable.get(i)) != null && (i == slotInfo[idx][0]) && Player.levels[slotInfo[idx][0]] >= 0 && (frame = ImageCache.getFrame((short) (item.width + Constants.imageBase))) != null && frame.image != null) {
                    gfx.drawImage(frame.image, panelX + (panelWidth - 90) / 4 * (idx + 1) + 15 + 30 * (idx % 3), panelY + 15 + 30, 3);
                }
            }
        }
        int col = 0;
        // The strip holds 35 px columns inside a 40 px high box near the panel bottom.
        listScroller.setup(2, 35, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
        listScroller.applyClip(gfx, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
        for (int i = 0; i < GameScreen3.itemTable.size(); i++) {
            StageData item;
            FrameImage frame;
            // A column is used only for items with state 1, a non-negative level and a loaded
            // frame; col advances only for these.
            if ((frame = ImageCache.getFrame((short) ((item = (StageData) GameScreen3.itemTable.get(i)).width + Constants.imageBase))) != null && frame.image != null && item.state == 1 && Player.levels[i] >= 0) {
                int offset = 0;
                // The selected column sways through −2..2 px over an 8-frame cycle.
                int[] wobble = new int[]{-2, -1, 0, 1, 2, 1, 0, -1};
                if (col == listScroller.selectedIndex) {
                    offset = wobble[MainCanvas.frameCount % 8];
                }
                gfx.drawRegion(GameScreen3.buttonIcons[3], 0, halfH, imgW, halfH, 0,
                        panelX + 20 + 35 * (col + 1) - 15 + offset,
                        panelY + panelHeight - 15 - 5, 3);
                gfx.drawImage(frame.image,
                        panelX + 20 + 35 * (col + 1) - 15 + offset,
                        panelY + panelHeight - 15 - 5, 3);
                col++;
            }
        }
        MainCanvas.applyViewport(gfx);
    }

    /**
     * Key navigation inside the panel: key slot 13 closes it; with focus on the strip, 4 and 6
     * change tab; 2 and 8 move between rows, and 5 acts on the focused row.
     */
    private void handleSubInput() {
        if (MainCanvas.keyState[13]) {
            closeButton.activate();
        }
        boolean modifiedMainIndex = false;
        int k;
        if (!subPanelOpen) {
            if (MainCanvas.keyState[4]) {
                // Tabs are clamped at both ends rather than wrapped.
                menuIndex2 = menuIndex2 - 1 < 0 ? 0 : menuIndex2 - 1;
                modifiedMainIndex = true;
            }
            if (MainCanvas.keyState[6]) {
                menuIndex2 = menuIndex2 + 1 > Strings.tabNames.length - 1 ? Strings.tabNames.length - 1 : menuIndex2 + 1;
                modifiedMainIndex = true;
            }
        }
        // Moving up past row 0 returns focus to the tab strip; tab 2 handles key slot 2 in its own
        // case below.
        if (MainCanvas.keyState[2] && menuIndex2 != 2) {
            if (subIndex > -1) {
                --subIndex;
            }
            if (subIndex == -1) {
                subPanelOpen = false;
                focusStates[0] = false;
                listSelections[0] = false;
            }
            if (menuIndex2 == 1 && subIndex != -1) {
                detailScroller.scrollToCenter(subIndex * 20);
            }
            modifiedMainIndex = true;
        }
        // On tab 2, moving down works only from the strip, entering slot 0; on tab 1 it wraps past
        // the last card and scrolls to the new row.
        if (MainCanvas.keyState[8] && (menuIndex2 != 2 || menuIndex2 == 2 && subIndex == -1)) {
            ++subIndex;
            if (menuIndex2 == 1) {
                if (subIndex > cardSelections.length - 1) {
                    subIndex = 0;
                }
                detailScroller.scrollToCenter(subIndex * 20);

            }
            if (subIndex >= 0) {
                subPanelOpen = true;
            }
            modifiedMainIndex = true;

        }
        if (subPanelOpen) {
            switch (menuIndex2) {
                case 0:
                    // Clamps focus to the last row, and refocuses only the current row when focus
                    // has moved.
                    if (subIndex > focusStates.length - 1) {
                        subIndex = focusStates.length - 1;
                    }
                    if (modifiedMainIndex) {
                        for (k = 0; k < focusStates.length; ++k) {
                            focusStates[k] = false;
                        }
                    }
                    focusStates[subIndex] = true;
                    // Row 2 changes only while toggle 1 is on, and row 4 only while toggle 3 is
                    // on, each within 1..9.
                    if (focusStates[2] && toggleStates[1]) {
                        if (MainCanvas.keyState[4]) {
                            musicVolume = musicVolume - 1 <= 1 ? 1 : musicVolume - 1;
                        }
                        if (MainCanvas.keyState[6]) {
                            musicVolume = musicVolume + 1 >= 9 ? 9 : musicVolume + 1;
                        }
                    }
                    if (focusStates[4] && toggleStates[3]) {
                        if (MainCanvas.keyState[4]) {
                            sfxVolume = sfxVolume - 1 <= 1 ? 1 : sfxVolume - 1;
                        }
                        if (MainCanvas.keyState[6]) {
                            sfxVolume = sfxVolume + 1 >= 9 ? 9 : sfxVolume + 1;
                        }
                    }
                    // Key slot 5 flips the focused row's toggle; slider rows 2 and 4 have no
                    // effect here.
                    if (MainCanvas.keyState[5]) {
                        if (focusStates[0]) {
                            toggleStates[0] = !toggleStates[0];
                        }
                        if (focusStates[1]) {
                            toggleStates[1] = !toggleStates[1];
                        }
                        if (focusStates[3]) {
                            toggleStates[3] = !toggleStates[3];
                        }
                        if (focusStates[5]) {
                            toggleStates[5] = !toggleStates[5];
                        }
                    }
                    break;

                case 1:
                    // The focus marker moves to the current row only when focus has moved; key
                    // slot 5 flips that card's check.
                    if (subIndex > listSelections.length - 1) {
                        subIndex = listSelections.length - 1;
                    }
                    if (modifiedMainIndex) {
                        for (k = 0; k < listSelections.length; ++k) {
                            listSelections[k] = false;
                        }
                        listSelections[subIndex] = true;
                    }
                    if (MainCanvas.keyState[5] && subIndex >= 0) {
                        if (OptionsScreen.cardSelections[subIndex]) {
                            OptionsScreen.cardSelections[subIndex] = false;
                        } else {
                            OptionsScreen.cardSelections[subIndex] = true;
                        }
                    }
                    break;

                case 2:
                    // Left and right choose a slot (0..2) unless the icon strip has focus, in
                    // which case they move through the strip.
                    if (MainCanvas.keyState[6] && !inListMode) {
                        subIndex = subIndex + 1 > 2 ? 2 : subIndex + 1;
                    }
                    if (MainCanvas.keyState[4] && !inListMode) {
                        subIndex = subIndex - 1 < 0 ? 0 : subIndex - 1;
                    }
                    // Key slot 5 switches between slot and strip focus; entering the strip selects
                    // column 0, which update() treats as a pick.
                    if (MainCanvas.keyState[5]) {
                        inListMode = !inListMode;
                        if (inListMode) {
                            listScroller.selectedIndex = 0;
                        } else {
                            listScroller.selectedIndex = -1;
                        }
                    }
                    if (inListMode) {
                        if (MainCanvas.keyState[6]) {
                            ++listScroller.selectedIndex;
                        }
                        if (MainCanvas.keyState[4]) {
                            --listScroller.selectedIndex;
                        }
                    }
                    // Key slot 2 returns focus to the tab strip.
                    if (MainCanvas.keyState[2]) {
                        subIndex = -1;
                        subPanelOpen = false;
                    }
                    break;

                case 3:
                    // Clamps focus to the last row; key slot 5 flips that row's checkbox.
                    if (subIndex > detailFlags.length - 1) {
                        subIndex = detailFlags.length - 1;
                    }
                    if (modifiedMainIndex) {
                        for (k = 0; k < detailFlags.length; ++k) {
                            detailFlags[k] = false;
                        }
                        detailFlags[subIndex] = true;
                    }
                    if (MainCanvas.keyState[5]) {
                        rowEnabled[subIndex] = rowEnabled[subIndex] ? false : true;
                    }
                    break;

            }
        }
        MainCanvas.clearPointerState();
        MainCanvas.clearHeldKeys();

    }

    /**
     * Touch handling inside the open panel: close button, tab strip, then the current tab's rows,
     * sliders or slots.
     */
    private void handleTabInput() {
        int i;
        if (handleTouch(closeButton)) {
            MainCanvas.pointerUp[0] = false;
            if (closeButton != null) {
                closeButton.activate();
            }
        }
        if (menuIndex2 == 1) {
            detailScroller.resolveInput();
            Object abovePoint = null;
            detailScroller.tickScroll();
        }
        for (i = 0; i < Strings.tabNames.length; i++) {
            // Tab cells here use tabWidth, 45 px after event 6.
            if (MainCanvas.pointerHeld[0] && i != menuIndex2 && MainCanvas.isPressedIn(panelX + i * tabWidth + 1, panelY + 1, tabWidth, 21, 0)) {
                menuIndex2 = i;
            }
        }
        switch (menuIndex2) {
            case 0:
                for (i = 0; i < toggleRects.length; i++) {
                    // Each row's touch area is panelWidth − 20 wide and 20 high, centred on its
                    // anchor; rows 0, 1 and 3 are saved to separate keys.
                    if (MainCanvas.pointerHeld[0]
                            && MainCanvas.isPressedIn(toggleRects[i][0] - 10, toggleRects[i][1] - 10, panelWidth - 20, 20, 0)) {
                        toggleStates[i] = !toggleStates[i];
                        if (i == 0) {
                            SettingsStore.save(SettingsStore.musicOnKey, toggleStates[i] ? 1 : 0);
                        }
                        if (i == 1) {
                            SettingsStore.save(SettingsStore.sfxOnKey, toggleStates[i] ? 1 : 0);
                        }
                        if (i == 3) {
                            SettingsStore.save(SettingsStore.vibrateKey, toggleStates[i] ? 1 : 0);
                        }
                    }
                }
                for (i = 0; i < sliderRects.length; i++) {
                    // Each arrow has a 20×20 touch area; any arrow touch saves both volumes.
                    if (MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(sliderRects[i][0] - 10, sliderRects[i][1] - 10, 20, 20, 0)) {
                        if (i == 0) {
                            musicVolume = musicVolume - 1 <= 1 ? 1 : musicVolume - 1;
                        }
                        if (i == 1) {
                            musicVolume = musicVolume + 1 >= 9 ? 9 : musicVolume + 1;
                        }
                        if (i == 2) {
                            sfxVolume = sfxVolume - 1 <= 1 ? 1 : sfxVolume - 1;
                        }
                        if (i == 3) {
                            sfxVolume = sfxVolume + 1 >= 9 ? 9 : sfxVolume + 1;
                        }
                        SettingsStore.save(SettingsStore.musicVolumeKey, musicVolume);
                        SettingsStore.save(SettingsStore.sfxVolumeKey, sfxVolume);
                    }
                }
                break;

            case 1:
                break;

            case 2:
                // Advances DialogManager's chatButton through 0, 1, 2 on every second frame while
                // tab 2 is shown.
                if (MainCanvas.frameCount % 2 == 0) {
                    DialogManager.getInstance().chatButton++;
                    if (DialogManager.getInstance().chatButton > 2) {
                        DialogManager.getInstance().chatButton = 0;
                    }
                }
                for (i = 0; i < slotRects.length; i++) {
                    // Touching a slot focuses it, so the next strip pick in update() fills that
                    // slot.
                    if (MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(slotRects[i][0] - 15, slotRects[i][1] - 15, 30, 30, 0)) {
                        subIndex = i;
                    }
                }

                break;

            case 3:
                // Touching a row flips its checkbox.
                if (MainCanvas.pointerHeld[0]) {
                    for (i = 0; i < rowRects.length; i++) {
                        if (MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(rowRects[i][0] - 10, rowRects[i][1] - 10, panelWidth - 20, 20, 0)) {
                            rowEnabled[i] = rowEnabled[i] ? false : true;
                        }
                    }

                }
                break;

        }
    }

    /**
     * Gates a flag by the tab 3 rows: the last row on allows all flags; otherwise 0, 1 and 2 need
     * rows 0, 1 and 2, and 3 or 14 need row 3. Any other flag is refused. With the defaults (rows
     * 3 and 4 off), only flags 0, 1 and 2 pass.
     */
    public final boolean isFlagEnabled(byte flag) {
        if (rowEnabled[rowEnabled.length - 1]) {
            return true;
        }
        if (flag == 0 && rowEnabled[0]) {
            return true;
        }
        if (flag == 1 && rowEnabled[1]) {
            return true;
        }
        if (flag == 2 && rowEnabled[2]) {
            return true;
        }
        if (!((flag == 14) | (flag == 3)) || !rowEnabled[3]) {

            return false;
        }
        return true;
    }


    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Resets the static state, so the next loadImages() call reloads the icons and the next panel
     * opens on tab 0.
     */
    public static void clears() {
        itemYs = null;
        scrollOffset5 = scrollTarget = maxScrollOffset = bounceTimer = 0;
        icons = null;
        menuIndex2 = 0;
        cardSelections = listSelections = null;
    }
}
