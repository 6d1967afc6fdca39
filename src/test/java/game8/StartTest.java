package game8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game8.code.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import server.Hero;
import server.StubServer;

/**
 * The jobs before the world: the server list, the title menu, logging in, quick play,
 * character creation, the auto-login prompt, clearing the saved login, the links and the relogin
 * countdown. Each test starts from wherever the program is and goes the player's way.
 */
public class StartTest extends GameRun {

    // ---- Helpers of these tests ----

    /**
     * A device on which the game never logged in: no saved login of either kind (the records the
     * program keeps) and an empty login form.
     */
    private static void freshDevice() {
        String[] records = {RecordStore.nameKey, RecordStore.passwordKey, RecordStore.loginKey, RecordStore.autoLoginKey};
        for (int i = 0; i < records.length; i++) {
            // Deleting a record store that was never created throws, which is expected here, so
            // each record is tried on its own and the loop goes on.
            try {
                javax.microedition.rms.RecordStore.deleteRecordStore(records[i]);
            } catch (Exception e) {
                // never written
            }
        }
        // The form keeps its text from earlier tests, so the fields are emptied along with the
        // records.
        GameCanvas.loginScreen.userField.setText("");
        GameCanvas.loginScreen.passField.setText("");
        // The title menu is made current again after the records are gone, and two frames pass, so
        // checks of its rows see the empty device.
        StartMenuScreen.getInstance().makeCurrent();
        frames(2);
    }

    private static void waitForScreen(String what, final BaseScreen screen) {
        waitFor(what, new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == screen;
            }
        });
    }

    private static void waitForNoConnection() {
        waitFor("no open connection", new Check() {
            public boolean ok() {
                return server.getConnectionCount() == 0;
            }
        });
    }

    /** The account the server handed out by quick play, once the client has saved it. */
    private static Hero quickAccount() {
        waitFor("the generated account saved", new Check() {
            public boolean ok() {
                String user = RecordStore.readStringRecord(RecordStore.nameKey);
                // The prefix keeps a typed login from an earlier test from passing; the server
                // lookup waits until the server knows the same account.
                return user != null && user.startsWith("ngulongauto") && server.getAccount(user) != null;
            }
        });
        return server.getAccount(RecordStore.readStringRecord(RecordStore.nameKey));
    }

    /**
     * Waits for the MIDlet to ask to be destroyed while the device is watched: the first link
     * handed to the platform is the one expected, and the end came after it.
     */
    private static void linkThenEnd(final PlatformWatch watch, String expected) {
        waitFor("the MIDlet asking to be destroyed", new Check() {
            public boolean ok() {
                return watch.exits > 0;
            }
        });
        // The list of links must not be empty, or get(0) below would throw instead of failing.
        assertNotNull(expected);
        assertFalse(watch.requests.isEmpty());
        assertEquals(expected, watch.requests.get(0));
        // requestsAtFirstExit counts the links handed over before the first exit, so at least one
        // means the link came before the end.
        assertTrue(watch.requestsAtFirstExit >= 1);
    }

    // ---- The jobs ----

    /**
     * The server list: keys 2/8 move the choice, the select command opens the title menu, a tap on
     * a row chooses it and opens the title menu too, and the login connects to the chosen server.
     */
    @Test
    public void serverListChoiceIsTheServerTheLoginConnectsTo() {
        toTitleMenu();
        GameCanvas.clearDialog();
        // The list is copied before entry 2 is changed, and the copy and selection are put back in
        // finally, so later tests see the usual servers even if this one fails.
        String[] hosts = (String[]) MenuScreen.hosts.clone();
        try {
            // The third entry names this machine another way, as a stored server list may.
            MenuScreen.hosts[2] = "localhost";
            MenuScreen.getInstance().makeCurrent();
            frames(2);
            // This tap alone must both choose row 1 and open the title menu, as the next two lines
            // check.
            tap(GameCanvas.centerX, GameCanvas.centerY - 30 + 30 + 8); // the second row
            waitForScreen("the title menu", StartMenuScreen.getInstance());
            assertEquals(1, MenuScreen.selectedIndex);
            MenuScreen.getInstance().makeCurrent();
            frames(2);
            // These moves start from row 1, left by the tap, and must end on row 2.
            key(-2); // down
            key(-2);
            key(-1); // up
            key(-2);
            assertEquals(2, MenuScreen.selectedIndex);
            key(-5); // the select command
            waitForScreen("the title menu", StartMenuScreen.getInstance());
            enterWorld("p15server", "pw");
            // The host is the very string of the chosen entry, so "localhost" shows the login used
            // entry 2 and not another name for this machine.
            assertEquals("localhost", PacketReader.host);
            assertEquals(MenuScreen.ports[2], PacketReader.port);
        } finally {
            MenuScreen.hosts = hosts;
            MenuScreen.selectedIndex = 0;
        }
    }

    /**
     * The title menu: its first two rows follow the saved login, its third chooses the region; a
     * tap on row 1 opens the login form.
     */
    @Test
    public void titleMenuRowsFollowTheSavedLoginAndChooseTheRegion() {
        freshDevice();
        StartMenuScreen menu = StartMenuScreen.getInstance();
        assertEquals("Ch\u01a1i m\u1edbi", menu.menuLabels[0]);
        assertEquals("C\u00f3 t\u00e0i kho\u1ea3n", menu.menuLabels[1]);
        enterWorld("p15rows", "pw");
        logout();
        assertEquals("Ch\u01a1i Ti\u1ebfp: p15rows", menu.menuLabels[0]);
        assertEquals("T\u00e0i kho\u1ea3n kh\u00e1c", menu.menuLabels[1]);
        // Row 2 lists the regions along the bottom; a tap on one chooses it.
        tapTitleRow(2);
        waitFor("the region list", new Check() {
            public boolean ok() {
                return GameCanvas.itemPicker.active;
            }
        });
        // Waits until the last item has slid up to its limit, so the tap below hits a list that
        // has stopped moving.
        waitFor("the region list in place", new Check() {
            public boolean ok() {
                ItemPicker p = GameCanvas.itemPicker;
                return p.active && ItemPicker.itemY[p.items.size() - 1] <= p.limitY;
            }
        });
        // A tap 30 pixels above the bottom edge must land on the second region, which
        // selectedRegion 1 confirms.
        tap(GameCanvas.centerX, GameCanvas.screenHeight - 30);
        waitFor("the second region chosen", new Check() {
            public boolean ok() {
                return StartMenuScreen.selectedRegion == 1;
            }
        });
        // Later tests expect the first region.
        StartMenuScreen.selectedRegion = 0;
    }

    /**
     * The title menu's exit command (right soft key "Thoát") ends the MIDlet. The device is
     * watched (PlatformWatch), so the shared program lives on.
     */
    @Test
    public void titleMenuExitEndsTheProgram() throws Exception {
        toTitleMenu();
        GameCanvas.clearDialog();
        frames(2);
        // The watch catches the destroy request. Uninstalling it in finally gives later tests the
        // usual platform back even if the wait times out.
        final PlatformWatch watch = PlatformWatch.install();
        try {
            key(-7); // right soft key: "Thoát"
            waitFor("the MIDlet asking to be destroyed", new Check() {
                public boolean ok() {
                    return watch.exits > 0;
                }
            });
        } finally {
            watch.uninstall();
        }
    }

    /**
     * Logging in: the login form saves the login and reaches the world with the character and map
     * the server sends; then, logged out, the title menu's row 0 logs in again with it.
     */
    @Test
    public void loginFormReachesTheWorldAndRowZeroLogsInAgain() {
        enterWorld("p15login", "secret");
        assertEquals("p15login", RecordStore.readName());
        logout();
        // The old connection must close first, since the check below counts exactly one open
        // connection.
        waitForNoConnection();
        afterClickGuard();
        tapTitleRow(0); // "Chơi Tiếp: p15login"
        waitFor("the world again", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen && server.getConnectionCount() == 1;
            }
        });
        assertEquals("p15login", GameScreen.world.displayName);
    }

    /**
     * The login form's checks: an empty name goes back to the title menu and an empty password
     * moves to the password field, neither connecting; a wrong password comes back from the
     * server as a message on the title menu.
     */
    @Test
    public void loginFormRefusesEmptyFieldsAndTheServerAWrongPassword() {
        enterWorld("p15refuse", "right");
        toTitleMenu();
        GameCanvas.clearDialog();
        waitForNoConnection();
        LoginScreen form = openLoginForm();
        typeInto(form.userField, "");
        typeInto(form.passField, "x");
        submitLogin(form);
        // An empty name sends the player back to the title menu.
        assertSame(StartMenuScreen.getInstance(), GameCanvas.currentScreen);
        form = openLoginForm();
        typeInto(form.userField, "p15refuse");
        typeInto(form.passField, "");
        submitLogin(form);
        // An empty password keeps the form current and moves the focus to the password field.
        assertSame(form, GameCanvas.currentScreen);
        assertTrue(form.passField.focused);
        assertFalse(form.userField.focused);
        // Four frames give any connection time to open before the count is checked as zero.
        frames(4);
        assertEquals(0, server.getConnectionCount());
        typeInto(form.passField, "wrong");
        submitLogin(form);
        waitFor("the server's refusal", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance() && messageBoxText().indexOf("Sai") >= 0;
            }
        });
        // The message is cleared so the next test starts from a plain title menu.
        GameCanvas.clearDialog();
    }

    /** From the title menu with no saved account: row 0 ("Chơi mới") starts the demo battle. */
    private static void startDemo() {
        toTitleMenu();
        GameCanvas.clearDialog();
        freshDevice();
        afterClickGuard();
        tapTitleRow(0); // "Chơi mới"
        waitFor("the demo battle", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.allowSelect;
            }
        });
    }

    /**
     * Quick play: with no account, row 0 starts the demo battle and logs in as "-1"/"-1"; the
     * account the server hands out is saved; the demo's menu button skips to character creation,
     * whose create button enters the world with that account.
     */
    @Test
    public void quickPlayRunsTheDemoThenCreation() {
        startDemo();
        final Hero hero = quickAccount();
        assertFalse(hero.created);
        byte[] auto = RecordStore.readBytes(RecordStore.autoLoginKey);
        assertNotNull(auto);
        // The record is read as bytes with the platform charset; only the presence of the user
        // name inside it is checked.
        assertTrue(new String(auto).indexOf(hero.user) >= 0);
        tap(GameCanvas.gameScreen.bottomPanel); // "Bỏ qua": skip
        waitFor("character creation", new Check() {
            public boolean ok() {
                return MenuScreen2.instance != null && GameCanvas.currentScreen == MenuScreen2.instance;
            }
        });
        tap(MenuScreen2.instance.actionButton); // create, no name typed: the server names it
        waitFor("the world", new Check() {
            public boolean ok() {
                return hero.created && GameCanvas.currentScreen == GameCanvas.gameScreen && !GameScreen.allowSelect
                        && hero.name.equals(GameScreen.world.displayName);
            }
        });
    }

    /**
     * The demo's other label: "Quay lại" ends the demo and goes back to the title menu.
     */
    @Test
    public void demoChatLabelGoesBackToTheTitle() {
        startDemo();
        quickAccount();
        noNotices();
        tap(GameCanvas.gameScreen.chatPanel); // back to the title
        waitForScreen("the title menu", StartMenuScreen.getInstance());
        assertFalse(GameScreen.allowSelect);
    }

    /**
     * Character creation: the tab chosen (gender) and the name typed go to the server with the
     * named-creation packet; the world shows the new character.
     */
    @Test
    public void creationSendsTheChosenTabAndTypedName() {
        toTitleMenu();
        GameCanvas.clearDialog();
        LoginScreen form = openLoginForm();
        typeInto(form.userField, "p15create");
        typeInto(form.passField, "pw");
        submitLogin(form);
        waitFor("character creation", new Check() {
            public boolean ok() {
                return MenuScreen2.instance != null && GameCanvas.currentScreen == MenuScreen2.instance;
            }
        });
        MenuScreen2 create = MenuScreen2.instance;
        // A touch on the second tab.
        tap(20 + 3 * create.cellSize - 6 + 10, create.infoTop + 7 + 20);
        assertEquals(1, create.selectedTab);
        typeInto(create.nameField, "Tieu Long");
        // A plain creation logs no error (the frame loop prints what it catches).
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The frame loop prints what it catches to System.err, so err is swapped for a buffer here
        // and restored in finally.
        System.setErr(new PrintStream(log, true));
        final Hero hero = server.getAccount("p15create");
        try {
            tap(create.actionButton);
            waitFor("the world", new Check() {
                public boolean ok() {
                    return hero.created && GameCanvas.currentScreen == GameCanvas.gameScreen
                            && "Tieu Long".equals(GameScreen.world.displayName);
                }
            });
        } finally {
            System.setErr(err);
        }
        // The log is the failure message, so a caught exception's trace shows in the report.
        assertFalse(log.toString(), log.toString().indexOf("Exception") >= 0);
        assertEquals("Tieu Long", hero.name);
        // The second tab, index 1, reaches the server as job 1.
        assertEquals(1, hero.job);
    }

    /**
     * The auto-login prompt: with the generated account of quick play saved, the title menu's
     * row 1 asks about it; yes opens the login form.
     */
    @Test
    public void generatedAccountPromptLeadsToTheLoginForm() {
        toTitleMenu();
        GameCanvas.clearDialog();
        freshDevice();
        afterClickGuard();
        tapTitleRow(0); // quick play
        quickAccount();
        logout();
        assertEquals("Ch\u01a1i ti\u1ebfp", StartMenuScreen.getInstance().menuLabels[0]);
        tapTitleRow(1);
        waitFor("the prompt", new Check() {
            public boolean ok() {
                // Only the first ten characters of the trimmed suffix are matched, so the suffix
                // must be at least ten characters long or substring throws.
                return messageBoxText().indexOf(Strings.loginSuffix.trim().substring(0, 10)) >= 0;
            }
        });
        assertSame(StartMenuScreen.getInstance(), GameCanvas.currentScreen);
        tap(GameCanvas.messageBox.leftButton); // "Có"
        waitForScreen("the login form", GameCanvas.loginScreen);
        // Choosing yes must also close the dialog, not only change the screen.
        assertTrue(GameCanvas.dialog == null);
    }

    /**
     * Clearing the saved login (the form's "Xóa"): the saved login and the fields are emptied and
     * a new game starts (demo battle, quick-play login with a new generated account).
     */
    @Test
    public void clearingTheSavedLoginStartsANewGame() {
        enterWorld("p15clear", "pw");
        toTitleMenu();
        GameCanvas.clearDialog();
        assertEquals("p15clear", RecordStore.readName());
        LoginScreen form = openLoginForm();
        afterClickGuard();
        tap(form.clearButton); // "Xóa"
        // The fields and the saved name are emptied at once, before the demo starts.
        assertEquals("", form.userField.text);
        assertEquals("", form.passField.text);
        assertEquals("", RecordStore.readName());
        waitFor("the demo battle", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.allowSelect;
            }
        });
        assertFalse(quickAccount().created);
    }

    /**
     * The links: the login form's password-reset question and a long press on the title menu's
     * logo hand their address to the platform (MicroEmulator's platformRequest), then end the
     * MIDlet. The device is watched (PlatformWatch), so the shared program lives on.
     */
    @Test
    public void linksGoToThePlatform() throws Exception {
        // The login form's settings button asks whether to open the password-reset page.
        toTitleMenu();
        GameCanvas.clearDialog();
        frames(2);
        PlatformWatch watch = PlatformWatch.install();
        try {
            LoginScreen form = openLoginForm();
            tap(form.forgotPasswordButton);
            waitFor("the password-reset question", new Check() {
                public boolean ok() {
                    return GameCanvas.dialog != null;
                }
            });
            tap(GameCanvas.messageBox.leftButton);
            linkThenEnd(watch, form.resetPassUrl);
        } finally {
            watch.uninstall();
        }

        // A long press on the title menu's logo.
        toTitleMenu();
        GameCanvas.clearDialog();
        frames(2);
        watch = PlatformWatch.install();
        try {
            // The six frames between press and release are what make this a long press rather than
            // a tap.
            press(GameCanvas.centerX, GameCanvas.centerY - 80, 1);
            frames(6);
            release(GameCanvas.centerX, GameCanvas.centerY - 80, 1);
            linkThenEnd(watch, GameMidlet.logoUrl);
        } finally {
            watch.uninstall();
        }
    }

    /**
     * The server's wait: a busy server answers the login with a countdown; the title menu shows it
     * and logs in again with the typed login when it runs out.
     */
    @Test
    public void serverCountdownWaitsThenLogsInAgain() {
        enterWorld("p15wait", "pw");
        toTitleMenu();
        GameCanvas.clearDialog();
        waitForNoConnection();
        server.holdLogins(2);
        LoginScreen form = openLoginForm();
        assertEquals("p15wait", form.userField.text);
        submitLogin(form);
        waitFor("the countdown on the title menu", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance() && GameScreen.isLoggedIn;
            }
        });
        // lastTick is where the countdown ends. With holdLogins(2), between half a second and two
        // seconds must be left when the menu first shows it.
        long left = GameScreen.lastTick - System.currentTimeMillis();
        assertTrue("seconds left: " + left, left > 500 && left <= 2000);
        // One frame is painted during the countdown so that its drawing runs.
        paintFrame(); // "Đăng nhập lại sau: 1"
        waitFor("the world after the wait", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.gameScreen && !GameScreen.isLoggedIn
                        && "p15wait".equals(GameScreen.world.displayName);
            }
        });
    }

    /**
     * The stand-in's command line holds logins (--hold N, as the README starts it): a login in
     * those seconds gets the countdown on the title menu, which logs in again at zero (a new
     * account there: character creation).
     */
    @Test
    public void commandLineHoldsLogins() throws Exception {
        toTitleMenu();
        GameCanvas.clearDialog();
        waitForNoConnection();
        LoginScreen form = openLoginForm();
        typeInto(form.userField, "p15hold");
        typeInto(form.passField, "pw");
        int port = -1;
        // The client keeps the port in a short, so the port stays under 32768.
        for (int p = 21300; port < 0 && p < 21400; p++) {
            try {
                new ServerSocket(p, 1, InetAddress.getByName("127.0.0.1")).close();
                port = p;
            } catch (IOException e) {
                // taken: try the next one
            }
        }
        // "--hold 8" makes the server hold logins for eight seconds after it starts.
        final String[] args = {String.valueOf(port), "127.0.0.1", "--hold", "8"};
        Thread main = new Thread(new Runnable() {
            public void run() {
                try {
                    StubServer.main(args);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // As a daemon, a server still running does not keep the JVM alive after the tests.
        main.setDaemon(true);
        // The ports are copied before the chosen entry is changed and restored in finally.
        short[] ports = (short[]) MenuScreen.ports.clone();
        try {
            main.start();
            // The cast keeps the value because the port is under 32768. Only the selected entry
            // changes, so the login goes to the new server.
            MenuScreen.ports[MenuScreen.selectedIndex] = (short) port;
            waitFor("the stand-in started from its command line", new Check() {
                public boolean ok() {
                    try {
                        // A login before the server accepts connections would fail, so this waits
                        // for a real connect.
                        new Socket("127.0.0.1", Integer.parseInt(args[0])).close();
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                }
            });
            submitLogin(form);
            waitFor("the countdown on the title menu", new Check() {
                public boolean ok() {
                    return GameCanvas.currentScreen == StartMenuScreen.getInstance() && GameScreen.isLoggedIn;
                }
            });
            // p15hold is a new account, so when the countdown ends the second login leads to
            // character creation.
            waitFor("character creation after the wait", new Check() {
                public boolean ok() {
                    return MenuScreen2.instance != null && GameCanvas.currentScreen == MenuScreen2.instance;
                }
            });
        } finally {
            // Going back to the title menu first drops the client's connection. interrupt only
            // signals the server thread; the daemon flag is what keeps it from holding the JVM.
            toTitleMenu();
            MenuScreen.ports = ports;
            main.interrupt();
        }
    }
}
