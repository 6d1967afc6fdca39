/*
 * Makes a player go after a target and carries out one attack when the player's action hits an
 * attack frame. Resources.battleActive picks between two modes. Outside battle the player does not
 * move here; the behavior only watches for the attack frame and resolves it. In battle the player
 * walks 15 pixels per update toward the target until it is within range. It then stops, sets
 * status 7 and attacks. The behavior finishes after a melee hit, after a bolt when the action
 * reaches 3, or when the target is gone.
 */
package game6;

public final class ChaseBehavior extends FieldEffect {
    private Player self;
    private int deltaX;
    private int deltaY;
    /**
     * Distance at which walking stops: 150 for KIND_B players, 60 for all others.
     */
    private int range;
    private int heading;
    private int stepX;
    private int stepY;
    private int moveSpeed;
    private int attackType;
    /**
     * Once true, the player stops moving and stays engaged without checking distance again. It
     * starts true outside battle, so no walking happens there.
     */
    private boolean isChasing;
    /**
     * Makes the bolt spawn at most once per behavior.
     */
    private boolean hasHit;
    /**
     * Set once an attack frame has been seen. The attack is resolved on the next update because
     * this flag is tested before detection.
     */
    private boolean attacking;

    public ChaseBehavior(Player self, Actor target) {
        this.x = self.posX;
        this.y = self.posY;
        this.self = self;
        this.target = target;
        if (self.kind == Player.KIND_B) {
            this.range = 150;
        } else {
            this.range = 60;
        }
        this.moveSpeed = 15;
        // The player's type is worked out from where it stands against the target.
        this.self.type = MathUtil.typeFor(this.self, target);
        this.isChasing = true;
        if (Resources.battleActive) {
            this.isChasing = false;
        }
        // In battle a target starts the approach with status 6, unless the player is already at
        // status 3 or 6.
        if (target != null && Resources.battleActive && ((Creature) this.self).status != 3 && ((Creature) this.self).status != 6) {
            this.self.action = 0;
            ((Creature) this.self).status = 6;
        }
        // Outside battle the player goes straight to status 7 with action 0.
        if (!Resources.battleActive) {
            this.self.action = 0;
            ((Creature) this.self).status = 7;
        }
    }

    /**
     * Called once per update. Status 3, or a finishing player in battle, ends the behavior and
     * drops the target before anything else runs.
     */
    private void updateChase() {
        if (((Creature) this.self).status == 3) {
            this.finished = true;
            this.target = null;
            return;
        }
        if (Resources.battleActive && this.self.finishing) {
            this.finished = true;
            this.target = null;
            return;
        }
        if (this.target != null) {
            if (!Resources.battleActive) {
                if (this.attacking) {
                    // Attack type 2 is the ranged case, which only KIND_B action 1 yields. The
                    // bolt leaves from 40 pixels above the player. The behavior ends once the
                    // player's action reaches 3.
                    if (this.attackType == 2) {
                        if (this.self.action == 3) {
                            Resources.queueEffect(this.self.getEffectId(), this.self.kind, this.self);
                            this.finished = true;
                        }
                        if (!this.hasHit) {
                            // Outside battle, zero damage marks the behavior removed before the
                            // bolt is spawned.
                            if (this.damageValue == 0) {
                                this.removed = true;
                            }
                            Resources.spawnBolt(80, this.self, this.target, ((Actor) this.self).posX, ((Actor) this.self).posY - 40, this.damageValue, (byte) 0, 80);
                            this.hasHit = true;
                        }
                    } else {
                        // A melee hit binds the target to the player and shows the hit effect at
                        // half the target's health above its feet. The styled popup faces away
                        // from the player.
                        Resources.queueEffect(this.self.getEffectId(), this.self.kind, this.self);
                        this.target.bindTo(this.self);
                        EffectManager.showHit(this.attackType, ((Actor) this.target).posX, ((Actor) this.target).posY - this.target.getHealth() / 2);
                        this.finished = true;
                        FieldEffect.showDamageStyled(this.damageValue, 0, ((Actor) this.target).posX, ((Actor) this.target).posY - this.target.getHealth() / 2, ((Actor) this.self).posX > ((Actor) this.target).posX ? -1 : 1);
                        if (this.damageValue == 0) {
                            this.removed = true;
                        }
                        this.self.endAction();
                        // A target left with zero or fewer units goes through applyItem on the
                        // player's layer. Any other target gets the collision instead.
                        if (this.target.getUnits() <= 0) {
                            Creature.applyItem(this.target, this.self.layer);
                        } else {
                            this.target.onCollide(this.self);
                        }
                    }
                }

                // Picks up the attack for the player's kind and current action. Outside battle it
                // returns here, so the attack waits for the next call.
                if (attackTypeFor(this.self.kind, this.self.action) != -1) {
                    this.attackType = attackTypeFor(this.self.kind, this.self.action);
                    this.attacking = true;
                    return;
                }
            } else {
                // Distance is checked only until isChasing is set. After that the player stays
                // engaged even if the target moves away.
                if (MathUtil.distanceOf(((Actor) this.self).posX, ((Actor) this.self).posY, ((Actor) this.target).posX, ((Actor) this.target).posY) < this.range || this.isChasing) {
                    this.isChasing = true;
                    // The goal is pinned to the player's own spot so it stops moving. It is then
                    // pointed at the target only on the first update that switches to status 7.
                    this.self.goalX = ((Actor) this.self).posX;
                    this.self.goalY = ((Actor) this.self).posY;
                    this.stepY = 0;
                    this.stepX = 0;
                    if (((Creature) this.self).status != 7) {
                        this.self.action = 0;
                        ((Creature) this.self).status = 7;
                        this.self.goalX = ((Actor) this.target).posX;
                        this.self.goalY = ((Actor) this.target).posY;
                    }
                    if (this.attacking) {
                        // In battle the target is enabled, and the melee collision runs before the
                        // hit effect. Here the popup is unstyled, 40 pixels above the target.
                        // onCollide runs even when the target is then passed to applyItem.
                        this.target.setEnabled(true);
                        if (this.attackType == 2) {
                            if (this.self.action == 3) {
                                Resources.queueEffect(this.self.getEffectId(), this.self.kind, this.self);
                                this.finished = true;
                            }
                            if (!this.hasHit) {
                                Resources.spawnBolt(80, this.self, this.target, ((Actor) this.self).posX, ((Actor) this.self).posY - 40, this.damageValue, (byte) 0, 80);
                                this.hasHit = true;
                            }
                        } else {
                            Resources.queueEffect(this.self.getEffectId(), this.self.kind, this.self);
                            this.target.bindTo(this.self);
                            this.target.onCollide(this.self);
                            EffectManager.showHit(this.attackType, ((Actor) this.target).posX, ((Actor) this.target).posY - this.target.getHealth() / 2);
                            this.finished = true;
                            FieldEffect.showDamage(this.damageValue, 0, ((Actor) this.target).posX, ((Actor) this.target).posY - 40);
                            this.self.endAction();
                            if (this.target.getUnits() <= 0) {
                                Creature.applyItem(this.target, this.self.layer);
                            }
                        }
                    }
                    if (attackTypeFor(this.self.kind, this.self.action) != -1) {
                        this.attackType = attackTypeFor(this.self.kind, this.self.action);
                        this.attacking = true;
                    }
                }
                // Reached only while out of range and not yet engaged. This tick steps the player
                // toward the target.
                if (!this.isChasing) {
                    // Deltas are taken from the player's current position.
                    // Trig values are fixed point over 1024: a cosOf of 512 gives (15 *
                    // 512) >> 10 = 7 pixels.
                    this.deltaX = ((Actor) this.target).posX - ((Actor) this.self).posX;
                    this.deltaY = ((Actor) this.target).posY - ((Actor) this.self).posY;
                    this.heading = MathUtil.angleOf(this.deltaX, this.deltaY);
                    this.stepX = (this.moveSpeed * MathUtil.cosOf(this.heading)) >> 10;
                    this.stepY = (this.moveSpeed * MathUtil.sinOf(this.heading)) >> 10;
                    // Type, status 6 and goal are refreshed every step, so a moving target is
                    // followed.
                    this.self.type = MathUtil.typeFor(this.self, this.target);
                    this.self.action = 0;
                    ((Creature) this.self).status = 6;
                    this.self.goalX = ((Actor) this.target).posX;
                    this.self.goalY = ((Actor) this.target).posY;
                    ((Actor) this.self).posX += this.stepX;
                    ((Actor) this.self).posY += this.stepY;
                    this.self.advance();
                    return;
                }
            }
        } else {
            // With no target, battle mode also stops the player where it stands. Both modes then
            // set status 0 and finish.
            if (Resources.battleActive) {
                this.stepY = 0;
                this.stepX = 0;
                this.self.goalX = ((Actor) this.self).posX;
                this.self.goalY = ((Actor) this.self).posY;
            }
            ((Creature) this.self).status = 0;
            this.finished = true;
        }
    }

    /**
     * Maps a player kind and action number to an attack type. The five listed pairs are the only
     * attack frames, and every other pair returns -1.
     */
    private static int attackTypeFor(int i, int i2) {
        if (i == Player.KIND_A && i2 == 13) {
            return 136;
        }
        if (i == Player.KIND_Z && i2 == 3) {
            return 134;
        }
        if (i == Player.KIND_B && i2 == 1) {
            return 2;
        }
        if (i == Player.KIND_Y && i2 == 4) {
            return 135;
        }
        if (i == Player.KIND_X && i2 == 10) {
            return 59;
        }

        return -1;
    }

    public final void update() {
        updateChase();
    }
}
