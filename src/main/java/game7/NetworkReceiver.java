/*
 * Runs as the receive loop for a Network connection: each pass reads one length-prefixed packet
 * from the network's input, hands key-table packets (type -40) to readKeyTable and all others to
 * the listener's onPacket. Once a key table arrives the network is flagged encrypted, and from
 * then on the type, length and payload bytes of later packets pass through Network.decode. The
 * loop stops when network.running turns false or a read throws. If running is still set at that
 * point, the listener hears of a disconnect or a failed connect and the socket is closed.
 */
package game7;

import java.io.EOFException;
import java.io.IOException;

public final class NetworkReceiver implements Runnable
{
    public final Network network;
    
    public NetworkReceiver(final Network network) {
        super();
        this.network = network;
    }
    
    /**
     * A failure while handling one packet is printed and the loop moves on to the next; only a
     * failure inside readPacket ends the loop, through the outer catch.
     */
    public final void run() {
        try {
            ByteStream packet;
            while (this.network.running && (packet= this.readPacket()) != null) {
                try {
                    if (packet.type== -40) {
                        this.readKeyTable(packet);
                    }
                    else {
                        this.network.listener.onPacket(packet);
                    }
                }
                catch (Exception ex) {
                    final Exception e = ex;
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex2) {
            // read failed or the stream closed; handled below
        }
        // When the loop ended because running was cleared, nothing is reported or closed here.
        if (this.network.running) {
            if (this.network.listener != null) {
                // Time since connectTime tells the two cases apart: more than 500 ms counts as a
                // dropped link, anything sooner as a connection that never came up.
                if (System.currentTimeMillis() - this.network.connectTime > 500L) {
                    this.network.listener.onDisconnect();
                }
                else {
                    this.network.listener.onConnectFailed();
                }
            }
            if (Network.getSocket(this.network) != null) {
                Network.close(this.network);
            }
        }
    }
    
    
    /**
     * Reads a signed count byte, then that many raw key bytes. A count above 127 reads as
     * negative, so the array allocation throws and run prints it.
     */
    private void readKeyTable(final ByteStream packet) throws IOException {
        final byte byte14;
        this.network.key = new byte[byte14 = packet.openInput().readByte()];
        for (int i = 0; i < byte14; ++i) {
            this.network.key[i] = packet.openInput().readByte();
        }
        // each key byte is sent as a delta to the previous one
        for (int j = 0; j < this.network.key.length - 1; ++j) {
            // After this loop each key byte is the XOR of all raw bytes up to it; for example raw
            // 3, 5, 6 becomes 3, 6, 0.
            final byte[] k = this.network.key;
            final int n = j + 1;
            k[n] ^= this.network.key[j];
        }
        // The flag is set only once the table is complete, so decoding starts with the next packet
        // read.
        this.network.encrypted = true;
    }

    
    private ByteStream readPacket() throws Exception {
        ++Network.packetCount;
        byte byte4 = this.network.input.readByte();
        if (this.network.encrypted) {
            byte4 = Network.decode(this.network, byte4);
        }
        int int2;
        if (this.network.encrypted) {
            // 127 marks a packet whose real type is followed by a four-byte length
            if (byte4 == Byte.MAX_VALUE) {
                final byte[] array2;
                final byte[] array = (array2 = new byte[4]);
                byte4 = (byte)Network.decode(this.network, this.network.input.readByte());
                array2[0] = this.network.input.readByte();
                array2[1] = this.network.input.readByte();
                array2[2] = this.network.input.readByte();
                array2[3] = this.network.input.readByte();
                // The four length bytes are big-endian and each is decoded on its own; for example
                // decoded bytes 00 00 27 10 give 10000.
                int2 = (Network.decode(this.network, array[3]) & 0xFF | (Network.decode(this.network, array[2]) & 0xFF) << 8 | (Network.decode(this.network, array[1]) & 0xFF) << 16 | (Network.decode(this.network, array[0]) & 0xFF) << 24);
            }
            else {
                final byte byte5 = this.network.input.readByte();
                final byte byte6 = this.network.input.readByte();
                // Without the 127 marker the length is a decoded big-endian two-byte value, 0 to
                // 65535.
                int2 = ((Network.decode(this.network, byte5) & 0xFF) << 8 | (Network.decode(this.network, byte6) & 0xFF));
            }
        }
        else {
            int2 = this.network.input.readUnsignedShort();
        }
        // Only the four-byte form can give a negative length, when its top decoded byte has the
        // high bit set.
        if (int2 < 0) {
            throw new IOException("Invalid packet length");
        }
        // the buffer grows with the data actually received, up to the announced length
        byte[] array3 = new byte[Math.min(int2, 4096)];
        // For example, a 10000-byte packet starts with 4096 bytes, grows to 8192 and then to
        // 10000, so the buffer is exactly the announced length once it is full. A zero length
        // makes an empty buffer and skips reading.
        int n = 0;
        int n2 = 0;
        while (n != -1 && n2 < int2) {
            if (n2 == array3.length) {
                final byte[] grown = new byte[(int)Math.min((long)int2, (long)array3.length * 2L)];
                System.arraycopy(array3, 0, grown, 0, n2);
                array3 = grown;
            }
            if ((n = this.network.input.read(array3, n2, array3.length - n2)) > 0) {
                n2 += n;
                final Network network = this.network;
                network.bytesReceived += 5 + n2;
            }
        }
        // A read returning -1 ends the loop early, and the shortfall is reported as end of stream.
        if (n2 < int2) {
            throw new EOFException();
        }
        if (this.network.encrypted) {
            for (int i = 0; i < array3.length; ++i) {
                array3[i] = Network.decode(this.network, array3[i]);
            }
        }
        // The type byte was already decoded above, so the ByteStream gets plain type and payload.
        final ByteStream byteStream = new ByteStream(byte4, array3);
        return byteStream;
    }
}
