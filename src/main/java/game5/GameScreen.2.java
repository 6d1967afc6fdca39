/*
 * Drives a game screen's heads-up layer. It loads the shared interface images, lays out the chat
 * box, input bars and menu buttons, turns touch input into key states and commands, and animates
 * short floating texts. Floating texts live in two places: a fixed pool of fifteen slots held in
 * parallel arrays, and the static enemyQueue of BouncingText objects fed by addFloatingText.
 * addLabel and addDirectedLabel fill the pool, updateLabels advances it and drawLabels paints it.
 * The constructor runs onTick for layout and buttons before it sizes the label pool, so addLabel
 * works only after construction has finished. Much of the state is static, so loadImages2 and
 * resetState affect every instance.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionHandler {

	public int originX;
	public int originY;
	public int targetX;
	public int targetY;
	/**
	 * Paired by index with shakeOffsetsY, giving four x/y jitter steps.
	 */
	public int[] shakeOffsetsX = {-1, 2, 1, -2};
	public int[] shakeOffsetsY = {-3, 2, -1, 1};
	/**
	 * These parallel arrays form a pool of 15 floating labels indexed by slot. hpValues holds x,
	 * labelY holds y, labelSpeedX and expValues hold the per-tick x and y steps, and defenseValues
	 * holds the font type. damageValues holds the slot's age, where -1 marks a free slot.
	 */
	public String[] labels;
	public int[] hpValues;
	public int[] labelY;
	public int[] labelSpeedX;
	public int[] expValues;
	public int[] damageValues;
	public int[] defenseValues;
	public static Image backImage;
	public static Image hpMpImage;
	public static Image cityIcon;
	public static Image imgButtonCancel;
	public static Image attackIcon;
	public static Image imgHeart;
	public static Image endTurnIcon;
	public static Image imgTextfield;
	public static Image imgArrow;
	public static Image eventImage;
	public static Image starImage;
	/**
	 * Must be assigned before addLabel runs, because addLabel uses it to pick the sign of each
	 * label's sideways speed.
	 */
	public static RandomGenerator random;
	public Animator chatInput = new Animator();
	public Animator hudBottom = new Animator();
	public boolean paused;
	public static Image[] frameImages;
	public static Image[] imgActionFrames;
	public static Image[] arrowImages;
	public static Image[] bdImages;
	public static Image[] backgroundImages;
	public static Image[] arrowBigImages;
	public static Image[] imgEffectFrames;
	public static Image[] arrowMenuImages;
	public static Image[] imgButtonFrames;
	public static Image[] buttonIcons;
	public static Image[] commandImages;
	public static Image[] barImages;
	public static Image[] bImages;
	public static Image[] cImages;
	public static Image imgBackground;
	public static Image imageTop;
	public static Image buttonImage;
	public static Image coinIcon;
	public static Image bagIcon;
	public static Image imageFront;
	public static Image backItemImage;
	public static Image hdTextFieldImage;
	public static Image iconW;
	public static Image hintIcon;
	public static Image goldImage;
	public static Image checkImage;
	public static Image imgChest;
	public static Image color1Image;
	public static Image imgBomb;
	public static Image imgFire;
	public static Image imgIce;
	public static Image imgSlotR;
	public static Image heartIcon;
	public static Image imgScroll;
	public static Image bgImage;
	public static Image imgRock;
	public static Image imgBow;
	public static Image backInfoImage;
	public static Image flagImage;
	public static Image checkPopupImage;
	public static Image imgAlertA;
	public static Image autoImage;
	public static Image imgBoots;
	public static Image imgGloves;
	public static Image bannerImage;
	public ObjectList auxIndex2;
	public int gridWidth;
	public int attackTimer;
	public static boolean introDone;
	public static int countC;
	public int dragState;
	public static Entity currentEntity;
	public int[] arrowDirs;
	public static int counterN;
	public ObjectList pendingList;
	public int pendingCount;
	public BattleMap battleMap;
	public static ObjectList enemyQueue;
	public String chatText;
	public MenuItem2 buttonA;
	public MenuItem2 backMenu;
	public MenuItem2 buttonB;
	public MenuItem2 buttonC;
	public MenuItem2 buttonD;
	public MenuItem2 buttonE;
	public MenuItem2 buttonF;
	public static Dialog activeDialog;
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
	public static int buttonLeftX;
	public static int buttonX;
	public static int buttonY;
	public boolean actionPending;
	public int selectedTarget;
	/**
	 * Supplies one value to each new BouncingText, chosen by bubbleIndex, which addFloatingText
	 * advances on every call.
	 */
	public static int[] attackRanges;
	public static int bubbleIndex;
	public int goldBarMax;
	public int attackRange;
	public static int cellHeight;
	public static int cellWidth;
	/**
	 * Five panels placed in a row along the bottom edge by onTick, which creates them on its first
	 * run.
	 */
	private OverlayPanel[] cellPath;
	private int pathLength;
	public static long deadlineTime;
	public static boolean deadlineSet;
	public static byte mode2;
	public int bottomY;
	public int[] dirSet1;
	public int[] dirSet2;
	public static int[] barrierXs;
	public static Character hero;
	public ObjectList skillData;
	public boolean autoPlay;
	public long deadline;

	/**
	 * Allocates the 15-slot label pool and marks every slot free by setting its age to -1. The
	 * slot search in addLabel depends on that marker, and a freshly zeroed array would look fully
	 * occupied.
	 */
	private void initLabelArrays() {
		hpValues = new int[15];
		labelY = new int[15];
		labelSpeedX = new int[15];
		expValues = new int[15];
		damageValues = new int[15];
		defenseValues = new int[15];
		labels = new String[15];
		for (int index = 0; index < 15; index++) {
			damageValues[index] = -1;
		}
	}

	/**
	 * Queues a BouncingText in the static enemyQueue, where updateLabels and drawLabels pick it
	 * up. Both attackRanges and enemyQueue must be set before the first call.
	 */
	public static void addFloatingText(String message, int x, int y,
			int direction, boolean zoom) {
		BouncingText bouncingText = new BouncingText(message, x, y, direction,
				zoom, GameScreen.attackRanges[GameScreen.bubbleIndex]);
		// The index wraps at length - 1, so the last entry is never used. For example, with 5
		// entries bubbleIndex runs 0, 1, 2, 3, 0.
		GameScreen.bubbleIndex = (GameScreen.bubbleIndex + 1)
				% (GameScreen.attackRanges.length - 1);
		GameScreen.enemyQueue.add(bouncingText);
	}

	/**
	 * Puts a text in the first free pool slot with a random left or right drift. The texts "-0"
	 * and "- 0" are ignored, and the text is dropped silently when all 15 slots are in use.
	 */
	public final void addLabel(String text, int type, int x, int y,
			int speedX, int speedY) {
		// zero-damage texts are not shown
		if (!text.equals("-0") && !text.equals("- 0")) {
			// Linear scan for the lowest free slot, so after slots are freed the early ones are
			// reused first.
			int slot = -1;
			for (int index = 0; index < 15; index++) {
				if (damageValues[index] == -1) {
					slot = index;
					break;
				}
			}
			if (slot == -1) {
				return;
			}
			labels[slot] = text;
			hpValues[slot] = x;
			labelY[slot] = y;
			// The sideways step is doubled and given a random sign. For example, speedX 3 yields 6
			// or -6 pixels per tick.
			labelSpeedX[slot] = speedX * (random.nextInt(2) == 1 ? -2 : 2);
			expValues[slot] = speedY;
			// Age 0 marks the slot as taken. updateLabels then ages it until it passes 30.
			damageValues[slot] = 0;
			defenseValues[slot] = type;
		}
	}

	/**
	 * Same as addLabel, except the caller's factor replaces the random ±2. For example, speedX 2
	 * with factor -3 moves the label 6 pixels left per tick.
	 */
	public final void addDirectedLabel(String text, int type, int x, int y,
			int speedX, int speedY, int factor) {
		if (!text.equals("-0") && !text.equals("- 0")) {
			int slot = -1;
			for (int index = 0; index < 15; index++) {
				if (damageValues[index] == -1) {
					slot = index;
					break;
				}
			}
			if (slot == -1) {
				return;
			}
			labels[slot] = text;
			hpValues[slot] = x;
			labelY[slot] = y;
			labelSpeedX[slot] = speedX * factor;
			expValues[slot] = speedY;
			damageValues[slot] = 0;
			defenseValues[slot] = type;
		}
	}

	/**
	 * Reads every tracked pointer each frame and turns it into joystick directions, soft-key
	 * indexes and commands. It does nothing while a dialog, message box, popup, menu or input
	 * dialog is up, or while busy is set and the hero has a non-null enemyHealth.
	 */
	private void handleTouch() {
		if (activeDialog != null)
			return;
		if (busy && hero.enemyHealth != null) {
			return;
		}
		if (GameCanvas.messageBox.visible) {
			return;
		}
		if (GameCanvas.currentPopup != null) {
			return;
		}
		if (GameCanvas.menu.showing || GameCanvas.inputDialog.visible
				|| GameCanvas.currentPopup != null) {
			return;
		}
		// Cleared first so that it ends up true only if this pass produced an action.
		actionPending = false;

		for (int p = 0; p < GameCanvas.pointerDown.length; p++) {
			// The virtual joystick and its release handling run only while dragEnabled is false
			// and sound is on.
			if (!dragEnabled) {
				if (GameCanvas.pointerDown[p]
						&& !GameUtils.soundOff) {
					selectedTarget = p;
					// lower left area works as a virtual joystick
					if (GameCanvas.isPointerIn(0, GameCanvas.screenHeight / 2,
							GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2, p)) {

						// On the first press the 64-pixel pad is centred on the finger and then
						// clamped to the lower-left quarter. For example, on a 240x320 screen a
						// press at (10, 200) gives buttonX -22, which clamps to 0, and buttonY
						// 168, which passes every check, so the pad's centre becomes (32, 200).
						if (dragState == 0) {
							buttonX = GameCanvas.pointerX[p] - 32;
							buttonY = GameCanvas.pointerY[p] - 32;
							dragState = 1;
							if (buttonX < 0) {
								buttonX = 0;
							}
							if (buttonY + 64 > GameCanvas.screenHeight) {
								buttonY = GameCanvas.screenHeight - 64;
							}
							if (buttonY < GameCanvas.screenHeight / 2) {
								buttonY = GameCanvas.screenHeight / 2;
							}
							if (buttonX > GameCanvas.screenWidth / 2) {
								buttonX = GameCanvas.screenWidth / 2 - 64;
							}
						}

						// A 10-pixel dead zone around the pad centre; inside it, held keys are
						// cleared instead of setting a direction.
						if (Geometry.distance(buttonX + 32,
								buttonY + 32,
								GameCanvas.pointerX[p],
								GameCanvas.pointerY[p]) > 10)

						{
							int direction;
							// The angle picks one of four sectors: 45–135 gives direction 3,
							// 135–225 gives 0, 225–315 gives 2, and anything else gives 1. For
							// example, angle 180 gives direction 0, pressedIndex 2 and keyHeld[4].
							int angle = FastMath.angle(GameCanvas.pointerX[p]
									- (buttonX + 32),
									GameCanvas.pointerY[p]
											- (buttonY + 32));
							if (angle > 45 && angle <= 135) {
								direction = 3;
							} else if (angle > 135 && angle <= 225) {
								direction = 0;
							}

							else if (angle > 225 && angle <= 315) {
								direction = 2;
							}

							else {
								direction = 1;
							}

							// Clearing first leaves only one direction key held at a time, even
							// when the finger swings across sectors.
							GameCanvas.clearKeys();

							if (direction == 0)
								SoftKeyBar.pressedIndex = 2;
							else if (direction == 1)
								SoftKeyBar.pressedIndex = 1;

							else if (direction == 2)
								SoftKeyBar.pressedIndex = 0;
							else if (direction == 3)
								SoftKeyBar.pressedIndex = 3;
							actionPending = true;
							attackTimer = 3;
							idleTicks = 3;

							// arrowDirs maps directions 0–3 to key codes 4, 6, 2 and 8.
							GameCanvas.keyHeld[arrowDirs[direction]] = true;

						}

						else {
							GameCanvas.clearKeys();
						}
					}
				}

				else {
					// When the finger that owns the joystick lifts, the pad returns to its rest
					// position (20, buttonLeftX), and dragState 0 lets the next press re-centre
					// it.
					if (selectedTarget == p) {
						selectedTarget = -1;
						buttonX = 20;
						buttonY = buttonLeftX;
						dragState = 0;
					}
				}
			}
			// A tap in the 34x34 top-left corner only records index 9; the right soft key fires
			// later, once the pointer is no longer down.
			if (GameCanvas.isPointerTapIn(0, 0, 34, 34, p)) {
				SoftKeyBar.pressedIndex = 9;
				actionPending = true;
			}
			// Five on-screen buttons follow the same pattern, giving soft-key indexes 4 to 8. With
			// sound off each index is lowered by 4, so the values handed to handleCommand become 0
			// to 4.
			if (GameCanvas.pointerPressed[p]
					&& GameCanvas.isPointerIn(
							btnRectA, btnRectB, 42, 42,
							p) && GameCanvas.canClick()) {
				idleTicks = 3;
				SoftKeyBar.pressedIndex = 4;
				if (GameUtils.soundOff)
					SoftKeyBar.pressedIndex -= 4;

				handleCommand(SoftKeyBar.pressedIndex);
				actionPending = true;
				// When press and release arrive in the same frame, a matching key press is also
				// raised, so code that reads keys sees the tap too.
				if (GameCanvas.pointerReleased[p]
						&& GameCanvas.pointerPressed[p] && !GameUtils.soundOff) {
					GameCanvas.keyPressed[5] = true;
				}
				// Clearing the press flag stops a later, overlapping button check in this pass
				// from firing on the same press.
				GameCanvas.pointerPressed[p] = false;
			}

			if (GameCanvas.pointerPressed[p]
					&& GameCanvas.isPointerIn(btnRectC - 15,
							attackButtonX - 15, 30, 30, 0)
					&& GameCanvas.canClick()) {
				idleTicks = 3;
				SoftKeyBar.pressedIndex = 5;
				if (GameUtils.soundOff)
					SoftKeyBar.pressedIndex -= 4;
				handleCommand(SoftKeyBar.pressedIndex);
				actionPending = true;
				if (GameCanvas.pointerReleased[p]
						&& GameCanvas.pointerPressed[p]) {
					GameCanvas.keyPressed[1] = true;
				}
				GameCanvas.pointerPressed[p] = false;
			}

			if (GameCanvas.pointerPressed[p] && GameCanvas.isPointerIn(
					btnRectE - 15, btnRectF - 15, 30, 30,
					p) && GameCanvas.canClick()) {
				idleTicks = 3;
				SoftKeyBar.pressedIndex = 6;
				if (GameUtils.soundOff)
					SoftKeyBar.pressedIndex -= 4;

				handleCommand(SoftKeyBar.pressedIndex);
				actionPending = true;
				if (GameCanvas.pointerReleased[p]
						&& GameCanvas.pointerPressed[p]) {
					GameCanvas.keyPressed[3] = true;
				}
				GameCanvas.pointerPressed[p] = false;
			}

			if (GameCanvas.pointerPressed[p]
					&& GameCanvas.isPointerTapIn(btnRectG - 15,
							btnRectH - 15, 30, 30, p)
					&& GameCanvas.canClick()) {
				idleTicks = 3;
				SoftKeyBar.pressedIndex = 7;
				if (GameUtils.soundOff)
					SoftKeyBar.pressedIndex -= 4;
				handleCommand(SoftKeyBar.pressedIndex);
				actionPending = true;
				if (GameCanvas.pointerReleased[p]
						&& GameCanvas.pointerPressed[p]) {
					GameCanvas.keyPressed[7] = true;
				}
				GameCanvas.pointerPressed[p] = false;
			}

			if (GameCanvas.pointerPressed[p]
					&& GameCanvas.isPointerTapIn(btnRectI - 15,
							btnRectJ - 15, 30, 30, p)
					&& GameCanvas.canClick()) {
				idleTicks = 3;
				SoftKeyBar.pressedIndex = 8;
				if (GameUtils.soundOff)
					SoftKeyBar.pressedIndex -= 4;
				handleCommand(SoftKeyBar.pressedIndex);
				actionPending = true;
				if (GameCanvas.pointerReleased[p]
						&& GameCanvas.pointerPressed[p]) {
					GameCanvas.keyPressed[9] = true;
				}
				GameCanvas.pointerPressed[0] = false;
			}
			// Fires the right soft key's action once the pointer is up, completing the corner tap
			// recorded above.
			if (!GameCanvas.pointerDown[p]
					&& SoftKeyBar.pressedIndex == 9) {
				if (rightKey != null)
					rightKey.performAction();
			}
			// Any release drops the four direction keys the joystick can hold, so movement stops
			// when a finger lifts.
			if (GameCanvas.pointerReleased[p]) {
				GameCanvas.keyHeld[8] = false;
				GameCanvas.keyHeld[6] = false;
				GameCanvas.keyHeld[4] = false;
				GameCanvas.keyHeld[2] = false;
			}
		}

	}

	/**
	 * Loads the shared static interface images. The first group reloads on every call, while the
	 * larger block runs only while commandImages is null.
	 */
	public static void loadImages2() {
		try {
			frameImages = new Image[4];
			for (int j = 0; j < frameImages.length; j++) {
				frameImages[j] = GameCanvas
						.loadImage(
								new StringBuffer(
										"/interface/f")
										.append(j).append(".png")
										.toString());
			}
			GameCanvas.loadImage("/interface/backNum.png");
			backImage = GameCanvas.loadImage("/interface/back.png");
			imgTextfield = GameCanvas
					.loadImage("/hd/imgTextfileld.png");
			Tooltip.frameImage = GameCanvas
					.loadImage("/interface/popup.png");
			endTurnIcon = GameCanvas.loadImage("/interface/khu.png");
			starImage = GameCanvas.loadImage("/interface/sao.png");
			imgBackground = GameCanvas
					.loadImage("/interface/bt_Speak.png");
			imgHeart = GameCanvas.loadImage("/interface/pk.png");
			imgButtonCancel = GameCanvas
					.loadImage("/interface/rect.png");
			attackIcon = GameCanvas.loadImage("/interface/msg.png");
			imageTop = GameCanvas.loadImage("/interface/water.png");
			buttonImage = GameCanvas
					.loadImage("/interface/lock.png");
			coinIcon = GameCanvas.loadImage("/interface/color.png");
			color1Image = GameCanvas
					.loadImage("/interface/color1.png");
			imageFront = GameCanvas
					.loadImage("/interface/start.png");
			bagIcon = GameCanvas
					.loadImage("/interface/quest.png");

			// Guard for the one-time block. commandImages is assigned before its own images load,
			// so a failure after that point leaves the block skipped on later calls.
			if (GameScreen.commandImages == null) {
				GameScreen.bImages = new Image[6];
				for (int j = 0; j < GameScreen.bImages.length; j++) {
					GameScreen.bImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/interface/b")
									.append(j).append(".png")
									.toString());
				}
				GameScreen.cImages = new Image[2];
				for (int j = 0; j < GameScreen.cImages.length; j++) {
					GameScreen.cImages[j] = GameCanvas.loadImage(new StringBuffer(
							"/interface/c").append(j)
							.append(".png").toString());
				}
				GameScreen.backInfoImage = GameCanvas
						.loadImage("/interface/backinfo.png");
				GameScreen.barImages = new Image[4];
				for (int j = 0; j < GameScreen.barImages.length; j++) {
					GameScreen.barImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/interface/m")
									.append(j).append(".png")
									.toString());
				}
				GameScreen.imgBow = GameCanvas
						.loadImage("/interface/selected_hand.png");
				GameCanvas.loadImage("/hd/bg1.png");
				GameScreen.commandImages = new Image[7];
				for (int j = 0; j < GameScreen.commandImages.length; j++) {
					GameScreen.commandImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/imgCommand")
									.append(j)
									.append(".png")
									.toString());
				}
				GameScreen.backItemImage = GameCanvas.loadImage("/hd/imgBackItem.png");
				GameScreen.imgFire = GameCanvas
						.loadImage("/interface/move.png");
				GameScreen.flagImage = GameCanvas.loadImage("/hd/statusInfo.png");
				GameScreen.imgActionFrames = new Image[4];
				for (int j = 0; j < 4; j++) {
					GameScreen.imgActionFrames[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/k")
									.append(j)
									.append(".png")
									.toString());
				}
				GameScreen.heartIcon = GameCanvas
						.loadImage("/hd/mainmenu.png");
				GameScreen.imgScroll = GameCanvas
						.loadImage("/hd/mainmenu1.png");
				GameScreen.bgImage = GameCanvas
						.loadImage("/hd/bg.png");
				GameScreen.arrowImages = new Image[4];
				GameScreen.arrowImages[0] = GameCanvas
						.loadImage("/hd/ar0.png");
				GameScreen.arrowImages[1] = GameCanvas
						.loadImage("/hd/ar1.png");
				GameScreen.arrowImages[2] = GameCanvas
						.loadImage("/hd/ar2.png");
				GameScreen.arrowImages[3] = GameCanvas.loadImage("/hd/ar3.png");

				GameScreen.bdImages = new Image[10];
				for (int j = 0; j < GameScreen.bdImages.length; j++) {
					GameScreen.bdImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/bd/imgBD")
									.append(j).append(".png")
									.toString());
				}

				GameScreen.backgroundImages = new Image[3];
				for (int j = 0; j < GameScreen.backgroundImages.length; j++) {
					GameScreen.backgroundImages[j] = GameCanvas.loadImage(new StringBuffer(
							"/hd/imgBackground").append(j)
							.append(".png").toString());
				}

				GameScreen.arrowBigImages = new Image[2];
				for (int j = 0; j < GameScreen.arrowBigImages.length; j++) {
					GameScreen.arrowBigImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/imgArrowBig")
									.append(j)
									.append(".png")
									.toString());
				}
				GameScreen.imgBomb = GameCanvas
						.loadImage("/hd/money.png");

				GameScreen.imgEffectFrames = new Image[2];
				for (int j = 0; j < GameScreen.imgEffectFrames.length; j++) {
					// Only two files are loaded here: index 0 reads 3.png and index 1 reads 5.png.
					GameScreen.imgEffectFrames[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/main/")
									.append(j == 0 ? 3 : 5)
									.append(".png")
									.toString());
				}

				GameScreen.arrowMenuImages = new Image[2];
				for (int j = 0; j < GameScreen.arrowMenuImages.length; j++) {
					GameScreen.arrowMenuImages[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/imgArrowMenu")
									.append(j)
									.append(".png")
									.toString());
				}

				GameScreen.hdTextFieldImage = GameCanvas
						.loadImage("/hd/imgTextfileld.png");

				GameScreen.imgIce = GameCanvas.loadImage("/hd/iconCharWearing.png");
				GameScreen.imgSlotR = GameCanvas.loadImage("/hd/iconTN.png");
				GameScreen.buttonIcons = new Image[2];
				for (int j = 0; j < 2; j++) {
					GameScreen.buttonIcons[j] = GameCanvas
							.loadImage(new StringBuffer(
									"/hd/menu/bt_menu")
									.append(j)
									.append(".png")
									.toString());
				}
				GameScreen.goldImage = GameCanvas.loadImage("/hd/imggold.png");
				GameScreen.imgRock = GameCanvas.loadImage("/interface/waiting.png");
				GameScreen.checkImage = GameCanvas.loadImage("/hd/check.png");
				GameScreen.imgChest = GameCanvas.loadImage("/hd/increase.png");
				GameScreen.iconW = GameCanvas.loadImage("/w.png");
				GameScreen.hintIcon = GameCanvas.loadImage("/q.png");
				GameScreen.checkPopupImage = GameCanvas.loadImage("/check.png");
				GameScreen.imgAlertA = GameCanvas.loadImage("/plus.png");
				GameScreen.autoImage = GameCanvas
						.loadImage("/interface/auto.png");
				GameScreen.imgArrow = GameCanvas.loadImage("/0.png");
				GameCanvas.loadImage("/1.png");
				GameScreen.cityIcon = GameCanvas.loadImage("/lv.png");
				GameScreen.hpMpImage = GameCanvas.loadImage("/interface/hpmp.png");
				GameScreen.eventImage = GameCanvas.loadImage("/event.png");
				// imgBoots is loaded only when Canvas2.hasPet is set; otherwise it keeps its
				// previous value.
				if (Canvas2.hasPet) {
					GameScreen.imgBoots = GameCanvas.loadImage("/peticon.png");
				}
				GameScreen.imgGloves = GameCanvas.loadImage("/petinfo.png");
				GameScreen.bannerImage = GameCanvas.loadImage("/h.png");
				GameScreen.imgButtonFrames = new Image[4];
				for (int j = 0; j < GameScreen.imgButtonFrames.length; j++) {
					GameScreen.imgButtonFrames[j] = GameCanvas
							.loadImage(new StringBuffer("/text/").append(j)
									.append(".png").toString());
				}

				// Runs after all the images above have been assigned.
				IconLayout.init();

			}
		} catch (final Exception ex) {

			System.out.println(" loi load hinh GameScr");
		}
	}

	/**
	 * Builds the lists and lane tables, sizes the chat input, and calls onTick to lay out panels
	 * and create the menu items. After that it allocates the label pool and sets a deadline one
	 * minute ahead.
	 */
	public GameScreen() {
		new ObjectList();
		paused = false;
		auxIndex2 = new ObjectList();
		gridWidth = -1;
		arrowDirs = new int[]
		{ 4, 6, 2, 8 };
		pendingList = new ObjectList();
		pendingCount = 0;
		battleMap = null;
		chatText = "";
		chatState = 0;
		selectedTarget = -1;
		pathLength = 10;
		bottomY = 0;
		messageList = new ObjectList();
		dirSet1 = new int[]
		{ 1, 3, 5, 7, 9 };
		dirSet2 = new int[]
		{ 5, 1, 3, 7, 9 };
		int[] typeIndex = new int[10];
		typeIndex[3] = 1;
		typeIndex[5] = 2;
		typeIndex[7] = 3;
		typeIndex[9] = 4;
		baseUnit = new ObjectList();
		itemCount = 0;
		new ObjectList();
		int[] palette = new int[]
		{ 16520709, 16499718, 396543, 1101907 };
		cursorState2 = -1;
		enemyTargets = new ObjectList();
		allyList = new ObjectList();
		neutralList = new ObjectList();
		tileAnimation = new TileAnimation();
		mapMinX = 0;
		mapMinY = 0;
		mapMaxX = 0;
		mapMaxY = 0;
		int[] offsets = new int[3];
		offsets[0] = 4;
		offsets[2] = -4;
		phase4 = 0;
		shakeX = 0;
		shakeY = 0;
		new ObjectList();
		laneX = new int[]
		{ 814, 774, 854, 814, 774 };
		homeYs = new int[]
		{ 259, 275, 319, 339, 319 };
		int[] steps = new int[]
		{ 5, 10, 15, 20, 25 };
		int[] speeds = new int[]
		{ 5, 10, 15, 20, 25 };
		homeXs = new int[]
		{ 1004, 774, 854, 914, 774 };
		gainedExp = new int[]
		{ -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
		gainedGold = new int[]
		{ -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
		skillData = new ObjectList();
		setupViewport();
		chatInput = new Animator();
		// The chat input is one text line tall plus 8 pixels of padding on touch screens, or plus
		// 2 otherwise.
		chatInput.height = BaseScreen.lineHeight
				+ (GameCanvas.touchScreen ? 8 : 2);
		chatInput.visible = true;
		counterN = 60;

		// Must come before initLabelArrays, because the label pool is not needed for layout and
		// onTick already creates the menu items.
		onTick();
		hasTarget = true;

		this.initLabelArrays();
		// Repeats the layout onTick already did, so chatBoxPos reflects the final screen size.
		this.layoutChatBox();

		this.goldBarMax = 71;
		this.attackRange = 50;
		if (this.attackRange < 30) {
			this.attackRange = 30;
		}

		this.bottomY = GameCanvas.screenWidth - 20;

		this.frameCount = 0;

		// 60000 ms puts the deadline 60 seconds after construction.
		this.deadline = GameUtils.now() + 60000L;

	}

	/**
	 * Clears the static deadline and mode flags and empties both effect lists. It sets busy, which
	 * makes handleTouch ignore input while the hero has a non-null enemyHealth.
	 */
	public final void resetState() {

		deadlineTime = 0L;
		deadlineSet = false;
		mode2 = 0;

		countC = 0;
		busy = true;
		introDone = false;

		EffectManager.reserved.clear();
		EffectManager.active.clear();

		buttonA = new MenuItem2(
				Texts.topButtonLabel, this, 106);
		// On touch screens the top button is placed near the right edge. For example, a
		// 240-pixel-wide screen and a 60-pixel button give x = 240 - 30 - 17 = 193.
		if (GameCanvas.touchScreen) {
			buttonA.moveTo(GameCanvas.screenWidth - buttonA.width / 2
					- 17, 0);
			buttonA.load();
		}
	}

	/**
	 * Sizes the chat box and anchors it at the bottom-right corner, above the soft keys, or at the
	 * top on touch screens. Here cellWidth is derived from the screen height and cellHeight from
	 * the remaining width.
	 */
	private void layoutChatBox() {
		// One fifth of the screen height, capped at 100, at WorldMap.maxHeight and at 70. For
		// example, a height of 320 gives 64.
		cellWidth = GameCanvas.screenHeight / 5;
		if (GameScreen.cellWidth > 100) {
			GameScreen.cellWidth = 100;
		}
		this.chatBoxPos = new OverlayPanel(GameCanvas.centerX + 50,
				GameCanvas.screenHeight - BaseScreen.softKeyHeight
						- GameScreen.cellWidth);
		// The width left to the right of a provisional x. For example, with screenWidth 240 and
		// centerX 120 the provisional x is 170, so this gives 69, which is under every cap.
		GameScreen.cellHeight = GameCanvas.screenWidth
				- this.chatBoxPos.x - 1;
		if (GameScreen.cellHeight > 100) {
			GameScreen.cellHeight = 100;
		}
		if (GameScreen.cellHeight > WorldMap.maxWidth) {
			GameScreen.cellHeight = WorldMap.maxWidth;
		}
		if (GameScreen.cellWidth > WorldMap.maxHeight) {
			GameScreen.cellWidth = WorldMap.maxHeight;
		}
		if (GameScreen.cellHeight > 70) {
			GameScreen.cellHeight = 70;
		}
		if (GameScreen.cellWidth > 70) {
			GameScreen.cellWidth = 70;
		}
		// The box is re-anchored using the capped size, so it always touches the right edge with a
		// 1-pixel gap. With the example above, x = 240 - 69 - 1 = 170.
		this.chatBoxPos.x = GameCanvas.screenWidth
				- GameScreen.cellHeight - 1;
		this.chatBoxPos.y = GameCanvas.screenHeight - BaseScreen.softKeyHeight
				- GameScreen.cellWidth;
		if (GameCanvas.touchScreen) {
			this.chatBoxPos.y = 0;
		}
	}

	public static boolean busy;

	private boolean hasTarget;

	private boolean buttonPressed;

	public static String statusText;
	public int chatState;
	private OverlayPanel chatBoxPos;

	private TileAnimation tileAnimation;

	public short mapMinX;

	public short mapMinY;

	public short mapMaxX;

	public short mapMaxY;



	public byte phase4;

	public short shakeX;

	public short shakeY;

	public int[] laneX;

	public int[] homeYs;

	public int[] homeXs;

	public int[] gainedExp;
	public int[] gainedGold;

	public int frameCount;


	public int idleTicks;


	public boolean dragEnabled;

	public short cursorState2;

	public ObjectList enemyTargets;

	public ObjectList allyList;

	public ObjectList neutralList;

	public ObjectList messageList;
	public int itemCount;

	public ObjectList baseUnit;

	public static int currentLevel;

	/**
	 * Advances one tick: ages and moves each pool label and updates every queued BouncingText,
	 * removing the ones that report done.
	 */
	private void updateLabels() {

		for (int i = 0; i < 15; i++) {
			if (damageValues[i] != -1) {
				// The age grows by the absolute vertical step, so faster labels expire sooner. For
				// example, a step of -3 frees the slot on the 11th tick, when the age reaches 33.
				damageValues[i] += FastMath.abs(expValues[i]);
				if (damageValues[i] > 30) {
					damageValues[i] = -1;
				}
				// Position still moves on the tick that frees the slot, but drawLabels skips the
				// freed slot.
				hpValues[i] += labelSpeedX[i];
				labelY[i] += expValues[i];
			}
		}

		for (int i = 0; i < enemyQueue.size(); i++) {
			BouncingText bouncingText;

			bouncingText = (BouncingText) enemyQueue
					.get(i);

			if (bouncingText != null) {
				bouncingText.update();
				if (bouncingText.done) {
					enemyQueue.remove(bouncingText);
				}
			}
		}
	}

	/**
	 * Paints the live pool labels, then every queued BouncingText, so the bouncing texts appear on
	 * top.
	 */
	private void drawLabels(ScaledGraphics g) {

		for (int i = 0; i < 15; i++) {
			if (damageValues[i] != -1) {
				// Type 2 uses the highlight font; every other type, 0 included, uses the normal
				// font.
				if (defenseValues[i] != 0) {
					if (defenseValues[i] == 2) {
						// In compact mode each text is drawn twice: a shadow offset one pixel down
						// and right, then the text itself.
						if (GameUtils.compactUi) {
							GameFont.shadowFont.drawString(g,
									labels[i],
									hpValues[i] + 1,
									labelY[i] + 1, 0,
									false);
							GameFont.highlightFont.drawString(g,
									labels[i],
									hpValues[i],
									labelY[i], 0, false);
						} else {
							GameFont.drawHighlight(g, labels[i],
									hpValues[i],
									labelY[i]);
						}
					} else {
						if (GameUtils.compactUi) {
							GameFont.shadowFont.drawString(g,
									labels[i],
									hpValues[i] + 1,
									labelY[i] + 1, 0,
									false);
							GameFont.normalFont.drawString(g,
									labels[i],
									hpValues[i],
									labelY[i], 0, false);
						} else {
							GameFont.drawNormal(g, labels[i],
									hpValues[i],
									labelY[i]);
						}
					}
				} else {
					if (GameUtils.compactUi) {
						GameFont.shadowFont.drawString(g,
								labels[i],
								hpValues[i] + 1,
								labelY[i] + 1, 0, false);
						GameFont.normalFont.drawString(g, labels[i],
								hpValues[i],
								labelY[i], 0, false);
					} else {
						GameFont.drawNormal(g, labels[i],
								hpValues[i],
								labelY[i]);
					}
				}
			}
		}

		for (int i = 0; i < enemyQueue.size(); i++) {
			BouncingText bouncingText;

			bouncingText = (BouncingText) enemyQueue
					.get(i);

			if (bouncingText != null) {
				bouncingText.draw(g);
			}
		}
	}

	/**
	 * Recomputes screen layout and rebuilds the soft-key menu items. Each call replaces backMenu
	 * and buttons B to F, so references taken before the call become stale.
	 */
	public final void onTick() {
		this.updateLayout();
		
		this.chatInput.x = 2;
		// Both input bars sit 30 pixels above the bottom on touch screens and 40 otherwise.
		this.chatInput.y = GameCanvas.screenHeight
				- (GameCanvas.touchScreen ? 30 : 40);
		this.chatInput.bottom = GameCanvas.screenWidth - 4;
		// With sound off the bar moves up 12 pixels and narrows to leave 25 pixels on the left and
		// 46 on the right. On a 240-pixel screen, for example, bottom drops from 236 to 190.
		if (GameUtils.soundOff) {
			this.chatInput.y -= 12;
			this.chatInput.x = 25;
			this.chatInput.bottom = GameCanvas.screenWidth - 4 - 46;
		}
		this.chatInput.text = Texts.inputHint;
		this.hudBottom.x = 2;
		this.hudBottom.y = GameCanvas.screenHeight
				- (GameCanvas.touchScreen ? 30 : 40);
		this.hudBottom.bottom = GameCanvas.screenWidth - 4;
		this.hudBottom.height = 5 + 20;
		this.hudBottom.text = Texts.secondInputHint;

		if (GameUtils.soundOff) {
			this.hudBottom.y -= 12;
			this.hudBottom.x = 25;
			this.hudBottom.bottom = GameCanvas.screenWidth - 4 - 46;
		}

		// Created only once; later calls just reposition the same five panels.
		if (cellPath == null) {
			cellPath = new OverlayPanel[5];
			for (int i = 0; i < 5; i++) {
				this.cellPath[i] = new OverlayPanel();
			}
		}

		// Panels sit at about 20-pixel spacing around the centre; the middle one is raised by one
		// pixel.
		this.cellPath[0].x = GameCanvas.centerX - 47;
		this.cellPath[0].y = GameCanvas.screenHeight - 19;
		this.cellPath[1].x = GameCanvas.centerX - 28;
		this.cellPath[1].y = GameCanvas.screenHeight - 19;
		this.cellPath[2].x = GameCanvas.centerX - 8;
		this.cellPath[2].y = GameCanvas.screenHeight - 20;
		this.cellPath[3].x = GameCanvas.centerX + 12;
		this.cellPath[3].y = GameCanvas.screenHeight - 19;
		this.cellPath[4].x = GameCanvas.centerX + 31;
		this.cellPath[4].y = GameCanvas.screenHeight - 19;
		
		this.layoutChatBox();
		

		this.buttonPressed = false;
		backMenu = new MenuItem2("", this, 1);
		buttonB = new MenuItem2("", this, 0);

		if (GameCanvas.touchScreen) {
			buttonB.setPosition(5, 0);
			buttonB.text = Texts.menuLabel;
			buttonB.load();
		}

		// Without a touch screen, backMenu becomes the left soft key.
		if (!GameCanvas.touchScreen) {
			leftKey = backMenu;
			buttonB.text = Texts.menuLabel;
		}

		buttonC = new MenuItem2("", this, 3);
		buttonC.setState(5);
		buttonC.setPosition(GameCanvas.screenWidth - 25 + 1, 45);

		buttonD = new MenuItem2("", this, 7);
		buttonD.setState(6);
		buttonD.setPosition(GameCanvas.screenWidth - 8
				- buttonD.width + 2,
				GameCanvas.screenHeight - 145);

		// On non-touch screens five x positions are spaced 35 pixels apart around the centre. For
		// example, a width of 240 gives 50, 85, 120, 155 and 190.
		if (!GameCanvas.touchScreen) {
			GameScreen.barrierXs = new int[5];
			int mid = GameCanvas.screenWidth / 2;
			GameScreen.barrierXs[2] = mid;
			GameScreen.barrierXs[1] = mid - 35;
			GameScreen.barrierXs[0] = mid - 70;

			GameScreen.barrierXs[3] = mid + 35;
			GameScreen.barrierXs[4] = mid + 70;

		}
		buttonE = new MenuItem2(
				Texts.optionsLabel, this, 20);
		buttonF = new MenuItem2("Chat",
				this, 21);


	}


}
