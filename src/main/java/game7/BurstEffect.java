/*
 * Animates a radial burst of twelve points, 30 degrees apart, around a fixed centre, each at its
 * own distance held in offsets5. Each update pushes the points outward by half the remaining
 * spread and halves the spread, so the burst slows and ends when spread reaches zero. Depending on
 * kind, the points emit ImageCache effects each tick, or, for kind 11, are drawn as sprites by
 * draw().
 */
package game7;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends FloatingText {
  /**
   * Starting distance of each point; the pattern repeats after six entries. Each instance gets its
   * own array, so growing it affects no other burst.
   */
  public int[] offsets5 = new int[]{9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};
  /**
   * Degrees for MathUtil.cos and sin, whose results are divided by 1024 to get unit offsets.
   */
  public int[] angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
  public int kind26;
  public int frame23;
  public int spread;

  public BurstEffect(int posX, int posY, int kind, int spread) {
    this.posX5 = posX;
    this.posY4 = posY;
    this.kind26 = kind;
    this.spread = spread;
  }

  /**
   * Only kind 11 draws anything: one centred sprite frame at each of the twelve points.
   */
  public void draw(ScaledGraphics graphics) {
    Image image;
    switch (this.kind26) {
      case 11:
        for (int i = 0; i < this.angles.length; ++i) {
          if ((image = ImageCache.getImage(this.kind26)) != null) {
            graphics.drawRegion(image, 0, this.frame23 * ImageCache.getFrameHeight(this.kind26), ImageCache.getFrameWidth(this.kind26), ImageCache.getFrameHeight(this.kind26), 0, MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, 3);
          }
        }
      default:
    }
  }

  /**
   * Kinds not listed below only advance the animation frame and never set finished.
   */
  public void update() {
    ++this.frame23;
    // The frame wraps to 0 once it reaches frameCount - 1.
    if (this.frame23 >= ImageCache.getFrameCount(this.kind26) - 1) {
      this.frame23 = 0;
    }

    // offsets grow by half the remaining spread each tick; the spread halves until it reaches zero
    switch (this.kind26) {
      case 6:
        for (int i = 0; i < this.offsets5.length; ++i) {
          this.offsets5[i] += this.spread / 2;
          ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, 64);
        }

        // With a spread of 16, the offsets grow by 8, 4, 2, 1 and 0 over five updates. finished is
        // set on the fifth, after a total growth of 15.
        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 11:
        for (int i = 0; i < this.offsets5.length; ++i) {
          this.offsets5[i] += this.spread / 2;
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 24:
        for (int i = 0; i < this.offsets5.length; ++i) {
          // Skips indices 0, 3, 6 and 9 (0, 90, 180 and 270 degrees), so eight of the twelve
          // points move and emit.
          if (i % 3 != 0) {
            this.offsets5[i] += this.spread / 2;
            ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, this.kind26);
          }
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 28:
        for (int i = 0; i < this.offsets5.length; ++i) {
          this.offsets5[i] += this.spread / 2;
          ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, 28);
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 50:
        for (int i = 0; i < this.offsets5.length; ++i) {
          if (i % 3 != 0) {
            this.offsets5[i] += this.spread / 2;
            ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, this.kind26);
          }
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      // Kind 53 never changes spread, so it finishes on its first update only when built with a
      // spread of 0.
      case 53:
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 54:
        for (int i = 0; i < this.offsets5.length; ++i) {
          // Only the four points at 0, 90, 180 and 270 degrees move and emit.
          if (i % 3 == 0) {
            this.offsets5[i] += this.spread / 2;
            ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, this.kind26);
          }
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 58:
        for (int i = 0; i < this.offsets5.length; ++i) {
          this.offsets5[i] += this.spread / 2;
          // Kind 58 emits effect 57, not its own kind.
          ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, 57);
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
        break;
      case 61:
        for (int i = 0; i < this.offsets5.length; ++i) {
          this.offsets5[i] += this.spread / 2;
          // Every point moves, but only even indices emit, giving six effects 60 degrees apart.
          if (i % 2 == 0) {
            ImageCache.addEffect(MathUtil.cos(this.angles[i]) * this.offsets5[i] / 1024 + this.posX5, MathUtil.sin(this.angles[i]) * this.offsets5[i] / 1024 + this.posY4, this.kind26);
          }
        }

        this.spread /= 2;
        if (this.spread == 0) {
          this.finished = true;
        }
    }

  }
}
