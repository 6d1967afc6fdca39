/*
 * Static helpers shared across the game: global display and sound flags, resource streams, console
 * logging, the current time, grid allocation and a request to the midlet. The static initializer
 * registers the class with Static and then sets the flags through cinitclone. cinitclone turns
 * soundOn on and every other flag off; clears turns all five off.
 */
package unnamed;

import code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameUtil {

    public static boolean logEnabled;
    public static boolean compactLayout;
    public static boolean soundOn;
    public static boolean altLayout;
    public static boolean wideScreen;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
        new RandomGenerator();
        logEnabled = false;
        compactLayout = false;
        soundOn = true;
        altLayout = false;
        wideScreen = false;
    }

    private static String passThrough(String s) {
        return s;
    }

    public static void log(String s) {
        System.out.println(s);
    }

    public static InputStream openResource(String s) {
        return "".getClass().getResourceAsStream(s);
    }

    public static DataInputStream openDataStream(String s) {
        InputStream is = null;
        // The resource is resolved through String's class, so a path without a leading slash is
        // taken relative to that class's package.
        return (DataInputStream) (is = new DataInputStream("".getClass().getResourceAsStream(GameUtil.passThrough(s))));
    }

    public static String[] splitColon(String text) {
        return AltFontSet.split(text, ":");
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Builds the array one row at a time, each row a zero-filled int array of cols entries.
     */
    public static int[][] newGrid(int rows, int cols) {
        int grid[][] = new int[rows][];
        for (int row = 0; row < grid.length; row++) {
            grid[row] = new int[cols];
        }

        return grid;
    }

    public static String passThroughText(String s) {
        return s;
    }

    public static void launch(String s) {
        try {
            // An exception from either midlet call is caught and the method returns normally, so
            // callers cannot tell the request failed.
            GameMidlet.request(s);
            GameMidlet.finishRequest();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public static void clears() {
        logEnabled = false;
        compactLayout = false;
        soundOn = false;
        altLayout = false;
        wideScreen = false;
    }
}
