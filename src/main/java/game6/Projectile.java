/*
 * A lobbed projectile that moves along an arc, not a straight line. computePath splits the line to
 * the target into an even number of steps and takes the middle point as the arc's center. paint
 * draws the sprite on a circle of radius arcHeight around that center, at arcAngle. After the
 * start delay, each update turns arcAngle by spin. Once enough turning has built up, it spawns
 * impact effects at x, y, shows the damage, resolves the target and finishes.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Projectile extends FieldEffect {
  public int targetX;
  public int targetY;
  public int dxTotal;
  public int dyTotal;
  public int arcHeight;
  public int arcTime;
  public int arcAngle;
  public int spin;
  public int delay;
  public int midX = 0;
  public int midY = 0;
  public int steps;
  public int frame;
  public int trailEffect;
  public int spriteId;
  public int[] pathX;
  public int[] pathY;

  public Projectile(int targetX, int targetY, int startX, int startY, int delay, int trailEffect, Actor target, Actor owner) {
    this.x = startX;
    this.y = startY;
    this.targetX = targetX;
    this.delay = delay;
    this.targetY = targetY;
    this.spin = 15;
    this.computePath();
    this.spriteId = 18;
    this.trailEffect = trailEffect;
    this.target = target;
    this.owner = owner;
  }

  public final void setLayer(int layer) {
    super.setLayer(layer);
  }

  private void computePath() {
    this.dxTotal = this.targetX - this.x;
    this.dyTotal = this.targetY - 0 - this.y;
    this.arcAngle = MathUtil.angleOf(this.dxTotal, this.dyTotal);

		// Steps are the Manhattan length over 20, rounded up to even and at least 2. With dx 100
		// and dy 30 that gives 130 / 20 = 6 steps, and the middle point pathX[3] = x + 50.
		this.steps = (Math.abs(this.dxTotal) + Math.abs(this.dyTotal)) / 20;
	    if (this.steps % 2 != 0) {
	      ++this.steps;
	    }
	    if (this.steps < 2) {
	      this.steps = 2;
	    }
	    // The arc radius is half the Manhattan length, trimmed by 20 above 90 or by 13 between 40
	    // and 90. So 130 / 2 = 65 becomes 52, and exactly 90 stays as it is.
	    this.arcHeight = (Math.abs(this.dxTotal) + Math.abs(this.dyTotal)) / 2;
	    if (this.arcHeight > 90) {
	      this.arcHeight -= 20;
       }
	    if (this.arcHeight < 90 && this.arcHeight > 40) {
	      this.arcHeight -= 13;
	    }
	    
      this.pathX = new int[this.steps];
      this.pathY = new int[this.steps];

    for (int i = 0; i < this.steps; ++i) {
      this.pathX[i] = this.x + i * this.dxTotal / this.steps;
      this.pathY[i] = this.y + i * this.dyTotal / this.steps;
    }
    // Only the 2-step case takes the other branch. Its center is the halfway point, with a fixed
    // radius of 23 and a spin of 30.
    if (this.steps >= 3) {
      this.midX = this.pathX[this.steps / 2];
      this.midY = this.pathY[this.steps / 2];
    } else {
      this.arcHeight = 20;
      this.midX = this.pathX[this.steps / 2];
      this.midY = this.pathY[this.steps / 2];
      this.arcHeight += 3;
      this.spin = 30;
    }

    // The turn direction is reversed when the start angle lies from 0 to 70 or between 270 and
    // 360.
    if ((this.arcAngle <= 70 && this.arcAngle >= 0) || (this.arcAngle > 270 && this.arcAngle < 360)) {
      this.spin *= -1;
    }

  }

  public final void paint(ScaledGraphics g) {
      // Nothing is drawn while the delay lasts. The sprite row is chosen by frame times the
      // sheet's frame height.
      if (this.delay < 0) {
          Image image;
          if ((image = SpriteSheet.getImage(this.spriteId)) != null) {
              g.drawRegion(image, 0, this.frame *SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, 
                      this.midX + this.arcHeight *MathUtil.cosOf(this.arcAngle)/1024 , this.midY + this.arcHeight *MathUtil.sinOf(this.arcAngle)/1024, 3);
        }
      }

  }

  public final void update() {
    ++this.frame;
    if (this.frame >= SpriteSheet.getFrameCount(this.spriteId)) {
      this.frame = 0;
    }

    if (this.delay >= 0) {
      --this.delay;
    }

    if (this.delay < 0) {
      // arcTime adds the spin's size each tick. arcAngle stays in the range 1 to 360.
      if (this.arcTime <= 180) {
        this.arcTime += Math.abs(this.spin);
        this.arcAngle += this.spin;
        if (this.arcAngle <= 0) {
          this.arcAngle = 360 - this.arcAngle * -1;
        }

        if (this.arcAngle > 360) {
          this.arcAngle -= 360;
        }
      }

      // Normal spin (15) finishes after 13 turning ticks, at 195, which is past 180.
      if (this.arcTime > 180 && Math.abs(this.spin) <= 20) {
    	 this.finished = true; 
    	 SpriteSheet.spawnEffect( x,y , 1);
    	 SpriteSheet.spawnEffect( x,y , 57);
         if (this.trailEffect != 0) {
             AnimatedEffect.spawn(this.x, this.y, this.trailEffect);
          }	 
        if (this.damageValue > 0) {
          FieldEffect.showDamageStyled(this.damageValue, 0, this.x, this.y, ((Actor) this.owner).posX > ((Actor) this.target).posX ? -1 : 1);
        }

        if (this.target.getUnits() <= 0) {
          Creature.applyItem(this.target, this.owner.layer);
        }
      }
    }

    // Fast spin (30) finishes sooner, past 130, which is 5 ticks at 150. The hit is handled here
    // instead of above.
    if (this.arcTime > 130 && Math.abs(this.spin) > 20) {
      if (this.damageValue > 0) {
        FieldEffect.showDamageStyled(this.damageValue, 0, this.x, this.y, ((Actor) this.owner).posX > ((Actor) this.target).posX ? -1 : 1);
      }

      if (this.target.getUnits() <= 0) {
          Creature.applyItem(this.target, this.owner.layer);
      }
    	 this.finished = true;
    	 SpriteSheet.spawnEffect( x,y , 1);
    	 SpriteSheet.spawnEffect( x,y , 57);
         if (this.trailEffect != 0) {
             AnimatedEffect.spawn(this.x, this.y, this.trailEffect);
          }	 
    }

  }
}
