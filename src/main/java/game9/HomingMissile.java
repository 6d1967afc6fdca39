/*
 * Drives a projectile that steers toward a target entity once per tick using fixed-point
 * velocities, where speed times AngleUtil cos or sin is shifted right by 10. launch sets position,
 * a start angle from a direction code and a speed from turnSpeeds. update then turns the heading,
 * accelerates, moves and picks a sprite frame from the ProjectilePath tables. The dead flag ends
 * flight when there is no target or the target is within 16 units on both axes.
 */
package game9;

public final class HomingMissile {
   public int x;
   public int y;
   public Entity target;
   public int ageTicks;
   public boolean stopped = false;
   public int frame;
   public int frameTable;
   public boolean dead = false;
   public int frameIndex = 0;
   public int velX;
   public int velY;
   public int angle;
   public short speed;
   public static short[] turnSpeeds;

   public final void setAngle(int a) {
      // Velocity is recomputed here so that it always matches the current angle and speed.
      this.angle = a;
      this.velX = this.speed * AngleUtil.cos(a) >> 10;
      this.velY = this.speed * AngleUtil.sin(a) >> 10;
   }

   public final void launch(int type, int x, int y, int dir, Entity tgt) {
      this.x = x;
      this.y = y;
      this.target = tgt;
      this.dead = false;
      // Direction 0 maps to 90, 1 to 270, 2 to 180 and 3 to 0; any other code keeps the previous
      // angle.
      switch(dir) {
      case 0:
         this.angle = 90;
         break;
      case 1:
         this.angle = 270;
         break;
      case 2:
         this.angle = 180;
         break;
      case 3:
         this.angle = 0;
      }

      // turnSpeeds has 20 entries, indices 0 to 19, so type 20 borrows type 2's value.
      if (type == 20) {
         type = 2;
      }

      // Table values are scaled by 256: type 1 gives 60 * 256 = 15360. That is already above the
      // 8192 acceleration cap, so such a missile never speeds up.
      this.speed = (short)(256 * turnSpeeds[type]);
      this.ageTicks = 0;
      this.velX = this.speed * AngleUtil.cos(this.angle) >> 10;
      this.velY = this.speed * AngleUtil.sin(this.angle) >> 10;
   }

   public final void update() {
      if (this.target == null) {
         this.dead = true;
      } else {
         int dx = this.target.posX - this.x;
         // Aims at the target's vertical middle, posY minus half its height.
         int dy = this.target.posY - (this.target.getHeight() >> 1) - this.y;
         ++this.ageTicks;
         if (AngleUtil.abs(dx) < 16 && AngleUtil.abs(dy) < 16) {
            this.dead = true;
         } else {
            int targetAngle;
            // Turn toward the target by at most 15 degrees per tick.
            if (Math.abs((targetAngle = AngleUtil.angleOf(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 4096) {
               if (Math.abs(targetAngle - this.angle) < 15) {
                  this.angle = targetAngle;
               } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180) {
                  this.angle = AngleUtil.normalize(this.angle + 15);
               } else {
                  this.angle = AngleUtil.normalize(this.angle - 15);
               }
            }

            // Adds 1024 per tick until speed reaches 8192, unless stopped is set.
            if (!this.stopped && this.speed < 8192) {
               this.speed = (short)(this.speed + 1024);
            }

            this.velX = this.speed * AngleUtil.cos(this.angle) >> 10;
            this.velY = this.speed * AngleUtil.sin(this.angle) >> 10;
            // The step is (remaining offset + velocity) >> 10, so part of the distance is added
            // too. For example, dx 2048 and velX 1024 give a step of 3.
            dx = dx + this.velX >> 10;
            this.x += dx;
            dy = dy + this.velY >> 10;
            this.y += dy;
            // The sprite frame follows the actual step, with dy negated before the angle is taken.
            this.frameIndex = ProjectilePath.directionIndex(AngleUtil.angleOf(dx, -dy));
            this.frame = ProjectilePath.kindTable[this.frameIndex];
            this.frameTable = ProjectilePath.speedTable[this.frameIndex];
         }
      }
   }

   static {
      Static.regClass(7);
      cinitclone();
   }

   public static void cinitclone() {
      turnSpeeds = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
   }

   public static void clears() {
      turnSpeeds = null;
   }
}
