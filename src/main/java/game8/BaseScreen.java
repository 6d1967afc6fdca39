/*
 * Base for game screens. It keeps shared static camera, scroll, spacing and image state, and hands
 * paint and input to the ButtonBar2 superclass only while this screen is GameCanvas.currentScreen.
 * A screen becomes active by storing itself in GameCanvas.currentScreen, and can remember a screen
 * to return to. loadImages must run before drawPanel, which reads the loaded tab images. clears
 * zeroes or nulls every static and cinitclone sets them again.
 */
package game8;

import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends ButtonBar2 {

    public BaseScreen previousScreen;
    public static short sizeCode;
    public static int listSpacing;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int cameraStepX;
    public static int scrollPos;
    public static int cameraStepY;
    public static int cameraRemainderY;
    public static int originX;
    public static int originY;
    public static int cameraMaxX;
    public static int cameraMaxY;
    public static Image[] tabImages;
    public static Image popupImage;
    public static int[] tabColors;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        sizeCode = 17;
        // Reads Fonts2.fonts[0], so the fonts must exist before this class initialises.
        listSpacing = Fonts2.fonts[0].lineHeight() + 6;
        // There are 18 slots, but loadImages fills only indices 9, 10, 15, 16 and 17.
        tabImages = new Image[18];
        tabColors = new int[] { -5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632 };
        // Palettes that are built but never used
        int[] accentColors = { -8902126, -460632, -11467264, -477112, -477112 };
        int[] shadeColors = { -2701394, -6517641, -9411756, -7832985, -11844807 };
    }

    public void onOpen() {
    }

    public void makeCurrent() {
        GameCanvas.currentScreen = this;
    }

    /**
     * previous becomes the screen to return to; passing null leaves none.
     */
    public void switchTo(BaseScreen previous) {
        GameCanvas.currentScreen = this;
        GameCanvas.currentScreen.previousScreen = null;
        GameCanvas.currentScreen.previousScreen = previous;
    }

    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    public void paint(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        // Buttons are drawn only for the active screen while no dialog is open.
        if (GameCanvas.currentScreen == this && GameCanvas.dialog == null) {
            super.paint(g);
        }

    }

    public void update() {
    }

    public void handleInput() {
        if (GameCanvas.currentScreen == this) {
            super.handleInput();
        }

    }

    public boolean isModal() {
        return false;
    }

    public static void loadImages() {
        for(int i = 0; i < tabImages.length; ++i) {
            // Slots that are already filled are not reloaded, so repeated calls load each image
            // once.
            if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && tabImages[i] == null) {
                tabImages[i] = GameCanvas.loadImage("/interface/screentab" + i + ".png");
            }
        }

        if (popupImage == null) {
            popupImage = GameCanvas.loadImage("/interface/popup.png");
        }

    }

    /**
     * Draws a 1-pixel outer ring, a 1-pixel inner ring and a filled interior, then tiles the
     * interior with 32-pixel tabImages[15] squares. It then draws a row of tabImages[16] under the
     * title band, inside a clip limited to the content area.
     */
    public static void drawPanel(ScaledGraphics g, int x, int y, int w, int h) {
        g.setColor(-13232632);
        g.fillRect(x, y, w, h);
        g.setColor(-4760043);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        // Full 32-pixel tiles across the inner width. For w 100 this is (100-6)/32 = 2, so columns
        // 0 to 2 are drawn, the last placed at w-35 so it ends 3 pixels from the right edge.
        int cols = (w - 6) / 32;
        int rows = (h - 6) / 32;
        // Rows is already computed, so an odd height only moves the bottom row of tiles one pixel
        // lower.
        if (h % 2 != 0) {
            ++h;
        }

        int col;
        for(col = 0; col <= cols; ++col) {
            for(int row = 0; row <= rows; ++row) {
                if (col == cols) {
                    if (row == rows) {
                        g.drawImage(tabImages[15], x - 3 + w - 32, y - 3 + h - 32, 0);
                    } else {
                        g.drawImage(tabImages[15], x - 3 + w - 32, y + 3 + 32 * row, 0);
                    }
                } else if (row == rows) {
                    g.drawImage(tabImages[15], x + 3 + col * 32, y - 3 + h - 32, 0);
                } else {
                    g.drawImage(tabImages[15], x + 3 + col * 32, y + 3 + 32 * row, 0);
                }
            }
        }

        GameCanvas.resetClip(g);
        // The clip starts below a title band 10 pixels plus one and a half font sizes tall and
        // ends 3 pixels inside the panel's sides.
        g.setClipRect(x + 3, y + 10 + GameCanvas.fontSize + GameCanvas.fontSize / 2, w - 6, h - 16 - GameCanvas.fontSize - GameCanvas.fontSize / 2 + 3);
        col = (w - 6) / 32;

        // i starts at 1, so the strip begins one tile in from the left edge.
        for(int i = 1; i < col + 1; ++i) {
            g.drawImage(tabImages[16], x + 1 + i * 32, y + 13 + GameCanvas.fontSize, 0);
        }

        GameCanvas.resetClip(g);
    }

    public void onFocus(boolean focused) {
    }

    public boolean canClose() {
        return false;
    }

    public static void clears() {
        sizeCode = 0;
        listSpacing = 0;
        cameraTargetX = 0;
        cameraTargetY = 0;
        cameraStepX = 0;
        scrollPos = 0;
        cameraStepY = 0;
        cameraRemainderY = 0;
        originX = 0;
        originY = 0;
        cameraMaxX = 0;
        cameraMaxY = 0;
        tabImages = null;
        popupImage = null;
        tabColors = null;
    }
}
