/*
 * Holds the in-game screen's state and turns quick-slot presses into item use, self-cast skills or
 * targeted skills. Most state is static and gets its defaults from cinitclone, which the static
 * initializer runs once the class is registered. A slot press goes through onSlotPressed, which
 * checks timing, input mode and the current target in player before it sends an item id, casts on
 * activePlayer, or hands a targeted skill to useItem. useItem checks mana and range, gathers
 * targets through findTargets, plays the cast locally, reports it through PacketSender when online
 * and starts cooldowns. nextAttackTime, which useItem sets, is the gate that onSlotPressed reads
 * before it accepts the next press.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One instance is shared through getTouch. It receives byte signals through onSignal as an
 * EventListener.
 */
public final class GameScreen extends UiScreen implements EventListener {
    public static String chatText;
    public int offsetX;
    public int offsetY;
    public int areaWidth;
    public int areaHeight;
    public int scrollOffset;
    public int tickCount;
    /**
     * dirX and dirY are paired by index, so entry k gives the x and y step for the same k; index 0
     * is (-1, -3).
     */
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    /**
     * -1 means no direction recorded yet.
     */
    public int lastDir = -1;
    public static String version;
    public static int mapSelection;
    public static int mapIndex;
    public static boolean needsRefresh;
    public static boolean loading;
    public ObjectList sprites = new ObjectList();
    public ObjectList targetList = new ObjectList();
    public static ObjectList pendingList;
    public ObjectList effectList = new ObjectList();
    public int level = 0;
    public boolean updateLocked = true;
    public boolean advancing = false;
    public boolean hasTarget;
    public static ObjectList messageList;
    public int selectedRow;
    public int selectedColumn;
    public static String[] menuLabels;
    public static byte menuMode;
    public static int screenLeft;
    public static int screenTop;
    public static int screenRight;
    public static int screenBottom;
    public ObjectList menuList = new ObjectList();
    /**
     * Holds the PacketSender instance taken when the object is built, though the methods shown
     * call PacketSender.getInstance() directly instead.
     */
    public PacketSender packetSender = PacketSender.getInstance();
    public String[] optionLabels;
    public int[] optionValues;
    public int[] optionIds;
    public int[] optionColors;
    public int[] optionX;
    public int[] optionY;
    public int[] optionWidths;
    public static ObjectList chatHistory;
    public static ObjectList systemMessages;
    public short lastTarget = -1;
    public static Image backImage;
    public static Image rectImage;
    public static Image borderLeftImage;
    public static Image borderRightImage;
    public static Image bgImage;
    public static Image hudImage;
    public static Image selectImage;
    public static Image backInfoImage;
    public static Image hpmpImage;
    public static Image bannerImage;
    public static Image emptyImage;
    public static RandomGenerator randomSource;
    public boolean chatInputActive = false;
    public boolean confirmPending;
    public Point dragOrigin = new Point();
    public Point dragPoint = new Point();
    /**
     * Per-cast counter that useItem sends with each targeted skill; it wraps within 0 to 99.
     */
    public int sequenceId;
    public boolean dragging;
    public boolean dragMoved;
    public static Image[] hpImages;
    public static Image[] commandIcons;
    public static Image[] kFrames;
    public static Image[] bFrames;
    public static Image[] cFrames;
    public static Image[] bdFrames;
    public static Image[] starImages;
    public static Image[] arrowImages;
    public static Image[] arrowBigFrames;
    public static Image[] backgroundFrames;
    public static Image[] buttonImages;
    public static Image[] interfaceFrames;
    public static Image[] arrowMenuFrames;
    public static Image[] heroFrames;
    public static Image[] mainFrames;
    public static Image[] monsterFrames;
    public static Image[] textFrames;
    public static Image[] towerFrames;
    public static Image eventImage;
    public static Image barFrame;
    public static Image iconBag;
    public static Image selectedHandImage;
    public static Image autoImage;
    public static Image checkMark;
    public static Image plusImage;
    public static Image rankImage;
    public static Image messageIcon;
    public static Image pkImage;
    public static Image icon;
    public static Image menuImage;
    public static Image goldImage;
    public static Image backItemImage;
    public static Image increaseImage;
    public static Image colorImage;
    public static Image weaponImage;
    public static Image wearingIcon;
    public static Image moveImage;
    public static Image textFieldIcon;
    public static Image highlightImage;
    public static Image checkImage;
    public static Image buttonImage;
    public static Image closeButton;
    public static Image zoneImage;
    public static Image avatarImage;
    public static Image cursorImage;
    public static Image pointerImage;
    public static Image petIcon;
    public static Image petInfoImage;
    public static Image bonusImage;
    public Widget mainPanel;
    public static ObjectList itemTable;
    public ObjectList activeItems;
    public int itemScroll;
    public int itemCount;
    /**
     * Selects which of the two buttonImages drawHud draws: index 1 when true, index 0 otherwise.
     */
    private boolean lowHp;
    private boolean menuPressed;
    public static long lastPingTime;
    public static int pingCount;
    public static int pingValue;
    /**
     * The current target object, distinct from activePlayer, which is the acting character;
     * useItem and findTargets read its state as 0 or 1 to pick the targeting rules.
     */
    public GameObject player;
    public static int gold;
    public static String[] tipLines;
    public static String[] helpLines;
    public static byte optionIndex;
    public static byte alertLevel;
    private static boolean soundLoaded;
    private static boolean musicLoaded;
    private static boolean imagesLoaded;
    private static boolean dataLoaded;
    /**
     * When true, neither useItem nor the self-cast path in onSlotPressed starts slot cooldowns.
     */
    public static boolean noCooldown;
    public static ObjectList dropList;
    public static ObjectList lootList;
    public static byte viewMode;
    /**
     * Lazily created singleton returned by getTouch.
     */
    public static GameScreen touch;
    /**
     * When true, findTargets ignores range and count and gathers every eligible state-1 object,
     * and casts go ahead even without enough mana.
     */
    public static boolean allowSelfTarget;
    public static boolean allowSpectate;
    public static boolean autoPickup;
    public static int killCount;
    public static int deathCount;
    public static int bonusScore;
    public static int comboScore;
    public static ObjectList partyList;
    public int cursorX;
    public int cursorY;
    public int cursorFrame;
    public static ObjectList npcList;
    public static ObjectList itemDrops;
    public static ObjectList portalList;
    public static SpriteAnimation hitEffect;
    public static SpriteAnimation healEffect;
    public static SpriteAnimation levelUpEffect;
    public static SpriteAnimation deathEffect;
    public int[] keyMap;
    public static int frameCount;
    public ObjectList questList;
    public int questIndex;
    public int questCount;
    public int rewardX;
    public int rewardY;
    public int rewardTimer;
    public static int cameraX;
    public static int cameraY;
    public static int panelHeight;
    public static int panelTop;
    public Controller controller;
    public static ObjectList chatLines;
    public static int selectedChatLine;
    public String inputText;
    public int inputCursor;
    public int inputLength;
    public int inputX;
    public int inputY;
    public int inputWidth;
    public int inputHeight;
    public static Image mapImage;
    public static Image[] mapTiles;
    public static GameObject lockedTarget;
    /**
     * Indexed by activePlayer.attackType, so attackType must stay within 0 to 4 for the five
     * entries.
     */
    public static short[] attackDelays;
    /**
     * Earliest GameUtil.now() value at which onSlotPressed accepts another press; useItem advances
     * it after each online cast.
     */
    public static long nextAttackTime;
    public static String[] channelNames;
    public short[] skillIds;
    public MenuItem leftButton;
    public MenuItem helpMenu;
    public MenuItem rightButton;
    public MenuItem bottomButton;
    public MenuItem chatButton;
    public MenuItem mapButton;
    public MenuItem bagButton;
    public MenuItem settingsButton;
    public static Dialog activeDialog;
    public short dialogId;
    public static int slotWidth;
    public static int rightEdge;
    public static int leftEdge;
    public static int baseY;
    public static int slot0X;
    public static int slot0Y;
    public static int slot1X;
    public static int slot1Y;
    public static int slot2X;
    public static int slot2Y;
    public static int slot3X;
    public static int slot3Y;
    public static int slot4X;
    public static int slot4Y;
    public static int iconX;
    public static int iconY;
    public static int barX;
    public static int barH;
    public static int scrollX;
    public static int scrollY;
    public int[] slotFrames;
    public static int touchIndex;
    public static boolean showNames;
    public boolean forceHud;
    public int hudAlpha;
    public static int[] levelSteps;
    public static int levelIndex;
    public int expFrom;
    public int expTo;
    private Widget infoPanel;
    public static int touchX;
    public static int touchY;
    private Widget[] tabPanels;
    private int[] labelXs;
    private int activeTab;
    public static long lastUpdateTime;
    public static boolean paused;
    public static byte weatherType;
    public static ObjectInfo selectedInfo;
    public int weatherFrame;
    public static int[][] angleRanges;
    public ObjectList weatherParticles;
    public int[] particleX;
    public int[] particleY;
    public static boolean nightMode;
    public static boolean rainOn;
    public static boolean snowOn;
    public ObjectList floatingTexts;
    public int textTimer;
    public static int shakeX;
    public static int shakeY;
    public static int shakeTime;
    public static int shakePower;
    public static int[] fadeColors;
    public static int[] warmColors;
    public static int[] coolColors;
    public short selectedSkill;
    public static boolean autoAttack;
    public static boolean autoSkill;
    public static long startTime;
    public static int speedFactor;
    public ObjectList buffList;
    public ObjectList debuffList;
    public ObjectList summonList;
    public static int summonX;
    public static int summonY;
    private Widget tooltipPanel;
    private Overlay overlay;
    public short hpPotionId;
    public short mpPotionId;
    public short buffPotionId;
    public short returnScrollId;
    public static byte[][] mapFlags;
    public static byte flagWidth;
    public static byte flagHeight;
    public ObjectList pathList;
    public static boolean pathFinding;
    public static int[] stepX;
    public static int[] stepY;
    public static ObjectList effectQueue;
    public byte effectMode;
    public short effectX;
    public short effectY;
    public static SpriteAnimation clickEffect;
    public static SpriteAnimation targetEffect;
    public static short clickInterval;
    public static long lastClickTime;
    public static Cell[] mapCells;
    public static InputScreen activePlayer;
    public static byte[] factionOrder;
    public static String[] factionKeys;
    public static int[] factionBonus;
    public static int[] factionAngles;
    public static short[] gateX;
    public static short[] gateY;
    public int[] zoneX;
    public int[] zoneY;
    public int[] zoneSize;
    public static int[] spawnX;
    public static int[] spawnY;
    public static ObjectList enemyList;
    public int enemyCount;
    public int waveIndex;
    public static ObjectList sceneObjects;
    public static boolean waveActive;
    public static boolean waveCleared;
    public int[] waveX;
    public int[] waveY;
    public ObjectList deadList;
    public static int[][] factionSkills;
    public static int eventCount;
    public static int eventX;
    public static int eventY;
    public static int eventTimer;
    public static boolean eventActive;
    public static boolean eventDone;
    public int attackTarget;
    /**
     * Counts casts modulo 5, cycling through 0 to 4.
     */
    public int attackCycle;
    public int attackFrame;
    public boolean autoTargeting;
    /**
     * Once set to true, nothing shown sets it back; onSignal and the first cast both turn it on.
     */
    public boolean autoMode;
    public boolean hudHidden;
    public long lastAttackTime;

    static {
        // Registration runs before the statics are filled, so cinitclone sees the class already
        // registered.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Assigns every static default in one place. A second call resets these statics, reseeds
     * randomSource from GameUtil.now() and restarts startTime and lastClickTime from the current
     * clock.
     */
    public static void cinitclone() {
        chatText = "";
        version = "2.5.0";
        pendingList = new ObjectList();
        messageList = new ObjectList();
        menuLabels = null;
        menuMode = 0;
        new ObjectList();
        chatHistory = new ObjectList();
        systemMessages = new ObjectList();
        // Seeded from the current time, so each run produces a different random sequence.
        randomSource = new RandomGenerator(GameUtil.now());
        itemTable = new ObjectList();
        lastPingTime = -1L;
        pingCount = 0;
        pingValue = 0;
        soundLoaded = false;
        musicLoaded = false;
        imagesLoaded = false;
        dataLoaded = false;
        dropList = new ObjectList();
        new ObjectList();
        lootList = new ObjectList();
        viewMode = 0;
        allowSpectate = false;
        killCount = 0;
        deathCount = 0;
        partyList = new ObjectList();
        npcList = new ObjectList();
        itemDrops = new ObjectList();
        portalList = new ObjectList();
        hitEffect = new SpriteAnimation();
        healEffect = new SpriteAnimation();
        levelUpEffect = new SpriteAnimation();
        deathEffect = new SpriteAnimation();
        cameraY = 0;
        panelHeight = 122;
        chatLines = new ObjectList();
        selectedChatLine = -1;
        // Each entry is added to GameUtil.now() to set nextAttackTime; for example, attackType 2
        // blocks presses for 1000 units of that clock.
        attackDelays = new short[]{2000, 500, 1000, 1500, 1000};
        nextAttackTime = 0L;
        levelSteps = new int[]{15, 25, 35, 40};
        lastUpdateTime = 0L;
        paused = false;
        angleRanges = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
        byte[][] horizontalShifts = new byte[4][];
        byte[] wideHorizontal = new byte[4];
        wideHorizontal[2] = -48;
        wideHorizontal[3] = 48;
        horizontalShifts[0] = wideHorizontal;
        byte[] mediumHorizontal = new byte[4];
        mediumHorizontal[2] = -32;
        mediumHorizontal[3] = 32;
        horizontalShifts[1] = mediumHorizontal;
        byte[] narrowHorizontal = new byte[4];
        narrowHorizontal[2] = -16;
        narrowHorizontal[3] = 16;
        horizontalShifts[2] = narrowHorizontal;
        horizontalShifts[3] = new byte[4];
        byte[][] verticalShifts = new byte[4][];
        byte[] wideVertical = new byte[4];
        wideVertical[0] = 48;
        wideVertical[1] = -48;
        verticalShifts[0] = wideVertical;
        byte[] mediumVertical = new byte[4];
        mediumVertical[0] = 32;
        mediumVertical[1] = -32;
        verticalShifts[1] = mediumVertical;
        byte[] narrowVertical = new byte[4];
        narrowVertical[0] = 16;
        narrowVertical[1] = -16;
        verticalShifts[2] = narrowVertical;
        verticalShifts[3] = new byte[4];
        nightMode = false;
        shakeY = 0;
        shakeTime = 0;
        shakePower = 0;
        warmColors = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        coolColors = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        autoAttack = false;
        autoSkill = false;
        startTime = System.currentTimeMillis();
        speedFactor = 1;
        pathFinding = false;
        // stepX and stepY pair by index: indices 0 and 1 move only along y (+20, -20) and indices
        // 2 and 3 only along x (-20, +20), so index 2 gives (-20, 0).
        int[] stepXValues = new int[4];
        stepXValues[2] = -20;
        stepXValues[3] = 20;
        stepX = stepXValues;
        int[] stepYValues = new int[4];
        stepYValues[0] = 20;
        stepYValues[1] = -20;
        stepY = stepYValues;
        effectQueue = new ObjectList();
        clickInterval = 250;
        lastClickTime = System.currentTimeMillis();
        int[] frameStarts = {192, 200, 204, 208, 168, 176};
        int[] frameEnds = {704, 712, 716, 720, 256, 256};
        mapCells = null;
        activePlayer = new InputScreen();
        // The five faction arrays below run in parallel by index. factionOrder holds 1, 0, 3, 2,
        // 4, a permutation of those indices.
        byte[] order = new byte[5];
        order[0] = 1;
        order[2] = 3;
        order[3] = 2;
        order[4] = 4;
        factionOrder = order;
        factionKeys = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        // Only indices 3 and 4 get 50; the others keep Java's default of 0.
        int[] bonus = new int[5];
        bonus[3] = 50;
        bonus[4] = 50;
        factionBonus = bonus;
        factionAngles = new int[]{60, 120, 180, 90, 150};
        // gateX and gateY give four coordinate pairs, and spawnX and spawnY five pairs, each
        // matched by index.
        gateX = new short[]{315, 343, 520, 496};
        gateY = new short[]{160, 344, 159, 335};
        spawnX = new int[]{688, 224, 192, 592, 496};
        spawnY = new int[]{704, 672, 176, 416, 80};
        enemyList = new ObjectList();
        sceneObjects = new ObjectList();
        int[] jitter = {-16, 16, -32, 32, 10, 48, 5, -48};
        // Five rows of three ints. Each row starts with 0 and then holds two consecutive values,
        // e.g. row 1 is 0, 9, 10.
        int[][] skillTable = new int[5][];
        int[] firstRow = new int[3];
        firstRow[1] = 1;
        firstRow[2] = 2;
        skillTable[0] = firstRow;
        int[] secondRow = new int[3];
        secondRow[1] = 9;
        secondRow[2] = 10;
        skillTable[1] = secondRow;
        int[] thirdRow = new int[3];
        thirdRow[1] = 5;
        thirdRow[2] = 6;
        skillTable[2] = thirdRow;
        int[] fourthRow = new int[3];
        fourthRow[1] = 7;
        fourthRow[2] = 8;
        skillTable[3] = fourthRow;
        int[] fifthRow = new int[3];
        fifthRow[1] = 3;
        fifthRow[2] = 4;
        skillTable[4] = fifthRow;
        factionSkills = skillTable;
        eventCount = 0;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. There is no
     * synchronization, so the first call is expected from a single thread.
     */
    public static GameScreen getTouch() {
        if (touch == null) {
            return touch = new GameScreen();
        }
        return touch;
    }

    /**
     * Computes touch-control positions from the screen size and leaves every field untouched on
     * devices without touch. Example: a height of 320 gives baseY 220, barX and scrollY 238,
     * rightEdge 237 and leftEdge 203; a width of 240 gives leftX 178 and slot0 at (188, 250).
     */
    private void initLayout() {
        if (!MainCanvas.hasTouch) {
            return;
        }
        baseY = MainCanvas.screenHeight - 100;
        barH = 18;
        barX = baseY + barH;
        scrollX = 20;
        scrollY = barX;
        rightEdge = baseY + 17;
        slotWidth = 37;
        leftEdge = baseY - 17;
        int leftX = MainCanvas.screenWidth - 62;
        int rowY = baseY + 15;
        slot0X = leftX + 10;
        slot0Y = rowY + 15;
        slot1X = leftX - 16;
        slot1Y = rowY + 62;
        slot2X = leftX - 16;
        slot2Y = rowY + 25;
        slot3X = leftX + 4;
        slot3Y = rowY - 6;
        slot4X = leftX + 40;
        slot4Y = rowY - 15;
        iconX = MainCanvas.screenWidth / 2 - 22;
        iconY = MainCanvas.screenHeight - 12;
        // The compact layout overrides the slot positions with a bottom row: slots 1 to 4 sit 40
        // pixels apart leftward from 70 pixels off the right edge, and slot 0 sits higher at the
        // right end.
        if (GameUtil.compactLayout) {
            slot0X = MainCanvas.screenWidth - 50;
            slot0Y = MainCanvas.screenHeight - 49 - 2;
            slot1X = MainCanvas.screenWidth - 70;
            slot1Y = MainCanvas.screenHeight - 23 - 2;
            slot2X = MainCanvas.screenWidth - 110;
            slot2Y = MainCanvas.screenHeight - 23 - 2;
            slot3X = MainCanvas.screenWidth - 150;
            slot3Y = MainCanvas.screenHeight - 23 - 2;
            slot4X = MainCanvas.screenWidth - 190;
            slot4Y = MainCanvas.screenHeight - 23 - 2;
            // slotFrames and labelXs are only allocated in this compact branch.
            slotFrames = new int[5];
            slotFrames[0] = -7;
            slotFrames[1] = -12;
            slotFrames[2] = -12;
            slotFrames[3] = -12;
            slotFrames[4] = -10;
            labelXs = new int[5];
            iconX = (MainCanvas.screenWidth - slot4Y) / 2 + 40;
            // Label 0 is shifted 21 pixels right of its slot; the other labels line up with their
            // slot x.
            labelXs[0] = slot0X + 21;
            labelXs[1] = slot1X;
            labelXs[2] = slot2X;
            labelXs[3] = slot3X;
            labelXs[4] = slot4X;
        }
    }

    /**
     * Draws the directional pad and the lowHp button, but returns early if any overlay, input
     * mode, compact layout or level 2 is active. It also returns when the target in player has
     * state 1, unless forceHud is set.
     */
    private void drawHud(ScaledGraphics g) {
        if (hudHidden) {
            return;
        }
        if (GameUtil.compactLayout) {
            return;
        }
        if (MainCanvas.effectLayer.visible) {
            return;
        }
        if (MainCanvas.actors.open) {
            return;
        }
        if (MainCanvas.particles.visible) {
            return;
        }
        if (InputScreen.soundOn) {
            return;
        }
        if (level == 2) {
            return;
        }
        if (MainCanvas.overlay != null) {
            return;
        }
        if (chatInputActive || confirmPending) {
            return;
        }
        if (!forceHud && player != null && player.state == 1) {
            return;
        }
        // kFrames[0] is the pad base. kFrames[1] is the highlight arrow, drawn untransformed for
        // index 0 and with a different transform argument and offset for indices 1 to 3 of
        // MenuHelper.selectedIndex; any other index draws no highlight.
        g.drawImage(kFrames[0], scrollX, scrollY, 0);
        if (MenuHelper.selectedIndex == 0) {
            g.drawImage(kFrames[1], scrollX + 16, scrollY, 0);
        }
        if (MenuHelper.selectedIndex == 1) {
            g.drawRegion(kFrames[1], 0, 0, ScaledGraphics.imageWidth(kFrames[1]), ScaledGraphics.imageHeight(kFrames[1]), 7, scrollX + 50, scrollY + 15, 0);
        }
        if (MenuHelper.selectedIndex == 2) {
            g.drawRegion(kFrames[1], 0, 0, ScaledGraphics.imageWidth(kFrames[1]), ScaledGraphics.imageHeight(kFrames[1]), 4, scrollX + 1, scrollY + 15, 0);
        }
        if (MenuHelper.selectedIndex == 3) {
            g.drawRegion(kFrames[1], 0, 0, ScaledGraphics.imageWidth(kFrames[1]), ScaledGraphics.imageHeight(kFrames[1]), 3, scrollX + 16, scrollY + 49, 0);
        }
        // The button only appears when online on a device without touch.
        if (!Backdrop.isOffline() && !MainCanvas.hasTouch) {
            g.drawImage(buttonImages[lowHp ? 1 : 0], iconX, iconY, 0);
        }
    }

    /**
     * Clears key flag 2 so a key held while switching screens is not read as a fresh press. The
     * three lists are emptied after onShow, so they always start empty after activation, even if
     * onShow added to them.
     */
    public final void activate() {
        super.activate();
        MainCanvas.keyDown[2] = false;
        onShow();
        enemyList.clear();
        deadList.clear();
        sceneObjects.clear();
    }

    /**
     * Returns the objects a cast will hit. allowSelfTarget gathers all state-1 objects regardless
     * of range or count; otherwise an out-of-range player yields an empty list. mode 1 and mode 0
     * apply different kind, state and distance filters, and any other mode returns empty. player
     * must be non-null unless allowSelfTarget is set.
     */
    private ObjectList findTargets(int range, int maxCount, byte mode) {
        ObjectList result = new ObjectList();
        if (allowSelfTarget) {
            if (player != null && player.state == 1) {
                result.add(player);
            }
            for (int k = 0; k < sprites.size(); k++) {
                GameObject target;
                // Each object collected in this branch is also highlighted with 100 as a side
                // effect.
                if ((target = (GameObject) sprites.get(k)) != null && target.state == 1
                        && target.getKind() != 5 && target.getKind() != 1) {
                    result.add(target);
                    target.highlight(100);
                }
            }
            return result;
        }
        if (!RangeUtil.inRange(activePlayer, player, range)) {
            return result;
        }

        // Example for mode 1 with maxCount 3: a qualifying player plus four qualifying sprites
        // yields the player and the first two sprites in list order.
        if (mode == 1) {
            if (player.getKind() != 8 && player.getKind() != 5 && player.getKind() != 1
                    && activePlayer.canTarget(player)) {
                result.add(player);
            }
            if (maxCount == 1) {
                return result;
            }

            for (int k = 0; k < sprites.size(); k++) {
                GameObject target;
                // Range is measured from activePlayer's x and y to the sprite's position. Kinds 8,
                // 5 and 1 and the player object itself are skipped.
                if ((target = (GameObject) sprites.get(k)) != null && target.getKind() != 8
                        && !target.equals(player) && target.getKind() != 5 && target.getKind() != 1
                        && RangeUtil.inRange(((GameObject) activePlayer).x, ((GameObject) activePlayer).y,
                                target.getPosX(), target.getPosY(), range)) {
                    // The count is checked before canTarget, so a sprite that passes the range
                    // filter but cannot be targeted still ends the scan once the list is full.
                    if (result.size() >= maxCount) {
                        break;
                    }
                    if (activePlayer.canTarget(target)) {
                        result.add(target);
                    }
                }
            }
        }

        if (mode == 0) {
            // In mode 0, targeting activePlayer itself yields no targets at all.
            if (player.equals(activePlayer)) {
                result.clear();
                return result;
            }
            if (player.getKind() != 3 && activePlayer.canTarget(player)) {
                result.add(player);
            }
            if (maxCount == 1) {
                return result;
            }

            for (int k = 0; k < sprites.size(); k++) {
                GameObject target;
                // In mode 0, only state-0 sprites within DistanceUtil.distance of range, that are
                // targetable and not of kind 3, are added, and the list is returned as soon as it
                // reaches maxCount.
                if ((target = (GameObject) sprites.get(k)) != null && target.state == 0
                        && !target.equals(player) && target.getKind() != 3
                        && DistanceUtil.distance(activePlayer, target) <= range
                        && target.isTargetable() && activePlayer.canTarget(target)) {
                    if (result.size() >= maxCount) {
                        return result;
                    }
                    result.add(target);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Enables autoMode only for signal 1 while effectLayer.flags[0] is set and Backdrop.restricted
     * is false; other signals change nothing.
     */
    public final void onSignal(byte signal) {
        if (signal == 1 && MainCanvas.effectLayer.flags[0] && !Backdrop.restricted) {
            autoMode = true;
        }
    }

    /**
     * Casts the targeted skill at itemIndex for quick slot slotIndex. It bails out on index -1, a
     * null player, activePlayer actionState 3, or a player state other than 0 or 1. Mana is
     * checked next, then range; out of range it only walks toward the target and faces it, so a
     * later call performs the cast.
     */
    private void useItem(int itemIndex, int slotIndex) {
        if (itemIndex == -1) {
            return;
        }
        if (player == null) {
            return;
        }
        if (((BattleUnit) activePlayer).actionState == 3) {
            return;
        }
        if (player != null && player.state != 0 && player.state != 1) {
            return;
        }
        new ObjectList();
        Object placeholder = null;
        ItemInfo item;
        if ((item = (ItemInfo) itemTable.get(itemIndex)) != null) {
            // The skill level in CharacterEntry.skillLevels at the same index decides both the
            // maximum target count passed to findTargets and the mana cost.
            short energy = item.getTargetCount(CharacterEntry.skillLevels[itemIndex]);
            int costValue;
            if ((costValue = item.getManaCost(CharacterEntry.skillLevels[itemIndex])) > activePlayer.mp) {
                // With allowSelfTarget set, the cast goes ahead even when the cost exceeds
                // activePlayer.mp.
                if (!allowSelfTarget) {
                    MainCanvas.showMessage(Strings.notEnoughMana, (byte) 0);
                    return;
                }
            }
            if (!RangeUtil.inRange(activePlayer, player, item.range)) {
                activePlayer.approach(((GameObject) player).x, ((GameObject) player).y, item.range);
                activePlayer.direction = MathUtil.directionBetween(((GameObject) activePlayer).x,
                        ((GameObject) activePlayer).y, ((GameObject) player).x, ((GameObject) player).y);
                return;
            }
            ObjectList targets;
            // The player's state, 0 or 1 after the guards above, is passed as the findTargets
            // mode.
            if ((targets = findTargets(item.range, energy, player.state)).size() <= 0) {
                return;
            }
            if (targets != null && targets.size() > 0) {
                if (player != null) {
                    activePlayer.direction = MathUtil.directionTo(activePlayer, player);
                } else {
                    GameObject first = (GameObject) targets.get(0);
                    activePlayer.direction = MathUtil.directionTo(activePlayer, first);
                }

                // Wraps from 99 back to 0, so the id sent with the cast stays within 0 to 99.
                sequenceId = (sequenceId + 1) % 100;
                // The cast plays locally before any packet is sent, and it also plays offline.
                activePlayer.castSkill(targets, item.actionType, item.effectId, sequenceId);
                short cooldown = 0;
                if (!Backdrop.isOffline()) {
                    // State-1 targets go through sendGroupAlt and state-0 targets through
                    // sendGroup, each with the skill index and the sequence id.
                    if (player.state == 1) {
                        PacketSender.getInstance().sendGroupAlt(targets, itemIndex, sequenceId);
                    } else if (player.state == 0) {
                        PacketSender.getInstance().sendGroup(targets, itemIndex, sequenceId);
                    }
                    // The first cast turns autoMode on and records activePlayer's position in
                    // cursorX and cursorY.
                    if (!autoMode) {
                        autoMode = true;
                        cursorX = ((GameObject) activePlayer).x;
                        cursorY = ((GameObject) activePlayer).y;
                    }
                    attackCycle = (attackCycle + 1) % 5;
                    // Sets the press gate that onSlotPressed checks, and starts the same delay on
                    // every non-null slot.
                    nextAttackTime = GameUtil.now() + attackDelays[activePlayer.attackType];
                    cooldown = attackDelays[activePlayer.attackType];
                    for (int k = 0; k < InputScreen.slots.length; k++) {
                        if (InputScreen.slots[k] != null && !noCooldown) {
                            InputScreen.slots[k].startCooldown((int) cooldown);
                        }
                    }
                }
                // Offline, cooldown is still 0 here, so the slot gets a zero cooldown.
                if (!noCooldown) {
                    InputScreen.slots[slotIndex].setCooldown(cooldown);
                }
            }
        }
    }

    /**
     * Handles a press on quick slot slot. It ignores the press while InputScreen.soundOn is set or
     * before nextAttackTime, and also during chat input without touch. NPC and category-5 targets
     * are handled first; then item slots (type 2) and skill slots (type 1) are dispatched.
     */
    private void onSlotPressed(int slot) {
        if (InputScreen.soundOn) {
            return;
        }
        if (nextAttackTime - GameUtil.now() > 0L) {
            return;
        }
        // Touch slot numbers in the non-compact layout start at 4, so 5 becomes slot 1.
        if (MainCanvas.hasTouch && !GameUtil.compactLayout) {
            slot -= 4;
        }
        if (chatInputActive && !MainCanvas.hasTouch) {
            return;
        }
        if (player != null && player.isNpc() && slot == 0) {
            handleAction();
            return;
        }
        if (player != null && player.getCategory() == 5) {
            // A category-5 target gets its state and id sent instead of any slot action.
            PacketSender.getInstance().sendIntPair((int) player.state, (int) player.id);
            return;
        }
        // Slot numbers outside the slots array are ignored.
        if (slot >= 0 && slot <= InputScreen.slots.length - 1) {
            QuickSlot quick = InputScreen.slots[slot];

            // For a hostile state-0 target that is restricted or cannot be targeted, the target
            // menu opens instead of acting.
            if (player != null && player.state == 0 && !player.isNpc() && !player.isFriendly()) {
                if (Backdrop.restricted) {
                    openTargetMenu();
                    return;
                }
                if (!activePlayer.canTarget(player)) {
                    openTargetMenu();
                    return;
                }
            }

            // Type 2 is an item slot. HP items are skipped at full hp and MP items at full mp;
            // otherwise the item id is sent once canUse() allows it.
            if (quick.type == 2) {
                if (quick.itemKind == ItemKind.hp && activePlayer.hp >= activePlayer.maxHp) {
                    return;
                }
                if (quick.itemKind == ItemKind.mp && activePlayer.mp >= activePlayer.maxMp) {
                    return;
                }
                if (quick.canUse()) {
                    PacketSender.getInstance().sendId(quick.itemId);
                    quick.setCooldown(0);
                    return;
                }
            } else if (quick.type == 1) {
                // Self-cast skills need the slot ready and activePlayer able to cast and act.
                // Unlike useItem, this path sends the skill id without a range or target check and
                // does not set nextAttackTime.
                if (quick != null && quick.isReady() && quick.selfCast) {
                    if (activePlayer.canCast() && activePlayer.canAct()) {
                        ItemInfo item;
                        if ((item = (ItemInfo) itemTable.get(quick.skillId)) != null
                                && quick.isReady() && activePlayer.canCast()) {
                            int costValue;
                            if ((costValue = item.getManaCost(CharacterEntry.skillLevels[quick.skillId])) > activePlayer.mp) {
                                if (!allowSelfTarget) {
                                    MainCanvas.showMessage(Strings.notEnoughMana, (byte) 0);
                                    return;
                                }
                            }
                            activePlayer.castSelf(item.effectId);
                            quick.setCooldown(0);
                            if (!autoMode) {
                                autoMode = true;
                                cursorX = ((GameObject) activePlayer).x;
                                cursorY = ((GameObject) activePlayer).y;
                            }
                            attackCycle = (attackCycle + 1) % 5;
                            PacketSender.getInstance().sendByteValue((int) quick.skillId);
                        }
                        return;
                    }
                    return;
                }
                // For a target with state above 2, a request is sent only when
                // InputScreen.hasEnoughEnergy() returns false, and the skill is never cast.
                if (player != null && player.state > 2) {
                    if (!InputScreen.hasEnoughEnergy()) {
                        PacketSender.getInstance().sendRequest(player.id);
                    }
                    return;
                }
                if (player != null && player.isNpc() && slot == 0) {
                    handleAction();
                    return;
                }
                if (!activePlayer.canCast() || !activePlayer.canAct()) {
                    return;
                }
                // Targeted skills still need a ready slot; the slot number is passed so useItem
                // can set its cooldown.
                if (quick != null && quick.isReady() && !quick.selfCast) {
                    useItem(quick.skillId, slot);
                }
            }
            return;
        }
    }
}
