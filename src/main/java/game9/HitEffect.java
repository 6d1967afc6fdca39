/*
 * Runs the on-screen part of an attack: either a single projectile flying from a source to a
 * target, or a kind-specific fan-out to each target of a group attack. The first constructor sets
 * up a projectile that either homes in step by step (mode 0) or walks a precomputed straight path
 * (mode 2). tick advances it, and on arrival it shows the damage number, sparks and calls the
 * target's onDeath. The second constructor either spawns other sprites per target and finishes at
 * once, or for kind 14 keeps a queue of falling streaks that tick renews until its lifetime runs
 * out.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class HitEffect extends DamageEffect {

    /**
     * Transform passed to drawRegion; buildPath sets it from ProjectilePath.speedTable, and it is
     * 0 otherwise.
     */
    public int rotation;

    /**
     * deltaX, deltaY and heading are recomputed toward targetX/targetY by buildPath and buntLines;
     * pathIndex is the current point on a mode-2 path.
     */
    public short deltaX, deltaY,
            heading,
            targetX, targetY,
            pathIndex;

    /**
     * mode picks the branch in tick and draw: 0 and 1 home in, 2 follows the path, 3 animates
     * queued points, and -1 skips the mode logic. kind picks the group branch in the second
     * constructor and in tick.
     */
    public byte frame,
            headingFrame,
            kind,
            pathLength,
            mode;

    /**
     * damage is the number shown on arrival. imageId is the EffectSprites id; -1 forces mode 0 and
     * makes buntLines leave a trail.
     */
    private int imageId, damage;

    private Entity target, anchor;

    /**
     * pathX and pathY hold the mode-2 path; damages holds the per-target values for kind 14,
     * matched to targets by index.
     */
    private int[] pathX, pathY, damages;

    /**
     * MovingPoint streaks, added by spawnStreaks and removed by tick once they have landed.
     */
    private ObjectList effectsQueue = new ObjectList();

    private ObjectList targets = new ObjectList();

    /**
     * startY is the height streaks start from, scale is the distance per step used by
     * computeSegment, and a nonzero keepAlive stops landed streaks from being removed.
     */
    public int startY, anchorX, anchorY, scale, keepAlive;

    public HitEffect(int type, int imageId, Entity sourceEntity, Entity targetEntity, int damageValue) {
        target = targetEntity;
        damage = damageValue;
        effectX = sourceEntity.posX;
        effectY = sourceEntity.posY;
        targetX = targetEntity.posX;
        // type 2 uses the path; any other type leaves mode at its default of 0.
        if (type == 2)
            mode = 2;
        if (type == 3)
            mode = 0;
        // Aims 40 above the target's position at first; buntLines later re-aims 20 above it.
        targetY = (short) (targetEntity.posY - 40);
        this.imageId = imageId;

        // An effect without an image never uses the path.
        if (this.imageId == -1)
            mode = 0;
        if (mode == 2) {
            pathLength = 20;

            buildPath();
        }
    }

    /**
     * Each branch reads targets by index and takes damages2[j] for target j, so damages2 needs at
     * least as many entries as targets. Branches that set moving hand the work to other sprites
     * and finish at once. Kinds 14 and 15 set mode -1 and carry on in tick, and kinds not listed
     * here return without setting moving.
     */
    public HitEffect(int i, Entity entity, ObjectList vector, int damages2[]) {
        kind = (byte) i;
        targets = vector;
        switch (i) {
            default:
                return;

            case 0:
                for (int j = 0; j < targets.size(); j++) {
                    Entity entity3 = (Entity) targets.get(j);
                    if (entity3 != null) {
                        // Null entries are skipped; each remaining target gets spark 30 at half
                        // its height and a "-damage" text 35 above its position.
                        EffectSprites.spawnAt(entity3.posX, entity3.posY - entity3.getHeight() / 2, 30);
                        GameScreen.gameMenu.addText((new StringBuffer()).append("-").append(damages2[j]).toString(), 2,
                                entity3.posX, (entity3.posY - 35), -1, -2);
                    }
                }

                moving = true;
                return;

            case 5:
                for (int k = 0; k < targets.size(); k++) {
                    Entity entity2 = (Entity) targets.get(k);
                    if (entity2 != null) {
                        // On top of case 0's spark and text, this adds markHit and a type-55
                        // effect at the target's position.
                        BattleScene.markHit(entity2, 1);
                        GameScreen.gameMenu.addText((new StringBuffer()).append("-").append(damages2[k]).toString(), 2,
                                entity2.posX, (entity2.posY - 35), -1, -2);
                        EffectSprites.spawnAt(entity2.posX, entity2.posY - entity2.getHeight() / 2, 30);
                        SpriteManager.spawnEffect(entity2.posX, entity2.posY, 55);
                    }
                }

                moving = true;
                return;

            case 6:
                for (int i2 = 0; i2 < targets.size(); i2++) {
                    Entity entity5 = (Entity) targets.get(i2);
                    if (entity5 != null) {
                        // Splits each target's damage into three hits of damages2 / 3: one from
                        // the source position and two from positions offset by
                        // RandomUtil.nextInRange(32, 60). Integer division drops the remainder, so
                        // a damage of 10 lands as 3 + 3 + 3.
                        BattleScene.spawnEffect(17, entity, entity5, entity.posX, entity.posY, damages2[i2] / 3, 157);
                        for (int j2 = 0; j2 < 2; j2++) {
                            BattleScene.spawnEffect(17, entity, entity5,
                                    entity.posX + RandomUtil.nextInRange(32, 60),
                                    entity.posY + RandomUtil.nextInRange(32, 60), damages2[i2] / 3, 157);
                        }
                    }
                }

                moving = true;
                return;

            case 10:
                for (int j1 = 0; j1 < targets.size(); j1++) {
                    Entity entity4 = (Entity) targets.get(j1);
                    // Fires from the top of the source toward two thirds of the target's height;
                    // null entries are not skipped in this branch.
                    ShotProjectile shot = new ShotProjectile(entity.posX, (short) (entity.posY - entity.getHeight()),
                            entity4, (byte) 96, (byte) 45, (byte) -2, (byte) 30, entity4.getHeight() * 2 / 3);
                    shot.hitValue = damages2[j1];
                    shot.damage = 221;
                    shot.source = entity;
                    SpriteManager.addPlayerSprite(shot);
                }

                moving = true;
                return;

            case 11:
                for (int k1 = 0; k1 < targets.size(); k1++) {
                    Entity entity6 = (Entity) targets.get(k1);
                    // Cases 11 and 13 differ only in the second SpellProjectile argument, 235 or
                    // 4.
                    DamageEffect spell = new SpellProjectile(entity6, 235);
                    spell.value = damages2[k1];
                    spell.linkedActor = entity;
                    SpriteManager.addPlayerSprite(spell);
                }

                moving = true;
                return;

            case 13:
                for (int i2 = 0; i2 < targets.size(); i2++) {
                    Entity entity7 = (Entity) targets.get(i2);
                    DamageEffect spell = new SpellProjectile(entity7, 4);
                    spell.value = damages2[i2];
                    spell.linkedActor = entity;
                    SpriteManager.addPlayerSprite(spell);
                }

                moving = true;
                return;

            case 7:
                for (int i3 = 0; i3 < targets.size(); i3++) {
                    Entity entity8 = (Entity) targets.get(i3);
                    // Each ring gets the target's index times 5 as its fifth argument, along with
                    // that target's damage.
                    OrbitRing ring = new OrbitRing(entity.posX, entity.posY, entity8.posX, entity8.posY, i3 * 5,
                            damages2[i3]);
                    SpriteManager.addPlayerSprite(ring);
                }

                moving = true;
                return;

            case 9:
                // A single sprite handles all the targets; the source is cast to Mission, so
                // anything else throws ClassCastException.
                MultiTargetAttack attack = new MultiTargetAttack(targets, (Mission) entity, damages2);
                SpriteManager.addPlayerSprite(attack);
                moving = true;
                return;

            case 8:
                // One launcher carries every target and damage; the source is likewise cast to
                // Mission.
                MissileLauncher launcher = new MissileLauncher();
                launcher.spriteFrame = 119;
                launcher.damages = damages2;
                launcher.targets = targets;
                launcher.target = (Mission) entity;
                SpriteManager.addPlayerSprite(launcher);
                moving = true;
                return;

            case 12:
                moving = true;
                return;

            // Streak shower: keeps the damages for the closing numbers, anchors on the first
            // target, and sets startY above StatsScreen.panelY by Geometry.randomBetween(10, 20)
            // before spawning a first wave. elapsed is reset after spawnStreaks so that tick
            // counts from 0 against the lifetime of 10.
            case 14:
                mode = -1;
                damages = damages2;
                // vector.get(0) is read without a size check, so the list needs at least one
                // entry.
                anchor = (Entity) vector.get(0);
                if (anchor != null) {
                    anchorX = anchor.posX;
                    anchorY = anchor.posY;
                }
                startY = StatsScreen.panelY - Geometry.randomBetween(10, 20);
                scale = 18;
                lifetime = 20;
                spawnStreaks();
                elapsed = 0;
                lifetime = 10;
                return;

            case 15:
                // Only sets mode -1; because moving is not set, the effect stays alive.
                mode = -1;
                return;
        }
    }

    // Spawns a few streaks above each target, each aimed to fall onto it.
    private void spawnStreaks() {
        // With elapsed at -1 the old streaks are dropped; otherwise each call adds a new wave to
        // the streaks still in flight.
        if (elapsed == -1)
            effectsQueue.clear();
        for (int i = 0; i < targets.size(); i++) {
            Entity entity = (Entity) targets.get(i);
            if (entity == null || entity == null)
                continue;
            // Geometry.randomBetween(1, 4) streaks per target, or randomBetween(1, 3) while the
            // game is paused.
            int j = Geometry.randomBetween(1, 4);
            if (GameScreen.paused)
                j = Geometry.randomBetween(1, 3);
            for (int k = 0; k < j; k++) {
                scale = Geometry.randomBetween(14, 18);
                MovingPoint actor = new MovingPoint();
                // Starts 70 left of the target plus randomBelow(15), at startY. It aims past the
                // target by randomBelow(30) to the right and by 8 plus randomBelow(10) below its
                // position.
                actor.x = (entity.posX - 70 + Geometry.randomBelow(15));
                actor.y = startY;
                int i1 = (entity.posX - actor.x) + Geometry.randomBelow(30);
                int j1 = (entity.posY - actor.y) + 8 + Geometry.randomBelow(10);
                // Raises scale so the drop needs at most about 8 steps: a 200-pixel drop at scale
                // 16 gives 12, so scale becomes 25.
                if (j1 / scale > 8) {
                    scale = j1 / 8;
                }
                // Copies the step and step count into the streak; ticks 0 starts its fall, and
                // stage is the number of steps before it lands.
                MovingPoint actor1 = computeSegment(i1, j1, new MovingPoint());
                actor.dx = actor1.dx;
                actor.dy = actor1.dy;
                actor.stage = actor1.stage;
                actor.ticks = 0;
                effectsQueue.add(actor);
            }
        }

    }

    // Splits the offset (i, j) into per-tick steps; without a point the step count goes to lifetime.
    private MovingPoint computeSegment(int i, int j, MovingPoint actor) {
        // Zero offsets become 1 so that a streak always has a direction.
        if (j == 0)
            j = 1;
        if (i == 0)
            i = 1;
        int k = 0;
        int l = 0;
        int i1;
        int j1;
        int k1;
        // The step count is the offset length divided by scale, with a minimum of 1. If
        // Geometry.length returns 170 for (60, 160) at scale 16, that gives 10 steps of (6, 16).
        if ((i1 = Geometry.length(i, j) / scale) == 0)
            i1 = 1;
        j1 = i / i1;
        k1 = j / i1;
        if (Geometry.absValue(j1) > Geometry.absValue(i))
            j1 = i;
        if (Geometry.absValue(k1) > Geometry.absValue(j))
            k1 = j;
        // Refreshes the anchor point to the middle of the anchor's height; a null anchor leaves
        // anchorX and anchorY unchanged.
        if (anchor != null) {
            anchorX = anchor.posX;
            anchorY = anchor.posY - anchor.getHeight() / 2;
        }
        // With a point, the step goes into the point; with null, only lifetime is set, to the step
        // count.
        if (actor != null) {
            actor.dx = j1;
            actor.dy = k1;
            actor.stage = i1;
        } else {
            lifetime = i1;
        }
        return actor;
    }

    /**
     * Samples the straight line from the effect to the target into one point per 20 units of
     * Manhattan distance, with at least 2 points. For an offset of (100, -60), 160 / 20 gives 8
     * points at x offsets 0, 12, 25, 37, 50, 62, 75 and 87. The last point falls one step short,
     * and tick fills it in with the target on arrival. The sprite row and transform come from the
     * ProjectilePath tables, indexed by the angle of (dx, -dy).
     */
    private void buildPath() {
        deltaX = (short) (targetX - effectX);
        deltaY = (short) (targetY - 0 - effectY);
        heading = (short) AngleUtil.atan2(deltaX, deltaY);
        int segments = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;
        if (segments < 2)
            segments = 2;
        pathX = new int[segments];
        pathY = new int[segments];
        for (int i = 0; i < segments; i++) {
            pathX[i] = effectX + (i * deltaX) / segments;
            pathY[i] = effectY + (i * deltaY) / segments;
        }
        int i = ProjectilePath.findAngleIndex(AngleUtil.atan2(deltaX, -deltaY));
        headingFrame = ProjectilePath.kindTable[i];
        rotation = ProjectilePath.speedTable[i];
    }

    /**
     * Moves the effect 12 units along the heading each tick, re-aiming 20 above the target's live
     * position. A null target sets moving, but the step still runs toward the last aim point.
     * Arrival is either a snap on both axes, each when its gap is within that axis's step, or a
     * distance under 20.
     */
    private void buntLines() {
        if (target != null) {
            targetX = target.posX;
            targetY = (short) (target.posY - 20);
        } else {
            moving = true;
        }
        deltaX = (short) (targetX - effectX);
        deltaY = (short) (targetY - 0 - effectY);
        heading = (short) AngleUtil.atan2(deltaX, deltaY);
        // Multiplies cos and sin by 12 and shifts right by 10 bits, which divides by 1024.
        short stepX = (short) (12 * AngleUtil.cos(heading) >> 10);
        short stepY = (short) (12 * AngleUtil.sin(heading) >> 10);
        effectX += stepX;
        effectY += stepY;
        short dx = (short) Math.abs(effectX - targetX);
        short dy = (short) Math.abs(effectY - targetY);
        boolean arrivedX = false;
        boolean arrivedY = false;
        // Distance is measured after the step, so an effect that ends up within 20 of the target
        // finishes this tick.
        int dist = Geometry.distance(effectX, effectY, targetX, targetY);
        if (dx <= stepX) {
            arrivedX = true;
            effectX = targetX;
        }
        if (dy <= stepY) {
            arrivedY = true;
            effectY = targetY;
        }
        if ((arrivedX && arrivedY) || dist < 20) {
            moving = true;
            GameScreen.gameMenu.addText((new StringBuffer()).append("-").append(damage).toString(), 2, targetX + 0,
                    targetY - 15, -1, -2);
            if (target != null) {
                drawHitMark();
                // nextInt(11) returns 0 to 10, so this test always passes and every hit calls
                // onDeath.
                if (BattleScene.random.nextInt(11) < 12) {
                    target.onDeath();
                }
            }
        }
        // Effects without an image call SpriteManager.spawnEnemy(4, ...) every third frame, 3
        // below the effect.
        if (imageId == -1 && GameScreen.frameCounter % 3 == 0)
            SpriteManager.spawnEnemy(4, effectX, effectY + 3);
    }
    private void drawHitMark() {
        EffectSprites.spawnAt(targetX, targetY + 10, 30);
    }

    /**
     * Runs the kind-14 streak phase first, then the branch for the current mode.
     */
    public final void tick() {
        switch (kind) {
            default:
                break;

            case 14:
                elapsed++;
                for (int i = 0; i < effectsQueue.size(); i++) {
                    MovingPoint actor = (MovingPoint) effectsQueue.get(i);
                    // Falling points step until ticks reach stage, then switch to direction 1 and
                    // leave a BounceSprite when Geometry.chance(4) returns 0.
                    if (actor.direction == 0) {
                        actor.tick();
                        if (actor.ticks >= actor.stage) {
                            actor.direction = 1;
                            actor.ticks = 0;
                            if (Geometry.chance(4) == 0) {
                                BounceSprite eff2 = new BounceSprite(actor.x, actor.y, 24);
                                SpriteManager.addPlayerSprite(eff2);
                            }
                        }
                    } else if (actor.direction == 1) {
                        actor.ticks++;
                        // Landed points stay for two ticks and are then removed unless keepAlive
                        // is set; i-- revisits the index that the next point shifted into.
                        if (actor.ticks >= 2 && keepAlive == 0) {
                            effectsQueue.remove(actor);
                            i--;
                        }
                    }
                }

                // The shower ends only when elapsed has reached lifetime and every streak has
                // landed and been removed. Then each remaining target gets its spark and a
                // "-damage" text from damages[j].
                if (elapsed >= lifetime) {
                    if (effectsQueue.size() == 0) {
                        for (int j = 0; j < targets.size(); j++) {
                            Entity entity = (Entity) targets.get(j);
                            if (entity != null) {
                                EffectSprites.spawnAt(entity.posX, entity.posY - entity.getHeight() / 2, 30);
                                GameScreen.gameMenu.addText((new StringBuffer()).append("-").append(damages[j])
                                        .toString(), 2, entity.posX, entity.posY - 35, -1, -2);
                            }
                        }

                        moving = true;
                    }
                } else if (!GameScreen.paused || GameScreen.frameCounter % 2 == 0) {
                    startY = StatsScreen.panelY - Geometry.randomBetween(10, 20);
                    spawnStreaks();
                }
                break;

        }
        switch (mode) {
            default:
                return;

            // Shower and kind-15 effects skip the projectile logic.
            case -1:
                return;

            case 2:
                // Advances one path point per tick. With 8 points, ticks 1 to 7 show points 1 to
                // 7, and tick 8 clamps to the last point, sets it to the target and lands.
                if (pathIndex < pathX.length)
                    pathIndex++;
                if (pathIndex >= pathX.length) {
                    pathIndex = (short) (pathX.length - 1);
                    pathX[pathIndex] = targetX;
                    pathY[pathIndex] = targetY;
                    moving = true;
                    drawHitMark();
                    if (target != null) {
                        target.onDeath();
                    }
                    GameScreen.gameMenu.addText((new StringBuffer()).append("-").append(damage).toString(), 2,
                            targetX + 0, targetY - 15, -1, -2);
                }
                break;

            case 0:
            case 1:
                // Cycles through every frame, from 0 to count - 1.
                frame++;
                if (frame > EffectSprites.getFrameCount(imageId) - 1)
                    frame = 0;
                buntLines();
                if (mode == 1)
                    EffectSprites.spawnAt(effectX, effectY - 20, imageId);
                break;
            case 3:
                // Counts up to lifetime, sets BattleScene.effectTimer to 103 on the first tick if
                // any point is queued, and ages each point by one tick.
                elapsed++;
                for (int k = 0; k < effectsQueue.size(); k++) {
                    MovingPoint actor1 = (MovingPoint) effectsQueue.get(k);
                    if (elapsed == 1)
                        BattleScene.effectTimer = 103;

                    actor1.ticks++;
                }

                if (elapsed >= lifetime)
                    moving = true;
                break;
        }
    }
    public final void draw(ScaledGraphics g) {

        // kind -1 draws nothing, not even the projectile.
        if (kind == -1)
            return;
        switch (kind) {
            default:
                break;

            case 14:
                for (int i = 0; i < effectsQueue.size(); i++) {
                    MovingPoint actor = (MovingPoint) effectsQueue.get(i);
                    // Skips null or active points. Only streaks that are still falling are drawn,
                    // as a two-line sliver 8 pixels tall slanting down and to the right.
                    if (actor == null || actor.active)
                        continue;
                    if (actor.direction == 0) {
                        g.setColor(0xa0f8f0);
                        g.drawLine(actor.x, actor.y, actor.x + 6, actor.y + 8);
                        g.drawLine(actor.x, actor.y, actor.x + 5, actor.y + 8);
                    }
                }

                break;

        }
        Image image;
        switch (mode) {
            default:
                break;

            case 2:
                // Path mode draws the heading row chosen in buildPath at the current path point.
                image = EffectSprites.getImage(imageId);
                if (image != null)
                    g.drawRegion(image, 0, headingFrame * EffectSprites.getFrameHeight(imageId),
                            EffectSprites.getFrameWidth(imageId), EffectSprites.getFrameHeight(imageId), rotation,
                            pathX[pathIndex], pathY[pathIndex], 3);
                break;

            case 0:
            case 1:
                // Homing mode draws the animated frame row at the effect's position, centred.
                image = EffectSprites.getImage(imageId);
                if (image != null)
                    g.drawRegion(image, 0, frame * EffectSprites.getFrameHeight(imageId),
                            EffectSprites.getFrameWidth(imageId), EffectSprites.getFrameHeight(imageId), rotation,
                            effectX, effectY, 3);
                break;
            case 3:
                for (int l = 0; l < effectsQueue.size(); l++) {
                    MovingPoint actor1 = (MovingPoint) effectsQueue.get(l);
                    // Draws a cropped frame at each point with anchor 33, which is HCENTER|BOTTOM
                    // in MIDP. The height is frameHeight / 3 * 3 until the last 5 ticks, then
                    // frameHeight / 5 * (lifetime - elapsed + 1). With height 30 and lifetime 20,
                    // elapsed 18 gives 6 * 3 = 18 and elapsed 20 gives 6, and nothing is drawn
                    // once elapsed passes lifetime.
                    if (elapsed <= lifetime) {
                        int l21 = 3;
                        int j22 = 2;
                        if (elapsed > lifetime - 5) {
                            l21 = 5;
                            j22 = lifetime - elapsed;
                        }

                        image = EffectSprites.getImage(imageId);
                        if (image != null)
                            g.drawRegion(image, 0, frame * EffectSprites.getFrameHeight(imageId),
                                    EffectSprites.getFrameWidth(imageId),
                                    (EffectSprites.getFrameHeight(imageId) / l21) * (j22 + 1), 0, actor1.x, actor1.y,
                                    33);
                    }
                }

                break;

        }
    }
}
