/*
 * Fires a straight-line shot along a precomputed path of evenly spaced points, one point per 30
 * pixels of horizontal plus vertical distance and never fewer than two. Each update moves to the
 * next point. Past the last one, the shot pins itself on the target, finishes, shows the damage
 * and adds an impact effect. Its image, named by type, gets a drawRegion transform and an upper or
 * lower half chosen from the flight angle.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Projectile extends FloatingText {
  public int frameOffset = 0;
  public int index;
  public byte flipFlag;
  public int dx;
  public int dy;
  public int angle;
  public int targetX;
  public int targetY;
  private int[] pathX;
  private int[] pathY;
  private byte phase = 0;

  public Projectile(short startX, short startY, short endX, short endY, int type) {
    this.x = startX;
    this.y = startY;
    this.targetX = endX;
    this.targetY = endY;
    this.kind = 4;
    this.buildPath();
    this.chooseFrame();
    this.code = (short) type;
  }

  private void buildPath() {
    int steps = 0;
    this.dx = this.targetX - this.x;
    this.dy = this.targetY - 0 - this.y;
    this.angle = MathUtil.angleBetween(this.dx, this.dy);
    // Example: 90 pixels across and none down gives 3 steps at x, x + 30 and x + 60; the target
    // itself is written into the last slot on arrival.
    if ((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 30) < 2) {
      steps = 2;
    }
    pathX = new int[steps];
    pathY = new int[steps];
    for (int idx = 0; idx < steps; idx++) {
      pathX[idx] = this.x + idx * dx / steps;
      pathY[idx] = this.y + idx * dy / steps;
    }
  }

  private void chooseFrame() {
    // Near-horizontal and near-vertical sectors use the top half of the image with transform 0, 5,
    // 3 or 6 (MIDP's codes for rotating by 0, 90, 180 or 270 degrees). Each 30-degree diagonal
    // sector after them uses the bottom half with the same transform.
    if ((angle >= 0 && angle < 30) || (angle >= 330 && angle <= 360)) {
      frameOffset = 0;
      flipFlag = 0;
    }
    if ((angle >= 30 && angle < 60)) {
      frameOffset = 0;
      flipFlag = 1;
    }
    if ((angle >= 60 && angle < 120)) {
      frameOffset = 5;
      flipFlag = 0;
    }
    if ((angle >= 120 && angle < 150)) {
      frameOffset = 5;
      flipFlag = 1;
    }
    if ((angle >= 150 && angle < 210)) {
      frameOffset = 3;
      flipFlag = 0;
    }
    if ((angle >= 210 && angle < 240)) {
      frameOffset = 3;
      flipFlag = 1;
    }
    if ((angle >= 240 && angle < 300)) {
      frameOffset = 6;
      flipFlag = 0;
    }
    if ((angle >= 300 && angle < 330)) {
      frameOffset = 6;
      flipFlag = 1;
    }
  }

  public final void draw(ScaledGraphics g) {
    Image img;
    if ((img = ImageCache.getImage(this.code)) != null) {
      g.drawRegion(img, 0, flipFlag * ScaledGraphics.getImageHeight(img) / 2,
                   ScaledGraphics.getImageWidth(img),
                   ScaledGraphics.getImageHeight(img) / 2, frameOffset, pathX[index],
                   pathY[index], 3);
    }
  }

  public final void update() {
      if (index < pathX.length) {
        index++;
      }
      if (index >= pathX.length) {
        index = pathX.length - 1;
        pathX[index] = targetX;
        pathY[index] = targetY;
        this.finished = true;
        if (this.value == 0) {
          this.ended = true;
        }
        // The damage number leans -1 when targetUnit stands right of the target point and 1
        // otherwise. A sourceUnit with no hp left triggers Unit.useItem; otherwise it gets
        // setOffsetFrom targetUnit.
        FloatingText.showDamageColored(value, 0, this.targetX, this.targetY, (((GameObject) this.targetUnit).posX > targetX ? -1 : 1));
        if (this.sourceUnit.getHp() <= 0) {
          Unit.useItem(this.sourceUnit, targetUnit.speed);
        } else this.sourceUnit.setOffsetFrom(this.targetUnit);
        // phase 0 picks impact effect 59, and any other value picks 137.
        if (phase == 0) {
          EffectList.addObject(59, this.targetX, this.targetY);
        } else EffectList.addObject(137, this.targetX, this.targetY);
      }
    }
}
