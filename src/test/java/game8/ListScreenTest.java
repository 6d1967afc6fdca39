package game8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import server.GameData;
import server.Hero;

/**
 * The in-game list screen (ListUtil, registry 33): opened from the world
 * screen's corner (the user pages) and by the server's messages (shop, storage, auction, trade),
 * each page showing what the server sent and its actions reaching the stand-in server.
 *
 * The player's way through the screen: the arrow keys move the cursor, the "Tùy chọn" soft key (fire)
 * opens the selected entry's actions in the pop-up row, where right and fire pick one; '#' steps
 * to the next page (on a server page, to the next sub tab); the right soft key closes.
 */
public class ListScreenTest extends GameRun {

    /**
     * The list screen is one shared instance, so every check below compares the current screen
     * against it by identity.
     */
    private static ListUtil list() {
        return ListUtil.getInstance();
    }

    /** Opens the user pages from the world screen's top-left corner, as a tap there does. */
    private static void openFromWorld() {
        // Only the world screen reads a tap at (10, 10) as the corner, so the caller must be there
        // first, or the tap lands on some other screen.
        assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
        tap(10, 10);
        waitFor("the list screen", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == list();
            }
        });
    }

    /**
     * The page's opening can come from a server message, so the wait needs both the list screen to
     * be current and the page to be set.
     */
    private static void waitForPage(final int page) {
        waitFor("list page " + page, new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == list() && list().page == page;
            }
        });
    }

    /** Steps with '#' to the page (the user pages go round). */
    private static void stepTo(int page) {
        // The bound of 9 presses stops a page the cycle never reaches from looping forever; the
        // assert below then reports it.
        for (int i = 0; i < 9 && list().page != page; i++) {
            key(35);
        }
        assertEquals(page, list().page);
    }

    /** Moves the cursor with left and right to the entry. */
    private static void moveTo(int index) {
        // Right (-4) raises the index and left (-3) lowers it. The bound of 40 makes an entry the
        // cursor cannot reach fail on the assert instead of hanging.
        for (int i = 0; i < 40 && list().index != index; i++) {
            key(list().index < index ? -4 : -3);
        }
        assertEquals(index, list().index);
    }

    /**
     * Opens the selected entry's actions with the "Tùy chọn" soft key and picks the one labelled so
     * from the pop-up row with the keys.
     */
    private static void choose(String label) {
        // On the touch screen the options are the left button.
        tapWord(list().leftButton);
        // The row is read only once it has settled, so the labels and positions read below are
        // final.
        ItemPicker picker = pickerShown("the actions of the entry");
        int at = -1;
        // Labels are matched on their exact text, and the last match wins. A label with a number
        // on the end, such as slotLabel + n, must be passed whole.
        for (int i = 0; i < picker.items.size(); i++) {
            if (label.equals(((UiLabel) picker.items.get(i)).text)) {
                at = i;
            }
        }
        assertTrue("no action " + label, at >= 0);
        pick(at);
        // The two frames let the picked action run before the caller checks its effect or presses
        // the next key.
        frames(2);
    }

    /** Waits for the pop-up row to be up (it takes no input while it slides). */
    private static ItemPicker pickerShown(String what) {
        final ItemPicker picker = GameCanvas.itemPicker;
        waitFor(what, new Check() {
            public boolean ok() {
                // The last button's itemY reaching limitY means the whole row has slid in.
                return picker.active && !picker.exiting && ItemPicker.itemY[ItemPicker.itemY.length - 1] <= picker.limitY;
            }
        });
        return picker;
    }

    /** Talks to the shop keeper as the world screen does (23) and picks a row of his menu. */
    private static void shopKeeperRow(int row) {
        // The server answers the id request with the keeper's menu. Its rows 0, 3 and 4 open the
        // shop, storage and auction pages used below.
        ServerSender.getInstance().sendIdRequest(GameData.NPC_SHOP);
        pickerShown("the shop keeper's menu");
        pick(row);
    }

    private static void close() {
        // Seeing the world screen again is the sign that the list really closed.
        tapWord(list().rightButton);
        waitFor("the world screen", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen;
            }
        });
    }

    /** Puts a stack into the account's mailbox on the stand-in (the mail the server keeps). */
    private static void mail(Hero hero, int template, int count) throws Exception {
        // mailItem is private to Hero, so reflection reaches it. The mail lives on the server side
        // until the mail page loads it.
        Method m = Hero.class.getDeclaredMethod("mailItem", GameData.ItemT.class, int.class);
        m.setAccessible(true);
        m.invoke(hero, GameData.item(template), Integer.valueOf(count));
    }

    @Test
    public void worldCornerOpensBagWhoseUseReachesServer() {
        enterWorld("p10bag", "pw");
        final Hero hero = server.getAccount("p10bag");
        openFromWorld();
        stepTo(ListUtil.PAGE_BAG);
        assertEquals(hero.bag.size(), Character.bag.size());
        final int at = indexOf(Character.bag, GameData.item(2).name);
        // at > 0 keeps the potion off the default index 0, so the later check that the index was
        // kept means something.
        assertTrue(at > 0);
        moveTo(at);
        // The count is read before the use, so the wait compares against what the server held.
        final int before = countOf(hero, 2);
        choose(ListUtil.useLabel);
        waitFor("the potion used", new Check() {
            public boolean ok() {
                return countOf(hero, 2) == before - 1;
            }
        });
        close();
        assertTrue(!ListUtil.visible);
        // The corner opens it again on the page and entry the player left.
        openFromWorld();
        // Closing keeps the page and cursor, so reopening lands on the same bag entry.
        assertEquals(ListUtil.PAGE_BAG, list().page);
        assertEquals(at, list().index);
        close();
    }

    @Test
    public void shopMessageOpensShopThatBuysAndSells() {
        enterWorld("p10shop", "pw");
        final Hero hero = server.getAccount("p10shop");
        final long gold = hero.gold;
        shopKeeperRow(0);
        waitForPage(ListUtil.PAGE_SHOP);
        // The shop page lists the server's whole goods table, one entry per good.
        assertEquals(GameData.SHOP.length, list().items.size());
        assertEquals(GameData.NPC_SHOP, list().shopId);
        // Buying the mana potion (its price is 50).
        moveTo(indexOf(list().items, GameData.item(2).name));
        final int mana = countOf(hero, 2);
        choose(ListUtil.buyLabel);
        waitFor("the potion bought", new Check() {
            public boolean ok() {
                return countOf(hero, 2) == mana + 1 && hero.gold == gold - 50;
            }
        });
        // The second tab is the bag, whose items are sold.
        key(35);
        // On a server page '#' changes the sub tab, not the page. Tab 1 is the bag.
        assertEquals(1, list().tab);
        // The server sends the bag again after the purchase. Matching sizes here keeps the index
        // found below from pointing into the old list.
        waitFor("the bag with the bought potion", new Check() {
            public boolean ok() {
                return Character.bag.size() == hero.bag.size();
            }
        });
        int sword = indexOf(Character.bag, GameData.item(10).name);
        moveTo(sword);
        // The sale pays the sell price the item's page shows ("Giá bán").
        final int shown = ((Mob) Character.bag.get(sword)).value;
        choose(ListUtil.sellLabel);
        waitFor("the sword sold", new Check() {
            public boolean ok() {
                // For example, with 1000 gold to start and a shown price of 30: 1000 - 50 + 30 =
                // 980.
                return hero.findTemplate(10) == null && hero.gold == gold - 50 + shown;
            }
        });
        close();
    }

    @Test
    public void userPagesShopBuysFromTheListTheClientKeeps() {
        enterWorld("p10kept", "pw");
        final Hero hero = server.getAccount("p10kept");
        final long gold = hero.gold;
        final int mana = countOf(hero, 2);
        // The goods the server sent at login (shop -126) make the shop one of the user pages.
        assertEquals(GameData.SHOP.length, GameScreen.globalList.size());
        openFromWorld();
        stepTo(ListUtil.PAGE_SHOP);
        moveTo(indexOf(GameScreen.globalList, GameData.item(2).name));
        choose(ListUtil.buyLabel);
        waitFor("the potion bought", new Check() {
            public boolean ok() {
                return countOf(hero, 2) == mana + 1 && hero.gold == gold - 50;
            }
        });
        close();
    }

    @Test
    public void storagePageStoresAndTakesBack() {
        enterWorld("p10box", "pw");
        final Hero hero = server.getAccount("p10box");
        shopKeeperRow(3);
        waitForPage(ListUtil.PAGE_STORAGE);
        // A new account's chest is empty, so the sword stored below becomes entry 0 of tab 0.
        assertEquals(0, ListUtil.offerItems.size());
        key(35);
        assertEquals(1, list().tab);
        moveTo(indexOf(Character.bag, GameData.item(10).name));
        choose(ListUtil.storeLabel);
        waitFor("the sword in the chest", new Check() {
            public boolean ok() {
                return hero.findTemplate(10) == null && hero.storage.size() == 1 && ListUtil.offerItems.size() == 1;
            }
        });
        // Back on tab 0, the chest, where the sword is the only entry.
        key(35);
        assertEquals(0, list().tab);
        moveTo(0);
        choose(ListUtil.unstoreLabel);
        waitFor("the sword back in the bag", new Check() {
            public boolean ok() {
                return hero.findTemplate(10) != null && hero.storage.isEmpty() && ListUtil.offerItems.size() == 0;
            }
        });
        close();
    }

    @Test
    public void auctionPageBuysListedItem() throws Exception {
        enterWorld("p10auction", "pw");
        final Hero hero = server.getAccount("p10auction");
        final long gold = hero.gold;
        shopKeeperRow(4);
        waitForPage(ListUtil.PAGE_AUCTION);
        // The page's gold line starts from the account's gold.
        assertEquals(gold, ListUtil.gold);
        final GameData.ItemT helmet = GameData.item(12);
        moveTo(indexOf(ListUtil.offerItems, helmet.name));
        choose(ListUtil.buyLabel);
        waitFor("the helmet bought", new Check() {
            public boolean ok() {
                return hero.findTemplate(12) != null && hero.gold == gold - helmet.price;
            }
        });
        // The gold line is refreshed separately from the purchase, so it gets its own wait.
        waitFor("the page's gold line", new Check() {
            public boolean ok() {
                return ListUtil.gold == hero.gold;
            }
        });
        // The reader thread reloads the page (onAuction empties offerItems and fills it again)
        // while the frame reads the entry selected: the read never falls past the list.
        final Object[] goods = new Object[ListUtil.offerItems.size()];
        for (int i = 0; i < goods.length; i++) {
            goods[i] = ListUtil.offerItems.get(i);
        }
        Thread reload = new Thread() {
            public void run() {
                // Many clear-and-refill rounds give the frame's read many chances to fall between
                // a clear and a refill.
                for (int n = 0; n < 20000; n++) {
                    ListUtil.offerItems.clear();
                    for (int i = 0; i < goods.length; i++) {
                        ListUtil.offerItems.add(goods[i]);
                    }
                }
            }
        };
        // selected is private, so reflection reaches it. Any exception it throws comes back
        // wrapped in InvocationTargetException and fails the test.
        Method selected = ListUtil.class.getDeclaredMethod("selected");
        selected.setAccessible(true);
        reload.start();
        while (reload.isAlive()) {
            selected.invoke(list());
        }
        close();
    }

    @Test
    public void mailPageTakesAllAndCombinePageMakesTheRecipe() throws Exception {
        enterWorld("p10mail", "pw");
        final Hero hero = server.getAccount("p10mail");
        // Templates 20 and 21 are the parts the combine page later turns into template 13.
        mail(hero, 20, 5);
        mail(hero, 21, 3);
        openFromWorld();
        stepTo(ListUtil.PAGE_MAIL);
        waitFor("the mail box", new Check() {
            public boolean ok() {
                return ListUtil.mailItems.size() == hero.mail.size();
            }
        });
        // Take-all acts on the whole mailbox, so no entry needs to be selected first.
        choose(ListUtil.takeAllLabel);
        waitFor("the mail in the bag", new Check() {
            public boolean ok() {
                return hero.mail.isEmpty() && countOf(hero, 20) == 5 && countOf(hero, 21) == 3
                        && Character.bag.size() == hero.bag.size() && ListUtil.mailItems.size() == 0;
            }
        });
        stepTo(ListUtil.PAGE_COMBINE);
        moveTo(indexOf(Character.bag, GameData.item(20).name));
        // Each part is marked on its own with partLabel. combineLabel then uses all of them up,
        // which the check on templates 20 and 21 confirms.
        choose(ListUtil.partLabel);
        moveTo(indexOf(Character.bag, GameData.item(21).name));
        choose(ListUtil.partLabel);
        choose(ListUtil.combineLabel);
        waitFor("the sword made", new Check() {
            public boolean ok() {
                return hero.findTemplate(13) != null && hero.findTemplate(20) == null && hero.findTemplate(21) == null;
            }
        });
        close();
    }

    @Test
    public void upgradePageUpgradesWithMaterials() {
        enterWorld("p10upgrade", "pw");
        final Hero hero = server.getAccount("p10upgrade");
        final long gold = hero.gold;
        final int potions = countOf(hero, 1);
        openFromWorld();
        stepTo(ListUtil.PAGE_UPGRADE);
        moveTo(indexOf(Character.bag, GameData.item(10).name));
        // The sword is marked as the item to upgrade and the potion as the material. The page's
        // own name is the label of the action that runs it.
        choose(ListUtil.mainLabel);
        moveTo(indexOf(Character.bag, GameData.item(1).name));
        choose(ListUtil.partLabel);
        choose(ListUtil.pageNames[ListUtil.PAGE_UPGRADE]);
        waitFor("the upgrade paid with gold and a potion", new Check() {
            public boolean ok() {
                // The cost is 100 gold per hero level plus one potion. For example, a level 3 hero
                // pays 300 gold.
                return hero.gold == gold - 100 * hero.level && countOf(hero, 1) == potions - 1;
            }
        });
        close();
    }

    /**
     * The partner (a second player on the stand-in) asks for a trade (the stand-in's 54, code 3) and the player
     * accepts the server's confirm: the trade page opens. Returns the partner.
     */
    private static RawPlayer openTrade(Hero hero, String partnerName) throws Exception {
        // A second connection logs the partner in. Its request names the player's hero by id.
        RawPlayer other = new RawPlayer(partnerName, "pw", partnerName);
        other.sendValues(54, Integer.valueOf(3), Short.valueOf(hero.id));
        waitFor("the trade confirm", new Check() {
            public boolean ok() {
                return GameCanvas.dialog != null;
            }
        });
        // The left soft key (-6) accepts the server's confirm.
        key(-6);
        waitForPage(ListUtil.PAGE_TRADE);
        assertEquals(partnerName, ListUtil.partnerName);
        // When the page opens, myItems mirrors the whole bag.
        assertEquals(hero.bag.size(), ListUtil.myItems.size());
        return other;
    }

    /** Puts the own item of this name into a trade slot (52, action 0). */
    private static void putInTrade(String name) {
        final int before = ListUtil.tradeSlotItems.size();
        moveTo(indexOf(ListUtil.myItems, name));
        choose(ListUtil.putLabel);
        waitFor("the item in a trade slot", new Check() {
            public boolean ok() {
                return ListUtil.tradeSlotItems.size() == before + 1;
            }
        });
    }

    @Test
    public void tradePageExchangesBothOffers() throws Exception {
        enterWorld("p10trade", "pw");
        final Hero hero = server.getAccount("p10trade");
        RawPlayer other = openTrade(hero, "p10partner");
        try {
            final Hero partner = server.getAccount("p10partner");
            final int myPotions = countOf(hero, 1);
            final int myMana = countOf(hero, 2);
            final int theirPotions = countOf(partner, 1);
            final int theirMana = countOf(partner, 2);
            putInTrade(GameData.item(1).name);
            // The partner offers its mana potions; the partner tab lists them.
            other.sendValues(52, Integer.valueOf(0), Integer.valueOf(0), Short.valueOf(partner.findTemplate(2).id));
            waitFor("the partner's offer", new Check() {
                public boolean ok() {
                    return ListUtil.offerItems.size() == 1;
                }
            });
            assertEquals(GameData.item(2).name, ((Mob) ListUtil.offerItems.get(0)).name);
            // The partner confirms (52, action 2), then the player.
            other.sendValues(52, Integer.valueOf(2), Integer.valueOf(0), Short.valueOf((short) 0));
            waitForLine("x\u00e1c nh\u1eadn giao d\u1ecbch");
            choose(Strings.confirmLabel);
            waitFor("the trade done and the list closed", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == GameCanvas.gameScreen && hero.findTemplate(1) == null;
                }
            });
            assertEquals(myMana + theirMana, countOf(hero, 2));
            assertEquals(theirPotions + myPotions, countOf(partner, 1));
            // Whole stacks change hands, so the partner holds no template 2 afterwards.
            assertNull(partner.findTemplate(2));
        } finally {
            other.close();
        }
    }

    @Test
    public void closingTradePageCancelsTheTrade() throws Exception {
        enterWorld("p10cancel", "pw");
        final Hero hero = server.getAccount("p10cancel");
        final int myPotions = countOf(hero, 1);
        final RawPlayer other = openTrade(hero, "p10walker");
        try {
            putInTrade(GameData.item(1).name);
            // Only frames that come after the mark count, so an earlier 75 cannot pass the wait.
            final int mark = other.mark();
            close();
            // The partner's trade window is closed too (75, form 6); nothing changed hands.
            RawPlayer.Frame f = other.await(75, mark, "the partner's trade closed");
            assertEquals(6, f.payload[0]);
            assertEquals(myPotions, countOf(hero, 1));
            // Closing drops the loaded own items, so a later trade loads them again.
            assertTrue(!ListUtil.itemsLoaded && ListUtil.myItems.size() == 0);
        } finally {
            other.close();
        }
    }

    /** From the world screen: the bag page puts the item of this name on quick slot n. */
    static void putOnQuickSlot(String name, int n) {
        openFromWorld();
        stepTo(ListUtil.PAGE_BAG);
        moveTo(indexOf(Character.bag, name));
        choose(ListUtil.slotLabel + n);
        close();
    }

    /** The rows the list screen shows on its page of rows. */
    private static ObjectList rows() throws Exception {
        // rowList is private, so reflection reaches it.
        Method m = ListUtil.class.getDeclaredMethod("rowList");
        m.setAccessible(true);
        return (ObjectList) m.invoke(list());
    }

    private static String rowText(int i) throws Exception {
        Object row = rows().get(i);
        // A row is either an item (Mob) or a text row (ListEntry2).
        return row instanceof Mob ? ((Mob) row).name : ((ListEntry2) row).label;
    }

    @Test
    public void characterPageShowsTheHeroAndPutsASkillOnASlot() throws Exception {
        enterWorld("p26self", "pw");
        final Hero hero = server.getAccount("p26self");
        openFromWorld();
        // The hero wears the wooden sword (the bag page's use).
        stepTo(ListUtil.PAGE_BAG);
        moveTo(indexOf(Character.bag, GameData.item(10).name));
        choose(ListUtil.useLabel);
        waitFor("the sword worn, its attack counted", new Check() {
            public boolean ok() {
                // items[0] is the worn weapon. The check also waits for the client's attack to
                // match the server's, which counts the sword.
                return GameScreen.world.items != null && GameScreen.world.items[0] != null && Character.attack == hero.attack();
            }
        });
        stepTo(ListUtil.PAGE_CHARACTER);
        // The values onSelfInfo read, the worn items, the learned skills with their levels.
        assertEquals("C\u1ea5p: " + hero.level, rowText(0));
        assertEquals("Sinh l\u1ef1c: " + hero.hp + "/" + hero.maxHp, rowText(1));
        assertEquals("T\u1ea5n c\u00f4ng: " + hero.attack(), rowText(3));
        assertEquals("Ph\u00f2ng th\u1ee7: " + hero.defense(), rowText(4));
        // Tab 0 holds exactly one row per stat label.
        assertEquals(ListUtil.statLabels.length, rows().size());
        // Right moves to the next tab and resets the cursor to 0. Tab 1 holds the worn items and
        // tab 2 the skills.
        key(-4);
        assertEquals(GameData.item(10).name, rowText(0));
        key(-4);
        assertEquals(GameData.SKILLS[2].name + " - " + ListUtil.levelLabel + hero.skillLevels[2], rowText(2));
        // The guard buff goes on quick slot 4, off slot 2; the server hears the layout.
        key(-2);
        key(-2);
        choose(ListUtil.slotLabel + 4);
        waitFor("the slots' layout on the server", new Check() {
            public boolean ok() {
                // -1 marks an empty slot, so the skill has moved from slot 2 to slot 4.
                return hero.quickSlots[4] == 2 && hero.quickSlots[2] == -1;
            }
        });
        close();
    }

    @Test
    public void questPageShowsTheServerQuestLogByCategory() {
        enterWorld("p10quest", "pw");
        // The quest log comes with the world (onQuestLists): its categories are the page's tabs.
        waitFor("the quest log", new Check() {
            public boolean ok() {
                // categoryNames stays null until the quest log has arrived.
                return ListUtil.categoryNames != null && ListUtil.categoryNames.length == GameData.QUEST_CATEGORIES.length;
            }
        });
        openFromWorld();
        stepTo(ListUtil.PAGE_QUEST);
        assertEquals(0, list().tab);
        assertEquals(GameData.QUEST_CATEGORIES[0], ListUtil.categoryNames[0]);
        // Right steps to the next category, whose rows up and down move through.
        key(-4);
        assertEquals(1, list().tab);
        assertEquals(0, list().index);
        // The category needs at least two rows, so the down press has somewhere to go.
        assertTrue(ListUtil.categoryEntries[1].size() >= 2);
        key(-2);
        assertEquals(1, list().index);
        // The page must paint with a category other than the first selected.
        assertNotNull(paintFrame());
        close();
    }
}
