/*
 * Runs an in-game menu bar: a row of icon items slides up from the bottom of the screen, scrolls
 * sideways by keys or by touch drag with fling, and activates the chosen item. One item opens a
 * four-tab options panel drawn over the bar, with general toggles and two sliders, a checkbox
 * list, three item slots and option rows. openMenu lays out the bar, handleInput reads keys and
 * pointer, update2 advances the scroll and slide animations and runs delayed activations, and
 * drawMenu paints. Item commands arrive in onMessage, which sends packets, opens other screens or
 * shows the panel. Setting changes are written through RecordStore. Scroll state, icons,
 * menuIndex, checked and rowFocus are static and are reset by clears.
 */
package game3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsMenu extends BaseScreen implements GameListener {
  /**
   * True from a completed openMenu until hide. While false, handleInput does nothing and openMenu
   * may run again.
   */
  public boolean active;
  public ObjectList items = new ObjectList();
  /**
   * Index into items of the highlighted icon, or -1 for none. openMenu and onMessage both leave it
   * at -1, so nothing is raised until a key or tap picks an item.
   */
  public int selected;
  /**
   * Left x of the first icon, chosen to centre the row and kept at 1 or more. With a 240-px screen
   * and 10 items of 34 px, (240 - 340) / 2 = -50, so it becomes 1 and the row scrolls instead.
   */
  public int offsetX4;
  /**
   * Resting y of the icons once they have slid in. It is also the top of the touch strip used for
   * drag and tap tests.
   */
  public int listBottom;
  public int itemWidth;
  public int itemHeight;
  /**
   * Current y of each icon. Each starts at screenHeight and update2 moves it toward listBottom, or
   * back down while sliding out.
   */
  public static int[] itemY;
  /**
   * Logical scroll offset used for hit tests and fling. It is always clamped to 0..maxScroll.
   */
  public static int scrollX;
  /**
   * Offset actually used to draw the row. updateScroll eases it toward scrollX, and while dragging
   * it may pass the bounds by half the finger movement.
   */
  public static int scrollTarget;
  /**
   * Widest scroll offset, items × itemWidth − screenWidth, floored at 0. For example, 10 items on
   * a 240-px screen give 340 − 240 = 100.
   */
  public static int maxScroll;
  /**
   * Set to 50 by openMenu and halved on each update2 until it reaches 0 (50, 25, 12, 6, 3, 1, 0).
   */
  public static int decayTimer;
  /**
   * Key 12 forwards this item's command to onMessage when the command is positive. Otherwise it
   * schedules a delayed activation.
   */
  public MenuItem selectButton = new MenuItem("Chọn", 0);
  /**
   * Null after construction. When set, key 5 forwards its command and argument to onMessage,
   * except when its listener is the game screen.
   */
  public MenuItem contextButton;
  /**
   * Shared icon images filled by loadTabIcons. drawMenu indexes them by item position, so there
   * must be at least as many icons as items.
   */
  public static Image[] icons;
  /**
   * Active tab of the options panel, 0 to 3. It is static, so it keeps its value across instances
   * until clears.
   */
  public static int menuIndex;

  /**
   * While true, handleInput sends input to the options panel, and update2 runs the panel logic
   * instead of the bar animation.
   */
  public boolean showMenu;

  /**
   * Volume slider value, shown as value × 10 percent. Key and touch changes clamp it to 1..9.
   */
  public int volumeLevel = 6 * 8 + 3;
  public int brightnessLevel = 5;
  /**
   * Counts update2 calls and is never reset here. drawMenu highlights the active tab once this
   * reaches 20, or earlier while a row is focused.
   */
  public int frameCounter;
  /**
   * True once keys move focus from the tab strip into the rows of the current tab. Tab switching
   * by key is blocked while it is set.
   */
  public boolean subSelecting;
  /**
   * Focused row or slot inside the current tab, with -1 meaning the tab strip itself.
   */
  public int subIndex = -1;
  /**
   * Checkbox states of the general tab. Entries 0, 1 and 3 are saved to RecordStore, and entries 1
   * and 3 must be on before keys can move the volume and brightness sliders.
   */
  public boolean[] toggleStates = new boolean[6];
  /**
   * Which general-tab row has key focus. The focused row is drawn blinking.
   */
  public boolean[] focusFlags = new boolean[6];
  /**
   * Checkbox states of the option tab, read by isOptionEnabled. Rows 0 to 2 start checked.
   */
  public boolean[] rowVisible = new boolean[5];
  /**
   * One checkbox per GameScreen.saveNames entry on the sound tab. Command 1000 sends the indices
   * of the checked entries.
   */
  public static boolean[] checked;
  public static boolean[] rowFocus;
  /**
   * Key focus for the option-tab rows, drawn blinking.
   */
  public boolean[] rowFlags = new boolean[4];

  /**
   * Anchor x,y of the six general-tab rows, 20 px apart starting at panelY + 30.
   */
  public int[][] togglePos = new int[6][];
  /**
   * Checkbox anchors. drawSoundTab uses only entry 0 and adds 20 px per row.
   */
  public int[][] checkPos = new int[3][];
  public int[][] rowPos = new int[5][];
  public int[][] slotPos = new int[3][];
  /**
   * Arrow button centres. Entries 0 and 1 lower and raise volume, and entries 2 and 3 lower and
   * raise brightness, as handled in handleTabInput.
   */
  public int[][] sliderPos = new int[4][];
  /**
   * One row per slot: [0] is the GameScreen.itemTable index, [1] the item's tileHeight, and [3]
   * its duration. A -1 in [0] and [1] marks an empty slot.
   */
  public int[][] slotData = new int[4][];
  public long[] timestamps = new long[9];
  public int panelWidth = 180;
  /**
   * Panel body height, 150 px.
   */
  public int panelHeight5 = 5 * 30;
  /**
   * Panel left edge, centred from the screen size at construction. A 240-px screen gives 120 − 90
   * = 30.
   */
  public int panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
  public int panelY = MainCanvas.screenHeight / 2 - panelHeight5 / 2;
  /**
   * Item picker on the slot tab. rightList is the scrolling checkbox list on the sound tab.
   */
  public ScrollList leftList = new ScrollList();
  public ScrollList rightList = new ScrollList();
  /**
   * While true, neither key 13 nor a tap outside the strip closes the bar. openMenu clears it.
   */
  public boolean locked;
  /**
   * While true, activateSelected sends the selected index with targetId and targetType instead of
   * activating the item, then clears this flag.
   */
  public boolean pendingAction = false;
  /**
   * Slot tab only: true while choosing an item for the focused slot. Left and right keys then move
   * the picker instead of the slot focus.
   */
  public boolean slotMode;
  /**
   * Width of each tab header. Command 6 sets it to panelWidth / 4, which is 45.
   */
  public int columnWidth;
  public MenuItem closeButton;
  public MenuItem firstButton;
  public MenuItem secondButton;
  public MenuItem thirdButton;
  public MenuItem fourthButton;
  public MenuItem fifthButton;
  public MenuItem backButton;
  public MenuItem sixthButton;
  public MenuItem seventhButton;
  public MenuItem eighthButton;
  public MenuItem ninthButton;
  public MenuItem tenthButton;
  /**
   * Sent, together with targetType, by activateSelected while pendingAction is set.
   */
  public int targetId;
  public int targetType;
  /**
   * Steps since the current slide began. Icon i moves only once this exceeds i, so the icons start
   * moving one after another in a wave.
   */
  public int bounceFrame;
  /**
   * Width of the touch strip: items × itemWidth − 1, capped at screenWidth − 2.
   */
  public int maxX;
  /**
   * False while the row slides in or rests, true while it slides out. update2 calls hide once the
   * last icon leaves the screen.
   */
  public boolean bouncing;
  /**
   * Per-item flag, set to false on every openMenu. When the delayed activation finds it false, the
   * bar slides out first and hide then activates the item.
   */
  public boolean[] itemEnabled;

  /**
   * Loads the icons once. The compact HUD loads 11 images numbered 0 to 10; otherwise 10 images,
   * skipping number 8. Any exception ends loading, and because icons is already non-null, later
   * calls return without retrying.
   */
  public static void loadTabIcons() {
    try {
      if (icons == null) {
        icons = new Image[10];
        int[] indices = Helper.compactHud ? new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }
            : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 9, 10 };
        if (Helper.compactHud) {
          // Replaces the 10-slot array so the loop also covers the eleventh index.
          icons = new Image[11];
        }
        for (int i = 0; i < icons.length; i++) {
          if (icons[i] == null) {
            icons[i] = MainCanvas.loadImage(new StringBuffer("/hd/menu/c").append(indices[i]).append(".png").toString());
          }
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Builds the items in display order. The number passed to each MenuItem is the command that
   * reaches onMessage when it is activated; the display order of commands is 0, 1, 2, 4, 6, 9, 8,
   * 10, (13), 15, 16.
   */
  public OptionsMenu() {
    new MenuItem("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuItem.itemWidth + 1);
    contextButton = null;
    firstButton = new MenuItem(Strings.listLabel, this, 0);
    items.add(firstButton);
    secondButton = new MenuItem(Strings.infoLabel, this, 1);
    items.add(secondButton);
    thirdButton = new MenuItem(Strings.groupLabel, this, 2);
    items.add(thirdButton);
    fifthButton = new MenuItem(Strings.requestLabel, this, 4);
    items.add(fifthButton);
    sixthButton = new MenuItem(Strings.optionsLabel, this, 6);
    items.add(sixthButton);
    fourthButton = new MenuItem(Strings.travelLabel, this, 9);
    items.add(fourthButton);
    seventhButton = new MenuItem(Strings.logoutLabel, this, 8);
    items.add(seventhButton);
    eighthButton = new MenuItem(Strings.panelLabel, this, 10);
    items.add(eighthButton);
    // Only the compact HUD gets the zoom item, labelled by the current ZoomSetting level. It comes
    // after the panel item, so earlier item positions are the same in both layouts.
    if (Helper.compactHud) {
      if (ZoomSetting.level == 1) {
        ninthButton = new MenuItem(Strings.normalScaleLabel, this, 13);
      } else {
        ninthButton = new MenuItem(Strings.largeScaleLabel, this, 13);
      }
      items.add(ninthButton);
    }
    tenthButton = new MenuItem(Strings.rankLabel, this, 15);
    items.add(tenthButton);
    backButton = new MenuItem(Strings.serviceLabel, this, 16);
    items.add(backButton);
    for (int i = 0; i < togglePos.length; i++) {
      togglePos[i] = new int[2];
      togglePos[i][0] = panelX + 14;
      togglePos[i][1] = panelY + 30 + i * 20;
    }
    for (int i = 0; i < checkPos.length; i++) {
      checkPos[i] = new int[2];
    }
    for (int i = 0; i < rowPos.length; i++) {
      rowPos[i] = new int[2];
      rowPos[i][0] = panelX + 14;
      rowPos[i][1] = panelY + 36 + i * 20;
    }
    for (int i = 0; i < rowVisible.length; i++) {
      rowVisible[i] = true;
    }
    // With rows 3 and 4 off, isOptionEnabled accepts only types 0 to 2 until the player changes
    // the option tab.
    rowVisible[3] = false;
    rowVisible[4] = false;
    checkPos[0][0] = panelX + 14;
    checkPos[0][1] = panelY + 36;
    checkPos[1][0] = panelX + 14;
    checkPos[1][1] = panelY + 56;
    checkPos[2][0] = panelX + 14;
    checkPos[2][1] = panelY + 76;
    for (int i = 0; i < sliderPos.length; i++) {
      sliderPos[i] = new int[2];
    }
    sliderPos[0][0] = panelX + 14;
    // The two sliders sit on the rows of toggles 2 and 4, 5 px lower, which is why those rows get
    // no checkbox label in drawGeneralTab.
    sliderPos[0][1] = togglePos[2][1] + 5;
    sliderPos[1][0] = panelX + panelWidth - 14;
    sliderPos[1][1] = togglePos[2][1] + 5;
    sliderPos[2][0] = panelX + 14;
    sliderPos[2][1] = togglePos[4][1] + 5;
    sliderPos[3][0] = panelX + panelWidth - 14;
    sliderPos[3][1] = togglePos[4][1] + 5;
    // Command 1000 closes the options panel and sends the sound-tab selection.
    closeButton = new MenuItem("Đóng", this, 1000);
    // Placed only on touch devices, centred under the panel. Keys close the panel with key 13
    // instead.
    if (MainCanvas.hasPointer) {
      closeButton.setPosition(panelX + panelWidth / 2 - MenuItem.itemHeight / 2, panelY + panelHeight5 + 2);
    }
    for (int i = 0; i < slotData.length; i++) {
      slotData[i] = new int[4];
      slotData[i][0] = -1;
      slotData[i][1] = -1;
      slotData[i][2] = 0;
      slotData[i][3] = 0;
    }
    // Slot centres: (180 − 90) / 4 = 22, so x is panelX + 37, +89 and +141 for slots 0, 1 and 2,
    // and y is panelY + 45. drawSlotTab repeats the same formula.
    for (int i = 0; i < slotPos.length; i++) {
      slotPos[i] = new int[2];
      slotPos[i][0] = panelX + ((panelWidth - 90) / 4) * (i + 1) + 15 + 30 * (i % 3);
      slotPos[i][1] = panelY + 15 + 30;
    }
  }

  /**
   * Prepares and shows the bar. A second call while it is active does nothing.
   */
  public final void openMenu() {
    if (active) {
      return;
    }
    bouncing = false;
    pendingClose = false;
    closing = false;
    bounceFrame = 0;
    // A lone item with this exact label is activated at once, and the bar is never shown.
    if (items.size() == 1) {
      selected = 0;
      MenuItem item = (MenuItem) items.get(0);
      if (item != null && item.label.equals("Nói chuyện")) {
        item.activate();
        active = false;
        return;
      }
    }
    MenuEffects.trigger();
    // Allocated before the empty-list return, so the array exists even when the bar does not open.
    itemEnabled = new boolean[items.size()];
    for (int i = 0; i < itemEnabled.length; i++) {
      itemEnabled[i] = false;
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
    itemY = new int[items.size()];
    // Centres the row; see offsetX4.
    offsetX4 = (MainCanvas.screenWidth - items.size() * itemWidth) / 2;
    if (offsetX4 < 1) {
      offsetX4 = 1;
    }
    // Net result is screenHeight − 39, or screenHeight − 42 on touch devices. A 320-px screen
    // gives 281, or 278.
    listBottom = MainCanvas.screenHeight - itemHeight - 15 - 1;
    if (MainCanvas.hasPointer) {
      listBottom -= 3;
    }
    listBottom += 17;
    // Every icon starts just below the screen, and update2 slides them up to listBottom.
    for (int i = 0; i < itemY.length; i++) {
      itemY[i] = MainCanvas.screenHeight;
    }
    active = true;
    selected = 0;
    maxScroll = items.size() * itemWidth - MainCanvas.screenWidth;
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    scrollX = 0;
    scrollTarget = 0;
    decayTimer = 50;
    // Limits the touch strip to the icons actually on screen. For example, 10 items give 339,
    // capped to 238 on a 240-px screen.
    maxX = items.size() * itemWidth - 1;
    if (maxX > MainCanvas.screenWidth - 2) {
      maxX = MainCanvas.screenWidth - 2;
    }
    selected = -1;
  }
  private int dragFrames;
  private int dragStartValue;
  private int[] dragHistory = new int[3];
  private boolean dragging;
  private boolean dragFlickBlocked;
  private int actionDelay;
  private int flingVelocity;
  private boolean pendingClose;
  private boolean closing;

  // True while the item row is still sliding in or out.
  private boolean isAtEnd() {
    // Only the last icon is checked because it is the last to start moving, since bounceFrame must
    // exceed its index.
    if ((!bouncing && itemY[itemY.length - 1] > listBottom) || (bouncing && itemY[itemY.length - 1] < MainCanvas.screenHeight)) {
      return true;
    }
    return false;
  }

  /**
   * The panel takes input first. The bar ignores all input while its icons are still moving.
   */
  public final void handleInput() {
    if (!active) {
      return;
    }
    if (showMenu) {
      handleSubInput();
      return;
    }
    if (isAtEnd()) {
      return;
    }
    boolean keyMoved = false;
    // Keys 2 and 4 step left and keys 8 and 6 step right, wrapping: from 0, stepping left gives
    // items.size() − 1.
    if (MainCanvas.keyDown[2] || MainCanvas.keyDown[4]) {
      keyMoved = true;
      selected--;
      if (selected < 0) {
        selected = items.size() - 1;
      }
    } else if (MainCanvas.keyDown[8] || MainCanvas.keyDown[6]) {
      keyMoved = true;
      selected++;
      if (selected > items.size() - 1) {
        selected = 0;
      }
    } else if (MainCanvas.keyDown[5]) {
      if (contextButton != null) {
        new StringBuffer(" ressedz[5]  center.idAction ").append(contextButton.command).toString();
        if (contextButton.command > 0 && contextButton.listener != GameScreen.getInstance()) {
          onMessage(contextButton.command, contextButton.argument);
        }
      } else {
        actionDelay = 2;
      }
    } else if (MainCanvas.keyDown[12]) {
      if (isAtEnd()) {
        return;
      }
      if (selectButton.command > 0) {
        onMessage(selectButton.command, selectButton.argument);
      } else {
        actionDelay = 2;
      }
      MenuEffects.trigger();
    } else if (!locked && MainCanvas.keyDown[13]) {
      if (isAtEnd()) {
        return;
      }
      if (!closing) {
        closing = true;
      }
      bouncing = true;
      MenuEffects.trigger();
    }
    // Puts the selected icon roughly mid-screen. For example, selected 5 on a 240-px screen gives
    // 5 × 34 + 34 − 120 = 84, then clamped to maxScroll. At either end the drawn offset jumps
    // directly instead of easing.
    if (keyMoved) {
      scrollX = selected * itemWidth + itemWidth - MainCanvas.screenWidth / 2;
      if (scrollX > maxScroll) {
        scrollX = maxScroll;
      }
      if (scrollX < 0) {
        scrollX = 0;
      }
      if (selected == items.size() - 1 || selected == 0) {
        scrollTarget = scrollX;
      }
    }
    // A release outside the strip, when not dragging, closes the bar. The pointer state is reset
    // so the release is not seen again.
    if (!locked && MainCanvas.pointerReleased[0] && !MainCanvas.isPointerInRect(offsetX4, listBottom, maxX, itemHeight, 0) && !dragging) {
      if (isAtEnd()) {
        return;
      }
      dragStartValue = 0;
      dragFrames = 0;
      dragging = false;
      MainCanvas.resetPointerState();
      bouncing = true;
      closing = true;
      MenuEffects.trigger();
      return;
    }
    // A press inside the strip starts a drag, filling the history with the current x. If the press
    // interrupts a fling, dragFlickBlocked makes that touch only stop the fling rather than
    // select.
    if (MainCanvas.pointerPressed[0]) {
      if (!dragging && MainCanvas.isPointerInRect(offsetX4, listBottom, maxX, itemHeight, 0)) {
        for (int i = 0; i < dragHistory.length; i++) {
          dragHistory[i] = MainCanvas.pointerX[0];
        }
        dragStartValue = MainCanvas.pointerX[0];
        dragging = true;
        dragFlickBlocked = flingVelocity != 0;
        flingVelocity = 0;
      } else if (dragging) {
        dragFrames++;
        // Holding still for more than 5 steps selects the icon under the finger. For example,
        // scrollX 100, x 60 and offsetX4 1 give (100 + 60 − 1) / 34 = 4. Setting dragStartValue to
        // -1000 stops this from firing again.
        if (dragFrames > 5 && dragStartValue == MainCanvas.pointerX[0] && !dragFlickBlocked) {
          dragStartValue = -1000;
          selected = (scrollX + MainCanvas.pointerX[0] - offsetX4) / itemWidth;
        }
        // Any movement cancels the selection, so a drag never activates an item.
        int delta = MainCanvas.pointerX[0] - dragHistory[0];
        if (delta != 0 && selected != -1) {
          selected = -1;
        }
        // Shifts the history so [0] holds the newest x and [2] the oldest of the last three
        // samples.
        for (int k2 = dragHistory.length - 1; k2 > 0; k2--) {
          dragHistory[k2] = dragHistory[k2 - 1];
        }
        dragHistory[0] = MainCanvas.pointerX[0];
        scrollX -= delta;
        if (scrollX < 0) {
          scrollX = 0;
        }
        if (scrollX > maxScroll) {
          scrollX = maxScroll;
        }
        // Past either bound, the drawn offset follows only half the movement, which gives a
        // rubber-band pull. updateScroll eases it back after release.
        if (scrollTarget < 0 || scrollTarget > maxScroll) {
          delta /= 2;
        }
        scrollTarget -= delta;
      }
    }
    // On release, a tap moving under 20 px selects the item under the finger and activates it
    // after 5 steps. A held selection activates after 1 step. Otherwise a fling starts, or the
    // offset snaps back inside the bounds.
    if (MainCanvas.pointerReleased[0] && dragging) {
      int delta = MainCanvas.pointerX[0] - dragHistory[0];
      MainCanvas.pointerReleased[0] = false;
      if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerX[0] - dragStartValue) < 20 && !dragFlickBlocked) {
        flingVelocity = 0;
        scrollX = scrollTarget;
        dragStartValue = -1000;
        selected = (scrollX + MainCanvas.pointerX[0] - offsetX4) / itemWidth;
        dragFrames = 0;
        actionDelay = 5;
      } else if (selected != -1 && dragFrames > 5) {
        dragFrames = 0;
        actionDelay = 1;
      } else if (selected == -1 && !dragFlickBlocked) {
        if (scrollTarget < 0) {
          scrollX = 0;
        } else if (scrollTarget > maxScroll) {
          scrollX = maxScroll;
        } else {
          // The three differences add up to pointer x minus the oldest sample. Above 10 px in
          // either direction the speed is ±1000. For example, a 15-px rightward swipe gives step
          // 10 and velocity −1000, which scrolls left 10 px per update.
          int totalDelta = MainCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
          int step = totalDelta > 10 ? 10 : (totalDelta < -10 ? -10 : 0);
          flingVelocity = -step * 100;
        }
      }
      dragging = false;
      dragFrames = 0;
      MainCanvas.pointerReleased[0] = false;
    }
    // Clears held and tapped input so each press is handled only once.
    MainCanvas.clearPointerHeld();
    MainCanvas.clearKeyTaps();
  }

  /**
   * Moves scrollX by velocity / 100 and decays the velocity by 9/10 until it drops under 100. From
   * 1000 this gives steps of 10, 9, 8, 7 and so on for about twenty updates. Inside the bounds the
   * drawn offset follows directly; at a bound it is left to ease back.
   */
  private void updateScroll() {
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
    // Each step closes a quarter of the gap in sixteenths, carrying the remainder in scrollAccel.
    // A 40-px gap gives 160, moving 10 px with nothing left over. A 3-px gap gives 12, moving 0,
    // then 24, moving 1 and keeping 8.
    if (scrollTarget != scrollX && !dragging) {
      scrollVelocity = scrollX - scrollTarget << 2;
      scrollAccel += scrollVelocity;
      scrollTarget += scrollAccel >> 4;
      scrollAccel &= 15;
    }
  }

  /**
   * Scratch value for the easing step in updateScroll.
   */
  public int scrollVelocity;

  /**
   * Carries the 0 to 15 sixteenths of a pixel left over between easing steps.
   */
  public int scrollAccel;

  /**
   * Draws the icon row shifted by the drawn offset, then the options panel in screen coordinates,
   * then the base screen's parts.
   */
  public final void drawMenu(ScaledGraphics gfx) {
    gfx.translate(-gfx.getOriginX(), -gfx.getOriginY());
    gfx.translate(-scrollTarget, 0);
    for (int i = 0; i < items.size(); i++) {
      String[] lines;
      int textY;
      if (i == selected) {
        // Uses the 34×34 region starting at y 34 of each icon image. The selected icon is drawn 10
        // px higher.
        gfx.drawRegion(icons[i], 0, 34, 34, 34, 0, offsetX4 + i * itemWidth + 1, itemY[i] + 1 - 10, 0);
      } else {
        gfx.drawRegion(icons[i], 0, 34, 34, 34, 0, offsetX4 + i * itemWidth + 1, itemY[i] + 1, 0);
      }
      if ((lines = ((MenuItem) items.get(i)).lines) == null) {
        lines = new String[] { ((MenuItem) items.get(i)).label };
      }
      // Labels are centred on 14-px lines, with an extra 12 px for three-line labels and 10 px
      // otherwise.
      textY = itemY[i] + (itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);
      for (int line = 0; line < lines.length; line++) {
        // Only the selected item's label is drawn, and not while the row slides out.
        if (i == selected && !bouncing) {
          GameScreen.drawLabel(gfx, lines[line], 4 + offsetX4 + i * itemWidth + itemWidth / 2 - 2, textY + line * 14 - 14 - lines.length * 2 - itemHeight / 2 - 10, 2, Fonts.titleFont);
        }
      }
    }
    // Resets the translation so the panel is not moved by the scroll offset.
    gfx.translate(-gfx.getOriginX(), -gfx.getOriginY());
    if (showMenu) {
      MathUtil3.drawFrame(gfx, panelX, panelY, panelWidth, panelHeight5, 60, 60, GameScreen.panelBackgrounds[0], false);
      gfx.setColor(-9751532);
      gfx.fillRect(panelX, panelY - 28, panelWidth, 28);
      for (int i = 0; i < 3; i++) {
        gfx.setColor(MathUtil3.frameColors[i]);
        gfx.drawRect(panelX + i, panelY - 28 + i, panelWidth - i * 2, 28 - i * 2);
      }
      gfx.drawRegion(GameScreen.frameParts[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, Graphics.BOTTOM | Graphics.RIGHT);
      gfx.drawRegion(GameScreen.frameParts[1], 0, 0, 8, 8, 1, panelX, panelY + 1, Graphics.BOTTOM | Graphics.LEFT);
      gfx.drawRegion(GameScreen.frameParts[1], 0, 0, 8, 8, 0, panelX, panelY - 28, Graphics.TOP | Graphics.LEFT);
      gfx.drawRegion(GameScreen.frameParts[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, Graphics.TOP | Graphics.RIGHT);
      for (int i = 0; i < 7; i++) {
        gfx.drawRegion(GameScreen.frameParts[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, Graphics.VCENTER | Graphics.LEFT);
      }
      gfx.drawRegion(GameScreen.frameParts[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, Graphics.VCENTER | Graphics.LEFT);
      // When Helper.running is false, the right end piece is drawn 1 px higher.
      int i = 0;
      if (!Helper.running) {
        i = -1;
      }
      gfx.drawRegion(GameScreen.frameParts[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + i, Graphics.VCENTER | Graphics.RIGHT);
      FontSet.instance.drawString(gfx, Strings.optionsLabel, panelX + panelWidth / 2, panelY - 19, 2, false);
      gfx.setColor(MathUtil3.frameColors[1]);
      gfx.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);
      // Tab backgrounds, with the active tab highlighted only while a row is focused or once
      // frameCounter reaches 20.
      for (int col = 0; col < Strings.tabNames.length; col++) {
        if (col == menuIndex && (subSelecting || frameCounter >= 20)) {
          gfx.setColor(-6725831);
        } else {
          gfx.setColor(-9751532);
        }
        gfx.fillRect(panelX + col * columnWidth, panelY + 1, columnWidth - 1, 21);
      }
      gfx.setColor(MathUtil3.frameColors[1]);
      for (int col = 0; col < Strings.tabNames.length; col++) {
        gfx.drawRect(panelX + col * columnWidth, panelY + 1, columnWidth - 1, 21);
      }

      switch (menuIndex) {
        case 0:
          drawGeneralTab(gfx);
          break;
        case 1:
          drawSoundTab(gfx);
          break;
        case 2:
          drawSlotTab(gfx);
          break;
        case 3:
          drawOptionTab(gfx);
          break;
      }

      if (MainCanvas.hasPointer) {
        closeButton.paint(gfx);
      }
      // Tab borders and labels are drawn again after the tab content, so the content cannot cover
      // them. The text x of 22 is about half of a 45-px column.
      for (int col = 0; col < Strings.tabNames.length; col++) {
        gfx.setColor(MathUtil3.frameColors[1]);
        gfx.drawRect(panelX + col * columnWidth, panelY + 1, columnWidth - 1, 21);
        if (col != menuIndex) {
          Fonts.normalFont.drawString(gfx, Strings.tabNames[col], panelX + col * columnWidth + 21 + 1, panelY + 7, 2, false);
        } else {
          Fonts.highlightFont.drawString(gfx, Strings.tabNames[col], panelX + col * columnWidth + 21 + 1, panelY + 7, 2, false);
        }
      }
    }
    super.draw(gfx);
  }

  /**
   * When the options item (position 4) is pending, the bar stays active, because this object also
   * draws and drives the options panel. Any other pending item closes the bar first. A pending
   * item is then activated after the slide-out.
   */
  public final void hide() {
    if (selected != 4 || !pendingClose) {
      bouncing = false;
      active = false;
      MenuEffects.trigger();
    }
    MenuItem item;
    if (pendingClose && selected >= 0 && (item = (MenuItem) items.get(selected)) != null) {
      MenuEffects.trigger();
      item.activate();
    }
  }

  /**
   * Does nothing when selected is -1.
   */
  private void activateSelected() {
    if (selected >= 0) {
      if (pendingAction) {
        PacketSender.getInstance().sendShortTwoBytes((short) targetId, (byte) targetType, (byte) selected);
        pendingAction = false;
        return;
      }
      MenuItem item = (MenuItem) items.get(selected);
      if (item != null) {
        item.activate();
      }
    }
  }

  /**
   * Advances the scroll, then runs either the options panel logic or the bar animation and the
   * delayed activation.
   */
  public final void update2() {
    frameCounter++;
    updateScroll();

    // Touch handling for the sound tab: a close-button tap closes the panel, a tap on a list row
    // flips its checkbox unless the list is scrolling, and taps on tab headers switch tabs.
    if (menuIndex == 1 && MainCanvas.hasPointer) {
      if (MainCanvas.pointerHeld[0] && isButtonTouched(closeButton)) {
        MainCanvas.pointerReleased[0] = false;
        closeButton.activate();
        return;
      } else {
        rightList.update();
        rightList.updateSelection();
        if (MainCanvas.pointerHeld[0] && rightList.selectedIndex != -1 && !rightList.scrolling) {
          if (checked[rightList.selectedIndex]) {
            checked[rightList.selectedIndex] = false;
          } else {
            checked[rightList.selectedIndex] = true;
          }
        }

        for (int i = 0; i < Strings.tabNames.length; i++) {
          if (MainCanvas.pointerHeld[0] && i != menuIndex && MainCanvas.isPointerInRect(panelX + i * 40 + 1, panelY + 1, 40, 21, 0)) {
            menuIndex = i;
          }
        }
      }
    }

    if (showMenu) {
      leftList.update();
      leftList.updateSelection();
      // The picker's index counts only items whose state is 1, so the loop counts the same way to
      // find the table entry.
      if (menuIndex == 2) {
        if (leftList.selectedIndex != -1) {
          if (subIndex != -1) {
            int itemCount = 0;

            // Assign the picked item to the selected slot, or clear the slot if it already holds it.
            for (int i = 0; i < GameScreen.itemTable.size(); i++) {
              StageData item;
              if ((item = (StageData) GameScreen.itemTable.get(i)) != null && item.state == 1) {
                if (itemCount == leftList.selectedIndex) {
                  // The slot is empty or holds a different tileHeight. The pick is stored only if
                  // no slot already holds that tileHeight, so one kind cannot appear in two slots.
                  // Picking the kind the slot already holds empties it instead.
                  if (slotData[subIndex][0] == -1 || slotData[subIndex][1] != item.tileHeight) {
                    boolean found = false;

                    for (int k2 = 0; k2 < slotData.length; k2++) {
                      if (slotData[k2][1] == item.tileHeight) {
                        found = true;
                        break;
                      }
                    }

                    if (!found) {
                      slotData[subIndex][0] = i;
                      slotData[subIndex][1] = item.tileHeight;
                      slotData[subIndex][3] = item.getDuration(Actor.itemCounts[i] - 1);
                      RecordStore.save();
                    }
                  } else if (slotData[subIndex][1] == item.tileHeight) {
                    slotData[subIndex][0] = -1;
                    slotData[subIndex][1] = -1;
                    RecordStore.save();
                  }

                  // Clears the pick so it is applied only once.
                  leftList.selectedIndex = -1;
                  break;
                }

                itemCount++;
              }
            }
          }
        }
      }

      handleTabInput();
    } else {
      // Slide-in: each icon moves half its remaining distance, at least 1 px. A 40-px gap closes
      // in steps of 20, 10, 5, 2, 1, 1, 1.
      if (!bouncing) {
        bounceFrame++;

        for (int i = 0; i < itemY.length; i++) {
          if (itemY[i] > listBottom) {
            int slideOut;
            if ((slideOut = (itemY[i] - listBottom) >> 1) < 1) {
              slideOut = 1;
            }
            if (bounceFrame > i) {
              itemY[i] -= slideOut;
            }
          }
        }

        // When the last icon rests, the wave counter resets for the next slide.
        if (itemY[itemY.length - 1] <= listBottom) {
          bounceFrame = 0;
        }
      } else {
        // Slide-out: each step moves half the distance to the bottom plus 2, so starting 39 px
        // above it moves 21, then 11, then 5, then 3.
        bounceFrame++;

        for (int i = 0; i < itemY.length; i++) {
          if (itemY[i] < MainCanvas.screenHeight) {
            int slideIn;
            if ((slideIn = ((MainCanvas.screenHeight - itemY[i]) >> 1) + 2) < 1) {
              slideIn = 1;
            }
            if (bounceFrame > i) {
              itemY[i] += slideIn;
            }
          }
        }

        if (itemY[itemY.length - 1] >= MainCanvas.screenHeight) {
          bounceFrame = 0;

          if (!showMenu) {
            hide();
          }
        }
      }

      if (decayTimer != 0) {
        decayTimer >>= 1;
        if (decayTimer < 0) {
          decayTimer = 0;
        }
      }

      if (isAtEnd()) {
        return;
      }

      // Counts down the delay set by handleInput. At zero, a disabled item closes the bar first
      // and is activated by hide; an enabled item is activated at once.
      if (actionDelay > 0) {
        actionDelay--;
        if (actionDelay == 0) {
          if (selected >= 0 && !itemEnabled[selected]) {
            bouncing = true;
            pendingClose = true;
          } else {
            activateSelected();
          }
        }
      }

      super.update();
    }
  }

  /**
   * Runs the command of an activated item or dialog button, then always clears the selection.
   */
  public final void onMessage(int msg, Object arg) {
    switch (msg) {
      case 4:
        PacketSender.getInstance().sendByteString((byte) 4, "");
        break;
      // With no group, asks for confirmation first; the dialog's button later sends command 30.
      case 2:
        if (GameScreen.hero.groupId == -1) {
          MainCanvas.showCustomDialog(Strings.groupPrompt, new MenuItem(Strings.groupConfirmLabel, this, 30));
        } else {
          PacketSender.getInstance().sendByteOnly((byte) -1);
        }
        break;
      case 0: {
        // An empty lookup list shows a notice instead of switching screens.
        if (Lookup.entries.size() == 0) {
          MainCanvas.showNotice(Strings.emptyListText, (byte) 0);
        } else if (MainCanvas.mainMenu != null) {
          MainCanvas.mainMenu.onShow();
          MainCanvas.mainMenu.switchTo(MainCanvas.gameScreen);
        }

        GameScreen.highlightMode = 0;
        break;
      }
      case 1: {
        ObjectList list = new ObjectList();

        for (int i = 0; i < Strings.infoLines.length; i++) {
          list.add(new MenuItem(Strings.infoLines[i], MainCanvas.backdrop, -1));
        }

        MainCanvas.backdrop.showList(list, 1, Strings.infoLabel);
        break;
      }
      case 3:
        HudPanel.getInstance().setOwner(MainCanvas.gameScreen);
        HudPanel.getInstance().open();
        break;
      case 9:
        if (GameScreen.hero.travelTarget != -1) {
          MainCanvas.gameScreen.menuState = 2;
          PacketSender.getInstance().sendConditionalRecord((byte) 0, (short) -1, (short) -1, "");
        } else {
          MainCanvas.showNotice(Strings.travelUnavailableText, (byte) 0);
        }
        break;
      case 5:
        MainCanvas.gameScreen.menuState = 2;
        PacketSender.getInstance().sendType56();
        break;
      case 10:
        MainCanvas.gameScreen.panelOpen = true;
        MainCanvas.gameScreen.sidePanel.reset();
        if (Helper.compactHud) {
          MainCanvas.gameScreen.sidePanel.expanded = true;
        }
        break;
      // Logout clears the overlay, client state, world and entities, then shows the main menu
      // screen.
      case 8:
        MainCanvas.clearOverlay();
        ClientState.getInstance().reset();
        GameScreen.resetWorld();
        GameScreen.clearEntities();
        MainMenuScreen.getInstance().activate();
        break;
      // Opens the options panel on its first tab. Tab headers are 180 / 4 = 45 px wide.
      case 6:
        showMenu = true;
        menuIndex = 0;
        columnWidth = panelWidth / 4;
        break;
      case 12:
        MainCanvas.gameScreen.altView = !MainCanvas.gameScreen.altView;
        break;
      // Asks for confirmation; the confirm button sends command 14, which switches the zoom level
      // between 1 and 2.
      case 13:
        MainCanvas.showCustomDialog(Strings.scalePrompt, new MenuItem(Strings.confirmLabel, this, 14));
        break;
      case 14:
        if (ZoomSetting.level == 1) {
          ZoomSetting.level = 2;
        } else {
          ZoomSetting.level = 1;
        }

        MainCanvas.clearOverlay();
        break;
      case 15:
        if (GameScreen.hero.rankId != -1 && Character.levelNames != null) {
          // Touch devices send a request; other devices get a local list of level names.
          if (MainCanvas.hasPointer) {
            PacketSender.getInstance().sendIntByte((byte) -1, -1);
          } else {
            ObjectList list = new ObjectList();
            for (int i = 0; i < Character.levelNames.length; i++) {
              list.add(new MenuItem(Character.levelNames[i], MainCanvas.backdrop, 6));
            }
            MainCanvas.backdrop.showList(list, 0, Strings.rankLabel);
          }
        } else {
          MainCanvas.showInfo(Strings.noRankText);
        }
        break;

      case 16:
        PacketSender.getInstance().sendShortTwoBytes((short) 39, (byte) 0, (byte) 0);
        break;
      case 30:
        PacketSender.getInstance().sendByteOnly((byte) 0);
        MainCanvas.clearOverlay();
        break;
      // Closes the panel and the bar, then sends one entry per checked sound-tab row. Nothing is
      // sent if no row is checked.
      case 1000: {
        selected = -1;
        showMenu = false;
        hide();
        ObjectList list = new ObjectList();
        for (int i = 0; i < checked.length; i++) {
          if (checked[i]) {
            ScreenItem screenItem;
            (screenItem = new ScreenItem()).index = i;
            list.add(screenItem);
          }
        }

        if (list.size() > 0) {
          PacketSender.getInstance().sendEquipList(0, list);
        }
      }
    }

    selected = -1;
  }

  public final void onDrawEvent(ScaledGraphics gfx, int x, int y, int value, Object data) {
  }

  /**
   * The focus test reduces to "focused and frameCounter % 4 != 0". A focused row therefore uses
   * the highlight font on three frames out of four, which makes it blink.
   */
  private void drawGeneralTab(ScaledGraphics gfx) {
    if (focusFlags[0] && (!focusFlags[0] || MainCanvas.frameCounter % 4 != 0)) {
      Fonts.highlightFont.drawString(gfx, Strings.toggleLabels[0][0], togglePos[0][0] + 10, togglePos[0][1], 0, false);
    } else {
      Fonts.normalFont.drawString(gfx, Strings.toggleLabels[0][0], togglePos[0][0] + 10, togglePos[0][1], 0, false);
    }
    if (focusFlags[1] && (!focusFlags[1] || MainCanvas.frameCounter % 4 != 0)) {
      Fonts.highlightFont.drawString(gfx, Strings.toggleLabels[0][1], togglePos[1][0] + 10, togglePos[1][1], 0, false);
    } else {
      Fonts.normalFont.drawString(gfx, Strings.toggleLabels[0][1], togglePos[1][0] + 10, togglePos[1][1], 0, false);
    }
    if (focusFlags[3] && (!focusFlags[3] || MainCanvas.frameCounter % 4 != 0)) {
      Fonts.highlightFont.drawString(gfx, Strings.toggleLabels[0][2], togglePos[3][0] + 10, togglePos[3][1], 0, false);
    } else {
      Fonts.normalFont.drawString(gfx, Strings.toggleLabels[0][2], togglePos[3][0] + 10, togglePos[3][1], 0, false);
    }
    // The checkbox image has the unchecked state in its top half and the checked state in its
    // bottom half.
    gfx.drawRegion(GameScreen.checkboxImage, 0, toggleStates[0] ? GameScreen.checkboxImage.getHeight() / 2 : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, togglePos[0][0], togglePos[0][1] + 5, Graphics.HCENTER | Graphics.VCENTER);
    gfx.drawRegion(GameScreen.checkboxImage, 0, toggleStates[1] ? GameScreen.checkboxImage.getHeight() / 2 : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, togglePos[1][0], togglePos[1][1] + 5, Graphics.HCENTER | Graphics.VCENTER);
    gfx.drawRegion(GameScreen.checkboxImage, 0, toggleStates[3] ? GameScreen.checkboxImage.getHeight() / 2 : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, togglePos[3][0], togglePos[3][1] + 5, Graphics.HCENTER | Graphics.VCENTER);

    if (focusFlags[2] && (!focusFlags[2] || MainCanvas.frameCounter % 4 != 0)) {
      gfx.setColor(-16777216);
    } else {
      gfx.setColor(-9751532);
    }
    gfx.fillRect(panelX + 9, sliderPos[0][1] - 5, panelWidth - 18, 10);
    if (focusFlags[4] && (!focusFlags[4] || MainCanvas.frameCounter % 4 != 0)) {
      gfx.setColor(-16777216);
    } else {
      gfx.setColor(-9751532);
    }
    gfx.fillRect(panelX + 9, sliderPos[2][1] - 5, panelWidth - 18, 10);
    gfx.setColor(-12772608);
    gfx.drawRect(panelX + 10, sliderPos[0][1] - 5, panelWidth - 20, 10);
    gfx.drawRect(panelX + 10, sliderPos[2][1] - 5, panelWidth - 20, 10);
    gfx.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, sliderPos[0][0], sliderPos[0][1], Graphics.HCENTER | Graphics.VCENTER);
    gfx.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, sliderPos[1][0], sliderPos[1][1], Graphics.HCENTER | Graphics.VCENTER);
    gfx.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, sliderPos[2][0], sliderPos[2][1], Graphics.HCENTER | Graphics.VCENTER);
    gfx.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, sliderPos[3][0], sliderPos[3][1], Graphics.HCENTER | Graphics.VCENTER);
    gfx.setColor(-4347277);
    // Knob x is panelX + 20 + level × 14 − 5, where (180 − 40) / 10 = 14. For example, level 5
    // puts it at panelX + 85.
    gfx.fillRect(panelX + 20 + volumeLevel * ((panelWidth - 40) / 10) - 5, sliderPos[0][1] - 4, 10, 9);
    gfx.fillRect(panelX + 20 + brightnessLevel * ((panelWidth - 40) / 10) - 5, sliderPos[2][1] - 4, 10, 9);
    Fonts.normalFont.drawString(gfx, new StringBuffer(String.valueOf(volumeLevel * 10)).append("%").toString(), panelX + panelWidth / 2, sliderPos[0][1] - 5, 2, false);
    Fonts.normalFont.drawString(gfx, new StringBuffer(String.valueOf(brightnessLevel * 10)).append("%").toString(), panelX + panelWidth / 2, sliderPos[2][1] - 5, 2, false);
  }

  /**
   * The list is configured on every draw from the current saveNames count, with 20-px rows. Rows
   * blink on focus only on key devices.
   */
  private void drawSoundTab(ScaledGraphics gfx) {
    MainCanvas.resetViewport(gfx);
    rightList.configure(GameScreen.saveNames.length, 20, panelX, panelY + 30, panelWidth, panelHeight5 - 30, true, 1);
    rightList.beginClip(gfx, panelX, panelY + 30, panelWidth, panelHeight5 - 30);
    for (int i = 0; i < GameScreen.saveNames.length; i++) {
      if (!MainCanvas.hasPointer) {
        if (rowFocus[i] && (!rowFocus[i] || MainCanvas.frameCounter % 4 != 0)) {
          Fonts.highlightFont.drawString(gfx, GameScreen.saveNames[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
        } else {
          Fonts.normalFont.drawString(gfx, GameScreen.saveNames[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
        }
      } else {
        Fonts.normalFont.drawString(gfx, GameScreen.saveNames[i], panelX + 25, panelY + 30 + 20 * i, 0, true);
      }
      gfx.drawRegion(GameScreen.checkboxImage, 0, checked[i] ? GameScreen.checkboxImage.getHeight() / 2 : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, checkPos[0][0], checkPos[0][1] + 20 * i, Graphics.HCENTER | Graphics.VCENTER);
    }
    MainCanvas.resetViewport(gfx);
  }

  /**
   * One row per option label, with its checkbox taken from rowVisible.
   */
  private void drawOptionTab(ScaledGraphics gfx) {
    for (int i = 0; i < Strings.optionLabels.length; i++) {
      if (rowFlags[i] && (!rowFlags[i] || MainCanvas.frameCounter % 4 != 0)) {
        Fonts.highlightFont.drawString(gfx, Strings.optionLabels[i], panelX + 25, panelY + 30 + 20 * i, 0, false);
      } else {
        Fonts.normalFont.drawString(gfx, Strings.optionLabels[i], panelX + 25, panelY + 30 + 20 * i, 0, false);
      }
      gfx.drawRegion(GameScreen.checkboxImage, 0, rowVisible[i] ? GameScreen.checkboxImage.getHeight() / 2 : 0, GameScreen.checkboxImage.getWidth(), GameScreen.checkboxImage.getHeight() / 2, 0, rowPos[i][0], rowPos[i][1], Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  /**
   * Draws the three slot frames and the item each slot holds, then a clipped strip of pickable
   * items 35 px apart.
   */
  private void drawSlotTab(ScaledGraphics gfx) {
    int half = ScaledGraphics.scaledHeight(GameScreen.buttonImages[3]) / 2;
    int width = ScaledGraphics.scaledWidth(GameScreen.buttonImages[3]);
    gfx.setColor(-11262464);
    gfx.drawRect(panelX + 19, panelY + panelHeight5 - 30 - 11, panelWidth - 39, 38);
    gfx.setColor(-15850710);
    gfx.fillRect(panelX + 20, panelY + panelHeight5 - 30 - 10, panelWidth - 40, 38);
    for (int i1 = 0; i1 < 3; i1++) {
      if (i1 == subIndex) {
        HudPanel.getInstance();
        HudPanel.drawSelection(gfx, slotPos[i1][0], slotPos[i1][1], 1, true);
      }

      gfx.drawRegion(GameScreen.buttonImages[3], 0, half, width, half, 0, panelX + ((panelWidth - 90) / 4) * (i1 + 1) + 15 + 30 * (i1 % 3), panelY + 15 + 30, Graphics.HCENTER | Graphics.VCENTER);
      for (int i2 = 0; i2 < GameScreen.itemTable.size(); i2++) {
        StageData stage;
        ImageHolder image;

        if ((stage = (StageData) GameScreen.itemTable.get(i2)) != null) {
          // A slot's icon is drawn only when its stored table index matches and that item's count
          // is not negative.
          if (i2 == slotData[i1][0]) {
            if (Actor.itemCounts[slotData[i1][0]] >= 0) {
              if ((image = ItemRegistry.getIcon((short) (stage.width + MathUtil3.iconOffset))) != null && image.image != null) {
                gfx.drawImage(image.image, panelX + ((panelWidth - 90) / 4) * (i1 + 1) + 15 + 30 * (i1 % 3), panelY + 15 + 30, Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
        }
      }
    }
    int counter = 0;
    leftList.configure(2, 35, panelX + 20, panelY + panelHeight5 - 30 - 10, panelWidth - 40, 40, false, 1);
    leftList.beginClip(gfx, panelX + 20, panelY + panelHeight5 - 30 - 10, panelWidth - 40, 40);
    for (int i2 = 0; i2 < GameScreen.itemTable.size(); i2++) {
      StageData stage;
      ImageHolder image;

      // The icon id is the item's width plus MathUtil3.iconOffset.
      if ((image = ItemRegistry.getIcon((short) ((stage = (StageData) GameScreen.itemTable.get(i2)).width + MathUtil3.iconOffset))) != null && image.image != null) {
        if (stage.state == 1 && Actor.itemCounts[i2] >= 0) {
          int bounce = 0;
          int[] offsets = new int[] {
              -2, -1, 0, 1,
              2, 1, 0, -1
          };

          // The picked entry wobbles, cycling through the eight offsets once every 8 frames.
          if (counter == leftList.selectedIndex) {
            bounce = offsets[MainCanvas.frameCounter % 8];
          }

          // Entry n is centred at panelX + 20 + 35 × (n + 1) − 15, so the first entry is at panelX
          // + 40.
          gfx.drawRegion(GameScreen.buttonImages[3], 0, half, width, half, 0, panelX + 20 + 35 * (counter + 1) - 15 + bounce, panelY + panelHeight5 - 15 - 5, Graphics.HCENTER | Graphics.VCENTER);
          gfx.drawImage(image.image, panelX + 20 + 35 * (counter + 1) - 15 + bounce, panelY + panelHeight5 - 15 - 5, Graphics.HCENTER | Graphics.VCENTER);
          counter++;
        }
      }
    }
    MainCanvas.resetViewport(gfx);
  }

  /**
   * Key handling for the options panel. Key 13 closes it; keys 4 and 6 change tabs with no wrap
   * while on the strip; keys 2 and 8 move between the strip and the rows.
   */
  private void handleSubInput() {
    if (MainCanvas.keyDown[13]) {
      closeButton.activate();
    }
    boolean moved = false;
    if (!subSelecting) {
      if (MainCanvas.keyDown[4]) {
        menuIndex = menuIndex - 1 < 0 ? 0 : menuIndex - 1;
        moved = true;
      }
      if (MainCanvas.keyDown[6]) {
        menuIndex = menuIndex + 1 > Strings.tabNames.length - 1 ? Strings.tabNames.length - 1 : menuIndex + 1;
        moved = true;
      }
    }
    // On the slot tab, key 2 is handled in the tab's own case. Elsewhere, stepping up to -1
    // returns focus to the tab strip.
    if (MainCanvas.keyDown[2] && menuIndex != 2) {
      if (subIndex > -1) {
        subIndex--;
      }
      if (subIndex == -1) {
        subSelecting = false;
        focusFlags[0] = false;
        rowFocus[0] = false;
      }
      if (menuIndex == 1 && subIndex != -1) {
        rightList.scrollTo(subIndex * 20);
      }
      moved = true;
    }
    // On the sound tab, moving past the last row wraps to row 0, and the list scrolls 20 px per
    // row to keep focus visible. On the slot tab, key 8 only enters from the strip.
    if (MainCanvas.keyDown[8] && (menuIndex != 2 || (menuIndex == 2 && subIndex == -1))) {
      subIndex++;
      if (menuIndex == 1) {
        if (subIndex > checked.length - 1) {
          subIndex = 0;
        }
        rightList.scrollTo(subIndex * 20);
      }
      if (subIndex >= 0) {
        subSelecting = true;
      }
      moved = true;
    }
    if (subSelecting) {
      switch (menuIndex) {
        case 0:
          if (subIndex > focusFlags.length - 1) {
            subIndex = focusFlags.length - 1;
          }
          if (moved) {
            for (int i1 = 0; i1 < focusFlags.length; i1++) {
              focusFlags[i1] = false;
            }
          }
          focusFlags[subIndex] = true;
          // Sliders respond only while the toggle they belong to is on: toggle 1 for volume and
          // toggle 3 for brightness.
          if (focusFlags[2] && toggleStates[1]) {
            if (MainCanvas.keyDown[4]) {
              volumeLevel = volumeLevel - 1 <= 1 ? 1 : volumeLevel - 1;
            }
            if (MainCanvas.keyDown[6]) {
              volumeLevel = volumeLevel + 1 >= 9 ? 9 : volumeLevel + 1;
            }
          }
          if (focusFlags[4] && toggleStates[3]) {
            if (MainCanvas.keyDown[4]) {
              brightnessLevel = brightnessLevel - 1 <= 1 ? 1 : brightnessLevel - 1;
            }
            if (MainCanvas.keyDown[6]) {
              brightnessLevel = brightnessLevel + 1 >= 9 ? 9 : brightnessLevel + 1;
            }
          }
          if (MainCanvas.keyDown[5]) {
            if (focusFlags[0]) {
              toggleStates[0] = !toggleStates[0];
            }
            if (focusFlags[1]) {
              toggleStates[1] = !toggleStates[1];
            }
            if (focusFlags[3]) {
              toggleStates[3] = !toggleStates[3];
            }
            if (focusFlags[5]) {
              toggleStates[5] = !toggleStates[5];
            }
          }
          // Any left, right or select press saves every general setting, whether or not it
          // changed.
          if (MainCanvas.keyDown[4] || MainCanvas.keyDown[6] || MainCanvas.keyDown[5]) {
            RecordStore.put(RecordStore.effectsKey, toggleStates[0] ? 1 : 0);
            RecordStore.put(RecordStore.volumeEnabledKey, toggleStates[1] ? 1 : 0);
            RecordStore.put(RecordStore.brightnessEnabledKey, toggleStates[3] ? 1 : 0);
            RecordStore.put(RecordStore.volumeKey, volumeLevel);
            RecordStore.put(RecordStore.brightnessKey, brightnessLevel);
          }
          break;
        case 1:
          if (subIndex > rowFocus.length - 1) {
            subIndex = rowFocus.length - 1;
          }
          if (moved) {
            for (int i1 = 0; i1 < rowFocus.length; i1++) {
              rowFocus[i1] = false;
            }
            rowFocus[subIndex] = true;
          }
          if (MainCanvas.keyDown[5] && subIndex >= 0) {
            if (checked[subIndex]) {
              checked[subIndex] = false;
            } else {
              checked[subIndex] = true;
            }
          }
          break;
        case 2:
          // Left and right move between the three slots unless the picker is open, in which case
          // they move the picker instead.
          if (MainCanvas.keyDown[6] && !slotMode) {
            subIndex = subIndex + 1 > 2 ? 2 : subIndex + 1;
          }
          if (MainCanvas.keyDown[4] && !slotMode) {
            subIndex = subIndex - 1 < 0 ? 0 : subIndex - 1;
          }
          // Key 5 opens the picker on its first entry, or closes it and clears the pick.
          if (MainCanvas.keyDown[5]) {
            slotMode = !slotMode;
            if (slotMode) {
              leftList.selectedIndex = 0;
            } else {
              leftList.selectedIndex = -1;
            }
          }
          if (slotMode) {
            if (MainCanvas.keyDown[6]) {
              leftList.selectedIndex++;
            }
            if (MainCanvas.keyDown[4]) {
              leftList.selectedIndex--;
            }
          }
          if (MainCanvas.keyDown[2]) {
            subIndex = -1;
            subSelecting = false;
          }
          break;
        case 3:
          if (subIndex > rowFlags.length - 1) {
            subIndex = rowFlags.length - 1;
          }
          if (moved) {
            for (int i1 = 0; i1 < rowFlags.length; i1++) {
              rowFlags[i1] = false;
            }
            rowFlags[subIndex] = true;
          }
          if (MainCanvas.keyDown[5]) {
            rowVisible[subIndex] = rowVisible[subIndex] ? false : true;
          }
          break;
      }
    }
    MainCanvas.clearPointerHeld();
    MainCanvas.clearKeyTaps();
  }

  /**
   * Touch handling for the options panel: the close button, tab headers, and the current tab's
   * rows, sliders or slots.
   */
  private void handleTabInput() {
    if (isButtonTouched(closeButton)) {
      MainCanvas.pointerReleased[0] = false;
      if (closeButton != null) {
        closeButton.activate();
      }
    }
    if (menuIndex == 1) {
      rightList.update();
      rightList.updateSelection();
    }
    for (int i = 0; i < Strings.tabNames.length; i++) {
      if (MainCanvas.pointerHeld[0] && i != menuIndex && MainCanvas.isPointerInRect(panelX + i * columnWidth + 1, panelY + 1, columnWidth, 21, 0)) {
        menuIndex = i;
      }
    }
    switch (menuIndex) {
      case 0: {
        for (int i = 0; i < togglePos.length; i++) {
          // Each row's hit box is 20 px tall and spans the panel width minus 20.
          if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(togglePos[i][0] - 10, togglePos[i][1] - 10, panelWidth - 20, 20, 0)) {
            toggleStates[i] = toggleStates[i] ? false : true;
            if (i == 0) {
              RecordStore.put(RecordStore.effectsKey, toggleStates[i] ? 1 : 0);
            }
            if (i == 1) {
              RecordStore.put(RecordStore.volumeEnabledKey, toggleStates[i] ? 1 : 0);
            }
            if (i == 3) {
              RecordStore.put(RecordStore.brightnessEnabledKey, toggleStates[i] ? 1 : 0);
            }
          }
        }
        for (int i = 0; i < sliderPos.length; i++) {
          if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(sliderPos[i][0] - 10, sliderPos[i][1] - 10, 20, 20, 0)) {
            if (i == 0) {
              volumeLevel = volumeLevel - 1 <= 1 ? 1 : volumeLevel - 1;
            }
            if (i == 1) {
              volumeLevel = volumeLevel + 1 >= 9 ? 9 : volumeLevel + 1;
            }
            if (i == 2) {
              brightnessLevel = brightnessLevel - 1 <= 1 ? 1 : brightnessLevel - 1;
            }
            if (i == 3) {
              brightnessLevel = brightnessLevel + 1 >= 9 ? 9 : brightnessLevel + 1;
            }

            // Both levels are saved after any arrow tap.
            RecordStore.put(RecordStore.volumeKey, volumeLevel);
            RecordStore.put(RecordStore.brightnessKey, brightnessLevel);
          }
        }
        break;
      }
      case 2:
        // Cycles the selection cursor through frames 0 to 2, one frame every other step.
        if (MainCanvas.frameCounter % 2 == 0) {
          HudPanel.getInstance().cursorFrame++;
          if (HudPanel.getInstance().cursorFrame > 2) {
            HudPanel.getInstance().cursorFrame = 0;
          }
        }
        for (int i = 0; i < slotPos.length; i++) {
          if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(slotPos[i][0] - 15, slotPos[i][1] - 15, 30, 30, 0)) {
            subIndex = i;
          }
        }
        break;
      case 3:
        if (MainCanvas.pointerHeld[0]) {
          for (int i = 0; i < rowPos.length; i++) {
            if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(rowPos[i][0] - 10, rowPos[i][1] - 10, panelWidth - 20, 20, 0)) {
              rowVisible[i] = rowVisible[i] ? false : true;
            }
          }
        }
    }
  }

  /**
   * Maps a type code to an option-tab checkbox: types 0, 1 and 2 use rows 0 to 2, and types 14 and
   * 3 share row 3. Any other type passes only through the last row.
   */
  public final boolean isOptionEnabled(byte type) {
    // The last row acts as a master switch that enables every type; it has no label or key row
    // and, like row 3 (shared by types 14 and 3), starts off in the constructor.
    if (rowVisible[rowVisible.length - 1]) {
      return true;
    }
    if (type == 0 && rowVisible[0]) {
      return true;
    }
    if (type == 1 && rowVisible[1]) {
      return true;
    }
    if (type == 2 && rowVisible[2]) {
      return true;
    }
    if ((type == 14 || type == 3) && rowVisible[3]) {
      return true;
    }
    return false;
  }

  public static void cinitclone() {
  }

  /**
   * Drops the shared statics, so the next loadTabIcons call loads the icons again.
   */
  public static void clears() {
    itemY = null;
    scrollX = 0;
    scrollTarget = 0;
    maxScroll = 0;
    decayTimer = 0;
    icons = null;
    menuIndex = 0;
    checked = null;
    rowFocus = null;
  }

  static {
    Static.regClass(40);
    cinitclone();
  }
}
