/*
 * A homing shot that flies at a fixed speed of 10 toward sourceUnit's current position,
 * recomputing its heading every update and leaving a trail. Once both coordinates have snapped
 * onto the target, it adds impact effects and shows the damage. It then calls Unit.useItem if
 * sourceUnit has no hp left, and finishes.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Missile2 extends FloatingText {
  public int targetX;
  public int targetY;
  public int imageId;
  public int dx;
  public int dy;
  public int frame = 3;
  public int distance;
  public short speed;
  public short stepX, stepY;
  public boolean reachedX, reachedY;
  public short size;
  public int diffX;
  public int diffY;

  public Missile2(short startX, short startY, GameObject source, GameObject unit) {
    this.x = startX;
    this.y = startY;
    // The unit argument becomes sourceUnit, the unit being chased; the source argument becomes
    // targetUnit, which only decides which side the damage number leans toward.
    this.sourceUnit = unit;
    this.targetUnit = source;
    this.targetX = unit.posX;
    this.targetY = unit.posY;
    this.imageId = 70;
    speed = 10;
    // The +5 holds only while sourceUnit is null; otherwise update replaces the target with the
    // unit's position.
    targetY += 5;
    ImageCache.spawnEffect(startX, startY, 66);
  }

  public final void draw(ScaledGraphics g) {
    Image img;
    if ( (img = ImageCache.getImage(imageId)) != null) {
      g.drawRegion(img, 0, frame * ImageCache.getFrameHeight(imageId),
                   ImageCache.getFrameWidth(imageId),
                   ImageCache.getFrameHeight(imageId), 0, x, y,
                   3);
    }
  }

  public final void update() {
      frame++;
    // frame starts at 3, so the first update wraps it to 0, and after that it cycles 0, 1, 2.
    if (frame >= 3) frame = 0;
    if (this.sourceUnit != null) {
      this.targetX = ((GameObject) sourceUnit).posX;
      this.targetY = ((GameObject) sourceUnit).posY;
    }
    dx = (short) (this.targetX - this.x);
    dy = (short) (this.targetY - (size >> 1) - this.y);
    distance = MathUtil.angleBetween(dx, dy);

    // Per-frame step along each axis toward the target.
    stepX = (short) ( (speed * MathUtil.cos(distance)) >> 10);
    // MathUtil's sine and cosine are scaled by 1024, hence the shift; heading 0 gives cos 1024 and
    // a step of 10.
    stepY = (short) ( (speed * MathUtil.sin(distance)) >> 10);

    x += stepX;
    y += stepY;

    diffX = Math.abs(this.x - this.targetX);
    diffY = Math.abs(this.y - this.targetY);

    // An axis snaps once the remaining gap is no larger than that axis's step. For example, x at
    // 95 moving 10 toward 100 lands on 105, a gap of 5, and snaps to 100.
    if (diffX <= stepX) {
      x = (short) this.targetX;
      reachedX = true;
    }
    if (diffY <= stepY) {
      y = (short) this.targetY;
      reachedY = true;
    }

    if (this.reachedX && this.reachedY) {

      EffectList.addObject(75, this.x, this.y);
      EffectList.addObject(238, this.x, this.y);
      if (this.value > 0) FloatingText.showDamageColored(this.value, 0, this.x,
                                                         this.y,
                                                         (((GameObject) this.targetUnit).posX >
                                                          ((GameObject) this.sourceUnit).posX ?
                                                          -1 : 1));
      if (this.sourceUnit.getHp() <= 0) {
        Unit.useItem(this.sourceUnit, this.targetUnit.speed);
      }
      this.finished = true;
    }

    // Trail effect 73 appears on even global frames while neither coordinate equals the target
    // yet.
    if (this.x != this.targetX && this.y != this.targetY) {
      if (GameCanvas.frameCount % 2 == 0) ImageCache.spawnEffect(this.x,
          this.y - 5, 73);
    }
  }
}
