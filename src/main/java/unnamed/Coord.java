/*
 * Holds three short coordinates and two byte flags; the constructor takes its arguments in the
 * order y, z, x.
 */
package unnamed;

public final class Coord {
   public byte flagA;
   public byte flagB = 0;
   public short tx;
   public short ty;
   public short tz;

   public Coord(int y, int z, int x) {
      this.tx = (short)x;
      this.ty = (short)y;
      this.tz = (short)z;
   }
}
