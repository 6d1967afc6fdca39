/*
 * Typed byte buffer that is used either for writing, through a DataOutputStream over an in-memory
 * array, or for reading, through a DataStream over given bytes. The constructor used decides which
 * side exists: toBytes needs the writing form and input needs the reading form, and the
 * no-argument form has neither.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataBuffer {
   public byte type;
   private ByteArrayOutputStream bytes = null;
   public DataOutputStream out = null;
   private DataStream reader = null;

   public DataBuffer() {
   }

   public DataBuffer(byte type) {
      this.type = type;
      this.bytes = new ByteArrayOutputStream();
      this.out = new DataOutputStream(this.bytes);
   }

   public DataBuffer(byte type, byte[] data) {
      this.type = type;
      new ByteArrayInputStream(data);
      this.reader = new DataStream(data, false);
   }

   public final byte[] toBytes() {
      return this.bytes.toByteArray();
   }

   public final DataInputStream input() {
      return this.reader.input;
   }

   /**
    * Closes whichever side was created; an IOException is ignored.
    */
   public final void close() {
      try {
         if(this.reader != null) {
            this.reader.close();
         }

         if(this.out == null) {
            return;
         }

         this.out.close();
      } catch (IOException e) {
      }

   }
}
