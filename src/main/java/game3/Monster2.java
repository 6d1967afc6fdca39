/*
 * Drives one monster's life cycle: building it from a template id, seeding it from spawn data,
 * running its per-frame AI, fighting, dying and respawning. A constructor looks the template up in
 * FontAtlas.cache, loadFromSpawn places the monster at its home point, and update then runs once
 * per frame and switches on the direction field, which holds the current AI state. States in use
 * include idle wandering 0, moving 2 and 7, attacking 3, recoil 4, dying 5, chasing 6, dead 8, and
 * teleports 11 and 12. The movement helpers stepTowards, pathTowards, chaseTo and moveToTarget
 * each move the monster one axis at a time by priority pixels per call, and each hands control
 * back to the idle or attack state when the monster arrives. All instances share the static rng,
 * so it must not be null whenever one of them is constructed or respawned.
 */
package game3;

public class Monster2 extends Unit {

    /**
     * Planned-move marker; -1 means none. Idle wandering only starts while it is -1, and the
     * moving states call moveToPlannedTarget whenever it is above -1.
     */
    public int targetId2 = -1;
    /**
     * Half-width of the wander box, rerolled to 16..32 each time idle wandering picks a
     * destination.
     */
    public short wanderRange = 40;
    public short targetX;
    public short targetY;
    /**
     * Frame counter inside the current state; the attack, recoil and moving states each count it
     * up and reset it at their own limits.
     */
    public short stateTimer;
    /**
     * Knock velocity, added to the position each dying frame unless isStatic, then halved, so 8
     * gives steps of 8, 4, 2 and 1.
     */
    public short knockX;
    public short knockY;
    public short monsterId;
    /**
     * Wander destination, set in idle state 0 and then clamped by findFreeTilePath to stop before
     * the first blocked step.
     */
    public short moveTargetX;
    /**
     * Chase point: the target position offset diagonally by ±16 for melee or ±40 for ranged
     * monsters, used by chaseTo in state 6.
     */
    public short chaseX;
    public short chaseY;
    public short moveTargetY;
    /**
     * Home point copied from spawn data; in autoMode a non-boss monster more than 160 px from it
     * drops its target and walks home.
     */
    public short spawnX;
    public short spawnY;
    public ObjectList targets = new ObjectList();
    public byte monsterType;
    /**
     * Dying style rolled in onAttacked: 0 blinks in place, and above 0 flings the body away before
     * it blinks.
     */
    public byte moveMode;
    public short skillId;
    public int idleTicks;
    public int idleDelay;
    /**
     * -100 is the "no previous move" sentinel, so the first wander is never flipped to avoid a
     * repeat.
     */
    public short lastMoveDir = -100;
    /**
     * Counts frames spent invisible with yOffset at or below 0; after more than 15 such frames
     * update makes most monster types visible again.
     */
    private int stuckTicks;
    public byte attackCount;
    /**
     * Position saved before a type-1 teleport; state 12 teleports the monster back here.
     */
    public short savedX;
    public short savedY;
    /**
     * Counted down once per update; while it is positive, onDeath holds the dying animation and
     * paint keeps drawing a monster in state 8.
     */
    public int stunTicks;
    /**
     * Cycles 0, 1, 2 on every second frame and selects the 14-px row of the selection ring image.
     */
    public int animStep;
    /**
     * Only onAttach writes this; it moves 1500 ms into the future once the previous value has
     * passed.
     */
    private long respawnTime;
    public boolean isStatic;
    public boolean isSpawned;
    public short templateId;
    public short lastX;
    public short lastY;
    /**
     * Shared by all instances; created by the static initializer and set to null by clears.
     */
    public static RandomSource rng;
    public boolean isBoss = false;
    /**
     * Starting fling velocity, copied into moveDx/moveDy by resetMotion.
     */
    public short initSpeedX;
    public short initSpeedY;
    /**
     * Index i holds the damage dealt to targets index i; index 0 is also used for single-target
     * hits.
     */
    public int[] damageValues;
    public String baseName;
    /**
     * Facing used to pick animation frames: dirY is 1 when facing up, and dirX is 2 only when
     * moving right (state 3).
     */
    public byte dirY = 0;
    public byte dirX = 0;
    /**
     * Current frame within the animation sequence; advanceAnimFrame wraps it to the sequence
     * length.
     */
    public byte animIndex;
    /**
     * While true, the moving states 2 and 7 count their timer but take no step.
     */
    private boolean isWaiting;
    public boolean canRespawn = true;
    public GameObject target;
    public boolean isSliding;
    /**
     * Set once the template for monsterId is present in MathUtil3.templates, so the one-time setup
     * in update runs only once.
     */
    public boolean isLoaded;
    /**
     * Wall-clock time, in ms, after which a dead monster in state 8 may respawn: the death moment
     * plus totalHp.
     */
    public long deathTime;
    /**
     * Time of the last info request; update sends another only after 15 s have passed.
     */
    public long lastAiTime;
    public byte[] stepOffsets;
    /**
     * While 0 or more, update calls slideStep each frame and counts this down to -1.
     */
    public short slideTicks;
    public int slideDx;
    public int slideDy;
    /**
     * Forces animation row 0 in advanceAnimFrame and, in state 9, in paint.
     */
    public boolean isLocked;
    /**
     * Per-frame fling velocity in the dying state, applied by onDeath until the monster is marked
     * dead.
     */
    public int moveDx;
    public int moveDy;
    /**
     * Extra vertical draw offset: 3..6 during a fling, and cleared by respawn.
     */
    public int yOffset2;
    /**
     * The fling runs without a blink countdown until moveTicks reaches moveTotal.
     */
    public int moveTicks;
    public int moveTotal;
    /**
     * Blink countdown for the dying animation; it starts at 10 and the monster enters state 8 when
     * it reaches 0.
     */
    private byte deathTicks;
    /**
     * When false, paint draws nothing; onDeath toggles it each tick so the dying body blinks.
     */
    public boolean needsRedraw;

    /**
     * Seeds the shared generator with the current time, so each run rolls different facings and
     * delays.
     */
    public static void cinitclone() {
        Monster2.rng = new RandomSource(Helper.now());
    }

    /**
     * Sets only animation and timing defaults; templateId, label and combat fields keep their zero
     * values.
     */
    public Monster2() {
        short[] angles = {0, 45, 90, 135, 180, 225, 270};
        isSliding = false;
        isLoaded = false;
        lastAiTime = Helper.now();
        stepOffsets = new byte[] { -2, -1, 0, 1, 2 };
        slideTicks = 0;
        short[] spreadX = {-16, 16, 8, -8, 12, -12, 20, -20};
        short[] spreadY = {-16, 16, 8, -8, 12, -12, 20, -20};
        int[] nudges = {5, -5, 16, -16};
    }

    /**
     * Builds a live monster from template id; FontAtlas.cache must hold an entry under
     * String.valueOf(id), because its name, speed and type fields are read without a check.
     */
    public Monster2(int id) {
        short[] angles = {0, 45, 90, 135, 180, 225, 270};
        isSliding = false;
        isLoaded = false;
        lastAiTime = Helper.now();
        stepOffsets = new byte[] {
            -2, -1, 0, 1, 2
        };
        slideTicks = 0;
        short[] spreadX = {-16, 16, 8, -8, 12, -12, 20, -20};
        short[] spreadY = {-16, 16, 8, -8, 12, -12, 20, -20};
        int[] nudges = {5, -5, 16, -16};
        // Tier 1 keeps this monster out of isPathClear's check, which only treats tier-0 units as
        // obstacles, so it never blocks its own wander target.
        tier = 1;

        templateId = (short) id;
        dead = false;

        // Random starting facing, the same roll that respawn repeats.
        state = (byte) Monster2.rng.nextBelow(4);
        idleDelay = MathUtil3.randomRange(10, 20);
        direction = 0;
        idleTicks = 0;
        knockX = knockY = 0;
        stateTimer = 0;
        FontAtlas info = (FontAtlas) FontAtlas.cache.get(String.valueOf(id));
        label = info.name;
        baseName = label;
        hp = 100;
        visible = true;
        needsRedraw = true;

        // The template speed becomes priority, which every movement helper uses as its step size
        // in pixels.
        priority = info.speed;
        // Outside local mode the template supplies the attack type directly; in local mode
        // applyTypeStats derives it from the template kind.
        if (!Camera.isLocalMode()) {
            monsterType = info.attackType;
            skillId = info.skillId;
        }
        else {
            applyTypeStats(info.kind);
        }
        // Types 4 and 5 start hidden and with a step of 0, so they never walk, and update's
        // visibility recovery skips them.
        if (monsterType == 5 || monsterType == 4) {
            visible = false;
            priority = 0;
        }
    }

    /**
     * Returns the attack type, not templateId or monsterId.
     */
    public final int getId() {
        return monsterType;
    }

    // Maps a template kind to the attack type and, for ranged types, the skill used.
    private void applyTypeStats(final int type) {
        // Three outcomes result: melee type 0, type 1 (which startRoam sends into a teleport
        // strike), or ranged type 2 with a skillId. Any unlisted kind falls to default and becomes
        // type 2 with skill 26.
        switch (type) {
            case 0: {
                this.monsterType = 2;
                this.skillId = 26;
                break;
            }
            case 6: {
                this.monsterType = 2;
                this.skillId = 27;
                break;
            }
            case 18: {
                this.monsterType = 2;
                this.skillId = 2;
                break;
            }
            case 24: {
                this.monsterType = 2;
                this.skillId = 21;
                break;
            }
            case 27: {
                this.monsterType = 2;
                this.skillId = 27;
                break;
            }
            case 38: {
                this.monsterType = 2;
                this.skillId = 20;
                break;
            }
            case 3: {
                this.monsterType = 2;
                this.skillId = 7;
                break;
            }
            case 25: {
                this.monsterType = 2;
                this.skillId = 0;
                break;
            }
            case 32: {
                this.monsterType = 2;
                this.skillId = 7;
                break;
            }
            case 77: {
                this.monsterType = 2;
                this.skillId = 31;
                break;
            }
            case 20: {
                this.monsterType = 2;
                this.skillId = 4;
                break;
            }
            case 28: {
                this.monsterType = 2;
                this.skillId = 5;
                break;
            }
            case 30: {
                this.monsterType = 2;
                this.skillId = 9;
                break;
            }
            case 36: {
                this.monsterType = 2;
                this.skillId = 24;
                break;
            }
            case 42: {
                this.monsterType = 2;
                this.skillId = 11;
                break;
            }
            case 29: {
                this.monsterType = 2;
                this.skillId = 17;
                break;
            }
            case 1:
            case 11:
            case 15:
            case 16:
            case 33: {
                this.monsterType = 0;
                break;
            }
            case 8:
            case 9:
            case 14:
            case 19:
            case 26:
            case 35:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44: {
                this.monsterType = 1;
                break;
            }
            case 45: {
                this.monsterType = 2;
                this.skillId = 1;
                break;
            }
            case 23: {
                this.monsterType = 2;
                this.skillId = 25;
                break;
            }
            case 7: {
                this.monsterType = 2;
                this.skillId = 25;
                break;
            }
            case 72: {
                this.monsterType = 2;
                // Kind 72 is ranged but gets skillId -1.
                this.skillId = -1;
                break;
            }
            case 5:
            case 13:
            case 21:
            case 22:
            case 31:
            case 37: {
                this.monsterType = 1;
                break;
            }
            case 4:
            case 10:
            case 12:
            case 17:
            case 34: {
                this.monsterType = 1;
                break;
            }
            case 2: {
                this.monsterType = 1;
                break;
            }
            default: {
                this.monsterType = 2;
                this.skillId = 26;
                break;
            }
        }
    }

    /**
     * Engages target and enters recoil state 4; update returns to idle after 6 frames unless the
     * type is 4 or 5.
     */
    public final void onAttach(final GameObject target) {
        this.target = target;
        this.direction = 4;
        this.stateTimer = 0;
        this.stuckTicks = 0;
        if (!isBoss) {
            // Only pushes respawnTime forward once the old value has passed; boss monsters skip
            // this.
            if (respawnTime - Helper.now() < 0L) {
                respawnTime = Helper.now() + 1500L;
            }
        }
    }

    /**
     * Subtracts without a floor, so hp can go negative; update's autoMode check treats any hp at
     * or below 0 as dead.
     */
    public final void onKey(final int damage) {
        this.hp -= damage;
    }

    /**
     * Starts an attack approach; target must be non-null. Type 1 saves its spot and teleports
     * (state 11), melee type 0 chases a point 16 px diagonally from the target, and other types
     * chase a point 40 px away.
     */
    public final void startRoam() {
        if (direction == 12) {
            return;
        }
        if (this.monsterType == 1) {
            this.direction = 11;
            this.savedX = this.posX;
            this.savedY = this.posY;
        }
        else if (this.monsterType == 0) {
            this.direction = 6;
            // Example: with a target at (100, 50), a roll below 5 gives chaseX 116, otherwise 84;
            // the Y roll is independent.
            this.chaseX = (short) (this.target.posX + ((MathUtil3.random(10) < 5) ? 16 : -16));
            this.chaseY = (short) (this.target.posY + ((MathUtil3.random(10) < 5) ? 16 : -16));
        }
        else {
            this.direction = 6;
            this.chaseX = (short) (this.target.posX + ((MathUtil3.random(10) < 5) ? 40 : -40));
            this.chaseY = (short) (this.target.posY + ((MathUtil3.random(10) < 5) ? 40 : -40));
        }
        // Monsters with totalHp -1 skip the approach and attack at once.
        if (totalHp == -1) {
            this.direction = 3;
        }
        final short n = 0;
        this.knockX = n;
        this.knockY = n;
        this.stateTimer = 0;
        this.attackCount = 0;
    }

    /**
     * Reacts to a hit: like startRoam, except ranged types attack in place (state 3) instead of
     * chasing. Types 0 and 1 read target, so it must be set.
     */
    public void interruptAction(final int skillId) {
        this.needsRedraw = true;
        if (this.direction == 12) {
            return;
        }
        // Only totalHp above 0 or exactly -2 gets the type-based reaction; totalHp -1 is handled
        // below.
        if (totalHp > 0 || totalHp == -2) {
            if (this.monsterType == 1) {
                this.savedX = this.posX;
                this.savedY = this.posY;
                this.direction = 11;
            }
            else if (this.monsterType == 0) {
                this.direction = 6;
                this.chaseX = (short) (this.target.posX + ((MathUtil3.random(10) < 5) ? 16 : -16));
                this.chaseY = (short) (this.target.posY + ((MathUtil3.random(10) < 5) ? 16 : -16));
            }
            else {
                this.direction = 3;
            }
        }
        // totalHp -1 monsters strike back at once with the skill they were given.
        if (totalHp == -1) {
            this.direction = 3;
            this.skillId = (short) skillId;
        }
        this.knockX = (this.knockY = 0);
        this.stateTimer = 0;
        this.attackCount = 0;
    }

    public static short getSize2() {
        return 18;
    }

    /**
     * Moves away from the slide vector by slideDx/slideDy each tick and reduces both by 1. If that
     * spot is blocked, or the monster is already sliding, it moves half a step forward instead,
     * and isSliding stays set until slideTicks runs out.
     */
    public final void slideStep() {
        if (Camera.isBlocked(this.posX - this.slideDx, this.posY - this.slideDy, 2) || this.isSliding) {
            this.posX += this.slideDx / 2;
            this.posY += this.slideDy / 2;
            this.isSliding = true;
        }
        else {
            this.posX -= this.slideDx;
            this.posY -= this.slideDy;
            --this.slideDx;
            --this.slideDy;
        }
        // Cancels the slide once the monster is more than 36 px from its target.
        if (this.target != null && MathUtil2.distance(this.posX, this.posY, this.target.posX, this.target.posY) > 36) {
            this.slideDx = 0;
            this.slideDy = 0;
            this.slideTicks = 0;
        }
    }

    /**
     * True when the template's first animation has anchorY of -5 or less; paint, pathTowards and
     * chaseTo branch on it.
     */
    public final boolean hasBlockingFlag() {
        ObjectList animations = new ObjectList();
        final FontAtlas fontAtlas;
        if ((fontAtlas = (FontAtlas)FontAtlas.cache.get(String.valueOf(templateId))) != null) {
            animations = fontAtlas.getAnimations();
        }
        final Animation animation;
        if ((animation = (Animation)animations.get(0)) != null && animation.anchorY <= -5) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same test as hasBlockingFlag, so the result is non-zero exactly when that flag is
     * true, and is then the negative anchorY.
     */
    public final int getAttackRange() {
        ObjectList animations = new ObjectList();
        final FontAtlas fontAtlas;
        if ((fontAtlas = (FontAtlas)FontAtlas.cache.get(String.valueOf(templateId))) != null) {
            animations = fontAtlas.getAnimations();
        }
        final Animation animation;
        if ((animation = (Animation)animations.get(0)) != null && animation.anchorY <= -5) {
            return animation.anchorY;
        }
        return 0;
    }

    /**
     * Draws in order: status icon, selection ring, shadow, body, drawBack, slot marker, then the
     * Unit overlay.
     */
    public void paint(final ScaledGraphics g) {
        // A dead monster (state 8) stays hidden once its stun countdown is over.
        if (direction == 8 && stunTicks <= 0) {
            return;
        }
        if (!needsRedraw) {
            return;
        }
        ObjectList animations = new ObjectList();
        final FontAtlas fontAtlas;
        if ((fontAtlas = (FontAtlas)FontAtlas.cache.get(String.valueOf(templateId))) != null) {
            animations = fontAtlas.getAnimations();
        }
        if (animations.size() == 0) {
            return;
        }
        try {
            drawStatusIcon(g);
            final Animation animation;
            if ((animation = (Animation)animations.get(0)) != null) {
                final byte i = animation.shadowIndex;
                if (MainCanvas.gameScreen.selectedUnit != null && this.equals(MainCanvas.gameScreen.selectedUnit)) {
                    // Example: animStep 2 reads the ring from source y 28, drawn 7 px below the
                    // monster.
                    g.drawRegion(GameScreen.selectionImage, 0, this.animStep * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                }
                drawFront(g, getAttackRange());
                final FontAtlas fontAtlas2;
                if ((fontAtlas2 = (FontAtlas)FontAtlas.cache.get(String.valueOf(this.templateId))) != null) {
                    // Size is taken from the first frame the first time it is unknown.
                    if (this.width == 0 || this.height == 0) {
                        this.width = animation.frameWidth;
                        this.height = animation.frameHeight;
                    }
                    byte n = this.direction;
                    if (this.direction == 9 && this.isLocked) {
                        n = 0;
                    }
                    // A shadowIndex of -1 means no shadow. With the blocking flag the shadow is
                    // drawn whenever isFree is true; without it, only while not inRange.
                    if (i > -1) {
                        final byte[] offsets = animation.offsetsOf(animation.frameAt(this.animIndex, n, this.dirY));
                        if (this.hasBlockingFlag()) {
                            if (this.isFree()) {
                                g.drawImage(GameScreen.spriteSetU[i], this.posX + this.armor + offsets[0], this.posY - this.bounceY + this.experience + this.yOffset2 + offsets[1], 0);
                            }
                        }
                        else if (!this.inRange && this.isFree()) {
                            g.drawImage(GameScreen.spriteSetU[i], this.posX + this.armor + offsets[0], this.posY - this.bounceY + this.experience + this.yOffset2 + offsets[1], 0);
                        }
                    }
                    if (this.isFree()) {
                        animation.draw(g, animation.frameAt(this.animIndex,n, this.dirY), this.posX + this.armor, this.posY - this.bounceY + this.experience - this.yOffset + this.yOffset2,dirX,fontAtlas2.getSprite());
                    }
                }
            }
            drawBack(g, getAttackRange());
            if (inRange && !hasBlockingFlag()) {
                final int n2;
                // The slot row is 40 unless the direction is 0 or the state is 0 or 1, and the
                // frame toggles between 0 and 20 every two frames. Example: direction 3, state 2,
                // frameCounter 6 gives source y 40 + 20 = 60.
                final int n3 = ((n2 = ((direction == 0 || state == 1 || state == 0) ? 0 : 1)) != 0) ? 40 : 0;
                g.drawRegion(GameScreen.slotImage, 0, n3 + (MainCanvas.frameCounter / 2) % 2 * 20, 44, 20, 0, posX + 0, posY,3);
            }
            super.paint(g);
        }
        catch (Exception ex) {
            Helper.log(" loi ne monster: " + level + " > " + templateId + " >> " + ex.toString());
            return;
        }
    }

    /**
     * Each groupId from 0 to 6 owns three 12-px frames, stepped every three frames. Example:
     * groupId 2 and frameCounter 7 give row 6 + 2 = 8, source y 96.
     */
    public final void drawStatusIcon(final ScaledGraphics g) {
        if (groupId >= 0 && groupId <= 6) {
            g.drawRegion(GameScreen.uiImage6, 0, 12 * (groupId * 3 + (MainCanvas.frameCounter / 3) % 3), 12, 12, 0, this.posX, this.posY + 30 - (this.getCount() + 15) - this.yOffset + GameObject.getBonus(),3);
        }
    }

    /**
     * Stores the id; when the templates table exists but has no entry for it, a placeholder is
     * stored first, so the sendByteShort request goes out once per id.
     */
    public final void setMonsterId(final short monsterId) {
        this.monsterId = monsterId;
        if (MathUtil3.templates != null && MathUtil3.templates[(int)this.monsterId] == null) {
            MathUtil3.templates[(int)this.monsterId] = new FontAtlas();
            PacketSender.getInstance().sendByteShort(0, (short)this.monsterId);
        }
        System.currentTimeMillis();
    }

    public final void onTileEnter(final ObjectList list, final int n) {
    }

    /**
     * Zeroes hp and enters state 1, which canMove, setPos and update all treat as not moving.
     */
    public final void reset() {
        hp = 0;
        clearEffects();
        direction = 1;
    }

    /**
     * Drops the target. A monster within 50 px of home walks back in state 7; a farther one
     * teleports home with an effect at both ends and goes idle. Dead and dying monsters are left
     * alone.
     */
    public final void returnHome() {
        this.target = null;
        if (this.direction == 8 || this.direction == 1 || this.direction == 5) {
            return;
        }
        if (MathUtil2.distance(this.posX, this.posY, this.speedBonus, this.hpBarOffset) <= 50) {
            this.direction = 7;
        } else {
            SpriteSheet.spawnEffect(this.posX, this.posY, 81);
            this.posX = speedBonus;
            this.posY = hpBarOffset;
            this.direction = 0;
            SpriteSheet.spawnEffect(this.posX, this.posY, 81);
        }
    }

    /**
     * Walks from the current position toward (n, n2) along one axis in steps of n4 and stops
     * before the first blocked step. Axis n3 is 1 for up, 0 for down, 2 for left and 3 for right.
     * n4 must be positive for the loops to end.
     */
    public final int[] findFreeTilePath(final int n, final int n2, final int n3, final int n4) {
        final int n5 = 0;
        final int n6 = 0;
        if (n3 == 1) {
            int posY = this.posY;
            for (int i = this.posY; i > n2; i -= n4) {
                if (Camera.isBlocked(n, posY - n4, 2)) {
                    return new int[] { n, posY };
                }
                posY -= n4;
            }
            // Overshoot is clamped to the limit. Example: posY 100, limit 90, step 4 passes 96, 92
            // and 88, and 88 is raised to 90.
            if (posY < n2) {
                posY = n2;
            }
            return new int[] { this.posX, posY };
        }
        if (n3 == 0) {
            int posY2 = this.posY;
            for (int j = this.posY; j < n2; j += n4) {
                if (Camera.isBlocked(n, posY2 + n4, 2)) {
                    return new int[] { n, posY2 };
                }
                posY2 += n4;
            }
            if (posY2 > n2) {
                posY2 = n2;
            }
            return new int[] { this.posX, posY2 };
        }
        if (n3 == 2) {
            int posX = this.posX;
            for (int k = this.posX; k > n; k -= n4) {
                if (Camera.isBlocked(posX - n4, n2, 2)) {
                    return new int[] { posX, n2 };
                }
                posX -= n4;
            }
            if (posX < n) {
                posX = n;
            }
            return new int[] { posX, this.posY };
        }
        if (n3 == 3) {
            int posX2 = this.posX;
            for (int l = this.posX; l < n; l += n4) {
                if (Camera.isBlocked(posX2 + n4, n2, 2)) {
                    return new int[] { posX2, n2 };
                }
                posX2 += n4;
            }
            if (posX2 > n) {
                posX2 = n;
            }
            return new int[] { posX2, this.posY };
        }
        // Any other axis code returns the requested point unchanged.
        return new int[] { n, n2 };
    }

    /**
     * Runs once per frame in state 3. Each attack cycle ends with stateTimer reset and attackCount
     * raised; after three cycles the monster returns to idle.
     */
    public void updateAttack() {
        ++this.stateTimer;
        if (this.attackCount > 2) {
            this.direction = 0;
            return;
        }
        // Negative totalHp, except -2, casts one area Effect over all targets on frame 6 and
        // returns to idle.
        if (this.totalHp < 0 && this.totalHp != -2) {
            if (this.stateTimer >= 6) {
                EffectList.add(new Effect(this.skillId, this, this.targets, this.damageValues));
                this.direction = 0;
            }
            if (this.stateTimer > 6) {
                this.stateTimer = 0;
            }
            return;
        }
        // Reached only by non-melee types, because the melee branch below resets the timer at 6.
        // Ranged types 2 and 3 fire on the first cycle only, one Effect per non-null target with
        // that target's damage value.
        if (this.stateTimer > 6) {
            if ((this.monsterType == 2 || this.monsterType == 3) && this.attackCount == 0) {
                if (this.targets.size() > 0) {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final GameObject obj = (GameObject) this.targets.get(i);
                        if (obj != null) {
                            // In autoMode the damage is rolled from 200..250 instead of taken from
                            // damageValues.
                            final int n = GameScreen.autoMode ? MathUtil3.randomRange(200, 250) : this.damageValues[i];
                            EffectList.add(new Effect(monsterType, skillId, this, obj, n));
                            if (i == 0) {
                                this.target = obj;
                            }
                        }
                    }
                } else {
                    final int n2 = GameScreen.autoMode ? 200 : this.damageValues[0];
                    final Effect effect = new Effect(monsterType, skillId, this, target, n2);
                    // With no target list, a single Effect hits target; skill 21 goes to the front
                    // of EffectList.
                    if (skillId == 21) {
                        EffectList.addFront(effect);
                    } else {
                        EffectList.add(effect);
                    }
                }
            } else if (this.monsterType == 1) {
                this.direction = 0;
            }
            if (this.totalHp == -1) {
                this.direction = 0;
            }
            this.stateTimer = 0;
            ++this.attackCount;
        }
        // Type 1 shows its damage once: on frame 6 of the first cycle, just before the frame-7
        // branch above ends the attack.
        if (this.monsterType == 1 && this.stateTimer > 5 && this.attackCount == 0) {
            final int n3 = GameScreen.autoMode ? 200 : this.damageValues[0];
            MainCanvas.gameScreen.showFlyText("-" + n3, 2, this.target.posX + 0, this.target.posY - 35, -1, -2);
            if (this.target != null) {
                this.target.onEnter();
            }
            SpriteSheet.spawnEffect(this.target.posX, this.target.posY - 35, 30);
        }
        // Melee cycles last 6 frames; damage text and the hit effect appear only in the first, and
        // the attackCount check at the top ends the attack after the third.
        if (this.monsterType == 0 && this.stateTimer > 5) {
            final int n4 = GameScreen.autoMode ? 200 : this.damageValues[0];
            if (this.attackCount == 0) {
                MainCanvas.gameScreen.showFlyText("-" + n4, 2, this.target.posX + 0, this.target.posY - 15, -1, -2);
                this.target.onEnter();
                SpriteSheet.spawnEffect(this.target.posX, this.target.posY - 20, 30);
            }
            if (this.direction != 0 && this.attackCount > 2) {
                this.direction = 0;
            }
            this.stateTimer = 0;
            ++this.attackCount;
        }
    }

    /**
     * Advances the frame and wraps it by the length of the sequence for the current direction and
     * dirY; with length 4, index 3 becomes 0. No template means no change.
     */
    public void advanceAnimFrame() {
        ObjectList animations = new ObjectList();
        final FontAtlas fontAtlas;
        if ((fontAtlas = (FontAtlas)FontAtlas.cache.get(String.valueOf(templateId))) != null) {
            animations = fontAtlas.getAnimations();
        }
        if (animations.size() > 0) {
            final Animation animation = (Animation)animations.get(0);
            byte direction = this.direction;
            if (this.isLocked) {
                direction = 0;
            }
            this.animIndex = (byte) ((this.animIndex + 1) % animation.sequence(direction, this.dirY).frames.length);
        }
    }

    /**
     * Main per-frame tick. It runs the timers, the state switch, the push offset and the death
     * check, then always calls the Unit update.
     */
    @Override
    public void update() {
        // Outside states 5, 8 and 1 the monster is always redrawn, so blinking only happens while
        // dying or dead.
        if (this.direction != 5 && this.direction != 8 && this.direction != 1 && !this.needsRedraw) {
            this.needsRedraw = true;
        }
        if (MainCanvas.frameCounter % 2 == 0) {
            this.animStep = (this.animStep + 1) % 3;
        }
        try {
            if (stunTicks >= 0) {
                --stunTicks;
            }
            // bounceY falls by 5 a frame while it is at least 0. Example: 12, 7, 2, then -3, where
            // it stops.
            if (bounceY >= 0) {
                bounceY -= 5;
            }
            if (slideTicks >= 0) {
                this.slideStep();
                --this.slideTicks;
            } else {
                this.isSliding = false;
            }
            if (!this.visible && this.yOffset <= 0) {
                ++this.stuckTicks;
            }
            // autoMode leash: a non-boss monster more than 160 px from spawn drops its target and
            // walks home (state 7).
            if (GameScreen.autoMode && MathUtil2.distance(this.spawnX, this.spawnY, this.posX, this.posY) > 160 && this.direction != 7 && !isBoss) {
                this.target = null;
                this.direction = 7;
            }
            // Restores visibility after a long hidden spell, except for the hidden-by-design types
            // 4 and 5 and for totalHp -1.
            if (this.stuckTicks > 15 && this.monsterType != 4 && this.monsterType != 5 && this.totalHp != -1) {
                this.stuckTicks = 0;
                this.visible = true;
            }
            this.advanceAnimFrame();
            // Keeps asking for level info every 15 s while the monster has not been spawned or its
            // hp is above maxHealth.
            if ((!this.isSpawned || this.hp > this.maxHealth) && Helper.now() - lastAiTime > 15000L) {
                lastAiTime = Helper.now();
                MainCanvas.gameScreen.inventoryManager.requestInfo(this.level);
            }
            // Runs once, when the template arrives. It sets up monsterId again (no second request,
            // since the entry now exists), makes the template speed the step size and loads the
            // sprite if it is missing.
            if (MathUtil3.templates != null && MathUtil3.templates[(int)this.monsterId] != null && !this.isLoaded) {
                this.setMonsterId(this.monsterId);
                this.isLoaded = true;
                this.priority = MathUtil3.templates[(int)this.monsterId].speed;
                if (MathUtil3.templates[(int)this.monsterId].getSprite() == null) {
                    MathUtil3.templates[(int)this.monsterId].loadSprite();
                }
            }
            if (this.selected && Helper.now() > this.spawnTime) {
                this.selected = false;
            }
            // totalHp -1 monsters follow targetX/targetY (set through setPos) whenever they are
            // not attacking.
            if (this.totalHp == -1 && this.direction != 3) {
                this.moveToTarget();
            }
            switch (this.direction) {
                // Teleport strike: lands 16 px off the target on a diagonal that flips with frame
                // parity, then attacks. target must be set.
                case 11: {
                    SpriteSheet.spawnEffect(this.posX, this.posY, 81);
                    int n = 16;
                    int n2 = -16;
                    if (MainCanvas.frameCounter % 2 == 0) {
                        n = -16;
                        n2 = 16;
                    }
                    this.posX = (short) (this.target.posX + n);
                    this.posY = (short) (this.target.posY + n2);
                    this.direction = 3;
                    break;
                }
                // Dying: the position drifts by the halving knock vector while onDeath runs the
                // blink or fling.
                case 5: {
                    this.animIndex = 3;
                    ++this.stateTimer;
                    if (!this.isStatic) {
                        this.posX += this.knockX;
                        this.posY += this.knockY;
                    }
                    this.knockX >>= 1;
                    this.knockY >>= 1;
                    this.onDeath();
                    break;
                }
                case 0: {
                    if (this.target != null && this.totalHp != -1 && this.visible) {
                        if (this.posX > this.target.posX) {
                            this.state = 2;
                        }
                        else {
                            this.state = 3;
                        }
                        this.updateFacing(this.target.posX, this.target.posY);
                    }
                    // An idle monster with no target turns to face the hero when the hero is
                    // within 80 px.
                    if (this.target == null && this.visible && MathUtil2.distanceBetween(this, GameScreen.hero) <= 80) {
                        this.updateFacing(GameScreen.hero.posX, GameScreen.hero.posY);
                    }
                    if (!this.visible || this.totalHp == -1) {
                        break;
                    }
                    Monster2.rng.nextBelow(this.stepOffsets.length - 1);
                    ++this.idleTicks;
                    // Waits idleDelay frames before choosing a wander move, and does not wander at
                    // all while a planned move is pending.
                    if (this.idleTicks <= this.idleDelay || this.targetId2 != -1) {
                        break;
                    }
                    // The wander box is centered on home, or on the midpoint between the monster
                    // and its target. Example: home (200, 100) and range 20 give x 180..220 and y
                    // 80..120.
                    this.wanderRange = (short) MathUtil3.randomRange(16, 32);
                    short n3 = (short) (this.speedBonus - this.wanderRange);
                    short n4 = (short) (this.speedBonus + this.wanderRange);
                    short n5 = (short) (this.hpBarOffset - this.wanderRange);
                    short n6 = (short) (this.hpBarOffset + this.wanderRange);
                    if (this.target != null) {
                        n3 = (short) ((this.posX + this.target.posX) / 2 - this.wanderRange);
                        n4 = (short) ((this.posX + this.target.posX) / 2 + this.wanderRange);
                        n5 = (short) ((this.posY + this.target.posY) / 2 - this.wanderRange);
                        n6 = (short) ((this.posY + this.target.posY) / 2 + this.wanderRange);
                    }
                    byte state = (byte) Monster2.rng.nextBelow(4);
                    // Avoid wandering in the same direction twice in a row.
                    if (this.lastMoveDir != -100 && this.lastMoveDir == state) {
                        if (state == 2) {
                            state = 3;
                        }
                        else if (state == 3) {
                            state = 2;
                        }
                        else if (state == 1) {
                            state = 0;
                        }
                        else if (state == 0) {
                            state = 1;
                        }
                    }
                    // Moves to one edge of the box along a single axis; moving up aims an extra 15
                    // px past the top edge.
                    if (state == 2) {
                        this.moveTargetX = n3;
                        this.moveTargetY = this.posY;
                    }
                    else if (state == 3) {
                        this.moveTargetX = n4;
                        this.moveTargetY = this.posY;
                    }
                    else if (state == 1) {
                        this.moveTargetX = this.posX;
                        this.moveTargetY = (short) (n5 - 15);
                    }
                    else if (state == 0) {
                        this.moveTargetX = this.posX;
                        this.moveTargetY = n6;
                    }
                    final int[] array = this.findFreeTilePath(this.moveTargetX, this.moveTargetY, state, this.priority);
                    this.moveTargetX = (short) array[0];
                    this.moveTargetY = (short) array[1];
                    // Commits the move only if no tier-0 unit sits at the destination and the
                    // current spot is not blocked; otherwise it retries on a later frame.
                    if (this.isPathClear(this.moveTargetX, this.moveTargetY) && !Camera.isBlocked(this.posX, this.posY, 2)) {
                        this.state = state;
                        this.direction = 2;
                        this.idleTicks = 0;
                        this.lastMoveDir = state;
                    }
                    // A monster standing on a blocked spot heads home instead.
                    if (Camera.isBlocked(this.posX, this.posY, 2)) {
                        this.direction = 7;
                        break;
                    }
                    break;
                }
                case 2:
                case 7: {
                    if (!this.visible) {
                        break;
                    }
                    ++this.stateTimer;
                    // In the moving states stateTimer cycles 0..6 and is only counted, not used to
                    // end the move.
                    if (this.stateTimer > 6) {
                        this.stateTimer = 0;
                    }
                    if (this.isWaiting) {
                        break;
                    }
                    if (this.targetId2 > -1) {
                        this.moveToPlannedTarget();
                        break;
                    }
                    // Walking home uses stepTowards, which ends in idle with a 20..30 frame delay.
                    if (this.direction == 7) {
                        this.stepTowards((int) this.speedBonus, (int) this.hpBarOffset);
                        break;
                    }
                    if (this.direction == 2) {
                        this.moveToPlannedTarget();
                        break;
                    }
                    break;
                }
                case 8: {
                    // Clears the hero's selection of this dead monster once the hero is back in
                    // state 0.
                    if (MainCanvas.gameScreen.selectedUnit != null && MainCanvas.gameScreen.selectedUnit == this && ((Unit) GameScreen.hero).direction == 0) {
                        MainCanvas.gameScreen.selectedUnit = null;
                    }
                    // Monsters with a normal respawn delay, or any monster in local mode, respawn
                    // when deathTime passes unless canRespawn is false. Online monsters with
                    // totalHp -1 or -2 are marked finished at once.
                    if ((this.totalHp != -1 && this.totalHp != -2) || Camera.isLocalMode()) {
                        if (!this.canRespawn) {
                            this.finished = true;
                            return;
                        }
                        if (this.deathTime - Helper.now() < 0L && this.canRespawn) {
                            this.respawn();
                        }
                        break;
                    }
                    this.finished = true;
                    return;
                }
                case 3: {
                    this.updateAttack();
                    break;
                }
                case 4: {
                    ++this.stateTimer;
                    // Recoil lasts 6 frames, after which types other than 4 and 5 return to idle.
                    if (this.stateTimer > 5) {
                        this.stateTimer = 0;
                        if (this.monsterType != 4 && this.monsterType != 5) {
                            this.direction = 0;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 6: {
                    if (this.target != null) {
                        this.chaseTo(this.chaseX, this.chaseY);
                        break;
                    }
                    break;
                }
                // Teleports back to the position saved by a type-1 strike and goes idle.
                case 12: {
                    SpriteSheet.spawnEffect(this.posX, this.posY, 81);
                    this.posX = this.savedX;
                    this.posY = this.savedY;
                    this.direction = 0;
                    break;
                }
            }
            // Applies the push set by onCollide while the monster is alive, stopping the push if
            // the next spot is blocked. Each axis shrinks by 1 toward 0 per frame; a push of 6
            // travels 6+5+4+3+2+1 = 21 px.
            if (this.direction != 8 && this.direction != 1 && this.direction != 5) {
                final int n7 = this.posX + this.offsetX;
                final int n8 = this.posY + this.offsetY;
                final int offsetX = this.offsetX;
                final int offsetY = this.offsetY;
                if (!Camera.isBlocked(n7, n8, 2)) {
                    this.posX += this.offsetX;
                    this.posY += this.offsetY;
                }
                else {
                    final short n9 = 0;
                    this.offsetY = n9;
                    this.offsetX = n9;
                }
                if (this.offsetX > 0) {
                    --this.offsetX;
                }
                if (this.offsetX < 0) {
                    ++this.offsetX;
                }
                if (this.offsetY > 0) {
                    --this.offsetY;
                }
                if (this.offsetY < 0) {
                    ++this.offsetY;
                }
                // The saved starting offsets tell a push that ended this frame from no push at
                // all; after a push the monster walks back to where it stood before.
                if (this.offsetX == 0 && this.offsetY == 0 && (offsetX != 0 || offsetY != 0)) {
                    this.setPos(this.lastX, this.lastY);
                }
            }
            this.updateEffects();
            // In autoMode the client itself moves a monster with no hp into state 8 and schedules
            // its respawn.
            if (GameScreen.autoMode && this.hp <= 0 && this.direction != 5 && this.direction != 1 && this.direction != 8) {
                this.dead = false;
                this.deathTicks = 0;
                this.stateTimer = 0;
                if (this.direction != 8) {
                    this.direction = 8;
                    this.deathTime = System.currentTimeMillis() + this.totalHp;
                    this.dead = true;
                }
            }
        }
        catch (Exception ex) {}
        super.update();
    }

    /**
     * Walks toward the wander destination only while the monster is visible, idle and not totalHp
     * -1.
     */
    private void moveToPlannedTarget() {
        if (!this.isIdle()) {
            return;
        }
        if (this.totalHp == -1) {
            return;
        }
        if (!this.visible) {
            return;
        }
        this.pathTowards(this.moveTargetX, this.moveTargetY);
    }

    /**
     * Loads server spawn data. totalHp becomes the respawn delay in ms, and its negative values -1
     * and -2 change behaviour elsewhere. speedBonus/hpBarOffset hold the home point, which the
     * monster is finally placed on.
     */
    public final void loadFromSpawn(final SpriteData spriteData) {
        this.totalHp = spriteData.respawnDelay;
        this.speedBonus = spriteData.homeX;
        this.hpBarOffset = spriteData.homeY;
        this.spawnX = spriteData.homeX;
        this.spawnY = spriteData.homeY;
        this.posX = spriteData.x;
        this.posY = spriteData.y;
        Monster2.rng.nextBelow(10);
        this.maxHealth = (this.hp = spriteData.hp);
        this.level2 = spriteData.level;
        this.stateTimer = 0;
        this.knockX = 0;
        this.knockY = 0;
        this.iconId = (byte) spriteData.icon;
        this.isSpawned = true;
        this.posX = spriteData.homeX;
        this.posY = spriteData.homeY;
        this.targetX = this.posX;
        this.targetY = this.posY;
        this.movable = spriteData.movable;
        this.lastAction = spriteData.rank;
        this.ready = spriteData.ready;
        // Rank 3 and rank 1 get a suffix on the shown name.
        if (this.lastAction == 3) {
            this.label = this.baseName + " " + Strings.rank3Suffix;
        }
        if (this.lastAction == 1) {
            this.label = this.baseName + " " + Strings.rank1Suffix;
        }
        // A monster spawned with no hp starts dead, waiting to respawn.
        if (this.hp <= 0) {
            this.hp = 0;
            this.direction = 8;
            this.deathTime = System.currentTimeMillis() + this.totalHp;
            this.dead = true;
        }
    }

    /**
     * Walks one step toward (n, n2), moving X before Y. Example: posX 100, target 110, step 4
     * gives 104, 108, then snaps to 110 because the gap of 2 is within the step. Arriving, or
     * finding a unit on the target, ends in idle.
     */
    public final void stepTowards(final int n, final int n2) {
        int n3 = 0;
        int n4 = 0;
        final int abs = Math.abs(this.posX - n);
        final int abs2 = Math.abs(this.posY - n2);
        if (abs <= this.priority) {
            this.posX = (short) n;
            n3 = 1;
        }
        // Y snaps only when strictly closer than one step, while X snaps at exactly one step too.
        if (abs2 < this.priority) {
            this.posY = (short) n2;
            n4 = 1;
        }
        if ((n3 != 0 && n4 != 0) || !this.isPathClear(n, n2)) {
            final short n5 = (short) 0;
            this.knockX = n5;
            this.knockY = n5;
            this.stateTimer = 0;
            this.direction = 0;
            this.idleDelay = MathUtil3.randomRange(20, 30);
        }
        else if (this.posX < n) {
            this.posX += this.priority;
            this.state = 3;
        }
        else if (this.posX > n) {
            this.posX -= this.priority;
            this.state = 2;
        }
        else if (this.posY > n2) {
            this.posY -= this.priority;
            this.state = 1;
        }
        else if (this.posY < n2) {
            this.state = 0;
            this.posY += this.priority;
        }
        this.updateFacing(n, n2);
    }

    /**
     * Like stepTowards, but a 0 in either coordinate means no destination and ends the move at
     * once.
     */
    public final void pathTowards(final int n, final int n2) {
        if (!this.isIdle()) {
            return;
        }
        if (n == 0 || n2 == 0) {
            this.direction = 0;
            return;
        }
        if (this.totalHp == -1) {
            return;
        }
        int n3 = 0;
        int n4 = 0;
        final int abs = Math.abs(this.posX - n);
        final int abs2 = Math.abs(this.posY - n2);
        if (abs <= this.priority) {
            this.posX = (short) n;
            n3 = 1;
        }
        if (abs2 < this.priority) {
            this.posY = (short) n2;
            n4 = 1;
        }
        // Landing on a blocked spot without the blocking flag teleports the monster 16 px
        // diagonally off the destination, which counts as arrival.
        if (Camera.isBlocked(this.posX, this.posY, 2) && !this.hasBlockingFlag()) {
            SpriteSheet.spawnEffect(this.posX, this.posY, 81);
            int n5 = 16;
            int n6 = -16;
            if (MainCanvas.frameCounter % 2 == 0) {
                n5 = -16;
                n6 = 16;
            }
            this.posX = (short) (n + n5);
            this.posY = (short) (n2 + n6);
            n3 = 1;
            n4 = 1;
        }
        // On arrival the monster idles for a longer 50..70 frames and turns toward its target if
        // it has one.
        if (n3 != 0 && n4 != 0) {
            final short knockY = (short) 0;
            this.knockY = knockY;
            this.knockX = knockY;
            this.stateTimer = 0;
            this.direction = 0;
            if (this.target != null) {
                if (this.posX > this.target.posX) {
                    this.state = 2;
                }
                else {
                    this.state = 3;
                }
            }
            this.idleDelay = MathUtil3.randomRange(50, 70);
            if (this.target != null) {
                this.state = MathUtil.directionTo(this, this.target);
            }
        }
        else if (this.posX < n) {
            this.posX += this.priority;
            this.state = 3;
        }
        else if (this.posX > n) {
            this.posX -= this.priority;
            this.state = 2;
        }
        else if (this.posY > n2) {
            this.posY -= this.priority;
            this.state = 1;
        }
        else if (this.posY < n2) {
            this.state = 0;
            this.posY += this.priority;
        }
        this.updateFacing(n, n2);
    }

    /**
     * Chase step used by state 6; target must be non-null. The snap distance is twice the step, so
     * the monster reaches the chase point in fewer frames.
     */
    public final void chaseTo(final int n, final int n2) {
        if (!this.isIdle()) {
            return;
        }
        if (this.totalHp == -1) {
            return;
        }
        int n3 = 0;
        int n4 = 0;
        final int abs = Math.abs(this.posX - n);
        final int abs2 = Math.abs(this.posY - n2);
        if (abs <= this.priority * 2) {
            this.posX = (short) n;
            n3 = 1;
        }
        if (abs2 < this.priority * 2) {
            this.posY = (short) n2;
            n4 = 1;
        }
        // Melee monsters 80 px or more off on either axis teleport next to the chase point instead
        // of walking.
        if (Camera.isBlocked(this.posX, this.posY, 2) && !this.hasBlockingFlag() || ((abs >= 80 || abs2 >= 80) && this.monsterType == 0)) {
            SpriteSheet.spawnEffect(this.posX, this.posY, 81);
            int n5 = 16;
            int n6 = -16;
            if (MainCanvas.frameCounter % 2 == 0) {
                n5 = -16;
                n6 = 16;
            }
            this.posX = (short) (n + n5);
            this.posY = (short) (n2 + n6);
            n3 = 1;
            n4 = 1;
        }
        // Ranged types count as arrived once either axis is within 70 px, so they stop short and
        // shoot.
        if ((this.monsterType == 2 || this.monsterType == 3) && (abs <= 70 || abs2 <= 70)) {
            n3 = 1;
            n4 = 1;
        }
        // Arrival switches to attack state 3 from frame 0, facing the target.
        if ((abs <= 10 && abs2 <= 10) || (n3 != 0 && n4 != 0)) {
            if (this.posX > this.target.posX) {
                this.state = 2;
            }
            else {
                this.state = 3;
            }
            final short knockY = (short) 0;
            this.knockY = knockY;
            this.knockX = knockY;
            this.stateTimer = 0;
            this.direction = 3;
            this.animIndex = 0;
            if (this.target != null) {
                this.state = MathUtil.directionTo(this, this.target);
            }
            this.lastMoveDir = this.state;
        }
        else if (this.posX < n) {
            this.posX += this.priority;
            this.state = 3;
        }
        else if (this.posX > n) {
            this.posX -= this.priority;
            this.state = 2;
        }
        else if (this.posY > n2) {
            this.posY -= this.priority;
            this.state = 1;
        }
        else if (this.posY < n2) {
            this.state = 0;
            this.posY += this.priority;
        }
        this.updateFacing(n, n2);
    }

    /**
     * Requests a move to (n, n2). It is ignored while dead, dying or attacking, and asking for the
     * current target again puts the monster back to idle.
     */
    public final void setPos(final short n, final short n2) {
        if (this.direction == 8 || this.direction == 1 || this.direction == 5 || this.direction == 3) {
            return;
        }
        if (this.targetX == n && this.targetY == n2) {
            this.direction = 0;
            return;
        }
        if (!this.isIdle()) {
            return;
        }
        this.targetX = n;
        this.targetY = n2;
        this.direction = 2;
    }

    /**
     * Server-driven move toward targetX/targetY. Being within 25 px counts as arrival, and a
     * blocked spot snaps the monster straight onto the target.
     */
    public final void moveToTarget() {
        if (!this.isIdle()) {
            return;
        }
        if (this.targetX == this.posX && this.targetY == this.posY) {
            this.direction = 0;
            return;
        }
        int n = 0;
        int n2 = 0;
        final int abs = Math.abs(this.posX - this.targetX);
        final int abs2 = Math.abs(this.posY - this.targetY);
        if (abs <= this.priority) {
            this.posX = this.targetX;
            n = 1;
        }
        if (abs2 < this.priority) {
            this.posY = this.targetY;
            n2 = 1;
        }
        if (Camera.isBlocked(this.posX, this.posY, 2)) {
            SpriteSheet.spawnEffect(this.posX, this.posY, 81);
            this.posX = this.targetX;
            this.posY = this.targetY;
            n = 1;
            n2 = 1;
            this.direction = 0;
        }
        final int distance = MathUtil2.distance(this.posX, this.posY, this.targetX, this.targetY);
        if ((n == 0 || n2 == 0) && distance > 25) {
            if (this.posX < this.targetX) {
                this.posX += this.priority;
                this.state = 3;
            }
            else if (this.posX > this.targetX) {
                this.posX -= this.priority;
                this.state = 2;
            }
            else if (this.posY > this.targetY) {
                this.posY -= this.priority;
                this.state = 1;
            }
            else if (this.posY < this.targetY) {
                this.state = 0;
                this.posY += this.priority;
            }
        }
        else {
            final short knockY = (short) 0;
            this.knockY = knockY;
            this.knockX = knockY;
            this.stateTimer = 0;
            this.direction = 0;
        }
        this.updateFacing(this.targetX, this.targetY);
    }

    /**
     * dirY starts from the target's side and dirX is reset to 0; the movement state then wins.
     * State 3 faces right (2), states 0 and 1 set dirY directly.
     */
    public final void updateFacing(final int n, final int n2) {
        this.dirY = (byte) ((this.posY > n2) ? 1 : 0);
        this.dirX = (byte) ((this.posX - n > 0) ? 0 : 2);
        this.dirX = 0;
        if (this.state == 3) {
            this.dirX =  2;
        }
        else if (this.state == 2) {
            this.dirX = 0;
        }
        else if (this.state == 0) {
            this.dirY = 0;
        } else if (this.state == 1) {
            this.dirY = 1;
        }
    }

    public final boolean isMonster() {
        return true;
    }

    /**
     * Returns the AI state code held in direction.
     */
    public final int getLevel() {
        return this.direction;
    }

    /**
     * Resets stuckTicks so the hidden-frames count starts again.
     */
    public final void setActive(final boolean visible) {
        this.visible = visible;
        this.stuckTicks = 0;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Revives a dead or dying monster, stores the targets and aims at the first entry, so the list
     * must yield a target. Monsters with positive totalHp start chasing a point 16 px off the
     * target.
     */
    public final void setTargets(final ObjectList targets) {
        if (hp <= 0 || direction == 1 || direction == 5 || direction == 8){
            respawn();
        }
        this.targets = targets;
        final GameObject target;
        if ((target = (GameObject)this.targets.get(0)) != null) {
            this.target = target;
        }
        this.state = MathUtil.directionTo(this, this.target);
        this.updateFacing(this.target.posX, this.target.posY);
        if (this.totalHp > 0) {
            this.direction = 6;
            this.chaseX = (short) (this.target.posX + ((MathUtil3.random(10) < 5) ? 16 : -16));
            this.chaseY = (short) (this.target.posY + ((MathUtil3.random(10) < 5) ? 16 : -16));
        }
    }

    /**
     * Called on every dying frame; nothing happens while stunTicks is positive. In mode 0 the
     * 10-tick countdown blinks by toggling needsRedraw and ends in state 8 with deathTime set.
     */
    public final void onDeath() {
        if (stunTicks > 0) {
            return;
        }
        clearEffects();
        if (moveMode == 0) {
            --deathTicks;
            if (deathTicks > 0) {
                if (deathTicks % 2 == 0) {
                    needsRedraw = true;
                } else {
                    needsRedraw = false;
                }
            }
            if (deathTicks <= 0 && totalHp != -1 && direction != 8) {
                direction = 8;
                deathTime = System.currentTimeMillis() + totalHp;
                SpriteSheet.spawnEffect(posX, posY, 81);
                dead = true;
            }
        } else if (moveMode > 0) {
            ++moveTicks;
            if (!dead) {
                posX += moveDx;
                posY += moveDy;
                if (moveTicks >= moveTotal) {
                    --deathTicks;
                    if (deathTicks > 0) {
                        if (deathTicks % 2 == 0) {
                            needsRedraw = true;
                        } else {
                            needsRedraw = false;
                        }
                    }
                    if (deathTicks <= 0 && totalHp != -1 && direction != 8) {
                        direction = 8;
                        deathTime = System.currentTimeMillis() + totalHp;
                        SpriteSheet.spawnEffect(posX, posY, 81);
                        dead = true;
                    }
                }
            }
        }
    }

    /**
     * Clears the motion and fling state and makes the current spot the move target; it leaves the
     * dying direction to the caller.
     */
    public final void resetMotion() {
        targetX = posX;
        targetY = posY;
        stateTimer = 0;
        moveDx = initSpeedX;
        moveDy = initSpeedY;
        moveTicks = 0;
        dead = false;
        deathTicks = 0;
        needsRedraw = true;
        experience = armor = 0;
    }

    /**
     * Stores its own copy, so later changes to the caller's array do not alter damage.
     */
    public final void setDamageValues(final int[] array) {
        this.damageValues = new int[array.length];
        for (int i = 0; i < this.damageValues.length; ++i) {
            this.damageValues[i] = array[i];
        }
    }

    /**
     * Pushes the monster away from target through offsetX/offsetY, which update applies over the
     * next frames. Bosses, types 4 and 5, hidden or busy monsters, chasers and monsters more than
     * 80 px from home are not pushed.
     */
    public final void onCollide(final GameObject target) {
        if (this.isBoss) {
            return;
        }
        if (this.monsterType == 5 || this.monsterType == 4) {
            return;
        }
        if (!this.visible) {
            return;
        }
        if (!this.isIdle()) {
            return;
        }
        if (target == null) {
            return;
        }
        if (this.direction == 6) {
            return;
        }
        if (MathUtil2.distance(this.speedBonus, this.hpBarOffset, this.posX, this.posY) > 80) {
            return;
        }
        this.lastX = this.posX;
        this.lastY = this.posY;
        this.direction = 4;
        // Three times the gap, halved until both axes fit in ±4, then boosted by 4. Example: a gap
        // of (10, -3) gives (30, -9), (15, -5), (7, -3), (3, -2), and after the boost (7, -6).
        this.offsetX = (short) ((this.posX - target.posX) * 3);
        this.offsetY = (short) ((this.posY - target.posY) * 3);
        while (this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4) {
            this.offsetX >>= 1;
            this.offsetY >>= 1;
        }
        // In autoMode only the hero pushes; outside it, the hero pushes with the boost only within
        // 32 px, and the unboosted push otherwise remains.
        if (GameScreen.autoMode) {
            if (target != GameScreen.hero) {
                this.offsetX = 0;
                this.offsetY = 0;
            } else {
                if (this.offsetX > 0) {
                    this.offsetX += 4;
                }
                if (this.offsetX < 0) {
                    this.offsetX -= 4;
                }
                if (this.offsetY > 0) {
                    this.offsetY += 4;
                }
                if (this.offsetY < 0) {
                    this.offsetY -= 4;
                }
            }
        } else if (target == GameScreen.hero) {
            if (MathUtil3.isNear(this, GameScreen.hero, 32)) {
                if (this.offsetX > 0) {
                    this.offsetX += 4;
                }
                if (this.offsetX < 0) {
                    this.offsetX -= 4;
                }
                if (this.offsetY > 0) {
                    this.offsetY += 4;
                }
                if (this.offsetY < 0) {
                    this.offsetY -= 4;
                }
            }
        } else {
            if (this.offsetX > 0) {
                this.offsetX += 4;
            }
            if (this.offsetX < 0) {
                this.offsetX -= 4;
            }
            if (this.offsetY > 0) {
                this.offsetY += 4;
            }
            if (this.offsetY < 0) {
                this.offsetY -= 4;
            }
        }
    }

    /**
     * Returns the spawn rank stored in lastAction.
     */
    public final byte getDir() {
        return this.lastAction;
    }

    public final boolean isIdle() {
        return this.visible && super.isIdle();
    }

    /**
     * Restores a full-hp monster at home in idle with fresh random facing and delay. stunTicks -1
     * lets paint and onDeath act normally; home overwrites the target point that resetMotion set.
     */
    public final void respawn() {
        clearEffects();
        this.finished = (this.dead = false);
        this.needsRedraw = true;
        stunTicks = -1;
        this.state = (byte) Monster2.rng.nextBelow(4);
        this.idleDelay = MathUtil3.randomRange(10, 20);
        this.direction = 0;
        this.idleTicks = 0;
        this.deathTime = 0L;
        this.knockY = (this.knockX = 0);
        this.stateTimer = 0;
        this.hp = this.maxHealth;
        this.yOffset2 = 0;
        this.moveDy = (this.moveDx = 0);
        this.moveTicks = 0;
        this.resetMotion();
        this.posX = this.targetX = this.speedBonus;
        this.posY = this.targetY = this.hpBarOffset;
        this.target = null;
    }

    /**
     * Kills the monster. Template 88 is removed from the unit list at once and input is released.
     * totalHp -1 or -2 finishes it, a null attacker sends it straight to state 8, and otherwise it
     * enters dying state 5.
     */
    public final void onAttacked(final GameObject target) {
        this.clearEffects();
        this.hp = 0;
        if (this.templateId == 88) {
            GameScreen.forcedTarget = null;
            GameScreen.inputLocked = false;
            MainCanvas.gameScreen.units.remove(this);
            MainCanvas.gameScreen.selectedUnit = null;
            return;
        }
        if (MainCanvas.gameScreen.selectedUnit != null && MainCanvas.gameScreen.selectedUnit.equals(this)) {
            MainCanvas.gameScreen.selectedUnit = null;
        }
        if (totalHp == -1 || totalHp == -2) {
            finished = true;
            return;
        }
        if (target == null) {
            dead = true;
            SpriteSheet.spawnEffect(posX, posY, 81);
            direction = 8;
            deathTime = Helper.now() + totalHp;
        } else {
            moveMode = (byte) MathUtil3.random(3);
            direction = 5;
            if (moveMode == 0) {
                deathTicks = 10;
            } else if (moveMode > 0) {
                dead = false;
                moveTicks = 0;
                moveDx = (posX - target.posX) * 2;
                moveDy = (posY - target.posY) * 2;
                moveDx = moveDx * 2 / 3;
                moveDy = moveDy * 2 / 3;
                moveDy = initSpeedY;
                // The fling heads away from the attacker at a random speed of 5..8, scaled by
                // MathUtil's cos/sin and shifted right by 10.
                final int angle = MathUtil.angleOf(posX - target.posX, posY - target.posY);
                final int magnitude = MathUtil3.randomRange(5, 8);
                moveDx = magnitude * MathUtil.cos(angle) >> 10;
                moveDy = magnitude * MathUtil.sin(angle) >> 10;
                yOffset2 = MathUtil3.randomRange(3, 6);
                deathTicks = 10;
                moveTotal = 5;
            }
        }
        if (MainCanvas.gameScreen.selectedUnit != null && MainCanvas.gameScreen.selectedUnit.equals(this)) {
            MainCanvas.gameScreen.selectedUnit = null;
        }
    }

    /**
     * Returns the sprite height, which drawStatusIcon uses to place the icon.
     */
    public final int getCount() {
        return this.height;
    }

    /**
     * Zeroes hp and sets stunTicks, which delays onDeath and keeps a dead monster visible; totalHp
     * -1 or -2 monsters are also marked finished.
     */
    public final void onHurt(final int stunTicks) {
        this.hp = 0;
        if (this.totalHp == -1 || this.totalHp == -2) {
            this.finished = true;
        }
        this.stunTicks = stunTicks;
    }

    /**
     * False when any tier-0 unit's 32-px box, starting 16 px up and left of that unit, contains
     * (n, n2). Monsters are tier 1, so they do not block each other.
     */
    public static boolean isPathClear(final int n, final int n2) {
        for (int i = 0; i < MainCanvas.gameScreen.units.size(); ++i) {
            final GameObject obj;
            if ((obj = (GameObject)MainCanvas.gameScreen.units.get(i)) != null && obj.tier == 0 && MathUtil3.inBox(obj.posX - 16, obj.posY - 16, n, n2, 32)) {
                return false;
            }
        }
        return true;
    }

    public final boolean canMove() {
        return this.direction != 1 && this.direction != 5 && this.direction != 8;
    }

    public final int getStatus() {
        return this.width;
    }

    /**
     * Reports the live position while the monster has a target and its home point otherwise; getX
     * below does the same.
     */
    public final int getY() {
        if (target != null) {
            return this.posY;
        }
        return this.hpBarOffset;
    }

    public final int getX() {
        if (target != null) {
            return this.posX;
        }
        return this.speedBonus;
    }

    /**
     * Returns the level read from spawn data.
     */
    public final int getLives() {
        return this.level2;
    }

    /**
     * Once this runs, constructing or respawning a monster fails until cinitclone creates a new
     * generator.
     */
    public static void clears() {
        Monster2.rng = null;
    }

    static {
        // Registers the class, then seeds the shared generator before any monster can be built.
        Static.regClass(8);
        cinitclone();
    }
}
