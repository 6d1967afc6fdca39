/*
 * Draws six image strips spaced around a ring at the source object's position; after a short delay
 * they rotate 36 degrees per update while their visible height grows to the image height, holds,
 * then shrinks until the effect finishes. The first update shows the damage value, ending the
 * effect when it is 0. The first update with a target then either uses an item, when the source
 * has no hp left, or offsets the source from the target.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class GrowRingEffect extends FloatingText {
   public int size;
   public int holdTicks;
   public int growSpeed;
   public int imageId;
   public int height;
   /**
    * Degrees, 60 apart, so the six strips sit evenly around the centre.
    */
   public short[] angles = new short[]{0, 60, 120, 180, 240, 300};
   public int delay = 5;
   public boolean targeted;
   public boolean notified;

   public GrowRingEffect(GameObject source) {
      this.sourceUnit = source;
      this.posX5 = source.posX;
      this.posY4 = source.posY;
      this.size = 13;
      this.height = 0;
      this.holdTicks = 0;
      this.imageId = 44;
      ImageCache.preload(source.posX + 5, source.posY, 14);
      GameScreen2.queueTimedEvent(1, source.posX, source.posY + 10);
      this.growSpeed = 5;
      this.targeted = false;
      this.notified = false;
   }

   public final void draw(ScaledGraphics g) {
      int i = 0;

      while (true) {
         if (i < this.angles.length) {
            Image image;
            if ((image = ImageCache.getImage(this.imageId)) != null) {
               // Only the top height rows of the image are drawn; anchor 36 is Graphics.BOTTOM |
               // Graphics.LEFT, so each strip rests its bottom on a ring point size times cos or
               // sin over 1024 from the centre.
               g.drawRegion(image, 0, 0, ImageCache.getWidth(this.imageId), this.height, 0,
                  this.posX5 + this.size * MathUtil.cos(this.angles[i]) / 1024,
                  this.posY4 + this.size * MathUtil.sin(this.angles[i]) / 1024, 36);
            }

            ++i;
            continue;
         }

         return;
      }
   }

   public final void update() {
      if (!this.targeted) {
         if (this.value == 0) {
            this.ended = true;
         }

         showDamageColored(this.value, 0, this.posX5, this.posY4 - 10,
            ((GameObject) this.targetUnit).posX > ((GameObject) this.sourceUnit).posX ? -1 : 1
         );
         this.targeted = true;
      }

      if (!this.notified && this.targetUnit != null) {
         this.notified = true;
         if (this.sourceUnit.getHp() <= 0) {
            Unit.useItem(this.sourceUnit, this.targetUnit.speed);
         } else {
            this.sourceUnit.setOffsetFrom(this.targetUnit);
         }
      }

      // delay starts at 5 and stops at -1, so the animation below first runs on the fifth update.
      if (this.delay >= 0) {
         --this.delay;
      }

      if (this.delay <= 0) {
         // Growth accelerates as growSpeed goes 5, 10, 15: for an image 40 high the height steps
         // 5, 15, 30, 45, and the clamp below cuts 45 to 40.
         if (this.height < ImageCache.getHeight(this.imageId) && this.holdTicks == 0) {
            this.height += this.growSpeed;
         }

         // This test runs before the clamp, so holding starts counting on the update after the
         // height is clamped to the image height.
         if (this.height == ImageCache.getHeight(this.imageId)) {
            ++this.holdTicks;
         }

         if (this.growSpeed < 15) {
            this.growSpeed += 5;
         }

         if (this.height >= ImageCache.getHeight(this.imageId)) {
            this.height = ImageCache.getHeight(this.imageId);
         }

         // Once holdTicks passes 20 the strips shrink 2 per update; holdTicks stays nonzero, so
         // they never regrow, and a 40 high image takes 20 updates to reach 0.
         if (this.holdTicks > 20) {
            this.height -= 2;
         }

         if (this.height <= 0) {
            this.finished = true;
         }

         for (int i = 0; i < this.angles.length; ++i) {
            // Wrapping only above 360 keeps angles within 36 to 360 once rotation starts: 0 goes
            // 36, 72 up to 360, then 396 becomes 36.
            this.angles[i] += 36;
            if (this.angles[i] > 360) {
               this.angles[i] -= 360;
            }
         }
      }
   }
}
