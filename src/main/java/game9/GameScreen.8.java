/*
 * Builds and runs a scripted battle scene around a single Hero player and two shared lists: units
 * holds every entity on the field, and animList holds the five scripted towers. createEntity turns
 * a spawn record into an actor, monster or item card according to its layer, while startDemo,
 * placeFortresses and resetTowers set the scene up directly. updateWaveStep moves scenePhase
 * through dialogue lines, the march run by updateMoveSequence, and attack lines. updateAttackers
 * and updateHeroAttack choose layer-1 enemies from units as targets. Progress between calls is
 * kept in static counters such as scenePhase, eventCount, attackIndex, frameCount, arrivedCount
 * and marchDone.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionListener {
    public static String label;
    public int firstRow;
    public int offsetY;
    public int frameIndex;
    public int scrollX;
    public int[] dirDx = {-1, 2, 1, -2};
    public int selectedIndex = -1;
    /**
     * Every entity in the scene, player included; the target searches and findUnitById scan it,
     * and entries whose layer is 1 are treated as enemies.
     */
    public ObjectList units = new ObjectList();
    public int pendingCount;
    public static int halfHeight;
    public ObjectList actionList = new ObjectList();
    public PacketSender itemBag = PacketSender.getInstance();
    public String[] labels;
    public int[] path;
    public int[] optionIds;
    public int[] heights;
    public static Image heroImage;
    public static RandomSource random;
    public boolean hasPendingChat = false;
    public boolean busy;
    public Button messageInput = new Button();
    public Button animator = new Button();
    public static Image overlayImage;
    public static ObjectList skillDefs;
    public Entity selectedUnit;
    /**
     * While true, selectNearestTarget and updateHeroAttack return at once and leave selectedUnit
     * unchanged.
     */
    public static boolean targetLocked;
    public static boolean demoMode;
    public static boolean marchStarted;
    public static int battleTicks;
    public static int battleEndTicks;
    public static int battlePhase;
    public static int attackIndex;
    public int anchorX;
    public int anchorY;
    public static ObjectMap inventoryMap;
    public static int cardCount;
    /**
     * Time in GameUtil.nowMillis() units; while it is still in the future, updateHeroAttack
     * returns before using any skill.
     */
    public static long cooldownEnd;
    public static CountdownBar activeMenu;
    public static int btnTopX;
    /**
     * When non-null, findTargets returns only this entity, and updateAttackers switches to its
     * 50/50 strike-or-reposition branch.
     */
    public static BasicMonster commander;
    public ObjectList enemies;
    public static int lastSlot;
    public static int[] faceFrames;
    public static ObjectMap templateMap;
    public static Card[] cards;
    public static Hero player;
    public static byte[] mapKinds;
    public static String[] mapNames;
    public static int[] towerXOffsets;
    public static int[] towerYOffsets;
    /**
     * Waypoints for the march: indices 0 and 1 are the first leg and 2 and 3 the second, with even
     * animList positions using 0 and 2 and odd positions using 1 and 3.
     */
    public static short[] pathXs;
    public static short[] pathYs;
    public int[] monsterYs;
    public int[] monsterXs;
    public static int[] spawnXs;
    public static int[] spawnYs;
    /**
     * The five tower Heroes made by placeFortresses or resetTowers; updateWaveStep indexes it with
     * eventCount and updateMoveSequence walks it in order.
     */
    public static ObjectList animList;
    public int endStand;
    public int attackDelay;
    /**
     * Refilled from animList by updateAttackers only when it is empty, so the towers are queued
     * once per round and the queue persists between calls.
     */
    public static ObjectList attackQueue;
    public static boolean pathStarted;
    public static boolean marchDone;
    /**
     * Offsets added to an enemy's position when a queued unit repositions near it while a
     * commander is set.
     */
    public int[] jitterX;
    public int[] jitterY;
    public ObjectList effectList;
    /**
     * Indexed by a unit's type id; pickRandomOffset draws one entry from that row.
     */
    public static int[][] directions;
    public static int arrivedCount;
    public static int frameCount;
    /**
     * Index into animList for the speaker in updateWaveStep, and a progress count that triggers
     * the phase change when it reaches 5.
     */
    public static int eventCount;
    /**
     * Selects the branch of updateWaveStep: 0 is dialogue, 1 is the march, 2 is attack lines.
     */
    public static int scenePhase;
    public static boolean routeReady;
    public static boolean defeatShown;
    /**
     * Counts consecutive calls with the player in action 0; above 100 the player is sent back to
     * the anchor.
     */
    public int idleTicks;
    /**
     * Quick slot tried next by updateHeroAttack; it cycles through 0..4 and moves on whenever the
     * slot is empty or not ready.
     */
    public int skillSlot;
    public boolean finished;

    /**
     * Builds the entity for one spawn record, with the class chosen by layer. Layer 0 gives an
     * Actor, layer 1 a monster whose class depends on templateMap and typeId, and any layer above
     * 2 an ItemCard. Layer 2 and negative layers create nothing, so null is returned. Info
     * requests go out through PacketSender for actors and monsters.
     */
    public static Entity createEntity(byte layer, short typeId, short id, short x, short y, byte camp) {
        Entity entity = null;
        if (layer == 0) {
            entity = new Actor();
            entity.setCamp((byte)(camp));
            PacketSender.getInstance().requestActorInfo(id);
            if (typeId == -1) entity.setDirection((byte)(RandomUtil.randomBelow(3))); // random facing
        } else if (layer == 1) {
            // The template key is the decimal text of typeId, so type 139 is looked up as "139".
            String idKey = new StringBuffer(String.valueOf(typeId)).toString();
            Object template = templateMap.get(idKey);
            if (template != null) {
                if (typeId == 91) new TriggerPanel(typeId);
                else if (typeId == 101) new Mission(typeId);
                if (typeId == 74) new SkillStateEffect(typeId);
                // Only a known template with typeId 139 produces a BossEnemy; any other known
                // template gives a Monster, and an unknown one gives a BasicMonster.
                if (typeId == 139) entity = new BossEnemy(typeId);
                else entity = new Monster(typeId);
            } else entity = new BasicMonster(typeId);
            PacketSender.getInstance().requestMonsterInfo(id);
            entity.setCamp((byte)(camp));
        } else if (layer > 2) {
            entity = new ItemCard();
            // Worked example: with cardCount 30, the card expires 30 × 1000 = 30000 ms after now.
            entity.setExpireTime(GameUtil.nowMillis() + (cardCount * 1000)); // lifetime of the card
            ((ItemCard)(entity)).imageId = typeId;
            entity.layer = layer;
            PacketSender.getInstance();
        }
        // The shared fields are set only when a class was chosen, so a null result never has its
        // fields touched.
        if (entity != null) {
            entity.layer = layer;
            entity.id = id;
            entity.posX = x;
            entity.posY = y;
        }
        return entity;
    }

    /**
     * Fills MonsterTemplate.templates with 78 entries for ids 0..77, each keyed by its decimal id
     * text ("0" to "77") and all given the same name; the fourth constructor argument is the loop
     * index.
     */
    private static void registerMonsterTemplates() {
        try {
            for (int i = 0; i < 78; ++i) {
                String monsterName = "Quai 1";
                short id = (short)i;
                MonsterTemplate template = new MonsterTemplate(id, monsterName, 0, i);
                MonsterTemplate.templates.put(new StringBuffer().append(id).toString(), template);
            }
        }
        catch (Exception ex) {
            // Failures are only printed; templates put before the failure stay registered.
            ex.printStackTrace();
        }
    }

    /**
     * Sets up a demo fight on map mapId: the player stands at (0, 217) with kind 3, and five
     * BasicMonsters of type 54 are built from monsterXs/monsterYs, which therefore need at least
     * five entries. demoMode makes updateHeroAttack return at once, so the hero does not fight on
     * its own.
     */
    public final void startDemo(int mapId) {
        demoMode = true;
        battleTicks = 0;
        marchDone = false;
        battleEndTicks = 0;
        MainCanvas.instance.updateScreenSize();
        // initHero must run first, because applyStatusFlags checks player.id, which initHero sets
        // to 0.
        initHero();
        applyStatusFlags();
        units.clear();
        animList.clear();
        label = "";
        selectedUnit = null;
        // homeX/homeY are copied only after the position is set, so home is (0, 217).
        player.posX = 0;
        player.posY = 217;
        player.homeX = player.posX;
        player.homeY = player.posY;
        Hero.ready = true;

        marchStarted = false;
        cards = null;
        label = "Demo";
        player.kind = 3;
        player.setSprite(Actor.actorTable[player.kind][0]);

        Catalog.load();
        Bounds.apply(mapId, null);
        // The player goes into units before any monster is created.
        units.add(player);
        registerMonsterTemplates();

        for (int i = 0; i < 5; i++) {
            BasicMonster monster = new BasicMonster(54);
            monster.layer = 1;
            monster.id = (short)i;
            // Position, anchor and spawn all take the same shifted point; for example monsterXs[0]
            // = 300 and monsterYs[0] = 250 give (200, 215).
            monster.posX = (short)(monsterXs[i]-100-0);
            monster.posY = (short)(monsterYs[i]-35);
            monster.anchorX = (short)(monsterXs[i]-100-0);
            monster.anchorY = (short)(monsterYs[i]-35);
            monster.spawnX = (short)(monsterXs[i]-100-0);
            monster.spawnY = (short)(monsterYs[i]-35-0);
            monster.hp = 2500;
            monster.imageId=10;
            monster.level = 0;

            monster.maxHp = 2500;
            monster.totalHp = 5000;

            monster.height = 30;
            monster.displayName = new StringBuffer("Mons ").append(i).toString();
            // The rank comes from RandomUtil.randomRange(3, 5), so it varies between demo runs.
            monster.rank = (short)RandomUtil.randomRange(3, 5);

            monster.canRespawn = false;

            // The monsters go into MainCanvas.gameMenu.units, not into this instance's units list.
            MainCanvas.gameMenu.units.add(monster);
        }
        MainCanvas.instance.updateScreenSize();
        MainCanvas.gameMenu.refresh();
        MainCanvas.gameMenu.activate();
    }

    /**
     * Builds a passive type-72 unit with id 0 and 500000 for hp, maxHp and totalHp. It starts 27
     * pixels above its anchor (248 against 275) and at x 950, away from its spawn point at x 700.
     */
    private static BasicMonster createBossUnit() {
        BasicMonster boss = new BasicMonster(72);
        boss.layer = 1;
        boss.id = 0;
        boss.posX = 950;
        boss.posY = 248;
        boss.anchorX = 950;
        boss.anchorY = 275;
        boss.spawnX = 700;
        boss.spawnY = 275;
        boss.hp = 500000;
        boss.imageId=10;
        boss.level = 0;
        boss.maxHp = 500000;
        boss.totalHp = 500000;
        boss.height = 30;
        boss.displayName = Labels.heroName;
        boss.passive = true;

        return boss;
    }

    /**
     * Creates the five tower Heroes at x 0 and sends each walking right to x = 260 +
     * towerXOffsets[n]; for example, offset 20 gives a target x of 280. It needs mapNames,
     * mapKinds and both offset arrays to hold at least five entries.
     */
    private void placeFortresses() {
        for (short n = 0; n < 5; ++n) {
            Hero tower;
            (tower = new Hero()).id = n;
            tower.displayName = mapNames[n];
            tower.hp = 100;
            tower.maxHp = 100;
            tower.mp = 100;
            tower.maxMp = 100;
            tower.posX = 0;
            // Rows are spread around y 150; towerYOffsets[n] = -20 puts tower n at y 130.
            tower.posY = (short)(150 + towerYOffsets[n]);
            tower.kind = mapKinds[n];
            // Only the x changes in moveTo, so each tower walks along its own row.
            tower.moveTo((short)(260 + towerXOffsets[n]), tower.posY);
            tower.setSprite(Actor.actorTable[tower.kind][0]);
            units.add(tower);
            animList.add(tower);
        }
        // After the towers are placed, the player is sent to (288, 217).
        player.moveTo((short)288, (short)217);
    }

    /**
     * Rebuilds the tower line from scratch, with every tower standing at spawnXs/spawnYs instead
     * of walking in, and with rank 7.
     */
    public final void resetTowers() {
        // All three lists are cleared, so afterwards units holds only the five towers and the
        // player is not in it.
        units.clear();
        animList.clear();
        effectList.clear();
        for (short n2 = 0; n2 < 5; ++n2) {
            Hero tower;
            (tower = new Hero()).id = n2;
            tower.displayName = mapNames[n2];
            tower.hp = 100;
            tower.maxHp = 100;
            tower.mp = 100;
            tower.maxMp = 100;
            tower.posX = (short)spawnXs[n2];
            tower.posY = (short)spawnYs[n2];
            tower.kind = mapKinds[n2];
            tower.rank = 7;
            tower.setSprite(Actor.actorTable[tower.kind][0]);
            units.add(tower);
            animList.add(tower);
        }
    }

    /**
     * One pass of the towers' battle logic. It first checks whether any layer-1 entity is still
     * fighting (any action other than 5 or 8). On every pass that finds none, it sets endStand to
     * 15, increments battlePhase and clears marchDone. It then refills the attack queue if empty,
     * waits out attackDelay, and finally gives idle, ready queue members a target, a facing and a
     * mode.
     */
    private void updateAttackers() {
        int n = 0;
        Hero.ready = false;

        // The loop stops at the first layer-1 entity whose action is neither 5 nor 8, because one
        // fighter is enough to go on.
        for (int i = 0; i < units.size(); i++) {
            Entity j;
            if ((j = (Entity)units.get(i)) == null || j.layer != 1) {
            }
            else {
                if (j.getAction() != 5 && j.getAction() != 8) {
                    n = 1;
                    break;
                }
            }
        }

        // no enemy left standing
        if (n == 0) {
            endStand = 15;
            battlePhase++;
            marchDone = false;
        }

        // pickRandomOffset is called twice here, so the mode passed to collectAttackers and the
        // offset passed to setTargets are drawn independently.
        if (attackQueue.size() <= 0) {
            for (int i = 0; i < animList.size(); i++) {
                Entity j = (Entity)animList.get(i);
                attackQueue.add(j);

                j.setTargets(collectAttackers(pickRandomOffset(j.getTypeId())), pickRandomOffset(j.getTypeId()));
            }
        }

        // attackDelay counts down one per call and blocks everything below until it goes negative;
        // a value of 10 skips 11 calls (10 down to 0).
        if (attackDelay >= 0) {
            --attackDelay;
            return;
        }

        if (attackQueue.size() > 0) {
            for (int i = 0; i < attackQueue.size(); i++) {
                Entity j;
                if ((j = (Entity)attackQueue.get(i)).getAction() == 0
                     && j != null
                     && j.getTimeLeft() <= 0L
                     && j.getAction() != 3) {
                    // A unit qualifies only when it is in action 0, its time left is used up and
                    // it is not in action 3.
                    ObjectList attackers = findTargets(pickRandomOffset(j.getTypeId()), j);
                    Entity attacker = null;

                    // With several candidates, every one in range is passed to assignTarget and
                    // the last in-range one is kept; with a single candidate it is taken without a
                    // range check.
                    if (attackers.size() > 1) {
                        for (int k = 0; k < attackers.size(); k++) {
                            Entity attacker2;
                            if ((attacker2 = (Entity)attackers.get(k)) == null
                                 || !RandomUtil.isInRange(j, attacker2, 1000000)) {
                            }
                            else {
                                RandomUtil.assignTarget(j, attacker2);
                                attacker = attacker2;
                            }
                        }
                    }
                    else attacker = (Entity)attackers.get(0);

                    if (attacker == null) {
                    }
                    else {
                        // When the angle to the target exceeds 90, the unit walks toward it and
                        // the whole pass ends, leaving later queue entries for the next call.
                        if (AngleUtil.angleBetween(j.posX, j.posY, attacker.posX, attacker.posY) > 90) {
                            if (commander == null) {
                                attackDelay = 10;
                            }
                            j.moveTo(attacker.posX, attacker.posY);
                            return;
                        }

                        // Without a commander, every found target gets priority 5 and the attacker
                        // takes a random mode from nextIntInRange(0, 6).
                        if (commander == null) {
                            j.setDirection((byte)AngleUtil.directionTo(j, attacker));
                            j.setTargets(attackers, pickRandomOffset(j.getTypeId()));
                            j.setMode(random.nextIntInRange(0, 6));
                            for (int k = 0; k < attackers.size(); k++) {
                                Entity j2;
                                if ((j2 = (Entity)attackers.get(k)) != null) j2.setPriority(5);
                            }
                        }
                        else {
                            // With a commander, a draw below 5 from nextIntInRange(0, 10) gives a
                            // mode-2 strike that sets target priority 100; any other draw
                            // repositions the unit in mode 1.
                            if (random.nextIntInRange(0, 10) < 5) {
                                j.setDirection((byte)AngleUtil.directionTo(j, attacker));
                                j.setTargets(attackers, pickRandomOffset(j.getTypeId()));
                                j.setMode(2);
                                for (int k = 0; k < attackers.size(); k++) {
                                    Entity j2;
                                    if ((j2 = (Entity)attackers.get(k)) != null) j2.setPriority(100);
                                }
                            }
                            else {
                                if (commander == null) {
                                    j.moveTo((short)(attacker.posX + random.nextIntInRange(20, 25)* (random.nextIntInRange(0, 2) == 0 ? 1 : -1)), (short)(attacker.posY + random.nextIntInRange(10, 30)* (random.nextIntInRange(0, 2) == 0 ? 1 : -1)));
                                }
                                else {
                                    // The destination is the target position shifted by a random
                                    // entry of jitterX and one of jitterY.
                                    j.moveTo((short)(attacker.posX + jitterX[RandomUtil.randomBelow(jitterX.length - 1)]), (short)(attacker.posY + jitterY[RandomUtil.randomBelow(jitterY.length - 1)]));
                                }
                                j.setMode(1);
                            }
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Returns living layer-1 entities whose action is not 5, 8 or 1. Mode 0 stops at the first
     * match, so the list then has at most one element; any other mode returns all of them in units
     * order.
     */
    private ObjectList collectAttackers(int mode) {
        ObjectList result = new ObjectList();
        for (int i = 0; i < units.size(); i++) {
            Entity unit;
            if ((unit = (Entity)units.get(i)) == null || unit.getHp() <= 0 || unit.layer != 1) {
            }
            else {
                if (unit.getAction() == 5 || unit.getAction() == 8 || unit.getAction() == 1) {
                }
                else {
                    result.add(unit);
                    if (mode == 0) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the candidates for origin to attack. A set commander overrides everything. Mode 0
     * yields at most the last eligible enemy within range 1000000 of origin, calling assignTarget
     * on each such enemy along the way. Other modes yield every eligible enemy with no range
     * check. Eligible means non-null, layer 1, hp above 0, and action not 5, 8 or 1.
     */
    private ObjectList findTargets(int mode, Entity origin) {
        ObjectList result = new ObjectList();
        Entity bestTarget = null;
        if (commander != null) {
            result.add(commander);
            return result;
        }
        // If no enemy is in range in mode 0, control falls through and the empty list is returned.
        if (mode == 0) {
            for (int i = 0; i < units.size(); ++i) {
                Entity j;
                if ((j = (Entity)units.get(i)) == null || j.getHp() <= 0 || j.layer != 1) {
                }
                else {
                    if (j.getAction() == 5) {
                    }
                    else if (j.getAction() == 8) {
                    }
                    else {
                        if (j.getAction() != 1) {
                            if (!RandomUtil.isInRange(origin, j, 1000000)) {
                            }
                            else {
                                RandomUtil.assignTarget(origin, j);
                                bestTarget = j;
                            }
                        }
                    }
                }
            }
            if (bestTarget != null) {
                result.add(bestTarget);
                return result;
            }
        }
        else {
            for (int i = 0; i < units.size(); ++i) {
                final Entity j;
                if ((j = (Entity)units.get(i)) == null || j.getHp() <= 0 || j.layer != 1) {
                }
                else {
                    if (j.getAction() == 5) {
                    }
                    else if (j.getAction() == 8) {
                    }
                    else {
                        if (j.getAction() != 1) {
                            result.add(j);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * typeId must be a valid row index of directions; the element is chosen by random.nextInt with
     * that row's length.
     */
    private static int pickRandomOffset(int typeId) {
        return directions[typeId][random.nextInt(directions[typeId].length)];
    }

    /**
     * Advances the scripted scene by one step, with the step chosen by scenePhase.
     */
    private void updateWaveStep() {
        switch (scenePhase) {
            case 0: {
                Entity unit;
                // Speakers are taken from animList at index eventCount; a null entry or eventCount
                // above 5 skips the line but still allows the phase check below.
                if (eventCount > 5 || (unit = (Entity)animList.get(eventCount)) == null) {
                }
                else {
                    showFloatingText(unit, Labels.dialogLines[unit.getTypeId()][attackIndex], 30);
                    // attackIndex selects the speaker's next dialogue line; it advances only for
                    // speakers 0 to 3, while speaker 4 advances eventCount at once.
                    if (eventCount == 0 || eventCount == 1 || eventCount == 2 || eventCount == 3) attackIndex++;
                    if (eventCount == 4) {
                        eventCount++;
                    }
                    frameCount = 30;
                    // A speaker of typeOne hands over after attackIndex reaches 5; typeTwo,
                    // typeThree and typeFour hand over after 2. Each hand-over resets attackIndex
                    // to 0.
                    if (unit.getTypeId() == Actor.typeOne && attackIndex == 5) {
                        eventCount++;
                        attackIndex = 0;
                    }
                    if (unit.getTypeId() == Actor.typeTwo && attackIndex == 2) {
                        eventCount++;
                        attackIndex = 0;
                    }
                    if (unit.getTypeId() == Actor.typeThree && attackIndex == 2) {
                        eventCount++;
                        attackIndex = 0;
                    }
                    if (unit.getTypeId() == Actor.typeFour && attackIndex == 2) {
                        eventCount++;
                        attackIndex = 0;
                    }
                }
                // The phase moves to 1 only after the fifth speaker and once frameCount, set to 30
                // per line, has reached 0 or below. On the switch every tower shows the defeat
                // line and the player is sent to (666, 168).
                if (eventCount == 5 && frameCount <= 0) {
                    eventCount++;
                    frameCount = 3;
                    scenePhase++;
                    startPathTo(666, 168);
                    for (int i = 0; i < animList.size(); i++) {
                        if ((unit = (Entity)animList.get(i)) == null) {
                        }
                        else {
                            showFloatingText(unit, Labels.defeatLine, 40);
                            defeatShown = true;
                        }
                    }
                }
                break;
            }
            // Phase 1 resets the dialogue counters on every call and runs one step of the march.
            case 1: {
                eventCount = 0;
                attackIndex = 0;
                updateMoveSequence();
                marchStarted = true;
                break;
            }
            // Each call shows the next tower's attack line and advances eventCount. Hints go to
            // the commander when eventCount is 4 before the increment and 5 after it, so they can
            // fall on one call.
            case 2: {
                Entity unit;
                if ((unit = (Entity)animList.get(eventCount)) == null) {
                }
                else {
                    showFloatingText(unit, Labels.attackLines[unit.getTypeId()][0], 20);
                    frameCount = 20;
                    if (eventCount == 4) showFloatingText(commander, Labels.hintLines[1], 10);
                    eventCount++;
                    if (eventCount == 5) showFloatingText(commander, Labels.hintLines[3], 10);
                }
                break;
            }
        }
    }

    /**
     * Moves the towers in two legs. The first call sends them to waypoint 0 or 1. While
     * arrivedCount is not positive, towers found on a first-leg point are redirected to waypoint 2
     * or 3. Once routeReady is set, towers on a second-leg point receive the route from
     * buildRoute. marchDone becomes true when all five are counted there.
     */
    private void updateMoveSequence() {
        // pathStarted is static and is never reset here, so the first leg is issued once per run.
        if (!pathStarted) {
            for (int i = 0; i < animList.size(); i++) {
                final Entity j = (Entity)animList.get(i);
                int n3 = 0;
                if (i % 2 == 0) n3 = 0;
                else n3 = 1;
                j.moveTo(GameScreen.pathXs[n3], GameScreen.pathYs[n3]);
            }
            pathStarted = true;
        }
        // routeReady is set on the first call that gets here, whether or not any tower has reached
        // the first leg yet.
        if (pathStarted && arrivedCount <= 0) {
            for (int i = 0; i < animList.size(); i++) {
                Entity unit;
                // A tower counts as on the first leg when its x equals pathXs[0] or pathXs[1] and
                // its y equals pathYs[0] or pathYs[1]; the x and y tests are independent, so mixed
                // pairs also match.
                if ((unit = (Entity)animList.get(i)).posX != GameScreen.pathXs[0] && unit.posX != GameScreen.pathXs[1] || unit.posY != GameScreen.pathYs[0] && unit.posY != GameScreen.pathYs[1]) {
                }
                else {
                    // Even indices go on to waypoint 2 and odd indices to waypoint 3, which
                    // matches the split used for the first leg.
                    int n2 = 3;
                    if (i % 2 == 0) n2 = 2;
                    unit.moveTo(GameScreen.pathXs[n2], GameScreen.pathYs[n2]);
                }
            }
            GameScreen.routeReady = true;
        }
        if (GameScreen.routeReady) {
            final ObjectList route = buildRoute();
            // arrivedCount is recounted on every call as the number of units standing on point 2
            // or 3.
            arrivedCount = 0;
            for (int i = 0; i < animList.size(); i++) {
                Entity unit;
                if ((unit = (Entity)animList.get(i)).posX != GameScreen.pathXs[2] && unit.posX != GameScreen.pathXs[3] || unit.posY != GameScreen.pathYs[2] && unit.posY != GameScreen.pathYs[3]) {
                }
                else {
                    unit.assignTargets(route, 0, -1);
                    arrivedCount++;
                }
            }
        }
        // The count must be exactly 5, which is one per tower.
        if (arrivedCount == 5) marchDone = true;
    }

    /**
     * Gives the player id 0, 100 hp and 100 mp, then initializes the quick slots; any exception,
     * such as a null player, is swallowed and stops the remaining steps.
     */
    private static void initHero() {
        try {
            player.id = 0;
            player.displayName = "anhhung";
            player.hp = 100;
            player.maxHp = 100;
            player.mp = 100;
            player.maxMp = 100;
            Hero.initSlots();
        }
        catch (Exception ex) {}
    }

    /**
     * Gives the player's unit a six-slot array whose first three entries are 0 and last three are
     * -1. When player.id is 0, the player is used directly and the lookup result is replaced.
     */
    private void applyStatusFlags() {
        try {
            Entity unit = findUnitById((short)0, 0);
            if (0 == player.id) {
                unit = player;
            }
            if (unit == null) {
                return;
            }
            // New short arrays start at zero, so only entries 3 to 5 need setting.
            final short[] array = new short[6];
            array[3] = -1;
            array[4] = -1;
            array[5] = -1;
            unit.setSlots(array);
        }
        catch (Exception ex) {}
    }

    /**
     * Linear scan of units returning the first entity that matches both id and layer, or null when
     * none does.
     */
    public final Entity findUnitById(short id, int layer) {
        for (int i = 0; i < units.size(); i++) {
            Entity j;
            if ((j = (Entity)units.get(i)).id == id && j.layer == layer) {
                return j;
            }
        }
        return null;
    }

    /**
     * Always true for this screen.
     */
    public final boolean isModal() {
        return true;
    }

    /**
     * Adds a marker effect on entity e: the role picks effect 76, 77 or 78, and the mode picks
     * placement and lifetime. For example, mode 2 on a typeFive entity at (100, 200) with
     * elevation 10 adds effect 77 at (65, 160) with life 6. Modes other than 0 to 3, and roles
     * outside the five types, add nothing.
     */
    public static void drawUnitIcon(int mode, int role, Entity e) {
        // Mode 1 uses addEffect without a lifetime, 60 or 70 pixels above the elevated position.
        if (mode == 1) {
            if (role == Actor.typeThree || role == Actor.typeFour || role == Actor.typeTwo) EffectLayer.addEffect(e.posX, e.posY - 60 - e.getElevation(), 76);
            if (role == Actor.typeFive) EffectLayer.addEffect(e.posX, e.posY - 70 - e.getElevation(), 77);
            if (role == Actor.typeOne) EffectLayer.addEffect(e.posX, e.posY - 70 - e.getElevation(), 78);
        }
        else {
            if (mode == 0) {
                if (role == Actor.typeThree || role == Actor.typeFour || role == Actor.typeTwo) EffectLayer.addEffectWithLife(e.posX, e.posY - e.getElevation(), 76, 3);
                if (role == Actor.typeFive) EffectLayer.addEffectWithLife(e.posX, e.posY - e.getElevation(), 77, 3);
                if (role == Actor.typeOne) EffectLayer.addEffectWithLife(e.posX, e.posY - e.getElevation(), 78, 3);
            }
            else {
                if (mode == 2) {
                    if (role == Actor.typeThree || role == Actor.typeFour || role == Actor.typeTwo) EffectLayer.addEffectWithLife(e.posX - 35, e.posY - 40 - e.getElevation(), 76, 6);
                    if (role == Actor.typeFive) EffectLayer.addEffectWithLife(e.posX - 35, e.posY - 30 - e.getElevation(), 77, 6);
                    if (role == Actor.typeOne) EffectLayer.addEffectWithLife(e.posX - 35, e.posY - 40 - e.getElevation(), 78, 6);
                }
                else {
                    if (mode == 3) {
                        if (role == Actor.typeThree || role == Actor.typeFour || role == Actor.typeTwo) EffectLayer.addEffectWithLife(e.posX + 25, e.posY - 40 - e.getElevation(), 76, 5);
                        if (role == Actor.typeFive) EffectLayer.addEffectWithLife(e.posX + 35, e.posY - 30 - e.getElevation(), 77, 5);
                        if (role == Actor.typeOne) EffectLayer.addEffectWithLife(e.posX + 25, e.posY - 40 - e.getElevation(), 78, 5);
                    }
                }
            }
        }
    }

    /**
     * Picks the closest layer-1 entity of role other than 5 within distance 160 of the player. It
     * switches to that entity only when it differs from selectedUnit and is awake. If nothing
     * qualifies, the current selection is left as it is.
     */
    private void selectNearestTarget() {
        if (targetLocked) return;
        int n = 100000000;
        int n3 = -1;
        for (int i = 0; i < units.size(); i++) {
            Entity j;
            int n2;
            // The strict < keeps the earliest entity in units when two are at the same distance.
            if ((j = (Entity)units.get(i)) != null && j.layer == 1 && j.getRole() != 5 && (n2 = Geometry.distance(player, j)) <= 160 && n2 < n) {
                n = n2;
                n3 = i;
            }
        }
        Entity nearest;
        if (n3 != -1 && !(nearest = (Entity)units.get(n3)).equals(selectedUnit) && nearest.layer == 1 && nearest.isAwake()) {
            selectedUnit = nearest;
        }
    }

    /**
     * Automatic hero combat, run only when no menu is active, demo mode is off and the target is
     * not locked. It first refreshes selectedUnit, then keeps the hero within 160 of its anchor,
     * then tries the quick slot at skillSlot.
     */
    private void updateHeroAttack() {
        if (activeMenu != null) return;
        if (GameScreen.demoMode) return;
        if (targetLocked) return;
        // Several separate checks can each trigger a retarget: role 5, a target the player cannot
        // hit, distance over 120, and no target at all; each check sees the result of the ones
        // before it.
        if (selectedUnit != null && selectedUnit.getRole() == 5) selectNearestTarget();
        if (selectedUnit != null && !selectedUnit.isFinished() && !player.canTarget(selectedUnit)) selectNearestTarget();
        if (selectedUnit != null && Geometry.distance(player, selectedUnit) > 120) selectNearestTarget();
        if (selectedUnit != null && selectedUnit.getRole() == 5) selectNearestTarget();
        if (selectedUnit == null) selectNearestTarget();
        if (player.path != null) return;
        // A running path or an active cooldown stops the attack logic for this call after the
        // target has been refreshed.
        if (GameScreen.cooldownEnd - GameUtil.nowMillis() > 0L) return;
        if (selectedUnit != null && !RandomUtil.isInRange(player, selectedUnit, 160)) {
            selectNearestTarget();
            return;
        }
        // idleTicks counts only consecutive calls in action 0; any other action resets it.
        if (player.getAction() == 0) {
            idleTicks++;
        }
        else {
            idleTicks = 0;
        }
        if (player.isMoving() && player.isClearY()) {
            // idle too long: walk back to the anchor point
            if (idleTicks > 100) {
                idleTicks = 0;
                startPathTo(anchorX, anchorY);
            }

            // Leash rule: once the player is 160 or more away from the anchor with no path
            // running, it walks back.
            if (Geometry.distance(player.posX, player.posY, anchorX, anchorY) >= 160 && player.path == null) {
                startPathTo(anchorX, anchorY);
            }

            if (selectedUnit != null && selectedUnit.layer == 1) {
                final int[] slotKeys = {4, 5, 6, 7, 8, 9};
                QuickSlot slot;
                // An empty or unready slot only advances skillSlot, by (skillSlot + 1) % 5, so one
                // slot is tried per call.
                if ((slot = Hero.slots[skillSlot]).skillId == -1 || !slot.isReady()) {
                    skillSlot = (skillSlot + 1) % 5;
                    return;
                }
                if (slot.kind == 1) {
                    // With touch input the slot maps to key 4 to 8; for example, skillSlot 2 gives
                    // 6. With halfSpeed, 4 is subtracted, so the same slot gives 2.
                    int index = MainCanvas.touchEnabled ? slotKeys[skillSlot] : skillSlot;
                    if (GameUtil.halfSpeed) {
                        index -= 4;
                    }

                    SkillDef skill;
                    // A targeted skill out of its range makes the player walk toward the target;
                    // if no path starts, it retargets and still sends the key to handleInput.
                    if ((skill = (SkillDef)skillDefs.get(slot.skillId)).castType == SkillDef.targeted && !RandomUtil.isInRange(player, selectedUnit, skill.range)) {
                        startPathTo(selectedUnit.posX, selectedUnit.posY);
                        if (player.path != null) {
                            return;
                        }
                        if (player.path == null) {
                            selectNearestTarget();
                        }
                    }
                    handleInput(index);
                }
            }
        }
    }

    /**
     * Uses an hp potion when hp in tenths of maxHp, by integer division, is below n. For example,
     * hp 35 of 100 with n 5 gives 3 < 5, so a potion is used. Attempts are at most one per 2000
     * ms, and none are made while the player is in action 3.
     */
    private static void maybeSpawnHeal(int n) {
        if (player.getAction() == 3) {
            return;
        }
        if (player.maxHp <= 0) {
            return;
        }
        if (player.hp >= player.maxHp) {
            return;
        }
        if (player.maxHp <= 0 || player.hp * 10 / player.maxHp >= n || GameUtil.nowMillis() - Hero.lastHpPotionTime <= 2000L) {
            return;
        }
        // The timestamp is taken before searching, so a failed search still blocks the next
        // attempt for 2000 ms.
        Hero.lastHpPotionTime = GameUtil.nowMillis();
        // Quick slots holding hp items with stock are tried first; the first match is used and its
        // cooldown is started.
        for (int i = 0; i < Hero.slots.length; i++) {
            if (Hero.slots[i] != null
                 && Hero.slots[i].itemKind == ItemCard.hpKind
                 && Hero.slots[i].hasStock()) {
                PacketSender.getInstance().useItem(Hero.slots[i].itemSlot);
                Hero.slots[i].startCooldown(0);
                return;
            }
        }
        // Otherwise only the first quickItemCount entries of Actor.pool are checked, and the first
        // hp card found is used.
        for (int j = 0; j < Hero.quickItemCount; j++) {
            ItemCard card;
            if (j < Actor.pool.size() && (card = (ItemCard)Actor.pool.get(j)) != null && card.itemType == ItemCard.hpKind) {
                PacketSender.getInstance().useItem(card.id);
                return;
            }
        }
    }

    /**
     * Mana version of maybeSpawnHeal, with the same tenths threshold, 2000 ms spacing and search
     * order, using Hero.lastMpPotionTime and mp items.
     */
    private static void maybeSpawnMana(int n) {
        if (player.getAction() == 3) {
            return;
        }
        if (player.maxMp <= 0) {
            return;
        }
        if (player.mp >= player.maxMp) {
            return;
        }
        // For example, mp 15 of 60 with n 3 gives 150 / 60 = 2 < 3, so a potion is tried.
        if (player.mp * 10 / player.maxMp < n && GameUtil.nowMillis() - Hero.lastMpPotionTime > 2000L) {
            Hero.lastMpPotionTime = GameUtil.nowMillis();
            for (int i = 0; i < Hero.slots.length; i++) {
                if (Hero.slots[i] != null
                     && Hero.slots[i].itemKind == ItemCard.mpKind
                     && Hero.slots[i].hasStock()) {
                    PacketSender.getInstance().useItem(Hero.slots[i].itemSlot);
                    Hero.slots[i].startCooldown(0);
                    return;
                }
            }
            for (int j = 0; j < Hero.quickItemCount; j++) {
                if (j < Actor.pool.size()) {
                    ItemCard card = (ItemCard)Actor.pool.get(j);
                    if (card.itemType == ItemCard.mpKind) {
                        PacketSender.getInstance().useItem(card.id);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Routes a key first to the chat input, then to the animator, then to the base screen. Each of
     * the first two is tried only while it is enabled and its flag (hasPendingChat or busy) is
     * set.
     */
    public final boolean handleKey(int n) {
        boolean b = false;
        // When onKey returns false the key is not consumed and goes on to the next handler.
        if (messageInput.enabled && hasPendingChat && (b = messageInput.onKey(n))) return true;
        if (animator.enabled && busy && (b = animator.onKey(n))) return true;
        return super.handleKey(n);
    }

}
