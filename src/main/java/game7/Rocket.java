/*
 * Two-phase projectile: first a launch animation plays at the source for nine updates, then an
 * image walks a straight precomputed path from a random point above and left of the target down to
 * it. On the last step it snaps to the target, spawns five Bouncers, effects and an ImpactEffect,
 * shows its damage and may call Unit.useItem.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Rocket extends FloatingText {
 public int deltaX;

 public int deltaY;

 public int pathIndex;

 public int targetX;

 public int targetY;

 public int frameImage;

 public int[] speeds = new int[]{50, 80, 100, 70, 40, 60};

 public short animFrame;
 public byte animTick;
 private int[] pathXs;
 private int[] pathYs;
 public short[] offsetX = new short[]{-20, 0, 20};

 public short[] offsetY = new short[]{0, 20, 0};

 public boolean arrived;

 public short startX;

 public short startY;

 public Rocket(short fromX, short fromY, short toX, short toY, GameObject target, GameObject source) {
  this.kind = 8;
  this.targetX = toX;
  this.targetY = toY;
  this.startX = fromX;
  this.startY = (short)(fromY - 25);
  this.posX5 = this.targetX - 60;
  // The start is 60 left of the target and 100 plus a random entry of speeds (40..100) above it.
  this.posY4 = this.targetY - 100 - this.speeds[Math.abs(GameCanvas.random.nextInt() % this.speeds.length)];
  this.buildPath();
  ImageCache.spawnEffect(toX, toY, 45);
  this.frameImage = 35;
  this.targetUnit = target;
  this.sourceUnit = source;
 }

 private void buildPath() {
  this.deltaX = this.targetX - this.posX5;
  this.deltaY = this.targetY - 0 - this.posY4;
  MathUtil.computeAngle(this.deltaX, this.deltaY);
  int steps;
  // One step per 30 units of Manhattan distance, at least 2; for example dx 60 and dy 200 give
  // 260/30 = 8 steps.
  if ((steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30) < 2) {
   steps = 2;
  }

  this.pathXs = new int[steps];
  this.pathYs = new int[steps];

  for(int i = 0; i < steps; ++i) {
   // Points run from the start toward the target without reaching it; the final step is snapped to
   // the target in update.
   this.pathXs[i] = this.posX5 + i * this.deltaX / steps;
   this.pathYs[i] = this.posY4 + i * this.deltaY / steps;
  }

 }

 public final void draw(ScaledGraphics g) {
  if (!this.arrived) {
   Image image;
   if ((image = ImageCache.getImage(45)) != null) {
    // animTick (0..2) picks the row of the launch sprite sheet.
    g.drawRegion(image, 0, this.animTick * ImageCache.getFrameHeight(45), ImageCache.getFrameWidth(45), ImageCache.getFrameHeight(45), 0, this.startX, this.startY, 3);
   }

   for(int i = 0; i < 3; ++i) {
    if ((image = ImageCache.getImage(64)) != null) {
     g.drawRegion(image, 0, this.animTick * ImageCache.getFrameHeight(64), ImageCache.getFrameWidth(64), ImageCache.getFrameHeight(64), 0, this.startX + this.offsetX[i], this.startY + this.offsetY[i], 3);
    }
   }
  } else {
   Image frame = ImageCache.getImage(this.frameImage);
   if (frame != null) {
    g.drawImage(frame, this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 3);
   }
  }

 }

 private static void spawnBouncer(int x, int y) {
  Bouncer bouncer;
  EffectList.addFront(bouncer = new Bouncer(x, y, 23));
 }

 public final void update() {
  ++this.animTick;
  // animFrame rises every three updates, so after three of them, nine updates in all, the flight
  // phase begins.
  if (this.animTick >= 3) {
   this.animTick = 0;
   ++this.animFrame;
  }

  if (this.animFrame >= 3) {
   this.arrived = true;
   if (this.pathIndex < this.pathXs.length) {
    ++this.pathIndex;
    // Trail effects appear from the third path point on.
    if (this.pathIndex < this.pathXs.length && this.pathIndex > 1) {
     ImageCache.showEffect(this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 64);
    }
   }

   if (this.pathIndex >= this.pathXs.length) {
    // Clamped so that draw still reads a valid index after finishing.
    this.pathIndex = this.pathXs.length - 1;
    this.pathXs[this.pathIndex] = this.targetX;
    this.pathYs[this.pathIndex] = this.targetY;
    this.finished = true;

    for(int i = 0; i < 5; ++i) {
     spawnBouncer(this.targetX, this.targetY);
    }

    ImageCache.spawnEffect(this.pathXs[this.pathIndex] + 7, this.pathYs[this.pathIndex] + 10, 4);
    ImageCache.spawnEffect(this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 3);
    ImpactEffect impact;
    EffectList.addBack(impact = new ImpactEffect(this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 6, 50));
    if (this.value > 0) {
     // Damage text is placed at the source unit, with direction -1 when the target is right of the
     // source.
     showDamageColored(this.value, 0, ((GameObject)this.sourceUnit).posX, ((GameObject)this.sourceUnit).posY, ((GameObject)this.targetUnit).posX > ((GameObject)this.sourceUnit).posX ? -1 : 1);
    }

    if (this.sourceUnit.getLife() <= 0) {
     Unit.useItem(this.sourceUnit, this.targetUnit.speed);
    }

   }
  }
 }
}
