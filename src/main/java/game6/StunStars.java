/*
 * A one-shot effect. Its single update fires one projectile from the caster toward the target,
 * then finishes. The start point is the caster's position moved by a per-type offset. The angle
 * comes from a 4x11 table picked by caster.type and frame. caster.type must be 0 to 3 to index
 * these arrays.
 */
package game6;

public final class StunStars extends FieldEffect {
  public Player caster;
  public byte period;
  public byte frame;
  public byte ticks;
  public byte[] offsetX;
  public byte[] offsetY;
  public int hits;

  public StunStars(Player caster, Actor target) {
    offsetX = new byte[]{
-2,2,-8,8
    };
    offsetY = new byte[]{
-10,-30,-10,-10
    };
    period = 1;
    this.caster = caster;
    this.target = target;
  }

  public final void update() {
    short[][] array = new short[4][];
    array[0] = new short[]{
90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225
    };
    array[1] = new short[]{
270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45
    };
    array[2] = new short[]{
180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315
    };
    array[3] = new short[]{
0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225
    };
    // The lifetime passed is caster.lifetime divided by period, unless it equals 2000000, which is
    // passed as it is.
    Resources.spawnProjectile(3, caster, this.target, ((Actor) caster).posX + offsetX[caster.type], ((Actor) caster).posY + offsetY[caster.type], (caster.lifetime != 2000000) ? (caster.lifetime / period) : caster.lifetime, (byte) 0, array[caster.type][frame]);
    frame++;
    if (frame < period) {
      caster.action = 0;
    }
    if (hits == 1) {
      ticks++;
    }

    finished = true;
  }
}
