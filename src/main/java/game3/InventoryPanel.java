/*
 * Draws and drives a character panel: a 15-slot item grid in rows of five, the character's
 * portrait and stats, a detail box, and a tooltip popup of wrapped text lines plus stack pips.
 * onShow derives all geometry from screen size and pointer support, and activate and switchTo
 * rebuild one MenuItem per non-null item of the shared static player. Each frame, update animates
 * the pips and handles the close box, handleKeys turns slot taps into popups, and draw paints the
 * panel over the previous screen. onMessage takes commands: 1 and 2 switch between two 15-item
 * pages, 0 closes the panel, and 45 opens an item's popup.
 */
package game3;

/**
 * Acts both as the screen and as the GameListener for the MenuItems it builds, so every button
 * created here with 'this' calls back into onMessage.
 */
public final class InventoryPanel extends BaseScreen implements GameListener {
   /**
    * Created lazily by getInstance and dropped by clears.
    */
   public static InventoryPanel instance;
   /**
    * Detail box origin and size, set by onShow; drawDetails insets them further before filling.
    */
   public int detailX;
   public int detailY;
   public int detailWidth;
   public int detailHeight;
   /**
    * Edge of one grid cell in pixels. The 26 is replaced by 24 or 22 without a pointer (22 on
    * small screens) and by 22 with one; most other geometry scales from it.
    */
   public int cellSize;
   public int panelX;
   public int panelY;
   public int panelWidth;
   /**
    * Panel height: cellSize times 8, clamped to the screen, then grown by 2 at the end of onShow
    * after the detail sizes were taken from the smaller value.
    */
   public int panelHeight2;
   /**
    * Both the anchor maths in handleSlotClick and onMessage divide slot indexes by this value,
    * while the slot loop in onShow uses the literal 5, so the two must change together.
    */
   public int columns;
   public int listX;
   public int headerHeight;
   /**
    * Popup rectangle. With a pointer, onShow docks it right of the panel; without one, showPopup
    * places it near the tapped slot and resetPopup collapses it to zero size.
    */
   public int popupX;
   public int popupY;
   public int popupWidth;
   public int popupHeight;
   /**
    * slotX holds the horizontal centre of each of the 15 cells and slotY its top; draw adds
    * cellSize/2 to centre icons vertically.
    */
   public int[] slotX;
   public int[] slotY;
   public ScrollList itemScroll = new ScrollList();
   public ScrollList popupScroll = new ScrollList();
   /**
    * Without a pointer, handleKeys scrolls itemScroll to scrollSpeed times 12 pixels.
    */
   public int scrollSpeed;
   /**
    * Counts down once per handleKeys call from the 15 set in refreshTooltip; activateHint fires
    * when it reads 1.
    */
   public int hintTimer;
   /**
    * InfoLine entries currently shown in the popup, replaced by showPopup.
    */
   public ObjectList popupEntries = new ObjectList();
   /**
    * labels[0] is the title drawn in the header and labels[1] the level text; fillInfoLabels
    * builds both.
    */
   public String[] labels = new String[2];
   public boolean pressed;
   /**
    * popupOpen makes paintPopup draw the frame even without a pointer; popupOverflow shows scroll
    * arrows when the capped height is shorter than the text.
    */
   public boolean popupOpen;
   public boolean popupOverflow;
   public boolean hintActivated;
   public boolean hovered;
   public boolean scrolling;
   public boolean hasSelection;
   public boolean hintActive;
   // grid cell of each placeholder icon, -1 for none
   public int[] slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
   /**
    * Character whose items and stats are shown, shared by all instances. It must be set before
    * activation because fillInfoLabels and showPopup dereference it; clearSelection and clears set
    * it to null.
    */
   public static Actor player;
   /**
    * Either the item button whose argument matches the highlighted slot, or a blank button aimed
    * at MainCanvas; activateHint fires it once.
    */
   public MenuItem tooltip;
   /**
    * Only one of itemTab and skillTab is active at a time: it is painted, hit-tested and fired by
    * keys, and its command swaps it for the other.
    */
   public MenuItem activeButton;
   public MenuItem itemTab;
   public MenuItem skillTab;
   /**
    * maxRows is the number of pips on the first row after the selected item's stack is halved, and
    * extraCount the same for the second row; stackMax and extraMax keep the counts from before
    * halving.
    */
   public int maxRows;
   /**
    * fadeTick1 and fadeTick2 walk a three-sprite sweep along each pip row while fadeActive1 and
    * fadeActive2 are set.
    */
   public int fadeTick1;
   public int extraCount;
   public int extraMax;
   public int fadeTick2;
   /**
    * Index of the first item on the current page, 0 or 15, set by onMessage; slot i shows
    * player.items[i + pageOffset].
    */
   public int pageOffset;
   public boolean extraOdd;
   public boolean fadeActive2;
   public boolean hasOddStack;
   public boolean fadeActive1;
   /**
    * Flips between 0 and 1 every third frame in update.
    */
   public int blinkPhase;
   /**
    * Pixel height of one popup text line, and also the spacing between pip rows.
    */
   public int rowHeight = 12;
   /**
    * Last slot opened by a pointer release, so releasing again on the same slot does not rebuild
    * its popup.
    */
   public int lastSelected = -1;
   public ObjectList itemList = new ObjectList();
   public ObjectList infoList = new ObjectList();
   public int stackMax;
   /**
    * Total wrapped text lines in the popup, summed by showPopup and used for the popup's height
    * and scroll range.
    */
   public byte lineCount = 0;

   /**
    * Builds the single panel on the first call; after clears, the next call builds a fresh one.
    */
   public static InventoryPanel getInstance() {
      return instance == null ? (instance = new InventoryPanel()) : instance;
   }

   public InventoryPanel() {
      // Geometry must exist before the tabs are placed, because their y position uses panelY and
      // panelHeight2.
      this.onShow();
      this.itemTab = new MenuItem(Strings.itemTabLabel, this, 1);
      this.skillTab = new MenuItem(Strings.skillTabLabel, this, 2);
      // Both tabs share one position under the panel; only activeButton is drawn there, so they
      // appear to swap in place.
      this.itemTab.setOffset(MainCanvas.screenWidth / 2 - MenuItem.itemHeight / 2, this.panelY + this.panelHeight2 + 4);
      this.skillTab.setOffset(MainCanvas.screenWidth / 2 - MenuItem.itemHeight / 2, this.panelY + this.panelHeight2 + 4);
      this.activeButton = this.skillTab;
   }

   /**
    * Computes every coordinate in one pass. Without a pointer on a 240-wide screen: cellSize 24,
    * panelWidth 24*5+12 = 132, panelX 120-66 = 54. With a pointer the panel sits left of centre
    * (panelX = width/2 - panelWidth) and the popup docks to its right. On a 320-wide screen,
    * cellSize 22 gives panelWidth 122, panelX 38, popupX 162, and popupWidth 122, which the final
    * decrement makes 121.
    */
   public final void onShow() {
      this.cellSize = 26;
      this.columns = 5;
      if (!MainCanvas.hasPointer) {
         this.cellSize = 24;
         if (MainCanvas.smallScreen) {
            this.cellSize = 22;
         }

         this.panelWidth = this.cellSize * this.columns + 12;
         this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
         if (this.panelX < 2) {
            this.panelX = 2;
         }
      } else {
         this.cellSize = 22;
         this.panelWidth = this.cellSize * this.columns + 12;
         this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth;
      }

      // Repeats the left-margin clamp for the pointer branch, where panelX can fall below 2 on
      // narrow screens.
      if (this.panelX < 2) {
         this.panelX = 2;
      }

      if (MainCanvas.hasPointer) {
         this.popupX = this.panelX + this.panelWidth + 2;
         this.popupWidth = this.panelWidth;
         // When the docked popup would pass the right margin, it takes the remaining width and the
         // panel is narrowed to what is left.
         if (this.popupX + this.popupWidth > MainCanvas.screenWidth - 2) {
            this.popupWidth = MainCanvas.screenWidth - this.popupX;
            this.panelWidth = MainCanvas.screenWidth - this.popupWidth - 2;
         }

         --this.popupWidth;
      }

      // Eight cells tall, so 24*8 = 192 without a pointer on a normal screen; clamped when that
      // exceeds the screen height less the HUD slot size.
      this.panelHeight2 = this.cellSize * (this.columns + 3);
      if (this.panelHeight2 > MainCanvas.screenHeight - HudPanel2.slotSize + 2) {
         this.panelHeight2 = MainCanvas.screenHeight - HudPanel2.slotSize + (MainCanvas.hasPointer ? 8 : 0);
      }

      // Centres the panel vertically, then lifts it 12 px.
      this.panelY = MainCanvas.screenHeight / 2 - this.panelHeight2 / 2 - 12;
      this.listX = this.panelX;
      // Bottom of the item grid, two cells and 3 px above the panel's bottom edge; the slot rows
      // are placed relative to it.
      int gridBottom = this.panelY + this.panelHeight2 - 2 * this.cellSize - 3;
      this.slotX = new int[15];
      this.slotY = new int[15];
      int gridLeft = this.listX - (MainCanvas.hasPointer ? 0 : 2);
      this.headerHeight = this.cellSize;
      if (MainCanvas.screenHeight > 200) {
         this.headerHeight = 35;
      }

      if (MainCanvas.hasPointer) {
         this.popupY = this.panelY + this.headerHeight;
         this.popupHeight = this.panelHeight2 - this.headerHeight + 2;
      }

      this.slotX[0] = gridLeft;
      this.slotY[0] = gridBottom - this.cellSize;
      this.slotX[1] = gridLeft + this.cellSize;
      this.slotY[1] = gridBottom - this.cellSize;

      // Lays out 15 slots in three rows of five, adding cellSize plus 2 px per column. For
      // example, without a pointer and with cellSize 24, slot 7 (row 1, column 2) gets slotX =
      // gridLeft + 48 + 13 + 2 + 6 = gridLeft + 69 and slotY = gridBottom + 1. Row 0 starts one
      // cell higher.
      for(int slot = 0; slot < this.slotX.length; ++slot) {
         this.slotX[slot] = gridLeft + slot % 5 * this.cellSize + 13 + (MainCanvas.hasPointer ? 0 : 2) + 2 * (slot % 5 + 1);
         this.slotY[slot] = gridBottom + 1 + slot / 5 * this.cellSize - this.cellSize;
      }

      // The detail box starts two cells right of the grid edge and ends two cells above the panel
      // bottom.
      this.detailX = gridLeft + 2 * this.cellSize + 2;
      this.detailY = this.panelY + this.headerHeight;
      this.detailWidth = this.panelWidth - 2 * this.cellSize - 4;
      this.detailHeight = this.panelHeight2 - this.headerHeight - 2 * this.cellSize;
      // Added after the detail box height was derived, so the box does not grow with it.
      this.panelHeight2 += 2;
   }

   /**
    * Rebuilds the item buttons every time the panel becomes the active screen.
    */
   public final void activate() {
      super.activate();
      this.rebuildList();
   }

   /**
    * Clears the selection, rebuilds the info labels, then adds one command-45 button per non-null
    * item. The ScreenItem's x holds the item's array index, because slot advances for empty
    * entries too. The button's argument is that ScreenItem, which onMessage reads back.
    */
   private void rebuildList() {
      this.itemList.clear();
      this.fillInfoLabels();
      // -1 means no slot is highlighted.
      HudPanel2.spare = -1;
      this.hasSelection = false;
      this.hintActive = false;
      int slot = 0;
      if (player != null && player.items != null) {
         int count = player.items.length;

         for(int index = 0; index < count; ++index) {
            int slotIndex = slot;
            Mob item;
            if ((item = player.items[index]) != null) {
               ScreenItem entry;
               (entry = new ScreenItem()).icon = item;
               entry.x = slotIndex;
               this.itemList.add(new MenuItem("", this, 45, entry, entry));
            }

            ++slot;
         }
      }

      // Goes through setItemList so the tooltip button is chosen again for the new list.
      this.setItemList(this.itemList);
      this.chooseButton = new MenuItem("Chọn", this, 2);
      // With a pointer, the choose button gets no label and command 1000, for which onMessage's
      // switch has no case.
      if (MainCanvas.hasPointer) {
         this.chooseButton.label = "";
         this.chooseButton.command = 1000;
      }
   }

   /**
    * Replaces the list, then resets the popup and chooses the tooltip button again.
    */
   private void setItemList(ObjectList list) {
      this.itemList = list;
      this.refreshTooltip();
   }

   public final void switchTo(BaseScreen screen) {
      super.switchTo(screen);
      this.rebuildList();
   }

   /**
    * previousScreen updates first, so the view behind the panel keeps running.
    */
   public final void update() {
      if (this.previousScreen != null) {
         this.previousScreen.update();
      }

      this.hovered = false;
      // The close box's hit rectangle uses the same x and y expressions as the sprite drawn at the
      // end of draw, so both must change together. A release while the pointer was held closes the
      // panel, and pointerHeld is cleared so the same press is not handled twice.
      int closeSize = ScaledGraphics.scaledWidth(GameScreen.spriteSetS[4]);
      if (MainCanvas.isPointerInRect(this.popupX + this.popupWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, closeSize, closeSize, 0)) {
         this.hovered = true;
         if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0]) {
            this.clearSelection();
            MainCanvas.pointerHeld[0] = false;
         }
      }

      // Clears pointerReleased before firing the tab, so later code in this frame does not see the
      // same press.
      if (MainCanvas.hasPointer && this.activeButton != null && this.isButtonPressed(this.activeButton)) {
         MainCanvas.pointerReleased[0] = false;
         if (this.activeButton != null) {
            this.activeButton.activate();
         }
      }

      if (player != null) {
         player.update();
      }

      // retry filling the list while it is still empty
      if (this.itemList.size() == 0 && MainCanvas.frameCounter % 33 == 0) {
         // Repeats the rebuildList loop every 33rd frame while the list is empty, so items that
         // appear later are picked up.
         int slot = 0;
         if (player != null && player.items != null) {
            int count = player.items.length;

            for(int index = 0; index < count; ++index) {
               int slotIndex = slot;
               Mob item;
               if ((item = player.items[index]) != null) {
                  ScreenItem entry;
                  (entry = new ScreenItem()).icon = item;
                  entry.x = slotIndex;
                  this.itemList.add(new MenuItem("", this, 45, entry, entry));
               }

               ++slot;
            }
         }

         this.setItemList(this.itemList);
      }

      // Toggles blinkPhase between 0 and 1 once every three frames.
      if (MainCanvas.frameCounter % 3 == 0) {
         ++this.blinkPhase;
         if (this.blinkPhase >= 2) {
            this.blinkPhase = 0;
         }
      }

      // Every 80 frames a pip sweep starts if the first row was given more than one pip. It
      // advances every second frame and ends after maxRows + 3 steps: with maxRows 8, fadeTick1
      // counts 1 to 10, and on the step to 11 it returns to 0 and the sweep stops.
      if (MainCanvas.frameCounter % 80 == 0 && this.stackMax > 1) {
         this.fadeActive1 = true;
      }

      if (this.fadeActive1 && MainCanvas.frameCounter % 2 == 0) {
         ++this.fadeTick1;
         if (this.fadeTick1 > this.maxRows + 2) {
            this.fadeTick1 = 0;
            this.fadeActive1 = false;
         }
      }

      // Runs the same sweep for the second pip row, bounded by extraCount.
      if (MainCanvas.frameCounter % 80 == 0 && this.extraMax > 1) {
         this.fadeActive2 = true;
      }

      if (this.fadeActive2 && MainCanvas.frameCounter % 2 == 0) {
         ++this.fadeTick2;
         if (this.fadeTick2 > this.extraCount + 2) {
            this.fadeTick2 = 0;
            this.fadeActive2 = false;
         }
      }

      // Either key code fires the active tab, the same as tapping it.
      if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
         this.activeButton.activate();
      }

      super.update();
   }

   /**
    * Hit-tests each slot with a 21 px box starting half a cell left of its centre. A stationary
    * pointer over a slot only moves the highlight; a release after a hold opens the popup for the
    * item on the current page, anchored at the slot. With cellSize 24 and slot 7: anchorX = panelX
    * + 12 + 2*24 + 16 = panelX + 76, and anchorY = 11 + panelY + 24 + 36 + 23 = panelY + 94.
    */
   private void handleSlotClick() {
      if (MainCanvas.overlay == null) {
         for(int slot = 0; slot < this.slotX.length; ++slot) {
            if (MainCanvas.isPointerInRect(this.slotX[slot] - this.cellSize / 2, this.slotY[slot], 21, 21, 0) && MainCanvas.isPointerStationary()) {
               HudPanel2.spare = slot;
               this.hasSelection = false;
               if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && this.lastSelected != HudPanel2.spare) {
                  int anchorX = this.panelX + this.cellSize / 2 + HudPanel2.spare % this.columns * this.cellSize + 16;
                  int anchorY = 11 + this.panelY + HudPanel2.spare / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                  Mob item;
                  if ((item = player.items[HudPanel2.spare + this.pageOffset]) != null) {
                     this.showItem(item, anchorX, anchorY);
                  }

                  this.lastSelected = HudPanel2.spare;
               }
               // Only the first slot under the pointer counts.
               break;
            }
         }

      }
   }

   /**
    * Closes the panel: drops the shared player, collapses the popup, and hands control back to
    * previousScreen, which must be non-null.
    */
   private void clearSelection() {
      player = null;
      this.resetPopup();
      this.previousScreen.activate();
   }

   /**
    * Does nothing while MainCanvas.overlay is shown.
    */
   public final void handleKeys() {
      if (MainCanvas.overlay == null) {
         if (MainCanvas.hasPointer) {
            this.handleSlotClick();
         }

         // The item list scrolls only while scrolling is set, and with a pointer only when nothing
         // is pressed.
         if (this.scrolling && (!MainCanvas.hasPointer || !this.pressed) && this.itemScroll != null) {
            this.itemScroll.handleInput();
            this.itemScroll.update();
         }

         if (this.popupScroll != null) {
            this.popupScroll.handleInput();
            this.popupScroll.update();
         }

         // While no hint is pending the timer is held at 0, so activateHint cannot fire; otherwise
         // the timer counts down and stops at 0.
         if (!this.hintActive) {
            this.hintTimer = 0;
         }

         --this.hintTimer;
         if (this.hintTimer <= 0) {
            this.hintTimer = 0;
         }

         this.activateHint(this.tooltip);
         // Keypad devices scroll by position rather than by drag.
         if (!MainCanvas.hasPointer && this.scrolling) {
            this.itemScroll.scrollTo(this.scrollSpeed * 12);
         }

         super.handleKeys();
      }
   }

   /**
    * Paints back to front: previous screen, tiled background clipped to the panel and popup,
    * frames, header banner and title, details, popup, active tab, then the close box.
    */
   public final void draw(ScaledGraphics graphics) {
      if (this.previousScreen != null) {
         this.previousScreen.draw(graphics);
      }

      MainCanvas.resetViewport(graphics);
      graphics.setClip(this.panelX, this.panelY + 3, this.panelWidth + this.popupWidth + 3, this.panelHeight2 - 3);

      // Tiles are 32 px wide, and one extra column and row cover the remainder; widths of 122 +
      // 121 = 243 give 243/32 + 1 = 8 columns.
      for(int col = 0; col < (this.panelWidth + this.popupWidth) / 32 + 1; ++col) {
         for(int row = 0; row < this.panelHeight2 / 32 + 1; ++row) {
            graphics.drawImage(GameScreen.imageBq, this.panelX + col * 32, this.panelY + row * 32 - 5, 0);
         }
      }

      // With a pointer the frame spans the panel and the docked popup; without one it spans only
      // the panel. Drawn only on screens wider than 200 px, with one 8 px corner sprite placed at
      // each corner using a different transform and anchor.
      int frameWidth = (MainCanvas.hasPointer ? this.popupX + this.popupWidth - this.panelX : this.panelWidth) - 2;
      if (MainCanvas.screenWidth > 200) {
         graphics.setColor(-11262464);
         drawFrame(graphics, this.panelX, this.panelY + this.headerHeight, frameWidth + 2, this.panelHeight2 - this.headerHeight - 1, false);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, this.panelX + frameWidth + 3, this.panelY + this.panelHeight2, 40);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.panelHeight2, 36);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + this.headerHeight, 20);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, this.panelX + frameWidth + 3, this.panelY + this.headerHeight, 24);
      }

      MainCanvas.resetViewport(graphics);
      // With a pointer the header spans the panel and the popup; the if below sets it to
      // panelWidth when there is no pointer.
      int headerWidth = (MainCanvas.hasPointer ? this.popupX + this.popupWidth - 1 : this.panelWidth + this.panelX) - this.panelX + 2;
      if (!MainCanvas.hasPointer) {
         headerWidth = this.panelWidth;
      }

      graphics.setColor(-9751532);
      graphics.drawRect(this.panelX, this.panelY + 2, headerWidth - 1, this.headerHeight - 5);
      graphics.setColor(-4034800);
      graphics.drawRect(this.panelX + 1, this.panelY + 2 + 1, headerWidth - 3, this.headerHeight - 7);
      graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, this.panelX + headerWidth, this.panelY + this.headerHeight - 2, 40);
      graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.headerHeight - 2, 36);
      graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + 2, 20);
      graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, this.panelX + headerWidth, this.panelY + 2, 24);

      // Banner body: seven 12 px pieces starting at centerX - 42 cover 84 px. End pieces at
      // centerX - 44 and centerX + 44 cap it, the right one mirrored, and all are centred on the
      // header's vertical middle.
      for(int piece = 0; piece < 7; ++piece) {
         graphics.drawRegion(GameScreen.spriteSetI[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + piece * 12, this.panelY + this.headerHeight / 2, 6);
      }

      graphics.drawRegion(GameScreen.spriteSetI[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.panelY + this.headerHeight / 2, 6);
      int arrowOffset = 0;
      // Moves the right end piece up 1 px when Helper.running is false.
      if (!Helper.running) {
         arrowOffset = -1;
      }

      graphics.drawRegion(GameScreen.spriteSetI[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.panelY + this.headerHeight / 2 + 1 + arrowOffset, 10);
      // Draws the title from fillInfoLabels, centred on the screen.
      FontSet.titleFont.drawText(graphics, this.labels[0], MainCanvas.screenWidth / 2, this.panelY + this.headerHeight / 2 - 6, 2, false);
      this.drawDetails(graphics, true);
      this.paintPopup(graphics);
      if (this.activeButton != null) {
         this.activeButton.paint(graphics);
      }

      graphics.fillRect(0, 0, 0, 0);
      int closeHeight = ScaledGraphics.scaledHeight(GameScreen.spriteSetS[4]) / 2;
      int closeWidth = ScaledGraphics.scaledWidth(GameScreen.spriteSetS[4]);
      graphics.drawRegion(GameScreen.spriteSetS[4], 0, (this.hovered ? 1 : 0) * closeHeight, closeWidth, closeHeight, 0, this.popupX + this.popupWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, 0);
      super.draw(graphics);
   }

   /**
    * Two rectangles in one colour, with a third between them in another, form a three-line border;
    * corners adds an 8 px sprite at each corner. Its one caller passes false.
    */
   private static void drawFrame(ScaledGraphics graphics, int x, int y, int width, int height, boolean corners) {
      graphics.setColor(-9751532);
      graphics.drawRect(x, y, width, height);
      graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
      if (corners) {
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, x + width, y + height, 40);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, x, y + height, 36);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, x, y, 20);
         graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, x + width, y, 24);
      }

      graphics.setColor(-4034289);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
   }

   /**
    * Sets the two header labels and appends name, level, HP (hp/maxHealth) and MP (power/rank)
    * lines to infoList, followed by every entry built from each of the hero's inventory refs.
    * Casts player to PlayerChar, so player must be of that type.
    */
   private void fillInfoLabels() {
      String[] stats = new String[50];
      this.labels = new String[2];
      this.labels[0] = ((PlayerChar)player).label;
      this.infoList.add(new InfoLine(new String[]{((PlayerChar)player).label}, 0));
      (new StringBuffer("charFocus ")).append(player).toString();
      this.labels[1] = (new StringBuffer("Lv ")).append(player.iconId).toString();
      this.infoList.add(new InfoLine(new String[]{(new StringBuffer("Lv: ")).append(player.iconId).toString()}, 0));
      stats[0] = (new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHealth).toString();
      stats[1] = (new StringBuffer("MP: ")).append(player.power).append("/").append(player.rank).toString();
      this.infoList.add(new InfoLine(new String[]{(new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHealth).toString()}, 0));
      this.infoList.add(new InfoLine(new String[]{(new StringBuffer("MP: ")).append(player.power).append("/").append(player.rank).toString()}, 0));
      // Hero entries are added only when GameScreen.hero exists.
      if (GameScreen.hero != null) {
         for(int i = 0; i < GameScreen.hero.inventory.size(); ++i) {
            ObjectList entries = ((UnitRef)GameScreen.hero.inventory.get(i)).buildEntries();

            for(int j = 0; j < entries.size(); ++j) {
               this.infoList.add(entries.get(j));
            }
         }

      }
   }

   /**
    * Draws the selection highlight: the spriteSetE entry at index, centred on the point.
    */
   private static void drawIcon(ScaledGraphics graphics, int x, int y, int index, boolean selected) {
      graphics.drawImage(GameScreen.spriteSetE[index], x, y, 3);
   }

   /**
    * full decides whether placeholder and item icons are drawn over the slots; the frames, stats,
    * portrait and slot backgrounds are drawn either way.
    */
   private void drawDetails(ScaledGraphics graphics, boolean full) {
      // Four nested fills, each inset 1 px, give a three-line border around a dark interior,
      // finished with 9 px corner sprites.
      int boxX = this.detailX + 12;
      int boxWidth = this.detailWidth + 2 - 12;
      int boxY = this.detailY + 2;
      int boxHeight = this.detailHeight - 4 - this.cellSize;
      graphics.setColor(-13232632);
      graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
      graphics.setColor(-1596632);
      graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2);
      graphics.setColor(-13232632);
      graphics.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
      graphics.setColor(-14864849);
      graphics.fillRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6);
      graphics.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 7, boxX + boxWidth, boxY + boxHeight, 40);
      graphics.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 1, boxX, boxY + boxHeight, 36);
      graphics.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
      graphics.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 2, boxX + boxWidth, boxY, 24);
      // The portrait frame beside the grid is drawn only on screens wider than 200 px.
      if (MainCanvas.screenWidth > 200) {
         int frameHeight = boxHeight;
         graphics.setColor(-9751532);
         graphics.fillRect(this.listX + 3 + 2, boxY + 3, 2 * this.cellSize + 9, frameHeight - 6);
         graphics.fillRect(this.listX + 3, boxY, 2 * this.cellSize - 3, frameHeight);
         graphics.setColor(-4891370);
         graphics.drawLine(this.listX + 6 + 2, boxY + 3 + frameHeight - 6 + 1, this.listX + 2 * this.cellSize - 3, boxY + 3 + frameHeight - 6 + 1);
         graphics.setColor(-12246258);
         graphics.fillRect(this.listX + 3 + 2, boxY + 3, 2 * this.cellSize + 6, frameHeight - 6);
         graphics.setColor(-110);
         graphics.fillRect(this.listX + 3 + 2, boxY + 1, 2 * this.cellSize + 6, 1);
         graphics.setColor(-4034289);
         graphics.fillRect(this.listX + 1 + 2, boxY + 16, 1, frameHeight - 18);
         graphics.fillRect(this.listX - 2 + 2 * this.cellSize + 12 + 2, boxY + 16, 1, frameHeight - 18);
         graphics.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 0, this.listX + 2, boxY, 20);
         graphics.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 2, this.listX + 2 + 2 * this.cellSize + 12, boxY, 24);
         int bottom = boxY + boxHeight;
         graphics.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 0, this.listX + 2, bottom, 36);
         graphics.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 2, this.listX + 2 + 2 * this.cellSize + 12, bottom, 40);
      }

      // Every stats element uses one base y (panel bottom less 2.5 cells, 24 or 38 px, and 30), so
      // moving the block means changing each copy. Icons come from thirds of uiImage2, and the
      // three text lines show iconId, then maxHealth and rank 12 and 24 px lower.
      graphics.drawImage(GameScreen.flagAn, this.listX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30, 0);
      if (player != null) {
         graphics.drawRegion(GameScreen.uiImage2, 0, 0, ScaledGraphics.scaledWidth(GameScreen.uiImage2), ScaledGraphics.scaledHeight(GameScreen.uiImage2) / 3, 0, this.listX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30 - 3 + 12, 0);
         FontSet.plainFont.drawText(graphics, (new StringBuffer(String.valueOf(player.iconId))).toString(), this.listX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30 - 1, 0, false);
         FontSet.plainFont.drawText(graphics, GameScreen.formatCount(player.maxHealth), this.listX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30 - 1 + 12, 0, false);
         graphics.drawRegion(GameScreen.uiImage2, 0, ScaledGraphics.scaledHeight(GameScreen.uiImage2) / 3, ScaledGraphics.scaledWidth(GameScreen.uiImage2), ScaledGraphics.scaledHeight(GameScreen.uiImage2) / 3, 0, this.listX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30 - 4 + 24, 0);
         FontSet.plainFont.drawText(graphics, GameScreen.formatCount(player.rank), this.listX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight2 - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.tinyScreen ? 24 : 38) - 30 - 1 + 24, 0, false);
      }

      if (full && player != null) {
         player.drawAt(graphics, this.listX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight2 - 2 * this.cellSize - (MainCanvas.tinyScreen ? 24 : 38));
      } else if (player != null) {
         player.drawAt(graphics, this.listX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight2 - 3 * this.cellSize - (MainCanvas.tinyScreen ? 24 : 38) + this.cellSize);
      }

      int slot;
      // Empty frames for all 15 cells are drawn first so the icons land on top.
      for(slot = 0; slot < this.slotX.length; ++slot) {
         graphics.drawImage(GameScreen.iconSlotE, this.slotX[slot], this.slotY[slot] + this.cellSize / 2, 3);
      }

      if (full && player != null) {
         // placeholder icons for empty slots on the first page
         if (this.pageOffset <= 0) {
            for(slot = 0; slot < player.slots.length; ++slot) {
               if (player == null || player.items == null || this.slotOrder[slot] >= player.items.length || player.items[this.slotOrder[slot]] == null) {
                  if (GameScreen.tileImageBm != null && slot < 12) {
                     graphics.drawRegion(GameScreen.tileImageBm, 0, (slot + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[slot]], this.slotY[this.slotOrder[slot]] + this.cellSize / 2, 3);
                  } else if (this.slotOrder[slot] != -1) {
                     graphics.drawRegion(GameScreen.tileImageBm, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[slot]], this.slotY[this.slotOrder[slot]] + this.cellSize / 2, 3);
                  }
               }

               // Slot 2's tile is also drawn at cell 4, whether or not that cell holds an item.
               if (slot == 2 && GameScreen.tileImageBm != null && slot < 12) {
                  graphics.drawRegion(GameScreen.tileImageBm, 0, (slot + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
               }
            }
         }

         // Items of the current page are drawn over the placeholders.
         for(slot = 0; slot < this.slotX.length; ++slot) {
            if (player != null && player.items != null && slot + this.pageOffset < player.items.length && player.items[slot + this.pageOffset] != null) {
               player.items[slot + this.pageOffset].drawFocus(graphics, this.slotX[slot], this.slotY[slot] + this.cellSize / 2);
            }
         }
      }

      // The highlight shows only when a slot is selected and nothing is pressed; with a pointer,
      // scrolling does not hide it.
      if (HudPanel2.spare > -1 && HudPanel2.spare < this.slotX.length && (!this.scrolling && !this.pressed || MainCanvas.hasPointer && !this.pressed)) {
         drawIcon(graphics, this.slotX[HudPanel2.spare] - this.cellSize / 2 + this.cellSize / 2, this.slotY[HudPanel2.spare] + this.cellSize / 2, 0, true);
      }

   }

   /**
    * Always closes the popup and rewinds its scroll. Only without a pointer is the popup shrunk to
    * nothing at listX; with a pointer it keeps its docked rectangle.
    */
   private void resetPopup() {
      this.popupScroll.reset();
      this.popupOpen = false;
      if (!MainCanvas.hasPointer) {
         this.popupHeight = 0;
         this.popupWidth = 0;
         this.popupX = this.listX;
      }

      this.popupOverflow = false;
   }

   /**
    * Opens the popup for either wrapped entries or raw text, then places and sizes it and works
    * out the pip rows from the selected item's maxStack.
    */
   private void showPopup(ObjectList entries, int x, int y, String[] text, boolean titled) {
      if (entries != null || text != null) {
         this.resetPopup();
         this.maxRows = 0;
         this.extraCount = 0;
         this.popupOpen = true;
         this.hasOddStack = false;
         // Without a pointer the popup opens half a cell below and right of the anchor, 6 cells
         // wide until the widest line replaces that width; with a pointer it fills the docked area
         // below the header.
         if (!MainCanvas.hasPointer) {
            this.popupX = x + this.cellSize / 2;
            this.popupY = y + this.cellSize / 2;
         } else {
            this.popupY = this.panelY + this.headerHeight;
            this.popupHeight = this.panelHeight2 - this.headerHeight;
         }

         if (!MainCanvas.hasPointer) {
            this.popupWidth = 6 * this.cellSize;
         }

         this.lineCount = 0;
         if (text == null) {
            int widest = 0;
            this.popupEntries = entries;

            for(int i = 0; i < this.popupEntries.size(); ++i) {
               InfoLine line;
               if ((line = (InfoLine)entries.get(i)).lines != null) {
                  // Each line is wrapped to popupWidth - 20. In titled mode the first entry uses
                  // the sprite font with a value from getStatByIndex; all others use the small
                  // font with getSecondaryStatByIndex.
                  if (titled && i == 0) {
                     line.setText(Fonts.spriteSheet.wrap(line.lines[0], this.popupWidth - 20), Mob.getStatByIndex((int)line.value));
                  } else {
                     line.setText(Fonts.smallFont.wrap(line.lines[0], this.popupWidth - 20), Mob.getSecondaryStatByIndex(line.value));
                  }

                  this.lineCount = (byte)(this.lineCount + line.lines.length);
                  int lineWidth = line.getWidth();
                  widest = widest > lineWidth ? widest : lineWidth;
               } else {
                  // Entries without lines still take one row.
                  ++this.lineCount;
               }
            }

            // Without a pointer, the popup width is replaced by the largest getWidth() value
            // seen.
            if (!MainCanvas.hasPointer) {
               this.popupWidth = widest;
            }
         }

         boolean splitRows = false;
         // Height is 12 px per line plus 6, capped at 140. For example, 15 lines give 186, which
         // is capped to 140; since 140 < 186, popupOverflow is set so the scroll arrows show.
         if (!MainCanvas.hasPointer) {
            this.popupHeight = this.lineCount * this.rowHeight + 6;
            if (this.popupHeight > 140) {
               this.popupHeight = 140;
            }

            // Pushes the popup back inside the right edge with a 4 px margin and clamps its left
            // side at 4; then does the same vertically against the HUD, clamping its top at 4.
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth) {
               int overflow = this.popupX + this.popupWidth - MainCanvas.screenWidth;
               this.popupX -= overflow + 4;
            }

            if (this.popupX < 4) {
               this.popupX = 4;
            }

            if (this.popupY + this.popupHeight > MainCanvas.screenHeight - HudPanel2.slotSize) {
               int overflow = this.popupY + this.popupHeight - (MainCanvas.screenHeight - HudPanel2.slotSize);
               this.popupY -= overflow;
            }

            if (this.popupY < 4) {
               this.popupY = 4;
            }

            if (this.popupHeight < this.lineCount * this.rowHeight + 6) {
               this.popupOverflow = true;
            }
         }

         // Pips come from the item in the highlighted slot on the current page; phase 55 allows a
         // second row.
         if (HudPanel2.spare > -1 && HudPanel2.spare < player.items.length && player.items[HudPanel2.spare + this.pageOffset] != null) {
            this.maxRows = player.items[HudPanel2.spare + this.pageOffset].maxStack;
            if (player.items[HudPanel2.spare + this.pageOffset].phase == 55) {
               splitRows = true;
            }
         }

         // more than 16 pips continue on a second row
         if (splitRows) {
            // Example: maxStack 21 with phase 55 gives extraCount 5 and maxRows 16. extraMax 5 is
            // odd, so extraOdd is set and extraCount becomes 2. Then stackMax is 16 and maxRows 8,
            // giving eight pips on row one and two pips plus an odd marker on row two.
            if (this.maxRows > 16) {
               this.extraCount = this.maxRows - 16;
               this.maxRows = 16;
            }

            this.extraMax = this.extraCount;
            if (this.extraCount % 2 != 0) {
               this.extraOdd = true;
            }

            this.extraCount /= 2;
            // A single extra keeps a count of 1 rather than 0 after halving.
            if (this.extraMax == 1) {
               this.extraCount = this.extraMax;
            }
         }

         // Without splitting, stacks of 15 or more are drawn as 16.
         if (this.maxRows >= 15 && !splitRows) {
            this.maxRows = 16;
         }

         // Each pip stands for two, and an odd count adds one marker sprite; maxStack 7 gives
         // stackMax 7, hasOddStack set, and maxRows 3. A stack of 1 sets maxRows to 1, but
         // paintPopup draws regular pips only when stackMax > 1, so only the odd marker shows.
         this.stackMax = 0;
         this.stackMax = this.maxRows;
         if (this.maxRows % 2 != 0) {
            this.hasOddStack = true;
         }

         this.maxRows /= 2;
         if (this.stackMax == 1) {
            this.maxRows = 1;
         }

      }
   }

   /**
    * The frame is always drawn with a pointer, otherwise only while the popup is open. The scroll
    * area gets lineCount + 2 rows, the extra two matching the up to two pip rows inserted between
    * entries.
    */
   private void paintPopup(ScaledGraphics graphics) {
      MainCanvas.resetViewport(graphics);
      boolean showFrame = MainCanvas.hasPointer;
      if (this.popupOpen) {
         showFrame = true;
      }

      if (showFrame) {
         graphics.setColor(-9751532);
         graphics.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
         graphics.setColor(-4034289);
         graphics.fillRect(this.popupX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
         graphics.setColor(-9751532);
         graphics.fillRect(this.popupX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
         graphics.setColor(-16114410);
         graphics.fillRect(this.popupX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
         if (MainCanvas.hasPointer) {
            graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, this.popupX + this.popupWidth, this.popupY + this.popupHeight, 40);
            graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, this.popupX, this.popupY + this.popupHeight, 36);
            graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, this.popupX, this.popupY, 20);
            graphics.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, this.popupX + this.popupWidth, this.popupY, 24);
         }
      }

      int offsetY = 0;
      this.popupScroll.layout(this.lineCount + 2, this.rowHeight, this.popupX, this.popupY, this.popupWidth, this.popupHeight - 8, true, 0);
      this.popupScroll.draw(graphics, this.popupScroll.x, this.popupScroll.y + 2, this.popupScroll.w, this.popupScroll.h + 4);

      // Each text row advances offsetY by rowHeight. The pip block is inserted just before entry
      // 1's text, pushing that text down one row per pip row.
      for(int index = 0; index < this.popupEntries.size(); ++index) {
         InfoLine line;
         if ((line = (InfoLine)this.popupEntries.get(index)).lines != null) {
            Fonts font = line.font;
            // the pips of the selected item follow the second entry
            if (index == 1 && (this.maxRows > 0 || this.extraCount > 0)) {
               offsetY += this.rowHeight;
               if (this.stackMax > 1) {
                  // Pips are 11 px apart, starting 15 px in. The sprite rows at y 0, 10, 20, 30
                  // and 40 give the plain pip, three sweep frames and the odd marker.
                  for(int pip = 0; pip < this.maxRows; ++pip) {
                     graphics.drawRegion(GameScreen.barImage, 0, 0, 10, 10, 0, this.popupX + 15 + pip * 11, this.popupY + offsetY + 3, 3);
                  }
               }

               if (this.hasOddStack) {
                  graphics.drawRegion(GameScreen.barImage, 0, 40, 10, 10, 0, this.popupX + 15 + (this.stackMax > 1 ? this.maxRows * 11 : 0), this.popupY + offsetY + 3, 3);
               }

               // The sweep draws frame rows 10, 20 and 30 at fadeTick1 and at one and two pips
               // behind it, so a short trail moves along the row.
               if (this.fadeActive1) {
                  if (this.fadeTick1 < this.maxRows) {
                     graphics.drawRegion(GameScreen.barImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.fadeTick1 * 11, this.popupY + offsetY + 3, 3);
                  }

                  if (this.fadeTick1 >= 1 && this.fadeTick1 < this.maxRows + 1) {
                     graphics.drawRegion(GameScreen.barImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.fadeTick1 - 1) * 11, this.popupY + offsetY + 3, 3);
                  }

                  if (this.fadeTick1 >= 2 && this.fadeTick1 < this.maxRows + 2) {
                     graphics.drawRegion(GameScreen.barImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.fadeTick1 - 2) * 11, this.popupY + offsetY + 3, 3);
                  }
               }

               if (this.extraCount > 0) {
                  offsetY += this.rowHeight;
                  if (this.extraMax > 1) {
                     for(int pip = 0; pip < this.extraCount; ++pip) {
                        graphics.drawRegion(GameScreen.barImage, 0, 0, 10, 10, 0, this.popupX + 15 + pip * 11, this.popupY + offsetY + 3, 3);
                     }
                  }

                  if (this.extraOdd) {
                     graphics.drawRegion(GameScreen.barImage, 0, 40, 10, 10, 0, this.popupX + 15 + (this.extraMax > 1 ? this.extraCount * 11 : 0), this.popupY + offsetY + 3, 3);
                  }

                  if (this.fadeActive2) {
                     if (this.fadeTick2 < this.extraCount) {
                        graphics.drawRegion(GameScreen.barImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.fadeTick2 * 11, this.popupY + offsetY + 3, 3);
                     }

                     if (this.fadeTick2 >= 1 && this.fadeTick2 < this.extraCount + 1) {
                        graphics.drawRegion(GameScreen.barImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.fadeTick2 - 1) * 11, this.popupY + offsetY + 3, 3);
                     }

                     if (this.fadeTick2 >= 2 && this.fadeTick2 < this.extraCount + 2) {
                        graphics.drawRegion(GameScreen.barImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.fadeTick2 - 2) * 11, this.popupY + offsetY + 3, 3);
                     }
                  }
               }
            }

            if (line.lines != null) {
               for(int row = 0; row < line.lines.length; ++row) {
                  font.drawText(graphics, line.lines[row], this.popupX + 10, this.popupY + 10 + offsetY, 0, true);
                  offsetY += this.rowHeight;
               }
            }
         }
      }

      MainCanvas.resetViewport(graphics);
      // Draws up and down arrows at the popup's right edge: one sprite drawn plain and once with a
      // transform.
      if (this.popupOverflow) {
         graphics.drawImage(GameScreen.spriteSetH[2], this.popupX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
         graphics.drawRegion(GameScreen.spriteSetH[2], 0, 0, 7, 5, 3, this.popupX + this.popupWidth - 3, this.popupY + 5, 24);
      }

   }

   /**
    * Fires the tooltip once when the countdown reaches 1; hintActivated blocks repeats until
    * refreshTooltip clears it.
    */
   private void activateHint(MenuItem item) {
      if (this.hintTimer == 1 && !this.hintActivated && item != null) {
         item.activate();
         this.hintActivated = true;
      }
   }

   /**
    * Starts from a blank button aimed at MainCanvas with command -100. Unless hasSelection is set,
    * it takes the list button whose ScreenItem x equals the highlighted slot, the last match
    * winning. It then restarts the 15-step hint countdown.
    */
   private void refreshTooltip() {
      this.tooltip = new MenuItem("", MainCanvas.instance, -100);
      this.resetPopup();
      if (!this.hasSelection) {
         for(int i = 0; i < this.itemList.size(); ++i) {
            MenuItem button;
            if ((button = (MenuItem)this.itemList.get(i)) != null && button.argument != null && ((ScreenItem)button.argument).x == HudPanel2.spare) {
               this.tooltip = button;
            }
         }
      }

      this.hintTimer = 15;
      this.hintActivated = false;

   }

   /**
    * Builds tooltip entries from the item and shows them with the first entry as the title.
    */
   private void showItem(Mob item, int x, int y) {
      this.showPopup(item.buildTooltip(null, false), x, y, null, true);
   }

   /**
    * The anchors are computed from the highlighted slot before the switch, the same way
    * handleSlotClick does, and only case 45 uses them.
    */
   public final void onMessage(int id, Object arg) {
      int anchorX = this.panelX + this.cellSize / 2 + HudPanel2.spare % this.columns * this.cellSize + 16;
      int anchorY = 11 + this.panelY + HudPanel2.spare / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
      switch(id) {
      case 0:
         this.clearSelection();
         break;
      // Command 1 shows items 0 to 14 and makes skillTab (command 2) the visible button; command 2
      // shows items 15 to 29 and makes itemTab (command 1) visible, so the one visible button
      // toggles pages.
      case 1:
         this.resetPopup();
         this.pageOffset = 0;
         this.activeButton = this.skillTab;
         break;
      case 2:
         this.resetPopup();
         this.pageOffset = 15;
         this.activeButton = this.itemTab;
         break;
      // Item buttons from rebuildList pass their ScreenItem as arg.
      case 45:
         if (arg != null) {
            this.showItem(((ScreenItem)arg).icon, anchorX, anchorY);
         }
      }

   }

   public final void onDrawEvent(ScaledGraphics graphicsContext, int idx, int x, int y, Object arg) {
   }

   static {
      Static.regClass(10);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared instance and player, so the next getInstance call starts fresh.
    */
   public static void clears() {
      instance = null;
      player = null;
   }
}
