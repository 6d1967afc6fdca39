/*
 * Effect that, on every tenth global frame, becomes visible and rises from startY with a speed
 * that keeps growing; once it climbs four frame heights above GameScreen.focusY it drops five
 * Arrow projectiles back to the start line, each carrying its value and target, then finishes.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Explosion extends FloatingText {
 public short startY;

 public short fallTimer;

 public short imageId;

 public byte frameCounter;

 public short[] angles = new short[]{0, 90, 180, 270};

 public boolean visible;

 public Arrow debris = null;

 public Explosion(short x, short y, Actor actor) {
  this.posX5 = x;
  this.posY4 = y;
  this.startY = y;
  this.fallTimer = 30;
  this.imageId = 34;
  this.targetUnit = actor;
 }

 public final void draw(ScaledGraphics g) {
  if (this.visible) {
   Image image = ImageCache.getImage(this.imageId);

   int i;
   if (image != null) {
    for (i = 0; i < this.angles.length; ++i) {
     // Four copies sit at radius 30 around the centre, with the centre copy drawn below; the
     // angles never change here, so the pattern is fixed.
     g.drawRegion(image, 0, 0, ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId), 3, this.posX5 + MathUtil.cosine(this.angles[i]) * 30 / 1024, this.posY4 + MathUtil.sine(this.angles[i]) * 30 / 1024, 3);
    }
   }

   if (image != null) {
    g.drawRegion(image, 0, 0, ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId), 3, this.posX5, this.posY4, 3);
   }
  }

 }

 public final void update() {
  ++this.frameCounter;
  if (GameCanvas.frameCount % 10 == 0) {
   this.visible = true;
   this.frameCounter = 0;
   ImageCache.spawnEffect(this.posX5, this.startY, 0);
  }

  if (this.visible) {
   // fallTimer starts at 30 and grows by one every update, visible or not, so the rise
   // accelerates: 30, 31, 32 and so on.
   this.posY4 -= this.fallTimer;
  }

  ++this.fallTimer;
  if (this.posY4 < GameScreen.focusY - ImageCache.getFrameHeight(this.imageId) * 4) {
   this.visible = false;
   this.fallTimer = 0;
   // One central Arrow falls straight down to startY.
   this.debris = new Arrow((short)this.posX5, (short)this.posY4, (short)this.posX5, this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
   this.debris.target = this.targetUnit;
   this.debris.setValue(this.value);
   EffectList.addFront(this.debris);

   for(int i = 0; i < this.angles.length; ++i) {
    // Ring arrows start 20 units off-centre, each raised a further 60*i, so i = 3 starts 180
    // higher and they land staggered.
    this.debris = new Arrow((short)(this.posX5 + MathUtil.cosine(this.angles[i]) * 20 / 1024), (short)(this.posY4 + MathUtil.sine(this.angles[i]) * 20 / 1024 - 60 * i), (short)(this.posX5 + MathUtil.cosine(this.angles[i]) * 20 / 1024), (short)(this.startY + MathUtil.sine(this.angles[i]) * 20 / 1024), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
    this.debris.target = this.targetUnit;
    this.debris.setValue(this.value);
    EffectList.addFront(this.debris);
    this.debris = null;
   }

   this.finished = true;
  }

 }
}
