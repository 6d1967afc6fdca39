/*
 * Drops a ring of four images from 100 above a ground point after a random wait, spinning the ring
 * as it falls. On landing it spawns a projectile and an effect, shows damage text when layer is
 * positive, and calls Actor2.pickUp when the parent's life is 0 or less.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Impact
  extends Sprite2
{
  public int groundY;
  public short fallSpeed;
  public int imageId;
  public short[] angles = { 0, 90, 180, 270 };
  public int wait;
  /**
   * Wait lengths in ticks, picked by |nextInt() % 3|. The fall starts once wait drops below 0, so
   * it starts after wait + 1 updates.
   */
  public int[] sizes = { 15, 6, 9 };
  
  public Impact(short paramShort1, short paramShort2, int paramInt, GameObject paramGameObject1, GameObject paramGameObject2)
  {
    this.x = paramShort1;
    this.y = (paramShort2 - 100);
    this.groundY = paramShort2;
    this.fallSpeed = 20;
    this.size = 11;
    this.wait = this.sizes[Math.abs(Game.random.nextInt() % this.sizes.length)];
    SpriteSheet.spawnEffect(this.x, paramShort2, 26);
    this.imageId = 34;
    this.layer = paramInt;
    this.target = paramGameObject1;
    this.parent = paramGameObject2;
  }
  
  public final void draw(ScaledGraphics paramScaledGraphics)
  {
    for (int i = 0; i < this.angles.length; i++)
    {
      Image localImage;
      if ((localImage = SpriteSheet.getImage(this.imageId)) != null) {
        paramScaledGraphics.drawImage(localImage, this.x + Geometry.cos(this.angles[i]) * 15 / 1024, this.y + Geometry.sin(this.angles[i]) * 15 / 1024, 3);
      }
    }
  }
  
  public final void update()
  {
    if (this.wait >= 0) {
      this.wait -= 1;
    }
    for (int i = 0; i < this.angles.length; i++)
    {
      // Each tick adds 36 to every angle and resets it to 0 once it passes 360, so 360 itself is
      // kept for one tick.
      this.angles[i] = ((short)(this.angles[i] + 36));
      if (this.angles[i] > 360) {
        this.angles[i] = 0;
      }
    }
    if (this.wait < 0)
    {
      this.y += this.fallSpeed;
      this.fallSpeed = ((short)(this.fallSpeed + 5));
    }
    // The landing test uses the already increased speed. During the wait y is 100 above the ground
    // and the speed is 20, so the object can't land early.
    if (this.y + this.fallSpeed <= this.groundY) {
      return;
    }
    this.y = this.groundY;
    this.finished = true;
    ObjectLists.spawnFrontProjectile(330, this.x, this.y);
    ObjectLists.spawnFrontEffect(this.x, this.y, 115);
    if (this.layer > 0) {
      showDamageTextColored(this.layer, 0, this.x, this.y, ((GameObject)this.target).posX > this.x ? -1 : 1);
    }
    if (this.parent.getLife() > 0) {
      return;
    }
    Actor2.pickUp(this.parent, this.target.tier);
  }
}
