/*
 * Runs as a background loop that reads framed packets from the connection's stream until running
 * clears or a read fails. A packet of type -40 carries a key, which is stored and then switches
 * the connection to encrypted mode; after that, the type, length and body bytes are passed through
 * NetworkState.decode. Every other packet goes to the handler. If the loop ends while the
 * connection is still running, the handler is told of a timeout or a close, and the reader is
 * stopped.
 */
package game6;

import java.io.EOFException;
import java.io.IOException;

public final class NetworkStateReader implements Runnable {
   public final NetworkState connection;

   public NetworkStateReader(NetworkState connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         DataBuffer packet;
         // An exception from a handler is only printed and reading continues; a failure inside
         // readPacket leaves the loop through the outer catch.
         while(this.connection.running && (packet = this.readPacket()) != null) {
            try {
               if (packet.type == -40) {
                  this.readKeyTable(packet);
                  continue;
               }

               this.connection.handler.handle(packet);
            } catch (Exception error) {
               Exception caught = error;
               error.printStackTrace();
            }
         }
      } catch (Exception ignored) {
      }

      if (this.connection.running) {
         if (this.connection.handler != null) {
            // If more than 500 ms have passed since lastReceived, this counts as a timeout;
            // otherwise it counts as a close.
            if (System.currentTimeMillis() - this.connection.lastReceived > 500L) {
               this.connection.handler.onTimeout();
            } else {
               this.connection.handler.onClose();
            }
         }

         if (NetworkState.getReader(this.connection) != null) {
            NetworkState.stopReader(this.connection);
         }
      }

   }

   private void readKeyTable(DataBuffer packet) throws IOException {
      // The length byte is signed, so a value above 127 becomes negative and new byte[] throws.
      byte length = packet.getInput().readByte();
      this.connection.key = new byte[length];

      for(int index = 0; index < length; ++index) {
         this.connection.key[index] = packet.getInput().readByte();
      }

      // each key byte is chained with the one before it
      for(int index = 0; index < this.connection.key.length - 1; ++index) {
         byte[] key = this.connection.key;
         int next = index + 1;
         key[next] ^= this.connection.key[index];
      }

      this.connection.encrypted = true;
   }

   private DataBuffer readPacket() throws Exception {
      NetworkState.readCount++;
      byte rawType;
      // A frame is one type byte followed by a big-endian 2-byte length. When encrypted, a type of
      // 127 is followed by the real type and a 4-byte length instead.
      byte type = rawType = this.connection.stream.readByte();
      if (this.connection.encrypted) {
         type = NetworkState.decode(this.connection, rawType);
      }

      int length;
      if (this.connection.encrypted) {
         byte first;
         byte second;
         // 127 marks a packet with a 4-byte length
         if (type == 127) {
            first = this.connection.stream.readByte();
            type = NetworkState.decode(this.connection, first);
            first = this.connection.stream.readByte();
            second = this.connection.stream.readByte();
            byte third = this.connection.stream.readByte();
            byte fourth = this.connection.stream.readByte();
            // The four length bytes are decoded from last to first, then assembled into a
            // big-endian int.
            length = NetworkState.decode(this.connection, fourth);
            length &= 255;
            length |= (NetworkState.decode(this.connection, third) & 255) << 8;
            length |= (NetworkState.decode(this.connection, second) & 255) << 16;
            length |= (NetworkState.decode(this.connection, first) & 255) << 24;
         } else {
            first = this.connection.stream.readByte();
            second = this.connection.stream.readByte();
            length = (NetworkState.decode(this.connection, first) & 255) << 8 | NetworkState.decode(this.connection, second) & 255;
         }
      } else {
         // Without encryption the length is unsigned and ranges from 0 to 65535, so only the
         // 4-byte form can be negative.
         length = this.connection.stream.readUnsignedShort();
      }

      if (length < 0) {
         throw new IOException("Invalid packet length: " + length);
      }

      int total = 0;
      int count = 0;

      // the body grows as data arrives instead of being sized up front
      byte[] body = new byte[Math.min(length, 4096)];
      while(count != -1 && total < length) {
         if (total == body.length) {
            byte[] grown = new byte[(int)Math.min((long)length, (long)body.length * 2L)];
            System.arraycopy(body, 0, grown, 0, total);
            body = grown;
         }

         // A read result of -1 means end of stream; it stops the loop, and the shortfall check
         // below then throws EOFException. A result of 0 simply tries again.
         if ((count = this.connection.stream.read(body, total, body.length - total)) > 0) {
            total += count;
            this.connection.readBytes += 5 + total;
         }
      }

      if (total < length) {
         throw new EOFException();
      }

      if (this.connection.encrypted) {
         // The body is decoded byte by byte, in order, only after it has fully arrived.
         for(int index = 0; index < body.length; ++index) {
            body[index] = NetworkState.decode(this.connection, body[index]);
         }
      }

      DataBuffer packet;
      return packet = new DataBuffer(type, body);
   }
}
