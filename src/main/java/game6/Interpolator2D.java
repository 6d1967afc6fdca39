/*
 * Moves a 2D point toward a target, inside a box running from 0 to a maximum on each axis.
 * setBounds fixes the box and rests the point at a clamped start, setTarget picks the destination,
 * and each step moves both axes by about an eighth of the remaining gap.
 */
package game6;

public final class Interpolator2D {
   public int curX;
   public int curY;
   public int targetX;
   public int targetY;
   public int maxX;
   public int maxY;
   public int velocityX;
   public int fracX;
   public int velocityY;
   public int fracY;

   public final void setBounds(int mx, int my, int startX, int startY) {
      this.maxX = mx;
      this.maxY = my;
      if (this.maxY < 0) {
         this.maxY = 0;
      }

      if (this.maxX < 0) {
         this.maxX = 0;
      }

      // Start values are clamped against the raw mx and my first, then to 0, so a negative bound
      // still gives a start of 0, matching the clamped maximum.
      if (startX > mx) {
         startX = mx;
      }

      if (startX < 0) {
         startX = 0;
      }

      if (startY > my) {
         startY = my;
      }

      if (startY < 0) {
         startY = 0;
      }

      // Target equals current here, so step leaves the point still until setTarget is called.
      this.curX = startX;
      this.curY = startY;
      this.targetX = startX;
      this.targetY = startY;
   }

   public final void setTarget(int tx, int ty) {
      // Targets are not clamped; step clamps the current position to the range 0 to max instead.
      this.targetX = tx;
      this.targetY = ty;
   }

   // eases the position toward the target, keeping the remainder in 1/16 fixed-point fractions
   public final void step() {
      if (this.curX != this.targetX) {
         // Twice the gap goes into the accumulator. For cur 0 and target 100, frac becomes 200,
         // cur moves 12 and frac keeps 8; on the next step cur reaches 23. A gap of 1 adds only 2
         // per step, so the last pixel takes eight steps. A gap of -100 gives -200, moves -13 and
         // also keeps 8.
         this.velocityX = this.targetX - this.curX << 1;
         this.fracX += this.velocityX;
         this.curX += this.fracX >> 4;
         this.fracX &= 15;
         if (this.curX < 0) {
            this.curX = 0;
         }

         if (this.curX > this.maxX) {
            this.curX = this.maxX;
         }
      }

      if (this.curY != this.targetY) {
         this.velocityY = this.targetY - this.curY << 1;
         this.fracY += this.velocityY;
         this.curY += this.fracY >> 4;
         this.fracY &= 15;
         if (this.curY < 0) {
            this.curY = 0;
         }

         if (this.curY > this.maxY) {
            this.curY = this.maxY;
         }
      }

   }
}
