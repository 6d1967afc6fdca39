/*
 * A singleton menu screen where the player picks one of two tabs, chooses an option inside that
 * tab, types up to 16 characters into an input field and sends the result. The constructor derives
 * all layout values from the MainCanvas device flags. draw paints the background, the title bar,
 * the tab panel through paintPanel, the input field and the back button. update turns pointer taps
 * and keys 4, 6, 8 and 2 into changes of tab and selected. onMessage code 0 sends tab and the
 * typed text. The option hit tests in update recompute the geometry of paintPanel separately, so
 * the two must be changed together.
 */
package unnamed;

public final class MenuScreen extends UiScreen implements ScreenListener {

  /**
   * Singleton instance of the screen.
   */
  public static MenuScreen instance;

  /**
   * Layout values used to position menu panels, buttons and labels.
   */
  public int margin = 20;
  public int barY;
  public int barHeight;
  public int panelTop;
  public int contentHeight;
  public int bottomY;
  public int listY;
  public int listHeight;
  public int left;
  public int panelHeight;
  public int cellSize;
  public int rows;
  public int innerHeight;
  public int tab;
  public int animFrame;
  public int selected;
  public int shakeOffset;

  /**
   * Child widgets used to render tabs, buttons and labels.
   */
  public InputField actionButton;
  public InputScreen leftTab;
  public InputScreen rightTab;
  public MenuItem2 headerLabel;

  static {
    Static.regClass(58);
    cinitclone();
  }

  /**
   * Get the singleton instance of the screen.
   *
   * @return instance
   */
  public static MenuScreen getInstance() {
    // Creates the screen lazily on first request. After clears() empties instance, the next call
    // builds a fresh screen whose layout is recomputed from the current MainCanvas flags.
    if (instance == null) {
      return instance = new MenuScreen();
    }

    return instance;
  }

  /**
   * Activate the screen.
   */
  public final void activate() {
    super.activate();
    if (actionButton != null) {
      // Typed text is wiped on every activation, so a previous entry never reappears.
      actionButton.setText("");
    }

    // The starting tab is chosen again through Rand.pick on every activation rather than kept from
    // the last visit.
    tab = Rand.pick(2);
  }

  /**
   * Build the screen layout and its child controls.
   */
  public MenuScreen() {
    byte[] firstOrder = new byte[4];
    firstOrder[1] = 1;
    firstOrder[2] = 3;
    firstOrder[3] = 4;
    byte[] secondOrder = {2, 1, 3, 4};
    // The margin starts at 20, drops to 5 without pointer input and to 0 on low resolution. The
    // low-resolution check runs second, so it wins when both flags hold.
    if (!MainCanvas.hasPointerEvents) {
      margin = 5;
    }

    if (MainCanvas.lowResolution) {
      margin = 0;
    }

    tab = 0;
    cellSize = 26;
    rows = 5;
    barHeight = cellSize;
    // These heights use cellSize 26, before the non-pointer branch below shrinks it. With
    // barHeight 26: innerHeight = 208, contentHeight = 208-26-52 = 130, bottomY = 130-26+30 = 134.
    innerHeight = cellSize * (rows + 3);
    if (MainCanvas.screenHeight > 200) {
      barHeight = 35;
    }
    // barY is not assigned before this point in this class, so it is 0 here and panelTop equals
    // barHeight.
    panelTop = barY + barHeight;
    contentHeight = innerHeight - barHeight - 2 * cellSize;
    bottomY = contentHeight - cellSize + 30;

    if (MainCanvas.lowResolution) {
      bottomY -= 15;
    }

    if (!MainCanvas.hasPointerEvents) {
      cellSize = 24;

      if (MainCanvas.smallScreen) {
        cellSize = 22;
      }

      // Without pointer input and cellSize 24: panelHeight = 24*7+2 = 170, so left = screenWidth/2
      // - 85, clamped to at least 2.
      panelHeight = cellSize * (rows + 2) + 2;
      left = MainCanvas.screenWidth / 2 - panelHeight / 2;
      if (left < 2) {
        left = 2;
      }
    } else {
      cellSize = 26;
      panelHeight = cellSize * (rows + 2);
      // With pointer input, left subtracts the whole panelHeight of 182, not half, and is not
      // clamped.
      left = MainCanvas.screenWidth / 2 - panelHeight;
    }
    if (MainCanvas.hasPointerEvents) {
      listY = left + panelHeight - 15;
      listHeight = panelHeight - 4;
      // listHeight is shortened so that listY+listHeight stays within screenWidth-2.
      if (listY + listHeight > MainCanvas.screenWidth - 2) {
        listHeight = MainCanvas.screenWidth - listY - 2;
      }
    }

    int labelShift = 0;
    int heightShift = 0;
    int yShift = 0;
    // On wide pointer screens at scale 3, the button is raised 8 and made 5 shorter, and the label
    // is lifted 22, to fit the larger pixels.
    if (MainCanvas.hasPointerEvents && GameUtil.wideScreen && ScaledGraphics.scale == 3) {
      labelShift = 22;
      heightShift = -5;
      yShift = -8;
    }
    // The button width is 4*cellSize+margin, for example 4*26+20 = 124. The label and caption
    // below are centred on margin plus half this width.
    actionButton = new InputField(margin, bottomY + 30 + yShift, 2 * cellSize * 2 + margin, 30 + heightShift);
    if (MainCanvas.hasPointerEvents) {
      actionButton.offsetY = UiScreen.baseY + (MainCanvas.hasPointerEvents ? 8 : 2);
    }
    actionButton.inputMode = 3;
    if (!MainCanvas.hasPointerEvents) {
      actionButton.focused = true;
    }
    headerLabel = new MenuItem2(Strings.sendLabel, this, 0);
    headerLabel.setPosition(margin + (2 * cellSize * 2 + margin) / 2 - MenuItem2.defaultHeight / 2, bottomY + 35 + 37 - labelShift);
    if (GameUtil.compactLayout || GameUtil.wideScreen) {
      actionButton.caption = Strings.inputCaption;
    }
    // Without pointer input, the label becomes the right soft button. The input field's button
    // takes the centre key, because focused was set true just above.
    if (!MainCanvas.hasPointerEvents) {
      rightButton = headerLabel;
    }
    if (!MainCanvas.hasPointerEvents && actionButton.focused) {
      centerButton = actionButton.button;
    }
    actionButton.maxLength = 16;
    leftTab = new InputScreen();
    leftTab.kind = CharacterEntry.firstKind;
    leftTab.setAppearance(CharacterEntry.appearances[CharacterEntry.firstIndex][0]);
    rightTab = new InputScreen();
    rightTab.kind = CharacterEntry.secondKind;
    rightTab.setAppearance(CharacterEntry.appearances[CharacterEntry.secondKind][0]);
    leftTab.setDirection(0);
    rightTab.setDirection(0);
  }

  /**
   * Handle menu navigation input.
   *
   * @param keyCode key code
   * @return true if key handled
   */
  public final boolean handleKey(int keyCode) {
    boolean consumed;
    // A focused input field gets each key first. When it consumes the key, the screen's own key
    // handling is skipped.
    if (actionButton.focused) {
      if ((consumed = actionButton.keyPressed(keyCode))) {
        return true;
      }
    }

    return super.handleKey(keyCode);
  }

  /**
   * Draw the screen into the given graphics context.
   *
   * @param g graphics context
   */
  public final void draw(ScaledGraphics g) {
    g.setColor(-16777216);
    g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    Rand.drawTiled(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameScreen.backgroundFrames[0], false);
    g.setColor(-9751532);
    g.drawRect(0, barY, MainCanvas.screenWidth, barHeight - 3);
    g.drawRect(0, barY + 1, MainCanvas.screenWidth, barHeight - 5);
    // The same 8x8 corner piece is transformed and anchored to each corner of the title bar and to
    // the bottom edge.
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, barY + barHeight - 2, 40);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, 0, barY + barHeight - 2, 36);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, 0, barY, 20);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, barY, 24);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, 0, barY + barHeight - 3, 20);
    g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, barY + barHeight - 3, 24);
    // Seven 12-pixel strips cover 84 pixels starting at centerX-42. End caps are drawn at
    // centerX-44 and centerX+44.
    for (int i2 = 0; i2 < 7; i2++) {
      g.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + i2 * 12, barY + barHeight / 2, 6);
    }

    g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, barY + barHeight / 2, 6);

    // The right cap is drawn one pixel higher when sound is off.
    int r = 0;
    if (GameUtil.soundOn == false) {
      r = -1;
    }

    g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, barY + barHeight / 2 + 1 + r, 10);
    AltFontSet.titleFont.drawString(g, Strings.screenTitle, MainCanvas.screenWidth / 2, barY + barHeight / 2 - 6, 2, false);
    paintPanel(g);
    actionButton.paint(g);
    int pixelated = 0;
    if (MainCanvas.hasPointerEvents && GameUtil.wideScreen && ScaledGraphics.scale == 3) {
      pixelated = -5;
    }
    AltFontSet.captionFont.drawString(g, Strings.inputCaption, margin + (2 * cellSize * 2 + margin) / 2, bottomY + 15 + pixelated, 2, false);
    if (headerLabel != null && MainCanvas.hasPointerEvents) {
      headerLabel.paint(g);
    }

    // Back button in the top-right corner
    g.drawRegion(GameScreen.selectedHandImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.selectedHandImage), ScaledGraphics.imageHeight(GameScreen.selectedHandImage), 5, MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen.selectedHandImage) - 22 + shakeOffset, 10, 0);
    super.draw(g);
  }

  /**
   * Draw the two tabs and the description panel with the option list.
   *
   * @param g graphics context
   */
  private void paintPanel(ScaledGraphics g) {
    int x;
    // Example with margin 20 and cellSize 26: tabStep = 72, so the right tab starts at 92 and the
    // description box at 20+3+144 = 167. panelWidth then fills the rest of the width less the
    // margin.
    int tabStep = (x = margin) + 2 * cellSize;
    int boxLeft = x + 3 + tabStep * 2;
    int panelY = panelTop + 2 + 5;
    int boxX = boxLeft;
    int panelWidth = MainCanvas.screenWidth - boxX - margin + 2;
    // With contentHeight 130 the tabs are 130-4-26 = 100 pixels tall. Without pointer input the
    // box loses 20 more pixels at the bottom.
    int tabHeight = contentHeight - 4 - cellSize;
    int boxHeight = MainCanvas.screenHeight - panelY - 15 - (MainCanvas.hasPointerEvents ? 0 : 20);
    int tabY = panelY;

    // description box frame
    g.setColor(-13232632);
    // Four nested fills, each 1 pixel smaller on every side, form a 3-pixel border around the
    // inner box colour.
    g.fillRect(boxX - 2, panelY, panelWidth, boxHeight);
    g.setColor(-1596632);
    g.fillRect(boxX + 1 - 2, panelY + 1, panelWidth - 2, boxHeight - 2);
    g.setColor(-13232632);
    g.fillRect(boxX + 2 - 2, panelY + 2, panelWidth - 4, boxHeight - 4);
    g.setColor(-11064572);
    g.fillRect(boxX + 3 - 2, panelY + 3, panelWidth - 6, boxHeight - 6);
    g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 7, boxX + panelWidth - 2, panelY + boxHeight, 40);
    g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 1, boxX - 2, panelY + boxHeight, 36);
    g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 0, boxX - 2, panelY, 20);
    g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 2, boxX + panelWidth - 2, panelY, 24);

    // left tab
    g.setColor(-9751532);
    g.fillRect(x + 3, tabY, 2 * cellSize - 6, tabHeight);
    g.fillRect(x, tabY + 3, 2 * cellSize, tabHeight - 6);
    g.setColor(-12246258);
    g.fillRect(x + 3, tabY + 3, 2 * cellSize - 6, tabHeight - 6);
    g.setColor(-110);
    g.fillRect(x + 3, tabY + 1, 2 * cellSize - 6, 1);
    g.setColor(-4034289);
    g.fillRect(x + 1, tabY + 16, 1, tabHeight - 18);
    g.fillRect(x - 2 + 2 * cellSize, tabY + 16, 1, tabHeight - 18);
    // Only the active tab gets the highlight fill over its body.
    if (tab == 0) {
      g.setColor(-6728397);
      g.fillRect(x + 1 + 2, tabY + 3, 2 * cellSize - 2 - 4, tabHeight - 6);
    }
    g.setColor(-4760043);
    g.fillRect(x + 1 + cellSize / 2, tabHeight - 6 + tabY + 4, cellSize, 1);
    g.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 0, x, tabY, 20);
    g.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 2, x + 2 * cellSize, tabY, 24);
    // tabY is moved to the tab bottom for the lower corner pieces, then restored, because the
    // later code expects the top.
    tabY += tabHeight;
    g.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 0, x, tabY, 36);
    g.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 2, x + 2 * cellSize, tabY, 40);
    tabY -= tabHeight;

    // right tab
    g.setColor(-9751532);
    g.fillRect(x + 3 + tabStep, tabY, 2 * cellSize - 6, tabHeight);
    g.fillRect(x + tabStep, tabY + 3, 2 * cellSize, tabHeight - 6);
    g.setColor(-12246258);
    g.fillRect(x + 3 + tabStep, tabY + 3, 2 * cellSize - 6, tabHeight - 6);
    g.setColor(-110);
    g.fillRect(x + 3 + tabStep, tabY + 1, 2 * cellSize - 6, 1);
    g.setColor(-4034289);
    g.fillRect(x + 1 + tabStep, tabY + 16, 1, tabHeight - 18);
    g.fillRect(x - 2 + 2 * cellSize + tabStep, tabY + 16, 1, tabHeight - 18);
    if (tab == 1) {
      g.setColor(-6728397);
      g.fillRect(x + tabStep + 1 + 2, tabY + 3, 2 * cellSize - 2 - 4, tabHeight - 6);
    }
    g.setColor(-4760043);
    g.fillRect(x + tabStep + 1 + cellSize / 2, tabHeight - 6 + tabY + 4, cellSize, 1);
    g.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 0, x + tabStep, tabY, 20);
    g.drawRegion(GameScreen.bdFrames[4], 0, 0, 16, 16, 2, x + 2 * cellSize + tabStep, tabY, 24);
    tabY += tabHeight;
    g.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 0, x + tabStep, tabY, 36);
    g.drawRegion(GameScreen.bdFrames[4], 0, 16, 16, 16, 2, x + 2 * cellSize + tabStep, tabY, 40);
    tabY -= tabHeight;

    String[] desc;
    if ((desc = AltFontSet.captionFont.wrap(Strings.description, panelWidth)) != null) {
      for (int i = 0; i < desc.length; i++) {
        AltFontSet.textFont.drawString(g, desc[i], boxX + 5, panelY + 10 + 12 * i, 0, false);
      }
    }
    // Options are listed at a 15-pixel pitch below the description, which takes 15 pixels per
    // wrapped line. The selected index uses selectedFont. update repeats this y formula for its
    // tap tests.
    if (tab != -1) {
      for (int i = 0; i < Strings.options[tab].length; i++) {
        Assets font = Assets.normalFont;
        if (selected == i) {
          font = Assets.selectedFont;
        }
        font.drawString(g, new StringBuffer("- ").append(Strings.options[tab][i]).toString(), boxX + 5,
                panelY + 10 + 15 * desc.length + i * 15, 0, false);
      }
    }

    // 2*cellSize/2 is cellSize, the horizontal centre of each tab, where its character is drawn 15
    // pixels above the tab bottom.
    int leftCenterX = x + 2 * cellSize / 2;
    int rightCenterX = x + tabStep + 2 * cellSize / 2;
    leftTab.paintAt(g, leftCenterX, tabY + tabHeight - 15, 0);
    rightTab.paintAt(g, rightCenterX, tabY + tabHeight - 15, 0);
    g.setColor(-1136094);
    g.fillRect(boxX + 5, panelY + 17 + 20 * desc.length + 36 + 6, panelWidth - 14, 1);

    if (tab != -1) {
      // The details of the selected option are wrapped 20 pixels narrower than the box and drawn
      // at a 12-pixel pitch below the separator line.
      String[] lines = AltFontSet.textFont.wrap(Strings.optionDetails[tab][selected], panelWidth - 20);
      for (int i = 0; i < lines.length; i++) {
        AltFontSet.textFont.drawString(g, lines[i], boxX + 5, panelY + 15 + 20 * desc.length + 48 + i * 12, 0, false);
      }
    }
  }

  /**
   * Update menu navigation logic for keys and animation.
   */
  public final void update() {
    // % and * bind left to right, so for a non-negative frameCounter this cycles 0, -1 … -6.
    shakeOffset = MainCanvas.frameCounter % 7 * -1;
    // The 30x30 area covers the back icon drawn in draw. Clearing pointerActive stops the same tap
    // from also hitting a tab or option later in this tick.
    if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen.selectedHandImage) - 30, 3, 30, 30, 0)) {
      MainCanvas.pointerActive[0] = false;
      LoginScreen.getInstance().activate();
    }

    // Only the character of the active tab animates.
    if (tab == 0) {
      leftTab.animate();
    } else if (tab == 1) {
      rightTab.animate();
    }

    actionButton.update();
    animFrame++;
    if (MainCanvas.hasPointerEvents) {
      int x;
      int tabStep = (x = margin) + 2 * cellSize;
      int boxLeft = x + 3 + tabStep * 2;
      int panelY = panelTop + 2 + 5;
      int boxX = boxLeft;
      int panelWidth = MainCanvas.screenWidth - boxX - margin + 2;

      String[] desc = AltFontSet.captionFont.wrap(Strings.description, panelWidth);

      if (tab != -1) {
        for (int i = 0; i < Strings.options[tab].length; i++) {
          // Rows are 20 tall but 15 apart, so neighbours overlap. pointerActive is cleared on the
          // first hit, so the lower index wins: a tap in the overlap of rows 0 and 1 selects row
          // 0.
          if (MainCanvas.pointerActive[0] && MainCanvas.isPointerInRect(boxX + 5, panelY + 10 + 15 * desc.length + i * 15, panelWidth, 20, 0)) {
            if (selected != i) {
              selected = i;
            }
            MainCanvas.pointerActive[0] = false;
          }
        }
      }
    }

    // pointerReleased is cleared before activation so the same release is not seen again.
    if (headerLabel != null && MainCanvas.hasPointerEvents && isTapped(headerLabel)) {
      MainCanvas.pointerReleased[0] = false;
      headerLabel.activate();
    }
    if (MainCanvas.hasPointerEvents) {
      if (MainCanvas.pointerActive[0]) {
        // The tab hit areas use a literal x of 20 rather than margin, so they line up with the
        // drawn tabs only when margin is 20. pointerActive is then cleared whether or not a tab
        // was hit.
        if (MainCanvas.isPointerInRect(20,
                panelTop + 2 + 5,
                2 * cellSize - 6, contentHeight - 4 - cellSize,
                0)) {
          tab = 0;
          selected = 0;
        }
        if (MainCanvas.isPointerInRect(
                20 + 3 * cellSize - 6, panelTop + 2 + 5,
                2 * cellSize - 6, contentHeight - 4 - cellSize,
                0)) {
          tab = 1;
          selected = 0;
        }
        MainCanvas.pointerActive[0] = false;
      }
    }
    // left
    if (MainCanvas.consumeKey(4)) {
      // With only two tabs, left and right both toggle. selected returns to 0 so it stays inside
      // the new tab's option list.
      if (tab == 0) {
        tab = 1;
      } else {
        tab = 0;
      }
      selected = 0;
    }

    // right
    if (MainCanvas.consumeKey(6)) {
      if (tab == 0) {
        tab = 1;
      } else {
        tab = 0;
      }

      selected = 0;
    }

    // down
    if (MainCanvas.consumeKey(8)) {
      selected++;
      // Selection wraps. With 3 options, down from 2 gives 0 and up from 0 gives 2.
      if (selected > Strings.options[tab].length - 1) {
        selected = 0;
      }

    }
    // up
    if (MainCanvas.consumeKey(2)) {
      selected--;
      if (selected < 0) {
        selected = Strings.options[tab].length - 1;
      }
    }
    // The base update runs after this screen has consumed its own pointer and key input.
    super.update();
  }

  /**
   * Handle button callbacks.
   *
   * @param code event code
   * @param data payload
   */
  public final void onMessage(int code, Object data) {
    switch (code) {
      case 0:
        // Code 0 sends the current tab index with the typed text and then resets the input slots.
        // Other codes are ignored.
        PacketSender.getInstance().sendValue(tab, actionButton.text);
        InputScreen.resetSlots();
        break;
      default:
        break;
    }
  }

  /**
   * Not used by this screen.
   */
  public final void onRender(ScaledGraphics g, int id, int x, int y, Object data) {
  }

  public static void cinitclone() {
  }

  /**
   * Release the singleton instance.
   */
  public static void clears() {
    // Dropping the instance makes getInstance build a new screen next time.
    instance = null;
  }
}
