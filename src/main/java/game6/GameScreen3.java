/*
 * Runs the main play screen as a lazily created singleton, with most of its state held in static
 * fields that cinitclone seeds from the static initializer. computeLayout works out the
 * touch-control positions from the screen size. drawHud paints the direction pad and the menu
 * button only when no overlay, dialog, drag or special mode is in the way. A quick-slot press goes
 * to handleSlot, which can request a consumable by id, send the target's data, or call useItem for
 * a skill. useItem checks cost and range, gets the affected actors from collectTargets, applies
 * the effect on the hero, sends the matching packet and starts cooldowns, and sets the
 * nextSpawnTime that handleSlot waits on.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Most fields are static, so every instance shares them; getInstance caches a single instance and
 * hands back that same one on each call.
 */
public final class GameScreen3 extends BaseScreen implements Callback
{
    public static String title;
    public int cursorX4;
    public int firstRow;
    public int colSpan;
    public int mapOffsetY;
    public int cursorX2;
    public int cursorY2;
    public int[] dirX = { -1, 2, 1, -2 };
    public int[] dirY = { -3, 2, -1, 1 };
    public int lastDirection = -1;
    public static String statusText;
    public static int gold2;
    public static int frameCounter2;
    public static boolean clampedX;
    public static boolean clampedY;
    /**
     * Actors scanned by collectTargets when it widens a skill past the current target; null
     * entries are skipped, not treated as an error.
     */
    public ObjectList units = new ObjectList();
    public ObjectList itemsB = new ObjectList();
    public static ObjectList activeList;
    public ObjectList buffList = new ObjectList();
    public int mode = 0;
    public boolean active2 = true;
    public boolean hidden = false;
    public boolean flagP;
    public static ObjectList friendList;
    public int pendingCount;
    public int cursorY3;
    public static String[] labels;
    public static byte modeFlag;
    public static int mouseX;
    public static int mouseY;
    public static int halfW;
    public static int colCount;
    public ObjectList bag = new ObjectList();
    public PacketSender gameState = PacketSender.getInstance();
    public String[] labels2;
    public int[] labelX;
    public int[] pathX;
    public int[] labelVelX;
    public int[] heights;
    public int[] pathY;
    public int[] labelKind;
    public static ObjectList itemList;
    public static ObjectList floatingTexts;
    public short selectedId = -1;
    public static Image backImage;
    public static Image hpmpImage;
    public static Image arrowImage;
    public static Image imgButton;
    public static Image iconB;
    public static Image imgLogo;
    public static Image iconC;
    public static Image cursorImage;
    public static Image imgHero;
    public static Image eventImage;
    public static Image imgCoin;
    public static Loader menu;
    public boolean dragging = false;
    public boolean active;
    public InputField bufA = new InputField();
    public InputField bufB = new InputField();
    /**
     * Action counter that wraps from 99 back to 0; useItem passes it to applyEffect and to the
     * outgoing packet so both carry the same number.
     */
    public int turnNo;
    public boolean dirty;
    public boolean autoScrolled;
    public static Image[] frameImages;
    public static Image[] cityIcons;
    public static Image[] buttonIcons;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    public static Image[] mainImages;
    public static Image[] arrowMenuImages;
    public static Image[] textImages;
    public static Image[] menuButtonImages;
    public static Image[] imageSetA;
    public static Image[] imageSetB;
    public static Image[] imageSetC;
    public static Image[] commandImages;
    public static Image[] barImages;
    public static Image[] bImages;
    public static Image[] cImages;
    public static Image selectIcon;
    public static Image iconRed;
    public static Image barIcon;
    public static Image colorImage;
    public static Image barImage;
    public static Image frameImage;
    public static Image backItemImage;
    public static Image textFieldImage2;
    public static Image wImage;
    public static Image borderIcon;
    public static Image goldImage;
    public static Image checkImage;
    public static Image increaseImage;
    public static Image color1Image;
    public static Image healthBarImage;
    public static Image moveImage;
    public static Image wearingIconImage;
    public static Image tnIconImage;
    public static Image mainMenuImage;
    public static Image mainMenu1Image;
    public static Image bgImage;
    public static Image waitingImage;
    public static Image actionIcon;
    public static Image backInfoImage;
    public static Image cursorImage2;
    public static Image checkImage2;
    public static Image plusImage;
    public static Image autoImage;
    public static Image petIconImage;
    public static Image petInfoImage;
    public static Image hImage;
    public Point panel;
    /**
     * Indexed by skill index and read as StageData; a null entry makes useItem and handleSlot do
     * nothing for that slot.
     */
    public static ObjectList itemTable;
    public ObjectList particles;
    public int offsetX;
    public int battleType;
    /**
     * Chooses the menu-button image that drawHud draws: index 1 when true, index 0 when false.
     */
    private boolean flipUnits;
    private boolean hasTarget;
    public static long lastActionTime;
    public static int shieldTimer;
    public static int endTime;
    /**
     * Selected actor that drives target collection, slot handling and HUD hiding; a kind above 2
     * takes a separate path in handleSlot, and only kinds 0 and 1 can receive a skill.
     */
    public Actor currentTarget;
    public static int gold;
    public static String[] labelsA;
    public static String[] chatLines;
    public static byte optionIndex;
    public static byte actionCounter;
    private static boolean lockA;
    private static boolean lockB;
    private static boolean lockC;
    private static boolean canOpenShop;
    /**
     * While true, useItem starts neither the shared slot lock nor the pressed slot's cooldown.
     */
    public static boolean paused;
    public static ObjectList effectList;
    public static ObjectList messages;
    public static byte controlMode;
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static GameScreen3 instance;
    /**
     * When true, collectTargets ignores range and takes every eligible hostile unit, and the mana
     * check before a skill is skipped.
     */
    public static boolean battleActive;
    public static boolean locked;
    public static boolean allowSelect;
    public static int elapsed;
    public static int hitY;
    public static int frameCounter;
    public static int counter;
    public static ObjectList cache;
    /**
     * Where the hero stood when canMove was first set by a skill; the pair is written only while
     * canMove is still false.
     */
    public int homeX;
    public int homeY;
    public int touchPhase;
    public static ObjectList questList;
    public static ObjectList returnScene;
    public static ObjectList taskList;
    public static ObjectMap dialog;
    public static ObjectMap tileSetB;
    public static ObjectMap fontLarge;
    public static ObjectMap fontSmall;
    public int[] directionSlots;
    public static int difficulty;
    public ObjectList touchRegion;
    public int menuCursor;
    public int aimLevel;
    public int animFrame;
    public int retargetTimer;
    public int backColor;
    public static int extraTimer;
    public static int dialogTimer;
    public static int maxHp;
    public static int scoreCounter;
    public ButtonWidget focusedButton;
    public static ObjectList floatTexts;
    public static int current;
    public String caption;
    public int chatCursor;
    public int cdA;
    public int alertLevel;
    public int cdC;
    public int alertType;
    public int cueTimer;
    public static Image imgSpecial;
    public static Image[] specialImages;
    public static Actor dialogEntity;
    /**
     * Skill cooldown in milliseconds, indexed by hero.level in useItem, so only levels 0 to 4 have
     * an entry.
     */
    public static short[] cooldownTable;
    /**
     * Absolute time in milliseconds before which handleSlot rejects every slot press; useItem sets
     * it to now plus the level's cooldown.
     */
    public static long nextSpawnTime;
    public static String[] sayings;
    public short[] cellCodes;
    public MenuItem4 chatButton;
    public MenuItem4 defaultMenu;
    public MenuItem4 extraMenu;
    public MenuItem4 cornerButton;
    public MenuItem4 bottomButton;
    public MenuItem4 confirmButton;
    public MenuItem4 backButton;
    public MenuItem4 pendingDialog;
    public static CountdownBar activeDialog;
    public short badgeId;
    public static int listGap;
    public static int slotBaseX;
    public static int slotAltX;
    public static int barLeft;
    public static int btnX;
    public static int btnY;
    public static int pad4;
    public static int btnX2;
    public static int btnX3;
    public static int btnY3;
    public static int pad6;
    public static int pad6y;
    public static int pad7;
    public static int pad7y;
    public static int centerBtnX;
    public static int footerY;
    public static int baseY;
    public static int btnWidth;
    public static int scrollX;
    public static int scrollY;
    /**
     * Allocated and filled only in the compact branch of computeLayout; otherwise it keeps
     * whatever value it already had.
     */
    public int[] offsets;
    public static int defaultDamage;
    public static boolean busy;
    public boolean actionPending;
    public int activeIndex;
    public static int[] costTable;
    public static int mapHeight;
    public int layer;
    public int panelHeight;
    private Point focusA;
    public static int panelOffsetY;
    public static int panelOffsetX;
    private Point[] slotsA;
    /**
     * X positions of the five compact-layout buttons, filled only by computeLayout's compact
     * branch.
     */
    private int[] btnOffsets;
    private int pauseTimer;
    public static long deadline;
    public static boolean finished;
    public static byte flagR;
    public static Monster2 currentScreen;
    public int bottomY;
    public static int[][] bounds;
    public ObjectList candidateObjects;
    public int[] rowsA;
    public int[] rowsB;
    public static boolean isHorizontal;
    public static boolean isVertical;
    public static boolean isDiagonal;
    public ObjectList defenders;
    public int listCount;
    public static int cooldown;
    public static int tapCount;
    public static int shakeTimer;
    public static int selectedSlot;
    public static int[] hpTable;
    public static int[] levelEnemyCounts;
    public static int[] yOffsets;
    public short lastKey2;
    public static boolean timerRunning;
    public static boolean timerPaused;
    public static long timerDeadline;
    public static int phase;
    public ObjectList deck;
    public ObjectList discard;
    public ObjectList hand;
    public static int mapRow;
    public static int mapCol;
    private Point focusB;
    private AnimatedSprite cursor;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public static byte[][] walkGrid;
    public static byte originX;
    public static byte originY;
    public ObjectList tickerTexts;
    public static boolean isFinished;
    public static int[] offsetX2;
    public static int[] offsetY;
    public static ObjectList bullets;
    public byte modeByte;
    public short hpShort;
    public short mpShort;
    public static ObjectMap typeRegistry;
    public static ObjectMap propertyMap;
    public static short reloadTime;
    public static long lastTickTime;
    public static AnimatedIcon[] sprites;
    public static GameScreen hero;
    public static byte[] levelTable;
    public static String[] nameTable;
    public static int[] startXOffsets;
    public static int[] startYOffsets;
    public static short[] gateX;
    public static short[] gateY;
    public int[] menuXs;
    public int[] menuYs;
    public int[] menuWidths;
    public static int[] startX;
    public static int[] startY;
    public static ObjectList enemies;
    public int dropCooldown;
    public int pathStep;
    public static ObjectList pendingList;
    public static boolean gatesOpened;
    public static boolean gameOver;
    public int[] offsetsA;
    public int[] offsetsB;
    public ObjectList deadUnits;
    public static int[][] pathTable;
    public static int gatesReached;
    public static int cooldown2;
    public static int mapId;
    public static int lastState;
    public static boolean gatesReady;
    public static boolean alarm;
    public int idleTicks;
    /**
     * Rotates through 0 to 4, advancing once for each skill use in useItem or handleSlot.
     */
    public int abilitySlot;
    public int scanIndex;
    public boolean pendingMove;
    /**
     * Becomes true on the first skill use, which also records homeX and homeY; onAction can set it
     * too without recording a position.
     */
    public boolean canMove;
    public boolean flagV;
    public long deadlineMillis;

    static {
        // The class registers itself with Static before cinitclone seeds the defaults.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Reassigns every static list and map to a fresh object. Code that kept a reference to an
     * older list will no longer see this screen's updates after this runs again.
     */
    public static void cinitclone() {
        GameScreen3.title = "";
        GameScreen3.statusText = "2.5.0";
        GameScreen3.activeList = new ObjectList();
        GameScreen3.friendList = new ObjectList();
        GameScreen3.labels = null;
        GameScreen3.modeFlag = 0;
        new ObjectList();
        GameScreen3.itemList = new ObjectList();
        GameScreen3.floatingTexts = new ObjectList();
        GameScreen3.menu = new Loader(GameUtil.nowMillis());
        GameScreen3.itemTable = new ObjectList();
        GameScreen3.lastActionTime = -1L;
        GameScreen3.shieldTimer = 0;
        GameScreen3.endTime = 0;
        GameScreen3.lockA = false;
        GameScreen3.lockB = false;
        GameScreen3.lockC = false;
        GameScreen3.canOpenShop = false;
        GameScreen3.effectList = new ObjectList();
        new ObjectList();
        GameScreen3.messages = new ObjectList();
        GameScreen3.controlMode = 0;
        GameScreen3.locked = false;
        GameScreen3.elapsed = 0;
        GameScreen3.hitY = 0;
        GameScreen3.cache = new ObjectList();
        GameScreen3.questList = new ObjectList();
        GameScreen3.returnScene = new ObjectList();
        GameScreen3.taskList = new ObjectList();
        GameScreen3.dialog = new ObjectMap();
        GameScreen3.tileSetB = new ObjectMap();
        GameScreen3.fontLarge = new ObjectMap();
        GameScreen3.fontSmall = new ObjectMap();
        GameScreen3.dialogTimer = 0;
        GameScreen3.maxHp = 122;
        GameScreen3.floatTexts = new ObjectList();
        GameScreen3.current = -1;
        // Five cooldowns in milliseconds, one per hero level; for example, level 2 gives 1000 ms
        // between skills.
        GameScreen3.cooldownTable = new short[] { 2000, 500, 1000, 1500, 1000 };
        GameScreen3.nextSpawnTime = 0L;
        GameScreen3.costTable = new int[] { 15, 25, 35, 40 };
        GameScreen3.deadline = 0L;
        GameScreen3.finished = false;
        // Four rows, each holding the same four bounds.
        GameScreen3.bounds = new int[][] { { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 } };
        final byte[][] offsetPatterns = new byte[4][];
        final byte[] patternRow0 = new byte[4];
        patternRow0[2] = -48;
        patternRow0[3] = 48;
        offsetPatterns[0] = patternRow0;
        final byte[] patternRow1 = new byte[4];
        patternRow1[2] = -32;
        patternRow1[3] = 32;
        offsetPatterns[1] = patternRow1;
        final byte[] patternRow2 = new byte[4];
        patternRow2[2] = -16;
        patternRow2[3] = 16;
        offsetPatterns[2] = patternRow2;
        offsetPatterns[3] = new byte[4];
        final byte[][] dirPatterns = new byte[4][];
        final byte[] dirRow0 = new byte[4];
        dirRow0[0] = 48;
        dirRow0[1] = -48;
        dirPatterns[0] = dirRow0;
        final byte[] dirRow1 = new byte[4];
        dirRow1[0] = 32;
        dirRow1[1] = -32;
        dirPatterns[1] = dirRow1;
        final byte[] dirRow2 = new byte[4];
        dirRow2[0] = 16;
        dirRow2[1] = -16;
        dirPatterns[2] = dirRow2;
        dirPatterns[3] = new byte[4];
        GameScreen3.isHorizontal = false;
        GameScreen3.tapCount = 0;
        GameScreen3.shakeTimer = 0;
        GameScreen3.selectedSlot = 0;
        GameScreen3.levelEnemyCounts = new int[] { 15829117, 15756897, 15685704, 15089711, 13904665, 11409416 };
        GameScreen3.yOffsets = new int[] { 10943139, 7399019, 4509758, 2799908, 1416463, 555523 };
        GameScreen3.timerRunning = false;
        GameScreen3.timerPaused = false;
        GameScreen3.timerDeadline = System.currentTimeMillis();
        GameScreen3.phase = 1;
        GameScreen3.isFinished = false;
        // offsetX2 becomes {0, 0, -20, 20} and offsetY becomes {20, -20, 0, 0}. Read as pairs by
        // index, each entry moves along one axis only: index 0 gives (0, 20) and index 2 gives
        // (-20, 0).
        final int[] negOffsets = new int[4];
        negOffsets[2] = -20;
        negOffsets[3] = 20;
        GameScreen3.offsetX2 = negOffsets;
        final int[] posOffsets = new int[4];
        posOffsets[0] = 20;
        posOffsets[1] = -20;
        GameScreen3.offsetY = posOffsets;
        GameScreen3.bullets = new ObjectList();
        GameScreen3.reloadTime = 250;
        GameScreen3.lastTickTime = System.currentTimeMillis();
        final int[] hpValues = { 192, 200, 204, 208, 168, 176 };
        final int[] mpValues = { 704, 712, 716, 720, 256, 256 };
        GameScreen3.sprites = null;
        GameScreen3.hero = new GameScreen();
        // levelTable ends up as {1, 0, 3, 2, 4}, since the slot left unset stays 0.
        final byte[] levelTypes = new byte[5];
        levelTypes[0] = 1;
        levelTypes[2] = 3;
        levelTypes[3] = 2;
        levelTypes[4] = 4;
        GameScreen3.levelTable = levelTypes;
        GameScreen3.nameTable = new String[] { "hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc" };
        // startXOffsets is {0, 0, 0, 50, 50}, five entries to line up with startYOffsets.
        final int[] levelValues2 = new int[5];
        levelValues2[3] = 50;
        levelValues2[4] = 50;
        GameScreen3.startXOffsets = levelValues2;
        GameScreen3.startYOffsets = new int[] { 60, 120, 180, 90, 150 };
        // gateX and gateY pair by index into four points, so gate 0 sits at (315, 160).
        GameScreen3.gateX = new short[] { 315, 343, 520, 496 };
        GameScreen3.gateY = new short[] { 160, 344, 159, 335 };
        // startX and startY have five entries each, the same count as nameTable, so one index is
        // valid in all three.
        GameScreen3.startX = new int[] { 688, 224, 192, 592, 496 };
        GameScreen3.startY = new int[] { 704, 672, 176, 416, 80 };
        GameScreen3.enemies = new ObjectList();
        GameScreen3.pendingList = new ObjectList();
        final int[] offsetPairs = { -16, 16, -32, 32, 10, 48, 5, -48 };
        // Five rows of three, each of the form {0, a, a + 1}; for example, row 1 is {0, 9, 10}.
        final int[][] countGrid = new int[5][];
        final int[] countRow0 = new int[3];
        countRow0[1] = 1;
        countRow0[2] = 2;
        countGrid[0] = countRow0;
        final int[] countRow1 = new int[3];
        countRow1[1] = 9;
        countRow1[2] = 10;
        countGrid[1] = countRow1;
        final int[] countRow2 = new int[3];
        countRow2[1] = 5;
        countRow2[2] = 6;
        countGrid[2] = countRow2;
        final int[] countRow3 = new int[3];
        countRow3[1] = 7;
        countRow3[2] = 8;
        countGrid[3] = countRow3;
        final int[] countRow4 = new int[3];
        countRow4[1] = 3;
        countRow4[2] = 4;
        countGrid[4] = countRow4;
        GameScreen3.pathTable = countGrid;
        GameScreen3.gatesReached = 0;
    }

    /**
     * The check is not synchronized, so only the first call that finds instance null constructs
     * it.
     */
    public static GameScreen3 getInstance() {
        if (GameScreen3.instance == null) {
            return GameScreen3.instance = new GameScreen3();
        }
        return GameScreen3.instance;
    }

    // Positions of the on-screen touch controls; only used on pointer devices.
    private void computeLayout() {
        if (!MainCanvas.hasPointerEvents) {
            return;
        }
        // The bar sits 100 pixels above the bottom. With a screen height of 320, barLeft is 220,
        // baseY is 238, slotBaseX is 237 and slotAltX is 203.
        GameScreen3.barLeft = MainCanvas.screenHeight - 100;
        GameScreen3.btnWidth = 18;
        GameScreen3.baseY = GameScreen3.barLeft + GameScreen3.btnWidth;
        GameScreen3.scrollX = 20;
        GameScreen3.scrollY = GameScreen3.baseY;
        GameScreen3.slotBaseX = GameScreen3.barLeft + 17;
        GameScreen3.listGap = 37;
        GameScreen3.slotAltX = GameScreen3.barLeft - 17;
        // i anchors the right-hand button cluster 62 pixels from the right edge, and i2 sits 15
        // below the bar. With a width of 240, i is 178, so btnX is 188 and btnY is 250.
        final int i = MainCanvas.screenWidth - 62;
        final int i2 = GameScreen3.barLeft + 15;
        GameScreen3.btnX = i + 10;
        GameScreen3.btnY = i2 + 15;
        GameScreen3.pad4 = i - 16;
        GameScreen3.btnX2 = i2 + 62;
        GameScreen3.btnX3 = i - 16;
        GameScreen3.btnY3 = i2 + 25;
        GameScreen3.pad6 = i + 4;
        GameScreen3.pad6y = i2 - 6;
        GameScreen3.pad7 = i + 40;
        GameScreen3.pad7y = i2 - 15;
        GameScreen3.centerBtnX = MainCanvas.screenWidth / 2 - 22;
        GameScreen3.footerY = MainCanvas.screenHeight - 12;
        if (GameUtil.compactLayout) {
            // Compact layout: buttons in a row along the bottom right corner.
            GameScreen3.btnX = MainCanvas.screenWidth - 50;
            GameScreen3.btnY = MainCanvas.screenHeight - 49 - 2;
            GameScreen3.pad4 = MainCanvas.screenWidth - 70;
            GameScreen3.btnX2 = MainCanvas.screenHeight - 23 - 2;
            GameScreen3.btnX3 = MainCanvas.screenWidth - 110;
            GameScreen3.btnY3 = MainCanvas.screenHeight - 23 - 2;
            GameScreen3.pad6 = MainCanvas.screenWidth - 150;
            GameScreen3.pad6y = MainCanvas.screenHeight - 23 - 2;
            GameScreen3.pad7 = MainCanvas.screenWidth - 190;
            GameScreen3.pad7y = MainCanvas.screenHeight - 23 - 2;
            // The arrays are allocated only here, so they exist only once a compact layout has
            // been computed.
            this.btnOffsets = new int[5];
            (this.offsets = new int[5])[0] = -7;
            this.offsets[1] = -12;
            this.offsets[2] = -12;
            this.offsets[3] = -12;
            this.offsets[4] = -10;
            GameScreen3.centerBtnX = (MainCanvas.screenWidth - GameScreen3.pad7y) / 2 + 40;
            // The five compact buttons are about 40 pixels apart from the right edge: width - 29,
            // width - 70, width - 110, width - 150 and width - 190.
            this.btnOffsets[0] = GameScreen3.btnX + 21;
            this.btnOffsets[1] = GameScreen3.pad4;
            this.btnOffsets[2] = GameScreen3.btnX3;
            this.btnOffsets[3] = GameScreen3.pad6;
            this.btnOffsets[4] = GameScreen3.pad7;
        }
    }

    private void drawHud(final ScaledGraphics graphics) {
        // Each guard below hides the whole HUD: compact layout, an input panel, popup, overlay or
        // dialog, the global pause, mode 2, a drag or active state, or a hostile target while no
        // action is pending.
        if (this.flagV) {
            return;
        }
        if (GameUtil.compactLayout) {
            return;
        }
        if (MainCanvas.inputPanel.active) {
            return;
        }
        if (MainCanvas.popupMenu.paused) {
            return;
        }
        if (MainCanvas.overlay.active) {
            return;
        }
        if (GameScreen.paused) {
            return;
        }
        if (this.mode == 2) {
            return;
        }
        if (MainCanvas.currentDialog != null) {
            return;
        }
        if (this.dragging || this.active) {
            return;
        }
        if (!this.actionPending && this.currentTarget != null && this.currentTarget.kind == 1) {
            return;
        }
        // Draws the pad base first; at most one arrow overlay follows, chosen by pressOffset 0 to
        // 3. Any other value draws no arrow.
        graphics.drawImage(GameScreen3.buttonIcons[0], GameScreen3.scrollX, GameScreen3.scrollY, 0);
        // The arrow image is rotated to point in the pressed direction.
        if (SoftKeyBar.pressOffset == 0) {
            graphics.drawImage(GameScreen3.buttonIcons[1], GameScreen3.scrollX + 16, GameScreen3.scrollY, 0);
        }
        if (SoftKeyBar.pressOffset == 1) {
            graphics.drawRegion(GameScreen3.buttonIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen3.buttonIcons[1]), ScaledGraphics.imageHeight(GameScreen3.buttonIcons[1]), 7, GameScreen3.scrollX + 50, GameScreen3.scrollY + 15, 0);
        }
        if (SoftKeyBar.pressOffset == 2) {
            graphics.drawRegion(GameScreen3.buttonIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen3.buttonIcons[1]), ScaledGraphics.imageHeight(GameScreen3.buttonIcons[1]), 4, GameScreen3.scrollX + 1, GameScreen3.scrollY + 15, 0);
        }
        if (SoftKeyBar.pressOffset == 3) {
            graphics.drawRegion(GameScreen3.buttonIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen3.buttonIcons[1]), ScaledGraphics.imageHeight(GameScreen3.buttonIcons[1]), 3, GameScreen3.scrollX + 16, GameScreen3.scrollY + 49, 0);
        }
        // The menu button is drawn only for key-driven devices with Flags3 off.
        if (!Flags3.isEnabled() && !MainCanvas.hasPointerEvents) {
            graphics.drawImage(GameScreen3.menuButtonImages[this.flipUnits ? 1 : 0], GameScreen3.centerBtnX, GameScreen3.footerY, 0);
        }
    }

    public final void show() {
        super.show();
        MainCanvas.screenFlags[2] = false;
        // onEnter runs before the three lists are cleared, so the screen always starts with empty
        // enemy, dead-unit and pending lists whatever onEnter left in them.
        this.onEnter();
        GameScreen3.enemies.clear();
        this.deadUnits.clear();
        GameScreen3.pendingList.clear();
    }

    // Targets hit by a skill: kind 1 are enemies, kind 0 are allies.
    private ObjectList collectTargets(final int n, final int n2, final byte kind) {
        final ObjectList list = new ObjectList();
        // In battle mode there is no range or count limit: the current hostile target comes first,
        // then every hostile unit whose energy is neither 5 nor 1, and each of those units gets
        // setLevel(100).
        if (GameScreen3.battleActive) {
            if (this.currentTarget != null && this.currentTarget.kind == 1) {
                list.add(this.currentTarget);
            }
            for (int i = 0; i < this.units.size(); ++i) {
                final Actor actor;
                if ((actor = (Actor)this.units.get(i)) != null && actor.kind == 1 && actor.getEnergy() != 5 && actor.getEnergy() != 1) {
                    list.add(actor);
                    actor.setLevel(100);
                }
            }
            return list;
        }
        // Outside battle, a target outside range n yields an empty list, so useItem does nothing.
        if (!Constants.isInRange(GameScreen3.hero, this.currentTarget, n)) {
            return list;
        }
        // Hostile skills put the current target first if it is eligible. The size check comes
        // before each add, so the list stops growing at n2. For example, with n2 = 3 the target
        // and two nearby units are taken, and the next match ends the scan.
        if (kind == 1) {
            if (this.currentTarget.getEnergy() != 8 && this.currentTarget.getEnergy() != 5 && this.currentTarget.getEnergy() != 1 && GameScreen3.hero.canMoveOnto(this.currentTarget)) {
                list.add(this.currentTarget);
            }
            if (n2 == 1) {
                return list;
            }
            for (int j = 0; j < this.units.size(); ++j) {
                final Actor actor2;
                if ((actor2 = (Actor)this.units.get(j)) != null && actor2.getEnergy() != 8 && !actor2.equals(this.currentTarget) && actor2.getEnergy() != 5 && actor2.getEnergy() != 1 && Constants.isInRange(((Actor)GameScreen3.hero).posX, ((Actor)GameScreen3.hero).posY, actor2.getTileX(), actor2.getTileY(), n)) {
                    if (list.size() >= n2) {
                        break;
                    }
                    if (GameScreen3.hero.canMoveOnto(actor2)) {
                        list.add(actor2);
                    }
                }
            }
        }
        if (kind == 0) {
            // A friendly skill aimed at the hero itself yields no targets.
            if (this.currentTarget.equals(GameScreen3.hero)) {
                list.clear();
                return list;
            }
            if (this.currentTarget.getEnergy() != 3 && GameScreen3.hero.canMoveOnto(this.currentTarget)) {
                list.add(this.currentTarget);
            }
            if (n2 == 1) {
                return list;
            }
            for (int k = 0; k < this.units.size(); ++k) {
                final Actor actor3;
                // Friendly extras must be kind 0, within distance n, able to move and reachable by
                // the hero; they are counted against n2 the same way as hostile ones.
                if ((actor3 = (Actor)this.units.get(k)) != null && actor3.kind == 0 && !actor3.equals(this.currentTarget) && actor3.getEnergy() != 3 && MathUtil.distanceBetween(GameScreen3.hero, actor3) <= n && actor3.canMove() && GameScreen3.hero.canMoveOnto(actor3)) {
                    if (list.size() >= n2) {
                        return list;
                    }
                    list.add(actor3);
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Only action 1, with the input panel's first button pressed and Flags3 off, has an effect: it
     * sets canMove.
     */
    public final void onAction(final byte b) {
        if (b == 1) {
            if (MainCanvas.inputPanel.pressed[0]) {
                if (Flags3.enabled) {
                }
                else {
                    this.canMove = true;
                }
            }
        }
    }

    /**
     * n is the skill index into itemTable and SkillTable.slotIds, and selectedSlot is the
     * GameScreen.slots index whose cooldown starts. A value of -1, no target, hero status 3, or a
     * target kind other than 0 or 1 cancels the use.
     */
    private void useItem(final int n, final int selectedSlot) {
        if (n == -1) {
            return;
        }
        if (this.currentTarget == null) {
            return;
        }
        if (((Creature)GameScreen3.hero).status == 3) {
            return;
        }
        if (this.currentTarget != null && this.currentTarget.kind != 0 && this.currentTarget.kind != 1) {
            return;
        }
        new ObjectList();
        Object o = null;
        StageData stageData;
        if ((stageData = (StageData)GameScreen3.itemTable.get(n)) != null) {
            // width is the cap on target count passed to collectTargets. The value from getDelay
            // is checked against hero.mana and blocks the skill outside battle when it is larger.
            final short width = stageData.getWidth(SkillTable.slotIds[n]);
            int delay;
            if ((delay = stageData.getDelay(SkillTable.slotIds[n])) > GameScreen3.hero.mana && !GameScreen3.battleActive) {
                MainCanvas.showToast(Strings.insufficientFunds, (byte)0);
                return;
            }
            // Out of range: walk towards the target and face it.
            if (!Constants.isInRange(GameScreen3.hero, this.currentTarget, stageData.height)) {
                // The hero is given the target's position and the skill range, and the Manhattan
                // distance is stored; the skill itself does not fire on this press.
                GameScreen3.hero.queueEffect(this.currentTarget.posX, this.currentTarget.posY, stageData.height);
                GameScreen3.hero.targetDistance = GeoUtil.manhattanDistance(((Actor)GameScreen3.hero).posX, ((Actor)GameScreen3.hero).posY, this.currentTarget.posX, this.currentTarget.posY);
                return;
            }
            final ObjectList list2;
            if ((list2 = this.collectTargets(stageData.height, width, this.currentTarget.kind)).size() <= 0) {
                return;
            }
            if (list2 != null && list2.size() > 0) {
                if (this.currentTarget != null) {
                    GameScreen3.hero.targetDistance = GeoUtil.distanceBetween(GameScreen3.hero, this.currentTarget);
                }
                else {
                    final Actor actor = (Actor)list2.get(0);
                    GameScreen3.hero.targetDistance = GeoUtil.distanceBetween(GameScreen3.hero, actor);
                }
                // For example, a turnNo of 99 becomes 0 here.
                this.turnNo = (this.turnNo + 1) % 100;
                GameScreen3.hero.applyEffect(list2, stageData.originX, stageData.originY, this.turnNo);
                short n2 = 0;
                // With Flags3 off, the packet type follows the target's kind and the cooldown
                // comes from the hero's level. With Flags3 on, n2 stays 0, so the pressed slot
                // gets a zero cooldown and no packet is sent.
                if (!Flags3.isEnabled()) {
                    if (this.currentTarget.kind == 1) {
                        PacketSender.getInstance().sendItemIndices(list2, n, this.turnNo);
                    }
                    else if (this.currentTarget.kind == 0) {
                        PacketSender.getInstance().sendItemList(list2, n, this.turnNo);
                    }
                    if (!this.canMove) {
                        this.canMove = true;
                        this.homeX = ((Actor)GameScreen3.hero).posX;
                        this.homeY = ((Actor)GameScreen3.hero).posY;
                    }
                    this.abilitySlot = (this.abilitySlot + 1) % 5;
                    // For example, at level 1 the next skill is refused for 500 ms, and every slot
                    // is locked for the same 500 ms so that none can fire early.
                    GameScreen3.nextSpawnTime = GameUtil.nowMillis() + GameScreen3.cooldownTable[GameScreen3.hero.level];
                    n2 = GameScreen3.cooldownTable[GameScreen3.hero.level];
                    for (int i = 0; i < GameScreen.slots.length; ++i) {
                        if (GameScreen.slots[i] != null && !GameScreen3.paused) {
                            GameScreen.slots[i].startLock((int)n2);
                        }
                    }
                }
                if (!GameScreen3.paused) {
                    GameScreen.slots[selectedSlot].startCooldown(n2);
                }
            }
        }
    }

    /**
     * n is the pressed slot number. Returns with no effect while paused or while nextSpawnTime is
     * still in the future.
     */
    private void handleSlot(int n) {
        if (GameScreen.paused) {
            return;
        }
        if (GameScreen3.nextSpawnTime - GameUtil.nowMillis() > 0L) {
            return;
        }
        // On pointer devices without the compact layout, slot numbers start at 4. For example, a
        // press of 5 becomes slot 1, and presses below 4 go negative and fail the range check
        // further down.
        if (MainCanvas.hasPointerEvents && !GameUtil.compactLayout) {
            n -= 4;
        }
        // A drag blocks slot presses only on key-driven devices.
        if (this.dragging && !MainCanvas.hasPointerEvents) {
            return;
        }
        if (this.currentTarget != null && this.currentTarget.isDead() && n == 0) {
            this.useTarget();
            return;
        }
        // A layer-5 target takes the press as a request carrying its kind and layer, and no slot
        // is used.
        if (this.currentTarget != null && this.currentTarget.getLayer() == 5) {
            PacketSender.getInstance().sendIntPair((int)this.currentTarget.kind, (int)this.currentTarget.layer);
            return;
        }
        if (n >= 0 && n <= GameScreen.slots.length - 1) {
            final QuickSlot quickSlot = GameScreen.slots[n];
            // A live, visible friendly target opens the target menu instead of a slot when Flags3
            // is on or the hero cannot reach it.
            if (this.currentTarget != null && this.currentTarget.kind == 0 && !this.currentTarget.isDead() && !this.currentTarget.isHidden()) {
                if (Flags3.enabled) {
                    this.showTargetMenu();
                    return;
                }
                if (!GameScreen3.hero.canMoveOnto(this.currentTarget)) {
                    this.showTargetMenu();
                    return;
                }
            }
            // State-2 slots request an item by slotValue. A health item is ignored at full health
            // and a mana item at full mana; otherwise the request goes out only when the slot
            // reports ready, and a zero cooldown is started.
            if (quickSlot.state == 2) {
                if (quickSlot.level == MapCharacter.healthKind && GameScreen3.hero.health >= GameScreen3.hero.maxHealth) {
                    return;
                }
                if (quickSlot.level == MapCharacter.manaKind && GameScreen3.hero.mana >= GameScreen3.hero.maxMana) {
                    return;
                }
                if (quickSlot.isSkillReady()) {
                    PacketSender.getInstance().sendRequestId(quickSlot.slotValue);
                    quickSlot.startCooldown(0);
                }
            }
            else if (quickSlot.state == 1) {
                // State-1 slots that are unusable, or not from the inventory, go down this path;
                // only a usable slot that is not from the inventory reaches useItem, and only
                // after the hero is ready and nothing blocks it.
                if (quickSlot == null || !quickSlot.isUsable() || !quickSlot.fromInventory) {
                    // Targets of kind above 2 consume the press; their layer is sent only when
                    // hasEnoughCredits returns false.
                    if (this.currentTarget != null && this.currentTarget.kind > 2) {
                        if (!GameScreen.hasEnoughCredits()) {
                            PacketSender.getInstance().sendIntWhenActive(this.currentTarget.layer);
                        }
                        return;
                    }
                    if (this.currentTarget != null && this.currentTarget.isDead() && n == 0) {
                        this.useTarget();
                        return;
                    }
                    if (!GameScreen3.hero.isReady() || !GameScreen3.hero.noEffectsBlocking()) {
                        return;
                    }
                    if (quickSlot != null && quickSlot.isUsable() && !quickSlot.fromInventory) {
                        this.useItem(quickSlot.slotIndex, n);
                    }
                    return;
                }
                else if (GameScreen3.hero.isReady() && GameScreen3.hero.noEffectsBlocking()) {
                    StageData stageData;
                    if ((stageData = (StageData)GameScreen3.itemTable.get(quickSlot.slotIndex)) != null && quickSlot.isUsable() && GameScreen3.hero.isReady()) {
                        final int delay;
                        if ((delay = stageData.getDelay(SkillTable.slotIds[quickSlot.slotIndex])) > GameScreen3.hero.mana && !GameScreen3.battleActive) {
                            MainCanvas.showToast(Strings.insufficientFunds, (byte)0);
                            return;
                        }
                        GameScreen3.hero.onSelect(stageData.originY);
                        quickSlot.startCooldown(0);
                        if (!this.canMove) {
                            this.canMove = true;
                            this.homeX = ((Actor)GameScreen3.hero).posX;
                            this.homeY = ((Actor)GameScreen3.hero).posY;
                        }
                        this.abilitySlot = (this.abilitySlot + 1) % 5;
                        PacketSender.getInstance().sendByteValue((int)quickSlot.slotIndex);
                    }
                    return;
                }
                return;
            }
        }
    }
}
