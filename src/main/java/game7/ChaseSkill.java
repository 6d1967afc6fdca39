/*
 * Drives one attack of an owner unit against a target object, updated once per tick until done.
 * GameScreen2.allowOwnerAction picks the mode: when false the owner attacks in place in stance 7;
 * when true it first walks toward the target in stance 6 and switches to the attack stance once in
 * range (150 for archers, 60 otherwise). In both modes the hit is not applied on the striking
 * frame itself. attackTypeFor recognises that frame and stores its effect, and the next update
 * applies damage, hit effects and the death or counterattack handling.
 */
package game7;

public final class ChaseSkill extends FloatingText {

    private int dx, dy;
    private int range;
    private int attackType;
    private Actor owner;
    /**
     * hasAttackType is set once a striking frame has been seen; hitApplied keeps the archer's arc
     * projectile from being spawned more than once.
     */
    private boolean hasAttackType, hitApplied;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    /**
     * chasing latches true once the owner is in range, so leaving range again does not resume
     * walking.
     */
    private boolean chasing;

    public ChaseSkill(Actor o, GameObject obj) {
        originX = o.posX;
        originY = o.posY;
        owner = o;
        sourceUnit = obj;
        if (o.unitType == Actor.ARCHER) {
            range = 150;
        } else {
            range = 60;
        }
        speed = 15;
        // The target is kept in sourceUnit, and the owner turns to face it right away.
        owner.direction = MathUtil.directionTo(owner, obj);
        chasing = true;

        // chasing starts true in place-attack mode; walk mode clears it so the owner approaches
        // first.
        if (GameScreen2.allowOwnerAction) {
            chasing = false;
        }
        // An owner already in stance 3 or 6 keeps its current animation frame.
        if (obj != null && GameScreen2.allowOwnerAction && ((Unit) owner).stance != 3 && ((Unit) owner).stance!= 6) {
            owner.attackFrame = 0;
            ((Unit) owner).stance = 6;
        }
        if (!GameScreen2.allowOwnerAction) {
            owner.attackFrame = 0;
            ((Unit) owner).stance = 7;
        }
    }

    // Hit effect for the given unit type on its striking frame, or -1 if none
    private static int attackTypeFor(int l, int g) {
        if (l == Actor.MACEMAN && g == 13) {
            return 136;
        } else if (l == Actor.AXEMAN && g == 3) {
            return 134;
        } else if (l == Actor.ARCHER && g == 1) {
            return 2;
        } else if (l == Actor.SPEARMAN && g == 4) {
            return 135;
        }else if (l == Actor.SWORDSMAN && g == 10) {
            return 59;
        } else {
            return -1;
        }
    }

    private void updateChase() {

        // Stance 3 on the owner ends the skill at once and drops the target.
        if (((Unit) owner).stance == 3) {
            done = true;
            sourceUnit = null;
            return;
        }

        if (GameScreen2.allowOwnerAction && owner.interrupted) {
            done = true;
            sourceUnit = null;
            return;
        }


        if (sourceUnit != null) {

            if (!GameScreen2.allowOwnerAction) {
                // This runs before attackTypeFor is consulted below, so the hit lands one update
                // after the striking frame was recognised.
                if (hasAttackType) {
                    // Type 2, the archer's frame, spawns one arc projectile carrying the damage
                    // value and finishes only when the owner's attack animation reaches frame 3.
                    if (attackType == 2) {
                        if (owner.attackFrame == 3) {
                            GameScreen2.queueUnitAttack(owner.getTeam(), owner.unitType, owner);
                            done = true;
                        }
                        if (!hitApplied) {
                            if (value == 0) {
                                ended = true;
                            }
                            GameScreen2.addArcEffect(80, owner, sourceUnit, owner.posX, owner.posY - 40, value, (byte) 0, 80);
                            hitApplied = true;
                        }
                    } else {
                        // Melee hits resolve at once: queue the attack, notify the target, show
                        // the effect and damage at half the target's height, then pass a dead
                        // target to useItem or let a living one counterattack; a value of 0 sets
                        // ended as well as done.
                        GameScreen2.queueUnitAttack(owner.getTeam(), owner.unitType, owner);
                        sourceUnit.onAttackedBy(owner);
                        EffectLayer.addHitEffect(attackType, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY - sourceUnit.getHeight() / 2);
                        done = true;
                        FloatingText.showDamageColored(value, 0, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY - sourceUnit.getHeight() / 2, owner.posX > ((GameObject) sourceUnit).posX ? -1 : 1);
                       if (value == 0) {
                            ended = true;
                        }
                        owner.onAttackDone();
                        //kiếm tra tử vong
                        if (sourceUnit.getHp() <= 0) {
                            Unit.useItem(sourceUnit, owner.weaponId);
                        } else {
                            sourceUnit.counterAttack(owner);
                        }
                    }
                }

                if (attackTypeFor(owner.unitType, owner.attackFrame) != -1) {
                    attackType = attackTypeFor(owner.unitType, owner.attackFrame);
                    hasAttackType = true;
                }
                return;
            }

            // The attack starts when the target is closer than range, or on every later update
            // once chasing has latched.
            if (MathUtil.distance(owner.posX, owner.posY, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY) < range || chasing) {
                chasing = true;
                // Movement is zeroed on each update while attacking; the move target points at the
                // target only on the update that first switches to stance 7.
                owner.moveX = owner.posX;
                owner.moveY = owner.posY;
                stepX = 0;
                stepY = 0;
                if (((Unit) owner).stance != 7) {
                    owner.attackFrame = 0;
                    ((Unit) owner).stance = 7;
                    owner.moveX = ((GameObject) sourceUnit).posX;
                    owner.moveY = ((GameObject) sourceUnit).posY;
                }
                if (hasAttackType) {
                    sourceUnit.setEngaged(true);
                    if (attackType == 2) {
                        if (owner.attackFrame == 3) {
                            GameScreen2.queueUnitAttack(owner.getTeam(), owner.unitType, owner);
                            done = true;
                        }

                        if (!hitApplied) {
                            GameScreen2.addArcEffect(80, owner, sourceUnit, owner.posX, owner.posY - 40, value, (byte) 0, 80);
                            hitApplied = true;
                        }
                    } else {
                        // Unlike the in-place path, the target counterattacks before its HP is
                        // checked, the damage text sits 40 px above its position, and a zero value
                        // does not set ended.
                        GameScreen2.queueUnitAttack(owner.getTeam(), owner.unitType, owner);
                        sourceUnit.onAttackedBy(owner);
                        sourceUnit.counterAttack(owner);
                        EffectLayer.addHitEffect(attackType, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY - sourceUnit.getHeight() / 2);
                        done = true;
                        FloatingText.showDamage(value, 0, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY - 40);
                        owner.onAttackDone();
                        if (sourceUnit.getHp() <= 0) {
                            Unit.useItem(sourceUnit, owner.weaponId);
                        }
                    }
                }

                if (attackTypeFor(owner.unitType, owner.attackFrame) != -1) {
                    attackType = attackTypeFor(owner.unitType, owner.attackFrame);
                    hasAttackType = true;
                }
            }

            if (!chasing) {
                // While approaching, the direction is measured from the skill's start point, not
                // from the owner's current position; shifting by 10 divides out the 1024 scale and
                // rounds negatives down, so -7.5 px becomes -8.
                dx = ((GameObject) sourceUnit).posX - originX;
                dy = ((GameObject) sourceUnit).posY - originY;
                angle = MathUtil.angle(dx, dy);
                stepX = speed * MathUtil.cos(angle) >> 10;
                stepY = speed * MathUtil.sin(angle) >> 10;
                owner.direction = MathUtil.directionTo(owner, sourceUnit);
                owner.attackFrame = 0;
                ((Unit) owner).stance = 6;
                owner.moveX = ((GameObject) sourceUnit).posX;
                owner.moveY = ((GameObject) sourceUnit).posY;
                owner.posX += stepX;
                owner.posY += stepY;
                owner.updatePosition();
                return;
            }

        } else {
            // A missing target ends the skill and returns the owner to stance 0; in walk mode its
            // movement is also cancelled.
            if (GameScreen2.allowOwnerAction) {
                stepX = 0;
                stepY = 0;
                owner.moveX = owner.posX;
                owner.moveY = owner.posY;
            }
            ((Unit) owner).stance = 0;
            done = true;
        }
    }

    public final void update() {
        updateChase();
    }
}
