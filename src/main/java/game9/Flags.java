/*
 * Holds global sound, music and vibration switches. cinitclone turns music on, and clears turns
 * all three off.
 */
package game9;

public final class Flags {
   public static boolean soundOn;
   public static boolean musicOn;
   public static boolean vibrateOn;

   static {
      Static.regClass(4);
      cinitclone();
   }

   public static void cinitclone() {
      musicOn = true;
   }

   public static void clears() {
      soundOn = false;
      musicOn = false;
      vibrateOn = false;
   }
}
