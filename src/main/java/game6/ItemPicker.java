/*
 * Shows a row of buttons that slide up from the bottom of the screen, with an optional message
 * box, and lets the player pick one by keys or by touch. open() stores the ids and the message,
 * then calls setItems(), which lays out the row and parks every button below the screen. update()
 * reads keys and the pointer to move the selection, drag or fling the row, or start closing.
 * tick() eases the scroll, slides the buttons in or out, grows the box and confirms a selection
 * when its countdown ends. scrollX, scrollPos, maxScroll, bounce and itemOffsets are static, so
 * all instances share them.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ItemPicker
  implements Callback
{
  public MenuItem4 chooseButton = new MenuItem4("Chọn", 0);
  /**
   * Left null here, so key 5 starts the confirm countdown unless other code assigns a button.
   */
  public MenuItem4 closeButton;
  public static Image selectedImage;
  public static Image itemImage;
  public ObjectList itemList;
  private boolean dragging;
  public int dragLimit;
  private int[] touchHistory;
  public static int scrollX;
  public int itemHeight;
  public int itemWidth;
  public int listY;
  public int originX;
  public static int[] itemOffsets;
  public int frameCount;
  /**
   * Checked when the confirm countdown ends: false closes the picker first and activates the item
   * afterwards, true confirms at once.
   */
  public boolean[] itemUnlocked;
  public int subId;
  public boolean pendingSend;
  public int menuId;
  public int selected;
  public boolean busy;
  private boolean wasFlinging;
  public boolean active;
  private int flingSpeed;
  private boolean selectPending;
  public boolean returning;
  private int delayTicks;
  private int lastTouchX;
  private int holdTicks;
  private boolean autoScroll;
  /**
   * Drawn scroll offset; it may pass 0..maxScroll while dragging and then eases back to scrollX.
   */
  public static int scrollPos;
  public int scrollDelta;
  public int scrollVelocity;
  public static int maxScroll;
  public static int bounce;
  public String message;
  public int iconId;
  public int boxWidth;
  public int boxHeight;
  public int animSpeed;
  public int boxTargetWidth;
  public boolean textReady;
  public String[] messageLines;
  
  public ItemPicker()
  {
    new MenuItem4("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuItem4.buttonHeight + 1);
    closeButton = null;
    pendingSend = false;
    message = "";
    animSpeed = 1;
    touchHistory = new int[3];
  }
  
  public final void open(ObjectList items, int subId, int menuId, String message, int iconId)
  {
    pendingSend = false;
    this.subId = subId;
    this.iconId = iconId;
    this.menuId = menuId;
    this.message = message;
    setItems(items);
    if (!this.message.equals(""))
    {
      textReady = false;
      // Width is the text width plus 20, capped at screenWidth-30 once it passes screenWidth-20,
      // then raised to centerX+20 if it is below centerX; e.g. a 300 px message on a 240 px screen
      // gives 320, capped to 210.
      boxTargetWidth = Fonts2.messageFont.getWidth(this.message) + 20;
      if (boxTargetWidth > MainCanvas.screenWidth - 20) {
        boxTargetWidth = (MainCanvas.screenWidth - 30);
      }
      if (boxTargetWidth < MainCanvas.centerX) {
        boxTargetWidth = (MainCanvas.centerX + 20);
      }
      boxWidth = 10;
      messageLines = Fonts2.messageFont.wrapText(this.message, boxTargetWidth - 40);
      boxHeight = 80;
      if (messageLines.length >= 5) {
        boxHeight = (messageLines.length * Fonts2.messageFont.getHeight() + 20);
      }
    }
  }
  
  private void setItems(ObjectList items)
  {
    // Ignored while the picker is showing, so a second open() changes the ids and the message but
    // keeps the current row.
    if (active) {
      return;
    }
    returning = false;
    selectPending = false;
    autoScroll = false;
    frameCount = 0;
    InputState2.reset();
    // Every item starts locked, so unless other code marks it unlocked, a confirmed item closes
    // the picker before it is activated.
    itemUnlocked = new boolean[items.size()];
    for (int i = 0; i < itemUnlocked.length; i++) {
      itemUnlocked[i] = false;
    }
    busy = false;
    // An empty list returns before itemList, itemOffsets and active are set, so the picker stays
    // hidden and the previous static offsets remain.
    if (items.size() == 0) {
      return;
    }
    itemList = items;
    itemWidth = 62;
    itemHeight = 60;
    int textWidth;
    for (int i = 0; i < items.size(); i++)
    {
      MenuItem4 item = (MenuItem4)items.get(i);
      if ((textWidth = Fonts.labelFont.getWidth(item.text)) > itemWidth - 8) {
        item.lines = Fonts.labelFont.splitLines(item.text, itemWidth - 15);
      }
    }
    itemOffsets = new int[items.size()];
    // Centres the row; e.g. 3 buttons on a 240 px screen give (240-186)/2 = 27, while a row wider
    // than the screen is clamped to 1.
    originX = ((MainCanvas.screenWidth - items.size() * itemWidth) / 2);
    if (originX < 1) {
      originX = 1;
    }
    // The row top sits 76 px above the bottom, 3 px higher on touch screens, then moves 17 px
    // down; e.g. a 320 px screen without touch gives 261.
    listY = (MainCanvas.screenHeight - itemHeight - 15 - 1);
    if (MainCanvas.hasPointerEvents) {
      listY -= 3;
    }
    listY += 17;
    // every button starts below the screen and slides up in tick()
    for (int i = 0; i < itemOffsets.length; i++) {
      itemOffsets[i] = MainCanvas.screenHeight;
    }
    active = true;
    selected = 0;
    maxScroll = items.size() * itemWidth - MainCanvas.screenWidth;
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    scrollX = 0;
    scrollPos = 0;
    bounce = 50;
    dragLimit = items.size() * itemWidth - 1;
    if (dragLimit > MainCanvas.screenWidth - 2) {
      dragLimit = MainCanvas.screenWidth - 2;
    }
    if (MainCanvas.hasPointerEvents) {
      selected = -1;
    }
  }
  
  /**
   * Returns true while a slide is still running: showing with the last button still below listY,
   * or returning with it still above the screen bottom. The last button starts moving last, so it
   * marks the end of the whole slide, and input waits until then.
   */
  private boolean isAtEnd()
  {
    if (((!returning) && (itemOffsets[(itemOffsets.length - 1)] > listY)) || ((returning) && (itemOffsets[(itemOffsets.length - 1)] < MainCanvas.screenHeight))) {
      return true;
    }
    return false;
  }
  
  public final void update()
  {
    if (!active) {
      return;
    }
    if (isAtEnd()) {
      return;
    }
    int changed = 0;
    if ((MainCanvas.keyState[2]) || (MainCanvas.keyState[4]))
    {
      changed = 1;
      selected -= 1;
      if (selected < 0) {
        selected = (itemList.size() - 1);
      }
    }
    else if ((MainCanvas.keyState[8]) || (MainCanvas.keyState[6]))
    {
      changed = 1;
      selected += 1;
      if (selected > itemList.size() - 1) {
        selected = 0;
      }
    }
    else if (MainCanvas.keyState[5])
    {
      // Key 5 dispatches closeButton's command if it is positive and its callback is not
      // GameScreen3; with no close button it starts a 2-tick confirm countdown, and key 12 does
      // the same with chooseButton.
      if (closeButton != null)
      {
        if ((closeButton.command > 0) && (closeButton.callback != GameScreen3.getInstance())) {
          onEvent(closeButton.command, closeButton.payload);
        }
      }
      else {
        delayTicks = 2;
      }
    }
    else if (MainCanvas.keyState[12])
    {
      if (isAtEnd()) {
        return;
      }
      if (chooseButton.command > 0) {
        onEvent(chooseButton.command, chooseButton.payload);
      } else {
        delayTicks = 2;
      }
      InputState2.reset();
    }
    else if ((!busy) && (MainCanvas.keyState[13]))
    {
      if (isAtEnd()) {
        return;
      }
      if (!autoScroll) {
        autoScroll = true;
      }
      returning = true;
      InputState2.reset();
    }
    if (changed != 0)
    {
      // Puts the selected button's right edge at screen centre, clamped; e.g. index 4 on a 240 px
      // screen gives 248+62-120 = 190, clamped to a maxScroll of 70.
      scrollX = (selected * itemWidth + itemWidth - MainCanvas.screenWidth / 2);
      if (scrollX > maxScroll) {
        scrollX = maxScroll;
      }
      if (scrollX < 0) {
        scrollX = 0;
      }
      // At either end scrollPos jumps straight to the target, so wrapping from last to first does
      // not ease across the whole row.
      if ((selected == itemList.size() - 1) || (selected == 0)) {
        scrollPos = scrollX;
      }
    }
    // a tap outside the button row closes the picker
    if ((!busy) && (MainCanvas.pointerUp[0]) && (!MainCanvas.isPressedIn(originX, listY, dragLimit, itemHeight, 0)) && (!dragging))
    {
      if (isAtEnd()) {
        return;
      }
      lastTouchX = 0;
      holdTicks = 0;
      dragging = false;
      MainCanvas.clearPointerFlags();
      returning = true;
      autoScroll = true;
      InputState2.reset();
      return;
    }
    if (MainCanvas.pointerDown[0]) {
      if ((!dragging) && (MainCanvas.isPressedIn(originX, listY, dragLimit, itemHeight, 0)))
      {
        for (int i = 0; i < touchHistory.length; i++) {
          touchHistory[i] = MainCanvas.pointerX[0];
        }
        lastTouchX = MainCanvas.pointerX[0];
        dragging = true;
        // A press that stops a running fling is remembered, so its release neither selects a
        // button nor starts a new fling.
        wasFlinging = (flingSpeed != 0);
        flingSpeed = 0;
      }
      else if (dragging)
      {
        holdTicks += 1;
        // Holding still for more than 5 ticks at the first touch x selects the button under the
        // finger; e.g. scrollX 70, x 100 and originX 1 give 169/62 = 2. Setting lastTouchX to
        // -1000 keeps it from firing again.
        if ((holdTicks > 5) && (lastTouchX == MainCanvas.pointerX[0]) && (!wasFlinging))
        {
          lastTouchX = -1000;
          selected = ((scrollX + MainCanvas.pointerX[0] - originX) / itemWidth);
        }
        int delta = MainCanvas.pointerX[0] - touchHistory[0];
        if ((delta != 0) && (selected != -1)) {
          selected = -1;
        }
        for (int i = touchHistory.length - 1; i > 0; i--) {
          touchHistory[i] = touchHistory[(i - 1)];
        }
        touchHistory[0] = MainCanvas.pointerX[0];
        // scrollX stays clamped while scrollPos follows the finger, at half speed once it is past
        // a bound, so the row can stretch beyond its ends.
        scrollX -= delta;
        if (scrollX < 0) {
          scrollX = 0;
        }
        if (scrollX > maxScroll) {
          scrollX = maxScroll;
        }
        if ((scrollPos < 0) || (scrollPos > maxScroll)) {
          delta /= 2;
        }
        scrollPos -= delta;
      }
    }
    if ((MainCanvas.pointerUp[0]) && (dragging))
    {
      int delta = MainCanvas.pointerX[0] - touchHistory[0];
      MainCanvas.pointerUp[0] = false;
      // A release within 20 px of both the last sample and the first touch is a tap: it selects
      // the button under the finger, stops easing by setting scrollX to scrollPos, and confirms
      // after 10 ticks.
      if ((MathUtil.abs(delta) < 20) && (MathUtil.abs(MainCanvas.pointerX[0] - lastTouchX) < 20) && (!wasFlinging))
      {
        flingSpeed = 0;
        scrollX = scrollPos;
        lastTouchX = -1000;
        selected = ((scrollX + MainCanvas.pointerX[0] - originX) / itemWidth);
        holdTicks = 0;
        delayTicks = 10;
      }
      else if ((selected != -1) && (holdTicks > 5))
      {
        holdTicks = 0;
        delayTicks = 1;
      }
      else if ((selected == -1) && (!wasFlinging))
      {
        // An overscrolled row eases back to the nearest bound. Otherwise the travel x minus the
        // oldest sample sets the fling: beyond 10 px either way it is exactly 1000 against the
        // finger's direction, and anything less gives none; e.g. 15 px rightwards gives -1000,
        // which is 10 px a tick.
        if (scrollPos < 0) {
          scrollX = 0;
        } else if (scrollPos > maxScroll) {
          scrollX = maxScroll;
        } else {
          flingSpeed = (-((delta = delta + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2])) > 10 ? 10 : delta < -10 ? -10 : 0) * 100);
        }
      }
      dragging = false;
      holdTicks = 0;
      MainCanvas.pointerUp[0] = false;
    }
    MainCanvas.clearPointerState();
    MainCanvas.clearHeldKeys();
  }
  
  /**
   * A fling moves scrollX by flingSpeed/100 a tick and loses a tenth of its speed each tick,
   * stopping below 100, so 1000 moves 10, 9, 8 px and so on. Inside the bounds scrollPos follows
   * directly; at a bound scrollX is clamped and the easing below carries scrollPos there.
   */
  private void updateScroll()
  {
    int delta2;
    if ((flingSpeed != 0) && (!dragging))
    {
      scrollX += flingSpeed / 100;
      if (scrollX < 0) {
        scrollX = 0;
      } else if (scrollX > maxScroll) {
        scrollX = maxScroll;
      } else {
        scrollPos = scrollX;
      }
      flingSpeed = flingSpeed * 9 / 10;
      if ((flingSpeed < 100) && (flingSpeed > -100)) {
        flingSpeed = 0;
      }
    }
    // ease the drawn position towards the target in 1/16 fixed-point steps
    if ((scrollPos != scrollX) && (!dragging))
    {
      // Four times the gap is added to a remainder below 16, and whole sixteenths move scrollPos,
      // so it closes a quarter of the gap per tick; e.g. a gap of 40 moves 10 px, while a gap of 3
      // moves nothing at first and 1 px on the next tick.
      scrollDelta = scrollX - scrollPos << 2;
      scrollVelocity += scrollDelta;
      delta2 = scrollVelocity >> 4;
      scrollPos += delta2;
      scrollVelocity &= 0xF;
    }
  }
  
  public final void draw(ScaledGraphics g)
  {
    drawItems(g);
  }
  
  private void drawItems(ScaledGraphics g)
  {
    // Undoes any translation, then shifts by -scrollPos so each button is placed at its row
    // position.
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.translate(-scrollPos, 0);
    int fontY = 14;
    for (int i = 0; i < itemList.size(); i++)
    {
      if (i == selected) {
        g.drawImage(selectedImage, originX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
      } else {
        g.drawImage(itemImage, originX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
      }
      MenuItem4 item = (MenuItem4)itemList.get(i);
      String[] textVector;
      if ((textVector = ((MenuItem4)itemList.get(i)).lines) == null) {
        textVector = new String[] { ((MenuItem4)itemList.get(i)).text };
      }
      // Centres the block of text lines in the button, then moves it 12 px down for three lines
      // and 10 px otherwise.
      int textY = itemOffsets[i] + (itemHeight - textVector.length * fontY) / 2 + 1;
      textY += (textVector.length == 3 ? 4 * textVector.length : 10);
      int ys = 4;
      if (textVector.length == 1) {
        ys = 5;
      }
      int k = 0;
      int d = 0;
      if ((GameUtil.compactLayout) || (GameUtil.wideLayout)) {
        k = -1;
      }
      // remaining cooldown in seconds, shown after the last line
      int timer = 0;
      if (item.expireTime - GameUtil.nowMillis() > 0L) {
        timer = (int)((item.expireTime - GameUtil.nowMillis()) / 1000L);
      }
      for (int j = 0; j < textVector.length; j++)
      {
        if (i == selected) {
          d = 1;
        }
        if (timer > 0) {
          if (j == textVector.length - 1) {
            Fonts.cooldownFont.drawString(g, textVector[j] + " " + timer, originX + i * itemWidth + itemWidth / 2 + d, textY + j * fontY - ys - textVector.length * 2 + k + d, 2, false);
          } else {
            Fonts.cooldownFont.drawString(g, textVector[j], originX + i * itemWidth + itemWidth / 2 + d, textY + j * fontY - ys - textVector.length * 2 + k + d, 2, false);
          }
        } else {
          Fonts2.menuFont.drawString(g, textVector[j], originX + i * itemWidth + itemWidth / 2 + d, textY + j * fontY - ys - textVector.length * 2 + k + d, 2, false);
        }
      }
    }
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    if (!message.equals("")) {
      drawMessage(g);
    }
  }
  
  /**
   * Places the box 58 px plus its own height above the bottom, with the optional icon just to its
   * right; the text shows only once animateMessage() has opened the box to full width.
   */
  private void drawMessage(ScaledGraphics g)
  {
    MainCanvas.applyViewport(g);
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    int y = MainCanvas.screenHeight - boxHeight - 58;
    FrameImage fi;
    if ((iconId != -1) && ((fi = ImageCache.getFrame((short)iconId)) != null) && (fi.image != null))
    {
      g.drawImage(fi.image, MainCanvas.centerX + boxWidth / 2 + 10, y, 40);
    }
    FrameRenderer.drawFrame(g, MainCanvas.centerX - boxWidth / 2, y - 5, boxWidth, boxHeight);
    if (messageLines != null)
    {
      int textH = Fonts2.messageFont.getHeight();
      int lines = messageLines.length;
      int my = y + boxHeight / 2 - lines * textH / 2 - 5;
      if (textReady) {
        for (int i = 0; i < lines; i++)
        {
          Fonts2.messageFont.drawString(g, messageLines[i], MainCanvas.centerX, my, 2, false);
          my += textH;
        }
      }
    }
    MainCanvas.applyViewport(g);
  }
  
  /**
   * Runs when the closing slide ends: hides the picker and, if a locked item was confirmed,
   * activates it unless its cooldown is still running.
   */
  private void resetSelection()
  {
    returning = false;
    active = false;
    message = "";
    MenuItem4 item;
    if ((selectPending) && (selected >= 0) && ((item = (MenuItem4)itemList.get(selected)) != null) && (item.expireTime - GameUtil.nowMillis() <= 0L)) {
      item.activate();
    }
  }
  
  public final void hideMessage()
  {
    returning = false;
    active = false;
    message = "";
  }
  
  /**
   * Does nothing without a selection; pendingSend sends the order in place of activation and is
   * cleared afterwards.
   */
  private void confirmSelect()
  {
    if (selected >= 0)
    {
      if (pendingSend)
      {
        PacketSender.getInstance().sendUnitOrderFlags((short)menuId, (byte)subId, (byte)selected);
        pendingSend = false;
        return;
      }
      MenuItem4 item;
      if (null != (item = (MenuItem4)itemList.get(selected)))
      {
        item.activate();
        return;
      }
    }
  }
  
  public final void tick()
  {
    updateScroll();
    if (!message.equals("")) {
      animateMessage();
    }
    if (!returning)
    {
      frameCount += 1;
      int delta;
      for (int i = 0; i < itemOffsets.length; i++) {
        if (itemOffsets[i] > listY)
        {
          // Each button climbs half of its remaining gap, at least 1 px; e.g. from 320 towards a
          // listY of 261 it moves 29, 15, 7, 4, 2, 1, 1.
          delta = (itemOffsets[i] - listY >> 1) + 0;
          if (delta < 1) {
            delta = 1;
          }
          // Button i waits until frameCount passes i, so the buttons start moving one tick apart.
          if (frameCount > i) {
            itemOffsets[i] -= delta;
          }
        }
      }
      if (itemOffsets[(itemOffsets.length - 1)] <= listY) {
        frameCount = 0;
      }
    }
    else
    {
      frameCount += 1;
      int delta;
      for (int i = 0; i < itemOffsets.length; i++) {
        if (itemOffsets[i] < MainCanvas.screenHeight)
        {
          // Going down, each button moves half of its gap to the bottom plus 2, so it always
          // reaches screenHeight.
          delta = (MainCanvas.screenHeight - itemOffsets[i] >> 1) + 2;
          if (delta < 1) {
            delta = 1;
          }
          if (frameCount > i) {
            itemOffsets[i] += delta;
          }
        }
      }
      if (itemOffsets[(itemOffsets.length - 1)] >= MainCanvas.screenHeight)
      {
        frameCount = 0;
        resetSelection();
      }
    }
    if (bounce != 0)
    {
      // Halves each tick: 50, 25, 12, 6, 3, 1, 0.
      bounce >>= 1;
      if (bounce < 0) {
        bounce = 0;
      }
    }
    if (isAtEnd()) {
      return;
    }
    if (delayTicks > 0)
    {
      // When the countdown ends, a locked item starts the closing slide with selectPending so that
      // resetSelection() activates it; an unlocked item is confirmed at once.
      delayTicks -= 1;
      if ((delayTicks == 0) && (selected < itemUnlocked.length) && (selected >= 0))
      {
        if (!itemUnlocked[selected])
        {
          returning = true;
          selectPending = true;
          return;
        }
        confirmSelect();
      }
    }
  }
  
  public final void paint(ScaledGraphics g, int x, int y, int pgId, Object obj) {}
  
  /**
   * Only event -1 is handled: it sends menuId, subId and the selection as an order, first calling
   * onStep(156, ...) on the player when menuId is 53.
   */
  public final void onEvent(int event, Object obj)
  {
    switch (event)
    {
    case -1: 
      if (menuId == 53) {
        GameScreen3.player.onStep(156, ((Actor)GameScreen3.player).posX, ((Actor)GameScreen3.player).posY);
      }
      PacketSender.getInstance().sendUnitOrderFlags((short)menuId, (byte)subId, (byte)selected);
      return;
    }
  }
  
  /**
   * Widens the box by animSpeed, which gains 25 a tick up to 100; from 10 px at speed 1 the width
   * runs 11, 37, 88, 164, and a 210 target is reached on the next tick. Reaching the target shows
   * the text and resets the speed to 20, and that same tick adds 25, so later boxes start at 45.
   */
  private void animateMessage()
  {
    if (boxWidth < boxTargetWidth)
    {
      boxWidth += animSpeed;
      if (boxWidth >= boxTargetWidth)
      {
        boxWidth = boxTargetWidth;
        textReady = true;
        animSpeed = 20;
      }
      if (animSpeed <= 100)
      {
        animSpeed += 25;
        if (animSpeed > 100) {
          animSpeed = 100;
        }
      }
    }
  }
  
  /**
   * Resets the shared scroll state and drops both button images; cinitclone() loads them again.
   */
  public static void clears()
  {
    itemOffsets = null;
    scrollX = 0;
    scrollPos = 0;
    maxScroll = 0;
    bounce = 0;
    itemImage = null;
    selectedImage = null;
  }
  
  static {Static.regClass(29); cinitclone(); }
  
  public static void cinitclone() {
    itemImage = MainCanvas.loadImage("/mainImage/btB_0.png");
    selectedImage = MainCanvas.loadImage("/mainImage/btB_1.png");
  }
}
