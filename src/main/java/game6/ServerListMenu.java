/*
 * Shows the server selection screen: a scrolling list of server names over a panning world
 * background, where keypad or drag input picks an entry and the center key opens GameEngine. The
 * server arrays are static; cinitclone fills them with defaults when the class loads, and the
 * constructor's loadServerList replaces them when the stored record holds data. show advances the
 * pan and resets list state through onEnter. onExit eases currentScrollX toward targetScrollX, and
 * handleKeyPress moves the selection and keeps both scroll offsets in step with it. clears drops
 * the instance and every static value.
 */
package game6;

import java.io.IOException;

public final class ServerListMenu extends BaseScreen implements Callback {

    private static ServerListMenu instance;
    /**
     * These set the list's clip size; viewHeight - 10 is also the visible span used for scroll
     * limits.
     */
    private int viewWidth = 135;
    private int viewHeight = 91;
    private int frameCounter;
    private int offsetX;
    private int offsetY;
    /**
     * Despite the X in the name, render translates the list vertically by -currentScrollX.
     */
    public static int targetScrollX;
    public static int currentScrollX;
    public static int scrollVelocity;
    public static int scrollDelta;
    public static int maxScroll;
    public static int selectedIndex;
    public static String selectedName;
    public static String[] serverNames;
    public static String[] serverAddresses;
    public static short[] serverPorts;
    public static String pendingAction;
    public static short pendingIndex;
    public DragScroller scrollBar = new DragScroller();
    public short dirX = 1;
    public short dirY = 0;

    public static ServerListMenu getInstance() {
        if (instance == null) {
            return instance = new ServerListMenu();
        }
        return instance;
    }

    public final void show() {
        super.show();
        // The pan advances one step before onEnter resets the list state.
        advanceScroll();
        this.onEnter();
        this.scrollBar.reset();
        ServerListMenu.selectedIndex = 0;
        // The bounds check skips the name lookup for an empty list, where index 0 would be out of
        // range.
        if (ServerListMenu.selectedIndex >= 0 && ServerListMenu.selectedIndex <= serverNames.length - 1) {
            ServerListMenu.selectedName = serverNames[ServerListMenu.selectedIndex];
        }
    }

    public ServerListMenu() {
        loadServerList();
        // The label is empty on pointer devices, where SoftKeyBar draws the keys. Event id 0 is
        // the one onEvent handles.
        this.centerKey = new MenuItem4(MainCanvas.hasPointerEvents ? "" : "Ch\u1ecdn", this, 0, SoftKeyBar.centerKeyWidth, SoftKeyBar.centerKeyHeight);
        ServerListMenu.pendingAction = null;
        ServerListMenu.pendingIndex = -1;
    }

    public final void onEnter() {
        // Copies the pan position that advanceScroll last wrote into cursorY and hoverIndex.
        // renderWorld translates by these two values and advanceScroll tests them to turn.
        BaseScreen.cursorY = BaseScreen.menuIndex;
        BaseScreen.hoverIndex = BaseScreen.selectedItem;
        ServerListMenu.targetScrollX = 0;
        ServerListMenu.currentScrollX = 0;
        ServerListMenu.selectedIndex = 0;
        // With 4 servers this is 4 * 16 - 81 = -17, clamped to 0, so a short list never scrolls.
        ServerListMenu.maxScroll = ServerListMenu.serverNames.length * 16 - (this.viewHeight - 10);
        if (ServerListMenu.maxScroll < 0) {
            ServerListMenu.maxScroll = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    private static void loadServerList() {
        byte[] data = RecordStore.readRecord("ipnqsh");
        if (data == null) {
            return;
        }
        ResourceStream stream = new ResourceStream(data, false);
        try {
            int count;
            // The record starts with an entry count byte, followed for each entry by a UTF name, a
            // UTF address and a short port.
            ServerListMenu.serverNames = new String[count = stream.readByte()];
            ServerListMenu.serverAddresses = new String[count];
            ServerListMenu.serverPorts = new short[count];
            for (int i = 0; i < count; ++i) {
                ServerListMenu.serverNames[i] = stream.readString();
                ServerListMenu.serverAddresses[i] = stream.readString();
                ServerListMenu.serverPorts[i] = stream.readShort();
            }
            stream.close();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    public final void onExit() {
        if (ServerListMenu.currentScrollX != ServerListMenu.targetScrollX) {
            // Four times the gap goes into scrollVelocity, which moves currentScrollX by a
            // sixteenth; keeping the low four bits carries the remainder. A gap of 3 adds 12 and
            // moves 0; a second gap of 3 makes 24, moves 1 and keeps 8.
            ServerListMenu.scrollDelta = ServerListMenu.targetScrollX - ServerListMenu.currentScrollX << 2;
            ServerListMenu.scrollVelocity += ServerListMenu.scrollDelta;
            ServerListMenu.currentScrollX += ServerListMenu.scrollVelocity >> 4;
            ServerListMenu.scrollVelocity &= 15;
        }
        this.advanceScroll();
    }

    public final void handleKeyPress() {
        boolean moved = false;
        // Key 2 decrements the selection and key 8 increments it, each wrapping around the ends of
        // the list.
        if (MainCanvas.consumeKey(2)) {
            --ServerListMenu.selectedIndex;
            if (ServerListMenu.selectedIndex < 0) {
                ServerListMenu.selectedIndex = ServerListMenu.serverNames.length - 1;
            }
            ServerListMenu.selectedName = serverNames[ServerListMenu.selectedIndex];
            moved = true;
        } else if (MainCanvas.consumeKey(8)) {
            ++ServerListMenu.selectedIndex;
            if (ServerListMenu.selectedIndex >= ServerListMenu.serverNames.length) {
                ServerListMenu.selectedIndex = 0;
            }
            ServerListMenu.selectedName = serverNames[ServerListMenu.selectedIndex];
            moved = true;
        }
        if (moved) {
            // Centers the selected row using 16-unit rows: index 5 gives 80 - 40 = 40, clamped to
            // the range 0 to maxScroll.
            ServerListMenu.targetScrollX = ServerListMenu.selectedIndex * 16 - (this.viewHeight - 10) / 2;
            if (ServerListMenu.targetScrollX < 0) {
                ServerListMenu.targetScrollX = 0;
            }
            if (ServerListMenu.targetScrollX > ServerListMenu.maxScroll) {
                ServerListMenu.targetScrollX = ServerListMenu.maxScroll;
            }
        }
        if (moved) {
            // The drag scroller uses the 30-pixel rows that renderMenu draws, so its offset is
            // computed apart from targetScrollX.
            this.scrollBar.offsetY = ServerListMenu.selectedIndex * 30 - (this.viewHeight - 10) / 2;
            if (this.scrollBar.offsetY < 0) {
                this.scrollBar.offsetY = 0;
            }
            if (this.scrollBar.offsetY > this.scrollBar.maxOffsetY) {
                this.scrollBar.offsetY = this.scrollBar.maxOffsetY;
            }
        }
        super.handleKeyPress();
        // Drag or tap input overrides the keypad choice made above, and a dirty state also fires
        // the center key as a confirmation.
        InputState state = this.scrollBar.resolveInput();
        if (state.active || state.dirty) {
            ServerListMenu.selectedIndex = state.selectedIndex;
            if (ServerListMenu.selectedIndex >= 0 && ServerListMenu.selectedIndex <= ServerListMenu.serverNames.length - 1) {
                ServerListMenu.selectedName = serverNames[ServerListMenu.selectedIndex];
            }
        }
        if (state.dirty && this.centerKey != null) {
            this.centerKey.activate();
        }
        this.scrollBar.tickScroll();
    }

    // Pans the background view around the edges of the map.
    private void advanceScroll() {
        ++this.frameCounter;
        if (this.frameCounter > 360) {
            this.frameCounter = 0;
        }
        // The pan loops right until cursorY reaches pressedKey, down until hoverIndex reaches
        // lastKey, then left to 0 and up to 0. Each turn also checks the current direction, so
        // only the matching edge applies.
        if (BaseScreen.cursorY == BaseScreen.pressedKey && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (BaseScreen.hoverIndex == BaseScreen.lastKey && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (BaseScreen.cursorY == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (BaseScreen.hoverIndex == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.offsetX += this.dirX;
        this.offsetY += this.dirY;
        // Pan offsets are measured from Flags3.baseX and baseY.
        BaseScreen.menuIndex = this.offsetX + Flags3.baseX;
        BaseScreen.selectedItem = this.offsetY + Flags3.baseY;
        MainCanvas.worldScreen.scrollView();
    }

    public static void renderWorld(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        // Shifts drawing so that the world point at (cursorY, hoverIndex) lands at the viewport
        // origin.
        g.translate(-BaseScreen.cursorY, -BaseScreen.hoverIndex);
        Flags3.drawFlags(g);
        Flags3.drawBorder(g);
    }

    public final void render(ScaledGraphics g) {
        // The screen is cleared to opaque black before the world, logo and menu are layered on
        // top.
        g.setColor(-16777216);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        ServerListMenu.renderWorld(g);
        MainCanvas.applyViewport(g);
        g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
        this.renderMenu(g);
        // Only non-pointer devices get the base screen's render; pointer devices get their keys
        // from SoftKeyBar in renderMenu.
        if (!MainCanvas.hasPointerEvents) {
            super.render(g);
        }
        Fonts2.titleFont.drawText(g, GameScreen3.statusText, MainCanvas.screenWidth - 4, 1, 1, false);
    }

    private void renderMenu(ScaledGraphics g) {
        Constants.drawFrame(g, MainCanvas.centerX - 80, MainCanvas.centerY - 80 + 40, 160, MainCanvas.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen3.backgroundImages[2], true);
        // The list is clipped to viewWidth by viewHeight - 7, and the following translate scrolls
        // the rows inside that clip.
        g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.viewWidth, this.viewHeight - 7);
        g.translate(0, -ServerListMenu.currentScrollX);
        MainCanvas.applyViewport(g);
        // The scroller is set up on every frame from the current list length, so a list that
        // changes size is picked up on the next render.
        this.scrollBar.setup(ServerListMenu.serverNames.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, MainCanvas.screenHeight > 200 ? 140 : 110, true, 1);
        this.scrollBar.applyClip(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, MainCanvas.screenHeight > 200 ? 120 : 90);
        for (int i = 0; i < ServerListMenu.serverNames.length; ++i) {
            if (ServerListMenu.selectedIndex == i) {
                g.setColor(3812871);
                // The highlight is an outer rectangle 151 wide with an inner fill 147 wide, placed
                // 30 units per index to match the row spacing.
                g.fillRect(MainCanvas.centerX - 75, MainCanvas.centerY - 38 + ServerListMenu.selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(MainCanvas.centerX - 73, MainCanvas.centerY - 36 + ServerListMenu.selectedIndex * 30 + 5, 147, 26);
            }
            Fonts2.nameFonts[0].drawText(g, serverNames[i], MainCanvas.centerX, MainCanvas.centerY - 26 + i * 30, 2, false);
        }
        if (MainCanvas.hasPointerEvents) {
            SoftKeyBar.renderKeys(g, this.leftKey, this.centerKey, this.rightKey);
        } else {
            if (this.leftKey != null) {
                Fonts2.labelFont.drawText(g, this.leftKey.text, 5, MainCanvas.screenHeight - 13, 0, false);
            }
            if (this.centerKey != null) {
                Fonts2.labelFont.drawText(g, this.centerKey.text, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
            }
            if (this.rightKey != null) {
                Fonts2.labelFont.drawText(g, this.rightKey.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
            }
        }
    }

    public final void onEvent(int eventId, Object arg) {
        switch (eventId) {
            case 0: {
                // Only event 0, which the center key sends, is handled; it opens the GameEngine
                // screen.
                GameEngine.getInstance().show();
            }
        }
    }

    public final void paint(ScaledGraphics g, int x, int y, int z, Object arg) {
    }

    static {
        Static.regClass(25);
        cinitclone();
    }

    public static void cinitclone() {
        selectedName = "";
        // These defaults are set when the class loads, before any constructor runs, so
        // loadServerList overwrites them whenever the record exists.
        serverNames = new String[]{"test", "test", "test", "test"};
        serverAddresses = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
        serverPorts = new short[]{19155, 19155, 19155, 19155};
        pendingAction = null;
        pendingIndex = -1;
    }

    
    /**
     * Every static goes back to a zero or null value and the instance is dropped. cinitclone is
     * not called here, so the default server arrays are not restored.
     */
    public static void clears() {
        instance = null;
        targetScrollX = 0;
        currentScrollX = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        maxScroll = 0;
        selectedIndex = 0;
        selectedName = null;
        serverNames = null;
        serverAddresses = null;
        serverPorts = null;
        pendingAction = null;
        pendingIndex = 0;
    }
}
