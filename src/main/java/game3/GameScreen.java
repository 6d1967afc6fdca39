/*
 * Runs the play screen's key-to-skill path and its touch HUD layout, and holds the large shared
 * state that other code reaches through one GameScreen instance and many public static fields. A
 * slot key enters handleKey2, which checks the global lock nextActionTime, handles interactions
 * and item slots itself, and passes targeted skills to useItem. useItem checks the selection and
 * mana, walks the hero into range if needed, asks findTargets for a capped target list built from
 * selectedUnit and the units pool, plays the attack on hero, and when online sends the cast packet
 * and sets nextActionTime and the slot locks. paintOverlay draws at the coordinates layoutScreen
 * computes, and cinitclone gives every static field its starting value when the class loads.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Play-view screen used as one shared instance through getInstance; most state is public and much
 * of it static, so other classes read and change it directly rather than through methods.
 */
public final class GameScreen extends BaseScreen implements GameListener {
    public static String label;
    public int cursorX3;
    public int colCount;
    public int cellSize;
    public int hasExcludedId;
    public int viewX;
    public int viewY;
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public int selectedIndex = -1;
    public static String gameVersion;
    public static int tickCount;
    public static int stepCount;
    public static boolean paused;
    public static boolean centeredY;
    /**
     * Pool that findTargets scans, together with selectedUnit, to add extra targets to a skill.
     */
    public ObjectList units = new ObjectList();
    public ObjectList pathList = new ObjectList();
    public static ObjectList projectiles;
    public ObjectList effects = new ObjectList();
    public int menuState = 0;
    public boolean visible = true;
    public boolean dirty = false;
    public boolean flagPending;
    public static ObjectList queuedObjects;
    public int pendingCount;
    public int cooldown;
    public static String[] menuLabels;
    public static byte modeFlag;
    public static int anchorValue;
    public static int lastTick;
    public static int coordX;
    public static int coordY;
    public ObjectList extraSprites = new ObjectList();
    public PacketSender inventoryManager = PacketSender.getInstance();
    public String[] labels;
    public int[] hitCounts;
    public int[] counts;
    public int[] spriteRows;
    public int[] spriteCols;
    public int[] hintX;
    public int[] hintY;
    public static ObjectList checkBuffExpiry;
    public static ObjectList floatingTexts;
    public short focusedId = -1;
    public static Image cursorImage2;
    public static Image uiImage2;
    public static Image flagImage;
    public static Image uiImage4;
    public static Image highlightIcon;
    public static Image uiImage6;
    public static Image goldIcon;
    public static Image armorIcon;
    public static Image uiImage9;
    public static Image uiImage10;
    public static Image uiImage11;
    public static RandomSource activeTask;
    public boolean chatPending = false;
    public boolean popupOpen;
    public Cursor chatField = new Cursor();
    public Cursor noteInput = new Cursor();
    /**
     * Sequence number shared by a cast and its packet; useItem advances it modulo 100, so it runs
     * 1 to 99 and then back to 0.
     */
    public int actionSeq;
    public boolean inputWaiting;
    public boolean inputReady;
    public static Image[] effectFrames;
    public static Image[] counterIcons;
    public static Image[] buttonImages;
    public static Image[] arrowImages;
    public static Image[] numberImages;
    public static Image[] skillIcons;
    public static Image[] itemIcons;
    public static Image[] statusIcons;
    public static Image[] emoteImages;
    public static Image[] tabImages;
    public static Image[] toggleImages;
    public static Image[] frameParts;
    public static Image[] borderImages;
    public static Image[] shadowImages;
    public static Image[] hitFrames;
    public static Image[] barImages;
    public static Image[] glowFrames;
    public static Image[] markerFrames;
    public static Image selectIcon;
    public static Image slotImage;
    public static Image cursorImage;
    public static Image emptySlotIcon;
    public static Image frameImage;
    public static Image barImage;
    public static Image lockIcon;
    public static Image groundImage;
    public static Image wallImage;
    public static Image homeImage;
    public static Image grassImage;
    public static Image waterImage;
    public static Image bridgeImage;
    public static Image roadImage;
    public static Image tileImage;
    public static Image edgeImage;
    public static Image cornerTileImage;
    public static Image doorImage;
    public static Image markerImage;
    public static Image gateImage;
    public static Image shadowImage;
    public static Image lightImage;
    public static Image questIcon;
    public static Image panelImage;
    public static Image bannerIcon;
    public static Image cornerImage;
    public static Image badgeImage;
    public static Image alertImage;
    public static Image portalImage;
    public static Image signImage;
    public static Image arrowImage;
    public MapRenderer mapRenderer;
    /**
     * Skill data indexed by skill slot; useItem and handleKey2 read an entry together with the
     * matching Actor.skillLevels value to get cost, range, target cap and effect values.
     */
    public static ObjectList itemTable;
    public ObjectList particleObjects;
    public int pendingEventId;
    public int secondaryCooldown;
    private boolean toggleOn;
    private boolean chasing;
    public static long lastTickTime;
    public static int bossCount;
    public static int bossIndex;
    /**
     * Current target. Its type picks the targeting mode in findTargets (0 or 1), useItem does
     * nothing for any other type, and handleKey2 treats types above 2 separately.
     */
    public GameObject selectedUnit;
    public static int goldAmount;
    public static String[] secondaryLabels;
    public static String[] chatLines;
    public static byte optionIndex;
    public static byte highlightMode;
    private static boolean hintShown;
    private static boolean fastPass;
    private static boolean introShown;
    private static boolean canShowHome;
    /**
     * When set, useItem still casts and sends packets but leaves every quick slot's lock and
     * cooldown untouched.
     */
    public static boolean inputLocked;
    public static ObjectList effectObjects;
    public static ObjectList pendingEffects;
    public static byte filterMode;
    /**
     * Single shared object returned by getInstance.
     */
    public static GameScreen instance;
    /**
     * In auto mode findTargets ignores range and target cap, and a shortage of mana no longer
     * stops a cast in useItem or handleKey2.
     */
    public static boolean autoMode;
    public static boolean autoAttack;
    public static boolean autoPickup;
    public static int healTimer;
    public static int manaTimer;
    public static int stage;
    public static int phaseTicks;
    public static ObjectList dropList;
    /**
     * Hero position captured at the moment skillUsed first becomes true.
     */
    public int lastX;
    public int lastY;
    public int actionCount;
    public static ObjectList mapObjects;
    public static ObjectList npcList;
    public static ObjectList itemDrops;
    public static ObjectMap iconCache;
    public static ObjectMap imageCache;
    public static ObjectMap spriteCache;
    public static ObjectMap shopItems;
    public int[] sideOffsets;
    public static int npcCount;
    public ObjectList pendingSprites;
    public int hudX;
    public int slot;
    public int animFrame;
    public int retargetTimer;
    public int clearColor;
    public static int waveCount;
    public static int globalCooldown;
    public static int popupWidth;
    public static int popupCount;
    public MenuAction2 menuAction;
    public static ObjectList questList;
    public static int activeIndex;
    public String labelText;
    public int labelStyle;
    public int labelTimer;
    public int castCooldown;
    public int healCooldown;
    public int flagKind;
    public int pendingTicks;
    public static Image rankImage;
    public static Image[] bannerImages;
    public static GameObject forcedTarget;
    /**
     * Per-class cast lock lengths indexed by hero.classIndex; useItem adds the entry to
     * Helper.now() for nextActionTime and locks every slot for the same amount, so classIndex must
     * stay within 0 to 4.
     */
    public static short[] itemIds;
    /**
     * Time before which handleKey2 ignores every key; only a targeted, online cast in useItem
     * moves it forward.
     */
    public static long nextActionTime;
    public static String[] saveNames;
    public short[] excludedIds;
    public MenuItem hudLeft;
    public MenuItem actionMenu;
    public MenuItem hudTop;
    public MenuItem homeButton;
    public MenuItem cancelButton;
    public MenuItem panelButtonA;
    public MenuItem panelButtonB;
    public MenuItem extraButton;
    public static TimerBar dialog;
    public short itemId;
    public static int alignX;
    public static int upperRowY;
    public static int lowerRowY;
    public static int baseX;
    public static int slot0X;
    public static int slot0Y;
    public static int slot1X;
    public static int slot1Y;
    public static int panelX;
    public static int panelY;
    public static int menuX;
    public static int menuY;
    public static int buttonX;
    public static int buttonY;
    public static int buttonX2;
    public static int buttonY2;
    public static int rowY;
    public static int rowHeight;
    public static int iconX;
    public static int iconY;
    public int[] offsets;
    public static int spawnDelay;
    public static boolean hudHidden;
    public boolean locked;
    public int bossReady;
    public static int[] levelTable;
    public static int levelIndex;
    public int hudOffsetA;
    public int tileY;
    private MapRenderer tileMap;
    public static int menuIndex;
    public static int menuCount;
    private MapRenderer[] mapCells;
    private int[] panelXs;
    private int spawnTotal;
    public static long deadline;
    public static boolean deadlinePassed;
    public static byte recordType;
    public static Monster2 bossSprite;
    public int chaseCount;
    public static int[][] angleRanges;
    public ObjectList candidateList;
    public int[] keysUp;
    public int[] keysDown;
    public static boolean loaded;
    public static boolean refreshPending;
    public static boolean waiting;
    public ObjectList commandList;
    public int commandCursor;
    public static int bannerTimer;
    public static int randomKind;
    public static int randomLevel;
    public static int randomTimer;
    public static int[] colorSteps;
    public static int[] colorTable;
    public static int[] colorTable2;
    public short cursorIndex;
    public static boolean notified;
    public static boolean alerted;
    public static long clockBase;
    public static int renderPass;
    public ObjectList hudObjects;
    public ObjectList inputQueue;
    public ObjectList outputQueue;
    public static int queueHead;
    public static int queueTail;
    private MapRenderer activeMap;
    private SpriteAnimator spriteAnimator;
    public short boundsLeft;
    public short boundsTop;
    public short boundsRight;
    public short boundsBottom;
    public static byte[][] byteGrid;
    public static byte currentMode;
    public static byte previousMode;
    public ObjectList messageQueue;
    public static boolean following;
    public static int[] followOffsetX;
    public static int[] followOffsetY;
    public static ObjectList followers;
    public byte counterValue;
    public short markX;
    public short markY;
    public static ObjectMap shopCache;
    public static ObjectMap priceCache;
    public static short timeLimit;
    public static long startTime;
    public static Badge[] levels;
    /**
     * Hero shared across the code, created once in cinitclone; methods here cast it to Unit and
     * GameObject to read its state and position.
     */
    public static BattleScreen hero;
    public static byte[] mapOrder;
    public static String[] levelNames;
    public static int[] offsetXs;
    public static int[] offsetYs;
    public static short[] bounceXs;
    public static short[] bounceYs;
    public int[] spawnXs;
    public int[] spawnYs;
    public int[] startXs;
    public static int[] initialXs;
    public static int[] initialYs;
    public static ObjectList pendingRemovals;
    public int dropCooldown;
    public int attackDelay;
    public static ObjectList pendingAdds;
    public static boolean cleared;
    public static boolean ended;
    public int[] jitterXs;
    public int[] jitterYs;
    public ObjectList removedSprites;
    public static int[][] iconIndexes;
    public static int arrivedCount;
    public static int flashTimer;
    public static int flashCount;
    public static int nextState;
    public static boolean entered;
    public static boolean exited;
    public int idleTicks;
    /**
     * Cycles 0 to 4, advanced by each targeted or self-targeted cast.
     */
    public int comboIndex;
    public int comboCount;
    public boolean moved;
    /**
     * Set by the first skill cast or by onEvent; the cast paths record lastX and lastY only on the
     * change from false to true.
     */
    public boolean skillUsed;
    public boolean autoMove;
    public long nextHintTime;

    static {
        // Registers the class with its id first, then fills every static field through cinitclone.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Gives every static field its starting value: empty lists and maps, zeroed counters and
     * cleared flags, and the fixed lookup tables, several of which are parallel arrays read with
     * one shared index.
     */
    public static void cinitclone() {
        label = "";
        gameVersion = "2.5.0";
        projectiles = new ObjectList();
        queuedObjects = new ObjectList();
        menuLabels = null;
        modeFlag = 0;
        new ObjectList();
        checkBuffExpiry = new ObjectList();
        floatingTexts = new ObjectList();
        // Seeded with the current time at class load, so the sequence differs between runs.
        activeTask = new RandomSource(Helper.now());
        itemTable = new ObjectList();
        lastTickTime = -1L;
        bossCount = 0;
        bossIndex = 0;
        hintShown = false;
        fastPass = false;
        introShown = false;
        canShowHome = false;
        effectObjects = new ObjectList();
        new ObjectList();
        pendingEffects = new ObjectList();
        filterMode = 0;
        autoAttack = false;
        healTimer = 0;
        manaTimer = 0;
        dropList = new ObjectList();
        mapObjects = new ObjectList();
        npcList = new ObjectList();
        itemDrops = new ObjectList();
        iconCache = new ObjectMap();
        imageCache = new ObjectMap();
        spriteCache = new ObjectMap();
        shopItems = new ObjectMap();
        globalCooldown = 0;
        popupWidth = 122;
        questList = new ObjectList();
        activeIndex = -1;
        // Five class entries; for example classIndex 1 gives a lock of 500 added to Helper.now(),
        // classIndex 0 gives 2000.
        itemIds = new short[]{2000, 500, 1000, 1500, 1000};
        nextActionTime = 0L;
        levelTable = new int[]{15, 25, 35, 40};
        deadline = 0L;
        deadlinePassed = false;
        // Four identical rows of four bounds each.
        angleRanges = new int[][]{{-90, 90, -90, 90},
                {-90, 90, -90, 90},
                {-90, 90, -90, 90},
                {-90, 90, -90, 90}};
        // Step tables below are built but never stored.
        byte[][] horizontalSteps = {{0, 0, -48, 48}, {0, 0, -32, 32}, {0, 0, -16, 16}, new byte[4]};
        byte[][] verticalSteps = {{48, -48, 0, 0}, {32, -32, 0, 0}, {16, -16, 0, 0}, new byte[4]};
        loaded = false;
        randomKind = 0;
        randomLevel = 0;
        randomTimer = 0;
        colorTable = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        colorTable2 = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        notified = false;
        alerted = false;
        // Read with System.currentTimeMillis at class load, as is startTime below, so both measure
        // from the moment this class was initialised.
        clockBase = System.currentTimeMillis();
        renderPass = 1;
        following = false;
        followOffsetX = new int[]{0, 0, -20, 20};
        followOffsetY = new int[]{20, -20, 0, 0};
        followers = new ObjectList();
        timeLimit = 250;
        startTime = System.currentTimeMillis();
        int[] markerXs = {192, 200, 204, 208, 168, 176};
        int[] markerYs = {704, 712, 716, 720, 256, 256};
        levels = null;
        hero = new BattleScreen();
        // Holds each of 0 to 4 exactly once, swapping 0 with 1 and 2 with 3 and leaving 4 in
        // place.
        mapOrder = new byte[]{1, 0, 3, 2, 4};
        // Five names, the same length as the five-entry offset and initial position tables below;
        // bounceXs and bounceYs have only four entries.
        levelNames = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        offsetXs = new int[]{0, 0, 0, 50, 50};
        offsetYs = new int[]{60, 120, 180, 90, 150};
        bounceXs = new short[]{315, 343, 520, 496};
        bounceYs = new short[]{160, 344, 159, 335};
        initialXs = new int[]{688, 224, 192, 592, 496};
        initialYs = new int[]{704, 672, 176, 416, 80};
        pendingRemovals = new ObjectList();
        pendingAdds = new ObjectList();
        int[] shakeOffsets = {-16, 16, -32, 32, 10, 48, 5, -48};
        // Five rows of three icon indexes, each row starting with 0.
        iconIndexes = new int[][]{
                {0, 1, 2},
                {0, 9, 10},
                {0, 5, 6},
                {0, 7, 8},
                {0, 3, 4}
        };
        arrivedCount = 0;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
            return instance;
        }
        return instance;
    }

    /**
     * Places the touch HUD controls from the canvas size; without a pointer it returns at once,
     * leaving every coordinate at its previous value, which is zero at start.
     */
    private void layoutScreen() {
        if (!GameCanvas.hasPointer) {
            return;
        }
        // Anchor row 100 px above the bottom edge; for example screenHeight 320 gives baseX 220,
        // rowY 238, upperRowY 237 and lowerRowY 203.
        baseX = GameCanvas.screenHeight - 100;
        rowHeight = 18;
        rowY = baseX + rowHeight;
        iconX = 20;
        iconY = rowY;
        upperRowY = baseX + 17;
        alignX = 37;
        lowerRowY = baseX - 17;
        // Right-hand panel anchored 62 px from the right edge; with screenWidth 240 and baseX 220,
        // panelLeft is 178 and panelTop 235, putting slot0 at (188, 250) and slot1 at (162, 297).
        int panelLeft = GameCanvas.screenWidth - 62;
        int panelTop = baseX + 15;
        slot0X = panelLeft + 10;
        slot0Y = panelTop + 15;
        slot1X = panelLeft - 16;
        slot1Y = panelTop + 62;
        panelX = panelLeft - 16;
        panelY = panelTop + 25;
        menuX = panelLeft + 4;
        menuY = panelTop - 6;
        buttonX = panelLeft + 40;
        buttonY = panelTop - 15;
        buttonX2 = GameCanvas.screenWidth / 2 - 22;
        buttonY2 = GameCanvas.screenHeight - 12;

        // Compact mode replaces the panel layout with one row along the bottom, controls stepping
        // left from the right edge at 50, 70, 110, 150 and 190 px, all 25 px above the bottom
        // except slot0 at 51.
        if (Helper.compactHud) {
            slot0X = GameCanvas.screenWidth - 50;
            slot0Y = GameCanvas.screenHeight - 49 - 2;
            slot1X = GameCanvas.screenWidth - 70;
            slot1Y = GameCanvas.screenHeight - 23 - 2;
            panelX = GameCanvas.screenWidth - 110;
            panelY = GameCanvas.screenHeight - 23 - 2;
            menuX = GameCanvas.screenWidth - 150;
            menuY = GameCanvas.screenHeight - 23 - 2;
            buttonX = GameCanvas.screenWidth - 190;
            buttonY = GameCanvas.screenHeight - 23 - 2;
            // Per-control offsets paired by index with panelXs; the non-compact path never assigns
            // either array.
            offsets = new int[]{
                    -7, -12, -12, -12, -10
            };
            // x of each of the five compact controls in row order, with slot0 shifted 21 px right.
            panelXs = new int[]{
                    slot0X + 21, slot1X, panelX, menuX, buttonX
            };
            buttonX2 = (GameCanvas.screenWidth - buttonY) / 2 + 40;
        }
    }


    /**
     * Draws the directional pad and, online without a pointer, the toggle button; an open menu,
     * popup, chat, overlay, active effect, compact HUD, auto-move, or an unlocked selection of
     * type 1 hides everything.
     */
    private void paintOverlay(ScaledGraphics graphics) {
        if (autoMove) {
            return;
        }
        if (Helper.compactHud) {
            return;
        }
        if (GameCanvas.particles.active) {
            return;
        }
        if (GameCanvas.backdrop.open) {
            return;
        }
        if (GameCanvas.effects.active) {
            return;
        }
        if (BattleScreen.ready) {
            return;
        }
        if (menuState == 2) {
            return;
        }
        if (GameCanvas.overlay != null) {
            return;
        }
        if (chatPending || popupOpen) {
            return;
        }
        // The type-1 selection check applies only while locked is false.
        if (!locked) {
            if (selectedUnit != null && selectedUnit.type == 1) {
                return;
            }
        }
        // Base pad first, then at most one highlight over it chosen by HudPanel2.activeSlot 0 to
        // 3; the same highlight image is drawn with a different transform code and offset for each
        // slot.
        graphics.drawImage(buttonImages[0], iconX, iconY, 0);
        if (HudPanel2.activeSlot == 0) {
            graphics.drawImage(buttonImages[1], iconX + 16, iconY, 0);
        }
        if (HudPanel2.activeSlot == 1) {
            graphics.drawRegion(buttonImages[1], 0, 0, ScaledGraphics.scaledWidth(buttonImages[1]), ScaledGraphics.scaledHeight(buttonImages[1]), 7, iconX + 50, iconY + 15, 0);
        }
        if (HudPanel2.activeSlot == 2) {
            graphics.drawRegion(buttonImages[1], 0, 0, ScaledGraphics.scaledWidth(buttonImages[1]), ScaledGraphics.scaledHeight(buttonImages[1]), 4, iconX + 1, iconY + 15, 0);
        }
        if (HudPanel2.activeSlot == 3) {
            graphics.drawRegion(buttonImages[1], 0, 0, ScaledGraphics.scaledWidth(buttonImages[1]), ScaledGraphics.scaledHeight(buttonImages[1]), 3, iconX + 16, iconY + 49, 0);
        }
        // Offline or with a pointer, only the toggle is skipped; the pad above is already drawn.
        if (Camera.isOffline() || GameCanvas.hasPointer) {
            return;
        }
        // Index 1 while toggleOn is set, otherwise 0.
        graphics.drawImage(toggleImages[toggleOn ? 1 : 0], buttonX2, buttonY2, 0);
    }

    /**
     * Clears the tapped flag of key 2 so an earlier tap is not taken as new, runs onShow, then
     * empties the pending lists; because the clears come after onShow, anything onShow adds to
     * those lists is dropped.
     */
    public final void activate() {
        super.activate();
        GameCanvas.keyTapped[2] = false;
        onShow();
        pendingRemovals.clear();
        removedSprites.clear();
        pendingAdds.clear();
    }

    /**
     * Builds a fresh target list for a skill with the given range and cap; mode is the selection's
     * type and picks the rule set, and any mode other than 0 or 1 yields an empty list.
     */
    private ObjectList findTargets(int range, int maxCount, byte mode) {
        ObjectList result = new ObjectList();
        // Auto branch ignores range and maxCount: the selection if it is type 1, then each type-1
        // unit in units whose level is neither 5 nor 1, each of which also receives onKey(100).
        if (autoMode) {
            if (selectedUnit != null && selectedUnit.type == 1) {
                result.add(selectedUnit);
            }
            for (int k = 0; k < units.size(); k++) {
                GameObject candidate;
                if ((candidate = (GameObject) (this.units.get(k))) != null && candidate.type == 1 && candidate.getLevel() != 5 && candidate.getLevel() != 1) {
                    result.add(candidate);
                    candidate.onKey(100);
                }
            }
            return result;
        }
        // Outside auto mode nothing is returned unless the selection is within range of the hero.
        if (!MathUtil3.inRange(hero, selectedUnit, range)) {
            return result;
        }
        // Mode 1 takes the selection first when its level is not 8, 5 or 1 and hero.canPass allows
        // it; the cap is checked only inside the loop, so even maxCount 0 can return the selection
        // alone.
        if (mode == 1) {
            if (selectedUnit.getLevel() != 8 && selectedUnit.getLevel() != 5 && selectedUnit.getLevel() != 1 && hero.canPass(selectedUnit)) {
                result.add(selectedUnit);
            }
            if (maxCount == 1) {
                return result;
            }
            // Extras are measured from the hero position with pointInRange; with maxCount 3 the
            // selection counts as one, two more join, and the next match ends the loop. The cap
            // test comes before canPass, so a unit failing canPass is skipped without counting.
            for (int k = 0; k < units.size(); k++) {
                GameObject candidate;
                if ((candidate = (GameObject) (this.units.get(k))) != null && candidate.getLevel() != 8 && !candidate.equals(selectedUnit) && candidate.getLevel() != 5
                        && candidate.getLevel() != 1 && MathUtil3.pointInRange(((GameObject) hero).posX, ((GameObject) hero).posY, candidate.getX(), candidate.getY(), range)) {
                    if (result.size() >= maxCount) {
                        break;
                    }
                    if (hero.canPass(candidate)) {
                        result.add(candidate);
                    }
                }
            }
        }
        if (mode == 0) {
            // Mode 0 with the hero itself as the selection yields no targets.
            if (selectedUnit.equals(hero)) {
                result.clear();
                return result;
            }
            if (selectedUnit.getLevel() != 3 && hero.canPass(selectedUnit)) {
                result.add(selectedUnit);
            }
            if (maxCount == 1) {
                return result;
            }
            for (int k = 0; k < units.size(); k++) {
                GameObject candidate;
                // Mode 0 extras are type-0 units other than the selection, level not 3, within
                // MathUtil2.distance, visible and passable; the method returns as soon as a
                // further match finds the list full.
                if ((candidate = (GameObject) (this.units.get(k))) != null && (candidate.type == 0) && !candidate.equals(selectedUnit) && candidate.getLevel() != 3 && MathUtil2.distance(hero, candidate) <= range && candidate.isVisible() && hero.canPass(candidate)) {
                    if (result.size() >= maxCount) {
                        return result;
                    }
                    result.add(candidate);
                }
            }
            return result;
        }
        return result;
    }


    /**
     * Code 1 sets skillUsed only when particle flag 0 is on and the camera is not restricted;
     * other codes are ignored and nothing here clears the flag.
     */
    public final void onEvent(byte code) {
        if (code == 1 && GameCanvas.particles.flags[0] && !Camera.restricted) {
            skillUsed = true;
        }
    }

    /**
     * Casts the skill at index on the selection; extra is the quick slot index whose cooldown
     * starts afterwards.
     */
    private void useItem(int index, int extra) {
        if (index == -1) {
            return;
        }
        if (selectedUnit == null) {
            return;
        }
        // Hero state 3 blocks any cast.
        if (((Unit) hero).state == 3) {
            return;
        }
        // Returns when the selection is neither type 0 nor type 1.
        if ((selectedUnit != null && selectedUnit.type != 0) && (selectedUnit != null && selectedUnit.type != 1)) {
            return;
        }
        ObjectList picked = new ObjectList();
        Object placeholder = null;
        StageData item;
        if ((item = (StageData) itemTable.get(index)) != null) {
            short delay = item.getDelay(Actor.skillLevels[index]);
            int cost;
            // Too little mana stops the cast with a notice, but in auto mode the cast goes ahead.
            if ((cost = item.getSpeed(Actor.skillLevels[index])) > hero.mana) {

                if (!autoMode) {
                    GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                    return;
                }
            }
            // Out of range, the hero walks toward the target and turns to face it; nothing is cast
            // or sent, so a later key press must retry once in range.
            if (!MathUtil3.inRange(hero, selectedUnit, item.height)) {
                hero.moveTowards(((GameObject) (selectedUnit)).posX, ((GameObject) (selectedUnit)).posY, item.height);
                hero.direction = MathUtil.directionBetween(((GameObject) hero).posX, ((GameObject) hero).posY, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY);
                return;
            }
            // item.height is the range, the getDelay value for the skill level is the target cap,
            // and the selection's type is the mode.
            picked = this.findTargets(item.height, delay, selectedUnit.type);
            if (picked.size() <= 0) {
                return;
            }
            if (picked != null && picked.size() > 0) {
                if (selectedUnit != null) {
                    hero.direction = MathUtil.directionTo(hero, selectedUnit);
                } else {
                    GameObject first = (GameObject) picked.get(0);
                    hero.direction = MathUtil.directionTo(hero, first);
                }
                // The same number goes to attackTargets and the packet so both can be matched; for
                // example 99 becomes 0.
                actionSeq = (actionSeq + 1) % 100;
                hero.attackTargets(picked, item.tileWidth, item.tileHeight, actionSeq);
                short castTime = 0;
                // Offline, no packet is sent and castTime stays 0, so no slot is locked,
                // nextActionTime does not move and the used slot starts a zero cooldown.
                if (!Camera.isOffline()) {
                    // Packet variant follows the selection type: type 1 uses sendItemListAlt, type
                    // 0 uses sendItemList.
                    if (selectedUnit.type == 1) {
                        PacketSender.getInstance().sendItemListAlt(picked, index, actionSeq);
                    } else if (selectedUnit.type == 0) {
                        PacketSender.getInstance().sendItemList(picked, index, actionSeq);
                    }
                    if (!skillUsed) {
                        skillUsed = true;
                        lastX = ((GameObject) hero).posX;
                        lastY = ((GameObject) hero).posY;
                    }
                    comboIndex = (comboIndex + 1) % 5;
                    // For classIndex 2, nextActionTime becomes now plus 1000 and every slot is
                    // locked for 1000, so handleKey2 ignores keys until that passes.
                    nextActionTime = Helper.now() + GameScreen.itemIds[hero.classIndex];
                    castTime = itemIds[hero.classIndex];
                    for (int k = 0; k < BattleScreen.slots.length; k++) {
                        if (BattleScreen.slots[k] != null) {
                            if (!inputLocked) {
                                BattleScreen.slots[k].lock((int) castTime);
                            }
                        }
                    }
                }
                // extra must be a valid index into BattleScreen.slots; handleKey2 passes the key
                // index it has already range-checked.
                if (!inputLocked) {
                    BattleScreen.slots[extra].startCooldown(castTime);
                }
            }
        }
    }

    /**
     * Maps slot key i to an action: interaction with a solid selection, a packet for an id-5
     * selection, an item for a type-2 slot, or a self or targeted cast for a type-1 slot.
     */
    private void handleKey2(int i) {
        if (BattleScreen.ready) {
            return;
        }
        // While the lock set by useItem lies in the future, every key is ignored.
        if (nextActionTime - Helper.now() > 0L) {
            return;
        }
        // The pointer layout without compact HUD numbers slot keys from 4, so key 5 becomes slot
        // 1; a result below 0 fails the range check below, though the id-5 branch before it does
        // not look at i.
        if (GameCanvas.hasPointer && !Helper.compactHud) {
            i -= 4;
        }
        if ((chatPending && !GameCanvas.hasPointer)) {
            return;
        }
        // Key 0 on a solid selection interacts through performAction instead of using a slot.
        if (selectedUnit != null && selectedUnit.isSolid() && i == 0) {
            performAction();
            return;
        }
        // A selection whose id is 5 sends its type and object id whatever key was pressed.
        if ((selectedUnit != null && selectedUnit.getId() == 5)) {
            PacketSender.getInstance().sendIntIntType60((int) selectedUnit.type, (int) selectedUnit.objectId);
            return;
        }
        if ((i >= 0) && (i <= BattleScreen.slots.length - 1)) {
            QuickSlot quick = BattleScreen.slots[i];
            // For a type-0 selection that is neither solid nor moving, a restricted camera or a
            // hero that cannot pass opens the object menu instead of acting.
            if (selectedUnit != null && selectedUnit.type == 0 && !selectedUnit.isSolid() && !selectedUnit.isMoving()) {
                if (Camera.restricted) {
                    openObjectMenu();
                    return;
                }
                if (!hero.canPass(selectedUnit)) {
                    openObjectMenu();
                    return;
                }
            }
            // Type-2 slots are skipped when kind equals Mob.sizeA and hero.target has reached
            // maxTarget, or kind equals Mob.fallbackKind and mana has reached maxMana; otherwise
            // quick.value is sent once isCountReady holds.
            if (quick.type == 2) {
                if (quick.kind == Mob.sizeA && hero.target >= hero.maxTarget) {
                    return;
                }
                if (quick.kind == Mob.fallbackKind && hero.mana >= hero.maxMana) {
                    return;
                }
                if (quick.isCountReady()) {
                    PacketSender.getInstance().sendInt(quick.value);
                    quick.startCooldown(0);
                    return;
                }
            } else if (quick.type == 1) {
                // Ready self-targeted type-1 slots cast on the hero with the skill's tileHeight;
                // unlike useItem this path neither sets nextActionTime nor locks other slots, and
                // it sends sendSkillSelf online or offline.
                if (quick != null && quick.isReady() && quick.selfTarget) {
                    if (hero.isAlive() && hero.canAct()) {
                        StageData item;
                        if ((item = (StageData) itemTable.get(quick.slot)) != null && quick.isReady() && hero.isAlive()) {
                            int cost;
                            // Same mana rule as useItem: the notice and return apply only outside
                            // auto mode.
                            if ((cost = item.getSpeed(Actor.skillLevels[quick.slot])) > hero.mana && !autoMode) {
                                GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                                return;
                            }
                            hero.castSelf(item.tileHeight);
                            quick.startCooldown(0);
                            if (!skillUsed) {
                                skillUsed = true;
                                lastX = ((GameObject) hero).posX;
                                lastY = ((GameObject) hero).posY;
                            }
                            comboIndex = (comboIndex + 1) % 5;
                            PacketSender.getInstance().sendSkillSelf((int) quick.slot);
                        }
                        return;
                    }
                    return;
                }
                // Selections with type above 2 never reach a cast; they send sendIntDebug only
                // when BattleScreen.canAfford is false.
                if (selectedUnit != null && selectedUnit.type > 2) {
                    if (!BattleScreen.canAfford()) {
                        PacketSender.getInstance().sendIntDebug(selectedUnit.objectId);
                    }
                    return;
                }
                if (selectedUnit != null && selectedUnit.isSolid() && i == 0) {
                    performAction();
                    return;
                }
                // A dead hero, or one that cannot act, does nothing for a targeted slot.
                if (!hero.isAlive() || !hero.canAct()) {
                    return;
                }
                // Ready targeted slots go through useItem with the slot's skill index and the key
                // index i.
                if (quick != null && quick.isReady() && !quick.selfTarget) {
                    useItem(quick.slot, i);
                }
            }
            return;
        }
    }


}
