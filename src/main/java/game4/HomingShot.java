/*
 * A delayed projectile that, once its countdown ends, flies each tick toward the current position
 * of its parent object and resolves a hit when it arrives. update() counts the delay down, then
 * cycles the animation frames, re-aims, steps, and snaps each axis once it is close enough, while
 * draw() shows nothing until the delay has run out. On arrival it shows damage text, calls either
 * Actor2.pickUp or the parent's onCollide, spawns a landing projectile and marks itself finished.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Sprite2 {
   /**
    * Ticks left before the shot appears; update decrements it first, so a delay of 0 already moves
    * on the first update.
    */
   private byte delay;
   public int angle;
   public int bodyId;
   public int glowId;
   public int frameIndex = 0;
   public int glowFrame;
   public short targetX;
   public short targetY;
   public short dx;
   public short dy;
   public short stepX;
   public short stepY;
   public short speed;
   public short height;
   public boolean reachedX;
   public boolean reachedY;
   public int distX;
   public int distY;

   public HomingShot(short x, short y, GameObject parent, int delay) {
      this.delay = (byte)delay;
      super.posX4 = x;
      super.posY3 = y;
      super.parent = parent;
      this.speed = 15;
      this.bodyId = 25;
      this.glowId = 26;
      // Spawns effect 67 at the launch point as soon as the shot is created, even while it is
      // still delayed.
      SpriteSheet.spawnEffect(x, y, 67);
   }

   public final void draw(ScaledGraphics g) {
      if (this.delay < 0) {
         Image image;
         if ((image = SpriteSheet.image(this.bodyId)) != null) {
            // Frames are stacked vertically in the sheet, so the source row is frameIndex times
            // the frame height.
            g.drawRegion(image, 0, this.frameIndex * SpriteSheet.frameHeight(this.bodyId), SpriteSheet.frameWidth(this.bodyId), SpriteSheet.frameHeight(this.bodyId), 0, super.posX4, super.posY3, 3);
         }

         if ((image = SpriteSheet.image(this.glowId)) != null) {
            // The glow is drawn half a body frame height below the body position.
            g.drawRegion(image, 0, this.glowFrame * SpriteSheet.frameHeight(this.glowId), SpriteSheet.frameWidth(this.glowId), SpriteSheet.frameHeight(this.glowId), 0, super.posX4, super.posY3 + SpriteSheet.frameHeight(this.bodyId) / 2, 3);
         }

      }
   }

   public final void update() {
      if (this.delay >= 0) {
         --this.delay;
      }

      if (this.delay < 0) {
         this.glowFrame = (this.glowFrame + 1) % 3;
         this.frameIndex = (this.frameIndex + 1) % 4;
         if (super.parent != null) {
            // The target is re-read from the parent every tick, so the shot follows it as it
            // moves.
            this.targetX = ((GameObject)super.parent).posX;
            this.targetY = ((GameObject)super.parent).posY;
         } else {
            // Without a parent the shot ends with no damage text or hit handling.
            super.finished = true;
            return;
         }

         // Moves toward the target by a fixed speed along the aim angle.
         this.dx = (short)(this.targetX - super.posX4);
         this.dy = (short)(this.targetY - (this.height >> 1) - super.posY3);
         this.angle = Geometry.angle(this.dx, this.dy);
         // Example: with speed 15 and Geometry.cos returning 1024, stepX is 15 * 1024 >> 10 = 15.
         this.stepX = (short)(this.speed * Geometry.cos(this.angle) >> 10);
         this.stepY = (short)(this.speed * Geometry.sin(this.angle) >> 10);
         super.posX4 += this.stepX;
         super.posY3 += this.stepY;
         this.distX = Math.abs(super.posX4 - this.targetX);
         this.distY = Math.abs(super.posY3 - this.targetY);
         if (this.distX <= this.stepX) {
            super.posX4 = this.targetX;
            this.reachedX = true;
         }

         if (this.distY <= this.stepY) {
            super.posY3 = this.targetY;
            this.reachedY = true;
         }

         // A parent of kind 1 with power 1 or 5 counts as reached on the first moving tick, so the
         // shot lands at once.
         if (super.parent.kind == 1 && (super.parent.getPower() == 1 || super.parent.getPower() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
         }

         if (this.reachedX && this.reachedY) {
            super.posX4 = this.targetX;
            super.posY3 = this.targetY;
            super.finished = true;
            if (super.layer == 0) {
               super.visible = true;
            }

            // The text direction is -1 when the target lies to the right of the landing point,
            // otherwise 1.
            Sprite2.showDamageTextColored(super.layer, 0, this.targetX, this.targetY, ((GameObject)super.target).posX > this.targetX ? -1 : 1);
            if (super.parent.getLife() <= 0) {
               Actor2.pickUp(super.parent, super.target.tier);
            } else {
               super.parent.onCollide(super.target);
            }

            ObjectLists.spawnFrontProjectile(136, this.targetX, this.targetY);
            return;
         }

      }
   }
}
