package game8;

import game8.code.main.GameMidlet;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import server.GameData;
import server.Hero;
import server.StubServer;

/**
 * Starts the program once for all tests, as the README's start does: the stand-in server on this
 * machine, then GameMidlet in MicroEmulator's headless device on the README's 240x320 screen,
 * loaded by the system class loader so that the tests see the MIDlet's own statics. Input goes in
 * through the canvas as the device hands it on (keys, pointer); the game thread runs as in a real
 * start.
 */
public abstract class GameRun {

    protected static StubServer server;
    protected static GameCanvas canvas;

    @BeforeClass
    public static synchronized void startProgram() throws Exception {
        // Runs once per JVM. Later test classes reuse the server and the program, and synchronized
        // keeps two classes from starting it together.
        if (server != null) {
            return;
        }
        StubServer s = new StubServer();
        int port = -1;
        // The client keeps the port in a short, so the port stays under 32768.
        for (int p = 21155; port < 0 && p < 21255; p++) {
            try {
                port = s.start("127.0.0.1", p);
            } catch (IOException e) {
                // taken: try the next one
            }
        }
        // Set before the MIDlet starts, so its settings (setting falls back to system properties)
        // find them.
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", GameMidlet.class.getName()});
        waitFor("the server list", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == MenuScreen.getInstance() && !GameCanvas.loading;
            }
        });
        canvas = GameCanvas.instance;
        // Set last, so the early return above only skips a start that reached the server list; a
        // start that timed out is tried again by the next class.
        server = s;
    }

    public interface Check {
        boolean ok();
    }

    /** How long a wait gives the program (a loaded machine runs its frames slower). */
    public static final long TIMEOUT = 20000;

    /** Waits up to TIMEOUT for the check, failing the test with the description otherwise. */
    public static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The check always runs at least once; the deadline is only looked at after it fails.
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's frame loop (Config2.run), found by its stack. */
    private static Thread gameThread;

    private static Thread gameThread() {
        // The thread is cached and looked for again once it has ended. It stays null until a
        // thread has Config2.run on its stack, and if several do, the last one found is kept.
        if (gameThread == null || !gameThread.isAlive()) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : e.getValue()) {
                    if (f.getClassName().equals(Config2.class.getName()) && f.getMethodName().equals("run")) {
                        gameThread = e.getKey();
                    }
                }
            }
        }
        return gameThread;
    }

    /**
     * The lock the device's serviceRepaints takes (MicroEmulator's EventDispatcher): the frame
     * loop asks for it after each update, before its sleep.
     */
    private static Object repaintLock() {
        try {
            java.lang.reflect.Field c = Displayable.class.getDeclaredField("currentDisplay");
            c.setAccessible(true);
            java.lang.reflect.Field d = javax.microedition.lcdui.Display.class.getDeclaredField("eventDispatcher");
            d.setAccessible(true);
            java.lang.reflect.Field l = org.microemu.device.ui.EventDispatcher.class.getDeclaredField("serviceRepaintsLock");
            l.setAccessible(true);
            // Walks from the canvas to its Display, then to the EventDispatcher, then to the lock.
            // These are private MicroEmulator fields found by name, and any failure turns into a
            // RuntimeException.
            return l.get(d.get(c.get(canvas)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Whether the frame loop stands in serviceRepaints, between an update and the next, waiting
     * for the lock the caller holds (so it stays there until the caller lets go).
     */
    private static boolean parked(Thread t) {
        Thread.State state = t.getState();
        // A running thread is in the middle of an update, so it can't be parked.
        if (state != Thread.State.BLOCKED && state != Thread.State.WAITING) {
            return false;
        }
        boolean repainting = false;
        StackTraceElement[] stack = t.getStackTrace();
        // The stack is read from the top. The first game8 frame decides: it must be run, with
        // serviceRepaints above it. The loop blocked anywhere else in game code does not count.
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].getMethodName().equals("serviceRepaints")) {
                repainting = true;
            }
            if (stack[i].getClassName().startsWith("game8.")) {
                return repainting && stack[i].getMethodName().equals("run");
            }
        }
        return false;
    }

    /** The frame counter's values go 0 to 10000 and round. */
    private static int framesSince(int frame) {
        // Counts across the wrap at 10000. Example: from frame 9998 to counter 3 gives (3 - 9998 +
        // 10001) % 10001 = 6.
        return (GameCanvas.frameCounter - frame + 10001) % 10001;
    }

    /** The frame at the last input handed in (each input goes to an update of its own). */
    private static int inputFrame = -1;

    /**
     * Runs the job while the frame loop is held between two updates (and no paint runs), after n
     * updates since the frame given (none when -1). Input handed in there meets the whole of the
     * next update, as the game's input flags last one update (GameCanvas.clearDragState ends each).
     */
    private static void betweenUpdates(int frame, int n, Runnable job) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            if (frame < 0 || framesSince(frame) >= n) {
                Object lock = repaintLock();
                synchronized (lock) {
                    // Held, the lock stops the loop after the update under way; an update that
                    // repaints on its own would wait for it too: let go after a while.
                    long letGo = System.currentTimeMillis() + 200;
                    // If the loop does not park within 200 ms, the lock is let go so the loop can
                    // move on, and the whole attempt starts over.
                    while (System.currentTimeMillis() < letGo) {
                        if (parked(gameThread())) {
                            if (job != null) {
                                job.run();
                            }
                            return;
                        }
                        sleep(1);
                    }
                }
            }
            // The overall deadline is only looked at after an attempt has failed, so an attempt
            // that is ready is never cut short.
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for the game's frames");
            }
            sleep(2);
        }
    }

    /**
     * Drops the notices earlier tests' logins queued (their tooltip takes the taps at the top
     * right), between two updates.
     */
    static void noNotices() {
        input(0, new Runnable() {
            public void run() {
                Widgets.incoming.clear();
                GameCanvas.gameScreen.activeItem = null;
            }
        });
    }

    /** Hands the input in between two updates, after at least n updates since the last input. */
    static void input(int n, final Runnable input) {
        betweenUpdates(inputFrame, n, new Runnable() {
            public void run() {
                // Recorded before the input runs, so the next input counts its updates from this
                // one.
                inputFrame = GameCanvas.frameCounter;
                input.run();
            }
        });
    }

    /** Lets the game thread run n updates from now (the last one finished). */
    public static void frames(int n) {
        betweenUpdates(GameCanvas.frameCounter, n, null);
    }

    /** Waits until an update has just ended (input handed in now may still meet the next one: use input). */
    public static void betweenFrames() {
        frames(1);
    }

    /** A key press and release, as the device hands them to the canvas. */
    public static void key(final int keyCode) {
        // The press waits one update after the last input, the release two updates after the
        // press. This gives the press a whole update of its own, and frames(2) lets the release be
        // handled.
        input(1, new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
            }
        });
        input(2, new Runnable() {
            public void run() {
                canvas.keyReleased(keyCode);
            }
        });
        frames(2);
    }

    /** A press of the pointer at logical coordinates (scale 1 on the default device), after n updates since the last input. */
    static void press(final int x, final int y, int n) {
        // Scale is read when the call is made. Example: at scale 2, logical (100, 50) is pressed
        // at device (200, 100).
        final int s = ScaledGraphics.scale;
        input(n, new Runnable() {
            public void run() {
                canvas.pointerPressed(x * s, y * s);
            }
        });
    }

    /** The pointer let go at logical coordinates, after n updates since the last input. */
    static void release(final int x, final int y, int n) {
        final int s = ScaledGraphics.scale;
        input(n, new Runnable() {
            public void run() {
                canvas.pointerReleased(x * s, y * s);
            }
        });
    }

    /** A tap at logical coordinates (scale 1 on the default device). */
    public static void tap(int x, int y) {
        press(x, y, 1);
        // Two updates after the press, as in key, so the press and the release fall in different
        // updates.
        release(x, y, 2);
        frames(2);
    }

    /** A tap on the middle of a button (a UiLabel placed on the screen). */
    public static void tap(UiLabel button) {
        tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    /**
     * A tap on a soft-key button's word, as the player taps it: the middle of the frame image the
     * word is drawn in (UiLabel.paint), left of the middle of the button's wider touch band.
     */
    public static void tapWord(UiLabel button) {
        Image frame = GameScreen.imgCommands[0];
        tap(button.x + ScaledGraphics.imageWidth(frame) / 2 - 1, button.y + ScaledGraphics.imageHeight(frame) / 4);
    }

    /**
     * Types text into a text field as the player does on this pointer device: a tap on the field
     * opens the system editor (a TextBox), whose text is replaced and taken with its OK command.
     */
    public static void typeInto(final ButtonBar field, String text) {
        tap(field.x + field.width / 2, field.y + field.height / 2);
        typeInEditor(text);
    }

    /**
     * Logs out through the game menu's own command (SettingsMenu "Đăng xuất": closes the
     * connection and opens the title menu), from any screen.
     */
    public static void logout() {
        // Whatever overlay is open goes first: the menu bar (closed as its own close does when
        // no item is chosen, with its panel), the item picker and the menu dialog.
        SettingsMenu bar = GameCanvas.settingsMenu;
        if (bar.active) {
            // With nothing selected, close acts as the bar's own close does when no item is
            // chosen.
            bar.selected = -1;
            bar.close();
        }
        bar.panelOpen = false;
        GameCanvas.itemPicker.active = false;
        GameCanvas.menuDialog.active = false;
        GameCanvas.clearDialog();
        // Called only after every overlay is shut, so none of them is left open over the title
        // menu.
        bar.logoutButton.activate();
        waitFor("the title menu", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance();
            }
        });
        frames(2);
    }

    /** A tap on a row (0 to 2) of the title menu. */
    public static void tapTitleRow(int row) {
        StartMenuScreen m = StartMenuScreen.getInstance();
        // Example: with itemHeight 20, row 1 lies at centerY - 15 + 25 + 10 = centerY + 20.
        tap(m.centerX, m.centerY - 15 + row * (m.itemHeight + 5) + m.itemHeight / 2);
    }

    /**
     * From the title menu: its row 1 opens the login form (answering yes to the auto-login prompt
     * if the saved login is a generated account). Returns the form.
     */
    public static LoginScreen openLoginForm() {
        tapTitleRow(1);
        waitFor("the login form or the auto-login prompt", new Check() {
            public boolean ok() {
                // The && binds first: the message box counts only while it is the dialog shown and
                // has a left (yes) button.
                return GameCanvas.currentScreen == GameCanvas.loginScreen
                        || GameCanvas.dialog == GameCanvas.messageBox && GameCanvas.messageBox.leftButton != null;
            }
        });
        if (GameCanvas.currentScreen != GameCanvas.loginScreen) {
            // The left button answers yes to the auto-login prompt.
            GameCanvas.messageBox.leftButton.activate();
        }
        waitFor("the login form", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == GameCanvas.loginScreen;
            }
        });
        GameCanvas.clearDialog();
        return GameCanvas.loginScreen;
    }

    /**
     * Brings the program to the title menu, logged out: the server list's select when it shows,
     * then the game menu's logout when not already there.
     */
    public static void toTitleMenu() {
        if (GameCanvas.currentScreen == MenuScreen.getInstance()) {
            // -5 is the key this file uses as fire.
            key(-5);
        }
        // Also logs out while PacketReader is waiting, even on the title menu.
        if (GameCanvas.currentScreen != StartMenuScreen.getInstance() || PacketReader.getInstance().waiting) {
            logout();
        }
    }

    /** Waits out the login form's one-second guard against repeated logins. */
    public static void afterClickGuard() {
        waitFor("the login form's click guard", new Check() {
            public boolean ok() {
                // The guard is over once lastClickTime is not later than the game's clock.
                return GameCanvas.loginScreen.lastClickTime <= GameUtil.currentTimeMillis();
            }
        });
    }

    /** Taps the login form's login button once its click guard is over. */
    public static void submitLogin(LoginScreen form) {
        afterClickGuard();
        tap(privateButton(form, "loginButton"));
    }

    /**
     * Brings the running program from any screen to the world screen, logged in as user: logs out
     * first (the game menu's command) when not on the title menu, opens the login form, types the
     * name and password and taps its login button. The stand-in server registers a new account at
     * its first login and opens character creation (MenuScreen2) for it: there the helper types
     * the account name (up to 16 characters) and taps the create button. Returns when the world
     * screen shows the character the server sent, on the map it sent.
     */
    public static void enterWorld(final String user, String pass) {
        toTitleMenu();
        LoginScreen form = openLoginForm();
        typeInto(form.userField, user);
        typeInto(form.passField, pass);
        submitLogin(form);
        waitFor("character creation or the world", new Check() {
            public boolean ok() {
                // The null test keeps a null current screen from passing for MenuScreen2 before
                // that screen exists.
                return GameCanvas.currentScreen == MenuScreen2.instance && MenuScreen2.instance != null
                        || worldShows(user);
            }
        });
        if (GameCanvas.currentScreen == MenuScreen2.instance) {
            MenuScreen2 create = MenuScreen2.instance;
            // Names longer than 16 characters are cut to their first 16.
            typeInto(create.nameField, user.length() > 16 ? user.substring(0, 16) : user);
            tap(create.actionButton);
        }
        waitFor("the world screen as " + user, new Check() {
            public boolean ok() {
                return worldShows(user);
            }
        });
    }

    /** Logs in with the character standing at (x, y) of its map (the server keeps the spot). */
    public static void enterAt(String user, int x, int y) {
        enterWorld(user, "pw");
        // The server only sends the new spot at a login, so the account logs out, is moved on the
        // server, and logs in again. The casts to short wrap values outside -32768 to 32767.
        logout();
        Hero hero = server.getAccount(user);
        hero.x = (short) x;
        hero.y = (short) y;
        enterWorld(user, "pw");
    }

    /** The world screen shows the account's character (its name and map, as the server keeps them). */
    private static boolean worldShows(String user) {
        Hero hero = server.getAccount(user);
        // created stays false until character creation has been done for the account.
        return hero != null && hero.created && GameCanvas.currentScreen == GameCanvas.gameScreen
                && hero.name.equals(GameScreen.world.displayName) && GameState.mapId == hero.mapId;
    }

    /** A button a screen keeps in a private field (e.g. LoginScreen.loginButton). */
    public static UiLabel privateButton(Object screen, String field) {
        try {
            // Only fields declared by the screen's own class are found, not those of its
            // superclasses.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (UiLabel) f.get(screen);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Paints one frame onto an offscreen image, as the device does on repaint (between two
     * updates, when the device paints no other: the canvas paints through one shared Graphics).
     */
    public static Image paintFrame() {
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Paints only while the loop is parked, because the canvas paints through one shared
        // Graphics. With frame -1 it does not wait for any update.
        betweenUpdates(-1, 0, new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
            }
        });
        return image;
    }

    /**
     * What a frame draws as the device paints it, each once its draw has returned (device pixels):
     * "text@x,y" for a string, imageId + "@x,y" for a whole image, imageId for a region of one.
     */
    static List<String> drawnOnFrame() {
        final List<String> drawn = new ArrayList<String>();
        J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, image.getWidth(), image.getHeight());
        final Graphics g = new J2SEDisplayGraphics(awt, image) {
            public void drawString(String text, int x, int y, int anchor) {
                // Each draw is recorded after the real draw has returned. drawRegion records the
                // image only, without coordinates.
                super.drawString(text, x, y, anchor);
                drawn.add(text + "@" + x + "," + y);
            }

            public void drawImage(Image img, int x, int y, int anchor) {
                super.drawImage(img, x, y, anchor);
                drawn.add(imageId(img) + "@" + x + "," + y);
            }

            public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
                super.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
                drawn.add(imageId(img));
            }
        };
        // Runs as an input, so it moves inputFrame, and the next input counts its updates from
        // this paint.
        input(0, new Runnable() {
            public void run() {
                canvas.paint(g);
            }
        });
        return drawn;
    }

    static String imageId(Image image) {
        // Built from the identity hash, so the same Image object always gives the same id within a
        // run.
        return "#" + Integer.toHexString(System.identityHashCode(image));
    }

    /** MicroEmulator's display of the running MIDlet. */
    static org.microemu.DisplayAccess display() {
        return org.microemu.MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
    }

    /**
     * Takes the system editor that is showing: types text and takes it with OK, tapped as the
     * player taps it: MicroEmulator hands the soft key's release on to the canvas, where the
     * 240x320 window draws the editor's OK.
     */
    static void typeInEditor(String text) {
        closeEditor(text, Command.OK);
        // The release alone is what the device hands on for the soft key; the point is two-thirds
        // across and down the 240x320 window.
        release(GameCanvas.screenWidth * 2 / 3, GameCanvas.screenHeight * 2 / 3, 1);
        frames(2);
    }

    /** Writes the text in the open system editor and gives it the command of this type (OK or BACK). */
    static void closeEditor(String text, int commandType) {
        final org.microemu.DisplayAccess display = display();
        waitFor("the text editor", new Check() {
            public boolean ok() {
                return display.getCurrent() instanceof TextBox;
            }
        });
        TextBox editor = (TextBox) display.getCurrent();
        editor.setString(text);
        java.util.Vector commands = display.getCurrentUI().getCommandsUI();
        // The first command of the type is given. With none, nothing is given and the wait below
        // times out.
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((org.microemu.device.ui.CommandUI) commands.elementAt(i)).getCommand();
            if (c.getCommandType() == commandType) {
                display.commandAction(c, (Displayable) editor);
                break;
            }
        }
        waitFor("the canvas back from the editor", new Check() {
            public boolean ok() {
                return display.getCurrent() == canvas;
            }
        });
    }

    /** Waits until the game menu's bar is open and its last item has risen into place (input waits for it). */
    static void waitForMenuBar() {
        final SettingsMenu bar = GameCanvas.settingsMenu;
        waitFor("the menu bar", new Check() {
            public boolean ok() {
                // The bar is ready only once its last item has risen to bottomY or above.
                return bar.active && !bar.panelOpen && SettingsMenu.itemYs != null
                        && SettingsMenu.itemYs[bar.items.size() - 1] <= bar.bottomY;
            }
        });
    }

    /** The inbox from the game menu; a tap on the entry of this name and channel opens it. */
    static ChoiceAction openInboxEntry(final String name, final int channel) {
        waitFor("the inbox entry " + name, new Check() {
            public boolean ok() {
                return Widgets.findIndex(name, (byte) channel) >= 0;
            }
        });
        menuBar(0);
        Assert.assertSame(GameCanvas.inboxScreen, GameCanvas.currentScreen);
        int row = Widgets.findIndex(name, (byte) channel);
        // Example: with lineHeight 12, h is 28, and row 1 is tapped at y = 30 + 28 + 14 = 72.
        int h = Fonts2.textFont.lineHeight() * 2 + 4;
        tap(GameCanvas.centerX, 30 + row * h + h / 2);
        return Widgets.findAction(name, (byte) channel);
    }

    /** The index of the first item of this name in a list, failing when there is none. */
    static int indexOf(ObjectList items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(((Mob) items.get(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * '#' opens the game menu's bar; the right key walks to item i (nothing is selected when it
     * opens) and fire takes it. Returns once the bar has acted: it slides out, or stays up under
     * the auto-play panel (item 4).
     */
    static void menuBar(int i) {
        final SettingsMenu bar = GameCanvas.settingsMenu;
        key(35);
        waitForMenuBar();
        // Presses i + 1 times: nothing is selected when the bar opens, so the first press selects
        // item 0.
        for (int j = 0; j <= i; j++) {
            key(-4);
        }
        Assert.assertEquals(i, bar.selected);
        key(-5);
        waitFor("the bar to act", new Check() {
            public boolean ok() {
                return !bar.active || bar.panelOpen;
            }
        });
    }

    /** Taps the auto-play panel's close button, which closes the panel and the bar. */
    static void closeAutoPanel() {
        final SettingsMenu bar = GameCanvas.settingsMenu;
        tap(bar.closeButton);
        waitFor("the panel to close", new Check() {
            public boolean ok() {
                return !bar.panelOpen && !bar.active;
            }
        });
    }

    /** Waits until the row of buttons (ItemPicker) has slid in with the given count; returns their texts. */
    static String[] waitForPicker(final int size) {
        final ItemPicker p = GameCanvas.itemPicker;
        waitFor("the picker with " + size + " buttons", new Check() {
            public boolean ok() {
                // size must be at least 1. The row counts as slid in once its last button is at
                // limitY or above.
                return p.active && p.items.size() == size && ItemPicker.itemY[size - 1] <= p.limitY;
            }
        });
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            texts[i] = ((UiLabel) p.items.get(i)).text;
        }
        return texts;
    }

    /** Walks the picker to button i and takes it. */
    static void pick(int i) {
        final ItemPicker p = GameCanvas.itemPicker;
        // A new items list after the take means the picker now shows another row.
        final ObjectList row = p.items;
        for (int j = 0; j <= i; j++) {
            key(-4);
        }
        Assert.assertEquals(i, p.selected);
        key(-5);
        waitFor("the picker to act", new Check() {
            public boolean ok() {
                return !p.active || p.items != row;
            }
        });
    }

    /**
     * A tap on the big round button (quick slot 0): it hits the target, talks to a selected NPC
     * and opens the player menu on a player at peace.
     */
    static void tapActionButton() {
        tap(GameScreen.mainButtonX + 21, GameScreen.mainButtonY + 21);
    }

    /** Holds a key (a device key code) until the check passes, then lets it go. */
    static void hold(final int keyCode, String what, Check until) {
        input(1, new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
            }
        });
        try {
            waitFor(what, until);
        } finally {
            input(1, new Runnable() {
                public void run() {
                    canvas.keyReleased(keyCode);
                }
            });
        }
        frames(2);
    }

    /** Waits until the camera has eased onto the hero (taps are aimed at world points). */
    static void cameraAtRest() {
        final int[] last = {-1, -1};
        waitFor("the camera at rest", new Check() {
            public boolean ok() {
                // The camera counts as still only when the origin has not moved across two
                // updates, which takes at least two runs of the check.
                boolean still = last[0] == BaseScreen.originX && last[1] == BaseScreen.originY;
                last[0] = BaseScreen.originX;
                last[1] = BaseScreen.originY;
                frames(2);
                return still;
            }
        });
    }

    /**
     * A spot beside the standing hero where nothing else stands, for the unit of the id given:
     * a tap 10 px above its feet reaches no other unit (the world screen's hit box spans 20 px
     * either side of a unit and 40 px around a point 20 px above its feet), and it lies on the
     * upper half of the screen, clear of the pad, the buttons and the lines at the top.
     */
    static int[] clearSpotBesideHero(int id) {
        waitFor("the hero standing", new Check() {
            public boolean ok() {
                return GameScreen.world.getActionState() == 0;
            }
        });
        cameraAtRest();
        // Level spots are tried before those 32 px above, and nearer before farther.
        int[][] offsets = {{32, 0}, {-32, 0}, {48, 0}, {-48, 0}, {32, -32}, {-32, -32}, {48, -32}, {-48, -32}};
        ObjectList units = GameCanvas.gameScreen.itemList;
        for (int i = 0; i < offsets.length; i++) {
            int x = GameScreen.world.posX + offsets[i][0];
            int y = GameScreen.world.posY + offsets[i][1];
            int sx = x - BaseScreen.originX;
            int sy = y - 10 - BaseScreen.originY;
            boolean clear = sx >= 40 && sx <= GameCanvas.screenWidth - 40 && sy >= 50 && sy <= GameCanvas.screenHeight / 2;
            for (int j = 0; clear && j < units.size(); j++) {
                GameObject o = (GameObject) units.get(j);
                // The && binds first, so only the unit with this id and kind 0 never blocks. The
                // margins are 4 px wider than the hit box; for example, a unit 24 px to the side
                // still blocks.
                clear = o == null || o.kind == 0 && o.entityId == id
                        || Math.abs(o.posX - x) > 24 || Math.abs(o.posY - 20 - (y - 10)) > 44;
            }
            if (clear) {
                return new int[] {x, y};
            }
        }
        throw new AssertionError("no clear spot beside the hero");
    }

    /** Waits until the world screen has selected the NPC the hero stands by. */
    static Npc standingBy(final int npcId) {
        waitFor("NPC " + npcId + " selected", new Check() {
            public boolean ok() {
                GameObject u = GameCanvas.gameScreen.selectedUnit;
                return u instanceof Npc && u.entityId == npcId;
            }
        });
        return (Npc) GameCanvas.gameScreen.selectedUnit;
    }

    /**
     * Standing by the village elder: waits until he is selected, talks to him with the round
     * button and opens his menu (the first of his two buttons); returns when its rows are up.
     */
    static void openElderMenu(GameData.NpcT elder) {
        standingBy(elder.id);
        tapActionButton();
        // The elder first shows two buttons; the first opens his menu, whose row has one button
        // per menu entry.
        waitForPicker(2);
        pick(0);
        waitForPicker(elder.menu.length);
    }

    /** The text of the message box (its wrapped lines joined) while it is the dialog shown, else "". */
    static String messageBoxText() {
        String[] lines = GameCanvas.messageBox.lines;
        // When the box is not the dialog shown, or has no lines, this gives "".
        if (GameCanvas.dialog != GameCanvas.messageBox || lines == null) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            b.append(i == 0 ? "" : " ").append(lines[i]);
        }
        return b.toString();
    }

    /** Waits until the client shows the server's line (the banner or the hint queue). */
    static void waitForLine(final String fragment) {
        waitFor("the line \"" + fragment + "\"", new Check() {
            public boolean ok() {
                // The banner is checked first, then each queued hint line; a null in the queue is
                // skipped.
                if (GameCanvas.notifier.topText != null && GameCanvas.notifier.topText.indexOf(fragment) >= 0) {
                    return true;
                }
                ObjectList hints = GameScreen.middleLineQueue;
                for (int i = 0; i < hints.size(); i++) {
                    Object s = hints.get(i);
                    if (s != null && ((String) s).indexOf(fragment) >= 0) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** How many of an item template the server's bag holds. */
    static int countOf(Hero hero, int template) {
        int n = 0;
        for (int i = 0; i < hero.bag.size(); i++) {
            // Adds up the counts of every stack of the template, not just the first.
            if (hero.bag.get(i).t.id == template) {
                n += hero.bag.get(i).count;
            }
        }
        return n;
    }
}
