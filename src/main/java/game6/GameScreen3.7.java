/*
 * Runs a scripted demo battle screen. startDemo resets the static battle flags, places the player
 * and five Monster2 dummies, then shows the world screen. During play, updateWave steps a
 * dialogue-and-gate script on lastState, mapId, counter and cooldown2. updateAi queues each entry
 * of enemies into pendingList and moves or links each ready attacker to targets chosen by
 * collectTargets or findTargets. updateAutoAim retargets the player and fires quick-slot
 * abilities. The enemies list, pendingList, the gate flags and the script counters are static, so
 * they are shared by all instances and survive between calls.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class GameScreen3 extends BaseScreen
    implements Callback
{

    /**
     * Starts with no last direction: -1 is not an index of the four-entry dirX table. The lists
     * are empty and the left key handler is not enabled through leftPressed.
     */
    public GameScreen3()
    {
        dirX = (new int[] {
            -1, 2, 1, -2
        });
        lastDirection = -1;
        units = new ObjectList();
        bag = new ObjectList();
        gameState = PacketSender.getInstance();
        leftPressed = false;
        leftKeys = new InputField();
        rightKeys = new InputField();
    }

    /**
     * Builds an actor from a network record and chooses the class by kind: 0 gives a Player, 1
     * gives a monster, and any value above 2 gives a MapCharacter on a timer. Kind 2 and negative
     * kinds fall through every branch, so null is returned. Kinds 0 and 1 also send layer through
     * PacketSender, as an int for kind 0 and as a short for kind 1.
     */
    public static Actor create(byte kind, short typeId, short layer, short x, short y, byte team)
    {
        Actor actor = null;
        if(kind == 0)
        {
            actor = new Player();
            actor.setTeam(team);
            PacketSender.getInstance().sendIntRequest(layer);
            // A typeId of -1 marks a player whose flags are rolled at random with
            // Constants.roll(3) instead of being given.
            if(typeId == -1)
                actor.setFlags((byte)Constants.roll(3));
        } else
        if(kind == 1)
        {
            // The registry key is the decimal text of typeId, so 139 is looked up as "139".
            String s = (new StringBuffer(String.valueOf(typeId))).toString();
            Object entry;
            if((entry = typeRegistry.lookup(s)) != null)
            {
                if(typeId == 91)
                    new ChargingCreature(typeId);
                else
                if(typeId == 101)
                    new EffectTrigger(typeId);
                if(typeId == 74)
                    new HitEffect(typeId);
                // The returned class depends only on typeId 139 here: a registered 139 gives a
                // Guardian, and any other registered id gives a plain Monster.
                if(typeId == 139)
                    actor = new Guardian(typeId);
                else
                    actor = new Monster(typeId);
            } else
            {
                // Ids missing from typeRegistry still produce an actor, as a Monster2.
                actor = new Monster2(typeId);
            }
            PacketSender.getInstance().sendShortValue(layer);
            actor.setTeam(team);
        } else
        if(kind > 2)
        {
            actor = new MapCharacter();
            // The timer is set to the current time plus difficulty whole seconds; for example,
            // difficulty 3 expires 3000 ms from now.
            actor.setTime(Clock.nowMillis() + difficulty * 1000);
            ((MapCharacter) (actor)).iconBase = typeId;
            actor.kind = kind;
            PacketSender.getInstance();
        }
        // The shared fields are written last, so every non-null actor gets its kind, layer and
        // position from the arguments, whichever branch built it.
        if(actor != null)
        {
            actor.kind = kind;
            actor.layer = layer;
            actor.posX = x;
            actor.posY = y;
        }
        return actor;
    }

    /**
     * Fills MonsterInfo.registry with 78 entries keyed "0" to "77", each with the same label and
     * its own index. An exception stops the loop early, and the entries already stored stay in the
     * registry.
     */
    private static void registerLevels()
    {
        try
        {
            for(int i = 0; i < 78; i++)
            {
                String s = "Quai 1";
                MonsterInfo monsterinfo = new MonsterInfo((short)i, s, 0, i);
                MonsterInfo.registry.putWithStringKey((new StringBuffer()).append((short)i).toString(), monsterinfo);
            }

            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Resets the battle to a fixed demo layout; the order matters because the player must be
     * initialised before it is positioned and added to units. The argument is passed only to
     * Flags3.setup. The five dummy monsters are added to MainCanvas.worldScreen.units, not to this
     * screen's units.
     */
    public final void startDemo(int i)
    {
        battleActive = true;
        elapsed = 0;
        gameOver = false;
        hitY = 0;
        MainCanvas.instance.updateSize();
        initPlayer();
        clearStatuses();
        units.clear();
        enemies.clear();
        title = "";
        currentTarget = null;
        player.posX = 0;
        // The cursor is copied from the position so that it starts on the player.
        player.posY = 217;
        player.cursorX = player.posX;
        player.cursorY = player.posY;
        // Pauses GameScreen, which updateAi clears on its next call.
        GameScreen.paused = true;
        allowSelect = false;
        sprites = null;
        title = "Demo";
        player.typeId = 3;
        // The level comes from column 0 of the stat row for type 3.
        player.setLevel(Player.statTable[player.typeId][0]);
        ImageCache.reset();
        Flags3.setup(i, null);
        units.add(player);
        registerLevels();
        for(int j = 0; j < 5; j++)
        {
            Monster2 monster2;
            (monster2 = new Monster2(54)).kind = 1;
            monster2.layer = (short)j;
            // The position, hitbox and spawn point all derive from the same menu entry; for
            // example, menuWidths[j] = 300 and menuYs[j] = 100 give (200, 65) for all three pairs.
            monster2.posX = (short)((menuWidths[j] - 100) - 0);
            monster2.posY = (short)(menuYs[j] - 35);
            monster2.hitboxWidth = (short)((menuWidths[j] - 100) - 0);
            monster2.hitboxHeight = (short)(menuYs[j] - 35);
            monster2.spawnX = (short)((menuWidths[j] - 100) - 0);
            monster2.spawnY = (short)((menuYs[j] - 35) - 0);
            // Each dummy starts at half its maxHealth: 2500 of 5000.
            monster2.health = 2500;
            monster2.iconId = 10;
            monster2.facing = 0;
            monster2.maxValue = 2500;
            monster2.maxHealth = 5000;
            monster2.bodyHeight = 30;
            monster2.nameLabel = (new StringBuffer("Mons ")).append(j).toString();
            monster2.armor = (short)Constants.between(3, 5);
            monster2.keepAlive = false;
            MainCanvas.worldScreen.units.add(monster2);
        }

        // The size is updated again after the demo units are added, and before resetScreen and
        // show.
        MainCanvas.instance.updateSize();
        MainCanvas.worldScreen.resetScreen();
        MainCanvas.worldScreen.show();
    }

    /**
     * Builds a stationary, disabled Monster2 of type 72 with 500000 (0x7a120) health, full and
     * maximum. Its spawn point is 250 units left of its position.
     */
    private static Monster2 createCore()
    {
        Monster2 monster2;
        (monster2 = new Monster2(72)).kind = 1;
        monster2.layer = 0;
        monster2.posX = 950;
        monster2.posY = 248;
        monster2.hitboxWidth = 950;
        monster2.hitboxHeight = 275;
        monster2.spawnX = 700;
        monster2.spawnY = 275;
        monster2.health = 0x7a120;
        monster2.iconId = 10;
        monster2.facing = 0;
        monster2.maxValue = 0x7a120;
        monster2.maxHealth = 0x7a120;
        monster2.bodyHeight = 30;
        monster2.nameLabel = Strings.coreName;
        monster2.disabled = true;
        return monster2;
    }

    /**
     * Creates five GameScreen units from the name, level and offset tables at index i and adds
     * each one to both units and enemies. posX is first zeroed, then setPosition moves it to 260
     * plus the x offset; offsets of 10 and 20 give (270, 170).
     */
    private void spawnInitialObjects()
    {
        GameScreen obj = null;
        for(int i = 0; i < 5; i++)
        {
            (obj = new GameScreen()).layer = (short)i;
            ((Creature) (obj)).nameLabel = nameTable[i];
            ((Creature) (obj)).health = 100;
            ((Creature) (obj)).maxValue = 100;
            ((Creature) (obj)).attackCooldown = 100;
            ((Creature) (obj)).bonus = 100;
            ((Actor) (obj)).posX = 0;
            ((Actor) (obj)).posY = (short)(150 + startYOffsets[i]);
            ((Creature) (obj)).typeId = levelTable[i];
            ((Actor) (obj)).setPosition((short)(260 + startXOffsets[i]), ((Actor) (obj)).posY);
            ((Creature) (obj)).setLevel(Player.statTable[((Creature) (obj)).typeId][0]);
            units.add(obj);
            enemies.add(obj);
        }

        // The player is placed after the five units, at (288, 217).
        player.setPosition((short)288, (short)217);
    }

    /**
     * Rebuilds the five units like spawnInitialObjects, but first empties units, enemies and
     * deadEntities. It places each unit at the absolute startX/startY entry, with armor 7 and no
     * setPosition call.
     */
    public final void resetEntities()
    {
        units.clear();
        enemies.clear();
        deadEntities.clear();
        GameScreen obj = null;
        for(int i = 0; i < 5; i++)
        {
            (obj = new GameScreen()).layer = (short)i;
            ((Creature) (obj)).nameLabel = nameTable[i];
            ((Creature) (obj)).health = 100;
            ((Creature) (obj)).maxValue = 100;
            ((Creature) (obj)).attackCooldown = 100;
            ((Creature) (obj)).bonus = 100;
            ((Actor) (obj)).posX = (short)GameScreen3.startX[i];
            ((Actor) (obj)).posY = (short)GameScreen3.startY[i];
            ((Creature) (obj)).typeId = levelTable[i];
            ((Creature) (obj)).armor = 7;
            ((Creature) (obj)).setLevel(Player.statTable[((Creature) (obj)).typeId][0]);
            units.add(obj);
            enemies.add(obj);
        }

    }

    /**
     * Runs one AI tick. It first checks whether any hostile unit is still active, and refills
     * pendingList from enemies when it is empty. After that it either waits out pathStep or lets
     * each pending attacker pick a target.
     */
    private void updateAi()
    {
        int i = 0;
        GameScreen.paused = false;
        for(int j = 0; j < units.size(); j++)
        {
            Actor actor;
            // A hostile unit counts as alive when its kind is 1 and its energy is neither 5 nor 8.
            if((actor = (Actor)units.get(j)) != null && actor.kind == 1 && actor.getEnergy() != (byte)5 && actor.getEnergy() != (byte)8)
            {
                i = 1;
                break;
            }
        }

        // no hostile unit left: start the next round
        if(i == 0)
        {
            dropCooldown = 15;
            frameCounter++;
            gameOver = false;
        }
        // Each enemy is queued once and attached to a target list. pickRandomEntry is called twice
        // on the same flags, so the list mode and the attach argument can come from different
        // entries.
        if(pendingList.size() <= 0)
        {
            for(int k = 0; k < enemies.size(); k++)
            {
                Actor enemy = (Actor)enemies.get(k);
                pendingList.add(enemy);
                enemy.attachTo(collectTargets(pickRandomEntry(enemy.getFlags())), pickRandomEntry(enemy.getFlags()));
            }

        }
        // pathStep acts as a wait counter: a value of 10 skips this tick and the next ten, because
        // the wait ends only once it goes below 0.
        if(pathStep >= 0)
        {
            pathStep--;
            return;
        }
        if(pendingList.size() > 0)
        {
            for(int l = 0; l < pendingList.size(); l++)
            {
                Actor attacker;
                // Only attackers with energy 0, an expired timer and energy other than 3 act this
                // tick.
                if((attacker = (Actor)pendingList.get(l)).getEnergy() == (byte)0 && attacker != null && attacker.getTime() <= 0L && attacker.getEnergy() != (byte)3)
                {
                    ObjectList targets = findTargets(pickRandomEntry(attacker.getFlags()), attacker);
                    Actor target = null;
                    // With several targets, each one in range is linked in turn and the last one
                    // in range becomes the target.
                    if(targets.size() > 1)
                    {
                        for(int j1 = 0; j1 < targets.size(); j1++)
                        {
                            Actor candidate;
                            if((candidate = (Actor)targets.get(j1)) != null && Constants.withinRange(attacker, candidate, 1000000))
                            {
                                Constants.linkTo(attacker, candidate);
                                target = candidate;
                            }
                        }

                    } else
                    {
                        target = (Actor)targets.get(0);
                    }
                    if(target != null)
                    {
                        // A target more than 90 away makes the attacker move onto its position and
                        // ends the whole tick, so later pending attackers wait.
                        if(MathUtil.distance(attacker.posX, attacker.posY, target.posX, target.posY) > 90)
                        {
                            if(GameScreen3.currentScreen == null)
                                pathStep = 10;
                            attacker.setPosition(target.posX, target.posY);
                            return;
                        }
                        if(GameScreen3.currentScreen == null)
                        {
                            // Used only while currentScreen is null: the attacker's flags become
                            // its distance to the target, and every target's level is set to 5.
                            attacker.setFlags((byte)MathUtil.distance(attacker, target));
                            attacker.attachTo(targets, pickRandomEntry(attacker.getFlags()));
                            attacker.setSpeed(menu.nextRange(0, 6));
                            for(int k1 = 0; k1 < targets.size(); k1++)
                            {
                                Actor victim;
                                if((victim = (Actor)targets.get(k1)) != null)
                                    victim.setLevel(5);
                            }

                            continue;
                        }
                        // Otherwise, when the random draw is below 5, the attacker engages at
                        // speed 2 and every target's level is set to 100.
                        if(menu.nextRange(0, 10) < 5)
                        {
                            attacker.setFlags((byte)MathUtil.distance(attacker, target));
                            attacker.attachTo(targets, pickRandomEntry(attacker.getFlags()));
                            attacker.setSpeed(2);
                            for(int l1 = 0; l1 < targets.size(); l1++)
                            {
                                Actor victim;
                                if((victim = (Actor)targets.get(l1)) != null)
                                    victim.setLevel(100);
                            }

                            continue;
                        }
                        if(GameScreen3.currentScreen == null)
                        {
                            attacker.setPosition((short)(target.posX + menu.nextRange(20, 25) * (menu.nextRange(0, 2) != 0 ? -1 : 1)), (short)(target.posY + menu.nextRange(10, 30) * (menu.nextRange(0, 2) != 0 ? -1 : 1)));
                        } else
                        {
                            // Otherwise the attacker moves to the target's position shifted by
                            // offsetsA and offsetsB entries, with indexes from
                            // Constants.roll(length - 1).
                            attacker.setPosition((short)(target.posX + offsetsA[Constants.roll(offsetsA.length - 1)]), (short)(target.posY + offsetsB[Constants.roll(offsetsB.length - 1)]));
                        }
                        attacker.setSpeed(1);
                    }
                }
            }

            return;
        }
    }

    /**
     * Gathers active hostiles: kind 1, at least one unit, and energy not 5, 8 or 1. Mode 0 stops
     * after the first match, so it returns at most one actor; any other mode returns all matches
     * in units order.
     */
    private ObjectList collectTargets(int i)
    {
        ObjectList objectlist = new ObjectList();
        for(int j = 0; j < units.size(); j++)
        {
            Actor actor;
            if((actor = (Actor)units.get(j)) != null && actor.getUnits() > 0 && actor.kind == 1 && actor.getEnergy() != (byte)5 && actor.getEnergy() != (byte)8 && actor.getEnergy() != (byte)1)
            {
                objectlist.add(actor);
                if(i == 0)
                    break;
            }
        }

        return objectlist;
    }

    /**
     * When currentScreen is set, it is the only target whatever the mode. Mode 0 links the actor
     * to each eligible unit in range and returns only the last one, or an empty list if none is in
     * range. Other modes return every eligible unit.
     */
    private ObjectList findTargets(int i, Actor actor)
    {
        ObjectList objectlist = new ObjectList();
        if(GameScreen3.currentScreen != null)
        {
            objectlist.add(GameScreen3.currentScreen);
            return objectlist;
        }
        Actor candidate;
        if(i == 0)
        {
            Actor best = null;
            for(int j = 0; j < units.size(); j++)
                if((candidate = (Actor)units.get(j)) != null && candidate.getUnits() > 0 && candidate.kind == 1 && candidate.getEnergy() != (byte)5 && candidate.getEnergy() != (byte)8 && candidate.getEnergy() != (byte)1 && Constants.withinRange(actor, candidate, 1000000))
                {
                    Constants.linkTo(actor, candidate);
                    best = candidate;
                }

            if(best != null)
            {
                objectlist.add(best);
                return objectlist;
            }
        } else
        {
            for(int k = 0; k < units.size(); k++)
                if((candidate = (Actor)units.get(k)) != null && candidate.getUnits() > 0 && candidate.kind == 1 && candidate.getEnergy() != (byte)5 && candidate.getEnergy() != (byte)8 && candidate.getEnergy() != (byte)1)
                    objectlist.add(candidate);

        }
        return objectlist;
    }

    /**
     * Picks a random entry from row i of pathTable: for a three-entry row, nextBelow(3) chooses
     * the column, so row i must exist and be non-empty.
     */
    private static int pickRandomEntry(int i)
    {
        return pathTable[i][menu.nextBelow(pathTable[i].length)];
    }

    /**
     * Steps a scripted scene kept in lastState. In state 0 each enemy, indexed by mapId, speaks
     * lines indexed by counter. State 1 runs updateGates. State 2 plays one taunt per call and
     * advances mapId.
     */
    private void updateWave()
    {
        Actor actor;
        switch(lastState)
        {
        case 0:
            if(mapId <= 5 && (actor = (Actor)enemies.get(mapId)) != null)
            {
                showBubbleText(actor, Strings.bubbleTexts[actor.getFlags()][counter], 30);
                // For speakers 0 to 3 the line index advances after each line. Speaker 4 skips
                // straight to mapId 5 without advancing counter.
                if(mapId == 0 || mapId == 1 || mapId == 2 || mapId == 3)
                    counter++;
                if(mapId == 4)
                    mapId++;
                GameScreen3.cooldown2 = 30;
                if(actor.getFlags() == Player.kindTwo && counter == 5)
                {
                    mapId++;
                    counter = 0;
                }
                if(actor.getFlags() == Player.kindOne && counter == 2)
                {
                    mapId++;
                    counter = 0;
                }
                if(actor.getFlags() == Player.kindThree && counter == 2)
                {
                    mapId++;
                    counter = 0;
                }
                if(actor.getFlags() == Player.kindFour && counter == 2)
                {
                    mapId++;
                    counter = 0;
                }
            }
            // Once all five have spoken and cooldown2 has run out, the scene moves to state 1: the
            // player is sent to (666, 168), each enemy shows the defeat text, and the alarm is
            // raised.
            if(mapId == 5 && GameScreen3.cooldown2 <= 0)
            {
                mapId++;
                GameScreen3.cooldown2 = 3;
                lastState++;
                startPathTo(666, 168);
                for(int i = 0; i < enemies.size(); i++)
                {
                    Actor enemy;
                    if((enemy = (Actor)enemies.get(i)) != null)
                    {
                        showBubbleText(enemy, Strings.defeatText, 40);
                        GameScreen3.alarm = true;
                    }
                }

                return;
            }
            break;

        case 1:
            // State 1 resets the dialogue indexes every call and keeps driving the gate sequence
            // while allowing selection.
            mapId = 0;
            counter = 0;
            updateGates();
            allowSelect = true;
            break;

        case 2:
            if((actor = (Actor)enemies.get(mapId)) != null)
            {
                showBubbleText(actor, Strings.tauntTexts[actor.getFlags()][0], 20);
                GameScreen3.cooldown2 = 20;
                // The fifth and sixth taunts are followed by warning lines on currentScreen.
                if(mapId == 4)
                    showBubbleText(GameScreen3.currentScreen, Strings.warningTexts[1], 10);
                mapId++;
                if(mapId == 5)
                    showBubbleText(GameScreen3.currentScreen, Strings.warningTexts[3], 10);
            }
            break;
        }
    }

    /**
     * Moves enemies through gates in phases: the first call sends them to gate 0 or 1, enemies
     * found on those gates are then sent to gate 2 or 3, and enemies on gate 2 or 3 are placed and
     * counted. The match tests x and y separately, so any gate x paired with any of the gate y
     * values counts.
     */
    private void updateGates()
    {
        if(!GameScreen3.gateOpened)
        {
            for(int i = 0; i < enemies.size(); i++)
            {
                Actor actor = (Actor)enemies.get(i);
                // Even enemy indexes use gate 0 and odd ones gate 1; index 3 goes to gate 1.
                int j = (i % 2 != 0) ? 1 : 0;
                actor.setPosition(GameScreen3.gateX[j], GameScreen3.gateY[j]);
            }

            GameScreen3.gateOpened = true;
        }
        // This phase repeats while no enemy has reached gate 2 or 3, because gatesReached is reset
        // before each recount.
        if(GameScreen3.gateOpened && GameScreen3.gatesReached <= 0)
        {
            for(int k = 0; k < enemies.size(); k++)
            {
                Actor enemy;
                if(((enemy = (Actor)enemies.get(k)).posX == GameScreen3.gateX[0] || enemy.posX == GameScreen3.gateX[1]) && (enemy.posY == GameScreen3.gateY[0] || enemy.posY == GameScreen3.gateY[1]))
                {
                    int l = 3;
                    // The pairing flips in this phase: even indexes go to gate 2 and odd ones to
                    // gate 3.
                    if(k % 2 == 0)
                        l = 2;
                    enemy.setPosition(GameScreen3.gateX[l], GameScreen3.gateY[l]);
                }
            }

            GameScreen3.gatesReady = true;
        }
        if(GameScreen3.gatesReady)
        {
            ObjectList objectlist = gateTargets();
            GameScreen3.gatesReached = 0;
            for(int i1 = 0; i1 < enemies.size(); i1++)
            {
                Actor enemy;
                if(((enemy = (Actor)enemies.get(i1)).posX == GameScreen3.gateX[2] || enemy.posX == GameScreen3.gateX[3]) && (enemy.posY == GameScreen3.gateY[2] || enemy.posY == GameScreen3.gateY[3]))
                {
                    enemy.placeAt(objectlist, 0, -1);
                    // gatesReached is recounted on every call as the number of enemies standing on
                    // gate 2 or 3.
                    GameScreen3.gatesReached++;
                }
            }

        }
        // Five enemies on the inner gates end the game.
        if(GameScreen3.gatesReached == 5)
            gameOver = true;
    }

    /**
     * Writes the player's fixed starting values and initialises the quick slots. If player is
     * null, the first assignment throws and the catch returns without initialising the slots.
     */
    private static void initPlayer()
    {
        try
        {
            ((Actor) (player)).layer = 0;
            ((Creature) (player)).nameLabel = "anhhung";
            ((Creature) (player)).health = 100;
            ((Creature) (player)).maxValue = 100;
            ((Creature) (player)).attackCooldown = 100;
            ((Creature) (player)).bonus = 100;
            GameScreen.initSlots();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Finds the layer-0, kind-0 unit and uses player instead when the player is on layer 0. It
     * then applies a six-entry offset array to that actor. If neither exists, nothing happens, and
     * any exception is swallowed.
     */
    private void clearStatuses()
    {
        try
        {
            Actor actor = findUnit((short)0, 0);
            if(0 == player.layer)
                actor = player;
            if(actor == null)
                return;
            actor.applyOffsets(new short[] {
                0, 0, 0, -1, -1, -1
            });
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Returns the first unit in list order that matches both layer and kind, or null when none
     * matches.
     */
    public final Actor findUnit(short layer, int kind)
    {
        for(int j = 0; j < units.size(); j++)
        {
            Actor actor;
            if((actor = (Actor)units.get(j)).layer == layer && actor.kind == kind)
                return actor;
        }

        return null;
    }

    public final boolean isBusy()
    {
        return true;
    }

    /**
     * Draws a status icon over an actor. i selects the placement and scale, and j selects icon 76,
     * 77 or 78 by player kind; the actor's rank raises the icon. For example, i = 2 with kindFive
     * draws icon 77 at scale 6, at (x - 35, y - 30 - rank).
     */
    public static void drawStatusIcon(int i, int j, Actor actor)
    {
        if(i == 1)
        {
            if(j == Player.kindThree || j == Player.kindFour || j == Player.kindOne)
                SpriteSheet.drawIcon(actor.posX, (actor.posY - 60) - actor.getRank(), 76);
            if(j == Player.kindFive)
                SpriteSheet.drawIcon(actor.posX, (actor.posY - 70) - actor.getRank(), 77);
            if(j == Player.kindTwo)
                SpriteSheet.drawIcon(actor.posX, (actor.posY - 70) - actor.getRank(), 78);
        } else
        if(i == 0)
        {
            if(j == Player.kindThree || j == Player.kindFour || j == Player.kindOne)
                SpriteSheet.drawIconScaled(actor.posX, actor.posY - actor.getRank(), 76, 3);
            if(j == Player.kindFive)
                SpriteSheet.drawIconScaled(actor.posX, actor.posY - actor.getRank(), 77, 3);
            if(j == Player.kindTwo)
                SpriteSheet.drawIconScaled(actor.posX, actor.posY - actor.getRank(), 78, 3);
        } else
        if(i == 2)
        {
            if(j == Player.kindThree || j == Player.kindFour || j == Player.kindOne)
                SpriteSheet.drawIconScaled(actor.posX - 35, (actor.posY - 40) - actor.getRank(), 76, 6);
            if(j == Player.kindFive)
                SpriteSheet.drawIconScaled(actor.posX - 35, (actor.posY - 30) - actor.getRank(), 77, 6);
            if(j == Player.kindTwo)
                SpriteSheet.drawIconScaled(actor.posX - 35, (actor.posY - 40) - actor.getRank(), 78, 6);
        } else
        if(i == 3)
        {
            if(j == Player.kindThree || j == Player.kindFour || j == Player.kindOne)
                SpriteSheet.drawIconScaled(actor.posX + 25, (actor.posY - 40) - actor.getRank(), 76, 5);
            if(j == Player.kindFive)
                SpriteSheet.drawIconScaled(actor.posX + 35, (actor.posY - 30) - actor.getRank(), 77, 5);
            if(j == Player.kindTwo)
                SpriteSheet.drawIconScaled(actor.posX + 25, (actor.posY - 40) - actor.getRank(), 78, 5);
        }
    }

    /**
     * Searches for the nearest kind-1 unit within 160 of the player that is not on layer 5,
     * starting from a best distance of 100000000. currentTarget changes only when the winner
     * differs from it and is solid; it is never cleared here.
     */
    private void findNearestTarget2()
    {
        if(paused)
            return;
        int i = 0x5f5e100;
        int j = -1;
        for(int k = 0; k < units.size(); k++)
        {
            Actor actor;
            int distance;
            if((actor = (Actor)units.get(k)) != null && actor.kind == 1 && actor.getLayer() != (byte)5 && (distance = Geometry.distanceBetween(player, actor)) <= 160 && distance < i)
            {
                i = distance;
                j = k;
            }
        }

        Actor nearest;
        if(j != -1 && !(nearest = (Actor)units.get(j)).equals(currentTarget) && nearest.kind == 1 && nearest.isSolid())
            currentTarget = nearest;
    }

    /**
     * Runs the player's auto-play. It stops while a dialog, battle or pause is active. It
     * retargets when the target is on layer 5, blocked, farther than 120, or missing. Then, once
     * the player is idle, it walks home or fires the next usable quick slot.
     */
    private void updateAutoAim()
    {
        if(activeDialog != null)
            return;
        if(battleActive)
            return;
        if(paused)
            return;
        if(currentTarget != null && currentTarget.getLayer() == 5)
            findNearestTarget2();
        if(currentTarget != null && !currentTarget.isHidden() && !player.canMoveOnto(currentTarget))
            findNearestTarget2();
        if(currentTarget != null && Geometry.distanceBetween(player, currentTarget) > 120)
            findNearestTarget2();
        if(currentTarget != null && currentTarget.getLayer() == 5)
            findNearestTarget2();
        if(currentTarget == null)
            findNearestTarget2();
        if(player.attackTarget != null)
            return;
        // Nothing more happens until nextSpawnTime has passed.
        if(nextSpawnTime - Clock.nowMillis() > 0L)
            return;
        if(currentTarget != null && !Constants.withinRange(player, currentTarget, 160))
        {
            findNearestTarget2();
            return;
        }
        // idleTicks counts consecutive calls with zero energy and resets on any other energy
        // value.
        if(player.getEnergy() == (byte)0)
            idleTicks++;
        else
            idleTicks = 0;
        if(player.isIdle() && player.noEffectsBlocking())
        {
            // walk back home after standing idle too long or straying too far
            if(idleTicks > 100)
            {
                idleTicks = 0;
                startPathTo(homeX, homeY);
            }
            int i;
            // Straying 160 or more from home with no attack target also sends the player home.
            if((i = Geometry.distanceBetween(((Actor) (player)).posX, ((Actor) (player)).posY, homeX, homeY)) >= 160 && player.attackTarget == null)
                startPathTo(homeX, homeY);
            if(currentTarget != null && currentTarget.kind == 1)
            {
                int ai[] = new int[] {
                    4, 5, 6, 7, 8, 9
                };
                QuickSlot quickslot;
                // Only one slot is tried per call: an empty or unusable slot moves abilitySlot on,
                // cycling from 0 to 4, and the call ends.
                if((quickslot = GameScreen.slots[abilitySlot]).slotIndex == -1 || !quickslot.isUsable())
                {
                    abilitySlot = (abilitySlot + 1) % 5;
                    return;
                }
                if(quickslot.state == (byte)1)
                {
                    // With pointer events the slot maps to a key index from the table, and
                    // compactLayout shifts it down by 4; for example, slot 2 gives 6, or 2 in a
                    // compact layout.
                    int j = ((MainCanvas.hasPointerEvents) ? ai[abilitySlot] : abilitySlot);
                    if(Clock.compactLayout)
                        j -= 4;
                    StageData stagedata;
                    // When the slot's skill is idle and the target is beyond its reach
                    // (stagedata.height), the player first paths toward the target. handleSlot
                    // still runs afterwards.
                    if((stagedata = (StageData)itemTable.get(quickslot.slotIndex)).state == StageData.stateIdle && !Constants.withinRange(player, currentTarget, stagedata.height))
                    {
                        startPathTo(((Actor) (currentTarget)).posX, ((Actor) (currentTarget)).posY);
                        if(player.attackTarget != null)
                            return;
                        if(player.attackTarget == null)
                            findNearestTarget2();
                    }
                    handleSlot(j);
                }
            }
        }
    }

    /**
     * i is a threshold in tenths of health: 25 of 100 gives 25 * 10 / 100 = 2, which fires for i =
     * 3. Attempts are throttled to one per 2000 ms through GameScreen.timeA, even when no item is
     * found. A ready heal quick slot is preferred over the first heal item in the bag within
     * creditLimit.
     */
    private static void useHealingItem(int i)
    {
        if(player.getEnergy() == (byte)3)
            return;
        if(player.maxValue <= 0)
            return;
        if(player.health >= player.maxValue)
            return;
        if(player.maxValue > 0 && player.health * 10 / player.maxValue < i && Clock.nowMillis() - GameScreen.timeA > 2000L)
        {
            GameScreen.timeA = Clock.nowMillis();
            for(int j = 0; j < GameScreen.slots.length; j++)
                if(GameScreen.slots[j] != null && ((QuickSlot) (GameScreen.slots[j])).level == MapCharacter.KIND_HEAL && GameScreen.slots[j].isSkillReady())
                {
                    PacketSender.getInstance().sendByteOnly(GameScreen.slots[j].slotValue);
                    GameScreen.slots[j].startCooldown(0);
                    return;
                }

            for(int k = 0; k < GameScreen.creditLimit; k++)
            {
                MapCharacter mapcharacter;
                if(k < Player.bagItems.size() && (mapcharacter = (MapCharacter)Player.bagItems.get(k)) != null && mapcharacter.colorIndex == MapCharacter.KIND_HEAL)
                {
                    PacketSender.getInstance().sendSelect(mapcharacter.layer);
                    return;
                }
            }

        }
    }

    /**
     * Works like useHealingItem, but on attackCooldown against bonus, throttled through
     * GameScreen.timeB, using mana slots and items.
     */
    private static void useManaItem(int i)
    {
        if(player.getEnergy() == (byte)3)
            return;
        if(player.bonus <= 0)
            return;
        if(player.attackCooldown >= player.bonus)
            return;
        if(player.attackCooldown * 10 / player.bonus < i && Clock.nowMillis() - GameScreen.timeB > 2000L)
        {
            GameScreen.timeB = Clock.nowMillis();
            for(int j = 0; j < GameScreen.slots.length; j++)
                if(GameScreen.slots[j] != null && ((QuickSlot) (GameScreen.slots[j])).level == MapCharacter.KIND_MANA && GameScreen.slots[j].isSkillReady())
                {
                    PacketSender.getInstance().sendByteOnly(GameScreen.slots[j].slotValue);
                    GameScreen.slots[j].startCooldown(0);
                    return;
                }

            for(int k = 0; k < GameScreen.creditLimit; k++)
            {
                if(k < Player.bagItems.size())
                {
                    MapCharacter mapcharacter = (MapCharacter)Player.bagItems.get(k);
                    Actor actor = mapcharacter;
                    if(mapcharacter.colorIndex == MapCharacter.KIND_MANA)
                    {
                        PacketSender.getInstance().sendSelect(actor.layer);
                        return;
                    }
                }
            }

        }
    }

    /**
     * The left handler takes keys only while leftPressed is set and the right one only while
     * active is set. Unhandled keys pass to the base screen.
     */
    public final boolean handleKey(int i)
    {
        if(leftKeys.enabled && leftPressed && leftKeys.onKey(i))
            return true;
        if(rightKeys.enabled && active && rightKeys.onKey(i))
            return true;
        else
            return super.handleKey(i);
    }

    public static String title;
    public int colSpan;
    public int mapOffsetY;
    public int cursorX2;
    public int cursorY2;
    /**
     * Four signed step values, indexed by direction.
     */
    public int dirX[];
    /**
     * -1 when no direction has been recorded.
     */
    public int lastDirection;
    public ObjectList units;
    public int spawnCounter;
    public static int colCount;
    public ObjectList bag;
    public PacketSender gameState;
    public String labels2[];
    public int pathX[];
    public int pathY[];
    public int labelKind[];
    public static Image cursorImage;
    public static RandomSource menu;
    public boolean leftPressed;
    public boolean active;
    public InputField leftKeys;
    public InputField rightKeys;
    public static Image healthBarImage;
    public static ObjectList itemTable;
    /**
     * The unit auto-aim attacks; it is replaced only by findNearestTarget2.
     */
    public Actor currentTarget;
    public static boolean paused;
    public static boolean battleActive;
    public static boolean allowSelect;
    public static int elapsed;
    public static int hitY;
    public static int frameCounter;
    public static int counter;
    public int homeX;
    public int homeY;
    public static ObjectMap dialog;
    public static int difficulty;
    /**
     * Time before which auto-aim takes no action.
     */
    public static long nextSpawnTime;
    public static CountdownBar activeDialog;
    public static int btnX;
    /**
     * When set, this is the only target findTargets returns, and it is where the state 2 warnings
     * are shown.
     */
    public static Monster2 currentScreen;
    public ObjectList defenders;
    public static int selectedSlot;
    public static int levelEnemyCounts[];
    public static ObjectMap typeRegistry;
    public static AnimatedIcon sprites[];
    public static GameScreen player;
    public static byte levelTable[];
    public static String nameTable[];
    public static int startXOffsets[];
    public static int startYOffsets[];
    /**
     * Four gate positions, paired by index with gateY: 0 and 1 are the outer gates, and 2 and 3
     * the inner ones.
     */
    public static short gateX[];
    public static short gateY[];
    public int menuYs[];
    public int menuWidths[];
    public static int startX[];
    public static int startY[];
    /**
     * Units driven by the script and AI, indexed in step with mapId.
     */
    public static ObjectList enemies;
    public int dropCooldown;
    /**
     * AI wait counter: while it is 0 or more, updateAi lowers it and skips the tick.
     */
    public int pathStep;
    /**
     * Enemies waiting to act; refilled from enemies whenever it is empty.
     */
    public static ObjectList pendingList;
    public static boolean gateOpened;
    public static boolean gameOver;
    public int offsetsA[];
    public int offsetsB[];
    public ObjectList deadEntities;
    /**
     * Rows of choices indexed by actor flags, sampled by pickRandomEntry.
     */
    public static int pathTable[][];
    /**
     * Enemies counted on gate 2 or 3 at the last updateGates call; 5 ends the game.
     */
    public static int gatesReached;
    /**
     * Delay before the state 0 script advances to state 1; set after each spoken line.
     */
    public static int cooldown2;
    /**
     * Index of the current speaker in enemies.
     */
    public static int mapId;
    /**
     * Script phase: 0 is dialogue, 1 is gates, 2 is taunts.
     */
    public static int lastState;
    public static boolean gatesReady;
    public static boolean alarm;
    public boolean canMove;
    /**
     * Consecutive auto-aim calls with zero player energy; above 100 the player walks home.
     */
    public int idleTicks;
    /**
     * Quick slot auto-aim tries next, from 0 to 4.
     */
    public int abilitySlot;

}
