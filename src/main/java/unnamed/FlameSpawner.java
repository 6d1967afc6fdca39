/*
 * Effect that waits for a frame-counter multiple of 10 and then rises from its start position with
 * growing speed, drawing a cross of five images. Past a height threshold it turns into falling
 * Bolt objects aimed back at its start height. Every bolt carries this spawner's target and value,
 * and the spawner then marks itself dead.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FlameSpawner extends HitPopup {
   public short[] angles = new short[]{0, 90, 180, 270};
   public boolean active;
   public short startY;
   public byte counter;
   public short riseSpeed;
   public Bolt spawned = null;
   public short imageId;

   public FlameSpawner(short x, short y, CharacterEntry target) {
      this.posX = x;
      this.posY = y;
      this.startY = y;
      this.riseSpeed = 30;
      this.imageId = 34;
      this.target = target;
   }

   public final void draw(ScaledGraphics g) {
      if(this.active) {
         Image image;
         if((image = SpriteSheet.getImage(this.imageId)) != null) {
            for(int i = 0; i < this.angles.length; ++i) {
               // Four copies sit 30 pixels from the center at 0, 90, 180 and 270 degrees; dividing
               // by 1024 scales the MathUtil cos and sin results to pixels.
               g.drawRegion(image, 0, 0, SpriteSheet.getWidth(this.imageId), SpriteSheet.getHeight(this.imageId), 3, this.posX + MathUtil.cos(this.angles[i]) * 30 / 1024, this.posY + MathUtil.sin(this.angles[i]) * 30 / 1024, 3);
            }

            g.drawRegion(image, 0, 0, SpriteSheet.getWidth(this.imageId), SpriteSheet.getHeight(this.imageId), 3, this.posX, this.posY, 3);
         }

      }
   }

   public final void update() {
      ++this.counter;
      // Activation waits for any frame whose global counter is a multiple of 10, so the rise can
      // start up to 9 frames after creation, with an effect left at the start position.
      if(MainCanvas.frameCounter % 10 == 0) {
         this.active = true;
         this.counter = 0;
         SpriteSheet.addEffect(this.posX, this.startY, 0);
      }

      if(this.active) {
         this.posY -= this.riseSpeed;
      }

      // riseSpeed grows by one on every update, including those before activation, so the first
      // active move is 30 plus the number of frames waited.
      ++this.riseSpeed;
      // once high enough above the screen, drop the bolts back down
      if((int)this.posY < UiScreen.activeIndex - SpriteSheet.getHeight(this.imageId) * 4) {
         this.active = false;
         this.riseSpeed = 0;
         // The central bolt falls straight down from the current position to startY.
         this.spawned = new Bolt((short)this.posX, (short)this.posY, (short)this.posX, (short)this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
         this.spawned.target = this.target;
         this.spawned.setValue(this.value);
         SpriteLayer.addHighObject(this.spawned);

         for(int i = 0; i < this.angles.length; ++i) {
            // Four more bolts are placed 20 pixels out around the center, and each later one
            // starts 60 * i pixels higher, which staggers their start heights.
            this.spawned = new Bolt((short)(this.posX + MathUtil.cos(this.angles[i]) * 20 / 1024), (short)(this.posY + MathUtil.sin(this.angles[i]) * 20 / 1024 - 60 * i), (short)(this.posX + MathUtil.cos(this.angles[i]) * 20 / 1024), (short)(this.startY + MathUtil.sin(this.angles[i]) * 20 / 1024), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
            this.spawned.target = this.target;
            this.spawned.setValue(this.value);
            SpriteLayer.addHighObject(this.spawned);
            this.spawned = null;
         }

         this.dead = true;
      }

   }
}
