/*
 * Shows a server picker over a slowly panning map. The static initializer seeds default server
 * arrays, the constructor replaces them from a stored record when one exists, and getInstance
 * keeps a single screen. Each frame, update eases the list scroll toward its target and pans the
 * camera, handleKeys moves the shared static selection by key or through listView, and draw paints
 * the background, logo and list. Activating the select button sends message 0, which opens the
 * main menu screen, and clears() nulls every static, including the instance.
 */
package game3;

import java.io.IOException;

/**
 * Server selection screen that displays a scrollable list of servers.
 */
public final class ServerSelectScreen extends BaseScreen implements GameListener {
  // -----------------------------------------------------------------------
  // Static class registration
  // -----------------------------------------------------------------------
  static {
    Static.regClass(25);
    // The defaults are set once, at class load; clears() nulls them again, and they are not
    // restored afterwards.
    cinitclone();
  }

  /** Sets the static fields to their default values. */
  public static void cinitclone() {
    selectedName = "";
    // The four default entries stand until loadServerList replaces all three arrays with the
    // record's count.
    names = new String[]{"test", "test", "test", "test"};
    hosts = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
    ports = new short[]{19155, 19155, 19155, 19155};
    pendingName = null;
    pendingIndex = -1;
  }

  // -----------------------------------------------------------------------
  // Fields
  // -----------------------------------------------------------------------

  /** Singleton instance. */
  private static ServerSelectScreen instance;

  /** Animation tick counter. */
  private int tick;

  /** Accumulated background pan in X. */
  private int panX;

  /** Accumulated background pan in Y. */
  private int panY;

  /** Panel width. */
  private int panelWidth = 135;

  /** Panel height. */
  private int panelHeight = 91;

  /** Scroll target position. */
  public static int scrollTarget;

  /** Current scroll position. */
  public static int scrollPos;

  /** Scroll velocity. */
  public static int scrollVel;

  /** Scroll delta. */
  public static int scrollDelta;

  /** Maximum scroll offset. */
  public static int maxScroll;

  /** Currently selected server index. */
  public static int selected;

  /** Name of the selected server. */
  public static String selectedName;

  /** Server display names. */
  public static String[] names;

  /** Server host strings. */
  public static String[] hosts;

  /** Port numbers. */
  public static short[] ports;

  /** Pending server name. */
  public static String pendingName;

  /** Pending server index. */
  public static short pendingIndex;

  /** Scrollable item list. */
  public ScrollList listView = new ScrollList();

  /** Movement direction X. */
  public short dirX = 1;

  /** Movement direction Y. */
  public short dirY = 0;

  // -----------------------------------------------------------------------
  // Singleton accessor
  // -----------------------------------------------------------------------

  /** Returns the singleton instance, creating it if needed. */
  public static ServerSelectScreen getInstance() {
    // After clears() has nulled the instance, the next call builds a new screen, which reads the
    // stored record again.
    if (instance == null) {
      instance = new ServerSelectScreen();
    }
    return instance;
  }

  /** Activates this screen, calling onShow and updating scroll. */
  public final void activate() {
    // The order here is super.activate, one pan step, onShow resetting the scroll, then the list
    // refresh; the range check leaves selectedName unchanged when names is empty.
    super.activate();
    updateScene();
    onShow();
    listView.update();
    selected = 0;
    if (selected >= 0 && selected <= names.length - 1) {
      selectedName = names[selected];
    }
  }

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  /** Creates a new ServerSelectScreen, loading server data. */
  public ServerSelectScreen() {
    // If no record is stored, the arrays keep their current values, which are the defaults, or
    // null after clears().
    loadServerList();
    // Pointer devices get an empty label; the select button reports message 0 to this screen.
    centerButton = new MenuItem(MainCanvas.hasPointer ? "" : "Ch\u1ecdn", this, 0, HudPanel2.rightWidth, HudPanel2.rightHeight);
    pendingName = null;
    pendingIndex = -1;
  }

  // -----------------------------------------------------------------------
  // Scene lifecycle
  // -----------------------------------------------------------------------

  /** Called when the screen becomes visible. */
  public final void onShow() {
    // offsetX and offsetY are the values that drawBackground translates by and that updateScene
    // compares to turn at the edges.
    offsetX = scrollX;
    offsetY = scrollY;
    scrollTarget = 0;
    scrollPos = 0;
    selected = 0;
    // Each name takes 16 px against an 81 px view (panelHeight - 10). Four names give 64 - 81,
    // clamped to 0, while ten names give 79.
    maxScroll = names.length * 16 - (panelHeight - 10);
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    dirX = 1;
    dirY = 0;
  }

  // -----------------------------------------------------------------------
  // Server list persistence
  // -----------------------------------------------------------------------

  /** Loads the server list from the stored record. */
  private static void loadServerList() {
    // The record holds a one-byte count, then a name string, a host string and a short port for
    // each server, read in that order.
    byte[] data = RmsStore.loadRecord("ipnqsh");
    if (data == null) {
      return;
    }
    SaveStream reader = new SaveStream(data, false);
    try {
      byte count;
      names = new String[count = reader.readByte()];
      hosts = new String[count];
      ports = new short[count];
      for (int i = 0; i < count; i++) {
        names[i] = reader.readString();
        hosts[i] = reader.readString();
        ports[i] = reader.readShort();
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // -----------------------------------------------------------------------
  // Update and input
  // -----------------------------------------------------------------------

  /** Updates scroll animation and the background scene. */
  public final void update() {
    // Because subtraction binds tighter than the shift, delta is four times the gap. The velocity
    // accumulates it, position moves by velocity / 16, and only the low four bits of velocity are
    // kept. From 0 toward 40, positions run 10, then 17 with velocity 8.
    if (scrollPos != scrollTarget) {
      scrollDelta = scrollTarget - scrollPos << 2;
      scrollVel += scrollDelta;
      scrollPos += scrollVel >> 4;
      scrollVel &= 15;
    }
    updateScene();
  }

  /** Handles keyboard/touch input for server selection. */
  public final void handleKeys() {
    // Key 2 steps back and key 8 forward, and both wrap around the ends of names.
    boolean changed = false;
    if (MainCanvas.consumeKey(2)) {
      --selected;
      if (selected < 0) {
        selected = names.length - 1;
      }
      selectedName = names[selected];
      changed = true;
    } else if (MainCanvas.consumeKey(8)) {
      ++selected;
      if (selected >= names.length) {
        selected = 0;
      }
      selectedName = names[selected];
      changed = true;
    }
    if (changed) {
      // This aims to center the selection in the view: selected 5 gives 80 - 40 = 40, clamped to
      // the range 0 to maxScroll.
      scrollTarget = selected * 16 - (panelHeight - 10) / 2;
      if (scrollTarget < 0) {
        scrollTarget = 0;
      }
      if (scrollTarget > maxScroll) {
        scrollTarget = maxScroll;
      }
    }
    if (changed) {
      // listView uses 30 px rows, so selected 3 gives 90 - 40 = 50, clamped to the list's
      // maxOffset.
      listView.scrollOffset = selected * 30 - (panelHeight - 10) / 2;
      if (listView.scrollOffset < 0) {
        listView.scrollOffset = 0;
      }
      if (listView.scrollOffset > listView.maxOffset) {
        listView.scrollOffset = listView.maxOffset;
      }
    }
    super.handleKeys();
    InputResult result;
    // A tap or change in listView overrides the key selection; the range check guards selectedName
    // against indexes outside names.
    if ((result = listView.handleInput()).changed || result.activated) {
      selected = result.index;
      if (selected >= 0 && selected < names.length) {
        selectedName = names[selected];
      }
    }
    // Activating a row in the list triggers the same button as the select key.
    if (result.activated && centerButton != null) {
      centerButton.activate();
    }
    // The list input is committed only after the selection has been read from it.
    listView.commit();
  }

  // -----------------------------------------------------------------------
  // Scene update
  // -----------------------------------------------------------------------

  /** Pans the background camera around the edges of the map. */
  private void updateScene() {
    ++tick;
    // tick counts 0 to 360 and then wraps to 0.
    if (tick > 360) {
      tick = 0;
    }
    // The camera walks the map's border: right until offsetX equals timerTicks, down until offsetY
    // equals lastKey, left to 0, then up to 0.
    if (offsetX == timerTicks && dirX > 0) {
      dirX = 0;
      dirY = 1;
    }
    if (offsetY == lastKey && dirY > 0) {
      dirX = -1;
      dirY = 0;
    }
    if (offsetX == 0 && dirX < 0) {
      dirX = 0;
      dirY = -1;
    }
    if (offsetY == 0 && dirY < 0) {
      dirX = 1;
      dirY = 0;
    }
    // The pan advances 1 px per frame, and the scroll position is that pan offset from the camera
    // origin.
    panX += (int) dirX;
    panY += (int) dirY;
    scrollX = panX + Camera.originX;
    scrollY = panY + Camera.originY;
    MainCanvas.gameScreen.updateCamera();
  }

  // -----------------------------------------------------------------------
  // Rendering
  // -----------------------------------------------------------------------

  /** Draws the background scene. */
  public static void drawBackground(ScaledGraphics g) {
    MainCanvas.resetViewport(g);
    // The background is translated by the negated offsets before the map and its overlay are
    // drawn.
    g.translate(-offsetX, -offsetY);
    Camera.draw(g);
    Camera.drawOverlay(g);
  }

  /** Draws the server selection screen. */
  public final void draw(ScaledGraphics g) {
    g.setColor(-16777216);
    g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    drawBackground(g);
    MainCanvas.resetViewport(g);
    g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
    drawServerList(g);
    if (!MainCanvas.hasPointer) {
      super.draw(g);
    }
    FontSet.tiny.drawString(g, GameScreen.gameVersion, MainCanvas.screenWidth - 4, 1, 1, false);
  }

  /** Draws the scrollable server name list. */
  private void drawServerList(ScaledGraphics g) {
    int panelX = MainCanvas.centerX - 80;
    int panelY = MainCanvas.centerY - 80 + 40;
    int panelW = 160;
    // Screens taller than 200 px get the 130 px panel; others get 100 px.
    int panelH = MainCanvas.screenHeight > 200 ? 130 : 100;
    MathUtil3.drawPanel(g, panelX, panelY, panelW, panelH, 60, 60, GameScreen.panelSprites[2], true);
    g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, panelWidth, panelHeight - 7);
    g.translate(0, -scrollPos);
    MainCanvas.resetViewport(g);
    int viewH = MainCanvas.screenHeight > 200 ? 140 : 110;
    int viewW = MainCanvas.screenHeight > 200 ? 120 : 90;
    // The layout is given names.length + 1 rows of 30 px.
    listView.layout(names.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, viewH, true, 1);
    listView.draw(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, viewW);
    for (int i = 0; i < names.length; i++) {
      if (selected == i) {
        int hlX = MainCanvas.centerX - 75;
        // The highlight is 151 by 30 px with a 2 px border and starts at centerY - 33 + selected *
        // 30, so selected 2 starts at centerY + 27; the names are drawn at centerY - 26 + i * 30.
        int hlY = MainCanvas.centerY - 38 + selected * 30 + 5;
        g.setColor(3812871);
        g.fillRect(hlX, hlY, 151, 30);
        g.setColor(12742927);
        g.fillRect(hlX + 2, hlY + 2, 147, 26);
      }
      FontSet.fonts[0].drawString(g, names[i], MainCanvas.centerX, MainCanvas.centerY - 26 + i * 30, 2, false);
    }
    // Without a pointer, the labels are drawn as text at the bottom left, center and right;
    // otherwise HudPanel2 draws the buttons.
    if (!MainCanvas.hasPointer) {
      if (leftButton != null) {
        FontSet.instance.drawString(g, leftButton.label, 5, MainCanvas.screenHeight - 13, 0, false);
      }
      if (centerButton != null) {
        FontSet.instance.drawString(g, centerButton.label, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
      }
      if (rightButton != null) {
        FontSet.instance.drawString(g, rightButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
      }
    } else {
      HudPanel2.drawButtons(g, leftButton, centerButton, rightButton);
    }
  }

  // -----------------------------------------------------------------------
  // GameListener implementation
  // -----------------------------------------------------------------------

  /** Handles button actions: 0 = open the next screen. */
  public final void onMessage(int eventType, Object data) {
    switch (eventType) {
      // Message 0 comes from the select button.
      case 0:
        MainMenuScreen.getInstance().activate();
        break;
    }
  }

  /** GameListener draw event stub. */
  public final void onDrawEvent(ScaledGraphics g, int x, int y, int width, Object data) {
  }

  // -----------------------------------------------------------------------
  // Cleanup
  // -----------------------------------------------------------------------

  /** Resets all state and clears static fields. */
  public static void clears() {
    // Here pendingIndex becomes 0, while cinitclone and the constructor set -1.
    instance = null;
    scrollTarget = 0;
    scrollPos = 0;
    scrollVel = 0;
    scrollDelta = 0;
    maxScroll = 0;
    selected = 0;
    selectedName = null;
    names = null;
    hosts = null;
    ports = null;
    pendingName = null;
    pendingIndex = 0;
  }
}
