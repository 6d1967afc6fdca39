/*
 * Plays a battle hit effect on screen and reports damage as text. The list constructor handles
 * most types at once: it spawns popups, text or separate effect objects for each target and sets
 * done at once. Type 14 instead stays alive and rains particles onto its targets until they have
 * all landed. The single-target constructor builds a projectile that either homes on its target
 * every tick (modes 0 and 1) or steps along a precomputed straight path (mode 2). On arrival the
 * projectile shows the damage and calls onHit on the target.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Uses the inherited done, worldX, worldY, tick and duration fields to report that it has finished
 * and to time its motion.
 */
public final class BattleEffect2 extends HitPopup {
    /**
     * Chooses the branch in the list constructor; paint and update act on it only when it is 14.
     */
    public byte effectType;
    /**
     * 0 and 1 home on the target, 2 walks pathX/pathY and 3 draws particles; -1 matches no case,
     * so the motion switches in paint and update do nothing.
     */
    public byte motionMode;
    public byte frame;
    /**
     * Sprite frame row that computePath picks from the travel direction; paint uses it in mode 2.
     */
    public byte pathFrame;
    public byte pathSpeed;
    public short dx;
    /**
     * Sprite sheet id to draw; -1 forces homing mode and leaves a particle trail.
     */
    private int effectId;
    /**
     * Transform value passed to drawRegion, taken from Missile2.cornerWeights by computePath.
     */
    public int rotation;
    public short dy;
    public short heading;
    private int damage;
    public short targetX;
    public short targetY;
    /**
     * Current waypoint in pathX/pathY; update keeps it no higher than the last index.
     */
    public short pathIndex;
    private GameObject target;
    /**
     * While nonzero, landed type-14 particles are never removed, so the effect never reaches its
     * finishing branch.
     */
    public int retainParticles;
    /**
     * Waypoints built once by computePath; update overwrites the last entry with the target point
     * on arrival.
     */
    private int[] pathX;
    private int[] pathY;
    /**
     * Parallel to targets: entry i is the damage shown over target i.
     */
    private int[] damageValues;
    private ObjectList particles = new ObjectList();
    /**
     * First target of a type-14 effect; computeStep refreshes originX/originY from it.
     */
    private GameObject anchor;
    private ObjectList targets = new ObjectList();
    public int originX;
    public int originY;
    /**
     * Length in pixels of one particle step in computeStep; spawnSparks changes it for every
     * particle it creates.
     */
    public int stepSize;
    /**
     * Start height for new particles: Viewport.activeIndex minus 10 to 20, chosen again before
     * each spawn.
     */
    public int spawnY;
    /**
     * damages must have at least as many entries as targets, because damages[i] is read for every
     * index i of the list.
     */
    public BattleEffect2(int type, GameObject source, ObjectList list, int[] damages) {
        effectType = (byte) type;
        targets = list;
        // Every type except 14 and 15 does all of its work here and sets done. Type 12 does
        // nothing but finish.
        switch (type) {
            case 0:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim;
                    if ((victim = (GameObject) targets.get(i)) != null) {
                        SpriteSheet.playEffect(victim.x, victim.y - victim.getHalfHeight() / 2, 30);
                        MainCanvas.gameScreen.addTextEntry("-" + damages[i], 2, victim.x, victim.y - 35, -1, -2);
                    }
                }
                done = true;
                return;


            case 5:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim;
                    if ((victim = (GameObject) targets.get(i)) != null) {
                        GameScreen.addPopup(victim, 1);
                        MainCanvas.gameScreen.addTextEntry("-" + damages[i], 2, victim.x, victim.y - 35, -1, -2);
                        SpriteSheet.playEffect(victim.x, victim.y - victim.getHalfHeight() / 2, 30);
                        SpriteLayer.addLowEffect(victim.x, victim.y, 55);
                    }
                }
                done = true;
                return;


            case 6:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim;
                    if ((victim = (GameObject) targets.get(i)) != null) {
                        // Each target gets three attack effects of a third of the damage each, two
                        // of them starting 32 to 60 px away from the source. Damage 90 gives three
                        // hits of 30; damage 10 gives three of 3, because integer division drops
                        // the remainder.
                        GameScreen.addAttackEffect(17, source, victim, source.x, source.y, damages[i] / 3, 157);
                        for (int s = 0; s < 2; s++) {
                            GameScreen.addAttackEffect(17, source, victim, source.x + Rand.nextIntInRange(32, 60), source.y + Rand.nextIntInRange(32, 60), damages[i] / 3, 157);
                        }
                    }
                }
                done = true;
                return;


            case 7:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim = (GameObject) targets.get(i);
                    OrbitEffect orbit;
                    // i * 5 gives each target's orbit a different last-but-one argument: 0, 5, 10
                    // and so on.
                    SpriteLayer.addHighObject(orbit = new OrbitEffect(source.x, source.y, victim.x, victim.y, i * 5, damages[i]));
                }
                done = true;
                return;


            case 8:
                Missile missile;
                (missile = new Missile()).kind = 119;
                missile.damages = damages;
                missile.targets = targets;
                // The cast means type 8 needs a source that is a FrameAnimator, or a
                // ClassCastException is thrown; the same holds for type 9.
                missile.target = (FrameAnimator) source;
                SpriteLayer.addHighObject(missile);
                done = true;
                return;


            case 9:
                PathMover mover;
                SpriteLayer.addHighObject(mover = new PathMover(targets, (FrameAnimator) source, damages));
                done = true;
                return;


            case 10:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim = (GameObject) targets.get(i);
                    TimedEffect timed;
                    (timed = new TimedEffect(source.x, (short) (source.y - source.getHalfHeight()), victim,
                            (byte) 96, (byte) 45, (byte) -2, (byte) 30, victim.getHalfHeight() * 2 / 3)).value = damages[i];
                    timed.effectId = 221;
                    timed.owner = source;
                    SpriteLayer.addHighObject(timed);
                }
                done = true;
                return;


            case 11:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim = (GameObject) targets.get(i);
                    HitPopup popup;
                    (popup = new ShotEffect(victim, 235)).value = damages[i];
                    popup.owner = source;
                    SpriteLayer.addHighObject(popup);
                }
                done = true;
                return;


            case 12:
                done = true;
                return;


            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject victim = (GameObject) targets.get(i);
                    HitPopup popup;
                    (popup = new ShotEffect(victim, 4)).value = damages[i];
                    popup.owner = source;
                    SpriteLayer.addHighObject(popup);
                }
                done = true;
                return;


            case 14:
                // -1 disables the motion switches so that only the particle code runs for this
                // type.
                motionMode = -1;
                damageValues = damages;
                GameObject first = (GameObject) list.get(0);
                anchor = first;
                if (first != null) {
                    originX = first.x;
                    originY = first.y;
                }
                // Particles spawn 10 to 20 px above Viewport.activeIndex.
                spawnY = Viewport.activeIndex - DistanceUtil.randomRange(10, 20);
                stepSize = 18;
                duration = 20;
                spawnSparks();
                // spawnSparks clears the particle list only when tick is -1, so the tick must be
                // reset after the first spawn.
                tick = 0;
                // update keeps spawning a new wave every tick while tick is below this value, then
                // waits for every particle to land.
                duration = 10;
                return;


            case 15:
                motionMode = -1;
                break;
        } 
    }


    /**
     * type 2 walks a straight path and type 3 homes on the target; any other type keeps the
     * default motionMode 0 and so also homes.
     */
    public BattleEffect2(int type, int effect, GameObject from, GameObject to, int hitDamage) {
        target = to;
        damage = hitDamage;
        worldX = from.x;
        worldY = from.y;
        targetX = to.x;
        if (type == 2) {
            motionMode = 2;
        }
        if (type == 3) {
            motionMode = 0;
        }
        // The fixed aim point is 40 px above the target's y; homing mode later re-aims at 20 px
        // above.
        targetY = (short) (to.y - 40);
        effectId = effect;
        // With no sprite the effect can only home, so effectId -1 overrides type 2.
        if (effectId == -1) {
            motionMode = 0;
        }
        // The path is built once here, so a path projectile does not follow a target that moves
        // after launch.
        if (motionMode == 2) {
            pathSpeed = 20;
            computePath();
        }
    }


    /**
     * Spawns a wave of particles for each non-null target, each with its own step vector and step
     * count.
     */
    private void spawnSparks() {
        if (tick == -1) {
            particles.clear();
        }
        for (int i = 0; i < targets.size(); i++) {
            GameObject victim;
            if ((victim = (GameObject) targets.get(i)) != null) {
                if (victim != null) {
                    // One to four particles per target, or one to three while MainCanvas.wasPaused
                    // is set.
                    int burst = DistanceUtil.randomRange(1, 4);
                    if (MainCanvas.wasPaused) {
                        burst = DistanceUtil.randomRange(1, 3);
                    }
                    for (int s = 0; s < burst; s++) {
                        stepSize = DistanceUtil.randomRange(14, 18);
                        Actor particle;
                        (particle = new Actor()).x = victim.x - 70 + DistanceUtil.randomBelow(15);
                        particle.y = spawnY;
                        int offsetX = victim.x - particle.x + DistanceUtil.randomBelow(30);
                        int offsetY;
                        // Limits vertical travel to about 8 steps. For offsetY 200 and stepSize
                        // 16, 200 / 16 = 12 > 8, so stepSize becomes 200 / 8 = 25.
                        if ((offsetY = victim.y - particle.y + 8 + DistanceUtil.randomBelow(10)) / stepSize > 8) {
                            stepSize = offsetY / 8;
                        }
                        // computeStep fills a throwaway Actor; only its dx, dy and speedLimit are
                        // copied into the particle.
                        Actor sample = computeStep(offsetX, offsetY, new Actor());
                        particle.dx = sample.dx;
                        particle.dy = sample.dy;
                        particle.speedLimit = sample.speedLimit;
                        // update compares ticks with speedLimit to decide when the particle has
                        // landed.
                        particle.ticks = 0;
                        particles.add(particle);
                    }
                }
            }
        }
    }


    /**
     * Divides a distance into equal whole steps of about stepSize. It writes the per-step move and
     * the step count into out, or only the count into duration when out is null.
     */
    private Actor computeStep(int distX, int distY, Actor out) {
        // Zero distances are raised to 1 so that each axis still moves.
        if (distY == 0) {
            distY = 1;
        }
        if (distX == 0) {
            distX = 1;
        }


        int sx = 0;
        int sy = 0;
        int steps;


        // At least one step. If magnitude returns 124 and stepSize is 15, steps is 8. With distX
        // 30 and distY 120 that gives stepX 3 and stepY 15, so the remainders are dropped and the
        // particle stops short by up to steps - 1 px on each axis.
        if ((steps = DistanceUtil.magnitude(distX, distY) / stepSize) == 0) {
            steps = 1;
        }
        int stepX = distX / steps;
        int stepY = distY / steps;
        if (DistanceUtil.abs(stepX) > DistanceUtil.abs(distX)) {
            stepX = distX;
        }
        if (DistanceUtil.abs(stepY) > DistanceUtil.abs(distY)) {
            stepY = distY;
        }
        // The origin follows the anchor, raised by half of its getHalfHeight().
        if (anchor != null) {
            originX = ((GameObject) anchor).x;
            originY = ((GameObject) anchor).y - anchor.getHalfHeight() / 2;
        }


        if (out != null) {
            out.dx = stepX;
            out.dy = stepY;
            out.speedLimit = steps;
        } else {
            duration = steps;
        }
        return out;
    }


    /**
     * Splits the line from the start to the target into waypoints about 20 px apart (counted as
     * |dx| + |dy|), with at least two.
     */
    private void computePath() {
        dx = (short) (targetX - worldX);
        dy = (short) (targetY - 0 - worldY);
        heading = (short) MathUtil.angleOf(dx, dy);
        int segments;
        // dx 100 and dy -60 give 160 / 20 = 8 segments.
        if ((segments = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            segments = 2;
        }
        pathX = new int[segments];
        pathY = new int[segments];
        for (int i = 0; i < segments; i++) {
            // Waypoint i lies i / segments of the way along, so for dx 100 the x offsets are 0,
            // 12, 25, 37 and so on. The last one stops at 7/8, and update puts the target itself
            // there on arrival.
            pathX[i] = worldX + i * dx / segments;
            pathY[i] = worldY + i * dy / segments;
        }
        // The direction is measured with y negated, and the resulting index selects both the frame
        // row and the rotation from the Missile2 tables.
        int index = Missile2.findAngleIndex(MathUtil.angleOf(dx, -dy));
        pathFrame = Missile2.directionFlags[index];
        rotation = Missile2.cornerWeights[index];
    }


    /**
     * The type-14 particles and the projectile sprite are drawn in two separate switches, so one
     * object can draw both.
     */
    public final void paint(ScaledGraphics g) {
        if (effectType == -1) {
            return;
        }
        switch (effectType) {
            case 14:
                for (int i = 0; i < particles.size(); i++) {
                    Actor particle;
                    if ((particle = (Actor) particles.get(i)) != null) {
                        // A particle with colorIndex 0 is still falling and draws as a short
                        // two-line streak; update switches it to 1 when it lands.
                        if (!particle.active) {
                            if (particle.colorIndex == 0) {
                                g.setColor(10549488);
                                g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                                g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                            } else if (particle.colorIndex == 1) {
                                // landed particles are not drawn
                            }
                        }
                    }
                }
                break;
        }


        // Runs for every effect; types 14 and 15 set motionMode to -1 and skip it.
        switch (motionMode) {
            case 0:
            case 1:
                Image image;
                if ((image = SpriteSheet.getImage(effectId)) != null) {
                    g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(effectId), SpriteSheet.frameWidth(effectId), SpriteSheet.frameHeight(effectId), rotation, worldX, worldY, 3);
                    return;
                }
                return;


            case 2:
                if ((image = SpriteSheet.getImage(effectId)) != null) {
                    // The sprite is drawn at the current waypoint; update keeps pathIndex inside
                    // the array.
                    g.drawRegion(image, 0, pathFrame * SpriteSheet.frameHeight(effectId), SpriteSheet.frameWidth(effectId), SpriteSheet.frameHeight(effectId), rotation, pathX[pathIndex], pathY[pathIndex], 3);
                    return;
                }
                return;


            case 3:
                for (int i = 0; i < particles.size(); i++) {
                    Actor particle = (Actor) particles.get(i);
                    // Sprites are drawn only while tick is at most duration. Before the last five
                    // ticks each one shows 3/3 of the frame height; during them it shrinks to
                    // (duration - tick + 1)/5. With duration 20, tick 17 draws 4/5 of the frame
                    // and tick 20 draws 1/5.
                    if (tick <= duration) {
                        int div = 3;
                        int frames;
                        if (tick > duration - 5) {
                            frames = duration - tick;
                            div = 5;
                        } else {
                            frames = 2;
                        }
                        if ((image = SpriteSheet.getImage(effectId)) != null) {
                            g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(effectId), SpriteSheet.frameWidth(effectId), SpriteSheet.frameHeight(effectId) / div * (frames + 1), 0, particle.x, particle.y, 33);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Plays effect 30 10 px below the aim point.
     */
    private void drawTarget() {
        SpriteSheet.playEffect(targetX, targetY + 10, 30);
    }


    /**
     * Like paint, this runs a type-14 particle step and then a motion step. The done flag is set
     * here, once the effect has delivered its damage text.
     */
    public final void update() {
        switch (effectType) {
            case 14:
                tick++;
                for (int i = 0; i < particles.size(); i++) {
                    Actor particle;
                    if ((particle = (Actor) particles.get(i)).colorIndex == 0) {
                        particle.update();
                        // A falling particle lands once its tick count reaches the step count from
                        // computeStep. It then turns into the landed state, and sometimes, when
                        // DistanceUtil.chance(4) returns 0, adds an AnimatedSprite.
                        if (particle.ticks >= particle.speedLimit) {
                            particle.colorIndex = 1;
                            particle.ticks = 0;
                            if (DistanceUtil.chance(4) == 0) {
                                AnimatedSprite sprite;
                                SpriteLayer.addHighObject(sprite = new AnimatedSprite(particle.x, particle.y, 24));
                            }
                        }
                    } else if (particle.colorIndex == 1) {
                        // Landed particles stay in the list for two ticks. The i-- after a removal
                        // keeps the next particle from being skipped.
                        particle.ticks++;
                        if (particle.ticks >= 2 && retainParticles == 0) {
                            particles.remove(particle);
                            i--;
                        }
                    }
                }
                if (tick < duration) {
                    // While MainCanvas.wasPaused is set, waves spawn only on even frame counts.
                    if (MainCanvas.wasPaused && (MainCanvas.frameCounter % 2 != 0)) {

                    } else {
                        spawnY = Viewport.activeIndex - DistanceUtil.randomRange(10, 20);
                        spawnSparks();
                    }
                } else if (particles.size() == 0) {
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject victim;
                        if ((victim = (GameObject) targets.get(i)) != null) {
                            SpriteSheet.playEffect(victim.x, victim.y - victim.getHalfHeight() / 2, 30);
                            MainCanvas.gameScreen.addTextEntry("-" + damageValues[i], 2, victim.x, victim.y - 35, -1, -2);
                        }
                    }
                    done = true;
                }
                break;

        }


        switch (motionMode) {
            case 0:
            case 1:
                // frame cycles from 0 to frameCount - 1.
                frame++;
                if (frame > SpriteSheet.frameCount(effectId) - 1) {
                    frame = 0;
                }
                // The projectile re-aims each tick at 20 px above the target's current position.
                // Without a target it finishes, but it still moves this tick.
                if (target != null) {
                    targetX = ((GameObject) target).x;
                    targetY = (short) (((GameObject) target).y - 20);
                } else {
                    done = true;
                }
                dx = (short) (targetX - worldX);
                dy = (short) (targetY - 0 - worldY);
                heading = (short) MathUtil.angleOf(dx, dy);
                // Moves 12 px along the heading; the >> 10 removes the 1024 scale of the MathUtil
                // sine and cosine values.
                short stepX = (short) (12 * MathUtil.cos(heading) >> 10);
                short stepY = (short) (12 * MathUtil.sin(heading) >> 10);
                worldX += stepX;
                worldY += stepY;
                short absX = (short) Math.abs(worldX - targetX);
                short absY = (short) Math.abs(worldY - targetY);


                boolean hitX = false;
                boolean hitY = false;
                int dist = DistanceUtil.distance(worldX, worldY, targetX, targetY);


                // An axis snaps to the target once it is within one step of it.
                if (absX <= stepX) {
                    worldX = targetX;
                    hitX = true;
                }
                if (absY <= stepY) {
                    worldY = targetY;
                    hitY = true;
                }


                // Arrival means both axes have snapped or the distance is under 20 px. Either way
                // the damage text shows once and the target gets onHit.
                if ((hitX && hitY) || (dist < 20)) {
                    done = true;
                    MainCanvas.gameScreen.addTextEntry("-" + damage, 2, targetX + 0, targetY - 15, -1, -2);
                    if (target != null) {
                        drawTarget();
                        if (GameScreen.randomSource.nextInt(11) < 12) {
                            target.onHit();
                        }
                    }
                }


                // A spriteless projectile leaves a particle every third frame.
                if (effectId == -1 && MainCanvas.frameCounter % 3 == 0) {
                    SpriteLayer.addLowParticle(4, worldX, worldY + 3);
                }
                // Mode 1 also plays its effect id 20 px above the projectile on every tick.
                if (motionMode == 1) {
                    SpriteSheet.playEffect(worldX, worldY - 20, effectId);
                    return;
                }
                return;


            case 2:
                // Advances one waypoint per tick; arrival happens on the tick that moves past the
                // last one.
                if (pathIndex < pathX.length) {
                    pathIndex++;
                }
                // The index is clamped back to the last waypoint, which now holds the target
                // point, so paint draws the sprite at the target.
                if (pathIndex >= pathX.length) {
                    pathIndex = (short) (pathX.length - 1);
                    pathX[pathIndex] = targetX;
                    pathY[pathIndex] = targetY;
                    done = true;
                    drawTarget();
                    if (target != null) {
                        target.onHit();
                    }
                    MainCanvas.gameScreen.addTextEntry("-" + damage, 2, targetX + 0, targetY - 15, -1, -2);
                    return;
                }
                break;


            case 3:
                // The effect ends when tick reaches duration, the same window that paint uses to
                // shrink the sprites.
                tick++;
                for (int i = 0; i < particles.size(); i++) {
                    Actor particle = (Actor) particles.get(i);
                    if (tick == 1) {
                        GameScreen.killCount = 103;
                    }
                    particle.ticks++;
                }
                if (tick >= duration) {
                    done = true;
                }
                return;
        }
    }
}
