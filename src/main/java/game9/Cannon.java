/*
 * Registers class id 9 on load, then cinitclone builds two local offset arrays and constructs a
 * Cannon; clears does nothing.
 */
package game9;

public final class Cannon extends Placeholder2 {
   static {
      Static.regClass(9);
      cinitclone();
   }

   public Cannon() {
      new ObjectList();
   }

   public static void cinitclone() {
      byte[] xOffsets = {-2, 2, -14, 14};
      byte[] yOffsets = {-2, -28, -10, -10};
      new Cannon();
   }

   public static void clears() {
   }
}
