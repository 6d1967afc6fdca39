/*
 * Shows a horizontal row of menu buttons that slide up from the bottom edge, lets the player move
 * a selection with keys or drag and fling the row by touch, then slides the row back down and acts
 * on the chosen entry. show or setItems fills the row, update reads input each frame, tick
 * animates item heights, scrolling and the growing title box, and draw renders from the same
 * state. Item heights, scroll positions and button images are static, so all instances share them.
 * While the row is sliding in or out, update and tick stop before handling input or pending
 * selections.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ScrollList implements ActionListener {
    /**
     * Current top Y of each item: it starts at the screen height, is eased up to bottomY on entry
     * and back down on exit.
     */
    public static int[] itemY;
    /**
     * Horizontal shift actually applied when drawing; applyMomentum eases it toward scrollX, and
     * while dragging it follows the finger and may pass beyond 0..maxScroll at half speed.
     */
    public static int scrollOffset = 0;
    /**
     * Largest scroll: total row width minus screen width, or 0 when the row fits.
     */
    public static int maxScroll = 0;
    /**
     * Set to 50 by setItems and halved each tick: 50, 25, 12, 6, 3, 1, 0.
     */
    public static int scrollDamp = 0;
    public static Image itemImage;
    public static Image selectedImage;
    public ObjectList items;
    /**
     * -1 means no selection, used on touch devices and while dragging; an index taken from the
     * pointer is not bounds-checked, so tick checks it against itemDone before use.
     */
    public int selected;
    /**
     * Scroll target that key moves, drags and momentum clamp to 0..maxScroll.
     */
    public static int scrollX;
    public int startX;
    public int bottomY;
    public int itemWidth;
    public int itemHeight;
    public MenuEntry chooseButton = new MenuEntry("Ch\u1ecdn", 0);
    public MenuEntry cancelButton;
    /**
     * Set by a successful setItems and cleared when the slide-out ends or hide is called; setItems
     * ignores calls while it is set.
     */
    public boolean active = false;
    /**
     * When set, key 13 and taps outside the row cannot close the list; setItems clears it.
     */
    public boolean locked;
    /**
     * When set, selectItem sends the selection through PacketSender instead of activating the
     * entry.
     */
    public boolean closing = false;
    public int menuType;
    public int menuParam;
    public String title = "";
    public String[] titleLines;
    public int boxHeight;
    public int boxWidth;
    public int boxMaxWidth;
    public int iconId;
    /**
     * Pixels the title box widens per tick; it grows by 25 each tick up to 100.
     */
    public int growStep = 1;
    public boolean textVisible;
    /**
     * Frames since the current slide began; item i only moves once this passes i, so items start
     * one frame apart.
     */
    public int frameCount;
    public int maxX;
    private int dragFrames;
    private int dragStartX;
    /**
     * Last three pointer x values, newest at index 0, giving the per-frame drag delta and the
     * fling distance.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    /**
     * True when the row was still coasting as the drag began, so that touch only stops the coast
     * and is not taken as a tap or long press.
     */
    private boolean hadMomentum;
    /**
     * Frames left before tick acts on the selection.
     */
    private int delayFrames;
    /**
     * Coasting speed in hundredths of a pixel per tick.
     */
    private int momentum;
    /**
     * Set when the row slides out in order to run the selected entry once it has left the screen.
     */
    private boolean pendingFinish;
    private boolean snapStarted;
    /**
     * Per-item flag read by tick: false slides the row out before the entry runs, true runs it at
     * once; setItems resets every flag to false.
     */
    public boolean[] itemDone;
    public int scrollDelta;
    /**
     * Carries the sixteenths of a pixel left after each easing step so slow approaches still
     * advance.
     */
    public int scrollMomentum;
    /**
     * True while the row slides back down off the screen.
     */
    public boolean snapping;

    public ScrollList() {
        // the close button is built but never kept
        new MenuEntry("\u0110\u00f3ng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuEntry.buttonHeight + 1);
        this.cancelButton = null;
    }

    /**
     * Stores the menu identifiers and title, fills the row, and sizes the title box, which starts
     * 10 px wide and is widened in tick up to boxMaxWidth.
     */
    public final void show(ObjectList items, int menuParam, int menuType, String title, int iconId) {
        this.closing = false;
        this.menuParam = menuParam;
        this.iconId = iconId;
        this.menuType = menuType;
        this.title = title;
        setItems(items);
        if (!this.title.equals("")) {
            this.textVisible = false;
            // Max width is text width plus 20, pulled back to screenWidth-30 when over
            // screenWidth-20 and raised to centerX+20 when below centerX; on a 240-px screen a
            // 250-px title gives 270, cut to 210.
            this.boxMaxWidth = Font2.titleFont.getWidth(this.title) + 20;
            if (this.boxMaxWidth > MainCanvas.screenWidth - 20) {
                this.boxMaxWidth = MainCanvas.screenWidth - 30;
            }
            if (this.boxMaxWidth < MainCanvas.centerX) {
                this.boxMaxWidth = MainCanvas.centerX + 20;
            }
            this.boxWidth = 10;
            this.titleLines = Font2.titleFont.wrapText(this.title, this.boxMaxWidth - 40);
            // Height stays 80 unless there are five or more lines, then it is lines times font
            // height plus 20.
            this.boxHeight = 80;
            if (this.titleLines.length >= 5) {
                this.boxHeight = this.titleLines.length * Font2.titleFont.getHeight() + 20;
            }
        }
    }

    /**
     * Resets slide, selection and drag flags and lays the row out below the screen so tick can
     * slide it in.
     */
    public final void setItems(ObjectList items) {
        if (this.active) {
            return;
        }
        int i4;
        this.snapping = false;
        this.pendingFinish = false;
        this.snapStarted = false;
        this.frameCount = 0;
        Repaint.request();
        this.itemDone = new boolean[items.size()];
        for (int i2 = 0; i2 < this.itemDone.length; i2++) {
            this.itemDone[i2] = false;
        }
        this.locked = false;
        // With no items the list stays inactive and keeps its previous items and itemY.
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        this.itemWidth = 62;
        this.itemHeight = 60;
        for (int i3 = 0; i3 < items.size(); i3++) {
            MenuEntry menuEntry = (MenuEntry) items.get(i3);
            // Labels wider than 54 px, itemWidth minus 8, are split into lines up to 47 px wide;
            // shorter labels keep whatever lines they already hold.
            if ((i4 = FontHolder.itemFont.getWidth(menuEntry.label)) > this.itemWidth - 8) {
                menuEntry.lines = FontHolder.itemFont.splitLines(menuEntry.label, this.itemWidth - 15);
            }
        }
        itemY = new int[items.size()];
        // Centres the row: 3 items on a 240-px screen give (240-186)/2 = 27; a row wider than the
        // screen starts at 1.
        this.startX = (MainCanvas.screenWidth - items.size() * this.itemWidth) / 2;
        if (this.startX < 1) {
            this.startX = 1;
        }
        // Resting top of the items, e.g. on a 320-px screen (320-60-15)-1+17 = 261, or 258 with
        // touch.
        this.bottomY = (MainCanvas.screenHeight - this.itemHeight - 15) - 1;
        if (MainCanvas.touchEnabled) {
            this.bottomY -= 3;
        }
        this.bottomY += 17;
        for (int i5 = 0; i5 < itemY.length; i5++) {
            itemY[i5] = MainCanvas.screenHeight;
        }
        this.active = true;
        this.selected = 0;
        // For example 5 items are 310 px wide, so a 240-px screen can scroll 70 px.
        maxScroll = (this.items.size() * this.itemWidth) - MainCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollX = 0;
        scrollOffset = 0;
        scrollDamp = 50;
        // Width of the touch area for the row, capped at screenWidth-2.
        this.maxX = (items.size() * this.itemWidth) - 1;
        if (this.maxX > MainCanvas.screenWidth - 2) {
            this.maxX = MainCanvas.screenWidth - 2;
        }
        // Touch devices start with nothing selected so that a tap makes the choice.
        if (MainCanvas.touchEnabled) {
            this.selected = -1;
        }
    }

    /**
     * True while the row is still animating: sliding in with the last item still below bottomY, or
     * sliding out with it still above the screen bottom. Only the last item is checked because it
     * starts moving last; itemY must be non-empty.
     */
    private boolean reachedEnd() {
        if ((!this.snapping && itemY[itemY.length - 1] > this.bottomY) || (this.snapping && itemY[itemY.length - 1] < MainCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads one frame of key and pointer input: navigation, choose and close keys first, then the
     * touch drag handling, then clears the input flags.
     */
    public void update() {
        if (!this.active) {
            return;
        }
        if (reachedEnd()) {
            return;
        }
        boolean scrolled = false;
        if (MainCanvas.keyHit[2] || MainCanvas.keyHit[4]) { // previous item
            scrolled = true;
            this.selected--;
            // Moving past either end wraps around, so left from the first item goes to the last.
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        } else if (MainCanvas.keyHit[8] || MainCanvas.keyHit[6]) { // next item
            scrolled = true;
            this.selected++;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        } else if (MainCanvas.keyHit[5]) { // cancel button, or select when there is none
            if (this.cancelButton != null) {
                // Only a command with a positive id and a listener other than GameScreen's
                // instance runs here.
                if (this.cancelButton.commandId > 0 && this.cancelButton.listener != GameScreen.getInstance()) {
                    onCommand(this.cancelButton.commandId, this.cancelButton.commandParam);
                }
            } else {
                // With no cancel button this key falls back to the delayed selection handled in
                // tick two frames later.
                this.delayFrames = 2;
            }
        } else if (MainCanvas.keyHit[12]) { // choose
            if (reachedEnd()) {
                return;
            }
            if (this.chooseButton.commandId > 0) {
                onCommand(this.chooseButton.commandId, this.chooseButton.commandParam);
            } else {
                this.delayFrames = 2;
            }
            Repaint.request();
        } else if (!this.locked && MainCanvas.keyHit[13]) { // close the list
            if (reachedEnd()) {
                return;
            }
            if (!this.snapStarted) {
                this.snapStarted = true;
            }
            this.snapping = true;
            Repaint.request();
        }
        if (scrolled) {
            // With 62-px items on a 240-px screen, item 3 gives 186+62-120 = 128 before clamping
            // to 0..maxScroll.
            scrollX = (this.selected * this.itemWidth) + this.itemWidth - (MainCanvas.screenWidth / 2); // center scroll
            if (scrollX > maxScroll) {
                scrollX = maxScroll;
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            // At either end the drawn offset jumps straight to the target, so wrapping from last
            // to first does not ease across the whole row.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                scrollOffset = scrollX;
            }
        }
        // A release outside the row while not dragging closes the list by starting the slide-out.
        if (!this.locked && MainCanvas.pointerUp[0] && !MainCanvas.isPointerInRect(this.startX, this.bottomY, this.maxX, this.itemHeight, 0) && !this.dragging) {
            if (reachedEnd()) {
                return;
            }
            this.dragStartX = 0;
            this.dragFrames = 0;
            this.dragging = false;
            MainCanvas.clearPointerState();
            this.snapping = true;
            this.snapStarted = true;
            Repaint.request();
            return;
        } else {
            int deltaX;
            if (MainCanvas.pointerDown[0]) {
                // A press inside the row starts a drag; the history is seeded with the press x so
                // the first delta is zero.
                if (!this.dragging && MainCanvas.isPointerInRect(this.startX, this.bottomY, this.maxX, this.itemHeight, 0)) {
                    for (int i = 0; i < this.dragHistory.length; i++) {
                        this.dragHistory[i] = MainCanvas.pointerX[0];
                    }
                    this.dragStartX = MainCanvas.pointerX[0];
                    this.dragging = true;
                    this.hadMomentum = this.momentum != 0;
                    this.momentum = 0;
                } else if (this.dragging) {
                    this.dragFrames++;
                    // Long press: held for more than 5 frames at exactly the press x with no coast
                    // to stop selects the item under the pointer, e.g. (0+130-1)/62 = 2; setting
                    // dragStartX to -1000 stops it firing again or counting as a tap.
                    if (this.dragFrames > 5 && this.dragStartX == MainCanvas.pointerX[0] && !this.hadMomentum) {
                        this.dragStartX = -1000;
                        this.selected = ((scrollX + MainCanvas.pointerX[0]) - this.startX) / this.itemWidth;
                    }
                    // Any movement since the last frame clears the selection, so dragging cancels
                    // a long press.
                    if ((deltaX = MainCanvas.pointerX[0] - this.dragHistory[0]) != 0 && this.selected != -1) {
                        this.selected = -1;
                    }
                    for (int i2 = this.dragHistory.length - 1; i2 > 0; i2--) {
                        this.dragHistory[i2] = this.dragHistory[i2 - 1];
                    }
                    this.dragHistory[0] = MainCanvas.pointerX[0];
                    scrollX -= deltaX;
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                    if (scrollX > maxScroll) {
                        scrollX = maxScroll;
                    }
                    // Past either end the drawn offset moves at half the finger speed, a stretch
                    // at the edges, while scrollX itself stays clamped.
                    if (scrollOffset < 0 || scrollOffset > maxScroll) {
                        deltaX /= 2;
                    }
                    scrollOffset -= deltaX;
                }
            }
            if (MainCanvas.pointerUp[0] && this.dragging) {
                int i4 = MainCanvas.pointerX[0] - this.dragHistory[0];
                MainCanvas.pointerUp[0] = false;
                // Tap: under 20 px of movement both since the last frame and since the press, with
                // no coast stopped; it selects the item under the pointer and tick acts after 10
                // frames.
                if (AngleUtil.abs(i4) < 20 && AngleUtil.abs(MainCanvas.pointerX[0] - this.dragStartX) < 20 && !this.hadMomentum) {
                    this.momentum = 0;
                    scrollX = scrollOffset;
                    this.dragStartX = -1000;
                    this.selected = ((scrollX + MainCanvas.pointerX[0]) - this.startX) / this.itemWidth;
                    this.dragFrames = 0;
                    this.delayFrames = 10;
                } else if (this.selected != -1 && this.dragFrames > 5) {
                    this.dragFrames = 0;
                    this.delayFrames = 1;
                } else if (this.selected == -1 && !this.hadMomentum) {
                    // Released beyond an edge: the target returns to that edge and easing pulls
                    // the offset back.
                    if (scrollOffset < 0) {
                        scrollX = 0;
                    } else if (scrollOffset > maxScroll) {
                        scrollX = maxScroll;
                    } else {
                        // Fling distance is pointerX minus dragHistory[2], the movement over the
                        // last three frames. Beyond 10 px either way it becomes a fixed 10,
                        // anything smaller gives no coast; a 25-px swipe right gives momentum
                        // -1000, so scrollX falls by 10, 9, 8 px and so on.
                        int deltaX2 = ((0 + (MainCanvas.pointerX[0] - this.dragHistory[0])) + (this.dragHistory[0] - this.dragHistory[1])) + (this.dragHistory[1] - this.dragHistory[2]);
                        if (deltaX2 > 10) {
                            deltaX2 = 10;
                        } else if (deltaX2 < -10) {
                            deltaX2 = -10;
                        } else {
                            deltaX2 = 0;
                        }
                        this.momentum = -deltaX2 * 100;
                    }
                }
                this.dragging = false;
                this.dragFrames = 0;
                MainCanvas.pointerUp[0] = false;
            }
        MainCanvas.clearPointerFlags();
        }
        MainCanvas.clearKeysHeld();
    }

    public void draw(ScaledGraphics scaledGraphics) {
        drawItems(scaledGraphics);
    }

    /**
     * Draws each button at its eased Y with the row shifted left by scrollOffset, then the title
     * box in unshifted coordinates.
     */
    private void drawItems(ScaledGraphics graphics) {
        // Undoes any current translation so the row is placed in absolute screen coordinates.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-scrollOffset, 0);
        for (int j = 0; j < this.items.size(); j++) {
            // The selected button uses the pressed image, and its text also shifts 1 px right and
            // down.
            if (j == this.selected) {
                graphics.drawImage(selectedImage, this.startX + (j * this.itemWidth) + 1, itemY[j] + 1, 0);
            } else {
                graphics.drawImage(itemImage, this.startX + (j * this.itemWidth) + 1, itemY[j] + 1, 0);
            }
            MenuEntry menuEntry = (MenuEntry) this.items.get(j);
            String[] lines = ((MenuEntry) this.items.get(j)).lines;
            if (lines == null) {
                lines = new String[]{((MenuEntry) this.items.get(j)).label};
            }
            // Text start: with 60-px items, 2 lines give itemY+16+1+10 = itemY+27 and 3 lines
            // itemY+9+1+12 = itemY+22; each line then sits 14 px lower, less dx and 2 px per line.
            int centerY = itemY[j] + ((this.itemHeight - (lines.length * 14)) / 2) + 1 + (lines.length == 3 ? lines.length * 4 : 10);
            int dx = 4;
            if (lines.length == 1) {
                dx = 5;
            }
            int dy = 0;
            int w = 0;
            if (GameUtil.shiftTextUp) {
                dy = -1;
            } else if (GameUtil.shiftTextUpAlt) {
                dy = -1;
            }
            int endTime = 0;
            // An entry that is not ready yet shows the whole seconds left after its last line,
            // e.g. 2500 ms shows " 2" in the countdown font; under one second shows no count.
            if (menuEntry.readyAt - GameUtil.nowMillis() > 0) {
                endTime = (int) ((menuEntry.readyAt - GameUtil.nowMillis()) / 1000);
            }
            for (int i3 = 0; i3 < lines.length; i3++) {
                if (j == this.selected) {
                    w = 1;
                }
                if (endTime > 0) {
                    if (i3 == lines.length - 1) {
                        FontHolder.countdownFont.drawString(graphics, new StringBuffer(String.valueOf(lines[i3])).append(" ").append(endTime).toString(), this.startX + (j * this.itemWidth) + (this.itemWidth / 2) + w, (centerY + (i3 * 14)) - dx - (lines.length * 2) + dy + w, 2, false);
                    } else {
                        FontHolder.countdownFont.drawString(graphics, lines[i3], this.startX + (j * this.itemWidth) + (this.itemWidth / 2) + w, (centerY + (i3 * 14)) - dx - (lines.length * 2) + dy + w, 2, false);
                    }
                } else {
                    Font2.labelFont.drawString(graphics, lines[i3], this.startX + (j * this.itemWidth) + (this.itemWidth / 2) + w, (centerY + (i3 * 14)) - dx - (lines.length * 2) + dy + w, 2, false);
                }

            }
        }
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        if (!this.title.equals("")) {
            drawTitleBox(graphics);
        }
    }

    /**
     * Draws the title frame centred horizontally with its top at screenHeight-boxHeight-63, the
     * optional icon just right of it, and the wrapped lines only once the box is fully open.
     */
    private void drawTitleBox(ScaledGraphics graphics) {
        MainCanvas.applyViewport(graphics);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        int newY = (MainCanvas.screenHeight - this.boxHeight) - 58;
        if (this.iconId != -1) {
            CachedImage cachedImage = Catalog.getIcon((short) this.iconId);
            if (cachedImage != null && cachedImage.image != null) {
                graphics.drawImage(cachedImage.image, (MainCanvas.centerX + (this.boxWidth / 2)) + 10, newY, 40);
            }
        }
        PaperFrame.drawFrame(graphics, MainCanvas.centerX - (this.boxWidth / 2), newY - 5, this.boxWidth, this.boxHeight);
        if (this.titleLines != null) {
            int height = Font2.titleFont.getHeight();
            int lineCount = this.titleLines.length;
            // Centres the text block in the box: an 80-px box with 3 lines of 14 px starts at
            // newY+40-(21+5) = newY+14.
            int startY = (newY + (this.boxHeight / 2)) - (((height * lineCount) / 2) + 5);
            if (this.textVisible) {
                for (int l = 0; l < lineCount; l++) {
                    Font2.titleFont.drawString(graphics, this.titleLines[l], MainCanvas.centerX, startY, 2, false);
                    startY += height;
                }
            }
        }
        MainCanvas.applyViewport(graphics);
    }

    /**
     * Runs when the slide-out finishes: deactivates the list and, if the slide-out was started to
     * choose an item, activates that entry unless its readyAt is still in the future.
     */
    private void resetAfterReturn() {
        this.snapping = false;
        this.active = false;
        this.title = "";
        if (this.pendingFinish && this.selected >= 0) {
            MenuEntry menuEntry = (MenuEntry) this.items.get(this.selected);
            if (menuEntry != null && menuEntry.readyAt - GameUtil.nowMillis() <= 0) {
                menuEntry.activate();
            }
        }
    }

    /**
     * Deactivates at once without sliding out or activating anything; itemY keeps its positions.
     */
    public void hide() {
        this.snapping = false;
        this.active = false;
        this.title = "";
    }

    /**
     * With closing set it sends menuType, menuParam and the index through PacketSender and clears
     * the flag, otherwise it activates the entry; unlike resetAfterReturn it does not check
     * readyAt.
     */
    private void selectItem() {
        if (this.selected >= 0) {
            if (this.closing) {
                PacketSender.getInstance().sendShortBytes((short) this.menuType, (byte) this.menuParam, (byte) this.selected);
                this.closing = false;
                return;
            }
            MenuEntry menuEntry = (MenuEntry) this.items.get(this.selected);
            if (menuEntry != null) {
                menuEntry.activate();
            }
        }
    }

    /**
     * Advances one frame: scrolling, title growth, the slide in or out, then any delayed
     * selection.
     */
    public void tick() {
        applyMomentum();
        if (!this.title.equals("")) {
            growTitleBox();
        }
        if (!this.snapping) {
            this.frameCount++;
            for (int i2 = 0; i2 < itemY.length; i2++) {
                if (itemY[i2] > this.bottomY) {
                    // Slide-in: each item rises by half its gap to bottomY, at least 1 px, so from
                    // 320 to 261 it steps 29, 15, 7, 4, 2, 1, 1.
                    int offsetY = (itemY[i2] - this.bottomY) >> 1;
                    if (offsetY < 1) {
                        offsetY = 1;
                    }
                    if (this.frameCount > i2) {
                        itemY[i2] = itemY[i2] - offsetY;
                    }
                }
            }
            if (itemY[itemY.length - 1] <= this.bottomY) {
                this.frameCount = 0;
            }
        } else {
            this.frameCount++;
            for (int i3 = 0; i3 < itemY.length; i3++) {
                if (itemY[i3] < MainCanvas.screenHeight) {
                    // Slide-out: each item drops by half its gap to the screen bottom plus 2, so
                    // from 261 on a 320-px screen it steps 31, 16, 8, 4 and ends at 320.
                    int contentPanelY = ((MainCanvas.screenHeight - itemY[i3]) >> 1) + 2;
                    if (contentPanelY < 1) {
                        contentPanelY = 1;
                    }
                    if (this.frameCount > i3) {
                        itemY[i3] = itemY[i3] + contentPanelY;
                    }
                }
            }
            // The list finishes only once the last item, which starts last, has reached the screen
            // bottom.
            if (itemY[itemY.length - 1] >= MainCanvas.screenHeight) {
                this.frameCount = 0;
                resetAfterReturn();
            }
        }
        if (scrollDamp != 0) {
            scrollDamp >>= 1;
            if (scrollDamp < 0) {
                scrollDamp = 0;
            }
        }
        // Delayed selections wait until the row has stopped sliding.
        if (reachedEnd()) {
            return;
        }
        if (this.delayFrames > 0) {
            this.delayFrames--;
            // Acts only when the countdown reaches zero and selected is a valid index; -1 or an
            // index past the row from a pointer is dropped.
            if (this.delayFrames != 0 || this.selected >= this.itemDone.length || this.selected < 0) {
                return;
            }
            // Entries not marked done slide the row out first and run from resetAfterReturn; done
            // entries run at once.
            if (!this.itemDone[this.selected]) {
                this.snapping = true;
                this.pendingFinish = true;
            } else {
                selectItem();
            }
        }
    }

    /**
     * Handles only command -1: for menuType 53 it first plays effect 156 on the player, then sends
     * menuType, menuParam and the selected index through PacketSender.
     */
    public void onCommand(int i, Object obj) {
        int n = i;
        switch (n) {
            case -1:
                if (this.menuType == 53) {
                    GameScreen.player.showEffect(156, ((Entity) GameScreen.player).posX, ((Entity) GameScreen.player).posY);
                }
                PacketSender.getInstance().sendShortBytes((short) this.menuType, (byte) this.menuParam, (byte) this.selected);
                break;
        }
    }

    public void onEvent(ScaledGraphics graphics, int type, int x, int y, Object data) {
        
    }

    /**
     * Widens the box by growStep and raises the step by 25 up to 100; from width 10 and step 1 the
     * widths are 11, 37, 88, 164 until clamped at boxMaxWidth, when the text becomes visible.
     */
    private void growTitleBox() {
        if (this.boxWidth < this.boxMaxWidth) {
            this.boxWidth += this.growStep;
            if (this.boxWidth >= this.boxMaxWidth) {
                this.boxWidth = this.boxMaxWidth;
                this.textVisible = true;
                this.growStep = 20;
            }
            if (this.growStep <= 100) {
                this.growStep += 25;
                if (this.growStep > 100) {
                    this.growStep = 100;
                }
            }
        }
    }

    /**
     * Coasting moves scrollX by momentum/100 and cuts momentum by a tenth per tick, stopping under
     * 100; 1000 moves 10, 9, 8, 7, 6 px and so on. At a clamped edge the easing below pulls the
     * offset over.
     */
    private void applyMomentum() {
        if (this.momentum != 0 && !this.dragging) {
            scrollX += this.momentum / 100;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > maxScroll) {
                scrollX = maxScroll;
            } else {
                scrollOffset = scrollX;
            }
            this.momentum = (this.momentum * 9) / 10;
            if (this.momentum < 100 && this.momentum > -100) {
                this.momentum = 0;
            }
        }
        // Easing moves scrollOffset a quarter of its gap to scrollX per tick, counted in
        // sixteenths with the low 4 bits carried; a 100-px gap moves 25, then 18 with 12
        // sixteenths carried.
        if (scrollOffset != scrollX && !this.dragging) {
            this.scrollDelta = (scrollX - scrollOffset) << 2;
            this.scrollMomentum += this.scrollDelta;
            scrollOffset += this.scrollMomentum >> 4;
            this.scrollMomentum &= 15;
        }
    }

    /**
     * Resets the shared static state, dropping the button images that cinitclone loads.
     */
    public static void clears() {
        itemY = null;
        scrollX = 0;
        scrollOffset = 0;
        maxScroll = 0;
        scrollDamp = 0;
        itemImage = null;
        selectedImage = null;
    }
    
    static {
        Static.regClass(29);
        cinitclone();
    }
    
    public static void cinitclone() {
        itemImage = MainCanvas.loadImage("/mainImage/btB_0.png");
        selectedImage = MainCanvas.loadImage("/mainImage/btB_1.png");
    }
}
