/*
 * Shows a horizontal row of item buttons that slides up from the bottom edge, can be scrolled by
 * keys or by dragging, and slides back down when closed or when a pick is confirmed. setItems, or
 * openText, which also sizes a message bubble, resets all state and parks every row at the screen
 * bottom. tick runs once per frame and moves the slide, the fling and spring scroll, the bubble
 * growth and any delayed confirmation. update reads input, but does nothing while isSliding holds.
 * itemY, scrollTarget, scrollPos, maxScroll and bounceTime are static, so every picker shares
 * them.
 */
package game8;

import javax.microedition.lcdui.Image;

// Row of item buttons that slides up from the bottom of the screen.
// Items scroll by drag or arrow keys; input is ignored while the row
// is still sliding in or out.
public final class ItemPicker implements EventHandler {

    /**
     * Set by setItems for a non-empty list and cleared by finishItem or reset; while it is true,
     * setItems ignores any new list.
     */
    public  boolean       active;
    public  ObjectList    items;
    public  int           selected;
    public  int           iconId;
    public  int           originX;
    public  int           limitY;
    public  int           itemWidth;
    public  int           itemHeight;
    /**
     * Top y of each item cell. setItems starts every entry at screenHeight, and tick moves it
     * toward limitY or back down.
     */
    public static int[]   itemY;
    /**
     * Where scrolling is heading. applyInertia eases scrollPos toward it, and drawItems shifts the
     * row left by scrollPos.
     */
    public static  int    scrollTarget;
    public static  int    scrollPos;
    // largest horizontal scroll offset
    public static  int    maxScroll;
    /**
     * setItems sets this to 50 and tick halves it each frame (50, 25, 12, 6, 3, 1, 0).
     */
    public static  int    bounceTime;

    public  UiLabel       selectButton = new UiLabel("Chọn", 0);
    public  UiLabel       focusButton  = null;

    public static Image   normalImage;
    public static Image   selectedImage;

    /**
     * While true, neither key 13 nor a release outside the row can start the exit; setItems clears
     * it.
     */
    public  boolean       locked;
    // when set, the selection is sent to the server instead of activating the item
    public  boolean       pending;
    public  int           menuId;
    public  int           subId;
    public  String        text = "";
    /**
     * The message wrapped to the bubble's text width, drawn by drawTooltip.
     */
    public  String[]      lines;
    public  int           boxHeight;
    public  int           boxWidth;
    /**
     * Width the bubble grows to in growText; once boxWidth reaches it, textVisible turns on.
     */
    public  int           targetWidth;

    /**
     * Pixels growText adds to boxWidth per tick. openText does not reset it, so a later bubble
     * starts from the step left over from the last one.
     */
    public  int     growStep;
    public  boolean textVisible;
    /**
     * Ticks since the current slide began. Cell k moves only once this exceeds k, so the cells
     * start one after another.
     */
    public  int     settleCounter;
    /**
     * Width of the touch area over the row, capped at screenWidth - 2.
     */
    public  int     barTouchWidth;
    /**
     * Ticks the pointer has stayed down since the drag began.
     */
    private int     holdTicks;

    /**
     * Pointer x where the drag began. It is set to -1000 once a hold or tap has picked an item, so
     * the release tap test can no longer match it.
     */
    private int             dragAnchor;
    /**
     * The last three pointer x samples, newest first. Their differences give the fling direction
     * on release.
     */
    private int[]           dragHistory = new int[3];
    private boolean         dragging;
    private boolean         wasFlinging;
    /**
     * Countdown in tick; when it reaches 0 with a valid selection, that selection is confirmed. 0
     * means nothing is waiting.
     */
    private int             delayTicks;
    /**
     * Fling speed in hundredths of a pixel per tick; its sign is the scroll direction.
     */
    private int             flingVel;
    /**
     * Set when a confirmation starts the exit slide. finishItem activates the selected item only
     * if this is set.
     */
    private boolean         confirmPending;
    private boolean         wasStarted;
    public  int             springVel;
    public  int             springAcc;
    public  boolean         exiting;
    public  boolean[]       itemDone;   

    static {
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Loads the two cell images that every picker shares; clears() drops them again.
     */
    public static void cinitclone() {
        normalImage   = GameCanvas.loadImage("/mainImage/btB_0.png");
        selectedImage = GameCanvas.loadImage("/mainImage/btB_1.png");
    }

    public ItemPicker() {
        new UiLabel("Đóng", 0, GameCanvas.screenWidth - 71, (GameCanvas.screenHeight - UiLabel.buttonHeight) + 1);

        this.focusButton = null;
        this.pending     = false;
        this.text        = "";
        // growText starts widening the bubble by 1 px and then speeds up.
        this.growStep    = 1;
    }

    // Opens the picker with an optional message bubble sized to fit the text.
    public final void openText(ObjectList items, int subId, int menuId, String text, int iconId) {
        // A plain open activates the item locally, since only a set pending flag routes the choice
        // to the server.
        this.pending = false;
        this.subId   = subId;
        this.iconId  = iconId;
        this.menuId  = menuId;
        this.text    = text;
        setItems(items);
        if (!this.text.equals("")) {
            this.textVisible = false;
            // Width is the text width plus 20. Above screenWidth - 20 it becomes screenWidth - 30,
            // and below centerX it becomes centerX + 20. For example, with centerX 120, a text 80
            // px wide gives 100, which is raised to 140.
            this.targetWidth = Fonts2.font.stringWidth(this.text) + 20;
            if (this.targetWidth > (GameCanvas.screenWidth - 20)) {
                this.targetWidth = GameCanvas.screenWidth - 30;
            }
            if (this.targetWidth < GameCanvas.centerX) {
                this.targetWidth = GameCanvas.centerX + 20;
            }
            // The bubble starts 10 px wide and growText widens it; its text stays hidden until it
            // is full width.
            this.boxWidth = 10;
            this.lines = Fonts2.font.wrap(this.text, this.targetWidth - 40);
            // Up to four lines fit the fixed 80 px height; from five lines on, the height is lines
            // × lineHeight + 20.
            this.boxHeight = 80;
            if (this.lines.length >= 5) {
                this.boxHeight = (this.lines.length * Fonts2.font.lineHeight()) + 20;
            }
        }
    }

    /**
     * An empty list resets the flags and returns, leaving items, itemY and active as they were.
     */
    public final void setItems(ObjectList newItems) {
        if (this.active) {
            return;
        }
        this.exiting      = false;
        this.confirmPending = false;
        this.wasStarted     = false;
        this.settleCounter = 0;
        Holder2.refresh();
        this.itemDone = new boolean[newItems.size()];
        for (int i = 0; i < this.itemDone.length; i++) {
            this.itemDone[i] = false;
        }
        this.locked = false;
        if (newItems.size() == 0) {
            return;
        }
        this.items = newItems;
        // Cells are a fixed 62 × 60 px.
        this.itemWidth  = 62;
        this.itemHeight = 60;
        for (int i = 0; i < newItems.size(); i++) {
            UiLabel label = (UiLabel) newItems.get(i);
            int textWidth = Fonts.textFont.stringWidth(label.text);
            // Labels wider than 54 px are wrapped to 47 px lines. Others keep their current
            // wrappedLines, and drawItems draws the text as one line when that is null.
            if (textWidth > this.itemWidth - 8) {
                label.wrappedLines = Fonts.textFont.wrap(label.text, this.itemWidth - 15);
            }
        }
        itemY     = new int[newItems.size()];
        // Centres the row. For example, 3 items × 62 = 186 on a 240 px screen gives 27. A row
        // wider than the screen gives a negative value, which is clamped to 1.
        this.originX = (GameCanvas.screenWidth - (newItems.size() * this.itemWidth)) / 2;
        if (this.originX < 1) {
            this.originX = 1;
        }
        // Resting top of the cells: screenHeight - 60 - 15 - 1 + 17, or 3 px higher with a
        // pointer. A 320 px screen gives 261, or 258.
        this.limitY = (GameCanvas.screenHeight - this.itemHeight - 15) - 1;
        if (GameCanvas.hasPointer) {
            this.limitY -= 3;
        }
        this.limitY += 17;
        // Every cell starts just off the bottom edge, so tick slides it up.
        for (int i = 0; i < itemY.length; i++) {
            itemY[i] = GameCanvas.screenHeight;
        }
        this.active   = true;
        this.selected = 0;

        // For example, 5 items are 310 px wide; on a 240 px screen the row can scroll 70 px.
        maxScroll = (this.items.size() * this.itemWidth) - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos    = 0;
        bounceTime   = 50;

        this.barTouchWidth = newItems.size() * this.itemWidth - 1;
        if (this.barTouchWidth > GameCanvas.screenWidth - 2) {
            this.barTouchWidth = GameCanvas.screenWidth - 2;
        }
        // On pointer devices nothing is highlighted until a tap or hold picks a cell.
        if (GameCanvas.hasPointer) {
            this.selected = -1;
        }
    }

    /**
     * Checks only the last cell, which starts moving last. It needs a non-empty itemY, so setItems
     * must have had items.
     */
    private boolean isSliding() {
        if ((!exiting && itemY[itemY.length - 1] > limitY)
            || (exiting && itemY[itemY.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    public final void update() {
        if (!active) {
            return;
        }
        // No key or pointer input is handled until the slide ends.
        if (isSliding()) {
            return;
        }
        boolean scrolled = false;
        // Keys 2 and 4 go to the else branch, which steps the selection back and wraps from 0 to
        // the last item.
        if (!GameCanvas.keyJustPressed[2] && !GameCanvas.keyJustPressed[4]) {
            // Keys 8 and 6 step forward and wrap from the last item to 0.
            if (GameCanvas.keyJustPressed[8] || GameCanvas.keyJustPressed[6]) {
                scrolled = true;
                selected++;
                if (selected > items.size() - 1) {
                    selected = 0;
                }
            } else if (GameCanvas.keyJustPressed[5]) {
                if (focusButton != null) {
                    if (focusButton.actionId > 0 && focusButton.handler != GameScreen.getInstance()) {
                        onCommand(focusButton.actionId, focusButton.argA);
                    }
                } else {
                    delayTicks = 2;
                }
            } else if (GameCanvas.keyJustPressed[12]) {
                if (isSliding()) {
                    return;
                }
                if (selectButton.actionId > 0) {
                    onCommand(selectButton.actionId, selectButton.argA);
                } else {
                    delayTicks = 2;
                }
                Holder2.refresh();
            } else if (!locked && GameCanvas.keyJustPressed[13]) {
                if (isSliding()) {
                    return;
                }
                if (!wasStarted) {
                    wasStarted = true;
                }
                exiting = true;
                Holder2.refresh();
            }
        } else {
            scrolled = true;
            selected--;
            if (selected < 0) {
                selected = items.size() - 1;
            }
        }
        if (scrolled) {
            // Scrolls so the selected cell sits near the screen middle. For example, selected 3 on
            // a 240 px screen gives 248 - 120 = 128, which is then clamped to [0, maxScroll]. At
            // the first or last item, scrollPos jumps straight there, so wrapping does not animate
            // across the whole row.
            scrollTarget = (selected * itemWidth + itemWidth) - GameCanvas.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selected == items.size() - 1 || selected == 0) {
                scrollPos = scrollTarget;
            }
        }
        // A release outside the row while not dragging closes the picker, just as key 13 does.
        if (!locked && GameCanvas.pointerReleased[0]
                && !GameCanvas.isPointerHeldInRect(originX, limitY, barTouchWidth, itemHeight, 0)
                && !dragging) {
            if (isSliding()) {
                return;
            }
            dragAnchor = 0;
            holdTicks  = 0;
            dragging   = false;
            GameCanvas.clearPointerFlags();
            exiting  = true;
            wasStarted = true;
            Holder2.refresh();
            return;
        }
        if (GameCanvas.pointerPressed[0]) {
            // A press on the row starts a drag. wasFlinging records whether a fling was running,
            // so that this press only stops the fling and cannot select.
            if (!dragging && GameCanvas.isPointerHeldInRect(originX, limitY, barTouchWidth, itemHeight, 0)) {
                // Pointer just landed on the row — start dragging from here.
                int k = 0;
                while (k < dragHistory.length) {
                    dragHistory[k] = GameCanvas.pointerX[0];
                    k++;
                }
                dragAnchor = GameCanvas.pointerX[0];
                dragging   = true;
                wasFlinging = flingVel != 0;
                flingVel    = 0;
            } else if (dragging) {
                holdTicks++;

                // Holding still for more than 5 ticks picks the cell under the pointer. For
                // example, scrollTarget 70, pointer at 100 and originX 1 give 169 / 62 = 2.
                if (holdTicks > 5 && dragAnchor == GameCanvas.pointerX[0] && !wasFlinging) {
                    dragAnchor = -1000;
                    selected   = (scrollTarget + GameCanvas.pointerX[0] - originX) / itemWidth;
                }
                // Any movement drops the selection.
                int delta = GameCanvas.pointerX[0] - dragHistory[0];
                if (delta != 0 && selected != -1) {
                    selected = -1;
                }
                for (int i = dragHistory.length - 1; i > 0; i--) {
                    dragHistory[i] = dragHistory[i - 1];
                }
                dragHistory[0] = GameCanvas.pointerX[0];
                // scrollTarget stays clamped, but scrollPos follows the finger past either edge.
                // applyInertia's spring then pulls it back.
                scrollTarget -= delta;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // Past either edge? Apply half the drag delta so overscroll feels soft.
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
            }
        }
        if (GameCanvas.pointerReleased[0] && dragging) {
            int releaseDelta = GameCanvas.pointerX[0] - dragHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // Tiny drag at both ends = treat release as a tap on the row.
            if (MathUtil.abs(releaseDelta) < 20
                    && MathUtil.abs(GameCanvas.pointerX[0] - dragAnchor) < 20
                    && !wasFlinging) {
                // Tap: stop where the row is, pick the cell under the pointer and let tick confirm
                // it 10 ticks later.
                flingVel   = 0;
                scrollTarget = scrollPos;
                dragAnchor = -1000;
                selected   = (scrollTarget + GameCanvas.pointerX[0] - originX) / itemWidth;
                holdTicks  = 0;
                delayTicks = 10;
            } else if (selected != -1 && holdTicks > 5) {
                holdTicks  = 0;
                delayTicks = 1;
            } else if (selected == -1 && !wasFlinging) {
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // Sum recent drag deltas to pick the fling direction.
                    int sum = (GameCanvas.pointerX[0] - dragHistory[0])
                            + (dragHistory[0] - dragHistory[1])
                            + (dragHistory[1] - dragHistory[2]);
                    // The sum picks only the direction; any drag over 10 px starts at ±1000 (10 px
                    // per tick). A rightward sum of 15 gives -1000, so scrollTarget falls,
                    // matching the drag.
                    int sign = 0;
                    if (sum > 10) {
                        sign = 10;
                    } else if (sum < -10) {
                        sign = -10;
                    }
                    flingVel = -sign * 100;
                }
            }
            dragging   = false;
            holdTicks  = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        GameCanvas.clearDragState();
        GameCanvas.clearKeyPressFlags();
    }

    /**
     * The fling moves scrollTarget by flingVel / 100 and scales the speed by 9/10 each tick until
     * it falls below 100. The spring then adds 4 × error to springAcc and moves scrollPos by
     * springAcc >> 4, keeping the low four bits as a carry. An error of 40 moves 10 px; an error
     * of 2 moves 0 and then 1.
     */
    private void applyInertia() {
        if (flingVel != 0 && !dragging) {
            scrollTarget += flingVel / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                // Within range the view follows the fling directly; at an edge only the target
                // clamps, and the spring catches up.
                scrollPos = scrollTarget;
            }
            // Friction: shrink velocity each tick, snap to 0 when slow.
            flingVel = (flingVel * 9) / 10;
            if (flingVel < 100 && flingVel > -100) {
                flingVel = 0;
            }
        }
        if (scrollPos != scrollTarget && !dragging) {
            // Damped spring: stronger pull when bigger error, integer math.
            springVel = (scrollTarget - scrollPos) << 2;
            springAcc += springVel;
            scrollPos += springAcc >> 4;
            springAcc &= 15;
        }
    }

    public final void paint(ScaledGraphics g) {
        drawItems(g);
    }

    private void drawItems(ScaledGraphics g) {
        // Resets any translation and then shifts left by scrollPos, so cell i is drawn at originX
        // + i × itemWidth - scrollPos, at height itemY[i].
        g.translate(-g.originX(), -g.originY());
        g.translate(-scrollPos, 0);
        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.drawImage(selectedImage, originX + i * itemWidth + 1, (itemY[i] + 1), 0);
            } else {
                g.drawImage(normalImage, originX + i * itemWidth + 1, (itemY[i] + 1), 0);
            }
            UiLabel label = (UiLabel) items.get(i);
            String[] lines = ((UiLabel) items.get(i)).wrappedLines;
            if (lines == null) {
                lines = new String[]{((UiLabel) items.get(i)).text};
            }
            int lineH = 14;
            // Centres the lines in the 60 px cell, plus 12 for three lines or 10 otherwise. One
            // line gives itemY + 34; after the baseline and line-count adjustments below, it is
            // drawn at itemY + 27.
            int textY = itemY[i] + ((itemHeight - (lines.length * lineH)) / 2) + 1
                + (lines.length == 3 ? lines.length * 4 : 10);
            int baselineAdj = 4;
            if (lines.length == 1) {
                baselineAdj = 5;
            }
            int textBump  = 0;
            boolean highlighted = false;
            // Low-detail and compact layouts raise the text by 1 px.
            if (GameUtil.lowDetail || GameUtil.compactUi) {
                textBump = -1;
            }
            int secondsLeft = 0;
            // While a label's expireTime is in the future, its whole seconds left are appended to
            // its last line and it is drawn in Fonts.textFont; finishItem will not activate it
            // until that time passes.
            if (label.expireTime - GameUtil.currentTimeMillis() > 0L) {
                secondsLeft = (int) ((label.expireTime - GameUtil.currentTimeMillis()) / 1000L);
            }
            for (int li = 0; li < lines.length; li++) {
                // The selected cell's text is nudged 1 px right and down.
                if (i == selected) {
                    highlighted = true;
                }
                if (secondsLeft > 0) {
                    if (li == lines.length - 1) {
                        Fonts.textFont.drawString(g, lines[li] + " " + secondsLeft, (originX + i * itemWidth) + itemWidth / 2 + (highlighted ? 1 : 0),
                            (textY + li * lineH - baselineAdj - lines.length * 2) + textBump + (highlighted ? 1 : 0), 2, false);
                    } else {
                        Fonts.textFont.drawString(g, lines[li], (originX + i * itemWidth) + itemWidth / 2 + (highlighted ? 1 : 0),
                            (textY + li * lineH - baselineAdj - lines.length * 2) + textBump + (highlighted ? 1 : 0), 2, false);
                    }
                } else {
                    Fonts2.plainFont.drawString(g, lines[li], (originX + i * itemWidth) + itemWidth / 2 + (highlighted ? 1 : 0),
                        (textY + li * lineH - baselineAdj - lines.length * 2) + textBump + (highlighted ? 1 : 0), 2, false);
                }
            }
        }
        // Drops the row offset so the bubble is drawn in screen coordinates.
        g.translate(-g.originX(), -g.originY());
        if (!this.text.equals("")) {
            drawTooltip(g);
        }
    }

    private void drawTooltip(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bubble sits 58 px above the bottom edge, less its height, with the icon just right
        // of the frame. Its text is centred vertically and appears only once textVisible is set.
        int bubbleY = (GameCanvas.screenHeight - this.boxHeight) - 58;
        CachedImage icon;
        if (this.iconId != -1 && (icon = IconTable.getImage((short) this.iconId)) != null && icon.image != null) {
            g.drawImage(icon.image, GameCanvas.centerX + this.boxWidth / 2 + 10, bubbleY, 40);
        }
        FrameRenderer.drawFrame(g, GameCanvas.centerX - this.boxWidth / 2, bubbleY - 5, this.boxWidth, this.boxHeight);
        if (this.lines != null) {
            int spacing = Fonts2.font.lineHeight();
            int lineCount = this.lines.length;
            int lineY = (bubbleY + (this.boxHeight / 2) - ((lineCount * spacing) / 2)) - 5;

            if (this.textVisible) {
                int li = 0;
                while (li < lineCount) {
                    Fonts2.textFont.drawString(g, this.lines[li], GameCanvas.centerX, lineY, 2, false);
                    lineY += spacing;
                    li++;
                }
            }
        }
        GameCanvas.resetClip(g);
    }

    /**
     * tick calls this once the last cell is fully off screen. It activates the item directly,
     * without checking pending, and only when confirmPending is set and the item's expireTime has
     * passed.
     */
    private void finishItem() {
        exiting = false;
        active    = false;
        text      = "";
        if (confirmPending && selected >= 0) {
            UiLabel picked = (UiLabel) items.get(selected);
            if (picked != null && picked.expireTime - GameUtil.currentTimeMillis() <= 0L) {
                picked.activate();
            }
        }
    }

    /**
     * Hides the picker at once, with no slide and no activation.
     */
    public final void reset() {
        exiting = false;
        active    = false;
        text      = "";
    }

    /**
     * With pending set, the choice goes to the server and the flag is cleared, so the next pick
     * activates locally.
     */
    private void activateItem() {
        if (selected >= 0) {
            if (pending) {
                // Send the selection to the server instead of activating the item locally.
                ServerSender.getInstance().sendMenuChoice((short) menuId, (byte) subId, (byte) selected);
                pending = false;
                return;
            }
            UiLabel btn = (UiLabel) items.get(selected);
            if (btn != null) {
                btn.activate();
            }
        }
    }

    /**
     * Runs the scroll motion and bubble growth before the slide. In either direction each cell
     * moves half its remaining gap, at least 1 px, plus 2 px when leaving. For example, from 320
     * to a limitY of 261 it moves 29, then 15, and so on.
     */
    public final void tick() {
        applyInertia();
        if (!this.text.equals("")) {
            growText();
        }
        if (!exiting) {
            settleCounter++;
            for (int k = 0; k < itemY.length; k++) {
                if (itemY[k] > limitY) {
                    int delta = (itemY[k] - limitY) >> 1;
                    if (delta < 1) {
                        delta = 1;
                    }
                    if (settleCounter > k) {
                        itemY[k] = itemY[k] - delta;
                    }
                }
            }
            // All cells have arrived, so the stagger counter is ready for the exit.
            if (itemY[itemY.length - 1] <= limitY) {
                settleCounter = 0;
            }
        } else {
            settleCounter++;
            for (int k = 0; k < itemY.length; k++) {
                if (itemY[k] < GameCanvas.screenHeight) {
                    int delta = ((GameCanvas.screenHeight - itemY[k]) >> 1) + 2;
                    if (delta < 1) {
                        delta = 1;
                    }
                    if (settleCounter > k) {
                        itemY[k] = itemY[k] + delta;
                    }
                }
            }
            if (itemY[itemY.length - 1] >= GameCanvas.screenHeight) {
                settleCounter = 0;
                finishItem();
            }
        }
        if (bounceTime != 0) {
            bounceTime >>= 1;
            if (bounceTime < 0) {
                bounceTime = 0;
            }
        }
        // Confirms only while the row is still. If the item's itemDone entry is false, the row
        // exits first and finishItem activates the item; otherwise activateItem runs now.
        if (!isSliding()) {
            if (delayTicks > 0) {
                delayTicks--;
                if (delayTicks == 0 && selected < itemDone.length && selected >= 0) {
                    if (!itemDone[selected]) {
                        exiting = true;
                        confirmPending = true;
                    } else {
                        activateItem();
                    }
                }
            }
        }
    }

    /**
     * Only command -1 is handled. For menu 53 it also emits world event 156 at the world position
     * before sending the choice.
     */
    public final void onCommand(int commandId, Object data) {
        switch (commandId) {
            case -1:
                if (menuId == 53) {
                    GameScreen.world.emit(156, GameScreen.world.posX, GameScreen.world.posY);
                }
                ServerSender.getInstance().sendMenuChoice((short) menuId, (byte) subId, (byte) selected);
                break;
        }
    }

    /**
     * The step grows by 25 per tick up to 100, so from 10 the width goes 11, 37, 88, 164 and then
     * climbs 100 at a time. On reaching the target it clamps, shows the text and sets the step to
     * 20, which the block below raises to 45.
     */
    private void growText() {
        if (this.boxWidth < this.targetWidth) {
            this.boxWidth += growStep;
            if (this.boxWidth >= this.targetWidth) {
                this.boxWidth   = this.targetWidth;
                this.textVisible = true;
                this.growStep    = 20;
            }
            if (this.growStep <= 100) {
                this.growStep += 25;
                if (this.growStep > 100) {
                    this.growStep = 100;
                }
            }
        }
    }

    public final void onEvent(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    /**
     * Drops all shared state, including the images; cinitclone loads them again.
     */
    public static void clears() {
        itemY             = null;
        scrollTarget      = 0;
        scrollPos         = 0;
        maxScroll         = 0;
        bounceTime        = 0;
        normalImage       = null;
        selectedImage     = null;
    }
}
