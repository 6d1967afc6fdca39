/*
 * Runs one monster from creation to death and respawn. The constructor fills in name, power and
 * attack kind from the CachedData entry for the monster id, and applySpawnData sets its home
 * point, health and respawn delay. update() is called once per frame and is a state machine driven
 * by the inherited flag: wandering, walking, chasing, attacking through updateAi, knockback, dying
 * through onDeath, and the dead state that calls respawn once deathTime has passed. draw() renders
 * the current frame using animFrame, facing and drawFlags, which the movement methods keep up to
 * date. Every instance shares the static rng, which constructors, respawn and the wander step all
 * use.
 */
package game4;

/**
 * Meaning of the flag values as this class uses them: 0 idle and wandering, 2 and 7 walking (7
 * heads for the home point), 3 attacking, 4 knocked back, 5 dying, 6 chasing, 8 dead and waiting
 * to respawn, 11 and 12 teleports, and 1 cleared by clearAll2.
 */
public class Monster2 extends Actor2 {

    /**
     * While this is above -1, the walking states use moveAlongPath and random wandering never
     * starts.
     */
    public int targetMode = -1;
    /**
     * Overwritten with a random half-size from 16 to 32 each time a wander destination is picked.
     */
    public short wanderRange = 40;
    /**
     * Destination for moveToTarget, which update calls only for monsters whose duration is -1.
     */
    public short targetX;
    public short targetY;
    /**
     * Per-state frame counter; each state resets it when it moves on, and updateAi uses it to time
     * attack rounds.
     */
    public short tick;
    public short velX;
    public short velY;
    public short templateId;
    /**
     * Wander destination; flag 2 walks toward this point through moveAlongPath and chaseTo.
     */
    public short pathX;
    /**
     * Chase point, set 16 or 40 pixels away from the target on each axis.
     */
    public short chaseX;
    public short chaseY;
    public short pathY;
    /**
     * Spawn point for the leash check in update, which sends the monster home once it is more than
     * 160 pixels away.
     */
    public short spawnX;
    public short spawnY;
    /**
     * Victims of a multi-target attack, matched by index with the damages array.
     */
    public ObjectList targets = new ObjectList();
    /**
     * Decides how the monster attacks and reacts: 0 chases to a point close by, 1 teleports next
     * to the target, 2 and 3 spawn hit effects from range, and 4 and 5 start unpaused with zero
     * power and ignore knockback and idle timeouts.
     */
    public byte attackType;
    /**
     * Picked at random on being hit; 0 blinks out in place, and a positive value drifts away along
     * dashX/dashY first.
     */
    public byte jumpMode;
    /**
     * Effect id given to HitEffect2; for a monster with duration -1, onHit overwrites it with the
     * value it is passed.
     */
    public short attackId;
    public int wanderTicks;
    public int wanderDelay;
    /**
     * -100 is the marker for "no previous direction", so the first wander pick is never flipped.
     */
    public short lastDir = -100;
    /**
     * Counts frames spent unpaused; once it passes 15, update sets paused again.
     */
    private int idleTicks;
    /**
     * Attack rounds done in the current attack; updateAi ends the attack after more than 2.
     */
    public byte hitCount;
    /**
     * Position to teleport back to in flag 12, saved before an attack-type-1 teleport.
     */
    public short returnX;
    public short returnY;
    /**
     * Counts down by one per frame and stops at -1; while positive it delays onDeath and keeps a
     * dead monster visible in draw.
     */
    public int stunTicks;
    /**
     * Cycles 0..2 every second frame and picks the row of the focus marker strip.
     */
    public int animTick;
    /**
     * Millisecond time until which onAttach will not extend the aggro window again.
     */
    private long aggroUntil;
    public boolean ignoreMotion;
    public boolean respawnable;
    /**
     * Key into CachedData.cache, looked up as its decimal string.
     */
    public short monsterId;
    /**
     * Position saved before a knockback; the monster walks back to it once the push has died out.
     */
    public short lastX2;
    public short lastY2;
    public static RandomSource rng;
    /**
     * When set, knockback, the leash and the aggro refresh are all skipped.
     */
    public boolean locked = false;
    public short startVelX;
    public short startVelY;
    /**
     * Per-target damage numbers, used whenever allowSell is off.
     */
    public int[] damages;
    /**
     * Base name; the boss or elite suffix is always built from this, so it is never added twice.
     */
    public String label2;
    /**
     * 1 when the target is above the monster and 0 otherwise; used with animFrame and mode to pick
     * a sprite sequence.
     */
    public byte facing = 0;
    public byte drawFlags = 0;
    public byte animFrame;
    private boolean paused3;
    public boolean respawnOnDeath = true;
    public GameObject target;
    /**
     * Set once a slide step is blocked, so later slide steps keep moving forward; cleared when the
     * slide ends.
     */
    public boolean arrived;
    /**
     * Set once the template entry in Rand.sprites has been found, so power and palette are copied
     * only once.
     */
    public boolean templateLoaded;
    /**
     * Millisecond time after which a dead monster respawns.
     */
    public long deathTime;
    /**
     * Time of the last HUD refresh request, sent at most once every 15 seconds.
     */
    public long temp;
    /**
     * Only its length is used, as the bound for a random number in the wander state.
     */
    public byte[] paths;
    /**
     * Remaining slide steps; slideStep runs while this is zero or more.
     */
    public short slideTicks;
    public int slideX;
    public int slideY;
    public boolean useAltFrame;
    /**
     * Per-frame drift during a dash death, worked out from the hit angle in onHitBy.
     */
    public int dashX;
    public int dashY;
    public int drawOffsetY;
    public int moveTicks;
    public int moveDuration;
    /**
     * Blink countdown for the death animation; an odd value hides the sprite and an even one shows
     * it.
     */
    private byte lifeTicks;
    /**
     * Visibility switch; draw shows nothing while it is false, and the death blink toggles it.
     */
    public boolean active3;

    static {
        // Registers the class and seeds the shared rng when the class loads.
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Reseeds the shared generator from the clock; it must run again after clears() before any
     * constructor or respawn, because both call rng.nextInt.
     */
    public static void cinitclone() {
        rng = new RandomSource(GameUtil.nowMillis());
    }

    // === CONSTRUCTORS & UTILS ===
    public Monster2() {
        short[] dx = { 0, 45, 90, 135, 180, 225, 270 };
        arrived = false;
        templateLoaded = false;
        temp = GameUtil.nowMillis();
        paths = new byte[] { -2, -1, 0, 1, 2 };
        slideTicks = 0;
        short[] offsetsX = { -16, 16, 8, -8, 12, -12, 20, -20 };
        short[] offsetsY = { -16, 16, 8, -8, 12, -12, 20, -20 };
        int[] offsets = { 5, -5, 16, -16 };
    }

    /**
     * An entry for ghostKey must already be in CachedData.cache, since its name and power are read
     * with no null check; curHp is set to 100 only until applySpawnData supplies the real value.
     */
    public Monster2(int ghostKey) {
        short[] dx = { 0, 45, 90, 135, 180, 225, 270 };
        arrived = false;
        templateLoaded = false;
        temp = GameUtil.nowMillis();
        paths = new byte[] { -2, -1, 0, 1, 2 };
        slideTicks = 0;
        short[] offsetsX = { -16, 16, 8, -8, 12, -12, 20, -20 };
        short[] offsetsY = { -16, 16, 8, -8, 12, -12, 20, -20 };
        int[] offsets = { 5, -5, 16, -16 };
        this.kind = 1;
        this.monsterId = (short) ghostKey;
        this.dead = false;
        state = (byte) rng.nextInt(4);
        wanderDelay = Rand.nextIntInRange(10, 20);
        this.flag = 0;
        wanderTicks = 0;
        velY = 0;
        velX = 0;
        tick = 0;
        CachedData frames = (CachedData) CachedData.cache.get(new StringBuffer().append(ghostKey).toString());
        this.label = frames.name;
        label2 = label;
        curHp = 100;
        paused = true;
        active3 = true;
        this.power = frames.power;
        // In low-detail mode the attack kind and effect id come from a fixed table keyed by
        // template type; otherwise they are read straight from the cached data.
        if (Config.isLowDetail()) {
            applyTemplateType(frames.templateType);
        } else {
            attackType = frames.type;
            attackId = frames.attackId;
        }
        // Monsters of type 4 or 5 start unpaused and with zero power, so they never walk or take
        // part in the wander logic.
        if ((attackType == 5) || (attackType == 4)) {
            this.paused = false;
            this.power = 0;
        }
    }

    public final int getId() {
        return attackType;
    }

    // Low-detail mode derives the attack kind and effect id from the template type.
    private void applyTemplateType(int templateType) {
        // Cases that give attack type 0 or 1 leave attackId alone, so it keeps the value it
        // already had, which is zero for a new instance.
        switch (templateType) {
            case 0:
                attackType = 2;
                attackId = 26;
                return;
            case 1:
            case 11:
            case 15:
            case 16:
            case 33:
                attackType = 0;
                return;
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 17:
            case 19:
            case 21:
            case 22:
            case 26:
            case 31:
            case 34:
            case 35:
            case 37:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44:
                attackType = 1;
                return;
            case 3:
                attackType = 2;
                attackId = 7;
                return;
            case 6:
                attackType = 2;
                attackId = 27;
                return;
            case 7:
                attackType = 2;
                attackId = 25;
                return;
            case 18:
                attackType = 2;
                attackId = 2;
                return;
            case 20:
                attackType = 2;
                attackId = 4;
                return;
            case 23:
                attackType = 2;
                attackId = 25;
                return;
            case 24:
                attackType = 2;
                attackId = 21;
                return;
            case 25:
                attackType = 2;
                attackId = 0;
                return;
            case 27:
                attackType = 2;
                attackId = 27;
                return;
            case 28:
                attackType = 2;
                attackId = 5;
                return;
            case 29:
                attackType = 2;
                attackId = 17;
                return;
            case 30:
                attackType = 2;
                attackId = 9;
                return;
            case 32:
                attackType = 2;
                attackId = 7;
                return;
            case 36:
                attackType = 2;
                attackId = 24;
                return;
            case 38:
                attackType = 2;
                attackId = 20;
                return;
            case 42:
                attackType = 2;
                attackId = 11;
                return;
            case 45:
                attackType = 2;
                attackId = 1;
                return;
            case 72:
                attackType = 2;
                attackId = -1;
                return;
            case 77:
                attackType = 2;
                attackId = 31;
                return;
            default:
                attackType = 2;
                attackId = 26;
                return;
        }
    }

    /**
     * Puts the monster into knockback state 4 against the attacker; the 1500 ms aggro window is
     * only extended once the old one has passed, so repeated attaches within that time do not push
     * it further out.
     */
    public final void onAttach(GameObject attacker) {
        target = attacker;
        flag = 4;
        tick = 0;
        idleTicks = 0;
        if ((!locked) && (aggroUntil
            - GameUtil.nowMillis() < 0L)) {
            aggroUntil = GameUtil.nowMillis() + 1500L;
        }
    }

    /**
     * Subtracts directly with no clamping, so health can go below zero and a negative argument
     * raises it.
     */
    public final void setFrame(int damageTaken) {
        curHp -= damageTaken;
    }

    /**
     * Gives up right away in teleport state 12; a melee or ranged chase point needs a non-null
     * target.
     */
    public final void retreat() {
        if (flag == 12) {
            return;
        }
        if (attackType == 1) {
            flag = 11;
            returnX = posX;
            returnY = posY;
        } else {
            if (attackType == 0) {
                flag = 6;
                // The X and Y offsets are rolled separately: with the target at (100, 200), a roll
                // below 5 for X and not for Y gives (116, 184).
                chaseX = (short) (((GameObject) target).posX + (Rand.nextInt(10) < 5
                        ? 16
                        : -16));
                chaseY = (short) (((GameObject) target).posY + (Rand.nextInt(10) < 5
                        ? 16
                        : -16));
            } else {
                flag = 6;
                chaseX = (short) (((GameObject) target).posX + (Rand.nextInt(10) < 5
                        ? 40
                        : -40));
                chaseY = (short) (((GameObject) target).posY + (Rand.nextInt(10) < 5
                        ? 40
                        : -40));
            }
        }
        // A monster with duration -1 attacks on the spot and never chases or teleports.
        if (duration == -1) {
            flag = 3;
        }
        velY = velX = tick = hitCount = 0;
        hitCount = 0;
    }

    public void onHit(int damageValue) {
        active3 = true;
        if (flag == 12) {
            return;
        }
        // Only monsters with a positive duration or -2 react by moving; for types other than 0 and
        // 1 this jumps straight to attack state 3.
        if ((duration > 0) || (duration == -2)) {
            if (attackType == 1) {
                returnX = posX;
                returnY = posY;
                flag = 11;
            } else {
                if (attackType == 0) {
                    flag = 6;
                    chaseX = (short) (((GameObject) target).posX + (Rand.nextInt(10) < 5
                            ? 16
                            : -16));
                    chaseY = (short) (((GameObject) target).posY + (Rand.nextInt(10) < 5
                            ? 16
                            : -16));
                } else {
                    flag = 3;
                }
            }
        }
        // For duration -1 the damage value is kept as the attack effect id for the next
        // HitEffect2.
        if (duration == -1) {
            flag = 3;
            attackId = (short) damageValue;
        }
        velY = velX = tick = hitCount = 0;
    }

    public static short getRadius() {
        return 18;
    }

    /**
     * Each step moves the monster back by (slideX, slideY) and shrinks both by one; if the tile
     * behind is blocked it moves forward by half instead and stays in that mode until the slide
     * ends.
     */
    public final void slideStep() {
        if (Config.isBlocked(posX - slideX, posY - slideY, 2)
            || (arrived)) {
            posX = (short) (posX + slideX / 2);
            posY = (short) (posY + slideY / 2);
            arrived = true;
        } else {
            posX = (short) (posX - slideX);
            posY = (short) (posY - slideY);
            slideX--;
            slideY--;
        }
        // A slide stops as soon as the target is more than 36 pixels away, by zeroing the slide
        // vector and its counter.
        if (target != null) {
            if (Geometry2.distance(
                    posX, posY,
                    ((GameObject) target).posX,
                    ((GameObject) target).posY)
                > 36) {
                slideX = slideY = slideTicks = 0;
            }
        }
    }

    /**
     * True when the first frame of the cached sprite data has offsetY of -5 or less; such monsters
     * skip blocked-tile relocation in chaseTo and draw their base image even while touching.
     */
    public final boolean isSpecial() {
        ObjectList frames = new ObjectList();
        CachedData fd;
        if ((fd = (CachedData) CachedData.cache.get(
            new StringBuffer().append(monsterId).toString()))
            != null)
            frames = fd.loadList();
        FrameData fdat;
        if ((fdat = (FrameData) frames.get(0)) != null) {
            if (fdat.offsetY <= -5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same first-frame offset used by isSpecial, or 0, as the layer passed to the effect
     * draw calls.
     */
    public final int getLayer() {
        ObjectList frames = new ObjectList();
        CachedData fd;
        if ((fd = (CachedData) CachedData.cache.get(
            new StringBuffer().append(monsterId).toString()))
            != null)
            frames = fd.loadList();
        FrameData fdat;
        if ((fdat = (FrameData) frames.get(0)) != null) {
            if (fdat.offsetY <= -5) {
                return fdat.offsetY;
            }
        }
        return 0;
    }

    public void draw(ScaledGraphics g) {
        // A dead monster is drawn only while stunTicks is still positive.
        if (this.flag == 8) {
            if (stunTicks <= 0)
                return;
        }
        if (!active3)
            return;
        // Frames are looked up from the cache on every draw; with no cached entry the list stays
        // empty and nothing is drawn.
        ObjectList frames = new ObjectList();
        CachedData fd;
        if ((fd = (CachedData) CachedData.cache.get(
            new StringBuffer().append(monsterId).toString()))
            != null)
            frames = fd.loadList();
        if (frames.size() == 0)
            return;
        try {
            // The whole draw is inside the try block, so an exception is logged with tier and
            // monsterId and super.draw is skipped for that frame.
            renderStatusIcon(g);
            FrameData fdat = (FrameData) frames.get(0);
            int idx = 0;
            if (fdat != null) {
                byte applyIndexAll = fdat.iconIndex;
                // The focus marker is a 36 by 14 strip whose row follows animTick, drawn at the
                // monster's feet.
                if ((Game.screen.focusedTarget != null)
                    && (equals(Game.screen.focusedTarget))) {
                    g.drawRegion(
                            GameScreen3.iconBomb,
                            0,
                            animTick * 14, 36, 14, 0, posX, (posY + 7), 3);
                }
                drawEffectsBelow(g, getLayer());
                CachedData fd2;
                if ((fd2 = (CachedData) CachedData.cache.get(
                    new StringBuffer().append(monsterId).toString()))
                    != null) {
                    // Width and height are copied from the sprite once, when either is still zero.
                    if ((width == 0) || (height == 0)) {
                        width = fdat.spriteWidth;
                        height = fdat.spriteHeight;
                    }

                    // The animation mode is the current flag, except that state 9 with useAltFrame
                    // set uses mode 0.
                    byte mode = flag;
                    if ((flag == 9) && (useAltFrame)) {
                        mode = 0;
                    }
                    // A negative iconIndex means there is no base image; otherwise it is drawn at
                    // the per-frame offsets, and for non-special monsters only when they are not
                    // touching.
                    if (applyIndexAll > -1) {
                        byte[] o = fdat.getOffsets(
                                fdat.selectFrame(
                                        this.animFrame,
                                        mode,
                                        this.facing
                                )
                        );
                        if (isSpecial()) {
                            if (isNotBlocking()) {
                                g.drawImage(GameScreen3.bImages[applyIndexAll],
                                        posX + lastX +
                                                o[0],
                                        (posY - jumpHeight + lastY) +
                                                drawOffsetY +
                                                o[1],
                                        0);
                            }
                        } else {
                            if (!touching) {
                                if (isNotBlocking()) {
                                    g.drawImage(GameScreen3.bImages[applyIndexAll],
                                            posX + lastX +
                                                    o[0],
                                            (posY - jumpHeight + lastY)
                                                    +
                                                    drawOffsetY +
                                                    o[1],
                                            0);
                                }
                            }
                        }
                    }
                    if (isNotBlocking()) {
                        fdat
                                .draw(
                                        g,
                                        fdat.selectFrame(
                                                this.animFrame,
                                                mode,
                                                this.facing
                                        ),
                                        posX + lastX,
                                        posY - jumpHeight + lastY -
                                                offsetY +
                                                drawOffsetY,
                                        this.drawFlags,
                                        fd2.getPalette()
                                );
                    }
                }
            }
            drawEffectsAbove(g, getLayer());
            if ((touching)) {
                if (!isSpecial()) {
                    int stripOffset = 0;
                    // The touching strip moves down 40 pixels outside idle and outside states 0
                    // and 1, and flips between two 20-pixel rows every 2 frames: frameCounter 7
                    // gives 7/2 % 2 = 1, so the source row is 40 + 20 = 60.
                    if ((flag != 0)
                        && (state != 1)
                        && (state != 0)) {
                        stripOffset = 40;
                    }
                    g.drawRegion(GameScreen3.iconA, 0, ((stripOffset) +
                            (((Game.frameCounter
                                    / 2
                                    % 2)) * 20)), 44, 20, 0, posX + 0, posY, 3);
                }
            }

            super.draw(g);
        } catch (Exception ex) {
            GameUtil.log(
                    new StringBuffer(" loi ne monster: ")
                            .append(tier)
                            .append(" > ").append(monsterId).append(" >> ")
                            .append(ex.toString())
                            .toString());
        }
    }

    /**
     * Draws only for order 0..6. Each order owns three 12-pixel rows cycled every 3 frames: order
     * 2 at frameCounter 10 gives 12 * (6 + 10/3 % 3) = 12 * 6 = 72.
     */
    public final void renderStatusIcon(ScaledGraphics g) {
        if ((order < 0) || (order > 6)) {
            return;
        }

        g.drawRegion(GameScreen3.iconKey,
                0,
                ((12 * ((order * 3) +
                        ((Game.frameCounter / 3 % 3))))),
                12, 12, 0, posX, ((posY + 30) - (getCount() + 15)) -
                        offsetY +
                        GameObject.getGroup(),
                3);
    }

    /**
     * An empty CachedData placeholder is stored before the request is sent, so later calls for the
     * same id find the slot filled and send nothing more.
     */
    public final void setTemplateId(short id) {
        templateId = id;
        if ((Rand.sprites != null)
            && (Rand.sprites[id] == null)) {
            Rand.sprites[id] = new CachedData();
            PacketSender.getInstance().sendByteShort(
                    0,
                    templateId
            );
        }
        System.currentTimeMillis();
    }

    public final void setMap(ObjectList mapData, int mapLayer) {

    }

    /**
     * Health is set to zero before clearAll runs; state 1 is then treated as inactive by update,
     * isEnabled and setPosition.
     */
    public final void clearAll2() {
        curHp = 0;
        clearAll();
        flag = 1;
    }

    /**
     * Within 50 pixels of the home point (hitWidth, hitHeight) the monster walks back in state 7;
     * farther away it teleports there, with an effect at both ends.
     */
    public final void returnHome() {
        target = null;
        if ((flag == 8) || (flag == 1) || (flag == 5)) {
            return;
        }
        if (Geometry2.distance(posX, posY, hitWidth, hitHeight)
            <= 50) {
            flag = 7;
        } else {
            SpriteSheet.spawnEffect(
                    posX, posY, 81);
            posX = hitWidth;
            posY = hitHeight;
            flag = 0;
            SpriteSheet.spawnEffect(
                    posX, posY, 81);
        }
    }

    /**
     * Walks from the current position toward the target along one axis (0 down, 1 up, 2 left, 3
     * right), in steps of step pixels. It stops at the last free cell before a blocked one. For
     * posY 100, target 70, step 4 and axis 1, a block at 88 returns Y 92; with no block the loop
     * overshoots to 68 and the result is clamped to 70. step must be positive for the loop to
     * move.
     */
    public final int[] findReachablePoint(
            int targetX,
            int targetY,
            int axis,
            int step) {
        int prevX = 0;
        int prevY = 0;

        if (axis == 1) {
            int cy = this.posY;
            while (cy > targetY) {
                if (Config.isBlocked(targetX, cy - step, 2)) {
                    return new int[] { targetX, cy };
                }
                cy -= step;
            }
            if (cy < targetY)
                cy = targetY;
            return new int[] { this.posX, cy };

        } else if (axis == 0) {
            int cy = this.posY;
            while (cy < targetY) {
                if (Config.isBlocked(targetX, cy + step, 2)) {
                    return new int[] { targetX, cy };
                }
                cy += step;
            }
            if (cy > targetY)
                cy = targetY;
            return new int[] { this.posX, cy };

        } else if (axis == 2) {
            int cx = this.posX;
            while (cx > targetX) {
                if (Config.isBlocked(cx - step, targetY, 2)) {
                    return new int[] { cx, targetY };
                }
                cx -= step;
            }
            if (cx < targetX)
                cx = targetX;
            return new int[] { cx, this.posY };

        } else if (axis == 3) {
            int cx = this.posX;
            while (cx < targetX) {
                if (Config.isBlocked(cx + step, targetY, 2)) {
                    return new int[] { cx, targetY };
                }
                cx += step;
            }
            if (cx > targetX)
                cx = targetX;
            return new int[] { cx, this.posY };
        }

        // Any other axis value returns the target unchanged.
        return new int[] { targetX, targetY };
    }

    public void updateAi() {
        this.tick++;
        // More than two rounds end the attack, whatever the attack type.
        if (this.hitCount > 2) {
            this.flag = 0;
            return;
        }
        // Monsters with a negative duration other than -2 fire one area HitEffect2 at tick 6
        // covering every target, then go back to idle.
        if ((this.duration < 0)
            && (this.duration != -2)) {
            if (this.tick >= 6) {
                HitEffect2 he;
                ObjectLists.addFront(
                        he = new HitEffect2(this.attackId, this, this.targets, this.damages));

                this.flag = 0;
            }

            if (this.tick > 6) {
                this.tick = 0;
                return;
            }
        } else {
            // The round block runs on tick 7. Type 0 never gets there because its own block below
            // resets tick at 6, while type 1 shows its damage at tick 6 and drops back to idle
            // here at tick 7.
            if (this.tick > 6) {
                if (((this.attackType == 2) ||
                        (this.attackType == 3)) && (this.hitCount == 0)) {

                    // On the first round each non-null target gets its own effect, with damage
                    // taken from the same index in damages, so damages needs at least as many
                    // entries as targets; the first target also becomes the main target.
                    if (this.targets.size() > 0) {

                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject m = (GameObject) this.targets.get(i);

                            if (m != null) {
                                int damage = 0;
                                if (GameScreen3.allowSell) {
                                    damage = Rand.nextIntInRange(200, 250);
                                } else {
                                    damage = this.damages[i];
                                }
                                HitEffect2 he;
                                ObjectLists.addFront(
                                        he = new HitEffect2(this.attackType, this.attackId, this, m, damage));
                                if (i == 0) {
                                    this.target = m;
                                }

                            }
                        }
                    } else {
                        int damage = 0;
                        if (GameScreen3.allowSell) {
                            damage = 200;
                        } else {
                            damage = this.damages[0];
                        }
                        HitEffect2 he = new HitEffect2(this.attackType, this.attackId, this, this.target, damage);
                        // Effect 21 is put at the back of the effect list and every other effect
                        // at the front.
                        if (this.attackId == 21)
                            ObjectLists.addBack(he);
                        else {
                            ObjectLists.addFront(he);
                        }
                    }

                } else if (this.attackType == 1) {
                    this.flag = 0;
                }
                if (this.duration == -1) {
                    this.flag = 0;
                }
                this.tick = 0;
                this.hitCount += 1;
            }

            // Type 1 shows its damage text 35 pixels above the target once, on the first round,
            // and resets the target.
            if ((this.attackType == 1)
                && (this.tick > 5)
                && (this.hitCount == 0)) {
                int damage = 0;
                if (GameScreen3.allowSell) {
                    damage = 200;
                } else {
                    damage = this.damages[0];
                }

                Game.screen.addText(
                        new StringBuffer("-").append(damage).toString(),
                        2, ((GameObject) this.target).posX +
                                0,
                        ((GameObject) this.target).posY - 35,
                        -1, -2);
                if (this.target != null) {
                    this.target.onReset();
                }
                SpriteSheet.spawnEffect(
                        ((GameObject) this.target).posX,
                        ((GameObject) this.target).posY -
                                35,
                        30
                );
            }
            // Type 0 hits on every sixth tick; it shows text only on the first of these and stops
            // after more than two rounds.
            if ((this.attackType == 0)
                && (this.tick > 5)) {
                int damage = 0;
                if (GameScreen3.allowSell) {
                    damage = 200;
                } else {
                    damage = this.damages[0];
                }
                if (this.hitCount == 0) {

                    Game.screen.addText(
                            new StringBuffer("-").append(damage)
                                    .toString(),
                            2, ((GameObject) this.target).posX +
                                    0,
                            ((GameObject) this.target).posY - 15,
                            -1, -2);
                    this.target.onReset();
                    SpriteSheet.spawnEffect(
                            ((GameObject) this.target).posX,
                            ((GameObject) this.target).posY -
                                    20,
                            30
                    );
                }
                if ((this.flag != 0) && (this.hitCount > 2)) {
                    this.flag = 0;
                }
                this.tick = 0;
                this.hitCount += 1;
            }
        }
    }

    /**
     * Moves animFrame to the next frame and wraps it by the sequence length for the current mode
     * and facing; with 4 frames, frame 3 goes to 0. Unlike draw, useAltFrame forces mode 0 in
     * every state.
     */
    public void advanceFrame() {
        ObjectList frames = new ObjectList();
        CachedData fd;
        if ((fd = (CachedData) CachedData.cache.get(
            new StringBuffer().append(monsterId).toString()))
            != null)
            frames = fd.loadList();
        FrameData fdat = null;
        if (frames.size() > 0) {
            fdat = (FrameData) frames.get(0);
            byte mode = flag;
            if (useAltFrame) {
                mode = 0;
            }
            this.animFrame = (byte) ((this.animFrame + 1)
                    % fdat.getSequence(mode, this.facing).indices.length);
        }
    }

    public void update() {
        // Outside the dying, dead and cleared states the sprite is made visible again, so a blink
        // left switched off does not last.
        if ((flag != 5)
            && (this.flag != 8)
            && (this.flag != 1)) {
            if (!active3) {
                active3 = true;
            }
        }
        if (Game.frameCounter % 2 == 0) {
            this.animTick = (this.animTick + 1) % 3;
        }
        try {
            int mx, my;

            if (this.stunTicks >= 0) {
                this.stunTicks -= 1;
            }
            // Jump height drops 5 per frame while it is zero or more, so it ends at a small
            // negative value.
            if (this.jumpHeight >= 0)
                this.jumpHeight -= 5;
            if (this.slideTicks >= 0) {
                slideStep();
                this.slideTicks -= 1;
            } else {
                arrived = false;
            }
            // Only unpaused frames on the ground count toward the 15-frame limit that sets paused
            // again.
            if ((!this.paused) && (this.offsetY <= 0))
                this.idleTicks += 1;
            // Leash: in allowSell mode a monster more than 160 pixels from its spawn point drops
            // its target and walks home, unless it is locked or already heading there.
            if ((GameScreen3.allowSell)
                && (Geometry2.distance(this.spawnX, this.spawnY, posX, posY) > 160)
                && (this.flag != 7)
                && (!this.locked)) {
                this.target = null;
                this.flag = 7;
            }
            if ((this.idleTicks > 15)
                && (this.attackType != 4) && (this.attackType != 5)
                && (this.duration != -1)) {
                this.idleTicks = 0;
                this.paused = true;
            }
            advanceFrame();
            // Every 15 seconds, while the monster is not respawnable or its health is above
            // maximum, the HUD is asked to refresh for its tier.
            if (((!this.respawnable)
                || (this.curHp > this.maxHp))
                && (GameUtil.nowMillis() - this.temp > 15000L)) {
                this.temp = GameUtil.nowMillis();

                Game.screen.hud.requestUpdate(tier);
            }
            // When the template data turns up in Rand.sprites, its power is copied and its palette
            // loaded, once per spawn.
            if ((Rand.sprites != null)
                && (Rand.sprites[this.templateId] != null)
                && (this.templateLoaded == false)) {
                setTemplateId(this.templateId);
                this.templateLoaded = true;

                this.power = Rand.sprites[this.templateId].power;
                if (Rand.sprites[this.templateId].getPalette() == null) {
                    Rand.sprites[this.templateId].load();
                }

            }

            if ((this.timedEffect)
                && (GameUtil.nowMillis() > this.timedEffectEnd))
                this.timedEffect = false;
            // Monsters with duration -1 move toward targetX/targetY every frame, except while they
            // are attacking.
            if ((this.duration == -1) && (this.flag != 3)) {
                moveToTarget();
            }
            switch (this.flag) {
                case 11:
                    SpriteSheet.spawnEffect(posX, posY, 81);
                    // Frame parity chooses the side: on even frames the monster lands 16 pixels
                    // left of and below the target, on odd frames 16 pixels right of and above it.
                    int ox = (Game.frameCounter % 2 == 0) ? -16 : 16;
                    int oy = (Game.frameCounter % 2 == 0) ? 16 : -16;
                    posX = (short) (((GameObject) this.target).posX + ox);
                    posY = (short) (((GameObject) this.target).posY + oy);
                    this.flag = 3;
                    break;
                case 7:
                case 2:
                    // Walking happens only while paused is set; tick wraps through 0..6.
                    if (!this.paused)
                        break;
                    this.tick += 1;
                    if (this.tick > 6)
                        this.tick = 0;
                    if (this.paused3) {
                        break;
                    }
                    if (this.targetMode > -1) {
                        moveAlongPath();
                    } else {
                        if (this.flag == 7)
                            stepToward((int) hitWidth, (int) hitHeight);
                        else if (this.flag == 2)
                            moveAlongPath();
                    }
                    break;
                case 12:
                    SpriteSheet.spawnEffect(posX, posY, 81);
                    posX = returnX;
                    posY = returnY;
                    this.flag = 0;
                    break;
                case 0:
                    // Idle monsters turn toward their target; with no target they turn toward the
                    // hero when it is within 80 pixels.
                    if ((target != null) && (duration != -1)
                        && (paused)) {
                        if (posX > ((GameObject) target).posX) {
                            state = 2;
                        } else {
                            state = 3;
                        }
                        faceToward(
                                ((GameObject) target).posX,
                                ((GameObject) target).posY
                        );
                    }
                    if ((target == null)
                        && (this.paused)
                        && (Geometry2.distanceBetween(this, GameScreen3.hero) <= 80)) {
                        this.faceToward(
                                ((GameObject) GameScreen3.hero).posX,
                                ((GameObject) GameScreen3.hero).posY
                        );
                    }
                    if ((!this.paused)
                        || (this.duration == -1))
                        break;
                    rng.nextInt(this.paths.length - 1);
                    this.wanderTicks += 1;
                    // After wanderDelay frames a destination is picked inside a square of random
                    // half-size 16 to 32 around home, or around the midpoint between monster and
                    // target. With home (200, 300), half-size 20 and direction 2, the destination
                    // is (180, current Y).
                    if ((this.wanderTicks > this.wanderDelay)
                        && (this.targetMode == -1)) {
                        wanderRange = (short) Rand.nextIntInRange(16, 32);
                        short lx = (short) (hitWidth - wanderRange);
                        short ux = (short) (hitWidth + wanderRange);
                        short ly = (short) (hitHeight - wanderRange);
                        short uy = (short) (hitHeight + wanderRange);
                        if (target != null) {
                            lx = (short) ((posX + ((GameObject) target).posX) / 2
                                    - wanderRange);
                            ux = (short) ((posX + ((GameObject) target).posX) / 2
                                    + wanderRange);
                            ly = (short) ((posY + ((GameObject) target).posY) / 2
                                    - wanderRange);
                            uy = (short) ((posY + ((GameObject) target).posY) / 2
                                    + wanderRange);
                        }
                        byte dir = (byte) rng.nextInt(4);
                        // Rolling the same direction twice in a row flips it to the opposite one
                        // (2 and 3, 0 and 1), so the monster does not keep walking the same way.
                        if ((this.lastDir != -100)
                            && (this.lastDir == dir)) {
                            if (dir == 2)
                                dir = 3;
                            else if (dir == 3)
                                dir = 2;
                            else if (dir == 1)
                                dir = 0;
                            else if (dir == 0)
                                dir = 1;
                        }
                        if (dir == 2) {
                            this.pathX = lx;
                            this.pathY = posY;
                        } else if (dir == 3) {
                            this.pathX = ux;
                            this.pathY = posY;
                        } else if (dir == 1) {
                            this.pathX = posX;
                            this.pathY = (short) (ly - 15);
                        } else if (dir == 0) {
                            this.pathX = posX;
                            this.pathY = uy;
                        }
                        // The destination is pulled back to the last unblocked cell, using power
                        // as the step size.
                        int[] check = findReachablePoint(
                                this.pathX,
                                this.pathY,
                                dir,
                                this.power
                        );
                        this.pathX = (short) check[0];
                        this.pathY = (short) check[1];
                        // The walk starts only if no kind-0 object is near the destination and the
                        // current tile is free; a monster standing on a blocked tile walks home
                        // instead.
                        if ((isPositionFree(this.pathX, this.pathY))
                            && (!Config.isBlocked(posX, posY, 2))) {
                            state = dir;
                            this.flag = 2;
                            this.wanderTicks = 0;
                            this.lastDir = dir;
                        }
                        if (Config.isBlocked(posX, posY, 2)) {
                            this.flag = 7;
                        }
                    }
                    break;
                case 3:
                    updateAi();
                    break;
                case 4:
                    this.tick += 1;
                    // Knockback lasts 6 frames; types 4 and 5 stay in this state afterward.
                    if (this.tick > 5) {
                        this.tick = 0;
                        if ((this.attackType != 4)
                            && (this.attackType != 5))
                            this.flag = 0;
                    }
                    break;
                case 6:
                    if (this.target != null) {
                        chaseAndAttack(this.chaseX, this.chaseY);
                    }
                    break;
                case 5:
                    this.animFrame = 3;
                    this.tick += 1;
                    if (!this.ignoreMotion) {
                        posX = (short) (posX + velX);
                        posY = (short) (posY + velY);
                    }
                    // Drift while dying halves every frame, for example 8, 4, 2, 1, 0.
                    velX >>= 1;
                    velY >>= 1;
                    onDeath();
                    break;
                case 8:
                    // The focus is cleared once the hero has gone back to idle.
                    if (Game.screen.focusedTarget != null) {
                        if (Game.screen.focusedTarget == this) {
                            if (((Actor2) GameScreen3.hero).flag == 0)
                                Game.screen.focusedTarget = null;
                        }
                    }
                    // Monsters with a normal duration, or any monster in low-detail mode, wait
                    // until deathTime and then respawn; duration -1 and -2 otherwise finish right
                    // away. Both returns skip super.update.
                    if (((this.duration != -1)
                        && (this.duration != -2))
                        || (Config.isLowDetail())) {
                        if (!this.respawnOnDeath) {
                            this.finished = true;
                            return;
                        }
                        if (deathTime - GameUtil.nowMillis() < 0L) {
                            if (this.respawnOnDeath) {
                                respawn();
                            }
                        }
                        break;
                    }
                    this.finished = true;
                    return;
            }
            // Knockback push is applied here: a move onto a blocked tile cancels the push, and
            // each axis shrinks by one per frame toward zero.
            if ((this.flag != 8)
                && (this.flag != 1)
                && (this.flag != 5)) {
                mx = posX +
                        this.pushX;
                my = posY +
                        this.pushY;
                int sx = this.pushX;
                int sy = this.pushY;
                if (!Config.isBlocked(mx, my, 2)) {
                    posX = (short) (posX + this.pushX);
                    posY = (short) (posY + this.pushY);
                } else {
                    this.pushX = 0;
                    this.pushY = 0;
                }
                if (this.pushX > 0)
                    this.pushX -= 1;
                if (this.pushX < 0)
                    this.pushX += 1;
                if (this.pushY > 0)
                    this.pushY -= 1;
                if (this.pushY < 0) {
                    this.pushY += 1;
                }
                // When a push runs out (for example 3, 2, 1, 0), setPosition sends the monster
                // back toward where it stood before the push.
                if ((this.pushX == 0)
                    && (this.pushY == 0)
                    && ((sx != 0) || (sy != 0))) {
                    setPosition(
                            this.lastX2,
                            this.lastY2
                    );
                }
            }
            advanceFrame2();
            // In allowSell mode health at zero or below sends the monster straight to the dead
            // state.
            if ((GameScreen3.allowSell)
                && (this.curHp <= 0)
                && (this.flag != 5)
                && (this.flag != 1)
                && (this.flag != 8)) {
                markDead();
            }
        } catch (Exception ex) {
        }
        super.update();
    }

    /**
     * Does nothing unless the monster is idle and its duration is not -1; it then moves one step
     * toward the wander point.
     */
    private void moveAlongPath() {

        if (!isIdle())
            return;
        if (this.duration == -1) {
            return;
        }
        if (!this.paused)
            return;
        chaseTo(this.pathX, this.pathY);
    }

    /**
     * areaData.height becomes duration, which is both the respawn delay in milliseconds and, at -1
     * or -2, a marker for special behavior; the offsets become the home point and spawn point, and
     * the monster ends up placed on that point.
     */
    public final void applySpawnData(LayoutData areaData) {

        this.duration = areaData.height;

        short newX = areaData.offsetX;
        this.hitWidth = newX;
        short newY = areaData.offsetY;
        this.hitHeight = newY;
        this.spawnX = newX;
        this.spawnY = newY;

        this.posX = areaData.top;
        this.posY = areaData.right;
        rng.nextInt(10);
        this.curHp = areaData.width;
        this.maxHp = curHp;
        this.mode = areaData.columns;
        this.tick = 0;
        this.velX = 0;
        this.velY = 0;
        this.frame = (byte) areaData.bottom;
        this.respawnable = true;
        newX = areaData.offsetX;
        this.posX = newX;
        newY = areaData.offsetY;
        this.posY = newY;
        this.targetX = newX;
        this.targetY = newY;
        this.solid = areaData.visible;
        this.layer = areaData.rows;
        this.busy = areaData.enabled;
        // Layer 3 appends the boss label and layer 1 the elite label, both built from label2.
        if (layer == 3) {
            label = new StringBuffer(String.valueOf(label2))
                    .append(" ").append(Strings.labelBoss)
                    .toString();
        }
        if (layer == 1) {
            label = new StringBuffer(String.valueOf(label2))
                    .append(" ").append(Strings.labelElite)
                    .toString();
        }
        // Spawn data with no health puts the monster straight into the dead state with a running
        // respawn timer.
        if (curHp <= 0) {
            this.curHp = 0;
            this.flag = 8;
            this.deathTime = (System.currentTimeMillis() +
                    this.duration);
            this.dead = true;
        }
    }

    /**
     * Each axis snaps to the goal once within power (X with <=, Y with <). Otherwise one axis
     * moves power pixels per call, X first. With power 4, position (10, 10) and goal (12, 30), X
     * snaps to 12 and Y moves to 14 with state 0. The walk ends, with a new delay of 20 to 30,
     * once both axes have snapped or the goal is occupied.
     */
    public final void stepToward(int x, int y) {
        int diffX = Math.abs(posX - x);
        int diffY = Math.abs(posY - y);
        int visBlack = 0;
        if (diffX <= this.power) {
            this.posX = (short) x;
            visBlack |= 1;
        }
        if (diffY < this.power) {
            this.posY = (short) y;
            visBlack |= 2;
        }
        if ((visBlack == (1 | 2))
            || (!isPositionFree(x, y))) {
            this.velY = this.velX = this.tick = 0;
            this.flag = 0;
            this.wanderDelay = Rand.nextIntInRange(20, 30);

        } else {
            if (this.posX < x) {
                this.posX = (short) (this.posX +
                        this.power);
                this.state = 3;
            } else if (this.posX > x) {
                this.posX = (short) (this.posX -
                        this.power);
                this.state = 2;
            } else if (this.posY > y) {
                this.posY = (short) (this.posY -
                        this.power);
                this.state = 1;
            } else if (this.posY < y) {
                this.state = 0;
                this.posY = (short) (this.posY +
                        this.power);
            }
        }
        faceToward(x, y);
    }

    public final void chaseTo(int targetX, int targetY) {
        if (!isIdle())
            return;
        // A zero coordinate counts as having no destination and sends the monster back to idle.
        if ((targetX == 0) || (targetY == 0)) {
            this.flag = 0;
            return;
        }
        if (this.duration == -1) {
            return;
        }
        int diffX = Math.abs(posX - targetX);
        int diffY = Math.abs(posY - targetY);
        int visBlack = 0;
        if (diffX <= this.power) {
            this.posX = (short) targetX;
            visBlack |= 1;
        }
        if (diffY < this.power) {
            this.posY = (short) targetY;
            visBlack |= 2;
        }
        // A non-special monster that ends up on a blocked tile teleports next to the destination,
        // which also counts as arriving.
        if (isSpecial()) {
        } else {
            if ((Config.isBlocked(posX, posY, 2))) {
                SpriteSheet.spawnEffect(
                        posX, posY, 81);

                int ox = (Game.frameCounter % 2 == 0) ? -16 : 16;
                int oy = (Game.frameCounter % 2 == 0) ? 16 : -16;
                this.posX = (short) (targetX + ox);
                this.posY = (short) (targetY + oy);
                visBlack |= 1;
                visBlack |= 2;
            }
        }
        // On arrival the monster waits 50 to 70 frames before wandering again and turns toward its
        // target.
        if (visBlack == (1 | 2)) {
            this.velY = this.velX = this.tick = 0;
            this.flag = 0;
            if (this.target != null) {
                if (this.posX > ((GameObject) this.target).posX)
                    this.state = 2;
                else {
                    this.state = 3;
                }
            }
            this.wanderDelay = Rand.nextIntInRange(50, 70);
            if (this.target != null) {
                this.state = Geometry.directionTo(this, this.target);
            }
        } else if (this.posX < targetX) {
            this.posX = (short) (this.posX +
                    this.power);
            this.state = 3;
        } else if (this.posX > targetX) {
            this.posX = (short) (this.posX -
                    this.power);
            this.state = 2;
        } else if (this.posY > targetY) {
            this.posY = (short) (this.posY -
                    this.power);
            this.state = 1;
        } else if (this.posY < targetY) {
            this.state = 0;
            this.posY = (short) (this.posY +
                    this.power);
        }
        faceToward(targetX, targetY);
    }

    /**
     * Same stepping as chaseTo, but each axis snaps within twice power, and arriving starts an
     * attack (state 3) instead of going idle; target must be non-null at that point.
     */
    public final void chaseAndAttack(int targetX, int targetY) {
        if (!isIdle())
            return;
        if (this.duration == -1) {
            return;
        }
        int diffX = Math.abs(posX - targetX);
        int diffY = Math.abs(posY - targetY);
        int visBlack = 0;
        if (diffX <= this.power * 2) {
            this.posX = (short) targetX;
            visBlack |= 1;
        }
        if (diffY < this.power * 2) {
            this.posY = (short) targetY;
            visBlack |= 2;
        }
        // A melee monster more than 80 pixels away on either axis teleports next to the chase
        // point.
        if (((Config.isBlocked(posX, posY, 2)) &&
                    (!isSpecial()))
            || (((diffX >= 80) || (diffY >= 80))
            && (this.attackType == 0))) {
            SpriteSheet.spawnEffect(
                    posX, posY, 81);

            int ox = (Game.frameCounter % 2 == 0) ? -16 : 16;
            int oy = (Game.frameCounter % 2 == 0) ? 16 : -16;
            this.posX = (short) (targetX + ox);
            this.posY = (short) (targetY + oy);
            visBlack |= 1;
            visBlack |= 2;
        }
        // Ranged types 2 and 3 count as arrived once either axis is within 70: with a gap of (100,
        // 50), Y alone is close enough and the attack starts.
        if ((this.attackType == 2) || (this.attackType == 3)) {
            if ((diffX <= 70) || (diffY <= 70)) {
                visBlack |= 1;
                visBlack |= 2;
            }
        }
        if ((diffX <= 10) && (diffY <= 10)) {
            visBlack |= 1;
            visBlack |= 2;
        }
        if (visBlack == (1 | 2)) {
            if (this.posX > ((GameObject) this.target).posX)
                this.state = 2;
            else {
                this.state = 3;
            }

            this.velY = this.velX = this.tick = 0;
            this.flag = 3;
            this.animFrame = 0;
            if (this.target != null) {
                this.state = Geometry.directionTo(this, this.target);
            }
            this.lastDir = this.state;
        } else if (this.posX < targetX) {
            this.posX = (short) (this.posX +
                    this.power);
            this.state = 3;
        } else if (this.posX > targetX) {
            this.posX = (short) (this.posX -
                    this.power);
            this.state = 2;
        } else if (this.posY > targetY) {
            this.posY = (short) (this.posY -
                    this.power);
            this.state = 1;
        } else if (this.posY < targetY) {
            this.state = 0;
            this.posY = (short) (this.posY +
                    this.power);
        }
        faceToward(targetX, targetY);
    }

    /**
     * Dying, dead, cleared and attacking monsters ignore the request; asking for the current
     * targetX/targetY again stops the monster instead.
     */
    public final void setPosition(short x, short y) {
        if ((this.flag == 8)
            || (this.flag == 1)
            || (this.flag == 5)) {
            return;
        }
        if (this.flag == 3) {
            return;
        }
        if ((this.targetX == x) && (this.targetY == y)) {
            this.flag = 0;
            return;
        }
        if (!isIdle())
            return;
        this.targetX = x;
        this.targetY = y;
        // State 2 is handled in update by moveAlongPath toward pathX/pathY; targetX/targetY are
        // followed only by moveToTarget.
        this.flag = 2;
    }

    public final void moveToTarget() {
        if (!isIdle())
            return;
        if ((this.targetX == posX) && (this.targetY == posY)) {
            this.flag = 0;
            return;
        }
        int diffX = Math.abs(posX - this.targetX);
        int diffY = Math.abs(posY - this.targetY);
        int visBlack = 0;
        if (diffX <= this.power) {
            this.posX = this.targetX;
            visBlack |= 1;
        }
        if (diffY < this.power) {
            this.posY = this.targetY;
            visBlack |= 2;
        }
        if ((Config.isBlocked(posX, posY, 2))) {
            SpriteSheet.spawnEffect(
                    posX, posY, 81);
            this.posX = this.targetX;
            this.posY = this.targetY;
            visBlack |= 1;
            visBlack |= 2;
            this.flag = 0;
        }
        int distance = Geometry2.distance(posX, posY, this.targetX, this.targetY);
        // Arriving also counts when the monster is within 25 pixels, so duration -1 monsters stop
        // short of the exact point.
        if ((visBlack == (1 | 2)) ||
                (distance <= 25)) {
            this.velY = this.velX = this.tick = 0;
            this.flag = 0;
        } else {
            if (this.posX < this.targetX) {
                this.posX = (short) (this.posX +
                        this.power);
                this.state = 3;
            } else if (this.posX > this.targetX) {
                this.posX = (short) (this.posX -
                        this.power);
                this.state = 2;
            } else if (this.posY > this.targetY) {
                this.posY = (short) (this.posY -
                        this.power);
                this.state = 1;
            } else if (this.posY < this.targetY) {
                this.state = 0;
                this.posY = (short) (this.posY +
                        this.power);
            }
        }
        faceToward(this.targetX, this.targetY);
    }

    /**
     * facing is 1 when the target is above. state 3 sets the mirrored draw flag, and states 0 and
     * 1 force facing down or up whatever the target's position.
     */
    public final void faceToward(int targetX, int targetY) {
        this.facing = (byte) (posY > targetY ? 1 : 0);
        this.drawFlags = (byte) (posX
                - targetX > 0 ? 0 : 2);
        this.drawFlags = 0;
        if (this.state == 3) {
            this.drawFlags = 2;
        } else if (this.state != 2) {

            if (this.state == 0) {
                this.facing = (byte) 0;
            } else if (this.state == 1)
                this.facing = (byte) 1;
        }
    }

    public final boolean isBusy() {
        return true;
    }

    public final int getPower() {
        return this.flag;
    }

    /**
     * Resets the idle counter so the 15-frame limit starts again from zero.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        this.idleTicks = 0;
    }

    public final String getName() {
        return this.label;
    }

    /**
     * A dead or cleared monster is revived first. The first entry of the list becomes the target
     * if it is non-null; otherwise the old target must still be set, since it is used right away.
     */
    public final void setTargets(ObjectList targetList) {
        if ((this.curHp <= 0)
            || (this.flag == 1)
            || (this.flag == 5)
            || (this.flag == 8)) {
            respawn();
        }
        this.targets = targetList;
        GameObject m = (GameObject) this.targets.get(0);
        if (m != null) {
            this.target = m;
        }
        this.state = Geometry.directionTo(this, this.target);
        faceToward(((GameObject) this.target).posX,
                ((GameObject) this.target).posY);
        if (this.duration > 0) {
            this.flag = 6;
            this.chaseX = (short) (((GameObject) this.target).posX + (Rand.nextInt(10) < 5
                    ? 16
                    : -16));
            this.chaseY = (short) (((GameObject) this.target).posY + (Rand.nextInt(10) < 5
                    ? 16
                    : -16));
        }
    }

    /**
     * Waits while stunTicks is positive. In jumpMode 0, lifeTicks counts down from 10 with the
     * sprite hidden on odd values, so the monster blinks for 9 frames and becomes dead on the
     * tenth; if lifeTicks is already 0, it dies at once.
     */
    public final void onDeath() {
        if (this.stunTicks > 0)
            return;
        clearAll();
        if (this.jumpMode == 0) {
            this.lifeTicks -= 1;
            if (this.lifeTicks > 0) {
                if (this.lifeTicks % 2 == 0) {
                    this.active3 = true;
                } else {
                    this.active3 = false;
                }
            }
            if ((this.lifeTicks > 0) || (this.duration == -1)
                || (this.flag == 8))
                return;
            this.flag = 8;
            this.deathTime = (System.currentTimeMillis() +
                    this.duration);
            SpriteSheet.spawnEffect(
                    posX, posY, 81);
            this.dead = true;
            return;
        }
        // In a dash death the monster drifts every frame, and the blink countdown only starts once
        // moveTicks reaches moveDuration.
        if (this.jumpMode <= 0)
            return;
        this.moveTicks += 1;

        if (!this.dead) {
            this.posX = (short) (this.posX + this.dashX);
            this.posY = (short) (this.posY +
                    this.dashY);
            if (this.moveTicks >= this.moveDuration) {
                this.lifeTicks -= 1;
                if (this.lifeTicks > 0) {
                    if (this.lifeTicks % 2 == 0) {
                        this.active3 = true;
                    } else {
                        this.active3 = false;
                    }
                }
                if ((this.lifeTicks > 0) || (this.duration == -1)
                    || (this.flag == 8))
                    return;
                this.flag = 8;
                this.deathTime = (System.currentTimeMillis() +
                        this.duration);
                SpriteSheet.spawnEffect(
                        posX, posY, 81);
                this.dead = true;
            }
        }
    }

    /**
     * Enters the dead state and starts the respawn timer unless the monster is already dead.
     */
    private void markDead() {
        this.dead = false;
        this.lifeTicks = 0;
        this.tick = 0;
        if (this.flag != 8) {
            this.flag = 8;
            this.deathTime = (System.currentTimeMillis() + this.duration);
            this.dead = true;
        }
    }

    public final void resetToSpawn() {
        this.targetX = posX;
        this.targetY = posY;
        this.tick = 0;
        this.dashX = this.startVelX;
        this.dashY = this.startVelY;
        this.moveTicks = 0;
        this.dead = false;
        this.lifeTicks = 0;
        this.active3 = true;
        this.lastX = 0;
        this.lastY = 0;
    }

    /**
     * The values are copied into a new array, so the caller can change its own array afterward
     * without affecting this one.
     */
    public final void setDamageValues(int[] damageValues) {
        this.damages = new int[damageValues.length];
        for (int i = 0; i < this.damages.length; i++) {
            this.damages[i] = damageValues[i];
        }
    }

    /**
     * Ignored when locked, for types 4 and 5, when not idle, while chasing, or when more than 80
     * pixels from home.
     */
    public final void onCollide(GameObject other) {

        if (this.locked)
            return;

        if ((this.attackType == 5) || (this.attackType == 4)) {
            return;
        }

        if ((!this.paused) || (!isIdle()))
            return;

        if (other == null)
            return;
        if (this.flag == 6)
            return;
        if (Geometry2.distance(this.hitWidth, this.hitHeight,
                posX, posY) > 80) {
            return;
        }

        this.lastX2 = posX;
        this.lastY2 = posY;
        this.flag = 4;
        // The push is three times the gap, halved until both axes are within 4. A gap of (10, -3)
        // gives (30, -9), then (15, -5), (7, -3), (3, -2); the right shift rounds negative values
        // down.
        this.pushX = (short) ((posX - ((GameObject) other).posX) * 3);
        this.pushY = (short) ((posY - ((GameObject) other).posY) * 3);

        while ((this.pushX > 4) || (this.pushY > 4) || (this.pushX < -4)
            || (this.pushY < -4)) {
            this.pushX >>= 1;
            this.pushY >>= 1;
        }

        // In allowSell mode only the hero pushes, and 4 more pixels are added to each axis away
        // from it. Otherwise a hero push is boosted only when rollWithin succeeds, and pushes from
        // anything else are always boosted.
        if (GameScreen3.allowSell) {
            if (other != GameScreen3.hero) {
                this.pushX = this.pushY = 0;
            } else {
                if (this.pushX > 0)
                    this.pushX += 4;
                if (this.pushX < 0)
                    this.pushX -= 4;
                if (this.pushY > 0)
                    this.pushY += 4;
                if (this.pushY < 0)
                    this.pushY -= 4;
            }
        } else {
            if (other == GameScreen3.hero) {
                if (Rand.rollWithin(this,
                        GameScreen3.hero, 32)) {
                    if (this.pushX > 0)
                        this.pushX += 4;
                    if (this.pushX < 0)
                        this.pushX -= 4;
                    if (this.pushY > 0)
                        this.pushY += 4;
                    if (this.pushY < 0)
                        this.pushY -= 4;
                }
            } else {
                if (this.pushX > 0)
                    this.pushX += 4;
                if (this.pushX < 0)
                    this.pushX -= 4;
                if (this.pushY > 0)
                    this.pushY += 4;
                if (this.pushY < 0)
                    this.pushY -= 4;
            }
        }
    }

    public final byte getType() {
        return this.layer;
    }

    /**
     * A monster that is not paused is never idle, whatever the base class reports.
     */
    public final boolean isIdle() {
        if (!this.paused)
            return false;
        return super.isIdle();
    }

    /**
     * Full reset to a living idle monster at its home point with full health; stunTicks is set to
     * -1 so it no longer counts down or blocks onDeath.
     */
    public final void respawn() {
        clearAll();
        this.finished = false;
        this.dead = false;
        this.active3 = true;
        this.stunTicks = -1;
        this.state = (byte) rng.nextInt(4);
        this.wanderDelay = Rand.nextIntInRange(10, 20);
        this.flag = 0;
        this.wanderTicks = 0;
        this.deathTime = 0L;
        this.velY = 0;
        this.velX = 0;
        this.tick = 0;
        this.curHp = this.maxHp;
        this.drawOffsetY = 0;
        this.dashY = 0;
        this.dashX = 0;
        this.moveTicks = 0;
        resetToSpawn();
        this.posX = this.targetX = hitWidth;
        this.posY = this.targetY = hitHeight;
        this.target = null;
    }

    public final void onHitBy(GameObject other) {
        clearAll();
        this.curHp = 0;
        // Monster id 88 is removed from the screen's object list at once and clears the event and
        // chat state instead of dying.
        if (this.monsterId == 88) {
            GameScreen3.eventTarget = null;
            GameScreen3.chatOpen2 = false;
            Game.screen.objects.remove(this);
            Game.screen.focusedTarget = null;
            return;
        }
        if (Game.screen.focusedTarget != null) {
            if (Game.screen.focusedTarget.equals(this)) {
                Game.screen.focusedTarget = null;
            }
        }
        // Duration -1 and -2 monsters simply finish. With no attacker the monster dies on the
        // spot; with an attacker it enters dying state 5 with a random jumpMode.
        if ((this.duration != -1) && (this.duration != -2)) {
            if (other == null) {
                this.dead = true;
                SpriteSheet.spawnEffect(posX,
                        posY, 81);
                this.flag = 8;
                this.deathTime = (GameUtil.nowMillis() + this.duration);
            } else {
                this.jumpMode = (byte) Rand.nextInt(3);
                this.flag = 5;
                if (this.jumpMode == 0) {
                    this.lifeTicks = 10;
                } else if (this.jumpMode > 0) {
                    this.dead =
                            false;
                    this.moveTicks = 0;

                    this.dashX = ((this.posX -
                            ((GameObject) other).posX) * 2);
                    this.dashY = ((this.posY -
                            ((GameObject) other).posY) * 2);

                    this.dashX = (this.dashX * 2 / 3);
                    this.dashY = (this.dashY * 2 / 3);

                    this.dashY = this.startVelY;

                    // The dash is aimed along the line from the attacker to the monster: speed
                    // from Rand.nextIntInRange(5, 8) times the sine or cosine of that angle,
                    // shifted right by 10, which divides by 1024.
                    int angle = Geometry.angleOf(this.posX - ((GameObject) other).posX,
                            this.posY - ((GameObject) other).posY);
                    int speed = Rand.nextIntInRange(5, 8);

                    this.dashX = (speed * Geometry.sin(angle) >> 10);

                    this.dashY = (speed * Geometry.cos(angle) >> 10);

                    this.drawOffsetY = Rand.nextIntInRange(3,
                            6);

                    this.lifeTicks = 10;

                    this.moveDuration = 5;
                }
            }
            if (Game.screen.focusedTarget != null) {
                if (Game.screen.focusedTarget.equals(this)) {
                    Game.screen.focusedTarget = null;
                }
            }
        } else {
            this.finished = true;
        }
    }

    public final int getCount() {
        return this.height;
    }

    /**
     * Health is set to zero and stunTicks set to the delay, which holds off onDeath and keeps a
     * dead monster drawn for that many frames.
     */
    public final void setDelay(int delay) {
        this.curHp = 0;
        if ((this.duration == -1) || (this.duration == -2))
            this.finished = true;
        stunTicks = delay;
    }

    /**
     * Only kind-0 objects are checked: the spot is not free as soon as Rand.isClear reports a hit
     * for such an object, using its position moved back 16 pixels and a size of 32. Null entries
     * are skipped, and an empty list means free.
     */
    public static boolean isPositionFree(int x, int y) {
        for (int i = 0; i < Game.screen.objects.size(); i++) {
            GameObject m = (GameObject) Game.screen.objects.get(i);
            if ((m == null)
                || (m.kind != 0)) {
            } else if (Rand.isClear(
                    m.posX - 16,
                    m.posY - 16,
                    x, y, 32))
                return false;
        }
        return true;
    }

    public final boolean isEnabled() {
        if ((this.flag == 1)
            || (this.flag == 5)
            || (this.flag == 8)) {
            return false;
        }
        return true;
    }

    public final int getScore() {
        return this.width;
    }

    /**
     * Gives the current position while the monster has a target and the home point otherwise;
     * getScreenX below works the same way.
     */
    public final int getScreenY() {
        if (this.target != null) {
            return posY;
        }
        return hitHeight;
    }

    public final int getScreenX() {
        if (this.target != null) {
            return posX;
        }
        return hitWidth;
    }

    public final int getAnchor() {
        return this.mode;
    }

    /**
     * After this, cinitclone must run before any monster is built or respawned.
     */
    public static void clears() {
        rng = null;
    }
}
