package game8;

/**
 * The loading screen shown between login and the game world, and while a new map loads.
 * LoginScreen and StartMenuScreen show the shared instance with start() once the login is sent.
 * PacketHandler makes a new one per map packet, attaches the screen to open when done and sets
 * ready once the map is read; the next update then opens that screen.
 * The static part sizes the frames of the waiting animation (GameScreen.waitingImage,
 * /interface/waiting.png: 12 frames stacked top to bottom) that QuickSlot and Mob draw too.
 */
public final class Connection extends BaseScreen {
    /**
     * Created by getInstance and dropped by clears(), so the next getInstance call after clears()
     * makes a fresh one.
     */
    private static Connection instance;
    /** Size of one frame of the waiting animation. */
    public static int cellWidth;
    public static int cellHeight;
    /** Time before which a reconnect the server asked to wait for is not due; 0 when none. */
    public static long nextRetry;

    /** Set once the awaited data has arrived; the attached screen then opens. */
    public boolean ready;
    private BaseScreen nextScreen;
    private int tick;

    static {
        Static.regClass(51);
        cinitclone();
    }

    public static void cinitclone() {
        cellWidth = 24;
        cellHeight = 24;
        // A nextRetry of 0 is always in the past, so no countdown shows.
        nextRetry = 0L;
    }

    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    public Connection() {
        ready = false;
    }

    /**
     * Takes the frame size from the waiting image; GameScreen.loadUiImages calls it once the image
     * is loaded. Without the image the sizes stay as they are.
     */
    public static void prepare() {
        if (GameScreen.waitingImage != null) {
            cellWidth = ScaledGraphics.imageWidth(GameScreen.waitingImage);
            // A 24x288 image gives 24x24 cells.
            cellHeight = ScaledGraphics.imageHeight(GameScreen.waitingImage) / 12;
        }
    }

    /** Shows the loading screen until the server's answer moves on to another screen. */
    public final void start() {
        ready = false;
        // Clearing nextScreen means update opens nothing until attach supplies a screen.
        nextScreen = null;
        tick = 0;
        makeCurrent();
    }

    /** Shows the loading screen and opens next once ready is set. */
    public final void attach(BaseScreen next) {
        nextScreen = next;
        // ready is left as it is, so a screen attached after ready was set opens on the next
        // update.
        tick = 0;
        makeCurrent();
    }

    public final void update() {
        ++tick;
        // This only acts while this is the current screen, so a loading screen that has already
        // been left opens nothing.
        if (ready && nextScreen != null && GameCanvas.currentScreen == this) {
            nextScreen.makeCurrent();
        }
        // Quick play: the server's answer opens no screen, so once connected the demo battle
        // (GameScreen.startDemo, shown before the login) comes back to the front.
        if (GameScreen.allowSelect && PacketReader.getInstance().connected && GameCanvas.currentScreen == this) {
            GameCanvas.gameScreen.makeCurrent();
        }
    }

    public final void paint(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        // Opaque black (0xFF000000) over the whole screen.
        g.setColor(-16777216);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameScreen.waitingImage != null) {
            // One frame per update: tick 13 draws frame 1, whose top is cellHeight down the sheet.
            g.drawRegion(GameScreen.waitingImage, 0, tick % 12 * cellHeight, cellWidth, cellHeight, 0, GameCanvas.centerX, GameCanvas.centerY - 10, 3);
        }
        String text = "\u0110ang t\u1ea3i...";
        long wait = nextRetry - GameUtil.currentTimeMillis();
        if (wait > 0L) {
            // The server asked to reconnect later: count the seconds down.
            text = "Vui l\u00f2ng ch\u1edd " + (wait / 1000L + 1L) + " gi\u00e2y";
        }
        Fonts.textFont.drawString(g, text, GameCanvas.centerX, GameCanvas.centerY + cellHeight / 2, 2, false);
    }

    public static void clears() {
        // Sizes become 0, not 24, until cinitclone or prepare sets them again.
        instance = null;
        cellWidth = 0;
        cellHeight = 0;
        nextRetry = 0L;
    }
}
