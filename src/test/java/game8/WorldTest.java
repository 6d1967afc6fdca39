package game8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.GameData;
import server.Hero;

/**
 * The jobs in the world: moving, maps, targets, fighting. Each test logs in with its
 * own account (GameRun.enterWorld) and drives the world screen as the player does.
 */
public class WorldTest extends GameRun {

    @Test
    public void keypadMoveSendsPosition() {
        enterWorld("w16key", "pw");
        final Hero hero = server.getAccount("w16key");
        final int x0 = hero.x;
        hold('6', "the server to hear the hero walk right", new Check() {
            public boolean ok() {
                return hero.x >= x0 + 24;
            }
        });
        waitFor("the last position sent", new Check() {
            public boolean ok() {
                return hero.x == GameScreen.world.posX && hero.y == GameScreen.world.posY;
            }
        });
        assertTrue(GameScreen.world.posX > x0);
    }

    @Test
    public void joystickMoveSendsPosition() {
        enterWorld("w16joy", "pw");
        final Hero hero = server.getAccount("w16joy");
        final int x0 = hero.x;
        // A finger held in the lower left (above the soft keys' strip): the pad centres on it and
        // a pull to the left walks.
        final int y = GameCanvas.screenHeight - 70;
        press(20, y, 1);
        try {
            waitFor("the server to hear the hero walk left", new Check() {
                public boolean ok() {
                    return hero.x <= x0 - 24;
                }
            });
        } finally {
            release(20, y, 1);
        }
        frames(3);
        assertEquals("the pad lets go of the direction", false, GameCanvas.keyHeld[4]);
    }

    @Test
    public void tapOnMapWalksThere() {
        enterWorld("w16tap", "pw");
        final Hero hero = server.getAccount("w16tap");
        GameCanvas.settingsMenu.onCommand(12, null); // the settings' joystick switch: tap to walk
        try {
            final int tx = hero.x + 48;
            final int ty = hero.y - 32;
            cameraAtRest();
            tap(tx - BaseScreen.originX, ty - BaseScreen.originY);
            // The hero walks the path to the tapped tile (the camera may turn with the hero while
            // the finger is down, which moves the point by a tile) and the server hears it.
            waitFor("the hero to walk to the tapped tile and the server to hear it", new Check() {
                public boolean ok() {
                    return GameScreen.world.pathCells == null && GameScreen.world.getActionState() == 0
                            && Math.abs(GameScreen.world.posX - tx) <= 16 && Math.abs(GameScreen.world.posY - ty) <= 16
                            && hero.x == GameScreen.world.posX && hero.y == GameScreen.world.posY;
                }
            });
        } finally {
            GameCanvas.settingsMenu.onCommand(12, null);
        }
    }

    @Test
    public void walkTapAfterASkillAsksNoStall() {
        enterWorld("w26hold", "pw");
        final Hero hero = server.getAccount("w26hold");
        GameCanvas.settingsMenu.onCommand(12, null); // the settings' joystick switch: tap to walk
        try {
            final int x0 = hero.x;
            final int y0 = hero.y;
            cameraAtRest();
            tap(x0 - 64 - BaseScreen.originX, y0 - 32 - BaseScreen.originY);
            waitFor("the hero on his way", new Check() {
                public boolean ok() {
                    return GameScreen.world.pathCells != null && GameScreen.world.posX < x0;
                }
            });
            // A skill's effect holds the hero's input for a moment (SkillEffect's holdInput); a
            // walk tap then asks nothing about a stall, which only a stall kept open does.
            GameScreen.world.holdInput = true;
            tap(x0 - 64 - BaseScreen.originX, y0 - 32 - BaseScreen.originY);
            assertNull("no stall prompt", GameCanvas.dialog);
            GameScreen.world.holdInput = false;
            waitFor("the hero walking on", new Check() {
                public boolean ok() {
                    return hero.x <= x0 - 48;
                }
            });
        } finally {
            GameScreen.world.holdInput = false;
            GameCanvas.settingsMenu.onCommand(12, null);
        }
    }

    /**
     * The other player steps beside the hero (a tap on the spot where both stand reaches the hero
     * first), on its left within a skill's reach; returns its unit.
     */
    private static Character besideHero(final RawPlayer other) throws Exception {
        waitFor("the hero standing", new Check() {
            public boolean ok() {
                return GameScreen.world.getActionState() == 0;
            }
        });
        final int x = GameScreen.world.posX - 32;
        final int y = GameScreen.world.posY;
        other.move(x, y);
        waitFor("the other player beside the hero", new Check() {
            public boolean ok() {
                GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                return o != null && o.posX == x && o.posY == y;
            }
        });
        return (Character) GameCanvas.gameScreen.findEntity((short) other.id, 0);
    }

    /** Makes a unit the target with the cycle button (GameScreen action 7). */
    private static void cycleTo(GameObject unit) {
        long end = System.currentTimeMillis() + GameRun.TIMEOUT;
        while (GameCanvas.gameScreen.selectedUnit != unit) {
            assertTrue("timed out cycling to the unit", System.currentTimeMillis() < end);
            tap(GameCanvas.gameScreen.panelExtra);
        }
    }

    @Test
    public void otherPlayersMovesShow() throws Exception {
        enterWorld("w16see", "pw");
        final RawPlayer other = new RawPlayer("w16seen", "pw", "w16seen");
        try {
            waitFor("the other player on the map", new Check() {
                public boolean ok() {
                    return GameCanvas.gameScreen.findEntity((short) other.id, 0) != null;
                }
            });
            final int x = GameCanvas.gameScreen.findEntity((short) other.id, 0).posX + 40;
            final int y = GameCanvas.gameScreen.findEntity((short) other.id, 0).posY + 16;
            other.move(x, y);
            waitFor("the other player's move on the world screen", new Check() {
                public boolean ok() {
                    GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                    return o != null && o.posX == x && o.posY == y;
                }
            });
        } finally {
            other.close();
        }
    }

    @Test
    public void gateLeadsToTheForest() {
        enterWorld("w16gate", "pw");
        final Hero hero = server.getAccount("w16gate");
        // The town's gate to the forest stands at its east edge (616, 240), on the hero's row.
        hold('6', "the forest map through the gate", new Check() {
            public boolean ok() {
                return GameState.mapId == 2;
            }
        });
        waitFor("the forest on the world screen", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen && hero.mapId == 2
                        && GameCanvas.gameScreen.itemList.contains(GameScreen.world) && monsterCount() == 4;
            }
        });
        assertTrue("the hero stands by the forest's gate back", GameScreen.world.posX < 120);
    }

    private static int monsterCount() {
        int n = 0;
        ObjectList units = GameCanvas.gameScreen.itemList;
        for (int i = 0; i < units.size(); i++) {
            GameObject o = (GameObject) units.get(i);
            n += o != null && o.kind == 1 ? 1 : 0;
        }
        return n;
    }

    /**
     * Walks east from the town's spawn until a living wolf is the selected target; by the wolves
     * (short of the gate) it waits there for one, as those of earlier tests may not have respawned.
     * Null when the hero falls on the way.
     */
    static Monster2 approachWolf() {
        final Monster2[] wolf = new Monster2[1];
        final Check selected = new Check() {
            public boolean ok() {
                GameObject t = GameCanvas.gameScreen.selectedUnit;
                if (t != null && t.kind == 1 && t.isAlive()) {
                    wolf[0] = (Monster2) t;
                }
                return wolf[0] != null;
            }
        };
        final Check fallen = new Check() {
            public boolean ok() {
                return GameScreen.world.getActionState() == 3;
            }
        };
        hold('6', "the hero by the wolves", new Check() {
            public boolean ok() {
                return selected.ok() || fallen.ok() || GameScreen.world.posX >= 440;
            }
        });
        waitFor("a living wolf selected", new Check() {
            public boolean ok() {
                return selected.ok() || fallen.ok();
            }
        });
        return wolf[0];
    }

    /**
     * A hit with no target talks to the nearest NPC (its words stay up until closed), so a wolf
     * that wandered out of sight is selected again first, as a player would.
     */
    private static void keepSelected(Monster2 wolf) {
        if (GameCanvas.dialog != null) {
            GameCanvas.clearDialog();
        }
        if (GameCanvas.gameScreen.selectedUnit != wolf && wolf.isAlive() && inTheClear(wolf)) {
            tapUnit(wolf);
        }
    }

    /**
     * A unit drawn away from the HUD's buttons (the chat button at the top right opens the chat
     * box, which then takes the taps; the quick slots at the bottom), where a tap meets it alone.
     */
    private static boolean inTheClear(GameObject unit) {
        int sx = unit.posX - BaseScreen.originX;
        int sy = unit.posY - 10 - BaseScreen.originY;
        return sx >= 40 && sx <= GameCanvas.screenWidth - 40 && sy >= 50 && sy <= GameCanvas.screenHeight - 70;
    }

    /** Taps the round button of quick slot 0 (the plain hit) until the check passes. */
    static void tapSlot0Until(String what, Check until) {
        tapSlot0Until(what, null, until);
    }

    /** Taps the round button of quick slot 0 (the plain hit) on the wolf until the check passes. */
    static void tapSlot0Until(String what, Monster2 wolf, Check until) {
        long end = System.currentTimeMillis() + GameRun.TIMEOUT;
        while (!until.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (wolf != null) {
                keepSelected(wolf);
            }
            tapActionButton();
            frames(4);
        }
    }

    @Test
    public void roundButtonSkillKillsAWolf() {
        enterWorld("w16hit", "pw");
        final Hero hero = server.getAccount("w16hit");
        final Monster2 wolf = approachWolf();
        // The HUD's level and experience as the server keeps them ("1+0.0%" for a new hero).
        final int exp = hero.exp;
        assertTrue(hudShowsLevel(hero));
        // A wolf's health is the server's once it is hit (a respawned wolf may show an old one).
        final int before = wolf.hp;
        tapSlot0Until("the server's damage on the wolf", wolf, new Check() {
            public boolean ok() {
                return wolf.hp != before;
            }
        });
        // The target panel's line under the bar reads the health the bar does.
        waitFor("the wolf's health under the target's bar", new Check() {
            public boolean ok() {
                int hp = wolf.hp;
                int s = ScaledGraphics.scale;
                return drawnOnFrame().contains(hp + "/" + wolf.maxHp + "@" + (GameCanvas.screenWidth - 64 + 30) * s + "," + 14 * s)
                        && wolf.hp == hp;
            }
        });
        tapSlot0Until("the wolf's death", wolf, new Check() {
            public boolean ok() {
                return !wolf.isAlive();
            }
        });
        assertEquals(0, wolf.hp);
        // The wolf's bites (a wolf hit before may die at once) and the kill's experience, on the
        // HUD moved by the kill's share of what the level needs.
        waitFor("the hero's health and experience as the server keeps them", new Check() {
            public boolean ok() {
                return GameScreen.world.hp == hero.hp && hero.exp != exp && hudShowsLevel(hero)
                        && expBarWidth() == GameScreen.world.percent / 10 * GameCanvas.gameScreen.barWidth / 100;
            }
        });
        assertTrue(expBarWidth() > 0);
    }

    /** The length of the HUD's experience bar under the level: its green run at y 34 from x 35. */
    private static int expBarWidth() {
        int s = ScaledGraphics.scale;
        int[] row = new int[100 * s];
        paintFrame().getRGB(row, 0, row.length, 35 * s, 34 * s, row.length, 1);
        int n = 0;
        while (n < row.length && (row[n] & 0xFFFFFF) == 0x23D323) {
            n++;
        }
        return n / s;
    }

    /**
     * Whether the HUD draws, beside the portrait, the server's level and experience, this in
     * tenths of a percent of what the level needs.
     */
    private static boolean hudShowsLevel(Hero hero) {
        int s = ScaledGraphics.scale;
        String text = hero.level + "+" + MathUtil.formatPercent(hero.exp * 1000 / GameData.expForLevel(hero.level));
        return drawnOnFrame().contains(text + "@" + 48 * s + "," + 25 * s);
    }

    @Test
    public void aKilledWolfComesBack() {
        enterWorld("w26again", "pw");
        final Monster2 wolf = approachWolf();
        tapSlot0Until("the wolf's death", wolf, new Check() {
            public boolean ok() {
                return !wolf.isAlive();
            }
        });
        // The server's respawn time (onMonsterInfo) passes with the hero standing by.
        waitFor("the wolf back, whole", new Check() {
            public boolean ok() {
                return wolf.isAlive() && wolf.hp == wolf.maxHp && GameCanvas.gameScreen.itemList.contains(wolf);
            }
        });
    }

    /** Taps a quick slot's button (slot 1: slot1X, 2: slot2X) on the wolf until the check passes. */
    private static void tapSlotUntil(int x, int y, String what, Monster2 wolf, Check until) {
        // The world chat box leaves its "Chat" soft key over slot 1 (GameScreen command 21) after
        // it closes; an earlier test may have opened it.
        input(0, new Runnable() {
            public void run() {
                GameCanvas.gameScreen.rightButton = null;
            }
        });
        long end = System.currentTimeMillis() + GameRun.TIMEOUT;
        while (!until.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            keepSelected(wolf);
            tap(x, y);
            frames(4);
        }
    }

    @Test
    public void skillAtExactlyItsManaCost() {
        enterWorld("w26mana", "pw");
        final Hero hero = server.getAccount("w26mana");
        final Monster2 wolf = approachWolf();
        // The strong hit (quick slot 1) costs what the client reads for its level (GameScreen,
        // LevelData.getTiming); the hero has exactly that, on both sides.
        final int cost = ((LevelData) GameScreen.skillTable.get(1)).getTiming(Character.skillLevels[1]);
        hero.mp = cost;
        GameScreen.world.mp = cost;
        tapSlotUntil(GameScreen.slot1X, GameScreen.slot1Y, "the strong hit", wolf, new Check() {
            public boolean ok() {
                return hero.mp != cost;
            }
        });
        waitFor("the cost taken on both sides", new Check() {
            public boolean ok() {
                return hero.mp == 0 && GameScreen.world.mp == 0;
            }
        });
    }

    @Test
    public void guardBuffLessensTheBites() {
        enterWorld("w26guard", "pw");
        final Hero hero = server.getAccount("w26guard");
        final Monster2 wolf = approachWolf();
        // Quick slot 2 casts the guard buff on the hero (89); its mana goes.
        tapSlotUntil(GameScreen.slot2X, GameScreen.slot2Y, "the guard buff", wolf, new Check() {
            public boolean ok() {
                return hero.mp < hero.maxMp;
            }
        });
        // A wolf bites for 6 or 7 through the hero's own defence; the buff's takes 5 more off.
        final int before = hero.hp;
        tapSlot0Until("a bite", wolf, new Check() {
            public boolean ok() {
                return hero.hp < before;
            }
        });
        assertTrue("a bite of " + (before - hero.hp) + " through the guard", before - hero.hp < 6);
    }

    /**
     * A tap on the wolf already selected uses the next ready skill, one a tap: the tap that casts
     * the guard buff (quick slot 2) sends no attack on the wolf as well.
     */
    @Test
    public void tapOnTheSelectedWolfUsesOneSkill() {
        enterWorld("w29tap", "pw");
        final Monster2 wolf = approachWolf();
        final int reach = ((LevelData) GameScreen.skillTable.get(0)).levelId;
        int turn;
        long end = System.currentTimeMillis() + 3 * GameRun.TIMEOUT;
        while (true) {
            assertTrue("timed out waiting for the guard buff", System.currentTimeMillis() < end);
            keepSelected(wolf);
            boolean ready = GameScreen.cooldownEnd <= GameUtil.currentTimeMillis() && BattleScreen.slots[0].canUseSkill()
                    && BattleScreen.slots[1].canUseSkill() && BattleScreen.slots[2].canUseSkill();
            if (!ready || !wolf.isAlive() || !inTheClear(wolf) || GameCanvas.gameScreen.selectedUnit != wolf) {
                frames(4);
                continue;
            }
            if (!RandomUtil.isInRange(GameScreen.world, wolf, reach)) {
                tapActionButton(); // walks into reach
                frames(4);
                continue;
            }
            // Each attack sent counts a turn (GameScreen.useItem).
            turn = GameCanvas.gameScreen.turnNo;
            // On the wolf's side away from the hero, so that the tap meets the wolf alone.
            cameraAtRest();
            tap(wolf.posX + (wolf.posX >= GameScreen.world.posX ? 18 : -18) - BaseScreen.originX,
                    wolf.posY - 10 - BaseScreen.originY);
            if (!BattleScreen.slots[2].canUseSkill()) {
                break;
            }
            frames(30);
        }
        assertEquals("attacks sent with the guard's tap", turn, GameCanvas.gameScreen.turnNo);
    }

    @Test
    public void fallenHeroRevivesWithFire() {
        enterWorld("w16die", "pw");
        final Hero hero = server.getAccount("w16die");
        approachWolf();
        hero.hp = 1; // one more bite ends it
        long end = System.currentTimeMillis() + 2 * GameRun.TIMEOUT;
        while (GameScreen.world.getActionState() != 3) {
            assertTrue("timed out waiting for the hero's death", System.currentTimeMillis() < end);
            if (GameCanvas.dialog != null) {
                GameCanvas.clearDialog(); // a hit with no target talked to an NPC
            }
            GameObject wolf = GameCanvas.gameScreen.selectedUnit;
            if (wolf == null || !wolf.isAlive()) {
                approachWolf(); // the wolf fell before it bit, or went out of sight: the next one
            }
            tapActionButton();
            frames(4);
        }
        assertEquals(0, GameScreen.world.hp);
        key(-5);
        waitFor("the hero revived in town", new Check() {
            public boolean ok() {
                return GameScreen.world.getActionState() == 0 && GameScreen.world.hp == GameScreen.world.maxHp
                        && hero.hp == hero.maxHp && GameScreen.world.posX == 160;
            }
        });
    }

    @Test
    public void pkModeAndHeadbandColour() throws Exception {
        enterWorld("w16pk", "pw");
        final Hero hero = server.getAccount("w16pk");
        final RawPlayer other = new RawPlayer("w16pkb", "pw", "w16pkb");
        try {
            // The game menu's PK switch: in peace it asks first, then turns PK on (49 [0]).
            pkOn(hero);
            // The headband picker: the third colour, taken with the close button (49 [3]).
            GameCanvas.settingsMenu.headbandButton.activate();
            final MenuDialog picker = GameCanvas.menuDialog;
            waitFor("the headband picker", new Check() {
                public boolean ok() {
                    return picker.active && picker.mode == 1;
                }
            });
            tap(picker.slotX[2], picker.posY + picker.height / 2);
            tap(picker.okButton);
            waitFor("the third headband on the hero", new Check() {
                public boolean ok() {
                    return hero.pkMode == 3 && GameScreen.world.getTeam() == 3;
                }
            });
            // Another player's headband shows on its unit.
            other.sendValues(49, Integer.valueOf(2));
            waitFor("the other player's headband", new Check() {
                public boolean ok() {
                    GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                    return o != null && o.getTeam() == 2;
                }
            });
            // The switch again: PK off at once (49 [-1]).
            GameCanvas.settingsMenu.pkModeButton.activate();
            waitFor("PK off", new Check() {
                public boolean ok() {
                    return hero.pkMode == -1 && GameScreen.world.getTeam() == -1;
                }
            });
        } finally {
            other.close();
        }
    }

    /** PK on through the game menu's switch and its question. */
    private static void pkOn(final Hero hero) {
        GameCanvas.settingsMenu.pkModeButton.activate();
        waitFor("the PK question", new Check() {
            public boolean ok() {
                return GameCanvas.dialog != null;
            }
        });
        tap(GameCanvas.messageBox.leftButton);
        waitFor("PK on", new Check() {
            public boolean ok() {
                return hero.pkMode == 0 && GameScreen.world.getTeam() == 0;
            }
        });
    }

    /** A tap on a unit of the world screen (its hit box is around a point 20 px above its feet). */
    private static void tapUnit(GameObject unit) {
        cameraAtRest();
        tap(unit.posX - BaseScreen.originX, unit.posY - 10 - BaseScreen.originY);
    }

    @Test
    public void skillOnAnotherPlayerInPk() throws Exception {
        enterWorld("w16pvp", "pw");
        final Hero hero = server.getAccount("w16pvp");
        final RawPlayer other = new RawPlayer("w16pvpb", "pw", "w16pvpb");
        try {
            final Hero victim = server.getAccount("w16pvpb");
            // The hero in PK, the other at peace: PK (team 0) is against all.
            pkOn(hero);
            waitFor("the other player on the map, at peace", new Check() {
                public boolean ok() {
                    GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                    return o != null && o.getTeam() == -1 && ((MapUnit) o).maxHp > 0;
                }
            });
            final Character target = besideHero(other);
            cycleTo(target);
            int seen = other.mark();
            tapSlot0Until("the server's damage on the other player", new Check() {
                public boolean ok() {
                    return victim.hp < victim.maxHp;
                }
            });
            other.await(21, seen, "the hit told to the other player");
            waitFor("the other player's health on its unit", new Check() {
                public boolean ok() {
                    return target.hp == victim.hp;
                }
            });
            // Felled, the other revives in town: the hero sees him stand there before he moves.
            victim.hp = 1;
            tapSlot0Until("the other player's fall", new Check() {
                public boolean ok() {
                    return target.getActionState() == 3;
                }
            });
            other.sendValues(31);
            final GameData.MapT town = GameData.map(GameData.TOWN);
            waitFor("the other player standing in town", new Check() {
                public boolean ok() {
                    GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                    return o != null && o.posX == town.spawnX && o.posY == town.spawnY && o.getActionState() == 0
                            && ((MapUnit) o).hp == victim.maxHp;
                }
            });
        } finally {
            other.close();
        }
    }

    @Test
    public void viewAnotherPlayersGear() throws Exception {
        enterWorld("w16view", "pw");
        final RawPlayer other = new RawPlayer("w16viewb", "pw", "w16viewb");
        try {
            // The other player wears its wooden sword (a bag action, 28 [1, id]).
            Hero b = server.getAccount("w16viewb");
            other.sendValues(28, Integer.valueOf(1), Short.valueOf(b.findTemplate(10).id));
            waitFor("the other player on the map", new Check() {
                public boolean ok() {
                    return GameCanvas.gameScreen.findEntity((short) other.id, 0) != null;
                }
            });
            final Character target = besideHero(other);
            // A slot on a player at peace opens the player menu; its first entry views him.
            ItemPicker menu = openPlayerMenu(target);
            tap(menu.originX + menu.itemWidth / 2, menu.limitY + menu.itemHeight / 2);
            waitFor("the other player's character page", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == CharacterMenu.getInstance() && CharacterMenu.focus == target;
                }
            });
            assertEquals("Ki\u1ebfm g\u1ed7", target.items[0].name);
            // A tap on the sword's cell opens its popup; after page two and back, it opens again.
            CharacterMenu sheet = CharacterMenu.getInstance();
            tap(sheet.slotX[0] - 1, sheet.slotY[0] + 10);
            assertTrue("the sword's popup", sheet.popupOpen);
            tap(sheet.activeTab);
            assertEquals("page two", 15, sheet.pageOffset);
            tap(sheet.activeTab);
            tap(sheet.slotX[0] - 1, sheet.slotY[0] + 10);
            assertTrue("the sword's popup on page one again", sheet.popupOpen);
        } finally {
            other.close();
        }
    }

    @Test
    public void tapSelectsAndTheCycleButtonCycles() {
        enterWorld("w16sel", "pw");
        final GameScreen gs = GameCanvas.gameScreen;
        GameObject shop = null;
        for (int i = 0; i < gs.itemList.size(); i++) {
            GameObject o = (GameObject) gs.itemList.get(i);
            if (o.kind == 2 && o.entityId == 101) {
                shop = o;
            }
        }
        // Up the street, so that the shop keeper stands clear of the notices at the top.
        hold('6', "the hero down the street", new Check() {
            public boolean ok() {
                return GameScreen.world.posX >= 232;
            }
        });
        hold('2', "the hero up the street", new Check() {
            public boolean ok() {
                return GameScreen.world.posY <= 176;
            }
        });
        tapUnit(shop);
        assertTrue("the tapped shop keeper is the target", gs.selectedUnit == shop);
        tap(gs.panelExtra);
        waitFor("the next unit on screen as the target", new Check() {
            public boolean ok() {
                return gs.selectedUnit != null && gs.selectedUnit.entityId == 102;
            }
        });
        tap(gs.panelExtra);
        waitFor("the cycle back to the shop keeper", new Check() {
            public boolean ok() {
                return gs.selectedUnit != null && gs.selectedUnit.entityId == 101;
            }
        });
    }

    @Test
    public void slotKeysOnAKeypadPhone() {
        enterWorld("w16keys", "pw");
        final Hero hero = server.getAccount("w16keys");
        GameCanvas.hasPointer = false; // a phone with keys only
        try {
            Monster2 wolf = approachWolf();
            int before = wolf.hp;
            // Key 1 is quick slot 0, the plain hit: the first press walks into reach.
            long end = System.currentTimeMillis() + GameRun.TIMEOUT;
            while (wolf.hp == before) {
                assertTrue("timed out waiting for the hit of key 1", System.currentTimeMillis() < end);
                if (GameCanvas.dialog != null) {
                    GameCanvas.clearDialog(); // a hit with no target talked to an NPC
                }
                if (GameCanvas.gameScreen.selectedUnit != wolf) {
                    wolf = approachWolf(); // out of sight: the wolf selected next
                    before = wolf.hp;
                }
                key('1');
                frames(4);
            }
            // Key 5 is quick slot 2, the guard buff: cast on the hero (89), its mana goes.
            final int mp = GameScreen.world.mp;
            waitFor("the slot's cooldown", new Check() {
                public boolean ok() {
                    return BattleScreen.slots[2].canUseSkill() && GameScreen.cooldownEnd <= GameUtil.currentTimeMillis();
                }
            });
            key('5');
            waitFor("the buff's mana spent", new Check() {
                public boolean ok() {
                    return GameScreen.world.mp < mp && GameScreen.world.mp == hero.mp;
                }
            });
        } finally {
            GameCanvas.hasPointer = true;
        }
    }

    @Test
    public void pickUpADroppedItem() throws Exception {
        enterWorld("w16pick", "pw");
        final RawPlayer other = new RawPlayer("w16pickb", "pw", "w16pickb");
        try {
            // The other player steps aside and drops its health potions there (28 [3, id]).
            other.move(224, 240);
            Hero b = server.getAccount("w16pickb");
            other.sendValues(28, Integer.valueOf(3), Short.valueOf(b.findTemplate(1).id));
            final GameObject[] drop = new GameObject[1];
            waitFor("the dropped potions on the map", new Check() {
                public boolean ok() {
                    ObjectList units = GameCanvas.gameScreen.itemList;
                    for (int i = 0; i < units.size(); i++) {
                        GameObject o = (GameObject) units.get(i);
                        if (o != null && o.kind > 2 && ((Mob) o).itemId == 1 && o.posX == 224 && o.posY == 240) {
                            drop[0] = o;
                        }
                    }
                    return drop[0] != null;
                }
            });
            other.move(300, 240); // and walks off, leaving them to the hero
            waitFor("the other player gone from the potions", new Check() {
                public boolean ok() {
                    GameObject o = GameCanvas.gameScreen.findEntity((short) other.id, 0);
                    return o != null && o.posX == 300;
                }
            });
            final Hero hero = server.getAccount("w16pick");
            final int before = countOf(hero, 1);
            // A tap on the potions targets them and picks them up (-52).
            tapUnit(drop[0]);
            waitFor("the potions in the hero's bag, gone from the map", new Check() {
                public boolean ok() {
                    return countOf(hero, 1) > before && !GameCanvas.gameScreen.itemList.contains(drop[0])
                            && bagCount(1) == countOf(hero, 1);
                }
            });
        } finally {
            other.close();
        }
    }

    /**
     * Auto-pickup: with every pickup category ticked on the auto-play panel (-59), what a wolf the
     * hero kills drops goes into his bag at once, with no tap on it. In zone 3, where no other
     * test leaves drops.
     */
    @Test
    public void autoPickupTakesTheDropsOfTickedCategories() {
        enterWorld("w16auto", "pw");
        logout();
        final Hero hero = server.getAccount("w16auto");
        hero.zone = 3;
        enterWorld("w16auto", "pw");
        SettingsMenu menu = openAutoPanel(1);
        for (int i = 0; i < SettingsMenu.listChecked.length; i++) {
            if (!SettingsMenu.listChecked[i]) {
                tap(menu.panelLeft + 60, menu.panelTop + 30 + 20 * i + 10);
            }
        }
        closeAutoPanel();
        waitFor("the server to keep every category", new Check() {
            public boolean ok() {
                return hero.autoSettings.length == SettingsMenu.listChecked.length;
            }
        });
        final int carried = countOf(hero, 1) + countOf(hero, 2) + countOf(hero, 20);
        long end = System.currentTimeMillis() + 3 * GameRun.TIMEOUT;
        // A wolf drops a hide, a potion or nothing: wolves fall until something drops.
        while (countOf(hero, 1) + countOf(hero, 2) + countOf(hero, 20) == carried) {
            assertTrue("timed out waiting for a drop in the bag", System.currentTimeMillis() < end);
            hero.hp = hero.maxHp; // no potion drunk, no fall
            Monster2 wolf = approachWolf();
            // Hits with the wolf selected only: a tap with a drop selected would pick it up.
            while (wolf.isAlive() && System.currentTimeMillis() < end) {
                keepSelected(wolf);
                if (GameCanvas.gameScreen.selectedUnit == wolf) {
                    tapActionButton();
                }
                frames(4);
            }
        }
        waitFor("the picked-up drop in the client's bag", new Check() {
            public boolean ok() {
                return bagCount(1) == countOf(hero, 1) && bagCount(2) == countOf(hero, 2) && bagCount(20) == countOf(hero, 20);
            }
        });
    }

    /** How many of an item template the client's bag shows. */
    private static int bagCount(int template) {
        int n = 0;
        for (int i = 0; i < Character.bag.size(); i++) {
            Mob m = (Mob) Character.bag.get(i);
            if (m != null && m.itemId == template) {
                n += m.count;
            }
        }
        return n;
    }

    /** Opens the game menu's auto-play panel on its tab (the menu, then its "settings" entry). */
    private static SettingsMenu openAutoPanel(int tab) {
        final SettingsMenu menu = GameCanvas.settingsMenu;
        menu.open();
        menu.autoPlayButton.activate(); // action 6: the auto-play panel
        waitFor("the auto-play panel", new Check() {
            public boolean ok() {
                return menu.panelOpen;
            }
        });
        frames(2);
        if (tab != 0) {
            tap(menu.panelLeft + tab * menu.tabWidth + menu.tabWidth / 2, menu.panelTop + 10);
        }
        return menu;
    }

    /** Taps a row's check box on the panel's first tab (0 auto-play, 1 health, 3 mana potions). */
    private static void tapAutoRow(SettingsMenu menu, int row) {
        tap(menu.autoRowPositions[row][0] + 20, menu.autoRowPositions[row][1]);
    }

    @Test
    public void automaticHealthPotionBelowTheThreshold() {
        enterWorld("w16pot", "pw");
        final Hero hero = server.getAccount("w16pot");
        SettingsMenu menu = openAutoPanel(0);
        boolean was = menu.autoToggles[1];
        tapAutoRow(menu, 1);
        assertTrue("the health potion box ticked", menu.autoToggles[1] && !was);
        closeAutoPanel();
        try {
            final int potions = countOf(hero, 1);
            approachWolf();
            hero.hp = 60; // the next bite leaves the hero under half (the level 5 of 10)
            tapSlot0Until("the bite under half health", new Check() {
                public boolean ok() {
                    return countOf(hero, 1) < potions;
                }
            });
            waitFor("the potion's health on the hero", new Check() {
                public boolean ok() {
                    return GameScreen.world.hp == hero.hp && hero.hp > 100;
                }
            });
        } finally {
            menu = openAutoPanel(0);
            tapAutoRow(menu, 1);
            closeAutoPanel();
        }
    }

    @Test
    public void potionFromAQuickSlot() {
        enterWorld("w16slotpot", "pw");
        final Hero hero = server.getAccount("w16slotpot");
        // The bag page of the list screen puts the health potion on quick slot 3.
        ListScreenTest.putOnQuickSlot(GameData.item(1).name, 3);
        final int potions = countOf(hero, 1);
        key(-5); // nothing: at full health the potion slot refuses
        tap(GameScreen.slot3X, GameScreen.slot3Y);
        frames(5);
        assertEquals("no potion at full health", potions, countOf(hero, 1));
        approachWolf();
        hero.hp = 150;
        tapSlot0Until("a bite", new Check() {
            public boolean ok() {
                return GameScreen.world.hp < 150;
            }
        });
        final int low = GameScreen.world.hp;
        long end = System.currentTimeMillis() + GameRun.TIMEOUT;
        while (countOf(hero, 1) == potions) {
            assertTrue("timed out waiting for the slot's potion", System.currentTimeMillis() < end);
            tap(GameScreen.slot3X, GameScreen.slot3Y);
            frames(4);
        }
        waitFor("the potion's health on the hero", new Check() {
            public boolean ok() {
                return GameScreen.world.hp == hero.hp && hero.hp > low;
            }
        });
    }

    @Test
    public void autoPlayRenewsTheBuff() throws Exception {
        enterWorld("w16rebuff", "pw");
        final Hero hero = server.getAccount("w16rebuff");
        // The guard buff off the quick bar (a bar slot with it casts it itself, and auto-play
        // leaves it to the bar); no screen of the client edits the bar, the slots' own method does,
        // and the client's layout goes to the server, whose self info (sent at each kill) gives
        // the bar back.
        input(0, new Runnable() {
            public void run() {
                BattleScreen.clearSlotsOfType(2);
                ServerSender.getInstance().sendQuickSlots();
            }
        });
        waitFor("the layout without the buff at the server", new Check() {
            public boolean ok() {
                for (int i = 0; i < hero.quickSlots.length; i++) {
                    if (hero.quickSlots[i] == 2) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The auto-play panel: auto-play on (tab 0), the buff in the first buff slot (tab 2).
        SettingsMenu menu = openAutoPanel(0);
        if (!menu.autoToggles[0]) {
            tapAutoRow(menu, 0);
        }
        assertTrue(menu.autoToggles[0]);
        tap(menu.panelLeft + 2 * menu.tabWidth + menu.tabWidth / 2, menu.panelTop + 10);
        menu.cursor = 0;
        menu.skillScroll.selectedIndex = 0; // the first self skill: the guard buff
        waitFor("the buff in the auto slot", new Check() {
            public boolean ok() {
                return GameCanvas.settingsMenu.slotData[0][0] == 2;
            }
        });
        closeAutoPanel();
        final RawPlayer watcher = new RawPlayer("w16rebuffw", "pw", "w16rebuffw");
        try {
            final int seen = watcher.mark();
            // Auto-play starts with the first hit; the expired buff is cast (89), everyone near
            // sees it on the hero (51).
            approachWolf();
            tapSlot0Until("the buff cast by auto-play", new Check() {
                public boolean ok() {
                    return watcher.buffOn(hero.id, seen);
                }
            });
            assertTrue("the next renewal when the buff's time is up",
                    GameCanvas.settingsMenu.timestamps[0] > GameUtil.currentTimeMillis() + 20000);
        } finally {
            watcher.close();
            menu = openAutoPanel(0);
            tapAutoRow(menu, 0);
            closeAutoPanel();
        }
    }

    /**
     * Opens the player menu on another player (a slot on a player at peace: the target cycled to,
     * then the round button); returns the menu once its row has slid in.
     */
    private static ItemPicker openPlayerMenu(Character target) {
        cycleTo(target);
        tapActionButton();
        final ItemPicker menu = GameCanvas.itemPicker;
        waitFor("the player menu, its row slid in", new Check() {
            public boolean ok() {
                return menu.active && menu.items.size() >= 5 && ItemPicker.itemY[menu.items.size() - 1] <= menu.limitY;
            }
        });
        return menu;
    }

    /** Opens the player menu on another player and takes an entry. */
    private static void playerMenuEntry(Character target, int entry) {
        ItemPicker menu = openPlayerMenu(target);
        // The row is wider than the screen: the keys walk to the entry, fire takes it.
        while (menu.selected != entry) {
            key('6');
        }
        key(-5);
    }

    /** The inbox entry of a duel challenge, or null. */
    private static ChoiceAction challengeEntry(int challenger) {
        for (int i = 0; i < Widgets.entries.size(); i++) {
            ChoiceAction a = (ChoiceAction) Widgets.entries.get(i);
            if (a.count == 4 && a.quantity == challenger && !a.finished) {
                return a;
            }
        }
        return null;
    }

    private static boolean duelCountdown() {
        return GameScreen.activeMenu != null && GameScreen.activeMenu.label.equals("Th\u00e1ch \u0111\u1ea5u");
    }

    @Test
    public void duelFoughtToItsEnd() throws Exception {
        enterWorld("w26duel", "pw");
        final RawPlayer other = new RawPlayer("w26duelb", "pw", "w26duelb");
        try {
            final Hero hero = server.getAccount("w26duel");
            final Hero rival = server.getAccount("w26duelb");
            waitFor("the other player on the map", new Check() {
                public boolean ok() {
                    return GameCanvas.gameScreen.findEntity((short) other.id, 0) != null;
                }
            });
            final Character target = besideHero(other);
            int seen = other.mark();
            playerMenuEntry(target, 4);
            other.await(57, seen, "the challenge in the other's inbox");
            other.sendValues(54, Integer.valueOf(1), Short.valueOf(hero.id));
            // Both at peace, the duel sets them on two teams, hostile to each other (the challenged
            // on team 1).
            waitFor("the duel's teams, the countdown over", new Check() {
                public boolean ok() {
                    return GameScreen.world.getTeam() == 2 && target.getTeam() == 1 && GameScreen.activeMenu == null;
                }
            });
            rival.hp = 20; // one hit ends it
            cycleTo(target);
            tapSlot0Until("the duel's end", new Check() {
                public boolean ok() {
                    return rival.hp == 1;
                }
            });
            waitFor("the teams back to peace", new Check() {
                public boolean ok() {
                    return GameScreen.world.getTeam() == -1 && target.getTeam() == -1;
                }
            });
        } finally {
            other.close();
        }
    }

    @Test
    public void duelChallengeAcceptAndRefuse() throws Exception {
        enterWorld("w16duel", "pw");
        final Hero hero = server.getAccount("w16duel");
        final RawPlayer other = new RawPlayer("w16duelb", "pw", "w16duelb");
        try {
            waitFor("the other player on the map", new Check() {
                public boolean ok() {
                    return GameCanvas.gameScreen.findEntity((short) other.id, 0) != null;
                }
            });
            // A challenge from the player menu (54 [0, id]) reaches the other's inbox (57), named
            // by the challenger's id; the other accepts (54 [1, id]) and both count down.
            int seen = other.mark();
            playerMenuEntry(besideHero(other), 4);
            RawPlayer.Frame notice = other.await(57, seen, "the challenge in the other's inbox");
            assertEquals(hero.id, notice.in().readShort());
            other.sendValues(54, Integer.valueOf(1), Short.valueOf(hero.id));
            waitFor("the duel's countdown", new Check() {
                public boolean ok() {
                    return duelCountdown();
                }
            });
            waitFor("the countdown over", new Check() {
                public boolean ok() {
                    return GameScreen.activeMenu == null;
                }
            });
        } finally {
            other.close();
        }
        final RawPlayer third = new RawPlayer("w16duelc", "pw", "w16duelc");
        try {
            // The other way round: a challenge in the hero's inbox, refused from there.
            int sent = third.mark();
            third.sendValues(54, Integer.valueOf(0), Short.valueOf(hero.id));
            third.await(10, sent, "the challenger told the challenge is sent");
            waitFor("the challenge in the inbox", new Check() {
                public boolean ok() {
                    return challengeEntry(third.id) != null;
                }
            });
            int seen = third.mark();
            GameCanvas.inboxScreen.open(false, challengeEntry(third.id)); // as the notice's tap opens it
            waitFor("the yes/no question", new Check() {
                public boolean ok() {
                    return GameCanvas.dialog != null;
                }
            });
            tap(GameCanvas.messageBox.rightButton);
            RawPlayer.Frame line = third.await(10, seen, "the refusal told to the challenger");
            assertTrue(line.in().readUTF().endsWith("t\u1eeb ch\u1ed1i th\u00e1ch \u0111\u1ea5u."));
            // Challenged again, accepted from the inbox: the duel starts.
            third.sendValues(54, Integer.valueOf(0), Short.valueOf(hero.id));
            waitFor("the new challenge in the inbox", new Check() {
                public boolean ok() {
                    return challengeEntry(third.id) != null;
                }
            });
            GameCanvas.inboxScreen.open(false, challengeEntry(third.id));
            waitFor("the yes/no question", new Check() {
                public boolean ok() {
                    return GameCanvas.dialog != null;
                }
            });
            tap(GameCanvas.messageBox.leftButton);
            waitFor("the duel's countdown", new Check() {
                public boolean ok() {
                    return duelCountdown();
                }
            });
        } finally {
            third.close();
        }
    }
}
