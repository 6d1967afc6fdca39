package game8;

/**
 * A player character on the map: the own hero (BattleScreen extends it) and every other player
 * the server shows. The static part holds the own character's stats, skills, bag and the class
 * tables; the instance part is what the server sends about each player plus the walking and
 * attack state the screens and effects drive.
 */
public class Character extends MapUnit {
    // Character classes; weapon holds one of them.
    public static final byte firstWeapon = 0;
    public static final byte secondWeapon = 1;
    public static final byte thirdWeapon = 2;
    public static final byte fourthWeapon = 3;
    public static final byte fifthWeapon = 4;
    /** Class types getClassType returns. */
    public static final int typeA = 0;
    public static final int typeB = 1;
    public static final int typeC = 2;
    public static final int typeD = 3;
    public static final int typeE = 4;
    /** The job whose members count as guards (role 6 in the hit packets). */
    public static byte specialClass;

    /** First body template of each class, then its other looks: classTable[class][look]. */
    public static short[][] classTable;
    /** Classes shown on the left and right of the class picker. */
    public static byte leftClass;
    public static byte rightClass;
    public static int leftLook;

    // The own character's stats from the server.
    public static short attack;
    public static short defense;
    public static short dodge;
    public static short critical;
    public static short hpBonus;
    public static short mpBonus;
    public static byte[] skillLevels;
    public static int learnedSkills;
    public static int skillPoints;
    public static int statPoints;
    public static int statLevel;
    /** Skill ids of the quick slots. */
    public static short[] slotIds;
    /** The bag (Mob items, in slot order) and the inventory list QuickSlot searches. */
    public static ObjectList bag;
    public static ObjectList inventory;
    /** The empty mail box handed to ListUtil when the server clears it. */
    public static ObjectList emptyBox;
    /** Energy the hero has; BattleScreen compares it with its minimum. */
    public static Tally stock;
    public static boolean showCharInfo;
    public static String statusHint;

    // What the server sends about each player.
    public String displayName = "";
    /**
     * The player's level, not MapUnit.actionStatus (the status, getActionState) (game6
     * Player.rank short, game3 player.level).
     */
    public short level;
    public byte job;
    public byte weapon;
    public byte classId;
    public long gold;
    public long money;
    public int gems;
    public short titleId;
    public byte rank;
    public byte skillLevel;
    public short memberId;
    public byte status;
    public short guildId = -1;
    public short guildIcon = -1;
    public byte guildRole;
    public String guildName = "";
    public short clanLevel;
    public String clanName = "";
    public int contribution;
    public short clanRole;
    public boolean pkEnabled;
    public byte pkMode;
    public byte pkTeam = -1;
    public int[] scores = new int[2];
    public int lastTurn;
    public byte team;
    public boolean transformed;
    public boolean dirty;
    public boolean needsRefresh;
    public byte[] flags;
    public short iconId = -1;
    public int value;
    public byte flag;
    public short potential;
    public int progress;
    /** Body part templates (head, body, legs, ...) and the equipment in wear slots. */
    public short[] parts;
    public Mob[] items;
    public byte[] equipTypes;
    public short mountId = -1;
    public short auraId = -1;
    public short bodyTemplateId = -1;
    public byte category;
    public byte characterClass;
    public String speechText;
    public ObjectList buffs = new ObjectList();
    public ObjectList targets = new ObjectList();
    public int buffTicks;
    public int debuffTicks;
    public long lastHpPotionTime;
    public long lastMpPotionTime;
    public short selectedIcon = -1;
    public short selectedId = -1;
    public int selectedSlot;
    /** The party's id (-1: in none), set by the player-info message through setPartyId. */
    public int partyId = -1;
    public Object popup;
    public GameObject focusTarget;
    public int bagSlots;

    // Animation and attack state.
    public SkillEffect skill;
    public boolean holdInput;
    public int facing;
    public int heading;
    public byte direction;
    public int stage;
    public int phase;
    public int duration;
    public int animTick;
    public int lastAction;
    public byte frame;
    public boolean dying;
    public boolean frozen;
    public int pendingAction = -1;
    public int actionState;
    public boolean targetCancelled;
    public int targetDistance;
    public int waitTicks;
    /** The hero's experience in tenths of a percent of what his level needs (onSelfInfo). */
    public int percent;

    // Walking.
    public short targetX;
    public short targetY;
    public short startX;
    public short startY;
    public short prevX;
    public short prevY;
    public short cursorX;
    public short cursorY;
    public int anchorX;
    public int anchorY;
    public short pressX;
    public short pressY;
    public short cellOffset;
    public short moveStep = 8;
    public boolean stepPending;
    /**
     * Tile path the hero walks (GameScreen.moveToTile, walked by BattleScreen.autoMove), each entry
     * column << 8 | row.
     */
    public short[] pathCells;
    public int pathStep;
    public short[] pathNodes;
    public short[] movePath;
    public short[] route;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        // No package holds the values of these tables. Body templates are numbered class * 3 + look,
        // the numbering the shipped art follows; no class is known to be the guard class.
        specialClass = -1;
        classTable = new short[5][3];
        for (int c = 0; c < 5; c++) {
            for (int look = 0; look < 3; look++) {
                // classTable[2][1] holds 2 * 3 + 1 = 7.
                classTable[c][look] = (short) (c * 3 + look);
            }
        }
        leftClass = 0;
        rightClass = 1;
        leftLook = 0;
        bag = new ObjectList();
        inventory = new ObjectList();
        emptyBox = new ObjectList();
        stock = new Tally();
        skillLevels = new byte[0];
        slotIds = new short[5];
        showCharInfo = false;
        statusHint = "";
    }

    public Character() {
        // updateTarget only picks kind-1 units, so a character is never chosen while its kind
        // stays 0.
        kind = 0;
        // A height of 60 puts the PK headband 68 pixels above the feet in render.
        height = 60;
        // walkSpeed holds the walking step, which a pet reads (getWalkSpeed) for its own.
        walkSpeed = moveStep;
    }

    /** Replaces the bag with the server's list of items. */
    public static void setInventory(ObjectList list) {
        // bag and inventory are refilled with the same objects in the same order; list must be
        // non-null.
        bag.clear();
        inventory.clear();
        for (int i = 0; i < list.size(); i++) {
            bag.add(list.get(i));
            inventory.add(list.get(i));
        }
    }

    public static void addItem(Mob item) {
        bag.add(item);
        inventory.add(item);
    }

    /** Puts item in place of the bag entry of the same item id. */
    public static void updateItem(Mob item) {
        for (int i = 0; i < bag.size(); i++) {
            Mob old = (Mob) bag.get(i);
            // Only the first entry with this item id is replaced; the inventory entry is found
            // through the old object, and with no match the item is added to both lists.
            if (old != null && old.itemId == item.itemId) {
                bag.set(item, i);
                int j = inventory.indexOf(old);
                if (j >= 0) {
                    inventory.set(item, j);
                }
                return;
            }
        }
        addItem(item);
    }

    /** Swaps two bag slots. */
    public static void moveItem(byte from, byte to) {
        // Out-of-range slots do nothing; equal slots leave the bag as it was.
        if (from < 0 || to < 0 || from >= bag.size() || to >= bag.size()) {
            return;
        }
        Object moved = bag.get(from);
        bag.set(bag.get(to), from);
        bag.set(moved, to);
    }

    /** Marks every character on the map to rebuild its look from its parts. */
    public static void reloadSprites() {
        // gameScreen must be set before this call; only Character units are marked.
        ObjectList units = GameCanvas.gameScreen.itemList;
        for (int i = 0; i < units.size(); i++) {
            Object unit = units.get(i);
            if (unit instanceof Character) {
                ((Character) unit).needsRefresh = true;
            }
        }
    }

    public final void setParts(short[] parts) {
        this.parts = parts;
        needsRefresh = true;
    }

    /**
     * The gear the server sends (onCharacterUpdate): one entry per equipment type, null where
     * nothing is worn. CharacterMenu shows it, a placeholder for each empty type.
     */
    public final void setItems(Mob[] items) {
        this.items = items;
        // equipTypes[i] is i, so each entry's equipment type is its index.
        equipTypes = new byte[items.length];
        for (int i = 0; i < items.length; i++) {
            equipTypes[i] = (byte) i;
        }
    }

    /** Shows the given equipment looks (item preview). */
    public final void setSlots(short[] slots) {
        setParts(slots);
    }

    /** Sets the body template of the class picked, as the first part. */
    public final void setTemplate(short template) {
        bodyTemplateId = template;
        // A non-empty parts array is changed in place, so an array passed to setParts or setSlots
        // sees the new template too.
        if (parts == null || parts.length == 0) {
            parts = new short[]{template};
        } else {
            parts[0] = template;
        }
        needsRefresh = true;
    }

    public final void setPartyId(short id) {
        partyId = id;
    }

    public final void setMp(int mp) {
        this.mp = mp;
    }

    public final void setAura(short id) {
        auraId = id;
    }

    public final byte getClassType() {
        // The type equals the class: fourthWeapon (3) gives typeD (3).
        return weapon;
    }

    /** Back to standing after an attack, skill or hit animation. */
    public final void onEnter() {
        stage = 0;
        phase = 0;
        animTick = 0;
        holdInput = false;
        setAnimation(0);
    }

    public final void setAnimation(int action) {
        lastAction = action;
        frame = 0;
        animTick = 0;
    }

    /** Advances the animation by one tick. */
    public final void tick() {
        ++animTick;
        // Each frame lasts 3 ticks and the four frames repeat every 12: animTick 7 gives frame 2.
        frame = (byte) (animTick / 3 % 4);
    }

    public final void animate() {
        tick();
    }

    /** Called after an attack has struck: the attack stage ends. */
    public final void afterHit() {
        stage = 0;
    }

    /** One step toward homeX/homeY at the unit's speed (walkSpeed). */
    public final void stepMove() {
        // A walkSpeed of 0 or less falls back to moveStep.
        int step = walkSpeed > 0 ? walkSpeed : moveStep;
        posX = (short) approach(posX, homeX, step);
        posY = (short) approach(posY, homeY, step);
    }

    private static int approach(int from, int to, int step) {
        if (from < to) {
            // approach never overshoots: from 10 toward 13 with step 8 returns 13, and a from
            // equal to to returns to.
            return from + step > to ? to : from + step;
        }
        return from - step < to ? to : from - step;
    }

    /**
     * Walks toward (x, y): status 1 (walking) until update reaches the point. The keypad gives one
     * step ahead each frame a key is held (GameScreen.moveByKeys), a tap path one cell at a time
     * (BattleScreen.autoMove).
     */
    public final void moveTo(short x, short y) {
        // Status 3 is the dead status set by onDestroy; walk orders are ignored in it.
        if (getActionState() == 3) {
            return;
        }
        targetX = x;
        targetY = y;
        targetDistance = 0;
        // Already at the point: status and direction stay as they were.
        if (posX != x || posY != y) {
            int dx = x - posX;
            int dy = y - posY;
            // Direction follows the larger axis, and ties go to the vertical one: dx 5, dy -5
            // gives 1; dx -6, dy 5 gives 2.
            if (MathUtil.abs(dx) > MathUtil.abs(dy)) {
                direction = (byte) (dx > 0 ? 3 : 2);
            } else {
                direction = (byte) (dy > 0 ? 0 : 1);
            }
            setActionState(1);
        }
    }

    /** Places the character at (x, y) at once (the server's position, a scene's start). */
    public final void setPosition(short x, short y) {
        posX = x;
        posY = y;
        targetX = x;
        targetY = y;
        // Only a walk is ended here; other statuses are kept.
        if (getActionState() == 1) {
            setActionState(0);
        }
    }

    /** Dies (the server's action state 0): status 3, until the map is loaded again. */
    public final void onDestroy() {
        hp = 0;
        targetX = posX;
        targetY = posY;
        setActionState(3);
    }

    /** The walk of moveTo: moveStep / 2 pixels a frame; back to standing (status 0) on arrival. */
    public void update() {
        super.update();
        if (getActionState() == 1) {
            // Half of moveStep per axis per frame, 4 pixels with moveStep 8: a 20-pixel gap takes
            // 5 frames.
            posX = (short) approach(posX, targetX, moveStep / 2);
            posY = (short) approach(posY, targetY, moveStep / 2);
            if (targetDistance > 0 && RandomUtil.isInRange(posX, posY, anchorX, anchorY, targetDistance)) {
                // In reach of the skill's target (queueEffect): stop here.
                targetX = posX;
                targetY = posY;
                targetDistance = 0;
            }
            // approach lands exactly on the target, so this equality is reached rather than
            // stepped over.
            if (posX == targetX && posY == targetY) {
                setActionState(0);
            }
        }
    }

    /** Moves by (dx, dy) if the map lets; true when moved. */
    public final boolean tryNudge(int dx, int dy) {
        // Only the destination is tested; posX and posY change only when it is not blocked.
        if (GameState.isBlocked(posX + dx, posY + dy, 2)) {
            return false;
        }
        posX = (short) (posX + dx);
        posY = (short) (posY + dy);
        return true;
    }

    public final int getScreenX() {
        return posX - BaseScreen.originX;
    }

    public final int getMode() {
        return mode;
    }

    public final boolean hasPath() {
        // True while pathStep still indexes an entry of pathCells; false for a null path.
        return pathCells != null && pathStep < pathCells.length;
    }

    public final boolean canWalk() {
        return !frozen && !dying && !holdInput;
    }

    /** A stall kept open holds the hero in place (frozen); a skill's moment of holdInput does not. */
    public final boolean isImmobile() {
        return frozen;
    }

    public final boolean canFindPath() {
        return GameState.mapCols > 0 && !GameState.isTransitioning();
    }

    public final boolean canControl() {
        return !dying && !holdInput && stage == 0;
    }

    public final boolean isFree() {
        return stage == 0 && !holdInput && pendingAction == -1;
    }

    /**
     * In a clan: the player menu offers the clan invite (GameScreen command 24, 66 [1, id]) only to
     * a character in a clan, for a target in none (getGuildId -1).
     */
    public final boolean hasGuild() {
        return guildId != -1;
    }

    /** The character's clan id, -1 outside a clan. */
    public int getGuildId() {
        return guildId;
    }

    public final String getStatusText() {
        return speechText == null ? "" : speechText;
    }

    /** The name the server gives the character (onSelfInfo, onCharacterDetails, the lists). */
    public String getName() {
        return displayName;
    }

    /** The name from the character's details (onCharacterUpdate: a viewed character). */
    public void setName(String name) {
        displayName = name;
    }

    /**
     * A skill's target out of its reach: walks toward (x, y) until within range of it (update
     * stops there); the skill is used again from there (game3/GameScreen.java:693 moveTowards).
     */
    public final void queueEffect(short x, short y, short range) {
        moveTo(x, y);
        anchorX = x;
        anchorY = y;
        targetDistance = range;
    }

    /**
     * The hero's targeted skill: faces and plays the attack on the targets picked, with the turn
     * number the attack packet carries; the damage comes back from the server.
     */
    public final void applyEffect(ObjectList list, short startFrame, short effect, int turn) {
        targets.clear();
        // targets gets its own copy of the entries, so later changes to list do not reach it.
        for (int i = 0; i < list.size(); i++) {
            targets.add(list.get(i));
        }
        lastTurn = turn;
        setAnimation(startFrame);
        attachWithData(list, startFrame, effect, null);
    }

    /** The hero's self or untargeted skill: plays its action. */
    public final void castSkill(int effect) {
        setAnimation(effect);
    }

    /** The two sides' scores of a team fight, drawn while pkTeam is set. */
    public final int[] getScores() {
        return scores;
    }

    /** Picks the nearest hostile unit of the map as focusTarget. */
    public final void updateTarget() {
        ObjectList units = GameCanvas.gameScreen.itemList;
        GameObject best = null;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < units.size(); i++) {
            GameObject unit = (GameObject) units.get(i);
            if (unit == null || unit == this || unit.kind != 1 || unit.finished) {
                continue;
            }
            // Distance is the sum of the axis gaps: a unit 30 across and 40 down is 70 away. A
            // later unit at the same distance does not replace the earlier one.
            int distance = MathUtil.abs(unit.posX - posX) + MathUtil.abs(unit.posY - posY);
            if (distance < bestDist) {
                bestDist = distance;
                best = unit;
            }
        }
        // focusTarget becomes null when no unit qualifies.
        focusTarget = best;
    }

    /** Clears the walking and attack state, as after a map change. */
    public final void resetState() {
        pathCells = null;
        pathStep = 0;
        pathNodes = null;
        movePath = null;
        route = null;
        stage = 0;
        phase = 0;
        holdInput = false;
        dying = false;
        frozen = false;
        pendingAction = -1;
        focusTarget = null;
        // With the target at the current position, a walk in progress stops on the next update,
        // which then sets status 0.
        targetX = posX;
        targetY = posY;
    }

    /** Called once the server has accepted the login. */
    public static void onLoggedIn() {
        bag.clear();
        inventory.clear();
        // This relies on bag and inventory existing, so it must not run between clears and
        // cinitclone.
        skillLevels = new byte[0];
        learnedSkills = 0;
        showCharInfo = false;
    }

    /**
     * Draws the parts from the feet at (x, y) upward, each an image the server sent, anchored
     * bottom centre; size 1 is the half-size portrait of lists.
     */
    private void drawBody(ScaledGraphics g, int x, int y) {
        if (parts == null) {
            return;
        }
        // The last part is drawn first, at the feet; each next part goes up by half of what
        // ScaledGraphics.imageHeight reports for the one before, so parts[0] ends on top: a
        // 40-pixel image moves the next part up 20.
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i] < 0) {
                continue; // no part of this kind
            }
            // Part ids are shifted by RandomUtil.idOffset before the lookup; a part with no image
            // leaves y unchanged, so the next part takes its place.
            CachedImage img = IconTable.getImage((short) (parts[i] + RandomUtil.idOffset));
            if (img != null && img.image != null) {
                g.drawImage(img.image, x, y, 33);
                y -= ScaledGraphics.imageHeight(img.image) / 2;
            }
        }
    }

    public void render(ScaledGraphics g) {
        drawBody(g, posX, posY);
        super.render(g);
        // The headband of the PK team (getTeam: 0 to 6), three 12 px frames per colour in pk.png,
        // above the head as Monster2.drawShadow draws a monster's.
        if (getTeam() >= 0 && getTeam() <= 6 && GameScreen.pkTeamImage != null) {
            // The source row is team * 3 plus a frame that changes every 3 frame counts: team 2 at
            // frameCounter 7 reads from y (6 + 2) * 12 = 96. The band sits 8 pixels above height.
            g.drawRegion(GameScreen.pkTeamImage, 0, (getTeam() * 3 + GameCanvas.frameCounter / 3 % 3) * 12, 12, 12, 0,
                    posX, posY - height - 8, 3);
        }
    }

    public final void draw(ScaledGraphics g, int x, int y, int dir) {
        drawBody(g, x, y);
    }

    public final void paintAt(ScaledGraphics g, int x, int y) {
        drawBody(g, x, y);
    }

    public final void paintPreview(ScaledGraphics g, int x, int y) {
        drawBody(g, x, y);
    }

    /** Draws the head part only, centred at (x, y). */
    public final void paintHead(ScaledGraphics g, int x, int y, int anchor) {
        if (parts == null || parts.length == 0) {
            return;
        }
        // parts[0] is the part drawn as the head.
        CachedImage img = IconTable.getImage((short) (parts[0] + RandomUtil.idOffset));
        if (img != null && img.image != null) {
            g.drawImage(img.image, x, y, 3);
        }
    }

    public final void drawPortrait(ScaledGraphics g, int x, int y) {
        paintHead(g, x, y, 3);
    }

    public static void clears() {
        // After clears the lists, tables and strings are null and specialClass is 0, not the -1
        // that cinitclone sets; cinitclone must run before these statics are used again.
        specialClass = 0;
        classTable = null;
        leftClass = 0;
        rightClass = 0;
        leftLook = 0;
        attack = 0;
        defense = 0;
        dodge = 0;
        critical = 0;
        hpBonus = 0;
        mpBonus = 0;
        skillLevels = null;
        learnedSkills = 0;
        skillPoints = 0;
        statPoints = 0;
        statLevel = 0;
        slotIds = null;
        bag = null;
        inventory = null;
        emptyBox = null;
        stock = null;
        showCharInfo = false;
        statusHint = null;
    }
}
