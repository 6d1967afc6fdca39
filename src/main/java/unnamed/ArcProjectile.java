/*
 * Projectile effect that first plays a three-frame launch animation at its origin and then moves a
 * landing image along a precomputed straight path to the destination, one path point per update.
 * When it arrives it spawns bursts and impact effects and shows a value popup at the source. The
 * constructor chooses a start point above and to the left of the destination and builds pathX and
 * pathY. After that, update and draw both read the path through step, and landed switches draw
 * from the launch sprites to the moving image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends HitPopup {
   public int step;
   public int destX;
   public int destY;
   public int landImage;
   /**
    * Extra height added above destY for the path's start point; one entry is picked at random for
    * each projectile.
    */
   public int[] heights = new int[]{50, 80, 100, 70, 40, 60};
   public short animTick;
   public byte animFrame;
   private int[] pathX;
   private int[] pathY;
   public short drawX;
   public short drawY;
   /**
    * Offsets of the three extra sprites drawn around drawX/drawY before landing: one to the left,
    * one below and one to the right.
    */
   public short[] dxs = new short[]{-20, 0, 20};
   public short[] dys = new short[]{0, 20, 0};
   public int dx;
   public int dy;
   public boolean landed;

   public ArcProjectile(short fromX, short fromY, short destX, short destY, GameObject target, GameObject source) {
      this.lifetime = 8;
      this.destX = destX;
      this.destY = destY;
      this.drawX = fromX;
      // The launch animation is drawn 25 pixels above the given origin.
      this.drawY = (short)(fromY - 25);
      this.posX = destX - 60;
      // The start point is 60 pixels left of the destination and 100 pixels plus a random height
      // above it. Math.abs keeps the index in range, because nextInt() % length can be negative.
      // Example: a height of 80 with destY 200 gives posY 20.
      this.posY = destY - 100 - this.heights[Math.abs(MainCanvas.random.nextInt() % this.heights.length)];
      this.computePath();
      SpriteSheet.addEffect(destX, destY, 45);
      this.landImage = 35;
      this.target = target;
      this.source = source;
   }

   // straight line from the start point to the destination, one point per 30 pixels (at least 2)
   private void computePath() {
      this.dx = this.destX - this.posX;
      this.dy = this.destY - 0 - this.posY;
      MathUtil.direction(this.dx, this.dy);
      int steps;
      // Steps are based on the Manhattan distance: with dx 60 and dy 180, (60 + 180) / 30 gives 8
      // points.
      if((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 30) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 0; i < steps; ++i) {
         // Point i lies i/steps of the way along, so the last point stops one step short of the
         // destination; update moves it onto the destination on arrival.
         this.pathX[i] = this.posX + i * this.dx / steps;
         this.pathY[i] = this.posY + i * this.dy / steps;
      }

   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if(!this.landed) {
         if((image = SpriteSheet.getImage(45)) != null) {
            g.drawRegion(image, 0, this.animFrame * SpriteSheet.getHeight(45), SpriteSheet.getWidth(45), SpriteSheet.getHeight(45), 0, this.drawX, this.drawY, 3);
         }

         for(int i = 0; i < 3; ++i) {
            if((image = SpriteSheet.getImage(64)) != null) {
               g.drawRegion(image, 0, this.animFrame * SpriteSheet.getHeight(64), SpriteSheet.getWidth(64), SpriteSheet.getHeight(64), 0, this.drawX + this.dxs[i], this.drawY + this.dys[i], 3);
            }
         }
      } else if((image = SpriteSheet.getImage(this.landImage)) != null) {
         g.drawImage(image, this.pathX[this.step], this.pathY[this.step], 3);
      }

   }

   private static void spawnBurst(int x, int y) {
      SpriteLayer.addHighObject(new AnimatedSprite(x, y, 23));
   }

   public final void update() {
      // animFrame cycles through 0, 1 and 2, and each wrap counts one animTick, so the launch
      // animation lasts 9 updates before the path movement starts.
      this.animFrame = (byte)(this.animFrame + 1);
      if(this.animFrame >= 3) {
         this.animFrame = 0;
         this.animTick = (short)(this.animTick + 1);
      }

      if(this.animTick >= 3) {
         this.landed = true;
         // step advances once per update; trails are left only from point 2 onward and only while
         // step is still inside the path.
         if(this.step < this.pathX.length) {
            ++this.step;
            if(this.step < this.pathX.length && this.step > 1) {
               SpriteSheet.addTrail(this.pathX[this.step], this.pathY[this.step], 64);
            }
         }

         // Once past the end, step is clamped to the last point and that point is set to the exact
         // destination, so draw and the impact effects use it; dead then ends the projectile.
         if(this.step >= this.pathX.length) {
            this.step = this.pathX.length - 1;
            this.pathX[this.step] = this.destX;
            this.pathY[this.step] = this.destY;
            this.dead = true;

            for(int i = 0; i < 5; ++i) {
               spawnBurst(this.destX, this.destY);
            }

            SpriteSheet.addEffect(this.pathX[this.step] + 7, this.pathY[this.step] + 10, 4);
            SpriteSheet.addEffect(this.pathX[this.step], this.pathY[this.step], 3);
            RadialBurst burst = new RadialBurst(this.pathX[this.step], this.pathY[this.step], 6, 50);
            SpriteLayer.addLowObject(burst);
            if(this.value > 0) {
               // The popup direction is -1 when the target is to the right of the source,
               // otherwise 1.
               HitPopup.showWithColor(this.value, 0, ((GameObject)this.source).x, ((GameObject)this.source).y, ((GameObject)this.target).x > ((GameObject)this.source).x?-1:1);
            }

            // A source with no life left is passed to BattleUnit.linkTarget along with the
            // target's speed.
            if(this.source.getLife() <= 0) {
               BattleUnit.linkTarget(this.source, ((GameObject)this.target).speed);
            }
         }
      }

   }
}
