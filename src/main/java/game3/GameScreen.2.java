/*
 * Runs the in-game screen's touch controls, HUD layout, image loading and short-lived floating
 * text. handleTouchInput turns touches into a virtual joystick in the lower-left quarter and into
 * five HUD buttons, which it reports through MainCanvas key arrays and HudPanel2.activeSlot.
 * Damage-style labels live in a fixed pool of 15 parallel-array slots: addLabel and addScaledLabel
 * fill a slot, updateEntries moves and expires it, and drawLabels paints it alongside the
 * FloatingText objects in floatingTexts. The constructor calls updateViewport, then onShow (which
 * calls layoutScreen and layoutPanels), then initArrays, so the label pool does not exist until
 * construction ends.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements GameListener {

    public static String label;
    public int cellSize;
    public int viewX;
    public int viewY;
    public int xJump;
    public int[] dirX = new int[]{-1, 2, 1, -2};
    public int[] dirY = new int[]{-3, 2, -1, 1};
    public int cooldown;
    public String[] labels;
    /**
     * Horizontal positions of the 15 label-pool slots; counts holds the matching vertical
     * positions, and all the arrays from here to textMode share one index per slot.
     */
    public int[] textX;
    public int[] counts;
    public int[] speedX;
    public int[] speedY;
    /**
     * Per-slot age; -1 marks a free slot, and any other value is the distance travelled so far,
     * which updateEntries expires once it passes 30.
     */
    public int[] lifeTimers;
    /**
     * Drawing style per slot: 2 selects the main font, and any other value, 0 included, selects
     * the outline font.
     */
    public int[] textMode;
    public static Image cursorImage2;
    public static Image uiImage;
    public static Image uiImage6;
    public static Image uiImage4;
    public static Image uiImage2;
    public static Image uiImage10;
    public static Image zoneImage;
    public static Image imgTextfieldImage;
    public static Image uiImage9;
    public static Image eventImage;
    public static Image starImage;
    public static RandomSource activeTask;
    public Button chatField = new Button();
    public Button noteInput = new Button();
    public boolean enabledFlag;
    public static Image[] fImages;
    public static Image[] buttonImages;
    public static Image[] arrowImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] bigArrowImages;
    public static Image[] mainImages;
    public static Image[] menuArrowImages;
    public static Image[] textImages;
    public static Image[] menuButtonImages;
    public static Image[] commandImages;
    public static Image[] barImages;
    public static Image[] bImages;
    public static Image[] cImages;
    public static Image selectIcon;
    public static Image slotImage;
    public static Image cursorImage;
    public static Image colorImage;
    public static Image frameImage;
    public static Image barImage;
    public static Image backItemImage;
    public static Image textFieldImage2;
    public static Image wImage;
    public static Image qImage;
    public static Image goldImage;
    public static Image checkImage;
    public static Image increaseImage;
    public static Image colorImage1;
    public static Image moneyImage;
    public static Image moveImage;
    public static Image wearingIconImage;
    public static Image tnIconImage;
    public static Image mainMenuImage;
    public static Image mainMenuImage1;
    public static Image bgImage;
    public static Image waitingImage;
    public static Image selectedHandImage;
    public static Image panelImage;
    public static Image bannerIcon;
    public static Image checkImage2;
    public static Image plusImage;
    public static Image autoImage;
    public static Image petIconImage;
    public static Image petInfoImage;
    public static Image highlightIcon;
    public ObjectList particleObjects;
    public int pendingEventId;
    public int cooldown2;
    private boolean ready;
    private boolean chasing;
    public static boolean autoMode;
    public static boolean sceneDone;
    public static int stage;
    public int actionCount;
    public static ObjectMap sharedMap;
    /**
     * Key codes sent for joystick directions 0 to 3; the constructor sets them to 4, 6, 2 and 8,
     * and a pointer release clears the same four entries of MainCanvas.keyTapped.
     */
    public int[] dirKeys;
    public static int countLimit;
    public ObjectList pendingQueue;
    public int tipIndex;
    public MenuAction2 menuAction;
    public static ObjectList floatingTexts;
    public String labelText;
    public int labelStyle;
    public Button2 hudLeft;
    public Button2 actionMenu;
    public Button2 hudTop;
    public Button2 homeButton;
    public Button2 cancelButton;
    public Button2 panelButtonA;
    public Button2 panelButtonB;
    public static Notice dialog;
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
    public static int rowY;
    /**
     * Top-left corner of the 64 by 64 joystick image; its centre, iconX + 32 and iconY + 32, is
     * where drag distance and angle are measured from.
     */
    public static int iconX;
    public static int iconY;
    public boolean locked;
    /**
     * Index of the pointer that currently drives the joystick, or -1 when none does.
     */
    public int touchIndex;
    public static int[] levelTable;
    public static int levelTableIndex;
    public int barMaxWidth;
    public int tileY;
    private MapRenderer panel;
    public static int menuIndex;
    public static int menuCount;
    private MapRenderer[] slots;
    private int maxSlots;
    public static long deadline;
    public static boolean deadlineReached;
    public static byte joinedCount;
    public int frameIndex2;
    public ObjectList candidateList;
    public int[] keysUp;
    public int[] keysDown;
    public ObjectList commandList;
    public int commandCursor;
    /**
     * X positions of the five bottom bar slots, set only on devices without a pointer: the screen
     * centre and 35 and 70 pixels to either side.
     */
    public static int[] barSlotX;
    public short cursorIndex;
    public ObjectList tempList;
    public ObjectList queuedList;
    public ObjectList deadList;
    private SpriteAnimator animator;
    public short boundsLeft;
    public short boundsTop;
    public short boundsRight;
    public short boundsBottom;
    public byte counter;
    public short offsetX;
    public short offsetY;
    public static Player hero;
    public int[] spawnXs;
    public int[] spawnYs;
    public int[] startXs;
    public int[] jitterXs;
    public int[] jitterYs;
    public ObjectList removedSprites;
    public int actionCount2;
    public boolean busy;
    public boolean autoMove;
    public long nextHintTime;

    /**
     * Reads every pointer once per call and turns it into joystick directions and HUD button
     * presses. It does nothing while a dialog, overlay, busy backdrop, active particles or active
     * effects are present, or while autoMode is on and hero.enemyHealth is set. Results go out
     * through MainCanvas.keyTapped, MainCanvas.keyDown, HudPanel2.activeSlot, handleKey2 and the
     * locked flag, which it clears at the start and sets whenever a control is hit.
     */
    private void handleTouchInput() {
        if (dialog != null) {
            return;
        }
        if (autoMode && hero.enemyHealth != null) {
            return;
        }
        if (MainCanvas.particles.active) {
            return;
        }
        if (MainCanvas.overlay != null) {
            return;
        }
        if (MainCanvas.backdrop.isBusy ||
                MainCanvas.effects.hasActive || MainCanvas.overlay != null) {
            return;
        }
        locked = false;
        // Every pointer is checked against every control, so two fingers can steer and press a
        // button at the same time.
        for (int pointer = 0; pointer < MainCanvas.pointerPressed.length; ++pointer) {
            if (!autoMove) {
                int faceDir;
                int direction;
                // A lifted pointer, or any pointer in compact HUD mode, drops joystick tracking,
                // but only if it is the tracked pointer; the joystick then returns to its rest
                // spot at (20, rowY).
                if (!MainCanvas.pointerPressed[pointer] || Helper.compactHud) {
                    if (touchIndex == pointer) {
                        touchIndex = -1;
                        iconX = 20;
                        iconY = rowY;
                        actionCount = 0;
                    }
                } else {
                    touchIndex = pointer;
                    // virtual joystick in the lower left quarter of the screen
                    if (MainCanvas.isPointerInRect(0,
                            MainCanvas.screenHeight / 2,
                            MainCanvas.screenWidth / 2 - 45, MainCanvas.screenHeight / 2, pointer)) {
                        // The first frame of a drag centres the 64-pixel joystick on the finger
                        // and keeps it inside the lower half of the screen. Example on a 320 by
                        // 240 screen with a touch at (10, 230): iconX is -22, clamped to 0; iconY
                        // is 198, and since 198 + 64 exceeds 240 it becomes 176, which is not
                        // above the half-height line of 120.
                        if (actionCount == 0) {
                            iconX = MainCanvas.pointerX[pointer] - 32;
                            iconY = MainCanvas.pointerY[pointer] - 32;
                            actionCount = 1;
                            if (iconX < 0) {
                                iconX = 0;
                            }
                            if (iconY + 64 > MainCanvas.screenHeight) {
                                iconY = MainCanvas.screenHeight - 64;
                            }
                            if (iconY < MainCanvas.screenHeight / 2) {
                                iconY = MainCanvas.screenHeight / 2;
                            }
                            if (iconX > MainCanvas.screenWidth / 2) {
                                iconX = MainCanvas.screenWidth / 2 - 64;
                            }
                        }
                        // Within 10 pixels of the joystick centre is a dead zone: no direction is
                        // chosen and the key taps are cleared.
                        if (DistanceUtil.distance(iconX + 32, iconY + 32, MainCanvas.pointerX[pointer], MainCanvas.pointerY[pointer])
                                > 10) {
                            // map the drag angle to one of four directions
                            faceDir = MathUtil.angle(MainCanvas.pointerX[pointer] - (iconX + 32), MainCanvas.pointerY[pointer] - (iconY + 32));
                            // The angle splits into four 90-degree sectors, with bounds at 45,
                            // 135, 225 and 315 and everything else going to direction 1. For
                            // example, an angle of 90 gives direction 3, which sets activeSlot 3
                            // and taps key dirKeys[3], which is 8.
                            if (faceDir > 45 && faceDir <= 135) {
                                direction = 3;
                            } else if (faceDir > 135 && faceDir <= 225) {
                                direction = 0;
                            } else if (faceDir > 225 && faceDir <= 315) {
                                direction = 2;
                            } else {
                                direction = 1;
                            }
                            MainCanvas.clearKeyTaps();
                            if (direction == 0) {
                                HudPanel2.activeSlot = 2;
                            } else if (direction == 1) {
                                HudPanel2.activeSlot = 1;
                            } else if (direction == 2) {
                                HudPanel2.activeSlot = 0;
                            } else if (direction == 3) {
                                HudPanel2.activeSlot = 3;
                            }
                            locked = true;
                            // Both cooldowns are set to 3 whenever a direction is chosen.
                            cooldown2 = 3;
                            cooldown = 3;
                            MainCanvas.keyTapped[dirKeys[direction]] = true;
                        } else {
                            MainCanvas.clearKeyTaps();
                        }
                    }
                }
            }
            // A press in the 34 by 34 square at the top-left corner selects slot 9; when that
            // pointer is no longer pressed, dismissButton is activated if it exists.
            if (MainCanvas.isPointerInRectPressed(0, 0, 34, 34, pointer)) {
                HudPanel2.activeSlot = 9;
                locked = true;
            }
            // The first HUD button is hit-tested as a 42 by 42 square whose top-left corner is at
            // (slot0X, slot0Y); the other four use 30 by 30 squares centred on their coordinates.
            // Each one needs a held, stationary pointer.
            if (MainCanvas.pointerHeld[pointer] && MainCanvas.isPointerInRect(
                    slot0X, slot0Y, 42, 42, pointer) && MainCanvas.isPointerStationary()) {
                cooldown = 3;
                HudPanel2.activeSlot = 4;
                // Slots 4 to 8 shift down to 0 to 4 in compact HUD mode, so handleKey2 receives
                // the compact numbering there.
                if (Helper.compactHud) {
                    HudPanel2.activeSlot -= 4;
                }
                handleKey2(HudPanel2.activeSlot);
                locked = true;
                // The key is raised only when the same pointer is both released and held in this
                // frame. For this first button it is raised only outside compact HUD mode; the
                // buttons below send keys 1, 3, 7 and 9, matching keysDown.
                if (MainCanvas.pointerReleased[pointer] && MainCanvas.pointerHeld[pointer] && !Helper.compactHud) {
                    MainCanvas.keyDown[5] = true;
                }
                // Clearing pointerHeld makes one hold trigger the button once instead of on every
                // frame.
                MainCanvas.pointerHeld[pointer] = false;
            }
            if (MainCanvas.pointerHeld[pointer] && MainCanvas.isPointerInRect(slot1X - 15,
                    slot1Y - 15, 30, 30, pointer) && MainCanvas.isPointerStationary()) {
                cooldown = 3;
                HudPanel2.activeSlot = 5;
                if (Helper.compactHud) {
                    HudPanel2.activeSlot -= 4;
                }
                handleKey2(HudPanel2.activeSlot);
                locked = true;
                if (MainCanvas.pointerReleased[pointer] && MainCanvas.pointerHeld[pointer]) {
                    MainCanvas.keyDown[1] = true;
                }
                MainCanvas.pointerHeld[pointer] = false;
            }
            if (MainCanvas.pointerHeld[pointer]
                    && MainCanvas.isPointerInRect(panelX - 15, panelY - 15, 30, 30, pointer)
                    && MainCanvas.isPointerStationary()) {
                cooldown = 3;
                HudPanel2.activeSlot = 6;
                if (Helper.compactHud) {
                    HudPanel2.activeSlot -= 4;
                }
                handleKey2(HudPanel2.activeSlot);
                locked = true;
                if (MainCanvas.pointerReleased[pointer] && MainCanvas.pointerHeld[pointer]) {
                    MainCanvas.keyDown[3] = true;
                }
                MainCanvas.pointerHeld[pointer] = false;
            }
            // Unlike the two buttons before it, this one and the next test the press form of the
            // rectangle check, isPointerInRectPressed.
            if (MainCanvas.pointerHeld[pointer]
                    && MainCanvas.isPointerInRectPressed(menuX - 15, menuY - 15, 30, 30, pointer)
                    && MainCanvas.isPointerStationary()) {
                cooldown = 3;
                HudPanel2.activeSlot = 7;
                if (Helper.compactHud) {
                    HudPanel2.activeSlot -= 4;
                }
                handleKey2(HudPanel2.activeSlot);
                locked = true;
                if (MainCanvas.pointerReleased[pointer] && MainCanvas.pointerHeld[pointer]) {
                    MainCanvas.keyDown[7] = true;
                }
                MainCanvas.pointerHeld[pointer] = false;
            }
            if (MainCanvas.pointerHeld[pointer]
                    && MainCanvas.isPointerInRectPressed(buttonX - 15, buttonY - 15, 30, 30, pointer)
                    && MainCanvas.isPointerStationary()) {
                cooldown = 3;
                HudPanel2.activeSlot = 8;
                if (Helper.compactHud) {
                    HudPanel2.activeSlot -= 4;
                }
                handleKey2(HudPanel2.activeSlot);
                locked = true;
                if (MainCanvas.pointerReleased[pointer] && MainCanvas.pointerHeld[pointer]) {
                    MainCanvas.keyDown[9] = true;
                }
                MainCanvas.pointerHeld[pointer] = false;
            }
            if (!MainCanvas.pointerPressed[pointer] && HudPanel2.activeSlot == 9 && dismissButton != null) {
                dismissButton.activate();
            }
            // Releasing a pointer clears the taps on keys 2, 4, 6 and 8, the joystick keys in
            // dirKeys, so a direction stops as soon as the finger lifts.
            if (MainCanvas.pointerReleased[pointer]) {
                boolean[] booleanArray = MainCanvas.keyTapped;
                boolean[] booleanArray2 = MainCanvas.keyTapped;
                boolean[] booleanArray3 = MainCanvas.keyTapped;
                MainCanvas.keyTapped[8] = false;
                booleanArray3[6] = false;
                booleanArray2[4] = false;
                booleanArray[2] = false;
            }
        }
    }

    /**
     * Loads the screen's images into static fields. The first group is reloaded on every call; the
     * rest is loaded only while commandImages is still null. If any load throws, the message is
     * printed and every image after it stays unassigned.
     */
    public static void loadImages() {
        try {
            fImages = new Image[4];
            int i = (byte) 0;
            while (i < fImages.length) {
                fImages[i] = MainCanvas.loadImage(
                        new StringBuffer("/interface/f").append(i).append(".png").toString());
                i++;
            }
            MainCanvas.loadImage("/interface/backNum.png");
            cursorImage2 = MainCanvas.loadImage("/interface/back.png");
            imgTextfieldImage = MainCanvas.loadImage("/hd/imgTextfileld.png");
            SpeechBubble.frameImage = MainCanvas.loadImage("/interface/popup.png");
            zoneImage = MainCanvas.loadImage("/interface/khu.png");
            starImage = MainCanvas.loadImage("/interface/sao.png");
            selectIcon = MainCanvas.loadImage("/interface/bt_Speak.png");
            uiImage10 = MainCanvas.loadImage("/interface/pk.png");
            uiImage4 = MainCanvas.loadImage("/interface/rect.png");
            uiImage2 = MainCanvas.loadImage("/interface/msg.png");
            slotImage = MainCanvas.loadImage("/interface/water.png");
            cursorImage = MainCanvas.loadImage("/interface/lock.png");
            colorImage = MainCanvas.loadImage("/interface/color.png");
            colorImage1 = MainCanvas.loadImage("/interface/color1.png");
            barImage = MainCanvas.loadImage("/interface/start.png");
            frameImage = MainCanvas.loadImage("/interface/quest.png");
            // the remaining images are loaded only once
            if (commandImages != null) {
                return;
            }
            bImages = new Image[6];
            i = (byte) 0;
            while (i < bImages.length) {
                bImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/b").append(
                        i).append(".png").toString());
                i++;
            }
            cImages = new Image[2];
            i = (byte) 0;
            while (i < cImages.length) {
                cImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/c").append(
                        i).append(".png").toString());
                i++;
            }
            panelImage = MainCanvas.loadImage("/interface/backinfo.png");
            barImages = new Image[4];
            i = (byte) 0;
            while (i < barImages.length) {
                barImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/m").append(
                        i).append(".png").toString());
                i++;
            }
            selectedHandImage = MainCanvas.loadImage("/interface/selected_hand.png");
            MainCanvas.loadImage("/hd/bg1.png");
            commandImages = new Image[7];
            i = (byte) 0;
            while (i < commandImages.length) {
                commandImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgCommand").append(
                        i).append(".png").toString());
                i++;
            }
            backItemImage = MainCanvas.loadImage("/hd/imgBackItem.png");
            moveImage = MainCanvas.loadImage("/interface/move.png");
            bannerIcon = MainCanvas.loadImage("/hd/statusInfo.png");
            buttonImages = new Image[4];
            i = (byte) 0;
            while (i < 4) {
                buttonImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/k").append(i).append(
                        ".png").toString());
                i++;
            }
            mainMenuImage = MainCanvas.loadImage("/hd/mainmenu.png");
            mainMenuImage1 = MainCanvas.loadImage("/hd/mainmenu1.png");
            bgImage = MainCanvas.loadImage("/hd/bg.png");
            arrowImages = new Image[4];
            arrowImages[0] = MainCanvas.loadImage("/hd/ar0.png");
            arrowImages[1] = MainCanvas.loadImage("/hd/ar1.png");
            arrowImages[2] = MainCanvas.loadImage("/hd/ar2.png");
            arrowImages[3] = MainCanvas.loadImage("/hd/ar3.png");
            bdImages = new Image[10];
            i = (byte) 0;
            while (i < bdImages.length) {
                bdImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/bd/imgBD").append(i).append(
                        ".png").toString());
                i++;
            }
            backgroundImages = new Image[3];
            i = (byte) 0;
            while (i < backgroundImages.length) {
                backgroundImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgBackground").append(
                        i).append(".png").toString());
                i++;
            }
            bigArrowImages = new Image[2];
            i = (byte) 0;
            while (i < bigArrowImages.length) {
                bigArrowImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgArrowBig").append(
                        i).append(".png").toString());
                i++;
            }
            moneyImage = MainCanvas.loadImage("/hd/money.png");
            mainImages = new Image[2];
            i = (byte) 0;
            while (i < mainImages.length) {
                // Entry 0 loads the file numbered 3 and entry 1 the file numbered 5.
                mainImages[i] = MainCanvas.loadImage(
                        new StringBuffer("/hd/main/").append(i == 0 ? 3 : 5).append(".png").toString());
                i++;
            }
            menuArrowImages = new Image[2];
            i = (byte) 0;
            while (i < menuArrowImages.length) {
                menuArrowImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgArrowMenu").append(i).append(
                        ".png").toString());
                i++;
            }
            textFieldImage2 = MainCanvas.loadImage("/hd/imgTextfileld.png");
            wearingIconImage = MainCanvas.loadImage("/hd/iconCharWearing.png");
            tnIconImage = MainCanvas.loadImage("/hd/iconTN.png");
            menuButtonImages = new Image[2];
            i = (byte) 0;
            while (i < 2) {
                menuButtonImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/menu/bt_menu").append(
                        i).append(".png").toString());
                i++;
            }
            goldImage = MainCanvas.loadImage("/hd/imggold.png");
            waitingImage = MainCanvas.loadImage("/interface/waiting.png");
            checkImage = MainCanvas.loadImage("/hd/check.png");
            increaseImage = MainCanvas.loadImage("/hd/increase.png");
            wImage = MainCanvas.loadImage("/w.png");
            qImage = MainCanvas.loadImage("/q.png");
            checkImage2 = MainCanvas.loadImage("/check.png");
            plusImage = MainCanvas.loadImage("/plus.png");
            autoImage = MainCanvas.loadImage("/interface/auto.png");
            uiImage9 = MainCanvas.loadImage("/0.png");
            MainCanvas.loadImage("/1.png");
            uiImage6 = MainCanvas.loadImage("/lv.png");
            uiImage = MainCanvas.loadImage("/interface/hpmp.png");
            eventImage = MainCanvas.loadImage("/event.png");
            // The pet icon is loaded only when HudPanel.showPetIcon is set at the time of the
            // first full load; otherwise petIconImage stays null.
            if (HudPanel.showPetIcon) {
                petIconImage = MainCanvas.loadImage("/peticon.png");
            }
            petInfoImage = MainCanvas.loadImage("/petinfo.png");
            highlightIcon = MainCanvas.loadImage("/h.png");
            textImages = new Image[4];
            i = (byte) 0;
            while (i < textImages.length) {
                textImages[i] = MainCanvas.loadImage(
                        new StringBuffer("/text/").append(i).append(".png").toString());
                i++;
            }
            // TileSize.init runs only on the full-load path, so a repeat call that returns early
            // does not run it again.
            TileSize.init();
            return;
        } catch (Exception ex) {
            System.out.println(" loi load hinh GameScr");
            return;
        }
    }

    /**
     * Creates the 15-slot label pool and marks every slot free with -1; addLabel and
     * addScaledLabel depend on these arrays, which exist only after the constructor has called
     * this method.
     */
    private void initArrays() {
        textX = new int[15];
        counts = new int[15];
        speedX = new int[15];
        speedY = new int[15];
        lifeTimers = new int[15];
        textMode = new int[15];
        labels = new String[15];
        for (int i = 0; i < 15; i++) {
            lifeTimers[i] = -1;
        }
    }

    /**
     * Queues a FloatingText whose extra value comes from levelTable, which must be set beforehand.
     * The index steps modulo length - 1, so with a five-entry table it cycles 0, 1, 2, 3, 0.
     */
    public static void addTextEntry(String label, int x, int y, int scale, boolean big) {
        FloatingText floatingText = new FloatingText(label, x, y, scale, big, levelTable[levelTableIndex]);
        levelTableIndex = (levelTableIndex + 1) % (levelTable.length - 1);
        floatingTexts.add(floatingText);
    }

    /**
     * Places a label in the first free pool slot, ignoring the text "-0" and "- 0". When all 15
     * slots are taken the label is dropped. Vertical speed is row as given; horizontal speed is
     * col times -2 when activeTask.nextBelow(2) returns 1 and col times 2 otherwise, so col 3
     * gives -6 or 6.
     */
    public final void addLabel(String s, int mode, int x, int y, int col, int row) {
        if (s.equals("-0") || s.equals("- 0")) {
            return;
        }
        int index = -1;
        for (int i = 0; i < 15; i++) {
            if (lifeTimers[i] == -1) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        labels[index] = s;
        textX[index] = x;
        counts[index] = y;
        speedX[index] = col * (activeTask.nextBelow(2) == 1 ? -2 : 2);
        speedY[index] = row;
        lifeTimers[index] = 0;
        textMode[index] = mode;
    }

    /**
     * Same slot search and "-0" filter as addLabel, but horizontal speed is col * jx with no
     * random sign; for example, col 2 and jx -3 give -6.
     */
    public final void addScaledLabel(String s, int mode, int x, int y, int col, int row, int jx) {
        if (s.equals("-0") || s.equals("- 0")) {
            return;
        }
        int index = -1;
        for (int i = 0; i < 15; i++) {
            if (lifeTimers[i] == -1) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        labels[index] = s;
        textX[index] = x;
        counts[index] = y;
        speedX[index] = col * jx;
        speedY[index] = row;
        lifeTimers[index] = 0;
        textMode[index] = mode;
    }

    /**
     * Advances every live pool slot and every FloatingText by one step.
     */
    private void updateEntries() {
        FloatingText floatingText;
        for (int i = 0; i < 15; i++) {
            if (lifeTimers[i] != -1) {
                // Age grows by the absolute vertical speed, so labels expire after a fixed
                // distance rather than a fixed time. With speedY -3 the age reaches 33 on the 11th
                // update and the slot is freed; with speedY 0 the age never grows and the slot
                // stays taken.
                lifeTimers[i] += MathUtil.abs(speedY[i]);
                if (lifeTimers[i] > 30) {
                    lifeTimers[i] = -1;
                }
                // Position still moves on the update that frees the slot; a freed slot is neither
                // drawn nor moved again until it is reused.
                textX[i] += speedX[i];
                counts[i] += speedY[i];
            }
        }
        for (int i = 0; i < floatingTexts.size(); i++) {
            if ((floatingText = (FloatingText) floatingTexts.get(i)) != null) {
                floatingText.update();
                // Dead floating texts are removed here, after their own update.
                if (floatingText.dead) {
                    floatingTexts.remove(floatingText);
                }
            }
        }
    }

    /**
     * Paints the live pool labels first and the FloatingText objects after them, so floating texts
     * appear on top.
     */
    private void drawLabels(ScaledGraphics g) {
        FloatingText floatingText;
        for (int i = 0; i < 15; i++) {
            if (lifeTimers[i] != -1) {
                if (textMode[i] != 0) {
                    if (textMode[i] == 2) {
                        // In wide layout a shadow copy is drawn one pixel down and right before
                        // the coloured text, so the shadow appears behind it.
                        if (Helper.wideLayout) {
                            Fonts.shadowFont.drawStyled(
                                    g,
                                    labels[i],
                                    textX[i] + 1,
                                    counts[i] + 1,
                                    0,
                                    false);
                            Fonts.mainFont.drawStyled(
                                    g,
                                    labels[i],
                                    textX[i],
                                    counts[i],
                                    0,
                                    false);
                        } else {
                            Fonts.drawText(g, labels[i], textX[i], counts[i]);
                        }
                    } else if (Helper.wideLayout) {
                        Fonts.shadowFont.drawStyled(
                                g,
                                labels[i],
                                textX[i] + 1,
                                counts[i] + 1,
                                0,
                                false);
                        Fonts.outlineFont.drawStyled(
                                g,
                                labels[i],
                                textX[i],
                                counts[i],
                                0,
                                false);
                    } else {
                        Fonts.drawTextWide(g, labels[i], textX[i], counts[i]);
                    }
                } else if (Helper.wideLayout) {
                    Fonts.shadowFont.drawStyled(
                            g,
                            labels[i],
                            textX[i] + 1,
                            counts[i] + 1,
                            0,
                            false);
                    Fonts.outlineFont.drawStyled(
                            g,
                            labels[i],
                            textX[i],
                            counts[i],
                            0,
                            false);
                } else {
                    Fonts.drawTextWide(g, labels[i], textX[i], counts[i]);
                }
            }
        }
        for (int i = 0; i < floatingTexts.size(); i++) {
            if ((floatingText = (FloatingText) floatingTexts.get(i)) != null) {
                floatingText.paint(g);
            }
        }
    }

    /**
     * Lays out the chat field, note input, five bottom slots and side panel from the current
     * screen size, then creates the screen's Button2 controls.
     */
    public final void onShow() {
        layoutScreen();
        this.chatField.posX = 2;
        // Both fields sit 30 pixels above the bottom on pointer devices and 40 on others. Compact
        // HUD moves them up 12 and narrows them to leave 25 pixels on the left; on a 320-wide
        // screen the width drops from 316 to 270.
        this.chatField.posY = MainCanvas.screenHeight - (MainCanvas.hasPointer ? 30 : 40);
        this.chatField.width = MainCanvas.screenWidth - 4;
        if (Helper.compactHud) {
            this.chatField.posY -= 12;
            this.chatField.posX = 25;
            this.chatField.width = (MainCanvas.screenWidth
                    - 4) - 46;
        }
        this.chatField.label = Strings.chatHint;
        this.noteInput.posX = 2;
        this.noteInput.posY = MainCanvas.screenHeight - (MainCanvas.hasPointer ? 30 : 40);
        this.noteInput.width = MainCanvas.screenWidth - 4;
        this.noteInput.height = 25;
        this.noteInput.label = Strings.noteHint;
        if (Helper.compactHud) {
            this.noteInput.posY -= 12;
            this.noteInput.posX = 25;
            this.noteInput.width = (MainCanvas.screenWidth
                    - 4) - 46;
        }
        // The slot renderers are created only once and are repositioned on every call; the middle
        // slot sits one pixel higher than the other four.
        if (this.slots == null) {
            this.slots = new MapRenderer[5];
            for (int i = 0; i < 5; i++) {
                this.slots[i] = new MapRenderer();
            }
        }
        this.slots[0].posX = MainCanvas.centerX - 47;
        this.slots[0].posY = MainCanvas.screenHeight - 19;
        this.slots[1].posX = MainCanvas.centerX - 28;
        this.slots[1].posY = MainCanvas.screenHeight - 19;
        this.slots[2].posX = MainCanvas.centerX - 8;
        this.slots[2].posY = MainCanvas.screenHeight - 20;
        this.slots[3].posX = MainCanvas.centerX + 12;
        this.slots[3].posY = MainCanvas.screenHeight - 19;
        this.slots[4].posX = MainCanvas.centerX + 31;
        this.slots[4].posY = MainCanvas.screenHeight - 19;
        layoutPanels();
        this.ready = false;
        this.actionMenu = new Button2("", this, 1);
        this.hudTop = new Button2("", this, 0);
        // Only pointer devices place and size the back button at (5, 0); keypad devices get its
        // label but no position, and focus starts on actionMenu.
        if (MainCanvas.hasPointer) {
            this.hudTop.setPosition(5, 0);
            this.hudTop.label = Strings.backLabel;
            this.hudTop.fitToText();
        }
        if (!MainCanvas.hasPointer) {
            focusButton = this.actionMenu;
            this.hudTop.label = Strings.backLabel;
        }
        this.homeButton = new Button2("", this, 3);
        this.homeButton.setState(5);
        this.homeButton.setPosition(
                (MainCanvas.screenWidth - 25)
                        + 1, 45);
        this.cancelButton = new Button2("", this, 7);
        this.cancelButton.setState(6);
        // Right-aligned so that its right edge is 6 pixels from the screen edge, and 145 pixels
        // above the bottom.
        this.cancelButton.setPosition(
                ((MainCanvas.screenWidth - 8)
                        - this.cancelButton.width) + 2,
                (MainCanvas.screenHeight - 145) + 0);
        if (!MainCanvas.hasPointer) {
            barSlotX = new int[5];
            int temp = MainCanvas.screenWidth / 2;
            barSlotX[2] = temp;
            barSlotX[1] = temp - 35;
            barSlotX[0] = temp - 70;
            barSlotX[3] = temp + 35;
            barSlotX[4] = temp + 70;
        }
        this.panelButtonA = new Button2(Strings.chatLabel, this, 20);
        this.panelButtonB = new Button2("Chat", this, 21);
    }

    /**
     * Sets defaults, then lays out the screen. chatField is replaced with a fresh Button and its
     * height is set here, because onShow sets only its position, width and label.
     */
    public GameScreen() {
        new ObjectList();
        this.enabledFlag = false;
        this.particleObjects = new ObjectList();
        this.pendingEventId = -1;
        // Index order matches the direction numbers chosen in handleTouchInput.
        this.dirKeys = new int[]{4, 6, 2, 8};
        this.pendingQueue = new ObjectList();
        this.tipIndex = 0;
        this.menuAction = null;
        this.labelText = "";
        this.labelStyle = 0;
        this.touchIndex = -1;
        this.maxSlots = 10;
        this.frameIndex2 = 0;
        this.candidateList = new ObjectList();
        this.keysUp = new int[]{1, 3, 5, 7, 9};
        this.keysDown = new int[]{5, 1, 3, 7, 9};
        int[] levelMap = new int[10];
        levelMap[3] = 1;
        levelMap[5] = 2;
        levelMap[7] = 3;
        levelMap[9] = 4;
        this.commandList = new ObjectList();
        this.commandCursor = 0;
        new ObjectList();
        int[] colors = new int[]{16520709, 16499718, 396543, 1101907};
        this.cursorIndex = -1;
        this.tempList = new ObjectList();
        this.queuedList = new ObjectList();
        this.deadList = new ObjectList();
        this.animator = new SpriteAnimator();
        this.boundsLeft = 0;
        this.boundsTop = (short) 0;
        this.boundsRight = (short) 0;
        this.boundsBottom = (short) 0;
        int[] steps = new int[3];
        steps[0] = 4;
        steps[2] = -4;
        this.counter = (byte) 0;
        this.offsetX = (short) 0;
        this.offsetY = (short) 0;
        new ObjectList();
        this.spawnXs = new int[]{814, 774, 854, 814, 774};
        this.spawnYs = new int[]{259, 275, 319, 339, 319};
        int[] stepsX = new int[]{5, 10, 15, 20, 25};
        int[] stepsY = new int[]{5, 10, 15, 20, 25};
        this.startXs = new int[]{1004, 774, 854, 914, 774};
        this.jitterXs = new int[]{-30, 30, -40, 40, -50, 50, -60, 60, -70, 70};
        this.jitterYs = new int[]{-10, 10, -15, 15, -20, 20, -25, 25, 5, -5};
        this.removedSprites = new ObjectList();
        // Runs before onShow so that layout works from the viewport this call sets up.
        this.updateViewport();
        this.chatField = new Button();
        this.chatField.height = BaseScreen.tabOffset + (MainCanvas.hasPointer ? 8 : 2);
        this.chatField.enabled = true;
        countLimit = 60;
        // onShow already calls layoutPanels; initArrays must follow before any label is added.
        this.onShow();
        this.chasing = true;
        this.initArrays();
        this.layoutPanels();
        this.barMaxWidth = 71;
        this.tileY = 50;
        if (this.tileY < 30) {
            this.tileY = 30;
        }
        this.frameIndex2 = MainCanvas.screenWidth - 20;
        this.actionCount2 = 0;
        // The next hint becomes due 60000 after the current Helper.now() value.
        this.nextHintTime = Helper.now() + 60000L;
    }

    /**
     * Clears the scene's static timing, stage and completion state, turns autoMode on, and empties
     * both effect lists before a new scene starts.
     */
    public final void resetScene() {
        deadline = 0L;
        deadlineReached = false;
        joinedCount = 0;
        stage = 0;
        autoMode = true;
        sceneDone = false;
        EffectList.frontList.clear();
        EffectList.backList.clear();
        this.hudLeft = new Button2(Strings.loadingLabel, this, 106);
        if (MainCanvas.hasPointer) {
            // The offset is computed from the button width before fitToText resizes it, so it
            // reflects the width given to the new button.
            this.hudLeft.setOffset(
                    ((MainCanvas.screenWidth - (this.hudLeft.width / 2))
                            - 17), 0);
            this.hudLeft.fitToText();
        }
    }

    /**
     * Sizes and places the side panel. menuCount, the vertical size, starts at one fifth of the
     * screen height; menuIndex, the horizontal size, is the space right of centerX + 50. Each is
     * capped at 100, at a Camera limit, and then at 70. Example: on a 320 by 240 screen with
     * centerX 160 and large Camera limits, menuCount is 48 and menuIndex is 109, capped to 70, so
     * the panel ends up at x 249.
     */
    private void layoutPanels() {
        menuCount = MainCanvas.screenHeight / 5;
        if (menuCount > 100) {
            menuCount = 100;
        }
        // The panel is rebuilt on every call, so earlier position changes do not carry over.
        this.panel = new MapRenderer((MainCanvas.centerX + 50), (
                (MainCanvas.screenHeight - BaseScreen.frameIndex) - menuCount));
        menuIndex = (MainCanvas.screenWidth - this.panel.posX) - 1;
        if (menuIndex > 100) {
            menuIndex = 100;
        }
        if (menuIndex > Camera.maxPanelHeight) {
            menuIndex = Camera.maxPanelHeight;
        }
        if (menuCount > Camera.maxPanelWidth) {
            menuCount = Camera.maxPanelWidth;
        }
        if (menuIndex > 70) {
            menuIndex = 70;
        }
        if (menuCount > 70) {
            menuCount = 70;
        }
        // Moves the panel against the right edge with one pixel of margin, now that its width has
        // been capped.
        this.panel.posX = (MainCanvas.screenWidth - menuIndex) - 1;
        this.panel.posY = ((MainCanvas.screenHeight - BaseScreen.frameIndex) - menuCount);
        // On pointer devices the panel is pinned to the top of the screen instead of sitting above
        // the bottom frame.
        if (MainCanvas.hasPointer) {
            this.panel.posY = 0;
        }
    }
}
