/*
 * A single game screen holds most of the client's shared play state in statics: images, entity
 * lists, inventories, chat, map data and touch-control coordinates. Loading the class runs
 * cinitclone once to give those statics their starting values. layoutTouchControls computes the
 * on-screen button positions that drawJoystick and the quick-slot code depend on. Input reaches
 * useSlot, which, depending on the slot's kind and the current target, uses an item, casts a self
 * skill, talks to an NPC or passes on to useSkill. useSkill gathers targets through
 * collectTargets, plays the cast locally, sends the attack or support packet and starts cooldowns
 * on the quick slots.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionListener {
   public static String notice;
   public int cameraX;
   public int cameraY;
   public int targetX;
   public int targetY;
   public int moveStep;
   public int moveCount;
   public int[] offsetsX = {-1, 2, 1, -2};
   public int[] offsetsY = {-3, 2, -1, 1};
   public int selectedIndex = -1;
   public static String version;
   public static int frameCount;
   public static int tickCount;
   public static boolean loading;
   public static boolean loaded;
   public ObjectList entities = new ObjectList();
   public ObjectList players = new ObjectList();
   public static ObjectList effects;
   public ObjectList items = new ObjectList();
   public int mode = 0;
   public boolean visible = true;
   public boolean paused = false;
   public boolean dragging;
   public static ObjectList messages;
   public int scrollX;
   public int scrollY;
   public static String[] menuLabels;
   public static byte menuState;
   public static int touchStartX;
   public static int touchStartY;
   public static int touchEndX;
   public static int touchEndY;
   public ObjectList drops = new ObjectList();
   public PacketSender sender = PacketSender.getInstance();
   public String[] options;
   public int[] optionIds;
   public int[] optionX;
   public int[] optionY;
   public int[] optionWidths;
   public int[] optionHeights;
   public int[] optionColors;
   public static ObjectList npcs;
   public static ObjectList monsters;
   public short selectedSkill = -1;
   public static Image hudImage;
   public static Image hpBarImage;
   public static Image mpBarImage;
   public static Image expBarImage;
   public static Image avatarFrameImage;
   public static Image miniMapImage;
   public static Image targetMarkImage;
   public static Image skillFrameImage;
   public static Image chatBoxImage;
   public static Image menuBackImage;
   public static Image pointerImage;
   public static RandomGenerator random;
   public boolean skillMenuOpen = false;
   public boolean chatOpen;
   public Widget leftPanel = new Widget();
   public Widget rightPanel = new Widget();
   /**
    * Sequence number for casts. useSkill keeps it in 0..99 and sends it with each attack or
    * support packet.
    */
   public int attackSeq;
   public boolean autoAttack;
   public boolean autoMove;
   public static Image[] digitImages;
   public static Image[] iconImages;
   public static Image[] joystickImages;
   public static Image[] hpImages;
   public static Image[] mpImages;
   public static Image[] expImages;
   public static Image[] skillIconImages;
   public static Image[] itemIconImages;
   public static Image[] effectImages;
   public static Image[] buffImages;
   public static Image[] menuButtonImages;
   public static Image[] tabImages;
   public static Image[] frameImages;
   public static Image[] borderImages;
   public static Image[] arrowImages;
   public static Image[] numberImages;
   public static Image[] statusImages;
   public static Image[] flagImages;
   public static Image backgroundImage;
   public static Image panelImage;
   public static Image titleImage;
   public static Image logoImage;
   public static Image cursorImage;
   public static Image selectImage;
   public static Image shadowImage;
   public static Image levelUpImage;
   public static Image deathImage;
   public static Image portalImage;
   public static Image questImage;
   public static Image shopImage;
   public static Image bagImage;
   public static Image mapImage;
   public static Image partyImage;
   public static Image guildImage;
   public static Image friendImage;
   public static Image mailImage;
   public static Image settingImage;
   public static Image closeImage;
   public static Image okImage;
   public static Image cancelImage;
   public static Image nextImage;
   public static Image prevImage;
   public static Image upImage;
   public static Image downImage;
   public static Image leftImage;
   public static Image rightImage;
   public static Image goldImage;
   public static Image expImage;
   public static Image vipImage;
   public Popup activePopup;
   public static ObjectList skills;
   public ObjectList buffs;
   public int lastTouchX;
   public int lastTouchY;
   /**
    * Picks which menu button image drawJoystick draws: index 1 while pressed, index 0 otherwise.
    */
   private boolean menuButtonPressed;
   private boolean chatButtonPressed;
   public static long lastPingTime;
   public static int pingCount;
   public static int pingValue;
   /**
    * Current target. collectTargets and useSkill treat layer 0 as hostile (attack packet) and
    * layer 1 as friendly (support packet), and useSlot treats a layer above 2 as an NPC to talk
    * to.
    */
   public Entity selectedUnit;
   public static int selectedTab;
   public static String[] tabNames;
   public static String[] tabHints;
   public static byte tabCount;
   public static byte tabPage;
   private static boolean hpWarned;
   private static boolean mpWarned;
   private static boolean bagFullWarned;
   private static boolean levelWarned;
   /**
    * When set, useSkill and useSlot start no cooldowns on any quick slot.
    */
   public static boolean cooldownDisabled;
   public static ObjectList chatLines;
   public static ObjectList systemLines;
   public static byte chatChannel;
   /**
    * Filled lazily by getInstance.
    */
   public static GameScreen instance;
   /**
    * Lets skills ignore mana cost, and makes collectTargets pick every eligible friendly unit with
    * no range check.
    */
   public static boolean debugMode;
   public static boolean mapLoaded;
   public static boolean mapChanged;
   public static int mapId;
   public static int zoneId;
   public static int mapWidth;
   public static int mapHeight;
   public static ObjectList portals;
   /**
    * lastX and lastY store the player's position at the moment inCombat first becomes true in
    * useSkill or useSlot.
    */
   public int lastX;
   public int lastY;
   public int idleTicks;
   public static ObjectList partyMembers;
   public static ObjectList guildMembers;
   public static ObjectList friendList;
   public static Inventory bagInventory;
   public static Inventory equipInventory;
   public static Inventory storageInventory;
   public static Inventory shopInventory;
   public int[] slotIds;
   public static int slotCount;
   public ObjectList floatingTexts;
   public int shakeX;
   public int shakeY;
   public int shakeTime;
   public int flashTime;
   public int flashColor;
   public static int chatScroll;
   public static int chatOffset;
   public static int chatWidth;
   public static int chatHeight;
   public MenuView menuView;
   public static ObjectList notifications;
   public static int pendingSkill;
   public String targetName;
   public int targetHp;
   public int targetMaxHp;
   public int targetMp;
   public int targetMaxMp;
   public int targetLevel;
   public int targetBarWidth;
   public static Image targetFrameImage;
   public static Image[] effectFrames;
   public static Entity focusEntity;
   /**
    * One cooldown per class, indexed by player.classId, in the same units as GameUtil.currentTime.
    * Five entries, so classId must be 0..4.
    */
   public static short[] classCooldowns;
   /**
    * Absolute time before which useSlot ignores every press. useSkill sets it after a cast that
    * was sent to the server.
    */
   public static long nextActionTime;
   public static String[] classNames;
   public short[] skillLevels;
   public Control upButton;
   public Control downButton;
   public Control leftButton;
   public Control rightButton;
   public Control attackButton;
   public Control skillButton;
   public Control menuButton;
   public Control chatButton;
   public static Console console;
   public short selectedItem;
   public static int joystickRadius;
   public static int joystickCenterY;
   public static int joystickTopY;
   public static int baseX;
   public static int btnTopX;
   public static int btnTopY;
   public static int btnLeftX;
   public static int btnLeftY;
   public static int btnRightX;
   public static int btnRightY;
   public static int btnBottomX;
   public static int btnBottomY;
   public static int btnCornerX;
   public static int btnCornerY;
   public static int buttonX;
   public static int buttonY;
   public static int buttonY2;
   public static int buttonHeight;
   public static int buttonX2;
   public static int buttonBaseY;
   /**
    * Per-button adjustments, set only in the wide-screen branch of layoutTouchControls.
    */
   public int[] offsets;
   public static int hudHeight;
   public static boolean hudHidden;
   public boolean forceJoystick;
   public int hudAlpha;
   public static int[] levelSteps;
   public static int levelIndex;
   public int dragStartX;
   public int dragStartY;
   private Popup tooltip;
   public static int tooltipX;
   public static int tooltipY;
   private Popup[] popups;
   private int[] tileOffsets;
   private int popupCount;
   public static long lastChatTime;
   public static boolean chatBlocked;
   public static byte chatMode;
   public static ItemData selectedItemData;
   public int itemIndex;
   public static int[][] angleLimits;
   public ObjectList questList;
   public int[] questIds;
   public int[] questStates;
   public static boolean autoPlay;
   public static boolean autoPickup;
   public static boolean autoPotion;
   public ObjectList pickupQueue;
   public int pickupIndex;
   public static int weatherType;
   public static int weatherTime;
   public static int weatherX;
   public static int weatherY;
   public static int[] gradientColors;
   public static int[] dayColors;
   public static int[] nightColors;
   public short emoteId;
   public static boolean soundOn;
   public static boolean musicOn;
   public static long startTime;
   public static int speedFactor;
   public ObjectList damageTexts;
   public ObjectList healTexts;
   public ObjectList expTexts;
   public static int shakeOffsetX;
   public static int shakeOffsetY;
   private Popup confirmPopup;
   private Effect activeEffect;
   public short areaLeft;
   public short areaTop;
   public short areaRight;
   public short areaBottom;
   public static byte[][] collisionMap;
   public static byte collisionWidth;
   public static byte collisionHeight;
   public ObjectList pathNodes;
   public static boolean pathFinding;
   public static int[] pushOffsetsX;
   public static int[] pushOffsetsY;
   public static ObjectList pendingPackets;
   public byte runState;
   public short runTargetX;
   public short runTargetY;
   public static Inventory tradeInventory;
   public static Inventory otherTradeInventory;
   public static short moveInterval;
   public static long lastMoveTime;
   public static Tile[] tiles;
   public static GameWorld player;
   public static byte[] classOrder;
   public static String[] schoolKeys;
   public static int[] schoolBonus;
   public static int[] schoolHues;
   public static short[] spawnX;
   public static short[] spawnY;
   public int[] markerX;
   public int[] markerY;
   public int[] markerType;
   public static int[] homeX;
   public static int[] homeY;
   public static ObjectList flyingTexts;
   public int flyIndex;
   public int flyTimer;
   public static ObjectList hitEffects;
   public static boolean showNames;
   public static boolean showHp;
   public int[] trailX;
   public int[] trailY;
   public ObjectList trails;
   public static int[][] animFrames;
   public static int animIndex;
   public static int animTime;
   public static int animX;
   public static int animY;
   public static boolean keyLocked;
   public static boolean touchLocked;
   public int comboTime;
   /**
    * Cycles through 0..4, advancing on each cast that goes through useSkill or the self-skill path
    * in useSlot.
    */
   public int comboIndex;
   public int comboCount;
   public boolean combatLocked;
   public boolean inCombat;
   public boolean hideControls;
   public long combatStartTime;

   static {
      // Registration comes first, then cinitclone assigns every static its starting value.
      // cinitclone is public, so calling it again resets the statics to these defaults.
      Static.regClass(59);
      cinitclone();
   }

   public static void cinitclone() {
      notice = "";
      version = "2.5.0";
      effects = new ObjectList();
      messages = new ObjectList();
      menuLabels = null;
      menuState = 0;
      new ObjectList();
      npcs = new ObjectList();
      monsters = new ObjectList();
      // Seeded from the current time, so the sequence differs on each run.
      random = new RandomGenerator(GameUtil.currentTime());
      skills = new ObjectList();
      lastPingTime = -1L;
      pingCount = 0;
      pingValue = 0;
      hpWarned = false;
      mpWarned = false;
      bagFullWarned = false;
      levelWarned = false;
      chatLines = new ObjectList();
      new ObjectList();
      systemLines = new ObjectList();
      chatChannel = 0;
      mapLoaded = false;
      mapId = 0;
      zoneId = 0;
      portals = new ObjectList();
      partyMembers = new ObjectList();
      guildMembers = new ObjectList();
      friendList = new ObjectList();
      bagInventory = new Inventory();
      equipInventory = new Inventory();
      storageInventory = new Inventory();
      shopInventory = new Inventory();
      chatOffset = 0;
      chatWidth = 122;
      notifications = new ObjectList();
      pendingSkill = -1;
      // With classId 1, a cast sets nextActionTime to now + 500 and puts a 500 global cooldown on
      // every slot.
      classCooldowns = new short[]{2000, 500, 1000, 1500, 1000};
      nextActionTime = 0L;
      levelSteps = new int[]{15, 25, 35, 40};
      lastChatTime = 0L;
      chatBlocked = false;
      angleLimits = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
      byte[][] stepRowsY = new byte[4][];
      byte[] stepY48 = new byte[4];
      stepY48[2] = -48;
      stepY48[3] = 48;
      stepRowsY[0] = stepY48;
      byte[] stepY32 = new byte[4];
      stepY32[2] = -32;
      stepY32[3] = 32;
      stepRowsY[1] = stepY32;
      byte[] stepY16 = new byte[4];
      stepY16[2] = -16;
      stepY16[3] = 16;
      stepRowsY[2] = stepY16;
      stepRowsY[3] = new byte[4];
      byte[][] stepRowsX = new byte[4][];
      byte[] stepX48 = new byte[4];
      stepX48[0] = 48;
      stepX48[1] = -48;
      stepRowsX[0] = stepX48;
      byte[] stepX32 = new byte[4];
      stepX32[0] = 32;
      stepX32[1] = -32;
      stepRowsX[1] = stepX32;
      byte[] stepX16 = new byte[4];
      stepX16[0] = 16;
      stepX16[1] = -16;
      stepRowsX[2] = stepX16;
      stepRowsX[3] = new byte[4];
      autoPlay = false;
      weatherTime = 0;
      weatherX = 0;
      weatherY = 0;
      dayColors = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
      nightColors = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
      soundOn = false;
      musicOn = false;
      startTime = System.currentTimeMillis();
      speedFactor = 1;
      pathFinding = false;
      // pushOffsetsX and pushOffsetsY pair by index into four unit moves of 20: index 0 gives (0,
      // 20), 1 gives (0, -20), 2 gives (-20, 0) and 3 gives (20, 0).
      int[] pushX = new int[4];
      pushX[2] = -20;
      pushX[3] = 20;
      pushOffsetsX = pushX;
      int[] pushY = new int[4];
      pushY[0] = 20;
      pushY[1] = -20;
      pushOffsetsY = pushY;
      pendingPackets = new ObjectList();
      moveInterval = 250;
      lastMoveTime = System.currentTimeMillis();
      int[] frameStarts = {192, 200, 204, 208, 168, 176};
      int[] frameEnds = {704, 712, 716, 720, 256, 256};
      tiles = null;
      player = new GameWorld();
      // Results in {1, 0, 3, 2, 4}, a permutation of the five indices 0..4.
      byte[] order = new byte[5];
      order[0] = 1;
      order[2] = 3;
      order[3] = 2;
      order[4] = 4;
      classOrder = order;
      // Five entries, the same length as schoolBonus and schoolHues.
      schoolKeys = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
      // Results in {0, 0, 0, 50, 50}: only the last two entries carry a bonus.
      int[] bonus = new int[5];
      bonus[3] = 50;
      bonus[4] = 50;
      schoolBonus = bonus;
      schoolHues = new int[]{60, 120, 180, 90, 150};
      // spawnX and spawnY pair by index into four points, and homeX and homeY below pair into
      // five.
      spawnX = new short[]{315, 343, 520, 496};
      spawnY = new short[]{160, 344, 159, 335};
      homeX = new int[]{688, 224, 192, 592, 496};
      homeY = new int[]{704, 672, 176, 416, 80};
      flyingTexts = new ObjectList();
      hitEffects = new ObjectList();
      int[] jumpOffsets = {-16, 16, -32, 32, 10, 48, 5, -48};
      // Five rows of three frame numbers, each row starting at 0. Row 1, for example, is {0, 9,
      // 10}.
      int[][] frames = new int[5][];
      int[] frames0 = new int[3];
      frames0[1] = 1;
      frames0[2] = 2;
      frames[0] = frames0;
      int[] frames1 = new int[3];
      frames1[1] = 9;
      frames1[2] = 10;
      frames[1] = frames1;
      int[] frames2 = new int[3];
      frames2[1] = 5;
      frames2[2] = 6;
      frames[2] = frames2;
      int[] frames3 = new int[3];
      frames3[1] = 7;
      frames3[2] = 8;
      frames[3] = frames3;
      int[] frames4 = new int[3];
      frames4[1] = 3;
      frames4[2] = 4;
      frames[4] = frames4;
      animFrames = frames;
      animIndex = 0;
   }

   public static GameScreen getInstance() {
      // Creates the screen on the first call and returns that same object on every later call.
      return instance == null?(instance = new GameScreen()):instance;
   }

   /**
    * Only runs when touch input is enabled, so on non-touch devices every coordinate keeps its
    * previous value. Everything is anchored 100 pixels above the bottom edge. With a screen height
    * of 320, baseX is 220, buttonY2 and buttonBaseY are 238, joystickCenterY is 237 and
    * joystickTopY is 203.
    */
   private void layoutTouchControls() {
      if(!MainCanvas.touchEnabled) {
         return;
      }

      baseX = MainCanvas.screenHeight - 100;
      buttonHeight = 18;
      buttonY2 = baseX + buttonHeight;
      buttonX2 = 20;
      buttonBaseY = buttonY2;
      joystickCenterY = baseX + 17;
      joystickRadius = 37;
      joystickTopY = baseX - 17;
      // On narrow screens the five action buttons cluster around a point 62 pixels in from the
      // right edge and 15 below baseX. They sit at mixed offsets from that point rather than in a
      // grid.
      int left = MainCanvas.screenWidth - 62;
      int top = baseX + 15;
      btnTopX = left + 10;
      btnTopY = top + 15;
      btnLeftX = left - 16;
      btnLeftY = top + 62;
      btnRightX = left - 16;
      btnRightY = top + 25;
      btnBottomX = left + 4;
      btnBottomY = top - 6;
      btnCornerX = left + 40;
      btnCornerY = top - 15;
      buttonX = MainCanvas.screenWidth / 2 - 22;
      buttonY = MainCanvas.screenHeight - 12;

      // wide screens place the action buttons in one row along the bottom edge
      if(GameUtil.wideScreen) {
         // Walking leftwards from the right edge, the button X positions are width minus 50, 70,
         // 110, 150 and 190. With a width of 480 that gives 430, 410, 370, 330 and 290. The first
         // button sits 51 pixels above the bottom and the other four sit 25 pixels above it.
         btnTopX = MainCanvas.screenWidth - 50;
         btnTopY = MainCanvas.screenHeight - 49 - 2;
         btnLeftX = MainCanvas.screenWidth - 70;
         btnLeftY = MainCanvas.screenHeight - 23 - 2;
         btnRightX = MainCanvas.screenWidth - 110;
         btnRightY = MainCanvas.screenHeight - 23 - 2;
         btnBottomX = MainCanvas.screenWidth - 150;
         btnBottomY = MainCanvas.screenHeight - 23 - 2;
         btnCornerX = MainCanvas.screenWidth - 190;
         btnCornerY = MainCanvas.screenHeight - 23 - 2;
         offsets = new int[5];
         offsets[0] = -7;
         offsets[1] = -12;
         offsets[2] = -12;
         offsets[3] = -12;
         offsets[4] = -10;
         tileOffsets = new int[5];
         // Evaluated after btnCornerY has been set. With a width of 480 and a height of 320,
         // btnCornerY is 295, so buttonX = (480 - 295) / 2 + 40 = 92 + 40 = 132, using integer
         // division.
         buttonX = (MainCanvas.screenWidth - btnCornerY) / 2 + 40;
         // Mirrors the five button X positions, with the first one shifted 21 pixels to the right.
         tileOffsets[0] = btnTopX + 21;
         tileOffsets[1] = btnLeftX;
         tileOffsets[2] = btnRightX;
         tileOffsets[3] = btnBottomX;
         tileOffsets[4] = btnCornerX;
      }

   }

   /**
    * Draws nothing while any overlay, dialog, chat input, popup or freeze is active, in mode 2, or
    * on wide screens, where the buttons sit in the bottom row instead.
    */
   private void drawJoystick(GameGraphics g) {
      if(hideControls) {
         return;
      }
      if(GameUtil.wideScreen) {
         return;
      }
      if(MainCanvas.overlay.visible) {
         return;
      }
      if(MainCanvas.dialogBox.showing) {
         return;
      }
      if(MainCanvas.chatInput.active) {
         return;
      }
      if(GameWorld.frozen) {
         return;
      }
      if(mode == 2) {
         return;
      }
      if(MainCanvas.popupScreen != null) {
         return;
      }

      if(!skillMenuOpen && !chatOpen) {
         // A selected friendly unit (layer 1) hides the joystick unless forceJoystick overrides
         // it.
         if(!forceJoystick && selectedUnit != null && selectedUnit.layer == 1) {
            return;
         }

         // The base image is drawn first, then one knob image whose transform and anchor depend on
         // Joystick.direction. Direction 0 draws it untransformed; directions 1 to 3 use transform
         // codes 7, 4 and 3 with their own offsets. Any other direction value draws only the base.
         g.drawImage(joystickImages[0], buttonX2, buttonBaseY, 0);
         // the knob image is rotated to the current joystick direction
         if(Joystick.direction == 0) {
            g.drawImage(joystickImages[1], buttonX2 + 16, buttonBaseY, 0);
         }
         if(Joystick.direction == 1) {
            g.drawRegion(joystickImages[1], 0, 0, GameGraphics.getImageWidth(joystickImages[1]), GameGraphics.getImageHeight(joystickImages[1]), 7, buttonX2 + 50, buttonBaseY + 15, 0);
         }
         if(Joystick.direction == 2) {
            g.drawRegion(joystickImages[1], 0, 0, GameGraphics.getImageWidth(joystickImages[1]), GameGraphics.getImageHeight(joystickImages[1]), 4, buttonX2 + 1, buttonBaseY + 15, 0);
         }
         if(Joystick.direction == 3) {
            g.drawRegion(joystickImages[1], 0, 0, GameGraphics.getImageWidth(joystickImages[1]), GameGraphics.getImageHeight(joystickImages[1]), 3, buttonX2 + 16, buttonBaseY + 49, 0);
         }

         // The menu button shares this branch, so it is hidden whenever the joystick itself is
         // hidden.
         if(!Bounds.isOffline() && !MainCanvas.touchEnabled) {
            g.drawImage(menuButtonImages[menuButtonPressed ? 1 : 0], buttonX, buttonY, 0);
         }
      }
   }

   /**
    * Runs the base activation, then onEnter. The three visual lists are cleared after onEnter, so
    * they start empty on entering the screen whatever onEnter added.
    */
   public final void activate() {
      super.activate();
      MainCanvas.keyHeld[2] = false;
      this.onEnter();
      flyingTexts.clear();
      trails.clear();
      hitEffects.clear();
   }

   /**
    * Builds the target list for a cast of the given range, holding at most maxTargets entries,
    * using the rules for the target's layer (0 or 1). Any other layer yields an empty list.
    * Outside debug mode it reads selectedUnit straight away, so callers must make sure
    * selectedUnit is not null, as useSkill does.
    */
   private ObjectList collectTargets(int range, int maxTargets, byte layer) {
      ObjectList targets = new ObjectList();
      // debug mode hits every friendly unit regardless of range
      if(debugMode) {
         if(this.selectedUnit != null && this.selectedUnit.layer == 1) {
            targets.add(this.selectedUnit);
         }

         for(int index = 0; index < this.entities.size(); ++index) {
            Entity entity;
            if((entity = (Entity)this.entities.get(index)) != null && entity.layer == 1 && entity.getState() != 5 && entity.getState() != 1) {
               targets.add(entity);
               entity.setHighlight(100);
            }
         }

         return targets;
      }

      // If the selected unit itself is out of range, no target is collected at all, even when
      // other units would be close enough.
      if(!RandomUtil.inRange(player, this.selectedUnit, range)) {
         return targets;
      }

      // Friendly casts skip units in states 8, 5 and 1, and the selected unit goes first if it
      // passes. When maxTargets is 1, the list is therefore either the selected unit or empty.
      if(layer == 1) {
         if(this.selectedUnit.getState() != 8 && this.selectedUnit.getState() != 5 && this.selectedUnit.getState() != 1 && player.canTarget(this.selectedUnit)) {
            targets.add(this.selectedUnit);
         }

         if(maxTargets == 1) {
            return targets;
         }

         for(int index = 0; index < this.entities.size(); ++index) {
            Entity entity;
            if((entity = (Entity)this.entities.get(index)) != null && entity.getState() != 8 && !entity.equals(this.selectedUnit) && entity.getState() != 5 && entity.getState() != 1
                  && RandomUtil.inRange(((Entity)player).posX, ((Entity)player).posY, entity.getX(), entity.getY(), range)) {
               // The size is checked before adding, so the list never exceeds maxTargets. With
               // maxTargets 3 and the selected unit added, the scan adds A and B, then stops at C
               // because the size is already 3.
               if(targets.size() >= maxTargets) {
                  break;
               }

               if(player.canTarget(entity)) {
                  targets.add(entity);
               }
            }
         }
      }

      if(layer == 0) {
         // A hostile cast aimed at the player's own unit returns an empty list, so useSkill does
         // nothing.
         if(this.selectedUnit.equals(player)) {
            targets.clear();
            return targets;
         }

         if(this.selectedUnit.getState() != 3 && player.canTarget(this.selectedUnit)) {
            targets.add(this.selectedUnit);
         }

         if(maxTargets == 1) {
            return targets;
         }

         for(int index = 0; index < this.entities.size(); ++index) {
            Entity entity;
            // Hostile candidates must be in layer 0, outside state 3, within range by
            // Geometry.distance, attackable, and accepted by player.canTarget.
            if((entity = (Entity)this.entities.get(index)) != null && entity.layer == 0 && !entity.equals(this.selectedUnit) && entity.getState() != 3 && Geometry.distance(player, entity) <= range
                  && entity.isAttackable() && player.canTarget(entity)) {
               if(targets.size() >= maxTargets) {
                  return targets;
               }

               targets.add(entity);
            }
         }

         return targets;
      }

      return targets;
   }

   public final void onSoftKey(byte key) {
      // Soft key 1 puts the screen into combat only when menu state 0 is set on the overlay and
      // peace mode is off.
      if(key == 1 && MainCanvas.overlay.menuStates[0] && !Bounds.peaceMode) {
         this.inCombat = true;
      }

   }

   /**
    * Casts the skill at skillIndex on the current target, from quick slot slotIndex. An index of
    * -1 means no skill and returns at once. Only layer 0 and layer 1 targets are handled.
    */
   private void useSkill(int skillIndex, int slotIndex) {
      if(skillIndex == -1) {
         return;
      }
      if(this.selectedUnit == null) {
         return;
      }
      if(((Actor)player).direction == 3) {
         return;
      }
      if(this.selectedUnit != null && this.selectedUnit.layer != 0 && this.selectedUnit.layer != 1) {
         return;
      }

      new ObjectList();
      AnimationDef skill;
      if((skill = (AnimationDef)skills.get(skillIndex)) != null) {
         // The maximum target count and the mana cost both come from the skill definition at the
         // level learned in SkillBook.levels.
         short maxTargets = skill.getWidth(SkillBook.levels[skillIndex]);
         if(skill.getThreshold(SkillBook.levels[skillIndex]) > player.mp && !debugMode) {
            MainCanvas.notify(Labels.notEnoughMana, (byte) 0);
            return;
         }

         // The skill's height acts as its range. An out-of-range target only makes the player walk
         // toward it and turn to face it; nothing is cast, and a later press has to cast once in
         // range.
         if(!RandomUtil.inRange(player, this.selectedUnit, skill.height)) {
            player.moveInRange(this.selectedUnit.posX, this.selectedUnit.posY, skill.height);
            player.facing = AngleUtil.angleTo(((Entity)player).posX, ((Entity)player).posY, this.selectedUnit.posX, this.selectedUnit.posY);
            return;
         }

         ObjectList targets;
         // Nothing is cast, and no cooldown starts, when collectTargets finds no valid target.
         if((targets = this.collectTargets(skill.height, maxTargets, this.selectedUnit.layer)).size() <= 0) {
            return;
         }

         if(targets != null && targets.size() > 0) {
            if(this.selectedUnit != null) {
               player.facing = AngleUtil.angleBetween(player, this.selectedUnit);
            } else {
               Entity first = (Entity)targets.get(0);
               player.facing = AngleUtil.angleBetween(player, first);
            }

            // Keeps the sequence number in 0..99: 99 wraps to 0.
            this.attackSeq = (this.attackSeq + 1) % 100;
            player.castSkill(targets, skill.startFrame, skill.endFrame, this.attackSeq);
            short cooldown = 0;
            // Packets, combat state and class cooldowns apply only when online. Offline, cooldown
            // stays 0, so the slot below starts a zero-length cooldown and no global cooldown is
            // set.
            if(!Bounds.isOffline()) {
               if(this.selectedUnit.layer == 1) {
                  PacketSender.getInstance().sendSupport(targets, skillIndex, this.attackSeq);
               } else if(this.selectedUnit.layer == 0) {
                  PacketSender.getInstance().sendAttack(targets, skillIndex, this.attackSeq);
               }

               if(!this.inCombat) {
                  this.inCombat = true;
                  this.lastX = ((Entity)player).posX;
                  this.lastY = ((Entity)player).posY;
               }

               this.comboIndex = (this.comboIndex + 1) % 5;
               // nextActionTime blocks every quick slot in useSlot until the class cooldown
               // passes. The same value is also applied to each slot as a global cooldown.
               nextActionTime = GameUtil.currentTime() + classCooldowns[player.classId];
               cooldown = classCooldowns[player.classId];

               for(int index = 0; index < GameWorld.slots.length; ++index) {
                  if(GameWorld.slots[index] != null && !cooldownDisabled) {
                     GameWorld.slots[index].applyGlobalCooldown((int)cooldown);
                  }
               }
            }

            if(!cooldownDisabled) {
               // Started after the global cooldown loop, so the used slot ends up with its own
               // cooldown call on top of the global one.
               GameWorld.slots[slotIndex].startCooldown(cooldown);
            }
         }
      }
   }

   /**
    * Dispatches a quick-slot press. Item slots (kind 2) use their item; skill slots (kind 1) that
    * are armed cast a self skill; unarmed skill slots go through useSkill against the current
    * target. The target's state can take over first: a type 5 unit gets an interact packet, and an
    * NPC gets a talk request.
    */
   private void useSlot(int slot) {
      if(GameWorld.frozen) {
         return;
      }
      // Every press is ignored until the global action time set by useSkill has passed.
      if(nextActionTime - GameUtil.currentTime() > 0L) {
         return;
      }
      // On narrow touch screens the incoming index is shifted down by 4, so 4 becomes slot 0 and 5
      // becomes slot 1. Indices below 4 end up negative and fail the range check below.
      if(MainCanvas.touchEnabled && !GameUtil.wideScreen) {
         slot -= 4;
      }
      if(this.skillMenuOpen && !MainCanvas.touchEnabled) {
         return;
      }
      // Slot 0 pressed on a dead target clears the target instead of acting.
      if(this.selectedUnit != null && this.selectedUnit.isDead() && slot == 0) {
         this.clearDeadTarget();
         return;
      }
      // A type 5 target is always interacted with, whichever slot was pressed.
      if(this.selectedUnit != null && this.selectedUnit.getType() == 5) {
         PacketSender.getInstance().sendInteract((int)this.selectedUnit.layer, (int)this.selectedUnit.frame);
         return;
      }

      if(slot >= 0 && slot <= GameWorld.slots.length - 1) {
         QuickSlot quickSlot = GameWorld.slots[slot];
         // A live, unprotected hostile target that cannot be fought, because of peace mode or
         // because canTarget refuses it, is dropped and the press does nothing.
         if(this.selectedUnit != null && this.selectedUnit.layer == 0 && !this.selectedUnit.isDead() && !this.selectedUnit.isProtected()) {
            if(Bounds.peaceMode) {
               this.clearInvalidTarget();
               return;
            }

            if(!player.canTarget(this.selectedUnit)) {
               this.clearInvalidTarget();
               return;
            }
         }

         if(quickSlot.kind == 2) {
            // Health and mana potions are not used while the matching stat is already full.
            if(quickSlot.itemType == ItemType.hp && player.hp >= player.maxHp) {
               return;
            }

            if(quickSlot.itemType == ItemType.mp && player.mp >= player.maxMp) {
               return;
            }

            if(quickSlot.hasItem()) {
               PacketSender.getInstance().sendUseItem(quickSlot.itemId);
               quickSlot.startCooldown(0);
               return;
            }
         } else if(quickSlot.kind == 1) {
            // An armed skill slot casts on the player without a target. It is checked before the
            // NPC and dead-target cases below, so an armed slot never triggers those.
            if(quickSlot != null && quickSlot.isReady() && quickSlot.armed) {
               if(player.canAct() && player.isSkillReady()) {
                  AnimationDef skill;
                  if((skill = (AnimationDef)skills.get(quickSlot.skillId)) != null && quickSlot.isReady() && player.canAct()) {
                     // The same mana check as useSkill, read at the skill's learned level.
                     if(skill.getThreshold(SkillBook.levels[quickSlot.skillId]) > player.mp && !debugMode) {
                        MainCanvas.notify(Labels.notEnoughMana, (byte) 0);
                        return;
                     }

                     player.castSelfSkill(skill.endFrame);
                     quickSlot.startCooldown(0);
                     if(!this.inCombat) {
                        this.inCombat = true;
                        this.lastX = ((Entity)player).posX;
                        this.lastY = ((Entity)player).posY;
                     }

                     this.comboIndex = (this.comboIndex + 1) % 5;
                     PacketSender.getInstance().sendSelfSkill((int)quickSlot.skillId);
                  }
               }

               return;
            }

            // A layer above 2 is treated as an NPC. The talk request is sent only while GameWorld
            // is not waiting.
            if(this.selectedUnit != null && this.selectedUnit.layer > 2) {
               if(!GameWorld.isWaiting()) {
                  PacketSender.getInstance().sendNpcTalk(this.selectedUnit.frame);
               }

               return;
            }

            if(this.selectedUnit != null && this.selectedUnit.isDead() && slot == 0) {
               this.clearDeadTarget();
               return;
            }

            if(!player.canAct() || !player.isSkillReady()) {
               return;
            }

            // Only unarmed, ready skill slots reach useSkill, which passes the adjusted slot index
            // so that the right slot's cooldown starts.
            if(quickSlot != null && quickSlot.isReady() && !quickSlot.armed) {
               this.useSkill(quickSlot.skillId, slot);
            }
         }
      }
   }
}
