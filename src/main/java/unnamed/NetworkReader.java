/*
 * Runs the receive loop for a NetworkManager: each packet read is either a key packet (type -40)
 * or is passed to the manager's handler. Once a key has arrived, every later header and body byte
 * goes through NetworkManager.decode. If the loop ends while the manager is still running, the
 * handler is told the connection was disconnected or finished, and the manager is cleaned up.
 */
package unnamed;

import java.io.IOException;

public final class NetworkReader implements Runnable {

	public final NetworkManager manager;

	public NetworkReader(NetworkManager manager) {
		this.manager = manager;
	}

	public final void run() {
		try {
			DataBuffer packet;
			while (manager.running && (packet = readPacket()) != null) {
				// A failure while handling one packet is printed and the loop goes on; a failure
				// while reading ends the loop.
				try {
					if (packet.type == -40)
						readKey(packet);
					else
						manager.handler.handle(packet);
				} catch (Exception e) {
					Exception e1 = e;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		if (manager.running) {
			if (manager.handler != null) {
				// More than 500 ms without data is treated as a disconnect; otherwise the handler
				// is told it finished.
				if (System.currentTimeMillis() - manager.lastReceiveTime > 500L)
					manager.handler.disconnected();
				else
					manager.handler.finish();
			}
			if (NetworkManager.thread(manager) != null)
				NetworkManager.cleanup(manager);
		}
	}

	private void readKey(DataBuffer packet) throws IOException {
		byte size = packet.input().readByte();
		manager.key = new byte[size];
		for (int i = 0; i < size; i++)
			manager.key[i] = packet.input().readByte();
		// Each byte is XORed with the already-chained byte before it, so key[i] becomes the XOR of
		// received bytes 0..i: {1, 2, 4} becomes {1, 3, 7}.
		for (int i = 0; i < manager.key.length - 1; i++) {
			manager.key[i + 1] ^= manager.key[i];
		}
		manager.encrypted = true;
	}

	private DataBuffer readPacket() throws Exception {
		NetworkManager.packetCount++;
		byte type;
		type = manager.input.readByte();
		if (manager.encrypted)
			type = NetworkManager.decode(manager, type);
		int length;
		if (manager.encrypted) {
			// Type 127 marks a 4-byte length, and the real type byte follows it.
			if (type == 127) {
				byte key = manager.input.readByte();
				type = NetworkManager.decode(manager, key);
				byte bytes[] = new byte[4];
				for (int i = 0; i < 4; i++)
					bytes[i] = manager.input.readByte();

				// the length bytes are decoded from the lowest to the highest
				int l = NetworkManager.decode(manager, bytes[3]) & 0xff;
				int k = NetworkManager.decode(manager, bytes[2]) & 0xff;
				int j = NetworkManager.decode(manager, bytes[1]) & 0xff;
				int i = NetworkManager.decode(manager, bytes[0]) & 0xff;
				length = i << 24 | j << 16 | k << 8 | l;
			} else {
				byte byte1 = manager.input.readByte();
				byte byte2 = manager.input.readByte();
				int i = NetworkManager.decode(manager, byte1) & 0xff;
				int j = NetworkManager.decode(manager, byte2) & 0xff;
				length = i << 8 | j;
			}
		} else {
			length = manager.input.readUnsignedShort();
		}
		if (length < 0)
			throw new IOException("Invalid packet length: " + length);
		byte data[] = new byte[length];
		int bytesRead = 0;
		int totalBytesRead = 0;
		do {
			if (bytesRead == -1 || totalBytesRead >= length)
				break;
			if ((bytesRead = manager.input.read(data, totalBytesRead, length
					- totalBytesRead)) > 0) {
				totalBytesRead += bytesRead;
				manager.bytesRead += totalBytesRead + 5;
			}
		} while (true);
		if (manager.encrypted) {
			for (int i = 0; i < data.length; i++)
				data[i] = NetworkManager.decode(manager, data[i]);

		}
		return new DataBuffer(type, data);
	}
}
