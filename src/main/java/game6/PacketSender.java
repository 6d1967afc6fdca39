/*
 * Builds and sends the client's outgoing game packets. Each send method creates a DataBuffer
 * tagged with a one-byte packet type and writes its fields to the buffer's out stream in a fixed
 * order. It then hands the buffer to the shared connection and, in most methods, closes it
 * afterwards. One lazily created instance is shared through getInstance, and its connection field
 * must be assigned before any send method runs. Several packet types are reused by methods with
 * different field layouts, and most write errors are swallowed, so callers get no signal that a
 * packet was dropped.
 */
package game6;

import game6.code.main.GameMidlet;

import java.io.IOException;

/**
 * Holds only the connection that packets go to. Each send method builds a new buffer per call, so
 * nothing is carried from one send to the next.
 */
public final class PacketSender extends PacketSenderBase {
	/**
	 * Target of every send. While it is null, a send throws NullPointerException: methods that
	 * catch only IOException let it reach the caller, and methods that catch Exception drop it
	 * silently.
	 */
	public NetworkState connection;
	/**
	 * Shared instance, built on the first getInstance call and dropped by clears.
	 */
	public static PacketSender instance;

	static {
		// register this class with the runtime class table
		Static.regClass(39);
		cinitclone();
	}

	/**
	 * Creates the instance on first use. After clears, the next call builds a new one whose
	 * connection starts null and must be assigned again.
	 */
	public static PacketSender getInstance() {
		if (PacketSender.instance == null) {
			PacketSender.instance = new PacketSender();
		}
		return PacketSender.instance;
	}

	/**
	 * Only wraps the DataBuffer constructor, so sendUnitOrder and the other methods that call new
	 * DataBuffer directly produce the same kind of packet.
	 */
	private static DataBuffer createPacket(final byte type) {
		return new DataBuffer(type);
	}

	/**
	 * Wire layout is the index as a byte, then direction as a short.
	 */
	public final void sendUnitCommand(final int index, final int direction) {
		final DataBuffer packet = createPacket((byte) 100);
		try {
			packet.out.writeByte(index);
			packet.out.writeShort(direction);
			this.connection.send(packet);
			packet.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Fields go out as y, a, x, b, mode rather than in parameter order, so the reader must expect
	 * y first.
	 */
	public final void sendMoveOrder(final int x, final int y, final int a, final int b, final int mode) {
		final DataBuffer packet = createPacket((byte) 24);
		try {
			packet.out.writeShort(y);
			packet.out.writeByte(a);
			packet.out.writeShort(x);
			packet.out.writeByte(b);
			packet.out.writeShort(mode);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Reuses type 24 with the sendMoveOrder layout and fixed values. It is equivalent to
	 * sendMoveOrder(0, 0, 127, 0, 1), which writes y=0, a=127, x=0, b=0, mode=1.
	 */
	public final void sendDefaultState() {
		final DataBuffer j = createPacket((byte) 24);
		try {
			j.out.writeShort(0);
			j.out.writeByte(127);
			j.out.writeShort(0);
			j.out.writeByte(0);
			j.out.writeShort(1);
			this.connection.send(j);
			j.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * The leading byte is always 0 here, followed by n as a short.
	 */
	public final void sendSelect(final short n) {
		final DataBuffer packet = createPacket((byte) 29);
		try {
			packet.out.writeByte(0);
			packet.out.writeShort(n);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Type 50 is also used by sendMixedFields with a longer layout. This form carries only
	 * direction, then code.
	 */
	public final void sendTargetCode(final int code, final byte direction) {
		final DataBuffer packet = createPacket((byte) 50);
		try {
			packet.out.writeByte(direction);
			packet.out.writeShort(code);
			this.connection.send(packet);
			packet.close();
		} catch (Exception ex) {
		}
	}

	public final void sendTargetedCommand(final byte requestCode, final short value) {
		final DataBuffer packet = createPacket((byte) 28);
		try {
			packet.out.writeByte(requestCode);
			packet.out.writeShort(value);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Calls new DataBuffer directly. A write failure is printed, but send sits outside the try, so
	 * the packet still goes out.
	 */
	public final void sendUnitOrder(final int index, final int value, final int direction) {
		final DataBuffer dataBuffer = new DataBuffer((byte) (-64));
		try {
			dataBuffer.out.writeByte(index);
			dataBuffer.out.writeShort(value);
			dataBuffer.out.writeByte(direction);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.connection.send(dataBuffer);
	}

	/**
	 * Shares type 52 with sendAreaUpdate but writes c first, then a, then b as a short. Because
	 * send follows the try block, it runs even if a write threw.
	 */
	public final void sendSlotUpdate(final int a, final int b, final int c) {
		final DataBuffer buff = createPacket((byte) 52);
		try {
			buff.out.writeByte(c);
			buff.out.writeByte(a);
			buff.out.writeShort(b);
		} catch (Exception ex) {
		}
		this.connection.send(buff);
		buff.close();
	}

	/**
	 * Same type 52 as sendSlotUpdate, but with one byte and two shorts, written in parameter order
	 * a, b, c.
	 */
	public final void sendAreaUpdate(final int a, final int b, final int c) {
		final DataBuffer buff = createPacket((byte) 52);
		try {
			buff.out.writeByte(a);
			buff.out.writeShort(b);
			buff.out.writeShort(c);
		} catch (Exception ex) {
		}
		this.connection.send(buff);
		buff.close();
	}

	/**
	 * A single UTF string. An IOException from the write or the send skips the close and ends the
	 * call quietly.
	 */
	public final void sendName(final String name) {
		final DataBuffer packet = createPacket((byte) 27);
		try {
			packet.out.writeUTF(name);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	public final void sendShortRequest(final short value) {
		try {
			final DataBuffer packet;
			(packet = createPacket((byte) 18)).out.writeShort(value);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Send lies outside the try, so the chat packet goes out even if writeUTF failed.
	 */
	public final void sendChat(final String message) {
		final DataBuffer packet = createPacket((byte) (-18));
		try {
			packet.out.writeUTF(message);
		} catch (IOException ex) {
		}
		this.connection.send(packet);
	}

	/**
	 * Name, then password, as two UTF strings. The packet is sent whatever the writes did.
	 */
	public final void sendAccount(final String name, final String password) {
		final DataBuffer packet = createPacket((byte) (-5));
		try {
			packet.out.writeUTF(name);
			packet.out.writeUTF(password);
		} catch (IOException ex) {
		}
		this.connection.send(packet);
	}

	/**
	 * Carries no payload; only the packet type is sent.
	 */
	public final void sendKeepAlive() {
		final DataBuffer packet = createPacket((byte) 31);
		this.connection.send(packet);
		packet.close();
	}

	public final void sendRequestId(final int id) {
		final DataBuffer packet = createPacket((byte) 23);
		try {
			packet.out.writeShort(id);
			this.connection.send(packet);
			packet.close();
		} catch (IOException ex) {
		}
	}

	public final void sendShortNotify(final short value) {
		final DataBuffer packet = createPacket((byte) (-22));
		try {
			packet.out.writeShort(value);
		} catch (IOException ex) {
		}
		this.connection.send(packet);
	}

	/**
	 * Writes the credentials, a display scale byte, the client version, platform and device
	 * strings, then the canvas mode. The player reset and the clearing of the pending dialog at
	 * the end run only when every write and the send finished without an IOException.
	 */
	public final void sendLoginInfo(final String username, final String password, final String sessionToken) {
		final DataBuffer packet = createPacket((byte) 1);
		try {
			packet.out.writeUTF(username);
			packet.out.writeUTF(password);
			packet.out.writeUTF(sessionToken);
			// The real scale is sent only when neither scanline flag is set. With either flag on,
			// 0 takes its place.
			if (!ScaledGraphics.scanlines && !ScaledGraphics.scanlineColor1) {
				packet.out.writeByte(DisplaySettings.scale);
			} else {
				packet.out.writeByte(0);
			}
			GameMidlet.version.trim();
			packet.out.writeUTF(GameMidlet.version);
			packet.out.writeUTF(GameMidlet.platform);
			packet.out.writeUTF(GameMidlet.deviceInfo);
			packet.out.writeByte(GameCanvas.mode);
			this.connection.send(packet);
			packet.close();
			GameScreen3.player.resetState();
			MainCanvas.worldScreen.pendingDialog = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends only the current DisplaySettings.scale, without the scanline check that sendLoginInfo
	 * applies.
	 */
	public final void sendClientInfo() {
		final DataBuffer buff = createPacket((byte) (-1));
		try {
			buff.out.writeByte(DisplaySettings.scale);
		} catch (Exception ex) {
		}
		this.connection.send(buff);
		buff.close();
	}

	/**
	 * Type 12 with no payload.
	 */
	public final void sendQuery() {
		final DataBuffer buff = createPacket((byte) 12);
		this.connection.send(buff);
		buff.close();
	}

	/**
	 * A byte index followed by a UTF string. A failure anywhere in the try is swallowed and
	 * nothing is sent.
	 */
	public final void sendNamedIndex(final int a, final String value) {
		try {
			final DataBuffer buff;
			(buff = createPacket((byte) 13)).out.writeByte(a);
			buff.out.writeUTF(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The pair (0, 0) counts as no position, and nothing is sent. For example, (0, 5) still goes
	 * out, because the early return needs both values to be zero.
	 */
	public final void sendCoordinates(final short x, final short y) {
		if (x == 0 && y == 0) {
			return;
		}
		final DataBuffer buff = createPacket((byte) 4);
		try {
			buff.out.writeShort(x);
			buff.out.writeShort(y);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendShortValue(final short value) {
		final DataBuffer buff = createPacket((byte) 7);
		try {
			buff.out.writeShort(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Does nothing unless NetworkState's shared instance reports connected, so calls made while
	 * offline are dropped without error.
	 */
	public final void sendShortWhenActive(final short value) {
		if (NetworkState.getInstance().connected) {
			final DataBuffer dataBuffer = new DataBuffer(
					(byte) (-51));
			try {
				dataBuffer.out.writeShort(value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.connection.send(dataBuffer);
		}
	}

	/**
	 * Same connected check as sendShortWhenActive, under packet type -52.
	 */
	public final void sendIntWhenActive(final int value) {
		if (NetworkState.getInstance().connected) {
			final DataBuffer buff = new DataBuffer((byte) (-52));
			try {
				buff.out.writeShort(value);
				this.connection.send(buff);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void sendIntRequest(final int value) {
		final DataBuffer buff = createPacket((byte) 5);
		try {
			buff.out.writeShort(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Layout is the actor count as a byte, firstValue as a byte, one short per actor taken from
	 * its layer field, then lastValue as a byte. An empty list sends just the three bytes. A
	 * non-Actor element throws ClassCastException, which the catch swallows, so nothing is sent.
	 */
	public final void sendItemList(final ObjectList actors, final int firstValue,
			final int lastValue) {
		final DataBuffer packet = createPacket((byte) 6);
		try {
			packet.out.writeByte(actors.size());
			packet.out.writeByte(firstValue);
			for (int i = 0; i < actors.size(); ++i) {
				final Actor actor = (Actor) actors.get(i);
				packet.out.writeShort(actor.layer);
			}
			packet.out.writeByte(lastValue);
			this.connection.send(packet);
			packet.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Same layout as sendItemList; only the packet type, 9, differs.
	 */
	public final void sendItemIndices(final ObjectList actors, final int firstValue,
			final int lastValue) {
		final DataBuffer packet = createPacket((byte) 9);
		try {
			packet.out.writeByte(actors.size());
			packet.out.writeByte(firstValue);
			for (int i = 0; i < actors.size(); ++i) {
				final Actor actor = (Actor) actors.get(i);
				packet.out.writeShort(actor.layer);
			}
			packet.out.writeByte(lastValue);
			this.connection.send(packet);
			packet.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes a short and two bytes under type -30. sendUnitOrderFlagsAlt uses the same layout
	 * under type -32.
	 */
	public final void sendUnitOrderFlags(final short value, final byte index, final byte subIndex) {
		final DataBuffer buff = createPacket((byte) (-30));
		try {
			buff.out.writeShort(value);
			buff.out.writeByte(index);
			buff.out.writeByte(subIndex);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Differs from sendUnitOrderFlags only in its packet type.
	 */
	public final void sendUnitOrderFlagsAlt(final short value, final byte index, final byte subIndex) {
		final DataBuffer buff = createPacket((byte) (-32));
		try {
			buff.out.writeShort(value);
			buff.out.writeByte(index);
			buff.out.writeByte(subIndex);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendText(final String text) {
		final DataBuffer buff = createPacket((byte) 71);
		try {
			buff.out.writeUTF(text);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The string count written is taken from the array, not from count, and precedes the strings.
	 * A null array throws NullPointerException and the packet is dropped.
	 */
	public final void sendStringArray(final short id, final short count, final String[] strings) {
		final DataBuffer buff = createPacket((byte) (-31));
		try {
			buff.out.writeShort(id);
			buff.out.writeShort(count);
			final byte length = (byte) strings.length;
			buff.out.writeByte(length);
			for (int i = 0; i < length; ++i) {
				buff.out.writeUTF(strings[i]);
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * A single byte under type 89.
	 */
	public final void sendByteValue(final int value) {
		final DataBuffer buff = createPacket((byte) 89);
		try {
			buff.out.writeByte(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Two UTF strings, first then second.
	 */
	public final void sendPairText(final String first, final String second) {
		final DataBuffer buff = createPacket((byte) (-73));
		try {
			buff.out.writeUTF(first);
			buff.out.writeUTF(second);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Two bytes, then c as a short.
	 */
	public final void sendTripleValue(final int a, final int b, final int c) {
		final DataBuffer buff = createPacket((byte) (-72));
		try {
			buff.out.writeByte(a);
			buff.out.writeByte(b);
			buff.out.writeShort(c);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendByteText(final byte subIndex, final String text) {
		final DataBuffer buff = createPacket((byte) 101);
		try {
			buff.out.writeByte(subIndex);
			buff.out.writeUTF(text);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendByteOnly(final byte value) {
		final DataBuffer buff = createPacket((byte) 49);
		try {
			buff.out.writeByte(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Type 50 again, told apart from sendTargetCode only by its layout: a byte, UTF text, a byte,
	 * then a short.
	 */
	public final void sendMixedFields(final byte byteValue, final String text, final byte subIndex,
			final short shortValue) {
		final DataBuffer buff = createPacket((byte) 50);
		try {
			buff.out.writeByte(byteValue);
			buff.out.writeUTF(text);
			buff.out.writeByte(subIndex);
			buff.out.writeShort(shortValue);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * A packet of type -56 with no payload.
	 */
	public final void sendEmpty() {
		try {
			final DataBuffer buff = createPacket((byte) (-56));
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * What follows the leading byte depends on its value. 0 adds nothing, 1 and 3 add shortValue,
	 * 2 adds shortValue2 then text, and any other value also adds nothing. For example, (2, 9, 4,
	 * "x") writes 2, 4, "x".
	 */
	public final void sendStatusChange(final byte byteValue, final short shortValue, final short shortValue2,
			final String text) {
		try {
			final DataBuffer buff;
			(buff = createPacket((byte) 48)).out.writeByte(byteValue);
			if (byteValue != 0) {
				if (byteValue == 1) {
					buff.out.writeShort(shortValue);
				} else if (byteValue == 2) {
					buff.out.writeShort(shortValue2);
					buff.out.writeUTF(text);
				} else if (byteValue == 3) {
					buff.out.writeShort(shortValue);
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses out.write for the first field, then writes the short.
	 */
	public final void sendByteShortPair(final byte b, final short s) {
		try {
			final DataBuffer buff;
			(buff = createPacket((byte) 54)).out.write(b);
			buff.out.writeShort(s);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendIntPair(final int a, final int b) {
		final DataBuffer buff = createPacket((byte) 60);
		try {
			buff.out.writeByte(a);
			buff.out.writeShort(b);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Only byteValue 0 fills the packet: the byte, the list size, then each non-null item's y as a
	 * byte. For any other byteValue the packet goes out with no payload at all, not even
	 * byteValue.
	 */
	public final void sendSelection(final int byteValue, final ObjectList objectList) {
		final DataBuffer buff = createPacket((byte) (-59));
		try {
			if (byteValue == 0) {
				buff.out.writeByte(byteValue);
				buff.out.writeByte(objectList.size());
				for (int i = 0; i < objectList.size(); ++i) {
					final ItemData itemData;
					if ((itemData = (ItemData) objectList.get(i)) != null) {
						buff.out.writeByte(itemData.y);
					}
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendByteFlag(final byte value) {
		final DataBuffer buff = createPacket((byte) (-74));
		try {
			buff.out.writeByte(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The int goes out through writeByte under type -125.
	 */
	public final void sendIntCode(final int value) {
		final DataBuffer buff = createPacket((byte) (-125));
		try {
			buff.out.writeByte(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The only method here that writes a full int, using writeInt.
	 */
	public final void sendIntWide(final int value) {
		final DataBuffer buff = createPacket((byte) 63);
		try {
			buff.out.writeInt(value);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Shares type 67 with sendShortTriple. Writes two bytes, the list size as a byte, then each
	 * non-null character's layer as a short.
	 */
	public final void sendByteListOrders(final byte byteValue, final byte byteValue2,
			final ObjectList objectList) {
		final DataBuffer buff = createPacket((byte) 67);
		try {
			buff.out.writeByte(byteValue);
			buff.out.writeByte(byteValue2);
			final byte length = (byte) objectList.size();
			buff.out.writeByte(length);
			for (int i = 0; i < length; ++i) {
				final MapCharacter mapCharacter;
				if ((mapCharacter = (MapCharacter) objectList.get(i)) != null) {
					buff.out.writeShort(mapCharacter.layer);
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Type 67 with a leading byte and three shorts.
	 */
	public final void sendShortTriple(final byte byteValue, final short shortValue, final short shortValue2,
			final short shortValue3) {
		final DataBuffer buff = createPacket((byte) 67);
		try {
			buff.out.writeByte(byteValue);
			buff.out.writeShort(shortValue);
			buff.out.writeShort(shortValue2);
			buff.out.writeShort(shortValue3);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Only mode 1 appends value; every other mode sends the mode byte alone. Shares type 66 with
	 * sendTextShort and sendByteIntPair.
	 */
	public final void sendSwitchCommand(final byte mode, final short value) {
		final DataBuffer buff = createPacket((byte) 66);
		try {
			buff.out.writeByte(mode);
			switch (mode) {
				case 1: {
					buff.out.writeShort(value);
					break;
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The short goes out before the text, the reverse of the parameter order.
	 */
	public final void sendTextShort(final byte byteValue, final String text, final short value) {
		final DataBuffer buff = createPacket((byte) 66);
		try {
			buff.out.writeByte(byteValue);
			buff.out.writeShort(value);
			buff.out.writeUTF(text);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * value is written first, then subIndex, opposite to the parameter order.
	 */
	public final void sendByteIntPair(final byte subIndex, final int value) {
		final DataBuffer buff = createPacket((byte) 66);
		try {
			buff.out.writeByte(value);
			buff.out.writeByte(subIndex);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the number of quick slots, then one byte per slot: the slot's id, or -1 for an empty
	 * slot. For example, slots {id 3, null} give 2, 3, -1.
	 */
	public final void sendCounts() {
		final DataBuffer buff = createPacket((byte) 3);
		try {
			final int length = GameScreen.slots.length;
			buff.out.writeByte(length);
			for (int i = 0; i < length; ++i) {
				final QuickSlot itemQuickSlotListItem;
				if ((itemQuickSlotListItem = GameScreen.slots[i]) == null) {
					buff.out.writeByte(-1);
				} else {
					buff.out.writeByte(itemQuickSlotListItem.id);
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public final void sendSimple() {
		final DataBuffer buff = createPacket((byte) 15);
		try {
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * array is read at the same index as the list, so it must be at least as long as the list. A
	 * shorter array throws, the catch swallows the error, and nothing is sent.
	 */
	public final void sendIndexedList(final ObjectList objectList, final int[] array) {
		final DataBuffer buff = createPacket((byte) 68);
		try {
			final int size = objectList.size();
			buff.out.writeByte(size);
			for (int i = 0; i < size; ++i) {
				final MapCharacter mapCharacter;
				if ((mapCharacter = (MapCharacter) objectList.get(i)) != null) {
					buff.out.writeShort(mapCharacter.layer);
					buff.out.writeByte(array[i]);
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * The code goes out as a short under type -124.
	 */
	public final void sendShortCode(final int code) {
		final DataBuffer buff = createPacket((byte) (-124));
		try {
			buff.out.writeShort(code);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Mode 1 sends the leader's layer. Mode 2 adds a follower count byte and each non-null
	 * follower's layer. Other modes send the mode byte alone. leader must be non-null for modes 1
	 * and 2, or the packet is silently dropped.
	 */
	public final void sendEntityList(final int mode, final MapCharacter leader,
			final ObjectList followerList) {
		final DataBuffer buff = createPacket((byte) 70);
		try {
			buff.out.writeByte(mode);
			switch (mode) {
				case 1: {
					buff.out.writeShort(leader.layer);
					break;
				}
				case 2: {
					buff.out.writeShort(leader.layer);
					final int size = followerList.size();
					buff.out.writeByte(size);
					for (int i = 0; i < size; ++i) {
						final MapCharacter mapCharacter;
						if ((mapCharacter = (MapCharacter) followerList.get(i)) != null) {
							buff.out.writeShort(mapCharacter.layer);
						}
					}
					break;
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Array form of sendEntityList, with the same type 70 and the same per-mode layout.
	 */
	public final void sendEntityArray(final int mode, final MapCharacter leader,
			final MapCharacter[] followerArray) {
		final DataBuffer buff = createPacket((byte) 70);
		try {
			buff.out.writeByte(mode);
			switch (mode) {
				case 1: {
					buff.out.writeShort(leader.layer);
					break;
				}
				case 2: {
					buff.out.writeShort(leader.layer);
					final int length = followerArray.length;
					buff.out.writeByte(length);
					for (int i = 0; i < length; ++i) {
						if (followerArray[i] != null) {
							buff.out.writeShort(followerArray[i].layer);
						}
					}
					break;
				}
			}
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * byteValue is written ahead of shortValue, the reverse of the parameter order.
	 */
	public final void sendShortByte(final short shortValue, final byte byteValue) {
		final DataBuffer buff = createPacket((byte) (-21));
		try {
			buff.out.writeByte(byteValue);
			buff.out.writeShort(shortValue);
			this.connection.send(buff);
			buff.close();
		} catch (Exception ex) {
		}
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the shared instance, so the next getInstance builds a fresh one with no connection.
	 */
	public static void clears() {
		PacketSender.instance = null;
	}
}
