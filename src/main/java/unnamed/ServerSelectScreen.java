/*
 * Server picker drawn over a panning backdrop. The static arrays hold matching names, hosts and
 * ports, set to built-in entries at class load and replaced by a stored record when one exists.
 * getInstance keeps one shared screen. activate resets scrolling and selection, tick eases the
 * list offset and pans the backdrop, and handleInput moves the selection by key or from the
 * ScrollList. Activating the select button, built with this screen and id 0, reaches onMessage 0
 * and opens the login screen. clears drops the instance and every static value.
 */
package unnamed;

import java.io.IOException;

public final class ServerSelectScreen extends UiScreen implements EventListener {
    /**
     * Target list offset in pixels; handleInput sets it from the selection, and tick eases
     * scrollYTarget toward it.
     */
    public static int scrollXTarget;
    /**
     * Current eased offset, applied as the list translation in drawServerList.
     */
    public static int scrollYTarget;
    /**
     * Carries leftover sixteenths of a pixel between ticks, kept in 0 to 15 by the mask in tick.
     */
    public static int scrollVelocity;
    public static int scrollStep;
    /**
     * Largest target offset: 16 pixels per entry minus the 81 visible, never below 0; four entries
     * give 64 - 81, so 0.
     */
    public static int maxScroll;
    public static int selectedIndex11;
    public static String selectedName;
    /**
     * Matched by index: entry i's name, host and port share the same position in all three arrays.
     */
    public static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;
    private static ServerSelectScreen instance;
    private int scrollX;
    private int scrollY;
    /**
     * Backdrop pan direction, one unit step per updateScroll; it starts rightward.
     */
    public short scrollDirX = 1;
    public short scrollDirY = 0;
    /**
     * Panel size used for the clip and the scroll limits; panelHeight - 10 = 81 is the visible
     * list height.
     */
    private int panelWidth = 135;
    private int panelHeight = 91;
    public ScrollList serverList = new ScrollList();
    /**
     * Counts updateScroll calls and wraps back to 0 after passing 360.
     */
    private int tick;
    public static String pendingName;
    public static short pendingPort;

    static {
        Static.regClass(25);
        // Built-in entries are installed here, before any constructor's loadServerList can replace
        // them.
        cinitclone();
    }

    public static void cinitclone() {
        selectedName = "";
        String[] names = {"test", "test", "test", "test"};
        String[] hosts = {"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
        serverNames = names;
        serverHosts = hosts;
        short[] ports = {19155, 19155, 19155, 19155};
        serverPorts = ports;
        pendingName = null;
        pendingPort = -1;
    }

    /**
     * Creates the shared instance on first use; after clears the next call builds a new one, which
     * loads the stored list again.
     */
    public static ServerSelectScreen getInstance() {
        if (instance == null) {
            instance = new ServerSelectScreen();
        }
        return instance;
    }

    @Override
    public final void activate() {
        // updateScroll runs before onShow, so the backdrop steps once and the main screen
        // refreshes. onShow then copies baseX and baseY into hoverIndex and activeIndex.
        super.activate();
        updateScroll();
        onShow();
        this.serverList.reset();
        selectedIndex11 = 0;
        // Index 0 is in range unless the list is empty, and then selectedName keeps its old value.
        if (selectedIndex11 >= 0 && selectedIndex11 <= serverNames.length - 1) {
            selectedName = serverNames[selectedIndex11];
        }
    }

    public ServerSelectScreen() {
        loadServerList();
        // The button gets a label only without pointer events; id 0 is the command onMessage
        // handles.
        this.rightButton = new MenuItem2(MainCanvas.hasPointerEvents ? "" : "Ch\u1ecdn", this, 0, ControlBar.rightX, ControlBar.rightY);
        pendingName = null;
        pendingPort = -1;
    }

    public final void onShow() {
        hoverIndex = baseX;
        activeIndex = baseY;
        scrollXTarget = 0;
        scrollYTarget = 0;
        selectedIndex11 = 0;
        // Example: 10 entries give 160 - 81 = 79; four give a negative value, clamped to 0.
        maxScroll = (serverNames.length * 16) - (this.panelHeight - 10);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        this.scrollDirX = 1;
        this.scrollDirY = 0;
    }

    private static void loadServerList() {
        byte[] data = RecordStore.loadRecord("ipnqsh");
        if (data == null) {
            return;
        }
        DataStream stream = new DataStream(data, false);
        try {
            // Record layout: one count byte, then for each entry a name string, a host string and
            // a short port. The arrays are replaced before reading, so an IOException part way
            // leaves the later entries null or 0.
            byte count = stream.readByte();
            serverNames = new String[count];
            serverHosts = new String[count];
            serverPorts = new short[count];
            for (int i = 0; i < count; i++) {
                serverNames[i] = stream.readString();
                serverHosts[i] = stream.readString();
                serverPorts[i] = stream.readShort();
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void tick() {
        // Eases the list offset toward its target in 1/16 steps, keeping the remainder.
        if (scrollYTarget != scrollXTarget) {
            // Each tick moves a quarter of the gap. Example: target 40 from 0 gives step 160 and a
            // move of 10, leaving remainder 0. A gap of 1 adds 4 per tick, so the offset moves by
            // one pixel once 16 has built up. For negative gaps, the shift rounds down and the
            // mask leaves a non-negative remainder.
            scrollStep = (scrollXTarget - scrollYTarget) << 2;
            scrollVelocity += scrollStep;
            scrollYTarget += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        updateScroll();
    }

    @Override
    public final void handleInput() {
        boolean changed = false;
        // Key code 2 moves the selection back and 8 moves it forward, each wrapping around the
        // list ends.
        if (MainCanvas.consumeKey(2)) {
            selectedIndex11--;
            if (selectedIndex11 < 0) {
                selectedIndex11 = serverNames.length - 1;
            }
            selectedName = serverNames[selectedIndex11];
            changed = true;
        } else if (MainCanvas.consumeKey(8)) {
            selectedIndex11++;
            if (selectedIndex11 >= serverNames.length) {
                selectedIndex11 = 0;
            }
            selectedName = serverNames[selectedIndex11];
            changed = true;
        }
        if (changed) {
            // Centers the selected row: entry 5 gives 80 - 40 = 40, then the value is clamped to 0
            // to maxScroll.
            scrollXTarget = (selectedIndex11 * 16) - ((this.panelHeight - 10) / 2);
            if (scrollXTarget < 0) {
                scrollXTarget = 0;
            }
            if (scrollXTarget > maxScroll) {
                scrollXTarget = maxScroll;
            }
        }
        if (changed) {
            // The ScrollList offset uses its 30-pixel rows: entry 3 gives 90 - 40 = 50, clamped to
            // 0 to maxOffset.
            this.serverList.scrollOffset = (selectedIndex11 * 30) - ((this.panelHeight - 10) / 2);
            if (this.serverList.scrollOffset < 0) {
                this.serverList.scrollOffset = 0;
            }
            if (this.serverList.scrollOffset > this.serverList.maxOffset) {
                this.serverList.scrollOffset = this.serverList.maxOffset;
            }
        }
        super.handleInput();
        // List input is read after the keys, so a pick from the list replaces a key move in the
        // same frame. The index is range-checked because the list is laid out with one more row
        // than there are servers.
        InputResult result = this.serverList.handleInput();
        if (result.selected || result.activated) {
            selectedIndex11 = result.index;
            if (selectedIndex11 >= 0 && selectedIndex11 < serverNames.length) {
                selectedName = serverNames[selectedIndex11];
            }
        }
        if (result.activated && this.rightButton != null) {
            this.rightButton.activate();
        }
        this.serverList.update();
    }

    // Pans the background around the edges of its area: right, down, left, up.
    private void updateScroll() {
        // Conditions turn the pan clockwise. Moving right turns down once hoverIndex equals
        // frameTick. Moving down turns left once activeIndex equals maxIndex. Moving left turns up
        // at hoverIndex 0, and moving up turns right at activeIndex 0.
        this.tick++;
        if (this.tick > 360) {
            this.tick = 0;
        }
        if (hoverIndex == frameTick && this.scrollDirX > 0) {
            this.scrollDirX = 0;
            this.scrollDirY = 1;
        }
        if (activeIndex == maxIndex && this.scrollDirY > 0) {
            this.scrollDirX = -1;
            this.scrollDirY = 0;
        }
        if (hoverIndex == 0 && this.scrollDirX < 0) {
            this.scrollDirX = 0;
            this.scrollDirY = -1;
        }
        if (activeIndex == 0 && this.scrollDirY < 0) {
            this.scrollDirX = 1;
            this.scrollDirY = 0;
        }
        this.scrollX += this.scrollDirX;
        this.scrollY += this.scrollDirY;
        // The accumulated pan plus the Backdrop offsets become baseX and baseY, which onShow
        // copies into the translation drawBackground uses.
        baseX = this.scrollX + Backdrop.offsetX;
        baseY = this.scrollY + Backdrop.offsetY;
        MainCanvas.mainScreen.refresh();
    }

    public static void drawBackground(ScaledGraphics g) {
        MainCanvas.resetViewport(g);
        g.translate(-hoverIndex, -activeIndex);
        Backdrop.draw(g);
        Backdrop.drawOverlay(g);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // The screen is filled first, then the backdrop, the logo 70 above center, the list, the
        // soft keys when there are no pointer events, and the last message at the top right.
        g.setColor(-16777216);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        drawBackground(g);
        MainCanvas.resetViewport(g);
        g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
        drawServerList(g);
        if (!MainCanvas.hasPointerEvents) {
            super.draw(g);
        }
        AltFontSet.boldFont.drawText(g, GameScreen.lastMessage, MainCanvas.screenWidth - 4, 1, 1, false);
    }

    private void drawServerList(ScaledGraphics g) {
        // The panel and the list are taller on screens more than 200 pixels high.
        Rand.drawPanel(g, MainCanvas.centerX - 80, (MainCanvas.centerY - 80) + 40, 160, MainCanvas.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.backgroundFrames[2], true);
        g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7);
        g.translate(0, -scrollYTarget);
        MainCanvas.resetViewport(g);
        // Laid out every frame from the current screen size: one row more than there are servers,
        // each 30 pixels high.
        this.serverList.setLayout(serverNames.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, MainCanvas.screenHeight > 200 ? 140 : 110, true, 1);
        this.serverList.draw(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, MainCanvas.screenHeight > 200 ? 120 : 90);
        for (int i = 0; i < serverNames.length; i++) {
            if (selectedIndex11 == i) {
                g.setColor(3812871);
                // Selection highlight: a 151 by 30 rectangle with a 147 by 26 one inset 2 pixels,
                // in the selected row's 30-pixel slot.
                g.fillRect(MainCanvas.centerX - 75, (MainCanvas.centerY - 38) + (selectedIndex11 * 30) + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(MainCanvas.centerX - 73, (MainCanvas.centerY - 36) + (selectedIndex11 * 30) + 5, 147, 26);
            }
            AltFontSet.fonts[0].drawText(g, serverNames[i], MainCanvas.centerX, (MainCanvas.centerY - 26) + (i * 30), 2, false);
        }
        if (!MainCanvas.hasPointerEvents) {
            if (this.leftButton != null) {
                // Soft-key labels: leftButton at the left edge, rightButton centered, centerButton
                // at the right edge.
                AltFontSet.labelFont.drawText(g, this.leftButton.text, 5, MainCanvas.screenHeight - 13, 0, false);
            }
            if (this.rightButton != null) {
                AltFontSet.labelFont.drawText(g, this.rightButton.text, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
            }
            if (this.centerButton != null) {
                AltFontSet.labelFont.drawText(g, this.centerButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
                return;
            }
            return;
        }
        ControlBar.drawSlots(g, this.leftButton, this.rightButton, this.centerButton);
    }

    @Override
    public final void onMessage(int cmd, Object sender) {
        switch (cmd) {
            // Command 0 comes from the select button and opens the login screen.
            case 0:
                LoginScreen.getInstance().activate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRender(ScaledGraphics g, int w, int h, int cmd, Object obj) {
    }

    public static void clears() {
        // Dropping the instance makes the next getInstance build a fresh screen; the arrays are
        // left null.
        instance = null;
        scrollXTarget = 0;
        scrollYTarget = 0;
        scrollVelocity = 0;
        scrollStep = 0;
        maxScroll = 0;
        selectedIndex11 = 0;
        selectedName = null;
        serverNames = null;
        serverHosts = null;
        serverPorts = null;
        pendingName = null;
        pendingPort = 0;
    }
}
