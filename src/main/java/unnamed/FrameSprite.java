package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Short-lived sprite that moves down one pixel per tick and shows a random frame each tick. It
 * finishes on its sixth update.
 */
public final class FrameSprite extends HitPopup {

  /**
   * Current frame index.
   */
  public byte frame;

  /**
   * Ticks since creation.
   */
  public byte timer;

  /**
   * Frame indices picked at random each tick.
   */
  public byte[] frames = {0, 1, 2, 3};

  /**
   * Image representing the sprite.
   */
  public int imageId;

  /**
   * Construct a new frame sprite.
   *
   * @param x position
   * @param y position
   * @param id image id
   */
  public FrameSprite(int x, int y, int id) {
    posX = x;
    posY = y;
    imageId = id;
  }

  /**
   * Draw the sprite onto the provided graphics.
   *
   * @param g graphics context
   */
  public final void paint(ScaledGraphics g) {
    Image i;
    if ((i = SpriteSheet.getImage(imageId)) != null) {
      g.drawRegion(i, 0, frame * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId),
              0, posX, posY, 3);

    }
  }

  /**
   * Update position and lifetime each tick.
   */
  public final void update() {
    // Math.abs is needed because nextInt() and so the remainder can be negative. abs(r % 4) gives
    // 0 to 3.
    frame = frames[Math.abs(MainCanvas.random.nextInt() % frames.length)];
    posY += 1;
    timer++;
    if (timer > 5) {
      finished = true;
    }
  }
}
