/*
 * Background reader for a NetworkState connection: it reads framed packets until the connection
 * stops running or a read fails. A packet of kind -40 installs a key table and sets keyed, after
 * which every header and payload byte goes through NetworkState.decode. Other packets go to the
 * dispatcher. When reading ends while still running, the dispatcher is told of a timeout or a
 * disconnect, and the stream is closed.
 */
package game4;

import java.io.IOException;

public final class NetworkState$2 implements Runnable {
   public final NetworkState network;

   public NetworkState$2(NetworkState network) {
      this.network = network;
   }

   public final void run() {
      try {
         PacketIO packet;
         // A failure inside readPacket ends the loop through the outer catch, while a failure
         // while handling a packet is only printed and reading goes on.
         while(this.network.running && (packet = this.readPacket()) != null) {
            try {
               if(packet.kind == -40) {
                  this.readKeyTable(packet);
               } else {
                  this.network.dispatcher.dispatch(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }

      if(this.network.running) {
         if(this.network.dispatcher != null) {
            // More than 500 ms since lastActivity is reported as onTimeout; anything sooner is
            // reported as onDisconnect.
            if(System.currentTimeMillis() - this.network.lastActivity > 500L) {
               this.network.dispatcher.onTimeout();
            } else {
               this.network.dispatcher.onDisconnect();
            }
         }

         if(NetworkState.getStream(this.network) != null) {
            NetworkState.closeStream(this.network);
         }

      }
   }

   /**
    * The first byte gives the table size, followed by that many key bytes.
    */
   private void readKeyTable(PacketIO packet) throws IOException {
      byte size = packet.getInput().readByte();
      this.network.keyTable = new byte[size];

      int i;
      for(i = 0; i < size; ++i) {
         this.network.keyTable[i] = packet.getInput().readByte();
      }

      // each key byte is chained with the one before it
      for(i = 0; i < this.network.keyTable.length - 1; ++i) {
         // Runs left to right, so each byte takes in the already chained byte before it: received
         // a, b, c become a, a^b, a^b^c.
         this.network.keyTable[i + 1] ^= this.network.keyTable[i];
      }

      // Set only after the table is complete, so the next header read is already decoded.
      this.network.keyed = true;
   }

   private PacketIO readPacket() throws Exception {
      NetworkState.packetCount++;
      byte type = this.network.input.readByte();
      int length;
      if(this.network.keyed) {
         type = NetworkState.decode(this.network, type);
      }

      if(this.network.keyed) {
         // extended header: real type byte follows, then a 4-byte length
         if(type == Byte.MAX_VALUE) {
            // The real type byte is read after the marker and is decoded too.
            byte typeByte = this.network.input.readByte();
            type = NetworkState.decode(this.network, typeByte);
            byte[] lengthBytes = new byte[]{this.network.input.readByte(), this.network.input.readByte(), this.network.input.readByte(), this.network.input.readByte()};
            // Four decoded bytes in big-endian order, with lengthBytes[0] as the most significant
            // byte; a set top bit makes the length negative, which is rejected below.
            length = NetworkState.decode(this.network, lengthBytes[3]) & 255 | (NetworkState.decode(this.network, lengthBytes[2]) & 255) << 8 | (NetworkState.decode(this.network, lengthBytes[1]) & 255) << 16 | (NetworkState.decode(this.network, lengthBytes[0]) & 255) << 24;
         } else {
            byte high = this.network.input.readByte();
            byte low = this.network.input.readByte();
            // Two decoded bytes in big-endian order, giving 0..65535.
            length = (NetworkState.decode(this.network, high) & 255) << 8 | NetworkState.decode(this.network, low) & 255;
         }
      } else {
         // An unkeyed stream uses a plain unsigned 16-bit length.
         length = this.network.input.readUnsignedShort();
      }

      if(length < 0) {
         throw new IOException("Invalid packet length: " + length);
      }

      // the buffer grows with the data actually received
      byte[] payload = new byte[Math.min(length, 65535)];
      int count = 0;
      int offset = 0;

      // A length of 0 skips the loop and gives an empty payload; a read returning -1 ends the loop
      // early.
      while(count != -1 && offset < length) {
         if(offset == payload.length) {
            // Doubles the buffer, capped at length, e.g. length 200000 grows from 65535 to 131070
            // and then to 200000.
            byte[] grown = new byte[(int)Math.min((long)length, (long)payload.length * 2L)];
            System.arraycopy(payload, 0, grown, 0, offset);
            payload = grown;
         }
         count = this.network.input.read(payload, offset, payload.length - offset);
         if(count > 0) {
            offset += count;
            this.network.bytesRead += 5 + offset;
         }
      }

      // Fewer bytes than the header promised means the stream ended early.
      if(offset < length) {
         throw new IOException("Stream ended inside packet");
      }

      // Every payload byte is decoded once the whole payload has arrived.
      if(this.network.keyed) {
         for(int i = 0; i < payload.length; ++i) {
            payload[i] = NetworkState.decode(this.network, payload[i]);
         }
      }

      return new PacketIO(type, payload);
   }
}
