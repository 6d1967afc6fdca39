/*
 * Drops a falling image onto a game object and, on landing, spawns impact effects, shakes the
 * camera and shows damage. One constructor drops image 120 from 170 above the object and keeps
 * targetX to set the damage text's direction. The other drops image 47 from just above
 * GameScreen.centerY and shows a "- n" popup instead. Both wait a random Rand.below(5) delay
 * first, during which nothing moves or draws.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class HeroView
  extends Sprite2
{
  public int speed;
  public int imageId;
  public int delay;
  public int targetX;
  public int groundY;
  public int frame;
  
  public HeroView(GameObject paramGameObject, int paramInt1, int paramInt2)
  {
    this.x = paramGameObject.posX;
    this.y = (paramGameObject.posY - 170);
    this.groundY = paramGameObject.posY;
    // layer holds the amount shown as damage on landing.
    this.layer = paramInt1;
    this.speed = 5;
    this.parent = paramGameObject;
    this.targetX = paramInt2;
    this.imageId = 120;
    this.delay = Rand.below(5);
  }
  
  public HeroView(GameObject paramGameObject, int paramInt)
  {
    this.x = paramGameObject.posX;
    this.y = (GameScreen.centerY - 5);
    this.groundY = paramGameObject.posY;
    this.layer = paramInt;
    this.speed = 5;
    this.parent = paramGameObject;
    this.targetX = paramGameObject.posX;
    this.imageId = 47;
    this.delay = Rand.below(5);
  }
  
  public final void draw(ScaledGraphics paramScaledGraphics)
  {
    Image localImage = SpriteSheet.getImage(this.imageId);
    if (localImage != null) {
      if (this.delay <= 0) {
        paramScaledGraphics.drawRegion(localImage, 0, this.frame * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
      }
    }
  }
  
  public final void update()
  {
    if (this.delay > 0)
    {
      this.delay -= 1;
      return;
    }
    // The fall speeds up by 4 each tick. Example for image 120, measured from the ground: -165,
    // -156, -143, -126, -105, -80, -51, -18. On that eighth tick, -18 + 37 reaches the ground, so
    // y snaps to groundY and the landing runs in the same update.
    this.y += this.speed;
    this.speed += 4;
    if (this.y + this.speed >= this.groundY) {
      this.y = this.groundY;
    }
    if (this.y >= this.groundY)
    {
      if (this.imageId == 120)
      {
        GameScreen3.spawnImpact(3, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY + 10);
        ObjectLists.spawnBackEffect(this.x, this.groundY, 14);
        ObjectLists.spawnFrontEffect(this.x, this.groundY, 54);
        ObjectLists.spawnBackEffect(this.x, this.groundY - 10, 120);
        // cameraY gets a Rand.between(1, 5) value on either kind of landing.
        GameScreen3.cameraY = Rand.between(1, 5);
        // The last argument is -1 when the object is right of targetX, and 1 otherwise.
        showDamageTextColored(this.layer, 0, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY, ((GameObject)this.parent).posX > this.targetX ? -1 : 1);
      }
      if (this.imageId == 47)
      {
        GameScreen3.spawnImpact(2, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY + 10);
        ObjectLists.spawnBackEffect(this.x, this.groundY, 55);
        ObjectLists.spawnFrontEffect(this.x, this.groundY, 50);
        GameScreen3.cameraY = Rand.between(1, 5);
        // The popup text is "- " followed by layer, placed at the landing point.
        Game.popups.show(new StringBuffer().append("- ").append(this.layer).toString(), 2, this.x, this.y, 1, -2, 1);
      }
      this.finished = true;
    }
  }
}
