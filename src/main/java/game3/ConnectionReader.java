/*
 * Reads framed packets from the client's input stream on its own thread until the connection drops
 * or a read fails. A packet of type -40 carries a key table, and after it the connection switches
 * to decrypted reading; every other packet goes to the handler's onMessage. An exception thrown by
 * the handler is printed and reading goes on, while a read exception ends the loop silently. If
 * the client is still marked connected when the loop ends, the handler is told the connection was
 * lost or failed, and the stream is closed.
 */
package game3;

import java.io.EOFException;
import java.io.IOException;

public final class ConnectionReader implements Runnable {
   public final ClientState clientSocket;

   public ConnectionReader(ClientState clientSocket) {
      this.clientSocket = clientSocket;
   }

   public final void run() {
      try {
         Message message;
         while(this.clientSocket.connected && (message = this.readPacket()) != null) {
            try {
               if (message.type == -40) {
                  this.readKeyTable(message);
               } else {
                  this.clientSocket.handler.onMessage(message);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }

      // The connection counts as lost when more than 500 ms have passed since lastPacketTime, and
      // as failed when a packet came more recently; neither check runs once connected is false.
      if (this.clientSocket.connected) {
         if (this.clientSocket.handler != null) {
            if (System.currentTimeMillis() - this.clientSocket.lastPacketTime > 500L) {
               this.clientSocket.handler.onConnectionLost();
            } else {
               this.clientSocket.handler.onConnectionFailed();
            }
         }

         if (ClientState.getStream(this.clientSocket) != null) {
            ClientState.closeStream(this.clientSocket);
         }
      }

   }

   /**
    * The first payload byte gives the key length, and that many key bytes follow it. With the
    * chaining below, raw bytes 1, 2, 4 become 1, 3, 7.
    */
   private void readKeyTable(Message message) throws IOException {
      byte keyLength = message.getInput().readByte();
      this.clientSocket.keyTable = new byte[keyLength];

      int index;
      for(index = 0; index < keyLength; ++index) {
         this.clientSocket.keyTable[index] = message.getInput().readByte();
      }

      // each key byte is chained with the one before it
      for(index = 0; index < this.clientSocket.keyTable.length - 1; ++index) {
         this.clientSocket.keyTable[index + 1] ^= this.clientSocket.keyTable[index];
      }

      // From now on every packet, its header included, passes through ClientState.decrypt.
      this.clientSocket.encrypted = true;
   }

   /**
    * A frame is a type byte, then a length, then that many payload bytes. Without encryption the
    * length is read with readUnsignedShort, so it is at most 65535.
    */
   private Message readPacket() throws Exception {
      ClientState.packetCount++;
      byte type;
      if (this.clientSocket.encrypted) {
         type = ClientState.decrypt(this.clientSocket, this.clientSocket.input.readByte());
      } else {
         type = this.clientSocket.input.readByte();
      }

      int length;
      if (this.clientSocket.encrypted) {
         // a type of 127 is followed by the real type and a four-byte length
         if (type == 127) {
            type = ClientState.decrypt(this.clientSocket, this.clientSocket.input.readByte());
            byte[] lengthBytes = new byte[]{this.clientSocket.input.readByte(), this.clientSocket.input.readByte(), this.clientSocket.input.readByte(), this.clientSocket.input.readByte()};
            // The first byte is the most significant, so decrypted bytes 0, 0, 1, 0 give 256.
            length = (ClientState.decrypt(this.clientSocket, lengthBytes[3]) & 255) | (ClientState.decrypt(this.clientSocket, lengthBytes[2]) & 255) << 8 | (ClientState.decrypt(this.clientSocket, lengthBytes[1]) & 255) << 16 | (ClientState.decrypt(this.clientSocket, lengthBytes[0]) & 255) << 24;
         } else {
            byte high = ClientState.decrypt(this.clientSocket, this.clientSocket.input.readByte());
            byte low = ClientState.decrypt(this.clientSocket, this.clientSocket.input.readByte());
            length = (high & 255) << 8 | low & 255;
         }
      } else {
         length = this.clientSocket.input.readUnsignedShort();
      }

      if (length < 0) {
         throw new IOException("Invalid packet length: " + length);
      }

      // the buffer grows with the data actually received, up to the announced length
      byte[] payload = new byte[Math.min(length, 1024)];
      int read = 0;
      int offset = 0;

      // A read of -1 at the end of the stream stops the loop with offset short of length.
      while(read != -1 && offset < length) {
         if (offset == payload.length) {
            // The capacity doubles but never goes past length: for 3000 bytes it grows 1024, 2048,
            // 3000.
            byte[] larger = new byte[Math.min(length, payload.length * 2)];
            System.arraycopy(payload, 0, larger, 0, offset);
            payload = larger;
         }

         if ((read = this.clientSocket.input.read(payload, offset, payload.length - offset)) > 0) {
            offset += read;
            this.clientSocket.byteCount += offset + 5;
         }
      }

      if (offset < length) {
         throw new EOFException();
      }

      if (this.clientSocket.encrypted) {
         for(int index = 0; index < payload.length; ++index) {
            payload[index] = ClientState.decrypt(this.clientSocket, payload[index]);
         }
      }

      Message message = new Message(type, payload);
      return message;
   }
}
