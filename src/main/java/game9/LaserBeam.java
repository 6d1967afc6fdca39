/*
 * Draws a thick straight beam from a start point to an end point and narrows it over successive
 * ticks. The three constructors build a beam between two points that links its source to an owner,
 * a vertical beam dropping from just above the panel onto a target, and a timed beam with a given
 * type and width. draw strokes the segment many times side by side in a palette color, then
 * overdraws a narrower core. tick shrinks type 0 beams until they finish and pulses type 1 beams
 * until their lifetime runs out.
 */
package game9;

public final class LaserBeam extends DamageEffect {
   public int length;
   public int width;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public int deltaX;
   public int deltaY;
   public int lifetime;
   public int baseWidth;
   /**
    * Palette indexed by colorIndex; the timed constructor picks entry 1, and the target
    * constructor takes it from the caller (Pet passes 3).
    */
   public int[] colors = new int[]{-35398, -8388747, -9066753, -65536};
   public int colorIndex = 0;
   private Entity owner;

   /**
    * Beam between two explicit points, 4 wide and of type 0, so tick raises moving on its fourth
    * call; it also bursts particles at the end point and links source to owner.
    */
   public LaserBeam(int startX, int startY, int endX, int endY, Entity owner, Entity source) {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.deltaX = endX - this.startX;
      this.deltaY = endY - this.startY;
      this.length = AngleUtil.hypot(this.deltaX, this.deltaY);
      this.width = 4;
      this.owner = owner;
      this.source = source;
      EffectData2.burst(endX, endY, 50);
      this.source.linkTo(owner);
      super.type = 0;
   }

   /**
    * Vertical beam from five pixels above BaseScreen.panelY straight down to the target, 10 wide,
    * so as type 0 it raises moving on its tenth tick.
    */
   public LaserBeam(Entity target, int colorIndex) {
      this.startX = target.posX;
      this.startY = BaseScreen.panelY - 5;
      this.endX = target.posX;
      this.endY = target.posY;
      this.deltaX = this.endX - this.startX;
      this.deltaY = this.endY - this.startY;
      this.length = AngleUtil.hypot(this.deltaX, this.deltaY);
      this.width = 10;
      EffectData2.burst(target.posX, target.posY, 50);
      target.linkTo(this.owner);
      super.type = 0;
      this.colorIndex = colorIndex;
      EffectData2.emit(target.posX, target.posY, 55);
   }

   public LaserBeam(int startX, int startY, int endX, int endY, int lifetime, int type, int width) {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.deltaX = this.endX - this.startX;
      this.deltaY = this.endY - this.startY;
      this.length = AngleUtil.hypot(this.deltaX, this.deltaY);
      this.width = width;
      // baseWidth keeps the starting width so shrink can restore it each time the pulsing width
      // reaches zero.
      this.baseWidth = this.width;
      this.lifetime = lifetime;
      super.type = (short)type;
      this.colorIndex = 1;
   }

   public final void draw(ScaledGraphics graphics) {
      // Lengths strictly between 60 and 120 or between 240 and 300 are thickened by shifting
      // copies sideways in x; every other length shifts copies in y. For width 4, offsets 0 to 3
      // are drawn on both sides, giving seven distinct lines, and the core covers offsets 0 and 1.
      if (this.length > 60 && this.length < 120 || this.length > 240 && this.length < 300) {
         graphics.setColor(this.colors[this.colorIndex]);

         int offset;
         for(offset = 0; offset < this.width; ++offset) {
            graphics.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
            graphics.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
         }

         graphics.setColor(-1);

         // The core is half the width rounded down, so a width of 1 draws no core at all.
         for(offset = 0; offset < this.width / 2; ++offset) {
            graphics.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
            graphics.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
         }

      } else {
         graphics.setColor(this.colors[this.colorIndex]);

         int offset;
         for(offset = 0; offset < this.width; ++offset) {
            graphics.drawLine(this.startX, this.startY + offset, this.startX + this.deltaX, this.startY + this.deltaY + offset);
            graphics.drawLine(this.startX, this.startY - offset, this.startX + this.deltaX, this.startY + this.deltaY - offset);
         }

         graphics.setColor(-1);

         for(offset = 0; offset < this.width / 2; ++offset) {
            graphics.drawLine(this.startX, this.startY + offset, this.startX + this.deltaX, this.startY + this.deltaY + offset);
            graphics.drawLine(this.startX, this.startY - offset, this.startX + this.deltaX, this.startY + this.deltaY - offset);
         }

      }
   }

   /**
    * Counts lifetime down and raises moving once it is at or below zero, while the width steps
    * down by one and jumps back to baseWidth on reaching zero; with baseWidth 3 the widths run 2,
    * 1, 3, 2, 1, 3.
    */
   private void shrink() {
      if (this.lifetime >= 0) {
         --this.lifetime;
      }

      if (this.lifetime <= 0) {
         super.moving = true;
      }

      --this.width;
      if (this.width <= 0) {
         this.width = this.baseWidth;
      }

   }

   /**
    * Types other than 0 and 1 are left unchanged by tick.
    */
   public final void tick() {
      if (super.type == 0) {
         // Type 0 narrows one pixel per tick and raises moving once the width reaches zero.
         --this.width;
         if (this.width <= 0) {
            super.moving = true;
         }
      }

      if (super.type == 1) {
         this.shrink();
      }

   }
}
