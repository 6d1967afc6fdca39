/*
 * Base full-screen canvas that runs a fixed-pace game loop and hides the display scale from
 * subclasses. Its constructor picks a whole-number scale from the screen area, and pointer events
 * are divided by that scale before they reach the abstract press, release and drag handlers. run
 * calls update, then repaint and serviceRepaints, every frame until running is cleared, which
 * clears does along with resetting screenState and mode.
 */
package game3;

import b.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    public static byte screenState;
    public static byte mode;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        mode = 0;
    }

    public GameCanvas() {
        screenState = 0;
        setFullScreenMode(true);
        updateScale(super.getWidth(), super.getHeight());
    }

    private static void updateScale(int width, int height) {
        // When the flag is set, ScaledGraphics.scale keeps whatever value it already had.
        if (GameFlags.enabled) {
            return;
        }
        // The choice depends on pixel area, not on each side. For example, 1280x720 is 921600
        // pixels, which is at least 1280*540 = 691200, so the scale is 3. A screen of 800x480
        // gives 384000, which is above 153600, so the scale is 2.
        if (width * height >= 1920 * 1080) {
            ScaledGraphics.scale = 4;
        } else if (width * height >= 1280 * 540) {
            ScaledGraphics.scale = 3;
        } else if (width * height > 480 * 320) {
            ScaledGraphics.scale = 2;
        } else {
            ScaledGraphics.scale = 1;
        }
    }

    public final int scaledWidth() {
        int width = super.getWidth();
        // Rounds up so the logical size covers the whole screen. For example, width 721 at scale 2
        // gives 360 + 1 = 361.
        return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    public final int scaledHeight() {
        int height = super.getHeight();
        return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    // Advances the game state once per frame, before repainting.
    public abstract void update();

    // Touch input, already divided by the display scale.
    public abstract void onPress(int x, int y, int pointerId);

    public abstract void onRelease(int x, int y, int pointerId);

    public abstract void onDrag(int x, int y, int pointerId);

    public final void pointerDragged(int x, int y) {
        // Integer division floors the coordinates, and pointer id 0 is passed because this
        // single-pointer API has no id.
        onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public final void pointerPressed(int x, int y) {
        onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public final void pointerReleased(int x, int y) {
        onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public static boolean running;

    public void run() {
        try {
            // The 100 ms wait comes before the running flag is set, so a clears call made in that
            // window is overwritten.
            Thread.sleep(100);
        } catch (Exception _ex) {
        }
        running = true;
        while (running) {
            long start = Helper.now();
            update();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - start;
            try {
                // Keep each frame at least 40 ms long
                if (elapsed < 40) {
                    long l;
                    do {
                        l = System.currentTimeMillis();
                        Thread.sleep(40 - elapsed);
                    } while ((System.currentTimeMillis() - l) < (40 - elapsed));
                } else {
                    // A slow frame still yields for 1 ms so other threads get to run.
                    Thread.sleep(1L);
                }
            } catch (InterruptedException _ex) {
            }
        }
    }

    public static void showScreen(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(MainCanvas.instance);
    }

    public static void clears() {
        screenState = 0;
        mode = 0;
        running = false;
    }

}
