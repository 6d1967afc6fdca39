/*
 * Shows a chat window with a strip of conversation tabs across the top and the selected
 * conversation's messages scrolled below it. Conversations live in the static entries list, and
 * selectedIndex and selected name the current one. addEntry adds conversations or appends to them,
 * and applySelection re-reads the selected panel and resets the soft keys, the scroll range and
 * the visible tab window. onExit does the updating: it advances the scrollers and the input field,
 * then handleKeys and handleTouch change the selection, while render draws the frame, the tabs and
 * the message rows. clears nulls every static, so cinitclone must run again before entries is
 * used.
 */
package game6;

final public class ChatScreen
extends BaseScreen
implements Callback {

  static {
    Static.regClass(56);
    cinitclone();
  }

  /**
   * Static, so the chosen conversation carries over to the next ChatScreen instance, where the
   * constructor centres the tab window on it.
   */
  public static int selectedIndex;
  public DragScroller listScroll;
  public SwipeScroller touchScroll;
  public Interpolator2D scrollState;
  public int width;
  public int height;
  public int originX;
  public int originY;
  public int labelWidth;
  public int visibleRows;
  public int itemHeight;
  public int padding;
  /**
   * firstRow and lastRow are the message rows painted by the latest render call, with lastRow
   * inclusive.
   */
  public int firstRow;
  public int lastRow;
  /**
   * Set in onExit when a panel outside the tab window has pendingAlert; render then blinks the
   * arrow on that side.
   */
  public boolean moreBefore;
  public boolean moreAfter;
  public byte nameChars;
  public int visibleCount;
  public static ObjectList entries;
  /**
   * Kept parallel to entries by rebuildShortNames; render indexes it by entry index, so it must be
   * rebuilt after entries changes.
   */
  public static String[] shortNames;
  /**
   * Tab window over entries: firstVisible is inclusive and lastVisible exclusive, covering at most
   * visibleCount tabs.
   */
  public int firstVisible;
  public int lastVisible;
  public int offsetX;
  public static ChatPanel selected;
  /**
   * Written by render where the left-hand tabs end and the name label begins; handleTouch reads
   * it, so a touch is mapped using the layout of the last frame drawn.
   */
  public int listEndX;
  public static MenuItem4 chatButton;
  public static MenuItem4 okButton;
  public static MenuItem4 backButton;
  public static MenuItem4 secondaryButton;
  public static MenuItem4 secondaryIcon;
  public static MenuItem4 closeButton;
  public boolean closing;
  public int titleWidth;
  public boolean editing;

  public static void cinitclone() {
    selectedIndex = 0;
    entries = new ObjectList();
  }

  public final void switchTo(
    BaseScreen screen
  ) {
    nextScreen = screen;
    super.switchTo(screen);
  }

  public ChatScreen() {
    listScroll = new DragScroller();
    scrollState = new Interpolator2D();
    itemHeight = MainCanvas.cellSize;
    padding = MainCanvas.unitSize;
    nameChars = 5;
    // The dialog takes three quarters of the screen width, kept within 160..240: a 320-wide screen
    // gives 240, and a 160-wide one gives 120, which is raised to 160.
    width = ((MainCanvas.screenWidth / 4) * 3);
    if (width < 160) {
      width = 160;
    }
    else if (width > 240) {
      width = 240;
    }
    // Leaves room for two menu items plus 16 pixels, capped at 240.
    height = MainCanvas.screenHeight - (MenuItem4.itemWidth * 2) - 16;
    if (height > 240) {
      height = 240;
    }
    // Rows painted per frame: the message area (height less three item heights) divided by
    // maxItems, which render uses as the pixel pitch of one row, plus five more rows.
    visibleRows = (((height - (itemHeight * 3)) / MainCanvas.maxItems) + 5);
    originX = ((MainCanvas.screenWidth / 2) - (width / 2));
    originY = (MainCanvas.screenHeight / 2) - (height / 2);
    originY += 8;
    scrollState.setBounds(0, 0, 0, 0);
    labelWidth = (itemHeight * 3);
    if (labelWidth > 70) {
      labelWidth = 70;
    }
    if (itemHeight < 20) {
      nameChars = 4;
    }
    // Number of tabs that fit beside the name label. With width 240 and itemHeight 24, labelWidth
    // is 72 capped to 70, giving (240-70-20)/23+1 = 6+1 = 7.
    visibleCount = (((width - labelWidth) - 20) / (itemHeight - 1) + 1);
    // Centres the tab window on the current selection; the end is cut at the entry count but the
    // start is not moved back here, unlike updateVisibleRange.
    firstVisible = selectedIndex - (visibleCount / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + visibleCount;
    if (lastVisible > entries.size()) {
      lastVisible = entries.size();
    }
    // Horizontal shift that centres the tab strip (tab spacing times count plus the label) inside
    // the dialog.
    offsetX = ((width - ((visibleCount - 1) * (itemHeight - 1))) - labelWidth) / 2 - 18;
    chatButton = new MenuItem4("chat", this, 0);
    touchScroll = new SwipeScroller(originX, originY + itemHeight, width, height - itemHeight * 3, 0, 0, 0);
    listScroll.setTitle(originX + width - 6, originY + itemHeight + 10, height - itemHeight - InputField.getHeight() - 25, BaseScreen.palette[9]);
    backButton = new MenuItem4(Strings.back, this, 1);
    okButton = new MenuItem4(Strings.back, this, 1);
    okButton.setPosition(originX + width / 2 + 15, originY + height - 8);
    titleWidth = Fonts.label.stringWidth(Strings.chatTitle);
    closeButton = new MenuItem4(Strings.input, this, 4);
    closeButton.setPosition((originX + width / 2 - MenuItem4.itemHeight) - 15, originY + height - 8);
    // The height shrinks only after the buttons and scrollers have been placed, so they use the
    // full height while render and scrolling use the reduced one.
    height -= 16;
    onEnter();
  }

  public final void onEnter() {
    if (entries.size() == 0) {
      return;
    }
    // With no current panel, a stale selectedIndex is reset to 0 before it is used to index
    // entries.
    if (selected == null) {
      if (entries.size() > 0) {
        if (selectedIndex < 0 || selectedIndex >= entries.size()) {
          selectedIndex = 0;
        }
        selected = (ChatPanel) entries.get(selectedIndex);
        applySelection();
      }
    }
    if (selected != null) {
      applySelection();
    }
    leftKey = backButton;
  }

  public final void render(ScaledGraphics g) {
    // The screen underneath is drawn first, so the dialog appears on top of it.
    if (nextScreen != null) {
      nextScreen.render(g);
    }
    MainCanvas.applyViewport(g);
    if (GameUtil.compactLayout) {
      g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    BaseScreen.drawFrame(g, originX - 10, ((originY - (MainCanvas.frameRate)) - 6), width + 20, height + (MainCanvas.frameRate) + 12);
    int x = originX + offsetX;
    int y = originY + padding;
    if (entries.size() > 0 && selected != null) {
      if (firstVisible > 0) {
        // Left arrow, shown when tabs are hidden before the window. It flips its source region for
        // three frames in every six while moreBefore is set.
        g.drawRegion(BaseScreen.tabImages[13], 0, moreBefore && (MainCanvas.frameCount % 6 < 3) ? 16 : 0, 13, 8, 6, x - 6, y + padding * 2, 3);
      }
      g.setColor(BaseScreen.palette[7]);
      // Tabs before the selection go left of the name label, each one itemHeight+5 pixels further
      // right.
      for (int index = firstVisible; index < ChatScreen.selectedIndex; index++) {
        drawIcon(g, x, y, ((ChatPanel) entries.get(index)).pendingAlert);
        Fonts.label.drawString(g, shortNames[index], x + itemHeight / 2 + 2, y + itemHeight / 2 - 7, 2, true);
        x += itemHeight + 5;
      }
      // Recorded for handleTouch as the left edge of the name label.
      listEndX = x;
      x += labelWidth - 1;
      // Tabs after the selection are placed by their distance from it: selectedIndex+1 at x,
      // selectedIndex+2 at x+itemHeight+4, and so on, drawn from the far end backwards.
      for (int index = lastVisible - 1; index >= selectedIndex + 1; index--) {
        ChatPanel panel = (ChatPanel) entries.get(index);
        drawAvatar(g, x + (index - selectedIndex - 1) * (itemHeight + 4), y, panel.pendingAlert);
        Fonts.label.drawString(g, shortNames[index], x + itemHeight / 2, y + itemHeight / 2 - 7, 2, true);
      }
      if (lastVisible < entries.size()) {
        g.drawRegion(BaseScreen.tabImages[13], 0, moreAfter && (MainCanvas.frameCount % 6 < 3) ? 24 : 8, 13, 8, 6, x + 7, y + padding * 2, 3);
      }
      drawTiledBar(g, listEndX, originY - (MainCanvas.frameRate) - 6 + 13 + (MainCanvas.frameRate) - 20, labelWidth);
      Object spare = null;
      // Names too wide for the label are cut to (nameChars-1)*2 characters plus "..": 8 characters
      // when nameChars is 5, 6 when it is 4.
      String name = Fonts.label.stringWidth(selected.playerName) < labelWidth - 4 ? selected.playerName : new StringBuffer(String.valueOf(selected.playerName.substring(0, (nameChars - 1) * 2))).append("..").toString();
      Fonts.label.drawString(g, name, listEndX + labelWidth / 2, y + itemHeight / 2 - 7, 2, true);
      int top = y + itemHeight;
      // In mode 0 the bottom 17 pixels are kept for the input field; pointer devices keep 3
      // instead.
      byte bottomMargin = (byte) (selected.mode == 0 ? 17 : 0);
      if (MainCanvas.hasPointerEvents) {
        bottomMargin = 3;
      }
      g.setClip(originX, top, width, height - itemHeight - 7 - bottomMargin);
      // Message rows are laid out at fixed positions and the whole area is shifted up by the
      // scroll offset, inside the clip.
      g.translate(0, -scrollState.curY);
      // Starts two rows above the first one in view: with curY 100 and maxItems 12 this gives
      // 100/12-2 = 6.
      firstRow = scrollState.curY / MainCanvas.maxItems - 2;
      if (firstRow < 0) {
        firstRow = 0;
      }
      lastRow = firstRow + visibleRows;
      for (int row = firstRow; row <= lastRow; row++) {
        if (row < selected.messages.size() && row >= 0) {
          TextBubble bubble = (TextBubble) selected.messages.get(row);
          // Style 1 bubbles use the highlight font, placed from originX+padding+width with anchor
          // 1; all other bubbles use the text font from the left edge with anchor 0.
          if (bubble.style == 1) {
            Fonts.highlight.drawString(g, bubble.text, originX + padding + width, top + 2 + row * MainCanvas.maxItems, 1, true);
          }
          else {
            Fonts.text.drawString(g, bubble.text, originX + padding, top + 2 + row * MainCanvas.maxItems, 0, true);
          }
        }
      }
      // Resets the viewport, which drops the clip and translation used for the messages.
      MainCanvas.applyViewport(g);
      if (scrollState.maxY > 0) {
        listScroll.drawTitle(g);
      }
      // The input field shows in mode 0 on key devices, while editing on small screens, or in
      // compact layout.
      if (selected.mode == 0 && (!MainCanvas.hasPointerEvents || (editing && GameUtil.smallScreen) || GameUtil.compactLayout)) {
        selected.inputField.paint(g);
      }
    }
    Constants.drawTitle(g, originX + width / 2, originY - (MainCanvas.frameRate) + 9, Fonts.label, Strings.chatTitle);
    if (ChatScreen.okButton != null && (MainCanvas.hasPointerEvents)) {
      ChatScreen.okButton.paint(g);
    }
    closeButton.paint(g);
    // Soft-key labels are drawn by the base class only on devices without pointer input.
    if (!MainCanvas.hasPointerEvents) {
      super.render(g);
    }
  }

  private void handleKeys() {
    if (entries.size() > 0 && selected != null) {
      int previous = ChatScreen.selectedIndex;
      // Keys 4 and 6 step the tab selection; each step clears the key state it read.
      if (MainCanvas.keyHeldState[4]) {
        if (ChatScreen.selectedIndex != 0) {
          ChatScreen.selectedIndex--;
        }
        MainCanvas.clearKey(4);
      }
      else {
        if (MainCanvas.keyHeldState[6]) {
          ChatScreen.selectedIndex++;
          MainCanvas.clearKey(6);
        }
      }
      // Wraps around: stepping left from 0 goes to the last entry, and stepping right past the
      // last goes to 0.
      ChatScreen.selectedIndex = clampIndex(ChatScreen.selectedIndex, entries.size() - 1, true);
      // Keys 2 and 8 move the scroll target by one row, kept within 0..maxY.
      if (MainCanvas.keyHeldState[2]) {
        scrollState.targetY -= MainCanvas.maxItems;
        if (scrollState.targetY < 0) {
          scrollState.targetY = 0;
        }
        MainCanvas.clearKey(2);
      }
      else {
        if (MainCanvas.keyHeldState[8]) {
          scrollState.targetY += MainCanvas.maxItems;
          if (scrollState.targetY > scrollState.maxY) {
            scrollState.targetY = scrollState.maxY;
          }
          MainCanvas.clearKey(8);
        }
      }
      // applySelection runs only on a real change, because it also clears the input text and
      // resets scrolling.
      if (previous != ChatScreen.selectedIndex) {
        applySelection();
      }
    }
    // Key 5 sends the typed text through the chat button, but only when the input field has a
    // value.
    if (MainCanvas.consumeKey(5)) {
      if (selected != null && selected.inputField.value != null) {
        chatButton.activate();
      }
    }
  }

  public final void onExit() {
    // The screen underneath is updated first, matching the draw order in render.
    if (nextScreen != null) {
      nextScreen.onExit();
    }
    if (MainCanvas.hasPointerEvents) {
      // On pointer devices the swipe scroller drives curY, so the translation in render follows
      // the finger.
      touchScroll.track();
      scrollState.curY = touchScroll.targetOffset;
    }
    if (GameUtil.compactLayout) {
      if (selected != null) {
        if (selected.inputField != null) {
          selected.inputField.update();
        }
      }
    }
    if (okButton != null && (MainCanvas.hasPointerEvents) && isPressed(okButton)) {
      MainCanvas.pointerUp[0] = false;
      okButton.activate();
    }
    if (closeButton != null && (MainCanvas.hasPointerEvents) && isPressed(closeButton)) {
      MainCanvas.pointerUp[0] = false;
      closeButton.activate();
    }
    if (!MainCanvas.hasPointerEvents && MainCanvas.consumeKey(13)) {
      if (okButton != null) {
        okButton.activate();
      }
    }
    // Both alert flags are worked out again on every call from the panels outside the tab window.
    moreBefore = false;
    moreAfter = false;
    if (entries.size() > 0 && selected != null) {
      for (int index = 0; index < entries.size(); index++) {
        if (index < firstVisible || index >= lastVisible) {
          ChatPanel panel = (ChatPanel) entries.get(index);
          if (panel.pendingAlert) {
            if (index < firstVisible) {
              moreBefore = true;
            }
            else {
              moreAfter = true;
            }
          }
        }
      }
      if (entries.size() == 0) {
        selectedIndex = 0;
      }
      if (scrollState.maxY > 0) {
        listScroll.setTitleShift(scrollState.curY, scrollState.maxY);
      }
      if (MainCanvas.hasPointerEvents) {
        touchScroll.step();
      }
      else {
        // Key devices step the interpolator twice per call.
        scrollState.step();
        scrollState.step();
      }
      if (selected.mode == 0) {
        if (!MainCanvas.hasPointerEvents) {
          selected.inputField.update();
        }
        if (((MainCanvas.hasPointerEvents && editing))) {
          selected.inputField.update();
        }
      }
    }
    else {
      // If entries arrived while nothing was selected, the first one is picked up here.
      if (selected == null) {
        if (entries.size() > 0) {
          selectedIndex = 0;
          selected = (ChatPanel) entries.get(selectedIndex);
          applySelection();
        }
      }
    }
    // Input is handled after the scroll and animation updates, with keys before touch, and the
    // base class updates last.
    handleKeys();
    handleTouch();
    super.onExit();
  }

  public final boolean handleKey(int key) {
    super.handleKey(key);
    boolean handled;
    if (entries.size() > 0) {
      if (selected == null) {
        return super.handleKey(key);
      }
      // In mode 0 the input field gets the key first, and a key it consumes goes no further.
      if (selected.mode == 0) {
        handled = selected.inputField.handleKey(key);
        if (handled) {
          return true;
        }
      }
    }
    return super.handleKey(key);
  }

  private static void rebuildShortNames() {
    // Each tab label is the first four characters of the name, for example "Player7" becomes
    // "Play"; names of four characters or fewer stay whole.
    ChatScreen.shortNames = new String[ChatScreen.entries.size()];
    for (int index = 0; index < ChatScreen.shortNames.length; index++) {
      ChatPanel panel = (ChatPanel) ChatScreen.entries.get(index);
      if (panel.playerName.length() <= 4) {
        ChatScreen.shortNames[index] = panel.playerName;
      }
      else {
        ChatScreen.shortNames[index] = panel.playerName.substring(0, 4);
      }
    }
  }

  /**
   * Moves the view down by whole rows only when it is already within a quarter of the list height
   * of the bottom, so a reader who has scrolled up stays put. For example, with maxY 300 and
   * height 200, curY 260 gives 310 > 300 and scrolls, while curY 200 does not.
   */
  public final void scrollBy(int lines) {
    if (MainCanvas.hasPointerEvents) {
      touchScroll.maxOffset = selected.contentHeight;
      if (touchScroll.targetOffset + height / 4 > touchScroll.maxOffset) {
        if (touchScroll.maxOffset > 0) {
          touchScroll.offset += MainCanvas.maxItems * lines;
        }
      }
    }
    else {
      scrollState.maxY = selected.contentHeight;
      if (scrollState.curY + height / 4 > scrollState.maxY) {
        scrollState.targetY += MainCanvas.maxItems * lines;
      }
    }
  }

  private void applySelection() {
    selected = (ChatPanel) entries.get(selectedIndex);
    if (leftKey == null) {
      leftKey = backButton;
    }
    // Mode 0 panels get an empty input field; on key devices it takes focus and the centre and
    // right soft keys become send and the field's cursor key.
    if (selected.mode == 0) {
      selected.inputField.setText("");
      if (!MainCanvas.hasPointerEvents) {
        selected.inputField.focused = true;
        centerKey = chatButton;
        rightKey = selected.inputField.cursor;
      }
    }
    else {
      if (selected.mode == 2) {
        centerKey = secondaryButton;
        rightKey = secondaryIcon;
      }
      else {
        centerKey = null;
        rightKey = null;
      }
    }
    // Viewing a panel sets a positive state to -1 and clears its alert.
    if (selected.state > 0) {
      selected.state = -1;
      selected.pendingAlert = false;
    }
    if (selected.contentHeight > 0) {
      // With contentHeight 300 and height 200 the lower bound is 300-50 = 250, and the target is
      // set to the bottom so the newest messages show.
      int scrollMin = selected.contentHeight - height / 4;
      if (scrollMin < 0) {
        scrollMin = 0;
      }
      if (MainCanvas.hasPointerEvents) {
        touchScroll.maxOffset = selected.contentHeight;
        touchScroll.offset = selected.contentHeight;
      }
      else {
        scrollState.setBounds(0, selected.contentHeight, 0, scrollMin);
        scrollState.targetY = selected.contentHeight;
      }
    }
    else {
      if (!MainCanvas.hasPointerEvents) {
        scrollState.setBounds(0, 0, 0, 0);
      }
      else {
        touchScroll.maxOffset = 0;
        touchScroll.offset = 0;
      }
    }
    // Same window rule as updateVisibleRange: near the end the window slides back so it stays
    // full. With 10 entries, visibleCount 7 and selectedIndex 9, the window first becomes 6..13,
    // is cut to end at 10, and then starts at 3.
    firstVisible = selectedIndex - visibleCount / 2;
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + visibleCount;
    if (lastVisible > entries.size()) {
      lastVisible = entries.size();
      firstVisible = lastVisible - visibleCount;
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }
    rebuildShortNames();
  }

  private void handleTouch() {
    if (entries.size() > 0) {
      if (selected == null) {
        return;
      }
      if (MainCanvas.pointerHeld[0]) {
        int left = originX;
        int top = originY;
        left += offsetX;
        int right = left + (visibleCount - 1) * (itemHeight - 1) + labelWidth;
        int target = selectedIndex;
        // Only a touch in the tab row changes the selection.
        if (MainCanvas.isPressedIn(originX, top, width, itemHeight, 0)) {
          if (MainCanvas.pointerX[0] < listEndX && MainCanvas.pointerX[0] > left) {
            // A touch left of the label picks a tab before the selection. With itemHeight 24, a
            // touch 10 pixels left of listEndX gives -10/23 = 0 (integer division truncates toward
            // zero), so 0-1 picks selectedIndex-1; 30 pixels left gives -1-1, so selectedIndex-2.
            target = selectedIndex + (MainCanvas.pointerX[0] - (listEndX)) / (itemHeight - 1) - 1;
          }
          else {
            if (MainCanvas.pointerX[0] > (listEndX) + labelWidth && MainCanvas.pointerX[0] < right) {
              target = selectedIndex + (MainCanvas.pointerX[0] - (listEndX) - labelWidth) / (itemHeight - 1) + 1;
            }
            else {
              if (MainCanvas.pointerX[0] < left) {
                // Touches beyond either end of the strip jump a whole window back or forward.
                target = selectedIndex - visibleCount;
              }
              else {
                if (MainCanvas.pointerX[0] > right) {
                  target = selectedIndex + visibleCount;
                }
              }
            }
          }
        }
        // No wrap here, so a jump past either end stops at the first or last entry.
        target = clampIndex(target, entries.size() - 1, false);
        if (target != selectedIndex) {
          selectedIndex = target;
          applySelection();
          // The held state is cleared so one touch changes the tab only once.
          MainCanvas.pointerHeld[0] = false;
        }
      }
    }
  }

  // Keeps the index within 0..max; with wrap set, running past one end moves to the other.
  private static int clampIndex(int index, int max, boolean wrap) {
    // With max 4: -1 gives 4 when wrapping and 0 otherwise; 5 gives 0 when wrapping and 4
    // otherwise.
    if (index < 0) {
      if (!wrap) {
        return 0;
      }
    }
    else {
      if (index <= max) {
        return index;
      }
      if (wrap) {
        return 0;
      }
    }
    return max;
  }

  public final void addEntry(
    String playerName,
    String prefix,
    String message,
    byte mode,
    boolean select
  ) {
    // A matching name (compareTo equal to 0) reuses that conversation. The text is appended only
    // if non-empty, and select only moves selectedIndex without calling applySelection.
    for (int index = 0; index < entries.size(); index++) {
      ChatPanel existing = (ChatPanel) entries.get(index);
      if (existing.playerName.compareTo(playerName) == 0) {
        if (select) {
          selectedIndex = index;
        }
        if (message.length() > 0) {
          existing.addMessage(new StringBuffer(String.valueOf(prefix)).append(message).toString(), playerName);
        }
        return;
      }
    }
    ChatPanel panel = new ChatPanel(playerName, mode);
    // A new mode 0 conversation starts with an intro line of newChatPrefix followed by the name.
    if (mode == 0) {
      panel.addMessage(new StringBuffer(String.valueOf(Strings.newChatPrefix)).append(playerName).toString(), playerName);
    }
    if (message.length() > 0) {
      panel.addMessage(new StringBuffer(String.valueOf(prefix)).append(message).toString(), playerName);
    }
    ChatScreen.entries.add(panel);
    // Rebuilds shortNames so it has an element for the new entry before render indexes it.
    updateVisibleRange();
    // With more than one conversation the left key reads "menu", matching the close menu that
    // onEvent action 1 opens.
    if (ChatScreen.entries.size() > 1) {
      if (leftKey == null) {
        leftKey = backButton;
      }
      leftKey.text = Strings.menu;
    }
    if (select) {
      selectedIndex = entries.size() - 1;
    }
  }

  private void updateVisibleRange() {
    rebuildShortNames();
    firstVisible = selectedIndex - visibleCount / 2;
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + visibleCount;
    if (lastVisible > entries.size()) {
      lastVisible = entries.size();
      firstVisible = lastVisible - visibleCount;
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }
  }

  private static void drawAvatar(
    ScaledGraphics g,
    int x,
    int y,
    boolean alert
  ) {
    g.drawImage(BaseScreen.tabImages[17], x, y - 15, 0);
    if (alert) {
      // The alert overlay is drawn on one frame in every ten, so it blinks.
      if (MainCanvas.frameCount % 10 == 0) {
        g.drawImage(BaseScreen.tabImages[10], x, y - 15, 0);
      }
    }
  }

  private static void drawIcon(
    ScaledGraphics g,
    int x,
    int y,
    boolean alert
  ) {
    g.drawRegion(BaseScreen.tabImages[17], 0, 0, 32, 32, 2, x, y - 15, 0);
    if (alert) {
      if (MainCanvas.frameCount % 10 == 0) {
        g.drawRegion(BaseScreen.tabImages[10], 0, 0, 32, 32, 2, x, y - 15, 0);
      }
    }
  }

  private static void drawTiledBar(
    ScaledGraphics g,
    int x,
    int y,
    int barWidth
  ) {
    // Tiles the bar in 32-pixel steps. barWidth 70 gives tiles 0..2: image 9 at x, image 16 at
    // x+32, and image 9 drawn with transform 2 at x+38, so the last tile ends exactly at the bar
    // width.
    for (int tile = 0; tile <= barWidth / 32; tile++) {
      if (tile == 0) {
        g.drawImage(BaseScreen.tabImages[9], x, y, 0);
      }
      else {
        if (tile == barWidth / 32) {
          g.drawRegion(BaseScreen.tabImages[9], 0, 0, 32, 32, 2, x + barWidth - 32, y, 0);
        }
        else {
          g.drawImage(BaseScreen.tabImages[16], x + tile * 32, y, 0);
        }
      }
    }
  }

  /**
   * Only the first panel with that name counts; if none matches, selectedIndex is left unchanged.
   */
  public static void selectByName(String playerName) {
    for (int index = 0; index < ChatScreen.entries.size(); index++) {
      ChatPanel panel = (ChatPanel) ChatScreen.entries.get(index);
      if (panel.playerName.compareTo(playerName) == 0) {
        ChatScreen.selectedIndex = index;
        return;
      }
    }
  }

  // Drops the oldest messages so each conversation keeps at most 80.
  public static void trimEntries() {
    int limit = 80;
    for (int index = 0; index < ChatScreen.entries.size(); index++) {
      ChatPanel panel = (ChatPanel) ChatScreen.entries.get(index);
      int count;
      // A panel with 85 messages loses index 0 five times, and its content height is then
      // recalculated for scrolling.
      if ((count = panel.messages.size()) > limit) {
        for (int removed = 0; removed < count - limit; removed++) {
          panel.messages.removeAt(0);
        }
        panel.updateContentHeight();
      }
    }
  }

  /**
   * Draws nothing for list items.
   */
  public final void paint(
    ScaledGraphics g,
    int x,
    int y,
    int index,
    Object item
  ) {
  }

  public final void onEvent(
    int action,
    Object source
  ) {
    switch (action) {
      // Action 0 sends the pending input and leaves editing mode.
      case 0:
        selected.sendPending();
        editing = false;
        break;
      case 1:
        // With several conversations a menu offers actions 2 and 3; with one, the window closes
        // and control returns to nextScreen.
        if (entries.size() > 1) {
          ObjectList menu = new ObjectList();
          MenuItem4 closeChatItem = new MenuItem4(Strings.closeChat, this, 2);
          MenuItem4 closeAllItem = new MenuItem4(Strings.closeAll, this, 3);
          menu.add(closeChatItem);
          menu.add(closeAllItem);
          MainCanvas.overlay.showMenu(menu);
        }
        else {
          closing = false;
          nextScreen.show();
          nextScreen = null;
        }
        break;
      case 2:
        if (selectedIndex < 0 || selectedIndex >= entries.size()) {
          break;
        }
        // Removes the current conversation, and the selection moves to the one before it, or stays
        // at 0.
        ChatPanel panel = (ChatPanel) entries.get(selectedIndex);
        if (panel != null) {
          entries.removeAt(selectedIndex);
          if (selectedIndex > 0) {
            selectedIndex--;
          }
          // With nothing left, the soft keys are cleared except the right one, which becomes the
          // OK button.
          if (entries.size() == 0) {
            selected = null;
            leftKey = null;
            centerKey = null;
            rightKey = ChatScreen.okButton;
          }
          else {
            applySelection();
          }
        }
        // With a single conversation left, the left key reads "back" again.
        if (entries.size() == 1) {
          leftKey.text = Strings.back;
        }
        break;
      case 3:
        // Action 3 closes the whole window.
        closing = false;
        nextScreen.show();
        nextScreen = null;
        break;
      case 4:
        // Action 4 starts editing the input field, or in compact layout sends the text straight
        // away.
        if (!GameUtil.compactLayout) {
          selected.inputField.startEditing();
          editing = true;
        }
        else {
          selected.sendPending();
          editing = false;
        }
    }
  }

  public static void clears() {
    // After this, entries is null, so calling any method that reads entries before cinitclone runs
    // again throws NullPointerException.
    ChatScreen.selectedIndex = 0;
    ChatScreen.entries = null;
    ChatScreen.shortNames = null;
    ChatScreen.selected = null;
    ChatScreen.chatButton = null;
    ChatScreen.okButton = null;
    ChatScreen.backButton = null;
    ChatScreen.secondaryButton = null;
    ChatScreen.secondaryIcon = null;
    ChatScreen.closeButton = null;
  }

}
