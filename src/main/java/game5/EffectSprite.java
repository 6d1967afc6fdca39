/*
 * Runs spell and projectile visuals that end by showing damage on their targets. In the list
 * constructor, most modes act at once (damage labels, hit effects, queued attacks or new actors
 * handed to EffectManager) and flag the sprite removed. Mode 14 stays alive as falling pieces
 * aimed at each target, built by spawnParticles and computeTrajectory and advanced by update until
 * the labels appear. The source/target constructor builds a projectile whose state picks homing
 * flight (0 or 1) or a straight path precomputed by computePath (2). draw and update switch on the
 * same mode and state fields, so the two must agree on them.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class EffectSprite extends BaseActor {

    /**
     * Transform passed to drawRegion; computePath sets it from Arrow.speeds, and otherwise it
     * stays 0.
     */
    public int angle;
    public short dx;
    public short dy;
    /**
     * Heading from MathUtil.angleTo toward the target, recomputed on every homing update.
     */
    public short speed11;
    public short targetX;
    public short targetY;
    /**
     * Index into pathX/pathY of the point drawn in state 2; update advances it by one per tick.
     */
    public short pathIndex;
    public byte frame;
    public byte frameOffset;
    /**
     * Selects the list-constructor behaviour; the source/target constructor leaves it at 0, which
     * neither draw nor update handles.
     */
    public byte mode;
    public byte pathSteps;
    /**
     * -1 turns off the state switches in draw and update; 0 and 1 home on the target, 2 follows
     * the path, 3 plays the piece frames for hp ticks.
     */
    public byte state;
    /**
     * Points on the line from the launch position toward the target, built only when the
     * constructor enters state 2.
     */
    private int[] pathX;
    private int[] pathY;
    private int imageId;
    private int damage;
    private Actor2 target12;
    /**
     * Damage for each target in mode 14, indexed like targets; read when the final labels are
     * shown.
     */
    private int[] damageValues;
    /**
     * Mode 14 pieces: kind 0 are in flight, kind 1 have landed and are removed a few frames later.
     */
    private ObjectList particles = new ObjectList();
    /**
     * The caller's list is kept by reference, so spawnParticles and the final labels see any later
     * changes to it.
     */
    private ObjectList targets = new ObjectList();
    /**
     * First target of mode 14; computeTrajectory refreshes anchorX/anchorY from it.
     */
    private Actor2 anchor;
    public int spawnY;
    public int anchorX;
    public int anchorY;
    /**
     * Wanted movement of a piece per tick; computeTrajectory divides the distance by it to get the
     * number of moves.
     */
    public int step;
    public int timer;

    /**
     * damages must hold at least targets.size() entries, since entry i is the damage shown or
     * dealt for target i.
     */
    public EffectSprite(int mode, Actor2 source, ObjectList targetList, int[] damages) {
        this.mode = (byte) mode;
        targets = targetList;
        switch (mode) {
            case 0:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target;
                    if ((target = (Actor2) targets.get(i)) != null) {
                        ImageBank.showEffect(target.x, target.y - target.getHealth() / 2, 30);
                        GameCanvas.screen.addLabel(new StringBuffer("-").append(damages[i]).toString(), 2, target.x, target.y - 35, -1, -2);
                    }
                }
                removed = true;
                return;

            case 5:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target;
                    if ((target = (Actor2) targets.get(i)) != null) {
                        GameScreen.queueUnitEvent(target, 1);
                        GameCanvas.screen.addLabel(new StringBuffer("-").append(damages[i]).toString(), 2, target.x, target.y - 35, -1, -2);
                        ImageBank.showEffect(target.x, target.y - target.getHealth() / 2, 30);
                        EffectManager.spawnQueued(target.x, target.y, 55);
                    }
                }
                removed = true;
                return;

            case 6:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target;
                    if ((target = (Actor2) targets.get(i)) != null) {
                        // Damage is split into three queued hits of damages[i] / 3: one from the
                        // source position and two from random offsets 32 to 60 pixels away.
                        // Integer division drops the remainder, so 10 becomes three hits of 3.
                        GameScreen.queueAttack(17, source, target, source.x, source.y, damages[i] / 3, 157);
                        for (int j = 0; j < 2; j++) {
                            GameScreen.queueAttack(17, source, target, source.x + RandomUtil.randomBetween(32, 60), source.y + RandomUtil.randomBetween(32, 60), damages[i] / 3, 157);
                        }
                    }
                }
                removed = true;
                return;

            case 7:
                for (int i = 0; i < targets.size(); i++) {
                    ExplosionEffect explosion;
                    Actor2 target = (Actor2) targets.get(i);
                    // The fifth argument is 0, 5, 10 and so on by target index. Each entry must be
                    // non-null here, since its position is read directly.
                    EffectManager.addActive(explosion = new ExplosionEffect(source.x, source.y, target.x, target.y, i * 5, damages[i]));
                }
                removed = true;
                return;

            case 8:
                MissileLauncher launcher;
                (launcher = new MissileLauncher()).type = 119;
                launcher.damages = damages;
                launcher.targets = targets;
                // source must be an EventActor here, or the cast throws ClassCastException.
                launcher.target9 = (EventActor) source;
                EffectManager.addActive(launcher);
                removed = true;
                return;

            case 9:
                PathWalker walker;
                // Same EventActor requirement as mode 8.
                EffectManager.addActive(walker = new PathWalker(targets, (EventActor) source, damages));
                removed = true;
                return;

            case 10:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target = (Actor2) targets.get(i);
                    TimedMissile missile;
                    (missile = new TimedMissile(source.x, (short) (source.y - source.getHealth()), target, (byte) 96, (byte) 45, (byte) -2, (byte) 30, target.getHealth() * 2 / 3)).level3 = damages[i];
                    missile.effectId = 221;
                    missile.target = source;
                    EffectManager.addActive(missile);
                }
                removed = true;
                return;

            case 11:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target = (Actor2) targets.get(i);
                    BaseActor effect;
                    (effect = new SpawnEffect(target, 235)).level3 = damages[i];
                    effect.target = source;
                    EffectManager.addActive(effect);
                }
                removed = true;
                return;

            case 12:
                removed = true;
                return;
            case 15:
                // Mode 15 only sets state to -1 and keeps the sprite, so draw and update skip
                // their state handling for it.
                state = -1;
                break;
            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    Actor2 target = (Actor2) targets.get(i);
                    BaseActor effect;
                    (effect = new SpawnEffect(target, 4)).level3 = damages[i];
                    effect.target = source;
                    EffectManager.addActive(effect);
                }
                removed = true;
                return;

            case 14:
                state = -1;
                damageValues = damages;
                // The list must hold at least one entry for get(0); only that first target becomes
                // the anchor.
                Actor2 first = (Actor2) targetList.get(0);
                anchor = first;
                if (first != null) {
                    anchorX = first.x;
                    anchorY = first.y;
                }
                spawnY = BaseScreen.centerY - Geometry.randomBetween(10, 20);
                step = 18;
                // hp is 20 for the first spawnParticles call and then 10, the number of update
                // ticks during which new waves keep spawning.
                hp = 20;
                spawnParticles();
                // speed counts mode 14 updates from 0. spawnParticles clears particles only when
                // speed is -1, so this first wave is kept.
                speed = 0;
                hp = 10;
                return;

        }
    }

    /**
     * Adds a wave of pieces for each non-null target. Each piece starts at spawnY, 70 pixels left
     * of the target plus Geometry.randomBelow(15), and gets a per-tick motion from
     * computeTrajectory aimed at a point up to 30 pixels around the target.
     */
    private void spawnParticles() {
        if (speed == -1) {
            particles.clear();
        }
        for (int i = 0; i < targets.size(); i++) {
            Actor2 target;
            if ((target = (Actor2) targets.get(i)) == null || target == null) {
                continue;
            }
            int count = Geometry.randomBetween(1, 4);
            // Fast mode draws the count from a smaller range.
            if (GameCanvas.fastMode) {
                count = Geometry.randomBetween(1, 3);
            }
            for (int j = 0; j < count; j++) {
                step = Geometry.randomBetween(14, 18);
                Actor5 particle;
                (particle = new Actor5()).x = target.x - 70 + Geometry.randomBelow(15);
                particle.y = spawnY;
                int spawnX = target.x - particle.x + Geometry.randomBelow(30);
                int spawnDy;
                // Caps a fall at eight moves: with a vertical distance of 200 and step 16, 200 /
                // 16 = 12 exceeds 8, so step becomes 25 and the piece covers 200 pixels in 8
                // moves.
                if ((spawnDy = target.y - particle.y + 8 + Geometry.randomBelow(10)) / step > 8) {
                    step = spawnDy / 8;
                }
                // A scratch Actor5 receives the computed motion, which is then copied field by
                // field into the real piece; frame 0 starts its move count.
                Actor5 sample = computeTrajectory(spawnX, spawnDy, new Actor5());
                particle.dx = sample.dx;
                particle.dy = sample.dy;
                particle.radius = sample.radius;
                particle.frame = 0;
                particles.add(particle);
            }
        }
    }

    /**
     * Splits the distance into span = distance / step moves and stores the per-move dx and dy,
     * plus span, on actor, or puts span into hp when actor is null. For example, if
     * Geometry.approxDistance gives 208 for (60, 200) with step 25, span is 8, so dx = 7 and dy =
     * 25.
     */
    private Actor5 computeTrajectory(int distX, int distY, Actor5 actor) {
        if (distY == 0) {
            distY = 1;
        }
        if (distX == 0) {
            distX = 1;
        }
        int offsetX = 0;
        int offsetY = 0;
        int span;
        // A span of 0 (distance shorter than step) is raised to 1, so the divisions below never
        // divide by zero and the piece arrives in one move.
        if ((span = Geometry.approxDistance(distX, distY) / step) == 0) {
            span = 1;
        }
        int stepX = distX / span;
        int stepY = distY / span;
        if (Geometry.absValue(stepX) > Geometry.absValue(distX)) {
            stepX = distX;
        }
        if (Geometry.absValue(stepY) > Geometry.absValue(distY)) {
            stepY = distY;
        }
        // Refreshes anchorX/anchorY to the anchor's position, raised by half its health.
        if (anchor != null) {
            anchorX = ((Actor2) anchor).x;
            anchorY = ((Actor2) anchor).y - anchor.getHealth() / 2;
        }
        if (actor != null) {
            actor.dx = stepX;
            actor.dy = stepY;
            actor.radius = span;
        } else {
            hp = span;
        }
        return actor;
    }

    /**
     * Builds a projectile from the source toward a point 40 pixels above the target. state stays 0
     * unless type is 2 and imageId is not -1, in which case it becomes 2 and the path is
     * precomputed; type 3 also gives 0.
     */
    public EffectSprite(int type, int imageId, Actor2 source, Actor2 target, int damage) {
        target12 = target;
        this.damage = damage;
        x3 = source.x;
        y3 = source.y;
        targetX = target.x;
        if (type == 2) {
            state = 2;
        }
        if (type == 3) {
            state = 0;
        }
        targetY = (short) (target.y - 40);
        this.imageId = imageId;
        // imageId -1 forces homing state 0 even for type 2, so no path arrays are built.
        if (this.imageId == -1) {
            state = 0;
        }
        if (state == 2) {
            pathSteps = 20;
            computePath();
        }
    }

    /**
     * Cuts the line from (x3, y3) to the target into one point per 20 pixels of |dx| + |dy|, with
     * at least 2. For dx 100 and dy -60, 160 / 20 gives 8 points at x3 + 0, 12, 25 … 87. The last
     * point stops short of the target, and update snaps to the target on arrival.
     */
    private void computePath() {
        this.dx = (short) (targetX - x3);
        dy = (short) (targetY - 0 - y3);
        speed11 = (short) MathUtil.angleTo(this.dx, dy);
        int count;
        if ((count = (Math.abs(this.dx) + Math.abs(dy)) / 20) < 2) {
            count = 2;
        }
        pathX = new int[count];
        pathY = new int[count];
        for (int i = 0; i < count; i++) {
            pathX[i] = x3 + i * this.dx / count;
            pathY[i] = y3 + i * dy / count;
        }
        // dy is negated before the angle lookup; the resulting band picks the image row and the
        // drawRegion transform from the Arrow tables.
        int band = Arrow.angleToBand(MathUtil.angleTo(this.dx, -dy));
        frameOffset = Arrow.frameIndex[band];
        angle = Arrow.speeds[band];
    }

    public final void draw(ScaledGraphics graphics) {
        if (mode == -1) {
            return;
        }
        switch (mode) {
            case 14:
                // Mode 14 draws each in-flight piece as two short slanted lines of one colour;
                // landed pieces (kind 1) draw nothing here.
                for (int i = 0; i < particles.size(); i++) {
                    Actor5 particle;
                    if ((particle = (Actor5) particles.get(i)) != null && !particle.dead) {
                        if (particle.kind == 0) {
                            graphics.setColor(10549488);
                            graphics.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                            graphics.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                        } else if (particle.kind == 1) {
                            particle.getClass();
                        }
                    }
                }
                break;
        }
        switch (state) {
            case 0:
            case 1:
                Image image;
                if ((image = ImageBank.getImage(imageId)) != null) {
                    graphics.drawRegion(image, 0, frame * ImageBank.getFrameHeight(imageId), ImageBank.getFrameWidth(imageId), ImageBank.getFrameHeight(imageId), this.angle, this.x3, this.y3, 3);
                }
                break;
            case 2:
                Image image2;
                if ((image2 = ImageBank.getImage(imageId)) != null) {
                    // State 2 draws at the current path point, using the fixed image row chosen by
                    // computePath.
                    graphics.drawRegion(image2, 0, frameOffset * ImageBank.getFrameHeight(imageId), ImageBank.getFrameWidth(imageId), ImageBank.getFrameHeight(imageId), this.angle, this.pathX[pathIndex], this.pathY[pathIndex], 3);
                }
                break;
            case 3:
                for (int i = 0; i < particles.size(); i++) {
                    Actor5 particle = (Actor5) particles.get(i);
                    // Pieces are drawn while speed is at most hp. In the last five ticks the
                    // height shrinks by fifths (hp 10: speed 6 shows 5/5, speed 9 shows 2/5, speed
                    // 10 shows 1/5); before that it is 3/3, which for a 50-pixel frame is 16 * 3 =
                    // 48.
                    if (speed <= hp) {
                        int divisor = 3;
                        int rows;
                        if (speed > hp - 5) {
                            rows = hp - speed;
                            divisor = 5;
                        } else {
                            rows = 2;
                        }
                        Image image3;
                        if ((image3 = ImageBank.getImage(imageId)) != null) {
                            graphics.drawRegion(image3, 0, frame * ImageBank.getFrameHeight(imageId), ImageBank.getFrameWidth(imageId), ImageBank.getFrameHeight(imageId) / divisor * (rows + 1), 0, particle.x, particle.y, 33);
                        }
                    }
                }
                break;
        }
    }

    private void showHitEffect() {
        ImageBank.showEffect(targetX, targetY + 10, 30);
    }

    public final void update() {
        switch (mode) {
            case 14:
                // While speed is below hp, a new wave spawns each tick (skipped on odd ticks in
                // fast mode). Once speed reaches hp, the sprite waits until no pieces remain, then
                // labels the targets and removes itself. With hp 10 that is the constructor's wave
                // plus up to nine more.
                speed++;
                for (int i = 0; i < particles.size(); i++) {
                    Actor5 particle;
                    if ((particle = (Actor5) particles.get(i)).kind == 0) {
                        particle.update();
                        // A piece lands once its frame count reaches radius, the number of moves
                        // computeTrajectory gave it; when Geometry.oneIn(4) returns 0, an
                        // AnimatedEffect is left where it landed.
                        if (particle.frame >= particle.radius) {
                            particle.kind = 1;
                            particle.frame = 0;
                            if (Geometry.oneIn(4) == 0) {
                                AnimatedEffect anim;
                                EffectManager.addActive(anim = new AnimatedEffect(particle.x, particle.y, 24));
                            }
                        }
                    } else if (particle.kind == 1) {
                        particle.frame++;
                        if (particle.frame >= 2 && timer == 0) {
                            particles.remove(particle);
                            // Steps the index back after a removal so the loop revisits position
                            // i.
                            i--;
                        }
                    }
                }
                if (speed < hp) {
                    if (GameCanvas.fastMode && GameCanvas.tick % 2 != 0) {
                        break;
                    }
                    spawnY = BaseScreen.centerY - Geometry.randomBetween(10, 20);
                    spawnParticles();
                    break;
                } else if (particles.size() == 0) {
                    for (int i = 0; i < targets.size(); i++) {
                        Actor2 target;
                        if ((target = (Actor2) targets.get(i)) != null) {
                            ImageBank.showEffect(target.x, target.y - target.getHealth() / 2, 30);
                            // damageValues[i] is the label for target i, so both lists must stay
                            // aligned.
                            GameCanvas.screen.addLabel(new StringBuffer("-").append(damageValues[i]).toString(), 2, target.x, target.y - 35, -1, -2);
                        }
                    }
                    removed = true;
                    break;
                }
                break;
        }
        switch (state) {
            case 0:
            case 1:
                frame++;
                if (frame > ImageBank.getFrameCount(imageId) - 1) {
                    frame = 0;
                }
                // Re-aims every tick at the live target, 20 pixels above its y. A null target
                // flags removal, but the rest of this tick still runs against the last known
                // point.
                if (target12 != null) {
                    targetX = ((Actor2) target12).x;
                    targetY = (short) (((Actor2) target12).y - 20);
                } else {
                    removed = true;
                }
                this.dx = (short) (targetX - this.x3);
                dy = (short) (targetY - 0 - this.y3);
                speed11 = (short) MathUtil.angleTo(this.dx, dy);
                // Moves 12 pixels along the heading; >> 10 divides the MathUtil product by 1024,
                // so if cos gives 1024 at angle 0, stepX is 12 and stepY is 0.
                short stepX = (short) (12 * MathUtil.cos(speed11) >> 10);
                short stepY = (short) (12 * MathUtil.sin(speed11) >> 10);
                x3 += stepX;
                y3 += stepY;
                short remX = (short) Math.abs(this.x3 - targetX);
                short remY = (short) Math.abs(this.y3 - targetY);
                int hitX = 0;
                int hitY = 0;
                int dist = Geometry.distance(this.x3, this.y3, targetX, targetY);
                // Snaps each axis to the target when the remaining gap is within that axis step;
                // the hit fires when both axes snap or the distance drops below 20.
                if (remX <= stepX) {
                    this.x3 = targetX;
                    hitX = 1;
                }
                if (remY <= stepY) {
                    this.y3 = targetY;
                    hitY = 1;
                }
                if (hitX != 0 && hitY != 0 || dist < 20) {
                    removed = true;
                    GameCanvas.screen.addLabel(new StringBuffer("-").append(damage).toString(), 2, targetX + 0, targetY - 15, -1, -2);
                    if (target12 != null) {
                        showHitEffect();
                        // The target is reset only while stat 11 of GameScreen.cursorSprite is
                        // below 12; the damage label is shown either way.
                        if (GameScreen.cursorSprite.getStat(11) < 12) {
                            target12.reset();
                        }
                    }
                }
                // With imageId -1, a reserve effect 4 is spawned 3 pixels below the sprite on
                // every third tick.
                if (imageId == -1 && GameCanvas.tick % 3 == 0) {
                    EffectManager.spawnReserve(4, x3, y3 + 3);
                }
                // State 1 also shows its image id as an effect 20 pixels above the sprite each
                // tick.
                if (state == 1) {
                    ImageBank.showEffect(this.x3, this.y3 - 20, imageId);
                }
                break;
            case 2:
                // pathIndex reaches pathX.length on the update after the last point is drawn. It
                // is then pulled back to the last index, that point is set to the exact target,
                // and the hit is applied once before returning. With 8 points the hit lands on the
                // eighth update.
                if (pathIndex < pathX.length) {
                    pathIndex++;
                }
                if (pathIndex >= pathX.length) {
                    pathIndex = (short) (pathX.length - 1);
                    pathX[pathIndex] = targetX;
                    pathY[pathIndex] = targetY;
                    removed = true;
                    showHitEffect();
                    if (target12 != null) {
                        target12.reset();
                    }
                    GameCanvas.screen.addLabel(new StringBuffer("-").append(damage).toString(), 2, targetX + 0, targetY - 15, -1, -2);
                    return;
                }
                break;
            case 3:
                speed++;
                for (int i = 0; i < particles.size(); i++) {
                    Actor5 particle = (Actor5) particles.get(i);
                    if (speed == 1) {
                        // Set only on the first tick, once for each piece.
                        GameScreen.cameraY = 103;
                    }
                    particle.frame++;
                }
                // State 3 lasts hp ticks and then removes the sprite; draw times the pieces by the
                // same count.
                if (speed >= hp) {
                    removed = true;
                    break;
                }
                break;
        }
    }
}
