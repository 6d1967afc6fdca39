/*
 * Menu listing named entries, each paired with a host and port, over a slowly panning map with a
 * logo above. The list is static: cinitclone sets four defaults, a stored record replaces them
 * when the singleton is built, and clears wipes them. On each frame update eases listScrollPos
 * toward its target and pans the camera. handleInput moves the selection by keys or by dragging
 * menuList. paint draws the scene, logo, list and buttons. Picking an entry fires the middle
 * button, whose command 0 switches to StartMenuScreen.
 */
package game8;

import java.io.IOException;

public final class MenuScreen extends BaseScreen implements EventHandler {
    /**
     * Built lazily by getInstance and dropped by clears.
     */
    private static MenuScreen instance;
    private int tick;
    private int scrollX;
    private int scrollY;
    private int menuWidth = 135;

    /**
     * menuHeight - 10, which is 81 px, serves as the visible list height in the scroll math.
     */
    private int menuHeight = 91;
    /**
     * Key-driven list scroll in pixels at 16 px per row. update eases listScrollPos toward it.
     */
    public static int listScrollTarget;
    public static int listScrollPos;
    /**
     * Keeps the spring's sub-step remainder in its low four bits between calls.
     */
    public static int springVelocity;
    public static int springForce;
    /**
     * Largest allowed listScrollTarget: names.length * 16 - 81, at least 0. Four names give 0 and
     * ten give 79.
     */
    public static int maxScroll;
    public static int selectedIndex;
    public static String selectedName;
    public static String[] names;

    public static String[] hosts;
    public static short[] ports;

    public static String pending;
    public static short pendingPort;
    public Scroller menuList;
    /**
     * Camera pan direction, one unit step right, down, left or up.
     */
    public short dirX;
    public short dirY;

    public static MenuScreen getInstance() {
        if (instance == null) {
            return instance = new MenuScreen();
        }
        return instance;
    }

    static {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Sets the default list: four entries named test, each with PacketReader's default host and
     * port. clears nulls these arrays, and calling this again refills them.
     */
    public static void cinitclone() {
        selectedName = "";

        names = new String[]{"test", "test", "test", "test"};
        hosts = new String[]{PacketReader.defaultHost(), PacketReader.defaultHost(), PacketReader.defaultHost(), PacketReader.defaultHost()};
        ports = new short[]{PacketReader.defaultPort(), PacketReader.defaultPort(), PacketReader.defaultPort(), PacketReader.defaultPort()};


        pending = null;
        pendingPort = -1;
    }

    /**
     * Steps the camera once, then onOpen resets scroll and selection. The bounds check leaves
     * selectedName unchanged when names is empty.
     */
    public final void makeCurrent() {
        super.makeCurrent();
        this.updateScroll();
        this.onOpen();
        this.menuList.reset();
        selectedIndex = 0;
        if (selectedIndex >= 0 && selectedIndex <= names.length - 1) {
            selectedName = names[selectedIndex];
        }
    }

    /**
     * loadServers runs at construction, so a stored list replaces the defaults before onOpen sizes
     * maxScroll. The middle button has no text on pointer screens and sends command 0.
     */
    public MenuScreen() {
        this.menuList = new Scroller();
        this.dirX = 1;
        this.dirY = 0;
        loadServers();
        middleButton = new UiLabel(GameCanvas.hasPointer ? "" : "Ch\u1ecdn", this, 0, ButtonBar2.middleX, ButtonBar2.middleY);
        pending = null;
        pendingPort = -1;
    }

    /**
     * The camera starts from the last target computed by updateScroll.
     */
    public final void onOpen() {
        originX = cameraTargetX;
        originY = cameraTargetY;
        listScrollTarget = 0;
        listScrollPos = 0;
        selectedIndex = 0;
        maxScroll = names.length * 16 - (this.menuHeight - 10);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    // Replaces the default server list with the stored one, if any.
    private static void loadServers() {
        byte[] data;
        // Record layout: a count byte, then for each entry a name string, a host string and a port
        // short. The count is signed, so there are at most 127 entries.
        if ((data = RecordStore.readBytes("ipnqsh")) == null) {
            return;
        }
        SaveStream in = new SaveStream(data, false);
        try {
            byte count;
            names = new String[count = in.readByte()];
            hosts = new String[count];
            ports = new short[count];
            for (int i = 0; i < count; ++i) {
                names[i] = in.readString();
                hosts[i] = in.readString();
                ports[i] = in.readShort();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        // Spring toward listScrollTarget: each call moves about a quarter of the gap, and the low four
        // bits of velocity carry the remainder. The shift binds looser than the minus, so the
        // whole gap is shifted. With gap 32 the force is 128, the step 8 and the carry 0. With gap
        // 3 the force is 12, the step 0 and the carry 12.
        if (listScrollPos != listScrollTarget) {
            springForce = listScrollTarget - listScrollPos << 2;
            springVelocity += springForce;
            listScrollPos += springVelocity >> 4;
            springVelocity &= 0xf;
        }
        // Pans the background one step per frame, even while the list is still.
        this.updateScroll();
    }


    /**
     * Key 2 moves the selection up and key 8 moves it down, each wrapping at the ends. Either key
     * sets both scroll targets.
     */
    public final void handleInput() {
        boolean moved = false;
        if (GameCanvas.consumeKey(2)) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = names.length - 1;
            }
            selectedName = names[selectedIndex];
            moved = true;
        } else if (GameCanvas.consumeKey(8)) {
            ++selectedIndex;
            if (selectedIndex >= names.length) {
                selectedIndex = 0;
            }
            selectedName = names[selectedIndex];
            moved = true;
        }
        if (moved) {
            // Centres the row at 16 px per row: selection 5 gives 80 - 40 = 40, which is then
            // clamped to 0..maxScroll.
            listScrollTarget = selectedIndex * 16 - (this.menuHeight - 10) / 2;
            if (listScrollTarget < 0) {
                listScrollTarget = 0;
            }
            if (listScrollTarget > maxScroll) {
                listScrollTarget = maxScroll;
            }
        }
        if (moved) {
            // menuList uses 30 px rows: selection 3 gives 90 - 40 = 50, which is then clamped to
            // 0..maxScrollY.
            menuList.scrollY = selectedIndex * 30 - (this.menuHeight - 10) / 2;
            if (menuList.scrollY < 0) {
                menuList.scrollY = 0;
            }
            if (menuList.scrollY > menuList.maxScrollY) {
                menuList.scrollY = menuList.maxScrollY;
            }
        }
        // Base input runs before the drag result is read.
        super.handleInput();
        InputResult drag;
        if ((drag = menuList.getDragResult()).dragging || drag.selected) {
            selectedIndex = drag.index;
            // drag.index can fall outside names, since the viewport has names.length + 1 rows.
            // selectedName then keeps its value.
            if (selectedIndex >= 0 && selectedIndex <= names.length - 1) {
                selectedName = names[selectedIndex];
            }
        }
        // A tap that selects a row also fires the middle button, and so command 0.
        if (drag.selected && middleButton != null) {
            middleButton.activate();
        }
        menuList.step();
    }


    // Moves the background camera around the edges of the map.
    private void updateScroll() {
        ++this.tick;
        if (this.tick > 360) {
            this.tick = 0;
        }
        // Turns clockwise at the corners: right until originX equals cameraMaxX, then down to
        // cameraMaxY, left to 0 and up to 0. The tests use ==, so a bound that is stepped past is
        // never turned at.
        if (originX == cameraMaxX && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (originY == cameraMaxY && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (originX == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (originY == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.scrollX += this.dirX;
        this.scrollY += this.dirY;
        // cameraTargetX and cameraTargetY hold the camera target that onOpen copies into originX and
        // originY.
        cameraTargetX = this.scrollX + GameState.offsetX;
        cameraTargetY = this.scrollY + GameState.offsetY;
        GameCanvas.gameScreen.scrollCamera();
    }

    /**
     * Shifts the drawing origin by the camera origin, then draws the map background and
     * foreground.
     */
    public static void drawScene(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        g.translate(-originX, -originY);
        GameState.drawBackground(g);
        GameState.drawForeground(g);
    }

    /**
     * Layers from back to front: a black fill, the map, the logo 70 px above centre, the list, the
     * key-device buttons, then GameScreen.hint at the top right.
     */
    public final void paint(ScaledGraphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawScene(g);
        GameCanvas.resetClip(g);
        g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 70, 3);
        this.drawMenu(g);
        if (!GameCanvas.hasPointer) {
            super.paint(g);
        }
        Fonts2.hintFont.drawString(g, GameScreen.hint, GameCanvas.screenWidth - 4, 1, 1, false);
    }


    /**
     * The frame is 160 px wide around the centre, 130 px tall on screens over 200 px and 100 px
     * otherwise. menuList gets names.length + 1 rows of 30 px.
     */
    private void drawMenu(ScaledGraphics g) {
        RandomUtil.drawFrame(g, GameCanvas.centerX - 80, GameCanvas.centerY - 80 + 40, 160, GameCanvas.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.panelBackgroundImages[2], true);
        g.setClipRect(GameCanvas.centerX - 100, GameCanvas.centerY - 36, this.menuWidth, this.menuHeight - 7);
        g.translate(0, -listScrollPos);
        GameCanvas.resetClip(g);
        menuList.setViewport(names.length + 1, 30, GameCanvas.centerX - 100, GameCanvas.centerY - 30, 200, GameCanvas.screenHeight > 200 ? 140 : 110, true, 1);
        menuList.paintClip(g, GameCanvas.centerX - 100, GameCanvas.centerY - 33, 200, GameCanvas.screenHeight > 200 ? 120 : 90);
        for (int i = 0; i < names.length; ++i) {

            if (MenuScreen.selectedIndex == i) {
                g.setColor(3812871);
                // The highlight is a 151 x 30 block with a 147 x 26 inner fill. For selection 1 it
                // starts at centerY - 3, while that row's text is at centerY + 4.
                g.fillRect(GameCanvas.centerX - 75, GameCanvas.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(GameCanvas.centerX - 73, GameCanvas.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
            }
            Fonts2.fonts[0].drawString(g, names[i], GameCanvas.centerX, GameCanvas.centerY - 26 + i * 30, 2, false);

        }
        // Key devices show the button captions as text along the bottom, at left, centre and
        // right. Pointer devices draw the buttons with ButtonBar2.
        if (!GameCanvas.hasPointer) {
            if (leftButton != null) {
                Fonts2.labelFont.drawString(g, leftButton.text, 5, GameCanvas.screenHeight - 13, 0, false);
            }
            if (middleButton != null) {
                Fonts2.labelFont.drawString(g, middleButton.text, GameCanvas.centerX, GameCanvas.screenHeight - 13, 2, false);
            }
            if (rightButton != null) {
                Fonts2.labelFont.drawString(g, rightButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 13, 1, false);
            }
        } else {
            ButtonBar2.paintButtons(g, leftButton, middleButton, rightButton);
        }
    }

    /**
     * Command 0, from the middle button, opens StartMenuScreen. Other ids are ignored.
     */
    public final void onCommand(int commandId, Object data) {
        switch (commandId) {
            case 0:
                StartMenuScreen.getInstance().makeCurrent();
                break;
            default:
                break;
        }
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }

    // xoa static cache
    public static void clears() {
        // Resets all static state. The next getInstance builds a new screen, which reads the
        // stored record again.
        instance = null;
        listScrollTarget = 0;
        listScrollPos = 0;
        springVelocity = 0;
        springForce = 0;
        maxScroll = 0;
        selectedIndex = 0;
        selectedName = null;
        names = null;
        hosts = null;
        ports = null;
        pending = null;
        pendingPort = 0;
    }
}
