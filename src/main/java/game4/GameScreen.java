/*
 * Base for full-screen UI screens, with the shared layout numbers, interface images and palette
 * held in statics. The static block registers the class and runs cinitclone, which sets the
 * starting phase, derives cellSize from the first font's height plus 6 and allocates 18 image
 * slots. loadImages must run before drawFrame, which draws slots 15 and 16. Rendering and input
 * reach SoftKeyBar only while this screen is Game.currentScreen, and rendering also requires that
 * no popup is open.
 */
package game4;

import javax.microedition.lcdui.Image;

public abstract class GameScreen extends SoftKeyBar {
    public static short phase;
    public static int cellSize;
    public static int marginX;
    public static int marginY;
    public static int boxWidth;
    public static int boxHeight;
    public static int boxX;
    public static int boxY;
    public static int centerX;
    public static int centerY;
    public static int scrollX;
    public static int scrollY;
    /**
     * Screen queued by switchTo on the screen that becomes current.
     */
    public GameScreen pending;
    public static Image[] tileImages;
    public static Image popupImage;
    public static int[] palette;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        phase = 17;
        cellSize = TextRenderer.fonts[0].getHeight() + 6;
        // 18 slots; loadImages fills only indices 9, 10, 15, 16 and 17.
        tileImages = new Image['\u0012'];
        palette = new int[] {
            -5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756,
            -1845826, -5267575, -460632
        };
        int accentColors[] = {
            -8902126, -460632, -11467264, -477112, -477112
        };
        int borderColors[] = {
            -2701394, -6517641, -9411756, -7832985, -11844807
        };
    }

    public void onEnter() {
    }

    public void activate() {
        Game.currentScreen = this;
    }

    /**
     * Makes this screen current and records next as its pending screen; next itself is not made
     * current here.
     */
    public void switchTo(GameScreen next) {
        Game.currentScreen = this;
        Game.currentScreen.pending = null;
        Game.currentScreen.pending = next;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public void render(ScaledGraphics g) {
        Game.resetClip(g);
        if (Game.currentScreen == this && Game.popup == null)
            super.render(g);
    }

    public void onExit() {
    }

    public void handleInput() {
        if (Game.currentScreen == this)
            super.handleInput();
    }

    public boolean isModal() {
        return false;
    }

    public static void loadImages() {
        for (int i = 0; i < tileImages.length; i++) {
            // Only slots that are still null get loaded, so repeated calls keep images already
            // loaded.
            if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && tileImages[i] == null)
                tileImages[i] = Game.loadImage((new StringBuffer("/interface/screentab")).append(i).append(".png").toString());
        }

        if (popupImage == null)
            popupImage = Game.loadImage("/interface/popup.png");
    }

    /**
     * Draws a border of three nested fills, then covers the inside with 32-pixel tiles from slot
     * 15 and a strip from slot 16.
     */
    public static void drawFrame(ScaledGraphics g, int X, int Y, int W, int H) {
        g.setColor(-13232632);
        g.fillRect(X, Y, W, H);
        g.setColor(-4760043);
        g.fillRect(X + 1, Y + 1, W - 2, H - 2);
        g.setColor(-13232632);
        g.fillRect(X + 2, Y + 2, W - 4, H - 4);
        // Tile counts: W 100 gives (100 - 6) / 32 = 2, so columns 0 to 2 are drawn at X+3 and
        // X+35, and the last one is right-aligned at X+65.
        int i = (W - 6) / 32;
        int j = (H - 6) / 32;
        // An odd height is raised by one before the bottom row is placed; for example, H 51 puts
        // that row at Y - 3 + 52 - 32.
        if (H % 2 != 0)
            H++;
        for (int k = 0; k <= i; k++) {
            for (int l = 0; l <= j; l++)
                if (k == i) {
                    if (l == j)
                        g.drawImage(tileImages[15], (X - 3) + W - 32, (Y - 3) + H - 32, 0);
                    else
                        g.drawImage(tileImages[15], (X - 3) + W - 32, (Y + 3) + 32 * l, 0);
                } else if (l == j)
                    g.drawImage(tileImages[15], (X + 3) + k * 32, (Y - 3) + H - 32, 0);
                else
                    g.drawImage(tileImages[15], (X + 3) + k * 32, (Y + 3) + 32 * l, 0);

        }

        Game.resetClip(g);
        // Subtracting a negated half line adds lineHeight / 2, so the clip top is Y + 10 + 1.5
        // lineHeight. The slot 16 strip starts at Y + 13 + lineHeight and is cut to this band.
        g.setClip(X + 3, (Y + 10 + Game.lineHeight) - (Game.lineHeight / 2 * -1), W - 6, ((H - 16) - Game.lineHeight) - Game.lineHeight / 2 + 3);
        int i1 = (W - 6) / 32;
        // Strip tiles start at j1 = 1, 32 pixels in from X + 1.
        for (int j1 = 1; j1 < i1 + 1; j1++)
            g.drawImage(tileImages[16], (X + 1) + j1 * 32, (Y + 13) + Game.lineHeight, 0);

        // The clip is reset so later drawing is not confined to the frame.
        Game.resetClip(g);
    }

    public void onFocus(boolean flag) {
    }

    public boolean isBusy() {
        return false;
    }

    /**
     * Zeroes the layout statics and drops the images and palette. After this, tileImages is null,
     * so cinitclone must run again before loadImages or drawFrame.
     */
    public static void clears() {
        phase = 0;
        cellSize = 0;
        marginX = 0;
        marginY = 0;
        boxWidth = 0;
        boxHeight = 0;
        boxX = 0;
        boxY = 0;
        centerX = 0;
        centerY = 0;
        scrollX = 0;
        scrollY = 0;
        tileImages = null;
        popupImage = null;
        palette = null;
    }
}
