/*
 * Static helpers shared by the game code: classpath resource streams, console logging, wall-clock
 * time in milliseconds, colon splitting through Font2, and rectangular int grids. It also holds
 * global layout flags that the drawing code reads; cinitclone sets their defaults and clears sets
 * every one of them to false.
 */
package game9;

import h.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameUtil {

    // Description: Static helpers for resources, logging, time, and int grids.
    public static boolean raisedText;
    public static boolean altFontMode;
    public static boolean onByDefault;
    public static boolean shiftedLayout;
    public static boolean offByDefault;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
        new RandomSource();
        offByDefault = false;
        shiftedLayout = false;
        onByDefault = true;
        altFontMode = false;
        raisedText = false;
    }

    private static String passThrough(String text) {
        return text;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static InputStream openResource(String path) {
        // Class.getResourceAsStream resolves the path against String's class, so only a path with
        // a leading slash is looked up from the classpath root.
        return "".getClass().getResourceAsStream(path);
    }

    public static DataInputStream openDataStream(String path) {
        DataInputStream data;
        return data = new DataInputStream(("").getClass().getResourceAsStream(GameUtil.passThrough(path)));
    }

    public static String[] splitColon(String input) {
        return Font2.split(input, ":");
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Each row gets its own zero-filled array of cols ints.
     */
    public static int[][] newIntGrid(int rows, int cols) {
        int[][] grid = new int[rows][];
        for (int row = 0; row < grid.length; row++) {
            grid[row] = new int[cols];
        }
        return grid;
    }

    public static String asIs(String string) {
        return string;
    }

    /**
     * Opens the text through GameMidlet and then closes it; any exception is swallowed.
     */
    public static void startGame(String text) {
        try {
            GameMidlet.open(text);
            GameMidlet.close();
        } catch (Exception exception) {
        }
    }

    public static void clears() {
        raisedText = false;
        altFontMode = false;
        onByDefault = false;
        shiftedLayout = false;
        offByDefault = false;
    }
}
