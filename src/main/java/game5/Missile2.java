/*
 * A projectile that starts 40 px right of and 100 px above the given point and flies in a straight
 * line of precomputed points down to it (x4, y4) after a random wait. computePath fills pathX and
 * pathY, draw renders the current sprite frame at the current point, and update counts down the
 * wait, animates, advances step and handles the hit. On arrival it marks itself removed, spawns
 * impact and debris effects, shows damage text and may detach the owner through Actor3.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Missile2 extends BaseActor {

   private int[] pathX;
   private int[] pathY;
   public int delay;
   public int step;
   public int sprite;
   public int frame;
   public int x4;
   public int y4;
   public int[] delays;
   public int dx;
   public int dy;

   public Missile2(int x, int y, Actor2 owner, Actor2 target, int damage) {
      this.delays = new int[]{5, 10, 15, 8, 20, 18};
      this.x3 = x + 40;
      this.y3 = y - 100;
      this.x4 = x;
      this.y4 = y;
      this.computePath();
      this.sprite = 22;
      // Math.abs keeps the index in 0..5 even when nextInt is negative, since the remainder lies
      // between -5 and 5.
      this.delay = this.delays[Math.abs(GameCanvas.random.nextInt() % this.delays.length)];
      this.target = target;
      this.level3 = damage;
      this.owner6 = owner;
   }

   private void computePath() {
      this.dx = this.x4 - this.x3;
      this.dy = (this.y4 - 0) - this.y3;
      MathUtil.angle(this.dx, this.dy);
      int count;
      // The point count is the summed axis distance over 15, at least 2; with the fixed offsets dx
      // is -40 and dy is 100, so 140 / 15 gives 9 points.
      if((count = (Math.abs(this.dx) + Math.abs(this.dy))/15) < 2) {
         count = 2;
      }

      this.pathX = new int[count];
      this.pathY = new int[count];

      for(int i = 0; i < count; ++i) {
         // Point i sits i/count of the way along, so the last one stops short of the target; with
         // dx -40, point 8 is x3 - 320/9 = x3 - 35, and update writes the exact end point on
         // arrival.
         this.pathX[i] = this.x3 + i * this.dx / count;
         this.pathY[i] = this.y3 + i * this.dy / count;
      }

   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if((image = ImageBank.getImage(this.sprite)) != null) {
         // The source region starts frame * frameHeight down the sprite image, so each frame is a
         // row of one frameWidth by frameHeight cell.
         g.drawRegion(image, 0, this.frame * ImageBank.frameHeight(this.sprite), ImageBank.frameWidth(this.sprite), ImageBank.frameHeight(this.sprite), 0, this.pathX[this.step], this.pathY[this.step], 3);
      }

   }

   private void spawnDebris() {
      EffectManager.addReserved(new AnimatedEffect(this.x4, this.y4, 39));
   }

   public final void update() {
	   // The wait stops at -1; from then on the missile is in flight.
	   if(this.delay >= 0) {
         --this.delay;
      }

      // While waiting, the animation advances only on even GameCanvas.ticks.
      if(GameCanvas.ticks % 2 == 0 && this.delay >= 0) {
         this.frame = (this.frame+1) % ImageBank.frameCount(this.sprite);
      }

      if(this.delay < 0) {
         // Once in flight, frame 0 is bumped to 2 and the frame then advances on every update.
         if(this.frame == 0) {
            this.frame = 2;
         }

         this.frame = (this.frame+1) % ImageBank.frameCount(this.sprite);
         if(this.step < this.pathX.length) {
            if(this.step >= this.step / 2) {
               this.step = this.step+2;
            } else {
               ++this.step;
            }
         }

         // Stepping past the end is clamped to the last index; with 9 points, step runs 0, 2, 4,
         // 6, 8, 10, and 10 becomes 8, which is then set to exactly (x4, y4).
         if(this.step >= this.pathX.length) {
            this.step = this.pathX.length-1;
            this.pathX[this.step] = this.x4;
            this.pathY[this.step] = this.y4;
            this.removed = true;
            ImageBank.spawnAt(this.pathX[this.step], this.pathY[this.step], 5);
            ImageBank.spawnAt(this.pathX[this.step], this.pathY[this.step], 8);
            int burstX = this.x4;
            int burstY = this.y4;
            BurstEffect burst;
            EffectManager.addReserved(burst = new BurstEffect(burstX, burstY + ImageBank.frameHeight(18) / 2, 61, 20));
            if(this.level3 > 0) {
               // Damage text appears at the start point, and the last argument is -1 when the
               // target lies right of x3, otherwise 1.
               BaseActor.showDamageText(this.level3, 0, this.x3, this.y3, ((Actor2)this.target).x > this.x3 ? -1 : 1);
            }

            // The owner is detached, using the target's level, only once its item count is zero or
            // less.
            if(this.owner6.getItemCount() <= 0) {
               Actor3.detach(this.owner6, this.target.level);
            }

            // Three debris effects are queued on the reserved list at the impact point.
            for(int i = 0; i < 3; ++i) {
            	this.spawnDebris();
            }
         }
      }

   }
}
