package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Six copies of a sprite circling the source object. The visible height of
 * the sprite grows to full size, holds for a while and then shrinks until
 * the effect dies.
 */
public final class RingFlash extends HitPopup {
   /**
    * Six sprites 60 degrees apart, placed scale (13) pixels from the centre.
    */
   public short[] angles = new short[]{0, 60, 120, 180, 240, 300};
   public int    scale;
   public int    imageId;
   public int    extent;
   public int    hold;
   public boolean spawned;
   public int    growSpeed;
   public int    delay = 5;
   public boolean notified;

   public RingFlash(GameObject source) {
      this.source = source;
      this.posX = source.x;
      this.posY = source.y;
      this.scale = 13;
      this.hold = 0;
      this.imageId = 44;
      SpriteSheet.spawn(source.x + 5, source.y, 14);
      GameScreen.playSound(1, source.x, source.y + 10);
      this.growSpeed = 5;
      this.spawned = false;
      this.notified = false;
   }

   /**
    * Draws the visible part of the sprite at each angle around the centre.
    */
   public final void paint(ScaledGraphics graphics) {
      int i = 0;
      while(i < this.angles.length) {
         Image image = SpriteSheet.getImage(this.imageId);
         if (image != null) {
            // Anchor 36 is BOTTOM|LEFT. Only the top extent rows are drawn, so the sprite rises
            // from its orbit point as extent grows.
            graphics.drawRegion(image, 0, 0, SpriteSheet.getWidth(this.imageId), this.extent, 0, this.posX + MathUtil.cos(this.angles[i]) * this.scale / 1024, this.posY + MathUtil.sin(this.angles[i]) * this.scale / 1024, 36);
         }

         ++i;
      }

   }

   /**
    * Shows the value popup and applies the hit once, then after a short delay
    * grows, holds and shrinks the sprites while turning them 36 degrees a tick.
    */
   public final void update() {
      if (!this.spawned) {
         if (this.value == 0) {
            this.done = true;
         }

         // The last argument is -1 when the target lies right of the source, otherwise 1.
         showWithColor(this.value, 0, this.posX, this.posY - 10, ((GameObject)this.target).x > ((GameObject)this.source).x ? -1 : 1);
         this.spawned = true;
      }

      // Runs once. A source at zero or fewer hit points calls linkTarget instead of attacking.
      if (!this.notified && this.target != null) {
         this.notified = true;
         if (this.source.getCurrentHp() <= 0) {
            BattleUnit.linkTarget(this.source, this.target.speed);
         } else {
            this.source.attackTarget(this.target);
         }
      }

      // delay counts 5 down to 0, so growth starts on the fifth update, after which delay stays at
      // -1.
      if (this.delay >= 0) {
         --this.delay;
      }

      if (this.delay <= 0) {
         // Growth steps are 5, then 10, then 15 per update. Growth stops once hold has started.
         if (this.extent < SpriteSheet.getHeight(this.imageId) && this.hold == 0) {
            this.extent += this.growSpeed;
         }

         // This is checked before the clamp below, so an overshoot counts toward hold only from
         // the next update.
         if (this.extent == SpriteSheet.getHeight(this.imageId)) {
            ++this.hold;
         }

         if (this.growSpeed < 15) {
            this.growSpeed += 5;
         }

         if (this.extent >= SpriteSheet.getHeight(this.imageId)) {
            this.extent = SpriteSheet.getHeight(this.imageId);
         }

         // After 21 updates at full height, the sprite loses 2 rows per update. hold then stops
         // rising but stays above 20, so shrinking continues.
         if (this.hold > 20) {
            this.extent -= 2;
         }

         if (this.extent <= 0) {
            this.dead = true;
         }

         int i = 0;

         while(i < this.angles.length) {
            this.angles[i] += 36;
            if (this.angles[i] > 360) {
               this.angles[i] -= 360;
            }

            ++i;
         }

      }
   }
}
