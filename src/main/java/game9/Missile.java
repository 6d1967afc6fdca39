/*
 * A projectile that swings along an arc before it lands. computePath splits the straight line to
 * the target into points, takes their midpoint as the arc center and sets the radius and spin.
 * draw places the sprite on that circle at the current angle. Once the delay runs out, tick turns
 * the angle by spin each call until enough degrees are swept. It then spawns impact effects at the
 * start point, shows damage and resolves a kill through useItem.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Missile extends DamageEffect {
   public int targetX;
   public int targetY;
   public int arcRadius;
   public int deltaX;
   public int deltaY;
   public int angle;
   public int segments;
   public int arcX = 0;
   public int arcY = 0;
   public int elapsed;
   public int spin;
   public int delay;
   public int frameIndex;
   public int effectId;
   public int hitEffect;
   public int[] pathX;
   public int[] pathY;

   public Missile(int targetX, int targetY, int startX, int startY, int delay, int hitEffect, Entity target, Entity attacker) {
      super.startX = startX;
      super.startY = startY;
      this.targetX = targetX;
      this.delay = delay;
      this.targetY = targetY;
      this.spin = 15;
      this.computePath();
      this.effectId = 18;
      this.hitEffect = hitEffect;
      super.source = target;
      super.linkedActor = attacker;
   }

   public final void setValue(int value) {
      super.setValue(value);
   }

   private void computePath() {
      this.deltaX = this.targetX - super.startX;
      this.deltaY = this.targetY - 0 - super.startY;
      this.angle = AngleUtil.angleOf(this.deltaX, this.deltaY);
      // The segment count is the Manhattan distance divided by 20, rounded up to even, with a
      // minimum of 2. For example, deltaX 60 and deltaY 30 give 90/20 = 4.
      this.segments = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 20;
      if (this.segments % 2 != 0) {
         ++this.segments;
      }

      if (this.segments < 2) {
         this.segments = 2;
      }

      // The radius is half the Manhattan distance, reduced by 20 above 90 or by 13 strictly
      // between 40 and 90. For example, a distance of 90 gives 45, then 32; exactly 90 is left
      // unchanged.
      this.arcRadius = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 2;
      if (this.arcRadius > 90) {
         this.arcRadius -= 20;
      }

      if (this.arcRadius < 90 && this.arcRadius > 40) {
         this.arcRadius -= 13;
      }

      this.pathX = new int[this.segments];
      this.pathY = new int[this.segments];

      for(int segment = 0; segment < this.segments; ++segment) {
         this.pathX[segment] = super.startX + segment * this.deltaX / this.segments;
         this.pathY[segment] = super.startY + segment * this.deltaY / this.segments;
      }

      // the arc rotates around the midpoint of the path
      if (this.segments >= 3) {
         this.arcX = this.pathX[this.segments / 2];
         this.arcY = this.pathY[this.segments / 2];
      } else {
         this.arcRadius = 20;
         this.arcX = this.pathX[this.segments / 2];
         this.arcY = this.pathY[this.segments / 2];
         this.arcRadius += 3;
         this.spin = 30;
      }

      // For angles from 0 to 70 and above 270, the target lies mostly to the right, and the arc
      // turns the other way.
      if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
         this.spin *= -1;
      }
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if (this.delay < 0 && (image = EffectData.getImage(this.effectId)) != null) {
         // The sprite is drawn at the arc center plus radius times cos and sin over 1024. Anchor 3
         // centers the frame on that point, and the frame row is frameIndex times the frame
         // height.
         g.drawRegion(image, 0, this.frameIndex * EffectData.getFrameHeight(this.effectId), EffectData.getFrameWidth(this.effectId), EffectData.getFrameHeight(this.effectId), 0, this.arcX + this.arcRadius * AngleUtil.cosOf(this.angle) / 1024, this.arcY + this.arcRadius * AngleUtil.sinOf(this.angle) / 1024, 3);
      }
   }

   public final void tick() {
      ++this.frameIndex;
      if (this.frameIndex >= EffectData.getFrameCount(this.effectId)) {
         this.frameIndex = 0;
      }

      // The delay counts down to -1. Drawing and rotation wait for it to go negative, so a delay
      // of 0 holds for one tick.
      if (this.delay >= 0) {
         --this.delay;
      }

      if (this.delay < 0) {
         // elapsed adds up the degrees swept. With spin 15 it passes 180 after 13 steps (195),
         // because at exactly 180 one more step still runs. Angles at or below 0 wrap by adding
         // 360.
         if (this.elapsed <= 180) {
            this.elapsed += Math.abs(this.spin);
            this.angle += this.spin;
            if (this.angle <= 0) {
               this.angle = 360 - this.angle * -1;
            }

            if (this.angle > 360) {
               this.angle -= 360;
            }
         }

         // A normal spin lands after 180 degrees are swept. The fast spin of 30 is handled below
         // and lands after 130, which takes five steps (150).
         if (this.elapsed > 180 && Math.abs(this.spin) <= 20) {
            super.moving = true;
            EffectData.spawnEffect(super.startX, super.startY, 1);
            EffectData.spawnEffect(super.startX, super.startY, 57);
            if (this.hitEffect != 0) {
               RisingEffect.spawn(super.startX, super.startY, this.hitEffect);
            }

            if (super.value > 0) {
               DamageEffect.showDamageStyled(super.value, 0, super.startX, super.startY, ((Entity)super.linkedActor).posX > ((Entity)super.source).posX ? -1 : 1);
            }

            if (super.source.getHp() <= 0) {
               Creature.useItem(super.source, super.linkedActor.tier);
            }
         }
      }

      if (this.elapsed > 130 && Math.abs(this.spin) > 20) {
         if (super.value > 0) {
            DamageEffect.showDamageStyled(super.value, 0, super.startX, super.startY, ((Entity)super.linkedActor).posX > ((Entity)super.source).posX ? -1 : 1);
         }

         if (super.source.getHp() <= 0) {
            Creature.useItem(super.source, super.linkedActor.tier);
         }

         super.moving = true;
         EffectData.spawnEffect(super.startX, super.startY, 1);
         EffectData.spawnEffect(super.startX, super.startY, 57);
         if (this.hitEffect != 0) {
            RisingEffect.spawn(super.startX, super.startY, this.hitEffect);
         }
      }
   }
}
