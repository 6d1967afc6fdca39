/*
 * Runs the main in-map screen. The units of the current map live in itemList, and the player's
 * hero is the static world. Each call of update() reads input, counts down timers, ticks and
 * prunes the effect lists, updates and removes finished units, sorts them by depth and eases the
 * camera. paint() then draws the map row by row with the units interleaved, followed by effects,
 * the HUD, the skill buttons and the touch joystick. Taps and keys go from handleInput and
 * handleTouch through handleSlotTap to useItem and findTargets, which send attack, skill and item
 * requests through ServerSender; menu labels route their ids back through onCommand. A scripted
 * demo battle is set up by startDemo and advanced by updateBattle with updatePhase, updateLanes
 * and updateCombat; cinitclone gives the shared static state its start values and clears() nulls
 * it again.
 */
package game8;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

// Main game screen: touch handling, image loading, floating texts and panel layout.
public final class GameScreen extends BaseScreen implements EventHandler {
    /**
     * Text drawn at the top right by drawTargetInfo while no unit is selected; startDemo sets it
     * to "Demo" and clearAllSelections empties it.
     */
    public static String message;
    /**
     * firstCol to lastRow describe the window of 16-pixel map tiles currently on screen.
     * updateViewport and scrollCamera recompute it from originX and originY (a shift by 4 divides
     * by 16), and paint loops over these rows.
     */
    public int firstCol;
    public int firstRow;
    /**
     * Tiles needed to cover the screen plus a margin. For a 240x320 screen updateViewport gives 17
     * columns and 22 rows.
     */
    public int tileCols;
    public int tileRows;
    public int lastCol;
    public int lastRow;
    // Screen shake offsets, applied one step per frame while selectedIndex >= 0
    public int[] dirDx = {-1, 2, 1, -2};
    public int[] dirDy = {-3, 2, -1, 1};
    /**
     * Step of the short camera shake kept in dirDx and dirDy; -1 means no shake. scrollCamera
     * applies one step per call and resets it to -1 after index 3.
     */
    public int selectedIndex = -1;
    public static String hint;
    /**
     * splashHold and splashState are handed to the list screen as its page and index when
     * onCommand opens it with id 1.
     */
    public static int splashHold;
    public static int splashState;
    /**
     * Set by updateViewport when the map is narrower than the screen plus 32 pixels; scrollCamera
     * then leaves originX alone so the map stays centred. centeredY plays the same part for the
     * height.
     */
    public static boolean centeredX;
    public static boolean centeredY;
    /**
     * Every unit on the current map, the hero included. update sorts it by depth each frame, and
     * paint relies on that order when it walks units row by row.
     */
    public ObjectList itemList = new ObjectList();
    /**
     * Effects drawn above the units. update ticks each one and drops it as soon as its active flag
     * is true.
     */
    public static ObjectList upperEffects;
    /**
     * Effects drawn under the map objects; they are ticked and dropped like upperEffects.
     */
    public ObjectList groundEffects = new ObjectList();
    /**
     * While this is 2, drawMenu, drawCashBadge, drawBoardSlots and drawBottomStatus draw nothing.
     */
    public int replyWaitState = 0;
    public boolean active = true;
    /**
     * When true, paint stops right after the background shake, so neither world nor HUD is drawn.
     */
    public boolean hideWorld = false;
    /**
     * Gates the clouds: drawFloatingItems and pollInput do nothing while this is false.
     */
    public boolean hasPending;
    /**
     * List handed to the list screen by onCommand id 1 and by the mail button in update.
     */
    public static ObjectList globalList;
    /**
     * While positive, paint jitters the whole world by 0 or 1 pixel. update counts it down by one
     * per frame.
     */
    public int flashTimer;
    /**
     * Short countdown that keeps a pressed button highlighted. Touch controls set it to 3 and
     * launchVolley sets it to 20; drawBoardSlots clears focusPhase once it reaches 0 and the
     * joystick is not anchored.
     */
    public int cellH;
    public static String[] labels;
    public static byte labelKind;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * Units whose name and small health bar drawUnitBars stacks down the left side;
     * removeCharacter takes players out of it.
     */
    public ObjectList hudUnits = new ObjectList();
    public ServerSender sender = ServerSender.getInstance();
    public String[] scrollTexts;
    public int[] scrollTextX;
    public int[] scrollTextY;
    public int[] scrollStepX;
    public int[] scrollStepY;
    public int[] scrollTextAge;
    public int[] scrollTextStyle;
    /**
     * Cleared by releaseResources, which the disconnect and reset paths call.
     */
    public static ObjectList bottomLineQueue;
    /**
     * CountdownLabel entries: updateOverlays ticks them and drops expired ones, and drawOverlays
     * stacks them 18 pixels apart along the right edge.
     */
    public static ObjectList craftList;
    public static Image backImage;
    public static Image hpMpIconsImage;
    public static Image levelIconImage;
    public static Image imgCursor;
    public static Image messageIcon;
    public static Image pkTeamImage;
    public static Image cashIconImage;
    public static Image textFieldImage;
    public static Image imgArrow;
    public static Image imgEvent;
    public static Image starImage;
    public static Rng random;
    /**
     * While true, battleSkills is shown as a text input. handleInput routes its soft keys to send
     * or edit the text, and key movement, slot drawing and the cash badge are suppressed.
     */
    public boolean autoFight = false;
    /**
     * Same role as autoFight for attackQueue; flushChatInput sends that text with sendWorldChat.
     */
    public boolean autoMove;
    public ButtonBar battleSkills = new ButtonBar();
    public ButtonBar attackQueue = new ButtonBar();
    /**
     * Counter from 0 to 99 that useItem sends with every attack request and passes to applyEffect.
     */
    public int turnNo;
    /**
     * Set once the packet reader stops waiting outside the demo battle, so update calls onReset
     * only once; command 73 clears it again.
     */
    public boolean chatOpen;
    public static Image[] imgFrames;
    public static Image[] digitImages;
    public static Image[] boardIcons;
    public static Image[] compareArrowImages;
    public static Image[] frameImages;
    public static Image[] panelBackgroundImages;
    public static Image[] bigArrowImages;
    public static Image[] imgMain;
    public static Image[] arrowFrames;
    public static Image[] floatingTextImages;
    public static Image[] buttonIcons;
    public static Image[] cloudImages;
    public static Image[] fishImages;
    public static Image[] doorImages;
    public static Image[] imgCommands;
    public static Image[] barIcons;
    public static Image[] flowerImages;
    public static Image[] floatImages;
    public static Image speakButtonImage;
    public static Image bannerImage;
    public static Image lockImage;
    public static Image colorFrameImage;
    public static Image questMarkerImage;
    public static Image popupStarsImage;
    public static Image itemBackImage;
    public static Image spareTextFieldImage;
    public static Image imgKey;
    public static Image mailIconImage;
    public static Image imgGold;
    public static Image imgCheck;
    public static Image levelButtonsImage;
    public static Image smallColorFrameImage;
    public static Image moneyImage;
    public static Image imgMove;
    public static Image equipSlotIconsImage;
    public static Image iconTnImage;
    public static Image mainMenuImage;
    public static Image mainMenuAltImage;
    public static Image panelTileImage;
    public static Image waitingImage;
    public static Image handPointerImage;
    public static Image imgBackInfo;
    public static Image statusIconsImage;
    public static Image tipCheckImage;
    public static Image pointsPlusImage;
    public static Image imgAuto;
    public static Image petIconImage;
    public static Image petInfoImage;
    public static Image elementIconsImage;
    public static ObjectList skillTable;
    public ObjectList clouds;
    /**
     * Index that update resets to -1, together with focusDeadline, once the clock passes
     * focusDeadline; -1 in either means no deadline.
     */
    public int focusIndex;
    /**
     * Countdown decremented by handleTouchInput; map taps are ignored until it drops below 0. The
     * joystick sets it to 3 so a drag does not also count as a map tap.
     */
    public int clickDelay;
    private boolean menuButtonHeld;
    /**
     * While true, chooseTarget may drop far targets and rescan for the nearest unit; taps on the
     * map set it false.
     */
    private boolean inited;
    public static long focusDeadline;
    /**
     * Counted down by RandomUtil.deltaTime / 10 on each update and held at 0.
     */
    public static int saveCount;
    /**
     * buildPath leaves this at 1 when it gives up after 100 rounds.
     */
    public static int mapId;
    /**
     * Current target. update, chooseTarget, findNearestTarget and the tap handlers replace or
     * clear it, and forcedTarget overrides it.
     */
    public GameObject selectedUnit;
    public static int cash;
    /**
     * dialogLines and dialogIndex hold the pages of the quest dialogue that onCommand id 12 fills
     * and id 13 steps through.
     */
    public static String[] dialogLines;
    public static String[] chatLines;
    public static byte dialogIndex;
    /**
     * Above 0 the message icon is drawn; a tap on it in update, or onCommand id 17, sets it back
     * to 0.
     */
    public static byte pendingAction;
    /**
     * frozen, isEventPending and hasHintText are raised while a lookup walks itemList. While any
     * of them is set, update does not remove finished units, so the list does not change under the
     * search.
     */
    private static boolean frozen;
    private static boolean hasHintText;
    private static boolean isEventPending;
    private static boolean hasPendingNotice;
    public static boolean isDemo;
    public static ObjectList effectsList;
    public static ObjectList loseList;
    /**
     * Filter used when picking targets: 1, 2, 3 and 4 each keep a different group of units, and
     * any other value keeps every candidate (see findNearestTarget).
     */
    public static byte targetMode;
    public static GameScreen instance;
    /**
     * True during the demo battle: update then runs updateBattle, and many HUD parts and inputs
     * are skipped.
     */
    public static boolean allowSelect;
    public static boolean introDone;
    /**
     * During the demo battle, handleTouchInput ignores map taps until this is set.
     */
    public static boolean actionDone;
    /**
     * Frames counted before the demo intro; updateBattle creates the five demo heroes once it
     * passes 30.
     */
    public static int lastHealTime;
    public static int battleTicks;
    /**
     * Step of the demo battle script in updateBattle: 1 spawns the base, 2 waits for it, 3 runs
     * the phase dialogue, and 4 is the fight.
     */
    public static int phase;
    /**
     * Line of Strings.laneLines the current demo speaker is at.
     */
    public static int lineIndex;
    public static ObjectList middleLineQueue;
    public int anchorX;
    public int anchorY;
    public int lastX;
    public static ObjectList questList;
    public static ObjectList pathList;
    public static ObjectList taskList;
    /**
     * camera, inputDown and inputLeft map a decimal key string to a numeric string; classifyValue
     * reads all three.
     */
    public static ObjectTable camera;
    public static ObjectTable inputDown;
    public static ObjectTable inputLeft;
    public static ObjectTable downButton;
    /**
     * Maps joystick direction 0 to 3 to the key codes 4, 6, 2 and 8 whose held flags drive
     * moveByKeys; the constructor sets it.
     */
    public int[] dirOrder;
    /**
     * Seconds a dropped item (kind above 2) lasts; the constructor sets 60, so createObject gives
     * it 60000 ms.
     */
    public static int dropLifetime;
    public ObjectList cursorState;
    /**
     * Row of the target marker strip, from 0 to 3, worked out by chooseTarget from the target's
     * health.
     */
    public int targetHealthLevel;
    /**
     * Cycles from 0 to 39; the mail and message icons switch frames at 20.
     */
    public int animFrame;
    /**
     * Frames until chooseTarget may rescan; each scan sets it to 30.
     */
    public int rescanDelay;
    /**
     * Any value but -1 makes paint clear the screen to a solid colour first; the constructor sets
     * 0.
     */
    public int cursorIndex;
    /**
     * Holds the 1/16 remainder of the horizontal camera easing between frames.
     */
    public static int scrollX;
    /**
     * How far the tip panel has slid down, from 0 to 41. updateTip moves it and drawTipPanel
     * places the panel with it.
     */
    public static int cooldown;
    /**
     * Width of the tip panel in pixels; cinitclone sets 122.
     */
    public static int maxScroll;
    /**
     * Frames the current tip stays up; updateTip starts it at 130, and a tap cuts it to 40.
     */
    public static int bonusLevel;
    /**
     * Tip currently shown, taken from the head of Widgets.incoming.
     */
    public ChoiceAction activeItem;
    /**
     * Particle2 floating texts added by addFloatingText; they are stepped and dropped when dead in
     * updateFloatingItems.
     */
    public static ObjectList chatList;
    public static int chatCount;
    /**
     * caption is drawn next to the level while actionCooldown is positive, in a font chosen by
     * lastValue (1, 2 or 3).
     */
    public String caption;
    public int lastValue;
    public int actionCooldown;
    /**
     * gapX and gapY are countdowns that stop at -1. While gapX is positive, cancelTicks picks the
     * font of the hp text in drawHud.
     */
    public int gapX;
    public int gapY;
    /**
     * Frames since currentHandler was queued; update activates the handler once this passes 10.
     */
    public int cancelTicks;
    public static Image demoBannerImage;
    public static Image[] backdropImages;
    /**
     * When set, update makes it the selected unit on every frame and chooseTarget stops scanning.
     */
    public static GameObject forcedTarget;
    public static short[] moveDelays;
    /**
     * Clock time until which handleSlotTap and updateHero ignore slot use; useItem sets it from
     * moveDelays.
     */
    public static long cooldownEnd;
    public static String[] hintTexts;
    /**
     * Npc ids for which interactWithTarget opens a view-and-quest menu instead of going straight
     * to the quest.
     */
    public short[] allowedIds;
    public UiLabel chatPanel;
    public UiLabel actionBar;
    public UiLabel bottomPanel;
    public UiLabel attackButton;
    public UiLabel panelExtra;
    public UiLabel helpPanel;
    public UiLabel chatButton;
    /**
     * Label queued by onReset; update activates it 11 frames later and clears it.
     */
    public UiLabel currentHandler;
    /**
     * While set, taps, joystick and key movement are ignored. update advances it and drops it once
     * expired.
     */
    public static CountdownTimer activeMenu;
    /**
     * Item icon drawn at (125, 2) by drawHeldItem unless this is -1.
     */
    public short hintId;
    public static int rowGap;
    public static int belowControlsY;
    public static int aboveControlsY;
    public static int controlsTopY;
    public static int mainButtonX;
    public static int mainButtonY;
    public static int slot1X;
    public static int slot1Y;
    public static int slot2X;
    public static int slot2Y;
    public static int slot3X;
    public static int slot3Y;
    public static int slot4X;
    public static int slot4Y;
    public static int menuButtonX;
    public static int menuButtonY;
    public static int joystickRestY;
    public static int joystickRestDy;
    public static int joystickX;
    public static int joystickY;
    /**
     * Per-slot vertical offsets passed to paintSlot in the compact layout; prepareScreen fills
     * five values.
     */
    public int[] dyOffsets;
    /**
     * State given to every area effect made by addAreaEffect.
     */
    public static int energy;
    /**
     * While true, handleTouchInput ignores map taps.
     */
    public static boolean hasPendingAction;
    /**
     * Set when a touch control took the pointer this frame, so handleInput does not also treat it
     * as a map tap.
     */
    public boolean hasTarget;
    /**
     * Pointer that anchors the joystick; -1 when none.
     */
    public int joystickPointer;
    /**
     * effectDelays and effectDelayIndex hand out start delays to new floating texts in turn.
     */
    public static int[] effectDelays;
    public static int effectDelayIndex;
    /**
     * Full width in pixels of the progress line under the level text in drawHud; the constructor
     * sets 71.
     */
    public int barWidth;
    public int listRows;
    /**
     * Anchor point placed by initLayout at the bottom right, or at the top on touch screens.
     */
    private GridPoint hoverUnit;
    public static int camShiftX;
    public static int camShiftY;
    /**
     * Five points along the bottom centre that onOpen sets 19 to 20 pixels apart.
     */
    private GridPoint[] buttons;
    private int[] slotLabelX;
    public int fadeTimer;
    /**
     * Clock time at which the demo battle's ending returns to the menu screen.
     */
    public static long deadlineTime;
    public static boolean exitRequested;
    /**
     * Volleys the demo base has fired; at 20 the battle ends.
     */
    public static byte volleyCount;
    /**
     * The demo headquarters monster made by createBase, or null outside that part of the battle.
     */
    public static Monster2 battleState;
    public int bottomY;
    /**
     * Per-direction box around the hero as {minX, maxX, minY, maxY} offsets; cinitclone makes
     * every entry ±90, which gives a 180-pixel square.
     */
    public static int[][] boundaries;
    /**
     * Candidates that passed the filters in the last findNearestTarget-style scan; cycleTarget
     * steps through it.
     */
    public ObjectList alertList;
    /**
     * Key codes for slots 0 to 4: dirXs on keypad phones (key 5 is slot 2) and dirYs in the
     * compact layout (key 5 is slot 0).
     */
    public int[] dirXs;
    public int[] dirYs;
    public static boolean canAttack;
    public static boolean canDefend;
    public static boolean canFlee;
    public ObjectList chatMessages;
    /**
     * Round-robin index over the ready skill slots that interactWithTarget cycles through.
     */
    public int cursorFrame;
    /**
     * Lowered by one per update and held at 0; moveUnitTo sets it to 100.
     */
    public static int moveCooldown;
    /**
     * Screen shake offsets that drawBackground recomputes every frame while screenShakeTicks runs.
     */
    public static int screenShakeX;
    public static int screenShakeY;
    public static int screenShakeTicks;
    /**
     * x of the five key-phone slots; onOpen centres them 35 pixels apart.
     */
    public static int[] boardXs;
    /**
     * Six colours per table that pickColor picks from.
     */
    public static int[] colorsB;
    public static int[] colorsAlt;
    /**
     * 29 on a special map makes update target the kind-10 object the hero stands on; 17 lets
     * clearCancelledTarget drop a cancelled target.
     */
    public short cursorSlot;
    /**
     * isLoggedIn and lastTick are set by onResume and onReset from isOnline; offline, lastTick is
     * put 30 seconds ahead.
     */
    public static boolean isLoggedIn;
    public static boolean isOnline;
    public static long lastTick;
    /**
     * While this is 1, paint draws the map objects row by row.
     */
    public static int mode;
    public ObjectList buffA;
    public ObjectList buffB;
    public ObjectList buffC;
    /**
     * buildPath uses lineSpacing as the grid's left tile (gridLeft) and fontSize as its top tile
     * (gridTop).
     */
    public static int fontSize;
    public static int lineSpacing;
    /**
     * Tile the hero was last sent to; the hover marker follows it while the hero has a route.
     */
    private GridPoint targetTile;
    private FrameAnimator hoverRenderer;
    /**
     * cropX, cropY, cropW and cropH bound the area used by the kind-10 tap handling and by the
     * special-map check in update.
     */
    public short cropX;
    public short cropY;
    public short cropW;
    public short cropH;
    /**
     * Work grid for buildPath, indexed [x][y]; it must be allocated before a path is asked for.
     */
    public static byte[][] pathGrid;
    public static byte gridLeft;
    public static byte gridTop;
    /**
     * Ticker texts; the head one scrolls across the bottom and is dropped once off screen.
     */
    public ObjectList messageQueue;
    public static boolean bonusReady;
    public static int[] offsetXTable;
    public static int[] offsetYTable;
    public static ObjectList effectList;
    public byte direction;
    public short targetX;
    public short targetY;
    public static ObjectTable specialMonsterIds;
    public static ObjectTable monsterSequences;
    public static short frameLimit;
    public static long frameStart;
    public static ShakeIcon[] layers;
    /**
     * The player's hero. Much of the screen reads its position, health, mana and state.
     */
    public static BattleScreen world;
    public static byte[] heroClasses;
    public static String[] heroNames;
    public static int[] heroOffsetX;
    public static int[] heroOffsetY;
    public static short[] laneX;
    public static short[] laneY;
    /**
     * anchorX2, spotX and spotY are five demo spots; startDemo places monster i at (spotX[i] -
     * 100, spotY[i] - 35), so monster 0 starts at (904, 224).
     */
    public int[] anchorX2;
    public int[] spotY;
    public int[] spotX;
    public static int[] heroResetX;
    public static int[] heroResetY;
    public static ObjectList heroes;
    /**
     * Frames to wait in phase 1 before the base appears; updateCombat sets it to 15.
     */
    public int waveDelay;
    /**
     * Frames the demo heroes wait between rounds; the round runs once it drops below 0.
     */
    public int attackCooldown;
    /**
     * Heroes taking part in the demo fight; filled from heroes the first time updateCombat finds
     * it empty.
     */
    public static ObjectList activeHeroes;
    /**
     * alarmOn, lanesReady and laneCount track how far updateLanes has moved the demo heroes.
     */
    public static boolean alarmOn;
    /**
     * Set once all five heroes are in lane; then updateBattle runs updateCombat in phase 0.
     */
    public static boolean bossMode;
    /**
     * Offsets for placing a hero near the base; updateCombat picks an entry at random.
     */
    public int[] jitterX;
    public int[] jitterY;
    public ObjectList deadList2;
    /**
     * One row of three target modes per hero class, read by randomTargetMode.
     */
    public static int[][] targetModes;
    public static int laneCount;
    /**
     * Frames before the next scripted step of the demo battle; counts down to -1.
     */
    public static int delayTicks;
    /**
     * Which demo hero speaks next.
     */
    public static int speakerIndex;
    /**
     * Stage of the demo dialogue in updatePhase: 0 intro lines, 1 lanes, 2 phase lines.
     */
    public static int menuMax;
    public static boolean lanesReady;
    public static boolean ambushStarted;
    /**
     * Frames the hero has stood idle in auto-play; updateHero walks back to the anchor after 100.
     */
    public int idleFrames;
    /**
     * Cycles from 0 to 4; increases on each attack or cast.
     */
    public int frameCounter;
    /**
     * Shared index: onCommand id 7 walks itemList with it, and updateHero walks the quick slots
     * with it.
     */
    public int actionCount;
    /**
     * Set when a tapped unit should be acted on; onCommand id 1 hands it to the list screen as its
     * reopen flag and clears it.
     */
    public boolean actionPending;
    /**
     * Auto-attack state. The first attack or cast sets it and stores the hero's position as the
     * anchor; most taps and key moves clear it.
     */
    public boolean autoAttack;
    /**
     * When true, a map tap walks the hero to the tapped point.
     */
    public boolean tapToMove;
    /**
     * Clock time of the next tip; updateTips moves it 10 minutes ahead after each tip.
     */
    public long nextTipTime;
    /** Pixel point the Npcs pause near (Npc.update); nothing here sets it, so it may stay null. */
    public GridPoint focusItem;
    /** Own class index into cursorState (the skill template packet). */
    public int skillClass;
    /** Server flag of the game-init packet; also shows the health notice (drawAgeWarning). */
    public boolean specialMode;
    /** When set, the next quest list packet opens showTargetActions and clears it. */
    public static boolean openRecipesPending;
    /** Server flag (PacketHandler.onEventFlag). */
    public static boolean eventMode;
    /** Id and type of the -126 shop whose items globalList holds; ListUtil sends them when buying. */
    public static int chapter;
    public static int listType;

    static {
        // Registers the class, then fills the statics. clears() sets them back to null or zero,
        // after which cinitclone must run again.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Gives every static of the screen its start value; clears() undoes it.
     */
    public static void cinitclone() {
        GameScreen.message = "";
        GameScreen.hint = "2.5.0";
        GameScreen.upperEffects = new ObjectList();
        GameScreen.globalList = new ObjectList();
        GameScreen.labels = null;
        GameScreen.labelKind = 0;
        new ObjectList();
        GameScreen.bottomLineQueue = new ObjectList();
        GameScreen.craftList = new ObjectList();
        // Seeded from the current time, so random choices differ between runs.
        GameScreen.random = new Rng(GameUtil.currentTimeMillis());
        GameScreen.skillTable = new ObjectList();
        GameScreen.focusDeadline = -1L;
        GameScreen.saveCount = 0;
        GameScreen.mapId = 0;
        GameScreen.frozen = false;
        GameScreen.hasHintText = false;
        GameScreen.isEventPending = false;
        GameScreen.hasPendingNotice = false;
        GameScreen.effectsList = new ObjectList();
        new ObjectList();
        GameScreen.loseList = new ObjectList();
        GameScreen.targetMode = 0;
        GameScreen.introDone = false;
        GameScreen.lastHealTime = 0;
        GameScreen.battleTicks = 0;
        GameScreen.middleLineQueue = new ObjectList();
        GameScreen.questList = new ObjectList();
        GameScreen.pathList = new ObjectList();
        GameScreen.taskList = new ObjectList();
        GameScreen.camera = new ObjectTable();
        GameScreen.inputDown = new ObjectTable();
        GameScreen.inputLeft = new ObjectTable();
        GameScreen.downButton = new ObjectTable();
        GameScreen.cooldown = 0;
        // Width in pixels of the tip panel.
        GameScreen.maxScroll = 122;
        GameScreen.chatList = new ObjectList();
        GameScreen.chatCount = -1;
        // Indexed by the hero's class (getClassType) in useItem, so it must stay within 0..4. For
        // example, class 2 blocks every slot for 1000 ms after a use.
        GameScreen.moveDelays = new short[] { 2000, 500, 1000, 1500, 1000 };
        GameScreen.cooldownEnd = 0L;
        // Start delays for new floating texts, picked in turn by addFloatingText.
        GameScreen.effectDelays = new int[] { 15, 25, 35, 40 };
        GameScreen.deadlineTime = 0L;
        GameScreen.exitRequested = false;
        // Every facing gets the same ±90 box, so target search looks 90 pixels out on every side.
        GameScreen.boundaries = new int[][] { { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 } };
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
        GameScreen.canAttack = false;
        GameScreen.screenShakeX = 0;
        GameScreen.screenShakeY = 0;
        GameScreen.screenShakeTicks = 0;
        // pickColor takes from colorsB for kind 0 and from colorsAlt for kind 1.
        GameScreen.colorsB = new int[] { 15829117, 15756897, 15685704, 15089711, 13904665, 11409416 };
        GameScreen.colorsAlt = new int[] { 10943139, 7399019, 4509758, 2799908, 1416463, 555523 };
        GameScreen.isLoggedIn = false;
        GameScreen.isOnline = false;
        // lastTick and frameStart begin at the current clock time.
        GameScreen.lastTick = System.currentTimeMillis();
        GameScreen.mode = 1;
        GameScreen.bonusReady = false;
        // offsetXTable becomes {0, 0, -20, 20} and offsetYTable becomes {20, -20, 0, 0}. Taken together by
        // index, they give four 20-pixel steps, each along one axis only. For example, index 2 is
        // (-20, 0).
        final int[] xOffsets = new int[4];
        xOffsets[2] = -20;
        xOffsets[3] = 20;
        GameScreen.offsetXTable = xOffsets;
        final int[] yOffsets = new int[4];
        yOffsets[0] = 20;
        yOffsets[1] = -20;
        GameScreen.offsetYTable = yOffsets;
        GameScreen.effectList = new ObjectList();
        GameScreen.frameLimit = 250;
        GameScreen.frameStart = System.currentTimeMillis();
        final int[] hpValues = { 192, 200, 204, 208, 168, 176 };
        final int[] mpValues = { 704, 712, 716, 720, 256, 256 };
        GameScreen.layers = null;
        // The hero object every other method reads through world.
        GameScreen.world = new BattleScreen();
        // Class index of each demo hero: hero 0 gets class 1, hero 1 class 0, hero 2 class 3, hero
        // 3 class 2 and hero 4 class 4.
        final byte[] classValues = new byte[5];
        classValues[0] = 1;
        classValues[2] = 3;
        classValues[3] = 2;
        classValues[4] = 4;
        GameScreen.heroClasses = classValues;
        // heroNames, heroOffsetX, heroOffsetY, heroResetX and heroResetY all hold five
        // entries and are kept the same length.
        GameScreen.heroNames = new String[] { "hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc" };
        // heroOffsetX shifts heroes 3 and 4 by 50 pixels; createInitialUnits adds it to x 260 and
        // adds heroOffsetY to y 150.
        final int[] heroXOffsets = new int[5];
        heroXOffsets[3] = 50;
        heroXOffsets[4] = 50;
        GameScreen.heroOffsetX = heroXOffsets;
        GameScreen.heroOffsetY = new int[] { 60, 120, 180, 90, 150 };
        // laneX and laneY are parallel four-entry arrays, so index i is one gate at (laneX[i],
        // laneY[i]).
        GameScreen.laneX = new short[] { 315, 343, 520, 496 };
        GameScreen.laneY = new short[] { 160, 344, 159, 335 };
        // Spots used by resetUnits, one per hero.
        GameScreen.heroResetX = new int[] { 688, 224, 192, 592, 496 };
        GameScreen.heroResetY = new int[] { 704, 672, 176, 416, 80 };
        GameScreen.heroes = new ObjectList();
        GameScreen.activeHeroes = new ObjectList();
        final int[] offsetPairs = { -16, 16, -32, 32, 10, 48, 5, -48 };
        // targetModes gets one row per class 0 to 4 of the form {0, a, b}. randomTargetMode
        // returns 0, which makes findTargets and findAttackers take one monster, about one time in
        // three; any other value takes all.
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
        GameScreen.targetModes = countGrid;
        GameScreen.laneCount = 0;
    }

    /**
     * Builds the screen on first use and returns the same object afterwards. The constructor lays
     * out the screen, so screen sizes must be known by then.
     */
    public static GameScreen getInstance() {
        if (GameScreen.instance == null) {
            return GameScreen.instance = new GameScreen();
        }
        return GameScreen.instance;
    }

    // Positions of the on-screen touch controls; only used on pointer devices.
    private void prepareScreen() {
        if (!GameCanvas.hasPointer) {
            return;
        }
        // The bar position is measured up from the screen bottom. For a 320-pixel-high screen:
        // controlsTopY 220, joystickRestY 238, belowControlsY 237, aboveControlsY 203.
        GameScreen.controlsTopY = GameCanvas.screenHeight - 100;
        // The joystick rests 18 pixels below controlsTopY at x 20; handleTouch moves it while a
        // finger holds it and puts it back here on release.
        GameScreen.joystickRestDy = 18;
        GameScreen.joystickRestY = GameScreen.controlsTopY + GameScreen.joystickRestDy;
        GameScreen.joystickX = 20;
        GameScreen.joystickY = GameScreen.joystickRestY;
        GameScreen.belowControlsY = GameScreen.controlsTopY + 17;
        // rowGap and the two row values are set here for use outside this screen's own drawing.
        GameScreen.rowGap = 37;
        GameScreen.aboveControlsY = GameScreen.controlsTopY - 17;
        // Anchor for the right-hand button group. For a 240-pixel-wide screen, groupX is 178 and
        // mainButtonX is 188.
        final int groupX = GameCanvas.screenWidth - 62;
        // groupY is 15 below controlsTopY. For a 240x320 screen it is 235, putting the main button
        // at (188, 250) and the slots in an arc: slot1 (162, 297), slot2 (162, 260), slot3 (182,
        // 229) and slot4 (218, 220).
        final int groupY = GameScreen.controlsTopY + 15;
        GameScreen.mainButtonX = groupX + 10;
        GameScreen.mainButtonY = groupY + 15;
        GameScreen.slot1X = groupX - 16;
        GameScreen.slot1Y = groupY + 62;
        GameScreen.slot2X = groupX - 16;
        GameScreen.slot2Y = groupY + 25;
        GameScreen.slot3X = groupX + 4;
        GameScreen.slot3Y = groupY - 6;
        GameScreen.slot4X = groupX + 40;
        GameScreen.slot4Y = groupY - 15;
        // The menu button sits 22 pixels left of centre, 12 pixels above the bottom.
        GameScreen.menuButtonX = GameCanvas.screenWidth / 2 - 22;
        GameScreen.menuButtonY = GameCanvas.screenHeight - 12;
        if (GameUtil.lowDetail) {
            // Compact layout: buttons in a row along the bottom right corner.
            GameScreen.mainButtonX = GameCanvas.screenWidth - 50;
            // For a 240x320 screen this puts the main button at (190, 269) and slots 1 to 4 at y
            // 295, x 170, 130, 90 and 50, stepping 40 pixels to the left.
            GameScreen.mainButtonY = GameCanvas.screenHeight - 49 - 2;
            GameScreen.slot1X = GameCanvas.screenWidth - 70;
            GameScreen.slot1Y = GameCanvas.screenHeight - 23 - 2;
            GameScreen.slot2X = GameCanvas.screenWidth - 110;
            GameScreen.slot2Y = GameCanvas.screenHeight - 23 - 2;
            GameScreen.slot3X = GameCanvas.screenWidth - 150;
            GameScreen.slot3Y = GameCanvas.screenHeight - 23 - 2;
            GameScreen.slot4X = GameCanvas.screenWidth - 190;
            GameScreen.slot4Y = GameCanvas.screenHeight - 23 - 2;
            // slotLabelX and dyOffsets are only allocated here, so on a non-compact layout they stay
            // null unless set elsewhere.
            this.slotLabelX = new int[5];
            (this.dyOffsets = new int[5])[0] = -7;
            this.dyOffsets[1] = -12;
            this.dyOffsets[2] = -12;
            this.dyOffsets[3] = -12;
            this.dyOffsets[4] = -10;
            // Uses slot4Y, a vertical value, in a horizontal position. For a 320x240 screen, slot4Y
            // is 215, so (320 - 215) / 2 + 40 gives 52 + 40 = 92.
            GameScreen.menuButtonX = (GameCanvas.screenWidth - GameScreen.slot4Y) / 2 + 40;
            // Number labels 1 to 5 are drawn at these x values, at mainButtonY + 41, by
            // drawBoardSlots; the first is shifted 21 pixels to the main button's centre.
            this.slotLabelX[0] = GameScreen.mainButtonX + 21;
            this.slotLabelX[1] = GameScreen.slot1X;
            this.slotLabelX[2] = GameScreen.slot2X;
            this.slotLabelX[3] = GameScreen.slot3X;
            this.slotLabelX[4] = GameScreen.slot4X;
        }
    }

    /**
     * Draws the touch joystick: a base image plus an arrow turned to the current focusPhase.
     */
    private void drawMenu(final ScaledGraphics graphics) {
        // Each guard hides the joystick when it would not be used: tap-to-move, the compact
        // layout, an open menu or picker, loading, a reply wait, a dialog or an open chat input.
        if (this.tapToMove) {
            return;
        }
        if (GameUtil.lowDetail) {
            return;
        }
        if (GameCanvas.settingsMenu.active) {
            return;
        }
        if (GameCanvas.menuDialog.active) {
            return;
        }
        if (GameCanvas.itemPicker.active) {
            return;
        }
        if (BattleScreen.loaded) {
            return;
        }
        if (this.replyWaitState == 2) {
            return;
        }
        if (GameCanvas.dialog != null) {
            return;
        }
        if (this.autoFight || this.autoMove) {
            return;
        }
        // No joystick drag this frame and a monster targeted: the joystick is hidden so it does
        // not cover the fight.
        if (!this.hasTarget && this.selectedUnit != null && this.selectedUnit.kind == 1) {
            return;
        }
        graphics.drawImage(GameScreen.boardIcons[0], GameScreen.joystickX, GameScreen.joystickY, 0);
        // The arrow image is rotated to point in the pressed direction.
        if (ButtonBar2.focusPhase == 0) {
            // Phase 0 to 3 are set by handleTouch from the drag angle; each draws the same arrow
            // with a different transform and offset around the 64-pixel base.
            graphics.drawImage(GameScreen.boardIcons[1], GameScreen.joystickX + 16, GameScreen.joystickY, 0);
        }
        if (ButtonBar2.focusPhase == 1) {
            graphics.drawRegion(GameScreen.boardIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen.boardIcons[1]), ScaledGraphics.imageHeight(GameScreen.boardIcons[1]), 7, GameScreen.joystickX + 50, GameScreen.joystickY + 15, 0);
        }
        if (ButtonBar2.focusPhase == 2) {
            graphics.drawRegion(GameScreen.boardIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen.boardIcons[1]), ScaledGraphics.imageHeight(GameScreen.boardIcons[1]), 4, GameScreen.joystickX + 1, GameScreen.joystickY + 15, 0);
        }
        if (ButtonBar2.focusPhase == 3) {
            graphics.drawRegion(GameScreen.boardIcons[1], 0, 0, ScaledGraphics.imageWidth(GameScreen.boardIcons[1]), ScaledGraphics.imageHeight(GameScreen.boardIcons[1]), 3, GameScreen.joystickX + 16, GameScreen.joystickY + 49, 0);
        }
        // The menu button is only drawn for key input; menuButtonHeld picks which of the two images is
        // used.
        if (!GameState.isLocalMap() && !GameCanvas.hasPointer) {
            graphics.drawImage(GameScreen.buttonIcons[this.menuButtonHeld ? 1 : 0], GameScreen.menuButtonX, GameScreen.menuButtonY, 0);
        }
    }

    /**
     * Makes this the current screen. Clearing keyHeld[2] stops a held key from before moving the
     * hero, and onOpen lays out again for the present screen size.
     */
    public final void makeCurrent() {
        super.makeCurrent();
        GameCanvas.keyHeld[2] = false;
        this.onOpen();
        GameScreen.heroes.clear();
        this.deadList2.clear();
        GameScreen.activeHeroes.clear();
    }

    // Targets hit by a skill: kind 1 are enemies, kind 0 are allies.
    private ObjectList findTargets(final int range, final int maxTargets, final byte kind) {
        final ObjectList list = new ObjectList();
        // In battle, range and the kind argument are ignored. The list holds the current enemy
        // target plus every enemy unit whose action state is not 5 or 1. Each unit taken
        // from the list gets takeDamage(100).
        if (GameScreen.allowSelect) {
            // In battle the current target is listed first, but only when it is a monster.
            if (this.selectedUnit != null && this.selectedUnit.kind == 1) {
                list.add(this.selectedUnit);
            }
            for (int i = 0; i < this.itemList.size(); ++i) {
                final GameObject actor;
                if ((actor = (GameObject)this.itemList.get(i)) != null && actor.kind == 1 && actor.getActionState() != 5 && actor.getActionState() != 1) {
                    list.add(actor);
                    actor.takeDamage(100);
                }
            }
            return list;
        }
        // Outside battle, currentTarget must be set. A target farther away than range gives an empty
        // list.
        if (!RandomUtil.isInRange(GameScreen.world, this.selectedUnit, range)) {
            return list;
        }
        // maxTargets caps how many targets a skill hits; with maxTargets of 1 only the current target can be
        // included.
        if (kind == 1) {
            // Action states 8, 5 and 1 rule a unit out as a target here.
            if (this.selectedUnit.getActionState() != 8 && this.selectedUnit.getActionState() != 5 && this.selectedUnit.getActionState() != 1 && GameScreen.world.isHostile(this.selectedUnit)) {
                list.add(this.selectedUnit);
            }
            if (maxTargets == 1) {
                return list;
            }
            for (int j = 0; j < this.itemList.size(); ++j) {
                final GameObject candidate;
                // Range here is measured from the hero's map position to the candidate's tile
                // position.
                if ((candidate = (GameObject)this.itemList.get(j)) != null && candidate.getActionState() != 8 && !candidate.equals(this.selectedUnit) && candidate.getActionState() != 5 && candidate.getActionState() != 1 && RandomUtil.isInRange(GameScreen.world.posX, GameScreen.world.posY, candidate.getTileX(), candidate.getTileY(), range)) {
                    // The cap is checked before adding, so the list never grows past maxTargets here. For
                    // example, maxTargets = 3 gives the target plus up to two others.
                    if (list.size() >= maxTargets) {
                        break;
                    }
                    if (GameScreen.world.isHostile(candidate)) {
                        list.add(candidate);
                    }
                }
            }
        }
        if (kind == 0) {
            // A skill aimed at the hero itself finds no targets.
            if (this.selectedUnit.equals(GameScreen.world)) {
                list.clear();
                return list;
            }
            // The target is kept unless its state is 3, and only if the hero counts it as hostile.
            if (this.selectedUnit.getActionState() != 3 && GameScreen.world.isHostile(this.selectedUnit)) {
                list.add(this.selectedUnit);
            }
            if (maxTargets == 1) {
                return list;
            }
            for (int k = 0; k < this.itemList.size(); ++k) {
                final GameObject ally;
                // Only allies that can move and are within distance range of the hero are added.
                if ((ally = (GameObject)this.itemList.get(k)) != null && ally.kind == 0 && !ally.equals(this.selectedUnit) && ally.getActionState() != 3 && Distance.between(GameScreen.world, ally) <= range && ally.isTargetable() && GameScreen.world.isHostile(ally)) {
                    if (list.size() >= maxTargets) {
                        return list;
                    }
                    list.add(ally);
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Only note type 1 with the auto-attack toggle on does anything, and only outside peace mode
     * (the last byte of the self-info packet).
     */
    public final void setNoteType(final byte noteType) {
        if (noteType == 1) {
            if (GameCanvas.settingsMenu.autoToggles[0]) {
                // In peace mode the branch is empty, so autoAttack keeps its old value.
                if (GameState.peaceMode) {
                }
                else {
                    this.autoAttack = true;
                }
            }
        }
    }

    /**
     * skillIndex indexes itemTable and SkillTable.slotIds. selectedSlot indexes GameScreen.slots and must
     * be a valid index there.
     */
    private void useItem(final int skillIndex, final int selectedSlot) {
        // -1 marks an empty slot.
        if (skillIndex == -1) {
            return;
        }
        if (this.selectedUnit == null) {
            return;
        }
        // Hero actionStatus 3 blocks every skill.
        if (GameScreen.world.actionStatus == 3) {
            return;
        }
        // Only players (kind 0) and monsters (kind 1) can be skill targets.
        if (this.selectedUnit != null && this.selectedUnit.kind != 0 && this.selectedUnit.kind != 1) {
            return;
        }
        new ObjectList();
        Object o = null;
        LevelData stageData;
        // The skill's LevelData supplies: getCost at the current level as the target cap,
        // getTiming as the mana cost, levelId as the range, and width and height as effect
        // arguments.
        if ((stageData = (LevelData)GameScreen.skillTable.get(skillIndex)) != null) {
            final short maxTargets = stageData.getCost(Character.skillLevels[skillIndex]);
            int manaCost;
            // Mana is not checked in the demo battle (allowSelect).
            if ((manaCost = stageData.getTiming(Character.skillLevels[skillIndex])) > GameScreen.world.mp && !GameScreen.allowSelect) {
                GameCanvas.showMessage(Strings.notEnoughMana, (byte)0);
                return;
            }
            // Out of range: walk towards the target and face it.
            if (!RandomUtil.isInRange(GameScreen.world, this.selectedUnit, stageData.levelId)) {
                // queueEffect gets the target's position and the skill range, so the hero closes
                // in before the next try.
                GameScreen.world.queueEffect(this.selectedUnit.posX, this.selectedUnit.posY, (short) stageData.levelId);
                GameScreen.world.direction = MathUtil.directionTo(GameScreen.world, this.selectedUnit);
                return;
            }
            final ObjectList targets;
            // An empty target list ends the use with no cost, cooldown or request.
            if ((targets = this.findTargets(stageData.levelId, maxTargets, this.selectedUnit.kind)).size() <= 0) {
                return;
            }
            if (targets != null && targets.size() > 0) {
                if (this.selectedUnit != null) {
                    GameScreen.world.direction = MathUtil.directionTo(GameScreen.world, this.selectedUnit);
                }
                else {
                    final GameObject actor = (GameObject)targets.get(0);
                    GameScreen.world.direction = MathUtil.directionTo(GameScreen.world, actor);
                }
                // For example, turn 99 wraps to 0.
                this.turnNo = (this.turnNo + 1) % 100;
                GameScreen.world.applyEffect(targets, stageData.width, stageData.height, this.turnNo);
                short lockTime = 0;
                if (!GameState.isLocalMap()) {
                    if (this.selectedUnit.kind == 1) {
                        ServerSender.getInstance().sendAttackMonsters(targets, skillIndex, this.turnNo);
                    }
                    else if (this.selectedUnit.kind == 0) {
                        ServerSender.getInstance().sendAttackPlayers(targets, skillIndex, this.turnNo);
                    }
                    // The first attack of a run turns on auto-attack and stores the hero's
                    // position as the anchor that updateHero walks back to.
                    if (!this.autoAttack) {
                        this.autoAttack = true;
                        this.anchorX = GameScreen.world.posX;
                        this.anchorY = GameScreen.world.posY;
                    }
                    this.frameCounter = (this.frameCounter + 1) % 5;
                    // Every quick slot is locked for the class delay, and handleSlotTap ignores
                    // all slots until cooldownEnd passes.
                    GameScreen.cooldownEnd = GameUtil.currentTimeMillis() + GameScreen.moveDelays[GameScreen.world.getClassType()];
                    lockTime = GameScreen.moveDelays[GameScreen.world.getClassType()];
                    for (int i = 0; i < BattleScreen.slots.length; ++i) {
                        if (BattleScreen.slots[i] != null && !GameScreen.isDemo) {
                            BattleScreen.slots[i].startLock((int)lockTime);
                        }
                    }
                }
                // On a local map (GameState.localMap) lockTime stays 0, so this slot gets a zero cooldown.
                if (!GameScreen.isDemo) {
                    // selectedSlot must index BattleScreen.slots; only that slot gets the
                    // cooldown.
                    BattleScreen.slots[selectedSlot].startCooldown(lockTime);
                }
            }
        }
    }

    /**
     * slot is the slot number as pressed; on a full pointer layout it arrives offset by 4.
     */
    private void handleSlotTap(int slot) {
        // No slot use while the map is loading.
        if (BattleScreen.loaded) {
            return;
        }
        // Global cooldown set by useItem.
        if (GameScreen.cooldownEnd - GameUtil.currentTimeMillis() > 0L) {
            return;
        }
        // On the full touch layout the main button arrives as 4 and the four slot buttons as 5 to
        // 8, so subtracting 4 gives slot 0 to 4.
        if (GameCanvas.hasPointer && !GameUtil.lowDetail) {
            slot -= 4;
        }
        // On key phones, slot keys are ignored while the chat input is open.
        if (this.autoFight && !GameCanvas.hasPointer) {
            return;
        }
        // Slot 0 on a unit that can move (an npc) talks to it instead of attacking.
        if (this.selectedUnit != null && this.selectedUnit.canMove() && slot == 0) {
            this.interactWithTarget();
            return;
        }
        // Layer-5 units are not attacked; their kind and entityId are sent instead.
        if (this.selectedUnit != null && this.selectedUnit.getLayer() == 5) {
            ServerSender.getInstance().sendIndexedShort((int)this.selectedUnit.kind, (int)this.selectedUnit.entityId);
            return;
        }
        // Slot numbers outside BattleScreen.slots do nothing.
        if (slot >= 0 && slot <= BattleScreen.slots.length - 1) {
            final QuickSlot quickSlot = BattleScreen.slots[slot];
            // A live, visible ally that cannot be reached, or any such ally on a local map
            // (GameState.localMap), opens the target menu instead.
            if (this.selectedUnit != null && this.selectedUnit.kind == 0 && !this.selectedUnit.canMove() && !this.selectedUnit.isHidden()) {
                if (GameState.localMap) {
                    this.confirmTarget();
                    return;
                }
                if (!GameScreen.world.isHostile(this.selectedUnit)) {
                    this.confirmTarget();
                    return;
                }
            }
            // State 2 slots hold items. An hp potion (Mob.sizeA) is skipped at full hp and an mp
            // potion (Mob.sizeB) at full mp; otherwise the item is requested and the slot's
            // cooldown starts.
            if (quickSlot.state == 2) {
                if (quickSlot.slotKind == Mob.sizeA && GameScreen.world.hp >= GameScreen.world.maxHp) {
                    return;
                }
                if (quickSlot.slotKind == Mob.sizeB && GameScreen.world.mp >= GameScreen.world.maxMp) {
                    return;
                }
                if (quickSlot.canUseItem()) {
                    ServerSender.getInstance().sendIdRequest(quickSlot.power);
                    quickSlot.startCooldown(0);
                }
            }
            else if (quickSlot.state == 1) {
                if (quickSlot == null || !quickSlot.canUseSkill() || !quickSlot.autoRepeat) {
                    // A selected drop item (kind above 2) is requested instead, unless
                    // hasEnoughCount says there is no room.
                    if (this.selectedUnit != null && this.selectedUnit.kind > 2) {
                        if (!BattleScreen.hasEnoughCount()) {
                            ServerSender.getInstance().requestData(this.selectedUnit.entityId);
                        }
                        return;
                    }
                    if (this.selectedUnit != null && this.selectedUnit.canMove() && slot == 0) {
                        this.interactWithTarget();
                        return;
                    }
                    // The hero must be free and idle before any skill starts.
                    if (!GameScreen.world.isFree() || !GameScreen.world.isIdleY()) {
                        return;
                    }
                    if (quickSlot != null && quickSlot.canUseSkill() && !quickSlot.autoRepeat) {
                        this.useItem(quickSlot.slotIndex, slot);
                    }
                    return;
                }
                else if (GameScreen.world.isFree() && GameScreen.world.isIdleY()) {
                    LevelData stageData;
                    // Direct cast: castSkill with the skill's height, cooldown 0 and a
                    // sendSkillCast, with no target list.
                    if ((stageData = (LevelData)GameScreen.skillTable.get(quickSlot.slotIndex)) != null && quickSlot.canUseSkill() && GameScreen.world.isFree()) {
                        final int delay;
                        if ((delay = stageData.getTiming(Character.skillLevels[quickSlot.slotIndex])) > GameScreen.world.mp && !GameScreen.allowSelect) {
                            GameCanvas.showMessage(Strings.notEnoughMana, (byte)0);
                            return;
                        }
                        GameScreen.world.castSkill(stageData.height);
                        quickSlot.startCooldown(0);
                        if (!this.autoAttack) {
                            this.autoAttack = true;
                            this.anchorX = GameScreen.world.posX;
                            this.anchorY = GameScreen.world.posY;
                        }
                        this.frameCounter = (this.frameCounter + 1) % 5;
                        ServerSender.getInstance().sendSkillCast((int)quickSlot.slotIndex);
                    }
                    return;
                }
                return;
            }
        }
    }

    private void handleTouch() {
        // Touch controls are ignored while a menu, popup, settings, dialog or picker is up.
        if (activeMenu != null) {
            return;
        }
        if (GameScreen.allowSelect && GameScreen.world.popup != null) {
            return;
        }
        if (GameCanvas.settingsMenu.active) {
            return;
        }
        if (GameCanvas.dialog != null) {
            return;
        }
        if (GameCanvas.menuDialog.active || GameCanvas.itemPicker.active || GameCanvas.dialog != null) {
            return;
        }
        // Cleared here; any control below that takes the pointer sets it again.
        this.hasTarget = false;
        for (int pointer = 0; pointer < GameCanvas.pointerPressed.length; pointer++) {
            if (!this.tapToMove) {
                int dir;
                // The compact layout has no joystick.
                if (GameCanvas.pointerPressed[pointer] && !GameUtil.lowDetail) {
                    this.joystickPointer = pointer;
                    // Virtual joystick in the lower-left part of the screen
                    if (GameCanvas.isPointerHeldInRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2, pointer)) {
                        // The first touch anchors a 64x64 base centred on the finger and clamped
                        // into the lower-left quarter. For example, a touch at (10, 300) on
                        // 240x320 gives x -22, clamped to 0, and y 268, clamped to 256.
                        if (this.lastX == 0) {
                            GameScreen.joystickX = GameCanvas.pointerX[pointer] - 32;
                            GameScreen.joystickY = GameCanvas.pointerY[pointer] - 32;
                            this.lastX = 1;
                            if (GameScreen.joystickX < 0) {
                                GameScreen.joystickX = 0;
                            }
                            if (GameScreen.joystickY + 64 > GameCanvas.screenHeight) {
                                GameScreen.joystickY = GameCanvas.screenHeight - 64;
                            }
                            if (GameScreen.joystickY < GameCanvas.screenHeight / 2) {
                                GameScreen.joystickY = GameCanvas.screenHeight / 2;
                            }
                            if (GameScreen.joystickX > GameCanvas.screenWidth / 2) {
                                GameScreen.joystickX = GameCanvas.screenWidth / 2 - 64;
                            }
                        }
                        // Within 10 pixels of the base centre, no direction is held.
                        if (Distance.between(GameScreen.joystickX + 32, GameScreen.joystickY + 32, GameCanvas.pointerX[pointer], GameCanvas.pointerY[pointer]) > 10) {
                            // Drag angle picks one of four directions
                            int angle = MathUtil.angle(GameCanvas.pointerX[pointer] - (GameScreen.joystickX + 32), GameCanvas.pointerY[pointer] - (GameScreen.joystickY + 32));
                            if (angle > 45 && angle <= 135) {
                                dir = 3;
                            } else if (angle > 135 && angle <= 225) {
                                dir = 0;
                            } else if (angle > 225 && angle <= 315) {
                                dir = 2;
                            } else {
                                dir = 1;
                            }
                            // Only one direction key is held at a time: dir 0 holds key 4, 1 holds
                            // 6, 2 holds 2 and 3 holds 8, through dirOrder.
                            GameCanvas.clearKeyPressFlags();
                            if (dir == 0) {
                                ButtonBar2.focusPhase = 2;
                            } else if (dir == 1) {
                                ButtonBar2.focusPhase = 1;
                            } else if (dir == 2) {
                                ButtonBar2.focusPhase = 0;
                            } else if (dir == 3) {
                                ButtonBar2.focusPhase = 3;
                            }
                            this.hasTarget = true;
                            // clickDelay 3 keeps the drag from also counting as a map tap; cellH 3
                            // keeps the arrow highlighted briefly.
                            this.clickDelay = 3;
                            this.cellH = 3;
                            GameCanvas.keyHeld[this.dirOrder[dir]] = true;
                        } else {
                            GameCanvas.clearKeyPressFlags();
                        }
                    }
                } else if (this.joystickPointer == pointer) {
                    // When the joystick pointer is released, the base returns to its rest spot and
                    // unanchors.
                    this.joystickPointer = -1;
                    GameScreen.joystickX = 20;
                    GameScreen.joystickY = GameScreen.joystickRestY;
                    this.lastX = 0;
                }
            }

            // A press in the 34x34 top-left corner sets phase 9; on a later frame with the pointer
            // up, the right soft button is activated.
            if (GameCanvas.isPointerPressedInRect(0, 0, 34, 34, pointer)) {
                ButtonBar2.focusPhase = 9;
                this.hasTarget = true;
            }
            // The main button's box is 42x42 from its top-left corner. It passes phase 4 (0 in the
            // compact layout), which handleSlotTap turns into slot 0.
            if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.mainButtonX, GameScreen.mainButtonY, 42, 42, pointer) && GameCanvas.isPointerStill()) {
                this.cellH = 3;
                ButtonBar2.focusPhase = 4;
                if (GameUtil.lowDetail) {
                    ButtonBar2.focusPhase -= 4;
                }
                this.handleSlotTap(ButtonBar2.focusPhase);
                this.hasTarget = true;
                // Release on the main button also raises key 5 on the full layout.
                if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer] && !GameUtil.lowDetail) {
                    GameCanvas.keyJustPressed[5] = true;
                }
                // Clearing the held flag makes one press fire the button once.
                GameCanvas.pointerHeld[pointer] = false;
            }
            // The slot buttons take 30x30 boxes centred on their points and pass phases 5 to 8 (1
            // to 4 in the compact layout), each also raising keys 1, 3, 7 or 9 on release.
            if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.slot1X - 15, GameScreen.slot1Y - 15, 30, 30, 0) && GameCanvas.isPointerStill()) {
                this.cellH = 3;
                ButtonBar2.focusPhase = 5;
                if (GameUtil.lowDetail) {
                    ButtonBar2.focusPhase -= 4;
                }
                this.handleSlotTap(ButtonBar2.focusPhase);
                this.hasTarget = true;
                if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer]) {
                    GameCanvas.keyJustPressed[1] = true;
                }
                GameCanvas.pointerHeld[pointer] = false;
            }
            if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.slot2X - 15, GameScreen.slot2Y - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
                this.cellH = 3;
                ButtonBar2.focusPhase = 6;
                if (GameUtil.lowDetail) {
                    ButtonBar2.focusPhase -= 4;
                }
                this.handleSlotTap(ButtonBar2.focusPhase);
                this.hasTarget = true;
                if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer]) {
                    GameCanvas.keyJustPressed[3] = true;
                }
                GameCanvas.pointerHeld[pointer] = false;
            }
            if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerPressedInRect(GameScreen.slot3X - 15, GameScreen.slot3Y - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
                this.cellH = 3;
                ButtonBar2.focusPhase = 7;
                if (GameUtil.lowDetail) {
                    ButtonBar2.focusPhase -= 4;
                }
                this.handleSlotTap(ButtonBar2.focusPhase);
                this.hasTarget = true;
                if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer]) {
                    GameCanvas.keyJustPressed[7] = true;
                }
                GameCanvas.pointerHeld[pointer] = false;
            }
            if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerPressedInRect(GameScreen.slot4X - 15, GameScreen.slot4Y - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
                this.cellH = 3;
                ButtonBar2.focusPhase = 8;
                if (GameUtil.lowDetail) {
                    ButtonBar2.focusPhase -= 4;
                }
                this.handleSlotTap(ButtonBar2.focusPhase);
                this.hasTarget = true;
                if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer]) {
                    GameCanvas.keyJustPressed[9] = true;
                }
                GameCanvas.pointerHeld[0] = false;
            }
            if (!GameCanvas.pointerPressed[pointer] && ButtonBar2.focusPhase == 9 && this.rightButton != null) {
                this.rightButton.activate();
            }

            if (GameCanvas.pointerReleased[pointer]) {
                // A release lets go of all four direction keys.
                boolean[] keyHeld = GameCanvas.keyHeld;
                boolean[] keyHeld2 = GameCanvas.keyHeld;
                boolean[] keyHeld3 = GameCanvas.keyHeld;
                GameCanvas.keyHeld[8] = false;
                keyHeld3[6] = false;
                keyHeld2[4] = false;
                keyHeld[2] = false;
            }
        }
    }

    public static void loadUiImages() {
        try {

            // Four frames; drawHud uses imgFrames[0] as the buff mark and imgFrames[1] as the
            // debuff mark.
            GameScreen.imgFrames = new Image[4];
            for (int i = 0; i < GameScreen.imgFrames.length; ++i) {
                GameScreen.imgFrames[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
            }
            GameCanvas.loadImage("/interface/backNum.png");

            GameScreen.backImage = GameCanvas.loadImage("/interface/back.png");
            GameScreen.textFieldImage = GameCanvas.loadImage("/hd/imgTextfileld.png");

            Bubble.cornerImage = GameCanvas.loadImage("/interface/popup.png");

            GameScreen.cashIconImage = GameCanvas.loadImage("/interface/khu.png");
            GameScreen.starImage = GameCanvas.loadImage("/interface/sao.png");

            GameScreen.speakButtonImage = GameCanvas.loadImage("/interface/bt_Speak.png");

            GameScreen.pkTeamImage = GameCanvas.loadImage("/interface/pk.png");

            GameScreen.imgCursor = GameCanvas.loadImage("/interface/rect.png");

            GameScreen.messageIcon = GameCanvas.loadImage("/interface/msg.png");

            GameScreen.bannerImage = GameCanvas.loadImage("/interface/water.png");
            GameScreen.lockImage = GameCanvas.loadImage("/interface/lock.png");
            GameScreen.colorFrameImage = GameCanvas.loadImage("/interface/color.png");
            GameScreen.smallColorFrameImage = GameCanvas.loadImage("/interface/color1.png");
            GameScreen.popupStarsImage = GameCanvas.loadImage("/interface/start.png");
            GameScreen.questMarkerImage = GameCanvas.loadImage("/interface/quest.png");
            // The rest loads only while imgCommands is null, that is on the first call or after
            // clears(); the images above are loaded on every call.
            if (GameScreen.imgCommands == null) {
                int i;

                GameScreen.flowerImages = new Image[6];
                for (i = 0; i < GameScreen.flowerImages.length; ++i) {
                    GameScreen.flowerImages[i] = GameCanvas.loadImage("/interface/b" + i + ".png");
                }

                GameScreen.floatImages = new Image[2];
                for (i = 0; i < GameScreen.floatImages.length; ++i) {
                    GameScreen.floatImages[i] = GameCanvas.loadImage("/interface/c" + i + ".png");
                }

                GameScreen.imgBackInfo = GameCanvas.loadImage("/interface/backinfo.png");

                GameScreen.barIcons = new Image[4];
                for (i = 0; i < GameScreen.barIcons.length; ++i) {
                    GameScreen.barIcons[i] = GameCanvas.loadImage("/interface/m" + i + ".png");
                }

                GameScreen.handPointerImage = GameCanvas.loadImage("/interface/selected_hand.png");
                GameCanvas.loadImage("/hd/bg1.png");

                GameScreen.imgCommands = new Image[7];
                for (i = 0; i < GameScreen.imgCommands.length; ++i) {
                    GameScreen.imgCommands[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
                }

                GameScreen.itemBackImage = GameCanvas.loadImage("/hd/imgBackItem.png");

                GameScreen.imgMove = GameCanvas.loadImage("/interface/move.png");

                GameScreen.statusIconsImage = GameCanvas.loadImage("/hd/statusInfo.png");

                // boardIcons: 0 is the joystick base, 1 its arrow, 2 the main button and 3 a slot
                // button; 2 and 3 hold a pressed and a normal half stacked vertically.
                GameScreen.boardIcons = new Image[4];
                for (i = 0; i < 4; ++i) {
                    GameScreen.boardIcons[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
                }

                GameScreen.mainMenuImage = GameCanvas.loadImage("/hd/mainmenu.png");
                GameScreen.mainMenuAltImage = GameCanvas.loadImage("/hd/mainmenu1.png");

                GameScreen.panelTileImage = GameCanvas.loadImage("/hd/bg.png");

                // compareArrowImages[2] is the target marker strip read by drawTargetMarker.
                GameScreen.compareArrowImages = new Image[4];
                GameScreen.compareArrowImages[0] = GameCanvas.loadImage("/hd/ar0.png");
                GameScreen.compareArrowImages[1] = GameCanvas.loadImage("/hd/ar1.png");
                GameScreen.compareArrowImages[2] = GameCanvas.loadImage("/hd/ar2.png");
                GameScreen.compareArrowImages[3] = GameCanvas.loadImage("/hd/ar3.png");

                GameScreen.frameImages = new Image[10];
                for (i = 0; i < GameScreen.frameImages.length; ++i) {
                    GameScreen.frameImages[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
                }

                GameScreen.panelBackgroundImages = new Image[3];
                for (i = 0; i < GameScreen.panelBackgroundImages.length; ++i) {
                    GameScreen.panelBackgroundImages[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
                }

                GameScreen.bigArrowImages = new Image[2];
                for (i = 0; i < GameScreen.bigArrowImages.length; ++i) {
                    GameScreen.bigArrowImages[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
                }

                GameScreen.moneyImage = GameCanvas.loadImage("/hd/money.png");

                GameScreen.imgMain = new Image[2];
                for (i = 0; i < GameScreen.imgMain.length; ++i) {
                    GameScreen.imgMain[i] = GameCanvas.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
                }

                GameScreen.arrowFrames = new Image[2];
                for (i = 0; i < GameScreen.arrowFrames.length; ++i) {
                    GameScreen.arrowFrames[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
                }

                GameScreen.spareTextFieldImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
                GameScreen.equipSlotIconsImage = GameCanvas.loadImage("/hd/iconCharWearing.png");
                GameScreen.iconTnImage = GameCanvas.loadImage("/hd/iconTN.png");

                // Menu button images: 0 normal, 1 pressed.
                GameScreen.buttonIcons = new Image[2];
                for (i = 0; i < 2; ++i) {
                    GameScreen.buttonIcons[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
                }

                GameScreen.imgGold = GameCanvas.loadImage("/hd/imggold.png");
                GameScreen.waitingImage = GameCanvas.loadImage("/interface/waiting.png");
                GameScreen.imgCheck = GameCanvas.loadImage("/hd/check.png");
                GameScreen.levelButtonsImage = GameCanvas.loadImage("/hd/increase.png");

                GameScreen.imgKey = GameCanvas.loadImage("/w.png");
                GameScreen.mailIconImage = GameCanvas.loadImage("/q.png");

                GameScreen.tipCheckImage = GameCanvas.loadImage("/check.png");
                GameScreen.pointsPlusImage = GameCanvas.loadImage("/plus.png");
                GameScreen.imgAuto = GameCanvas.loadImage("/interface/auto.png");
                GameScreen.imgArrow = GameCanvas.loadImage("/0.png");
                GameCanvas.loadImage("/1.png");
                GameScreen.levelIconImage = GameCanvas.loadImage("/lv.png");
                GameScreen.hpMpIconsImage = GameCanvas.loadImage("/interface/hpmp.png");
                GameScreen.imgEvent = GameCanvas.loadImage("/event.png");

                // petIconImage stays null unless showPetIcon is already set when this runs.
                if (ListUtil.showPetIcon) {
                    GameScreen.petIconImage = GameCanvas.loadImage("/peticon.png");
                }

                GameScreen.petInfoImage = GameCanvas.loadImage("/petinfo.png");
                GameScreen.elementIconsImage = GameCanvas.loadImage("/h.png");

                GameScreen.floatingTextImages = new Image[4];
                for (i = 0; i < GameScreen.floatingTextImages.length; i++) {
                    GameScreen.floatingTextImages[i] = GameCanvas.loadImage("/text/" + i + ".png");
                }
                Connection.prepare();
            }
        } catch (Exception e) {
            System.out.println(" loi load hinh GameScr");
        }
    }

    /**
     * Pool of 15 scroll-text slots kept in parallel arrays. scrollTextAge holds each slot's age, with -1
     * marking a free slot. scrollTexts holds the text, scrollTextX x, scrollTextY y, scrollStepX the x step,
     * scrollStepY the y step, and scrollTextStyle the style.
     */
    private void initArrays() {
        this.scrollTextX = new int[15];
        this.scrollTextY = new int[15];
        this.scrollStepX = new int[15];
        this.scrollStepY = new int[15];
        this.scrollTextAge = new int[15];
        this.scrollTextStyle = new int[15];
        this.scrollTexts = new String[15];
        int i = 0;
        while (i < 15) {
            this.scrollTextAge[i] = -1;
            ++i;
        }
    }

    public static void addFloatingText(String s, int x, int y, int type, boolean emphasized) {
        // Each text takes the next delay. The index cycles 0, 1, 2, so delays 15, 25 and 35 are
        // used in turn.
        Particle2 particle = new Particle2(s, x, y, type, emphasized, GameScreen.effectDelays[GameScreen.effectDelayIndex]);
        GameScreen.effectDelayIndex = ++GameScreen.effectDelayIndex % (GameScreen.effectDelays.length - 1);
        GameScreen.chatList.add(particle);
    }

    public final void addScrollText(String text, int type, int x, int y, int driftX, int stepY) {
        // Zero damage texts are not shown.
        if ((text.equals("-0")) || (text.equals("- 0"))) {
            return;
        }

        // Takes the first free slot; with all 15 in use the text is dropped.
        int id = -1;
        for (int i = 0; i < 15; ++i) {
            if (this.scrollTextAge[i] == -1) {
                id = i;
                break;
            }
        }
        if (id == -1) {
            return;
        }

        this.scrollTexts[id] = text;
        this.scrollTextX[id] = x;
        this.scrollTextY[id] = y;

        // Horizontal drift is driftX times 2 with a random sign. For example, driftX 1 gives -2 or 2
        // px per tick.
        this.scrollStepX[id] = (driftX * (GameScreen.random.nextInt(2) == 1 ? -2 : 2));
        this.scrollStepY[id] = stepY;
        this.scrollTextAge[id] = 0;
        this.scrollTextStyle[id] = type;
    }

    /**
     * Same pool as addScrollText, but the x step is speed * sign with no random sign, and x and
     * y are given directly.
     */
    public final void addScrollTextScaled(String text, int type, int x, int y, int speed, int stepY, int sign) {
        // Zero damage texts are skipped here too.
        if ((text.equals("-0")) || (text.equals("- 0"))) {
            return;
        }

        int id = -1;
        for (int i = 0; i < 15; ++i) {
            if (this.scrollTextAge[i] == -1) {
                id = i;
                break;
            }
        }

        if (id == -1) {
            return;
        }

        this.scrollTexts[id] = text;
        this.scrollTextX[id] = x;
        this.scrollTextY[id] = y;
        this.scrollStepX[id] = (speed * sign);
        this.scrollStepY[id] = stepY;
        this.scrollTextAge[id] = 0;
        this.scrollTextStyle[id] = type;
    }

    private void updateFloatingItems() {
        // Age grows by the size of the y step each tick, and a slot is freed once age passes 30.
        // With a step of -2 a text lasts 16 ticks and still moves on the tick it is freed.
        for (int j = 0; j < 15; ++j) {
            if (this.scrollTextAge[j] != -1) {
                this.scrollTextAge[j] += MathUtil.abs(this.scrollStepY[j]);
                if (this.scrollTextAge[j] > 30) {
                    this.scrollTextAge[j] = -1;
                }

                this.scrollTextX[j] += this.scrollStepX[j];
                this.scrollTextY[j] += this.scrollStepY[j];
            }
        }
        // Floating texts are stepped, and each is dropped once it reports dead.
        for (int i = 0; i < GameScreen.chatList.size(); ++i) {
            Particle2 floating = (Particle2) GameScreen.chatList.get(i);

            if (floating != null) {
                floating.step();
                if (floating.dead) {
                    GameScreen.chatList.remove(floating);
                }
            }
        }
    }

    private void drawTexts(ScaledGraphics g) {
        for (int i = 0; i < 15; ++i) {
            if (this.scrollTextAge[i] != -1) {
                // Style 2 uses the special font and every other style the normal font. With
                // fastRender each text is drawn twice: a shadow one pixel down-right, then the
                // text.
                if (this.scrollTextStyle[i] != 0) {
                    if (this.scrollTextStyle[i] == 2) {
                        if (GameUtil.fastRender) {
                            Fonts.shadowFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i] + 1, this.scrollTextY[i] + 1, 0, false);
                            Fonts.specialFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i], 0, false);
                        } else {
                            Fonts.drawSpecialText(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i]);
                        }
                    } else {
                        if (GameUtil.fastRender) {
                            Fonts.shadowFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i] + 1, this.scrollTextY[i] + 1, 0, false);
                            Fonts.normalFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i], 0, false);
                        } else {
                            Fonts.drawNormalText(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i]);
                        }

                    }

                } else if (GameUtil.fastRender) {
                    Fonts.shadowFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i] + 1, this.scrollTextY[i] + 1, 0, false);
                    Fonts.normalFont.drawString(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i], 0, false);
                } else {
                    Fonts.drawNormalText(g, this.scrollTexts[i], this.scrollTextX[i], this.scrollTextY[i]);
                }

            }

        }

        for (int i = 0; i < GameScreen.chatList.size(); ++i) {
            Particle2 floating = (Particle2) GameScreen.chatList.get(i);
            if (floating != null) {
                floating.render(g);
            }
        }
    }

    /**
     * Lays out the inputs, buttons and labels for the current screen size; the constructor and
     * makeCurrent call it.
     */
    public final void onOpen() {
        this.prepareScreen();
        this.battleSkills.x = 2;
        // The chat inputs sit 30 pixels above the bottom on touch screens and 40 on key phones.
        // The compact layout raises them by 12 and narrows them to start at x 25, 190 pixels wide
        // on a 240-wide screen.
        this.battleSkills.y = (GameCanvas.screenHeight - (GameCanvas.hasPointer ? 30 : 40));
        this.battleSkills.width = (GameCanvas.screenWidth - 4);
        if (GameUtil.lowDetail) {
            this.battleSkills.y -= 12;
            this.battleSkills.x = 25;
            this.battleSkills.width = (GameCanvas.screenWidth - 4 - 46);
        }
        this.battleSkills.label = Strings.chatInputTitle;

        this.attackQueue.x = 2;
        this.attackQueue.y = (GameCanvas.screenHeight - (GameCanvas.hasPointer ? 30 : 40));
        this.attackQueue.width = (GameCanvas.screenWidth - 4);
        this.attackQueue.height = 25;
        this.attackQueue.label = Strings.worldChatTitle;
        if (GameUtil.lowDetail) {
            this.attackQueue.y -= 12;
            this.attackQueue.x = 25;
            this.attackQueue.width = (GameCanvas.screenWidth - 4 - 46);
        }
        if (this.buttons == null) {
            this.buttons = new GridPoint[5];
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i] = new GridPoint();
            }
        }
        this.buttons[0].x = (GameCanvas.centerX - 47);
        this.buttons[0].y = (GameCanvas.screenHeight - 19);

        this.buttons[1].x = (GameCanvas.centerX - 28);
        this.buttons[1].y = (GameCanvas.screenHeight - 19);

        this.buttons[2].x = (GameCanvas.centerX - 8);
        this.buttons[2].y = (GameCanvas.screenHeight - 20);

        this.buttons[3].x = (GameCanvas.centerX + 12);
        this.buttons[3].y = (GameCanvas.screenHeight - 19);

        this.buttons[4].x = (GameCanvas.centerX + 31);
        this.buttons[4].y = (GameCanvas.screenHeight - 19);
        this.initLayout();
        this.menuButtonHeld = false;
        // Each UiLabel carries an id matching a case of onCommand: 1 opens the player list, 3
        // opens chat, 7 picks the next target, 20 closes chat and 21 sends it.
        this.actionBar = new UiLabel("", this, 1);

        this.bottomPanel = new UiLabel("", this, 0);
        if (GameCanvas.hasPointer) {
            this.bottomPanel.setPosition(5, 0);
            this.bottomPanel.text = Strings.skipLabel;
            this.bottomPanel.measure();
        }
        if (!GameCanvas.hasPointer) {
            // Key phones get actionBar as their left soft button.
            this.leftButton = this.actionBar;
            this.bottomPanel.text = Strings.skipLabel;
        }
        this.attackButton = new UiLabel("", this, 3);
        this.attackButton.setStyle(5);
        this.attackButton.setPosition(GameCanvas.screenWidth - 25 + 1, 45);

        this.panelExtra = new UiLabel("", this, 7);
        this.panelExtra.setStyle(6);
        this.panelExtra.setPosition(GameCanvas.screenWidth - 8 - this.panelExtra.width + 2, GameCanvas.screenHeight - 120 - 25);

        if (!GameCanvas.hasPointer) {
            // Key phones lay out five slots 35 pixels apart around the centre. For a 240-wide
            // screen x is 50, 85, 120, 155 and 190.
            GameScreen.boardXs = new int[5];

            GameScreen.boardXs[2] = GameCanvas.screenWidth / 2;
            GameScreen.boardXs[1] = GameScreen.boardXs[2] - 35;
            GameScreen.boardXs[0] = GameScreen.boardXs[2] - 70;
            GameScreen.boardXs[3] = GameScreen.boardXs[2] + 35;
            GameScreen.boardXs[4] = GameScreen.boardXs[2] + 70;
        }
        this.helpPanel = new UiLabel(Strings.cancelText, this, 20);
        this.chatButton = new UiLabel("Chat", this, 21);
    }

    public GameScreen() {
        // Order matters: updateViewport needs the screen size, onOpen builds the labels and
        // positions, and initArrays must run before any scroll text is added.
        new ObjectList();
        this.chatOpen = false;
        this.clouds = new ObjectList();
        this.focusIndex = -1;
        // Key codes held by the joystick for directions 0 to 3.
        this.dirOrder = new int[] { 4, 6, 2, 8 };
        this.cursorState = new ObjectList();
        this.cursorIndex = 0;
        this.activeItem = null;
        this.caption = "";
        this.lastValue = 0;
        this.joystickPointer = -1;
        this.fadeTimer = 10;
        this.bottomY = 0;
        this.alertList = new ObjectList();
        this.dirXs = new int[] { 1, 3, 5, 7, 9 };
        this.dirYs = new int[] { 5, 1, 3, 7, 9 };
        int[] slotByKey = new int[10];
        slotByKey[3] = 1;
        slotByKey[5] = 2;
        slotByKey[7] = 3;
        slotByKey[9] = 4;
        this.chatMessages = new ObjectList();
        this.cursorFrame = 0;
        new ObjectList();
        int[] colors = { 16520709, 16499718, 396543, 1101907 };
        this.cursorSlot = -1;
        this.buffA = new ObjectList();
        this.buffB = new ObjectList();
        this.buffC = new ObjectList();
        this.hoverRenderer = new FrameAnimator();
        this.cropX = 0;
        this.cropY = 0;
        this.cropW = 0;
        this.cropH = 0;
        int[] bounceOffsets = new int[3];
        bounceOffsets[0] = 4;
        bounceOffsets[2] = -4;
        this.direction = 0;
        this.targetX = 0;
        this.targetY = 0;
        new ObjectList();
        this.anchorX2 = new int[] { 814, 774, 854, 814, 774 };
        this.spotY = new int[] { 259, 275, 319, 339, 319 };
        int[] anchorX = { 5, 10, 15, 20, 25 };
        int[] anchorY = { 5, 10, 15, 20, 25 };
        this.spotX = new int[] { 1004, 774, 854, 914, 774 };
        // jitterX and jitterY give the offsets a demo hero may take near the base in updateCombat.
        this.jitterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
        this.jitterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
        this.deadList2 = new ObjectList();
        this.updateViewport();

        // A fresh input replaces the one made with the field, after the two onOpen needs were
        // already set on it.
        this.battleSkills = new ButtonBar();

        this.battleSkills.height = (BaseScreen.listSpacing + (GameCanvas.hasPointer ? 8 : 2));
        this.battleSkills.enabled = true;
        GameScreen.dropLifetime = 60;
        this.onOpen();
        this.inited = true;

        this.initArrays();
        this.initLayout();
        this.barWidth = 71;
        this.listRows = 50;
        if (this.listRows < 30) {
            this.listRows = 30;
        }
        // Start x of the ticker, 20 pixels in from the right.
        this.bottomY = GameCanvas.screenWidth - 20;
        this.actionCount = 0;
        // The first tip may show one minute after the screen is built.
        this.nextTipTime = GameUtil.currentTimeMillis() + 60000L;
    }

    /**
     * Prepares the screen for the demo battle: ending timers cleared, selection on, intro pending,
     * effect pools emptied, and a back label (id 106) added at the top right on touch screens.
     */
    public final void resetGame() {
        this.deadlineTime = 0L;
        this.exitRequested = false;
        this.volleyCount = 0;
        this.phase = 0;
        this.allowSelect = true;
        this.introDone = false;
        EntityPool.effectsBelow.clear();
        EntityPool.effectsAbove.clear();
        this.chatPanel = new UiLabel(Strings.backLabel, this, 106);
        if (GameCanvas.hasPointer) {
            this.chatPanel.setPosition(GameCanvas.screenWidth - this.chatPanel.width / 2 - 17, 0);
            this.chatPanel.measure();
        }
    }

    // Size and place the bottom-right pad, capped by the map view and at 70 px.
    private void initLayout() {
        // For a 240x320 screen camShiftY starts at 64; camShiftX is 240 - 170 - 1 = 69. Both are
        // then capped by GameState limits and by 70.
        camShiftY = GameCanvas.screenHeight / 5;
        camShiftY = (camShiftY > 100 ? 100 : camShiftY);
        this.hoverUnit = new GridPoint(GameCanvas.centerX + 50, GameCanvas.screenHeight - BaseScreen.sizeCode - camShiftY);

        camShiftX = GameCanvas.screenWidth - this.hoverUnit.x - 1;
        camShiftX = (camShiftX > 100 ? 100 : camShiftX);

        camShiftX = ((camShiftX > GameState.maxShiftX) ? GameState.maxShiftX : camShiftX);
        camShiftY = ((camShiftY > GameState.maxShiftY) ? GameState.maxShiftY : camShiftY);
        camShiftX = ((camShiftX > 70) ? 70 : camShiftX);
        camShiftY = ((camShiftY > 70) ? 70 : camShiftY);

        this.hoverUnit.x = GameCanvas.screenWidth - camShiftX - 1;
        this.hoverUnit.y = GameCanvas.screenHeight - BaseScreen.sizeCode - camShiftY;
        if (GameCanvas.hasPointer) {
            this.hoverUnit.y = 0;
        }
    }

    /**
     * Sizes the tile window, caps the camera to the map and centres it on the hero.
     */
    public final void updateViewport() {
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // For a 240x320 screen this gives 17 columns and 22 rows.
        tileCols = (screenWidth >> 4) + 2;
        tileRows = (screenHeight >> 4) + 2;
        if (screenWidth % 24 != 0) {
            ++this.tileCols;
        }

        // Largest origin that still keeps the screen over the map.
        this.cameraMaxX = (GameState.mapCols << 4) - screenWidth;
        this.cameraMaxY = (GameState.mapRows << 4) - screenHeight;
        // Without a hero the old origin is kept and only clamped.
        if (world != null) {
            this.originX = this.cameraTargetX = ((GameObject) world
                    ).posX - centerX;
            this.originY = this.cameraTargetY = ((GameObject) world
                    ).posY - centerY;
        }

        if (this.originX < 0) {
            this.originX = 0;
        }

        if (this.originX > this.cameraMaxX) {
            this.originX = this.cameraMaxX;
        }

        if (this.originY < 0) {
            this.originY = 0;
        }

        if (this.originY > this.cameraMaxY) {
            this.originY = this.cameraMaxY;
        }

        // One extra column to the left covers tiles that poke in from off screen.
        firstCol = (this.originX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }

        firstRow = this.originY >> 4;
        lastCol = firstCol + this.tileCols;
        lastRow = firstRow + this.tileRows;
        if (firstRow < 0) {
            firstRow = 0;
        }

        if (lastRow > GameState.mapRows - 1) {
            lastRow = GameState.mapRows - 1;
        }

        centeredY = false;
        centeredX = false;
        // Maps smaller than the screen are centered instead of scrolled
        if (GameState.pixelWidth < screenWidth + 32) {
            centeredX = true;
            this.originX = -(screenWidth - GameState.pixelWidth) >> 1;
        }

        if (GameState.pixelHeight < screenHeight) {
            centeredY = true;
            this.originY = -(screenHeight - GameState.pixelHeight) >> 1;
        }

    }

    public final void scrollCamera() {
        // Ease the camera towards its target, keeping the fraction in 1/16 steps
        if (this.originX != this.cameraTargetX
                && !centeredX) {
            // Each frame moves the origin a quarter of the way. A gap of 100 gives 400, of which
            // 400 >> 4 = 25 pixels move and 0 carries; a gap of 3 moves 1 pixel every other frame
            // through the carried remainder.
            this.cameraStepX = this.cameraTargetX - this.originX << 2;
            this.scrollX += this.cameraStepX;
            this.originX += this.scrollX >> 4;
            this.scrollX &= 15;
            if (this.originX < 0) {
                this.originX = 0;
            }

            if (this.originX > this.cameraMaxX) {
                this.originX = this.cameraMaxX;
            }
        }

        if (this.originY != this.cameraTargetY
                && !centeredY) {
            this.cameraStepY = this.cameraTargetY - this.originY << 2;
            this.cameraRemainderY += this.cameraStepY;
            this.originY += this.cameraRemainderY >> 4;
            this.cameraRemainderY &= 15;
            if (this.originY < 0) {
                this.originY = 0;
            }

            if (this.originY > this.cameraMaxY) {
                this.originY = this.cameraMaxY;
            }
        }
        if (selectedIndex
                >= 0) {
            this.originX += dirDx[selectedIndex];
            this.originY += dirDy[selectedIndex];
            ++selectedIndex;
            if (selectedIndex == 4) {
                selectedIndex = -1;
            }

            if (this.originX < 0) {
                this.originX = 0;
            }

            if (this.originX > this.cameraMaxX) {
                this.originX = this.cameraMaxX;
            }

            if (this.originY < 0) {
                this.originY = 0;
            }

            if (this.originY > this.cameraMaxY) {
                this.originY = this.cameraMaxY;
            }
        }

        // The tile window follows the new origin.
        firstCol = (this.originX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }

        firstRow = this.originY >> 4;
        lastCol = firstCol + this.tileCols;
        if (lastCol > GameState.mapCols) {
            lastCol = GameState.mapCols;
        }

        if (lastRow >= GameState.mapRows) {
            lastRow = GameState.mapRows;
        }

        lastRow = firstRow + this.tileRows;
        if (firstRow < 0) {
            firstRow = 0;
        }

        if (lastRow > GameState.mapRows - 1) {
            lastRow = GameState.mapRows;
        }

    }

    /**
     * Drives the scripted demo battle one frame at a time; update calls it only while allowSelect
     * is true.
     */
    private void updateBattle() {
        // On touch screens a tap on the skip or back label is consumed and the label activated.
        if (bottomPanel != null && GameCanvas.hasPointer && prepareButton(bottomPanel) && GameState.canInteract()) {
            GameCanvas.pointerReleased[0] = false;
            if (bottomPanel != null) {
                bottomPanel.activate();
            }
        }

        if (chatPanel != null && GameCanvas.hasPointer && prepareButton(chatPanel) && GameState.canInteract()) {
            GameCanvas.pointerReleased[0] = false;
            if (chatPanel != null) {
                chatPanel.activate();
            }
        }

        // delayTicks gates each scripted step; it counts down to -1.
        if (delayTicks >= 0) {
            --delayTicks;
        }

        // The intro waits 30 frames and then spawns the five demo heroes once.
        if (!introDone) {
            ++lastHealTime;
        }

        if (!introDone && lastHealTime > 30) {
            this.createInitialUnits();
            introDone = true;
        }

        // battleTicks grows each frame outside boss mode. After 90 frames in phase 0, updatePhase
        // runs each time delayTicks runs out.
        if (allowSelect && lastHealTime <= 90 && !bossMode) {
            ++battleTicks;
        }

        if (!bossMode && battleTicks > 90 && phase == 0) {
            if (delayTicks <= 0 && !ambushStarted) {
                this.updatePhase();
            }

            if (delayTicks <= 0 && ambushStarted) {
                this.updatePhase();
            }

            // Key 5 or a touch skips the wait, and every hero gets onLeave.
            if (GameCanvas.consumeKey(5) || GameCanvas.pointerHeld[0]) {
                delayTicks = 0;

                for (int i = 0; i < heroes.size(); ++i) {
                    GameObject member;
                    if ((member = (GameObject) heroes.get(i)) != null) {
                        member.onLeave();
                    }
                }
            }
        }

        // The fight runs in phase 0 once the formation is done (bossMode), or in phase 4
        // otherwise.
        if (bossMode && phase
                == 0) {
            this.updateCombat();
        }

        if (!bossMode && phase
                == 4) {
            this.updateCombat();
        }

        // Phase 1: after waveDelay frames the base appears at (950, 259), the hero moves to (854,
        // 259), the map counts as loaded and the script moves to phase 2.
        if (phase == 1) {
            if (this.waveDelay > 0) {
                --this.waveDelay;
            }

            if (this.waveDelay <= 0) {
                battleState = createBase();
                this.itemList.add(battleState);
                menuMax = 2;
                battleState.setPosition((short) 950, (short) 259);
                ++phase;
                world.onEnter();
                world.setPosition((short) 854, (short) 259);
                BattleScreen.loaded = true;

                // spotY and spotX must have at least as many entries as heroes. Each member
                // is placed 20 px above its anchor.
                for (int i = 0; i < heroes.size(); ++i) {
                    GameObject member;
                    if ((member = (GameObject) heroes.get(i)) != null) {
                        member.onEnter();
                        member.setPosition((short) this.spotY[i], (short) (this.spotX[i] - 20));
                    }
                }
            }
        }

        // Phase 2 ends when the base reaches action state 2: it speaks, and phase 3 starts 20
        // frames later.
        if (battleState != null && battleState.getActionState() == 2
                && phase == 2) {
            showFloatingText(battleState, Strings.eventLines[0], 20);
            delayTicks = 20;
            ++phase;
        }

        // Phase 3 runs the phase dialogue (menuMax 2) until the fifth speaker, then moves to phase
        // 4.
        if (phase == 3) {
            menuMax = 2;
            if (delayTicks <= 0) {
                this.updatePhase();
            }

            if (speakerIndex == 5 && delayTicks <= 0) {
                ++phase;
            }

            battleState.setMode(0);
        }

        if (battleState != null && phase == 4) {
            // Every 25 frames the base picks the players within 150 pixels that are not in state 3
            // and fires one volley, so 20 volleys take at least 500 frames.
            if (GameCanvas.frameCounter % 25 == 0) {
                ObjectList targets = new ObjectList();

                for (int i = 0; i < this.itemList.size(); ++i) {
                    GameObject unit;
                    if ((unit = (GameObject) this.itemList.get(i)) != null
                            && unit.kind == 0
                            && RandomUtil.isInRange(battleState, unit, 150)
                            && unit.getActionState() != 3) {
                        targets.add(unit);
                    }
                }

                if (targets.size() > 0) {
                    battleState.setTargetList(targets);
                    battleState.moveAroundTarget();
                    ++volleyCount;
                }
            }
        }

        // After 20 volleys the hero is marked with a trail and destroyed.
        if (volleyCount >= 20 && world.getActionState() != 3) {
            selectUnit(world);
            world.onDestroy();
        }

        // Once the hero has weight 3, every other kind-0 unit is destroyed and taken out of
        // heroes.
        if (world.
                getActionState() == 3) {
            GameObject unit;
            for (int i = 0; i < this.itemList.size(); ++i) {
                if ((unit = (GameObject) this.itemList.get(i)) != null
                        && !unit.equals(world)
                        && unit.kind == 0
                        && unit.getActionState() != 3) {
                    selectUnit(unit);
                    unit.onEnter();
                    unit.onDestroy();
                    heroes.remove(unit);
                }
            }
        }

        // Ending: the base speaks, jumps to the hero, and a 5-second deadline starts.
        if (volleyCount >= 20
                && !exitRequested) {
            showFloatingText(battleState, Strings.eventLines[2], 200);
            battleState.setPosition(((GameObject) world
                    ).posX, ((GameObject) world
                    ).posY);
            deadlineTime = 5000L + GameUtil.currentTimeMillis();
            exitRequested = true;
            ++phase;
            battleState.setMode(0);
        }

        // When the deadline passes, the screen returns to MenuScreen2 and all battle lists and
        // icon caches are cleared.
        if (exitRequested && deadlineTime - GameUtil.currentTimeMillis() <= 0L) {
            MenuScreen2.getInstance().makeCurrent();
            heroes.clear();
            this.itemList.clear();
            EntityPool.effectsAbove.clear();
            EntityPool.effectsBelow.clear();
            IconTable.cache.clear();
            IconTable.images.clear();
            battleState = null;
            allowSelect = false;
        }

        if (battleState != null) {
            // While the base exists it stays the target.
            this.selectedUnit = battleState;
        }

    }

    /**
     * True when the unit lies on screen widened by its own margins: getDamage left and right,
     * getScore above and 1.5 times getScore below. For example, origin x 100, screen 240 and
     * margin 20 accept posX 80 to 360.
     */
    public static boolean canMoveTo(GameObject unit) {
        return unit.getPosX() >= BaseScreen.originX - unit.getDamage()
                && unit.getPosX() <= BaseScreen.originX + GameCanvas.screenWidth + unit.getDamage()
                && unit.getPosY() >= BaseScreen.originY - unit.getScore()
                && unit.getPosY() <= BaseScreen.originY + GameCanvas.screenHeight + unit.getScore() * 3 / 2;
    }

    /**
     * True when a box of the given size with its corner at (x, y) can overlap the screen.
     */
    public static boolean isAreaVisible(int x, int y, int width, int height) {
        return x >= BaseScreen.originX - width
                && x <= BaseScreen.originX + GameCanvas.screenWidth
                && y >= BaseScreen.originY - height
                && y <= BaseScreen.originY + GameCanvas.screenHeight;
    }

    /**
     * Leaves an event map: empties the unit and effect lists, restarts the demo map 39, and logs
     * in again with "-1" credentials to the selected server's host and port. The demo script
     * counters are then reset.
     */
    public static void leaveEvent() {
        upperEffects.clear();
        GameCanvas.gameScreen.itemList.clear();
        heroes.clear();
        GameCanvas.gameScreen.deadList2.clear();
        EntityPool.effectsAbove.clear();
        EntityPool.effectsBelow.clear();
        String name = MenuScreen.hosts[MenuScreen.selectedIndex];
        String code = String.valueOf(MenuScreen.ports[MenuScreen.selectedIndex]);
        GameCanvas.gameScreen.startDemo(39);
        GameCanvas.gameScreen.resetGame();
        GameCanvas.loginScreen.login("-1", "-1", name, code);
        lastHealTime = 0;
        lineIndex = 0;
        battleTicks = 0;
        ambushStarted = false;
        laneCount = 0;
        delayTicks = 0;
        menuMax = 0;
        speakerIndex = 0;
        actionDone = false;
        alarmOn = false;
        bossMode = false;
        activeHeroes.clear();
    }

    public final void update() {
        // With the hero dead, a touch or key 5 asks the server to revive, unless a menu dialog is
        // open.
        if ((world.hp <= 0 || world.
                getActionState() == 3)
                && (GameCanvas.pointerHeld[0] || GameCanvas.consumeKey(5))) {
            if (!GameCanvas.menuDialog.active) {
                this.reset();
            }
        }

        // The first frame the packet reader stops waiting outside the demo battle runs onReset;
        // chatOpen keeps it from running again.
        if (!PacketReader.getInstance().waiting && !this.chatOpen && !allowSelect
                && GameCanvas.currentScreen != null
                && GameCanvas.currentScreen.equals(GameCanvas.gameScreen)) {
            this.chatOpen = true;
            this.onReset();
        }

        this.pollInput();
        // Countdowns stop at -1 so a 0 check can follow.
        if (this.gapX >= 0) {
            --this.gapX;
        }

        if (this.gapY >= 0) {
            --this.gapY;
        }

        if (this.actionCooldown >= 0) {
            --this.actionCooldown;
        }

        if (this.cellH >= 0) {
            --this.cellH;
        }

        this.animFrame = (this.animFrame + 1) % 40;
        this.updateTip();
        updateOverlays();
        if (activeMenu != null) {
            activeMenu.update();
            if (activeMenu.expired) {
                activeMenu = null;
            }
        }

        // Touch taps on the attack and extra panels activate them outside the demo battle.
        if (GameCanvas.hasPointer) {
            if (this.attackButton != null && GameCanvas.currentScreen == this && !allowSelect && prepareButton(this.attackButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.attackButton != null) {
                    this.attackButton.activate();
                }
            }

            if (this.panelExtra != null && GameCanvas.currentScreen == this && !allowSelect && !GameUtil.lowDetail && prepareButton(this.panelExtra)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.panelExtra != null) {
                    this.panelExtra.activate();
                }
            }
        }

        if (allowSelect) {
            this.updateBattle();
        }

        --moveCooldown;
        if (moveCooldown < 0) {
            moveCooldown = 0;
        }

        if (this.hoverRenderer != null) {
            this.hoverRenderer.advanceFrame();
        }

        // The camera eases toward the target from last frame; the new target leads the hero 20
        // pixels in its facing and sits 20 pixels higher. For example, a hero at (400, 300) facing
        // 2 on 240x320 gives (260, 120).
        this.scrollCamera();
        this.cameraTargetX = world.posX - centerX + offsetXTable[world.direction];
        this.cameraTargetY = world.posY - centerY + offsetYTable[world.direction] - 20;

        // Walking backwards keeps removeAt from skipping the next effect.
        for (int i = upperEffects.size() - 1; i >= 0; --i) {
            Behavior behavior;
            (behavior = (Behavior) upperEffects.get(i)).tick();
            if (behavior.active) {
                upperEffects.removeAt(i);
            }
        }

        for (int i = this.groundEffects.size() - 1; i >= 0; --i) {
            Behavior behavior;
            (behavior = (Behavior) this.groundEffects.get(i)).tick();
            if (behavior.active) {
                this.groundEffects.removeAt(i);
            }
        }

        effectList.clear();

        // Finished units are collected and taken out only after the sort, so the loop's indices
        // stay valid.
        ObjectList removed = new ObjectList();
        for (int i = this.itemList.size() - 1; i >= 0; --i) {
            GameObject unit;
            if ((unit = (GameObject) this.itemList.get(i)).finished) {
                if (unit.equals(this.selectedUnit)) {
                    this.selectedUnit = null;
                }

                removed.add(unit);
            } else if (unit.kind != 2 && unit.kind != 10 && unit.kind != 11 && unit.kind != 12) {
                unit.update();
                // A unit that finishes with no respawn delay leaves the list, but not while a
                // lookup flag is up or for kind 100; a player gets onTick first.
                if (unit.finished && unit.getRespawnDelay() == -1) {
                    if (this.selectedUnit != null && unit != null && this.selectedUnit.equals(unit)) {
                        this.selectedUnit = null;
                    }

                    if (!frozen && !hasHintText && !isEventPending && unit.kind != 100) {
                        if (unit.kind == 0) {
                            unit.onTick();
                        }

                        removed.add(unit);
                    }
                }
            } else {
                unit.update();
            }
        }

        // paint depends on this order when it walks units row by row.
        MathUtil.sortByDepth(this.itemList);
        GameObject nearest;
        // Every third frame the nearest candidate becomes the target, but only when it is
        // targetable, no dialog is open, and it is neither a player nor an npc.
        if (GameCanvas.frameCounter % 3 == 0
                && (nearest = this.findNearestTarget()) != null
                && nearest.isTargetable()
                && GameCanvas.dialog == null
                && nearest.kind != 0
                && !nearest.canMove()) {
            this.selectedUnit = nearest;
        }

        // Kind 100 and finished units cannot stay targeted.
        if (this.selectedUnit != null && (this.selectedUnit.kind == 100 || this.selectedUnit.finished)) {
            this.selectedUnit = null;
        }

        EntityPool.effectsAbove.updateAll();
        EntityPool.effectsBelow.updateAll();
        this.updateFloatingItems();
        if (this.fadeTimer > 0) {
            --this.fadeTimer;
            if (this.fadeTimer == 0) {
                GameUtil.currentTimeMillis();
            }
        }

        // The open box's field opens its editor only on a tap that neither the box's foot
        // (handleInput) nor a soft button takes.
        boolean fieldTap = (this.autoFight || this.autoMove) && GameCanvas.currentScreen == this && GameCanvas.getSoftKeyPressed() == -1 && !this.prepareButton(leftButton) && !this.prepareButton(middleButton) && !this.prepareButton(rightButton);
        if (this.autoFight && fieldTap) {
            this.battleSkills.update();
        }

        if (this.autoMove && fieldTap) {
            this.attackQueue.update();
        }

        if (focusIndex != -1 && focusDeadline != -1L && GameUtil.currentTimeMillis() > focusDeadline) {
            focusIndex = -1;
            focusDeadline = -1L;
        }

        // saveCount drains with elapsed time.
        if (saveCount > 0) {
            saveCount -= RandomUtil.deltaTime / 10;
            if (saveCount < 0) {
                saveCount = 0;
            }
        }

        for (int i = 0; i < removed.size(); ++i) {
            this.itemList.remove(removed.get(i));
        }

        this.scrollMessages();
        expireNotices();
        if (this.flashTimer > 0) {
            --this.flashTimer;
        } else {
            this.flashTimer = 0;
        }

        // On a special map with cursorSlot 29, a hero inside the crop box targets the kind-10
        // object under it.
        if (GameState.specialMap && this.cursorSlot == 29) {
            if (world.posX < this.cropX - 16 || world.posX > this.cropW + 40
                    || world.posY < this.cropY - 16 || world.posY > this.cropH + 40) {
                int count = this.itemList.size();
                Object entry = null;

                for (int i = 0; i < count; ++i) {
                    this.itemList.get(i);
                }
            } else {
                this.selectedUnit = this.findHealer(world);
            }
        }

        // loseList is trimmed by one oldest entry per frame while it holds more than 30.
        if (loseList.size() > 30) {
            loseList.removeAt(0);
        }

        // A dialog is closed only when attacks are allowed, the hero is unlocked, its
        // actionStatus is not 3, and the map is not 0, 201, 70 or 80.
        if (world.actionStatus != 3 && canAttack && GameCanvas.currentScreen instanceof GameScreen && GameCanvas.dialog != null && !world.dead && GameState.mapId != 0 && GameState.mapId != 201 && GameState.mapId != 70 && GameState.mapId != 80) {
            GameCanvas.dialog = null;
        }

        // Maps 0, 70 and 80 never allow attacks.
        if (GameState.mapId == 0 || GameState.mapId == 70 || GameState.mapId == 80) {
            canAttack = false;
        }

        // While the hero follows a route, the hover marker sits on the target tile.
        if (world.route != null && this.targetTile != null) {
            this.hoverRenderer.tileX = (short) this.targetTile.x;
            this.hoverRenderer.tileY = (short) this.targetTile.y;
        }

        // settingsMenu.autoToggles: 0 auto-play, 1 auto hp potion, 3 auto mp potion, each using
        // the threshold from the settings.
        if (!world.dead && GameCanvas.settingsMenu.autoToggles[0] && this.autoAttack && world.actionStatus != 3) {
            this.updateHero();
            expireBuffs();
        }

        if (GameCanvas.settingsMenu.autoToggles[1]) {
            useHealItem(GameCanvas.settingsMenu.healThreshold);
        }

        if (GameCanvas.settingsMenu.autoToggles[3]) {
            useManaItem(GameCanvas.settingsMenu.manaThreshold);
        }

        // Stale skill effects are evicted every 20 frames.
        if (GameCanvas.frameCounter % 20 == 0) {
            SkillEffect.evictStale();
        }

        // The tap box (screen width - 50, 45, 18x20) matches where paint draws the message icon;
        // it opens the inbox at the tip's tab.
        if (pendingAction > 0 && GameCanvas.hasPointer && world.getActionState() != 3 && GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - 15 - 35, 45, 18, 20, 0)) {
            pendingAction = 0;
            int index;
            if (this.activeItem != null && (index = Widgets.findIndex(this.activeItem.name, (byte) this.activeItem.count)) >= 0) {
                GameCanvas.inboxScreen.selection = index;
            }

            GameCanvas.inboxScreen.onOpen();
            GameCanvas.inboxScreen.switchTo(this);
            GameCanvas.pointerHeld[0] = false;
        }

        // Key 10 opens the local chat input and points the soft buttons at its cancel, delete and
        // send labels.
        if (GameCanvas.consumeKey(10) && !this.autoFight) {
            this.autoFight = true;
            // On a touch screen the box takes its own taps at its foot (handleInput), so the
            // field's button goes to the bar only on key phones, as the chat window does.
            if (!GameCanvas.hasPointer) {
                middleButton = this.battleSkills.deleteButton;
            }
            leftButton = this.helpPanel;
            this.battleSkills.show();
            rightButton = this.chatButton;
            GameCanvas.clearKeyPressFlags();
        }

        if (GameCanvas.consumeKey(10) && !this.autoMove) {
            this.autoFight = true;
            middleButton = this.attackQueue.deleteButton;
            leftButton = this.helpPanel;
            this.attackQueue.show();
            rightButton = this.chatButton;
            GameCanvas.clearKeyPressFlags();
        }

        // forcedTarget wins over any other choice.
        if (forcedTarget != null) {
            if (this.selectedUnit == null) {
                this.selectedUnit = forcedTarget;
            }

            if (this.selectedUnit != null && !this.selectedUnit.equals(forcedTarget)) {
                this.selectedUnit = forcedTarget;
            }
        }

        // Key 13 opens the extra panel when nothing else is open.
        if (!this.autoFight
                && !GameCanvas.itemPicker.active
                && !GameCanvas.menuDialog.active
                && !GameCanvas.settingsMenu.active
                && GameCanvas.dialog == null
                && !ListUtil.visible && !allowSelect && GameCanvas.currentScreen == this && GameCanvas.consumeKey(13)) {
            this.panelExtra.activate();
        }

        // The mail button opens list mode 5 only with no target or a neutral one.
        if (cooldown <= 0 && hasPendingNotice && GameCanvas.pointerHeld[0] && GameCanvas.hasPointer && !allowSelect && world.getActionState() != 3 && GameCanvas.currentScreen == this
                && (this.selectedUnit == null || this.selectedUnit != null && this.selectedUnit.canMove())
                && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - ScaledGraphics.imageWidth(mailIconImage) - 5, 5, 30, 30, 0)) {
            ListUtil.pageRequested = true;
            ListUtil.mode = 5;
            ListUtil.getInstance().show(this);
            ListUtil.getInstance().items = globalList;
        }

        super.handleInput();
        // The queued handler fires on the 11th frame after it was set.
        if (this.currentHandler != null) {
            ++this.cancelTicks;
            if (this.cancelTicks > 10) {
                this.currentHandler.activate();
                this.currentHandler = null;
                this.cancelTicks = 0;
            }
        }

        // Wind is updated before the particle systems that follow it.
        if (effectsList.size() > 0) {
            ParticleSystem.updateWind();
            Object entry = null;

            for (int i = 0; i < effectsList.size(); ++i) {
                ParticleSystem system;
                (system = (ParticleSystem) effectsList.get(i)).update();
            }
        }
    }

    /**
     * Keeps the target valid and, when armed, scans for the nearest unit; it also works out the
     * health level of the marker.
     */
    private void chooseTarget() {
        // In the demo battle the marker always uses row 0.
        if (allowSelect) {
            this.targetHealthLevel = 0;
            return;
        }

        if (this.inited) {
            // An npc that is paused or busy is dropped past 60 pixels, and any target is dropped
            // past 192 pixels.
            if (this.selectedUnit != null && this.selectedUnit.canMove()
                    && (this.selectedUnit.isPaused() || this.selectedUnit.isSelected())
                    && Distance.between(world, this.selectedUnit) > 60) {
                this.selectedUnit = null;
            }

            if (this.selectedUnit != null && Distance.between(world, this.selectedUnit) > 192) {
                this.selectedUnit = null;
                this.inited = false;
            }
        }

        if (this.selectedUnit != null) {
            if (this.selectedUnit.kind != 0 && this.selectedUnit.kind != 1) {
                this.targetHealthLevel = 0;
            } else if (this.selectedUnit.getMaxHp() > 0) {
                // Health bar level of the target: 0 (full) to 3 (almost empty)
                this.targetHealthLevel = (byte) (int) (this.selectedUnit.getCurrentHp() * 4L / this.selectedUnit.getMaxHp());
                if (this.targetHealthLevel > 3) {
                    this.targetHealthLevel = 3;
                }

                this.targetHealthLevel = (byte) Math.abs(this.targetHealthLevel - 3);
            }
        } else {
            this.targetHealthLevel = 0;
        }

        if (forcedTarget
                == null) {
            if (GameCanvas.dialog != null) {
                return;
            }

            // Losing the target, or letting it drift past 192 pixels, re-arms the scan.
            if ((this.selectedUnit == null || this.selectedUnit != null && Distance.between(world, this.selectedUnit) > 192) && !this.inited) {
                this.inited = true;
            }

            if (rescanDelay >= 0) {
                --rescanDelay;
            }

            // Scans at most every 30 frames, and not during auto-attack. Skipped are: the hero,
            // players that cannot move and are not hidden, and monsters in state 1, 5 or 8 or of
            // type 4 or 6.
            if (this.inited && rescanDelay <= 0 && !this.autoAttack) {
                int bestDistance = 100000000;
                int bestIndex = -1;
                rescanDelay = 30;

                for (int index = 0; index < this.itemList.size(); ++index) {
                    GameObject unit;
                    int distance;
                    if ((unit = (GameObject) this.itemList.get(index)) != null
                            && !unit.equals(world)
                            && (unit.kind != 0 || unit.canMove() || unit.isHidden())
                            && (unit.kind != 1 || unit.getActionState() != 1 && unit.getActionState() != 5 && unit.getActionState() != 8 && unit.getMonsterType() != 4 && unit.getMonsterType() != 6)
                            && (distance = Distance.between(world, unit)) < bestDistance) {
                        bestDistance = distance;
                        bestIndex = index;
                    }
                }

                // Nothing found disarms scanning until it is re-armed.
                if (bestIndex == -1) {
                    this.inited = false;
                }

                GameObject best;
                if (bestIndex != -1
                        && !(best = (GameObject) this.itemList.get(bestIndex)).equals(this.selectedUnit)) {
                    if (best.kind == 1 && (best.getActionState() == 1 || best.getActionState() == 5 || best.getActionState() == 8 || best.getMonsterType() == 4 || best.getMonsterType() == 6)) {
                        return;
                    }

                    // An npc is only picked when within 60 pixels.
                    if (best.canMove() && Distance.between(best, world) > 60) {
                        return;
                    }

                    if (best.isTargetable()) {
                        this.selectedUnit = best;
                        return;
                    }
                }

                return;
            }
        }
    }

    /**
     * Ticks each countdown label and drops the expired ones.
     */
    private static void updateOverlays() {
        for (int i = 0; i < craftList.size(); ++i) {
            CountdownLabel label;
            if ((label = (CountdownLabel) craftList.get(i)) != null) {
                label.update();
                if (label.expired) {
                    craftList.remove(label);
                }
            }
        }

    }

    private void drawUnitBars(ScaledGraphics graphics) {
        int count;
        if ((count = this.hudUnits.size()) > 0) {
            // Each unit gets a 20-pixel row: the name with a shadow, then a 30-pixel bar. For
            // example, 15 of 60 hp gives 7 pixels, and the fill drawn is 5.
            for (int i = 0; i < count; ++i) {
                GameObject unit;
                if ((unit = (GameObject) this.hudUnits.get(i)) != null) {
                    Fonts.shadowFont.drawString(graphics, unit.getName(), 3, 50
                            + i * 20 + 1 - 3, 0, false);
                    Fonts.normal.drawString(graphics, unit.getName(), 2, 50
                            + i * 20 - 3, 0, false);
                    graphics.setColor(0);
                    graphics.fillRect(2, 62 + i * 20 - 3, 30, 3);
                    int barWidth;
                    if ((barWidth = (int) ((long) 30 * unit.
                            getCurrentHp() / unit.getMaxHp())) <= 3) {
                        barWidth = 3;
                    } else if (barWidth > 30) {
                        barWidth = 30;
                    }

                    graphics.setColor(-8780515);
                    graphics.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                    graphics.setColor(-645304);
                    graphics.fillRect(3, 62 + i * 20 + 1 - 3, barWidth - 2, 1);
                }
            }

        }
    }

    /**
     * Draws the countdown labels along the right edge of the screen.
     */
    private static void drawOverlays(ScaledGraphics graphics) {
        for (int i = 0; i < craftList.size(); ++i) {
            CountdownLabel label;
            if ((label = (CountdownLabel) craftList.get(i)) != null) {
                label.draw(graphics, GameCanvas.screenWidth - 25 + 1, 35 + i * 18);
            }
        }

    }

    /**
     * Returns the last kind-10 object whose box holds the unit: posX from its posX + 2 to + 30 and
     * posY from its posY to + 28. Off special maps it returns null.
     */
    private GameObject findHealer(GameObject unit) {
        GameObject found = null;
        if (GameState.specialMap) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                GameObject candidate;
                if ((candidate = (GameObject) this.itemList.get(i)).kind == 10
                        && unit.posX >= candidate.posX + 2 && unit.posX <= candidate.posX + 30
                        && unit.posY >= candidate.posY && unit.posY + 2 <= candidate.posY + 30) {
                    found = candidate;
                }
            }

            return found;
        } else {
            return found;
        }
    }

    private void scrollMessages() {
        // The ticker moves 2 pixels left per frame. A 100-pixel text starting at x 220 is dropped
        // after 161 frames, and the next one starts again at screen width - 20.
        if (this.messageQueue != null && this.messageQueue.size() > 0) {
            bottomY -= 2;
            String text = (String) this.messageQueue.get(0);
            if (bottomY + Fonts2.tickerFont.stringWidth(text) < 0) {
                this.messageQueue.removeAt(0);
                bottomY = GameCanvas.screenWidth - 20;
            }
        }

    }

    /**
     * Cached images unused for more than 60 seconds, with no request pending, are cleared and
     * dropped.
     */
    private static void expireNotices() {
        Enumeration keys = IconTable.images.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            CachedImage image;
            if (!(image = (CachedImage) IconTable.images.get(key)).requestPending && GameUtil.currentTimeMillis() / 1000L - image.lastUsed > 60L) {
                image.clear();
                IconTable.images.remove(key);
            }
        }

    }

    /**
     * Reads the three tables by the key's decimal string. inputLeft holding 1 gives 2. Otherwise
     * inputDown holding anything but 1 gives 1, and then camera holding anything but 1 gives 0.
     * Text that is not a number counts as -1, and -1 is returned when none apply.
     */
    public static int classifyValue(int key) {
        String topText = (String) inputLeft.get("" + key);
        String midText = (String) inputDown.get("" + key);
        String baseText = (String) camera.get("" + key);
        int i = 0, j = 0, k = 0;
        if (topText != null) {
            try {
                i = Integer.parseInt(topText);
            } catch (Exception e) {
                i = -1;
            }
            if (i == 1) {
                return 2;
            }
        }
        if (midText != null) {
            try {
                j = Integer.parseInt(midText);
            } catch (Exception e) {
                j = -1;
            }
            if (j != 1) {
                return 1;
            }
        }
        if (baseText != null) {
            try {
                k = Integer.parseInt(baseText);
            } catch (Exception e) {
                k = -1;
            }
            if (k != 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * True while auto-attack is fully on: hero not busy, toggle 0 set, no peace mode, autoAttack
     * set.
     */
    private boolean isPvpMode() {
        return !world.busy && GameCanvas.settingsMenu.autoToggles[0] && !GameState.peaceMode && autoAttack;
    }

    private GameObject findNearestTarget() {
        // Only units strictly inside the hero's facing box are considered.
        int minX = world.posX + boundaries[world.direction][0];
        int maxX = world.posX + boundaries[world.direction][1];
        int minY = world.posY + boundaries[world.direction][2];
        int maxY = world.posY + boundaries[world.direction][3];
        int bestDist = 10000;
        int nearestIndex = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject candidate = null;
        for (int i = 0; i < total; i++) {
            candidate = (GameObject) itemList.get(i);
            if (candidate.posX <= minX || candidate.posX >= maxX || candidate.posY <= minY || candidate.posY >= maxY) {
                continue;
            }
            // The hero itself is skipped.
            if (candidate.kind == 0 && candidate.entityId == world.entityId) {
                continue;
            }
            if (candidate.kind == 10 || candidate.kind == 11 || candidate.kind == 12) {
                continue;
            }
            // During auto-attack on ordinary maps outside the arena: players, kind 126 and kind 2
            // are skipped, and nothing is taken while GameObject.isFlying() holds.
            if (isPvpMode() && (GameState.mapId != 0 && GameState.mapId != 201
                    && GameState.mapId != 70 && GameState.mapId != 80)) {
                if (!GameState.arenaMode) {
                    if (GameObject.isFlying() || candidate.kind == 126 || candidate.kind == 2) {
                        continue;
                    }
                    if (candidate.kind == 0) {
                        continue;
                    }
                }
            }
            if (candidate.isBlocked() && (candidate.getActionState() == 1 || candidate.getActionState() == 5 || candidate.getActionState() == 8)) {
                continue;
            }
            if (!candidate.isTargetable()) {
                continue;
            }
            // A paused or busy unit closer than 32 pixels is skipped.
            if ((candidate.isPaused() || candidate.isSelected()) && Distance.between(candidate,
                    (GameObject) world) < 32) {
                continue;
            }
            if (isPvpMode() && (candidate.getActionState() == 3 || candidate.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            if (!world.busy && GameCanvas.settingsMenu.autoToggles[0] && !GameState.peaceMode && autoAttack) {
                if (candidate.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            // targetMode 1 keeps non-players, plus locked players that cannot move. 2 keeps only
            // units that can move. 3 drops players sharing the hero's target and all movers; 4
            // drops players of the hero's rank and all movers.
            if (targetMode == 1) {
                if (candidate.kind != 0 || candidate.isLocked() && !candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (candidate.kind == 0 && candidate.getTarget() == world.targetId || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else if (targetMode == 4) {
                if (candidate.kind == 0 && candidate.getRank() == world.rank || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else {
                alertList.add(candidate);
            }
            // Manhattan distance, doubled for kinds 3 and 4 so monsters win over drops. For
            // example, dx 10 and dy 20 give 30, or 60 for kind 3.
            int dx = MathUtil.abs(world.posX - candidate.posX);
            int dy = MathUtil.abs(world.posY - candidate.posY);
            int dist = dx + dy;
            if (candidate.kind == 3 || candidate.kind == 4) {
                dist <<= 1;
            }
            if (dist < bestDist) {
                bestDist = dist;
                nearestIndex = i;
            }
        }
        if (nearestIndex == -1) {
            return null;
        }
        // With no target the nearest is returned. Without pointer events the current target is
        // kept if it is still a candidate. On touch screens the current target is kept and only
        // dropped when farther than half the screen width.
        if (selectedUnit == null && nearestIndex < itemList.size()) {
            return (GameObject) itemList.get(nearestIndex);
        }
        if (!GameCanvas.instance.hasPointerEvents() && nearestIndex < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(nearestIndex);
            }
        }
        if (MathUtil.distance(world.posX, world.posY, selectedUnit.posX, selectedUnit.posY)
                > GameCanvas.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Same search as findNearestTarget, but units in action state 8 are also skipped.
     */
    private GameObject findNearestTargetExcludingType8() {
        int minX = world.posX + boundaries[world.direction][0];
        int maxX = world.posX + boundaries[world.direction][1];
        int minY = world.posY + boundaries[world.direction][2];
        int maxY = world.posY + boundaries[world.direction][3];
        int bestDist = 10000;
        int nearestIndex = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject candidate = null;
        for (int i = 0; i < total; i++) {
            candidate = (GameObject) itemList.get(i);
            if (candidate.posX <= minX || candidate.posX >= maxX || candidate.posY <= minY || candidate.posY >= maxY) {
                continue;
            }
            if (candidate.kind == 0 && candidate.entityId == world.entityId) {
                continue;
            }
            if (candidate.kind == 10 || candidate.kind == 11 || candidate.kind == 12) {
                continue;
            }
            if (isPvpMode() && (GameState.mapId != 0 && GameState.mapId != 201
                    && GameState.mapId != 70 && GameState.mapId != 80)) {
                if (!GameState.arenaMode) {
                    if (GameObject.isFlying() || candidate.kind == 126 || candidate.kind == 2) {
                        continue;
                    }
                    if (candidate.kind == 0) {
                        continue;
                    }
                }
            }
            if (candidate.isBlocked() && (candidate.getActionState() == 1 || candidate.getActionState() == 5 || candidate.getActionState() == 8)) {
                continue;
            }
            if (!candidate.isTargetable()) {
                continue;
            }
            if ((candidate.isPaused() || candidate.isSelected()) && Distance.between(candidate,
                    (GameObject) world) < 32) {
                continue;
            }
            if (candidate.getActionState() == 8) {
                continue;
            }
            if (isPvpMode() && (candidate.getActionState() == 3 || candidate.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            if (!world.busy && GameCanvas.settingsMenu.autoToggles[0] && !GameState.peaceMode && autoAttack) {
                if (candidate.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            if (targetMode == 1) {
                if (candidate.kind != 0 || candidate.isLocked() && !candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (candidate.kind == 0 && candidate.getTarget() == world.targetId || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else if (targetMode == 4) {
                if (candidate.kind == 0 && candidate.getRank() == world.rank || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else {
                alertList.add(candidate);
            }
            int dx = MathUtil.abs(world.posX - candidate.posX);
            int dy = MathUtil.abs(world.posY - candidate.posY);
            int dist = dx + dy;
            if (candidate.kind == 3 || candidate.kind == 4) {
                dist <<= 1;
            }
            if (dist < bestDist) {
                bestDist = dist;
                nearestIndex = i;
            }
        }
        if (nearestIndex == -1) {
            return null;
        }
        if (selectedUnit == null && nearestIndex < itemList.size()) {
            return (GameObject) itemList.get(nearestIndex);
        }
        if (!GameCanvas.instance.hasPointerEvents() && nearestIndex < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(nearestIndex);
            }
        }
        if (MathUtil.distance(world.posX, world.posY, selectedUnit.posX, selectedUnit.posY)
                > GameCanvas.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Same search as findNearestTargetExcludingType8, but without the close-range skip of paused
     * or busy units.
     */
    private GameObject findNearestTargetLoose() {
        int minX = world.posX + boundaries[world.direction][0];
        int maxX = world.posX + boundaries[world.direction][1];
        int minY = world.posY + boundaries[world.direction][2];
        int maxY = world.posY + boundaries[world.direction][3];
        int bestDist = 10000;
        int nearestIndex = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject candidate = null;
        for (int i = 0; i < total; i++) {
            candidate = (GameObject) itemList.get(i);
            if (candidate.posX <= minX || candidate.posX >= maxX || candidate.posY <= minY || candidate.posY >= maxY) {
                continue;
            }
            if (candidate.kind == 0 && candidate.entityId == world.entityId) {
                continue;
            }
            if (candidate.kind == 10 || candidate.kind == 11 || candidate.kind == 12) {
                continue;
            }
            if (isPvpMode() && (GameState.mapId != 0 && GameState.mapId != 201
                    && GameState.mapId != 70 && GameState.mapId != 80)) {
                if (!GameState.arenaMode) {
                    if (GameObject.isFlying() || candidate.kind == 126 || candidate.kind == 2) {
                        continue;
                    }
                    if (candidate.kind == 0) {
                        continue;
                    }
                }
            }
            if (candidate.isBlocked() && (candidate.getActionState() == 1 || candidate.getActionState() == 5 || candidate.getActionState() == 8)) {
                continue;
            }
            if (!candidate.isTargetable()) {
                continue;
            }
            if (candidate.getActionState() == 8) {
                continue;
            }
            if (isPvpMode() && (candidate.getActionState() == 3 || candidate.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            if (!world.busy && GameCanvas.settingsMenu.autoToggles[0] && !GameState.peaceMode && autoAttack) {
                if (candidate.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            if (targetMode == 1) {
                if (candidate.kind != 0 || candidate.isLocked() && !candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (candidate.canMove()) {
                    alertList.add(candidate);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (candidate.kind == 0 && candidate.getTarget() == world.targetId || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else if (targetMode == 4) {
                if (candidate.kind == 0 && candidate.getRank() == world.rank || candidate.canMove()) {
                    continue;
                }
                alertList.add(candidate);
            } else {
                alertList.add(candidate);
            }
            int dx = MathUtil.abs(world.posX - candidate.posX);
            int dy = MathUtil.abs(world.posY - candidate.posY);
            int dist = dx + dy;
            if (candidate.kind == 3 || candidate.kind == 4) {
                dist <<= 1;
            }
            if (dist < bestDist) {
                bestDist = dist;
                nearestIndex = i;
            }
        }
        if (nearestIndex == -1) {
            return null;
        }
        if (selectedUnit == null && nearestIndex < itemList.size()) {
            return (GameObject) itemList.get(nearestIndex);
        }
        if (!GameCanvas.instance.hasPointerEvents() && nearestIndex < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(nearestIndex);
            }
        }
        if (MathUtil.distance(world.posX, world.posY, selectedUnit.posX, selectedUnit.posY)
                > GameCanvas.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Moves the target to the next candidate of the last scan, wrapping at the end.
     */
    private void cycleTarget(boolean gamePad) {
        if (selectedUnit == null) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.kind == 100) {
                selectedUnit = null;
            }
            return;
        }
        // On a game pad with an unlocked target during auto-attack in targetMode 1, the nearest
        // unit is taken; a locked result is kept as is.
        if (gamePad && !selectedUnit.isLocked()
                && isPvpMode()
                && targetMode == 1) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.isLocked()) {
                return;
            }
        }
        // A target not in the list gives index -1 and then starts again at 0. For example, with
        // three candidates and the target at index 2, the next is index 0.
        int idx = alertList.indexOf(selectedUnit);
        idx++;
        if (idx >= alertList.size() || idx < 0) {
            idx = 0;
        }
        if (alertList.size() > 0) {
            selectedUnit = (GameObject) alertList.get(idx);
        }
        if (selectedUnit != null && selectedUnit.kind == 100) {
            selectedUnit = null;
        }
    }

    /**
     * An empty message is ignored, and msg must not be null. Any pending bubble on target is
     * replaced. The new bubble sits getScore() above the object's position.
     */
    public static void showFloatingText(GameObject target, String msg, int color) {
        if (msg.equals("")) {
            return;
        }
        target.attachedEffect = new Bubble(color, msg, 1);
        target.attachedEffect.setPosition(target.posX, target.posY - target.getScore());
    }

    private void clearCancelledTarget() {
        if (cursorSlot == 17 && world.targetCancelled) {
            selectedUnit = null;
        }
    }

    /**
     * Returns a list holding at most the first monster of itemList.
     */
    private ObjectList findFirstMonster() {
        ObjectList found = new ObjectList();
        for (int i = 0; i < itemList.size(); i++) {
            GameObject unit = (GameObject) itemList.get(i);
            if (unit.kind == 1) {
                found.add(unit);
                break;
            }
        }
        return found;
    }

    public final void handleInput() {
        // The target is refreshed before any input is read.
        chooseTarget();
        menuButtonHeld = false;
        // A press and release on the menu button opens settings, unless the hero is dead.
        if (GameCanvas.dialog == null && GameCanvas.isPointerHeldInRect(menuButtonX, menuButtonY, ScaledGraphics.imageWidth(buttonIcons[0]), ScaledGraphics.imageHeight(buttonIcons[0]), 0)
                && GameCanvas.isPointerStill() && !GameState.isTransitioning()) {
            menuButtonHeld = true;
            if (!GameCanvas.itemPicker.active && GameCanvas.dialog == null
                    && GameCanvas.menuDialog.active == false
                    && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
                if (world.getActionState() != 3) {
                    GameCanvas.settingsMenu.open();
                }
            }
        }
        // A tap in the 35x35 top-left corner activates actionBar.
        if (GameCanvas.isPointerHeldInRect(0, 0, 35, 35, 0) && !GameState.isTransitioning() && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
            actionBar.activate();
        }
        // While a chat input is open on a touch screen, soft key 0 closes it, 1 sends its text and
        // 2 deletes a character.
        if (autoFight && GameCanvas.hasPointer && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getSoftKeyPressed()) {
                case 0:
                    GameCanvas.clearKeyPressFlags();
                    GameCanvas.clearDragState();
                    autoFight = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    String msg = battleSkills.text;
                    battleSkills.setText("");
                    sendChatMessage(msg);
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 2:
                    battleSkills.backspace();
                    GameCanvas.pointerHeld[0] = false;
                    return;
            }
        }
        if (autoMove && GameCanvas.hasPointer && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getSoftKeyPressed()) {
                case 0:
                    GameCanvas.clearKeyPressFlags();
                    GameCanvas.clearDragState();
                    autoMove = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    String msg = attackQueue.text;
                    attackQueue.setText("");
                    sendChatMessage(msg);
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 2:
                    attackQueue.backspace();
                    GameCanvas.pointerHeld[0] = false;
                    return;
            }
        }
        // A touch above an open input closes it and clears its text; nothing else runs this frame.
        if (autoFight && GameCanvas.hasPointer) {
            if (GameCanvas.pointerHeld[0]) {
                if (GameCanvas.pointerY[0] < battleSkills.y) {
                    autoFight = false;
                    battleSkills.setText("");
                    GameCanvas.pointerHeld[0] = false;
                }
            }
            return;
        } else if (autoMove && GameCanvas.hasPointer) {
            if (GameCanvas.pointerHeld[0]) {
                if (GameCanvas.pointerY[0] < attackQueue.y) {
                    autoMove = false;
                    attackQueue.setText("");
                    GameCanvas.pointerHeld[0] = false;
                }
            }
            return;
        }
        else {
            // Touch controls run first, and map taps only when no control took the pointer.
            if (!menuButtonHeld) {
                handleTouch();
                if (GameCanvas.instance.hasPointerEvents() && !hasTarget) {
                    handleTouchInput();
                }
            }
            if (!GameUtil.lowDetail && !GameCanvas.hasPointer) {
                for (int i = 0; i < dirXs.length; i++) {
                    if (GameCanvas.consumeKey(dirXs[i])) {
                        // Dead, or the middle key on an npc: interact instead of using a slot.
                        if (world.getActionState() == 3 || (selectedUnit != null && selectedUnit.canMove() && i == 2)) {
                            interactWithTarget();
                        } else {
                            handleSlotTap(i);
                        }
                        break;
                    }
                }
            } else if (GameUtil.lowDetail) {
                for (int i = 0; i < dirYs.length; i++) {
                    if (GameCanvas.consumeKey(dirYs[i])) {
                        if (world.getActionState() == 3 || (selectedUnit != null && selectedUnit.canMove() && i == 0)) {
                            interactWithTarget();
                        } else {
                            handleSlotTap(i);
                        }
                        break;
                    }
                }
            }
        }
        if (GameCanvas.consumeKey(11)) {
            GameCanvas.settingsMenu.open();
        } else {
            if (canAttack && focusIndex != -1) {
                GameUtil.currentTimeMillis();
            }
            // Keys 7 and 9 also interact on ordinary maps outside the arena, when the hero is
            // alive, not busy and attacks or fleeing are allowed.
            if (world.getActionState() != 3 && (canAttack || canFlee) && !world.busy
                    && GameState.mapId != 0 && GameState.mapId != 201
                    && GameState.mapId != 70 && GameState.mapId != 80
                    && !GameState.arenaMode) {
                if (GameCanvas.keyJustPressed[7]) {
                    GameCanvas.keyJustPressed[7] = false;
                    interactWithTarget();
                }
                if (GameCanvas.keyJustPressed[9]) {
                    GameCanvas.keyJustPressed[9] = false;
                    interactWithTarget();
                }
            }
            // An open picker swallows key 5. A direction press consumed this frame means no held
            // movement; otherwise the hero moves in action states 0, 1 or 4.
            if (GameCanvas.itemPicker.active) {
                GameCanvas.keyJustPressed[5] = false;
            } else if (GameCanvas.consumeKey(2) || GameCanvas.consumeKey(4) ||
                    GameCanvas.consumeKey(6) || GameCanvas.consumeKey(8)) {
                // a direction key was consumed; no key-based movement this frame
            } else if (world.getActionState() == 1
                    || world.getActionState() == 0
                    || world.getActionState() == 4) {
                moveByKeys();
            }
        }
    }

    public static boolean isPaused() {
        return false;
    }

    /**
     * Closes any dialog, clears the focus timer and asks the server to revive the hero.
     */
    public final void reset() {
        GameCanvas.clearDialog();
        focusIndex = -1;
        focusDeadline = 0L;
        ServerSender.getInstance().sendRevive();
    }

    private void interactWithTarget() {
        // The dead hero cannot interact outside the demo battle.
        if (world.getActionState() == 3 && !allowSelect) {
            return;
        }
        world.focusTarget = null;
        // A drop item is requested by id unless hasEnoughCount says there is no room.
        if (selectedUnit != null && selectedUnit.kind > 2) {
            if (!BattleScreen.hasEnoughCount()) {
                ServerSender.getInstance().requestData(selectedUnit.entityId);
            }
            return;
        }
        if (selectedUnit == null || selectedUnit.kind != 1) {
        } else {
            // On touch screens, a monster target uses a ready skill slot. Scores hold slot + 4,
            // the full-layout numbering that handleSlotTap subtracts again; the compact layout
            // subtracts here. With slots 1 and 3 ready, taps use slot 1, then 3, then 1 again.
            chatMessages.clear();
            if (GameCanvas.hasPointer) {
                for (int i = 0; i < BattleScreen.slots.length; i++) {
                    if (BattleScreen.slots[i] != null) {
                        if (BattleScreen.slots[i].state == 1) {
                            SaveData readySlot = new SaveData();
                            readySlot.score = i + 4;
                            chatMessages.add(readySlot);
                        }
                    }
                }
                if (chatMessages.size() != 0) {
                    if (chatMessages.size() == 1) {
                        SaveData readySlot = (SaveData) chatMessages.get(0);
                        if (readySlot != null) {
                            if (GameUtil.lowDetail) {
                                readySlot.score = readySlot.score - 4;
                            }
                            handleSlotTap(readySlot.score);
                            return;
                        }
                    } else {
                        if (this.cursorFrame >= chatMessages.size()) {
                            this.cursorFrame = 0;
                        }
                        SaveData readySlot = (SaveData) chatMessages.get(this.cursorFrame);
                        if (readySlot != null) {
                            if (GameUtil.lowDetail) {
                                readySlot.score = readySlot.score - 4;
                            }
                            handleSlotTap(readySlot.score);
                            this.cursorFrame++;
                            if (cursorFrame > chatMessages.size() - 1) {
                                cursorFrame = 0;
                            }
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        }
        if (selectedUnit != null) {
            if (!selectedUnit.canBeHit()) {
            } else {
                // An empty title or subtitle triggers a request to the server by the group id
                // instead of opening a menu.
                if (selectedUnit.getTitle().equals("")
                        || selectedUnit.getSubtitle().equals("")) {
                    ServerSender.getInstance().sendIdRequest(selectedUnit.getNpcId());
                } else if (selectedUnit != null && !selectedUnit.getTitle().equals("")) {
                    world.focusTarget = null;
                    // Progress 0, 1 or 2 builds a quest request. Npcs in allowedIds get a menu
                    // with a view entry and a quest entry; others go straight to the quest
                    // (onCommand id 11). Any other progress sends a request by npc id.
                    if (selectedUnit.getProgress() == 1
                            || selectedUnit.getProgress() == 2
                            || selectedUnit.getProgress() == 0) {
                        ObjectList menuItems = new ObjectList();
                        SaveData request = new SaveData();
                        request.wins = selectedUnit.getNpcId();
                        request.losses = selectedUnit.getLinkId();
                        request.maxCombo = selectedUnit.getProgress();
                        request.nameText = selectedUnit.getTitle();
                        UiLabel questButton = new UiLabel(Strings.questLabel, this,
                                11, request);
                        if (containsSkillId((short) selectedUnit.getNpcId())) {
                            menuItems.add(new UiLabel(Strings.viewLabel, this, 10));
                            menuItems.add(questButton);
                            GameCanvas.itemPicker.openText(menuItems, -1, -1,
                                    selectedUnit.getTitle(),
                                    selectedUnit.getLinkId());
                            GameCanvas.clearDialog();
                        } else {
                            if (selectedUnit.getProgress() != 0) {
                                selectedUnit.getProgress();
                            }
                            questButton.activate();
                        }
                    } else {
                        ServerSender.getInstance().sendIdRequest(selectedUnit.getNpcId());
                    }
                }
            }
        }
    }

    /**
     * Opens the player menu for a selected player: five entries, plus an invite when the hero has
     * a guild and the target has none (-1). For another unit key 5 is dropped; with no target the
     * mount prompt runs.
     */
    private void confirmTarget() {
        if (selectedUnit != null) {
            if (selectedUnit.kind == 0) {
                ObjectList menuItems = new ObjectList();
                menuItems.add(new UiLabel(Strings.playerMenuLabels[0], 19));
                menuItems.add(new UiLabel(Strings.playerMenuLabels[1], 16));
                menuItems.add(new UiLabel(Strings.playerMenuLabels[2], 15));
                menuItems.add(new UiLabel(Strings.playerMenuLabels[3], 22));
                menuItems.add(new UiLabel(Strings.playerMenuLabels[4], 23));
                if (world.hasGuild() && selectedUnit.getGuildId() == -1) {
                    menuItems.add(new UiLabel(Strings.inviteLabel, 24));
                }
                GameCanvas.itemPicker.setItems(menuItems);
            } else {
                GameCanvas.keyJustPressed[5] = false;
            }
        } else {
            showMountPrompt();
        }
    }

    private static void showMountPrompt() {
        // Only shown while the hero is mounted.
        if (world.mountId != -1) {
            GameCanvas.showYesNo("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                    new UiLabel("C\u00f3", 21));
        }
    }

    /**
     * Clears any dialog and asks a yes or no question; the yes label's id 108 matches the
     * onCommand case that sends sendCloseStall.
     */
    private static void clearPath() {
        GameCanvas.clearDialog();
        GameCanvas.showYesNo("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new UiLabel("C\u00f3", 108));
    }

    /**
     * Both offsets are reset to zero on every call, so once screenShakeTicks runs out the translate is
     * (0, 0). Above 100 only the second offset jitters. Reaching 101 sets the count to 0, and the
     * decrement then leaves -1, which ends it. For example, 103 gives three frames: 103, 102 and
     * 101. From 1 to 100 both offsets jitter and the count drops by one per call.
     */
    private static void drawBackground(ScaledGraphics g) {
        screenShakeX = 0;
        screenShakeY = 0;
        if (screenShakeTicks > 0) {
            if (screenShakeTicks > 100) {
                screenShakeY = RandomUtil.nextInt(3);
                if (screenShakeTicks == 101) {
                    screenShakeTicks = 0;
                }
            } else {
                screenShakeY = RandomUtil.nextInt(3);
                screenShakeX = RandomUtil.randomBetween(0, 2);
            }
            screenShakeTicks--;
        }
        g.translate(screenShakeX, screenShakeY);
    }

    /**
     * drawLabel and drawText draw a shadow one pixel down-right, then the text on top.
     */
    public static void drawLabel(ScaledGraphics g, String text, int x, int y, int align, Fonts font) {
        Fonts.shadowFont.drawString(g, text, x + 1, y + 1, align, true);
        font.drawString(g, text, x, y, align, true);
    }

    public static void drawText(ScaledGraphics g, String text, int x, int y, int align, Fonts font, boolean flag) {
        Fonts.shadowFont.drawString(g, text, x + 1, y + 1, align, flag);
        font.drawString(g, text, x, y, align, flag);
    }

    // Main game screen: draws the world, the HUD, the touch controls and the chat inputs.

    public final void paint(ScaledGraphics g) {
        // An inactive screen draws nothing.
        if (!this.active) return;
        // --- background ---
        GameCanvas.resetClip(g);
        drawBackground(g);
        if (hideWorld) {
            return;
        }
        if (cursorIndex != -1) {
            g.setColor(-16333831);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        int shake = 0;
        // While flashing, the world moves by 0 or 1 pixel, right and up together.
        if (flashTimer > 0) {
            shake = random.nextInt(2);
        }
        // --- world, shifted by the screen shake ---
        g.translate(-originX + shake, -originY - shake);
        // Errors in the cloud or map background drawing are swallowed so the frame still
        // completes.
        try { drawFloatingItems(g, 0); GameState.drawBackground(g); } catch (Exception e) { }
        // The move marker shows only while the hero has a focus target and a tile.
        if (world.focusTarget != null && targetTile != null) {
            hoverRenderer.draw(g);
        }
        EntityPool.effectsBelow.drawAll(g);
        for (int q = 0; q < groundEffects.size(); q++) {
            Behavior behavior;
            if ((behavior = (Behavior) groundEffects.get(q)) == null) {
                continue;
            }
            behavior.draw(g);
        }
        // --- map objects and units, row by row ---
        int objIndex = 0;
        int unitIndex = 0;
        try {
            if (GameState.mapObjects != null) {
                // Rows reach maxHeight / tileSize + 1 beyond the window on both sides, so tall
                // objects whose base is off screen still draw. With a height of 48 and 16-pixel
                // tiles that is 4 rows.
                for (int row = firstRow - (RandomUtil.maxHeight / GameState.tileSize + 1); row < lastRow + (RandomUtil.maxHeight / GameState.tileSize + 1); row++) {
                    if (mode == 1) {
                        int objCount = GameState.mapObjects.size();
                        MapObject mapObject;
                        // objIndex carries across rows, so map objects must be sorted by tileY.
                        // The loop stops at the first object of a later row.
                        for (; objIndex < objCount && (mapObject = (MapObject) GameState.mapObjects.get(objIndex)) != null; objIndex++) {
                            if (mapObject.tileY == row) {
                                if (mapObject.fitsView(originX) && !mapObject.isSlotFilled(1)) {
                                    EffectList effects = null;
                                    // The effect table key is the row number followed by the tile
                                    // x. With sound off its effects draw behind and in front of
                                    // the object.
                                    if (!GameUtil.soundOn && (effects = (EffectList) GameState.effectTable.get(String.valueOf(row) + mapObject.tileX)) != null) {
                                        effects.drawBack(g);
                                    }
                                    mapObject.draw(g);
                                    if (!GameUtil.soundOn && effects != null) {
                                        effects.drawFront(g);
                                    }
                                }
                            } else if (mapObject.tileY > row) {
                                break;
                            }
                        }
                    }
                    int unitCount = itemList.size();
                    if (row >= this.firstRow && row <= this.lastRow + 2) {
                        GameObject unit;
                        // unitIndex also carries across rows, relying on the depth sort in update.
                        // A unit is drawn in the first visible row at or below its own tile row
                        // (posY >> 4).
                        for (; unitIndex < unitCount && (unit = (GameObject) itemList.get(unitIndex)).posY >> 4 <= row; unitIndex++) {
                            if (canMoveTo(unit) && !unit.finished) {
                                unit.render(g);
                            }
                        }
                    }
                }
                GameState.drawFrontLayer(g);
            }
        } catch (Exception e) {
        }
        // --- upper layer and overlays ---
        drawFloatingItems(g, 1);
        drawTargetMarker(g);
        for (int q = 0; q < upperEffects.size(); q++) {
            Behavior behavior;
            if ((behavior = (Behavior) upperEffects.get(q)) == null) {
                continue;
            }
            behavior.draw(g);
        }
        int sz = itemList.size();
        // Overlays such as names and bars go over every unit and map object.
        for (int q = 0; q < sz; q++) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(q)) != null) {
                unit.renderOverlay(g);
            }
        }
        if (layers != null) {
            for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
                if (layers[layerIndex] == null) {
                    continue;
                }
                layers[layerIndex].draw(g);
            }
        }
        EntityPool.effectsAbove.drawAll(g);
        try { drawTexts(g); } catch (Exception e) { }
        // Particle systems are skipped while GameState hides effects.
        if (effectsList.size() > 0 && !GameState.effectsHidden) {
            if (effectsList.size() > 0) {
                for (int q = 0; q < effectsList.size(); q++) {
                    ParticleSystem particle;
                    if ((particle = (ParticleSystem) effectsList.get(q)) == null) {
                        continue;
                    }
                    particle.render(g);
                }
            }
        }
        // --- HUD (portraits, bars, panels) ---
        try { drawTargetInfo(g); GameCanvas.resetClip(g);
        } catch (Exception e) { }
        drawHud(g);
        try { if (this == GameCanvas.currentScreen) { drawBoardSlots(g); }
        } catch (Exception e) { }
        super.paint(g);
        if (messageQueue != null && messageQueue.size() > 0) {
            drawMessagePopup(g);
        }
        GameCanvas.resetClip(g);
        // On touch screens with the HUD hidden, the skip and back labels are drawn.
        if (GameState.isHudHidden() && GameCanvas.hasPointer) {
            bottomPanel.paint(g);
            chatPanel.paint(g);
        }
        GameCanvas.resetClip(g);
        drawPanels(g);
        drawTipPanel(g);
        // The compact layout always draws an open input; the full layout only when compactUi is
        // off.
        if (GameUtil.lowDetail) {
            if (autoFight) battleSkills.paint(g);
            if (autoMove) attackQueue.paint(g);
        } else {
            if (autoFight && !GameUtil.compactUi) battleSkills.paint(g);
            if (autoMove && !GameUtil.compactUi) attackQueue.paint(g);
        }
        drawCashBadge(g);
        drawBanner(g);
        if (activeMenu != null) {
            activeMenu.draw(g, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);
        }
        drawOverlays(g);
        // The mail indicator shows only when a message is pending, nothing is transitioning or
        // cooling down, selection is off and the world is not in mode 3. This must also be the
        // current screen, and any selected unit must be able to move.
        if (!(GameState.isTransitioning() || cooldown > 0 || !hasPendingNotice || allowSelect ||
              world.getActionState() == 3 || GameCanvas.currentScreen != this ||
              (selectedUnit != null && (selectedUnit == null || !selectedUnit.canMove())))) {
            int y = 0;
            // mailIconImage holds two 18x19 frames stacked vertically; the second is shown while
            // animFrame is above 20.
            if (animFrame > 20) y = 1;
            g.drawRegion(mailIconImage, 0, y * 19, 18, 19, 0,
                         GameCanvas.screenWidth - ScaledGraphics.imageWidth(mailIconImage) - 5, 5, 0);
            // Each non-empty notice line is drawn left of the mail icon, one font height plus 2
            // apart, with a shadow.
            try {
                String[] blank = new String[1];
                blank[0] = "";
                String[] lines = null;
                if (chatLines != null) {
                    lines = new String[chatLines.length];
                    for (int p = 0; p < chatLines.length; p++) {
                        lines[p] = chatLines[p];
                    }
                    for (int p = 0; p < lines.length; p++) {
                        if (lines[p] != null && !lines[p].equals("")) {
                            Fonts.shadowFont.drawString(g, lines[p],
                                    GameCanvas.screenWidth - ScaledGraphics.imageWidth(mailIconImage) - 10 + 1,
                                    p * (Fonts.shadowFont.height + 2) + 1 + 2, 1, false);
                            Fonts.mainFont.drawString(g, lines[p],
                                    GameCanvas.screenWidth - ScaledGraphics.imageWidth(mailIconImage) - 10,
                                    p * (Fonts.shadowFont.height + 2) + 2, 1, false);
                        }
                    }
                }
            } catch (Exception e) { }
        }
        // The message icon shows outside battle while pendingAction is above 0.
        if (pendingAction > 0 && !allowSelect && world.getActionState() != 3 &&
            GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
            int frame = 0;
            // The message icon's two 13-pixel frames alternate opposite to the mail icon, with frame 1
            // shown while animFrame is below 20.
            if (animFrame < 20) frame = 1;
            g.drawRegion(messageIcon, 0, frame * 13, 18, 13, 0, GameCanvas.screenWidth - 15 - 35, 45, 0);
        }
        drawBottomStatus(g);
        // In the compact layout, an open menu dialog is covered by a full-screen tiled fill.
        if (GameUtil.lowDetail && GameCanvas.menuDialog.active &&
            GameCanvas.currentScreen != ListUtil.getInstance() && !allowSelect) {
            g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // The joystick is drawn last on touch screens.
        if (GameCanvas.hasPointer && GameCanvas.currentScreen == this) {
            drawMenu(g);
        }
        drawHeldItem(g);
    }

    /**
     * Draws the item icon of hintId at (125, 2) and, when the open menu has a count, that count
     * beside it.
     */
    private void drawHeldItem(ScaledGraphics g) {
        CachedImage icon;
        if (hintId == -1 || allowSelect ||
            (icon = IconTable.getImage(hintId)) == null || icon.image == null) {
            return;
        }
        g.drawImage(icon.image, 125, 2, 0);
        if (BattleScreen.currentMenu != null &&
            BattleScreen.currentMenu.count > 0) {
            Fonts2.normalFont.drawString(g,
                      String.valueOf(BattleScreen.currentMenu.count),
                      143, 6, 0, false);
        }
    }

    private static void drawBanner(ScaledGraphics g) {
        if (!isDemo) {
            return;
        }
        // Drawn only in demo mode, 104 pixels from the right edge.
        g.drawImage(demoBannerImage, GameCanvas.screenWidth - 104, 35, 0);
    }

    /**
     * Draws the cash icon and amount at the bottom left, then the unit bars, but only while this
     * screen is current and nothing covers it.
     */
    private void drawCashBadge(ScaledGraphics g) {
        if (GameState.isHudHidden()) {
            return;
        } else if (allowSelect) {
            return;
        } else if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            return;
        } else if (replyWaitState == 2) {
            return;
        } else if (GameCanvas.settingsMenu.active) {
            return;
        } else if (GameCanvas.itemPicker.active) {
            return;
        } else if (BattleScreen.loaded) {
            return;
        } else if (GameCanvas.dialog != null) {
            return;
        } else if (autoFight != false || autoMove != false) {
            return;
        } else if (GameCanvas.menuDialog.active) {
            return;
        } else if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            return;
        } else {
            g.drawImage(cashIconImage, 2, GameCanvas.screenHeight - 5 - 4, 0);
            Fonts2.highlightFont.drawString(g,
                      String.valueOf(cash),
                      2 + ScaledGraphics.imageWidth(cashIconImage) + 2,
                      GameCanvas.screenHeight - 5 - 5,
                      0, false);
            drawUnitBars(g);
            return;
        }
    }

    private void drawPanels(ScaledGraphics g) {
        // actionBar is shown while the hero's progress is below 10.
        if (world.progress < 10 && this.actionBar != null) {
            this.actionBar.paint(g);
        }
        if (this.attackButton != null && !allowSelect && GameCanvas.currentScreen == this) {
            this.attackButton.paint(g);
        }
    }

    private void drawMessagePopup(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        // Key phones get the popup frame behind the ticker.
        if (!GameCanvas.hasPointer) {
            g.drawImage(RandomUtil.popupFrame, 0, GameCanvas.screenHeight + 3, 36);
        }
        // The ticker is clipped to a 20-pixel strip inset 15 pixels on each side.
        g.setClipRect(15, GameCanvas.screenHeight - 20,
                      GameCanvas.screenWidth - 30, 20);
        String text = (String) messageQueue.get(0);
        Fonts2.tickerFont.drawString(g, text, bottomY,
                      GameCanvas.screenHeight - 10 - Fonts2.tickerFont.lineHeight() / 2, 0, false);
        g.setClipRect(0, 0, GameCanvas.screenHeight, GameCanvas.screenWidth);
    }

    /**
     * Sends any text typed into the chat inputs.
     */
    public final void flushChatInput() {
        // On touch screens sending closes the input; on key phones it stays open for the next
        // line. An empty text is not sent.
        if (autoFight) {
            if (GameCanvas.hasPointer) {
                String text = battleSkills.text;
                autoFight = false;
                if (text.equals("")) {
                    return;
                }
                battleSkills.setText("");
                sendChatMessage(text);
                battleSkills.focused = true;
            } else {
                String text;
                if ((text = battleSkills.text).equals("")) {
                    return;
                }
                battleSkills.setText("");
                sendChatMessage(text);
                battleSkills.focused = true;
            }
        }
        // World chat always closes its input and goes out with sendWorldChat.
        if (autoMove) {
            String text = attackQueue.text;
            autoMove = false;
            if (text.equals("")) {
                return;
            }
            attackQueue.setText("");
            attackQueue.focused = false;
            ServerSender.getInstance().sendWorldChat(text);
        }
    }

    private static void sendChatMessage(String text) {
        // The hero's bubble shows the text, the chat log gets "name: text", and the local chat is
        // sent.
        world.speechText = null;
        GameScreen.showFloatingText(world, text, 50);
        Pool.getInstance().addMessage(world.getName() + ": " + text, null);
        ServerSender.getInstance().sendLocalChat(text);
        if (text == null) {
            return;
        }
        if (!GameUtil.soundOn) {
            return;
        }
        // With sound on, the text "pchar" toggles Character.showCharInfo.
        if (text.equals("pchar")) {
            Character.showCharInfo = !Character.showCharInfo;
        }
    }

    /**
     * Shortens a count with one truncated decimal: 1250 gives "1.2k", 1999 gives "1.9k", 1000
     * gives "1k", 2500000 gives "2.5m" and 999 stays "999".
     */
    public static String formatCount(int n) {
        if (n >= 1000000000) {
            int whole = n / 1000000000;
            int tenth = n / 100000000 % 10;
            if (tenth != 0) {
                return new StringBuffer().append(whole).append(".").append(tenth).append("B").toString();
            }
            return new StringBuffer().append(whole).append("B").toString();
        } else if (n >= 1000000) {
            int whole = n / 1000000;
            int tenth = n / 100000 % 10;
            if (tenth != 0) {
                return new StringBuffer().append(whole).append(".").append(tenth).append("m").toString();
            }
            return new StringBuffer().append(whole).append("m").toString();
        } else if (n >= 1000) {
            int whole = n / 1000;
            int tenth = n / 100 % 10;
            if (tenth != 0) {
                return new StringBuffer().append(whole).append(".").append(tenth).append("k").toString();
            }
            return new StringBuffer().append(whole).append("k").toString();
        } else {
            return new StringBuffer().append(n).toString();
        }
    }

    private void drawHud(ScaledGraphics g) {
        // Hidden while the list screen is open at a scale above 1 on the full touch layout, or
        // while the HUD is hidden.
        if (GameCanvas.hasPointer && ScaledGraphics.scale > 1 && !GameUtil.lowDetail &&
            GameCanvas.currentScreen.equals(ListUtil.getInstance())) {
            return;
        }
        else if (GameState.isHudHidden()) {
            return;
        } else {
            GameCanvas.resetClip(g);
            g.drawImage(barIcons[0], 0, 0, 20);
            int width = ScaledGraphics.imageWidth(barIcons[2]);
            int height = ScaledGraphics.imageHeight(barIcons[2]);
            // The bar frame image holds the hp and mp frames as two halves, drawn 11 pixels apart.
            g.drawRegion(barIcons[2], 0, 0, width, height / 2, 0, 47, 4, 0);
            g.drawRegion(barIcons[2], 0, height / 2, width, height / 2, 0, 47, 15, 0);
            int hpWidth = 0;
            int mpWidth = 0;
            // The bars are 60 pixels at full. For example, 45 of 150 hp gives 18 pixels, and any
            // hp above 0 shows at least 1 pixel.
            if (world.hp > 0 && world.maxHp > 0) {
                hpWidth = world.hp * 60 / world.maxHp;
                if (hpWidth <= 0) {
                    hpWidth = 1;
                } else if (hpWidth > 60) {
                    hpWidth = 60;
                }
                g.drawRegion(barIcons[1], 0, 0, hpWidth, ScaledGraphics.imageHeight(barIcons[1]) / 2, 0, 48, 5, 0);
            }
            if (world.mp > 0 && world.maxMp > 0) {
                mpWidth = world.mp * 60 / world.maxMp;
                if (mpWidth <= 0) {
                    mpWidth = 1;
                } else if (mpWidth > 60) {
                    mpWidth = 60;
                }
                g.drawRegion(barIcons[1], 0, ScaledGraphics.imageHeight(barIcons[1]) / 2, mpWidth, ScaledGraphics.imageHeight(barIcons[1]) / 2, 0, 48, 16, 0);
            }
            // In a pk team the two scores are shown as "a : b".
            if (world.pkTeam >= 0) {
                int[] stats = world.getScores();
                Fonts2.labelFonts[0].drawString(g,
                                new StringBuffer().append(stats[0]).append(" : ").append(stats[1]).toString(),
                                5, 44, 0, false);
            }
            String statusText;
            if (!(statusText = world.getStatusText()).equals("")) {
                Fonts2.labelFonts[0].drawString(g, statusText, 5, 54, 0, false);
                Fonts2.smallFonts[0].drawString(g, Character.statusHint, 5, 68, 0, false);
            }
            // Buff and debuff marks blink, visible 6 frames out of every 10.
            if ((GameCanvas.frameCounter % 10) > 3) {
                if (world.buffTicks > 0) {
                    g.drawImage(imgFrames[0], GameCanvas.screenWidth - 2, 39, 24);
                }
                if (world.debuffTicks > 0) {
                    g.drawImage(imgFrames[1], GameCanvas.screenWidth - 2, 50, 24);
                }
            }
            GameCanvas.resetClip(g);
            // The portrait is clipped to a 30x34 box at the top left.
            g.setClipRect(5, 1, 30, 34);
            if (GameUtil.lowDetail || GameUtil.compactUi) g.fillRect(0, 0, 0, 0);
            world.drawPortrait(g, 17, 60);
            GameCanvas.resetClip(g);
            Fonts2 font = Fonts2.normalFont;
            // While gapX runs, cancelTicks 1 shows hp in the highlight font and 2 in the alert
            // font.
            if (gapX > 0) {
                if (cancelTicks == 1) {
                    font = Fonts2.highlightFont;
                } else if (cancelTicks == 2) {
                    font = Fonts2.alertFont;
                }
            }
            font.drawString(g,
                          new StringBuffer().append(formatCount(world.hp)).append("/").append(formatCount(world.maxHp))
                             .toString(),
                          77, 5 + screenShakeY - 1 + 0, 2, false);
            font = Fonts2.normalFont;
            font.drawString(g,
                          new StringBuffer().append(formatCount(world.mp)).append("/").append(formatCount(world.maxMp))
                             .toString(),
                          77, 16 + screenShakeY - 1 + 0, 2, false);
            font = Fonts2.normalFont;
            font.drawString(g,
                          new StringBuffer().append(world.level).append("+").append(world.formatPercent())
                             .toString(),
                          48, 25, 0, false);
            g.drawImage(levelIconImage, 36, 26, 0);
            int cooldownW;
            if (world.percent > 0) {
                // percent is divided by 10 before scaling, so values under 10 give no bar; percent 500
                // with barWidth 71 gives 35 pixels.
                cooldownW = (int) (world.percent / 10 * barWidth / 100);
                if (GameUtil.compactUi) {
                    g.setColor(-14429405);
                    g.fillRect(35, 34, cooldownW, 1);
                    g.setColor(-15836390);
                    g.fillRect(35, 34, cooldownW, 1);
                } else {
                    g.setColor(-14429405);
                    g.fillRect(35, 34, cooldownW, 1);
                }
            }
            // caption is shown while actionCooldown runs, coloured by lastValue.
            if (actionCooldown > 0) {
                font = Fonts2.normalFont;
                if (lastValue == 1) {
                    font = Fonts2.alertFont;
                } else if (lastValue == 2) {
                    font = Fonts2.highlightFont;
                } else if (lastValue == 3) {
                    font = Fonts2.specialFont;
                }
                font.drawString(g, caption, 90, 25, 0, false);
            }
            return;
        }
    }

    private void drawBoardSlots(ScaledGraphics g) {
        // Slots are hidden whenever a menu, dialog, picker, loading, chat input or reply wait
        // covers the screen.
        if (replyWaitState == 2) {
            return;
        } else if (GameCanvas.settingsMenu.active) {
            return;
        } else if (GameCanvas.itemPicker.active) {
            return;
        } else if (BattleScreen.loaded) {
            return;
        } else if (GameCanvas.dialog != null) {
            return;
        }

        if (autoFight != false || autoMove != false) {
            return;
        } else if (GameCanvas.menuDialog.active) {
            return;
        } else {
            GameCanvas.resetClip(g);
            if (GameCanvas.currentScreen != this) {
                return;
            }
            // Each button image holds the pressed look in its top half and the normal look in its
            // bottom half; the pressed half is drawn over the button matching focusPhase.
            int slotCellH = ScaledGraphics.imageHeight(boardIcons[3]) / 2;
            int slotCellW = ScaledGraphics.imageWidth(boardIcons[3]);
            if (GameCanvas.hasPointer) {
                int mainCellH = ScaledGraphics.imageHeight(boardIcons[2]) / 2;
                int mainCellW = ScaledGraphics.imageWidth(boardIcons[2]);
                int[] slotX = { mainButtonX + 6, slot1X - 14, slot2X - 14, slot3X - 14, slot4X - 14 };
                int[] slotY = { mainButtonY + 6, slot1Y - 14, slot2Y - 14, slot3Y - 14, slot4Y - 14 };
                g.drawRegion(boardIcons[2], 0, mainCellH, mainCellW, mainCellH, 0, mainButtonX +
                             mainCellW / 2, mainButtonY + mainCellH / 2, 3);
                if (!GameUtil.lowDetail) {
                    if (ButtonBar2.focusPhase == 4) g.drawRegion(boardIcons[2], 0, 0, mainCellW, mainCellH, 0, mainButtonX + mainCellW / 2, mainButtonY + mainCellH / 2, 3);
                } else {
                    if (ButtonBar2.focusPhase == 0) g.drawRegion(boardIcons[2], 0, 0, mainCellW, mainCellH, 0, mainButtonX + mainCellW / 2, mainButtonY + mainCellH / 2, 3);
                }
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, slot1X, slot1Y, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, slot2X, slot2Y, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, slot3X, slot3Y, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, slot4X, slot4Y, 3);
                if (!GameUtil.lowDetail) {
                    if (ButtonBar2.focusPhase == 5) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot1X, slot1Y, 3);
                    if (ButtonBar2.focusPhase == 6) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot2X, slot2Y, 3);
                    if (ButtonBar2.focusPhase == 7) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot3X, slot3Y, 3);
                    if (ButtonBar2.focusPhase == 8) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot4X, slot4Y, 3);
                } else {
                    if (ButtonBar2.focusPhase == 1) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot1X, slot1Y, 3);
                    if (ButtonBar2.focusPhase == 2) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot2X, slot2Y, 3);
                    if (ButtonBar2.focusPhase == 3) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot3X, slot3Y, 3);
                    if (ButtonBar2.focusPhase == 4) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, slot4X, slot4Y, 3);
                }
                if (this.panelExtra != null && !allowSelect && !GameUtil.lowDetail) {
                    this.panelExtra.paint(g);
                }
                // slotX and slotY hold five entries, index 0 being the main button, so
                // BattleScreen.slots must have no more than five. In low detail dyOffsets must be
                // as long. Slot 0 is replaced by speakButtonImage while a non-hostile unit is
                // selected.
                for (int slot = 0; slot < BattleScreen.slots.length; slot++) {
                    if (slot == 0) {
                        if (this.selectedUnit != null && !world.isHostile(this.selectedUnit) && !allowSelect) {
                            g.drawImage(speakButtonImage, slotX[slot] + 3, slotY[slot] + 3, 0);
                        } else {
                            if (!GameUtil.lowDetail) {
                                BattleScreen.slots[slot].paintSlot(g, slotX[slot] + 2, slotY[slot] + 2, 0);
                            } else {
                                BattleScreen.slots[slot].paintSlot(g, slotX[slot] + 2, slotY[slot] + 2, this.dyOffsets[slot]);
                            }
                        }
                    } else if (!GameUtil.lowDetail) {
                        BattleScreen.slots[slot].paintSlot(g, slotX[slot] + 2, slotY[slot] + 2, 0);
                    } else {
                        BattleScreen.slots[slot].paintSlot(g, slotX[slot] + 2, slotY[slot] + 2, this.dyOffsets[slot]);
                    }
                }
            } else {
                // Key phones draw five slots on boardXs, 20 pixels above the bottom.
                for (int slot = 0; slot < boardXs.length; slot++) {
                    BattleScreen.slots[slot].paintSlot(g, boardXs[slot], GameCanvas.screenHeight - 20, 0);
                    g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0,
                                  boardXs[slot], GameCanvas.screenHeight - 20, 3);
                }
            }
            // The compact layout labels slots 1 to 5 under the buttons.
            if (GameUtil.lowDetail) {
                for (int slot = 0; slot < this.slotLabelX.length; slot++) {
                    Fonts2.normalFont.drawString(g, String.valueOf(slot + 1), this.slotLabelX[slot], mainButtonY + 41, 2, false);
                }
            }
            // The pressed look is cleared once cellH runs out and the joystick is not anchored.
            if (ButtonBar2.focusPhase != -1 && this.cellH <= 0 &&
                this.lastX == 0) {
                ButtonBar2.focusPhase = -1;
            }

            if (!GameState.isHudHidden() && GameCanvas.hasPointer) {
                g.drawImage(buttonIcons[menuButtonHeld ? 1 : 0], menuButtonX, menuButtonY, 0);
            }
            return;
        }
    }

    // Picks a color from one of two tables by how far a is above or below b.
    public static int pickColor(int a, int b, byte kind) {
        // kind 1 uses colorsAlt, kind 0 uses colorsB, and any other value returns 0, so each table
        // needs at least six entries. A difference of exactly 10 picks index 3, and exactly 15
        // picks the far index. When a is above b by 15 or more it maps to index 0, the same as
        // near-equal values. For example, a 3 and b 20 give a difference of 17 and index 5.
        int color;
        // pickColor is 0 for kinds other than 0 and 1.
        if (kind != 0) {
            color = 0;
            if (kind == 1) {
                if (a < b) {
                    a = Distance.abs(a - b);
                    if (a >= 15) {
                        color = GameScreen.colorsAlt[5];
                    } else if (a > 10) {
                        color = GameScreen.colorsAlt[4];
                    } else if (a > 5) {
                        color = GameScreen.colorsAlt[3];
                    } else {
                        color = GameScreen.colorsAlt[0];
                    }
                } else if (a > b) {
                    a = Distance.abs(a - b);
                    if (a >= 15) {
                        color = GameScreen.colorsAlt[0];
                    } else if (a > 10) {
                        color = GameScreen.colorsAlt[1];
                    } else if (a > 5) {
                        color = GameScreen.colorsAlt[2];
                    } else {
                        color = GameScreen.colorsAlt[0];
                    }
                } else {
                    color = GameScreen.colorsAlt[0];
                }
            }
        } else {
            color = 0;
            if (a < b) {
                a = Distance.abs(a - b);
                if (a >= 15) {
                    color = GameScreen.colorsB[5];
                } else if (a > 10) {
                    color = GameScreen.colorsB[4];
                } else if (a > 5) {
                    color = GameScreen.colorsB[3];
                } else {
                    color = GameScreen.colorsB[0];
                }
            } else if (a > b) {
                a = Distance.abs(a - b);
                if (a >= 15) {
                    color = GameScreen.colorsB[0];
                } else if (a > 10) {
                    color = GameScreen.colorsB[1];
                } else if (a > 5) {
                    color = GameScreen.colorsB[2];
                } else {
                    color = GameScreen.colorsB[0];
                }
            } else {
                color = GameScreen.colorsB[0];
            }
        }
        return color;
    }

    /**
     * Draws the bobbing marker over the target when it is within 192 pixels; it is hidden while
     * the target shows a bubble.
     */
    private void drawTargetMarker(ScaledGraphics g) {
        if (selectedUnit == null) {
            return;
        }
        if (selectedUnit != null && Distance.between(world, selectedUnit) > 192) {
            return;
        }
        if (allowSelect) {
            if (selectedUnit != null) {
                // markerFrame picks a 10 px tall row from the 15 px wide marker strip, and
                // GameCanvas.frameCounter % 7 bobs the marker by 0 to 6 px. Anchor 3 centres the
                // region on the point.
                g.drawRegion(compareArrowImages[2], 0, targetHealthLevel * 10, 15, 10, 0, selectedUnit.posX,
                        selectedUnit.posY - selectedUnit.getHeight() + GameCanvas.frameCounter % 7, 3);
            }
            return;
        }
        if (selectedUnit != null) {
            if (selectedUnit.kind == 1 && selectedUnit.getActionState() == 8) {
                return;
            }
            // Units that canBeHit get the marker 20 pixels higher than others.
            if (selectedUnit.canBeHit()) {
                if (selectedUnit.attachedEffect == null) {
                    g.drawRegion(compareArrowImages[2], 0, targetHealthLevel * 10, 15, 10, 0, selectedUnit.posX,
                            selectedUnit.posY - selectedUnit.getHeight() - 20 + GameCanvas.frameCounter % 7, 3);
                }
                return;
            }
            if (selectedUnit.kind != 2 && selectedUnit.kind <= 2 && !selectedUnit.canBeHit()) {
                if (selectedUnit.getCurrentHp() >= 0 && selectedUnit.getMaxHp() > 0 && selectedUnit.attachedEffect == null) {
                    int offset = 0;
                    // A ranked monster's marker is 10 pixels higher.
                    if (selectedUnit.kind == 1 && selectedUnit.getRank() > 0) {
                        offset = -10;
                    }
                    g.drawRegion(compareArrowImages[2], 0, targetHealthLevel * 10, 15, 10, 0, selectedUnit.posX,
                            selectedUnit.posY - selectedUnit.getHeight() + GameCanvas.frameCounter % 7 + offset, 3);
                }
            } else if (selectedUnit.kind > 2) {
                if (selectedUnit.attachedEffect == null) {
                    g.drawRegion(compareArrowImages[2], 0, targetHealthLevel * 10, 15, 10, 0, selectedUnit.posX,
                            selectedUnit.posY - 20 + GameCanvas.frameCounter % 7, 3);
                    return;
                }
            } else if (selectedUnit.attachedEffect == null) {
                g.drawRegion(compareArrowImages[2], 0, targetHealthLevel * 10, 15, 10, 0, selectedUnit.posX,
                        selectedUnit.posY - selectedUnit.getHeight() - 30 + GameCanvas.frameCounter % 7, 3);
                return;
            }
        }
    }

    /**
     * Draws the target's name, health and level at the top right.
     */
    private void drawTargetInfo(ScaledGraphics g) {
        if (allowSelect) {
            return;
        }
        if (selectedUnit != null && Distance.between(world, selectedUnit) > 192) {
            return;
        }
        // Npcs show nothing here.
        if (selectedUnit != null && selectedUnit.canMove()) {
            return;
        }
        if (selectedUnit == null) {
            GameCanvas.resetClip(g);
            drawText(g, message, GameCanvas.screenWidth - 2, 2, 1, Fonts.normal, false);
        }
        // A monster with negative hp shows nothing.
        if (selectedUnit != null && selectedUnit.kind == 1 && selectedUnit.getCurrentHp() < 0) {
            return;
        }
        if (selectedUnit != null) {
            if (selectedUnit.kind == 1 && selectedUnit.getActionState() == 8) {
                return;
            }
            if (selectedUnit.canBeHit()) {
                GameCanvas.resetClip(g);
                drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, Fonts.normal, false);
                return;
            }
            if (selectedUnit.kind != 2 && selectedUnit.kind <= 2 && !selectedUnit.canBeHit()) {
                if (selectedUnit.getCurrentHp() >= 0 && selectedUnit.getMaxHp() > 0) {
                    GameCanvas.resetClip(g);
                    // Layer-5 units only show their name, in the font of their rank.
                    if (selectedUnit.getLayer() == 5) {
                        Fonts font = Fonts.normal;
                        if (selectedUnit.getRank() == 1) {
                            font = Fonts.tier1;
                        }
                        if (selectedUnit.getRank() == 2) {
                            font = Fonts.tier2;
                        }
                        if (selectedUnit.getRank() == 3) {
                            font = Fonts.tier3;
                        }
                        drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 5, 2, 1, font, false);
                        return;
                    }
                    g.drawRegion(barIcons[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);
                    int barWidth = ScaledGraphics.imageWidth(barIcons[1]);
                    // health bar fill, never thinner than 3 pixels
                    int fill;
                    // Health fill scaled to the bar image. With a 60-pixel image, 10 of 100 hp
                    // gives 6 pixels, shown at least 3 wide.
                    if ((fill = (int) ((long) barWidth * selectedUnit.getCurrentHp() / selectedUnit.getMaxHp())) <= 3) {
                        fill = 3;
                    } else if (fill > barWidth) {
                        fill = barWidth;
                    }
                    Fonts font = Fonts.normal;
                    if (selectedUnit.getRank() == 1) {
                        font = Fonts.tier1;
                    }
                    if (selectedUnit.getRank() == 2) {
                        font = Fonts.tier2;
                    }
                    if (selectedUnit.getRank() == 3) {
                        font = Fonts.tier3;
                    }
                    g.drawRegion(barIcons[1], 0, 0, fill, 7, 0, GameCanvas.screenWidth - 64, 15, 0);
                    Fonts2.numberFont.drawString(g, new StringBuffer(String.valueOf(formatCount(selectedUnit.getCurrentHp())))
                            .append("/").append(formatCount(selectedUnit.getMaxHp())).toString(),
                            GameCanvas.screenWidth - 64 + 30, 14, 2, false);
                    int nameOffset = 0;
                    // Monsters with an element (getWalkSpeed above -1) show a 10x10 icon from the
                    // matching row of elementIconsImage, and the name moves 10 pixels left to make
                    // room.
                    if (selectedUnit.kind == 1 && selectedUnit.getWalkSpeed() > -1) {
                        nameOffset = 10;
                    }
                    int levelWidth;
                    if (selectedUnit.getRank() != 0) {
                        Fonts.shadowFont.drawString(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
                        Fonts.titleFont.drawString(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3, 1, 1, false);
                        levelWidth = Fonts2.numberFont.stringWidth(new StringBuffer().append(selectedUnit.getLevel()).toString()) + 2;
                        Fonts2.numberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                GameCanvas.screenWidth - 6, 24, 1, false);
                    } else {
                        drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3 - nameOffset, 1, 1, font, false);
                        if (selectedUnit.getRank() == 1) {
                            Fonts2.rank1NumberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else if (selectedUnit.getRank() == 3) {
                            Fonts2.rank3NumberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else if (selectedUnit.getRank() == 0) {
                            Fonts2.numberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else {
                            drawText(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 5, 21, 1, font, false);
                        }
                        levelWidth = font.stringWidth(new StringBuffer().append(selectedUnit.getLevel()).toString()) + 2;
                    }
                    if (selectedUnit != null && selectedUnit.kind == 1 && selectedUnit.getWalkSpeed() > -1) {
                        g.drawRegion(elementIconsImage, 0, 10 * selectedUnit.getWalkSpeed(), 10, 10, 0, GameCanvas.screenWidth - 12, 2, 1);
                    }
                    g.drawImage(levelIconImage, GameCanvas.screenWidth - 15 - levelWidth, 25, 0);
                }
            } else if (selectedUnit.kind <= 2) {
                GameCanvas.resetClip(g);
                drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, Fonts.normal, false);
                return;
            }
        }
    }

    /**
     * addEffect, addAreaEffect, addProjectile and addFlyingEffect put effects above the units;
     * addGroundProjectile puts one below them. The pool methods after them go to EntityPool's top
     * layer.
     */
    public static void addEffect(int type, GameObject source, GameObject target, int x, int y, int z,
            byte followTarget, int state) {
        Behavior sprite;
        (sprite = new Sprite()).configure(type, x, y, z, followTarget, source, target);
        sprite.setState(state);
        upperEffects.add(sprite);
    }

    public static void addAreaEffect(int type, GameObject source, GameObject target, int x, int y, int z, int radius) {
        Behavior animation;
        (animation = new Sprite()).configureArea(type, x, y, z, source, target, radius);
        animation.setState(energy);
        upperEffects.add(animation);
    }

    public static void addProjectile(int type, int delay, GameObject source, GameObject target, int x, int y,
            int z, int speed, int damage, int flags, int direction) {
        Missile2 projectile;
        (projectile = new Missile2()).launchFrom(type, delay, source, target, x, y, z, speed, damage, (byte) flags,
                (byte) direction);
        upperEffects.add(projectile);
    }

    public final void addGroundProjectile(int type, int delay, GameObject source, int x, int y, int z, int speed) {
        Missile2 projectile;
        (projectile = new Missile2()).launchAt(type, delay, source, x, y, z, speed);
        groundEffects.add(projectile);
    }

    public static void addFlyingEffect(int type, GameObject source, GameObject target, int x, int y, int z,
            byte followTarget, int direction) {
        FlyingEffect flyingEffect;
        (flyingEffect = new FlyingEffect(direction)).configure(type, x, y, z, followTarget, source, target);
        upperEffects.add(flyingEffect);
    }

    public static void addHighlight(int type, int x, int y) {
        EntityPool.addAbove(new FightHighlightItem(type, x, y));
    }

    public static void selectUnit(GameObject owner) {
        EntityPool.addAbove(new TrailRoute(owner));
    }

    public static void addLinkedParticle(GameObject source, GameObject target, int type) {
        EntityPool.addAbove(new TrailRoute(source, target, type));
    }

    public static void addTimedParticle(GameObject owner, int type) {
        EntityPool.addAbove(new TrailRoute(owner, type));
    }

    public static void addMissile(int type, int x, int y, int speed, GameObject source, GameObject target) {
        EntityPool.addAbove(new Beam(type, x, y, speed, source, target));
    }

    /**
     * Searches from the end, so the most recently added match wins. frozen stays up during the
     * search to keep update from removing units.
     */
    public final GameObject findFriendlyUnit(short unitId) {
        frozen = true;
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 0 && unit.entityId == unitId) {
                frozen = false;
                return unit;
            }
        }
        frozen = false;
        return null;
    }

    /**
     * Like findFriendlyUnit for monsters, holding isEventPending up during the search.
     */
    public final Monster2 findMonster(short unitId) {
        isEventPending = true;
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 1 && unit.entityId == unitId) {
                isEventPending = false;
                return (Monster2) unit;
            }
        }
        isEventPending = false;
        return null;
    }

    /**
     * Finds a unit of any kind; since entity ids repeat across kinds, the last match is returned.
     */
    public final GameObject findUnitById(short unitId) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).entityId == unitId) {
                return unit;
            }
        }
        return null;
    }

    private GameObject findUnitByTypeAndId(short unitId, short kind) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == kind && unit.entityId == unitId) {
                return unit;
            }
        }
        return null;
    }

    /**
     * command.left is the monster's id; unknown ids are ignored.
     */
    public final void dispatchCommand(RenderParams command) {
        if (!active) {
            return;
        }
        Monster2 monster;
        if ((monster = findMonster(command.left)) != null) {
            monster.applySpawn(command);
        }
    }

    /**
     * Drops the player from the HUD list, marks it finished along with its kind-12 attachments and
     * spawns effect 156 where it stood. update removes it later, and only the first match is
     * handled.
     */
    public final void removeCharacter(short unitId) {
        for (int i = 0; i < hudUnits.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) hudUnits.get(i)) != null && unit.kind == 0 && unit.entityId == unitId) {
                hudUnits.remove(unit);
            }
        }
        for (int i = 0; i < itemList.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 0 && unit.entityId == unitId) {
                unit.finished = true;
                finishAttachments(unit.entityId);
                EntityPool.spawnEffect(156, unit.posX, unit.posY);
                return;
            }
        }
    }

    // marks every object of kind 12 bound to the given owner as finished
    private static void finishAttachments(short ownerId) {
        for (int i = 0; i < GameCanvas.gameScreen.itemList.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) GameCanvas.gameScreen.itemList.get(i)) != null && unit.kind == 12
                    && unit.entityId == ownerId) {
                unit.finished = true;
            }
        }
    }

    /**
     * Called on a lost connection. In game, the reader is closed and an OK dialog (id 72) shown;
     * at the start menu everything is cleared at once. Offline, lastTick is set 30 seconds ahead.
     */
    public final void onResume() {
        if (GameCanvas.currentScreen != StartMenuScreen.getInstance()) {
            PacketReader.getInstance().close();
            if (GameCanvas.dialog == null) {
                GameCanvas.showOkButton(Strings.disconnected, new UiLabel("", this, 72));
            }
        } else {
            clearAllSelections();
            releaseResources();
            StartMenuScreen.getInstance().makeCurrent();
        }
        currentHandler = null;
        if (!isOnline) {
            isLoggedIn = true;
            lastTick = System.currentTimeMillis() + 30000L;
        } else {
            isLoggedIn = false;
        }
        if (!isOnline) {
            isLoggedIn = true;
            lastTick = System.currentTimeMillis() + 30000L;
            return;
        }
        isLoggedIn = false;
    }

    /**
     * Returns to the start menu and queues label 73, which update activates 11 frames later to
     * finish the reset.
     */
    public final void onReset() {
        currentHandler = new UiLabel("", this, 73);
        cancelTicks = 0;
        world.onEnter();
        if (!isOnline) {
            isLoggedIn = true;
            lastTick = System.currentTimeMillis() + 30000L;
        } else {
            isLoggedIn = false;
        }
        clearAllSelections();
        releaseResources();
        StartMenuScreen.getInstance().makeCurrent();
        GameCanvas.resetGame();
    }

    /**
     * Moves the unit to 30 pixels above its owning player, or marks it finished when that player
     * is gone; it stops being the target either way.
     */
    public final void replaceUnit(short ownerId, short unitId, short kind) {
        GameObject unit;
        if ((unit = findUnitByTypeAndId(unitId, kind)) != null) {
            if (selectedUnit != null && selectedUnit.equals(unit)) {
                selectedUnit = null;
            }
            GameObject owner;
            if ((owner = (Character) findFriendlyUnit(ownerId)) != null) {
                unit.moveTo(owner.posX, (short) (owner.posY - 30));
                return;
            }
            unit.finished = true;
        }
    }

    public static void setTurnPhase(int phase) {
        switch (phase) {
            case 0:
                mode = 0;
                break;
            case 1:
            case 2:
                mode = 1;
                break;
            case 3:
                mode = 0;
                break;
            default:
                break;
        }
        mode = 1;
    }

    /**
     * Turns a tap on the map into target selection, interaction or a walk.
     */
    private void handleTouchInput() {
        if (GameCanvas.settingsMenu.active) {
            return;
        }
        if (allowSelect && !actionDone) {
            return;
        }
        if (GameCanvas.chatScreen != null && GameCanvas.chatScreen.chatShown) {
            return;
        }
        if (BattleScreen.loaded) {
            return;
        }
        if (hasPendingAction) {
            return;
        }
        if (GameCanvas.dialog != null) {
            return;
        }
        if (GameCanvas.itemPicker.active) {
            return;
        }
        if (GameCanvas.menuDialog.active) {
            return;
        }
        // taps on the HUD controls are not map taps
        if (GameCanvas.isPointerHeldInRect(mainButtonX, mainButtonY, 50, 50, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot4X - 14, slot4Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot3X - 14, slot3Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot2X - 14, slot2Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot1X - 14, slot1Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - ScaledGraphics.imageWidth(mailIconImage) - 5, 5, 30, 30, 0)) {
            return;
        }
        if (activeMenu != null) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - 30, 40, 30, 30, 0) && !GameUtil.lowDetail) {
            return;
        }
        if (clickDelay >= 0) {
            clickDelay--;
        }
        // Any map tap stops the automatic target scan.
        if (GameCanvas.isPointerHeldInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
            inited = false;
            if (clickDelay < 0 && GameCanvas.pointerHeld[0]) {
                // Screen point to world point.
                int x = BaseScreen.originX + GameCanvas.pointerX[0];
                int y = BaseScreen.originY + GameCanvas.pointerY[0];
                // With no target, a unit is picked when the tap lies within 20 pixels across and
                // 40 pixels up or down of a point 20 pixels above its base. For a unit at (300,
                // 200) that is x 280 to 320 and y 140 to 220; the last match in the list wins.
                if (selectedUnit == null) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit;
                        if ((unit = (GameObject) itemList.get(i)) != null && unit.isTargetable()
                                && MathUtil.abs(unit.posX - x) <= 20
                                && MathUtil.abs(unit.posY - 20 - y) <= 40 && !unit.equals(world)) {
                            if (unit.canMove()) {
                                selectedUnit = unit;
                            }
                            if (unit.kind == 1 && !unit.canMove()) {
                                selectedUnit = unit;
                            }
                            if (unit.kind == 0) {
                                selectedUnit = unit;
                            }
                            inited = false;
                            autoAttack = false;
                        }
                    }
                } else if (selectedUnit.kind != 10) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit;
                        if (MathUtil.abs(((GameObject) (unit = (GameObject) itemList.get(i))).posX - x) <= 20
                                && MathUtil.abs(unit.posY - 20 - y) <= 40) {
                            inited = false;
                            autoAttack = false;
                            GameCanvas.pointerHeld[0] = false;
                            if (selectedUnit.entityId == unit.entityId) {
                                // Every kind but a player (kind 0) is used once below, so only a
                                // hostile player is also used here.
                                if (world.isHostile(selectedUnit) && selectedUnit.kind == 0) {
                                    interactWithTarget();
                                }
                                if (selectedUnit.kind == 1) {
                                    interactWithTarget();
                                    return;
                                }
                                if (selectedUnit.canMove()) {
                                    interactWithTarget();
                                    return;
                                }
                                // A tapped player with no pending action who may be attacked opens
                                // the menu when friendly; otherwise slot 0 is used through
                                // handleSlotTap(4).
                                if (unit.kind == 0) {
                                    if (((Character) selectedUnit).pendingAction == -1 && canAttackTarget()) {
                                        if (!world.isHostile(selectedUnit)) {
                                            confirmTarget();
                                        }
                                        return;
                                    }
                                    handleSlotTap(4);
                                    return;
                                }
                                // Any target that is not an npc is acted on, and actionPending
                                // set.
                                if (selectedUnit.kind != 2 || unit.kind != 2) {
                                    interactWithTarget();
                                    if (GameCanvas.settingsMenu.autoToggles[0] && selectedUnit.kind != 2 || unit.kind != 2) {
                                        actionPending = true;
                                        return;
                                    }
                                    actionPending = true;
                                    return;
                                }
                                if (((Npc) selectedUnit).tileX == ((Npc) unit).tileX) {
                                    if (((Npc) unit).tileX != 4) {
                                        interactWithTarget();
                                        return;
                                    }
                                    if (((Npc) selectedUnit).tileY == ((Npc) unit).tileY) {
                                        interactWithTarget();
                                        return;
                                    }
                                    if (unit.entityId != world.entityId) {
                                        selectedUnit = unit;
                                        interactWithTarget();
                                        return;
                                    }
                                }
                            }
                            // Tapping a different unit makes it the target unless targetMode rules
                            // it out. If it is more than 30 pixels away on either axis, the hero
                            // may walk there (tap-to-move) and auto-attack stops once a path
                            // exists.
                            if (unit.entityId != world.entityId) {
                                int blocked = 0;
                                if (targetMode == 1) {
                                    if (unit.kind == 0 && unit.canMove()) {
                                        blocked = 1;
                                    }
                                } else if (targetMode == 2) {
                                    if (!unit.canMove()) {
                                        blocked = 1;
                                    }
                                } else if (targetMode == 3) {
                                    if (unit.kind == 0 || unit.canMove()) {
                                        blocked = 1;
                                    }
                                } else if (targetMode == 4 && (unit.kind == 0 || unit.canMove())) {
                                    blocked = 1;
                                }
                                if (!unit.isTargetable()) {
                                    blocked = 1;
                                }
                                if (blocked == 0) {
                                    selectedUnit = unit;
                                    inited = false;
                                }
                                if (MathUtil.abs(unit.posX - world.posX) > 30
                                        || MathUtil.abs(unit.posY - world.posY) > 30) {
                                    if ((selectedUnit.kind != 2 || unit.kind != 2) && GameCanvas.settingsMenu.autoToggles[0]) {
                                        actionPending = true;
                                    }
                                    if (tapToMove) {
                                        moveToTile(unit.posX, unit.posY);
                                    }
                                    inited = false;
                                    if (world.pathCells != null) {
                                        autoAttack = false;
                                    }
                                }
                                if (blocked == 0) {
                                    selectedUnit = unit;
                                }
                                if (GameCanvas.settingsMenu.autoToggles[0] && selectedUnit.kind != 2 || unit.kind != 2) {
                                    actionPending = true;
                                }
                            }
                            return;
                        }
                    }
                } else if (world.posX >= cropX && world.posX <= cropW + 32
                        && world.posY >= cropY && world.posY <= cropH + 32) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit = (GameObject) itemList.get(i);
                        if (x >= unit.posX + 2 && x <= unit.posX + 30 && y >= unit.posY && y <= unit.posY + 30) {
                            GameCanvas.pointerHeld[0] = false;
                            if (selectedUnit.entityId != -1 && selectedUnit.entityId == unit.entityId) {
                                if (world.actionStatus == 0) {
                                    interactWithTarget();
                                }
                                return;
                            }
                            if (unit.entityId != world.entityId && (tapToMove || GameUtil.lowDetail)) {
                                moveToTile(x, y);
                                if (world.pathCells != null) {
                                    autoAttack = false;
                                }
                            }
                            return;
                        }
                    }
                }
                // Tap-to-move or compact layout: walk to the tapped point. A hero that cannot move
                // drops the path and gets the stall prompt.
                if (tapToMove || GameUtil.lowDetail) {
                    moveToTile(x, y);
                    if (world.pathCells != null) {
                        if (world.isImmobile()) {
                            world.pathCells = null;
                            clearPath();
                        }
                        autoAttack = false;
                    }
                }
            }
        }
    }

    /**
     * Sends the hero toward a world point: converts it to a tile, stores it for the marker, notes
     * start and previous positions and builds the path.
     */
    private void moveToTile(int x, int y) {
        if (!world.canWalk()) {
            return;
        }
        int tileX = x / GameState.tileSize;
        int tileY = y / GameState.tileSize;
        // The walk is skipped when the tapped point is blocked, except in the demo battle.
        if (!GameState.isBlocked(BaseScreen.originX + GameCanvas.pointerX[0], BaseScreen.originY + GameCanvas.pointerY[0], 2)
                || allowSelect) {
            if (targetTile == null) {
                targetTile = new GridPoint(0, 0);
            }
            targetTile.x = (short) tileX;
            targetTile.y = (short) tileY;
            GameCanvas.pointerHeld[0] = false;
            world.startX = world.posX;
            world.startY = world.posY;
            world.prevX = world.posX;
            world.prevY = world.posY;
            hoverRenderer.frame = 0;
            if (GameFlags.musicOn) {}
            // The path runs between tile coordinates, starting from the player's current tile;
            // BattleScreen.autoMove walks it.
            world.pathCells = buildPath(world.posX / GameState.tileSize, world.posY / GameState.tileSize, tileX, tileY);
            world.pathStep = 0;
        }
    }

    /**
     * Like moveToTile without the blocked check or consuming the pointer; the marker starts at
     * frame 8 and moveCooldown is set to 100.
     */
    public final void moveUnitTo(int x, int y) {
        if (!world.canWalk()) {
            return;
        }
        int tileX = x / GameState.tileSize;
        int tileY = y / GameState.tileSize;
        if (targetTile == null) {
            targetTile = new GridPoint(0, 0);
        }
        targetTile.x = (short) tileX;
        targetTile.y = (short) tileY;
        world.startX = world.posX;
        world.startY = world.posY;
        world.prevX = world.posX;
        world.prevY = world.posY;
        hoverRenderer.frame = 8;
        world.pathCells = buildPath(world.posX / GameState.tileSize, world.posY / GameState.tileSize, tileX, tileY);
        world.pathStep = 0;
        moveCooldown = 100;
    }

    /**
     * Manhattan distance between two tiles.
     */
    private static int distanceCost(int x1, int y1, int x2, int y2) {
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }


    /**
     * Tim duong tren luoi o (grid) tu diem bat dau den diem dich,
     * tra ve danh sach o dang (x << 8) + y hoac null neu khong tim duoc.
     */
    private short[] buildPath(int fromX, int fromY, int toX, int toY) {
        // A target on tile row or column 0 gives no path.
        if (toX != 0 && toY != 0) {
            try {
                // Targets within one tile need no path.
                if (MathUtil.distance(fromX * 16, fromY * 16, toX * 16, toY * 16) <= 16) {
                    return null;
                }
                if (!world.canFindPath()) {
                    GameUtil.log("khong the tim duong ne " + world.canFindPath());
                    return null;
                }
                // Grid cell (0, 0) is map tile (gridLeft, gridTop), so start and end are shifted
                // into grid space.
                gridLeft = (byte) lineSpacing;
                gridTop = (byte) fontSize;
                int startX = fromX - gridLeft;
                int startY = fromY - gridTop;
                int endX = toX - gridLeft;
                int endY = toY - gridTop;
                int width = pathGrid.length;
                // Danh dau o bi chan (-1) va o trong (0) tu ban do
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < pathGrid[x].length; y++) {
                        int tile;
                        // Cells are stored row-major, so the index is row times mapWidth plus
                        // column; with mapWidth 40, gridTop 3, y 2, gridLeft 5 and x 1 it is 5 *
                        // 40 + 6 = 206. Tile value 2 marks the cell blocked (-1) and any other
                        // value marks it open (0), the map's last tile included; a cell past the
                        // end of the map is blocked.
                        if ((tile = (gridTop + y) * GameState.mapCols + (gridLeft + x)) < GameState.tiles.length) {
                            if (GameState.tiles[tile] == 2) {
                                pathGrid[x][y] = -1;
                            } else {
                                pathGrid[x][y] = 0;
                            }
                        } else {
                            pathGrid[x][y] = -1;
                        }
                    }
                }
                // Greedy search: each round marks the open neighbours of the current cell with the
                // round's cost and steps to the one closest to the end.
                int curX = startX;
                int curY = startY;
                short originX = (short) curX;
                short originY = (short) curY;
                // A start outside the grid gives null.
                if (curX >= 0 && curX < pathGrid.length) {
                    if (curX < pathGrid.length && curY < pathGrid[curX].length) {
                        pathGrid[curX][curY] = 1;
                    }
                    short cost = 2;
                    int cols = pathGrid.length;
                    int rows = pathGrid[0].length;
                    int iterations = 0;
                    while (true) {
                        // The search gives up after 100 rounds.
                        if (++iterations > 100) {
                            if (mapId == 2) {
                                iterations = 0;
                            }
                            mapId = 1;
                            new StringBuffer("Cout DAY ROI COUNT------: ").append(iterations).toString();
                            return null;
                        }
                        int bestX = -1;
                        int bestY = -1;
                        if (curX + 1 < cols && pathGrid[curX + 1][curY] == 0) {
                            pathGrid[curX + 1][curY] = (byte) cost;
                            bestX = curX + 1;
                            bestY = curY;
                        }
                        if (curX - 1 >= 0 && pathGrid[curX - 1][curY] == 0) {
                            pathGrid[curX - 1][curY] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX - 1, curY, endX, endY)) {
                                bestX = curX - 1;
                                bestY = curY;
                            }
                        }
                        if (curY + 1 < rows && pathGrid[curX][curY + 1] == 0) {
                            pathGrid[curX][curY + 1] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX, curY + 1, endX, endY)) {
                                bestX = curX;
                                bestY = curY + 1;
                            }
                        }
                        if (curY - 1 >= 0 && pathGrid[curX][curY - 1] == 0) {
                            pathGrid[curX][curY - 1] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX, curY - 1, endX, endY)) {
                                bestX = curX;
                                bestY = curY - 1;
                            }
                        }
                        int progress = -1;
                        if (bestX != -1) {
                            progress = 0;
                            curX = bestX;
                            curY = bestY;
                        } else {
                            // At a dead end the current cell moves to (1000, 1000) so the rescan
                            // below picks the best frontier cell.
                            curY = 1000;
                            curX = 1000;
                        }
                        // Any marked cell (cost above 1) with an open neighbour whose cost plus
                        // remaining distance beats the current one becomes the new current cell,
                        // taking its cost.
                        for (short x = 0; x < cols; x++) {
                            for (short y = 0; y < rows; y++) {
                                if (pathGrid[x][y] > 1 && hasOpenNeighbor(x, y, pathGrid)
                                        && pathGrid[x][y] + distanceCost(x, y, endX, endY) < cost + distanceCost(curX, curY, endX, endY)) {
                                    curX = x;
                                    curY = y;
                                    cost = pathGrid[x][y];
                                    progress = 0;
                                }
                            }
                        }
                        if (curX == endX && curY == endY) {
                            // Costs are stored as bytes, so a path of 127 or more steps is given
                            // up.
                            if (cost >= 127) {
                                return null;
                            }
                            int index = 0;
                            // Walks back from the end by cells one cost lower until the start.
                            // Each entry packs a grid cell as (x << 8) + y, so (3, 7) becomes 775.
                            // Entries run from the end toward the start, which is not stored, and
                            // slots not reached stay 0.
                            short[] path = new short[cost];
                            // Lan nguoc tu dich ve diem bat dau theo gia tri giam dan
                            while (true) {
                                path[index] = (short) ((curX << 8) + curY);
                                if (curX + 1 < cols && pathGrid[curX + 1][curY] == pathGrid[curX][curY] - 1) {
                                    curX = (short) (curX + 1);
                                } else if (curX - 1 >= 0 && pathGrid[curX - 1][curY] == pathGrid[curX][curY] - 1) {
                                    curX = (short) (curX - 1);
                                } else if (curY + 1 < rows && pathGrid[curX][curY + 1] == pathGrid[curX][curY] - 1) {
                                    curY = (short) (curY + 1);
                                } else if (curY - 1 >= 0 && pathGrid[curX][curY - 1] == pathGrid[curX][curY] - 1) {
                                    curY = (short) (curY - 1);
                                }
                                if (curX == originX && curY == originY) {
                                    return path;
                                }
                                index++;
                            }
                        }
                        // A round with no step and no frontier cell gives null.
                        if (progress != 0) {
                            new StringBuffer("TOI DAY ROI------: ").append(bestX).toString();
                            return null;
                        }
                        cost++;
                    }
                }
                return null;
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * True when any of the four neighbours is still open (0).
     */
    private static boolean hasOpenNeighbor(int x, int y, byte cells[][]) {
        if (x + 1 < cells.length
                && cells[x + 1][y] == 0
                || x - 1 >= 0
                && cells[x - 1][y] == 0
                || y + 1 < cells[x].length
                && cells[x][y + 1] == 0
                || y - 1 >= 0
                && cells[x][y - 1] == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * bottomLineQueue must have been created before this is called.
     */
    public static void releaseResources() {
        bottomLineQueue.clear();
        ItemListScreen.chatPanels.clear();
    }

    /**
     * Handles the id carried by an activated label or menu entry.
     */
    public final void onCommand(int commandId, Object payload) {
        GameUtil.log("index perfom gamescr " + commandId);
        switch (commandId) {
            // Leaves the demo battle for MenuScreen2 and clears its units, heroes, effects and
            // icon caches.
            case 0:
                MenuScreen2.getInstance().makeCurrent();
                battleState = null;
                allowSelect = false;
                BattleScreen.loaded = false;
                EntityPool.effectsBelow.clear();
                EntityPool.effectsAbove.clear();
                heroes.clear();
                IconTable.cache.clear();
                IconTable.images.clear();
                itemList.clear();
                return;

            case 1:
                // On a special map the menu shows the back label, plus the attack label on key
                // phones. Otherwise the player list opens on globalList at the remembered page and
                // index, and the target steps to the next candidate.
                if (GameState.isSpecialMap()) {
                    ObjectList menu = new ObjectList();
                    menu.add(chatPanel);
                    if (!GameCanvas.hasPointer) {
                        menu.add(attackButton);
                    }
                    GameCanvas.itemPicker.setItems(menu);
                    return;
                }
                if (!world.hasPath()) {
                    ListUtil.searchText = "";
                    ListUtil.filterText = "";
                }
                ListUtil.openUserPages = true;
                ListUtil.getInstance().show(this);
                ListUtil.getInstance().reopen = actionPending;
                actionPending = false;
                ListUtil.getInstance().list = globalList;
                ListUtil.getInstance().page = splashHold;
                ListUtil.getInstance().index = splashState;
                cycleTarget(false);
                return;

            case 2: // thuc hien nhan
                interactWithTarget();
                return;

            // Opens the local chat input; the compact layout also enables it.
            case 3:
                autoFight = true;
                battleSkills.show();
                if (GameUtil.lowDetail) {
                    battleSkills.enabled = true;
                    return;
                }
                break;

            case 4:
                GameCanvas.clearDialog();
                return;

            // Opens the request and quest menu for an npc whose progress is 0, 1 or 2, and sends a
            // request by npc id otherwise.
            case 5:
                if (selectedUnit != null) {
                    if (selectedUnit.getProgress() != 1 && selectedUnit.getProgress() != 2
                            && selectedUnit.getProgress() != 0) {
                        ServerSender.getInstance().sendIdRequest(selectedUnit.getNpcId());
                    } else {
                        ObjectList menu = new ObjectList();
                        SaveData loadData = new SaveData();
                        loadData.wins = selectedUnit.getNpcId();
                        loadData.losses = selectedUnit.getLinkId();
                        loadData.maxCombo = selectedUnit.getProgress();
                        UiLabel sendItem = new UiLabel(Strings.requestLabel, this, 10);
                        UiLabel questItem = new UiLabel(Strings.questLabel, this, 11, loadData);
                        menu.add(sendItem);
                        menu.add(questItem);
                        GameCanvas.itemPicker.setItems(menu);
                    }
                }
                GameCanvas.clearDialog();
                return;

            case 6:
                return;

            // Picks the next target. During auto-attack it takes the nearest candidate. Otherwise
            // it walks itemList from actionCount, one step per call, taking the next on-screen
            // unit of a kind enabled in settings. Monsters in state 8, 5 or 1 are passed over
            // without being picked. The loop stops after one more than the list's size.
            case 7: {
                inited = false;
                int skipped = 0;
                if (forcedTarget != null) {
                    return;
                }
                if (!world.dead && GameCanvas.settingsMenu.autoToggles[0]
                        && !GameState.peaceMode && autoAttack) {
                    GameObject unit;
                    if ((unit = findNearestTargetLoose()) != null && unit.isAlive()
                            && GameCanvas.dialog == null && unit.isTargetable()) {
                        selectedUnit = unit;
                    }
                    return;
                }
                do {
                    if (actionCount >= itemList.size()) {
                        actionCount = 0;
                    }
                    GameObject unit;
                    if ((unit = (GameObject) itemList.get(actionCount)) != null && unit != selectedUnit
                            && unit != world && canMoveTo(unit)
                            && (unit.kind != 1 || !unit.isDead())
                            && GameCanvas.settingsMenu.isTargetKindOn(unit.kind)) {
                        if (unit.kind == 1) {
                            if (unit.getActionState() != 8 && unit.getActionState() != 5
                                    && unit.getActionState() != 1 && unit.isTargetable()) {
                                selectedUnit = unit;
                            }
                            actionCount++;
                        } else {
                            if (unit.isTargetable()) {
                                selectedUnit = unit;
                            }
                            actionCount++;
                        }
                        if (actionCount >= itemList.size()) {
                            actionCount = 0;
                            return;
                        }
                        return;
                    }
                    actionCount++;
                    skipped++;
                    if (actionCount >= itemList.size()) {
                        actionCount = 0;
                    }
                } while (skipped <= itemList.size());
                return;
            }

            case 9:
                return;

            case 10:
                ServerSender.getInstance().sendIdRequest(selectedUnit.getNpcId());
                GameCanvas.clearDialog();
                return;

            // Builds the quest entries for the npc: maxCombo 0 reads questList by bestScore, 2
            // reads pathList by bestTime, and 1 reads taskList by bestTime. Each entry stores its
            // list index in bestTime. A single entry is opened at once (id 12); several open a
            // picker.
            case 11: {
                SaveData request = (SaveData) payload;
                if (request != null) {
                    if (request.maxCombo == 0 && questList.size() > 0) {
                        ObjectList entries = new ObjectList();
                        for (int q = 0; q < questList.size(); q++) {
                            OptionItem recipe = (OptionItem) questList.get(q);
                            if (recipe != null
                                    && recipe.bestScore == selectedUnit.getNpcId()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.wins = selectedUnit.getNpcId();
                                loadData.bestTime = q;
                                entries.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        if (entries.size() == 1) {
                            UiLabel entry = (UiLabel) entries.get(0);
                            if (entry != null) {
                                entry.activate();
                            }
                        } else {
                            GameCanvas.itemPicker.openText(entries, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }

                    if (request.maxCombo == 2 && pathList.size() > 0) {
                        ObjectList entries = new ObjectList();
                        for (int q = 0; q < pathList.size(); q++) {
                            OptionItem recipe = (OptionItem) pathList.get(q);
                            if (recipe != null
                                    && recipe.bestTime == selectedUnit.getNpcId()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.bestTime = q;
                                loadData.wins = selectedUnit.getNpcId();
                                entries.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        if (entries.size() == 1) {
                            UiLabel entry = (UiLabel) entries.get(0);
                            if (entry != null) {
                                entry.activate();
                            }
                        } else {
                            GameCanvas.itemPicker.openText(entries, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }

                    if (request.maxCombo == 1 && taskList.size() > 0) {
                        ObjectList entries = new ObjectList();
                        for (int q = 0; q < taskList.size(); q++) {
                            OptionItem recipe = (OptionItem) taskList.get(q);
                            if (recipe != null
                                    && recipe.bestTime == selectedUnit.getNpcId()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.bestTime = q;
                                loadData.wins = selectedUnit.getNpcId();
                                entries.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        if (entries.size() == 1) {
                            UiLabel entry = (UiLabel) entries.get(0);
                            if (entry != null) {
                                entry.activate();
                            }
                        } else {
                            GameCanvas.itemPicker.openText(entries, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }
                }
                break;
            }

            // Starts the chosen entry. A quest shows its rewards as pages and a task its queue; a
            // path only shows its title in a bubble. bestTime is rewritten from the list index to
            // the entry's id before the first page opens with a Next label (id 13).
            case 12: {
                SaveData data = (SaveData) payload;
                dialogLines = null;
                dialogIndex = 0;
                if (data.maxCombo == 0) {
                    OptionItem recipe = (OptionItem) questList
                            .get(data.bestTime);
                    if (recipe != null
                            && recipe.bestScore == selectedUnit.getNpcId()) {
                        dialogLines = new String[recipe.rewards.size()];
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.mode = recipe.mode;
                        data.level = recipe.state;

                        for (int q = 0; q < dialogLines.length; q++) {
                            String line = (String) recipe.rewards.get(q);
                            if (line != null) {
                                dialogLines[q] = line;
                            }
                        }
                    }
                } else if (data.maxCombo == 2) {
                    OptionItem recipe = (OptionItem) pathList
                            .get(data.bestTime);
                    if (recipe != null
                            && recipe.bestTime == selectedUnit.getNpcId()) {
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.tag = recipe.title;
                        data.mode = recipe.mode;
                        data.level = recipe.state;
                        showFloatingText(selectedUnit, recipe.title, 100);
                    }
                } else {
                    OptionItem recipe;
                    if (data.maxCombo == 1 && (recipe = (OptionItem) taskList
                            .get(data.bestTime)) != null
                            && recipe.bestTime == selectedUnit.getNpcId()) {
                        dialogLines = new String[recipe.queue.size()];
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.tag = recipe.title;
                        data.mode = recipe.mode;
                        data.level = recipe.state;

                        for (int q = 0; q < dialogLines.length; q++) {
                            String line = (String) recipe.queue.get(q);
                            if (line != null) {
                                dialogLines[q] = line;
                            }
                        }
                    }
                }
                if (dialogLines != null) {
                    GameCanvas.showDialog(dialogLines[dialogIndex], new UiLabel(Strings.nextLabel,
                            this, 13, data), selectedUnit.getLinkId());
                    return;
                }
                break;
            }

            // Turns a page. After a quest's last page it answers 1 when its level is 3 and 0
            // otherwise. After a task's last page it sets bonusReady and answers 1. A path shows
            // its tag in an OK dialog.
            case 13: {
                SaveData data = (SaveData) payload;
                if (data.maxCombo == 0) {
                    dialogIndex++;
                    if (dialogIndex > dialogLines.length - 1) {
                        if (data.level == 3) {
                            ServerSender.getInstance().sendQuestAnswer(
                                    1, data.bestTime, data.mode);
                            GameCanvas.clearDialog();
                        } else {
                            ServerSender.getInstance().sendQuestAnswer(
                                    0, data.bestTime, data.mode);
                            GameCanvas.clearDialog();
                        }
                    } else {
                        GameCanvas.showDialog(dialogLines[dialogIndex],
                                new UiLabel(Strings.nextLabel, this,
                                        13, data), selectedUnit
                                        .getLinkId());
                    }
                }

                if (data.maxCombo == 1) {
                    dialogIndex++;
                    if (dialogIndex > dialogLines.length - 1) {
                        bonusReady = true;
                        GameCanvas.clearDialog();
                        ServerSender.getInstance().sendQuestAnswer(
                                1, data.bestTime, data.mode);
                    } else {
                        GameCanvas.showDialog(dialogLines[dialogIndex],
                                new UiLabel(Strings.nextLabel, this,
                                        13, data), selectedUnit
                                        .getLinkId());
                    }
                }

                if (data.maxCombo == 2) {
                    GameCanvas.showOk(data.tag);
                    return;
                }
                break;
            }

            // Answers 0 for the entry and closes the dialog.
            case 14: {
                SaveData data = (SaveData) payload;
                ServerSender.getInstance().sendQuestAnswer(0, data.bestTime, data.mode);
                GameCanvas.clearDialog();
                return;
            }

            case 15:
                if (selectedUnit != null) {
                    GameCanvas.showItemList(selectedUnit.getName(), "", true);
                    return;
                }
                break;

            case 16:
                ServerSender.getInstance().sendFriendCommand((byte) 0, selectedUnit.getName());
                return;

            // Opens the inbox at the tip's conversation. bonusLevel 0 makes updateTip drop the tip
            // on its next call.
            case 17: {
                ChoiceAction def;
                if ((def = Widgets.findAction(activeItem.name, (byte) activeItem.count)) != null) {
                    GameCanvas.inboxScreen.open(false, def);
                }
                if (bonusLevel > 40) {
                    bonusLevel = 40;
                }
                pendingAction = 0;
                bonusLevel = 0;
                return;
            }

            case 19:
                if (selectedUnit != null) {
                    // Units that can move are activated; any other unit's entityId goes out as a
                    // player view request (requestPlayerView).
                    if (selectedUnit.canMove()) {
                        interactWithTarget();
                        return;
                    }
                    sender.requestPlayerView(selectedUnit.entityId);
                    return;
                }
                break;

            // Closes the chat input and gives the soft keys back to actionBar.
            case 20:
                autoFight = false;
                leftButton = actionBar;
                rightButton = null;
                middleButton = null;
                return;

            case 21:
                flushChatInput();
                return;

            // Ids 22, 23 and 24 send a party request, a duel request and the invite request for
            // the selected player.
            case 22:
                ServerSender.getInstance().sendPartyRequest(
                        (byte) 1,
                        selectedUnit.entityId,
                        (short) -1, "");
                return;

            case 23:
                ServerSender.getInstance().sendDuel((byte) 0,
                        selectedUnit.entityId);
                return;

            case 24:
                ServerSender.getInstance().sendOptionalShort((byte) 1,
                        selectedUnit.entityId);
                return;

            case 25:
                return;

            case 26:
                return;

            // After the disconnect OK: resets the reader and returns to the start menu when not
            // already there.
            case 72:
                GameCanvas.clearDialog();
                if (GameCanvas.currentScreen != StartMenuScreen.getInstance()) {
                    PacketReader.getInstance().reset();
                    clearAllSelections();
                    releaseResources();
                    StartMenuScreen.getInstance().makeCurrent();
                    return;
                }
                break;

            // Finishes onReset: resets the reader, clears state and lets chatOpen trigger again.
            case 73:
                currentHandler = null;
                GameCanvas.clearDialog();
                PacketReader.getInstance().reset();
                clearAllSelections();
                releaseResources();
                StartMenuScreen.getInstance().makeCurrent();
                chatOpen = false;
                return;

            case 97:
                return;

            case 98:
                return;

            case 99:
                return;

            case 100:
                return;

            // Back from the demo battle to the start menu; 107 also resets the reader.
            case 106:
                GameCanvas.clearDialog();
                allowSelect = false;
                BattleScreen.loaded = false;
                StartMenuScreen.getInstance().makeCurrent();
                return;

            case 107:
                GameCanvas.clearDialog();
                allowSelect = false;
                BattleScreen.loaded = false;
                PacketReader.getInstance().reset();
                StartMenuScreen.getInstance().makeCurrent();
                return;

            case 108:
                ServerSender.getInstance().sendCloseStall();
                GameCanvas.clearDialog();
                break;

            default:
                break;
        }
    }

    public final void onEvent(
            ScaledGraphics g,
            int type,
            int x,
            int y,
            Object data) {
        Object obj2 = null;
        switch (type) {
            case 90:
                // For type 90, data must be a String holding a short icon id. Any other text makes
                // parseShort throw NumberFormatException.
                IconTable.drawIcon(g,
                        Short.parseShort((String) data),
                        x,
                        y);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the player's unit one step per call from the held keypad key. Each guard below returns
     * early, so no movement happens while a panel, dialog, auto fight, sprite view or load is
     * active, or while the unit's actionStatus is 3.
     */
    private void moveByKeys() {

        if (activeMenu != null) {
            return;
        }

        // neu nhan vat ko active
        if (!world.canControl()) {
            return;
        }

        // neu dang mo hop thoai
        if (GameCanvas.dialog != null) {
            return;
        }

        //neu ko mo form chat.
        if (autoFight) {
            return;
        }

        if (GameCanvas.menuDialog.active) {
            return;
        }

        if (world.actionStatus == 3) {
            return;
        }

        // Bo qua di chuyen neu dang xem form item khac
        if (allowSelect && world.pathNodes != null) {
            return;
        }

        // Bo qua di chuyen neu dang load man choi
        if (BattleScreen.loaded) {
            return;
        }

        // Direction presses are consumed so only the held state drives movement.
        GameCanvas.consumeKey(2);
        GameCanvas.consumeKey(4);
        GameCanvas.consumeKey(6);
        GameCanvas.consumeKey(8);

        boolean moved = false;
        boolean keyPressed = false;
        short step = world.moveStep;
        // Held key 2 moves up (direction 1), 8 down (0), 4 left (2) and 6 right (3), each by
        // moveStep pixels. For example, posY 10 with step 12 would reach -2, so the hero stays
        // put.
        if (GameCanvas.keyHeld[2]) {
            // While the hero cannot move (a stall kept open), a direction key asks to cancel the
            // stall instead of moving, as a walk tap does (the copies test one hero state at both).
            if (world.isImmobile()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;

            world.direction = 1;
            targetX = world.posX;
            targetY = (short) (world.posY - step);
            world.pathNodes = null;
            if (targetY <= 0) {
                targetY = world.posY;
                return;
            }
            try {
                // Blocked ahead: the hero tries an 8-pixel nudge in the same direction; if that
                // works this call is done, otherwise the step is dropped.
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetY = world.posY;
                    if (world.tryNudge(0, -8))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetY = world.posY;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[8]) {
            if (world.isImmobile()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;

            world.direction = 0;
            targetX = world.posX;
            world.pathNodes = null;
            targetY = (short) (world.posY + step);
            if (targetY > GameState.mapRows * GameState.tileSize) {
                targetY = world.posY;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetY = world.posY;
                    if (world.tryNudge(0, 8))  {
                        world.stepPending = false;
                        return;
                    } else {
                        moved = false;
                    }
                }
            } catch (Exception e) {
                targetY = world.posY;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[4]) {
            if (world.isImmobile()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;
            world.direction = 2;
            targetX = (short) (world.posX - step);
            targetY = world.posY;
            world.pathNodes = null;
            if (targetX <= 0) {
                targetX = world.posX;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetX = world.posX;
                    if (world.tryNudge(-8, 0))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetX = world.posX;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[6]) {
            if (world.isImmobile()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;
            world.direction = 3;
            targetY = world.posY;
            world.pathNodes = null;
            targetX = (short) (world.posX + step);
            if (targetX >= GameState.mapCols * GameState.tileSize) {
                targetX = world.posX;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetX = world.posX;
                    if (world.tryNudge(8, 0))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetX = world.posX;
                e.printStackTrace();
            }
        }

        // A frozen hero does not move.
        if (world.frozen)  {
            return;
        }
        if (keyPressed && isPaused()) {
            return;
        }
        if (moved) {
            world.pathSent = false;
            // The target is clamped back to the hero's position before moveTo.
            if (targetX < 0) {
                targetX = world.posX;
            }
            if (targetY < 0) {
                targetY = world.posY;
            }
            if (targetX > GameState.mapCols * GameState.tileSize) {
                targetX = world.posX;
            }
            if (targetY > GameState.mapRows * GameState.tileSize) {
                targetX = world.posY;
            }
            world.moveTo(targetX, targetY);

            // With defend on in targetMode 1, the anchor follows the hero.
            if (canDefend && targetMode == 1) {
                world.anchorX = targetX;
                world.anchorY = targetY;
            }
            world.stepPending = false;
            direction++;
        }
    }

    /**
     * Gameplay screen: demo battle setup, unit management and auto-combat logic.
     */

    /**
     * Creates a character, monster or item object depending on its kind.
     */
    public static GameObject createObject(byte kind, short templateId, short id, short x, short y, byte team) {
        GameObject created = null;
        // A player is created with its team and its info requested; template -1 also gets a random
        // move direction.
        if (kind == 0) {

            created = new Character();

            created.setTeam(team);

            ServerSender.getInstance().requestCharacterInfo((int) id);
            if (templateId == -1)
                created.setMoveDir((byte) RandomUtil.nextInt(3));
        } else if (kind == 1) {

            String key = new StringBuffer(String.valueOf(templateId)).toString();
            // Template ids in specialMonsterIds get Monster, or BossMonster for 139; ids 91, 101
            // and 74 also build a helper object first. All others become Monster2.
            if (specialMonsterIds.get(key) != null) {
                if (templateId == 91)
                    new TurnPanel(templateId);
                else if (templateId == 101)
                    new TimedEffect(templateId);
                if (templateId == 74)
                    new ActionEffect(templateId);
                if (templateId == 139)
                    created = new BossMonster(templateId);
                else
                    created = new Monster(templateId);
            } else {
                created = new Monster2(templateId);
            }

            ServerSender.getInstance().requestMonsterInfo(id);

            created.setTeam(team);

        } else if (kind > 2) {
            created = new Mob();
            ((Mob) created).setDuration(GameUtil.currentTimeMillis() + dropLifetime * 1000);
            ((Mob) created).itemId = templateId;
            created.kind = kind;
            ServerSender.getInstance();
        }
        if (created != null) {
            created.kind = kind;
            created.entityId = id;
            created.posX = x;
            created.posY = y;
        }
        return created;
    }

    /**
     * Registers 78 sprite entries under keys "0" to "77".
     */
    private static void registerSprites() {
        try {
            for (int i = 0; i < 78; i++) {

                SpriteData sprite = new SpriteData((short) i, "Quai 1", 0, i);
                SpriteData.cache.put(new StringBuffer().append((short) i).toString(), sprite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the demo battle: resets the hero and lists and spawns five training monsters.
     */
    public final void startDemo(int mode) {
        // Order matters: screen size first, then hero stats and slots, then the lists are emptied
        // before the map and units are added.
        allowSelect = true;
        lastHealTime = 0;
        bossMode = false;
        battleTicks = 0;
        GameCanvas.instance.updateScreenSize();
        initHero();
        initHeroSlots();
        itemList.clear();
        heroes.clear();
        message = "";
        selectedUnit = null;
        world.posX = 0;
        world.posY = 217;
        world.homeX = world.posX;
        world.homeY = world.posY;
        BattleScreen.loaded = true;
        introDone = false;
        layers = null;
        message = "Demo";
        world.classId = 3;
        // The hero plays class 3 in the demo.
        world.setTemplate(Character.classTable[world.classId][0]);
        IconTable.load();
        GameState.loadMap(mode, null);
        // The hero is the first unit in the list.
        itemList.add(world);
        registerSprites();
        // Five training monsters at the demo spots, each with 2500 hp, a random walk speed and
        // respawn turned off.
        for (int i = 0; i < 5; i++) {
            Monster2 monster = new Monster2(54);
            monster.kind = 1;
            monster.entityId = (short) i;
            monster.posX = (short) (spotX[i] - 100 - 0);
            monster.posY = (short) (spotY[i] - 35);
            monster.homeX = (short) (spotX[i] - 100 - 0);
            monster.homeY = (short) (spotY[i] - 35);
            monster.spawnX = (short) (spotX[i] - 100 - 0);
            monster.spawnY = (short) (spotY[i] - 35 - 0);
            monster.hp = 2500;
            monster.spriteId = 10;
            monster.mode = 0;
            monster.maxHp = 2500;
            monster.respawnDelay = 5000;
            monster.height = 30;
            monster.name = "Mons " + i;
            monster.walkSpeed = (short) RandomUtil.randomBetween(3, 5);
            monster.respawnable = false;
            GameCanvas.gameScreen.itemList.add(monster);
        }
        GameCanvas.instance.updateScreenSize();
        GameCanvas.gameScreen.updateViewport();
        // makeCurrent lays out again and empties the hero lists.
        GameCanvas.gameScreen.makeCurrent();
    }

    /**
     * Builds the demo headquarters: an immobile monster with 500000 hp that stays at (950, 248).
     */
    private static Monster2 createBase() {
        Monster2 monster = new Monster2(72);
        monster.kind = 1;
        monster.entityId = 0;
        monster.posX = 950;
        monster.posY = 248;
        monster.homeX = 950;
        monster.homeY = 275;
        monster.spawnX = 700;
        monster.spawnY = 275;
        monster.hp = 500000;
        monster.spriteId = 10;
        monster.mode = 0;
        monster.maxHp = 500000;
        monster.respawnDelay = 500000;
        monster.height = 30;
        monster.name = Strings.headquartersName;

        monster.immobile = true;
        return monster;
    }

    /**
     * Adds the five demo heroes at x 260 + heroOffsetX and y 150 + heroOffsetY, so hero 0 stands
     * at (260, 210). The player's hero moves to (288, 217).
     */
    private void createInitialUnits() {
        BattleScreen newPlayer = null;
        for (short j = 0; j < 5; j++) {
            newPlayer = new BattleScreen();
            newPlayer.entityId = j;
            newPlayer.name = heroNames[j];
            newPlayer.hp = 100;
            newPlayer.maxHp = 100;
            newPlayer.mp = 100;
            newPlayer.maxMp = 100;
            newPlayer.posX = 0;
            newPlayer.posY = (short) (150 + heroOffsetY[j]);
            newPlayer.classId = heroClasses[j];

            newPlayer.setPosition((short) (260 + heroOffsetX[j]), newPlayer.posY);

            newPlayer.setTemplate(Character.classTable[newPlayer.classId][0]);
            itemList.add(newPlayer);
            heroes.add(newPlayer);
        }
        world.setPosition((short) 288, (short) 217);
    }

    
    /**
     * Replaces every unit with the five demo heroes at level 7, placed from heroResetX and
     * heroResetY.
     */
    public final void resetUnits() {
        itemList.clear();
        heroes.clear();
        deadList2.clear();
        BattleScreen newPlayer = null;
        for (short j = 0; j < 5; j++) {
            newPlayer = new BattleScreen();
            newPlayer.entityId = j;
            newPlayer.name = heroNames[j];

            newPlayer.hp = 100;
            newPlayer.maxHp = 100;
            newPlayer.mp = 100;
            newPlayer.maxMp = 100;

            newPlayer.posX = (short) heroResetX[j];
            newPlayer.posY = (short) heroResetY[j];
            newPlayer.classId = heroClasses[j];
            newPlayer.level = 7;
            newPlayer.setTemplate(Character.classTable[newPlayer.classId][0]);
            itemList.add(newPlayer);
            heroes.add(newPlayer);
        }
    }

    /**
     * Runs the combat tick for all active units during battle.
     */
    private void updateCombat() {
        // A monster counts as alive unless its state is 5 or 8.
        boolean anyEnemy = false;
        // Clearing loaded lets slots and touches work again during the fight.
        BattleScreen.loaded = false;
        for (int i = 0; i < itemList.size(); i++) {
            GameObject monster;
            if ((monster = (GameObject) itemList.get(i)) != null && monster.kind == 1) {
                if (monster.getActionState() != 5 && monster.getActionState() != 8) {
                    anyEnemy = true;
                    break;
                }
            }
        }
        // This runs on every tick with no live enemy, so phase keeps rising and waveDelay
        // keeps being set to 15 until monsters appear again.
        if (!anyEnemy) {
            waveDelay = 15;
            phase++;
            bossMode = false;
        }
        // On the first tick every hero joins activeHeroes and is attached to the attackers found
        // with a random mode of its class.
        if (activeHeroes.size() <= 0) {
            GameObject unit;
            for (int i = 0; i < heroes.size(); i++) {
                unit = (GameObject) heroes.get(i);
                activeHeroes.add(unit);
                unit.attachTo(findAttackers(randomTargetMode(unit.getClassType())),
                        randomTargetMode(unit.getClassType()));
            }
        }
        // While attackCooldown is 0 or above it counts down and no hero acts.
        if (attackCooldown >= 0)
            attackCooldown--;
        else if (activeHeroes.size() > 0)
            for (int i = 0; i < activeHeroes.size(); i++) {
                GameObject item = (GameObject) activeHeroes.get(i);
                // Only heroes in state 0 with no running duration act.
                if (item.getActionState() == 0 && item != null && item.getDuration() <= 0L)
                    if (item.getActionState() != 3) {
                        ObjectList candidates = findTargets(randomTargetMode(item.getClassType()), item);
                        GameObject best = null;
                        // With several candidates, the last one in range is taken.
                        if (candidates.size() > 1) {
                            for (int j = 0; j < candidates.size(); j++) {
                                GameObject candidate;
                                if ((candidate = (GameObject) candidates.get(j)) != null)
                                    if (RandomUtil.isInRange(item, candidate, 1000000)) {
                                        RandomUtil.linkTo(item, candidate);
                                        best = candidate;
                                    }
                            }
                        } else {
                            best = (GameObject) candidates.get(0);
                        }
                        if (best != null) {
                            int rangeLimit;
                            // A hero more than 90 pixels from its target jumps onto it and ends
                            // this tick's round; with no base present it also waits 10 ticks.
                            if ((rangeLimit = MathUtil.distance(item.posX, item.posY, best.posX, best.posY)) > 90) {
                                if (battleState == null)
                                    attackCooldown = 10;
                                item.setPosition(best.posX, best.posY);
                                break;
                            }

                            // Without a base, the hero faces the target, plays a random animation
                            // and deals 5 damage to every candidate.
                            if (battleState == null) {
                                item.setMoveDir((byte) MathUtil.directionTo(item, best));
                                item.attachTo(candidates, randomTargetMode(item.getClassType()));

                                item.setAnimation(random.nextInRange(0, 6));

                                for (int k = 0; k < candidates.size(); k++)
                                    if ((best = (GameObject) candidates.get(k)) != null)
                                        best.takeDamage(5);
                            } else {
                                // With a boss present, each hero attacks half of the time (action
                                // 2, damage 100) and otherwise steps to a jittered spot near the
                                // boss.
                                if (random.nextInRange(0, 10) < 5) {
                                    item.setMoveDir((byte) MathUtil.directionTo(item, best));
                                    item.attachTo(candidates, randomTargetMode(item.getClassType()));
                                    item.setAnimation(2);
                                    for (int j = 0; j < candidates.size(); j++)
                                        if ((best = (GameObject) candidates.get(j)) != null)
                                            best.takeDamage(100);
                                } else {
                                    if (battleState == null)
                                        item.setPosition(
                                                (short) (best.posX + random.nextInRange(20, 25)
                                                        * (random.nextInRange(0, 2) == 0 ? 1 : -1)),
                                                (short) (best.posY + random.nextInRange(10, 30)
                                                        * (random.nextInRange(0, 2) == 0 ? 1 : -1)));
                                    else
                                        item.setPosition(
                                                (short) (best.posX + jitterX[RandomUtil.nextInt(jitterX.length - 1)]),
                                                (short) (best.posY + jitterY[RandomUtil.nextInt(jitterY.length - 1)]));
                                    item.setAnimation(1);
                                }
                            }
                        }
                    }
            }
    }

    /**
     * Live monsters not in state 1, 5 or 8; mode 0 stops at the first one.
     */
    private ObjectList findAttackers(int searchMode) {
        ObjectList attackers = new ObjectList();
        for (int i = 0; i < itemList.size(); i++) {
            GameObject attacker;
            if ((attacker = (GameObject) itemList.get(i)) != null
                    && attacker.getCurrentHp() > 0) {
                if (attacker.kind == 1
                        && attacker.getActionState() != 5 && attacker.getActionState() != 8
                        && attacker.getActionState() != 1) {
                    attackers.add(attacker);
                    if (searchMode == 0)
                        break;
                }
            }
        }
        return attackers;
    }

    /**
     * With a base present the base is the only target. Mode 0 links the source to each live
     * monster and returns the last one; any other mode returns all live monsters.
     */
    private ObjectList findTargets(int searchMode, GameObject source) {
        GameObject lastInRange = null;
        ObjectList targets = new ObjectList();

        if (battleState != null) {
            targets.add(battleState);
            return targets;
        }
        if (searchMode == 0) {
            for (int i = 0; i < itemList.size(); i++) {
                GameObject candidate;
                if ((candidate = (GameObject) itemList.get(i)) != null
                        && candidate.getCurrentHp() > 0)
                    if (candidate.kind == 1
                            && candidate.getActionState() != 5 && candidate.getActionState() != 8
                            && candidate.getActionState() != 1)
                        if (RandomUtil.isInRange(source, candidate, 1000000)) {
                            RandomUtil.linkTo(source, candidate);
                            lastInRange = candidate;
                        }
            }
            if (lastInRange != null)
                targets.add(lastInRange);
        } else {
            for (int i = 0; i < itemList.size(); i++) {
                GameObject candidate;
                if ((candidate = (GameObject) itemList.get(i)) != null
                        && candidate.getCurrentHp() > 0)
                    if (candidate.kind == 1
                            && candidate.getActionState() != 5 && candidate.getActionState() != 8
                            && candidate.getActionState() != 1)
                        targets.add(candidate);
            }
        }

        return targets;
    }

    /**
     * For example, class 1 picks from {0, 9, 10}. sides must be 0 to 4.
     */
    private static int randomTargetMode(int sides) {
        return targetModes[sides][random.nextInt(targetModes[sides].length)];
    }

    /**
     * Runs one step of the demo dialogue, chosen by menuMax.
     */
    private void updatePhase() {
        switch (menuMax) {

        case 0:

            // Each call the current speaker says its next line and waits 30 ticks. Speakers 0 to 3
            // move on after two lines, or five for class typeA; speaker 4 moves on after one.
            if (speakerIndex <= 5) {

                GameObject enemy;
                if ((enemy = (GameObject) heroes.get(speakerIndex)) != null) {
                    showFloatingText(enemy, Strings.laneLines[enemy.getClassType()][lineIndex], 30);

                    if (speakerIndex == 0 || speakerIndex == 1 || speakerIndex == 2 || speakerIndex == 3)
                        lineIndex++;

                    if (speakerIndex == 4)
                        speakerIndex++;
                    delayTicks = 30;
                    if (enemy.getClassType() == Character.typeA)
                        if (lineIndex == 5) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                    if (enemy.getClassType() == Character.typeB)
                        if (lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                    if (enemy.getClassType() == Character.typeC)
                        if (lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                    if (enemy.getClassType() == Character.typeD)
                        if (lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                }
            }

            // After the fifth speaker the hero walks to (666, 168), every hero calls out the start
            // line and the lanes stage begins.
            if (speakerIndex == 5 && delayTicks <= 0) {
                speakerIndex++;
                delayTicks = 3;
                menuMax++;

                GameScreen.this.moveToTile(666, 168);
                for (int i = 0; i < heroes.size(); i++) {
                    GameObject enemy;
                    if ((enemy = (GameObject) heroes.get(i)) != null) {
                        showFloatingText(enemy, Strings.startLine, 40);
                        ambushStarted = true;
                    }
                }
            }

            break;
        case 1:

            speakerIndex = 0;
            lineIndex = 0;

            updateLanes();

            introDone = true;

            break;
        case 2:

            // Each call one hero says its phase line; the base answers when speaker 4 and then
            // speaker 5 come up.
            GameObject speaker;
            if ((speaker = (GameObject) heroes.get(speakerIndex)) != null) {
                showFloatingText(speaker, Strings.phaseLines[speaker.getClassType()][0], 20);
                delayTicks = 20;

                if (speakerIndex == 4)
                    showFloatingText(battleState, Strings.bossLines[1], 10);
                speakerIndex++;
                if (speakerIndex == 5)
                    showFloatingText(battleState, Strings.bossLines[3], 10);
            }
            break;
        }
    }

    /**
     * Walks the heroes to their first lane spots, then to the second ones, and sends them on once there.
     */
    private void updateLanes() {
        GameObject unit;
        // First call: even heroes go to lane 0 (315, 160) and odd heroes to lane 1 (343, 344).
        if (!alarmOn) {
            for (int i = 0; i < heroes.size(); i++) {
                unit = (GameObject) heroes.get(i);

                int index = 0;
                if (i % 2 == 0)
                    index = 0;
                else
                    index = 1;

                unit.setPosition(laneX[index], laneY[index]);
            }

            alarmOn = true;
        }

        // Heroes standing on lane 0 or 1 then move to lane 2 (520, 159) if even or lane 3 (496,
        // 335) if odd.
        if (alarmOn && laneCount <= 0) {
            for (int i = 0; i < heroes.size(); i++) {
                unit = (GameObject) heroes.get(i);
                if (unit.posX == laneX[0] || unit.posX == laneX[1])
                    if (unit.posY == laneY[0] || unit.posY == laneY[1]) {
                        int index = 3;
                        if (i % 2 == 0)
                            index = 2;
                        unit.setPosition(laneX[index], laneY[index]);
                    }
            }

            lanesReady = true;
        }

        // Heroes in lane 2 or 3 are attached to the first monster.
        if (lanesReady) {
            ObjectList firstMonsterList = findFirstMonster();
            // laneCount is recounted on every call as the number of heroes standing on lane 2 or 3.
            laneCount = 0;
            for (int i = 0; i < heroes.size(); i++) {
                unit = (GameObject) heroes.get(i);
                if (unit.posX == laneX[2] || unit.posX == laneX[3])
                    if (unit.posY == laneY[2] || unit.posY == laneY[3]) {
                        unit.attach(firstMonsterList, 0, -1);
                        laneCount++;
                    }
            }
        }

        // The formation counts as done only when laneCount is exactly 5.
        if (laneCount == 5)
            bossMode = true;
    }

    /**
     * Resets the hero's id to 0 and its hp and mp to 100 of 100, then sets up the slots; errors
     * are ignored.
     */
    private static void initHero() {
        try {
            world.entityId = 0;
            
            world.displayName = "anhhung";
            world.hp = 100;
            world.maxHp = 100;
            world.mp = 100;
            world.maxMp = 100;
            BattleScreen.initSlots();
        } catch (Exception e) {
        }
    }

    /**
     * Resets the quick slots of the main character.
     */
    private void initHeroSlots() {
        // Gives hero 0 six parts: three 0 entries and three -1 entries.
        try {
            GameObject hero = null;
            hero = findEntity((short) 0, 0);
            if (0 == world.entityId)
                hero = world;
            if (hero == null)
                return;
            short[] slots = new short[6];
            slots[3] = (short) -1;
            slots[4] = (short) -1;
            slots[5] = (short) -1;
            hero.setParts(slots);
        } catch (Exception exception) {
        }
    }

    /**
     * Finds an entity on the map by its id and kind.
     */
    public final GameObject findEntity(short id, int kind) {

        // Returns the first unit with that id and kind, or null.
        for (int i = 0; i < itemList.size(); i++) {

            GameObject unit = (GameObject) itemList.get(i);

            if (unit.entityId == id && unit.kind == kind) {
                return unit;
            }
        }
        return null;

    }

    public final boolean isModal() {
        return true;
    }

    /**
     * Shows effect 76 for types C, D and B, 77 for type E and 78 for type A over the monster,
     * raised by its level. Class 1 uses a plain effect higher up; classes 0, 2 and 3 use
     * transforms 3, 6 and 5, with 2 shifted 35 pixels left and 3 shifted right.
     */
    static void drawStatusIcon(int classHero, int effectId, GameObject monster) {
        if (classHero == 1) {
            if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
                ImageBank.showEffect(monster.posX, monster.posY - 60 - monster.getLevel(), 76);
            if (effectId == Character.typeE)
                ImageBank.showEffect(monster.posX, monster.posY - 70 - monster.getLevel(), 77);
            if (effectId == Character.typeA)
                ImageBank.showEffect(monster.posX, monster.posY - 70 - monster.getLevel(), 78);
        } else if (classHero == 0) {
            if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
                ImageBank.showEffectTransformed(monster.posX, monster.posY - monster.getLevel(), 76, 3);
            if (effectId == Character.typeE)
                ImageBank.showEffectTransformed(monster.posX, monster.posY - monster.getLevel(), 77, 3);
            if (effectId == Character.typeA)
                ImageBank.showEffectTransformed(monster.posX, monster.posY - monster.getLevel(), 78, 3);
        } else if (classHero == 2) {
            if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
                ImageBank.showEffectTransformed(monster.posX - 35, monster.posY - 40 - monster.getLevel(), 76, 6);
            if (effectId == Character.typeE)
                ImageBank.showEffectTransformed(monster.posX - 35, monster.posY - 30 - monster.getLevel(), 77, 6);
            if (effectId == Character.typeA)
                ImageBank.showEffectTransformed(monster.posX - 35, monster.posY - 40 - monster.getLevel(), 78, 6);
        } else if (classHero == 3) {
            if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
                ImageBank.showEffectTransformed(monster.posX + 25, monster.posY - 40 - monster.getLevel(), 76, 5);
            if (effectId == Character.typeE)
                ImageBank.showEffectTransformed(monster.posX + 35, monster.posY - 30 - monster.getLevel(), 77, 5);
            if (effectId == Character.typeA)
                ImageBank.showEffectTransformed(monster.posX + 25, monster.posY - 40 - monster.getLevel(), 78, 5);
        }
    }

    /**
     * Targets the nearest living monster within range of the hero.
     */
    private void autoSelectTarget() {
        // Not used in demo mode.
        if (isDemo)
            return;
        final int MAX_RANGE = 160;
        int nearestDist = 100000000;

        int nearestIndex = -1;

        for (int i = 0; i < itemList.size(); i++) {
            GameObject unit;
            // Only monsters not in state 5 and within 160 pixels count.
            if ((unit = (GameObject) itemList.get(i)) != null && unit.kind == 1 && unit.getActionState() != 5) {
                int distance;
                if ((distance = Distance.between(world, unit)) <= MAX_RANGE) {
                    if (distance < nearestDist) {
                        nearestDist = distance;
                        nearestIndex = i;
                    }
                }

            }
        }
        GameObject selectModel;
        if (nearestIndex != -1)
            if (!(selectModel = (GameObject) itemList.get(nearestIndex)).equals(selectedUnit))
                if (selectModel.kind == 1 && selectModel.isAlive())
                    selectedUnit = selectModel;

    }

    /**
     * Auto-play step: keeps a valid target, returns to the anchor when idle or too far, and uses quick-slot skills.
     */
    private void updateHero() {
        if (activeMenu != null)
            return;
        if (allowSelect)
            return;
        if (isDemo)
            return;
        // A new target is looked for when the current one is in state 5, friendly, farther than
        // 120 pixels or missing.
        if (selectedUnit != null && selectedUnit.getActionState() == 5)
            autoSelectTarget();
        if (selectedUnit != null && !selectedUnit.isHidden())
            if (!world.isHostile(selectedUnit))
                autoSelectTarget();
        if (selectedUnit != null)
            if (Distance.between(world, selectedUnit) > 120)
                autoSelectTarget();
        if (selectedUnit != null && selectedUnit.getActionState() == 5)
            autoSelectTarget();
        if (selectedUnit == null)
            autoSelectTarget();

        // Nothing more happens while the hero walks a path or the global cooldown runs.
        if (world.movePath != null)
            return;

        if (cooldownEnd - GameUtil.currentTimeMillis() > 0L)
            return;

        final int INTERVAL = 5;
        final int RANGE = 160;

        if (selectedUnit != null && !RandomUtil.isInRange(world, selectedUnit, RANGE)) {
            autoSelectTarget();
            return;
        }
        // idleFrames only grows while the hero stays in state 0.
        if (world.getActionState() == 0)
            idleFrames++;
        else
            idleFrames = 0;
        if (world.isFree() && world.isIdleY()) {
            // After 100 idle frames, or when the hero is 160 or more pixels from the anchor, it
            // walks back to the anchor.
            if (idleFrames > INTERVAL * 20) {
                idleFrames = 0;
                GameScreen.this.moveToTile(anchorX, anchorY);
            }
            int anchorDistance;
            if ((anchorDistance = Distance.between(world.posX, world.posY,
                    anchorX, anchorY)) >= RANGE)
                if (world.movePath == null) {
                    GameScreen.this.moveToTile(anchorX, anchorY);
                }
            if (selectedUnit != null && selectedUnit.kind == 1) {
                final int autoSkillSlots[] = { 4, 5, 6, 7, 8, 9 };

                QuickSlot quickSlot;
                // Slots are tried in turn: an empty or unready slot moves actionCount on, wrapping
                // after 5.
                if ((quickSlot = BattleScreen.slots[actionCount]).slotIndex == -1 || !quickSlot.canUseSkill()) {
                    actionCount = (actionCount + 1) % 5;
                    return;
                }
                if (quickSlot.state == 1) {
                    // Slot numbers are shifted into the form handleSlotTap expects, so every
                    // layout ends at slot actionCount.
                    int slot = (GameCanvas.hasPointer) ? autoSkillSlots[actionCount] : actionCount;
                    if (GameUtil.lowDetail)
                        slot -= 4;
                    LevelData skill;
                    // A modeLoad skill out of range makes the hero walk to the target first.
                    if ((skill = (LevelData) skillTable.get(quickSlot.slotIndex)).state == LevelData.modeLoad
                            && !RandomUtil.isInRange(world, selectedUnit, skill.levelId)) {
                        GameScreen.this.moveToTile(
                                selectedUnit.posX,
                                selectedUnit.posY);
                        if (world.movePath != null)
                            return;
                        if (world.movePath == null)
                            autoSelectTarget();
                    }
                    handleSlotTap(slot);
                }

            }
        }
    }

    /**
     * percent is in tenths: with percent 5 and 40 of 100 hp, 400 / 100 = 4 is below 5, so a potion
     * is used. At most one try per 2 seconds, first from a usable hp slot and then from the first
     * minCount bag items.
     */
    private static void useHealItem(int percent) {
        if (world.getActionState() == 3)
            return;
        if (world.maxHp <= 0)
            return;
        if (world.hp >= world.maxHp)
            return;
        if (world.maxHp > 0
                && (world.hp * 10 / world.maxHp) < percent
                && GameUtil.currentTimeMillis() - BattleScreen.lastTickA > 2000L) {
            BattleScreen.lastTickA = GameUtil.currentTimeMillis();
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotKind == Mob.sizeA
                        && BattleScreen.slots[i].canUseItem()) {
                    ServerSender.getInstance().sendIdRequest(BattleScreen.slots[i].itemId);
                    BattleScreen.slots[i].startCooldown(0);
                    return;
                }
            }
            for (int i = 0; i < BattleScreen.minCount; i++) {
                if (i < Character.bag.size()) {
                    Mob item;
                    if ((item = (Mob) Character.bag.get(i)) != null
                            && item.grade == Mob.sizeA) {
                        ServerSender.getInstance().sendIdRequest(item.entityId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same as useHealItem for mana, using lastTickB and Mob.sizeB.
     */
    private static void useManaItem(int percent) {
        if (world.getActionState() == 3)
            return;
        if (world.maxMp <= 0)
            return;
        if (world.mp >= world.maxMp)
            return;
        if ((world.mp * 10 / world.maxMp) < percent
                && GameUtil.currentTimeMillis() - BattleScreen.lastTickB > 2000L) {
            BattleScreen.lastTickB = GameUtil.currentTimeMillis();
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotKind == Mob.sizeB
                        && BattleScreen.slots[i].canUseItem()) {
                    ServerSender.getInstance().sendIdRequest(BattleScreen.slots[i].itemId);
                    BattleScreen.slots[i].startCooldown(0);
                    return;
                }
            }
            for (int i = 0; i < BattleScreen.minCount; i++) {
                if (i < Character.bag.size()) {
                    Mob item = (Mob) Character.bag.get(i);
                    if (item.grade == Mob.sizeB) {
                        ServerSender.getInstance().sendIdRequest(item.entityId);
                        return;
                    }
                }
            }
        }
    }

    // Main in-game screen: status HUD, chat notification popup, drifting clouds, tips and screen effects.

    public final boolean onKeyPressed(int code)
    {
        // An open chat input takes keys before the screen does.
        if (battleSkills.enabled && autoFight && battleSkills.keyPressed(code))
        {
            return true;
        }
        if (attackQueue.enabled && autoMove && attackQueue.keyPressed(code))
        {
            return true;
        }
        return super.onKeyPressed(code);
    }

    // Re-casts the first expired auto-buff slot while the player is idle.
    private static void expireBuffs()
    {
        if (activeMenu != null)
        {
            return;
        }
        if (world.getActionState() == 3)
        {
            return;
        }
        long now = GameUtil.currentTimeMillis();
        // Only while the hero is idle. The first slot whose time has passed is handled, and every
        // branch then returns, so at most one buff is cast per call.
        if (world.getActionState() == 0)
        {
            for (int i = 0; i < GameCanvas.settingsMenu.slotData.length; i++)
            {
                if (GameCanvas.settingsMenu.timestamps[i] - now <= 0L)
                {
                    for (int j = 0; j < BattleScreen.slots.length; j++)
                    {
                        // A skill already set to repeat in a quick slot is not buffed here.
                        if (BattleScreen.slots[j] != null && BattleScreen.slots[j].autoRepeat
                                && BattleScreen.slots[j].slotIndex == GameCanvas.settingsMenu.slotData[i][0])
                        {
                            return;
                        }
                    }
                    if (GameCanvas.settingsMenu.slotData[i][0] != -1 && GameCanvas.settingsMenu.timestamps[i] - now <= 0L)
                    {
                        if (Character.skillLevels[GameCanvas.settingsMenu.slotData[i][0]] > 0)
                        {
                            LevelData skill = (LevelData) skillTable.get(GameCanvas.settingsMenu.slotData[i][0]);
                            try
                            {
                                if (!skill.isActive()
                                        || skill.timings[Character.skillLevels[GameCanvas.settingsMenu.slotData[i][0]]] > world.mp)
                                {
                                    return;
                                }
                                // The next cast is due after the limit for the skill's level,
                                // which is also stored in slot column 3.
                                GameCanvas.settingsMenu.timestamps[i] = now
                                        + skill.limits[Character.skillLevels[GameCanvas.settingsMenu.slotData[i][0]] - 1];
                                GameCanvas.settingsMenu.slotData[i][3] = skill.limits[Character.skillLevels[GameCanvas.settingsMenu.slotData[i][0]] - 1];
                                world.castSkill(GameCanvas.settingsMenu.slotData[i][1]);
                                ServerSender.getInstance().sendSkillCast(GameCanvas.settingsMenu.slotData[i][0]);
                                GameUtil.log("buff ne eeeeee");
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Draws the bottom status: points and auto icons and the hero's tile position.
     */
    private void drawBottomStatus(ScaledGraphics g)
    {
        if (allowSelect)
        {
            return;
        }
        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this)
        {
            return;
        }
        if (replyWaitState == 2)
        {
            return;
        }
        if (GameCanvas.settingsMenu.active)
        {
            return;
        }
        if (GameCanvas.itemPicker.active)
        {
            return;
        }
        if (BattleScreen.loaded)
        {
            return;
        }
        if (GameCanvas.dialog != null)
        {
            return;
        }
        if (!autoFight && !autoMove)
        {
            if (GameCanvas.menuDialog.active)
            {
                return;
            }
            // The plus icon shows with skill points left, or with stat points once statLevel is
            // above 1.
            if (Character.skillPoints > 0 || Character.statPoints > 0 && Character.statLevel > 1)
            {
                g.drawImage(pointsPlusImage, 67, GameCanvas.screenHeight - 5 - 4, 0);
            }
            if (GameCanvas.settingsMenu.autoToggles[0])
            {
                g.drawImage(imgAuto, 77, GameCanvas.screenHeight - 5 - 4, 0);
            }
            // Player position in tiles.
            Fonts.numbers.drawString(g,
                    new StringBuffer(String.valueOf(world.posX / GameState.tileSize)).append("/").append(world.posY / GameState.tileSize).toString(),
                    34, GameCanvas.screenHeight - 5 - 5, 0, false);
        }
    }

    private void drawTipPanel(ScaledGraphics g)
    {
        if (activeItem != null || cooldown > 0)
        {
            GameCanvas.resetClip(g);
            // The panel is right-aligned, maxScroll pixels wide, and hangs down by cooldown pixels
            // from above the top edge.
            int x = GameCanvas.screenWidth - maxScroll - 4;
            int y = -6 + cooldown + 3;
            g.setColor(-11197952);
            g.fillRect(x - 2, y - 35 - 2, maxScroll + 4, 39);
            g.setColor(-3377408);
            g.fillRect(x - 1, y - 35 - 1, maxScroll + 2, 37);
            g.setClipRect(x, y - 35, maxScroll, 35);
            // The background image is tiled in 32-pixel steps over two rows.
            for (int col = 0; col < maxScroll / 32 + 1; col++)
            {
                for (int row = 0; row < 2; row++)
                {
                    g.drawImage(panelTileImage, x + col * 32, y - 35 + row * 32 - 5, 0);
                }
            }
            GameCanvas.resetClip(g);
            g.setColor(-14194607);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 7, x + maxScroll, y, 40);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 1, x, y, 36);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 2, x + maxScroll, y - 35, 24);
            g.drawImage(tipCheckImage, x + maxScroll - 8 - 5, y - 17, 3);
            if (activeItem != null)
            {
                if (GameUtil.fastRender)
                {
                    Fonts.regular.drawString(g, activeItem.name, x + 8, -35 + cooldown + 3, 0, false);
                    Fonts.regular.drawString(g, activeItem.title, x + 8, -35 + cooldown + 13 + 3, 0, false);
                    return;
                }
                Fonts.regular.drawString(g, activeItem.name, x + 8, -35 + cooldown + 3, 0, false);
                Fonts.regular.drawString(g, activeItem.title, x + 8, -35 + cooldown + 13 + 3, 0, false);
            }
        }
    }

    /**
     * Shows the queued tips one by one.
     */
    private void updateTip()
    {
        if (Widgets.incoming.size() > 0)
        {
            // A new tip stays for 130 frames and slides down 10 pixels per frame to 40.
            if (activeItem == null)
            {
                activeItem = (ChoiceAction) Widgets.incoming.get(0);
                bonusLevel = 130;
                cooldown = 0;
            }
            else
            {
                bonusLevel--;
                if (bonusLevel <= 0)
                {
                    activeItem = null;
                    Widgets.incoming.remove(0);
                }
                if (cooldown < 35)
                {
                    cooldown += 10;
                }
                if (cooldown > 41)
                {
                    cooldown = 41;
                }
            }
            // Tapping the panel opens the inbox at its conversation and leaves the tip 40 more
            // frames at most.
            if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - maxScroll - 2, -6 + cooldown - 35, maxScroll, 35, 0) && activeItem != null)
            {
                ChoiceAction conversation;
                if ((conversation = Widgets.findAction(activeItem.name, (byte) activeItem.count)) != null)
                {
                    GameCanvas.inboxScreen.open(false, conversation);
                }
                if (bonusLevel > 40)
                {
                    bonusLevel = 40;
                }
                GameCanvas.pointerReleased[0] = false;
            }
            // Key 9 opens the inbox at the tip's tab.
            if (GameCanvas.consumeKey(9) && activeItem != null)
            {
                GameCanvas.clearPointer(9);
                int tab;
                if ((tab = Widgets.findIndex(activeItem.name, (byte) activeItem.count)) >= 0)
                {
                    GameCanvas.inboxScreen.selection = tab;
                }
                GameCanvas.inboxScreen.onOpen();
                GameCanvas.inboxScreen.switchTo(this);
                return;
            }
        }
        else if (cooldown > 0)
        {
            // With the queue empty the panel slides up 20 pixels per frame.
            cooldown -= 20;
        }
    }

    /**
     * PvP maps and pk mode 6 allow any attack. Mode -1 allows targets outside teams 0 and 6. Other
     * modes allow targets of the same pk team or with no team (-1).
     */
    private boolean canAttackTarget()
    {
        if (GameState.pvpEnabled)
        {
            return true;
        }
        if (world.pkMode == 6)
        {
            return true;
        }
        if (world.pkMode == -1 && selectedUnit.getTeam() != 0 && selectedUnit.getTeam() != 6)
        {
            return true;
        }
        if (world.pkMode != -1 && world.pkMode != 0 && world.pkMode != 6
                && (world.pkMode == selectedUnit.getTeam() || selectedUnit.getTeam() == -1))
        {
            return true;
        }
        return false;
    }

    /**
     * Finds the first letter marked 1, 2 or 4 and wraps its text at 110 pixels into chatLines;
     * when the hint has more than seven lines, only the eighth is wrapped.
     */
    public static void refreshNoticeLines()
    {
        hasPendingNotice = false;
        for (int i = 0; i < ListUtil.categoryEntries.length; i++)
        {
            for (int j = 0; j < ListUtil.categoryEntries[i].size(); j++)
            {
                ListEntry2 letter;
                if ((letter = (ListEntry2) ListUtil.categoryEntries[i].get(j)) != null
                        && (letter.baseY == 1 || letter.baseY == 2 || letter.baseY == 4))
                {
                    hasPendingNotice = true;
                    String[] parts = MathUtil.split(letter.hint, "\n");
                    chatLines = null;
                    if (parts.length > 7)
                    {
                        chatLines = Fonts.fontWrap.wrap(parts[7], 110);
                        return;
                    }
                    chatLines = Fonts.fontWrap.wrap(letter.hint, 110);
                    return;
                }
            }
        }
    }

    /**
     * Markers 0, 2 and 1 match entries by npc id (bestScore, bestTime and bestTime). At most one menu
     * opens, and it may be empty when no entry matches.
     */
    public final void showTargetActions()
    {
        if (selectedUnit != null)
        {
            if (selectedUnit.getProgress() == 0 && questList.size() > 0)
            {
                ObjectList items = new ObjectList();
                for (int i = 0; i < questList.size(); i++)
                {
                    OptionItem entry;
                    if ((entry = (OptionItem) questList.get(i)) != null && entry.bestScore == selectedUnit.getNpcId())
                    {
                        SaveData data = new SaveData();
                        data.maxCombo = selectedUnit.getProgress();
                        data.losses = selectedUnit.getLinkId();
                        data.wins = selectedUnit.getNpcId();
                        data.bestTime = i;
                        items.add(new UiLabel(entry.text, this, 12, data));
                    }
                }
                GameCanvas.itemPicker.openText(items, -1, -1, selectedUnit.getTitle(), selectedUnit.getLinkId());
            }
            if (selectedUnit.getProgress() == 2 && pathList.size() > 0)
            {
                ObjectList items = new ObjectList();
                for (int i = 0; i < pathList.size(); i++)
                {
                    OptionItem entry;
                    if ((entry = (OptionItem) pathList.get(i)) != null && entry.bestTime == selectedUnit.getNpcId())
                    {
                        SaveData data = new SaveData();
                        data.maxCombo = selectedUnit.getProgress();
                        data.losses = selectedUnit.getLinkId();
                        data.bestTime = i;
                        data.wins = selectedUnit.getNpcId();
                        items.add(new UiLabel(entry.text, this, 12, data));
                    }
                }
                GameCanvas.itemPicker.openText(items, -1, -1, selectedUnit.getTitle(), selectedUnit.getLinkId());
            }
            if (selectedUnit.getProgress() == 1 && taskList.size() > 0)
            {
                ObjectList items = new ObjectList();
                for (int i = 0; i < taskList.size(); i++)
                {
                    OptionItem entry;
                    if ((entry = (OptionItem) taskList.get(i)) != null && entry.bestTime == selectedUnit.getNpcId())
                    {
                        SaveData data = new SaveData();
                        data.maxCombo = selectedUnit.getProgress();
                        data.losses = selectedUnit.getLinkId();
                        data.bestTime = i;
                        data.wins = selectedUnit.getNpcId();
                        items.add(new UiLabel(entry.text, this, 12, data));
                    }
                }
                GameCanvas.itemPicker.openText(items, -1, -1, selectedUnit.getTitle(), selectedUnit.getLinkId());
            }
        }
    }

    /**
     * A null allowedIds list matches nothing.
     */
    private boolean containsSkillId(short id)
    {
        if (this.allowedIds != null)
        {
            for (int i = 0; i < this.allowedIds.length; i++)
            {
                if (id == this.allowedIds[i])
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Leaves battle and selection and empties units, effects, dialogs and image caches.
     */
    public static void clearAllSelections()
    {
        battleState = null;
        allowSelect = false;
        BattleScreen.loaded = false;
        if (heroes != null)
        {
            heroes.clear();
        }
        GameCanvas.clearKeyPressFlags();
        SpriteData.loaded.clear();
        GameCanvas.dialog = null;
        if (GameCanvas.gameScreen.itemList != null)
        {
            GameCanvas.gameScreen.itemList.clear();
        }
        if (EntityPool.effectsAbove != null)
        {
            EntityPool.effectsAbove.clear();
        }
        if (EntityPool.effectsBelow != null)
        {
            EntityPool.effectsBelow.clear();
        }
        message = "";
        GameCanvas.gameScreen.selectedUnit = null;
        IconTable.reset();
        IconTable.cache.clear();
        IconTable.images.clear();
        backdropImages = null;
        SpriteData.loaded.clear();
    }

    /**
     * Shows the health notice when specialMode is set: at x 115 on this screen, at 0 on others,
     * and at (0, 15) in battle. Two background images are drawn 140 pixels apart and clipped to
     * the text width.
     */
    public static void drawAgeWarning(ScaledGraphics g)
    {
        if (!GameCanvas.gameScreen.specialMode)
        {
            return;
        }
        if (GameUtil.lowDetail || GameUtil.compactUi)
        {
            g.fillRect(0, 0, 0, 0);
        }
        GameCanvas.resetClip(g);
        int x = 115;
        int y = 0;
        if (GameCanvas.currentScreen != GameCanvas.gameScreen)
        {
            x = 0;
        }
        if (allowSelect)
        {
            x = 0;
            y = 15;
        }
        g.setClipRect(x - 2, y,
                Fonts.noticeFont.stringWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        g.drawImage(imgBackInfo, x, y, 0);
        g.drawImage(imgBackInfo, x + 140, y, 0);
        Fonts.noticeFont.drawString(g, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        GameCanvas.resetClip(g);
    }

    /**
     * Tips may show only outside battle, with a notifier present, on one of the listed screens.
     */
    public static boolean canShowTips()
    {
        if (GameCanvas.notifier != null && !allowSelect && (GameCanvas.currentScreen == ListScreen.getInstance()
                || GameCanvas.currentScreen == InventoryScreen.getInstance() || GameCanvas.currentScreen == CharacterMenu.getInstance()
                || GameCanvas.currentScreen == GameCanvas.chatScreen || GameCanvas.currentScreen == GameCanvas.gameScreen
                || GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.currentScreen == MenuScreen3.getInstance())
                && GameCanvas.currentScreen != Connection.getInstance())
        {
            return true;
        }
        return false;
    }

    /**
     * When the tips toggle (2) is on, the first tip comes a minute after the screen is built and
     * the next ones every 10 minutes.
     */
    public final void updateTips()
    {
        if (!GameCanvas.settingsMenu.autoToggles[2])
        {
            return;
        }
        if (nextTipTime - GameUtil.currentTimeMillis() <= 0L && canShowTips())
        {
            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.tipPrefix)).append(Strings.tips[MathUtil.random(Strings.tips.length)]).toString(), (byte) 1);
            nextTipTime = GameUtil.currentTimeMillis() + 600000L;
        }
    }

    // Kind -1 marks every running effect as finished.
    public static void addScreenEffect(byte kind, int count, int lifeSeconds)
    {
        if (kind != -1)
        {
            if (kind == 2)
            {
                // Kind 2 also adds a kind-0 system.
                effectsList.add(new ParticleSystem(kind, true, count, lifeSeconds));
                effectsList.add(new ParticleSystem((byte) 0, true, count, lifeSeconds));
                return;
            }
            effectsList.add(new ParticleSystem(kind, true, count, lifeSeconds));
            return;
        }
        for (int i = 0; i < effectsList.size(); i++)
        {
            ParticleSystem effect = (ParticleSystem) effectsList.get(i);
            effect.finished = true;
        }
    }

    public final void spawnClouds()
    {
        // Six clouds start past the right edge of the map, on random 70-pixel-offset tile rows.
        for (int i = 0; i < 6; i++)
        {
            Actor cloud = new Actor(GameState.mapCols * GameState.tileSize + random.nextInRange(50, 100), 70 + GameState.tileSize * random.nextInt(GameState.mapRows),
                    random.nextInRange(1, 3), random.nextInt(2));
            clouds.add(cloud);
        }
    }

    private void drawFloatingItems(ScaledGraphics g, int layer)
    {
        if (!hasPending)
        {
            return;
        }
        for (int i = 0; i < clouds.size(); i++)
        {
            Actor cloud;
            // A cloud's variant picks the layer: 0 is drawn under the map objects and 1 above.
            if ((cloud = (Actor) clouds.get(i)) != null && cloud.variant == layer)
            {
                g.drawImage(floatImages[cloud.lifetime], cloud.x, cloud.y, 0);
            }
        }
    }

    // Moves clouds left and respawns them past the right edge once off screen.
    private void pollInput()
    {
        if (!hasPending)
        {
            return;
        }
        for (int i = 0; i < clouds.size(); i++)
        {
            Actor cloud;
            if ((cloud = (Actor) clouds.get(i)) != null)
            {
                // For example, a cloud with speed 2 moves 2 pixels per frame and respawns 100 to
                // 200 pixels right of its start once fully 100 pixels past the left edge.
                cloud.x -= cloud.kind;
                if (cloud.x <= -(ScaledGraphics.imageWidth(floatImages[cloud.lifetime]) + 100))
                {
                    cloud.x = cloud.startX + random.nextInRange(100, 200);
                    cloud.y = 70 + 16 * random.nextInt(GameState.mapRows);
                    cloud.variant = (byte) random.nextInt(2);
                    cloud.kind = random.nextInRange(1, 3);
                }
            }
        }
    }

    /**
     * Finds an attachment (kind 12) by id.
     */
    public static GameObject findObjectById(short id)
    {
        for (int i = 0; i < GameCanvas.gameScreen.itemList.size(); i++)
        {
            GameObject unit;
            if ((unit = (GameObject) GameCanvas.gameScreen.itemList.get(i)) != null && unit.kind == 12
                    && unit.entityId == id)
            {
                return unit;
            }
        }
        return null;
    }

    private void addProjectile(int heading, int startRadius, GameObject source, GameObject dest, int state, boolean shared, int offsetX,
            int offsetY, int x, int y, boolean last)
    {
        // Shared projectiles go to upperEffects and need both source and dest; otherwise nothing is
        // added. Unshared ones go to groundEffects whatever the arguments.
        if (shared)
        {
            if (source != null && dest != null)
            {
                Spark projectile = new Spark(heading, startRadius, source, state, offsetX, offsetY, x, y);
                upperEffects.add(projectile);
                return;
            }
        }
        else
        {
            Spark projectile = new Spark(heading, startRadius, source, state, offsetX, offsetY, x, y);
            groundEffects.add(projectile);
        }
    }

    public final void launchVolley(GameObject source, GameObject dest, int offsetX, int offsetY)
    {
        // Twelve projectiles with headings 30 degrees apart, 0 to 330, all starting at radius 10.
        for (int i = 0; i < 12; i++)
        {
            addProjectile(i * 30, 10, source, dest, 0, true, offsetX, offsetY, 0, 0, i == 11);
        }
        cellH = 20;
    }

    /**
     * Sets every static back to null or zero; cinitclone must run again before the lists are used,
     * and getInstance then builds a new screen.
     */
    public static void clears()
    {
        message = null;
        hint = null;
        splashHold = 0;
        splashState = 0;
        centeredX = false;
        centeredY = false;
        upperEffects = null;
        globalList = null;
        labels = null;
        labelKind = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        bottomLineQueue = null;
        craftList = null;
        backImage = null;
        hpMpIconsImage = null;
        levelIconImage = null;
        imgCursor = null;
        messageIcon = null;
        pkTeamImage = null;
        cashIconImage = null;
        textFieldImage = null;
        imgArrow = null;
        imgEvent = null;
        starImage = null;
        random = null;
        imgFrames = null;
        digitImages = null;
        boardIcons = null;
        compareArrowImages = null;
        frameImages = null;
        panelBackgroundImages = null;
        bigArrowImages = null;
        imgMain = null;
        arrowFrames = null;
        floatingTextImages = null;
        buttonIcons = null;
        cloudImages = null;
        fishImages = null;
        doorImages = null;
        imgCommands = null;
        barIcons = null;
        flowerImages = null;
        floatImages = null;
        speakButtonImage = null;
        bannerImage = null;
        lockImage = null;
        colorFrameImage = null;
        questMarkerImage = null;
        popupStarsImage = null;
        itemBackImage = null;
        spareTextFieldImage = null;
        imgKey = null;
        mailIconImage = null;
        imgGold = null;
        imgCheck = null;
        levelButtonsImage = null;
        smallColorFrameImage = null;
        moneyImage = null;
        imgMove = null;
        equipSlotIconsImage = null;
        iconTnImage = null;
        mainMenuImage = null;
        mainMenuAltImage = null;
        panelTileImage = null;
        waitingImage = null;
        handPointerImage = null;
        imgBackInfo = null;
        statusIconsImage = null;
        tipCheckImage = null;
        pointsPlusImage = null;
        imgAuto = null;
        petIconImage = null;
        petInfoImage = null;
        elementIconsImage = null;
        skillTable = null;
        focusDeadline = 0L;
        saveCount = 0;
        mapId = 0;
        cash = 0;
        dialogLines = null;
        chatLines = null;
        dialogIndex = 0;
        pendingAction = 0;
        frozen = false;
        hasHintText = false;
        isEventPending = false;
        hasPendingNotice = false;
        isDemo = false;
        effectsList = null;
        loseList = null;
        targetMode = 0;
        instance = null;
        allowSelect = false;
        introDone = false;
        actionDone = false;
        lastHealTime = 0;
        battleTicks = 0;
        phase = 0;
        lineIndex = 0;
        middleLineQueue = null;
        questList = null;
        pathList = null;
        taskList = null;
        camera = null;
        inputDown = null;
        inputLeft = null;
        downButton = null;
        dropLifetime = 0;
        scrollX = 0;
        cooldown = 0;
        maxScroll = 0;
        bonusLevel = 0;
        chatList = null;
        chatCount = 0;
        demoBannerImage = null;
        backdropImages = null;
        forcedTarget = null;
        moveDelays = null;
        cooldownEnd = 0L;
        hintTexts = null;
        activeMenu = null;
        rowGap = 0;
        belowControlsY = 0;
        aboveControlsY = 0;
        controlsTopY = 0;
        mainButtonX = 0;
        mainButtonY = 0;
        slot1X = 0;
        slot1Y = 0;
        slot2X = 0;
        slot2Y = 0;
        slot3X = 0;
        slot3Y = 0;
        slot4X = 0;
        slot4Y = 0;
        menuButtonX = 0;
        menuButtonY = 0;
        joystickRestY = 0;
        joystickRestDy = 0;
        joystickX = 0;
        joystickY = 0;
        energy = 0;
        hasPendingAction = false;
        effectDelays = null;
        effectDelayIndex = 0;
        camShiftX = 0;
        camShiftY = 0;
        deadlineTime = 0L;
        exitRequested = false;
        volleyCount = 0;
        battleState = null;
        boundaries = null;
        canAttack = false;
        canDefend = false;
        canFlee = false;
        moveCooldown = 0;
        screenShakeX = 0;
        screenShakeY = 0;
        screenShakeTicks = 0;
        boardXs = null;
        colorsB = null;
        colorsAlt = null;
        isLoggedIn = false;
        isOnline = false;
        lastTick = 0L;
        mode = 0;
        fontSize = 0;
        lineSpacing = 0;
        pathGrid = null;
        gridLeft = 0;
        gridTop = 0;
        bonusReady = false;
        offsetXTable = null;
        offsetYTable = null;
        effectList = null;
        specialMonsterIds = null;
        monsterSequences = null;
        frameLimit = 0;
        frameStart = 0L;
        layers = null;
        world = null;
        heroClasses = null;
        heroNames = null;
        heroOffsetX = null;
        heroOffsetY = null;
        laneX = null;
        laneY = null;
        heroResetX = null;
        heroResetY = null;
        heroes = null;
        activeHeroes = null;
        alarmOn = false;
        bossMode = false;
        targetModes = null;
        laneCount = 0;
        delayTicks = 0;
        menuMax = 0;
        speakerIndex = 0;
        lanesReady = false;
        ambushStarted = false;
    }
}
