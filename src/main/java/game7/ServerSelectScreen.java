/*
 * Server selection screen kept as one shared instance. The list comes from a bundled resource when
 * present, or otherwise from four placeholder entries set in the static initializer; selection and
 * scroll state live in static fields. Per frame, handleKeyPress moves the selection by keys or
 * touch and sets scroll targets, onHide eases the list scroll and pans the map background, and
 * draw paints the background, logo, list and soft keys. Event 0 switches to the main menu, and
 * clears resets all static state.
 */
package game7;

import java.io.IOException;

public final class ServerSelectScreen extends GameScreen implements ActionHandler {

    /**
     * Created lazily by getInstance and dropped by clears.
     */
    private static ServerSelectScreen instance;
    private int tick;
    private int offsetX;
    private int offsetY;
    private int panelWidth = 135;
    private int panelHeight = 91;
    /**
     * listTarget and listPosition are scroll offsets at 16 pixels per row; onHide moves
     * listPosition toward listTarget, and drawServerList translates by it.
     */
    public static int listTarget;
    public static int listPosition;
    /**
     * Carries the easing remainder, in sixteenths of a pixel, from one call to the next.
     */
    public static int listVelocity;
    public static int listForce;
    /**
     * Largest allowed listTarget, computed in onShow.
     */
    public static int listMax;
    public static int selectedIndex;
    public static String selectedName;
    /**
     * Parallel arrays: index i in names, addresses and ports describes one server.
     */
    public static String[] serverNames;
    public static String[] serverAddresses;
    public static short[] serverPorts;
    public static String pendingName;
    public static short selectedCode;
    /**
     * Touch list used for row hit-testing, with its own offset at 30 pixels per row.
     */
    public Panel scroller = new Panel();
    /**
     * Pan direction of the background camera, always one of the four axis directions.
     */
    public short dirX = 1;
    public short dirY = 0;

    static {
        Static.regClass(25);
        // These defaults are replaced by loadServerList when an instance is created and the
        // resource exists.
        cinitclone();
    }

    /**
     * clears sets the arrays to null; calling this restores the four placeholder entries.
     */
    public static void cinitclone() {
        selectedName = "";
        serverNames = new String[]{
            "test", "test", "test", "test"
        };
        serverAddresses = new String[]{
            "192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"
        };
        serverPorts = new short[]{19155, 19155, 19155, 19155};
        pendingName = null;
        selectedCode = -1;
    }

    public static ServerSelectScreen getInstance() {
        if (instance == null) {
            instance = new ServerSelectScreen();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * The bounds check leaves selectedName unchanged when the list is empty.
     */
    public final void activate() {
        super.activate();
        updateBackground();
        onShow();
        this.scroller.update();
        selectedIndex = 0;
        if (selectedIndex >= 0 && selectedIndex <= serverNames.length - 1) {
            selectedName = serverNames[selectedIndex];
        }
    }

    /**
     * Loads the list before building the centre button; with a pointer the button has no label,
     * and a press on the list activates it in handleKeyPress.
     */
    public ServerSelectScreen() {
        loadServerList();
        this.centerButton = new MenuButton(GameCanvas.pointerEnabled ? "" : "Chọn", this, 0, SoftKeyBar.centerButtonWidth, SoftKeyBar.centerButtonHeight);
        pendingName = null;
        selectedCode = -1;
    }

    /**
     * Resets the list scroll and restarts the background pan to the right from the current camera
     * position.
     */
    public final void onShow() {
        GameScreen.focusX = GameScreen.tabIndex;
        GameScreen.focusY = GameScreen.selectedTab;
        listTarget = 0;
        listPosition = 0;
        selectedIndex = 0;
        // Rows are 16 pixels high and 81 pixels are visible, so 10 servers give 160 - 81 = 79 and
        // 4 servers give 0.
        listMax = (serverNames.length * 16) - (this.panelHeight - 10);
        if (listMax < 0) {
            listMax = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    /**
     * Resource layout: a byte count, then for each server a name string, an address string and a
     * short port. A missing resource keeps the current arrays; an IOException part-way leaves null
     * or 0 in the entries not yet read, because the new arrays are already in place.
     */
    private static void loadServerList() {
        byte[] data = ResourceLoader.readBytes("ipnqsh");
        if (data == null) {
            return;
        }
        SaveStream main = new SaveStream(data, false);
        try {
            byte count = main.readByte();
            serverNames = new String[count];
            serverAddresses = new String[count];
            serverPorts = new short[count];
            for (int i = 0; i < count; i++) {
                serverNames[i] = main.readString();
                serverAddresses[i] = main.readString();
                serverPorts[i] = main.readShort();
            }
            main.close();
        } catch (IOException e) {
            IOException error = e;
            e.printStackTrace();
        }
    }

    public final void onHide() {
        // Eases the list scroll position toward its target
        if (listPosition != listTarget) {
            // Moves a quarter of the remaining distance per call and keeps the fraction: from 0
            // toward 72, force 288 moves 18 and keeps 0; then, with 54 left, 216 moves 13 and
            // keeps 8.
            listForce = (listTarget - listPosition) << 2;
            listVelocity += listForce;
            listPosition += listVelocity >> 4;
            listVelocity &= 15;
        }
        updateBackground();
    }

    /**
     * Keys 2 and 8 move the selection up and down with wraparound, and both scroll targets are
     * then recentred. Touch input from the panel can then override the selection, and a press
     * activates the centre button.
     */
    @Override
    public final void handleKeyPress() {
        boolean moved = false;
        if (GameCanvas.consumeKey(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = serverNames.length - 1;
            }
            selectedName = serverNames[selectedIndex];
            moved = true;
        } else if (GameCanvas.consumeKey(8)) {
            selectedIndex++;
            if (selectedIndex >= serverNames.length) {
                selectedIndex = 0;
            }
            selectedName = serverNames[selectedIndex];
            moved = true;
        }
        if (moved) {
            // Centres the selected row: (panelHeight - 10) / 2 is 40, so row 7 targets 112 - 40 =
            // 72, clamped to 0..listMax.
            listTarget = selectedIndex * 16 - (this.panelHeight - 10) / 2;
            if (listTarget < 0) {
                listTarget = 0;
            }
            if (listTarget > listMax) {
                listTarget = listMax;
            }
        }
        if (moved) {
            // The touch panel scrolls by 30-pixel rows, the height rows are drawn at, so it keeps
            // its own offset.
            this.scroller.offset = selectedIndex * 30 - (this.panelHeight - 10) / 2;
            if (this.scroller.offset < 0) {
                this.scroller.offset = 0;
            }
            if (this.scroller.offset > this.scroller.maxOffset) {
                this.scroller.offset = this.scroller.maxOffset;
            }
        }
        super.handleKeyPress();
        InputResult touch;
        // The panel is initialised with one more row than there are servers, so touch.index is
        // range-checked before a name is read.
        if ((touch = this.scroller.handleInput()).moved || touch.pressed) {
            selectedIndex = touch.index;
            if (selectedIndex >= 0 && selectedIndex <= serverNames.length - 1) {
                selectedName = serverNames[selectedIndex];
            }
        }
        if (touch.pressed && this.centerButton != null) {
            this.centerButton.activate();
        }
        this.scroller.finishFrame();
    }

    // Pans the background camera around the edges of the map
    private void updateBackground() {
        tick++;
        if (tick > 360) {
            tick = 0;
        }
        // Turns clockwise at the corners: right until focusX equals touchX, down until focusY
        // equals touchY, left to 0, then up to 0. Each turn needs exact equality with the camera
        // position.
        if (GameScreen.focusX == GameScreen.touchX && dirX > 0) {
            dirX = 0;
            dirY = 1;
        }
        if (GameScreen.focusY == GameScreen.touchY && dirY > 0) {
            dirX = -1;
            dirY = 0;
        }
        if (GameScreen.focusX == 0 && dirX < 0) {
            dirX = 0;
            dirY = -1;
        }
        if (GameScreen.focusY == 0 && dirY < 0) {
            dirX = 1;
            dirY = 0;
        }
        offsetX += dirX;
        offsetY += dirY;
        // The camera target is the map base plus the accumulated offset.
        GameScreen.tabIndex = offsetX + Collision.baseX;
        GameScreen.selectedTab = offsetY + Collision.baseY;
        GameCanvas.worldScreen.scrollCamera();
    }

    /**
     * Shifts the origin by the camera position so the map layers draw in world coordinates, back
     * layer first.
     */
    public static void drawBackground(ScaledGraphics g) {
        GameCanvas.centerViewport(g);
        g.translate(-GameScreen.focusX, -GameScreen.focusY);
        Collision.drawBack(g);
        Collision.drawFront(g);
    }

    /**
     * Clears to black, then draws the map, the logo 70 pixels above centre, the list, the soft
     * keys in key mode only, and the banner text at the top right.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawBackground(g);
        GameCanvas.centerViewport(g);
        g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 70, 3);
        drawServerList(g);
        if (!GameCanvas.pointerEnabled) {
            super.draw(g);
        }
        TextRenderer.banner.drawText(g, Resources.bannerText, GameCanvas.screenWidth - 4, 1, 1, false);
    }

    /**
     * The panel is 130 pixels high on screens taller than 200 pixels and 100 otherwise. Rows are
     * drawn every 30 pixels from centerY - 26, and the selected row gets a 151 by 30 block with a
     * 147 by 26 block inset 2 pixels inside it.
     */
    private void drawServerList(ScaledGraphics g) {
        MathUtil2.drawPanel(
            g,
            GameCanvas.centerX - 80,
            GameCanvas.centerY - 80 + 40,
            160,
            GameCanvas.screenHeight > 200 ? 130 : 100,
            60,
            60,
            Resources.backgroundImages[2],
            true
        );
        g.setClip(GameCanvas.centerX - 100, GameCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7);
        g.translate(0, -listPosition);
        GameCanvas.centerViewport(g);
        // The touch panel is initialised again on every draw, with one row more than the server
        // count.
        this.scroller.init(
            serverNames.length + 1,
            30,
            GameCanvas.centerX - 100,
            GameCanvas.centerY - 30,
            200,
            GameCanvas.screenHeight > 200 ? 140 : 110,
            true,
            1
        );
        this.scroller.draw(
            g,
            GameCanvas.centerX - 100,
            GameCanvas.centerY - 33,
            200,
            GameCanvas.screenHeight > 200 ? 120 : 90
        );

        for (int i = 0; i < serverNames.length; i++) {
            if (selectedIndex == i) {
                g.setColor(3812871);
                g.fillRect(GameCanvas.centerX - 75, GameCanvas.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(GameCanvas.centerX - 73, GameCanvas.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
            }

            TextRenderer.labels[0].drawText(g, serverNames[i], GameCanvas.centerX, GameCanvas.centerY - 26 + i * 30, 2, false);
        }

        // Without a pointer the button texts go at the left edge, the centre and the right edge,
        // with alignment values 0, 2 and 1 matching those positions.
        if (GameCanvas.pointerEnabled) {
            SoftKeyBar.drawButtons(g, this.leftButton, this.centerButton, this.rightButton);
        } else {
            if (this.leftButton != null) {
                TextRenderer.title.drawText(g, this.leftButton.text, 5, GameCanvas.screenHeight - 13, 0, false);
            }
            if (this.centerButton != null) {
                TextRenderer.title.drawText(g, this.centerButton.text, GameCanvas.centerX, GameCanvas.screenHeight - 13, 2, false);
            }
            if (this.rightButton != null) {
                TextRenderer.title.drawText(g, this.rightButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 13, 1, false);
            }
        }
    }

    /**
     * Id 0, the id the centre button is created with, switches to the main menu.
     */
    @Override
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                MainMenuScreen.getInstance().activate();
                break;
            default:
        }
    }

    @Override
    public final void onRender(ScaledGraphics g, int panelX, int panelY, int finalY, Object obj) {
    }

    /**
     * Resets every static field and drops the instance, so the next getInstance builds a new
     * screen and reloads the list. The arrays stay null until then, and selectedCode becomes 0,
     * not the -1 the constructor sets.
     */
    public static void clears() {
        instance = null;
        listTarget = 0;
        listPosition = 0;
        listVelocity = 0;
        listForce = 0;
        listMax = 0;
        selectedIndex = 0;
        selectedName = null;
        serverNames = null;
        serverAddresses = null;
        serverPorts = null;
        pendingName = null;
        selectedCode = 0;
    }
}
