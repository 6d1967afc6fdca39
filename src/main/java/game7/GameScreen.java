/*
 * Base class for full-screen views that share one set of static UI state and images. draw and
 * update forward to SoftKeyBar only while the instance is GameCanvas.currentScreen, and draw also
 * waits until there is no overlay; the key, focus and show/hide hooks do nothing here. The static
 * initialiser and cinitclone build the palette and the image array, loadImages fills the few tab
 * images that drawPanel uses, and clears nulls them. After a clear, cinitclone must run again
 * before loadImages or drawPanel.
 */
package game7;

import javax.microedition.lcdui.Image;

public abstract class GameScreen extends SoftKeyBar {
    public GameScreen parentScreen;
    public static short screenState;
    public static int menuHeight;
    public static int tabIndex;
    public static int selectedTab;
    public static int scrollOffset;
    public static int pendingAction;
    public static int animPhase;
    public static int frameCounter;
    public static int focusX;
    public static int focusY;
    public static int touchX;
    public static int touchY;
    public static Image[] tabImages;
    public static Image popupImage;
    public static int[] palette;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        screenState = 17;
        // Menu rows are the first font's height plus 6 px.
        menuHeight = TextRenderer.fonts[0].getHeight() + 6;
        // There are 18 slots, but loadImages fills only 9, 10, 15, 16 and 17.
        tabImages = new Image[18];
        palette = new int[] {
            -5727870, -4543854, -477112, -1315861, -5859456,
            -3689060, -4807282, -9411756, -1845826, -5267575, -460632
        };
        int[] colors1 = {
            -8902126, -460632, -11467264, -477112, -477112
        };
        int[] colors2 = {
            -2701394, -6517641, -9411756, -7832985, -11844807
        };
    }

    public GameScreen() {
    }

    
    public void draw(ScaledGraphics g) {
        // The viewport is centred even when this screen is not the current one.
        GameCanvas.centerViewport(g);
        if(GameCanvas.currentScreen == this && GameCanvas.overlay == null) {
            super.draw(g);
        }
    }

    public void update() {
        if (GameCanvas.currentScreen == this) {
            super.update();
        }
    }
   
    
    public boolean handleKey(int key) {
        return false;
    }

    
    public void onFocusChanged(boolean hasFocus) {
    }

    
    public void onShow() {
    }

    
    public void onHide() {
    }

    
    public boolean isBusy() {
        return false;
    }
    
    
    public boolean canClose() {
        return false;
    }
    
    public void activate() {
        GameCanvas.currentScreen = this;
    }

    
    public void openSubScreen(GameScreen screen) {
        // Makes this the current screen and records the argument as its parent, replacing any
        // earlier parent.
        GameCanvas.currentScreen = this;
        GameCanvas.currentScreen.parentScreen = null;
        GameCanvas.currentScreen.parentScreen = screen;
    }

    
    public static void loadImages() {
        for (int i = 0; i < tabImages.length; i++) {
            if (i == 0x9 || i == 10 || i == 15 || i == 0x10 || i == 0x11) {
            // Images already loaded are kept, so repeated calls only load slots that are still
            // null.
            if (tabImages[i] == null) {
                tabImages[i] = GameCanvas.loadImage("/interface/screentab" + i + ".png");
            }
            }
                    
        }
        if (popupImage == null) {
            popupImage = GameCanvas.loadImage("/interface/popup.png");
        }
    }

    
    public static void drawPanel(ScaledGraphics g, int x, int y, int width, int height) {
        // Three nested rectangles form a 1 px border, then tabImages[15] is tiled over the inside
        // in 32 px squares; loadImages must have run first.
        g.setColor(-13232632);
        g.fillRect(x, y, width, height);
        g.setColor(-4760043);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        // The last column and row are pinned to the far edges instead of the grid, so they overlap
        // the previous tile rather than spill out: width 100 gives tilesX 2 and columns at x+3,
        // x+35 and x+65, ending at x+97.
        int tilesX = (width - 6) / 32;
        int tilesY = (height - 6) / 32;
        final int tileSize = 32;
        int d = 3;
        // Rounding an odd height up only moves the pinned bottom row, by one pixel; the rectangles
        // above already used the original height.
        if (height % 2 != 0) {
            height++;
        }
        for(int w = 0; w <= tilesX; w++) {
            for(int h = 0; h <= tilesY; h++){
                if (w == tilesX) {
                    if (h == tilesY) {
                   g.drawImage( tabImages[15], x - d + width - tileSize, y - d + height - tileSize,0);
                    } else {
                              g.drawImage( tabImages[15], x - d + width - tileSize, (y + d + tileSize * h),0);
                    }
                } else if (h == tilesY) {
                     g.drawImage( tabImages[15], x + d + w * tileSize,(y - d + height - tileSize),0);
                } else {
                    g.drawImage( tabImages[15], x + d + w * tileSize, (y + d + tileSize * h),0);
                }
            }
        }
        GameCanvas.centerViewport(g);
        // The clip starts below the top border and moves down by one and a half frameDelay, losing
        // the same amount of height.
        g.setClip(x + 3, (y + 10) + GameCanvas.frameDelay + GameCanvas.frameDelay / 2,    (width - 6), ( (height - 16) - GameCanvas.frameDelay - GameCanvas.frameDelay / 2) + 3);
        int num2 = (width - 6) / tileSize;
        // tabImages[16] repeats from the second tile position, so width 100 gives two copies at
        // x+33 and x+65.
        for(int i = 1; i < num2 + 1; i++){
         g.drawImage(tabImages[16], (x + 1) + i * tileSize,  ((y + 13) + GameCanvas.frameDelay),0);
        }
        GameCanvas.centerViewport(g);
    }

    
    public static void clears() {
        screenState = 0;
        menuHeight = 0;
        tabIndex = 0;
        selectedTab = 0;
        scrollOffset = 0;
        pendingAction = 0;
        animPhase = 0;
        frameCounter = 0;
        focusX = 0;
        focusY = 0;
        touchX = 0;
        touchY = 0;
        tabImages = null;
        popupImage = null;
        palette = null;
    }
}
