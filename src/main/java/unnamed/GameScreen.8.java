/*
 * Holds the scene state of the game screen and the routines that create and drive its actors.
 * createActor builds an actor from a kind code. startDemo resets the player and adds five practice
 * monsters, and spawnHeroes or reloadActors fill both sprites and enemyList with five heroes. The
 * update routines then work on that shared state: updateBattleAi moves heroes onto targets picked
 * through pickSlot, findEnemies and findTargets, and updatePhase steps a static dialogue script
 * that hands off to updateGates. updateAutoAttack and the potion helpers act for the player, and
 * handleKey lets open input buttons take keys before the base screen does.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameScreen extends UiScreen implements EventListener {
    public static String pendingText;
    public int comboCount;
    public int scoreGain;
    public int lastX;
    public int frameCounter2;
    public int introDelay;
    public int[] dirX = {-1, 2, 1, -2};
    public int lastDir = -1;
    /**
     * Every actor in the scene; the targeting, lookup and AI scans below all walk this list, and
     * startDemo and reloadActors clear it before rebuilding.
     */
    public ObjectList sprites = new ObjectList();
    public int extraCount;
    public static int totalKills;
    public ObjectList projectiles = new ObjectList();
    public PacketSender packetSender = PacketSender.getInstance();
    public String[] labels;
    public int[] levelIds;
    public int[] optionValues;
    public int[] rangeHigh;
    public static Image icon;
    /**
     * Must be set before pickSlot or the battle AI runs, since both draw from it without a null
     * check.
     */
    public static RandomGenerator randomSource;
    public boolean chatInputActive = false;
    public boolean confirmPending;
    /**
     * handleKey offers keys to chatInput first, then to nameInput, and only then to the base
     * screen.
     */
    public ActionButton chatInput = new ActionButton();
    public ActionButton nameInput = new ActionButton();
    public static Image hudImage;
    public static ObjectList skillInfos;
    /**
     * The player's auto-attack target; startDemo clears it, and in this class only
     * selectNearestEnemy sets it to a new actor.
     */
    public GameObject currentMonster;
    public static boolean paused;
    public static boolean demoMode;
    public static boolean allowSpectate;
    public static int hpTimer;
    public static int missionTimer;
    /**
     * updateBattleAi raises this on each call that finds no monster with state 1 still standing.
     */
    public static int missionPhase;
    public static int phaseCounter;
    /**
     * cursorX and cursorY are the point updateAutoAttack walks the player back to when it idles or
     * strays 160 or more away.
     */
    public int cursorX;
    public int cursorY;
    public static ObjectTable inventoryEntries;
    public static int difficulty;
    public static long nextSpawnTime;
    public static CountdownTimer menu;
    public static int pendingCount;
    /**
     * When non-null, findTargets returns only this actor and updateBattleAi takes its boss
     * branches.
     */
    public static Monster2 bossMonster;
    public ObjectList dialogLines;
    public static int killCount;
    public static int[] damageTable;
    public static ObjectTable textResources;
    public static SpriteEffect[] buildings;
    public static InputScreen player;
    /**
     * kinds, names, xPositions and yPositions are per-hero tables read at indices 0 to 4, so each
     * needs at least five entries.
     */
    public static byte[] kinds;
    public static String[] names;
    public static int[] xPositions;
    public static int[] yPositions;
    /**
     * gateX and gateY hold four points: heroes go first to point 0 or 1, then to point 2 or 3,
     * with even-indexed heroes using the lower index of each pair.
     */
    public static short[] gateX;
    public static short[] gateY;
    /**
     * startDemo places practice monster i at (baseX2[i] - 100, baseY2[i] - 35), so baseX2 and
     * baseY2 need at least five entries before it runs.
     */
    public int[] baseY2;
    public int[] baseX2;
    /**
     * Fixed hero positions used by reloadActors, which places heroes directly instead of walking
     * them in.
     */
    public static int[] startX;
    public static int[] startY;
    /**
     * Holds the five hero InputScreens added by spawnHeroes and reloadActors; updatePhase and
     * updateGates index it by hero number.
     */
    public static ObjectList enemyList;
    public int waveDelay;
    /**
     * Calls left for updateBattleAi to skip; it only acts once this has dropped below zero.
     */
    public int aiCooldown;
    /**
     * Filled from enemyList only while empty, so heroes must already be in enemyList when
     * updateBattleAi first runs.
     */
    public static ObjectList sceneObjects;
    public static boolean mazeStarted;
    public static boolean outroMode;
    /**
     * offsetX2 and offsetY2 give the random offsets heroes step to around a target while a boss is
     * present.
     */
    public int[] offsetX2;
    public int[] offsetY2;
    public ObjectList deadList;
    /**
     * One row per hero kind; pickSlot returns a random entry, and 0 in a row makes the hero act on
     * a single target.
     */
    public static int[][] slotTable;
    /**
     * Count of heroes found on gate point 2 or 3 by the last updateGates call; 5 sets outroMode.
     */
    public static int gateCount;
    public static int delayTicks2;
    /**
     * Used by updatePhase as the index of the hero currently speaking, not as a money amount.
     */
    public static int goldAmount;
    /**
     * Selects the updatePhase case: 0 runs the opening dialogue, 1 the gate walk, 2 the hint
     * lines.
     */
    public static int phaseIndex;
    public static boolean gateOpened;
    public static boolean allDone;
    /**
     * Consecutive updateAutoAttack calls with the player in state 0; above 100 the player walks
     * back to the cursor point.
     */
    public int idleTicks;
    /**
     * Quick slot updateAutoAttack tries next; it steps through 0 to 4 and wraps.
     */
    public int cooldownIndex;
    public boolean autoMode;


    /**
     * Builds an actor for a kind code: 0 gives a CharacterEntry, 1 a monster type picked by id,
     * and any kind above 2 a Unit that expires difficulty seconds after creation. Kind 2 or a
     * negative kind returns null. The speed argument lands in the speed field, which findActor
     * matches against its id.
     */
    public static GameObject createActor(byte kind, short id, short speed, short x, short y, byte group) {
        GameObject object = null;

        if (kind == 0) {
            (object = new CharacterEntry()).setGroupId(group);
            PacketSender.getInstance().sendIndex((int) speed);
            if (id == -1) {
                // An id of -1 gets a random facing from Rand.nextInt(3).
                object.setFacing((byte) Rand.nextInt(3));
            }
        } else if (kind == 1) {
            // Monster ids are looked up in textResources by their decimal string, e.g. id 91
            // becomes key "91".
            String key = new StringBuffer(String.valueOf(id)).toString();
            Object resource;
            if ((resource = textResources.get(key)) != null) {
                if (id == 91) {
                    new TaskUnit(id);
                } else if (id == 101) {
                    new FrameAnimator(id);
                }
                if (id == 74) {
                    new PlayerEffect(id);
                }

                // With a resource present, id 139 gets a BossEnemy and every other id a Monster;
                // without one the id falls through to Monster2.
                if (id == 139) {
                    object = new BossEnemy(id);
                } else {
                    object = new Monster(id);
                }
            } else {
                object = new Monster2(id);
            }

            PacketSender.getInstance().sendSlot(speed);
            object.setGroupId(group);
        } else if (kind > 2) {
            (object = new Unit()).setExpireTime(GameUtil.now() + difficulty * 1000);
            ((Unit) object).iconId = id;
            object.state = kind;
            PacketSender.getInstance();
        }

        // Runs for every non-null result, so state always ends equal to the kind code and position
        // comes from the arguments.
        if (object != null) {
            object.state = kind;
            object.speed = speed;
            object.x = x;
            object.y = y;
        }

        return object;
    }

    /**
     * Registers 78 Level entries under the decimal keys "0" to "77", each built with its own
     * index; any exception is printed and the loop stops there.
     */
    private static void initLevelTable() {
        try {
            int count = 0;

            for (int i = 0; i < 78; ++i) {
                String name = "Quai 1";
                short levelId = (short) i;
                Level level = new Level(levelId, name, 0, i);
                Level.registry.putString(new StringBuffer().append(levelId).toString(), level);
            }
            return;
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
            return;
        }
    }

    // Sets up the demo scene: the player and five practice monsters.
    public final void startDemo(int mode) {
        // Demo flags and timers are reset first so no earlier mission or outro state leaks into
        // the new scene.
        demoMode = true;
        hpTimer = 0;
        outroMode = false;
        missionTimer = 0;
        MainCanvas.instance.updateScreenSize();
        // resetPlayer sets player.speed to 0, which makes clearSkillSlots pick the player as the
        // owner of the cleared skills; swapping these calls would change that owner.
        resetPlayer();
        this.clearSkillSlots();
        // Sprites and enemyList are cleared only after clearSkillSlots, whose findActor scan still
        // sees the old scene.
        this.sprites.clear();
        enemyList.clear();
        pendingText = "";
        this.currentMonster = null;

        ((GameObject) player).x = 0;
        ((GameObject) player).y = 217;
        // Render coordinates are copied from the new start point (0, 217) so both agree before the
        // first draw.
        player.renderX = ((GameObject) player).x;
        player.renderY = ((GameObject) player).y;
        InputScreen.introRunning = true;
        allowSpectate = false;
        buildings = null;
        pendingText = "Demo";
        player.classId = 3;
        player.setSprite(CharacterEntry.spriteSets[player.classId][0]);
        IconRegistry.load();
        Config3.apply(mode, null);
        // The player goes into the freshly cleared list before the monsters are added.
        this.sprites.add(player);
        initLevelTable();
        for (int i = 0; i < 5; i++) {
            Monster2 monster;
            (monster = new Monster2(54)).state = 1;
            monster.speed = (short) i;
            // Spawn, target and current position all match, so each monster starts at rest at its
            // home point.
            monster.x = (short) (baseX2[i] - 100 - 0);
            monster.y = (short) (baseY2[i] - 35);

            monster.targetX = (short) (baseX2[i] - 100 - 0);
            monster.targetY = (short) (baseY2[i] - 35);
            monster.spawnX = (short) (baseX2[i] - 100 - 0);
            monster.spawnY = (short) (baseY2[i] - 35 - 0);
            // Each practice monster starts at 2500 of 2500 hit points.
            monster.currentHp = 2500;
            monster.level = 10;
            monster.kind = 0;

            monster.maxHp = 2500;
            monster.maxHealth = 5000;

            monster.halfHeight = 30;
            monster.label = new StringBuffer("Mons ").append(i).toString();

            monster.shadowSize = (short) Rand.nextIntInRange(3, 5);

            // Non-aggressive, so the monsters do not start fights themselves.
            monster.aggressive = false;
            MainCanvas.mainScreen.sprites.add(monster);
        }

        // Screen size, viewport and scene are refreshed only after every actor is in place.
        MainCanvas.instance.updateScreenSize();
        MainCanvas.mainScreen.updateViewport();
        MainCanvas.mainScreen.refreshScene();
    }

    /**
     * Builds a single large Monster2 at a fixed place with 500000 hit points and isBoss set; it
     * starts at y 248 while its target and spawn rows are 275.
     */
    private static Monster2 createBoss() {
        Monster2 boss;
        (boss = new Monster2(72)).state = 1;
        boss.speed = 0;
        boss.x = 950;
        boss.y = 248;
        boss.targetX = 950;
        boss.targetY = 275;
        boss.spawnX = 700;
        boss.spawnY = 275;
        boss.currentHp = 500000;
        boss.level = 10;
        boss.kind = 0;

        boss.maxHp = 500000;
        boss.maxHealth = 500000;

        boss.halfHeight = 30;
        boss.label = Strings.defaultName;
        boss.isBoss = true;

        return boss;
    }

    /**
     * Adds five heroes at x 0, then sends hero i toward (260 + xPositions[i], 150 + yPositions[i])
     * so they walk into the scene; each goes into both sprites and enemyList.
     */
    private void spawnHeroes() {
        InputScreen hero = null;
        for (short index = 0; index < 5; index++) {
            (hero = new InputScreen()).speed = index;
            hero.label = names[index];
            hero.currentHp = 100;
            hero.maxHp = 100;
            hero.stamina = 100;
            hero.maxSp = 100;
            hero.x = 0;
            hero.y = (short) (150 + yPositions[index]);
            hero.classId = kinds[index];
            hero.moveTo((short) (260 + xPositions[index]), hero.y);
            hero.setSprite(CharacterEntry.spriteSets[hero.classId][0]);
            this.sprites.add(hero);
            enemyList.add(hero);
        }
        // The player is sent to (288, 217) after the heroes have their orders.
        player.moveTo((short) 288, (short) 217);
    }

    /**
     * Rebuilds the hero set at the fixed startX and startY points after clearing sprites,
     * enemyList and deadList; the player is not re-added to sprites here.
     */
    public final void reloadActors() {

        this.sprites.clear();
        enemyList.clear();
        this.deadList.clear();
        InputScreen hero = null;
        for (short index = 0; index < 5; index++) {

            (hero = new InputScreen()).speed = index;
            hero.label = names[index];
            hero.currentHp = 100;
            hero.maxHp = 100;
            hero.stamina = 100;
            hero.maxSp = 100;
            hero.x = (short) startX[index];
            hero.y = (short) startY[index];
            hero.classId = kinds[index];
            hero.shadowSize = 7;
            hero.setSprite(CharacterEntry.spriteSets[hero.classId][0]);
            this.sprites.add(hero);
            enemyList.add(hero);
        }
    }

    // Drives the heroes of the demo: each idle hero picks targets and attacks or closes in.
    private void updateBattleAi() {
        // Scans for any monster with state 1 whose getState is neither 5 nor 8; if none is left,
        // the wave is over.
        int found = 0;
        InputScreen.introRunning = false;
        for (int i = 0; i < this.sprites.size(); i++) {
            GameObject actor;
            if ((actor = (GameObject) this.sprites.get(i)) != null && actor.state == 1 && actor.getState() != 5 && actor.getState() != 8) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            // This block runs on every call that finds no such monster, so missionPhase keeps
            // rising until one appears.
            this.waveDelay = 15;
            missionPhase++;
            outroMode = false;
        }
        // Seeds sceneObjects from enemyList once, giving each hero targets chosen by a slot drawn
        // from its kind's row.
        if (sceneObjects.size() <= 0) {
            for (int i = 0; i < enemyList.size(); i++) {
                GameObject hero = (GameObject) enemyList.get(i);
                sceneObjects.add(hero);
                hero.assignTargets(findEnemies(pickSlot(hero.getKind())), pickSlot(hero.getKind()));
            }
        }
        // Example: aiCooldown 10 skips the next 11 calls, since each skipped call decrements it
        // and only -1 lets the AI run.
        if (this.aiCooldown >= 0) {
            this.aiCooldown--;
            return;
        }
        if (sceneObjects.size() > 0) {
            for (int i = 0; i < sceneObjects.size(); i++) {
                GameObject hero;
                // Only heroes in state 0 whose action delay has run out, and not in state 3, pick
                // a new move.
                if ((hero = (GameObject) sceneObjects.get(i)).getState() == 0 && hero != null && hero.getActionDelay() <= 0L && hero.getState() != 3) {
                    ObjectList targets = findTargets(pickSlot(hero.getKind()), hero);
                    GameObject target = null;
                    // With more than one candidate, only those within range 1000000 of the hero
                    // can become the target.
                    if (targets.size() > 1) {
                        for (int j = 0; j < targets.size(); j++) {
                            GameObject candidate;
                            if ((candidate = (GameObject) targets.get(j)) != null && Rand.isInRange(hero, candidate, 1000000)) {
                                Rand.distanceSq(hero, candidate);
                                target = candidate;
                            }
                        }
                    } else {
                        target = (GameObject) targets.get(0);
                    }
                    if (target != null) {
                        // A target more than 90 away makes the hero walk toward it; the return
                        // ends this pass, so later heroes wait for the next call.
                        if (MathUtil.pointDistance(hero.x, hero.y, target.x, target.y) > 90) {
                            if (bossMonster == null) {
                                this.aiCooldown = 10;
                            }
                            hero.moveTo(target.x, target.y);
                            return;
                        }
                        // Without a boss the hero faces the target and attacks with a random
                        // action, and every target gets a delay of 5.
                        if (bossMonster == null) {
                            hero.setFacing((byte) MathUtil.directionTo(hero, target));
                            hero.assignTargets(targets, pickSlot(hero.getKind()));
                            hero.setAction(randomSource.nextInRange(0, 6));
                            for (int j = 0; j < targets.size(); j++) {
                                GameObject candidate;
                                if ((candidate = (GameObject) targets.get(j)) != null) {
                                    candidate.setDelay(5);
                                }
                            }
                            continue;
                        }
                        // With a boss present, a draw below 5 from nextInRange(0, 10) attacks with
                        // action 2 and holds the boss with a delay of 100; otherwise the hero
                        // repositions.
                        if (randomSource.nextInRange(0, 10) < 5) {
                            hero.setFacing((byte) MathUtil.directionTo(hero, target));
                            hero.assignTargets(targets, pickSlot(hero.getKind()));
                            hero.setAction(2);
                            for (int j = 0; j < targets.size(); j++) {
                                GameObject candidate;
                                if ((candidate = (GameObject) targets.get(j)) != null) {
                                    candidate.setDelay(100);
                                }
                            }
                            continue;
                        }
                        if (bossMonster == null) {
                            hero.moveTo((short) (target.x + randomSource.nextInRange(20, 25) * (randomSource.nextInRange(0, 2) == 0 ? 1 : -1)),
                                    (short) (target.y + randomSource.nextInRange(10, 30) * (randomSource.nextInRange(0, 2) == 0 ? 1 : -1)));
                        } else {
                            // Repositions to a random offset from offsetX2 and offsetY2 around the
                            // target.
                            hero.moveTo((short) (target.x + this.offsetX2[Rand.nextInt(this.offsetX2.length - 1)]), (short) (target.y + this.offsetY2[Rand.nextInt(this.offsetY2.length - 1)]));
                        }
                        hero.setAction(1);
                    }
                }
            }
            return;
        }
    }

    // With mode 0 only the first living enemy is returned.
    private ObjectList findEnemies(int mode) {
        // An enemy here has health above 0, state field 1, and a getState other than 1, 5 or 8.
        ObjectList enemies = new ObjectList();
        for (int i = 0; i < this.sprites.size(); i++) {
            GameObject actor;
            if ((actor = (GameObject) this.sprites.get(i)) != null && actor.getHealth() > 0 && actor.state == 1 && actor.getState() != 5 && actor.getState() != 8
                    && actor.getState() != 1) {
                enemies.add(actor);
                if (mode == 0) {
                    return enemies;
                }
            }
        }
        return enemies;
    }

    /**
     * With a boss present the boss is the only target, whatever the mode.
     */
    private ObjectList findTargets(int mode, GameObject attacker) {
        ObjectList targets = new ObjectList();
        if (bossMonster != null) {
            targets.add(bossMonster);
            return targets;
        }
        // Mode 0 returns at most one living actor within range 1000000 of the attacker, and an
        // empty list if none is in range.
        if (mode == 0) {
            GameObject nearest = null;
            for (int i = 0; i < this.sprites.size(); i++) {
                GameObject candidate;
                if ((candidate = (GameObject) this.sprites.get(i)) != null && candidate.getHealth() > 0 && candidate.state == 1 && candidate.getState() != 5 && candidate.getState() != 8
                        && candidate.getState() != 1 && Rand.isInRange(attacker, candidate, 1000000)) {
                    Rand.distanceSq(attacker, candidate);
                    nearest = candidate;
                }
            }
            if (nearest != null) {
                targets.add(nearest);
                return targets;
            }
            return targets;
        }
        // Any other mode returns every living actor that passes the same filter, with no range
        // limit.
        for (int i = 0; i < this.sprites.size(); i++) {
            GameObject candidate;
            if ((candidate = (GameObject) this.sprites.get(i)) != null && candidate.getHealth() > 0 && candidate.state == 1 && candidate.getState() != 5 && candidate.getState() != 8
                    && candidate.getState() != 1) {
                targets.add(candidate);
            }
        }
        return targets;
    }

    // Picks a random entry from the slot table row of the given kind.
    private static int pickSlot(int kind) {
        // Example: a row {0, 1, 1} yields mode 1 about twice as often as mode 0; the kind must
        // index a non-empty row.
        return slotTable[kind][randomSource.nextInt(slotTable[kind].length)];
    }

    /**
     * Advances the scripted dialogue by one step per call, using goldAmount as the speaking hero's
     * index and phaseCounter as the line index within that hero's dialogue.
     */
    private void updatePhase() {
        switch (phaseIndex) {
            case 0: {
                GameObject speaker;
                if (goldAmount <= 5 && (speaker = (GameObject) enemyList.get(goldAmount)) != null) {
                    // The speaker's line comes from Strings.dialogTable by hero kind and line
                    // index, shown for 30 ticks.
                    setMode(speaker, Strings.dialogTable[speaker.getKind()][phaseCounter], 30);
                    // Heroes 0 to 3 advance their line index; hero 4 skips straight to the next
                    // speaker, so it speaks a single line.
                    if (goldAmount == 0 || goldAmount == 1 || goldAmount == 2 || goldAmount == 3) {
                        phaseCounter++;
                    }

                    if (goldAmount == 4) {
                        goldAmount++;
                    }

                    delayTicks2 = 30;
                    if (speaker.getKind() == CharacterEntry.typeA && phaseCounter == 5) {
                        goldAmount++;
                        phaseCounter = 0;
                    }

                    if (speaker.getKind() == CharacterEntry.typeB && phaseCounter == 2) {
                        goldAmount++;
                        phaseCounter = 0;
                    }

                    if (speaker.getKind() == CharacterEntry.typeC && phaseCounter == 2) {
                        goldAmount++;
                        phaseCounter = 0;
                    }

                    if (speaker.getKind() == CharacterEntry.typeD && phaseCounter == 2) {
                        goldAmount++;
                        phaseCounter = 0;
                    }
                }

                // Once all five have spoken and delayTicks2 has run out, the script moves to phase
                // 1, sends the player to (666, 168) and gives every hero the intro line.
                if (goldAmount == 5 && delayTicks2 <= 0) {
                    goldAmount++;
                    delayTicks2 = 3;
                    phaseIndex++;
                    planPathTo(666, 168);
                    for (int i = 0; i < enemyList.size(); ++i) {
                        GameObject hero;
                        if ((hero = (GameObject) enemyList.get(i)) != null) {
                            setMode(hero, Strings.introText, 40);
                            allDone = true;
                        }
                    }

                    return;
                }
                break;
            }
            // Phase 1 keeps counters at zero and runs the gate walk on every call; nothing here
            // leaves phase 1.
            case 1: {
                goldAmount = 0;
                phaseCounter = 0;
                this.updateGates();

                allowSpectate = true;
                return;
            }
            case 2: {
                GameObject speaker;
                if ((speaker = (GameObject) enemyList.get(goldAmount)) != null) {

                    setMode(speaker, Strings.hintTable[speaker.getKind()][0], 20);
                    delayTicks2 = 20;
                    if (goldAmount == 4) {
                        setMode(bossMonster, Strings.promptTable[1], 10);
                    }

                    ++goldAmount;
                    if (goldAmount == 5) {
                        setMode(bossMonster, Strings.promptTable[3], 10);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Walks the heroes through two gate points and counts arrivals at the second one.
     */
    private void updateGates() {
        int i;
        // First call only: even-indexed heroes head to gate point 0, odd-indexed ones to point 1.
        if (!mazeStarted) {
            for (i = 0; i < enemyList.size(); ++i) {
                GameObject hero;
                (hero = (GameObject) enemyList.get(i)).moveTo(gateX[i % 2 == 0 ? 0 : 1], gateY[i % 2 == 0 ? 0 : 1]);
            }

            mazeStarted = true;
        }

        // While gateCount is zero or less, heroes standing exactly on point 0 or 1 are sent on to
        // point 2 or 3; x and y are matched against either point separately.
        if (mazeStarted && gateCount <= 0) {
            for (i = 0; i < enemyList.size(); ++i) {
                GameObject hero;
                if (((GameObject) (hero = (GameObject) enemyList.get(i))).x == gateX[0] || hero.x == gateX[1]) {
                    if (hero.y == gateY[0] || hero.y == gateY[1]) {
                        if (i % 2 == 0) {
                            hero.moveTo(gateX[2], gateY[2]);
                        } else {
                            hero.moveTo(gateX[3], gateY[3]);
                        }
                    }
                }
            }

            gateOpened = true;
        }

        // gateOpened is set on the first call, so counting starts at once and usually finds nobody
        // until heroes arrive.
        if (gateOpened) {
            ObjectList targets = collectTargets();

            // gateCount is recounted on every call as the number of heroes standing on gate 2 or
            // 3. Five heroes arriving together reach 5 in a single call.
            gateCount = 0;
            for (int index = 0; index < enemyList.size(); ++index) {
                GameObject hero;
                if (((GameObject) (hero = (GameObject) enemyList.get(index))).x == gateX[2] || hero.x == gateX[3]) {
                    if (hero.y == gateY[2] || hero.y == gateY[3]) {
                        // Each hero on the second gate gets the collected targets.
                        hero.setTargets(targets, 0, -1);
                        gateCount++;
                    }
                }
            }
        }

        // Needs all five heroes on the second gate in the same call to turn on outroMode.
        if (gateCount == 5) {
            outroMode = true;
        }

    }

    /**
     * Resets the player's id, label and hit and skill points to 100 each; any exception, including
     * a null player, is swallowed.
     */
    private static void resetPlayer() {
        try {
            player.speed = 0;
            ((BattleUnit) player).label = "anhhung";
            player.currentHp = 100;
            player.maxHp = 100;
            player.stamina = 100;
            player.maxSp = 100;
            InputScreen.initSlots();
            return;
        } catch (Exception e) {
            return;
        }

    }

    private void clearSkillSlots() {
        try {
            int count = 0;
            GameObject owner = this.findActor((short) 0, 0);
            // A player whose speed is 0 overrides whatever findActor found.
            if (0 == player.speed) {
                owner = player;
            }

            if (owner == null) {
                return;
            }

            // First three skills stay at the default 0 and the last three are set to -1.
            short[] skills = new short[6];
            skills[3] = -1;
            skills[4] = -1;
            skills[5] = -1;
            owner.setSkills(skills);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the first actor whose speed equals the id and whose state equals the kind, or null.
     */
    public final GameObject findActor(short id, int kind) {
        for (int i = 0; i < this.sprites.size(); i++) {
            GameObject actor;
            if ((actor = (GameObject) this.sprites.get(i)).speed == id && actor.state == kind) {
                return actor;
            }
        }
        return null;
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * Draws a status icon for a hero kind: typeB, typeC and typeD use icon 76, typeE 77, typeA 78.
     * typeIndex 1 draws a plain icon 60 or 70 above; 0, 2 and 3 draw frames 3, 6 and 5 at
     * different offsets. Example: typeE with typeIndex 3 at (100, 200) and label offset 10 draws
     * frame 5 at (135, 160).
     */
    public static void drawStatusIcon(int typeIndex, int entityType, GameObject entity) {
        if (typeIndex == 1) {
            if (entityType == CharacterEntry.typeC || entityType == CharacterEntry.typeD || entityType == CharacterEntry.typeB) {
                SpriteSheet.drawIcon(entity.x, entity.y - 60 - entity.getLabelOffset(), 76);
            }

            if (entityType == CharacterEntry.typeE) {
                SpriteSheet.drawIcon(entity.x, entity.y - 70 - entity.getLabelOffset(), 77);
            }

            if (entityType == CharacterEntry.typeA) {
                SpriteSheet.drawIcon(entity.x, entity.y - 70 - entity.getLabelOffset(), 78);
            }

        } else if (typeIndex == 0) {
            if (entityType == CharacterEntry.typeC || entityType == CharacterEntry.typeD || entityType == CharacterEntry.typeB) {
                SpriteSheet.drawIconFrame(entity.x, entity.y - entity.getLabelOffset(), 76, 3);
            }

            if (entityType == CharacterEntry.typeE) {
                SpriteSheet.drawIconFrame(entity.x, entity.y - entity.getLabelOffset(), 77, 3);
            }

            if (entityType == CharacterEntry.typeA) {
                SpriteSheet.drawIconFrame(entity.x, entity.y - entity.getLabelOffset(), 78, 3);
            }

        } else if (typeIndex == 2) {
            if (entityType == CharacterEntry.typeC || entityType == CharacterEntry.typeD || entityType == CharacterEntry.typeB) {
                SpriteSheet.drawIconFrame(entity.x - 35, entity.y - 40 - entity.getLabelOffset(), 76, 6);
            }

            if (entityType == CharacterEntry.typeE) {
                SpriteSheet.drawIconFrame(entity.x - 35, entity.y - 30 - entity.getLabelOffset(), 77, 6);
            }

            if (entityType == CharacterEntry.typeA) {
                SpriteSheet.drawIconFrame(entity.x - 35, entity.y - 40 - entity.getLabelOffset(), 78, 6);
            }

        } else if (typeIndex == 3) {
            if (entityType == CharacterEntry.typeC || entityType == CharacterEntry.typeD || entityType == CharacterEntry.typeB) {
                SpriteSheet.drawIconFrame(entity.x + 25, entity.y - 40 - entity.getLabelOffset(), 76, 5);
            }

            if (entityType == CharacterEntry.typeE) {
                SpriteSheet.drawIconFrame(entity.x + 35, entity.y - 30 - entity.getLabelOffset(), 77, 5);
            }

            if (entityType == CharacterEntry.typeA) {
                SpriteSheet.drawIconFrame(entity.x + 25, entity.y - 40 - entity.getLabelOffset(), 78, 5);
            }

        }
    }

    /**
     * Picks the nearest actor with state 1 within 160 of the player, skipping getTypeOf 5.
     */
    private void selectNearestEnemy() {
        if (paused) {
            return;
        }
        // A sentinel larger than any distance that passes the 160 limit.
        int best = 100000000;
        int bestIndex = -1;
        for (int i = 0; i < this.sprites.size(); i++) {
            GameObject entity = (GameObject) this.sprites.get(i);
            if (entity != null && entity.state == 1 && entity.getTypeOf() != 5) {
                int dist = DistanceUtil.distance(player, entity);
                if (dist <= 160) {
                    // Strict less-than keeps the earliest sprite on a tie.
                    if (dist < best) {
                        best = dist;
                        bestIndex = i;
                    }
                }
            }
        }
        if (bestIndex != -1) {
            GameObject target = (GameObject) this.sprites.get(bestIndex);
            // The target only changes when the nearest actor differs and is attackable; otherwise
            // the current one stays.
            if (!target.equals(this.currentMonster) && target.state == 1 && target.isAttackable()) {
                this.currentMonster = target;
            }
        }
    }

    /**
     * Acts for the player: keeps a valid nearby target, walks back to the cursor point when
     * needed, and fires one ready quick slot per call.
     */
    private void updateAutoAttack() {
        if (menu != null) {
            return;
        }
        if (demoMode) {
            return;
        }
        if (paused) {
            return;
        }

        // Retargets when the target has type 5, can't be targeted, or is more than 120 away, and
        // looks for one when there is none.
        if (this.currentMonster != null && this.currentMonster.getTypeOf() == 5) {
            this.selectNearestEnemy();
        }
        if (this.currentMonster != null && !this.currentMonster.hasAuraFlag() && !player.canTarget(this.currentMonster)) {
            this.selectNearestEnemy();
        }
        if (this.currentMonster != null && DistanceUtil.distance(player, this.currentMonster) > 120) {
            this.selectNearestEnemy();
        }
        if (this.currentMonster != null && this.currentMonster.getTypeOf() == 5) {
            this.selectNearestEnemy();
        }
        if (this.currentMonster == null) {
            this.selectNearestEnemy();
        }

        // No new action while one is pending or before nextSpawnTime.
        if (player.pendingAction != null) {
            return;
        }
        if (nextSpawnTime - GameUtil.now() > 0L) {
            return;
        }
        // A target beyond 160 is replaced and the call ends.
        if (this.currentMonster != null && !Rand.isInRange(player, this.currentMonster, 160)) {
            this.selectNearestEnemy();
            return;
        }
        if (player.getState() == 0) {
            this.idleTicks++;
        } else {
            this.idleTicks = 0;
        }
        if (player.isAlive() && player.isUntargetable()) {

            // After more than 100 idle calls in a row the counter resets and the player walks back
            // to the cursor point.
            if (this.idleTicks > 100) {
                this.idleTicks = 0;
                planPathTo(this.cursorX, this.cursorY);
            }
            int dist;
            if ((dist = DistanceUtil.pointDistance(((GameObject) player).x, ((GameObject) player).y, this.cursorX, this.cursorY)) >= 160 && player.pendingAction == null) {
                planPathTo(this.cursorX, this.cursorY);
            }
            if (this.currentMonster != null && this.currentMonster.state == 1) {
                int[] slotKeys = {4, 5, 6, 7, 8, 9};
                QuickSlot slot;
                // An empty or unready slot advances cooldownIndex and ends the call, so one slot
                // is tried per call; slot 5 is never reached.
                if ((slot = InputScreen.slots[this.cooldownIndex]).itemId == -1 || !slot.isReady()) {
                    this.cooldownIndex = (this.cooldownIndex + 1) % 5;
                    return;
                }

                if (slot.state == 1) {
                    // Example: cooldownIndex 2 with pointer events gives key 6, and 2 when the
                    // compact layout subtracts 4.
                    int key = MainCanvas.hasPointerEvents ? slotKeys[this.cooldownIndex] : this.cooldownIndex;
                    if (GameUtil.compactLayout) {
                        key -= 4;
                    }

                    ItemInfo info;
                    // An attack skill out of its range walks toward the target; the press still
                    // happens only if no path action started.
                    if ((info = (ItemInfo) skillInfos.get(slot.itemId)).type == ItemInfo.typeAttack && !Rand.isInRange(player, this.currentMonster, info.range)) {
                        planPathTo(((GameObject) this.currentMonster).x, ((GameObject) this.currentMonster).y);
                        if (player.pendingAction != null) {
                            return;
                        }

                        if (player.pendingAction == null) {
                            this.selectNearestEnemy();
                        }
                    }

                    onSlotPressed(key);
                }
            }
        }
    }

    /**
     * Uses a health potion when hit points in tenths fall below threshold. Example: 35 of 100
     * gives 3, so a threshold of 4 triggers.
     */
    private static void useHealthPotion(int threshold) {
        if (player.getState() == 3) {
            return;
        }
        if (player.maxHp <= 0) {
            return;
        }
        if (player.currentHp >= player.maxHp) {
            return;
        }
        // lastTickA is stamped before searching, so even a failed search waits 2000 milliseconds
        // before trying again.
        if (player.maxHp > 0 && player.currentHp * 10 / player.maxHp < threshold && GameUtil.now() - InputScreen.lastTickA > 2000L) {
            InputScreen.lastTickA = GameUtil.now();
            // A ready quick slot holding a health potion is used first.
            for (int i = 0; i < InputScreen.slots.length; i++) {
                if (InputScreen.slots[i] != null && InputScreen.slots[i].kind == Unit.hpPotion && InputScreen.slots[i].isReadyToUse()) {
                    PacketSender.getInstance().sendId(InputScreen.slots[i].stackCount);
                    InputScreen.slots[i].consume(0);
                    return;
                }
            }
            // Otherwise the first energyCost entries of itemsList are searched and the first
            // health potion is sent by its speed.
            for (int i = 0; i < InputScreen.energyCost; i++) {
                Unit item;
                if (i < CharacterEntry.itemsList.size() && (item = (Unit) CharacterEntry.itemsList.get(i)) != null && item.kind == Unit.hpPotion) {
                    PacketSender.getInstance().sendId(item.speed);
                    return;
                }
            }
            return;
        }

    }

    /**
     * Same rule as useHealthPotion, but for skill points against maxSp, with its own 2000
     * millisecond timer in lastTickB.
     */
    private static void useManaPotion(int threshold) {
        if (player.getState() == 3) {
            return;
        }
        if (player.maxSp <= 0) {
            return;
        }
        if (player.stamina >= player.maxSp) {
            return;
        }
        if (player.stamina * 10 / player.maxSp < threshold && GameUtil.now() - InputScreen.lastTickB > 2000L) {
            InputScreen.lastTickB = GameUtil.now();
            for (int i = 0; i < InputScreen.slots.length; i++) {
                if (InputScreen.slots[i] != null && InputScreen.slots[i].kind == Unit.mpPotion && InputScreen.slots[i].isReadyToUse()) {
                    PacketSender.getInstance().sendId(InputScreen.slots[i].stackCount);
                    InputScreen.slots[i].consume(0);
                    return;
                }
            }
            for (int i = 0; i < InputScreen.energyCost; i++) {
                if (i < CharacterEntry.itemsList.size()) {
                    Unit item = (Unit) CharacterEntry.itemsList.get(i);
                    GameObject entry = item;
                    if (item.kind == Unit.mpPotion) {
                        PacketSender.getInstance().sendId(entry.speed);
                        return;
                    }
                }
            }
            return;
        }
    }

    // Open input buttons get the key first; otherwise the screen handles it.
    public final boolean handleKey(int key) {
        boolean handled;
        // Chat input has priority; a button that returns false lets the key fall through to the
        // next handler.
        if (this.chatInput.enabled && this.chatInputActive && (handled = this.chatInput.handleKey(key))) {
            return true;
        }

        boolean confirmHandled;
        // The name input only gets keys while confirmPending is set.
        if (this.nameInput.enabled && this.confirmPending && (confirmHandled = this.nameInput.handleKey(key))) {
            return true;
        }

        return super.handleKey(key);
    }
}
