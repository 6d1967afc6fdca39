/*
 * Sets up and runs one full-screen game canvas: it sizes the layout from the canvas dimensions,
 * loads images and save data, turns raw key and pointer events into flags in shared static arrays,
 * and drives a fixed per-frame update and paint order across the current screen and its layers.
 * Key state lives in three 14-slot arrays and pointer state in 2-slot arrays; input callbacks set
 * flags, screens read them during update(), and clearPointerFlags() at the end of update() drops
 * the one-frame flags. The static initializer allocates all of this through cinitclone() before
 * the constructor runs. clears() nulls the same statics, so cinitclone() must run again before any
 * input or frame is handled. The static dialog helpers all configure the single shared
 * MessageDialog and then activate it.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends BaseCanvas implements Listener
{
    /**
     * Set in initialize() so static helpers can pass this canvas as the listener of the dialog
     * items they create.
     */
    public static MainCanvas instance;
    /**
     * Wrapper whose graphics field PAINT() swaps for the platform Graphics on every paint.
     */
    public Graphics2 viewport;

    /**
     * Size in pixels chosen in initialize(): 26 with pointer input, 24 on screens at least 240
     * wide, else the default of 20 from cinitclone().
     */
    public static int cellSize;
    /**
     * Derived as cellSize / 5, so 26 gives 5 and both 24 and 20 give 4.
     */
    public static int unit;
    /**
     * Three quarters of the screen width, capped at 180 by updateScreenSize().
     */
    public static int menuHeight;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Only sizeChanged() assigns centerX and centerY, so they stay 0 until the platform reports a
     * size.
     */
    public static int centerX;
    public static int centerY;
    /**
     * True when key code 8 reports as -20; leyPressed() and leyReleased() then remap the soft-key
     * codes before any other handling.
     */
    public static boolean softKeysLayout;

    public static Holder gameScreen;
    public static ScrollBar particles;

    public static DialogWindow actors;
    public static AchievementList effectLayer;
    public static OptionsScreen optionsScreen;
    /**
     * When non-null it receives every key press, is drawn above the actors layer and stops
     * update() from giving the current screen its extra refresh calls.
     */
    public static AbstractScene overlay;
    public static PlayerStats gameData;
    public static MessageDialog dialogs;
    public static SelectDialog shop;

    public static ChatPanel messageScreen;
    /**
     * While true, key presses and releases are ignored and PAINT() draws the logo over everything
     * painted before it.
     */
    public static boolean loading;
    public static NoticeBar toast;
    public static boolean smallScreen;

    public MainCanvas()
    {
        viewport = new Graphics2();
        initialize();
    }

    /**
     * The order matters: screen size must be read before the control bar positions and cellSize
     * are derived from it, and the logo must be loaded before the first paint while loading is
     * true.
     */
    private void initialize()
    {
        loading = true;
        instance = this;
        rmsLoadState = AssetLoader.readInt("loadClearRMS");
        // A stored value of -1 is replaced with 1, so this write happens only on the first run
        // that finds -1.
        if(rmsLoadState == -1)
            AssetLoader.writeInt("loadClearRMS", 1);
        setFullScreenMode(true);
        System.gc();
        softKeysLayout = getKeyCode(8) == -20;
        updateScreenSize();
        (new Thread(Rand.worker)).start();
        getLogo();
        if(screenWidth * screenHeight >= 0x113c0)
            hasPointerEvents();
        // The two width checks use different bounds: a width of exactly 200 sets smallScreen but
        // not lowResolution.
        if(screenWidth <= 200)
            smallScreen = true;
        hasPointerEvents = hasPointerEvents();
        // With pointer input the three control bar anchors sit 40 px above the bottom around the
        // middle; for a 240 px width that gives x = 37, 83 and 125.
        if(hasPointerEvents)
        {
            ControlBar.leftX = screenWidth / 2 - 78 - 5;
            ControlBar.leftY = screenHeight - 40;
            ControlBar.rightX = screenWidth / 2 - 37;
            ControlBar.rightY = screenHeight - 40;
            ControlBar.centerX = screenWidth / 2 + 5;
            ControlBar.centerY = screenHeight - 40;
        }
        if(!hasPointerEvents)
        {
            // Without pointer input the anchors sit 13 px above the bottom at the left edge, the
            // middle and 5 px from the right edge.
            ControlBar.leftX = 10;
            ControlBar.leftY = screenHeight - 13;
            ControlBar.rightX = screenWidth / 2;
            ControlBar.rightY = screenHeight - 13;
            ControlBar.centerX = screenWidth - 5;
            ControlBar.centerY = screenHeight - 13;
        }
        loadSaveData();
        assets = new Box();
        Rand.seed();
        Resources.loadImages7();
        AchievementList.loadImages();
        toast = new NoticeBar();
        menuData = new Config();
        messageScreen = new ChatPanel();
        particles = new ScrollBar();
        actors = new DialogWindow();
        effectLayer = new AchievementList();
        InputScreen.loadSettings();
        if(screenWidth < 200)
            lowResolution = true;
        if(hasPointerEvents)
            cellSize = 26;
        else
        if(screenWidth >= 240)
            cellSize = 24;
        // Short screens cap the pointer size of 26 down to 24.
        if(screenHeight < 240 && cellSize > 24)
            cellSize = 24;
        unit = (byte)(cellSize / 5);
        gameScreen = new Holder();
        setFullScreenMode(true);
    }

    /**
     * Loads the record named by the first entry of rmsKeys; the returned data is not kept here.
     */
    private static void loadSaveData()
    {
        AssetLoader.loadData(rmsKeys[0]);
    }

    /**
     * Builds the path as prefix, then Graphics2.imageDir, then s; the prefix is "x" when
     * useResPrefix is set and "/x" otherwise.
     */
    public static String resourcePath(String s)
    {
        String s1 = BuildConfig.useResPrefix ? "x" : "/x";
        s1 = (new StringBuffer(String.valueOf(s1))).append(Graphics2.imageDir).append(s).toString();
        return s1;
    }

    /**
     * Tries the packaged resource first, printing the resolved path if it fails; unless record
     * loading is disabled it then decodes bytes stored under a key derived from that same resolved
     * path. Returns null when both fail.
     */
    public static Image loadImage(String s)
    {
        s = resourcePath(s);
        Image image = null;
        try
        {
            image = Image.createImage(s);
        }
        catch(IOException ioexception)
        {
            System.out.println((new StringBuffer("LOI LOAD HINH TAI: ")).append(s).toString());
        }
        if(image == null && !BuildConfig.disableRecordLoad)
        {
            byte abyte0[] = AssetLoader.loadData(GameUtil.passThroughText(s));
            if(abyte0 != null)
                image = Image.createImage(abyte0, 0, abyte0.length);
        }
        return image;
    }

    /**
     * Same two-step load as loadImage(), but failures are silent and the stored-record key comes
     * from s1 instead of the resolved path.
     */
    public static Image loadImageWithFallback(String s, String s1)
    {
        s = resourcePath(s);
        Image image = null;
        try
        {
            image = Image.createImage(s);
        }
        catch(IOException ioexception) { }
        if(image == null && !BuildConfig.disableRecordLoad)
        {
            byte abyte0[] = AssetLoader.loadData(GameUtil.passThroughText(s1));
            if(abyte0 != null)
                image = Image.createImage(abyte0, 0, abyte0.length);
        }
        return image;
    }

    /**
     * Caches the logo in logoImage; a failed load leaves it null, so the next call tries again.
     */
    public static Image getLogo()
    {
        if(logoImage == null)
            logoImage = loadImage("/logo.png");
        return logoImage;
    }

    /**
     * Connects the shared Connection to a fixed host and port regardless of the arguments.
     */
    public static void connectServer(String s, String s1)
    {
        Connection.getInstance().connect("203.0.113.10", "19129");
    }

    /**
     * Builds the main screen, options screen, stats, shop and screen images; currentScreen is not
     * set here.
     */
    public final void initScreens()
    {
        mainScreen = new Resources();
        optionsScreen = new OptionsScreen();
        gameData = new PlayerStats();
        Screen.loadImages();
        shop = new SelectDialog();
        new MenuItem2("", this, 1);
    }

    public static void showScreen(String s, String s1, boolean flag)
    {
        // The message screen must be made current before the entry is added.
        showMessageScreen();
        messageScreen.addEntry(s, "", s1, (byte)0, flag);
    }

    /**
     * Trims old entries, reopens the panel, clears the selection and makes it the current screen;
     * its parent defaults to mainScreen only when none is set yet.
     */
    public static void showMessageScreen()
    {
        ChatPanel.trimEntries();
        messageScreen.onShow();
        messageScreen.closing = true;
        ChatPanel.selected = null;
        currentScreen = messageScreen;
        if(messageScreen.parent == null)
            messageScreen.parent = mainScreen;
    }

    /**
     * The width is divided by 4 before multiplying by 3, so a width of 178 gives 44 * 3 = 132,
     * while widths from 240 upward hit the 180 cap.
     */
    public final void updateScreenSize()
    {
        screenWidth = getCanvasWidth();
        screenHeight = getCanvasHeight();
        menuHeight = screenWidth / 4 * 3;
        if(menuHeight > 180)
            menuHeight = 180;
    }

    /**
     * The passed sizes are ignored and the dimensions are re-read from the canvas; mainScreen is
     * re-shown whenever any screen is current, and the options and sub screens only when they are
     * the current one.
     */
    public final void sizeChanged(int i, int j)
    {
        updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        if(currentScreen != null)
        {
            if(currentScreen == optionsScreen)
                optionsScreen.onShow();
            mainScreen.onShow();
            if(currentScreen == SubScreen.instance)
                SubScreen.getInstance().onShow();
            if(currentScreen == SharedScreen.instance)
                SharedScreen.getInstance().onShow();
        }
    }

    /**
     * The flag prevents a second loop thread from being started by repeated calls.
     */
    public final void startThread()
    {
        if(!threadStarted)
        {
            Thread thread = new Thread(this);
            thread.start();
        }
        threadStarted = true;
    }

    /**
     * Remaps the key code, then offers it to the current screen; only keys that screen does not
     * consume reach mapKeyDown(), while the overlay always gets the key as well.
     */
    public final void leyPressed(int i)
    {
        if(loading)
            return;
        // Remap the soft-key codes of this key layout
        if(softKeysLayout)
            switch(i)
            {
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
        else
        if(useNumberKeys)
            switch(i)
            {
            case 1:
                keyDown[2] = pressedKey[2] = true;
                return;

            case 6:
                keyDown[8] = pressedKey[8] = true;
                return;

            case 5:
                keyDown[6] = pressedKey[6] = true;
                return;

            case 2:
                keyDown[4] = pressedKey[4] = true;
                return;

            case 8:
                keyDown[5] = pressedKey[5] = true;
                return;

            default:
                // On the main screen the letters e, f, s and x act as up, right, left and down.
                if(currentScreen == mainScreen)
                    switch(i)
                    {
                    case 101: // 'e'
                        keyDown[2] = pressedKey[2] = true;
                        return;

                    case 102: // 'f'
                        keyDown[6] = pressedKey[6] = true;
                        return;

                    case 115: // 's'
                        keyDown[4] = pressedKey[4] = true;
                        return;

                    case 120: // 'x'
                        keyDown[8] = pressedKey[8] = true;
                        return;
                    }
                break;
            }
        // Code 10 is treated as the fire code -5.
        if(i == 10)
            i = -5;
        if(currentScreen != null && !currentScreen.handleKey(i))
            mapKeyDown(i);
        if(overlay != null)
            overlay.onKey(i);
    }

    /**
     * Fills the 14-slot arrays: digits 0-9 map to indices 0-9, '*' to 10, '#' to 11, left soft key
     * to 12, right soft key to 13 and fire to 5. Digits only register with no overlay, on the main
     * screen and outside number-key mode.
     */
    private void mapKeyDown(int i)
    {
        switch(i)
        {
        case 35: // '#'
            keyDown[11] = pressedKey[11] = true;
            return;

        case 42: // '*'
            keyDown[10] = pressedKey[10] = true;
            return;

        case 48: // '0'
        case 49: // '1'
        case 50: // '2'
        case 51: // '3'
        case 52: // '4'
        case 53: // '5'
        case 54: // '6'
        case 55: // '7'
        case 56: // '8'
        case 57: // '9'
            if(overlay == null && currentScreen == mainScreen && !useNumberKeys)
                keyDown[i - 48] = pressedKey[i - 48] = true;
            return;

        case -22:
        case -7:
            keyDown[13] = pressedKey[13] = true;
            return;

        case -21:
        case -6:
            keyDown[12] = pressedKey[12] = true;
            return;

        case -5:
            keyDown[5] = pressedKey[5] = true;
            return;
        }
        // Codes 65 to 122 skip the game-action lookup so letter keys are not also read as
        // directions; standard MIDP actions UP, DOWN, RIGHT, LEFT and FIRE map to the keypad-like
        // slots 2, 8, 6, 4 and 5.
        if(i < 65 || i > 122)
            switch(getGameAction(i))
            {
            case 1:
                keyDown[2] = pressedKey[2] = true;
                return;

            case 6:
                keyDown[8] = pressedKey[8] = true;
                return;

            case 5:
                keyDown[6] = pressedKey[6] = true;
                return;

            case 2:
                keyDown[4] = pressedKey[4] = true;
                return;

            case 8:
                keyDown[5] = pressedKey[5] = true;
                return;
            }
    }

    /**
     * Releases skip the current screen's handleKey(), so key-up flags are always updated even for
     * keys the screen consumed on press.
     */
    public final void leyReleased(int i)
    {
        if(loading)
            return;
        // Remap the soft-key codes of this key layout
        if(softKeysLayout)
            switch(i)
            {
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
        else
        if(useNumberKeys)
        {
            // In number-key mode code 27 is treated as the right soft key -7.
            if(i == 27)
                i = -7;
            if(currentScreen == mainScreen)
            {
                switch(i)
                {
                case 101: // 'e'
                    keyDown[2] = pressedKey[2] = false;
                    releasedKey[2] = true;
                    return;

                case 102: // 'f'
                    keyDown[6] = pressedKey[6] = false;
                    releasedKey[6] = true;
                    return;

                case 120: // 'x'
                    keyDown[8] = pressedKey[8] = false;
                    releasedKey[8] = true;
                    return;

                case 115: // 's'
                    keyDown[4] = pressedKey[4] = false;
                    releasedKey[4] = true;
                    return;
                }
            }
        }
        mapKeyUp(i);
    }

    /**
     * Clears keyDown and sets releasedKey for the same slot layout as mapKeyDown(); unlike the
     * press side, digits are cleared with no mode or screen check, and code 10 is accepted
     * directly because releases do not convert it.
     */
    private void mapKeyUp(int i)
    {
        switch(i)
        {
        case 35: // '#'
            keyDown[11] = false;
            releasedKey[11] = true;
            return;

        case 48: // '0'
        case 49: // '1'
        case 50: // '2'
        case 51: // '3'
        case 52: // '4'
        case 53: // '5'
        case 54: // '6'
        case 55: // '7'
        case 56: // '8'
        case 57: // '9'
            keyDown[i - 48] = false;
            releasedKey[i - 48] = true;
            return;

        case 42: // '*'
            keyDown[10] = false;
            releasedKey[10] = true;
            return;

        case -22:
        case -7:
            keyDown[13] = false;
            releasedKey[13] = true;
            return;

        case -21:
        case -6:
            keyDown[12] = false;
            releasedKey[12] = true;
            return;

        case -5:
        case 10:
            keyDown[5] = false;
            releasedKey[5] = true;
            return;
        }
        switch(getGameAction(i))
        {
        case 6:
            keyDown[8] = false;
            releasedKey[8] = true;
            return;

        case 5:
            keyDown[6] = false;
            releasedKey[6] = true;
            return;

        case 2:
            keyDown[4] = false;
            releasedKey[4] = true;
            return;

        case 1:
            keyDown[2] = false;
            releasedKey[2] = true;
            return;

        case 8:
            keyDown[5] = false;
            releasedKey[5] = true;
            return;
        }
    }

    /**
     * Moves pointer slot k without touching any of its press or release flags.
     */
    public final void setPointer(int i, int j, int k)
    {
        pointerX[k] = i;
        pointerY[k] = j;
    }

    /**
     * Records both the current and the start position, which isPointerNearStart() later compares;
     * while the current screen reports busy, the press also counts as a move at once.
     */
    public final void pointerPressed(int i, int j, int k)
    {
        pointerNew[k] = true;
        pointerDown[k] = true;
        if(currentScreen != null && currentScreen.isBusy())
            pointerMoved[k] = true;
        pointerX[k] = i;
        pointerY[k] = j;
        pointerDownX[k] = i;
        pointerDownY[k] = j;
    }

    /**
     * Setting pointerMoved as well lets isPointerInRect() match on the release frame.
     */
    public final void pointerReleased(int i, int j, int k)
    {
        pointerDown[k] = false;
        pointerReleased[k] = true;
        pointerMoved[k] = true;
        pointerX[k] = i;
        pointerY[k] = j;
    }

    /**
     * Clears only the held state; pending pressedKey and releasedKey flags remain.
     */
    public static void clearKeyDown()
    {
        for(int i = 0; i < 14; i++)
            keyDown[i] = false;
    }

    /**
     * Drops held and released state for every pointer slot but only key slot i.
     */
    public static void releaseKey(int i)
    {
        for(int j = 0; j < pointerDown.length; j++)
        {
            pointerDown[j] = false;
            pointerReleased[j] = false;
        }
        keyDown[i] = false;
    }

    /**
     * Called at the end of every update(), so pointerMoved, pointerReleased and pressedKey last
     * one frame; pointerDown, pointerNew and releasedKey are left as they are.
     */
    public static void clearPointerFlags()
    {
        for(int i = 0; i < pointerMoved.length; i++)
        {
            pointerMoved[i] = false;
            pointerReleased[i] = false;
        }
        for(int j = 0; j < 14; j++)
            pressedKey[j] = false;
    }

    /**
     * Translating by the negative origin returns the origin to 0,0, and the clip is reset to the
     * whole screen so later drawing is not cut by an earlier layer's clip.
     */
    public static void resetViewport(Graphics2 g2)
    {
        g2.translate(-g2.getOriginX(), -g2.getOriginY());
        g2.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paint order sets the stacking: current screen, actors, overlay, particles, effect layer,
     * then the logo while loading, the toast and the health warning on top.
     */
    public final void PAINT(Graphics g)
    {
        viewport.graphics = g;
        if(currentScreen != null)
            currentScreen.draw(viewport);
        if(actors.visible)
            actors.draw(viewport);
        if(MainCanvas.overlay != null)
            overlay.draw(viewport);
        if(particles.active)
            particles.paint(viewport);
        if(effectLayer.active)
            effectLayer.draw2(viewport);
        if(MainCanvas.loading)
        {
            resetViewport(viewport);
            // Anchor 3 is HCENTER | VCENTER, so the logo is centered on the canvas.
            viewport.drawImage(logoImage, ((Displayable) (this)).getWidth() >> 1, ((Displayable) (this)).getHeight() >> 1, 3);
        }
        if(toast != null && currentScreen != null && Resources.canShowHint())
            toast.draw(viewport);
        if(useNumberKeys)
            synchronized(lock)
            {
                lock.notify();
            }
        Resources.paintHealthWarning(viewport);
        resetViewport(viewport);
    }

    public static void resetGame()
    {
        clearOverlay();
        particles.reset();
        actors.visible = false;
        effectLayer.finishScroll();
    }

    /**
     * Returns -i for zero and negative values.
     */
    public static int abs(int i)
    {
        if(i > 0)
            return i;
        else
            return -i;
    }

    public static void clearOverlay()
    {
        overlay = null;
    }

    private static void showNotice(String s)
    {
        if(s != null && s.length() > 0)
            Resources.chat.submitChat(s);
    }

    /**
     * Type 0 text wider than 140 px (170 with pointer input) goes to chat through showNotice();
     * shorter text replaces the toast footer and restarts its age at 0. Type 1 is appended to the
     * effects list, and other types are ignored.
     */
    public static void showMessage(String s, byte byte0)
    {
        if(byte0 == 0 && s != null && s.length() > 0)
        {
            int i = 140;
            if(hasPointerEvents)
                i = 170;
            if(Font.normalFont.getWidth(s) > i)
                showNotice(s);
            else
            {
                toast.footer = s;
                toast.age = 0;
                toast.footerOffset = 10;
            }
        }
        if(byte0 == 1)
            Resources.effectsList.add(s);
    }

    /**
     * The back item carries id 0, the value onMessage() handles by clearing the overlay.
     */
    public static void showDialog(String s, MenuItem2 menuItem2, int i, boolean flag)
    {
        if(!flag)
            dialogs.setupTextInput("", s, menuItem2, new MenuItem2(Strings.back, instance, 0), true, i);
        else
            dialogs.setupWithItem(s, new MenuItem2(Strings.back, instance, 0), i);
        dialogs.activate();
    }

    public static void showDialogWithButton(String s, MenuItem2 menuItem2, int i)
    {
        dialogs.setupTextInput("", s, menuItem2, new MenuItem2(Strings.back, instance, 0), true, i);
        dialogs.activate();
    }

    private static void showOkDialog(String s)
    {
        dialogs.setupThreeButtons(s, null, new MenuItem2("OK", instance, 0), null);
        dialogs.activate();
    }

    /**
     * The URL is stored before the dialog opens because the OK item's id 2 makes onMessage() read
     * linkUrl later.
     */
    public static void showLinkDialog(String s, String s1)
    {
        linkUrl = s1;
        dialogs.setupThreeButtons(s, new MenuItem2("OK", instance, 2), null, new MenuItem2(Strings.back, instance, 0));
        dialogs.activate();
    }

    public static void showOk(String s)
    {
        showOkDialog(s);
    }

    /**
     * The overrides run after setup and activate, so the labels set up from the passed items are
     * replaced by fixed strings and the right button is removed.
     */
    public static void showTwoButtonDialog(String s, MenuItem2 menuItem2, MenuItem2 menuItem2_1)
    {
        dialogs.setupTwoButtons(s, menuItem2, menuItem2_1);
        dialogs.activate();
        dialogs.rightButton = null;
        dialogs.leftButton.text = "C\u00f3";
        dialogs.centerButton.text = "Kh\u00f4ng";
    }

    public static void showCancelDialog(String s)
    {
        dialogs.setupThreeButtons(s, null, new MenuItem2("Cancel", instance, 0), null);
        dialogs.activate();
    }

    /**
     * Overwrites the caller's item text with "OK".
     */
    public static void showOkOnly(String s, MenuItem2 menuItem2)
    {
        menuItem2.text = "OK";
        dialogs.setupThreeButtons(s, null, menuItem2, null);
        dialogs.activate();
    }

    /**
     * Overwrites the caller's item text; the added refusal item carries id 0.
     */
    public static void showConfirmDialog(String s, MenuItem2 menuItem2)
    {
        MenuItem2 noItem = new MenuItem2("Kh\u00f4ng", instance, 0);
        menuItem2.text = "C\u00f3";
        dialogs.setupThreeButtons(s, menuItem2, null, noItem);
        dialogs.activate();
    }

    /**
     * One-shot read: the first call after a press returns true and clears the flag, so a second
     * call in the same frame returns false.
     */
    public static boolean consumeKey(int i)
    {
        if(pressedKey[i])
        {
            pressedKey[i] = false;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Tests three 50 px targets in a bottom strip of height 2 * Screen.tabStep: left returns 0,
     * middle 1, right 2, none -1. Left is tested first, so where targets overlap on a narrow
     * screen the lower index wins; for width 80 the middle target spans 15 to 65 and x = 30
     * returns 0.
     */
    public static int getSoftKeyTap()
    {
        if(isPointerInRect(0, screenHeight - Screen.tabStep * 2, 50, Screen.tabStep * 2, 0))
            return 0;
        if(isPointerInRect(centerX - 25, screenHeight - Screen.tabStep * 2, 50, Screen.tabStep * 2, 0))
            return 1;
        return !isPointerInRect(screenWidth - 50, screenHeight - Screen.tabStep * 2, 50, Screen.tabStep * 2, 0) ? -1 : 2;
    }

    /**
     * Bounds are inclusive, so a rectangle at x = 0 with width 50 matches both x = 0 and x = 50;
     * slot i1 must be held or have moved this frame.
     */
    public static boolean isPointerInRect(int i, int j, int k, int l, int i1)
    {
        if(!pointerDown[i1] && !pointerMoved[i1])
            return false;
        if(pointerX[i1] < i || pointerX[i1] > i + k || pointerY[i1] < j || pointerY[i1] > j + l)
            return false;
        else
            return true;
    }

    /**
     * Accepts a held or just-released pointer; it applies the same test as isPointerDownInRect().
     */
    public static boolean wasPointerInRect(int i, int j, int k, int l, int i1)
    {
        if(!pointerDown[i1] && !pointerReleased[i1])
            return false;
        if(pointerX[i1] < i || pointerX[i1] > i + k || pointerY[i1] < j || pointerY[i1] > j + l)
            return false;
        else
            return true;
    }

    public static boolean isPointerDownInRect(int i, int j, int k, int l, int i1)
    {
        if(!pointerDown[i1] && !pointerReleased[i1])
            return false;
        if(pointerX[i1] < i || pointerX[i1] > i + k || pointerY[i1] < j || pointerY[i1] > j + l)
            return false;
        else
            return true;
    }

    /**
     * j must exceed i, as nextInt() rejects a bound of zero or less; randomRange(3, 7) returns 3
     * to 6.
     */
    public static int randomRange(int i, int j)
    {
        return i + random.nextInt(j - i);
    }

    /**
     * Uses only slot 0 and a strict 10 px limit per axis, so a drag of 9 px counts as near and 10
     * px does not.
     */
    public static boolean isPointerNearStart()
    {
        if(Math.abs(pointerX[0] - pointerDownX[0]) < 10 && Math.abs(pointerY[0] - pointerDownY[0]) < 10)
            return true;
        return false;
    }

    /**
     * Runs one frame; an exception is printed and swallowed, but it also skips
     * clearPointerFlags(), so that frame's one-shot flags carry into the next.
     */
    public final void update()
    {
        try
        {
            if(toast != null && currentScreen != null && Resources.canShowHint())
                toast.update();
            mainScreen.tickHint();
            frameCounter++;
            // The counter goes up to 10001 and is then reset to 0.
            if(frameCounter > 10000)
                frameCounter = 0;
            if(particles.active)
            {
                particles.tick();
                particles.update();
            }
            if(actors.visible)
                actors.update();
            if(effectLayer.active)
            {
                effectLayer.tick();
                effectLayer.handlePanelInput();
            }
            if(overlay != null)
                overlay.refresh();
            // The current screen is refreshed once, plus once more for each of particles and
            // effect layer that is inactive while no overlay is shown; with both inactive and no
            // overlay it is refreshed three times.
            if(currentScreen != null)
            {
                currentScreen.update();
                currentScreen.refresh();
                if(!particles.active && overlay == null)
                    currentScreen.refresh();
                if(!effectLayer.active && overlay == null)
                    currentScreen.refresh();
            }
            clearPointerFlags();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void clearAllPointers()
    {
        for(int i = 0; i < pointerMoved.length; i++)
        {
            pointerMoved[i] = false;
            pointerDown[i] = false;
            pointerNew[i] = false;
            pointerReleased[i] = false;
        }

    }

    /**
     * Id 0 closes the overlay, id 1 also disconnects and returns to the login screen, id 2 opens
     * the stored link when it is not empty; other ids do nothing.
     */
    public final void onMessage(int i, Object obj)
    {
        switch(i)
        {
        case 0:
            clearOverlay();
            break;

        case 1:
            clearOverlay();
            Connection connection = Connection.getInstance();
            connection.disconnect();
            LoginScreen.getInstance().enter();
            break;

        case 2:
            if(!linkUrl.equals(""))
                GameUtil.launch(linkUrl);
            clearOverlay();
            break;

        default:
            break;
        }
    }

    public static void showInfoDialog(String s, ObjectList vector)
    {
        dialogs.setupFromList(s, vector);
        dialogs.activate();
    }

    public static void showChoiceDialog(String s, ObjectList vector)
    {
        dialogs.setupCharacterSelect(s, vector);
        dialogs.activate();
    }

    public final void onRender(Graphics2 g2, int i, int j, int k, Object obj)
    {
    }

    /**
     * Nulls and zeroes the shared statics; after it the key and pointer arrays are null, so input
     * callbacks and update() fail until cinitclone() has run again. The instance fields viewport
     * and rmsLoadState are not reset.
     */
    public static void clears()
    {
        instance = null;
        paused = false;
        frameRate = 0;
        pressedKey = null;
        releasedKey = null;
        keyDown = null;
        pointerX = null;
        pointerY = null;
        pointerDownX = null;
        pointerDownY = null;
        pointerDown = null;
        pointerMoved = null;
        pointerReleased = null;
        pointerNew = null;
        frameCounter = 0;
        cellSize = 0;
        unit = 0;
        menuHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeysLayout = false;
        currentScreen = null;
        gameScreen = null;
        mainScreen = null;
        random = null;
        particles = null;
        actors = null;
        effectLayer = null;
        optionsScreen = null;
        overlay = null;
        shop = null;
        dialogs = null;
        gameData = null;
        loading = false;
        useNumberKeys = false;
        debugMode = false;
        logoImage = null;
        lock = null;
        threadStarted = false;
        hasPointerEvents = false;
        smallScreen = false;
        margin = 0;
        assets = null;
        messageScreen = null;
        menuData = null;
        toast = null;
        linkUrl = null;
        rmsKeys = null;
        wasPaused = false;
        lowResolution = false;
    }

    public static boolean paused;
    public static int frameRate;
    /**
     * Per-press flags, read once through consumeKey() and cleared every frame by
     * clearPointerFlags().
     */
    public static boolean pressedKey[];
    public static boolean releasedKey[];
    /**
     * Held state per slot, set on press and cleared on release.
     */
    public static boolean keyDown[];
    /**
     * Two pointer slots; the per-slot arrays are indexed by the k passed to the pointer callbacks.
     */
    public static int pointerX[];
    public static int pointerY[];
    public static int pointerDownX[];
    public static int pointerDownY[];
    public static boolean pointerDown[];
    public static boolean pointerMoved[];
    public static boolean pointerReleased[];
    public static boolean pointerNew[];
    public static int frameCounter;
    public static Screen currentScreen;
    public static Resources mainScreen;
    public static Random random;
    public static boolean useNumberKeys;
    public static boolean debugMode;
    public static Image logoImage;
    public static Object lock;
    public static boolean threadStarted;
    public static boolean hasPointerEvents;
    /**
     * Value read from storage at start-up; -1 triggers the write of 1.
     */
    public int rmsLoadState;
    public static Box assets;
    public static Config menuData;
    public static int margin;
    public static String linkUrl;
    public static String rmsKeys[];
    public static boolean wasPaused;
    public static boolean lowResolution;


    /**
     * Registers the class and fills every shared static before any instance exists.
     */
    static 
    {
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Allocates the 14 key slots and 2 pointer slots and sets the defaults, such as a frame rate
     * of 25, a cellSize of 20 and a margin of 20; rmsKeys[0] is the record loadSaveData() reads.
     */
    public static void cinitclone()
    {
        paused = false;
        frameRate = 25;
        pressedKey = new boolean[14];
        releasedKey = new boolean[14];
        keyDown = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pointerDownX = new int[2];
        pointerDownY = new int[2];
        pointerDown = new boolean[2];
        pointerMoved = new boolean[2];
        pointerReleased = new boolean[2];
        pointerNew = new boolean[2];
        cellSize = 20;
        random = new Random(GameUtil.now());
        dialogs = new MessageDialog();
        loading = false;
        debugMode = false;
        lock = new Object();
        threadStarted = false;
        margin = 20;
        new Strings();
        linkUrl = "";
        rmsKeys = (new String[] {
            "t_hang", "t_thanh"
        });
        new MessageDialog();
    }
}
