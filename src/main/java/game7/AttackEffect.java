/*
 * Runs one combat hit effect per instance: update() advances it each tick and draw() paints it,
 * until finished is set. The first constructor builds one projectile that either homes on a moving
 * target at 12 units per tick or walks a precomputed straight path, then shows a hit effect, a
 * shake and damage text on arrival. The second constructor takes a list of units with a parallel
 * damages array. Kinds 0 and 5 to 13 hand their work to other effects at once and finish. Kind 14
 * stays alive, raining particles that end on each unit, and shows the damage text only after every
 * particle is gone.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class AttackEffect extends FloatingText {
  /**
   * Values for mode, on which update() and draw() switch; MODE_NONE matches no case, so the
   * mode-driven movement and drawing are skipped.
   */
  public static final int MODE_NONE = -1;
  public static final int MODE_HOMING = 0;
  public static final int MODE_HOMING_FX = 1;
  public static final int MODE_PATH = 2;
  public static final int MODE_PARTICLES = 3;

  /**
   * Sprite-sheet id in ImageCache; -1 forces MODE_HOMING in the first constructor and makes the
   * homing update drop a trail effect every third frame.
   */
  private int imageId;
  private int damage;
  /**
   * Unit followed by the homing mode; origin is the first unit of kind 14, whose position
   * stepTowards copies into startX and endY.
   */
  private GameObject target;
  private GameObject origin;

  public int angle;
  public short targetX;
  public short targetY;
  public short dx;
  public short dy;
  /**
   * Holds the direction from MathUtil.angle(dx, dy), not a speed; the homing step turns it into
   * per-axis movement through cos and sin.
   */
  public short speed30;
  /**
   * Index of the path point drawn in MODE_PATH; update() holds it at the last index once the path
   * is done.
   */
  public short pathIndex;
  /**
   * Current animation row for homing and particle sprites; it wraps back to 0 after the sheet's
   * last frame.
   */
  public byte frame22;
  public byte mode;
  public byte kind25;
  public byte pathStep;
  public byte pathDir;

  /**
   * Path points built by initPath, from the start towards the target.
   */
  private int[] pathX;
  private int[] pathY;
  /**
   * Damages for kind 14, read by the same index as items when the effect ends.
   */
  private int[] values;
  /**
   * Actor2 particles of kind 14: kind 0 while falling, kind 1 once landed.
   */
  private ObjectList particles = new ObjectList();
  private ObjectList items = new ObjectList();
  public int startX;
  public int startY;
  public int endY;
  /**
   * Shared scratch value, rewritten for each particle in spawnParticles before stepTowards divides
   * the distance by it.
   */
  public int stepSize;
  public int idleTicks;

  /**
   * Starts at from and aims 40 units above to. Kind 2 selects the path mode, and kind 3 selects
   * homing, which is also mode's default of 0. The imageId check runs after the kind checks, so an
   * image of -1 turns even kind 2 into homing. Only the path mode precomputes its points here.
   */
  public AttackEffect(int kind, int imgId, GameObject from, GameObject to, int amount) {
    this.target = to;
    this.damage = amount;
    this.posX5 = from.posX;
    this.posY4 = from.posY;
    this.targetX = to.posX;
    if (kind == 2) {
      this.mode = MODE_PATH;
    }
    if (kind == 3) {
      this.mode = MODE_HOMING;
    }
    this.targetY = (short) (to.posY - 40);
    this.imageId = imgId;
    if (this.imageId == -1) {
      this.mode = MODE_HOMING;
    }
    if (this.mode == MODE_PATH) {
      this.pathStep = 20;
      this.initPath();
    }
  }

  /**
   * Reads damages by the same index as list, so damages needs at least as many entries as list.
   * Kinds 0 and 5 to 13 set finished before returning. Kinds 8 and 9 cast source to TimedQuest, so
   * any other source type throws.
   */
  public AttackEffect(int kind, GameObject source, ObjectList list, int[] damages) {
    this.kind25 = (byte) kind;
    this.items = list;
    switch (kind) {
      case 0 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit;
          if ((unit = (GameObject) this.items.get(i)) != null) {
            ImageCache.spawnEffect(unit.posX, unit.posY - unit.getHeight() / 2, 30);
            GameCanvas.worldScreen.addTextSlot("-" + damages[i], 2, unit.posX, unit.posY - 35, -1, -2);
          }
        }
        finished = true;
      }
      case 5 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit;
          if ((unit = (GameObject) this.items.get(i)) != null) {
            GameScreen2.queueUnitWait(unit, 1);
            GameCanvas.worldScreen.addTextSlot("-" + damages[i], 2, unit.posX, unit.posY - 35, -1, -2);
            ImageCache.spawnEffect(unit.posX, unit.posY - unit.getHeight() / 2, 30);
            EffectList.addBackEffect(unit.posX, unit.posY, 55);
          }
        }
        finished = true;
      }
      case 6 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit;
          if ((unit = (GameObject) this.items.get(i)) != null) {
            // Three beams per unit: one from the source itself and two from offsets of 32 to 60
            // units, each carrying a third of the damage. With a damage of 100, each beam carries
            // 33.
            GameScreen2.addBeamEffect(17, source, unit, source.posX, source.posY, damages[i] / 3, 157);
            for (int j = 0; j < 2; j++) {
              GameScreen2.addBeamEffect(17, source, unit,
                source.posX + MathUtil2.randomBetween(32, 60),
                source.posY + MathUtil2.randomBetween(32, 60), damages[i] / 3, 157);
            }
          }
        }
        finished = true;
      }
      case 7 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit = (GameObject) this.items.get(i);
          // Unlike cases 0, 5 and 6, cases 7, 10, 11 and 13 do not skip null units, so the list
          // must not hold nulls there.
          OrbitRing ring = new OrbitRing(source.posX, source.posY, unit.posX, unit.posY, i * 5, damages[i]);
          EffectList.addFront(ring);
        }
        finished = true;
      }
      case 8 -> {
        Emitter emitter = new Emitter();
        emitter.interval = 119;
        emitter.damages = damages;
        emitter.targets = this.items;
        emitter.target = (TimedQuest) source;
        EffectList.addFront(emitter);
        finished = true;
      }
      case 9 -> {
        MoveController mover = new MoveController(this.items, (TimedQuest) source, damages);
        EffectList.addFront(mover);
        finished = true;
      }
      case 10 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit = (GameObject) this.items.get(i);
          DelayedHit hit = new DelayedHit(source.posX, (short) (source.posY - source.getHeight()), unit, (byte) 96, (byte) 45, (byte) -2, (byte) 30, unit.getHeight() * 2 / 3);
          hit.value = damages[i];
          hit.damage = 221;
          hit.targetUnit = source;
          EffectList.addFront(hit);
        }
        finished = true;
      }
      case 11 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit = (GameObject) this.items.get(i);
          ProjectileCast cast = new ProjectileCast(unit, 235);
          cast.value = damages[i];
          cast.targetUnit = source;
          EffectList.addFront(cast);
        }
        finished = true;
      }
      case 12 -> finished = true;
      case 13 -> {
        for (int i = 0; i < this.items.size(); i++) {
          GameObject unit = (GameObject) this.items.get(i);
          ProjectileCast cast = new ProjectileCast(unit, 4);
          cast.value = damages[i];
          cast.targetUnit = source;
          EffectList.addFront(cast);
        }
        finished = true;
      }
      case 14 -> {
        // lifetime is reset to 10 after the first batch, and frame restarts at 0. update() then
        // spawns a new batch on each of those 10 ticks.
        this.mode = MODE_NONE;
        this.values = damages;
        GameObject unit = (GameObject) list.get(0);
        this.origin = unit;
        if (unit != null) {
          this.startX = unit.posX;
          this.endY = unit.posY;
        }
        // Particles start 10 to 20 units above the screen's focusY.
        this.startY = GameScreen.focusY - Distance.randomBetween(10, 20);
        this.stepSize = 18;
        this.lifetime = 20;
        this.spawnParticles();
        this.frame = 0;
        this.lifetime = 10;
      }
      // update() and draw() do nothing for kind 15, and nothing here sets finished.
      case 15 -> this.mode = MODE_NONE;
    }
  }

  /**
   * Derives the direction, the straight-line path points and the sprite row and transform for
   * MODE_PATH.
   */
  private void initPath() {
    this.dx = (short) (this.targetX - this.posX5);
    this.dy = (short) (this.targetY - 0 - this.posY4);
    this.speed30 = (short) MathUtil.angle(this.dx, this.dy);
    // one path point for every 20 units of distance, at least two
    int count;
    if ((count = (Math.abs(this.dx) + Math.abs(this.dy)) / 20) < 2) {
      count = 2;
    }

    // With dx 100 and dy -60 there are 8 points. They run short of the target: pathX[7] is the
    // start plus 87, and update() puts the target into the last slot on arrival.
    this.pathX = new int[count];
    this.pathY = new int[count];

    for (int i = 0; i < count; i++) {
      this.pathX[i] = this.posX5 + i * this.dx / count;
      this.pathY[i] = this.posY4 + i * this.dy / count;
    }

    // The angle is taken with -dy because screen y grows downward. The resulting level picks both
    // the sprite row (pathDir) and the drawRegion transform (angle).
    int level = ArrowProjectile.rangeIndex(MathUtil.angle(this.dx, -this.dy));
    this.pathDir = ArrowProjectile.frameMap[level];
    this.angle = ArrowProjectile.rangeLevels[level];
  }

  /**
   * Draws nothing when kind25 is -1. Otherwise it draws the kind 14 particles first, then the
   * sprite for the current mode.
   */
  public void draw(ScaledGraphics graphics) {
    if (this.kind25 == -1) {
      return;
    }
    switch (this.kind25) {
      case 14 -> {
        for (int i = 0; i < this.particles.size(); i++) {
          Actor2 particle;
          // Only particles whose alive flag is false are drawn, as two short diagonal lines from
          // their position.
          if ((particle = (Actor2) this.particles.get(i)) != null && !particle.alive) {
            if (particle.kind == 0) {
              graphics.setColor(10549488);
              graphics.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
              graphics.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
            } else if (particle.kind == 1) {

            }
          }
        }
      }
      default -> {
      }
    }

    switch (this.mode) {
      case MODE_HOMING, MODE_HOMING_FX -> {

        Image image;
        if ((image = ImageCache.getImage(this.imageId)) != null) {
          // Cuts frame22 frame heights down the sheet; anchor 3 centres the frame on the position.
          graphics.drawRegion(image, 0, this.frame22 * ImageCache.getFrameHeight(this.imageId), ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId), this.angle, this.posX5, this.posY4, 3);
        }
      }
      case MODE_PATH -> {

        Image image;
        if ((image = ImageCache.getImage(this.imageId)) != null) {
          // Uses pathDir as the sheet row and draws at the current path point.
          graphics.drawRegion(image, 0, this.pathDir * ImageCache.getFrameHeight(this.imageId), ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId), this.angle, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
        }
      }
      case MODE_PARTICLES -> {

        for (int i = 0; i < this.particles.size(); i++) {
          Actor2 particle = (Actor2) this.particles.get(i);
          if (this.frame <= this.lifetime) {
            // during the last five frames the visible part of the image shrinks
            int divisor = 3;
            int shown;
            // With lifetime 10 and a 30-pixel frame, frames up to 5 show 30/3*3 = 30 pixels.
            // Frames 6 to 10 show 6*5, 6*4 and so on, down to 6*1 = 6 pixels.
            if (this.frame > this.lifetime - 5) {
              shown = this.lifetime - this.frame;
              divisor = 5;
            } else {
              shown = 2;
            }
            Image image;
            if ((image = ImageCache.getImage(this.imageId)) != null) {
              // Anchor 33 places the bottom centre of the cut region on the particle.
              graphics.drawRegion(image, 0, this.frame22 * ImageCache.getFrameHeight(this.imageId), ImageCache.getFrameWidth(this.imageId), ImageCache.getFrameHeight(this.imageId) / divisor * (shown + 1), 0, particle.x, particle.y, 33);
            }
          }
        }
      }
    }
  }

  /**
   * Spawns the hit effect 10 units below the aim point rather than drawing it directly.
   */
  private void drawHit() {
    ImageCache.spawnEffect(this.targetX, this.targetY + 10, 30);
  }

  /**
   * The kind 14 pass runs first and can return early; the mode switch then moves the projectile or
   * ages the particles.
   */
  public void update() {
    switch (this.kind25) {
      case 14 -> {
        this.frame++;

        for (int i = 0; i < this.particles.size(); i++) {
          Actor2 particle = (Actor2) this.particles.get(i);
          if (particle.kind == 0) {
            particle.update();
            // radius holds the step count set by stepTowards, so a particle lands after that many
            // updates.
            if (particle.frameCount >= particle.radius) {
              particle.kind = 1;
              particle.frameCount = 0;
              if (Distance.chance(4) == 0) {
                EffectList.addFront(new Bouncer(particle.x, particle.y, 24));
              }
            }
          } else if (particle.kind == 1) {
            particle.frameCount++;
            // Landed particles linger two ticks and are removed only while idleTicks is 0. The i--
            // re-examines the same index after the removal.
            if (particle.frameCount >= 2 && this.idleTicks == 0) {
              this.particles.remove(particle);
              i--;
            }
          }
        }

        if (this.frame < this.lifetime) {
          // While quitRequested is set, batches are skipped on odd frame counts.
          if (GameCanvas.quitRequested && GameCanvas.frameCount % 2 != 0) {
            return;
          }

          this.startY = GameScreen.focusY - Distance.randomBetween(10, 20);
          this.spawnParticles();
        } else if (this.particles.size() == 0) {
          for (int i = 0; i < this.items.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) this.items.get(i)) != null) {
              ImageCache.spawnEffect(unit.posX, unit.posY - unit.getHeight() / 2, 30);
              GameCanvas.worldScreen.addTextSlot("-" + this.values[i], 2, unit.posX, unit.posY - 35, -1, -2);
            }
          }
          this.finished = true;
          return;
        }
      }
      default -> {
      }
    }

    switch (this.mode) {
      case MODE_HOMING, MODE_HOMING_FX -> {

        this.frame22++;
        if (this.frame22 > ImageCache.getFrameCount(this.imageId) - 1) {
          this.frame22 = 0;
        }

        // With no target, the effect is marked finished but still moves toward the last aim point
        // this tick.
        if (this.target != null) {
          this.targetX = ((GameObject) this.target).posX;
          // Aims 20 units above the target, not the 40 used at construction.
          this.targetY = (short) (((GameObject) this.target).posY - 20);
        } else {
          this.finished = true;
        }

        // move 12 units per tick towards the target
        this.dx = (short) (this.targetX - this.posX5);
        this.dy = (short) (this.targetY - 0 - this.posY4);
        this.speed30 = (short) MathUtil.angle(this.dx, this.dy);
        // cos and sin are scaled by 1024, so >> 10 gives whole units. At a direction whose cos is
        // 1024, stepX is 12.
        short stepX = (short) (12 * MathUtil.cos(this.speed30) >> 10);
        short stepY = (short) (12 * MathUtil.sin(this.speed30) >> 10);
        this.posX5 += stepX;
        this.posY4 += stepY;
        short diffX = (short) Math.abs(this.posX5 - this.targetX);
        short diffY = (short) Math.abs(this.posY4 - this.targetY);
        boolean hit = false;
        boolean fx = false;
        int dist = Distance.distance(this.posX5, this.posY4, this.targetX, this.targetY);
        // Each axis snaps to the target once within one step. Arrival also counts when the
        // distance falls under 20.
        if (diffX <= stepX) {
          this.posX5 = this.targetX;
          hit = true;
        }
        if (diffY <= stepY) {
          this.posY4 = this.targetY;
          fx = true;
        }

        if ((hit && fx) || dist < 20) {
          this.finished = true;
          GameCanvas.worldScreen.addTextSlot("-" + this.damage, 2, this.targetX + 0, this.targetY - 15, -1, -2);
          if (this.target != null) {
            this.drawHit();
            // The shake happens only when activeWidget.nextBelow(11) is under 12.
            if (GameScreen2.activeWidget.nextBelow(11) < 12) {
              this.target.startShake();
            }

          }
        }

        if (this.imageId == -1 && GameCanvas.frameCount % 3 == 0) {
          EffectList.addTimedEffect(4, this.posX5, this.posY4 + 3);
        }

        if (this.mode == MODE_HOMING_FX) {
          ImageCache.spawnEffect(this.posX5, this.posY4 - 20, this.imageId);
        }
      }
      case MODE_PATH -> {

        // The index moves one point per tick, so an 8-point path finishes on the 8th update.
        if (this.pathIndex < this.pathX.length) {
          this.pathIndex++;
        }

        if (this.pathIndex >= this.pathX.length) {
          this.pathIndex = (short) (this.pathX.length - 1);
          // The last point is overwritten with the target so the final draw lands exactly on it.
          this.pathX[this.pathIndex] = this.targetX;
          this.pathY[this.pathIndex] = this.targetY;
          this.finished = true;
          this.drawHit();
          if (this.target != null) {
            this.target.startShake();
          }

          GameCanvas.worldScreen.addTextSlot("-" + this.damage, 2, this.targetX + 0, this.targetY - 15, -1, -2);
        }
      }
      case MODE_PARTICLES -> {

        this.frame++;

        for (int i = 0; i < this.particles.size(); i++) {
          Actor2 particle = (Actor2) this.particles.get(i);
          // lostMp is set on frame 1, and only when at least one particle exists.
          if (this.frame == 1) {
            GameScreen2.lostMp = 103;
          }

          particle.frameCount++;
        }

        if (this.frame >= this.lifetime) {
          this.finished = true;
        }
      }
      default -> {
      }
    }

  }

  /**
   * Splits a displacement into steps of about stepSize. If Distance.distance returns 100 for (30,
   * 96) and stepSize is 16, steps is 6, stepX is 5 and stepY is 16. The results go into the
   * particle's velocity and radius, or into lifetime when particle is null.
   */
  private Actor2 stepTowards(int distX, int distY, Actor2 particle) {
    // A zero distance on either axis is treated as 1.
    if (distY == 0) {
      distY = 1;
    }

    if (distX == 0) {
      distX = 1;
    }

    int offsetX = 0;
    int offsetY = 0;
    int steps;
    if ((steps = Distance.distance(distX, distY) / this.stepSize) == 0) {
      steps = 1;
    }

    int stepX = distX / steps;
    int stepY = distY / steps;
    if (Distance.abs(stepX) > Distance.abs(distX)) {
      stepX = distX;
    }

    if (Distance.abs(stepY) > Distance.abs(distY)) {
      stepY = distY;
    }

    // Refreshes the anchor from origin on every call, with endY at the middle of its height.
    if (this.origin != null) {
      this.startX = ((GameObject) this.origin).posX;
      this.endY = ((GameObject) this.origin).posY - this.origin.getHeight() / 2;
    }

    if (particle != null) {
      particle.velocityX = stepX;
      particle.velocityY = stepY;
      particle.radius = steps;
    } else {
      this.lifetime = steps;
    }

    return particle;
  }

  /**
   * Adds a batch of falling particles for each non-null unit, each aimed near that unit's
   * position.
   */
  private void spawnParticles() {
    // The list is cleared only when frame is -1.
    if (this.frame == -1) {
      this.particles.clear();
    }

    for (int i = 0; i < this.items.size(); i++) {
      GameObject unit;
      if ((unit = (GameObject) this.items.get(i)) != null && unit != null) {
        int count = Distance.randomBetween(1, 4);

        if (GameCanvas.quitRequested) {
          count = Distance.randomBetween(1, 3);
        }

        for (int j = 0; j < count; j++) {
          this.stepSize = Distance.randomBetween(14, 18);
          Actor2 particle = new Actor2();
          // Particles start about 70 units left of the unit, at the shared startY, and aim up to
          // 30 units past it horizontally.
          particle.x = unit.posX - 70 + Distance.randomBelow(15);
          particle.y = this.startY;
          int targetDx = unit.posX - particle.x + Distance.randomBelow(30);
          int targetDy;
          // reach the target in at most 8 steps
          if ((targetDy = unit.posY - particle.y + 8 + Distance.randomBelow(10)) / this.stepSize > 8) {
            // With targetDy 200 and stepSize 16, 200/16 = 12 exceeds 8, so stepSize becomes 25.
            this.stepSize = targetDy / 8;
          }

          // A fresh Actor2 carries the step results, which are then copied onto the particle.
          Actor2 endPoint = this.stepTowards(targetDx, targetDy, new Actor2());
          particle.velocityX = endPoint.velocityX;
          particle.velocityY = endPoint.velocityY;
          particle.radius = endPoint.radius;
          particle.frameCount = 0;
          this.particles.add(particle);
        }
      }
    }
  }
}
