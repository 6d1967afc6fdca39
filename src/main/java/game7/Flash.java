/*
 * A delayed hit effect on an owner unit. Once delay runs out, it shows the damage as "-value" text
 * a single time, then ages through sixteen steps. It spawns effects at step 5 and, past step 8,
 * draws a spread of lines between a fixed top point and the owner. It ends once age passes maxAge.
 * Particles are added near the owner's original position and dropped after four updates each.
 */
package game7;

public final class Flash extends FloatingText {
  public GameObject owner;
  public byte age;
  public byte maxAge = 16;
  public ObjectList particles = new ObjectList();
  public int delay;
  public int originX;
  public int originY;
  public int startX;
  public int startY;
  public int curX;
  public int curY;
  public int dirX;
  public int dirY;
  public boolean reported;
  public boolean active;

  public Flash(GameObject owner, int delay, int value) {
    this.owner = owner;
    x = owner.posX;
    // The line's top end sits at the screen focus y above the owner, and its lower end sits 10
    // below the owner.
    y = GameScreen.focusY;
    curX = owner.posX;
    curY = owner.posY + 10;
    this.delay = delay;
    active = false;
    this.startX = this.curX;
    this.startY = this.curY;
    originX = owner.posX;
    originY = owner.posY;
    this.value = value;
  }

  public final void draw(ScaledGraphics g) {
    if (active) {
      if (age > 8) {
        // The flash draws fewer lines as it ages: at age 10 there are 6 pairs, and from age 15 on
        // just one. The last pair is green and the rest white, each pair shifted idx pixels to
        // either side along dir.
        int startOffset = (int) maxAge - (int) age;
        int length;
        if ((length = startOffset) < 1) {
          length = 1;
        }

        for (int idx = 0; idx < length; idx++) {
          if (idx == length - 1) g.setColor(0xFF04F615);
          else g.setColor(0xFFFFFFFF);
          g.drawLine(x + idx * dirX, y + idx * dirY,
                     startX + idx * dirX, startY + idx * dirY);
          g.drawLine(x - idx * dirX, y - idx * dirY,
                     startX - idx * dirX, startY - idx * dirY);
        }
      }
    }
  }

  public final void update() {
    if (delay >= 0) {
      delay--;
    }
    if (delay < 0) {
      active = true;
      // reported makes the damage text and effect 13 appear only on the first active update.
      if (!reported) {
        GameCanvas.worldScreen.addTextSlot("-" + this.value, 2, this.owner.posX,
                                      this.owner.posY - 35, -1, -2);
        reported = true;
        EffectList.addEffect( ( (GameObject) this.owner).posX,
                          ( (GameObject) this.owner).posY - 35, 13);
      }
    }
    if (this.active) {
      spawnParticles();
    }
  }

  private void spawnParticles() {
    Actor2 particle;

    if (age == 5) {
      ImageCache.spawnEffect(((GameObject) this.owner).posX, ((GameObject) this.owner).posY,
                             55);
      ImageCache.spawnEffect( ((GameObject) this.owner).posX,
                             ((GameObject) this.owner).posY, 30);
    }
    if (age < maxAge) {
      if (age == 8) {
        dirY = 0;
        dirX = 1;
      }
      if (age > 8) { //Particle spawn.
        // Between ages 9 and 15 this fires at ages 11 and 14, adding a particle offset from the
        // origin by MathUtil2.randomBelow(5) on each axis.
        if (age % 3 == 2) {
          particle = new Actor2();
          particle.x = originX + MathUtil2.randomBelow(5);
          particle.y = originY + MathUtil2.randomBelow(5);
          particles.add(particle);
        }
      }
    }
    for (int i = 0; i < particles.size(); i++) {
      particle = (Actor2) particles.get(i);
      Actor2 c;
      c = particle;
      c.frameCount++;
      if (c.frameCount >= 4) {
        particles.remove(c);
        // Step back so the element shifted into this slot is not skipped.
        i--;
      }
    }

    age++;
    if (age > maxAge) this.finished = true;
  }
}
