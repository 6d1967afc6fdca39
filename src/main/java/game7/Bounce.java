/*
 * Falling effect that waits a random number of updates, then drops from 100 units above a ground
 * line with growing speed; on landing it marks itself finished, spawns impact effects, shows its
 * damage value and may call Unit.useItem for the source.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Bounce extends FloatingText {
 public short velocityY;

 public int[] offsets3 = new int[]{15, 6, 9};

 public int groundY;

 public int bounceTicks;

 public int imageId;

 public short[] angles = new short[]{0, 90, 180, 270};

 public Bounce(short x, short y, int value, GameObject target, GameObject source) {
  this.posX5 = x;
  this.posY4 = y - 100;
  this.groundY = y;
  this.velocityY = 20;
  this.kind = 11;
  // The delay before the fall is picked at random from offsets3, so it is 15, 6 or 9 updates.
  this.bounceTicks = this.offsets3[Math.abs(GameCanvas.random.nextInt() % this.offsets3.length)];
  ImageCache.spawnEffect(this.posX5, y, 26);
  this.imageId = 34;
  this.value = value;
  this.targetUnit = target;
  this.sourceUnit = source;
 }

 public final void draw(ScaledGraphics g) {
  for(int i = 0; i < this.angles.length; ++i) {
   Image image = ImageCache.getImage(this.imageId);
   if (image != null) {
    // Four copies circle the centre at radius 15 and turn 36 degrees per update; dividing by 1024
    // means cosine and sine are scaled by 1024, so a full cosine gives 1024*15/1024 = 15.
    g.drawImage(image, this.posX5 + MathUtil.cosine(this.angles[i]) * 15 / 1024, this.posY4 + MathUtil.sine(this.angles[i]) * 15 / 1024, 3);
   }
  }

 }

 public final void update() {
  if (this.bounceTicks >= 0) {
   --this.bounceTicks;
  }

  for(int i = 0; i < this.angles.length; ++i) {
   this.angles[i] += 36;
   if (this.angles[i] > 360) {
    this.angles[i] = 0;
   }
  }

  if (this.bounceTicks < 0) {
   this.posY4 += this.velocityY;
   this.velocityY += 5;
  }

  // Landing is tested one step ahead using the already-increased velocity, then the position is
  // clamped to groundY.
  if (this.posY4 + this.velocityY > this.groundY) {
   this.posY4 = this.groundY;
   this.finished = true;
   EffectList.addObject(330, this.posX5, this.posY4);
   EffectList.addEffect(this.posX5, this.posY4, 115);
   if (this.value > 0) {
    showDamageColored(this.value, 0, this.posX5, this.posY4, ((GameObject)this.targetUnit).posX > this.posX5 ? -1 : 1);
   }

   if (this.sourceUnit.getLife() <= 0) {
    Unit.useItem(this.sourceUnit, this.targetUnit.speed);
   }
  }

 }
}
