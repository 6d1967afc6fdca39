/*
 * Holds one byte array in a public field, wrapped as an object.
 */
package game8;

public final class ByteData {
   public byte[] data;

   public ByteData(byte[] data) {
      this.data = data;
   }
}
