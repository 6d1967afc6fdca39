package game8;

import javax.microedition.lcdui.Image;

// Main in-game screen: status HUD, chat notification popup, drifting clouds, tips and screen effects.
public final class GameScreen extends BaseScreen implements EventHandler
{
	public static String message;
	public int cameraY;
	public int cameraX;
	public static String hint;
	public static int splashHold;
	public static int splashState;
	public static boolean suppressInput;
	public static boolean suppressDraw;
	public ObjectList itemList = new ObjectList();
	public static ObjectList effectList2;
	public ObjectList effectList3 = new ObjectList();
	public int phase2 = 0;
	public boolean active = true;
	public boolean dirty = false;
	public boolean showClouds;
	public static ObjectList globalList;
	public int effectDelay;
	public static String[] labels;
	public static byte labelKind;
	public static int bgX;
	public static int bgY;
	public static int bgWidth;
	public static int bonusB;
	public static ObjectList monsterList;
	public static ObjectList craftList;
	public static Image cachedImage;
	public static Image imgFrame;
	public static Image cursorImage;
	public static Image imgCursor;
	public static Image bombIcon;
	public static Image imgCoin;
	public static Image imgBar;
	public static Image bannerImage2;
	public static Image imgArrow;
	public static Image imgEvent;
	public static Image imgCoin2;
	public static Rng random;
	public boolean autoFight = false;
	public boolean autoMove;
	public Button battleSkills = new Button();
	public Button attackQueue = new Button();
	public static Image[] imgFrames;
	public static Image[] digitImages;
	public static Image[] boardIcons;
	public static Image[] hpImages;
	public static Image[] frameImages;
	public static Image[] buttonImages;
	public static Image[] imgArmor;
	public static Image[] imgMain;
	public static Image[] arrowFrames;
	public static Image[] imgRoads;
	public static Image[] buttonIcons;
	public static Image[] cloudImages;
	public static Image[] fishImages;
	public static Image[] doorImages;
	public static Image[] imgCommands;
	public static Image[] barIcons;
	public static Image[] flowerImages;
	public static Image[] floatImages;
	public static Image highlightImage;
	public static Image bannerImage;
	public static Image frameImage;
	public static Image frameImage2;
	public static Image buttonImage;
	public static Image backgroundImage;
	public static Image highlightImage2;
	public static Image imgBarFill;
	public static Image imgKey;
	public static Image coinImage;
	public static Image imgGold;
	public static Image imgCheck;
	public static Image imgBoots;
	public static Image imgBelt;
	public static Image backgroundImage2;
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
	public static Image imgDice;
	public static Image glowImage;
	public static ObjectList skillTable;
	public ObjectList clouds;
	public static long focusDeadline;
	public static int saveCount;
	public static int mapId;
	public GameObject target;
	public static int editSpeed;
	public static String[] optionLabels;
	public static String[] chatLines;
	public static byte optionIndex;
	public static byte pendingAction;
	private static boolean frozen;
	private static boolean hasHintText;
	private static boolean isEventPending;
	private static boolean hasPendingNotice;
	public static boolean hasMessage;
	public static ObjectList effectsList;
	public static ObjectList loseList;
	public static byte clickState;
	public static GameScreen instance;
	public static boolean allowSelect;
	public static boolean introDone;
	public static boolean actionDone;
	public static int lastHealTime;
	public static int battleTicks;
	public static int phase;
	public static int hitsInPhase;
	public static ObjectList monsterList2;
	public static ObjectList questList;
	public static ObjectList pathList;
	public static ObjectList taskList;
	public static ObjectTable camera;
	public static ObjectTable inputDown;
	public static ObjectTable inputLeft;
	public static ObjectTable downButton;
	public static int difficulty;
	public static int scrollX;
	public static int cooldown;
	public static int maxScroll;
	public static int bonusLevel;
	public ChoiceAction activeItem;
	public static ObjectList chatList;
	public static int chatCount;
	public static Image bannerImage4;
	public static Image[] backdropImages;
	public static GameObject forcedTarget;
	public static short[] moveDelays;
	public static long cooldownEnd;
	public static String[] hintTexts;
	public short[] allowedIds;
	public static CountdownTimer activeMenu;
	public static int rowGap;
	public static int timerB;
	public static int timerC;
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
	public static int iconX;
	public static int iconY;
	public static int iconX2;
	public static int iconW;
	public static int hudOffX;
	public static int frameCount3;
	public static int energy;
	public static boolean hasPendingAction;
	public static int[] effectDelays;
	public static int effectDelayIndex;
	public static int camShiftX;
	public static int camShiftY;
	public static long deadlineTime;
	public static boolean exitRequested;
	public static byte difficulty2;
	public static Monster2 battleState;
	public static int[][] boundaries;
	public static boolean canAttack;
	public static boolean canDefend;
	public static boolean canFlee;
	public ObjectList chatMessages;
	public static int goldCount;
	public static int levelCap;
	public static int pulseC;
	public static int killCount;
	public static int[] boardXs;
	public static int[] colorsB;
	public static int[] colorsAlt;
	public static boolean isLoggedIn;
	public static boolean isOnline;
	public static long lastTick;
	public static int mode;
	public static int fontSize;
	public static int lineSpacing;
	public static byte[][] grid;
	public static byte mapSize;
	public static byte mapLayer;
	public static boolean bonusReady;
	public static int[] offsetXTable;
	public static int[] offsetYTable;
	public static ObjectList effectList;
	public static ObjectTable keyA;
	public static ObjectTable cancelButton;
	public static short frameLimit;
	public static long frameStart;
	public static NpcSpot[] layers;
	public static BattleScreen world;
	public static byte[] levelData;
	public static String[] heroNames;
	public static int[] moveCosts;
	public static int[] heights;
	public static short[] itemIds;
	public static short[] laneYs;
	public static int[] slotX;
	public static int[] slotY;
	public static ObjectList dropList2;
	public static ObjectList deadList;
	public static boolean alarmOn;
	public static int laneCount;
	public static int menuMax;
	public int stateCounter;
	public boolean stateFlag;
	public long nextTipTime;

	/**
	 * Only a visible button whose mode flag is on gets the key, skills before the attack queue.
	 * The first one that consumes it wins; anything left falls through to the base screen.
	 */
	public final boolean handleInput(int code)
	{
		if (battleSkills.visible && autoFight && battleSkills.handleInput(code))
		{
			return true;
		}
		if (attackQueue.visible && autoMove && attackQueue.handleInput(code))
		{
			return true;
		}
		return super.handleInput(code);
	}

	// Re-casts the first expired auto-buff slot while the player is idle.
	private static void autoRenewBuffs()
	{
		if (activeMenu != null)
		{
			return;
		}
		if (world.getState() == 3)
		{
			return;
		}
		long now = Platform.currentTime();
		if (((PlayerCharacter) world).actionState == 0)
		{
			for (int i = 0; i < Game.autoPanel.buffSlots.length; i++)
			{
				// The subtraction form means the expiry time has been reached.
				if (Game.autoPanel.buffExpiry[i] - now <= 0L)
				{
					for (int j = 0; j < BattleScreen.activeBuffs.length; j++)
					{
						if (BattleScreen.activeBuffs[j] != null && BattleScreen.activeBuffs[j].active
								&& BattleScreen.activeBuffs[j].skillId == Game.autoPanel.buffSlots[i][0])
						{
							return;
						}
					}
					// A slot id of -1 marks an empty slot; the loop moves on to the next slot.
					if (Game.autoPanel.buffSlots[i][0] != -1 && Game.autoPanel.buffExpiry[i] - now <= 0L)
					{
						if (PlayerStats.skillLevels[Game.autoPanel.buffSlots[i][0]] > 0)
						{
							SkillTemplate skill = (SkillTemplate) skillTable.get(Game.autoPanel.buffSlots[i][0]);
							try
							{
								// With no mana or a non-buff skill the expiry is left untouched,
								// so the same slot is tried again on the next call.
								if (!skill.isBuff()
										|| skill.manaCost[PlayerStats.skillLevels[Game.autoPanel.buffSlots[i][0]]] > world.mana)
								{
									return;
								}
								// A learned skill has level 1 or more, so level - 1 indexes the
								// duration for that level. Slot column 3 keeps the duration just
								// applied.
								Game.autoPanel.buffExpiry[i] = now
										+ skill.durations[PlayerStats.skillLevels[Game.autoPanel.buffSlots[i][0]] - 1];
								Game.autoPanel.buffSlots[i][3] = skill.durations[PlayerStats.skillLevels[Game.autoPanel.buffSlots[i][0]] - 1];
								// The cast runs locally first, then the server is told which skill
								// id was used.
								world.castSkill(Game.autoPanel.buffSlots[i][1]);
								Service.getInstance().useSkill(Game.autoPanel.buffSlots[i][0]);
								Platform.log("buff ne eeeeee");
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
	 * Drawn only when no menu, dialog, auto panel, popup or battle overlay is up. The tile readout
	 * and icons also need both auto modes off and the chat box closed.
	 */
	private void drawStatusHud(Painter g)
	{
		if (allowSelect)
		{
			return;
		}
		if (Game.currentScreen != null && Game.currentScreen != this)
		{
			return;
		}
		if (phase2 == 2)
		{
			return;
		}
		if (Game.autoPanel.visible)
		{
			return;
		}
		if (Game.popupMenu.visible)
		{
			return;
		}
		if (BattleScreen.busy)
		{
			return;
		}
		if (Game.dialog != null)
		{
			return;
		}
		if (!autoFight && !autoMove)
		{
			if (Game.chatBox.open)
			{
				return;
			}
			// Reads as skillPoints > 0 || (statPoints > 0 && statLevel > 1), because && binds
			// tighter than ||.
			if (PlayerStats.skillPoints > 0 || PlayerStats.statPoints > 0 && PlayerStats.statLevel > 1)
			{
				g.drawImage(imgLamp, 67, Game.screenHeight - 5 - 4, 0);
			}
			if (Game.autoPanel.toggles[0])
			{
				g.drawImage(imgAuto, 77, Game.screenHeight - 5 - 4, 0);
			}
			// Player position in tiles.
			Fonts.numbers.drawString(g,
					new StringBuffer(String.valueOf(((GameObject) world).x / 16)).append("/").append(((GameObject) world).y / 16).toString(),
					34, Game.screenHeight - 5 - 5, 0, false);
		}
	}

	/**
	 * The popup slides down from above the screen as cooldown grows. For example, cooldown 40
	 * gives y = 37, so the 35-pixel panel spans rows 2 to 37.
	 */
	private void drawNotification(Painter g)
	{
		if (activeItem != null || cooldown > 0)
		{
			Game.resetClip(g);
			int x = Game.screenWidth - maxScroll - 4;
			int y = -6 + cooldown + 3;
			g.setColor(-11197952);
			// The outer fill is 2 pixels larger on each side and the inner fill 1 pixel, which
			// leaves a two-tone border around the clipped body.
			g.fillRect(x - 2, y - 35 - 2, maxScroll + 4, 39);
			g.setColor(-3377408);
			g.fillRect(x - 1, y - 35 - 1, maxScroll + 2, 37);
			g.setClip(x, y - 35, maxScroll, 35);
			// Banner tiles are 32 pixels, so maxScroll / 32 + 1 columns always cover the width.
			// For example, maxScroll 100 gives 4 columns (128 px), clipped back to 100.
			for (int col = 0; col < maxScroll / 32 + 1; col++)
			{
				for (int row = 0; row < 2; row++)
				{
					g.drawImage(bannerImage3, x + col * 32, y - 35 + row * 32 - 5, 0);
				}
			}
			Game.resetClip(g);
			g.setColor(-14194607);
			// The same 8x8 corner tile is drawn at all four corners, in a different orientation
			// and anchor each time.
			g.drawRegion(frameImages[1], 0, 0, 8, 8, 7, x + maxScroll, y, 40);
			g.drawRegion(frameImages[1], 0, 0, 8, 8, 1, x, y, 36);
			g.drawRegion(frameImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
			g.drawRegion(frameImages[1], 0, 0, 8, 8, 2, x + maxScroll, y - 35, 24);
			g.drawImage(imgBarrel, x + maxScroll - 8 - 5, y - 17, 3);
			if (activeItem != null)
			{
				if (Platform.systemFont)
				{
					// The sender sits 6 pixels below the panel top and the message 13 pixels under
					// it. The return only skips the bitmap-font path.
					TextFonts.systemFont.drawString(g, activeItem.sender, x + 8, -35 + cooldown + 3, 0, false);
					TextFonts.systemFont.drawString(g, activeItem.text, x + 8, -35 + cooldown + 13 + 3, 0, false);
					return;
				}
				Fonts.regular.drawString(g, activeItem.sender, x + 8, -35 + cooldown + 3, 0, false);
				Fonts.regular.drawString(g, activeItem.text, x + 8, -35 + cooldown + 13 + 3, 0, false);
			}
		}
	}

	/**
	 * Shows the head of ChatManager.incoming for 130 ticks. When the count reaches 0 the popup
	 * drops that head, and the next message slides in from cooldown 0.
	 */
	private void updateNotification()
	{
		if (ChatManager.incoming.size() > 0)
		{
			if (activeItem == null)
			{
				activeItem = (ChoiceAction) ChatManager.incoming.get(0);
				bonusLevel = 130;
				cooldown = 0;
			}
			else
			{
				bonusLevel--;
				if (bonusLevel <= 0)
				{
					activeItem = null;
					ChatManager.incoming.remove(0);
				}
				// Slides in by 10 per tick: 0, 10, 20, 30, 40. It stops once past 35; the clamp
				// keeps it no higher than 41.
				if (cooldown < 35)
				{
					cooldown += 10;
				}
				if (cooldown > 41)
				{
					cooldown = 41;
				}
			}
			if (Game.isPointerIn(Game.screenWidth - maxScroll - 2, -6 + cooldown - 35, maxScroll, 35, 0) && activeItem != null)
			{
				ChoiceAction conversation;
				if ((conversation = ChatManager.findConversation(activeItem.sender, (byte) activeItem.channel)) != null)
				{
					Game.chatScreen.openConversation(false, conversation);
				}
				// A tap opens the matching conversation and cuts the remaining display time to at
				// most 40 ticks.
				if (bonusLevel > 40)
				{
					bonusLevel = 40;
				}
				// Clears the pointer so the same tap is not handled again by the screen
				// underneath.
				Game.pointerState[0] = false;
			}
			if (Game.isKeyPressed(9) && activeItem != null)
			{
				Game.clearKey(9);
				int tab;
				if ((tab = ChatManager.indexOfConversation(activeItem.sender, (byte) activeItem.channel)) >= 0)
				{
					Game.chatScreen.selectedTab = tab;
				}
				Game.chatScreen.reload();
				Game.chatScreen.open(this);
				return;
			}
		}
		else if (cooldown > 0)
		{
			// Slides out by 20 per tick and can end below zero; drawNotification treats any value
			// of 0 or less as hidden.
			cooldown -= 20;
		}
	}

	/**
	 * Requires target to be non-null. A PvP map allows everything, and pk mode 6 attacks anyone.
	 */
	private boolean canAttackTarget()
	{
		if (MapInfo.pvpEnabled)
		{
			return true;
		}
		if (world.pkMode == 6)
		{
			return true;
		}
		// Mode -1 may hit any target that is not in mode 0 or 6. Other modes, except 0, hit
		// targets in the same mode or in mode -1. Mode 0 never attacks outside a PvP map.
		if (world.pkMode == -1 && target.getPkMode() != 0 && target.getPkMode() != 6)
		{
			return true;
		}
		if (world.pkMode != -1 && world.pkMode != 0 && world.pkMode != 6
				&& (world.pkMode == target.getPkMode() || target.getPkMode() == -1))
		{
			return true;
		}
		return false;
	}

	/**
	 * Uses only the first letter of type 1, 2 or 4 across all folders. When none is found,
	 * chatLines keeps its old value and only hasPendingNotice is cleared.
	 */
	public static void refreshNoticeLines()
	{
		hasPendingNotice = false;
		for (int i = 0; i < InboxScreen.folders.length; i++)
		{
			for (int j = 0; j < InboxScreen.folders[i].size(); j++)
			{
				Letter letter;
				if ((letter = (Letter) InboxScreen.folders[i].get(j)) != null
						&& (letter.type == 1 || letter.type == 2 || letter.type == 4))
				{
					hasPendingNotice = true;
					String[] parts = StringUtil.split(letter.content, "\n");
					chatLines = null;
					// Content with more than 7 lines wraps just its eighth line (index 7);
					// otherwise the whole text wraps at 110 pixels.
					if (parts.length > 7)
					{
						chatLines = TextFonts.wrapFont.wrap(parts[7], 110);
						return;
					}
					chatLines = TextFonts.wrapFont.wrap(letter.content, 110);
					return;
				}
			}
		}
	}

	/**
	 * Kinds 0, 2 and 1 match entries by template id, owner id and owner id. At most one menu
	 * opens, and it may be empty when no entry matches.
	 */
	public final void showTargetActions()
	{
		if (target != null)
		{
			if (target.getKind() == 0 && questList.size() > 0)
			{
				ObjectList items = new ObjectList();
				for (int i = 0; i < questList.size(); i++)
				{
					MenuEntry entry;
					if ((entry = (MenuEntry) questList.get(i)) != null && entry.templateId == target.getId())
					{
						ActionData data = new ActionData();
						data.kind = target.getKind();
						data.index = target.getIndex();
						data.id = target.getId();
						// The entry index points into the source list, so that list must keep its
						// order until the menu choice is handled.
						data.entry = i;
						items.add(new MenuItem(entry.label, this, 12, data));
					}
				}
				Game.popupMenu.show(items, -1, -1, target.getTitle(), target.getIndex());
			}
			if (target.getKind() == 2 && pathList.size() > 0)
			{
				ObjectList items = new ObjectList();
				for (int i = 0; i < pathList.size(); i++)
				{
					MenuEntry entry;
					if ((entry = (MenuEntry) pathList.get(i)) != null && entry.ownerId == target.getId())
					{
						ActionData data = new ActionData();
						data.kind = target.getKind();
						data.index = target.getIndex();
						data.entry = i;
						data.id = target.getId();
						items.add(new MenuItem(entry.label, this, 12, data));
					}
				}
				Game.popupMenu.show(items, -1, -1, target.getTitle(), target.getIndex());
			}
			if (target.getKind() == 1 && taskList.size() > 0)
			{
				ObjectList items = new ObjectList();
				for (int i = 0; i < taskList.size(); i++)
				{
					MenuEntry entry;
					if ((entry = (MenuEntry) taskList.get(i)) != null && entry.ownerId == target.getId())
					{
						ActionData data = new ActionData();
						data.kind = target.getKind();
						data.index = target.getIndex();
						data.entry = i;
						data.id = target.getId();
						items.add(new MenuItem(entry.label, this, 12, data));
					}
				}
				Game.popupMenu.show(items, -1, -1, target.getTitle(), target.getIndex());
			}
		}
	}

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
	 * Needs Game.gameScreen to exist; it is dereferenced without a check.
	 */
	public static void resetScreen()
	{
		battleState = null;
		allowSelect = false;
		BattleScreen.busy = false;
		if (dropList2 != null)
		{
			dropList2.clear();
		}
		Game.resetInput();
		ResourceCache.images.clear();
		Game.dialog = null;
		if (Game.gameScreen.itemList != null)
		{
			Game.gameScreen.itemList.clear();
		}
		if (Particles.foreground != null)
		{
			Particles.foreground.clear();
		}
		if (Particles.background != null)
		{
			Particles.background.clear();
		}
		message = "";
		Game.gameScreen.target = null;
		Hud.reset();
		Hud.topBar.reset();
		Hud.bottomBar.reset();
		backdropImages = null;
		ResourceCache.images.clear();
	}

	public static void drawAgeWarning(Painter g)
	{
		if (!Game.gameScreen.ageWarningVisible)
		{
			return;
		}
		if (Platform.oldRenderer || Platform.slowRenderer)
		{
			g.fillRect(0, 0, 0, 0);
		}
		Game.resetClip(g);
		// The text sits at x 115 on this screen, and at the left edge elsewhere or while
		// allowSelect is on. allowSelect also lowers it by 15.
		int x = 115;
		int y = 0;
		if (Game.currentScreen != Game.gameScreen)
		{
			x = 0;
		}
		if (allowSelect)
		{
			x = 0;
			y = 15;
		}
		// The clip width is the measured width of the same text drawn below. This trims the two
		// background tiles, placed 140 pixels apart, to the text.
		g.setClip(x - 2, y,
				TextFonts.noticeFont.stringWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
				15);
		g.drawImage(imgBackInfo, x, y, 0);
		g.drawImage(imgBackInfo, x + 140, y, 0);
		TextFonts.noticeFont.drawString(g, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
				y + 3, 0, true);
		Game.resetClip(g);
	}

	public static boolean canShowTips()
	{
		// Tips need a session, no selection in progress, and one of the listed screens in front.
		if (Game.session != null && !allowSelect && (Game.currentScreen == ShopScreen.getInstance()
				|| Game.currentScreen == MapScreen.getInstance() || Game.currentScreen == FriendScreen.getInstance()
				|| Game.currentScreen == Game.worldScreen || Game.currentScreen == Game.gameScreen
				|| Game.currentScreen == InboxScreen.getInstance() || Game.currentScreen == OptionScreen.getInstance())
				&& Game.currentScreen != LoadingScreen.getInstance())
		{
			return true;
		}
		return false;
	}

	public final void updateTips()
	{
		if (!Game.autoPanel.options[2])
		{
			return;
		}
		// nextTipTime starts at 0, so the first tip shows as soon as this is allowed. After that
		// tips are at least 600000 ms (10 minutes) apart, and the timer only moves on when a tip
		// is actually shown.
		if (nextTipTime - Platform.currentTime() <= 0L && canShowTips())
		{
			Game.showMessage(new StringBuffer(String.valueOf(Texts.tipPrefix)).append(Texts.tips[MathUtil.random(Texts.tips.length)]).toString(), (byte) 1);
			nextTipTime = Platform.currentTime() + 600000L;
		}
	}

	// Kind -1 marks every running effect as finished.
	public static void addScreenEffect(byte kind, int x, int y)
	{
		if (kind != -1)
		{
			if (kind == 2)
			{
				effectsList.add(new ScreenEffect(kind, true, x, y));
				effectsList.add(new ScreenEffect((byte) 0, true, x, y));
				return;
			}
			effectsList.add(new ScreenEffect(kind, true, x, y));
			return;
		}
		for (int i = 0; i < effectsList.size(); i++)
		{
			ScreenEffect effect = (ScreenEffect) effectsList.get(i);
			effect.finished = true;
		}
	}

	/**
	 * Six clouds start 50 to 100 pixels past the map's right edge; the width is in tiles, hence *
	 * 16. Rows are tile-aligned, 70 pixels down.
	 */
	public final void spawnClouds()
	{
		for (int i = 0; i < 6; i++)
		{
			Cloud cloud = new Cloud(MapInfo.width * 16 + random.nextInt(50, 100), 70 + 16 * random.nextInt(MapInfo.height),
					random.nextInt(1, 3), random.nextInt(2));
			clouds.add(cloud);
		}
	}

	/**
	 * Called once per layer, so clouds can be drawn either behind or in front of other content.
	 */
	private void drawClouds(Painter g, int layer)
	{
		if (!showClouds)
		{
			return;
		}
		for (int i = 0; i < clouds.size(); i++)
		{
			Cloud cloud;
			if ((cloud = (Cloud) clouds.get(i)) != null && cloud.layer == layer)
			{
				g.drawImage(floatImages[cloud.sprite], cloud.x, cloud.y, 0);
			}
		}
	}

	// Moves clouds left and respawns them past the right edge once off screen.
	private void updateClouds()
	{
		if (!showClouds)
		{
			return;
		}
		for (int i = 0; i < clouds.size(); i++)
		{
			Cloud cloud;
			if ((cloud = (Cloud) clouds.get(i)) != null)
			{
				cloud.x -= cloud.speed;
				// A cloud respawns once fully 100 pixels past the left edge. For example, a
				// 60-pixel image respawns at x <= -160, then restarts 100 to 200 pixels beyond its
				// resetX.
				if (cloud.x <= -(Painter.imageWidth(floatImages[cloud.sprite]) + 100))
				{
					cloud.x = cloud.resetX + random.nextInt(100, 200);
					cloud.y = 70 + 16 * random.nextInt(MapInfo.height);
					cloud.layer = (byte) random.nextInt(2);
					cloud.speed = random.nextInt(1, 3);
				}
			}
		}
	}

	/**
	 * Returns the first object in category 12 with that id, or null.
	 */
	public static GameObject findObjectById(short id)
	{
		for (int i = 0; i < Game.gameScreen.itemList.size(); i++)
		{
			GameObject object;
			if ((object = (GameObject) Game.gameScreen.itemList.get(i)) != null && object.category == 12
					&& object.objectId == id)
			{
				return object;
			}
		}
		return null;
	}

	private void addProjectile(int x, int y, GameObject source, GameObject dest, int style, boolean shared, int amount,
			int effectId, int offsetX, int offsetY, boolean last)
	{
		// Shared projectiles go to effectList2 and need both source and dest; otherwise nothing is
		// added. Unshared ones go to effectList3 whatever the arguments.
		if (shared)
		{
			if (source != null && dest != null)
			{
				Projectile projectile = new Projectile(x, y, source, style, amount, effectId, offsetX, offsetY);
				effectList2.add(projectile);
				return;
			}
		}
		else
		{
			Projectile projectile = new Projectile(x, y, source, style, amount, effectId, offsetX, offsetY);
			effectList3.add(projectile);
		}
	}

	public final void launchVolley(GameObject source, GameObject dest, int amount, int effectId)
	{
		// Twelve projectiles spaced 30 pixels apart, x from 0 to 330, all at y 10.
		for (int i = 0; i < 12; i++)
		{
			addProjectile(i * 30, 10, source, dest, 0, true, amount, effectId, 0, 0, i == 11);
		}
		effectDelay = 20;
	}

	/**
	 * Resets every static field to its default and leaves instance fields untouched. Call it
	 * before the statics are loaded again.
	 */
	public static void clears()
	{
		message = null;
		hint = null;
		splashHold = 0;
		splashState = 0;
		suppressInput = false;
		suppressDraw = false;
		effectList2 = null;
		globalList = null;
		labels = null;
		labelKind = 0;
		bgX = 0;
		bgY = 0;
		bgWidth = 0;
		bonusB = 0;
		monsterList = null;
		craftList = null;
		cachedImage = null;
		imgFrame = null;
		cursorImage = null;
		imgCursor = null;
		bombIcon = null;
		imgCoin = null;
		imgBar = null;
		bannerImage2 = null;
		imgArrow = null;
		imgEvent = null;
		imgCoin2 = null;
		random = null;
		imgFrames = null;
		digitImages = null;
		boardIcons = null;
		hpImages = null;
		frameImages = null;
		buttonImages = null;
		imgArmor = null;
		imgMain = null;
		arrowFrames = null;
		imgRoads = null;
		buttonIcons = null;
		cloudImages = null;
		fishImages = null;
		doorImages = null;
		imgCommands = null;
		barIcons = null;
		flowerImages = null;
		floatImages = null;
		highlightImage = null;
		bannerImage = null;
		frameImage = null;
		frameImage2 = null;
		buttonImage = null;
		backgroundImage = null;
		highlightImage2 = null;
		imgBarFill = null;
		imgKey = null;
		coinImage = null;
		imgGold = null;
		imgCheck = null;
		imgBoots = null;
		imgBelt = null;
		backgroundImage2 = null;
		imgMove = null;
		imgBow = null;
		imgBoots2 = null;
		iconUse = null;
		imgChest = null;
		bannerImage3 = null;
		borderImage = null;
		imgCloak = null;
		imgBackInfo = null;
		arrowImage = null;
		imgBarrel = null;
		imgLamp = null;
		imgAuto = null;
		imgCard = null;
		imgDice = null;
		glowImage = null;
		skillTable = null;
		focusDeadline = 0L;
		saveCount = 0;
		mapId = 0;
		editSpeed = 0;
		optionLabels = null;
		chatLines = null;
		optionIndex = 0;
		pendingAction = 0;
		frozen = false;
		hasHintText = false;
		isEventPending = false;
		hasPendingNotice = false;
		hasMessage = false;
		effectsList = null;
		loseList = null;
		clickState = 0;
		instance = null;
		allowSelect = false;
		introDone = false;
		actionDone = false;
		lastHealTime = 0;
		battleTicks = 0;
		phase = 0;
		hitsInPhase = 0;
		monsterList2 = null;
		questList = null;
		pathList = null;
		taskList = null;
		camera = null;
		inputDown = null;
		inputLeft = null;
		downButton = null;
		difficulty = 0;
		scrollX = 0;
		cooldown = 0;
		maxScroll = 0;
		bonusLevel = 0;
		chatList = null;
		chatCount = 0;
		bannerImage4 = null;
		backdropImages = null;
		forcedTarget = null;
		moveDelays = null;
		cooldownEnd = 0L;
		hintTexts = null;
		activeMenu = null;
		rowGap = 0;
		timerB = 0;
		timerC = 0;
		barX = 0;
		barY = 0;
		barWidth2 = 0;
		btnX2 = 0;
		btnY2 = 0;
		btnX3 = 0;
		btnY3 = 0;
		btnX4 = 0;
		btnY4 = 0;
		btnX5 = 0;
		btnY5 = 0;
		iconX = 0;
		iconY = 0;
		iconX2 = 0;
		iconW = 0;
		hudOffX = 0;
		frameCount3 = 0;
		energy = 0;
		hasPendingAction = false;
		effectDelays = null;
		effectDelayIndex = 0;
		camShiftX = 0;
		camShiftY = 0;
		deadlineTime = 0L;
		exitRequested = false;
		difficulty2 = 0;
		battleState = null;
		boundaries = null;
		canAttack = false;
		canDefend = false;
		canFlee = false;
		goldCount = 0;
		levelCap = 0;
		pulseC = 0;
		killCount = 0;
		boardXs = null;
		colorsB = null;
		colorsAlt = null;
		isLoggedIn = false;
		isOnline = false;
		lastTick = 0L;
		mode = 0;
		fontSize = 0;
		lineSpacing = 0;
		grid = null;
		mapSize = 0;
		mapLayer = 0;
		bonusReady = false;
		offsetXTable = null;
		offsetYTable = null;
		effectList = null;
		keyA = null;
		cancelButton = null;
		frameLimit = 0;
		frameStart = 0L;
		layers = null;
		world = null;
		levelData = null;
		heroNames = null;
		moveCosts = null;
		heights = null;
		itemIds = null;
		laneYs = null;
		slotX = null;
		slotY = null;
		dropList2 = null;
		deadList = null;
		alarmOn = false;
		bossMode = false;
		randomTargetTable = null;
		laneCount = 0;
		currentSlot = 0;
		menuMax = 0;
		moveStep = 0;
		canMove = false;
		ambushStarted = false;
	}
}
