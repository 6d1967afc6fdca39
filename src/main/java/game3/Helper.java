/*
 * Holds the shared display and run-state flags and a set of small static utilities: grid
 * allocation, splitting on colons, opening classpath resources, logging, reading the clock, and
 * quitting after showing a message. The static block registers the class with Static under id 46
 * and then runs initStatics, so the flags hold their defaults before first use. resetStatics
 * clears every flag again, and unlike the defaults it also leaves running false.
 */
package game3;

import game3.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Helper
{
  public static boolean paused = false;
  public static boolean compactHud = false;
  public static boolean running = true;
  public static boolean wideLayout = false;
  public static boolean lowMemory = false;

  static
  {
    Static.regClass(46);

    initStatics();
  }

  public static void initStatics()
  {
    RandomSource randomSource = new RandomSource();
    paused = false;
    compactHud = false;
    running = true;
    wideLayout = false;
    lowMemory = false;
  }

  public static void resetStatics()
  {
    paused = false;
    compactHud = false;
    running = false;
    wideLayout = false;
    lowMemory = false;
  }

  public static String[] split(String path) {
    return FontSet.tokenize(path, ":");
  }

  /**
   * Each row gets its own zero-filled array of cols ints, so newGrid(4, 8) yields
   * matrix[0..3][0..7], all set to 0.
   */
  public static int[][] newGrid(int rows, int cols) {
    int[][] matrix = new int[rows][];
    for (int i = 0; i < matrix.length; ++i) {
      matrix[i] = new int[cols];
    }
    return matrix;
  }

  public static long now() {
    return System.currentTimeMillis();
  }

  /**
   * The path is resolved through String.class, so a leading slash means the classpath root; pad
   * returns the path unchanged.
   */
  public static DataInputStream openDataResource(String path) {
    DataInputStream stream = null;
    stream = new DataInputStream("".getClass().getResourceAsStream(pad(path)));
    return stream;
  }

  private static String pad(String input) {
    return input;
  }

  public static String passThrough(String input) {
    return input;
  }

  public static void log(String message) {
    System.out.println(message);
  }

  /**
   * An exception from either call is swallowed, so a failing showMessage also means quit is never
   * reached.
   */
  public static void quitWithMessage(String message) {
    try {
      GameMidlet.showMessage(message);
      GameMidlet.quit();
    }
    catch (Exception e) {
    }
  }

  public static InputStream openResource(String path) {
    return "".getClass().getResourceAsStream(path);
  }
}
