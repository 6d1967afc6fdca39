/*
 * Reads length-prefixed packets from the PacketReader's current input stream on its own thread and
 * hands each one to the reader's handler. A packet of type -40 instead installs a key, after which
 * header and payload bytes pass through PacketReader.decode. The loop ends when the reader stops
 * running, a different stream replaces the one captured at construction, or a read fails. Only a
 * task whose stream is still current then reports the end to the handler and closes the stream.
 */
package game8;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class PacketReaderTask implements Runnable {
   public final PacketReader reader;
   /** The stream of the connection this task was started for: a later connect ends the task. */
   private final DataInputStream input;

   public PacketReaderTask(PacketReader reader) {
      this.reader = reader;
      this.input = reader.input;
   }

   public final void run() {
      try {
         DataBuffer packet;
         // Stream identity is checked before every packet, so an older task stops reading once a
         // new connection is in place.
         while(this.reader.running && this.reader.input == this.input && (packet = this.readPacket()) != null) {
            // A failure while handling one packet is printed, and the loop moves on to the next
            // packet.
            try {
               if (packet.type == -40) {
                  this.readKey(packet);
               } else {
                  this.reader.handler.process(packet);
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }

      if (this.reader.running && this.reader.input == this.input) {
         if (this.reader.handler != null) {
            // A connection that has lasted more than 500 ms since openedAt is reported as lost;
            // one that ended sooner is reported as a close.
            if (System.currentTimeMillis() - this.reader.openedAt > 500L) {
               this.reader.handler.onConnectionLost();
            } else {
               this.reader.handler.onClose();
            }
         }

         if (PacketReader.getStream(this.reader) != null) {
            PacketReader.closeStream(this.reader);
         }
      }

   }

   // the key arrives length-prefixed; each byte is chained with the previous one by XOR
   private void readKey(DataBuffer packet) throws IOException {
      // A negative length byte makes the array allocation throw, and run's per-packet catch prints
      // that exception.
      byte keyLength = packet.getInput().readByte();
      this.reader.xorKey = new byte[keyLength];

      for(int i = 0; i < keyLength; ++i) {
         this.reader.xorKey[i] = packet.getInput().readByte();
      }

      // Prefix XOR: received bytes a, b, c become a, a^b, a^b^c, because each step uses the
      // previous byte after it has already been updated.
      for(int i = 0; i < this.reader.xorKey.length - 1; ++i) {
         this.reader.xorKey[i + 1] = (byte)(this.reader.xorKey[i + 1] ^ this.reader.xorKey[i]);
      }

      this.reader.encrypted = true;
   }

   private DataBuffer readPacket() throws Exception {
      // Counts every read attempt, including one that later fails.
      ++PacketReader.packetCount;
      byte type = this.input.readByte();
      if (this.reader.encrypted) {
         type = PacketReader.decode(this.reader, type);
      }

      int length;
      if (this.reader.encrypted) {
         // 127 announces a long packet: the real type follows, then a 4-byte length
         if (type == 127) {
            byte realType = this.input.readByte();
            type = PacketReader.decode(this.reader, realType);
            byte[] lengthBytes = new byte[]{this.input.readByte(), this.input.readByte(), this.input.readByte(), this.input.readByte()};
            length = (PacketReader.decode(this.reader, lengthBytes[3]) & 255 | (PacketReader.decode(this.reader, lengthBytes[2]) & 255) << 8 | (PacketReader.decode(this.reader, lengthBytes[1]) & 255) << 16 | (PacketReader.decode(this.reader, lengthBytes[0]) & 255) << 24);
         } else {
            byte high = this.input.readByte();
            byte low = this.input.readByte();
            length = (PacketReader.decode(this.reader, high) & 255) << 8 | PacketReader.decode(this.reader, low) & 255;
         }
      } else {
         // Unencrypted packets carry a plain two-byte unsigned length of 0..65535.
         length = this.input.readUnsignedShort();
      }

      // Only the four-byte form can yield a negative length, which happens when its top bit is
      // set.
      if (length < 0) {
         throw new IOException();
      }

      // the buffer grows with the data actually received instead of trusting the announced length up front
      byte[] payload = new byte[Math.min(length, 4096)];
      int read = 0;
      int offset = 0;

      // read returns -1 at end of stream, which ends the loop; a read of 0 bytes leaves the offset
      // as it is.
      while(read != -1 && offset < length) {
         if (offset == payload.length) {
            payload = this.grow(payload, length);
         }

         if ((read = this.input.read(payload, offset, payload.length - offset)) > 0) {
            offset += read;
            this.reader.bytesIn += 5 + offset;
         }
      }

      // a stream that ends before the whole payload has come ends the task
      if (offset < length) {
         throw new EOFException();
      }

      if (this.reader.encrypted) {
         // Every payload byte is decoded in order, once the whole payload has arrived.
         for(int i = 0; i < payload.length; ++i) {
            payload[i] = PacketReader.decode(this.reader, payload[i]);
         }
      }

      return new DataBuffer(type, payload);
   }

   private byte[] grow(byte[] buffer, int length) {
      // Doubles the buffer while more than double is still needed, otherwise jumps straight to the
      // length, so the last buffer is exactly length bytes long. For a length of 10000 the sizes
      // go 4096, 8192, 10000.
      int size = length - buffer.length > buffer.length ? buffer.length * 2 : length;
      byte[] grown = new byte[size];
      System.arraycopy(buffer, 0, grown, 0, buffer.length);
      return grown;
   }
}
