/*
 * Runs one monster's life cycle through the integer field state: tick() advances counters and then
 * dispatches on state to idle wandering, walking, approaching a target, the timed attack in
 * tickBehavior, the death animation in onPause, and the wait for respawn. Movement helpers move
 * one axis per call and return the monster to state 0 when they arrive or hit a blocked cell.
 * Template data is looked up in MonsterTemplate.registry under the decimal string of monsterId.
 * applySpawnInfo sets home, hp and respawn delay, and setTargets and setDamageValues fill the
 * lists that the attack step reads. A single static random generator is shared by every instance.
 */
package game9;

public class Monster2 extends Creature {
    /**
     * Path index, with -1 meaning none. Idle wandering in case 0 only starts while it is -1, and
     * any value above -1 sends states 2 and 7 to moveAlongPath.
     */
    public int pathIndex = -1;
    /**
     * Half-size of the box used to choose a wander destination. Each wander decision overwrites it
     * with a random value from 16 to 32.
     */
    public short wanderRange = 40;
    /**
     * Destination read by moveToTarget and moveBackTo. applySpawnInfo, resetMove and respawn set
     * it to the current or home position, so those walks end at once.
     */
    public short targetX;
    public short targetY;
    /**
     * Tick counter shared by several states: attack timing, the state 4 hold and the walking
     * cycle. Each state transition resets it to 0 so the next state starts counting from zero.
     */
    public short tickCount;
    public short velocityX;
    public short velocityY;
    public short spriteId;
    /**
     * Wander destination chosen in case 0 and clipped by findPathPoint. moveAlongPath passes it to
     * chaseTo.
     */
    public short wanderX;
    /**
     * Point next to the target, offset by 16 or 40 on each axis with a random sign. pursueTo
     * steers toward it while the monster is in state 6.
     */
    public short approachX;
    public short approachY;
    public short wanderY;
    /**
     * Copy of the home point from applySpawnInfo. In autoMode, tick measures the 160-pixel leash
     * from this point.
     */
    public short spawnX;
    public short spawnY;
    /**
     * Entities hit by the next attack. tickBehavior reads damage values from damageValues at the
     * same index as each entity here.
     */
    public ObjectList targets = new ObjectList();
    /**
     * Behaviour class as the code uses it: 0 approaches to 16 pixels, 1 teleports next to the
     * target, and 2 or 3 stop farther away and emit hit effects for each target. 4 and 5 cannot
     * move and have speed 0.
     */
    public byte attackType;
    /**
     * Chosen in onKilled: 0 blinks in place and any positive value flies away first. onPause reads
     * it.
     */
    public byte deathStyle;
    /**
     * Effect code passed to HitEffect. The value 21 routes the effect through
     * SpriteManager.spawnEnemySprite instead of addPlayerSprite.
     */
    public short effectId;
    /**
     * Ticks spent idle in state 0. A wander is attempted once this exceeds idleLimit, which is
     * re-rolled whenever a walk ends.
     */
    public int idleTicks;
    public int idleLimit;
    /**
     * The value -100 means no previous wander direction. Otherwise case 0 avoids picking the same
     * direction twice in a row.
     */
    public short lastDir = -100;
    /**
     * Counts ticks spent unable to move while on the ground. After more than 15 such ticks, tick
     * lets the monster move again.
     */
    private int frozenTicks;
    /**
     * Number of attack rounds in the current attack. tickBehavior ends the attack once it exceeds
     * 2.
     */
    public byte attackCount;
    /**
     * Position saved before the type-1 teleport. Case 12 restores it.
     */
    public short savedX;
    public short savedY;
    /**
     * Decremented each tick while 0 or more, so it stops at -1. While positive, onPause waits and
     * draw still shows a monster in state 8.
     */
    public int freezeTicks;
    /**
     * Cycles 0, 1, 2 on every even frame and picks the 14-pixel row of the selection marker in
     * draw.
     */
    public int markerFrame;
    /**
     * Time in milliseconds until which aggro is held. aggro only extends it after it has passed.
     */
    private long aggroUntil;
    public boolean pinned;
    /**
     * Set by applySpawnInfo. Until it is set, tick asks the network for this monster's data every
     * 15 seconds.
     */
    public boolean initialized;
    public short monsterId;
    /**
     * Position at the moment of a collision push. Once the push decays to zero, tick walks the
     * monster back here through moveBackTo.
     */
    public short pushOriginX;
    public short pushOriginY;
    /**
     * Created at class load and shared by all instances. After clears() sets it to null, the
     * constructor, tick and respawn throw until cinitclone runs again.
     */
    public static RandomSource random;
    public boolean passive = false;
    /**
     * Copied into flyX and flyY by resetMove. baseVelY is also written to flyY in onKilled, but
     * the angle-based value later replaces it.
     */
    public short baseVelX;
    public short baseVelY;
    /**
     * Damage amounts matched by index to targets. tickBehavior reads them outside autoMode, so
     * there must be at least as many values as targets.
     */
    public int[] damageValues;
    public String baseName;
    /**
     * facingY is 1 when the facing point lies above the monster (smaller y) and 0 otherwise.
     * facingX is 0 or 2. Both select animation frames.
     */
    public byte facingY = 0;
    public byte facingX = 0;
    /**
     * Current animation frame. nextFrame keeps it within the frame count of the active frame set.
     */
    public byte animFrame;
    private boolean paused;
    /**
     * When false, a monster in state 8 is removed instead of respawning.
     */
    public boolean canRespawn = true;
    public Entity target;
    /**
     * Set once a knockback step finds its way blocked. It stays set until knockbackTicks drops
     * below zero, so the rest of that knockback goes forward instead of back.
     */
    public boolean bouncing;
    public boolean cached;
    public long respawnTime;
    public long lastSyncTime;
    public byte[] stepOffsets;
    /**
     * While 0 or more, tick calls updateKnockback and decrements this, so a value of N gives N+1
     * knockback steps.
     */
    public short knockbackTicks;
    public int knockX;
    public int knockY;
    /**
     * Makes nextFrame, and draw when in state 9, use the state 0 frame set.
     */
    public boolean forceIdleFrame;
    /**
     * flyX and flyY are the per-tick displacement while flying off after death. flyHeight is added
     * to the drawn y. flyTicks counts up to flyDuration.
     */
    public int flyX;
    public int flyY;
    public int flyHeight;
    public int flyTicks;
    public int flyDuration;
    /**
     * Countdown for the death blink. Even values show the sprite and odd values hide it.
     */
    private byte blinkCount;
    public boolean blinkVisible;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        // Seeds the shared generator from the current time, so wander and death choices differ
        // between runs.
        random = new RandomSource(GameUtil.nowMillis());
    }

    /**
     * Sets only the per-instance defaults. monsterId stays 0 and no template is read, so name and
     * attackType keep their defaults.
     */
    public Monster2() {
        short[] angles = new short[7];
        angles[1] = 45;
        angles[2] = 90;
        angles[3] = 135;
        angles[4] = 180;
        angles[5] = 225;
        angles[6] = 270;
        this.bouncing = false;
        this.cached = false;
        this.lastSyncTime = GameUtil.nowMillis();
        this.stepOffsets = new byte[]{-2, -1, 0, 1, 2};
        this.knockbackTicks = 0;

        short[] spreadX = {-16, 16, 8, -8, 12, -12, 20, -20};
        short[] spreadY = {-16, 16, 8, -8, 12, -12, 20, -20};
        int[] shakes = {5, -5, 16, -16};
    }

    /**
     * A template must exist under the decimal string of monsterId, or reading md.name throws
     * NullPointerException. hp starts at 100 until applySpawnInfo supplies real values.
     */
    public Monster2(int monsterId) {
        short[] angles = new short[7];
        angles[1] = 45;
        angles[2] = 90;
        angles[3] = 135;
        angles[4] = 180;
        angles[5] = 225;
        angles[6] = 270;
        this.bouncing = false;
        this.cached = false;
        this.lastSyncTime = GameUtil.nowMillis();
        this.stepOffsets = new byte[]{-2, -1, 0, 1, 2};
        this.knockbackTicks = 0;
        short spreadX[] = {-16, 16, 8, -8, 12, -12, 20, -20};
        short spreadY[] = {-16, 16, 8, -8, 12, -12, 20, -20};
        int shakes[] = {5, -5, 16, -16};
        this.entityType = 1;
        this.monsterId = (short) monsterId;
        this.isDead = false;

        // Picks a starting direction from 0 to 3, the same range that movement writes into
        // direction.
        this.direction = (byte) random.nextInt(4);
        this.idleLimit = RandomUtil.randomRange(10, 20);
        this.state = 0;
        this.idleTicks = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.tickCount = 0;
        // Template key is the id as a decimal string, for example id 12 uses key "12".
        MonsterTemplate md = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
        name = md.name;
        baseName = name;
        this.hp = 100;
        this.canMove = (true);
        this.blinkVisible = (true);

        this.speed = md.rank;
        // In local mode the attack kind comes from the template type through applyTypeById.
        // Otherwise it is copied from the template fields.
        if (!Bounds.isLocalMode()) {
            this.attackType = md.kind;
            this.effectId = md.attackKind;
        } else {
            applyTypeById(md.type);
        }

        // Attack kinds 4 and 5 become stationary. tick and onCollide also check for these kinds so
        // that movement is never re-enabled for them.
        if (attackType == 5 || attackType == 4) {
            canMove = (false);
            speed = 0;
        }
    }

    public final int getAttackType() {
        return this.attackType;
    }

    /**
     * Maps a template type to an attack kind, and for kind 2 also to an effect code. Types 1, 11,
     * 15, 16 and 33 give kind 0, and the long list gives kind 1, both leaving effectId unchanged.
     * Unlisted types fall to kind 2 with effect 26, the same result as type 0. For example, type 3
     * gives kind 2 with effect 7.
     */
    private void applyTypeById(int type) {
        switch (type) {
            case 0:
                attackType = 2;
                effectId = 26;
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
                effectId = 7;
                return;
            case 6:
                attackType = 2;
                effectId = 27;
                return;
            case 7:
                attackType = 2;
                effectId = 25;
                return;
            case 18:
                attackType = 2;
                effectId = 2;
                return;
            case 20:
                attackType = 2;
                effectId = 4;
                return;
            case 23:
                attackType = 2;
                effectId = 25;
                return;
            case 24:
                attackType = 2;
                effectId = 21;
                return;
            case 25:
                attackType = 2;
                effectId = 0;
                return;
            case 27:
                attackType = 2;
                effectId = 27;
                return;
            case 28:
                attackType = 2;
                effectId = 5;
                return;
            case 29:
                attackType = 2;
                effectId = 17;
                return;
            case 30:
                attackType = 2;
                effectId = 9;
                return;
            case 32:
                attackType = 2;
                effectId = 7;
                return;
            case 36:
                attackType = 2;
                effectId = 24;
                return;
            case 38:
                attackType = 2;
                effectId = 20;
                return;
            case 42:
                attackType = 2;
                effectId = 11;
                return;
            case 45:
                attackType = 2;
                effectId = 1;
                return;
            case 72:
                attackType = 2;
                effectId = -1;
                return;
            case 77:
                attackType = 2;
                effectId = 31;
                return;
            default:
                attackType = 2;
                effectId = 26;
                return;
        }
    }

    /**
     * Holds the monster in state 4 for a few ticks and restarts the frozen counter. Unless
     * passive, it sets a 1.5-second aggro window, but only if the previous window has already
     * ended. For example, at now=10000 with aggroUntil=9000 it becomes 11500, and a second call at
     * 10500 leaves it unchanged.
     */
    public final void aggro(Entity unit) {
        target = unit;
        state = 4;
        tickCount = 0;
        this.frozenTicks = 0;
        if (!passive && aggroUntil - GameUtil.nowMillis() < 0L) {
            aggroUntil = GameUtil.nowMillis() + 1500L;
        }
    }

    public final void takeDamage(int damage) {
        // No lower bound is applied, so hp can go negative. In autoMode, tick starts death once hp
        // is 0 or less.
        hp -= damage;
    }

    /**
     * Chooses how to start an attack from attackType. Kind 1 saves the position and teleports
     * through state 11, kind 0 approaches a point 16 pixels diagonally from the target, and others
     * approach from 40 pixels away. Kinds 0 and above 1 read target, so it must be non-null.
     */
    public final void startAttackApproach() {
        if (this.state == 12) {
            return;
        }
        if (this.attackType == 1) {
            this.state = 11;

            this.savedX = this.posX;
            this.savedY = this.posY;

        } else if (this.attackType == 0) {
            this.state = 6;
            this.approachX = (short) (target.posX + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
            this.approachY = (short) (target.posY + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
        } else {

            this.state = 6;
            this.approachX = (short) (target.posX + (RandomUtil.randomInt(10) < 5 ? 40 : -40));

            this.approachY = (short) (target.posY + (RandomUtil.randomInt(10) < 5 ? 40 : -40));

        }
        // A respawnDelay of -1 skips any approach and attacks from the current position.
        if (this.respawnDelay == -1) {
            this.state = 3;

        }
        this.velocityY = 0;
        this.velocityX = 0;
        this.tickCount = 0;
        this.attackCount = 0;
        this.attackCount = 0;
    }

    /**
     * Restores visibility and picks a counter-attack unless the monster is teleporting back (state
     * 12). Only respawnDelay above 0 or equal to -2 chooses an approach. With -1 it attacks at
     * once, storing damage as the effect code. Any other delay keeps the current state and only
     * resets the counters.
     */
    public void reactToHit(int damage) {
        this.blinkVisible = true;
        if (this.state == 12) {
            return;
        }
        if (respawnDelay > 0 || respawnDelay == -2) {

            if (this.attackType == 1) {
                this.savedX = this.posX;
                this.savedY = this.posY;
                this.state = 11;
            } else if (this.attackType == 0) {
                this.state = 6;

                this.approachX = (short) (target.posX + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
                this.approachY = (short) (target.posY + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
            } else {

                this.state = 3;
            }
        }
        if (respawnDelay == -1) {
            this.state = 3;
            this.effectId = (short) damage;
        }
        this.velocityY = 0;
        this.velocityX = 0;
        this.tickCount = 0;
        this.attackCount = 0;
    }

    /**
     * Fixed size of 18 used for every monster of this class.
     */
    public static short getSize() {
        return 18;
    }

    /**
     * Moves against the knock vector and shrinks each component by 1 per step without stopping at
     * zero, so the motion reverses after passing zero. For example, knockX=2 gives steps of -2,
     * -1, 0, then +1. A blocked step, or one already bouncing, instead moves half the vector
     * forward. Drifting more than 36 from the target cancels the knockback.
     */
    public final void updateKnockback() {
        if (!Bounds.isBlocked(posX - knockX, posY - knockY, 2) && !bouncing) {
            posX -= (knockX);
            posY -= (knockY);
            knockX--;
            knockY--;
        } else {
            posX += (knockX / 2);
            posY += (knockY / 2);
            bouncing = true;
        }
        if (target != null) {
            if (Geometry.distance(posX, posY, target.posX, target.posY) > 36) {
                knockX = 0;
                knockY = 0;
                knockbackTicks = 0;
            }
        }
    }

    /**
     * Elite means the first frame record has a level of -5 or lower. A monster with no template is
     * checked against an empty list.
     */
    public final boolean isElite() {
        ObjectList linkedList = new ObjectList();
        MonsterTemplate md = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
        if (md != null) {
            linkedList = md.getFrames();
        }
        MonsterData frame = (MonsterData) linkedList.get(0);
        if (frame != null && frame.level <= -5) {
            return true;
        }
        return false;
    }

    /**
     * Returns that same first-frame level when it is -5 or lower, otherwise 0. draw passes the
     * result to both effect layers.
     */
    public final int getDefaultDamage() {
        ObjectList linkedList = new ObjectList();
        MonsterTemplate md = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
        if (md != null) {
            linkedList = md.getFrames();
        }
        MonsterData frame = (MonsterData) linkedList.get(0);
        if (frame != null && frame.level <= -5) {
            return frame.level;
        }
        return 0;
    }

    /**
     * Skips drawing for a monster waiting to respawn (state 8) once its freeze has run out, and
     * while the blink has it hidden. Any exception is logged with the entity and monster ids and
     * swallowed, so one bad monster does not stop the rest of the frame.
     */
    @Override
    public void draw(ScaledGraphics g) {
        if (this.state == 8 && freezeTicks <= 0) return;
        if (!this.blinkVisible) {
            return;
        }
        ObjectList linkedList = new ObjectList();
        MonsterTemplate md = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
        if (md != null) {
            linkedList = md.getFrames();
        }

        if (linkedList.size() == 0) {
            return;
        }

        try {
            drawAboveIcon(g);

            MonsterData frame = (MonsterData) linkedList.get(0);
            int level = 0;
            if (frame != null) {
                byte index = frame.imageIndex;

                // Draws the selection marker, animated by markerFrame, under the monster the menu
                // has targeted.
                if (GameMenu.instance.target != null && equals(GameMenu.instance.target)) {
                    g.drawRegion(GameScreen.imageAn, 0, markerFrame * 14, 36, 14, 0, posX, posY + 7, 3);
                }

                drawBackEffects(g, getDefaultDamage());

                MonsterTemplate md_2 = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
                if (md_2 != null) {
                    // Width and height are taken from the first frame only while either is still
                    // 0.
                    if (width == 0 || height == 0) {
                        width = frame.width;
                        height = frame.height;
                    }
                    // This local copy of state only chooses the animation, so the real state is
                    // left unchanged.
                    byte state = this.state;
                    if (this.state == 9 && forceIdleFrame) {
                        state = 0;
                    }
                    // A negative imageIndex means no extra image. An elite draws it whenever
                    // awake, even when buried, while other monsters skip it when buried.
                    if (index > -1) {
                        byte[] arr = frame.getOffsets(frame.getFrameIndex(animFrame, state, facingY));
                        if (isElite()) {
                            if (isAwake()) {
                                int x = posX + offsetX + arr[0];
                                int y = posY - jumpHeight + offsetY + flyHeight + arr[1];
                                g.drawImage(GameScreen.imagesO[index], x, y, 0);
                            }
                        } else if (!buried && isAwake()) {
                            int x = posX + offsetX + arr[0];
                            int y = posY - jumpHeight + offsetY + flyHeight + arr[1];
                            g.drawImage(GameScreen.imagesO[index], x, y, 0);
                        }
                    }
                    if (isAwake()) {
                        // Frame y combines position, jump lift, offset, elevation and the death
                        // fly height. For example, posY 100, jumpHeight 10, offsetY 0, elevation 0
                        // and flyHeight 4 give 94.
                        frame.drawFrame(g, frame.getFrameIndex(animFrame, state, facingY), posX + offsetX, posY - jumpHeight + offsetY - elevation + flyHeight, facingX, md_2.getCamp());
                    }
                }
            }
            drawFrontEffects(g, getDefaultDamage());
            if (buried && !isElite()) {
                // Picks the second strip (y offset 40) only when the state is non-zero and
                // direction is 2 or 3. frameCounter/2%2 then alternates between the two 20-pixel
                // rows.
                int index_2 = this.state != 0 && direction != 1 && direction != 0 ? 40 : 0;
                g.drawRegion(GameScreen.imageB, 0, index_2 + GameMenu.frameCounter / 2 % 2 * 20, 44, 20, 0, posX + 0, posY, 3);
            }

            super.draw(g);
            return;
        } catch (Exception e) {
            GameUtil.log(" loi ne monster: " + entityId + " > " + monsterId + " >> " + e.toString());
            return;
        }
    }

    /**
     * Each status icon from 0 to 6 has three 12-pixel frames stacked vertically and advances every
     * 3 frames. For example, statusIcon 2 at frameCounter 7 uses row 2*3 + 2 = 8, which is y 96.
     */
    public final void drawAboveIcon(ScaledGraphics g) {
        if (statusIcon >= 0 && statusIcon <= 6) {
            g.drawRegion(GameScreen.imageAk, 0, 12 * (statusIcon * 3 + GameMenu.frameCounter / 3 % 3), 12, 12, 0, posX, posY + 30 - (getHeight() + 15) - elevation + Entity.getBobOffset(), 3);
        }
    }

    /**
     * Puts an empty template in the slot before sending the request, so later calls see a non-null
     * slot and do not request it again. spriteId must be a valid index into RandomUtil.sprites.
     */
    public final void ensureLoaded(short spriteId) {
        this.spriteId = spriteId;
        if (RandomUtil.sprites != null && RandomUtil.sprites[spriteId] == null) {
            RandomUtil.sprites[spriteId] = new MonsterTemplate();
            PacketSender.getInstance().sendSlotAndValue(0, this.spriteId);
        }
        System.currentTimeMillis();
    }

    public final void onEvent(ObjectList iList, int eventAOrdinal) {
    }

    /**
     * Leaves the monster in state 1, one of the three states that isAlive treats as not alive.
     */
    public final void reset() {
        hp = 0;
        clearState();
        this.state = 1;
    }

    /**
     * Clears the target in every case, but only moves the monster outside states 8, 1 and 5.
     * Within 50 of home it walks back in state 7. Farther away it teleports home with effect 81
     * shown at both ends and goes idle.
     */
    public final void returnHome() {
        target = null;
        if (state != 8 && state != 1 && state != 5) {
            if (Geometry.distance(posX, posY, homeX, homeY) <= 50) {
                state = 7;
                return;
            }
            EffectData2.spawnAt(posX, posY, 81);
            posX = homeX;
            posY = homeY;
            state = 0;
            EffectData2.spawnAt(posX, posY, 81);
            return;
        }
    }

    // Steps from the current position toward the destination along one axis and stops before a blocked cell.
    public final int[] findPathPoint(int destX, int destY, int dir, int step) {
        // Direction 1 steps up (y decreasing), 0 down, 2 left and 3 right, and any other direction
        // returns the destination unchanged. The step must be positive, or the loop never ends
        // while the destination differs. For example, posY 100, destY 70 and step 4 with nothing
        // blocked step to 68 and then clamp to 70.
        int resultX = 0;
        int resultY = 0;
        if (dir == 1) {
            int stepY = this.posY;
            for (int cursor = this.posY; cursor > destY; cursor -= step) {
                // When blocked, returns destX rather than posX. The wander caller passes posX as
                // destX for vertical moves, so both are the same there.
                if (Bounds.isBlocked(destX, stepY - step, 2)) {
                    return new int[]{destX, stepY};
                }
                stepY -= step;
            }
            if (stepY < destY) {
                stepY = destY;
            }
            return new int[]{this.posX, stepY};
        }
        if (dir == 0) {
            int stepY = this.posY;
            for (int cursor = this.posY; cursor < destY; cursor += step) {
                if (Bounds.isBlocked(destX, stepY + step, 2)) {
                    return new int[]{destX, stepY};
                }
                stepY += step;
            }
            if (stepY > destY) {
                stepY = destY;
            }
            return new int[]{this.posX, stepY};
        }
        if (dir == 2) {
            int stepX = this.posX;
            for (int cursor = this.posX; cursor > destX; cursor -= step) {
                if (Bounds.isBlocked(stepX - step, destY, 2)) {
                    return new int[]{stepX, destY};
                }
                stepX -= step;
            }
            if (stepX < destX) {
                stepX = destX;
            }
            return new int[]{stepX, this.posY};
        }
        if (dir == 3) {
            int stepX = this.posX;
            for (int cursor = this.posX; cursor < destX; cursor += step) {
                if (Bounds.isBlocked(stepX + step, destY, 2)) {
                    return new int[]{stepX, destY};
                }
                stepX += step;
            }
            if (stepX > destX) {
                stepX = destX;
            }
            return new int[]{stepX, this.posY};
        }
        return new int[]{destX, destY};
    }

    /**
     * Timed attack run while state is 3, with tickCount rising by 1 each call. Delays below 0
     * other than -2 fire one HitEffect for the whole targets list at count 6 and then go idle.
     * Other delays run rounds of 7 ticks, and after 3 rounds the first check returns the monster
     * to idle.
     */
    @Override
    public void tickBehavior() {
        this.tickCount++;
        if (this.attackCount > 2) {
            this.state = 0;
            return;
        }
        if (this.respawnDelay < 0 && this.respawnDelay != -2) {
            if (this.tickCount >= 6) {
                SpriteManager.addPlayerSprite(new HitEffect(this.effectId, this, this.targets, this.damageValues));
                this.state = 0;
            }
            if (this.tickCount > 6) {
                this.tickCount = 0;
                return;
            }
        } else {
            if (this.tickCount > 6) {
                // On the first round of kinds 2 and 3, emits one HitEffect per target. Kind 1 only
                // returns to idle here, because its damage was already shown at count 6.
                if (this.attackType != 2 && this.attackType != 3 || this.attackCount != 0) {
                    if (this.attackType == 1) {
                        this.state = 0;
                    }
                } else if (this.targets.size() > 0) {
                    for (int j = 0; j < this.targets.size(); j++) {
                        Entity unit = (Entity) this.targets.get(j);
                        if (unit != null) {
                            int number;
                            if (GameScreen.autoMode) {
                                // autoMode uses a random 200 to 250 for each target instead of the
                                // supplied damage values.
                                number = RandomUtil.randomRange(200, 250);
                            } else {
                                number = this.damageValues[j];
                            }
                            SpriteManager.addPlayerSprite(new HitEffect(this.attackType, this.effectId, this, unit, number));
                            // The first target in the list becomes the main target.
                            if (j == 0) {
                                this.target = unit;
                            }
                        }
                    }
                } else {
                    int index = 0;
                    int i;
                    if (GameScreen.autoMode) {
                        i = 200;
                    } else {
                        i = this.damageValues[0];
                    }
                    HitEffect hitEffectAction = new HitEffect(this.attackType, this.effectId, this, this.target, i);

                    if (this.effectId == 21) {
                        SpriteManager.spawnEnemySprite(hitEffectAction);
                    } else {
                        SpriteManager.addPlayerSprite(hitEffectAction);
                    }
                }

                if (this.respawnDelay == -1) {
                    this.state = 0;
                }
                this.tickCount = 0;
                this.attackCount++;
            }
            // Kind 1 shows its damage at count 6 of the first round. At count 7 the block above
            // has already set attackCount to 1, so this runs only once.
            if (this.attackType == 1 && this.tickCount > 5 && this.attackCount == 0) {
                int i;
                if (GameScreen.autoMode) {
                    i = 200;
                } else {
                    i = this.damageValues[0];
                }
                GameMenu.instance.addText("-" + i, 2, this.target.posX + 0, (this.target.posY - 35), -1, -2);
                if (this.target != null) {
                    this.target.onDeath();
                }
                EffectData2.spawnAt(this.target.posX, this.target.posY - 35, 30);
            }
            // Kind 0 shows damage only on its first 6-tick round and counts up rounds. A trace:
            // hit at call 6, then attackCount 1, 2 and 3 after calls 12 and 18, and the next
            // call's first check returns to idle.
            if (this.attackType == 0 && this.tickCount > 5) {
                int i;
                if (GameScreen.autoMode) {
                    i = 200;
                } else {
                    i = this.damageValues[0];
                }

                if (this.attackCount == 0) {
                    GameMenu.instance.addText("-" + i, 2, this.target.posX + 0, (this.target.posY - 15), -1, -2);
                    this.target.onDeath();
                    EffectData2.spawnAt(this.target.posX, this.target.posY - 20, 30);
                }
                if (this.state != 0 && this.attackCount > 2) {
                    this.state = 0;
                }
                this.tickCount = 0;
                this.attackCount++;
            }
        }
    }

    public void nextFrame() {
        // Advances animFrame by one modulo the length of the frame set for the current state and
        // facingY. For example, with 4 frames it goes from 3 to 0.
        ObjectList linkedList = new ObjectList();
        MonsterTemplate md = (MonsterTemplate) MonsterTemplate.registry.get("" + monsterId);
        if (md != null) {
            linkedList = md.getFrames();
        }
        MonsterData frame = null;
        if (linkedList.size() > 0) {
            frame = (MonsterData) linkedList.get(0);
            byte state = this.state;
            if (this.forceIdleFrame) {
                state = 0;
            }
            this.animFrame = (byte) ((this.animFrame + 1) % frame.getFrameSet(state, facingY).frames.length);
        }
    }

    /**
     * Per-tick update with a fixed order: visibility and counters first, then knockback, leash and
     * movement re-enable, the frame advance, a server resync and sprite cache, then the state
     * machine, push decay and animation. Any exception in these steps is swallowed so that
     * super.tick still runs.
     */
    @Override
    public void tick() {
        // Makes the monster visible again once it is out of the death states 5, 8 and 1, so an
        // interrupted blink cannot leave it hidden.
        if (this.state != 5 && this.state != 8 && this.state != 1 && !this.blinkVisible) {
            this.blinkVisible = true;
        }

        if (GameMenu.frameCounter % 2 == 0) {
            markerFrame = (markerFrame + 1) % 3;
        }
        try {
            if (freezeTicks >= 0) {
                freezeTicks--;
            }
            // Jump height falls by 5 each tick and stops once it goes negative, ending between -5
            // and -1.
            if (jumpHeight >= 0) {
                jumpHeight -= 5;
            }

            if (knockbackTicks >= 0) {
                updateKnockback();
                knockbackTicks--;
            } else {
                // A new knockback can only start without bouncing after the previous one has fully
                // run out.
                bouncing = false;
            }

            if (!this.canMove && this.elevation <= 0) {
                this.frozenTicks++;
            }

            // In autoMode, a monster more than 160 from its spawn point drops its target and walks
            // home, unless it is passive or already returning.
            if (GameScreen.autoMode && Geometry.distance(spawnX, spawnY, posX, posY) > 160 && this.state != 7 && !passive) {
                target = null;
                state = 7;
            }

            // Regains movement after more than 15 grounded frozen ticks. Stationary kinds 4 and 5,
            // and monsters with respawnDelay -1, stay frozen.
            if (this.frozenTicks > 15 && this.attackType != 4 && this.attackType != 5 && respawnDelay != -1) {
                this.frozenTicks = 0;
                this.canMove = true;
            }

            nextFrame();

            // Asks the network for this monster at most once every 15 seconds while it has no
            // spawn data or reports more hp than its maximum.
            if ((!this.initialized || this.hp > this.maxHp) && GameUtil.nowMillis() - lastSyncTime > 15000L) {
                lastSyncTime = GameUtil.nowMillis();
                GameMenu.instance.network.requestMonster(entityId);
            }

            // Runs once per instance after the sprite template arrives, taking speed from the
            // template's rank. Since the slot is already filled, ensureLoaded sends no request
            // here.
            if (RandomUtil.sprites != null && RandomUtil.sprites[spriteId] != null && !this.cached) {
                ensureLoaded(this.spriteId);
                this.cached = true;
                this.speed = RandomUtil.sprites[spriteId].rank;

                if (RandomUtil.sprites[this.spriteId].getCamp() == null) {
                    RandomUtil.sprites[this.spriteId].tick();
                }
            }
            if (this.flashing && GameUtil.nowMillis() > this.flashUntil) {
                this.flashing = false;
            }

            // Monsters with respawnDelay -1 walk toward targetX/targetY every tick, except while
            // attacking.
            if (respawnDelay == -1 && this.state != 3) {
                moveToTarget();
            }

            switch (state) {
                // Idle: faces the target, or faces the player when there is no target and the
                // player is within 80. After idleLimit ticks it picks a wander point on the edge
                // of a box around home, or around the midpoint with the target. For example, home
                // x 200 and range 20 put a left wander at x 180.
                case 0:
                    if (target != null && respawnDelay != -1 && this.canMove) {
                        if (posX > target.posX) {
                            direction = 2;
                        } else {
                            direction = 3;
                        }
                        updateFacing(target.posX, target.posY);
                    }

                    if (target == null && this.canMove && Geometry.distanceBetween(this, GameScreen.player) <= 80) {
                        updateFacing(((Entity) GameScreen.player).posX, ((Entity) GameScreen.player).posY);
                    }

                    if (this.canMove && respawnDelay != -1) {
                        random.nextInt(this.stepOffsets.length - 1);
                        this.idleTicks++;
                        if (this.idleTicks > this.idleLimit && this.pathIndex == -1) {
                            this.wanderRange = (short) RandomUtil.randomRange(16, 32);

                            short minHor = (short) (homeX - this.wanderRange);
                            short maxHor = (short) (homeX + this.wanderRange);
                            short minVer = (short) (homeY - this.wanderRange);
                            short maxVer = (short) (homeY + this.wanderRange);
                            if (target != null) {
                                minHor = (short) ((posX + target.posX) / 2 - this.wanderRange);
                                maxHor = (short) ((posX + target.posX) / 2 + this.wanderRange);
                                minVer = (short) ((posY + target.posY) / 2 - this.wanderRange);
                                maxVer = (short) ((posY + target.posY) / 2 + this.wanderRange);
                            }

                            byte dir = (byte) random.nextInt(4);
                            // A repeat of the last direction is flipped to its opposite (2 and 3,
                            // 0 and 1), so two wanders in a row never share a direction.
                            if (this.lastDir != -100 && this.lastDir == dir) {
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
                                this.wanderX = minHor;
                                this.wanderY = posY;
                            } else if (dir == 3) {
                                this.wanderX = maxHor;
                                this.wanderY = posY;
                            } else if (dir == 1) {
                                this.wanderX = posX;
                                // The upward target sits 15 beyond the box edge, so upward wanders
                                // reach farther than the other three directions.
                                this.wanderY = (short) (minVer - 15);
                            } else if (dir == 0) {
                                this.wanderX = posX;
                                this.wanderY = maxVer;
                            }
                            int[] p = findPathPoint(this.wanderX, this.wanderY, dir, speed);
                            this.wanderX = (short) p[0];
                            this.wanderY = (short) p[1];
                            // The wander starts only if the end point is not near a type-0 unit
                            // and the current cell is free. Otherwise idleTicks is not reset, so
                            // the next tick tries again.
                            if (isPathClear(this.wanderX, this.wanderY) && !Bounds.isBlocked(posX, posY, 2)) {
                                direction = dir;
                                state = 2;
                                idleTicks = 0;
                                lastDir = dir;
                            }
                            // A monster standing in a blocked cell walks home instead.
                            if (Bounds.isBlocked(posX, posY, 2)) {
                                state = 7;
                            }
                        }
                    }
                    break;
                // States 2 and 7 both walk. A path index takes priority, state 7 heads home and
                // state 2 heads for the wander point, with tickCount cycling from 0 to 6.
                case 2:
                case 7:
                    if (!this.canMove) {
                        break;
                    }
                    this.tickCount++;
                    if (this.tickCount > 6) {
                        this.tickCount = 0;
                    }

                    if (!this.paused) {
                        if (pathIndex > -1) {
                            moveAlongPath();
                            break;
                        }
                        if (this.state == 7) {
                            moveTowards((int) homeX, (int) homeY);
                            break;
                        }
                        if (this.state == 2) {
                            moveAlongPath();
                        }
                    }
                    break;
                case 3:
                    tickBehavior();
                    break;
                // Holds for 6 ticks and then returns to idle. Stationary kinds 4 and 5 remain in
                // state 4.
                case 4:
                    this.tickCount++;
                    if (this.tickCount > 5) {
                        this.tickCount = 0;
                        if (this.attackType != 4 && this.attackType != 5) {
                            state = 0;
                        }
                    }
                    break;
                // Death slide: applies the velocity and halves it each tick with an arithmetic
                // shift. Positive values reach 0 (8, 4, 2, 1, 0) while negative ones stop at -1
                // (-3, -2, -1, -1). onPause runs the blink or fly-off.
                case 5:
                    this.animFrame = 3;
                    this.tickCount++;
                    if (!pinned) {
                        posX += this.velocityX;
                        posY += this.velocityY;
                    }
                    this.velocityX >>= 1;
                    this.velocityY >>= 1;
                    onPause();
                    break;
                case 6:
                    if (target != null) {
                        pursueTo(this.approachX, this.approachY);
                    }
                    break;
                // Waiting for respawn: the menu drops this target once the player is in state 0.
                // Monsters whose delay is not -1 or -2, or any monster in local mode, respawn
                // after respawnTime unless canRespawn is false. All others are removed.
                case 8:
                    if (GameMenu.instance.target != null && GameMenu.instance.target == this
                            && ((Creature) GameScreen.player).state == 0) {
                        GameMenu.instance.target = null;
                    }
                    if (respawnDelay != -1 && respawnDelay != -2 || Bounds.isLocalMode()) {
                        if (!canRespawn) {
                            removed = true;
                            return;
                        }
                        if (respawnTime - GameUtil.nowMillis() < 0L && canRespawn) {
                            respawn();
                        }
                        break;
                    }
                    removed = true;
                    return;
                // Kind-1 teleport: lands 16 pixels diagonally from the target, on one side or the
                // other depending on frame parity, and attacks at once.
                case 11: {
                    EffectData2.spawnAt(posX, posY, 81);
                    int x = 16, y = -16;
                    if (GameMenu.frameCounter % 2 == 0) {
                        x = -16;
                        y = 16;
                    }
                    this.posX = (short) (target.posX + x);
                    this.posY = (short) (target.posY + y);
                    this.state = 3;
                    break;
                }
                // Returns to the position saved before the teleport and goes idle.
                case 12:
                    EffectData2.spawnAt(posX, posY, 81);
                    this.posX = this.savedX;
                    this.posY = this.savedY;
                    this.state = 0;
                    break;
                default:
                    break;
            }

            // Collision push for living monsters: each component is applied if the destination is
            // free and shrinks by 1 toward zero per tick. For example, pushX 6 moves 6+5+4+3+2+1 =
            // 21 pixels. A blocked destination zeroes the push at once.
            if (this.state != 8 && this.state != 1 && this.state != 5) {
                int nextX = posX + this.pushX;
                int nextY = posY + this.pushY;
                int prevPushX = this.pushX;
                int prevPushY = this.pushY;
                if (!Bounds.isBlocked(nextX, nextY, 2)) {
                    posX += this.pushX;
                    posY += this.pushY;
                } else {
                    this.pushX = 0;
                    this.pushY = 0;
                }
                if (this.pushX > 0) {
                    this.pushX--;
                }
                if (this.pushX < 0) {
                    this.pushX++;
                }
                if (this.pushY > 0) {
                    this.pushY--;
                }
                if (this.pushY < 0) {
                    this.pushY++;
                }

                // When a push has just ended, whether by decay or by blocking, walks back to where
                // the collision started.
                if (this.pushX == 0 && this.pushY == 0 && (prevPushX != 0 || prevPushY != 0)) {
                    this.moveBackTo(pushOriginX, pushOriginY);
                }
            }

            updateAnim();

            // In autoMode, hp at or below zero skips the death animation and goes straight to
            // waiting for respawn.
            if (GameScreen.autoMode && hp <= 0 && state != 5 && state != 1 && state != 8) {
                enterDying();
            }

        } catch (Exception e) {
        }

        super.tick();
    }

    /**
     * Walks toward the wander point only when the monster is idle and free to move, and never when
     * respawnDelay is -1.
     */
    private void moveAlongPath() {
        if (!isIdle()) {
            return;
        }
        if (respawnDelay == -1) return;
        if (!this.canMove) return;
        chaseTo(this.wanderX, this.wanderY);
    }

    /**
     * Takes spawn data from the server. Position ends at home, not at info.x/info.y, because the
     * later writes replace those values. targetX/targetY are set to home so moveToTarget stays
     * idle. Rank types 1 and 3 append a label to the base name.
     */
    public final void applySpawnInfo(MonsterInfo info) {
        this.respawnDelay = info.respawnDelay;
        this.homeX = info.homeX;
        this.homeY = info.homeY;
        this.spawnX = info.homeX;
        this.spawnY = info.homeY;
        this.posX = info.x;
        this.posY = info.y;
        random.nextInt(10);

        this.maxHp = this.hp = info.hp;
        this.level = info.level;
        this.tickCount = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.grade = (byte) info.grade;
        this.initialized = true;
        this.posX = info.homeX;
        this.posY = info.homeY;
        this.targetX = posX;
        this.targetY = posY;
        this.status = info.status;
        this.rankType = info.rankType;
        this.flags = info.flags;
        if (this.rankType == 3) {
            this.name = (String.valueOf(this.baseName) + " " + Labels.rankSuffix3);
        }
        if (this.rankType == 1) {
            this.name = (String.valueOf(this.baseName) + " " + Labels.rankSuffix1);
        }
        // A monster that spawns with no hp goes straight to waiting for respawn, with respawnDelay
        // taken as milliseconds from now.
        if (this.hp <= 0) {
            this.hp = 0;
            this.state = 8;
            respawnTime = System.currentTimeMillis() + respawnDelay;
            isDead = true;
        }
    }

    /**
     * Moves one axis per call, x first, by speed. x snaps when within speed inclusive and y only
     * when strictly within. For example, from (100,50) toward (103,60) with speed 4, x snaps to
     * 103 and y steps to 54. Arrival, or a destination near a type-0 unit, returns to idle for 20
     * to 30 ticks.
     */
    public final void moveTowards(int tx, int ty) {

        boolean flag = false;
        boolean flag1 = false;
        int j = Math.abs(posX - tx);
        int k = Math.abs(posY - ty);
        if (j <= speed) {
            posX = (short) tx;
            flag = true;
        }
        if (k < speed) {
            posY = (short) ty;
            flag1 = true;
        }
        if ((flag && flag1 || !isPathClear(tx, ty))) {
            this.velocityY = 0;
            this.velocityX = 0;
            this.tickCount = 0;
            this.state = 0;
            this.idleLimit = RandomUtil.randomRange(20, 30);
        } else if (posX < tx) {
            posX += speed;
            direction = 3;
        } else if (posX > tx) {
            posX -= speed;
            direction = 2;
        } else if (posY > ty) {
            posY -= speed;
            direction = 1;
        } else if (posY < ty) {
            direction = 0;
            posY += speed;
        }

        updateFacing(tx, ty);

    }

    /**
     * Moves like moveTowards but gives up at once when either coordinate is 0. A blocked cell
     * makes a non-elite monster teleport 16 pixels diagonally from the destination. On arrival it
     * idles for 50 to 70 ticks, facing the target if there is one.
     */
    public final void chaseTo(int tx, int ty) {
        if (!isIdle()) {
            return;
        }
        if (tx == 0 || ty == 0) {
            this.state = 0;
            return;
        }
        if (respawnDelay == -1) return;

        boolean flag = false;
        boolean flag1 = false;
        int j = Math.abs(posX - tx);
        int k = Math.abs(posY - ty);
        if (j <= speed) {
            posX = (short) tx;
            flag = true;
        }
        if (k < speed) {
            posY = (short) ty;
            flag1 = true;
        }

        if (Bounds.isBlocked(posX, posY, 2) && !isElite()) {
            EffectData2.spawnAt(posX, posY, 81);
            int x = 16, y = -16;
            if (GameMenu.frameCounter % 2 == 0) {
                x = -16;
                y = 16;
            }

            this.posX = (short) (tx + x);
            this.posY = (short) (ty + y);

            flag = true;
            flag1 = true;
        }
        if ((flag && flag1)) {
            this.velocityY = 0;
            this.velocityX = 0;
            this.tickCount = 0;
            this.state = 0;
            if (target != null) {
                if (posX > target.posX) {
                    direction = 2;
                } else {
                    direction = 3;
                }
            }
            this.idleLimit = RandomUtil.randomRange(50, 70);
            if (target != null) {
                direction = AngleUtil.directionTo(this, target);
            }
        } else if (posX < tx) {
            posX += speed;
            direction = 3;
        } else if (posX > tx) {
            posX -= speed;
            direction = 2;
        } else if (posY > ty) {
            posY -= speed;
            direction = 1;
        } else if (posY < ty) {
            direction = 0;
            posY += speed;
        }

        updateFacing(tx, ty);

    }

    /**
     * Approach for an attack: snaps within twice the speed on each axis. It teleports next to the
     * point when blocked, or for kind 0 when 80 or more away on either axis. Kinds 2 and 3 stop
     * once within 70 on either axis. The arrival branch reads target's position, so target must be
     * non-null, as case 6 checks.
     */
    public final void pursueTo(int tx, int ty) {
        if (!isIdle()) {
            return;
        }
        if (respawnDelay == -1) return;

        boolean flag = false;
        boolean flag1 = false;
        int j = Math.abs(posX - tx);
        int k = Math.abs(posY - ty);
        if (j <= speed * 2) {
            posX = (short) tx;
            flag = true;
        }
        if (k < speed * 2) {
            posY = (short) ty;
            flag1 = true;
        }

        if ((Bounds.isBlocked(posX, posY, 2) && !isElite()) || (j >= 80 || k >= 80) && this.attackType == 0) {
            EffectData2.spawnAt(posX, posY, 81);
            int x = 16, y = -16;
            if (GameMenu.frameCounter % 2 == 0) {
                x = -16;
                y = 16;
            }

            posX = (short) (tx + x);
            posY = (short) (ty + y);
            flag = true;
            flag1 = true;
        }
        if (this.attackType == 2 || this.attackType == 3) {
            if (j <= 70 || k <= 70) {
                flag = true;
                flag1 = true;
            }
        }
        // On arrival, starts the attack in state 3 from frame 0, facing the target, and records
        // that direction in lastDir.
        if ((j <= 10 && k <= 10) || (flag && flag1)) {
            if (posX > target.posX) {
                direction = 2;
            } else {
                direction = 3;
            }
            this.velocityY = 0;
            this.velocityX = 0;
            this.tickCount = 0;
            this.state = 3;
            this.animFrame = 0;
            if (target != null) {
                direction = AngleUtil.directionTo(this, target);
            }
            this.lastDir = direction;

        } else if (posX < tx) {
            posX += this.speed;
            direction = 3;
        } else if (posX > tx) {
            posX -= this.speed;
            direction = 2;
        } else if (posY > ty) {
            posY -= this.speed;
            direction = 1;
        } else if (posY < ty) {
            direction = 0;
            posY += this.speed;
        }
        updateFacing(tx, ty);
    }

    /**
     * Ignored while dead or attacking. Asking for the point already stored goes idle, and
     * otherwise the point is stored and the walking state is set only when the monster is idle.
     */
    public final void moveBackTo(short x, short y) {
        if (state != 8 && state != 1 && state != 5) {
            if (state == 3) {
                return;
            }
            if (this.targetX == x && this.targetY == y) {
                state = 0;
                return;
            }
            if (!isIdle()) {
                return;
            }
            this.targetX = x;
            this.targetY = y;
            state = 2;
            return;
        }
    }

    /**
     * Walks toward targetX/targetY and counts anything within 25 as arrived. A blocked cell jumps
     * the monster straight to the destination with effect 81.
     */
    public final void moveToTarget() {
        if (!isIdle()) {
            return;
        }
        if (this.targetX == posX && targetY == posY) {
            this.state = 0;
            return;
        }

        boolean flag = false;
        boolean flag1 = false;
        int j = Math.abs(posX - targetX);
        int k = Math.abs(posY - targetY);
        if (j <= speed) {
            posX = targetX;
            flag = true;
        }
        if (k < speed) {
            posY = targetY;
            flag1 = true;
        }
        if (Bounds.isBlocked(posX, posY, 2)) {
            EffectData2.spawnAt(posX, posY, 81);
            posX = targetX;
            posY = targetY;
            flag = true;
            flag1 = true;
            this.state = 0;
        }

        int distance = Geometry.distance(posX, posY, this.targetX, this.targetY);

        if ((flag && flag1) || distance <= 25) {
            this.velocityY = 0;
            this.velocityX = 0;
            this.tickCount = 0;
            this.state = 0;
        } else if (posX < this.targetX) {
            posX += speed;
            direction = 3;
        } else if (posX > this.targetX) {
            posX -= speed;
            direction = 2;
        } else if (posY > this.targetY) {
            posY -= speed;
            direction = 1;
        } else if (posY < this.targetY) {
            direction = 0;
            posY += speed;
        }

        updateFacing(this.targetX, targetY);
    }

    /**
     * facingX ends as 2 only when direction is 3, and 0 otherwise. Directions 0 and 1 override
     * facingY, while direction 2 and the others keep the vertical comparison.
     */
    public final void updateFacing(int otherX, int otherY) {
        facingY = (byte) (posY > otherY ? 1 : 0);
        facingX = (byte) (posX - otherX > 0 ? 0 : 2);
        facingX = 0;
        if (direction == 3) {
            facingX = 2;
            return;
        }
        if (direction != 2) {
            if (direction == 0) {
                facingY = 0;
                return;
            }
            if (direction == 1) {
                facingY = 1;
            }
        }
    }

    public final boolean isFlying() {

        return true;
    }

    public final int getDirection() {

        return this.state;
    }

    /**
     * Controls movement, not drawing, and restarts the frozen counter so the 15-tick automatic
     * release counts from now.
     */
    public final void setVisible(boolean flag) {
        this.canMove = flag;
        this.frozenTicks = 0;
    }

    public final String getName() {

        return this.name;
    }

    /**
     * Revives the monster first if it is dead or at zero hp. The first entry becomes the target if
     * it is non-null, and target must be non-null afterwards because facing reads it. Only a
     * positive respawn delay starts an approach 16 pixels diagonally from the target.
     */
    public final void setTargets(ObjectList targets) {
        if (hp <= 0 || this.state == 1 || this.state == 5 || this.state == 8) {
            respawn();
        }
        this.targets = targets;
        Entity actor = (Entity) this.targets.get(0);
        if (actor != null) {
            this.target = actor;
        }

        direction = AngleUtil.directionTo(this, this.target);
        updateFacing(target.posX, target.posY);

        if (respawnDelay > 0) {
            state = 6;
            this.approachX = (short) (target.posX + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
            this.approachY = (short) (target.posY + (RandomUtil.randomInt(10) < 5 ? 16 : -16));
        }
    }

    // death animation: either blink out in place or fly away from the killer, then wait for respawn
    public final void onPause() {

        // Waits while freezeTicks is positive. Blinking from 10 hides on odd counts and shows on
        // even ones, reaching state 8 on the tenth call. Fly-off moves every tick and starts
        // blinking at flyDuration, so with 5 it reaches state 8 on tick 14. A respawnDelay of -1
        // never reaches state 8 here.
        if (freezeTicks > 0) {
            return;
        }
        clearState();
        if (this.deathStyle == 0) {
            this.blinkCount--;
            if (this.blinkCount > 0) {
                if (this.blinkCount % 2 == 0) {
                    this.blinkVisible = true;
                } else {
                    this.blinkVisible = false;
                }
            }
            if (this.blinkCount <= 0 && this.respawnDelay != -1 && this.state != 8) {
                this.state = 8;
                respawnTime = System.currentTimeMillis() + respawnDelay;
                EffectData2.spawnAt(posX, posY, 81);
                isDead = true;
                return;
            }
        } else if (this.deathStyle > 0) {
            this.flyTicks++;
            if (!isDead) {
                this.posX += this.flyX;
                this.posY += this.flyY;

                if (this.flyTicks >= this.flyDuration) {
                    this.blinkCount--;
                    if (this.blinkCount > 0) {
                        if (this.blinkCount % 2 == 0) {
                            this.blinkVisible = true;
                        } else {
                            this.blinkVisible = false;
                        }
                    }
                    if (this.blinkCount <= 0 && this.respawnDelay != -1 && this.state != 8) {
                        this.state = 8;
                        respawnTime = System.currentTimeMillis() + respawnDelay;
                        EffectData2.spawnAt(posX, posY, 81);
                        isDead = true;
                    }
                }
            }
        }
    }

    /**
     * Chuyển trạng thái đang tiêu diệt
     */
    private void enterDying() {
        // Skips the slide and blink and sets respawnTime from respawnDelay. A monster already in
        // state 8 only has its counters cleared and isDead left false.
        isDead = false;
        this.blinkCount = 0;
        this.tickCount = 0;
        if (this.state != 8) {
            this.state = 8;
            respawnTime = System.currentTimeMillis() + respawnDelay;
            isDead = true;
        }
    }

    /**
     * Clears per-life movement and death data so the next death animation starts fresh.
     */
    public final void resetMove() {
        this.targetX = posX;
        this.targetY = posY;
        this.tickCount = 0;
        this.flyX = this.baseVelX;
        this.flyY = this.baseVelY;
        this.flyTicks = 0;
        isDead = false;
        this.blinkCount = 0;
        this.blinkVisible = true;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Copies the values, so later changes to the caller's array do not affect this monster. A null
     * array throws.
     */
    public final void setDamageValues(int[] numbers) {
        this.damageValues = new int[numbers.length];
        for (int i = 0; i < this.damageValues.length; i++) {
            this.damageValues[i] = numbers[i];
        }
    }

    /**
     * Starts a push away from the colliding entity, only when idle and mobile, not approaching,
     * and within 80 of home. The offset is tripled and halved until both axes are within ±4, then
     * moved 4 further from zero. For example, dx 10 gives 30, 15, 7, 3, then 7, and dy -5 gives
     * -15, -8, -4, then -8.
     */
    public final void onCollide(Entity colidingEntity) {

        if (this.passive) return;

        if (this.attackType != 5 && this.attackType != 4 && this.canMove && isIdle()) {

            if (colidingEntity == null) {
                return;
            }

            if (this.state == 6)
                return;

            if (Geometry.distance(homeX, homeY, posX, posY) > 80) {
                return;
            }

            pushOriginX = posX;
            pushOriginY = posY;

            this.state = 4;
            this.pushX = (short) ((this.posX - colidingEntity.posX) * 3);
            this.pushY = (short) ((this.posY - colidingEntity.posY) * 3);

            // halve the push until it is at most 4 on each axis
            while (this.pushX > 4 || this.pushY > 4 || this.pushX < -4 || this.pushY < -4) {
                this.pushX >>= 1;
                this.pushY >>= 1;
            }
            // In autoMode only the player pushes, and other entities leave the monster in state 4
            // with no push. Otherwise the player adds the extra 4 only when within 32, while any
            // other entity always does.
            if (GameScreen.autoMode) {
                if (colidingEntity != GameScreen.player) {
                    this.pushX = 0;
                    this.pushY = 0;
                    return;
                }
                if (this.pushX > 0) {
                    this.pushX += 4;
                }
                if (this.pushX < 0) {
                    this.pushX -= 4;
                }

                if (this.pushY > 0) {
                    this.pushY += 4;
                }
                if (this.pushY < 0) {
                    this.pushY -= 4;
                    return;
                }
            } else if (colidingEntity == GameScreen.player) {
                if (RandomUtil.isNear(this, (Entity) GameScreen.player, 32)) {
                    if (this.pushX > 0) {
                        this.pushX += 4;
                    }
                    if (this.pushX < 0) {
                        this.pushX -= 4;
                    }

                    if (this.pushY > 0) {
                        this.pushY += 4;
                    }
                    if (this.pushY < 0) {
                        this.pushY -= 4;
                        return;
                    }
                }
            } else {
                if (this.pushX > 0) {
                    this.pushX += 4;
                }
                if (this.pushX < 0) {
                    this.pushX -= 4;
                }

                if (this.pushY > 0) {
                    this.pushY += 4;
                }
                if (this.pushY < 0) {
                    this.pushY -= 4;
                }
            }
            return;
        }
    }

    public final byte getRankType() {
        return rankType;
    }

    /**
     * A monster that cannot move is never idle, which blocks every movement helper that checks
     * isIdle.
     */
    @Override
    public final boolean isIdle() {
        if (!canMove) {
            return false;
        }
        return super.isIdle();
    }

    /**
     * Full revival at home with hp restored to maxHp, no target, and a fresh random direction and
     * idle limit. freezeTicks is set to -1 so the next tick does not count it down.
     */
    public final void respawn() {
        clearState();
        removed = false;
        isDead = false;
        blinkVisible = true;
        freezeTicks = -1;
        direction = (byte) random.nextInt(4);
        idleLimit = RandomUtil.randomRange(10, 20);
        state = 0;
        idleTicks = 0;
        respawnTime = 0L;
        velocityY = 0;
        velocityX = 0;
        tickCount = 0;
        hp = maxHp;
        flyHeight = 0;
        flyY = 0;
        flyX = 0;
        flyTicks = 0;
        resetMove();
        posX = targetX = homeX;
        posY = targetY = homeY;
        target = null;
    }

    /**
     * Monster 88 clears the special-monster globals and leaves the unit list at once. For a
     * respawnable monster, no killer means immediate state 8, and otherwise a random death style
     * starts state 5. Non-respawnable monsters, with delay -1 or -2, are only marked removed.
     */
    public final void onKilled(Entity killer) {
        clearState();
        hp = 0;
        if (monsterId == 88) {
            GameScreen.specialMonster = null;
            GameScreen.specialMonsterActive = false;
            GameMenu.instance.units.remove(this);
            GameMenu.instance.target = null;
            return;
        }
        if (GameMenu.instance.target != null && GameMenu.instance.target.equals(this)) {
            GameMenu.instance.target = null;
        }
        if (respawnDelay != -1 && respawnDelay != -2) {
            if (killer == null) {
                isDead = true;
                EffectData2.spawnAt(posX, posY, 81);
                state = 8;
                respawnTime = GameUtil.nowMillis() + respawnDelay;
            } else {
                deathStyle = (byte) RandomUtil.randomInt(3);
                state = 5;
                if (deathStyle == 0) {
                    blinkCount = 10;
                } else if (deathStyle > 0) {
                    isDead = false;
                    flyTicks = 0;
                    flyX = (posX - killer.posX) * 2;
                    flyY = (posY - killer.posY) * 2;
                    flyX = flyX * 2 / 3;
                    flyY = flyY * 2 / 3;
                    flyY = baseVelY;
                    // Fly-off direction points away from the killer, with speed 5 to 8 multiplied
                    // by the angle's cosine and sine and shifted right 10 bits, and a drawn lift
                    // of 3 to 6.
                    int angle = AngleUtil.angleOf(posX - killer.posX, posY - killer.posY);
                    int force = RandomUtil.randomRange(5, 8);
                    flyX = force * AngleUtil.cos(angle) >> 10;
                    flyY = force * AngleUtil.sin(angle) >> 10;
                    flyHeight = RandomUtil.randomRange(3, 6);
                    blinkCount = 10;
                    flyDuration = 5;
                }
            }
            if (GameMenu.instance.target != null && GameMenu.instance.target.equals(this)) {
                GameMenu.instance.target = null;
            }
            return;
        }
        removed = true;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Zeroes hp and removes monsters with delay -1 or -2. The tick count delays onPause and keeps
     * the sprite drawn during state 8.
     */
    public final void setFreezeTime(int ticks) {
        this.hp = 0;

        if (this.respawnDelay == -1 || this.respawnDelay == -2) {
            this.removed = true;
        }
        this.freezeTicks = ticks;
    }

    /**
     * False when the point is within range 32 of any unit of entityType 0, measured from 16 pixels
     * up and left of that unit. Monsters set their own type to 1, so they never block each other
     * here.
     */
    public static boolean isPathClear(int ox, int oy) {
        boolean flag = true;
        for (int i = 0; i < GameMenu.instance.units.size(); i++) {
            Entity unit = (Entity) GameMenu.instance.units.get(i);
            if (unit != null) {
                if (unit.entityType == 0) {
                    if (RandomUtil.isInRange(unit.posX - 16, unit.posY - 16, ox, oy, 32)) {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * States 1, 5 and 8 count as dead, and every other state counts as alive.
     */
    public final boolean isAlive() {
        if (state != 1 && state != 5 && state != 8) {
            return true;
        }
        return false;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * The anchor follows the monster while it has a target and stays at home otherwise.
     */
    public final int getAnchorY() {
        if (target != null) {
            return posY;
        }
        return homeY;
    }

    public final int getAnchorX() {
        if (target != null) {
            return posX;
        }
        return homeX;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * After this, the shared generator is null, and constructing, ticking or respawning throws
     * until cinitclone creates it again.
     */
    public static void clears() {
        random = null;
    }
}
