/*
 * Moves a strike from a start point toward a tracked unit, re-aiming every update. Once it arrives
 * on both axes, it spawns one impact effect and draws four sprite copies around the unit. On the
 * fifth arriving update it shows the damage number and either applies useItem to a unit with no HP
 * left or offsets the unit from targetUnit. While it is still off the target on both axes, each
 * update leaves trail effects.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class StrikeEffect extends FloatingText {
   public short speed27;
   public int frameRow;
   public int angle;
   public int dx;
   public int dy;
   public short stepX;
   public short stepY;
   public int distanceX;
   public int distanceY;
   public boolean reachedX;
   public boolean reachedY;
   public int targetX;
   public int targetY;
   public short height;
   public boolean visible;
   public int hitCount;
   public int spriteId;

   /**
    * The given object is tracked through sourceUnit; targetUnit is not set here.
    */
   public StrikeEffect(short x, short y, GameObject target) {
      super();
      this.frameRow = 3;
      this.posX5 = x;
      this.posY4 = y;
      this.sourceUnit = target;
      this.targetX = target.posX;
      this.targetY = target.posY;
      this.spriteId = 16;
      this.speed27 = 15;
      this.targetY = this.targetY + 5;
   }

   private static void spawnEffect(int x, int y, int kind) {
      ImageCache effect;
      EffectManager.addBack(effect = new ImageCache(x, y, kind, 4));
   }

   /**
    * Copies sit 15 pixels left and right at targetY-5, and above and below at targetY-15 and
    * targetY+5, in a cross, all cut from row frameRow of the sprite sheet.
    */
   public final void draw(Graphics2 g) {
      Image image;
      if (this.visible && (image = ImageCache.getImage(this.spriteId)) != null) {
         try {
            g.drawRegion(image, 0, this.frameRow * ImageCache.getFrameHeight(this.spriteId), ImageCache.getFrameX(this.spriteId), ImageCache.getFrameHeight(this.spriteId), 0, this.targetX + 15, this.targetY - 5, 3);
            g.drawRegion(image, 0, this.frameRow * ImageCache.getFrameHeight(this.spriteId), ImageCache.getFrameX(this.spriteId), ImageCache.getFrameHeight(this.spriteId), 0, this.targetX - 15, this.targetY - 5, 3);
            g.drawRegion(image, 0, this.frameRow * ImageCache.getFrameHeight(this.spriteId), ImageCache.getFrameX(this.spriteId), ImageCache.getFrameHeight(this.spriteId), 0, this.targetX, this.targetY + 10 - 5, 3);
            g.drawRegion(image, 0, this.frameRow * ImageCache.getFrameHeight(this.spriteId), ImageCache.getFrameX(this.spriteId), ImageCache.getFrameHeight(this.spriteId), 0, this.targetX, this.targetY - 10 - 5, 3);
         } catch (Exception e) {
            Exception e1 = e;
            e.printStackTrace();
         }
      }

   }

   public final void update() {
      if (this.sourceUnit != null) {
         this.targetX = ((GameObject) this.sourceUnit).posX;
         this.targetY = ((GameObject) this.sourceUnit).posY;
      }

      this.dx = (short) (this.targetX - this.posX5);
      // Aims half of height above the tracked unit's position.
      this.dy = (short) (this.targetY - (this.height >> 1) - this.posY4);
      this.angle = MathUtil.atan2(this.dx, this.dy);
      // The step is speed27 times the trig value shifted right by 10, that is divided by 1024. A
      // cosine of 1024 would give a full 15-pixel step.
      this.stepX = (short) (this.speed27 * MathUtil.cos(this.angle) >> 10);
      this.stepY = (short) (this.speed27 * MathUtil.sin(this.angle) >> 10);
      this.posX5 += this.stepX;
      this.posY4 += this.stepY;
      this.distanceX = Math.abs(this.posX5 - this.targetX);
      this.distanceY = Math.abs(this.posY4 - this.targetY);
      // Each axis snaps to the target when less than one step remains, and its reached flag then
      // stays set.
      if (this.distanceX <= Math.abs(this.stepX)) {
         this.posX5 = (short) this.targetX;
         this.reachedX = true;
      }

      if (this.distanceY <= Math.abs(this.stepY)) {
         this.posY4 = (short) this.targetY;
         this.reachedY = true;
      }

      // A tracked unit in direction 1 with stance 1 or 5 counts as reached at once.
      if (this.sourceUnit.direction == 1 && (this.sourceUnit.getStance() == 1 || this.sourceUnit.getStance() == 5)) {
         this.reachedX = true;
         this.reachedY = true;
      }

      if (this.reachedX && this.reachedY) {
         this.posX5 = this.targetX;
         this.posY4 = this.targetY;
         // The impact effect spawns only on the first arriving update; hitCount keeps counting
         // after that.
         if (this.hitCount < 1) {
            spawnEffect(this.posX5, this.posY4, 54);
         }

         this.hitCount++;
         this.visible = true;
      }

      // This runs only when hitCount is exactly 5. ended is set only for a zero value, and the
      // damage text drifts left when targetUnit is right of the tracked unit.
      if (this.hitCount == 5) {
         this.finished = true;
         if (this.value == 0) {
            this.ended = true;
         }

         FloatingText.showDamageColored(this.value, 0, ((GameObject) this.sourceUnit).posX, ((GameObject) this.sourceUnit).posY, ((GameObject) this.targetUnit).posX > ((GameObject) this.sourceUnit).posX ? -1 : 1);
         if (this.sourceUnit.getHp() <= 0) {
            Unit.useItem(this.sourceUnit, this.targetUnit.speed);
         } else {
            this.sourceUnit.setOffsetFrom(this.targetUnit);
         }
      }

      // Trails are spawned only while the strike differs from the target on both axes.
      if (this.posX5 != this.targetX && this.posY4 != this.targetY) {
         spawnEffect(this.posX5, this.posY4, 19);
         spawnEffect(this.posX5, this.posY4, 16);
      }

   }
}
