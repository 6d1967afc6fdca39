/*
 * Main MIDP canvas that keeps the game's global state in static fields: the key and pointer input
 * arrays, screen metrics, the shared screen and dialog objects, and load and game flags. The
 * static initializer runs initStatics when the class loads, so the input arrays exist before the
 * constructor; initGame then measures the display, places the soft keys, loads the logo and builds
 * the shared screens. Key events are remapped and recorded in 14 logical key slots, and pointer
 * events in 2 pointer slots. Each update() tick runs the active layers and the current screen,
 * then clears the one-frame flags, and PAINT draws the layers in a fixed order. The dialog helpers
 * fill in the shared messageBox and activate it, and their buttons send commands 0 to 2 back to
 * onCommand.
 */
package game9;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Settings2 implements ActionListener
{
    /**
     * Set by initGame to the constructed canvas; the dialog helpers pass it as the listener of
     * their MenuEntry buttons, so those buttons' commands reach onCommand.
     */
    public static MainCanvas instance;
    public static boolean initialized;
    public static int frameDelay;

    /**
     * Logical key slots 0 to 13: 0-9 are digits, with 2/4/6/8 also used for up/left/right/down and
     * 5 for fire; 10 is '*', 11 is '#', 12 is the left soft key and 13 the right. A hit lasts
     * until consumeKey takes it or clearPointerFlags ends the frame.
     */
    public static boolean[] keyHit;
    /**
     * Set when a slot's key is released; no code here clears it.
     */
    public static boolean[] keyUpFlags;
    /**
     * True from press to release; clearKeysHeld and clearKey also reset it.
     */
    public static boolean[] keyHeld;

    /**
     * Pointer arrays have two slots, indexed by pointerIdx; pointerX/pointerY hold the latest
     * position.
     */
    public static int[] pointerX;
    public static int[] pointerY;
    /**
     * Position of the most recent press, which isTouchSettled compares against the current
     * position.
     */
    public static int[] pressX;
    public static int[] pressY;
    public static boolean[] pointerDown;
    /**
     * Set on press when the current screen is modal, and set by pointerHold; cleared at the end of
     * every update.
     */
    public static boolean[] pointerDrag;
    public static boolean[] pointerUp;
    /**
     * Set on press and cleared only by resetState.
     */
    public static boolean[] pointerNew;

    /**
     * Counts update ticks and wraps to 0 once it passes 10000.
     */
    public static int frameCounter;

    /**
     * Defaults to 20; initGame makes it 26 on touch devices or 24 on keypad devices at least 240
     * wide, then caps it at 24 when the height is below 240.
     */
    public static int cellSize;
    public static int stepSize;
    /**
     * Three quarters of the screen width, capped at 180 by updateScreenSize.
     */
    public static int panelHeight;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Only sizeChanged assigns the centre fields, so they stay 0 until the platform reports a
     * size.
     */
    public static int centerX;
    public static int centerY;
    public static boolean altSoftKeys;

    public static BaseScreen currentScreen;
    public static Holder mainMenu;
    public static GameScreen gameMenu;
    public static Random random;
    public static ScrollList effects;
    public static MenuDialog overlay;
    public static OptionsScreen hud;
    public static LoginScreen shopScreen;
    public static ChoiceDialog dialog;
    public static PlayerStats loader;
    public static DialogBox messageBox;
    public static TutorialScreen tutorial;

    /**
     * While true, key presses and releases are ignored and PAINT draws the logo over everything.
     */
    public static boolean loading;
    /**
     * When true, keys get the direct in-game mapping, and every PAINT notifies frameLock.
     */
    public static boolean inGame;
    public static boolean paused;

    public static Image logoImage;
    /**
     * Monitor that PAINT notifies after drawing in game, which wakes a thread that waits on it.
     */
    public static Object frameLock;
    public static boolean threadStarted;

    public static boolean touchEnabled;
    public static boolean smallScreen;
    /**
     * Value read from the "loadClearRMS" setting; when it reads -1, initGame stores 1.
     */
    public int savedState;
    public static int fps;

    public static PaperFrame resources;
    public static ListScreen levelScreen;
    public static MessageHandler soundBank;
    public static MessageBanner toast;
    /**
     * Argument saved by showOkWithText and used by command 2 in onCommand; an empty string means
     * no game is started.
     */
    public static String pendingText;

    public static String[] textKeys;
    /**
     * Wrapper whose graphics field is replaced with the platform Graphics at the start of each
     * PAINT.
     */
    public ScaledGraphics scaledGraphics = new ScaledGraphics();


    public static boolean stopped;
    public static boolean compactLayout;

    /**
     * Resets each static field to null, zero or false, arrays included. After this call the input
     * handlers and initGame would dereference null until initStatics runs again.
     */
    public static void clears() {
        instance = null;
        initialized = false;
        frameDelay = 0;
        keyHit = null;
        keyUpFlags = null;
        keyHeld = null;
        pointerX = null;
        pointerY = null;
        pressX = null;
        pressY = null;
        pointerDown = null;
        pointerDrag = null;
        pointerUp = null;
        pointerNew = null;
        frameCounter = 0;
        cellSize = 0;
        stepSize = 0;
        panelHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        altSoftKeys = false;
        currentScreen = null;
        mainMenu = null;
        gameMenu = null;
        random = null;
        effects = null;
        overlay = null;
        hud = null;
        shopScreen = null;
        dialog = null;
        loader = null;
        messageBox = null;
        tutorial = null;
        loading = false;
        inGame = false;
        paused = false;
        logoImage = null;
        frameLock = null;
        threadStarted = false;
        touchEnabled = false;
        smallScreen = false;
        fps = 0;
        resources = null;
        levelScreen = null;
        soundBank = null;
        toast = null;
        pendingText = null;
        textKeys = null;
        stopped = false;
        compactLayout = false;
    }
    /**
     * Runs from the static initializer. It allocates 14 key slots and 2 pointer slots, seeds
     * random with the current time and sets the defaults that initGame later adjusts, such as
     * cellSize 20. initGame relies on textKeys being set here.
     */
    public static void initStatics() {
        initialized = false;
        frameDelay = 25;
        keyHit = new boolean[14];
        keyUpFlags = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        pointerDown = new boolean[2];
        pointerDrag = new boolean[2];
        pointerUp = new boolean[2];
        pointerNew = new boolean[2];
        cellSize = 20;
        random = new Random(GameUtil.nowMillis());
        messageBox = new DialogBox();
        loading = false;
        paused = false;
        frameLock = new Object();
        threadStarted = false;
        fps = 20;
        new Labels();
        pendingText = "";
        textKeys = new String[]{ "t_hang", "t_thanh" };
        new DialogBox();
    }
    public MainCanvas()
    {
        initGame();
    }

    /**
     * Order matters: instance and loading are set first, so input is ignored and the logo can be
     * drawn while the game loop thread starts. The display is measured before the soft-key
     * positions and cellSize are derived from it. The shared screens are created before mainMenu.
     */
    private void initGame()
    {
        instance = this;
        loading = true;
        savedState = Settings.readInt("loadClearRMS");

        if (savedState == -1)
        {
            Settings.writeInt("loadClearRMS", 1);
        }

        setFullScreenMode(true);
        System.gc();
        // devices whose fire key reports -20 use a different soft-key mapping
        altSoftKeys = getKeyCode(8) == -20;
        updateScreenSize();
        new Thread(RandomUtil.gameLoop).start();
        getLogo();

        if (screenWidth * screenHeight >= 70400)
        {
            hasPointerEvents();
        }

        if (screenWidth <= 200)
        {
            smallScreen = true;
        }

        touchEnabled = hasPointerEvents();

        // Touch layout puts three buttons 40 px above the bottom. Example for 240x320: left at
        // x=120-83=37, right at 125, centre at 83, all at y=280.
        if (touchEnabled)
        {
            SoftKeyBar.leftKeyX = screenWidth / 2 - 78 - 5;
            SoftKeyBar.leftKeyY = screenHeight - 40;
            SoftKeyBar.rightKeyX = (screenWidth / 2) + 5;
            SoftKeyBar.rightKeyY = screenHeight - 40;
            SoftKeyBar.centerKeyX = screenWidth / 2 - 37;
            SoftKeyBar.centerKeyY = screenHeight - 40;
        }

        if (!touchEnabled)
        {
            // Keypad layout puts the labels 13 px above the bottom edge. Example for 240x320: left
            // x=10, centre x=120, right x=235, all at y=307.
            SoftKeyBar.leftKeyX = 10;
            SoftKeyBar.leftKeyY = screenHeight - 13;
            SoftKeyBar.centerKeyX = screenWidth / 2;
            SoftKeyBar.centerKeyY = screenHeight - 13;
            SoftKeyBar.rightKeyX = screenWidth - 5;
            SoftKeyBar.rightKeyY = screenHeight - 13;
        }

        loadSettings();
        resources = new PaperFrame();
        RandomUtil.init();
        GameScreen.loadImages6();
        OptionsScreen.loadImages();
        toast = new MessageBanner();
        soundBank = new MessageHandler();
        levelScreen = new ListScreen();
        effects = new ScrollList();
        overlay = new MenuDialog();
        hud = new OptionsScreen();
        GameWorld.loadSettings();

        if (screenWidth < 200)
        {
            compactLayout = true;
        }

        // Example: a touch device gets 26, but a 320x240 touch screen has height under 240, so the
        // next check lowers it to 24.
        if (touchEnabled)
        {
            cellSize = 26;
        }
        else if (screenWidth >= 240)
        {
            cellSize = 24;
        }

        if (screenHeight < 240 && cellSize > 24)
        {
            cellSize = 24;
        }

        // Integer division: a cellSize of 26 gives a step of 5, and 24 or 20 give 4.
        stepSize = (byte)(cellSize / 5);
        mainMenu = new Holder();

        setFullScreenMode(true);

    }
    /**
     * Loads the stored bytes for the first textKeys entry, so textKeys must already be set.
     */
    private static void loadSettings()
    {
        Settings.loadBytes(textKeys[0]);
    }
    /**
     * Builds the path as prefix, then scale, then name. The prefix is "x" when Flags.soundOn is
     * set and "/x" otherwise. Example: with soundOn false and scale 2, "/logo.png" becomes
     * "/x2/logo.png".
     */
    public static String resolvePath(String name) {
        String prefix = Flags.soundOn ? "x" : "/x";
        String result = prefix + ScaledGraphics.scale + name;
        return result;
    }
    /**
     * Tries the resource at the resolved path first and logs the path when that throws
     * IOException. When no image came back and Flags.musicOn is false, it decodes bytes stored
     * under that path instead. Returns null when both attempts fail.
     */
    public static Image loadImage(String name)
    {
        String path = resolvePath(name);

        Image image = null;
        try
        {
            image = Image.createImage(path);
        }
        catch (IOException ex)
        {
            System.out.println("LOI LOAD HINH TAI: "+path);
        }
        if (image == null && !Flags.musicOn)
        {
            byte[] data = Settings.loadBytes(GameUtil.asIs(path));
            if (data != null)
            {
                image = Image.createImage(data, 0, data.length);
            }
        }

        return image;
    }

    /**
     * Same two-step load as loadImage, except that the stored-bytes lookup uses the fallback name
     * instead of the resolved path, and a failed resource load is not logged.
     */
    public static Image loadImageFallback(String name, String fallback)
    {
        String path = resolvePath(name);
        Image image = null;

        try
        {
            image = Image.createImage(path);
        }
        catch (IOException e)
        {
        }

        if (image == null && !Flags.musicOn)
        {
            byte[] data = Settings.loadBytes(GameUtil.asIs(fallback));
            if (data != null)
            {
                image = Image.createImage(data, 0, data.length);
            }
        }

        return image;
    }

    /**
     * Loads the logo once and caches it; a null result is retried on the next call.
     */
    public static Image getLogo()
    {
        if (logoImage == null)
        {
            logoImage = loadImage("/logo.png");
        }

        return logoImage;
    }

    public static void connectServer(String host, String port)
    {
        Connection.getInstance().connect(host, port);
    }
    /**
     * Builds the game, login, stats and tutorial screens. gameMenu must exist before update,
     * sizeChanged or prepareScreen run, because they dereference it.
     */
    public final void initScreens()
    {
        gameMenu = new GameScreen();
        shopScreen = new LoginScreen();
        loader = new PlayerStats();
        BaseScreen.loadImages();
        tutorial = new TutorialScreen();
        new MenuEntry("", this, 1);
    }
    /**
     * Switches to the list screen and adds one entry with the given title and body.
     */
    public static void showScreen(String title, String body, boolean highlight)
    {
        prepareScreen();
        levelScreen.addItem(title, "", body, (byte)0, highlight);
    }
    /**
     * Trims history, re-enters the list screen, marks it for closing, clears the selection and
     * makes it current. When it has no parent screen, gameMenu becomes the parent.
     */
    public static void prepareScreen()
    {
        ListScreen.trimAllHistory();
        levelScreen.onEnter();
        levelScreen.pendingClose = true;
        ListScreen.selectedItem = null;
        currentScreen = levelScreen;

        if (levelScreen.parentScreen == null)
        {
            levelScreen.parentScreen = gameMenu;
        }
    }
    /**
     * Divides before it multiplies. Example: width 178 gives 44*3=132, and width 320 gives 240,
     * which is capped to 180.
     */
    public final void updateScreenSize() {
        screenWidth = getDisplayWidth();
        screenHeight = getDisplayHeight();
        panelHeight = screenWidth / 4 * 3;

        if (panelHeight > 180) {
            panelHeight = 180;
        }
    }

    /**
     * Recomputes the metrics and centres. When any screen is current, gameMenu is always
     * re-entered; the shop screen, the effect pool and the null layer are re-entered only when
     * they are the current screen.
     */
    public final void sizeChanged(int p_w, int p_h) {
        updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        if (currentScreen != null) {
            if (currentScreen == shopScreen) {
                shopScreen.onEnter();
            }

            gameMenu.onEnter();

            if (currentScreen == EffectPool.active) {
                EffectPool.getInstance().onEnter();
            }

            if (currentScreen == NullLayer.instance) {
                NullLayer.getInstance().onEnter();
            }
        }
    }

    /**
     * Starts the canvas's own thread at most once; threadStarted blocks later starts.
     */
    public final void startGameThread() {
        if (!threadStarted) {
            new Thread(this).start();
        }

        threadStarted = true;
    }

    /**
     * Press path: ignored while loading. With altSoftKeys the device codes are first remapped to
     * the standard ones (for example -20 becomes fire -5) and then take the common path below. In
     * game, the codes 1, 2, 5, 6 and 8, which equal the Canvas UP, LEFT, RIGHT, DOWN and FIRE
     * actions, fill slots 2, 4, 6, 8 and 5 directly. On gameMenu the letter codes 101, 115, 102
     * and 120 act as up, left, right and down.
     */
    public final void leyPressed(int keyCode) {
        if (loading) {
            return;
        }

        if (altSoftKeys) {
            switch (keyCode) {
                case -23:
                    keyCode = -8;
                    break;

                case -22:
                case 22:
                    keyCode = -7;
                    break;

                case -21:
                case 21:
                    keyCode = -6;
                    break;

                case -20:
                    keyCode = -5;
                    break;

                case -6:
                    keyCode = -2;
                    break;

                case -5:
                    keyCode = -4;
                    break;

                case -2:
                    keyCode = -3;
                    break;
            }
        } else if (inGame) {
            switch (keyCode) {
                case 1:
                    keyHit[2] = true;
                    keyHeld[2] = true;
                    return;

                case 2:
                    keyHit[4] = true;
                    keyHeld[4] = true;
                    return;

                case 5:
                    keyHit[6] = true;
                    keyHeld[6] = true;
                    return;

                case 6:
                    keyHit[8] = true;
                    keyHeld[8] = true;
                    return;

                case 8:
                    keyHit[5] = true;
                    keyHeld[5] = true;
                    return;
            }

            if (currentScreen == gameMenu) {
                switch (keyCode) {
                    case 101:
                        keyHit[2] = true;
                        keyHeld[2] = true;
                        return;

                    case 115:
                        keyHit[4] = true;
                        keyHeld[4] = true;
                        return;

                    case 102:
                        keyHit[6] = true;
                        keyHeld[6] = true;
                        return;

                    case 120:
                        keyHit[8] = true;
                        keyHeld[8] = true;
                        return;
                }
            }
        }

        // Code 10 is treated as fire so that Enter works like the select key.
        if (keyCode == 10) {
            keyCode = -5;
        }

        // The current screen gets the key first; the global slot mapping runs only when the screen
        // returns false. The dialog receives the key in every case.
        if (currentScreen != null && !currentScreen.handleKey(keyCode)) {
            handleKeyPress(keyCode);
        }

        if (dialog != null) {
            dialog.onKey(keyCode);
        }
    }

    /**
     * Soft keys (-6/-21 left, -7/-22 right), fire, '*' and '#' go to fixed slots. Digits are
     * recorded only when no dialog is open, gameMenu is current and the player is not in game.
     * Codes 65 to 122 are skipped, and any other code is mapped through getGameAction.
     */
    private void handleKeyPress(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                keyHit[13] = true;
                keyHeld[13] = true;
                return;

            case -21:
            case -6:
                keyHit[12] = true;
                keyHeld[12] = true;
                return;

            case -5:
                keyHit[5] = true;
                keyHeld[5] = true;
                return;

            case 42:
                keyHit[10] = true;
                keyHeld[10] = true;
                return;

            case 35:
                keyHit[11] = true;
                keyHeld[11] = true;
                return;
        }

        if (keyCode >= 48 && keyCode <= 57) {
            if (dialog == null && currentScreen == gameMenu && !inGame) {
                keyHeld[keyCode - 48] = true;
                keyHit[keyCode - 48] = true;
            }
        } else if (keyCode < 65 || keyCode > 122) {
            switch (getGameAction(keyCode)) {
                case 8:
                    keyHit[5] = true;
                    keyHeld[5] = true;
                    return;

                case 1:
                    keyHit[2] = true;
                    keyHeld[2] = true;
                    return;

                case 6:
                    keyHit[8] = true;
                    keyHeld[8] = true;
                    return;

                case 2:
                    keyHit[4] = true;
                    keyHeld[4] = true;
                    return;

                case 5:
                    keyHit[6] = true;
                    keyHeld[6] = true;
                    return;
            }
        }
    }

    /**
     * Release path: mirrors the press remapping. In game, Escape (27) counts as the right soft
     * key, and the gameMenu letter releases clear hit and held together.
     */
    public final void leyReleased(int keyCode) {
        if (loading) {
            return;
        }

        if (altSoftKeys) {
            switch (keyCode) {
                case -23:
                    keyCode = -8;
                    break;

                case -22:
                case 22:
                    keyCode = -7;
                    break;

                case -21:
                case 21:
                    keyCode = -6;
                    break;

                case -20:
                    keyCode = -5;
                    break;

                case -6:
                    keyCode = -2;
                    break;

                case -5:
                    keyCode = -4;
                    break;

                case -2:
                    keyCode = -3;
                    break;
            }
        } else if (inGame) {
            if (keyCode == 27) {
                keyCode = -7;
            }

            if (currentScreen == gameMenu) {
                switch (keyCode) {
                    case 101:
                        keyHit[2] = false;
                        keyHeld[2] = false;
                        keyUpFlags[2] = true;
                        return;

                    case 115:
                        keyHit[4] = false;
                        keyHeld[4] = false;
                        keyUpFlags[4] = true;
                        return;

                    case 102:
                        keyHit[6] = false;
                        keyHeld[6] = false;
                        keyUpFlags[6] = true;
                        return;

                    case 120:
                        keyHit[8] = false;
                        keyHeld[8] = false;
                        keyUpFlags[8] = true;
                        return;
                }
            }
        }

        handleKeyRelease(keyCode);
    }

    /**
     * Clears held and sets the up flag, but leaves keyHit alone, so a press still counts until it
     * is consumed or the frame ends. Unlike the press path, digits are released on any screen, and
     * letter codes also go through getGameAction.
     */
    private void handleKeyRelease(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                keyHeld[13] = false;
                keyUpFlags[13] = true;
                return;

            case -21:
            case -6:
                keyHeld[12] = false;
                keyUpFlags[12] = true;
                return;

            case -5:
            case 10:
                keyHeld[5] = false;
                keyUpFlags[5] = true;
                return;

            case 42:
                keyHeld[10] = false;
                keyUpFlags[10] = true;
                return;

            case 35:
                keyHeld[11] = false;
                keyUpFlags[11] = true;
                return;
        }

        if (keyCode >= 48 && keyCode <= 57) {
            keyHeld[keyCode - 48] = false;
            keyUpFlags[keyCode - 48] = true;
        } else {
            switch (getGameAction(keyCode)) {
                case 8:
                    keyHeld[5] = false;
                    keyUpFlags[5] = true;
                    return;

                case 1:
                    keyHeld[2] = false;
                    keyUpFlags[2] = true;
                    return;

                case 6:
                    keyHeld[8] = false;
                    keyUpFlags[8] = true;
                    return;

                case 2:
                    keyHeld[4] = false;
                    keyUpFlags[4] = true;
                    return;

                case 5:
                    keyHeld[6] = false;
                    keyUpFlags[6] = true;
                    return;
            }
        }
    }

    public final void setPointerPosition(int x, int y, int pointerIdx) {
        pointerX[pointerIdx] = x;
        pointerY[pointerIdx] = y;
    }

    /**
     * Marks a new press and records its start point in pressX/pressY for isTouchSettled.
     */
    public final void pointerPress(int x, int y, int pointerIdx) {
        pointerNew[pointerIdx] = true;
        pointerDown[pointerIdx] = true;

        if (currentScreen != null && currentScreen.isModal()) {
            pointerDrag[pointerIdx] = true;
        }

        pointerX[pointerIdx] = x;
        pointerY[pointerIdx] = y;
        pressX[pointerIdx] = x;
        pressY[pointerIdx] = y;
    }

    /**
     * Ends the press: down is cleared and the up and drag flags are set, so isPointerHeldIn and
     * isPointerInRect still match at the last position until the frame's flags are cleared.
     */
    public final void pointerHold(int x, int y, int pointerIdx) {
        pointerDown[pointerIdx] = false;
        pointerUp[pointerIdx] = true;
        pointerDrag[pointerIdx] = true;
        pointerX[pointerIdx] = x;
        pointerY[pointerIdx] = y;
    }

    public final void onEvent(ScaledGraphics graphics, int type, int a0, int a1,
                              Object source) {
    }

    public static void clearKeysHeld() {
        for (int i = 0; i < 14; i++) {
            keyHeld[i] = false;
        }
    }

    /**
     * keyCode is a slot index from 0 to 13 here, not a device code; the pointer down and up flags
     * are cleared for every pointer.
     */
    public static void clearKey(int keyCode) {
        int nx = 0;

        while (nx < pointerDown.length) {
            pointerDown[nx] = pointerUp[nx] = false;
            nx++;
        }

        keyHeld[keyCode] = false;
    }

    /**
     * Called at the end of every update, so drag, up and key hits last exactly one frame unless
     * they are consumed earlier.
     */
    public static void clearPointerFlags() {
        for (int i = 0; i < pointerDrag.length; i++) {
            pointerDrag[i] = false;
            pointerUp[i] = false;
        }

        for (int i = 0; i < 14; i++) {
            keyHit[i] = false;
        }
    }

    /**
     * Cancels any accumulated translation and resets the clip to the full screen, so the next
     * drawing starts in screen coordinates.
     */
    public static void applyViewport(ScaledGraphics graphics) {
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the layers bottom to top: current screen, overlay, dialog, effects, hud, the loading
     * logo centred with anchor HCENTER|VCENTER (3), the toast only in the game view, and the
     * health warning last. The final viewport reset leaves no translation for the next frame.
     */
    public final void PAINT(Graphics graphics) {
        scaledGraphics.graphics = graphics;
        if (currentScreen != null) {
            currentScreen.draw(scaledGraphics);
        }
        if (overlay.active) {
            overlay.draw(scaledGraphics);
        }
        if (dialog != null) {
            dialog.draw(scaledGraphics);
        }
        if (effects.active) {
            effects.draw(scaledGraphics);
        }
        if (hud.active) {
            hud.paintItems(scaledGraphics);
        }
        if (loading) {
            applyViewport(scaledGraphics);
            scaledGraphics.drawImage(logoImage, getWidth() >> 1,
                    getHeight() >> 1, 3);
        }
        if ((toast != null) && (currentScreen != null)
                && GameScreen.isInGameView()) {
            toast.draw(scaledGraphics);
        }
        if (inGame) {
            synchronized (frameLock) {
                frameLock.notify();
            }
        }
        GameScreen.drawHealthWarning(scaledGraphics);
        applyViewport(scaledGraphics);
    }

    /**
     * Closes the dialog, effects, overlay and hud in a single call.
     */
    public static void resetAll() {
        clearDialog();
        effects.hide();
        overlay.active = false;
        hud.close();
    }

    /**
     * Integer.MIN_VALUE comes back unchanged because its negation overflows.
     */
    public static int abs(int x) {
        return x > 0 ? x : -x;
    }

    public static void clearDialog() {
        dialog = null;
    }

    private static void showNotice(String text) {
        if ((text != null) && (text.length() > 0)) {
            GameScreen.dropItems.show(text);
        }
    }

    /**
     * Flag 0 with non-empty text picks a target by pixel width: text wider than 140 px (170 on
     * touch) goes to the drop list, and shorter text becomes a toast with timer 0 and duration 10.
     * Example: 150 px text goes to the list on a keypad device but to the toast on touch. Flag 1
     * forwards to pathA, and other flags do nothing.
     */
    public static void notify(String text, byte flag) {
        if ((flag == 0) && (text != null) && (text.length() > 0)) {
            int width = 140;

            if (touchEnabled) {
                width = 170;
            }

            if (Font.normal.stringWidth(text) > width) {
                showNotice(text);
            } else {
                toast.text = text;
                toast.timer = 0;
                toast.duration = 10;
            }
        }

        if (flag == 1) {
            GameScreen.pathA.show(text);
        }
    }

    /**
     * Without a title the box shows okAction plus a back button; with displayTitle it shows a
     * cursor view and only the back button. The back button sends command 0, which clears the
     * dialog.
     */
    public static void showDialog(String content, MenuEntry okAction, int msgW,
                                  boolean displayTitle) {
        if (!displayTitle) {
            messageBox.showTitledMessage("", content, okAction,
                    new MenuEntry(Labels.back, instance, 0), true, msgW);
        } else {
            messageBox.showWithCursor(content,
                    new MenuEntry(Labels.back, instance, 0), msgW);
        }

        messageBox.activate();
    }

    public static void showDialogSimple(String content, MenuEntry okAction,
                                        int msgW) {
        messageBox.showTitledMessage("", content, okAction,
                new MenuEntry(Labels.back, instance, 0), true, msgW);
        messageBox.activate();
    }

    private static void showOkDialog(String content) {
        messageBox.showMessage(content, null, new MenuEntry("OK", instance, 0),
                null);
        messageBox.activate();
    }

    /**
     * The OK button sends command 2, which starts a game with the saved text when it is not empty.
     */
    public static void showOkWithText(String content, String data) {
        pendingText = data;
        messageBox.showMessage(content,
                new MenuEntry("OK", instance, 2), null,
                new MenuEntry(Labels.back, instance, 0));
        messageBox.activate();
    }

    public static void showOk(String content) {
        showOkDialog(content);
    }

    /**
     * The labels are overwritten after activation and the centre key is removed, so these fixed
     * labels replace whatever showTwoButtons set.
     */
    public static void showConfirm(String content, MenuEntry yesAction,
                                   MenuEntry noAction) {
        messageBox.showTwoButtons(content, yesAction, noAction);
        messageBox.activate();
        ((SoftKeyBar) messageBox).centerKey = null;
        ((SoftKeyBar) messageBox).leftKey.label = "Có";
        messageBox.rightKey.label = "Không";
    }

    public static void showCancelDialog(String content) {
        messageBox.showMessage(content, null,
                new MenuEntry("Cancel", instance, 0), null);
        messageBox.activate();
    }

    /**
     * Renames the caller's MenuEntry to "OK" in place.
     */
    public static void showOkOnly(String content, MenuEntry okAction) {
        okAction.label = "OK";
        messageBox.showMessage(content, null, okAction, null);
        messageBox.activate();
    }

    /**
     * Puts the yes entry on the left and a command-0 entry on the right, and relabels the caller's
     * entry.
     */
    public static void showYesNo(String content, MenuEntry yesAction) {
        MenuEntry noAction = new MenuEntry("Không", instance, 0);
        yesAction.label = "Có";
        messageBox.showMessage(content, yesAction, null, noAction);
        messageBox.activate();
    }

    /**
     * Returns true once per press and clears the hit, so a second call in the same frame returns
     * false.
     */
    public static boolean consumeKey(int keyIdx) {
        if (keyHit[keyIdx]) {
            keyHit[keyIdx] = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests three 50 px zones along a bottom strip of height stateId*2, for pointer 0 only.
     * Example: 240x320 with stateId 10 gives y 300-320, left x 0-50, centre 95-145, right 190-240.
     * Zones are tested left first, so any overlap favours the lower index; -1 means no zone.
     */
    public static int getTappedButton() {
        if (isPointerInRect(0, screenHeight - BaseScreen.stateId * 2, 50,
                BaseScreen.stateId * 2, 0)) {
            return 0;
        }

        if (isPointerInRect(centerX - 25, screenHeight - BaseScreen.stateId * 2,
                50, BaseScreen.stateId * 2, 0)) {
            return 1;
        }

        return isPointerInRect(screenWidth - 50,
                screenHeight - BaseScreen.stateId * 2, 50,
                BaseScreen.stateId * 2, 0)
                ? 2 : -1;
    }

    /**
     * Bounds are inclusive, so a width of 50 covers 51 pixels. Only counts while the pointer is
     * down or dragging.
     */
    public static boolean isPointerInRect(int x, int y, int w, int h,
                                          int pointerIdx) {
        if (!pointerDown[pointerIdx] && !pointerDrag[pointerIdx]) {
            return false;
        }

        if ((pointerX[pointerIdx] >= x) && (pointerX[pointerIdx] <= x + w)
                && (pointerY[pointerIdx] >= y)
                && (pointerY[pointerIdx] <= (y + h))) {
            return true;
        }

        return false;
    }

    /**
     * Matches while the pointer is down or just released, using the same inclusive bounds.
     */
    public static boolean isPointerHeldIn(int x, int y, int w, int h,
                                          int pointerIdx) {
        if (!pointerDown[pointerIdx] && !pointerUp[pointerIdx]) {
            return false;
        }

        if (pointerX[pointerIdx] >= x && pointerX[pointerIdx] <= x + w
                && (pointerY[pointerIdx] >= y)
                && (pointerY[pointerIdx] <= y + h)) {
            return true;
        }

        return false;
    }

    public static boolean isPointerPressedIn(int x, int y, int w, int h,
                                             int pointerIdx) {
        if (!pointerDown[pointerIdx] && !pointerUp[pointerIdx]) {
            return false;
        }

        if ((pointerX[pointerIdx] >= x) && (pointerX[pointerIdx] <= x + w)
                && (pointerY[pointerIdx] >= y)
                && (pointerY[pointerIdx] <= y + h)) {
            return true;
        }

        return false;
    }

    /**
     * Returns min up to max-1; nextInt throws unless max is greater than min. Example: (3, 7)
     * gives 3 to 6.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * True when pointer 0 is within 9 px of its press point on both axes. Example: a press at
     * 100,100 now at 109,95 is settled, but at 110,100 it is not.
     */
    public static boolean isTouchSettled() {
        if ((Math.abs(pointerX[0] - pressX[0]) < 10)
                && (Math.abs(pointerY[0] - pressY[0]) < 10)) {
            return true;
        }

        return false;
    }
    /**
     * One frame: the toast, tips, counter and active layers are updated first, then the current
     * screen, then the one-frame flags are cleared so screens see this frame's hits before they
     * vanish. An exception is printed, and the flag clearing is then skipped for that frame.
     */
    public final void update()
    {
        try
        {
            if ((toast != null) && (currentScreen != null) && GameScreen.isInGameView())
            {
                toast.update();
            }
            gameMenu.sendRandomTip();
            frameCounter++;

            if (frameCounter > 10000)
            {
                frameCounter = 0;
            }

            if (effects.active){

                effects.tick();
                effects.update();
            }
            if (overlay.active)
            {
                overlay.update();
            }

            if(hud.active)
            {
                hud.update7();
                hud.handleInput();
            }

            if (dialog != null)
            {
                dialog.hide();
            }

            if (currentScreen != null)
            {
                currentScreen.update();

                currentScreen.handleKeyPress();

                if ((!effects.active) && (dialog == null))
                {
                    currentScreen.handleKeyPress();
                }

                if ((!hud.active) && (dialog == null))
                {
                    currentScreen.handleKeyPress();
                }
            }

            clearPointerFlags();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every pointer flag, including pointerNew, which clearPointerFlags leaves set.
     */
    public static void resetState()
    {
        for (int i = 0; i < pointerDrag.length; i++)
        {
            pointerDrag[i] = false;
            pointerNew[i] = false;
            pointerDown[i] = false;
            pointerUp[i] = false;
        }
    }

    /**
     * Command 0 closes the dialog. Command 1 also disconnects and opens the main menu. Command 2
     * starts a game with pendingText when it is not empty, then closes the dialog.
     */
    public final void onCommand(int command, Object sender)
    {

        switch (command)
        {

            case 0:
                clearDialog();
                break;

            case 1:
                clearDialog();
                Connection.getInstance().disconnect();
                MainMenuScreen.getInstance().activate();
                break;

            case 2:

                if (!pendingText.equals(""))
                {
                   GameUtil.startGame(pendingText);
                }

                clearDialog();
                break;
        }
    }

    /**
     * Shows a question with a list of choices in the shared message box.
     */
    public static void showPanel(String question, ObjectList allOptions)
    {
        messageBox.showWithChoices(question, allOptions);
        messageBox.activate();
    }

    public static void showPanelAlt(String question, ObjectList allOptions)
    {
        messageBox.showOptions(question, allOptions);
        messageBox.activate();
    }

    static {
        // Runs when the class loads, so the statics exist before any constructor or input
        // callback.
        Static.regClass(0);
        initStatics();
    }
}
