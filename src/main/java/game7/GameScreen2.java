/*
 * Holds the in-game screen's shared interface images, its pool of floating text slots and its
 * touch-control layout. loadImages fills the static image fields: a small group is reloaded on
 * every call, and the rest are loaded only while commandImages is still null. The constructor sets
 * up the tables, then calls onShow, initTextSlots and layoutPanels to place the chat box, the
 * queue button, the slot panels and the menu buttons. handleTouchInput turns each pointer into a
 * virtual joystick direction or one of five action areas by writing into GameCanvas key arrays and
 * Controls.keyPos. addTextSlot and addScaledTextSlot claim slots that updateTexts ages and moves
 * and drawTexts paints.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Each MenuButton built here gets this object as its ActionHandler, together with a numeric id (1,
 * 0, 3, 7, 20, 21 and 106) that identifies the button.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String statusText;
    public int offsetX;
    public int offsetY;
    public int counter;
    public int[] shakeX = {-1, 2, 1, -2};
    public int[] shakeY = {-3, 2, -1, 1};
    /**
     * Set to 3 whenever the joystick leaves its dead zone or an action area is tapped.
     */
    public int powerStage;
    /**
     * Along with costs, hitX, hitY, hpValues, attack and defense, this forms fifteen parallel slot
     * arrays: text, x, y, x velocity, y velocity, age (-1 marks a free slot) and kind (2 selects
     * the highlight font).
     */
    public String[] labels;
    public int[] costs;
    public int[] hitX;
    public int[] hitY;
    public int[] hpValues;
    public int[] attack;
    public int[] defense;
    public static Image backImage;
    public static Image hpmpImage;
    public static Image levelImage;
    public static Image rectImage;
    public static Image messageImage;
    public static Image pkImage;
    public static Image zoneImage;
    public static Image textFieldImage;
    public static Image digitZeroImage;
    public static Image eventImage;
    public static Image starImage;
    /**
     * Static and read by addTextSlot, so it must be assigned before any text slot is added.
     */
    public static RandomSource random;
    /**
     * The constructor replaces this instance and sets its height; onShow sets its position, width
     * and prompt.
     */
    public Button chatBox = new Button();
    public Button attackQueue = new Button();
    public boolean allowMP;
    public static Image[] fImages;
    public static Image[] kImages;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    public static Image[] mainImages;
    public static Image[] arrowMenuImages;
    public static Image[] textImages;
    public static Image[] menuButtonImages;
    public static Image[] commandImages;
    public static Image[] mImages;
    public static Image[] bImages;
    public static Image[] cImages;
    public static Image speakButtonImage;
    public static Image waterImage;
    public static Image lockImage;
    public static Image colorImage;
    public static Image questImage;
    public static Image startImage;
    public static Image imgBackItem;
    public static Image textFieldImage2;
    public static Image wImage;
    public static Image qImage;
    public static Image goldImage;
    public static Image checkImage;
    public static Image increaseImage;
    public static Image color1Image;
    public static Image moneyImage;
    public static Image moveImage;
    public static Image charWearingIcon;
    public static Image tnIcon;
    public static Image mainMenuImage;
    public static Image mainMenuImage1;
    public static Image bgImage;
    public static Image waitingImage;
    public static Image selectedHandImage;
    public static Image backInfoImage;
    public static Image statusInfoImage;
    public static Image checkImage2;
    public static Image plusImage;
    public static Image autoImage;
    public static Image petIcon;
    public static Image petInfoImage;
    public static Image hImage;
    public ObjectList clouds;
    public int index;
    /**
     * Set to 3 together with powerStage when a joystick direction is held.
     */
    public int powerTimer;
    private boolean layoutFlag;
    private boolean needsReload;
    public static boolean allowOwnerAction;
    public static boolean introDone;
    public static int gridZ;
    /**
     * 0 means the joystick origin is not fixed yet; the first press inside the pad area fixes it
     * and sets this to 1 until that pointer is released.
     */
    public int pointerStep;
    public static GameObject focusedObject;
    /**
     * Key indices for the four joystick sectors 0 to 3; the release handling clears exactly these
     * four keys.
     */
    public int[] dirSlots;
    public static int countdown;
    public ObjectList groupList;
    public int itemClearAll;
    public CommandHandler fmHandler;
    /**
     * Static so that showFloatingText can queue a Popup without an instance; updateTexts advances
     * and drops the popups and drawTexts paints them.
     */
    public static ObjectList effectList2;
    public String supName;
    public int supPic;
    public MenuButton btnA;
    public MenuButton btnB;
    public MenuButton btnC;
    public MenuButton bottomButton;
    public MenuButton btnE;
    public MenuButton btnF;
    public MenuButton btnG;
    /**
     * While non-null, handleTouchInput returns at once and changes no key state.
     */
    public static Overlay activeOverlay;
    /**
     * cursorTop/cursorTileX and the cursor and slot pairs below are the positions of the five
     * action hit areas tested in handleTouchInput.
     */
    public static int cursorLeft;
    public static int cursorTop;
    public static int cursorTileX;
    public static int cursorTileY;
    public static int cursorRightY;
    public static int slotX2;
    public static int slotY2;
    public static int slotX3;
    public static int slotY3;
    public static int slotX4;
    public static int slotY4;
    /**
     * pointerDx/pointerDy are the top-left corner of the 64x64 joystick pad; on release they are
     * reset to (20, pointerHomeY).
     */
    public static int pointerHomeY;
    public static int pointerDx;
    public static int pointerDy;
    public boolean hasTarget;
    /**
     * Index of the pointer that drives the joystick, or -1 when no pointer does.
     */
    public int temp;
    public static int[] chatOffsetY;
    /**
     * Next index into chatOffsetY for showFloatingText; it wraps as described there.
     */
    public static int cellIndex;
    public int teleA;
    public int hitBottom;
    private Sprite bottomPanel2;
    public static int bottomPanelWidth;
    public static int bottomPanelHeight;
    /**
     * Created once by onShow, then repositioned on every onShow call.
     */
    private Sprite[] slotPanels;
    private int hideT;
    public static long deadlineMs;
    public static boolean finished;
    public static byte battleStance;
    public int teleB;
    public ObjectList chatVip;
    public int[] chatX;
    public int[] chatYV;
    public ObjectList chatList;
    public int indexChat;
    /**
     * Filled only when pointer input is disabled: five x positions spaced 35 px apart.
     */
    public static int[] slotCenterX;
    public short currentBedCode;
    public ObjectList upperHalfHealth;
    public ObjectList lowerHalfEnergy;
    public ObjectList lowerbuffstatus;
    private SpinFrame effectLayer;
    public short bonusAtk;
    public short bonusDef;
    public short bonusHp;
    public short bonusMp;
    public byte effectMode;
    public short effectX;
    public short effectY;
    public static TeleportHandler player;
    /**
     * teleX, teleY and teleXv are five-entry tables; teleXv matches teleX except at indices 0 and
     * 3.
     */
    public int[] teleX;
    public int[] teleY;
    public int[] teleXv;
    public int[] ToX;
    public int[] ToY;
    public ObjectList newShares;
    public int lastTick;
    public boolean flagContinue;
    public boolean autoMove;
    public long deadline;

    /**
     * Runs one pass over every pointer slot, so the joystick and the action areas can act on the
     * same pass through different pointers.
     */
    private void handleTouchInput() {
        // Touch is ignored while an overlay, the pause menu or a map is active, while an owner
        // action has an enemy health bar, or while particles or effects are busy.
        if (activeOverlay != null) {
            return;
        }
        if (allowOwnerAction && player.enemyHealth != null) {
            return;
        }
        if (GameCanvas.pauseMenu.showing) {
            return;
        }
        if (GameCanvas.currentMap != null) {
            return;
        }
        if (GameCanvas.particles.idle || GameCanvas.effects.active || GameCanvas.currentMap != null) {
            return;
        }
        // đối vs hỗ trợ cảm ứng
        hasTarget = false;
        for (int i = 0; i < GameCanvas.pointerPressed.length; i++) {
            // The joystick is handled only while autoMove is off; the action areas below are
            // checked either way.
            if (!autoMove) {
                if (GameCanvas.pointerPressed[i] && !Utils.lowQuality) {
                    temp = i;
                    // virtual joystick in the lower left quarter of the screen
                    if (GameCanvas.isPointerInArea(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2, i)) {
                        // The first press centres the 64x64 pad on the touch and clamps it into
                        // the lower-left area; a touch at (10, 230) on 320x240 gives dx -22 → 0
                        // and dy 198, and since 198+64 > 240, dy becomes 176.
                        if (pointerStep == 0) {
                            pointerDx = GameCanvas.pointerX[i] - 32;
                            pointerDy = GameCanvas.pointerY[i] - 32;
                            pointerStep = 1;

                            if (pointerDx < 0) {
                                pointerDx = 0;
                            }
                            if (pointerDy + 64 > GameCanvas.screenHeight) {
                                pointerDy = GameCanvas.screenHeight - 64;
                            }
                            if (pointerDy < GameCanvas.screenHeight / 2) {
                                pointerDy = GameCanvas.screenHeight / 2;
                            }
                            // A pad pushed past half the width is pulled back to half the width
                            // minus 64, for example 96 on a 320-wide screen.
                            if (pointerDx > (GameCanvas.screenWidth / 2)) {
                                pointerDx = (GameCanvas.screenWidth / 2) - 64;
                            }
                        }
                        // Inside a 10 px dead zone around the pad centre no direction is held, and
                        // the held keys are cleared.
                        if (Distance.distance(pointerDx + 32, pointerDy + 32, GameCanvas.pointerX[i], GameCanvas.pointerY[i]) > 10) {
                            int keyRun;
                            // The angle is bucketed into four 90° sectors: (45,135] → 3, (135,225]
                            // → 0, (225,315] → 2, and anything else → 1. For example, 180° gives
                            // sector 0, so keyPos 2 and keyHeld[dirSlots[0]] = keyHeld[4].
                            if ((keyRun = MathUtil.angleOf(GameCanvas.pointerX[i] - (pointerDx + 32), GameCanvas.pointerY[i] - (pointerDy + 32))) > 45 && keyRun <= 135) {
                                keyRun = 3;
                            } else if (keyRun > 135 && keyRun <= 225) {
                                keyRun = 0;
                            } else if (keyRun > 225 && keyRun <= 315) {
                                keyRun = 2;
                            } else {
                                keyRun = 1;
                            }
                            // Clearing first means only the direction for the current sector stays
                            // held.
                            GameCanvas.clearKeysHeld();
                            if (keyRun == 0) {
                                Controls.keyPos = 2;
                            } else if (keyRun == 1) {
                                Controls.keyPos = 1;
                            } else if (keyRun == 2) {
                                Controls.keyPos = 0;
                            } else if (keyRun == 3) {
                                Controls.keyPos = 3;
                            }
                            hasTarget = true;
                            powerTimer = 3;
                            powerStage = 3;
                            GameCanvas.keyHeld[dirSlots[keyRun]] = true;
                        } else {
                            GameCanvas.clearKeysHeld();
                        }
                    }
                } else if (temp == i) {
                    temp = -1;
                    pointerDx = 20;
                    pointerDy = pointerHomeY;
                    pointerStep = 0;
                }
            }

            // The 34x34 top-left corner sets keyPos 9; the rightButton check further down fires on
            // a pass where this pointer is not pressed and keyPos is still 9.
            if (GameCanvas.isPointerDownIn(0, 0, 34, 34, i)) {
                Controls.keyPos = 9;
                hasTarget = true;
            }

            // Each action area needs a held pointer inside it that is still near its start point;
            // it sets keyPos 4..8 (0..4 in low quality) and calls handleTap, and a release also
            // raises one keyPressed entry. pointerHeld is then cleared so one hold fires only
            // once.
            if (GameCanvas.pointerHeld[i] && GameCanvas.isPointerInArea(cursorTop, cursorTileX, 42, 42, i) && GameCanvas.isPointerNearStart()) {
                powerStage = 3;
                Controls.keyPos = 4;
                if (Utils.lowQuality) {
                    Controls.keyPos -= 4;
                }
                handleTap(Controls.keyPos);
                hasTarget = true;

                if (GameCanvas.pointerReleasedFlags[i] && GameCanvas.pointerHeld[i] && !Utils.lowQuality) {
                    GameCanvas.keyPressed[5] = true;
                }
                GameCanvas.pointerHeld[i] = false;
            }
            // The second area is a 30x30 box centred on (cursorTileY, cursorRightY); a release
            // here raises keyPressed[1].
            if (GameCanvas.pointerHeld[i] && GameCanvas.isPointerInArea(cursorTileY - 15, cursorRightY - 15, 30, 30, 0) && GameCanvas.isPointerNearStart()) {
                powerStage = 3;
                Controls.keyPos = 5;
                if (Utils.lowQuality) {
                    Controls.keyPos -= 4;
                }
                handleTap(Controls.keyPos);
                hasTarget = true;

                if (GameCanvas.pointerReleasedFlags[i] && GameCanvas.pointerHeld[i]) {
                    GameCanvas.keyPressed[1] = true;
                }
                GameCanvas.pointerHeld[i] = false;
            }
            // The third area is centred on (slotX2, slotY2); a release raises keyPressed[3].
            if (GameCanvas.pointerHeld[i] && GameCanvas.isPointerInArea(slotX2 - 15, slotY2 - 15, 30, 30, i) && GameCanvas.isPointerNearStart()) {
                powerStage = 3;
                Controls.keyPos = 6;
                if (Utils.lowQuality) {
                    Controls.keyPos -= 4;
                }
                handleTap(Controls.keyPos);
                hasTarget = true;

                if (GameCanvas.pointerReleasedFlags[i] && GameCanvas.pointerHeld[i]) {
                    GameCanvas.keyPressed[3] = true;
                }
                GameCanvas.pointerHeld[i] = false;
            }

            // The fourth area is centred on (slotX3, slotY3) and is tested with isPointerDownIn; a
            // release raises keyPressed[7].
            if (GameCanvas.pointerHeld[i] && GameCanvas.isPointerDownIn(slotX3 - 15, slotY3 - 15, 30, 30, i) && GameCanvas.isPointerNearStart()) {
                powerStage = 3;
                Controls.keyPos = 7;
                if (Utils.lowQuality) {
                    Controls.keyPos -= 4;
                }
                handleTap(Controls.keyPos);
                hasTarget = true;
                if (GameCanvas.pointerReleasedFlags[i] && GameCanvas.pointerHeld[i]) {
                    GameCanvas.keyPressed[7] = true;
                }
                GameCanvas.pointerHeld[i] = false;
            }
            // The fifth area is centred on (slotX4, slotY4); a release raises keyPressed[9].
            if (GameCanvas.pointerHeld[i] && GameCanvas.isPointerDownIn(slotX4 - 15, slotY4 - 15, 30, 30, i) && GameCanvas.isPointerNearStart()) {
                powerStage = 3;
                Controls.keyPos = 8;
                if (Utils.lowQuality) {
                    Controls.keyPos -= 4;
                }
                handleTap(Controls.keyPos);
                hasTarget = true;

                if (GameCanvas.pointerReleasedFlags[i] && GameCanvas.pointerHeld[i]) {
                    GameCanvas.keyPressed[9] = true;
                }
                GameCanvas.pointerHeld[0] = false;
            }

            if (!GameCanvas.pointerPressed[i] && Controls.keyPos == 9 && rightButton != null) {
                rightButton.activate();
            }

            // Any release drops all four joystick direction keys (2, 6, 4, 8), which are the same
            // indices as dirSlots.
            if (GameCanvas.pointerReleasedFlags[i]) {
                GameCanvas.keyHeld[2] = false;
                GameCanvas.keyHeld[6] = false;
                GameCanvas.keyHeld[4] = false;
                GameCanvas.keyHeld[8] = false;
            }
        }
    }

    /**
     * Any exception aborts the rest of the loading and only prints a message, so the images after
     * the failing one stay as they were (null on a first load).
     */
    public static void loadImages() {
        try {
            // This first group is reloaded on every call, outside the one-time block.
            fImages = new Image[4];
            for (int i = 0; i < fImages.length; i++) {
                fImages[i] = GameCanvas.loadImage(new StringBuffer("/interface/f").append(i).append(".png").toString());
            }
            GameCanvas.loadImage("/interface/backNum.png");
            backImage = GameCanvas.loadImage("/interface/back.png");
            textFieldImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
            Dialog.popupImage = GameCanvas.loadImage("/interface/popup.png");
            zoneImage = GameCanvas.loadImage("/interface/khu.png");
            starImage = GameCanvas.loadImage("/interface/sao.png");
            speakButtonImage = GameCanvas.loadImage("/interface/bt_Speak.png");
            pkImage = GameCanvas.loadImage("/interface/pk.png");
            rectImage = GameCanvas.loadImage("/interface/rect.png");
            messageImage = GameCanvas.loadImage("/interface/msg.png");
            waterImage = GameCanvas.loadImage("/interface/water.png");
            lockImage = GameCanvas.loadImage("/interface/lock.png");
            colorImage = GameCanvas.loadImage("/interface/color.png");
            color1Image = GameCanvas.loadImage("/interface/color1.png");
            startImage = GameCanvas.loadImage("/interface/start.png");
            questImage = GameCanvas.loadImage("/interface/quest.png");
            // the remaining images are loaded only once
            if (commandImages == null) {
                bImages = new Image[6];
                for (int i = 0; i < bImages.length; i++) {
                    bImages[i] = GameCanvas.loadImage(new StringBuffer("/interface/b").append(i).append(".png").toString());
                }
                cImages = new Image[2];
                for (int i = 0; i < cImages.length; i++) {
                    cImages[i] = GameCanvas.loadImage(new StringBuffer("/interface/c").append(i).append(".png").toString());
                }
                backInfoImage = GameCanvas.loadImage("/interface/backinfo.png");
                mImages = new Image[4];
                for (int i = 0; i < mImages.length; i++) {
                    mImages[i] = GameCanvas.loadImage(new StringBuffer("/interface/m").append(i).append(".png").toString());
                }
                selectedHandImage = GameCanvas.loadImage("/interface/selected_hand.png");
                GameCanvas.loadImage("/hd/bg1.png");
                commandImages = new Image[7];
                for (int i = 0; i < commandImages.length; i++) {
                    commandImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/imgCommand").append(i).append(".png").toString());
                }
                imgBackItem = GameCanvas.loadImage("/hd/imgBackItem.png");
                moveImage = GameCanvas.loadImage("/interface/move.png");
                statusInfoImage = GameCanvas.loadImage("/hd/statusInfo.png");
                kImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    kImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/k").append(i).append(".png").toString());
                }
                mainMenuImage = GameCanvas.loadImage("/hd/mainmenu.png");
                mainMenuImage1 = GameCanvas.loadImage("/hd/mainmenu1.png");
                bgImage = GameCanvas.loadImage("/hd/bg.png");
                arImages = new Image[4];
                arImages[0] = GameCanvas.loadImage("/hd/ar0.png");
                arImages[1] = GameCanvas.loadImage("/hd/ar1.png");
                arImages[2] = GameCanvas.loadImage("/hd/ar2.png");
                arImages[3] = GameCanvas.loadImage("/hd/ar3.png");
                bdImages = new Image[10];
                for (int i = 0; i < bdImages.length; i++) {
                    bdImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/bd/imgBD").append(i).append(".png").toString());
                }
                backgroundImages = new Image[3];
                for (int i = 0; i < backgroundImages.length; i++) {
                    backgroundImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/imgBackground").append(i).append(".png").toString());
                }
                arrowBigImages = new Image[2];
                for (int i = 0; i < arrowBigImages.length; i++) {
                    arrowBigImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/imgArrowBig").append(i).append(".png").toString());
                }
                moneyImage = GameCanvas.loadImage("/hd/money.png");
                mainImages = new Image[2];
                for (int i = 0; i < mainImages.length; i++) {
                    // Index 0 loads 3.png and index 1 loads 5.png from /hd/main/.
                    mainImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/main/").append(i == 0 ? 3 : 5).append(".png").toString());
                }
                arrowMenuImages = new Image[2];
                for (int i = 0; i < arrowMenuImages.length; i++) {
                    arrowMenuImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/imgArrowMenu").append(i).append(".png").toString());
                }
                textFieldImage2 = GameCanvas.loadImage("/hd/imgTextfileld.png");
                charWearingIcon = GameCanvas.loadImage("/hd/iconCharWearing.png");
                tnIcon = GameCanvas.loadImage("/hd/iconTN.png");
                menuButtonImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    menuButtonImages[i] = GameCanvas.loadImage(new StringBuffer("/hd/menu/bt_menu").append(i).append(".png").toString());
                }
                goldImage = GameCanvas.loadImage("/hd/imggold.png");
                waitingImage = GameCanvas.loadImage("/interface/waiting.png");
                checkImage = GameCanvas.loadImage("/hd/check.png");
                increaseImage = GameCanvas.loadImage("/hd/increase.png");
                wImage = GameCanvas.loadImage("/w.png");
                qImage = GameCanvas.loadImage("/q.png");
                checkImage2 = GameCanvas.loadImage("/check.png");
                plusImage = GameCanvas.loadImage("/plus.png");
                autoImage = GameCanvas.loadImage("/interface/auto.png");
                digitZeroImage = GameCanvas.loadImage("/0.png");
                GameCanvas.loadImage("/1.png");
                levelImage = GameCanvas.loadImage("/lv.png");
                hpmpImage = GameCanvas.loadImage("/interface/hpmp.png");
                eventImage = GameCanvas.loadImage("/event.png");
                // Without Config.showPetIcon, petIcon is left untouched, which means null if it
                // was never loaded.
                if (Config.showPetIcon) {
                    petIcon = GameCanvas.loadImage("/peticon.png");
                }
                petInfoImage = GameCanvas.loadImage("/petinfo.png");
                hImage = GameCanvas.loadImage("/h.png");
                textImages = new Image[4];
                for (int i = 0; i < textImages.length; i++) {
                    textImages[i] = GameCanvas.loadImage(new StringBuffer("/text/").append(i).append(".png").toString());
                }
                // Icons.load runs only after every image in the one-time block has loaded without
                // an exception.
                Icons.load();
                return;
            }
            return;
        } catch (Exception e) {
            System.out.println(" loi load hinh GameScr");
            return;
        }
    }

    /**
     * Order matters: the tables and chatBox are set before onShow, which positions chatBox and
     * attackQueue, and initTextSlots must run before any text slot is added or updated.
     */
    public GameScreen2() {
        new ObjectList();
        allowMP = false;
        clouds = new ObjectList();
        index = -1;
        dirSlots = new int[]{4, 6, 2, 8};
        groupList = new ObjectList();
        itemClearAll = 0;
        fmHandler = null;
        supName = "";
        supPic = 0;
        // No pointer owns the joystick at start.
        temp = -1;
        hideT = 10;
        teleB = 0;
        chatVip = new ObjectList();
        chatX = new int[]{1, 3, 5, 7, 9};
        chatYV = new int[]{5, 1, 3, 7, 9};
        int[] keySlots = new int[10];
        keySlots[3] = 1;
        keySlots[5] = 2;
        keySlots[7] = 3;
        keySlots[9] = 4;
        chatList = new ObjectList();
        indexChat = 0;
        new ObjectList();
        int[] colors = {16520709, 16499718, 396543, 1101907};
        currentBedCode = -1;
        upperHalfHealth = new ObjectList();
        lowerHalfEnergy = new ObjectList();
        lowerbuffstatus = new ObjectList();
        effectLayer = new SpinFrame();
        bonusAtk = 0;
        bonusDef = 0;
        bonusHp = 0;
        bonusMp = 0;
        int[] shakeSteps = new int[3];
        shakeSteps[0] = 4;
        shakeSteps[2] = -4;
        effectMode = 0;
        effectX = 0;
        effectY = 0;
        new ObjectList();
        teleX = new int[]{814, 774, 854, 814, 774};
        teleY = new int[]{259, 275, 319, 339, 319};
        int[] stepX = {5, 10, 15, 20, 25};
        int[] stepY = {5, 10, 15, 20, 25};
        teleXv = new int[]{1004, 774, 854, 914, 774};
        // Ten offset pairs; x alternates sign with growing size from 30 to 70.
        ToX = new int[]{-30, 30, -40, 40, -50, 50, -60, 60, -70, 70};
        ToY = new int[]{-10, 10, -15, 15, -20, 20, -25, 25, 5, -5};
        newShares = new ObjectList();

        updateViewport();
        chatBox = new Button();
        // Touch screens get a taller box: menuHeight + 8 rather than menuHeight + 2.
        chatBox.height = GameScreen.menuHeight + (GameCanvas.pointerEnabled ? 8 : 2);
        chatBox.visible = true;
        countdown = 60;
        onShow();

        needsReload = true;

        initTextSlots();

        layoutPanels();

        teleA = 71;
        hitBottom = 50;
        if (hitBottom < 30) {
            hitBottom = 30;
        }
        // With a 320-wide screen this is 300.
        teleB = GameCanvas.screenWidth - 20;

        lastTick = 0;
        // One minute after construction, from Utils.now() plus 60000 ms.
        deadline = Utils.now() + 60000L;
    }

    /**
     * Resets the battle statics and both effect lists before play starts, then builds the top
     * button with id 106.
     */
    public final void enterGameState() {
        deadlineMs = 0L;
        finished = false;
        battleStance = 0;
        gridZ = 0;
        allowOwnerAction = true;
        introDone = false;
        EffectLists.backList.clear();
        EffectLists.frontList.clear();
        btnA = new MenuButton(Strings.topButtonLabel, this, 106);
        if (GameCanvas.pointerEnabled) {
            // On touch screens the button sits near the top-right corner; with width 320 and a
            // 60-wide button, x = 320 - 30 - 17 = 273.
            btnA.setLocation(GameCanvas.screenWidth - btnA.width / 2 - 17, 0);
            btnA.setSmallLayout();
        }
    }

    /**
     * Allocates the fifteen parallel slot arrays; attack is the age array, and -1 marks a free
     * slot for addTextSlot and addScaledTextSlot.
     */
    private void initTextSlots() {
        labels = new String[15];
        costs = new int[15];
        hitX = new int[15];
        hitY = new int[15];
        hpValues = new int[15];
        attack = new int[15];
        defense = new int[15];
        // -1 marks a free slot
        for (int i = 0; i < 15; i++) {
            attack[i] = -1;
        }
    }

    /**
     * Each popup takes the next vertical offset from chatOffsetY; cellIndex wraps modulo length-1,
     * so with five entries it cycles 0,1,2,3,0. Requires chatOffsetY and effectList2 to be set.
     */
    public static void showFloatingText(String text, int x, int y, int kind, boolean flip) {
        Popup popup = new Popup(text, x, y, kind, flip, chatOffsetY[cellIndex]);
        cellIndex = (cellIndex + 1) % (chatOffsetY.length - 1);
        effectList2.add(popup);
    }

    /**
     * Texts "-0" and "- 0" are skipped, and the first free slot is used; when all fifteen slots
     * are busy the text is dropped without notice.
     */
    public final void addTextSlot(String text, int kind, int x, int y, int speedX, int speedY) {
        if (text.equals("-0") || text.equals("- 0")) {
            return;
        }
        int slot = -1;
        for (int i = 0; i < 15; i++) {
            if (attack[i] == -1) {
                slot = i;
                break;
            }
        }
        if (slot == -1) {
            return;
        }

        labels[slot] = text;
        costs[slot] = x;
        hitX[slot] = y;
        // drift left or right at random
        if (random.nextBelow(2) == 1) {
            hitY[slot] = -2 * speedX;
        } else {
            hitY[slot] = 2 * speedX;
        }
        hpValues[slot] = speedY;
        attack[slot] = 0;
        defense[slot] = kind;
    }

    /**
     * Works like addTextSlot, but the x velocity is a fixed direction * seed, for example -1 * 4 =
     * -4 per tick, and size is stored as the kind.
     */
    public final void addScaledTextSlot(String text, int size, int x, int y, int direction, int scale, int seed) {
        if (text.equals("-0") || text.equals("- 0")) {
            return;
        }
        int slot = -1;
        for (int i = 0; i < 15; i++) {
            if (attack[i] == -1) {
                slot = i;
                break;
            }
        }
        if (slot == -1) {
            return;
        }

        labels[slot] = text;

        costs[slot] = x;
        hitX[slot] = y;

        hitY[slot] = direction * seed;

        hpValues[slot] = scale;
        attack[slot] = 0;
        defense[slot] = size;
    }

    /**
     * Each live slot ages by MathUtil.step of its y velocity and is freed once the age passes 30;
     * the position then moves by both velocities.
     */
    private void updateTexts() {
        for (int i = 0; i < 15; i++) {
            if (attack[i] != -1) {

                attack[i] += MathUtil.step(hpValues[i]);

                if (attack[i] > 30) {
                    attack[i] = -1;
                }

                costs[i] += hitY[i];
                hitX[i] += hpValues[i];
            }
        }

        // Popups report completion through done and are removed from effectList2 on the same pass.
        for (int i = 0; i < effectList2.size(); i++) {
            Popup popup;
            if ((popup = (Popup) effectList2.get(i)) != null) {
                popup.update();
                if (popup.done) {
                    effectList2.remove(popup);
                }
            }
        }
    }

    /**
     * Slots of kind 2 use the highlight font and all other kinds use the normal font; with
     * altFont, a shadow copy is drawn 1 px down-right first so the main text sits on top.
     */
    private void drawTexts(ScaledGraphics graphics) {
        for (int i = 0; i < 15; i++) {
            if (attack[i] != -1) {
                if (defense[i] != 0) {
                    if (defense[i] == 2) {
                        if (Utils.altFont) {
                            Fonts.shadowFont.drawString(graphics, labels[i], costs[i] + 1, hitX[i] + 1, 0, false);
                            Fonts.highlightFont.drawString(graphics, labels[i], costs[i], hitX[i], 0, false);
                        } else {
                            Fonts.drawHighlight(graphics, labels[i], costs[i], hitX[i]);
                        }
                    } else {
                        if (Utils.altFont) {
                            Fonts.shadowFont.drawString(graphics, labels[i], costs[i] + 1, hitX[i] + 1, 0, false);
                            Fonts.normalFont.drawString(graphics, labels[i], costs[i], hitX[i], 0, false);
                        } else {
                            Fonts.drawNormal(graphics, labels[i], costs[i], hitX[i]);
                        }
                    }
                } else {

                    if (Utils.altFont) {
                        Fonts.shadowFont.drawString(graphics, labels[i], costs[i] + 1, hitX[i] + 1, 0, false);
                        Fonts.normalFont.drawString(graphics, labels[i], costs[i], hitX[i], 0, false);
                    } else {
                        Fonts.drawNormal(graphics, labels[i], costs[i], hitX[i]);
                    }
                }
            }
        }

        // Popups are drawn after the slots, so they appear above them.
        for (int i = 0; i < effectList2.size(); i++) {
            Popup popup;
            if ((popup = (Popup) effectList2.get(i)) != null) {
                popup.draw(graphics);
            }
        }
    }

    /**
     * Re-lays out the screen from the current screen size; it also runs from the constructor, so
     * every field it reads must already exist at that point.
     */
    public final void onShow() {

        layoutBoard();

        chatBox.x = 2;
        // Touch screens put the box 30 px above the bottom and others 40 px. In low quality it
        // moves up 12 px more and is inset 25 px with 46 px less width; on 320x240 with touch that
        // gives y 198, x 25 and width 270.
        chatBox.y = GameCanvas.screenHeight - (GameCanvas.pointerEnabled ? 30 : 40);
        chatBox.width = GameCanvas.screenWidth - 4;
        if (Utils.lowQuality) {
            chatBox.y = chatBox.y - 12;
            chatBox.x = 25;
            chatBox.width = GameCanvas.screenWidth - 4 - 46;
        }

        chatBox.text = Strings.chatPrompt;

        attackQueue.x = 2;
        attackQueue.y = GameCanvas.screenHeight - (GameCanvas.pointerEnabled ? 30 : 40);
        attackQueue.width = GameCanvas.screenWidth - 4;
        attackQueue.height = 25;
        attackQueue.text = Strings.queuePrompt;
        if (Utils.lowQuality) {
            attackQueue.y = attackQueue.y - 12;
            attackQueue.x = 25;
            attackQueue.width = GameCanvas.screenWidth - 4 - 46;
        }

        // The sprites are created only once, and the positions below are reapplied on every call.
        if (slotPanels == null) {
            slotPanels = new Sprite[5];
            for (int i = 0; i < 5; i++) {
                this.slotPanels[i] = new Sprite();
            }
        }

        // The five panels sit about 19–20 px apart around centerX (-47, -28, -8, +12, +31), and
        // the middle one is 1 px higher.
        slotPanels[0].x = GameCanvas.centerX - 47;
        slotPanels[0].y = GameCanvas.screenHeight - 19;
        slotPanels[1].x = GameCanvas.centerX - 28;
        slotPanels[1].y = GameCanvas.screenHeight - 19;
        slotPanels[2].x = GameCanvas.centerX - 8;
        slotPanels[2].y = GameCanvas.screenHeight - 20;
        slotPanels[3].x = GameCanvas.centerX + 12;
        slotPanels[3].y = GameCanvas.screenHeight - 19;
        slotPanels[4].x = GameCanvas.centerX + 31;
        slotPanels[4].y = GameCanvas.screenHeight - 19;

        layoutPanels();
        layoutFlag = false;
        btnB = new MenuButton("", this, 1);
        btnC = new MenuButton("", this, 0);
        if (GameCanvas.pointerEnabled) {
            btnC.setPosition(5, 0);
            btnC.text = Strings.menuLabel;
            btnC.setSmallLayout();
        }
        // Without touch, btnB becomes the soft left button and btnC keeps the menu label without a
        // position.
        if (!GameCanvas.pointerEnabled) {
            leftButton = btnB;
            btnC.text = Strings.menuLabel;
        }
        bottomButton = new MenuButton("", this, 3);

        bottomButton.setStyle(5);
        bottomButton.setPosition(GameCanvas.screenWidth - 25 + 1, 45);

        btnE = new MenuButton("", this, 7);
        btnE.setStyle(6);
        btnE.setPosition(GameCanvas.screenWidth - 8 - btnE.width + 2, GameCanvas.screenHeight - 145);

        // Example: with a 240-wide screen the centres are 50, 85, 120, 155 and 190.
        if (!GameCanvas.pointerEnabled) {
            slotCenterX = new int[5];
            int center = GameCanvas.screenWidth / 2;
            slotCenterX[2] = (center);

            slotCenterX[1] = (center - 35);
            slotCenterX[0] = (center - 70);

            slotCenterX[3] = (center + 35);
            slotCenterX[4] = (center + 70);
        }

        btnF = new MenuButton(Strings.commandLabel, this, 20);
        btnG = new MenuButton("Chat", this, 21);
    }

    /**
     * Both panel sizes end as the smallest of their caps: height is screenHeight/5, then 100,
     * MapLimits.maxHeight and 70; on a 240-high screen that gives 48.
     */
    private void layoutPanels() {
        bottomPanelHeight = GameCanvas.screenHeight / 5;
        if (bottomPanelHeight > 100) {
            bottomPanelHeight = 100;
        }
        bottomPanel2 = new Sprite(GameCanvas.centerX + 50, GameCanvas.screenHeight - GameScreen.bottomBarHeight - bottomPanelHeight);
        // Width first takes the space right of centerX+50; for example 109 px becomes 100 and then
        // 70, provided MapLimits.maxWidth is at least 70.
        bottomPanelWidth = GameCanvas.screenWidth - bottomPanel2.x - 1;
        if (bottomPanelWidth > 100) {
            bottomPanelWidth = 100;
        }
        if (bottomPanelWidth > MapLimits.maxWidth) {
            bottomPanelWidth = MapLimits.maxWidth;
        }
        if (bottomPanelHeight > MapLimits.maxHeight) {
            bottomPanelHeight = MapLimits.maxHeight;
        }
        if (bottomPanelWidth > 70) {
            bottomPanelWidth = 70;
        }
        if (bottomPanelHeight > 70) {
            bottomPanelHeight = 70;
        }
        // anchor the panel to the bottom right corner, or to the top on touch screens
        bottomPanel2.x = GameCanvas.screenWidth - bottomPanelWidth - 1;
        bottomPanel2.y = GameCanvas.screenHeight - GameScreen.bottomBarHeight - bottomPanelHeight;
        if (GameCanvas.pointerEnabled) {
            bottomPanel2.y = 0;
        }
    }
}
