/*
 * Runs one map monster as a per-tick state machine, with the byte level4 as the state. update()
 * dispatches on level4: 0 idles and picks wander goals, 2 and 7 walk, 3 runs the attack through
 * updateAi, 4 is a short hit pause, 5 plays the dying animation, 6 closes on an attack point, 8
 * waits to respawn, and 11 and 12 teleport. Outside events such as attachTo, startAttack,
 * reactToHit, setTargets, onCollide and onDeath set level4 and the fields the next update() reads:
 * target, attackX/Y, knockX/Y and deathTime. The movement helpers step x or y by armor pixels per
 * call, one axis at a time, and use faceDirection to pick the sprite facing. draw() renders from
 * the SpriteData2 registered under monsterId, and one shared static RandomSource drives the random
 * choices.
 */
package game5;

public class Monster2 extends Unit {
    /**
     * Shared by every instance and seeded from Clock.now() in cinitclone. clears() sets it to
     * null, so cinitclone must run again before the id constructor, update or respawn use it.
     */
    public static RandomSource random;

    public String displayName;
    /**
     * The current victim. startAttack, updateAi, chaseTo and state 11 cast and dereference it
     * without a null check, so it must be set before the monster enters those paths.
     */
    public Actor3 target;
    /**
     * Victims of a multi-target attack. updateAi pairs entry i with damages[i], and setTargets
     * makes entry 0 the main target.
     */
    public ObjectList targets = new ObjectList();

    // Attack style; styles 4 and 5 never move
    public byte attackMode;
    // Death animation: 0 blinks out in place, above 0 flies off first
    public byte deathStyle;

    /**
     * Index into RandomUtil.spriteCache, so it must lie within that array. setSpawnId fills an
     * empty slot, and update() later reads that slot once, when cacheLoaded is still false.
     */
    public short spawnId;
    public short monsterId;

    /**
     * Effect kind handed to EffectSprite. For startHealth -1 monsters, reactToHit overwrites it
     * with the incoming damage value.
     */
    public short attackType;
    /**
     * Point that chaseTo heads for in state 6. Each axis is the target's coordinate plus or minus
     * 16 (attack mode 0) or plus or minus 40 (other modes).
     */
    public short attackX;
    public short attackY;

    /**
     * Spawn point recorded by spawnAt. While GameScreen.busy, update() sends the monster to state
     * 7 once it is more than 160 from here.
     */
    public short originX;
    public short originY;

    /**
     * Goal for returnToSpawn and setPosition. spawnAt and respawn set it to the spawn point, and
     * resetState sets it to the current position.
     */
    public short homeX;
    public short homeY;

    public byte facingVertical;
    public byte facingHorizontal;
    /**
     * Index within the current animation sequence. nextFrame advances it modulo the sequence
     * length, and state 5 pins it to 3.
     */
    public byte frameIndex;

    private boolean paused;

    /**
     * Set once knockBack meets a blocked cell. While it is set, each later knockBack call moves
     * forward by half the velocity instead of stepping back. update() clears it once
     * knockbackFrames drops below zero.
     */
    public boolean knockbackDone;
    /**
     * Becomes true the first time update() finds this monster's spriteCache slot filled, so the
     * step size and image load are taken from the cache only once.
     */
    public boolean cacheLoaded;

    /**
     * -1 means no rally goal. Any other value stops state 0 from picking wander goals and makes
     * states 2 and 7 both use tryMoveToGoal.
     */
    public int rallyId;
    /**
     * Tick counter shared by several states. Every state change in this class resets it to 0 so
     * the new state counts from scratch.
     */
    public short stateTicks;
    /**
     * Cycles 0, 1, 2 on even game ticks. draw uses it to pick the 14-pixel row of the target
     * marker strip.
     */
    public int animFrame;
    /**
     * Counts idle ticks in state 0. A wander goal is attempted each tick once this exceeds
     * waitLimit. It is reset only when a move is accepted, so a rejected goal is retried on the
     * next tick.
     */
    public int waitTicks;
    /**
     * Rolled 10–20 at construction and respawn, 20–30 after moveTowards stops, and 50–70 after
     * wanderTo arrives. The longer range gives a longer pause after a completed wander.
     */
    public int waitLimit;
    /**
     * Counts ticks while the monster is disabled and yOffset is at most 0. Above 15 it re-enables
     * the monster, unless the attack mode is 4 or 5 or startHealth is -1.
     */
    private int idleTicks;
    /**
     * Last accepted wander direction, with -100 meaning none yet. If state 0 draws the same
     * direction again, it swaps that draw for the opposite direction.
     */
    public short lastDirection;
    /**
     * Wander goal set in state 0 and clipped by scanForBlock. wanderTo then walks toward it while
     * the monster is in state 2.
     */
    public short moveTargetX;
    public short moveTargetY;
    public short velX;
    public short velY;
    /**
     * Copied into flyVelX/flyVelY by resetState.
     */
    public short launchVelX;
    public short launchVelY;
    /**
     * When true, onCollide ignores contact, attachTo leaves pauseUntil alone, and the busy-mode
     * distance leash is skipped.
     */
    public boolean frozen;
    /**
     * Decremented every update while it is 0 or more. Positive values make updateDying wait and
     * keep a state-8 monster drawn. setTimer sets it, and respawn sets it to -1.
     */
    public int frozenTicks;
    /**
     * When false, a monster in state 8 is marked removed instead of respawned.
     */
    public boolean canRespawn;
    /**
     * Absolute time at which state 8 calls respawn. It is computed as the current time plus
     * startHealth, and spawnAt copies the spawn's respawnDelay into startHealth.
     */
    public long deathTime;
    /**
     * Counts attack cycles in updateAi. Once it exceeds 2, the next updateAi call drops the
     * monster back to state 0.
     */
    public byte attackRounds;
    /**
     * Position saved before the attack mode 1 teleport. State 12 jumps back here.
     */
    public short returnX;
    public short returnY;
    /**
     * Per-tick drift applied by updateDying during a flying death (deathStyle above 0). It keeps
     * applying until the monster is marked dead.
     */
    public int flyVelX;
    public int flyVelY;
    public int flightTicks;
    public int flightLength;
    /**
     * Added to the drawn y position. onDeath sets it to 3–6 for a flying death, and respawn clears
     * it.
     */
    public int jumpOffset2;
    /**
     * Deadline in Clock.now() milliseconds. attachTo moves it 1500 ms ahead only once the previous
     * deadline has passed.
     */
    private long pauseUntil;
    /**
     * Time of the last info request. update() repeats the request every 15000 ms while the monster
     * is not awake or its health exceeds maxHealth.
     */
    public long lastSyncTime;
    public byte[] directions;
    /**
     * Position saved when onCollide starts a knock. When knockX/Y decay back to zero, update()
     * hands it to setPosition.
     */
    public short lastX;
    public short lastY;
    /**
     * Pushback per knockBack call. It is subtracted from x/y and reduced by one after each free
     * step.
     */
    public int knockVelX;
    public int knockVelY;
    /**
     * update() calls knockBack and decrements this each tick while it is 0 or more. knockBack
     * zeroes it once the target is more than 36 away.
     */
    public short knockbackFrames;
    /**
     * Per-victim damage, indexed like targets. setDamages stores a fresh copy of the caller's
     * array.
     */
    public int[] damages;
    /**
     * Half the side of the wander box. It is re-rolled 16–32 on each goal attempt.
     */
    public short spawnRadius;
    /**
     * Countdown for the death blink. Odd values hide the monster and even values show it. Reaching
     * 0 moves it to state 8.
     */
    private byte blinkCount;
    /**
     * When set, nextFrame always uses sequence 0, while draw uses sequence 0 only in state 9.
     */
    public boolean restPose;
    /**
     * Keeps a dying monster in place instead of drifting by velX/velY in state 5.
     */
    public boolean stationary;
    /**
     * Set by spawnAt. While it is false, update() keeps polling the server for this entity's info.
     */
    public boolean awake;
    /**
     * draw skips the monster when this is false. The death blink toggles it, and update() restores
     * it outside states 1, 5 and 8.
     */
    public boolean shown;

    static {
        // Registers the class with Static under 8 and creates the shared RandomSource before any
        // instance can use it.
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        random = new RandomSource(Clock.now());
    }

    /**
     * Sets only bookkeeping defaults. It does not read sprite data, so monsterId, label and the
     * attack mode stay at their zero defaults.
     */
    public Monster2() {
        this.rallyId = -1;
        this.spawnRadius = 40;
        this.lastDirection = -100;
        this.frozen = false;
        this.facingVertical = 0;
        this.facingHorizontal = 0;
        this.canRespawn = true;
        this.knockbackDone = false;
        this.cacheLoaded = false;
        this.lastSyncTime = Clock.now();
        this.directions = new byte[]{-2, -1, 0, 1, 2};
        this.knockbackFrames = 0;
    }

    /**
     * Builds a monster of type id from the SpriteData2 registered under the decimal string of id.
     * That entry must exist, since its name and speed are read without a check. The sprite's speed
     * becomes armor, which the movement code uses as the pixel step per tick. Offline, the attack
     * mode and type come from the sprite data; online, applyTypeData derives them from the
     * sprite's typeIndex.
     */
    public Monster2(int id) {
        this.rallyId = -1;
        this.spawnRadius = 40;
        this.lastDirection = -100;
        this.frozen = false;
        this.facingVertical = 0;
        this.facingHorizontal = 0;
        this.canRespawn = true;
        this.knockbackDone = false;
        this.cacheLoaded = false;
        this.lastSyncTime = Clock.now();
        this.directions = new byte[]{-2, -1, 0, 1, 2};
        this.knockbackFrames = 0;
        this.animSpeed = 1;
        this.monsterId = (short) id;
        this.dead = false;
        // Draws 0..3, the four directions the movement code uses: 0 raises y, 1 lowers y, 2 lowers
        // x and 3 raises x.
        this.direction = (byte) random.nextBounded(4);
        this.waitLimit = RandomUtil.between(10, 20);
        this.level4 = 0;
        this.waitTicks = 0;
        this.velY = 0;
        this.velX = 0;
        this.stateTicks = 0;
        SpriteData2 spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(id));
        this.label = spriteData.name;
        this.displayName = this.label;
        this.health = 100;
        this.enabled = true;
        this.shown = true;
        this.armor = spriteData.speed;
        if (!WorldMap.isOnline()) {
            this.attackMode = spriteData.attackMode;
            this.attackType = spriteData.attackType;
        } else {
            applyTypeData(spriteData.typeIndex);
        }
        // Modes 4 and 5 start disabled with a step of 0. isIdle then returns false for them, and
        // their wander and collision reactions are skipped.
        if (this.attackMode == 5 || this.attackMode == 4) {
            this.enabled = false;
            this.armor = 0;
        }
    }

    public final int getPower() {
        return this.attackMode;
    }

    /**
     * Maps a server type index to attackMode and attackType. The first group of indices gets mode
     * 0 and the second group mode 1, and both leave attackType as it was. Every other index gets
     * mode 2 with a specific effect kind; an unlisted index falls to default and gets kind 26, the
     * same as index 0. For example, index 18 gives mode 2 with kind 2.
     */
    private void applyTypeData(int type) {
        switch (type) {
            case 0:
                this.attackMode = 2;
                this.attackType = 26;
                return;
            case 1:
            case 11:
            case 15:
            case 16:
            case 33:
                this.attackMode = 0;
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
                this.attackMode = (byte) 1;
                return;
            case 3:
                this.attackMode = (byte) 2;
                this.attackType = 7;
                return;
            case 6:
                this.attackMode = (byte) 2;
                this.attackType = 27;
                return;
            case 7:
                this.attackMode = (byte) 2;
                this.attackType = 25;
                return;
            case 18:
                this.attackMode = (byte) 2;
                this.attackType = 2;
                return;
            case 20:
                this.attackMode = (byte) 2;
                this.attackType = 4;
                return;
            case 23:
                this.attackMode = (byte) 2;
                this.attackType = 25;
                return;
            case 24:
                this.attackMode = (byte) 2;
                this.attackType = 21;
                return;
            case 25:
                this.attackMode = (byte) 2;
                this.attackType = 0;
                return;
            case 27:
                this.attackMode = (byte) 2;
                this.attackType = 27;
                return;
            case 28:
                this.attackMode = (byte) 2;
                this.attackType = 5;
                return;
            case 29:
                this.attackMode = (byte) 2;
                this.attackType = 17;
                return;
            case 30:
                this.attackMode = (byte) 2;
                this.attackType = 9;
                return;
            case 32:
                this.attackMode = (byte) 2;
                this.attackType = 7;
                return;
            case 36:
                this.attackMode = (byte) 2;
                this.attackType = 24;
                return;
            case 38:
                this.attackMode = (byte) 2;
                this.attackType = 20;
                return;
            case 42:
                this.attackMode = (byte) 2;
                this.attackType = 11;
                return;
            case 45:
                this.attackMode = (byte) 2;
                this.attackType = 1;
                return;
            case 72:
                this.attackMode = (byte) 2;
                this.attackType = (short) -1;
                return;
            case 77:
                this.attackMode = (byte) 2;
                this.attackType = 31;
                return;
            default:
                this.attackMode = (byte) 2;
                this.attackType = 26;
                return;
        }
    }

    /**
     * Puts the monster in state 4, which update() holds for six ticks before returning to 0 (modes
     * 4 and 5 stay in 4).
     */
    public final void attachTo(Actor3 owner) {
        this.target = owner;
        this.level4 = (byte) 4;
        this.stateTicks = 0;
        this.idleTicks = 0;
        // Extends the pause only once the old deadline has expired and the monster is not frozen,
        // so repeated calls within 1500 ms do not push it further out.
        if (!this.frozen && this.pauseUntil - Clock.now() < 0) {
            this.pauseUntil = Clock.now() + 1500;
        }
    }

    public final void reduceHealth(int amount) {
        this.health -= amount;
    }

    /**
     * Ignored while in state 12. Mode 1 saves its position and enters state 11, which teleports it
     * next to the target on the next update. Other modes enter state 6 with an attack point offset
     * from the target. For example, a mode 2 monster with its target at (100, 200) picks x 60 or
     * 140 and y 160 or 240.
     */
    public final void startAttack() {
        if (this.level4 == (byte) 12) {
            return;
        }
        if (this.attackMode == (byte) 1) {
            this.level4 = (byte) 11;
            this.returnX = this.x;
            this.returnY = this.y;
        } else if (this.attackMode == (byte) 0) {
            this.level4 = (byte) 6;
            // Each RandomUtil.below(10) < 5 test is true for 5 of its 10 outcomes, so each axis
            // sign is an even coin flip, chosen separately.
            this.attackX = (short) (((Actor3) this.target).x + (RandomUtil.below(10) < 5 ? 16 : -16));
            this.attackY = (short) (((Actor3) this.target).y + (RandomUtil.below(10) < 5 ? 16 : -16));
        } else {
            this.level4 = (byte) 6;
            this.attackX = (short) (((Actor3) this.target).x + (RandomUtil.below(10) < 5 ? 40 : -40));
            this.attackY = (short) (((Actor3) this.target).y + (RandomUtil.below(10) < 5 ? 40 : -40));
        }
        // startHealth -1 monsters skip the approach and go straight into updateAi in state 3.
        if (this.startHealth == -1) {
            this.level4 = (byte) 3;
        }
        this.velY = (short) 0;
        this.velX = (short) 0;
        this.stateTicks = 0;
        this.attackRounds = (byte) 0;
        this.attackRounds = (byte) 0;
    }

    /**
     * Chooses a response like startAttack for startHealth above 0 or equal to -2, except that
     * modes other than 0 and 1 go straight to state 3 without approaching. For startHealth -1, the
     * damage value becomes attackType, which updateAi passes to EffectSprite. With startHealth 0
     * or other negative values, level4 is left alone, but velocity and the counters are still
     * reset.
     */
    public void reactToHit(int damage) {
        this.shown = true;
        if (this.level4 == (byte) 12) {
            return;
        }
        if (this.startHealth > 0 || this.startHealth == -2) {
            if (this.attackMode == (byte) 1) {
                this.returnX = this.x;
                this.returnY = this.y;
                this.level4 = (byte) 11;
            } else if (this.attackMode == (byte) 0) {
                this.level4 = (byte) 6;
                this.attackX = (short) (((Actor3) this.target).x + (RandomUtil.below(10) < 5 ? 16 : -16));
                this.attackY = (short) (((Actor3) this.target).y + (RandomUtil.below(10) < 5 ? 16 : -16));
            } else {
                this.level4 = (byte) 3;
            }
        }
        if (this.startHealth == -1) {
            this.level4 = (byte) 3;
            this.attackType = (short) damage;
        }
        this.velY = 0;
        this.velX = 0;
        this.stateTicks = 0;
        this.attackRounds = 0;
    }

    public static short getSize() {
        return (short) 18;
    }

    /**
     * Steps back by knockVel while the destination is free and no block has been hit, then shrinks
     * each component by one. From knockVelX 3 the successive x moves are -3, -2, -1, 0, then +1 as
     * the value turns negative, so knockbackFrames is what bounds the push. After a blocked cell,
     * each call adds half the velocity instead (integer division: 3 gives 1).
     */
    public final void knockBack() {
        if (!WorldMap.isBlocked(this.x - this.knockVelX, this.y - this.knockVelY, 2) && !this.knockbackDone) {
            this.x -= this.knockVelX;
            this.y -= this.knockVelY;
            this.knockVelX--;
            this.knockVelY--;
        } else {
            this.x += this.knockVelX / 2;
            this.y += this.knockVelY / 2;
            this.knockbackDone = true;
        }
        // Once the target is more than 36 away, the knock state is zeroed, so update() stops
        // calling this after one more decrement.
        if (this.target != null && DistanceUtil.distance(this.x, this.y, ((Actor3) this.target).x, ((Actor3) this.target).y) > 36) {
            this.knockVelX = 0;
            this.knockVelY = 0;
            this.knockbackFrames = 0;
        }
    }

    /**
     * Only the first SpriteDef of the monster's sprite data is checked. Its altitude must be -5 or
     * lower for the monster to count as flying.
     */
    public final boolean isFlying2() {
        ObjectList defs = new ObjectList();
        SpriteData2 spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(this.monsterId));
        if (spriteData != null) {
            defs = spriteData.getSprites();
        }
        SpriteDef spriteDef = (SpriteDef) defs.get(0);
        if (spriteDef != null && spriteDef.altitude <= -5) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same first-definition test as isFlying2, but returns the altitude itself (-5 or
     * lower) or 0. draw passes the result to drawOverlay and drawStatus.
     */
    public final int getFlags() {
        ObjectList defs = new ObjectList();
        SpriteData2 spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(this.monsterId));
        if (spriteData != null) {
            defs = spriteData.getSprites();
        }
        SpriteDef spriteDef = (SpriteDef) defs.get(0);
        if (spriteDef != null && spriteDef.altitude <= -5) {
            return spriteDef.altitude;
        }
        return 0;
    }

    /**
     * Skips drawing a state-8 monster once frozenTicks has run out, a hidden monster, or one
     * without sprite definitions. It then draws the heart icon, the target marker when this
     * monster is the world target, the overlay, the shadow image, the body frame, the status, and
     * the contact marker, in that order, before Unit.draw. Any exception is logged with the entity
     * and monster ids and ends this frame's drawing.
     */
    public void draw(Graphics2 g) {
        if (this.level4 == (byte) 8 && this.frozenTicks <= 0) {
            return;
        }
        if (!this.shown) {
            return;
        }
        ObjectList defs = new ObjectList();
        SpriteData2 spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(this.monsterId));
        if (spriteData != null) {
            defs = spriteData.getSprites();
        }
        if (defs.size() == 0) {
            return;
        }
        try {
            drawShadow(g);
            SpriteDef spriteDef2 = (SpriteDef) defs.get(0);
            if (spriteDef2 != null) {
                byte imageIndex = spriteDef2.shadowImage;
                if (GameCanvas.world.target != null && equals(GameCanvas.world.target)) {
                    // The marker strip holds 14-pixel rows, and animFrame 0..2 selects the row at
                    // y 0, 14 or 28. It is drawn 7 pixels below the monster.
                    g.drawRegion(GameScreen.targetMarker, 0, this.animFrame * 14, 36, 14, 0, this.x, this.y + 7, 3);
                }
                drawOverlay(g, getFlags());
                spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(this.monsterId));
                if (spriteData != null) {
                    // Size is copied from the sprite definition once, while either dimension is
                    // still 0.
                    if (this.width == (short) 0 || this.height == (short) 0) {
                        this.width = spriteDef2.width;
                        this.height = spriteDef2.height;
                    }
                    byte state = this.level4;
                    if (this.level4 == (byte) 9 && this.restPose) {
                        state = (byte) 0;
                    }
                    // A shadowImage of -1 or lower means no shadow image. Flying monsters get one
                    // whenever they are on screen; grounded monsters only when not touching.
                    if (imageIndex > (byte) -1) {
                        // The frame is chosen by frameIndex, the state and facingVertical.
                        // offsetsOf gives its x and y offsets, so the shadow image follows the
                        // body frame.
                        byte[] spriteYStr = spriteDef2.offsetsOf(spriteDef2.frameAt(this.frameIndex, state, this.facingVertical));
                        if (isFlying2()) {
                            if (isOnScreen()) {
                                int offsetX = this.x + this.spriteFrame + spriteYStr[0];
                                int offsetY = this.y - this.jumpOffset + this.spriteOffsetY + this.jumpOffset2 + spriteYStr[1];
                                g.drawImage(GameScreen.bImages[imageIndex], offsetX, offsetY, 0);
                            }
                        } else if (!this.touching && isOnScreen()) {
                            int offsetX = this.x + this.spriteFrame + spriteYStr[0];
                            int offsetY = this.y - this.jumpOffset + this.spriteOffsetY + this.jumpOffset2 + spriteYStr[1];
                            g.drawImage(GameScreen.bImages[imageIndex], offsetX, offsetY, 0);
                        }
                    }
                    if (isOnScreen()) {
                        spriteDef2.draw(g, spriteDef2.frameAt(this.frameIndex, state, this.facingVertical), this.x + this.spriteFrame, this.y - this.jumpOffset + this.spriteOffsetY - this.yOffset + this.jumpOffset2, this.facingHorizontal, spriteData.getImage());
                    }
                }
            }
            drawStatus(g, getFlags());
            if (this.touching && !isFlying2()) {
                // Uses the 20-pixel marker columns 40/60 when the monster is outside state 0 and
                // its direction is neither 0 nor 1, and columns 0/20 otherwise. (GameCanvas.tick /
                // 2) % 2 flips between the two columns every two ticks.
                int offsetX = this.level4 != (byte) 0 && this.direction != (byte) 1 && this.direction != (byte) 0 ? 40 : 0;
                g.drawRegion(GameScreen.imageTop, 0, offsetX + ((GameCanvas.tick / 2) % 2) * 20, 44, 20, 0, this.x + 0, this.y, 3);
            }
            super.draw(g);
            return;
        } catch (Exception e) {
            Clock.log(" loi ne monster: " + this.entityId + " > " + this.monsterId + " >> " + e.toString());
            return;
        }
    }

    /**
     * For colorId 0..6, draws a 12x12 cell of imgHeart. The cell index is colorId * 3 plus a frame
     * cycling 0..2 every three ticks. For example, colorId 2 at tick 7 gives 6 + 2 = 8, the cell
     * at y 96. Its height depends on getHealth(), yOffset and Actor3.countActive().
     */
    public final void drawShadow(Graphics2 g) {
        if (this.colorId >= (byte) 0 && this.colorId <= (byte) 6) {
            g.drawRegion(GameScreen.imgHeart, 0, 12 * ((this.colorId * 3) + ((GameCanvas.tick / 3) % 3)), 12, 12, 0, this.x, this.y + 30 - (getHealth() + 15) - this.yOffset + Actor3.countActive(), 3);
        }
    }

    /**
     * If the cache exists and this slot is empty, puts an empty SpriteData2 there and sends byte 0
     * with the spawn id through Cursor. update() calls this only after the slot is filled, so that
     * call just stores the id.
     */
    public final void setSpawnId(short id) {
        this.spawnId = id;
        if (RandomUtil.spriteCache != null && RandomUtil.spriteCache[id] == null) {
            RandomUtil.spriteCache[id] = new SpriteData2();
            Cursor.getInstance().sendByteInt((byte) 0, this.spawnId);
        }
        System.currentTimeMillis();
    }

    public final void setTargets(ObjectList targets, int charId) {
    }

    /**
     * State 1 has no case in update's switch and is excluded from knock drift, setPosition and the
     * busy-mode dieNow, so the monster stays where it is.
     */
    public final void kill() {
        this.health = 0;
        reset();
        this.level4 = (byte) 1;
    }

    /**
     * Does nothing beyond clearing the target in states 8, 1 and 5. Within 50 of the spawn point,
     * the monster walks back through state 7. Farther away it teleports to the spawn, playing
     * effect 81 at both ends, and idles in state 0.
     */
    public final void returnHome() {
        this.target = null;
        if (!(this.level4 == (byte) 8 || this.level4 == (byte) 1 || this.level4 == (byte) 5)) {
            if (DistanceUtil.distance(this.x, this.y, this.spawnX, this.spawnY) <= 50) {
                this.level4 = (byte) 7;
                return;
            }
            ImageBank.playEffect(this.x, this.y, 81);
            this.x = this.spawnX;
            this.y = this.spawnY;
            this.level4 = (byte) 0;
            ImageBank.playEffect(this.x, this.y, 81);
        }
    }

    /**
     * Walks from the current position toward the goal along one axis in step-sized moves, probing
     * the next cell with WorldMap.isBlocked, and returns the last free point or the goal clamped.
     * For example, with y 100, goal 70, step 4 and a block at 88, the probes are 96, 92 and 88, so
     * 92 is returned. Step must be positive, or the loop never advances.
     */
    public final int[] scanForBlock(int targetX, int targetY, int dir, int step) {
        if (dir == 1) {
            int curY = this.y;
            for (int i = this.y; i > targetY; i -= step) {
                if (WorldMap.isBlocked(targetX, curY - step, 2)) {
                    return new int[]{targetX, curY};
                }
                curY -= step;
            }
            // Overshoot is clamped. With no block, y 100, goal 70 and step 4, the walk ends at 68,
            // which becomes 70.
            if (curY < targetY) {
                curY = targetY;
            }
            return new int[]{this.x, curY};
        }
        if (dir == 0) {
            int curY = this.y;
            for (int i = this.y; i < targetY; i += step) {
                if (WorldMap.isBlocked(targetX, curY + step, 2)) {
                    return new int[]{targetX, curY};
                }
                curY += step;
            }
            if (curY > targetY) {
                curY = targetY;
            }
            return new int[]{this.x, curY};
        }
        if (dir == 2) {
            int curX = this.x;
            for (int i = this.x; i > targetX; i -= step) {
                if (WorldMap.isBlocked(curX - step, targetY, 2)) {
                    return new int[]{curX, targetY};
                }
                curX -= step;
            }
            if (curX < targetX) {
                curX = targetX;
            }
            return new int[]{curX, this.y};
        }
        if (dir == 3) {
            int curX = this.x;
            for (int i = this.x; i < targetX; i += step) {
                if (WorldMap.isBlocked(curX + step, targetY, 2)) {
                    return new int[]{curX, targetY};
                }
                curX += step;
            }
            if (curX > targetX) {
                curX = targetX;
            }
            return new int[]{curX, this.y};
        }
        // Any other direction value returns the goal unchanged.
        return new int[]{targetX, targetY};
    }

    /**
     * Called each tick in state 3. Modes 2 and 3 fire effects when the counter passes 6 on round
     * 0. Mode 1 shows its hit at tick 6 and returns to state 0 at tick 7. Mode 0 shows its hit at
     * tick 6 and then counts rounds every six ticks until the round guard ends it.
     */
    public void updateAi() {
        this.stateTicks++;
        if (this.attackRounds > (byte) 2) {
            this.level4 = (byte) 0;
            return;
        }
        // Negative startHealth other than -2 fires one EffectSprite carrying all targets and
        // damages at the sixth tick and returns to state 0.
        if (this.startHealth < 0 && this.startHealth != -2) {
            if (this.stateTicks >= 6) {
                EffectManager.addActive(new EffectSprite(this.attackType, this, this.targets, this.damages));
                this.level4 = (byte) 0;
            }
            if (this.stateTicks > 6) {
                this.stateTicks = 0;
                return;
            }
        } else {
            if (this.stateTicks > 6) {
                if ((this.attackMode == (byte) 2 || this.attackMode == (byte) 3) && this.attackRounds == (byte) 0) {
                    // Each non-null target gets its own effect with damages[i], or 200–250 while
                    // GameScreen.busy, so damages needs as many entries as targets. The first
                    // target becomes the main target.
                    if (this.targets.size() > 0) {
                        for (int i = 0; i < this.targets.size(); i++) {
                            Actor3 t = (Actor3) this.targets.get(i);
                            if (t != null) {
                                int dmg;
                                if (GameScreen.busy) {
                                    dmg = RandomUtil.between(200, 250);
                                } else {
                                    dmg = this.damages[i];
                                }
                                EffectManager.addActive(new EffectSprite(this.attackMode, this.attackType, this, t, dmg));
                                if (i == 0) {
                                    this.target = t;
                                }
                            }
                        }
                    } else {
                        int dmg;
                        if (GameScreen.busy) {
                            dmg = 200;
                        } else {
                            dmg = this.damages[0];
                        }
                        EffectSprite effect = new EffectSprite(this.attackMode, this.attackType, this, this.target, dmg);
                        // With no target list, a single effect goes at the main target. Kind 21 is
                        // queued through addReserved instead of addActive.
                        if (this.attackType == 21) {
                            EffectManager.addReserved(effect);
                        } else {
                            EffectManager.addActive(effect);
                        }
                    }
                } else if (this.attackMode == (byte) 1) {
                    this.level4 = (byte) 0;
                }
                if (this.startHealth == -1) {
                    this.level4 = (byte) 0;
                }
                this.stateTicks = 0;
                this.attackRounds = (byte) (this.attackRounds + 1);
            }
            if (this.attackMode == (byte) 1 && this.stateTicks > 5 && this.attackRounds == (byte) 0) {
                int dmg;
                if (GameScreen.busy) {
                    dmg = 200;
                } else {
                    dmg = this.damages[0];
                }
                // The damage text floats 35 pixels above the target, and effect 30 plays at the
                // same point.
                GameCanvas.world.addFloatingText("-" + dmg, 2, ((Actor3) this.target).x + 0, ((Actor3) this.target).y - 35, -1, -2);
                if (this.target != null) {
                    this.target.flinch();
                }
                ImageBank.playEffect(((Actor3) this.target).x, ((Actor3) this.target).y - 35, 30);
            }
            if (this.attackMode == (byte) 0 && this.stateTicks > 5) {
                int dmg;
                if (GameScreen.busy) {
                    dmg = 200;
                } else {
                    dmg = this.damages[0];
                }
                if (this.attackRounds == (byte) 0) {
                    GameCanvas.world.addFloatingText("-" + dmg, 2, ((Actor3) this.target).x + 0, ((Actor3) this.target).y - 15, -1, -2);
                    this.target.flinch();
                    ImageBank.playEffect(((Actor3) this.target).x, ((Actor3) this.target).y - 20, 30);
                }
                // Ends the attack once three rounds have passed while still attacking. The guard
                // at the top of updateAi catches the case where the count already exceeds 2.
                if (!(this.level4 == (byte) 0 || this.attackRounds <= (byte) 2)) {
                    this.level4 = (byte) 0;
                }
                this.stateTicks = 0;
                this.attackRounds = (byte) (this.attackRounds + 1);
            }
        }
    }

    /**
     * Picks the sequence from level4 (or 0 under restPose) and facingVertical, and wraps the
     * index. For example, on a 4-frame sequence, index 3 goes to 0.
     */
    public void nextFrame() {
        ObjectList defs = new ObjectList();
        SpriteData2 spriteData = (SpriteData2) SpriteData2.registry.get(String.valueOf(this.monsterId));
        if (spriteData != null) {
            defs = spriteData.getSprites();
        }
        if (defs.size() > 0) {
            SpriteDef spriteDef = (SpriteDef) defs.get(0);
            byte action = this.level4;
            if (this.restPose) {
                action = (byte) 0;
            }
            this.frameIndex = (byte) ((this.frameIndex + 1) % spriteDef.sequence(action, this.facingVertical).frames.length);
        }
    }

    /**
     * Runs one tick in a fixed order: visibility and timers, knockback, the enable and leash
     * checks, frame advance, server polling and cache loading, the state switch, knock drift,
     * effects, and the busy-mode death check. Exceptions are swallowed so that Unit.update still
     * runs every tick.
     */
    public void update() {
        if (!(this.level4 == (byte) 5 || this.level4 == (byte) 8 || this.level4 == (byte) 1)) {
            if (!this.shown) {
                this.shown = true;
            }
        }
        if (GameCanvas.tick % 2 == 0) {
            this.animFrame = (this.animFrame + 1) % 3;
        }
        try {
            if (this.frozenTicks >= 0) {
                this.frozenTicks--;
            }
            // jumpOffset falls by 5 per tick while it is not negative. For example, 12 goes to 7,
            // 2, then -3, where it stops.
            if (this.jumpOffset >= 0) {
                this.jumpOffset -= 5;
            }
            if (this.knockbackFrames >= 0) {
                knockBack();
                this.knockbackFrames--;
            } else {
                this.knockbackDone = false;
            }
            if (!this.enabled) {
                if (this.yOffset <= 0) {
                    this.idleTicks++;
                }
            }
            // While GameScreen.busy, a monster more than 160 from its spawn origin drops its
            // target and walks home, unless it is frozen or already returning.
            if (GameScreen.busy && DistanceUtil.distance(this.originX, this.originY, this.x, this.y) > 160 && this.level4 != (byte) 7 && !this.frozen) {
                this.target = null;
                this.level4 = (byte) 7;
            }
            if (this.idleTicks > 15) {
                if (!(this.attackMode == (byte) 4 || this.attackMode == (byte) 5 || this.startHealth == -1)) {
                    this.idleTicks = 0;
                    this.enabled = true;
                }
            }
            nextFrame();
            if (!(this.awake && this.health <= this.maxHealth)) {
                if (Clock.now() - this.lastSyncTime > 15000) {
                    this.lastSyncTime = Clock.now();
                    GameCanvas.world.client.requestInfo(this.entityId);
                }
            }
            // Runs once, when this monster's cache slot first appears. It takes the step size from
            // the cached speed and loads the image if it is missing.
            if (!(RandomUtil.spriteCache == null || RandomUtil.spriteCache[this.spawnId] == null || this.cacheLoaded)) {
                setSpawnId(this.spawnId);
                this.cacheLoaded = true;
                this.armor = RandomUtil.spriteCache[this.spawnId].speed;
                if (RandomUtil.spriteCache[this.spawnId].getImage() == null) {
                    RandomUtil.spriteCache[this.spawnId].load();
                }
            }
            // The visible flag lasts only until Clock.now() passes createdAt.
            if (this.visible && Clock.now() > this.createdAt) {
                this.visible = false;
            }
            // startHealth -1 monsters head home each tick unless they are attacking.
            if (this.startHealth == -1 && this.level4 != (byte) 3) {
                returnToSpawn();
            }
            switch (this.level4) {
                case (byte) 0:
                    if (this.target != null) {
                        if (this.startHealth != -1) {
                            if (this.enabled) {
                                if (this.x > ((Actor3) this.target).x) {
                                    this.direction = (byte) 2;
                                } else {
                                    this.direction = (byte) 3;
                                }
                                faceDirection(((Actor3) this.target).x, ((Actor3) this.target).y);
                            }
                        }
                    }
                    // An untargeted, enabled monster turns toward the hero when the hero is within
                    // 80.
                    if (this.target == null && this.enabled && DistanceUtil.distanceTo(this, (Actor3) GameScreen.hero) <= 80) {
                        faceDirection(((Actor3) GameScreen.hero).x, ((Actor3) GameScreen.hero).y);
                    }
                    if (this.enabled && this.startHealth != -1) {
                        random.nextBounded(this.directions.length - 1);
                        this.waitTicks++;
                        if (this.waitTicks > this.waitLimit && this.rallyId == -1) {
                            // The wander box is centred on the spawn point, or on the midpoint
                            // between the monster and its target. For example, with the spawn at
                            // (200, 300), radius 20 and direction 3, the goal is (220, current y)
                            // before clipping.
                            this.spawnRadius = (short) RandomUtil.between(16, 32);
                            short minX = (short) (this.spawnX - this.spawnRadius);
                            short maxX = (short) (this.spawnX + this.spawnRadius);
                            short minY = (short) (this.spawnY - this.spawnRadius);
                            short maxY = (short) (this.spawnY + this.spawnRadius);
                            if (this.target != null) {
                                minX = (short) (((this.x + ((Actor3) this.target).x) / 2) - this.spawnRadius);
                                maxX = (short) (((this.x + ((Actor3) this.target).x) / 2) + this.spawnRadius);
                                minY = (short) (((this.y + ((Actor3) this.target).y) / 2) - this.spawnRadius);
                                maxY = (short) (((this.y + ((Actor3) this.target).y) / 2) + this.spawnRadius);
                            }
                            byte dir = (byte) random.nextBounded(4);
                            if (this.lastDirection != (short) -100 && this.lastDirection == dir) {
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
                                this.moveTargetX = minX;
                                this.moveTargetY = (short) this.y;
                            } else if (dir == 3) {
                                this.moveTargetX = maxX;
                                this.moveTargetY = (short) this.y;
                            } else if (dir == 1) {
                                this.moveTargetX = (short) this.x;
                                // Upward goals reach 15 beyond the box edge.
                                this.moveTargetY = (short) (minY - 15);
                            } else if (dir == 0) {
                                this.moveTargetX = (short) this.x;
                                this.moveTargetY = maxY;
                            }
                            int[] xy = scanForBlock(this.moveTargetX, this.moveTargetY, dir, this.armor);
                            this.moveTargetX = (short) xy[0];
                            this.moveTargetY = (short) xy[1];
                            // The move is accepted only if no still actor occupies the goal and
                            // the monster's own cell is not blocked. Standing on a blocked cell
                            // sends it home through state 7.
                            if (isClear(this.moveTargetX, this.moveTargetY) && !WorldMap.isBlocked(this.x, this.y, 2)) {
                                this.direction = dir;
                                this.level4 = (byte) 2;
                                this.waitTicks = 0;
                                this.lastDirection = dir;
                            }
                            if (WorldMap.isBlocked(this.x, this.y, 2)) {
                                this.level4 = (byte) 7;
                            }
                        }
                    }
                    break;
                case (byte) 2:
                case (byte) 7:
                    if (this.enabled) {
                        this.stateTicks++;
                        // stateTicks cycles 0..6 while the monster walks.
                        if (this.stateTicks > 6) {
                            this.stateTicks = 0;
                        }
                        if (!this.paused) {
                            // A rally goal takes priority, so even state 7 uses tryMoveToGoal
                            // instead of heading to the spawn.
                            if (this.rallyId > -1) {
                                tryMoveToGoal();
                                break;
                            } else if (this.level4 == (byte) 7) {
                                moveTowards((int) this.spawnX, (int) this.spawnY);
                                break;
                            } else if (this.level4 == (byte) 2) {
                                tryMoveToGoal();
                                break;
                            }
                        }
                        break;
                    }
                    break;
                case (byte) 3:
                    updateAi();
                    break;
                case (byte) 4:
                    this.stateTicks++;
                    if (this.stateTicks > 5) {
                        this.stateTicks = 0;
                        // Modes 4 and 5 stay in state 4 while the counter keeps cycling.
                        if (!(this.attackMode == (byte) 4 || this.attackMode == (byte) 5)) {
                            this.level4 = (byte) 0;
                            break;
                        }
                    }
                    break;
                case (byte) 5:
                    this.frameIndex = (byte) 3;
                    this.stateTicks++;
                    if (!this.stationary) {
                        this.x += this.velX;
                        this.y += this.velY;
                    }
                    // velX and velY halve each tick through the shift, so 8 goes to 4, 2, 1, 0.
                    this.velX >>= 1;
                    this.velY >>= 1;
                    updateDying();
                    break;
                case (byte) 6:
                    if (this.target != null) {
                        chaseTo((int) this.attackX, (int) this.attackY);
                        break;
                    }
                    break;
                case (byte) 8:
                    // Drops the world target only when it is this monster and the hero is in state
                    // 0.
                    if (GameCanvas.world.target != null && GameCanvas.world.target == this && ((Unit) GameScreen.hero).level4 == (byte) 0) {
                        GameCanvas.world.target = null;
                    }
                    // Monsters with a positive delay, or any monster while online, respawn after
                    // deathTime. Offline monsters with startHealth -1 or -2 are removed.
                    if ((this.startHealth != -1 && this.startHealth != -2) || WorldMap.isOnline()) {
                        if (!this.canRespawn) {
                            this.removed = true;
                            return;
                        }
                        if (this.deathTime - Clock.now() < 0 && this.canRespawn) {
                            respawn();
                        }
                        break;
                    }
                    this.removed = true;
                    return;
                case (byte) 11:
                    ImageBank.playEffect(this.x, this.y, 81);
                    int ops2 = 16;
                    int ops3 = -16;
                    // The teleport corner depends on tick parity: odd ticks give (+16, -16) from
                    // the target and even ticks give (-16, +16).
                    if (GameCanvas.tick % 2 == 0) {
                        ops2 = -16;
                        ops3 = 16;
                    }
                    this.x = (short) (((Actor3) this.target).x + ops2);
                    this.y = (short) (((Actor3) this.target).y + ops3);
                    this.level4 = (byte) 3;
                    break;
                case (byte) 12:
                    ImageBank.playEffect(this.x, this.y, 81);
                    this.x = this.returnX;
                    this.y = this.returnY;
                    this.level4 = (byte) 0;
                    break;
                default:
                    break;
            }
            // Knock drift moves by knockX/Y when the destination is free and zeroes them
            // otherwise. Each component then moves one step toward zero. For example, (7, -6)
            // becomes (6, -5) after the move. When both reach zero after being non-zero, lastX/Y
            // is handed to setPosition.
            if (!(this.level4 == (byte) 8 || this.level4 == (byte) 1 || this.level4 == (byte) 5)) {
                int vx = this.x + this.knockX;
                int vy = this.y + this.knockY;
                int kx = this.knockX;
                int ky = this.knockY;
                if (!WorldMap.isBlocked(vx, vy, 2)) {
                    this.x += this.knockX;
                    this.y += this.knockY;
                } else {
                    this.knockX = 0;
                    this.knockY = 0;
                }
                if (this.knockX > 0) {
                    this.knockX--;
                }
                if (this.knockX < 0) {
                    this.knockX++;
                }
                if (this.knockY > 0) {
                    this.knockY--;
                }
                if (this.knockY < 0) {
                    this.knockY++;
                }
                if (this.knockX == 0 && this.knockY == 0 && (kx != 0 || ky != 0)) {
                    setPosition(this.lastX, this.lastY);
                }
            }
            updateEffects();
            // While GameScreen.busy, a living monster at zero health skips the death animation.
            if (GameScreen.busy && this.health <= 0 && this.level4 != (byte) 5 && this.level4 != (byte) 1 && this.level4 != (byte) 8) {
                dieNow();
            }
        } catch (Exception e) {
        }
        super.update();
    }

    /**
     * Moves toward moveTargetX/Y only when the monster is idle, not a startHealth -1 monster and
     * enabled.
     */
    private void tryMoveToGoal() {
        if (!isIdle()) {
            return;
        }
        if (this.startHealth == -1) {
            return;
        }
        if (!this.enabled) {
            return;
        }
        wanderTo(this.moveTargetX, this.moveTargetY);
    }

    /**
     * Copies spawn data in. startHealth takes the respawn delay, so its special values -1 and -2,
     * or a positive delay, come from SpawnData. The position is set to the spawn's x/y and then
     * overwritten with the home point, so the monster starts at home.
     */
    public final void spawnAt(SpawnData spawn) {
        this.startHealth = spawn.respawnDelay;
        this.spawnX = spawn.homeX;
        this.spawnY = spawn.homeY;
        this.originX = spawn.homeX;
        this.originY = spawn.homeY;
        this.x = spawn.x;
        this.y = spawn.y;
        random.nextBounded(10);
        this.maxHealth = this.health = spawn.health;
        this.groupId = spawn.groupId;
        this.stateTicks = 0;
        this.velX = 0;
        this.velY = 0;
        this.spawnKind = (byte) spawn.kind;
        this.awake = true;
        this.x = spawn.homeX;
        this.y = spawn.homeY;
        this.homeX = this.x;
        this.homeY = this.y;
        this.layer = spawn.layer;
        this.tier = spawn.tier;
        this.spawnParam = spawn.param;
        // Tiers 3 and 1 append a rank suffix to the display name.
        if (this.tier == (byte) 3) {
            this.label = String.valueOf(this.displayName) + " " + Strings.rankThreeSuffix;
        }
        if (this.tier == (byte) 1) {
            this.label = String.valueOf(this.displayName) + " " + Strings.rankOneSuffix;
        }
        // A spawn with no health starts dead in state 8 and respawns after the delay.
        if (this.health <= 0) {
            this.health = 0;
            this.level4 = (byte) 8;
            this.deathTime = System.currentTimeMillis() + this.startHealth;
            this.dead = true;
        }
    }

    /**
     * Snaps an axis to the goal when it is within armor (x allows equality, y needs strictly
     * less). Both snapped, or a goal occupied by a still actor, stops the monster in state 0.
     * Otherwise it steps x before y. For example, with armor 3, x 100 and goal 110, x becomes 103.
     * Unlike wanderTo, there is no idle or block check.
     */
    public final void moveTowards(int goalX, int goalY) {
        boolean moveX = false;
        boolean moveY = false;
        int dx = Math.abs(this.x - goalX);
        int dy = Math.abs(this.y - goalY);
        if (dx <= this.armor) {
            this.x = (short) goalX;
            moveX = true;
        }
        if (dy < this.armor) {
            this.y = (short) goalY;
            moveY = true;
        }
        if ((moveX && moveY) || !isClear(goalX, goalY)) {
            this.velY = 0;
            this.velX = 0;
            this.stateTicks = 0;
            this.level4 = (byte) 0;
            this.waitLimit = RandomUtil.between(20, 30);
        } else if (this.x < goalX) {
            this.x += this.armor;
            this.direction = (byte) 3;
        } else if (this.x > goalX) {
            this.x -= this.armor;
            this.direction = (byte) 2;
        } else if (this.y > goalY) {
            this.y -= this.armor;
            this.direction = (byte) 1;
        } else if (this.y < goalY) {
            this.direction = (byte) 0;
            this.y += this.armor;
        }
        faceDirection(goalX, goalY);
    }

    /**
     * Returns without moving when the monster is not idle. A zero goal coordinate ends movement in
     * state 0, and startHealth -1 monsters return without moving. Otherwise it steps like
     * moveTowards.
     */
    public final void wanderTo(int goalX, int goalY) {
        if (!isIdle()) {
            return;
        }
        if (goalX != 0 && goalY != 0) {
            if (this.startHealth == -1) {
                return;
            }
            boolean moveX = false;
            boolean moveY = false;
            int dx = Math.abs(this.x - goalX);
            int dy = Math.abs(this.y - goalY);
            if (dx <= this.armor) {
                this.x = (short) goalX;
                moveX = true;
            }
            if (dy < this.armor) {
                this.y = (short) goalY;
                moveY = true;
            }
            // A grounded monster on a blocked cell teleports to a diagonal corner 16 from the goal
            // and counts as arrived.
            if (WorldMap.isBlocked(this.x, this.y, 2) && !isFlying2()) {
                ImageBank.playEffect(this.x, this.y, 81);
                int ops = 16;
                int ops2 = -16;
                if (GameCanvas.tick % 2 == 0) {
                    ops = -16;
                    ops2 = 16;
                }
                this.x = (short) (goalX + ops);
                this.y = (short) (goalY + ops2);
                moveX = true;
                moveY = true;
            }
            if (moveX && moveY) {
                this.velY = 0;
                this.velX = 0;
                this.stateTicks = 0;
                this.level4 = (byte) 0;
                if (this.target != null) {
                    if (this.x > ((Actor3) this.target).x) {
                        this.direction = (byte) 2;
                    } else {
                        this.direction = (byte) 3;
                    }
                }
                // On arrival the monster faces its target and waits 50–70 ticks before the next
                // wander.
                this.waitLimit = RandomUtil.between(50, 70);
                if (this.target != null) {
                    this.direction = (byte) MathUtil.directionTo(this, this.target);
                }
            } else if (this.x < goalX) {
                this.x += this.armor;
                this.direction = (byte) 3;
            } else if (this.x > goalX) {
                this.x -= this.armor;
                this.direction = (byte) 2;
            } else if (this.y > goalY) {
                this.y -= this.armor;
                this.direction = (byte) 1;
            } else if (this.y < goalY) {
                this.direction = (byte) 0;
                this.y += this.armor;
            }
            faceDirection(goalX, goalY);
            return;
        }
        this.level4 = (byte) 0;
    }

    /**
     * Snaps within twice the step, so with armor 4 a gap of 7 snaps. A grounded monster on a
     * blocked cell, or a mode 0 monster 80 or more off on either axis, teleports to a corner 16
     * from the goal.
     */
    public final void chaseTo(int goalX, int goalY) {
        if (isIdle() && this.startHealth != -1) {
            boolean moveX = false;
            boolean moveY = false;
            int dx = Math.abs(this.x - goalX);
            int dy = Math.abs(this.y - goalY);
            if (dx <= this.armor * 2) {
                this.x = (short) goalX;
                moveX = true;
            }
            if (dy < this.armor * 2) {
                this.y = (short) goalY;
                moveY = true;
            }
            if ((WorldMap.isBlocked(this.x, this.y, 2) && !isFlying2()) || ((dx >= 80 || dy >= 80) && this.attackMode == (byte) 0)) {
                ImageBank.playEffect(this.x, this.y, 81);
                int ops = 16;
                int ops2 = -16;
                if (GameCanvas.tick % 2 == 0) {
                    ops = -16;
                    ops2 = 16;
                }
                this.x = (short) (goalX + ops);
                this.y = (short) (goalY + ops2);
                moveX = true;
                moveY = true;
            }
            // Modes 2 and 3 stop once either axis is within 70, so only one axis needs to be
            // close.
            if ((this.attackMode == (byte) 2 || this.attackMode == (byte) 3) && (dx <= 70 || dy <= 70)) {
                moveX = true;
                moveY = true;
            }
            // Keeps stepping while an axis is more than 10 off and not both snapped. Otherwise it
            // faces the target, which must be set, and starts the attack in state 3 at frame 0.
            if ((dx > 10 || dy > 10) && !(moveX && moveY)) {
                if (this.x < goalX) {
                    this.x += this.armor;
                    this.direction = (byte) 3;
                } else if (this.x > goalX) {
                    this.x -= this.armor;
                    this.direction = (byte) 2;
                } else if (this.y > goalY) {
                    this.y -= this.armor;
                    this.direction = (byte) 1;
                } else if (this.y < goalY) {
                    this.direction = (byte) 0;
                    this.y += this.armor;
                }
            } else {
                if (this.x > ((Actor3) this.target).x) {
                    this.direction = (byte) 2;
                } else {
                    this.direction = (byte) 3;
                }
                this.velY = 0;
                this.velX = 0;
                this.stateTicks = 0;
                this.level4 = (byte) 3;
                this.frameIndex = (byte) 0;
                if (this.target != null) {
                    this.direction = (byte) MathUtil.directionTo(this, this.target);
                }
                this.lastDirection = (short) this.direction;
            }
            faceDirection(goalX, goalY);
        }
    }

    /**
     * Ignored in states 8, 1, 5 and 3. A point equal to home idles the monster. Otherwise, when
     * idle, the point becomes home and the monster enters state 2.
     */
    public final void setPosition(short x, short y) {
        if (!(this.level4 == (byte) 8 || this.level4 == (byte) 1 || this.level4 == (byte) 5)) {
            if (this.level4 != (byte) 3) {
                if (this.homeX == x && this.homeY == y) {
                    this.level4 = (byte) 0;
                } else if (isIdle()) {
                    this.homeX = x;
                    this.homeY = y;
                    this.level4 = (byte) 2;
                }
            }
        }
    }

    /**
     * Stops in state 0 when the monster is already home, when both axes snap, when it is within 25
     * of home, or after teleporting home from a blocked cell. Otherwise it steps x before y. For
     * example, with armor 2, a monster 30 from home keeps moving, and one 24 away stops.
     */
    public final void returnToSpawn() {
        if (isIdle()) {
            if (this.homeX == this.x && this.homeY == this.y) {
                this.level4 = (byte) 0;
                return;
            }
            boolean moveX = false;
            boolean moveY = false;
            int dx = Math.abs(this.x - this.homeX);
            int dy = Math.abs(this.y - this.homeY);
            if (dx <= this.armor) {
                this.x = (short) this.homeX;
                moveX = true;
            }
            if (dy < this.armor) {
                this.y = (short) this.homeY;
                moveY = true;
            }
            if (WorldMap.isBlocked(this.x, this.y, 2)) {
                ImageBank.playEffect(this.x, this.y, 81);
                this.x = (short) this.homeX;
                this.y = (short) this.homeY;
                moveX = true;
                moveY = true;
                this.level4 = (byte) 0;
            }
            int dist = DistanceUtil.distance(this.x, this.y, (int) this.homeX, (int) this.homeY);
            if (moveX && moveY) {
                this.velY = 0;
                this.velX = 0;
                this.stateTicks = 0;
                this.level4 = (byte) 0;
            } else if (dist <= 25) {
                this.velY = 0;
                this.velX = 0;
                this.stateTicks = 0;
                this.level4 = (byte) 0;
            } else if (this.x < this.homeX) {
                this.x += this.armor;
                this.direction = (byte) 3;
            } else if (this.x > this.homeX) {
                this.x -= this.armor;
                this.direction = (byte) 2;
            } else if (this.y > this.homeY) {
                this.y -= this.armor;
                this.direction = (byte) 1;
            } else if (this.y < this.homeY) {
                this.direction = (byte) 0;
                this.y += this.armor;
            }
            faceDirection(this.homeX, this.homeY);
        }
    }

    /**
     * Sets facingVertical to 1 when the goal lies at a smaller y. The horizontal facing is then
     * decided only by direction: 3 gives 2 and anything else gives 0. Directions 0 and 1 override
     * facingVertical.
     */
    public final void faceDirection(int goalX, int goalY) {
        this.facingVertical = (byte) (this.y > goalY ? 1 : 0);
        byte b = (byte) (this.x - goalX > 0 ? 0 : 2);
        this.facingHorizontal = b;
        this.facingHorizontal = (byte) 0;
        if (this.direction == (byte) 3) {
            this.facingHorizontal = (byte) 2;
        } else if (this.direction == (byte) 2) {
            this.facingHorizontal = (byte) 0;
        } else if (this.direction == (byte) 0) {
            this.facingVertical = (byte) 0;
        } else if (this.direction == (byte) 1) {
            this.facingVertical = (byte) 1;
        }
    }

    public final boolean isActive() {
        return true;
    }

    public final int getState() {
        return this.level4;
    }

    /**
     * Resetting idleTicks restarts the 15-tick re-enable count.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.idleTicks = 0;
    }

    public final String getName() {
        return this.label;
    }

    /**
     * Revives a dead or dying monster at its spawn first. Then it takes the first list entry as
     * the target when that entry is not null. A target must already exist, because it is used to
     * face. Monsters with a positive startHealth then head for an attack point in state 6.
     */
    public final void setTargets(ObjectList targets) {
        if (this.health <= 0 || this.level4 == (byte) 1 || this.level4 == (byte) 5 || this.level4 == (byte) 8) {
            respawn();
        }
        this.targets = targets;
        Actor3 t = (Actor3) this.targets.get(0);
        if (t != null) {
            this.target = t;
        }
        this.direction = (byte) MathUtil.directionTo(this, this.target);
        faceDirection(((Actor3) this.target).x, ((Actor3) this.target).y);
        if (this.startHealth > 0) {
            this.level4 = (byte) 6;
            this.attackX = (short) (((Actor3) this.target).x + (RandomUtil.below(10) < 5 ? 16 : -16));
            this.attackY = (short) (((Actor3) this.target).y + (RandomUtil.below(10) < 5 ? 16 : -16));
        }
    }

    /**
     * Waits while frozenTicks is positive and calls reset each tick. In the blink style,
     * blinkCount 10 hides the monster at 9, shows it at 8, and so on, and enters state 8 on the
     * tenth tick. In the flying style, it drifts every tick and starts blinking at tick 5
     * (flightLength), so state 8 comes at tick 14.
     */
    public final void updateDying() {
        if (this.frozenTicks > 0) {
            return;
        }
        reset();
        if (this.deathStyle == 0) {
            this.blinkCount--;
            if (this.blinkCount > 0) {
                if (this.blinkCount % 2 == 0) {
                    this.shown = true;
                } else {
                    this.shown = false;
                }
            }
            // startHealth -1 monsters never enter state 8 from here.
            if (this.blinkCount <= 0 && this.startHealth != -1 && this.level4 != (byte) 8) {
                this.level4 = (byte) 8;
                this.deathTime = System.currentTimeMillis() + this.startHealth;
                ImageBank.playEffect(this.x, this.y, 81);
                this.dead = true;
                return;
            }
        } else if (this.deathStyle > 0) {
            this.flightTicks++;
            if (!this.dead) {
                this.x += this.flyVelX;
                this.y += this.flyVelY;
                if (this.flightTicks >= this.flightLength) {
                    this.blinkCount--;
                    if (this.blinkCount > 0) {
                        if (this.blinkCount % 2 == 0) {
                            this.shown = true;
                        } else {
                            this.shown = false;
                        }
                    }
                    if (this.blinkCount <= 0 && this.startHealth != -1 && this.level4 != (byte) 8) {
                        this.level4 = (byte) 8;
                        this.deathTime = System.currentTimeMillis() + this.startHealth;
                        ImageBank.playEffect(this.x, this.y, 81);
                        this.dead = true;
                    }
                }
            }
        }
    }

    /**
     * Goes straight to state 8 with a respawn deadline, skipping the blink.
     */
    private void dieNow() {
        this.dead = false;
        this.blinkCount = (byte) 0;
        this.stateTicks = 0;
        if (this.level4 != (byte) 8) {
            this.level4 = (byte) 8;
            this.deathTime = System.currentTimeMillis() + this.startHealth;
            this.dead = true;
        }
    }

    /**
     * Sets home to the current position and restores launch velocity and display defaults before a
     * new life.
     */
    public final void resetState() {
        this.homeX = this.x;
        this.homeY = this.y;
        this.stateTicks = 0;
        this.flyVelX = this.launchVelX;
        this.flyVelY = this.launchVelY;
        this.flightTicks = 0;
        this.dead = false;
        this.blinkCount = 0;
        this.shown = true;
        this.spriteFrame = 0;
        this.spriteOffsetY = 0;
    }

    /**
     * Copies element by element, so later changes to the caller's array do not affect this
     * monster.
     */
    public final void setDamages(int[] incoming) {
        this.damages = new int[incoming.length];
        for (int i = 0; i < this.damages.length; i++) {
            this.damages[i] = incoming[i];
        }
    }

    /**
     * Ignored when the monster is frozen, in mode 4 or 5, disabled, not idle, hit by a null
     * attacker, chasing (state 6) or more than 80 from its spawn. Otherwise the push starts at
     * three times its offset from the attacker and is halved until both parts are within ±4. For
     * example, offset (10, -3) gives (30, -9), then (15, -5), (7, -3) and (3, -2).
     */
    public final void onCollide(Actor3 attacker) {
        if (this.frozen) {
            return;
        }
        if (this.attackMode != (byte) 5 && this.attackMode != (byte) 4 && this.enabled && isIdle()) {
            if (attacker == null) {
                return;
            }
            if (this.level4 == (byte) 6) {
                return;
            }
            if (DistanceUtil.distance(this.spawnX, this.spawnY, this.x, this.y) > 80) {
                return;
            }
            this.lastX = this.x;
            this.lastY = this.y;
            this.level4 = (byte) 4;
            this.knockX = (short) ((this.x - attacker.x) * 3);
            this.knockY = (short) ((this.y - attacker.y) * 3);
            while (this.knockX > 4 || this.knockY > 4 || this.knockX < -4 || this.knockY < -4) {
                this.knockX >>= 1;
                this.knockY >>= 1;
            }
            // While busy, only the hero pushes, and its push is boosted by 4 away from zero, so
            // (3, -2) becomes (7, -6). Off busy, the hero boosts only within 32, and other
            // attackers always boost.
            if (GameScreen.busy) {
                if (attacker != GameScreen.hero) {
                    this.knockX = (short) 0;
                    this.knockY = (short) 0;
                    return;
                }
                if (this.knockX > 0) {
                    this.knockX = (short) (this.knockX + 4);
                }
                if (this.knockX < 0) {
                    this.knockX = (short) (this.knockX - 4);
                }
                if (this.knockY > 0) {
                    this.knockY = (short) (this.knockY + 4);
                }
                if (this.knockY < 0) {
                    this.knockY = (short) (this.knockY - 4);
                    return;
                }
            } else if (attacker == GameScreen.hero) {
                if (RandomUtil.isNear(this, GameScreen.hero, 32)) {
                    if (this.knockX > 0) {
                        this.knockX = (short) (this.knockX + 4);
                    }
                    if (this.knockX < 0) {
                        this.knockX = (short) (this.knockX - 4);
                    }
                    if (this.knockY > 0) {
                        this.knockY = (short) (this.knockY + 4);
                    }
                    if (this.knockY < 0) {
                        this.knockY = (short) (this.knockY - 4);
                        return;
                    }
                }
            } else {
                if (this.knockX > 0) {
                    this.knockX = (short) (this.knockX + 4);
                }
                if (this.knockX < 0) {
                    this.knockX = (short) (this.knockX - 4);
                }
                if (this.knockY > 0) {
                    this.knockY = (short) (this.knockY + 4);
                }
                if (this.knockY < 0) {
                    this.knockY = (short) (this.knockY - 4);
                }
            }
        }
    }

    public final byte getBaseDamage() {
        return this.tier;
    }

    /**
     * A disabled monster is never idle, whatever Unit.isIdle says.
     */
    public final boolean isIdle() {
        if (!this.enabled) {
            return false;
        }
        return super.isIdle();
    }

    /**
     * Restores a full life at the spawn point with max health, random facing and state 0.
     * resetState sets home to the current position, and the following lines move both the position
     * and home to the spawn.
     */
    public final void respawn() {
        reset();
        this.removed = false;
        this.dead = false;
        this.shown = true;
        this.frozenTicks = -1;
        this.direction = (byte) random.nextBounded(4);
        this.waitLimit = RandomUtil.between(10, 20);
        this.level4 = (byte) 0;
        this.waitTicks = 0;
        this.deathTime = 0L;
        this.velY = 0;
        this.velX = 0;
        this.stateTicks = 0;
        this.health = this.maxHealth;
        this.jumpOffset2 = 0;
        this.flyVelY = 0;
        this.flyVelX = 0;
        this.flightTicks = 0;
        resetState();
        this.x = this.homeX = this.spawnX;
        this.y = this.homeY = this.spawnY;
        this.target = null;
    }

    /**
     * Monster id 88 is taken off the actor list at once and clears GameScreen's special fields.
     * Other monsters with startHealth -1 or -2 are only marked removed. Normal monsters killed
     * without a killer go straight to state 8. With a killer they enter state 5, with deathStyle 0
     * (blink) or 1..2 (fly) drawn from three values.
     */
    public final void onDeath(Actor3 killer) {
        reset();
        this.health = 0;
        if (this.monsterId == 88) {
            GameScreen.specialMonster = null;
            GameScreen.specialActive = false;
            GameCanvas.world.actors.remove(this);
            GameCanvas.world.target = null;
            return;
        }
        if (GameCanvas.world.target != null && GameCanvas.world.target.equals(this)) {
            GameCanvas.world.target = null;
        }
        if (this.startHealth != -1 && this.startHealth != -2) {
            if (killer == null) {
                this.dead = true;
                ImageBank.playEffect(this.x, this.y, 81);
                this.level4 = (byte) 8;
                this.deathTime = Clock.now() + this.startHealth;
            } else {
                this.deathStyle = (byte) RandomUtil.below(3);
                this.level4 = (byte) 5;
                if (this.deathStyle == 0) {
                    this.blinkCount = 10;
                } else if (this.deathStyle > 0) {
                    this.dead = false;
                    this.flightTicks = 0;
                    this.flyVelX = (this.x - killer.x) * 2;
                    this.flyVelY = (this.y - killer.y) * 2;
                    this.flyVelX = this.flyVelX * 2 / 3;
                    this.flyVelY = this.flyVelY * 2 / 3;
                    this.flyVelY = this.launchVelY;
                    // Flies away from the killer at speed 5–8. The speed times cos or sin of the
                    // angle is shifted right by 10, which divides by 1024.
                    int angle = MathUtil.angle(this.x - killer.x, this.y - killer.y);
                    int speed = RandomUtil.between(5, 8);
                    this.flyVelX = speed * MathUtil.cos(angle) >> 10;
                    this.flyVelY = speed * MathUtil.sin(angle) >> 10;
                    this.jumpOffset2 = RandomUtil.between(3, 6);
                    this.blinkCount = 10;
                    this.flightLength = 5;
                }
            }
            if (GameCanvas.world.target != null && GameCanvas.world.target.equals(this)) {
                GameCanvas.world.target = null;
            }
            return;
        }
        this.removed = true;
    }

    public final int getHealth() {
        return this.height;
    }

    /**
     * Zeroes health and marks startHealth -1 and -2 monsters removed. The time goes into
     * frozenTicks, which holds updateDying and keeps a state-8 monster drawn until it runs out.
     */
    public final void setTimer(int time) {
        this.health = 0;
        if (this.startHealth == -1 || this.startHealth == -2) {
            this.removed = true;
        }
        this.frozenTicks = time;
    }

    /**
     * Returns false when any actor with animSpeed 0 is in a 32-wide square whose corner sits 16 up
     * and left of that actor. The id constructor sets animSpeed 1, so monsters built that way
     * never block.
     */
    public static boolean isClear(int x, int y) {
        for (int i = 0; i < GameCanvas.world.actors.size(); i++) {
            Actor3 actor = (Actor3) GameCanvas.world.actors.get(i);
            if (actor != null && actor.animSpeed == 0 && RandomUtil.inSquare(actor.x - 16, actor.y - 16, x, y, 32)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False in states 1, 5 and 8.
     */
    public final boolean isAvailable() {
        return (this.level4 == (byte) 1 || this.level4 == (byte) 5 || this.level4 == (byte) 8) ? false : true;
    }

    public final int getMaxHealth() {
        return this.width;
    }

    /**
     * Reports the live position while the monster has a target and the spawn point otherwise.
     */
    public final int getPosY() {
        if (this.target != null) {
            return this.y;
        }
        return this.spawnY;
    }

    public final int getPosX() {
        if (this.target != null) {
            return this.x;
        }
        return this.spawnX;
    }

    public final int getId() {
        return this.groupId;
    }

    /**
     * Drops the shared RandomSource. cinitclone must run before monsters use it again.
     */
    public static void clears() {
        random = null;
    }
}
