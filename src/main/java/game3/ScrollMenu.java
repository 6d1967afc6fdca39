/*
 * Shows a horizontal strip of Button2 items along the bottom of the screen, optionally with a
 * widening tooltip panel above it, and lets the player pick one by keys or pointer. setItems,
 * called directly or through openTooltip, lays the strip out below the screen. Each frame, update
 * turns keys and pointer drags into selectedIndex, scrollTarget and pendingAction. tick then runs
 * scroll easing, the slide-in or slide-out animation and the delayed action, and draw paints the
 * result. Choosing an item either slides the strip out and activates the button in finishUse, or
 * activates it or sends a packet at once. Scroll state and item offsets are static, so every
 * instance shares them.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ScrollMenu implements GameListener {
    public boolean active;
    public ObjectList items;
    public int selectedIndex;
    public int itemId;

    public int startX;
    public int bottomY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current y of each item, from screenHeight (hidden) up to bottomY (resting).
     */
    public static int[] itemOffsets;
    /**
     * scrollPos, the drawn scroll offset, eases toward scrollTarget; scrollTarget is kept within 0
     * to maxScroll, while scrollPos can pass either end during a drag.
     */
    public static int scrollTarget;
    public static int scrollPos;
    public static int maxScroll;
    public static int flingTimer;
    public Button2 chooseItem;
    public Button2 selectedItem;
    public static Image buttonImage;
    public static Image buttonImageSel;
    /**
     * When true, key 13 and releases outside the strip no longer close the menu.
     */
    public boolean blocked;
    /**
     * When set, useSelected sends the choice as a packet instead of activating the button.
     */
    public boolean pendingUse;
    public int pageId;
    public int subId;
    public String tooltipText;

    public String[] tooltipLines;

    public int tooltipH;
    /**
     * Current panel width, grown toward tooltipTargetW by animateTooltip; the text is drawn only
     * once it gets there.
     */
    public int tooltipRevealW;

    public int tooltipTargetW;
    /**
     * Width added per tick while the tooltip opens; between ticks it grows by 25, up to 100.
     */
    public int revealStep;
    public boolean tooltipTextVisible;

    /**
     * Frame counter that staggers the slides: item i moves only once this exceeds i.
     */
    public int idleFrames;
    public int maxX;

    public int scrollDelta;

    /**
     * Sixteenths of a pixel left over from easing, kept between 0 and 15.
     */
    public int scrollFrac;
    /**
     * True while the strip slides down to close; false while it slides up or rests.
     */
    public boolean snapping;
    /**
     * One flag per item; in tick, an unvisited item is used by sliding the menu out first.
     */
    public boolean[] itemVisited;
    private int dragFrames;
    private int dragStartX;
    /**
     * Last three pointer x values, newest at index 0.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * Records that a drag began while a fling was still moving, so that press only stops the fling
     * and never counts as a tap.
     */
    private boolean dragWasFling;

    /**
     * Ticks left before the selected item is acted on; 0 means nothing is pending.
     */
    private int pendingAction;
    /**
     * Fling speed in hundredths of a pixel per tick.
     */
    private int flingVelocity;
    /**
     * Set when the chosen item should be activated after the slide-out finishes.
     */
    private boolean returnPending;

    private boolean openRequested;

    static {
        Static.regClass(29);
        initStatics();
    }
    
    /**
     * Runs once at class load from the static block, so both button images are loaded before any
     * menu is built.
     */
    public static void initStatics() {
        buttonImage = MainCanvas.loadImage("/mainImage/btB_0.png");
        buttonImageSel = MainCanvas.loadImage("/mainImage/btB_1.png");
    }
    
     /**
      * revealStep starts at 1, so the first tooltip opens slowly; dragHistory holds the three
      * pointer samples used by update.
      */
     public ScrollMenu() {
        this.chooseItem = new Button2("Chọn", 0);
        new Button2("Đóng", 0,
                MainCanvas.screenWidth - 60 - 2 - 9,
                MainCanvas.screenHeight - Button2.itemWidth + 1);
        this.selectedItem = null;
        this.pendingUse = false;
        this.tooltipText = "";
        this.revealStep = 1;
        this.dragHistory = new int[3];
    }
    /**
     * The fields are stored before setItems runs, so they change even when the menu is already
     * active and setItems ignores the list.
     */
    public final void openTooltip(ObjectList list, int subId, int pageId, String text, int itemId) {
        pendingUse = false;
        this.subId = subId;
        this.itemId = itemId;
        this.pageId = pageId;
        tooltipText = text;
        setItems(list);
        if (!tooltipText.equals("")) {
            tooltipTextVisible = false;
            // Example on a 240-wide screen with centerX 120: text 50 wide gives 70, which is
            // raised to 140; text 300 wide gives 320, which is cut to 210.
            tooltipTargetW = FontSet.plainFont.measure(tooltipText) + 20;
            if (tooltipTargetW > MainCanvas.screenWidth - 20) {
                tooltipTargetW = MainCanvas.screenWidth - 30;
            }
            if (tooltipTargetW < MainCanvas.centerX) {
                tooltipTargetW = MainCanvas.centerX + 20;
            }
            tooltipRevealW = 10;
            // Lines wrap 40 pixels narrower than the panel; the panel stays 80 high unless five or
            // more lines need lineHeight each plus 20.
            tooltipLines = FontSet.plainFont.wrap(tooltipText, tooltipTargetW - 40);
            tooltipH = 80;
            if (tooltipLines.length >= 5) {
                tooltipH = tooltipLines.length * FontSet.plainFont.lineHeight() + 20;
            }
        }
    }
    
    /**
     * Ignored while a menu is active. Flags and itemVisited are reset even for an empty list, but
     * an empty list returns before items is replaced or active is set, so nothing opens.
     */
    public final void setItems(ObjectList items) {
        if (active) {
            return;
        }
        snapping = false;
        returnPending = false;
        openRequested = false;
        idleFrames = 0;
        Selection.clear();
        itemVisited = new boolean[items.size()];
        for (int i = 0; i < itemVisited.length; i++) {
            itemVisited[i] = false;
        }
        blocked = false;
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        itemWidth = 62;
        itemHeight = 60;
        for (int i = 0; i < items.size(); i++) {
            Button2 button = (Button2) items.get(i);
            int width;
            // Labels wider than 54 pixels are wrapped to 47 so they fit inside a 62-wide button;
            // shorter labels leave lines unchanged.
            if ((width = Fonts.mainFont.measure(button.label)) > itemWidth - 8) {
                button.lines = Fonts.mainFont.wrap(button.label, itemWidth - 7 - 8);
            }
        }
        itemOffsets = new int[items.size()];
          // Centers the strip: 3 items on a 240-wide screen give (240-186)/2 = 27. A strip wider
          // than the screen would go negative, so it starts at 1 instead.
          startX = (MainCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (startX < 1) {
            startX = 1;
        }
        // On a 320-high screen without a pointer this ends at 320-76+17 = 261.
        bottomY = MainCanvas.screenHeight - itemHeight - 9 - 6 - 1;
        if (MainCanvas.hasPointer) {
            bottomY -= 3;
        }
        bottomY += 17;
        // every item starts below the screen and slides up
        for (int i = 0; i < itemOffsets.length; i++) {
            itemOffsets[i] = MainCanvas.screenHeight;
        }
        this.active = true;
        selectedIndex = 0;
        // 5 items on a 240-wide screen give 310-240 = 70 pixels of scroll; a strip that fits on
        // screen gets 0.
        maxScroll = items.size() * itemWidth - MainCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        flingTimer = 50;
        // Right edge of the pointer hit area, no wider than the screen less 2.
        maxX = items.size() * itemWidth - 1;
        if (maxX > MainCanvas.screenWidth - 2) {
            maxX = MainCanvas.screenWidth - 2;
        }
        // With a pointer nothing starts selected, so the first tap picks an item.
        if (MainCanvas.hasPointer) {
            selectedIndex = -1;
        }
    }
    /**
     * True while the strip is still sliding in (last item below bottomY) or, once closing, still
     * on screen; input and delayed actions wait for it.
     */
    private boolean isOutOfView() {
        if ((!snapping && itemOffsets[itemOffsets.length - 1] > bottomY)
                || (snapping && itemOffsets[itemOffsets.length - 1] < MainCanvas.screenHeight)) {
            return true;
        }
        return false;
    }


    public final void update() {
        if (!active) {
            return;
        }
        if (isOutOfView()) {
            return;
        }

        boolean moved = false;

        // Key indexes 2 or 4 step back and 8 or 6 step forward, wrapping at both ends.
        if (MainCanvas.keyDown[2] || MainCanvas.keyDown[4]) {
            moved = true;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        } else if (MainCanvas.keyDown[8] || MainCanvas.keyDown[6]) {
            moved = true;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) {
                selectedIndex = 0;
            }
        } else if (MainCanvas.keyDown[5]) {
            // A selectedItem whose listener is GameScreen, or whose command is not positive, does
            // nothing here; with no selectedItem, the choice runs after two ticks.
            if (selectedItem != null) {
                if (selectedItem.command > 0 && selectedItem.listener != GameScreen.getInstance()) {
                    onMessage(selectedItem.command, selectedItem.argument);
                }
            } else {
                pendingAction = 2;
            }
        } else if (MainCanvas.keyDown[12]) {
            if (isOutOfView()) {
                return;
            }
            if (chooseItem.command > 0) {
                onMessage(chooseItem.command, chooseItem.argument);
            } else {
                 pendingAction = 2;
            }
           Selection.clear();
        } else if (!blocked && MainCanvas.keyDown[13]) {
            if (isOutOfView()) {
                return;
            }
            if (!openRequested) {
                openRequested = true;
            }
            snapping = true;
            Selection.clear();
        }
        if (moved) {
            // Keeps the selection near the middle of the screen: index 4 on a 240-wide screen asks
            // for 248+62-120 = 190, which is then clamped to maxScroll.
            scrollTarget = selectedIndex * itemWidth + itemWidth - MainCanvas.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // Wrapping to either end jumps scrollPos straight there instead of easing across the
            // whole strip.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
        // a release outside the item strip closes the menu
        if (!blocked && MainCanvas.pointerReleased[0] && !MainCanvas.isPointerInRect(startX, bottomY, maxX, itemHeight, 0) && !dragging) {
            // A drag that ends outside the strip is handled further down instead, since dragging
            // is still true.
            if (isOutOfView()) {
                return;
            }
            dragStartX = 0;
            dragFrames = 0;
            dragging = false;
            MainCanvas.resetPointerState();
            snapping = true;
            openRequested = true;
            Selection.clear();
            return;
        }
        if (MainCanvas.pointerPressed[0]) {
            // A press inside the strip starts a drag; the history is filled with the current x so
            // the first deltas are zero.
            if (!dragging && MainCanvas.isPointerInRect(startX, bottomY, maxX, itemHeight, 0)) {
                for (int slot = 0; slot < dragHistory.length; slot++) {
                    dragHistory[slot] = MainCanvas.pointerX[0];
                }
                dragStartX = MainCanvas.pointerX[0];
                dragging = true;
                // A press that catches a running fling only stops it.
                dragWasFling = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                dragFrames++;
                // Holding still for more than five frames selects the item under the pointer;
                // setting dragStartX to -1000 makes this fire only once.
                if (dragFrames > 5 && dragStartX == MainCanvas.pointerX[0]
                        && !dragWasFling) {
                    dragStartX = -1000;
                    selectedIndex = (scrollTarget + MainCanvas.pointerX[0]
                            - startX) / itemWidth;
                }
                int delta;
                // Any movement clears the selection, turning the press into a scroll.
                if ((delta = MainCanvas.pointerX[0] - dragHistory[0]) != 0
                        && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int idx = dragHistory.length - 1; idx > 0; idx--) {
                    dragHistory[idx] = dragHistory[idx - 1];
                }
                dragHistory[0] = MainCanvas.pointerX[0];
                scrollTarget -= delta;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // Past either end the drawn strip follows at half speed while scrollTarget stays
                // clamped.
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
            }
        }
        // Everything below runs only on the frame a drag is released.
        if (!MainCanvas.pointerReleased[0] || !dragging) {
            MainCanvas.clearPointerHeld();
            MainCanvas.clearKeyTaps();
            return;
        }
        int delta = MainCanvas.pointerX[0] - dragHistory[0];
        MainCanvas.pointerReleased[0] = false;
        // A release that moved less than 20 pixels both since the last frame and since the press
        // counts as a tap, unless the press stopped a fling.
        if (MathUtil.abs(delta) < 20
                && MathUtil.abs(MainCanvas.pointerX[0] - dragStartX) < 20
                && !dragWasFling) {
            // short tap: select the item under the pointer
            flingVelocity = 0;
            scrollTarget = scrollPos;
            dragStartX = -1000;
            // Example: scrollTarget 70, pointer at 150 and startX 1 give (70+150-1)/62 = 3; the
            // item is then used after ten ticks.
            selectedIndex = (scrollTarget + MainCanvas.pointerX[0] - startX) / itemWidth;
            dragFrames = 0;
            pendingAction = 10;
        } else if (selectedIndex != -1 && dragFrames > 5) {
            dragFrames = 0;
            pendingAction = 1;
        } else if (selectedIndex == -1 && !dragWasFling) {
            if (scrollPos < 0) {
                scrollTarget = 0;
            } else if (scrollPos > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                // fling speed from the last three pointer moves
                int sum;
                int clamped;
                // The sum reduces to pointerX minus dragHistory[2], and only moves over 10 pixels
                // fling, always at magnitude 1000. Example: a 15-pixel leftward swipe gives -15,
                // which is clamped to -10 and gives velocity 1000, scrolling toward the strip's
                // end.
                if ((sum = MainCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
                    clamped = 10;
                } else if (sum < -10) {
                    clamped = -10;
                } else {
                    clamped = 0;
                }
                flingVelocity = -clamped * 100;
            }
        }
        dragging = false;
        dragFrames = 0;
        MainCanvas.pointerReleased[0] = false;
        MainCanvas.clearPointerHeld();
        MainCanvas.clearKeyTaps();
    }
    /**
     * Called only from tick. Each tick a fling adds velocity/100 to scrollTarget and keeps
     * scrollPos with it while in range, then decays by a tenth and stops below 100: from 1000 the
     * strip moves 10, then 9, 8, 7 and 6 pixels, and so on. Hitting an end clamps the target and
     * leaves the easing below to reach it.
     */
    private void applyScrollPhysics() {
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
        // ease the scroll position toward the target in 1/16 steps
        if (scrollPos != scrollTarget && !dragging) {
            // The shift applies to the difference, so each tick moves a quarter of the gap with
            // the remainder carried in scrollFrac. From 0 toward 100, the first tick moves 25; the
            // next moves 300>>4 = 18 and carries 12.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollFrac += scrollDelta;
            scrollPos += scrollFrac >> 4;
            scrollFrac &= 15;
        }
    }
    public final void draw(ScaledGraphics graphics) {
        drawItems(graphics);
    }
    /**
     * Resets the translation to the screen origin, then shifts it by -scrollPos so item x values
     * are strip positions.
     */
    private void drawItems(ScaledGraphics graphics) {
        graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
        graphics.translate(-scrollPos, 0);
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                graphics.drawImage(buttonImageSel, startX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
            } else {
                graphics.drawImage(buttonImage, startX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
            }
            Button2 button = (Button2) items.get(i);
            String[] lines;
            if ((lines = ((Button2) items.get(i)).lines) == null) {
                lines = new String[] {
                    ((Button2) items.get(i)).label
                };
            }
            // Centers the text block in the button; for one line the final y comes to itemOffset +
            // 34 - 5 - 2 = itemOffset + 27, before the compact and selection shifts.
            int textY = itemOffsets[i] + (itemHeight - lines.length * 14) / 2 + 1 +
                    (lines.length == 3 ? lines.length * 4 : 10);
            int lineShift = 4;
            if (lines.length == 1) {
                lineShift = 5;
            }
            int compactOffset = 0;
            int selectOffset = 0;
            // Compact or low-memory HUD settings raise the text by one pixel.
            if (Helper.compactHud || Helper.lowMemory) {
                compactOffset = -1;
            }
            // Remaining time is divided by 1000 into whole units, so 2500 left shows 2, and under
            // 1000 left counts as 0, drawing the label normally.
            int secondsLeft = 0;
            if (button.expireTime - Helper.now() > 0L) {
                secondsLeft = (int) ((button.expireTime - Helper.now()) / 1000L);
            }
            for (int line = 0; line < lines.length; line++) {
                // The selected button's text moves one pixel right and one down.
                if (i == selectedIndex) {
                    selectOffset = 1;
                }
                if (secondsLeft > 0) {
                    // items on cooldown show the remaining seconds on the last line
                    if (line == lines.length - 1) {
                        Fonts.smallFont.draw(graphics, new StringBuffer(String.valueOf(lines[line])).append(" ").append(secondsLeft).toString(),
                                startX + i * itemWidth + itemWidth / 2 + selectOffset,
                                textY + line * 14 - lineShift - lines.length * 2 + compactOffset + selectOffset, 2, false);
                    } else {
                        Fonts.smallFont.draw(graphics, lines[line],
                                startX + i * itemWidth + itemWidth / 2 + selectOffset,
                                textY + line * 14 - lineShift - lines.length * 2 + compactOffset + selectOffset, 2, false);
                    }
                } else {
                    FontSet.instance.draw(graphics, lines[line],
                            startX + i * itemWidth + itemWidth / 2 + selectOffset,
                            textY + line * 14 - lineShift - lines.length * 2 + compactOffset + selectOffset, 2, false);
                }
            }
        }
        // Drops the scroll shift so the tooltip is placed in screen coordinates.
        graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
        if (!tooltipText.equals("")) {
            drawTooltip(graphics);
        }
    }
    /**
     * The panel is centered, grows with tooltipRevealW and has its bottom 63 pixels above the
     * screen bottom. When itemId is not -1 and its holder has an image, the item icon sits 10
     * pixels right of the panel's right edge. Text lines are centered vertically in the panel and
     * drawn only once the reveal has finished.
     */
    private void drawTooltip(ScaledGraphics graphics) {
        MainCanvas.resetViewport(graphics);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        int tipY = MainCanvas.screenHeight - tooltipH - 58;
        ImageHolder holder;
        if (itemId != -1 && (holder = ItemRegistry.getHolder((short) itemId)) != null) {
            if (holder.image != null) {
                graphics.drawImage(holder.image,
                        MainCanvas.centerX + tooltipRevealW / 2 + 10, tipY,
                        40);
            }
        }
        PaperFrameRenderer.drawPaper(graphics, MainCanvas.centerX - tooltipRevealW / 2, tipY - 5, tooltipRevealW, tooltipH);
        if (tooltipLines != null) {
            int lineHeight = FontSet.plainFont.lineHeight();
            int length = tooltipLines.length;
            int textY = tipY + tooltipH / 2 - length * lineHeight / 2 - 5;
            if (tooltipTextVisible) {
                for (int line = 0; line < length; line++) {
                    FontSet.plainFont.draw(graphics, tooltipLines[line], MainCanvas.centerX, textY, 2, false);
                    textY += lineHeight;
                }
            }
        }
        MainCanvas.resetViewport(graphics);
    }
    /**
     * Runs when the slide-out ends. When an unvisited item was chosen, it is activated now, but
     * only if its cooldown has run out; otherwise the menu just closes.
     */
    private void finishUse() {
        snapping = false;
        active = false;
        tooltipText = "";
        if (returnPending && selectedIndex >= 0) {
            Button2 button;
            if ((button = (Button2) items.get(selectedIndex)) != null && button.expireTime - Helper.now() <= 0L) {
                button.activate();
            }
        }
    }
    /**
     * Closes at once, without the slide-out and without activating anything.
     */
    public final void close() {
        snapping = false;
        active = false;
        tooltipText = "";
    }
    /**
     * Uses the chosen item right away. With pendingUse set, it sends pageId, subId and the index
     * through PacketSender and clears the flag; otherwise it activates the button. A negative
     * index does nothing.
     */
    private void useSelected() {

        if (selectedIndex >= 0) {
            if (pendingUse) {
                PacketSender.getInstance().sendShortTwoBytes(
                        (short) pageId,
                        (byte) subId,
                        (byte) selectedIndex
                );
                pendingUse = false;
                return;
            }
            Button2 button;
            if ((button = (Button2) items.get(selectedIndex)) != null) {
                button.activate();
            }
        }

    }
    /**
     * Runs scroll physics and the tooltip reveal first, so they keep going during the slide
     * animations. It then moves the items, and handles pendingAction only when no slide is
     * running.
     */
    public final void tick() {

        applyScrollPhysics();
        if (!tooltipText.equals("")) {
            animateTooltip();
        }
        if (!snapping) {
            // slide the items up one after another
            idleFrames++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] > bottomY) {
                    int step;
                    // Each item covers half its remaining gap, at least 1 pixel: from 320 to a
                    // rest at 261 it moves 29, 15, 7, 4, 2, 1 and 1.
                    if ((step = itemOffsets[i] - bottomY >> 1) < 1) {
                        step = 1;
                    }
                    if (idleFrames > i) {
                        itemOffsets[i] -= step;
                    }
                }
            }
            // Resetting idleFrames once the last item rests gives the later slide-out a fresh
            // stagger.
            if (itemOffsets[itemOffsets.length - 1] <= bottomY) {
                idleFrames = 0;
            }
        } else {
            // slide the items down off the screen, then close
            idleFrames++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] < MainCanvas.screenHeight) {
                    int step;
                    // The +2 keeps every step at 2 or more, so the slide-out always reaches
                    // screenHeight and calls finishUse.
                    if ((step = (MainCanvas.screenHeight - itemOffsets[i] >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (idleFrames > i) {
                        itemOffsets[i] += step;
                    }
                }
            }
            if (itemOffsets[itemOffsets.length - 1] >= MainCanvas.screenHeight) {
                idleFrames = 0;
               finishUse();
            }
        }

        // Halves from 50 on each tick: 25, 12, 6, 3, 1, 0.
        if (flingTimer != 0) {
            flingTimer >>= 1;
            if (flingTimer < 0) {
                flingTimer = 0;
            }
        }
        if (isOutOfView()) {
            return;
        }

        if (pendingAction > 0) {
            pendingAction--;
            // When the countdown ends on a valid index, an unvisited item closes the menu first
            // and is activated in finishUse; a visited one is used at once.
            if (pendingAction == 0 && selectedIndex < itemVisited.length && selectedIndex >= 0) {
                if (!itemVisited[selectedIndex]) {
                    snapping = true;
                    returnPending = true;
                } else {
                    useSelected();
                }
            }
        }
    }
    public final void onDrawEvent(ScaledGraphics graphics, int code, int x, int y, Object arg) {

    }

    /**
     * Only command -1 is handled: it sends pageId, subId and the selected index through
     * PacketSender. For pageId 53, it first calls spawnAt on the hero with 156 at the hero's
     * position.
     */
    public final void onMessage(int command, Object arg) {
        switch (command) {
            case -1: {
                if (pageId == 53) {
                    GameScreen.hero.spawnAt(156, ((GameObject) GameScreen.hero).posX, ((GameObject) GameScreen.hero).posY);
                }
                PacketSender.getInstance().sendShortTwoBytes(
                        (short) pageId,
                        (byte) subId,
                        (byte) selectedIndex
                );
                break;
            }
        }
    }

    /**
     * Widens the panel by revealStep per tick, then raises the step by 25, up to 100. For target
     * 140 on a fresh menu, the width 10 grows to 11, 37 and 88, then 164 is cut to 140 and the
     * text appears. Reaching the target sets the step to 20, which the same call raises to 45;
     * openTooltip does not reset it, so a later tooltip starts at that speed.
     */
    private void animateTooltip() {

        if (tooltipRevealW < tooltipTargetW) {
            tooltipRevealW += revealStep;
            if (tooltipRevealW >= tooltipTargetW) {
                tooltipRevealW = tooltipTargetW;
                tooltipTextVisible = true;
                revealStep = 20;
            }
            if (revealStep <= 100) {
                revealStep += 25;
                if (revealStep > 100) {
                    revealStep = 100;
                }
            }
        }
    }
    /**
     * Resets the shared scroll state and drops both button images, which only initStatics loads.
     */
    public static void clearStatics() {
        itemOffsets = null;
        scrollTarget = 0;
        scrollPos = 0;
        maxScroll = 0;
        flingTimer = 0;
        buttonImage = null;
        buttonImageSel = null;
    }
}
