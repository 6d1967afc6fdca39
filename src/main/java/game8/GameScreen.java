package game8;

import javax.microedition.lcdui.Image;

// Main game screen: touch handling, image loading, floating texts and panel layout.
public final class GameScreen extends BaseScreen implements EventHandler {
	public static String notice;
	public int posX;
	public int posY;
	public int frameTick;
	public int menuIndex;
	public int[] shakeOffsetsX = { -1, 2, 1, -2 };
	public int[] shakeOffsetsY = { -3, 2, -1, 1 };
	public int cellH;
	public String[] labels2;
	public int[] hpTable;
	public int[] damageTable;
	public int[] atkTable;
	public int[] defTable;
	public int[] cellIds;
	public int[] luckTable;
	public static Image cachedImage;
	public static Image imgFrame;
	public static Image imgDice;
	public static Image imgCursor;
	public static Image bombIcon;
	public static Image imgCoin;
	public static Image imgBar;
	public static Image bannerImage2;
	public static Image imgArrow;
	public static Image imgCoin2;
	public static Image imgEvent;
	public static RandomSource random;
	public ButtonBar battleSkills = new ButtonBar();
	public ButtonBar attackQueue = new ButtonBar();
	public boolean chatOpen;
	public static Image[] imgFrames;
	public static Image[] boardIcons;
	public static Image[] hpImages;
	public static Image[] frameImages;
	public static Image[] buttonImages;
	public static Image[] imgArmor;
	public static Image[] imgMain;
	public static Image[] arrowFrames;
	public static Image[] imgRoads;
	public static Image[] buttonIcons;
	public static Image[] imgCommands;
	public static Image[] barIcons;
	public static Image[] flowerImages;
	public static Image[] floatImages;
	public static Image highlightImage;
	public static Image bannerImage;
	public static Image frameImage;
	public static Image frameImage2;
	public static Image imgQuest;
	public static Image buttonImage;
	public static Image highlightImage2;
	public static Image imgBarFill;
	public static Image imgKey;
	public static Image coinImage;
	public static Image goldIconImage;
	public static Image imgCheck;
	public static Image imgBoots;
	public static Image imgBelt;
	public static Image imgGold;
	public static Image imgMove;
	public static Image imgBow;
	public static Image imgBoots2;
	public static Image iconUse;
	public static Image imgChest;
	public static Image bannerImage3;
	public static Image borderImage;
	public static Image imgCloak;
	public static Image imgBackInfo;
	public static Image arrowImage;
	public static Image imgBarrel;
	public static Image imgLamp;
	public static Image imgAuto;
	public static Image imgCard;
	public static Image imgPetInfo;
	public static Image glowImage;
	public ObjectList dropList;
	public int focusIndex;
	public int idleTimer;
	private boolean flip;
	private boolean inited;
	public static boolean allowSelect;
	public static boolean introDone;
	public static int phase;
	public int lastX;
	public static GameObject selectedObject;
	public int[] dirOrder;
	public static int difficulty;
	public ObjectList cursorState;
	public int cursorIndex;
	public ItemData activeItem;
	public static ObjectList chatList;
	public String caption;
	public int lastValue;
	public UiLabel chatPanel;
	public UiLabel actionBar;
	public UiLabel bottomPanel;
	public UiLabel attackButton;
	public UiLabel panelExtra;
	public UiLabel helpPanel;
	public UiLabel chatButton;
	public static PopupMenu activeMenu;
	public static int barX;
	public static int barY;
	public static int barWidth2;
	public static int btnX2;
	public static int btnY2;
	public static int btnX3;
	public static int btnY3;
	public static int btnX4;
	public static int btnY4;
	public static int btnX5;
	public static int btnY5;
	public static int iconX2;
	public static int hudOffX;
	public static int frameCount3;
	public boolean hasTarget;
	public int targetIdx;
	public static int[] effectDelays;
	public static int effectDelayIndex;
	public int barWidth;
	public int listRows;
	private Point hoverUnit;
	public static int camShiftX;
	public static int camShiftY;
	private Point[] buttons;
	private int fadeTimer;
	public static long deadlineTime;
	public static boolean exitRequested;
	public static byte difficulty2;
	public int bottomY;
	public ObjectList alertList;
	public int[] dirXs;
	public int[] dirYs;
	public ObjectList eventList;
	public int anchorSlotB;
	public static int[] boardXs;
	public short cursorSlot;
	public ObjectList buffA;
	public ObjectList buffB;
	public ObjectList buffC;
	private FrameAnimator hoverRenderer;
	public short cropX;
	public short cropY;
	public short cropW;
	public short cropH;
	public byte direction;
	public short moveStepIdx;
	public short anchorSlotA;
	public static BattleScreen battleScreen;
	public int[] anchorX2;
	public int[] anchorY2;
	public int[] anchorZ;
	public int[] hpBars;
	public int[] mpBars;
	public ObjectList deadList2;
	public int actionSeq;
	public boolean suspended;
	public boolean flagB;
	public long expireTime;

	/**
	 * Turns touches into the same key flags the keypad sets. Nothing is handled while a menu,
	 * battle popup, loading panel or dialog is showing, so touches never reach the map beneath a
	 * modal.
	 */
	private void handleTouch() {
		if (activeMenu != null) {
			return;
		}
		if (GameScreen.allowSelect && GameScreen.battleScreen.popup != null) {
			return;
		}
		if (GameCanvas.loadingPanel.visible) {
			return;
		}
		if (GameCanvas.dialog != null) {
			return;
		}
		if (GameCanvas.inputDialog.isOpen || GameCanvas.confirmDialog.visible || GameCanvas.dialog != null) {
			return;
		}
		// Recomputed every call: true only when some control was touched this frame.
		this.hasTarget = false;
		for (int pointer = 0; pointer < GameCanvas.pointerPressed.length; pointer++) {
			if (!this.flagB) {
				int dir;
				if (GameCanvas.pointerPressed[pointer] && !GameUtil.lowDetail) {
					// Remembers which pointer drives the joystick, so only that pointer's release
					// resets the pad.
					this.targetIdx = pointer;
					// Virtual joystick in the lower-left part of the screen
					if (GameCanvas.isPointerHeldInRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2, pointer)) {
						// lastX acts as a flag. At 0 the pad is not anchored yet, so the first
						// touch centers the 64 px pad on the finger (offset 32), kept inside the
						// lower half and above the screen bottom.
						if (this.lastX == 0) {
							GameScreen.hudOffX = GameCanvas.pointerX[pointer] - 32;
							GameScreen.frameCount3 = GameCanvas.pointerY[pointer] - 32;
							this.lastX = 1;
							if (GameScreen.hudOffX < 0) {
								GameScreen.hudOffX = 0;
							}
							if (GameScreen.frameCount3 + 64 > GameCanvas.screenHeight) {
								GameScreen.frameCount3 = GameCanvas.screenHeight - 64;
							}
							if (GameScreen.frameCount3 < GameCanvas.screenHeight / 2) {
								GameScreen.frameCount3 = GameCanvas.screenHeight / 2;
							}
							if (GameScreen.hudOffX > GameCanvas.screenWidth / 2) {
								GameScreen.hudOffX = GameCanvas.screenWidth / 2 - 64;
							}
						}
						// Dead zone: within 10 px of the pad center no direction is sent and the
						// key flags are only cleared.
						if (Distance.between(GameScreen.hudOffX + 32, GameScreen.frameCount3 + 32, GameCanvas.pointerX[pointer], GameCanvas.pointerY[pointer]) > 10) {
							// Drag angle picks one of four directions
							int angle = MathUtil.angle(GameCanvas.pointerX[pointer] - (GameScreen.hudOffX + 32), GameCanvas.pointerY[pointer] - (GameScreen.frameCount3 + 32));
							// Ninety-degree buckets give dir 0..3. Angles at or below 45 or above
							// 315 fall to dir 1.
							if (angle > 45 && angle <= 135) {
								dir = 3;
							} else if (angle > 135 && angle <= 225) {
								dir = 0;
							} else if (angle > 225 && angle <= 315) {
								dir = 2;
							} else {
								dir = 1;
							}
							// Clearing first keeps exactly one direction key held at a time.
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
							this.idleTimer = 3;
							this.cellH = 3;
							// dirOrder maps dir to a key index: dir 0 presses key 4, 1 key 6, 2
							// key 2, 3 key 8.
							GameCanvas.keyHeld[this.dirOrder[dir]] = true;
						} else {
							GameCanvas.clearKeyPressFlags();
						}
					}
				} else if (this.targetIdx == pointer) {
					// When the driving pointer lifts, the pad goes back to its rest spot and is
					// unanchored, so the next touch re-centers it.
					this.targetIdx = -1;
					GameScreen.hudOffX = 20;
					GameScreen.frameCount3 = GameScreen.iconX2;
					this.lastX = 0;
				}
			}

			// The top-left 34x34 corner selects focus phase 9. The check further down fires
			// centerLabel once the pointer is no longer pressed.
			if (GameCanvas.isPointerPressedInRect(0, 0, 34, 34, pointer)) {
				ButtonBar2.focusPhase = 9;
				this.hasTarget = true;
			}
			// Each round button sets focus phase 4..8, or 0..4 in low-detail mode (hence the minus
			// 4), and taps the matching slot. On release it also injects a keypad press. Clearing
			// pointerHeld afterwards makes one hold fire only once.
			if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.barY, GameScreen.barWidth2, 42, 42, pointer) && GameCanvas.isPointerStill()) {
				this.cellH = 3;
				ButtonBar2.focusPhase = 4;
				if (GameUtil.lowDetail) {
					ButtonBar2.focusPhase -= 4;
				}
				this.handleSlotTap(ButtonBar2.focusPhase);
				this.hasTarget = true;
				if (GameCanvas.pointerReleased[pointer] && GameCanvas.pointerHeld[pointer] && !GameUtil.lowDetail) {
					GameCanvas.keyJustPressed[5] = true;
				}
				GameCanvas.pointerHeld[pointer] = false;
			}
			if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.btnX2 - 15, GameScreen.btnY2 - 15, 30, 30, 0) && GameCanvas.isPointerStill()) {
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
			if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerHeldInRect(GameScreen.btnX3 - 15, GameScreen.btnY3 - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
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
			if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerPressedInRect(GameScreen.btnX4 - 15, GameScreen.btnY4 - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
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
			if (GameCanvas.pointerHeld[pointer] && GameCanvas.isPointerPressedInRect(GameScreen.btnX5 - 15, GameScreen.btnY5 - 15, 30, 30, pointer) && GameCanvas.isPointerStill()) {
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
			if (!GameCanvas.pointerPressed[pointer] && ButtonBar2.focusPhase == 9 && this.centerLabel != null) {
				this.centerLabel.performAction();
			}

			// Any release drops all four direction keys, the values held in dirOrder, so the hero
			// stops even when the joystick reset above did not run.
			if (GameCanvas.pointerReleased[pointer]) {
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

	/**
	 * Loads UI images into static fields. Images outside the imgCommands guard reload on every
	 * call, while the guarded set loads once. Any exception is swallowed, and every image after
	 * the failing one stays null.
	 */
	public static void loadImages5() {
		try {

			GameScreen.imgFrames = new Image[4];
			for (int i = 0; i < GameScreen.imgFrames.length; ++i) {
				GameScreen.imgFrames[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
			}
			GameCanvas.loadImage("/interface/backNum.png");

			GameScreen.cachedImage = GameCanvas.loadImage("/interface/back.png");
			GameScreen.bannerImage2 = GameCanvas.loadImage("/hd/imgTextfileld.png");

			Bubble.cornerImage = GameCanvas.loadImage("/interface/popup.png");

			GameScreen.imgBar = GameCanvas.loadImage("/interface/khu.png");
			GameScreen.imgEvent = GameCanvas.loadImage("/interface/sao.png");

			GameScreen.highlightImage = GameCanvas.loadImage("/interface/bt_Speak.png");

			GameScreen.imgCoin = GameCanvas.loadImage("/interface/pk.png");

			GameScreen.imgCursor = GameCanvas.loadImage("/interface/rect.png");

			GameScreen.bombIcon = GameCanvas.loadImage("/interface/msg.png");

			GameScreen.bannerImage = GameCanvas.loadImage("/interface/water.png");
			GameScreen.frameImage = GameCanvas.loadImage("/interface/lock.png");
			GameScreen.frameImage2 = GameCanvas.loadImage("/interface/color.png");
			GameScreen.imgBelt = GameCanvas.loadImage("/interface/color1.png");
			GameScreen.buttonImage = GameCanvas.loadImage("/interface/start.png");
			GameScreen.imgQuest = GameCanvas.loadImage("/interface/quest.png");
			// imgCommands doubles as the loaded-once marker. It is assigned partway through the
			// block, so a failure after that point leaves the later images null, and later calls
			// neither retry them nor reach Connection.prepare.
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

				GameScreen.imgCloak = GameCanvas.loadImage("/interface/selected_hand.png");
				GameCanvas.loadImage("/hd/bg1.png");

				GameScreen.imgCommands = new Image[7];
				for (i = 0; i < GameScreen.imgCommands.length; ++i) {
					GameScreen.imgCommands[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
				}

				GameScreen.highlightImage2 = GameCanvas.loadImage("/hd/imgBackItem.png");

				GameScreen.imgMove = GameCanvas.loadImage("/interface/move.png");

				GameScreen.arrowImage = GameCanvas.loadImage("/hd/statusInfo.png");

				GameScreen.boardIcons = new Image[4];
				for (i = 0; i < 4; ++i) {
					GameScreen.boardIcons[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
				}

				GameScreen.iconUse = GameCanvas.loadImage("/hd/mainmenu.png");
				GameScreen.imgChest = GameCanvas.loadImage("/hd/mainmenu1.png");

				GameScreen.bannerImage3 = GameCanvas.loadImage("/hd/bg.png");

				GameScreen.hpImages = new Image[4];
				GameScreen.hpImages[0] = GameCanvas.loadImage("/hd/ar0.png");
				GameScreen.hpImages[1] = GameCanvas.loadImage("/hd/ar1.png");
				GameScreen.hpImages[2] = GameCanvas.loadImage("/hd/ar2.png");
				GameScreen.hpImages[3] = GameCanvas.loadImage("/hd/ar3.png");

				GameScreen.frameImages = new Image[10];
				for (i = 0; i < GameScreen.frameImages.length; ++i) {
					GameScreen.frameImages[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
				}

				GameScreen.buttonImages = new Image[3];
				for (i = 0; i < GameScreen.buttonImages.length; ++i) {
					GameScreen.buttonImages[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
				}

				GameScreen.imgArmor = new Image[2];
				for (i = 0; i < GameScreen.imgArmor.length; ++i) {
					GameScreen.imgArmor[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
				}

				GameScreen.imgGold = GameCanvas.loadImage("/hd/money.png");

				GameScreen.imgMain = new Image[2];
				for (i = 0; i < GameScreen.imgMain.length; ++i) {
					// Slot 0 reads main/3.png and slot 1 reads main/5.png.
					GameScreen.imgMain[i] = GameCanvas.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
				}

				GameScreen.arrowFrames = new Image[2];
				for (i = 0; i < GameScreen.arrowFrames.length; ++i) {
					GameScreen.arrowFrames[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
				}

				GameScreen.imgBarFill = GameCanvas.loadImage("/hd/imgTextfileld.png");
				GameScreen.imgBow = GameCanvas.loadImage("/hd/iconCharWearing.png");
				GameScreen.imgBoots2 = GameCanvas.loadImage("/hd/iconTN.png");

				GameScreen.buttonIcons = new Image[2];
				for (i = 0; i < 2; ++i) {
					GameScreen.buttonIcons[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
				}

				GameScreen.goldIconImage = GameCanvas.loadImage("/hd/imggold.png");
				GameScreen.borderImage = GameCanvas.loadImage("/interface/waiting.png");
				GameScreen.imgCheck = GameCanvas.loadImage("/hd/check.png");
				GameScreen.imgBoots = GameCanvas.loadImage("/hd/increase.png");

				GameScreen.imgKey = GameCanvas.loadImage("/w.png");
				GameScreen.coinImage = GameCanvas.loadImage("/q.png");

				GameScreen.imgBarrel = GameCanvas.loadImage("/check.png");
				GameScreen.imgLamp = GameCanvas.loadImage("/plus.png");
				GameScreen.imgAuto = GameCanvas.loadImage("/interface/auto.png");
				GameScreen.imgArrow = GameCanvas.loadImage("/0.png");
				GameCanvas.loadImage("/1.png");
				GameScreen.imgDice = GameCanvas.loadImage("/lv.png");
				GameScreen.imgFrame = GameCanvas.loadImage("/interface/hpmp.png");
				GameScreen.imgCoin2 = GameCanvas.loadImage("/event.png");

				// imgCard stays null unless showPetIcon is already set when this runs.
				if (ListUtil.showPetIcon) {
					GameScreen.imgCard = GameCanvas.loadImage("/peticon.png");
				}

				GameScreen.imgPetInfo = GameCanvas.loadImage("/petinfo.png");
				GameScreen.glowImage = GameCanvas.loadImage("/h.png");

				GameScreen.imgRoads = new Image[4];
				for (i = 0; i < GameScreen.imgRoads.length; i++) {
					GameScreen.imgRoads[i] = GameCanvas.loadImage("/text/" + i + ".png");
				}
				Connection.prepare();
			}
		} catch (Exception e) {
			System.out.println(" loi load hinh GameScr");
		}
	}

	/**
	 * Pool of 15 scroll-text slots kept in parallel arrays. cellIds holds each slot's age, with -1
	 * marking a free slot. labels2 holds the text, hpTable x, damageTable y, atkTable the x step,
	 * defTable the y step, and luckTable the style.
	 */
	private void initArrays() {
		this.hpTable = new int[15];
		this.damageTable = new int[15];
		this.atkTable = new int[15];
		this.defTable = new int[15];
		this.cellIds = new int[15];
		this.luckTable = new int[15];
		this.labels2 = new String[15];
		int i = 0;
		while (i < 15) {
			this.cellIds[i] = -1;
			++i;
		}
	}

	/**
	 * Adds a Particle2 to chatList, with a start delay taken round-robin from effectDelays.
	 */
	public static void addFloatingText(String s, int x, int y, int type, boolean emphasized) {
		Particle2 particle = new Particle2(s, x, y, type, emphasized, GameScreen.effectDelays[GameScreen.effectDelayIndex]);
		// The index cycles 0..length-2: with 5 delays it runs 0,1,2,3,0. effectDelays needs at
		// least 2 entries, or the modulo divides by zero and throws.
		GameScreen.effectDelayIndex = ++GameScreen.effectDelayIndex % (GameScreen.effectDelays.length - 1);
		GameScreen.chatList.add(particle);
	}

	public final void addScrollText(String text, int type, int atk, int def, int hpDir, int out) {
		// Zero-damage texts are ignored.
		if ((text.equals("-0")) || (text.equals("- 0"))) {
			return;
		}

		// The first free slot wins. With all 15 busy the text is dropped without notice.
		int id = -1;
		for (int i = 0; i < 15; ++i) {
			if (this.cellIds[i] == -1) {
				id = i;
				break;
			}
		}
		if (id == -1) {
			return;
		}

		this.labels2[id] = text;
		this.hpTable[id] = atk;
		this.damageTable[id] = def;

		// Horizontal drift is hpDir times 2 with a random sign. For example, hpDir 1 gives -2 or 2
		// px per tick.
		this.atkTable[id] = (hpDir * (GameScreen.random.nextInt(2) == 1 ? -2 : 2));
		this.defTable[id] = out;
		// Age 0 marks the slot as in use.
		this.cellIds[id] = 0;
		this.luckTable[id] = type;
	}

	/**
	 * Same pool as addScrollText, but the x step is scrollY * alpha with no random sign, and x and
	 * y are given directly.
	 */
	public final void addScrollTextScaled(String text, int type, int x, int y, int scrollY, int duration, int alpha) {
		if ((text.equals("-0")) || (text.equals("- 0"))) {
			return;
		}

		int id = -1;
		for (int i = 0; i < 15; ++i) {
			if (this.cellIds[i] == -1) {
				id = i;
				break;
			}
		}

		if (id == -1) {
			return;
		}

		this.labels2[id] = text;
		this.hpTable[id] = x;
		this.damageTable[id] = y;
		this.atkTable[id] = (scrollY * alpha);
		this.defTable[id] = duration;
		this.cellIds[id] = 0;
		this.luckTable[id] = type;
	}

	private void updateTexts() {
		for (int j = 0; j < 15; ++j) {
			if (this.cellIds[j] != -1) {
				// Age grows by the absolute y step each tick, and the slot frees once age passes
				// 30. A step of -3 frees it after 11 ticks (age 33). A step of 0 never ages, so
				// that slot stays taken.
				this.cellIds[j] += MathUtil.abs(this.defTable[j]);
				if (this.cellIds[j] > 30) {
					this.cellIds[j] = -1;
				}

				// The position still moves on the tick that frees the slot.
				this.hpTable[j] += this.atkTable[j];
				this.damageTable[j] += this.defTable[j];
			}
		}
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

	/**
	 * Style 2 uses the special font and every other style the normal font. In fastRender the
	 * shadow is drawn 1 px down-right first, so the face stays on top.
	 */
	private void drawTexts(ScaledGraphics g) {
		for (int i = 0; i < 15; ++i) {
			if (this.cellIds[i] != -1) {
				if (this.luckTable[i] != 0) {
					if (this.luckTable[i] == 2) {
						if (GameUtil.fastRender) {
							Fonts.shadowFont.drawString(g, this.labels2[i], this.hpTable[i] + 1, this.damageTable[i] + 1, 0, false);
							Fonts.specialFont.drawString(g, this.labels2[i], this.hpTable[i], this.damageTable[i], 0, false);
						} else {
							Fonts.drawSpecialText(g, this.labels2[i], this.hpTable[i], this.damageTable[i]);
						}
					} else {
						if (GameUtil.fastRender) {
							Fonts.shadowFont.drawString(g, this.labels2[i], this.hpTable[i] + 1, this.damageTable[i] + 1, 0, false);
							Fonts.normalFont.drawString(g, this.labels2[i], this.hpTable[i], this.damageTable[i], 0, false);
						} else {
							Fonts.drawNormalText(g, this.labels2[i], this.hpTable[i], this.damageTable[i]);
						}

					}

				} else if (GameUtil.fastRender) {
					Fonts.shadowFont.drawString(g, this.labels2[i], this.hpTable[i] + 1, this.damageTable[i] + 1, 0, false);
					Fonts.normalFont.drawString(g, this.labels2[i], this.hpTable[i], this.damageTable[i], 0, false);
				} else {
					Fonts.drawNormalText(g, this.labels2[i], this.hpTable[i], this.damageTable[i]);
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
	 * Lays out the bars and buttons from the current screen size. The constructor calls it before
	 * the scroll-text arrays exist, so nothing here may add scroll texts.
	 */
	public final void onOpen() {
		this.prepareScreen();
		this.battleSkills.x = 2;
		// Bars sit 30 px above the bottom on touch screens and 40 px with keypad only.
		this.battleSkills.y = (GameCanvas.screenHeight - (GameCanvas.hasPointer ? 30 : 40));
		this.battleSkills.width = (GameCanvas.screenWidth - 4);
		// In low-detail mode the bar moves up 12 px, starts at x 25 and loses 46 px of width.
		if (GameUtil.lowDetail) {
			this.battleSkills.y -= 12;
			this.battleSkills.x = 25;
			this.battleSkills.width = (GameCanvas.screenWidth - 4 - 46);
		}
		this.battleSkills.caption = Strings.skillBarTitle;

		this.attackQueue.x = 2;
		this.attackQueue.y = (GameCanvas.screenHeight - (GameCanvas.hasPointer ? 30 : 40));
		this.attackQueue.width = (GameCanvas.screenWidth - 4);
		this.attackQueue.itemHeight = 25;
		this.attackQueue.caption = Strings.attackBarTitle;
		if (GameUtil.lowDetail) {
			this.attackQueue.y -= 12;
			this.attackQueue.x = 25;
			this.attackQueue.width = (GameCanvas.screenWidth - 4 - 46);
		}
		if (this.buttons == null) {
			this.buttons = new Point[5];
			for (int i = 0; i < this.buttons.length; ++i) {
				this.buttons[i] = new Point();
			}
		}
		// Five bottom buttons sit around centerX about 19-20 px apart. The middle one is 1 px
		// higher.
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
		this.flip = false;
		this.actionBar = new UiLabel("", this, 1);

		this.bottomPanel = new UiLabel("", this, 0);
		if (GameCanvas.hasPointer) {
			this.bottomPanel.setPosition(5, 0);
			this.bottomPanel.text = Strings.bottomPanelText;
			this.bottomPanel.measure();
		}
		// Without a pointer, leftLabel is bound to the action bar.
		if (!GameCanvas.hasPointer) {
			this.leftLabel = this.actionBar;
			this.bottomPanel.text = Strings.bottomPanelText;
		}
		this.attackButton = new UiLabel("", this, 3);
		this.attackButton.setState(5);
		this.attackButton.setPosition(GameCanvas.screenWidth - 25 + 1, 45);

		this.panelExtra = new UiLabel("", this, 7);
		this.panelExtra.setState(6);
		this.panelExtra.setPosition(GameCanvas.screenWidth - 8 - this.panelExtra.width + 2, GameCanvas.screenHeight - 120 - 25);

		if (!GameCanvas.hasPointer) {
			// Board x slots exist only without a pointer: five columns 35 px apart, centered
			// mid-screen. Width 240 gives 50, 85, 120, 155, 190.
			GameScreen.boardXs = new int[5];

			GameScreen.boardXs[2] = GameCanvas.screenWidth / 2;
			GameScreen.boardXs[1] = GameScreen.boardXs[2] - 35;
			GameScreen.boardXs[0] = GameScreen.boardXs[2] - 70;
			GameScreen.boardXs[3] = GameScreen.boardXs[2] + 35;
			GameScreen.boardXs[4] = GameScreen.boardXs[2] + 70;
		}
		this.helpPanel = new UiLabel(Strings.helpText, this, 20);
		this.chatButton = new UiLabel("Chat", this, 21);
	}

	/**
	 * Order matters: onOpen runs before initArrays, and initLayout runs again after onOpen.
	 */
	public GameScreen() {
		new ObjectList();
		this.chatOpen = false;
		this.dropList = new ObjectList();
		this.focusIndex = -1;
		// Indexed by joystick dir 0..3. The values are key indices, and the same four are cleared
		// on pointer release.
		this.dirOrder = new int[] { 4, 6, 2, 8 };
		this.cursorState = new ObjectList();
		this.cursorIndex = 0;
		this.activeItem = null;
		this.caption = "";
		this.lastValue = 0;
		this.targetIdx = -1;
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
		this.eventList = new ObjectList();
		this.anchorSlotB = 0;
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
		this.moveStepIdx = 0;
		this.anchorSlotA = 0;
		new ObjectList();
		this.anchorX2 = new int[] { 814, 774, 854, 814, 774 };
		this.anchorY2 = new int[] { 259, 275, 319, 339, 319 };
		int[] anchorX = { 5, 10, 15, 20, 25 };
		int[] anchorY = { 5, 10, 15, 20, 25 };
		this.anchorZ = new int[] { 1004, 774, 854, 914, 774 };
		this.hpBars = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
		this.mpBars = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
		this.deadList2 = new ObjectList();
		this.updateViewport();

		this.battleSkills = new ButtonBar();

		this.battleSkills.itemHeight = (BaseScreen.listSpacing + (GameCanvas.hasPointer ? 8 : 2));
		this.battleSkills.enabled = true;
		GameScreen.difficulty = 60;
		this.onOpen();
		this.inited = true;

		this.initArrays();
		this.initLayout();
		this.barWidth = 71;
		this.listRows = 50;
		if (this.listRows < 30) {
			this.listRows = 30;
		}
		this.bottomY = GameCanvas.screenWidth - 20;
		this.actionSeq = 0;
		// Expires one minute after construction.
		this.expireTime = GameUtil.currentTimeMillis() + 60000L;
	}

	/**
	 * Every field set through this here is static, so the reset applies to all instances.
	 */
	public final void resetGame() {
		this.deadlineTime = 0L;
		this.exitRequested = false;
		this.difficulty2 = 0;
		this.phase = 0;
		this.allowSelect = true;
		this.introDone = false;
		EntityPool.enemies.clear();
		EntityPool.bullets.clear();
		this.chatPanel = new UiLabel(Strings.chatTitle, this, 106);
		if (GameCanvas.hasPointer) {
			this.chatPanel.placeAt(GameCanvas.screenWidth - this.chatPanel.width / 2 - 17, 0);
			this.chatPanel.measure();
		}
	}

	// Size and place the bottom-right pad, capped by the map view and at 70 px.
	private void initLayout() {
		// Height 320 gives 64. Height 480 gives 96, which the 70 cap below lowers.
		camShiftY = GameCanvas.screenHeight / 5;
		camShiftY = (camShiftY > 100 ? 100 : camShiftY);
		this.hoverUnit = new Point(GameCanvas.centerX + 50, GameCanvas.screenHeight - BaseScreen.sizeCode - camShiftY);

		// The width left of the right edge past centerX+50. With width 240 and centerX 120 this is
		// 69.
		camShiftX = GameCanvas.screenWidth - this.hoverUnit.x - 1;
		camShiftX = (camShiftX > 100 ? 100 : camShiftX);

		camShiftX = ((camShiftX > GameState.maxShiftX) ? GameState.maxShiftX : camShiftX);
		camShiftY = ((camShiftY > GameState.maxShiftY) ? GameState.maxShiftY : camShiftY);
		camShiftX = ((camShiftX > 70) ? 70 : camShiftX);
		camShiftY = ((camShiftY > 70) ? 70 : camShiftY);

		// Places the pad camShiftX wide, ending 1 px short of the right edge.
		this.hoverUnit.x = GameCanvas.screenWidth - camShiftX - 1;
		this.hoverUnit.y = GameCanvas.screenHeight - BaseScreen.sizeCode - camShiftY;
		// On touch screens the pad is pinned to the top.
		if (GameCanvas.hasPointer) {
			this.hoverUnit.y = 0;
		}
	}
}
