/*
 * Holds a byte array by reference, without copying it.
 */
package game4;

public final class ByteChunk {
   public byte[] data;

   public ByteChunk(byte[] data) {
      this.data = data;
   }
}
