/*
 * Runs a companion unit that trails an owner actor, or roams near the hero when it has none,
 * through a tick-driven state machine, and draws it from an animation atlas. Each a() tick decays
 * chaseTimer, applies the wander drift, advances the frame and syncs owner and home positions. It
 * then dispatches on state to a handler that may switch state for the next tick. An attack is
 * armed through a(byte, ObjectList, int[], short). Drawing and airborne checks all read the
 * FontAtlas cached under the string form of typeId.
 */
package game3;

public final class Pet extends Unit {

    public int typeId;

    /**
     * Per-tick displacement added to the position in a() and b() whenever the pet is not
     * attacking.
     */
    public int wanderX;
    public int wanderY;
    /**
     * Refreshed from the owner's position at the start of every a() tick when an owner is set;
     * homeX/homeY get the same values.
     */
    public int ownerX;
    public int ownerY;
    /**
     * Leash radius for wandering: a drift step ending 48 or more from the owner stops the wander,
     * and beyond twice this from home the pet switches to following.
     */
    public int range;
    /**
     * Step size handed to setAmount; wandering uses 1, path walking and following copy the owner's
     * getAmount(), approaching the hero uses 3.
     */
    public int moveDelay;
    // 0 wander, 1 follow waypoints, 2 attack, 3 follow owner, 4 idle, 6 approach hero
    public byte state;
    /**
     * Ticks since the last wander switch, compared against stateLimit, which is drawn by
     * Rand.nextRange(200, 250).
     */
    public int stateTimer;
    public byte lastState;
    public int homeX;
    public int homeY;
    /**
     * Breadcrumb trail of Particle points dropped at the owner's position; its head is the current
     * walking target and a() removes it once the pet is within 10 pixels.
     */
    public ObjectList wayPoint = new ObjectList("Pet wayPoint");
    public int lastX;
    public int lastY;
    public byte wanderState;
    public byte animState;
    public int targetX;
    public int targetY;
    public int waitCount;
    /**
     * Counts path-walking ticks with an empty trail; past 20 the pet goes back to wandering.
     */
    public int emptyPathCount;
    /**
     * Distance to the first target at which the approach stops and the attack wind-up starts;
     * defaults to 30.
     */
    public short reach;
    /**
     * Swings by bobSpeed within about ±48 while the pet walks, see stepTowardTarget.
     */
    public int bobOffset;
    public int bobSpeed = 6;
    public int stateLimit;
    public byte dirFrame = 0;
    public byte flip = 0;
    public Actor3 owner;
    public byte animFrame;
    public byte animTick;
    /**
     * Set once the pet has reached its target or has none, while it waits out the attack; while
     * state is 2 it also selects animation state 3.
     */
    public boolean chasing;
    /**
     * Parallel to targetIds: targetIds[i] is the number shown as "- n" over targets[i], so
     * targetIds needs at least as many entries as targets.
     */
    private ObjectList targets = new ObjectList();
    private int[] targetIds;
    /**
     * Builds up while an airborne pet attacks and decays by 3 per tick otherwise; the one-argument
     * draw passes it to Animation.draw.
     */
    public short chaseTimer;
    /**
     * Selects what the resolved attack does to each target, cases 0 to 6 in attackTargets; other
     * values do nothing.
     */
    public byte behavior;

    static {
        // registers the class with the runtime
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        new PetSupport();
        byte[] pattern = new byte[6];
        pattern[0] = 2;
        pattern[1] = 1;
        pattern[3] = 2;
        pattern[5] = 1;
    }

    /**
     * Starts on the owner's position with speed one less than the owner's getAmount(), e.g. 4
     * gives 3 pixels per step; an amount of 1 leaves speed 0, so stepping cannot close any gap.
     */
    public Pet(Actor3 owner, int typeId) {
        this.typeId = typeId;
        this.owner = owner;
        ownerX = owner.posX;
        ownerY = owner.posY;
        posX = owner.posX;
        posY = owner.posY;

        lastX = owner.posX;
        lastY = owner.posY;
        range = 48;
        facing = 0;
        moveDelay = 4;

        speed = (short) (owner.getAmount() - 1);
        state = 0;
        wanderState = 0;
        animState = 0;
        reach = 30;
        stateLimit = Rand.nextRange(200, 250);
        tier = 12;
        level = owner.level;
    }


    /**
     * Leaves owner null and position and speed at their defaults, so a() skips the owner sync and
     * updateWander uses its hero-proximity branch.
     */
    public Pet(int typeId) {
        this.typeId = typeId;
        facing = 0;
        state = 0;
        wanderState = 0;
        animState = 0;
        reach = 30;
        stateLimit = Rand.nextRange(200, 250);
        tier = 12;
    }

    /**
     * Draws relative to the ox/oy origin instead of posX/posY. An unknown typeId leaves the frame
     * list empty and nothing is drawn, and any exception, such as a bad frame index, silently
     * abandons the rest of the draw.
     */
    public void a(Graphics2 g, int ox, int oy) {

        FontAtlas all = null;
        ObjectList all1 = new ObjectList();
        if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
            all1 = all.getFrames();
        }
        if (all1.size() == 0) {
            return;
        }

        try {
            Animation anim = (Animation) all1.get(0);
            byte currentState = 0;

            if (anim != null) {
                currentState = animState;
                // Attacking while chasing uses animation state 3 regardless of animState.
                if (state == 2 && chasing) {
                    currentState = 3;
                }

                int image = anim.imageSlot;
                byte frameIndex = anim.getFrame(animFrame, currentState, flip);
                byte[] anchors = anim.getOffsets(frameIndex);
                // Airborne pets draw the spriteSetU image at the raw anchors; grounded ones draw
                // it only when not inRange, shifted by armor and experience and lifted by bounceY.
                if (isAirborne()) {
                    if (isFree()) {
                        g.drawImage(Resources.spriteSetU[image], ox + anchors[0], oy + anchors[1], 0);
                    }
                } else {
                    if (!inRange) {
                        if (isFree()) {
                            g.drawImage(Resources.spriteSetU[image], ox + armor + anchors[0], oy - bounceY + experience + anchors[1], 0);
                        }
                    }
                }

                drawFront(g, getAttackRange());
                if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
                    // width and height are copied from the animation only while either is still 0.
                    if (width == 0 || height == 0) {

                        width = anim.width;
                        height = anim.height;
                    }
                    byte index = anim.getFrame(animFrame, currentState, flip);
                    anim.draw(g, index, ox, oy, dirFrame, all.getPalette(), isAirborne());
                }
            }

            drawBack(g, getAttackRange());
        } catch (Exception e) {
        }
    }

    /**
     * Same drawing as the offset version but at posX/posY, and it passes chaseTimer to
     * Animation.draw where the other passes the airborne flag.
     */
    public void a(Graphics2 g) {

        ObjectList all1 = new ObjectList();
        FontAtlas all = null;
        if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
            all1 = all.getFrames();
        }
        if (all1.size() == 0) {
            return;
        }
        try {
            Animation anim = (Animation) all1.get(0);
            byte currentState = 0;

            if (anim != null) {
                currentState = animState;
                if (state == 2 && chasing) {
                    currentState = 3;
                }

                int image = anim.imageSlot;
                byte frameIndex = anim.getFrame(animFrame, currentState, flip);
                byte[] anchors = anim.getOffsets(frameIndex);
                if (isAirborne()) {
                    if (isFree()) {
                        g.drawImage(Resources.spriteSetU[image], posX + anchors[0], posY + anchors[1], 0);
                    }
                } else {
                    if (!inRange) {
                        if (isFree()) {
                            g.drawImage(Resources.spriteSetU[image], posX + armor + anchors[0], posY - bounceY + experience + anchors[1], 0);
                        }
                    }
                }

                drawFront(g, getAttackRange());
                if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
                    if (width == 0 || height == 0) {

                        width = anim.width;
                        height = anim.height;
                    }
                    byte index = anim.getFrame(animFrame, currentState, flip);
                    anim.draw(g, index, posX, posY, dirFrame, all.getPalette(), chaseTimer);
                }
            }


            drawBack(g, getAttackRange());
        } catch (Exception e) {
        }
    }

    /**
     * Counts the pet as airborne when the first animation's heightOffset is -5 or lower: -8
     * counts, -4 does not.
     */
    private boolean isAirborne() {
        ObjectList all1 = new ObjectList();
        FontAtlas all = null;
        if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
            all1 = all.getFrames();
        }
        Animation anim;
        if ((anim = (Animation) all1.get(0)) != null && anim.heightOffset <= -5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wander has two substates. In 1 the pet moves and stops after stateLimit ticks, on a
     * Rand.nextBelow(16) roll of 0, or when the next drift step would end at least range from the
     * owner. In 0 it rests, then starts moving after half of stateLimit or on a nextBelow(12) roll
     * of 0, with a random facing.
     */
    private void updateWander() {
        moveDelay = 1;

        if (wanderState == 1) {
            if (stateTimer > stateLimit || Rand.nextBelow(16) == 0 || DistanceUtil.distance(posX + wanderX, posY + wanderY, ownerX, ownerY) >= range) {
                stateTimer = 0;
                wanderState = 0;
                animState = 0;
                wanderX = 0;
                wanderY = 0;
            }
        } else if (wanderState == 0) {
            wanderX = 0;
            wanderY = 0;
            if (stateTimer > stateLimit / 2 || Rand.nextBelow(12) == 0) {
                stateTimer = 0;
                wanderState = 1;
                animState = 2;
                facing = (short) Rand.nextBelow(4);
                setAmount(moveDelay);
            }
        }

        // The owner's getLevel() decides escalation: at 1 the pet starts path walking beyond 40
        // from home, at 0 it follows beyond 2 * range (96 by default). With no owner, a hero 41 to
        // 79 pixels away draws the pet over on a Rand.nextBelow(6) roll of 0.
        if (owner != null) {
            if (owner.getLevel() == 1) {
                if (DistanceUtil.distance(posX, posY, homeX, homeY) > 40) {
                    state = 1;
                }
            }

            if (owner.getLevel() == 0) {
                if (DistanceUtil.distance(posX, posY, homeX, homeY) > (range * 2)) {
                    state = 3;
                    return;
                }
            }
        } else {
            int distance = DistanceUtil.distance(posX, posY, Resources.hero.posX, Resources.hero.posY);
            if (distance < 80 && distance > 40) {
                if (Rand.nextBelow(6) == 0) {

                    state = 6;
                }
            }
        }
    }

    /**
     * Turns facing (0 +Y, 1 -Y, 2 -X, 3 +X) into wanderX/wanderY: the step goes along the facing
     * axis and a Rand.nextValue(3) jitter goes across it, with the step cut by one when the jitter
     * magnitude exceeds 1. Example: in 1, facing 0, jitter 2 gives step 0, wanderY 0 and wanderX
     * 2, so facing becomes 3 and dirFrame 2.
     */
    private void setAmount(final int in) {
        int step = in;

        final int x = Rand.nextValue(3);
        if (DistanceUtil.absolute(x) > 1) {
            step--;
        }

        switch (facing) {
            case 0:
                wanderY = step;
                wanderX = x;
                break;
            case 1:
                wanderY = -step;
                wanderX = x;
                break;
            case 2:
                wanderY = x;
                wanderX = -step;
                break;
            case 3:
                wanderY = x;
                wanderX = step;
                break;
            default:
                break;
        }

        // With no horizontal drift, a Rand.nextBelow(3) roll of 0 cancels the move and resets
        // wandering.
        if (wanderX == 0 && Rand.nextBelow(3) == 0) {
            stateTimer = 0;
            state = 0;
            wanderX = 0;
            wanderY = 0;
            animState = 0;
        }

        // Facing is recomputed from the sign of wanderX.
        if (wanderX > 0) {
            facing = 3;
        } else {
            facing = 2;
        }

        flip = (byte) (wanderY > 0 ? 1 : 0);
        dirFrame = (byte) (wanderX > 0 ? 0 : 2);
        dirFrame = 0;

        if (facing == 3) {
            dirFrame = 2;
        } else if (facing == 2) {

        } else if (facing == 0) {
            flip = 0;
        } else if (facing == 1) {
            flip = 1;
        }

        animState = 2;
    }

    /**
     * Sets flip when the target is above (smaller Y), and derives dirFrame from the current
     * facing, which is still the one left by the previous step until stepTowardTarget updates it.
     */
    private void faceTarget(int targetX, int targetY) {

        flip = (byte) (posY > targetY ? 1 : 0);
        dirFrame = (byte) (posX - targetX > 0 ? 0 : 2);
        dirFrame = 0;

        if (facing == 3) {
            dirFrame = 2;
        } else if (facing == 2) {

        } else if (facing == 0) {
            flip = 0;
        } else if (facing == 1) {
            flip = 1;
        }
    }

    /**
     * Walks a breadcrumb trail behind the owner. Whenever the owner is more than 40 from the last
     * dropped point, a new Particle is appended there. When the pet is back within 40 of the
     * owner, the trail is cleared and the pet idles.
     */
    private void moveAlongPath() {
        moveDelay = owner.getAmount();
        wanderState = 1;

        int pathSize = wayPoint.size();
        if (pathSize <= 0) {

            emptyPathCount++;

            if (emptyPathCount > 20) {
                state = 0;
            }
        }

        if (DistanceUtil.distance(lastX, lastY, homeX, homeY) > 40) {
            Particle particle = new Particle(homeX, homeY);
            lastX = homeX;
            lastY = homeY;
            wayPoint.add(particle);
        } else if (DistanceUtil.distance(posX, posY, ownerX, ownerY) < 40) {
            wayPoint.clear();
            state = 4;
        }

        if (wayPoint.get(0) != null) {
            targetX = ((Particle) wayPoint.get(0)).x;
            targetY = ((Particle) wayPoint.get(0)).y;

            faceTarget(targetX, targetY);
            stepTowardTarget();
        }
    }

    /**
     * Moves along one axis per call, X first. An axis within speed snaps to the target (X at
     * distance ≤ speed, Y only at < speed), then the pet steps speed pixels on the first unaligned
     * axis and faces that way. Example with speed 3 from (10,10) to (12,20): X snaps to 12, then Y
     * steps to 13 with facing 0.
     */
    private void stepTowardTarget() {
        int x = Math.abs(posX - targetX);
        int y = Math.abs(posY - targetY);
        if (x <= speed) {
            posX = (short) targetX;

        }
        if (y < speed) {
            posY = (short) targetY;
        }

        if (posX < targetX) {
            posX += speed;
            facing = 3;
        } else if (posX > targetX) {
            posX -= speed;
            facing = 2;
        } else if (posY > targetY) {
            posY -= speed;
            facing = 1;
        } else if (posY < targetY) {
            facing = 0;
            posY += speed;
        }

        flip = (byte) (wanderY > 0 ? 1 : 0);
        dirFrame = (byte) (wanderX > 0 ? 0 : 2);
        dirFrame = 0;

        if (facing == 3) {
            dirFrame = 2;
        } else if (facing == 2) {

        } else if (facing == 0) {
            flip = 0;
        } else if (facing == 1) {
            flip = 1;
        }

        // Outside follow mode, when the owner's getTargetId() is 0 or 1, bobOffset advances by
        // bobSpeed and reverses before passing ±48, and facing follows the bob direction. From 0
        // with bobSpeed 6 it climbs 6, 12 … 42, then turns because 42 + 6 reaches 48.
        if (state != 3) {

            if (owner.getTargetId() == 1 || owner.getTargetId() == 0) {
                bobOffset += bobSpeed;

                if (bobSpeed > 0) {
                    facing = 3;
                }
                if (bobSpeed < 0) {
                    facing = 2;
                }

                if (bobOffset + bobSpeed >= 48 && bobSpeed > 0 || bobOffset + bobSpeed < -48 && bobSpeed < 0) {
                    bobSpeed *= -1;
                }
            }
        }

    }

    /**
     * With no targets it sets chasing, counts waitCount and idles after 7 ticks. Otherwise it
     * walks toward the first target until within reach, measured from (posX+speed, posY+speed), or
     * until the target has no energy, then sets chasing. After 7 chasing ticks it idles and
     * applies behavior to each non-null target.
     */
    private void attackTargets() {

        if (targets == null || targets.size() <= 0) {
            waitCount++;

            chasing = true;
            if (waitCount > 6) {
                waitCount = 0;
                chasing = false;
                state = 4;
            }
        } else {

            Actor3 target = (Actor3) targets.get(0);
            // A null first target sends the pet back to path walking.
            if (target == null) {
                state = 1;
                return;
            }

            int d = DistanceUtil.distance(posX + speed, posY + speed, target.posX, target.posY);
            if (d > reach && !chasing && target.getEnergy() > 0) {
                targetX = target.posX;
                targetY = target.posY;

                faceTarget(targetX, targetY);
                stepTowardTarget();
                animState = 2;
                // Airborne pets build chaseTimer by 1 per approach tick up to 40, and by 10 per
                // wind-up tick while below 50, so it can peak at 59.
                if (chaseTimer < 40) {
                    if (isAirborne()) {
                        chaseTimer++;
                    }
                }
            } else {
                chasing = true;
            }

            if (chasing) {
                if (chaseTimer < 50) {
                    if (isAirborne()) {
                        chaseTimer += 10;
                    }
                }
                waitCount++;

                if (waitCount > 6) {
                    waitCount = 0;
                    chasing = false;
                    state = 4;

                    // Each floating "- n" text drifts away from the pet: -1 when the pet is right
                    // of the target, else 1.
                    for (int i = 0; i < targets.size(); i++) {
                        Actor3 target2 = (Actor3) targets.get(i);
                        if (target2 == null) {
                            continue;
                        }
                        // 0 shows text and effect 135; 1 also queues a Resources trigger; 2 only
                        // adds a timed effect carrying the id; 3 once adds a Marker2 and effect
                        // 120 at the pet; 4 adds a HeroView; 5 adds a BeamEffect in color 3 plus
                        // text; 6 once calls messages.show(this, target, 4, 52) with effect 135,
                        // then shows text.
                        switch (behavior) {
                            case 0:

                                Game.messages.show("- " + targetIds[i], 2, target2.posX, target2.posY, 1, -2, posX > target2.posX ? -1 : 1);
                                EffectManager.addEffectBack(135, target2.posX, target2.posY);
                                break;
                            case 1:

                                Game.messages.show("- " + targetIds[i], 2, target2.posX, target2.posY, 1, -2, posX > target2.posX ? -1 : 1);
                                EffectManager.addEffectBack(135, target2.posX, target2.posY);
                                Resources.queueTrigger(this, target2, 0);
                                break;
                            case 2:
                                Resources.addTimedEffect(20, this, target2, posX, posY, targetIds[i], -1);
                                break;
                            case 3:
                                if (i == 0) {
                                    Marker2 marker2 = new Marker2(posX, posY);
                                    EffectManager.addBack(marker2);
                                    EffectManager.addEffectBack(120, posX, posY);
                                }

                                Game.messages.show("- " + targetIds[i], 2, target2.posX, target2.posY, 1, -2, posX > target2.posX ? -1 : 1);
                                EffectManager.addEffectBack(135, target2.posX, target2.posY);
                                break;
                            case 4:
                                HeroView heroView = new HeroView(target2, targetIds[i]);
                                EffectManager.backList.add(heroView);

                                break;
                            case 5:
                                BeamEffect beamEffect = new BeamEffect(target2, 3);
                                EffectManager.backList.add(beamEffect);
                                Game.messages.show("- " + targetIds[i], 2, target2.posX, target2.posY, 1, -2, posX > target2.posX ? -1 : 1);
                                break;
                            case 6:

                                if (i == 0) {
                                    Game.messages.show(this, target2, 4, 52);
                                    EffectManager.addEffectBack(135, target2.posX, target2.posY);
                                }
                                Game.messages.show("- " + targetIds[i], 2, target2.posX, target2.posY, 1, -2, posX > target2.posX ? -1 : 1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps toward the owner's current position and returns to wandering once within 40 of it,
     * unless the owner's getLevel() is 2.
     */
    private void followOwner() {
        moveDelay = owner.getAmount();

        targetX = ((Actor3) owner).posX;
        targetY = ((Actor3) owner).posY;
        faceTarget(targetX, targetY);
        stepTowardTarget();
        if (DistanceUtil.distance(posX, posY, ownerX, ownerY) < 40 && owner.getLevel() != 2) {
            state = 0;
        }

    }

    /**
     * Stops drifting. Owner level 0 returns to wandering, and level 1 resumes path walking once
     * the owner is more than 40 away; both clear the trail. Without an owner nothing here changes
     * state.
     */
    private void idle() {
        wanderX = 0;
        wanderY = 0;
        wanderState = 1;
        if (owner != null) {
            if (owner.getLevel() == 0) {
                wayPoint.clear();
                state = 0;
                return;
            }

            if (owner.getLevel() == 1) {
                if (DistanceUtil.distance(posX, posY, ownerX, ownerY) > 40) {
                    wayPoint.clear();
                    state = 1;
                }
            }
        }
    }

    /**
     * State 6 lasts one tick: state is set to 1 before stepping toward the hero, and to 0 if the
     * step ends within 40 of the hero.
     */
    private void approachPlayer() {
        moveDelay = 3;
        state = 1;
        targetX = Resources.hero.posX;
        targetY = Resources.hero.posY;
        stepTowardTarget();
        if (DistanceUtil.distance(posX, posY, targetX, targetY) < 40) {
            state = 0;
        }
    }


    /**
     * Advances animFrame modulo the frame count for the current animation state and flip, e.g. 0,
     * 1, 2, 3, 0 for four frames; does nothing when the atlas has no animations.
     */
    private void advanceFrame() {
        ObjectList all1 = new ObjectList();
        FontAtlas all = null;
        if ((all = (FontAtlas) FontAtlas.cache.get("" + typeId)) != null) {
            all1 = all.getFrames();
        }

        if (all1.size() > 0) {
            Animation anim = (Animation) all1.get(0);

            byte currentState = animState;

            if (state == 2 && chasing) {
                currentState = 3;
            }

            animFrame = (byte) ((animFrame + 1) % anim.getFrame(currentState, flip).frames.length);
        }
    }

    /**
     * Lighter tick with no chaseTimer decay, owner sync, state dispatch or exception guard; every
     * 200th Game.frameCounter value forces the attack state, which then runs attackTargets.
     */
    public void b() {
        if (Game.frameCounter % 2 == 0) {
            // animTick cycles 0, 1, 2 and advances on even frame counts only.
            animTick = (byte) ((animTick + 1) % 3);
        }

        if (state != 2) {
            posX += wanderX;
            posY += wanderY;
        }

        advanceFrame();

        if (Game.frameCounter % 200 == 0) {
            state = 2;
        }

        if (state == 2) {
            attackTargets();
        }
    }

    public boolean ag() {
        return false;
    }

    /**
     * Forces the attack state but keeps the previous targets, ids and behavior.
     */
    public void a(ObjectList list, int lo) {
        state = 2;
    }

    /**
     * Changing typeId switches which FontAtlas entry drawing and animation use.
     */
    public void b(short lo) {
        typeId = lo;
    }

    /**
     * Arms an attack; the two lists must stay parallel (see targets), and chaseTimer restarts at
     * 0.
     */
    public void a(byte b, ObjectList targets, int[] targetIds, short reach) {
        this.reach = reach;
        behavior = b;
        this.targets = targets;
        this.targetIds = targetIds;
        state = 2;
        chaseTimer = 0;
    }

    /**
     * True when the owner is on the hero's level; needs a non-null owner.
     */
    public boolean an() {

        if (owner.level == Resources.hero.level) {
            return true;
        } else {
            return false;
        }
    }

    public int ao() {
        return typeId;
    }

    /**
     * Main tick, wrapped so that any exception ends the tick silently.
     */
    public void a() {
        try {

            // chaseTimer falls by 3 per tick outside the wind-up and is clamped at 0: 7 goes 4, 1,
            // 0.
            if (!chasing && chaseTimer > 0) {
                chaseTimer -= 3;
                if (chaseTimer < 0) {
                    chaseTimer = 0;
                }
            }


            if (Game.frameCounter % 2 == 0) {
                animTick = (byte) ((animTick + 1) % 3);
            }

            if (state != 2) {
                posX += wanderX;
                posY += wanderY;
            }

            advanceFrame();

            // The owner sync runs before dispatch, so followOwner and idle compare against this
            // tick's owner position.
            if (owner != null) {
                int d = DistanceUtil.distance(posX, posY, targetX, targetY);
                // Coming within 10 of the current target consumes the head waypoint, letting
                // moveAlongPath pick the next one.
                if (d <= 10) {
                    wayPoint.removeAt(0);
                }

                ownerX = ((Actor3) owner).posX;
                ownerY = ((Actor3) owner).posY;
                homeX = ((Actor3) owner).posX;
                homeY = ((Actor3) owner).posY;
            }

            stateTimer++;

            switch (state) {
                case 0:
                    updateWander();
                    break;
                case 1:
                    animState = 2;
                    moveAlongPath();
                    break;
                case 2:
                    attackTargets();
                    break;
                case 3:
                    followOwner();
                    animState = 2;
                    break;
                case 4:
                    animState = 0;
                    idle();
                    break;
                case 6:
                    approachPlayer();
                    break;
                default:
                    break;
            }

            if (state == lastState) {
                return;
            }

            // Records the state left by this tick.
            lastState = state;
        } catch (Exception e) {
        }
    }

    public static void clears() {
    }
}
