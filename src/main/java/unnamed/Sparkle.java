/*
 * Falling effect that starts 100 pixels above a ground line and spins its four images while a
 * short random delay runs down. It then falls with growing speed until its next move would pass
 * the ground. At that point it lands and spawns a particle, an effect and a value popup.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sparkle extends HitPopup {
   public int[] sizes = new int[]{15, 6, 9};
   public short[] angles = new short[]{0, 90, 180, 270};
   public short vy;
   public int imageId;
   public int delay;
   public int limitY;

   public Sparkle(short x, short groundY, int value, GameObject target, GameObject source) {
      this.posX = x;
      this.posY = groundY - 100;
      this.limitY = groundY;
      this.vy = 20;
      this.lifetime = 11;
      // The delay is one of 15, 6 or 9 updates; Math.abs keeps the index valid when the remainder
      // is negative.
      this.delay = this.sizes[Math.abs(MainCanvas.random.nextInt() % this.sizes.length)];
      SpriteSheet.addEffect(x, groundY, 26);
      this.imageId = 34;
      this.value = value;
      this.target = target;
      this.source = source;
   }

   public final void draw(ScaledGraphics g) {
      for(int i = 0; i < this.angles.length; ++i) {
         Image image;
         if((image = SpriteSheet.getImage(this.imageId)) != null) {
            g.drawImage(image, this.posX + MathUtil.cos(this.angles[i]) * 15 / 1024, this.posY + MathUtil.sin(this.angles[i]) * 15 / 1024, 3);
         }
      }

   }

   public final void update() {
      if(this.delay >= 0) {
         --this.delay;
      }

      for(int i = 0; i < this.angles.length; ++i) {
         // Every image turns 36 degrees per update, and only a value above 360 wraps to 0, so 360
         // itself is kept for one update.
         this.angles[i] = (short)(this.angles[i] + 36);
         if(this.angles[i] > 360) {
            this.angles[i] = 0;
         }
      }

      // falls only after the start delay has run out
      if(this.delay < 0) {
         this.posY += this.vy;
         this.vy = (short)(this.vy + 5);
      }

      // Landing is checked one move ahead: if the next step would pass limitY, posY snaps to the
      // ground. Example: posY 80 with vy 25 and limitY 100 lands now.
      if(this.posY + this.vy > this.limitY) {
         this.posY = this.limitY;
         this.dead = true;
         SpriteLayer.addHighParticle(330, this.posX, this.posY);
         SpriteLayer.addHighEffect(this.posX, this.posY, 115);
         if(this.value > 0) {
            HitPopup.showWithColor(this.value, 0, this.posX, this.posY, ((GameObject)this.target).x > this.posX?-1:1);
         }

         if(this.source.getLife() <= 0) {
            BattleUnit.linkTarget(this.source, ((GameObject)this.target).speed);
         }
      }

   }
}
