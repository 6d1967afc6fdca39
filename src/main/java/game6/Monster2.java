/*
 * Client-side behaviour for one monster. update() runs once per tick: it advances timers,
 * knockback, leash and server sync, then branches on the inherited state value. The branches
 * wander (0, 2, 7), pause (4), attack (3), chase (6), teleport (11, 12), play the kill animation
 * (5) or wait to respawn (8). The movement helpers moveTo, chase, walkToTarget and stepToward move
 * one axis per call by speed, snap when close, then call updateFacing so paint picks the matching
 * frame. Per-type data comes from MonsterInfo5.table keyed by the id as a string. onKilled, stop
 * and startDying set deathTime from respawnTime, and respawn restores hp and the home position.
 */
package game6;

// NPC monsters wandering the world
public class Monster2 extends Creature {

    /**
     * Nothing in this class moves it off -1. Any value above -1 stops state 0 from picking wander
     * goals and sends states 2 and 7 straight to moveToGoal.
     */
    public int patrolIndex = -1;
    /**
     * update() sets it to a random 16–32 just before each use, so the initial 40 is replaced
     * before it is read here.
     */
    public short patrolRange = 40;              // Half-size of the area a wander target is picked from

    /**
     * Destination for walkToTarget. It is written by setPosition(short, short), initFromSpawn,
     * resetMotion and respawn.
     */
    public short targetX, targetY;

    /**
     * General tick counter, reset on most state changes. updateAttack strikes once it passes 6,
     * and state 4 ends once it passes 5.
     */
    public short tick;

    /**
     * Horizontal velocity used in state 5. It is halved every tick with a shift, so 8 decays 8, 4,
     * 2, 1, 0.
     */
    public short flyVelX;

    /**
     * Vertical counterpart of flyVelX, applied and halved the same way in state 5.
     */
    public short flyVelY;

    /**
     * Index into Constants.monsterInfos, set through setPosition(short). update() reads speed and
     * the image from that slot once it is filled.
     */
    public short templateId;

    /**
     * goalX/goalY are the wander goal picked in state 0 and walked to by moveToGoal. chaseX/chaseY
     * are a point offset ±16 or ±40 px from the target, used by state 6.
     */
    public short goalX, chaseX, chaseY, goalY;

    // Spawn point tracking (for leash range check)
    public short spawnX, spawnY;

    /**
     * Victims of the current attack, replaced by setTargets. updateAttack reads damages by the
     * same index as this list.
     */
    public ObjectList targets = new ObjectList();

    /**
     * Decides how the monster engages. 0 closes to 16 px, 1 teleports beside the target, 2 and 3
     * attack from range with skillId, and 4 and 5 are made immovable with speed 0. getLayer also
     * returns this value.
     */
    public byte attackStyle;

    /**
     * Picked at random from 0–2 by onKilled. 0 blinks in place before death; 1 and 2 first fly off
     * using moveVelX/moveVelY.
     */
    public byte moveMode;

    /**
     * Skill passed to every ActionEffect. It is set by initAttack or the monster info, and onHitBy
     * replaces it with the damage value when respawnTime is -1.
     */
    public short skillId;

    /**
     * Counts idle ticks in state 0. Once it exceeds idleLimit, a new wander goal is tried.
     */
    public int idleTicks;

    /**
     * Idle threshold: a random 10–20 at creation and respawn, 20–30 after stepToward arrives,
     * 50–70 after moveTo arrives.
     */
    public int idleLimit;

    /**
     * -100 means no wander direction yet. Otherwise the next random direction is flipped if it
     * equals this one, so the monster never wanders the same way twice in a row.
     */
    public short lastDir = -100;

    /**
     * Counts ticks spent immovable on the ground. bindTo and setEnabled reset it, and passing 15
     * restores movement.
     */
    private int wakeTicks;

    /**
     * Strikes made in the current attack. updateAttack drops back to idle once it is above 2.
     */
    public byte attackCount;

    /**
     * Position saved before a style-1 teleport and restored by state 12.
     */
    public short returnX, returnY;

    /**
     * respawn sets it to -1, so update stops counting down until setDelay gives it a new value.
     */
    public int stunTicks;        // Ticks to wait before the death animation starts
    /**
     * update() cycles it 0, 1, 2 on every second frame. paint uses it to pick a 14-px row of the
     * marker image.
     */
    public int blinkFrame;       // Frame counter for the target marker animation

    /**
     * Time in milliseconds until which aggro counts as active. bindTo extends it only after it has
     * already passed.
     */
    private long aggroUntil;

    /**
     * While true, state 5 still halves flyVelX/flyVelY but does not add them to the position.
     */
    public boolean frozen;

    /**
     * Also gates syncing: monsters not built from spawn data ask monsterSync for fresh data every
     * 15 seconds.
     */
    public boolean fromSpawnData;       // Set once initialized from spawn data
    /**
     * Formatted as a decimal string to key MonsterInfo5.table. Id 88 is removed from the unit list
     * outright in onKilled.
     */
    public short monsterId;     // Monster type id used to look up its MonsterInfo5
    /**
     * Position just before a collision push. When the push has decayed, update hands it to
     * setPosition(short, short).
     */
    public short dragFromX, dragFromY;

    /**
     * Shared by all monsters and seeded from the clock. Constructors call it, so after clears()
     * cinitclone must run again before another monster is built.
     */
    public static RandomSource rng;

    // Excludes the monster from leashing and collision pushes
    public boolean disabled = false;

    /**
     * Copied into moveVelX/moveVelY by resetMotion.
     */
    public short baseVelX, baseVelY;
    /**
     * Damage per entry of targets, copied in by setDamages. When Resources.battleActive is set,
     * updateAttack uses fixed or random values instead.
     */
    public int[] damages;
    /**
     * Name without a rank suffix, so Q can build a suffixed name without suffixes piling up.
     */
    public String baseName;
    /**
     * Set by updateFacing: 1 when the point looked at has a smaller y than the monster, 0
     * otherwise. Directions 0 and 1 force it to 0 or 1.
     */
    public byte facingY = 0;
    /**
     * Set by updateFacing to 2 when direction is 3 and to 0 otherwise. It is passed to
     * Frames.draw.
     */
    public byte facingX = 0;
    /**
     * Frame index within the current animation sequence. nextAnimFrame wraps it, and state 5 pins
     * it to 3.
     */
    public byte animFrame3;
    /**
     * Only read in this class. States 2 and 7 move the monster only while it is false.
     */
    private boolean attacking;
    /**
     * When false, state 8 marks the monster finished instead of waiting for deathTime and
     * respawning.
     */
    public boolean keepAlive = true;
    public Actor target;
    /**
     * Set when a knockback step would land on a blocked tile. Later knockback calls then drift
     * forward by half the knock instead of moving back. Cleared once knockTicks runs out.
     */
    public boolean stuck;
    /**
     * Marks that template speed and image have already been copied, so update() does this only
     * once.
     */
    public boolean loaded;
    /**
     * Time in milliseconds when state 8 respawns: the moment of death plus respawnTime.
     */
    public long deathTime;
    /**
     * Time of the last sync request. Starting at construction time delays the first request by 15
     * seconds.
     */
    public long lastSync;
    /**
     * Five offsets from -2 to 2. Its length sets the bound of the rng draw in state 0.
     */
    public byte[] jitter;
    /**
     * update() calls knockBack while this is 0 or more and decrements it each tick.
     */
    public short knockTicks;
    /**
     * Per-tick knockback displacement. It is subtracted from the position and then reduced by 1
     * each call.
     */
    public int knockX;
    public int knockY;
    /**
     * Makes nextAnimFrame use the idle sequence, and paint draw idle frames in state 9.
     */
    public boolean forceIdle;
    /**
     * Per-step velocity of the kill animation for moveMode 1 and 2, applied by stop().
     */
    public int moveVelX;
    public int moveVelY;
    public int hopOffset; // Vertical draw offset
    /**
     * Steps taken in the kill animation. Blinking starts once it reaches stepLimit, which onKilled
     * sets to 5.
     */
    public int stepCount;
    public int stepLimit;
    /**
     * Blink ticks left before the final death. onKilled sets 10. stop() hides the monster on odd
     * values, shows it on even ones, and enters state 8 at 0.
     */
    private byte dieCountdown;
    /**
     * Hidden monsters skip paint entirely. update() turns it back on outside states 1, 5 and 8.
     */
    public boolean visible;

    static {
        Static.regClass(8);
        // Must run before any constructor, because constructors draw from rng.
        cinitclone();
    }

    public static void cinitclone() {
        // Seeded with the current time, so wander and spawn directions differ between runs.
        rng = new RandomSource(GameUtil.nowMillis());
    }

    /**
     * Sets only the common defaults. monsterId, attackStyle and the monster data stay at field
     * defaults until something assigns them.
     */
    public Monster2() {
        super();
        short[] biOP = new short[] { 0, 45, 90, 135, 180, 225, 270 };
        stuck = false;
        loaded = false;
        // A fresh timestamp holds back update()'s first sync request for 15 seconds.
        lastSync = GameUtil.nowMillis();
        jitter = new byte[] { -2, -1, 0, 1, 2 };
        knockTicks = 0;
        short[] utU = new short[] { -16, 16, 8, -8, 12, -12, 20, -20 };
        short[] utV = new short[] { -16, 16, 8, -8, 12, -12, 20, -20 };
        int[] utW = new int[] { 5, -5, 16, -16 };
    }

    /**
     * Builds a live monster from its table entry. It picks a random facing and idle limit, copies
     * name and speed, and derives attack style and skill.
     */
    public Monster2(int monsterId) {
        super();
        short[] biOP = new short[] { 0, 45, 90, 135, 180, 225, 270 };
        stuck = false;
        loaded = false;
        lastSync = GameUtil.nowMillis();
        jitter = new byte[] { -2, -1, 0, 1, 2 };
        knockTicks = 0;
        short[] utU = new short[] { -16, 16, 8, -8, 12, -12, 20, -20 };
        short[] utV = new short[] { -16, 16, 8, -8, 12, -12, 20, -20 };
        int[] utW = new int[] { 5, -5, 16, -16 };
        entityType = 1;
        this.monsterId = (short) monsterId;
        dead = false;
        // nextBelow(4) yields one of the four movement directions 0–3 that the walking code uses.
        direction = (byte) rng.nextBelow(4);
        idleLimit = Constants.randomBetween(10, 20);
        state = 0;
        idleTicks = 0;
        flyVelY = 0;
        flyVelX = 0;
        tick = 0;

        // The entry must exist, because its fields are read immediately after.
        MonsterInfo5 monsterInfo = (MonsterInfo5) MonsterInfo5.table.get(monsterId + "");

        displayName = monsterInfo.name;
        baseName = displayName;
        // Starts with full health
        hp = 100;
        movable = true;
        visible = true;
        speed = monsterInfo.speed;

        // In local mode the style and skill are derived from attackType through initAttack;
        // otherwise the table's attackStyle and skillId are used as given.
        if (Flags3.isLocalMode()) {
            initAttack(monsterInfo.attackType);
        } else {
            attackStyle = monsterInfo.attackStyle;
            skillId = monsterInfo.skillId;
        }

        // Stationary monsters
        if (attackStyle == 5 || attackStyle == 4) {
            movable = false;
            speed = 0;
        }
    }

    public final int getLayer() {
        return attackStyle;
    }

    /**
     * Maps an attackType to attackStyle and, for style 2, a skillId. For example type 3 gives
     * style 2 with skill 7, while type 2 gives style 1 and leaves skillId as it was. Types with no
     * case fall to style 2 with skill 26.
     */
    private void initAttack(int atckType)
    {
        switch (atckType)
        {
            case 1:
                attackStyle = 0;
                break;
            case 2:
            case 4:
            case 5:
                attackStyle = 1;
                break;
            case 3:
                attackStyle = 2;
                skillId = 7;
                break;
            case 6:
                attackStyle = 2;
                skillId = 27;
                break;
            case 7:
                attackStyle = 2;
                skillId = 25;
                break;
            case 8:
            case 9:
            case 10:
                attackStyle = 1;
                break;
            case 11:
                attackStyle = 0;
                break;
            case 12:
            case 13:
            case 14:
                attackStyle = 1;
                break;
            case 15:
            case 16:
                attackStyle = 0;
                break;
            case 17:
                attackStyle = 1;
                break;
            case 18:
                attackStyle = 2;
                skillId = 2;
                break;
            case 19:
                attackStyle = 1;
                break;
            case 20:
                attackStyle = 2;
                skillId = 4;
                break;
            case 21:
                attackStyle = 1;
                break;
            case 22:
                attackStyle = 1;
                break;
            case 23:
                attackStyle = 2;
                skillId = 25;
                break;
            case 24:
                attackStyle = 2;
                skillId = 21;
                break;
            case 25:
                attackStyle = 2;
                skillId = 0;
                break;
            case 26:
                attackStyle = 1;
                break;
            case 27:
                attackStyle = 2;
                skillId = 27;
                break;
            case 28:
                attackStyle = 2;
                skillId = 5;
                break;
            case 29:
                attackStyle = 2;
                skillId = 17;
                break;
            case 30:
                attackStyle = 2;
                skillId = 9;
                break;
            case 31:
                attackStyle = 1;
                break;
            case 32:
                attackStyle = 2;
                skillId = 7;
                break;
            case 33:
                attackStyle = 0;
                break;
            case 34:
            case 35:
                attackStyle = 1;
                break;
            case 36:
                attackStyle = 2;
                skillId = 24;
                break;
            case 37:
                attackStyle = 1;
                break;
            case 38:
                attackStyle = 2;
                skillId = 20;
                break;
            case 39:
            case 40:
            case 41:
                attackStyle = 1;
                break;
            case 42:
                attackStyle = 2;
                skillId = 11;
                break;
            case 43:
            case 44:
                attackStyle = 1;
                break;
            case 45:
                attackStyle = 2;
                skillId = 1;
                break;
            case 72:
                attackStyle = 2;
                skillId = -1;
                break;
            case 77:
                attackStyle = 2;
                skillId = 31;
                break;
            default:
                attackStyle = 2;
                skillId = 26;
                break;
        }
    }

    /**
     * Takes the actor as target and enters state 4, a short pause. update() returns from it to
     * idle after 6 ticks, except for styles 4 and 5. Example: bound at time 1000 with aggroUntil
     * 0, aggroUntil becomes 2500; bound again at 2000, it stays 2500.
     */
    public final void bindTo(Actor actor) {
        target = actor;
        state = 4;
        tick = 0;
        wakeTicks = 0;

        // Comparing through a subtraction against zero tests whether the aggro window has run out.
        if (!disabled && aggroUntil - GameUtil.nowMillis() < 0) {
            aggroUntil = GameUtil.nowMillis() + 1500;
        }
    }

    /**
     * Subtracts without a lower limit, so hp can go negative. Under battleActive, update() then
     * calls startDying once hp is 0 or less.
     */
    public final void setLevel(int damage) {
        hp -= damage;
    }

    // Moves next to the target according to the attack style
    public final void flankTarget() {
        // Does nothing while state 12 is returning the monster to its saved position.
        if (state == 12) return;

        if (attackStyle == 1) {
            // Teleport next to the target, remembering the current position
            state = 11;
            returnX = posX;
            returnY = posY;
        } else if (attackStyle == 0) {
            // Melee: close in to 16px of the target
            state = 6;
            // Each axis is chosen independently at 50/50. A target at (100, 50) yields one of
            // (116, 66), (116, 34), (84, 66) or (84, 34).
            chaseX = (short)(target.posX + (Constants.randomBelow(10) < 5 ? 16 : -16));
            chaseY = (short)(target.posY + (Constants.randomBelow(10) < 5 ? 16 : -16));
        } else {
            // Ranged: keep 40px away
            state = 6;
            chaseX = (short)(target.posX + (Constants.randomBelow(10) < 5 ? 40 : -40));
            chaseY = (short)(target.posY + (Constants.randomBelow(10) < 5 ? 40 : -40));
        }
        // Monsters with respawnTime -1 skip movement and attack at once. For style 1 the return
        // position has still been saved.
        if (respawnTime == -1) state = 3;

        // Reset to stop any current movement
        flyVelY = 0;
        flyVelX = 0;
        tick = 0;

        attackCount = 0;
        attackCount = 0;
    }

    /**
     * Reacts to being hit: it makes the monster visible and re-engages by attack style. For style
     * 0 the target must already be set, since its position is read.
     */
    public void onHitBy(int damage) {
        visible = true;

        if (state == 12) return;

        // Only monsters with a positive respawnTime or -2 re-engage. For them, styles 2–5 attack
        // in place.
        if (respawnTime > 0 || respawnTime == -2) {
            if (attackStyle == 1) {
                returnX = posX;
                returnY = posY;
                state = 11;
            }
            else if (attackStyle == 0) {
                state = 6;
                chaseX = (short)(target.posX + (Constants.randomBelow(10) < 5 ? 16 : -16));
                chaseY = (short)(target.posY + (Constants.randomBelow(10) < 5 ? 16 : -16));
            }
            else {
                state = 3;
            }
        }
        // Monsters with respawnTime -1 attack immediately, and the passed value is stored as the
        // skill to use.
        if (respawnTime == -1) {
            state = 3;
            skillId = (short)damage;
        }
        flyVelY = 0;
        flyVelX = 0;
        tick = 0;
        attackCount = 0;
    }

    public static short getRadius() {
        return 18;
    }

    /**
     * Moves the monster back by knockX/knockY and then lowers each by 1. A knock of 3 moves 3,
     * then 2, 1, 0, and beyond that the steps go negative. Knockback is dropped once the monster
     * is more than 36 px from its target.
     */
    public final void knockBack() {
        // Tile flag 2 marks a blocked tile throughout this class. Hitting one, or already being
        // stuck, moves the monster half a knock forward instead.
        if (!Flags3.hasFlag(posX - knockX, posY - knockY, 2) && !stuck) {
            posX -= knockX;
            posY -= knockY;
            knockX--;
            knockY--;
        } else {
            posX += (knockX / 2);
            posY += (knockY / 2);
            stuck = true;
        }
        if (target != null && Geometry.distance(posX, posY, target.posX, target.posY) > 36) {
            knockX = 0;
            knockY = 0;
            knockTicks = 0;
        }
    }

    /**
     * Passive means the first frame set has a range of -5 or less. With no table entry an empty
     * list is read.
     */
    public final boolean isPassive() {
        ObjectList frames = new ObjectList();
        MonsterInfo5 monsterInfo = (MonsterInfo5)MonsterInfo5.table.get(monsterId+"");
        if (monsterInfo != null)
        frames = monsterInfo.getFrames();
        Frames firstFrame = (Frames)frames.get(0);
        if (firstFrame != null && firstFrame.range <= -5)
            return true;
        return false;
    }

    /**
     * Returns the first frame set's range only when it is -5 or less, so non-passive monsters get
     * 0. For example a range of -8 returns -8.
     */
    public final int getMeleeRange() {
        ObjectList frames = new ObjectList();
        MonsterInfo5 monsterInfo = (MonsterInfo5)MonsterInfo5.table.get(monsterId+"");
        if (monsterInfo != null)
        frames = monsterInfo.getFrames();
        Frames firstFrame = (Frames)frames.get(0);
        if (firstFrame != null && firstFrame.range <= -5) {
            return firstFrame.range;
        }
        return 0;
    }

    /**
     * Drawing order: status icon, target marker, effects before the body, name icon, body frame,
     * effects after, selection circle, then the base class. Dead monsters in state 8 are drawn
     * only while stunTicks is still positive. Any exception is logged, not rethrown.
     */
    public void paint(ScaledGraphics gra) {
        if (this.state == 8 && stunTicks <= 0) {
            return;
        }
        if (!visible)
            return;

        ObjectList frames = new ObjectList();
        MonsterInfo5 monsterInfo = (MonsterInfo5)MonsterInfo5.table.get(monsterId+"");

        if (monsterInfo != null)
        frames = monsterInfo.getFrames();

        if (frames.size() == 0) {
            return;
        }
        try {
        drawIndicator(gra);
        Frames firstFrame = (Frames)frames.get(0);
        if (firstFrame != null) {
            byte nameplateOffset = firstFrame.iconIndex;

            // Marker under the currently targeted monster
            if (GameScreen3.instance.currentTarget != null && equals(GameScreen3.instance.currentTarget))
            {
                gra.drawImage(Resources.imgHero, 0, blinkFrame * 14, 36, 14, 0, posX, posY + 7, 3);
            }

            drawEffectsAt(gra, getMeleeRange());

            MonsterInfo5 monsterInfo2 = (MonsterInfo5)MonsterInfo5.table.get(monsterId+"");
            if (monsterInfo2 != null) {

                // Body size is taken from the first frame set the first time it is missing.
                // getHealth and getScore return these values.
                if (bodyWidth == 0 || bodyHeight == 0) {
                    bodyWidth = firstFrame.width;
                    bodyHeight = firstFrame.height;
                }

            // State 9 with forceIdle is drawn with the idle sequence, matching the sequence
            // nextAnimFrame advances.
            byte emo1State = state;
            if (this.state == 9 && forceIdle) {
                emo1State = 0;
            }

                // iconIndex indexes Resources.bImages, and -1 or below means no icon. The frame's
                // offsets place the icon relative to the current frame.
                if (nameplateOffset > -1) {
                    byte[] paintSize = firstFrame.offsets(firstFrame.frameId(animFrame3, emo1State, facingY));
                    // Passive monsters always show the icon, others only when not selected
                    boolean isFriendly = isPassive();
                    if (isFriendly) {
                        if (isOnScreen()) {
                            gra.drawImage(Resources.bImages[nameplateOffset], posX + drawOffsetX + paintSize[0], posY - lift + drawOffsetY + hopOffset + paintSize[1], 0);
                        }
                    } else if (!selected && isOnScreen()) {
                        gra.drawImage(Resources.bImages[nameplateOffset], posX + drawOffsetX + paintSize[0], posY - lift + drawOffsetY + hopOffset + paintSize[1], 0);
                    }
                }
                if (isOnScreen()) {
                // The y position subtracts lift and altitude and adds hopOffset, so raised or
                // flung monsters draw off their ground position.
                firstFrame.draw(gra, firstFrame.frameId(animFrame3, emo1State, facingY), posX + drawOffsetX, posY - lift + drawOffsetY - altitude + hopOffset, facingX, monsterInfo2.getImage());
                }

            }
        }
        drawEffects(gra, getMeleeRange());

        // Selection circle
        if (selected && !isPassive()) {
            // Row 40 of the circle image is used when the monster is not idle and its direction is
            // neither 0 nor 1; row 0 otherwise. It alternates by 20 px every two frames.
            final int bossImgRow = (state != 0 && direction != 1 && direction != 0) ? 40 : 0;
            gra.drawImage(Resources.iconRed, 0, bossImgRow + (GameScreen3.frameCount / 2 % 2) * 20, 44, 20, 0, posX + 0, posY, 3);
        }

        super.paint(gra);
        }
        catch (Exception e)
        {
            GameUtil.log(" loi ne monster: " + entityId + " > " + monsterId + " >> " + e.toString());
        }
    }

    // Draws the status icon above the monster
    public final void drawIndicator(ScaledGraphics gra) {
        if (statusIcon >= 0 && statusIcon <= 6) {
            gra.drawImage(Resources.imgLogo, 0, (12 * (statusIcon * 3 + GameScreen3.frameCount / 3 % 3)), 12, 12, 0, posX, posY + 30 - (getHealth() + 15) - altitude + Actor.getBonus(), 3);
        }
    }

    /**
     * Stores the template index. If the table exists but that slot is empty, it puts in a
     * placeholder and sends a request for it. The placeholder keeps the request from being sent
     * again on later calls.
     */
    public final void setPosition(short x) {
        templateId = x;
        if (Constants.monsterInfos != null && Constants.monsterInfos[templateId] == null)
        {
            Constants.monsterInfos[templateId] = new MonsterInfo5();
            PacketSender.getInstance().sendByteIntPair(0, templateId);
        }
        System.currentTimeMillis();
    }

    public final void attachTo(ObjectList list, int selectedId) {
    }

    /**
     * Zeroes hp and enters state 1, which returnHome, setPosition and isSolid treat as dead.
     */
    public final void die() {
        hp = 0;
        stopActions();
        state = 1;
        return;
    }

    /**
     * Drops the target. Within 50 px of home it walks back via state 7 and stepToward; otherwise
     * it teleports home with an effect at both ends and goes idle.
     */
    public final void returnHome() {
        target = null;

        // Skip if dying or dead
        if (state == 8 || state == 1 || state == 5) {
            return;
        }

        // Close to home: walk back
        if (Geometry.distance(this.posX, this.posY, homeX, homeY) <= 50) {
            state = 7;
            return;
        }

        // Otherwise teleport to the spawn position
        EffectData2.spawn(posX, posY, 81);
        this.posX = homeX;
        this.posY = homeY;
        state = 0;
        EffectData2.spawn(this.posX, this.posY, 81);
    }

    /**
     * Walks from the current position toward the point along dir in steps of distance
     * and returns the last position before a blocked tile.
     */
    public final int[] findClearPoint(int pointX, int pointY, int dir, int distance) {
        int curX = this.posX;
        int curY = this.posY;

        int cx = 0;
        int cy = 0;

        // Up
        if (dir == 1) {
            int yStepMax = this.posY - pointY;
            int trackerY = this.posY;
            for (int y = 0; y < yStepMax; y += distance) {
                if (Flags3.hasFlag(pointX, (trackerY - distance), 2)) {
                    int[] result = { pointX, trackerY };
                    return result;
                }
                trackerY -= distance;
            }
            if (trackerY < pointY)
                trackerY = pointY;

            int[] result = { curX, trackerY };
            return result;
        }
        // Down
        if (dir == 0) {
            int yStepMax = pointY - this.posY;
            int trackerY = this.posY;
            for (int y = 0; y < yStepMax; y += distance) {
                if (Flags3.hasFlag(pointX, (trackerY + distance), 2)) {
                    int[] result = { pointX, trackerY };
                    return result;
                }
                trackerY += distance;
            }
            if (trackerY > pointY)
                trackerY = pointY;

            int[] result = { curX, trackerY };
            return result;

        }
        // Left
        if (dir == 2) {
            int xStepMax = posX - pointX;
            int trackerX = this.posX;
            for (int x = 0; x < xStepMax; x += distance) {
                if (Flags3.hasFlag((trackerX - distance), pointY, 2)) {
                    int[] result = { trackerX, pointY };
                    return result;
                }
                trackerX -= distance;
            }
            if (trackerX < pointX)
                trackerX = pointX;

            int[] result = { trackerX, curY };
            return result;

        }
        // Right
        if (dir == 3) {
            int xStepMax = pointX - posX;

            int trackedX = posX;
            for (int x = 0; x < xStepMax; x += distance) {
                if (Flags3.hasFlag((trackedX + distance), pointY, 2)) {
                    int[] result = { trackedX, pointY };
                    return result;
                }
                trackedX += distance;
            }
            if (trackedX > pointX) {
                trackedX = pointX;
            }
            int[] result = { trackedX, curY };
            return result;
        }
        int[] result = { pointX, pointY };
        return result;
    }

    /**
     * Runs each tick in state 3. respawnTime -1 fires one ActionEffect over the whole targets list
     * at tick 6. Otherwise styles 2 and 3 fire on the first 7-tick cycle and then count two more
     * cycles, so a ranged attack lasts about 22 ticks before leaving. Styles 0 and 1 show their
     * damage text when tick passes 5.
     */
    public void updateAttack() {
        tick++;
        if (attackCount > 2) {
            state = 0;
            return;
        }
        if (respawnTime < 0 && respawnTime != -2) {
            if (tick >= 6) {
                ActionEffect effect = new ActionEffect(skillId, this, targets, damages);
                EntityLists.add(effect);
                state = 0;
            }
            if (tick > 6) {
                tick = 0;
                return;
            }
        } else {
            if (tick > 6)
            {
                // Styles 0 and 1, and ranged monsters after their first strike, fire nothing here.
                // A style-1 monster goes idle at this point.
                if ((attackStyle != 2 && attackStyle != 3) || attackCount != 0)
                {
                    if (attackStyle == 1) {
                        state = 0;
                    }
                }
                else if (targets.size() > 0) {
                    // One effect per target
                    for (int i = 0; i < targets.size(); i++) {
                        Actor victim = (Actor) targets.get(i);
                        if (victim != null) {
                            // battleActive replaces the server damage with a random 200–250 per
                            // victim. The first valid victim becomes the main target.
                            int SkillDmg = (Resources.battleActive ? Constants.randomBetween(200, 250) : damages[i]);
                            ActionEffect effect = new ActionEffect(attackStyle, skillId, this, victim, SkillDmg);
                            EntityLists.add(effect);
                            if (i == 0) {
                                target = victim;
                            }
                        }
                    }
                }
                else {
                    int SkillDmg = (Resources.battleActive ? 200 : damages[0]);

                    ActionEffect effect = new ActionEffect(attackStyle, skillId, this, target, SkillDmg);
                    // Skill 21's effect is put at the front of EntityLists rather than appended.
                    if (skillId == 21) {
                        EntityLists.addFirst(effect);
                    } else {
                        EntityLists.add(effect);
                    }
                }
                if (respawnTime == -1) {
                    state = 0;
                }

                tick = 0;
                attackCount++;
            }

            // Style 1 strikes once, at tick 6. The next tick passes 6 and sends it back to idle.
            if (attackStyle == 1 && tick > 5 && attackCount == 0)
            {
                int SkillDmg = (Resources.battleActive ? 200 : damages[0]);
                GameScreen3.instance.addText("-" + SkillDmg, 2, target.posX + 0, target.posY - 35, -1, -2);

                if (target != null) {
                    target.reset();
                }

                EffectData2.spawn(target.posX, target.posY - 35, 30);
            }

            // Style 0 resets tick at 6, so its cycles are 6 ticks. Only the first cycle shows
            // damage, and the third increment ends the attack.
            if (attackStyle == 0 && tick > 5)
            {
                int SkillDmg = (Resources.battleActive ? 200 : damages[0]);
                if (attackCount == 0) {
                    GameScreen3.instance.addText("-" + SkillDmg, 2, target.posX + 0, target.posY - 15, -1, -2);
                    target.reset();
                    EffectData2.spawn(target.posX, target.posY - 20, 30);
                }
                if (state != 0 && attackCount > 2) {
                    state = 0;
                }
                tick = 0;
                attackCount++;
            }
        }
    }

    /**
     * Advances animFrame3 modulo the length of the sequence for the current state and facing. A
     * 4-frame sequence runs 0, 1, 2, 3, 0. forceIdle uses the idle sequence.
     */
    public void nextAnimFrame() {
        ObjectList frames = new ObjectList();
        MonsterInfo5 monsterInfo = (MonsterInfo5)MonsterInfo5.table.get(monsterId+"");
        if (monsterInfo != null)
        frames = monsterInfo.getFrames();
        Frames firstFrame = null;
        if (frames.size() > 0)
        {
            firstFrame = (Frames)frames.get(0);
            byte seqState = state;
            if (forceIdle) {
                seqState = 0;
            }
            animFrame3 = (byte) ((animFrame3 + 1) % (firstFrame.sequence(seqState, facingY)).frames.length);
        }
    }

    public void update() {
        if (state != 5 && state != 8 && state != 1 && !visible)
            visible = true;

        if (GameScreen3.frameCount % 2 == 0)
        blinkFrame = (blinkFrame + 1) % 3;

        try {
        // Counts down to -1 and stops there, so paint and stop() see the delay expire.
        if (stunTicks >= 0)
        stunTicks--;

        // Lift falls by 5 per tick until negative. For example 12 becomes 7, then 2, then -3.
        if (lift >= 0)
            lift -= 5;

        // knockBack runs once for every value from knockTicks down to 0, so 3 gives four calls.
        // After that stuck is cleared.
        if (knockTicks >= 0) {
            knockBack();
            knockTicks--;
        }
        else
            stuck = false;

        if (movable == false && altitude <= 0)
        {
            wakeTicks++;
        }
        // Leash: give up when too far from the spawn point
        if (Resources.battleActive) {
            // Spawn point, not home, is the leash origin. Disabled monsters and those already
            // returning are left alone.
            if (Geometry.distance(spawnX, spawnY, posX, posY) > 160 && state != 7 && disabled == false) {
                target = null;
                state = 7;
            }
        }
        // Re-enables movement after 15 ticks.
            if (wakeTicks > 15 && attackStyle != 4 && attackStyle != 5 && respawnTime != -1) {
                // respawnTime -1 monsters are excluded and stay immovable once disabled.
                wakeTicks = 0;
                movable = true;
            }

        nextAnimFrame();

        // Sync with the server every 15 seconds
        if ((!fromSpawnData || hp > maxHp) && GameUtil.nowMillis() - lastSync > 15000) {
            // Monsters not built from spawn data, or whose hp is above maxHp, ask monsterSync for
            // fresh data.
            lastSync = GameUtil.nowMillis();
            GameScreen3.instance.monsterSync.request(entityId);
        }

        // Runs once, when the template slot is first filled. It copies speed and loads the image
        // if none is loaded yet.
        if (Constants.monsterInfos != null && Constants.monsterInfos[templateId] != null && loaded == false) {
            setPosition(templateId);
            loaded = true;

            speed = Constants.monsterInfos[templateId].speed;
            if (Constants.monsterInfos[templateId].getImage() == null) {
                Constants.monsterInfos[templateId].loadImage();
            }
        }

        // Duration of the skill effect
        if (effectActive == true && GameUtil.nowMillis() > effectEndTime)
        effectActive = false;

        // respawnTime -1 monsters walk toward targetX/targetY every tick unless attacking, on top
        // of their state branch.
        if (respawnTime == -1 && state != 3) {
        walkToTarget();
        }

     switch (state)
        {
            case 0:
                // Faces the target left or right by comparing x positions, then updates the facing
                // bytes.
                if (target != null && respawnTime != -1 && movable) {
                    if (posX > target.posX)
                        direction = 2;
                    else
                        direction = 3;
                    updateFacing(target.posX, target.posY);
                }
                // With no target, it turns toward the player when within 80 px.
                if (target == null && movable && Geometry.distance(this, Resources.player) <= 80) {
                    updateFacing(Resources.player.posX, Resources.player.posY);
                }
                if (movable && respawnTime != -1) {
                    rng.nextBelow(jitter.length - 1);
                    idleTicks++;
                    // Pick a new wander target once idle long enough
                    if (idleTicks > idleLimit && patrolIndex == -1) {
                        // The box is centred on home, or on the midpoint between the monster and
                        // its target when it has one. Example: home (200, 100), range 20,
                        // direction 2 gives goal x 180 at the current y.
                        patrolRange = (short) Constants.randomBetween(16, 32);
                        short minX = (short) (homeX - patrolRange);
                        short maxX = (short) (homeX + patrolRange);
                        short minY = (short) (homeY - patrolRange);
                        short maxY = (short) (homeY + patrolRange);
                        if (target != null) {
                            minX = (short) ((posX + target.posX) / 2 - patrolRange);
                            maxX = (short) ((posX + target.posX) / 2 + patrolRange);
                            minY = (short) ((posY + target.posY) / 2 - patrolRange);
                            maxY = (short) ((posY + target.posY) / 2 + patrolRange);
                        }
                        byte dir = (byte) rng.nextBelow(4);
                        // Do not repeat the last direction
                        if (lastDir != -100 && lastDir == dir) {
                            if (dir == 2) {
                                dir = 3;
                            } else if (dir == 3) {
                                dir = 2;
                            } else if (dir == 1) {
                                dir = 0;
                            } else if (dir == 0) {
                                dir = 1;
                            }
                        }
                        if (dir == 2) {
                            goalX = minX;
                            goalY = posY;
                        } else if (dir == 3) {
                            goalX = maxX;
                            goalY = posY;
                        } else if (dir == 1) {
                            goalX = posX;
                            // Upward goals go 15 px past the box edge; the other three directions
                            // stop at the edge.
                            goalY = (short) (minY - 15);
                        } else if (dir == 0) {
                            goalX = posX;
                            goalY = maxY;
                        }
                        // findClearPoint pulls the goal back to the last unblocked step, stepping
                        // by speed.
                        int[] point = findClearPoint(goalX, goalY, dir, speed);
                        goalX = (short) point[0];
                        goalY = (short) point[1];
                        // Walking starts only if no entityType-0 actor covers the goal and the
                        // current tile is not blocked. On failure idleTicks keeps counting, so the
                        // pick is retried next tick.
                        if (isPositionFree(goalX, goalY) && !Flags3.hasFlag(posX, posY, 2)) {
                            direction = dir;
                            state = 2;
                            idleTicks = 0;
                            lastDir = dir;
                        }
                        // Standing on a blocked tile sends the monster home through state 7.
                        if (Flags3.hasFlag(posX, posY, 2)) {
                            state = 7;
                        }
                    }
                }
                break;
            case 2:
            case 7:
                if (!movable)
                    break;

                // Tick cycles 0–6 while walking.
                tick++;
                if (tick > 6)
                tick = 0;

                if (!attacking) {
                    if (patrolIndex > -1) {
                        moveToGoal();
                        break;
                    }
                    if (state == 7) {
                        stepToward(homeX, homeY);
                        break;
                    }
                    if (state == 2) {
                        moveToGoal();
                    }
                }
                break;
            case 3:
                updateAttack();
                break;
            case 4:
                // Pause state from bindTo and onCollide. After six ticks it returns to idle,
                // except for styles 4 and 5, which stay in state 4.
                tick++;
                if (tick > 5)
                {
                    tick = 0;
                    if (attackStyle != 4 && attackStyle != 5)
                    state = 0;
                }
                break;
            case 5:
                // Kill animation: the frame is pinned to 3, the fling velocity decays, and stop()
                // runs the blink countdown.
                animFrame3 = 3;
                tick++;
                if (!frozen) {
                posX += flyVelX;
                posY += flyVelY;
                }
                flyVelX >>= 1;
                flyVelY >>= 1;
                stop();
                break;
            case 6:
                if (target != null)
                chase(chaseX, chaseY);
                break;
            case 8:
            {
                // Clear the player's target once the player is idle
                if (GameScreen3.instance.currentTarget != null && GameScreen3.instance.currentTarget == this
                        && ((Creature) Resources.player).state == 0) {
                    GameScreen3.instance.currentTarget = null;
                }

                // Outside local mode, monsters with respawnTime -1 or -2 never respawn and are
                // marked finished at once.
                if ((respawnTime == -1 || respawnTime == -2) && !Flags3.isLocalMode())
                {
                    finished = true;
                    return;
                }
                if (!keepAlive) {
                    finished = true;
                    return;
                }
                // Respawn once the death time has passed
                if (deathTime - GameUtil.nowMillis() < 0 && keepAlive)
                {
                    respawn();
                }
            }
            break;
            case 11: {
                // Teleport next to the target
                EffectData2.spawn(posX, posY, 81);
                int xx = 16;
                int yy = -16;

                // Frame parity chooses between landing at (+16, -16) or (-16, +16) from the
                // target.
                if (GameScreen3.frameCount % 2 == 0) {
                xx = -16;
                yy = 16;
                }

                posX = (short)(target.posX + xx);
                posY = (short)(target.posY + yy);
                // Starts the attack right after landing.
                state = 3;
             }
            break;
            case 12:
                // Teleport back to the remembered position
                EffectData2.spawn(posX, posY, 81);
                posX = returnX;
                posY = returnY;
                state = 0;
                break;
            default:
                break;
        }

        // Collision pushes set by onCollide are applied here, except in states 1, 5 and 8. A
        // blocked tile cancels the rest of the push.
        if (state != 8 && state != 1 && state != 5) {
            int newX = posX + offsetX;
            int newY = posY + offsetY;

            int oldX = offsetX;
            int oldY = offsetY;
            // A blocked tile stops the push
            if (!Flags3.hasFlag(newX, newY, 2))
            {
                // Each tick adds the offset and then moves it one step toward zero. A push of 7
                // therefore travels 7 + 6 + … + 1 = 28 px.
                posX += offsetX;
                posY += offsetY;
            }
            else {
                offsetX = 0;
                offsetY = 0;
            }

            // Steps the push back to zero
            if (offsetX > 0) offsetX--;
            if (offsetX < 0) offsetX++;
            if (offsetY > 0) offsetY--;
            if (offsetY < 0) offsetY++;

            // Push finished
            if (offsetX == 0 && offsetY == 0 && (oldX != 0 || oldY != 0)) {
                // Stores the pre-push position in targetX/targetY through setPosition(short,
                // short), which also sets state 2 unless that call returns early.
                setPosition(dragFromX, dragFromY);
            }
        }

        updateEffects();

        // Under battleActive, hp at or below zero skips the kill animation and goes straight to
        // state 8.
        if (Resources.battleActive && hp <= 0 && state != 5 && state != 1 && state != 8) {
            startDying();
        }
        }
        catch (Exception e) {
        }
        // Runs outside the try block, so the base update happens even when the monster logic
        // throws.
        super.update();
    }

    /**
     * Walks toward goalX/goalY only when movement is allowed and respawnTime is not -1.
     */
    private void moveToGoal() {
        if (!canLeave())
            return;
        if (respawnTime == -1)
            return;
        if (!movable)
            return;
        moveTo(goalX, goalY);
    }

    /**
     * Copies spawn data. The position ends at the home point, because the spawn x/y are
     * overwritten after being read. Home and spawn point start out equal.
     */
    public final void initFromSpawn(Projectile spawn) {
        respawnTime = spawn.respawnTime;
        homeX = spawn.homeX;
        homeY = spawn.homeY;
        spawnX = spawn.homeX;
        spawnY = spawn.homeY;
        posX = spawn.x;
        posY = spawn.y;

        rng.nextBelow(10);
        // The spawn's hp becomes both current and maximum hp.
        maxHp = hp = spawn.hp;
        code = spawn.code;
        tick = 0;
        flyVelX = 0;
        flyVelY = 0;
        typeId = (byte) spawn.type;
        fromSpawnData = true;

        posX = spawn.homeX;
        posY = spawn.homeY;
        targetX = posX;
        targetY = posY;

        level = spawn.level;
        mode = spawn.mode;
        rank = spawn.rank;

        if (mode == 3) {
            displayName = Q(Strings.suffixRank3);
        }
        if (mode == 1) {
            displayName = Q(Strings.suffixRank1);
        }

        // A monster spawned with no hp starts dead in state 8. For example a respawnTime of 30000
        // respawns it 30 seconds later.
        if (hp <= 0)
        {
        hp = 0;
        state = 8;
        deathTime = System.currentTimeMillis() + respawnTime;
        dead = true;
        }
    }

    // Base name followed by the given suffix
    private String Q(String suffix) {
        // String.valueOf turns a null baseName into the text "null" rather than throwing.
        return new StringBuffer(String.valueOf(baseName)).append(" ").append(suffix).toString();
    }

    /**
     * Used for returning home. X snaps when within speed, but Y only when strictly closer. With
     * speed 4 and a y gap of 4, it moves 4 and snaps on the next call. Arriving, or finding the
     * spot occupied, ends in idle with a 20–30 tick wait.
     */
    public final void stepToward(int targetX, int targetY) {

        boolean flagX = false;
        boolean flagY = false;

        int absDX = Math.abs(posX - targetX);
        int absDY = Math.abs(posY - targetY);

        // If we're very close, snap exactly to prevent overshooting
        if (absDX <= speed) {
            posX = (short)targetX;
            flagX = true;
        }
        if (absDY < speed) {
            posY = (short)targetY;
            flagY = true;
        }

        if ((flagX && flagY) || !isPositionFree(targetX, targetY)) {
            flyVelY = 0;
            flyVelX = 0;
            tick = 0;
            state = 0;
            // Random delay 20-30 ticks before the next wander
            idleLimit = Constants.randomBetween(20, 30);

        } else if (posX < targetX) {
            posX += speed;
            direction = 3;

        } else if (posX > targetX) {
            posX -= speed;
            direction = 2;
        } else if (posY > targetY) {
            posY -= speed;
            direction = 1;
        } else if (posY < targetY) {
            direction = 0;
            posY += speed;
        }
        updateFacing(targetX, targetY);
    }

    /**
     * A goal with a zero coordinate is treated as no goal, and the monster goes idle. The
     * blocked-tile jump is skipped for passive monsters.
     */
    public final void moveTo(int xx, int yy) {

        if (!canLeave())
        return;

        if (xx == 0 || yy == 0) {
            state = 0;
            return;
        }
        if (this.respawnTime == -1)
            return;

        boolean flag1 = false;
        boolean flag2 = false;
        int dxx = Math.abs(posX - xx);
        int dyy = Math.abs(posY - yy);

        if (dxx <= speed) {
            posX = (short) xx;
            flag1 = true;
        }
        if (dyy < speed) {
            posY = (short) yy;
            flag2 = true;
        }

        // Stuck on a blocked tile: jump next to the goal
        if ((Flags3.hasFlag(posX, posY, 2) && !isPassive())) {
            EffectData2.spawn(posX, posY, 81);

            int xBelow = 16;
            int yBelow = -16;

            if (GameScreen3.frameCount % 2 == 0) {
                xBelow = -16;
                yBelow = 16;
            }

            // Lands diagonally off the goal, with the side chosen by frame parity. Both axes then
            // count as arrived.
            posX = (short) (xx + xBelow);
            posY = (short) (yy + yBelow);
            flag1 = true;
            flag2 = true;
        }

        // When the goal is reached
        if (flag1 && flag2) {
            flyVelY = 0;
            flyVelX = 0;
            tick = 0;
            state = 0;

            // Face the target
            if (target != null) {
                if (posX > target.posX)
                    direction = 2;
                else
                    direction = 3;
            }

            idleLimit = Constants.randomBetween(50, 70); // delay before the next wander

            if (target != null) {
                // Replaces the left/right choice with the full direction toward the target.
                direction = MathUtil.directionTo(this, target);
            }
        } else {
            if (posX < xx) {
                posX += speed;
                direction = 3;
            } else if (posX > xx) {
                posX -= speed;
                direction = 2;
            } else if (posY > yy) {
                posY -= speed;
                direction = 1;
            } else if (posY < yy) {
                direction = 0;
                posY += speed;
            }
        }
        updateFacing(xx, yy);
    }

    /**
     * Snaps when within twice the speed. Style 0 also jumps whenever either axis gap is 80 px or
     * more. On arrival it sets state 3 and restarts the attack animation.
     */
    public final void chase(int targetX, int targetY) {

        if (!canLeave())
        return;

        if (this.respawnTime == -1)
            return;

        boolean flag1 = false;
        boolean flag2 = false;
        int dxx = Math.abs(posX - targetX);
        int dyy = Math.abs(posY - targetY);

        if (dxx <= speed * 2) {
            posX = (short) targetX;
            flag1 = true;
        }
        if (dyy < speed * 2) {
            posY = (short) targetY;
            flag2 = true;
        }

        // Blocked or a melee monster too far away: jump next to the target point
        if ((Flags3.hasFlag(posX, posY, 2) && !isPassive())
                || (dxx >= 80 || dyy >= 80) && attackStyle == 0) {
            EffectData2.spawn(posX, posY, 81);

            int xBelow = 16;
            int yBelow = -16;

            if (GameScreen3.frameCount % 2 == 0) {
                xBelow = -16;
                yBelow = 16;
            }

            posX = (short) (targetX + xBelow);
            posY = (short) (targetY + yBelow);
            flag1 = true;
            flag2 = true;
        }

        // Ranged monsters stop within 70px
        if (attackStyle == 2 || attackStyle == 3) {
            // Either axis within 70 px is enough. A ranged monster 100 px away in x but 30 px in y
            // stops and attacks at once.
            if (dxx <= 70 || dyy <= 70) {
                flag1 = true;
                flag2 = true;
            }
        }
        // When the target is reached, start attacking
        if (dxx <= 10 && dyy <= 10 || (flag1 && flag2)) {
            if (posX > target.posX)
                direction = 2;
            else
                direction = 3;
            flyVelY = 0;
            flyVelX = 0;
            tick = 0;

            state = 3;

            animFrame3 = 0;

            if (target != null) {
                direction = MathUtil.directionTo(this, target);
            }
            lastDir = direction;
        } else {
            if (posX < targetX) {
                posX += speed;
                direction = 3;
            } else if (posX > targetX) {
                posX -= speed;
                direction = 2;
            } else if (posY > targetY) {
                posY -= speed;
                direction = 1;
            } else if (posY < targetY) {
                direction = 0;
                posY += speed;
            }
        }
        updateFacing(targetX, targetY);
    }

    /**
     * Starts a walk to (xx, yy). It is ignored while dying, dead or attacking. Asking for the
     * current target again just goes idle.
     */
    public final void setPosition(short xx, short yy) {

        // Ignored while dying or dead
        if (state == 8 || state == 1 || state == 5) {
            return;
        }

        if (state == 3) {
            return;
        }

        // Same target already set
        if (targetX == xx && targetY == yy) {
            state = 0;
            return;
        }

        if (!canLeave())
            return;
        targetX = xx;
        targetY = yy;
        state = 2;
    }

    // Walks toward (targetX, targetY)
    public final void walkToTarget() {

        if (!canLeave())
        return;

        // Being exactly on target ends the walk immediately.
        if (targetX == posX && targetY == posY) {
            state = 0;
            return;
        }

        int doneX = 0;
        int doneY = 0;
        int dx = Math.abs(posX - targetX);
        int dy = Math.abs(posY - targetY);
        if (dx <= speed) {
            posX = targetX;
            doneX = 1;
        }
        if (dy < speed) {
            posY = targetY;
            doneY = 1;
        }

        // A blocked tile jumps the monster straight onto the target.
        if (Flags3.hasFlag(posX, posY, 2)) {
            EffectData2.spawn(posX, posY, 81);
            posX = targetX;
            posY = targetY;
            doneX = 1;
            doneY = 1;
            state = 0;
        }

        // Arrival also counts within 25 px. With speed 2 the monster stops 20 px short rather than
        // stepping on.
        int wait = Geometry.distance(this.posX, this.posY, this.targetX, this.targetY);

        if ((doneX != 0 && doneY != 0 || (wait <= 25))) {
            flyVelY = 0;
            flyVelX = 0;
            tick = 0;
            state = 0;
        } else {
                if (posX < targetX) {
                    posX += speed;
                    direction = 3;
                } else
                if (posX > targetX) {
                    posX -= speed;
                    direction = 2;
                } else
                if (posY > targetY) {
                    posY -= speed;
                    direction = 1;
                } else
                if (posY < targetY) {
                    direction = 0;
                    posY += speed;
                }
        }

        updateFacing(targetX, targetY);
    }

    /**
     * facingY comes from comparing y positions and facingX from the direction. For example
     * direction 3 gives facingX 2, and direction 0 forces facingY 0 whatever the positions are.
     */
    public final void updateFacing(int baseX, int baseY) {
        facingY = (byte)(posY > baseY?1:0);

        facingX = (byte)(((posX - baseX) > 0) ? 0:2);

        facingX = 0;

        if (direction == 3)
            facingX = 2;
        else if (direction == 2)
            facingX = 0;
        else if (direction == (byte)0)
                facingY = 0;
         else if (direction == 1)
                facingY = 1;
    }

    public final boolean isBlocked() {
        return true;
    }

    public final int getEnergy() {
        return state;
    }

    /**
     * Resetting wakeTicks restarts the 15-tick count after which update() makes the monster
     * movable again.
     */
    public final void setEnabled(boolean enabled) {
        movable = enabled;
        wakeTicks = 0;
    }

    public final String getLabel() {
        return displayName;
    }

    /**
     * Dead monsters are respawned first, which also moves them home. The first entry becomes the
     * target, so a target must exist afterwards. Monsters with a positive respawnTime then chase a
     * point 16 px off it.
     */
    public final void setTargets(ObjectList aoe_players) {
        // Dead monsters respawn first
        if (hp <= 0 || state == 1 || state == 5 || state == 8) {
            respawn();
        }

        targets = aoe_players;
        Actor newTarget;
        if ((newTarget = (Actor)targets.get(0)) != null)
            target = newTarget;
        direction = MathUtil.directionTo(this, target);
        updateFacing(target.posX, target.posY);

        if (respawnTime > 0) {
            state = 6;
            chaseX = (short)(target.posX + (Constants.randomBelow(10) < 5 ? 16 : -16));
            chaseY = (short)(target.posY + (Constants.randomBelow(10) < 5 ? 16 : -16));
        }
    }

    /**
     * Called every tick in state 5; nothing happens while stunTicks is positive. With countdown
     * 10, ticks 9 to 1 toggle visibility, and 0 enters state 8. respawnTime -1 monsters stay in
     * state 5.
     */
    public final void stop() {
        // Wait for the delay timer
        if (stunTicks > 0) {
        return;
        }

        stopActions();

        if (moveMode == 0) {

            dieCountdown--;

            // Blink while counting down
            if (dieCountdown > 0) {
            if (dieCountdown % 2 == 0)
                visible = true;
            else visible = false;
            }

            if (dieCountdown <= 0 && respawnTime != -1 && state != 8) {
            state = 8;
            deathTime = System.currentTimeMillis() + respawnTime;

            EffectData2.spawn(posX, posY, 81);

            dead = true;
            return;
            }

        } else if (moveMode > 0) {
            // Flung away before fading out
            stepCount++;

            // moveMode 1 and 2 first fly by moveVelX/moveVelY for stepLimit steps and then blink
            // the same way as mode 0.
            if (dead == false) {

            posX += moveVelX;
            posY += moveVelY;

            if (stepCount >= stepLimit) {

                dieCountdown--;
                if (dieCountdown > 0) {
                if (dieCountdown % 2 == 0)
                    visible = true;
                else visible = false;
                }

            if (dieCountdown <= 0 && respawnTime != -1 && state != 8) {

                state = 8;
                deathTime = System.currentTimeMillis() + respawnTime;

                EffectData2.spawn(posX, posY, 81);

                dead = true;
                }
            }
            }
        }
    }

    /**
     * Skips the kill animation: the monster enters state 8 at once with deathTime now plus
     * respawnTime.
     */
    private void startDying() {
        dead = false;
        dieCountdown = 0;
        tick = 0;
        if (state != 8)
        {
            state = 8;
            deathTime = System.currentTimeMillis() + respawnTime;
            dead = true;
        }
    }

    /**
     * Sets the target to the current position and clears kill-animation counters and draw offsets.
     * respawn calls this before moving the monster home.
     */
    public final void resetMotion() {
        targetX = posX;
        targetY = posY;
        tick = 0;
        moveVelX = baseVelX;
        moveVelY = baseVelY;

        stepCount = 0;
        dead = false;
        dieCountdown = 0;
        visible = true;

        drawOffsetX = 0;
        drawOffsetY = 0;
    }

    /**
     * Copies the array, so later changes to the caller's array do not reach this monster.
     */
    public final void setDamages(int[] values) {
        damages = new int[values.length];
        for (int i = 0; i < damages.length; i++) {
            this.damages[i] = values[i];
        }
    }

    // Pushes the monster away from the actor that bumped into it
    public final void onCollide(Actor actor) {
        if (disabled)
            return;

        // Pushes apply only to movable monsters outside styles 4 and 5 that are not chasing and
        // are within 80 px of home.
        if (!(attackStyle == 5 || attackStyle == 4) && movable && canLeave()) {

        if (actor == null)
            return;

        if (state == 6) {
            return;
        }

            // Too far from home
            if (Geometry.distance(homeX, homeY, posX, posY) > 80) {
                return;
            }

            dragFromX = posX;
            dragFromY = posY;

            state = 4;

            // The push is three times the separation, halved until each axis fits within ±4.
            // Example: a separation of (10, -3) gives (30, -9), then (15, -5), then (7, -3), then
            // (3, -2).
            offsetX = (short) ((posX - actor.posX) * 3);
            offsetY = (short) ((posY - actor.posY) * 3);

            // Limit the push to 4 pixels per axis
            while (offsetX > 4 || offsetY > 4 || offsetX < -4 || offsetY < -4) {
                offsetX >>= 1;
                offsetY >>= 1;
            }

            // In battle only the player pushes. The push is then raised by 4 away from zero, so
            // (3, -2) becomes (7, -6).
            if (Resources.battleActive) {
            if (actor != Resources.player) {
                offsetX = 0;
                offsetY = 0;
                return;
            }

            if (offsetX > 0)
            offsetX += 4;
            if (offsetX < 0)
            offsetX -= 4;
            if (offsetY > 0)
            offsetY += 4;
            if (offsetY < 0)
            offsetY -= 4;

            return;
            }

            // Outside battle, other actors always push, and the player pushes only within 32 px.
            // Pushes below that stay at their small halved size.
            if (actor != Resources.player) {
            if (offsetX > 0)
            offsetX += 4;
            if (offsetX < 0)
            offsetX -= 4;
            if (offsetY > 0)
            offsetY += 4;
            if (offsetY < 0)
            offsetY -= 4;
            }
            else {
            if (Constants.isNear(this, Resources.player, 32)) {
            if (offsetX > 0)
            offsetX += 4;
            if (offsetX < 0)
            offsetX -= 4;
            if (offsetY > 0)
            offsetY += 4;
            if (offsetY < 0)
            offsetY -= 4;
            }
            }
        }
    }

    /**
     * Returns false when any entityType-0 actor's 32-px box, offset by -16 from its position,
     * covers the point.
     */
    public static boolean isPositionFree(int x, int y) {
        for (int i = 0; i < GameScreen3.instance.units.size(); i++) {
            Actor actor = (Actor)GameScreen3.instance.units.get(i);
            if (actor == null) continue;
            if (actor.entityType == 0 && Constants.inBox(actor.posX - 16, actor.posY - 16, x, y, 32)) return false;
        }
        return true;
    }

    public final byte getMode() {
        return mode;
    }

    /**
     * Immovable monsters never leave, whatever the base class would allow.
     */
    public final boolean canLeave()  {
        if (!movable)
            return false;
        return super.canLeave();
    }

    // Reset to the spawn point
    public final void respawn() {
        stopActions();
        finished = false;
        dead = false;

        visible = true;
        // -1 stops update() counting and lets stop() proceed on the next death.
        stunTicks = -1;

        direction = (byte) rng.nextBelow(4);

        idleLimit = Constants.randomBetween(10, 20);

        state = 0;
        idleTicks = 0;
        deathTime = 0;
        flyVelY = 0;
        flyVelX = 0;
        tick = 0;
        hp = maxHp;
        hopOffset = 0;
        moveVelY = 0;
        moveVelX = 0;
        stepCount = 0;
        resetMotion();
        // resetMotion ran first, so the target ends at home rather than the old position.
        posX = targetX = homeX;
        posY = targetY = homeY;

        target = null;
    }

    /**
     * Id 88 is removed from the unit list and unpauses the game. Other monsters with respawnTime
     * -1 or -2 are marked finished. The rest die in place when no killer is given, or start the
     * state-5 kill animation.
     */
    public final void onKilled(Actor entity) {
        stopActions();
        hp = 0;

        if (monsterId == 88) {
            Resources.dialogEntity = null;
            Resources.paused = false;

            GameScreen3.instance.units.remove(this);
            GameScreen3.instance.currentTarget = null;
            return;
        }

        if (GameScreen3.instance.currentTarget != null && GameScreen3.instance.currentTarget.equals(this)) {
            GameScreen3.instance.currentTarget = null;
        }

        if (!(respawnTime == -1 || respawnTime == -2)) {
            if (entity == null)
            {
                dead = true;

                EffectData2.spawn(posX, posY, 81);

                state = 8;
                deathTime = GameUtil.nowMillis() + respawnTime;
            }
            else
            {
                moveMode = (byte) Constants.randomBelow(3);

                state = 5;

                if (moveMode == 0)
                    dieCountdown = 10;
                else if (moveMode > 0)
                {
                dead = false;

                stepCount = 0;

                moveVelX = (posX - entity.posX) * 2;
                moveVelY = (posY - entity.posY) * 2;

                moveVelX = moveVelX * 2 / 3;
                moveVelY = moveVelY * 2 / 3;

                moveVelY = baseVelY;

                // Fling away from the killer
                int angle = MathUtil.angle(posX - entity.posX, posY - entity.posY);
                int dist = Constants.randomBetween(5, 8);

                // Shifting by 10 divides by 1024, so each step is the random 5–8 distance scaled
                // by the returned cosine and sine of the angle away from the killer.
                moveVelX = ((dist * MathUtil.cos(angle)) >> 10);
                moveVelY = ((dist * MathUtil.sin(angle)) >> 10);

                // Random 3–6 px draw lift during the kill animation.
                hopOffset = Constants.randomBetween(3, 6);

                dieCountdown = 10;
                stepLimit = 5;
                }
            }

            if (GameScreen3.instance.currentTarget != null && GameScreen3.instance.currentTarget.equals(this)) {
                GameScreen3.instance.currentTarget = null;
            }
            return;
        }
        finished = true;
    }

    /**
     * Returns body height, which drawIndicator uses to place the status icon.
     */
    public final int getHealth() {
        return bodyHeight;
    }

    /**
     * Zeroes hp and sets the delay that stop() and paint wait on. Monsters with respawnTime -1 or
     * -2 are marked finished right away.
     */
    public final void setDelay(int wait) {
        hp = 0;
        if (respawnTime == -1 || respawnTime == -2)
        finished = true;
        stunTicks = wait;
    }

    /**
     * Solid only while alive, that is, outside states 1, 5 and 8.
     */
    public final boolean isSolid() {
        if (state != 1 && state != 5 && state != 8) {
            return true;
        }
        return false;
    }

    public final int getScore() {
        return bodyWidth;
    }

    /**
     * Reports the current position while targeting, otherwise home.
     */
    public final int getTileY() {
        if (target != null)
            return posY;
        return homeY;
    }

    public final int getTileX() {
        if (target != null)
            return posX;
        return homeX;
    }

    public final int getCode()   {
        return code;
    }

    /**
     * Afterwards constructors fail until cinitclone recreates rng.
     */
    public static void clears() {
        rng = null;
    }

}
