/*
 * Carries out hits that deliver damage to one or more targets, through one of two constructors.
 * The list constructor switches on a kind. Most kinds show their visuals or spawn other effect
 * objects at once and mark themselves finished. Kind 14 stays alive, dropping spark particles on
 * the targets each tick, and shows the damage numbers once every spark is gone. The single-target
 * constructor instead moves a sprite toward the target, either homing each tick (mode 0 or 1) or
 * stepping along a straight path worked out in advance (mode 2), and shows the damage when it
 * arrives. draw and update both switch on kind10 first, then fall through into a second switch on
 * mode.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class HitEffect2 extends Sprite2 {
   private int resourceId;
   private int damageValue;
   /**
    * Target of the single-target constructor; homing re-reads its position each update, and its
    * onReset is called on arrival.
    */
   private GameObject target8;
   /**
    * First target of kind 14; computeStep copies its centre into goalX and goalY each time it
    * runs.
    */
   private GameObject followTarget;
   public int angle;
   public short dx;
   public short dy;
   public short heading;
   public short targetX;
   public short targetY;
   /**
    * Index into pathX and pathY of the point drawn in mode 2; update advances it by one per tick.
    */
   public short pathIndex;
   public byte frame;
   public byte frameRow;
   public byte kind10;
   public byte pathSpeed;
   /**
    * Picks the second-level behaviour in draw and update: 0 or 1 homes, 2 follows the path, 3 runs
    * timed particle frames, and -1 matches none of these.
    */
   public byte mode;
   private int[] pathX;
   private int[] pathY;
   /**
    * Damage per target for kind 14, indexed in step with units.
    */
   private int[] damageTexts;
   private ObjectList particles;
   private ObjectList units;
   /**
    * Used as the y coordinate where new sparks start, set 10 to 20 above GameScreen.centerY.
    */
   public int spawnX;
   public int goalX;
   public int goalY;
   /**
    * Divisor that turns a spark's distance into its step count in computeStep.
    */
   public int stepDivisor;
   /**
    * While nonzero, landed sparks are never removed, so kind 14 cannot finish.
    */
   public int holdFlag;

   public HitEffect2(int kind, GameObject source, ObjectList targets, int[] damages) {
      this.particles = new ObjectList();
      this.units = new ObjectList();
      this.kind10 = (byte)kind;
      // The given list replaces the fresh one; damages is read by the same index, so it must be at
      // least as long as targets.
      this.units = targets;
      int i;
      GameObject unit;
      switch(kind) {
      case 0:
         // Shows a splash and a "-damage" text above each non-null target.
         for(i = 0; i < this.units.size(); ++i) {
            if ((unit = (GameObject)this.units.get(i)) != null) {
               SpriteSheet.play(unit.posX, unit.posY - unit.getCount() / 2, 30);
               Game.hud.showText((new StringBuffer("-")).append(damages[i]).toString(), 2, unit.posX, unit.posY - 35, -1, -2);
            }
         }

         this.finished = true;
         break;
      case 5:
         for(i = 0; i < this.units.size(); ++i) {
            if ((unit = (GameObject)this.units.get(i)) != null) {
               // Also calls applyHit with 1 and spawns a back effect at the unit's feet.
               GameScreen3.applyHit(unit, 1);
               Game.hud.showText((new StringBuffer("-")).append(damages[i]).toString(), 2, unit.posX, unit.posY - 35, -1, -2);
               SpriteSheet.play(unit.posX, unit.posY - unit.getCount() / 2, 30);
               ObjectLists.spawnBackEffect(unit.posX, unit.posY, 55);
            }
         }

         this.finished = true;
         break;
      case 6:
         for(i = 0; i < this.units.size(); ++i) {
            if ((unit = (GameObject)this.units.get(i)) != null) {
               // Three type-17 attacks per target, each carrying a third of the damage by integer
               // division: 100 gives 33 three times. The two extra ones start offset from the
               // source by Rand.nextInRange(32, 60) on each axis.
               GameScreen3.spawnAttack(17, source, unit, source.posX, source.posY, damages[i] / 3, 157);

               for(int extra = 0; extra < 2; ++extra) {
                  GameScreen3.spawnAttack(17, source, unit, source.posX + Rand.nextInRange(32, 60), source.posY + Rand.nextInRange(32, 60), damages[i] / 3, 157);
               }
            }
         }

         this.finished = true;
         break;
      case 7:
         for(i = 0; i < this.units.size(); ++i) {
            GameObject victim = (GameObject)this.units.get(i);
            SparkleEffect sparkle;
            // Passes i * 5 as the fifth argument, so targets get 0, 5, 10 and so on.
            ObjectLists.addFront(sparkle = new SparkleEffect(source.posX, source.posY, victim.posX, victim.posY, i * 5, damages[i]));
         }

         this.finished = true;
         break;
      case 8:
         Tower tower;
         (tower = new Tower()).cooldown = 119;
         tower.damages = damages;
         tower.victims = this.units;
         tower.aim = (ScriptedActor)source;
         ObjectLists.addFront(tower);
         this.finished = true;
         break;
      case 9:
         PathFollower follower;
         // Same hand-off to a single PathFollower; source again must be a ScriptedActor.
         ObjectLists.addFront(follower = new PathFollower(this.units, (ScriptedActor)source, damages));
         this.finished = true;
         break;
      case 10:
         for(i = 0; i < this.units.size(); ++i) {
            GameObject victim = (GameObject)this.units.get(i);
            FrameEffect effect;
            (effect = new FrameEffect(source.posX, (short)(source.posY - source.getCount()), victim, (byte)96, (byte)45, (byte)-2, (byte)30, victim.getCount() * 2 / 3)).damage = damages[i];
            effect.extra = 221;
            effect.source = source;
            ObjectLists.addFront(effect);
         }

         this.finished = true;
         break;
      case 11:
         for(i = 0; i < this.units.size(); ++i) {
            unit = (GameObject)this.units.get(i);
            Sprite2 effect;
            (effect = new ProjectileEffect(unit, 235)).layer = damages[i];
            effect.target = source;
            ObjectLists.addFront(effect);
         }

         this.finished = true;
         break;
      case 12:
         this.finished = true;
         break;
      case 13:
         for(i = 0; i < this.units.size(); ++i) {
            unit = (GameObject)this.units.get(i);
            Sprite2 effect;
            (effect = new ProjectileEffect(unit, 4)).layer = damages[i];
            effect.target = source;
            ObjectLists.addFront(effect);
         }

         this.finished = true;
         break;
      case 14:
         // sparks rain down on the targets; damage is shown once they are gone
         this.mode = -1;
         this.damageTexts = damages;
         unit = (GameObject)targets.get(0);
         this.followTarget = unit;
         if (unit != null) {
            this.goalX = unit.posX;
            this.goalY = unit.posY;
         }

         this.spawnX = GameScreen.centerY - Geometry2.randomInRange(10, 20);
         this.stepDivisor = 18;
         // spawnSparks runs with spriteHeight 20. Afterwards spriteWidth starts counting ticks
         // from 0, and spriteHeight 10 becomes the number of ticks during which update keeps
         // adding sparks.
         this.spriteHeight = 20;
         this.spawnSparks();
         this.spriteWidth = 0;
         this.spriteHeight = 10;
         break;
      case 15:
         this.mode = -1;
      }

   }

   /**
    * Type 2 selects the path mode with pathSpeed 20. Any other type, or a resource of -1 even with
    * type 2, leaves mode 0, which homes. The sprite starts at from, aimed 40 above to.
    */
   public HitEffect2(int type, int resource, GameObject from, GameObject to, int damage) {
      this.particles = new ObjectList();
      this.units = new ObjectList();
      this.target8 = to;
      this.damageValue = damage;
      this.posX4 = from.posX;
      this.posY3 = from.posY;
      this.targetX = to.posX;
      if (type == 2) {
         this.mode = 2;
      }

      if (type == 3) {
         this.mode = 0;
      }

      this.targetY = (short)(to.posY - 40);
      this.resourceId = resource;
      if (this.resourceId == -1) {
         this.mode = 0;
      }

      if (this.mode == 2) {
         this.pathSpeed = 20;
         this.initPath();
      }

   }

   private void spawnSparks() {
      // Old particles are cleared only when spriteWidth is -1; otherwise new sparks are added to
      // the existing ones.
      if (this.spriteWidth == -1) {
         this.particles.clear();
      }

      int i;
      for(i = 0; i < this.units.size(); ++i) {
         GameObject unit;
         if ((unit = (GameObject)this.units.get(i)) != null && unit != null) {
            // Each non-null target gets 1 to 4 sparks, or 1 to 3 in low detail, within the ranges
            // randomInRange gives.
            int count = Geometry2.randomInRange(1, 4);
            if (Game.lowDetail) {
               count = Geometry2.randomInRange(1, 3);
            }

            for(int n = 0; n < count; ++n) {
               this.stepDivisor = Geometry2.randomInRange(14, 18);
               Mover spark;
               (spark = new Mover()).x = unit.posX - 70 + Geometry2.randomBelow(15);
               spark.y = this.spawnX;
               int distX = unit.posX - spark.x + Geometry2.randomBelow(30);
               int distY;
               Mover step;
               // Caps the vertical step count near 8 by raising the divisor: distY 200 with
               // divisor 16 gives 12, above 8, so the divisor becomes 25.
               if ((distY = unit.posY - spark.y + 8 + Geometry2.randomBelow(10)) / this.stepDivisor > 8) {
                  this.stepDivisor = distY / 8;
               }

               step = this.computeStep(distX, distY, new Mover());
               spark.velX = step.velX;
               spark.velY = step.velY;
               spark.height = step.height;
               spark.age = 0;
               this.particles.add(spark);
            }
         }
      }

   }

   // Splits the distance into per-tick steps; the step count goes into height,
   // or into spriteHeight when no mover is given.
   private Mover computeStep(int distX, int distY, Mover out) {
      // Zero distances become 1, and steps has a floor of 1, so the divisions below never divide
      // by zero.
      if (distY == 0) {
         distY = 1;
      }

      if (distX == 0) {
         distX = 1;
      }

      int steps;
      if ((steps = Geometry2.approxDistance(distX, distY) / this.stepDivisor) == 0) {
         steps = 1;
      }

      // For example, distance (40, 200) with an approxDistance of 204 and divisor 17 gives 12
      // steps of (3, 16).
      int stepX = distX / steps;
      int stepY = distY / steps;
      if (Geometry2.abs(stepX) > Geometry2.abs(distX)) {
         stepX = distX;
      }

      if (Geometry2.abs(stepY) > Geometry2.abs(distY)) {
         stepY = distY;
      }

      // Refreshes goalX and goalY to the centre of followTarget as a side effect.
      if (this.followTarget != null) {
         this.goalX = ((GameObject)this.followTarget).posX;
         this.goalY = ((GameObject)this.followTarget).posY - this.followTarget.getCount() / 2;
      }

      if (out != null) {
         out.velX = stepX;
         out.velY = stepY;
         out.height = steps;
      } else {
         this.spriteHeight = steps;
      }

      return out;
   }

   private void showHitSplash() {
      SpriteSheet.play(this.targetX, this.targetY + 10, 30);
   }

   // Precomputes the straight path points toward the target.
   private void initPath() {
      this.dx = (short)(this.targetX - this.posX4);
      this.dy = (short)(this.targetY - 0 - this.posY3);
      this.heading = (short)Geometry.angleOf(this.dx, this.dy);
      int count;
      // One point per 20 px of Manhattan distance, at least 2. For dx 100 and dy -60 that is 160 /
      // 20 = 8 points. Since i * dx / count stops short of the target, update writes the target
      // into the last point on arrival.
      if ((count = (Math.abs(this.dx) + Math.abs(this.dy)) / 20) < 2) {
         count = 2;
      }

      this.pathX = new int[count];
      this.pathY = new int[count];

      for(int i = 0; i < count; ++i) {
         this.pathX[i] = this.posX4 + i * this.dx / count;
         this.pathY[i] = this.posY3 + i * this.dy / count;
      }

      // Flips y for the angle lookup. The same index gives the frame row and the value kept in
      // angle, which draw passes as the drawRegion transform.
      int index = Projectile2.indexForAngle(Geometry.angleOf(this.dx, -this.dy));
      this.frameRow = Projectile2.kindTable[index];
      this.angle = Projectile2.speedTable[index];
   }

   public final void draw(ScaledGraphics g) {
      // A kind10 of -1 draws nothing.
      if (this.kind10 != -1) {
         int i;
         Image image;
         Mover particle;
         switch(this.kind10) {
         case 14:
            // Kind 14 draws each falling spark as two short lines slanting down and to the right.
            // It then falls through into the mode switch, where its mode of -1 draws nothing more.
            for(i = 0; i < this.particles.size(); ++i) {
               if ((particle = (Mover)this.particles.get(i)) != null && !particle.done) {
                  if (particle.kind == 0) {
                     g.setColor(10549488);
                     g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                     g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                  }
               }
            }
         default:
            switch(this.mode) {
            case 0:
            case 1:
               // Anchor 3 is HCENTER | VCENTER in MIDP Graphics, so the frame is centred on the
               // position.
               if ((image = SpriteSheet.getImage(this.resourceId)) != null) {
                  g.drawRegion(image, 0, this.frame * SpriteSheet.getFrameHeight(this.resourceId), SpriteSheet.getFrameWidth(this.resourceId), SpriteSheet.getFrameHeight(this.resourceId), this.angle, this.posX4, this.posY3, 3);
               }
               break;
            case 2:
               // The path mode draws at the current path point, using the frame row chosen in
               // initPath.
               if ((image = SpriteSheet.getImage(this.resourceId)) != null) {
                  g.drawRegion(image, 0, this.frameRow * SpriteSheet.getFrameHeight(this.resourceId), SpriteSheet.getFrameWidth(this.resourceId), SpriteSheet.getFrameHeight(this.resourceId), this.angle, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
               }
               break;
            case 3:
               for(i = 0; i < this.particles.size(); ++i) {
                  particle = (Mover)this.particles.get(i);
                  // Each particle is drawn bottom-anchored (33 is HCENTER | BOTTOM) only while
                  // spriteWidth has not passed spriteHeight.
                  if (this.spriteWidth <= this.spriteHeight) {
                     int parts = 3;
                     int shown;
                     // during the last five ticks only part of the frame is drawn
                     if (this.spriteWidth > this.spriteHeight - 5) {
                        shown = this.spriteHeight - this.spriteWidth;
                        parts = 5;
                     } else {
                        shown = 2;
                     }

                     if ((image = SpriteSheet.getImage(this.resourceId)) != null) {
                        g.drawRegion(image, 0, this.frame * SpriteSheet.getFrameHeight(this.resourceId), SpriteSheet.getFrameWidth(this.resourceId), SpriteSheet.getFrameHeight(this.resourceId) / parts * (shown + 1), 0, particle.x, particle.y, 33);
                     }
                  }
               }
            default:
            }
         }
      }
   }

   public final void update() {
      int i;
      switch(this.kind10) {
      case 14:
         // Counts ticks since the effect began.
         ++this.spriteWidth;

         for(i = 0; i < this.particles.size(); ++i) {
            Mover particle;
            // A falling spark steps until its age reaches the step count computeStep stored in
            // height. It then turns into a landed spark, and when oneIn(4) returns 0 it adds a
            // splash.
            if ((particle = (Mover)this.particles.get(i)).kind == 0) {
               particle.step();
               if (particle.age >= particle.height) {
                  particle.kind = 1;
                  particle.age = 0;
                  if (Geometry2.oneIn(4) == 0) {
                     SpriteEffect splash;
                     ObjectLists.addFront(splash = new SpriteEffect(particle.x, particle.y, 24));
                  }
               }
            } else if (particle.kind == 1) {
               ++particle.age;
               // Landed sparks go after two ticks; --i makes up for the shift caused by remove.
               if (particle.age >= 2 && this.holdFlag == 0) {
                  this.particles.remove(particle);
                  --i;
               }
            }
         }

         // New sparks come while the tick count is below spriteHeight, and only every other tick
         // in low detail. After that, once every spark is gone, each non-null target gets its
         // splash and damage text, and the effect finishes.
         if (this.spriteWidth < this.spriteHeight) {
            if (!Game.lowDetail || Game.tick % 2 == 0) {
               this.spawnX = GameScreen.centerY - Geometry2.randomInRange(10, 20);
               this.spawnSparks();
            }
         } else if (this.particles.size() == 0) {
            for(i = 0; i < this.units.size(); ++i) {
               GameObject unit;
               if ((unit = (GameObject)this.units.get(i)) != null) {
                  SpriteSheet.play(unit.posX, unit.posY - unit.getCount() / 2, 30);
                  Game.hud.showText((new StringBuffer("-")).append(this.damageTexts[i]).toString(), 2, unit.posX, unit.posY - 35, -1, -2);
               }
            }

            this.finished = true;
         }
      // Kind 14 falls through to here, but its mode is -1, so nothing more runs.
      default:
         switch(this.mode) {
         case 0:
         case 1:
            ++this.frame;
            if (this.frame > SpriteSheet.getFrameCount(this.resourceId) - 1) {
               this.frame = 0;
            }

            // Re-aims each tick at 20 px above the target's feet, though the constructor aimed 40
            // above. With no target, the effect finishes after this tick's move.
            if (this.target8 != null) {
               this.targetX = ((GameObject)this.target8).posX;
               this.targetY = (short)(((GameObject)this.target8).posY - 20);
            } else {
               this.finished = true;
            }

            this.dx = (short)(this.targetX - this.posX4);
            this.dy = (short)(this.targetY - 0 - this.posY3);
            this.heading = (short)Geometry.angleOf(this.dx, this.dy);
            // Moves 12 px along the heading; >> 10 divides by 1024, so a Geometry.cos of 1024
            // gives a full 12 px step.
            short stepX = (short)(12 * Geometry.cos(this.heading) >> 10);
            short stepY = (short)(12 * Geometry.sin(this.heading) >> 10);
            this.posX4 += stepX;
            this.posY3 += stepY;
            short remainX = (short)Math.abs(this.posX4 - this.targetX);
            short remainY = (short)Math.abs(this.posY3 - this.targetY);
            int arrivedX = 0;
            int arrivedY = 0;
            int distance = Geometry2.distance(this.posX4, this.posY3, this.targetX, this.targetY);
            if (remainX <= stepX) {
               this.posX4 = this.targetX;
               arrivedX = 1;
            }

            if (remainY <= stepY) {
               this.posY3 = this.targetY;
               arrivedY = 1;
            }

            // Arrival is both axes snapping, or being within 20 px as measured before the snap. It
            // shows the damage 15 px above targetY, a splash and the target's onReset.
            if (arrivedX != 0 && arrivedY != 0 || distance < 20) {
               this.finished = true;
               Game.hud.showText((new StringBuffer("-")).append(this.damageValue).toString(), 2, this.targetX + 0, this.targetY - 15, -1, -2);
               if (this.target8 != null) {
                  this.showHitSplash();
                  if (GameScreen3.menuPanel.nextInt(11) < 12) {
                     this.target8.onReset();
                  }
               }
            }

            // Without a resource, a trail projectile spawns every third tick.
            if (this.resourceId == -1 && Game.tick % 3 == 0) {
               ObjectLists.spawnBackProjectile(4, this.posX4, this.posY3 + 3);
            }

            if (this.mode == 1) {
               SpriteSheet.play(this.posX4, this.posY3 - 20, this.resourceId);
            }
            break;
         case 2:
            // Advances one point per tick. Running off the end clamps to the last index and moves
            // that point onto the target, so the final frame is drawn there.
            if (this.pathIndex < this.pathX.length) {
               ++this.pathIndex;
            }

            if (this.pathIndex >= this.pathX.length) {
               this.pathIndex = (short)(this.pathX.length - 1);
               this.pathX[this.pathIndex] = this.targetX;
               this.pathY[this.pathIndex] = this.targetY;
               this.finished = true;
               this.showHitSplash();
               if (this.target8 != null) {
                  this.target8.onReset();
               }

               Game.hud.showText((new StringBuffer("-")).append(this.damageValue).toString(), 2, this.targetX + 0, this.targetY - 15, -1, -2);
            }
            break;
         case 3:
            // Counts ticks. On the first one, when there is at least one particle, cameraY is set
            // to 103. Finishing at spriteWidth >= spriteHeight matches the shrinking frames in
            // draw.
            ++this.spriteWidth;

            for(i = 0; i < this.particles.size(); ++i) {
               Mover particle = (Mover)this.particles.get(i);
               if (this.spriteWidth == 1) {
                  GameScreen3.cameraY = 103;
               }

               ++particle.age;
            }

            if (this.spriteWidth >= this.spriteHeight) {
               this.finished = true;
            }
         }
      }

   }
}
