/*
 * Short-lived animated sprite: each update picks a random frame row, moves down one pixel and
 * ages, expiring after the sixth update; draw copies that row from the sheet.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class FrameSprite extends BaseActor {
   public byte[] frames = new byte[]{0, 1, 2, 3};
   public byte frameIndex;
   public byte age;
   public int imageId;

   public FrameSprite(int x, int y, int imageId) {
      this.x3 = x;
      this.y3 = y;
      this.imageId = imageId;
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if((image = ImageBank.getImage(this.imageId)) != null) {
         g.drawRegion(image, 0, this.frameIndex * ImageBank.getFrameHeight(this.imageId), ImageBank.getFrameWidth(this.imageId), ImageBank.getFrameHeight(this.imageId), 0, this.x3, this.y3, 3);
      }

   }

   public final void update() {
      // Taking the remainder before Math.abs keeps the index in 0..frames.length-1 for any int,
      // negative included.
      this.frameIndex = this.frames[Math.abs(GameCanvas.random.nextInt() % this.frames.length)];
      ++this.y3;
      ++this.age;
      if(this.age > 5) {
         this.expired = true;
      }

   }
}
