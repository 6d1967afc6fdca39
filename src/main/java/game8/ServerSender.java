/*
 * Turns client requests into typed packets. Each method builds a DataBuffer tagged with a type
 * byte, writes its fields through pkt.output, passes it to connection.send and usually closes it.
 * One shared instance comes from getInstance. Some type bytes are shared by methods with different
 * layouts (24, 50, 52, 66, 67, 70). Most methods catch and drop exceptions, but the catch sits in
 * different places: in some, a failed write still sends a partly written packet, while in others
 * nothing is sent.
 */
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
	/**
	 * Every send method dereferences this with no null check.
	 */
	public PacketReader connection;
	public static ServerSender instance;

	static {
		Static.regClass(39);
		cinitclone();
	}

	/**
	 * Creates the instance lazily. After clears, the next call builds a new instance whose
	 * connection field is null.
	 */
	public static ServerSender getInstance() {
		if (instance == null)
			instance = new ServerSender();
		return instance;
	}

	/**
	 * Only wraps the constructor. sendChapterSelect, requestImage and requestData call the
	 * constructor directly, which has the same effect.
	 */
	private static DataBuffer newPacket(byte type) {
		return new DataBuffer(type);
	}

	/**
	 * Shares type 50 with sendByteStringByteShort. Any exception, including one thrown by send,
	 * returns without closing the buffer.
	 */
	public final void sendAuctionBid(int itemId, byte tab) {
		DataBuffer pkt = newPacket((byte) 50);
		try {
			pkt.output.writeByte(tab);
			pkt.output.writeShort(itemId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Only IOException is caught, so other exceptions propagate. The world reset and handler
	 * clearing run only after a successful send.
	 */
	public final void sendClientInfo(String user, String password, String hint) {
		DataBuffer pkt = newPacket((byte) 1);
		try {
			pkt.output.writeUTF(user);
			pkt.output.writeUTF(password);
			pkt.output.writeUTF(hint);
			// The scale byte is replaced by 0 when debugLog or lowDetail is set.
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

	/**
	 * A failed write is ignored, and the packet is still sent and closed.
	 */
	public final void sendAck() {
		DataBuffer pkt = newPacket((byte) -1);
		try {
			pkt.output.writeByte(ScaledGraphics.scale);
		} catch (Exception e) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendLocalChat(String text) {
		DataBuffer pkt = newPacket((byte) 27);
		try {
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Sends only the type byte. There is no try block, so any exception from send reaches the
	 * caller.
	 */
	public final void sendRevive() {
		DataBuffer pkt = newPacket((byte) 31);
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendSelect(short id) {
		DataBuffer pkt = newPacket((byte) 29);
		try {
			// A constant 0 byte always comes before the id.
			pkt.output.writeByte(0);
			pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendTakeAllMail() {
		DataBuffer pkt = newPacket((byte) 12);
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendCreateCharacter(int index, String text) {
		try {
			DataBuffer pkt = newPacket((byte) 13);
			pkt.output.writeByte(index);
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendText(String text) {
		DataBuffer pkt = newPacket((byte) -18);
		try {
			// A failed write still leads to a send with whatever bytes were written.
			pkt.output.writeUTF(text);
		} catch (IOException e) {
		}

		this.connection.send(pkt);
	}

	public final void requestPlayerView(short value) {
		DataBuffer pkt = newPacket((byte) -22);
		try {
			pkt.output.writeShort(value);
		} catch (IOException e) {
		}

		this.connection.send(pkt);
	}

	public final void sendRequest(short value) {
		try {
			DataBuffer pkt = newPacket((byte) 18);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendIdRequest(int id) {
		DataBuffer pkt = newPacket((byte) 23);
		try {
			pkt.output.writeShort(id);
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
	 * Uses type 24 and the same five-field width pattern as sendTargetInfo (short, byte, short,
	 * byte, short), filled with the fixed values 0, 127, 0, 0, 1.
	 */
	public final void sendCloseStall() {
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
			// Fields go out as distance, destX, attacks, destY, velocity, not in parameter order.
			// destX and destY keep only their low 8 bits, so destX 300 is sent as 44.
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

	public final void sendTradeOffer(int slot, int id,
			int action) {
		// Type 52 is also used by sendQuestAnswer; the two have different layouts, told apart by
		// their first byte.
		DataBuffer pkt = newPacket((byte) 52);
		try {
			pkt.output.writeByte(action);
			pkt.output.writeByte(slot);
			pkt.output.writeShort(id);
		} catch (Exception e) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendQuestAnswer(int mode, int type, int tier) {
		DataBuffer pkt = newPacket((byte) 52);
		try {
			pkt.output.writeByte(mode);
			pkt.output.writeShort(type);
			pkt.output.writeShort(tier);
		} catch (Exception e) {
		}
		this.connection.send(pkt);
		pkt.close();
	}

	public final void sendSlotChange(byte code, short id) {
		DataBuffer pkt = newPacket((byte) 28);
		try {
			pkt.output.writeByte(code);
			pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (IOException e) {
		}
	}

	public final void sendChapterSelect(int chapterIndex, int mapId, int classID) {
		// Write errors are printed and the packet is still sent.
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
		// Only the exact pair (0, 0) is dropped; a position with a single zero coordinate is still
		// sent.
		if ((x == 0) && (y == 0)) {
			return;
		}
		DataBuffer pkt = newPacket((byte) 4);
		try {
			pkt.output.writeShort(x);
			pkt.output.writeShort(y);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendQuickSlots() {
		DataBuffer pkt = newPacket((byte) 3);
		try {
			int slotCount = BattleScreen.slots.length;
			pkt.output.writeByte(slotCount);
			// Empty slots are written as -1, so the receiver always gets exactly slotCount entries
			// after the count byte.
			for (int i = 0; i < slotCount; i++) {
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
		} catch (Exception e) {
		}
	}

	public final void requestMailbox() {
		DataBuffer pkt = newPacket((byte) 15);
		try {
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void requestMonsterInfo(short id) {
		DataBuffer pkt = newPacket((byte) 7);
		try {
			pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendInt(int index) {
		DataBuffer pkt = newPacket((byte) 63);
		try {
			pkt.output.writeInt(index);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendSkillCast(int skillIndex) {
		DataBuffer pkt = newPacket((byte) 89);
		try {
			pkt.output.writeByte(skillIndex);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendChatTo(String first, String second) {
		DataBuffer pkt = newPacket((byte) -73);
		try {
			pkt.output.writeUTF(first);
			pkt.output.writeUTF(second);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendStorageMove(int first, int second, int value) {
		DataBuffer pkt = newPacket((byte) -72);
		try {
			pkt.output.writeByte(first);
			pkt.output.writeByte(second);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendFriendCommand(byte code, String text) {
		DataBuffer pkt = newPacket((byte) 101);
		try {
			pkt.output.writeByte(code);
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendPkMode(byte mode) {
		DataBuffer pkt = newPacket((byte) 49);
		try {
			pkt.output.writeByte(mode);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendSessionId(int sessionId) {
		DataBuffer pkt = newPacket((byte) -125);
		try {
			// Only the low 8 bits of sessionId go out, so 258 is sent as 2.
			pkt.output.writeByte(sessionId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendByte74(byte partId) {
		DataBuffer pkt = newPacket((byte) -74);
		try {
			pkt.output.writeByte(partId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendReset() {
		try {
			DataBuffer pkt = newPacket((byte) -56);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendMenuChoice(short menuId, byte subId, byte row) {
		DataBuffer pkt = newPacket((byte) -30);
		try {
			pkt.output.writeShort(menuId);
			pkt.output.writeByte(subId);
			pkt.output.writeByte(row);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void requestImage(short imageId) {
		// Nothing is built or sent while PacketReader reports no connection. requestData does the
		// same.
		if (!PacketReader.getInstance().connected) {
			return;
		}
		DataBuffer pkt = new DataBuffer((byte) -51);
		try {
			pkt.output.writeShort(imageId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.connection.send(pkt);
	}

	public final void sendWorldChat(String text) {
		DataBuffer pkt = newPacket((byte) 71);
		try {
			pkt.output.writeUTF(text);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}

	}

	public final void sendVerifyAnswers(short first, short second, String[] values) {
		DataBuffer pkt = newPacket((byte) -31);
		try {
			pkt.output.writeShort(first);
			pkt.output.writeShort(second);
			// The count is cast to byte and that byte also bounds the loop. With 300 values, 44 is
			// written and 44 strings follow; with 128 values, -128 is written and no strings
			// follow.
			byte count = (byte) values.length;
			pkt.output.writeByte(count);
			for (int i = 0; i < count; i++) {
				pkt.output.writeUTF(values[i]);
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendConfirmAnswer(short id, byte kind, byte answer) {
		DataBuffer pkt = newPacket((byte) -32);
		try {
			pkt.output.writeShort(id);
			pkt.output.writeByte(kind);
			pkt.output.writeByte(answer);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void requestData(int id) {
		// Returns before building anything while PacketReader reports no connection.
		if (!PacketReader.getInstance().connected)
			return;
		DataBuffer pkt = new DataBuffer((byte) -52);
		try {
			pkt.output.writeShort(id);
			this.connection.send(pkt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Payload depends on the mode byte: 0 sends nothing more, 1 and 3 append id, 2 appends
	 * component and then the name. Any other value sends only the mode byte.
	 */
	public final void sendPartyRequest(byte mode, short id,
			short component, String name) {
		try {
			DataBuffer pkt = newPacket((byte) 48);
			pkt.output.writeByte(mode);
			if (mode == 0)
				;
			else if (mode == 1)
				pkt.output.writeShort(id);
			else if (mode == 2) {
				pkt.output.writeShort(component);
				pkt.output.writeUTF(name);
			} else if (mode == 3)
				pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendDuel(byte code, short value) {
		try {
			DataBuffer pkt = newPacket((byte) 54);
			// write(int) emits one byte holding the low 8 bits of code, the same as writeByte.
			pkt.output.write(code);
			pkt.output.writeShort(value);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendIndexedShort(int kind, int id) {
		DataBuffer pkt = newPacket((byte) 60);
		try {
			pkt.output.writeByte(kind);
			pkt.output.writeShort(id);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void requestCharacterInfo(int characterId) {
		DataBuffer pkt = newPacket((byte) 5);
		try {
			pkt.output.writeShort(characterId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void buyOfferedItem(int itemId) {
		DataBuffer pkt = newPacket((byte) -124);
		try {
			pkt.output.writeShort(itemId);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Layout: count byte, target byte, one short (entityId) per object, then the trailing byte.
	 * sendAttackPlayers uses the same layout under type 6.
	 */
	public final void sendAttackMonsters(ObjectList targets, int skill,
			int turn) {
		DataBuffer pkt = newPacket((byte) 9);
		try {
			// size() is read again on every loop pass. A null entry throws inside the try, so
			// nothing is sent and the buffer is not closed.
			pkt.output.writeByte(targets.size());
			pkt.output.writeByte(skill);
			for (int i = 0; i < targets.size(); i++) {
				GameObject target = (GameObject) targets.get(i);
				pkt.output.writeShort(target.entityId);
			}
			pkt.output.writeByte(turn);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendAttackPlayers(ObjectList targets, int skill,
			int turn) {
		DataBuffer pkt = newPacket((byte) 6);
		try {
			pkt.output.writeByte(targets.size());
			pkt.output.writeByte(skill);
			for (int i = 0; i < targets.size(); i++) {
				GameObject target = (GameObject) targets.get(i);
				pkt.output.writeShort(target.entityId);
			}
			pkt.output.writeByte(turn);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendEquipSlots(int mode, ObjectList combat) {
		DataBuffer pkt = newPacket((byte) -59);
		try {
			// For any mode other than 0, only the type byte is sent; even the mode byte is
			// omitted.
			if (mode == 0) {
				pkt.output.writeByte(mode);

				// The count includes null entries, but those add no score byte, so fewer bytes can
				// follow than the count states.
				pkt.output.writeByte(combat.size());

				for (int i = 0; i < combat.size(); i++) {
					SaveData equipped = (SaveData) combat.get(i);
					if (equipped != null)
						pkt.output.writeByte(equipped.score);
				}
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void requestAuctionPage(short page, byte tab) {
		DataBuffer pkt = newPacket((byte) -21);
		try {
			// The tab is written before the page, the reverse of the parameter order.
			pkt.output.writeByte(tab);
			pkt.output.writeShort(page);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendByteInt(byte index, int command) {
		// Type 66 is shared with sendOptionalShort and sendByteStringShort. In this one, the
		// command byte comes before the index byte.
		DataBuffer pkt = newPacket((byte) 66);
		try {
			// A call such as sendByteInt(3, 7) writes 7 and then 3.
			pkt.output.writeByte(command);
			pkt.output.writeByte(index);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendOptionalShort(byte command, short playerId) {
		DataBuffer pkt = newPacket((byte) 66);
		try {
			pkt.output.writeByte(command);
			// The short is appended only for command 1.
			switch (command) {
			case 1:
				pkt.output.writeShort(playerId);
				break;
			default:
				break;
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendByteStringShort(byte command, String name,
			short answer) {
		DataBuffer pkt = newPacket((byte) 66);
		try {
			pkt.output.writeByte(command);
			// The short is written before the string, the reverse of the parameter order.
			pkt.output.writeShort(answer);
			pkt.output.writeUTF(name);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendShopBuy(byte shopType, short shopId,
			short itemId, short count) {
		DataBuffer pkt = newPacket((byte) 67);
		try {
			// Type 67 is shared with sendShopSell; both start with the shopType byte.
			pkt.output.writeByte(shopType);

			pkt.output.writeShort(shopId);
			pkt.output.writeShort(itemId);
			pkt.output.writeShort(count);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendByteStringByteShort(byte mode, String title,
			byte action, short index) {
		DataBuffer pkt = newPacket((byte) 50);
		try {
			pkt.output.writeByte(mode);
			pkt.output.writeUTF(title);
			pkt.output.writeByte(action);
			pkt.output.writeShort(index);
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	/**
	 * amounts is indexed in step with items, so it must hold at least items.size() entries.
	 */
	public final void sendListWithAmounts(ObjectList items, int[] amounts) {
		DataBuffer pkt = newPacket((byte) 68);
		try {
			int itemCount = items.size();
			// Null items add neither an id nor an amount, yet they are counted in itemCount. Each
			// amount keeps only its low 8 bits.
			pkt.output.writeByte(itemCount);

			for (int i = 0; i < itemCount; i++) {
				Mob item = (Mob) items.get(i);
				if (item != null) {
					pkt.output.writeShort(item.entityId);

					pkt.output.writeByte(amounts[i]);
				}
			}
			connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendUpgradeList(int categoryCode, Mob mainItem,
			ObjectList materials) {
		DataBuffer pkt = newPacket((byte) 70);
		try {
			pkt.output.writeByte(categoryCode);
			// Category 1 sends the main item's id. Category 2 adds a count and one short per listed
			// material. Other values send only the category byte. mainItem must be non-null for
			// categories 1 and 2. sendUpgradeArray follows the same rules.
			switch (categoryCode) {
			case 1:
				pkt.output.writeShort(mainItem.entityId);
				break;
			case 2:
				pkt.output.writeShort(mainItem.entityId);

				int size = materials.size();
				pkt.output.writeByte(size);
				// Null materials are skipped, but they are still counted in the size byte written
				// before the loop.
				for (int i = 0; i < size; i++) {
					Mob material = (Mob) materials.get(i);
					if (material != null) {
						pkt.output.writeShort(material.entityId);
					}
				}
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendUpgradeArray(int categoryCode, Mob mainItem,
			Mob[] materials) {
		DataBuffer pkt = newPacket((byte) 70);
		try {
			pkt.output.writeByte(categoryCode);
			switch (categoryCode) {
			case 1:
				pkt.output.writeShort(mainItem.entityId);
				break;
			case 2:
				pkt.output.writeShort(mainItem.entityId);

				int size = materials.length;
				pkt.output.writeByte(size);
				for (int i = 0; i < size; i++) {
					if (materials[i] != null) {
						pkt.output.writeShort(materials[i].entityId);
					}
				}
			}

			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public final void sendShopSell(byte shopType, byte tab,
			ObjectList items) {
		DataBuffer pkt = newPacket((byte) 67);
		try {
			pkt.output.writeByte(shopType);

			pkt.output.writeByte(tab);

			// The size is narrowed to a byte before being used as the count and the loop bound.
			// For 200 items it becomes -56, that byte is written and no ids follow.
			int itemCount = (byte) items.size();
			pkt.output.writeByte(itemCount);

			for (int i = 0; i < itemCount; i++) {
				Mob item = (Mob) items.get(i);
				if (item != null) {
					pkt.output.writeShort(item.entityId);
				}
			}
			this.connection.send(pkt);
			pkt.close();
		} catch (Exception e) {
		}
	}

	public static void clears() {
		// Drops the shared instance. The old instance and its connection are not touched here.
		instance = null;
	}

	/**
	 * Has no body. It is called from the static initializer after regClass.
	 */
	public static void cinitclone() {
	}
}
