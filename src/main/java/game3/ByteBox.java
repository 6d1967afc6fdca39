/*
 * Wraps a byte array in a holder whose array can be replaced.
 */
package game3;

public final class ByteBox {
   public byte[] data;

   public ByteBox(byte[] data) {
      this.data = data;
   }
}
