/*
 * Runs the game's one canvas. At construction it sizes the screen, loads images and builds the
 * shared screens and layers; after that it turns raw key and pointer events into slot flags that
 * screens read and clear. Key events pass through translation tables into the 14-slot keyState,
 * keyHeldState and keyReleasedState arrays, and pointer events fill two-entry coordinate and flag
 * arrays. Each frame, tick advances the HUD, the active layers and currentScreen and then clears
 * the one-frame flags, while PAINT draws currentScreen first and the layers above it in a fixed
 * order. The dialog helpers fill the shared Dialog, and its buttons come back through onEvent by
 * action number; since the shared state lives in static fields, clears and cinitclone wipe and
 * rebuild it.
 */
package game6;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class MainCanvas extends GameCanvas implements Callback {
    public static MainCanvas instance;
    public static boolean started;
    public static int frameRate;
    /**
     * Slot flags indexed 0 to 13. A press sets the slot in keyState and keyHeldState. keyState
     * stays set until consumeKey or clearPointerState clears it, while a release clears
     * keyHeldState and sets keyReleasedState. Slots 0 to 9 follow digit codes 48 to 57, slots 10
     * and 11 follow codes 42 and 35, and slots 12 and 13 follow codes -6/-21 and -7/-22.
     */
    public static boolean[] keyState;
    public static boolean[] keyReleasedState;
    public static boolean[] keyHeldState;
    /**
     * The pointer arrays hold two entries, indexed by the pointer number passed to onDrag, onPress
     * and onRelease; an index outside 0 and 1 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] pointerX;
    public static int[] pointerY;
    /**
     * Where the last press began, kept as the anchor that isStill measures movement from.
     */
    public static int[] pressX;
    public static int[] pressY;
    public static boolean[] pointerDown;
    public static boolean[] pointerHeld;
    public static boolean[] pointerUp;
    public static boolean[] pointerPressed;
    /**
     * Counts ticks and wraps to 0 once it passes 10000, so it stays within 0 to 10000.
     */
    public static int frameCount;
    public static int cellSize;
    public static int unitSize;
    public static int menuHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static boolean softKeysMapped;
    public static BaseScreen currentScreen;
    public static GameState mainMenu;
    public static GameScreen3 worldScreen;
    public static Random random;
    public static ItemPicker overlay;
    public static PopupMenu sceneManager;
    public static OptionsScreen effects;
    public static LoginScreen helpScreen;
    public static Scene popup;
    public static PlayerStats shopScreen;
    public static Dialog dialogs;
    public static OptionDialog settingsScreen;
    public static boolean loading;
    public static boolean fullKeyboard;
    public static boolean paused;
    public static Image logoImage;
    public ScaledGraphics viewport = new ScaledGraphics();
    /**
     * Monitor that PAINT notifies after each frame while fullKeyboard is set.
     */
    public static Object lock;
    public static boolean threadRunning;
    public static boolean hasPointerEvents;
    public static boolean smallScreen;
    public int rmsState;
    public static int maxItems;
    public static FrameRenderer audio;
    public static ChatScreen gameMap;
    public static ServerPacketHandler loader;
    public static Banner hud;
    /**
     * Command launched through onEvent action 2 when the OK button of showPrompt fires; an empty
     * string means nothing is launched.
     */
    public static String pendingMessage;
    public static String[] assetNames;
    public static boolean busy;
    public static boolean lowResolution;

    static {
        // Static.regClass(0) runs first, then cinitclone gives the input arrays and shared objects
        // their starting values when the class loads.
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Sets the starting values that clears wipes: 14 key slots, 2 pointer entries, frameRate 25,
     * default cellSize 20 and a Random seeded from the current time. Calling it after clears makes
     * the input handlers usable again.
     */
    public static void cinitclone() {
        started = false;
        frameRate = 25;
        keyState = new boolean[14];
        keyReleasedState = new boolean[14];
        keyHeldState = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        pointerDown = new boolean[2];
        pointerHeld = new boolean[2];
        pointerUp = new boolean[2];
        pointerPressed = new boolean[2];
        cellSize = 20;
        random = new Random(GameUtil.nowMillis());
        dialogs = new Dialog();
        loading = false;
        paused = false;
        lock = new Object();
        threadRunning = false;
        maxItems = 20;
        new Strings();
        pendingMessage = "";
        assetNames = new String[]{"t_hang", "t_thanh"};
        new Dialog();
    }

    public MainCanvas() {
        init();
    }

    /**
     * Order matters: the screen size is read before the soft-key anchors and cellSize are derived
     * from it, and the logo is loaded early so PAINT has an image to draw while loading is true.
     */
    private void init() {
        // While loading is true, leyPressed and leyReleased return at once, so keys pressed during
        // setup are dropped.
        loading = true;
        instance = this;
        // A stored value of -1 makes init write 1 under the same key, but rmsState itself keeps -1
        // for this run.
        this.rmsState = RecordStore.loadInt("loadClearRMS");
        if (this.rmsState == -1) {
            RecordStore.saveInt("loadClearRMS", 1);
        }
        ((Canvas) this).setFullScreenMode(true);
        System.gc();
        // devices reporting -20 for the fire action use shifted soft key codes
        softKeysMapped = ((Canvas) this).getKeyCode(8) == -20;
        updateSize();
        new Thread(BackgroundTask.task).start();
        getLogo();
        if (screenWidth * screenHeight >= 70400) {
            ((Canvas) this).hasPointerEvents();
        }
        if (screenWidth <= 200) {
            smallScreen = true;
        }
        hasPointerEvents = ((Canvas) this).hasPointerEvents();
        // The touch layout puts the three soft-key anchors 40 pixels above the bottom, around the
        // centre. On a 240 by 320 screen, leftKeyWidth gets 37 (120 - 78 - 5), centerKeyWidth 83
        // and rightKeyWidth 125, all with height 280.
        if (hasPointerEvents) {
            SoftKeyBar.leftKeyWidth = (screenWidth / 2) - 78;
            SoftKeyBar.leftKeyWidth -= 5;
            SoftKeyBar.leftKeyHeight = screenHeight - 40;
            SoftKeyBar.rightKeyWidth = (screenWidth / 2) + 5;
            SoftKeyBar.rightKeyHeight = screenHeight - 40;
            SoftKeyBar.centerKeyWidth = (screenWidth / 2) - 37;
            SoftKeyBar.centerKeyHeight = screenHeight - 40;
        }
        // The key layout puts the anchors 13 pixels above the bottom, at 10, at half the width,
        // and 5 short of the right edge; a 240-wide screen gives 10, 120 and 235.
        if (!hasPointerEvents) {
            SoftKeyBar.leftKeyWidth = 10;
            SoftKeyBar.leftKeyHeight = screenHeight - 13;
            SoftKeyBar.centerKeyWidth = screenWidth / 2;
            SoftKeyBar.centerKeyHeight = screenHeight - 13;
            SoftKeyBar.rightKeyWidth = screenWidth - 5;
            SoftKeyBar.rightKeyHeight = screenHeight - 13;
        }
        loadAssets();
        audio = new FrameRenderer();
        BackgroundTask.init();
        GameScreen3.loadImages3();
        OptionsScreen.loadImages();
        hud = new Banner();
        loader = new ServerPacketHandler();
        gameMap = new ChatScreen();
        overlay = new ItemPicker();
        sceneManager = new PopupMenu();
        effects = new OptionsScreen();
        Character.loadSettings();
        if (screenWidth < 200) {
            lowResolution = true;
        }
        // cellSize is 26 with touch, 24 on screens at least 240 wide, and otherwise stays 20; it
        // is then capped at 24 when the height is under 240. unitSize is a fifth of it with
        // integer division, so 26 gives 5 and both 24 and 20 give 4.
        if (hasPointerEvents) {
            cellSize = 26;
        } else if (screenWidth >= 240) {
            cellSize = 24;
        }
        if (screenHeight < 240 && cellSize > 24) {
            cellSize = 24;
        }
        unitSize = (byte) (cellSize / 5);
        mainMenu = new GameState();
        ((Canvas) this).setFullScreenMode(true);
    }

    /**
     * Reads the record-store entry named by the first assetNames entry; the result is not kept.
     */
    private static void loadAssets() {
        RecordStore.loadData(assetNames[0]);
    }

    /**
     * Builds the image path from a prefix chosen by Flags.musicOn, then ScaledGraphics.scale, then
     * base. With musicOn false, scale 2 and base "/logo.png", it yields "/x2/logo.png".
     */
    public static String resolvePath(String base) {
        String prefix = Flags.musicOn ? "x" : "/x";
        return new StringBuffer(String.valueOf(prefix)).append(ScaledGraphics.scale).append(base).toString();
    }

    /**
     * Tries the bundled resource first and prints the path if that throws. When no image results
     * and Flags.sfxOn is false, it reads bytes from the record store under the normalized path and
     * decodes them. It returns null when the resource fails and the fallback is off or finds no
     * bytes.
     */
    public static Image loadImage(String path) {
        String name = resolvePath(path);
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (IOException e) {
            System.out.println(new StringBuffer("LOI LOAD HINH TAI: ").append(name).toString());
        }
        // fall back to the copy stored in the record store
        if (image == null && !Flags.sfxOn) {
            byte[] data = RecordStore.loadData(GameUtil.normalize(name));
            if (data != null) {
                image = Image.createImage(data, 0, data.length);
            }
        }
        return image;
    }

    /**
     * Follows the same two-step load as loadImage, but the record-store key comes from second
     * instead of the resolved path, and a failed resource load is not printed.
     */
    public static Image loadImageOrCache(String first, String second) {
        String resolved = resolvePath(first);
        Image image = null;
        try {
            image = Image.createImage(resolved);
        } catch (IOException e) {
        }
        if (image == null && !Flags.sfxOn) {
            byte[] data = RecordStore.loadData(GameUtil.normalize(second));
            if (data != null) {
                image = Image.createImage(data, 0, data.length);
            }
        }
        return image;
    }

    /**
     * Loads the logo once into logoImage; later calls return that same image unless the first load
     * gave null.
     */
    public static Image getLogo() {
        if (logoImage == null) {
            logoImage = loadImage("/logo.png");
        }
        return logoImage;
    }

    public static void connect(String str, String str2) {
        NetworkState.getInstance().connect("203.0.113.10", "19129");
    }

    /**
     * tick calls worldScreen.maybeShowTip without a null check, so this must run before the first
     * tick.
     */
    public final void initScreens() {
        worldScreen = new GameScreen3();
        helpScreen = new LoginScreen();
        settingsScreen = new OptionDialog();
        BaseScreen.loadImages();
        shopScreen = new PlayerStats();
        new MenuItem4("", this, 1);
    }

    /**
     * Switches to the chat screen through prepareScreen, then adds one message with an empty
     * second field and byte 0.
     */
    public static void showScreen(String str, String str2, boolean z) {
        prepareScreen();
        gameMap.addMessage(str, "", str2, (byte) 0, z);
    }

    /**
     * Makes gameMap the current screen after ChatScreen.prepare and layout, and clears
     * ChatScreen.selected. Its defaultScreen is pointed at worldScreen only when none is set yet.
     */
    public static void prepareScreen() {
        ChatScreen.prepare();
        gameMap.layout();
        gameMap.closing = true;
        ChatScreen.selected = null;
        currentScreen = gameMap;
        if (gameMap.defaultScreen == null) {
            gameMap.defaultScreen = worldScreen;
        }
    }

    /**
     * menuHeight is width / 4 * 3 in integer arithmetic, capped at 180: a width of 176 gives 132,
     * and a width of 320 gives 240, which is cut to 180.
     */
    public final void updateSize() {
        screenWidth = ((GameCanvas) this).getCanvasWidth();
        screenHeight = ((GameCanvas) this).getCanvasHeight();
        menuHeight = screenWidth / 4 * 3;
        if (menuHeight > 180) {
            menuHeight = 180;
        }
    }

    /**
     * Only this method sets centerX and centerY, so both stay 0 until the first size change. The
     * world screen is laid out again whenever any screen is showing; the help, effect-pool and
     * empty screens only when they are the current one.
     */
    public final void sizeChanged(int i, int i2) {
        updateSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        if (currentScreen != null) {
            if (currentScreen == helpScreen) {
                helpScreen.layout();
            }
            worldScreen.layout();
            if (currentScreen == EffectPool.instance) {
                EffectPool.getInstance().layout();
            }
            if (currentScreen == EmptyScreen.instance) {
                EmptyScreen.getInstance().layout();
            }
        }
    }

    /**
     * threadRunning stops a repeat call from starting a second thread.
     */
    public final void startThread() {
        if (!threadRunning) {
            new Thread(this).start();
        }
        threadRunning = true;
    }

    /**
     * Handles a key press in stages. It translates device codes and handles full-keyboard
     * shortcuts, then offers the code to currentScreen. handleKeyAction sets slot flags only when
     * a screen exists and declines the code, and popup receives every code that gets this far.
     */
    public final void leyPressed(int i) {
        if (loading) {
            return;
        }
        if (softKeysMapped) {
            // translate device-specific key codes to the standard ones
            switch (i) {
                case -23:
                    i = -8;
                    break;
                case -22:
                case 22:
                    i = -7;
                    break;
                case -21:
                case 21:
                    i = -6;
                    break;
                case -20:
                    i = -5;
                    break;
                case -6:
                    i = -2;
                    break;
                case -5:
                    i = -4;
                    break;
                case -2:
                    i = -3;
                    break;
            }
        } else if (fullKeyboard) {
            switch (i) {
                case 1:
                    keyHeldState[2] = true;
                    keyState[2] = true;
                    return;
                case 2:
                    keyHeldState[4] = true;
                    keyState[4] = true;
                    return;
                case 5:
                    keyHeldState[6] = true;
                    keyState[6] = true;
                    return;
                case 6:
                    keyHeldState[8] = true;
                    keyState[8] = true;
                    return;
                case 8:
                    keyHeldState[5] = true;
                    keyState[5] = true;
                    return;
                default:
                    if (currentScreen == worldScreen) {
                        switch (i) {
                            case 101:
                                keyHeldState[2] = true;
                                keyState[2] = true;
                                return;
                            case 102:
                                keyHeldState[6] = true;
                                keyState[6] = true;
                                return;
                            case 115:
                                keyHeldState[4] = true;
                                keyState[4] = true;
                                return;
                            case 120:
                                keyHeldState[8] = true;
                                keyState[8] = true;
                                return;
                        }
                    }
                    break;
            }
        }
        // Code 10 is rewritten to -5 so it sets slot 5 just as -5 does.
        if (i == 10) {
            i = -5;
        }
        if (!(currentScreen == null || currentScreen.handleKey(i))) {
            handleKeyAction(i);
        }
        if (popup != null) {
            popup.onKey(i);
        }
    }

    /**
     * Codes -7/-22 set slot 13, -6/-21 slot 12, -5 slot 5, 42 slot 10 and 35 slot 11. Digit codes
     * 48 to 57 set slot i - 48 (code 50 sets slot 2), but only on the world screen with no popup
     * and no full keyboard. Any other code outside 65 to 122 goes through getGameAction, whose
     * results 1, 2, 5, 6 and 8 set slots 2, 4, 6, 8 and 5; codes 65 to 122 set nothing.
     */
    private void handleKeyAction(int i) {
        switch (i) {
            case -22:
            case -7:
                keyHeldState[13] = true;
                keyState[13] = true;
                return;
            case -21:
            case -6:
                keyHeldState[12] = true;
                keyState[12] = true;
                return;
            case -5:
                keyHeldState[5] = true;
                keyState[5] = true;
                return;
            case 35:
                keyHeldState[11] = true;
                keyState[11] = true;
                return;
            case 42:
                keyHeldState[10] = true;
                keyState[10] = true;
                return;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                if (!(popup != null || currentScreen != worldScreen || fullKeyboard)) {
                    keyHeldState[i - 48] = true;
                    keyState[i - 48] = true;
                    return;
                }
                return;
            default:
                if (i < 65 || i > 122) {
                    switch (((Canvas) this).getGameAction(i)) {
                        case 1:
                            keyHeldState[2] = true;
                            keyState[2] = true;
                            return;
                        case 2:
                            keyHeldState[4] = true;
                            keyState[4] = true;
                            return;
                        case 5:
                            keyHeldState[6] = true;
                            keyState[6] = true;
                            return;
                        case 6:
                            keyHeldState[8] = true;
                            keyState[8] = true;
                            return;
                        case 8:
                            keyHeldState[5] = true;
                            keyState[5] = true;
                            return;
                        default:
                            return;
                    }
                }
                return;
        }
    }

    /**
     * Handles a key release with the same device-code translation as leyPressed. With a full
     * keyboard, code 27 becomes -7, and on the world screen codes 101, 102, 115 and 120 clear
     * keyState and keyHeldState and set keyReleasedState directly.
     */
    public final void leyReleased(int i) {
        if (loading) {
            return;
        }
        if (softKeysMapped) {
            switch (i) {
                case -23:
                    i = -8;
                    break;
                case -22:
                case 22:
                    i = -7;
                    break;
                case -21:
                case 21:
                    i = -6;
                    break;
                case -20:
                    i = -5;
                    break;
                case -6:
                    i = -2;
                    break;
                case -5:
                    i = -4;
                    break;
                case -2:
                    i = -3;
                    break;
            }
        } else if (fullKeyboard) {
            if (i == 27) {
                i = -7;
            }
            if (currentScreen == worldScreen) {
                switch (i) {
                    case 101:
                        keyHeldState[2] = false;
                        keyState[2] = false;
                        keyReleasedState[2] = true;
                        return;
                    case 102:
                        keyHeldState[6] = false;
                        keyState[6] = false;
                        keyReleasedState[6] = true;
                        return;
                    case 115:
                        keyHeldState[4] = false;
                        keyState[4] = false;
                        keyReleasedState[4] = true;
                        return;
                    case 120:
                        keyHeldState[8] = false;
                        keyState[8] = false;
                        keyReleasedState[8] = true;
                        return;
                }
            }
        }
        handleKeyRelease(i);
    }

    /**
     * Clears keyHeldState and sets keyReleasedState for the slot a press would use, leaving
     * keyState to consumeKey or clearPointerState. Code 10 sits beside -5 because it arrives here
     * untranslated. Digit releases apply on every screen, so a release can reach a slot whose
     * press was filtered out.
     */
    private void handleKeyRelease(int i) {
        switch (i) {
            case -22:
            case -7:
                keyHeldState[13] = false;
                keyReleasedState[13] = true;
                return;
            case -21:
            case -6:
                keyHeldState[12] = false;
                keyReleasedState[12] = true;
                return;
            case -5:
            case 10:
                keyHeldState[5] = false;
                keyReleasedState[5] = true;
                return;
            case 35:
                keyHeldState[11] = false;
                keyReleasedState[11] = true;
                return;
            case 42:
                keyHeldState[10] = false;
                keyReleasedState[10] = true;
                return;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                keyHeldState[i - 48] = false;
                keyReleasedState[i - 48] = true;
                return;
            default:
                switch (((Canvas) this).getGameAction(i)) {
                    case 1:
                        keyHeldState[2] = false;
                        keyReleasedState[2] = true;
                        return;
                    case 2:
                        keyHeldState[4] = false;
                        keyReleasedState[4] = true;
                        return;
                    case 5:
                        keyHeldState[6] = false;
                        keyReleasedState[6] = true;
                        return;
                    case 6:
                        keyHeldState[8] = false;
                        keyReleasedState[8] = true;
                        return;
                    case 8:
                        keyHeldState[5] = false;
                        keyReleasedState[5] = true;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Updates only the current position; the press flags and the pressX/pressY anchor keep their
     * values.
     */
    public final void onDrag(int i, int i2, int i3) {
        pointerX[i3] = i;
        pointerY[i3] = i2;
    }

    /**
     * pointerPressed and pointerDown mark the press, and pointerHeld is set as well only when the
     * current screen reports isPaused. pressX and pressY keep the start point that isStill
     * measures from.
     */
    public final void onPress(int i, int i2, int i3) {
        pointerPressed[i3] = true;
        pointerDown[i3] = true;
        if (currentScreen != null && currentScreen.isPaused()) {
            pointerHeld[i3] = true;
        }
        pointerX[i3] = i;
        pointerY[i3] = i2;
        pressX[i3] = i;
        pressY[i3] = i2;
    }

    /**
     * Marks the pointer as up and held and records where it lifted, so isReleasedIn can test that
     * point; pointerDown goes false.
     */
    public final void onRelease(int i, int i2, int i3) {
        pointerDown[i3] = false;
        pointerUp[i3] = true;
        pointerHeld[i3] = true;
        pointerX[i3] = i;
        pointerY[i3] = i2;
    }

    /**
     * Clears the held flag of all 14 key slots and leaves keyState and keyReleasedState as they
     * are.
     */
    public static void clearHeldKeys() {
        for (int i = 0; i < 14; i++) {
            keyHeldState[i] = false;
        }
    }

    /**
     * Clears pointerDown and pointerUp for both pointers and the held flag of one key slot;
     * keyCode must be in 0 to 13.
     */
    public static void clearKey(int keyCode) {
        for (int i = 0; i < pointerDown.length; i++) {
            pointerDown[i] = false;
            pointerUp[i] = false;
        }
        keyHeldState[keyCode] = false;
    }

    /**
     * Runs at the end of each tick, so pointerHeld, pointerUp and every keyState slot last one
     * frame unless consumed earlier; pointerDown and pointerPressed are left alone.
     */
    public static void clearPointerState() {
        for (int i = 0; i < pointerHeld.length; i++) {
            pointerHeld[i] = false;
            pointerUp[i] = false;
        }
        for (int i2 = 0; i2 < 14; i2++) {
            keyState[i2] = false;
        }
    }

    /**
     * Translates by the negative of the current offset, which moves the origin back to 0,0, then
     * clips to the whole screen, so later drawing is not shifted or cut by an earlier layer's
     * settings.
     */
    public static void applyViewport(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paints layers bottom to top, so each covers the one before: current screen, scene manager,
     * popup, item overlay, options effects, the centred logo while loading, the HUD, and the
     * health warning.
     */
    public final void PAINT(Graphics g) {
        this.viewport.graphics = g;
        if (currentScreen != null) {
            currentScreen.render(this.viewport);
        }
        if (sceneManager.active) {
            sceneManager.draw(this.viewport);
        }
        if (popup != null) {
            popup.render(this.viewport);
        }
        if (overlay.active) {
            overlay.draw(this.viewport);
        }
        if (effects.isActive) {
            effects.drawContent(this.viewport);
        }
        if (loading) {
            applyViewport(this.viewport);
            this.viewport.drawImage(logoImage, getWidth() >> 1, getHeight() >> 1, 3);
        }
        if (hud != null && currentScreen != null && GameScreen3.canShowMessage()) {
            hud.draw(this.viewport);
        }
        if (fullKeyboard) {
            // notify needs the monitor of lock, so it must stay inside the synchronized block or
            // it throws IllegalMonitorStateException.
            synchronized (lock) {
                lock.notify();
            }
        }
        GameScreen3.drawHealthWarning(this.viewport);
        // Leaves the origin at 0,0 and the clip at full screen for the first draw of the next
        // frame.
        applyViewport(this.viewport);
    }

    /**
     * Hides each layer above the current screen: popup, overlay, scene manager and effects.
     */
    public static void resetScreen() {
        clearPopup();
        overlay.hide();
        sceneManager.active = false;
        effects.hide();
    }

    /**
     * Returns -value for zero and negatives; Integer.MIN_VALUE has no positive int counterpart and
     * comes back unchanged.
     */
    public static int absolute(int value) {
        return value > 0 ? value : -value;
    }

    public static void clearPopup() {
        popup = null;
    }

    /**
     * Only non-empty text is added to the world screen's notice cache.
     */
    private static void showNotice(String str) {
        if (str != null && str.length() > 0) {
            GameScreen3.cache.add(str);
        }
    }

    /**
     * Type 0 shows non-empty text in the banner if it fits within 140 pixels, or 170 with touch,
     * and otherwise moves it to the notice cache, so a 150-pixel message reaches the banner only
     * on a touch device. Type 1 adds the text to the item list with no empty check, and other type
     * values do nothing.
     */
    public static void showToast(String str, byte b) {
        if (b == 0 && str != null && str.length() > 0) {
            int i = 140;
            if (hasPointerEvents) {
                i = 170;
            }
            // text too wide for the banner goes to the notice list
            if (Fonts.textFont.getWidth(str) > i) {
                showNotice(str);
            } else {
                hud.text = str;
                hud.offset = 0;
                hud.footerOffset = 10;
            }
        }
        if (b == 1) {
            GameScreen3.itemList.add(str);
        }
    }

    /**
     * Opens the shared dialog either with an input field and leftKey, or as a read-only selectable
     * view without leftKey. Both forms add a close button with action 0, which onEvent handles by
     * clearing popup.
     */
    public static void showDialog(String command, MenuItem4 leftKey, int form, boolean readonly) {
        if (!readonly) {
            dialogs.openWithInput("", command, leftKey, new MenuItem4(Strings.close, instance, 0), true, form);
        } else {
            dialogs.openSelectable(command, new MenuItem4(Strings.close, instance, 0), form);
        }
        dialogs.activate();
    }

    /**
     * Behaves like the editable branch of the four-argument version.
     */
    public static void showDialog(String command, MenuItem4 leftKey, int form) {
        dialogs.openWithInput("", command, leftKey, new MenuItem4(Strings.close, instance, 0), true, form);
        dialogs.activate();
    }

    /**
     * Opens a dialog whose single OK button runs action 0.
     */
    private static void showOkDialog(String content) {
        dialogs.openWithButtons(content, null, new MenuItem4("OK", instance, 0), null);
        dialogs.activate();
    }

    /**
     * pendingMessage is stored before the dialog opens because the OK button carries action 2, and
     * onEvent reads pendingMessage only when that button fires.
     */
    public static void showPrompt(String message, String command) {
        pendingMessage = command;
        dialogs.openWithButtons(message, new MenuItem4("OK", instance, 2), null, new MenuItem4(Strings.close, instance, 0));
        dialogs.activate();
    }

    public static void showOk(String message) {
        showOkDialog(message);
    }

    /**
     * The labels and the centre key are overwritten after openWithTwoButtons and activate, so the
     * labels yesButton and noButton carried are replaced and no centre key remains.
     */
    public static void showChoice(String content, MenuItem4 yesButton, MenuItem4 noButton) {
        dialogs.openWithTwoButtons(content, yesButton, noButton);
        dialogs.activate();
        ((SoftKeyBar) dialogs).centerKey = null;
        ((SoftKeyBar) dialogs).leftKey.label = "Có";
        ((SoftKeyBar) dialogs).rightKey.label = "Không";
    }

    public static void showCancelDialog(String title) {
        dialogs.openWithButtons(title, null, new MenuItem4("Cancel", instance, 0), null);
        dialogs.activate();
    }

    /**
     * The caller's onOk has its label overwritten with "OK" and becomes the dialog's only button.
     */
    public static void showOkPrompt(String message, MenuItem4 onOk) {
        onOk.label = "OK";
        dialogs.openWithButtons(message, null, onOk, null);
        dialogs.activate();
    }

    /**
     * yesButton's label is replaced, and the second button runs action 0.
     */
    public static void showYesNo(String name, MenuItem4 yesButton) {
        MenuItem4 noButton = new MenuItem4("Không", instance, 0);
        yesButton.label = "Có";
        dialogs.openWithButtons(name, yesButton, null, noButton);
        dialogs.activate();
    }

    /**
     * Returns true once per press: the first call clears the slot, so a second call returns false
     * until the key is pressed again.
     */
    public static boolean consumeKey(int keyCode) {
        if (!keyState[keyCode]) {
            return false;
        }
        keyState[keyCode] = false;
        return true;
    }

    /**
     * Tests pointer 0 against three bottom zones, each 50 wide and 2 * BaseScreen.stage high, at
     * the left edge, the centre and the right edge, in that order, returning 0, 1, 2 or -1. With
     * width 240, height 320, stage 20 and centerX 120, the zones span y 280 to 320 and x 0 to 50,
     * 95 to 145 and 190 to 240.
     */
    public static int getTouchedButton() {
        if (isPressedIn(0, screenHeight - (BaseScreen.stage << 1), 50, BaseScreen.stage << 1, 0)) {
            return 0;
        }
        if (isPressedIn(centerX - 25, screenHeight - (BaseScreen.stage << 1), 50, BaseScreen.stage << 1, 0)) {
            return 1;
        }
        if (isPressedIn(screenWidth - 50, screenHeight - (BaseScreen.stage << 1), 50, BaseScreen.stage << 1, 0)) {
            return 2;
        }
        return -1;
    }

    /**
     * Counts a pointer that is down or held. Edges are inclusive, so x 0 with w 50 accepts 0
     * through 50, which is w + 1 pixels.
     */
    public static boolean isPressedIn(int x, int y, int w, int h, int pointerIndex) {
        if (!pointerDown[pointerIndex] && !pointerHeld[pointerIndex]) {
            return false;
        }
        if (pointerX[pointerIndex] < x || pointerX[pointerIndex] > x + w || pointerY[pointerIndex] < y || pointerY[pointerIndex] > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Counts a pointer that is down or was lifted this frame, using the same inclusive bounds as
     * isPressedIn.
     */
    public static boolean isReleasedIn(int x, int y, int w, int h, int pointerIndex) {
        if (!pointerDown[pointerIndex] && !pointerUp[pointerIndex]) {
            return false;
        }
        if (pointerX[pointerIndex] < x || pointerX[pointerIndex] > x + w || pointerY[pointerIndex] < y || pointerY[pointerIndex] > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same down-or-up test and the same bounds as isReleasedIn.
     */
    public static boolean isHeldIn(int x, int y, int w, int h, int pointerIndex) {
        if (!pointerDown[pointerIndex] && !pointerUp[pointerIndex]) {
            return false;
        }
        if (pointerX[pointerIndex] < x || pointerX[pointerIndex] > x + w || pointerY[pointerIndex] < y || pointerY[pointerIndex] > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Returns a value from min to max - 1: min 3 and max 7 give 3 to 6. max must exceed min, since
     * Random.nextInt throws IllegalArgumentException for a bound of zero or less.
     */
    public static int chooseScale(int min, int max) {
        return random.nextInt(max - min) + min;
    }

    /**
     * True while pointer 0 is within 9 pixels of its press point on both axes: after a press at
     * 100,100, a pointer at 109,95 counts as still, but one at 110,100 does not.
     */
    public static boolean isStill() {
        if (Math.abs(pointerX[0] - pressX[0]) >= 10 || Math.abs(pointerY[0] - pressY[0]) >= 10) {
            return false;
        }
        return true;
    }

    /**
     * Runs one frame of logic in this order: HUD update, world tip, frame counter, each active
     * layer, the popup, then currentScreen. It ends with clearPointerState so one-frame flags drop
     * only after everything has read them. An exception is printed and ends that frame early,
     * skipping the clearing too.
     */
    public final void tick() {
        try {
            if (!(hud == null || currentScreen == null || !GameScreen3.canShowMessage())) {
                hud.update();
            }
            worldScreen.maybeShowTip();
            frameCount++;
            if (frameCount > 10000) {
                frameCount = 0;
            }
            if (overlay.active) {
                overlay.tick();
                overlay.update();
            }
            if (sceneManager.active) {
                sceneManager.update();
            }
            if (effects.isActive) {
                effects.die();
                effects.handleInput();
            }
            if (popup != null) {
                popup.refresh();
            }
            if (currentScreen != null) {
                currentScreen.onExit();
                currentScreen.handleKeyPress();
                if (!(overlay.active || popup != null)) {
                    currentScreen.handleKeyPress();
                }
                if (!(effects.isActive || popup != null)) {
                    currentScreen.handleKeyPress();
                }
            }
            clearPointerState();
        } catch (Exception e) {
            Exception e2 = e;
            e2.printStackTrace();
        }
    }

    /**
     * Clears all four pointer flags for both pointers; clearPointerState, by contrast, leaves
     * pointerDown and pointerPressed set.
     */
    public static void clearPointerFlags() {
        for (int i = 0; i < pointerHeld.length; i++) {
            pointerHeld[i] = false;
            pointerDown[i] = false;
            pointerPressed[i] = false;
            pointerUp[i] = false;
        }
    }

    /**
     * Handles the dialog buttons' action numbers: 0 only clears popup, 1 also closes the network
     * connection and shows the main menu, and 2 launches pendingMessage when it is not empty.
     * Other numbers are ignored.
     */
    public final void onEvent(int i, Object obj) {
        switch (i) {
            case 0:
                clearPopup();
                return;
            case 1:
                clearPopup();
                NetworkState.getInstance().close();
                MainMenuScreen.getInstance().show();
                return;
            case 2:
                if (!pendingMessage.equals("")) {
                    GameUtil.launchApp(pendingMessage);
                }
                clearPopup();
                return;
            default:
                return;
        }
    }

    public final void paint(ScaledGraphics scaledGraphics, int i, int i2, int i3, Object obj) {
    }

    /**
     * Opens the shared dialog with menu as its children and activates it.
     */
    public static void showLayer(String name, ObjectList menu) {
        dialogs.openWithChildren(name, menu);
        dialogs.activate();
    }

    /**
     * Opens the shared dialog as a list of layer and activates it.
     */
    public static void showLayerNoWait(String name, ObjectList layer) {
        dialogs.openList(name, layer);
        dialogs.activate();
    }

    /**
     * Sets each static back to its default, nulling the input arrays, screens and lock; until
     * cinitclone runs again, the key and pointer handlers and tick hit NullPointerException on
     * those arrays. The instance fields rmsState and viewport are left as they are.
     */
    public static void clears() {
        instance = null;
        started = false;
        frameRate = 0;
        keyState = null;
        keyReleasedState = null;
        keyHeldState = null;
        pointerX = null;
        pointerY = null;
        pressX = null;
        pressY = null;
        pointerDown = null;
        pointerHeld = null;
        pointerUp = null;
        pointerPressed = null;
        frameCount = 0;
        cellSize = 0;
        unitSize = 0;
        menuHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeysMapped = false;
        currentScreen = null;
        mainMenu = null;
        worldScreen = null;
        random = null;
        overlay = null;
        sceneManager = null;
        effects = null;
        helpScreen = null;
        popup = null;
        shopScreen = null;
        dialogs = null;
        settingsScreen = null;
        loading = false;
        fullKeyboard = false;
        paused = false;
        logoImage = null;
        lock = null;
        threadRunning = false;
        hasPointerEvents = false;
        smallScreen = false;
        maxItems = 0;
        audio = null;
        gameMap = null;
        loader = null;
        hud = null;
        pendingMessage = null;
        assetNames = null;
        busy = false;
        lowResolution = false;
    }
}
