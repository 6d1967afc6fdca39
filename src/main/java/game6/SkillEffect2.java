/*
 * Plays one skill effect chosen by the kind byte, 0 to 18, for a caster Player and a private copy
 * of its targets. Both constructors place the sprite at the caster and call init, which sets up
 * per-kind state; many kinds act at once through projectiles, beams, queued actions or onStep
 * calls and then set finished. update calls tick each frame to move or time kinds 0, 2, 3, 4, 5
 * and 10, which share fields such as targetX, targetY, frameIndex and attackSpeed with paint, and
 * paint draws kinds 0, 3, 4 and 10.
 */
package game6;

public final class SkillEffect2 extends Sprite2 {

    /**
     * Private copy of the caller's targets; init and tick remove entries from it as each one
     * becomes the current target.
     */
    private ObjectList targets;
    /**
     * Ticks to wait in kind 2 before the next airborne shot can fire; set to 5 after each shot
     * that moves on to another target.
     */
    private int delay;
    /**
     * Step length for the moving kinds, the rise and fall speed for kind 4, and for kind 5 the
     * amount added to spread, halved each tick.
     */
    private int attackSpeed;
    /**
     * Index into params for the next damage value in kind 0; wraps to 0 after the last entry.
     */
    public int pathIndex = 0;
    /**
     * Row of the effectId strip that paint draws for kinds 3, 4 and 10; tick cycles it 0 to 3 in
     * kinds 0 and 3, 0 to 1 in kind 4, and kind 10 stays on row 0.
     */
    private int frameIndex = 0;
    /**
     * Animation drawn and advanced for kind 0 only.
     */
    private SkillEffect animation = null;
    private Player caster = null;
    /**
     * Scratch values of the last movement step: offset to the destination and the heading from
     * MathUtil.angleTo.
     */
    private int dx, dy, angle;
    /**
     * Selects the behaviour in init, tick and paint; a value outside 0 to 18 matches no case in
     * any of them.
     */
    private byte kind;
    /**
     * Kind 0: how many arrivals still show a damage number, set to the target count before
     * duplicates are appended.
     */
    private byte remaining = 0;
    /**
     * Kind 0: waypoints still to visit, kept in step with targets so index 0 of each list belongs
     * together.
     */
    private ObjectList path = new ObjectList();
    private Actor2 waypoint;
    /**
     * Kind 0: number of waypoints queued in path after the first hop is taken off.
     */
    private int pathLength;
    /**
     * Kind 0: arrivals so far; once it exceeds pathLength the chain ends.
     */
    private int arrivals;
    /**
     * Caster position saved by kind 0 and restored whenever that kind ends.
     */
    private int originX, originY;
    /**
     * SpriteSheet id drawn by paint for kinds 3, 4 and 10.
     */
    private short effectId = 0;

    /**
     * Spawn offsets from the caster indexed by caster.direction, so kind 1 needs a direction from
     * 0 to 3.
     */
    private static byte[] dxOffsets;
    private static byte[] dyOffsets;
    /**
     * Per-slot offsets added on top of the direction offsets; kind 1 reads slots 0 to 3 only,
     * giving (0,0), (20,0), (20,0) and (0,20).
     */
    private static byte[] slotDx;
    private static byte[] slotDy;
    /**
     * Launch angle with one row per direction and one column per slot; kind 1 reads columns 0 to
     * 3.
     */
    private static short[][] angleTable;

    /**
     * Kind 10: vertical speed added to y each tick; kind 5: the value passed to applyDamage in its
     * second phase.
     */
    private int bounceY;
    /**
     * Amount bounceY changes by in kinds 5 and 10, itself growing each step.
     */
    private int bounceStep;
    /**
     * Set once kind 4 reaches its peak or kind 5 has fired its queued actions; nothing here clears
     * it again.
     */
    private boolean secondPhase;
    /**
     * Kind 5: growing value passed to applyDamage while attackSpeed is still positive.
     */
    private int spread;
    /**
     * Kind 4: landing ticks left before the effect ends; kind 5: ticks to wait, counting 3 down to
     * -1, before bounceY is applied.
     */
    private int hitCount;
    /**
     * Kind 2: set when the last target is chosen and the caster starts diving toward it.
     */
    private boolean returning;
    /**
     * Kind 4: keeps the landing effect to a single spawn.
     */
    private boolean ended;

    static {
        // Runs once when the class loads, so the tables are filled before any instance reaches
        // init.
        Static.regClass(64);
        cinitclone();
    }

    // fills the static offset and angle tables
    public static void cinitclone() {
        dxOffsets = new byte[]{
            -2, 2, -8, 8
        };
        // Paired with dxOffsets by direction: for direction 1 a spawn sits at x + 2 and y - 30
        // from the caster.
        dyOffsets = new byte[]{
            -10, -30, -10, -10
        };
        slotDx = new byte[]{
            0, 20, 20, 0, 0, 20, 20, 20, 20
        };
        slotDy = new byte[]{
            0, 0, 0, 20, 20, 20, 20, 20, 20
        };
        // For example direction 1, slot 0 gives 270 and direction 3, slot 2 gives 225.
        angleTable = new short[][]{
            {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
            {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
            {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
            {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}
        };
    }

    /**
     * Copies every entry of targets into a fresh list, so init and tick can add and remove entries
     * without touching the caller's list; the sprite starts at the caster's position.
     */
    public SkillEffect2(Player caster, ObjectList targets, byte b) {
        x = caster.posX;
        y = caster.posY;
        this.caster = caster;
        this.targets = new ObjectList();
        for (int i = 0;
                i < targets.size();
                i++) {
            this.targets.add(
                    (Actor) targets.get(i));
        }

        this.kind = b;
        init();
    }

    /**
     * Same setup, but also keeps idSubAnis in params, which kind 0 cycles through as the damage
     * for each arrival.
     */
    public SkillEffect2(Player caster, ObjectList targets, byte b, int[] idSubAnis) {
        x = caster.posX;
        y = caster.posY;
        this.caster = caster;
        this.targets = new ObjectList();
        for (int i = 0;
                i < targets.size();
                i++) {
            this.targets.add(
                    (Actor) targets.get(i));
        }

        this.kind = b;
        this.params = idSubAnis;
        init();
    }

    /**
     * Sets up state for the chosen kind. Kinds 1, 7, 8, 9 and 11 to 18 do all their work here and
     * set finished; kinds 0, 2, 3, 4, 5 and 10 leave state for tick; kind 6 does nothing.
     */
    private void init() {
        switch (kind) {
            case 0: {
                // A caster whose available flag is off ends this effect at once; kind 0 clears the
                // flag below and sets it again when its chain ends.
                if (!caster.available) {
                    finished = true;
                    return;
                }
                // Counts the original targets before duplicates are appended, so only that many
                // arrivals show a damage number.
                remaining = (byte) targets.size();
                Actor t;
                originX = ((Actor) caster).posX;
                originY = ((Actor) caster).posY;
                animation = new SkillEffect(127);
                effectId = 25;
                attackSpeed = 25;
                caster.available = false;
                // A lone target is added four more times, giving five hops on the same actor;
                // wobble sums to zero, so its posX ends where it started.
                if (targets.size() == 1) {
                    t = (Actor) targets.get(0);

                    if (t != null) {
                        // dich duy nhat
                        for (int i = 0; i < 4; i++) {
                            ((Actor) t).posX += wobble[i];
                            targets.add((Actor) t);
                        }
                    }
                }
                // Two non-null targets become t1, t2, t2, t1, so the chain hops back and forth
                // before ending.
                if (targets.size() == 2) {
                    Actor t1 = (Actor) targets.get(0);
                    Actor t2 = (Actor) targets.get(1);
                    if (t1 != null && t2 != null) {
                        targets.add((Actor) t2);
                        targets.add((Actor) t1);
                    }
                }
                // The first entry becomes the current target and the first waypoint, frozen at its
                // present position, and leaves the list.
                t = (Actor) targets.get(0);
                if (t != null) {
                    waypoint = new Actor2(((Actor) t).posX, ((Actor) t).posY);
                    targetX = waypoint.x;
                    targetY = waypoint.y;
                    target = t;
                    targets.remove(t);
                }
                // Each remaining entry gets a waypoint snapshot, so the dash goes to where targets
                // stood at cast time, not where they move later; tick steers only by these
                // waypoints.
                for (int j = 0; j < targets.size(); j++) {
                    Actor t5 = (Actor) targets.get(j);
                    if (t5 != null) {
                        Actor2 wp = new Actor2(((Actor) t5).posX, ((Actor) t5).posY);
                        path.add(wp);
                    }
                }
                pathLength = path.size();
                break;
            }

            case 1: {
                for (int i = 0;
                        i < targets.size();
                        i++) {

                    Actor t = (Actor) targets.get(i);
                    for (int s = 0; s < 4; s++) {
                        // Four projectiles per target; for direction 0 and slot 1 one starts at x
                        // - 2 + 20, y - 10 + 0 with angle 315.
                        GameScreen3.spawnProjectile(
                                15, caster, t, x + this.dxOffsets[caster.direction] + this.slotDx[s],
                                y + this.dyOffsets[caster.direction] + this.slotDy[s], 0, (byte) 0,
                                this.angleTable[caster.direction][s]);
                    }
                }
                finished = true;
                break;
            }

            case 2: {
                Actor t2;
                // The target highlighted on the world screen is used only if it is in the list; if
                // it is set but absent, target stays null and the effect finishes below.
                if (MainCanvas.worldScreen.currentTarget != null) {
                    /*
                     * dung de kiem tra xem t co dung la dich de tan cong khong
                     * this.currentTarget
                     */
                    for (int i = 0; i < targets.size(); i++) {
                        t2 = (Actor) targets.get(i);
                        if (t2 != null
                                && t2.equals(MainCanvas.worldScreen.currentTarget)) {
                            target = t2;
                            targetX = ((Actor) target).posX;
                            targetY = ((Actor) target).posY;
                            targets.remove(t2);
                            break;
                        }
                    }
                } else if ((t2 = (Actor) targets.get(0)) != null) {
                    target = t2;
                    targetX = ((Actor) target).posX;
                    targetY = ((Actor) target).posY;
                    targets.remove(t2);
                }
                // The caster is moved to the target's posY and 80 pixels along x away from the
                // target, then gets direction 3 when the target has the larger posX and 2
                // otherwise.
                if (target != null) {
                    ((Actor) caster).posY = ((Actor) target).posY;
                    ((Actor) caster).posX += ((Actor) target).posX > ((Actor) caster).posX ? -80
                            : 80;
                    caster.direction = ((Actor) target).posX > ((Actor) caster).posX ? (short) 3
                            : (short) 2;
                    // attackSpeed 20 becomes the step length of the dive in tick.
                    caster.setTimer(60);
                    attackSpeed = 20;
                } else {
                    finished = true;
                }
                break;
            }

            case 3: {
                Actor t3;
                effectId = 18;
                attackSpeed = 20;
                // Unlike kind 2, kind 3 finishes right away when the highlighted target is not
                // among the targets.
                if (MainCanvas.worldScreen.currentTarget != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        t3 = (Actor) targets.get(i);
                        if (t3 != null
                                && t3.equals(MainCanvas.worldScreen.currentTarget)) {
                            target = t3;
                            targetX = ((Actor) target).posX;
                            targetY = ((Actor) target).posY;
                            targets.remove(t3);
                            return;
                        }
                    }
                    finished = true;
                    return;
                }
                // With nothing highlighted, the first entry is chased; if it is null, target stays
                // null and tick moves nothing.
                if ((t3 = (Actor) targets.get(0)) != null) {
                    target = t3;
                    targetX = ((Actor) target).posX;
                    targetY = ((Actor) target).posY;
                    targets.remove(t3);
                    return;
                }
                break;
            }

            case 4: {
                caster.available = false;
                // Ten landings and the cleared available flag are set here; the jump in tick
                // starts from attackSpeed 0, its default.
                hitCount = 10;
                effectId = 47;
                return;
            }

            case 5: {
                Actor t3;
                if (MainCanvas.worldScreen.currentTarget != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        t3 = (Actor) targets.get(i);
                        if (t3 != null
                                && t3.equals(MainCanvas.worldScreen.currentTarget)) {
                            target = t3;
                            targets.remove(t3);
                            break;
                        }
                    }
                } else if ((t3 = (Actor) targets.get(0)) != null) {
                    target = t3;
                    targetX = ((Actor) target).posX;
                    targetY = ((Actor) target).posY;
                    targets.remove(t3);
                }
                // These values drive tick: spread rises by a halving attackSpeed, then after
                // hitCount ticks bounceY starts at 80 and falls by a growing bounceStep.
                caster.direction = MathUtil.directionTo(caster, target);
                attackSpeed = 40;
                spread = 0;
                bounceStep = 10;
                hitCount = 3;
                return;
            }

            case 6: {
                return;
            }

            case 7: {
                for (int i = 0;
                        i < targets.size();
                        i++) {
                    Actor t = (Actor) targets.get(i);
                    if (t != null) {
                        // One queued action per non-null target, from the caster's position to the
                        // target's.
                        GameScreen3.queueAction(((Actor) caster).posX, ((Actor) caster).posY, t.posX, t.posY,
                                caster, t);
                    }
                }
                finished = true;
                break;
            }

            case 8: {
                for (int i = 0; i < targets.size(); i++) {
                    Actor t6 = (Actor) targets.get(i);
                    if (t6 != null) {
                        /*
                         * khoi tao dich blind rung nguoi va ket dinh vao nguoi
                         * dung skill
                         */
                        GameScreen3.queueTask(t6);
                        t6.bindTo(caster);
                    }
                }

                // A single effect 33 is queued at the caster after every target has been queued
                // and bound.
                EntityLists.enqueueAddEp(33, ((Actor) caster).posX, ((Actor) caster).posY);
                finished = true;
                break;
            }

            case 9: {
                for (int i = 0;
                        i < targets.size();
                        i++) {

                    Actor t = (Actor) targets.get(i);
                    if (t != null) {
                        // Effect 55 is queued at each target, which is then bound to the caster.
                        EntityLists.enqueueWithTarget(55, t.posX, t.posY, caster);
                        t.bindTo(caster);
                        // Only the last entry moves the caster onto its position, and only when
                        // that entry is not null.
                        if (i == targets.size() - 1) {
                            ((Actor) caster).posX = t.posX;
                            ((Actor) caster).posY = t.posY;
                        }
                    }
                }
                // The caster's available flag is left off when this kind finishes; nothing in this
                // kind sets it back.
                caster.available = false;
                finished = true;
                break;
            }

            case 10: {
                effectId = 34;
                int X = 38;
                // An even roll puts the sprite 38 pixels left of the caster, an odd one 38 pixels
                // right.
                int r = RandomSource.nextRange(0, 10);
                if (r % 2 == 0) {
                    X = -38;
                }
                x = ((Actor) caster).posX + X;
                y = ((Actor) caster).posY;
                // Starts moving up at 15 pixels a tick; tick slows this by 1 each step before the
                // fall begins.
                bounceY = -15;
                bounceStep = 0;
                break;
            }

            case 11: {
                for (int i = 0; i < targets.size(); i++) {
                    Actor t = (Actor) targets.get(i);
                    if (t != null) {
                        // Kinds 11 and 13 to 17 each call onStep once per non-null target and
                        // differ only in the arguments passed.
                        t.onStep(9, 0, 0);
                    }
                }
                finished = true;
                break;
            }

            case 12: {
                for (int i = 0;
                        i < targets.size();
                        i++) {

                    Actor t = (Actor) targets.get(i);
                    if (t != null) {
                        // One beam per non-null target, starting at the caster's position.
                        GameScreen3.spawnBeam(((Actor) caster).posX, ((Actor) caster).posY, caster, t, 0, 80, 81, 82,
                                53, 0, 20);
                    }
                }
                this.finished = true;
                break;
            }

            case 13: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        t.onStep(76, 0, 0);
                    }
                }
                this.finished = true;
                break;
            }

            case 14: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        t.onStep(11, 0, 0);
                    }
                }
                this.finished = true;
                break;
            }

            case 15: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        t.onStep(53, 0, 0);
                    }
                }
                this.finished = true;
                break;
            }

            case 16: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        t.onStep(13, -96, 0);
                    }
                }
                this.finished = true;
                break;
            }

            case 17: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        t.onStep(12, 0, 0);
                    }
                }
                this.finished = true;
                break;
            }

            case 18: {
                for (int i = 0;
                        i < this.targets.size();
                        i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        // Each beam starts 200 pixels left of its target at the target's height.
                        MainCanvas.worldScreen.queueBeam(t.posX - 200, t.posY, t, 0, 20, 0, 73);
                    }
                }
                this.finished = true;
                break;
            }
        }
    }

    /**
     * Draws only kinds 0, 3, 4 and 10; the other kinds show nothing of their own here.
     */
    public final void paint(ScaledGraphics g) {
        try {
            switch (kind) {
                case 0:
                    if (animation != null) {
                        animation.paint(g, x, y);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Frames are stacked vertically, so frame 2 is cut from y = 2 * frame height
                    // of the effectId image.
                    if (SpriteSheet.getImage(effectId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(effectId), 0,
                                SpriteSheet.getFrameHeight(effectId) * frameIndex,
                                SpriteSheet.getFrameWidth(effectId),
                                SpriteSheet.getFrameHeight(effectId), 0, x, y, 3);
                    }
                    break;
                case 4:
                    // Drawn only while the caster is airborne, lifted by jumpHeight; once it lands
                    // at 0 nothing is drawn.
                    if (caster.jumpHeight > 0
                            && SpriteSheet.getImage(effectId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(effectId), 0,
                                SpriteSheet.getFrameHeight(effectId) * frameIndex,
                                SpriteSheet.getFrameWidth(effectId),
                                SpriteSheet.getFrameHeight(effectId), 0, x,
                                y - caster.jumpHeight, 3);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    // Same strip as kind 3, but drawOffsetX, cycled from bobOffsets by tick during
                    // the rise, fills the argument the other kinds pass as 0.
                    if (SpriteSheet.getImage(effectId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(effectId), 0,
                                SpriteSheet.getFrameHeight(effectId) * frameIndex,
                                SpriteSheet.getFrameWidth(effectId),
                                SpriteSheet.getFrameHeight(effectId), drawOffsetX, x,
                                y, 3);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception while painting is printed with the kind and, when present, the
            // animation's skillType, then dropped so drawing carries on.
            System.out.println("LOI SKILL new_effect_skill: " + kind + " >> "
                    + (animation != null ? animation.skillType : 0));
            ex.printStackTrace();
        }
    }
    /**
     * Offsets added in turn to a lone kind 0 target's posX; they sum to zero. Instance
     * initializers run before the constructor body, so init can read them.
     */
    private int[] wobble = {
        -10, 0, 10, 0
    };

    /**
     * Advances the effect by one frame; returns at once after finished is set.
     */
    private void tick() {
        if (finished) {
            return;
        }
        short dx1 = 0;
        short dy1 = 0;
        short dx2 = 0;
        short dy2 = 0;
        Actor t1 = null;
        switch (kind) {
            case 0: {
                if (animation != null) {
                    animation.advanceFrame();
                }
                // A missing waypoint ends the chain: the caster goes back to originX, originY with
                // status 0 and its available flag set.
                if (waypoint == null) {
                    finished = true;
                    ((Actor) caster).posX = (short) originX;
                    ((Actor) caster).posY = (short) originY;
                    ((Creature) caster).status = 0;
                    caster.available = true;
                }

                frameIndex++;
                if (frameIndex > 3) {
                    frameIndex = 0;
                }
                // Moves the sprite and the caster together toward the waypoint, aiming 5 pixels
                // above it.
                if (waypoint != null) {
                    targetX = waypoint.x;
                    targetY = waypoint.y;
                    dx = (short) (targetX - x);
                    dy = (short) (targetY - 5 - y);
                    angle = (short) MathUtil.angleTo(dx, dy);
                    // The product of attackSpeed and the cosine or sine is shifted right by 10,
                    // that is divided by 1024, giving a step whose direction follows angle.
                    dx1 = (short) (attackSpeed * MathUtil.cos(angle) >> 10);
                    dy1 = (short) (attackSpeed * MathUtil.sin(angle) >> 10);
                    x += dx1;
                    y += dy1;
                    ((Actor) caster).posX += dx1;
                    ((Actor) caster).posY += dy1;

                    dx2 = (short) Math.abs(x - targetX);
                    dy2 = (short) Math.abs(y - targetY);

                    boolean b1 = false;
                    boolean b2 = false;

                    // An axis snaps onto the waypoint once it is within one step; both axes must
                    // snap in the same tick to count as an arrival.
                    if (dx2 <= Math.abs(dx1)) {
                        x = (short) targetX;
                        b1 = true;
                    }
                    if (dy2 <= Math.abs(dy1)) {
                        y = (short) targetY;
                        b2 = true;
                    }

                    if (b1 && b2) {
                        arrivals++;
                        x = targetX;
                        y = targetY;
                        // params gives the damage for each arrival in turn: with three values,
                        // arrivals use indices 0, 1, 2, 0 and so on.
                        if (this.params != null
                                && this.params.length > 0) {
                            damage = this.params[pathIndex];
                            pathIndex++;
                            if (pathIndex > this.params.length - 1) {
                                pathIndex = 0;
                            }
                        }

                        EntityLists.enqueueAddEp(59, targetX, targetY);

                        // A target whose getUnits() is 0 or less goes to Creature.applyItem with
                        // the caster's layer; otherwise it receives onCollide with this effect's
                        // owner.
                        if (target.getUnits() <= 0) {
                            Creature.applyItem(target, caster.layer);
                        } else {
                            target.onCollide(owner);
                        }
                        // Only the first remaining arrivals show a damage number; a damage of 0
                        // also marks this sprite removed.
                        if (remaining > 0) {
                            if (damage == 0) {
                                removed = true;
                            }
                            showDamage(
                                    damage, 0, targetX, targetY - 10);
                            remaining--;
                        }
                        // The next target and waypoint are taken from the heads of both lists
                        // together, keeping them paired.
                        if (targets.size() > 0) {
                            waypoint = null;
                            target = null;
                            target = (Actor) this.targets.get(0);
                            waypoint = (Actor2) this.path.get(0);
                            if (waypoint != null) {
                                targetX = waypoint.x;
                                targetY = waypoint.y;
                            }
                            targets.removeAt(0);
                            path.removeAt(0);
                        } else {
                            // Chain complete: the caster is restored to originX, originY with
                            // status 0, its flag is set again and the lists are dropped.
                            finished = true;
                            ((Actor) caster).posX = (short) originX;
                            ((Actor) caster).posY = (short) originY;
                            ((Creature) caster).status = 0;
                            target = null;
                            waypoint = null;
                            caster.available = true;
                            path = null;
                            targets = null;
                        }
                    }
                }
                // Ends the chain once arrivals exceed the waypoint count; with two targets
                // pathLength is 3, so this fires on the fourth arrival.
                if (arrivals > pathLength) {
                    finished = true;
                    ((Actor) caster).posX = (short) originX;
                    ((Actor) caster).posY = (short) originY;
                    ((Creature) caster).status = 0;
                    target = null;
                    waypoint = null;
                    caster.available = true;
                    path = null;
                    targets = null;
                    return;
                }
                break;
            }

            case 1: {
                break;
            }

            case 2: {
                // Kind 2 ends as soon as no target is left, putting the caster back at jumpHeight
                // 0.
                if (target == null) {
                    caster.jumpHeight = 0;
                    finished = true;
                    return;
                }
                if (delay > 0) {
                    delay--;
                }
                // Shots fire only while the caster is in the air and delay has run out; status 7
                // and phase 0 are set once on entry. This code reads caster.phase and only ever
                // resets it to 0.
                if (caster.jumpHeight > 0 && delay <= 0) {
                    if (!returning) {
                        if (((Creature) caster).status != 7) {
                            ((Creature) caster).status = 7;
                            caster.phase = 0;
                        }
                        if (caster.phase == 0) {
                            GameScreen3.drawStatusIcon(caster.direction,
                                    caster.animKind, caster);
                        }
                        // At phase 2 a bolt leaves from 40 pixels above the caster plus its jump
                        // height, aimed at the current target.
                        if (caster.phase == 2) {
                            GameScreen3.spawnBolt(0, caster,
                                    target, ((Actor) caster).posX,
                                    ((Actor) caster).posY - 40
                                    - caster.jumpHeight, 0, (byte) 0, 18);
                            caster.phase = 0;
                            // With more than one target left, aim at the next one and wait 5
                            // ticks; with at most one left, it becomes the dive target.
                            if (targets.size() > 1) {
                                target = null;
                                target = (Actor) this.targets.get(0);
                                targetX = ((Actor) target).posX;
                                targetY = ((Actor) target).posY;
                                targets.removeAt(0);
                                delay = 5;
                            } else if (targets.size() <= 1) {
                                target = null;
                                target = (Actor) this.targets.get(0);
                                if (target != null) {
                                    targetX = ((Actor) target).posX;
                                    targetY = ((Actor) target).posY;
                                    targets.removeAt(0);
                                    returning = true;
                                }
                            }
                        }
                    }
                }
                // The dive follows the target's current position each tick, moving the caster and
                // the sprite by the same step.
                if (returning && target != null) {
                    targetX = ((Actor) target).posX;
                    targetY = ((Actor) target).posY;
                    dx = (short) (targetX - x);
                    dy = (short) (targetY - 5 - y);
                    angle = (short) MathUtil.angleTo(dx, dy);
                    dx1 = (short) (attackSpeed * MathUtil.cos(angle) >> 10);
                    dy1 = (short) (attackSpeed * MathUtil.sin(angle) >> 10);

                    ((Actor) caster).posX += dx1;
                    ((Actor) caster).posY += dy1;
                    x += dx1;
                    y += dy1;

                    // jumpHeight drops by Geometry.heightFor of the vertical step and is clamped
                    // at 0.
                    if (caster.jumpHeight > 0) {
                        caster.jumpHeight -= Geometry.heightFor(dy1);
                    }
                    if (caster.jumpHeight < 0) {
                        caster.jumpHeight = 0;
                    }
                    caster.direction = MathUtil.directionTo(
                            caster, target);
                    dx2 = (short) Math.abs(x - targetX);
                    dy2 = (short) Math.abs(y - targetY);
                    boolean b1 = false;
                    boolean b2 = false;
                    // Snaps each axis once the remaining distance is no more than that axis's
                    // step; both must snap in one tick to land.
                    if (dx2 <= dx1) {
                        x = (short) targetX;
                        b1 = true;
                    }
                    if (dy2 <= dy1) {
                        y = (short) targetY;
                        b2 = true;
                    }
                    if (b1 && b2) {
                        x = targetX;
                        y = targetY;

                        ((Actor) caster).posX = (short) targetX;
                        ((Actor) caster).posY = (short) targetY;

                        // The effect is raised by half of target.getHealth(): a value of 60 places
                        // it 30 pixels above targetY.
                        EntityLists.enqueueAddEp(
                                55, targetX, targetY - target.getHealth() / 2);
                        finished = true;
                        caster.jumpHeight = 0;
                        return;
                    }
                }
                break;
            }

            case 3: {

                // Frame 0 to 3 cycles every tick for paint.
                frameIndex++;
                if (frameIndex > 3) {
                    frameIndex = 0;
                }
                // Homes on the target's current position each tick, aiming 5 pixels above it; only
                // the sprite moves, not the caster.
                if (target != null) {
                    if (target != null) {
                        targetX = ((Actor) target).posX;
                        targetY = ((Actor) target).posY;
                    }
                    dx = (short) (targetX - x);
                    dy = (short) (targetY - 5 - y);
                    angle = (short) MathUtil.angleTo(dx, dy);
                    dx1 = (short) (attackSpeed * MathUtil.cos(angle) >> 10);
                    dy1 = (short) (attackSpeed * MathUtil.sin(angle) >> 10);
                    x += dx1;
                    y += dy1;
                    dx2 = (short) Math.abs(x - targetX);
                    dy2 = (short) Math.abs(y - targetY);
                    boolean b1 = false;
                    boolean b2 = false;
                    if (dx2 <= dx1) {
                        x = (short) targetX;
                        b1 = true;
                    }
                    if (dy2 <= dy1) {
                        y = (short) targetY;
                        b2 = true;
                    }
                    if (b1 && b2) {
                        x = targetX;
                        y = targetY;
                        // On arrival effect 54 is queued and the next entry becomes the target; an
                        // empty list ends the effect.
                        EntityLists.enqueueAddEp(
                                54, targetX, targetY - target.getHealth() / 2);
                        if (targets.size() > 0) {
                            target = null;
                            target = (Actor) this.targets.get(0);
                            targetX = ((Actor) target).posX;
                            targetY = ((Actor) target).posY;
                            targets.removeAt(0);
                        } else {
                            finished = true;
                            return;
                        }
                    }
                }
                break;
            }

            case 4: {
                frameIndex++;
                if (frameIndex >= 2) {
                    frameIndex = 0;
                }
                // Rise: jumpHeight grows by attackSpeed, which grows by 5, so from a height of 0
                // the heights go 0, 5, 15, 30, 50, 75, 105, 140.
                if (caster.jumpHeight < 120 && !secondPhase) {
                    caster.jumpHeight += attackSpeed;
                    attackSpeed += 5;
                }
                // At 120 or more the fall starts in the same tick at speed 5, adding 15 each tick:
                // 135, 115, 80, 30, then below 10.
                if (caster.jumpHeight >= 120 && !secondPhase) {
                    secondPhase = true;
                    attackSpeed = 5;
                }
                if (secondPhase) {
                    caster.jumpHeight -= attackSpeed;
                    attackSpeed += 15;
                    // Landing clamps the height to 0 and uses one hitCount; since secondPhase
                    // stays set, every later tick lands again, so ten landings take the first
                    // landing plus nine more ticks.
                    if (caster.jumpHeight <= 10) {
                        caster.jumpHeight = 0;
                        hitCount--;
                        // With the count used up, effect 4 is spawned, the caster gets phase 0,
                        // status 2 and its available flag back, and a bolt is fired at every
                        // target entry.
                        if (hitCount <= 0) {
                            SpriteSheet.spawnEffect(((Actor) caster).posX,
                                    ((Actor) caster).posY - 30, 4);
                            finished = true;
                            caster.phase = 0;
                            ((Creature) caster).status = 2;
                            for (int i = 0; i < targets.size(); i++) {
                                t1 = (Actor) targets.get(i);

                                GameScreen3.spawnBolt(0, caster, t1,
                                        ((Actor) caster).posX,
                                        ((Actor) caster).posY - 30, 0, (byte) 0, 48);
                            }
                            caster.available = true;
                        }
                        // ended keeps landing effect 59 to the first landing only.
                        if (!ended) {
                            ended = true;
                            EntityLists.enqueueAddEp(59,
                                    ((Actor) caster).posX,
                                    ((Actor) caster).posY);
                        }
                    }
                }
                break;
            }

            case 5: {
                // First phase: while attackSpeed is positive, each target with getRank() below 80
                // gets applyDamage(spread); the values passed are 0, 40, 60, 70, 75 and 77 as
                // attackSpeed halves 40, 20, 10, 5, 2, 1, 0.
                if (attackSpeed > 0) {
                    for (int i = 0; i < targets.size(); i++) {
                        t1 = (Actor) targets.get(i);
                        if (t1 != null) {
                            if (t1.getRank() < 80) {
                                t1.applyDamage(spread);
                            }
                        }
                    }
                }
                if (spread < 80) {
                    spread += attackSpeed;
                }
                if (attackSpeed > 0) {
                    attackSpeed /= 2;
                }
                // When attackSpeed reaches 0, one queued action per non-null target goes from 40
                // pixels above the caster to the target raised by its getRank(), effect 30 is
                // spawned and bounceY is set to 80; secondPhase is set only if some target was not
                // null.
                if (attackSpeed <= 0
                        && !secondPhase) {
                    for (int i = 0; i < targets.size(); i++) {
                        t1 = (Actor) targets.get(i);
                        if (t1 != null) {
                            GameScreen3.queueAction(((Actor) caster).posX,
                                    ((Actor) caster).posY - 40, t1.posX,
                                    t1.posY - t1.getRank(), caster, t1);
                            secondPhase = true;
                        }
                    }
                    SpriteSheet.spawnEffect(
                            ((Actor) caster).posX, ((Actor) caster).posY - 40, 30);
                    attackSpeed = 0;
                    bounceY = 80;
                }
                // Second phase: hitCount counts from 3 down to -1 first, then each tick applies
                // bounceY to every target, falling 80, 70, 55, 35, 10, -20 as bounceStep grows
                // from 10 by 5.
                if (secondPhase) {
                    if (hitCount >= 0) {
                        hitCount--;
                    }
                    if (hitCount < 0) {
                        for (int i = 0; i < targets.size(); i++) {
                            t1 = (Actor) targets.get(i);
                            if (t1 != null) {
                                t1.applyDamage(bounceY);
                                // A value of 0 or less also applies 0 and ends the effect.
                                if (bounceY <= 0) {
                                    t1.applyDamage(0);
                                    finished = true;
                                }
                            }
                        }
                        bounceY -= bounceStep;
                        bounceStep += 5;
                    }
                }
                break;
            }

            case 6: {
                break;
            }

            case 7: {
                break;
            }

            case 8: {
                break;
            }

            case 9: {
                break;
            }

            case 10: {
                // Rising while bounceY is negative: it climbs by 1 a tick, 15 + 14 + ... + 1 = 120
                // pixels in total, while drawOffsetX steps through bobOffsets every third
                // MainCanvas frame.
                y += bounceY;
                if (bounceY <= 0) {
                    bounceY++;
                    drawOffsetX = bobOffsets[count];
                    if (MainCanvas.frameCount % 3 == 0) {
                        count++;
                    }
                    if (count > bobOffsets.length - 1) {
                        count = 0;
                    }
                }
                // Falling: y steps grow 1, 2, 4, 7, 11, 16, 22, 29, 37, and once bounceY passes 40
                // effects 27 and 43 are spawned 16 pixels above and the effect finishes.
                if (bounceY > 0) {
                    bounceY += bounceStep;
                    bounceStep++;
                    drawOffsetX = 0;
                }
                if (bounceY > 40
                        && !ended) {
                    bounceY = 0;
                    finished = true;
                    SpriteSheet.spawnEffectWithMode(x, y - 16, 27, 0);
                    SpriteSheet.spawnEffect(x, y - 16, 43);
                }
                break;
            }
        }
    }
    /**
     * Destination the moving kinds steer to, refreshed from the waypoint or the target before each
     * step.
     */
    private int targetX;
    private int targetY;
    /**
     * drawOffsetX values cycled by kind 10 while it rises.
     */
    private int[] bobOffsets = {
        0, 5, 3, 6
    };
    /**
     * Passed to paint for kind 10; set to 0 while falling.
     */
    private int drawOffsetX;
    /**
     * Index into bobOffsets, wrapped to 0 past the end.
     */
    private int count;

    /**
     * Runs one tick of the current kind; nothing moves once finished is set.
     */
    public final void update() {
        tick();
    }

    /**
     * Nulls the shared tables; cinitclone must run again before another kind 1 effect is created,
     * since its init reads them.
     */
    public static void clears() {
        dxOffsets = null;
        dyOffsets = null;
        slotDx = null;
        slotDy = null;
        angleTable = null;
    }
}
