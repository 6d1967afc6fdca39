/*
 * Holds global switches for sound effects, music and vibration. Loading the class registers it
 * with Static and turns on music only, and clears switches all three off.
 */
package game7;

// Quản lý các flag
 public final class GameFlags {

     public static boolean sfxOn;

     public static boolean musicOn;

     public static boolean vibrationOn;

     static {
         Static.regClass(4);
         cinitclone();
     }

     public static void cinitclone() {
         musicOn = true;
     }
   
     public static void clears() {
         sfxOn = false;
         musicOn = false;
         vibrationOn = false;
     }

 }
