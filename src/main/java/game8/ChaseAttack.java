/*
 * A melee attack driven by the attacker's animation stage. When GameScreen.allowSelect is false
 * the attacker strikes in place (actionStatus 7). When it is true the attacker first walks toward
 * the victim at stepSpeed each update until within range, then strikes. Each update watches for
 * the weapon's trigger stage and applies the hit on a later update: damage display, kill or
 * collision, hit effect, then finish. The effect writes the attacker's stage, actionStatus,
 * heading and home position, so the attacker's own animation must advance stage between updates.
 */
package game8;

public final class ChaseAttack extends DamageEffect {
    private int dx;
    private int dy;
    /**
     * Distance at which walking stops: 150 for fifthWeapon and 60 for any other weapon.
     */
    private int range;
    /**
     * Effect id chosen by hitEffectFor at the trigger stage; the value 2 selects the flying-effect
     * branch.
     */
    private int hitEffect;
    private Character attacker;
    /**
     * Set once the trigger stage has been seen; the hit itself is applied on a later update.
     */
    private boolean hitReady;
    /**
     * Keeps the flying effect from launching more than once while the attacker waits for stage 3.
     */
    private boolean effectPlayed;
    private int vx;
    private int vy;
    private int angle;
    private int stepSpeed;
    /**
     * True means no walking is needed. It starts true only when allowSelect is false, and it is
     * set for good once the attacker is in range.
     */
    private boolean pathReady;

    public ChaseAttack(Character attacker, GameObject victim) {
        this.effectX = attacker.posX;
        this.effectY = attacker.posY;
        this.attacker = attacker;
        this.owner = victim;
        if (attacker.weapon == Character.fifthWeapon) {
            this.range = 150;
        } else {
            this.range = 60;
        }

        this.stepSpeed = 15;
        this.attacker.heading = MathUtil.directionTo(this.attacker, victim);
        this.pathReady = true;
        if (GameScreen.allowSelect) {
            this.pathReady = false;
        }

        // actionStatus 6 is set while closing in, 7 while attacking. actionStatus 3 ends the
        // effect on the next update.
        if (victim != null && GameScreen.allowSelect && this.attacker.actionStatus != 3 && this.attacker.actionStatus != 6) {
            this.attacker.stage = 0;
            this.attacker.actionStatus = 6;
        }

        if (!GameScreen.allowSelect) {
            this.attacker.stage = 0;
            this.attacker.actionStatus = 7;
        }

    }

    // Effect id for a weapon type once its attack animation reaches the given stage, or -1
    private static int hitEffectFor(int weapon, int stage) {
        // For example, thirdWeapon at stage 3 yields 134, while the same weapon at any other stage
        // yields -1, so the hit stays pending.
        if (weapon == Character.fourthWeapon && stage == 13) {
            return 136;
        } else if (weapon == Character.thirdWeapon && stage == 3) {
            return 134;
        } else if (weapon == Character.fifthWeapon && stage == 1) {
            return 2;
        } else if (weapon == Character.secondWeapon && stage == 4) {
            return 135;
        } else {
            return weapon == Character.firstWeapon && stage == 10 ? 59 : -1;
        }
    }

    /**
     * The effect ends and drops owner when actionStatus is 3, or when allowSelect is true and the
     * attacker is dying.
     */
    private void updateChase() {
        if (this.attacker.actionStatus == 3) {
            this.finished = true;
            this.owner = null;
        } else if (GameScreen.allowSelect && this.attacker.dying) {
            this.finished = true;
            this.owner = null;
        } else {
            if (this.owner != null) {
                if (!GameScreen.allowSelect) {
                    // hitReady is set below, after this block, so the hit lands no earlier than
                    // the update after the trigger stage is seen.
                    if (this.hitReady) {
                        // hitEffect 2 is fifthWeapon's result. It launches one timed effect 40
                        // pixels above the attacker, and finishes only once stage 3 is reached.
                        if (this.hitEffect == 2) {
                            if (this.attacker.stage == 3) {
                                GameScreen.drawStatusIcon(this.attacker.getScreenX(), this.attacker.weapon, this.attacker);
                                this.finished = true;
                            }

                            if (!this.effectPlayed) {
                                if (this.amount == 0) {
                                    this.hitWithoutAmount = true;
                                }

                                // The amount and the victim go to the flying effect; this branch
                                // shows no damage number itself.
                                GameScreen.addFlyingEffect(80, this.attacker, this.owner, this.attacker.posX, this.attacker.posY - 40, this.amount, (byte)0, 80);
                                this.effectPlayed = true;
                            }
                        } else {
                            GameScreen.drawStatusIcon(this.attacker.getScreenX(), this.attacker.weapon, this.attacker);
                            this.owner.linkTo(this.attacker);
                            EntityPool.spawnEffect(this.hitEffect, this.owner.posX, this.owner.posY - this.owner.getHeight() / 2);
                            this.finished = true;
                            // The number's direction is -1 when the attacker stands right of the
                            // victim, else 1.
                            DamageEffect.showDamageAt(this.amount, 0, this.owner.posX, this.owner.posY - this.owner.getHeight() / 2, this.attacker.posX > this.owner.posX ? -1 : 1);
                            if (this.amount == 0) {
                                this.hitWithoutAmount = true;
                            }

                            this.attacker.afterHit();
                            // An owner with no hp left is killed with the attacker's id as the
                            // killer (MapUnit.killUnit); otherwise it collides with the attacker.
                            if (this.owner.getCurrentHp() <= 0) {
                                MapUnit.killUnit(this.owner, this.attacker.entityId);
                            } else {
                                this.owner.onCollide(this.attacker);
                            }
                        }
                    }

                    if (hitEffectFor(this.attacker.weapon, this.attacker.stage) != -1) {
                        this.hitEffect = hitEffectFor(this.attacker.weapon, this.attacker.stage);
                        this.hitReady = true;
                    }
                } else {
                    // Once in range, or once pathReady is set, movement stops and stays stopped:
                    // later updates never walk again. actionStatus 7 and stage 0 are set only on the
                    // first such update.
                    if (MathUtil.distance(this.attacker.posX, this.attacker.posY, this.owner.posX, this.owner.posY) < this.range || this.pathReady) {
                        this.pathReady = true;
                        // Home becomes the attacker's own position. Only on the first in-range
                        // update is it then replaced by the victim's position, together with the
                        // switch to state 7.
                        this.attacker.homeX = this.attacker.posX;
                        this.attacker.homeY = this.attacker.posY;
                        this.vx = 0;
                        this.vy = 0;
                        if (this.attacker.actionStatus != 7) {
                            this.attacker.stage = 0;
                            this.attacker.actionStatus = 7;
                            this.attacker.homeX = this.owner.posX;
                            this.attacker.homeY = this.owner.posY;
                        }

                        if (this.hitReady) {
                            this.owner.setEnabled(true);
                            if (this.hitEffect == 2) {
                                if (this.attacker.stage == 3) {
                                    GameScreen.drawStatusIcon(this.attacker.getScreenX(), this.attacker.weapon, this.attacker);
                                    this.finished = true;
                                }

                                if (!this.effectPlayed) {
                                    GameScreen.addFlyingEffect(80, this.attacker, this.owner, this.attacker.posX, this.attacker.posY - 40, this.amount, (byte)0, 80);
                                    this.effectPlayed = true;
                                }
                            } else {
                                GameScreen.drawStatusIcon(this.attacker.getScreenX(), this.attacker.weapon, this.attacker);
                                this.owner.linkTo(this.attacker);
                                // In walking mode the victim collides on every hit and the kill
                                // check follows. Damage is shown 40 pixels above the victim with
                                // showDamage, not at half its height.
                                this.owner.onCollide(this.attacker);
                                EntityPool.spawnEffect(this.hitEffect, this.owner.posX, this.owner.posY - this.owner.getHeight() / 2);
                                this.finished = true;
                                DamageEffect.showDamage(this.amount, 0, this.owner.posX, this.owner.posY - 40);
                                this.attacker.afterHit();
                                if (this.owner.getCurrentHp() <= 0) {
                                    MapUnit.killUnit(this.owner, this.attacker.entityId);
                                }
                            }
                        }

                        if (hitEffectFor(this.attacker.weapon, this.attacker.stage) != -1) {
                            this.hitEffect = hitEffectFor(this.attacker.weapon, this.attacker.stage);
                            this.hitReady = true;
                        }
                    }

                    // Runs only before the attacker is in range. Each step moves the attacker by
                    // (vx, vy), turns it toward the victim and keeps it in the walking state 6 at
                    // stage 0.
                    if (!this.pathReady) {
                        // Direction is measured from the attacker's current position, so it
                        // follows a target that moves.
                        this.dx = this.owner.posX - this.attacker.posX;
                        this.dy = this.owner.posY - this.attacker.posY;
                        this.angle = MathUtil.angle(this.dx, this.dy);
                        // cos and sin are scaled by 1024, so the shift by 10 gives a step of up to
                        // 15 pixels; a victim straight along the x axis gives a vx of about 15 and
                        // a vy of about 0.
                        this.vx = this.stepSpeed * MathUtil.cos(this.angle) >> 10;
                        this.vy = this.stepSpeed * MathUtil.sin(this.angle) >> 10;
                        this.attacker.heading = MathUtil.directionTo(this.attacker, this.owner);
                        this.attacker.stage = 0;
                        this.attacker.actionStatus = 6;
                        // Home tracks the victim's current position on every walking step.
                        this.attacker.homeX = this.owner.posX;
                        this.attacker.homeY = this.owner.posY;
                        this.attacker.posX += this.vx;
                        this.attacker.posY += this.vy;
                        this.attacker.stepMove();
                    }
                }
            } else {
                // Owner gone: in walking mode the attacker stops where it is. In both modes actionStatus
                // returns to 0 and the effect ends.
                if (GameScreen.allowSelect) {
                    // Only walking mode freezes the attacker in place; in-place mode leaves its
                    // movement fields as they were.
                    this.vx = 0;
                    this.vy = 0;
                    this.attacker.homeX = this.attacker.posX;
                    this.attacker.homeY = this.attacker.posY;
                }

                this.attacker.actionStatus = 0;
                this.finished = true;
            }

        }
    }

    public final void update() {
        this.updateChase();
    }
}
