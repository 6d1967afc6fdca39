package game8.code.main;

import game8.Config2;
import game8.GameCanvas;
import game8.MenuScreen;
import game8.Static;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet (registry 26). startApp builds the canvas once, does what the canvas leaves to its
 * starter (the screens, the game thread, showing it) and opens the server list, the first screen.
 */
public class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    /** Written by the client-info packet (ServerSender.sendClientInfo). */
    public static String clientCode;
    public static String clientModel;
    public static String clientSource;
    /** Opened by a long press on the logo of the login form and of the title menu. */
    public static String homeUrl;
    public static String logoUrl;
    /** Runs the registered classes' cinitclone and clears (lib.Stack). */
    private static Static statics;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        clientCode = "";
        clientModel = "";
        clientSource = "";
        homeUrl = "http://game.example/";
        logoUrl = "http://game.example/";
    }

    public GameMidlet() {
        instance = this;
    }

    /**
     * A setting of this run: the MIDlet's application property (the JAD), else the Java system
     * property of the same name, else the given default.
     */
    public static String setting(String name, String fallback) {
        // Called before the constructor has run, only the system property and the default are
        // asked.
        String value = instance == null ? null : instance.getAppProperty(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value == null ? fallback : value;
    }

    protected void startApp() {
        // startApp may run again after pauseApp; once the canvas exists it returns at once, so the
        // screens and the game thread are never built twice.
        if (GameCanvas.instance != null) {
            return;
        }
        // Made only once per run; destroyApp uses it to clear the registered classes.
        if (statics == null) {
            statics = new Static();
        }
        // The settings are read before the canvas is built, so what it builds can already use
        // them. Home-Url and Logo-Url fall back to the values cinitclone set.
        clientCode = setting("MIDlet-Version", "1.0");
        clientModel = setting("microedition.platform", "");
        clientSource = setting("Client-Source", "");
        homeUrl = setting("Home-Url", homeUrl);
        logoUrl = setting("Logo-Url", logoUrl);
        GameCanvas canvas = new GameCanvas();
        canvas.initScreens();
        canvas.startGameThread();
        Config2.show(this);
        // The device may not report a size change for the full-screen canvas; the layout centre
        // is set from it.
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        MenuScreen.getInstance().makeCurrent();
        // The canvas paints the logo over every screen while it loads.
        GameCanvas.loading = false;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (statics != null) {
            statics.clearAll();
        }
    }

    /** Opens a link or other platform request (MicroEmulator's platformRequest). */
    public static void submitRequest(String url) throws Exception {
        // Needs the constructor to have run; instance is null before that.
        instance.platformRequest(url);
    }

    /** Ends the application after a request has been handed to the platform. */
    public static void finishRequest() {
        instance.notifyDestroyed();
    }

    public static void clears() {
        // Leaves every field null; cinitclone gives back the defaults.
        clientCode = null;
        clientModel = null;
        clientSource = null;
        homeUrl = null;
        logoUrl = null;
    }
}
