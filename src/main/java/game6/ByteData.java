/*
 * Holds one byte array in a public field that callers may replace.
 */
package game6;

public final class ByteData {
   public byte[] data;

   public ByteData(byte[] data) {
      this.data = data;
   }
}
