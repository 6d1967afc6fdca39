package game8;

import game8.code.main.GameMidlet;

import java.io.IOException;

/**
 * Builds and sends outgoing packets. Each method writes its fields in a fixed order and width that
 * the receiver reads back in the same order. Reordering fields or changing a writeByte to a
 * writeShort changes the wire format. connection is set by PacketReader.connect, which must run
 * before any send method is called.
 */
public final class ServerSender extends EmptyBase {
	public PacketReader connection;
	public static ServerSender instance;

	static {
		Static.regClass(39);
		cinitclone();
	}

	/**
	 * Created on first use. After clears(), the next call builds a new instance whose connection
	 * is unset.
	 */
	public static ServerSender getInstance() {
		if (instance == null)
			instance = new ServerSender();
		return instance;
	}

	private static DataBuffer newPacket(byte pktType) {
		return new DataBuffer(pktType);
	}

	public final void sendItemUse(int idx, byte bag) {
		DataBuffer pkt = newPacket((byte) 50);
		try {
			pkt.output.writeByte(bag);
			pkt.output.writeShort(idx);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * A scale byte of 0 is sent instead of ScaledGraphics.scale when debugLog or lowDetail is set.
	 * World state and the current handler are reset only after the send completes; if an
	 * IOException is thrown first, they are left as they were.
	 */
	public final void sendClientInfo(String version, String os, String w_s) {
		DataBuffer pkt = newPacket((byte) 1);
		try {
			pkt.output.writeUTF(version);
			pkt.output.writeUTF(os);
			pkt.output.writeUTF(w_s);
			if (GameUtil.debugLog || GameUtil.lowDetail) {
				pkt.output.writeByte(0);
			} else
				pkt.output.writeByte(ScaledGraphics.scale);
			pkt.output.writeUTF(GameMidlet.clientCode.trim());
			pkt.output.writeUTF(GameMidlet.clientModel);
			pkt.output.writeUTF(GameMidlet.clientSource);
			pkt.output.writeByte(Config2.state);
			this.connection.send(pkt);
			pkt.close();
			GameScreen.world.resetState();
			GameCanvas.gameScreen.currentHandler = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void sendAck() {
		DataBuffer pkt = newPacket((byte) -1);
		try {
			// send runs outside this try, so the packet is sent even if writing the scale byte
			// fails.
			pkt.output.writeByte(ScaledGraphics.scale);
		} catch (Exception localException) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendName(String str2) {
		DataBuffer pkt = newPacket((byte) 27);
		try {
			pkt.output.writeUTF(str2);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendPing() {
		DataBuffer pkt = newPacket((byte) 31);
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendSelect(short id) {
		DataBuffer pkt = newPacket((byte) 29);
		try {
			pkt.output.writeByte(0);
			pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendRefresh() {
		DataBuffer pkt = newPacket((byte) 12);
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendIndexedText(int index, String text) {
		try {
			DataBuffer pkt = newPacket((byte) 13);
			pkt.output.writeByte(index);
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendText(String text) {
		DataBuffer pkt = newPacket((byte) -18);
		try {
			pkt.output.writeUTF(text);
		} catch (IOException localIOException) {
		}

		this.connection.send(pkt);
	}

	public final void sendShortValue(short value) {
		DataBuffer pkt = newPacket((byte) -22);
		try {
			pkt.output.writeShort(value);
		} catch (IOException localIOException) {
		}

		this.connection.send(pkt);
	}

	public final void sendRequest(short data1) {
		try {
			DataBuffer pkt = newPacket((byte) 18);
			pkt.output.writeShort(data1);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException localIOException1) {
		}
	}

	public final void sendIdRequest(int data1) {
		DataBuffer pkt = newPacket((byte) 23);
		try {
			pkt.output.writeShort(data1);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}

	}

	public final void sendLogin(String user, String pass) {
		DataBuffer pkt = newPacket((byte) -5);
		try {
			pkt.output.writeUTF(user);
			pkt.output.writeUTF(pass);
		} catch (IOException e) {
		}

		this.connection.send(pkt);
	}

	/**
	 * Same layout as sendTargetInfo, with distance 0, destX 127, attacks 0, destY 0 and velocity
	 * 1.
	 */
	public final void sendDefaultTarget() {
		DataBuffer pkt = newPacket((byte) 24);
		try {
			pkt.output.writeShort(0);
			pkt.output.writeByte(127);
			pkt.output.writeShort(0);
			pkt.output.writeByte(0);
			pkt.output.writeShort(1);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendTargetInfo(int attacks, int distance, int destX,
			int destY, int velocity) {
		DataBuffer pkt = newPacket((byte) 24);
		try {
			// Wire order differs from the parameter order: distance, destX, attacks, destY,
			// velocity.
			pkt.output.writeShort(distance);
			pkt.output.writeByte(destX);
			pkt.output.writeShort(attacks);
			pkt.output.writeByte(destY);
			pkt.output.writeShort(velocity);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendTradeOffer(int tradeItemSlot, int bossHpPartId,
			int partId) {
		// Type 52 is also used by sendTradeAccept; the two have different layouts, told apart by
		// their first byte.
		DataBuffer pkt = newPacket((byte) 52);
		try {
			pkt.output.writeByte(partId);
			pkt.output.writeByte(tradeItemSlot);
			pkt.output.writeShort(bossHpPartId);
		} catch (Exception localException) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendTradeAccept(int mode, int type, int tier) {
		DataBuffer pkt = newPacket((byte) 52);
		try {
			pkt.output.writeByte(mode);
			pkt.output.writeShort(type);
			pkt.output.writeShort(tier);
		} catch (Exception localException) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendSlotChange(byte code, short data1) {
		DataBuffer pkt = newPacket((byte) 28);
		try {
			pkt.output.writeByte(code);
			pkt.output.writeShort(data1);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendChapterSelect(int chapterIndex, int mapId, int classID) {
		DataBuffer pkt = new DataBuffer((byte) -64);
		try {
			pkt.output.writeByte(chapterIndex);
			pkt.output.writeShort(mapId);
			pkt.output.writeByte(classID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.connection.send(pkt);
	}

	public final void sendPosition(short x, short y) {
		// Position (0, 0) is never sent.
		if ((x == 0) && (y == 0)) {
			return;
		}
		DataBuffer pkt = newPacket((byte) 4);
		try {
			pkt.output.writeShort(x);
			pkt.output.writeShort(y);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	/**
	 * Layout: one count byte, then one byte per slot. An empty slot is sent as -1. For example,
	 * slots [a, null, c] give 3, a.slotIndex, -1, c.slotIndex.
	 */
	public final void sendItemTable() {
		DataBuffer pkt = newPacket((byte) 3);
		try {
			int slotSize = BattleScreen.slots.length;
			pkt.output.writeByte(slotSize);
			for (int i = 0; i < slotSize; i++) {
				QuickSlot slot = BattleScreen.slots[i];
				if (slot == null)
					pkt.output.writeByte(-1);
				else {
					pkt.output.writeByte(slot.slotIndex);
				}
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendAction(int value, int partId) {
		DataBuffer pkt = newPacket((byte) 100);
		try {
			pkt.output.writeByte(value);
			pkt.output.writeShort(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendPing15() {
		DataBuffer pkt = newPacket((byte) 15);
		try {
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendShortRequest(short partId) {
		DataBuffer pkt = newPacket((byte) 7);
		try {
			pkt.output.writeShort(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendInt(int intKey) {
		DataBuffer pkt = newPacket((byte) 63);
		try {
			pkt.output.writeInt(intKey);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByte89(int mapId) {
		DataBuffer pkt = newPacket((byte) 89);
		try {
			pkt.output.writeByte(mapId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendTextPair(String first, String second) {
		DataBuffer pkt = newPacket((byte) -73);
		try {
			pkt.output.writeUTF(first);
			pkt.output.writeUTF(second);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendBytesShort(int first, int second, int value) {
		DataBuffer pkt = newPacket((byte) -72);
		try {
			pkt.output.writeByte(first);
			pkt.output.writeByte(second);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByteText(byte code, String text) {
		DataBuffer pkt = newPacket((byte) 101);
		try {
			pkt.output.writeByte(code);
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByte49(byte partId) {
		DataBuffer pkt = newPacket((byte) 49);
		try {
			pkt.output.writeByte(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByte125(int partId) {
		DataBuffer pkt = newPacket((byte) -125);
		try {
			pkt.output.writeByte(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByte74(byte partId) {
		DataBuffer pkt = newPacket((byte) -74);
		try {
			pkt.output.writeByte(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendReset() {
		try {
			DataBuffer pkt = newPacket((byte) -56);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendShortBytes(short partId, byte slot, byte mapId) {
		DataBuffer pkt = newPacket((byte) -30);
		try {
			pkt.output.writeShort(partId);
			pkt.output.writeByte(slot);
			pkt.output.writeByte(mapId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendFlagShort(short value) {
		// Nothing is built or sent while PacketReader reports no connection. sendFlagInt does the
		// same.
		if (!PacketReader.getInstance().connected) {
			return;
		}
		DataBuffer pkt = new DataBuffer((byte) -51);
		try {
			pkt.output.writeShort(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.connection.send(pkt);
	}

	public final void sendString71(String selectedConnectionName) {
		DataBuffer pkt = newPacket((byte) 71);
		try {
			pkt.output.writeUTF(selectedConnectionName);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}

	}

	public final void sendStringList(short first, short second, String[] values) {
		DataBuffer pkt = newPacket((byte) -31);
		try {
			pkt.output.writeShort(first);
			pkt.output.writeShort(second);
			byte count = (byte) values.length;
			pkt.output.writeByte(count);
			for (int i = 0; i < count; i++) {
				pkt.output.writeUTF(values[i]);
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendShortBytesAlt(short slot, byte idx, byte value) {
		DataBuffer pkt = newPacket((byte) -32);
		try {
			pkt.output.writeShort(slot);
			pkt.output.writeByte(idx);
			pkt.output.writeByte(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendFlagInt(int sourceX) {
		if (!PacketReader.getInstance().connected)
			return;
		DataBuffer pkt = new DataBuffer((byte) -52);
		try {
			pkt.output.writeShort(sourceX);
			this.connection.send(pkt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Payload depends on the mode byte: 0 sends nothing more, 1 and 3 append sourceY, 2 appends
	 * component and then the name. Any other value sends only the mode byte.
	 */
	public final void sendModeRequest(byte sourceX, short sourceY,
			short component, String localPlayerName) {
		try {
			DataBuffer pkt = newPacket((byte) 48);
			pkt.output.writeByte(sourceX);
			if (sourceX == 0)
				;
			else if (sourceX == 1)
				pkt.output.writeShort(sourceY);
			else if (sourceX == 2) {
				pkt.output.writeShort(component);
				pkt.output.writeUTF(localPlayerName);
			} else if (sourceX == 3)
				pkt.output.writeShort(sourceY);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendCode54(byte code, short value) {
		try {
			DataBuffer pkt = newPacket((byte) 54);
			pkt.output.write(code);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendIndexedShort(int index, int value) {
		DataBuffer pkt = newPacket((byte) 60);
		try {
			pkt.output.writeByte(index);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendCode5(int combatSlot) {
		DataBuffer pkt = newPacket((byte) 5);
		try {
			pkt.output.writeShort(combatSlot);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendCode124(int value) {
		DataBuffer pkt = newPacket((byte) -124);
		try {
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	/**
	 * Layout: count byte, target byte, one short (speed) per object, then the trailing byte.
	 * sendListA uses the same layout under type 6.
	 */
	public final void sendList9(ObjectList filtered, int targetPartId,
			int activeComponent) {
		DataBuffer pkt = newPacket((byte) 9);
		try {
			pkt.output.writeByte(filtered.size());
			pkt.output.writeByte(targetPartId);
			for (int i = 0; i < filtered.size(); i++) {
				GameObject role = (GameObject) filtered.get(i);
				pkt.output.writeShort(role.speed);
			}
			pkt.output.writeByte(activeComponent);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendListA(ObjectList filtered, int targetPartId,
			int fourthInput) {
		DataBuffer pkt = newPacket((byte) 6);
		try {
			pkt.output.writeByte(filtered.size());
			pkt.output.writeByte(targetPartId);
			for (int i = 0; i < filtered.size(); i++) {
				GameObject role = (GameObject) filtered.get(i);
				pkt.output.writeShort(role.speed);
			}
			pkt.output.writeByte(fourthInput);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendEquipSlots(int mode, ObjectList combat) {
		DataBuffer pkt = newPacket((byte) -59);
		try {
			// For any mode other than 0, the packet carries no payload at all, not even the mode
			// byte.
			if (mode == 0) {
				pkt.output.writeByte(mode);

				pkt.output.writeByte(combat.size());

				for (int i = 0; i < combat.size(); i++) {
					SaveData equipped = (SaveData) combat.get(i);
					if (equipped != null)
						pkt.output.writeByte(equipped.score);
				}
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendShortByte(short groupCode, byte categoryCode) {
		DataBuffer pkt = newPacket((byte) -21);
		try {
			// Category is written before group, the reverse of the parameter order.
			pkt.output.writeByte(categoryCode);
			pkt.output.writeShort(groupCode);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByteInt(byte code, int amount) {
		// Type 66 is shared with sendOptionalShort and sendByteStringShort. In this one, the
		// amount byte comes before the code byte.
		DataBuffer pkt = newPacket((byte) 66);
		try {
			pkt.output.writeByte(amount);
			pkt.output.writeByte(code);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendOptionalShort(byte categoryCodes, short cooldownTime) {
		DataBuffer pkt = newPacket((byte) 66);
		try {
			pkt.output.writeByte(categoryCodes);
			// The short is appended only for category 1.
			switch (categoryCodes) {
			case 1:
				pkt.output.writeShort(cooldownTime);
				break;
			default:
				break;
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByteStringShort(byte groupStartIndex, String key,
			short type) {
		DataBuffer pkt = newPacket((byte) 66);
		try {
			pkt.output.writeByte(groupStartIndex);
			pkt.output.writeShort(type);
			pkt.output.writeUTF(key);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendShortTriple(byte categories, short costBaseAtIndex,
			short remaining, short total) {
		DataBuffer pkt = newPacket((byte) 67);
		try {
			pkt.output.writeByte(categories);

			pkt.output.writeShort(costBaseAtIndex);
			pkt.output.writeShort(remaining);
			pkt.output.writeShort(total);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByteStringByteShort(byte categories, String mobHpPart,
			byte targetBossHp, short cost) {
		DataBuffer pkt = newPacket((byte) 50);
		try {
			pkt.output.writeByte(categories);
			pkt.output.writeUTF(mobHpPart);
			pkt.output.writeByte(targetBossHp);
			pkt.output.writeShort(cost);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	/**
	 * amounts is indexed in step with banks, so it must hold at least banks.size() entries.
	 */
	public final void sendListWithAmounts(ObjectList banks, int[] amounts) {
		DataBuffer pkt = newPacket((byte) 68);
		try {
			int bankCount = banks.size();
			pkt.output.writeByte(bankCount);

			for (int i = 0; i < bankCount; i++) {
				Mob bank = (Mob) banks.get(i);
				if (bank != null) {
					pkt.output.writeShort(bank.speed);

					pkt.output.writeByte(amounts[i]);
				}
			}
			connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendTargetList(int categoryCode, Mob bossIns,
			ObjectList intersection) {
		DataBuffer pkt = newPacket((byte) 70);
		try {
			pkt.output.writeByte(categoryCode);
			// Category 1 sends the boss speed. Category 2 adds a count and one short per listed
			// mob. Other values send only the category byte. bossIns must be non-null for
			// categories 1 and 2. sendTargetArray follows the same rules.
			switch (categoryCode) {
			case 1:
				pkt.output.writeShort(bossIns.speed);
				break;
			case 2:
				pkt.output.writeShort(bossIns.speed);

				int size = intersection.size();
				pkt.output.writeByte(size);
				for (int i = 0; i < size; i++) {
					Mob avatar = (Mob) intersection.get(i);
					if (avatar != null) {
						pkt.output.writeShort(avatar.speed);
					}
				}
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendTargetArray(int categoryCode, Mob bossIns,
			Mob[] avatars) {
		DataBuffer pkt = newPacket((byte) 70);
		try {
			pkt.output.writeByte(categoryCode);
			switch (categoryCode) {
			case 1:
				pkt.output.writeShort(bossIns.speed);
				break;
			case 2:
				pkt.output.writeShort(bossIns.speed);

				int size = avatars.length;
				pkt.output.writeByte(size);
				for (int i = 0; i < size; i++) {
					if (avatars[i] != null) {
						pkt.output.writeShort(avatars[i].speed);
					}
				}
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public final void sendByteListA(byte combatState, byte desiredState,
			ObjectList bosses) {
		DataBuffer pkt = newPacket((byte) 67);
		try {
			pkt.output.writeByte(combatState);

			pkt.output.writeByte(desiredState);

			int bossCount = (byte) bosses.size();
			pkt.output.writeByte(bossCount);

			for (int i = 0; i < bossCount; i++) {
				Mob boss = (Mob) bosses.get(i);
				if (boss != null) {
					pkt.output.writeShort(boss.speed);
				}
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception localException) {
		}
	}

	public static void clears() {
		instance = null;
	}

	public static void cinitclone() {
	}
}
