/*
 * A horizontal icon menu that slides up from the bottom of the screen, and a tabbed panel that one
 * of its items opens. open() lays out the strip and parks every icon below the screen. tick() runs
 * each frame: it eases the scroll, animates the slide in or out, runs panel logic and fires
 * delayed item actions. handleKeys() turns MainCanvas key and pointer flags into selection, drag
 * and fling, and draw2() renders both parts. Scroll state, icons, the current tab and the
 * soundFlags/chosenFlags arrays are static and shared by all instances; the two flag arrays must
 * hold arrays before the sound tab or the close command runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// ============================================================
// Chức năng: Sub Menu cho game 
// ============================================================
public final class GameMenuScreen extends UiScreen implements EventListener {

    // ---- Menu item list ----
    public boolean active;
    /**
     * Menu entries in display order; entry i is drawn with icons[i] at height itemOffsets[i], so
     * icons needs at least as many images as there are entries.
     */
    public ObjectList items = new ObjectList();
    /**
     * Index of the highlighted entry, or -1 for none; open(), onMessage() and drags reset it to
     * -1.
     */
    public int selectedIndex12;

    /**
     * Left edge of the icon strip in unscrolled screen coordinates, computed in open() to center
     * the strip.
     */
    public int startX;
    /**
     * Resting y of the icons once the slide-in finishes; the slide-out instead moves them toward
     * the screen height.
     */
    public int listBottom;
    /**
     * Per-entry cell size, set to 34 by 40 in open(); drawing, hit tests and scroll limits all
     * depend on these two values.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Current y of each entry; it starts at the screen height (hidden) and tick() moves it toward
     * listBottom or back down.
     */
    public static int[] itemOffsets;
    /**
     * Wanted scroll position; keys, drags and flings change it, and updateScroll() moves
     * scrollTarget toward it.
     */
    public static int scrollX;
    /**
     * Scroll actually applied when drawing; draw2 shifts the strip left by this amount.
     */
    public static int scrollTarget;
    /**
     * Largest allowed scroll: total strip width minus screen width, never below zero.
     */
    public static int maxScroll;
    /**
     * Set to 50 in open() and halved each tick until it reaches zero.
     */
    public static int scrollDelay;

    public MenuItem2 selectButton = new MenuItem2("Chọn", 0);
    public MenuItem2 focusItem;
    public static Image[] icons;    // /hd/menu/c*.png

    // ---- Panel with tabs ----
    public static int tabIndex;
    public boolean panelOpen;
    /**
     * Volumes are step counts; the keys and touch arrows clamp new values to 1..9, and the
     * settings panel shows them times ten as a percentage.
     */
    public int musicVolume = 51;
    public int sfxVolume = 5;
    /**
     * Counts ticks; draw2 highlights the current tab once it reaches 20 or while a row is being
     * edited.
     */
    public int frameCounter;
    /**
     * True while up/down keys move through the rows of the current tab; while false, left/right
     * switch tabs instead.
     */
    public boolean subSelectActive;
    /**
     * Row or slot being edited in the panel, or -1 when none is chosen.
     */
    public int selectedRow = -1;

    /**
     * Settings rows 0, 1, 3 and 5 are on/off toggles, while 1 and 3 also enable the volume sliders
     * on rows 2 and 4.
     */
    public boolean[] toggleStates = new boolean[6];   // settings toggles
    /**
     * Marks the settings row that has key focus; focused rows blink when drawn.
     */
    public boolean[] rowFocus    = new boolean[6];   // row keyboard focus

    // ---- Usage flags / options ----
    public boolean[] checkedFlags = new boolean[5]; // option toggles, see isUnlocked
    /**
     * Per-sound checkbox state, sized elsewhere; on panel close each set index is sent to the
     * server.
     */
    public static boolean[] soundFlags;          // sound enable flags
    public static boolean[] chosenFlags;           // sound list highlight
    public boolean[] optionFlags  = new boolean[4];   // options selected

    // ---- Row positions ----
    public int[][] volumeRowPositions  = new int[6][];   // settings rows
    public int[][] soundRowPositions   = new int[3][];
    public int[][] optionRowPositions  = new int[5][];
    /**
     * Centers of the three slot boxes on the slot tab.
     */
    public int[][] slotPositions       = new int[3][];
    /**
     * Centers of the four volume arrows: even entries decrease, odd entries increase.
     */
    public int[][] sliderPositions     = new int[4][];

    // ---- Slot data ----
    public int[][] slotData    = new int[4][];
    public long[]  slotTimes   = new long[9];

    /**
     * Panel size in pixels; the constructor centers the panel on the screen from these.
     */
    public int panelWidth  = 180;
    public int panelHeight = 150;
    public int panelX;
    public int panelY;

    /**
     * Horizontal list of assignable items on the slot tab; tick() reads its selectedIndex to fill
     * slots.
     */
    public ScrollList slotList;
    public ScrollList soundList;

    /**
     * While true, the back key and taps outside the strip do not close the menu.
     */
    public boolean busy;
    /**
     * When set, useSelected() sends itemId, itemType and the selected index to the server instead
     * of activating the entry.
     */
    public boolean pendingUse;
    /**
     * On the slot tab, true while left/right move through the item list rather than between the
     * three slots.
     */
    public boolean slotMode;
    /**
     * Width of one tab header, set to a quarter of panelWidth when the panel opens.
     */
    public int     tabWidth;

    // ---- Menu buttons ----
    public MenuItem2 closeButton;
    public MenuItem2 chatButton;
    public MenuItem2 resumeButton;
    public MenuItem2 exitButton;
    public MenuItem2 helpButton;
    public MenuItem2 shopButton;
    public MenuItem2 mailButton;
    public MenuItem2 friendsButton;
    public MenuItem2 rankButton;
    public MenuItem2 guildButton;
    public MenuItem2 soundButton;
    public MenuItem2 settingsButton;

    public int itemId;
    public int itemType;
    /**
     * Counts ticks during a slide; entry i only moves once this passes i, so icons move one after
     * another from left to right.
     */
    public int idleTicks;

    /**
     * Width of the touch strip, at most screen width minus two.
     */
    public int maxSelect;

    // ---- Drag ----
    private int dragFrames;
    /**
     * Pointer x at drag start; set to -1000 once a long press or tap has chosen an entry, so the
     * same check cannot fire again.
     */
    private int dragAnchor;
    /**
     * Last three pointer x values, newest first, used for the per-frame drag delta and fling
     * speed.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when a press landed while a fling was still moving, so that press only stops the fling
     * and selects nothing.
     */
    private boolean noFling;
    /**
     * Ticks left before tick() fires the selected entry; zero means nothing is pending.
     */
    private int actionDelay;
    /**
     * Fling speed in hundredths of a pixel per tick, negative for scrolling left.
     */
    private int flingVelocity;
    /**
     * Set when an entry was chosen and must be activated by finishScroll() after the slide-out.
     */
    private boolean closePending;
    private boolean confirmPending;

    // ---- Scroll ----
    public int scrollDelta;
    public int scrollMomentum;

    /**
     * True during the slide-out; tick() moves icons down and finishScroll() runs when the last one
     * is off-screen.
     */
    public boolean exiting;

    /**
     * Per-entry flag; false sends activation through a slide-out first, true activates at once
     * through useSelected().
     */
    public boolean[] itemChecked;

    static {
		// Runs once when the class loads, before any instance exists.
		Static.regClass(40);
        initClone();
    }

    // ---------------------------------------------------------------
    // loadImages
    // ---------------------------------------------------------------
    public static void loadImages() {
        // Loads the menu icons only while icons is null, so repeat calls do nothing until clears()
        // resets it. The default table maps entries 0..7 to files c0..c7 and entries 8 and 9 to c9
        // and c10. The compact table maps 0..10 one to one, since the constructor inserts the
        // sound entry at position 8 in that layout. For example, without compact layout icons[8]
        // comes from /hd/menu/c9.png.
        try {
            if (icons == null) {
			    icons = new Image[10];
				int[] defaultIndices = new int[10];
				defaultIndices[1] = 1;
				defaultIndices[2] = 2;
				defaultIndices[3] = 3;
				defaultIndices[4] = 4;
				defaultIndices[5] = 5;
				defaultIndices[6] = 6;
				defaultIndices[7] = 7;
				defaultIndices[8] = 9;
				defaultIndices[9] = 10;
				int[] indices = defaultIndices;
				// The compact layout has one more menu entry, so both the table and the icon array
				// grow to 11.
				if (GameUtil.compactLayout) {
					int[] extendedIndices = new int[11];
					extendedIndices[1] = 1;
					extendedIndices[2] = 2;
					extendedIndices[3] = 3;
					extendedIndices[4] = 4;
					extendedIndices[5] = 5;
					extendedIndices[6] = 6;
					extendedIndices[7] = 7;
					extendedIndices[8] = 8;
					extendedIndices[9] = 9;
					extendedIndices[10] = 10;
					indices = extendedIndices;
					icons = new Image[11];
				}
				// Only empty slots are loaded; any exception stops the loop and is swallowed,
				// leaving later icons null.
				for (int i = 0; i < icons.length; i++) {
					if (icons[i] == null) {
						icons[i] = MainCanvas.loadImage(new StringBuffer("/hd/menu/c").append(indices[i]).append(".png").toString());
					}
				}
            }
        } catch (Exception ignored) {
        }
    }

    // ---------------------------------------------------------------
    // <init>
    // ---------------------------------------------------------------
    public GameMenuScreen() {
        new MenuItem2( "Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuItem2.defaultWidth + 1);
        focusItem = null;
        selectedRow = -1;
	    volumeRowPositions = new int[6][];
        soundRowPositions = new int[3][];
        optionRowPositions = new int[5][];
        slotPositions = new int[3][];
        sliderPositions = new int[4][];
        slotData = new int[4][];
        slotTimes = new long[9];
        panelWidth = 180;
        panelHeight = 150;
        // Centers the panel; for a 240 by 320 screen this gives panelX 30 and panelY 85.
        panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
        panelY = MainCanvas.screenHeight / 2 - panelHeight / 2;
        slotList = new ScrollList();
        soundList = new ScrollList();
        pendingUse = false;
        dragHistory = new int[3];
		// The third argument is the entry's command code and matches a case in onMessage below;
		// entries are added in display order.
		chatButton = new MenuItem2(Strings.labelChat, this, 0);
		items.add(chatButton);
		resumeButton = new MenuItem2(Strings.labelResume, this, 1);
		items.add(resumeButton);
		helpButton = new MenuItem2(Strings.labelHelp, this, 2);
		items.add(helpButton);
		shopButton = new MenuItem2(Strings.labelShop, this, 4);
		items.add(shopButton);
		friendsButton = new MenuItem2(Strings.labelFriends, this, 6);
		items.add(friendsButton);
		exitButton = new MenuItem2(Strings.labelExit, this, 9);
		items.add(exitButton);
		rankButton = new MenuItem2(Strings.labelRank, this, 8);
		items.add(rankButton);
		guildButton = new MenuItem2(Strings.labelGuild, this, 10);
		items.add(guildButton);
		// In the compact layout a sound entry is inserted before settings; its label depends on
		// Config2.phase, which case 14 of onMessage switches between 1 and 2.
		if (GameUtil.compactLayout) {
			if (Config2.phase == 1) {
				soundButton = new MenuItem2(Strings.labelSoundOn, this, 13);
			} else {
				soundButton = new MenuItem2(Strings.labelSoundOff, this, 13);
			}
			items.add(soundButton);
		}
		settingsButton = new MenuItem2(Strings.labelSettings, this,15);
		items.add(settingsButton);
		mailButton = new MenuItem2(Strings.labelMail, this, 16);
		items.add(mailButton);
		// Six settings rows, 20 pixels apart starting 30 below the panel top; with panelY 85 they
		// sit at y 115, 135, up to 215.
		for (int i = 0; i < volumeRowPositions.length; i++) {
			volumeRowPositions[i] = new int[2];
			volumeRowPositions[i][0] = panelX + 14;
			volumeRowPositions[i][1] = panelY + 30 + i * 20;
		}
		for (int i = 0; i < soundRowPositions.length; i++) {
			soundRowPositions[i] = new int[2];
		}
		for (int i = 0; i < optionRowPositions.length; i++) {
			optionRowPositions[i] = new int[2];
			optionRowPositions[i][0] = panelX + 14;
			optionRowPositions[i][1] = panelY + 36 + i * 20;
		}
		// All options start checked except options 3 and 4.
		checkedFlags = new boolean[5];
		for (int i = 0; i < checkedFlags.length; i++) {
			checkedFlags[i] = true;
		}
		checkedFlags[3] = false;
		checkedFlags[4] = false;
		// Only row 0's position is read by drawSoundPanel, which adds 20 pixels per sound; rows 1
		// and 2 follow the same spacing.
		soundRowPositions[0][0] = panelX + 14;
		soundRowPositions[0][1] = panelY + 36;
		soundRowPositions[1][0] = panelX + 14;
		soundRowPositions[1][1] = panelY + 56;
		soundRowPositions[2][0] = panelX + 14;
		soundRowPositions[2][1] = panelY + 76;
		for (int i = 0; i < sliderPositions.length; i++) {
			sliderPositions[i] = new int[2];
		}
		// Arrows sit 14 pixels inside each panel edge, five pixels below settings rows 2 and 4;
		// with panelX 30 the left arrows are at x 44 and the right ones at x 196.
		sliderPositions[0][0] = panelX + 14;
		sliderPositions[0][1] = volumeRowPositions[2][1] + 5;
		sliderPositions[1][0] = panelX + panelWidth - 14;
		sliderPositions[1][1] = volumeRowPositions[2][1] + 5;
		sliderPositions[2][0] = panelX + 14;
		sliderPositions[2][1] = volumeRowPositions[4][1] + 5;
		sliderPositions[3][0] = panelX + panelWidth - 14;
		sliderPositions[3][1] = volumeRowPositions[4][1] + 5;
		// Code 1000 closes the panel in onMessage; the key path in handlePanelInput activates this
		// same button.
		closeButton = new MenuItem2("Đóng", this, 1000);
		// The close button is only placed below the panel on pointer devices; draw2 only paints it
		// there too.
		if (MainCanvas.hasPointerEvents) {
			closeButton.setPosition(panelX + panelWidth / 2 - MenuItem2.defaultHeight / 2, panelY + panelHeight + 2);
		}
		// All slots start empty, with -1 in the index and code fields.
		for (int i = 0; i < slotData.length; i++) {
			slotData[i] = new int[4];
			slotData[i][0] = -1;
			slotData[i][1] = -1;
			slotData[i][2] = 0;
			slotData[i][3] = 0;
		}
		for (int i = 0; i < slotPositions.length; i++) {
			slotPositions[i] = new int[2];
			// (180 - 90) / 4 is 22 in integer math, so slots 0, 1 and 2 land at panelX + 37, + 89
			// and + 141, all at panelY + 45; drawSlotPanel repeats this formula.
			slotPositions[i][0] = panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
			slotPositions[i][1] = panelY + 15 + 30;
		}
    }

    // open
    public final void open() {
        // Calling open() on an open menu does nothing, so the slide and selection are not
        // restarted.
        if (active) {
            return;
        }
        exiting = false;
        closePending = false;
        confirmPending = false;
        idleTicks = 0;
        // If the only entry is the one labelled "Nói chuyện", it is activated directly and the
        // strip is never shown.
        if (items.size() == 1) {
            selectedIndex12 = 0;
            MenuItem2 menuItem;
            if ((menuItem = (MenuItem2) items.elementAt(0)) != null
                    && menuItem.text.equals("Nói chuyện")) {
                menuItem.activate();
                active = false;
                return;
            }
        }
		StaticModule67.size();
		// All entries start unchecked, so a chosen entry slides the menu out before it is
		// activated.
		itemChecked = new boolean[items.size()];
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
        busy = false;
        // With no entries, the method returns before layout and active stays false.
        if (items.size() == 0) {
            return;
        }
        itemWidth = 34;
        itemHeight = 40;

        for (int i = 0; i < items.size(); i++) {
            items.elementAt(i);
        }
        itemOffsets = new int[items.size()];
        // Centers the strip; 10 entries of 34 pixels on a 240-wide screen gives -50, which is
        // raised to 1.
        startX = (MainCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (startX < 1) {
            startX = 1;
        }
        // On a 320-high screen: 320 - 40 - 15 - 1 = 264, minus 3 on touch devices, plus 17, giving
        // 278 (or 281 without pointer events).
        listBottom = MainCanvas.screenHeight - itemHeight - 15 - 1;
        if (MainCanvas.hasPointerEvents) {
            listBottom -= 3;
        }
        listBottom += 17;
        // Every icon starts at the screen bottom; tick() then slides them up.
        for (int i = 0; i < itemOffsets.length; i++) {
            itemOffsets[i] = MainCanvas.screenHeight;
        }
        active = true;
        selectedIndex12 = 0;
        // With 10 entries on 240 pixels: 340 - 240 = 100.
        maxScroll = items.size() * itemWidth - MainCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollX = 0;
        scrollTarget = 0;
        scrollDelay = 50;
        // With the same numbers, 339 is capped at 238.
        maxSelect = items.size() * itemWidth - 1;
        if (maxSelect > MainCanvas.screenWidth - 2) {
            maxSelect = MainCanvas.screenWidth - 2;
        }
		// No entry is highlighted after opening; the earlier 0 is overwritten.
		selectedIndex12 = -1;
    }

    /**
     * True while a slide has not finished: during the slide-in the last icon is still above...
     * below its rest position, and during the slide-out it has not yet left the screen. The last
     * icon moves last, so its position decides for the whole strip.
     */
    private boolean isAtEnd() {
        if (!exiting && itemOffsets[itemOffsets.length - 1] > listBottom
                || exiting && itemOffsets[itemOffsets.length - 1] < MainCanvas.screenHeight) {
            return true;
        }
        return false;
    }

    // handleKeys
    public final void handleKeys() {
        if (!active) {
            return;
        }
        // While the panel is open it takes all keys, and the strip ignores input.
        if (panelOpen) {
            handlePanelInput();
            return;
        }
        // No input is handled while the strip is sliding.
        if (isAtEnd()) {
            return;
        }
        boolean moved = false;
        // Key indices 2 and 4 move the selection left with wrap-around, 8 and 6 move it right, and
        // only without these are 5, 12 and 13 checked.
        if (!MainCanvas.keyPressed[2] && !MainCanvas.keyPressed[4]) {
            if (!MainCanvas.keyPressed[8] && !MainCanvas.keyPressed[6]) {
                if (MainCanvas.keyPressed[5]) {
                    // A focused item with a positive command whose handler is not the GameScreen
                    // instance is dispatched straight to onMessage. Without a focused item, tick()
                    // fires the selected entry two ticks later.
                    if (focusItem != null) {
						new StringBuffer(" ressedz[5]  center.idAction ").append(focusItem.command).toString();
                        if (focusItem.command > 0 && focusItem.handler != GameScreen
                                .getInstance()) {
                            onMessage(focusItem.command, focusItem.arg);
                        }
                    } else {
                        actionDelay = 2;
                    }
                } else if (MainCanvas.keyPressed[12]) {
                    if (isAtEnd()) {
                        return;
                    }
                    if (selectButton.command > 0) {
                        onMessage(selectButton.command, selectButton.arg);
                    } else {
                        actionDelay = 2;
                    }
					StaticModule67.size();
                } else if (!busy && MainCanvas.keyPressed[13]) {
                    if (isAtEnd()) {
                        return;
                    }
                    if (!confirmPending) {
                        confirmPending = true;
                    }
                    exiting = true;
					StaticModule67.size();
                }
            } else {
                // Moving right from the last entry wraps to the first.
                moved = true;
                selectedIndex12++;
                if (selectedIndex12 > items.size() - 1) {
                    selectedIndex12 = 0;
                }
            }
        } else {
            moved = true;
            selectedIndex12--;
            if (selectedIndex12 < 0) {
                selectedIndex12 = items.size() - 1;
            }
        }
        if (moved) {
            // Scrolls so the selected cell sits near mid-screen; index 5 on a 240-wide screen
            // gives 5*34 + 34 - 120 = 84, inside the 0..maxScroll range.
            scrollX = selectedIndex12 * itemWidth
                    + itemWidth - MainCanvas.screenWidth / 2;
            if (scrollX > maxScroll) {
                scrollX = maxScroll;
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            // At either end the drawn scroll jumps at once, so the wrap is not eased across the
            // whole strip.
            if (selectedIndex12 == items.size() - 1 || selectedIndex12 == 0) {
                scrollTarget = scrollX;
            }
        }
        // pointer input
        if (!busy && MainCanvas.pointerReleased[0]
                && !MainCanvas.isPointerInRect(startX, listBottom, maxSelect, itemHeight, 0)
                && !dragging) {
            if (isAtEnd()) {
                return;
            }
            dragAnchor = 0;
            dragFrames = 0;
            dragging = false;
            MainCanvas.clearAllPointers();
            exiting = true;
            confirmPending = true;
			StaticModule67.size();
            return;
        }
        if (MainCanvas.pointerPressed[0]) {
            // A press inside the strip starts a drag; filling the history with the current x makes
            // the first delta zero.
            if (!dragging
                    && MainCanvas.isPointerInRect(startX, listBottom, maxSelect, itemHeight, 0)) {
                for (int idx = 0; idx < dragHistory.length; idx++) {
                    dragHistory[idx] = MainCanvas.pointerX[0];
                }
                dragAnchor = MainCanvas.pointerX[0];
                dragging = true;
                // A press during a fling only stops it, and noFling keeps that press from
                // selecting an entry.
                noFling = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                dragFrames++;
                // Holding still for more than 5 ticks selects the cell under the pointer; with
                // scrollX 84, pointer x 100 and startX 1 that is (84 + 99) / 34 = 5.
                if (dragFrames > 5 && dragAnchor == MainCanvas.pointerX[0]
                        && !noFling) {
                    dragAnchor = -1000;
                    selectedIndex12 = (scrollX + MainCanvas.pointerX[0] - startX) / itemWidth;
                }
                int delta;
                // Any movement cancels a selection made by holding.
                if ((delta = MainCanvas.pointerX[0] - dragHistory[0]) != 0
                        && selectedIndex12 != -1) {
                    selectedIndex12 = -1;
                }
                for (int hist = dragHistory.length - 1; hist > 0; hist--) {
                    dragHistory[hist] = dragHistory[hist - 1];
                }
                dragHistory[0] = MainCanvas.pointerX[0];
                // scrollX follows the finger within limits, while scrollTarget moves too and only
                // half as far when it is out of bounds, which gives a stretch at the edges.
                scrollX -= delta;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX > maxScroll) {
                    scrollX = maxScroll;
                }
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    delta /= 2;
                }
                scrollTarget -= delta;
            }
        }
        // On release the drag ends in one of three ways: a tap, meaning under 20 pixels of
        // movement both in the last frame and since the press; a finished long press; or a fling.
        if (MainCanvas.pointerReleased[0] && dragging) {
            int delta = MainCanvas.pointerX[0] - dragHistory[0];
            MainCanvas.pointerReleased[0] = false;
            // A tap selects the cell under the pointer and fires it five ticks later, so the
            // highlight is seen before the action.
            if ((MathUtil.abs(delta) < 20 )&&(MathUtil.abs(MainCanvas.pointerX[0] - dragAnchor) < 20 )&& !noFling) {
                flingVelocity = 0;
                scrollX = scrollTarget;
                dragAnchor = -1000;
                selectedIndex12 = (scrollX + MainCanvas.pointerX[0] - startX) / itemWidth;
                dragFrames = 0;
                actionDelay = 5;
            } else if (selectedIndex12 != -1 && dragFrames > 5) {
                dragFrames = 0;
                actionDelay = 1;
            } else if (selectedIndex12 == -1 && !noFling) {
                // Released past an edge: scrollX snaps to the edge and updateScroll() eases the
                // view back.
                if (scrollTarget < 0) {
                    scrollX = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollX = maxScroll;
                } else {
                    int sum;
                    int step;
                    // The sum is the total movement over the last three frames; more than 10
                    // pixels either way starts a fling of 10 pixels per tick against the finger's
                    // direction of travel in scroll terms.
                    if ((sum = MainCanvas.pointerX[0] - dragHistory[0]
                            + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
                        step = 10;
                    } else if (sum < -10) {
                        step = -10;
                    } else {
                        step = 0;
                    }
                    flingVelocity = -step * 100;
                }
            }
            dragging = false;
            dragFrames = 0;
            MainCanvas.pointerReleased[0] = false;
        }
        // Flags are cleared every call, so each press is handled once.
        MainCanvas.clearPointerFlags();
        MainCanvas.clearKeyDown();
    }

    private void updateScroll() {
        // A fling adds velocity/100 to scrollX each tick and keeps only 90% of its speed; -1000
        // gives steps of -10, -9, -8, and stops once the speed is under 100 in size.
        if (flingVelocity != 0 && !dragging) {
            scrollX += flingVelocity / 100;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > maxScroll) {
                scrollX = maxScroll;
            } else {
                scrollTarget = scrollX;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        // Moves the drawn scroll about a quarter of the remaining gap per tick and keeps the
        // leftover in the low four bits of scrollMomentum. For example, with scrollX 84 and
        // scrollTarget 0: 336 >> 4 adds 21, and then 252 adds 15 with 12 carried over.
        if (scrollTarget != scrollX && !dragging) {
            scrollDelta = scrollX - scrollTarget << 2;
            scrollMomentum += scrollDelta;
            scrollTarget += scrollMomentum >> 4;
            scrollMomentum &= 0xf;
        }
    }

    // draw2
    public final void draw2(ScaledGraphics g) {
        // Resets the origin and shifts by the drawn scroll so the icon x values can stay in
        // unscrolled coordinates.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-scrollTarget, 0);
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex12) {
                // Uses the 34-pixel square starting 34 pixels down in the icon image, and raises
                // the selected icon 10 pixels.
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, startX
                                + i * itemWidth + 1, itemOffsets[i] + 1 -10, 0);                                                                                  
            } else {
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, startX
                                + i * itemWidth + 1, itemOffsets[i]+1, 0);
            }
            String[] lines;
            // Multi-line labels use lines; otherwise the single text is used.
            if ((lines = ((MenuItem2) items.elementAt(i)).lines) == null) {
                lines = new String[]{((MenuItem2) items.elementAt(i)).text};
            }
            int textY = itemOffsets[i] + (itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);
            for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
                if (i == selectedIndex12 && !exiting) {

                    // Only the selected entry gets a name tag, and not during the slide-out. With
                    // one line and offset 278 the tag y is 302 - 14 - 2 - 20 - 10 = 256.
                    GameScreen.drawNameTag(g, lines[lineIdx], 4 + startX + i * itemWidth + itemWidth / 2 - 2, textY + lineIdx * 14 - 14 - lines.length * 2 - itemHeight / 2 - 10, 2, Assets.labelFont);
                }
            }
        }
        // Undoes the scroll shift so the panel is drawn at fixed screen positions.
        g.translate(-g.getOriginX(), -g.getOriginY());
        if (panelOpen) {
            Rand.drawFrame(g, panelX, panelY, panelWidth, panelHeight, 60, 60, GameScreen.backgroundFrames[0], false);
            g.setColor(-9751532);
            // The 28-pixel header band above panelY holds the title; three inset rectangles form
            // its border.
            g.fillRect(panelX, panelY - 28, panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                g.setColor(Rand.colors[i]);
                g.drawRect(panelX + i, panelY - 28 + i, panelWidth - i * 2, 28 - i * 2);
            }
            g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, 40);
            g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, panelX, panelY + 1, 36);
            g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, panelX, panelY - 28, 20);
            g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, 24);
            for (int i = 0; i < 7; i++) {
                g.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, 6);
            }
            g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);
            int soundOffset = 0;
            if (!GameUtil.soundOn) {
                soundOffset = -1;
            }
            // The right end cap is raised one pixel when sound is off.
            g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + soundOffset, 10);
            // The title reuses the friends label, and code 6 of the friends entry is what opens
            // this panel.
            AltFontSet.titleFont.drawText(g, Strings.labelFriends, panelX + panelWidth / 2, panelY - 19, 2, false);
            g.setColor(Rand.colors[1]);
            g.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);
            for (int tabIdx = 0; tabIdx < Strings.tabNames.length; tabIdx++) {
                // The current tab is filled with the highlight color once 20 ticks have passed or
                // while a row is being edited.
                if (tabIdx == tabIndex && (subSelectActive || frameCounter >= 20)) {
                    g.setColor(-6725831);
                } else {
                    g.setColor(-9751532);
                }
                g.fillRect(panelX + tabIdx * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            g.setColor(Rand.colors[1]);
            for (int tabIdx = 0; tabIdx < Strings.tabNames.length; tabIdx++) {
                g.drawRect(panelX + tabIdx * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            switch (tabIndex) {
                case 0:
                    drawSettingsPanel(g);
                    break;
                case 1:
                    drawSoundPanel(g);
                    break;
                case 2:
                    drawSlotPanel(g);
                    break;
                case 3:
                    drawOptionsPanel(g);
                    break;
            }
            if (MainCanvas.hasPointerEvents) {
                this.closeButton.paint(g);
            }
            // Tab borders and labels are drawn again after the tab content so they stay on top;
            // the current tab's label uses the selected font.
            for (int tabIdx = 0; tabIdx < Strings.tabNames.length; tabIdx++) {
                g.setColor( Rand.colors[1]);
                g.drawRect(panelX + tabIdx * tabWidth, panelY + 1, tabWidth - 1, 21);
                if (tabIdx != tabIndex) {
                    Assets.normalFont.drawText(g, Strings.tabNames[tabIdx], panelX + tabIdx * tabWidth + 21 + 1, panelY + 7, 2, false);
                } else {
                    Assets.selectedFont.drawText(g, Strings.tabNames[tabIdx], panelX + tabIdx * tabWidth + 21 + 1, panelY + 7, 2, false);
                }
            }
        }
        // The base screen is drawn last, on top of the strip and panel.
        super.draw(g);
    }

    // finishScroll
    public final void finishScroll() {
        // Hides the menu unless entry 4 (the friends entry, which opens the panel) is being
        // activated after a slide-out; in that case active stays true so handleKeys keeps routing
        // input to the panel.
        if (selectedIndex12 != 4 || !closePending) {
            exiting = false;
            active = false;
			StaticModule67.size();
        }
        // Only a selection made before the slide-out is activated here; case 1000 clears the
        // selection first, so closing the panel activates nothing.
        if (closePending && selectedIndex12 >= 0) {
            MenuItem2 menuItem;
            if ((menuItem = (MenuItem2) items.elementAt(selectedIndex12)) != null) {
				StaticModule67.size();
                menuItem.activate();
            }
        }
    }

    // useSelected
    private void useSelected() {
        if (selectedIndex12 >= 0) {
            // A pending use sends one packet with the selected index and is consumed; the entry
            // itself is not activated.
            if (pendingUse) {
                PacketSender.getInstance().sendShortBytes((short) itemId, (byte) itemType, (byte) selectedIndex12);
                pendingUse = false;
                return;
            }
            MenuItem2 menuItem;
            if ((menuItem = (MenuItem2) items.elementAt(selectedIndex12)) != null) {
                menuItem.activate();
            }
        }
    }

    // tick
    public final void tick() {
        frameCounter++;
        updateScroll();
        // On the sound tab with touch input, a tap on the close button ends the tick at once.
        // Otherwise a tap on a list row that was not part of a drag flips that sound's flag, and a
        // tap on another tab header (40-pixel cells) switches tabs. This check does not depend on
        // panelOpen.
        if (tabIndex == 1 && MainCanvas.hasPointerEvents) {
            if (MainCanvas.pointerActive[0]) {
                if (isButtonPressed(this.closeButton)) {
                    MainCanvas.pointerReleased[0] = false;
                    this.closeButton.activate();
                    return;
                }
            }
            this.soundList.update();
            Object nullPlaceholder = null;
            this.soundList.clampScroll();
            if (MainCanvas.pointerActive[0]) {
                if (this.soundList.selectedIndex != -1 && !this.soundList.dragged) {
                    if (soundFlags[this.soundList.selectedIndex]) {
                        soundFlags[this.soundList.selectedIndex] = false;
                    } else {
                        soundFlags[this.soundList.selectedIndex] = true;
                    }
                }
            }
            for (int tabIdx = 0; tabIdx < Strings.tabNames.length; tabIdx++) {
                if (MainCanvas.pointerActive[0]
                        && tabIdx != tabIndex
                        && MainCanvas.isPointerInRect(
                        panelX + tabIdx * 40 + 1,
                        panelY + 1, 40, 21, 0)) {
                    tabIndex = tabIdx;
                }
            }
        }

        if (panelOpen) {
            slotList.update();
            slotList.clampScroll();
            // A slot is filled when a list cell and a slot are both chosen. The cell number is
            // mapped to a messageList index by counting only category-1 items, the same filter
            // drawSlotPanel's cells use.
            if (tabIndex == 2 && slotList.selectedIndex != -1
                    && selectedRow != -1) {
                int listIdx = 0;
                for (int msgIdx = 0; msgIdx < GameScreen.messageList.size(); msgIdx++) {
                    ItemInfo item;
                    if ((item = (ItemInfo) GameScreen.messageList.elementAt(msgIdx)) != null) {
                        if (item.category == 1) {
                            if (listIdx == slotList.selectedIndex) {
                                // An empty slot, or one holding a different item, takes the item
                                // unless some slot already holds that code. If slot 0 holds code
                                // 7, choosing code 7 for slot 1 is refused. Choosing the slot's
                                // own item again empties it.
                                if (slotData[selectedRow][0] == -1
                                        || slotData[selectedRow][1] != item.code) {
                                    int duplicate = 0;
                                    for (int other = 0; other < slotData.length; other++) {
                                        if (slotData[other][1] == item.code) {
                                            duplicate = 1;
                                            break;
                                        }
                                    }
                                    if (duplicate == 0) {
                                        slotData[selectedRow][0] = msgIdx;
                                        slotData[selectedRow][1] = item.code;
                                        // The cost is read at the item's current level, with
                                        // levels counted from 1, and the slot data is saved at
                                        // once.
                                        slotData[selectedRow][3] = item.costAt(CharacterEntry.levels[msgIdx] - 1);
                                        AssetLoader.save();
                                    }
                                } else if (slotData[selectedRow][1] == item.code) {
                                    slotData[selectedRow][0] = -1;
                                    slotData[selectedRow][1] = -1;
                                    AssetLoader.save();
                                }
                                // The list selection is used up, so the next tick does not assign
                                // it again.
                                slotList.selectedIndex = -1;
                                break;
                            }
                            listIdx++;
                        }
                    }
                }
            }
            // While the panel is open the strip neither slides nor fires delayed actions.
            handleTabClick();
            return;
        }
		if (!exiting) { // slide-in phase
			idleTicks++;
			for (int i = 0; i < itemOffsets.length; i++) {
				if (itemOffsets[i] > listBottom) {

					int step;
					// Each icon moves half its remaining distance and at least one pixel. From 320
					// to rest at 278 the steps are 21, 10, 5, 3, 1, 1, 1, landing exactly on 278.
					if ((step = itemOffsets[i] - listBottom >> 1) < 1) {
						step = 1;
					}
					if (idleTicks > i) {
						itemOffsets[i] -= step;
					}
				}

			}
			// Resetting the counter once the last icon has settled makes the slide-out stagger
			// start again from the first icon.
			if (itemOffsets[itemOffsets.length - 1] <= listBottom) {
				idleTicks = 0;
			}
		} else { // slide-out phase
			idleTicks++;
			for (int i = 0; i < itemOffsets.length; i++) {
				if (itemOffsets[i] < MainCanvas.screenHeight) {
					int step;
					// Moves half the distance to the bottom plus 2, so the icon reaches the edge
					// in a few ticks: from 278 on a 320 screen it goes 301, 312, 318, then 321.
					if ((step = (MainCanvas.screenHeight - itemOffsets[i] >> 1) + 2) < 1) {
						step = 1;
					}
					if (idleTicks > i) {
						itemOffsets[i] += step;
					}
				}
			}
			// When the last icon is off-screen the slide-out is over, and finishScroll() hides the
			// menu or activates the chosen entry.
			if (itemOffsets[itemOffsets.length - 1] >= MainCanvas.screenHeight) {
				idleTicks = 0;
				if (!panelOpen) {
					finishScroll();
				}
			}
		}
        if (scrollDelay != 0) {
            // 50 halves to 25, 12, 6, 3, 1, then 0.
            scrollDelay >>= 1;
            if (scrollDelay < 0) {
                scrollDelay = 0;
            }
        }
        if (isAtEnd()) {
            return;
        }
        // When the delay runs out, an unchecked entry (the case after open) starts the slide-out
        // and is activated afterwards by finishScroll(); a checked one is used at once.
        if (actionDelay > 0) {
            actionDelay--;
            if (actionDelay == 0 && selectedIndex12 >= 0) {
                if (itemChecked[selectedIndex12] == false) {
                    exiting = true;
                    closePending = true;
                } else {
                    useSelected();
                }
            }
        }
		super.update();
    }

    // onMessage
    public final void onMessage(int code, Object data) {
        // Handles command codes from menu entries, confirm dialogs and the close button. Every
        // path ends with the selection cleared, including codes that match no case.
        switch (code) {
            case 0:
                // With an empty module list a notice is shown; otherwise the game screen is shown
                // and then switched to the main screen.
                if (Holder.module.size() == 0) {
                    MainCanvas.showMessage(Strings.msgNotAvailable, (byte) 0);
                } else if (MainCanvas.gameScreen != null) {
					MainCanvas.gameScreen.onShow();
                    MainCanvas.gameScreen.switchTo(MainCanvas.mainScreen);
                }
                GameScreen.alertLevel = 0;  
                break;
            case 1:
                ObjectList list = new ObjectList();
                for (int idx = 0; idx < Strings.listTitles.length; idx++) {
                    // Builds one item per list title, handled by MainCanvas.actors with code -1,
                    // and shows them under the resume label.
                    list.add(new MenuItem2(Strings.listTitles[idx], MainCanvas.actors, -1));
                }
                MainCanvas.actors.showList(list, 1, Strings.labelResume);
                break;
			case 2:
				// Without a guild (-1) a confirm dialog appears whose confirm item sends code 30
				// back here; otherwise one byte is sent right away.
				if (GameScreen.player.guildId == -1) {
					MainCanvas.showConfirmDialog(Strings.titleLeave, new MenuItem2(Strings.labelConfirm, this, 30));
				} else {
					PacketSender.getInstance().sendSingleByte((byte) -1);
				}
				break;
			case 3:
                GameOptions.getInstance().switchTo(MainCanvas.mainScreen);
                GameOptions.getInstance().apply();
                break;
            case 4:
                PacketSender.getInstance().sendByteString((byte) 4, "");
                break;
			case 5:
				MainCanvas.mainScreen.phase = 2;
				PacketSender.getInstance().sendSimple();
				break;
            case 6:
                // Opens the panel on the first tab; with the 180-pixel panel each tab is 45 pixels
                // wide.
                panelOpen = true;
                tabIndex = 0;
                tabWidth = panelWidth / 4;
                break;
			case 8:
				// Drops the connection and game state, then returns to the login screen.
				MainCanvas.clearOverlay();
				NetworkManager.getInstance().disconnect();
				GameScreen.resetState2();
				GameScreen.releaseResources();
				LoginScreen.getInstance().activate();
				break;
			case 9:
				// Only with a party (not -1) is the request sent; the main screen is put in phase
				// 2 first.
				if (GameScreen.player.partyId != -1) {
					MainCanvas.mainScreen.phase = 2;
					PacketSender.getInstance().sendMultiFormat((byte) 0, (short) -1, (short) -1, "");
				} else {
					MainCanvas.showMessage(Strings.msgCannotLeave, (byte) 0);
				}
				break;
			case 10:
				MainCanvas.mainScreen.menuOpen = true;
				MainCanvas.mainScreen.nameInput.reset();
				if (GameUtil.compactLayout) {
					MainCanvas.mainScreen.nameInput.submitted = true;
				}
				break;
			case 12:
				MainCanvas.mainScreen.inputLocked = !MainCanvas.mainScreen.inputLocked;
				break;
			case 13:
				// The confirm dialog's yes item sends code 14, which swaps Config2.phase between 1
				// and 2.
				MainCanvas.showConfirmDialog(Strings.titleSound, new MenuItem2(Strings.labelYes, this, 14));
				break;
			case 14:
				if (Config2.phase == 1) {
					Config2.phase = 2;
				} else {
					Config2.phase = 1;
				}
				MainCanvas.clearOverlay();
				break;
			case 15:
				// Needs a team and a loaded message list. Touch devices send a request directly;
				// others pick a message from a list handled by MainCanvas.actors.
				if (GameScreen.player.teamId != -1 && InputScreen.messages != null) {
					if (MainCanvas.hasPointerEvents) {
						PacketSender.getInstance().sendByteInt((byte) -1, -1);
						break;
					}
					ObjectList MenuItem2List = new ObjectList();

					for (int idx = 0; idx < InputScreen.messages.length; idx++) {
						MenuItem2List.add(new MenuItem2(InputScreen.messages[idx], MainCanvas.actors, 6));
					}
					MainCanvas.actors.showList(MenuItem2List, 0, Strings.labelSettings);
				} else {
					MainCanvas.showOk(Strings.msgNoSlots);
				}
				break;
			case 16:
				PacketSender.getInstance().sendShortBytes((short) 39, (byte) 0, (byte) 0);
				break;
			case 30:
				// Reached from the confirm dialog of case 2.
				PacketSender.getInstance().sendSingleByte((byte) 0);
				MainCanvas.clearOverlay();
				break;
            case 1000:  // close panel
                // Clears the selection before finishScroll() so the menu is hidden without
                // activating anything, then sends one record per checked sound. The record's maxHp
                // field carries the sound index, and nothing is sent when none is checked.
                selectedIndex12 = -1;
                panelOpen = false;
                this.finishScroll();
                ObjectList selected = new ObjectList();

                for (int idx = 0; idx < soundFlags.length; idx++) {

                    if (soundFlags[idx]) {
                        StatusRecord rec = new StatusRecord();
                        rec.maxHp = idx;
                        selected.add(rec);

                    }
                }
                if (selected.size() > 0) {
                    PacketSender.getInstance().sendSelection(0, selected);
                }
                break;
        }
        selectedIndex12 = -1;
    }


    // onRender  (no-op)
    public final void onRender(ScaledGraphics g,
                               int x, int y, int w, Object data) {
    }

    // ---- Panel drawing ----

    // drawSettingsPanel
    private void drawSettingsPanel(ScaledGraphics g) {
        // The condition reduces to focus plus frameCounter % 4 != 0, so a focused row uses the
        // selected font three frames out of four and blinks; the same pattern repeats below.
        if (rowFocus[0] && (!rowFocus[0] || MainCanvas.frameCounter % 4 != 0)) {

            // Rows 0, 1 and 3 are labelled toggles using toggleNames[0][0..2]; rows 2 and 4 are
            // drawn as slider bars instead.
            Assets.selectedFont.drawText(g, Strings.toggleNames[0][0], volumeRowPositions[0][0] + 10, volumeRowPositions[0][1], 0, false);
        } else {

            Assets.normalFont.drawText(g, Strings.toggleNames[0][0], volumeRowPositions[0][0] + 10, volumeRowPositions[0][1], 0, false);
        }
        if (rowFocus[1] && (!rowFocus[1] || MainCanvas.frameCounter % 4 != 0)) {
            Assets.selectedFont.drawText(g, Strings.toggleNames[0][1], volumeRowPositions[1][0] + 10, volumeRowPositions[1][1], 0, false);
        } else {
            Assets.normalFont.drawText(g, Strings.toggleNames[0][1], volumeRowPositions[1][0] + 10, volumeRowPositions[1][1], 0, false);
        }
        if (rowFocus[3] && (!rowFocus[3] || MainCanvas.frameCounter % 4 != 0)) {
            Assets.selectedFont.drawText(g, Strings.toggleNames[0][2], volumeRowPositions[3][0] + 10, volumeRowPositions[3][1], 0, false);

        } else {
            Assets.normalFont.drawText(g, Strings.toggleNames[0][2], volumeRowPositions[3][0] + 10, volumeRowPositions[3][1], 0, false);
        }
        // The check image holds two states stacked vertically: the top half is drawn for off, the
        // bottom half for on.
        g.drawRegion(GameScreen.checkImage, 0, toggleStates[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2,0, volumeRowPositions[0][0], volumeRowPositions[0][1] + 5, 3);
        g.drawRegion(GameScreen.checkImage, 0, toggleStates[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2,0, volumeRowPositions[1][0], volumeRowPositions[1][1] + 5, 3);
        g.drawRegion(GameScreen.checkImage, 0, toggleStates[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2,0, volumeRowPositions[3][0], volumeRowPositions[3][1] + 5, 3);
        // A focused slider bar flashes dark on the same blink cycle.
        if (rowFocus[2] && (!rowFocus[2] || MainCanvas.frameCounter % 4 != 0)) {
            g.setColor(-16777216);
        } else {
            g.setColor(-9751532);
        }
        g.fillRect(panelX + 9, sliderPositions[0][1] - 5, panelWidth - 18, 10);
        if (rowFocus[4] && (!rowFocus[4] || MainCanvas.frameCounter % 4 != 0)) {
            g.setColor(-16777216);
        } else {
            g.setColor(-9751532);
        }
        g.fillRect(panelX + 9, sliderPositions[2][1] - 5,panelWidth - 18, 10);
        g.setColor(-12772608);
        g.drawRect(panelX + 10, sliderPositions[0][1] - 5,panelWidth - 20, 10);
        g.drawRect(panelX + 10, sliderPositions[2][1] - 5,panelWidth - 20, 10);

        // The top half of the arrow image is drawn at the left (decrease) positions, the bottom
        // half at the right (increase) positions.
        g.drawRegion(GameScreen.increaseImage, 0, 0, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, sliderPositions[0][0], sliderPositions[0][1], 3);
        g.drawRegion(GameScreen.increaseImage, 0, GameScreen.increaseImage.getHeight() / 2, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, sliderPositions[1][0], sliderPositions[1][1], 3);
        g.drawRegion(GameScreen.increaseImage, 0, 0, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, sliderPositions[2][0], sliderPositions[2][1], 3);
        g.drawRegion(GameScreen.increaseImage, 0, GameScreen.increaseImage.getHeight() / 2, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, sliderPositions[3][0], sliderPositions[3][1], 3);
        g.setColor(-4347277);
        // The knob x is panelX + 15 + volume * 14, since (180 - 40) / 10 is 14; volume 5 puts it
        // at panelX + 85.
        g.fillRect(panelX + 20 + musicVolume * ((panelWidth - 40) / 10) - 5,sliderPositions[0][1] - 4, 10, 9);
        g.fillRect(panelX + 20 + sfxVolume * ((panelWidth - 40) / 10) - 5,sliderPositions[2][1] - 4, 10, 9);

        Assets.normalFont.drawText(g, new StringBuffer(String.valueOf(musicVolume * 10)).append("%").toString(), panelX + panelWidth / 2,sliderPositions[0][1] - 5, 2, false);
        Assets.normalFont.drawText(g, new StringBuffer(String.valueOf(sfxVolume * 10)).append("%").toString(),panelX + panelWidth / 2, sliderPositions[2][1] - 5, 2, false);
    }

    // drawSoundPanel
    private void drawSoundPanel(ScaledGraphics g) {
        MainCanvas.resetViewport(g);
        // Sizes the scroll list to one 20-pixel row per sound name in the area below the tabs
        // before drawing it.
        soundList.configure(GameScreen.soundNames.length, 20, panelX, panelY + 30,panelWidth, panelHeight - 30, true, 1);
        soundList.drawList(g, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int i = 0; i < GameScreen.soundNames.length; i++) {
            if (!MainCanvas.hasPointerEvents) {
                // Only key devices get the blinking highlight; touch devices draw every name
                // plainly.
                if (chosenFlags[i] && (!chosenFlags[i] || MainCanvas.frameCounter % 4 != 0)) {
                    Assets.selectedFont.drawText(g, GameScreen.soundNames[i],panelX + 25, panelY + 30 + 20 * i, 0, true);
                } else {
                    Assets.normalFont.drawText(g,GameScreen.soundNames[i], panelX + 25, panelY + 30 + 20 * i,0, true);
                }
            } else {
                Assets.normalFont.drawText(g, GameScreen.soundNames[i],panelX + 25, panelY + 30 + 20 * i, 0, true);
            }
            // soundFlags must have at least as many entries as there are sound names, since each
            // row reads its own flag.
            g.drawRegion(GameScreen.checkImage, 0,soundFlags[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2,0,soundRowPositions[0][0], soundRowPositions[0][1] + 20 * i, 3);
        }
        MainCanvas.resetViewport(g);
    }

    // drawOptionsPanel
    private void drawOptionsPanel(ScaledGraphics g) {
        // Labels sit at panelY + 30 + 20i, and their checkboxes come from optionRowPositions, six
        // pixels lower.
        for (int i = 0; i < Strings.optionNames.length; i++) {
            if (optionFlags[i] && (!optionFlags[i] || MainCanvas.frameCounter % 4 != 0)) {
                Assets.selectedFont.drawText(g, Strings.optionNames[i],
                        panelX + 25, panelY + 30 + 20 * i, 0, false);
            } else {
                Assets.normalFont.drawText(g, Strings.optionNames[i],
                        panelX + 25, panelY + 30 + 20 * i, 0, false);
            }
            g.drawRegion(GameScreen.checkImage, 0,
                    checkedFlags[i] ? GameScreen.checkImage.getHeight() / 2 : 0,
                    GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2,
                    0, optionRowPositions[i][0], optionRowPositions[i][1], 3);
        }
    }

    // drawSlotPanel
    private void drawSlotPanel(ScaledGraphics g) {
        // The bottom half of this frame image is the background for both slot boxes and list
        // cells.
        int halfHeight = ScaledGraphics.imageHeight(GameScreen.kFrames[3]) / 2;
        int imageW = ScaledGraphics.imageWidth(GameScreen.kFrames[3]);
        g.setColor(-11262464);
        // The item tray is a 40-pixel band along the bottom of the panel.
        g.drawRect(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        g.setColor(-15850710);
        g.fillRect(panelX + 20, panelY + panelHeight - 30 - 10,panelWidth - 40, 38);

        for (int slot = 0; slot < 3; slot++) {
            if (slot == selectedRow) {
                GameOptions.getInstance();
                GameOptions.drawCursor(g, slotPositions[slot][0], slotPositions[slot][1], 1, true);
            }
            g.drawRegion(GameScreen.kFrames[3], 0,
                    halfHeight, imageW, halfHeight, 0,
                    panelX + (panelWidth - 90) / 4 * (slot + 1) + 15 + 30 * (slot % 3),
                    panelY + 15 + 30, 3);
            // Draws a slot's icon only if its stored message index still exists and the item's
            // level is not negative.
            for (int msgIdx = 0; msgIdx < GameScreen.messageList.size(); msgIdx++) {
                ItemInfo item;
                if ((item = (ItemInfo) GameScreen.messageList.elementAt(msgIdx)) != null
                        && msgIdx == slotData[slot][0]
                        && CharacterEntry.levels[slotData[slot][0]] >= 0) {
                    ImageSlot icon;
                    if ((icon = IconRegistry.find((short) (item.iconIndex + Rand.iconBase))) != null
                            && icon.image != null) {
                        g.drawImage(icon.image,
                                panelX + (panelWidth - 90) / 4 * (slot + 1) + 15 + 30 * (slot % 3),
                                panelY + 15 + 30, 3);
                    }
                }
            }
        }
        // Counts the cells actually drawn, so cell numbers match the list selection that tick()
        // maps back to items.
        int cellIdx = 0;
        slotList.configure(2, 35, panelX + 20, panelY + panelHeight - 30 - 10,panelWidth - 40, 40, false, 1);
        slotList.drawList(g, panelX + 20, panelY + panelHeight - 30 - 10,panelWidth - 40, 40);
        for (int msgIdx = 0; msgIdx < GameScreen.messageList.size(); msgIdx++) {
            ItemInfo item = (ItemInfo) GameScreen.messageList.elementAt(msgIdx);
            ImageSlot icon;
            if ((icon = IconRegistry.find((short) (item.iconIndex + Rand.iconBase))) != null
                    && icon.image != null
                    && item.category == 1
                    && CharacterEntry.levels[msgIdx] >= 0) {
                int offX = 0;
                // The offsets run -2, -1, 0, 1, 2, 1, 0, -1, so the selected cell sways sideways
                // over eight frames.
                int[] offsets = new int[8];
                offsets[0] = -2; offsets[1] = -1; offsets[3] = 1;
                offsets[4] = 2;  offsets[5] = 1;  offsets[7] = -1;
				int[] offsetsRef = offsets;
                if (cellIdx == slotList.selectedIndex) {
                    offX = offsetsRef[MainCanvas.frameCounter % 8];
                }
                // Cell x is panelX + 40 + 35 * cellIdx, so the first cell sits at panelX + 40.
                g.drawRegion(GameScreen.kFrames[3], 0,
                        halfHeight, imageW, halfHeight, 0,
                        panelX + 20 + 35 * (cellIdx + 1) - 15 + offX,
                        panelY + panelHeight - 15 - 5, 3);
                g.drawImage(icon.image,
                        panelX + 20 + 35 * (cellIdx + 1) - 15 + offX,
                        panelY + panelHeight - 15 - 5, 3);
                cellIdx++;
            }
        }
		MainCanvas.resetViewport(g);
    }

    // handlePanelInput
    private void handlePanelInput() {

        // The back key closes the panel through the close button, whose code is 1000.
        if (MainCanvas.keyPressed[13]) {

            this.closeButton.activate();
        }
        boolean moved = false;
        // Tabs change only when no row is being edited; they stop at the first and last tab
        // without wrapping.
        if (!subSelectActive) {
            if (MainCanvas.keyPressed[4]) {
                tabIndex = tabIndex - 1 < 0 ? 0 : tabIndex - 1;
                moved = true;
            }
            if (MainCanvas.keyPressed[6]) {
                tabIndex = tabIndex + 1 > Strings.tabNames.length - 1
                        ? Strings.tabNames.length - 1 : tabIndex + 1;
                moved = true;
            }
        }
        // Moving up past the first row leaves row editing and clears row 0's highlight. The slot
        // tab handles this key itself further down.
        if (MainCanvas.keyPressed[2] && tabIndex != 2) {
            if (selectedRow > -1) {
                selectedRow--;
            }
            if (selectedRow == -1) {
                subSelectActive = false;
                rowFocus[0] = false;
                chosenFlags[0] = false;
            }
            if (tabIndex == 1 && selectedRow != -1) {
                // The sound list scrolls 20 pixels per row to keep the chosen row in view.
                soundList.scrollTo(selectedRow * 20);
            }
            moved = true;
        }
        if (MainCanvas.keyPressed[8]
                && (tabIndex != 2 || tabIndex == 2 && selectedRow == -1)) {
            selectedRow++;
            if (tabIndex == 1) {
                // On the sound tab, moving down past the last sound wraps to the first.
                if (selectedRow > soundFlags.length - 1) {
                    selectedRow = 0;
                }
                soundList.scrollTo(selectedRow * 20);
            }
            if (selectedRow >= 0) {
                subSelectActive = true;
            }
            moved = true;
        }
        if (subSelectActive) {
            boolean[] flagArray;
            int idx;
            boolean value;
            switch (tabIndex) {
                case 0:
                    // Clamps the row to the six settings rows; after any movement, focus is
                    // cleared so only the current row has it.
                    if (selectedRow > rowFocus.length - 1) {
                        selectedRow = rowFocus.length - 1;
                    }
                    if (moved) {
                        for (int row = 0; row < rowFocus.length; row++) {
                            rowFocus[row] = false;
                        }
                    }
                    rowFocus[selectedRow] = true;
                    // A slider changes only while its enabling toggle (row 1 for music, row 3 for
                    // effects) is on; values stay within 1..9.
                    if (rowFocus[2] && toggleStates[1]) {
                        if (MainCanvas.keyPressed[4]) {

                            musicVolume = musicVolume - 1 <= 1 ? 1 : musicVolume - 1;
                        }
                        if (MainCanvas.keyPressed[6]) {
                            musicVolume = musicVolume + 1 >= 9 ? 9 : musicVolume + 1;
                        }
                    }
                    if (rowFocus[4] && toggleStates[3]) {
                        if (MainCanvas.keyPressed[4]) {
                            sfxVolume = sfxVolume - 1 <= 1 ? 1 : sfxVolume - 1;
                        }
                        if (MainCanvas.keyPressed[6]) {
                            sfxVolume = sfxVolume + 1 >= 9 ? 9 : sfxVolume + 1;
                        }
                    }
                    // The select key flips whichever toggle row has focus; slider rows have no
                    // toggle here.
                    if (MainCanvas.keyPressed[5]) {
                        if (rowFocus[0]) {
                            toggleStates[0] = !toggleStates[0];
                        }
                        if (rowFocus[1]) {
                            toggleStates[1] = !toggleStates[1];
                        }
                        if (rowFocus[3]) {
                            toggleStates[3] = !toggleStates[3];
                        }
                        if (rowFocus[5]) {
                            toggleStates[5] = !toggleStates[5];
                        }
                        break;
                    }
                    break;
                case 1:
                    // The sound highlight is only moved when the row changed, so holding still
                    // keeps the same row marked.
                    if (selectedRow > chosenFlags.length - 1) {
                        selectedRow = chosenFlags.length - 1;
                    }
                    if (moved) {
                        for (int row = 0; row < chosenFlags.length; row++) {
                            chosenFlags[row] = false;
                        }
                        chosenFlags[selectedRow] = true;
                    }
                    if (MainCanvas.keyPressed[5]) {
                        if (selectedRow >= 0) {
                            if (soundFlags[selectedRow]) {
                                soundFlags[selectedRow] = false;
                            } else {
                                soundFlags[selectedRow] = true;
                            }
                        }
                    }
                    break;
                case 2:
                    // Left and right pick among the three slots, stopping at 0 and 2, unless item
                    // mode is on.
                    if (MainCanvas.keyPressed[6] && !slotMode) {
                        selectedRow = selectedRow + 1 > 2 ? 2 : selectedRow + 1;
                    }
                    if (MainCanvas.keyPressed[4] && !slotMode) {
                        selectedRow = selectedRow - 1 < 0 ? 0 : selectedRow - 1;
                    }
                    // Entering item mode sets list index 0. Since a slot is chosen, tick() assigns
                    // that item on its next run and resets the index to -1.
                    if (MainCanvas.keyPressed[5]) {
                        slotMode = !slotMode;
                        if (slotMode) {
                            slotList.selectedIndex = 0;
                        } else {
                            slotList.selectedIndex = -1;
                        }
                    }
                    if (slotMode) {
                        if (MainCanvas.keyPressed[6]) {
                            slotList.selectedIndex++;
                        }
                        if (MainCanvas.keyPressed[4]) {
                            slotList.selectedIndex--;
                        }
                    }
                    // Up leaves the slot tab's row mode straight away.
                    if (MainCanvas.keyPressed[2]) {
                        selectedRow = -1;
                        subSelectActive = false;
                    }
                    break;
				case 3:
					// The row is clamped to the four option highlight flags before they are
					// updated.
					if (this.selectedRow > this.optionFlags.length - 1) {
						this.selectedRow = this.optionFlags.length - 1;
					}
					if (moved) {
						for (int row = 0; row < this.optionFlags.length; row++) {
							this.optionFlags[row] = false;
						}
						this.optionFlags[this.selectedRow] = true;
					}
					if (MainCanvas.keyPressed[5]) {
						flagArray = this.checkedFlags;
						idx = this.selectedRow;
						if (this.checkedFlags[this.selectedRow]) {
							value = false;
							flagArray[idx] = value;
						} else {
							value = true;
							flagArray[idx] = value;
						}
					}
					break;



            }
        }
        MainCanvas.clearPointerFlags();
        MainCanvas.clearKeyDown();
    }

    // handleTabClick
    private void handleTabClick() {
        // A tap on the close button closes the panel through code 1000.
        if (isButtonPressed(this.closeButton)) {
            MainCanvas.pointerReleased[0] = false;
            if (this.closeButton != null) {
                this.closeButton.activate();
            }
        }
        if (tabIndex == 1) {
            this.soundList.update();
            Object nullPlaceholder = null;
            this.soundList.clampScroll();
        }
        // Tapping another tab header switches tabs; headers are tabWidth pixels wide.
        for (int tabIdx = 0; tabIdx < Strings.tabNames.length; tabIdx++) {
            if (MainCanvas.pointerActive[0]
                    && tabIdx != tabIndex
                    && MainCanvas.isPointerInRect(
                    panelX + tabIdx * tabWidth + 1,
                    panelY + 1, tabWidth, 21, 0)) {
                tabIndex = tabIdx;
            }
        }
        switch (tabIndex) {
            case 0:  // settings panel
                // A tap in the 20-pixel band around a settings row flips that row's flag. Rows 0,
                // 1 and 3 are also saved through AssetLoader under their own keys.
                for (int i = 0; i < volumeRowPositions.length; i++) {
                    if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(volumeRowPositions[i][0] - 10, volumeRowPositions[i][1] - 10, panelWidth - 20, 20, 0)) {
                        toggleStates[i] = !toggleStates[i];
                        if (i == 0) {
                            AssetLoader.store(AssetLoader.keyToggle0, toggleStates[i] ? 1 : 0);
                        }
                        if (i == 1) {
                            AssetLoader.store(AssetLoader.keyToggle1, toggleStates[i] ? 1 : 0);
                        }
                        if (i == 3) {
                            AssetLoader.store(AssetLoader.keyToggle3, toggleStates[i] ? 1 : 0);
                        }
                    }
                }
                for (int i = 0; i < sliderPositions.length; i++) {
                    // Each arrow has a 20 by 20 hit box; after any arrow tap, both volumes are
                    // saved.
                    if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(sliderPositions[i][0] - 10, sliderPositions[i][1] - 10, 20, 20, 0)) {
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

                        AssetLoader.store(AssetLoader.keyMusicVolume, musicVolume);
                        AssetLoader.store(AssetLoader.keySfxVolume, sfxVolume);
                    }


                }
                break;
            case 1:  // sound panel
                break;
            case 2:  // slot panel
                // Steps GameOptions.selectedButton through 0, 1, 2 every other frame while the
                // slot tab is shown.
                if (MainCanvas.frameCounter % 2 == 0) {
                    GameOptions.getInstance().selectedButton++;
                    if (GameOptions.getInstance().selectedButton > 2) {
                        GameOptions.getInstance().selectedButton = 0;
                    }
                }
                for (int i = 0; i < slotPositions.length; i++) {
                    // A tap within 15 pixels of a slot's center chooses that slot.
                    if (MainCanvas.pointerActive[0]
                            && MainCanvas.isPointerInRect(slotPositions[i][0] - 15, slotPositions[i][1] - 15, 30, 30, 0)) {
                        selectedRow = i;
                    }
                }
                break;
            case 3:  // options panel
                if (MainCanvas.pointerActive[0]) {

                    // A tap in a 20-pixel band around an option row flips that option.
                    for (int i = 0; i < optionRowPositions.length; i++) {
                        if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(optionRowPositions[i][0] - 10, optionRowPositions[i][1] - 10, panelWidth - 20, 20, 0)) {

                            checkedFlags[i] = !checkedFlags[i];
                        }
                    }
                }
                break;
        }
    }


    // isUnlocked: true when the option for the given type is checked (the last option enables all)
    public final boolean isUnlocked(byte type) {
        // Types map to flags this way: 0, 1 and 2 to flags 0..2, and 3 or 14 to flag 3. Any other
        // type is allowed only when the last flag is set. With the defaults (flags 3 and 4 off),
        // type 14 returns false.
        if (checkedFlags[checkedFlags.length - 1]) {
            return true;
        }
        if (type == 0 && checkedFlags[0]) {
            return true;
        }
        if (type == 1 && checkedFlags[1]) {
            return true;
        }
        if (type == 2 && checkedFlags[2]) {
            return true;
        }
        if ((type == 14 || type == 3) && checkedFlags[3]) {
            return true;
        }
	return false;
	}

	/**
	 * Called from the static initializer and has no body.
	 */
	public static void initClone() {

	}

    // clears
    public static void clears() {
        // Resets all static state: the next loadImages() reloads the icons, and scrolling starts
        // from zero again. The sound flag arrays become null and must be assigned again before the
        // sound tab or panel close uses them.
        itemOffsets = null;
        scrollX = 0;
        scrollTarget = 0;
        maxScroll = 0;
        scrollDelay = 0;
        icons = null;
        tabIndex = 0;
        soundFlags = null;
        chosenFlags = null;
    }

}
