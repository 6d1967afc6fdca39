/*
 * Holds a static enabled flag, set true at class load and cleared by clears().
 */
package game6;

public final class Flags2
{
  public static boolean enabled;
  
  static
  {
    Static.regClass(32); cinitclone();
  }
  
  public static void cinitclone() {
    enabled = true;
  }
  
  public static void clears()
  {
    enabled = false;
  }
}
