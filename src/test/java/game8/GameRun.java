package game8;

import game8.code.main.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.BeforeClass;

import server.StubServer;

/**
 * Starts the program once for all tests, as the README's start does: the stand-in server on this
 * machine, then GameMidlet in MicroEmulator's headless device, loaded by the system class loader
 * so that the tests see the MIDlet's own statics. Input goes in through the canvas as the device
 * hands it on (keys, pointer); the game thread runs as in a real start.
 */
public abstract class GameRun {

    protected static StubServer server;
    protected static GameCanvas canvas;

    @BeforeClass
    public static synchronized void startProgram() throws Exception {
        if (server != null) {
            return;
        }
        StubServer s = new StubServer();
        int port = -1;
        // The client keeps the port in a short, so the port stays under 32768.
        for (int p = 21155; port < 0 && p < 21255; p++) {
            try {
                port = s.start("127.0.0.1", p);
            } catch (IOException e) {
                // taken: try the next one
            }
        }
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", GameMidlet.class.getName()});
        waitFor("the server list", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == MenuScreen.getInstance() && !GameCanvas.loading;
            }
        });
        canvas = GameCanvas.instance;
        server = s;
    }

    public interface Check {
        boolean ok();
    }

    /** Waits up to 10 s for the check, failing the test with the description otherwise. */
    public static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the game thread run a few frames (each at least 40 ms). */
    public static void frames(int n) {
        sleep(45L * n);
    }

    /** A key press and release, as the device hands them to the canvas. */
    public static void key(int keyCode) {
        canvas.leyPressed(keyCode);
        frames(2);
        canvas.leyReleased(keyCode);
        frames(2);
    }

    /** A tap at logical coordinates (scale 1 on the default device). */
    public static void tap(int x, int y) {
        int s = ScaledGraphics.scale;
        canvas.pointerPressed(x * s, y * s);
        frames(2);
        canvas.pointerReleased(x * s, y * s);
        frames(2);
    }

    /** Paints one frame onto an offscreen image, as the device does on repaint. */
    public static Image paintFrame() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = image.getGraphics();
        canvas.PAINT(g);
        return image;
    }
}
