package game8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import server.GameData;

/**
 * Menu bar, settings and leaving: the in-game menu bar and its items, the auto-play
 * panel, the display options, the login form's connection choice, log out, the way back after a
 * lost connection, and leaving the application.
 */
public class MenuSettingsTest extends GameRun {

    /** Leaves no menu bar or panel open for the next test when one fails half-way. */
    @After
    public void closeTheBar() {
        if (bar().active) {
            bar().panelOpen = false;
            bar().selected = -1;
            bar().close();
        }
        GameCanvas.clearDialog();
    }

    private static SettingsMenu bar() {
        return GameCanvas.settingsMenu;
    }

    private static void waitForDialog() {
        waitFor("a dialog", new Check() {
            public boolean ok() {
                return GameCanvas.dialog != null;
            }
        });
    }

    /** A tap on button i of the item picker, low on the button. */
    private static void tapPicker(int i) {
        ItemPicker p = GameCanvas.itemPicker;
        tap(p.originX + i * p.itemWidth + p.itemWidth / 2, p.limitY + p.itemHeight - 5);
    }

    /**
     * A dialog's text reads on its white paper: the PK question, painted as the device paints a
     * frame, shows dark text inside its box.
     */
    @Test
    public void dialogTextReadsOnItsPaper() {
        enterWorld("p24read", "pw");
        menuBar(2);
        final DialogPanel box = GameCanvas.messageBox;
        waitFor("the PK question written out", new Check() {
            public boolean ok() {
                return GameCanvas.dialog == box && box.textReady;
            }
        });
        int s = ScaledGraphics.scale;
        int w = (box.boxWidth - 24) * s;
        int h = (box.boxHeight - 24) * s;
        int[] rgb = new int[w * h];
        paintFrame().getRGB(rgb, 0, w, (GameCanvas.centerX - box.boxWidth / 2 + 12) * s,
                (GameCanvas.screenHeight - box.boxHeight - 38 + 12) * s, w, h);
        int dark = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] >> 16 & 0xFF) < 0x60 && (rgb[i] >> 8 & 0xFF) < 0x60 && (rgb[i] & 0xFF) < 0x60) {
                dark++;
            }
        }
        assertTrue("dark text pixels in the box: " + dark, dark > 20);
    }

    /**
     * The in-game menu bar: the menu icon and '#' open it, and each item reaches its action
     * (the actions' own jobs have tests of their own). The items other tests take through
     * the bar are left to them: the friends list (item 3, SocialTest.friends), the auto-play
     * panel (item 4, openAutoPanel), log out (item 6, logOutFromTheMenuBar) and the top-up
     * (item 9, NpcItemTest.topUpStaysUnpaid).
     */
    @Test
    public void menuBarOpensAndEachItemReachesItsJob() {
        enterWorld("p19bar", "pw");
        // The menu icon (a tap on it, standing still) opens the bar; a tap outside it closes it.
        tap(GameScreen.menuButtonX + 2, GameScreen.menuButtonY + 2);
        waitForMenuBar();
        tap(GameCanvas.screenWidth / 2, 50);
        waitFor("the bar to close", new Check() {
            public boolean ok() {
                return !bar().active;
            }
        });

        // Item 0 (action 0): the inbox; a tap on the server's welcome notice shows it in full, a
        // tap on the word "Đóng" goes back to the list, and another closes the inbox.
        openInboxEntry("Ch\u00e0o m\u1eebng " + server.getAccount("p19bar").name + " \u0111\u1ebfn v\u1edbi l\u00e0ng!", 1);
        tapWord(GameCanvas.inboxScreen.rightButton);
        assertSame(GameCanvas.inboxScreen, GameCanvas.currentScreen);
        tapWord(GameCanvas.inboxScreen.rightButton);
        waitFor("the world screen back from the inbox", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen;
            }
        });

        // Item 1 (action 1): the list of PK modes (the headbands).
        menuBar(1);
        waitFor("the list of PK modes", new Check() {
            public boolean ok() {
                return GameCanvas.menuDialog.active;
            }
        });
        assertEquals(Strings.headbandColorLabel, GameCanvas.menuDialog.title);
        GameCanvas.menuDialog.active = false;

        // Item 2 (action 2): PK against all, asked first while at peace.
        menuBar(2);
        waitForDialog();
        GameCanvas.clearDialog();

        // Item 5 (action 9): the party, refused to a character in none (SocialTest.partyJoinChatLeave
        // opens the list from it in a party).
        menuBar(5);
        waitFor("the party's answer", new Check() {
            public boolean ok() {
                return Strings.notNowMessage.equals(GameCanvas.notifier.topText);
            }
        });

        // Item 8 (action 15): the clan, refused to a character in none (SocialTest.clanInvitedFromInbox
        // opens the panel from it in a clan).
        menuBar(8);
        waitForDialog();
        assertEquals(Strings.noClanMessage, messageBoxText());
        GameCanvas.clearDialog();

        // Item 7 (action 10): the chat box for the world chat.
        menuBar(7);
        waitFor("the chat box", new Check() {
            public boolean ok() {
                return GameCanvas.gameScreen.autoMove;
            }
        });
        tap(GameCanvas.screenWidth / 2, 60); // a tap above the box closes it
        assertFalse(GameCanvas.gameScreen.autoMove);

        // Back (the right soft key) with item 4 highlighted slides the bar out and closes it.
        key(35);
        waitForMenuBar();
        for (int j = 0; j <= 4; j++) {
            key(-4);
        }
        assertEquals(4, bar().selected);
        key(-7);
        waitFor("the bar to close", new Check() {
            public boolean ok() {
                return !bar().active;
            }
        });
    }

    /**
     * The login form's connection choice (commands 2 to 5): nothing in the program issues command
     * 2, so the test opens it there; the rows then lead on by themselves to the GPRS and Wifi
     * buttons, and the choice is kept in the record "wifi".
     */
    @Test
    public void loginFormConnectionChoiceSavedAsWifi() {
        GameCanvas.clearDialog();
        GameCanvas.loginScreen.makeCurrent();
        frames(2);
        GameCanvas.loginScreen.onCommand(2, null);
        waitForPicker(1);
        tapPicker(0); // "Trạng thái kết nối" (command 3)
        waitFor("the GPRS and Wifi buttons", new Check() {
            public boolean ok() {
                ItemPicker p = GameCanvas.itemPicker;
                return p.active && p.items.size() == 2 && ItemPicker.itemY[1] <= p.limitY
                        && ((UiLabel) p.items.get(1)).text.equals("Wifi");
            }
        });
        tapPicker(1); // Wifi
        waitFor("the Wifi choice saved", new Check() {
            public boolean ok() {
                return RecordStore.readInt("wifi") == 1 && !GameCanvas.itemPicker.active;
            }
        });
        assertTrue(GameCanvas.useWifi);

        GameCanvas.loginScreen.onCommand(3, null);
        waitForPicker(2);
        tapPicker(0); // GPRS
        waitFor("the GPRS choice saved", new Check() {
            public boolean ok() {
                return RecordStore.readInt("wifi") == 0 && !GameCanvas.itemPicker.active;
            }
        });
        assertFalse(GameCanvas.useWifi);
        assertSame(GameCanvas.loginScreen, GameCanvas.currentScreen);
    }

    /** Opens the auto-play panel through the bar (item 4, action 6): it opens on tab 0. */
    private static SettingsMenu openAutoPanel() {
        menuBar(4);
        frames(2);
        assertTrue(bar().panelOpen);
        frames(2);
        return bar();
    }

    /** Taps the panel's tab i, as the player switches tabs. */
    private static void tapTab(final int i) {
        SettingsMenu m = bar();
        tap(m.panelLeft + i * m.tabWidth + m.tabWidth / 2, m.panelTop + 10);
        waitFor("tab " + i, new Check() {
            public boolean ok() {
                return SettingsMenu.currentTab == i;
            }
        });
        frames(2);
    }

    /**
     * Tab 0 of the auto-play panel: the switches for auto-fight (row 0), the HP potion (row 1) and
     * the MP potion (row 3), and the HP and MP thresholds (rows 2 and 4, with minus and plus), are
     * saved to the record store as they are tapped, and the start reads them back
     * (BattleScreen.loadSettings).
     */
    @Test
    public void autoPanelChoicesSavedAndReadBackAtStart() {
        enterWorld("p19auto", "pw");
        final SettingsMenu m = openAutoPanel();
        int x = m.panelLeft + 40;
        boolean fight = m.autoToggles[0];
        boolean hp = m.autoToggles[1];
        boolean mp = m.autoToggles[3];
        int hpLevel = m.healThreshold;
        int mpLevel = m.manaThreshold;
        try {
            tap(x, m.autoRowPositions[0][1]);
            tap(x, m.autoRowPositions[1][1]);
            tap(x, m.autoRowPositions[3][1]);
            assertEquals(!fight, m.autoToggles[0]);
            assertEquals(!hp, m.autoToggles[1]);
            assertEquals(!mp, m.autoToggles[3]);
            assertEquals(m.autoToggles[0] ? 1 : 0, RecordStore.readInt(RecordStore.firstToggleKey));
            assertEquals(m.autoToggles[1] ? 1 : 0, RecordStore.readInt(RecordStore.secondToggleKey));
            assertEquals(m.autoToggles[3] ? 1 : 0, RecordStore.readInt(RecordStore.thirdToggleKey));

            tap(m.levelPositions[1][0], m.levelPositions[1][1]); // HP plus
            tap(m.levelPositions[3][0], m.levelPositions[3][1]); // MP plus
            assertEquals(Math.min(9, hpLevel + 1), m.healThreshold);
            assertEquals(Math.min(9, mpLevel + 1), m.manaThreshold);
            assertEquals(m.healThreshold, RecordStore.readInt(RecordStore.healThresholdKey));
            assertEquals(m.manaThreshold, RecordStore.readInt(RecordStore.manaThresholdKey));
            closeAutoPanel();

            // What the next start reads (GameCanvas.initialize runs BattleScreen.loadSettings).
            boolean[] saved = {m.autoToggles[0], m.autoToggles[1], m.autoToggles[3]};
            int savedHp = m.healThreshold;
            int savedMp = m.manaThreshold;
            m.autoToggles[0] = !saved[0];
            m.autoToggles[1] = !saved[1];
            m.autoToggles[3] = !saved[2];
            m.healThreshold = 1;
            m.manaThreshold = 1;
            BattleScreen.loadSettings();
            assertEquals(saved[0], m.autoToggles[0]);
            assertEquals(saved[1], m.autoToggles[1]);
            assertEquals(saved[2], m.autoToggles[3]);
            assertEquals(savedHp, m.healThreshold);
            assertEquals(savedMp, m.manaThreshold);
        } finally {
            setAutoPlay(fight, hp, mp, hpLevel, mpLevel);
        }
    }

    /**
     * Brings tab 0 of the auto-play panel to the given switches and thresholds with its own taps
     * (other tests count on them): the program is shared and the choices are saved.
     */
    private static void setAutoPlay(boolean fight, boolean hp, boolean mp, int hpLevel, int mpLevel) {
        GameCanvas.clearDialog();
        SettingsMenu m = bar();
        if (!m.panelOpen) {
            m = openAutoPanel();
        } else if (SettingsMenu.currentTab != 0) {
            tapTab(0);
        }
        int x = m.panelLeft + 40;
        boolean[] want = {fight, hp, false, mp};
        for (int row = 0; row < 4; row++) {
            if (row != 2 && m.autoToggles[row] != want[row]) {
                tap(x, m.autoRowPositions[row][1]);
            }
        }
        // The minus buttons lie inside the rows of the bars (2 and 4), whose switches flip too;
        // a tap on the middle of the bar flips them back.
        for (int n = 0; n < 9 && m.healThreshold > hpLevel; n++) {
            tap(m.levelPositions[0][0], m.levelPositions[0][1]);
            tap(m.panelLeft + m.panelWidth / 2, m.autoRowPositions[2][1]);
        }
        for (int n = 0; n < 9 && m.healThreshold < hpLevel; n++) {
            tap(m.levelPositions[1][0], m.levelPositions[1][1]);
        }
        for (int n = 0; n < 9 && m.manaThreshold > mpLevel; n++) {
            tap(m.levelPositions[2][0], m.levelPositions[2][1]);
            tap(m.panelLeft + m.panelWidth / 2, m.autoRowPositions[4][1]);
        }
        for (int n = 0; n < 9 && m.manaThreshold < mpLevel; n++) {
            tap(m.levelPositions[3][0], m.levelPositions[3][1]);
        }
        closeAutoPanel();
        assertEquals(fight, m.autoToggles[0]);
        assertEquals(hp, m.autoToggles[1]);
        assertEquals(mp, m.autoToggles[3]);
        assertEquals(hpLevel, m.healThreshold);
        assertEquals(mpLevel, m.manaThreshold);
    }

    /**
     * Tab 1 of the auto-play panel lists the pickup categories the server named (onGameInit);
     * a tap ticks one, and closing the panel sends the ticked ones (type -59). The server keeps
     * them and hands them back with the character at the next login.
     */
    @Test
    public void autoPanelPickupCategoriesSentOnClose() {
        enterWorld("p19pick", "pw");
        SettingsMenu m = openAutoPanel();
        tapTab(1);
        assertFalse(SettingsMenu.listChecked[1]);
        tap(m.panelLeft + 60, m.panelTop + 30 + 20 * 1 + 10); // row 1
        assertTrue(SettingsMenu.listChecked[1]);
        closeAutoPanel();
        waitFor("the server to keep category 1", new Check() {
            public boolean ok() {
                byte[] kept = server.getAccount("p19pick").autoSettings;
                return kept.length == 1 && kept[0] == 1;
            }
        });

        logout();
        SettingsMenu.listChecked[1] = false;
        enterWorld("p19pick", "pw");
        assertTrue(SettingsMenu.listChecked[1]);
        assertFalse(SettingsMenu.listChecked[0]);
    }

    /**
     * Log out (bar item 6, action 8): the connection closes, the server sees the character leave
     * the world, and the title menu shows.
     */
    @Test
    public void logOutFromTheMenuBar() {
        enterWorld("p19out", "pw");
        assertTrue(server.isInWorld("p19out"));
        menuBar(6);
        frames(2);
        waitFor("the title menu", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance();
            }
        });
        assertFalse(PacketReader.getInstance().connected);
        waitFor("the server to see the character leave", new Check() {
            public boolean ok() {
                return !server.isInWorld("p19out");
            }
        });
    }

    /**
     * A lost connection in the world: the game screen closes the connection and goes back to the
     * title menu (GameScreen.onReset, whose case 73 would run on the world screen; once its guard
     * is spent, the notice "Mất kết nối" with its OK, case 72, leads there), and arms the login
     * again after 30 seconds with the typed name and password.
     */
    @Test
    public void lostConnectionLeadsBackToTheTitleMenu() {
        enterWorld("p19lost", "pw");
        server.dropConnection("p19lost");
        try {
            waitFor("the title menu or the notice of the lost connection", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == StartMenuScreen.getInstance()
                            || GameCanvas.dialog == GameCanvas.messageBox && GameCanvas.messageBox.middleButton != null
                            && GameCanvas.messageBox.middleButton.actionId == 72;
                }
            });
            if (GameCanvas.currentScreen != StartMenuScreen.getInstance()) {
                frames(2);
                tap(GameCanvas.messageBox.middleButton);
                waitFor("the title menu", new Check() {
                    public boolean ok() {
                        return GameCanvas.currentScreen == StartMenuScreen.getInstance();
                    }
                });
            }
            assertFalse(PacketReader.getInstance().connected);
            assertTrue(GameScreen.isLoggedIn);
            long wait = GameScreen.lastTick - System.currentTimeMillis();
            assertTrue("relogin in " + wait + " ms", wait > 20000L && wait <= 30000L);
            assertFalse(server.isInWorld("p19lost"));
        } finally {
            // The login again would come 30 s later, in the middle of other tests.
            GameScreen.isLoggedIn = false;
        }
    }

    /**
     * The joystick switch (action 12) and the screen size choice (action 13, confirmed as 14):
     * no item of the bar issues them in game8 or in any copy (the size item is built only with
     * GameUtil.lowDetail, which nothing sets), so the test gives the commands to the menu as its
     * items would.
     */
    @Test
    public void joystickSwitchAndScreenSize() {
        enterWorld("p19view", "pw");
        final GameScreen screen = GameCanvas.gameScreen;
        assertFalse(screen.tapToMove);
        bar().onCommand(12, null);
        try {
            assertTrue(screen.tapToMove);
        } finally {
            bar().onCommand(12, null);
        }
        assertFalse(screen.tapToMove);

        int phase = Config2.phase;
        bar().onCommand(13, null);
        assertSame(GameCanvas.messageBox, GameCanvas.dialog);
        frames(2);
        tap(GameCanvas.messageBox.leftButton); // "Có"
        waitFor("the dialog to close", new Check() {
            public boolean ok() {
                return GameCanvas.dialog == null;
            }
        });
        assertEquals(phase == 1 ? 2 : 1, Config2.phase);
    }

    /**
     * The timed tips: tab 0's row 2 (the HP threshold's row) switches them (autoToggles[2], not
     * saved); while on, a tip comes into the announcement line at once and then every 10 minutes.
     */
    @Test
    public void timedTips() {
        enterWorld("p19tips", "pw");
        // The first tip is due a minute after the world screen was built (program start).
        long due = GameCanvas.gameScreen.nextTipTime - GameUtil.currentTimeMillis();
        assertTrue("the next tip is due in " + due + " ms", due <= 61000L);
        long start = System.currentTimeMillis();
        SettingsMenu m = openAutoPanel();
        assertFalse(m.autoToggles[2]);
        tap(m.panelLeft + m.panelWidth / 2, m.autoRowPositions[2][1] - 8);
        assertTrue(m.autoToggles[2]);
        closeAutoPanel();
        try {
            long left = due - (System.currentTimeMillis() - start);
            if (left > 0) {
                sleep(left);
            }
            waitFor("a tip in the announcement line", new Check() {
                public boolean ok() {
                    String shown = GameCanvas.notifier.bottomText;
                    if (shown != null && shown.startsWith(Strings.tipPrefix)) {
                        return true;
                    }
                    for (int i = 0; i < GameScreen.bottomLineQueue.size(); i++) {
                        if (((String) GameScreen.bottomLineQueue.get(i)).startsWith(Strings.tipPrefix)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            m.autoToggles[2] = false;
        }
    }

    /** Tab 2: a tap on auto-buff slot j (it becomes the slot the list's pick goes to). */
    private static void tapBuffSlot(int j) {
        SettingsMenu m = bar();
        tap(m.slotPositions[j][0], m.slotPositions[j][1]);
        frames(2);
    }

    /** Tab 2: a tap on the p-th skill of the list under the slots. */
    private static void tapBuffSkill(int p) {
        SettingsMenu m = bar();
        tap(m.panelLeft + 20 + 35 * p + 17, m.panelTop + m.panelHeight - 20);
        frames(2);
    }

    /**
     * Tab 2 of the auto-play panel: a tap on a slot and then on a self skill of the list puts the
     * skill in that auto-buff slot (a height that another slot holds is refused, the same skill
     * again empties the slot); the slots are saved to the record store at once and come back at
     * the next login. Tab 3: its rows switch the kinds of target that target cycling takes.
     */
    @Test
    public void autoPanelBuffSlotsKeptAndTargetKinds() {
        enterWorld("p19buff", "pw");
        SettingsMenu m = openAutoPanel();
        tapTab(2);
        // The list holds the self skills (state 1) in the order of the skill table.
        int listed = 0;
        int queue = -1;
        int height = -1;
        for (int i = 0; i < GameScreen.skillTable.size(); i++) {
            LevelData skill = (LevelData) GameScreen.skillTable.get(i);
            if (skill != null && skill.state == 1 && Character.skillLevels[i] >= 0) {
                if (listed == 0) {
                    queue = i;
                    height = skill.height;
                }
                listed++;
            }
        }
        assertTrue("a self skill listed", listed >= 1);
        // No other slot may hold the skill: a slot that does is emptied with the same skill.
        for (int j = 1; j < 3; j++) {
            if (m.slotData[j][1] == height) {
                tapBuffSlot(j);
                if (m.slotData[j][1] == height) {
                    tapBuffSkill(0);
                }
                assertEquals(-1, m.slotData[j][0]);
            }
        }
        tapBuffSlot(0);
        if (m.slotData[0][1] != height) {
            tapBuffSkill(0);
        }
        assertEquals(queue, m.slotData[0][0]);
        assertEquals(height, m.slotData[0][1]);

        tapTab(3);
        assertFalse(m.optionToggles[4]);
        boolean players = m.optionToggles[0];
        tap(m.togglePositions[0][0] + 20, m.togglePositions[0][1]);
        assertEquals(!players, m.optionToggles[0]);
        assertEquals(!players, m.isTargetKindOn((byte) 0));
        tap(m.togglePositions[0][0] + 20, m.togglePositions[0][1]);
        assertEquals(players, m.optionToggles[0]);
        closeAutoPanel();

        // Logging out empties the slots; the login reads them back from the record store.
        logout();
        assertEquals(-1, m.slotData[0][0]);
        enterWorld("p19buff", "pw");
        assertEquals(queue, m.slotData[0][0]);
        assertEquals(height, m.slotData[0][1]);

        // The same skill again empties the slot (and leaves the saved slots as a new device has them).
        openAutoPanel();
        tapTab(2);
        tapBuffSlot(0);
        if (m.slotData[0][1] == height) {
            tapBuffSkill(0);
        }
        assertEquals(-1, m.slotData[0][0]);
        closeAutoPanel();
    }

    /**
     * Tab 3 by keys alone (right to the tab, down into its rows and up to row 0, fire): unticking
     * "Người chơi" takes players out of target cycling, and ticking it again puts them back.
     */
    @Test
    public void targetKindRowsByKeys() {
        enterWorld("p19kind", "pw");
        SettingsMenu m = openAutoPanel();
        for (int i = 0; i < 3; i++) {
            key(-4);
        }
        assertEquals(3, SettingsMenu.currentTab);
        key(-2);
        while (m.cursor > 0) {
            key(-1); // the panel keeps the row last focused
        }
        boolean players = m.isTargetKindOn((byte) 0);
        key(-5);
        assertEquals(!players, m.isTargetKindOn((byte) 0));
        key(-5);
        assertEquals(players, m.isTargetKindOn((byte) 0));
        key(-1); // back to the tab strip
        closeAutoPanel();
    }

    /**
     * The auto-fight loop (GameScreen.updateHero, run each frame while tab 0's auto-fight switch is
     * on and the hero has fought): after one hit by the player, the hero goes on hitting the wolf
     * by itself until it dies.
     */
    @Test
    public void autoFightGoesOnHittingWhileOn() {
        enterWorld("p19fight", "pw");
        SettingsMenu m = bar();
        boolean fight = m.autoToggles[0];
        boolean hp = m.autoToggles[1];
        boolean mp = m.autoToggles[3];
        setAutoPlay(true, hp, mp, m.healThreshold, m.manaThreshold);
        try {
            // Walking east, the hero picks the first wolf in reach as its target.
            final Monster2 wolf = WorldTest.approachWolf();
            final int full = wolf.hp;
            // The player's first hit: the round button of quick slot 0.
            WorldTest.tapSlot0Until("the first hit", wolf, new Check() {
                public boolean ok() {
                    return wolf.hp != full;
                }
            });
            assertTrue(GameCanvas.gameScreen.autoAttack);
            final int afterFirst = wolf.hp;
            waitFor("the hero to hit on by itself", new Check() {
                public boolean ok() {
                    return wolf.hp < afterFirst;
                }
            });
            waitFor("the wolf's death by auto-fight", new Check() {
                public boolean ok() {
                    return !wolf.isAlive();
                }
            });
        } finally {
            setAutoPlay(fight, hp, mp, m.healThreshold, m.manaThreshold);
        }
    }

    /**
     * Leaving after a link opens: the village elder's row "Trang chủ" brings the server's info
     * panel (message 47, a text and a link); its OK hands the link to the device
     * (platformRequest) and ends the MIDlet (notifyDestroyed), GameUtil.runMidletCommand. The
     * device is watched (PlatformWatch), so the shared program lives on.
     */
    @Test
    public void infoPanelLinkOpensAndTheApplicationEnds() throws Exception {
        GameData.NpcT elder = GameData.npc(GameData.map(GameData.TOWN), GameData.NPC_ELDER);
        enterAt("p19link", elder.x, elder.y + 32);
        // The big round button talks to him: his menu or his quests, then his menu's rows.
        openElderMenu(elder);
        int row = -1;
        for (int i = 0; i < elder.menu.length; i++) {
            if (((UiLabel) GameCanvas.itemPicker.items.get(i)).text.equals("Trang ch\u1ee7")) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        pick(row);
        waitFor("the info panel", new Check() {
            public boolean ok() {
                return GameCanvas.dialog == GameCanvas.messageBox && GameCanvas.messageBox.leftButton != null
                        && GameCanvas.messageBox.leftButton.actionId == 2;
            }
        });
        final PlatformWatch watch = PlatformWatch.install();
        try {
            frames(2);
            tap(GameCanvas.messageBox.leftButton); // OK
            waitFor("the MIDlet asking to be destroyed", new Check() {
                public boolean ok() {
                    return watch.exits > 0;
                }
            });
            assertEquals(1, watch.requests.size());
            assertEquals(GameCanvas.pendingText, watch.requests.get(0));
            assertTrue(watch.requests.get(0).startsWith("http://"));
            assertEquals(1, watch.exits);
        } finally {
            watch.uninstall();
        }
        assertNull(GameCanvas.dialog);
    }
}
