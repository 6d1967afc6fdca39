/*
 * Chat panel over a static list of Conversation objects that every instance shares. The top row
 * shows icons for a window of conversations on each side of the selected conversation's label box,
 * and the selected conversation's lines are drawn below it in a clipped, scrolled area. Key
 * selection changes, tap selection changes and deletions all go through refreshSelection. That
 * method rebinds the soft keys, the scroll range, the icon window and the short names. Each frame,
 * update runs the input box, the scrolling and the unread flags, then calls onKeyDraw_p,
 * handleTouch and super.update. draw paints the parent screen first. addItem routes incoming text
 * to a conversation by exact title and creates the conversation if none matches.
 */
package game9;

// 聊天会话列表面板
public final class ListScreen extends BaseScreen implements ActionListener {
  // 面板尺寸
  public int W;

  /**
   * The constructor places its buttons using the full height and only then reduces H by 16, so the
   * text mask, scrollBy and refreshSelection work with the reduced value.
   */
  public int H;

  /**
   * Top-left corner of the centred panel; panelY6 is shifted 8 px further down.
   */
  public int panelX6;

  public int panelY6;

  // 标题文字宽度
  public int textW;

  // 文本滚动区
  public DragScroller textScroller;

  /**
   * Drawn only while scroll.max is above zero.
   */
  public TouchScroller scrollBar = new TouchScroller();

  /**
   * Drives scrolling in key mode. In touch mode, update copies textScroller.position into it so
   * that draw can always read scroll.position.
   */
  public Slider scroll = new Slider();

  // 顶部会话图标行
  public int slotWidth;

  /**
   * Half-open range [firstVisible, lastVisible) of chatList indexes shown as icons in the top row.
   */
  public int firstVisible;

  public int lastVisible;

  public int labelOffsetX;

  /**
   * A title too wide for the label box keeps (labelCharCount - 1) * 2 characters: 8 by default, or
   * 6 when rowHeight is below 20.
   */
  public byte labelCharCount = 5;

  // 全局选择与列表
  public static int selectedIndex;

  /**
   * X where the selected label box starts. It is written during draw and read by handleTouch, so a
   * tap uses the layout of the last drawn frame.
   */
  public int labelEndX;

  public int labelWidth;

  /**
   * Shared by all instances. clears sets it to null, so cinitclone must run again before any
   * method that calls chatList.size().
   */
  public static ObjectList chatList;

  /**
   * Runs parallel to chatList and holds each title cut to 4 characters; buildShortNames rebuilds
   * it whenever the list or the selection changes.
   */
  public static String[] chatNames;

  public static Conversation selectedConv;

  // 菜单条目
  public static MenuEntry chatEntry;

  public static MenuEntry touchCloseEntry;

  public static MenuEntry closeEntry;

  /**
   * Soft keys that refreshSelection binds when the selected conversation's mode is 2.
   */
  public static MenuEntry specialActionEntry;

  public static MenuEntry specialExtraEntry;

  public static MenuEntry inputEntry;

  public int rowHeight = MainCanvas.cellSize;

  public int padding = MainCanvas.stepSize;

  /**
   * First and last text rows (inclusive) that draw tries to render; rows outside the item list are
   * skipped.
   */
  public int firstRow;

  public int lastRow;

  /**
   * Number of text rows drawn past firstRow, using MainCanvas.fps as the per-row pixel step, plus
   * 5 rows of slack.
   */
  public int visibleRows;

  public boolean pendingClose;

  /**
   * Set when command 4 opens the on-screen input in touch mode. While it is set, update ticks the
   * input box and draw may show it.
   */
  public boolean secondaryMode;

  /**
   * Set each frame when a dirty conversation lies left of (Above) or right of (Below) the icon
   * window; the matching arrow then blinks.
   */
  public boolean hasHiddenAbove;

  public boolean hasHiddenBelow;

  static {
    // Registers class id 56 and then fills the static defaults.
    Static.regClass(56);
    cinitclone();
  }

  /**
   * Resets the selection and starts an empty list; chatNames and the menu entries are left as they
   * are.
   */
  public static void cinitclone() {
    selectedIndex = 0;
    chatList = new ObjectList();
  }

  /**
   * Stores the parent so that draw and update can paint and tick it underneath this panel.
   */
  public final void switchTo(BaseScreen s) {
    parentScreen = s;
    super.switchTo(s);
  }

  public ListScreen() {
    // --- 面板尺寸 ---
    W = (MainCanvas.screenWidth / 4) * 3;
    // The width is three quarters of the screen, clamped to 160..240: a 176 px screen gives 132,
    // which is raised to 160.
    if (W < 160) {
      W = 160;
    } else if (W > 240) {
      W = 240;
    }

    H = (MainCanvas.screenHeight - MenuEntry.defaultHeight * 2) - 16;
    if (H > 240) {
      H = 240;
    }

    // --- 可见行数 ---
    visibleRows = (((H - 3 * rowHeight) / MainCanvas.fps) + 5);

    // --- 面板定位 ---
    panelX6 = (MainCanvas.screenWidth / 2) - (W / 2);
    panelY6 = (MainCanvas.screenHeight / 2) - (H / 2);
    panelY6 += 8;

    // --- scroll & row-width calculation ---
    scroll.setRange(0, 0, 0, 0);
    labelWidth = 3 * rowHeight;
    if (labelWidth > 70) {
      labelWidth = 70;
    }
    if (rowHeight < 20) {
      labelCharCount = 4;
    }
    // Counts the icon slots that fit beside the label. With W 240 and rowHeight 20: labelWidth 60,
    // (240 - 60 - 20) / 19 + 1 = 9 slots.
    slotWidth = (((W - labelWidth) - (2 * 10)) / (rowHeight - 1)) + 1;

    // Centres the window on the selection. Unlike refreshSelection, this step does not shift the
    // window back when it would run past the end of the list.
    firstVisible = selectedIndex - (slotWidth / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + slotWidth;
    if (lastVisible > chatList.size()) {
      lastVisible = chatList.size();
    }
    // With the example above (9 slots, rowHeight 20, labelWidth 60), labelOffsetX = ((240 - 8 *
    // 19) - 60) / 2 - 18 = -4.
    labelOffsetX = (((W - ((slotWidth - 1) * (rowHeight - 1))) - labelWidth) / 2) - 18;

    // --- 创建按钮 ---
    chatEntry = new MenuEntry("chat", this, 0);

    // Touch scroller covering the text area below the icon row.
    textScroller = new DragScroller(
        panelX6, panelY6 + rowHeight, W,
        H - 3 * rowHeight,
        0, 0, 0);

    scrollBar.setBounds(
        (panelX6 + W) - 6,
        (panelY6 + rowHeight) + 10,
        (H - rowHeight) - Button.getHeight() - 25,
        BaseScreen.tabColors[9]);

    closeEntry = new MenuEntry(Labels.closeLabel, this, 1);
    // Both close entries use command id 1; the touch entry is also given an on-screen position.
    touchCloseEntry = new MenuEntry(Labels.closeLabel, this, 1);
    touchCloseEntry.setPosition(
        ((panelX6 + (W / 2)) + 15),
        (panelY6 + H) - 8);

    textW = Font.labelFont.stringWidth(Labels.chatTitle);
    inputEntry = new MenuEntry(Labels.writeLabel, this, 4);
    inputEntry.setPosition(
        ((panelX6 + (W / 2)) - MenuEntry.defaultWidth) - 15,
        (panelY6 + H) - 8);

    H -= 16;

    // Selects a conversation and sets the soft keys if the list already has entries.
    onEnter();
  }

  // 列表非空时选中当前会话并设置软键
  public final void onEnter() {
    // With an empty list, backCommand is not set here; onCommand id 2 clears it anyway when the
    // last conversation is removed.
    if (chatList.size() == 0) {
      return;
    }
    // When nothing is selected yet, an out-of-range index falls back to 0. In that case
    // refreshSelection runs twice, once here and once below.
    if (selectedConv == null && chatList.size() > 0) {
      if (selectedIndex < 0 || selectedIndex >= chatList.size()) {
        selectedIndex = 0;
      }
      selectedConv = (Conversation) chatList.get(selectedIndex);
      refreshSelection();
    }
    if (selectedConv != null) {
      refreshSelection();
    }
    backCommand = closeEntry;
  }

  // 面板主绘制
  public final void draw(ScaledGraphics g) {
    // The parent is drawn first so that the panel overlays it.
    if (parentScreen != null) {
      parentScreen.draw(g);
    }

    MainCanvas.applyViewport(g);

    // Covers the whole screen with a tiled fill while the keyboard is shown.
    if (GameUtil.keyboardShown) {
      g.fillTiled(
          0, 0,
          MainCanvas.screenWidth,
          MainCanvas.screenHeight);
    }

    BaseScreen.drawPanel(
        g,
        panelX6 - 10,
        panelY6 - MainCanvas.frameDelay - 6,
        W + 20,
        H + MainCanvas.frameDelay + 12);

    int drawX = panelX6 + labelOffsetX;
    int drawY = panelY6 + padding;
    Conversation conv;

    if (chatList.size() > 0 && selectedConv != null) {
      // ---- 左箭头（左侧有隐藏会话） ----
      if (firstVisible > 0) {
        // The left arrow alternates between source rows 16 and 0 for three frames out of every
        // six, but only while a dirty conversation is hidden on the left.
        g.drawRegion(
            BaseScreen.tabImages[13], 0,
            (hasHiddenAbove
                && (MainCanvas.frameCounter % 6) < 3)
                    ? 16 : 0,
            13, 8, 6,
            drawX - 6,
            drawY + (padding * 2), 3);
      }

      // ---- 选中项左侧的会话图标 ----
      g.setColor(BaseScreen.tabColors[7]);
      // Icons for indexes firstVisible..selectedIndex-1, drawn left to right, each advancing by
      // rowHeight + 5.
      for (int slot = firstVisible; slot < selectedIndex; slot++) {
        conv = (Conversation) chatList.get(slot);
        ListScreen.iconRightBufferMode(g, drawX, drawY,
            conv.dirty);
        Font nameLabel = Font.labelFont;
        nameLabel.drawString(g, chatNames[slot],
            drawX + (rowHeight / 2) + 2,
            (drawY + (rowHeight / 2)) - 7, 2, true);
        drawX += rowHeight + 5;
      }

      // ---- 选中项右侧的会话图标 ----
      labelEndX = drawX;
      drawX += (labelWidth - 1);
      for (int slot = lastVisible - 1; slot >= selectedIndex + 1; slot--) {
        conv = (Conversation) chatList.get(slot);
        // Right-hand icons are placed by their distance from the selection at a spacing of
        // rowHeight + 4, and are drawn from the far end inward.
        int iconX = drawX + ((slot - selectedIndex) - 1) * (rowHeight + 4);
        ListScreen.iconLeftBufferMode(g,
            iconX,
            drawY, conv.dirty);
        Font nameLabel = Font.labelFont;
        nameLabel.drawString(g, chatNames[slot],
            iconX + (rowHeight / 2),
            (drawY + (rowHeight / 2)) - 7, 2, true);
      }
      // ---- 右箭头（右侧有隐藏会话） ----
      if (lastVisible < chatList.size()) {
        // The right arrow blinks between source rows 24 and 8, following the same rule as the left
        // arrow.
        g.drawRegion(
            BaseScreen.tabImages[13], 0,
            (hasHiddenBelow
                && (MainCanvas.frameCounter % 6) < 3)
                    ? 24 : 8,
            13, 8, 6,
            (drawX + 7),
            drawY + (padding * 2), 3);
      }

      // ---- 选中会话的标签框与名称 ----
      int frameY = (((panelY6 - MainCanvas.frameDelay)
          - 6) + 13) + (MainCanvas.frameDelay - 20);
      drawTiledRow(g, labelEndX, frameY, labelWidth);

      String displayName = null;
      Font nameFont = Font.labelFont;
      // A title fits when its width is below labelWidth - 4. Otherwise it is cut to
      // (labelCharCount - 1) * 2 characters and ".." is appended, for example the first 8
      // characters when labelCharCount is 5.
      if (nameFont.stringWidth(selectedConv.title) < labelWidth - 4) {
        displayName = selectedConv.title;
      } else {
        displayName = String.valueOf(selectedConv.title.substring(0,
            Math.min(selectedConv.title.length(), (labelCharCount - 1) * 2)));
        displayName = String.valueOf(displayName) + "..";
      }
      Font nf = Font.labelFont;
      nf.drawString(g, displayName,
          labelEndX + (labelWidth / 2),
          drawY + (rowHeight / 2) - 7, 2, true);

      // ---- 消息文本区 ----
      int maskTop = drawY + rowHeight;
      int paddingB = 0;
      // Mode 0 reserves 17 px at the bottom for the input box; touch mode overrides this with 3.
      if (selectedConv.mode == 0) {
        paddingB = 17;
      }
      if (MainCanvas.touchEnabled) {
        paddingB = 3;
      }
      int maskH = (((H - rowHeight) - 7) - paddingB);
      g.setClip(panelX6, maskTop, W, maskH);
      // Text rows are drawn in content coordinates shifted up by the scroll position, inside the
      // clip set above.
      g.translate(0, -scroll.position);
      // Starts two rows before the top edge: position 100 with a row step of 12 gives 100 / 12 - 2
      // = 6.
      firstRow = (scroll.position / MainCanvas.fps) - 2;
      if (firstRow < 0) {
        firstRow = 0;
      }
      lastRow = firstRow + visibleRows;
      for (int row = firstRow; row <= lastRow; row++) {
        if (row < selectedConv.items.size() && row >= 0) {
          TextWrapper txtWrapper = (TextWrapper) selectedConv.items.get(row);
          // Side 1 text is right-aligned against panelX6 + padding + W; every other side is
          // left-aligned at panelX6 + padding.
          if (txtWrapper.side == 1) {
            Font catFont = Font.rightFont;
            catFont.drawString(g, txtWrapper.text,
                (panelX6 + padding) + W,
                ((maskTop + 2) + (row * MainCanvas.fps)),
                1, true);
          } else {
            Font leftFont = Font.leftFont;
            leftFont.drawString(g, txtWrapper.text,
                panelX6 + padding,
                ((maskTop + 2) + (row * MainCanvas.fps)),
                0, true);
          }
        }
      }
      // Resets the clip and translation before the scrollbar and input box are drawn.
      MainCanvas.applyViewport(g);
      if (scroll.max > 0) {
        scrollBar.draw(g);
      }
      // The input box shows for mode 0 in key mode, once the touch input has been opened and is
      // ready, or whenever the keyboard is shown.
      if (selectedConv.mode == 0
          && (!MainCanvas.touchEnabled
              || (secondaryMode && GameUtil.keyboardReady)
              || GameUtil.keyboardShown)) {
        selectedConv.input.draw(g);
      }
    }
    // The title and the input entry are drawn even when the list is empty.
    RandomUtil.drawTitle(g,
        panelX6 + (W / 2),
        (panelY6 - MainCanvas.frameDelay) + 9,
        Font.labelFont, Labels.chatTitle);
    if (touchCloseEntry != null && MainCanvas.touchEnabled) {
      touchCloseEntry.draw(g);
    }
    inputEntry.draw(g);
    // Soft-key rendering from the base screen is used only in key mode.
    if (!MainCanvas.touchEnabled) {
      super.draw(g);
    }
  }

  // 方向键：左右切换会话，上下滚动文本；5 键发送
  private void onKeyDraw_p() {
    // Key 4 steps left but stops at 0. Key 6 steps right, and clampIndex then wraps it: with 3
    // conversations, index 2 plus key 6 gives 3, which becomes 0.
    if (chatList.size() > 0 && selectedConv != null) {
      int prevSelectedIndex = selectedIndex;
      if (MainCanvas.keyHeld[4]) {
        if (selectedIndex != 0) {
          selectedIndex--;
        }
        MainCanvas.clearKey(4);
      } else if (MainCanvas.keyHeld[6]) {
        selectedIndex++;
        MainCanvas.clearKey(6);
      }
      selectedIndex =
          ListScreen.clampIndex(
              selectedIndex, chatList.size() - 1, true);
      // Keys 2 and 8 move the target by one text row, clamped to [0, scroll.max].
      if (MainCanvas.keyHeld[2]) {
        scroll.target -= MainCanvas.fps;
        if (scroll.target < 0) {
          scroll.target = 0;
        }
        MainCanvas.clearKey(2);
      } else if (MainCanvas.keyHeld[8]) {
        scroll.target += MainCanvas.fps;
        if (scroll.target > scroll.max) {
          scroll.target = scroll.max;
        }
        MainCanvas.clearKey(8);
      }
      if (prevSelectedIndex != selectedIndex) {
        refreshSelection();
      }
    }
    // Key 5 sends through chatEntry, but only when a conversation is selected and its input text
    // is non-null.
    if (MainCanvas.consumeKey(5)) {
      if (selectedConv == null
          || selectedConv.input.text == null) {
        return;
      }
      chatEntry.activate();
    }
  }

  // 状态更新
  public final void update() {
    if (parentScreen != null) {
      parentScreen.update();
    }
    if (MainCanvas.touchEnabled) {
      // In touch mode the drag scroller owns the position, and it is mirrored into scroll so that
      // draw follows it.
      textScroller.handleInput();
      scroll.position = textScroller.position;
    }
    if (GameUtil.keyboardShown) {
      if (selectedConv != null
          && selectedConv.input != null) {
        selectedConv.input.update();
      }
    }
    if (touchCloseEntry != null
        && MainCanvas.touchEnabled
        && isPressed(touchCloseEntry)) {
      // Clears the pointer release so the same tap does not also trigger something else.
      MainCanvas.pointerUp[0] = false;
      touchCloseEntry.activate();
    }
    if (inputEntry != null
        && MainCanvas.touchEnabled
        && isPressed(inputEntry)) {
      MainCanvas.pointerUp[0] = false;
      inputEntry.activate();
    }
    // Key 13 closes the panel in key mode.
    if (!MainCanvas.touchEnabled && MainCanvas.consumeKey(13) && touchCloseEntry != null) {
      touchCloseEntry.activate();
    }
    // Both flags are recomputed from scratch every frame.
    hasHiddenAbove = false;
    hasHiddenBelow = false;

    if (chatList.size() <= 0 || selectedConv == null) {
      // If the list has entries but nothing is selected, the first conversation is selected.
      if (selectedConv == null && chatList.size() > 0) {
        selectedIndex = 0;
        selectedConv =
            (Conversation) chatList.get(selectedIndex);
        refreshSelection();
      }
    } else {
      Conversation conv;
      // 标记可见范围外是否有未读会话
      for (int i = 0; i < chatList.size(); i++) {
        if ((i < firstVisible || i >= lastVisible)
            && (conv = (Conversation) chatList.get(i)).dirty) {
          if (i < firstVisible) {
            hasHiddenAbove = true;
          } else {
            hasHiddenBelow = true;
          }
        }
      }

      if (chatList.size() == 0) {
        selectedIndex = 0;
      }
      if (scroll.max > 0) {
        scrollBar.setScroll(scroll.position, scroll.max);
      }
      if (MainCanvas.touchEnabled) {
        textScroller.update();
      } else {
        Slider scrollSystemAction = scroll;

        // The slider is advanced twice per frame in key mode.
        scrollSystemAction.update();
        scrollSystemAction.update();
      }

      // In mode 0 the input box ticks every frame in key mode, and in touch mode only while
      // secondaryMode is set.
      if (selectedConv.mode == 0) {
        if (!MainCanvas.touchEnabled) {
          selectedConv.input.update();
        }
        if (MainCanvas.touchEnabled && secondaryMode) {
          selectedConv.input.update();
        }
      }
    }
    // Keys and taps are handled after the unread flags and scrolling have been updated, and before
    // the base screen's update.
    onKeyDraw_p();
    this.handleTouch();
    super.update();
  }

  // 按键先交给当前会话的输入框处理
  public final boolean keyPressed(int key) {
    // Returns true when the selected mode-0 conversation's input box consumes the key; otherwise
    // it returns the base screen's result.
    super.keyPressed(key);
    if (chatList.size() <= 0
        || selectedConv == null
        || selectedConv.mode != 0
        || (!selectedConv.input.keyPressed(key))) {
      return super.keyPressed(key);
    }
    return true;
  }

  // 重建 chatNames（会话名最多取 4 个字符）
  private static void buildShortNames() {
    // The array length follows chatList, so indexes match. "Traveler" becomes "Trav", while titles
    // of 4 characters or fewer are kept whole.
    chatNames = new String[chatList.size()];
    for (int i = 0; i < chatNames.length; i++) {
      Conversation conv = (Conversation) chatList.get(i);
      if (conv.title.length() <= 4) {
        chatNames[i] = conv.title;
      } else {
        chatNames[i] = conv.title.substring(0, 4);
      }
    }
  }

  // 按 MainCanvas.fps 像素步长滚动文本
  public final void scrollBy(int i) {
    // Moves the view by i rows only when it is already near the end, that is when position + H/4
    // exceeds the content height. With content 300 and H 200, positions above 250 follow new text.
    // selectedConv must be non-null.
    if (MainCanvas.touchEnabled) {
      DragScroller scroll = textScroller;

      scroll.maxOffset = selectedConv.contentHeight;
      // Touch mode additionally requires a positive maxOffset before it moves.
      if (textScroller.position + (H / 4) > textScroller.maxOffset
          && textScroller.maxOffset > 0) {
        DragScroller scroll1 = textScroller;

        scroll1.target = textScroller.target
            + MainCanvas.fps * i;
      }
      return;
    }
    scroll.max = selectedConv.contentHeight;
    if (scroll.position + (H / 4) > scroll.max) {
      Slider var = scroll;

      var.target = var.target + (MainCanvas.fps * i);
    }
  }

  // 刷新选中会话：软键、滚动位置与可见窗口
  private void refreshSelection() {
    // selectedIndex must be within 0..size-1.
    selectedConv =
        (Conversation) chatList.get(selectedIndex);
    if (backCommand == null) {
      backCommand = closeEntry;
    }
    // Mode 0 clears the input text, and in key mode also focuses it and binds chatEntry plus the
    // input's send entry. In touch mode the action and extra commands keep their previous values.
    if (selectedConv.mode == 0) {
      selectedConv.input.setText("");
      if (!MainCanvas.touchEnabled) {
        selectedConv.input.focused = true;
        actionCommand = chatEntry;
        extraCommand = selectedConv.input.sendEntry;
      }
    } else if (selectedConv.mode == 2) {
      actionCommand = specialActionEntry;
      extraCommand = specialExtraEntry;
    } else {
      actionCommand = null;
      extraCommand = null;
    }
    // Opening a conversation with a positive pendingState marks it as read: the state becomes -1
    // and dirty is cleared.
    if (selectedConv.pendingState > 0) {
      selectedConv.pendingState = -1;
      selectedConv.dirty = false;
    }
    // Jumps toward the newest text. The slider's max is contentHeight - H/4, floored at 0 (content
    // 300 with H 200 gives 250), and the target is set to the full content height.
    if (selectedConv.contentHeight > 0) {
      int maxScroll =
          (selectedConv.contentHeight
              - (H / 4));
      if (maxScroll < 0) {
        maxScroll = 0;
      }
      if (MainCanvas.touchEnabled) {
        DragScroller scroll = textScroller;

        scroll.maxOffset = selectedConv.contentHeight;
        scroll = textScroller;
        scroll.target =
            selectedConv.contentHeight;
      } else {
        scroll.setRange(0,
            selectedConv.contentHeight, 0,
            maxScroll);
        scroll.target = selectedConv.contentHeight;
      }
    } else {
      if (!MainCanvas.touchEnabled) {
        scroll.setRange(0, 0, 0, 0);
      } else {
        DragScroller scroll = textScroller;

        scroll.maxOffset = 0;
        scroll.target = 0;
      }
    }
    // Centres the window, then shifts it back if it runs past the end. With 10 conversations, 9
    // slots and index 8: the window starts as 4..13, and is then set to end at 10 and start at 1.
    firstVisible =
        selectedIndex - (slotWidth / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + slotWidth;
    if (lastVisible > chatList.size()) {
      lastVisible = chatList.size();
      firstVisible = lastVisible - slotWidth;
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }
    buildShortNames();
  }

  // 点击顶部图标行切换会话
  private void handleTouch() {
    // Acts only while pointer 0 is dragging inside the top row of the panel.
    int vx = panelX6;
    int vy = panelY6;
    if (chatList.size() <= 0
        || selectedConv == null
        || !MainCanvas.pointerDrag[0]) {
      return;
    }
    // cx and ex are the left and right edges of the whole icon row, including the label box.
    int cx = vx + labelOffsetX;
    int ex =
        cx + (slotWidth - 1) * (rowHeight - 1)
            + labelWidth;
    int newIdx = selectedIndex;
    if (MainCanvas.isPointerInRect(panelX6, vy, W, rowHeight, 0)) {
      if (MainCanvas.pointerX[0] < labelEndX
          && MainCanvas.pointerX[0] > cx) {
        // Left of the label box, the tap is mapped by distance in (rowHeight - 1) steps, with Java
        // division truncating toward zero. With rowHeight 20 and labelEndX 100, x 90 gives 0 - 1 =
        // one step left, and x 70 gives -1 - 1 = two steps left.
        newIdx =
            selectedIndex
                + (MainCanvas.pointerX[0]
                    - labelEndX)
                    / (rowHeight - 1)
                - 1;
      } else if (MainCanvas.pointerX[0] > labelEndX + labelWidth
          && MainCanvas.pointerX[0] < ex) {
        // Right of the label box, the same mapping is measured from labelEndX + labelWidth and
        // adds one step.
        newIdx =
            selectedIndex
                + (MainCanvas.pointerX[0]
                    - labelEndX
                    - labelWidth)
                    / (rowHeight - 1)
                + 1;
      } else if (MainCanvas.pointerX[0] < cx) {
        // A tap outside the row jumps a whole window width in that direction.
        newIdx = selectedIndex - slotWidth;
      } else if (MainCanvas.pointerX[0] > ex) {
        newIdx = selectedIndex + slotWidth;
      }
    }
    // Taps clamp at the ends rather than wrapping.
    newIdx =
        ListScreen.clampIndex(
            newIdx, chatList.size() - 1, false);
    if (newIdx != selectedIndex) {
      selectedIndex = newIdx;
      refreshSelection();
      // Clearing the drag flag makes one tap move the selection only once.
      MainCanvas.pointerDrag[0] = false;
    }
  }

  // 越界时：lowerToZero 为真则循环回绕，否则截断到边界
  private static int clampIndex(
      int val, int max, boolean lowerToZero) {
    // With max 4: -1 becomes 4 when wrapping and 0 otherwise; 5 becomes 0 when wrapping and 4
    // otherwise.
    if (val < 0) {
      if (!lowerToZero) {
        val = 0;
      } else {
        val = max;
      }
    } else if (val > max) {
      if (lowerToZero) {
        val = 0;
      } else {
        val = max;
      }
    }
    return val;
  }

  // 添加/更新对话
  public final void addItem(
      String key, String content, String limit,
      byte createIfMissing, boolean setIndex) {
    Conversation conv;

    for (int i = 0; i < chatList.size(); i++) {
      conv = (Conversation) chatList.get(i);
      // A conversation matches only on an exactly equal title. A match receives content + limit
      // only when limit is non-empty, and no new conversation is created.
      if (conv.title.compareTo(key) == 0) {
        if (setIndex) {
          // Changes the index without calling refreshSelection; update or a later selection change
          // picks it up.
          selectedIndex = i;
        }
        if (limit.length() > 0) {
          conv.addLines(
              String.valueOf(String.valueOf(content))
                  + limit,
              key);
        }
        return;
      }
    }

    // --- 创建新对话 ---
    conv = new Conversation(key, createIfMissing);
    // A new conversation with createIfMissing 0 starts with an opening line made of
    // chatStartPrefix followed by the key.
    if (createIfMissing == 0) {
      conv.addLines(
          String.valueOf(String.valueOf(
              Labels.chatStartPrefix))
              + key,
          key);
    }
    if (limit.length() > 0) {
      conv.addLines(
          String.valueOf(
              String.valueOf(content))
              + limit,
          key);
    }
    chatList.add(conv);
    // The window is recomputed before selectedIndex is moved to the new entry.
    updateWindow();
    if (chatList.size() > 1) {
      // Assumes backCommand has been set, for example by onEnter or refreshSelection; with more
      // than one conversation, the back key opens the options menu.
      backCommand.label = Labels.optionsLabel;
    }
    if (setIndex) {
      selectedIndex = chatList.size() - 1;
    }
  }

  // 重建 chatNames + 重算可见窗口
  private void updateWindow() {
    // Uses the same window arithmetic as refreshSelection, but does not rebind the selection or
    // the soft keys.
    buildShortNames();
    firstVisible =
        selectedIndex - (slotWidth / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = firstVisible + slotWidth;
    if (lastVisible > chatList.size()) {
      lastVisible = chatList.size();
      firstVisible = lastVisible - slotWidth;
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }
  }

  // 会话图标；bufferMode 为真时闪烁提示
  private static void iconLeftBufferMode(
      ScaledGraphics g, int x, int baseY,
      boolean bufferMode) {
    // The icon is drawn 15 px above baseY, and a dirty conversation gets the overlay image on one
    // frame in every ten.
    g.drawImage(BaseScreen.tabImages[17], x,
        baseY - 15, 0);
    if (bufferMode
        && MainCanvas.frameCounter % 10 == 0) {
      g.drawImage(BaseScreen.tabImages[10],
          x, baseY - 15, 0);
    }
  }

  // 镜像的会话图标
  private static void iconRightBufferMode(
      ScaledGraphics g, int x, int baseY,
      boolean bufferMode) {
    // Uses a 32x32 source region with transform 2; the overlay follows the same one-in-ten-frames
    // rule.
    g.drawRegion(BaseScreen.tabImages[17], 0,
        0, 32, 32, 2, x, baseY - 15, 0);
    if (bufferMode
        && MainCanvas.frameCounter % 10 == 0) {
      g.drawRegion(BaseScreen.tabImages[10],
          0, 0, 32, 32, 2, x, baseY - 15, 0);
    }
  }

  private static void drawTiledRow(
      ScaledGraphics g, int startX, int y, int w) {
    // Draws w/32 + 1 tiles: the left cap at startX, 32 px middle tiles, and the transformed cap
    // set flush with startX + w - 32. With w 60 the two caps overlap at startX and startX + 28.
    // With w below 32 only the left cap is drawn.
    for (int col = 0; col <= w / 32; col++) {
      if (col == 0) {
        g.drawImage(BaseScreen.tabImages[9],
            startX, y, 0);
      } else if (col == w / 32) {
        g.drawRegion(
            BaseScreen.tabImages[9], 0, 0, 32, 32, 2,
            startX + w - 32, y, 0);
      } else {
        g.drawImage(BaseScreen.tabImages[16],
            startX + col * 32, y, 0);
      }
    }
  }

  /**
   * Sets the index of the first exactly matching title. When nothing matches, the index is
   * unchanged. It does not call refreshSelection.
   */
  public static void selectByName(String name) {
    // --- 选择指定对话 ---
    for (int i = 0; i < chatList.size(); i++) {
      Conversation c =
          (Conversation) chatList.get(i);

      if (c.title.compareTo(name) == 0) {
        selectedIndex = i;
        return;
      }
    }
  }

  public static void trimAllHistory() {
    // --- 截断所有对话到 80 条 ---
    for (int i = 0; i < chatList.size(); i++) {
      Conversation c =
          (Conversation) chatList.get(i);
      int count = c.items.size();

      // Drops the oldest lines from the front: 95 items lose 15, leaving 80, and then the content
      // height is recomputed.
      if (count > 80) {
        int j = 0;

        while (j < count - 80) {
          c.items.remove(0);
          j++;
        }
        c.updateHeight();
      }
    }
  }

  /**
   * Ignores every event.
   */
  public final void onEvent(
      ScaledGraphics g, int type,
      int x, int y, Object data) {
  }

  // 菜单命令处理
  public final void onCommand(int id, Object data) {
    // Ids 0 (send), 1 (close), 3 (exit) and 4 (input) come from entries built in this class, and
    // id 2 comes from the close-chat menu built for id 1.
    switch (id) {
      case 2 : {
        // 删除当前会话
        if (selectedIndex >= 0
            && selectedIndex < chatList.size()) {
          Conversation convTmp =
              (Conversation) chatList.get(selectedIndex);
          if (convTmp != null) {
            chatList.remove(selectedIndex);

            // After a removal the selection moves one step left, unless it was already at 0.
            if (selectedIndex > 0) {
              selectedIndex--;
            }
            // With no conversations left, the soft keys are cleared and the touch close entry
            // becomes the extra command.
            if (chatList.size() == 0) {
              selectedConv = null;
              backCommand = null;
              actionCommand = null;
              extraCommand = touchCloseEntry;
            } else {
              refreshSelection();
            }
          }
          // With exactly one conversation left, the back key goes back to plain close.
          if (chatList.size() == 1) {
            backCommand.label = Labels.closeLabel;
          }
          break;
        }
        // An out-of-range index removes nothing.
        return;
      }
      case 1 : {
        // 多个会话时弹出选择菜单，否则直接关闭面板
        if (chatList.size() > 1) {
          // With several conversations, a menu offers closing the current chat (id 2) or leaving
          // the panel (id 3).
          ObjectList chain = new ObjectList();
          MenuEntry btnB =
              new MenuEntry(Labels.closeChatLabel, this, 2);

          MenuEntry btnA =
              new MenuEntry(Labels.exitLabel, this, 3);
          chain.add(btnB);
          chain.add(btnA);
          MainCanvas.effects.showMenu(chain);
          return;
        }

        pendingClose = false;
        // Gives control back to the parent and drops the reference to it; parentScreen must be
        // non-null here.
        parentScreen.activate();
        parentScreen = null;
        return;
      }
      case 3 : {
        // 关闭面板
        pendingClose = false;
        parentScreen.activate();
        parentScreen = null;
        return;
      }
      case 0 : {
        // Refreshes the conversation and leaves secondary input mode.
        selectedConv.refresh();
        secondaryMode = false;
        return;
      }
      case 4 : {
        if (selectedConv == null || selectedConv.input == null) {
          return;
        }
        // The first press opens the on-screen input; a press while the keyboard is shown then
        // sends, as id 0 does.
        if (!GameUtil.keyboardShown) {
          selectedConv.input.open();
          secondaryMode = true;
          return;
        }
        selectedConv.refresh();
        secondaryMode = false;
        return;
      }
    }
    return;
  }

  /**
   * Sets every static to null, including chatList, so cinitclone has to run before the panel is
   * used again.
   */
  public static void clears() {
    selectedIndex = 0;
    chatList = null;
    chatNames = null;
    selectedConv = null;
    chatEntry = null;
    touchCloseEntry = null;
    closeEntry = null;
    specialActionEntry = null;
    specialExtraEntry = null;
    inputEntry = null;
  }
}
