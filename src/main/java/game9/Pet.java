/*
 * Drives a companion creature through a small state machine keyed on mode: idle wandering near its
 * owner, following a trail of waypoints dropped as the owner moves, walking straight back to the
 * owner, waiting, chasing the player when it has no owner, and approaching a list of targets to
 * apply an effect to them. tick (or stepMovement) applies velocity, advances the animation and
 * dispatches to one handler per mode. The handlers change mode, targetX/targetY, dx/dy, state,
 * flip and row, which draw and advanceFrame then read to pick the sprite frame. setTargets and
 * followPath switch it into target mode, and the MonsterTemplate registered under typeId supplies
 * its animation data.
 */
package game9;

public final class Pet extends Creature {
   /**
    * Behaviour selector dispatched in tick: 0 idle wander, 1 follow waypoints, 2 approach targets,
    * 3 return to owner, 4 wait, 6 chase player; any other value does nothing.
    */
   public byte mode;
   /**
    * Idle sub-state: 0 standing still, 1 walking; followWaypoints and updateWaiting also force it
    * to 1.
    */
   public byte phase;
   public byte lastMode;
   /**
    * Owner position where the most recent waypoint was dropped; a new one is added once the owner
    * is more than 40 away from it.
    */
   public int lastX;
   public int lastY;
   public int ownerX;
   /**
    * Ticks spent waiting beside the targets; after more than 6 the effect fires and the pet
    * switches to mode 4.
    */
   public int stuckTicks;
   public int ownerY;
   /**
    * Counts ticks since the last idle phase change and is compared against waitLimit.
    */
   public int timer;
   public int waitLimit;
   public int dx;
   public int dy;
   /**
    * Centre of idle wandering; tick copies the owner's position into it on every call when there
    * is an owner.
    */
   public int homeX;
   public int homeY;
   /**
    * Idle walks stop before the next step would leave this distance from home; twice this distance
    * from the owner triggers mode 3.
    */
   public int range;
   public int bobOffset;
   public int bobStep = 6;
   public int walkSpeed;
   public int typeId;
   public short chaseRange;
   /**
    * Rises while approaching or waiting if hovering and drains by 3 per tick otherwise; draw
    * passes whether it is non-zero to drawFrame.
    */
   public short stamina;
   public byte animTick;
   public byte pose;
   /**
    * Selects which of the effects 0 to 6 updateTargets applies to each target; set by setTargets.
    */
   public byte interaction;
   /**
    * Queue of Actor2 owner positions; the head is the current walking goal.
    */
   public ObjectList waypoints = new ObjectList("Pet wayPoint");
   private ObjectList targets = new ObjectList();
   /**
    * Per-target amounts, indexed in step with targets, shown as damage text or handed to the
    * effect.
    */
   private int[] amounts;
   public Entity owner;
   /**
    * Set once the pet is within chaseRange of its first target (or has none); while set, stamina
    * stops draining and mode 2 draws pose 3.
    */
   public boolean waiting;
   /**
    * Second selector passed with pose to selectFrame and getFrameSet; state 1 forces it to 1 and
    * state 0 to 0.
    */
   public byte flip = 0;
   public byte row = 0;
   public byte frameIndex;
   public int targetX;
   public int targetY;
   /**
    * Counts followWaypoints calls made with an empty queue; above 20 the pet drops back to idle.
    */
   public int idleTicks;

   /**
    * Runs from the static initializer after Static.regClass(48) and constructs a PetTables
    * instance.
    */
   public static void cinitclone() {
      new PetTables();
      byte[] table = new byte[]{2, 1, 0, 2, 0, 1};
   }

   public final int getTypeId() {
      return this.typeId;
   }

   public final void setTypeId(short typeId) {
      this.typeId = typeId;
   }

   /**
    * Starts at the owner's position, which also seeds home and the last waypoint spot, so no
    * waypoint is dropped until the owner moves more than 40 away. rank, one less than the owner's,
    * is the step size moveToTarget uses; frame is copied so isSameTeam can compare it with the
    * player's.
    */
   public Pet(Entity owner, int typeId) {
      this.typeId = typeId;
      this.owner = owner;
      this.homeX = owner.posX;
      this.homeY = owner.posY;
      this.posX = owner.posX;
      this.posY = owner.posY;
      this.lastX = owner.posX;
      this.lastY = owner.posY;
      this.range = 48;
      this.state = 0;
      this.walkSpeed = 4;
      this.rank = (short)(owner.getRank() - 1);
      this.mode = 0;
      this.phase = 0;
      this.pose = 0;
      this.chaseRange = 30;
      this.waitLimit = RandomUtil.nextIntInRange(200, 250);
      this.layer = 12;
      this.frame = owner.frame;
   }

   /**
    * Ownerless pet: position, home and rank keep their defaults, and updateIdle's ownerless branch
    * can send it to chase the player.
    */
   public Pet(int typeId) {
      this.typeId = typeId;
      this.state = 0;
      this.mode = 0;
      this.phase = 0;
      this.pose = 0;
      this.chaseRange = 30;
      this.waitLimit = RandomUtil.nextIntInRange(200, 250);
      this.layer = 12;
   }

   /**
    * Draws at an explicit point instead of posX/posY; otherwise it follows draw, except that
    * drawFrame's last argument is isHovering() rather than whether stamina is non-zero.
    */
   public final void drawAt(ScaledGraphics graphics, int x, int y) {
      ObjectList animations = new ObjectList();
      MonsterTemplate template;
      // The template is looked up by the decimal string of typeId; without one the list stays
      // empty and nothing is drawn.
      if ((template = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = template.getAnimations();
      }

      if (animations.size() != 0) {
         try {
            MonsterData data;
            if ((data = (MonsterData)animations.get(0)) != null) {
               byte drawPose = this.pose;
               if (this.mode == 2 && this.waiting) {
                  drawPose = 3;
               }

               byte imageIndex = data.imageIndex;
               int frameId = data.selectFrame(this.frameIndex, drawPose, this.flip);
               byte[] offsets = data.getOffsets(frameId);
               if (this.isHovering()) {
                  if (this.isClearX()) {
                     int drawX = x + offsets[0];
                     int drawY = y + offsets[1];
                     graphics.drawImage(GameScreen.imagesO[imageIndex], drawX, drawY, 0);
                  }
               } else if (!this.inRange && this.isClearX()) {
                  int drawX = x + this.exp + offsets[0];
                  int drawY = y - this.jumpOffset + this.gold + offsets[1];
                  graphics.drawImage(GameScreen.imagesO[imageIndex], drawX, drawY, 0);
               }

               this.drawEffectsOffset(graphics, this.getDefaultDamage());
               MonsterTemplate paletteSource;
               if ((paletteSource = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
                  if (this.width == 0 || this.height == 0) {
                     this.width = data.width;
                     this.height = data.height;
                  }

                  data.drawFrame(graphics, data.selectFrame(this.frameIndex, drawPose, this.flip), x, y, this.row, paletteSource.getPalette(), this.isHovering());
               }
            }

            this.drawEffects(graphics, this.getDefaultDamage());
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Draws the first animation of the pet's template: the imagesO overlay, then effects, then the
    * frame chosen from frameIndex, pose and flip. Any exception is swallowed, so a failure
    * partway, such as a bad frame, just skips the rest of the drawing for this call.
    */
   public final void draw(ScaledGraphics graphics) {
      ObjectList animations = new ObjectList();
      MonsterTemplate template;
      if ((template = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = template.getAnimations();
      }

      if (animations.size() != 0) {
         try {
            MonsterData data;
            if ((data = (MonsterData)animations.get(0)) != null) {
               byte drawPose = this.pose;
               // Waiting in target mode shows pose 3, the same choice advanceFrame makes, so
               // frameIndex stays inside that pose's frame set.
               if (this.mode == 2 && this.waiting) {
                  drawPose = 3;
               }

               byte imageIndex = data.imageIndex;
               int frameId = data.selectFrame(this.frameIndex, drawPose, this.flip);
               byte[] offsets = data.getOffsets(frameId);
               // A hovering pet draws the overlay at its plain offset; a grounded one draws it
               // only when inRange is false, shifted by exp, jumpOffset and gold.
               if (this.isHovering()) {
                  if (this.isClearX()) {
                     int drawX = this.posX + offsets[0];
                     int drawY = this.posY + offsets[1];
                     graphics.drawImage(GameScreen.imagesO[imageIndex], drawX, drawY, 0);
                  }
               } else if (!this.inRange && this.isClearX()) {
                  int drawX = this.posX + this.exp + offsets[0];
                  int drawY = this.posY - this.jumpOffset + this.gold + offsets[1];
                  graphics.drawImage(GameScreen.imagesO[imageIndex], drawX, drawY, 0);
               }

               this.drawEffectsOffset(graphics, this.getDefaultDamage());
               MonsterTemplate paletteSource;
               if ((paletteSource = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
                  // Width and height are filled lazily from the animation data the first time
                  // either is zero.
                  if (this.width == 0 || this.height == 0) {
                     this.width = data.width;
                     this.height = data.height;
                  }

                  data.drawFrame(graphics, data.selectFrame(this.frameIndex, drawPose, this.flip), this.posX, this.posY, this.row, paletteSource.getPalette(), this.stamina != 0);
               }
            }

            this.drawEffects(graphics, this.getDefaultDamage());
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Hovering means the template's first animation has a flyOffset of -5 or less.
    */
   private boolean isHovering() {
      ObjectList animations = new ObjectList();
      MonsterTemplate template;
      if ((template = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = template.getAnimations();
      }

      MonsterData data;
      return (data = (MonsterData)animations.get(0)) != null && data.flyOffset <= -5;
   }

   /**
    * Alternates standing and short random walks, then checks whether the owner has moved off:
    * owner state 1 with the pet more than 40 away switches to waypoint following, and owner state
    * 0 with more than twice range (96 for range 48) switches to walking straight back. Without an
    * owner, a player between 40 and 80 away gives a 1 in 6 chance per tick of chasing.
    */
   private void updateIdle() {
      this.walkSpeed = 1;
      if (this.phase == 1) {
         // A walk ends on timeout, a 1 in 16 roll, or when the next point would be range or more
         // from home; with home (150,100), range 48, dx -2 at (100,100), the next point (98,100)
         // is 52 away, so the walk stops.
         if (this.timer > this.waitLimit || RandomUtil.nextInt(16) == 0 || Geometry.distance(this.posX + this.dx, this.posY + this.dy, this.homeX, this.homeY) >= this.range) {
            this.timer = 0;
            this.phase = 0;
            this.pose = 0;
            this.dx = 0;
            this.dy = 0;
         }
      } else if (this.phase == 0) {
         this.dx = 0;
         this.dy = 0;
         // Standing ends after half of waitLimit or on a 1 in 12 roll; the random state 0 to 3
         // picks the main walking direction.
         if (this.timer > this.waitLimit / 2 || RandomUtil.nextInt(12) == 0) {
            this.timer = 0;
            this.phase = 1;
            this.pose = 2;
            this.state = (short)RandomUtil.nextInt(4);
            this.startWalk(this.walkSpeed);
         }
      }

      if (this.owner != null) {
         if (this.owner.getState() == 1 && Geometry.distance(this.posX, this.posY, this.ownerX, this.ownerY) > 40) {
            this.mode = 1;
         }

         if (this.owner.getState() == 0 && Geometry.distance(this.posX, this.posY, this.ownerX, this.ownerY) > this.range * 2) {
            this.mode = 3;
         }
      } else {
         int distance;
         if ((distance = Geometry.distance(this.posX, this.posY, ((Entity)GameScreen.player).posX, ((Entity)GameScreen.player).posY)) < 80 && distance > 40 && RandomUtil.nextInt(6) == 0) {
            this.mode = 6;
         }
      }

   }

   /**
    * Sets dx/dy so the pet moves speed pixels along the axis chosen by state (0 down, 1 up, 2
    * left, 3 right) and the random shift along the other axis, one pixel slower when the shift's
    * magnitude exceeds 1.
    */
   private void startWalk(int speed) {
      int shift = RandomUtil.nextShift(3);
      int magnitude = Geometry.magnitude(shift);
      if (magnitude > 1) {
         --speed;
      }

      switch(this.state) {
      case 0:
         this.dy = speed;
         this.dx = shift;
         break;
      case 1:
         this.dy = -speed;
         this.dx = shift;
         break;
      case 2:
         this.dy = shift;
         this.dx = -speed;
         break;
      case 3:
         this.dy = shift;
         this.dx = speed;
      }

      // A walk with no horizontal component is cancelled one time in three, but pose is still set
      // to 2 at the end.
      if (this.dx == 0 && RandomUtil.nextInt(3) == 0) {
         this.timer = 0;
         this.mode = 0;
         this.dx = 0;
         this.dy = 0;
         this.pose = 0;
      }

      // state is then reduced to a horizontal facing, 3 when moving right and 2 otherwise, so row
      // ends as 2 or 0 and the vertical branches below are not reached from this method.
      if (this.dx > 0) {
         this.state = 3;
      } else {
         this.state = 2;
      }

      this.flip = (byte)(this.dy > 0 ? 1 : 0);
      this.row = this.dx > 0 ? (byte)0 : (byte)2;
      this.row = 0;
      if (this.state == 3) {
         this.row = 2;
      } else if (this.state == 2) {
         ;
      } else if (this.state == 0) {
         this.flip = 0;
      } else if (this.state == 1) {
         this.flip = 1;
      }

      this.pose = 2;
   }

   /**
    * flip is 1 when the target lies above; row comes from the current state, the direction of the
    * previous moveToTarget step, not from the target.
    */
   private void faceTarget(int x, int y) {
      this.flip = (byte)(this.posY > y ? 1 : 0);
      this.row = this.posX - x > 0 ? (byte)0 : (byte)2;
      this.row = 0;
      if (this.state == 3) {
         this.row = 2;
      } else if (this.state == 2) {
         ;
      } else if (this.state == 0) {
         this.flip = 0;
      } else if (this.state == 1) {
         this.flip = 1;
      }

   }

   /**
    * Records a waypoint each time the owner gets more than 40 from the last recorded spot and
    * walks toward the oldest one; when the owner has not moved that far and the pet is within 40
    * of home, the queue is dropped and the pet waits in mode 4.
    */
   private void followWaypoints() {
      this.walkSpeed = this.owner.getRank();
      this.phase = 1;
      if (this.waypoints.size() <= 0) {
         ++this.idleTicks;
         if (this.idleTicks > 20) {
            this.mode = 0;
         }
      }

      if (Geometry.distance(this.lastX, this.lastY, this.ownerX, this.ownerY) > 40) {
         Actor2 point = new Actor2(this.ownerX, this.ownerY);
         this.lastX = this.ownerX;
         this.lastY = this.ownerY;
         this.waypoints.add(point);
      } else if (Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) < 40) {
         this.waypoints.clear();
         this.mode = 4;
      }

      if (this.waypoints.get(0) != null) {
         this.targetX = ((Actor2)this.waypoints.get(0)).x;
         this.targetY = ((Actor2)this.waypoints.get(0)).y;
         this.faceTarget(this.targetX, this.targetY);
         this.moveToTarget();
      }

   }

   /**
    * Steps rank pixels per call, finishing the x axis before moving on y, so the path is L-shaped;
    * each axis snaps to the target once within rank (x inclusive, y exclusive). E.g. rank 3 at
    * (10,20) toward (12,5): x snaps to 12, then y moves to 17 and state becomes 1.
    */
   private void moveToTarget() {
      int distanceX = Math.abs(this.posX - this.targetX);
      int distanceY = Math.abs(this.posY - this.targetY);
      if (distanceX <= this.rank) {
         this.posX = (short)this.targetX;
      }

      if (distanceY < this.rank) {
         this.posY = (short)this.targetY;
      }

      if (this.posX < this.targetX) {
         this.posX += this.rank;
         this.state = 3;
      } else if (this.posX > this.targetX) {
         this.posX -= this.rank;
         this.state = 2;
      } else if (this.posY > this.targetY) {
         this.posY -= this.rank;
         this.state = 1;
      } else if (this.posY < this.targetY) {
         this.state = 0;
         this.posY += this.rank;
      }

      // flip comes from dy, then states 0 and 1 override it; row is 2 only for state 3.
      this.flip = (byte)(this.dy > 0 ? 1 : 0);
      this.row = this.dx > 0 ? (byte)0 : (byte)2;
      this.row = 0;
      if (this.state == 3) {
         this.row = 2;
      } else if (this.state == 2) {
         ;
      } else if (this.state == 0) {
         this.flip = 0;
      } else if (this.state == 1) {
         this.flip = 1;
      }

      // sway back and forth within +/-48 while the owner is in state 0 or 1
      if (this.mode != 3 && (this.owner.getState2() == 1 || this.owner.getState2() == 0)) {
         // state then follows the sign of bobStep, replacing the movement direction set above
         // after row and flip were already computed from it.
         this.bobOffset += this.bobStep;
         if (this.bobStep > 0) {
            this.state = 3;
         }

         if (this.bobStep < 0) {
            this.state = 2;
         }

         // From offset 36 with step 6 the offset becomes 42, and 42 + 6 reaching 48 flips the step
         // to -6, so the upper peak is 42 while the lower one is -48.
         if (this.bobOffset + this.bobStep >= 48 && this.bobStep > 0 || this.bobOffset + this.bobStep < -48 && this.bobStep < 0) {
            this.bobStep *= -1;
         }

      }
   }

   /**
    * Walks toward the first target until within chaseRange (measured from posX + rank, posY +
    * rank) or until it has no hp, then waits; after more than 6 waiting ticks it applies
    * interaction to every non-null target with the matching amounts entry and switches to mode 4.
    * A null first target sends it to waypoint mode instead.
    */
   private void updateTargets() {
      if (this.targets != null && this.targets.size() > 0) {
         Entity first;
         if ((first = (Entity)this.targets.get(0)) == null) {
            this.mode = 1;
            return;
         }

         if (Geometry.distance(this.posX + this.rank, this.posY + this.rank, first.posX, first.posY) > this.chaseRange && !this.waiting && first.getHp() > 0) {
            this.targetX = first.posX;
            this.targetY = first.posY;
            this.faceTarget(this.targetX, this.targetY);
            this.moveToTarget();
            this.pose = 2;
            if (this.stamina < 40 && this.isHovering()) {
               ++this.stamina;
            }
         } else {
            this.waiting = true;
         }

         if (this.waiting) {
            if (this.stamina < 50 && this.isHovering()) {
               this.stamina += 10;
            }

            ++this.stuckTicks;
            if (this.stuckTicks > 6) {
               this.stuckTicks = 0;
               this.waiting = false;
               this.mode = 4;

               int index;
               // amounts needs at least as many entries as targets; the last text argument is -1
               // when the pet is right of the target, else 1.
               for(index = 0; index < this.targets.size(); ++index) {
                  Entity target;
                  if ((target = (Entity)this.targets.get(index)) != null) {
                     switch(this.interaction) {
                     case 0:
                        MainCanvas.gameMenu.addTextScaled("- " + this.amounts[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX ? -1 : 1);
                        SpriteManager.spawnPlayerShot(135, target.posX, target.posY);
                        break;
                     case 1:
                        MainCanvas.gameMenu.addTextScaled("- " + this.amounts[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX ? -1 : 1);
                        SpriteManager.spawnPlayerShot(135, target.posX, target.posY);
                        GameScreen.applyHit(this, target, 0);
                        break;
                     case 2:
                        GameScreen.spawnHitEffect(20, this, target, this.posX, this.posY, this.amounts[index], -1);
                        break;
                     case 3:
                        // Case 3 bursts at the pet only once, for index 0, then marks every
                        // target.
                        if (index == 0) {
                           SpriteManager.addPlayerSprite(new ParticleBurst(this.posX, this.posY));
                           SpriteManager.spawnPlayerShot(120, this.posX, this.posY);
                        }

                        MainCanvas.gameMenu.addTextScaled("- " + this.amounts[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX ? -1 : 1);
                        SpriteManager.spawnPlayerShot(135, target.posX, target.posY);
                        break;
                     case 4:
                        RiseEffect rise = new RiseEffect(target, this.amounts[index]);
                        SpriteManager.playerShots.add(rise);
                        break;
                     case 5:
                        LaserBeam beam = new LaserBeam(target, 3);
                        SpriteManager.playerShots.add(beam);
                        MainCanvas.gameMenu.addTextScaled("- " + this.amounts[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX ? -1 : 1);
                        break;
                     case 6:
                        // Case 6 plays the effect sequence toward the first target only; every
                        // target still gets its text.
                        if (index == 0) {
                           MainCanvas.gameMenu.playEffectSequence(this, target, 4, 52);
                           SpriteManager.spawnPlayerShot(135, target.posX, target.posY);
                        }

                        MainCanvas.gameMenu.addTextScaled("- " + this.amounts[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX ? -1 : 1);
                     }
                  }
               }

               return;
            }
         }

      } else {
         // With no targets the pet waits out the same 7 ticks and returns to mode 4 without any
         // effect.
         ++this.stuckTicks;
         this.waiting = true;
         if (this.stuckTicks > 6) {
            this.stuckTicks = 0;
            this.waiting = false;
            this.mode = 4;
         }

      }
   }

   /**
    * Heads straight for the owner's current position and returns to idle once within 40 of home,
    * unless the owner's state is 2; walkSpeed is set, but moveToTarget steps by rank.
    */
   private void followOwner() {
      this.walkSpeed = this.owner.getRank();
      this.targetX = ((Entity)this.owner).posX;
      this.targetY = ((Entity)this.owner).posY;
      this.faceTarget(this.targetX, this.targetY);
      this.moveToTarget();
      if (Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) < 40 && this.owner.getState() != 2) {
         this.mode = 0;
      }

   }

   /**
    * Holds still; owner state 0 resumes idling, and owner state 1 with the pet more than 40 from
    * home resumes waypoint following, each dropping stale waypoints. This method leaves an
    * ownerless pet's mode unchanged.
    */
   private void updateWaiting() {
      this.dx = 0;
      this.dy = 0;
      this.phase = 1;
      if (this.owner != null) {
         if (this.owner.getState() == 0) {
            this.waypoints.clear();
            this.mode = 0;
         } else if (this.owner.getState() == 1 && Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) > 40) {
            this.waypoints.clear();
            this.mode = 1;
         }

      }
   }

   private void chasePlayer() {
      this.walkSpeed = 3;
      // mode is switched to 1 before moving, so unless the pet ends within 40 of the player and
      // goes idle, the next tick runs waypoint following instead of chasing again.
      this.mode = 1;
      this.targetX = ((Entity)GameScreen.player).posX;
      this.targetY = ((Entity)GameScreen.player).posY;
      this.moveToTarget();
      if (Geometry.distance(this.posX, this.posY, this.targetX, this.targetY) < 40) {
         this.mode = 0;
      }

   }

   /**
    * Advances frameIndex modulo the frame count of the current pose/flip frame set, so with 4
    * frames index 3 wraps to 0; pose 3 is used when waiting in mode 2, as in draw.
    */
   private void advanceFrame() {
      ObjectList animations = new ObjectList();
      MonsterTemplate template;
      if ((template = (MonsterTemplate)MonsterTemplate.registry.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = template.getAnimations();
      }

      if (animations.size() > 0) {
         MonsterData data = (MonsterData)animations.get(0);
         byte framePose = this.pose;
         if (this.mode == 2 && this.waiting) {
            framePose = 3;
         }

         this.frameIndex = (byte)((this.frameIndex + 1) % data.getFrameSet(framePose, this.flip).frames.length);
      }
   }

   /**
    * Alternative per-frame update to tick, without its exception guard or owner sync: moves by
    * dx/dy except in mode 2, advances the frame, forces target mode whenever frameCounter is a
    * multiple of 200, and runs updateTargets only in that mode.
    */
   public final void stepMovement() {
      if (MainCanvas.frameCounter % 2 == 0) {
         // animTick cycles 0, 1, 2 and advances on even frames only.
         this.animTick = (byte)((this.animTick + 1) % 3);
      }

      if (this.mode != 2) {
         this.posX += this.dx;
         this.posY += this.dy;
      }

      this.advanceFrame();
      if (MainCanvas.frameCounter % 200 == 0) {
         this.mode = 2;
      }

      if (this.mode == 2) {
         this.updateTargets();
      }

   }

   /**
    * Per-frame driver; an exception thrown anywhere in it is swallowed, abandoning the rest of
    * that tick.
    */
   public final void tick() {
      try {
         // Stamina drains 3 per tick, floored at 0, except while waiting.
         if (!this.waiting && this.stamina > 0) {
            this.stamina -= 3;
            if (this.stamina < 0) {
               this.stamina = 0;
            }
         }

         if (MainCanvas.frameCounter % 2 == 0) {
            this.animTick = (byte)((this.animTick + 1) % 3);
         }

         if (this.mode != 2) {
            this.posX += this.dx;
            this.posY += this.dy;
         }

         this.advanceFrame();
         if (this.owner != null) {
            // The head waypoint is dropped once within 10 of targetX/targetY, whichever mode last
            // set them.
            if (Geometry.distance(this.posX, this.posY, this.targetX, this.targetY) <= 10) {
               this.waypoints.removeAt(0);
            }

            // Home and owner coordinates both track the owner, so in the handlers distance to home
            // equals distance to the owner.
            this.homeX = ((Entity)this.owner).posX;
            this.homeY = ((Entity)this.owner).posY;
            this.ownerX = ((Entity)this.owner).posX;
            this.ownerY = ((Entity)this.owner).posY;
         }

         ++this.timer;
         switch(this.mode) {
         case 0:
            this.updateIdle();
            break;
         case 1:
            this.pose = 2;
            this.followWaypoints();
            break;
         case 2:
            this.updateTargets();
            break;
         case 3:
            this.followOwner();
            this.pose = 2;
            break;
         case 4:
            this.pose = 0;
            this.updateWaiting();
            break;
         case 6:
            this.chasePlayer();
            break;
         default:
            break;
         }

         if (this.mode != this.lastMode) {
            this.lastMode = this.mode;
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Ignores both arguments and only enters target mode, acting on whatever targets setTargets
    * last stored.
    */
   public final void followPath(ObjectList path, int value) {
      this.mode = 2;
   }

   public final boolean isMovable() {
      return false;
   }

   /**
    * Stores the targets with their per-target amounts (indexed in step), the effect to apply and
    * the approach distance, then enters target mode with stamina reset.
    */
   public final void setTargets(byte interaction, ObjectList targets, int[] amounts, short chaseRange) {
      this.chaseRange = chaseRange;
      this.interaction = interaction;
      this.targets = targets;
      this.amounts = amounts;
      this.mode = 2;
      this.stamina = 0;
   }

   /**
    * Compares the owner's frame with the player's, so it needs a non-null owner.
    */
   public final boolean isSameTeam() {
      return this.owner.frame == GameScreen.player.frame;
   }

   public static void clears() {
   }

   static {
      Static.regClass(48);
      cinitclone();
   }
}
