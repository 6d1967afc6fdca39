/*
 * Two-tab options screen kept as a lazily built singleton. The constructor fixes a layout from
 * screen size and input flags. Draw paints a framed header, two tab boxes each with an animated
 * portrait, and a panel listing the selected tab's options and the description of the selected
 * row, plus a text field and an OK button. onPause handles each frame's input: a close tap opens
 * LoginScreen, while taps and keys change tab and row. onEvent, on action 0, sends the tab and the
 * field's value. drawDetail and onPause each compute the panel geometry and must stay in step.
 */
package game5;

public final class TabMenuScreen extends BaseScreen implements ActionHandler {
   public Animator optionList;
   /**
    * Cleared by resetStatics so that the next getInstance builds a fresh screen and layout.
    */
   public static TabMenuScreen instance;
   public int animTick;
   public int selectedTab;
   public int selectedRow;
   public int cellWidth;
   public int rowCount;
   public int marginX = 20;
   public int columnWidth;
   public int panelY;
   public int bottomY;
   public int menuHeight;
   public int menuTop;
   public int menuX;
   public int menuWidth;
   public int headerHeight;
   public int headerY;
   public PlayScreen leftPortrait;
   public PlayScreen rightPortrait;
   public MenuItem2 backButton;
   public int shakeOffset;
   public int contentHeight;

   static {
      Static.regClass(58);
      initStatics();
   }

   /**
    * Action 0, the value the OK button is built with, sends the selected tab and the text field's
    * value, then resets PlayScreen's slots; other actions do nothing.
    */
   public final void onEvent(int action, Object source) {
      switch(action) {
      case 0:
         PacketSender.getInstance().sendTargetValue(this.selectedTab, this.optionList.value);
         PlayScreen.resetSlots();
      default:
      }
   }

   public static TabMenuScreen getInstance() {
      return instance == null?(instance = new TabMenuScreen()):instance;
   }

   /**
    * Each activation empties the text field and picks one of the two tabs.
    */
   public final void activate() {
      super.activate();
      if(this.optionList != null) {
         this.optionList.setText("");
      }

      this.selectedTab = Rand.pickIndex(2);
   }

   public TabMenuScreen() {
      int buttonShift;
      int fieldHeightShift;
      int fieldYShift;

      if(!GameCanvas.pointerInput) {
         this.marginX = 5;
      }

      if(GameCanvas.compactLayout) {
         this.marginX = 0;
      }

      // The vertical layout is computed with cellWidth 26, before the input-dependent width is
      // chosen. columnWidth is 26 * 8 = 208. With headerY at 0 and a 26-pixel header, panelY is
      // 26, contentHeight is 208 - 26 - 52 = 130 and bottomY is 130 - 26 + 30 = 134. A 35-pixel
      // header gives 35, 121 and 125.
      this.selectedTab = 0;
      this.cellWidth = 26;
      this.rowCount = 5;
      this.headerHeight = this.cellWidth;
      this.columnWidth = this.cellWidth * (this.rowCount + 3);
      if(GameCanvas.screenHeight > 200) {
         this.headerHeight = 35;
      }

      this.panelY = this.headerY + this.headerHeight;
      this.contentHeight = this.columnWidth - this.headerHeight - 2 * this.cellWidth;
      this.bottomY = this.contentHeight - this.cellWidth + 30;
      if(GameCanvas.compactLayout) {
         this.bottomY -= 15;
      }

      if(!GameCanvas.pointerInput) {
         this.cellWidth = 24;
         if(GameCanvas.smallScreen) {
            this.cellWidth = 22;
         }

         this.menuHeight = this.cellWidth * (this.rowCount + 2) + 2;
         // Centres a menuHeight span on half of screenWidth, at least 2 pixels from the edge; with
         // cellWidth 24 the span is 24 * 7 + 2 = 170.
         this.menuTop = GameCanvas.screenWidth / 2 - this.menuHeight / 2;
         if(this.menuTop < 2) {
            this.menuTop = 2;
         }
      } else {
         this.cellWidth = 26;
         this.menuHeight = this.cellWidth * (this.rowCount + 2);
         this.menuTop = GameCanvas.screenWidth / 2 - this.menuHeight;
      }

      if(GameCanvas.pointerInput) {
         // With screenWidth 480, menuTop is 240 - 182 = 58, menuX is 58 + 182 - 15 = 225 and
         // menuWidth is 178, which ends before screenWidth - 2, so it is not clipped.
         this.menuX = this.menuTop + this.menuHeight - 15;
         this.menuWidth = this.menuHeight - 4;
         if(this.menuX + this.menuWidth > GameCanvas.screenWidth - 2) {
            this.menuWidth = GameCanvas.screenWidth - this.menuX - 2;
         }
      }

      buttonShift = 0;
      fieldHeightShift = 0;
      fieldYShift = 0;
      // At graphics scale 3 in touch mode, the OK button moves up 22 pixels and the text field is
      // 5 pixels shorter and 8 higher.
      if(GameCanvas.pointerInput && GameUtils.touchMode && ScaledGraphics.scale == 3) {
         buttonShift = 22;
         fieldHeightShift = -5;
         fieldYShift = -8;
      }

      // The third argument is marginX + 4 * cellWidth, which is 124 with pointer input and margin
      // 20; the OK button and the label drawn in draw are centred on marginX plus half of it.
      this.optionList = new Animator(this.marginX, this.bottomY + 30 + fieldYShift, this.marginX + 2 * this.cellWidth * 2, 30 + fieldHeightShift);
      if(GameCanvas.pointerInput) {
         // Inside this branch pointerInput is true, so the ternary always adds 8.
         this.optionList.labelOffset = tabOffset + (GameCanvas.pointerInput?8:2);
      }

      this.optionList.inputMode = 3;
      if(!GameCanvas.pointerInput) {
         this.optionList.focused = true;
      }

      this.backButton = new MenuItem2(Strings.okLabel, this, 0);
      this.backButton.setPosition(this.marginX + (this.marginX + 2 * this.cellWidth * 2) / 2 - MenuItem2.defaultHeight / 2, this.bottomY + 35 + 37 - buttonShift);
      if(GameUtils.soundOff || GameUtils.touchMode) {
         this.optionList.label = Strings.inputLabel;
      }

      // Without a pointer, the OK button fills the centre-key slot and the focused field's soft
      // key fills the right-key slot.
      if(!GameCanvas.pointerInput) {
         centerKey = this.backButton;
      }

      if(!GameCanvas.pointerInput) {
         if(this.optionList.focused) {
            rightKey = this.optionList.softKey;
         }
      }

      this.optionList.maxLength = 16;
      // The two PlayScreen objects serve as portraits under the tabs, both starting on action 0.
      this.leftPortrait = new PlayScreen();
      this.leftPortrait.type = Actor.leftType;
      this.leftPortrait.setSprite(Actor.spriteTable[Actor.leftSpriteRow][0]);
      this.rightPortrait = new PlayScreen();
      this.rightPortrait.type = Actor.rightType;
      this.rightPortrait.setSprite(Actor.spriteTable[Actor.rightType][0]);
      this.leftPortrait.setAction(0);
      this.rightPortrait.setAction(0);
   }

   /**
    * The focused text field sees each key first; keys it does not consume go to BaseScreen.
    */
   public final boolean onKey(int keyCode) {
      if(this.optionList.focused) {
         if(this.optionList.keyPressed(keyCode)) {
            return true;
         }
      }

      return super.onKey(keyCode);
   }

   /**
    * Paints back to front: background, header frame and corners, title ribbon, tabs and panel,
    * text field and label, OK button on pointer devices, close icon, and last the base screen's
    * own drawing.
    */
   public final void draw(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Rand.drawTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 60, 60, GameScreen.backgroundImages[0], false);
      g.setColor(-9751532);
      g.drawRect(0, this.headerY, GameCanvas.screenWidth, this.headerHeight - 3);
      g.drawRect(0, this.headerY + 1, GameCanvas.screenWidth, this.headerHeight - 5);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, this.headerY + this.headerHeight - 2, 40);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, 0, this.headerY + this.headerHeight - 2, 36);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, 0, this.headerY, 20);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, this.headerY, 24);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 40);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, 0, GameCanvas.screenHeight - 5, 36);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, 0, this.headerY + this.headerHeight - 3, 20);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, this.headerY + this.headerHeight - 3, 24);

      int offset;
      // Seven 12-pixel ribbon segments, then a cap at each end; the right cap sits one pixel lower
      // on the first run.
      for(offset = 0; offset < 7; ++offset) {
         g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, GameCanvas.halfWidth - 42 + offset * 12, this.headerY + this.headerHeight / 2, 6);
      }

      g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, GameCanvas.halfWidth - 44, this.headerY + this.headerHeight / 2, 6);
      offset = 0;
      if(!GameUtils.firstRun) {
         offset = -1;
      }

      g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, GameCanvas.halfWidth + 44, this.headerY + this.headerHeight / 2 + 1 + offset, 10);
      FontSet.large.drawString(g, Strings.title, GameCanvas.screenWidth / 2, this.headerY + this.headerHeight / 2 - 6, 2, false);
      this.drawDetail(g);
      this.optionList.paint(g);
      offset = 0;
      if(GameCanvas.pointerInput && GameUtils.touchMode && ScaledGraphics.scale == 3) {
         offset = -5;
      }

      FontSet.bold.drawString(g, Strings.inputLabel, this.marginX + (this.marginX + 2 * this.cellWidth * 2) / 2, this.bottomY + 15 + offset, 2, false);
      if(this.backButton != null && GameCanvas.pointerInput) {
         this.backButton.paint(g);
      }

      // The close icon sits near the top right and shifts left by shakeOffset.
      g.drawRegion(GameScreen.imgBow, 0, 0, ScaledGraphics.getImageWidth(GameScreen.imgBow), ScaledGraphics.getImageHeight(GameScreen.imgBow), 5, GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.imgBow) - 22 + this.shakeOffset, 10, 0);
      super.draw(g);
   }

   /**
    * With pointer input and margin 20, tabStep is 20 + 52 = 72, so the second tab starts at 92 and
    * the panel at 20 + 3 + 144 = 167, which leaves a panel width of screenWidth - 185.
    */
   private void drawDetail(ScaledGraphics g) {
      int left;
      int tabStep = (left = this.marginX) + 2 * this.cellWidth;
      int panelX = left + 3 + tabStep * 2;
      int panelTop = this.panelY + 2 + 5;
      int panelWidth = GameCanvas.screenWidth - panelX - this.marginX + 2;
      int tabHeight = this.contentHeight - 4 - this.cellWidth;
      int panelHeight = GameCanvas.screenHeight - panelTop - 15 - (GameCanvas.pointerInput?0:20);
      int tabTop = panelTop;
      g.setColor(-13232632);
      // Four fills, each inset one more pixel, build the panel border before the corner images go
      // on top.
      g.fillRect(panelX - 2, panelTop, panelWidth, panelHeight);
      g.setColor(-1596632);
      g.fillRect(panelX + 1 - 2, panelTop + 1, panelWidth - 2, panelHeight - 2);
      g.setColor(-13232632);
      g.fillRect(panelX + 2 - 2, panelTop + 2, panelWidth - 4, panelHeight - 4);
      g.setColor(-11064572);
      g.fillRect(panelX + 3 - 2, panelTop + 3, panelWidth - 6, panelHeight - 6);
      g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 7, panelX + panelWidth - 2, panelTop + panelHeight, 40);
      g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 1, panelX - 2, panelTop + panelHeight, 36);
      g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 0, panelX - 2, panelTop, 20);
      g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 2, panelX + panelWidth - 2, panelTop, 24);
      g.setColor(-9751532);
      int boxHeight = tabHeight;
      // Two overlapping rectangles, one narrower and one shorter, give the tab box notched
      // corners; the selected tab is refilled in a highlight colour.
      g.fillRect(left + 3, tabTop, 2 * this.cellWidth - 6, boxHeight);
      g.fillRect(left, tabTop + 3, 2 * this.cellWidth, boxHeight - 6);
      g.setColor(-12246258);
      g.fillRect(left + 3, tabTop + 3, 2 * this.cellWidth - 6, boxHeight - 6);
      g.setColor(-110);
      g.fillRect(left + 3, tabTop + 1, 2 * this.cellWidth - 6, 1);
      g.setColor(-4034289);
      g.fillRect(left + 1, tabTop + 16, 1, boxHeight - 18);
      g.fillRect(left - 2 + 2 * this.cellWidth, tabTop + 16, 1, boxHeight - 18);
      if(this.selectedTab == 0) {
         g.setColor(-6728397);
         g.fillRect(left + 1 + 2, tabTop + 3, 2 * this.cellWidth - 2 - 4, boxHeight - 6);
      }

      g.setColor(-4760043);
      g.fillRect(left + 1 + this.cellWidth / 2, boxHeight - 6 + tabTop + 4, this.cellWidth, 1);
      g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, left, tabTop, 20);
      g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, left + 2 * this.cellWidth, tabTop, 24);
      // tabTop moves to the box bottom for the lower corners and is restored, since the second tab
      // and the portraits measure from the top.
      tabTop += tabHeight;
      g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, left, tabTop, 36);
      g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, left + 2 * this.cellWidth, tabTop, 40);
      tabTop -= tabHeight;
      // second tab, one tab step to the right
      g.setColor(-9751532);
      g.fillRect(left + 3 + tabStep, tabTop, 2 * this.cellWidth - 6, boxHeight);
      g.fillRect(left + tabStep, tabTop + 3, 2 * this.cellWidth, boxHeight - 6);
      g.setColor(-12246258);
      g.fillRect(left + 3 + tabStep, tabTop + 3, 2 * this.cellWidth - 6, boxHeight - 6);
      g.setColor(-110);
      g.fillRect(left + 3 + tabStep, tabTop + 1, 2 * this.cellWidth - 6, 1);
      g.setColor(-4034289);
      g.fillRect(left + 1 + tabStep, tabTop + 16, 1, boxHeight - 18);
      g.fillRect(left - 2 + 2 * this.cellWidth + tabStep, tabTop + 16, 1, boxHeight - 18);
      if(this.selectedTab == 1) {
         g.setColor(-6728397);
         g.fillRect(left + tabStep + 1 + 2, tabTop + 3, 2 * this.cellWidth - 2 - 4, boxHeight - 6);
      }

      g.setColor(-4760043);
      g.fillRect(left + tabStep + 1 + this.cellWidth / 2, boxHeight - 6 + tabTop + 4, this.cellWidth, 1);
      g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, left + tabStep, tabTop, 20);
      g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, left + 2 * this.cellWidth + tabStep, tabTop, 24);
      tabTop += tabHeight;
      g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, left + tabStep, tabTop, 36);
      g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, left + 2 * this.cellWidth + tabStep, tabTop, 40);
      tabTop -= tabHeight;
      String[] introLines;
      // Intro text is wrapped with the bold font's widths but drawn with the small font at 12
      // pixels per line.
      if((introLines = FontSet.bold.splitLines(Strings.introText, panelWidth)) != null) {
         for(int line = 0; line < introLines.length; ++line) {
            FontSet.small.drawString(g, introLines[line], panelX + 5, panelTop + 10 + 12 * line, 0, false);
         }
      }

      if(this.selectedTab != -1) {
         for(int row = 0; row < Strings.optionNames[this.selectedTab].length; ++row) {
            Fonts font = Fonts.normal;
            if(this.selectedRow == row) {
               font = Fonts.selected;
            }

            font.drawString(g, (new StringBuffer("- ")).append(Strings.optionNames[this.selectedTab][row]).toString(), panelX + 5, panelTop + 10 + 15 * introLines.length + row * 15, 0, false);
         }
      }

      // Each portrait is centred on its tab, 15 pixels above the box bottom.
      int leftCenter = left + 2 * this.cellWidth / 2;
      int rightCenter = left + tabStep + 2 * this.cellWidth / 2;
      this.leftPortrait.paintAt(g, leftCenter, tabTop + boxHeight - 15, 0);
      this.rightPortrait.paintAt(g, rightCenter, tabTop + boxHeight - 15, 0);
      g.setColor(-1136094);
      g.fillRect(panelX + 5, panelTop + 17 + 20 * introLines.length + 36 + 6, panelWidth - 14, 1);
      if(this.selectedTab != -1) {
         // selectedRow must index a row of the selected tab; each tab change in onPause resets it
         // to 0.
         String[] infoLines = FontSet.small.splitLines(Strings.optionTexts[this.selectedTab][this.selectedRow], panelWidth - 20);

         for(int line = 0; line < infoLines.length; ++line) {
            FontSet.small.drawString(g, infoLines[line], panelX + 5, panelTop + 15 + 20 * introLines.length + 48 + line * 12, 0, false);
         }

         return;
      }

   }

   public final void paint(ScaledGraphics g, int x, int y, int index, Object data) {
   }

   /**
    * Order matters, because each handled tap clears pointerPressed[0]: the close icon is checked
    * first, then the option rows, then the tab boxes, so one tap acts at most once. The tab check
    * clears any press still left, even if it hit nothing.
    */
   public final void onPause() {
      // For a non-negative tick the offset cycles 0, -1, ... -6.
      this.shakeOffset = GameCanvas.tick % 7 * -1;
      if(GameCanvas.pointerPressed[0] && GameCanvas.isPointerIn(GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.imgBow) - 30, 3, 30, 30, 0)) {
         GameCanvas.pointerPressed[0] = false;
         LoginScreen.getInstance().activate();
      }

      if(this.selectedTab == 0) {
         this.leftPortrait.update();
      } else if(this.selectedTab == 1) {
         this.rightPortrait.update();
      }

      this.optionList.update();
      ++this.animTick;
      if(GameCanvas.pointerInput) {
         int left;
         int tabStep = (left = this.marginX) + 2 * this.cellWidth;
         int panelX = left + 3 + tabStep * 2;
         int panelTop = this.panelY + 2 + 5;
         int panelWidth = GameCanvas.screenWidth - panelX - this.marginX + 2;
         String[] introLines = FontSet.bold.splitLines(Strings.introText, panelWidth);
         if(this.selectedTab != -1) {
            // a tap on an option row selects it
            for(int row = 0; row < Strings.optionNames[this.selectedTab].length; ++row) {
               // The hit test places rows after 15 px per intro line, as drawDetail does.
               if(GameCanvas.pointerPressed[0] && GameCanvas.isPointerIn(panelX + 5, panelTop + 10 + 15 * introLines.length + row * 15, panelWidth, 20, 0)) {
                  // Row boxes are 20 pixels tall but rows are 15 apart, so a tap in the 5-pixel
                  // overlap matches two rows; the flag is cleared on the first match, so the upper
                  // row wins.
                  if(this.selectedRow != row) {
                     this.selectedRow = row;
                  }

                  GameCanvas.pointerPressed[0] = false;
               }
            }
         }
      }

      // The release flag is cleared before the button acts.
      if(this.backButton != null && GameCanvas.pointerInput && this.handleButton(this.backButton)) {
         GameCanvas.pointerReleased[0] = false;
         this.backButton.activate();
      }

      if(GameCanvas.pointerInput && GameCanvas.pointerPressed[0]) {
         // The tab boxes start at x 20 and 20 + 3 * cellWidth - 6, each 2 * cellWidth - 6 wide and
         // as tall as the tabs in drawDetail.
         if(GameCanvas.isPointerIn(20, this.panelY + 2 + 5, 2 * this.cellWidth - 6, this.contentHeight - 4 - this.cellWidth, 0)) {
            this.selectedTab = 0;
            this.selectedRow = 0;
         }

         if(GameCanvas.isPointerIn(20 + 3 * this.cellWidth - 6, this.panelY + 2 + 5, 2 * this.cellWidth - 6, this.contentHeight - 4 - this.cellWidth, 0)) {
            this.selectedTab = 1;
            this.selectedRow = 0;
         }

         GameCanvas.pointerPressed[0] = false;
      }

      // Key codes 4 and 6 both switch to the other tab and go back to the first row.
      if(GameCanvas.isKeyPressed(4)) {
         if(this.selectedTab == 0) {
            this.selectedTab = 1;
         } else {
            this.selectedTab = 0;
         }

         this.selectedRow = 0;
      }

      if(GameCanvas.isKeyPressed(6)) {
         if(this.selectedTab == 0) {
            this.selectedTab = 1;
         } else {
            this.selectedTab = 0;
         }

         this.selectedRow = 0;
      }

      // Codes 8 and 2 step the row down and up with wrap-around: with three options, row 2 plus
      // one becomes 0, and row 0 minus one becomes 2.
      if(GameCanvas.isKeyPressed(8)) {
         ++this.selectedRow;
         if(this.selectedRow > Strings.optionNames[this.selectedTab].length - 1) {
            this.selectedRow = 0;
         }
      }

      if(GameCanvas.isKeyPressed(2)) {
         --this.selectedRow;
         if(this.selectedRow < 0) {
            this.selectedRow = Strings.optionNames[this.selectedTab].length - 1;
         }
      }

      super.onPause();
   }

   /**
    * Nothing to set up; the static block calls this once when the class loads.
    */
   public static void initStatics() {
   }

   public static void resetStatics() {
      instance = null;
   }
}
