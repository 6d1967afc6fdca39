/*
 * Throws debris up from a ground point and, once it is high enough, replaces itself with five
 * falling Projectile3 pieces aimed back at that ground line. Nothing moves or draws until an
 * update where Game.frameCount is a multiple of 10 sets rising. From then on the block climbs
 * faster each tick, and draw shows the image at the centre and at four offsets around it. The
 * pieces keep the target and layer, and finished is set on the same tick they are queued.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Debris
  extends Sprite2
{
  public short startY;
  public short imageId;
  public short speed;
  public byte timer;
  public boolean rising;
  public Projectile3 piece = null;
  /**
   * The four angles place copies at 30 units when drawn and at 20 units for the falling pieces;
   * the Geometry products are divided by 1024.
   */
  public short[] spreadAngles = { 0, 90, 180, 270 };
  
  public Debris(short paramShort1, short paramShort2, Character paramCharacter)
  {
    this.x = paramShort1;
    this.y = paramShort2;
    this.startY = paramShort2;
    this.speed = 30;
    this.imageId = 34;
    this.target = paramCharacter;
  }
  
  public final void draw(ScaledGraphics paramScaledGraphics)
  {
    if (!this.rising) {
      return;
    }
    Image localImage;
    if ((localImage = SpriteSheet.getImage(this.imageId)) == null) {
      return;
    }
    for (int i = 0; i < this.spreadAngles.length; i++) {
      paramScaledGraphics.drawRegion(localImage, 0, 0, SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 3, this.x + Geometry.cos(this.spreadAngles[i]) * 30 / 1024, this.y + Geometry.sin(this.spreadAngles[i]) * 30 / 1024, 3);
    }
    paramScaledGraphics.drawRegion(localImage, 0, 0, SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 3, this.x, this.y, 3);
  }
  
  public final void update()
  {
    this.timer = ((byte)(this.timer + 1));
    // This test repeats every tenth frame while rising, so timer is reset and a fresh ground
    // effect is spawned again each time.
    if (Game.frameCount % 10 == 0)
    {
      this.rising = true;
      this.timer = 0;
      SpriteSheet.spawnEffect(this.x, this.startY, 0);
    }
    if (this.rising) {
      this.y -= this.speed;
    }
    // speed grows even before rising starts, so the first climb step is 30 plus the ticks already
    // waited.
    this.speed = ((short)(this.speed + 1));
    // once off the top of the screen, rain the pieces back down
    if (this.y < GameScreen.centerY - SpriteSheet.frameHeight(this.imageId) * 4)
    {
      this.rising = false;
      this.speed = 0;
      // The centre piece falls straight down from the current point to startY.
      this.piece = new Projectile3((short)this.x, (short)this.y, (short)this.x, this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
      this.piece.target = this.target;
      this.piece.setLayer(this.layer);
      ObjectLists.addFront(this.piece);
      for (int j = 0; j < this.spreadAngles.length; j++)
      {
        // Each ring piece starts 60 * j higher, so j = 3 starts 180 above its neighbours and they
        // land in turn. Each lands 20 units from the centre along its angle.
        this.piece = new Projectile3((short)(this.x + Geometry.cos(this.spreadAngles[j]) * 20 / 1024), (short)(this.y + Geometry.sin(this.spreadAngles[j]) * 20 / 1024 - 60 * j), (short)(this.x + Geometry.cos(this.spreadAngles[j]) * 20 / 1024), (short)(this.startY + Geometry.sin(this.spreadAngles[j]) * 20 / 1024), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
        this.piece.target = this.target;
        this.piece.setLayer(this.layer);
        ObjectLists.addFront(this.piece);
        this.piece = null;
      }
      this.finished = true;
    }
  }
}
