/*
 * Drops a projectile onto a target from a point 40 to the right of it and 100 above it, then plays
 * the impact. The constructor precomputes straight-line waypoints and a random start delay. tick
 * animates in place while the delay runs, then walks the waypoints; at the end it marks the effect
 * finished and spawns impact sprites and the damage number. draw renders the current frame at the
 * current waypoint.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Missile3 extends DamageEffect {
   public int targetX;
   public int targetY;
   public int frame47;
   public int delay;
   public int spriteId;
   private int[] pathX;
   private int[] pathY;
   public int[] speeds = new int[]{5, 10, 15, 8, 20, 18};
   public int stepX;
   public int stepY;
   public int step;

   public Missile3(int originX, int originY, Entity source, Entity target, int damage) {
      this.posX7 = originX + 40;
      this.posY6 = originY - 100;
      this.targetX = originX;
      this.targetY = originY;
      this.buildPath();
      this.spriteId = 22;
      // A random entry of speeds gives the wait in ticks: with 5, ticks one to five count down and
      // movement starts on the sixth.
      this.delay = this.speeds[Math.abs(MainCanvas.random.nextInt() % this.speeds.length)];
      this.linkedActor = target;
      this.value = damage;
      this.source = source;
   }

   private void buildPath() {
      this.stepX = this.targetX - 0 - this.posX7;
      this.stepY = this.targetY - 0 - this.posY6;
      AngleUtil.angle(this.stepX, this.stepY);
      int steps;
      // Because the start is always offset by +40 and -100 from the target, this yields (40 + 100)
      // / 15 = 9 waypoints.
      if ((steps = (Math.abs(this.stepX) + Math.abs(this.stepY)) / 15) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 0; i < steps; ++i) {
         // Points stop one step short of the target; tick snaps the last one onto it on arrival.
         this.pathX[i] = this.posX7 + 0 + i * this.stepX / steps;
         this.pathY[i] = this.posY6 + 0 + i * this.stepY / steps;
      }

   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if ((image = EffectData2.getImage(this.spriteId)) != null) {
            g.drawRegion(image, 0, this.frame47 * EffectData2.getFrameHeight(this.spriteId), EffectData2.getFrameWidth(this.spriteId), EffectData2.getFrameHeight(this.spriteId), 0, this.pathX[this.step], this.pathY[this.step], 3);
      }

   }

   private void spawnHitEffect() {
      SpriteManager.addEnemySprite(new BounceSprite(this.targetX , this.targetY, 39));
   }

   public final void tick() {
      if (this.delay >= 0) {
         --this.delay;
      }

      if (MainCanvas.frameCounter % 2 == 0 && this.delay >= 0) {
         this.frame47 = (this.frame47 + 1) % EffectData2.getFrameCount(this.spriteId);
      }

      if (this.delay < 0) {
         if (this.frame47 == 0) {
            this.frame47 = 2;
         }

         this.frame47 = (this.frame47 + 1) % EffectData2.getFrameCount(this.spriteId);
         // With 9 waypoints, step goes 2, 4, 6, 8 and then 10. The next check clamps 10 to 8, so
         // the missile lands on its fifth moving tick and draw never indexes past the end.
         if (this.step < this.pathX.length) {
            if (this.step >= this.step / 2) {
               this.step += 2;
            } else {
               ++this.step;
            }
         }

         if (this.step >= this.pathX.length) {
            this.step = this.pathX.length - 1;
            this.pathX[this.step] = this.targetX;
            this.pathY[this.step] = this.targetY;
            // Setting finished makes SpriteManager.updateAll remove this effect right after this
            // tick.
            this.finished = true;
            EffectData2.spawn(this.pathX[this.step], this.pathY[this.step], 5);
            EffectData2.spawn(this.pathX[this.step], this.pathY[this.step], 8);
            SpriteManager.addEnemySprite(new BurstEffect(this.targetX, this.targetY + EffectData2.getFrameHeight(18) / 2, 61, 20));
            if (this.value > 0) {
               showDamageStyled(this.value, 0, this.posX7, this.posY6, (((Entity)this.linkedActor).posX > this.posX7) ? -1 : 1);
            }

            if (this.source.getHealth() <= 0) {
               Creature.useItem(this.source, this.linkedActor.frame);
            }

            for(int i = 0; i < 3; ++i) {
               this.spawnHitEffect();
            }

         }
      }
   }
}
