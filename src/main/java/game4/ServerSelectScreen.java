/*
 * Server picker drawn over a slowly panning map backdrop. The list starts from four fixed entries
 * and is replaced by any list saved in storage. The user moves the selection with keys 2 and 8,
 * wrapping at both ends, or by touch. The center command is built with id 0, which onEvent turns
 * into activating the start menu. tickScroll walks the camera around the map edges, handleInput
 * keeps the highlighted row inside the visible window, and render draws the backdrop, logo, list
 * and soft keys. Most state is static so clears can reset it.
 */
package game4;

import java.io.IOException;

public final class ServerSelectScreen extends GameScreen implements UiCallback {
    private static ServerSelectScreen instance;

    private int tickCount;
    private int scrollX;
    private int scrollY;
    private int panelX = 135;
    private int panelY = 91;

    /**
     * scrollTargetX is the list offset the screen wants, and scrollOffsetX is the offset used for
     * drawing; onExit moves the second toward the first.
     */
    public static int scrollTargetX;
    public static int scrollOffsetX;
    public static int scrollVelocity;
    public static int scrollDelta;
    public static int scrollMax;
    public static int selectedIndex;
    public static String selectedName;
    public static String[] serverNames;
    public static String[] serverAddresses;
    public static short[] serverPorts;
    public static String pendingItem;
    public static short pendingIndex;

    /**
     * Handles touch selection and keeps its own scrollY, which handleInput keeps level with
     * selectedIndex.
     */
    public ScrollController menuList = new ScrollController();
    public short dirX = 1;
    public short dirY = 0;

    static {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Fallback entries used until loadServers, run from the constructor, finds a saved list in
     * storage.
     */
    public static void cinitclone() {
        selectedName = "";
        serverNames = new String[]{"test", "test", "test", "test"};
        serverAddresses = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
        serverPorts = new short[]{19155, 19155, 19155, 19155};
        pendingItem = null;
        pendingIndex = -1;
    }

    public static ServerSelectScreen getInstance() {
        if (instance == null) {
            instance = new ServerSelectScreen();
        }

        return instance;
    }

    /**
     * Resets the selection to the first server each time the screen is shown. With an empty list
     * the bounds check returns early and selectedName keeps its old value.
     */
    public final void activate() {
        super.activate();
        tickScroll();
        onEnter();
        this.menuList.reset();
        selectedIndex = 0;
        if ((selectedIndex < 0) || (selectedIndex > serverNames.length - 1)) {
            return;
        }
        selectedName = serverNames[selectedIndex];
    }

    public ServerSelectScreen() {
        loadServers();
        // The center command label is empty on touch screens, where SoftKeyBar draws the keys
        // instead.
        this.centerCommand = new MenuEntry(Game.touchScreen ? "" : "Ch\u1ecdn", this, 0, SoftKeyBar.defaultWidth, SoftKeyBar.defaultHeight);

        pendingItem = null;
        pendingIndex = -1;
    }

    public final void onEnter() {
        centerX = targetCenterX;
        centerY = targetCenterY;
        scrollTargetX = 0;
        scrollOffsetX = 0;
        selectedIndex = 0;
        // scrollMax is how far the 16-unit rows overflow the panel height less 10. For example, 12
        // servers give 192 - 81 = 111, while four servers fit and give 0.
        scrollMax = serverNames.length * 16 - (this.panelY - 10);
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    // Stored list: a byte count, then name, address and port for each server.
    private static void loadServers() {
        byte[] data = Storage.load("ipnqsh");

        if (data == null) {
            return;
        }

        final DataStreamWrapper reader = new DataStreamWrapper(data, false);
        try {
            int count = reader.readByte();
            serverNames = new String[count];
            serverAddresses = new String[count];
            serverPorts = new short[count];
            for (int i = 0; i < count; i++) {
                serverNames[i] = reader.readString();
                serverAddresses[i] = reader.readString();
                serverPorts[i] = reader.readShort();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves scrollOffsetX toward scrollTargetX in sixteenths. Four times the gap is added to a
     * velocity accumulator, whole sixteenths move the offset, and the low four bits carry over to
     * the next call. For example, a gap of 20 from rest adds 80, moves 5 and keeps 0. The backdrop
     * then advances one step.
     */
    public final void onExit() {
        if (scrollOffsetX != scrollTargetX) {
            scrollDelta = (scrollTargetX - scrollOffsetX << 2);
            scrollVelocity += scrollDelta;
            scrollOffsetX += (scrollVelocity >> 4);
            scrollVelocity &= 0xF;
        }
        tickScroll();
    }

    public final void handleInput() {
        int selectionChanged = 0;

        if (Game.isKeyPressed(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = serverNames.length - 1;
            }
            selectedName = serverNames[selectedIndex];
            selectionChanged = 1;
        } else if (Game.isKeyPressed(8)) {

            selectedIndex++;
            if (selectedIndex >= serverNames.length) {
                selectedIndex = 0;
            }
            selectedName = serverNames[selectedIndex];
            selectionChanged = 1;
        }

        if (selectionChanged != 0) {

            // Centers the selected row: its index times 16, minus half the visible height, clamped
            // to 0..scrollMax. For example, index 8 gives 128 - 40 = 88.
            scrollTargetX = selectedIndex * 16 - (this.panelY - 10) / 2;
            if (scrollTargetX < 0) {
                scrollTargetX = 0;
            }
            if (scrollTargetX > scrollMax) {
                scrollTargetX = scrollMax;
            }
        }
        if (selectionChanged != 0) {

            // The same centering for the touch list, which uses 30-unit rows and is clamped to its
            // own maxY.
            this.menuList.scrollY = selectedIndex * 30 - (this.panelY - 10) / 2;
            if (this.menuList.scrollY < 0) {
                this.menuList.scrollY = 0;
            }
            if (this.menuList.scrollY > this.menuList.maxY) {
                this.menuList.scrollY = this.menuList.maxY;
            }
        }
        super.handleInput();
        // Touch state is read after the key handling, so a touch selection in the same tick
        // overrides a key move. When state.changed is set, the center command is dispatched as
        // well.
        final SelectionState state = this.menuList.resolveTouch();
        if (state.enabled || state.changed) {
            selectedIndex = state.selected;
            if (selectedIndex >= 0 && selectedIndex < serverNames.length) {
                selectedName = serverNames[selectedIndex];
            }
        }
        if (state.changed && this.centerCommand != null) {
            this.centerCommand.dispatch();
        }

        this.menuList.step();
    }

    // Moves the backdrop view clockwise along the edges of the map.
    private void tickScroll() {
        ++this.tickCount;
        if (this.tickCount > 360) {
            this.tickCount = 0;
        }
        if (centerX == maxCenterX && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (centerY == maxCenterY && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (centerX == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (centerY == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.scrollX += this.dirX;
        this.scrollY += this.dirY;
        targetCenterX = this.scrollX + Config.offsetX;
        targetCenterY = this.scrollY + Config.offsetY;
        Game.world.refresh();
    }

    public static void renderBackdrop(ScaledGraphics g) {
        Game.resetGraphics(g);
        g.translate(-centerX, -centerY);
        Config.drawBackground(g);
        Config.drawForeground(g);
    }

    /**
     * Drawing order: a black fill, then the backdrop under the camera translation. With the
     * translation reset, it then draws the logo, the list, the base class soft keys on non-touch
     * devices, and last the hint at the top right.
     */
    public final void render(ScaledGraphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        renderBackdrop(g);
        Game.resetGraphics(g);
        g.drawImage(Game.getLogo(), Game.halfWidth, Game.halfHeight - 70, 3);
        renderMenuItems(g);
        if (!Game.touchScreen) {
            super.render(g);
        }
        Fonts.smallFont.drawString(g, GameData.hint, Game.screenWidth - 4, 1, 1, false);
    }

    private void renderMenuItems(ScaledGraphics g) {
        final int itemCount = serverNames.length;
        Rand.drawPanel(g, Game.halfWidth - 80, Game.halfHeight - 80 + 40, 160, (Game.screenHeight > 200) ? 130 : 100, 60, 60, GameData.backgroundImages[2], true);
        g.setClip(Game.halfWidth - 100, Game.halfHeight - 36, this.panelX, this.panelY - 7);
        g.translate(0, -scrollOffsetX);
        Game.resetGraphics(g);
        // The touch list is set up with one more row than there are servers, each 30 units high,
        // matching the text rows drawn below.
        this.menuList.setup(itemCount + 1, 30, Game.halfWidth - 100, Game.halfHeight - 30, 200, (Game.screenHeight > 200) ? 140 : 110, true, 1);
        this.menuList.drawFrame(g, Game.halfWidth - 100, Game.halfHeight - 33, 200, (Game.screenHeight > 200) ? 120 : 90);
        for (int i = 0; i < itemCount; ++i) {
            // The highlight is an outer filled box with an inner box inset by 2 units, placed at
            // the same 30-unit step as the row text.
            if (selectedIndex == i) {
                g.setColor(3812871);
                g.fillRect(Game.halfWidth - 75, Game.halfHeight - 38 + selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(Game.halfWidth - 73, Game.halfHeight - 38 + 2 + selectedIndex * 30 + 5, 147, 26);
            }
            Fonts.menuFonts[0].drawString(g, serverNames[i], Game.halfWidth, Game.halfHeight - 26 + i * 30, 2, false);
        }

        if (!Game.touchScreen) {
            if (this.leftCommand != null) {
                Fonts.commandFont.drawString(g, this.leftCommand.text, 5, Game.screenHeight - 13, 0, false);
            }
            if (this.centerCommand != null) {
                Fonts.commandFont.drawString(g, this.centerCommand.text, Game.halfWidth, Game.screenHeight - 13, 2, false);
            }
            if (this.rightCommand != null) {
                Fonts.commandFont.drawString(g, this.rightCommand.text, Game.screenWidth - 5, Game.screenHeight - 13, 1, false);
            }
        } else {
            SoftKeyBar.drawKeys(g, this.leftCommand, this.centerCommand, this.rightCommand);
        }

    }

    public final void onEvent(final int n, final Object o) {
        switch (n) {
            case 0: {
                StartMenuScreen.getInstance().activate();
                break;
            }
        }

    }

    @Override
    public final void paint(ScaledGraphics ignored, int ignored2, int ignored3, int ignored4, Object ignored5) {
    }

    public static void clears() {
        instance = null;
        scrollTargetX = 0;
        scrollOffsetX = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        scrollMax = 0;
        selectedIndex = 0;
        selectedName = null;
        serverNames = null;
        serverAddresses = null;
        serverPorts = null;
        pendingItem = null;
        pendingIndex = 0;
    }
}
