/*
 * Animates a dart in two phases: a charge effect at a start point, then a flight along a
 * precomputed straight path to a target point. The constructor places the dart above and to the
 * left of the target and calls buildPath, which splits the line to the target into evenly spaced
 * points. update counts three sub-frames per frame, and after three frames sets arrived and moves
 * step one point per call. draw reads arrived to choose between the charge graphics and the dart
 * image at the current path point. On the last point the dart lands with sparks, effects and
 * damage text, and may end the parent.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Dart
  extends Sprite2
{
  public short startX;
  public short startY;
  public int deltaX;
  public int deltaY;
  public int targetX;
  public int targetY;
  private int[] pathX;
  private int[] pathY;
  public int step;
  public short frame;
  public byte subFrame;
  public int imageId;
  public boolean arrived;
  /**
   * Offsets for the three copies of image 64 drawn around the start point before arrival: (-20,
   * 0), (0, 20) and (20, 0).
   */
  public short[] wobbleX = { -20, 0, 20 };
  public short[] wobbleY = { 0, 20, 0 };
  /**
   * Extra heights above the target; the constructor picks one by |nextInt() % 6|, which is always
   * an index from 0 to 5.
   */
  public int[] delays = { 50, 80, 100, 70, 40, 60 };
  
  public Dart(short paramShort1, short paramShort2, short paramShort3, short paramShort4, GameObject paramGameObject1, GameObject paramGameObject2)
  {
    this.size = 8;
    this.targetX = paramShort3;
    this.targetY = paramShort4;
    this.startX = paramShort1;
    this.startY = ((short)(paramShort2 - 25));
    // The flight starts 60 left of the target and 100 plus a delay above it, so buildPath always
    // sees deltaX 60 and deltaY from 140 to 200.
    this.x = (paramShort3 - 60);
    this.y = (paramShort4 - 100 - this.delays[Math.abs(Game.random.nextInt() % this.delays.length)]);
    buildPath();
    SpriteSheet.spawnEffect(paramShort3, paramShort4, 45);
    this.imageId = 35;
    this.target = paramGameObject1;
    this.parent = paramGameObject2;
  }
  
  private void buildPath()
  {
    this.deltaX = (this.targetX - this.x);
    this.deltaY = (this.targetY - this.y);
    Geometry.angle(this.deltaX, this.deltaY);
    int i;
    // One point per 30 units of Manhattan distance, with at least two. Example: deltaY 150 gives
    // (60 + 150) / 30 = 7 points, and pathX[6] = x + 6 * 60 / 7 = x + 51. The last point stops
    // short of the target, so update overwrites it with the target when the flight ends.
    if ((i = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30) < 2) {
      i = 2;
    }
    this.pathX = new int[i];
    this.pathY = new int[i];
    for (int j = 0; j < i; j++)
    {
      this.pathX[j] = (this.x + j * this.deltaX / i);
      this.pathY[j] = (this.y + j * this.deltaY / i);
    }
  }
  
  public final void draw(ScaledGraphics paramScaledGraphics)
  {
    if (!this.arrived)
    {
      Image localImage1;
      if ((localImage1 = SpriteSheet.getImage(45)) != null) {
        // Before arrival, subFrame selects the row of each strip, so the charge graphics cycle
        // through three rows.
        paramScaledGraphics.drawRegion(localImage1, 0, this.subFrame * SpriteSheet.frameHeight(45), SpriteSheet.frameWidth(45), SpriteSheet.frameHeight(45), 0, this.startX, this.startY, 3);
      }
      for (int i = 0; i < 3; i++)
      {
        Image localImage2;
        if ((localImage2 = SpriteSheet.getImage(64)) != null) {
          paramScaledGraphics.drawRegion(localImage2, 0, this.subFrame * SpriteSheet.frameHeight(64), SpriteSheet.frameWidth(64), SpriteSheet.frameHeight(64), 0, this.startX + this.wobbleX[i], this.startY + this.wobbleY[i], 3);
        }
      }
      return;
    }
    Image localImage3;
    if ((localImage3 = SpriteSheet.getImage(this.imageId)) == null) {
      return;
    }
    // step is always a valid index here, because update clamps it back to the last point in the
    // same call that pushes it past the end.
    paramScaledGraphics.drawImage(localImage3, this.pathX[this.step], this.pathY[this.step], 3);
  }
  
  private static void spawnSpark(int paramInt1, int paramInt2)
  {
    SpriteEffect localSpriteEffect;
    ObjectLists.addFront(localSpriteEffect = new SpriteEffect(paramInt1, paramInt2, 23));
  }
  
  public final void update()
  {
    // subFrame cycles 0, 1, 2 and each wrap adds one frame, so arrival begins on the ninth update.
    this.subFrame = ((byte)(this.subFrame + 1));
    if (this.subFrame >= 3)
    {
      this.subFrame = 0;
      this.frame = ((short)(this.frame + 1));
    }
    if (this.frame >= 3)
    {
      this.arrived = true;
      // Once arrived, step moves one point per update. Trails start only from point 2, and none is
      // spawned on the call that runs off the end.
      if (this.step < this.pathX.length)
      {
        this.step += 1;
        if ((this.step < this.pathX.length) && (this.step > 1)) {
          SpriteSheet.spawnTrail(this.pathX[this.step], this.pathY[this.step], 64);
        }
      }
      if (this.step >= this.pathX.length)
      {
        // Clamp to the last point and pin it to the exact target, so draw and the landing effects
        // use the target position.
        this.step = (this.pathX.length - 1);
        this.pathX[this.step] = this.targetX;
        this.pathY[this.step] = this.targetY;
        this.finished = true;
        for (int i = 0; i < 5; i++) {
          spawnSpark(this.targetX, this.targetY);
        }
        SpriteSheet.spawnEffect(this.pathX[this.step] + 7, this.pathY[this.step] + 10, 4);
        SpriteSheet.spawnEffect(this.pathX[this.step], this.pathY[this.step], 3);
        ParticleBurst localParticleBurst;
        ObjectLists.addBack(localParticleBurst = new ParticleBurst(this.pathX[this.step], this.pathY[this.step], 6, 50));
        if (this.layer > 0) {
          // Damage text is shown only for a positive layer value. Its last argument is -1 when the
          // target is right of the parent, and 1 otherwise.
          showDamageTextColored(this.layer, 0, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY, ((GameObject)this.target).posX > ((GameObject)this.parent).posX ? -1 : 1);
        }
        // If the parent's getLife() is 0 or less, Actor2.pickUp is called with the parent and the
        // target's tier.
        if (this.parent.getLife() > 0) {
          return;
        }
        Actor2.pickUp(this.parent, this.target.tier);
      }
    }
  }
}
