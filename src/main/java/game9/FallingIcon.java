/*
 * Animates an icon that drops from the top of the screen (y 0) to a target height, speeding up as
 * it falls and leaving particle trails unless paused. On landing, tick shows the value as damage
 * text, spawns a hit shot and particles at the landing point and raises the inherited moving flag;
 * draw picks the current frame from imageId's vertical strip.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class FallingIcon extends DamageEffect {
   public int speed;
   public int startX;
   public int targetY;
   public int imageId;
   public boolean paused;
   private byte animFrame;

   public FallingIcon(int x, int targetY, int value) {
      super.posX = x;
      super.posY = 0;
      this.speed = 20;
      this.startX = x;
      this.targetY = targetY;
      super.type = 3;
      this.imageId = 32;
      super.value = value;
   }

   public final void draw(ScaledGraphics graphics) {
      Image image;
      if ((image = EffectData2.getImage(this.imageId)) != null) {
         graphics.drawRegion(image, 0, this.animFrame * EffectData2.getFrameHeight(this.imageId), EffectData2.getFrameWidth(this.imageId), EffectData2.getFrameHeight(this.imageId), 0, super.posX, super.posY, 3);
      }

   }

   public final void tick() {
      ++this.animFrame;
      if (this.animFrame > 2) {
         this.animFrame = 0;
      }

      // Speed is raised before the move and climbs 20, 22, ... 30, then holds, so the first tick
      // moves 22 pixels.
      if (this.speed < 30) {
         this.speed += 2;
      }

      super.posY += this.speed;
      if (!this.paused) {
         EffectData2.emit(super.posX, super.posY - 10, 10);
         EffectData2.emit(super.posX, super.posY - 10, 49);
      }

      if (super.posY >= this.targetY) {
         super.posY = this.targetY;
         super.moving = true;
         MainCanvas.gameMenu.addText("-" + super.value, 2, this.startX, this.targetY - 35, -1, -2);
         SpriteManager.spawnPlayerShot(112, this.startX, this.targetY);
         EffectData2.emit(this.startX, this.targetY, 30);
      }

   }
}
