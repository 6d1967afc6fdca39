/*
 * Runs one monster as a per-frame state machine keyed on the inherited `stance` field. The
 * constructor loads a LevelDef by type id, and `applySpawn` places the monster. Each frame,
 * `update` runs timers, slide and leash checks, then the branch for the current stance, then push
 * decay and the forced-death check. The stances are: 0 idle, 2 wander, 7 walk home, 3 combat
 * through `updateCombat`, 4 hit reaction, 5 dying through `advanceAnimation`, 6 chase through
 * `pursueTo`, 8 dead until `resetState`, 11 teleport next to the target and 12 teleport back.
 * Negative `maxHp` values (-1, -2) change several branches, and `maxHp` also serves as the
 * dead-state delay in milliseconds. All instances share the static `random`, which must be set up
 * by `cinitclone` before any constructor or `resetState` call.
 */
package game7;

public class Monster2 extends Unit {
   /**
    * Shared generator for every instance. The static initializer creates it through `cinitclone`
    * and `clears` sets it to null, so construction in between throws a NullPointerException.
    */
   public static RandomSource random;
   /**
    * Read in stance 8: when false, a dead monster is marked removed instead of waiting for
    * `deathTime` and respawning.
    */
   public boolean canChase = true;
   /**
    * Combat style. 0 chases to a point 16 from the target, 1 teleports beside it (stance 11) and
    * back, and 2 or 3 fire AttackEffects from up to 70 away on an axis. 4 and 5 make the monster
    * inactive with zero move step and immune to knockback.
    */
   public byte attackType;
   public short monsterTypeId;
   /**
    * Passed to every AttackEffect. The value 21 sends the single-target effect to the back of the
    * effect list instead of the front.
    */
   public short attackRange;
   /**
    * Strikes made in the current combat round. Once it exceeds 2, `updateCombat` returns the
    * monster to idle.
    */
   public byte attackCount;
   /**
    * Per-frame displacement while dying (stance 5). It is halved every frame, so 8 moves 8, 4, 2,
    * 1 and then stops.
    */
   public short knockX;
   public short knockY;
   /**
    * Counted down every update while non-negative. While positive, `advanceAnimation` does nothing
    * and `draw` still renders a monster in stance 8.
    */
   public int stunTime;
   public boolean noKnockback;
   public boolean spawned;
   public short monsterId;
   public short targetX;
   public short targetY;
   public boolean registered;
   /**
    * Timestamp for the 15-second gate in `update` that removes this monster's `speed` entry from
    * the HUD.
    */
   public long lastAiTick = Utils.now();
   /**
    * Victims of the current attack. Entry i pairs with `damageValues[i]`, and entry 0 becomes
    * `target`.
    */
   public ObjectList targets = new ObjectList();
   /**
    * Damage per victim, aligned by index with `targets`. Index 0 is also used when there is a
    * single target. It must hold at least as many entries as `targets` unless `allowOwnerAction`
    * is set.
    */
   public int[] damageValues;
   /**
    * Frames spent idle in stance 0. A new wander move is chosen only after this passes
    * `idleDuration`. That duration is drawn from 10–20 on creation and reset, 20–30 after `walkTo`
    * and 50–70 after `wanderTo` arrives.
    */
   public int idleTimer;
   public int idleDuration;
   /**
    * Chosen in `die`: 0 blinks in place, 1 or 2 throws the body away from the killer before
    * blinking.
    */
   public byte deathMode;
   public byte[] patrolSteps = new byte[]{-2, -1, 0, 1, 2};
   /**
    * -1 marks a free monster that picks its own wander targets in stance 0. Any value above -1
    * makes stances 2 and 7 both move through `moveToTarget`.
    */
   public int groupId = -1;
   /**
    * Destination for stance 2, picked in stance 0 and clipped by `findPathStep` to the last free
    * tile.
    */
   public short wanderX;
   public short wanderY;
   /**
    * Approach point for stance 6. It is the target position shifted by ±16 on each axis for melee,
    * or ±40 for other types in `startAttackRun`.
    */
   public short chaseX;
   public short chaseY;
   /**
    * Leash origin. With `allowOwnerAction`, moving more than 160 from it drops the target and
    * sends the monster home (stance 7).
    */
   public short spawnX;
   public short spawnY;
   public int moveDx;
   public int moveDy;
   /**
    * Extra vertical draw offset, set to 3–6 for a thrown death and cleared by `resetState`.
    */
   public int bounceOffset;
   /**
    * Last wander or attack direction. -100 means none yet, so the anti-repeat rule in stance 0 is
    * skipped.
    */
   public short lastDirection = -100;
   /**
    * Half-size of the square wander box, redrawn from 16–32 each time a wander move is planned.
    */
   public short spawnRange = 40;
   /**
    * `facingX` (0 or 2) is passed to `Frame.draw` and `facingY` (0 or 1) selects the animation
    * group. Both are set by `updateFacing`.
    */
   public byte facingX = 0;
   public byte facingY = 0;
   public String baseName;
   public boolean visible5;
   public short stateTimer;
   /**
    * Frames spent inactive with `yOffset` at or below 0. Past 15, `update` reactivates the
    * monster, except types 4 and 5 and `maxHp` -1.
    */
   private int unseenCounter;
   /**
    * Position saved before a teleport attack. Stance 12 jumps back to it.
    */
   public short returnX;
   public short returnY;
   /**
    * Cycles 0, 1, 2 on every second frame and picks the 14-pixel row of the selection marker in
    * `draw`.
    */
   public int animFrame;
   /**
    * Set 1500 ms ahead by `aggro` only once the previous value has passed.
    */
   private long respawnTime;
   /**
    * Where a knockback push began. When the push has decayed to zero, `update` walks the monster
    * back here.
    */
   public short retreatX;
   public short retreatY;
   /**
    * Skips the leash check, knockback and the `aggro` timestamp.
    */
   public boolean invulnerable = false;
   /**
    * Starting velocity that `resetMotion` copies into `moveDx` and `moveDy`.
    */
   public short initVelX;
   public short initVelY;
   public byte animIndex;
   /**
    * When true, stances 2 and 7 still tick `stateTimer` but skip all movement.
    */
   private boolean blocked2;
   public GameObject target;
   /**
    * Set when a slide step would hit a blocked tile. Slides stay in their blocked branch until
    * `slideTimer` goes negative and `update` clears the flag.
    */
   public boolean blockedMove;
   /**
    * Wall-clock time, computed as now plus `maxHp` at death, after which stance 8 calls
    * `resetState`.
    */
   public long deathTime;
   /**
    * Frames of slide left. `updateSlide` runs while it is 0 or more, so a value of n gives n + 1
    * slide frames.
    */
   public short slideTimer;
   public int slideDx;
   public int slideDy;
   /**
    * Makes the animation code use the stance-0 group instead of the real stance.
    */
   public boolean flipped;
   /**
    * Ticks since a thrown death began. Blinking only starts once this reaches `moveDuration`.
    */
   public int moveTicks;
   public int moveDuration;
   /**
    * Death blink countdown, set to 10 by `die`. Odd values hide the sprite and even values show
    * it, and reaching 0 enters stance 8.
    */
   private byte blinkCounter;

   public Monster2() {
   }

   /**
    * Requires `random` to be set and `LevelDef.table` to hold the id as a string; otherwise a
    * NullPointerException is thrown. The initial facing is random, with a 10–20 frame idle time
    * and 100 hp until `applySpawn` sets the real values.
    */
   public Monster2(int id) {
      this.direction = 1;
      this.monsterTypeId = (short)id;
      this.finished = false;
      this.type = (byte)random.nextBelow(4);
      this.idleDuration = Rand.between(10, 20);
      this.stance = 0;
      this.idleTimer = 0;
      this.knockY = 0;
      this.knockX = 0;
      this.stateTimer = 0;
      LevelDef def = (LevelDef)LevelDef.table.get(id + "");
      this.displayName = def.name;
      this.baseName = this.displayName;
      this.hp = 100;
      this.active = true;
      this.visible5 = true;
      this.kind = def.moveStep;
      // Client mode takes attack type and range straight from the level definition. Server mode
      // derives them from the definition's `typeId` through `setTypeFromId`.
      if (!Config3.isServerMode()) {
         this.attackType = def.category;
         this.attackRange = def.range;
      } else {
         this.setTypeFromId(def.typeId);
      }

      // Types 4 and 5 are static: inactive with a zero move step. They are also excluded from
      // reactivation and hit reactions elsewhere.
      if (this.attackType == 5 || this.attackType == 4) {
         this.active = false;
         this.kind = 0;
      }

   }

   /**
    * Returns the attack type (the combat style read by `updateCombat` and `pursueTo`), not
    * `attackRange`.
    */
   public final int getRange() {
      return this.attackType;
   }

   /**
    * Maps a server type id to an attack type and, for style 2, an effect range. For example, id 6
    * gives type 2 with range 27, and an unlisted id such as 50 falls to the default type 2 with
    * range 26, the same as id 0. Ids mapped to types 0 or 1 leave `attackRange` unchanged.
    */
   private void setTypeFromId(int typeId) {
      switch(typeId) {
      case 0:
         this.attackType = 2;
         this.attackRange = 26;
         return;
      case 1:
      case 15:
      case 16:
         this.attackType = 0;
         return;
      case 2:
      case 4:
      case 5:
      case 8:
      case 9:
      case 10:
      case 12:
      case 13:
      case 14:
      case 17:
      case 19:
      case 21:
      case 22:
      case 26:
      case 31:
      case 34:
      case 37:
      case 39:
      case 40:
      case 41:
      case 43:
         this.attackType = 1;
         return;
      case 3:
         this.attackType = 2;
         this.attackRange = 7;
         return;
      case 6:
         this.attackType = 2;
         this.attackRange = 27;
         return;
      case 7:
         this.attackType = 2;
         this.attackRange = 25;
         return;
      case 11:
         this.attackType = 0;
         return;
      case 18:
         this.attackType = 2;
         this.attackRange = 2;
         return;
      case 20:
         this.attackType = 2;
         this.attackRange = 4;
         return;
      case 23:
         this.attackType = 2;
         this.attackRange = 25;
         return;
      case 24:
         this.attackType = 2;
         this.attackRange = 21;
         return;
      case 25:
         this.attackType = 2;
         this.attackRange = 0;
         return;
      case 27:
         this.attackType = 2;
         this.attackRange = 27;
         return;
      case 28:
         this.attackType = 2;
         this.attackRange = 5;
         return;
      case 29:
         this.attackType = 2;
         this.attackRange = 17;
         return;
      case 30:
         this.attackType = 2;
         this.attackRange = 9;
         return;
      case 32:
         this.attackType = 2;
         this.attackRange = 7;
         return;
      case 33:
         this.attackType = 0;
         return;
      case 35:
         this.attackType = 1;
         return;
      case 36:
         this.attackType = 2;
         this.attackRange = 24;
         return;
      case 38:
         this.attackType = 2;
         this.attackRange = 20;
         return;
      case 42:
         this.attackType = 2;
         this.attackRange = 11;
         return;
      case 44:
         this.attackType = 1;
         return;
      case 45:
         this.attackType = 2;
         this.attackRange = 1;
         return;
      case 72:
         this.attackType = 2;
         this.attackRange = -1;
         return;
      case 77:
         this.attackType = 2;
         this.attackRange = 31;
         return;
      default:
         this.attackType = 2;
         this.attackRange = 26;
      }
   }

   /**
    * Turns the monster toward its attacker in stance 4, which lasts 6 frames before idle, and
    * restarts the counters used by that stance and by reactivation.
    */
   public final void aggro(GameObject attacker) {
      this.target = attacker;
      this.stance = 4;
      this.stateTimer = 0;
      this.unseenCounter = 0;
      if (!this.invulnerable && this.respawnTime - Utils.now() < 0L) {
         this.respawnTime = Utils.now() + 1500L;
      }

   }

   /**
    * Subtracts with no clamp. The death check happens later in `update`, and only when
    * `allowOwnerAction` is set.
    */
   public final void takeDamage(int amount) {
      this.hp -= amount;
   }

   /**
    * Starts an attack on `target`; ignored while returning from a teleport (stance 12). Melee
    * picks one of four diagonal corners at ±16 independently per axis, so a target at (100, 200)
    * gives x 116 or 84 and y 216 or 184. Types 0 and 2–5 read `target`, so it must be set. `maxHp`
    * -1 skips the approach and fights in place.
    */
   public final void startAttackRun() {
      if (this.stance != 12) {
         if (this.attackType == 1) {
            this.stance = 11;
            this.returnX = this.posX;
            this.returnY = this.posY;
         } else if (this.attackType == 0) {
            this.stance = 6;
            this.chaseX = (short)(((GameObject)this.target).posX + (Rand.below(10) < 5 ? 16 : -16));
            this.chaseY = (short)(((GameObject)this.target).posY + (Rand.below(10) < 5 ? 16 : -16));
         } else {
            this.stance = 6;
            this.chaseX = (short)(((GameObject)this.target).posX + (Rand.below(10) < 5 ? 40 : -40));
            this.chaseY = (short)(((GameObject)this.target).posY + (Rand.below(10) < 5 ? 40 : -40));
         }

         if (this.maxHp == -1) {
            this.stance = 3;
         }

         this.knockY = 0;
         this.knockX = 0;
         this.stateTimer = 0;
         this.attackCount = 0;
         this.attackCount = 0;
      }

   }

   /**
    * Response to being hit. Unlike `startAttackRun`, ranged types go straight to combat, and the
    * type-based choice only runs when `maxHp` is positive or -2. A `maxHp` -1 monster always
    * fights in place and takes the given range as its `attackRange`.
    */
   public void reactToHit(int range) {
      this.visible5 = true;
      if (this.stance != 12) {
         if (this.maxHp > 0 || this.maxHp == -2) {
            if (this.attackType == 1) {
               this.returnX = this.posX;
               this.returnY = this.posY;
               this.stance = 11;
            } else if (this.attackType == 0) {
               this.stance = 6;
               this.chaseX = (short)(((GameObject)this.target).posX + (Rand.below(10) < 5 ? 16 : -16));
               this.chaseY = (short)(((GameObject)this.target).posY + (Rand.below(10) < 5 ? 16 : -16));
            } else {
               this.stance = 3;
            }
         }

         if (this.maxHp == -1) {
            this.stance = 3;
            this.attackRange = (short)range;
         }

         this.knockY = 0;
         this.knockX = 0;
         this.stateTimer = 0;
         this.attackCount = 0;
      }
   }

   public static short getRadius() {
      return 18;
   }

   /**
    * Moves against the slide vector and shrinks each component by 1 per frame. For example, a
    * `slideDx` of 3 shifts x by -3, then -2, then -1. If the next spot is blocked, the monster
    * moves half a step forward instead and stays in that branch via `blockedMove`. Sliding stops
    * once the target is more than 36 away.
    */
   public final void updateSlide() {
      if (!Config3.isBlocked(this.posX - this.slideDx, this.posY - this.slideDy, 2) && !this.blockedMove) {
         this.posX -= this.slideDx;
         this.posY -= this.slideDy;
         --this.slideDx;
         --this.slideDy;
      } else {
         this.posX += this.slideDx / 2;
         this.posY += this.slideDy / 2;
         this.blockedMove = true;
      }

      if (this.target != null && Distance.between(this.posX, this.posY, this.target.posX, this.target.posY) > 36) {
         this.slideDx = 0;
         this.slideDy = 0;
         this.slideTimer = 0;
      }

   }

   /**
    * Runs one combat frame. Melee (type 0) strikes on each frame where `stateTimer` passes 5: it
    * shows damage on the first strike and ends after the third, about 18 frames. Teleport melee
    * (type 1) shows damage at frame 6 and goes idle at frame 7. Ranged types fire their effects
    * when the timer passes 6 with `attackCount` 0, then wait two more 7-frame rounds before idling
    * at count 3.
    */
   public void updateCombat() {
      ++this.stateTimer;
      if (this.attackCount > 2) {
         this.stance = 0;
      } else {
         // Negative `maxHp` other than -2 uses one area effect covering all `targets` after 6
         // frames, then goes idle.
         if (this.maxHp < 0 && this.maxHp != -2) {
            if (this.stateTimer >= 6) {
               EffectList.addFront(new AttackEffect(this.attackRange, this, this.targets, this.damageValues));
               this.stance = 0;
            }

            if (this.stateTimer > 6) {
               this.stateTimer = 0;
            }
         } else {
            int damage;
            if (this.stateTimer > 6) {
               if ((this.attackType == 2 || this.attackType == 3) && this.attackCount == 0) {
                  if (this.targets.size() > 0) {
                     for(int index = 0; index < this.targets.size(); ++index) {
                        GameObject victim;
                        if ((victim = (GameObject)this.targets.get(index)) != null) {
                           // With `allowOwnerAction`, damage is rolled from 200–250 locally;
                           // otherwise it comes from the matching entry of `damageValues`.
                           int amount = GameScreen2.allowOwnerAction ? Rand.between(200, 250) : this.damageValues[index];
                           EffectList.addFront(new AttackEffect(this.attackType, this.attackRange, this, victim, amount));
                           if (index == 0) {
                              this.target = victim;
                           }
                        }
                     }
                  } else {
                     damage = GameScreen2.allowOwnerAction ? 200 : this.damageValues[0];
                     AttackEffect effect = new AttackEffect(this.attackType, this.attackRange, this, this.target, damage);
                     if (this.attackRange == 21) {
                        EffectList.addBack(effect);
                     } else {
                        EffectList.addFront(effect);
                     }
                  }
               } else if (this.attackType == 1) {
                  this.stance = 0;
               }

               if (this.maxHp == -1) {
                  this.stance = 0;
               }

               this.stateTimer = 0;
               ++this.attackCount;
            }

            if (this.attackType == 1 && this.stateTimer > 5 && this.attackCount == 0) {
               damage = GameScreen2.allowOwnerAction ? 200 : this.damageValues[0];
               // Floating damage text is drawn 35 above the target and paired with a hit flash and
               // effect 30 at the same height.
               GameCanvas.worldScreen.addTextSlot("-" + damage, 2, ((GameObject)this.target).posX + 0, ((GameObject)this.target).posY - 35, -1, -2);
               if (this.target != null) {
                  this.target.hitFlash();
               }

               ImageCache.playEffect(((GameObject)this.target).posX, ((GameObject)this.target).posY - 35, 30);
            }

            if (this.attackType == 0 && this.stateTimer > 5) {
               damage = GameScreen2.allowOwnerAction ? 200 : this.damageValues[0];
               if (this.attackCount == 0) {
                  GameCanvas.worldScreen.addTextSlot("-" + damage, 2, ((GameObject)this.target).posX + 0, ((GameObject)this.target).posY - 15, -1, -2);
                  this.target.hitFlash();
                  ImageCache.playEffect(((GameObject)this.target).posX, ((GameObject)this.target).posY - 20, 30);
               }

               // Melee leaves combat here once a strike happens with `attackCount` above 2; the
               // top-of-method check also catches this case on the next frame.
               if (this.stance != 0 && this.attackCount > 2) {
                  this.stance = 0;
               }

               this.stateTimer = 0;
               ++this.attackCount;
            }
         }

      }
   }

   /**
    * Looks up the definition again on every call and uses its first Frame. `animIndex` wraps by
    * the length of the group for the current stance and `facingY`, so with 4 frames index 3
    * becomes 0.
    */
   public void advanceFrame() {
      ObjectList frames = new ObjectList();
      LevelDef def;
      if ((def = (LevelDef)LevelDef.table.get(this.monsterTypeId + "")) != null) {
         frames = def.getAnimations();
      }

      if (frames.size() > 0) {
         Frame frame = (Frame)frames.get(0);
         byte stance = this.stance;
         if (this.flipped) {
            stance = 0;
         }

         this.animIndex = (byte)((this.animIndex + 1) % frame.group(stance, this.facingY).frames.length);
      }

   }

   public void update() {
      // Stances 1, 5 and 8 control `visible5` themselves (hidden, blinking or dead); every other
      // stance forces the sprite visible.
      if (this.stance != 5 && this.stance != 8 && this.stance != 1 && !this.visible5) {
         this.visible5 = true;
      }

      if (GameCanvas.frameCount % 2 == 0) {
         this.animFrame = (this.animFrame + 1) % 3;
      }

      // Any exception in the frame logic is swallowed, so `super.update` still runs every frame.
      try {
         if (this.stunTime >= 0) {
            --this.stunTime;
         }

         // Lowers a raised sprite by 5 per frame until it goes below zero.
         if (this.liftOffset >= 0) {
            this.liftOffset -= 5;
         }

         if (this.slideTimer >= 0) {
            this.updateSlide();
            --this.slideTimer;
         } else {
            this.blockedMove = false;
         }

         if (!this.active && this.yOffset <= 0) {
            ++this.unseenCounter;
         }

         if (GameScreen2.allowOwnerAction) {
            if (Distance.between(this.spawnX, this.spawnY, this.posX, this.posY) > 160) {
               if (this.stance != 7 && !this.invulnerable) {
                  this.target = null;
                  this.stance = 7;
               }
            }
         }

         if (this.unseenCounter > 15 && this.attackType != 4 && this.attackType != 5 && this.maxHp != -1) {
            this.unseenCounter = 0;
            this.active = true;
         }

         this.advanceFrame();
         // Once every 15 seconds, a monster that is not spawned or is above its hp cap has its
         // `speed` key removed from the HUD.
         if ((!this.spawned || this.hp > this.hpCap) && Utils.now() - this.lastAiTick > 15000L) {
            this.lastAiTick = Utils.now();
            GameCanvas.worldScreen.hud.remove(this.speed);
         }

         // Registers the sprite for `monsterId` once it exists in `Rand.sprites`. The move step is
         // then taken from it, and `update` is called on it when it has no palette yet.
         if (Rand.sprites != null && Rand.sprites[this.monsterId] != null && !this.registered) {
            this.setSpawnId(this.monsterId);
            this.registered = true;
            this.kind = Rand.sprites[this.monsterId].moveStep;
            if (Rand.sprites[this.monsterId].getPalette() == null) {
               Rand.sprites[this.monsterId].update();
            }
         }

         if (this.effectActive && Utils.now() > this.effectUntil) {
            this.effectActive = false;
         }

         // A `maxHp` -1 monster moves toward `targetX`/`targetY` every frame unless it is
         // fighting.
         if (this.maxHp == -1 && this.stance != 3) {
            this.moveToWanderTarget();
         }

         switch(this.stance) {
         case 0:
            // Faces the target and sets the sideways direction: 2 when the target is to the left,
            // 3 when it is to the right.
            if (this.target != null && this.maxHp != -1 && this.active) {
               if (this.posX > ((GameObject)this.target).posX) {
                  this.type = 2;
               } else {
                  this.type = 3;
               }

               this.updateFacing(((GameObject)this.target).posX, ((GameObject)this.target).posY);
            }

            // With no target, it only turns to look at the player when within 80.
            if (this.target == null && this.active && Distance.betweenObjects(this, GameScreen2.player) <= 80) {
               this.updateFacing(((GameObject)GameScreen2.player).posX, ((GameObject)GameScreen2.player).posY);
            }

            if (this.active && this.maxHp != -1) {
               random.nextBelow(this.patrolSteps.length - 1);
               ++this.idleTimer;
               // The wander box is centered on home, or on the midpoint between self and target.
               // For home (200, 300) and a `spawnRange` of 20, left is 180, right 220, top 280 and
               // bottom 320. Direction 1 then aims at y 265 (top minus 15) and direction 0 at y
               // 320.
               if (this.idleTimer > this.idleDuration && this.groupId == -1) {
                  this.spawnRange = (short)Rand.between(16, 32);
                  short left = (short)(this.homeX - this.spawnRange);
                  short right = (short)(this.homeX + this.spawnRange);
                  short top = (short)(this.homeY - this.spawnRange);
                  short bottom = (short)(this.homeY + this.spawnRange);
                  if (this.target != null) {
                     left = (short)((this.posX + ((GameObject)this.target).posX) / 2 - this.spawnRange);
                     right = (short)((this.posX + ((GameObject)this.target).posX) / 2 + this.spawnRange);
                     top = (short)((this.posY + ((GameObject)this.target).posY) / 2 - this.spawnRange);
                     bottom = (short)((this.posY + ((GameObject)this.target).posY) / 2 + this.spawnRange);
                  }

                  byte dir = (byte)random.nextBelow(4);
                  // avoid walking the same way twice in a row
                  if (this.lastDirection != -100 && this.lastDirection == dir) {
                     if (dir == 2) {
                        dir = 3;
                     } else if (dir == 3) {
                        dir = 2;
                     } else if (dir == 1) {
                        dir = 0;
                     } else if (dir == 0) {
                        dir = 1;
                     }
                  }

                  if (dir == 2) {
                     this.wanderX = left;
                     this.wanderY = this.posY;
                  } else if (dir == 3) {
                     this.wanderX = right;
                     this.wanderY = this.posY;
                  } else if (dir == 1) {
                     this.wanderX = this.posX;
                     this.wanderY = (short)(top - 15);
                  } else if (dir == 0) {
                     this.wanderX = this.posX;
                     this.wanderY = bottom;
                  }

                  int[] step = this.findPathStep(this.wanderX, this.wanderY, dir, this.kind);
                  this.wanderX = (short)step[0];
                  this.wanderY = (short)step[1];
                  // The move is committed only if no board unit stands at the clipped point and
                  // the current tile is free. Otherwise `idleTimer` is kept, so a new try happens
                  // on the next frame.
                  if (isPathClear(this.wanderX, this.wanderY) && !Config3.isBlocked(this.posX, this.posY, 2)) {
                     this.type = dir;
                     this.stance = 2;
                     this.idleTimer = 0;
                     this.lastDirection = dir;
                  }

                  // A monster standing on a blocked tile gives up wandering and walks home
                  // instead.
                  if (Config3.isBlocked(this.posX, this.posY, 2)) {
                     this.stance = 7;
                  }
               }
            }
            break;
         case 1:
         default:
            break;
         case 2:
         case 7:
            if (!this.active) {
               break;
            }

            ++this.stateTimer;
            // `stateTimer` cycles 0 to 6 while moving.
            if (this.stateTimer > 6) {
               this.stateTimer = 0;
            }

            if (this.blocked2) {
               break;
            }

            // Grouped monsters move toward `wanderX`/`wanderY` even in stance 7. Free monsters
            // walk to home in stance 7 and to the wander point in stance 2.
            if (this.groupId > -1) {
               this.moveToTarget();
            } else if (this.stance == 7) {
               this.walkTo((int)this.homeX, (int)this.homeY);
            } else if (this.stance == 2) {
               this.moveToTarget();
            }
            break;
         case 3:
            this.updateCombat();
            break;
         case 4:
            ++this.stateTimer;
            // The hit reaction lasts 6 frames; static types 4 and 5 then stay in stance 4.
            if (this.stateTimer > 5) {
               this.stateTimer = 0;
               if (this.attackType != 4 && this.attackType != 5) {
                  this.stance = 0;
               }
            }
            break;
         case 5:
            this.animIndex = 3;
            ++this.stateTimer;
            // `noKnockback` only suppresses the movement; the halving and death animation still
            // run.
            if (!this.noKnockback) {
               this.posX += this.knockX;
               this.posY += this.knockY;
            }

            this.knockX = (short)(this.knockX >> 1);
            this.knockY = (short)(this.knockY >> 1);
            this.advanceAnimation();
            break;
         case 6:
            if (this.target != null) {
               this.pursueTo(this.chaseX, this.chaseY);
            }
            break;
         case 8:
            // Deselects the dying monster once the player is idle.
            if (GameCanvas.worldScreen.selectedUnit != null && GameCanvas.worldScreen.selectedUnit == this && ((Unit)GameScreen2.player).stance == 0) {
               GameCanvas.worldScreen.selectedUnit = null;
            }

            // Ordinary monsters, or any monster in server mode, wait for `deathTime` and then
            // respawn through `resetState` unless `canChase` is false. `maxHp` -1 and -2 are
            // removed on the client.
            if (this.maxHp != -1 && this.maxHp != -2 || Config3.isServerMode()) {
               if (!this.canChase) {
                  this.removed = true;
                  return;
               }

               if (this.deathTime - Utils.now() < 0L && this.canChase) {
                  this.resetState();
               }
               break;
            }

            this.removed = true;
            return;
         // Teleports to a diagonal corner 16 from the target, alternating corners by frame parity,
         // then starts combat.
         case 11: {
            ImageCache.playEffect(this.posX, this.posY, 81);
            int offsetX = 16;
            int offsetY = -16;
            if (GameCanvas.frameCount % 2 == 0) {
               offsetX = -16;
               offsetY = 16;
            }

            this.posX = (short)(((GameObject)this.target).posX + offsetX);
            this.posY = (short)(((GameObject)this.target).posY + offsetY);
            this.stance = 3;
            break;
         }
         case 12:
            ImageCache.playEffect(this.posX, this.posY, 81);
            this.posX = this.returnX;
            this.posY = this.returnY;
            this.stance = 0;
         }

         // Applies the knockback push each frame unless the next spot is blocked, which cancels
         // it. Each component then moves one step toward zero, so a push of (3, -2) becomes (2,
         // -1), then (1, 0), then (0, 0).
         if (this.stance != 8 && this.stance != 1 && this.stance != 5) {
            int nextX = this.posX + this.pushX;
            int nextY = this.posY + this.pushY;
            int oldPushX = this.pushX;
            int oldPushY = this.pushY;
            if (!Config3.isBlocked(nextX, nextY, 2)) {
               this.posX += this.pushX;
               this.posY += this.pushY;
            } else {
               this.pushX = 0;
               this.pushY = 0;
            }

            if (this.pushX > 0) {
               --this.pushX;
            }

            if (this.pushX < 0) {
               ++this.pushX;
            }

            if (this.pushY > 0) {
               --this.pushY;
            }

            if (this.pushY < 0) {
               ++this.pushY;
            }

            // once the push has worn off, walk back to where it started
            if (this.pushX == 0 && this.pushY == 0 && (oldPushX != 0 || oldPushY != 0)) {
               this.setWanderTarget(this.retreatX, this.retreatY);
            }
         }

         this.tickEffects();
         // Without `allowOwnerAction`, hp at or below zero does not end the monster here; `die` is
         // expected to do it.
         if (GameScreen2.allowOwnerAction && this.hp <= 0 && this.stance != 5 && this.stance != 1 && this.stance != 8) {
            this.forceDeath();
         }
      } catch (Exception e) {
      }

      super.update();
   }

   /**
    * Wander movement used by stances 2 and 7; it needs the monster active and idle, and `maxHp`
    * other than -1.
    */
   private void moveToTarget() {
      if (this.isIdle()) {
         if (this.maxHp != -1) {
            if (this.active) {
               this.wanderTo(this.wanderX, this.wanderY);
            }
         }
      }
   }

   /**
    * Copies a spawn record. The position ends at home, because `homeX`/`homeY` overwrite `x`/`y`.
    * The spawn hp becomes both current hp and `hpCap`, which `resetState` restores. Tier 3 and
    * tier 1 add a suffix to the base name. A record with no hp enters the dead state, due back
    * after `maxHp` milliseconds.
    */
   public final void applySpawn(SpawnData data) {
      this.maxHp = data.maxHp;
      this.homeX = data.homeX;
      this.homeY = data.homeY;
      this.spawnX = data.homeX;
      this.spawnY = data.homeY;
      this.posX = data.x;
      this.posY = data.y;
      random.nextBelow(10);
      this.hpCap = this.hp = data.hp;
      this.respawnDelay = data.respawnDelay;
      this.stateTimer = 0;
      this.knockX = 0;
      this.knockY = 0;
      this.spawnLevel = (byte)data.level;
      this.spawned = true;
      this.posX = data.homeX;
      this.posY = data.homeY;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.spawnTag = data.tag;
      this.paused = data.tier;
      this.spawnMode = data.mode;
      if (this.paused == 3) {
         this.displayName = this.baseName + " " + Texts.tierThreeSuffix;
      }

      if (this.paused == 1) {
         this.displayName = this.baseName + " " + Texts.tierOneSuffix;
      }

      if (this.hp <= 0) {
         this.hp = 0;
         this.stance = 8;
         this.deathTime = System.currentTimeMillis() + this.maxHp;
         this.finished = true;
      }

   }

   /**
    * Moves one step per call, x before y, snapping an axis when close. For example, from (100,
    * 100) to (110, 103) with step 4: y snaps to 103 and x becomes 104, then 108, then snaps to
    * 110, and the monster goes idle. It also stops if a board unit occupies the destination. The x
    * snap uses <= and the y snap uses <.
    */
   public final void walkTo(int destX, int destY) {
      boolean reachedX = false;
      boolean reachedY = false;
      int distX = Math.abs(this.posX - destX);
      int distY = Math.abs(this.posY - destY);
      if (distX <= this.kind) {
         this.posX = (short)destX;
         reachedX = true;
      }

      if (distY < this.kind) {
         this.posY = (short)destY;
         reachedY = true;
      }

      if (reachedX && reachedY || !isPathClear(destX, destY)) {
         this.knockY = 0;
         this.knockX = 0;
         this.stateTimer = 0;
         this.stance = 0;
         this.idleDuration = Rand.between(20, 30);
      } else if (this.posX < destX) {
         this.posX += this.kind;
         this.type = 3;
      } else if (this.posX > destX) {
         this.posX -= this.kind;
         this.type = 2;
      } else if (this.posY > destY) {
         this.posY -= this.kind;
         this.type = 1;
      } else if (this.posY < destY) {
         this.type = 0;
         this.posY += this.kind;
      }

      this.updateFacing(destX, destY);
   }

   /**
    * Same stepping as `walkTo`, plus a few rules. A destination with a 0 coordinate just idles,
    * and `maxHp` -1 never moves. A monster standing on a blocked tile jumps beside the
    * destination. On arrival it faces its target and idles for 50–70 frames.
    */
   public final void wanderTo(int destX, int destY) {
      if (!this.isIdle()) {
         return;
      }

      if (destX != 0 && destY != 0) {
         if (this.maxHp == -1) {
            return;
         }

         boolean reachedX = false;
         boolean reachedY = false;
         int distX = Math.abs(this.posX - destX);
         int distY = Math.abs(this.posY - destY);
         if (distX <= this.kind) {
            this.posX = (short)destX;
            reachedX = true;
         }

         if (distY < this.kind) {
            this.posY = (short)destY;
            reachedY = true;
         }

         // stuck in a wall: jump next to the destination
         if (Config3.isBlocked(this.posX, this.posY, 2) && !this.isNpc()) {
            ImageCache.playEffect(this.posX, this.posY, 81);
            int offsetX = 16;
            int offsetY = -16;
            if (GameCanvas.frameCount % 2 == 0) {
               offsetX = -16;
               offsetY = 16;
            }

            this.posX = (short)(destX + offsetX);
            this.posY = (short)(destY + offsetY);
            reachedX = true;
            reachedY = true;
         }

         if (reachedX && reachedY) {
            this.knockY = 0;
            this.knockX = 0;
            this.stateTimer = 0;
            this.stance = 0;
            if (this.target != null) {
               if (this.posX > this.target.posX) {
                  this.type = 2;
               } else {
                  this.type = 3;
               }
            }

            this.idleDuration = Rand.between(50, 70);
            if (this.target != null) {
               this.type = MathUtil.directionTo(this, this.target);
            }
         } else if (this.posX < destX) {
            this.posX += this.kind;
            this.type = 3;
         } else if (this.posX > destX) {
            this.posX -= this.kind;
            this.type = 2;
         } else if (this.posY > destY) {
            this.posY -= this.kind;
            this.type = 1;
         } else if (this.posY < destY) {
            this.type = 0;
            this.posY += this.kind;
         }

         this.updateFacing(destX, destY);
         return;
      }

      this.stance = 0;
   }

   /**
    * Ignored while hidden, dying, dead or fighting. Asking again for the same point stops the
    * monster; a new point starts stance 2 only if it is idle.
    */
   public final void setWanderTarget(short x, short y) {
      if (this.stance != 8 && this.stance != 1 && this.stance != 5) {
         if (this.stance != 3) {
            if (this.targetX == x && this.targetY == y) {
               this.stance = 0;
            } else if (this.isIdle()) {
               this.targetX = x;
               this.targetY = y;
               this.stance = 2;
            }
         }
      }
   }

   /**
    * Steps toward `targetX`/`targetY` the way `walkTo` does, but counts as arrived within 25
    * distance. A blocked current tile teleports it straight onto the target point.
    */
   public final void moveToWanderTarget() {
      if (this.isIdle()) {
         if (this.targetX == this.posX && this.targetY == this.posY) {
            this.stance = 0;
         } else {
            byte reachedX = 0;
            byte reachedY = 0;
            int distX = Math.abs(this.posX - this.targetX);
            int distY = Math.abs(this.posY - this.targetY);
            if (distX <= this.kind) {
               this.posX = this.targetX;
               reachedX = 1;
            }

            if (distY < this.kind) {
               this.posY = this.targetY;
               reachedY = 1;
            }

            if (Config3.isBlocked(this.posX, this.posY, 2)) {
               ImageCache.playEffect(this.posX, this.posY, 81);
               this.posX = this.targetX;
               this.posY = this.targetY;
               reachedX = 1;
               reachedY = 1;
               this.stance = 0;
            }

            int distance = Distance.between(this.posX, this.posY, this.targetX, this.targetY);
            if (reachedX != 0 && reachedY != 0 || distance <= 25) {
               this.knockY = 0;
               this.knockX = 0;
               this.stateTimer = 0;
               this.stance = 0;
            } else if (this.posX < this.targetX) {
               this.posX += this.kind;
               this.type = 3;
            } else if (this.posX > this.targetX) {
               this.posX -= this.kind;
               this.type = 2;
            } else if (this.posY > this.targetY) {
               this.posY -= this.kind;
               this.type = 1;
            } else if (this.posY < this.targetY) {
               this.type = 0;
               this.posY += this.kind;
            }

            this.updateFacing(this.targetX, this.targetY);
         }
      }
   }

   /**
    * Chase step for stance 6. Axes snap within twice the move step. Being on a blocked tile, or a
    * melee monster more than 80 away on an axis, jumps beside the point. Ranged types stop when
    * within 70 on either axis; for example, distX 200 with distY 50 already starts the attack.
    * Arrival enters combat facing the target with animation 0, so `target` must be set.
    */
   public final void pursueTo(int destX, int destY) {
      if (this.isIdle()) {
         if (this.maxHp != -1) {
            byte reachedX = 0;
            byte reachedY = 0;
            int distX = Math.abs(this.posX - destX);
            int distY = Math.abs(this.posY - destY);
            if (distX <= this.kind * 2) {
               this.posX = (short)destX;
               reachedX = 1;
            }

            if (distY < this.kind * 2) {
               this.posY = (short)destY;
               reachedY = 1;
            }

            // blocked, or a melee monster too far away: jump next to the target point
            if (Config3.isBlocked(this.posX, this.posY, 2) && !this.isNpc() || (distX >= 80 || distY >= 80) && this.attackType == 0) {
               ImageCache.playEffect(this.posX, this.posY, 81);
               byte offsetX = 16;
               byte offsetY = -16;
               if (GameCanvas.frameCount % 2 == 0) {
                  offsetX = -16;
                  offsetY = 16;
               }

               this.posX = (short)(destX + offsetX);
               this.posY = (short)(destY + offsetY);
               reachedX = 1;
               reachedY = 1;
            }

            if ((this.attackType == 2 || this.attackType == 3) && (distX <= 70 || distY <= 70)) {
               reachedX = 1;
               reachedY = 1;
            }

            if (distX <= 10 && distY <= 10 || reachedX != 0 && reachedY != 0) {
               if (this.posX > ((GameObject)this.target).posX) {
                  this.type = 2;
               } else {
                  this.type = 3;
               }

               this.knockY = 0;
               this.knockX = 0;
               this.stateTimer = 0;
               this.stance = 3;
               this.animIndex = 0;
               if (this.target != null) {
                  this.type = MathUtil.directionTo(this, this.target);
               }

               this.lastDirection = this.type;
            } else if (this.posX < destX) {
               this.posX += this.kind;
               this.type = 3;
            } else if (this.posX > destX) {
               this.posX -= this.kind;
               this.type = 2;
            } else if (this.posY > destY) {
               this.posY -= this.kind;
               this.type = 1;
            } else if (this.posY < destY) {
               this.type = 0;
               this.posY += this.kind;
            }

            this.updateFacing(destX, destY);
         }
      }
   }

   /**
    * Copies the values so later changes to the caller's array do not affect this monster; a null
    * array throws.
    */
   public final void setDamageValues(int[] values) {
      this.damageValues = new int[values.length];

      for(int index = 0; index < this.damageValues.length; ++index) {
         this.damageValues[index] = values[index];
      }

   }

   /**
    * The final facing comes from `type`. Type 3 gives `facingX` 2 and every other type gives 0.
    * `facingY` is 1 when the point is above, forced to 0 for type 0 and to 1 for type 1. For
    * example, type 2 with the point above gives (0, 1).
    */
   public final void updateFacing(int x, int y) {
      this.facingY = (byte)(this.posY > y ? 1 : 0);
      this.facingX = (byte)(this.posX - x > 0 ? 0 : 2);
      this.facingX = 0;
      if (this.type == 3) {
         this.facingX = 2;
      } else if (this.type != 2) {
         if (this.type == 0) {
            this.facingY = 0;
         } else if (this.type == 1) {
            this.facingY = 1;
         }
      }

   }

   public final boolean isTargetable() {
      return true;
   }

   public final int getStance() {
      return this.stance;
   }

   /**
    * Restarts the 16-frame reactivation count.
    */
   public final void setActive(boolean active) {
      this.active = active;
      this.unseenCounter = 0;
   }

   public final String getDisplayName() {
      return this.displayName;
   }

   /**
    * Revives a dead or dying monster first, then aims at the first entry and faces it. Only a
    * monster with positive `maxHp` starts chasing, to a corner 16 from the target. `target` must
    * be set by the list or beforehand.
    */
   public final void setTargets(ObjectList targets) {
      if (this.hp <= 0 || this.stance == 1 || this.stance == 5 || this.stance == 8) {
         this.resetState();
      }

      this.targets = targets;
      GameObject first;
      if ((first = (GameObject)this.targets.get(0)) != null) {
         this.target = first;
      }

      this.type = MathUtil.directionTo(this, this.target);
      this.updateFacing(((GameObject)this.target).posX, ((GameObject)this.target).posY);
      if (this.maxHp > 0) {
         this.stance = 6;
         this.chaseX = (short)(((GameObject)this.target).posX + (Rand.below(10) < 5 ? 16 : -16));
         this.chaseY = (short)(((GameObject)this.target).posY + (Rand.below(10) < 5 ? 16 : -16));
      }

   }

   // death animation: either blinking in place or being thrown away, then the dead state
   public final void advanceAnimation() {
      // A stunned monster freezes its death animation.
      if (this.stunTime > 0) {
         return;
      }

      this.update0();
      // The in-place blink starts from 10: at 9 the sprite is hidden, at 8 shown, and so on. At 0
      // the monster enters stance 8 with a puff effect unless `maxHp` is -1.
      if (this.deathMode == 0) {
         --this.blinkCounter;
         if (this.blinkCounter > 0) {
            if (this.blinkCounter % 2 == 0) {
               this.visible5 = true;
            } else {
               this.visible5 = false;
            }
         }

         if (this.blinkCounter <= 0 && this.maxHp != -1 && this.stance != 8) {
            this.stance = 8;
            this.deathTime = System.currentTimeMillis() + this.maxHp;
            ImageCache.playEffect(this.posX, this.posY, 81);
            this.finished = true;
            return;
         }
      } else if (this.deathMode > 0) {
         // The thrown body moves by `moveDx`/`moveDy` every tick until finished. Blinking only
         // counts down once `moveTicks` reaches `moveDuration`, which is 5 in `die`.
         ++this.moveTicks;
         if (!this.finished) {
            this.posX += this.moveDx;
            this.posY += this.moveDy;
            if (this.moveTicks >= this.moveDuration) {
               --this.blinkCounter;
               if (this.blinkCounter > 0) {
                  if (this.blinkCounter % 2 == 0) {
                     this.visible5 = true;
                  } else {
                     this.visible5 = false;
                  }
               }

               if (this.blinkCounter <= 0 && this.maxHp != -1 && this.stance != 8) {
                  this.stance = 8;
                  this.deathTime = System.currentTimeMillis() + this.maxHp;
                  ImageCache.playEffect(this.posX, this.posY, 81);
                  this.finished = true;
               }
            }
         }
      }

   }

   /**
    * Skips the death animation and enters the dead state directly, due back after `maxHp`
    * milliseconds.
    */
   private void forceDeath() {
      this.finished = false;
      this.blinkCounter = 0;
      this.stateTimer = 0;
      if (this.stance != 8) {
         this.stance = 8;
         this.deathTime = System.currentTimeMillis() + this.maxHp;
         this.finished = true;
      }

   }

   /**
    * Clears motion and blink state so a monster can reappear in place, keeping its current
    * position as the wander target.
    */
   public final void resetMotion() {
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.stateTimer = 0;
      this.moveDx = this.initVelX;
      this.moveDy = this.initVelY;
      this.moveTicks = 0;
      this.finished = false;
      this.blinkCounter = 0;
      this.visible5 = true;
      this.drawOffsetX = 0;
      this.drawOffsetY = 0;
   }

   /**
    * Knockback from an attacker, applied only to active, idle, non-static monsters within 80 of
    * home that are not chasing. The push starts at 3 times the offset and is halved until both
    * parts are within ±4, then grows by 4 in magnitude. For example, offset (10, -2) gives (30,
    * -6), (15, -3), (7, -2), (3, -1) and finally (7, -5). With `allowOwnerAction`, only the player
    * pushes; without it, the player must be within 32.
    */
   public final void setOffsetFrom(GameObject attacker) {
      if (!this.invulnerable) {
         if (this.attackType != 5 && this.attackType != 4) {
            if (this.active) {
               if (this.isIdle()) {
                  if (attacker != null) {
                     if (this.stance != 6) {
                        if (Distance.between(this.homeX, this.homeY, this.posX, this.posY) <= 80) {
                           this.retreatX = this.posX;
                           this.retreatY = this.posY;
                           this.stance = 4;
                           this.pushX = (short)(3 * (this.posX - attacker.posX));
                           this.pushY = (short)(3 * (this.posY - attacker.posY));

                           while(true) {
                              if (this.pushX <= 4 && this.pushY <= 4 && this.pushX >= -4 && this.pushY >= -4) {
                                 if (GameScreen2.allowOwnerAction) {
                                    if (attacker == GameScreen2.player) {
                                       if (this.pushX > 0) {
                                          this.pushX += 4;
                                       }

                                       if (this.pushX < 0) {
                                          this.pushX -= 4;
                                       }

                                       if (this.pushY > 0) {
                                          this.pushY += 4;
                                       }

                                       if (this.pushY < 0) {
                                          this.pushY -= 4;
                                       }
                                    } else {
                                       this.pushX = 0;
                                       this.pushY = 0;
                                    }
                                 } else if (attacker == GameScreen2.player) {
                                    if (Rand.isNear(this, GameScreen2.player, 32)) {
                                       if (this.pushX > 0) {
                                          this.pushX += 4;
                                       }

                                       if (this.pushX < 0) {
                                          this.pushX -= 4;
                                       }

                                       if (this.pushY > 0) {
                                          this.pushY += 4;
                                       }

                                       if (this.pushY < 0) {
                                          this.pushY -= 4;
                                       }
                                    }
                                 } else {
                                    if (this.pushX > 0) {
                                       this.pushX += 4;
                                    }

                                    if (this.pushX < 0) {
                                       this.pushX -= 4;
                                    }

                                    if (this.pushY > 0) {
                                       this.pushY += 4;
                                    }

                                    if (this.pushY < 0) {
                                       this.pushY -= 4;
                                    }
                                 }
                                 break;
                              }

                              this.pushX >>= 1;
                              this.pushY >>= 1;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the spawn tier that `applySpawn` stores in `paused`.
    */
   public final byte getKind2() {
      return this.paused;
   }

   /**
    * An inactive monster is never idle, which blocks every movement and knockback path.
    */
   public final boolean isIdle() {
      if (!this.active) {
         return false;
      } else {
         return super.isIdle();
      }
   }

   /**
    * Respawns at home with hp restored to `hpCap`, no target, a random facing and a new idle time.
    * Needs `random` to be set.
    */
   public final void resetState() {
      this.update0();
      this.removed = false;
      this.finished = false;
      this.visible5 = true;
      this.stunTime = -1;
      this.type = (byte)random.nextBelow(4);
      this.idleDuration = Rand.between(10, 20);
      this.stance = 0;
      this.idleTimer = 0;
      this.deathTime = 0L;
      this.knockY = 0;
      this.knockX = 0;
      this.stateTimer = 0;
      this.hp = this.hpCap;
      this.bounceOffset = 0;
      this.moveDy = 0;
      this.moveDx = 0;
      this.moveTicks = 0;
      this.resetMotion();
      this.posX = this.targetX = this.homeX;
      this.posY = this.targetY = this.homeY;
      this.target = null;
   }

   /**
    * Type 88 is detached from the cursor, auto-play, the board and the selection. `maxHp` -1 or -2
    * is just removed. With no killer, the monster goes straight to stance 8. Otherwise a death
    * mode is rolled, and a thrown death uses a force of 5–8 along the angle away from the killer,
    * multiplied by `MathUtil` cos/sin and shifted right by 10.
    */
   public final void die(GameObject killer) {
      this.update0();
      this.hp = 0;
      // type 88 is bound to the cursor / auto-play state and is simply removed
      if (this.monsterTypeId == 88) {
         GameScreen2.cursorObject = null;
         GameScreen2.autoPlay = false;
         GameCanvas.worldScreen.boardUnits.remove(this);
         GameCanvas.worldScreen.selectedUnit = null;
      } else {
         if (GameCanvas.worldScreen.selectedUnit != null && GameCanvas.worldScreen.selectedUnit.equals(this)) {
            GameCanvas.worldScreen.selectedUnit = null;
         }

         if (this.maxHp != -1 && this.maxHp != -2) {
            if (killer == null) {
               this.finished = true;
               ImageCache.playEffect(this.posX, this.posY, 81);
               this.stance = 8;
               this.deathTime = Utils.now() + this.maxHp;
            } else {
               this.deathMode = (byte)Rand.below(3);
               this.stance = 5;
               if (this.deathMode == 0) {
                  this.blinkCounter = 10;
               } else if (this.deathMode > 0) {
                  this.finished = false;
                  this.moveTicks = 0;
                  this.moveDx = (this.posX - killer.posX) * 2;
                  this.moveDy = (this.posY - killer.posY) * 2;
                  this.moveDx = this.moveDx * 2 / 3;
                  this.moveDy = this.moveDy * 2 / 3;
                  this.moveDy = this.initVelY;
                  int angle = MathUtil.angleOf(this.posX - killer.posX, this.posY - killer.posY);
                  int force = Rand.between(5, 8);
                  this.moveDx = force * MathUtil.cos(angle) >> 10;
                  this.moveDy = force * MathUtil.sin(angle) >> 10;
                  this.bounceOffset = Rand.between(3, 6);
                  this.blinkCounter = 10;
                  this.moveDuration = 5;
               }
            }

            if (GameCanvas.worldScreen.selectedUnit != null && GameCanvas.worldScreen.selectedUnit.equals(this)) {
               GameCanvas.worldScreen.selectedUnit = null;
            }
         } else {
            this.removed = true;
         }

      }
   }

   public final int getHeight() {
      return this.height;
   }

   /**
    * Kills without animation and sets how long the stance-8 body stays drawn. `maxHp` -1 and -2
    * are removed at once.
    */
   public final void setStunFrames(int frames) {
      this.hp = 0;
      if (this.maxHp == -1 || this.maxHp == -2) {
         this.removed = true;
      }

      this.stunTime = frames;
   }

   /**
    * Checks the point against every board unit with `direction` 0, using a 32-wide box whose
    * corner is 16 left and above the unit (via `Rand.collides`). Used both to plan wander moves
    * and to stop `walkTo`.
    */
   public static boolean isPathClear(int x, int y) {
      for(int index = 0; index < GameCanvas.worldScreen.boardUnits.size(); ++index) {
         GameObject unit;
         if ((unit = (GameObject)GameCanvas.worldScreen.boardUnits.get(index)) != null && unit.direction == 0 && Rand.collides(unit.posX - 16, unit.posY - 16, x, y, 32)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Hidden, dying and dead monsters cannot be attacked.
    */
   public final boolean isAttackable() {
      return this.stance == 1 || this.stance == 5 || this.stance == 8 ? false : true;
   }

   public final int getWidth() {
      return this.width;
   }

   // walks from the current position towards the destination along one axis and stops before a blocked tile
   public final int[] findPathStep(int destX, int destY, int dir, int step) {
      // Direction 1 walks up from `posY` in steps of `step`, testing each next tile in the `destX`
      // column. For example, from y 300 toward 265 with step 4, a block at 284 returns (destX,
      // 288). With no block, y passes 265 and is clamped back to it. The other three directions
      // mirror this on their own axis.
      if (dir == 1) {
         int y = this.posY;

         for(int cursor = this.posY; cursor > destY; cursor -= step) {
            if (Config3.isBlocked(destX, y - step, 2)) {
               return new int[]{destX, y};
            }

            y -= step;
         }

         if (y < destY) {
            y = destY;
         }

         return new int[]{this.posX, y};
      } else if (dir == 0) {
         int y = this.posY;

         for(int cursor = this.posY; cursor < destY; cursor += step) {
            if (Config3.isBlocked(destX, y + step, 2)) {
               return new int[]{destX, y};
            }

            y += step;
         }

         if (y > destY) {
            y = destY;
         }

         return new int[]{this.posX, y};
      } else if (dir == 2) {
         int x = this.posX;

         for(int cursor = this.posX; cursor > destX; cursor -= step) {
            if (Config3.isBlocked(x - step, destY, 2)) {
               return new int[]{x, destY};
            }

            x -= step;
         }

         if (x < destX) {
            x = destX;
         }

         return new int[]{x, this.posY};
      } else if (dir == 3) {
         int x = this.posX;

         for(int cursor = this.posX; cursor < destX; cursor += step) {
            if (Config3.isBlocked(x + step, destY, 2)) {
               return new int[]{x, destY};
            }

            x += step;
         }

         if (x > destX) {
            x = destX;
         }

         return new int[]{x, this.posY};
      } else {
         return new int[]{destX, destY};
      }
   }

   /**
    * Reports its own position while it has a target and its home position otherwise; `getTargetX`
    * does the same.
    */
   public final int getTargetY() {
      if (this.target != null) {
         return this.posY;
      } else {
         return this.homeY;
      }
   }

   public final int getTargetX() {
      if (this.target != null) {
         return this.posX;
      } else {
         return this.homeX;
      }
   }

   public final int getRespawnDelay() {
      return this.respawnDelay;
   }

   /**
    * Draws nothing for a dead monster unless it is stunned, and nothing on hidden blink frames.
    * The first Frame sets width and height once if they are unset. An optional overlay image comes
    * before the animated frame. NPC-style frames (`anchorY` <= -5) draw the overlay even when
    * marked. Any drawing error is logged and the rest of the frame is skipped.
    */
   public void draw(ScaledGraphics gfx) {
      if (this.stance != 8 || this.stunTime > 0) {
         if (this.visible5) {
            ObjectList frames = new ObjectList();
            LevelDef level;
            if ((level = (LevelDef)LevelDef.table.get(this.monsterTypeId + "")) != null) {
               frames = level.getAnimations();
            }

            if (frames.size() != 0) {
               try {
                  this.drawStatusIcon(gfx);
                  Frame frame = (Frame)frames.get(0);
                  if (frame != null) {
                     byte imageIndex = frame.imageIndex;
                     if (GameCanvas.worldScreen.selectedUnit != null && this.equals(GameCanvas.worldScreen.selectedUnit)) {
                        gfx.drawRegion(GameScreen2.targetMarker, 0, this.animFrame * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                     }

                     this.drawEffectsBottom(gfx, this.getBonus());
                     LevelDef current;
                     if ((current = (LevelDef)LevelDef.table.get(this.monsterTypeId + "")) != null) {
                        if (this.width == 0 || this.height == 0) {
                           this.width = frame.width;
                           this.height = frame.height;
                        }

                        byte stance = this.stance;
                        if (this.stance == 9 && this.flipped) {
                           stance = 0;
                        }

                        int drawX;
                        int drawY;
                        if (imageIndex > -1) {
                           byte[] offsets = frame.offsets(frame.select(this.animIndex, stance, this.facingY));
                           if (this.isNpc()) {
                              if (this.isVisible()) {
                                 drawX = this.posX + this.drawOffsetX + offsets[0];
                                 drawY = this.posY - this.liftOffset + this.drawOffsetY + this.bounceOffset + offsets[1];
                                 gfx.drawImage(GameScreen2.frameImages[imageIndex], drawX, drawY, 0);
                              }
                           } else if (!this.marked && this.isVisible()) {
                              drawX = this.posX + this.drawOffsetX + offsets[0];
                              drawY = this.posY - this.liftOffset + this.drawOffsetY + this.bounceOffset + offsets[1];
                              gfx.drawImage(GameScreen2.frameImages[imageIndex], drawX, drawY, 0);
                           }
                        }

                        if (this.isVisible()) {
                           frame.draw(gfx, frame.select(this.animIndex, stance, this.facingY), this.posX + this.drawOffsetX, this.posY - this.liftOffset + this.drawOffsetY - this.yOffset + this.bounceOffset, this.facingX, current.getPalette());
                        }
                     }
                  }

                  this.drawEffectsTop(gfx, this.getBonus());
                  if (this.marked && !this.isNpc()) {
                     // Uses marker row 40 while moving sideways and row 0 otherwise, alternating
                     // by 20 pixels every two frames.
                     int markerRow = this.stance != 0 && this.type != 1 && this.type != 0 ? 40 : 0;
                     gfx.drawRegion(GameScreen2.imgLogo, 0, markerRow + GameCanvas.frameCount / 2 % 2 * 20, 44, 20, 0, this.posX + 0, this.posY, 3);
                  }

                  super.draw(gfx);
               } catch (Exception e) {
                  Utils.log(" loi ne monster: " + this.speed + " > " + this.monsterTypeId + " >> " + e.toString());
               }

            }
         }
      }
   }

   /**
    * Ranks 0–6 each have three 12-pixel icon rows, stepped every 3 frames. For example, rank 2 at
    * frame 7 uses row 2*3+2 = 8, so y is 96.
    */
   public final void drawStatusIcon(ScaledGraphics gfx) {
      if (this.rank >= 0 && this.rank <= 6) {
         gfx.drawRegion(GameScreen2.imgFrame, 0, 12 * (this.rank * 3 + GameCanvas.frameCount / 3 % 3), 12, 12, 0, this.posX, this.posY + 30 - (this.getHeight() + 15) - this.yOffset + GameObject.getShadowOffset(), 3);
      }

   }

   /**
    * Returns the first frame's `anchorY` when it is -5 or lower, else 0; it is passed as the
    * offset for the effect layers in `draw`.
    */
   public final int getBonus() {
      ObjectList frames = new ObjectList();
      LevelDef def;
      if ((def = (LevelDef)LevelDef.table.get(this.monsterTypeId + "")) != null) {
         frames = def.getAnimations();
      }

      Frame frame;
      if ((frame = (Frame)frames.get(0)) != null && frame.anchorY <= -5) {
         return frame.anchorY;
      } else {
         return 0;
      }
   }

   public final boolean isNpc() {
      ObjectList frames = new ObjectList();
      LevelDef def;
      if ((def = (LevelDef)LevelDef.table.get(this.monsterTypeId + "")) != null) {
         frames = def.getAnimations();
      }

      Frame frame;
      if ((frame = (Frame)frames.get(0)) != null && frame.anchorY <= -5) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * For an id not yet in `Rand.sprites`, it stores an empty definition and sends one request for
    * it, so repeated calls do not resend.
    */
   public final void setSpawnId(short id) {
      this.monsterId = id;
      if (Rand.sprites != null && Rand.sprites[id] == null) {
         Rand.sprites[id] = new LevelDef();
         PacketSender.getInstance().sendItemUse(0, this.monsterId);
      }

      System.currentTimeMillis();
   }

   public final void onHitEvent(ObjectList list, int value) {
   }

   /**
    * Hides the monster (stance 1) with zero hp; stance 1 gets no per-frame behavior in `update`.
    */
   public final void respawn() {
      this.hp = 0;
      this.update0();
      this.stance = 1;
   }

   /**
    * Drops the target. Within 50 of home it walks back (stance 7); farther away it teleports home
    * with an effect at both ends.
    */
   public final void returnHome() {
      this.target = null;
      if (this.stance != 8 && this.stance != 1 && this.stance != 5) {
         if (Distance.between(this.posX, this.posY, this.homeX, this.homeY) <= 50) {
            this.stance = 7;
         } else {
            ImageCache.playEffect(this.posX, this.posY, 81);
            this.posX = this.homeX;
            this.posY = this.homeY;
            this.stance = 0;
            ImageCache.playEffect(this.posX, this.posY, 81);
         }
      }
   }

   static {
      // Registers the class and creates the shared generator when the class loads.
      Static.regClass(8);
      cinitclone();
   }

   public static void cinitclone() {
      random = new RandomSource(Utils.now());
   }

   /**
    * After this call, constructors and `resetState` fail until `cinitclone` runs again.
    */
   public static void clears() {
      random = null;
   }
}
