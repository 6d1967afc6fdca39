package game8;

import game8.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The base canvas (registry 65) that GameCanvas extends: picks the pixel scale, hands pointer
 * events on in scaled coordinates and runs the frame loop.
 */
public abstract class Config2 extends Canvas implements Runnable {

    /** Set to 0 by the constructor; sent as the last byte of the client-info packet. */
    public static byte state;
    /** The option that SettingsMenu switches between 1 and 2. */
    public static byte phase;
    /**
     * Static, so clears() stops the loop of whichever canvas is running it; run sets it back to
     * true on entry.
     */
    public static boolean running;
    /** Whether this canvas had the press that a release lets go. */
    private boolean pressed;

    static {
        Static.regClass(65);
        cinitclone();
    }

    /**
     * Resets the statics to their start values; the static block calls it once at class load.
     */
    public static void cinitclone() {
        phase = 0;
    }

    /**
     * Picks an integer scale from the pixel area, leaving it unchanged while AudioState.enabled
     * (the registry-32 flag) is set. 1920x1080 gives 4, 1280x540 gives 3, and exactly 480x320
     * gives 1 because that test is strict.
     */
    private static void chooseScale(int width, int height) {
        if (AudioState.enabled) {
            return;
        }
        // The thresholds are the areas of 1920x1080, 1280x540 and 480x320.
        int area = width * height;
        if (area >= 2073600) {
            ScaledGraphics.scale = 4;
        } else if (area >= 691200) {
            ScaledGraphics.scale = 3;
        } else if (area > 153600) {
            ScaledGraphics.scale = 2;
        } else {
            ScaledGraphics.scale = 1;
        }
    }

    /**
     * Puts the shared GameCanvas instance on screen, not necessarily this object.
     */
    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameCanvas.instance);
    }

    public Config2() {
        state = 0;
        // Full-screen mode is set first so the scale comes from the full-screen size.
        this.setFullScreenMode(true);
        chooseScale(super.getWidth(), super.getHeight());
    }

    /**
     * Width in scaled pixels, which is the raw width divided by the scale and rounded up.
     */
    public final int getViewWidth() {
        int width = super.getWidth();
        // Rounds up so a partial last cell still counts: width 481 at scale 2 gives 241.
        return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    public final int getViewHeight() {
        int height = super.getHeight();
        return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    /** Raw coordinates are divided down to scaled ones, truncating; the pointer id is always 0. */
    public final void pointerDragged(int x, int y) {
        // Drags are passed on whether or not pressed is set.
        this.setPointerPosition(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public final void pointerPressed(int x, int y) {
        this.pressed = true;
        this.onPointerPressed(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    /**
     * A release whose press this canvas never had is no tap: MicroEmulator hands the release of a
     * soft key on another screen (the system editor's OK) to the canvas that its command shows.
     */
    public final void pointerReleased(int x, int y) {
        if (!this.pressed) {
            return;
        }
        // Cleared before the handler runs, so a second release without a new press is dropped.
        this.pressed = false;
        this.onPointerReleased(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public abstract void setPointerPosition(int x, int y, int pointerId);

    public abstract void onPointerPressed(int x, int y, int pointerId);

    public abstract void onPointerReleased(int x, int y, int pointerId);

    /** Advances the game by one frame, before the repaint. */
    public abstract void updateFrame();

    public void run() {
        try {
            // Waits 100 ms before the first frame. An interruption only cuts the wait short.
            Thread.sleep(100L);
        } catch (Exception e) {
        }
        // Runs until clears() sets running to false.
        running = true;
        while (running) {
            long start = GameUtil.currentTimeMillis();
            this.updateFrame();
            this.repaint();
            this.serviceRepaints();
            // Includes updateFrame, repaint and serviceRepaints, so the 40 ms covers drawing too.
            long elapsed = System.currentTimeMillis() - start;
            try {
                // Keeps each frame at least 40 ms long. An early wake-up sleeps the whole rest
                // again; a slow frame still yields for 1 ms.
                if (elapsed < 40L) {
                    long then;
                    do {
                        then = System.currentTimeMillis();
                        Thread.sleep(40L - elapsed);
                    } while (System.currentTimeMillis() - then < 40L - elapsed);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Resets the same statics the constructor and cinitclone set.
     */
    public static void clears() {
        state = 0;
        phase = 0;
        // Stops the run loop once its current frame finishes.
        running = false;
    }
}
