/*
 * Runnable receive loop for a Connection. It reads framed packets, handles key packets of type -40
 * itself and passes every other packet to the connection's handler. readMessage reads a type byte
 * and a length, then the body, and once encryption is on it sends each header and body byte
 * through Connection.decodeByte. A key packet installs a new key table and switches encryption on
 * for all later bytes.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ReaderTask implements Runnable
{

    public final Connection connection;

    public ReaderTask(Connection connection1)
    {
        connection = connection1;
    }

    public final void run()
    {
label0:
        {
            try
            {
                do
                {
                    if(!connection.running)
                        break label0;
                    PacketBuffer packet;
                    if((packet = readMessage()) == null)
                        break label0;
                    // An error while handling one packet is printed and the loop goes on; read
                    // errors fall to the outer catch and end the loop.
                    try
                    {
                        if(packet.type == -40)
                        {
                            readKey(packet);
                            continue;
                        }
                        connection.handler.dispatch(packet);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } while(true);
            }
            catch(Exception e)
            {
            }
        }
        // If the connection is still marked running, the handler gets onTimeout when the last read
        // was more than 500 ms ago and onClosed otherwise; the connection is then closed if it
        // still has a thread.
        if(connection.running)
        {
            if(connection.handler != null)
                if(System.currentTimeMillis() - connection.lastRead > 500L)
                    connection.handler.onTimeout();
                else
                    connection.handler.onClosed();
            if(Connection.getThread(connection) != null)
            {
                Connection.closeConnection(connection);
                return;
            }
        }
    }

    private void readKey(PacketBuffer dataBlock)
        throws IOException
    {
        // Reads a length byte and then that many key bytes; a negative length throws
        // NegativeArraySizeException, which the inner catch in run prints.
        byte len = dataBlock.getInput().readByte();
        connection.keyTable = new byte[len];
        for(int i = 0; i < len; i++)
            connection.keyTable[i] = dataBlock.getInput().readByte();

        // each key byte is chained with the previous one
        for(int i = 0; i < connection.keyTable.length - 1; i++)
            connection.keyTable[i + 1] ^= connection.keyTable[i];

        // After chaining, each key byte is the XOR of all raw bytes up to it, so 1, 2, 4 becomes
        // 1, 3, 7; encryption is switched on only after the table is complete.
        connection.encrypted = true;
    }

    private PacketBuffer readMessage() throws Exception
    {
        Connection.packetCount++;
        byte type = connection.input.readByte();
        if(connection.encrypted)
            type = Connection.decodeByte(connection, type);
        int length;
        if(connection.encrypted)
        {
            // 127 marks an extended header: real type, then a 4-byte length
            if(type == 127)
            {
                byte b1 = connection.input.readByte();
                type = Connection.decodeByte(connection, b1);
                byte[] bs = new byte[4];
                for(int i = 0; i < 4; i++)
                    bs[i] = connection.input.readByte();

                // The decoded length bytes are big-endian, so 0, 0, 0x12, 0x34 gives 4660; a set
                // top bit makes the length negative, and it is rejected below.
                length = Connection.decodeByte(connection, bs[3]) & 0xFF | (Connection.decodeByte(connection, bs[2]) & 0xFF) << 8 | (Connection.decodeByte(connection, bs[1]) & 0xFF) << 16 | (Connection.decodeByte(connection, bs[0]) & 0xFF) << 24;
            } 
            else
            {
                byte b1 = connection.input.readByte();
                byte b2 = connection.input.readByte();
                // The short encrypted form is a 2-byte big-endian length from 0 to 65535, like the
                // plain readUnsignedShort.
                length = (Connection.decodeByte(connection, b1) & 0xFF) << 8 | Connection.decodeByte(connection, b2) & 0xFF;
            }
        } 
        else
            length = connection.input.readUnsignedShort();
        if(length < 0)
            throw new IOException("Invalid packet length");
        // the body is collected as it arrives, so memory grows only with the bytes actually received
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
        int n = 0;
        int total = 0;
        // A read returning -1 ends the loop, and a short total then throws EOFException; a zero
        // length reads nothing and yields an empty body.
        while(n != -1 && total < length)
            if((n = connection.input.read(chunk, 0, Math.min(chunk.length, length - total))) > 0)
            {
                body.write(chunk, 0, n);
                total += n;
                connection.totalBytes += 5 + total;
            }
        if(total < length)
            throw new EOFException();
        byte[] bs2 = body.toByteArray();
        // Body bytes are decoded only after the whole body has arrived, in arrival order after the
        // header bytes.
        if(connection.encrypted)
        {
            for(int i = 0; i < bs2.length; i++)
                bs2[i] = Connection.decodeByte(connection, bs2[i]);

        }
        return new PacketBuffer(type, bs2);
    }
}
