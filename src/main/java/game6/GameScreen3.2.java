/*
 * Runs a game screen's touch controls, shared image loading, floating damage-style text and screen
 * layout. Each call of handleTouchInput turns pointer positions into direction keys held in
 * GameCanvas.keyHeldState and into button presses reported through SoftKeyBar.pressOffset and
 * handleSlot. updateTexts and drawTexts advance and paint a fixed pool of 15 labels plus the
 * shared floatTexts list. Much of the state is static, so images, joystick position, timers and
 * dialog state are shared by every instance and by other classes. The constructor calls
 * initViewport, then onEnter (which runs layoutInit and layoutPanel), then initTextSlots and
 * layoutPanel again, so the text slot arrays do not exist until onEnter has returned.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Many fields are static, so a second instance shares the joystick, dialog, timers and images with
 * the first rather than getting its own.
 */
public final class GameScreen3 extends BaseScreen implements Callback {

    public static String noticeText;
    public int state;
    public int subState;
    public int timer;
    public int selectedIndex;
    public int[] stepX = {-1, 2, 1, -2};
    public int[] stepY = {-3, 2, -1, 1};
    /**
     * Set to 3 whenever a joystick direction or touch button fires in handleTouchInput.
     */
    public int inputDelay;
    public InputField bufA = new InputField();
    public InputField bufB = new InputField();
    public boolean autoScrolled;
    public ObjectList particles;
    public int offsetX;
    public int battleType;
    private boolean flipUnits;
    private boolean hasTarget;
    public static boolean battleActive;
    public static boolean locked;
    public static int flagR;
    public int touchPhase;
    public static Effect effect;
    /**
     * Filled with {4, 6, 2, 8} by the constructor and indexed by joystick direction 0 to 3 to
     * choose which keyHeldState entry is held; these are the same four indices cleared when a
     * pointer lifts.
     */
    public int[] directionSlots;
    public static int displayLimit;
    public ObjectList touchRegion;
    public int menuCursor;
    public ActionDialog focusedButton;
    /**
     * Static list of MenuItem2 entries: addFloatText appends, updateTexts steps and removes
     * dismissed ones, drawTexts paints them; it must be assigned before any of those run.
     */
    public static ObjectList floatTexts;
    public String caption;
    public int chatCursor;
    public MenuItem4 chatButton;
    public MenuItem4 defaultMenu;
    public MenuItem4 extraMenu;
    public MenuItem4 cornerButton;
    public MenuItem4 bottomButton;
    public MenuItem4 confirmButton;
    public MenuItem4 backButton;
    /**
     * While non-null, handleTouchInput returns at once, so no touch changes key state.
     */
    public static DialogBox activeDialog;
    public static int topMargin;
    public static int btnX;
    public static int btnY;
    public static int pad4;
    public static int btnX2;
    public static int btnX3;
    public static int btnY3;
    public static int pad6, pad6y, pad7, pad7y;
    public static int baseY;
    /**
     * scrollX and scrollY are the top-left of the 64 by 64 joystick base; its centre, used for the
     * dead zone and angle, is at +32 on each axis.
     */
    public static int scrollX;
    public static int scrollY;
    public boolean actionPending;
    public int activeIndex;
    /**
     * costTable supplies one value per floating text; mapHeight is the rotating index into it used
     * by addFloatText.
     */
    public static int[] costTable;
    public static int mapHeight;
    public int panelWidth;
    private Point focusA;
    public static int panelOffsetY;
    public static int panelOffsetX;
    private Point[] slotsA;
    private int scrollStep;
    /**
     * deadline, finished and frameCounter are zeroed by resetState.
     */
    public static long deadline;
    public static boolean finished;
    public static byte frameCounter;
    /**
     * Five x positions for non-touch devices, filled in onEnter.
     */
    public static int[] hpTable;
    public short lastKey2;
    public ObjectList deck;
    public ObjectList discard;
    public ObjectList hand;
    public AnimatedSprite cursor;
    public short minX, minY, maxX, maxY;
    public byte modeByte;
    public short hpShort;
    public short mpShort;
    public static Player player;
    public int[] menuXs;
    public int[] menuYs;
    public int[] altMenuXs;
    public int[] offsetsA;
    public int[] offsetsB;
    public int abilitySlot;
    public boolean ready;
    public boolean joystickLocked;
    /**
     * Set in the constructor to one minute after the current time.
     */
    public long deadlineMillis;

    // Handles touch input: the virtual joystick on the left and the action buttons.
    private void handleTouchInput() {
        // Touch is ignored for the whole call while any of these four conditions holds, so no held
        // key or pressOffset changes on those frames.
        if (activeDialog != null) {
            return;
        }
        if (battleActive && (player.pathX != null)) {
            return;
        }
        if (GameCanvas.effects.active) {
            return;
        }
        if (GameCanvas.popup != null) {
            return;
        }
        // The popup test repeats the one above; the effective extra conditions are an unpaused
        // scene and a hidden overlay.
        if (!GameCanvas.sceneManager.paused && !GameCanvas.overlay.visible && (GameCanvas.popup == null)) {
            // Reset every call; it stays true only if a direction or button fires during this
            // call.
            this.actionPending = false;
            for (int i = 0; i < GameCanvas.pointerDown.length; i++) {
                // joystickLocked disables only the joystick block; the buttons below are still
                // checked for every pointer.
                if (!this.joystickLocked) {
                    // In compactLayout no joystick is used, so every pointer falls through to the
                    // reset branch below.
                    if (GameCanvas.pointerDown[i] && !GameUtil.compactLayout) {
                        this.activeIndex = i;
                        // The joystick area starts at the left edge and the vertical middle and is
                        // half the width less 45 pixels wide; on a 480 by 320 screen that is x 0
                        // to 195 and y 160 to 320.
                        if (GameCanvas.isPressedIn(0, GameCanvas.screenHeight / 2, (GameCanvas.screenWidth) / 2 - 45, GameCanvas.screenHeight / 2, i)) {
                            // touchPhase 0 means the base has not been placed yet: the first press
                            // centres the 64-pixel base on the finger, then clamps it into the
                            // lower left. With pointer (10, 300) on 480 by 320, scrollX is -22 and
                            // becomes 0, scrollY is 268 and, since 268 + 64 exceeds 320, becomes
                            // 256.
                            if (this.touchPhase == 0) {
                                scrollX = GameCanvas.pointerX[i] - 32;
                                scrollY = GameCanvas.pointerY[i] - 32;
                                this.touchPhase = 1;
                                if (scrollX < 0) {
                                    scrollX = 0;
                                }
                                if ((scrollY + 64) > GameCanvas.screenHeight) {
                                    scrollY = GameCanvas.screenHeight - 64;
                                }
                                if (scrollY < (GameCanvas.screenHeight / 2)) {
                                    scrollY = GameCanvas.screenHeight / 2;
                                }
                                // Past half the width the base snaps to half width minus 64; with
                                // width 480 a scrollX of 250 becomes 176.
                                if (scrollX > ((GameCanvas.screenWidth) / 2)) {
                                    scrollX = (GameCanvas.screenWidth / 2) - 64;
                                }
                            }
                            // A 10-pixel dead zone around the base centre: inside it held keys are
                            // cleared and no direction is sent.
                            if (Geometry.distance(scrollX + 32, scrollY + 32, GameCanvas.pointerX[i], GameCanvas.pointerY[i]) > 10) {
                                // the drag angle is mapped to one of four directions
                                int direction;
                                // Angles in (45, 135] give 3, (135, 225] give 0, (225, 315] give
                                // 2, and everything else, up to 45 or above 315, gives 1. For
                                // example an angle of 180 gives direction 0, pressOffset 2 and
                                // held key 4 from directionSlots.
                                if ((direction = MathUtil.angle(GameCanvas.pointerX[i] - (scrollX + 32), GameCanvas.pointerY[i] - (scrollY + 32))) > 45 && direction <= 135) {
                                    direction = 3;
                                } else if (direction > 135 && direction <= 225) {
                                    direction = 0;
                                } else if (direction > 225 && direction <= 315) {
                                    direction = 2;
                                } else {
                                    direction = 1;
                                }
                                GameCanvas.clearHeldKeys();
                                // Direction to pressOffset: 0 gives 2, 1 gives 1, 2 gives 0, 3
                                // gives 3.
                                if (direction == 0) {
                                    SoftKeyBar.pressOffset = 2;
                                } else if (direction == 1) {
                                    SoftKeyBar.pressOffset = 1;
                                } else if (direction == 2) {
                                    SoftKeyBar.pressOffset = 0;
                                } else if (direction == 3) {
                                    SoftKeyBar.pressOffset = 3;
                                }
                                this.actionPending = true;
                                this.battleType = 3;
                                this.inputDelay = 3;
                                // Holds the key for this direction until a pointer lifts or the
                                // dead zone or a new direction clears it.
                                GameCanvas.keyHeldState[this.directionSlots[direction]] = true;
                            } else {
                                GameCanvas.clearHeldKeys();
                            }
                        }
                    } else if (this.activeIndex == i) {
                        // When the pointer that last drove the joystick is no longer down, the
                        // base returns to (20, baseY) and touchPhase 0 lets the next press place
                        // it afresh.
                        this.activeIndex = -1;
                        scrollX = 20;
                        scrollY = baseY;
                        this.touchPhase = 0;
                    }
                }
                // A release in the 34 by 34 top-left corner sets pressOffset 9, which the check
                // near the end of the loop turns into a rightKey action.
                if (GameCanvas.isReleasedIn(0, 0, 34, 34, i)) {
                    SoftKeyBar.pressOffset = 9;
                    this.actionPending = true;
                }
                // Five touch buttons follow. Each sets pressOffset 4 to 8, lowered by 4 to 0 to 4
                // in compactLayout, passes it to handleSlot, and may mark keyState 5, 1, 3, 7 or
                // 9; each clears pointerHeld so the same hold is not handled again.
                if (GameCanvas.pointerHeld[i]) {
                    // The first button is a 42 by 42 box with its top-left at btnX, btnY; the
                    // other four are 30 by 30 boxes centred on their coordinates, hence the -15.
                    if (GameCanvas.isPressedIn(btnX, btnY, 42, 42, i)) {
                        // Each button fires only when GameCanvas.isStill() returns true.
                        if (GameCanvas.isStill()) {
                            this.inputDelay = 3;
                            SoftKeyBar.pressOffset = 4;
                            if (GameUtil.compactLayout) {
                                SoftKeyBar.pressOffset -= 4;
                            }
                            this.handleSlot(SoftKeyBar.pressOffset);
                            this.actionPending = true;
                            // Unlike the other buttons, this key mirror is skipped in
                            // compactLayout.
                            if (GameCanvas.pointerUp[i] && GameCanvas.pointerHeld[i] && !GameUtil.compactLayout) {
                                GameCanvas.keyState[5] = true;
                            }
                            GameCanvas.pointerHeld[i] = false;
                        }
                    }
                }
                if (GameCanvas.pointerHeld[i]) {
                    if (GameCanvas.isPressedIn(pad4 - 15, btnX2 - 15, 30, 30, 0)) {
                        if (GameCanvas.isStill()) {
                            this.inputDelay = 3;
                            SoftKeyBar.pressOffset = 5;
                            if (GameUtil.compactLayout) {
                                SoftKeyBar.pressOffset -= 4;
                            }
                            this.handleSlot(SoftKeyBar.pressOffset);
                            this.actionPending = true;
                            if (GameCanvas.pointerUp[i] && GameCanvas.pointerHeld[i]) {
                                GameCanvas.keyState[1] = true;
                            }
                            GameCanvas.pointerHeld[i] = false;
                        }
                    }
                }
                if (GameCanvas.pointerHeld[i]) {
                    if (GameCanvas.isPressedIn(btnX3 - 15, btnY3 - 15, 30, 30, i)) {
                        if (GameCanvas.isStill()) {
                            this.inputDelay = 3;
                            SoftKeyBar.pressOffset = 6;
                            if (GameUtil.compactLayout) {
                                SoftKeyBar.pressOffset -= 4;
                            }
                            this.handleSlot(SoftKeyBar.pressOffset);
                            this.actionPending = true;
                            if (GameCanvas.pointerUp[i] && GameCanvas.pointerHeld[i]) {
                                GameCanvas.keyState[3] = true;
                            }
                            GameCanvas.pointerHeld[i] = false;
                        }
                    }
                }
                if (GameCanvas.pointerHeld[i]) {
                    // The fourth and fifth buttons react on release in their box, the first three
                    // on press.
                    if (GameCanvas.isReleasedIn(pad6 - 15, pad6y - 15, 30, 30, i)) {
                        if (GameCanvas.isStill()) {
                            this.inputDelay = 3;
                            SoftKeyBar.pressOffset = 7;
                            if (GameUtil.compactLayout) {
                                SoftKeyBar.pressOffset -= 4;
                            }
                            this.handleSlot(SoftKeyBar.pressOffset);
                            this.actionPending = true;
                            if (GameCanvas.pointerUp[i] && GameCanvas.pointerHeld[i]) {
                                GameCanvas.keyState[7] = true;
                            }
                            GameCanvas.pointerHeld[i] = false;
                        }
                    }
                }
                if (GameCanvas.pointerHeld[i]) {
                    if (GameCanvas.isReleasedIn(pad7 - 15, pad7y - 15, 30, 30, i)) {
                        if (GameCanvas.isStill()) {
                            this.inputDelay = 3;
                            SoftKeyBar.pressOffset = 8;
                            if (GameUtil.compactLayout) {
                                SoftKeyBar.pressOffset -= 4;
                            }
                            this.handleSlot(SoftKeyBar.pressOffset);
                            this.actionPending = true;
                            if (GameCanvas.pointerUp[i] && GameCanvas.pointerHeld[i]) {
                                GameCanvas.keyState[9] = true;
                            }
                            GameCanvas.pointerHeld[0] = false;
                        }
                    }
                }

                // The rightKey action runs on an iteration whose pointer is not down while
                // pressOffset still holds 9.
                if (!GameCanvas.pointerDown[i] && (SoftKeyBar.pressOffset == 9)) {
                    if (rightKey != null) {
                        rightKey.perform();
                    }
                }
                // Lifting any pointer releases keys 2, 4, 6 and 8, the four joystick keys, so
                // movement stops.
                if (GameCanvas.pointerUp[i]) {
                    GameCanvas.keyHeldState[8] = (GameCanvas.keyHeldState[6] = (GameCanvas.keyHeldState[4] = (GameCanvas.keyHeldState[2] = false)));
                }
            }
        }
    }
    public static Image backImage;
    public static Image hpmpImage;
    public static Image levelImage;
    public static Image imgButton;
    public static Image iconB;
    public static Image imgLogo;
    public static Image arrowImage;
    public static Image cursorImage;
    public static Image imgHero;
    public static Image eventImage;
    public static Image starImage;
    public static RandomSource menu;
    public static Image[] frameImages;
    public static Image[] buttonIcons;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    public static Image[] mainImages;
    public static Image[] arrowMenuImages;
    public static Image[] textImages;
    public static Image[] menuButtonImages;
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
    public static Image statusInfoImage;
    public static Image checkImage2;
    public static Image plusImage;
    public static Image autoImage;
    public static Image petIconImage;
    public static Image petInfoImage;
    public static Image hImage;

    /**
     * Loads interface images into static fields. The first block runs on every call; the rest is
     * guarded by commandImages. Any exception stops loading at the failing image and prints a
     * message, leaving the later fields as they were.
     */
    public static void loadImages3() {
        try {
            frameImages = new Image[4];
            for (int i = 0; i < frameImages.length; i++) {
                frameImages[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
            }
            GameCanvas.loadImage("/interface/backNum.png");
            backImage = GameCanvas.loadImage("/interface/back.png");
            cursorImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
            Tooltip.frameImage = GameCanvas.loadImage("/interface/popup.png");
            arrowImage = GameCanvas.loadImage("/interface/khu.png");
            starImage = GameCanvas.loadImage("/interface/sao.png");
            selectIcon = GameCanvas.loadImage("/interface/bt_Speak.png");
            imgLogo = GameCanvas.loadImage("/interface/pk.png");
            imgButton = GameCanvas.loadImage("/interface/rect.png");
            iconB = GameCanvas.loadImage("/interface/msg.png");
            iconRed = GameCanvas.loadImage("/interface/water.png");
            barIcon = GameCanvas.loadImage("/interface/lock.png");
            colorImage = GameCanvas.loadImage("/interface/color.png");
            color1Image = GameCanvas.loadImage("/interface/color1.png");
            frameImage = GameCanvas.loadImage("/interface/start.png");
            barImage = GameCanvas.loadImage("/interface/quest.png");
            // the remaining images are loaded only once
            if (commandImages != null) {
                return;
            }
            bImages = new Image[6];
            for (int i = 0; i < bImages.length; i++) {
                bImages[i] = GameCanvas.loadImage("/interface/b" + i + ".png");
            }
            cImages = new Image[2];
            for (int i = 0; i < cImages.length; i++) {
                cImages[i] = GameCanvas.loadImage("/interface/c" + i + ".png");
            }
            backInfoImage = GameCanvas.loadImage("/interface/backinfo.png");
            barImages = new Image[4];
            for (int i = 0; i < barImages.length; i++) {
                barImages[i] = GameCanvas.loadImage("/interface/m" + i + ".png");
            }
            actionIcon = GameCanvas.loadImage("/interface/selected_hand.png");
            GameCanvas.loadImage("/hd/bg1.png");
            // Once this array is assigned, later calls return at the check above even if an image
            // loaded after this point throws.
            commandImages = new Image[7];
            for (int i = 0; i < commandImages.length; i++) {
                commandImages[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
            }
            backItemImage = GameCanvas.loadImage("/hd/imgBackItem.png");
            moveImage = GameCanvas.loadImage("/interface/move.png");
            statusInfoImage = GameCanvas.loadImage("/hd/statusInfo.png");
            buttonIcons = new Image[4];
            for (int i = 0; i < 4; i++) {
                buttonIcons[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
            }
            mainMenuImage = GameCanvas.loadImage("/hd/mainmenu.png");
            mainMenu1Image = GameCanvas.loadImage("/hd/mainmenu1.png");
            bgImage = GameCanvas.loadImage("/hd/bg.png");
            arImages = new Image[4];
            arImages[0] = GameCanvas.loadImage("/hd/ar0.png");
            arImages[1] = GameCanvas.loadImage("/hd/ar1.png");
            arImages[2] = GameCanvas.loadImage("/hd/ar2.png");
            arImages[3] = GameCanvas.loadImage("/hd/ar3.png");
            bdImages = new Image[10];
            for (int i = 0; i < bdImages.length; i++) {
                bdImages[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
            }
            backgroundImages = new Image[3];
            for (int i = 0; i < backgroundImages.length; i++) {
                backgroundImages[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
            }
            arrowBigImages = new Image[2];
            for (int i = 0; i < arrowBigImages.length; i++) {
                arrowBigImages[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
            }
            healthBarImage = GameCanvas.loadImage("/hd/money.png");
            mainImages = new Image[2];
            for (int i = 0; i < mainImages.length; i++) {
                // Element 0 loads file 3 and element 1 loads file 5.
                mainImages[i] = GameCanvas.loadImage("/hd/main/" + ((i == 0) ? 3 : 5) + ".png");
            }
            arrowMenuImages = new Image[2];
            for (int i = 0; i < arrowMenuImages.length; i++) {
                arrowMenuImages[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
            }
            textFieldImage2 = GameCanvas.loadImage("/hd/imgTextfileld.png");
            wearingIconImage = GameCanvas.loadImage("/hd/iconCharWearing.png");
            tnIconImage = GameCanvas.loadImage("/hd/iconTN.png");
            menuButtonImages = new Image[2];
            for (int i = 0; i < 2; i++) {
                menuButtonImages[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
            }
            goldImage = GameCanvas.loadImage("/hd/imggold.png");
            waitingImage = GameCanvas.loadImage("/interface/waiting.png");
            checkImage = GameCanvas.loadImage("/hd/check.png");
            increaseImage = GameCanvas.loadImage("/hd/increase.png");
            wImage = GameCanvas.loadImage("/w.png");
            borderIcon = GameCanvas.loadImage("/q.png");
            checkImage2 = GameCanvas.loadImage("/check.png");
            plusImage = GameCanvas.loadImage("/plus.png");
            autoImage = GameCanvas.loadImage("/interface/auto.png");
            imgHero = GameCanvas.loadImage("/0.png");
            GameCanvas.loadImage("/1.png");
            levelImage = GameCanvas.loadImage("/lv.png");
            hpmpImage = GameCanvas.loadImage("/interface/hpmp.png");
            eventImage = GameCanvas.loadImage("/event.png");
            // petIconImage is assigned only when petEnabled; otherwise it keeps its previous
            // value, null on a first load.
            if (DialogManager.petEnabled) {
                petIconImage = GameCanvas.loadImage("/peticon.png");
            }
            petInfoImage = GameCanvas.loadImage("/petinfo.png");
            hImage = GameCanvas.loadImage("/h.png");
            textImages = new Image[4];
            for (int i = 0; i < textImages.length; i++) {
                textImages[i] = GameCanvas.loadImage("/text/" + i + ".png");
            }
            // Reached only on a full first pass, after every image above has loaded.
            LoadingScreen.loadImages();
            return;
        } catch (Exception ex) {
            System.out.println(" loi load hinh GameScr");
            return;
        }
    }
    public String[] labels2;
    public int[] labelX;
    public int[] pathX;
    public int[] labelVelX;
    public int[] heights;
    public int[] pathY;
    public int[] labelKind;

    // A pathY of -1 marks a free text slot.
    private void initTextSlots() {
        // Seven parallel arrays of 15 form a fixed label pool, one label per index. As used by
        // addText and updateTexts, labelX holds x, pathX holds y, heights holds the vertical step
        // and pathY holds the age.
        this.labelX = new int[15];
        this.pathX = new int[15];
        this.labelVelX = new int[15];
        this.heights = new int[15];
        this.pathY = new int[15];
        this.labelKind = new int[15];
        this.labels2 = new String[15];
        for (int i = 0; i < 15; ++i) {
            this.pathY[i] = -1;
        }
    }

    /**
     * Uses costTable[mapHeight] for the new item, then advances mapHeight modulo costTable.length
     * - 1. With a length of 5 it cycles 0, 1, 2, 3, 0. costTable needs at least two entries, or
     * the modulus is by zero and throws ArithmeticException.
     */
    public static void addFloatText(String text, int x, int y, int color, boolean bl) {
        MenuItem2 item = new MenuItem2(text, x, y, color, bl, costTable[mapHeight]);
        mapHeight = (mapHeight + 1) % (costTable.length - 1);
        floatTexts.add(item);
    }

    /**
     * Drops the text "-0" or "- 0". Takes the lowest free slot and drops the text silently when
     * all 15 are busy. The y argument goes into pathX, and setting pathY to 0 marks the slot busy
     * with age 0.
     */
    public final void addText(String string, int kind, int x, int y, int velocity, int height) {
        int slot;
        if (string.equals("-0") || string.equals("- 0")) {
            return;
        }
        int i = -1;
        for (slot = 0; slot < 15; ++slot) {
            if (this.pathY[slot] != -1) {
                continue;
            }
            i = slot;
            break;
        }
        if (i == -1) {
            return;
        }
        this.labels2[i] = string;
        this.labelX[i] = x;
        this.pathX[i] = y;
        // Horizontal drift gets a random sign and doubled speed: velocity 3 gives -6 or 6
        // depending on whether nextBelow(2) returns 1.
        this.labelVelX[i] = velocity * (menu.nextBelow(2) == 1 ? -2 : 2);
        this.heights[i] = height;
        this.pathY[i] = 0;
        this.labelKind[i] = kind;
    }

    /**
     * Same slot search and filtering as addText, but the horizontal speed is velocity times scale,
     * with no random sign.
     */
    public final void addTextScaled(String string, int kind, int x, int y, int velocity, int height, int scale) {
        int slot;
        if (string.equals("-0") || string.equals("- 0")) {
            return;
        }
        int i = -1;
        for (slot = 0; slot < 15; ++slot) {
            if (this.pathY[slot] != -1) {
                continue;
            }
            i = slot;
            break;
        }
        if (i == -1) {
            return;
        }
        this.labels2[i] = string;
        this.labelX[i] = x;
        this.pathX[i] = y;
        this.labelVelX[i] = velocity * scale;
        this.heights[i] = height;
        this.pathY[i] = 0;
        this.labelKind[i] = kind;
    }

    /**
     * Each busy label ages by the absolute value of its vertical step and is freed once the age
     * passes 30. With a step of -4 the ages run 4, 8 and so on up to 32, so the slot frees on the
     * eighth update. A step of 0 never ages, so that slot stays busy.
     */
    private void updateTexts() {
        int i = 0;
        while (i < 15) {
            if (this.pathY[i] != -1) {
                this.pathY[i] += MathUtil.abs(this.heights[i]);
                if (this.pathY[i] > 30) {
                    this.pathY[i] = -1;
                }
                // Position still moves on the update that frees the slot; that move is never drawn
                // because drawTexts skips freed slots.
                this.labelX[i] += this.labelVelX[i];
                this.pathX[i] += this.heights[i];
            }
            ++i;
        }
        i = 0;
        while (i < floatTexts.size()) {
            MenuItem2 item;
            // Items flagged dismissed after stepping are removed from the shared list.
            if ((item = (MenuItem2) floatTexts.get(i)) != null) {
                item.step();
                if (item.dismissed) {
                    floatTexts.remove(item);
                }
            }
            ++i;
        }
    }

    /**
     * Labels of kind 2 use the special font and all other kinds use the normal font. On small
     * screens a shadow copy is drawn 1 pixel down and right first, then the text over it;
     * otherwise the Fonts draw helpers are used.
     */
    private void drawTexts(ScaledGraphics g) {
        int i = 0;
        while (i < 15) {
            if (this.pathY[i] != -1) {
                if (this.labelKind[i] != 0) {
                    if (this.labelKind[i] == 2) {
                        if (GameUtil.smallScreen) {
                            Fonts.shadow.drawString(
                                    g,
                                    this.labels2[i],
                                    this.labelX[i] + 1,
                                    this.pathX[i] + 1,
                                    0,
                                    false);
                            Fonts.specialFont.drawString(
                                    g,
                                    this.labels2[i],
                                    this.labelX[i],
                                    this.pathX[i], 0, false);
                        } else {
                            Fonts.drawSpecial(
                                    g,
                                    this.labels2[i],
                                    this.labelX[i], this.pathX[i]);
                        }
                    } else if (GameUtil.smallScreen) {
                        Fonts.shadow.drawString(
                                g,
                                this.labels2[i],
                                this.labelX[i] + 1,
                                this.pathX[i] + 1,
                                0,
                                false);
                        Fonts.normalFont.drawString(
                                g,
                                this.labels2[i],
                                this.labelX[i],
                                this.pathX[i],
                                0,
                                false);
                    } else {
                        Fonts.drawNormal(g,
                                this.labels2[i],
                                this.labelX[i],
                                this.pathX[i]);
                    }
                } else if (GameUtil.smallScreen) {
                    Fonts.shadow.drawString(
                            g,
                            this.labels2[i],
                            this.labelX[i] + 1,
                            this.pathX[i] + 1,
                            0,
                            false);
                    Fonts.normalFont.drawString(
                            g,
                            this.labels2[i],
                            this.labelX[i],
                            this.pathX[i],
                            0,
                            false);
                } else {
                    Fonts.drawNormal(g,
                            this.labels2[i],
                            this.labelX[i],
                            this.pathX[i]);
                }
            }
            ++i;
        }
        // Float texts are drawn after the slot labels, so they appear on top.
        i = 0;
        while (i < floatTexts.size()) {
            MenuItem2 item;
            if ((item = (MenuItem2) floatTexts.get(i)) != null) {
                item.draw(g);
            }
            ++i;
        }
    }
    public int panelHeight;
    public int bottomY;
    public ObjectList candidateObjects;
    public int[] rowsA;
    public int[] rowsB;
    public ObjectList defenders;
    public int listCount;
    public ObjectList deadUnits;

    public GameScreen3() {
        new ObjectList();
        this.autoScrolled = false;
        this.particles = new ObjectList();
        this.offsetX = -1;
        // Direction indices 0 to 3 map to key indices 4, 6, 2 and 8 for the joystick.
        this.directionSlots = new int[]{4, 6, 2, 8};
        this.touchRegion = new ObjectList();
        this.menuCursor = 0;
        this.focusedButton = null;
        this.caption = "";
        this.chatCursor = 0;
        this.activeIndex = -1;
        this.scrollStep = 10;
        this.bottomY = 0;
        this.candidateObjects = new ObjectList();
        this.rowsA = new int[]{1, 3, 5, 7, 9};
        this.rowsB = new int[]{5, 1, 3, 7, 9};
        int[] cornerSlots = new int[10];
        cornerSlots[3] = 1;
        cornerSlots[5] = 2;
        cornerSlots[7] = 3;
        cornerSlots[9] = 4;
        this.defenders = new ObjectList();
        this.listCount = 0;
        new ObjectList();
        int[] colors = {16520709, 16499718, 396543, 1101907};
        this.lastKey2 = -1;
        this.deck = new ObjectList();
        this.discard = new ObjectList();
        this.hand = new ObjectList();
        this.cursor = new AnimatedSprite();
        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        int[] nudges = new int[3];
        nudges[0] = 4;
        nudges[2] = -4;
        this.modeByte = (byte) 0;
        this.hpShort = 0;
        this.mpShort = 0;
        new ObjectList();
        this.menuXs = new int[]{
            814, 774, 854, 814, 774
        };
        this.menuYs = new int[]{
            259, 275, 319, 339, 319
        };
        int[] stepsA = {5, 10, 15, 20, 25};
        int[] stepsB = {5, 10, 15, 20, 25};
        this.altMenuXs = new int[]{
            1004, 774, 854, 914, 774
        };
        this.offsetsA = new int[]{
            -30, 30, -40,
            40, -50, 50, -60, 60, -70, 70
        };
        this.offsetsB = new int[]{
            -10, 10, -15, 15,
            -20, 20, -25, 25, 5, -5
        };
        this.deadUnits = new ObjectList();
        this.initViewport();
        // Replaces the InputField made by the field initializer. Its height is tickCount plus 8 on
        // touch devices and plus 2 otherwise.
        this.bufA = new InputField();
        this.bufA.height = BaseScreen.tickCount
                + (GameCanvas.isTouch ? 8 : 2);
        this.bufA.visible = true;
        displayLimit = 60;
        // onEnter runs before initTextSlots, so the text arrays are still null while it runs; it
        // must not call addText or updateTexts.
        this.onEnter();
        this.hasTarget = true;
        initTextSlots();
        // Recomputes the panel from the current screen size after onEnter has already done so.
        this.layoutPanel();
        this.panelWidth = 71;
        this.panelHeight = 50;
        if (this.panelHeight < 30) {
            this.panelHeight = 30;
        }
        // Derived from the screen width, 20 pixels short of it.
        this.bottomY = GameCanvas.screenWidth - 20;
        this.abilitySlot = 0;
        this.deadlineMillis = GameUtil.nowMillis() + 60000L;
    }

    /**
     * Clears the battle timers and flags, marks a battle active and empties both task queues
     * before building the chat button with id 106.
     */
    public final void resetState() {
        deadline = 0L;
        finished = false;
        frameCounter = 0;
        flagR = 0;
        battleActive = true;
        locked = false;
        TaskQueues.removeQueue.clear();
        TaskQueues.addQueue.clear();
        this.chatButton = new MenuItem4(Strings.chatText, this, 106);
        if (GameCanvas.isTouch) {
            // On touch devices the chat button sits at the top right: with width 480 and a
            // 40-pixel button, x is 480 - 20 - 17 = 443 and y is 0.
            this.chatButton.setCoordinates(GameCanvas.screenWidth - this.chatButton.width / 2 - 17, 0);
            this.chatButton.layoutAsText();
        }
    }

    /**
     * panelOffsetX comes from the height and panelOffsetY from the width; each is capped at 100,
     * then at its Flags3 maximum, then at 70. On 480 by 320 with centerX 240: panelOffsetX is 64;
     * focusA.x starts at 290, so panelOffsetY is 189, which becomes 100 and then 70 if the Flags3
     * maximum is not lower. focusA then moves to x 480 - 70 - 1 = 409.
     */
    private void layoutPanel() {
        panelOffsetX = GameCanvas.screenHeight / 5;
        if (panelOffsetX > 100) {
            panelOffsetX = 100;
        }
        this.focusA = new Point(GameCanvas.centerX + 50, GameCanvas.screenHeight - BaseScreen.stage - panelOffsetX);
        panelOffsetY = GameCanvas.screenWidth - this.focusA.x - 1;
        if (panelOffsetY > 100) {
            panelOffsetY = 100;
        }
        if (panelOffsetY > Flags3.maxPanelWidth) {
            panelOffsetY = Flags3.maxPanelWidth;
        }
        if (panelOffsetX > Flags3.maxPanelHeight) {
            panelOffsetX = Flags3.maxPanelHeight;
        }
        if (panelOffsetY > 70) {
            panelOffsetY = 70;
        }
        if (panelOffsetX > 70) {
            panelOffsetX = 70;
        }
        this.focusA.x = GameCanvas.screenWidth - panelOffsetY - 1;
        this.focusA.y = GameCanvas.screenHeight - BaseScreen.stage - panelOffsetX;
        // On touch devices the panel focus is pinned to the top edge.
        if (GameCanvas.isTouch) {
            this.focusA.y = 0;
        }
    }

    public final void onEnter() {
        // layoutInit runs first so the positions below use its results.
        this.layoutInit();
        this.bufA.x = 2;
        // Both input fields sit 30 pixels above the bottom on touch devices and 40 otherwise,
        // spanning the width minus 4.
        this.bufA.y = GameCanvas.screenHeight
                - (GameCanvas.isTouch ? 30
                : 40);
        this.bufA.width = GameCanvas.screenWidth - 4;
        // compactLayout raises the field 12 pixels and narrows it 46 more pixels from x 25; at
        // width 480 it spans 25 to 455.
        if (GameUtil.compactLayout) {
            this.bufA.y -= 12;
            this.bufA.x = 25;
            this.bufA.width = GameCanvas.screenWidth - 4 - 46;
        }
        this.bufA.label = Strings.textHint;
        this.bufB.x = 2;
        this.bufB.y = GameCanvas.screenHeight
                - (GameCanvas.isTouch ? 30
                : 40);
        this.bufB.width = GameCanvas.screenWidth - 4;
        this.bufB.height = 25;
        this.bufB.label = Strings.chatHint;
        if (GameUtil.compactLayout) {
            this.bufB.y -= 12;
            this.bufB.x = 25;
            this.bufB.width = GameCanvas.screenWidth - 4 - 46;
        }
        // The slot points are allocated only once; later calls only reposition them.
        if (this.slotsA == null) {
            this.slotsA = new Point[5];
            for (int i = 0; i < 5; ++i) {
                this.slotsA[i] = new Point();
            }
        }
        // Five slots along the bottom at -47, -28, -8, 12 and 31 pixels from centerX, 19 pixels
        // above the bottom, except the middle one at 20.
        this.slotsA[0].x = GameCanvas.centerX - 47;
        this.slotsA[0].y = GameCanvas.screenHeight - 19;
        this.slotsA[1].x = GameCanvas.centerX - 28;
        this.slotsA[1].y = GameCanvas.screenHeight - 19;
        this.slotsA[2].x = GameCanvas.centerX - 8;
        this.slotsA[2].y = GameCanvas.screenHeight - 20;
        this.slotsA[3].x = GameCanvas.centerX + 12;
        this.slotsA[3].y = GameCanvas.screenHeight - 19;
        this.slotsA[4].x = GameCanvas.centerX + 31;
        this.slotsA[4].y = GameCanvas.screenHeight - 19;
        this.layoutPanel();
        this.flipUnits = false;
        // Each MenuItem4 is given this screen and a numeric id: 1 for defaultMenu, 0 for
        // extraMenu, 3 corner, 7 bottom, 20 confirm, 21 back.
        this.defaultMenu = new MenuItem4("", this, 1);
        this.extraMenu = new MenuItem4("", this, 0);
        // Touch devices show extraMenu as a text button at (5, 0); other devices bind defaultMenu
        // to leftKey instead.
        if (GameCanvas.isTouch) {
            this.extraMenu.setPosition(5, 0);
            this.extraMenu.text = Strings.menuText;
            this.extraMenu.layoutAsText();
        }
        if (!GameCanvas.isTouch) {
            leftKey = this.defaultMenu;
            this.extraMenu.text = Strings.menuText;
        }
        this.cornerButton = new MenuItem4("", this, 3);
        this.cornerButton.setType(5);
        // The corner button starts 24 pixels from the right edge and 45 from the top.
        this.cornerButton.setPosition(GameCanvas.screenWidth - 25
                + 1, 45);
        this.bottomButton = new MenuItem4("", this, 7);
        this.bottomButton.setType(6);
        // The bottom button is right-aligned 6 pixels from the edge and starts 145 pixels above
        // the bottom.
        this.bottomButton.setPosition(GameCanvas.screenWidth - 8
                - this.bottomButton.width + 2, GameCanvas.screenHeight - 145);
        if (!GameCanvas.isTouch) {
            // Five x positions 35 pixels apart, centred on half the width; at width 240 they are
            // 50, 85, 120, 155 and 190.
            hpTable = new int[5];
            int i = GameCanvas.screenWidth / 2;
            hpTable[2] = i;
            hpTable[1] = i - 35;
            hpTable[0] = i - 70;
            hpTable[3] = i + 35;
            hpTable[4] = i + 70;
        }
        this.confirmButton = new MenuItem4(Strings.confirmText, this, 20);
        this.backButton = new MenuItem4("Chat", this, 21);
    }
}
