/*
 * Drives a horizontal bar of menu icons along the bottom of the screen, plus a four-tab settings
 * panel that one of its entries opens. open() lays out the entries and parks them below the
 * screen. After that, updateTabInput runs each frame: it eases the scroll, slides the icons in or
 * out, counts down a pending confirmation and handles panel touches. handleInput2 turns keys and
 * pointer drags into selection, scrolling and close requests, and hands over to
 * confirmSelectionAlt while the panel is open. Entries report back through onEvent by action id.
 * The static positions and scroll values are shared, so open() must run before the update and draw
 * calls.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SettingsMenu
  extends GameScreen
  implements UiCallback
{
  /**
   * Current top y of each bar icon, one per menu entry. open() sizes it and sets every entry to
   * screenHeight, off screen; the update loop moves each entry between there and listBottom.
   */
  public static int[] itemYs;
  /**
   * Scroll offset that keys, drags and flings aim for, held in 0..maxScroll by those handlers.
   */
  public static int scrollX;
  /**
   * Offset actually drawn, since drawList translates by minus this value. updateScroll eases it
   * toward scrollX. During a drag it follows the finger directly and may pass the ends.
   */
  public static int scrollTarget;
  /**
   * How far the bar can scroll: entries times itemWidth minus screen width, floored at 0. For
   * example, 10 entries on a 240 px screen give 340 - 240 = 100.
   */
  public static int maxScroll;
  /**
   * open() sets this to 50 and each update halves it, giving 50, 25, 12, 6, 3, 1, 0.
   */
  public static int scrollDecay;
  public static Image[] icons;
  public boolean active;
  /**
   * Index into menuItems, or -1 when nothing is selected; open() leaves it at -1.
   */
  public int selectedIndex = 0;
  public ObjectList menuItems;
  /**
   * Left edge of entry 0 before scrolling, chosen to centre the row and floored at 1 when the row
   * is wider than the screen.
   */
  public int firstItemX;
  /**
   * Resting y of the icons once they have slid in.
   */
  public int listBottom;
  public int itemWidth;
  public int itemHeight;
  public MenuEntry enableButton;
  public MenuEntry closeButton;
  public MenuEntry listButton;
  public MenuEntry reconnectButton;
  public MenuEntry cancelButton;
  public MenuEntry panelButton;
  public MenuEntry itemsButton;
  public MenuEntry backButton;
  /**
   * Its action id is 0, so soft key 12 fails the id > 0 test and schedules pendingAction 2 instead
   * of calling onEvent.
   */
  public MenuEntry selectButton = new MenuEntry("Chọn", 0);
  public MenuEntry focusedButton;
  public MenuEntry languageButton;
  public MenuEntry saveButton;
  public MenuEntry resetButton;
  public MenuEntry clearButton;
  /**
   * Selects which panel body drawList renders: 0 is the switches and sliders, 1 the checkable name
   * list, 2 the shortcut slots, 3 the filter rows.
   */
  public static int tabIndex;
  public boolean panelOpen;
  /**
   * Slider steps that the handlers clamp to 1..9; the panel shows the step times 10 as a
   * percentage.
   */
  public int soundVolume;
  public int musicVolume;
  /**
   * Counts update calls; drawList lights the current tab only after 20 ticks unless a row inside
   * the tab has focus.
   */
  public int tick;
  public boolean inSubMenu;
  /**
   * Focused row inside the current tab, or -1 while focus is on the tab strip; in tab 2 it is the
   * selected slot.
   */
  public int selectedRow;
  /**
   * Switch states by row. Touch taps save rows 0, 1 and 3 to RecordStore; rows 1 and 3 also enable
   * the volume sliders beneath them.
   */
  public boolean[] toggles;
  public boolean[] toggleHover;
  public boolean[] rowChecked;
  public boolean[] rowHighlight;
  /**
   * Six rows starting 30 px below the panel top, 20 px apart, shared by the tab 0 labels and their
   * tap areas.
   */
  public int[][] buttonPos;
  public int[][] rowPos;
  public int[][] checkPos;
  public int[][] slotPos;
  public int[][] arrowPos;
  /**
   * Per shortcut slot: [0] is the board index in boardList and [1] its height, both -1 when empty;
   * [3] is the timeout taken from the board.
   */
  public int[][] slotData;
  public long[] timestamps;
  public int panelWidth;
  public int panelHeight;
  public int panelX;
  public int panelY;
  /**
   * Horizontal picker of boards in tab 2; itemList below is the scrolling name list in tab 1.
   */
  public ScrollController slotList;
  public ScrollController itemList;
  /**
   * While true, key 13 and a release outside the bar do not start the slide-out.
   */
  public boolean locked;
  public static boolean[] itemChecked;
  public static boolean[] itemHighlighted;
  /**
   * When set, confirmSelection sends lastSlotX, lastSlotY and selectedIndex to the server and
   * clears this flag instead of dispatching the entry.
   */
  public boolean dirty;
  public boolean editingSlots;
  public int columnWidth;
  public int lastSlotX;
  public int lastSlotY;
  /**
   * Frames since the current slide began. Entry v moves only once this exceeds v, so the icons
   * move one after another.
   */
  public int idleTicks;
  /**
   * Width of the bar's touch area: the row width minus 1, capped at screen width minus 2.
   */
  public int maxItemScroll;
  /**
   * True while the bar slides down out of view; false while it slides in or rests.
   */
  public boolean animating;
  private int holdTicks;
  private int touchStartX;
  /**
   * Pointer x for the last three drag frames, newest first; used for the per-frame delta and the
   * fling speed.
   */
  private int[] touchHistory;
  private boolean touching;
  private boolean wasFlinging;
  /**
   * Frames to wait with the bar at rest before confirming selectedIndex; 0 means nothing is
   * pending.
   */
  private int pendingAction;
  /**
   * Fling speed in hundredths of a pixel per frame, added to scrollX while no finger is down.
   */
  private int flingVelocity;
  /**
   * Set when a slide-out should end by dispatching the selected entry rather than simply closing.
   */
  private boolean pendingClose;
  private boolean wasOpened;
  public int scrollDelta;
  /**
   * Accumulator for the scroll easing; between frames it holds only the low four bits, the
   * sub-pixel remainder.
   */
  public int scrollVelocity;
  public boolean[] itemEnabled;
  static {
	  Static.regClass (40);
		cinitclone();
 	}


  /**
   * Loads the bar icons once, while icons is null. The lengths match the entry counts built by the
   * constructor: 10 normally and 11 on small screens, where the extra entry is the language one.
   * Normally index 8 maps to c9 and index 9 to c10; small screens load c8 at index 8. An exception
   * stops the loading and leaves later slots null.
   */
  public static void loadImages()
  {
    try
    {
      if (icons == null)
      {
        icons = new Image[10];
        int[] arrayOfInt = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 10 };
        if (GameUtil.smallScreen) {
          arrayOfInt = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
          icons = new Image[10 + 1];
        }
        for (int i = 0; i < icons.length; i++) {
          if (icons[i] == null) {
            icons[i] = Game.loadImage("/hd/menu/c" + arrayOfInt[i] + ".png");
          }
        }
      }
    }
    catch (Exception localException) {}
  }

  /**
   * Lays out fixed coordinates around a 180x150 panel centred on screen and builds the bar
   * entries. The order in which they are added is the index order that selectedIndex, icons and
   * updateMenu rely on.
   */
  public SettingsMenu()
  {

    this.buttonPos = new int[6][];

    this.rowPos = new int[3][];

    this.checkPos = new int[5][];

    this.slotPos = new int[3][];

    this.arrowPos = new int[4][];

    this.slotData = new int[4][];

    this.timestamps = new long[9];
    this.panelWidth = 180;
    this.panelHeight = 150;

    // On a 240x320 screen this gives panelX = 120 - 90 = 30 and panelY = 160 - 75 = 85.
    this.panelX = (Game.screenWidth / 2 - this.panelWidth / 2);
    this.panelY = (Game.screenHeight / 2 - this.panelHeight / 2);
    this.slotList = new ScrollController();
    this.itemList = new ScrollController();
    this.dirty = false;

    this.touchHistory = new int[3];

    this.menuItems = new ObjectList();

    this.focusedButton = null;
    this.soundVolume = 51;this.musicVolume = 5;this.selectedRow = -1;

    this.toggles = new boolean[6];

    this.toggleHover = new boolean[6];

    this.rowChecked = new boolean[5];

    this.rowHighlight = new boolean[4];

    new MenuEntry("Đóng", 0, Game.screenWidth - 71, Game.screenHeight - MenuEntry.defaultWidth + 1);

    // Each entry carries the action id that onEvent switches on; the panel entry (id 6) ends up at
    // index 4.
    this.itemsButton = new MenuEntry(Strings.bagLabel, this, 0);
    this.menuItems.add(this.itemsButton);
    this.listButton = new MenuEntry(Strings.listLabel, this, 1);
    this.menuItems.add(this.listButton);
    this.reconnectButton = new MenuEntry(Strings.reconnectLabel, this, 2);
    this.menuItems.add(this.reconnectButton);
    this.cancelButton = new MenuEntry(Strings.cancelLabel, this, 4);
    this.menuItems.add(this.cancelButton);
    this.panelButton = new MenuEntry(Strings.settingsLabel, this, 6);
    this.menuItems.add(this.panelButton);
    this.clearButton = new MenuEntry(Strings.clearLabel, this, 9);
    this.menuItems.add(this.clearButton);
    this.resetButton = new MenuEntry(Strings.resetLabel, this, 8);
    this.menuItems.add(this.resetButton);
    this.enableButton = new MenuEntry(Strings.enableLabel, this, 10);
    this.menuItems.add(this.enableButton);
    if (GameUtil.smallScreen) {
      if (Config2.phase == 1) {
        this.languageButton = new MenuEntry(Strings.languageLabel, this, 13);
      } else {
        this.languageButton = new MenuEntry(Strings.altLanguageLabel, this, 13);
      }this.menuItems.add(this.languageButton);
    }
    this.backButton = new MenuEntry(Strings.backLabel, this, 15);
    this.menuItems.add(this.backButton);
    this.saveButton = new MenuEntry(Strings.saveLabel, this, 16);
    this.menuItems.add(this.saveButton);

    for (int i = 0; i < this.buttonPos.length; i++) {
      this.buttonPos[i] = new int[2];
      // Rows land at panelY + 30, 50, 70, 90, 110 and 130.
      this.buttonPos[i][0] = (this.panelX + 14);
      this.buttonPos[i][1] = (this.panelY + 30 + i * 20);
    }

    for (int i = 0; i < this.rowPos.length; i++) {
      this.rowPos[i] = new int[2];
    }

    for (int i = 0; i < this.checkPos.length; i++) {
      // Check boxes sit 6 px lower than buttonPos, at panelY + 36, 56, 76, 96 and 116.
      this.checkPos[i] = new int[2];
      this.checkPos[i][0] = (this.panelX + 14);
      this.checkPos[i][1] = (this.panelY + 36 + i * 20);
    }

    // Filter rows start checked except rows 3 and 4. Row 4, the last one, has no label or key
    // row; checked, it makes isAllowed accept every type.
    for (int i = 0; i < this.rowChecked.length; i++) {
      this.rowChecked[i] = true;
    }
    this.rowChecked[3] = false;
    this.rowChecked[4] = false;

    this.rowPos[0][0] = (this.panelX + 14);this.rowPos[0][1] = (this.panelY + 36);
    this.rowPos[1][0] = (this.panelX + 14);this.rowPos[1][1] = (this.panelY + 56);
    this.rowPos[2][0] = (this.panelX + 14);this.rowPos[2][1] = (this.panelY + 76);

    for (int i = 0; i < this.arrowPos.length; i++) {
      this.arrowPos[i] = new int[2];
    }
    // Left and right arrows of the two sliders, on the rows of buttonPos[2] and buttonPos[4], 5 px
    // down to their centre line.
    this.arrowPos[0][0] = (this.panelX + 14);this.arrowPos[0][1] = (this.buttonPos[2][1] + 5);
    this.arrowPos[1][0] = (this.panelX + this.panelWidth - 14);this.arrowPos[1][1] = (this.buttonPos[2][1] + 5);
    this.arrowPos[2][0] = (this.panelX + 14);this.arrowPos[2][1] = (this.buttonPos[4][1] + 5);
    this.arrowPos[3][0] = (this.panelX + this.panelWidth - 14);this.arrowPos[3][1] = (this.buttonPos[4][1] + 5);

    // Action id 1000 routes to the panel-closing case of onEvent. Only touch screens place it
    // below the panel and draw it.
    this.closeButton = new MenuEntry("Đóng", this, 1000);
    if (Game.touchScreen) {
      this.closeButton.setPosition(this.panelX + this.panelWidth / 2 - MenuEntry.defaultHeight / 2, this.panelY + this.panelHeight + 2);
    }

    for (int i = 0; i < this.slotData.length; i++) {
      this.slotData[i] = new int[4];

      // -1 in both key columns marks an empty slot; the assignment code compares column 1 against
      // board heights.
      this.slotData[i][0] = -1;this.slotData[i][1] = -1;
      this.slotData[i][2] = 0;this.slotData[i][3] = 0;
    }

    for (int i = 0; i < this.slotPos.length; i++) {
      this.slotPos[i] = new int[2];

      // With panelWidth 180, (180 - 90) / 4 = 22, so the slots sit at panelX + 37, panelX + 89 and
      // panelX + 141. drawSlotList repeats this formula.
      this.slotPos[i][0] = (this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3));
      this.slotPos[i][1] = (this.panelY + 15 + 30);
    }
  }

  /**
   * Prepares the bar for sliding in. A second call while active does nothing.
   */
  public final void open() {
    if (this.active) {
      return;
    }
    this.animating = false;
    this.pendingClose = false;
    this.wasOpened = false;
    this.idleTicks = 0;

    if (this.menuItems.size() == 1) {
      this.selectedIndex = 0;
      MenuEntry localMenuEntry;
      // A lone entry labelled "Nói chuyện" is dispatched at once and the bar is never shown.
      if (((localMenuEntry = (MenuEntry)this.menuItems.get(0)) != null) && (localMenuEntry.text.equals("Nói chuyện"))) {
        localMenuEntry.dispatch();
        this.active = false;
        return;
      }
    }

    MenuFeedback.trigger();

    this.itemEnabled = new boolean[this.menuItems.size()];
    for (int i = 0; i < this.itemEnabled.length; i++) {
      this.itemEnabled[i] = false;
    }

    this.locked = false;
    // With no entries the method returns before itemYs is allocated and before active is set, so
    // the bar stays closed.
    if (this.menuItems.size() == 0) {
      return;
    }
    this.itemWidth = 34;
    this.itemHeight = 40;
    for (int i = 0; i < this.menuItems.size(); i++)
    {
      this.menuItems.get(i);
    }

    itemYs = new int[this.menuItems.size()];
    // For example, 5 entries on a 240 px screen give (240 - 170) / 2 = 35; 10 entries give -50,
    // which is floored to 1.
    this.firstItemX = ((Game.screenWidth - this.menuItems.size() * this.itemWidth) / 2);
    if (this.firstItemX < 1) {
      this.firstItemX = 1;
    }

    // On a 320 px screen this is 320 - 40 - 16 = 264, then 261 on touch screens, then +17, giving
    // 278 (281 without touch).
    this.listBottom = (Game.screenHeight - this.itemHeight - 15 - 1);
    if (Game.touchScreen) {
      this.listBottom -= 3;
    }
    this.listBottom += 17;

    for (int i = 0; i < itemYs.length; i++) {
      itemYs[i] = Game.screenHeight;
    }
    this.active = true;
    this.selectedIndex = 0;

    // Each new opening starts unscrolled, with scroll easing and fling speed targets reset.
    maxScroll = this.menuItems.size() * this.itemWidth - Game.screenWidth;
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    scrollX = 0;
    scrollTarget = 0;
    scrollDecay = 50;

    this.maxItemScroll = (this.menuItems.size() * this.itemWidth - 1);
    if (this.maxItemScroll > Game.screenWidth - 2) {
      this.maxItemScroll = (Game.screenWidth - 2);
    }
    this.selectedIndex = -1;
  }

  /**
   * Reports whether the bar is still moving: sliding in (the last icon is still below listBottom)
   * or sliding out (the last icon has not yet reached the screen bottom). The last icon is checked
   * because the stagger makes it move last. Callers ignore input and confirmations while this is
   * true.
   */
  private boolean atScrollLimit() {
    if (((!this.animating) && (itemYs[(itemYs.length - 1)] > this.listBottom)) || 
      ((this.animating) && (itemYs[(itemYs.length - 1)] < Game.screenHeight))) {
      return true;
    }

    return false;
  }

  /**
   * Reads keys and pointer for the bar each frame and hands over to the panel handler while the
   * panel is open. Keys 2/4 and 8/6 step through entries, 5 and 12 confirm, and 13 closes. Drags
   * scroll the bar, taps or long holds pick an entry, and fast swipes start a fling.
   */
  public final void handleInput2()
  {
    if (!this.active) {
      return;
    }

    if (this.panelOpen) {
      confirmSelectionAlt();
      return;
    }
    if (atScrollLimit()) {
      return;
    }

    boolean updateScroll = false;

    if ((Game.keyPressed[2]) || (Game.keyPressed[4])) {
      // Wraps: stepping back from 0 lands on the last entry, and stepping past the last returns to
      // 0.
      this.selectedIndex -= 1;
      if (this.selectedIndex < 0) {
        this.selectedIndex = (this.menuItems.size() - 1);
      }
      updateScroll = true;
    } else if ((Game.keyPressed[8]) || (Game.keyPressed[6])) {
      this.selectedIndex += 1;
      if (this.selectedIndex > this.menuItems.size() - 1) {
        this.selectedIndex = 0;
      }
      updateScroll = true;
    } else if (Game.keyPressed[5]) {
      if (this.focusedButton != null) {
        new StringBuffer(" ressedz[5]  center.idAction ").append(this.focusedButton.actionId).toString();
        // Only a focused button with a positive action id whose listener is not the GameScreen3
        // instance is routed through this class's onEvent.
        if ((this.focusedButton.actionId > 0) && (this.focusedButton.listener != GameScreen3.getInstance())) {
          onEvent(this.focusedButton.actionId, this.focusedButton.data);
        }
      } else {
        this.pendingAction = 2;
      }
    } else if (Game.keyPressed[12]) {
      if (atScrollLimit()) {
        return;
      }
      if (this.selectButton.actionId > 0) {
        onEvent(this.selectButton.actionId, this.selectButton.data);
      } else {
        this.pendingAction = 2;
      }

      MenuFeedback.trigger();
    } else if ((!this.locked) && (Game.keyPressed[13])) {
      if (atScrollLimit()) {
        return;
      }
      // Starts the slide-out with pendingClose still false, so updateMenu only deactivates and
      // dispatches nothing.
      if (!this.wasOpened) {
        this.wasOpened = true;
      }
      this.animating = true;

      MenuFeedback.trigger();
    }

    if (updateScroll)
    {
      // Centres the selected entry. For example, index 5 gives 5*34 + 34 - 120 = 84 on a 240 px
      // screen, then the value is clamped to 0..maxScroll.
      scrollX = this.selectedIndex * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
      if (scrollX > maxScroll) {
        scrollX = maxScroll;
      }
      if (scrollX < 0) {
        scrollX = 0;
      }
      // At either end the drawn offset jumps straight to the target, so wrapping from the last
      // entry to the first does not animate across the whole row.
      if ((this.selectedIndex == this.menuItems.size() - 1) || (this.selectedIndex == 0))
        scrollTarget = scrollX;
    }
    // releasing the pointer outside the item bar closes the menu
    if ((!this.locked) && (Game.pointerReleased[0]) && (!Game.isPointerIn(this.firstItemX, this.listBottom, this.maxItemScroll, this.itemHeight, 0))) {
      // A release that ends a drag begun inside the bar is handled below instead.
      if (!this.touching) {
        if (atScrollLimit()) {
          return;
        }
        this.touchStartX = 0;
        this.holdTicks = 0;
        this.touching = false;
        Game.cancelPointer();
        this.animating = true;
        this.wasOpened = true;

        MenuFeedback.trigger();

        return;
      }
    }

    if (Game.pointerHeld[0]) {
      // A press inside the bar starts a drag. History is filled with the current x so that the
      // first delta is 0; a press during a fling stops the fling and is remembered so it is not
      // read as a tap.
      if ((!this.touching) && (Game.isPointerIn(this.firstItemX, this.listBottom, this.maxItemScroll, this.itemHeight, 0))) {
        for (int v = 0; v < this.touchHistory.length; v++) {
          this.touchHistory[v] = Game.pointerX[0];
        }
        this.touchStartX = Game.pointerX[0];
        this.touching = true;
        this.wasFlinging = (this.flingVelocity != 0);
        this.flingVelocity = 0;
      } else if (this.touching) {
        this.holdTicks += 1;
        // Holding still for more than 5 frames selects the entry under the pointer. Setting
        // touchStartX to -1000 stops this from firing again during the same hold.
        if ((this.holdTicks > 5) && (this.touchStartX == Game.pointerX[0]) && (!this.wasFlinging)) {
          this.touchStartX = -1000;
          // For example, scrollX 40, pointer x 100 and firstItemX 1 give (40 + 100 - 1) / 34 = 4.
          this.selectedIndex = ((scrollX + Game.pointerX[0] - this.firstItemX) / this.itemWidth);
        }
        int v = Game.pointerX[0] - this.touchHistory[0];
        // Any movement between frames clears the selection, so a drag cannot end by confirming an
        // entry.
        if ((v != 0) && (this.selectedIndex != -1)) {
          this.selectedIndex = -1;
        }
        for (int n = this.touchHistory.length - 1; n > 0; n--) {
          this.touchHistory[n] = this.touchHistory[(n - 1)];
        }
        this.touchHistory[0] = Game.pointerX[0];

        scrollX -= v;
        if (scrollX < 0) {
          scrollX = 0;
        }
        if (scrollX > maxScroll) {
          scrollX = maxScroll;
        }
        // Once the drawn offset is past either end, finger movement counts half, which gives
        // resistance at the edges.
        if ((scrollTarget < 0) || (scrollTarget > maxScroll)) {
          v /= 2;
        }
        scrollTarget -= v;
      }

    }

    // on release: a short tap picks the item, a long hold fires it, a swipe starts a fling
    int v;
    if ((Game.pointerReleased[0]) && (this.touching)) {
      v = Game.pointerX[0] - this.touchHistory[0];

      Game.pointerReleased[0] = false;

      // A tap moved under 20 px both in the last frame and since the press, and did not interrupt
      // a fling. It selects the entry under the pointer, or -1 if the pointer is past either end.
      if ((Geometry.abs(v) < 20) && 
        (Geometry.abs(Game.pointerX[0] - this.touchStartX) < 20) && (!this.wasFlinging))
      {
        this.flingVelocity = 0;
        scrollX = scrollTarget;
        this.touchStartX = -1000;
        this.selectedIndex = ((scrollX + Game.pointerX[0] - this.firstItemX) / this.itemWidth);
        if ((this.selectedIndex < 0) || (this.selectedIndex >= this.menuItems.size())) {
          this.selectedIndex = -1;
        }
        this.holdTicks = 0;
        // The selection is confirmed 5 frames later, once the bar is at rest, by the countdown in
        // updateTabInput.
        this.pendingAction = 5;
      }
      else if ((this.selectedIndex != -1) && (this.holdTicks > 5)) {
        this.holdTicks = 0;
        this.pendingAction = 1;
      }
      else if ((this.selectedIndex == -1) && (!this.wasFlinging)) {
        // A release past either end snaps the target back and starts no fling.
        if (scrollTarget < 0) {
          scrollX = 0;
        } else if (scrollTarget > maxScroll) {
          scrollX = maxScroll;
        } else {
          // The three deltas add up to pointerX minus touchHistory[2]. A sum within -10..10
          // becomes 0, and beyond that it is capped at ±10. So a 14 px swipe to the right gives
          // flingVelocity -1000, which moves scrollX 10 px left per frame.
          v = Game.pointerX[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);

          if (v > 10)
            v = 10;
          else if (v < -10) {
            v = -10;
          } else {
            v = 0;
          }
          this.flingVelocity = (-v * 100);
        }
      }
      this.touching = false;
      this.holdTicks = 0;

      Game.pointerReleased[0] = false;
    }

    // Input is consumed every frame, so one press acts only once.
    Game.clearKeys();

    Game.clearPointers();
  }

  /**
   * Applies the fling and then eases the drawn offset. A fling of -1000 moves 10, 9, 8, ... px as
   * it decays by 9/10 per frame, and stops once its magnitude falls below 100. At a clamped edge
   * scrollTarget is not overwritten, so the easing below brings it back.
   */
  private void updateScroll()
  {
    if ((this.flingVelocity != 0) && (!this.touching)) {
      scrollX += this.flingVelocity / 100;
      if (scrollX < 0) {
        scrollX = 0;
      } else if (scrollX > maxScroll) {
        scrollX = maxScroll;
      } else
        scrollTarget = scrollX;

      this.flingVelocity = (this.flingVelocity * 9 / 10);
      if ((this.flingVelocity < 100) && (this.flingVelocity > -100)) {
        this.flingVelocity = 0;
      }
    }

    // ease the drawn offset toward scrollX, keeping the fractional part in scrollVelocity
    if ((scrollTarget != scrollX) && (!this.touching)) {
      // Adds four times the gap and moves by the accumulator over 16, so each frame covers about a
      // quarter of the gap. For example, with scrollX 100 and scrollTarget 0 the accumulator
      // becomes 400 and the offset moves 25. Then the gap of 75 gives 300, a move of 18, and 12
      // kept.
      this.scrollDelta = (scrollX - scrollTarget << 2);
      this.scrollVelocity += this.scrollDelta;
      scrollTarget += (this.scrollVelocity >> 4);
      this.scrollVelocity &= 15;
    }
  }

  /**
   * Draws the bar in scrolled coordinates. The selected icon is raised 10 px, and its label is
   * drawn only when the bar is not sliding out. Then the translation is reset and, if open, the
   * panel with its tab strip and the body for tabIndex is drawn in screen coordinates.
   */
  public final void drawList(ScaledGraphics g) {
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.translate(-scrollTarget, 0);

    for (int i = 0; i < this.menuItems.size(); i++)
    {
      if (i == this.selectedIndex) {
        // Each icon's second 34 px row, from y 34 to 68, is the image drawn.
        g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.firstItemX + i * this.itemWidth + 1, itemYs[i] + 1 - 10, 0);
      }
      else {
        g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.firstItemX + i * this.itemWidth + 1, itemYs[i] + 1, 0);
      }
      String[] lines;
      if ((lines = ((MenuEntry)this.menuItems.get(i)).lines) == null) {
        lines = new String[] { ((MenuEntry)this.menuItems.get(i)).text };
      }

      // For a one-line label this is itemYs + 13 + 1 + 10 = itemYs + 24. The draw call below
      // subtracts 14 + 2 + 20 + 10, so the text ends up 22 px above the icon top.
      int v3 = itemYs[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);
      for (int v4 = 0; v4 < lines.length; v4++) {
        if ((i != this.selectedIndex) || (this.animating))
        {
          continue;
        }
        GameScreen3.drawLabel(g, lines[v4], 4 + this.firstItemX + i * this.itemWidth + this.itemWidth / 2 - 2, v3 + v4 * 14 - 14 - lines.length * 2 - this.itemHeight / 2 - 10, 2, Fonts.small);
      }
    }

    g.translate(-g.getOffsetX(), -g.getOffsetY());

    if (this.panelOpen) {
      Rand.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen3.backgroundImages[0], false);

      g.setColor(-9751532);
      // A 28 px title strip above the panel, framed by three nested rectangles in the border
      // colours.
      g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
      for (int y = 0; y < 3; y++) {
        g.setColor(Rand.borderColors[y]);
        g.drawRect(this.panelX + y, this.panelY - 28 + y, this.panelWidth - y * 2, 28 - y * 2);
      }

      g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);

      g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);

      g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);

      g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);

      for (int k = 0; k < 7; k++) {
        g.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + k * 12, this.panelY - 14, 6);
      }

      g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);

      int h = 0;
      // The right-hand title ornament is drawn 1 px higher when sound is off.
      if (!GameUtil.soundOn) {
        h = -1;
      }
      g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44 + 1, this.panelY - 14 + 1 + h, 10);

      TitleFonts.large.drawString(g, Strings.settingsLabel, this.panelX + this.panelWidth / 2, this.panelY - 19, 2, false);

      g.setColor(Rand.borderColors[1]);

      g.drawLine(this.panelX + 1, this.panelY + 22, this.panelX + this.panelWidth - 2, this.panelY + 22);
      for (int y = 0; y < Strings.tabLabels.length; y++) {
        // Tab backgrounds are filled first; labels and outlines are redrawn after the body so that
        // they stay on top.
        if ((y == tabIndex) && ((this.inSubMenu) || (this.tick >= 20))) {
          g.setColor(-6725831);
        } else {
          g.setColor(-9751532);
        }
        g.fillRect(this.panelX + y * this.columnWidth, this.panelY + 1, this.columnWidth - 1, 21);
      }
      g.setColor(Rand.borderColors[1]);
      for (int y = 0; y < Strings.tabLabels.length; y++) {
        g.drawRect(this.panelX + y * this.columnWidth, this.panelY + 1, this.columnWidth - 1, 21);
      }

      switch (tabIndex) {
      case 0:
        drawTabToggles(g);
        break;
      case 1:
        drawItemList(g);
        break;
      case 2:
        drawSlotList(g);
        break;
      case 3:
        drawCheckList(g);
        break;
      }

      if (Game.touchScreen) {
        this.closeButton.draw(g);
      }
      for (int y = 0; y < Strings.tabLabels.length; y++) {
        g.setColor(Rand.borderColors[1]);
        g.drawRect(this.panelX + y * this.columnWidth, this.panelY + 1, this.columnWidth - 1, 21);

        if (y != tabIndex)
          Fonts.normal.drawString(g, Strings.tabLabels[y], this.panelX + y * this.columnWidth + 21 + 1, this.panelY + 7, 2, false);
        else
          Fonts.highlight.drawString(g, Strings.tabLabels[y], this.panelX + y * this.columnWidth + 21 + 1, this.panelY + 7, 2, false);
      }
    }
    super.render(g);
  }

  /**
   * Ends a slide-out; updateTabInput calls it once the last icon leaves the screen, and onEvent
   * calls it when the panel closes. Only when pendingClose is set and an entry is selected does it
   * dispatch that entry; with selectedIndex -1 it only closes.
   */
  public final void updateMenu()
  {
    // Index 4 is the settings panel entry in the order built by the constructor. Choosing it
    // leaves the menu active so the panel can draw over it; any other index, or closing without
    // choosing, deactivates the menu.
    if ((this.selectedIndex != 4) || (!this.pendingClose)) {
      this.animating = false;
      this.active = false;

      MenuFeedback.trigger();
    }

    MenuEntry localMenuEntry;
    if ((this.pendingClose) && (this.selectedIndex >= 0) && (
      (localMenuEntry = (MenuEntry)this.menuItems.get(this.selectedIndex)) != null))
    {
      MenuFeedback.trigger();
      localMenuEntry.dispatch();
    }
  }

  /**
   * Confirms the current entry immediately, without a slide-out. A dirty flag turns the
   * confirmation into a single server message.
   */
  private void confirmSelection()
  {
    if (this.selectedIndex >= 0) {
      if (this.dirty) {
        PacketSender.getInstance().sendShortBytes((short)this.lastSlotX, (byte)this.lastSlotY, (byte)this.selectedIndex);
        this.dirty = false;
        return;
      }

      MenuEntry localMenuEntry;
      if ((localMenuEntry = (MenuEntry)this.menuItems.get(this.selectedIndex)) != null)
        localMenuEntry.dispatch();
    }
  }

  /**
   * Runs once per frame. It advances the tick and the scroll, and while the panel is open it
   * handles panel touches and slot assignment, then returns. Otherwise it steps the slide
   * animation, halves scrollDecay and, once the bar is at rest, counts pendingAction down to a
   * confirmation.
   */
  public final void updateTabInput() {
    this.tick += 1;

    updateScroll();

    if ((this.panelOpen) && (tabIndex == 1) && (Game.touchScreen))
    {
      // In touch mode on tab 1, a tap on the close button consumes the release and closes before
      // anything else is read.
      if ((Game.pointerPressed[0]) && (isTapped(this.closeButton))) {
        Game.pointerReleased[0] = false;
        this.closeButton.dispatch();
        return;
      }

      this.itemList.resolveTouch();
      this.itemList.step();
      // A tap on a row toggles its itemChecked flag, unless the tap only stopped a fling.
      if ((Game.pointerPressed[0]) && (this.itemList.hoverIndex != -1) && (!this.itemList.wasFlinging))
      {
        if (itemChecked[this.itemList.hoverIndex])
          itemChecked[this.itemList.hoverIndex] = false;
        else {
          itemChecked[this.itemList.hoverIndex] = true;
        }
      }

      for (int y = 0; y < Strings.tabLabels.length; y++) {
        if ((Game.pointerPressed[0]) && (y != tabIndex) && (Game.isPointerIn(this.panelX + y * 40 + 1, this.panelY + 1, 40, 21, 0)))
        {
          tabIndex = y;
        }

      }

    }

    if (this.panelOpen) {
      this.slotList.resolveTouch();
      this.slotList.step();
      if ((tabIndex == 2) && (!this.editingSlots) && (this.slotList.hoverIndex != -1) && (this.selectedRow != -1)) {
        // v counts only boards with status 1, in boardList order, so hoverIndex picks the v-th
        // such board.
        int v = 0;
        for (int w = 0; w < GameScreen3.boardList.size(); w++) {
          LevelData localLevelData;
          if (((localLevelData = (LevelData)GameScreen3.boardList.get(w)) != null) && (localLevelData.status == 1)) {
            if (v == this.slotList.hoverIndex)
            {
              // Picking the board that the selected slot already holds empties the slot and saves
              // the shortcuts.
              if ((this.slotData[this.selectedRow][0] != -1) && (this.slotData[this.selectedRow][1] == localLevelData.height)) {
                if (this.slotData[this.selectedRow][1] == localLevelData.height) {
                  this.slotData[this.selectedRow][0] = -1;
                  this.slotData[this.selectedRow][1] = -1;
                  RecordStore.saveShortcuts();
                }
              }
              else {
                // Otherwise the board is placed only if no slot already holds a board of the same
                // height, so one board cannot fill two slots.
                v = 0;
                for (int k3 = 0; k3 < this.slotData.length; k3++) {
                  if (this.slotData[k3][1] == localLevelData.height) {
                    v = 1;
                    break;
                  }
                }

                if (v == 0) {
                  this.slotData[this.selectedRow][0] = w;
                  this.slotData[this.selectedRow][1] = localLevelData.height;
                  this.slotData[this.selectedRow][3] = localLevelData.getTimeout(Character.itemLevels[w] - 1);

                  RecordStore.saveShortcuts();
                }
              }

              // Resetting the hover stops the same pick from applying again next frame.
              this.slotList.hoverIndex = -1;
              break;
            }

            v++;
          }
        }

      }

      updateTabSelection();
      return;
    }

    // slide the items up into place, or down out of view while closing
    if (!this.animating) {
      this.idleTicks += 1;

      for (int v = 0; v < itemYs.length; v++) {
        if (itemYs[v] > this.listBottom) {
          int u;
          // Each frame an icon moves half its remaining gap, at least 1 px: a 40 px gap closes as
          // 20, 10, 5, 2, 1, 1, 1.
          if ((u = itemYs[v] - this.listBottom >> 1) < 1) {
            u = 1;
          }
          if (this.idleTicks > v) {
            itemYs[v] -= u;
          }
        }
      }

      if (itemYs[(itemYs.length - 1)] <= this.listBottom)
        this.idleTicks = 0;
    }
    else {
      this.idleTicks += 1;

      for (int v = 0; v < itemYs.length; v++) {
        if (itemYs[v] < Game.screenHeight) {
          int u;
          // Sliding out moves half the remaining distance plus 2 px, so the icons speed off the
          // bottom edge.
          if ((u = (Game.screenHeight - itemYs[v] >> 1) + 2) < 1) {
            u = 1;
          }
          if (this.idleTicks > v) {
            itemYs[v] += u;
          }
        }
      }

      // Once the last icon is off screen the slide is over, and updateMenu closes the menu or
      // dispatches the selection.
      if (itemYs[(itemYs.length - 1)] >= Game.screenHeight) {
        this.idleTicks = 0;
        if (!this.panelOpen) {
          updateMenu();
        }
      }
    }
    if (scrollDecay != 0) {
      scrollDecay >>= 1;
      if (scrollDecay < 0) {
        scrollDecay = 0;
      }
    }

    // Confirmations wait until the slide has ended.
    if (atScrollLimit()) {
      return;
    }

    // pendingAction counts down only while the bar is at rest, and nothing runs if selectedIndex
    // is -1 when it reaches zero. At zero, an item whose itemEnabled flag is false is not
    // dispatched here. Instead the bar slides out with pendingClose set, and updateMenu dispatches
    // the item afterwards. open() sets every flag to false.
    if (this.pendingAction > 0) {
      this.pendingAction -= 1;
      if ((this.pendingAction == 0) && (this.selectedIndex >= 0))
        if (!this.itemEnabled[this.selectedIndex]) {
          this.animating = true;
          this.pendingClose = true;
        } else {
          confirmSelection();
        }
    }
    super.onExit();
  }

  /**
   * Runs the action whose id a bar entry, a confirm dialog or the close button carries. Every path
   * ends by clearing selectedIndex.
   */
  public final void onEvent(int param1, Object param2)
  {
    switch (param1) {
    case 0:
      // Id 0 shows an alert when the inventory is empty; otherwise it opens the item screen for
      // the player.
      if (Inventory.items.size() == 0) {
        Game.showAlert(Strings.emptyBagMessage, (byte)0);
      }
      else if (Game.itemScreen != null) {
        Game.itemScreen.reset();
        Game.itemScreen.show(Game.player);
      }
      GameScreen3.attackPending = 0;
      break;
    case 1:
    {
      ObjectList menuList = new ObjectList();

      for (int j = 0; j < Strings.listEntries.length; j++) {
        menuList.add(new MenuEntry(Strings.listEntries[j], Game.popupMenu, -1));
      }
      Game.popupMenu.show(menuList, 1, Strings.listLabel);
      break;
    }
    case 2:
      // Id 2 asks for confirmation when the hero has no party, and the confirm entry comes back as
      // id 30; otherwise it sends a single byte directly.
      if (GameScreen3.hero.partyId == -1) {
        Game.showConfirm(Strings.reconnectPrompt, new MenuEntry(Strings.confirmLabel, this, 30));
      }
      else {
        PacketSender.getInstance().sendByteOnly((byte)-1);
      }break;
    case 3:
      ItemDb.getInstance().setPlayer(Game.player);
      ItemDb.getInstance().open();
      break;
    case 4:
      PacketSender.getInstance().sendByteAndText((byte)4, "");
      break;
    case 5:
      Game.player.state = 2;
      PacketSender.getInstance().sendCancel();
      break;
    case 6:
      // Id 6 opens the panel on tab 0. The columns are a quarter of the panel width, 45 px for
      // 180.
      this.panelOpen = true;
      tabIndex = 0;
      this.columnWidth = (this.panelWidth / 4);
      break;
    case 1000:
    {
      // Id 1000 closes the panel. Clearing selectedIndex first makes updateMenu close the bar
      // without dispatching. Then each checked row of the name list is sent as a PlayerState whose
      // posY is the row index; nothing is sent when none are checked.
      this.selectedIndex = -1;
      this.panelOpen = false;
      updateMenu();
      PlayerState state;
      ObjectList listBuffer = new ObjectList();
      for (int i = 0; i < itemChecked.length; i++) {
        if (itemChecked[i]) {
          (state = new PlayerState()).posY = i;
          listBuffer.add(state);
        }
      }
      if (listBuffer.size() > 0) {
        PacketSender.getInstance().sendSelectionList(0, listBuffer);
      }
      break;
    }
    case 8:
      // Id 8 drops the connection, resets the scene and state, and returns to the start menu.
      Game.closeDialog();
      NetworkState.getInstance().disconnect();
      GameScreen3.resetScene();
      GameScreen3.resetState();
      StartMenuScreen.getInstance().activate();
      break;
    case 9:
      if (GameScreen3.hero.clanId != -1) {
        Game.player.state = 2;
        PacketSender.getInstance().sendStatusUpdate((byte)0, (short)-1, (short)-1, "");
      } else {
        Game.showAlert(Strings.noClanMessage, (byte)0);
      }break;
    case 10:
      Game.player.panelVisible = true;
      Game.player.panel.open();
      if (GameUtil.smallScreen) {
        Game.player.panel.compact = true;
      }
      break;
    case 12:
      Game.player.autoMode = (!Game.player.autoMode);
      break;
    case 13:
      Game.showConfirm(Strings.languagePrompt, new MenuEntry(Strings.languageConfirm, this, 14));
      break;
    case 14:
      // Id 14 switches phase between 1 and 2; any value other than 1 becomes 1.
      if (Config2.phase == 1)
        Config2.phase = 2;
      else {
        Config2.phase = 1;
      }Game.closeDialog();
      break;
    case 15:
      // Id 15 needs a team and loaded labels. Touch screens send the request directly; others
      // first pick a label from a popup.
      if ((GameScreen3.hero.teamId != -1) && (GameScreen2.labels != null)) {
        if (Game.touchScreen) {
          PacketSender.getInstance().sendByteIntOrder((byte)-1, -1);
        } else {
          ObjectList menuList = new ObjectList();
          for (int i = 0; i < GameScreen2.labels.length; i++) {
            menuList.add(new MenuEntry(GameScreen2.labels[i], Game.popupMenu, 6));
          }
          Game.popupMenu.show(menuList, 0, Strings.backLabel);
        }
      } else {
        Game.showInfo(Strings.unavailableMessage);
      }break;
    case 16:
      PacketSender.getInstance().sendShortBytes((short)39, (byte)0, (byte)0);
      break;
    case 30:
      PacketSender.getInstance().sendByteOnly((byte)0);
      Game.closeDialog();
    }

    this.selectedIndex = -1;
  }

  public final void paint(ScaledGraphics g, int col, int row, int width, Object data) {
  }

  /**
   * Draws tab 0. A focused row blinks: the normal font shows on every fourth frame and the
   * highlight font otherwise. Check images hold the unchecked state in their top half and the
   * checked state in their bottom half.
   */
  private void drawTabToggles(ScaledGraphics g) {
    if ((!this.toggleHover[0]) || ((this.toggleHover[0]) && (Game.frameCount % 4 == 0))) {
      Fonts.normal.drawString(g, Strings.toggleLabels[0][0], this.buttonPos[0][0] + 10, this.buttonPos[0][1], 0, false);
    }
    else {
      Fonts.highlight.drawString(g, Strings.toggleLabels[0][0], this.buttonPos[0][0] + 10, this.buttonPos[0][1], 0, false);
    }

    if ((!this.toggleHover[1]) || ((this.toggleHover[1]) && (Game.frameCount % 4 == 0))) {
      Fonts.normal.drawString(g, Strings.toggleLabels[0][1], this.buttonPos[1][0] + 10, this.buttonPos[1][1], 0, false);
    }
    else {
      Fonts.highlight.drawString(g, Strings.toggleLabels[0][1], this.buttonPos[1][0] + 10, this.buttonPos[1][1], 0, false);
    }

    if ((!this.toggleHover[3]) || ((this.toggleHover[3]) && (Game.frameCount % 4 == 0))) {
      Fonts.normal.drawString(g, Strings.toggleLabels[0][2], this.buttonPos[3][0] + 10, this.buttonPos[3][1], 0, false);
    }
    else {
      Fonts.highlight.drawString(g, Strings.toggleLabels[0][2], this.buttonPos[3][0] + 10, this.buttonPos[3][1], 0, false);
    }

    g.drawRegion(GameScreen3.checkImage, 0, this.toggles[0] ? GameScreen3.checkImage.getHeight() / 2 : 0, GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0, this.buttonPos[0][0], this.buttonPos[0][1] + 5, 3);

    g.drawRegion(GameScreen3.checkImage, 0, this.toggles[1] ? GameScreen3.checkImage.getHeight() / 2 : 0, GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0, this.buttonPos[1][0], this.buttonPos[1][1] + 5, 3);

    g.drawRegion(GameScreen3.checkImage, 0, this.toggles[3] ? GameScreen3.checkImage.getHeight() / 2 : 0, GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0, this.buttonPos[3][0], this.buttonPos[3][1] + 5, 3);

    if ((!this.toggleHover[2]) || ((this.toggleHover[2]) && (Game.frameCount % 4 == 0))) {
      g.setColor(-9751532);
    } else {
      g.setColor(-16777216);
    }g.fillRect(this.panelX + 9, this.arrowPos[0][1] - 5, this.panelWidth - 18, 10);

    if ((!this.toggleHover[4]) || ((this.toggleHover[4]) && (Game.frameCount % 4 == 0))) {
      g.setColor(-9751532);
    } else {
      g.setColor(-16777216);
    }g.fillRect(this.panelX + 9, this.arrowPos[2][1] - 5, this.panelWidth - 18, 10);

    g.setColor(-12772608);

    g.drawRect(this.panelX + 10, this.arrowPos[0][1] - 5, this.panelWidth - 20, 10);

    g.drawRect(this.panelX + 10, this.arrowPos[2][1] - 5, this.panelWidth - 20, 10);

    g.drawRegion(GameScreen3.imgTabActive, 0, 0, GameScreen3.imgTabActive.getWidth(), GameScreen3.imgTabActive.getHeight() / 2, 0, this.arrowPos[0][0], this.arrowPos[0][1], 3);

    g.drawRegion(GameScreen3.imgTabActive, 0, GameScreen3.imgTabActive.getHeight() / 2, GameScreen3.imgTabActive.getWidth(), GameScreen3.imgTabActive.getHeight() / 2, 0, this.arrowPos[1][0], this.arrowPos[1][1], 3);

    g.drawRegion(GameScreen3.imgTabActive, 0, 0, GameScreen3.imgTabActive.getWidth(), GameScreen3.imgTabActive.getHeight() / 2, 0, this.arrowPos[2][0], this.arrowPos[2][1], 3);

    g.drawRegion(GameScreen3.imgTabActive, 0, GameScreen3.imgTabActive.getHeight() / 2, GameScreen3.imgTabActive.getWidth(), GameScreen3.imgTabActive.getHeight() / 2, 0, this.arrowPos[3][0], this.arrowPos[3][1], 3);

    g.setColor(-4347277);
    // The knob moves 14 px per step on a 180 px panel, since (180 - 40) / 10 = 14. Step 5 puts its
    // centre at panelX + 90.
    g.fillRect(this.panelX + 20 + this.soundVolume * ((this.panelWidth - 40) / 10) - 5, this.arrowPos[0][1] - 4, 10, 9);
    g.fillRect(this.panelX + 20 + this.musicVolume * ((this.panelWidth - 40) / 10) - 5, this.arrowPos[2][1] - 4, 10, 9);

    Fonts.normal.drawString(g, this.soundVolume * 10 + "%", this.panelX + this.panelWidth / 2, this.arrowPos[0][1] - 5, 2, false);

    Fonts.normal.drawString(g, this.musicVolume * 10 + "%", this.panelX + this.panelWidth / 2, this.arrowPos[2][1] - 5, 2, false);
  }

  /**
   * Draws tab 1 as a scrolling list of playerNames, 20 px per row, each row with its itemChecked
   * box. itemChecked and itemHighlighted are indexed by the same row, so both must be at least as
   * long as playerNames.
   */
  private void drawItemList(ScaledGraphics g) {
    Game.resetClip(g);
    this.itemList.setup(GameScreen3.playerNames.length, 20, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30, true, 1);

    this.itemList.drawFrame(g, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30);
    for (int i = 0; i < GameScreen3.playerNames.length; i++) {
      if (!Game.touchScreen) {
        // Only key mode shows the blinking focus; touch mode draws every row plainly.
        if ((!itemHighlighted[i]) || ((itemHighlighted[i]) && (Game.frameCount % 4 == 0))) {
          Fonts.normal.drawString(g, GameScreen3.playerNames[i], this.panelX + 25, this.panelY + 30 + 20 * i, 0, true);
        }
        else {
          Fonts.highlight.drawString(g, GameScreen3.playerNames[i], this.panelX + 25, this.panelY + 30 + 20 * i, 0, true);
        }
      }
      else
      {
        Fonts.normal.drawString(g, GameScreen3.playerNames[i], this.panelX + 25, this.panelY + 30 + 20 * i, 0, true);
      }

      g.drawRegion(GameScreen3.checkImage, 0, itemChecked[i] ? GameScreen3.checkImage.getHeight() / 2 : 0, GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0, this.rowPos[0][0], this.rowPos[0][1] + 20 * i, 3);
    }
    Game.resetClip(g);
  }

  /**
   * Draws tab 3: one label and check box per filterLabels entry. rowHighlight has four entries, so
   * the label count must not exceed four.
   */
  private void drawCheckList(ScaledGraphics g) {
    for (int i = 0; i < Strings.filterLabels.length; i++) {
      if ((!this.rowHighlight[i]) || ((this.rowHighlight[i]) && (Game.frameCount % 4 == 0))) {
        Fonts.normal.drawString(g, Strings.filterLabels[i], this.panelX + 25, this.panelY + 30 + 20 * i, 0, false);
      }
      else
      {
        Fonts.highlight.drawString(g, Strings.filterLabels[i], this.panelX + 25, this.panelY + 30 + 20 * i, 0, false);
      }

      g.drawRegion(GameScreen3.checkImage, 0, this.rowChecked[i] ? GameScreen3.checkImage.getHeight() / 2 : 0, GameScreen3.checkImage.getWidth(), GameScreen3.checkImage.getHeight() / 2, 0, this.checkPos[i][0], this.checkPos[i][1], 3);
    }
  }

  /**
   * Draws tab 2: three slot frames showing their assigned board icons, and below them a strip of
   * pickable boards 35 px apart, where the hovered one wobbles by up to 2 px.
   */
  private void drawSlotList(ScaledGraphics g)
  {
    int h = ScaledGraphics.getImageHeight(GameScreen3.kImages[3]) / 2;
    int w = ScaledGraphics.getImageWidth(GameScreen3.kImages[3]);
    g.setColor(-11262464);
    g.drawRect(this.panelX + 19, this.panelY + this.panelHeight - 30 - 11, this.panelWidth - 39, 38);

    g.setColor(-15850710);
    g.fillRect(this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 38);
    for (int y = 0; y < 3; y++) {
      if (y == this.selectedRow) {
        ItemDb.getInstance().drawCursor(g, this.slotPos[y][0], this.slotPos[y][1], 1, true);
      }

      // Only the bottom half of the frame image is drawn; h is half its height.
      g.drawRegion(GameScreen3.kImages[3], 0, h, w, h, 0, this.panelX + (this.panelWidth - 90) / 4 * (y + 1) + 15 + 30 * (y % 3), this.panelY + 15 + 30, 3);

      for (int w2 = 0; w2 < GameScreen3.boardList.size(); w2++) {
        LevelData localLevelData;
        CachedImage imageRow;
        if (((localLevelData = (LevelData)GameScreen3.boardList.get(w2)) != null) && (w2 == this.slotData[y][0]) && (Character.itemLevels[this.slotData[y][0]] >= 0) && ((imageRow = IconCache.get((short)(localLevelData.index + Rand.iconBase))) != null) && (imageRow.image != null))
        {
          g.drawImage(imageRow.image, this.panelX + (this.panelWidth - 90) / 4 * (y + 1) + 15 + 30 * (y % 3), this.panelY + 15 + 30, 3);
        }
      }
    }

    int x = 0;
    this.slotList.setup(2, 35, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40, false, 1);

    this.slotList.drawFrame(g, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40);
    for (int w2 = 0; w2 < GameScreen3.boardList.size(); w2++) {
      LevelData plr = (LevelData)GameScreen3.boardList.get(w2);
      CachedImage srcImage;
      if (((srcImage = IconCache.get((short)(plr.index + Rand.iconBase))) != null) && (srcImage.image != null) && 
        (plr.status == 1) && (Character.itemLevels[w2] >= 0)) {
        int x2 = 0;
        // horizontal wobble for the hovered icon
        int[] arrayOfInt = { -2, -1, 0, 1, 2, 1, 0, -1 };
        if (x == this.slotList.hoverIndex) {
          x2 = arrayOfInt[(Game.frameCount % 8)];
        }
        g.drawRegion(GameScreen3.kImages[3], 0, h, w, h, 0, this.panelX + 20 + 35 * (x + 1) - 15 + x2, this.panelY + this.panelHeight - 15 - 5, 3);

        g.drawImage(srcImage.image, this.panelX + 20 + 35 * (x + 1) - 15 + x2, this.panelY + this.panelHeight - 15 - 5, 3);

        x++;
      }
    }

    Game.resetClip(g);
  }

  /**
   * Key handling while the panel is open. Left/right move between tabs only while focus is on the
   * tab strip, clamped at both ends. Up/down move between the strip and the rows, and key 5
   * toggles the focused row. Key 13 dispatches the close button (id 1000).
   */
  private void confirmSelectionAlt() {
    if (Game.keyPressed[13]) {
      this.closeButton.dispatch();
    }
    boolean changed = false;
    if (!this.inSubMenu) {
      if (Game.keyPressed[4]) {
        tabIndex = (tabIndex - 1 < 0 ? 0 : tabIndex - 1);
        changed = true;
      }
      if (Game.keyPressed[6]) {
        tabIndex = (tabIndex + 1 > Strings.tabLabels.length - 1 ? Strings.tabLabels.length - 1 : tabIndex + 1);
        changed = true;
      }
    }
    if ((Game.keyPressed[2]) && (tabIndex != 2)) {
      // Moving up from row 0 returns focus to the tab strip and clears the first-row highlights.
      if (this.selectedRow > -1) {
        this.selectedRow -= 1;
      }
      if (this.selectedRow == -1) {
        this.inSubMenu = false;
        this.toggleHover[0] = false;
        itemHighlighted[0] = false;
      }
      if ((tabIndex == 1) && (this.selectedRow != -1)) {
        this.itemList.scrollTo(this.selectedRow * 20);
      }
      changed = true;
    }
    if ((Game.keyPressed[8]) && ((tabIndex != 2) || ((tabIndex == 2) && (this.selectedRow == -1)))) {
      this.selectedRow += 1;
      // In tab 1, moving down past the last row wraps to row 0, and the list scrolls 20 px per row
      // to keep the focus visible.
      if (tabIndex == 1) {
        if (this.selectedRow > itemChecked.length - 1) {
          this.selectedRow = 0;
        }
        this.itemList.scrollTo(this.selectedRow * 20);
      }
      if (this.selectedRow >= 0) {
        this.inSubMenu = true;
      }
      changed = true;
    }
    if (this.inSubMenu) {
      switch (tabIndex) {
      case 0:
        // Row focus is clamped to the six switch rows; a key change clears the old highlight
        // first.
        if (this.selectedRow > this.toggleHover.length - 1) {
          this.selectedRow = (this.toggleHover.length - 1);
        }
        if (changed) {
          for (int i = 0; i < this.toggleHover.length; i++) {
            this.toggleHover[i] = false;
          }
        }
        this.toggleHover[this.selectedRow] = true;
        // rows 2 and 4 are the volume sliders, active only while their switch is on
        if ((this.toggleHover[2]) && (this.toggles[1])) {
          if (Game.keyPressed[4]) {
            // Volume steps by key stay within 1..9. Unlike the touch arrows, they are not saved to
            // RecordStore here.
            this.soundVolume = (this.soundVolume - 1 <= 1 ? 1 : this.soundVolume - 1);
          }
          if (Game.keyPressed[6]) {
            this.soundVolume = (this.soundVolume + 1 >= 9 ? 9 : this.soundVolume + 1);
          }
        }
        if ((this.toggleHover[4]) && (this.toggles[3])) {
          if (Game.keyPressed[4]) {
            this.musicVolume = (this.musicVolume - 1 <= 1 ? 1 : this.musicVolume - 1);
          }
          if (Game.keyPressed[6]) {
            this.musicVolume = (this.musicVolume + 1 >= 9 ? 9 : this.musicVolume + 1);
          }
        }
        if (Game.keyPressed[5]) {
          if (this.toggleHover[0]) {
            this.toggles[0] = (!this.toggles[0]);
          }
          if (this.toggleHover[1]) {
            this.toggles[1] = (!this.toggles[1]);
          }
          if (this.toggleHover[3]) {
            this.toggles[3] = (!this.toggles[3]);
          }
          if (this.toggleHover[5]) {
            this.toggles[5] = (!this.toggles[5]);
          }
        }
        break;
      case 1:
        if (this.selectedRow > itemHighlighted.length - 1) {
          this.selectedRow = (itemHighlighted.length - 1);
        }
        if (changed) {
          for (int i = 0; i < itemHighlighted.length; i++) {
            itemHighlighted[i] = false;
          }
          itemHighlighted[this.selectedRow] = true;
        }
        if ((Game.keyPressed[5]) && (this.selectedRow >= 0)) {
          itemChecked[this.selectedRow] = (!itemChecked[this.selectedRow]);
        }
        break;
      case 2:
        if ((Game.keyPressed[6]) && (!this.editingSlots)) {
          // Left/right choose among the three slots unless editing; while editing they move the
          // board picker instead.
          this.selectedRow = (this.selectedRow + 1 > 2 ? 2 : this.selectedRow + 1);
        }
        if ((Game.keyPressed[4]) && (!this.editingSlots)) {
          this.selectedRow = (this.selectedRow - 1 < 0 ? 0 : this.selectedRow - 1);
        }
        if (Game.keyPressed[5]) {
          // Entering edit mode starts the picker at its first board.
          this.editingSlots = (!this.editingSlots);
          if (this.editingSlots) {
            this.slotList.hoverIndex = 0;
          }
          // Leaving edit mode keeps the hovered board, which updateTabInput then places.
        }
        if (this.editingSlots) {
          if (Game.keyPressed[6]) {
            this.slotList.hoverIndex += 1;
          }
          if (Game.keyPressed[4]) {
            this.slotList.hoverIndex -= 1;
          }
        }
        // Up leaves tab 2 straight back to the tab strip.
        if (Game.keyPressed[2]) {
          this.selectedRow = -1;
          this.inSubMenu = false;
        }
        break;
      case 3:
        if (this.selectedRow > this.rowHighlight.length - 1) {
          this.selectedRow = (this.rowHighlight.length - 1);
        }
        if (changed) {
          for (int i = 0; i < this.rowHighlight.length; i++) {
            this.rowHighlight[i] = false;
          }
          this.rowHighlight[this.selectedRow] = true;
        }
        if (Game.keyPressed[5]) {
          // Key 5 toggles the focused filter row, the same flags that isAllowed reads.
          this.rowChecked[this.selectedRow] = (!this.rowChecked[this.selectedRow]);
        }
        break;
      }
    }
    Game.clearKeys();
    Game.clearPointers();
  }

  /**
   * Touch handling for the open panel. It handles the close button, tab switches and, per tab,
   * taps on switches, slider arrows, slots and filter rows; changes to switches and volumes are
   * saved to RecordStore right away.
   */
  private void updateTabSelection() {
    if (isTapped(this.closeButton)) {
      Game.pointerReleased[0] = false;
      if (this.closeButton != null) {
        this.closeButton.dispatch();
      }
    }

    if ((tabIndex == 1) && (!Game.touchScreen)) {
      this.itemList.resolveTouch();
      this.itemList.step();
    }

    for (int y = 0; y < Strings.tabLabels.length; y++) {
      // Tab tap areas are columnWidth wide and 21 px tall; a tap on the current tab is ignored.
      if ((Game.pointerPressed[0]) && (y != tabIndex) && (Game.isPointerIn(this.panelX + y * this.columnWidth + 1, this.panelY + 1, this.columnWidth, 21, 0)))
        tabIndex = y;
    }
    switch (tabIndex) {
    case 0:
      for (int i = 0; i < this.buttonPos.length; i++) {
        // Each tap area spans the panel's inner width and extends 10 px above the row.
        if ((Game.pointerPressed[0]) && (Game.isPointerIn(this.buttonPos[i][0] - 10, this.buttonPos[i][1] - 10, this.panelWidth - 20, 20, 0))) {
          this.toggles[i] = (!this.toggles[i]);
          if (i == 0) {
            RecordStore.putInt(RecordStore.optionKey, this.toggles[i] ? 1 : 0);
          }
          if (i == 1) {
            RecordStore.putInt(RecordStore.soundKey, this.toggles[i] ? 1 : 0);
          }
          if (i == 3)
          {
            RecordStore.putInt(RecordStore.musicKey, this.toggles[i] ? 1 : 0);
          }

        }

      }

      for (int i = 0; i < this.arrowPos.length; i++) {
        if ((Game.pointerPressed[0]) && 
          (Game.isPointerIn(this.arrowPos[i][0] - 10, this.arrowPos[i][1] - 10, 20, 20, 0))) {
          // Arrows 0/1 lower and raise the sound volume, and 2/3 the music volume, within 1..9.
          // Both values are saved after any arrow tap.
          if (i == 0) {
            this.soundVolume = (this.soundVolume - 1 <= 1 ? 1 : this.soundVolume - 1);
          }if (i == 1) {
            this.soundVolume = (this.soundVolume + 1 >= 9 ? 9 : this.soundVolume + 1);
          }if (i == 2) {
            this.musicVolume = (this.musicVolume - 1 <= 1 ? 1 : this.musicVolume - 1);
          }if (i == 3) {
            this.musicVolume = (this.musicVolume + 1 >= 9 ? 9 : this.musicVolume + 1);
          }
          RecordStore.putInt(RecordStore.soundVolumeKey, this.soundVolume);
          RecordStore.putInt(RecordStore.musicVolumeKey, this.musicVolume);
        }
      }

      break;
    case 1:
      break;
    case 2:
      // Advances the slot cursor frame every second frame, cycling through 0, 1, 2.
      if (Game.frameCount % 2 == 0) {
        ItemDb.getInstance().cursorFrame += 1;
        if (ItemDb.getInstance().cursorFrame > 2) {
          ItemDb.getInstance().cursorFrame = 0;
        }
      }

      for (int i = 0; i < this.slotPos.length; i++) {
        // Tapping inside a slot's 30x30 box makes it the target for the next board picked.
        if ((Game.pointerPressed[0]) && (Game.isPointerIn(this.slotPos[i][0] - 15, this.slotPos[i][1] - 15, 30, 30, 0)))
        {
          this.selectedRow = i;
        }
      }
      break;
    case 3:
      if (Game.pointerPressed[0]) {
        for (int i = 0; i < this.checkPos.length; i++)
          if ((Game.pointerPressed[0]) && (Game.isPointerIn(this.checkPos[i][0] - 10, this.checkPos[i][1] - 10, this.panelWidth - 20, 20, 0)))
            this.rowChecked[i] = (!this.rowChecked[i]);
      }
      break;
    }
  }

  /**
   * Tells whether a given type passes the tab 3 filters. Types 0, 1 and 2 follow rows 0 to 2,
   * types 3 and 14 follow row 3, and a checked last row lets every type through. With the
   * constructor's defaults, types 0 to 2 pass and 3 and 14 do not.
   */
  public final boolean isAllowed(byte paramByte)
  {
    if (this.rowChecked[(this.rowChecked.length - 1)]) {
      return true;
    }if (paramByte == 0) {
      if (this.rowChecked[0]) {
        return true;
      }
    }if (paramByte == 1) {
      if (this.rowChecked[1]) {
        return true;
      }
    }if (paramByte == 2) {
      if (this.rowChecked[2]) {
        return true;
      }
    }if ((paramByte == 14) || (paramByte == 3))
      if (this.rowChecked[3]) {
        return true;
      }

    return false;
  }

public static void cinitclone() {
}



/**
 * Resets the shared statics. Afterwards loadImages reloads the icons, and open() must run again
 * before the bar is updated or drawn, because itemYs is null.
 */
public static void clears() {
  itemYs = null;
  scrollX = 0;
  scrollTarget = 0;
  maxScroll = 0;
  scrollDecay = 0;
  icons = null;
  tabIndex = 0;
  itemChecked = null;
  itemHighlighted = null;
}
}
