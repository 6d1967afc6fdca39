/*
 * Builds client-to-server messages and hands them to the connection held in npc. Each send method
 * creates a Packet tagged with a one-byte command id, writes fixed-order fields through
 * packet.writer, calls npc.send and usually closes the packet. Most methods catch write exceptions
 * silently, so a failed write usually means nothing is sent; a few send the packet anyway. Several
 * ids are shared by more than one method with different payload layouts (24, 50, 52, 66, 67, 70),
 * so the reader must tell them apart by context or by a leading mode byte. A single shared
 * instance is created lazily and can be dropped with clears().
 */
package game4;

import game4.code.main.GameMidlet;

import java.io.IOException;

/**
 * Stateless apart from npc: every method builds a fresh Packet per call and keeps nothing after
 * sending.
 */
public final class PacketSender extends SenderBase {

	/**
	 * Connection every send goes through. Nothing in this class assigns it, so a caller must set
	 * it before any send method runs.
	 */
	public NetworkState npc;

	/**
	 * Shared instance, built on first getInstance call and reset to null by clears().
	 */
	public static PacketSender instance;

	/**
	 * After clears(), the next call builds a new sender whose npc is unset again.
	 */
	public static PacketSender getInstance() {
		if (instance == null)
			instance = new PacketSender();
		return instance;
	}

	/**
	 * Thin wrapper over the Packet constructor; the methods that call new Packet directly get the
	 * same kind of object.
	 */
	private static Packet newPacket(byte id) {
		return new Packet(id);
	}

	public final void sendUnitOrder(int parall, int global, int leaderUnit,
			int action, int priority) {
		// Fields go out as global, leaderUnit, parall, action, priority, which is not the
		// parameter order. The server reads by position, so the write order must stay as is:
		// short, byte, short, byte, short, eight payload bytes.
		Packet packet = newPacket((byte) 24);
		try {
			packet.writer.writeShort(global);
			packet.writer.writeByte(leaderUnit);
			packet.writer.writeShort(parall);
			packet.writer.writeByte(action);
			packet.writer.writeShort(priority);
			// Sending happens inside the try, so an IOException from any earlier write skips both
			// send and close.
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
			return;
		}
	}

	
	public final void sendDefaultState() {
		// Same id and layout as sendUnitOrder, filled with fixed values: global 0, leader 127,
		// parall 0, action 0, priority 1.
		Packet packet = newPacket((byte) 24);
		try {
			packet.writer.writeShort(0);
			packet.writer.writeByte(127);
			packet.writer.writeShort(0);
			packet.writer.writeByte(0);
			packet.writer.writeShort(1);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
			return;
		}
	}

	public final void sendLoginInfo(String inputText1, String inputText2,
			String inputText3) {
		// Payload: three input strings, a scale byte, the trimmed user name, password, server and
		// client type, in that order.
		Packet packet = newPacket((byte) 1);
		try {
			packet.writer.writeUTF(inputText1);
			packet.writer.writeUTF(inputText2);
			packet.writer.writeUTF(inputText3);
			// Uses non-short-circuit OR, so both flags are read. If either is set the scale goes
			// out as 0 instead of ScaledGraphics.scale.
			if (GameUtil.debugMode | GameUtil.smallScreen) {
				packet.writer.writeByte(0);
			} else {
				packet.writer.writeByte(ScaledGraphics.scale);
			}
			// The trimmed name is stored back into GameMidlet.userName, so the shared field
			// changes as a side effect of logging in.
			GameMidlet.userName = GameMidlet.userName.trim();
			packet.writer.writeUTF(GameMidlet.userName);
			packet.writer.writeUTF(GameMidlet.password);
			packet.writer.writeUTF(GameMidlet.server);
			packet.writer.writeByte(ScaledGameCanvas.clientType);
			npc.send(packet);
			packet.close();
			// These UI updates run only when every write and the send succeeded.
			Resources.hero.iconBolt();
			Game.instance.cancelButton = null;
			return;
		} catch (IOException e) {
			// Unlike most senders here, a failure is printed before returning.
			e.printStackTrace();
			return;
		}
	}

	public final void sendPing() {
		// No payload and no checked writes, so no try block is needed.
		Packet packet = newPacket((byte) 12);
		npc.send(packet);
		packet.close();
	}

	public final void sendByteText(int location, String chatText) {
		try {
			Packet packet;
			(packet = newPacket((byte) 13)).writer.writeByte(location);
			packet.writer.writeUTF(chatText);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
		}
	}

	public final void sendShortPair(short loc, short x) {
		// Both zero means nothing is sent: (0, 0) returns at once, while (0, 5) sends both shorts.
		if (loc == 0 && x == 0)
			return;
		Packet packet = newPacket((byte) 4);
		try {
			packet.writer.writeShort(loc);
			packet.writer.writeShort(x);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortSignal(short location) {
		Packet packet = newPacket((byte) 7);
		try {
			packet.writer.writeShort(location);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortIfEnabled(short value) {
		// Checks the connected flag on the shared NetworkState, not on npc, then sends through
		// npc.
		if (NetworkState.getInstance().connected) {
			// Built with new Packet directly and not closed after sending.
			Packet packet = new Packet((byte) -51);
			try {
				packet.writer.writeShort(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if the write failed, after the stack trace is printed, so the packet may
			// carry only its id.
			npc.send(packet);
		}
	}

	public final void sendIntIfEnabled(int value) {
		if (NetworkState.getInstance().connected) {
			Packet packet = new Packet((byte) -52);
			try {
				// The int argument is written with writeShort, taking two bytes like the other
				// short fields.
				packet.writer.writeShort(value);
				npc.send(packet);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public final void sendIntSignal(int value) {
		Packet packet = newPacket((byte) 5);
		try {
			// Same two-byte write as sendIntIfEnabled under a different id, without the connection
			// check.
			packet.writer.writeShort(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortValue(int pos) {
		Packet packet = newPacket((byte) 23);
		try {
			packet.writer.writeShort(pos);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
			return;
		}
	}

	public final void sendTwoTexts(String header, String body) {
		// A write failure is ignored and the packet is still sent, possibly without its full
		// payload; it is not closed afterwards.
		Packet packet = newPacket((byte) -5);
		try {
			packet.writer.writeUTF(header);
			packet.writer.writeUTF(body);
		} catch (IOException e) {
		}
		npc.send(packet);

	}

	public final void sendTextOnly(String text) {
		// Same pattern as sendTwoTexts: a failed write is ignored, the packet is still sent and
		// never closed.
		Packet packet = newPacket((byte) -18);
		try {
			packet.writer.writeUTF(text);
		} catch (IOException e) {
		}
		npc.send(packet);

	}

	public final void sendIntAndByte(int groupId, byte action) {
		Packet packet = newPacket((byte) 50);
		try {
			// Action byte goes before the group id, the reverse of the parameter order. Shares id
			// 50 with sendTextWithIds.
			packet.writer.writeByte(action);
			packet.writer.writeShort(groupId);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
		}
	}

	public final void sendShortNoFlush(short value) {
		// Sent even if the write failed; the packet is not closed here.
		Packet packet = newPacket((byte) -22);
		try {
			packet.writer.writeShort(value);
		} catch (IOException e) {
		}
		npc.send(packet);

	}

	public final void sendText(String cardName) {
		Packet packet = newPacket((byte) 27);
		try {
			packet.writer.writeUTF(cardName);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
		}
	}

	public final void sendSelectShort(short id) {
		Packet packet = newPacket((byte) 29);
		try {
			// A leading 0 byte precedes the id.
			packet.writer.writeByte(0);
			packet.writer.writeShort(id);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
		}
	}

	public final void sendByteAndShort(byte troopPerGained, short value) {
		Packet packet = newPacket((byte) 28);
		try {
			packet.writer.writeByte(troopPerGained);
			packet.writer.writeShort(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
		}
	}

	public final void sendByteByteShort(int troopId, int locationId, int amount) {
		// Writes amount, troopId, locationId, not the parameter order. Shares id 52 with
		// sendByteShortShort, whose layout is byte, short, short instead of byte, byte, short.
		Packet packet = newPacket((byte) 52);
		try {
			packet.writer.writeByte(amount);
			packet.writer.writeByte(troopId);
			packet.writer.writeShort(locationId);
		} catch (Exception e) {
		}

		// Reached even after a failed write, since the catch block falls through.
		npc.send(packet);
		packet.close();
	}

	public final void sendByteShortShort(int troopId, int locId, int value) {
		// Same id as sendByteByteShort but five payload bytes instead of four.
		Packet packet = newPacket((byte) 52);
		try {
			packet.writer.writeByte(troopId);
			packet.writer.writeShort(locId);
			packet.writer.writeShort(value);
		} catch (Exception e) {
		}
		npc.send(packet);
		packet.close();
	}
	
	public final void sendByteShortByte(int type, int id, int value) {
		// Built with new Packet directly; a failed write is printed and the packet still sent,
		// without being closed.
		Packet packet = new Packet((byte) -64);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeShort(id);
			packet.writer.writeByte(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		npc.send(packet);
	}

	public final void sendEmptyPacket() {
		// Empty request carrying only its id.
		Packet packet = newPacket((byte) 31);
		npc.send(packet);
		packet.close();
	}

	public final void sendSimpleRequest() {
		try {
			// Empty request; the try has no checked writes and catches whatever npc.send may
			// throw.
			Packet packet = newPacket((byte) -56);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortOnly(short troopTypes) {
		try {
			Packet packet;
			(packet = newPacket((byte) 18)).writer.writeShort(troopTypes);
			npc.send(packet);
			packet.close();
			return;
		} catch (IOException e) {
		}
	}

	public final void sendFlagByte() {
		Packet packet = newPacket((byte) -1);

		try {
			// Always sends ScaledGraphics.scale, unlike sendLoginInfo, which may send 0 in its
			// place.
			packet.writer.writeByte(ScaledGraphics.scale);
		} catch (Exception e) {
		}

		npc.send(packet);
		packet.close();
	}

	public final void sendTypedShort(int type, int value) {
		Packet packet = newPacket((byte) 100);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeShort(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitIdList(ObjectList units, int mode, int extra) {
		Packet packet = newPacket((byte) 6);
		try {
			// Layout: count byte, mode byte, one short id per unit, extra byte.
			packet.writer.writeByte(units.size());
			packet.writer.writeByte(mode);
			for (int i = 0; i < units.size(); i++) {
				// A null element makes unit.id throw; the catch swallows it, so nothing is sent.
				GameObject unit = (GameObject) units.elementAt(i);
				packet.writer.writeShort(unit.id);
			}
			packet.writer.writeByte(extra);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitIdListAlt(ObjectList units, int mode, int extra) {
		// Same layout as sendUnitIdList under id 9.
		Packet packet = newPacket((byte) 9);
		try {
			packet.writer.writeByte(units.size());
			packet.writer.writeByte(mode);
			for (int i = 0; i < units.size(); i++) {
				GameObject unit = (GameObject) units.elementAt(i);
				packet.writer.writeShort(unit.id);
			}
			packet.writer.writeByte(extra);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendIdWithBytes(short id, byte first, byte second) {
		// Layout: id short, then two bytes.
		Packet packet = newPacket((byte) -30);
		try {
			packet.writer.writeShort(id);
			packet.writer.writeByte(first);
			packet.writer.writeByte(second);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendIdWithBytesAlt(short id, byte first, byte second) {
		// Same layout as sendIdWithBytes under id -32.
		Packet packet = newPacket((byte) -32);
		try {
			packet.writer.writeShort(id);
			packet.writer.writeByte(first);
			packet.writer.writeByte(second);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendName(String name) {
		Packet packet = newPacket((byte) 71);
		try {
			packet.writer.writeUTF(name);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendTextLines(short first, short second, String[] lines) {
		// Layout: two shorts, a line count byte, then each line as UTF text.
		Packet packet = newPacket((byte) -31);
		try {
			packet.writer.writeShort(first);
			packet.writer.writeShort(second);
			// The loop runs to this byte-cast count, not to lines.length; arrays of up to 127
			// entries send every line.
			byte count = (byte) lines.length;
			packet.writer.writeByte(count);
			for (int i = 0; i < count; i++) {
				packet.writer.writeUTF(lines[i]);
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByteValue(int value) {
		Packet packet = newPacket((byte) 89);
		try {
			packet.writer.writeByte(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendTextPair(String first, String second) {
		Packet packet = newPacket((byte) -73);
		try {
			packet.writer.writeUTF(first);
			packet.writer.writeUTF(second);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendTwoBytesAndShort(int first, int second, int value) {
		Packet packet = newPacket((byte) -72);
		try {
			packet.writer.writeByte(first);
			packet.writer.writeByte(second);
			packet.writer.writeShort(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByteAndText(byte type, String text) {
		// Type byte then text.
		Packet packet = newPacket((byte) 101);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeUTF(text);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByte(byte value) {
		Packet packet = newPacket((byte) 49);
		try {
			packet.writer.writeByte(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendTextWithIds(byte type, String text, byte slot, short id) {
		// Shares id 50 with sendIntAndByte; the reader gets a type byte, text, slot byte and id
		// short here.
		Packet packet = newPacket((byte) 50);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeUTF(text);
			packet.writer.writeByte(slot);
			packet.writer.writeShort(id);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	// Mode 0 sends no payload, 1 and 3 send the id, 2 sends the target id and text.
	public final void sendModeRequest(byte mode, short id, short targetId, String text) {
		try {
			Packet packet;
			(packet = newPacket((byte) 48)).writer.writeByte(mode);
			// Any mode other than 1, 2 or 3 also sends only the mode byte.
			if (mode != 0) {
				if (mode == 1) {
					packet.writer.writeShort(id);
				} else if (mode == 2) {
					packet.writer.writeShort(targetId);
					packet.writer.writeUTF(text);
				} else if (mode == 3) {
					packet.writer.writeShort(id);
				}
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendRawByteAndShort(byte value, short id) {
		try {
			Packet packet;
			(packet = newPacket((byte) 54)).writer.write(value);
			packet.writer.writeShort(id);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByteShortPair(int type, int id) {
		Packet packet = newPacket((byte) 60);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeShort(id);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendItemTypes(int mode, ObjectList items) {
		Packet packet = newPacket((byte) -59);
		try {
			// Only mode 0 writes anything; every other mode sends the id alone, without even a
			// mode byte.
			if (mode == 0) {
				packet.writer.writeByte(mode);
				// The count is the full list size, but null items are skipped below, so fewer type
				// bytes than the count can follow.
				packet.writer.writeByte(items.size());
				for (int i = 0; i < items.size(); i++) {
					Item item;
					if ((item = (Item) items.elementAt(i)) != null) {
						packet.writer.writeByte(item.type);
					}
				}
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByteSignal(byte value) {
		Packet packet = newPacket((byte) -74);
		try {
			packet.writer.writeByte(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendByteCode(int value) {
		Packet packet = newPacket((byte) -125);
		try {
			packet.writer.writeByte(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendIntValue(int value) {
		// Writes a full four-byte int, unlike the Int-named methods above that write a short.
		Packet packet = newPacket((byte) 63);
		try {
			packet.writer.writeInt(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitSelection(byte first, byte second, ObjectList units) {
		Packet packet = newPacket((byte) 67);
		try {
			packet.writer.writeByte(first);
			packet.writer.writeByte(second);
			// Count is the full size cast to a byte; null entries are skipped, so fewer ids than
			// the count can follow.
			byte count = (byte) units.size();
			packet.writer.writeByte(count);
			for (int i = 0; i < count; i++) {
				GameObject unit;
				// Elements are cast to Unit; a non-Unit element throws, the catch swallows it and
				// nothing is sent.
				if ((unit = (Unit) units.elementAt(i)) != null) {
					packet.writer.writeShort(unit.id);
				}
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendThreeShorts(byte type, short first, short second, short third) {
		// Shares id 67 with sendUnitSelection; layout is type byte then three shorts.
		Packet packet = newPacket((byte) 67);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeShort(first);
			packet.writer.writeShort(second);
			packet.writer.writeShort(third);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendOptionalShort(byte mode, short value) {
		Packet packet = newPacket((byte) 66);
		try {
			packet.writer.writeByte(mode);
			// Mode 1 adds the value short; any other mode sends only the mode byte.
			switch (mode) {
				case 1:
					packet.writer.writeShort(value);
					break;
				default:
					break;
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortAndText(byte type, String text, short id) {
		// Third sender on id 66: type byte, id short, then text, which is not the parameter order.
		Packet packet = newPacket((byte) 66);
		try {
			packet.writer.writeByte(type);
			packet.writer.writeShort(id);
			packet.writer.writeUTF(text);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendTwoBytes(byte second, int first) {
		Packet packet = newPacket((byte) 66);
		try {
			// first is written before second, though the parameter list puts second first.
			packet.writer.writeByte(first);
			packet.writer.writeByte(second);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	// Empty slots are sent as -1.
	public final void sendEquipment() {
		Packet packet = newPacket((byte) 3);
		try {
			// Length byte, then one byte per equipment slot.
			int length = PlayerData.equipment.length;
			packet.writer.writeByte(length);
			for (int i = 0; i < length; i++) {
				EquipmentSlot slot;
				if ((slot = PlayerData.equipment[i]) == null) {
					packet.writer.writeByte(-1);
				} else {
					packet.writer.writeByte(slot.id);
				}
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendRefresh() {
		// Empty request; the try catches whatever npc.send may throw.
		Packet packet = newPacket((byte) 15);
		try {
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitValues(ObjectList units, int[] values) {
		Packet packet = newPacket((byte) 68);
		try {
			// The count covers null entries too, but they add neither id nor value.
			int count = units.size();
			packet.writer.writeByte(count);
			for (int i = 0; i < count; i++) {
				GameObject unit;
				if ((unit = (Unit) units.elementAt(i)) != null) {
					packet.writer.writeShort(unit.id);
					// values is indexed with the same i as units, so it must be at least as long;
					// a shorter array throws, the catch swallows it and nothing is sent.
					packet.writer.writeByte(values[i]);
				}
			}
			this.npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortCode(int value) {
		Packet packet = newPacket((byte) -124);
		try {
			packet.writer.writeShort(value);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitAction(int mode, Unit unit, ObjectList units) {
		Packet packet = newPacket((byte) 70);
		try {
			// Mode 1 sends the unit id; mode 2 sends the unit id, a count and the other ids; any
			// other mode sends the mode byte alone, so unit and units may then be null.
			packet.writer.writeByte(mode);
			switch (mode) {
				case 1:
					packet.writer.writeShort(unit.id);
					break;
				case 2:
					{
						packet.writer.writeShort(unit.id);
						// Count includes null entries, which are skipped below, so fewer ids than
						// the count can follow.
						int count = units.size();
						packet.writer.writeByte(count);
						for (int i = 0; i < count; i++) {
							GameObject other;
							if ((other = (Unit) units.elementAt(i)) != null) {
								packet.writer.writeShort(other.id);
							}
						}
						break;
					}
				default:
					break;
			}
			this.npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendUnitActionArray(int mode, Unit unit, Unit[] units) {
		// Same layout as sendUnitAction, reading the other units from an array.
		Packet packet = newPacket((byte) 70);
		try {
			packet.writer.writeByte(mode);
			switch (mode) {
				case 1:
					packet.writer.writeShort(unit.id);
					break;
				case 2:
					{
						packet.writer.writeShort(unit.id);
						int length = units.length;
						packet.writer.writeByte(length);
						for (int i = 0; i < length; i++) {
							if (units[i] != null) {
								packet.writer.writeShort(units[i].id);
							}
						}
						break;
					}
				default:
					break;
			}
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void sendShortWithByte(short id, byte type) {
		Packet packet = newPacket((byte) -21);
		try {
			// Type byte goes before the id, the reverse of the parameter order.
			packet.writer.writeByte(type);
			packet.writer.writeShort(id);
			npc.send(packet);
			packet.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Empty hook, called once from the static initializer.
	 */
	public static void cinitclone() {
	}

	public static void clears() {
		// Drops the shared instance; the next getInstance call builds a new sender with npc unset.
		instance = null;
	}

	static {
		// Runs once when the class is loaded, registering it with Static before calling
		// cinitclone.
		Static.regClass(39);
		cinitclone();
	}
}
