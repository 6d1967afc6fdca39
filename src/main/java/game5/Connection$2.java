/*
 * Runs a read loop over the connection's input stream, framing each packet as an id byte, a
 * big-endian length and a body that is read in full. Until a key packet arrives, the length is a
 * plain unsigned short. After that, every header and body byte passes through Connection.decrypt,
 * and an id of 0x7F introduces a 4-byte length. A packet of type -40 installs the key; every other
 * packet goes to connection.handler.onPacket. When reading fails while connection.running is still
 * set, the handler gets onTimeout or onClose and the connection's thread is stopped.
 */
package game5;

import java.io.EOFException;
import java.io.IOException;

/**
 * Pulls in and decrypts packets and directs the
 * decrypted data to the connection's handler.
 * 
 **/

public final class Connection$2 implements Runnable 
{
	public final Connection connection;
	public Connection$2(Connection connection) 
	{
		this.connection = connection;
	}
	
	public final void run() 
	{
		PacketBuffer packet;
		try
		{
			// The loop normally ends through an exception from readPacket, such as EOF or a bad
			// size, which the outer catch swallows. Clearing connection.running also ends it
			// before the next read.
			while (connection.running && (packet = this.readPacket()) != null)
			{
				// A failure while handling one packet is only printed, so the stream keeps being
				// read.
				try
				{
					if (packet.type == -40)
					{
						readKey(packet);
					}
					else
					{
						connection.handler.onPacket(packet);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			
		}
		
		// No callback runs if running was cleared first, so a deliberate stop stays silent.
		if(connection.running)
		{
			if(connection.handler != null)
			{
				// More than 500 ms since lastActivity is reported as a timeout, anything sooner as
				// a close.
				if(System.currentTimeMillis() - connection.lastActivity > 500L)
				{
					connection.handler.onTimeout();
				}
				else
				{
					connection.handler.onClose();
				}
			}
			if(Connection.thread(connection) != null) Connection.stopThread(connection);
		}

	}

	/**
	 * The first byte gives the key length as a signed byte, so a negative value makes the array
	 * allocation throw.
	 */
	private void readKey(PacketBuffer packet) throws IOException
	{
		byte size = (packet.getInput().readByte());
		// Read PacketBuffer contents and read key
		connection.key = new byte[size];
		for (int i = 0; i < size; i++)
		{
			connection.key[i] = packet.getInput().readByte();
		}
		// Each byte is XORed with the already-updated byte before it, giving a running XOR; for
		// example, [1, 2, 4] becomes [1, 3, 7].
		for (int i = 0; i < connection.key.length - 1; i++)
		{
			connection.key[i + 1] = (byte) (connection.key[i + 1] ^ connection.key[i]);
		}
		// From here on readPacket decrypts ids, lengths and bodies.
		connection.encrypted = true;
	}

	private PacketBuffer readPacket() throws Exception
	{
		// The count rises for every read attempt, including one that ends in an exception.
		Connection.packetCount++;
		// Read id

		byte id = connection.input.readByte();
		if (connection.encrypted)
		{
			id =  Connection.decrypt(connection, id);
		}

		// Read size
		int size;
		if (connection.encrypted)
		{
			// 0x7F marks the long form: the real id follows in the next byte, then a 4-byte
			// length, most significant byte first.
			if (id == 0x7F)
			{
				byte tHeader = connection.input.readByte();
				id =  Connection.decrypt(connection, tHeader);
				byte[] sHeader = { connection.input.readByte(), connection.input.readByte(), connection.input.readByte(), connection.input.readByte() };
				// Java evaluates the operands left to right, so the size bytes go through decrypt
				// in the order 3, 2, 1, 0.
				size = (( Connection.decrypt(connection, sHeader[3]) & 0xFF) | (( Connection.decrypt(connection, sHeader[2]) & 0xFF) << 8)
						| (( Connection.decrypt(connection, sHeader[1]) & 0xFF) << 16) | (( Connection.decrypt(connection, sHeader[0]) & 0xFF) << 24));
			}
			else
			{
				byte sHeader1 = connection.input.readByte();
				byte sHeader2 = connection.input.readByte();
				size = (( Connection.decrypt(connection, sHeader1) & 0xFF) << 8) | ( Connection.decrypt(connection, sHeader2) & 0xFF);
			}
		}
		else
		{
			// Without encryption the length is 0 to 65535.
			size = connection.input.readUnsignedShort();
		}

		// Only the 4-byte form can yield a negative size, when its top bit is set.
		if (size < 0)
		{
			throw new IOException("Invalid packet size: " + size);
		}

		// Read content, growing the buffer as the data arrives
		byte[] data = new byte[Math.min(size, 4096)];
		int pos = 0;
		int read = 0;
		// The first buffer holds at most 4096 bytes, so a large declared size is not allocated
		// before its data arrives. A size of 0 skips the loop entirely.
		while ((read != -1) && (pos < size))
		{
			if (pos == data.length)
			{
				data = growBuffer(data, size);
			}
			read = connection.input.read(data, pos, data.length - pos);
			if (read > 0)
			{
				pos += read;
				// Each chunk adds 5 plus the total received so far for this packet; two 100-byte
				// chunks add 105 and then 205.
				connection.bytesRead += 5 + pos;
			}
		}
		// The stream ended before the declared size arrived.
		if (pos < size)
		{
			throw new EOFException();
		}
		if (connection.encrypted)
		{
			// pos can reach size only when data.length equals size, so this loop covers exactly
			// the body.
			for (int i = 0; i < data.length; i++)
			{
				data[i] =  Connection.decrypt(connection, data[i]);
			}
		}

		return new PacketBuffer(id, data);
	}

	/**
	 * Doubles the buffer until more than half of size is reached, then jumps straight to size. For
	 * size 10000 the steps are 4096, 8192, 10000, so the buffer never exceeds size.
	 */
	private static byte[] growBuffer(byte[] data, int size)
	{
		int length = data.length > size / 2 ? size : data.length * 2;
		byte[] grown = new byte[length];
		System.arraycopy(data, 0, grown, 0, data.length);
		return grown;
	}
}
