/*
 * A gameplay screen that turns touch input into joystick directions and button commands, loads the
 * shared interface images, and runs a pool of short-lived floating texts. handleTouch reads
 * GameCanvas pointer arrays each frame and writes InputState.command and GameCanvas key flags. The
 * text pool is a set of parallel arrays: addTextEntry/addTextEntryScaled fill a free slot,
 * updateTextSlots ages and moves it, and drawTextSlots draws it. The constructor must run
 * initTextSlots before any text is added. onShow and layoutPanels set positions from the current
 * screen size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Also acts as the EventListener passed to each MenuItem2 it creates, paired with an integer
 * action id.
 */
public final class GameScreen extends UiScreen implements EventListener {
	
	public static String pendingText;

	public int cursorX2, cursorY, comboCount, frameCounter2;
	public int[] dirX = new int[] { -1, 2, 1, -2 };
	public int[] dirY = new int[] { -3, 2, -1, 1 };
	/**
	 * Set to 3 whenever a touch moves the joystick or presses an on-screen button.
	 */
	public int cooldown;

	/**
	 * These seven arrays are parallel, 15 slots each: labels is the text, textX and levelIds its x
	 * and y, textVelX and textVelY its per-frame step, optionValues its age (-1 means the slot is
	 * free) and rangeHigh its draw style.
	 */
	public String[] labels;
	public int[] textX, levelIds, textVelX, textVelY, optionValues,
			rangeHigh;

	public static Image backImage, hpmpImage, barFrame,
			rectImage, cursorImage2, pkImage, khuImage, icon, zeroImage,
			eventImage, saoImage;

	/**
	 * Supplies the random sign of the horizontal speed in addTextEntry.
	 */
	public static RandomGenerator randomSource;
	public ActionButton chatInput = new ActionButton(), nameInput = new ActionButton();

	public boolean exitRequested = false;

	/**
	 * Image tables filled by loadImages7; most are loaded only on the first successful pass.
	 */
	public static Image[] interfaceFrames, kFrames, arrowImages, bdFrames,
			backgroundFrames, arrowBigFrames, mainFrames, arrowMenuFrames,
			textFrames, buttonImages, commandIcons, hpImages, bFrames,
			cFrames;
	public static Image selectImage, imageA, cursorImage, colorImage,
			backgroundImage, buttonImage, backItemImage,
			textFieldIcon, wImage, closeButton, goldImage, checkImage,
			increaseImage, color1Image, hudImage, moveImage, wearingIcon,
			tnIcon, iconBag, mainMenu1Image, bgImage, borderLeftImage,
			selectedHandImage, backInfoImage, bannerImage, checkMark,
			plusImage, autoImage, petIcon, petInfoImage, borderRightImage;

	public ObjectList cloudList;
	/**
	 * Starts at -1 in both the field initializer and the constructor.
	 */
	public int focusIndex = -1;
	/**
	 * Set to 3 each frame the joystick is pushed past its dead zone.
	 */
	public int actionTimer;
	private boolean dirtyFlag, readyFlag;

	public static boolean allowSelfTarget, introDone;
	public static int missionPhase;
	public int attackCount = 0;

	public static ObjectTable inventoryEntries;
	/**
	 * Key index held for each joystick direction: direction 0 holds key 4, 1 holds 6, 2 holds 2
	 * and 3 holds 8.
	 */
	public int[] dirSlots;

	public static int difficulty;
	public ObjectList tempLocation;
	public int menuIndex = 0;
	public ChoiceOption cityPanel;

	/**
	 * FloatingText objects added by addFloatingMessage, updated and drawn after the slot pool.
	 */
	public static ObjectList mapItems;
	public String infoText = "";

	public int infoType = 0;
	public MenuItem2 buttonA, helpMenu, buttonB;
	public MenuItem2 bottomButton, buttonD, buttonE, buttonF;
	/**
	 * While this is non-null, handleTouch ignores all touches.
	 */
	public static CountdownTimer menu;

	/**
	 * Button layout coordinates: pendingCount and cancelY are the top-left of a 42x42 button,
	 * while helpX/helpY, closeX/closeY, helpX2/helpY2 and exitX/exitY are centers of 30x30
	 * buttons; defaultScrollY is the joystick's resting y.
	 */
	public static int endTurnX, pendingCount, cancelY, helpX, helpY,
			closeX, closeY, helpX2, helpY2, exitX, exitY, defaultScrollY;
	/**
	 * Top-left of the 64x64 joystick base; its center is (scrollX + 32, scrollY + 32).
	 */
	public static int scrollX, scrollY;
	/**
	 * Reset to false at the start of each handleTouch pass and set to true when a touch produced a
	 * command.
	 */
	public boolean touchHandled;
	/**
	 * Index of the pointer that owns the joystick, or -1 when none does.
	 */
	public int touchIndex;



	/**
	 * Durations given to new floating messages, taken in turn through messageIndex.
	 */
	public static int[] messageTimes;
	public static int messageIndex;
	public int barScale, listHeight;
	private Point panelBounds;
	/**
	 * panelWidth is derived from screen height and panelHeight from screen width, both by
	 * layoutPanels.
	 */
	public static int panelHeight, panelWidth;
	private Point[] slotPositions;
	private int delayTimer;
	public static long deadline;
	public static boolean finished;
	public static byte kills;
	public int dialogX;
	public ObjectList cursorPoint;
	public int[] keysUp, keysDown;
	public ObjectList dialogLines;
	public int inventoryCursor;
	/**
	 * On devices without pointer events, onShow fills this with five x positions spaced 35 apart
	 * around the screen's horizontal center.
	 */
	public static int[] barColors;
	public short cursorCode;
	public ObjectList itemPoint, swapPoint, moveCursor;
	private SpriteAnimation cursorRender;
	public short minX, minY, maxX, maxY;
	public byte frameCounter;
	public short destX, destY;
	public static InputScreen player;
	public int[] slotX, baseY2, baseX2, offsetX2, offsetY2;
	public ObjectList deadList;
	public int cooldown2;
	public boolean autoMode;
	/**
	 * When true, the joystick part of handleTouch is skipped, but the buttons still respond.
	 */
	public boolean inputLocked;
	/**
	 * Set by the constructor to 60 seconds after creation.
	 */
	public long deadlineMillis;

	// Virtual joystick and on-screen button handling for each touch pointer.
	private void handleTouch() {
		// Touches are ignored while a menu, the self-target input, the menu overlay or a popup is
		// active.
		if (menu != null) {
			return;
		}
		if (allowSelfTarget && player.currentInput != null) {
			return;
		}
		if (GameCanvas.menuOverlay.active) {
			return;
		}
		if (GameCanvas.popup != null) {
			return;
		}
		// The keyboard and dialog must also be closed; touchHandled is only reset when this branch
		// runs.
		if (!GameCanvas.keyboard.visible && !GameCanvas.dialog.isOpen
				&& GameCanvas.popup == null) {
			this.touchHandled = false;
			for (int i = 0; i < GameCanvas.pointerDown.length; i++) {
				if (!this.inputLocked) {
					// The joystick is only used outside the compact layout, and only by a pointer
					// that is currently down.
					if (GameCanvas.pointerDown[i] && !GameUtil.compactLayout) {
						this.touchIndex = i;
						// Joystick zone: starts at (0, screenHeight/2), is screenWidth/2 - 45 wide
						// and screenHeight/2 tall.
						if (GameCanvas.isPointerHolding(0,
								GameCanvas.screenHeight / 2,
								GameCanvas.screenWidth / 2 - 45,
								GameCanvas.screenHeight / 2, i)) {
							// On the first frame of a hold, the base is centered under the finger
							// and then clamped to the lower-left area; e.g. a touch at (100, 250)
							// on a 480-high screen gives scrollY 218, raised to 240.
							if (this.attackCount == 0) {
								scrollX = GameCanvas.pointerX[i] - 32;
								scrollY = GameCanvas.pointerY[i] - 32;
								this.attackCount = 1;
								if (scrollX < 0) {
									scrollX = 0;
								}
								if (scrollY + 64 > GameCanvas.screenHeight) {
									scrollY = GameCanvas.screenHeight - 64;
								}
								if (scrollY < GameCanvas.screenHeight / 2) {
									scrollY = GameCanvas.screenHeight / 2;
								}
								if (scrollX > GameCanvas.screenWidth / 2) {
									scrollX = GameCanvas.screenWidth / 2 - 64;
								}
							}
							// A 10-pixel dead zone around the base center: inside it, held
							// direction keys are released instead of pressed.
							if (Geometry.distance(scrollX + 32, scrollY + 32,
									GameCanvas.pointerX[i],
									GameCanvas.pointerY[i]) > 10) {
								int angle;
								int direction;
								// The angle is split into four 90-degree sectors: (45,135] gives
								// direction 3, (135,225] gives 0, (225,315] gives 2, and
								// everything else gives 1. For example, 180 degrees gives
								// direction 0, command 2 and key 4 held.
								if ((angle = MathUtil.angle(
										GameCanvas.pointerX[i] - (scrollX + 32),
										GameCanvas.pointerY[i] - (scrollY + 32))) > 45
										&& angle <= 135) {
									direction = 3;
								} else if (angle > 135 && angle <= 225) {
									direction = 0;
								} else if (angle > 225 && angle <= 315) {
									direction = 2;
								} else {
									direction = 1;
								}
								// Held keys are cleared first, so only the key for the current
								// direction stays held.
								GameCanvas.clearKeyHold();
								if (direction == 0) {
									InputState.command = 2;
								} else if (direction == 1) {
									InputState.command = 1;
								} else if (direction == 2) {
									InputState.command = 0;
								} else if (direction == 3) {
									InputState.command = 3;
								}
								this.touchHandled = true;
								this.actionTimer = 3;
								this.cooldown = 3;
								GameCanvas.keyHold[this.dirSlots[direction]] = true;
							} else {
								GameCanvas.clearKeyHold();
							}
						}
					} else if (this.touchIndex == i) {
						this.touchIndex = -1;
						scrollX = 20;
						scrollY = defaultScrollY;
						this.attackCount = 0;
					}
				}
				// A touch in the 34x34 top-left corner sets command 9; the corner menu opens once
				// that pointer lifts.
				if (GameCanvas.isPointerIn(0, 0, 34, 34, i)) {
					InputState.command = 9;
					this.touchHandled = true;
				}
				// Each on-screen button sets a command from 4 to 8, lowered by 4 in the compact
				// layout to 0 to 4, then runs it at once.
				if (GameCanvas.pointerPressed[i]
						&& GameCanvas.isPointerHolding(pendingCount, cancelY, 42, 42, i)
						&& GameCanvas.canClick()) {
					this.cooldown = 3;
					InputState.command = 4;
					if (GameUtil.compactLayout) {
						InputState.command -= 4;
					}
					executeCommand(InputState.command);
					this.touchHandled = true;
					if (GameCanvas.pointerClicked[i] && GameCanvas.pointerPressed[i]
							&& !GameUtil.compactLayout) {
						// A click also presses key 5, except in the compact layout.
						GameCanvas.keyPressed[5] = true;
					}
					// The press is consumed so that the same touch cannot fire a button checked
					// later in this loop.
					GameCanvas.pointerPressed[i] = false;
				}
				if (GameCanvas.pointerPressed[i]
						&& GameCanvas.isPointerHolding(helpX - 15, helpY - 15, 30, 30, i)
						&& GameCanvas.canClick()) {
					this.cooldown = 3;
					InputState.command = 5;
					if (GameUtil.compactLayout) {
						InputState.command -= 4;
					}
					executeCommand(InputState.command);
					this.touchHandled = true;
					if (GameCanvas.pointerClicked[i] && GameCanvas.pointerPressed[i]) {
						GameCanvas.keyPressed[1] = true;
					}
					GameCanvas.pointerPressed[i] = false;
				}
				if (GameCanvas.pointerPressed[i]
						&& GameCanvas.isPointerHolding(closeX - 15, closeY - 15, 30, 30, i)
						&& GameCanvas.canClick()) {
					this.cooldown = 3;
					InputState.command = 6;
					if (GameUtil.compactLayout) {
						InputState.command -= 4;
					}
					executeCommand(InputState.command);
					this.touchHandled = true;
					if (GameCanvas.pointerClicked[i] && GameCanvas.pointerPressed[i]) {
						GameCanvas.keyPressed[3] = true;
					}
					GameCanvas.pointerPressed[i] = false;
				}
				if (GameCanvas.pointerPressed[i]
						&& GameCanvas.isPointerIn(helpX2 - 15, helpY2 - 15, 30, 30, i)
						&& GameCanvas.canClick()) {
					this.cooldown = 3;
					InputState.command = 7;
					if (GameUtil.compactLayout) {
						InputState.command -= 4;
					}
					executeCommand(InputState.command);
					this.touchHandled = true;
					if (GameCanvas.pointerClicked[i] && GameCanvas.pointerPressed[i]) {
						GameCanvas.keyPressed[7] = true;
					}
					GameCanvas.pointerPressed[i] = false;
				}
				if (GameCanvas.pointerPressed[i]
						&& GameCanvas.isPointerIn(exitX - 15, exitY - 15, 30, 30, i)
						&& GameCanvas.canClick()) {
					this.cooldown = 3;
					InputState.command = 8;
					if (GameUtil.compactLayout) {
						InputState.command -= 4;
					}
					executeCommand(InputState.command);
					this.touchHandled = true;
					if (GameCanvas.pointerClicked[i] && GameCanvas.pointerPressed[i]) {
						GameCanvas.keyPressed[9] = true;
					}
					GameCanvas.pointerPressed[i] = false;
				}
				if (!GameCanvas.pointerDown[i] && InputState.command == 9
						&& cornerMenu != null) {
					cornerMenu.show();
				}
				// A completed click releases all four direction keys that the joystick may have
				// held.
				if (GameCanvas.pointerClicked[i]) {
					GameCanvas.keyHold[2] = GameCanvas.keyHold[4] = GameCanvas.keyHold[6] = GameCanvas.keyHold[8] = false;
				}
			}
			return;
		}
	}

	/**
	 * Loads every interface image into the static fields; Tooltip's frame and Controller's images
	 * are set from here too.
	 */
	public static void loadImages7() {
		try {
			interfaceFrames = new Image[4];
			for (int i = 0; i < interfaceFrames.length; i++) {
				interfaceFrames[i] = GameCanvas.loadImage("/interface/" + "f"
						+ i + ".png");
			}
			GameCanvas.loadImage("/interface/backNum.png");
			backImage = GameCanvas.loadImage("/interface/back.png");
			icon = GameCanvas.loadImage("/hd/imgTextfileld.png");
			Tooltip.frameImage = GameCanvas
					.loadImage("/interface/popup.png");
			khuImage = GameCanvas.loadImage("/interface/khu.png");
			saoImage = GameCanvas.loadImage("/interface/sao.png");
			selectImage = GameCanvas.loadImage("/interface/bt_Speak.png");
			pkImage = GameCanvas.loadImage("/interface/pk.png");
			rectImage = GameCanvas.loadImage("/interface/rect.png");

			cursorImage2 = GameCanvas.loadImage("/interface/msg.png");
			imageA = GameCanvas.loadImage("/interface/water.png");
			cursorImage = GameCanvas.loadImage("/interface/lock.png");// Lock
			colorImage = GameCanvas.loadImage("/interface/color.png");
			color1Image = GameCanvas.loadImage("/interface/color1.png");
			buttonImage = GameCanvas.loadImage("/interface/start.png");
			backgroundImage = GameCanvas
					.loadImage("/interface/quest.png");

			// commandIcons is assigned partway through this block, so once that point is reached
			// later calls skip the whole block and reload only the images above it.
			if (commandIcons == null) {
				bFrames = new Image[6];
				for (int i = 0; i < bFrames.length; i++) {
					bFrames[i] = GameCanvas.loadImage("/interface/" + "b"
							+ i + ".png");
				}
				cFrames = new Image[2];
				for (int i = 0; i < cFrames.length; i++) {
					cFrames[i] = GameCanvas.loadImage("/interface/" + "c"
							+ i + ".png");
				}

				backInfoImage = GameCanvas
						.loadImage("/interface/backinfo.png");

				hpImages = new Image[4];
				for (int i = 0; i < hpImages.length; i++) {
					hpImages[i] = GameCanvas.loadImage("/interface/" + "m"
							+ i + ".png");
				}

				selectedHandImage = GameCanvas
						.loadImage("/interface/selected_hand.png");
				GameCanvas.loadImage("/hd/bg1.png");
				commandIcons = new Image[7];
				for (int i = 0; i < commandIcons.length; i++) {
					commandIcons[i] = GameCanvas.loadImage("/hd/"
							+ "imgCommand" + i + ".png");
				}
				backItemImage = GameCanvas.loadImage("/hd/imgBackItem.png");
				moveImage = GameCanvas.loadImage("/interface/move.png");

				bannerImage = GameCanvas.loadImage("/hd/statusInfo.png");

				kFrames = new Image[4];
				for (int i = 0; i < 4; i++) {
					kFrames[i] = GameCanvas
							.loadImage("/hd/" + "k" + i + ".png");
				}
				iconBag = GameCanvas.loadImage("/hd/mainmenu.png");
				mainMenu1Image = GameCanvas
						.loadImage("/hd/mainmenu1.png");
				bgImage = GameCanvas.loadImage("/hd/bg.png");
				arrowImages = new Image[4];
				arrowImages[0] = GameCanvas.loadImage("/hd/ar0.png");
				arrowImages[1] = GameCanvas.loadImage("/hd/ar1.png");
				arrowImages[2] = GameCanvas.loadImage("/hd/ar2.png");
				arrowImages[3] = GameCanvas.loadImage("/hd/ar3.png");
				bdFrames = new Image[10];
				for (int i = 0; i < bdFrames.length; i++) {
					bdFrames[i] = GameCanvas.loadImage("/hd/bd/imgBD"
							+ i + ".png");
				}
				backgroundFrames = new Image[3];
				for (int i = 0; i < backgroundFrames.length; i++) {
					backgroundFrames[i] = GameCanvas
							.loadImage("/hd/imgBackground" + i
									+ ".png");
				}
				arrowBigFrames = new Image[2];
				for (int i = 0; i < arrowBigFrames.length; i++) {
					arrowBigFrames[i] = GameCanvas
							.loadImage("/hd/imgArrowBig" + i + ".png");
				}
				hudImage = GameCanvas.loadImage("/hd/money.png");

				mainFrames = new Image[2];
				for (int i = 0; i < mainFrames.length; i++) {
					// Index 0 loads 3.png and index 1 loads 5.png.
					mainFrames[i] = GameCanvas.loadImage("/hd/main/"
							+ (i == 0 ? 3 : 5) + ".png");
				}
				arrowMenuFrames = new Image[2];
				for (int i = 0; i < arrowMenuFrames.length; i++) {
					arrowMenuFrames[i] = GameCanvas.loadImage("/hd/"
							+ "imgArrowMenu" + i + ".png");
				}

				textFieldIcon = GameCanvas
						.loadImage("/hd/imgTextfileld.png");
				wearingIcon = GameCanvas
						.loadImage("/hd/iconCharWearing.png");
				tnIcon = GameCanvas.loadImage("/hd/iconTN.png");

				buttonImages = new Image[2];
				for (int i = 0; i < 2; i++) {
					buttonImages[i] = GameCanvas.loadImage("/hd/menu/"
							+ "bt_menu" + i + ".png");
				}
				goldImage = GameCanvas.loadImage("/hd/imggold.png");
				borderLeftImage = GameCanvas
						.loadImage("/interface/waiting.png");
				checkImage = GameCanvas.loadImage("/hd/check.png");
				increaseImage = GameCanvas
						.loadImage("/hd/increase.png");

				wImage = GameCanvas.loadImage("/w.png");
				closeButton = GameCanvas.loadImage("/q.png");
				checkMark = GameCanvas.loadImage("/check.png");
				plusImage = GameCanvas.loadImage("/plus.png");
				autoImage = GameCanvas.loadImage("/interface/auto.png");

				zeroImage = GameCanvas.loadImage("/0.png");
				GameCanvas.loadImage("/1.png");
				barFrame = GameCanvas.loadImage("/lv.png");
				hpmpImage = GameCanvas
						.loadImage("/interface/hpmp.png");

				eventImage = GameCanvas.loadImage("/event.png");
				// The pet icon is only loaded when pets are enabled, so petIcon can stay null.
				if (GameOptions.petsEnabled) {
					petIcon = GameCanvas.loadImage("/peticon.png");
				}
				petInfoImage = GameCanvas.loadImage("/petinfo.png");
				borderRightImage = GameCanvas.loadImage("/h.png");

				textFrames = new Image[4];
				for (int i = 0; i < textFrames.length; i++) {
					textFrames[i] = GameCanvas.loadImage("/text/" + i
							+ ".png");
				}

				Controller.loadImages();

			}
		} catch (Exception e) {
			System.out.println(" loi load hinh GameScr");
		}
	}

	/**
	 * Creates the 15-slot text pool with every slot marked free by age -1; addTextEntry needs this
	 * to have run.
	 */
	private void initTextSlots() {
		this.textX = new int[15];
		this.levelIds = new int[15];
		this.textVelX = new int[15];
		this.textVelY = new int[15];
		this.optionValues = new int[15];
		this.rangeHigh = new int[15];
		this.labels = new String[15];
		for (int i = 0; i < 15; i++) {
			this.optionValues[i] = -1;
		}
	}

	/**
	 * Requires messageTimes and mapItems to be set already. The index wraps modulo
	 * messageTimes.length - 1; with 5 times it cycles 0, 1, 2, 3, 0.
	 */
	public static void addFloatingMessage(String text, int kind, int x, int y,
			boolean altStyle) {
		FloatingText floatText = new FloatingText(text, kind, x, y,
				altStyle, messageTimes[messageIndex]);
		messageIndex = (messageIndex + 1) % (messageTimes.length - 1);
		mapItems.add(floatText);
	}

	public final void addTextEntry(String text, int style, int x, int y,
			int speedX, int speedY) {
		// Zero-value texts are dropped without taking a slot.
		if (text.equals("-0") || text.equals("- 0")) {
			return;
		}
		int freeSlot = -1;
		// Takes the lowest free slot; when all 15 are in use the text is dropped.
		for (int j = 0; j < 15; j++) {
			if (this.optionValues[j] == -1) {
				freeSlot = j;
				break;
			}
		}
		if (freeSlot == -1) {
			return;
		}
		this.labels[freeSlot] = text;
		this.textX[freeSlot] = x;
		this.levelIds[freeSlot] = y;
		// The horizontal speed is doubled and its sign chosen at random: speedX 3 gives -6 or 6.
		this.textVelX[freeSlot] = speedX
				* (randomSource.nextInt(2) == 1 ? -2 : 2);
		this.textVelY[freeSlot] = speedY;
		// Age 0 marks the slot as in use; updateTextSlots frees it once the age passes 30.
		this.optionValues[freeSlot] = 0;
		this.rangeHigh[freeSlot] = style;
	}

	/**
	 * Same as addTextEntry, but the horizontal speed is speedX * scale with no random sign.
	 */
	public final void addTextEntryScaled(String text, int style, int x, int y,
			int speedX, int speedY, int scale) {
		if (text.equals("-0") || text.equals("- 0")) {
			return;
		}
		int freeSlot = -1;
		for (int j = 0; j < 15; j++) {
			if (this.optionValues[j] == -1) {
				freeSlot = j;
				break;
			}
		}
		if (freeSlot == -1) {
			return;
		}
		this.labels[freeSlot] = text;
		this.textX[freeSlot] = x;
		this.levelIds[freeSlot] = y;
		this.textVelX[freeSlot] = speedX * scale;
		this.textVelY[freeSlot] = speedY;
		this.optionValues[freeSlot] = 0;
		this.rangeHigh[freeSlot] = style;
	}

	/**
	 * Called each frame: ages and moves every used slot, then advances the FloatingText list.
	 */
	private void updateTextSlots() {
		for (int i = 0; i < 15; i++) {
			if (this.optionValues[i] != -1) {
				// The age grows by MathUtil.frameStep of the vertical speed, so the slot's
				// lifetime depends on that speed.
				this.optionValues[i] += MathUtil.frameStep(this.textVelY[i]);
				// The slot is freed here but still moves once more in this pass; it is no longer
				// drawn.
				if (this.optionValues[i] > 30) {
					this.optionValues[i] = -1;
				}
				this.textX[i] += this.textVelX[i];
				this.levelIds[i] += this.textVelY[i];
			}
		}
		for (int i = 0; i < mapItems.size(); i++) {
			FloatingText floatText;
			if ((floatText = (FloatingText) mapItems.get(i)) != null) {
				floatText.update();
				// Finished floating texts are removed from the shared list.
				if (floatText.dead) {
					mapItems.remove(floatText);
				}
			}
		}
	}

	/**
	 * Only style 2 is drawn differently; style 0 and any other value share the same drawing path.
	 */
	private void drawTextSlots(ScaledGraphics graphics) {
		for (int i = 0; i < 15; i++) {
			if (this.optionValues[i] != -1) {
				if (this.rangeHigh[i] != 0) {
					if (this.rangeHigh[i] == 2) {
						if (GameUtil.altLayout) {
							// In the alternate layout, a shadow is drawn first, one pixel down and
							// right, so the main text lands on top of it.
							Assets.shadowFont.draw(
									graphics,
									this.labels[i],
									this.textX[i] + 1,
									this.levelIds[i] + 1, 0, false);
							Assets.normalFont.draw(graphics,
									this.labels[i], this.textX[i],
									this.levelIds[i], 0, false);
						} else {
							Assets.drawText(graphics, this.labels[i],
									this.textX[i], this.levelIds[i]);
						}
					} else if (GameUtil.altLayout) {
						Assets.shadowFont.draw(graphics, this.labels[i],
								this.textX[i] + 1, this.levelIds[i] + 1, 0,
								false);
						Assets.altFont.draw(graphics, this.labels[i],
								this.textX[i], this.levelIds[i], 0, false);
					} else {
						Assets.drawPlainText(graphics, this.labels[i],
								this.textX[i], this.levelIds[i]);
					}
				} else if (GameUtil.altLayout) {
					Assets.shadowFont.draw(graphics, this.labels[i],
							this.textX[i] + 1, this.levelIds[i] + 1, 0, false);
					Assets.altFont.draw(graphics, this.labels[i], this.textX[i],
							this.levelIds[i], 0, false);
				} else {
					Assets.drawPlainText(graphics, this.labels[i],
							this.textX[i], this.levelIds[i]);
				}
			}
		}
		for (int i = 0; i < mapItems.size(); i++) {
			FloatingText floatText;
			if ((floatText = (FloatingText) mapItems.get(i)) != null) {
				floatText.draw(graphics);
			}
		}
	}

	/**
	 * Positions the inputs, the five bottom slots and the buttons from the current screen size;
	 * the constructor calls it and it can be called again to lay out anew.
	 */
	public final void onShow() {
		initLayout();
		this.chatInput.width = 2;// vi tri
		this.chatInput.x = GameCanvas.screenHeight
				- (GameCanvas.hasPointerEvents ? 30 : 40);
		this.chatInput.y = GameCanvas.screenWidth - 4;
		// The compact layout moves the chat input 12 pixels left, widens it to 25 and lifts it 46
		// pixels.
		if (GameUtil.compactLayout) {
			this.chatInput.x -= 12;
			this.chatInput.width = 25;
			this.chatInput.y = GameCanvas.screenWidth - 4 - 46;
		}
		this.chatInput.hint = Strings.chatPrompt;
		this.nameInput.width = 2;
		this.nameInput.x = GameCanvas.screenHeight
				- (GameCanvas.hasPointerEvents ? 30 : 40);
		this.nameInput.y = GameCanvas.screenWidth - 4;
		this.nameInput.top = 25;
		this.nameInput.hint = Strings.namePrompt;
		if (GameUtil.compactLayout) {
			this.nameInput.x -= 12;
			this.nameInput.width = 25;
			this.nameInput.y = GameCanvas.screenWidth - 4 - 46;
		}
		// Slot points are created once and then only moved on later calls.
		if (this.slotPositions == null) {
			this.slotPositions = new Point[5];
			for (int i = 0; i < 5; i++) {
				this.slotPositions[i] = new Point();
			}
		}
		// The five slots sit at centerX offsets -47, -28, -8, +12 and +31; the middle one is 1
		// pixel higher.
		this.slotPositions[0].x = GameCanvas.centerX - 47;
		this.slotPositions[0].y = GameCanvas.screenHeight - 19;
		this.slotPositions[1].x = GameCanvas.centerX - 28;
		this.slotPositions[1].y = GameCanvas.screenHeight - 19;
		this.slotPositions[2].x = GameCanvas.centerX - 8;
		this.slotPositions[2].y = GameCanvas.screenHeight - 20;
		this.slotPositions[3].x = GameCanvas.centerX + 12;
		this.slotPositions[3].y = GameCanvas.screenHeight - 19;
		this.slotPositions[4].x = GameCanvas.centerX + 31;
		this.slotPositions[4].y = GameCanvas.screenHeight - 19;
		layoutPanels();
		this.dirtyFlag = false;
		this.helpMenu = new MenuItem2("", this, 1);
		this.buttonB = new MenuItem2("", this, 0);
		if (GameCanvas.hasPointerEvents) {
			this.buttonB.setPosition(5, 0);
			this.buttonB.text = Strings.backLabel;
			this.buttonB.autoSize();
		}
		// Without pointer events, helpMenu becomes the primary button, so it is driven by keys.
		if (!GameCanvas.hasPointerEvents) {
			this.primaryButton = this.helpMenu;
			this.buttonB.text = Strings.backLabel;
		}
		this.bottomButton = new MenuItem2("", this, 3);
		this.bottomButton.setStyle(5);
		this.bottomButton.setPosition(GameCanvas.screenWidth - 25 + 1, 45);
		this.buttonD = new MenuItem2("", this, 7);
		this.buttonD.setStyle(6);
		this.buttonD.setPosition(GameCanvas.screenWidth - 8
				- this.buttonD.width + 2,
				GameCanvas.screenHeight - 145);
		if (!GameCanvas.hasPointerEvents) {
			barColors = new int[5];
			int half = GameCanvas.screenWidth / 2;
			// With a screen width of 320 this gives 90, 125, 160, 195 and 230.
			barColors[2] = half;
			barColors[1] = half - 35;
			barColors[0] = half - 70;
			barColors[3] = half + 35;
			barColors[4] = half + 70;
		}
		this.buttonE = new MenuItem2(Strings.sendLabel, this, 20);
		this.buttonF = new MenuItem2("Chat", this, 21);
	}

	/**
	 * Sets the initial state, then runs onShow, initTextSlots and layoutPanels in that order.
	 */
	public GameScreen() {
		new ObjectList();
		this.exitRequested = false;
		this.cloudList = new ObjectList();
		this.focusIndex = -1;
		// Maps joystick directions to held key indices, as used in handleTouch.
		this.dirSlots = new int[] { 4, 6, 2, 8 };
		this.tempLocation = new ObjectList();
		this.menuIndex = 0;
		this.cityPanel = null;
		this.infoText = "";
		this.infoType = 0;
		this.touchIndex = -1;
		this.delayTimer = 10;
		this.dialogX = 0;
		this.cursorPoint = new ObjectList();
		this.keysUp = new int[] { 1, 3, 5, 7, 9 };
		this.keysDown = new int[] { 5, 1, 3, 7, 9 };
		int[] levelMap = new int[10];
		levelMap[3] = 1;
		levelMap[5] = 2;
		levelMap[7] = 3;
		levelMap[9] = 4;
		this.dialogLines = new ObjectList();
		this.inventoryCursor = 0;
		new ObjectList();
		int[] palette = { 16520709, 16499718, 396543, 1101907 };
		this.cursorCode = -1;
		this.itemPoint = new ObjectList();
		this.swapPoint = new ObjectList();
		this.moveCursor = new ObjectList();
		this.cursorRender = new SpriteAnimation();
		this.minX = 0;
		this.minY = 0;
		this.maxX = 0;
		this.maxY = 0;
		int[] steps = new int[3];
		steps[0] = 4;
		steps[2] = -4;
		this.frameCounter = 0;
		this.destX = 0;
		this.destY = 0;
		new ObjectList();
		this.slotX = new int[] { 814, 774, 854, 814, 774 };
		this.baseY2 = new int[] { 259, 275, 319,
				339, 319 };
		int[] gapsA = { 5, 10, 15, 20, 25 };
		int[] gapsB = { 5, 10, 15, 20, 25 };
		this.baseX2 = new int[] { 1004, 774, 854,
				914, 774 };
		this.offsetX2 = new int[] { -30, 30,
				-40, 40, -50, 50, -60, 60,
				-70, 70 };
		this.offsetY2 = new int[] { -10, 10,
				-15, 15, -20, 20, -25,
				25, 5, -5 };
		this.deadList = new ObjectList();
		updateViewport();
		// Replaces the chat input made by the field initializer; the onShow call below gives the
		// new one its position and hint.
		this.chatInput = new ActionButton();
		this.chatInput.top = baseY + (GameCanvas.hasPointerEvents ? 8 : 2);
		
		this.chatInput.visible = true;
		difficulty = 60;

		onShow();
		this.readyFlag = true;
		initTextSlots();
		layoutPanels();
		this.barScale = 71;
		this.listHeight = 50;
		if (this.listHeight < 30)
			this.listHeight = 30;
		this.dialogX = GameCanvas.screenWidth - 20;
		cooldown2 = 0;
		// Records a deadline 60 seconds after the screen is built.
		this.deadlineMillis = GameUtil.now() + 60000L;// 60 s
	}

	/**
	 * Clears the static mission state and both sprite layers, then rebuilds the action button with
	 * id 106.
	 */
	public final void resetGame() {
		deadline = 0;
		finished = false;
		kills = 0;
		missionPhase = 0;
		// While this is true, handleTouch ignores touches whenever player.currentInput is
		// non-null.
		allowSelfTarget = true;
		introDone = false;
		SpriteLayer.lowLayer.clear();
		SpriteLayer.highLayer.clear();
		this.buttonA = new MenuItem2(Strings.actionLabel, this, 106);
		if (GameCanvas.hasPointerEvents) {
			// On touch devices the button is placed in the top-right corner, at screenWidth -
			// width/2 - 17.
			this.buttonA.setPosition2(GameCanvas.screenWidth
					- this.buttonA.width / 2 - 17, 0);
			this.buttonA.autoSize();
		}

	}

	/**
	 * Sizes a corner panel and sets it against the right edge. For a 320x480 screen with centerX
	 * 160, and Backdrop limits above 70: panelWidth 96 becomes 70 and panelHeight 109 becomes 70,
	 * giving x = 249.
	 */
	private void layoutPanels() {
		panelWidth = GameCanvas.screenHeight / 5;
		if (panelWidth > 100) {
			panelWidth = 100;
		}
		panelBounds = new Point(GameCanvas.centerX + 50,
				GameCanvas.screenHeight - tabStep
						- panelWidth);
		// This first height is only a cap; the x used to compute it is replaced once the size is
		// final.
		panelHeight = GameCanvas.screenWidth - panelBounds.x - 1;
		if (panelHeight > 100) {
			panelHeight = 100;
		}
		if (panelHeight > Backdrop.maxPanelHeight) {
			panelHeight = Backdrop.maxPanelHeight;
		}
		if (panelWidth > Backdrop.maxPanelWidth) {
			panelWidth = Backdrop.maxPanelWidth;
		}
		if (panelHeight > 70) {
			panelHeight = 70;
		}
		if (panelWidth > 70) {
			panelWidth = 70;
		}
		// Once the size is final, the panel is aligned to the right edge with a 1-pixel margin.
		panelBounds.x = GameCanvas.screenWidth - panelHeight - 1;
		panelBounds.y = GameCanvas.screenHeight - tabStep
				- panelWidth;
		// On touch devices the panel moves to the top of the screen.
		if (GameCanvas.hasPointerEvents) {
			panelBounds.y = 0;
		}
	}

}
