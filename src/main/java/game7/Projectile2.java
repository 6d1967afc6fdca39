/*
 * Moves a projectile sprite along a straight line of precomputed points toward a target and
 * applies the hit when it arrives. addEntity stores the attacker, target and damage, divides the
 * distance into path points, and picks the sprite frame and flip from the travel angle using
 * ArrowProjectile tables. Each reset call advances one point, and hitTarget runs once the end is
 * reached. draw renders the current frame from ImageCache at the current point.
 */
package game7;

public final class Projectile2 extends BaseLayer
{
  private int[] pathX;
  private int[] pathY;
  public int step;
  public int frame;
  private int flipMode;
  private int frameId;
  public int damage;
  private GameObject target;
  private GameObject attacker;

  public final void draw(ScaledGraphics gfx)
  {
    if (ImageCache.getImage(frameId) != null)
      gfx.drawRegion(ImageCache.getImage(frameId), 0, frame * ImageCache.getFrameHeight(frameId), ImageCache.getFrameWidth(frameId), ImageCache.getFrameHeight(frameId), flipMode, this.pathX[this.step], this.pathY[this.step], 3);
  }

  /**
   * Does nothing for this type.
   */
  public final void setState(int paramInt)
  {
  }

  public final void reset() {
    if (this.target == null)
    {
      this.visible = true;
      hitTarget();
    }

    this.step += 1;

    if (this.step >= this.pathX.length) this.step = this.pathX.length;
    if (this.step == this.pathX.length)
      hitTarget();
  }

  private void hitTarget() {
    // A target already at 0 hp or below gets Unit.useItem with the attacker's speed instead of a
    // hit. Otherwise, after receiveHit, a target not in state 5 or 8 is also pointed at the
    // attacker. Effect 133 then spawns at half the target's height, and damage above 0 shows as
    // fly text such as "- 35".
    if (this.target.getHp() <= 0) {
      Unit.useItem(this.target, this.attacker.speed);
      this.visible = true;
    } else {
      this.target.receiveHit(this.attacker);

      if (this.target != null) {
        if ((this.target.getState() != 8) &&
          (this.target.getState() != 5)) {
          this.target.setTarget(this.attacker);
          this.target.receiveHit(this.attacker);
        }

        EffectManager.addObject(133, ((GameObject)this.target).posX, ((GameObject)this.target).posY - this.target.getHeight() / 2);

        this.visible = true;

        if (this.damage > 0) {
          String str = String.valueOf(String.valueOf(new StringBuffer("- ").append(this.damage)));
          GameCanvas.worldScreen.addFlyText(str, 0, ((GameObject)this.target).posX, ((GameObject)this.target).posY, -1, 2);
        }
      }
      else {
        EffectManager.addObject(133, this.pathX[this.step], this.pathY[this.step]);
      }
    }
  }

  public final void addEntity(int paramInt1, int paramInt2, int paramInt3, int damage, byte paramByte, GameObject paramGameObject1, GameObject paramGameObject2)
  {
    this.target = paramGameObject2;
    this.damage = damage;
    this.attacker = paramGameObject1;

    int i = 0;
    int j = 0;

    int m = (paramGameObject2.posX - paramInt2);

    // The vertical distance aims at the target's body offset, measured relative to its base
    // offset.
    int n = paramGameObject2.posY + paramGameObject2.getBodyOffsetY() - paramInt3 - paramGameObject2.getBaseOffsetY();

    // One path point per 20 pixels of Manhattan distance, at least two
    int i1 = (Math.abs(m) + Math.abs(n)) / 20;
    if (i1 < 2) i1 = 2;

    // The loop fills indices from 1, each point lying i/i1 of the way along. For example, dx 60
    // and dy -40 give (60 + 40) / 20 = 5 points, with point 1 at start plus (12, -8).
    this.pathX = new int[i1];
    this.pathY = new int[i1];

    for (int i2 = 1; i2 < i1; i2++) {
      this.pathX[i2] = (paramInt2 + i2 * m / i1);
      this.pathY[i2] = (paramInt3 + i2 * n / i1);
    }

    // The angle is taken with dy negated, and its range index selects both the sprite frame and
    // the flip mode.
    int k = ArrowProjectile.rangeIndex(MathUtil.angle(m, -n));
    this.frame = ArrowProjectile.frameMap[k];
    this.flipMode = ArrowProjectile.rangeLevels[k];
  }

  public final void addSprite(int paramInt1, int paramInt2, int paramInt3, int paramInt4, GameObject paramGameObject1, GameObject paramGameObject2, int paramInt5)
  {
  }

  public Projectile2(int paramInt)
  {
    this.frameId = paramInt;
  }
}
