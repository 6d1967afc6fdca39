package game8;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import server.GameData;
import server.Hero;

/** The social jobs. */
public class SocialTest extends GameRun {
    /** Taps (x, y), which opens the system editor, and takes text with its OK command. */
    static void typeAt(int x, int y, String text) {
        tap(x, y);
        typeInEditor(text);
    }

    /** The lines of the chat window's conversation with this key, or null when it has none. */
    static ObjectList chatLines(String key) {
        // Returns the first conversation with the key. null means the chat window holds no such
        // conversation yet.
        for (int i = 0; i < ItemListScreen.chatPanels.size(); i++) {
            ChatPanel p = (ChatPanel) ItemListScreen.chatPanels.get(i);
            if (p.key.equals(key)) {
                return p.items;
            }
        }
        return null;
    }

    static boolean hasLine(String key, String text) {
        ObjectList lines = chatLines(key);
        // A missing conversation counts as no line, so waits built on this keep polling. The match
        // is on a substring, so prefixes such as a name are allowed.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (((TextLayout) lines.get(i)).text.indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local chat: '*' opens the box, the player types (the system editor, opened by a tap on the
     * box) and taps the send zone; the line floats over the hero, goes to the log and to the
     * players around. "Hủy" closes the box without sending; "Chat" sends the whole line and closes
     * it. Neither tap opens the editor. A line another player says floats over that player and
     * lands in the chat window's general conversation.
     */
    @Test
    public void localChat() throws Exception {
        enterWorld("p18chat", "pw");
        final GameScreen gs = GameCanvas.gameScreen;
        final RawPlayer other = new RawPlayer("p18chat2", "pw", "p18chat2");
        try {
            // Frames the other player got before the chat are skipped by the awaits below.
            int mark = other.mark();
            // Key 42 is '*'. The assert shows the box is open through autoFight, which the cancel
            // below turns off again.
            key(42);
            assertTrue(gs.autoFight);
            ButtonBar box = gs.battleSkills;
            // The box lies under the soft buttons; its lower edge between two zones opens the editor.
            typeAt(56, box.y + box.height - 4, "xin chao");
            assertEquals("xin chao", box.text);
            // The send zone, on the box's middle.
            tap(GameCanvas.screenWidth / 2, box.y + box.height / 2);
            // An emptied box and the canvas still current show that the line went out without
            // reopening the editor.
            assertEquals("", box.text);
            assertSame(canvas, display().getCurrent());
            assertTrue(GameScreen.world.attachedEffect instanceof Bubble);
            assertEquals("xin chao", ((Bubble) GameScreen.world.attachedEffect).lines[0]);
            // The newest log message is the line, prefixed with the hero's display name.
            assertEquals(GameScreen.world.displayName + ": xin chao",
                    Pool.getInstance().messages.get(Pool.getInstance().messages.size() - 1));
            RawPlayer.Frame line = other.await(27, mark, "the line at the other player");
            // A 27 frame carries the speaker's id first, then the text (see said).
            assertEquals(GameScreen.world.entityId, line.in().readShort());
            assertEquals("xin chao", said(line));

            // Cancel: the box closes and nothing goes out.
            typeAt(56, box.y + box.height - 4, "khong gui");
            tapWord(gs.helpPanel);
            assertFalse(gs.autoFight);

            // "Chat": the line goes as typed, and the box closes.
            mark = other.mark();
            key(42);
            typeInEditor("chao lan nua");
            tapWord(gs.chatButton);
            assertFalse(gs.autoFight);
            assertSame(canvas, display().getCurrent());
            assertEquals("chao lan nua", ((Bubble) GameScreen.world.attachedEffect).lines[0]);
            assertEquals("chao lan nua", said(other.await(27, mark, "the line sent by Chat")));

            // Another player's line.
            other.sendValues(27, "chao ban");
            waitFor("the other player's line", new Check() {
                public boolean ok() {
                    // The unit may still be null until the client knows about the other player.
                    GameObject unit = gs.findEntity((short) other.id, 0);
                    return unit != null && unit.attachedEffect instanceof Bubble
                            && "chao ban".equals(((Bubble) unit.attachedEffect).lines[0])
                            && hasLine(Strings.chat, "p18chat2: chao ban");
                }
            });
            // The other player's last 27 frame is still the hero's line, so its own line did not
            // come back to it.
            assertEquals("chao lan nua", said(other.last(27)));
        } finally {
            other.close();
        }
    }
    /**
     * World chat: the game menu's item (SettingsMenu action 10) opens the world box and its editor;
     * the box's "Chat" command sends the line to every player in the world (71), and the server's
     * line comes back into the chat window's world conversation, for this player and the others.
     * First a local line is said, which leaves the local box open: the world box takes its place.
     */
    @Test
    public void worldChat() throws Exception {
        enterWorld("p18world", "pw");
        final GameScreen gs = GameCanvas.gameScreen;
        final RawPlayer other = new RawPlayer("p18world2", "pw", "p18world2");
        try {
            int mark = other.mark();
            key(42);
            ButtonBar box = gs.battleSkills;
            typeAt(56, box.y + box.height - 4, "xin chao");
            // This tap sends the local line. The assert below shows the local box stays open.
            tap(GameScreen.menuButtonX + 39, GameCanvas.screenHeight - 1);
            assertEquals("xin chao", said(other.await(27, mark, "the local line at the other player")));
            assertTrue(gs.autoFight);
            mark = other.mark();
            // While a box is open '#' does not reach the menu; its icon does, on its part clear of the
            // box and the soft buttons.
            tap(GameScreen.menuButtonX + 26, GameCanvas.screenHeight - 2);
            waitForMenuBar();
            // Right is pressed eight times (j runs from 0 to 7) to reach the world item, then fire
            // takes it.
            for (int j = 0; j <= 7; j++) {
                key(-4);
            }
            key(-5);
            typeInEditor("chao the gioi");
            // The world box is open when autoMove is set, and attackQueue holds its text.
            assertTrue(gs.autoMove);
            assertEquals("chao the gioi", gs.attackQueue.text);
            // The box's "Chat" button, on its part clear of the box's touch zones.
            tap(ButtonBar2.rightX + 24, ButtonBar2.rightY + 8);
            assertFalse(gs.autoMove);
            // The line the server sends to each player: the name, then the text.
            RawPlayer.Frame line = other.await(-73, mark, "the world line at the other player");
            java.io.DataInputStream in = line.in();
            assertEquals(GameScreen.world.getName(), in.readUTF());
            assertEquals("chao the gioi", in.readUTF());
            waitFor("the world line in the chat window", new Check() {
                public boolean ok() {
                    return hasLine("Th\u1ebf gi\u1edbi", GameScreen.world.getName() + ": chao the gioi");
                }
            });
        } finally {
            other.close();
        }
    }

    // ---- Helpers: the game menu bar, the picker row, lists, the inbox, dialogs ----
    /** Waits for the picker row (ItemPicker) with these button texts. */
    static void picker(final String... texts) {
        final ItemPicker p = GameCanvas.itemPicker;
        waitFor("the picker with " + java.util.Arrays.toString(texts), new Check() {
            public boolean ok() {
                // Besides matching texts, the last button must not lie below limitY, so the wait
                // also covers the row's layout being finished.
                if (!p.active || p.items.size() != texts.length || ItemPicker.itemY[texts.length - 1] > p.limitY) {
                    return false;
                }
                for (int i = 0; i < texts.length; i++) {
                    if (!texts[i].equals(((UiLabel) p.items.get(i)).text)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    /** Waits for the list dialog (MenuDialog) with this title. */
    static MenuDialog list(final String title) {
        final MenuDialog d = GameCanvas.menuDialog;
        waitFor("the list " + title, new Check() {
            public boolean ok() {
                // Both the flag and the title must match, so an open dialog of another list does
                // not count.
                return d.active && title.equals(d.title);
            }
        });
        return d;
    }

    /** A tap on row i of the list dialog. */
    static void tapRow(MenuDialog d, int i) {
        // The centre of row i, minus the list's scroll so a scrolled list still gets the right
        // row. With posY 100, rowHeight 30, row 2 and scroll 0, y is 100 + 60 + 15 = 175.
        tap(d.posX + d.width / 2, d.posY + i * d.rowHeight + d.rowHeight / 2 - d.listScroll.scrollY);
    }

    /** Waits for the dialog box (DialogPanel) showing text. */
    static void dialogShows(final String text) {
        waitFor("the dialog \"" + text + "\"", new Check() {
            public boolean ok() {
                return messageBoxText().indexOf(text) >= 0;
            }
        });
    }

    /** Taps the left button of the bar (a dialog's yes). */
    static void tapLeftButton() {
        tap(ButtonBar2.leftX + 20, ButtonBar2.leftY + 12);
    }

    static void tapMiddleButton() {
        tap(ButtonBar2.middleX + 40, ButtonBar2.middleY + 12);
    }

    static void tapRightButton() {
        tap(ButtonBar2.rightX + 60, ButtonBar2.rightY + 12);
    }

    /**
     * The notices' tooltip (GameScreen.updateTip): each notice shows for its time and leaves the
     * queue, and the next one shows: two friend invitations, one after the other.
     */
    @Test
    public void noticesLeaveInTurn() throws Exception {
        enterWorld("p25tip", "pw");
        noNotices();
        RawPlayer first = new RawPlayer("p25tip2", "pw", "p25tip2");
        RawPlayer second = new RawPlayer("p25tip3", "pw", "p25tip3");
        try {
            invitationShown(first, "p25tip2");
            // The second notice can show only after the first has left the queue.
            invitationShown(second, "p25tip3");
            // By now the first invitation has left the incoming queue.
            assertFalse(Widgets.incoming.contains(Widgets.findAction("p25tip2", (byte) 2)));
        } finally {
            first.close();
            second.close();
        }
    }

    /** Sends a friend invitation from the other player and waits until its notice shows. */
    private static void invitationShown(RawPlayer other, final String name) throws Exception {
        // Friends are cleared first so each run starts from the same state on the server.
        server.getAccount(name).friends.clear();
        // 101 with form 0 and a name is a friend invitation to that name.
        other.sendValues(101, Integer.valueOf(0), "p25tip");
        waitFor("the invitation of " + name + " shown", new Check() {
            public boolean ok() {
                ChoiceAction invitation = Widgets.findAction(name, (byte) 2);
                // Shown means the tooltip's active item is this very invitation, not just one in
                // the queue.
                return invitation != null && GameCanvas.gameScreen.activeItem == invitation;
            }
        });
    }

    /**
     * Friends: the player menu's "Kết bạn" adds a player, who is invited (59 form 1). Another
     * player's friend invitation waits in the inbox; opening it asks yes or no,
     * and yes answers it (101 [1, name]): both are friends on the server. The game menu's friends
     * item asks for the list (101 [4]); a row tapped twice offers the server's actions: "Nhắn tin"
     * opens the friend's conversation in the chat window, "Xóa" removes the friend (an alert, and
     * the list again, now empty).
     */
    @Test
    public void friends() throws Exception {
        enterWorld("p18fr", "pw");
        final Hero me = server.getAccount("p18fr");
        me.friends.clear();
        final RawPlayer other = new RawPlayer("p18fr2", "pw", "p18fr2");
        try {
            server.getAccount("p18fr2").friends.clear();
            // The player menu's "Nhắn tin" shows that player's conversation, behind another one.
            other.sendValues(71, "ca the gioi");
            waitFor("the world's conversation", new Check() {
                public boolean ok() {
                    return hasLine("Th\u1ebf gi\u1edbi", "ca the gioi");
                }
            });
            // Five entries in the player menu; entry 2 is "Nhắn tin".
            playerMenu(other, 5);
            pick(2);
            waitFor("the chat window", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == GameCanvas.chatScreen && ItemListScreen.selected != null;
                }
            });
            assertEquals("p18fr2", ItemListScreen.selected.key);
            // Command 3 closes the chat window; the assert checks the game screen is back.
            GameCanvas.chatScreen.onCommand(3, null);
            assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);

            // Add: the player menu's "Kết bạn" (101 [0, name]); the other gets the invitation.
            int mark = other.mark();
            playerMenu(other, 5);
            // Entry 1 is "Kết bạn".
            pick(1);
            other.await(59, mark, "the friend invitation at the other player");
            // The server adds the friend on the sender's side at once. It is cleared again so that
            // the answer below is what makes the two friends.
            assertTrue(me.friends.contains("p18fr2"));
            me.friends.clear();
            // Answer: the other's invitation, from the inbox.
            other.sendValues(101, Integer.valueOf(0), "p18fr");
            // Kind 2 is a friend invitation, as in noticesLeaveInTurn.
            ChoiceAction entry = openInboxEntry("p18fr2", 2);
            dialogShows("p18fr2");
            tapLeftButton();
            waitFor("the two are friends", new Check() {
                public boolean ok() {
                    return me.friends.contains("p18fr2") && server.getAccount("p18fr2").friends.contains("p18fr");
                }
            });
            assertTrue(entry.finished);
            // Command 0 twice brings the game screen back.
            GameCanvas.inboxScreen.onCommand(0, null);
            GameCanvas.inboxScreen.onCommand(0, null);
            assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);

            // Menu bar item 3 is the friends item.
            menuBar(3);
            MenuDialog d = list("B\u1ea1n b\u00e8");
            assertEquals(1, d.items.size());
            assertEquals("p18fr2", ((Character) d.items.get(0)).getName());
            // Two taps on a row: the first selects it, the second opens its actions.
            tapRow(d, 0);
            tapRow(d, 0);
            picker("Nh\u1eafn tin", "Xem", "X\u00f3a");
            pick(0);
            waitFor("the friend's conversation in the chat window", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == GameCanvas.chatScreen && chatLines("p18fr2") != null;
                }
            });
            GameCanvas.chatScreen.onCommand(3, null);
            assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);

            menuBar(3);
            d = list("B\u1ea1n b\u00e8");
            tapRow(d, 0);
            tapRow(d, 0);
            picker("Nh\u1eafn tin", "Xem", "X\u00f3a");
            pick(2);
            dialogShows("p18fr2");
            // The removal and the refreshed list can arrive after the alert, so both are waited
            // for.
            waitFor("the friend removed and the list empty", new Check() {
                public boolean ok() {
                    return !me.friends.contains("p18fr2") && GameCanvas.menuDialog.items.size() == 0;
                }
            });
        } finally {
            other.close();
        }
    }

    /** Selects the chat window's conversation with this key with the right key. */
    static void selectTab(String key) {
        // Presses right at most once per conversation and stops when the key is selected. If a
        // full round never reaches it, the assert fails.
        for (int n = 0; n < ItemListScreen.chatPanels.size() && (ItemListScreen.selected == null || !ItemListScreen.selected.key.equals(key)); n++) {
            key(-4);
        }
        assertEquals(key, ItemListScreen.selected.key);
    }

    /** Writes a line in the chat window's selected conversation: "Viết", the editor's OK sends it. */
    static void writeInChat(String text) {
        tap(ItemListScreen.writeButton.x + 20, ItemListScreen.writeButton.y + 10);
        typeInEditor(text);
        // The input box is emptied once the editor's OK has sent the line.
        assertEquals("", ItemListScreen.selected.inputBox.text);
    }

    /** The line (-73) in the frame given: {name, text, group}. */
    static String[] chatLine(RawPlayer.Frame f) throws java.io.IOException {
        java.io.DataInputStream in = f.in();
        String name = in.readUTF();
        String text = in.readUTF();
        // The byte between the text and the group is skipped.
        in.readByte();
        return new String[] {name, text, in.readUTF()};
    }

    /**
     * The chat window: another player's private line opens it with that player's conversation;
     * the player writes back ("Viết", the editor's OK: -73 to that name), closes the tab, then
     * closes the window.
     */
    @Test
    public void chatWindow() throws Exception {
        enterWorld("p18win", "pw");
        final RawPlayer other = new RawPlayer("p18win2", "pw", "p18win2");
        try {
            // -73 with a name and a text is a private line to that name.
            other.sendValues(-73, "p18win", "chao ban");
            waitFor("the chat window with the line", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == GameCanvas.chatScreen && hasLine("p18win2", "p18win2: chao ban");
                }
            });
            // A short name wider than its tab is cut to fit it, and the window still paints.
            RawPlayer wide = new RawPlayer("p18wide", "pw", "WWWWWWW");
            try {
                wide.sendValues(-73, "p18win", "xin chao");
                waitFor("the wide name's line", new Check() {
                    public boolean ok() {
                        return hasLine("WWWWWWW", "xin chao");
                    }
                });
            } finally {
                wide.close();
            }
            selectTab("WWWWWWW");
            // The name is at least as wide as the tab less 4 pixels, so it has to be cut. Painting
            // a frame then shows the window still paints.
            assertTrue(Fonts.titleFont.stringWidth("WWWWWWW") >= GameCanvas.chatScreen.selectedTabWidth - 4);
            paintFrame();
            selectTab("p18win2");
            int mark = other.mark();
            writeInChat("da nhan");
            assertTrue(hasLine("p18win2", "da nhan"));
            String[] line = chatLine(other.await(-73, mark, "the answer at the other player"));
            assertEquals("p18win", line[0]);
            assertEquals("da nhan", line[1]);
            // A private line's group is empty.
            assertEquals("", line[2]);

            // The editor's "Quay lại" sends nothing; letters typed then in the focused box go by fire.
            tap(ItemListScreen.writeButton.x + 20, ItemListScreen.writeButton.y + 10);
            mark = other.mark();
            closeEditor("khong gui", Command.BACK);
            frames(2);
            assertEquals("", ItemListScreen.selected.inputBox.text);
            // Letters go to the focused box, and fire (-5) sends them.
            key('o');
            key('k');
            key(-5);
            assertEquals("ok", chatLine(other.await(-73, mark, "the fired line at the other player"))[1]);

            // Two more conversations (the world's, the one around), then: close this tab, close all.
            other.sendValues(71, "ca the gioi");
            other.sendValues(27, "quanh day");
            waitFor("the world line and the line around", new Check() {
                public boolean ok() {
                    return hasLine("Th\u1ebf gi\u1edbi", "ca the gioi") && hasLine(Strings.chat, "quanh day");
                }
            });
            int tabs = ItemListScreen.chatPanels.size();
            // More than two tabs, so closing one still leaves conversations and the window stays
            // open.
            assertTrue(tabs > 2);
            tap(ItemListScreen.closeButton.x + 20, ItemListScreen.closeButton.y + 10);
            picker(Strings.closeTab, Strings.closeAll);
            // Entry 0 is closeTab: only p18win2's conversation goes.
            pick(0);
            assertEquals(tabs - 1, ItemListScreen.chatPanels.size());
            assertNull(chatLines("p18win2"));
            tap(ItemListScreen.closeButton.x + 20, ItemListScreen.closeButton.y + 10);
            picker(Strings.closeTab, Strings.closeAll);
            // Entry 1 is closeAll, which brings back the game screen.
            pick(1);
            assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
        } finally {
            other.close();
        }
    }

    /**
     * Party, invited: another player's invitation is the server's yes/no popup (8); yes (-32)
     * joins, and the party list (59) shows; its row actions: "Chát nhóm" opens the party's
     * conversation, whose line goes to the party (-73 "Tổ đội"); "Rời đội" leaves (48 mode 5).
     */
    @Test
    public void partyJoinChatLeave() throws Exception {
        // In no clan: the menu bar's party item (SettingsMenu action 9) tests the party's id, which
        // the character's info (onCharacterDetails) brings as the party changes.
        enterWorld("p18pa", "pw");
        final RawPlayer other = new RawPlayer("p18pa2", "pw", "p18pa2");
        try {
            // No first: the popup's right button answers 0; the inviter hears it, nobody joins.
            int mark = other.mark();
            // 48 with mode 1 and the hero's id is a party invitation.
            other.sendValues(48, Integer.valueOf(1), Short.valueOf((short) GameScreen.world.entityId));
            dialogShows("p18pa2");
            // The right button answers no.
            tapRightButton();
            assertNull(GameCanvas.dialog);
            waitFor("the refusal at the inviter", new Check() {
                public boolean ok() {
                    try {
                        RawPlayer.Frame f = other.last(10);
                        // The inviter hears the refusal in a 10 frame whose text holds "từ chối".
                        // A frame that cannot be read counts as not yet.
                        return f != null && f.in().readUTF().indexOf("t\u1eeb ch\u1ed1i") >= 0;
                    } catch (java.io.IOException e) {
                        return false;
                    }
                }
            });
            assertFalse(server.partyOf("p18pa").contains("p18pa"));
            other.sendValues(48, Integer.valueOf(1), Short.valueOf((short) GameScreen.world.entityId));
            dialogShows("p18pa2");
            tapLeftButton();
            final MenuDialog d = list(Strings.partyTitle);
            waitFor("both in the list", new Check() {
                public boolean ok() {
                    return d.items.size() == 2;
                }
            });
            // Row 0 is the other player and row 1 is the hero.
            assertEquals("p18pa2", ((LabelFlag) d.items.get(0)).label);
            assertTrue(((LabelFlag) d.items.get(0)).enabled);
            // The hero's row offers leaving and party chat.
            tapRow(d, 1);
            tapRow(d, 1);
            picker("R\u1eddi \u0111\u1ed9i", "Ch\u00e1t nh\u00f3m");
            pick(1);
            waitFor("the party's conversation", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == GameCanvas.chatScreen && chatLines(Strings.party) != null;
                }
            });
            selectTab(Strings.party);
            mark = other.mark();
            writeInChat("tap hop");
            String[] line = chatLine(other.await(-73, mark, "the party line at the other player"));
            assertEquals("p18pa", line[0]);
            assertEquals("tap hop", line[1]);
            // The group field names the party.
            assertEquals(Strings.party, line[2]);
            GameCanvas.chatScreen.onCommand(3, null);

            menuBar(5);
            final MenuDialog again = list(Strings.partyTitle);
            tapRow(again, 1);
            tapRow(again, 1);
            picker("R\u1eddi \u0111\u1ed9i", "Ch\u00e1t nh\u00f3m");
            pick(0);
            waitFor("out of the party", new Check() {
                public boolean ok() {
                    return server.partyOf("p18pa").isEmpty() && server.partyOf("p18pa2").size() == 1
                            && GameScreen.world.partyId == -1;
                }
            });
            // Out of it, the party item refuses again.
            GameCanvas.notifier.topText = null;
            menuBar(5);
            frames(2);
            assertEquals(Strings.notNowMessage, GameCanvas.notifier.topText);
        } finally {
            other.close();
        }
    }

    // ---- The village elder (the stand-in's menu rows for the lists, the form and the info panel) ----

    static final GameData.NpcT ELDER = GameData.npc(GameData.map(GameData.TOWN), GameData.NPC_ELDER);

    /**
     * Stands by the elder (logged in as user), talks to him with the round button, opens his
     * menu (the first of his two buttons) and takes its row.
     */
    static void elderMenu(String user, int row) {
        // Enters 8 pixels right of and 32 below the elder.
        enterAt(user, ELDER.x + 8, ELDER.y + 32);
        openElderMenu(ELDER);
        // The entry's text must match the elder's menu, so a reordered menu fails here instead of
        // taking another row.
        assertEquals(ELDER.menu[row], ((UiLabel) GameCanvas.itemPicker.items.get(row)).text);
        pick(row);
    }

    /**
     * The zones of the map, as the server lists them (58 form 1, the elder's "Chuyển khu"): a
     * row tapped twice takes its zone (50 with the list's form and row), and the map of that zone
     * loads.
     */
    @Test
    public void zonesList() {
        elderMenu("p18zone", 8);
        final Hero hero = server.getAccount("p18zone");
        MenuDialog d = list(GameData.TOWN_NAME);
        // The zone list's subMode is 1; the rankings' is 0.
        assertEquals(1, d.subMode);
        assertEquals(GameData.ZONES, d.items.size());
        assertEquals("Khu 2", ((Member) d.items.get(1)).name);
        // Any zone but the hero's: 3 when already in 2, otherwise 2.
        int zone = hero.zone == 2 ? 3 : 2;
        // The rows start at zone 1, so zone z is row z - 1.
        tapRow(d, zone - 1);
        tapRow(d, zone - 1);
        final int want = zone;
        waitFor("the map of zone " + zone, new Check() {
            public boolean ok() {
                // Done when the server has moved the hero, the list is closed and the game screen
                // shows that map.
                return hero.zone == want && !GameCanvas.menuDialog.active
                        && GameCanvas.currentScreen == GameCanvas.gameScreen && GameState.mapId == hero.mapId;
            }
        });
    }

    /**
     * The rankings (58, the elder's "Xếp hạng"): the characters by level; the row's only
     * action, "Xem", shows that character (CharacterMenu).
     */
    @Test
    public void rankingsList() throws Exception {
        // Logging a second player in and out ensures at least two characters are ranked.
        RawPlayer other = new RawPlayer("p18rank2", "pw", "p18rank2");
        other.close();
        elderMenu("p18rank", 2);
        MenuDialog d = list("X\u1ebfp h\u1ea1ng");
        assertEquals(0, d.subMode);
        assertTrue(d.items.size() >= 2);
        // The first row that is not the player (one of the first two).
        final int row = ((Character) d.items.get(0)).getName().equals("p18rank") ? 1 : 0;
        final String name = ((Character) d.items.get(row)).getName();
        tapRow(d, row);
        tapRow(d, row);
        waitFor(name + "'s details", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == CharacterMenu.getInstance() && CharacterMenu.focus != null
                        && name.equals(CharacterMenu.focus.getName());
            }
        });
        // Command 0 closes the character view.
        CharacterMenu.getInstance().onCommand(0, null);
    }

    /**
     * An input form of the server (11, the elder's "Mã quà tặng"; PopupDialog): the code typed
     * in its field goes back with its send button (-31); the right code is answered with an
     * alert (47) and puts the gift in the bag.
     */
    @Test
    public void inputFormAndAlert() {
        elderMenu("p18form", 6);
        final Hero hero = server.getAccount("p18form");
        final PopupDialog form = GameCanvas.popupDialog;
        waitFor("the form", new Check() {
            public boolean ok() {
                return GameCanvas.dialog == form && form.listMode;
            }
        });
        assertEquals(1, form.items.length);
        assertEquals("M\u00e3 qu\u00e0 t\u1eb7ng", form.itemLabels[0]);
        // The count of template 1 before the code, or 0 when the bag holds none.
        final int potions = hero.findTemplate(1) == null ? 0 : hero.findTemplate(1).count;
        typeInto(form.items[0], "quatang");
        tap(form.selectCommand);
        dialogShows("th\u00e0nh c\u00f4ng");
        // The gift adds five of template 1.
        assertEquals(potions + 5, hero.findTemplate(1).count);
        // The middle button closes the alert.
        tapMiddleButton();
        assertNull(GameCanvas.dialog);
    }

    /**
     * The info panel (47 with a link, the elder's "Trang chủ"): its text with OK (the link) and
     * close; close only closes it.
     */
    @Test
    public void infoPanel() {
        elderMenu("p18info", 7);
        dialogShows("Trang ch\u1ee7");
        // The link only waits in pendingText; the right button closes the panel without it.
        assertEquals("http://localhost/", GameCanvas.pendingText);
        tapRightButton();
        assertNull(GameCanvas.dialog);
        assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
    }

    // ---- The player menu (GameScreen.confirmTarget): a tap selects a player, a second opens it ----

    /** The raw player stands beside the hero where nothing else stands; two taps on it open the player menu. */
    static void playerMenu(final RawPlayer other, int entries) throws java.io.IOException {
        final GameScreen gs = GameCanvas.gameScreen;
        // A spot beside the hero where nothing else stands, so the taps land on this player.
        final int[] spot = clearSpotBesideHero(other.id);
        other.move(spot[0], spot[1]);
        waitFor("the other player beside the hero", new Check() {
            public boolean ok() {
                GameObject u = gs.findEntity((short) other.id, 0);
                // Waits until the client shows the unit exactly on the spot, not just moving
                // toward it.
                return u != null && u.posX == spot[0] && u.posY == spot[1];
            }
        });
        GameObject u = gs.findEntity((short) other.id, 0);
        // The screen position is the world position minus the view's origin, taken 10 pixels above
        // the unit's position.
        tap(u.posX - BaseScreen.originX, u.posY - BaseScreen.originY - 10);
        // The first tap only selects the player.
        assertSame(u, gs.selectedUnit);
        tap(u.posX - BaseScreen.originX, u.posY - BaseScreen.originY - 10);
        waitForPicker(entries);
    }

    /** The confirm (8) in the frame given: {id, kind}. */
    static int[] confirmOf(RawPlayer.Frame f) throws java.io.IOException {
        java.io.DataInputStream in = f.in();
        return new int[] {in.readShort(), in.readByte()};
    }

    /**
     * Party, leading: the player menu's "Mời vào đội" invites (48 mode 1); the other says yes to
     * the server's popup, and the leader's list (59) offers kick and disband: "Trục xuất" on the
     * member's row (48 mode 3), then, invited again, "Giải tán" (48 mode 4).
     */
    @Test
    public void partyLeadKickDisband() throws Exception {
        enterWorld("p18pl", "pw");
        final RawPlayer other = new RawPlayer("p18pl2", "pw", "p18pl2");
        try {
            // Round 0 kicks the member. Round 1 invites again and disbands.
            for (int round = 0; round < 2; round++) {
                int mark = other.mark();
                playerMenu(other, 5);
                // Entry 3 must be the party invitation.
                assertEquals("M\u1eddi v\u00e0o \u0111\u1ed9i", ((UiLabel) GameCanvas.itemPicker.items.get(3)).text);
                pick(3);
                int[] c = confirmOf(other.await(8, mark, "the invitation at the other player"));
                // The answer echoes the confirm's id and kind, then 1 for yes.
                other.sendValues(-32, Short.valueOf((short) c[0]), Integer.valueOf(c[1]), Integer.valueOf(1));
                final MenuDialog d = list(Strings.partyTitle);
                waitFor("both in the list", new Check() {
                    public boolean ok() {
                        return d.items.size() == 2;
                    }
                });
                // The leader comes first in the party, then the member.
                assertEquals(java.util.Arrays.asList("p18pl", "p18pl2"), server.partyOf("p18pl"));
                tapRow(d, 1);
                tapRow(d, 1);
                picker("R\u1eddi \u0111\u1ed9i", "Tr\u1ee5c xu\u1ea5t", "Gi\u1ea3i t\u00e1n", "Ch\u00e1t nh\u00f3m");
                // On the member's row, entry 1 is kick and entry 2 is disband.
                pick(round == 0 ? 1 : 2);
                waitFor(round == 0 ? "the member kicked" : "the party disbanded", new Check() {
                    public boolean ok() {
                        return server.partyOf("p18pl2").isEmpty();
                    }
                });
                if (round == 0) {
                    // The leader's list comes again without the member (read on the network
                    // thread, it may come before the picked row closes the list); its close key
                    // closes it.
                    waitFor("the list of one", new Check() {
                        public boolean ok() {
                            return d.items.size() == 1;
                        }
                    });
                    frames(2);
                    if (d.active) {
                        key(-6);
                    }
                    assertFalse(d.active);
                } else {
                    assertTrue(server.partyOf("p18pl").isEmpty());
                }
            }
        } finally {
            other.close();
        }
    }

    // ---- The clan panel (InventoryScreen, registry 18) ----

    static InventoryScreen clanPanel(final int cards) {
        waitFor("the clan panel with " + cards + " members", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == InventoryScreen.instance && InventoryScreen.cards.size() == cards;
            }
        });
        return InventoryScreen.instance;
    }

    /** Taps member card k until its actions (the panel's member actions) show in the picker. */
    static void cardActions(InventoryScreen p, int k) {
        // Up to three taps, stopping as soon as the picker shows, since a tap may only select the
        // card.
        for (int n = 0; n < 3 && !GameCanvas.itemPicker.active; n++) {
            // The middle of card k: the 240x320 screen's view shows four cards.
            tap(p.left + p.width * 2 / 3, p.top + 40 + k * 35 + 17);
        }
        picker("Tr\u1ee5c xu\u1ea5t");
    }

    /**
     * Clan, invited: another player's clan invitation waits in the inbox (76 form 1); yes there
     * (ChoiceAction 5: 66 [2, 1, name]) joins the clan, whose panel opens; the panel's command
     * button "Rời bang" (66 [14, 0]) leaves the clan.
     */
    @Test
    public void clanInvitedFromInbox() throws Exception {
        enterWorld("p18cl", "pw");
        final Hero me = server.getAccount("p18cl");
        final RawPlayer other = new RawPlayer("p18cl2", "pw", "p18cl2");
        try {
            // The other player's -30 request gives it a clan. The wait checks this on the server.
            other.sendValues(-30, Short.valueOf((short) 1004), Integer.valueOf(0), Integer.valueOf(0));
            waitFor("the other's clan", new Check() {
                public boolean ok() {
                    return !server.getAccount("p18cl2").clan.equals("");
                }
            });
            final String clan = server.getAccount("p18cl2").clan;
            // 66 with form 1 and the hero's id invites the hero to the clan.
            other.sendValues(66, Integer.valueOf(1), Short.valueOf((short) GameScreen.world.entityId));
            openInboxEntry("p18cl2", 5);
            dialogShows("p18cl2");
            tapLeftButton();
            InventoryScreen p = clanPanel(2);
            assertEquals(clan, me.clan);
            // Card 0 is the other player.
            assertEquals("p18cl2", ((Character) InventoryScreen.cards.get(0)).displayName);
            waitFor("the client in the clan", new Check() {
                public boolean ok() {
                    return GameScreen.world.guildId != -1;
                }
            });
            // The menu bar's clan item (action 15) opens the panel again.
            key(-7);
            menuBar(8);
            p = clanPanel(2);

            // Widget 0 of the panel is the leave button.
            UiLabel leave = (UiLabel) p.widgets.get(0);
            assertEquals("R\u1eddi bang", leave.text);
            tap(leave.x + 20, leave.y + 10);
            waitFor("out of the clan", new Check() {
                public boolean ok() {
                    return me.clan.equals("") && GameScreen.world.guildId == -1;
                }
            });
        } finally {
            other.close();
        }
    }

    /**
     * Clan, leading: the elder's "Bang hội" then "Lập bang" founds a clan and opens its panel;
     * the player menu now offers "Mời vào bang" (66 [1, id]); the other answers yes and joins;
     * "Xem bang" shows both, and the member action on the other's card (66 [15, row]) expels him.
     */
    @Test
    public void clanLeadInviteExpel() throws Exception {
        elderMenu("p18cm", 3);
        final Hero me = server.getAccount("p18cm");
        waitForPicker(3);
        // With no clan, entry 0 ("Lập bang") founds one; with a clan already, entry 1 opens it.
        pick(me.clan.equals("") ? 0 : 1);
        clanPanel(1);
        final String clan = me.clan;
        assertFalse(clan.equals(""));
        key(-7);
        assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
        final RawPlayer other = new RawPlayer("p18cm2", "pw", "p18cm2");
        try {
            // The other player starts with no clan on the server.
            server.getAccount("p18cm2").clan = "";
            int mark = other.mark();
            // Six entries now: being in a clan adds "Mời vào bang" as entry 5.
            playerMenu(other, 6);
            assertEquals("M\u1eddi v\u00e0o bang", ((UiLabel) GameCanvas.itemPicker.items.get(5)).text);
            pick(5);
            other.await(76, mark, "the clan invitation at the other player");
            // The other player's yes: 66 [2, 1, the leader's name].
            other.sendValues(66, Integer.valueOf(2), Short.valueOf((short) 1), "p18cm");
            waitFor("the other in the clan", new Check() {
                public boolean ok() {
                    return clan.equals(server.getAccount("p18cm2").clan);
                }
            });
            // Back to the elder: a tap selects him again, the round button talks to him.
            GameObject elder = GameCanvas.gameScreen.findEntity((short) ELDER.id, 2);
            tap(elder.posX - BaseScreen.originX, elder.posY - BaseScreen.originY - 10);
            assertSame(elder, GameCanvas.gameScreen.selectedUnit);
            tapActionButton();
            // The talk button offers two entries and entry 0 opens the elder's menu. Its entry 3
            // leads to the clan's three entries, and entry 1 of those opens the panel.
            waitForPicker(2);
            pick(0);
            waitForPicker(ELDER.menu.length);
            pick(3);
            waitForPicker(3);
            pick(1);
            InventoryScreen p = clanPanel(2);
            // Card 1 is the other player; entry 0 of its actions expels him.
            cardActions(p, 1);
            pick(0);
            clanPanel(1);
            assertEquals("", server.getAccount("p18cm2").clan);
        } finally {
            other.close();
        }
    }

    /** The text of a floating line (27: id, text). */
    static String said(RawPlayer.Frame f) throws java.io.IOException {
        java.io.DataInputStream in = f.in();
        // Skips the speaker's id.
        in.readShort();
        return in.readUTF();
    }
}
