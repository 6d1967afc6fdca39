/*
 * Base for screens, where MainCanvas.currentScreen decides which screen takes keys and draws.
 * Static fields hold UI state that every screen shares. Loading the class registers it as 1 with
 * Static, and cinitclone then sets defaults. clears zeroes all of it. loadImages fills the tab and
 * popup images that drawFrame needs, so it must run before any frame is drawn.
 */
package game6;

import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends SoftKeyBar {
  public static short stage;
  public static int tickCount;
  public static int menuIndex;
  public static int selectedItem;
  public static int scrollOffset;
  public static int popupTimer;
  public static int fadeLevel;
  public static int cursorX;
  public static int cursorY;
  public static int hoverIndex;
  public static int pressedKey;
  public static int lastKey;
  public BaseScreen nextScreen;
  public static Image[] tabImages;
  public static Image popupImage;

  public static int[] palette;


  public BaseScreen() {
  }

  public void handleKeyPress() {
    // Key handling passes to the soft-key bar only while this screen is current.
    if (MainCanvas.currentScreen == this) {
      super.handleKeyPress();
    }
  }

  public boolean handleKey(int i) {
    return false;
  }

  public void show() {
    MainCanvas.currentScreen = this;
  }

  /**
   * This screen becomes current and keeps screen as its nextScreen. The null written first is
   * replaced at once.
   */
  public void switchTo(BaseScreen screen) {
    MainCanvas.currentScreen = this;
    MainCanvas.currentScreen.nextScreen = null;
    MainCanvas.currentScreen.nextScreen = screen;
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  public void render(ScaledGraphics g) {
    MainCanvas.applyViewport(g);
    // The viewport is applied every time, but the soft-key bar is drawn only for the current
    // screen with no popup open.
    if (MainCanvas.currentScreen == this && MainCanvas.popup == null) {
      super.render(g);
    }
  }

  public boolean isBusy() {
    return false;
  }
   
      public void setFocus(boolean b) {
    }

    public boolean isPaused() {
    	boolean ispause = false;
    	return ispause;
    }
    public static void loadImages() {
      // Needs tabImages already allocated, as cinitclone does. After clears it is null and this
      // loop throws.
      for (int i = 0; i < tabImages.length; i++) {
          // Only slots 9, 10, 15, 16 and 17 of the 18 are loaded, each once while still null. The
          // other slots stay null.
          if (i == 9 || i == 10 || i == 15 || i == 16 || i==17) {
                if (tabImages[i] == null) {
                	tabImages[i] = MainCanvas.loadImage("/interface/screentab"+ i + ".png");
                }
          }
      }
      if (popupImage == null) {
    	  popupImage = MainCanvas.loadImage("/interface/popup.png");
      }
    }
    
    public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h) {
      
        // Three stacked fills, each 1 pixel smaller per side, leave a 1-pixel outer ring, a
        // 1-pixel middle ring and a filled inside.
        g.setColor(-13232632);
        g.fillRect(x, y, w, h);
        g.setColor(-4760043);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        // Counts the 32-pixel tiles that fit inside 3-pixel margins. With w = 100 this gives (100
        // - 6) / 32 = 2, so columns 0..2 are drawn. The last column is pushed flush to x - 3 + w -
        // 32 = x + 65, so the right edge is covered.
        int num = (w - 3 - 3) / 32;
        int num2 = (h - 3 - 3) / 32;
        // An odd height is rounded up to even. This moves only the bottom tile row, since num2 is
        // already computed.
        if (h % 2 != 0) {
            h++;
        }
       
        for (int i = 0; i <= num; i++) {
            
            for (int j = 0; j <= num2; j++) {
                 // The last column and last row are set against the far edges. All other tiles
                 // step 32 pixels from the 3-pixel margin.
                 if (i == num) {
                       if (j == num2) {
                           g.drawImage(tabImages[15], x - 3 + w - 32, y - 3 + h - 32, 0);
                       } else {
                           g.drawImage(tabImages[15], x - 3 + w - 32, y + 3 + 32 * j, 0);
                       }
                 } else if (j == num2) {
                       g.drawImage(tabImages[15], x + 3 + i * 32, y - 3 + h - 32, 0);
                 } else {
                       g.drawImage(tabImages[15], x + 3 + i * 32, y + 3 +  32 * j, 0);
                 }
            }      
        }

        MainCanvas.applyViewport(g);
        // The clip starts below a header band whose height grows with MainCanvas.frameRate. The
        // strip of tabImages[16] tiles drawn next begins at tile 1, not 0.
        g.setClip(x + 3, y + 10 + MainCanvas.frameRate + MainCanvas.frameRate / 2, w - 3 - 3, h - 16 - MainCanvas.frameRate - MainCanvas.frameRate / 2 + 3);
        num = (w - 3 - 3) / 32;
        for (int i = 1; i < num + 1; i++) {
            g.drawImage(tabImages[16], x + 1 + i * 32, y + 13 + MainCanvas.frameRate, 0);
        }
        MainCanvas.applyViewport(g);
    }
    /**
     * Puts every shared field back to zero or null, images included. cinitclone must run again
     * before loadImages or drawFrame are used.
     */
    public static void clears() {
		stage = 0;
		tickCount = 0;
		menuIndex = 0;
		selectedItem = 0;
		scrollOffset = 0;
		popupTimer = 0;
		fadeLevel = 0;
		cursorX = 0;
		cursorY = 0;
		hoverIndex = 0;
		pressedKey = 0;
		lastKey = 0;
		tabImages = null;
		popupImage = null;
		palette = null;
	}

	public static void cinitclone() {
		stage = 17;
		// tickCount is set to the first font's line height plus 6.
		tickCount = Fonts.fonts[0].getHeight() + 6;
		tabImages = new Image[18];
		palette = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
		int[] colorsA = {-8902126, -460632, -11467264, -477112, -477112};
		int[] colorsB = {-2701394, -6517641, -9411756, -7832985, -11844807};
	}

  static {
		// The class registers as 1 with Static, then seeds its defaults.
		Static.regClass(1);
		cinitclone();
  	}
}
