/*
 * Base class for game screens, holding UI state that every screen shares in static fields. A
 * screen becomes current by writing itself to MainCanvas.currentScreen; switchTo also records the
 * parent screen. draw and handleKeyPress pass on to SoftKeyBar only while this screen is current,
 * and draw also requires that no dialog is open. loadImages must run before drawPanel because
 * drawPanel reads tabImages slots 15 and 16. cinitclone sets the defaults and clears resets every
 * field, nulling the image and color arrays.
 */
package game9;

import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends SoftKeyBar {
   public static short stateId;
   public static int headerHeight;
   public static int selectedTab;
   public static int hoverTab;
   public static int scrollOffset;
   public static int pageIndex;
   public static int fadeAlpha;
   public static int menuCursor;
   public static int panelX;
   public static int panelY;
   public static int overlayAlpha;
   public static int dialogState;
   public BaseScreen parentScreen;
   public static Image[] tabImages;
   public static Image popupImage;
   public static int[] colors;

   static {
      Static.regClass(1);
      cinitclone();
   }

   public static void cinitclone() {
      stateId = 17;
      // The header is six pixels taller than the first font's line height, so GameFont.fonts must
      // be filled before this class initializes.
      headerHeight = GameFont.fonts[0].getHeight() + 6;
      // Slots are indexed by the number in the image file name, and loadImages fills only some of
      // them.
      tabImages = new Image[18];
      colors = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
      int[] colorsB = {-8902126, -460632, -11467264, -477112, -477112};
      int[] colorsC = {-2701394, -6517641, -9411756, -7832985, -11844807};
   }

   public BaseScreen() {
   }

   public void onEnter() {
   }

   public void activate() {
      MainCanvas.currentScreen = this;
   }

   public void switchTo(BaseScreen parent) {
      MainCanvas.currentScreen = this;
      MainCanvas.currentScreen.parentScreen = null;
      MainCanvas.currentScreen.parentScreen = parent;
   }

   public boolean handleKey(int key) {
      return false;
   }

   /**
    * The viewport is applied on every call, but the soft-key bar is drawn only when this screen is
    * current and no dialog is showing.
    */
   public void draw(ScaledGraphics g) {
      MainCanvas.applyViewport(g);
      if (MainCanvas.currentScreen == this && MainCanvas.dialog == null) {
         super.draw(g);
      }
   }

   public void update() {
   }

   public void handleKeyPress() {
      if (MainCanvas.currentScreen == this) {
         super.handleKeyPress();
      }
   }

   public boolean isModal() {
      return false;
   }

   public void setFocus(boolean focused) {
   }

   public boolean isTransparent() {
      return false;
   }

   /**
    * Loads only slots 9, 10, 15, 16 and 17 (for example "/interface/screentab15.png") and skips
    * any slot already set, so repeated calls never reload an image.
    */
   public static void loadImages() {
      for(int index = 0; index < tabImages.length; ++index) {
         if ((index == 9 || index == 10 || index == 15 || index == 16 || index == 17) && tabImages[index] == null) {
            tabImages[index] = MainCanvas.loadImage(new StringBuffer("/interface/screentab").append(index).append(".png").toString());
         }
      }

      if (popupImage == null) {
         popupImage = MainCanvas.loadImage("/interface/popup.png");
      }
   }

   /**
    * Draws three nested filled rectangles that leave a one-pixel light ring between dark layers.
    * It then fills the inner area with 32-pixel tiles. The loops run to cols and rows inclusive,
    * and that last column and row are pulled back to end three pixels inside the far edge. For
    * example, with width 100, cols = 94/32 = 2: tiles go at x+3 and x+35, and the last one at
    * x+65, so it ends at x+97.
    */
   public static void drawPanel(ScaledGraphics g, int x, int y, int width, int height) {
      g.setColor(-13232632);
      g.fillRect(x, y, width, height);
      g.setColor(-4760043);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(-13232632);
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
      int cols = (width - 6) / 32;
      int rows = (height - 6) / 32;
      // The odd-height bump happens after rows is computed, so it only moves the bottom row of
      // tiles down by one pixel.
      if (height % 2 != 0) {
         ++height;
      }

      // tile the background; the last column and row are aligned to the far edges
      for(int col = 0; col <= cols; ++col) {
         for(int row = 0; row <= rows; ++row) {
            if (col == cols) {
               if (row == rows) {
                  g.drawImage(tabImages[15], x - 3 + width - 32, y - 3 + height - 32, 0);
               } else {
                  g.drawImage(tabImages[15], x - 3 + width - 32, y + 3 + 32 * row, 0);
               }
            } else if (row == rows) {
               g.drawImage(tabImages[15], x + 3 + col * 32, y - 3 + height - 32, 0);
            } else {
               g.drawImage(tabImages[15], x + 3 + col * 32, y + 3 + 32 * row, 0);
            }
         }
      }

      MainCanvas.applyViewport(g);
      // Clips to the inner area, whose top is pushed down by one and a half times frameDelay. The
      // strip tiles drawn next therefore cannot spill past the panel border.
      g.setClip(x + 3, y + 10 + MainCanvas.frameDelay + MainCanvas.frameDelay / 2, width - 6, height - 16 - MainCanvas.frameDelay - MainCanvas.frameDelay / 2 + 3);
      int tabCount = (width - 6) / 32;

      for(int tab = 1; tab < tabCount + 1; ++tab) {
         g.drawImage(tabImages[16], x + 1 + tab * 32, y + 13 + MainCanvas.frameDelay, 0);
      }

      // Reapplying the viewport drops the clip set above before other drawing continues.
      MainCanvas.applyViewport(g);
   }

   public static void clears() {
      stateId = 0;
      headerHeight = 0;
      selectedTab = 0;
      hoverTab = 0;
      scrollOffset = 0;
      pageIndex = 0;
      fadeAlpha = 0;
      menuCursor = 0;
      panelX = 0;
      panelY = 0;
      overlayAlpha = 0;
      dialogState = 0;
      tabImages = null;
      popupImage = null;
      colors = null;
   }
}
