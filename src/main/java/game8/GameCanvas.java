/*
 * Serves as the game's full-screen canvas and keeps its shared state in static fields: key and
 * pointer flags, screen metrics, the active screen, and the overlay singletons. The constructor
 * measures the screen, places the soft buttons, picks the cell size, loads images and builds the
 * overlays; initScreens later builds the main screens. Device key and pointer callbacks write into
 * 14 key slots and 2 pointer slots. Once per frame, updateFrame lets the overlays and the current
 * screen read those slots and then clears the one-frame flags, and paint draws the current screen
 * with the overlays on top. Static helpers set up the shared message box in various button
 * layouts, clears resets the static fields, and cinitclone rebuilds the basic ones.
 */
package game8;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
extends Config2
implements EventHandler {
    public ScaledGraphics scaledGraphics = new ScaledGraphics();
    public static GameCanvas instance;
    public static boolean paused;
    public static int fontSize;
    /**
     * Each key array has 14 slots. Digits 0 to 9 use slots 0 to 9, and the directions share the
     * digit slots of a keypad: up 2, left 4, fire 5, right 6, down 8. Slot 10 is taken by key code
     * 42, slot 11 by 35, slot 12 by -6 or -21, and slot 13 by -7 or -22.
     */
    public static boolean[] keyJustPressed;
    public static boolean[] keyJustReleased;
    public static boolean[] keyHeld;
    /**
     * Each pointer array holds two entries, indexed by pointerId 0 or 1. Most of the checks below
     * read only pointer 0.
     */
    public static int[] pointerX;
    public static int[] pointerY;
    /**
     * These hold the position recorded on the last press and are never updated while dragging, so
     * isPointerStill can measure drift from them.
     */
    public static int[] pointerDownX;
    public static int[] pointerDownY;
    public static boolean[] pointerPressed;
    public static boolean[] pointerHeld;
    public static boolean[] pointerReleased;
    public static boolean[] pointerTouched;
    public static int frameCounter;
    public static int cellSize;
    public static int blockSize;
    /**
     * This is screenWidth/4*3, capped at 180 by updateScreenSize.
     */
    public static int panelHeight;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * In this class, the centre is set only in sizeChanged, not in updateScreenSize, so it stays 0
     * until the first sizeChanged call.
     */
    public static int centerX;
    public static int centerY;
    /**
     * This is true when the device reports -20 for the FIRE game action. The key handlers then
     * translate that device's codes before dispatching.
     */
    public static boolean useAltKeys;
    public static BaseScreen currentScreen;
    public static Widgets inboxScreen;
    public static GameScreen gameScreen;
    public static Random random;
    public static ItemPicker itemPicker;
    public static MenuDialog menuDialog;
    public static SettingsMenu settingsMenu;
    public static LoginScreen loginScreen;
    public static GameScene dialog;
    public static Popup helpScreen;
    public static DialogPanel messageBox;
    public static PopupDialog popupDialog;
    public static boolean loading;
    public static boolean gameKeysEnabled;
    public static boolean useWifi;
    public static Image logoImage;
    /**
     * The monitor that paint notifies on each frame while gameKeysEnabled is set.
     */
    public static Object lock;
    public static boolean threadStarted;
    public static boolean hasPointer;
    public static boolean smallScreen;
    /**
     * Holds the value read from the "loadClearRMS" record at startup, before any default is
     * written.
     */
    public int rmsState;
    public static int textRowHeight;
    public static FrameRenderer frameRenderer;
    public static ItemListScreen chatScreen;
    public static PacketHandler packetHandler;
    public static MessageBanner notifier;
    public static String pendingText;
    public static String[] recordNames;
    public static boolean extraFlag;
    public static boolean compactLayout;




    static {
        Static.regClass(0);
        // The class initializer runs cinitclone once on class load, so the arrays, random source
        // and message box exist before the constructor runs.
        GameCanvas.cinitclone();
    }

    /**
     * Allocates the key and pointer arrays, the random source, the message box and the lock, and
     * sets the default sizes. clears nulls these fields, so this method must run again after
     * clears and before any input or dialog method is used.
     */
    public static void cinitclone() {
        paused = false;
        fontSize = 25;
        keyJustPressed = new boolean[14];
        keyJustReleased = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pointerDownX = new int[2];
        pointerDownY = new int[2];
        pointerPressed = new boolean[2];
        pointerHeld = new boolean[2];
        pointerReleased = new boolean[2];
        pointerTouched = new boolean[2];
        cellSize = 20;
        // The random source is seeded from the current time, so sequences differ on each run.
        random = new Random(GameUtil.currentTimeMillis());
        messageBox = new DialogPanel();
        loading = false;
        useWifi = false;
        lock = new Object();
        threadStarted = false;
        textRowHeight = 20;
        new Strings();
        pendingText = "";
        recordNames = new String[]{"t_hang", "t_thanh"};
        new DialogPanel();
    }

    public GameCanvas() {
        this.initialize();
    }

    private void initialize() {
        // While loading is true, the key handlers return early and paint draws the logo over
        // everything.
        GameCanvas.loading = true;
        // instance is set first because later steps and the dialog helpers build UiLabels that
        // point to GameCanvas.instance.
        GameCanvas.instance = this;
        this.rmsState = RecordStore.readInt("loadClearRMS");
        // A stored value of -1 causes 1 to be written, so later starts read 1. rmsState still
        // keeps the -1 read on this start.
        if (this.rmsState == -1) {
            RecordStore.putInt("loadClearRMS", 1);
        }
        this.setFullScreenMode(true);
        System.gc();
        // getKeyCode(8) asks MIDP for the key code of the FIRE game action.
        GameCanvas.useAltKeys = this.getKeyCode(8) == -20;
        // Screen size must be known before the soft-button positions and the cell size below are
        // computed from it.
        this.updateScreenSize();
        new Thread(RandomUtil.loop).start();
        GameCanvas.getLogo();
        if (GameCanvas.screenWidth * GameCanvas.screenHeight >= 70400) {
            this.hasPointerEvents();
        }
        if (GameCanvas.screenWidth <= 200) {
            GameCanvas.smallScreen = true;
        }
        GameCanvas.hasPointer = this.hasPointerEvents();
        // With a pointer, the buttons sit 40 px above the bottom edge, around the centre. At width
        // 240 the left button is at x=37, the middle at x=83 and the right at x=125.
        if (GameCanvas.hasPointer) {
            ButtonBar2.leftX = GameCanvas.screenWidth / 2 - 78 - 5;
            ButtonBar2.leftY = GameCanvas.screenHeight - 40;
            ButtonBar2.rightX = GameCanvas.screenWidth / 2 + 5;
            ButtonBar2.rightY = GameCanvas.screenHeight - 40;
            ButtonBar2.middleX = GameCanvas.screenWidth / 2 - 37;
            ButtonBar2.middleY = GameCanvas.screenHeight - 40;
        }
        if (!GameCanvas.hasPointer) {
            // Without a pointer, the soft-key labels sit 13 px above the bottom edge: one near the
            // left edge, one at the centre and one 5 px from the right edge.
            ButtonBar2.leftX = 10;
            ButtonBar2.leftY = GameCanvas.screenHeight - 13;
            ButtonBar2.middleX = GameCanvas.screenWidth / 2;
            ButtonBar2.middleY = GameCanvas.screenHeight - 13;
            ButtonBar2.rightX = GameCanvas.screenWidth - 5;
            ButtonBar2.rightY = GameCanvas.screenHeight - 13;
        }
        GameCanvas.readFirstRecord();
        GameCanvas.frameRenderer = new FrameRenderer();
        RandomUtil.init();
        GameScreen.loadUiImages();
        SettingsMenu.loadImages();
        GameCanvas.notifier = new MessageBanner();
        GameCanvas.packetHandler = new PacketHandler();
        GameCanvas.chatScreen = new ItemListScreen();
        GameCanvas.itemPicker = new ItemPicker();
        GameCanvas.menuDialog = new MenuDialog();
        GameCanvas.settingsMenu = new SettingsMenu();
        BattleScreen.loadSettings();
        if (GameCanvas.screenWidth < 200) {
            GameCanvas.compactLayout = true;
        }
        // Cell size starts at 20. It becomes 26 with a pointer, or 24 on keypad screens at least
        // 240 wide. A height below 240 caps it at 24: a 240x200 touch screen ends at 24.
        if (GameCanvas.hasPointer) {
            GameCanvas.cellSize = 26;
        } else if (GameCanvas.screenWidth >= 240) {
            GameCanvas.cellSize = 24;
        }
        if (GameCanvas.screenHeight < 240 && GameCanvas.cellSize > 24) {
            GameCanvas.cellSize = 24;
        }
        // blockSize is a fifth of cellSize, rounded down: 26 gives 5, while 24 and 20 give 4.
        GameCanvas.blockSize = (byte)(GameCanvas.cellSize / 5);
        GameCanvas.inboxScreen = new Widgets();
        this.setFullScreenMode(true);
    }

    private static void readFirstRecord() {
        RecordStore.readBytes(GameCanvas.recordNames[0]);
    }

    public static String resourcePath(String name) {
        // Builds the prefix, then ScaledGraphics.scale, then name. For "/logo.png" the path is "/x" + scale +
        // "/logo.png", or "x" + ... when GameFlags.paused.
        String prefix = GameFlags.paused ? "x" : "/x";
        return new StringBuffer(String.valueOf(prefix)).append(ScaledGraphics.scale).append(name).toString();
    }

    /**
     * Tries the scaled resource path first and logs a failure. When that yields nothing and
     * GameFlags.musicOn is false, it decodes bytes stored in RecordStore under the localized path.
     * It returns null when both fail. Image.createImage on bytes that are not an image throws
     * IllegalArgumentException, which is not caught here.
     */
    public static Image loadImage(String name) {
        String path = GameCanvas.resourcePath(name);
        Image image = null;
        try {
            image = Image.createImage(path);
        }
        catch (IOException e) {
            System.out.println(new StringBuffer("LOI LOAD HINH TAI: ").append(path).toString());
        }
        if (image == null && !GameFlags.musicOn) {
            byte[] data = RecordStore.readBytes(GameUtil.localize(path));
            if (data != null) {
                image = Image.createImage(data, 0, data.length);
            }
        }
        return image;
    }

    /**
     * Works like loadImage, except a missing resource is not logged and the RecordStore key comes
     * from fallback rather than from the resource path.
     */
    public static Image loadImageWithFallback(String name, String fallback) {
        String path = GameCanvas.resourcePath(name);
        Image image = null;
        try {
            image = Image.createImage(path);
        }
        catch (IOException iOException) {
        }
        if (image == null && !GameFlags.musicOn) {
            byte[] data = RecordStore.readBytes(GameUtil.localize(fallback));
            if (data != null) {
                image = Image.createImage(data, 0, data.length);
            }
        }
        return image;
    }

    /**
     * Caches the logo after the first successful load. If loading returns null, the next call
     * tries again.
     */
    public static Image getLogo() {
        if (GameCanvas.logoImage == null) {
            GameCanvas.logoImage = GameCanvas.loadImage("/logo.png");
        }
        return GameCanvas.logoImage;
    }

    public static void connectServer(String host, String port) {
        PacketReader.getInstance().connect(host, port);
    }

    /**
     * gameScreen is dereferenced unconditionally by updateFrame and by sizeChanged whenever a
     * screen is current, so this must run before either of them.
     */
    public final void initScreens() {
        GameCanvas.gameScreen = new GameScreen();
        GameCanvas.loginScreen = new LoginScreen();
        GameCanvas.popupDialog = new PopupDialog();
        BaseScreen.loadImages();
        GameCanvas.helpScreen = new Popup();
        new UiLabel("", this, 1);
    }

    /**
     * Opens the chat screen first so the message is posted to the panel that is now shown, with an
     * empty second argument and type 0.
     */
    public static void showItemList(String title, String subtitle, boolean select) {
        GameCanvas.showChatScreen();
        GameCanvas.chatScreen.postMessage(title, "", subtitle, (byte)0, select);
    }

    /**
     * Trims the panels, reopens the chat screen and makes it current. When no previous screen was
     * recorded, gameScreen is used so leaving the chat still has a target.
     */
    public static void showChatScreen() {
        ItemListScreen.trimPanels();
        GameCanvas.chatScreen.onOpen();
        GameCanvas.chatScreen.chatShown = true;
        ItemListScreen.selected = null;
        GameCanvas.currentScreen = GameCanvas.chatScreen;
        if (GameCanvas.chatScreen.previousScreen == null) {
            GameCanvas.chatScreen.previousScreen = GameCanvas.gameScreen;
        }
    }

    /**
     * The integer division happens before the multiplication: width 230 gives 57*3 = 171, and
     * width 320 gives 240, which is capped to 180.
     */
    public final void updateScreenSize() {
        GameCanvas.screenWidth = this.getViewWidth();
        GameCanvas.screenHeight = this.getViewHeight();
        GameCanvas.panelHeight = GameCanvas.screenWidth / 4 * 3;
        if (GameCanvas.panelHeight > 180) {
            GameCanvas.panelHeight = 180;
        }
    }

    /**
     * After recomputing sizes and the centre, this reopens the login screen only when it is
     * current. It reopens gameScreen whenever any screen is current, so the game layout follows
     * the new size even while another screen is shown. The pooled and sprite-sheet screens are
     * reopened only when they are current.
     */
    public final void sizeChanged(int width, int height) {
        this.updateScreenSize();
        GameCanvas.centerX = GameCanvas.screenWidth / 2;
        GameCanvas.centerY = GameCanvas.screenHeight / 2;
        if (GameCanvas.currentScreen != null) {
            if (GameCanvas.currentScreen == GameCanvas.loginScreen) {
                GameCanvas.loginScreen.onOpen();
            }
            GameCanvas.gameScreen.onOpen();
            if (GameCanvas.currentScreen == Pool.instance) {
                Pool.getInstance().onOpen();
            }
            if (GameCanvas.currentScreen == SpriteSheet.instance) {
                SpriteSheet.getInstance().onOpen();
            }
        }
    }

    /**
     * Starts a thread on this canvas only on the first call. Later calls just set the flag again.
     */
    public final void startGameThread() {
        if (!GameCanvas.threadStarted) {
            new Thread(this).start();
        }
        GameCanvas.threadStarted = true;
    }

    /**
     * With useAltKeys set, device codes are first translated to the codes the rest of the handler
     * expects. Without it, and with gameKeysEnabled set, codes 1, 2, 5, 6 and 8 and four
     * gameScreen character codes go straight into direction or fire slots and return before any
     * screen sees them.
     */
    public final void keyPressed(int keyCode) {
        if (GameCanvas.loading) {
            return;
        }
        if (GameCanvas.useAltKeys) {
            switch (keyCode) {
                case -22: 
                case 22: {
                    keyCode = -7;
                    break;
                }
                case -21: 
                case 21: {
                    keyCode = -6;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
            }
        } else if (GameCanvas.gameKeysEnabled) {
            switch (keyCode) {
                case 2: {
                    GameCanvas.keyHeld[4] = true;
                    GameCanvas.keyJustPressed[4] = true;
                    return;
                }
                case 6: {
                    GameCanvas.keyHeld[8] = true;
                    GameCanvas.keyJustPressed[8] = true;
                    return;
                }
                case 5: {
                    GameCanvas.keyHeld[6] = true;
                    GameCanvas.keyJustPressed[6] = true;
                    return;
                }
                case 8: {
                    GameCanvas.keyHeld[5] = true;
                    GameCanvas.keyJustPressed[5] = true;
                    return;
                }
                case 1: {
                    GameCanvas.keyHeld[2] = true;
                    GameCanvas.keyJustPressed[2] = true;
                    return;
                }
                default: {
                    if (GameCanvas.currentScreen == GameCanvas.gameScreen) {
                        switch (keyCode) {
                            case 120: {
                                GameCanvas.keyHeld[8] = true;
                                GameCanvas.keyJustPressed[8] = true;
                                return;
                            }
                            case 101: {
                                GameCanvas.keyHeld[2] = true;
                                GameCanvas.keyJustPressed[2] = true;
                                return;
                            }
                            case 115: {
                                GameCanvas.keyHeld[4] = true;
                                GameCanvas.keyJustPressed[4] = true;
                                return;
                            }
                            case 102: {
                                GameCanvas.keyHeld[6] = true;
                                GameCanvas.keyJustPressed[6] = true;
                                return;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        // Code 10 is treated as -5, so it takes the same path, and reaches the same slot 5, as the
        // fire key.
        if (keyCode == 10) {
            keyCode = -5;
        }
        // The current screen sees the key first. Only when its onKeyPressed returns false is the
        // key mapped into a slot. With no current screen, no slot is set at all.
        if (GameCanvas.currentScreen != null && !GameCanvas.currentScreen.onKeyPressed(keyCode)) {
            this.handleGameActionPress(keyCode);
        }
        // An open dialog receives the key every time, whether or not the screen consumed it.
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog.onEvent(keyCode);
        }
    }

    /**
     * Sets both held and just-pressed for the slot that matches keyCode. Direct codes are checked
     * first, then MIDP game actions.
     */
    private void handleGameActionPress(int keyCode) {
        switch (keyCode) {
            case -22: 
            case -7: {
                GameCanvas.keyHeld[13] = true;
                GameCanvas.keyJustPressed[13] = true;
                return;
            }
            case -21: 
            case -6: {
                GameCanvas.keyHeld[12] = true;
                GameCanvas.keyJustPressed[12] = true;
                return;
            }
            case -5: {
                GameCanvas.keyHeld[5] = true;
                GameCanvas.keyJustPressed[5] = true;
                return;
            }
            case 42: {
                GameCanvas.keyHeld[10] = true;
                GameCanvas.keyJustPressed[10] = true;
                return;
            }
            case 35: {
                GameCanvas.keyHeld[11] = true;
                GameCanvas.keyJustPressed[11] = true;
                return;
            }
            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                // Digits reach the digit slots only on gameScreen with gameKeysEnabled off and no
                // dialog open. Otherwise they are dropped.
                if (GameCanvas.dialog != null) {
                    return;
                }
                if (GameCanvas.currentScreen == GameCanvas.gameScreen && !GameCanvas.gameKeysEnabled) {
                    GameCanvas.keyHeld[keyCode - 48] = true;
                    GameCanvas.keyJustPressed[keyCode - 48] = true;
                    return;
                }
                return;
            }
        }
        // Codes 65 to 122 skip getGameAction, so character keys are never turned into directions.
        // Outside that range, getGameAction maps UP, LEFT, RIGHT, DOWN and FIRE into slots 2, 4,
        // 6, 8 and 5.
        if (keyCode < 65 || keyCode > 122) {
            switch (this.getGameAction(keyCode)) {
                case 2: {
                    GameCanvas.keyHeld[4] = true;
                    GameCanvas.keyJustPressed[4] = true;
                    return;
                }
                case 6: {
                    GameCanvas.keyHeld[8] = true;
                    GameCanvas.keyJustPressed[8] = true;
                    return;
                }
                case 5: {
                    GameCanvas.keyHeld[6] = true;
                    GameCanvas.keyJustPressed[6] = true;
                    return;
                }
                case 8: {
                    GameCanvas.keyHeld[5] = true;
                    GameCanvas.keyJustPressed[5] = true;
                    return;
                }
                case 1: {
                    GameCanvas.keyHeld[2] = true;
                    GameCanvas.keyJustPressed[2] = true;
                    return;
                }
            }
        }
    }

    /**
     * Mirrors keyPressed's translation, but the current screen and the dialog are never told about
     * a release. On gameScreen with gameKeysEnabled set, the four character codes clear both held
     * and just-pressed in their slots. Every other release clears only held and sets
     * just-released.
     */
    public final void keyReleased(int keyCode) {
        if (GameCanvas.loading) {
            return;
        }
        if (GameCanvas.useAltKeys) {
            switch (keyCode) {
                case -22: 
                case 22: {
                    keyCode = -7;
                    break;
                }
                case -21: 
                case 21: {
                    keyCode = -6;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
            }
        } else if (GameCanvas.gameKeysEnabled) {
            // Code 27 is rewritten to -7, so it releases slot 13.
            if (keyCode == 27) {
                keyCode = -7;
            }
            if (GameCanvas.currentScreen == GameCanvas.gameScreen) {
                switch (keyCode) {
                    case 120: {
                        GameCanvas.keyHeld[8] = false;
                        GameCanvas.keyJustPressed[8] = false;
                        GameCanvas.keyJustReleased[8] = true;
                        return;
                    }
                    case 101: {
                        GameCanvas.keyHeld[2] = false;
                        GameCanvas.keyJustPressed[2] = false;
                        GameCanvas.keyJustReleased[2] = true;
                        return;
                    }
                    case 115: {
                        GameCanvas.keyHeld[4] = false;
                        GameCanvas.keyJustPressed[4] = false;
                        GameCanvas.keyJustReleased[4] = true;
                        return;
                    }
                    case 102: {
                        GameCanvas.keyHeld[6] = false;
                        GameCanvas.keyJustPressed[6] = false;
                        GameCanvas.keyJustReleased[6] = true;
                        return;
                    }
                }
            }
        }
        this.handleGameActionRelease(keyCode);
    }

    /**
     * Unlike the press path, code 10 is handled here directly, because the release handler never
     * rewrites it to -5. Digits clear their slots whatever screen or dialog is active.
     */
    private void handleGameActionRelease(int keyCode) {
        switch (keyCode) {
            case -22: 
            case -7: {
                GameCanvas.keyHeld[13] = false;
                GameCanvas.keyJustReleased[13] = true;
                return;
            }
            case -21: 
            case -6: {
                GameCanvas.keyHeld[12] = false;
                GameCanvas.keyJustReleased[12] = true;
                return;
            }
            case -5: 
            case 10: {
                GameCanvas.keyHeld[5] = false;
                GameCanvas.keyJustReleased[5] = true;
                return;
            }
            case 42: {
                GameCanvas.keyHeld[10] = false;
                GameCanvas.keyJustReleased[10] = true;
                return;
            }
            case 35: {
                GameCanvas.keyHeld[11] = false;
                GameCanvas.keyJustReleased[11] = true;
                return;
            }
            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                GameCanvas.keyHeld[keyCode - 48] = false;
                GameCanvas.keyJustReleased[keyCode - 48] = true;
                return;
            }
        }
        switch (this.getGameAction(keyCode)) {
            case 2: {
                GameCanvas.keyHeld[4] = false;
                GameCanvas.keyJustReleased[4] = true;
                return;
            }
            case 6: {
                GameCanvas.keyHeld[8] = false;
                GameCanvas.keyJustReleased[8] = true;
                return;
            }
            case 5: {
                GameCanvas.keyHeld[6] = false;
                GameCanvas.keyJustReleased[6] = true;
                return;
            }
            case 8: {
                GameCanvas.keyHeld[5] = false;
                GameCanvas.keyJustReleased[5] = true;
                return;
            }
            case 1: {
                GameCanvas.keyHeld[2] = false;
                GameCanvas.keyJustReleased[2] = true;
                return;
            }
        }
    }

    public final void setPointerPosition(int x, int y, int pointerId) {
        GameCanvas.pointerX[pointerId] = x;
        GameCanvas.pointerY[pointerId] = y;
    }

    /**
     * A press marks the pointer as touched and pressed and records the down position for
     * isPointerStill. pointerHeld is set only when the current screen's canClose returns true.
     */
    public final void onPointerPressed(int x, int y, int pointerId) {
        GameCanvas.pointerTouched[pointerId] = true;
        GameCanvas.pointerPressed[pointerId] = true;
        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen.canClose()) {
            GameCanvas.pointerHeld[pointerId] = true;
        }
        GameCanvas.pointerX[pointerId] = x;
        GameCanvas.pointerY[pointerId] = y;
        GameCanvas.pointerDownX[pointerId] = x;
        GameCanvas.pointerDownY[pointerId] = y;
    }

    /**
     * pointerPressed is cleared while pointerReleased is set, so isPointerPressedInRect and
     * isPointerReleasedInRect still match on the frame of release.
     */
    public final void onPointerReleased(int x, int y, int pointerId) {
        GameCanvas.pointerPressed[pointerId] = false;
        GameCanvas.pointerReleased[pointerId] = true;
        GameCanvas.pointerHeld[pointerId] = true;
        GameCanvas.pointerX[pointerId] = x;
        GameCanvas.pointerY[pointerId] = y;
    }

    /**
     * Clears only the held state of all 14 key slots. Just-pressed and just-released flags stay as
     * they are.
     */
    public static void clearKeyPressFlags() {
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyHeld[i] = false;
        }
    }

    /**
     * Drops all press and release pointer flags together with one key's held state.
     */
    public static void clearPointer(int keySlot) {
        for (int i = 0; i < GameCanvas.pointerPressed.length; ++i) {
            GameCanvas.pointerPressed[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
        // keySlot must be from 0 to 13.
        GameCanvas.keyHeld[keySlot] = false;
    }

    /**
     * updateFrame calls this at the end of each frame, so held and released pointer flags and
     * every just-pressed key flag last for one update only unless consumed earlier.
     */
    public static void clearDragState() {
        for (int i = 0; i < GameCanvas.pointerHeld.length; ++i) {
            GameCanvas.pointerHeld[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyJustPressed[i] = false;
        }
    }

    /**
     * Translating by minus the current origin brings the origin back to 0,0 before the clip is
     * reset to the whole screen.
     */
    public static void resetClip(ScaledGraphics g) {
        g.translate(-g.originX(), -g.originY());
        g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Layers are drawn in order, so each later one appears above the earlier ones: current screen,
     * menu, dialog, item picker, settings menu, loading logo, banner, then the age warning. The
     * clip is reset at the end for the next frame.
     */
    public final void paint(Graphics graphics) {
        this.scaledGraphics.graphics = graphics;
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.paint(this.scaledGraphics);
        }
        if (GameCanvas.menuDialog.active) {
            GameCanvas.menuDialog.draw(this.scaledGraphics);
        }
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog.paint(this.scaledGraphics);
        }
        if (GameCanvas.itemPicker.active) {
            GameCanvas.itemPicker.paint(this.scaledGraphics);
        }
        if (GameCanvas.settingsMenu.active) {
            GameCanvas.settingsMenu.drawMenu(this.scaledGraphics);
        }
        if (GameCanvas.loading) {
            GameCanvas.resetClip(this.scaledGraphics);
            this.scaledGraphics.drawImage(GameCanvas.logoImage, this.getWidth() >> 1, this.getHeight() >> 1, 3);
        }
        if (GameCanvas.notifier != null && GameCanvas.currentScreen != null && GameScreen.canShowTips()) {
            GameCanvas.notifier.paint(this.scaledGraphics);
        }
        // notify must be called while holding the monitor, or Java throws
        // IllegalMonitorStateException. It wakes one thread waiting on lock, if any.
        if (GameCanvas.gameKeysEnabled) {
            synchronized (GameCanvas.lock) {
                GameCanvas.lock.notify();
            }
        }
        GameScreen.drawAgeWarning(this.scaledGraphics);
        GameCanvas.resetClip(this.scaledGraphics);
    }

    /**
     * Closes every overlay: the dialog, the item picker, the menu and the settings menu.
     */
    public static void resetGame() {
        GameCanvas.clearDialog();
        GameCanvas.itemPicker.reset();
        GameCanvas.menuDialog.active = false;
        GameCanvas.settingsMenu.close();
    }

    /**
     * Integer.MIN_VALUE has no positive int, so negating it returns Integer.MIN_VALUE unchanged.
     */
    public static int abs(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    public static void clearDialog() {
        GameCanvas.dialog = null;
    }

    /**
     * Null or empty text is ignored, so nothing blank reaches the middle-line queue.
     */
    private static void showHint(String text) {
        if (text != null && text.length() > 0) {
            GameScreen.middleLineQueue.add(text);
        }
    }

    public static void showMessage(String text, byte msgType) {
        // Type 0 text wider than 140 px (170 with a pointer) goes to middleLineQueue. Shorter text
        // replaces the banner text and restarts its timer. Type 1 goes to bottomLineQueue with no null
        // or empty check. Other types are ignored.
        if (msgType == 0 && text != null && text.length() > 0) {
            // For example, a 160 px string shows in the banner on a pointer device but goes to the
            // middle-line queue on a keypad device.
            int maxWidth = 140;
            if (GameCanvas.hasPointer) {
                maxWidth = 170;
            }
            if (Fonts.textFont.stringWidth(text) > maxWidth) {
                GameCanvas.showHint(text);
            } else {
                // Resetting timer and shiftY restarts the banner's animation for the new text.
                GameCanvas.notifier.topText = text;
                GameCanvas.notifier.timer = 0;
                GameCanvas.notifier.shiftY = 10;
            }
        }
        if (msgType == 1) {
            GameScreen.bottomLineQueue.add(text);
        }
    }

    /**
     * When closeOnly is set, the item dialog is set up with only a close button and onClose is not
     * used. Otherwise the text box gets onClose together with the close button.
     */
    public static void showDialogTimed(String title, UiLabel onClose, int style, boolean closeOnly) {
        if (!closeOnly) {
            GameCanvas.messageBox.setupTextBox("", title, onClose, new UiLabel(Strings.closeLabel, GameCanvas.instance, 0), true, style);
        } else {
            GameCanvas.messageBox.setupItemDialog(title, new UiLabel(Strings.closeLabel, GameCanvas.instance, 0), style);
        }
        GameCanvas.messageBox.activate();
    }

    /**
     * Same as showDialogTimed with closeOnly false.
     */
    public static void showDialog(String title, UiLabel onClose, int style) {
        GameCanvas.messageBox.setupTextBox("", title, onClose, new UiLabel(Strings.closeLabel, GameCanvas.instance, 0), true, style);
        GameCanvas.messageBox.activate();
    }

    /**
     * The only label is passed in the third argument. Its id 0 makes onCommand just close the
     * dialog.
     */
    private static void showOkDialog(String text) {
        GameCanvas.messageBox.setupTextDialog(text, null, new UiLabel("OK", GameCanvas.instance, 0), null);
        GameCanvas.messageBox.activate();
    }

    /**
     * The command is kept in pendingText, and the OK label carries id 2. onCommand case 2 runs
     * pendingText only when it is non-empty and then closes.
     */
    public static void showInfo(String title, String command) {
        GameCanvas.pendingText = command;
        GameCanvas.messageBox.setupTextDialog(title, new UiLabel("OK", GameCanvas.instance, 2), null, new UiLabel(Strings.closeLabel, GameCanvas.instance, 0));
        GameCanvas.messageBox.activate();
    }

    public static void showOk(String text) {
        GameCanvas.showOkDialog(text);
    }

    /**
     * The middle button is removed and the label texts are overwritten after activate. Whatever
     * text the caller's UiLabels had, the buttons show the fixed yes and no words.
     */
    public static void showConfirm(String text, UiLabel yesLabel, UiLabel noLabel) {
        GameCanvas.messageBox.setupTwoButtonDialog(text, yesLabel, noLabel);
        GameCanvas.messageBox.activate();
        ((ButtonBar2) GameCanvas.messageBox).middleButton = null;
        ((ButtonBar2) GameCanvas.messageBox).leftButton.text = "Có";
        GameCanvas.messageBox.rightButton.text = "Không";
    }

    public static void showCancel(String text) {
        GameCanvas.messageBox.setupTextDialog(text, null, new UiLabel("Cancel", GameCanvas.instance, 0), null);
        GameCanvas.messageBox.activate();
    }

    /**
     * The caller's label is changed in place: its text becomes "OK" even if it had other text.
     */
    public static void showOkButton(String text, UiLabel okLabel) {
        okLabel.text = "OK";
        GameCanvas.messageBox.setupTextDialog(text, null, okLabel, null);
        GameCanvas.messageBox.activate();
    }

    /**
     * Builds its own no label with id 0, so that button only closes. The caller's yes label is
     * renamed in place and placed first, with the no label last.
     */
    public static void showYesNo(String text, UiLabel yesLabel) {
        UiLabel noLabel = new UiLabel("Không", GameCanvas.instance, 0);
        yesLabel.text = "Có";
        GameCanvas.messageBox.setupTextDialog(text, yesLabel, null, noLabel);
        GameCanvas.messageBox.activate();
    }

    /**
     * Reads and clears in one step, so a single press is reported true once. It also returns false
     * after clearDragState has cleared the flag at the end of the frame.
     */
    public static boolean consumeKey(int key) {
        if (GameCanvas.keyJustPressed[key]) {
            GameCanvas.keyJustPressed[key] = false;
            return true;
        }
        return false;
    }

    /**
     * Checks three 50 px wide zones along the bottom edge for pointer 0, each sizeCode*2 tall:
     * left returns 0, centre returns 1, right returns 2, and no match returns -1. The zones are
     * tested in that order, so on a narrow screen where they overlap the left one wins.
     */
    public static int getSoftKeyPressed() {
        if (GameCanvas.isPointerHeldInRect(0, GameCanvas.screenHeight - BaseScreen.sizeCode * 2, 50, BaseScreen.sizeCode * 2, 0)) {
            return 0;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.centerX - 25, GameCanvas.screenHeight - BaseScreen.sizeCode * 2, 50, BaseScreen.sizeCode * 2, 0)) {
            return 1;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - 50, GameCanvas.screenHeight - BaseScreen.sizeCode * 2, 50, BaseScreen.sizeCode * 2, 0)) {
            return 2;
        }
        return -1;
    }

    /**
     * The bounds are inclusive on both sides: x=0 with width 50 accepts x values 0 to 50, which is
     * 51 pixels.
     */
    public static boolean isPointerHeldInRect(int x, int y, int width, int height, int pointerId) {
        if (!GameCanvas.pointerPressed[pointerId] && !GameCanvas.pointerHeld[pointerId]) {
            return false;
        }
        if (GameCanvas.pointerX[pointerId] >= x && GameCanvas.pointerX[pointerId] <= x + width && GameCanvas.pointerY[pointerId] >= y && GameCanvas.pointerY[pointerId] <= y + height) {
            return true;
        }
        return false;
    }

    public static boolean isPointerPressedInRect(int x, int y, int width, int height, int pointerId) {
        if (!GameCanvas.pointerPressed[pointerId] && !GameCanvas.pointerReleased[pointerId]) {
            return false;
        }
        if (GameCanvas.pointerX[pointerId] >= x && GameCanvas.pointerX[pointerId] <= x + width && GameCanvas.pointerY[pointerId] >= y && GameCanvas.pointerY[pointerId] <= y + height) {
            return true;
        }
        return false;
    }

    public static boolean isPointerReleasedInRect(int x, int y, int width, int height, int pointerId) {
        if (!GameCanvas.pointerPressed[pointerId] && !GameCanvas.pointerReleased[pointerId]) {
            return false;
        }
        if (GameCanvas.pointerX[pointerId] >= x && GameCanvas.pointerX[pointerId] <= x + width && GameCanvas.pointerY[pointerId] >= y && GameCanvas.pointerY[pointerId] <= y + height) {
            return true;
        }
        return false;
    }

    /**
     * The result lies from min up to max-1: randomBetween(3, 7) gives 3, 4, 5 or 6. Random.nextInt
     * throws IllegalArgumentException when max is not greater than min.
     */
    public static int randomBetween(int min, int max) {
        return min + GameCanvas.random.nextInt(max - min);
    }

    /**
     * Pointer 0 counts as still while it stays under 10 px from the down position on both axes. A
     * press at (100,100) that is now at (109,95) counts as still, while one now at (110,100) does
     * not.
     */
    public static boolean isPointerStill() {
        if (Math.abs(GameCanvas.pointerX[0] - GameCanvas.pointerDownX[0]) < 10 && Math.abs(GameCanvas.pointerY[0] - GameCanvas.pointerDownY[0]) < 10) {
            return true;
        }
        return false;
    }

    /**
     * Runs the banner and tips, then each active overlay, then the current screen's update and
     * input. It ends by clearing the one-frame flags.
     */
    public final void updateFrame() {
        try {
            if (GameCanvas.notifier != null && GameCanvas.currentScreen != null && GameScreen.canShowTips()) {
                GameCanvas.notifier.update();
            }
            GameCanvas.gameScreen.updateTips();
            // frameCounter wraps from 10001 back to 0, so after this step it holds 0 to 10000.
            ++GameCanvas.frameCounter;
            if (GameCanvas.frameCounter > 10000) {
                GameCanvas.frameCounter = 0;
            }
            if (GameCanvas.itemPicker.active) {
                GameCanvas.itemPicker.tick();
                GameCanvas.itemPicker.update();
            }
            if (GameCanvas.menuDialog.active) {
                GameCanvas.menuDialog.update();
            }
            if (GameCanvas.settingsMenu.active) {
                GameCanvas.settingsMenu.tickMenu();
                GameCanvas.settingsMenu.updateInput();
            }
            if (GameCanvas.dialog != null) {
                GameCanvas.dialog.updateDialog();
            }
            if (GameCanvas.currentScreen != null) {
                GameCanvas.currentScreen.update();
                GameCanvas.currentScreen.handleInput();
                if (!GameCanvas.itemPicker.active && GameCanvas.dialog == null) {
                    GameCanvas.currentScreen.handleInput();
                }
                if (!GameCanvas.settingsMenu.active && GameCanvas.dialog == null) {
                    GameCanvas.currentScreen.handleInput();
                }
            }
            GameCanvas.clearDragState();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all four pointer flags for both pointers. clearDragState leaves pressed and touched
     * set.
     */
    public static void clearPointerFlags() {
        for (int i = 0; i < GameCanvas.pointerHeld.length; ++i) {
            GameCanvas.pointerHeld[i] = false;
            GameCanvas.pointerPressed[i] = false;
            GameCanvas.pointerTouched[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
    }

    /**
     * Receives the ids given to the message-box labels. Id 0 closes the dialog. Id 1 also closes
     * the connection and returns to the start menu. Id 2 runs the command stored by showInfo.
     */
    public final void onCommand(int commandId, Object sender) {
        switch (commandId) {
            case 0: {
                GameCanvas.clearDialog();
                break;
            }
            case 1: {
                GameCanvas.clearDialog();
                PacketReader.getInstance().close();
                StartMenuScreen.getInstance().makeCurrent();
                break;
            }
            case 2: {
                if (!GameCanvas.pendingText.equals("")) {
                    GameUtil.runMidletCommand(GameCanvas.pendingText);
                }
                GameCanvas.clearDialog();
            }
        }
    }

    /**
     * Sets up the shared message box with the caller's choices as buttons and shows it.
     */
    public static void showTextPanel(String title, ObjectList choices) {
        GameCanvas.messageBox.setupDialogWithButtons(title, choices);
        GameCanvas.messageBox.activate();
    }

    /**
     * Sets up the shared message box as an option list built from choices and shows it.
     */
    public static void showInputPanel(String title, ObjectList choices) {
        GameCanvas.messageBox.setupOptionList(title, choices);
        GameCanvas.messageBox.activate();
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }

    /**
     * Nulls or zeroes every static field, including the screens and the message box. Until
     * cinitclone and the constructor run again, the key, pointer and dialog methods would throw
     * NullPointerException.
     */
    public static void clears() {
        GameCanvas.instance = null;
        GameCanvas.paused = false;
        GameCanvas.fontSize = 0;
        GameCanvas.keyJustPressed = null;
        GameCanvas.keyJustReleased = null;
        GameCanvas.keyHeld = null;
        GameCanvas.pointerX = null;
        GameCanvas.pointerY = null;
        GameCanvas.pointerDownX = null;
        GameCanvas.pointerDownY = null;
        GameCanvas.pointerPressed = null;
        GameCanvas.pointerHeld = null;
        GameCanvas.pointerReleased = null;
        GameCanvas.pointerTouched = null;
        GameCanvas.frameCounter = 0;
        GameCanvas.cellSize = 0;
        GameCanvas.blockSize = 0;
        GameCanvas.panelHeight = 0;
        GameCanvas.screenWidth = 0;
        GameCanvas.screenHeight = 0;
        GameCanvas.centerX = 0;
        GameCanvas.centerY = 0;
        GameCanvas.useAltKeys = false;
        GameCanvas.currentScreen = null;
        GameCanvas.inboxScreen = null;
        GameCanvas.gameScreen = null;
        GameCanvas.random = null;
        GameCanvas.itemPicker = null;
        GameCanvas.menuDialog = null;
        GameCanvas.settingsMenu = null;
        GameCanvas.loginScreen = null;
        GameCanvas.dialog = null;
        GameCanvas.helpScreen = null;
        GameCanvas.messageBox = null;
        GameCanvas.popupDialog = null;
        GameCanvas.loading = false;
        GameCanvas.gameKeysEnabled = false;
        GameCanvas.useWifi = false;
        GameCanvas.logoImage = null;
        GameCanvas.lock = null;
        GameCanvas.threadStarted = false;
        GameCanvas.hasPointer = false;
        GameCanvas.smallScreen = false;
        GameCanvas.textRowHeight = 0;
        GameCanvas.frameRenderer = null;
        GameCanvas.chatScreen = null;
        GameCanvas.packetHandler = null;
        GameCanvas.notifier = null;
        GameCanvas.pendingText = null;
        GameCanvas.recordNames = null;
        GameCanvas.extraFlag = false;
        GameCanvas.compactLayout = false;
    }

}
