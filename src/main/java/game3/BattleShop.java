/*
 * Holds up to three soft-key menu items, draws them, and turns key or pointer input into their
 * activation. Without a pointer the labels are drawn as shadowed text along the bottom edge. With
 * a pointer, updateSlot or resetSlotSizes first moves the items to the shared static layout
 * positions, and drawButtons then paints them or a sprite fallback. handleKeys checks the right
 * item first, then the left, then the center, and activates at most one, consuming the key or
 * pointer flag that triggered it.
 */
package game3;

public abstract class BattleShop {

   /**
    * Any of the three items may be null; all methods null-check them, and drawButtons also skips
    * an item whose label is empty.
    */
   public MenuItem leftButton;
   public MenuItem rightButton;
   public MenuItem centerButton;
   /**
    * Layout values are static, so every instance shares them; each width and height pair is the
    * pointer-mode x and y for the matching item.
    */
   public static int slotSize;
   public static int panelHeight;
   public static int bottomOffset;
   public static int leftWidth;
   public static int rightWidth;
   public static int centerWidth;
   public static int leftHeight;
   public static int rightHeight;
   public static int centerHeight;
   public static int spare;
   /**
    * Is -1 after cinitclone and after any activation; when it is 0, drawButtons uses the lower
    * sprite frame for all three fallback buttons.
    */
   public static int activeSlot;

   static {
      Static.regClass(38);
      cinitclone();
   }

   /**
    * Restores the class-load defaults; the six position fields keep their current values, and
    * activeSlot goes back to -1 where clears sets 0.
    */
   public static void cinitclone() {
      slotSize = 35;
      panelHeight = 80;
      bottomOffset = 30;
      activeSlot = -1;
   }

   public void draw(Graphics2 g) {
      MainCanvas.resetViewport(g);
      if(!MainCanvas.hasPointer) {
         // Labels sit 15 pixels above the bottom edge; each shadow copy is drawn first, one pixel
         // right and down, so the main text lands on top.
         byte textOffset = 15;
         if(this.leftButton != null) {
            Fonts.spriteSheet.drawShadow(g, this.leftButton.label, this.leftButton.posX + 5 + 1, MainCanvas.screenHeight - textOffset + 1, 0, false);
            FontSet.instance.drawText(g, this.leftButton.label, this.leftButton.posX + 5, MainCanvas.screenHeight - textOffset, 0, false);
         }

         if(this.rightButton != null) {
            Fonts.spriteSheet.drawShadow(g, this.rightButton.label, MainCanvas.centerX + 1, MainCanvas.screenHeight - textOffset + 1, 2, false);
            FontSet.instance.drawText(g, this.rightButton.label, MainCanvas.centerX, MainCanvas.screenHeight - textOffset, 2, false);
         }

         if(this.centerButton != null) {
            Fonts.spriteSheet.drawShadow(g, this.centerButton.label, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - textOffset + 1, 1, false);
            FontSet.instance.drawText(g, this.centerButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - textOffset, 1, false);
         }
      } else {
         drawButtons(g, this.leftButton, this.rightButton, this.centerButton);
      }
   }

   /**
    * Moves the item to its layout position in pointer mode before asking isPressed, so the press
    * test uses current coordinates; a null item returns false. Items are matched by identity, so
    * an object held in two fields gets each matching position in turn and the last one wins.
    */
   public final boolean updateSlot(MenuItem item) {
      if(item == null) {
         return false;
      }

      if(MainCanvas.hasPointer) {
         if(item == this.leftButton) {
            item.posX = leftWidth;
            item.posY = leftHeight;
         }

         if(item == this.centerButton) {
            item.posX = centerWidth;
            item.posY = centerHeight;
         }

         if(item == this.rightButton) {
            // hasPointer is already true inside this branch, so the shift is 38 whenever a left
            // item exists: with rightWidth 100 the right item gets x 138, or 100 without a left
            // item.
            item.posX = rightWidth + (this.leftButton == null?0:(MainCanvas.hasPointer?38:0));
            item.posY = rightHeight;
         }
      }

      return item.isPressed();
   }

   /**
    * Places every non-null item the way updateSlot does, but without testing for a press; it does
    * nothing when there is no pointer.
    */
   public final void resetSlotSizes() {
      if(MainCanvas.hasPointer) {
         if(this.leftButton != null) {
            this.leftButton.posX = leftWidth;
            this.leftButton.posY = leftHeight;
         }

         if(this.centerButton != null) {
            this.centerButton.posX = centerWidth;
            this.centerButton.posY = centerHeight;
         }

         if(this.rightButton != null) {
            this.rightButton.posX = rightWidth + (this.leftButton == null?0:(MainCanvas.hasPointer?38:0));
            this.rightButton.posY = rightHeight;
         }
      }

   }

   public static void drawButtons(Graphics2 g, MenuItem left, MenuItem right, MenuItem center) {
      FontSet font = FontSet.instance;
      if(left != null && !left.label.equals("")) {
         // An item still at zero or negative x or y gets the generic button sprite at the static
         // layout position plus a font label; an item with a positive position paints itself.
         if(left.posX <= 0 || left.posY <= 0) {
            int width = Graphics2.scaledWidth(GameScreen.spriteSets[0]);
            // The sheet holds two frames stacked vertically, so each frame is half the scaled
            // height; source y is 0, or one frame height when activeSlot is 0.
            int height = Graphics2.scaledHeight(GameScreen.spriteSets[0]) / 2;
            g.drawRegion(GameScreen.spriteSets[0], 0, height * (activeSlot == 0?1:0), width, height, 0, leftWidth, leftHeight, 0);
            // Label y is bottomOffset minus 5 above the bottom edge, 25 pixels with the default
            // 30.
            font.drawText(g, left.label, 39, MainCanvas.screenHeight - bottomOffset + 5, 2, false);
         } else {
            left.paint(g);
         }
      }

      if(right != null && !right.label.equals("")) {
         if(right.posX <= 0 || right.posY <= 0) {
            int width = Graphics2.scaledWidth(GameScreen.spriteSets[0]);
            int height = Graphics2.scaledHeight(GameScreen.spriteSets[0]) / 2;
            g.drawRegion(GameScreen.spriteSets[0], 0, height * (activeSlot == 0?1:0), width, height, 0, rightWidth, rightHeight, 0);
            font.drawText(g, right.label, MainCanvas.centerX, MainCanvas.screenHeight - bottomOffset + 5, 2, false);
         } else {
            right.paint(g);
         }
      }

      if(center != null && !center.label.equals("")) {
         if(center.posX <= 0 || center.posY <= 0) {
            int width = Graphics2.scaledWidth(GameScreen.spriteSets[0]);
            int height = Graphics2.scaledHeight(GameScreen.spriteSets[0]) / 2;
            g.drawRegion(GameScreen.spriteSets[0], 0, height * (activeSlot == 0?1:0), width, height, 0, centerWidth, centerHeight, 0);
            font.drawText(g, center.label, MainCanvas.screenWidth - 39, MainCanvas.screenHeight - bottomOffset + 5, 2, false);
         } else {
            center.paint(g);
         }
      }

   }

   /**
    * Short-circuit order matters: when a key flag is set, updateSlot is not called for that item
    * and later items are not examined. If the flagged item is null, nothing happens in this call
    * and the flag stays set.
    */
   public void handleKeys() {
      if(!MainCanvas.keyDown[5] && !this.updateSlot(this.rightButton)) {
         if(!MainCanvas.keyDown[12] && !this.updateSlot(this.leftButton)) {
            if(MainCanvas.numericKeys) {
               // With numericKeys the center item fires on the release flag of key 13, otherwise
               // on its down flag; a press reported through updateSlot fires it either way.
               if((MainCanvas.keyReleased[13] || this.updateSlot(this.centerButton)) && this.centerButton != null) {
                  MainCanvas.keyReleased[13] = false;
                  activeSlot = -1;
                  MainCanvas.pointerReleased[0] = false;
                  if(this.centerButton != null) {
                     this.centerButton.activate();
                  }
               }
            } else if((MainCanvas.keyDown[13] || this.updateSlot(this.centerButton)) && this.centerButton != null) {
               MainCanvas.keyDown[13] = false;
               activeSlot = -1;
               MainCanvas.pointerReleased[0] = false;
               if(this.centerButton != null) {
                  this.centerButton.activate();
               }
            }
         } else if(this.leftButton != null) {
            MainCanvas.keyDown[12] = false;
            activeSlot = -1;
            MainCanvas.pointerReleased[0] = false;
            if(this.leftButton != null) {
               this.leftButton.activate();
            }
         }
      } else if(this.rightButton != null) {
         // Clearing the key flag and pointerReleased[0] before activating consumes the input, so
         // the same press does not fire again on the next pass.
         MainCanvas.keyDown[5] = false;
         activeSlot = -1;
         MainCanvas.pointerReleased[0] = false;
         if(this.rightButton != null) {
            this.rightButton.activate();
         }
      }

   }

   /**
    * Zeros every layout field, activeSlot included; cinitclone has to run afterwards to restore
    * the non-zero defaults.
    */
   public static void clears() {
      slotSize = 0;
      panelHeight = 0;
      bottomOffset = 0;
      leftWidth = 0;
      rightWidth = 0;
      centerWidth = 0;
      leftHeight = 0;
      rightHeight = 0;
      centerHeight = 0;
      spare = 0;
      activeSlot = 0;
   }

}
