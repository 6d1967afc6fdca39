/*
 * Drives a horizontal bar of icon buttons that rises from the bottom of the screen, scrolls
 * sideways by key, drag or fling, and runs the picked button's action through onCommand, where
 * action 6 opens a four-tab settings panel. Each frame updateInput reads keys and pointer for the
 * bar, or hands keys to handlePanelKeys while the panel is open. tickMenu then eases the scroll,
 * animates the slide in or out, fires a queued pick after the slide and handles panel taps. Bar
 * geometry and scroll values are static fields shared with loadImages and clears, and drawMenu
 * indexes menuIcons by item position, so loadImages must run first.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class SettingsMenu extends BaseScreen implements EventHandler {
    /**
     * Set by open once the bar is laid out and cleared by close; while false, updateInput ignores
     * all input.
     */
    public boolean active;
    /**
     * UiLabel entries in bar order; position i also picks menuIcons[i] and itemYs[i], so the icon
     * files loaded by loadImages must follow this order.
     */
    public ObjectList items;
    /**
     * Index into items of the highlighted entry, or -1 for none; open leaves it at -1, so nothing
     * is raised until a key, hold or tap picks an item.
     */
    public int selected;
    /**
     * Screen x of the first item; the bar is centred and never starts left of x = 1.
     */
    public int startX;
    /**
     * Resting y of every item once the slide-in ends; isSliding and tickMenu compare itemYs
     * against it.
     */
    public int bottomY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current y of each item, indexed like items; open starts them all at screenHeight, below the
     * visible area, and tickMenu moves them toward bottomY or back down.
     */
    public static int[] itemYs;
    /**
     * Where the bar's scroll offset should settle, kept within 0..maxScroll; keys, drags and
     * flings write it and applyScrollMomentum eases scrollPos toward it.
     */
    public static int scrollTarget;
    /**
     * Horizontal offset the bar is actually drawn at; during a drag it may run past 0..maxScroll,
     * and the release then sets scrollTarget to the nearest edge so it eases back.
     */
    public static int scrollPos;
    /**
     * How far the bar is wider than the screen, never negative; 0 when all items fit.
     */
    public static int maxScroll;
    /**
     * Set to 50 by open and halved on each tickMenu until it reaches 0.
     */
    public static int swipeDecay;
    public UiLabel selectButton;
    /**
     * When not null, key 5 on the bar runs this label's action through onCommand instead of
     * queuing a pick.
     */
    public UiLabel focusItem;
    public static Image[] menuIcons;
    /**
     * Panel tab index 0..3, choosing which draw routine and input branch run; being static it
     * survives between openings until clears or action 6 resets it.
     */
    public static int currentTab;
    public boolean panelOpen;
    /**
     * Heal slider value in tenths, drawn as value × 10 percent; each step changes it by one, with
     * decrements stopping at 1 and increments at 9.
     */
    public int healThreshold;
    /**
     * Mana slider value, stepped and drawn the same way as healThreshold.
     */
    public int manaThreshold;
    /**
     * Counts tickMenu calls; drawMenu highlights the current tab once it reaches 20 or while a row
     * has focus.
     */
    public int tick;
    public boolean rowFocused;
    /**
     * Row focus inside the panel: -1 for the tab strip, otherwise a row index on tabs 0, 1 and 3,
     * or slot 0..2 on tab 2.
     */
    public int cursor;
    /**
     * On or off per auto-tab row, index matching autoRowPositions; entries 0, 1 and 3 are written
     * to RecordStore.
     */
    public boolean[] autoToggles;
    /**
     * Which auto-tab row has key focus; a focused row blinks in drawAutoTab.
     */
    public boolean[] autoRowSelected;
    /**
     * Five option switches read by isTargetKindOn; entries 0 to 3 are drawn and key-editable in
     * tab 3.
     */
    public boolean[] optionToggles;
    /**
     * Checked state per hint row of tab 1; action 1000 sends the checked indices. Nothing in this
     * class allocates it, so it must be assigned before tab 1 is drawn or toggled.
     */
    public static boolean[] listChecked;
    public static boolean[] listRowSelected;
    /**
     * Key-focus flags for the four labelled option rows of tab 3.
     */
    public boolean[] optionRowSelected;
    /**
     * [x, y] of each auto-tab row, used both to draw it and as the reference point of its 20 px
     * tap band.
     */
    public int[][] autoRowPositions;
    public int[][] listPositions;
    /**
     * [x, y] of each option check box, 6 px below the label row drawn at panelTop + 30 + 20i.
     */
    public int[][] togglePositions;
    /**
     * [x, y] centre of each of the three skill slots in tab 2; drawSlotTab repeats the same
     * formula when drawing the slot frames.
     */
    public int[][] slotPositions;
    /**
     * [x, y] centres of the slider buttons: 0 and 1 are minus and plus for healThreshold, 2 and 3
     * the same for manaThreshold.
     */
    public int[][] levelPositions;
    /**
     * Per slot: [0] a skillTable index or -1 when empty, [1] that skill's height or -1, [2] set to
     * 0, [3] the limit from LevelData.getLimit; tab 2 reads only the first three rows.
     */
    public int[][] slotData;
    public long[] timestamps;
    public int panelWidth;
    public int panelHeight;
    public int panelLeft;
    public int panelTop;
    /**
     * Scroller for the skill strip along the bottom of tab 2; its selectedIndex counts only listed
     * entries, not skillTable positions.
     */
    public Scroller skillScroll;
    /**
     * Scroller for the hint rows of tab 1; keys call scrollTo with cursor × 20 to keep the focused
     * row in view.
     */
    public Scroller listTabScroll;
    /**
     * While true, neither key 13 nor a release outside the bar starts the slide-out; open clears
     * it.
     */
    public boolean locked;
    /**
     * When set, a locked pick in activateItem goes to the server instead of activating the item,
     * and the flag then clears itself.
     */
    public boolean dirty;
    /**
     * On tab 2, true while keys move through the skill strip rather than between slots.
     */
    public boolean slotMode;
    /**
     * Width of one tab header, set by action 6 before the panel is first drawn.
     */
    public int tabWidth;
    public UiLabel closeButton;
    public UiLabel messagesButton;
    public UiLabel headbandButton;
    public UiLabel partyButton;
    public UiLabel pkModeButton;
    public UiLabel friendsButton;
    public UiLabel exitButton;
    public UiLabel autoPlayButton;
    public UiLabel logoutButton;
    public UiLabel worldChatButton;
    public UiLabel modeButton;
    public UiLabel shopButton;
    /**
     * Sent with the selection by activateItem when dirty is set, lastX as a short and lastY as a
     * byte.
     */
    public int lastX;
    public int lastY;
    /**
     * Ticks since the current slide began; item i moves only once this exceeds i, so items start
     * one tick apart, and it returns to 0 when the last item arrives.
     */
    public int idleFrames;
    /**
     * Width of the bar's touch rectangle: the items' total width less 1, capped at screenWidth -
     * 2.
     */
    public int barTouchWidth;
    /**
     * Ticks the pointer has stayed down on the bar; above 5 the press counts as a hold.
     */
    private int holdTicks;
    /**
     * Pointer x when the current drag began, or -1000 once a hold or tap has used it, so the same
     * press cannot pick twice.
     */
    private int touchStartX;
    /**
     * Last three pointer x samples, newest at [0]; the release uses them to measure fling speed.
     */
    private int[] touchHistory;
    private boolean touchActive;
    private boolean touchFlinging;
    /**
     * Ticks left before the chosen item is acted on; tickMenu counts it down only after the slide
     * has ended.
     */
    private int pendingAction;
    /**
     * Fling speed in hundredths of a pixel per tick; its sign is opposite to the finger's last
     * movement.
     */
    private int flingVelocity;
    /**
     * Set together with exiting when a pick should fire, so close activates the selected item once
     * the bar has left the screen.
     */
    private boolean closing;
    private boolean scrolling;
    /**
     * Remaining scroll distance times 4 from the last easing step; with scrollAccel it forms a
     * step in sixteenths of a pixel.
     */
    public int scrollDelta;
    /**
     * Fractional carry in sixteenths of a pixel, kept in its low 4 bits between ticks.
     */
    public int scrollAccel;
    /**
     * True while the bar slides back down; isSliding and tickMenu pick their direction from it.
     */
    public boolean exiting;
    /**
     * Per-item flag; a locked item runs at once when its pick fires, others first slide the bar
     * away. open resets every entry to false.
     */
    public boolean[] itemLocked;

    /**
     * Loads the bar icons once, from /hd/menu/c<n>.png. Normally 10 names are used and file 8 is
     * skipped; in lowDetail the array has 11 slots and file 8 is added, matching the mode button
     * the constructor inserts as item 8, so each icon lines up with its item. Any exception is
     * swallowed and leaves the remaining slots null.
     */
    public static void loadImages() {
        try {
            if (SettingsMenu.menuIcons == null) {
                SettingsMenu.menuIcons = new Image[10];
                int[] fileNumbers = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9, 10};
                if (GameUtil.lowDetail) {
                    fileNumbers = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                    SettingsMenu.menuIcons = new Image[11];
                }
                for (int i = 0; i < SettingsMenu.menuIcons.length; ++i) {
                    if (SettingsMenu.menuIcons[i] == null) {
                        SettingsMenu.menuIcons[i] = GameCanvas.loadImage(new StringBuffer("/hd/menu/c").append(fileNumbers[i]).append(".png").toString());
                    }
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Builds the bar items in a fixed order, each carrying the action id onCommand switches on,
     * and precomputes every panel position from panelLeft and panelTop. The panel is 180 × 150 and
     * centred; on a 240 × 320 screen panelLeft is 30 and panelTop 85.
     */
    public SettingsMenu() {
        this.items = new ObjectList();
        this.selectButton = new UiLabel("Chọn", 0);
        new UiLabel("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - UiLabel.buttonHeight + 1);
        this.focusItem = null;
        this.healThreshold = 51;
        this.manaThreshold = 5;
        this.cursor = -1;
        this.autoToggles = new boolean[6];
        this.autoRowSelected = new boolean[6];
        this.optionToggles = new boolean[5];
        this.optionRowSelected = new boolean[4];
        this.autoRowPositions = new int[6][];
        this.listPositions = new int[3][];
        this.togglePositions = new int[5][];
        this.slotPositions = new int[3][];
        this.levelPositions = new int[4][];
        this.slotData = new int[4][];
        this.timestamps = new long[9];
        this.panelWidth = 180;
        this.panelHeight = 150;
        this.panelLeft = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelTop = GameCanvas.screenHeight / 2 - this.panelHeight / 2;
        this.skillScroll = new Scroller();
        this.listTabScroll = new Scroller();
        this.dirty = false;
        this.touchHistory = new int[3];
        // The third UiLabel argument is the action id onCommand receives: messages 0, headband 1,
        // PK 2, friends 4, auto play 6, party 9, logout 8, world chat 10, mode 13, clan 15 and the
        // last button 16.
        this.messagesButton = new UiLabel(Strings.messagesLabel, this, 0);
        this.items.add(this.messagesButton);
        this.headbandButton = new UiLabel(Strings.headbandColorLabel, this, 1);
        this.items.add(this.headbandButton);
        this.pkModeButton = new UiLabel(Strings.pkToggleLabel, this, 2);
        this.items.add(this.pkModeButton);
        this.friendsButton = new UiLabel(Strings.friendsLabel, this, 4);
        this.items.add(this.friendsButton);
        this.autoPlayButton = new UiLabel(Strings.autoPlayLabel, this, 6);
        this.items.add(this.autoPlayButton);
        this.partyButton = new UiLabel(Strings.partyLabel, this, 9);
        this.items.add(this.partyButton);
        this.logoutButton = new UiLabel(Strings.logoutLabel, this, 8);
        this.items.add(this.logoutButton);
        this.worldChatButton = new UiLabel(Strings.worldChatLabel, this, 10);
        this.items.add(this.worldChatButton);
        // The mode button exists only in lowDetail, which is why loadImages loads an eleventh icon
        // there; its label shows whether Config2.phase is 1.
        if (GameUtil.lowDetail) {
            if (Config2.phase == 1) {
                this.modeButton = new UiLabel(Strings.modeLabelOn, this, 13);
            } else {
                this.modeButton = new UiLabel(Strings.modeLabelOff, this, 13);
            }
            this.items.add(this.modeButton);
        }
        this.shopButton = new UiLabel(Strings.clanLabel, this, 15);
        this.items.add(this.shopButton);
        this.exitButton = new UiLabel(Strings.topUpLabel, this, 16);
        this.items.add(this.exitButton);
        // The auto tab's rows sit 20 px apart from 30 below the panel top. Rows 0, 1, 3 and 5 are
        // toggles; rows 2 and 4 carry the level sliders.
        for (int i = 0; i < this.autoRowPositions.length; ++i) {
            (this.autoRowPositions[i] = new int[2])[0] = this.panelLeft + 14;
            this.autoRowPositions[i][1] = this.panelTop + 30 + i * 20;
        }
        for (int i = 0; i < this.listPositions.length; ++i) {
            this.listPositions[i] = new int[2];
        }
        for (int i = 0; i < this.togglePositions.length; ++i) {
            (this.togglePositions[i] = new int[2])[0] = this.panelLeft + 14;
            this.togglePositions[i][1] = this.panelTop + 36 + i * 20;
        }
        for (int i = 0; i < this.optionToggles.length; ++i) {
            this.optionToggles[i] = true;
        }
        // Every option starts on except options 3 and 4. Option 4, the last, has no label and no
        // key row; on, it makes isTargetKindOn true for every opcode.
        this.optionToggles[3] = false;
        this.optionToggles[4] = false;
        // Only listPositions[0] is read when drawing; drawListTab offsets each row 20 px from it.
        this.listPositions[0][0] = this.panelLeft + 14;
        this.listPositions[0][1] = this.panelTop + 36;
        this.listPositions[1][0] = this.panelLeft + 14;
        this.listPositions[1][1] = this.panelTop + 56;
        this.listPositions[2][0] = this.panelLeft + 14;
        this.listPositions[2][1] = this.panelTop + 76;
        for (int i = 0; i < this.levelPositions.length; ++i) {
            this.levelPositions[i] = new int[2];
        }
        this.levelPositions[0][0] = this.panelLeft + 14;
        // Minus buttons sit 14 px in from the left edge and plus buttons 14 px in from the right,
        // 5 px below the auto tab's rows 2 and 4.
        this.levelPositions[0][1] = this.autoRowPositions[2][1] + 5;
        this.levelPositions[1][0] = this.panelLeft + this.panelWidth - 14;
        this.levelPositions[1][1] = this.autoRowPositions[2][1] + 5;
        this.levelPositions[2][0] = this.panelLeft + 14;
        this.levelPositions[2][1] = this.autoRowPositions[4][1] + 5;
        this.levelPositions[3][0] = this.panelLeft + this.panelWidth - 14;
        this.levelPositions[3][1] = this.autoRowPositions[4][1] + 5;
        // Action 1000 closes the panel and the bar, then sends the tab 1 checks.
        this.closeButton = new UiLabel("Đóng", this, 1000);
        if (GameCanvas.hasPointer) {
            // With a pointer the close button sits centred 2 px below the panel.
            this.closeButton.setPosition(this.panelLeft + this.panelWidth / 2 - UiLabel.buttonWidth / 2, this.panelTop + this.panelHeight + 2);
        }
        for (int i = 0; i < this.slotData.length; ++i) {
            (this.slotData[i] = new int[4])[0] = -1;
            // Every slot starts empty, with -1 in both its index and height entries.
            this.slotData[i][1] = -1;
            this.slotData[i][2] = 0;
            this.slotData[i][3] = 0;
        }
        for (int i = 0; i < this.slotPositions.length; ++i) {
            (this.slotPositions[i] = new int[2])[0] = this.panelLeft + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            this.slotPositions[i][1] = this.panelTop + 15 + 30;
        }
    }

    /**
     * Prepares the bar for a new showing: resets slide and touch state, lays the items out centred
     * at the bottom, starts them off-screen and zeroes scrolling. Calling it while already active
     * does nothing.
     */
    public final void open() {
        if (this.active) {
            return;
        }
        this.exiting = false;
        this.closing = false;
        this.scrolling = false;
        this.idleFrames = 0;
        // A bar whose only item reads "Nói chuyện" skips the menu and runs that item straight
        // away.
        if (this.items.size() == 1) {
            this.selected = 0;
            UiLabel item;
            if ((item = (UiLabel) this.items.get(0)) != null && item.text.equals("Nói chuyện")) {
                item.activate();
                this.active = false;
                return;
            }
        }
        Holder2.refresh();
        this.itemLocked = new boolean[this.items.size()];
        for (int i = 0; i < this.itemLocked.length; ++i) {
            this.itemLocked[i] = false;
        }
        this.locked = false;
        // With no items the menu stays inactive and itemYs keeps whatever it held before.
        if (this.items.size() == 0) {
            return;
        }
        this.itemWidth = 34;
        this.itemHeight = 40;
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i);
        }
        SettingsMenu.itemYs = new int[this.items.size()];
        // Example: 10 items × 34 = 340 px on a 240 px screen gives (240 - 340) / 2 = -50, so
        // startX becomes 1 and the rest is reached by scrolling.
        this.startX = (GameCanvas.screenWidth - this.items.size() * this.itemWidth) / 2;
        if (this.startX < 1) {
            this.startX = 1;
        }
        // On a 320 px screen bottomY is 320 - 40 - 16 + 17 = 281, or 278 with a pointer.
        this.bottomY = GameCanvas.screenHeight - this.itemHeight - 15 - 1;
        if (GameCanvas.hasPointer) {
            this.bottomY -= 3;
        }
        this.bottomY += 17;
        for (int i = 0; i < SettingsMenu.itemYs.length; ++i) {
            SettingsMenu.itemYs[i] = GameCanvas.screenHeight;
        }
        this.active = true;
        this.selected = 0;
        // With 340 px of items on a 240 px screen maxScroll is 100; narrower bars give 0 and
        // cannot scroll.
        SettingsMenu.maxScroll = this.items.size() * this.itemWidth - GameCanvas.screenWidth;
        if (SettingsMenu.maxScroll < 0) {
            SettingsMenu.maxScroll = 0;
        }
        SettingsMenu.scrollTarget = 0;
        SettingsMenu.scrollPos = 0;
        SettingsMenu.swipeDecay = 50;
        this.barTouchWidth = this.items.size() * this.itemWidth - 1;
        if (this.barTouchWidth > GameCanvas.screenWidth - 2) {
            this.barTouchWidth = GameCanvas.screenWidth - 2;
        }
        this.selected = -1;
    }

    /**
     * Reports whether the slide is still running, judged by the last item alone because the
     * stagger makes it the last to arrive: entering until it reaches bottomY, exiting until it
     * reaches the screen bottom. Needs itemYs with at least one entry.
     */
    private boolean isSliding() {
        if ((!this.exiting && SettingsMenu.itemYs[SettingsMenu.itemYs.length - 1] > this.bottomY) || (this.exiting && SettingsMenu.itemYs[SettingsMenu.itemYs.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Per-frame input for the bar. Keys move or fire the selection; a press inside the bar starts
     * a drag that ends as a hold, a tap or a fling; a release outside closes the bar. Picks are
     * not run here but queued in pendingAction for tickMenu, and nothing is read while the bar
     * slides.
     */
    public final void updateInput() {
        if (!this.active) {
            return;
        }
        if (this.panelOpen) {
            this.handlePanelKeys();
            return;
        }
        if (this.isSliding()) {
            return;
        }
        boolean moved = false;
        // Keys 2 and 4 step the selection back and keys 8 and 6 forward, each wrapping at the
        // ends; from -1 a forward step lands on 0 and a back step on the last item.
        if (!GameCanvas.keyJustPressed[2] && !GameCanvas.keyJustPressed[4]) {
            if (!GameCanvas.keyJustPressed[8] && !GameCanvas.keyJustPressed[6]) {
                if (GameCanvas.keyJustPressed[5]) {
                    if (this.focusItem != null) {
                        new StringBuffer(" ressedz[5]  center.idAction ").append(this.focusItem.actionId).toString();
                        // The action runs only for an id above 0 on a label whose handler is not
                        // GameScreen's instance.
                        if (this.focusItem.actionId > 0 && this.focusItem.handler != GameScreen.getInstance()) {
                            this.onCommand(this.focusItem.actionId, this.focusItem.argA);
                        }
                    } else {
                        // Without a focus item key 5 queues the highlighted item; with
                        // pendingAction 2 it fires on the second tick after this.
                        this.pendingAction = 2;
                    }
                } else if (GameCanvas.keyJustPressed[12]) {
                    if (this.isSliding()) {
                        return;
                    }
                    if (this.selectButton.actionId > 0) {
                        this.onCommand(this.selectButton.actionId, this.selectButton.argA);
                    } else {
                        this.pendingAction = 2;
                    }
                    Holder2.refresh();
                } else if (!this.locked && GameCanvas.keyJustPressed[13]) {
                    if (this.isSliding()) {
                        return;
                    }
                    if (!this.scrolling) {
                        this.scrolling = true;
                    }
                    this.exiting = true;
                    Holder2.refresh();
                }
            } else {
                moved = true;
                ++this.selected;
                if (this.selected > this.items.size() - 1) {
                    this.selected = 0;
                }
            }
        } else {
            moved = true;
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        }
        if (moved) {
            // Scrolls so the right edge of the selected item sits at screen centre. Example:
            // selected 5 on a 240 px screen gives 5 × 34 + 34 - 120 = 84, within maxScroll 100.
            SettingsMenu.scrollTarget = this.selected * this.itemWidth + this.itemWidth - GameCanvas.screenWidth / 2;
            if (SettingsMenu.scrollTarget > SettingsMenu.maxScroll) {
                SettingsMenu.scrollTarget = SettingsMenu.maxScroll;
            }
            if (SettingsMenu.scrollTarget < 0) {
                SettingsMenu.scrollTarget = 0;
            }
            // At either end scrollPos jumps straight to the target, so a wrap from last to first
            // does not ease across the whole bar.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                SettingsMenu.scrollPos = SettingsMenu.scrollTarget;
            }
        }
        // Releasing the pointer outside the item bar closes the menu
        if (!this.locked && GameCanvas.pointerReleased[0] && !GameCanvas.isPointerHeldInRect(this.startX, this.bottomY, this.barTouchWidth, this.itemHeight, 0) && !this.touchActive) {
            if (this.isSliding()) {
                return;
            }
            // Clears touch state and pointer flags so this release is not read again next frame.
            this.touchStartX = (this.holdTicks = 0);
            this.touchActive = false;
            GameCanvas.clearPointerFlags();
            this.exiting = true;
            this.scrolling = true;
            Holder2.refresh();
            return;
        }
        else if (GameCanvas.pointerPressed[0]) {
            // A new press inside the bar fills the history with the current x, so the first
            // movement measured is 0. If a fling was running, touchFlinging records it and the
            // fling stops, so that press cannot also pick an item.
            if (!this.touchActive && GameCanvas.isPointerHeldInRect(this.startX, this.bottomY, this.barTouchWidth, this.itemHeight, 0)) {
                for (int i = 0; i < this.touchHistory.length; ++i) {
                    this.touchHistory[i] = GameCanvas.pointerX[0];
                }
                this.touchStartX = GameCanvas.pointerX[0];
                this.touchActive = true;
                this.touchFlinging = (this.flingVelocity != 0);
                this.flingVelocity = 0;
            } else if (this.touchActive) {
                ++this.holdTicks;
                // A press held over 5 ticks without moving picks the item under the finger.
                // Example: scrollTarget 0, startX 1, pointer x 80 gives (0 + 80 - 1) / 34 = 2.
                if (this.holdTicks > 5 && this.touchStartX == GameCanvas.pointerX[0] && !this.touchFlinging) {
                    this.touchStartX = -1000;
                    this.selected = (SettingsMenu.scrollTarget + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
                }
                int dx = GameCanvas.pointerX[0] - this.touchHistory[0];
                // Any movement drops the selection, so a drag never fires a pick.
                if (dx != 0 && this.selected != -1) {
                    this.selected = -1;
                }
                for (int i = this.touchHistory.length - 1; i > 0; --i) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }
                this.touchHistory[0] = GameCanvas.pointerX[0];
                // The target is clamped but scrollPos is not; once scrollPos is past an edge each
                // movement counts half, letting the bar stretch beyond its range.
                SettingsMenu.scrollTarget -= dx;
                if (SettingsMenu.scrollTarget < 0) {
                    SettingsMenu.scrollTarget = 0;
                }
                if (SettingsMenu.scrollTarget > SettingsMenu.maxScroll) {
                    SettingsMenu.scrollTarget = SettingsMenu.maxScroll;
                }
                if (SettingsMenu.scrollPos < 0 || SettingsMenu.scrollPos > SettingsMenu.maxScroll) {
                    dx /= 2;
                }
                SettingsMenu.scrollPos -= dx;
            }
        }
        if (GameCanvas.pointerReleased[0] && this.touchActive) {
            int dx = GameCanvas.pointerX[0] - this.touchHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // A tap moved under 20 px since the last sample and since the press, and stopped no
            // fling. It selects the item under the finger, or -1 outside the items, and fires
            // after 5 ticks. After a hold touchStartX is -1000, so this test fails and the hold
            // branch runs.
            if (MathUtil.abs(dx) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - this.touchStartX) < 20 && !this.touchFlinging) {
                this.flingVelocity = 0;
                SettingsMenu.scrollTarget = SettingsMenu.scrollPos;
                this.touchStartX = -1000;
                this.selected = (SettingsMenu.scrollTarget + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
                if (this.selected < 0 || this.selected >= this.items.size()) {
                    this.selected = -1;
                }
                this.holdTicks = 0;
                this.pendingAction = 5;
            } else if (this.selected != -1 && this.holdTicks > 5) {
                this.holdTicks = 0;
                this.pendingAction = 1;
            } else if (this.selected == -1 && !this.touchFlinging) {
                if (SettingsMenu.scrollPos < 0) {
                    SettingsMenu.scrollTarget = 0;
                } else if (SettingsMenu.scrollPos > SettingsMenu.maxScroll) {
                    SettingsMenu.scrollTarget = SettingsMenu.maxScroll;
                } else {
                    // The three differences sum to pointer x minus touchHistory[2]. Example: 150 -
                    // 120 = 30, so flingStep is 10 and flingVelocity -1000, about 10 px per tick
                    // at first.
                    dx = GameCanvas.pointerX[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    int flingStep;
                    if (dx > 10) {
                        flingStep = 10;
                    } else if (dx < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    this.flingVelocity = -flingStep * 100;
                }
            }
            this.touchActive = false;
            this.holdTicks = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        // Clearing these each frame means each key press and drag step is handled only once.
        GameCanvas.clearDragState();
        GameCanvas.clearKeyPressFlags();
        return;
    }

    /**
     * Runs once per tick. It first applies fling momentum to scrollTarget, then eases the drawn
     * position scrollPos toward it. Both steps pause while a finger is down.
     */
    private void applyScrollMomentum() {
        if (this.flingVelocity != 0 && !this.touchActive) {
            SettingsMenu.scrollTarget += this.flingVelocity / 100;
            if (SettingsMenu.scrollTarget < 0) {
                SettingsMenu.scrollTarget = 0;
            } else if (SettingsMenu.scrollTarget > SettingsMenu.maxScroll) {
                SettingsMenu.scrollTarget = SettingsMenu.maxScroll;
            } else {
                // At an edge only the target is clamped, and scrollPos is left to ease back.
                // Inside the range the drawn position tracks the fling directly.
                SettingsMenu.scrollPos = SettingsMenu.scrollTarget;
            }
            // Velocity loses a tenth per tick and stops below 100; from 1000 that takes about 22
            // ticks.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (SettingsMenu.scrollPos != SettingsMenu.scrollTarget && !this.touchActive) {
            // Moves a quarter of the remaining distance per tick, carrying the fraction in
            // sixteenths. Example: target 84, pos 0 gives delta 336, scrollPos += 21 and carry 0.
            this.scrollDelta = SettingsMenu.scrollTarget - SettingsMenu.scrollPos << 2;
            this.scrollAccel += this.scrollDelta;
            SettingsMenu.scrollPos += this.scrollAccel >> 4;
            this.scrollAccel &= 0xF;
        }
    }

    /**
     * Paints the bar in scrolled coordinates and, when open, the panel in screen coordinates, then
     * hands over to BaseScreen's paint.
     */
    public final void drawMenu(ScaledGraphics g) {
        // Undoes any current translation, then shifts by -scrollPos so items are drawn at their
        // unscrolled x.
        g.translate(-g.originX(), -g.originY());
        g.translate(-SettingsMenu.scrollPos, 0);
        for (int i = 0; i < this.items.size(); ++i) {
            // The selected icon is raised 10 px; each icon is the 34 × 34 region starting 34 px
            // down in its image.
            if (i == this.selected) {
                g.drawRegion(SettingsMenu.menuIcons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, SettingsMenu.itemYs[i] + 1 - 10, 0);
            } else {
                g.drawRegion(SettingsMenu.menuIcons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, SettingsMenu.itemYs[i] + 1, 0);
            }
            // Labels use the wrapped lines when present, else the item text as a single line.
            String[] lines = ((UiLabel) this.items.get(i)).wrappedLines;
            if (lines == null) {
                lines = new String[] { ((UiLabel) this.items.get(i)).text };
            }
            // Three-line labels get 12 px of extra offset, all others 10.
            int startY = SettingsMenu.itemYs[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + ((lines.length == 3) ? (lines.length * 4) : 10);
            for (int j = 0; j < lines.length; ++j) {
                // Only the selected item's label is drawn, above its icon, and not while the bar
                // slides out.
                if (i == this.selected && !this.exiting) {
                    GameScreen.drawLabel(g, lines[j], 4 + this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, startY + j * 14 - 14 - lines.length * 2 - this.itemHeight / 2 - 10, 2 | 0x0, Fonts.labelFont);
                }
            }
        }
        g.translate(-g.originX(), -g.originY());
        if (this.panelOpen) {
            RandomUtil.drawFrame(g, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight, 60, 60, GameScreen.panelBackgroundImages[0], false);
            g.setColor(-9751532);
            // The header strip is 28 px tall above panelTop, outlined three times with
            // colors[0..2], each outline 1 px further in.
            g.fillRect(this.panelLeft, this.panelTop - 28, this.panelWidth, 28);
            for (int i = 0; i < 3; ++i) {
                g.setColor(RandomUtil.colors[i]);
                g.drawRect(this.panelLeft + i, this.panelTop - 28 + i, this.panelWidth - i * 2, 28 - i * 2);
            }
            // Four corner pieces from frameImages[1], each turned by its own transform.
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.panelLeft + this.panelWidth + 1, this.panelTop + 1, 8 | 0x20);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.panelLeft, this.panelTop + 1, 4 | 0x20);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.panelLeft, this.panelTop - 28, 4 | 0x10);
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.panelLeft + this.panelWidth + 1, this.panelTop - 28, 8 | 0x10);
            // Seven 12 px tiles span 84 px centred on the panel, with end caps at 44 px either
            // side.
            for (int i = 0; i < 7; ++i) {
                g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, this.panelLeft + this.panelWidth / 2 - 42 + i * 12, this.panelTop - 14, 0x4 | 0x2);
            }
            g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, this.panelLeft + this.panelWidth / 2 - 44, this.panelTop - 14, 0x4 | 0x2);
            // The right cap is drawn 1 px higher while sound is off.
            int soundOffset = 0;
            if (!GameUtil.soundOn) {
                soundOffset = -1;
            }
            g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, this.panelLeft + this.panelWidth / 2 + 44 + 1, this.panelTop - 14 + 1 + soundOffset, 0xA | 0x0);
            Fonts2.titleFont.drawString(g, Strings.autoPlayLabel, this.panelLeft + this.panelWidth / 2, this.panelTop - 19, 2, false);
            g.setColor(RandomUtil.colors[1]);
            g.drawLine(this.panelLeft + 1, this.panelTop + 22, this.panelLeft + this.panelWidth - 2, this.panelTop + 22);
            // The current tab's fill is highlighted while a row has focus or once tick reaches 20.
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                if (i == SettingsMenu.currentTab && (this.rowFocused || this.tick >= 20)) {
                    g.setColor(-6725831);
                } else {
                    g.setColor(-9751532);
                }
                g.fillRect(this.panelLeft + i * this.tabWidth, this.panelTop + 1, this.tabWidth - 1, 21);
            }
            g.setColor(RandomUtil.colors[1]);
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                g.drawRect(this.panelLeft + i * this.tabWidth, this.panelTop + 1, this.tabWidth - 1, 21);
            }
            switch (SettingsMenu.currentTab) {
                case 0: {
                    this.drawAutoTab(g);
                    break;
                }
                case 1: {
                    this.drawListTab(g);
                    break;
                }
                case 2: {
                    this.drawSlotTab(g);
                    break;
                }
                case 3: {
                    this.drawToggleTab(g);
                    break;
                }
            }
            if (GameCanvas.hasPointer) {
                this.closeButton.paint(g);
            }
            // Outlines are drawn again after the tab content so they stay on top; the current
            // tab's name uses highlightFont.
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                g.setColor(RandomUtil.colors[1]);
                g.drawRect(this.panelLeft + i * this.tabWidth, this.panelTop + 1, this.tabWidth - 1, 21);
                if (i != SettingsMenu.currentTab) {
                    Fonts.plainFont.drawString(g, Strings.tabNames[i], this.panelLeft + i * this.tabWidth + 20 + 1, this.panelTop + 7, 2, false);
                } else {
                    Fonts.highlightFont.drawString(g, Strings.tabNames[i], this.panelLeft + i * this.tabWidth + 20 + 1, this.panelTop + 7, 2, false);
                }
            }
        }
        super.paint(g);
    }

    /**
     * Item 4 is autoPlayButton, whose action 6 opens the panel. For that item active stays true, so
     * updateInput keeps routing input to the panel. When closing is set, the chosen item is activated
     * after the slide-out.
     */
    public final void close() {
        if (this.selected != 4 || !this.closing) {
            this.exiting = false;
            this.active = false;
            Holder2.refresh();
        }
        if (this.closing && this.selected >= 0) {
            UiLabel item = (UiLabel) this.items.get(this.selected);
            if (item != null) {
                Holder2.refresh();
                item.activate();
            }
        }
    }

    /**
     * Runs a locked pick straight away, without the slide-out.
     */
    private void activateItem() {
        if (this.selected >= 0) {
            if (this.dirty) {
                // With dirty set the pick goes to the server as lastX, lastY and the item index,
                // and dirty is cleared so the next pick activates locally.
                ServerSender.getInstance().sendMenuChoice((short) this.lastX, (byte) this.lastY, (byte) this.selected);
                this.dirty = false;
            } else {
                UiLabel item;
                if ((item = (UiLabel) this.items.get(this.selected)) != null) {
                    item.activate();
                }
            }
        }
    }

    /**
     * Per-tick update. With the panel open it handles panel taps, the tab 1 checklist and slot
     * assignment, then returns before the bar logic. Otherwise it animates the slide, closes the
     * menu once the bar is gone, and fires a queued pick after the slide.
     */
    public final void tickMenu() {
        ++this.tick;
        this.applyScrollMomentum();
        // Tab 1 taps on pointer devices are handled here; handleTabInput steps listTabScroll only
        // on devices without a pointer.
        if (this.panelOpen && SettingsMenu.currentTab == 1 && GameCanvas.hasPointer) {
            // The close button is checked first and ends the tick once pressed.
            if (GameCanvas.pointerHeld[0] && this.prepareButton(this.closeButton)) {
                GameCanvas.pointerReleased[0] = false;
                this.closeButton.activate();
                return;
            }
            this.listTabScroll.getDragResult();
            this.listTabScroll.step();
            // A tap on a row toggles its listChecked entry unless the scroller reports
            // flingBlocked.
            if (GameCanvas.pointerHeld[0] && this.listTabScroll.selectedIndex != -1 && !this.listTabScroll.flingBlocked) {
                if (SettingsMenu.listChecked[this.listTabScroll.selectedIndex]) {
                    SettingsMenu.listChecked[this.listTabScroll.selectedIndex] = false;
                } else {
                    SettingsMenu.listChecked[this.listTabScroll.selectedIndex] = true;
                }
            }
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                if (GameCanvas.pointerHeld[0] && i != SettingsMenu.currentTab && GameCanvas.isPointerHeldInRect(this.panelLeft + i * 40 + 1, this.panelTop + 1, 40, 21, 0)) {
                    SettingsMenu.currentTab = i;
                }
            }
        }
        if (this.panelOpen) {
            // The skill strip's scroller runs whenever the panel is open, whatever the tab.
            this.skillScroll.getDragResult();
            this.skillScroll.step();
            // skillScroll.selectedIndex counts only buildQueue entries with state 1. This loop walks
            // that filtered order with counter listed to recover the real queue index i.
            if (SettingsMenu.currentTab == 2 && !this.slotMode && this.skillScroll.selectedIndex != -1 && this.cursor != -1) {
                int listed = 0;
                for (int i = 0; i < GameScreen.skillTable.size(); ++i) {
                    LevelData skill;
                    CachedImage icon;
                    if ((skill = (LevelData) GameScreen.skillTable.get(i)) != null && skill.state == 1 && Character.skillLevels[i] >= 0 && (icon = IconTable.getImage((short) (skill.frameCount + RandomUtil.iconBase))) != null && icon.image != null) {
                        if (listed == this.skillScroll.selectedIndex) {
                            // Picking the skill already held by the focused slot empties that
                            // slot.
                            if (this.slotData[this.cursor][0] != -1 && this.slotData[this.cursor][1] == skill.height) {
                                if (this.slotData[this.cursor][1] == skill.height) {
                                    this.slotData[this.cursor][0] = -1;
                                    this.slotData[this.cursor][1] = -1;
                                    RecordStore.flush();
                                }
                            } else {
                                // Otherwise the skill goes into the slot only if no slot holds the
                                // same height yet, so a skill sits in at most one slot. Example:
                                // slot 0 holds height 7 and the same skill is picked for slot 1;
                                // heightTaken is true and nothing changes.
                                boolean heightTaken = false;
                                for (int j = 0; j < this.slotData.length; ++j) {
                                    if (this.slotData[j][1] == skill.height) {
                                        heightTaken = true;
                                        break;
                                    }
                                }
                                if (!heightTaken) {
                                    this.slotData[this.cursor][0] = i;
                                    this.slotData[this.cursor][1] = skill.height;
                                    // The stored limit uses the skill's current level minus one.
                                    this.slotData[this.cursor][3] = skill.getLimit(Character.skillLevels[i] - 1);
                                    RecordStore.flush();
                                }
                            }
                            // Clearing the pick stops it being applied again on the next tick.
                            this.skillScroll.selectedIndex = -1;
                            break;
                        }
                        ++listed;
                    }
                }
            }
            this.handleTabInput();
            return;
        }
        // Slide-in: each moving item covers half its remaining distance, at least 1 px. Example
        // from 320 to bottomY 281: steps of 19, 10, 5, 2, 1, 1 and 1.
        if (!this.exiting) {
            ++this.idleFrames;
            for (int i = 0; i < SettingsMenu.itemYs.length; ++i) {
                if (SettingsMenu.itemYs[i] > this.bottomY) {
                    int step;
                    if ((step = SettingsMenu.itemYs[i] - this.bottomY >> 1) < 1) {
                        step = 1;
                    }
                    if (this.idleFrames > i) {
                        SettingsMenu.itemYs[i] -= step;
                    }
                }
            }
            // Once the last item is in place idleFrames returns to 0, so the slide-out stagger
            // also starts from item 0.
            if (SettingsMenu.itemYs[SettingsMenu.itemYs.length - 1] <= this.bottomY) {
                this.idleFrames = 0;
            }
        } else {
            // Slide-out: each item moves half its distance to the screen bottom plus 2 px, so it
            // never stalls. Example from 281 on a 320 px screen: steps of 21, 11, 5 and 3.
            ++this.idleFrames;
            for (int i = 0; i < SettingsMenu.itemYs.length; ++i) {
                if (SettingsMenu.itemYs[i] < GameCanvas.screenHeight) {
                    int step;
                    if ((step = (GameCanvas.screenHeight - SettingsMenu.itemYs[i] >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (this.idleFrames > i) {
                        SettingsMenu.itemYs[i] += step;
                    }
                }
            }
            // When the last item is off-screen the menu closes, unless the panel has opened
            // meanwhile.
            if (SettingsMenu.itemYs[SettingsMenu.itemYs.length - 1] >= GameCanvas.screenHeight) {
                this.idleFrames = 0;
                if (!this.panelOpen) {
                    this.close();
                }
            }
        }
        // From 50 this reaches 0 after six halvings.
        if (SettingsMenu.swipeDecay != 0) {
            SettingsMenu.swipeDecay >>= 1;
            if (SettingsMenu.swipeDecay < 0) {
                SettingsMenu.swipeDecay = 0;
            }
        }
        if (this.isSliding()) {
            return;
        }
        // A queued pick fires when the count reaches 0 with an item selected: unlocked items start
        // the slide-out with closing set, so close activates them afterwards; locked ones run at
        // once through activateItem.
        if (this.pendingAction > 0) {
            --this.pendingAction;
            if (this.pendingAction == 0 && this.selected >= 0) {
                if (!this.itemLocked[this.selected]) {
                    this.exiting = true;
                    this.closing = true;
                } else {
                    this.activateItem();
                }
            }
        }
        super.update();
    }

    /**
     * Runs a bar or panel action by id, and every branch ends with the selection cleared. Some ids
     * come from buttons made in this class, such as the confirmation labels 30 and 14 and the
     * close button 1000.
     */
    public final void onCommand(final int action, final Object arg) {
        switch (action) {
            case 0: {
                // With no entries a message is shown; otherwise the inbox screen opens over the
                // game screen.
                if (Widgets.entries.size() == 0) {
                    GameCanvas.showMessage(Strings.noMessagesText, (byte) 0);
                } else if (GameCanvas.inboxScreen != null) {
                    GameCanvas.inboxScreen.onOpen();
                    GameCanvas.inboxScreen.switchTo(GameCanvas.gameScreen);
                }
                GameScreen.pendingAction = 0;
                break;
            }
            case 1: {
                final ObjectList list = new ObjectList();
                // The headband choices go to menuDialog with action -1, so the dialog handles
                // them.
                for (int i = 0; i < Strings.headbandActionNames.length; ++i) {
                    list.add(new UiLabel(Strings.headbandActionNames[i], GameCanvas.menuDialog, -1));
                }
                GameCanvas.menuDialog.setupMenu(list, 1, Strings.headbandColorLabel);
                break;
            }
            case 30: {
                ServerSender.getInstance().sendPkMode((byte) 0);
                GameCanvas.clearDialog();
                break;
            }
            case 2: {
                // With no team the change needs confirmation, whose OK label runs action 30 and
                // sends 0; otherwise -1 is sent at once.
                if (GameScreen.world.getTeam() == -1) {
                    GameCanvas.showYesNo(Strings.confirmTitle, new UiLabel(Strings.okLabel, this, 30));
                    break;
                }
                ServerSender.getInstance().sendPkMode((byte) (-1));
                break;
            }
            case 3: {
                ListUtil.getInstance().show(GameCanvas.gameScreen);
                ListUtil.getInstance().reset();
                break;
            }
            case 4: {
                ServerSender.getInstance().sendFriendCommand((byte) 4, "");
                break;
            }
            case 5: {
                GameCanvas.gameScreen.replyWaitState = 2;
                ServerSender.getInstance().sendReset();
                break;
            }
            case 6: {
                // Opens the panel on tab 0 with tabWidth 180 / 4 = 45.
                this.panelOpen = true;
                SettingsMenu.currentTab = 0;
                this.tabWidth = this.panelWidth / 4;
                break;
            }
            case 8: {
                // Logging out tears down the dialog, packet reader, selections and game resources
                // before the start menu becomes current.
                GameCanvas.clearDialog();
                PacketReader.getInstance().reset();
                GameScreen.clearAllSelections();
                GameScreen.releaseResources();
                StartMenuScreen.getInstance().makeCurrent();
                break;
            }
            case 9: {
                // Only a player with a party sends the request, with -1 fields and an empty
                // string; anyone else gets a message.
                if (GameScreen.world.partyId != -1) {
                    GameCanvas.gameScreen.replyWaitState = 2;
                    ServerSender.getInstance().sendPartyRequest((byte) 0, (short) (-1), (short) (-1), "");
                    break;
                }
                GameCanvas.showMessage(Strings.notNowMessage, (byte) 0);
                break;
            }
            case 10: {
                GameCanvas.gameScreen.autoMove = true;
                // The local box, still open after a line, closes as its "Hủy" closes it (GameScreen
                // command 20, which clears its soft buttons); else it takes the taps and keys first.
                GameCanvas.gameScreen.onCommand(20, null);
                // The box's send command, as GameScreen.update gives it to the chat boxes: "Chat"
                // (GameScreen command 21, flushChatInput, which sends this box as world chat).
                GameCanvas.gameScreen.rightButton = GameCanvas.gameScreen.chatButton;
                GameCanvas.gameScreen.attackQueue.show();
                // In lowDetail the queue is also enabled.
                if (GameUtil.lowDetail) {
                    GameCanvas.gameScreen.attackQueue.enabled = true;
                    break;
                }
                break;
            }
            case 12: {
                GameCanvas.gameScreen.tapToMove = !GameCanvas.gameScreen.tapToMove;
                break;
            }
            case 13: {
                GameCanvas.showYesNo(Strings.modeConfirmTitle, new UiLabel(Strings.modeOkLabel, this, 14));
                break;
            }
            case 14: {
                // Flips phase between 1 and 2; any value other than 1 becomes 1.
                if (Config2.phase == 1) {
                    Config2.phase = 2;
                } else {
                    Config2.phase = 1;
                }
                GameCanvas.clearDialog();
                break;
            }
            case 15: {
                // Needs both a guild and BattleScreen.labels. Pointer devices send a request to
                // the server; the rest get a local menu built from those labels, each entry
                // carrying action 6 for menuDialog.
                if (GameScreen.world.guildId == -1 || BattleScreen.labels == null) {
                    GameCanvas.showOk(Strings.noClanMessage);
                    break;
                }
                if (GameCanvas.hasPointer) {
                    ServerSender.getInstance().sendByteInt((byte) (-1), -1);
                    break;
                }
                final ObjectList list = new ObjectList();
                for (int i = 0; i < BattleScreen.labels.length; ++i) {
                    list.add(new UiLabel(BattleScreen.labels[i], GameCanvas.menuDialog, 6));
                }
                GameCanvas.menuDialog.setupMenu(list, 0, Strings.clanLabel);
                break;
            }
            case 16: {
                ServerSender.getInstance().sendMenuChoice((short) 39, (byte) 0, (byte) 0);
                break;
            }
            case 1000: {
                // selected is cleared first, so close only hides the bar and activates nothing.
                this.selected = -1;
                this.panelOpen = false;
                this.close();
                // Each checked tab 1 row index goes out as a SaveData score; nothing is sent when
                // no row is checked.
                final ObjectList list = new ObjectList();
                for (int i = 0; i < SettingsMenu.listChecked.length; ++i) {
                    if (SettingsMenu.listChecked[i]) {
                        SaveData entry = new SaveData();
                        entry.score = i;
                        list.add(entry);
                    }
                }
                if (list.size() > 0) {
                    ServerSender.getInstance().sendEquipSlots(0, list);
                    break;
                }
                break;
            }
        }
        this.selected = -1;
    }

    public final void onEvent(final ScaledGraphics g, final int x, final int y, final int width, final Object data) {
    }

    /**
     * Draws tab 0: three labelled toggles on rows 0, 1 and 3, two slider bars on rows 2 and 4 with
     * minus and plus buttons and a knob, and each slider's value as a percentage.
     */
    private void drawAutoTab(final ScaledGraphics g) {
        // The condition reduces to focused and frameCounter % 4 != 0, so a focused row drops to
        // the plain font one frame in four, which makes it blink.
        if (this.autoRowSelected[0] && (!this.autoRowSelected[0] || GameCanvas.frameCounter % 4 != 0)) {
            Fonts.highlightFont.drawString(g, Strings.autoPlaySwitchLabels[0][0], this.autoRowPositions[0][0] + 10, this.autoRowPositions[0][1], 0x0 | 0x0, false);
        } else {
            Fonts.plainFont.drawString(g, Strings.autoPlaySwitchLabels[0][0], this.autoRowPositions[0][0] + 10, this.autoRowPositions[0][1], 0x0 | 0x0, false);
        }
        if (this.autoRowSelected[1] && (!this.autoRowSelected[1] || GameCanvas.frameCounter % 4 != 0)) {
            Fonts.highlightFont.drawString(g, Strings.autoPlaySwitchLabels[0][1], this.autoRowPositions[1][0] + 10, this.autoRowPositions[1][1], 0x0 | 0x0, false);
        } else {
            Fonts.plainFont.drawString(g, Strings.autoPlaySwitchLabels[0][1], this.autoRowPositions[1][0] + 10, this.autoRowPositions[1][1], 0x0 | 0x0, false);
        }
        if (this.autoRowSelected[3] && (!this.autoRowSelected[3] || GameCanvas.frameCounter % 4 != 0)) {
            Fonts.highlightFont.drawString(g, Strings.autoPlaySwitchLabels[0][2], this.autoRowPositions[3][0] + 10, this.autoRowPositions[3][1], 0x0 | 0x0, false);
        } else {
            Fonts.plainFont.drawString(g, Strings.autoPlaySwitchLabels[0][2], this.autoRowPositions[3][0] + 10, this.autoRowPositions[3][1], 0x0 | 0x0, false);
        }
        // The top half of imgCheck is shown when a switch is off and the bottom half when on,
        // drawn 5 px below the row.
        g.drawRegion(GameScreen.imgCheck, 0, this.autoToggles[0] ? (GameScreen.imgCheck.getHeight() / 2) : 0, GameScreen.imgCheck.getWidth(), GameScreen.imgCheck.getHeight() / 2, 0, this.autoRowPositions[0][0], this.autoRowPositions[0][1] + 5, 0x0 | 0x3);
        g.drawRegion(GameScreen.imgCheck, 0, this.autoToggles[1] ? (GameScreen.imgCheck.getHeight() / 2) : 0, GameScreen.imgCheck.getWidth(), GameScreen.imgCheck.getHeight() / 2, 0, this.autoRowPositions[1][0], this.autoRowPositions[1][1] + 5, 0x0 | 0x3);
        g.drawRegion(GameScreen.imgCheck, 0, this.autoToggles[3] ? (GameScreen.imgCheck.getHeight() / 2) : 0, GameScreen.imgCheck.getWidth(), GameScreen.imgCheck.getHeight() / 2, 0, this.autoRowPositions[3][0], this.autoRowPositions[3][1] + 5, 0x0 | 0x3);
        // Focused slider rows blink the same way, through the bar's fill colour.
        if (this.autoRowSelected[2] && (!this.autoRowSelected[2] || GameCanvas.frameCounter % 4 != 0)) {
            g.setColor(-16777216);
        } else {
            g.setColor(-9751532);
        }
        g.fillRect(this.panelLeft + 9, this.levelPositions[0][1] - 5, this.panelWidth - 18, 10);
        if (this.autoRowSelected[4] && (!this.autoRowSelected[4] || GameCanvas.frameCounter % 4 != 0)) {
            g.setColor(-16777216);
        } else {
            g.setColor(-9751532);
        }
        g.fillRect(this.panelLeft + 9, this.levelPositions[2][1] - 5, this.panelWidth - 18, 10);
        g.setColor(-12772608);
        g.drawRect(this.panelLeft + 10, this.levelPositions[0][1] - 5, this.panelWidth - 20, 10);
        g.drawRect(this.panelLeft + 10, this.levelPositions[2][1] - 5, this.panelWidth - 20, 10);
        // Minus buttons use the top half of levelButtonsImage, plus buttons the bottom half.
        g.drawRegion(GameScreen.levelButtonsImage, 0, 0, GameScreen.levelButtonsImage.getWidth(), GameScreen.levelButtonsImage.getHeight() / 2, 0, this.levelPositions[0][0], this.levelPositions[0][1], 0x0 | 0x3);
        g.drawRegion(GameScreen.levelButtonsImage, 0, GameScreen.levelButtonsImage.getHeight() / 2, GameScreen.levelButtonsImage.getWidth(), GameScreen.levelButtonsImage.getHeight() / 2, 0, this.levelPositions[1][0], this.levelPositions[1][1], 0x0 | 0x3);
        g.drawRegion(GameScreen.levelButtonsImage, 0, 0, GameScreen.levelButtonsImage.getWidth(), GameScreen.levelButtonsImage.getHeight() / 2, 0, this.levelPositions[2][0], this.levelPositions[2][1], 0x0 | 0x3);
        g.drawRegion(GameScreen.levelButtonsImage, 0, GameScreen.levelButtonsImage.getHeight() / 2, GameScreen.levelButtonsImage.getWidth(), GameScreen.levelButtonsImage.getHeight() / 2, 0, this.levelPositions[3][0], this.levelPositions[3][1], 0x0 | 0x3);
        g.setColor(-4347277);
        // Knob x is panelLeft + 20 + value × 14 - 5, with (180 - 40) / 10 = 14. Example: value 5
        // centres the knob at panelLeft + 90, the middle of the panel.
        g.fillRect(this.panelLeft + 20 + this.healThreshold * ((this.panelWidth - 40) / 10) - 5, this.levelPositions[0][1] - 4, 10, 9);
        g.fillRect(this.panelLeft + 20 + this.manaThreshold * ((this.panelWidth - 40) / 10) - 5, this.levelPositions[2][1] - 4, 10, 9);
        // The text is the threshold times ten with a percent sign, so 5 shows 50%.
        Fonts.plainFont.drawString(g, new StringBuffer(String.valueOf(this.healThreshold * 10)).append("%").toString(), this.panelLeft + this.panelWidth / 2, this.levelPositions[0][1] - 5, 2 | 0x0, false);
        Fonts.plainFont.drawString(g, new StringBuffer(String.valueOf(this.manaThreshold * 10)).append("%").toString(), this.panelLeft + this.panelWidth / 2, this.levelPositions[2][1] - 5, 2 | 0x0, false);
    }

    /**
     * Draws tab 1: a scrolling column of hint texts, each with a check box from listChecked.
     */
    private void drawListTab(final ScaledGraphics g) {
        GameCanvas.resetClip(g);
        // One 20 px row per hint text, below the 30 px tab strip. listChecked and listRowSelected need
        // at least hintTexts.length entries.
        this.listTabScroll.setViewport(GameScreen.hintTexts.length, 20, this.panelLeft, this.panelTop + 30, this.panelWidth, this.panelHeight - 30, true, 1);
        this.listTabScroll.paintClip(g, this.panelLeft, this.panelTop + 30, this.panelWidth, this.panelHeight - 30);
        for (int i = 0; i < GameScreen.hintTexts.length; ++i) {
            // Without a pointer the focused row blinks; with one every row uses the plain font.
            if (!GameCanvas.hasPointer) {
                if (SettingsMenu.listRowSelected[i] && (!SettingsMenu.listRowSelected[i] || GameCanvas.frameCounter % 4 != 0)) {
                    Fonts.highlightFont.drawString(g, GameScreen.hintTexts[i], this.panelLeft + 25, this.panelTop + 30 + 20 * i, 0x0 | 0x0, true);
                } else {
                    Fonts.plainFont.drawString(g, GameScreen.hintTexts[i], this.panelLeft + 25, this.panelTop + 30 + 20 * i, 0x0 | 0x0, true);
                }
            } else {
                Fonts.plainFont.drawString(g, GameScreen.hintTexts[i], this.panelLeft + 25, this.panelTop + 30 + 20 * i, 0x0 | 0x0, true);
            }
            // Boxes sit at listPositions[0] shifted 20 px per row, 6 px below the row's text.
            g.drawRegion(GameScreen.imgCheck, 0, SettingsMenu.listChecked[i] ? (GameScreen.imgCheck.getHeight() / 2) : 0, GameScreen.imgCheck.getWidth(), GameScreen.imgCheck.getHeight() / 2, 0, this.listPositions[0][0], this.listPositions[0][1] + 20 * i, 0x0 | 0x3);
        }
        GameCanvas.resetClip(g);
    }

    /**
     * Draws one tab 3 row per entry of Strings.optionLabels, blinking when focused, with its check
     * box at togglePositions.
     */
    private void drawToggleTab(final ScaledGraphics g) {
        for (int i = 0; i < Strings.optionLabels.length; ++i) {
            if (this.optionRowSelected[i] && (!this.optionRowSelected[i] || GameCanvas.frameCounter % 4 != 0)) {
                Fonts.highlightFont.drawString(g, Strings.optionLabels[i], this.panelLeft + 25, this.panelTop + 30 + 20 * i, 0x0 | 0x0, false);
            } else {
                Fonts.plainFont.drawString(g, Strings.optionLabels[i], this.panelLeft + 25, this.panelTop + 30 + 20 * i, 0x0 | 0x0, false);
            }
            g.drawRegion(GameScreen.imgCheck, 0, this.optionToggles[i] ? (GameScreen.imgCheck.getHeight() / 2) : 0, GameScreen.imgCheck.getWidth(), GameScreen.imgCheck.getHeight() / 2, 0, this.togglePositions[i][0], this.togglePositions[i][1], 0x0 | 0x3);
        }
    }

    /**
     * Draws tab 2: three skill slots across the panel with the cursor on the focused one, and
     * below them a scrolling strip of the skills that can be assigned.
     */
    private void drawSlotTab(final ScaledGraphics g) {
        // Only the lower half of boardIcons[3] is drawn, as the frame behind each slot and strip
        // entry.
        int frameHeight = ScaledGraphics.imageHeight(GameScreen.boardIcons[3]) / 2;
        int w = ScaledGraphics.imageWidth(GameScreen.boardIcons[3]);
        g.setColor(-11262464);
        // The strip box is outlined at panelTop + 109 and filled 1 px inside it, 38 px tall.
        g.drawRect(this.panelLeft + 19, this.panelTop + this.panelHeight - 30 - 11, this.panelWidth - 39, 38);
        g.setColor(-15850710);
        g.fillRect(this.panelLeft + 20, this.panelTop + this.panelHeight - 30 - 10, this.panelWidth - 40, 38);
        for (int j = 0; j < 3; ++j) {
            if (j == this.cursor) {
                ListUtil.getInstance();
                ListUtil.drawCursor(g, this.slotPositions[j][0], this.slotPositions[j][1], 1, true);
            }
            g.drawRegion(GameScreen.boardIcons[3], 0, frameHeight, w, frameHeight, 0, this.panelLeft + (this.panelWidth - 90) / 4 * (j + 1) + 15 + 30 * (j % 3), this.panelTop + 15 + 30, 0x0 | 0x3);
            // Finds the skill held by slot j; an empty slot holds -1, which no index k matches, so
            // the level lookup never sees -1.
            for (int k = 0; k < GameScreen.skillTable.size(); ++k) {
                LevelData skill;
                if ((skill = (LevelData) GameScreen.skillTable.get(k)) != null && k == this.slotData[j][0] && Character.skillLevels[this.slotData[j][0]] >= 0) {
                    CachedImage icon;
                    if ((icon = IconTable.getImage((short) (skill.frameCount + RandomUtil.iconBase))) != null && icon.image != null) {
                        g.drawImage(icon.image, this.panelLeft + (this.panelWidth - 90) / 4 * (j + 1) + 15 + 30 * (j % 3), this.panelTop + 15 + 30, 0x0 | 0x3);
                    }
                }
            }
        }
        int listed = 0;
        this.skillScroll.setViewport(2, 35, this.panelLeft + 20, this.panelTop + this.panelHeight - 30 - 10, this.panelWidth - 40, 40, false, 1);
        this.skillScroll.paintClip(g, this.panelLeft + 20, this.panelTop + this.panelHeight - 30 - 10, this.panelWidth - 40, 40);
        for (int j = 0; j < GameScreen.skillTable.size(); ++j) {
            LevelData skill;
            CachedImage icon;
            // Listed entries are spaced 35 px apart by their filtered position listed. Entry 0 sits at
            // panelLeft + 40.
            if ((icon = IconTable.getImage((short) ((skill = (LevelData) GameScreen.skillTable.get(j)).frameCount + RandomUtil.iconBase))) != null && icon.image != null && skill.state == 1 && Character.skillLevels[j] >= 0) {
                int bounce = 0;
                // Horizontal bounce offsets for the highlighted entry
                int[] bounceOffsets = { -2, -1, 0, 1, 2, 1, 0, -1 };
                if (listed == this.skillScroll.selectedIndex) {
                    bounce = bounceOffsets[GameCanvas.frameCounter % 8];
                }
                // Every strip entry is drawn at panelTop + 130.
                g.drawRegion(GameScreen.boardIcons[3], 0, frameHeight, w, frameHeight, 0, this.panelLeft + 20 + 35 * (listed + 1) - 15 + bounce, this.panelTop + this.panelHeight - 15 - 5, 0x0 | 0x3);
                g.drawImage(icon.image, this.panelLeft + 20 + 35 * (listed + 1) - 15 + bounce, this.panelTop + this.panelHeight - 15 - 5, 0x0 | 0x3);
                ++listed;
            }
        }
        GameCanvas.resetClip(g);
    }

    /**
     * Key input while the panel is open. cursor -1 means focus is on the tab strip, and
     * rowFocused means a row inside the tab has focus.
     */
    private void handlePanelKeys() {
        // Key 13 runs the close action at once; the rest of the method still runs this frame.
        if (GameCanvas.keyJustPressed[13]) {
            this.closeButton.activate();
        }
        boolean focusMoved = false;
        // Tabs change only from the tab strip; keys 4 and 6 stop at the first and last tab without
        // wrapping.
        if (!this.rowFocused) {
            if (GameCanvas.keyJustPressed[4]) {
                SettingsMenu.currentTab = ((SettingsMenu.currentTab - 1 >= 0) ? (SettingsMenu.currentTab - 1) : 0);
                focusMoved = true;
            }
            if (GameCanvas.keyJustPressed[6]) {
                SettingsMenu.currentTab = ((SettingsMenu.currentTab + 1 > Strings.tabNames.length - 1) ? (Strings.tabNames.length - 1) : (SettingsMenu.currentTab + 1));
                focusMoved = true;
            }
        }
        // Key 2 moves focus up a row; at -1 focus returns to the tab strip and the first-row
        // highlight of tabs 0 and 1 is cleared. Tab 2 handles key 2 in its own case.
        if (GameCanvas.keyJustPressed[2] && SettingsMenu.currentTab != 2) {
            if (this.cursor > -1) {
                --this.cursor;
            }
            if (this.cursor == -1) {
                this.rowFocused = false;
                this.autoRowSelected[0] = false;
                SettingsMenu.listRowSelected[0] = false;
            }
            if (SettingsMenu.currentTab == 1 && this.cursor != -1) {
                this.listTabScroll.scrollTo(this.cursor * 20);
            }
            focusMoved = true;
        }
        // Key 8 moves focus down; on tab 2 it only enters slot 0 from the strip, since the slots
        // are laid out across.
        if (GameCanvas.keyJustPressed[8] && (SettingsMenu.currentTab != 2 || (SettingsMenu.currentTab == 2 && this.cursor == -1))) {
            ++this.cursor;
            if (SettingsMenu.currentTab == 1) {
                // Tab 1 wraps back to row 0 and scrolls listTabScroll to keep the focused row in view.
                if (this.cursor > SettingsMenu.listChecked.length - 1) {
                    this.cursor = 0;
                }
                this.listTabScroll.scrollTo(this.cursor * 20);
            }
            if (this.cursor >= 0) {
                this.rowFocused = true;
            }
            focusMoved = true;
        }
        if (this.rowFocused) {
            switch (SettingsMenu.currentTab) {
                case 0: {
                    // Clamped to the last of the six rows.
                    if (this.cursor > this.autoRowSelected.length - 1) {
                        this.cursor = this.autoRowSelected.length - 1;
                    }
                    if (focusMoved) {
                        for (int i = 0; i < this.autoRowSelected.length; ++i) {
                            this.autoRowSelected[i] = false;
                        }
                    }
                    this.autoRowSelected[this.cursor] = true;
                    // A slider moves only while its row is focused and its switch is on: row 2
                    // needs autoToggles[1] and row 4 needs autoToggles[3]. Example: heal 3 with
                    // key 6 gives 4; heal 9 with key 6 stays 9.
                    if (this.autoRowSelected[2] && this.autoToggles[1]) {
                        if (GameCanvas.keyJustPressed[4]) {
                            this.healThreshold = ((this.healThreshold - 1 <= 1) ? 1 : (this.healThreshold - 1));
                        }
                        if (GameCanvas.keyJustPressed[6]) {
                            this.healThreshold = ((this.healThreshold + 1 >= 9) ? 9 : (this.healThreshold + 1));
                        }
                    }
                    if (this.autoRowSelected[4] && this.autoToggles[3]) {
                        if (GameCanvas.keyJustPressed[4]) {
                            this.manaThreshold = ((this.manaThreshold - 1 <= 1) ? 1 : (this.manaThreshold - 1));
                        }
                        if (GameCanvas.keyJustPressed[6]) {
                            this.manaThreshold = ((this.manaThreshold + 1 >= 9) ? 9 : (this.manaThreshold + 1));
                        }
                    }
                    if (GameCanvas.keyJustPressed[5]) {
                        // Key 5 flips rows 0, 1, 3 and 5; the slider rows 2 and 4 have no switch
                        // here.
                        if (this.autoRowSelected[0]) {
                            this.autoToggles[0] = !this.autoToggles[0];
                        }
                        if (this.autoRowSelected[1]) {
                            this.autoToggles[1] = !this.autoToggles[1];
                        }
                        if (this.autoRowSelected[3]) {
                            this.autoToggles[3] = !this.autoToggles[3];
                        }
                        if (this.autoRowSelected[5]) {
                            this.autoToggles[5] = !this.autoToggles[5];
                        }
                    }
                    // Any of these keys rewrites all five stored values, changed or not.
                    if (GameCanvas.keyJustPressed[4] || GameCanvas.keyJustPressed[6] || GameCanvas.keyJustPressed[5]) {
                        RecordStore.putInt(RecordStore.firstToggleKey, this.autoToggles[0] ? 1 : 0);
                        RecordStore.putInt(RecordStore.secondToggleKey, this.autoToggles[1] ? 1 : 0);
                        RecordStore.putInt(RecordStore.thirdToggleKey, this.autoToggles[3] ? 1 : 0);
                        RecordStore.putInt(RecordStore.healThresholdKey, this.healThreshold);
                        RecordStore.putInt(RecordStore.manaThresholdKey, this.manaThreshold);
                    }
                    break;
                }
                case 1: {
                    // Focus is clamped to the last row, and the highlight moves only when focus
                    // changes.
                    if (this.cursor > SettingsMenu.listRowSelected.length - 1) {
                        this.cursor = SettingsMenu.listRowSelected.length - 1;
                    }
                    if (focusMoved) {
                        for (int i = 0; i < SettingsMenu.listRowSelected.length; ++i) {
                            SettingsMenu.listRowSelected[i] = false;
                        }
                        SettingsMenu.listRowSelected[this.cursor] = true;
                    }
                    if (GameCanvas.keyJustPressed[5] && this.cursor >= 0) {
                        if (SettingsMenu.listChecked[this.cursor]) {
                            SettingsMenu.listChecked[this.cursor] = false;
                            break;
                        }
                        SettingsMenu.listChecked[this.cursor] = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    // Left and right move between the three slots, or through skillScroll while slotMode
                    // is on. Key 5 switches between the two and resets the list pick.
                    if (GameCanvas.keyJustPressed[6] && (!this.slotMode)) {
                        this.cursor = ((this.cursor + 1 > 2) ? 2 : (this.cursor + 1));
                    }
                    if (GameCanvas.keyJustPressed[4] && (!this.slotMode)) {
                        this.cursor = ((this.cursor - 1 < 0) ? 0 : (this.cursor - 1));
                    }
                    if (GameCanvas.keyJustPressed[5]) {
                        this.slotMode = !this.slotMode;
                        if (this.slotMode) {
                            // Turning slotMode off leaves the pick in skillScroll.selectedIndex,
                            // which tickMenu reads to fill slot cursor once slotMode is false.
                            this.skillScroll.selectedIndex = 0;
                        }
                    }
                    if (this.slotMode) {
                        if (GameCanvas.keyJustPressed[6]) {
                            ++this.skillScroll.selectedIndex;
                        }
                        if (GameCanvas.keyJustPressed[4]) {
                            --this.skillScroll.selectedIndex;
                        }
                    }
                    // Key 2 on this tab always returns focus to the tab strip and leaves slotMode
                    // as it is.
                    if (GameCanvas.keyJustPressed[2]) {
                        this.cursor = -1;
                        this.rowFocused = false;
                        break;
                    }
                    break;
                }
                case 3: {
                    // Clamped to the four labelled rows.
                    if (this.cursor > this.optionRowSelected.length - 1) {
                        this.cursor = this.optionRowSelected.length - 1;
                    }
                    if (focusMoved) {
                        for (int i = 0; i < this.optionRowSelected.length; ++i) {
                            this.optionRowSelected[i] = false;
                        }
                        this.optionRowSelected[this.cursor] = true;
                    }
                    if (GameCanvas.keyJustPressed[5]) {
                        this.optionToggles[this.cursor] = !this.optionToggles[this.cursor];
                        break;
                    }
                    break;
                }
            }
        }
        GameCanvas.clearDragState();
        GameCanvas.clearKeyPressFlags();
    }

    /**
     * Pointer input while the panel is open. In this method only tab 0 writes its changes to
     * RecordStore.
     */
    private void handleTabInput() {
        // A press on the close button runs action 1000.
        if (this.prepareButton(this.closeButton)) {
            GameCanvas.pointerReleased[0] = false;
            if (this.closeButton != null) {
                this.closeButton.activate();
            }
        }
        if (SettingsMenu.currentTab == 1 && !GameCanvas.hasPointer) {
            this.listTabScroll.getDragResult();
            this.listTabScroll.step();
        }
        for (int i = 0; i < Strings.tabNames.length; ++i) {
            // Pressing inside another tab's header, tabWidth wide and 21 px tall, switches to that
            // tab.
            if (GameCanvas.pointerHeld[0] && i != SettingsMenu.currentTab && GameCanvas.isPointerHeldInRect(this.panelLeft + i * this.tabWidth + 1, this.panelTop + 1, this.tabWidth, 21, 0)) {
                SettingsMenu.currentTab = i;
            }
        }
        switch (SettingsMenu.currentTab) {
            case 0: {
                for (int i = 0; i < this.autoRowPositions.length; ++i) {
                    // Each row's tap band is 20 px tall and panelWidth - 20 wide, starting 10 px
                    // left of and above the row point.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(this.autoRowPositions[i][0] - 10, this.autoRowPositions[i][1] - 10, this.panelWidth - 20, 20, 0)) {
                        this.autoToggles[i] = !this.autoToggles[i];
                        if (i == 0) {
                            RecordStore.putInt(RecordStore.firstToggleKey, this.autoToggles[i] ? 1 : 0);
                        }
                        if (i == 1) {
                            RecordStore.putInt(RecordStore.secondToggleKey, this.autoToggles[i] ? 1 : 0);
                        }
                        if (i == 3) {
                            RecordStore.putInt(RecordStore.thirdToggleKey, this.autoToggles[i] ? 1 : 0);
                        }
                    }
                }
                for (int i = 0; i < this.levelPositions.length; ++i) {
                    // Each button's hit box is 20 × 20 around its centre; both thresholds are
                    // stored after any press, whichever one changed.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(this.levelPositions[i][0] - 10, this.levelPositions[i][1] - 10, 20, 20, 0)) {
                        if (i == 0) {
                            this.healThreshold = ((this.healThreshold - 1 <= 1) ? 1 : (this.healThreshold - 1));
                        }
                        if (i == 1) {
                            this.healThreshold = ((this.healThreshold + 1 >= 9) ? 9 : (this.healThreshold + 1));
                        }
                        if (i == 2) {
                            this.manaThreshold = ((this.manaThreshold - 1 <= 1) ? 1 : (this.manaThreshold - 1));
                        }
                        if (i == 3) {
                            this.manaThreshold = ((this.manaThreshold + 1 >= 9) ? 9 : (this.manaThreshold + 1));
                        }
                        RecordStore.putInt(RecordStore.healThresholdKey, this.healThreshold);
                        RecordStore.putInt(RecordStore.manaThresholdKey, this.manaThreshold);
                    }
                }
                break;
            }
            case 2: {
                // Cycles ListUtil's cursorFrame 0 → 1 → 2 → 0, advancing on even frames.
                if (GameCanvas.frameCounter % 2 == 0) {
                    ListUtil.getInstance().cursorFrame++;
                    if (ListUtil.getInstance().cursorFrame > 2) {
                        ListUtil.getInstance().cursorFrame = 0;
                    }
                }
                for (int i = 0; i < this.slotPositions.length; ++i) {
                    // A press within 15 px of a slot's centre focuses that slot for the next strip
                    // pick.
                    if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(this.slotPositions[i][0] - 15, this.slotPositions[i][1] - 15, 30, 30, 0)) {
                        this.cursor = i;
                    }
                }
                break;
            }
            case 3: {
                if (GameCanvas.pointerHeld[0]) {
                    // All five toggle rows are hit-tested here, option 4 included, in bands around
                    // panelTop + 36 + 20i.
                    for (int i = 0; i < this.togglePositions.length; ++i) {
                        if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(this.togglePositions[i][0] - 10, this.togglePositions[i][1] - 10, this.panelWidth - 20, 20, 0)) {
                            this.optionToggles[i] = !this.optionToggles[i];
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Option 4, the last, when on, answers true for every opcode. Options 0 to 2 match opcodes 0
     * to 2, option 3 matches opcodes 3 and 14, and any other opcode is false.
     */
    public final boolean isTargetKindOn(final byte opcode) {
        if (this.optionToggles[this.optionToggles.length - 1]) {
            return true;
        }
        if (opcode == 0 && this.optionToggles[0]) {
            return true;
        }
        if (opcode == 1 && this.optionToggles[1]) {
            return true;
        }
        if (opcode == 2 && this.optionToggles[2]) {
            return true;
        }
        if ((opcode == 14 || opcode == 3) && this.optionToggles[3]) {
            return true;
        }
        return false;
    }

    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {}

    /**
     * Resets the shared statics. Afterwards loadImages reloads the icons, and listChecked and
     * listRowSelected must be assigned again before tab 1 is drawn or toggled.
     */
    public static void clears() {
        SettingsMenu.itemYs = null;
        SettingsMenu.maxScroll = (SettingsMenu.scrollPos = (SettingsMenu.scrollTarget = 0));
        SettingsMenu.swipeDecay = 0;
        SettingsMenu.menuIcons = null;
        SettingsMenu.currentTab = 0;
        SettingsMenu.listChecked = null;
        SettingsMenu.listRowSelected = null;
    }
}
