/*
 * An animated effect that climbs 5 pixels per tick while stepping through its sequence in
 * EffectData2.frameTable, then raises the inherited moving flag. It is only created through spawn,
 * which hands it to SpriteManager as a player sprite.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RisingEffect extends DamageEffect {
   public int imageIndex;
   public int frameStep = 0;

   private RisingEffect(int x, int y, int imageIndex) {
      super.posX = x;
      super.posY = y;
      this.imageIndex = imageIndex;
   }

   public final void draw(ScaledGraphics graphics) {
      Image image;
      if ((image = EffectData2.getImage(this.imageIndex)) != null) {
         // frameTable maps the current step to a row of the vertical frame strip.
         graphics.drawRegion(image, 0, EffectData2.frameTable[this.imageIndex][this.frameStep] * EffectData2.getFrameHeight(this.imageIndex), EffectData2.getFrameWidth(this.imageIndex), EffectData2.getFrameHeight(this.imageIndex), 0, super.posX, super.posY, 3);
      }

   }

   public static void spawn(int x, int y, int imageIndex) {
      SpriteManager.addPlayerSprite(new RisingEffect(x, y, imageIndex));
   }

   public final void tick() {
      ++this.frameStep;
      super.posY -= 5;
      // With a sequence of 5 entries, moving is raised on the fourth tick, when frameStep reaches
      // 4.
      if (this.frameStep >= EffectData2.frameTable[this.imageIndex].length - 1) {
         super.moving = true;
      }

   }
}
