/*
 * Holds global settings flags read by drawing code elsewhere, along with small helpers for time,
 * resource streams, matrix allocation and string splitting. cinitclone constructs and discards a
 * Preloader, then sets the startup defaults. clears resets the flags, leaving soundEnabled false
 * rather than true.
 */
package game7;

import game7.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Utils
{
  public static boolean skipIntro;

  public static boolean lowQuality;
  public static boolean soundEnabled;
  public static boolean altFont;
  public static boolean compactUi;

  static {
    Static.regClass(46);
    cinitclone();
  }

  public static void cinitclone() {
    new Preloader();
    skipIntro = false;
    lowQuality = false;
    soundEnabled = true;
    altFont = false;
    compactUi = false;
  }

  private static String resolvePath(String paramString)
  {
    return paramString;
  }

  public static void log(String paramString)
  {
    System.out.println(paramString); }

  /**
   * Class.getResourceAsStream returns null when the resource is missing.
   */
  public static InputStream openResource(String paramString) {
    return "".getClass().getResourceAsStream(paramString);
  }

  public static DataInputStream openDataStream(String paramString)
  {
    Object localObject = null;

    DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(resolvePath(paramString)));
    return stream;
  }

  /**
   * Splits on ':' using TextRenderer.split.
   */
  public static String[] splitLine(String paramString)
  {
    return TextRenderer.split(paramString, ":");
  }

  /**
   * Returns milliseconds. Every cooldown and expiry time in this code is an absolute value on this
   * clock.
   */
  public static long now()
  {
    return System.currentTimeMillis();
  }

  /**
   * Returns rows arrays of cols zeros each, so (4, 8) gives 4 rows of 8.
   */
  public static int[][] newMatrix(int paramInt1, int paramInt2) {
    int[][] arrayOfInt = new int[paramInt1][];
    for (int i = 0; i < arrayOfInt.length; i++)
      arrayOfInt[i] = new int[paramInt2];
    return arrayOfInt;
  }

  public static String toPlain(String paramString)
  {
    return paramString;
  }

  /**
   * If openUrl throws, quit is skipped and the exception is dropped.
   */
  public static void launch(String paramString) {
    try {
      GameMidlet.openUrl(paramString);
      GameMidlet.quit();
    }
    catch (Exception localException) {
    }
  }

  public static void clears()
  {
    skipIntro = false;

    lowQuality = false;
    soundEnabled = false;

    altFont = false;
    compactUi = false;
  }
}
