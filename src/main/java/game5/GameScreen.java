/*
 * Holds the state and input logic of the main gameplay screen as a lazily created singleton, with
 * most images, lists, layout coordinates and game tables kept in static fields that the static
 * initializer fills through cinitclone. updateLayout computes on-screen button positions for the
 * wide layout, and drawCommandBar reads them to draw the direction pad. A quick-slot press enters
 * handleSlotPress, which either acts on the hero directly or calls performSlotAction.
 * performSlotAction checks mana and range, gathers targets through collectTargets, applies the
 * effect locally, sends a packet and starts cooldowns. performSlotAction also sets lastEventTime,
 * and handleSlotPress ignores further presses until that time has passed.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Main gameplay screen.
 */
public final class GameScreen extends BaseScreen implements ActionHandler {
    public static String statusText;
    public int posX;
    public int posY;
    public int areaWidth;
    public int areaHeight;
    public int offsetX;
    public int offsetY;
    /**
     * dirX and dirY are paired by index, giving four x/y offset pairs.
     */
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public int lastDirIndex = -1;
    public static String gameVersion;
    public static int tickCount;
    public static int frameTick;
    public static boolean initialized;
    public static boolean loading;
    /**
     * collectTargets scans this list for extra targets beyond the selected unit.
     */
    public ObjectList units = new ObjectList();
    public ObjectList heroList = new ObjectList();
    public static ObjectList sharedList;
    public ObjectList effects = new ObjectList();
    public int mode3 = 0;
    public boolean active = true;
    public boolean hidden = false;
    public boolean needsRedraw;
    public static ObjectList globalList;
    public int rowIndex;
    public int idleTicks;
    public static String[] menuLabels;
    public static byte mode;
    public static int cursorX;
    public static int cursorY;
    public static int cursorIndex;
    public static int scrollIndex;
    public ObjectList pending = new ObjectList();
    public PacketSender inventory = PacketSender.getInstance();
    public String[] labels;
    public int[] hpValues;
    public int[] labelY;
    public int[] labelSpeedX;
    public int[] expValues;
    public int[] damageValues;
    public int[] levelValues;
    public static ObjectList npcList;
    public static ObjectList itemList;
    public short selectedSlot = -1;
    public static Image logoImage;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image cursorImage;
    public static Image frameImage;
    public static Image barImage;
    public static Image iconImage;
    public static Image shadowImage;
    public static Image selectImage;
    public static Image borderImage;
    public static Image markImage;
    public static RandomSource cursorSprite;
    public boolean chatOpen = false;
    public boolean isBusy;
    public Animator chatInput = new Animator();
    public Animator rightKeys = new Animator();
    /**
     * performSlotAction increments this modulo 100, so it cycles through 0 to 99 and the same
     * number goes both to hero.applyEffect and to the outgoing packet.
     */
    public int actionSeq;
    public boolean hasTarget;
    public boolean hasSelection;
    public static Image[] digitFrames;
    public static Image[] hpBarFrames;
    public static Image[] imgActionFrames;
    public static Image[] skillFrames;
    public static Image[] effectFrames;
    public static Image[] hitFrames;
    public static Image[] arrowFrames;
    public static Image[] flagFrames;
    public static Image[] npcFrames;
    public static Image[] buttonFrames;
    public static Image[] buttonIcons;
    public static Image[] cursorFrames;
    public static Image[] iconFrames;
    public static Image[] starFrames;
    public static Image[] numberFrames;
    public static Image[] bossFrames;
    public static Image[] bombFrames;
    public static Image[] fireFrames;
    public static Image hpMpImage;
    public static Image statusImage;
    public static Image commandImage;
    public static Image eventImage;
    public static Image checkPopupImage;
    public static Image skillImage;
    public static Image cancelImage;
    public static Image attackIcon;
    public static Image frameIcon;
    public static Image infoBackImage;
    public static Image cityIcon;
    public static Image bagIcon;
    public static Image borderFrameImage;
    public static Image flagIcon;
    public static Image slotImage;
    public static Image backImage;
    public static Image bombImage;
    public static Image fireImage;
    public static Image itemBackImage;
    public static Image keyBarImage;
    public static Image chatImage;
    public static Image mapImage;
    public static Image questImage;
    public static Image bossIcon;
    public static Image goldIcon;
    public static Image expIcon;
    public static Image levelIcon;
    public static Image menuImage;
    public static Image closeImage;
    public static Image okImage;
    public static Image titleImage;
    public OverlayPanel selectedCell;
    public static ObjectList skillTable;
    public ObjectList pathList;
    public int attackTimer;
    public int targetTimer;
    /**
     * Picks which of the two buttonIcons frames drawCommandBar draws for the menu button.
     */
    private boolean buttonPressed;
    private boolean buttonHeld;
    public static long lastTickTime;
    public static int tickDelta;
    public static int tickTotal;
    /**
     * Current target; its kind (0 or 1) chooses the targeting rules in collectTargets and the
     * packet variant in performSlotAction.
     */
    public Actor2 selectedUnit;
    public static int focusId;
    public static String[] chatLines;
    public static String[] chatNames;
    public static byte frameKind;
    public static byte frameFlags;
    private static boolean alerted;
    private static boolean soundPlayed;
    private static boolean musicPlayed;
    private static boolean introShown;
    public static boolean bannerVisible;
    public static ObjectList tradeList;
    public static ObjectList bagList;
    public static byte targetFilter;
    public static GameScreen instance;
    /**
     * When set, collectTargets skips range and count limits, and both mana checks are bypassed.
     */
    public static boolean busy;
    public static boolean actionHeld;
    public static boolean eventPending;
    public static int eventX;
    public static int eventY;
    public static int eventWidth;
    public static int eventHeight;
    public static ObjectList enemyList;
    public int cursorX2;
    public int cursorState;
    public int dragState;
    public static ObjectList effectQueue;
    public static ObjectList discardList;
    public static ObjectList dropQueue;
    public static ObjectMap cacheA;
    public static ObjectMap fontMedium;
    public static ObjectMap soundCache;
    public static ObjectMap textCache;
    public int[] arrowDirs;
    public static int counterN;
    public ObjectList messages;
    public int endY;
    public int alertKind;
    public int eventCount;
    public int chatState;
    public int startY;
    public static int layoutX2;
    public static int listOffset;
    public static int listHeight;
    public static int listStep;
    public MenuAction2 battleMap;
    public static ObjectList questList;
    public static int questIndex;
    public String chatText;
    public int itemCount;
    public int itemIndex;
    public int pageIndex;
    public int pageCount;
    public int selectIndex;
    public int selectCount;
    public static Image hudImage;
    public static Image[] hudFrames;
    public static Actor2 targetActor;
    /**
     * Indexed by hero.level in performSlotAction, so the level must be 0 to 4 for the lookup to
     * succeed.
     */
    public static short[] damageTable;
    /**
     * Absolute time, from GameUtils.now, before which handleSlotPress rejects every press.
     */
    public static long lastEventTime;
    public static String[] menuItems;
    public short[] allowedIds;
    public MenuItem2 okButton;
    public MenuItem2 cancelButton;
    public MenuItem2 menuButton;
    public MenuItem2 chatButton;
    public MenuItem2 mapButton;
    public MenuItem2 bagButton;
    public MenuItem2 skillButton;
    public MenuItem2 backMenu;
    public static PopupDialog popupDialog;
    public short lastKey;
    public static int layoutLeft;
    public static int layoutRight;
    public static int layoutX;
    public static int buttonAX;
    public static int btnRectA;
    public static int btnRectB;
    public static int btnRectC;
    public static int attackButtonX;
    public static int btnRectE;
    public static int btnRectF;
    public static int btnRectG;
    public static int btnRectH;
    public static int btnRectI;
    public static int btnRectJ;
    public static int iconX;
    public static int iconY;
    public static int buttonLeftX;
    public static int buttonWidth;
    public static int buttonX;
    public static int buttonY;
    public int[] slotAlpha;
    public static int pathLength;
    public static boolean isOnline;
    public boolean actionPending;
    public int pendingCount;
    public static int[] attackRanges;
    public static int rangeIndex;
    public int homeX;
    public int homeY;
    private OverlayPanel startCell;
    public static int gridWidth;
    public static int gridHeight;
    private OverlayPanel[] cellPath;
    private int[] labelX;
    private int cellWidth;
    public static long lastMoveTime;
    public static boolean moving;
    public static byte moveDir;
    public static DataEntry currentEntry;
    public int animFrame;
    public static int[][] gridValues;
    public ObjectList allyList;
    public int[] homeXs;
    public int[] homeYs;
    public static boolean autoMove;
    public static boolean autoAttack;
    public static boolean autoPick;
    public ObjectList messageList;
    public int idleCount;
    public static int waveIndex;
    public static int waveCount;
    public static int waveTimer;
    public static int waveDelay;
    public static int[] waveIds;
    public static int[] colorsLight;
    public static int[] colorsDark;
    public short cursorState2;
    public static boolean paused;
    public static boolean resumed;
    public static long startTime;
    public static int speedLevel;
    public ObjectList enemyTargets;
    public ObjectList neutralList;
    public ObjectList pendingList;
    public static int mapWidth;
    public static int mapHeight;
    private OverlayPanel endCell;
    private MapLayer mapLayer;
    public short shakeX;
    public short shakeY;
    public short shakeDX;
    public short shakeDY;
    public static byte[][] tileData;
    public static byte tileKind;
    public static byte tileFlags;
    public ObjectList dropList;
    public static boolean alertShown;
    public static int[] hpValues2;
    public static int[] mpValues;
    public static ObjectList spriteList;
    public byte phase;
    public short targetX;
    public short targetY;
    public static ObjectMap tileCache;
    public static ObjectMap pathCache;
    public static short focusIndex;
    public static long lastFocusTime;
    public static EventRecord[] eventRecords;
    public static PlayScreen hero;
    public static byte[] rawData;
    public static String[] mapNames;
    public static int[] colorsA;
    public static int[] colorsB;
    public static short[] bossX;
    public static short[] bossY;
    public int[] pathOrigX;
    public int[] pathOrigY;
    public int[] pathActiveX;
    public static int[] lengthsA;
    public static int[] lengthsB;
    public static ObjectList monsters;
    public int goldAmount;
    public int remainingTurns;
    public static ObjectList deadList;
    public static boolean showRange;
    public static boolean showArrows;
    public int[] dirSet1;
    public int[] dirSet2;
    public ObjectList decor;
    public static int[][] pathTable;
    public static int totalTileCount;
    public static int tileCountX;
    public static int tileCountY;
    public static int tileSize;
    public static boolean mapLoaded;
    public static boolean mapChanged;
    public int idleDelay;
    public int frameCount;
    public int clearColor;
    public boolean exitRequested;
    /**
     * Set on the first action; at that moment the hero's position is copied into cursorX2 and
     * cursorState.
     */
    public boolean autoMode;
    /**
     * When true, drawCommandBar draws nothing.
     */
    public boolean dragEnabled;
    public long deadline;

    static {
        // Registers the class through Static.regClass before cinitclone assigns every static
        // default, so the defaults are in place once the class is loaded.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Rebuilds every static list and map as a fresh object, so a caller that still holds an older
     * list will not see later changes made through these fields.
     */
    public static void cinitclone() {
        statusText = "";
        gameVersion = "2.5.0";
        sharedList = new ObjectList();
        globalList = new ObjectList();
        menuLabels = null;
        mode = 0;
        new ObjectList();
        npcList = new ObjectList();
        itemList = new ObjectList();
        // Seeded from the current time, so the random sequence differs from run to run.
        cursorSprite = new RandomSource(GameUtils.now());
        skillTable = new ObjectList();
        lastTickTime = -1L;
        tickDelta = 0;
        tickTotal = 0;
        alerted = false;
        soundPlayed = false;
        musicPlayed = false;
        introShown = false;
        tradeList = new ObjectList();
        new ObjectList();
        bagList = new ObjectList();
        targetFilter = 0;
        actionHeld = false;
        eventX = 0;
        eventY = 0;
        enemyList = new ObjectList();
        effectQueue = new ObjectList();
        discardList = new ObjectList();
        dropQueue = new ObjectList();
        cacheA = new ObjectMap();
        fontMedium = new ObjectMap();
        soundCache = new ObjectMap();
        textCache = new ObjectMap();
        listOffset = 0;
        listHeight = 122;
        questList = new ObjectList();
        questIndex = -1;
        // Lock length per hero level; for example, level 2 gives 1000, which performSlotAction
        // adds to now and passes to the slot locks.
        damageTable = new short[] { 2000, 500, 1000, 1500, 1000 };
        lastEventTime = 0L;
        // Four range values, indexed through rangeIndex.
        attackRanges = new int[] { 15, 25, 35, 40 };
        lastMoveTime = 0L;
        moving = false;
        // All four rows hold the same bounds.
        gridValues = new int[][] {
            {-90, 90, -90, 90},
            {-90, 90, -90, 90},
            {-90, 90, -90, 90},
            {-90, 90, -90, 90}
        };
        byte[][] rawFrameData = new byte[][] {
            {0, 0, -48, 48},
            {0, 0, -32, 32},
            {0, 0, -16, 16},
            {0, 0, 0, 0}
        };
        byte[][] rawFrameData2 = new byte[][] {
            {48, -48, 0, 0},
            {32, -32, 0, 0},
            {16, -16, 0, 0},
            {0, 0, 0, 0}
        };
        autoMove = false;
        waveCount = 0;
        waveTimer = 0;
        waveDelay = 0;
        colorsLight = new int[] { 15829117, 15756897, 15685704, 15089711, 13904665, 11409416 };
        colorsDark = new int[] { 10943139, 7399019, 4509758, 2799908, 1416463, 555523 };
        paused = false;
        resumed = false;
        // Captured once, when the class is loaded.
        startTime = System.currentTimeMillis();
        speedLevel = 1;
        alertShown = false;
        hpValues2 = new int[] { 0, 0, -20, 20 };
        mpValues = new int[] { 20, -20, 0, 0 };
        spriteList = new ObjectList();
        focusIndex = 250;
        lastFocusTime = System.currentTimeMillis();
        int[] widths = new int[] { 192, 200, 204, 208, 168, 176 };
        int[] heights = new int[] { 704, 712, 716, 720, 256, 256 };
        eventRecords = null;
        hero = new PlayScreen();
        rawData = new byte[] { 1, 0, 3, 2, 4 };
        mapNames = new String[] {
            "hoalongbang",
            "truclamtu",
            "vocucdao",
            "thuylienvien",
            "machucoc"
        };
        colorsA = new int[] { 0, 0, 0, 50, 50 };
        colorsB = new int[] { 60, 120, 180, 90, 150 };
        // bossX and bossY are paired by index, giving four coordinate pairs.
        bossX = new short[] { 315, 343, 520, 496 };
        bossY = new short[] { 160, 344, 159, 335 };
        // lengthsA and lengthsB are paired by index, with five entries each.
        lengthsA = new int[] { 688, 224, 192, 592, 496 };
        lengthsB = new int[] { 704, 672, 176, 416, 80 };
        monsters = new ObjectList();
        deadList = new ObjectList();
        int[] arrowOffsets = new int[] { -16, 16, -32, 32, 10, 48, 5, -48 };
        // Five rows of three ints, each row starting with 0.
        pathTable = new int[][] {
            {0, 1, 2},
            {0, 9, 10},
            {0, 5, 6},
            {0, 7, 8},
            {0, 3, 4}
        };
        totalTileCount = 0;
    }

    /**
     * Creates the screen on the first call and returns the cached instance on every later call.
     */
    public static GameScreen getInstance() {
        return instance == null ? instance = new GameScreen() : instance;
    }

    // Positions the on-screen buttons for the wide layout
    private void updateLayout() {
        // Outside the wide layout the method changes nothing, so every position keeps its earlier
        // value, or zero if none was ever set.
        if (!GameCanvas.wideLayout) return;
        // Everything is anchored 100 pixels above the bottom edge; for example, screenHeight 320
        // gives buttonAX 220, buttonLeftX and buttonY 238, layoutRight 237 and layoutX 203.
        buttonAX = GameCanvas.screenHeight - 100;
        buttonWidth = 18;
        buttonLeftX = buttonAX + buttonWidth;
        buttonX = 20;
        buttonY = buttonLeftX;
        layoutRight = buttonAX + 17;
        layoutLeft = 37;
        layoutX = buttonAX - 17;
        
        // The right-hand cluster is placed relative to leftX and rowY; for example, screenWidth
        // 240 and screenHeight 320 give leftX 178 and rowY 235, so btnRectA is 188 and btnRectB is
        // 250.
        int leftX = GameCanvas.screenWidth - 62;
        int rowY = buttonAX + 15;
        
        btnRectA = leftX + 10;
        btnRectB = rowY  + 15;
        btnRectC = leftX - 16;
        attackButtonX = rowY + 62;
        btnRectE = leftX - 16;
        btnRectF = rowY + 25;
        btnRectG = leftX + 4;
        btnRectH = rowY - 6;
        btnRectI = leftX + 40;
        btnRectJ = rowY - 15;
        
        // Centres the icon 22 pixels left of the middle and 12 pixels above the bottom.
        iconX = GameCanvas.screenWidth / 2 - 22;
        iconY = GameCanvas.screenHeight - 12;
    
        // With sound off, the cluster is replaced by a single row along the bottom, spaced 40
        // pixels apart; for example, screenWidth 240 gives x values 190, 170, 130, 90 and 50, all
        // at screenHeight minus 25 except btnRectB at minus 51.
        if (GameUtils.soundOff) {
            btnRectA = GameCanvas.screenWidth - 50;
            btnRectB = GameCanvas.screenHeight - 49 - 2;
            btnRectC = GameCanvas.screenWidth - 70;
            attackButtonX = GameCanvas.screenHeight - 23 - 2;
            btnRectE = GameCanvas.screenWidth - 110;
            btnRectF = GameCanvas.screenHeight - 23 - 2;
            btnRectG = GameCanvas.screenWidth - 150;
            btnRectH = GameCanvas.screenHeight - 23 - 2;
            btnRectI = GameCanvas.screenWidth - 190;
            btnRectJ = GameCanvas.screenHeight - 23 - 2;
                
            // slotAlpha and labelX are allocated anew on each call made with sound off.
            slotAlpha = new int[5];
            slotAlpha[0] = -7;
            slotAlpha[1] = -12;
            slotAlpha[2] = -12;
            slotAlpha[3] = -12;
            slotAlpha[4] = -10;
            labelX = new int[5];
            iconX = (GameCanvas.screenWidth - btnRectJ)/2 + 40;
            // Only the first label is offset (by 21) from its button; the other four align with
            // their button x.
            labelX[0] = btnRectA + 21;
            labelX[1] = btnRectC;
            labelX[2] = btnRectE;
            labelX[3] = btnRectG;
            labelX[4] = btnRectI;
        }
    }

    // Draws the direction pad, its pressed arrow and the menu button
    private void drawCommandBar(ScaledGraphics g) {
        // Each early return hides the pad while something else owns the screen or the input:
        // dragging, sound off, a held key, an open menu or confirm box, the ready state, mode3 2,
        // an active dialog, chat or busy.
        if (dragEnabled) return;
        if (GameUtils.soundOff) return;
        if (GameCanvas.keyState.held) return;
        if (GameCanvas.menuState.open) return;
        if (GameCanvas.confirmState.visible) return;
        if (PlayScreen.ready) return;
        if (mode3 == 2) return;
        if (GameCanvas.activeDialog != null) return;
        if (chatOpen || isBusy) return;
        // The pad appears only while an action is pending, nothing is selected, or the selection
        // is not of kind 1.
        if (actionPending || selectedUnit == null || selectedUnit.kind != 1) {
            g.drawImage(imgActionFrames[0], buttonX, buttonY, 0);
            // SoftKeyBar.pressedIndex picks the highlight: index 0 draws the arrow image as is,
            // and indexes 1 to 3 redraw the same image with a different transform value and
            // offset.
            if (SoftKeyBar.pressedIndex == 0) g.drawImage(imgActionFrames[1], buttonX + 16, buttonY, 0);
            if (SoftKeyBar.pressedIndex == 1) g.drawRegion(imgActionFrames[1], 0, 0, ScaledGraphics.getImageWidth(imgActionFrames[1]), ScaledGraphics.getImageHeight(imgActionFrames[1]), 7, buttonX + 50, buttonY + 15, 0);
            if (SoftKeyBar.pressedIndex == 2) g.drawRegion(imgActionFrames[1], 0, 0, ScaledGraphics.getImageWidth(imgActionFrames[1]), ScaledGraphics.getImageHeight(imgActionFrames[1]), 4, buttonX + 1, buttonY + 15, 0);
            if (SoftKeyBar.pressedIndex == 3) g.drawRegion(imgActionFrames[1], 0, 0, ScaledGraphics.getImageWidth(imgActionFrames[1]), ScaledGraphics.getImageHeight(imgActionFrames[1]), 3, buttonX + 16, buttonY + 49, 0);
            // The menu button is drawn only when the world map is closed and the layout is narrow.
            if (!WorldMap.isWorldOpen()) {
                if (!GameCanvas.wideLayout) {
                    g.drawImage(buttonIcons[buttonPressed ? 1 : 0], iconX, iconY, 0);
                }
            }
        }
    }
        
    @Override
    public final void activate() {
        // The superclass activation runs first, then one onTick call.
        super.activate();
        GameCanvas.flags[2] = false;
        onTick();
        // monsters and deadList are static, so clearing them here also empties them for any other
        // code that reads those fields.
        monsters.clear();
        decor.clear();
        deadList.clear();
    }

    /**
     * Always returns a new, non-null list, and an empty one when nothing qualifies or targetMode
     * is neither 0 nor 1; outside busy mode, selectedUnit is dereferenced and must be set.
     */
    private ObjectList collectTargets(int range, int maxCount, byte targetMode) {
        ObjectList targets = new ObjectList();
        // In busy mode, range and maxCount are ignored: every kind-1 unit whose power is not 5 or
        // 1 is collected and gets onSpawn(100), and the selected unit can appear twice because it
        // is added first and not excluded in the loop.
        if (busy) {
            if (selectedUnit != null && selectedUnit.kind == 1 ) targets.add(selectedUnit);
            for (int k = 0; k < units.size(); k++) {
                Actor2 candidate;
                if ((candidate = (Actor2) units.get(k)) != null && candidate.kind == 1)
                    if (candidate.getPower() != 5 && candidate.getPower() != 1) {
                        targets.add(candidate);
                        candidate.onSpawn(100);
                    }
            }
            return targets;
        }
        // An out-of-range selection yields an empty list before any mode is checked.
        if (!RandomUtil.inRange(hero, selectedUnit, range)) return targets;
        if (targetMode == 1) {
            // The selected unit is added only if its power is not 8, 5 or 1 and the hero can
            // interact with it.
            if (selectedUnit.getPower() != 8 && selectedUnit.getPower() != 5 && selectedUnit.getPower() != 1) 
            if (hero.canInteractWith(selectedUnit)) 
                targets.add(selectedUnit);
            if (maxCount == 1) return targets;
            for (int k = 0; k < units.size(); k++) {
                Actor2 candidate;
                if ((candidate = (Actor2) units.get(k)) != null && candidate.getPower() != 8 && !candidate.equals(selectedUnit)
                        && candidate.getPower() != 5 && candidate.getPower() != 1
                        && RandomUtil.inRange(((Actor2) hero).x, ((Actor2) hero).y, candidate.getPosX(), candidate.getPosY(), range)) {
                    // The count check runs before the interaction check, so with maxCount 3 and an
                    // accepted selection, at most two more units join; if the selection was
                    // rejected, up to three others can join.
                    if (targets.size() >= maxCount) {
                        break;
                    }
                    if (hero.canInteractWith(candidate)) {
                        targets.add(candidate);
                    }
                }
            }
        }
        if (targetMode == 0) {
            // Targeting the hero itself in mode 0 always produces an empty list.
            if (selectedUnit.equals(hero)) {
                targets.clear();
                return targets;
            }
            if (selectedUnit.getPower() != 3) 
                if (hero.canInteractWith(selectedUnit)) 
                    targets.add(selectedUnit);
            if (maxCount == 1) return targets;
            for (int k = 0; k < units.size(); k++) {
                Actor2 candidate;
                // Mode 0 candidates must be kind 0, not the selected unit, of power other than 3,
                // within range, enabled and interactable.
                if ((candidate = (Actor2) units.get(k)) != null && candidate.kind == 0
                        && !candidate.equals(selectedUnit) && candidate.getPower() != 3
                        && Geometry.distance(hero, candidate) <= range
                        && candidate.isEnabled() && hero.canInteractWith(candidate)) {
                    // Returns as soon as the list is full, leaving the rest of units unscanned.
                    if (targets.size() >= maxCount) {
                        return targets;
                    }
                    targets.add(candidate);
                }
            }
            return targets;
        }
        return targets;
    }

    /**
     * Only key 1 with the first pressed flag set and the world unlocked turns autoMode on; nothing
     * here ever turns it off.
     */
    public final void setFlagFromKey(byte key) {
        if (key == 1 && GameCanvas.keyState.pressed[0] && !WorldMap.worldLocked) {
            autoMode = true;
        }
    }

    /**
     * index selects the skill in skillTable and Actor.slotIds, and barIndex selects the PlayScreen
     * slot whose cooldown starts; no action occurs without a selection of kind 0 or 1 and a hero
     * slot other than 3.
     */
    private void performSlotAction(int index, int barIndex) {
        if (index != -1 && selectedUnit != null && ((Actor3)hero).slot != 3 && (selectedUnit == null || selectedUnit.kind == 0 || selectedUnit.kind == 1)) {
            ObjectList targetList = new ObjectList();
            Object castTarget = null;
            SpriteData data = (SpriteData)skillTable.get(index);
            if (data != null) {
                // target is the maximum number of targets passed to collectTargets, and cost is
                // compared against the hero's mana.
                short target = data.getStep(Actor.slotIds[index]);
                int cost = data.getDuration(Actor.slotIds[index]);
                if (cost > hero.mana && !busy) {
                    GameCanvas.showMessage(Strings.notEnoughMana, (byte)0);
                    return;
                } else {
                    // Out of range, the hero only shows the blocked marker and turns toward the
                    // target; no packet or cooldown follows.
                    if (!RandomUtil.inRange(hero, selectedUnit, data.index)) {
                        hero.showBlocked(selectedUnit.x, selectedUnit.y, data.index);
                        hero.lastAngle = MathUtil.angleBetween(((Actor2)hero).x, ((Actor2)hero).y, selectedUnit.x, selectedUnit.y);
                        return;
                    }
                    ObjectList targets;
                    // When no target qualifies, the press does nothing at all.
                    if ((targets = collectTargets(data.index, (int)target, selectedUnit.kind)).size() <= 0) {
                       return;
                    }
                    if (targets != null && targets.size() > 0) {
                        
                        if (selectedUnit != null){
                            hero.lastAngle = MathUtil.angleBetween(hero, selectedUnit);
                        }
                        else {
                            Actor2 first = (Actor2)targets.get(0);
                            hero.lastAngle = MathUtil.angleBetween(hero, first);
                        }
                        // The sequence number advances before the local effect, so applyEffect and
                        // the packet below carry the same value.
                        this.actionSeq = (this.actionSeq + 1) % 100;
                        hero.applyEffect(targets, data.minFrame, data.maxFrame, this.actionSeq);
                        short act = 0;
                        // With the world map open, only the local effect and a zero cooldown
                        // happen; act stays 0.
                        if (!WorldMap.isWorldOpen()) {
                            // A kind-1 target uses the alternate packet, and a kind-0 target uses
                            // the standard one.
                            if (selectedUnit.kind == 1) {
                                PacketSender.getInstance().sendItemListAlt(targets, index, actionSeq);
                            } else if (selectedUnit.kind == 0) {
                                PacketSender.getInstance().sendItemList(targets, index, actionSeq);
                            }
                            if (!autoMode) {
                                autoMode = true;
                                cursorX2 = ((Actor2)hero).x;
                                cursorState = ((Actor2)hero).y;
                            }
                            frameCount = (frameCount + 1) % 5;
                            // Sets the gate that handleSlotPress checks; at level 1 further
                            // presses are refused until 500 units after now.
                            lastEventTime = GameUtils.now() + (long)damageTable[hero.level];
                            act = damageTable[hero.level];
                            
                            // Unless the banner is visible, every filled slot is locked for the
                            // same length, and the used slot then also gets its cooldown.
                            for (int i = 0; i < PlayScreen.slots.length; i++)
                                if (PlayScreen.slots[i] != null && !bannerVisible)
                                    PlayScreen.slots[i].startLock((int) act);
                        }
                        if (!bannerVisible) PlayScreen.slots[barIndex].startCooldown(act);
                    }
                }
            } 
        }
    }

    /**
     * index is the pressed slot position; the checks run in order, so a dead target or an energy-5
     * target takes priority over the slot's own content.
     */
    private void handleSlotPress(int index) {
        if (PlayScreen.ready) return;
        // A positive remainder means the lock from the last targeted action is still running.
        if (lastEventTime - GameUtils.now() > 0L) return;
        // In the wide layout with sound on, slot keys start at 4; for example, a press of 5 maps
        // to slot 1, and negative results fail the range check below.
        if (!GameUtils.soundOff && GameCanvas.wideLayout) index -= 4;
        if (chatOpen && !GameCanvas.wideLayout) return;
        if (selectedUnit != null && selectedUnit.isDead() && index == 0)
            performAction();
        else if (selectedUnit != null && selectedUnit.getEnergy() == 5) {
            // An energy-5 target is handled by sending its kind and id instead of using the slot.
            PacketSender.getInstance().sendIntPairType60((int)selectedUnit.kind, (int)selectedUnit.id);
        } else {
            // The slot position must lie between 0 and slots.length minus 1; other values do
            // nothing.
            if (index >= 0 && index <= PlayScreen.slots.length - 1) {
                QuickSlot slot = PlayScreen.slots[index];
                // For a live, unselected kind-0 target, a locked world or a target the hero cannot
                // interact with opens the focus menu instead of acting.
                if (selectedUnit != null && selectedUnit.kind == 0 && !selectedUnit.isDead() && !selectedUnit.isSelected()) {
                    if (WorldMap.worldLocked) {
                        showFocusMenu();
                        return;
                    }
                    if (!hero.canInteractWith(this.selectedUnit)) {
                        this.showFocusMenu();
                        return;
                    }
                }
                // State-2 slots: health and mana items are refused when that stat is already full,
                // and a ready skill sends its id and restarts with a zero cooldown.
                if (slot.state == 2) {
                    if (slot.kind == Mob.HEALTH) {
                        if (hero.health >= hero.maxHealth) return;
                    }
                    if (slot.kind == Mob.MANA) {
                        if (hero.mana >= hero.maxMana) return;
                    }
                    if (slot.isSkillReady()) {
                        PacketSender.getInstance().sendShortId(slot.skillId);
                        slot.startCooldown(0);
                        return;
                    }
                } else if (slot.state == 1) {
                    SpriteData data;
                    // Ready bar slots act on the hero itself after the mana check, then send the
                    // slot number as a byte; any slot that fails this test, including a bar slot
                    // that is not ready, falls to the next branch.
                    if (slot != null && slot.isReady() && slot.fromBar) {
                        if (hero.isIdle() && hero.canAfford()) {
                            if ((data = (SpriteData)skillTable.get(slot.slot)) != null && slot.isReady() && hero.isIdle()) {
                                int cost = data.getDuration(Actor.slotIds[slot.slot]);
                                if (cost > hero.mana && !busy) {
                                    GameCanvas.showMessage(Strings.notEnoughMana, (byte)0);
                                    return;
                                }
                            
                                hero.applyValue(data.maxFrame);
                                slot.startCooldown(0);
                                if (!autoMode) {
                                    autoMode = true;
                                    cursorX2 = ((Actor2)hero).x;
                                    cursorState = ((Actor2)hero).y;
                                }
                                frameCount = (frameCount + 1) % 5;
                                PacketSender.getInstance().sendByteValue((int)slot.slot);
                            }
                        }
                    } else if (selectedUnit == null || selectedUnit.kind <= 2) {
                        if (selectedUnit != null && selectedUnit.isDead() && index == 0) performAction();
                        else {
                            if (hero.isIdle() && hero.canAfford()) {
                                if (slot != null && slot.isReady() && !slot.fromBar) {
                                    performSlotAction(slot.slot, index);
                                }
                            }
                        }
                    } else if (!PlayScreen.hasEnoughPoints()) {
                        PacketSender.getInstance().sendIntIfEnabled(this.selectedUnit.id);
                    }
                }
            }
        }
    }
}
