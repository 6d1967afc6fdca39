/*
 * A short-lived effect whose image holds its frames stacked vertically. Each update shows a random
 * frame from frames and moves the sprite down one pixel. The sprite marks itself finished after
 * six updates.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends DamageEffect {
  public byte age;
  public int imageId;
  public byte[] frames = new byte[]{0, 1, 2, 3};
  public byte frame;

  public final void render(ScaledGraphics g) {
      Image image;
      if ((image = ImageBank.getImage(this.imageId)) != null) {
          g.drawRegion(image, 0, this.frame * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), 0, this.effectX, this.effectY, 3);
      }

  }

  public final void update() {
      // Math.abs keeps the index in 0..3 even when nextInt returns a negative value.
      this.frame = this.frames[Math.abs(GameCanvas.random.nextInt() % this.frames.length)];
      ++this.effectY;
      ++this.age;
      if (this.age > 5) {
          this.finished = true;
      }

  }

  public AnimatedSprite(int posX, int posY, int imageId) {
      this.effectX = posX;
      this.effectY = posY;
      this.imageId = imageId;
  }
}
