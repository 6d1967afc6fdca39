package game8;

import javax.microedition.lcdui.Image;

/**
 * Gameplay screen: demo battle setup, unit management and auto-combat logic.
 */
public final class GameScreen extends BaseScreen implements EventHandler {

	public static String message;
	public int scrollX;
	public int scrollY;
	public int viewWidth;
	public int viewHeight;
	public int[] dirDx = {-1, 2, 1, -2};
	public int selectedIndex = -1;
	public ObjectList itemList = new ObjectList();
	public int attackRange;
	public static int lastHitTime;
	public ObjectList effectList = new ObjectList();
	public ServerSender sender = ServerSender.getInstance();
	public String[] labels;
	public int[] damageTable;
	public int[] victoryFrames;
	public int[] frameOffsets;
	public static Image tileImage;
	public static Rng random;
	public static Image iconImage;
	public static ObjectList skillList;
	public GameObject selectedUnit;
	public static boolean targetingLocked;
	public static boolean autoPlayPaused;
	public static boolean introDone;
	public static int demoTicks;
	public static int battleTicks;
	public static int waveCount;
	public static int lineIndex;
	public int anchorX;
	public int anchorY;
	public static ObjectTable lookupTable;
	public static int dropLifetime;
	public static long cooldownEnd;
	public static Menu activeMenu;
	public static int pageIndex;
	public static Monster2 bossTarget;
	public ObjectList pendingList;
	public static int stageId;
	public static int[] stageData;
	public static ObjectTable specialMonsters;
	public static ShakeIcon[] layers;
	public static BattleScreen hero;
	public static byte[] heroClasses;
	public static String[] heroNames;
	public static int[] heroOffsetX;
	public static int[] heroOffsetY;
	public static short[] laneX;
	public static short[] laneY;
	public int[] spotY;
	public int[] spotX;
	public static int[] heroStartX;
	public static int[] heroStartY;
	public static ObjectList heroes;
	public int waveDelay;
	public int attackCooldown;
	public static ObjectList activeHeroes;
	public static boolean lanesAssigned;
	public static boolean formationDone;
	public int[] jitterX;
	public int[] jitterY;
	public ObjectList fallenList;
	public static int[][] targetModes;
	public static int arrivedCount;
	public static int delayTicks;
	public static int speakerIndex;
	public static int introStep;
	public static boolean lanesReady;
	public static boolean ambushStarted;
	public int idleFrames;
	public int slotCursor;
	public boolean paused;

	/**
	 * Creates a character, monster or item object depending on its kind.
	 */
	public static GameObject createObject(byte kind, short templateId, short id, short x, short y, byte team) {
		// Kind 0 builds a character, kind 1 a monster and kinds above 2 a dropped item. Kind 2, or
		// any other value, returns null.
		GameObject obj = null;
		if (kind == 0) {

			obj = new Character();

			obj.setTeam(team);

			ServerSender.getInstance().requestCharacterInfo((int) id);
			// A templateId of -1 gives the character a random facing.
			if (templateId == -1)
				obj.setDirection((byte) RandomUtil.next(3));
		} else if (kind == 1) {

			// Special monsters are looked up by the template id in decimal text. Some ids also
			// create a panel or effect object before the monster itself.
			String key = new StringBuffer(String.valueOf(templateId)).toString();
			if (specialMonsters.get(key) != null) {
				if (templateId == 91)
					new TurnPanel(templateId);
				else if (templateId == 101)
					new TimedEffect(templateId);
				if (templateId == 74)
					new ActionEffect(templateId);
				if (templateId == 139)
					obj = new BossMonster(templateId);
				else
					obj = new Monster(templateId);
			} else {
				obj = new Monster2(templateId);
			}

			ServerSender.getInstance().requestMonsterInfo(id);

			obj.setTeam(team);

		} else if (kind > 2) {
			// Dropped items expire dropLifetime seconds after creation, converted here to
			// milliseconds.
			obj = new Mob();
			((Mob) obj).setExpireTime(Clock.currentTimeMillis() + dropLifetime * 1000);
			((Mob) obj).itemId = templateId;
			obj.kind = kind;
			ServerSender.getInstance();
		}
		// Kind, id and position are set for every created object.
		if (obj != null) {
			obj.kind = kind;
			obj.id = id;
			obj.posX = x;
			obj.posY = y;
		}
		return obj;
	}

	private static void registerSprites() {
		try {
			// Registers 78 sprite entries keyed by their index as text. An exception stops the
			// loop and leaves the earlier entries in place.
			for (int i = 0; i < 78; i++) {

				SpriteData sprite = new SpriteData((short) i, "Quai 1", 0, i);
				SpriteData.table.put(new StringBuffer().append((short) i).toString(), sprite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the demo battle: resets the hero and lists and spawns five training monsters.
	 */
	public final void startDemo(int mode) {
		autoPlayPaused = true;
		demoTicks = 0;
		formationDone = false;
		battleTicks = 0;
		GameCanvas.instance.clearCaches();
		initHero();
		initHeroSlots();
		itemList.clear();
		heroes.clear();
		message = "";
		selectedUnit = null;
		((GameObject) hero).posX = 0;
		((GameObject) hero).posY = 217;
		// The cursor starts on the hero's reset position, so no move is pending when the demo
		// begins.
		hero.cursorX = ((GameObject) hero).posX;
		hero.cursorY = ((GameObject) hero).posY;
		BattleScreen.loaded = true;
		introDone = false;
		layers = null;
		message = "Demo";
		hero.classId = 3;
		hero.setTemplate(Character.classTable[hero.classId][0]);
		IconTable.load();
		Config3.load(mode, null);
		// The hero is added before the monsters, so it is the first entry in itemList.
		itemList.add(hero);
		registerSprites();
		// spotX and spotY need at least five entries. Each monster is placed 100 left of and 35
		// above its spot; for example, spot (300, 250) gives (200, 215).
		for (int i = 0; i < 5; i++) {
			Monster2 monster = new Monster2(54);
			monster.kind = 1;
			monster.id = (short) i;
			monster.posX = (short) (spotX[i] - 100 - 0);
			monster.posY = (short) (spotY[i] - 35);
			monster.startX = (short) (spotX[i] - 100 - 0);
			monster.startY = (short) (spotY[i] - 35);
			monster.spawnX = (short) (spotX[i] - 100 - 0);
			monster.spawnY = (short) (spotY[i] - 35 - 0);
			monster.currentHp = 2500;
			monster.attackPower = 10;
			monster.defense = 0;
			monster.maxHp = 2500;
			monster.lifeSpan = 5000;
			monster.height = 30;
			monster.name = "Mons " + i;
			monster.level = (short) RandomUtil.between(3, 5);
			monster.respawnable = false;
			GameCanvas.gameScreen.itemList.add(monster);
		}
		// Caches are cleared again so the freshly spawned monsters are picked up.
		GameCanvas.instance.clearCaches();
		GameCanvas.gameScreen.updateViewport();
		GameCanvas.gameScreen.makeCurrent();
	}

	private static Monster2 createBase() {
		Monster2 monster = new Monster2(72);
		monster.kind = 1;
		monster.id = 0;
		monster.posX = 950;
		monster.posY = 248;
		monster.startX = 950;
		monster.startY = 275;
		monster.spawnX = 700;
		monster.spawnY = 275;
		monster.currentHp = 500000;
		monster.attackPower = 10;
		monster.defense = 0;
		monster.maxHp = 500000;
		monster.lifeSpan = 500000;
		monster.height = 30;
		monster.name = Strings.bossName;

		// The base never moves. It is drawn at y 248 but anchored at y 275.
		monster.immobile = true;
		return monster;
	}

	private void createInitialUnits() {
		BattleScreen newPlayer = null;
		// heroNames, heroClasses, heroOffsetX and heroOffsetY each need at least five entries.
		for (short j = 0; j < 5; j++) {
			newPlayer = new BattleScreen();
			newPlayer.id = j;
			newPlayer.name = heroNames[j];
			newPlayer.currentHp = 100;
			newPlayer.maxHp = 100;
			newPlayer.currentMp = 100;
			newPlayer.maxMp = 100;
			newPlayer.posX = 0;
			newPlayer.posY = (short) (150 + heroOffsetY[j]);
			newPlayer.classId = heroClasses[j];

			newPlayer.setPosition((short) (260 + heroOffsetX[j]), newPlayer.posY);

			newPlayer.setTemplate(Character.classTable[newPlayer.classId][0]);
			itemList.add(newPlayer);
			heroes.add(newPlayer);
		}
		hero.setPosition((short) 288, (short) 217);
	}
	
	/**
	 * Clears the fallen list as well, so earlier losses do not carry into the new round.
	 */
	public final void resetUnits() {
		itemList.clear();
		heroes.clear();
		fallenList.clear();
		BattleScreen newPlayer = null;
		for (short j = 0; j < 5; j++) {
			newPlayer = new BattleScreen();
			newPlayer.id = j;
			newPlayer.name = heroNames[j];

			newPlayer.currentHp = 100;
			newPlayer.maxHp = 100;
			newPlayer.currentMp = 100;
			newPlayer.maxMp = 100;

			newPlayer.posX = (short) heroStartX[j];
			newPlayer.posY = (short) heroStartY[j];
			newPlayer.classId = heroClasses[j];
			newPlayer.level = 7;
			newPlayer.setTemplate(Character.classTable[newPlayer.classId][0]);
			itemList.add(newPlayer);
			heroes.add(newPlayer);
		}
	}

	/**
	 * Runs the combat tick for all active units during battle.
	 */
	private void updateCombat() {
		// States 5 and 8 count as out of the fight, so a field holding only such monsters counts
		// as cleared.
		boolean anyEnemy = false;
		BattleScreen.loaded = false;
		for (int i = 0; i < itemList.size(); i++) {
			GameObject obj;
			if ((obj = (GameObject) itemList.get(i)) != null && obj.kind == 1) {
				if (obj.getState() != 5 && obj.getState() != 8) {
					anyEnemy = true;
					break;
				}
			}
		}
		// This runs on every tick with no live enemy, so waveCount keeps rising and waveDelay
		// keeps being set to 15 until monsters appear again.
		if (!anyEnemy) {
			waveDelay = 15;
			waveCount++;
			formationDone = false;
		}
		// The active list is refilled only when it is empty. The mode used for findAttackers and
		// the mode passed to attachTo are two separate random draws.
		if (activeHeroes.size() <= 0) {
			GameObject unit;
			for (int i = 0; i < heroes.size(); i++) {
				unit = (GameObject) heroes.get(i);
				activeHeroes.add(unit);
				unit.attachTo(findAttackers(randomTargetMode(unit.getClassType())),
						randomTargetMode(unit.getClassType()));
			}
		}
		// While attackCooldown is zero or more it only counts down, so heroes act once it reaches
		// -1. A cooldown of 10 leaves them idle for 11 ticks.
		if (attackCooldown >= 0)
			attackCooldown--;
		else if (activeHeroes.size() > 0)
			for (int i = 0; i < activeHeroes.size(); i++) {
				GameObject item = (GameObject) activeHeroes.get(i);
				if (item.getState() == 0 && item != null && item.getWaitTime() <= 0L)
					if (item.getState() != 3) {
						// Each hero draws its own target mode every tick, so the same hero can
						// switch between a single target and all live monsters from one tick to
						// the next.
						ObjectList candidates = findTargets(randomTargetMode(item.getClassType()), item);
						GameObject best = null;
						// With several candidates, the last one within range wins, and every
						// in-range candidate is linked to the hero along the way.
						if (candidates.size() > 1) {
							for (int j = 0; j < candidates.size(); j++) {
								GameObject candidate;
								if ((candidate = (GameObject) candidates.get(j)) != null)
									if (RandomUtil.isInRange(item, candidate, 1000000)) {
										RandomUtil.linkTo(item, candidate);
										best = candidate;
									}
							}
						} else {
							best = (GameObject) candidates.get(0);
						}
						if (best != null) {
							int rangeLimit;
							// A target more than 90 away makes the hero walk to it instead of
							// attacking. The break means at most one hero walks per tick, and
							// later heroes wait for the next tick.
							if ((rangeLimit = MathUtil.dist(item.posX, item.posY, best.posX, best.posY)) > 90) {
								if (bossTarget == null)
									attackCooldown = 10;
								item.setPosition(best.posX, best.posY);
								break;
							}

							// Without a boss, the attack uses a random action from 0 to 5 and puts
							// every candidate on a short timer of 5.
							if (bossTarget == null) {
								item.setDirection((byte) MathUtil.directionTo(item, best));
								item.attachTo(candidates, randomTargetMode(item.getClassType()));

								item.setAction(random.nextInRange(0, 6));

								for (int k = 0; k < candidates.size(); k++)
									if ((best = (GameObject) candidates.get(k)) != null)
										best.setTimer(5);
							} else {
								// With a boss present, each hero attacks half of the time (action
								// 2, timer 100) and otherwise steps to a jittered spot near the
								// boss.
								if (random.nextInRange(0, 10) < 5) {
									item.setDirection((byte) MathUtil.directionTo(item, best));
									item.attachTo(candidates, randomTargetMode(item.getClassType()));
									item.setAction(2);
									for (int j = 0; j < candidates.size(); j++)
										if ((best = (GameObject) candidates.get(j)) != null)
											best.setTimer(100);
								} else {
									if (bossTarget == null)
										item.setPosition(
												(short) (best.posX + random.nextInRange(20, 25)
														* (random.nextInRange(0, 2) == 0 ? 1 : -1)),
												(short) (best.posY + random.nextInRange(10, 30)
														* (random.nextInRange(0, 2) == 0 ? 1 : -1)));
									else
										item.setPosition(
												(short) (best.posX + jitterX[RandomUtil.next(jitterX.length - 1)]),
												(short) (best.posY + jitterY[RandomUtil.next(jitterY.length - 1)]));
									item.setAction(1);
								}
							}
						}
					}
			}
	}

	/**
	 * Mode 0 stops at the first live monster that qualifies, so the list holds at most one entry.
	 */
	private ObjectList findAttackers(int fromLeft) {
		ObjectList attackers = new ObjectList();
		for (int i = 0; i < itemList.size(); i++) {
			GameObject attacker;
			if ((attacker = (GameObject) itemList.get(i)) != null
					&& attacker.getHp() > 0) {
				if (attacker.kind == 1
						&& attacker.getState() != 5 && attacker.getState() != 8
						&& attacker.getState() != 1) {
					attackers.add(attacker);
					if (fromLeft == 0)
						break;
				}
			}
		}
		return attackers;
	}

	/**
	 * A boss overrides everything: it is the only target returned. Mode 0 returns at most one
	 * monster, the last in range. Any other mode returns every live monster not in state 1, 5 or
	 * 8.
	 */
	private ObjectList findTargets(int fromLeft, GameObject source) {
		GameObject closest2 = null;
		ObjectList quadrant = new ObjectList();

		if (bossTarget != null) {
			quadrant.add(bossTarget);
			return quadrant;
		}
		if (fromLeft == 0) {
			for (int i = 0; i < itemList.size(); i++) {
				GameObject closest;
				if ((closest = (GameObject) itemList.get(i)) != null
						&& closest.getHp() > 0)
					if (closest.kind == 1
							&& closest.getState() != 5 && closest.getState() != 8
							&& closest.getState() != 1)
						if (RandomUtil.isInRange(source, closest, 1000000)) {
							RandomUtil.linkTo(source, closest);
							closest2 = closest;
						}
			}
			if (closest2 != null)
				quadrant.add(closest2);
		} else {
			for (int i = 0; i < itemList.size(); i++) {
				GameObject obj;
				if ((obj = (GameObject) itemList.get(i)) != null
						&& obj.getHp() > 0)
					if (obj.kind == 1
							&& obj.getState() != 5 && obj.getState() != 8
							&& obj.getState() != 1)
						quadrant.add(obj);
			}
		}

		return quadrant;
	}

	/**
	 * The row of targetModes is picked by class type, so every class type in use needs a non-empty
	 * row.
	 */
	private static int randomTargetMode(int sides) {
		return targetModes[sides][random.nextInt(targetModes[sides].length)];
	}

	private void updateIntro() {
		switch (introStep) {

		case 0:

			// Speakers 0 to 3 advance one line per turn. A type A speaker moves on after five
			// lines, and types B, C and D after two. Speaker 4 says a single line.
			if (speakerIndex <= 5) {

				GameObject enemy;
				if ((enemy = (GameObject) heroes.get(speakerIndex)) != null) {
					showFloatingText(enemy, Strings.laneLines[enemy.getClassType()][lineIndex], 30);

					if (speakerIndex == 0 || speakerIndex == 1 || speakerIndex == 2 || speakerIndex == 3)
						lineIndex++;

					if (speakerIndex == 4)
						speakerIndex++;
					delayTicks = 30;
					if (enemy.getClassType() == Character.typeA)
						if (lineIndex == 5) {
							speakerIndex++;
							lineIndex = 0;
						}
					if (enemy.getClassType() == Character.typeB)
						if (lineIndex == 2) {
							speakerIndex++;
							lineIndex = 0;
						}
					if (enemy.getClassType() == Character.typeC)
						if (lineIndex == 2) {
							speakerIndex++;
							lineIndex = 0;
						}
					if (enemy.getClassType() == Character.typeD)
						if (lineIndex == 2) {
							speakerIndex++;
							lineIndex = 0;
						}
				}
			}

			// Once the last speaker has finished and the delay has run out, the intro moves on to
			// the lane walk and everyone shouts the start line.
			if (speakerIndex == 5 && delayTicks <= 0) {
				speakerIndex++;
				delayTicks = 3;
				introStep++;

				GameScreen.this.moveToTile(666, 168);
				for (int i = 0; i < heroes.size(); i++) {
					GameObject enemy;
					if ((enemy = (GameObject) heroes.get(i)) != null) {
						showFloatingText(enemy, Strings.startLine, 40);
						ambushStarted = true;
					}
				}
			}

			break;
		// Step 1 calls updateLanes on every tick until the formation is done.
		case 1:

			speakerIndex = 0;
			lineIndex = 0;

			updateLanes();

			introDone = true;

			break;
		case 2:

			GameObject speaker;
			if ((speaker = (GameObject) heroes.get(speakerIndex)) != null) {
				showFloatingText(speaker, Strings.phaseLines[speaker.getClassType()][0], 20);
				delayTicks = 20;

				if (speakerIndex == 4)
					showFloatingText(bossTarget, Strings.tipLines[1], 10);
				speakerIndex++;
				if (speakerIndex == 5)
					showFloatingText(bossTarget, Strings.tipLines[3], 10);
			}
			break;
		}
	}

	/**
	 * Walks the heroes to their first lane spots, then to the second ones, and sends them on once there.
	 */
	private void updateLanes() {
		GameObject unit;
		// Even-numbered heroes use lanes 0 and then 2. Odd-numbered heroes use lanes 1 and then 3.
		if (!lanesAssigned) {
			for (int i = 0; i < heroes.size(); i++) {
				unit = (GameObject) heroes.get(i);

				int index = 0;
				if (i % 2 == 0)
					index = 0;
				else
					index = 1;

				unit.setPosition(laneX[index], laneY[index]);
			}

			lanesAssigned = true;
		}

		if (lanesAssigned && arrivedCount <= 0) {
			for (int i = 0; i < heroes.size(); i++) {
				unit = (GameObject) heroes.get(i);
				// Arrival is detected by exact coordinate equality, so a spot must be reachable
				// exactly.
				if (unit.posX == laneX[0] || unit.posX == laneX[1])
					if (unit.posY == laneY[0] || unit.posY == laneY[1]) {
						int index = 3;
						if (i % 2 == 0)
							index = 2;
						unit.setPosition(laneX[index], laneY[index]);
					}
			}

			lanesReady = true;
		}

		if (lanesReady) {
			ObjectList spawnCells = collectSpawnCells();
			for (int i = 0; i < heroes.size(); i++) {
				unit = (GameObject) heroes.get(i);
				if (unit.posX == laneX[2] || unit.posX == laneX[3])
					if (unit.posY == laneY[2] || unit.posY == laneY[3]) {
						unit.followTargets(spawnCells, 0, -1);
						arrivedCount++;
					}
			}
		}

		// The formation counts as done only when arrivedCount is exactly 5.
		if (arrivedCount == 5)
			formationDone = true;
	}

	/**
	 * Any exception is swallowed, leaving the hero partly reset.
	 */
	private static void initHero() {
		try {
			hero.id = 0;
			
			((PathEntity) hero).name = "anhhung";
			hero.currentHp = 100;
			hero.maxHp = 100;
			hero.currentMp = 100;
			hero.maxMp = 100;
			BattleScreen.initSlots();
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the quick slots of the main character.
	 */
	private void initHeroSlots() {
		try {
			GameObject mc = null;
			mc = findEntity((short) 0, 0);
			// initHero sets the hero id to 0, so the hero normally replaces the lookup result.
			if (0 == hero.id)
				mc = hero;
			if (mc == null)
				return;
			// Slots 0 to 2 stay 0, and slots 3 to 5 are set to -1.
			short[] slots = new short[6];
			slots[3] = (short) -1;
			slots[4] = (short) -1;
			slots[5] = (short) -1;
			mc.setQuickSlots(slots);
		} catch (Exception exception) {
		}
	}

	/**
	 * Finds an entity on the map by its id and kind.
	 */
	public final GameObject findEntity(short id, int kind) {

		// Linear search. The first match wins.
		for (int i = 0; i < itemList.size(); i++) {

			GameObject gob = (GameObject) itemList.get(i);

			if (gob.id == id && gob.kind == kind) {
				return gob;
			}
		}
		return null;

	}

	public final boolean isModal() {
		return true;
	}

	/**
	 * Frames 76, 77 and 78 depend on the effect type. classHero chooses the drawing call and the
	 * offset from the monster.
	 */
	static void drawStatusIcon(int classHero, int effectId, GameObject monster) {
		if (classHero == 1) {
			if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
				ImageBank.drawFrame(monster.posX, monster.posY - 60 - monster.getHeightOffset(), 76);
			if (effectId == Character.typeE)
				ImageBank.drawFrame(monster.posX, monster.posY - 70 - monster.getHeightOffset(), 77);
			if (effectId == Character.typeA)
				ImageBank.drawFrame(monster.posX, monster.posY - 70 - monster.getHeightOffset(), 78);
		} else if (classHero == 0) {
			if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
				ImageBank.drawAlt(monster.posX, monster.posY - monster.getHeightOffset(), 76, 3);
			if (effectId == Character.typeE)
				ImageBank.drawAlt(monster.posX, monster.posY - monster.getHeightOffset(), 77, 3);
			if (effectId == Character.typeA)
				ImageBank.drawAlt(monster.posX, monster.posY - monster.getHeightOffset(), 78, 3);
		} else if (classHero == 2) {
			if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
				ImageBank.drawAlt(monster.posX - 35, monster.posY - 40 - monster.getHeightOffset(), 76, 6);
			if (effectId == Character.typeE)
				ImageBank.drawAlt(monster.posX - 35, monster.posY - 30 - monster.getHeightOffset(), 77, 6);
			if (effectId == Character.typeA)
				ImageBank.drawAlt(monster.posX - 35, monster.posY - 40 - monster.getHeightOffset(), 78, 6);
		} else if (classHero == 3) {
			if (effectId == Character.typeC || effectId == Character.typeD || effectId == Character.typeB)
				ImageBank.drawAlt(monster.posX + 25, monster.posY - 40 - monster.getHeightOffset(), 76, 5);
			if (effectId == Character.typeE)
				ImageBank.drawAlt(monster.posX + 35, monster.posY - 30 - monster.getHeightOffset(), 77, 5);
			if (effectId == Character.typeA)
				ImageBank.drawAlt(monster.posX + 25, monster.posY - 40 - monster.getHeightOffset(), 78, 5);
		}
	}

	/**
	 * Targets the nearest living monster within range of the hero.
	 */
	private void autoSelectTarget() {
		if (targetingLocked)
			return;
		// Only monsters within 160 are considered. If none is found, the current selection stays
		// unchanged.
		final int MAX_RANGE = 160;
		int nearestDist = 100000000;

		int nearestIndex = -1;

		for (int i = 0; i < itemList.size(); i++) {
			GameObject gob;
			if ((gob = (GameObject) itemList.get(i)) != null && gob.kind == 1 && gob.getStatus() != 5) {
				int distance;
				if ((distance = Distance.between(hero, gob)) <= MAX_RANGE) {
					if (distance < nearestDist) {
						nearestDist = distance;
						nearestIndex = i;
					}
				}

			}
		}
		GameObject selectModel;
		// Selection changes only to a different monster that is still alive.
		if (nearestIndex != -1)
			if (!(selectModel = (GameObject) itemList.get(nearestIndex)).equals(selectedUnit))
				if (selectModel.kind == 1 && selectModel.isAlive())
					selectedUnit = selectModel;

	}

	/**
	 * Auto-play step: keeps a valid target, returns to the anchor when idle or too far, and uses quick-slot skills.
	 */
	private void updateAutoPlay() {
		if (activeMenu != null)
			return;
		if (autoPlayPaused)
			return;
		if (targetingLocked)
			return;
		if (selectedUnit != null && selectedUnit.getStatus() == 5)
			autoSelectTarget();
		if (selectedUnit != null && !selectedUnit.isHidden())
			if (!hero.isHostile(selectedUnit))
				autoSelectTarget();
		// Targets farther than 120 are dropped, while the hard range check below uses 160, so
		// retargeting starts before the target is out of reach.
		if (selectedUnit != null)
			if (Distance.between(hero, selectedUnit) > 120)
				autoSelectTarget();
		if (selectedUnit != null && selectedUnit.getStatus() == 5)
			autoSelectTarget();
		if (selectedUnit == null)
			autoSelectTarget();

		if (hero.movePath != null)
			return;

		if (cooldownEnd - Clock.currentTimeMillis() > 0L)
			return;

		final int INTERVAL = 5;
		final int RANGE = 160;

		if (selectedUnit != null && !RandomUtil.isInRange(hero, selectedUnit, RANGE)) {
			autoSelectTarget();
			return;
		}
		if (hero.getState() == 0)
			idleFrames++;
		else
			idleFrames = 0;
		if (hero.isFree() && hero.isIdleY()) {
			// INTERVAL * 20 = 100 idle frames in state 0 send the hero back to its anchor.
			if (idleFrames > INTERVAL * 20) {
				idleFrames = 0;
				GameScreen.this.moveToTile(anchorX, anchorY);
			}
			int d;
			if ((d = Distance.betweenPoints(((GameObject) hero).posX, ((GameObject) hero).posY,
					anchorX, anchorY)) >= RANGE)
				if (hero.movePath == null) {
					GameScreen.this.moveToTile(anchorX, anchorY);
				}
			if (selectedUnit != null && selectedUnit.kind == 1) {
				final int autoSkillSlots[] = { 4, 5, 6, 7, 8, 9 };

				QuickSlot quickSlot;
				if ((quickSlot = BattleScreen.slots[slotCursor]).slotIndex == -1 || !quickSlot.isReady()) {
					// The cursor cycles over the first five quick slots only, skipping empty slots
					// and slots that are not ready.
					slotCursor = (slotCursor + 1) % 5;
					return;
				}
				if (quickSlot.state == 1) {
					// Pointer devices map cursor 0..4 to slots 4..8. Low detail then subtracts 4,
					// so on a pointer device cursor 2 becomes 6 and then 2.
					int slot = (GameCanvas.hasPointer) ? autoSkillSlots[slotCursor] : slotCursor;
					if (Clock.lowDetail)
						slot -= 4;
					LevelData skill;
					// A targeted skill out of range first walks the hero toward the target. The
					// skill is only used here if no path was started.
					if ((skill = (LevelData) skillList.get(quickSlot.slotIndex)).targetMode == LevelData.targetedMode
							&& !RandomUtil.isInRange(hero, selectedUnit, skill.range)) {
						GameScreen.this.moveToTile(
								((GameObject) selectedUnit).posX,
								((GameObject) selectedUnit).posY);
						if (hero.movePath != null)
							return;
						if (hero.movePath == null)
							autoSelectTarget();
					}
					handleSlotTap(slot);
				}

			}
		}
	}

	private static void useHpPotion(int percent) {
		if (hero.getState() == 3)
			return;
		if (hero.maxHp <= 0)
			return;
		if (hero.currentHp >= hero.maxHp)
			return;
		// The health ratio is in tenths and rounds down. For example, 35 of 100 HP gives 3, so a
		// percent of 4 triggers a potion.
		if (hero.maxHp > 0
				&& (hero.currentHp * 10 / hero.maxHp) < percent
				&& Clock.currentTimeMillis() - BattleScreen.lastHpPotionTime > 2000L) {
			// The timestamp is stored before a potion is found, so a failed search still blocks
			// the next attempt for 2 seconds.
			BattleScreen.lastHpPotionTime = Clock.currentTimeMillis();
			// Ready quick-slot potions are used before any bag item.
			for (int i = 0; i < BattleScreen.slots.length; i++) {
				if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotKind == Mob.hpType
						&& BattleScreen.slots[i].isSkillReady()) {
					ServerSender.getInstance().useItem(BattleScreen.slots[i].itemId);
					BattleScreen.slots[i].startCooldown(0);
					return;
				}
			}
			// The bag scan is bounded by both bagSlots and the actual bag size.
			for (int i = 0; i < BattleScreen.bagSlots; i++) {
				if (i < Character.bag.size()) {
					Mob item;
					if ((item = (Mob) Character.bag.get(i)) != null
							&& item.itemType == Mob.hpType) {
						ServerSender.getInstance().useItem(item.id);
						return;
					}
				}
			}
		}
	}

	private static void useMpPotion(int percent) {
		if (hero.getState() == 3)
			return;
		if (hero.maxMp <= 0)
			return;
		if (hero.currentMp >= hero.maxMp)
			return;
		// The mana ratio is in tenths, as for health. For example, 7 of 20 MP gives 3.
		if ((hero.currentMp * 10 / hero.maxMp) < percent
				&& Clock.currentTimeMillis() - BattleScreen.lastMpPotionTime > 2000L) {
			BattleScreen.lastMpPotionTime = Clock.currentTimeMillis();
			for (int i = 0; i < BattleScreen.slots.length; i++) {
				if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotKind == Mob.mpType
						&& BattleScreen.slots[i].isSkillReady()) {
					ServerSender.getInstance().useItem(BattleScreen.slots[i].itemId);
					BattleScreen.slots[i].startCooldown(0);
					return;
				}
			}
			for (int i = 0; i < BattleScreen.bagSlots; i++) {
				if (i < Character.bag.size()) {
					Mob item = (Mob) Character.bag.get(i);
					GameObject obj = item;
					if (item.itemType == Mob.mpType) {
						ServerSender.getInstance().useItem(obj.id);
						return;
					}
				}
			}
		}
	}

}
