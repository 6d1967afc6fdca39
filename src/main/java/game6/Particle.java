/*
 * A particle that flies outward from a base point. Each update places it at angle and radius from
 * that point, then grows the radius by speed. Type 0 turns as it goes and queues effect 21 at its
 * spot each tick. Other types speed up faster and flip frameFlip between 0 and 1. It removes
 * itself from the world buff list and the active list after 10 updates, or once it leaves a
 * half-screen margin around the view.
 */
package game6;

public final class Particle extends UiComponent {
  public int state;
  public int screenX;
  public int screenY;
  public int angle;
  public int radius;
  public int baseX;
  public int baseY;
  public int speed;
  public int startAngle;
  public int life;
  public int frameFlip;

  public final void draw(ScaledGraphics g) {
  }

  public Particle(int angle, int radius, Actor target, int type, int offsetX, int offsetY, int fallbackX, int fallbackY) {
    int[] order = new int[]{0, 2, 1, 3, 7, 4};
    this.angle = angle;
    this.radius = radius;
    if (target != null) {
      // The base is the target's position minus the offsets, or the fallback point when there is
      // no target.
      this.baseX = target.posX - offsetX;
      this.baseY = target.posY - offsetY;
    } else {
      this.baseX = fallbackX;
      this.baseY = fallbackY;
    }

    this.state = type;
    this.startAngle = angle;
    this.life = 10;
  }

  public final void onPointer(int x1, int y1, int x2, int y2, byte state, Actor source, Actor target) {
  }

  public final void onCommand(int key) {
  }

  public final void update() {
    // Trig values are over 1024, so a cosOf of 512 at radius 20 gives 512 * 20 / 1024 = 10 pixels.
    this.screenX = this.baseX + MathUtil.cosOf(this.angle) * this.radius / 1024;
    this.screenY = this.baseY + MathUtil.sinOf(this.angle) * this.radius / 1024;
    if (this.state == 0) {
      // startAngle turns 30 degrees per tick, and angle follows it in 10-degree steps until the
      // two match. Both wrap above 360.
      this.startAngle += 30;
      if (this.startAngle > 360) {
        this.startAngle -= 360;
      }

      if (this.angle != this.startAngle) {
        this.angle += 10;
        if (this.angle > 360) {
          this.angle -= 360;
        }
      }

      // Speed climbs 0, 2 ... 14, 16 and stops there. The other branch climbs 0, 8, 16, 24.
      if (this.speed < 15) {
        this.speed += 2;
      }

      EffectManager.enqueueEffect(this.screenX, this.screenY, 21);
    } else {
      if (this.speed < 24) {
        this.speed += 8;
      }

      if (MainCanvas.frameCount % 4 == 0) {
        if (this.frameFlip < 1) {
          ++this.frameFlip;
        } else {
          this.frameFlip = 0;
        }
      }
    }

    --this.life;
    this.radius += this.speed;
    // The x bounds are read from BaseScreen.cursorY and the y bounds from BaseScreen.hoverIndex.
    // Each has half a screen of margin on both sides.
    if (this.screenX < BaseScreen.cursorY - MainCanvas.screenWidth / 2 || this.screenX > BaseScreen.cursorY + MainCanvas.screenWidth + MainCanvas.screenWidth / 2 || this.screenY < BaseScreen.hoverIndex - MainCanvas.screenHeight / 2 || this.screenY > BaseScreen.hoverIndex + MainCanvas.screenHeight + MainCanvas.screenHeight / 2 || this.life <= 0) {
      if (MainCanvas.worldScreen.buffList.contains(this)) {
        MainCanvas.worldScreen.buffList.remove(this);
      }
      if (Resources.activeList.contains(this)) {
          Resources.activeList.remove(this);
        }
    }

  }

  public final void onSelect(int x1, int y1, int x2, int y2, Actor source, Actor target, int value) {
  }
}
