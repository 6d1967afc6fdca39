/*
 * Plays a spark burst. A ring of sparks spreads out over three frame cycles, then a single image
 * is drawn while its y shrinks faster with each update. When the timer runs out the sprite
 * finishes and queues a RisingSprite at the spawn point.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class RisingSpark
  extends Sprite2
{
  public int fallTimer;
  public int fallSpeed;
  public int spawnX;
  public int spawnY;
  public int imageId;
  public byte frame;
  public short radius;
  public short ticks;
  public boolean burstDone;
  
  public RisingSpark(int x, int y, int spawnX, int spawnY, int fallTimer, int layer)
  {
    this.x = x;
    this.y = y;
    this.fallTimer = fallTimer;
    this.fallSpeed = 40;
    this.spawnX = spawnX;
    this.spawnY = spawnY;
    this.imageId = 32;
    this.radius = 20;
    this.layer = layer;
  }
  
  public final void paint(ScaledGraphics g)
  {
    if (!this.burstDone) {
      // ring of sparks around the centre, one every 30 degrees
      for (int angle = 0; angle < 360; angle += 30)
      {
        Image image;
        if (null != (image = SpriteSheet.getImage(73))) {
          // MathUtil.cos and sin are divided by 1024, so they are read as fixed point with 1024 as
          // one; frame picks the row of sheet 73.
          g.drawRegion(image, 0, 
          
            this.frame * SpriteSheet.getFrameHeight(73), 
            SpriteSheet.getFrameWidth(73), 
            SpriteSheet.getFrameHeight(73), 
            0, 
            this.x + MathUtil.cos(angle) * this.radius / 1024, 
            this.y + MathUtil.sin(angle) * this.radius / 1024 - 20, 
            3);
        }
      }
    }
    if (fallTimer < 0)
    {
      Image image;
      if (null != (image = SpriteSheet.getImage(imageId))) {
        g.drawRegion(image, 0, 0, SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), 0, x, y, 3);
      }
    }
  }
  
  public final void update()
  {
    // The frame cycles 0 to 2; each wrap widens the ring by 10 and counts a cycle, so the burst
    // ends after 9 updates.
    this.frame = ((byte)(this.frame + 1));
    if (this.frame >= 3)
    {
      this.frame = 0;
      this.radius = ((short)(this.radius + 10));
      this.ticks = ((short)(this.ticks + 1));
    }
    if (this.ticks >= 3)
    {
      this.burstDone = true;
      this.radius = ((short)(this.radius - 20));
      // fallTimer counts down past zero and stops at -17; while it is negative, y shrinks by 40,
      // 41, 42 and so on.
      if (fallTimer >= -16) {
        fallTimer -= 1;
      }
      if (fallTimer < 0)
      {
        y -= fallSpeed;
        fallSpeed += 1;
      }
      // Reached when the timer hits -16.
      if (fallTimer < -15)
      {
        finished = true;
        RisingSprite rising;
        EntityLists.enqueueAdd(rising = new RisingSprite(spawnX, spawnY, layer));
      }
    }
  }
}
