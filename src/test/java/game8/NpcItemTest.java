package game8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import server.GameData;
import server.Hero;

/**
 * NPCs, quests and items: talking to an NPC and picking its menu's rows, the quests an
 * NPC gives, the item browser, pets, the stall prompt, gifts and the inbox, and the top-up item.
 *
 * The player's way on this pointer device: standing by an NPC selects it, and the big round
 * button (the first slot) talks to it; the row of buttons that slides up (ItemPicker) is walked
 * with the right key and taken with fire; fire also turns a dialog's page ("Tiếp").
 */
public class NpcItemTest extends GameRun {

    /** Waits for the dialog box and returns its text (the wrapped lines joined). */
    private static String dialogText() {
        waitFor("a dialog", new Check() {
            public boolean ok() {
                // The box can be the dialog before its lines are wrapped; messageBoxText reads
                // those lines, so both must hold.
                return GameCanvas.dialog == GameCanvas.messageBox && GameCanvas.messageBox.lines != null;
            }
        });
        return messageBoxText();
    }

    /** Turns the dialog's page with fire and waits for the given text. */
    private static void nextPage(final String expected) {
        key(-5);
        waitFor("the page \"" + expected + "\"", new Check() {
            public boolean ok() {
                // dialogText waits again on its own. This check only passes once the text matches
                // the new page, not the page before it.
                return GameCanvas.dialog != null && expected.equals(dialogText());
            }
        });
    }

    private static GameData.NpcT npc(int id) {
        return GameData.npc(GameData.map(GameData.TOWN), id);
    }

    /**
     * Talking to the shop keeper: his menu (the server's rows) slides up, and its row "Trò
     * chuyện" asks the server for his words, which a dialog shows page by page with "Tiếp".
     */
    @Test
    public void talkToNpcPagesHisWords() {
        GameData.NpcT keeper = npc(GameData.NPC_SHOP);
        // Each test enters under its own account, so what the server keeps from one test does not
        // carry into another.
        enterAt("p17talk", keeper.x - 8, keeper.y + 32);
        standingBy(keeper.id);
        tapActionButton();
        String[] rows = waitForPicker(keeper.menu.length);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(keeper.menu[i], rows[i]);
        }
        // Rows are picked by index into keeper.menu. If the server's menu order changes, the
        // indexes used here (1, 5, 6, 7) must follow.
        pick(5); // "Trò chuyện"
        // The keeper's words split into pages on "\b", while quest texts split on ">". This test
        // needs at least two pages.
        String[] pages = Fonts.split(keeper.talk, "\b");
        assertEquals(pages[0], dialogText());
        assertEquals(Strings.nextLabel, GameCanvas.messageBox.leftButton.text);
        nextPage(pages[1]);
        // The last page has no "Tiếp", only the close button.
        assertNull(GameCanvas.messageBox.leftButton);
        // With no left button, the middle button is the only way to close the last page.
        tap(GameCanvas.messageBox.middleButton);
        waitFor("the dialog to close", new Check() {
            public boolean ok() {
                return GameCanvas.dialog == null;
            }
        });
    }

    /**
     * A menu row goes to the server as -30 (menu, sub id, row): the shop keeper's "Bán vật phẩm"
     * answers with a menu of the bag, whose row sells that item.
     */
    @Test
    public void npcMenuRowGoesToTheServer() {
        GameData.NpcT keeper = npc(GameData.NPC_SHOP);
        enterAt("p17sell", keeper.x + 8, keeper.y + 32);
        final Hero hero = server.getAccount("p17sell");
        final long gold = hero.gold;
        standingBy(keeper.id);
        tapActionButton();
        waitForPicker(keeper.menu.length);
        pick(1); // "Bán vật phẩm"
        String[] bag = waitForPicker(hero.bag.size());
        assertTrue(bag[0], bag[0].startsWith(hero.bag.get(0).t.name));
        final GameData.ItemT sold = hero.bag.get(0).t;
        // The row names the sum the sale pays: the sell price the item's page shows, times the stack.
        Mob shown = (Mob) Character.bag.get(indexOf(Character.bag, sold.name));
        // The cast comes before the multiply so value times count is done in long and cannot wrap
        // as an int would. For example, a value of 50 and a stack of 3 give a row ending in " (150
        // xu)".
        final long sum = (long) shown.value * shown.count;
        assertTrue(bag[0], bag[0].endsWith(" (" + sum + " xu)"));
        pick(0);
        waitFor("the item sold, in the server and on the client", new Check() {
            public boolean ok() {
                // Both sides must agree before this passes: the server's bag no longer holds the
                // template, its gold rose by exactly the sum, and the client's gold and bag size
                // match the server's. This assumes the bag held only one stack of that template.
                return hero.findTemplate(sold.id) == null && hero.gold == gold + sum && GameScreen.world.gold == hero.gold
                        && Character.bag.size() == hero.bag.size();
            }
        });
    }

    /**
     * A trade from the game: the shop keeper's row "Giao dịch" lists the other players on the
     * map; the one picked is asked (a confirm), and when he agrees the trade page opens. Closing
     * it cancels the trade, after which the list screen opens on a user page and a new trade opens.
     */
    @Test
    public void shopKeeperRowOpensATradeWithAnotherPlayer() throws Exception {
        GameData.NpcT keeper = npc(GameData.NPC_SHOP);
        enterAt("p17trade", keeper.x + 8, keeper.y + 32);
        RawPlayer other = new RawPlayer("p17tradeb", "pw", "p17tradeb");
        try {
            standingBy(keeper.id);
            tapActionButton();
            waitForPicker(keeper.menu.length);
            pick(7); // "Giao dịch"
            assertEquals("p17tradeb", waitForPicker(1)[0]);
            int seen = other.mark();
            pick(0);
            RawPlayer.Frame ask = other.await(PacketDispatcher.SHOW_CONFIRM, seen, "the trade question to the other player");
            // The reply echoes the question's short and the byte at index 2 of its payload, with 1
            // as the answer. The trade page opening afterwards shows the server took it as a yes.
            other.sendValues(-32, Short.valueOf(ask.in().readShort()), Integer.valueOf(ask.payload[2]), Integer.valueOf(1));
            Check tradePage = new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == ListUtil.getInstance() && ListUtil.getInstance().page == ListUtil.PAGE_TRADE
                            && "p17tradeb".equals(ListUtil.partnerName);
                }
            };
            waitFor("the trade page with the other player", tradePage);
            // Closing the page cancels the trade (both are told); the world's corner then opens the
            // user page the player left (the bag at first), not the trade page.
            key(-7);
            waitForLine("Giao d\u1ecbch \u0111\u00e3 h\u1ee7y");
            // The tap lands on the world's corner, which per the note above opens the user page,
            // not the trade page.
            tap(10, 10);
            waitFor("the list screen on a user page", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == ListUtil.getInstance() && ListUtil.getInstance().page != ListUtil.PAGE_TRADE;
                }
            });
            key(-7);
            // A new trade, asked by the other player this time, opens for both.
            seen = other.mark();
            other.sendValues(54, Integer.valueOf(3), Short.valueOf(server.getAccount("p17trade").id));
            waitFor("the trade confirm", new Check() {
                public boolean ok() {
                    return GameCanvas.dialog != null;
                }
            });
            // Accepting the confirm is what opens the new trade page, as the next wait shows.
            key(-6);
            waitFor("the new trade page", tradePage);
            assertEquals(4, other.await(75, seen, "the other player's trade page").payload[0]);
        } finally {
            other.close();
        }
    }

    /**
     * An NPC whose menu comes as a board of buttons (MenuDialog): the forest guard's; a tap on a
     * button sends its row as -30, and "Về làng" takes the hero back to town.
     */
    @Test
    public void boardMenuButtonGoesToTheServer() {
        enterWorld("p17guard", "pw");
        logout();
        final Hero hero = server.getAccount("p17guard");
        // Each of these tests logs out, edits the server's account, then logs in again, so the
        // next login starts from the edited state.
        GameData.NpcT guard = GameData.npc(GameData.map(GameData.FOREST), GameData.NPC_GUARD);
        hero.mapId = GameData.FOREST;
        hero.x = guard.x;
        hero.y = (short) (guard.y + 32);
        enterWorld("p17guard", "pw");
        standingBy(guard.id);
        tapActionButton();
        final MenuDialog board = GameCanvas.menuDialog;
        waitFor("the guard's board", new Check() {
            public boolean ok() {
                return board.active && board.items != null && board.items.size() == 2;
            }
        });
        // Only the first of the guard's two buttons is checked; tapping it must move the hero on
        // both server and client.
        assertEquals(guard.menu[0], ((UiLabel) board.items.get(0)).text);
        tap((UiLabel) board.items.get(0));
        waitFor("the town, as the server takes the hero there", new Check() {
            public boolean ok() {
                return hero.mapId == GameData.TOWN && GameState.mapId == GameData.TOWN
                        && GameCanvas.currentScreen == GameCanvas.gameScreen;
            }
        });
        // The board must have closed once the town screen is back.
        assertTrue(!board.active);
    }

    /**
     * The elder's quests: the picker offers his menu or his quests; the quests are listed, the
     * chosen one read page by page, and the last page takes it (the server's offer is open to
     * this level); the quest then shows as in progress, in the lists and in the quest log.
     */
    @Test
    public void questsListedReadAndTaken() {
        GameData.NpcT elder = npc(GameData.NPC_ELDER);
        enterAt("p17quest", elder.x, elder.y + 32);
        final Hero hero = server.getAccount("p17quest");
        final Npc npc = standingBy(elder.id);
        // Progress is 0 before the quest is taken, 2 once it is in progress, and 1 when one is
        // ready to hand in.
        assertEquals(0, npc.getProgress());
        tapActionButton();
        String[] choice = waitForPicker(2);
        assertEquals(Strings.viewLabel, choice[0]);
        assertEquals(Strings.questLabel, choice[1]);
        assertEquals(elder.caption, GameCanvas.itemPicker.text);
        pick(1);
        String[] quests = waitForPicker(GameData.QUESTS.length);
        for (int i = 0; i < quests.length; i++) {
            assertEquals(Strings.questLabel + " " + GameData.QUESTS[i].name, quests[i]);
        }
        pick(0);
        String[] pages = MathUtil.split(GameData.QUESTS[0].offer, ">");
        assertEquals(pages[0], dialogText());
        nextPage(pages[1]);
        key(-5);
        waitFor("the quest taken", new Check() {
            public boolean ok() {
                // questState 1 means taken and 2 means handed in; a quest turned down stays at 0.
                return hero.questState[0] == 1 && GameScreen.pathList.size() == 1;
            }
        });
        assertNull(GameCanvas.dialog);
        assertEquals(GameData.QUESTS[0].id, ((OptionItem) GameScreen.pathList.get(0)).id);
        // A taken quest leaves the list of offered quests.
        assertEquals(GameData.QUESTS.length - 1, GameScreen.questList.size());
        assertEquals(2, npc.getProgress());
        ListEntry2 log = (ListEntry2) ListUtil.categoryEntries[0].get(0);
        assertEquals(GameData.QUESTS[0].name, log.label);
        // The log entry's baseY is 1 while the quest is in progress and 3 once it is handed in.
        assertEquals(1, log.baseY);
        // The frame draws the elder's marker (cut from rows 56 to 84 of quest.png), then his
        // body and the hero standing below him: a cut past the image throws, and the world
        // paint's catch skips every unit after the elder.
        waitFor("the elder's marker, his body and the hero drawn", new Check() {
            public boolean ok() {
                Character hero = GameScreen.world;
                // The hero's feet are the last entry of parts, looked up with RandomUtil.idOffset
                // added. Positions are in world units and the frame records them scaled, so posX
                // 100 at scale 2 is drawn at 200.
                Image feet = IconTable.getImage((short) (hero.parts[hero.parts.length - 1] + RandomUtil.idOffset)).image;
                int s = ScaledGraphics.scale;
                List<String> drawn = drawnOnFrame();
                return drawn.contains(imageId(GameScreen.questMarkerImage)) && drawn.contains(imageId(IconTable.getImage(npc.typeId).image))
                        && drawn.contains(imageId(feet) + "@" + hero.posX * s + "," + hero.posY * s);
            }
        });
    }

    /** A finished quest is handed in: the elder's report is read and its last page hands it in. */
    @Test
    public void questHandedIn() {
        GameData.NpcT elder = npc(GameData.NPC_ELDER);
        enterWorld("p17handin", "pw");
        logout();
        final Hero hero = server.getAccount("p17handin");
        // The account's saved state: the quest taken and its wolves slain.
        hero.questState[0] = 1;
        hero.questProgress[0] = GameData.QUESTS[0].kills;
        hero.x = elder.x;
        hero.y = (short) (elder.y + 32);
        final long gold = hero.gold;
        enterWorld("p17handin", "pw");
        Npc npc = standingBy(elder.id);
        assertEquals(1, npc.getProgress());
        tapActionButton();
        waitForPicker(2);
        pick(1);
        // One quest to hand in: its report opens at once.
        String[] pages = MathUtil.split(GameData.QUESTS[0].report, ">");
        assertEquals(pages[0], dialogText());
        nextPage(pages[1]);
        key(-5);
        waitFor("the quest handed in", new Check() {
            public boolean ok() {
                return hero.questState[0] == 2 && hero.gold == gold + GameData.QUESTS[0].gold
                        && GameScreen.taskList.size() == 0 && GameScreen.world.gold == hero.gold;
            }
        });
        assertTrue(GameScreen.bonusReady);
        assertEquals(3, ((ListEntry2) ListUtil.categoryEntries[0].get(0)).baseY);
    }

    /**
     * A quest the level does not allow yet (the offer's state is not 3): reading it to the end
     * turns it down (52 with 0), and the server keeps it offered.
     */
    @Test
    public void questTurnedDown() {
        GameData.NpcT elder = npc(GameData.NPC_ELDER);
        enterAt("p17decline", elder.x, elder.y + 32);
        Hero hero = server.getAccount("p17decline");
        standingBy(elder.id);
        tapActionButton();
        waitForPicker(2);
        pick(1);
        waitForPicker(GameData.QUESTS.length);
        // The second quest's level is above a new hero's, so reading to the end turns it down.
        pick(1); // "Săn heo rừng", level 5
        String[] pages = MathUtil.split(GameData.QUESTS[1].offer, ">");
        assertEquals(pages[0], dialogText());
        nextPage(pages[1]);
        key(-5);
        waitForLine("H\u1eb9n g\u1eb7p l\u1ea1i");
        // The server must not record the refusal as taken, and the client keeps offering every
        // quest.
        assertEquals(0, hero.questState[1]);
        assertEquals(GameData.QUESTS.length, GameScreen.questList.size());
    }

    /**
     * The item browser (MenuScreen3) the shop keeper's last row opens: one item at a time with
     * its look on the character, the right key steps on, and its button buys the item shown.
     */
    @Test
    public void itemBrowserPreviewsAndBuys() {
        GameData.NpcT keeper = npc(GameData.NPC_SHOP);
        enterAt("p17browse", keeper.x, keeper.y + 32);
        final Hero hero = server.getAccount("p17browse");
        final long gold = hero.gold;
        standingBy(keeper.id);
        tapActionButton();
        waitForPicker(keeper.menu.length);
        pick(6); // "Xem trang bị"
        waitFor("the item browser", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == MenuScreen3.getInstance()
                        && MenuScreen3.items.size() == GameData.OFFERS.length;
            }
        });
        MenuScreen3 browser = MenuScreen3.getInstance();
        assertEquals(GameData.item(GameData.OFFERS[0]).name, MenuScreen3.names[browser.selected]);
        // The preview draws onto the hero's own parts array, the same instance, so the look shown
        // on the character is the item's.
        assertSame(((Mob) MenuScreen3.items.get(0)).slots, GameScreen.world.parts);
        key(-4);
        assertEquals(1, browser.selected);
        final GameData.ItemT shown = GameData.item(GameData.OFFERS[1]);
        assertEquals(shown.name, MenuScreen3.names[browser.selected]);
        assertNotNull(paintFrame());
        key(-5);
        waitFor("the item bought", new Check() {
            public boolean ok() {
                return hero.findTemplate(shown.id) != null && hero.gold == gold - shown.price
                        && GameScreen.world.gold == gold - shown.price;
            }
        });
    }

    /**
     * The elder's gift goes to the inbox; opening its entry shows the gift's box (ListScreen),
     * whose confirm claims it (63): the item comes into the bag and the item box shows it.
     */
    @Test
    public void giftClaimedFromTheInbox() {
        GameData.NpcT elder = npc(GameData.NPC_ELDER);
        enterAt("p17gift", elder.x, elder.y + 32);
        final Hero hero = server.getAccount("p17gift");
        openElderMenu(elder); // "Nói chuyện": the elder's menu
        pick(4); // "Quà tặng"
        final GameData.ItemT gift = GameData.item(GameData.GIFT);
        waitFor("the gift in the inbox", new Check() {
            public boolean ok() {
                ChoiceAction a = Widgets.entries.size() > 0 ? (ChoiceAction) Widgets.entries.get(0) : null;
                return a != null && a.count == 8 && a.reward != null && a.reward.name.equals(gift.name);
            }
        });
        // The game menu's first item opens the inbox; a tap on the newest row opens the gift.
        menuBar(0);
        assertSame(GameCanvas.inboxScreen, GameCanvas.currentScreen);
        // Two frames pass before the tap, so the tap lands on a drawn row.
        frames(2);
        tap(20, 32);
        waitFor("the gift's box", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == ListScreen.getInstance();
            }
        });
        assertEquals(gift.name, ListScreen.shownItem.name);
        assertEquals(hero.giftId, ListScreen.selectedIndex);
        assertNotNull(paintFrame());
        key(-7); // confirm
        waitFor("the gift claimed and shown", new Check() {
            public boolean ok() {
                return hero.findTemplate(gift.id) != null && hero.gift == null
                        && GameCanvas.dialog == GameCanvas.messageBox && GameCanvas.messageBox.listMode;
            }
        });
        // The claim opens a list-mode box whose first option is the claimed item.
        assertEquals(gift.id, ((Mob) GameCanvas.messageBox.options.get(0)).itemId);
        assertSame(GameCanvas.inboxScreen, GameCanvas.currentScreen);
    }

    /**
     * The game menu's top-up item (action 16) asks the server for the packages; one picked goes
     * to billing, which stays unpaid: the server says so and credits nothing.
     */
    @Test
    public void topUpStaysUnpaid() {
        enterWorld("p17topup", "pw");
        Hero hero = server.getAccount("p17topup");
        int gems = hero.gems;
        // Item 9 of the bar (after the nine above it) is action 16.
        assertEquals(16, ((UiLabel) GameCanvas.settingsMenu.items.get(9)).actionId);
        menuBar(9);
        String[] packages = waitForPicker(3);
        assertEquals("N\u1ea1p 10.000 xu", packages[0]);
        pick(1);
        waitForLine("Ch\u01b0a thanh to\u00e1n");
        assertEquals(gems, hero.gems);
    }

    /** The pet on the world screen whose owner is the unit given, or null. */
    private static Pet petOf(GameObject owner) {
        ObjectList units = GameCanvas.gameScreen.itemList;
        for (int i = 0; i < units.size(); i++) {
            Object o = units.get(i);
            // Ownership is checked by identity, so only the pet tied to this unit object matches.
            if (o instanceof Pet && ((Pet) o).ownerUnit == owner) {
                return (Pet) o;
            }
        }
        // Null until the pet arrives; the callers keep polling.
        return null;
    }

    /**
     * A character with a pet: the server's info on the character brings the pet (onSelfInfo),
     * which is drawn beside its owner and follows him; when the owner hits a monster, the server
     * has the pet bite it (onPetAttack) and the pet goes for it.
     */
    @Test
    public void petShownFollowsAndBites() {
        enterWorld("p17pet", "pw");
        logout();
        final Hero hero = server.getAccount("p17pet");
        hero.pet = GameData.PET_SPRITE; // the account's pet, kept by the server
        enterWorld("p17pet", "pw");
        waitFor("the pet", new Check() {
            public boolean ok() {
                return petOf(GameScreen.world) != null;
            }
        });
        final Pet pet = petOf(GameScreen.world);
        assertEquals(GameData.PET_SPRITE, pet.typeId);
        // Walking east to a living wolf: the pet keeps up with its owner.
        Monster2 wolf = WorldTest.approachWolf();
        waitFor("the pet by its owner", new Check() {
            public boolean ok() {
                // The pet counts as following while it stays within 100 units of its owner.
                return Distance.between(pet, GameScreen.world) < 100;
            }
        });
        // The frame draws the pet's marker (GameScreen.flowerImages, picked by its sprite) where the
        // pet stands, then its body; a marker the sprite can't pick throws before either.
        waitFor("the pet drawn", new Check() {
            public boolean ok() {
                int s = ScaledGraphics.scale;
                return drawnOnFrame().contains(imageId(GameScreen.flowerImages[0]) + "@" + (pet.posX + pet.drawOffsetX) * s + ","
                        + (pet.posY - pet.bounceOffset + pet.drawOffsetY) * s);
            }
        });
        // The round button hits the wolf; the server answers with the pet's bite on it, and the
        // pet goes for it. (A hit that kills the wolf leaves nothing to bite: the next wolf.)
        for (int n = 0; n < 3 && !petTargets(pet).contains(wolf); n++) {
            final Monster2 hit = n == 0 ? wolf : WorldTest.approachWolf();
            wolf = hit;
            WorldTest.tapSlot0Until("the pet's bite on the wolf", hit, new Check() {
                public boolean ok() {
                    return petTargets(pet).contains(hit) || !hit.isAlive();
                }
            });
        }
        assertTrue(petTargets(pet).contains(wolf));
        // The pet's action type must read 0 after its bite.
        assertEquals(0, pet.actionType);
        assertTrue(wolf.hp < wolf.maxHp);
    }

    /** The units the pet's last action (onPetAttack) is on. */
    private static ObjectList petTargets(Pet pet) {
        try {
            // Read by reflection because targetList is private. Renaming the field makes every pet
            // check fail with a RuntimeException.
            java.lang.reflect.Field f = Pet.class.getDeclaredField("targetList");
            f.setAccessible(true);
            return (ObjectList) f.get(pet);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The stall prompt: while the hero is held in place (Character.isImmobile: no message of the
     * client's puts the hero at a stall, so the test holds it as a stall would, with frozen), a
     * direction key asks whether to close the stall instead of moving, and yes tells the server
     * so (24), which answers that the stall is closed.
     */
    @Test
    public void stallCancelPromptClosesTheStall() {
        enterWorld("p17stall", "pw");
        final Character hero = GameScreen.world;
        final int x = hero.posX;
        // The hero is held before the key is sent. It is reset in finally so a failed assert does
        // not leave it held.
        hero.frozen = true;
        try {
            key(-4);
            waitFor("the stall prompt", new Check() {
                public boolean ok() {
                    return GameCanvas.dialog == GameCanvas.messageBox
                            && "B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?".equals(dialogText());
                }
            });
            // An unchanged posX shows the prompt took the key instead of a move.
            assertEquals(x, hero.posX);
            assertEquals("C\u00f3", GameCanvas.messageBox.leftButton.text);
            tap(GameCanvas.messageBox.leftButton);
            waitForLine("\u0110\u00e3 h\u1ee7y gian h\u00e0ng");
            assertNull(GameCanvas.dialog);
        } finally {
            hero.frozen = false;
        }
    }
}
