/*
 * Runs an in-game menu as a row of icon entries that slides up from the bottom edge, scrolls
 * sideways by keys, drag or fling, and can switch into a four-tab settings panel. Choosing an
 * entry starts a short delay in tick, then usually a slide-out, after which close fires the
 * entry's MenuEntry, which calls back into onCommand with its command number. Command 6 turns on
 * tab mode, where handleSubInput, handleTabTouch and the four tab painters take over until command
 * 1000 leaves it. Row positions, scroll offsets, the tab index and the selected and highlighted
 * arrays are static, so all instances share them until clears resets them. The code needs
 * loadImages before paintItems, and open, which allocates itemY, before tick or paintItems run the
 * row.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class OptionsScreen extends BaseScreen implements CommandHandler {

    /**
     * True from a successful open until close hides the row; while false, handleInput does
     * nothing. close leaves it true when the chosen entry sits at index 4, the help entry in the
     * constructor's order, so command 6 can open the tab panel on the same screen.
     */
    public boolean active;
    public ObjectList items = new ObjectList();
    /**
     * Index into items of the highlighted entry, or -1 for none; open and every onCommand end with
     * -1, and close fires and confirmSelection acts only when it is 0 or more.
     */
    public int selectedIndex;
    /**
     * leftX and bottomY place the first entry's cell once it has slid in, and itemWidth by
     * itemHeight (34 by 40, set in open) is each cell; paintItems and the touch hit tests derive
     * every cell from these.
     */
    public int leftX;
    public int bottomY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current top of each entry, one per item; open parks them at the screen height and tick
     * slides them to bottomY and back. Static, so all instances share it, and it is null after
     * clears until the next open.
     */
    public static int[] itemY;
    /**
     * scrollPos is the logical horizontal scroll in pixels, kept within 0..maxScroll; scrollTarget
     * is the offset paintItems actually draws with, which eases towards scrollPos and may leave
     * that range while a drag is pulled past an end.
     */
    public static int scrollPos;
    public static int scrollTarget;
    /**
     * Row width minus screen width, or 0 when the row fits; e.g. 10 entries of 34 px on a 320 px
     * screen give 340 - 320 = 20.
     */
    public static int maxScroll;
    /**
     * Set to 50 by open and halved every tick of the row path: 50, 25, 12, 6, 3, 1, 0.
     */
    public static int bounceOffset;
    /**
     * Carries command 0, so the select key in handleInput takes the delay path instead of calling
     * onCommand.
     */
    public MenuEntry selectButton = new MenuEntry("Ch\u1ecdn", 0);
    /**
     * Entry fired by the centre key when set; the constructor leaves it null, in which case the
     * centre key only starts the delay in delayTicks.
     */
    public MenuEntry actionButton;
    /**
     * Row icons, one per entry in item order; paintItems draws the 34 by 34 region that starts 34
     * px down in each image.
     */
    public static Image[] icons;
    /**
     * Open tab of the panel, 0 to 3, matching the switch in paintItems; set to 0 by command 6 and
     * by clears.
     */
    public static int tabIndex;
    /**
     * When true, handleInput, tick and paintItems route to the tab panel instead of the row.
     */
    public boolean inTabMode;
    /**
     * Slider steps for rows 2 and 4 of tab 0; a step down never goes below 1 and a step up never
     * above 9, and paintMainTab shows ten times the value as a percentage.
     */
    public int volumeLevel;
    public int effectLevel;
    /**
     * Counts ticks; the open tab's header cell gets its highlight colour once a row is open or
     * after 20 ticks.
     */
    public int frameCount;
    /**
     * True while keys move inside a tab's rows instead of between tabs; subIndex is that row, or
     * -1 when focus is on the header. On tab 2, subIndex is the slot being filled.
     */
    public boolean subOpen;
    public int subIndex;
    /**
     * Switches for the six rows anchored in togglePos; rows 0, 1 and 3 are drawn as checkboxes,
     * and toggles[1] and toggles[3] gate key control of the sliders on rows 2 and 4.
     */
    public boolean[] toggles;
    /**
     * Focus marks for the six tab-0 rows; handleSubInput sets the focused row's mark and the
     * painter blinks it.
     */
    public boolean[] rowSelected;
    /**
     * Five tab-3 checkboxes laid out by checkPos; in this class only isBlocked reads them.
     */
    public boolean[] checked;
    /**
     * Per-name marks on tab 1, one per GameScreen.names entry; command 1000 sends the marked
     * indices. This class never allocates it, so it must be set before tab 1 is painted or edited
     * and before the panel is closed.
     */
    public static boolean[] selected;
    /**
     * Key focus marks for tab 1 rows; needs at least as many entries as GameScreen.names.
     */
    public static boolean[] highlighted;
    /**
     * Key focus marks for tab 3 rows; its four entries bound the rows keys can reach there to
     * 0..3.
     */
    public boolean[] optionFlags;
    /**
     * Left anchor of each tab-0 row: x at panelX5 + 14, y stepping 20 px from panelY5 + 30.
     */
    public int[][] togglePos;
    /**
     * Checkbox anchors for tab 1; only rowPos[0] is drawn, offset 20 px per name.
     */
    public int[][] rowPos;
    /**
     * Tab-3 checkbox anchors, 20 px apart starting 36 px below the panel top.
     */
    public int[][] checkPos;
    /**
     * Centres of the three slot boxes on tab 2, used for drawing the selection mark and for touch
     * hits.
     */
    public int[][] slotPos;
    /**
     * Arrow centres: [0] and [1] are the left and right ends of row 2, [2] and [3] of row 4, each
     * 5 px below its row anchor.
     */
    public int[][] sliderPos;
    /**
     * One row per slot: [0] index into GameScreen.monsters or -1, [1] that monster's id or -1, [2]
     * left at 0, [3] the duration from getDuration. Four rows exist but three slots are drawn and
     * picked; the duplicate check in tick scans all four.
     */
    public int[][] slotData;
    public long[] timers;
    /**
     * The panel is 180 by 150 and centred; on a 320 by 240 screen panelX5 = 70 and panelY5 = 45.
     */
    public int panelWidth;
    public int panelHeight;
    public int panelX5;
    public int panelY5;
    /**
     * slotList scrolls the monster tray on tab 2 and sliderList the names list on tab 1; each is
     * set up again on every paint and reports a pick through selectedItem.
     */
    public TouchScroller slotList;
    public TouchScroller sliderList;
    /**
     * When true, key 13 and taps outside the row no longer start the slide-out; open clears it.
     */
    public boolean locked;
    /**
     * When set, confirmSelection sends actionId, actionParam and the selected index instead of
     * activating the entry, then clears it.
     */
    public boolean pendingSave;
    /**
     * On tab 2, true while left and right step slotList.selectedItem instead of moving between
     * slots.
     */
    public boolean slotEditing;
    /**
     * Width of each header cell, panelWidth / 4 = 45, set by command 6; handleTabTouch switches
     * tabs by hitting cells of this width.
     */
    public int tabWidth;
    public MenuEntry closeButton;
    public MenuEntry chatButton;
    public MenuEntry settingsButton;
    public MenuEntry quitButton;
    public MenuEntry ratingButton;
    public MenuEntry soundButton;
    public MenuEntry giftButton;
    public MenuEntry helpButton;
    public MenuEntry resetButton;
    public MenuEntry tutorialButton;
    public MenuEntry musicButton;
    public MenuEntry shopButton;
    public int actionId;
    public int actionParam;
    /**
     * Ticks since the current slide started; entry i moves only once animFrame exceeds i, so
     * entries start one tick apart.
     */
    public int animFrame;
    /**
     * Width of the touch band over the row: row width less one, capped at screen width minus 2.
     */
    public int maxItemX;
    /**
     * Counts ticks while the finger is held; more than 5 still ticks pick the entry under it.
     */
    private int dragStartX;
    /**
     * X where the press began, or -1000 once a hold or tap has picked an entry, so the hold test
     * cannot fire again and the release tap test fails.
     */
    private int dragLastX;
    /**
     * Pointer x over the last three ticks, newest first; on release their differences give the
     * fling speed.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when the press landed while a fling was running; that press only stops the fling,
     * because the hold pick, the tap pick and a new fling all require it false.
     */
    private boolean flingBlocked;
    /**
     * Ticks left before the chosen entry is acted on; tick counts it down and acts when it reaches
     * zero.
     */
    private int delayTicks;
    /**
     * Row speed in hundredths of a pixel per tick, opposite in sign to the finger's motion; it is
     * 0, +1000 or -1000 at release and loses a tenth each tick.
     */
    private int flingVelocity;
    /**
     * Set when the slide-out was started by choosing an entry; close then activates that entry
     * after hiding the row.
     */
    private boolean pendingClose;
    private boolean pendingOpen;
    /**
     * Easing accumulator for updateScroll; scrollSpeed keeps its low four bits between ticks as a
     * sixteenth-pixel remainder.
     */
    public int scrollDelta;
    public int scrollSpeed;
    /**
     * False while the row slides in or rests, true while it slides out; paintItems hides the label
     * while it is true.
     */
    public boolean scrolling;
    /**
     * Per-entry flag, all false after open; tick fires an entry at once only when its flag is
     * true, otherwise it slides the row out first.
     */
    public boolean[] itemSelected;

    /**
     * Loads the row icons once; when icons is already set nothing happens. The standard table maps
     * slots 0..9 to ids 0..7, 9 and 10, and the extended menu uses 11 slots with ids 0..10,
     * matching the 10 or 11 entries the constructor adds. Any exception ends loading silently and
     * leaves the array in place, with null slots for images not yet loaded.
     */
    public static void loadImages() {
        try {
            if (icons == null) {
                icons = new Image[10];
                int[] ids = new int[10];
                ids[1] = 1;
                ids[2] = 2;
                ids[3] = 3;
                ids[4] = 4;
                ids[5] = 5;
                ids[6] = 6;
                ids[7] = 7;
                ids[8] = 9;
                ids[9] = 10;
                int[] iconIds = ids;
                if (GameUtil.extendedMenu) {
                    iconIds = new int[11];
                    iconIds[1] = 1;
                    iconIds[2] = 2;
                    iconIds[3] = 3;
                    iconIds[4] = 4;
                    iconIds[5] = 5;
                    iconIds[6] = 6;
                    iconIds[7] = 7;
                    iconIds[8] = 8;
                    iconIds[9] = 9;
                    iconIds[10] = 10;
                    icons = new Image[11];
                }
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] == null) {
                        // The path is built from the id, e.g. slot 8 of the standard table gives
                        // /hd/menu/c9.png.
                        icons[i] = MainCanvas.loadImage(new StringBuffer("/hd/menu/c").append(iconIds[i]).append(".png").toString());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the entries in a fixed order, chatButton at index 0, then settings, rating, sound,
     * help at 4, quit, reset, tutorial at 7, music when extended, shop and gift, and precomputes
     * every panel coordinate from the centred panel. The index order matters: close compares
     * selectedIndex with 4, and paintItems draws icons by the same indices.
     */
    public OptionsScreen() {
        new MenuEntry("\u0110\u00f3ng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuEntry.buttonHeight + 1);
        this.actionButton = null;
        this.volumeLevel = 51;
        this.effectLevel = 5;
        this.subIndex = -1;
        this.toggles = new boolean[6];
        this.rowSelected = new boolean[6];
        this.checked = new boolean[5];
        this.optionFlags = new boolean[4];
        this.togglePos = new int[6][];
        this.rowPos = new int[3][];
        this.checkPos = new int[5][];
        this.slotPos = new int[3][];
        this.sliderPos = new int[4][];
        this.slotData = new int[4][];
        this.timers = new long[9];
        this.panelWidth = 180;
        this.panelHeight = 150;
        this.panelX5 = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelY5 = MainCanvas.screenHeight / 2 - this.panelHeight / 2;
        this.slotList = new TouchScroller();
        this.sliderList = new TouchScroller();
        this.pendingSave = false;
        this.dragHistory = new int[3];
        // Each entry passes this as listener with a command number, which is what onCommand
        // switches on; the number differs from the entry's index, e.g. the help entry at index 4
        // carries 6.
        this.chatButton = new MenuEntry(Labels.chat, this, 0);
        this.items.add(this.chatButton);
        this.settingsButton = new MenuEntry(Labels.settings, this, 1);
        this.items.add(this.settingsButton);
        this.ratingButton = new MenuEntry(Labels.rating, this, 2);
        this.items.add(this.ratingButton);
        this.soundButton = new MenuEntry(Labels.sound, this, 4);
        this.items.add(this.soundButton);
        this.helpButton = new MenuEntry(Labels.help, this, 6);
        this.items.add(this.helpButton);
        this.quitButton = new MenuEntry(Labels.quit, this, 9);
        this.items.add(this.quitButton);
        this.resetButton = new MenuEntry(Labels.reset, this, 8);
        this.items.add(this.resetButton);
        this.tutorialButton = new MenuEntry(Labels.tutorial, this, 10);
        this.items.add(this.tutorialButton);
        // The extended menu inserts the music entry before shop, moving shop and gift to indices 9
        // and 10; its label follows Settings2.mode at construction time.
        if (GameUtil.extendedMenu) {
            if (Settings2.mode == 1) {
                this.musicButton = new MenuEntry(Labels.modeOne, this, 13);
            } else {
                this.musicButton = new MenuEntry(Labels.modeTwo, this, 13);
            }
            this.items.add(this.musicButton);
        }
        this.shopButton = new MenuEntry(Labels.shop, this, 15);
        this.items.add(this.shopButton);
        this.giftButton = new MenuEntry(Labels.gift, this, 16);
        this.items.add(this.giftButton);
        int i;
        for (i = 0; i < this.togglePos.length; ++i) {
            this.togglePos[i] = new int[2];
            this.togglePos[i][0] = this.panelX5 + 14;
            this.togglePos[i][1] = this.panelY5 + 30 + i * 20;
        }
        for (i = 0; i < this.rowPos.length; ++i) {
            this.rowPos[i] = new int[2];
        }
        for (i = 0; i < this.checkPos.length; ++i) {
            this.checkPos[i] = new int[2];
            this.checkPos[i][0] = this.panelX5 + 14;
            this.checkPos[i][1] = this.panelY5 + 36 + i * 20;
        }
        for (i = 0; i < this.checked.length; ++i) {
            this.checked[i] = true;
        }
        this.checked[3] = false;
        this.checked[4] = false;
        this.rowPos[0][0] = this.panelX5 + 14;
        this.rowPos[0][1] = this.panelY5 + 36;
        this.rowPos[1][0] = this.panelX5 + 14;
        this.rowPos[1][1] = this.panelY5 + 56;
        this.rowPos[2][0] = this.panelX5 + 14;
        this.rowPos[2][1] = this.panelY5 + 76;
        for (i = 0; i < this.sliderPos.length; ++i) {
            this.sliderPos[i] = new int[2];
        }
        // The slider arrows sit 14 px in from each panel side, 5 px below rows 2 and 4.
        this.sliderPos[0][0] = this.panelX5 + 14;
        this.sliderPos[0][1] = this.togglePos[2][1] + 5;
        this.sliderPos[1][0] = this.panelX5 + this.panelWidth - 14;
        this.sliderPos[1][1] = this.togglePos[2][1] + 5;
        this.sliderPos[2][0] = this.panelX5 + 14;
        this.sliderPos[2][1] = this.togglePos[4][1] + 5;
        this.sliderPos[3][0] = this.panelX5 + this.panelWidth - 14;
        this.sliderPos[3][1] = this.togglePos[4][1] + 5;
        this.closeButton = new MenuEntry("Đóng", this, 1000);
        // Only with touch is the close button placed, centred just under the panel; keys close
        // through key 13 instead.
        if (MainCanvas.touchEnabled) {
            this.closeButton.setPosition(this.panelX5 + this.panelWidth / 2 - MenuEntry.buttonWidth / 2, this.panelY5 + this.panelHeight + 2);
        }
        // -1 in the first two columns marks an empty slot.
        for (i = 0; i < this.slotData.length; ++i) {
            this.slotData[i] = new int[4];
            this.slotData[i][0] = -1;
            this.slotData[i][1] = -1;
            this.slotData[i][2] = 0;
            this.slotData[i][3] = 0;
        }
        for (i = 0; i < this.slotPos.length; ++i) {
            this.slotPos[i] = new int[2];
            // (panelWidth - 90) / 4 is 22 and i % 3 is i here, so slot i sits 37 + 52 * i px from
            // the panel's left edge: 37, 89 and 141.
            this.slotPos[i][0] = this.panelX5 + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            this.slotPos[i][1] = this.panelY5 + 15 + 30;
        }
    }

    /**
     * Prepares the row for sliding in; a second call while active does nothing. A list holding
     * only the entry whose text is "Nói chuyện" is activated straight away without showing the
     * row. Otherwise it sizes itemY, centres the row, parks every entry at the screen height and
     * computes the scroll range, and tick then animates the entries up.
     */
    public final void open() {
        if (this.active) {
            return;
        }
        this.scrolling = false;
        this.pendingClose = false;
        this.pendingOpen = false;
        this.animFrame = 0;
        if (this.items.size() == 1) {
            this.selectedIndex = 0;
            MenuEntry mi;
            if ((mi = (MenuEntry) this.items.get(0)) != null && mi.text.equals("Nói chuyện")) {
                mi.activate();
                this.active = false;
                return;
            }
        }
        Repaint.request();
        // Allocated before the empty-list return, since tick reads itemSelected[selectedIndex].
        this.itemSelected = new boolean[this.items.size()];
        for (int i = 0; i < this.itemSelected.length; ++i) {
            this.itemSelected[i] = false;
        }
        this.locked = false;
        // With no entries, active stays false and itemY keeps its previous value.
        if (this.items.size() == 0) {
            return;
        }
        this.itemWidth = 34;
        this.itemHeight = 40;
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i);
        }
        OptionsScreen.itemY = new int[this.items.size()];
        // Centres the row; when it is wider than the screen the result is negative and clamps to
        // 1, e.g. (320 - 340) / 2 = -10.
        this.leftX = (MainCanvas.screenWidth - this.items.size() * this.itemWidth) / 2;
        if (this.leftX < 1) {
            this.leftX = 1;
        }
        // Net effect is screenHeight - 39, or - 42 with touch; on a 240 px screen the resting top
        // is 201.
        this.bottomY = MainCanvas.screenHeight - this.itemHeight - 15 - 1;
        if (MainCanvas.touchEnabled) {
            this.bottomY -= 3;
        }
        this.bottomY += 17;
        // Items start below the screen and slide up
        for (int i = 0; i < OptionsScreen.itemY.length; ++i) {
            OptionsScreen.itemY[i] = MainCanvas.screenHeight;
        }
        this.active = true;
        this.selectedIndex = 0;
        OptionsScreen.maxScroll = this.items.size() * this.itemWidth - MainCanvas.screenWidth;
        if (OptionsScreen.maxScroll < 0) {
            OptionsScreen.maxScroll = 0;
        }
        OptionsScreen.scrollPos = 0;
        OptionsScreen.scrollTarget = 0;
        OptionsScreen.bounceOffset = 50;
        this.maxItemX = this.items.size() * this.itemWidth - 1;
        if (this.maxItemX > MainCanvas.screenWidth - 2) {
            this.maxItemX = MainCanvas.screenWidth - 2;
        }
        // Opens with nothing highlighted, so the first back key wraps to the last entry and the
        // first forward key picks entry 0.
        this.selectedIndex = -1;
    }

    /**
     * Reports whether the row is still sliding: in, while the last entry is below bottomY, or out,
     * while it is above the screen bottom. The last entry is the last to start moving, so its
     * position covers the whole row; callers ignore input and hold the delay while this is true.
     */
    private boolean isScrollAtLimit() {
        if ((!this.scrolling && OptionsScreen.itemY[OptionsScreen.itemY.length - 1] > this.bottomY) || (this.scrolling && OptionsScreen.itemY[OptionsScreen.itemY.length - 1] < MainCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads keys and the first pointer for one frame of the row: keys move the highlight, the
     * centre and select keys start the delay that tick turns into an activation, key 13 or a tap
     * outside the row starts the slide-out, and presses in the row drag, fling or pick entries. It
     * ends by calling clearPointerFlags and clearKeysHeld, except on its early returns.
     */
    public final void handleInput() {
        if (!this.active) {
            return;
        }
        if (this.inTabMode) {
            this.handleSubInput();
            return;
        }
        if (this.isScrollAtLimit()) {
            return;
        }
        boolean moved = false;
        // Keys 2 and 4 step back and 8 and 6 step forward, wrapping at both ends; from -1, forward
        // gives 0 and back gives the last entry.
        if (MainCanvas.keyHit[2] || MainCanvas.keyHit[4]) {
            moved = true;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (MainCanvas.keyHit[8] || MainCanvas.keyHit[6]) {
            moved = true;
            ++this.selectedIndex;
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (MainCanvas.keyHit[5]) {
            // actionButton is null after construction, so this branch then only sets delayTicks;
            // an entry whose listener is the GameScreen instance is left alone here.
            if (this.actionButton != null) {
                new StringBuffer(" ressedz[5]  center.idAction ").append(this.actionButton.commandId).toString();
                if (this.actionButton.commandId > 0 && this.actionButton.listener != GameScreen.getInstance()) {
                    this.onCommand(this.actionButton.commandId, this.actionButton.payload);
                }
            } else {
                this.delayTicks = 2;
            }
        } else if (MainCanvas.keyHit[12]) {
            if (this.isScrollAtLimit()) {
                return;
            }
            if (this.selectButton.commandId > 0) {
                this.onCommand(this.selectButton.commandId, this.selectButton.payload);
            } else {
                this.delayTicks = 2;
            }
            Repaint.request();
        } else if (!this.locked && MainCanvas.keyHit[13]) {
            if (this.isScrollAtLimit()) {
                return;
            }
            if (!this.pendingOpen) {
                this.pendingOpen = true;
            }
            this.scrolling = true;
            Repaint.request();
        }
        if (moved) {
            // Centres the chosen entry: index 5 on a 320 px screen gives 5 * 34 + 34 - 160 = 44,
            // clamped to maxScroll.
            OptionsScreen.scrollPos = this.selectedIndex * this.itemWidth + this.itemWidth - MainCanvas.screenWidth / 2;
            if (OptionsScreen.scrollPos > OptionsScreen.maxScroll) {
                OptionsScreen.scrollPos = OptionsScreen.maxScroll;
            }
            if (OptionsScreen.scrollPos < 0) {
                OptionsScreen.scrollPos = 0;
            }
            // At either end the drawn offset jumps straight to the new position instead of easing,
            // so a wrap from last to first does not sweep across the row.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                OptionsScreen.scrollTarget = OptionsScreen.scrollPos;
            }
        }
        // A tap outside the item bar closes the menu
        if (!this.locked && MainCanvas.pointerUp[0] && !MainCanvas.isPointerInRect(this.leftX, this.bottomY, this.maxItemX, this.itemHeight, 0) && !this.dragging) {
            if (this.isScrollAtLimit()) {
                return;
            }
            this.dragLastX = (this.dragStartX = 0);
            this.dragging = false;
            MainCanvas.clearPointerState();
            this.scrolling = true;
            this.pendingOpen = true;
            Repaint.request();
            return;
        }
        if (MainCanvas.pointerDown[0]) {
            // A press inside the row band starts a drag; a press while a fling is running is
            // recorded in flingBlocked and stops the fling.
            if (!this.dragging && MainCanvas.isPointerInRect(this.leftX, this.bottomY, this.maxItemX, this.itemHeight, 0)) {
                for (int i = 0; i < this.dragHistory.length; ++i) {
                    this.dragHistory[i] = MainCanvas.pointerX[0];
                }
                this.dragLastX = MainCanvas.pointerX[0];
                this.dragging = true;
                this.flingBlocked = (this.flingVelocity != 0);
                this.flingVelocity = 0;
            } else if (this.dragging) {
                // After more than 5 held ticks with the finger still at its press x, the entry
                // under it is picked, e.g. scrollPos 20, x 100 and leftX 1 give (20 + 100 - 1) /
                // 34 = 3.
                ++this.dragStartX;
                if (this.dragStartX > 5 && this.dragLastX == MainCanvas.pointerX[0] && !this.flingBlocked) {
                    this.dragLastX = -1000;
                    this.selectedIndex = (OptionsScreen.scrollPos + MainCanvas.pointerX[0] - this.leftX) / this.itemWidth;
                }
                // Any movement since the previous tick drops the pick, so a hold followed by a
                // drag picks nothing.
                final int dx = MainCanvas.pointerX[0] - this.dragHistory[0];
                if (dx != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int j = this.dragHistory.length - 1; j > 0; --j) {
                    this.dragHistory[j] = this.dragHistory[j - 1];
                }
                this.dragHistory[0] = MainCanvas.pointerX[0];
                // The logical position is clamped to 0..maxScroll, while the drawn offset moves by
                // only half the motion once past either end, giving the pulled edge resistance;
                // e.g. an 8 px drag beyond the start moves scrollTarget by 4.
                OptionsScreen.scrollPos -= dx;
                if (OptionsScreen.scrollPos < 0) {
                    OptionsScreen.scrollPos = 0;
                }
                if (OptionsScreen.scrollPos > OptionsScreen.maxScroll) {
                    OptionsScreen.scrollPos = OptionsScreen.maxScroll;
                }
                int n = dx;
                if (OptionsScreen.scrollTarget < 0 || OptionsScreen.scrollTarget > OptionsScreen.maxScroll) {
                    n /= 2;
                }
                OptionsScreen.scrollTarget -= n;
            }
        }
        // On release, a short move is a tap that picks the entry and waits 5 ticks, a hold that
        // already picked an entry waits 1 tick, and otherwise the release snaps back from an
        // overscroll or starts a fling.
        if (MainCanvas.pointerUp[0] && this.dragging) {
            final int n = MainCanvas.pointerX[0] - this.dragHistory[0];
            MainCanvas.pointerUp[0] = false;
            // The tap test needs both the last tick's move and the distance from the press under
            // 20 px; dragLastX is -1000 after a hold pick, so that case falls to the next branch.
            if (AngleUtil.abs(n) < 20 && AngleUtil.abs(MainCanvas.pointerX[0] - this.dragLastX) < 20 && !this.flingBlocked) {
                this.flingVelocity = 0;
                OptionsScreen.scrollPos = OptionsScreen.scrollTarget;
                this.dragLastX = -1000;
                this.selectedIndex = (OptionsScreen.scrollPos + MainCanvas.pointerX[0] - this.leftX) / this.itemWidth;
                this.dragStartX = 0;
                this.delayTicks = 5;
            } else if (this.selectedIndex != -1 && this.dragStartX > 5) {
                this.dragStartX = 0;
                this.delayTicks = 1;
            } else if (this.selectedIndex == -1 && !this.flingBlocked) {
                // Past an end only scrollPos is set to the edge; updateScroll then eases
                // scrollTarget back to it.
                if (OptionsScreen.scrollTarget < 0) {
                    OptionsScreen.scrollPos = 0;
                } else if (OptionsScreen.scrollTarget > OptionsScreen.maxScroll) {
                    OptionsScreen.scrollPos = OptionsScreen.maxScroll;
                } else {
                    // The three terms sum to pointerX minus dragHistory[2], the motion over the
                    // last three ticks; beyond 10 px either way the speed is fixed at 1000, e.g.
                    // moves of 4, 5 and 6 give 15 and a velocity of -1000, so scrollPos drops 10
                    // px on the first tick.
                    int i2 = MainCanvas.pointerX[0] - this.dragHistory[0];
                    i2 += this.dragHistory[0] - this.dragHistory[1];
                    i2 += this.dragHistory[1] - this.dragHistory[2];
                    int k = 0;
                    if (i2 > 10) {
                        k = 10;
                    } else if (i2 < -10) {
                        k = -10;
                    }
                    this.flingVelocity = -k * 100;
                }
            }
            this.dragging = false;
            this.dragStartX = 0;
            MainCanvas.pointerUp[0] = false;
        }
        MainCanvas.clearPointerFlags();
        MainCanvas.clearKeysHeld();
    }

    /**
     * Advances a running fling and eases the drawn offset, both only while no drag is active. A
     * fling moves scrollPos by velocity / 100 and loses a tenth each tick, stopping below 100:
     * from 1000 it moves 10, 9, 8, 7 px and so on for 22 ticks. Inside the range scrollTarget
     * follows scrollPos directly; at an end scrollPos is clamped and the easing brings
     * scrollTarget to it.
     */
    private void updateScroll() {
        if (this.flingVelocity != 0 && !this.dragging) {
            OptionsScreen.scrollPos += this.flingVelocity / 100;
            if (OptionsScreen.scrollPos < 0) {
                OptionsScreen.scrollPos = 0;
            } else if (OptionsScreen.scrollPos > OptionsScreen.maxScroll) {
                OptionsScreen.scrollPos = OptionsScreen.maxScroll;
            } else {
                OptionsScreen.scrollTarget = OptionsScreen.scrollPos;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Ease the drawn offset towards the scroll position in 1/16 steps
        if (OptionsScreen.scrollTarget != OptionsScreen.scrollPos && !this.dragging) {
            // Moves scrollTarget by about a quarter of the gap per tick and carries the remainder:
            // a gap of 20 from 0 gives 80 and a step of 5, then a gap of 15 gives 60, a step of 3
            // and a remainder of 12 for the next tick.
            this.scrollDelta = OptionsScreen.scrollPos - OptionsScreen.scrollTarget << 2;
            this.scrollSpeed += this.scrollDelta;
            OptionsScreen.scrollTarget += this.scrollSpeed >> 4;
            this.scrollSpeed &= 0xF;
        }
    }

    /**
     * Draws the row at the drawn scroll offset and, in tab mode, the panel over it, then the base
     * screen's draw. Entries are drawn at their current itemY, so during the slides they move on
     * and off the bottom edge; icons needs at least as many images as items.
     */
    public final void paintItems(final ScaledGraphics p) {
        // Removes any existing translation so the row is placed in screen coordinates, then shifts
        // by the drawn offset.
        p.translate(-p.getOffsetX(), -p.getOffsetY());
        p.translate(-OptionsScreen.scrollTarget, 0);
        for (int i = 0; i < this.items.size(); ++i) {
            // The highlighted entry is drawn 10 px higher.
            if (i == this.selectedIndex) {
                p.drawRegion(OptionsScreen.icons[i], 0, 34, 34, 34, 0, this.leftX + i * this.itemWidth + 1, OptionsScreen.itemY[i] + 1 - 10, 0);
            } else {
                p.drawRegion(OptionsScreen.icons[i], 0, 34, 34, 34, 0, this.leftX + i * this.itemWidth + 1, OptionsScreen.itemY[i] + 1, 0);
            }
            String[] items;
            if ((items = ((MenuEntry) this.items.get(i)).lines) == null) {
                items = new String[] {((MenuEntry) this.items.get(i)).text};
            }
            // Vertical start of the label block: for a one-line label t = itemY + 24, and that
            // line lands at t - 14 - 2 - 20 - 10 = itemY - 22, above the raised icon.
            final int t = OptionsScreen.itemY[i] + (this.itemHeight - items.length * 14) / 2 + 1 + ((items.length == 3) ? (items.length * 4) : 10);
            for (int j = 0; j < items.length; ++j) {
                // Only the highlighted entry shows its label, and not while the row slides out.
                if (i == this.selectedIndex && !this.scrolling) {
                    GameScreen.drawNameTag(p, items[j], 4 + this.leftX + i * this.itemWidth + this.itemWidth / 2 - 2, t + j * 14 - 14 - items.length * 2 - this.itemHeight / 2 - 10, 2, Font.tagFont);
                }
            }
        }
        // Resets translation again so the panel uses screen coordinates.
        p.translate(-p.getOffsetX(), -p.getOffsetY());
        if (this.inTabMode) {
            RandomUtil.drawPanel(p, this.panelX5, this.panelY5, this.panelWidth, this.panelHeight, 60, 60, GameScreen.panelImages[0], false);
            p.setColor(-9751532);
            // Header strip 28 px tall above the panel, framed three times in the border colours.
            p.fillRect(this.panelX5, this.panelY5 - 28, this.panelWidth, 28);
            for (int i = 0; i < 3; ++i) {
                p.setColor(RandomUtil.borderColors[i]);
                p.drawFrame(this.panelX5 + i, this.panelY5 - 28 + i, this.panelWidth - i * 2, 28 - i * 2);
            }
            p.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.panelX5 + this.panelWidth + 1, this.panelY5 + 1, 40);
            p.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.panelX5, this.panelY5 + 1, 36);
            p.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.panelX5, this.panelY5 - 28, 20);
            p.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.panelX5 + this.panelWidth + 1, this.panelY5 - 28, 24);
            for (int i = 0; i < 7; ++i) {
                p.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, this.panelX5 + this.panelWidth / 2 - 42 + i * 12, this.panelY5 - 14, 6);
            }
            p.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, this.panelX5 + this.panelWidth / 2 - 44, this.panelY5 - 14, 6);
            int off = 0;
            if (!GameUtil.altLayout) {
                off = -1;
            }
            p.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, this.panelX5 + this.panelWidth / 2 + 44 + 1, this.panelY5 - 14 + 1 + off, 10);
            Font2.title.drawString(p, Labels.help, this.panelX5 + this.panelWidth / 2, this.panelY5 - 19, 2, false);
            p.setColor(RandomUtil.borderColors[1]);
            p.drawLine(this.panelX5 + 1, this.panelY5 + 22, this.panelX5 + this.panelWidth - 2, this.panelY5 + 22);
            for (int i = 0; i < Labels.tabTitles.length; ++i) {
                if (i == OptionsScreen.tabIndex && (this.subOpen || this.frameCount >= 20)) {
                    p.setColor(-6725831);
                } else {
                    p.setColor(-9751532);
                }
                p.fillRect(this.panelX5 + i * this.tabWidth, this.panelY5 + 1, this.tabWidth - 1, 21);
            }
            p.setColor(RandomUtil.borderColors[1]);
            for (int i = 0; i < Labels.tabTitles.length; ++i) {
                p.drawFrame(this.panelX5 + i * this.tabWidth, this.panelY5 + 1, this.tabWidth - 1, 21);
            }
            // Tabs 0 to 3 map to paintMainTab, paintOptionsTab, paintSlotsTab and paintSoundTab;
            // any other tabIndex draws no content.
            switch (OptionsScreen.tabIndex) {
                case 0:
                    this.paintMainTab(p);
                    break;
                case 1:
                    this.paintOptionsTab(p);
                    break;
                case 2:
                    this.paintSlotsTab(p);
                    break;
                case 3:
                    this.paintSoundTab(p);
                    break;
            }
            if (MainCanvas.touchEnabled) {
                this.closeButton.draw(p);
            }
            // Header frames and titles are drawn after the tab content so they sit over it; the
            // open tab's title uses the highlight font.
            for (int i = 0; i < Labels.tabTitles.length; ++i) {
                p.setColor(RandomUtil.borderColors[1]);
                p.drawFrame(this.panelX5 + i * this.tabWidth, this.panelY5 + 1, this.tabWidth - 1, 21);
                if (i != OptionsScreen.tabIndex) {
                    Font.normal.drawString(p, Labels.tabTitles[i], this.panelX5 + i * this.tabWidth + 21 + 1, this.panelY5 + 7, 2, false);
                } else {
                    Font.highlight.drawString(p, Labels.tabTitles[i], this.panelX5 + i * this.tabWidth + 21 + 1, this.panelY5 + 7, 2, false);
                }
            }
        }
        super.draw(p);
    }

    /**
     * Hides the row and, when the slide-out came from choosing an entry, fires that entry. Index 4
     * is the help entry, whose command opens the tab panel, so for it the screen stays active;
     * onCommand then resets selectedIndex to -1.
     */
    public final void close() {
        if (this.selectedIndex != 4) {
            this.scrolling = false;
            this.active = false;
            Repaint.request();
        }
        MenuEntry mi;
        // Activation runs after the hide, so the entry's command sees the row already gone; with
        // selectedIndex -1, as after command 1000, nothing fires.
        if (this.pendingClose && this.selectedIndex >= 0 && (mi = (MenuEntry) this.items.get(this.selectedIndex)) != null) {
            Repaint.request();
            mi.activate();
        }
    }

    /**
     * Fires the highlighted entry at once, or sends the pending save packet in its place; with
     * nothing highlighted it does nothing.
     */
    private void confirmSelection() {
        if (this.selectedIndex < 0) {
            return;
        }
        if (this.pendingSave) {
            PacketSender.getInstance().sendShortBytes((short) this.actionId, (byte) this.actionParam, (byte) this.selectedIndex);
            this.pendingSave = false;
            return;
        }
        MenuEntry mi;
        if ((mi = (MenuEntry) this.items.get(this.selectedIndex)) != null) {
            mi.activate();
        }
    }

    /**
     * Advances one frame: fling and easing first, then either the tab panel (tab 1 touch, slot
     * assignment and handleTabTouch, after which it returns) or the row's slide animation, the
     * delayed activation and the base update. The row path reads itemY, so open must have run
     * first.
     */
    public final void tick() {
        ++this.frameCount;
        this.updateScroll();
        // On tab 1 with touch, a tap on the close button ends the panel before anything else;
        // otherwise the names list is scrolled and a tap that was not a fling flips that name's
        // mark.
        if (this.inTabMode && OptionsScreen.tabIndex == 1 && MainCanvas.touchEnabled) {
            if (MainCanvas.pointerDrag[0] && this.isPressed(this.closeButton)) {
                MainCanvas.pointerUp[0] = false;
                this.closeButton.activate();
                return;
            }
            this.sliderList.resolveTouch();
            Object selection = null;
            this.sliderList.updateScroll();
            if (MainCanvas.pointerDrag[0] && this.sliderList.selectedItem != -1 && !this.sliderList.wasFlinging) {
                if (OptionsScreen.selected[this.sliderList.selectedItem]) {
                    OptionsScreen.selected[this.sliderList.selectedItem] = false;
                } else {
                    OptionsScreen.selected[this.sliderList.selectedItem] = true;
                }
            }
            // Tapping another header cell switches to that tab.
            for (int ri = 0; ri < Labels.tabTitles.length; ++ri) {
                if (MainCanvas.pointerDrag[0] && ri != OptionsScreen.tabIndex && MainCanvas.isPointerInRect(this.panelX5 + ri * 40 + 1, this.panelY5 + 1, 40, 21, 0)) {
                    OptionsScreen.tabIndex = ri;
                }
            }
        }
        if (this.inTabMode) {
            this.slotList.resolveTouch();
            this.slotList.updateScroll();
            // A tray pick is mapped back to a monster by counting only kind 1 monsters. Picking
            // the monster already in the focused slot empties it, picking one held by no slot
            // fills or replaces it, and one held by another slot is ignored; the pick is then
            // reset to -1.
            if (OptionsScreen.tabIndex == 2 && this.slotList.selectedItem != -1 && this.subIndex != -1) {
                int index = 0;
                for (int i = 0; i < GameScreen.monsters.size(); ++i) {
                    AnimationDef ad;
                    if ((ad = (AnimationDef) GameScreen.monsters.get(i)) != null && ad.kind == 1) {
                        if (index == this.slotList.selectedItem) {
                            if (this.slotData[this.subIndex][0] == -1 || this.slotData[this.subIndex][1] != ad.id) {
                                boolean found = false;
                                for (int si = 0; si < this.slotData.length; ++si) {
                                    if (this.slotData[si][1] == ad.id) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    this.slotData[this.subIndex][0] = i;
                                    this.slotData[this.subIndex][1] = ad.id;
                                    // Duration is looked up for the monster's level minus one;
                                    // Settings.save runs after each slot change.
                                    this.slotData[this.subIndex][3] = ad.getDuration(Actor.levels[i] - 1);
                                    Settings.save();
                                }
                            } else if (this.slotData[this.subIndex][1] == ad.id) {
                                this.slotData[this.subIndex][0] = -1;
                                this.slotData[this.subIndex][1] = -1;
                                Settings.save();
                            }
                            this.slotList.selectedItem = -1;
                            break;
                        }
                        ++index;
                    }
                }
            }
            this.handleTabTouch();
            return;
        }
        // Slide in: each entry moves up half its remaining distance, at least 1, once animFrame
        // passes its index; from 240 to 201 entry 0 steps 19, 10, 5, 2, 1, 1, 1 and arrives on the
        // seventh tick.
        if (!this.scrolling) {
            ++this.animFrame;
            for (int i = 0; i < OptionsScreen.itemY.length; ++i) {
                if (OptionsScreen.itemY[i] > this.bottomY) {
                    int step;
                    if ((step = OptionsScreen.itemY[i] - this.bottomY >> 1) < 1) {
                        step = 1;
                    }
                    if (this.animFrame > i) {
                        OptionsScreen.itemY[i] -= step;
                    }
                }
            }
            // animFrame resets once the last entry has arrived, ready for the slide-out.
            if (OptionsScreen.itemY[OptionsScreen.itemY.length - 1] <= this.bottomY) {
                this.animFrame = 0;
            }
        } else {
            // Slide out: each step is half the distance to the bottom plus 2, e.g. from 201 on a
            // 240 px screen 21, 11, 5, 3, off screen on the fourth tick.
            ++this.animFrame;
            for (int i = 0; i < OptionsScreen.itemY.length; ++i) {
                if (OptionsScreen.itemY[i] < MainCanvas.screenHeight) {
                    int step;
                    if ((step = (MainCanvas.screenHeight - OptionsScreen.itemY[i] >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (this.animFrame > i) {
                        OptionsScreen.itemY[i] += step;
                    }
                }
            }
            // Once the last entry is off screen, close hides the row and fires any pending entry.
            if (OptionsScreen.itemY[OptionsScreen.itemY.length - 1] >= MainCanvas.screenHeight) {
                this.animFrame = 0;
                if (!this.inTabMode) {
                    this.close();
                }
            }
        }
        if (OptionsScreen.bounceOffset != 0) {
            OptionsScreen.bounceOffset >>= 1;
            if (OptionsScreen.bounceOffset < 0) {
                OptionsScreen.bounceOffset = 0;
            }
        }
        // No delayed activation while the row is still sliding.
        if (this.isScrollAtLimit()) {
            return;
        }
        // When the countdown reaches zero with an entry highlighted, an unflagged entry is
        // deferred by starting the slide-out with pendingClose, so close fires it once the row is
        // gone; a flagged one fires at once.
        if (this.delayTicks > 0 && --this.delayTicks == 0 && this.selectedIndex >= 0) {
            if (!this.itemSelected[this.selectedIndex]) {
                this.scrolling = true;
                this.pendingClose = true;
            } else {
                this.confirmSelection();
            }
        }
        super.update();
    }

    /**
     * Carries out a command number from a constructor entry, from a confirmation entry built here
     * (30 and 14) or from the close button (1000), and leaves selectedIndex at -1 after every
     * case. Several commands only send a packet or open another screen; none of the constructor's
     * entries carry 3, 5 or 12.
     */
    public final void onCommand(final int commandId, final Object subMenu) {
        ObjectList items = null;
        switch (commandId) {
            // Switching menus needs a non-empty GameState.entries; alertLevel is cleared either
            // way.
            case 0: {
                if (GameState.entries.size() == 0) {
                    MainCanvas.notify(Labels.emptyListMessage, (byte) 0);
                } else if (MainCanvas.mainMenu != null) {
                    MainCanvas.mainMenu.onEnter();
                    MainCanvas.mainMenu.switchTo(MainCanvas.gameMenu);
                }
                GameScreen.alertLevel = 0;
                break;
            }
            case 1: {
                items = new ObjectList();
                for (int i = 0; i < Labels.settingsOptions.length; ++i) {
                    items.add(new MenuEntry(Labels.settingsOptions[i], MainCanvas.overlay, -1));
                }
                MainCanvas.overlay.showMenu(items, 1, Labels.settings);
                break;
            }
            case 2: {
                // With groupId -1 a yes/no dialog is shown whose confirm entry routes command 30
                // back here; otherwise a byte is sent at once.
                if (GameScreen.player.groupId == -1) {
                    MainCanvas.showYesNo(Labels.ratingPrompt, new MenuEntry(Labels.ratingConfirm, this, 30));
                    break;
                }
                PacketSender.getInstance().sendByte((byte) (-1));
                break;
            }
            case 3: {
                Copier.getInstance().open(MainCanvas.gameMenu);
                Copier.getInstance().show();
                break;
            }
            case 4: {
                PacketSender.getInstance().sendByteString((byte) 4, "");
                break;
            }
            case 5: {
                MainCanvas.gameMenu.waitState = 2;
                PacketSender.getInstance().sendAck();
                break;
            }
            // Enters tab mode on tab 0 and sets the header cell width, 45 for a 180 px panel; the
            // row is still active because close skipped index 4.
            case 6: {
                this.inTabMode = true;
                OptionsScreen.tabIndex = 0;
                this.tabWidth = this.panelWidth / 4;
                break;
            }
            // Clears the dialog, closes the connection, releases game state and resources, then
            // activates the main menu.
            case 8: {
                MainCanvas.clearDialog();
                Connection.getInstance().close();
                GameScreen.releaseScreenState();
                GameScreen.releaseResources();
                MainMenuScreen.getInstance().activate();
                break;
            }
            case 9: {
                // Needs player.targetId set; otherwise only a notice is shown.
                if (GameScreen.player.targetId != -1) {
                    MainCanvas.gameMenu.waitState = 2;
                    PacketSender.getInstance().sendActionWithArgs((byte) 0, (short) (-1), (short) (-1), "");
                    break;
                }
                MainCanvas.notify(Labels.noTargetMessage, (byte) 0);
                break;
            }
            case 10: {
                MainCanvas.gameMenu.guideVisible = true;
                MainCanvas.gameMenu.guide.reset();
                // The extended menu also expands the guide.
                if (GameUtil.extendedMenu) {
                    MainCanvas.gameMenu.guide.expanded = true;
                    break;
                }
                break;
            }
            case 12: {
                MainCanvas.gameMenu.displayToggle = !MainCanvas.gameMenu.displayToggle;
                break;
            }
            case 13: {
                // Asks first; command 14 from the confirm entry does the switch.
                MainCanvas.showYesNo(Labels.modePrompt, new MenuEntry(Labels.modeConfirm, this, 14));
                break;
            }
            case 14: {
                // Flips between 1 and 2; any other value becomes 1.
                if (Settings2.mode == 1) {
                    Settings2.mode = 2;
                } else {
                    Settings2.mode = 1;
                }
                MainCanvas.clearDialog();
                break;
            }
            case 15: {
                // Needs a shop id and loaded GameWorld.names; with touch a single packet is sent,
                // otherwise the overlay lists every name with command 6.
                if (GameScreen.player.shopId != -1 && GameWorld.names != null) {
                    if (MainCanvas.touchEnabled) {
                        PacketSender.getInstance().sendByteInt((byte) (-1), -1);
                        break;
                    }
                    items = new ObjectList();
                    for (int i = 0; i < GameWorld.names.length; ++i) {
                        items.add(new MenuEntry(GameWorld.names[i], MainCanvas.overlay, 6));
                    }
                    MainCanvas.overlay.showMenu(items, 0, Labels.shop);
                    break;
                }
                else {
                    MainCanvas.showOk(Labels.shopUnavailable);
                    break;
                }
            }
            case 16: {
                PacketSender.getInstance().sendShortBytes((short) 39, (byte) 0, (byte) 0);
                break;
            }
            case 30: {
                PacketSender.getInstance().sendByte((byte) 0);
                MainCanvas.clearDialog();
                break;
            }
            // Leaves tab mode and hides the row with selectedIndex -1, so close fires nothing,
            // then sends the indices of the marked names in one message when at least one is
            // marked; selected must be non-null here.
            case 1000: {
                this.selectedIndex = -1;
                this.inTabMode = false;
                this.close();
                items = new ObjectList();
                for (int k = 0; k < OptionsScreen.selected.length; ++k) {
                    if (OptionsScreen.selected[k]) {
                        final ItemInfo itemInfo = new ItemInfo();
                        itemInfo.index = k;
                        items.add(itemInfo);
                    }
                }
                if (items.size() > 0) {
                    PacketSender.getInstance().sendSelection(0, items);
                    break;
                }
                break;
            }
        }
        this.selectedIndex = -1;
    }

    public final void onEvent(final ScaledGraphics gfx, final int first, final int second, final int third, final Object o) {
    }

    /**
     * Draws tab 0: labels and checkboxes for rows 0, 1 and 3, and sliders on rows 2 and 4 with
     * arrows, knob and percentage. A focused row blinks, since each condition reduces to the mark
     * being set and frameCounter % 4 != 0, so it is drawn plain one frame in four.
     */
    private void paintMainTab(final ScaledGraphics p) {
        if (this.rowSelected[0] && (!this.rowSelected[0] || MainCanvas.frameCounter % 4 != 0)) {
            Font.highlight.drawString(p, Labels.mainTabLabels[0][0], this.togglePos[0][0] + 10, this.togglePos[0][1], 0, false);
        } else {
            Font.normal.drawString(p, Labels.mainTabLabels[0][0], this.togglePos[0][0] + 10, this.togglePos[0][1], 0, false);
        }
        if (this.rowSelected[1] && (!this.rowSelected[1] || MainCanvas.frameCounter % 4 != 0)) {
            Font.highlight.drawString(p, Labels.mainTabLabels[0][1], this.togglePos[1][0] + 10, this.togglePos[1][1], 0, false);
        } else {
            Font.normal.drawString(p, Labels.mainTabLabels[0][1], this.togglePos[1][0] + 10, this.togglePos[1][1], 0, false);
        }
        if (this.rowSelected[3] && (!this.rowSelected[3] || MainCanvas.frameCounter % 4 != 0)) {
            Font.highlight.drawString(p, Labels.mainTabLabels[0][2], this.togglePos[3][0] + 10, this.togglePos[3][1], 0, false);
        } else {
            Font.normal.drawString(p, Labels.mainTabLabels[0][2], this.togglePos[3][0] + 10, this.togglePos[3][1], 0, false);
        }
        // The checkbox image holds two states stacked; the lower half is drawn when the switch is
        // on.
        p.drawRegion(GameScreen.checkboxImage, 0, this.toggles[0] ? (GameScreen.checkboxImage.getHeight() / 2) : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, this.togglePos[0][0], this.togglePos[0][1] + 5, 3);
        p.drawRegion(GameScreen.checkboxImage, 0, this.toggles[1] ? (GameScreen.checkboxImage.getHeight() / 2) : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, this.togglePos[1][0], this.togglePos[1][1] + 5, 3);
        p.drawRegion(GameScreen.checkboxImage, 0, this.toggles[3] ? (GameScreen.checkboxImage.getHeight() / 2) : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, this.togglePos[3][0], this.togglePos[3][1] + 5, 3);
        if (this.rowSelected[2] && (!this.rowSelected[2] || MainCanvas.frameCounter % 4 != 0)) {
            p.setColor(-16777216);
        } else {
            p.setColor(-9751532);
        }
        p.fillRect(this.panelX5 + 9, this.sliderPos[0][1] - 5, this.panelWidth - 18, 10);
        if (this.rowSelected[4] && (!this.rowSelected[4] || MainCanvas.frameCounter % 4 != 0)) {
            p.setColor(-16777216);
        } else {
            p.setColor(-9751532);
        }
        p.fillRect(this.panelX5 + 9, this.sliderPos[2][1] - 5, this.panelWidth - 18, 10);
        p.setColor(-12772608);
        p.drawFrame(this.panelX5 + 10, this.sliderPos[0][1] - 5, this.panelWidth - 20, 10);
        p.drawFrame(this.panelX5 + 10, this.sliderPos[2][1] - 5, this.panelWidth - 20, 10);
        p.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, this.sliderPos[0][0], this.sliderPos[0][1], 3);
        p.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, this.sliderPos[1][0], this.sliderPos[1][1], 3);
        p.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, this.sliderPos[2][0], this.sliderPos[2][1], 3);
        p.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, this.sliderPos[3][0], this.sliderPos[3][1], 3);
        p.setColor(-4347277);
        // Knob centre is panelX5 + 15 + 14 * level, since (180 - 40) / 10 = 14: level 1 at +29 and
        // level 9 at +141, inside a track from +10 to +170.
        p.fillRect(this.panelX5 + 20 + this.volumeLevel * ((this.panelWidth - 40) / 10) - 5, this.sliderPos[0][1] - 4, 10, 9);
        p.fillRect(this.panelX5 + 20 + this.effectLevel * ((this.panelWidth - 40) / 10) - 5, this.sliderPos[2][1] - 4, 10, 9);
        // Shows level * 10 followed by %, e.g. 5 gives 50%.
        Font.normal.drawString(p, new StringBuffer(String.valueOf(this.volumeLevel * 10)).append("%").toString(), this.panelX5 + this.panelWidth / 2, this.sliderPos[0][1] - 5, 2, false);
        Font.normal.drawString(p, new StringBuffer(String.valueOf(this.effectLevel * 10)).append("%").toString(), this.panelX5 + this.panelWidth / 2, this.sliderPos[2][1] - 5, 2, false);
    }

    /**
     * Draws tab 1 as a scrolling list of GameScreen.names, 20 px per row, each with a checkbox
     * showing selected[i]. The scroller is set up from the current name count on each paint, and
     * highlighted and selected need at least that many entries. Key focus blinks only when touch
     * is off.
     */
    private void paintOptionsTab(final ScaledGraphics p) {
        MainCanvas.applyViewport(p);
        this.sliderList.setup(GameScreen.names.length, 20, this.panelX5, this.panelY5 + 30, this.panelWidth, this.panelHeight - 30, true, 1);
        this.sliderList.drawClipped(p, this.panelX5, this.panelY5 + 30, this.panelWidth, this.panelHeight - 30);
        for (int i = 0; i < GameScreen.names.length; ++i) {
            if (!MainCanvas.touchEnabled) {
                if (OptionsScreen.highlighted[i] && (!OptionsScreen.highlighted[i] || MainCanvas.frameCounter % 4 != 0)) {
                    Font.highlight.drawString(p, GameScreen.names[i], this.panelX5 + 25, this.panelY5 + 30 + 20 * i, 0, true);
                } else {
                    Font.normal.drawString(p, GameScreen.names[i], this.panelX5 + 25, this.panelY5 + 30 + 20 * i, 0, true);
                }
            } else {
                Font.normal.drawString(p, GameScreen.names[i], this.panelX5 + 25, this.panelY5 + 30 + 20 * i, 0, true);
            }
            p.drawRegion(GameScreen.checkboxImage, 0, OptionsScreen.selected[i] ? (GameScreen.checkboxImage.getHeight() / 2) : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, this.rowPos[0][0], this.rowPos[0][1] + 20 * i, 3);
        }
        MainCanvas.applyViewport(p);
    }

    /**
     * Draws tab 3: one label and checkbox per Labels.blockLabels entry, the box showing
     * checked[i]; it needs no more than four labels, the size of optionFlags.
     */
    private void paintSoundTab(final ScaledGraphics p) {
        for (int i = 0; i < Labels.blockLabels.length; ++i) {
            if (this.optionFlags[i] && (!this.optionFlags[i] || MainCanvas.frameCounter % 4 != 0)) {
                Font.highlight.drawString(p, Labels.blockLabels[i], this.panelX5 + 25, this.panelY5 + 30 + 20 * i, 0, false);
            } else {
                Font.normal.drawString(p, Labels.blockLabels[i], this.panelX5 + 25, this.panelY5 + 30 + 20 * i, 0, false);
            }
            p.drawRegion(GameScreen.checkboxImage, 0, this.checked[i] ? (GameScreen.checkboxImage.getHeight() / 2) : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, this.checkPos[i][0], this.checkPos[i][1], 3);
        }
    }

    /**
     * Draws tab 2: the three slots with the focused one marked and each assigned monster's icon,
     * then a tray listing every kind 1 monster whose icon is cached and whose level is 0 or more,
     * the picked one wobbling.
     */
    private void paintSlotsTab(final ScaledGraphics p) {
        final int imgHalfH = ScaledGraphics.getImageHeight(GameScreen.actionButtonImages[3]) / 2;
        final int imgW = ScaledGraphics.getImageWidth(GameScreen.actionButtonImages[3]);
        p.setColor(-11262464);
        p.drawFrame(this.panelX5 + 19, this.panelY5 + this.panelHeight - 30 - 11, this.panelWidth - 39, 38);
        p.setColor(-15850710);
        p.fillRect(this.panelX5 + 20, this.panelY5 + this.panelHeight - 30 - 10, this.panelWidth - 40, 38);
        for (int i = 0; i < 3; ++i) {
            if (i == this.subIndex) {
                Copier.getInstance();
                Copier.drawSelection(p, this.slotPos[i][0], this.slotPos[i][1], 1, true);
            }
            p.drawRegion(GameScreen.actionButtonImages[3], 0, imgHalfH, imgW, imgHalfH, 0, this.panelX5 + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), this.panelY5 + 15 + 30, 3);
            for (int i2 = 0; i2 < GameScreen.monsters.size(); ++i2) {
                AnimationDef monster;
                CachedImage image;
                // A slot shows an icon only while its stored index matches and that monster's
                // level is not negative.
                if ((monster = (AnimationDef) GameScreen.monsters.get(i2)) != null && i2 == this.slotData[i][0] && Actor.levels[this.slotData[i][0]] >= 0 && (image = Catalog.getImage((short) (monster.iconId + RandomUtil.iconBase))) != null && image.image != null) {
                    p.drawImage(image.image, this.panelX5 + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), this.panelY5 + 15 + 30, 3);
                }
            }
        }
        // i now counts tray positions, not slots; it is the index compared with
        // slotList.selectedItem.
        int i = 0;
        this.slotList.setup(2, 35, this.panelX5 + 20, this.panelY5 + this.panelHeight - 30 - 10, this.panelWidth - 40, 40, false, 1);
        this.slotList.drawClipped(p, this.panelX5 + 20, this.panelY5 + this.panelHeight - 30 - 10, this.panelWidth - 40, 40);
        for (int i2 = 0; i2 < GameScreen.monsters.size(); ++i2) {
            AnimationDef monster2;
            CachedImage image;
            if ((image = Catalog.getImage((short) ((monster2 = (AnimationDef) GameScreen.monsters.get(i2)).iconId + RandomUtil.iconBase))) != null && image.image != null && monster2.kind == 1 && Actor.levels[i2] >= 0) {
                int animOffset = 0;
                // Horizontal wobble for the highlighted entry
                final int[] animSeq = {-2, -1, 0, 1, 2, 1, 0, -1};
                if (i == this.slotList.selectedItem) {
                    animOffset = animSeq[MainCanvas.frameCounter % 8];
                }
                // The k-th tray entry is centred at panelX5 + 40 + 35 * k.
                p.drawRegion(GameScreen.actionButtonImages[3], 0, imgHalfH, imgW, imgHalfH, 0, this.panelX5 + 20 + 35 * (i + 1) - 15 + animOffset, this.panelY5 + this.panelHeight - 15 - 5, 3);
                p.drawImage(image.image, this.panelX5 + 20 + 35 * (i + 1) - 15 + animOffset, this.panelY5 + this.panelHeight - 15 - 5, 3);
                ++i;
            }
        }
        MainCanvas.applyViewport(p);
    }

    /**
     * Key handling for the tab panel: key 13 closes it, left and right switch tabs while focus is
     * on the header, up and down move the row focus, and each tab's case handles its own keys. Key
     * edits change fields only; unlike touch edits on tab 0 they store nothing through Settings.
     */
    private void handleSubInput() {
        if (MainCanvas.keyHit[13]) {
            this.closeButton.activate();
        }
        boolean moved = false;
        // Left and right switch tabs only from the header, so inside a row the same keys drive
        // sliders and slots; tabs stop at 0 and at the last title without wrapping.
        if (!this.subOpen) {
            if (MainCanvas.keyHit[4]) {
                OptionsScreen.tabIndex = ((OptionsScreen.tabIndex - 1 < 0) ? 0 : (OptionsScreen.tabIndex - 1));
                moved = true;
            }
            if (MainCanvas.keyHit[6]) {
                OptionsScreen.tabIndex = ((OptionsScreen.tabIndex + 1 > Labels.tabTitles.length - 1) ? (Labels.tabTitles.length - 1) : (OptionsScreen.tabIndex + 1));
                moved = true;
            }
        }
        // Up leaves the rows once subIndex reaches -1 and clears the first row's marks; tab 2
        // handles up in its own case.
        if (MainCanvas.keyHit[2] && OptionsScreen.tabIndex != 2) {
            if (this.subIndex > -1) {
                --this.subIndex;
            }
            if (this.subIndex == -1) {
                this.subOpen = false;
                this.rowSelected[0] = false;
                OptionsScreen.highlighted[0] = false;
            }
            if (OptionsScreen.tabIndex == 1 && this.subIndex != -1) {
                this.sliderList.scrollToCenter(this.subIndex * 20);
            }
            moved = true;
        }
        // Down enters or advances the rows; on tab 2 it only enters, at slot 0, since left and
        // right move between slots there. On tab 1 it wraps past the last name and scrolls the
        // list towards that row.
        if (MainCanvas.keyHit[8] && (OptionsScreen.tabIndex != 2 || (OptionsScreen.tabIndex == 2 && this.subIndex == -1))) {
            ++this.subIndex;
            if (OptionsScreen.tabIndex == 1) {
                if (this.subIndex > OptionsScreen.selected.length - 1) {
                    this.subIndex = 0;
                }
                this.sliderList.scrollToCenter(this.subIndex * 20);
            }
            if (this.subIndex >= 0) {
                this.subOpen = true;
            }
            moved = true;
        }
        if (this.subOpen) {
            switch (OptionsScreen.tabIndex) {
                case 0: {
                    // Clamps to row 5; old marks are cleared only after a move, so the blink
                    // follows focus.
                    if (this.subIndex > this.rowSelected.length - 1) {
                        this.subIndex = this.rowSelected.length - 1;
                    }
                    if (moved) {
                        for (int i = 0; i < this.rowSelected.length; ++i) {
                            this.rowSelected[i] = false;
                        }
                    }
                    this.rowSelected[this.subIndex] = true;
                    // Left and right move a slider only while its switch is on: row 2 needs
                    // toggles[1] and row 4 needs toggles[3].
                    if (this.rowSelected[2] && this.toggles[1]) {
                        if (MainCanvas.keyHit[4]) {
                            this.volumeLevel = ((this.volumeLevel - 1 <= 1) ? 1 : (this.volumeLevel - 1));
                        }
                        if (MainCanvas.keyHit[6]) {
                            this.volumeLevel = ((this.volumeLevel + 1 >= 9) ? 9 : (this.volumeLevel + 1));
                        }
                    }
                    if (this.rowSelected[4] && this.toggles[3]) {
                        if (MainCanvas.keyHit[4]) {
                            this.effectLevel = ((this.effectLevel - 1 <= 1) ? 1 : (this.effectLevel - 1));
                        }
                        if (MainCanvas.keyHit[6]) {
                            this.effectLevel = ((this.effectLevel + 1 >= 9) ? 9 : (this.effectLevel + 1));
                        }
                    }
                    // Key 5 flips the focused row's switch; rows 2 and 4 are sliders and are not
                    // flipped here.
                    if (MainCanvas.keyHit[5]) {
                        if (this.rowSelected[0]) {
                            this.toggles[0] = !this.toggles[0];
                        }
                        if (this.rowSelected[1]) {
                            this.toggles[1] = !this.toggles[1];
                        }
                        if (this.rowSelected[3]) {
                            this.toggles[3] = !this.toggles[3];
                        }
                        if (this.rowSelected[5]) {
                            this.toggles[5] = !this.toggles[5];
                        }
                        break;
                    }
                    break;
                }
                case 1: {
                    // Clamps to the last highlighted row; key 5 then flips that name's mark in
                    // selected.
                    if (this.subIndex > OptionsScreen.highlighted.length - 1) {
                        this.subIndex = OptionsScreen.highlighted.length - 1;
                    }
                    if (moved) {
                        for (int i = 0; i < OptionsScreen.highlighted.length; ++i) {
                            OptionsScreen.highlighted[i] = false;
                        }
                        OptionsScreen.highlighted[this.subIndex] = true;
                    }
                    if (MainCanvas.keyHit[5] && this.subIndex >= 0) {
                        if (OptionsScreen.selected[this.subIndex]) {
                            OptionsScreen.selected[this.subIndex] = false;
                            break;
                        }
                        OptionsScreen.selected[this.subIndex] = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    // Outside editing, left and right move between slots 0 to 2; key 5 toggles
                    // editing and sets the tray pick to 0, which tick applies to the focused slot
                    // on its next run and then resets to -1.
                    if (MainCanvas.keyHit[6] && !this.slotEditing) {
                        this.subIndex = ((this.subIndex + 1 > 2) ? 2 : (this.subIndex + 1));
                    }
                    if (MainCanvas.keyHit[4] && !this.slotEditing) {
                        this.subIndex = ((this.subIndex - 1 < 0) ? 0 : (this.subIndex - 1));
                    }
                    if (MainCanvas.keyHit[5]) {
                        this.slotEditing = !this.slotEditing;
                        if (this.slotEditing) {
                            this.slotList.selectedItem = 0;
                        } else {
                            this.slotList.selectedItem = -1;
                        }
                    }
                    if (this.slotEditing) {
                        if (MainCanvas.keyHit[6]) {
                            ++this.slotList.selectedItem;
                        }
                        if (MainCanvas.keyHit[4]) {
                            --this.slotList.selectedItem;
                        }
                    }
                    // Up leaves tab 2's rows and returns focus to the header.
                    if (MainCanvas.keyHit[2]) {
                        this.subIndex = -1;
                        this.subOpen = false;
                        break;
                    }
                    break;
                }
                case 3: {
                    // Clamps to 3, so keys reach checked[0] to checked[3]; checked[4] changes only
                    // by touch.
                    if (this.subIndex > this.optionFlags.length - 1) {
                        this.subIndex = this.optionFlags.length - 1;
                    }
                    if (moved) {
                        for (int i = 0; i < this.optionFlags.length; ++i) {
                            this.optionFlags[i] = false;
                        }
                        this.optionFlags[this.subIndex] = true;
                    }
                    if (MainCanvas.keyHit[5]) {
                        this.checked[this.subIndex] = !this.checked[this.subIndex];
                        break;
                    }
                    break;
                }
            }
        }
        MainCanvas.clearPointerFlags();
        MainCanvas.clearKeysHeld();
    }

    /**
     * Touch handling for the tab panel, run from tick: the close button, tab switching by tapping
     * a header cell, and per-tab taps. Tab 0 taps flip switches and step sliders and store them
     * through Settings.put, tab 3 taps flip checkboxes, and tab 2 taps focus a slot and advance
     * the shared selection blink.
     */
    private void handleTabTouch() {
        if (this.isPressed(this.closeButton)) {
            MainCanvas.pointerUp[0] = false;
            if (this.closeButton != null) {
                this.closeButton.activate();
            }
        }
        // Without touch, tab 1's list scroller is still advanced here, since the touch branch in
        // tick does not run.
        if (OptionsScreen.tabIndex == 1 && !MainCanvas.touchEnabled) {
            this.sliderList.resolveTouch();
            Object selection = null;
            this.sliderList.updateScroll();
        }
        for (int ri = 0; ri < Labels.tabTitles.length; ++ri) {
            if (MainCanvas.pointerDrag[0] && ri != OptionsScreen.tabIndex && MainCanvas.isPointerInRect(this.panelX5 + ri * this.tabWidth + 1, this.panelY5 + 1, this.tabWidth, 21, 0)) {
                OptionsScreen.tabIndex = ri;
            }
        }
        switch (OptionsScreen.tabIndex) {
            case 0: {
                for (int i = 0; i < this.togglePos.length; ++i) {
                    // Each row's hit box is 20 px tall and the panel width less 20 wide, starting
                    // 10 px left of and above its anchor; only switches 0, 1 and 3 are stored.
                    if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(this.togglePos[i][0] - 10, this.togglePos[i][1] - 10, this.panelWidth - 20, 20, 0)) {
                        this.toggles[i] = !this.toggles[i];
                        if (i == 0) {
                            Settings.put(Settings.firstToggleKey, this.toggles[i] ? 1 : 0);
                        }
                        if (i == 1) {
                            Settings.put(Settings.secondToggleKey, this.toggles[i] ? 1 : 0);
                        }
                        if (i == 3) {
                            Settings.put(Settings.fourthToggleKey, this.toggles[i] ? 1 : 0);
                        }
                    }
                }
                for (int i = 0; i < this.sliderPos.length; ++i) {
                    // Arrow hit boxes are 20 by 20 around each arrow centre; both levels are
                    // stored after any arrow tap.
                    if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(this.sliderPos[i][0] - 10, this.sliderPos[i][1] - 10, 20, 20, 0)) {
                        if (i == 0) {
                            this.volumeLevel = ((this.volumeLevel - 1 <= 1) ? 1 : (this.volumeLevel - 1));
                        }
                        if (i == 1) {
                            this.volumeLevel = ((this.volumeLevel + 1 >= 9) ? 9 : (this.volumeLevel + 1));
                        }
                        if (i == 2) {
                            this.effectLevel = ((this.effectLevel - 1 <= 1) ? 1 : (this.effectLevel - 1));
                        }
                        if (i == 3) {
                            this.effectLevel = ((this.effectLevel + 1 >= 9) ? 9 : (this.effectLevel + 1));
                        }
                        Settings.put(Settings.volumeKey, this.volumeLevel);
                        Settings.put(Settings.effectKey, this.effectLevel);
                    }
                }
                break;
            }
            case 3: {
                if (MainCanvas.pointerDrag[0]) {
                    for (int i = 0; i < this.checkPos.length; ++i) {
                        if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(this.checkPos[i][0] - 10, this.checkPos[i][1] - 10, this.panelWidth - 20, 20, 0)) {
                            this.checked[i] = !this.checked[i];
                        }
                    }
                    break;
                }
                break;
            }
            case 2: {
                // Copier's blinkFrame cycles 0, 1, 2, advancing every second frame.
                if (MainCanvas.frameCounter % 2 == 0) {
                    final Copier copier = Copier.getInstance();
                    ++copier.blinkFrame;
                    if (Copier.getInstance().blinkFrame > 2) {
                        Copier.getInstance().blinkFrame = 0;
                    }
                }
                for (int i = 0; i < this.slotPos.length; ++i) {
                    // Slot hit boxes are 30 by 30 centred on slotPos.
                    if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(this.slotPos[i][0] - 15, this.slotPos[i][1] - 15, 30, 30, 0)) {
                        this.subIndex = i;
                    }
                }
                break;
            }
        }
    }

    /**
     * Answers from checked alone, so it follows tab 3's checkboxes as edited by keys or touch.
     */
    public final boolean isBlocked(final byte n) {
        // The last checkbox blocks every kind. The others block kinds 0, 1 and 2, and index 3
        // covers both 3 and 14. checked[3] and checked[4] start false and the rest start true.
        return this.checked[this.checked.length - 1] || (n == 0 && this.checked[0]) || (n == 1 && this.checked[1]) || (n == 2 && this.checked[2]) || ((n == 14 || n == 3) && this.checked[3]);
    }

    /**
     * Drops all static state, including icons and the two tab 1 arrays; afterwards loadImages must
     * reload icons, open must run again before tick or paintItems, and selected and highlighted
     * must be set again before tab 1 is used.
     */
    public static void clears() {
        OptionsScreen.itemY = null;
        OptionsScreen.scrollPos = 0;
        OptionsScreen.scrollTarget = 0;
        OptionsScreen.maxScroll = 0;
        OptionsScreen.bounceOffset = 0;
        OptionsScreen.icons = null;
        OptionsScreen.tabIndex = 0;
        OptionsScreen.selected = null;
        OptionsScreen.highlighted = null;
    }

    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
