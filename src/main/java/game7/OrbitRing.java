/*
 * Draws a ring of twelve sprites at 30-degree steps that widens by 10 every third update. After
 * three widenings the ring hides, and a single image rises faster each update until angleOffset
 * falls below -15. Then the effect finishes and leaves a FallingText with value at endX, endY.
 * angleOffset therefore delays the end: starting from 0, the image first moves on the ninth update
 * and the effect ends on the twenty-fourth.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class OrbitRing extends FloatingText {
  public int imageId;
  public byte frame;
  public short ringRadius;
  public int angleOffset;
  public short cycles;

  public boolean ringHidden;
  public int endY;
  public int endX;
  public int fallSpeed;

  public OrbitRing(int x, int y, int endX, int endY, int angle, int value) {
    this.x = x;
    this.y = y;
    this.angleOffset = angle;
    this.fallSpeed = 40;
    this.endX = endX;
    this.endY = endY;
    this.imageId = 32;
    this.ringRadius = 20;
    this.value = value;
  }

  public final void draw(ScaledGraphics g) {
    Image img;

    if (!this.ringHidden) {
      for (int angle = 0; angle < 360; angle += 30) {
        if ( (img = ImageCache.getImage(73)) != null) {
          g.drawRegion(img, 0, frame * ImageCache.getFrameHeight(73),
                       ImageCache.getFrameWidth(73), ImageCache.getFrameHeight(73),
                       0,
                       MathUtil.cos(angle) * ringRadius / 1024 + x,
                       MathUtil.sin(angle) * ringRadius / 1024 + y - 20,
                       3);
        }
      }
    }

    if (this.angleOffset < 0) {
      if ( (img = ImageCache.getImage(imageId)) != null) {
        g.drawRegion(img, 0, 0, ImageCache.getFrameWidth(imageId),
                     ImageCache.getFrameHeight(imageId), 0, x,
                     y, 3);
      }
    }
  }

  public final void update() {
    frame++;
    if (frame >= 3) {
      frame = 0;
      ringRadius += 10;
      cycles++;
    }
    if (cycles >= 3) {
      ringHidden = true;
      ringRadius -= 20;
      if (angleOffset >= -16) angleOffset--;
      if (angleOffset < 0) {
        // fallSpeed starts at 40 and grows by 1, so the image climbs 40, 41, 42 and so on.
        this.y -= fallSpeed;
        fallSpeed++;
      }

      if (angleOffset < -15) {
        finished = true;
        FallingText fall;
        EffectList.addFront(fall = new FallingText(endX, endY, value));
      }
    }
  }
}
