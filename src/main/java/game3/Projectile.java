/*
 * Moves a sprite in straight-line steps from a start point to a target GameObject and applies the
 * hit when it arrives. handleTouch stores the target, source and damage, precomputes the path, and
 * picks the frame and transform from ArrowProjectile tables by flight angle. update advances one
 * path point per call and runs hitTarget once the end is reached, while draw renders the current
 * frame at the current point.
 */
package game3;

public final class Projectile extends Control
{
  private int type;
  private int direction;
  public int frameIndex;
  public int damage;
  private GameObject target;
  private GameObject source;
  private int[] xPath;
  private int[] yPath;
  public int step;

  public Projectile(int type)
  {
    this.type = type;
  }

  public final void draw(ScaledGraphics g) {
    if (SpriteSheet.image(type) != null)
      g.drawRegion(SpriteSheet.image(type), 0, frameIndex * SpriteSheet.frameHeight(type), 
        SpriteSheet.frameWidth(type), SpriteSheet.frameHeight(type), direction, this.xPath[step], this.yPath[step], 3);
  }

  public final void onButton(int keyCode)
  {
  }

  public final void handleTouch(int unused, int startX, int startY, int amount, byte kind, GameObject src, GameObject tgt)
  {
    target = tgt;
    damage = amount;
    source = src;
    int tmpDX = 0; int tmpDY = 0;
    int dx = target.posX - startX;
    // The aim point is the target position moved down by getScore() and up by getDamage().
    int dy = target.posY + target.getScore() - startY - target.getDamage();
    // There is one path point per 20 px of Manhattan distance, and at least 2 points. For example,
    // dx 60 and dy -40 give 5 points, the first interior one at startX + 12, startY - 8.
    int steps = (Math.abs(dx) + Math.abs(dy)) / 20;
    if (steps < 2) {
      steps = 2;
    }
    xPath = new int[steps];
    yPath = new int[steps];
    for (int i = 1; i < steps; i++) {
      xPath[i] = (startX + i * dx / steps);
      yPath[i] = (startY + i * dy / steps);
    }
    // The angle is taken with -dy because screen y grows downward. Its band selects both the frame
    // row and the drawRegion transform.
    int tmpDir = MathUtil.angle(dx, -dy);
    int tmpIdx = ArrowProjectile.bandIndex(tmpDir);
    frameIndex = ArrowProjectile.spriteTable[tmpIdx];
    direction = ArrowProjectile.speedTable[tmpIdx];
  }

  public final void handleDrag(int first, int second, int third, int fourth, GameObject from, GameObject to, int extra)
  {
  }

  /**
   * A target with no energy left is removed and takes no damage effects. Any other target collides
   * with the source and gets hit effect 133 at half its getCount() above its position, plus
   * floating "- damage" text when damage is positive.
   */
  private void hitTarget() {
    if (target.getEnergy() <= 0) {
      Unit.removeUnit(target, source.level);
      this.visible = true;
      return;
    }

    target.onCollide(source);
    if (target != null) {
      // Levels 8 and 5 receive only the single onCollide; every other level also gets onAttach and
      // a second onCollide.
      if ((target.getLevel() != 8) && 
        (target.getLevel() != 5)) {
        target.onAttach(source);
        target.onCollide(source);
      }

      EffectList.addEffectBack(133, target.posX, target.posY - target.getCount() / 2);
      this.visible = true;
      if (damage > 0)
        MainCanvas.gameScreen.showFloatingText(new StringBuffer().append("- ").append(damage).toString(), 0, target.posX, target.posY, -1, 2);
    }
    else {
      EffectList.addEffectBack(133, this.xPath[step], this.yPath[step]);
    }
  }

  public final void update()
  {
    if (target == null) {
      this.visible = true;
      hitTarget();
    }
    step += 1;
    // Clamps step at the path length, so hitTarget runs on the call that reaches the end and again
    // on each later call.
    if (step >= xPath.length) {
      step = xPath.length;
    }
    if (step == xPath.length)
      hitTarget();
  }
}
