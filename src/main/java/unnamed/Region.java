/*
 * Stores a rectangle's x and y bounds as shorts; the kind argument is not kept, and larger ints
 * wrap when narrowed.
 */
package unnamed;

public final class Region {
   public short startX;
   public short endX;
   public short startY;
   public short endY;

   public Region(int kind, int startX, int endX, int startY, int endY) {
      this.startX = (short)startX;
      this.endX = (short)endX;
      this.startY = (short)startY;
      this.endY = (short)endY;
   }
}
