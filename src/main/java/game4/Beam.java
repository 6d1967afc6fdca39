/*
 * Draws a thick two-tone line from a start point along a fixed delta, and each update counts it
 * down until finished is set. The first two constructors also spawn effects, call onAttach on the
 * parent object and leave size 0, so the beam thins by one per update. The third takes a life and
 * a type, and type 1 makes it pulse through shrink instead.
 */
package game4;

public final class Beam extends Sprite2 {
  public  int        startX, startY;
  public  int        endX, endY;
  public  int        deltaX, deltaY;
  /**
   * Holds Geometry.angle of the delta, not a distance; draw reads its range to choose the axis the
   * thickness spreads along.
   */
  public  int        length;
  public  int        thickness;
  public  int        maxThickness;
  public  int        life;
  private GameObject target7;
  public  int[]      palette      = { -35398,
                                      -8388747,
                                      -9066753, -65536 };
  public  int        colorIndex   = 0;

  public Beam( int sx, int sy, int ex, int ey, GameObject t,
               GameObject p ) {
    startX = sx;
    startY = sy;
    endX = ex;
    endY = ey;
    deltaX = endX - startX;
    deltaY = endY - startY;
    length = Geometry.angle( deltaX, deltaY );
    thickness = 4;
    target7 = t;
    parent = p;
    SpriteSheet.spawnBackEffect( endX, endY, 50 );
    parent.onAttach( t );
    size = 0;
  }

  public Beam( GameObject p, int sprite ) {
    startX = p.posX;
    startY = GameScreen.centerY - 5;
    endX = p.posX;
    endY = p.posY;
    deltaX = endX - startX;
    deltaY = endY - startY;
    length = Geometry.angle( deltaX, deltaY );
    thickness = 10;
    SpriteSheet.spawnBackEffect( endX, endY, 50 );
    p.onAttach( target7 );
    size = 0;
    // Selects the palette entry, so it must be 0 to 3.
    colorIndex = sprite;
    SpriteSheet.spawnEffect( p.posX, p.posY, 55 );
  }

  public Beam( int sx, int sy, int ex, int ey, int l, int type,
               int tickness ) {
    startX = sx;
    startY = sy;
    endX = ex;
    endY = ey;
    deltaX = endX - startX;
    deltaY = endY - startY;
    length = Geometry.angle( deltaX, deltaY );
    thickness = tickness;
    maxThickness = thickness;
    life = l;
    size = (short) type;
    colorIndex = 1;
  }

  public final void draw( ScaledGraphics g ) {
    // In these two angle bands the line copies are offset along x, otherwise along y; thickness 4
    // draws offsets -3 to 3 in the palette colour, then -1 to 1 in colour -1 on top.
    if( length > 60 && length < 120 || length > 240 && length < 300 ) {
      g.setColor( palette[ colorIndex ] );
      for( int i = 0 ; i < thickness ; i++ ) {
        g.drawLine( startX + i, startY, startX + i + deltaX, startY +
                   deltaY );
        g.drawLine( startX - i, startY, startX - i + deltaX, startY +
                   deltaY );
      }
      g.setColor( -1 );
      for( int i = 0 ; i < thickness / 2 ; i++ ) {
        g.drawLine( startX + i, startY, startX + i + deltaX, startY +
                   deltaY );
        g.drawLine( startX - i, startY, startX - i + deltaX, startY +
                   deltaY );
      }
      return;
    }
    g.setColor( palette[ colorIndex ] );
    for( int i = 0 ; i < thickness ; i++ ) {
      g.drawLine( startX, startY + i, startX + deltaX, startY +
                 deltaY + i );
      g.drawLine( startX, startY - i, startX + deltaX, startY +
                 deltaY - i );
    }
    g.setColor( -1 );
    for( int i = 0 ; i < thickness / 2 ; i++ ) {
      g.drawLine( startX, startY + i, startX + deltaX, startY +
                 deltaY + i );
      g.drawLine( startX, startY - i, startX + deltaX, startY +
                 deltaY - i );
    }
  }

  /**
   * With life 3 and maxThickness 5, thickness goes 4, 3, 2 and finished is set on the third call;
   * thickness wraps back to maxThickness when it reaches 0.
   */
  private void shrink() {
    if( (int) life >= 0 ) {
      life--;
    }
    if( (int) life <= 0 ) {
      finished = true;
    }
    thickness--;
    if( (int) thickness <= 0 ) {
      thickness = (int) maxThickness;
    }
  }

  public final void update() {
    if( (int) size == 0 ) {
      thickness--;
      if( (int) thickness <= 0 ) {
        finished = true;
      }
    }
    if( (int) size == 1 ) {
      shrink();
    }
  }
}
