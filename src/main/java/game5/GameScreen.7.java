/*
 * Runs a scripted demo battle on the game canvas. xua_ra resets the round flags, rebuilds the
 * hero, loads the map and fills the unit list with the hero plus five non-roaming monsters before
 * starting play. The helpers share static state. updateAi sends party members from aiQueue at
 * enemies chosen through findTargets, findTargetsNear and pickPath. updatePhase plays the intro
 * speeches and then hands control to updateRally, which walks the party to the rally spots and
 * then the retreat spots. updateCommands keeps the hero's target current and fires quick-slot
 * skills in auto play, while useHealItem and useManaItem spend potions.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Main gameplay screen that runs the battle.
 */
public final class GameScreen extends BaseScreen implements Listener {
    /** Status text shown on the battle screen. */
    public static String vt_statusMsg;
    public int b_frameDeltaMs;
    public int b_gameType;
    public int b_mode;
    public int b_initMode;
    public int lastDirection;
    public int[] directionOffsets = {-1, 2, 1, -2};
    public int selectedIndex = -1;
    /** Every unit currently on the field. */
    public ObjectList units = new ObjectList();
    public int gameTypeCounter;
    public static int totalKills;
    public ObjectList pendingSpawns = new ObjectList();
    public Cursor inventoryCursor = Cursor.getInstance();
    public String[] labels;
    public int[] menuRowYOffsets;
    public int[] damageIcons;
    public int[] defenseIcons;
    public static Image b_levelFx;
    public static RandomSource genRand;
    public boolean b_chatInGamePause = false;
    public boolean hudEnabled;
    public Animator chatInput = new Animator();
    public Animator hudBottom = new Animator();
    public static Image b_moveFx;
    public static ObjectList skillTable;
    /** Unit the hero currently aims at. */
    public Actor2 target;
    /**
     * While true, updateCommands and selectNearestUnit return at once without changing anything.
     */
    public static boolean paused;
    /**
     * Set by xua_ra; as long as it stays true, updateCommands returns before any targeting or
     * skill use.
     */
    public static boolean start;
    /**
     * Cleared by xua_ra and set again on every updatePhase call made in phase 1.
     */
    public static boolean rallyActive;
    public static int roundScore;
    public static int roundBonus;
    /**
     * Incremented by updateAi on each call that finds no kind 1 unit with power other than 5 or 8.
     */
    public static int emptyWaveCount;
    /**
     * Index of the next intro line for the current speaker; updatePhase resets it to 0 when it
     * moves to the next speaker.
     */
    public static int speechIndex;
    /** Point the hero returns to when it drifts too far in auto play. */
    public int anchorX;
    public int anchorY;
    public static ObjectMap resourceCache;
    /**
     * Added to GameUtils.now() after conversion to milliseconds when a Mob is seeded, so an offset
     * of 5 adds 5000.
     */
    public static int timeOffsetSeconds;
    /**
     * updateCommands skips pathing and skills while this time still lies ahead of GameUtils.now().
     */
    public static long lastEventTime;
    /**
     * While non-null, updateCommands returns before any other step.
     */
    public static CountdownBar dialog;
    public static int eventCounter;
    /**
     * When set, findTargetsNear returns only this unit, and updateAi switches to the chance-based
     * attack and jittered approach.
     */
    public static Monster2 guardTarget;
    public ObjectList b_uninitJobs;
    public static int eventTick;
    public static int[] iconIndices;
    /**
     * Keyed by the decimal text of a type id; a hit makes createUnit build a Monster or BossFight,
     * and a miss builds a Monster2.
     */
    public static ObjectMap monsterTemplates;
    public static MenuChoice[] choices;
    public static PlayScreen hero;
    /**
     * Read at indices 0 to 4 by spawnPlayerUnits and reloadUnits, so it needs at least five
     * entries, as does heroNames.
     */
    public static byte[] heroClasses;
    public static String[] heroNames;
    /**
     * Added to the base spawn point, 260 for x and 150 for y, in spawnPlayerUnits; both offset
     * arrays are read at indices 0 to 4.
     */
    public static int[] formationOffsetX;
    public static int[] formationOffsetY;
    /** Rally points: entries 0 and 1 are the gathering spots, 2 and 3 the retreat spots. */
    public static short[] rallyX;
    public static short[] rallyY;
    /**
     * xua_ra reads entries 0 to 4 and places each monster 100 to the left of and 35 above its
     * spawn point.
     */
    public int[] spawnY;
    public int[] spawnX;
    /**
     * Start positions that reloadUnits copies directly into the five party members.
     */
    public static int[] startX;
    public static int[] startY;
    /** The hero's companions driven by the AI. */
    public static ObjectList party;
    public int waveDelay;
    /**
     * Countdown in updateAi calls; while it is 0 or more, updateAi only decrements it and returns
     * before moving anyone.
     */
    public int aiDelay;
    /**
     * Refilled with every party member whenever it is empty at the start of updateAi.
     */
    public static ObjectList aiQueue;
    /**
     * Makes sure updateRally sends the party to the gathering spots only once.
     */
    public static boolean movedToRally;
    /**
     * Set when updateRally counts five members on retreat spots; cleared by xua_ra and whenever
     * updateAi finds no enemy left.
     */
    public static boolean retreatComplete;
    /**
     * Offsets added to a guarded enemy's position when updateAi places a member beside it.
     */
    public int[] jitterX;
    public int[] jitterY;
    public ObjectList decor;
    /**
     * One row per class color; pickPath draws a random entry from the row and uses it as a
     * targeting mode.
     */
    public static int[][] pathTable;
    /**
     * Number of party members standing exactly on a retreat spot, recounted by updateRally; while
     * it is 0 or less, members on gathering spots are sent on.
     */
    public static int retreatCount;
    /**
     * Set to 30, 20 or 3 when lines show; phase 0 only leaves the intro once it has dropped to
     * zero or below.
     */
    public static int speechTimer;
    /**
     * Index into party of the member speaking in the current script phase.
     */
    public static int speakerIndex;
    /**
     * Selects the updatePhase branch: 0 plays the intro, 1 runs the rally, 2 plays the battle
     * lines.
     */
    public static int scriptPhase;
    public static boolean isRetreating;
    public static boolean alerted;
    /**
     * Counts consecutive updateCommands passes in which the hero's power is 0; auto play re-paths
     * to the anchor after 100.
     */
    public int idleCount;
    public int slotCursor;
    public boolean gameEnded;

    /**
     * Builds one unit by kind: 0 gives an Actor, 1 a monster, and values above 2 a Mob. Kind 2 and
     * negative kinds return null. Kind, level and position are written last, after the
     * constructors have run.
     */
    public static Actor2 createUnit(byte kind, short typeId, short level, short x, short y, byte kindCode) {
        Actor2 actor = null;
        if (kind == 0) {
            // user unit
            actor = new Actor();
            actor.setKindCode(kindCode);
            // Level goes out through the Cursor singleton before the common fields are set.
            Cursor.getInstance().sendIndexShort((int) level);
            // A type id of -1 gives the new Actor a random mode from RandomUtil.nextInt(3).
            if (typeId == -1) {
                actor.setMode((byte) RandomUtil.nextInt(3));
            }
        } else if (kind == 1) {
            // monster
            String key = new StringBuffer(String.valueOf(typeId)).toString();
            Object template;
            if ((template = monsterTemplates.get(key)) != null) {
                if (typeId == 91) {
                    new SpawnableTrap(typeId);
                } else if (typeId == 101) {
                    new EventActor(typeId);
                }
                if (typeId == 74) {
                    new SkillOverlay(typeId);
                }
                // With a template present, type 139 becomes a BossFight and every other id a plain
                // Monster; without one, a Monster2 is built below.
                if (typeId == 139) {
                    actor = new BossFight(typeId);
                } else {
                    actor = new Monster(typeId);
                }
            } else {
                actor = new Monster2(typeId);
            }
            Cursor.getInstance().sendSelectShort(level);
            actor.setKindCode(kindCode);
        } else if (kind > 2) {
            actor = new Mob();
            actor.setSeed(GameUtils.now() + timeOffsetSeconds * 1000);
            ((Mob) actor).typeId = typeId;
            actor.kind = kind;
            Cursor.getInstance();
        }

        // Applied after construction so these four fields hold the caller's values whichever
        // branch made the unit.
        if (actor != null) {
            actor.kind = kind;
            actor.level = level;
            actor.x = x;
            actor.y = y;
        }

        return actor;
    }

    /**
     * Registers 78 SpriteData2 entries in SpriteData2.registry under the keys "0" to "77", all
     * with the same name. An exception prints its trace and ends the loop early.
     */
    private static void loadUnitTypes() {
        try {
            for (int i = 0; i < 78; i++) {
                String agentName = "Quai 1";
                short id = (short) i;
                SpriteData2 agent = new SpriteData2(id, agentName, 0, i);
                SpriteData2.registry.put(new StringBuffer().append(id).toString(), agent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the demo round on the given map. Order matters here: initPlayer sets hero.level to 0
     * before restorePlayerOrders runs, so the orders go to the hero itself. The units and party
     * lists are then cleared so the round starts with only the units added below.
     */
    public final void xua_ra(int mapId) {
        start = true;
        roundScore = 0;
        retreatComplete = false;
        roundBonus = 0;

        GameCanvas.renderer.reset();

        initPlayer();
        restorePlayerOrders();
        units.clear();
        party.clear();

        vt_statusMsg = "";

        // Hero starts at (0, 217), and the camera is snapped to the same point so the first frame
        // does not pan.
        target = null;
        ((Actor2) hero).x = 0;
        ((Actor2) hero).y = 217;
        hero.cameraX = ((Actor2) hero).x;
        hero.cameraY = ((Actor2) hero).y;
        PlayScreen.ready = true;
        rallyActive = false;
        choices = null;
        vt_statusMsg = "Demo";

        // Class 3 is forced for the hero before its appearance is looked up for that class.
        hero.heroClass = 3;
        hero.setAppearance(Actor.classAppearances[hero.heroClass][0]);

        EffectPlayer.reset();
        WorldMap.load(mapId, null);

        // Added right after the clear, so the hero is the first entry in units.
        units.add(hero);

        loadUnitTypes();

        // Five type-54 monsters (36 + 18) with levels 0 to 4. Home and patrol point both equal the
        // spawn point, so spawnX[0] = 400 puts monster 0 at x 300.
        for (int i = 0; i < 5; i++) {
            Monster2 o = new Monster2(36 + 18);
            o.kind = 1;
            o.level = (short) i;
            o.x = (short) (spawnX[i] - 100 - (0));
            o.y = (short) (spawnY[i] - 35);
            o.homeX = (short) (spawnX[i] - 100 - (0));
            o.homeY = (short) (spawnY[i] - 35);
            o.patrolX = (short) (spawnX[i] - 100 - (0));
            o.patrolY = (short) (spawnY[i] - 35 - (0));
            o.hp = 2500;
            o.attackPower = 10;
            o.armor = 0;
            o.maxHp = 2500;
            o.expReward = 5000;
            o.attackRange = 30;
            o.label = "Mons " + i;
            // Each monster gets its own random speed from RandomUtil.range(3, 5).
            o.moveSpeed = (short) RandomUtil.range(3, 5);
            o.roaming = false;
            // Added through GameCanvas.screen rather than through this instance's own list.
            GameCanvas.screen.units.add(o);
        }

        // Renderer is reset again once every unit is in place, then the view is laid out before
        // play begins.
        GameCanvas.renderer.reset();
        GameCanvas.screen.layoutView();
        GameCanvas.screen.beginPlay();
    }

    /**
     * Create the boss headquarters unit.
     */
    private static Monster2 createHeadquarters() {
        // Headquarters of type 72 (36 + 36) with 500000 hit points that does not move.
        Monster2 hq = new Monster2(36 + 36);
        hq.kind = 1;
        hq.level = 0;
        // Spawn y is 248 while home y is 275; patrol x 700 lies 250 to the left of home.
        hq.x = 950;
        hq.y = 248;
        hq.homeX = 950;
        hq.homeY = 275;
        hq.patrolX = 700;
        hq.patrolY = 275;
        hq.hp = 500000;
        hq.attackPower = 10;
        hq.armor = 0;
        hq.maxHp = 500000;
        hq.expReward = 500000;
        hq.attackRange = 30;
        hq.label = Strings.headquartersName;
        hq.stationary = true;
        return hq;
    }

    /**
     * Adds five PlayScreen members, levels 0 to 4, to both units and party. Each spawns at (260 +
     * formationOffsetX[i], 150 + formationOffsetY[i]), so offsets (10, -20) give (270, 130). The
     * hero is then placed at (288, 217).
     */
    private void spawnPlayerUnits() {
        for (short i = 0; i < 5; i++) {
            PlayScreen o = new PlayScreen();
            o.level = i;
            o.label = heroNames[i];
            o.hp = 100;
            o.maxHp = 100;
            o.mp = 100;
            o.maxMp = 100;
            // x is set to 0 here, but setPosition below sets the real spawn point.
            o.x = 0;
            o.y = (short) (150 + formationOffsetY[i]);
            o.heroClass = heroClasses[i];
            o.setPosition((short) (260 + formationOffsetX[i]), o.y);
            o.setAppearance(Actor.classAppearances[o.heroClass][0]);
            this.units.add(o);
            party.add(o);
        }

        hero.setPosition((short) 288, (short) 217);
    }

    /**
     * Empties units, party and decor and refills units and party with five fresh members at
     * startX/startY with speed 7. The hero is not re-added, so units holds only these five
     * afterwards.
     */
    public final void reloadUnits() {
        units.clear();
        party.clear();
        this.decor.clear();

        for (short i = 0; i < 5; i++) {
            PlayScreen o = new PlayScreen();
            o.level = i;
            o.label = heroNames[i];
            o.hp = 100;
            o.maxHp = 100;
            o.mp = 100;
            o.maxMp = 100;
            o.x = (short) startX[i];
            o.y = (short) startY[i];
            o.heroClass = heroClasses[i];
            o.moveSpeed = 7;
            o.setAppearance(Actor.classAppearances[o.heroClass][0]);
            this.units.add(o);
            party.add(o);
        }
    }

    /**
     * Update used by AI.
     */
    private void updateAi() {
        // 1 once a kind 1 unit with power other than 5 or 8 is found, which counts as an enemy
        // still fighting.
        int c = 0;
        PlayScreen.ready = false;
        // any enemy still able to fight?
        for (int i = 0; i < units.size(); i++) {
            Actor2 u = (Actor2) units.get(i);
            if (u != null && u.kind == 1 && u.getPower() != 5 && u.getPower() != 8) {
                c = 1;
                break;
            }
        }

        if (c == 0) {
            waveDelay = 15;
            emptyWaveCount++;
            retreatComplete = false;
        }
        // Each member gets its first orders when queued. The two pickPath calls draw separately,
        // so the targeting mode and the order's path value can differ.
        if (aiQueue.size() <= 0) {
            for (int i = 0; i < party.size(); i++) {
                Actor2 u = (Actor2) party.get(i);
                aiQueue.add(u);
                u.onEvent(findTargets(pickPath(u.getColor())), pickPath(u.getColor()));
            }
        }
        // With aiDelay 10, the calls see 10 down to 0 and return 11 times; the 12th call, with
        // aiDelay at -1, moves units.
        if (aiDelay >= 0) {
            aiDelay--;
            return;
        }

        if (aiQueue.size() > 0) {
            for (int i = 0; i < aiQueue.size(); i++) {
                Actor2 u = (Actor2) aiQueue.get(i);
                // Only idle members (power 0) whose timer has run out get new orders in this pass.
                if (u.getPower() == 0 && u != null && u.getTimeMs() <= 0L && u.getPower() != 3) {
                    ObjectList enemies = findTargetsNear(pickPath(u.getColor()), u);
                    Actor2 en = null;
                    // With several candidates, en ends up as the last one in list order that
                    // passes RandomUtil.inRange with 1000000. A single candidate is taken
                    // directly.
                    if (enemies.size() > 1) {
                        for (int e = 0; e < enemies.size(); e++) {
                            Actor2 enemy1 = (Actor2) enemies.get(e);
                            if (enemy1 != null && RandomUtil.inRange(u, enemy1, 1000000)) {
                                RandomUtil.distanceSquared(u, enemy1);
                                en = enemy1;
                            }
                        }
                    } else {
                        en = (Actor2) enemies.get(0);
                    }

                    if (en != null) {
                        // Farther than 90 from the enemy, the member walks to the enemy's spot and
                        // the pass ends for every later queued member. Without a guard target,
                        // aiDelay 10 also holds off the next 11 calls.
                        if (MathUtil.distance(u.x, u.y, en.x, en.y) > 90) {
                            // too far away: walk towards the enemy first
                            if (guardTarget == null) {
                                aiDelay = 10;
                            }
                            u.setPosition(en.x, en.y);
                            return;
                        }
                        // With no guard target, a member within 90 always attacks. It faces the
                        // enemy, gets new orders and a random depth, and every listed enemy
                        // receives onSpawn(5).
                        if (guardTarget == null) {
                            u.setMode((byte) MathUtil.directionTo(u, en));
                            u.onEvent(enemies, pickPath(u.getColor()));
                            u.setDepth(genRand.nextInRange(0, 6));
                            for (int e = 0; e < enemies.size(); e++) {
                                Actor2 enemy1 = (Actor2) enemies.get(e);
                                if (enemy1 != null) {
                                    enemy1.onSpawn(5);
                                }
                            }
                            continue;
                        }
                        // With a guard target, the member attacks only when genRand.nextInRange(0,
                        // 10) is below 5. It uses depth 2, and enemies receive onSpawn(100).
                        if (genRand.nextInRange(0, 10) < 5) {
                            u.setMode((byte) MathUtil.directionTo(u, en));
                            u.onEvent(enemies, pickPath(u.getColor()));
                            u.setDepth(2);
                            for (int e = 0; e < enemies.size(); e++) {
                                Actor2 enemy1 = (Actor2) enemies.get(e);
                                if (enemy1 != null) {
                                    enemy1.onSpawn(100);
                                }
                            }
                            continue;
                        }
                        // Reaching here means guardTarget is set, because the null case continued
                        // above, so the else branch places the member at a jittered spot beside
                        // the enemy.
                        if (guardTarget == null) {
                            u.setPosition((short) (en.x + genRand.nextInRange(20, 25) * (genRand.nextInRange(0, 2) == 0 ? 1 : -1)),
                                    (short) (en.y + genRand.nextInRange(10, 30) * (genRand.nextInRange(0, 2) == 0 ? 1 : -1)));
                        } else {
                            u.setPosition((short) (en.x + jitterX[RandomUtil.nextInt(jitterX.length - 1)]),
                                    (short) (en.y + jitterY[RandomUtil.nextInt(jitterY.length - 1)]));
                        }
                        u.setDepth(1);
                    }
                }
            }
        }
    }

    /**
     * Collects kind 1 units that have items and whose power is not 1, 5 or 8, in units order. Mode
     * 0 returns after the first match, and other modes return all matches.
     */
    private ObjectList findTargets(int mode) {
        ObjectList r = new ObjectList();
        for (int i = 0; i < units.size(); i++) {
            Actor2 u2 = (Actor2) units.get(i);
            if (u2 != null && u2.getItemCount() > 0 && u2.kind == 1 && u2.getPower() != 5 && u2.getPower() != 8
                    && u2.getPower() != 1) {
                r.add(u2);
                // mode 0 only wants the first match
                if (mode == 0) {
                    return r;
                }
            }
        }
        return r;
    }

    /**
     * A guard target overrides everything and is returned alone. Mode 0 keeps at most one unit:
     * the last match in list order within RandomUtil.inRange of v with 1000000. Other modes return
     * every match regardless of range.
     */
    private ObjectList findTargetsNear(int mode, Actor2 v) {
        ObjectList r = new ObjectList();
        if (guardTarget != null) {
            r.add(guardTarget);
            return r;
        }

        if (mode == 0) {
            Actor2 nearest = null;
            for (int i = 0; i < units.size(); i++) {
                Actor2 u2 = (Actor2) units.get(i);
                if (u2 != null && u2.getItemCount() > 0 && u2.kind == 1 && u2.getPower() != 5 && u2.getPower() != 8
                        && u2.getPower() != 1 && RandomUtil.inRange(v, u2, 1000000)) {
                    RandomUtil.distanceSquared(v, u2);
                    nearest = u2;
                }
            }
            if (nearest != null) {
                r.add(nearest);
                return r;
            }
            return r;
        }
        for (int i = 0; i < units.size(); i++) {
            Actor2 u2 = (Actor2) units.get(i);
            if (u2 != null && u2.getItemCount() > 0 && u2.kind == 1 && u2.getPower() != 5 && u2.getPower() != 8
                    && u2.getPower() != 1) {
                r.add(u2);
            }
        }
        return r;
    }

    /**
     * Row i must exist in pathTable; the column comes from genRand.nextBounded with the row
     * length.
     */
    private static int pickPath(int i) {
        return pathTable[i][genRand.nextBounded(pathTable[i].length)];
    }

    private void updatePhase() {
        switch (scriptPhase) {
            case 0: {
                Actor2 speaker;
                if (speakerIndex <= 5 && (speaker = (Actor2) party.get(speakerIndex)) != null) {
                    showFloatingText(speaker, Strings.introLines[speaker.getColor()][speechIndex], 30);
                    if (speakerIndex == 0 || speakerIndex == 1 || speakerIndex == 2 || speakerIndex == 3) {
                        speechIndex++;
                    }
                    if (speakerIndex == 4) {
                        speakerIndex++;
                    }
                    speechTimer = 30;

                    if (speaker.getColor() == Actor.CLASS_LEADER && speechIndex == 5) {
                        speakerIndex++;
                        speechIndex = 0;
                    }
                    if (speaker.getColor() == Actor.CLASS_WARRIOR && speechIndex == 2) {
                        speakerIndex++;
                        speechIndex = 0;
                    }
                    if (speaker.getColor() == Actor.CLASS_ARCHER && speechIndex == 2) {
                        speakerIndex++;
                        speechIndex = 0;
                    }
                    if (speaker.getColor() == Actor.CLASS_LANCER && speechIndex == 2) {
                        speakerIndex++;
                        speechIndex = 0;
                    }
                }

                // Once all five have spoken and the timer has run down, the script moves to phase
                // 1. The hero heads for (666, 168), and every party member shows the alert line.
                if (speakerIndex == 5 && speechTimer <= 0) {
                    speakerIndex++;
                    speechTimer = 3;
                    scriptPhase++;
                    pathTowardPoint(666, 168);

                    for (int i = 0; i < party.size(); i++) {
                        Actor2 u = (Actor2) party.get(i);
                        if (u != null) {
                            showFloatingText(u, Strings.alertLine, 40);
                            alerted = true;
                        }
                    }
                    return;
                }
                break;
            }

            // Phase 1 resets both indices and runs updateRally on every call.
            case 1:
                speakerIndex = 0;
                speechIndex = 0;
                updateRally();
                rallyActive = true;
                return;

            case 2: {
                Actor2 speaker;
                if ((speaker = (Actor2) party.get(speakerIndex)) != null) {
                    showFloatingText(speaker, Strings.battleLines[speaker.getColor()][0], 20);
                    speechTimer = 20;

                    if (speakerIndex == 4) {
                        showFloatingText(guardTarget, Strings.guardLines[1], 10);
                    }
                    speakerIndex++;
                    if (speakerIndex == 5) {
                        showFloatingText(guardTarget, Strings.guardLines[3], 10);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * On the first call, even-indexed members go to gathering spot 0 and odd ones to spot 1. While
     * no one stands on a retreat spot, members found on a gathering spot are sent to retreat spot
     * 2 (even) or 3 (odd).
     */
    private void updateRally() {
        if (!movedToRally) {
            for (int i = 0; i < party.size(); i++) {
                Actor2 member = (Actor2) party.get(i);
                int k;
                if (i % 2 == 0) {
                    k = 0;
                } else {
                    k = 1;
                }
                member.setPosition(rallyX[k], rallyY[k]);
            }
            movedToRally = true;
        }
        if (movedToRally && retreatCount <= 0) {
            for (int i = 0; i < party.size(); i++) {
                Actor2 member = (Actor2) party.get(i);
                // x and y are matched separately, so x from spot 0 paired with y from spot 1 also
                // counts as standing on a gathering spot.
                if ((member.x == rallyX[0] || member.x == rallyX[1])
                        && (member.y == rallyY[0] || member.y == rallyY[1])) {
                    int k = 3;
                    if (i % 2 == 0) {
                        k = 2;
                    }
                    member.setPosition(rallyX[k], rallyY[k]);
                }
            }
            isRetreating = true;
        }
        // Each call recounts retreatCount as the number of members standing exactly on a retreat
        // spot.
        if (isRetreating) {
            ObjectList targets = retreatTargets();
            retreatCount = 0;
            for (int i = 0; i < party.size(); i++) {
                Actor2 member = (Actor2) party.get(i);
                if ((member.x == rallyX[2] || member.x == rallyX[3])
                        && (member.y == rallyY[2] || member.y == rallyY[3])) {
                    // Only members already on a retreat spot get targets attached and are counted;
                    // with three there, retreatCount becomes 3.
                    member.onAttach(targets, 0, -1);
                    retreatCount++;
                }
            }
        }
        // Needs exactly five members on retreat spots, which means the whole party when it holds
        // the usual five.
        if (retreatCount == 5) {
            retreatComplete = true;
        }
    }

    /**
     * Resets the hero to level 0 with full 100 HP and MP and loads its quick slots; an exception
     * stops the remaining steps without a report.
     */
    private static void initPlayer() {
        try {
            hero.level = 0;
            ((Actor3) hero).label = "anhhung";
            hero.hp = 100;
            hero.maxHp = 100;
            hero.mp = 100;
            hero.maxMp = 100;
            PlayScreen.loadSlotsWithSave();
        } catch (Exception ex) {
        }
    }

    /**
     * Gives the level 0 player unit a six-entry order array whose first three entries are 0 and
     * last three -1. Since initPlayer leaves hero.level at 0, the hero overrides the search
     * result.
     */
    private void restorePlayerOrders() {
        try {
            Actor2 v = findUnit((short) 0, 0);
            if (0 == hero.level) {
                v = hero;
            }
            if (v == null) {
                return;
            }
            short[] sh = new short[6];
            sh[3] = -1;
            sh[4] = -1;
            sh[5] = -1;
            v.applyOffsets(sh);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first unit in units order matching both level and kind, or null if none does.
     */
    public final Actor2 findUnit(short level, int kind) {
        for (int j = 0; j < units.size(); j++) {
            Actor2 g = (Actor2) units.get(j);
            if (g.level == level && g.kind == kind) {
                return g;
            }
        }
        return null;
    }

    public final boolean isBusy() {
        return true;
    }

    /**
     * Draws the class marker: effect 76 for archer, lancer or warrior, 77 for mage, 78 for leader.
     * Mode 1 draws it unanchored above the unit, 0 anchored on it, 2 shifted left and 3 shifted
     * right. Mode 2 for a mage at (100, 200) with getCount 4 draws at (65, 166). Other modes draw
     * nothing.
     */
    public static void drawSelection(int mode, int heroClass, Actor2 v) {
        if (mode == 1) {
            if (heroClass == Actor.CLASS_ARCHER || heroClass == Actor.CLASS_LANCER || heroClass == Actor.CLASS_WARRIOR) {
                ImageBank.drawEffect(v.x, v.y - 60 - v.getCount(), 76);
            }
            if (heroClass == Actor.CLASS_MAGE) {
                ImageBank.drawEffect(v.x, v.y - 70 - v.getCount(), 77);
            }
            if (heroClass == Actor.CLASS_LEADER) {
                ImageBank.drawEffect(v.x, v.y - 70 - v.getCount(), 78);
            }
        } else if (mode == 0) {
            if (heroClass == Actor.CLASS_ARCHER || heroClass == Actor.CLASS_LANCER || heroClass == Actor.CLASS_WARRIOR) {
                ImageBank.drawEffectAnchored(v.x, v.y - v.getCount(), 76, 3);
            }
            if (heroClass == Actor.CLASS_MAGE) {
                ImageBank.drawEffectAnchored(v.x, v.y - v.getCount(), 77, 3);
            }
            if (heroClass == Actor.CLASS_LEADER) {
                ImageBank.drawEffectAnchored(v.x, v.y - v.getCount(), 78, 3);
            }
        } else if (mode == 2) {
            if (heroClass == Actor.CLASS_ARCHER || heroClass == Actor.CLASS_LANCER || heroClass == Actor.CLASS_WARRIOR) {
                ImageBank.drawEffectAnchored(v.x - 35, v.y - 40 - v.getCount(), 76, 6);
            }
            if (heroClass == Actor.CLASS_MAGE) {
                ImageBank.drawEffectAnchored(v.x - 35, v.y - 30 - v.getCount(), 77, 6);
            }
            if (heroClass == Actor.CLASS_LEADER) {
                ImageBank.drawEffectAnchored(v.x - 35, v.y - 40 - v.getCount(), 78, 6);
            }
        } else if (mode == 3) {
            if (heroClass == Actor.CLASS_ARCHER || heroClass == Actor.CLASS_LANCER || heroClass == Actor.CLASS_WARRIOR) {
                ImageBank.drawEffectAnchored(v.x + 25, v.y - 40 - v.getCount(), 76, 5);
            }
            if (heroClass == Actor.CLASS_MAGE) {
                ImageBank.drawEffectAnchored(v.x + 35, v.y - 30 - v.getCount(), 77, 5);
            }
            if (heroClass == Actor.CLASS_LEADER) {
                ImageBank.drawEffectAnchored(v.x + 25, v.y - 40 - v.getCount(), 78, 5);
            }
        }
    }

    /**
     * Picks the closest kind 1 unit within 160 of the hero whose energy is not 5; the strict
     * comparison keeps the earlier unit on ties. The target changes only if that unit differs from
     * the current one and is available, and it stays unchanged when nothing qualifies.
     */
    private void selectNearestUnit() {
        if (paused) {
            return;
        }
        int dst = 100000000;
        int k = -1;
        for (int c = 0; c < units.size(); c++) {
            Actor2 g = (Actor2) units.get(c);
            int nextdst;
            if (g != null && g.kind == 1 && g.getEnergy() != 5 && (nextdst = Geometry.distance(hero, g)) <= 160
                    && nextdst < dst) {
                dst = nextdst;
                k = c;
            }
        }
        Actor2 g;
        if (k != -1 && !(g = (Actor2) units.get(k)).equals(target) && g.kind == 1 && g.isAvailable()) {
            target = g;
        }
    }

    private void updateCommands() {
        if (dialog != null) {
            return;
        }
        if (start) {
            return;
        }
        if (paused) {
            return;
        }
        // Retargets when the target's energy is 5, when it is not selected and the hero cannot
        // interact with it, when it is farther than 120, or when there is none.
        if (target != null && target.getEnergy() == 5) {
            selectNearestUnit();
        }
        if (target != null && !target.isSelected() && !hero.canInteractWith(target)) {
            selectNearestUnit();
        }
        if (target != null && Geometry.distance(hero, target) > 120) {
            selectNearestUnit();
        }
        if (target != null && target.getEnergy() == 5) {
            selectNearestUnit();
        }
        if (target == null) {
            selectNearestUnit();
        }
        // An active path or a pending event time ends the pass here, after retargeting but before
        // skills are used.
        if (hero.currentPath != null) {
            return;
        }
        if (lastEventTime - GameUtils.now() > 0L) {
            return;
        }
        if (target != null && !RandomUtil.inRange(hero, target, 160)) {
            selectNearestUnit();
            return;
        }

        if (hero.getPower() == 0) {
            idleCount++;
        } else {
            idleCount = 0;
        }
        // Auto play pulls the hero back to the anchor after more than 100 idle passes, or whenever
        // it stands 160 or more away with no path.
        if (hero.isAlive() && hero.isAutoPlay()) {
            if (idleCount > 100) {
                idleCount = 0;
                pathTowardPoint(anchorX, anchorY);
            }

            int d;
            if ((d = Geometry.distance(((Actor2) hero).x, ((Actor2) hero).y, anchorX, anchorY)) >= 160
                    && hero.currentPath == null) {
                pathTowardPoint(anchorX, anchorY);
            }
            if (target != null && target.kind == 1) {
                int[] keys = {4, 5, 6, 7, 8, 9};
                QuickSlot slot = PlayScreen.slots[slotCursor];
                // An empty, unset or unready slot moves slotCursor on through 0 to 4 and ends this
                // pass.
                if (slot == null || slot.slot == -1 || !slot.isReady()) {
                    slotCursor = (slotCursor + 1) % 5;
                    return;
                }
                if (slot.state == 1) {
                    // With number keys, slotCursor 2 maps to key 6; with sound off, 4 is
                    // subtracted, giving 2.
                    int k = GameCanvas.useNumberKeys ? keys[slotCursor] : slotCursor;
                    if (GameUtils.soundOff) {
                        k -= 4;
                    }
                    SpriteData data;
                    // targeted skill out of reach: walk up to the target first
                    if ((data = (SpriteData) skillTable.get(slot.slot)).mode == SpriteData.stateIdle
                            && !RandomUtil.inRange(hero, target, data.index)) {
                        pathTowardPoint(target.x, target.y);
                        if (hero.currentPath != null) {
                            return;
                        }
                        if (hero.currentPath == null) {
                            selectNearestUnit();
                        }
                    }
                    useSkillSlot(k);
                }
            }
        }
    }

    /** Drinks a healing item once health falls below threshold tenths. */
    private static void useHealItem(int threshold) {
        // Skipped while the hero's power is 3, when maxHp is not positive, and at full health.
        if (hero.getPower() == 3) {
            return;
        }
        if (hero.maxHp <= 0) {
            return;
        }
        if (hero.hp >= hero.maxHp) {
            return;
        }
        // Integer tenths: hp 35 of 100 gives 3, so a threshold of 4 drinks. The time is stamped
        // before the search, so a failed search still waits 2000 ms.
        if (hero.maxHp > 0 && hero.hp * 10 / hero.maxHp < threshold && GameUtils.now() - PlayScreen.lastHealTime > 2000L) {
            PlayScreen.lastHealTime = GameUtils.now();
            // Quick slots holding a heal item come first and have their cooldown reset; otherwise
            // the first heal item among the first itemSlotCount inventory entries is used, by its
            // level value.
            for (int i = 0; i < PlayScreen.slots.length; i++) {
                if (PlayScreen.slots[i] != null && PlayScreen.slots[i].itemType == Mob.TYPE_HEAL && PlayScreen.slots[i].hasItem()) {
                    Cursor.getInstance().sendUseItem(PlayScreen.slots[i].itemId);
                    PlayScreen.slots[i].setCooldown(0);
                    return;
                }
            }
            for (int i = 0; i < PlayScreen.itemSlotCount; i++) {
                Mob item;
                if (i < Actor.items.size() && (item = (Mob) Actor.items.get(i)) != null && item.itemType == Mob.TYPE_HEAL) {
                    Cursor.getInstance().sendUseItem(item.level);
                    return;
                }
            }
        }
    }

    /** Drinks a mana item once mana falls below threshold tenths. */
    private static void useManaItem(int threshold) {
        // Mirrors useHealItem for mana, with its own 2000 ms timer in PlayScreen.lastManaTime.
        if (hero.getPower() == 3) {
            return;
        }
        if (hero.maxMp <= 0) {
            return;
        }
        if (hero.mp >= hero.maxMp) {
            return;
        }
        if (hero.mp * 10 / hero.maxMp < threshold && GameUtils.now() - PlayScreen.lastManaTime > 2000L) {
            PlayScreen.lastManaTime = GameUtils.now();
            for (int i = 0; i < PlayScreen.slots.length; i++) {
                if (PlayScreen.slots[i] != null && PlayScreen.slots[i].itemType == Mob.TYPE_MANA && PlayScreen.slots[i].hasItem()) {
                    Cursor.getInstance().sendUseItem(PlayScreen.slots[i].itemId);
                    PlayScreen.slots[i].setCooldown(0);
                    return;
                }
            }
            for (int i = 0; i < PlayScreen.itemSlotCount; i++) {
                if (i < Actor.items.size()) {
                    Mob item = (Mob) Actor.items.get(i);
                    if (item.itemType == Mob.TYPE_MANA) {
                        Cursor.getInstance().sendUseItem(item.level);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The chat animator sees the key first, but only when it is active and in-game chat pause is
     * on. The bottom HUD comes next when active and enabled. A key either one consumes returns
     * true; anything else goes to BaseScreen.
     */
    public final boolean onKey(int key) {
        boolean prc;
        if (chatInput.active && b_chatInGamePause && (prc = chatInput.handleKey(key))) {
            return true;
        }
        if (hudBottom.active && hudEnabled && (prc = hudBottom.handleKey(key))) {
            return true;
        }
        return super.onKey(key);
    }
}
