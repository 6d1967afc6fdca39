/*
 * Base full-screen canvas that works in scaled logical pixels and drives the game's frame loop.
 * The constructor resets state and chooses ScaledGraphics.scale from the screen area. Pointer
 * events are divided by that scale before reaching the subclass handlers, and scaledWidth and
 * scaledHeight round the physical size up. run() repeatedly calls update, repaints and waits out
 * each frame until clears() sets running to false.
 */
package game4;

import c.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class ScaledGameCanvas extends Canvas implements Runnable {
   public static byte state;
   public static byte subState = 0;
   public static boolean running;

   // Picks the pixel scale from the screen area unless it is locked.
   private static void updateScale(int width, int height) {
      if (!InitState.scaleLocked) {
         // Example: an 800x480 screen has area 384000, which is above 153600 but below 691200, so
         // scale becomes 2.
         if (width * height >= 2073600) {
            ScaledGraphics.scale = 4;
         } else if (width * height >= 691200) {
            ScaledGraphics.scale = 3;
         } else if (width * height > 153600) {
            ScaledGraphics.scale = 2;
         } else {
            ScaledGraphics.scale = 1;
         }
      }
   }

   public static void show(GameMidlet midlet) {
      Display.getDisplay(midlet).setCurrent(Game.screen);
   }

   public ScaledGameCanvas() {
      state = 0;
      this.setFullScreenMode(true);
      updateScale(super.getWidth(), super.getHeight());
   }

   public final int scaledWidth() {
      int width = super.getWidth();
      // Ceiling division, so a partial logical pixel still counts; width 481 at scale 2 gives 241.
      return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
   }

   public final int scaledHeight() {
      int height = super.getHeight();
      return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
   }

   public final void pointerDragged(int x, int y) {
      // Pointer coordinates use floor division, so they fall inside the size given by scaledWidth
      // and scaledHeight.
      this.onPointerDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
   }

   public final void pointerPressed(int x, int y) {
      this.onPointerDown(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
   }

   public final void pointerReleased(int x, int y) {
      this.onPointerUp(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
   }

   public abstract void onPointerDrag(int x, int y, int pointer);

   public abstract void onPointerDown(int x, int y, int pointer);

   public abstract void onPointerUp(int x, int y, int pointer);

   public abstract void update();

   public void run() {
      try {
         // Brief pause before the loop starts; an interruption here is ignored.
         Thread.sleep(100L);
      } catch (Exception e) {
      }

      running = true;

      // Frame loop: waits until about 40 ms have passed per frame.
      while (running) {
         long start = GameUtil.nowMillis();
         this.update();
         super.repaint();
         // serviceRepaints makes the pending paint finish before the frame is timed.
         super.serviceRepaints();

         long elapsed;
         try {
            if ((elapsed = System.currentTimeMillis() - start) < 40L) {
               do {
                  start = System.currentTimeMillis();
                  // Sleeps the rest of the 40 ms budget and sleeps again if it woke early; a slow
                  // frame sleeps only 1 ms.
                  Thread.sleep(40L - elapsed);
               } while (System.currentTimeMillis() - start < 40L - elapsed);
            } else {
               Thread.sleep(1L);
            }
         } catch (InterruptedException e) {
         }
      }

   }

   public static void clears() {
      subState = 0;
      state = 0;
      // Clearing running makes run() leave its loop after the current frame.
      running = false;
   }

   static {
      Static.regClass(65);
      cinitclone();
   }

   public static void cinitclone() {
      // Also called from the static initializer, so subState starts at 0.
      subState = 0;
   }
}
