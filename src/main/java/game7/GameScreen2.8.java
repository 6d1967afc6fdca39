/*
 * Runs the world-map screen. It holds static image handles, lists and counters shared with the
 * rest of the game, plus per-screen state for board units, effects, clouds and a sliding item
 * popup. Per-frame update helpers (updateItemPopup, updateClouds, applyExpiredBuffs) change that
 * state, and the drawing helpers read the same fields. Those draw helpers return early when
 * another screen, overlay or flag owns the display. releaseResources empties per-map lists and
 * caches when a map is left, and clears() resets the static fields to their defaults before a
 * fresh session.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * sendTriggers builds menu buttons that pass this instance as their ActionHandler. Each button
 * carries action code 12 and an ItemData payload.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {

	public static String chatTarget;
	public int firstRow;
	public int gold2;
	public int cursorIndex;
	public static String bannerText;
	public static int expBonus;
	public static int levelCap;
	public static boolean isPaused;
	public static boolean isLoading;
	/**
	 * findMonsterById searches this list through GameCanvas.worldScreen, and releaseResources
	 * empties it when a map is left.
	 */
	public ObjectList boardUnits = new ObjectList();
	/**
	 * addEffect only appends a FlyingEffect here when its flag is set and both objects are
	 * non-null. clears() sets this to null, so it must be rebuilt before addPairEffects runs
	 * again.
	 */
	public static ObjectList bullets;
	/**
	 * Receives the FlyingEffect that addEffect builds when its flag is false. No null check on the
	 * objects is made for this list.
	 */
	public ObjectList effectQueue = new ObjectList();
	public int menuState = 0;
	public boolean autoRun = true;
	public boolean inTown = false;
	public boolean awaitingInput;
	public static ObjectList dropList;
	/**
	 * Set to 20 each time addPairEffects queues its burst of effects.
	 */
	public int pulseTimer;
	public static String[] menuLabels;
	public static byte phase;
	public static int animFrame;
	public static int counterB;
	public static int counterC;
	public static int counterD;
	public static ObjectList effects;
	public static ObjectList bagItems;
	public static Image backImage;
	public static Image hpmpImage;
	public static Image gaugeImage;
	public static Image imgButton;
	public static Image imgButton2;
	public static Image imgFrame;
	public static Image imgBadge;
	public static Image gaugeFillImage;
	public static Image imgArrow;
	public static Image eventImage;
	public static Image imgArrow2;
	/**
	 * Random source for the clouds. Both spawnClouds and updateClouds draw their positions, speeds
	 * and layers from it.
	 */
	public static RandomSource activeWidget;
	public boolean busy = false;
	public boolean dirtyFlag;
	public static Image[] hpBarImages;
	public static Image[] imgCounters;
	public static Image[] boardPieces;
	public static Image[] arImages;
	public static Image[] bdImages;
	public static Image[] backgroundImages;
	public static Image[] arrowBigImages;
	public static Image[] imgRoad;
	public static Image[] arrowMenuImages;
	public static Image[] fireFrames;
	public static Image[] imgButtons;
	public static Image[] imgHouses;
	public static Image[] bossFrames;
	public static Image[] imgBoats;
	public static Image[] commandImages;
	public static Image[] hpBarFillImages;
	public static Image[] bImages;
	public static Image[] cImages;
	public static Image imgTitle;
	public static Image imgLogo;
	public static Image coinIcon;
	public static Image colorImage;
	public static Image imageC;
	public static Image imageD;
	public static Image arrowIcon;
	public static Image imgScroll;
	public static Image imgCheck;
	public static Image healIcon;
	public static Image goldImage;
	public static Image checkImage;
	public static Image imgHome;
	public static Image color1Image;
	public static Image imgGem;
	public static Image imgPotion;
	public static Image imgScroll2;
	public static Image imgRing;
	public static Image imageE;
	public static Image imgBook;
	public static Image bgImage;
	public static Image imgBarBg;
	public static Image fireIcon;
	public static Image backInfoImage;
	public static Image iceIcon;
	public static Image checkPlainImage;
	public static Image imgHpIcon;
	public static Image autoImage;
	public static Image imgHammer;
	public static Image imgLamp;
	public static Image hImage;

	/**
	 * Indexed by the buff id held in column 0 of a sprite buff slot. applyExpiredBuffs casts each
	 * entry to Stage.
	 */
	public static ObjectList buffList;

	/**
	 * spawnClouds appends to this list, and updateClouds recycles entries in place instead of
	 * removing them. The list therefore only grows when spawnClouds is called.
	 */
	public ObjectList clouds;
	public static long actionDeadline;

	public static int gold;
	public static int loadSlot;
	/**
	 * sendTriggers and isInputBlocked both read this. isInputBlocked calls getRank on it in its
	 * rank rules, so it must be set before those rules are reached.
	 */
	public GameObject selectedUnit;
	public static int goldAmount;

	public static String[] helpLines;
	public static String[] chatLines;
	public static byte gameMode;
	public static byte alertLevel;

	private static boolean tipShown;
	private static boolean pausedB;
	private static boolean isSearchingBuilding;
	private static boolean chatEnabled;
	public static boolean autoPlay;

	/**
	 * addEvent appends ParticleField entries here. Type -1 marks the existing entries expired
	 * instead of removing them.
	 */
	public static ObjectList effectList;
	public static ObjectList actionQueue;
	public static byte dialogType;
	public static GameScreen2 instance;
	public static boolean allowOwnerAction;
	public static boolean introDone;
	public static boolean allowDuringZoom;
	public static int cursorX;
	public static int cursorY;
	public static int gridZ;
	public static int gridW;

	public static ObjectList cards;
	public static ObjectList queueA;
	public static ObjectList queueB;
	public static ObjectList queueC;
	public static HashStore menuTextsA;
	public static HashStore menuTextsB;
	public static HashStore menuTextsC;
	public static HashStore bottomPanel;
	public static int frameCount;
	public static int scrollX;
	/**
	 * Vertical slide offset of the item popup. updateItemPopup grows it by 10 per frame while it
	 * is under 35 and shrinks it by 20 once the queue is empty. drawItemPopup positions the panel
	 * from it.
	 */
	public static int cooldown;
	public static int popupWidth;
	/**
	 * Frames left before the popup's command is dropped from the queue. It starts at 130 and a tap
	 * cuts it to 40.
	 */
	public static int popupTimer;
	/**
	 * The head of TitleScreen.commandQueue while it is on screen. It stays in the queue until
	 * popupTimer runs out.
	 */
	public CommandHandler popupCommand;
	public static ObjectList effectList2;
	public static int menuIndex;
	public static Image imgBanner;
	public static Image[] effectFrames;
	public static GameObject cursorObject;
	public static short[] delays;
	public static long cooldownEnd;
	public static String[] nameList;
	/**
	 * containsBlockedId scans this array linearly. A null array means no id is blocked.
	 */
	public short[] blockedIds;

	/**
	 * While this is non-null, applyExpiredBuffs does nothing.
	 */
	public static CountdownTimer currentMap;
	public static int tickA;
	public static int tickB;
	public static int bottomX;
	public static int centerX;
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
	public static int bottomY;
	public static int buttonY;

	public static int blockCount;

	public static int cardW;
	public static int buffCount;
	public static int debuffCount;

	public static int counter;
	public static boolean autoAttack;

	public static int[] cellOffsets;
	public static int cellIndex;
	public static int bottomPanelHeight;
	public static int bottomPanelWidth;

	public static long deadlineMs;

	public static boolean finished;

	public static byte battleStance;

	public static Monster2 commander;

	public static int[][] bounds;

	public static boolean canMove;
	public static boolean canAttack;
	public static boolean canUseItem;

	public ObjectList actionList;

	public static int cooldownTicks;
	public static int gainedGold;
	public static int lostHp;
	public static int lostMp;

	public static int[] chatOffsetY;
	public static int[] colorsB;
	public static int[] colorsAlt;
	public static boolean flagF;
	public static boolean flagG;

	public static long startMillis;
	public static int eventCount;
	public static int runCount;
	public static int timerF;
	public static byte[][] mapData;
	public static byte originX;
	public static byte originY;
	public static boolean finished2;
	public static int[] offsetsX;
	public static int[] offsetsY;
	public static ObjectList listE;
	public static HashStore minimap;

	public static HashStore overlay;
	public static short delayShort;
	public static long delayLong;
	public static HitEffect[] stages;
	public static BattleScreen player;

	public static byte[] bytesA;
	public static String[] mapNames;

	public static int[] intsA;
	public static int[] intsB;

	public static short[] gateXs;
	public static short[] gateYs;

	public static int[] intsF;
	public static int[] intsG;

	public static ObjectList buildings;
	public static ObjectList attackers;

	public static boolean canTrade;
	public static boolean canDuel;

	public static int[][] spawnTable;

	public static int indexC;
	public int lastTick;
	public boolean actionDone;
	/**
	 * The time before which showRandomTip will not show another tip. It is only pushed forward
	 * when a tip is actually shown.
	 */
	public long deadline;

	/**
	 * Renews at most one expired buff per call, and only while no map countdown runs, the stance
	 * is not 3 and the Unit stance is 0. The first slot whose end time has passed decides the
	 * whole pass. The pass stops if an active battle slot already targets that buff, if the buff's
	 * level is not positive, or if the buff is inactive or costs more than player.energy.
	 * Otherwise the slot gets a new end time and duration, the player's buff at column 1 is
	 * removed, and the id is sent with sendVote.
	 */
	private static void applyExpiredBuffs() {
		// A running map countdown suspends automatic renewal completely.
		if (currentMap != null) {
			return;
		}
		if (player.getStance() == 3) {
			return;
		}
		long now = Utils.now();
		// Only Unit stance 0 enters the scan. Any other stance falls through to the end and does
		// nothing.
		if ((((Unit) player).stance == 0)) {
			for (int i = 0; i < GameCanvas.sprites.buffSlots.length; i++) {
				// End times are compared by subtracting now and testing against zero, the same
				// form showRandomTip uses for its deadline.
				if (GameCanvas.sprites.buffEnds[i] - now <= 0) {
					// A match in any active battle slot ends the whole pass, not just this slot,
					// so later expired slots wait for a later call.
					for (int j = 0; j < BattleScreen.slots.length; j++) {
						if (BattleScreen.slots[j] != null && BattleScreen.slots[j].active
								&& BattleScreen.slots[j].targetId == GameCanvas.sprites.buffSlots[i][0]) {
							return;
						}
					}
					// Slot id -1 marks an empty slot. It is skipped with continue so later slots
					// are still checked.
					if (GameCanvas.sprites.buffSlots[i][0] == -1
							|| !(GameCanvas.sprites.buffEnds[i] - now <= 0)) {
						continue;
					}
					// A level of zero or below means nothing to renew, and it stops the pass.
					if (Actor.buffLevels[GameCanvas.sprites.buffSlots[i][0]] <= 0) {
						return;
					}
					Stage buff = (Stage) buffList.get(GameCanvas.sprites.buffSlots[i][0]);
					try {
						// The cost is read from frameTimes at the level, while the duration comes
						// from delays at level minus one. For example, at level 2 with delays[1] =
						// 30000 and now = 1000, the slot's end becomes 31000 and column 3 becomes
						// 30000.
						if (!buff.isActive()
								|| buff.frameTimes[Actor.buffLevels[GameCanvas.sprites.buffSlots[i][0]]] > player.energy) {
							return;
						}
						GameCanvas.sprites.buffEnds[i] = now + buff.delays[Actor.buffLevels[GameCanvas.sprites.buffSlots[i][0]] - 1];
						GameCanvas.sprites.buffSlots[i][3] = buff.delays[Actor.buffLevels[GameCanvas.sprites.buffSlots[i][0]] - 1];
						// Column 1 of the slot holds the value handed to removeBuffAt, and column
						// 0 holds the buff id sent to the server.
						player.removeBuffAt(GameCanvas.sprites.buffSlots[i][1]);
						PacketSender.getInstance().sendVote(GameCanvas.sprites.buffSlots[i][0]);
						Utils.log("buff ne eeeeee");
					} catch (Exception e1) {
						return;
					}
					// Returning after one renewal is what limits each call to a single slot.
					return;
				}
			}
			return;
		}
	}

	/**
	 * Draws the bottom-left HUD: a status icon, the auto icon and the player's tile coordinates.
	 * It bails out when owner mode is on, another screen is current, menuState is 2, or an
	 * overlay, effect menu or battle screen is active.
	 */
	private void drawHud(ScaledGraphics graphics) {
		if (allowOwnerAction)
			return;
		if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this)
			return;
		if (this.menuState == 2)
			return;
		if (GameCanvas.sprites.busy) {
			return;
		}

		if (GameCanvas.effects.active) {
			return;
		}
		if (BattleScreen.enabled) {
			return;
		}

		if (GameCanvas.overlay != null) {
			return;
		}

		// While busy or dirtyFlag is set, the HUD is left blank.
		if (busy || dirtyFlag) {

		} else {
			if (GameCanvas.particles.hudHidden) {
				return;
			}
			// Because && binds tighter than ||, haste alone shows the icon, while a shield also
			// needs a level above 1.
			if (Actor.hasteTicks > 0 || Actor.shieldTicks > 0 && Actor.shieldLevel > 1) {
				graphics.drawImage(imgHpIcon, 67, GameCanvas.screenHeight - 5 - 4, 0);
			}
			if (GameCanvas.sprites.flags[0]) {
				graphics.drawImage(autoImage, 77, GameCanvas.screenHeight - 5 - 4, 0);
			}
			// Coordinates are pixel positions divided by the 16-pixel tile size. For example, posX
			// 328 and posY 160 print "20/10" at y = screenHeight - 10.
			TextRenderer.smallRenderer.drawText(graphics,
					new StringBuffer(String.valueOf(((GameObject) player).posX / 16)).append("/")
							.append(((GameObject) player).posY / 16).toString(),
					34, GameCanvas.screenHeight - 5 - 5, 0, false);
		}
	}

	/**
	 * Draws the popup while a command is showing, or while cooldown is still above zero during the
	 * slide-out. The anchor y equals cooldown - 3, so the 35-pixel body spans y-35 to y. At
	 * cooldown 0 the body sits at -38 to -3, off screen, and at cooldown 40 it spans 2 to 37.
	 */
	private void drawItemPopup(ScaledGraphics graphics) {
		if (popupCommand == null) {
			if (cooldown > 0) {
			} else {
				return;
			}
		}
		GameCanvas.centerViewport(graphics);
		int x = GameCanvas.screenWidth - popupWidth - 4;
		int y = -6 + cooldown + 3;
		graphics.setColor(-11197952);
		// The two filled rectangles form a 2-pixel frame. The outer one is 4 pixels wider and 39
		// tall, and the inner one is 2 wider and 37 tall.
		graphics.fillRect(x - 2, y - 35 - 2, popupWidth + 4, 39);
		graphics.setColor(-3377408);
		graphics.fillRect(x - 1, y - 35 - 1, popupWidth + 2, 37);
		// The 35-pixel-high clip limits the tiled background to the body. Tiles are 32 pixels,
		// drawn popupWidth/32 + 1 columns by 2 rows and shifted up 5. For example, popupWidth 100
		// gives 4 columns covering 128 pixels.
		graphics.setClip(x, y - 35, popupWidth, 35);
		int col = 0;
		while (col < popupWidth / 32 + 1) {
			int row = 0;
			while (row < 2) {
				graphics.drawImage(bgImage, x + col * 32, y - 35 + row * 32 - 5, 0);
				row++;
			}
			col++;
		}
		// The clip is reset so the corner pieces can draw outside the body.
		GameCanvas.centerViewport(graphics);
		graphics.setColor(-14194607);
		// Each corner reuses the same 8x8 region of bdImages[1] with a different transform. The
		// anchors 40, 36, 20 and 24 match the MIDP bottom-right, bottom-left, top-left and
		// top-right combinations.
		graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 7, x + popupWidth, y, 40);
		graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 1, x, y, 36);
		graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
		graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 2, x + popupWidth, y - 35, 24);
		graphics.drawImage(checkPlainImage, x + popupWidth - 8 - 5, y - 17, 3);
		if (popupCommand != null) {
			// The two text lines are placed from cooldown directly, at cooldown - 32 and cooldown
			// - 19, so they slide with the panel.
			if (Utils.altFont) {
				Fonts.altRenderer.drawText(graphics, this.popupCommand.target, x + 8, -35 + cooldown + 3, 0, false);
				Fonts.altRenderer.drawText(graphics, this.popupCommand.data, x + 8, -35 + cooldown + 13 + 3, 0, false);
			} else {
				TextRenderer.renderer.drawText(graphics, this.popupCommand.target, x + 8, -35 + cooldown + 3, 0, false);
				TextRenderer.renderer.drawText(graphics, this.popupCommand.data, x + 8, -35 + cooldown + 13 + 3, 0, false);
			}
		}
	}

	/**
	 * Advances the popup once per frame from TitleScreen.commandQueue. With the queue non-empty,
	 * an idle popup takes the head and resets its timer and offset. A showing popup counts down
	 * and slides in: the offset goes 0, 10, 20, 30, 40 and then holds. When the timer ends, the
	 * head is removed so the next call picks up the following entry. Once the queue is empty, the
	 * offset drops by 20 per frame, for example 40, 20, 0, which hides the panel.
	 */
	private void updateItemPopup() {
		if (TitleScreen.commandQueue.size() > 0) {
			if (popupCommand == null) {
				popupCommand = (CommandHandler) TitleScreen.commandQueue.get(0);
				popupTimer = 130;
				cooldown = 0;
			} else {
				popupTimer--;
				if (popupTimer <= 0) {
					popupCommand = null;
					TitleScreen.commandQueue.removeAt(0);
				}
				if (cooldown < 35) {
					cooldown += 10;
				}
				if (cooldown > 41) {
					cooldown = 41;
				}
			}
			// A tap on the popup opens the matching command in the main menu and shortens the
			// remaining display to 40 frames. The tap's release flag is then cleared so no other
			// control handles it.
			if (GameCanvas.isPointerInArea(GameCanvas.screenWidth - popupWidth - 2, -6 + cooldown - 35, popupWidth, 35,
					0) && popupCommand != null) {
				CommandHandler command;
				if ((command = TitleScreen.findCommand(this.popupCommand.target, (byte) this.popupCommand.kind)) != null) {
					GameCanvas.mainMenu.showCommand(false, command);
				}
				if (popupTimer > 40) {
					popupTimer = 40;
				}
				GameCanvas.pointerReleasedFlags[0] = false;
			}
			int findindex;
			// Key 9 opens the main menu as a sub-screen, preselecting the popup's command when it
			// can be found.
			if (GameCanvas.consumeKey(9)) {
				GameCanvas.clearKey(9);
				if (this.popupCommand != null && (findindex = TitleScreen.indexOfCommand(this.popupCommand.target,
						(byte) this.popupCommand.kind)) >= 0) {
					GameCanvas.mainMenu.selectedIndex = findindex;
				}
				GameCanvas.mainMenu.onShow();
				GameCanvas.mainMenu.openSubScreen(this);
			}
		} else if (cooldown > 0) {
			cooldown -= 20;
		}
	}

	/**
	 * Decides from ranks whether an action on selectedUnit is refused; Collision.disabled also
	 * refuses everything. Player rank 6 always blocks. Rank -1 blocks unless the target's rank is
	 * 0 or 6. Rank 0 is never blocked by ranks. Other ranks block when the target shares the rank
	 * or has rank -1. For example, player 3 vs target 3 is blocked, but player 3 vs target 5 is
	 * allowed.
	 */
	private boolean isInputBlocked() {
		if (Collision.disabled) {
			return true;
		}
		if (player.rank == 6) {
			return true;
		}
		if (player.rank == -1 && selectedUnit.getRank() != 0 && selectedUnit.getRank() != 6) {
			return true;
		}
		if (player.rank != -1 && player.rank != 0 && player.rank != 6
				&& (player.rank == selectedUnit.getRank() || selectedUnit.getRank() == -1)) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the first chat message in ListUtil.lists with sentAt 1, 2 or 4 and wraps its author
	 * text to width 110 into chatLines. When that text splits into more than seven
	 * newline-separated parts, only the eighth part is wrapped. If nothing matches, chatEnabled
	 * stays false and chatLines keeps its old value.
	 */
	public static void initGraphics() {
		chatEnabled = false;

		for (int i = 0; i < ListUtil.lists.length; i++) {
			for (int j = 0; j < ListUtil.lists[i].size(); j++) {
				ChatMessage cm = (ChatMessage) ListUtil.lists[i].get(j);
				if (cm != null && (cm.sentAt == 1 || cm.sentAt == 2 || cm.sentAt == 4)) {
					chatEnabled = true;
					String[] arr = MathUtil.split(cm.author, "\n");
					chatLines = null;
					if (arr.length > 7) {
						chatLines = Fonts.textWrapper.wrap(arr[7], 110);
						return;
					}
					chatLines = Fonts.textWrapper.wrap(cm.author, 110);
					return;
				}
			}
		}

	}

	/**
	 * Opens a context menu of queued actions for selectedUnit. Category 0 matches queueA entries
	 * on minDist, while categories 2 and 1 match queueB and queueC on maxDist, each against the
	 * unit's item id. Each match becomes a MenuButton with code 12. Its ItemData records the
	 * category, screen Y, item id and the entry's queue index in range, so the handler can look
	 * the entry up again. The menu is shown whenever the chosen queue is non-empty, even if
	 * nothing matched.
	 */
	public final void sendTriggers() {
		ObjectList menuItem;
		ItemData mi;
		int i;
		MenuAction next;
		if (this.selectedUnit != null) {
			if (this.selectedUnit.getCategory() == 0 && queueA.size() > 0) {
				menuItem = new ObjectList();
				for (i = 0; i < queueA.size(); i++) {
					if ((next = (MenuAction) queueA.get(i)) != null
							&& next.minDist == this.selectedUnit.getItemId()) {
						(mi = new ItemData()).speed = this.selectedUnit.getCategory();
						mi.defense = this.selectedUnit.getScreenY();
						mi.power = this.selectedUnit.getItemId();
						mi.range = i;
						menuItem.add(new MenuButton(next.subtitle, this, 12, mi));
					}
				}
				GameCanvas.effects.showMenuAt(menuItem, -1, -1, this.selectedUnit.getScreenX(),
						this.selectedUnit.getScreenY());
			}
			if (this.selectedUnit.getCategory() == 2 && queueB.size() > 0) {
				menuItem = new ObjectList();
				for (i = 0; i < queueB.size(); i++) {
					if ((next = (MenuAction) queueB.get(i)) != null
							&& next.maxDist == this.selectedUnit.getItemId()) {
						(mi = new ItemData()).speed = this.selectedUnit.getCategory();
						mi.defense = this.selectedUnit.getScreenY();
						mi.range = i;
						mi.power = this.selectedUnit.getItemId();
						menuItem.add(new MenuButton(next.subtitle, this, 12, mi));
					}
				}
				GameCanvas.effects.showMenuAt(menuItem, -1, -1, this.selectedUnit.getScreenX(),
						this.selectedUnit.getScreenY());
			}
			if (this.selectedUnit.getCategory() == 1 && queueC.size() > 0) {
				menuItem = new ObjectList();
				for (i = 0; i < queueC.size(); i++) {
					if ((next = (MenuAction) queueC.get(i)) != null
							&& next.maxDist == this.selectedUnit.getItemId()) {
						(mi = new ItemData()).speed = this.selectedUnit.getCategory();
						mi.defense = this.selectedUnit.getScreenY();
						mi.range = i;
						mi.power = this.selectedUnit.getItemId();
						menuItem.add(new MenuButton(next.subtitle, this, 12, mi));
					}
				}
				GameCanvas.effects.showMenuAt(menuItem, -1, -1, this.selectedUnit.getScreenX(),
						this.selectedUnit.getScreenY());
			}
		}
	}

	private boolean containsBlockedId(short id) {
		if (this.blockedIds != null) {
			for (int i = 0; i < this.blockedIds.length; i++) {
				if (id == this.blockedIds[i]) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Drops per-map state when leaving a map: owner mode, battle mode, buildings, held keys, board
	 * units, effect lists, selection and the image caches. It reaches through
	 * GameCanvas.worldScreen, so that screen must exist. chatTarget becomes an empty string rather
	 * than null.
	 */
	public static void releaseResources() {
		GameScreen2.commander = null;
		GameScreen2.allowOwnerAction = false;
		BattleScreen.enabled = false;
		if (buildings != null) {
			buildings.clear();
		}
		GameCanvas.clearKeysHeld();
		LevelDef.store.clear();
		GameCanvas.overlay = null;
		if (GameCanvas.worldScreen.boardUnits != null) {
			GameCanvas.worldScreen.boardUnits.clear();
		}
		if (EffectList.frontList != null) {
			EffectList.frontList.clear();
		}
		if (EffectList.backList != null) {
			EffectList.backList.clear();
		}
		GameScreen2.chatTarget = "";
		GameCanvas.worldScreen.selectedUnit = null;
		DataCache.clearAll();
		DataCache.images.clear();
		DataCache.frames.clear();
		effectFrames = null;

		LevelDef.store.clear();

	}

	/**
	 * Draws the fixed warning banner only while worldScreen.flagA is set. It sits at x 115 on the
	 * world screen and at x 0 elsewhere, and owner mode moves it to (0, 15).
	 */
	public static void drawHealthWarning(ScaledGraphics graphics) {
		if (!GameCanvas.worldScreen.flagA) {
			return;
		}
		if (Utils.lowQuality || Utils.compactUi) {
			graphics.fillRect(0, 0, 0, 0);
		}

		GameCanvas.centerViewport(graphics);
		int x = 115;
		int y = 0;
		if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
			x = 0;
		}
		if (allowOwnerAction) {
			x = 0;
			y = 15;
		}

		// The clip width is measured from the same string drawn below. The two backInfoImage
		// copies, 140 pixels apart, are cut off at the text's width.
		graphics.setClip(x - 2, y,
				Fonts.textFont.measureWidth("12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe."), 15);
		graphics.drawImage(backInfoImage, x, y, 0);
		graphics.drawImage(backInfoImage, x + 140, y, 0);
		Fonts.textFont.drawText(graphics, "12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", x, y + 3, 0, true);
		GameCanvas.centerViewport(graphics);
	}

	/**
	 * Returns true only when a message bubble exists, owner mode is off, and the current screen is
	 * one of seven listed screens but not the ScreenManager instance. showRandomTip uses it as a
	 * gate.
	 */
	public static boolean canAutoSave() {
		if (GameCanvas.messageBubble != null && !allowOwnerAction && (GameCanvas.currentScreen == MenuScreen.getInstance()
				|| GameCanvas.currentScreen == InventoryScreen.getInstance() || GameCanvas.currentScreen == ItemBarPanel.getInstance()
				|| GameCanvas.currentScreen == GameCanvas.gameMap || GameCanvas.currentScreen == GameCanvas.worldScreen
				|| GameCanvas.currentScreen == ListUtil.getInstance() || GameCanvas.currentScreen == GameMenu.getInstance())
				&& GameCanvas.currentScreen != ScreenManager.getInstance()) {
			return true;
		}
		return false;
	}

	// Shows a random tip at most once every ten minutes.
	public final void showRandomTip() {
		// Toggle 2 switches tips off entirely.
		if (!GameCanvas.sprites.toggles[2]) {
			return;
		}
		if (deadline - Utils.now() <= 0 && canAutoSave()) {
			GameCanvas.showNotice(new StringBuffer(String.valueOf(Strings.prefix))
					.append(Strings.tips[MathUtil2.randomIndex(Strings.tips.length)]).toString(), (byte) 1);
			this.deadline = Utils.now() + 600000L;
		}
	}

	/**
	 * Type -1 marks every current particle field expired. Type 2 adds its own field plus a type-0
	 * field with the same c and i. Any other type adds a single field. effectList must be
	 * non-null, since clears() sets it to null.
	 */
	public static void addEvent(byte effectType, int c, int i) {
		if (effectType == -1) {
			for (int l = 0; l < effectList.size(); l++) {
				ParticleField e = (ParticleField) effectList.get(l);
				e.expired = true;
			}

			return;
		}
		if (effectType == 2) {
			effectList.add(new ParticleField(effectType, true, c, i));
			effectList.add(new ParticleField((byte) 0, true, c, i));
			return;
		}

		effectList.add(new ParticleField(effectType, true, c, i));
	}

	// Places six clouds just past the right edge of the map.
	public final void spawnClouds() {
		// Each cloud starts at mapColumns * 16 plus a random offset from nextInt(50, 100). Its y
		// is 70 plus a random whole row of 16 pixels.
		for (int i = 0; i < 6; i++) {
			Cloud cloud = new Cloud(Collision.mapColumns * 16 + activeWidget.nextInt(50, 100),
					70 + 16 * activeWidget.nextInt(Collision.mapRows), activeWidget.nextInt(1, 3), activeWidget.nextInt(2));
			clouds.add(cloud);
		}
	}

	/**
	 * Draws only the clouds on the given layer, so a caller can draw one layer behind and one in
	 * front of other content. Nothing is drawn unless awaitingInput is set.
	 */
	private void drawClouds(ScaledGraphics graphics, int layer) {
		if (!awaitingInput) {
			return;
		}
		for (int i = 0; i < clouds.size(); i++) {
			Cloud cloud;
			if ((cloud = (Cloud) clouds.get(i)) != null && cloud.layer == layer) {
				graphics.drawImage(cImages[cloud.imageIndex], cloud.x, cloud.y, 0);
			}
		}
	}

	/**
	 * Moves each cloud left by its speed every frame, but only while awaitingInput is set.
	 */
	private void updateClouds() {
		if (!awaitingInput) {
			return;
		}
		for (int i = 0; i < clouds.size(); i++) {
			Cloud cloud;
			if ((cloud = (Cloud) clouds.get(i)) != null) {
				cloud.x -= cloud.speed;
				// Once fully off the left edge, the cloud restarts from the right with new random values.
				if (cloud.x <= -(ScaledGraphics.getImageWidth(cImages[cloud.imageIndex]) + 100)) {
					cloud.x = cloud.startX + activeWidget.nextInt(100, 200);
					cloud.y = 70 + 16 * activeWidget.nextInt(Collision.mapRows);
					cloud.layer = (byte) activeWidget.nextInt(2);
					cloud.speed = activeWidget.nextInt(1, 3);
				}
			}
		}
	}

	/**
	 * Returns the first board unit whose direction field is 12 and whose speed field equals id, or
	 * null if there is none.
	 */
	public static GameObject findMonsterById(short id) {
		for (int i = 0; i < GameCanvas.worldScreen.boardUnits.size(); i++) {
			GameObject model = (GameObject) GameCanvas.worldScreen.boardUnits
					.get(i);
			if (model != null && model.direction == 12 && model.speed == id) {
				return model;
			}
		}
		return null;
	}

	private void addEffect(int time, int id, GameObject b, GameObject c, int i,
			boolean b2, int i2, int j, int i1, int j1, boolean last) {
		// In the bullets branch, c is only checked for null. The effect itself is built from b
		// alone.
		if (b2) {
			if (!(b == null || c == null)) {
				FlyingEffect effect = new FlyingEffect(time, id, b, i, i2, j, i1, j1);
				bullets.add(effect);
			}
		} else {
			FlyingEffect body = new FlyingEffect(time, id, b, i, i2, j, i1, j1);
			effectQueue.add(body);
		}
	}

	/**
	 * Queues twelve effects with id 10 into bullets at times 0, 30, up to 330. Nothing is added
	 * when b or c is null.
	 */
	public final void addPairEffects(GameObject b, GameObject c, int i1, int j1) {

		for (int i = 0; i < 12; i++) {
			addEffect(i * 30, 10, b, c, 0, true, i1, j1, 0, 0, i == 11);
		}
		pulseTimer = 20;
	}

	/**
	 * Resets the static fields to defaults and nulls the shared lists, images and instance.
	 * Instance fields are left alone. Afterwards, addEvent, addPairEffects and applyExpiredBuffs
	 * need their lists reloaded before they run again.
	 */
	public static void clears() {
		chatTarget = null;
		bannerText = null;
		expBonus = 0;
		levelCap = 0;
		isPaused = false;
		isLoading = false;
		bullets = null;
		dropList = null;
		menuLabels = null;
		phase = 0;
		animFrame = 0;
		counterB = 0;
		counterC = 0;
		counterD = 0;
		effects = null;
		bagItems = null;
		backImage = null;
		hpmpImage = null;
		gaugeImage = null;
		imgButton = null;
		imgButton2 = null;
		imgFrame = null;
		imgBadge = null;
		gaugeFillImage = null;
		imgArrow = null;
		eventImage = null;
		imgArrow2 = null;
		activeWidget = null;
		hpBarImages = null;
		imgCounters = null;
		boardPieces = null;
		arImages = null;
		bdImages = null;
		backgroundImages = null;
		arrowBigImages = null;
		imgRoad = null;
		arrowMenuImages = null;
		fireFrames = null;
		imgButtons = null;
		imgHouses = null;
		bossFrames = null;
		imgBoats = null;
		commandImages = null;
		hpBarFillImages = null;
		bImages = null;
		cImages = null;
		imgTitle = null;
		imgLogo = null;
		coinIcon = null;
		colorImage = null;
		imageC = null;
		imageD = null;
		arrowIcon = null;
		imgScroll = null;
		imgCheck = null;
		healIcon = null;
		goldImage = null;
		checkImage = null;
		imgHome = null;
		color1Image = null;
		imgGem = null;
		imgPotion = null;
		imgScroll2 = null;
		imgRing = null;
		imageE = null;
		imgBook = null;
		bgImage = null;
		imgBarBg = null;
		fireIcon = null;
		backInfoImage = null;
		iceIcon = null;
		checkPlainImage = null;
		imgHpIcon = null;
		autoImage = null;
		imgHammer = null;
		imgLamp = null;
		hImage = null;
		buffList = null;
		actionDeadline = 0L;
		gold = 0;
		loadSlot = 0;
		goldAmount = 0;
		helpLines = null;
		chatLines = null;
		gameMode = 0;
		alertLevel = 0;
		tipShown = false;
		pausedB = false;
		isSearchingBuilding = false;
		chatEnabled = false;
		autoPlay = false;
		effectList = null;
		actionQueue = null;
		dialogType = 0;
		instance = null;
		allowOwnerAction = false;
		introDone = false;
		allowDuringZoom = false;
		cursorX = 0;
		cursorY = 0;
		gridZ = 0;
		gridW = 0;
		cards = null;
		queueA = null;
		queueB = null;
		queueC = null;
		menuTextsA = null;
		menuTextsB = null;
		menuTextsC = null;
		bottomPanel = null;
		frameCount = 0;
		scrollX = 0;
		cooldown = 0;
		popupWidth = 0;
		popupTimer = 0;
		effectList2 = null;
		menuIndex = 0;
		imgBanner = null;
		effectFrames = null;
		cursorObject = null;
		delays = null;
		cooldownEnd = 0L;
		nameList = null;
		currentMap = null;
		tickA = 0;
		tickB = 0;
		bottomX = 0;
		centerX = 0;
		cursorTop = 0;
		cursorTileX = 0;
		cursorTileY = 0;
		cursorRightY = 0;
		slotX2 = 0;
		slotY2 = 0;
		slotX3 = 0;
		slotY3 = 0;
		slotX4 = 0;
		slotY4 = 0;
		bottomY = 0;
		buttonY = 0;
		blockCount = 0;
		cardW = 0;
		buffCount = 0;
		debuffCount = 0;
		counter = 0;
		autoAttack = false;
		cellOffsets = null;
		cellIndex = 0;
		bottomPanelHeight = 0;
		bottomPanelWidth = 0;
		deadlineMs = 0L;
		finished = false;
		battleStance = 0;
		commander = null;
		bounds = null;
		canMove = false;
		canAttack = false;
		canUseItem = false;
		cooldownTicks = 0;
		gainedGold = 0;
		GameScreen2.lostHp = 0;
		GameScreen2.lostMp = 0;
		chatOffsetY = null;
		colorsB = null;
		colorsAlt = null;
		flagF = false;
		flagG = false;
		startMillis = 0L;
		eventCount = 0;
		runCount = 0;
		timerF = 0;
		mapData = null;
		originX = 0;
		originY = 0;
		finished2 = false;
		offsetsX = null;
		offsetsY = null;
		listE = null;
		minimap = null;
		overlay = null;
		delayShort = 0;
		delayLong = 0L;
		stages = null;
		player = null;
		bytesA = null;
		mapNames = null;
		intsA = null;
		intsB = null;
		gateXs = null;
		gateYs = null;
		intsF = null;
		intsG = null;
		buildings = null;
		attackers = null;
		canTrade = false;
		canDuel = false;
		spawnTable = null;
		gateHits = 0;
		indexB = 0;
		indexC = 0;
		indexD = 0;
		flagK = false;
		finalWaveStarted = false;
	}
}
