/*
 * Server selection screen, kept as one lazily created instance, that lists named servers over a
 * map background panning 1 pixel per update. Names, hosts and ports live in parallel static
 * arrays; the static initialiser fills them with four identical defaults, and the constructor
 * replaces them with saved settings when any exist. activate resets scroll and selection, update
 * eases the list scroll and advances the pan, handleKeyPress moves a wrapping selection by keys or
 * touch, and draw paints the background, logo and list. Confirming issues command 0, which opens
 * MainMenuScreen.
 */
package game9;

import java.io.IOException;

public final class ServerMenu extends BaseScreen implements ActionListener
{
    /**
     * Counts updates from 0 to 360 and then wraps to 0.
     */
    private int frameTick;
    /**
     * panX and panY accumulate the pan offset that advanceScroll adds to the map origin.
     */
    private int panX;
    private int panY;
    /**
     * Clip area for the list; panelHeight - 10, or 81, is the visible height used in the scroll
     * limits.
     */
    private int panelWidth = 135;
    private int panelHeight = 91;
    /**
     * Eased list scroll in pixels: scrollBase follows scrollTarget, and scrollVelocity keeps a
     * remainder in sixteenths of a pixel.
     */
    public static int scrollTarget;
    public static int scrollBase;
    public static int scrollVelocity;
    public static int scrollDelta;
    /**
     * Largest scrollTarget, set from 16-pixel rows in onEnter.
     */
    public static int maxScroll;
    public static int selectedIndex;
    public static String selectedName;
    /**
     * The three arrays are indexed together, one entry per server.
     */
    public static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;
    public static String pendingHost;
    public static short lastPort;
    /**
     * Touch list with 30-pixel rows; it keeps its own target separate from the static scroll.
     */
    public TouchScroller list;
    /**
     * Unit pan direction; one of dirX and dirY is always zero.
     */
    public short dirX;
    public short dirY;
    private static ServerMenu instance;

    static {
        // Registers this class with Static under id 25, then fills the default server tables.
        Static.regClass(25);
        ServerMenu.cinitclone();
    }

    public static void cinitclone() {
        ServerMenu.selectedName = "";
        // Four default entries that share one name, host and port.
        ServerMenu.serverNames = new String[] { "test", "test", "test", "test" };
        ServerMenu.serverHosts = new String[] { "192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90" };
        ServerMenu.serverPorts = new short[] { 19155, 19155, 19155, 19155 };
        ServerMenu.pendingHost = null;
        ServerMenu.lastPort = -1;
    }

    /**
     * Built on first call; after clears() the next call builds a new instance, which runs
     * loadServers again.
     */
    public static ServerMenu getInstance() {
        if (ServerMenu.instance == null) {
            return ServerMenu.instance = new ServerMenu();
        }
        return ServerMenu.instance;
    }

    @Override
    public final void activate() {
        super.activate();
        // One pan step runs before onEnter copies the pan position into the panel offsets.
        this.advanceScroll();
        this.onEnter();
        this.list.reset();
        ServerMenu.selectedIndex = 0;
        // Guard keeps an empty server list from failing here.
        if (ServerMenu.selectedIndex >= 0 && ServerMenu.selectedIndex <= ServerMenu.serverNames.length - 1) {
            ServerMenu.selectedName = ServerMenu.serverNames[ServerMenu.selectedIndex];
        }
    }

    public ServerMenu() {
        this.list = new TouchScroller();
        this.dirX = 1;
        // Servers load before the center key is built, so saved entries replace the defaults.
        ServerMenu.loadServers();
        // On touch screens the center key has an empty label.
        this.centerKey = new MenuEntry(MainCanvas.touchEnabled ? "" : "Ch\u1ecdn", this, 0, SoftKeyBar.centerKeyX, SoftKeyBar.centerKeyY);
        ServerMenu.pendingHost = null;
        ServerMenu.lastPort = -1;
    }

    public final void onEnter() {
        // The panel offsets start from the current tab positions that advanceScroll keeps
        // updating.
        BaseScreen.panelX = BaseScreen.selectedTab;
        BaseScreen.panelY = BaseScreen.hoverTab;
        ServerMenu.scrollTarget = 0;
        ServerMenu.scrollBase = 0;
        ServerMenu.selectedIndex = 0;
        // Four names give 64 - 81, which is clamped to 0 so there is no scroll; ten names give 160
        // - 81 = 79.
        ServerMenu.maxScroll = ServerMenu.serverNames.length * 16 - (panelHeight - 10);
        if (ServerMenu.maxScroll < 0) {
            ServerMenu.maxScroll = 0;
        }
        dirX = 1;
        dirY = 0;
    }

    @Override
    public final void update() {
        // ease the list scroll towards its target, keeping the fractional remainder
        if (ServerMenu.scrollBase != ServerMenu.scrollTarget) {
            // Shift binds after the subtraction, so this is the gap times 4. A gap of 64 adds 256
            // to velocity and moves base by 16 with nothing left over, a quarter of the gap; a gap
            // of 3 leaves velocity 12 and moves nothing until the next call carries it to 24,
            // which gives 1 pixel with 8 kept.
            ServerMenu.scrollDelta = ServerMenu.scrollTarget - ServerMenu.scrollBase << 2;
            ServerMenu.scrollVelocity += ServerMenu.scrollDelta;
            ServerMenu.scrollBase += ServerMenu.scrollVelocity >> 4;
            // Keeps only the low four bits, the fraction below one pixel; for negative sums the
            // arithmetic shift rounds down and the mask leaves the positive remainder.
            ServerMenu.scrollVelocity &= 0xF;
        }
        this.advanceScroll();
    }

    @Override
    public final void handleKeyPress() {
        boolean scrollMoved = false;
        // Key 2 moves up and key 8 moves down, each wrapping at the ends, so up from index 0
        // selects the last server.
        if (MainCanvas.consumeKey(2)) {
            --ServerMenu.selectedIndex;
            if (ServerMenu.selectedIndex < 0) {
                ServerMenu.selectedIndex = ServerMenu.serverNames.length - 1;
            }
            ServerMenu.selectedName = ServerMenu.serverNames[ServerMenu.selectedIndex];
            scrollMoved = true;
        }
        else if (MainCanvas.consumeKey(8)) {
            ++ServerMenu.selectedIndex;
            if (ServerMenu.selectedIndex >= ServerMenu.serverNames.length) {
                ServerMenu.selectedIndex = 0;
            }
            ServerMenu.selectedName = ServerMenu.serverNames[ServerMenu.selectedIndex];
            scrollMoved = true;
        }
        if (scrollMoved) {
            // Centres the selection in the 81-pixel view; index 3 gives 48 - 40 = 8, and index 0
            // gives -40, which is clamped to 0.
            ServerMenu.scrollTarget = ServerMenu.selectedIndex * 16 - (panelHeight - 10) / 2;
            if (ServerMenu.scrollTarget < 0) {
                ServerMenu.scrollTarget = 0;
            }
            if (ServerMenu.scrollTarget > ServerMenu.maxScroll) {
                ServerMenu.scrollTarget = ServerMenu.maxScroll;
            }
        }
        if (scrollMoved) {
            // Same centring for the touch list with 30-pixel rows; index 3 gives 90 - 40 = 50,
            // clamped to the list's maxY.
            this.list.targetY = ServerMenu.selectedIndex * 30 - (panelHeight - 10) / 2;
            if (this.list.targetY < 0) {
                this.list.targetY = 0;
            }
            if (this.list.targetY > this.list.maxY) {
                this.list.targetY = this.list.maxY;
            }
        }
        super.handleKeyPress();
        // The list is set up with one row more than there are servers, so a touch can yield an
        // index equal to the server count; the name is updated only for indexes in range.
        final InputResult touch = this.list.resolveTouch();
        if (touch.changed || touch.confirmed) {
            ServerMenu.selectedIndex = touch.index;
            if (ServerMenu.selectedIndex >= 0 && ServerMenu.selectedIndex < ServerMenu.serverNames.length) {
                ServerMenu.selectedName = ServerMenu.serverNames[ServerMenu.selectedIndex];
            }
        }
        // A confirmed touch behaves like the center key and leads to command 0.
        if (touch.confirmed && this.centerKey != null) {
            this.centerKey.activate();
        }
        this.list.updateScroll();
    }

    // pans the background around the edges of the map bounds
    private void advanceScroll() {
        // Wraps at 360 and is reset to 0.
        ++this.frameTick;
        if (this.frameTick > 360) {
            this.frameTick = 0;
        }
        // Turns go right, then down, then left, then up around the bounds, each when panelX or
        // panelY exactly equals a limit, while this method writes selectedTab and hoverTab.
        if (BaseScreen.panelX == BaseScreen.panelTimer && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (BaseScreen.panelY == BaseScreen.dialogState && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (BaseScreen.panelX == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (BaseScreen.panelY == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        panX += this.dirX;
        panY += this.dirY;
        // The tab positions are the pan offset plus the map origin, and gameMenu is refreshed
        // after every step.
        BaseScreen.selectedTab = this.panX + Bounds.originX;
        BaseScreen.hoverTab = this.panY + Bounds.originY;
        MainCanvas.gameMenu.refresh();
    }

    public static void drawBackground(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        // Shifts the map by the negative panel offsets, and draws the back layer before the front
        // one so the front layer is on top.
        g.translate(-BaseScreen.panelX, -BaseScreen.panelY);
        Bounds.drawBack(g);
        Bounds.drawFront(g);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // Clears to black first so areas the map does not cover stay dark.
        g.setColor(-16777216);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        ServerMenu.drawBackground(g);
        MainCanvas.applyViewport(g);
        // Logo is centred 70 pixels above the screen centre, above the list.
        g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
        this.drawList(g);
        if (!MainCanvas.touchEnabled) {
            super.draw(g);
        }
        // Hint text is right-aligned 4 pixels from the right edge at the top.
        Font2.hint.drawText(g, GameScreen.hintText, MainCanvas.screenWidth - 4, 1, 1, false);
    }

    private void drawList(ScaledGraphics g) {
        // Framed list body is 160 wide and 130 high on screens taller than 200 pixels, otherwise
        // 100 high.
        RandomUtil.drawFramed(g, MainCanvas.centerX - 80, MainCanvas.centerY - 80 + 40, 160, (MainCanvas.screenHeight > 200) ? 130 : 100, 60, 60, GameScreen.imagesE[2], true);
        // Clips to 135 by 84 pixels starting at centerX - 100 and centerY - 36.
        g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7);
        g.translate(0, -ServerMenu.scrollBase);
        MainCanvas.applyViewport(g);
        // Setup runs every frame, with one extra 30-pixel row beyond the server count.
        this.list.setup(ServerMenu.serverNames.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, (MainCanvas.screenHeight > 200) ? 140 : 110, true, 1);
        this.list.drawClipped(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, (MainCanvas.screenHeight > 200) ? 120 : 90);
        for (int i = 0; i < ServerMenu.serverNames.length; ++i) {
            // Selected row gets a 151 by 30 outer box at centerY - 33 + index * 30, and a 147 by
            // 26 inner box 2 pixels in on each side.
            if (ServerMenu.selectedIndex == i) {
                g.setColor(3812871);
                g.fillRect(MainCanvas.centerX - 75, MainCanvas.centerY - 38 + ServerMenu.selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(MainCanvas.centerX - 73, MainCanvas.centerY - 36 + ServerMenu.selectedIndex * 30 + 5, 147, 26);
            }
            // Names are centred horizontally, 30 pixels apart starting at centerY - 26.
            Font2.fonts[0].drawText(g, ServerMenu.serverNames[i], MainCanvas.centerX, MainCanvas.centerY - 26 + i * 30, 2, false);
        }
        // Without touch the key labels are drawn as text at the bottom, aligned left, centre and
        // right; with touch SoftKeyBar draws the keys.
        if (!MainCanvas.touchEnabled) {
            if (this.leftKey != null) {
                Font2.titleFont.drawText(g, this.leftKey.label, 5, MainCanvas.screenHeight - 13, 0, false);
            }
            if (this.centerKey != null) {
                Font2.titleFont.drawText(g, this.centerKey.label, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
            }
            if (this.rightKey != null) {
                Font2.titleFont.drawText(g, this.rightKey.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
            }
        }
        else {
            SoftKeyBar.drawKeys(g, this.leftKey, this.centerKey, this.rightKey);
        }
    }

    @Override
    public final void onCommand(int event, Object target) {
        // Command 0, from the center key or a confirmed touch, leaves for the main menu.
        switch (event) {
            case 0: {
                MainMenuScreen.getInstance().activate();
                break;
            }
        }
    }

    @Override
    public final void onEvent(ScaledGraphics g, int x, int y, int flags, Object data) {
    }

    /**
     * Drops the instance and nulls the server tables; the static initialiser does not run again,
     * so only loadServers or cinitclone fill them afterwards.
     */
    public static void clears() {
        ServerMenu.instance = null;
        ServerMenu.scrollTarget = 0;
        ServerMenu.scrollBase = 0;
        ServerMenu.scrollVelocity = 0;
        ServerMenu.scrollDelta = 0;
        ServerMenu.maxScroll = 0;
        ServerMenu.selectedIndex = 0;
        ServerMenu.selectedName = null;
        ServerMenu.serverNames = null;
        ServerMenu.serverHosts = null;
        ServerMenu.serverPorts = null;
        ServerMenu.pendingHost = null;
        ServerMenu.lastPort = 0;
    }

    private static void loadServers() {
        // Without saved data the current tables, the defaults at first, stay in place.
        final byte[] data = Settings.loadBytes("ipnqsh");
        if (data == null) {
            return;
        }
        final DataStreamWrapper input = new DataStreamWrapper(data, false);
        try {
            // Layout: a signed count byte, then for each server a UTF name, a UTF host and a short
            // port.
            final byte count = input.readByte();
            ServerMenu.serverNames = new String[count];
            ServerMenu.serverHosts = new String[count];
            ServerMenu.serverPorts = new short[count];
            for (int i = 0; i < count; ++i) {
                ServerMenu.serverNames[i] = input.readUtf();
                ServerMenu.serverHosts[i] = input.readUtf();
                ServerMenu.serverPorts[i] = input.readShort();
            }
            input.close();
        }
        catch (IOException ex) {
            // A read failure leaves the entries read so far, with the rest of the new arrays null
            // or 0.
            ex.printStackTrace();
        }
    }
}
