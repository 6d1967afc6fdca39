/*
 * Falls from y 0 toward groundY, cycling its image frame 0 to 2 and trailing two effects per tick
 * unless paused; on landing it clamps to groundY, finishes, and spawns a "-" text with the layer
 * value, a projectile and an effect at screenX.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class DamageText extends Sprite2 {
  public int  fallSpeed;
  public int  screenX;
  public int  groundY;
  public boolean paused;
  public int  imageId;
  private byte animFrame;

  public DamageText( int x, int ground, int tier ) {
    posX4 = x;
    posY3 = 0;
    fallSpeed = 20;
    screenX = x;
    groundY = ground;
    size = 3;
    imageId = 32;
    layer = tier;
  }

  public final void draw( ScaledGraphics graphics ) {
    Image image;

    if( ( image = SpriteSheet.image( imageId ) ) != null ) {
      graphics.drawRegion( image, 0, animFrame *
                          SpriteSheet.frameHeight( imageId ),
          SpriteSheet.frameWidth( imageId ),
          SpriteSheet.frameHeight( imageId ), 0, posX4, posY3, 3 );
    }
  }

  public final void update() {
    animFrame++;
    if( (int) animFrame > 2 ) {
      animFrame = 0;
    }
    // Speed climbs by 2 from 20 and stays at 30, so y runs 22, 46, 72, 100, 130, then 30 more a
    // tick.
    if( (int) fallSpeed < 30 ) {
      fallSpeed += 2;
    }
    posY3 += fallSpeed;
    if( !paused ) {
      SpriteSheet.spawnEffect( posX4, posY3 - 10, 10 );
      SpriteSheet.spawnEffect( posX4, posY3 - 10, 49 );
    }
    if( posY3 >= groundY ) {
      posY3 = (int) groundY;
      finished = true;
      Game.effects.addText( "-"+ layer, 2, screenX, groundY -
          35, -1, -2 );
      ObjectLists.spawnFrontProjectile( 112, (int) screenX,
          (int) groundY );
      SpriteSheet.spawnEffect( screenX, groundY, 30 );
    }
  }
}
