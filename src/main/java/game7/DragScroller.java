/*
 * Turns vertical pointer drags inside a rectangle into a scroll offset, with fling and
 * spring-back. Each frame update reads GameCanvas pointer state: a press inside the area starts a
 * drag, pointer movement shifts both positions, and release may start a fling. applyInertia then
 * advances the fling and eases targetPos toward scrollPos. scrollPos stays within 0..maxPos, while
 * targetPos may overshoot during a drag.
 */
package game7;

public final class DragScroller {
   public int right;
   public int bottom;
   public int left;
   public int top;
   /**
    * Set to -1 as soon as the pointer moves during a drag; the release branches test it.
    */
   public int lockedIndex;
   public int scrollPos;
   /**
    * May leave 0..maxPos while dragging; applyInertia pulls it back to scrollPos.
    */
   public int targetPos;
   public int maxPos;
   private int holdFrames;
   private int lastTouch;
   /**
    * The last three pointer Y values, newest first, used for the per-frame delta and for the fling
    * speed.
    */
   private int[] history = new int[3];
   private boolean pressed;
   private boolean wasFlinging;
   private int velocity;
   public int springForce;
   public int springVelocity;

   public DragScroller(int left, int top, int right, int bottom, int ignored1, int ignored2, int maxPos) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.maxPos = maxPos;
   }

   public final void update() {
      if(GameCanvas.pointerPressed[0]) {
         // A drag starts only on a fresh press inside the area. Filling history with the current Y
         // makes the first delta zero, and a press during a fling stops it and records that in
         // wasFlinging.
         if(!this.pressed && GameCanvas.isPointerInArea(this.left, this.top, this.right, this.bottom, 0)) {
            for(int i = 0; i < this.history.length; ++i) {
               this.history[i] = GameCanvas.pointerY[0];
            }

            this.lastTouch = GameCanvas.pointerY[0];
            this.pressed = true;
            this.wasFlinging = this.velocity != 0;
            this.velocity = 0;
         } else if(this.pressed) {
            ++this.holdFrames;
            // Holding still for more than five frames, unless the press interrupted a fling, sets
            // lastTouch to -1000 so the pointer no longer counts as near its touch point.
            if(this.holdFrames > 5 && this.lastTouch == GameCanvas.pointerY[0] && !this.wasFlinging) {
               this.lastTouch = -1000;
            }

            int delta;
            if((delta = GameCanvas.pointerY[0] - this.history[0]) != 0 && this.lockedIndex != -1) {
               this.lockedIndex = -1;
            }

            for(int i = this.history.length - 1; i > 0; --i) {
               this.history[i] = this.history[i - 1];
            }

            this.history[0] = GameCanvas.pointerY[0];
            // scrollPos moves against the finger: dragging up 12 px raises it by 12, then it is
            // clamped to 0..maxPos.
            this.scrollPos -= delta;
            if(this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            if(this.scrollPos > this.maxPos) {
               this.scrollPos = this.maxPos;
            }

            // dragging past the ends moves at half speed
            if(this.targetPos < 0 || this.targetPos > this.maxPos) {
               delta /= 2;
            }

            this.targetPos -= delta;
         }
      }

      if(GameCanvas.pointerHeld[0] && this.pressed) {
         int delta = GameCanvas.pointerY[0] - this.history[0];
         GameCanvas.pointerHeld[0] = false;
         int swipe;
         if(MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerY[0] - this.lastTouch) < 20 && !this.wasFlinging && GameCanvas.pointerHeld[0]) {
            this.velocity = 0;
            this.scrollPos = this.targetPos;
            this.lastTouch = -1000;
            this.holdFrames = 0;
         } else if(this.lockedIndex != -1 && this.holdFrames > 5) {
            this.holdFrames = 0;
         } else if(this.lockedIndex == -1 && !this.wasFlinging) {
            // When released while overshooting, scrollPos snaps to the nearest end so the spring
            // in applyInertia pulls targetPos back.
            if(this.targetPos < 0) {
               this.scrollPos = 0;
            } else if(this.targetPos > this.maxPos) {
               this.scrollPos = this.maxPos;
            } else {
               // fling speed from the movement over the last frames
               swipe = GameCanvas.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
               // The three differences add up to pointerY - history[2]. Past 10 px the sum is
               // capped at 10 or -10, and anything within ±10 gives no fling, so velocity ends up
               // 0 or ±1000.
               if(swipe > 10) {
                  swipe = 10;
               } else if(swipe < -10) {
                  swipe = -10;
               } else {
                  swipe = 0;
               }

               this.velocity = -swipe * 100;
            }
         }

         // pressed is cleared here, so applyInertia may move the positions again from its next
         // call.
         this.pressed = false;
         this.holdFrames = 0;
         GameCanvas.pointerHeld[0] = false;
      }

   }

   /**
    * Meant to run after update in the same frame.
    */
   public final void applyInertia() {
      if(this.velocity != 0 && !this.pressed) {
         // velocity is in hundredths of a pixel per frame: 1000 moves 10 px, then loses a tenth
         // each frame (900, 810, 729 ...) and is zeroed once its magnitude drops under 100.
         this.scrollPos += this.velocity / 100;
         if(this.scrollPos < 0) {
            this.scrollPos = 0;
         } else if(this.scrollPos > this.maxPos) {
            this.scrollPos = this.maxPos;
         } else {
            // During a free fling targetPos follows scrollPos exactly; at an end scrollPos is
            // clamped and the spring below takes over.
            this.targetPos = this.scrollPos;
         }

         this.velocity = this.velocity * 9 / 10;
         if(this.velocity < 100 && this.velocity > -100) {
            this.velocity = 0;
         }
      }

      // ease the drawn position towards the scroll position in 1/16 steps
      if(this.targetPos != this.scrollPos && !this.pressed) {
         // Example: scrollPos 100, targetPos 80, springVelocity 0 gives force 80, targetPos moves
         // by 80 >> 4 = 5 to 85, and 80 & 15 = 0 is kept. The shift and the mask together carry
         // the part below 16 into the next frame, for negative values too.
         int force = (this.scrollPos - this.targetPos) * 4;
         this.springForce = force;
         this.springVelocity += force;
         this.targetPos += this.springVelocity >> 4;
         this.springVelocity &= 15;
      }

   }
}
