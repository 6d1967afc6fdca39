/*
 * Short effect animation: spawn builds a Puff and adds it to the front object list; each update
 * lowers y by 5 and advances a frame, whose sheet row draw reads from SpriteSheet.frameRows.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Puff extends Sprite2 {
  public int effectType;
  public int frame = 0;

  private Puff( int x, int y, int type ) {
    posX4 = x;
    posY3 = y;
    effectType = type;
  }

  public final void draw( ScaledGraphics g ) {
    Image image;

    if( ( image = SpriteSheet.image( effectType ) ) != null )
      g.drawRegion( image,
          0,
          SpriteSheet.frameRows[ effectType ][ frame ] *
                    SpriteSheet.frameHeight( effectType ),
          SpriteSheet.frameWidth( effectType ),
          SpriteSheet.frameHeight( effectType ), 0, posX4, posY3, 3 );
  }

  public static void spawn( int x, int y, int type ) {
    Puff puff = new Puff( x, y, type );

    ObjectLists.addFront( puff );
  }

  public final void update() {
    frame++;
    posY3 -= 5;
    // Stops one entry early: five rows finish at frame 4.
    if( frame >= SpriteSheet.frameRows[ effectType ].length - 1 )
      finished = true;
  }
}
