/*
 * Runs a scripted demo scene: it resets the player, loads a map, spawns five monsters and five
 * computer-controlled allies, then plays an intro dialogue, marches the allies through gate points
 * and lets them fight automatically. Most state is static and shared between steps: introPhase,
 * speakerIndex, lineIndex and chatTimer drive the dialogue, alliesGathered, alliesAtGate and
 * arrivedCount drive the march, and boss switches how allies choose targets and move. The npcs
 * list holds the player, allies and monsters, and every target search scans it. Separate helpers
 * play the player automatically, use potions when HP or MP runs low, and route keys to popup menus
 * before the base screen.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Game screen for the demo stage; most fields are static, so values persist across instances and
 * across calls to startDemo until reset.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String sceneName;
    public int offsetX;
    public int offsetY;
    public int scrollX;
    public int scrollY;
    public int[] dirX = {-1, 2, 1, -2};
    public int selectedIndex = -1;
    /**
     * Holds the player, allies and monsters; findObject, findTargets, pickTargets and
     * selectNearestTarget all scan it, and kind 1 marks a fight target.
     */
    public ObjectList npcs = new ObjectList();
    public int round;
    public static int frameCount;
    public ObjectList monsters = new ObjectList();
    public PacketSender hud = PacketSender.getInstance();
    public String[] menuItems;
    public int[] menuIds;
    public int[] menuX;
    public int[] menuY;
    public static Image arrowImage;
    public static Rng random;
    /**
     * Keys reach menu only while both this flag and menu.visible are true.
     */
    public boolean menuOpen = false;
    public boolean subMenuOpen;
    public PopupMenu menu = new PopupMenu();
    public PopupMenu subMenu = new PopupMenu();
    public static Image frameImage;
    public static ObjectList skills;
    /**
     * Target the player attacks in autoPlay; it is replaced only by selectNearestTarget.
     */
    public GameObject currentTarget;
    /**
     * While true, both autoPlay and selectNearestTarget return at once.
     */
    public static boolean autoLocked;
    /**
     * Set by startDemo; while true autoPlay does nothing.
     */
    public static boolean introRunning;
    public static boolean wavesStarted;
    public static int score;
    public static int bonus;
    /**
     * Raised by one in updateAllies on each call that finds no kind-1 object outside states 5 and
     * 8.
     */
    public static int waveNumber;
    /**
     * Index into the current speaker's intro lines; reset to 0 when the speaker changes.
     */
    public static int lineIndex;
    /**
     * Home point for autoPlay: the player walks back here when 160 or more away, or after more
     * than 100 idle ticks.
     */
    public int anchorX;
    public int anchorY;
    public static HashStore strings;
    /**
     * Lifetime of dropped items in seconds; createObject multiplies it by 1000, so 30 gives an
     * expiry 30000 ms after creation.
     */
    public static int itemLifetime;
    /**
     * autoPlay waits until Platform.currentTime() reaches this value.
     */
    public static long nextAutoTime;
    /**
     * Any non-null popup suspends autoPlay.
     */
    public static Popup popup;
    public static int stepCounter;
    /**
     * When set, pickTargets returns only this monster, and allies in updateAllies alternate
     * between attacking and repositioning around it.
     */
    public static Monster2 boss;
    public ObjectList drops;
    public static int eventId;
    public static int[] eventValues;
    /**
     * Keyed by the decimal string of a template id; a hit makes createObject build an NPC, a miss
     * a Monster2.
     */
    public static HashStore npcTemplates;
    public static HitEffect[] effects;
    public static Player player;
    /**
     * allyClasses, allyNames and the offset arrays are indexed by ally number 0 to 4 and need at
     * least five entries.
     */
    public static byte[] allyClasses;
    public static String[] allyNames;
    public static int[] allyOffsetX;
    public static int[] allyOffsetY;
    /**
     * Gate points: indexes 0 and 1 are the first stop, 2 and 3 the second; even allies use 0 then
     * 2, odd allies 1 then 3.
     */
    public static short[] gateXs;
    public static short[] gateYs;
    /**
     * Monster coordinates for startDemo, which shifts each by -100 in x and -35 in y; at least
     * five entries are needed.
     */
    public int[] monsterYs;
    public int[] monsterXs;
    /**
     * Fixed positions used by resetAllies, one per ally.
     */
    public static int[] allyStartX;
    public static int[] allyStartY;
    public static ObjectList allies;
    public int waveDelay;
    /**
     * While zero or more, updateAllies only counts it down and skips ally AI; set to 10 when an
     * ally must walk to a distant target with no boss present.
     */
    public int aiCooldown;
    /**
     * Filled once from allies when empty; updateAllies runs AI only for these.
     */
    public static ObjectList activeAllies;
    public static boolean alliesGathered;
    public static boolean stageDone;
    /**
     * Offsets picked at random and added to the target position when an ally repositions around
     * the boss.
     */
    public int[] spreadX;
    public int[] spreadY;
    public ObjectList extras;
    /**
     * Per character class, the attack modes an ally may use; randomMode picks one entry at random.
     */
    public static int[][] attackModes;
    /**
     * Count of allies standing on gate 2 or 3; reaching 5 sets stageDone.
     */
    public static int arrivedCount;
    /**
     * Set to 30, 20 or 3 by updateIntro; phase 0 moves on to the march only once this is zero or
     * less.
     */
    public static int chatTimer;
    public static int speakerIndex;
    /**
     * 0 for the opening dialogue, 1 for the gate march, 2 for replies and boss lines.
     */
    public static int introPhase;
    public static boolean alliesAtGate;
    public static boolean introFinished;
    /**
     * Counts consecutive autoPlay calls where the player state is 0.
     */
    public int idleTicks;
    /**
     * Skill slot autoPlay checks next; it cycles through 0 to 4.
     */
    public int slotIndex;
    public boolean frozen;

    // kind 0 is a hero, 1 an NPC or monster, above 2 a dropped item
    public static GameObject createObject(byte kind, short templateId, short id, short x, short y, byte mode) {
        // Any other kind, such as 2, leaves this null, and null is returned with no position set.
        GameObject object = null;
        // Heroes ask the server for their character data after the mode is set.
        if (kind == 0) {
            (object = new Hero()).setMode(mode);
            PacketSender.getInstance().requestCharacter((int) id);
            // A template id of -1 gives the hero a random facing from Util.random(3).
            if (templateId == -1) {
                object.setDirection((byte) Util.random(3));
            }
        } else if (kind == 1) {
            // Template id 91 becomes the key "91".
            String key = new StringBuffer(String.valueOf(templateId)).toString();
            Object template;
            if ((template = npcTemplates.get(key)) != null) {
                if (templateId == 91) {
                    new NpcScript(templateId);
                } else if (templateId == 101) {
                    new NpcDecor(templateId);
                }
                if (templateId == 74) {
                    new NpcAura(templateId);
                }
                // Known templates become a PortalNpc for 139 and a plain Npc otherwise; unknown
                // templates fall through to Monster2.
                if (templateId == 139) {
                    object = new PortalNpc(templateId);
                } else {
                    object = new Npc(templateId);
                }
            } else {
                object = new Monster2(templateId);
            }
            // Monster data is requested by id for NPCs and monsters alike.
            PacketSender.getInstance().requestMonster(id);
            object.setMode(mode);
        } else if (kind > 2) {
            (object = new Item()).setExpireTime(Platform.currentTime() + itemLifetime * 1000);
            ((Item) object).templateId = templateId;
            object.kind = kind;
            PacketSender.getInstance();
        }
        // Common fields are set last, so they apply to every kind that produced an object.
        if (object != null) {
            object.kind = kind;
            object.id = id;
            object.x = x;
            object.y = y;
        }
        return object;
    }

    /**
     * Adds 78 Location entries with ids 0 to 77 to Location.all, each labelled "Quai 1" and keyed
     * by the decimal id, so id 5 is stored under "5"; any exception is printed and swallowed.
     */
    private static void registerLocations() {
        try {
            int count = 0;
            for (int index = 0; index < 78; index++) {
                String label = "Quai 1";
                short locationId = (short) index;
                Location location = new Location(locationId, label, 0, index);
                Location.all.put(new StringBuffer().append(locationId).toString(), location);
            }
            return;
        } catch (Exception e) {
            Exception caught = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sets up the demo: clears score, flags and lists, resets the player and its equipment, places
     * the player at (0, 217), loads the map, registers locations and spawns five passive monsters
     * before laying out and starting the screen.
     */
    public final void startDemo(int mapId) {
        introRunning = true;
        score = 0;
        stageDone = false;
        bonus = 0;
        Main.display.refresh();
        // resetPlayer sets id 0, which clearEquipment then relies on to find the player.
        resetPlayer();
        clearEquipment();
        npcs.clear();
        allies.clear();
        sceneName = "";
        currentTarget = null;
        ((GameObject) player).x = 0;
        ((GameObject) player).y = 217;
        // Destination equals position, so the player does not walk anywhere on entry.
        player.destX = ((GameObject) player).x;
        player.destY = ((GameObject) player).y;
        Player.controlEnabled = true;
        wavesStarted = false;
        effects = null;
        sceneName = "Demo";
        // The class must be set before setPose, because the pose comes from that class's frame
        // table.
        player.classIndex = 3;
        player.setPose(Hero.classFrames[player.classIndex][0]);
        // The camera is reset before the map loads so the new map starts from a fresh view.
        Camera.reset();
        MapLoader.load(mapId, null);
        // Added after npcs.clear, so the player is the first entry of the list.
        npcs.add(player);
        registerLocations();
        // Each monster uses template 54 with 2500 HP; position, return point and spawn point are
        // identical, so with monsterXs[0] = 400 and monsterYs[0] = 300 all three are (300, 265).
        for (int index = 0; index < 5; index++) {
            Monster2 monster;
            (monster = new Monster2(54)).kind = 1;
            monster.id = (short) index;
            monster.x = (short) (monsterXs[index] - 100 - 0);
            monster.y = (short) (monsterYs[index] - 35);
            monster.returnX = (short) (monsterXs[index] - 100 - 0);
            monster.returnY = (short) (monsterYs[index] - 35);
            monster.spawnX = (short) (monsterXs[index] - 100 - 0);
            monster.spawnY = (short) (monsterYs[index] - 35 - 0);
            monster.hp = 2500;
            monster.attack = 10;
            monster.defense = 0;
            monster.maxHp = 2500;
            monster.experience = 5000;
            monster.moveSpeed = 30;
            monster.name = new StringBuffer("Mons ").append(index).toString();
            // Level is drawn by Util.random(3, 5).
            monster.level = (short) Util.random(3, 5);
            monster.hostile = false;
            // Added through Main.screen rather than this instance's own list.
            Main.screen.npcs.add(monster);
        }
        Main.display.refresh();
        Main.screen.layout();
        Main.screen.begin();
    }

    /**
     * Builds the boss from template 72 with 500000 HP; it stands at (950, 248) but its return
     * point is (950, 275) and its spawn point (700, 275).
     */
    private static Monster2 createBoss() {
        Monster2 monster;
        (monster = new Monster2(72)).kind = 1;
        monster.id = 0;
        monster.x = 950;
        monster.y = 248;
        monster.returnX = 950;
        monster.returnY = 275;
        monster.spawnX = 700;
        monster.spawnY = 275;
        monster.hp = 500000;
        monster.attack = 10;
        monster.defense = 0;
        monster.maxHp = 500000;
        monster.experience = 500000;
        monster.moveSpeed = 30;
        monster.name = Text.bossName;
        monster.isBoss = true;
        return monster;
    }

    /**
     * Creates five allies at x = 0 and y = 150 plus their y offset, and sends each walking to x =
     * 260 plus its x offset, so an offset of 10 walks to 270; the player is then sent to (288,
     * 217).
     */
    private void spawnAllies() {
        Object none = null;
        for (short index = 0; index < 5; index++) {
            Player ally;
            (ally = new Player()).id = index;
            ally.name = allyNames[index];
            ally.hp = 100;
            ally.maxHp = 100;
            ally.mp = 100;
            ally.maxMp = 100;
            ally.x = 0;
            ally.y = (short) (150 + allyOffsetY[index]);
            ally.classIndex = allyClasses[index];
            ally.moveTo((short) (260 + allyOffsetX[index]), ally.y);
            ally.setPose(Hero.classFrames[ally.classIndex][0]);
            // Each ally goes into both npcs, where it is drawn and searched, and allies, which the
            // intro and AI walk through.
            npcs.add(ally);
            allies.add(ally);
        }
        player.moveTo((short) 288, (short) 217);
    }

    /**
     * Rebuilds the five allies at their fixed start points at level 7; npcs is cleared too, so the
     * player is no longer in that list afterwards.
     */
    public final void resetAllies() {
        npcs.clear();
        allies.clear();
        extras.clear();
        Object none = null;
        for (short index = 0; index < 5; index++) {
            Player ally;
            (ally = new Player()).id = index;
            ally.name = allyNames[index];
            ally.hp = 100;
            ally.maxHp = 100;
            ally.mp = 100;
            ally.maxMp = 100;
            ally.x = (short) allyStartX[index];
            ally.y = (short) allyStartY[index];
            ally.classIndex = allyClasses[index];
            ally.level = 7;
            ally.setPose(Hero.classFrames[ally.classIndex][0]);
            npcs.add(ally);
            allies.add(ally);
        }
    }

    /**
     * One AI tick: takes control from the player, advances the wave when no fighting kind-1 object
     * is left, then lets each idle, ready ally walk to a target or attack it.
     */
    private void updateAllies() {
        int found = 0;
        Player.controlEnabled = false;
        // Looks for any kind-1 object not in state 5 or 8; found stays 0 when none is left.
        for (int index = 0; index < npcs.size(); index++) {
            GameObject object;
            if ((object = (GameObject) npcs.get(index)) != null && object.kind == 1 && object.getState() != 5 && object.getState() != 8) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            waveDelay = 15;
            waveNumber++;
            stageDone = false;
        }
        // On the first call every ally is added to activeAllies and attacks at once; randomMode is
        // called twice, so the mode used to find targets and the mode of the attack may differ.
        if (activeAllies.size() <= 0) {
            for (int index = 0; index < allies.size(); index++) {
                GameObject ally = (GameObject) allies.get(index);
                activeAllies.add(ally);
                ally.attack(findTargets(randomMode(ally.getCharClass())), randomMode(ally.getCharClass()));
            }
        }
        // The cooldown is counted down before any ally acts, so a cooldown of 10 skips 11 calls.
        if (aiCooldown >= 0) {
            aiCooldown--;
            return;
        }
        if (activeAllies.size() > 0) {
            for (int index = 0; index < activeAllies.size(); index++) {
                GameObject ally;
                // Only allies in state 0 with no remaining cooldown and not in state 3 are given a
                // new action.
                if ((ally = (GameObject) activeAllies.get(index)).getState() == 0 && ally != null && ally.getCooldown() <= 0L && ally.getState() != 3) {
                    ObjectList targets = pickTargets(randomMode(ally.getCharClass()), ally);
                    GameObject target = null;
                    // With several targets, the last candidate within range 1000000 wins; the
                    // distance computed here is not stored.
                    if (targets.size() > 1) {
                        for (int j = 0; j < targets.size(); j++) {
                            GameObject candidate;
                            if ((candidate = (GameObject) targets.get(j)) != null && Util.inRange(ally, candidate, 1000000)) {
                                Util.distance(ally, candidate);
                                target = candidate;
                            }
                        }
                    } else {
                        target = (GameObject) targets.get(0);
                    }
                    if (target != null) {
                        // A target farther than 90 makes the ally walk to it, and the return ends
                        // the tick for the remaining allies.
                        if (Geometry.distance(ally.x, ally.y, target.x, target.y) > 90) {
                            if (boss == null) {
                                aiCooldown = 10;
                            }
                            ally.moveTo(target.x, target.y);
                            return;
                        }
                        // Without a boss the ally faces the target, attacks, takes a random action
                        // from random.range(0, 6) and puts every hit target into pose 5.
                        if (boss == null) {
                            ally.setDirection((byte) Geometry.direction(ally, target));
                            ally.attack(targets, randomMode(ally.getCharClass()));
                            ally.setAction(random.range(0, 6));
                            for (int j = 0; j < targets.size(); j++) {
                                GameObject hit;
                                if ((hit = (GameObject) targets.get(j)) != null) {
                                    hit.setPose(5);
                                }
                            }
                            continue;
                        }
                        // Reached only with a boss present: when random.range(0, 10) is below 5
                        // the ally attacks with action 2 and the targets take pose 100; otherwise
                        // it moves to an offset around the target with action 1.
                        if (random.range(0, 10) < 5) {
                            ally.setDirection((byte) Geometry.direction(ally, target));
                            ally.attack(targets, randomMode(ally.getCharClass()));
                            ally.setAction(2);
                            for (int j = 0; j < targets.size(); j++) {
                                GameObject hit;
                                if ((hit = (GameObject) targets.get(j)) != null) {
                                    hit.setPose(100);
                                }
                            }
                            continue;
                        }
                        if (boss == null) {
                            ally.moveTo((short) (target.x + random.range(20, 25) * (random.range(0, 2) == 0 ? 1 : -1)),
                                    (short) (target.y + random.range(10, 30) * (random.range(0, 2) == 0 ? 1 : -1)));
                        } else {
                            ally.moveTo((short) (target.x + spreadX[Util.random(spreadX.length - 1)]), (short) (target.y + spreadY[Util.random(spreadY.length - 1)]));
                        }
                        ally.setAction(1);
                    }
                }
            }
            return;
        }
    }

    // mode 0 returns only the first living monster found
    private ObjectList findTargets(int mode) {
        // A living target has life above 0, is kind 1 and is not in state 5, 8 or 1.
        ObjectList targets = new ObjectList();
        for (int index = 0; index < npcs.size(); index++) {
            GameObject object;
            if ((object = (GameObject) npcs.get(index)) != null && object.getLife() > 0 && object.kind == 1 && object.getState() != 5 && object.getState() != 8
                    && object.getState() != 1) {
                targets.add(object);
                // Mode 0 stops at the first match in list order; other modes collect every match.
                if (mode == 0) {
                    return targets;
                }
            }
        }
        return targets;
    }

    /**
     * Chooses an attacker's targets: the boss alone when one exists; in mode 0 the last living
     * kind-1 object within range 1000000 of the attacker, or an empty list; otherwise every living
     * kind-1 object.
     */
    private ObjectList pickTargets(int mode, GameObject attacker) {
        ObjectList targets = new ObjectList();
        if (boss != null) {
            targets.add(boss);
            return targets;
        }
        if (mode == 0) {
            GameObject chosen = null;
            for (int index = 0; index < npcs.size(); index++) {
                GameObject object;
                if ((object = (GameObject) npcs.get(index)) != null && object.getLife() > 0 && object.kind == 1 && object.getState() != 5 && object.getState() != 8
                        && object.getState() != 1 && Util.inRange(attacker, object, 1000000)) {
                    Util.distance(attacker, object);
                    chosen = object;
                }
            }
            if (chosen != null) {
                targets.add(chosen);
                return targets;
            }
            return targets;
        }
        for (int index = 0; index < npcs.size(); index++) {
            GameObject object;
            if ((object = (GameObject) npcs.get(index)) != null && object.getLife() > 0 && object.kind == 1 && object.getState() != 5 && object.getState() != 8
                    && object.getState() != 1) {
                targets.add(object);
            }
        }
        return targets;
    }

    /**
     * Returns one random entry of attackModes for the class, using random.next with the row
     * length.
     */
    private static int randomMode(int charClass) {
        return attackModes[charClass][random.next(attackModes[charClass].length)];
    }

    /**
     * Advances the intro by one call according to introPhase.
     */
    private void updateIntro() {
        switch (introPhase) {
            case 0:
                {
                    GameObject speaker;
                    // Phase 0 shows the speaker's current line from the intro table for its class.
                    if (speakerIndex <= 5 && (speaker = (GameObject) allies.get(speakerIndex)) != null) {
                        showChat(speaker, Text.introLines[speaker.getCharClass()][lineIndex], 30);
                        // Speakers 0 to 3 step through their lines; speaker 4 shows one line and
                        // moves speakerIndex straight to 5.
                        if (speakerIndex == 0 || speakerIndex == 1 || speakerIndex == 2 || speakerIndex == 3) {
                            lineIndex++;
                        }
                        if (speakerIndex == 4) {
                            speakerIndex++;
                        }
                        chatTimer = 30;
                        // A speaker of the second class hands over after five lines and speakers
                        // of the first, third and fourth classes after two, resetting lineIndex to
                        // 0.
                        if (speaker.getCharClass() == Hero.secondClass && lineIndex == 5) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                        if (speaker.getCharClass() == Hero.firstClass && lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                        if (speaker.getCharClass() == Hero.thirdClass && lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                        if (speaker.getCharClass() == Hero.fourthClass && lineIndex == 2) {
                            speakerIndex++;
                            lineIndex = 0;
                        }
                    }
                    // Once speaker 5 is reached and the timer has run out, phase 1 begins: the
                    // player walks to (666, 168) and every ally shows the ready line.
                    if (speakerIndex == 5 && chatTimer <= 0) {
                        speakerIndex++;
                        chatTimer = 3;
                        introPhase++;
                        walkTo(666, 168);
                        for (int index = 0; index < allies.size(); index++) {
                            GameObject ally;
                            if ((ally = (GameObject) allies.get(index)) != null) {
                                showChat(ally, Text.readyLine, 40);
                                introFinished = true;
                            }
                        }
                        return;
                    }
                    break;
                }
            // Phase 1 repeats on every call, so moveAlliesToGate is driven from here until the
            // phase changes.
            case 1:
                speakerIndex = 0;
                lineIndex = 0;
                moveAlliesToGate();
                wavesStarted = true;
                return;
            case 2:
                {
                    GameObject speaker;
                    // Each call gives one ally its reply; the boss speaks after speaker 4 and
                    // again once the index reaches 5.
                    if ((speaker = (GameObject) allies.get(speakerIndex)) != null) {
                        showChat(speaker, Text.replyLines[speaker.getCharClass()][0], 20);
                        chatTimer = 20;
                        if (speakerIndex == 4) {
                            showChat(boss, Text.bossLines[1], 10);
                        }
                        speakerIndex++;
                        if (speakerIndex == 5) {
                            showChat(boss, Text.bossLines[3], 10);
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Moves the allies in three stages: first to gate 0 or 1, then on to gate 2 or 3, then attacks
     * from there; stageDone is set once all five stand on the second gates.
     */
    private void moveAlliesToGate() {
        // Runs only once; even-index allies go to gate 0 and odd-index allies to gate 1.
        if (!alliesGathered) {
            for (int index = 0; index < allies.size(); index++) {
                GameObject ally = (GameObject) allies.get(index);
                int gate;
                if (index % 2 == 0) {
                    gate = 0;
                } else {
                    gate = 1;
                }
                ally.moveTo(gateXs[gate], gateYs[gate]);
            }
            alliesGathered = true;
        }
        // Re-issued on every call while no ally has reached gate 2 or 3; an ally counts as arrived
        // when its x matches gate 0 or 1 and its y matches gate 0 or 1.
        if (alliesGathered && arrivedCount <= 0) {
            for (int index = 0; index < allies.size(); index++) {
                GameObject ally;
                if (((ally = (GameObject) allies.get(index)).x == gateXs[0] || ally.x == gateXs[1]) && (ally.y == gateYs[0] || ally.y == gateYs[1])) {
                    int gate = 3;
                    if (index % 2 == 0) {
                        gate = 2;
                    }
                    ally.moveTo(gateXs[gate], gateYs[gate]);
                }
            }
            alliesAtGate = true;
        }
        if (alliesAtGate) {
            ObjectList enemies = collectTargets();
            // arrivedCount is recounted on every call as the number of allies standing on gate 2
            // or 3.
            arrivedCount = 0;
            for (int index = 0; index < allies.size(); index++) {
                GameObject ally;
                // An ally on gate 2 or 3 attacks whatever collectTargets returns and is counted.
                if (((ally = (GameObject) allies.get(index)).x == gateXs[2] || ally.x == gateXs[3]) && (ally.y == gateYs[2] || ally.y == gateYs[3])) {
                    ally.attack(enemies, 0, -1);
                    arrivedCount++;
                }
            }
        }
        if (arrivedCount == 5) {
            stageDone = true;
        }
    }

    /**
     * Gives the player id 0, the fixed name and 100 HP and MP, then resets the shared stats; any
     * exception, such as a null player, ends it silently.
     */
    private static void resetPlayer() {
        try {
            player.id = 0;
            ((Actor) player).name = "anhhung";
            player.hp = 100;
            player.maxHp = 100;
            player.mp = 100;
            player.maxMp = 100;
            Player.resetStats();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Finds the object with id 0 and kind 0, or the player when its id is 0, and gives it six
     * equipment slots: the first three 0, the last three -1.
     */
    private void clearEquipment() {
        try {
            int count = 0;
            GameObject object = findObject((short) 0, 0);
            if (0 == player.id) {
                object = player;
            }
            if (object == null) {
                return;
            }
            short[] equipment = new short[6];
            equipment[3] = -1;
            equipment[4] = -1;
            equipment[5] = -1;
            object.setEquipment(equipment);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the first entry matching both id and kind, or null; entries are dereferenced without
     * a null check, so npcs must hold no nulls here.
     */
    public final GameObject findObject(short id, int kind) {
        for (int index = 0; index < npcs.size(); index++) {
            GameObject object;
            if ((object = (GameObject) npcs.get(index)).id == id && object.kind == kind) {
                return object;
            }
        }
        return null;
    }

    /**
     * This screen reports itself active unconditionally.
     */
    public final boolean isActive() {
        return true;
    }

    /**
     * Shows the class effect on an object: id 76 for the first, third and fourth classes, 77 for
     * the fifth and 78 for the second; placement 1 draws it above the head, 0 at head height
     * facing 3, 2 shifted left facing 6, and 3 shifted right facing 5. For placement 2, fifth
     * class, object at (100, 200) with height 40, effect 77 appears at (65, 130).
     */
    public static void showClassEffect(int placement, int charClass, GameObject object) {
        if (placement == 1) {
            if (charClass == Hero.thirdClass || charClass == Hero.fourthClass || charClass == Hero.firstClass) {
                EffectPlayer.show(object.x, object.y - 60 - object.getHeight(), 76);
            }
            if (charClass == Hero.fifthClass) {
                EffectPlayer.show(object.x, object.y - 70 - object.getHeight(), 77);
            }
            if (charClass == Hero.secondClass) {
                EffectPlayer.show(object.x, object.y - 70 - object.getHeight(), 78);
                return;
            }
        } else if (placement == 0) {
            if (charClass == Hero.thirdClass || charClass == Hero.fourthClass || charClass == Hero.firstClass) {
                EffectPlayer.showFacing(object.x, object.y - object.getHeight(), 76, 3);
            }
            if (charClass == Hero.fifthClass) {
                EffectPlayer.showFacing(object.x, object.y - object.getHeight(), 77, 3);
            }
            if (charClass == Hero.secondClass) {
                EffectPlayer.showFacing(object.x, object.y - object.getHeight(), 78, 3);
                return;
            }
        } else if (placement == 2) {
            if (charClass == Hero.thirdClass || charClass == Hero.fourthClass || charClass == Hero.firstClass) {
                EffectPlayer.showFacing(object.x - 35, object.y - 40 - object.getHeight(), 76, 6);
            }
            if (charClass == Hero.fifthClass) {
                EffectPlayer.showFacing(object.x - 35, object.y - 30 - object.getHeight(), 77, 6);
            }
            if (charClass == Hero.secondClass) {
                EffectPlayer.showFacing(object.x - 35, object.y - 40 - object.getHeight(), 78, 6);
                return;
            }
        } else if (placement == 3) {
            if (charClass == Hero.thirdClass || charClass == Hero.fourthClass || charClass == Hero.firstClass) {
                EffectPlayer.showFacing(object.x + 25, object.y - 40 - object.getHeight(), 76, 5);
            }
            if (charClass == Hero.fifthClass) {
                EffectPlayer.showFacing(object.x + 35, object.y - 30 - object.getHeight(), 77, 5);
            }
            if (charClass == Hero.secondClass) {
                EffectPlayer.showFacing(object.x + 25, object.y - 40 - object.getHeight(), 78, 5);
            }
        }
    }

    /**
     * Picks the nearest kind-1 object not in status 5 within distance 160 of the player; with
     * candidates at 150 and 90 the one at 90 wins. The current target stays when nothing qualifies
     * or the match is not selectable.
     */
    private void selectNearestTarget() {
        if (autoLocked) {
            return;
        }
        int nearest = 100000000;
        int nearestIndex = -1;
        for (int index = 0; index < npcs.size(); index++) {
            GameObject object;
            int distance;
            if ((object = (GameObject) npcs.get(index)) != null && object.kind == 1 && object.getStatus() != 5 && (distance = Metrics.distance(player, object)) <= 160 && distance < nearest) {
                nearest = distance;
                nearestIndex = index;
            }
        }
        GameObject object;
        if (nearestIndex != -1 && !(object = (GameObject) npcs.get(nearestIndex)).equals(currentTarget) && object.kind == 1 && object.isSelectable()) {
            currentTarget = object;
        }
    }

    // drives the player automatically: picks a target, walks back when idle or too far, fires the next ready skill
    private void autoPlay() {
        if (popup != null) {
            return;
        }
        if (introRunning) {
            return;
        }
        if (autoLocked) {
            return;
        }
        // The target is re-chosen when it is dead, hidden and unseen, beyond 120 or missing;
        // selectNearestTarget may keep the old one if nothing better is near.
        if (currentTarget != null && currentTarget.getStatus() == 5) {
            selectNearestTarget();
        }
        if (currentTarget != null && !currentTarget.isVisible() && !player.canSee(currentTarget)) {
            selectNearestTarget();
        }
        if (currentTarget != null && Metrics.distance(player, currentTarget) > 120) {
            selectNearestTarget();
        }
        if (currentTarget != null && currentTarget.getStatus() == 5) {
            selectNearestTarget();
        }
        if (currentTarget == null) {
            selectNearestTarget();
        }
        // Nothing more happens while the player is still walking a path.
        if (player.path != null) {
            return;
        }
        if (nextAutoTime - Platform.currentTime() > 0L) {
            return;
        }
        // A target beyond 160 is only re-chosen this call; the skill is tried next time.
        if (currentTarget != null && !Util.inRange(player, currentTarget, 160)) {
            selectNearestTarget();
            return;
        }
        if (player.getState() == 0) {
            idleTicks++;
        } else {
            idleTicks = 0;
        }
        if (player.isIdle() && player.canAct()) {
            // After more than 100 idle calls the player walks back to the anchor and the counter
            // restarts.
            if (idleTicks > 100) {
                idleTicks = 0;
                walkTo(anchorX, anchorY);
            }
            int distance;
            if ((distance = Metrics.distance(((GameObject) player).x, ((GameObject) player).y, anchorX, anchorY)) >= 160 && player.path == null) {
                walkTo(anchorX, anchorY);
            }
            if (currentTarget != null && currentTarget.kind == 1) {
                // With keypad input slots 0 to 4 map to keys 4 to 8; in touch mode 4 is subtracted
                // again, so keypad slot 2 gives key 6, then 2.
                int[] slotKeys = {4, 5, 6, 7, 8, 9};
                SkillSlot slot;
                // An empty or unready slot moves slotIndex on, wrapping from 4 to 0, and the skill
                // waits for a later call.
                if ((slot = Player.skillSlots[slotIndex]).skillId == -1 || !slot.isReady()) {
                    slotIndex = (slotIndex + 1) % 5;
                    return;
                }
                // Only slots of type 1 fire a skill.
                if (slot.slotType == 1) {
                    int key = Main.keypadMode ? slotKeys[slotIndex] : slotIndex;
                    if (Platform.touchMode) {
                        key -= 4;
                    }
                    Skill skill;
                    // A single-target skill out of range makes the player walk to the target; if a
                    // path was made, the skill is retried later.
                    if ((skill = (Skill) skills.get(slot.skillId)).targetKind == Skill.SINGLE_TARGET && !Util.inRange(player, currentTarget, skill.range)) {
                        walkTo(((GameObject) currentTarget).x, ((GameObject) currentTarget).y);
                        if (player.path != null) {
                            return;
                        }
                        if (player.path == null) {
                            selectNearestTarget();
                        }
                    }
                    // slotIndex is not advanced after a use, so the same slot is tried first next
                    // time.
                    useSkill(key);
                }
            }
        }
    }

    // threshold is in tenths of the maximum
    private static void autoUseHpPotion(int threshold) {
        // Nothing happens in state 3, with no maximum, or at full HP.
        if (player.getState() == 3) {
            return;
        }
        if (player.maxHp <= 0) {
            return;
        }
        if (player.hp >= player.maxHp) {
            return;
        }
        // Integer tenths: hp 25 of 100 gives 2, below a threshold of 3; the timestamp is stored
        // before searching, so a failed search also waits 2000 ms.
        if (player.maxHp > 0 && player.hp * 10 / player.maxHp < threshold && Platform.currentTime() - Player.lastHpPotionTime > 2000L) {
            Player.lastHpPotionTime = Platform.currentTime();
            // Skill slots holding an HP potion are tried first, then the first beltSize inventory
            // entries.
            for (int index = 0; index < Player.skillSlots.length; index++) {
                if (Player.skillSlots[index] != null && Player.skillSlots[index].itemType == Item.HP_POTION && Player.skillSlots[index].hasItem()) {
                    PacketSender.getInstance().useItem(Player.skillSlots[index].itemId);
                    Player.skillSlots[index].setTimer(0);
                    return;
                }
            }
            for (int index = 0; index < Player.beltSize; index++) {
                Item item;
                if (index < Hero.inventory.size() && (item = (Item) Hero.inventory.get(index)) != null && item.potionType == Item.HP_POTION) {
                    PacketSender.getInstance().useItem(item.id);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Same rule as autoUseHpPotion with MP: threshold in tenths, a 2000 ms wait, skill slots
     * before the belt.
     */
    private static void autoUseMpPotion(int threshold) {
        if (player.getState() == 3) {
            return;
        }
        if (player.maxMp <= 0) {
            return;
        }
        if (player.mp >= player.maxMp) {
            return;
        }
        // mp 10 of 50 gives 2 tenths, so a threshold of 3 triggers a potion.
        if (player.mp * 10 / player.maxMp < threshold && Platform.currentTime() - Player.lastMpPotionTime > 2000L) {
            Player.lastMpPotionTime = Platform.currentTime();
            for (int index = 0; index < Player.skillSlots.length; index++) {
                if (Player.skillSlots[index] != null && Player.skillSlots[index].itemType == Item.MP_POTION && Player.skillSlots[index].hasItem()) {
                    PacketSender.getInstance().useItem(Player.skillSlots[index].itemId);
                    Player.skillSlots[index].setTimer(0);
                    return;
                }
            }
            // Only inventory entries below both beltSize and the inventory size are checked.
            for (int index = 0; index < Player.beltSize; index++) {
                if (index < Hero.inventory.size()) {
                    Item item = (Item) Hero.inventory.get(index);
                    GameObject object = item;
                    if (item.potionType == Item.MP_POTION) {
                        PacketSender.getInstance().useItem(object.id);
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Gives keys first to the open menu, then to the open sub-menu, and otherwise to the base
     * screen; a menu's handleKey runs only while that menu is visible and open.
     */
    public final boolean handleKey(int key) {
        boolean handled;
        if (menu.visible && menuOpen && (handled = menu.handleKey(key))) {
            return true;
        }
        boolean subHandled;
        if (subMenu.visible && subMenuOpen && (subHandled = subMenu.handleKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }
}
