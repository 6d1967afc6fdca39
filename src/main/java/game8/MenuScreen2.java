/*
 * A singleton setup screen. The constructor derives its positions from the GameCanvas pointer and
 * screen-size flags. paint draws the header, both tabs, the info box and the name field, and
 * update turns pointer presses and keys into new values of selectedTab and selectedIndex, or into
 * the close and action commands. paintInfoPanel and update each recompute the same info-box
 * geometry, so a change to one formula must be made in both or presses stop matching what is
 * drawn. selectedIndex indexes Strings.optionNames and optionDetails for the current selectedTab,
 * and every tab change in update resets it to 0.
 */
package game8;

/**
 * Setup screen with two selectable tabs, each previewing a character, an option list with details
 * for the chosen tab, and a text field (nameField) whose value is sent with the chosen tab when
 * the action fires.
 */
public final class MenuScreen2 extends BaseScreen implements EventHandler {
  /**
   * Single shared screen, created by the first getInstance and dropped by clears.
   */
  public static MenuScreen2 instance;
  /**
   * Top y of the tabs and info box: panelTop plus headerHeight, so 26 or 35 while panelTop stays
   * 0.
   */
  public int infoTop;
  public int footerY;
  public int panelLeft;
  public int panelTop;
  public int panelWidth;
  public int hudTop;
  public int cellSize;
  public int rowCount;
  public int headerHeight;
  public int listWidth;
  public int listX;
  public int selectedTab;
  public int tickCount;
  /**
   * Row of the highlighted option within Strings.optionNames[selectedTab].
   */
  public int selectedIndex;
  public ButtonBar nameField;
  public UiLabel actionButton;
  public BattleScreen leftSprite;
  public BattleScreen rightSprite;
  /**
   * Cycles 0, -1 ... -6 with frameCounter, so the hand icon steps left and snaps back every seven
   * frames.
   */
  public int closeIconOffset;
  /**
   * Horizontal inset for the tabs and the name field: 20 with a pointer, 5 without, 0 in compact
   * layout.
   */
  public int leftMargin = 20;
  public int buttonAreaY;

  /**
   * Built lazily, so the layout reflects the GameCanvas flags at the time of the first call.
   */
  public static MenuScreen2 getInstance() {
      if (instance == null) {
          instance = new MenuScreen2();
          return instance;
      } else {
          return instance;
      }
  }

  /**
   * Each time the screen is shown, the typed name is cleared and a tab is chosen with
   * RandomUtil.nextInt(2).
   */
  public final void makeCurrent() {
      super.makeCurrent();
      if (this.nameField != null) {
          this.nameField.setText("");
      }

      this.selectedTab = RandomUtil.nextInt(2);
  }

  /**
   * Order matters here: hudTop, footerY and buttonAreaY are derived while cellSize is still 26, so
   * the later 24 or 22 used on key-only devices changes widths but not these heights.
   */
  public MenuScreen2() {
      if (!GameCanvas.hasPointer) {
          this.leftMargin = 5;
      }

      if (GameCanvas.compactLayout) {
          this.leftMargin = 0;
      }

      this.selectedTab = 0;
      this.cellSize = 26;
      this.rowCount = 5;
      this.headerHeight = this.cellSize;
      // Taken before headerHeight may become 35, so hudTop is 26 * 8 = 208 on every screen.
      this.hudTop = this.headerHeight * (this.rowCount + 3);
      if (GameCanvas.screenHeight > 200) {
          this.headerHeight = 35;
      }

      this.infoTop = this.panelTop + this.headerHeight;
      // With panelTop 0: footerY = 208 - 26 - 52 = 130, or 121 when headerHeight is 35.
      // buttonAreaY then sits 4 pixels below it (134 or 125), or 15 pixels higher in compact
      // layout.
      this.footerY = this.hudTop - this.headerHeight - 2 * this.cellSize;
      this.buttonAreaY = this.footerY - this.cellSize + 30;
      if (GameCanvas.compactLayout) {
          this.buttonAreaY -= 15;
      }

      if (!GameCanvas.hasPointer) {
          this.cellSize = 24;
          if (GameCanvas.smallScreen) {
              this.cellSize = 22;
          }

          // The non-pointer panel is 24 * 7 + 2 = 170 wide (156 on small screens) and centred,
          // with panelLeft kept at 2 or more.
          this.panelWidth = this.cellSize * (this.rowCount + 2) + 2;
          this.panelLeft = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
          if (this.panelLeft < 2) {
              this.panelLeft = 2;
          }
      } else {
          this.cellSize = 26;
          this.panelWidth = this.cellSize * (this.rowCount + 2);
          this.panelLeft = GameCanvas.screenWidth / 2 - this.panelWidth;
      }

      if (GameCanvas.hasPointer) {
          this.listX = this.panelLeft + this.panelWidth - 15;
          this.listWidth = this.panelWidth - 4;
          // Keeps the list 2 pixels inside the right edge. For example, listX 200 on a 360-wide
          // screen gives listWidth 158 instead of 178.
          if (this.listX + this.listWidth > GameCanvas.screenWidth - 2) {
              this.listWidth = GameCanvas.screenWidth - this.listX - 2;
          }
      }

      int labelLift = 0;
      int heightAdjust = 0;
      int yAdjust = 0;
      // Only pointer devices with compactUi at scale 3 lift the label by 22, shrink the field by 5
      // and raise it by 8.
      if (GameCanvas.hasPointer && GameUtil.compactUi && ScaledGraphics.scale == 3) {
          labelLift = 22;
          heightAdjust = -5;
          yAdjust = -8;
      }

      // Field width is 4 * cellSize + leftMargin, for example 104 + 20 = 124 on a pointer device.
      // The action label and the input title are centred on the same span.
      this.nameField = new ButtonBar(this.leftMargin, this.buttonAreaY + 30 + yAdjust, 2 * this.cellSize * 2 + this.leftMargin, 30 + heightAdjust);
      if (GameCanvas.hasPointer) {
          // On pointer devices the field height follows BaseScreen.listSpacing plus 8 instead of
          // the height passed above.
          this.nameField.height = BaseScreen.listSpacing + (GameCanvas.hasPointer ? 8 : 2);
      }

      this.nameField.kind = 3;
      if (!GameCanvas.hasPointer) {
          // Key-only devices type straight into the field, which is also why rightButton below
          // becomes the field's delete button.
          this.nameField.focused = true;
      }

      // Event id 0, with this screen as handler, ties the label to case 0 of onCommand.
      this.actionButton = new UiLabel(Strings.actionLabel, this, 0);
      // y is buttonAreaY + 72 minus labelLift; for example, buttonAreaY 134 gives 206.
      this.actionButton.setPosition(this.leftMargin + (2 * this.cellSize * 2 + this.leftMargin) / 2 - UiLabel.buttonWidth / 2, this.buttonAreaY + 35 + 37 - labelLift);
      if (GameUtil.lowDetail || GameUtil.compactUi) {
          this.nameField.label = Strings.inputTitle;
      }

      if (!GameCanvas.hasPointer) {
          // Without a pointer the label is reached through the middle soft button; paint draws it
          // only on pointer devices.
          this.middleButton = this.actionButton;
      }

      if (!GameCanvas.hasPointer && this.nameField.focused) {
          this.rightButton = this.nameField.deleteButton;
      }

      this.nameField.maxLength = 16;
      this.leftSprite = new BattleScreen();
      this.leftSprite.characterClass = Character.leftClass;
      this.leftSprite.setTemplate(Character.classTable[Character.leftLook][0]);
      this.rightSprite = new BattleScreen();
      this.rightSprite.characterClass = Character.rightClass;
      this.rightSprite.setTemplate(Character.classTable[Character.rightClass][0]);
      // Both previews start on animation 0, and update animates only the one whose tab is
      // selected.
      this.leftSprite.setAnimation(0);
      this.rightSprite.setAnimation(0);
  }

  /**
   * The focused name field sees the key first; only keys it does not consume reach BaseScreen.
   */
  public final boolean onKeyPressed(int keyCode) {
      if (this.nameField.focused) {
          if (this.nameField.keyPressed(keyCode)) {
              return true;
          }
      }

      return super.onKeyPressed(keyCode);
  }

  public final void paint(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // The background frame stops 5 pixels above the bottom edge, where the lower corner pieces
      // are drawn.
      RandomUtil.drawFrame(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 60, 60, GameScreen.panelBackgroundImages[0], false);
      g.setColor(-9751532);
      g.drawRect(0, this.panelTop, GameCanvas.screenWidth, this.headerHeight - 3);
      g.drawRect(0, this.panelTop + 1, GameCanvas.screenWidth, this.headerHeight - 5);
      // The corner pieces of the header bar and of the bottom edge all come from the same 8x8
      // region, placed with different transforms and anchors.
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, this.panelTop + this.headerHeight - 2, 40);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, 0, this.panelTop + this.headerHeight - 2, 36);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, 0, this.panelTop, 20);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, this.panelTop, 24);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 40);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, 0, GameCanvas.screenHeight - 5, 36);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, 0, this.panelTop + this.headerHeight - 3, 20);
      g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, this.panelTop + this.headerHeight - 3, 24);

      // Seven 12-pixel banner segments span centerX - 42 to centerX + 42, with end caps drawn at
      // centerX - 44 and centerX + 44.
      for(int segment = 0; segment < 7; ++segment) {
          g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + segment * 12, this.panelTop + this.headerHeight / 2, 6);
      }

      g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 44, this.panelTop + this.headerHeight / 2, 6);
      int capShift = 0;
      // The right cap is drawn one pixel higher when sound is off.
      if (!GameUtil.soundOn) {
          capShift = -1;
      }

      g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 44, this.panelTop + this.headerHeight / 2 + 1 + capShift, 10);
      Fonts2.titleFont.drawString(g, Strings.screenTitle, GameCanvas.screenWidth / 2, this.panelTop + this.headerHeight / 2 - 6, 2, false);
      paintInfoPanel(g);
      this.nameField.paint(g);
      int titleShift = 0;
      if (GameCanvas.hasPointer && GameUtil.compactUi && ScaledGraphics.scale == 3) {
          titleShift = -5;
      }

      // The input title is centred over the name field, 15 pixels below buttonAreaY (10 in the
      // compact scale-3 case).
      Fonts2.labelFont.drawString(g, Strings.inputTitle, this.leftMargin + (2 * this.cellSize * 2 + this.leftMargin) / 2, this.buttonAreaY + 15 + titleShift, 2, false);
      if (this.actionButton != null && GameCanvas.hasPointer) {
          this.actionButton.paint(g);
      }

      // The hand icon's x is based on the image height, matching the hit box that update checks;
      // closeIconOffset moves it up to 6 pixels left.
      g.drawRegion(GameScreen.handPointerImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.handPointerImage), ScaledGraphics.imageHeight(GameScreen.handPointerImage), 5, GameCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen.handPointerImage) - 22 + this.closeIconOffset, 10, 0);
      // Base screen drawing runs last, so it lands on top of this screen.
      super.paint(g);
  }

  // Draws the two tabs with their character previews and the info box with options and details.
  private void paintInfoPanel(ScaledGraphics g) {
      // Worked layout with leftMargin 20, cellSize 26 and a 360-wide screen: columnStep 72, second
      // tab at x 92, infoX 167 and infoWidth 175. With footerY 130, tabHeight is 100. update
      // repeats these formulas for its hit tests.
      int left = this.leftMargin;
      int columnStep = left + 2 * this.cellSize;
      int infoX = left + 3 + columnStep * 2;
      int infoY = this.infoTop + 2 + 5;
      int infoWidth = GameCanvas.screenWidth - infoX - this.leftMargin + 2;
      int tabHeight = this.footerY - 4 - this.cellSize;
      // Key-only devices leave 20 more pixels free at the bottom.
      int infoHeight = GameCanvas.screenHeight - infoY - 15 - (GameCanvas.hasPointer ? 0 : 20);
      int tabY = infoY;
      g.setColor(-13232632);
      // Four fills, each inset one pixel more than the last, build the box border; the box starts
      // 2 pixels left of infoX.
      g.fillRect(infoX - 2, infoY, infoWidth, infoHeight);
      g.setColor(-1596632);
      g.fillRect(infoX + 1 - 2, infoY + 1, infoWidth - 2, infoHeight - 2);
      g.setColor(-13232632);
      g.fillRect(infoX + 2 - 2, infoY + 2, infoWidth - 4, infoHeight - 4);
      g.setColor(-11064572);
      g.fillRect(infoX + 3 - 2, infoY + 3, infoWidth - 6, infoHeight - 6);
      g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 7, infoX + infoWidth - 2, infoY + infoHeight, 40);
      g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 1, infoX - 2, infoY + infoHeight, 36);
      g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 0, infoX - 2, infoY, 20);
      g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 2, infoX + infoWidth - 2, infoY, 24);
      g.setColor(-9751532);
      // First tab: a rounded body made from two overlapping rectangles, a 1-pixel highlight, two
      // side lines and, when the tab is selected, a tinted fill.
      g.fillRect(left + 3, tabY, 2 * this.cellSize - 6, tabHeight);
      g.fillRect(left, tabY + 3, 2 * this.cellSize, tabHeight - 6);
      g.setColor(-12246258);
      g.fillRect(left + 3, tabY + 3, 2 * this.cellSize - 6, tabHeight - 6);
      g.setColor(-110);
      g.fillRect(left + 3, tabY + 1, 2 * this.cellSize - 6, 1);
      g.setColor(-4034289);
      g.fillRect(left + 1, tabY + 16, 1, tabHeight - 18);
      g.fillRect(left - 2 + 2 * this.cellSize, tabY + 16, 1, tabHeight - 18);
      if (this.selectedTab == 0) {
          g.setColor(-6728397);
          g.fillRect(left + 1 + 2, tabY + 3, 2 * this.cellSize - 2 - 4, tabHeight - 6);
      }

      g.setColor(-4760043);
      g.fillRect(left + 1 + this.cellSize / 2, tabHeight - 6 + tabY + 4, this.cellSize, 1);
      g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 0, left, tabY, 20);
      g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 2, left + 2 * this.cellSize, tabY, 24);
      // tabY moves to the tab bottom only for the two lower corners, then is restored for the
      // second tab.
      tabY += tabHeight;
      g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 0, left, tabY, 36);
      g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 2, left + 2 * this.cellSize, tabY, 40);
      tabY -= tabHeight;
      g.setColor(-9751532);
      // The second tab repeats the first, shifted right by columnStep.
      g.fillRect(left + 3 + columnStep, tabY, 2 * this.cellSize - 6, tabHeight);
      g.fillRect(left + columnStep, tabY + 3, 2 * this.cellSize, tabHeight - 6);
      g.setColor(-12246258);
      g.fillRect(left + 3 + columnStep, tabY + 3, 2 * this.cellSize - 6, tabHeight - 6);
      g.setColor(-110);
      g.fillRect(left + 3 + columnStep, tabY + 1, 2 * this.cellSize - 6, 1);
      g.setColor(-4034289);
      g.fillRect(left + 1 + columnStep, tabY + 16, 1, tabHeight - 18);
      g.fillRect(left - 2 + 2 * this.cellSize + columnStep, tabY + 16, 1, tabHeight - 18);
      if (this.selectedTab == 1) {
          g.setColor(-6728397);
          g.fillRect(left + columnStep + 1 + 2, tabY + 3, 2 * this.cellSize - 2 - 4, tabHeight - 6);
      }

      g.setColor(-4760043);
      g.fillRect(left + columnStep + 1 + this.cellSize / 2, tabHeight - 6 + tabY + 4, this.cellSize, 1);
      g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 0, left + columnStep, tabY, 20);
      g.drawRegion(GameScreen.frameImages[4], 0, 0, 16, 16, 2, left + 2 * this.cellSize + columnStep, tabY, 24);
      tabY += tabHeight;
      g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 0, left + columnStep, tabY, 36);
      g.drawRegion(GameScreen.frameImages[4], 0, 16, 16, 16, 2, left + 2 * this.cellSize + columnStep, tabY, 40);
      tabY -= tabHeight;
      String[] lines;
      // Wrapped with labelFont but drawn with Fonts.textFont, at 12 pixels per line.
      if ((lines = Fonts2.labelFont.wrap(Strings.infoText, infoWidth)) != null) {
          for(int line = 0; line < lines.length; ++line) {
              Fonts.textFont.drawString(g, lines[line], infoX + 5, infoY + 10 + 12 * line, 0, false);
          }
      }

      // Options start 15 pixels per wrapped info line below infoY + 10 and step 15 apart; for
      // example, 3 info lines put option 0 at infoY + 55. update hit-tests the same rows.
      if (this.selectedTab != -1) {
          for(int option = 0; option < Strings.optionNames[this.selectedTab].length; ++option) {
              Fonts font = Fonts.normal;
              if (this.selectedIndex == option) {
                  font = Fonts.highlightFont;
              }

              font.drawString(g, "- " + Strings.optionNames[this.selectedTab][option], infoX + 5, infoY + 10 + 15 * lines.length + option * 15, 0, false);
          }
      }

      // Each preview is centred in its tab, cellSize in from the tab's left edge, and stands 15
      // pixels above the tab bottom.
      int leftSpriteX = left + 2 * this.cellSize / 2;
      int rightSpriteX = left + columnStep + 2 * this.cellSize / 2;
      this.leftSprite.draw(g, leftSpriteX, tabY + tabHeight - 15, 0);
      this.rightSprite.draw(g, rightSpriteX, tabY + tabHeight - 15, 0);
      g.setColor(-1136094);
      // The separator sits 59 pixels plus 20 per info line below infoY. The details start 4 pixels
      // lower and run at 12 pixels per line.
      g.fillRect(infoX + 5, infoY + 17 + 20 * lines.length + 36 + 6, infoWidth - 14, 1);
      if (this.selectedTab != -1) {
          // Details are looked up by selectedTab and selectedIndex, so selectedIndex must be a
          // valid row for the current tab.
          String[] detailLines = Fonts2.textFont.wrap(Strings.optionDetails[this.selectedTab][this.selectedIndex], infoWidth - 20);

          for(int line = 0; line < detailLines.length; ++line) {
              Fonts.textFont.drawString(g, detailLines[line], infoX + 5, infoY + 15 + 20 * lines.length + 48 + line * 12, 0, false);
          }

      }
  }

  public final void update() {
      this.closeIconOffset = GameCanvas.frameCounter % 7 * -1;
      // A press in the 30x30 box near the top right, where the hand icon is drawn, is consumed and
      // returns to the start menu.
      if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen.handPointerImage) - 30, 3, 30, 30, 0)) {
          GameCanvas.pointerHeld[0] = false;
          StartMenuScreen.getInstance().makeCurrent();
      }

      if (this.selectedTab == 0) {
          this.leftSprite.animate();
      } else if (this.selectedTab == 1) {
          this.rightSprite.animate();
      }

      this.nameField.update();
      ++this.tickCount;
      // Option rows are 20 pixels tall but only 15 apart, so they overlap. Because pointerHeld[0]
      // is cleared on the first hit, a press in the overlap selects the upper option.
      if (GameCanvas.hasPointer) {
          int left = this.leftMargin;
          int columnStep = left + 2 * this.cellSize;
          int infoX = left + 3 + columnStep * 2;
          int infoY = this.infoTop + 2 + 5;
          int infoWidth = GameCanvas.screenWidth - infoX - this.leftMargin + 2;
          // This is the same wrap as in paintInfoPanel, so the rows line up with the drawn
          // options.
          String[] lines = Fonts2.labelFont.wrap(Strings.infoText, infoWidth);
          if (this.selectedTab != -1) {
              for(int option = 0; option < Strings.optionNames[this.selectedTab].length; ++option) {
                  if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(infoX + 5, infoY + 10 + 15 * lines.length + option * 15, infoWidth, 20, 0)) {
                      if (this.selectedIndex != option) {
                          this.selectedIndex = option;
                      }

                      GameCanvas.pointerHeld[0] = false;
                  }
              }
          }
      }

      // pointerReleased[0] is cleared before activate, so later checks in this frame do not see
      // the same release.
      if (this.actionButton != null && GameCanvas.hasPointer && prepareButton(this.actionButton)) {
          GameCanvas.pointerReleased[0] = false;
          this.actionButton.activate();
      }

      // The tab hit boxes match the drawn tab bodies less 6 pixels of width. The press is consumed
      // here whether or not it hit a tab, after the close box and option rows have had their
      // chance.
      if (GameCanvas.hasPointer && GameCanvas.pointerHeld[0]) {
          if (GameCanvas.isPointerHeldInRect(this.leftMargin, this.infoTop + 2 + 5, 2 * this.cellSize - 6, this.footerY - 4 - this.cellSize, 0)) {
              this.selectedTab = 0;
              this.selectedIndex = 0;
          }

          if (GameCanvas.isPointerHeldInRect(this.leftMargin * 2 + 2 * this.cellSize, this.infoTop + 2 + 5, 2 * this.cellSize - 6, this.footerY - 4 - this.cellSize, 0)) {
              this.selectedTab = 1;
              this.selectedIndex = 0;
          }

          GameCanvas.pointerHeld[0] = false;
      }

      // Keys 4 and 6 both toggle between the two tabs and restart the option list at 0.
      if (GameCanvas.consumeKey(4)) {
          if (this.selectedTab == 0) {
              this.selectedTab = 1;
          } else {
              this.selectedTab = 0;
          }

          this.selectedIndex = 0;
      }

      if (GameCanvas.consumeKey(6)) {
          if (this.selectedTab == 0) {
              this.selectedTab = 1;
          } else {
              this.selectedTab = 0;
          }

          this.selectedIndex = 0;
      }

      // Keys 8 and 2 move through the options cyclically; with 3 options, 2 + 1 wraps to 0 and 0 -
      // 1 wraps to 2.
      if (GameCanvas.consumeKey(8)) {
          ++this.selectedIndex;
          if (this.selectedIndex > Strings.optionNames[this.selectedTab].length - 1) {
              this.selectedIndex = 0;
          }
      }

      if (GameCanvas.consumeKey(2)) {
          --this.selectedIndex;
          if (this.selectedIndex < 0) {
              this.selectedIndex = Strings.optionNames[this.selectedTab].length - 1;
          }
      }

      super.update();
  }

  public final void onCommand(int eventId, Object data) {
      switch(eventId) {
      case 0:
          // Event 0 is the action label: sends the selected tab with the typed name (packet 13, as
          // game6/GameScreen2.java:427 sends it). The slots are reset before it goes: the answer,
          // read on the network thread, fills them (onSelfInfo).
          BattleScreen.initSlotsWithFirst();
          ServerSender.getInstance().sendCreateCharacter(this.selectedTab, this.nameField.text);
      default:
      }
  }

  /**
   * EventHandler callback, which this screen ignores.
   */
  public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
  }

  static {
      Static.regClass(58);
      cinitclone();
  }

  public static void cinitclone() {
  }

  /**
   * Dropping the instance makes the next getInstance rebuild the layout from the current
   * GameCanvas flags.
   */
  public static void clears() {
      instance = null;
  }
}
