/*
 * A particle that flies outward from an origin point. tick sets the draw position from the heading
 * and distance, then grows the distance by a rising velocity. Kind 0 spirals and spawns a sprite
 * effect at each position; other kinds move straight and toggle a two-frame index. After 10 ticks,
 * or once well outside the view, the particle removes itself from the game menu's item list and
 * from the effect queue.
 */
package game9;

public final class Particle extends BaseComponent {
   public int kind;
   public int drawX;
   public int drawY;
   public int heading;
   public int distance;
   public int originX;
   public int originY;
   public int velocity;
   public int turn;
   public int life;
   public int frameIndex;

   public Particle(int heading, int distance, Entity anchor, int kind, int offsetX, int offsetY, int x, int y) {
      int[] frameOrder = new int[]{0, 2, 1, 3, 7, 4};
      this.heading = heading;
      this.distance = distance;
      // With an anchor, the origin is the anchor position minus the offsets; otherwise x and y are
      // used directly.
      if (anchor != null) {
         this.originX = anchor.posX - offsetX;
         this.originY = anchor.posY - offsetY;
      } else {
         this.originX = x;
         this.originY = y;
      }

      this.kind = kind;
      // turn starts at the heading and gains 30 per tick while the heading gains 10, so the
      // heading lags behind. Starting at 0, after tick one turn is 30 and heading 10; after tick
      // two, 60 and 20.
      this.turn = heading;
      this.life = 10;
   }

   public final void draw(ScaledGraphics g) {
   }

   public final void init(int x, int y, int dx, int dy, byte type, Entity first, Entity second) {
   }

   public final void setValue(int value) {
   }

   public final void tick() {
      // The position uses the heading and distance from before this tick's update, so each drawn
      // point is one step behind.
      this.drawX = this.originX + AngleUtil.cosOf(this.heading) * this.distance / 1024;
      this.drawY = this.originY + AngleUtil.sinOf(this.heading) * this.distance / 1024;
      if (this.kind == 0) {
         this.turn += 30;
         if (this.turn > 360) {
            this.turn -= 360;
         }

         if (this.heading != this.turn) {
            this.heading += 10;
            if (this.heading > 360) {
               this.heading -= 360;
            }
         }

         // Velocity climbs 0, 2, 4, ... up to 16 and stays there.
         if (this.velocity < 15) {
            this.velocity += 2;
         }

         SpriteManager.spawnEffect(this.drawX, this.drawY, 21);
      } else {
         // Velocity climbs 0, 8, 16, 24 and stays there.
         if (this.velocity < 24) {
            this.velocity += 8;
         }

         if (MainCanvas.frameCounter % 4 == 0) {
            if (this.frameIndex < 1) {
               ++this.frameIndex;
            } else {
               this.frameIndex = 0;
            }
         }
      }

      --this.life;
      this.distance += this.velocity;
      // remove once far off screen or expired
      if (this.drawX < BaseScreen.panelX - MainCanvas.screenWidth / 2 || this.drawX > BaseScreen.panelX + MainCanvas.screenWidth + MainCanvas.screenWidth / 2 || this.drawY < BaseScreen.panelY - MainCanvas.screenHeight / 2 || this.drawY > BaseScreen.panelY + MainCanvas.screenHeight + MainCanvas.screenHeight / 2 || this.life <= 0) {
         if (MainCanvas.gameMenu.itemList.contains(this)) {
            MainCanvas.gameMenu.itemList.remove(this);
         }

         if (GameScreen.effectQueue.contains(this)) {
            GameScreen.effectQueue.remove(this);
         }
      }
   }

   public final void initWithValue(int x, int y, int dx, int dy, Entity first, Entity second, int value) {
   }
}
