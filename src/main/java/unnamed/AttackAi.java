/*
 * Drives one attack by a player (owner) on a target (source), advanced one tick per update call
 * until finished is set. The constructor turns the owner toward the target and puts it into an
 * attack mode. In realtime mode the owner first walks toward the target each tick until it is
 * within attackRange; in the other mode the attack starts in place. Each tick attackIdFor checks
 * the class and the current attackFrame: a match arms hasEffect, and the next tick applies the
 * hit, with effect id 2 launching a missile instead of a direct hit. The owner is cast to
 * BattleUnit throughout, so it must be one or a ClassCastException follows.
 */
package unnamed;

public final class AttackAi extends HitPopup {

    private int dx;
    private int dy;
    /**
     * Distance in pixels at which the realtime approach stops; once reached is true, this distance
     * is no longer checked.
     */
    private int attackRange;
    private int effectId;
    private Player owner;
    private boolean hasEffect;
    /**
     * Prevents a second missile launch while the action waits for attackFrame to reach 3.
     */
    private boolean missileFired;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    /**
     * Latched true on entering range, or set from the start outside realtime mode, so a target
     * that moves away does not restart the approach.
     */
    private boolean reached;

    public AttackAi(Player owner, GameObject source)
    {
        posX = owner.x;
        posY = owner.y;
        this.owner = owner;
        this.source = source;
        // Range is 150 for CLASS_FIFTH, whose trigger maps to missile effect 2 in attackIdFor, and
        // 60 for every other class.
        if (owner.classType == Player.CLASS_FIFTH)
            attackRange = 150;
        else
            attackRange = 60;
        speed = 15;
        this.owner.direction = MathUtil.directionTo(this.owner, source);
        reached = true;
        if (GameScreen.realtimeMode)
            reached = false;
        // Realtime start switches to approach mode 6 with the animation reset, unless the owner is
        // already in mode 3 or 6; without a target nothing changes here.
        if (source != null && GameScreen.realtimeMode && ((BattleUnit)this.owner).mode != 3 && ((BattleUnit)this.owner).mode != 6)
        {
            this.owner.attackFrame = 0;
            ((BattleUnit)this.owner).mode = 6;
        }
        // Outside realtime mode the attack animation (mode 7) starts at once from frame 0.
        if (!GameScreen.realtimeMode)
        {
            this.owner.attackFrame = 0;
            ((BattleUnit)this.owner).mode = 7;
        }
    }

    /**
     * Maps a class (i) and the owner's current attack frame (j) to the effect id that triggers the
     * hit, or to -1 when the pair is not a trigger. For example, CLASS_FIFTH at frame 1 gives 2,
     * which updateAttack treats as a missile.
     */
    private static int attackIdFor(int i, int j)
    {
        if (i == Player.CLASS_FOURTH && j == 13)
            return 136;
        if (i == Player.CLASS_THIRD && j == 3)
            return 134;
        if (i == Player.CLASS_FIFTH && j == 1)
            return 2;
        if (i == Player.CLASS_SECOND && j == 4)
            return 135;
        if (i == Player.CLASS_FIRST && j == 10)
            return 59;
        return -1;
    }

    private void updateAttack()
    {
        // Mode 3 on the owner cancels the attack at once, and clearing source drops the target
        // reference.
        if (((BattleUnit)owner).mode == 3)
        {
            finished = true;
            source = null;
            return;
        }
        if (GameScreen.realtimeMode && owner.isDead)
        {
            finished = true;
            source = null;
            return;
        }
        if (source != null)
        {
            if (!GameScreen.realtimeMode)
            {
                // hasEffect was armed on an earlier tick, so the hit lands one tick after the
                // trigger frame is seen.
                if (hasEffect)
                    if (effectId == 2)
                    {
                        // Missile path: the missile is launched once, and the action finishes only
                        // when the owner's attackFrame reaches 3.
                        if (owner.attackFrame == 3)
                        {
                            GameScreen.addFloatingMessage(owner.getAttackType(), owner.classType, owner);
                            finished = true;
                        }
                        if (!missileFired)
                        {
                            if (value == 0)
                                done = true;
                            GameScreen.addMissile(80, owner, source, ((GameObject) (owner)).x, ((GameObject) (owner)).y - 40, value, (byte)0, 80);
                            missileFired = true;
                        }
                    } else
                    {
                        // Direct hits run in this order: message, onHitBy, particle, damage popup,
                        // onAttackDone, then death handling if hp is 0 or less; otherwise the
                        // target retaliates.
                        GameScreen.addFloatingMessage(owner.getAttackType(), owner.classType, owner);
                        source.onHitBy(owner);
                        SpriteLayer.addHighParticle(effectId, ((GameObject) (source)).x, ((GameObject) (source)).y - source.getHeight() / 2);
                        finished = true;
                        // The popup direction is 1 when the owner is left of or level with the
                        // target, else -1.
                        HitPopup.show(value, 0, ((GameObject) (source)).x, ((GameObject) (source)).y - source.getHeight() / 2, ((GameObject) (owner)).x <= ((GameObject) (source)).x ? 1 : -1);
                        if (value == 0)
                            done = true;
                        owner.onAttackDone();
                        if (source.getHp() <= 0)
                            BattleUnit.handleDeath(source, owner.colorImage);
                        else
                            source.retaliate(owner);
                    }
                // This check runs after the hit block, so arming here only takes effect on the
                // next tick.
                if (attackIdFor((int)owner.classType, (int)owner.attackFrame) != -1)
                {
                    effectId = attackIdFor((int)owner.classType, (int)owner.attackFrame);
                    hasEffect = true;
                    return;
                }
            } else
            {
                // Realtime: enter the attack once closer than attackRange, or keep attacking if
                // range was already reached.
                if (MathUtil.distance(((GameObject) (owner)).x, ((GameObject) (owner)).y, ((GameObject) (source)).x, ((GameObject) (source)).y) < attackRange || reached)
                {
                    reached = true;
                    owner.lookX = ((GameObject) (owner)).x;
                    owner.lookY = ((GameObject) (owner)).y;
                    stepX = 0;
                    stepY = 0;
                    // On the first tick in range, movement freezes, the animation restarts in mode
                    // 7 and the owner looks at the target.
                    if (((BattleUnit)owner).mode != 7)
                    {
                        owner.attackFrame = 0;
                        ((BattleUnit)owner).mode = 7;
                        owner.lookX = ((GameObject) (source)).x;
                        owner.lookY = ((GameObject) (source)).y;
                    }
                    // A realtime hit differs from the other mode: the target is flagged in combat,
                    // retaliate runs before the death check rather than instead of it, and the
                    // popup is centered 40 px above the target.
                    if (hasEffect)
                    {
                        source.setInCombat(true);
                        if (effectId == 2)
                        {
                            if (owner.attackFrame == 3)
                            {
                                GameScreen.addFloatingMessage(owner.getAttackType(), owner.classType, owner);
                                finished = true;
                            }
                            if (!missileFired)
                            {
                                GameScreen.addMissile(80, owner, source, ((GameObject) (owner)).x, ((GameObject) (owner)).y - 40, value, (byte)0, 80);
                                missileFired = true;
                            }
                        } else
                        {
                            GameScreen.addFloatingMessage(owner.getAttackType(), owner.classType, owner);
                            source.onHitBy(owner);
                            source.retaliate(owner);
                            SpriteLayer.addHighParticle(effectId, ((GameObject) (source)).x, ((GameObject) (source)).y - source.getHeight() / 2);
                            finished = true;
                            HitPopup.showCentered(value, 0, ((GameObject) (source)).x, ((GameObject) (source)).y - 40);
                            owner.onAttackDone();
                            if (source.getHp() <= 0)
                                BattleUnit.handleDeath(source, owner.colorImage);
                        }
                    }
                    if (attackIdFor((int)owner.classType, (int)owner.attackFrame) != -1)
                    {
                        effectId = attackIdFor((int)owner.classType, (int)owner.attackFrame);
                        hasEffect = true;
                    }
                }
                // Approach step: the heading is recomputed from the current positions on every
                // tick, and the owner moves by one step.
                if (!reached)
                {
                    dx = ((GameObject) (source)).x - ((GameObject) (owner)).x;
                    dy = ((GameObject) (source)).y - ((GameObject) (owner)).y;
                    angle = MathUtil.angle(dx, dy);
                    // ">> 10" divides by 1024. If cos returns 1024, the step is 15 px. The angle
                    // is measured from the owner's current position.
                    stepX = (speed * MathUtil.cos(angle)) >> 10;
                    // Right shift rounds toward negative infinity, so a product of -7680 gives -8
                    // rather than -7.
                    stepY = (speed * MathUtil.sin(angle)) >> 10;
                    owner.direction = MathUtil.directionTo(owner, source);
                    // attackFrame stays 0 while walking, and no class triggers on frame 0.
                    owner.attackFrame = 0;
                    ((BattleUnit)owner).mode = 6;
                    owner.lookX = ((GameObject) (source)).x;
                    owner.lookY = ((GameObject) (source)).y;
                    GameObject gameobject = owner;
                    gameobject.x += stepX;
                    GameObject gameobject1 = owner;
                    gameobject1.y += stepY;
                    owner.updatePosition();
                    return;
                }
            }
        }
        else{
            // With no target, realtime movement stops, the owner returns to idle mode 0 and the
            // action finishes.
            if (GameScreen.realtimeMode)
            {
                stepX = 0;
                stepY = 0;
                owner.lookX = ((GameObject) (owner)).x;
                owner.lookY = ((GameObject) (owner)).y;
            }
            ((BattleUnit)owner).mode = 0;
            finished = true;
        }
    }

    /**
     * Per-tick entry point; all logic lives in updateAttack.
     */
    public final void update()
    {
        updateAttack();
    }

}
