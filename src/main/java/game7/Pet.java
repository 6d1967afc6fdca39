/*
 * Runs a companion unit as a state machine in petState, stepped by update: 0 wanders near home, 1
 * follows waypoints dropped behind the owner, 2 chases targets from setTargets and then applies a
 * reward effect to each, 3 walks straight to the owner, 4 rests, and 6 heads for the player. With
 * an owner, each tick copies the owner's position into homeX/homeY and targetX/targetY, which
 * several handlers test against a distance of 40. Goal moves go through moveTowardGoal, stepping
 * by kind, and idle drift adds dx/dy each tick outside state 2. Both draw methods render the first
 * ModelPart of the LevelDef registered under spriteId.
 */
package game7;

public final class Pet extends Unit {
    public static void clears() {
    }

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        new PetData();
        byte[] pattern = new byte[6];
        pattern[0] = 2;
        pattern[1] = 1;
        pattern[3] = 2;
        pattern[5] = 1;
    }

    /**
     * Numbers shown as "- n" text or passed to beam and icon effects for the target at the same
     * index in targets, so the array needs at least as many entries as targets.
     */
    private int[] labels;
    public GameObject owner;
    /**
     * Trail of Actor2 points recorded behind the owner in state 1; the first entry is the current
     * goal.
     */
    public ObjectList wayPoints = new ObjectList("Pet wayPoint");
    /**
     * Animation row: 0 is set when the pet stops and 2 when it moves; drawing and advanceFrame use
     * 3 instead while chasing and stuck.
     */
    public byte animState;
    public byte frame;
    /**
     * Anchor for idle wandering and arrival checks; with an owner it is refreshed from the owner's
     * position every update.
     */
    public int homeX;
    public int homeY;
    /**
     * Where the last waypoint was recorded; a new one is added once the owner is more than 40 away
     * from it.
     */
    public int lastX;
    public int lastY;
    /**
     * Set when a chase reaches its target or has none; the reward effects fire after 7 stuck
     * ticks.
     */
    public boolean stuck;
    /**
     * 0 idle, 1 trail follow, 2 chase targets, 3 walk straight to owner, 4 rest, 6 head for the
     * player.
     */
    public byte petState;
    /**
     * A walk ends after more than idleLimit ticks, and a pause ends after more than half of it.
     */
    public int idleLimit;
    /**
     * Swings between -48 and 42 in steps of swaySpeed while the pet moves under an owner of type 0
     * or 1.
     */
    public int swayOffset;
    public int swaySpeed = 6;
    /**
     * Per-tick drift added to the position outside state 2; set only by idle wandering.
     */
    public int dx;
    public int dy;
    public byte facing = 0;
    /**
     * Drawing transform: 2 when type is 3 (moving toward +x), otherwise 0.
     */
    public byte mirror = 0;
    public byte lastState;
    private ObjectList targets = new ObjectList();
    /**
     * Counts stuck ticks; the chase ends on the seventh.
     */
    public int waitTimer;
    public int targetX;
    public int targetY;
    /**
     * Counts follow ticks with an empty trail; past 20 the pet returns to idle.
     */
    public int idleCount;
    public int goalX;
    public int goalY;
    /**
     * Key into LevelDef.registry, looked up by its decimal string.
     */
    public int spriteId;
    public byte frameIndex;
    /**
     * Ticks in the current idle phase; incremented every update and reset when the phase flips.
     */
    public int stateTimer;
    public int stepSize;
    public byte rewardType;
    /**
     * Radius around home for idle wandering (48 with an owner); twice this distance sends the pet
     * straight back in stance 0.
     */
    public int range;
    /**
     * The chase stops once the pet is within this distance of its first target.
     */
    public short chaseRange;
    /**
     * Raised while chasing or stuck if airborne and lowered by 3 per tick otherwise; draw(gra)
     * passes it to ModelPart.draw.
     */
    public short angerLevel;
    /**
     * 0 pausing and 1 walking during idle; the follow and rest states set 1.
     */
    public byte phase;

    /**
     * Builds a pet with no owner, so update skips owner tracking and updateIdle may send it toward
     * the player instead.
     */
    public Pet(int spriteId) {
        this.spriteId = spriteId;
        this.type = 0;
        this.petState = 0;
        this.phase = 0;
        this.animState = 0;
        this.chaseRange = 30;
        this.idleLimit = MathUtil2.nextBetween(200, 250);
        this.direction = 12;
    }

    /**
     * Starts at the owner's position; kind, the per-tick step in moveTowardGoal, is one less than
     * the owner's kind, so owner kind 4 gives steps of 3.
     */
    public Pet(GameObject owner, int spriteId) {
        this.spriteId = spriteId;
        this.owner = owner;
        this.homeX = owner.posX;
        this.homeY = owner.posY;
        this.posX = owner.posX;
        this.posY = owner.posY;
        this.lastX = owner.posX;
        this.lastY = owner.posY;
        this.range = 48;
        this.type = 0;
        this.stepSize = 4;
        this.kind = (short) (owner.getKind() - 1);
        this.petState = 0;
        this.phase = 0;
        this.animState = 0;
        this.chaseRange = (short) 30;
        this.idleLimit = MathUtil2.nextBetween(200, 250);
        this.direction = 12;
        this.speed = owner.speed;
    }

    /**
     * Draws at the given screen point instead of the pet's own position, in layers: part image,
     * bottom effects, the model part, top effects.
     */
    public final void draw(ScaledGraphics gra, int x, int y) {
        ModelPart part;
        int offset;
        byte anim;
        ObjectList frames = new ObjectList();
        LevelDef setPool;
        // With no LevelDef for spriteId, or one with no frames, nothing is drawn; spriteId 7 looks
        // up "7".
        if ((setPool = (LevelDef) LevelDef.registry.get(new StringBuffer().append(spriteId).toString())) != null) {
            frames = setPool.getFrames();
        }
        if (frames.size() == 0) {
            return;
        }
        try {
        if ((part = (ModelPart) frames.get(0)) != null) {
            offset = 0;
            anim = this.animState;
                if (this.petState == 2 && this.stuck) {
                anim = 3;
            }
                byte image = part.imageIndex;
                byte[] xy = part.getOffsets(part.getFrameSet(this.frameIndex, anim, this.facing));
                // Airborne sprites draw the part image without the shift offsets and ignore
                // hiddenFlag; both branches also require hasNoBlockX.
                if (isAirborne()) {
                    if (hasNoBlockX()) {
                        int drawX = x + xy[0];
                        int drawY = y + xy[1];
                        gra.drawImage(Resources.bImages[image], drawX, drawY, 0);
                    }
                } else if (!this.hiddenFlag && hasNoBlockX()) {
                    int drawX = x + this.shiftX + xy[0];
                    int drawY = (y - this.shiftY) + this.shiftY2 + xy[1];
                    gra.drawImage(Resources.bImages[image], drawX, drawY, 0);
                }
                drawEffectsBottom(gra, getBonus());
                LevelDef sets;
                if ((sets = (LevelDef) LevelDef.registry.get(new StringBuffer().append(spriteId).toString())) != null) {
                    // The part's size is copied into width and height the first time either is
                    // zero.
                    if (this.width == 0 || this.height == 0) {
                        this.width = part.width;
                        this.height = part.height;
                }
                    part.draw(gra, part
                            .getFrameSet(this.frameIndex, anim, this.facing),
                    x, y, this.mirror, sets.getImage(), isAirborne());
            }
        }
        // Any exception thrown while drawing is caught, and the remaining layers are skipped.
        drawEffectsTop(gra, getBonus());
        } catch (Exception e) {
        }
    }

    /**
     * Same layering as the overload above, but at posX/posY, and it passes angerLevel to
     * ModelPart.draw where the other passes the airborne flag.
     */
    public final void draw(ScaledGraphics gra) {
        ModelPart part;
        int offset;
        byte anim;
        ObjectList frames = new ObjectList();
        LevelDef setPool;
        if ((setPool = (LevelDef) LevelDef.registry.get(new StringBuffer().append(spriteId).toString())) != null) {
            frames = setPool.getFrames();
        }
        if (frames.size() == 0) {
            return;
        }
        try {
        if ((part = (ModelPart) frames.get(0)) != null) {
            offset = 0;
            anim = this.animState;
                if (this.petState == 2 && this.stuck) {
                anim = 3;
            }
                byte image = part.imageIndex;
                byte[] xy = part.getOffsets(part.getFrameSet(this.frameIndex, anim, this.facing));
                if (isAirborne()) {
                    if (hasNoBlockX()) {
                        int x = this.posX + xy[0];
                        int y = this.posY + xy[1];
                        gra.drawImage(Resources.bImages[image], x, y, 0);
                    }
                } else if (!this.hiddenFlag && hasNoBlockX()) {
                    int x = this.posX + this.shiftX + xy[0];
                    int y = (this.posY - this.shiftY) + this.shiftY2 + xy[1];
                    gra.drawImage(Resources.bImages[image], x, y, 0);
                }
                drawEffectsBottom(gra, getBonus());
                LevelDef sets;
                if ((sets = (LevelDef) LevelDef.registry.get(new StringBuffer().append(spriteId).toString())) != null) {
                    if (this.width == 0 || this.height == 0) {
                        this.width = part.width;
                        this.height = part.height;
                }
                    part.draw(gra, part
                            .getFrameSet(this.frameIndex, anim, this.facing),
                    this.posX + offset, this.posY, this.mirror, sets.getImage(), this.angerLevel);
            }
        }
        drawEffectsTop(gra, getBonus());
        } catch (Exception e) {
        }
    }

    // true when the first part of the sprite lies at an elevation of -5 or less
    private boolean isAirborne() {
        ObjectList frames = new ObjectList();
        LevelDef def;
        if ((def = (LevelDef) LevelDef.registry.get(new StringBuffer().append(this.spriteId).toString())) != null) {
            frames = def.getFrames();
        }
        ModelPart part;
        if ((part = (ModelPart) frames.get(0)) != null && part.elevation <= -5) {
            return true;
        }
        return false;
    }

    // default behavior helpers
    private void updateIdle() {
        // If currently doing free idle movement, check if should stop
        this.stepSize = 1;
        // In the walking phase the walk ends after more than idleLimit ticks, when
        // MathUtil2.nextBelow(16) returns 0, or when the next step would land at range or farther
        // from home.
        if (this.phase == 1) {
            if (this.stateTimer > this.idleLimit || MathUtil2.nextBelow(16) == 0 || Distance.between(this.posX + this.dx, this.posY + this.dy, this.homeX, this.homeY) >= this.range) {
                this.stateTimer = 0;
                this.phase = 0;
                this.animState = 0;
                this.dx = 0;
                this.dy = 0;
            }
        } else {
            if (this.phase == 0) {
                this.dx = 0; this.dy = 0;
                // A pause ends after more than idleLimit / 2 ticks (100 to 125 for limits of 200
                // to 250) or when nextBelow(12) returns 0; the walk direction comes from
                // nextBelow(4).
                if (this.stateTimer > this.idleLimit / 2 || MathUtil2.nextBelow(12) == 0) {
                    this.stateTimer = 0;
                    this.phase = 1;
                    this.animState = 2;
                    this.type = (short) MathUtil2.nextBelow(4);
                    pickDirection(this.stepSize);
                }
            }
        }
        // Check triggers
        if (this.owner != null) {
            // With the owner in stance 1, being more than 40 from the owner switches to trail
            // following.
            if (this.owner.getStance() == 1 && Distance.between(this.posX, this.posY, this.targetX, this.targetY) > 40) {
                this.petState = 1;
            }
            // In stance 0 the pet reacts only at twice range (96 for the default 48), then walks
            // straight to the owner.
            if (this.owner.getStance() == 0 && Distance.between(this.posX, this.posY, this.targetX, this.targetY) > (this.range * 2)) {
                this.petState = 3;
                return;
            }
        } else {
            int player;
            // near the player: sometimes go to them
            if ((player = Distance.between(this.posX, this.posY, Resources.player.posX, Resources.player.posY)) < 80 && player > 40 && MathUtil2.nextBelow(6) == 0) {
                this.petState = 6;
            }
        }
    }

    /**
     * Starts an idle walk from type (0 is +y, 1 is -y, 2 is -x, 3 is +x) with the given step,
     * adding a sideways jitter from MathUtil2.nextSigned(3).
     */
    private void pickDirection(int step) {
        int jitter;
        // When Distance.magnitude of the jitter is above 1, the main step shrinks by one, so a
        // step of 1 drops to 0.
        if (Distance.magnitude(jitter = MathUtil2.nextSigned(3)) > 1) {
            step--;
        }
        switch (this.type) {
            case 0: {
                this.dy = step; dx = jitter;
                break;
            }
            case 1: {
                this.dy = -step; dx = jitter;
                break;
            }
            case 2: {
                this.dy = jitter; dx = -step;
                break;
            }
            case 3: {
                this.dy = jitter; dx = step;
                break;
            }
        }
        // With no x motion, nextBelow(3) returning 0 drops the walk back to idle state 0 with zero
        // velocity.
        if (dx == 0 && MathUtil2.nextBelow(3) == 0) {
            this.stateTimer = 0;
            this.petState = 0;
            this.dx = 0; this.dy = 0;
            this.animState = 0;
        }
        // type is reduced to 2 or 3 by the sign of dx, with dx 0 counting as 2.
        if (this.dx > 0) {
            this.type = 3;
        } else {
            this.type = 2;
        }
        this.facing = (byte) (this.dy > 0 ? 1 : 0);
        this.mirror = (byte) (this.dx > 0 ? 0 : 2);
        this.mirror = 0;
        if (this.type == 3) {
            this.mirror = 2;
        } else
            if (this.type == 2) {
                ;
            } else
                if (this.type == 0) {
                    this.facing = 0;
                } else if (this.type == 1)
                    this.facing = 1;
        // Walking animation 2 is set last, so it replaces the 0 written by the stop branch above.
        this.animState = 2;
    }

    /**
     * facing is 1 when the target has a smaller y, else 0; mirror follows the current type, which
     * this method leaves unchanged, so it reflects the last move.
     */
    private void faceTarget(int tx, int ty) {
        this.facing = (byte) (this.posY > ty ? 1 : 0);
        this.mirror = (byte) (this.posX - tx > 0 ? 0 : 2);
        this.mirror = 0;
        if (this.type == 3) {
            this.mirror = 2;
        } else
            if (this.type == 2) {
                ;
            } else
                if (this.type == 0) {
                    this.facing = 0;
                } else if (this.type == 1)
                    this.facing = 1;
    }

    /**
     * Follows the owner along the waypoint trail, stepping toward the first point; stepSize takes
     * the owner's kind.
     */
    private void updateFollow() {
        this.stepSize = this.owner.getKind();
        this.phase = 1;
        // After more than 20 ticks with an empty trail, the pet falls back to idle.
        if (this.wayPoints.size() <= 0) {
            idleCount++;
            if (idleCount > 20) {
                this.petState = 0;
            }
        }
        // add path point
        if (Distance.between(this.lastX, this.lastY, this.targetX, this.targetY) > 40) {
            Actor2 node = new Actor2(this.targetX, this.targetY);
            this.lastX = this.targetX; this.lastY = this.targetY;
            wayPoints.add(node);
        } else if (Distance.between(this.posX, this.posY, this.homeX, this.homeY) < 40) {
            this.wayPoints.clear();
            this.petState = 4;
        }
        // The first waypoint becomes the goal, and update drops it once the pet is within 10, so
        // the next point takes over.
        if (wayPoints.get(0) != null) {
            this.goalX = ((Actor2) wayPoints.get(0)).x;
            this.goalY = ((Actor2) wayPoints.get(0)).y;
            faceTarget(this.goalX, this.goalY);
            moveTowardGoal();
        }
    }

    private void moveTowardGoal() {
        final int abs = Math.abs(this.posX - this.goalX);
        final int abs2 = Math.abs(this.posY - this.goalY);
        // x snaps to the goal when within kind inclusive, y only when strictly closer than kind.
        if (abs <= this.kind) {
            this.posX = (short) this.goalX;
        }
        if (abs2 < this.kind) {
            this.posY = (short) this.goalY;
        }
        // X is closed before y: from (10, 10) toward (20, 30) with kind 3 the pet goes to 13, 16,
        // 19, then snaps to 20 and steps y in that same tick.
        if (this.posX < this.goalX) {
            this.posX += this.kind;
            this.type = 3;
        } else if (this.posX > this.goalX) {
            this.posX -= this.kind;
            this.type = 2;
        } else if (this.posY > this.goalY) {
            this.posY -= this.kind;
            this.type = 1;
        } else if (this.posY < this.goalY) {
            this.type = 0;
            this.posY += this.kind;
        }
        // facing comes from dy, which is zero unless idle drift set it, rather than from the goal.
        this.facing = (byte) (this.dy > 0 ? 1 : 0);
        this.mirror = (byte) (this.dx > 0 ? 0 : 2);
        this.mirror = 0;
        if (this.type == 3) {
            this.mirror = 2;
        } else
            if (this.type == 2) {
                ;
            } else
                if (this.type == 0) {
                    this.facing = 0;
                } else if (this.type == 1)
                    this.facing = 1;
        // Sway overrides type with its own direction after mirror was set, so the next mirror
        // choice uses the sway direction.
        if (this.petState != 3 && (this.owner.getType() == 1 || this.owner.getType() == 0)) {
            this.swayOffset += this.swaySpeed;
            if (this.swaySpeed > 0) {
            this.type = 3;
        }
            if (this.swaySpeed < 0) {
            this.type = 2;
        }
            // With swaySpeed 6 the offset climbs to 42, turns because 42 + 6 reaches 48, falls to
            // -48, and turns because -54 is below -48.
            if ((this.swayOffset + this.swaySpeed >= 48 && this.swaySpeed > 0) || (this.swayOffset + this.swaySpeed < -48 && this.swaySpeed < 0)) {
                this.swaySpeed = this.swaySpeed * -1;
                }
            }
        }

    /**
     * Chases the first target, and after the stuck wait applies the rewardType effect to every
     * target.
     */
    private void updateTargets() {
        if (this.targets != null && this.targets.size() > 0) {
            GameObject o;
            if ((o = (GameObject) this.targets.get(0)) != null) {
                // The gap is measured from the position shifted by kind on both axes; chasing
                // continues only while that gap exceeds chaseRange, the pet is not stuck and the
                // target's hp is above 0.
                if (Distance.between(this.posX + this.kind, this.posY + this.kind, o.posX, o.posY) > this.chaseRange &&
                        !stuck && o.getHp() > 0) {
                    this.goalX = o.posX;
                    this.goalY = o.posY;
                    faceTarget(this.goalX, this.goalY);
                    this.moveTowardGoal();
                    this.animState = 2;
                    if (this.angerLevel < 40 && this.isAirborne()) {
                        ++this.angerLevel;
                    }
                } else {
                    this.stuck = true;
                }
                if (this.stuck) {
                    // Adds 10 per stuck tick while below 50 and airborne, so the level can reach
                    // 59.
                    if (this.angerLevel < 50 && this.isAirborne()) {
                        this.angerLevel += 10;
                    }
                    ++this.waitTimer;
                    // On the seventh stuck tick the pet switches to rest, and each non-null target
                    // gets the reward with labels[i].
                    if (this.waitTimer > 6) {
                        this.waitTimer = 0;
                        this.stuck = false;
                        this.petState = 4;
                        for (int i = 0; i < this.targets.size(); ++i) {
                            GameObject obj;
                            if ((obj = (GameObject) this.targets.get(i)) != null) {
                                switch (this.rewardType) {
                                    case 0:
                                        // The last argument is -1 when the pet is to the right of
                                        // the target, and 1 otherwise.
                                        GameCanvas.worldScreen.addScaledTextSlot(new StringBuffer("- ").append(this.labels[i]).toString(), 2, obj.posX, obj.posY, 1, -2, this.posX > obj.posX ? -1 : 1);
                                        EffectManager.addObject(135, obj.posX, obj.posY);
                                        break;
                                    case 1:
                                        GameCanvas.worldScreen.addScaledTextSlot(new StringBuffer("- ").append(this.labels[i]).toString(), 2, obj.posX, obj.posY, 1, -2, this.posX > obj.posX ? -1 : 1);
                                        EffectManager.addObject(135, obj.posX, obj.posY);
                                        Resources.queueUnitAttack(this, obj, 0);
                                        break;
                                    case 2:
                                        Resources.addBeamEffect(20, this, obj, this.posX, this.posY, this.labels[i], -1);
                                        break;
                                    case 3:
                                        // The area effect and object 120 spawn once at the pet;
                                        // text and object 135 repeat per target.
                                        if (i == 0) {
                                            EffectManager.addFront(new AreaEffect(this.posX, this.posY));
                                            EffectManager.addObject(120, this.posX, this.posY);
                                        }
                                        GameCanvas.worldScreen.addScaledTextSlot(new StringBuffer("- ").append(this.labels[i]).toString(), 2, obj.posX, obj.posY, 1, -2, this.posX > obj.posX ? -1 : 1);
                                        EffectManager.addObject(135, obj.posX, obj.posY);
                                        break;
                                    case 4:
                                        EffectManager.frontList.add((Object) new RisingIcon(obj, this.labels[i]));
                                        break;
                                    case 5:
                                        // Vertical beam from the LineBeam(GameObject, int)
                                        // constructor onto each target, using colors entry 3.
                                        EffectManager.frontList.add((Object) new LineBeam(obj, 3));
                                        GameCanvas.worldScreen.addScaledTextSlot(new StringBuffer("- ").append(this.labels[i]).toString(), 2, obj.posX, obj.posY, 1, -2, this.posX > obj.posX ? -1 : 1);
                                        break;
                                    case 6:
                                        // The pair effect and object 135 go to the first target
                                        // only; every target gets its text.
                                        if (i == 0) {
                                            GameCanvas.worldScreen.addPairEffects(this, obj, 4, 52);
                                            EffectManager.addObject(135, obj.posX, obj.posY);
                                        }
                                        GameCanvas.worldScreen.addScaledTextSlot(new StringBuffer("- ").append(this.labels[i]).toString(), 2, obj.posX, obj.posY, 1, -2, this.posX > obj.posX ? -1 : 1);
                                        break;
                                }
                            }
                        }
                    }
                }
            } else {
                // A null first target ends the chase and switches to trail following.
                this.petState = 1;
            }
        } else {
            // With no targets the pet waits the same 7 ticks and then rests.
            this.waitTimer++;
            this.stuck = true;
            if (this.waitTimer > 6) {
                this.waitTimer = 0;
                this.stuck = false;
                this.petState = 4;
            }
        }
    }

    // state: follow owner
    private void updateFollowOwner() {
        // Walks straight at the owner without the trail; since homeX/homeY hold the owner's
        // position, the check below returns to idle within 40 of the owner unless the stance is 2.
        this.stepSize = this.owner.getKind();
        this.goalX = this.owner.posX;
        this.goalY = this.owner.posY;
        faceTarget(this.goalX, this.goalY);
        moveTowardGoal();
        if (Distance.between(this.posX, this.posY, this.homeX, this.homeY) < 40 && this.owner.getStance() != 2) {
            this.petState = 0;
        }
    }

    /**
     * Stays still while the owner's stance is neither 0 nor 1, or is 1 within 40; stance 0 sends
     * the pet to idle and stance 1 beyond 40 sends it to trail following, both dropping the old
     * trail, and with no owner it stays here.
     */
    private void updateRest() {
        this.dx = 0; this.dy = 0;
        this.phase = 1;
        if (this.owner != null) {
            if (this.owner.getStance() == 0) {
                this.wayPoints.clear();
                this.petState = 0;
                return;
            }
            if (this.owner.getStance() == 1 && Distance.between(this.posX, this.posY, this.homeX, this.homeY) > 40) {
                this.wayPoints.clear();
                this.petState = 1;
            }
        }
    }

    /**
     * Marks state 1, then moves toward the player's position; within 40 of the player the state is
     * set back to idle.
     */
    private void updateFetch() {
        this.stepSize = 3;
        this.petState = 1;
        this.goalX = Resources.player.posX;
        this.goalY = Resources.player.posY;
        moveTowardGoal();
        if (Distance.between(this.posX, this.posY, this.goalX, this.goalY) < 40) {
            this.petState = 0;
        }
    }

    // animation frame advancing
    private void advanceFrame() {
        ObjectList frames = new ObjectList();
        LevelDef def;
        if ((def = (LevelDef) LevelDef.registry.get(new StringBuffer().append(this.spriteId).toString())) != null) {
            frames = def.getFrames();
        }
        Object o = null;
        if (frames.size() > 0) {
            ModelPart part = (ModelPart) frames.get(0);
            byte anim = this.animState;
            if (this.petState == 2 && this.stuck) {
                anim = 3;
            }
            // frameIndex wraps by the frame count of the set for the current animation and facing:
            // 0, 1, 2, 3, 0 for four frames.
            this.frameIndex = (byte) ((this.frameIndex + 1) % part.getFrameSet(anim, this.facing).frames.length);
        }
    }

    /**
     * Animates and applies drift without the state dispatch; it also forces the chase state on
     * every 200th game frame and then runs updateTargets.
     */
    public final void updateAnim() {
        if (GameCanvas.frameCount % 2 == 0) {
            this.frame = (byte) ((this.frame + 1) % 3);
        }
        if (this.petState != 2) {
            this.posX += this.dx; this.posY += this.dy;
        }
        advanceFrame();
        if (GameCanvas.frameCount % 200 == 0) {
            this.petState = 2;
        }
        if (this.petState == 2) {
            updateTargets();
        }
    }

    /**
     * One game tick: decay anger, animate, drift, sync with the owner, then run the handler for
     * petState; an exception anywhere skips the rest of the tick.
     */
    public final void update() {
        try {
            // Anger drops by 3 per tick while not stuck and is floored at 0, so 40 becomes 37,
            // then 34.
            if (!this.stuck && this.angerLevel > 0) {
                this.angerLevel -= 3;
                if (this.angerLevel < 0) {
                    this.angerLevel = 0;
                }
            }
            if (GameCanvas.frameCount % 2 == 0) {
                this.frame = (byte) ((this.frame + 1) % 3);
            }
            if (this.petState != 2) {
                this.posX += this.dx; this.posY += this.dy;
            }
            advanceFrame();
            if (this.owner != null) {
                if (Distance.between(this.posX, this.posY, this.goalX, this.goalY) <= 10) {
                    this.wayPoints.removeAt(0);
                }
                // Home and target both track the owner every tick, so later distance checks
                // against either measure the gap to the owner.
                this.homeX = this.owner.posX; this.homeY = this.owner.posY;
                this.targetX = this.owner.posX; this.targetY = this.owner.posY;
            }
            ++this.stateTimer;
            // Values without a case, such as 5, run no handler.
            switch (this.petState) {
                case 0: {
                    this.updateIdle();
                    break;
                }
                case 1: {
                    this.animState = 2;
        this.updateFollow();
                    break;
                }
                case 2: {
                    this.updateTargets();
                    break;
                }
                case 3: {
                    this.updateFollowOwner();
                    this.animState = 2;
                    break;
                }
                case 4: {
                    this.animState = 0;
        this.updateRest();
                    break;
                }
                case 6: {
                    this.updateFetch();
                    break;
                }
            }
            if (this.petState != this.lastState) {
                this.lastState = this.petState;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Always reports false.
     */
    public final boolean isVisible() {
        return false;
    }

    /**
     * Ignores both arguments and only enters the chase state, keeping the targets already set.
     */
    public final void startChase(ObjectList l, int s) {
        this.petState = 2;
    }

    public final void setSpriteId(short soid) {
        this.spriteId = soid;
    }

    /**
     * Starts a chase: targets and labels are stored as given with labels[i] for targets.get(i),
     * range becomes chaseRange, and anger resets.
     */
    public final void setTargets(byte type, final ObjectList targets, final int[] labels, final short range) {
        this.chaseRange = range;
        this.rewardType = type;
        this.targets = targets;
        this.labels = labels;
        this.petState = 2;
        this.angerLevel = 0;
    }

    /**
     * Compares the owner's speed with the player's, so the pet needs an owner.
     */
    public final boolean isSameKind() {
        return this.owner.speed == Resources.player.speed;
    }

    public final int getSpriteId() {
        return this.spriteId;
    }

}
