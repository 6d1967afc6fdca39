/*
 * Drives one attack by a character against a target object, advanced each frame through update,
 * which only calls chase. The constructor copies the owner's position, sets a range of 150 for the
 * ranged class and 60 otherwise, faces the owner toward the target and puts the owner into flag 6
 * or 7 depending on GameScreen3.allowSell. Each chase tick either steps the owner toward the
 * target or, once it is in range, watches the owner's attackFrame. When effectFor reports a hit
 * frame, the effect is recorded, and a later tick applies damage, spawns visuals and sets
 * finished. The attack also ends when the owner's flag is 3, when the target is gone, or when the
 * owner is halted while allowSell is set.
 */
package game4;

public final class Attacker extends Sprite2 {
    private int dx;
    private int dy;
    private int range;
    private int actionType;
    private Character owner;
    /**
     * Set once effectFor reports a hit frame, so the next tick resolves the hit stored in
     * actionType.
     */
    private boolean hasAction;
    /**
     * Guards the action type 2 missile so it spawns only once, because that attack keeps running
     * until attackFrame reaches 3.
     */
    private boolean hitDone;
    /**
     * Per-tick movement in pixels, recomputed every chase step and cleared when the owner stops in
     * range.
     */
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    /**
     * Starts true and stays true when allowSell is unset. With allowSell set it starts false and
     * becomes true on the first tick the target is within range, after which the owner no longer
     * steps.
     */
    private boolean moving;

    public Attacker(Character source, GameObject targetObj) {
        this.posX4 = source.posX;
        this.posY3 = source.posY;
        this.owner = source;
        this.parent = targetObj;
        if(this.owner.charClass == Character.rangedClass) {
            this.range = 150;
        } else {
            this.range = 60;
        }

        this.speed = 15;
        // Faces the owner toward the target before any movement or attack animation starts.
        this.owner.state = Geometry.directionTo(this.owner, (GameObject)targetObj);
        this.moving = true;
        if(GameScreen3.allowSell) {
            this.moving = false;
        }

        // With allowSell set, the owner enters flag 6 with its animation restarted, unless it is
        // already in flag 3 or 6. A null target skips this.
        if(targetObj != null && GameScreen3.allowSell && ((Actor2)this.owner).flag != 3 && ((Actor2)this.owner).flag != 6) {
            this.owner.attackFrame = 0;
            ((Actor2)this.owner).flag = 6;
        }

        // Without allowSell, the owner goes straight to flag 7 with attackFrame restarted at 0.
        if(!GameScreen3.allowSell) {
            this.owner.attackFrame = 0;
            ((Actor2)this.owner).flag = 7;
        }

    }

    // Skill effect shown when the given class reaches its hit frame, or -1
    private static int effectFor(int charClass, int frame) {
        // Each class has exactly one hit frame. For example, a ranged owner at attackFrame 1
        // yields 2, which chase treats as the missile attack, while every other class and frame
        // pair yields -1.
        if(charClass == Character.classHitAt13 && frame == 13) {
            return 136;
        } else if(charClass == Character.classHitAt3 && frame == 3) {
            return 134;
        } else if(charClass == Character.rangedClass && frame == 1) {
            return 2;
        } else if(charClass == Character.classHitAt4 && frame == 4) {
            return 135;
        } else {
            return charClass == Character.classHitAt10 && frame == 10 ? 59 : -1;
        }
    }

    /**
     * Runs one tick of the attack. Every path that ends the attack sets finished, and the two
     * early exits also clear parent so the target is released.
     */
    private void chase() {
        // Owner flag 3 cancels the attack at once.
        if(((Actor2)this.owner).flag == 3) {
            this.finished = true;
            this.parent = null;
        } else if(GameScreen3.allowSell && this.owner.halted) {
            this.finished = true;
            this.parent = null;
        } else {
            if(this.parent != null) {
                // Without allowSell the owner never moves. The attack plays out on the spot
                // whatever the distance, and the method returns after checking for a hit frame.
                if(!GameScreen3.allowSell) {
                    if(this.hasAction) {
                        // Action type 2 comes only from the ranged class. It fires one missile
                        // from 40 pixels above the owner and finishes only when attackFrame
                        // reaches 3.
                        if(this.actionType == 2) {
                            if(this.owner.attackFrame == 3) {
                                GameScreen3.finishAttack(this.owner.getSkillId(), this.owner.charClass, this.owner);
                                this.finished = true;
                            }

                            if(!this.hitDone) {
                                if(this.layer == 0) {
                                    this.visible = true;
                                }

                                GameScreen3.spawnMissile(80, this.owner, (GameObject)this.parent, ((GameObject)this.owner).posX, ((GameObject)this.owner).posY - 40, this.layer, (byte)0, 80);
                                this.hitDone = true;
                            }
                        } else {
                            // Any other action resolves at once: the skill finishes, the target is
                            // hit, an effect appears at half the target's body height, and the
                            // damage text direction is -1 when the owner is to the right of the
                            // target.
                            GameScreen3.finishAttack(this.owner.getSkillId(), this.owner.charClass, this.owner);
                            this.parent.onAttach(this.owner);
                            ObjectLists.spawnFrontProjectile(this.actionType, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY - this.parent.getBodyHeight() / 2);
                            this.finished = true;
                            Sprite2.showDamageTextColored(this.layer, 0, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY - this.parent.getBodyHeight() / 2, ((GameObject)this.owner).posX > ((GameObject)this.parent).posX?-1:1);
                            if(this.layer == 0) {
                                this.visible = true;
                            }

                            this.owner.onAttackDone();
                            // A target at zero HP or less goes to pickUp with the owner's tier;
                            // only a surviving target receives onCollide.
                            if(this.parent.getHp() <= 0) {
                                Actor2.pickUp((GameObject)this.parent, this.owner.tier);
                            } else {
                                this.parent.onCollide(this.owner);
                            }
                        }
                    }

                    // Checked after hit handling, so a hit frame seen on this tick is resolved on
                    // the next one.
                    if(effectFor(this.owner.charClass, this.owner.attackFrame) != -1) {
                        this.actionType = effectFor(this.owner.charClass, this.owner.attackFrame);
                        this.hasAction = true;
                    }

                    return;
                }

                // Once the target is within range, or once moving is already true, the owner
                // stops: its destination becomes its own position and the step is cleared.
                if(Geometry.distance(((GameObject)this.owner).posX, ((GameObject)this.owner).posY, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY) < this.range || this.moving) {
                    this.moving = true;
                    this.owner.destX = ((GameObject)this.owner).posX;
                    this.owner.destY = ((GameObject)this.owner).posY;
                    this.stepY = this.stepX = 0;
                    // The first in-range tick switches the owner to flag 7, restarts its animation
                    // and points its destination at the target.
                    if(((Actor2)this.owner).flag != 7) {
                        this.owner.attackFrame = 0;
                        ((Actor2)this.owner).flag = 7;
                        this.owner.destX = ((GameObject)this.parent).posX;
                        this.owner.destY = ((GameObject)this.parent).posY;
                    }

                    if(this.hasAction) {
                        this.parent.setPaused(true);
                        if(this.actionType == 2) {
                            if(this.owner.attackFrame == 3) {
                                GameScreen3.finishAttack(this.owner.getSkillId(), this.owner.charClass, this.owner);
                                this.finished = true;
                            }

                            if(!this.hitDone) {
                                GameScreen3.spawnMissile(80, this.owner, (GameObject)this.parent, ((GameObject)this.owner).posX, ((GameObject)this.owner).posY - 40, this.layer, (byte)0, 80);
                                this.hitDone = true;
                            }
                        } else {
                            GameScreen3.finishAttack(this.owner.getSkillId(), this.owner.charClass, this.owner);
                            this.parent.onAttach(this.owner);
                            // On this path onCollide runs on every hit, before the HP check,
                            // whereas the stationary path runs it only for a surviving target.
                            this.parent.onCollide(this.owner);
                            ObjectLists.spawnFrontProjectile(this.actionType, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY - this.parent.getBodyHeight() / 2);
                            this.finished = true;
                            Sprite2.showDamageText(this.layer, 0, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY - 40);
                            this.owner.onAttackDone();
                            if(this.parent.getHp() <= 0) {
                                Actor2.pickUp((GameObject)this.parent, this.owner.tier);
                            }
                        }
                    }

                    if(effectFor(this.owner.charClass, this.owner.attackFrame) != -1) {
                        this.actionType = effectFor(this.owner.charClass, this.owner.attackFrame);
                        this.hasAction = true;
                    }

                    // moving was set true above, so this return is always taken. The stepping code
                    // below is reached only while the target is out of range.
                    if(this.moving) {
                        return;
                    }
                }

                // Direction is measured from the owner's current position.
                this.dx = ((GameObject)this.parent).posX - ((GameObject)this.owner).posX;
                this.dy = ((GameObject)this.parent).posY - ((GameObject)this.owner).posY;
                this.angle = Geometry.angleOf(this.dx, this.dy);
                // The shift divides by 1024, so the step is speed scaled by the table value over
                // 1024 on each axis.
                this.stepX = this.speed * Geometry.cos(this.angle) >> 10;
                this.stepY = this.speed * Geometry.sin(this.angle) >> 10;
                this.owner.state = Geometry.directionTo(this.owner, (GameObject)this.parent);
                // Each step toward the target resets the owner to flag 6 at frame 0, with its
                // destination on the target.
                this.owner.attackFrame = 0;
                ((Actor2)this.owner).flag = 6;
                this.owner.destX = ((GameObject)this.parent).posX;
                this.owner.destY = ((GameObject)this.parent).posY;
                ((GameObject)this.owner).posX += this.stepX;
                ((GameObject)this.owner).posY += this.stepY;
                this.owner.onMoved();
            } else {
                // Target gone: with allowSell set the owner is also stopped in place. In both
                // cases its flag returns to 0 and the attack ends.
                if(GameScreen3.allowSell) {
                    this.stepY = this.stepX = 0;
                    this.owner.destX = ((GameObject)this.owner).posX;
                    this.owner.destY = ((GameObject)this.owner).posY;
                }

                ((Actor2)this.owner).flag = 0;
                this.finished = true;
            }

        }
    }

    /**
     * Per-frame entry point; all the work happens in chase.
     */
    public final void update() {
        this.chase();
    }
}
