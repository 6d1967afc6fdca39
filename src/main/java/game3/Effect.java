/*
 * Drives battle hit effects for a list of victims with one damage value each. The first
 * constructor picks a behaviour by id: most ids spawn helper sprites into EffectList or show
 * damage at once and finish immediately, while id 14 keeps running as waves of falling streaks and
 * shows each victim's damage once all have landed. The second constructor builds one projectile
 * that either homes on its victim each tick or walks a precomputed straight path. paint and update
 * both run a switch on type, then one on state, so both parts apply to every instance.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Effect extends Sprite {

    /**
     * damages is indexed by list position, so it needs an entry per list element. id is stored as
     * a byte, so values above 127 wrap negative.
     */
    public Effect(int id, GameObject target, ObjectList list, int[] damages) {
        type = (byte) id;
        bullets = list;
        switch (id) {
            default:
                break;

            case 14:
                // State -1 keeps the state switches in paint and update idle.
                state = -1;
                damage1 = damages;
                // The first list entry becomes actor; its position seeds cx2/cy2 and setupParticle
                // refreshes them.
                actor = (GameObject) bullets.get(0);
                if (actor != null) {
                    cx2 = actor.posX;
                    cy2 = actor.posY;
                }
                startPointAddY = BaseScreen.offsetY - MathUtil2.randomRange(10, 20);
                pathLength = 18;
                count = 20;
                // The first wave spawns here; count is then set to 10, the number of ticks during
                // which update spawns further waves.
                initAppear();
                phase = 0;
                count = 10;
                break;
            case 15:
                // Sets state -1 and never sets done, so nothing in this class ends it.
                state = -1;
                break;
            case 5:
                // Each non-null victim gets a queued heal call of 1, the damage text 35 above,
                // effect 30 at mid-height and sprite 55 in front.
                for (int i = 0; i < bullets.size(); i++) {
                    GameObject victim = (GameObject) bullets.get(i);
                    if (victim != null) {
                        GameScreen.queueHeal(victim, 1);
                        MainCanvas.gameScreen.showText((new StringBuffer("-")).append(damages[i]).toString(), 2, victim.posX, victim.posY - 35, -1, -2);
                        SpriteSheet.drawAt(victim.posX, victim.posY - victim.getCount() / 2, 30);
                        EffectList.addSpriteFront(victim.posX, victim.posY, 55);
                    }
                }
                done = true;
                break;

            case 9:
            {
                // The whole list goes to one PathMover; target must be a Target or the cast
                // throws.
                EffectList.addBack(new PathMover(bullets, (Target) target, damages));
                done = true;
                break;
            }

            case 7:
            {
                int i;
                // One Arrow per victim from caster to victim; the fifth argument rises by 5 per
                // index.
                for (i = 0; i < bullets.size(); i++) {
                    GameObject victim = (GameObject) bullets.get(i);
                    Arrow arrow = new Arrow(target.posX, target.posY, victim.posX, victim.posY, i * 5, damages[i]);
                    EffectList.addBack(arrow);
                }

                done = true;
                break;
            }

            case 8:
                Shooter shooter = new Shooter();
                shooter.kind = 119;
                shooter.damages = damages;
                shooter.bullets = bullets;
                shooter.target = (Target) target;
                EffectList.addBack(shooter);
                done = true;
                break;

            case 10:
            {
                int i = 0;
                do {
                    if (i >= bullets.size())
                        break;
                    GameObject victim = (GameObject) bullets.get(i);
                    // Each projectile starts at the caster raised by its getCount(), cast to
                    // short; the last argument is two thirds of the victim's getCount().
                    TimedProjectile projectile = new TimedProjectile(target.posX, (short) (target.posY - target.getCount()), victim, (byte) 96, (byte) 45, (byte) -2, (byte) 30, victim.getCount() * 2 / 3);
                    projectile.amount = damages[i];
                    projectile.chargeCount = 221;
                    projectile.target = target;
                    EffectList.addBack(projectile);
                    i++;
                } while (true);
            }
            done = true;
            break;

            case 6:
            {
                int i = 0;
                do {
                    if (i >= bullets.size())
                        break;
                    GameObject victim = (GameObject) bullets.get(i);
                    if (victim != null) {
                        // Three kind 17 effects per victim each carry a third of the damage,
                        // truncated: 10 damage gives 3 each, 9 in total. The two extras start 32
                        // to 60 pixels right of and below the caster.
                        GameScreen.addTimedEffect(17, target, victim, target.posX, target.posY, damages[i] / 3, 157);
                        for (int j = 0; j < 2; j++)
                            GameScreen.addTimedEffect(17, target, victim, target.posX + MathUtil3.randomRange(32, 60), target.posY + MathUtil3.randomRange(32, 60), damages[i] / 3, 157);

                    }
                    i++;
                } while (true);
            }
            done = true;
            break;

            case 12:
                done = true;
                break;

            case 13:
            {
                int i = 0;
                do {
                    if (i >= bullets.size())
                        break;
                    GameObject victim = (GameObject) bullets.get(i);
                    // Ids 13 and 11 differ only in the HitEffect argument, 4 or 235.
                    Sprite hitEffect = new HitEffect(victim, 4);
                    hitEffect.amount = damages[i];
                    hitEffect.target = target;
                    EffectList.addBack(hitEffect);
                    i++;
                } while (true);
            }
            done = true;
            break;

            case 11:
            {
                int i = 0;
                do {
                    if (i >= bullets.size())
                        break;
                    GameObject victim = (GameObject) bullets.get(i);
                    Sprite hitEffect = new HitEffect(victim, 235);
                    hitEffect.amount = damages[i];
                    hitEffect.target = target;
                    EffectList.addBack(hitEffect);
                    i++;
                } while (true);
            }
            done = true;
            break;

            case 0:
                // Instant hit: effect 30 and damage text per non-null victim, without the heal or
                // extra sprite of id 5.
                for (int i = 0; i < bullets.size(); i++) {
                    GameObject victim = (GameObject) bullets.get(i);
                    if (victim != null) {
                        SpriteSheet.drawAt(victim.posX, victim.posY - victim.getCount() / 2, 30);
                        MainCanvas.gameScreen.showText((new StringBuffer("-")).append(damages[i]).toString(), 2, victim.posX, victim.posY - 35, -1, -2);
                    }
                }

                done = true;
                break;
        }
    }

    // Spawns falling particles above every live target.
    private void initAppear() {
        // Phase -1 discards old particles first; otherwise each wave adds to those still falling.
        if (phase == -1)
            effects.clear();
        for (int i = 0; i < bullets.size(); i++) {
            GameObject victim = (GameObject) bullets.get(i);
            if (victim != null && victim != null) {
                // With exitRequested set the upper bound drops to 3, so fewer drops spawn.
                int drops = MathUtil2.randomRange(1, 4);
                if (MainCanvas.exitRequested)
                    drops = MathUtil2.randomRange(1, 3);
                for (int k = 0; k < drops; k++) {
                    pathLength = MathUtil2.randomRange(14, 18);
                    Actor2 particle = new Actor2();
                    // Drops start about 70 pixels left of the victim plus a random amount below
                    // 15, at the wave height.
                    particle.x = (victim.posX - 70) + MathUtil2.randomBelow(15);
                    particle.y = startPointAddY;
                    // The aim point is the victim shifted up to 30 right and 8 plus up to 10 down,
                    // so streaks fall down and to the right.
                    int offsetX = (victim.posX - particle.x) + MathUtil2.randomBelow(30);
                    int offsetY = (victim.posY - particle.y + 8) + MathUtil2.randomBelow(10);
                    // Caps the fall at about 8 steps: offsetY 200 with pathLength 16 gives 12 > 8,
                    // so pathLength becomes 25.
                    if (offsetY / pathLength > 8)
                        pathLength = offsetY / 8;
                    Actor2 step = setupParticle(offsetX, offsetY, new Actor2());
                    particle.velocityX = step.velocityX;
                    particle.velocityY = step.velocityY;
                    // originY holds the step count; update lands the particle when its tick
                    // reaches it.
                    particle.originY = step.originY;
                    particle.tick = 0;
                    effects.add(particle);
                }

            }
        }

    }

    // Splits the offset into steps of about pathLength pixels; without a particle the step count goes to count.
    private Actor2 setupParticle(int offsetX, int offsetY, Actor2 effect) {
        if (offsetY == 0)
            offsetY = 1;
        if (offsetX == 0)
            offsetX = 1;
        int dx = 0;
        int dy = 0;
        // If distance returns 215 for offsets 80 and 200 with pathLength 25, steps = 8, so each
        // step moves 10 across and 25 down.
        int steps = MathUtil2.distance(offsetX, offsetY);
        if ((steps /= pathLength) == 0)
            steps = 1;
        int stepX = offsetX / steps;
        int stepY = offsetY / steps;
        if (MathUtil2.absolute(stepX) > MathUtil2.absolute(offsetX))
            stepX = offsetX;
        if (MathUtil2.absolute(stepY) > MathUtil2.absolute(offsetY))
            stepY = offsetY;
        // cx2/cy2 follow actor's x and its y raised by half its getCount().
        if (actor != null) {
            cx2 = actor.posX;
            cy2 = actor.posY - actor.getCount() / 2;
        }
        if (effect != null) {
            effect.velocityX = stepX;
            effect.velocityY = stepY;
            effect.originY = steps;
        } else {
            count = steps;
        }
        return effect;
    }

    public Effect(int mode, int image, GameObject source, GameObject victim, int amount) {
        hitTarget = victim;
        damage = amount;
        // Initial aim is 40 above the victim; homing re-aims 20 above it each tick.
        posX2 = source.posX;
        posY2 = source.posY;
        targetX = victim.posX;
        // Mode 2 means straight path, mode 3 homing, any other mode keeps the default state 0.
        // imageId -1 forces homing even for mode 2, being checked afterwards.
        if (mode == 2)
            state = 2;
        if (mode == 3)
            state = 0;
        targetY = (short) (victim.posY - 40);
        imageId = image;
        if (imageId == -1)
            state = 0;
        if (state == 2) {
            speed2 = 20;
            computePath();
        }
    }

    // Precomputes the straight path to the target in steps of about 20 pixels.
    private void computePath() {
        dx = (short) (targetX - posX2);
        dy = (short) (targetY - posY2);
        angle = (short) MathUtil.angleOf(dx, dy);
        // Manhattan length over 20, at least 2. dx 100, dy -60 gives 8 segments at x offsets 0,
        // 12, 25, 37, 50, 62, 75, 87; the last point is one segment short, and update puts the
        // target there on arrival.
        int pathSegments = (Math.abs(dx) + Math.abs(dy)) / 20;
        if (pathSegments < 2)
            pathSegments = 2;
        startX = new int[pathSegments];
        startY = new int[pathSegments];
        for (int index = 0; index < pathSegments; index++) {
            startX[index] = posX2 + (index * dx) / pathSegments;
            startY[index] = posY2 + (index * dy) / pathSegments;
        }

        // dy is negated so the angle is taken with y up; the band index picks the direction row
        // (kind) and transform.
        int i = MathUtil.angleOf(dx, -dy);
        int rotateIndex = ArrowProjectile.bandIndex(i);
        kind = ArrowProjectile.spriteTable[rotateIndex];
        transform = ArrowProjectile.speedTable[rotateIndex];
    }

    private void showHit() {
        SpriteSheet.drawAt(targetX, targetY + 10, 30);
    }

    public final void paint(ScaledGraphics g) {
        // Type -1 suppresses all drawing, the state part included.
        if (type == -1)
            return;
        switch (type) {
            case 14:
                // Only falling particles are drawn, as two pale lines from one point, 6 and 5
                // across and 8 down; landed ones are invisible.
                for (int i = 0; i < effects.size(); i++) {
                    Actor2 particle = (Actor2) effects.get(i);
                    if (particle != null && !particle.done)
                        if (particle.phase == 0) {
                            int cl = 0xa0f8f0;
                            g.setColor(cl);
                            g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                            g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                        } else if (particle.phase == 1) {
                        }
                }

                break;

            default:
                break;
        }
        switch (state) {
            default:
                break;

            case 0:
            case 1:
                // Sheet rows are animation frames here, chosen by state2; transform stays 0 unless
                // computePath ran.
                Image id = SpriteSheet.getImage(imageId);
                if (id != null)
                    g.drawRegion(id, 0, state2 * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), transform, posX2, posY2, 3);
                break;
            case 2:
                // In path mode the row is the direction row from computePath, drawn at the current
                // path point.
                Image id2 = SpriteSheet.getImage(imageId);
                if (id2 != null)
                    g.drawRegion(id2, 0, kind * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), transform, startX[pathIndex], startY[pathIndex], 3);
                break;
            case 3:
                for (int j = 0; j < effects.size(); j++) {
                    Actor2 effect = (Actor2) effects.get(j);
                    // Drawn anchored at bottom centre (33). In the last 5 phases only the top
                    // (count - phase + 1)/5 shows: count 10, frame height 50 gives 50, 40, 30, 20,
                    // 10 for phases 6 to 10.
                    if (phase <= count) {
                        int parts = 3;
                        int rows;
                        if (phase > count - 5) {
                            parts = 5;
                            rows = count - phase;
                        } else {
                            rows = 2;
                        }
                        Image image3;
                        if ((image3 = SpriteSheet.getImage(imageId)) != null)
                            g.drawRegion(image3, 0, state2 * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId) / parts * (rows + 1), 0, effect.x, effect.y, 33);
                    }
                }

                break;
        }
    }

    public final void update() {
        switch (type) {
            default:
                break;

            case 14:
                phase++;
                for (int i = 0; i < effects.size(); i++) {
                    Actor2 particle = (Actor2) effects.get(i);
                    if (particle.phase == 0) {
                        particle.update();
                        // A particle lands when tick reaches originY, then rests in phase 1 and,
                        // when chance(4) returns 0, leaves a Smoke of kind 24.
                        if (particle.tick >= particle.originY) {
                            particle.phase = 1;
                            particle.tick = 0;
                            if (MathUtil2.chance(4) == 0) {
                                Smoke smoke = new Smoke(particle.x, particle.y, 24);
                                EffectList.addBack(smoke);
                            }
                        }
                    } else if (particle.phase == 1) {
                        particle.tick++;
                        // Landed particles go two ticks later unless persist is non-zero; i--
                        // keeps the loop from skipping the entry shifted into the freed slot.
                        if (particle.tick >= 2 && persist == 0) {
                            effects.remove(particle);
                            i--;
                        }
                    }
                }

                // For the first count ticks a new wave spawns each tick at a fresh height; with
                // exitRequested, odd frames skip, halving the rate.
                if (phase < count) {
                    if (MainCanvas.exitRequested && MainCanvas.frameCounter % 2 != 0)
                        break;
                    startPointAddY = BaseScreen.offsetY - MathUtil2.randomRange(10, 20);
                    initAppear();
                    break;
                }
                // After the waves, once every particle is gone, each non-null victim gets its hit
                // effect and damage text from damage1, and the effect ends.
                if (effects.size() == 0) {
                    for (int ii = 0; ii < bullets.size(); ii++) {
                        GameObject victim = (GameObject) bullets.get(ii);
                        if (victim != null) {
                            SpriteSheet.drawAt(victim.posX, victim.posY - victim.getCount() / 2, 30);
                            MainCanvas.gameScreen.showText((new StringBuffer("-")).append(damage1[ii]).toString(), 2, victim.posX, victim.posY - 35, -1, -2);
                        }
                    }

                    done = true;
                }
                break;
        }
        switch (state) {
            case 0:
            case 1:
                if (++state2 > SpriteSheet.getFrameCount(imageId) - 1)
                    state2 = 0;
                // A null victim ends the effect, but this tick still moves toward the last aim
                // point.
                if (hitTarget != null) {
                    targetX = hitTarget.posX;
                    targetY = (short) (hitTarget.posY - 20);
                } else {
                    done = true;
                }
                dx = (short) (targetX - posX2);
                dy = (short) (targetY - posY2);
                angle = (short) MathUtil.angleOf(dx, dy);
                // Moves 12 pixels along the angle; >> 10 removes the 1024 trig scale.
                short sde = (short) ((MathUtil.cosine(angle) * 12) >> 10);
                short sde2 = (short) ((MathUtil.sine(angle) * 12) >> 10);
                posX2 += sde;
                posY2 += sde2;
                short abs = (short) Math.abs(posX2 - targetX);
                short abs2 = (short) Math.abs(posY2 - targetY);
                boolean reachedX = false;
                boolean reachedY = false;
                // Measured before the snap below; under 20 counts as arrival even if the axis
                // checks fail.
                int dis = MathUtil2.manhattanDistance(posX2, posY2, targetX, targetY);
                if (abs <= sde) {
                    posX2 = targetX;
                    reachedX = true;
                }
                if (abs2 <= sde2) {
                    posY2 = targetY;
                    reachedY = true;
                }
                // Damage text shows 15 above the aim point; the hit effect and onEnter need a
                // victim still set, and onEnter also depends on the nextBelow(11) result.
                if ((reachedX && reachedY) || dis < 20) {
                    done = true;
                    MainCanvas.gameScreen.showText((new StringBuffer("-")).append(damage).toString(), 2, targetX + 0, targetY - 15, -1, -2);
                    if (hitTarget != null) {
                        showHit();
                        if (GameScreen.activeTask.nextBelow(11) < 12)
                            hitTarget.onEnter();
                    }
                }
                // Imageless projectiles leave effect 4 just below them every third frame as a
                // trail.
                if (imageId == -1 && MainCanvas.frameCounter % 3 == 0)
                    EffectList.addEffectFront(4, posX2, posY2 + 3);
                if (state == 1)
                    SpriteSheet.drawAt(posX2, posY2 - 20, imageId);
                break;
            case 2:
                // One point per tick: with 8 points index 7 is reached after 7 ticks; the next
                // tick overshoots, clamps back to 7 and sets that point to the exact target.
                if (pathIndex < startX.length)
                    pathIndex++;
                if (pathIndex >= startX.length) {
                    pathIndex = (short) (startX.length - 1);
                    startX[pathIndex] = targetX;
                    startY[pathIndex] = targetY;
                    done = true;
                    showHit();
                    if (hitTarget != null)
                        hitTarget.onEnter();
                    MainCanvas.gameScreen.showText((new StringBuffer("-")).append(damage).toString(), 2, targetX + 0, targetY - 15, -1, -2);
                    break;
                }
                break;
            case 3:
                phase++;
                for (int j = 0; j < effects.size(); j++) {
                    Actor2 effect = (Actor2) effects.get(j);
                    // Set on the first tick only, once per entry.
                    if (phase == 1)
                        GameScreen.randomTimer = 103;
                    effect.tick++;
                }

                if (phase >= count)
                    done = true;
                break;
        }
    }

    /**
     * Sheet id for paint and state 1; -1 means no sheet image and update leaves effect 4 as a
     * trail.
     */
    private int imageId;
    private int damage;
    public short angle;
    public byte speed2;
    public int transform;
    public short targetX;
    public short targetY;
    public short dx;
    public short dy;
    /**
     * Path points, allocated only by computePath in state 2.
     */
    private int[] startX;
    private int[] startY;
    public short pathIndex;
    /**
     * Direction row chosen in computePath.
     */
    public byte kind;
    public byte state2;
    public byte type;
    /**
     * -1 idle, 0 and 1 homing, 2 path, 3 timed list; the byte default 0 means homing unless a
     * constructor sets it.
     */
    public byte state;
    private GameObject actor;
    private GameObject hitTarget;
    /**
     * Damages kept for type 14's delayed text, indexed like bullets.
     */
    private int[] damage1;
    /**
     * Type 14 particles; state 3 draws and ticks these entries too.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Victim list; the first constructor replaces it with the caller's list.
     */
    private ObjectList bullets = new ObjectList();
    public int startPointAddY;
    public int cx2;
    public int cy2;
    /**
     * Pixels per step for setupParticle, rewritten per drop in initAppear.
     */
    public int pathLength;
    /**
     * Non-zero keeps landed type 14 particles in the list.
     */
    public int persist;

}
