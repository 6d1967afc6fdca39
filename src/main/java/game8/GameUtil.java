/*
 * Holds the global option flags and small shared helpers for resource streams, timing, grid
 * allocation, colon splitting and midlet commands. The static block registers the class and sets
 * the defaults through cinitclone, with soundOn true.
 */
package game8;

import game8.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameUtil {
   public static boolean debugLog;
   public static boolean lowDetail;
   public static boolean soundOn;
   public static boolean fastRender;
   public static boolean compactUi;

   static {
      Static.regClass(46);
      cinitclone();
   }

   public static void cinitclone() {
      new Rng();
      debugLog = false;
      lowDetail = false;
      soundOn = true;
      fastRender = false;
      compactUi = false;
   }

   private static String identity(String value) {
      return value;
   }

   public static void log(String message) {
      System.out.println(message);
   }

   public static InputStream openResource(String path) {
      // The path resolves through the String class, so a leading slash makes it absolute from the
      // jar root.
      return "".getClass().getResourceAsStream(path);
   }

   public static DataInputStream openDataStream(String path) {
      return new DataInputStream("".getClass().getResourceAsStream(identity(path)));
   }

   public static String[] splitColon(String text) {
      return Fonts2.split(text, ":");
   }

   public static long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   /**
    * Each row is a separate zero-filled array, so newIntGrid(4, 8) gives 4 rows of 8 ints.
    */
   public static int[][] newIntGrid(int rows, int columns) {
      int[][] grid = new int[rows][];
      for(int i = 0; i < grid.length; ++i) {
         grid[i] = new int[columns];
      }

      return grid;
   }

   public static String localize(String key) {
      return key;
   }

   public static void runMidletCommand(String command) {
      // Any exception from either call is swallowed. If submitRequest throws, finishRequest is
      // skipped.
      try {
         GameMidlet.submitRequest(command);
         GameMidlet.finishRequest();
      } catch (Exception e) {
      }

   }

   /**
    * Unlike cinitclone, this leaves soundOn false.
    */
   public static void clears() {
      debugLog = false;
      lowDetail = false;
      soundOn = false;
      fastRender = false;
      compactUi = false;
   }
}
