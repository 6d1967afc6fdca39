/*
 * Runs one attack by a player (owner2) on a target (owner), stepped once per tick through update.
 * In auto mode the player first walks toward the target at up to 15 px per tick until within
 * range, which is 150 for the ranged job and 60 otherwise; it then locks in place and attacks. In
 * manual mode the attack starts at once. The hit resolves on the tick after the job's hit frame is
 * seen: the ranged job sends a chain effect, and other jobs apply damage and effects directly.
 */
package game3;

public final class AttackBehavior extends DamageText {

    /**
     * With pathReady false, think checks the range and may walk. State 6 is the walking state and
     * 7 the attacking one.
     */
    public AttackBehavior(Player me, GameObject target) {
        this.posX2 = me.posX;
        this.posY2 = me.posY;
        this.owner2 = me;
        this.owner = target;
        if (me.job == Player.JOB_RANGED) {
            range = 150;
        } else {
            range = 60;

        }
        speed = 15;
        owner2.facing = MathUtil.direction(owner2, target);

        pathReady = true;
        if (GameScreen.autoMode) {
            pathReady = false;
        }

        /*TAN CONG*/
        if (target != null && GameScreen.autoMode && ((Unit) owner2).state != 3 && ((Unit) owner2).state != 6) {
            owner2.frame = 0;
            ((Unit) owner2).state = 6;
        }

        if (!GameScreen.autoMode) {
            owner2.frame = 0;
            ((Unit) owner2).state = 7;
        }
    }

    private int dx;
    private int dy;
    private int range;
    private int animState;
    private Player owner2;
    private boolean animating;
    private boolean hitDone;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    private boolean pathReady;

    // hit effect for a job at the given attack frame, -1 if that frame does not hit
    private static int directionCode(int act, int channel) {

        // Only one frame per listed job gives a code; the ranged job's code 2 is the one think
        // handles as a chain effect.
        if (act == Player.JOB_STRIKE_13 && channel == 13) {
            return 136;
        }
        if (act == Player.JOB_STRIKE_3 && channel == 3) {
            return 134;
        }
        if (act == Player.JOB_RANGED && channel == 1) {
            return 2;
        }
        if (act == Player.JOB_STRIKE_4 && channel == 4) {
            return 135;
        }

        if (act == Player.JOB_STRIKE_10 && channel == 10) {
            return 59;

        }
        return -1;
    }

    private void think() {
        // Attacker state 3, or death in auto mode, ends the behavior and drops the target before
        // anything else runs.
        if (((Unit) owner2).state == 3) {
            finished = true;
            owner = null;
            return;
        }
        if (GameScreen.autoMode && owner2.isDead) {
            finished = true;
            owner = null;
            return;
        }
        if (owner != null) {

            /*MANUAL ATTACK*/
            if (!GameScreen.autoMode) {
                // animating is set by the frame check below, so the hit resolves one tick after
                // the hit frame. For code 2 the chain effect is sent once (guarded by hitDone),
                // and the behavior ends when the animation reaches frame 3. Other codes apply
                // everything in a single tick.
                if (animating) {

                    if (animState == 2) {
                        if (owner2.frame == 3) {
                            GameScreen.drawStatusIcon(owner2.currentSkill(), owner2.job, owner2);
                            finished = true;
                        }
                        if (!hitDone) {
                            if(amount==0) finished3 = true;
                            GameScreen.addChainEffect(80, owner2, owner, ((GameObject) owner2).posX, ((GameObject) owner2).posY - 40, amount, (byte) 0, 80);

                            hitDone = true;
                        }
                    } else {
                        GameScreen.drawStatusIcon(owner2.currentSkill(), owner2.job, owner2);
                        owner.onAttach(owner2);
                        EffectManager.addEffectBack(animState, ((GameObject) owner).posX, ((GameObject) owner).posY - owner.getCount() / 2);
                        finished = true;
                        DamageText.showDamageColored(amount, 0, ((GameObject) owner).posX, ((GameObject) owner).posY - owner.getCount() / 2, ((GameObject) owner2).posX > ((GameObject) owner).posX ? -1 : 1);
                        if(amount==0) finished3 = true;
                        owner2.endAttack();
                        // A target with no energy left is removed, crediting the attacker's
                        // objectId; otherwise onCollide runs.
                        if (owner.getEnergy() <= 0) {
                            Unit.removeUnit(owner, owner2.objectId);
                        } else {
                            owner.onCollide(owner2);
                        }
                    }
                }
                if (directionCode(owner2.job, owner2.frame) != -1) {
                    animState = directionCode(owner2.job, owner2.frame);
                    animating = true;

                }
                return;
            }

            /*AUTO MODE */
            if (MathUtil.distance(((GameObject) owner2).posX, ((GameObject) owner2).posY, ((GameObject) owner).posX, ((GameObject) owner).posY) < range || pathReady) {
                // Being in range or already locked keeps the attack going, so a target that moves
                // out of range after the lock does not restart the walk. Pinning the destination
                // to the attacker's own position and zeroing the steps stops movement. Entering
                // state 7 restarts the animation at frame 0.
                pathReady = true;
                owner2.destX = ((GameObject) owner2).posX;
                owner2.destY = ((GameObject) owner2).posY;

                stepX = 0;
                stepY = 0;
                if (((Unit) owner2).state != 7) {
                    owner2.frame = 0;
                    ((Unit) owner2).state = 7;
                    owner2.destX = ((GameObject) owner).posX;
                    owner2.destY = ((GameObject) owner).posY;
                }

                if (animating) {
                    owner.setActive(true);
                    if (animState == 2) {

                        if (owner2.frame == 3) {
                            GameScreen.drawStatusIcon(owner2.currentSkill(), owner2.job, owner2);
                            finished = true;
                        }
                        if (!hitDone) {
                            GameScreen.addChainEffect(80, owner2, owner, ((GameObject) owner2).posX, ((GameObject) owner2).posY - 40, amount, (byte) 0, 80);
                            hitDone = true;
                        }
                    } else {
                        // Unlike manual mode, onCollide always runs before the energy check, and
                        // plain damage text appears 40 px above the target.
                        GameScreen.drawStatusIcon(owner2.currentSkill(), owner2.job, owner2);
                        owner.onAttach(owner2);
                        owner.onCollide(owner2);
                        EffectManager.addEffectBack(animState, ((GameObject) owner).posX, ((GameObject) owner).posY - owner.getCount() / 2);
                        finished = true;
                        DamageText.showDamage(amount, 0, ((GameObject) owner).posX, ((GameObject) owner).posY - 40);
                        owner2.endAttack();
                        if (owner.getEnergy() <= 0) {
                            Unit.removeUnit(owner, owner2.objectId);
                        }
                    }
                }

                if (directionCode(owner2.job, owner2.frame) != -1) {
                    animState = directionCode(owner2.job, owner2.frame);
                    animating = true;
                }
            }

            /*MOVING TO TARGET*/
            if (!pathReady) {
                // Takes one step toward the target. stepX and stepY come from the angle via cos
                // and sin scaled by 1024 (>> 10), so each is at most 15 px. State 6 and frame 0
                // are reset every tick, and the return skips the attack code while walking.
                dx = ((GameObject) owner).posX - ((GameObject) owner2).posX;
                dy = ((GameObject) owner).posY - ((GameObject) owner2).posY;

                angle = MathUtil.angle(dx, dy);
                stepX = speed * MathUtil.cos(angle) >> 10;
                stepY = speed * MathUtil.sin(angle) >> 10;
                owner2.facing = MathUtil.direction(owner2, owner);

                owner2.frame = 0;
                ((Unit) owner2).state = 6;
                owner2.destX = ((GameObject) owner).posX;
                owner2.destY = ((GameObject) owner).posY;

                ((GameObject) owner2).posX += stepX;
                ((GameObject) owner2).posY += stepY;
                owner2.onMoved();
                return;
            }

        } else {

            // With no target the behavior ends and the attacker returns to state 0; in auto mode
            // its movement is stopped first.
            if (GameScreen.autoMode) {
                stepX = 0;
                stepY = 0;
                owner2.destX = ((GameObject) owner2).posX;
                owner2.destY = ((GameObject) owner2).posY;

            }
            ((Unit) owner2).state = 0;
            finished = true;
        }
    }

    public final void update() {
        think();
    }

}
