/*
 * Drives one actor's attack on a target as a DamageEffect stepped by tick. The constructor records
 * the actor's start point, sets the reach (150 for knights, 60 otherwise), turns the actor toward
 * the target and picks the opening animation state. In manual mode updateChase waits until
 * attackCode recognises the actor's kind and subKind, sets hitApplied, and applies the hit on a
 * later tick. In auto mode it first walks the actor 15 units per tick toward the target until in
 * reach, then does the same. Whenever the hit is resolved or the attack is abandoned, the
 * inherited moving flag is set.
 */
package game9;

public final class ChaseAi extends DamageEffect {
   private int dx;
   private int dy;
   private int range;
   private int attackType;
   private Actor self;
   private boolean hitApplied;
   private boolean effectShown;
   private int stepX;
   private int stepY;
   private int angle;
   private int speed;
   private boolean ready;

   public ChaseAi(Actor actor, Entity target) {
      super.startX = actor.posX;
      super.startY = actor.posY;
      this.self = actor;
      super.source = target;
      if (actor.kind == Actor.classKnight) {
         this.range = 150;
      } else {
         this.range = 60;
      }

      this.speed = 15;
      this.self.facing = AngleUtil.angleBetween(this.self, target);
      // ready means no approach is needed. Auto mode clears it, so the actor must first walk into
      // reach.
      this.ready = true;
      if (GameScreen.autoMode) {
         this.ready = false;
      }

      // In auto mode the actor starts walking (state 6) unless it is already in state 3 or 6.
      // Resetting subKind to 0 restarts the sequence that attackCode later checks.
      if (target != null && GameScreen.autoMode && ((Creature)this.self).animState != 3 && ((Creature)this.self).animState != 6) {
         this.self.subKind = 0;
         ((Creature)this.self).animState = 6;
      }

      if (!GameScreen.autoMode) {
         this.self.subKind = 0;
         ((Creature)this.self).animState = 7;
      }
   }

   /**
    * Returns an attack code only for one subKind per class, and -1 for everything else. For
    * example, a knight at subKind 1 gives 2, which selects the close-hit branch, and a bow at
    * subKind 3 gives 134, which is passed to spawnPlayerShot.
    */
   private static int attackCode(int kind, int subKind) {
      if (kind == Actor.classMage && subKind == 13) {
         return 136;
      } else if (kind == Actor.classBow && subKind == 3) {
         return 134;
      } else if (kind == Actor.classKnight && subKind == 1) {
         return 2;
      } else if (kind == Actor.classSpear && subKind == 4) {
         return 135;
      } else {
         return kind == Actor.classHealer && subKind == 10 ? 59 : -1;
      }
   }

   private void updateChase() {
      // State 3 on the actor abandons the attack and drops the target.
      if (((Creature)this.self).animState == 3) {
         super.moving = true;
         super.source = null;
      } else {
         if (GameScreen.autoMode) {
            if (this.self.finished) {
               super.moving = true;
               super.source = null;
               return;
            }
         }

         if (super.source != null) {
            if (!GameScreen.autoMode) {
               // The hit is applied on the tick after the strike was detected at the bottom of
               // this branch, so detection and damage never happen in the same call.
               if (this.hitApplied) {
                  // Code 2 raises the hit effect once, guarded by effectShown, and ends the effect
                  // only when subKind reaches 3. A zero value also marks the effect done.
                  if (this.attackType == 2) {
                     if (this.self.subKind == 3) {
                        GameScreen.drawUnitIcon(this.self.getSkillId(), this.self.kind, this.self);
                        super.moving = true;
                     }

                     if (!this.effectShown) {
                        if (super.value == 0) {
                           super.done = true;
                        }

                        GameScreen.spawnHitEffect(80, this.self, super.source, ((Entity)this.self).posX, ((Entity)this.self).posY - 40, super.value, (byte)0, 80);
                        this.effectShown = true;
                     }
                  } else {
                     GameScreen.drawUnitIcon(this.self.getSkillId(), this.self.kind, this.self);
                     super.source.onAttach(this.self);
                     SpriteManager.spawnPlayerShot(this.attackType, ((Entity)super.source).posX, ((Entity)super.source).posY - super.source.getHeight() / 2);
                     super.moving = true;
                     // The damage number drifts by -1 when the actor stands right of the target,
                     // and by 1 otherwise.
                     DamageEffect.showDamageStyled(super.value, 0, ((Entity)super.source).posX, ((Entity)super.source).posY - super.source.getHeight() / 2, ((Entity)this.self).posX > ((Entity)super.source).posX ? -1 : 1);
                     if (super.value == 0) {
                        super.done = true;
                     }

                     this.self.onHitTarget();
                     // A target with no hp left triggers useItem with the actor's tier; otherwise
                     // the target gets onCollide.
                     if (super.source.getHp() <= 0) {
                        Creature.useItem(super.source, this.self.tier);
                     } else {
                        super.source.onCollide(this.self);
                     }
                  }
               }

               // the attack lands once the actor reaches the striking frame
               if (attackCode(this.self.kind, this.self.subKind) != -1) {
                  this.attackType = attackCode(this.self.kind, this.self.subKind);
                  this.hitApplied = true;
                  return;
               }
            } else {
               // Once in reach, ready stays set, so later ticks never resume walking even if the
               // target moves away.
               if (AngleUtil.distance(((Entity)this.self).posX, ((Entity)this.self).posY, ((Entity)super.source).posX, ((Entity)super.source).posY) < this.range || this.ready) {
                  this.ready = true;
                  this.self.aimX = ((Entity)this.self).posX;
                  this.self.aimY = ((Entity)this.self).posY;
                  this.stepX = 0;
                  this.stepY = 0;
                  // Switches to attack state 7 only once and aims at the target at that moment;
                  // later ticks keep the aim at the actor's own position.
                  if (((Creature)this.self).animState != 7) {
                     this.self.subKind = 0;
                     ((Creature)this.self).animState = 7;
                     this.self.aimX = ((Entity)super.source).posX;
                     this.self.aimY = ((Entity)super.source).posY;
                  }

                  if (this.hitApplied) {
                     super.source.setActive(true);
                     if (this.attackType == 2) {
                        if (this.self.subKind == 3) {
                           GameScreen.drawUnitIcon(this.self.getSkillId(), this.self.kind, this.self);
                           super.moving = true;
                        }

                        if (!this.effectShown) {
                           GameScreen.spawnHitEffect(80, this.self, super.source, ((Entity)this.self).posX, ((Entity)this.self).posY - 40, super.value, (byte)0, 80);
                           this.effectShown = true;
                        }
                     } else {
                        GameScreen.drawUnitIcon(this.self.getSkillId(), this.self.kind, this.self);
                        super.source.onAttach(this.self);
                        // Unlike manual mode, auto mode calls both onAttach and onCollide,
                        // whatever the target's hp.
                        super.source.onCollide(this.self);
                        SpriteManager.spawnPlayerShot(this.attackType, ((Entity)super.source).posX, ((Entity)super.source).posY - super.source.getHeight() / 2);
                        super.moving = true;
                        DamageEffect.showDamage(super.value, 0, ((Entity)super.source).posX, ((Entity)super.source).posY - 40);
                        this.self.onHitTarget();
                        if (super.source.getHp() <= 0) {
                           Creature.useItem(super.source, this.self.tier);
                        }
                     }
                  }

                  if (attackCode(this.self.kind, this.self.subKind) != -1) {
                     this.attackType = attackCode(this.self.kind, this.self.subKind);
                     this.hitApplied = true;
                  }
               }

               // still out of range: step towards the target
               if (!this.ready) {
                  // The heading is measured from the fixed start point, not from the actor's
                  // current position.
                  this.dx = ((Entity)super.source).posX - super.startX;
                  this.dy = ((Entity)super.source).posY - super.startY;
                  this.angle = AngleUtil.angleOf(this.dx, this.dy);
                  // The right shift by 10 treats cosOf and sinOf as values scaled by 1024. If
                  // cosOf returns 1024, the step is 15 * 1024 >> 10 = 15 units.
                  this.stepX = this.speed * AngleUtil.cosOf(this.angle) >> 10;
                  this.stepY = this.speed * AngleUtil.sinOf(this.angle) >> 10;
                  this.self.facing = AngleUtil.angleBetween(this.self, super.source);
                  this.self.subKind = 0;
                  ((Creature)this.self).animState = 6;
                  this.self.aimX = ((Entity)super.source).posX;
                  this.self.aimY = ((Entity)super.source).posY;
                  ((Entity)this.self).posX += this.stepX;
                  ((Entity)this.self).posY += this.stepY;
                  this.self.applyMovement();
                  return;
               }
            }
         } else {
            // When there is no target, the actor returns to state 0 and the effect ends; auto mode
            // also clears any leftover step and aim.
            if (GameScreen.autoMode) {
               this.stepX = 0;
               this.stepY = 0;
               this.self.aimX = ((Entity)this.self).posX;
               this.self.aimY = ((Entity)this.self).posY;
            }

            ((Creature)this.self).animState = 0;
            super.moving = true;
         }
      }
   }

   public final void tick() {
      this.updateChase();
   }
}
