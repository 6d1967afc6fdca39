/*
 * Runs a scripted demo battle scene and the hero's automatic fighting helpers. startDemo resets
 * the shared static scene state, places the hero and five stationary Monster2 units in the units
 * list, and activates the screen. updateAi sends party members taken from chasers toward monster
 * targets and fires attacks when their timers run out. updatePhase drives the
 * dialogue-then-formation script through nextState, speakerIndex, phaseTicks and flashTimer, and
 * updateFormation walks the party through the bounce points. updateAutoTarget keeps a target
 * selected and presses quick slots, while tryUseHealing and tryUseMana spend items through
 * PacketSender when health or mana runs low.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Most scene state is static, so every instance and the static helpers read and write the same
 * hero, party, timers and phase counters.
 */
public final class GameScreen extends BaseScreen implements GameListener {

    public static String label;
    public int colCount;

    public int zoomLevel;
    public int cellSize;
    public int hasExcludedId;
    public int viewX;
    public int viewY;
    public int[] dirX = {-1, 2, 1, -2};
    public int selectedIndex7 = -1;
    /**
     * Holds every unit on the field: startDemo adds the hero and the demo monsters, and
     * spawnPlayers and restoreUnits add the party members; the AI and targeting scans walk it by
     * index.
     */
    public ObjectList units = new ObjectList();
    public int pendingCount;
    public static int totalKills;
    public ObjectList extraSprites = new ObjectList();
    public PacketSender inventoryManager = PacketSender.getInstance();
    public String[] labels;
    public int[] counts;
    public int[] hintX, hintY;
    public static Image armorIcon;

    /**
     * Random source for route picks, attack timers and repositioning offsets.
     */
    public static RandomSource activeTask;

    public boolean chatPending = false;
    public boolean noteActive;

    public Cursor chatField = new Cursor();

    public Cursor noteInput = new Cursor();

    public static Image tileImage;

    public static ObjectList itemTable;

    /**
     * Current auto-mode target; only selectNearestTarget replaces it, and startDemo clears it.
     */
    public GameObject selectedUnit;

    public static boolean inputLocked;
    public static boolean autoMode;
    public static boolean formationMode;

    public static int healTimer;

    public static int manaTimer;

    /**
     * Counts cleared waves; updateAi raises it by one on each call that finds no monster still
     * fighting.
     */
    public static int stage;

    /**
     * Index of the current speaker's line in Strings.dialogLines during phase 0, reset to 0 when
     * the speaker changes.
     */
    public static int phaseTicks;

    /**
     * lastX and lastY are the spot auto mode walks the hero back to after idling or drifting 160
     * or more away.
     */
    public int lastX;

    public int lastY;
    public static ObjectMap cacheMap;

    public static int spawnDelay;

    /**
     * Auto mode presses no skills until Helper.now() passes this time.
     */
    public static long nextActionTime;

    public static TimerBar dialog;

    public static int roundCount;

    /**
     * When set, findTargetsNear returns only this unit and updateAi switches to its boss attack
     * and reposition branch.
     */
    public static Monster2 bossSprite;

    public ObjectList commandList;

    public static int randomTimer;

    public static int[] colorTable;

    public static ObjectMap mobTemplates;

    public static NpcSpot[] levels;

    public static BattleScreen hero;

    public static byte[] spriteTypes;

    public static String[] levelNames;

    public static int[] offsetXs;

    public static int[] offsetYs;

    /**
     * bounceXs and bounceYs are formation waypoints indexed 0 to 3: even party members use points
     * 0 and 2, odd ones points 1 and 3.
     */
    public static short[] bounceXs;

    public static short[] bounceYs;

    /**
     * spawnYs and startXs are per-index bases for the demo monsters, which stand 35 above and 100
     * left of them.
     */
    public int[] spawnYs;

    public int[] startXs;

    /**
     * initialXs and initialYs give the positions restoreUnits uses for each of the five members.
     */
    public static int[] initialXs;

    public static int[] initialYs;

    /**
     * The five party members; each is also in units, so both lists must be cleared together, as
     * startDemo and restoreUnits do.
     */
    public static ObjectList party;

    /**
     * Set to 15 when updateAi finds no monster left fighting.
     */
    public int respawnDelay;

    /**
     * While this is 0 or more, updateAi only counts it down and returns.
     */
    public int attackDelay;

    /**
     * Party members driven by updateAi; refilled from party whenever it is empty.
     */
    public static ObjectList chasers;

    /**
     * Set once the formation's first move to points 0 and 1 has been issued.
     */
    public static boolean cleared;

    /**
     * Set once all five party members stand on formation point 2 or 3; startDemo and updateAi
     * clear it.
     */
    public static boolean ended;

    /**
     * jitterXs and jitterYs are offsets picked at random to place an attacker near the boss.
     */
    public int[] jitterXs;

    public int[] jitterYs;

    public ObjectList removedSprites;

    /**
     * One row per flags value; pickSpawnRoute returns a random entry of the row.
     */
    public static int[][] routeTable;

    public static int arrivedCount;

    /**
     * Set after each spoken line; phase 0 leaves only when speakerIndex is 5 and this has run down
     * to 0 or below.
     */
    public static int flashTimer;

    public static int speakerIndex;

    /**
     * Script state for updatePhase: 0 is the dialogue, 1 the formation walk, 2 the action lines.
     */
    public static int nextState;

    public static boolean formationReady;

    public static boolean introSpoken;

    /**
     * Calls in a row with the hero at level 0; past 100 the hero walks back to lastX, lastY.
     */
    public int idleTicks;

    /**
     * Quick slot index, 0 to 4, that auto mode tries next.
     */
    public int actionCount2;

    public boolean toggled;

    /**
     * Registers 78 LevelDef entries in LevelDef.registry, keyed by the decimal text of the index
     * and all sharing one name.
     */
    private static void registerLevels() {
        try {
            for (int i = 0; i < 78; ++i) {
                final String s = "Quai 1";
                final LevelDef levelDef = new LevelDef((short) i, s, 0, i);
                // Appending the short gives its decimal text, so entry 12 is found under the key
                // "12".
                LevelDef.registry.putByName(new StringBuffer().append((short) i).toString(), levelDef);
            }
        } catch (Exception e) {
            // An exception ends the loop, so later entries are not registered; the trace is
            // printed and startDemo continues.
            e.printStackTrace();
        }
    }

    // Builds a unit by tier: 0 is an actor, 1 a monster, above 2 a mob with a start time.
    public static GameObject createUnit(final byte b, final short n, final short n2, final short n3, final short n4, final byte b2) {
        // Tier 2 and negative tiers match no branch, so the method returns null and the common
        // setup at the end is skipped.
        GameObject unit = null;
        if (b == 0) {
            unit = new Actor();
            unit.setKind(b2);
            PacketSender.getInstance().sendIntType5((int) n2);
            // A type of -1 gets random flags taken from randomBelow(3).
            if (n == -1) {
                unit.setFlags((byte) MathUtil3.randomBelow(3));
            }
        } else if (b == 1) {
            final Object value;
            // Templates are keyed by the decimal text of n: a known template yields a Monster, or
            // a BossUnit for 139, and an unknown one a Monster2.
            if ((value = GameScreen.mobTemplates.get(new StringBuffer(String.valueOf(n)).toString())) != null) {
                if (n == 91) {
                    final AttackState attackState = new AttackState(n);
                } else if (n == 101) {
                    final ScriptedMob scriptedMob = new ScriptedMob(n);
                }
                if (n == 74) {
                    final ExtraEffect extraEffect = new ExtraEffect(n);
                }
                if (n == 139) {
                    unit = new BossUnit(n);
                } else {
                    unit = new Monster(n);
                }
            } else {
                unit = new Monster2(n);
            }
            PacketSender.getInstance().sendShortType7(n2);
            ((GameObject) unit).setKind(b2);
        } else if (b > 2) {
            unit = new Mob();
            // The seed is set spawnDelay seconds ahead: with spawnDelay 3 it is Helper.now() +
            // 3000.
            unit.setSeed(Helper.now() + GameScreen.spawnDelay * 1000);
            ((Mob) unit).templateId = n;
            unit.tier = b;
            PacketSender.getInstance();
        }
        // Shared setup for every built unit: tier from b, level from n2, position (n3, n4).
        if (unit != null) {
            ((GameObject) unit).tier = b;
            ((GameObject) unit).level = n2;
            ((GameObject) unit).posX = n3;
            ((GameObject) unit).posY = n4;
        }
        return unit;
    }

    /**
     * Resets the shared scene for the demo; the units and party lists are cleared before the hero
     * and monsters are added, so nothing from an earlier scene remains in them.
     */
    public final void startDemo(final int n) {
        GameScreen.autoMode = true;
        GameScreen.healTimer = 0;
        GameScreen.ended = false;
        GameScreen.manaTimer = 0;
        MainCanvas.instance.updateScreenSize();
        // initPlayer sets the hero's level to 0 first, which lets clearPlayerSlots pick the hero
        // as its target.
        initPlayer();
        this.clearPlayerSlots();
        this.units.clear();
        GameScreen.party.clear();
        GameScreen.label = "";
        this.selectedUnit = null;
        ((GameObject) hero).posX = 0;
        ((GameObject) hero).posY = 217;
        // The home point equals the start point (0, 217).
        hero.homeX = ((GameObject) hero).posX;
        hero.homeY = ((GameObject) hero).posY;
        BattleScreen.ready = true;
        GameScreen.formationMode = false;
        GameScreen.levels = null;
        GameScreen.label = "Demo";
        hero.spriteType = 3;
        // Starts the hero on the first frame listed for sprite type 3.
        hero.onKey(Actor.frameTable[hero.spriteType][0]);
        ItemRegistry.reset();
        Camera.focus(n, null);
        this.units.add(hero);
        registerLevels();
        // Builds five Monster2 units of id 54 at fixed offsets from their bases: with startXs[i]
        // 300 and spawnYs[i] 100 the monster's current, saved and spawn points are all (200, 65).
        for (int i = 0; i < 5; i++) {
            final Monster2 monster2;
            (monster2 = new Monster2(54)).tier = 1;
            monster2.level = (short) i;
            monster2.posX = (short) (startXs[i] - 100 - 0);
            monster2.posY = (short) (spawnYs[i] - 35);
            monster2.savedX = (short) (startXs[i] - 100 - 0);
            monster2.savedY = (short) (spawnYs[i] - 35);
            monster2.spawnX = (short) (startXs[i] - 100 - 0);
            monster2.spawnY = (short) (spawnYs[i] - 35 - 0);
            // Each demo monster starts at 2500 of 2500 health, with totalHp 5000.
            monster2.hp = 2500;
            monster2.iconId = 10;
            monster2.level2 = 0;
            monster2.maxHealth = 2500;
            monster2.totalHp = 5000;
            monster2.height = 30;
            monster2.label = new StringBuffer("Mons ").append(i).toString();
            monster2.priority = (short) MathUtil3.randomRange(3, 5);
            monster2.movable = false;
            // Monsters are added through MainCanvas.gameScreen rather than this, and the viewport
            // update and activation below also target that screen.
            MainCanvas.gameScreen.units.add(monster2);
        }
        MainCanvas.instance.updateScreenSize();
        MainCanvas.gameScreen.updateViewport();
        MainCanvas.gameScreen.activate();
    }

    /**
     * Builds the id 72 boss at (950, 248) with saved point (950, 275), spawn point (700, 275) and
     * 500000 health in all three health fields.
     */
    private static Monster2 createBoss() {
        final Monster2 monster2;
        (monster2 = new Monster2(72)).tier = 1;
        monster2.level = 0;
        monster2.posX = 950;
        monster2.posY = 248;
        monster2.savedX = 950;
        monster2.savedY = 275;
        monster2.spawnX = 700;
        monster2.spawnY = 275;
        monster2.hp = 500000;
        monster2.iconId = 10;
        monster2.level2 = 0;
        monster2.maxHealth = 500000;
        monster2.totalHp = 500000;
        monster2.height = 30;
        monster2.label = Strings.bossName;
        monster2.isBoss = true;
        return monster2;
    }

    /**
     * Builds the five party members from levelNames, spriteTypes and the offset tables, then moves
     * the hero to (288, 217).
     */
    private void spawnPlayers() {
        Object unused = null;
        for (short n = 0; n < 5; ++n) {
            final short n2 = n;
            final short n3 = 0;
            final String s = levelNames[n2];
            final byte b = spriteTypes[n2];
            final BattleScreen player;
            (player = new BattleScreen()).level = n2;
            player.label = s;
            player.hp = 100;
            player.maxHealth = 100;
            player.power = 100;
            player.rank = 100;
            player.posX = n3;
            // With offsetYs[n] 10 and offsetXs[n] 20, posY is 160 and setPos below receives (280,
            // 160); posX is set to 0 first.
            player.posY = (short) (150 + offsetYs[n2]);
            player.spriteType = b;
            player.setPos((short) (260 + offsetXs[n2]), player.posY);
            player.onKey(Actor.frameTable[player.spriteType][0]);
            this.units.add(player);
            GameScreen.party.add(player);
        }
        hero.setPos((short) 288, (short) 217);
    }

    /**
     * Clears units, party and removedSprites, then rebuilds only the five members at their initial
     * positions; the hero and monsters are not re-added here.
     */
    public final void restoreUnits() {
        this.units.clear();
        GameScreen.party.clear();
        this.removedSprites.clear();
        Object unused = null;
        for (short n = 0; n < 5; ++n) {
            final short n2 = n;
            final int n3 = GameScreen.initialXs[n];
            final int n4 = GameScreen.initialYs[n];
            final String s = GameScreen.levelNames[n2];
            final byte b = GameScreen.spriteTypes[n2];
            final BattleScreen player;
            (player = new BattleScreen()).level = n2;
            player.label = s;
            player.hp = 100;
            player.maxHealth = 100;
            player.power = 100;
            player.rank = 100;
            player.posX = (short) n3;
            player.posY = (short) n4;
            player.spriteType = b;
            // Members rebuilt here get priority 7, which spawnPlayers does not set.
            player.priority = 7;
            player.onKey(Actor.frameTable[player.spriteType][0]);
            this.units.add(player);
            GameScreen.party.add(player);
        }
    }

    private void updateAi() {
        int n = 0;
        BattleScreen.ready = false;
        // Is any monster still fighting?
        for (int i = 0; i < this.units.size(); i++) {
            final GameObject gameObject;
            if ((gameObject = (GameObject) this.units.get(i)) != null && gameObject.tier == 1 && gameObject.getLevel() != 5 && gameObject.getLevel() != 8) {
                n = 1;
                break;
            }
        }
        // With no monster fighting, the wave is counted and the method carries on to drive the
        // chasers.
        if (n == 0) {
            this.respawnDelay = 15;
            ++GameScreen.stage;
            GameScreen.ended = false;
        }
        // Fills chasers from party only when it is empty; pickSpawnRoute runs twice per member, so
        // the route given to collectAttackers and the one given to onTileEnter are separate random
        // draws.
        if (GameScreen.chasers.size() <= 0) {
            for (int j = 0; j < GameScreen.party.size(); ++j) {
                final GameObject gameObject2;
                GameScreen.chasers.add(gameObject2 = (GameObject) GameScreen.party.get(j));
                gameObject2.onTileEnter(this.collectAttackers(pickSpawnRoute(gameObject2.getFlags())), pickSpawnRoute(gameObject2.getFlags()));
            }
        }
        // attackDelay 10 skips eleven calls: it counts 10 down to -1, and only then does the code
        // below run.
        if (this.attackDelay >= 0) {
            --this.attackDelay;
            return;
        }
        if (GameScreen.chasers.size() > 0) {
            for (int k = 0; k < GameScreen.chasers.size(); k++) {
                final GameObject gameObject3;
                // A chaser acts only at level 0, with its timer run down and level not 3.
                if ((gameObject3 = (GameObject) GameScreen.chasers.get(k)).getLevel() == 0 && gameObject3 != null && gameObject3.getTime() <= 0L && gameObject3.getLevel() != 3) {
                    final ObjectList candidates = this.findTargetsNear(pickSpawnRoute(gameObject3.getFlags()), gameObject3);
                    GameObject target = null;
                    // With several candidates, each one within range is engaged and the last one
                    // in list order becomes the target; a single candidate is taken as it is.
                    if (candidates.size() > 1) {
                        for (int l = 0; l < candidates.size(); l++) {
                            GameObject gameObject4;
                            if ((gameObject4 = (GameObject) candidates.get(l)) != null && MathUtil3.isWithin(gameObject3, gameObject4, 1000000)) {
                                MathUtil3.engage(gameObject3, gameObject4);
                                target = gameObject4;
                            }
                        }
                    } else {
                        target = (GameObject) candidates.get(0);
                    }
                    if (target != null) {
                        // A target more than 90 away is walked to, and the method returns at once,
                        // so at most one chaser moves per call.
                        if (MathUtil.distance(gameObject3.posX, gameObject3.posY, target.posX, target.posY) > 90) {
                            if (GameScreen.bossSprite == null) {
                                this.attackDelay = 10;
                            }
                            gameObject3.setPos(target.posX, target.posY);
                            return;
                        }
                        // Without a boss: face the target, attack the candidates, set a random
                        // timer from nextRange(0, 6) and give each candidate key 5.
                        if (GameScreen.bossSprite == null) {
                            gameObject3.setFlags((byte) MathUtil.directionTo(gameObject3, target));
                            gameObject3.onTileEnter(candidates, pickSpawnRoute(gameObject3.getFlags()));
                            gameObject3.setTimer(GameScreen.activeTask.nextRange(0, 6));
                            for (int n2 = 0; n2 < candidates.size(); ++n2) {
                                final GameObject gameObject5;
                                if ((gameObject5 = (GameObject) candidates.get(n2)) != null) {
                                    gameObject5.onKey(5);
                                }
                            }
                        } else if (GameScreen.activeTask.nextRange(0, 10) < 5) {
                            gameObject3.setFlags((byte) MathUtil.directionTo(gameObject3, target));
                            gameObject3.onTileEnter(candidates, pickSpawnRoute(gameObject3.getFlags()));
                            gameObject3.setTimer(2);
                            for (int n3 = 0; n3 < candidates.size(); ++n3) {
                                final GameObject gameObject6;
                                if ((gameObject6 = (GameObject) candidates.get(n3)) != null) {
                                    gameObject6.onKey(100);
                                }
                            }
                        } else {
                            if (GameScreen.bossSprite == null) {
                                gameObject3.setPos((short) (target.posX + GameScreen.activeTask.nextRange(20, 25) * ((GameScreen.activeTask.nextRange(0, 2) == 0) ? 1 : -1)), (short) (target.posY + GameScreen.activeTask.nextRange(10, 30) * ((GameScreen.activeTask.nextRange(0, 2) == 0) ? 1 : -1)));
                            } else {
                                // Otherwise the chaser moves to the boss's position plus a random
                                // pair of jitter offsets and waits one tick.
                                gameObject3.setPos((short) (target.posX + this.jitterXs[MathUtil3.randomBelow(this.jitterXs.length - 1)]), (short) (target.posY + this.jitterYs[MathUtil3.randomBelow(this.jitterYs.length - 1)]));
                            }
                            gameObject3.setTimer(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects monsters (tier 1) with charge above 0 whose level is not 5, 8 or 1; with n 0 the
     * loop stops at the first match, so the list holds at most one unit.
     */
    private ObjectList collectAttackers(final int n) {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < this.units.size(); i++) {
            final GameObject gameObject;
            if ((gameObject = (GameObject) this.units.get(i)) != null && gameObject.getCharge() > 0 && gameObject.tier == 1 && gameObject.getLevel() != 5 && gameObject.getLevel() != 8 && gameObject.getLevel() != 1) {
                list.add(gameObject);
                if (n == 0) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * A set bossSprite overrides everything and is the only entry; otherwise route 0 yields at
     * most one in-range monster and any other route all qualifying monsters.
     */
    private ObjectList findTargetsNear(final int n, final GameObject gameObject) {
        final ObjectList list = new ObjectList();
        if (GameScreen.bossSprite != null) {
            list.add(GameScreen.bossSprite);
            return list;
        }
        if (n == 0) {
            GameObject gameObject2 = null;
            for (int i = 0; i < this.units.size(); i++) {
                GameObject gameObject3;
                if ((gameObject3 = (GameObject) this.units.get(i)) != null && gameObject3.getCharge() > 0 && gameObject3.tier == 1 && gameObject3.getLevel() != 5 && gameObject3.getLevel() != 8 && gameObject3.getLevel() != 1 && MathUtil3.isWithin(gameObject, gameObject3, 1000000)) {
                    // Every in-range monster is engaged, but only the last one found in units
                    // order is returned.
                    MathUtil3.engage(gameObject, gameObject3);
                    gameObject2 = gameObject3;
                }
            }
            if (gameObject2 != null) {
                list.add(gameObject2);
                return list;
            }
            return list;
        } else {
            for (int j = 0; j < this.units.size(); j++) {
                final GameObject gameObject4;
                if ((gameObject4 = (GameObject) this.units.get(j)) != null && gameObject4.getCharge() > 0 && gameObject4.tier == 1 && gameObject4.getLevel() != 5 && gameObject4.getLevel() != 8 && gameObject4.getLevel() != 1) {
                    list.add(gameObject4);
                }
            }
            return list;
        }
    }

    /**
     * Picks a random entry from row n of routeTable: with row {0, 1} the result is 0 or 1; n must
     * be a valid row index.
     */
    private static int pickSpawnRoute(final int n) {
        return GameScreen.routeTable[n][GameScreen.activeTask.nextInt(GameScreen.routeTable[n].length)];
    }

    /**
     * Runs one step of the scripted scene per call, keyed by nextState.
     */
    private void updatePhase() {
        switch (GameScreen.nextState) {
            case 0: {
                if (GameScreen.speakerIndex <= 5) {
                    final GameObject gameObject;
                    if ((gameObject = (GameObject) GameScreen.party.get(GameScreen.speakerIndex)) != null) {
                        // Shows the speaker's current line, chosen by its class (flags) and
                        // phaseTicks, for 30 ticks.
                        showFloatingText(gameObject, Strings.dialogLines[gameObject.getFlags()][GameScreen.phaseTicks], 30);
                        if (GameScreen.speakerIndex == 0 || GameScreen.speakerIndex == 1 || GameScreen.speakerIndex == 2 || GameScreen.speakerIndex == 3) {
                            ++GameScreen.phaseTicks;
                        }
                        if (GameScreen.speakerIndex == 4) {
                            ++GameScreen.speakerIndex;
                        }
                        GameScreen.flashTimer = 30;
                        if (gameObject.getFlags() == Actor.secondClass && GameScreen.phaseTicks == 5) {
                            ++GameScreen.speakerIndex;
                            GameScreen.phaseTicks = 0;
                        }
                        if (gameObject.getFlags() == Actor.firstClass && GameScreen.phaseTicks == 2) {
                            ++GameScreen.speakerIndex;
                            GameScreen.phaseTicks = 0;
                        }
                        if (gameObject.getFlags() == Actor.thirdClass && GameScreen.phaseTicks == 2) {
                            ++GameScreen.speakerIndex;
                            GameScreen.phaseTicks = 0;
                        }
                        if (gameObject.getFlags() == Actor.fourthClass && GameScreen.phaseTicks == 2) {
                            ++GameScreen.speakerIndex;
                            GameScreen.phaseTicks = 0;
                        }
                    }
                }
                // After the last speaker, once flashTimer has run out, the script moves to state
                // 1, sends the hero toward (666, 168) and has every member say the intro lines.
                if (GameScreen.speakerIndex == 5 && GameScreen.flashTimer <= 0) {
                    ++GameScreen.speakerIndex;
                    GameScreen.flashTimer = 3;
                    ++GameScreen.nextState;
                    this.startPathTo(666, 168);
                    for (int i = 0; i < GameScreen.party.size(); i++) {
                        final GameObject gameObject2;
                        if ((gameObject2 = (GameObject) GameScreen.party.get(i)) != null) {
                            showFloatingText(gameObject2, Strings.introLines, 40);
                            GameScreen.introSpoken = true;
                        }
                    }
                    return;
                }
                return;
            }
            // State 1 resets the speaker counters and repeats the formation walk on every call.
            case 1:
                GameScreen.speakerIndex = 0;
                GameScreen.phaseTicks = 0;
                this.updateFormation();
                GameScreen.formationMode = true;
                return;
            // State 2 shows one action line per call for the current speaker; speaker 4 also
            // triggers boss cue 1, and reaching speaker 5 triggers cue 3.
            case 2: {
                final GameObject gameObject3;
                if ((gameObject3 = (GameObject) GameScreen.party.get(GameScreen.speakerIndex)) != null) {
                    showFloatingText(gameObject3, Strings.actionLines[gameObject3.getFlags()][0], 20);
                    GameScreen.flashTimer = 20;
                    if (GameScreen.speakerIndex == 4) {
                        showFloatingText(GameScreen.bossSprite, Strings.cueLines[1], 10);
                    }
                    if (++GameScreen.speakerIndex == 5) {
                        showFloatingText(GameScreen.bossSprite, Strings.cueLines[3], 10);
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Moves the party in three steps: to points 0 or 1, then to points 2 or 3, then counts who has
     * reached them.
     */
    private void updateFormation() {
        // The first step is issued once, guarded by cleared.
        if (!GameScreen.cleared) {
            for (int i = 0; i < GameScreen.party.size(); i++) {
                final GameObject gameObject = (GameObject) GameScreen.party.get(i);
                final int n = (i % 2 == 0) ? 0 : 1;
                gameObject.setPos(GameScreen.bounceXs[n], GameScreen.bounceYs[n]);
            }
            GameScreen.cleared = true;
        }
        // Members found exactly on point 0 or 1 are sent on to point 2 or 3; this step repeats
        // while arrivedCount is 0 or less, so members still travelling are picked up on later
        // calls.
        if (GameScreen.cleared && GameScreen.arrivedCount <= 0) {
            for (int j = 0; j < GameScreen.party.size(); j++) {
                final GameObject gameObject2;
                if (((gameObject2 = (GameObject) GameScreen.party.get(j)).posX == GameScreen.bounceXs[0] || gameObject2.posX == GameScreen.bounceXs[1]) && (gameObject2.posY == GameScreen.bounceYs[0] || gameObject2.posY == GameScreen.bounceYs[1])) {
                    gameObject2.setPos(GameScreen.bounceXs[(j % 2 == 0) ? 2 : 3], GameScreen.bounceYs[(j % 2 == 0) ? 2 : 3]);
                }
            }
            GameScreen.formationReady = true;
        }
        // Each call rebuilds the formation list and hands it to every member standing on point 2
        // or 3.
        if (GameScreen.formationReady) {
            final ObjectList buildFormationList = this.buildFormationList();
            GameScreen.arrivedCount = 0;
            for (int k = 0; k < GameScreen.party.size(); k++) {
                final GameObject gameObject3;
                if (((gameObject3 = (GameObject) GameScreen.party.get(k)).posX == GameScreen.bounceXs[2] || gameObject3.posX == GameScreen.bounceXs[3]) && (gameObject3.posY == GameScreen.bounceYs[2] || gameObject3.posY == GameScreen.bounceYs[3])) {
                    gameObject3.onTileHit(buildFormationList, 0, -1);
                    ++GameScreen.arrivedCount;
                }
            }
        }
        // arrivedCount is recounted on every call as the number of members found on point 2 or 3,
        // so ended is set once all five stand there.
        if (GameScreen.arrivedCount == 5) {
            GameScreen.ended = true;
        }
    }

    /**
     * Resets the hero to level 0 and full stats, then loads its slots; an exception leaves the
     * remaining steps undone without any report.
     */
    private static void initPlayer() {
        try {
            ((GameObject) hero).level = 0;
            ((Unit) hero).label = "anhhung";
            hero.hp = 100;
            hero.maxHealth = 100;
            hero.power = 100;
            hero.rank = 100;
            BattleScreen.initSlotsWithSettings();
        } catch (Exception e) {
        }
    }

    /**
     * Finds the unit with level 0 and tier 0, but uses the hero instead whenever the hero's level
     * is 0, then applies the offset set {0, 0, 0, -1, -1, -1}; errors are ignored.
     */
    private void clearPlayerSlots() {
        try {
            int n = 0;
            GameObject gameObject = this.findByIdAndType((short) 0, 0);
            if (n == ((GameObject) hero).level) {
                gameObject = hero;
            }
            if (gameObject == null) {
                return;
            }
            gameObject.applyOffsets(new short[]{0, 0, 0, -1, -1, -1});
        } catch (Exception ex) {}
    }

    /**
     * Returns the first unit in list order whose level equals n and whose tier equals n2, or null
     * when there is none.
     */
    public final GameObject findByIdAndType(final short n, final int n2) {
        for (int i = 0; i < this.units.size(); i++) {
            GameObject gameObject;
            if ((gameObject = (GameObject) this.units.get(i)).level == n && gameObject.tier == n2) {
                return gameObject;
            }
        }
        return null;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    /**
     * n picks the placement and n2 the class, which picks effect 76, 77 or 78; an n outside 0 to 3
     * spawns nothing. Example: n 2, fifthClass, unit at (100, 200) with damage 10 gives
     * spawnFacing(65, 160, 77, 6).
     */
    public static void drawStatusIcon(final int n, final int n2, final GameObject gameObject) {
        // Placement 1 spawns 60 or 70 above the unit; 0 spawns at the unit facing 3; 2 spawns to
        // the left facing 6; 3 spawns to the right facing 5.
        if (n == 1) {
            if (n2 == Actor.thirdClass || n2 == Actor.fourthClass || n2 == Actor.firstClass) {
                Emitter.spawn(gameObject.posX, gameObject.posY - 60 - gameObject.getDamage(), 76);
            }
            if (n2 == Actor.fifthClass) {
                Emitter.spawn(gameObject.posX, gameObject.posY - 70 - gameObject.getDamage(), 77);
            }
            if (n2 == Actor.secondClass) {
                Emitter.spawn(gameObject.posX, gameObject.posY - 70 - gameObject.getDamage(), 78);
            }
        } else if (n == 0) {
            if (n2 == Actor.thirdClass || n2 == Actor.fourthClass || n2 == Actor.firstClass) {
                Emitter.spawnFacing(gameObject.posX, gameObject.posY - gameObject.getDamage(), 76, 3);
            }
            if (n2 == Actor.fifthClass) {
                Emitter.spawnFacing(gameObject.posX, gameObject.posY - gameObject.getDamage(), 77, 3);
            }
            if (n2 == Actor.secondClass) {
                Emitter.spawnFacing(gameObject.posX, gameObject.posY - gameObject.getDamage(), 78, 3);
            }
        } else if (n == 2) {
            if (n2 == Actor.thirdClass || n2 == Actor.fourthClass || n2 == Actor.firstClass) {
                Emitter.spawnFacing(gameObject.posX - 35, gameObject.posY - 40 - gameObject.getDamage(), 76, 6);
            }
            if (n2 == Actor.fifthClass) {
                Emitter.spawnFacing(gameObject.posX - 35, gameObject.posY - 30 - gameObject.getDamage(), 77, 6);
            }
            if (n2 == Actor.secondClass) {
                Emitter.spawnFacing(gameObject.posX - 35, gameObject.posY - 40 - gameObject.getDamage(), 78, 6);
            }
        } else if (n == 3) {
            if (n2 == Actor.thirdClass || n2 == Actor.fourthClass || n2 == Actor.firstClass) {
                Emitter.spawnFacing(gameObject.posX + 25, gameObject.posY - 40 - gameObject.getDamage(), 76, 5);
            }
            if (n2 == Actor.fifthClass) {
                Emitter.spawnFacing(gameObject.posX + 35, gameObject.posY - 30 - gameObject.getDamage(), 77, 5);
            }
            if (n2 == Actor.secondClass) {
                Emitter.spawnFacing(gameObject.posX + 25, gameObject.posY - 40 - gameObject.getDamage(), 78, 5);
            }
        }
    }

    /** Auto-select the nearest monster within 160px range. */
    private void selectNearestTarget() {
        if (inputLocked) {
            return;
        }
        int nA = 100000000;  // Khoảng cách nhỏ nhất tìm được
        int selectedIdx = -1;
        for (int i = 0; i < this.units.size(); i++) {
            GameObject entry;
            int dist;
            // Only monsters (tier 1) with id other than 5 and within 160 count; the strict
            // comparison keeps the earliest of equally near units.
            if ((entry = (GameObject) this.units.get(i)) != null && entry.tier == 1 && entry.getId() != 5 && (dist = MathUtil2.distance(hero, entry)) <= 160 && dist < nA) {
                nA = dist;
                selectedIdx = i;
            }
        }
        GameObject nearest;
        // The selection changes only to a different unit that can move; otherwise the current
        // selection, even null, stays as it is.
        if (selectedIdx != -1 && !(nearest = (GameObject) this.units.get(selectedIdx)).equals(this.selectedUnit) && nearest.tier == 1 && nearest.canMove()) {
            this.selectedUnit = nearest;
        }
    }

    /**
     * Runs one auto-fight step for the hero; it returns at once while a dialog is open, autoMode
     * is on (as startDemo leaves it) or input is locked.
     */
    private void updateAutoTarget() {
        if (GameScreen.dialog != null) {
            return;
        }
        if (GameScreen.autoMode) {
            return;
        }
        if (inputLocked) {
            return;
        }
        // Selection is redone when the target has id 5, is stationary and cannot be passed, is
        // more than 120 away, or is missing.
        if (this.selectedUnit != null && this.selectedUnit.getId() == 5) {
            this.selectNearestTarget();
        }
        if (this.selectedUnit != null && !this.selectedUnit.isMoving() && !hero.canPass(this.selectedUnit)) {
            this.selectNearestTarget();
        }
        if (this.selectedUnit != null && MathUtil2.distance(hero, this.selectedUnit) > 120) {
            this.selectNearestTarget();
        }
        if (this.selectedUnit != null && this.selectedUnit.getId() == 5) {
            this.selectNearestTarget();
        }
        if (this.selectedUnit == null) {
            this.selectNearestTarget();
        }
        // No new action is taken while the hero already has a target or before nextActionTime.
        if (hero.target != null) {
            return;
        }
        if (GameScreen.nextActionTime - Helper.now() > 0L) {
            return;
        } else {
            // A target beyond 160 is swapped for the nearest one, and nothing else happens in this
            // call.
            if (this.selectedUnit != null && !MathUtil3.isWithin(hero, this.selectedUnit, 160)) {
                this.selectNearestTarget();
                return;
            } else {
                // Example: 101 calls in a row at level 0 push idleTicks past 100, sending the hero
                // back to lastX, lastY and restarting the count.
                if (hero.getLevel() == 0) {
                    ++this.idleTicks;
                } else {
                    this.idleTicks = 0;
                }
                if (hero.isAlive() && hero.isCalm()) {
                    // After standing idle too long, walk back to the last spot
                    if (this.idleTicks > 100) {
                        this.idleTicks = 0;
                        this.startPathTo(this.lastX, this.lastY);
                    }
                    int n5;
                    // The hero is also sent back to lastX, lastY when 160 or more away from it
                    // with no target.
                    if ((n5 = MathUtil2.pointDistance(((GameObject) hero).posX, ((GameObject) hero).posY, this.lastX, this.lastY)) >= 160 && hero.target == null) {
                        this.startPathTo(this.lastX, this.lastY);
                    }
                    if (this.selectedUnit != null && this.selectedUnit.tier == 1) {
                        final int[] array2 = {4, 5, 6, 7, 8, 9};
                        final QuickSlot slot;
                        // Skip empty or cooling slots and try the next one next time
                        if ((slot = BattleScreen.slots[this.actionCount2]).slot == -1 || !slot.isReady()) {
                            this.actionCount2 = (this.actionCount2 + 1) % 5;
                            return;
                        }
                        if (slot.state == 1) {
                            // With a pointer, slot index 2 maps to key 6, or 2 with compactHud;
                            // without a pointer the index itself is used.
                            int code = MainCanvas.hasPointer ? array2[this.actionCount2] : this.actionCount2;
                            if (Helper.compactHud) {
                                code -= 4;
                            }
                            final StageData stageData;
                            // An idle-mode skill whose range (height) does not reach the target
                            // first paths the hero toward it; if a target results the press waits,
                            // otherwise a new target is chosen and the key is pressed anyway.
                            if ((stageData = (StageData) GameScreen.itemTable.get(slot.slot)).state == StageData.MODE_IDLE && !MathUtil3.isWithin(hero, this.selectedUnit, stageData.height)) {
                                this.startPathTo(this.selectedUnit.posX, this.selectedUnit.posY);
                                if (hero.target != null) {
                                    return;
                                }
                                if (hero.target == null) {
                                    this.selectNearestTarget();
                                }
                            }
                            // actionCount2 is not advanced after a press, so the same slot is
                            // tried again until it is empty or not ready and the index moves on.
                            this.handleKey2(code);
                        }
                    }
                    return;
                }
            }
        }
    }

    // Uses a healing item once HP drops below n tenths, at most every 2 seconds.
    private static void tryUseHealing(final int n) {
        // Nothing is used at level 3, with no max health, or at full health.
        if (hero.getLevel() == 3) {
            return;
        }
        if (hero.maxHealth <= 0) {
            return;
        }
        if (hero.hp >= hero.maxHealth) {
            return;
        }
        // The ratio uses integer tenths: hp 35 of 100 gives 3, so n 4 triggers; creditTotal is
        // stamped before the search, so the 2 second wait applies even when no item is found.
        if (hero.maxHealth > 0 && hero.hp * 10 / hero.maxHealth < n && Helper.now() - BattleScreen.creditTotal > 2000L) {
            BattleScreen.creditTotal = Helper.now();
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                // A ready quick slot in the heal group comes first; after it the first creditCost
                // inventory entries are searched and the item's level is sent as its id.
                if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotGroup == Mob.healKind && BattleScreen.slots[i].isCountReady()) {
                    PacketSender.getInstance().useItem(BattleScreen.slots[i].count);
                    BattleScreen.slots[i].startCooldown(0);
                    return;
                }
            }
            for (int j = 0; j < BattleScreen.creditCost; j++) {
                if (j < Actor.inventory.size()) {
                    final Mob mob;
                    if ((mob = (Mob) Actor.inventory.get(j)) != null && mob.state == Mob.healKind) {
                        PacketSender.getInstance().useItem(mob.level);
                        return;
                    }
                }
            }
        }
    }

    // Uses a mana item once mana drops below n tenths, at most every 2 seconds.
    private static void tryUseMana(final int n) {
        // Nothing is used at level 3, with no mana cap, or at full mana.
        if (hero.getLevel() == 3) {
            return;
        }
        if (hero.rank <= 0) {
            return;
        }
        if (hero.power >= hero.rank) {
            return;
        }
        // Example: power 19 of rank 50 gives 190 / 50 = 3 tenths; creditSpent is stamped before
        // the search, which rate-limits attempts to one per 2 seconds.
        if (hero.power * 10 / hero.rank < n && Helper.now() - BattleScreen.creditSpent > 2000L) {
            BattleScreen.creditSpent = Helper.now();
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                // A ready quick slot in the fallback group comes first; after it the first
                // creditCost inventory entries are searched.
                if (BattleScreen.slots[i] != null && BattleScreen.slots[i].slotGroup == Mob.fallbackKind && BattleScreen.slots[i].isCountReady()) {
                    PacketSender.getInstance().useItem(BattleScreen.slots[i].count);
                    BattleScreen.slots[i].startCooldown(0);
                    return;
                }
            }
            for (int j = 0; j < BattleScreen.creditCost; j++) {
                if (j < Actor.inventory.size()) {
                    final Mob mob;
                    if ((mob = (Mob) Actor.inventory.get(j)).state == Mob.fallbackKind) {
                        PacketSender.getInstance().useItem(((GameObject) mob).level);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final boolean handleKey(final int n) {
        boolean b;
        if (this.chatField.enabled && this.chatPending && (b = this.chatField.handleKey(n))) {
            return true;
        }
        boolean b2;
        if (this.noteInput.enabled && this.noteActive && (b2 = this.noteInput.handleKey(n))) {
            return true;
        }
        return super.handleKey(n);
    }
}
