/*
 * Turns touches into key and button input for the game screen. It also loads the shared interface
 * images into static fields, runs a fixed pool of 15 floating text slots plus a list of score
 * popups, and positions the on-screen controls. handleTouches walks every pointer each call. One
 * pointer can own a virtual pad in the lower left, which sets held direction keys, and any pointer
 * can press five fixed buttons, which call handleInput and raise keyHit entries. The floating-text
 * arrays are parallel and indexed by slot, with optionIds -1 marking a free slot, so initSlots
 * must run before addText, updateEffects or drawEffects. The constructor calls initDefaults and
 * onEnter before initSlots, and onEnter calls layoutButtons.
 */
package game9;

import javax.microedition.lcdui.Image;

/**
 * Screen that keeps its touch, text-effect and layout state in instance fields, and much shared
 * state in static fields; it passes itself and a numeric id to each MenuEntry it builds.
 */
public final class GameScreen extends BaseScreen implements ActionListener {

    /**
     * Does nothing while a menu, HUD, dialog, overlay or effect is up, or while auto mode has an
     * attack target; otherwise it handles the pad, the five buttons and release for each pointer
     * slot in turn.
     */
    private void handleTouches() {
        int i;
        if (activeMenu != null)
            return;
        if (autoMode && player.attackTarget != null)
            return;
        if (MainCanvas.hud.active)
            return;
        if (MainCanvas.dialog != null)
            return;
        if (MainCanvas.overlay.open || MainCanvas.effects.active
            || MainCanvas.dialog != null) {
            return;
        } else {
            // Cleared first so that actionTaken reports only a pad direction or button press found
            // during this call.
            actionTaken = false;
            // Each pointer index is handled on its own, so two fingers can steer the pad and press
            // a button in the same call.
            for (i = 0; i < MainCanvas.pointerDown.length; ++i) {
                // When flagE is set, only pad handling is skipped; buttons and release handling
                // below still run.
                if (!flagE) {
                    //pointer handling
                    if (!MainCanvas.pointerDown[i] || GameUtil.smallScreen) {
                        if (moveMode == i) {
                            moveMode = -1;
                            buttonX2 = 20;
                            buttonBaseY = buttonY2;
                            dragState = 0;
                        }
                    } else {
                        // Any pressed pointer takes ownership of the pad, even outside the pad
                        // region, so its later release resets the pad.
                        moveMode = i;
                        // The pad only steers while pointer i is inside this lower-left region.
                        if (MainCanvas.isPointerInRect(0, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 45, MainCanvas.screenWidth / 2, i)) {
                            int angle;
                            int tmp;
                            // On first contact the 64x64 pad is centred under the finger (offset
                            // 32) and then clamped; with screenWidth 320, buttonBaseY is kept
                            // between 160 and 256, and a touch at x 10 gives buttonX2 -22, clamped
                            // to 0.
                            if (dragState == 0) {
                                buttonX2 = MainCanvas.pointerX[i] - 32;
                                buttonBaseY = MainCanvas.pointerY[i] - 32;
                                dragState = 1;
                                if (buttonX2 < 0)
                                    buttonX2 = 0;
                                if (buttonBaseY + 64 > MainCanvas.screenWidth)
                                    buttonBaseY = MainCanvas.screenWidth - 64;

                                if (buttonBaseY < MainCanvas.screenWidth / 2)
                                    buttonBaseY = MainCanvas.screenWidth / 2;

                                // With screenHeight 480 the limit is 240, so a buttonX2 of 250
                                // becomes 176.
                                if (buttonX2 > MainCanvas.screenHeight / 2)
                                    buttonX2 = MainCanvas.screenHeight / 2 - 64;
                            }

                            // the drag angle around the pad centre picks one of four direction keys
                            if (Geometry.distance(buttonX2 + 32, buttonBaseY + 32, MainCanvas.pointerX[i], MainCanvas.pointerY[i]) > 10) {
                                // A 10-pixel dead zone around the pad centre sets no direction.
                                // The angle ranges give tmp: (45,135] is 3, (135,225] is 0,
                                // (225,315] is 2 and anything else is 1; for example an angle of
                                // 180 gives tmp 0.
                                angle = AngleUtil.angle(MainCanvas.pointerX[i] - (buttonX2 + 32), MainCanvas.pointerY[i] - (buttonBaseY + 32));
                                if (angle > 45 && angle <= 135)
                                    tmp = 3;
                                else
                                  if (angle > 135 && angle <= 225)
                                      tmp = 0;
                                  else
                                    if (angle > 225 && angle <= 315)
                                        tmp = 2;
                                    else
                                    tmp = 1;
                                // Called before the new key is set, so the direction chosen now is
                                // set after the clear.
                                MainCanvas.clearKeysHeld();
                                // tmp picks both the highlighted soft key and the held key through
                                // dirSlots {4,6,2,8}: tmp 0 gives selectedKey 2 and keyHeld[4],
                                // tmp 1 gives 1 and keyHeld[6], tmp 2 gives 0 and keyHeld[2], tmp
                                // 3 gives 3 and keyHeld[8].
                                if (tmp == 0)
                                    SoftKeyBar.selectedKey = 2;
                                else
                                  if (tmp == 1)
                                      SoftKeyBar.selectedKey = 1;
                                  else
                                    if (tmp == 2)
                                        SoftKeyBar.selectedKey = 0;
                                    else
                                        if (tmp == 3)
                                            SoftKeyBar.selectedKey = 3;

                                actionTaken = true;
                                mapLevel = 3;
                                cooldown = 3;
                                MainCanvas.keyHeld[dirSlots[tmp]] = true;
                            } else {
                                // A finger back inside the dead zone drops the held direction.
                                MainCanvas.clearKeysHeld();
                            }
                        }
                    }
                }

                //soft key handling
                if (MainCanvas.isPointerHeldIn(0, 0, 34, 34, i)) {
                    SoftKeyBar.selectedKey = 9;
                    actionTaken = true;
                }

                // Each button needs a drag flag on the pointer, a hit inside its region and a
                // settled touch. The top button tests a 42x42 area from its corner, and the other
                // four test 30x30 areas centred on their coordinates.
                if (MainCanvas.pointerDrag[i] && MainCanvas.isPointerInRect(btnTopX, btnTopY, 42, 42, i) && MainCanvas.isTouchSettled()) {
                    cooldown = 3;
                    // Button keys run 4 to 8 in the order top, left, right, bottom, corner; small
                    // screens subtract 4, so they map to 0 to 4 before handleInput is called.
                    SoftKeyBar.selectedKey = 4;
                    if (GameUtil.smallScreen)
                        SoftKeyBar.selectedKey -= 4;
                    handleInput(SoftKeyBar.selectedKey);
                    actionTaken = true;
                    // keyHit is raised only on the lift of a dragged pointer; for this top button,
                    // small screens are left out.
                    if (MainCanvas.pointerUp[i] && MainCanvas.pointerDrag[i] && !GameUtil.smallScreen)
                        MainCanvas.keyHit[5] = true;
                    // Clearing the drag flag keeps the same touch from pressing the button again
                    // on the next call.
                    MainCanvas.pointerDrag[i] = false;
                }

                if (MainCanvas.pointerDrag[i] && MainCanvas.isPointerInRect(btnLeftX - 15, btnLeftY - 15, 30, 30, 0) && MainCanvas.isTouchSettled()) {
                    cooldown = 3;
                    SoftKeyBar.selectedKey = 5;
                    if (GameUtil.smallScreen)
                        SoftKeyBar.selectedKey -= 4;
                    handleInput(SoftKeyBar.selectedKey);
                    actionTaken = true;
                    if (MainCanvas.pointerUp[i] && MainCanvas.pointerDrag[i]) {
                        // The keyHit indices raised by the five buttons (5, 1, 3, 7, 9) match
                        // downKeys in the same order.
                        MainCanvas.keyHit[1] = true;
                    }
                    MainCanvas.pointerDrag[i] = false;
                }

                if (MainCanvas.pointerDrag[i] && MainCanvas.isPointerInRect(btnRightX - 15, btnRightY - 15, 30, 30, i) && MainCanvas.isTouchSettled()) {
                    cooldown = 3;
                    SoftKeyBar.selectedKey = 6;
                    if (GameUtil.smallScreen)
                        SoftKeyBar.selectedKey -= 4;
                    handleInput(SoftKeyBar.selectedKey);
                    actionTaken = true;
                    if (MainCanvas.pointerUp[i] && MainCanvas.pointerDrag[i]) {
                        MainCanvas.keyHit[3] = true;
                    }
                    MainCanvas.pointerDrag[i] = false;
                }
                if (MainCanvas.pointerDrag[i] && MainCanvas.isPointerHeldIn(btnBottomX - 15, btnBottomY - 15, 30, 30, i) && MainCanvas.isTouchSettled()) {
                    cooldown = 3;
                    SoftKeyBar.selectedKey = 7;
                    if (GameUtil.smallScreen)
                        SoftKeyBar.selectedKey -= 4;
                    handleInput(SoftKeyBar.selectedKey);
                    actionTaken = true;
                    if (MainCanvas.pointerUp[i] && MainCanvas.pointerDrag[i]) {
                        MainCanvas.keyHit[7] = true;
                    }
                    MainCanvas.pointerDrag[i] = false;
                }
                if (MainCanvas.pointerDrag[i] && MainCanvas.isPointerHeldIn(btnCornerX - 15, btnCornerY - 15, 30, 30, i) && MainCanvas.isTouchSettled()) {
                    cooldown = 3;
                    SoftKeyBar.selectedKey = 8;
                    if (GameUtil.smallScreen)
                        SoftKeyBar.selectedKey -= 4;
                    handleInput(SoftKeyBar.selectedKey);
                    actionTaken = true;
                    if (MainCanvas.pointerUp[i] && MainCanvas.pointerDrag[i]) {
                        MainCanvas.keyHit[9] = true;
                    }
                    MainCanvas.pointerDrag[0] = false;
                }
                // Completes the corner press: once the pointer is up and key 9 is still selected,
                // the pending entry is activated, if one is set.
                if (!MainCanvas.pointerDown[i] && SoftKeyBar.selectedKey == 9 && pendingEntry != null) {
                    pendingEntry.activate();
                }
                // Indices 2, 4, 6 and 8 are exactly the dirSlots values, so lifting any pointer
                // releases every pad direction.
                if (MainCanvas.pointerUp[i]) {
                    MainCanvas.keyHeld[2] = MainCanvas.keyHeld[4] = MainCanvas.keyHeld[6] = MainCanvas.keyHeld[8] = false;
                }
            }
        }
    }

    public int scrollX, firstRow, frameIndex, selectedIndex;
    /**
     * dirSlots is filled in the constructor as {4,6,2,8} and turns a pad direction index 0 to 3
     * into a keyHeld index.
     */
    public int[] dirDx = {-1, 2, 1, -2}, dirDy = {-3, 2, -1, 1}, dirSlots;
    public int cooldown;
    public static String label;
    /**
     * labels, textX, path (y), textSpeedX, textSpeedY, optionIds and heights are parallel arrays
     * of 15 floating-text slots. optionIds holds a slot's age, or -1 when free, and heights holds
     * its draw style.
     */
    public String[] labels;
    public int[] textX;
    public int[] path;
    public int[] textSpeedX;
    public int[] textSpeedY;
    public int[] optionIds, heights;
    public static int cardCount;
    private SpinningIcon hoverTile;
    /**
     * Filled by loadImages; arrays in the once-only group keep their contents across later calls.
     */
    public static Image[] interfaceFImages, kImages, arrowImages, bdImages, backgroundImages,
        bigArrowImages, mainImages, menuArrowImages, textImages, menuButtonImages, commandImages,
        interfaceMImages, interfaceBImages, interfaceCImages;
    public static Image backImage, hpMpImage, levelImage, rectImage, messageImage, pkImage,
        zoneImage, textFieldImage, zeroImage, eventImage, starImage, speakButtonImage, waterImage,
        lockImage, colorImage, questImage, startImage, itemBackImage, inputFieldImage, wImage,
        qImage, goldImage, hdCheckImage, increaseImage, altColorImage, moneyImage, moveImage,
        charWearingIcon, tnIcon, mainMenuImage, altMainMenuImage, bgImage, waitingImage,
        selectedHandImage, backInfoImage, statusInfoImage, checkImage, plusImage, autoImage,
        petIcon, petInfoImage, hImage
        ;
    public ObjectList cardSlots, bagList;
    public int cardY;
    public ObjectList candidateList;
    public int mapType, mapLevel;
    /**
     * animator is replaced in the constructor before onEnter sets its position, and messageInput
     * is positioned in onEnter.
     */
    public Button animator = new Button(), messageInput = new Button();
    public boolean closing;
    private boolean ready;
    private boolean autoTarget;
     public static boolean autoMode;
    public static boolean boolJ;
    public ShopAction currentMenu;
    public static int battlePhase;
    /**
     * 0 until the pad is anchored under a finger, 1 while it stays anchored; set back to 0 when
     * the owning pointer lifts.
     */
    public int dragState;

    public static Marker marker;
    public static RandomSource cursorSprite;
    public static ObjectList effectList;
    public String caption;
    public int captionFlags;
    /**
     * addEffect reads the popup delay from delayTable at delayIndex and then advances the index.
     */
    public static int[] delayTable;
    public static int delayIndex;

    public MenuEntry commandA, commandB, commandC, bottomTab, cursorE, cursorF,
        chatButton;
    public static CountdownBar activeMenu;
    
    /**
     * Index of the pointer that owns the pad, or -1 when no pointer owns it.
     */
    public int moveMode;
    public int moveDelay;
    public int minScroll;
    private Point focusUnit;
    public static int dialogHeight, dialogWidth;
    private Point[] focusUnits;
    private int focusCount;
    public static long lastTick;
    public static boolean dirty;
    public static byte captures;

    public static int baseX;
    public static int buttonY2;
    /**
     * Top-left corner of the 64x64 pad; the pad centre is at +32 on each axis.
     */
    public static int buttonX2, buttonBaseY;
    public boolean actionTaken;
    
    public int listTop;

    /**
     * Button anchors for the touch regions: the top button uses its coordinates as the corner of a
     * 42x42 area, and the others are centres of 30x30 areas.
     */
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

    public int[] moveX = {1, 3, 5, 7, 9}, downKeys = {5, 1, 3, 7,9};
    public ObjectList enemies;
    public int mapCount;
    public static int[] bonusCounts;
    public short menuIndex;
    public ObjectList listA, listB, listC;
    public short moveX2, moveY, moveZ, moveW;
    public byte byteA;
    public short shakeX, shakeY;

    public static GameWorld player;
    public int[] levelA, levelB, levelC, jitterX, jitterY;
    public ObjectList effectList2;
    public int elapsed;
    /**
     * flagE turns off pad steering in handleTouches.
     */
    public boolean active, flagE;
    public long deadline;

    /**
     * Loads the first group on every call. The second group is guarded by commandImages, which is
     * assigned inside it, so the second group loads only on a call where commandImages is still
     * null. Any exception ends loading at that point and only prints a message, so fields after
     * the failing image keep their earlier values.
     */
    public static void loadImages() {
        try {
            interfaceFImages = new Image[4];
            for (int i = 0; i < interfaceFImages.length; i++) {
                // File names are built from the index, giving f0.png to f3.png under /interface.
                interfaceFImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/f").append(i).append(".png").toString());
            }
            MainCanvas.loadImage("/interface/backNum.png");
            backImage = MainCanvas.loadImage("/interface/back.png");
            textFieldImage = MainCanvas.loadImage("/hd/imgTextfileld.png");
            Popup.image = MainCanvas.loadImage("/interface/popup.png");
            zoneImage = MainCanvas.loadImage("/interface/khu.png");
            starImage = MainCanvas.loadImage("/interface/sao.png");
            speakButtonImage = MainCanvas.loadImage("/interface/bt_Speak.png");
            pkImage = MainCanvas.loadImage("/interface/pk.png");
            rectImage = MainCanvas.loadImage("/interface/rect.png");
            messageImage = MainCanvas.loadImage("/interface/msg.png");
            waterImage = MainCanvas.loadImage("/interface/water.png");
            lockImage = MainCanvas.loadImage("/interface/lock.png");
            colorImage = MainCanvas.loadImage("/interface/color.png");
            altColorImage = MainCanvas.loadImage("/interface/color1.png");
            startImage = MainCanvas.loadImage("/interface/start.png");
            questImage = MainCanvas.loadImage("/interface/quest.png");
            // the remaining images are loaded only once
            if (commandImages == null) {
                interfaceBImages = new Image[6];
                for (int i = 0; i < interfaceBImages.length; i++) {
                    interfaceBImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/b").append(i).append(".png").toString());
                }
                interfaceCImages = new Image[2];
                for (int i = 0; i < interfaceCImages.length; i++) {
                    interfaceCImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/c").append(i).append(".png").toString());
                }
                backInfoImage = MainCanvas.loadImage("/interface/backinfo.png");
                interfaceMImages = new Image[4];
                for (int i = 0; i < interfaceMImages.length; i++) {
                    interfaceMImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/m").append(i).append(".png").toString());
                }
                selectedHandImage = MainCanvas.loadImage("/interface/selected_hand.png");
                MainCanvas.loadImage("/hd/bg1.png");
                commandImages = new Image[7];
                for (int i = 0; i < commandImages.length; i++) {
                    commandImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgCommand").append(i).append(".png").toString());
                }
                itemBackImage = MainCanvas.loadImage("/hd/imgBackItem.png");
                moveImage = MainCanvas.loadImage("/interface/move.png");
                statusInfoImage = MainCanvas.loadImage("/hd/statusInfo.png");
                kImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    kImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/k").append(i).append(".png").toString());
                }
                mainMenuImage = MainCanvas.loadImage("/hd/mainmenu.png");
                altMainMenuImage = MainCanvas.loadImage("/hd/mainmenu1.png");
                bgImage = MainCanvas.loadImage("/hd/bg.png");
                arrowImages = new Image[4];
                arrowImages[0] = MainCanvas.loadImage("/hd/ar0.png");
                arrowImages[1] = MainCanvas.loadImage("/hd/ar1.png");
                arrowImages[2] = MainCanvas.loadImage("/hd/ar2.png");
                arrowImages[3] = MainCanvas.loadImage("/hd/ar3.png");
                bdImages = new Image[10];
                for (int i = 0; i < bdImages.length; i++) {
                    bdImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/bd/imgBD").append(i).append(".png").toString());
                }
                backgroundImages = new Image[3];
                for (int i = 0; i < backgroundImages.length; i++) {
                    backgroundImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgBackground").append(i).append(".png").toString());
                }
                bigArrowImages = new Image[2];
                for (int i = 0; i < bigArrowImages.length; i++) {
                    bigArrowImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgArrowBig").append(i).append(".png").toString());
                }
                moneyImage = MainCanvas.loadImage("/hd/money.png");
                mainImages = new Image[2];
                for (int i = 0; i < mainImages.length; i++) {
                    // Index 0 loads /hd/main/3.png and index 1 loads /hd/main/5.png.
                    mainImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/main/").append(i == 0 ? 3 : 5).append(".png").toString());
                }
                menuArrowImages = new Image[2];
                for (int i = 0; i < menuArrowImages.length; i++) {
                    menuArrowImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/imgArrowMenu").append(i).append(".png").toString());
                }
                inputFieldImage = MainCanvas.loadImage("/hd/imgTextfileld.png");
                charWearingIcon = MainCanvas.loadImage("/hd/iconCharWearing.png");
                tnIcon = MainCanvas.loadImage("/hd/iconTN.png");
                menuButtonImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    menuButtonImages[i] = MainCanvas.loadImage(new StringBuffer("/hd/menu/bt_menu").append(i).append(".png").toString());
                }
                goldImage = MainCanvas.loadImage("/hd/imggold.png");
                waitingImage = MainCanvas.loadImage("/interface/waiting.png");
                hdCheckImage = MainCanvas.loadImage("/hd/check.png");
                increaseImage = MainCanvas.loadImage("/hd/increase.png");
                wImage = MainCanvas.loadImage("/w.png");
                qImage = MainCanvas.loadImage("/q.png");
                checkImage = MainCanvas.loadImage("/check.png");
                plusImage = MainCanvas.loadImage("/plus.png");
                autoImage = MainCanvas.loadImage("/interface/auto.png");
                zeroImage = MainCanvas.loadImage("/0.png");
                MainCanvas.loadImage("/1.png");
                levelImage = MainCanvas.loadImage("/lv.png");
                hpMpImage = MainCanvas.loadImage("/interface/hpmp.png");
                eventImage = MainCanvas.loadImage("/event.png");
                // petIcon is only loaded with pets enabled; otherwise it keeps its earlier value,
                // which is null on a first load.
                if (GameConfig.petEnabled) {
                    petIcon = MainCanvas.loadImage("/peticon.png");
                }
                petInfoImage = MainCanvas.loadImage("/petinfo.png");
                hImage = MainCanvas.loadImage("/h.png");
                textImages = new Image[4];
                for (int i = 0; i < textImages.length; i++) {
                    textImages[i] = MainCanvas.loadImage(new StringBuffer("/text/").append(i).append(".png").toString());
                }
                // Extra images are loaded only together with the once-only group.
                ExtraImages.load();
            }
        } catch (Exception e) {
            System.out.println(" loi load hinh GameScr");
        }
    }

    /**
     * Sets up the 15 text slots; every optionIds entry starts at -1, so all slots begin free.
     */
    private void initSlots() {
        this.textX = new int[15];
        this.path = new int[15];
        this.textSpeedX = new int[15];
        this.textSpeedY = new int[15];
        this.optionIds = new int[15];
        this.heights = new int[15];
        this.labels = new String[15];
        for (int i = 0; i < 15; ++i)
            this.optionIds[i] = -1;
    }

    /**
     * The delay index wraps modulo length - 1, so with a table of length 5 it cycles 0, 1, 2, 3.
     * The table needs at least 2 entries, and effectList must already exist.
     */
    public static void addEffect(String label, int posX, int posY, int kind, boolean alternate) {
        ScorePopup popup = new ScorePopup(label, posX, posY, kind, alternate, delayTable[delayIndex]);
        delayIndex = (delayIndex + 1) % (delayTable.length - 1);
        effectList.add(popup);
    }

    /**
     * Text reading "-0" or "- 0" is dropped, as is any text when all 15 slots are busy. The first
     * free slot gets age 0, and speedX is doubled with a random sign, so speedX 3 becomes 6 or -6.
     */
    public final void addText(String text, int style, int x, int y, int speedX, int speedY) {
        if (text.equals("-0") || text.equals("- 0")) return;

        int slot = -1;
        for (int j = 0; j < 15; ++j) {
            if (this.optionIds[j] == -1) {
                slot = j;
                break;
            }
        }

        if (slot == -1) return;

        this.labels[slot] = text;
        this.textX[slot] = x;
        this.path[slot] = y;
        this.textSpeedX[slot] = speedX * (cursorSprite.nextInt(2) == 1 ? -2 : 2);
        this.textSpeedY[slot] = speedY;
        this.optionIds[slot] = 0;
        this.heights[slot] = style;
    }

    /**
     * Same slot handling as addText, but the caller's direction multiplies speedX in place of the
     * random doubled sign.
     */
    public final void addTextScaled(String text, int style, int x, int y, int speedX, int speedY, int direction) {
        if (text.equals("-0") || text.equals("- 0")) return;

        int slot = -1;
        for (int j = 0; j < 15; ++j) {
            if (this.optionIds[j] == -1) {
                slot = j;
                break;
            }
        }

        if (slot == -1) return;

        this.labels[slot] = text;
        this.textX[slot] = x;
        this.path[slot] = y;
        this.textSpeedX[slot] = speedX * direction;
        this.textSpeedY[slot] = speedY;
        this.optionIds[slot] = 0;
        this.heights[slot] = style;
    }

    /**
     * Each call ages every busy slot by the absolute value of its vertical speed and frees it once
     * the age passes 30; with speedY -3 a slot lasts 11 calls. A slot with speedY 0 never ages.
     * Position still moves on the call that frees the slot.
     */
    private void updateEffects() {
        int i;
        for (i = 0; i < 15; ++i) {
            if (this.optionIds[i] != -1) {
                this.optionIds[i] += AngleUtil.abs(this.textSpeedY[i]);
                if (this.optionIds[i] > 30) {
                    this.optionIds[i] = -1;
                }

                this.textX[i] += this.textSpeedX[i];
                this.path[i] += this.textSpeedY[i];
            }
        }

        ScorePopup popup;
        // Popups report when they are done through finished, and are removed from effectList right
        // after their update.
        for (i = 0; i < effectList.size(); ++i) {
            if ((popup = (ScorePopup) effectList.get(i)) != null) {
                popup.update();
                if (popup.finished) {
                    effectList.remove(popup);
                }
            }
        }

    }

    /**
     * Style 2 draws bold and every other style draws plain. With shadowText on, a shadow copy is
     * drawn 1 pixel right and down before the text, so the text lands on top.
     */
    private void drawEffects(ScaledGraphics gfx) {
        for (int i = 0; i < 15; ++i) {
            if (this.optionIds[i] != -1) {
                if (this.heights[i] != 0) {
                    if (this.heights[i] == 2) {
                        if (GameUtil.shadowText) {
                            Font.shadowFont.drawString(gfx, this.labels[i], this.textX[i] + 1, this.path[i] + 1, 0, false);
                            Font.boldFont.drawString(gfx, this.labels[i], this.textX[i], this.path[i], 0, false);
                        } else {
                            Font.drawBold(gfx, this.labels[i], this.textX[i], this.path[i]);
                        }
                    } else if (GameUtil.shadowText) {
                        Font.shadowFont.drawString(gfx, this.labels[i], this.textX[i] + 1, this.path[i] + 1, 0, false);
                        Font.plainFont.drawString(gfx, this.labels[i], this.textX[i], this.path[i], 0, false);
                    } else {
                        Font.drawPlain(gfx, this.labels[i], this.textX[i], this.path[i]);
                    }
                } else if (GameUtil.shadowText) {
                    Font.shadowFont.drawString(gfx, this.labels[i], this.textX[i] + 1, this.path[i] + 1, 0, false);
                    Font.plainFont.drawString(gfx, this.labels[i], this.textX[i], this.path[i], 0, false);
                } else {
                    Font.drawPlain(gfx, this.labels[i], this.textX[i], this.path[i]);
                }
            }
        }

        // Popups are drawn after the text slots, so they appear above them.
        for (int i = 0; i < effectList.size(); ++i) {
            ScorePopup popup;
            if ((popup = (ScorePopup) effectList.get(i)) != null) {
                popup.draw(gfx);
            }
        }
    }
   
    /**
     * Places the two buttons, five focus points and menu entries from the current screen size.
     * Touch screens put the buttons 30 from screenWidth and others 40; small screens then move
     * them up 12, set x to 25 and raise bottomY by 46.
     */
    public final void onEnter() {
        initLayout();

        this.animator.x = 2;
        if (MainCanvas.touchEnabled) {
            this.animator.y = MainCanvas.screenWidth - 30;
        } else {
            this.animator.y = MainCanvas.screenWidth - 40;
        }

        this.animator.bottomY = MainCanvas.screenHeight - 4;
        if (GameUtil.smallScreen) {
            this.animator.y -= 12;
            this.animator.x = 25;
            this.animator.bottomY -= 46;
        }

        this.animator.label = Labels.leftLabel;
        this.messageInput.x = 2;
        if (MainCanvas.touchEnabled) {
            this.messageInput.y = MainCanvas.screenWidth - 30;
        } else {
            this.messageInput.y = MainCanvas.screenWidth - 40;
        }

        this.messageInput.bottomY = MainCanvas.screenHeight - 4;
        this.messageInput.height = 25;
        this.messageInput.label = Labels.rightLabel;
        if (GameUtil.smallScreen) {
            this.messageInput.y -= 12;
            this.messageInput.x = 25;
            this.messageInput.bottomY -= 46;
        }

        int i;
        // The five focus points are created only once and then moved on every call.
        if (this.focusUnits == null) {
            this.focusUnits = new Point[5];

            for (i = 0; i < 5; ++i) {
                this.focusUnits[i] = new Point();
            }
        }

        // Focus points sit at centerX offsets -47, -28, -8, +12 and +31, all 19 above screenWidth
        // except the middle one at 20.
        this.focusUnits[0].x = MainCanvas.centerX - 47;
        this.focusUnits[0].y = MainCanvas.screenWidth - 19;
        this.focusUnits[1].x = MainCanvas.centerX - 28;
        this.focusUnits[1].y = MainCanvas.screenWidth - 19;
        this.focusUnits[2].x = MainCanvas.centerX - 8;
        this.focusUnits[2].y = MainCanvas.screenWidth - 20;
        this.focusUnits[3].x = MainCanvas.centerX + 12;
        this.focusUnits[3].y = MainCanvas.screenWidth - 19;
        this.focusUnits[4].x = MainCanvas.centerX + 31;
        this.focusUnits[4].y = MainCanvas.screenWidth - 19;
        this.layoutButtons();
        this.ready = false;
        this.commandB = new MenuEntry("", this, 1);
        this.commandC = new MenuEntry("", this, 0);
        if (MainCanvas.touchEnabled) {
            this.commandC.setPosition(5, 0);
            this.commandC.text = Labels.confirmLabel;
            this.commandC.measureText();
        }

        if (!MainCanvas.touchEnabled) {
            // Without touch the left soft entry is commandB, and commandC only gets the confirm
            // text, with no position set.
            this.leftEntry = this.commandB;
            this.commandC.text = Labels.confirmLabel;
        }

        this.bottomTab = new MenuEntry("", this, 3);
        this.bottomTab.setState(5);
        this.bottomTab.setPosition(MainCanvas.screenHeight - 25 + 1, 45);
        this.cursorE = new MenuEntry("", this, 7);
        this.cursorE.setState(6);
        this.cursorE.setPosition(MainCanvas.screenHeight - 8 - this.cursorE.height + 2, MainCanvas.screenWidth - 145);
        // Without touch, bonusCounts holds five positions 35 apart around screenHeight/2; with
        // screenHeight 320 they are 90, 125, 160, 195 and 230.
        if (!MainCanvas.touchEnabled) {
            bonusCounts = new int[5];

            i = MainCanvas.screenHeight / 2;

            bonusCounts[2] = i;
            bonusCounts[1] = i - 35;
            bonusCounts[0] = i - 70;
            bonusCounts[3] = i + 35;
            bonusCounts[4] = i + 70;
        }

        this.cursorF = new MenuEntry(Labels.cancelLabel, this, 20);
        this.chatButton = new MenuEntry("Chat", this, 21);
    }

    /**
     * Order matters here: animator is rebuilt and sized before onEnter writes its position.
     * initSlots runs after onEnter, and layoutButtons runs again at the end.
     */
    public GameScreen() {
        this.cardSlots = new ObjectList();
        this.mapType = -1;
        // Direction slot table used by handleTouches to choose keyHeld indices.
        this.dirSlots = new int[]{4, 6, 2, 8};
        this.bagList = new ObjectList();
        this.currentMenu = null;
        this.caption = "";
        this.captionFlags = 0;
        this.moveMode = -1;
        this.focusCount = 10;
        this.listTop = 0;
        this.candidateList = new ObjectList();
        this.enemies = new ObjectList();
        this.menuIndex = -1;
        this.listA = new ObjectList();
        this.listB = new ObjectList();
        this.listC = new ObjectList();
        this.hoverTile = new SpinningIcon();
        this.levelA = new int[]{814, 774, 854, 814, 774};
        this.levelB = new int[]{259, 275, 319, 339, 319};
        this.levelC = new int[]{1004, 774, 854, 914, 774};
        this.jitterX = new int[]{-30, 30, -40, 40, -50, 50, -60, 60, -70, 70};
        this.jitterY = new int[]{-10, 10, -15, 15, -20, 20, -25, 25, 5, -5};
        this.effectList2 = new ObjectList();
        this.initDefaults();
        this.animator = new Button();
        this.animator.height = BaseScreen.headerHeight + (MainCanvas.touchEnabled ? 8 : 2);
        this.animator.visible = true;
        cardCount = 60;
        this.onEnter();

        this.autoTarget = true;
        this.initSlots();
        this.layoutButtons();
        this.moveDelay = 71;
        this.minScroll = 50;
        // minScroll is kept at 30 or more.
        if (this.minScroll < 30) {
            this.minScroll = 30;
        }

        this.listTop = MainCanvas.screenHeight - 20;
        this.elapsed = 0;
        // The deadline is set 60000 ms, or one minute, after construction.
        this.deadline = GameUtil.nowMillis() + 60000L;
    }

    /**
     * Returns the static battle and capture flags to their starting values, turns auto mode on,
     * and empties the enemy and shot lists. It also builds a new menu entry with id 106, which is
     * placed near the bottom on touch screens.
     */
    public final void resetState() {
        lastTick = 0L;
        dirty = false;
        captures = 0;
        battlePhase = 0;
        autoMode = true;
        boolJ = false;
        SpriteManager.enemies.clear();
        SpriteManager.playerShots.clear();
        commandA = new MenuEntry(Labels.menuLabel, this, 106);
        if (MainCanvas.touchEnabled) {
            commandA.setOffset(MainCanvas.screenHeight - commandA.height / 2 - 17, 0);
            commandA.measureText();
        }
    }

    /**
     * dialogWidth starts at screenWidth/5 and dialogHeight at the space right of centerX + 50.
     * Both are capped at 100, at the Bounds maximums and then at 70. With screenHeight 480 and
     * centerX 240, dialogHeight is 189, then 100, then 70 (if Bounds allows it), and focusUnit.x
     * ends at 409.
     */
    private void layoutButtons() {
        dialogWidth = MainCanvas.screenWidth / 5;
        if (dialogWidth > 100) {
            dialogWidth = 100;
        }

        focusUnit = new Point(MainCanvas.centerX + 50, MainCanvas.screenWidth - BaseScreen.stateId - dialogWidth);
        dialogHeight = MainCanvas.screenHeight - focusUnit.x - 1;
        if (dialogHeight > 100) {
            dialogHeight = 100;
        }

        if (dialogHeight > Bounds.maxHeight) {
            dialogHeight = Bounds.maxHeight;
        }

        if (dialogWidth > Bounds.maxWidth) {
            dialogWidth = Bounds.maxWidth;
        }

        if (dialogHeight > 70) {
            dialogHeight = 70;
        }

        if (dialogWidth > 70) {
            dialogWidth = 70;
        }

        // focusUnit is recomputed from the capped sizes so the area sits at the right edge; touch
        // screens pin its y to 0.
        focusUnit.x = MainCanvas.screenHeight - dialogHeight - 1;
        focusUnit.y = MainCanvas.screenWidth - BaseScreen.stateId - dialogWidth;
        if (MainCanvas.touchEnabled) {
            focusUnit.y = 0;
        }

    }
}
