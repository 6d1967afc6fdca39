package game7;

import game7.code.main.GameMidlet;

import java.io.IOException;

/**
 * PacketSender builds and dispatches network packets over the connection.
 * It wraps various game commands into typed packets.
 */
public final class PacketSender extends SenderBase
{
  /**
   * Connection the packets are sent through.
   */
  public Network connection;

  /**
   * Shared instance, created on first call to getInstance.
   */
  public static PacketSender instance;

  static
  {
    Static.regClass(0x27);
    PacketSender.initDefaults();
  }

  /**
   * Returns the singleton instance, creating it on first use.
   *
   * @return PacketSender instance
   */
  public static PacketSender getInstance()
  {
    // The instance is created lazily; its connection stays null until assigned.
    if (PacketSender.instance == null)
    {
      PacketSender.instance = new PacketSender();
    }

    return PacketSender.instance;
  }

  /**
   * Creates a new outgoing packet for the given opcode.
   *
   * @param code App-level packet opcode to set
   *
   * @return A ByteStream initialized for writing
   */
  private static ByteStream newPacket(byte code)
  {
    // Every packet starts from the opcode alone. The fields written after it must follow that
    // opcode's layout in exact order.
    return new ByteStream(code);
  }

  /**
   * Requests to use an item by index.
   *
   * @param index Slot index
   * @param amount Amount value
   */
  public final void sendItemUse(int index, int amount)
  {
    ByteStream packet = newPacket((byte) 100);

    try
    {
      // writeByte keeps only the low 8 bits and writeShort the low 16, so an index of 300 goes out
      // as 44.
      packet.output.writeByte(index);
      packet.output.writeShort(amount);
      // Failures here, and in most senders, are swallowed; the caller gets no signal.
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception exc)
    {
    }
  }

  /**
   * Sends a movement request for the given coordinates.
   *
   * @param x Target X coordinate
   * @param y Target Y coordinate
   * @param z Target Z coordinate
   * @param dir Facing direction
   * @param speed Movement speed
   */
  public final void sendMove(int x, int y, int z, int dir, int speed)
  {
    ByteStream packet = newPacket((byte) 24);

    try
    {
      // The field order is y, z, x, not x, y, z: 2 + 1 + 2 + 1 + 2 = 8 payload bytes.
      packet.output.writeShort(y);
      packet.output.writeByte(z);
      packet.output.writeShort(x);
      packet.output.writeByte(dir);
      packet.output.writeShort(speed);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a refresh request built from fixed values.
   */
  public final void sendRefresh()
  {
    // This uses the same opcode and layout as sendMove (0x18 is 24), filled as y 0, z 127, x 0,
    // dir 0, speed 1.
    ByteStream packet = newPacket((byte) 0x18);

    try
    {
      packet.output.writeShort(0);
      packet.output.writeByte(127);
      packet.output.writeShort(0);
      packet.output.writeByte(0);
      packet.output.writeShort(1);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a selection command by id.
   *
   * @param e Id of selection
   */
  public final void sendSelect(short e)
  {
    ByteStream packet = newPacket((byte) 0x1D);

    try
    {
      // A leading 0 byte precedes the id.
      packet.output.writeByte(0);
      packet.output.writeShort(e);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a character action to the server.
   *
   * @param speed Control value
   * @param action Action code
   */
  public final void sendCharAction(int speed, byte action)
  {
    // Opcode 50 is shared with sendComplexAction. This form is only the action byte, then a 16-bit
    // value.
    ByteStream packet = newPacket((byte) 50);

    try
    {
      packet.output.writeByte(action);
      packet.output.writeShort(speed);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception exc)
    {
    }
  }

  /**
   * Requests a server quick slot action.
   *
   * @param index Slot number
   * @param idx Type/operation code
   */
  public final void sendSlotAction(byte index, short idx)
  {
    ByteStream packet = newPacket((byte) 0x1C);

    try
    {
      packet.output.writeByte(index);
      packet.output.writeShort(idx);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a trade request with the given trade type.
   *
   * @param tradeType Trade type code
   * @param speed Control value
   * @param indexUnused Trailing byte value
   */
  public final void sendTrade(int tradeType, int speed, int indexUnused)
  {
    // 0xC0 is 192, which the byte cast turns into -64.
    ByteStream packet = new ByteStream((byte) 0xC0);

    try
    {
      packet.output.writeByte(tradeType);
      packet.output.writeShort(speed);
      packet.output.writeByte(indexUnused);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }

    // The send sits after the try, so the packet goes out even if a write above threw.
    this.connection.send(packet);
  }

  /**
   * Sends a buy request for quantity at selected index and slot.
   *
   * @param qty Quantity
   * @param index Slot index
   * @param count Flags/count indicator
   */
  public final void sendBuy(int qty, int index, int count)
  {
    // Opcode 52 is shared with sendSell, with a different layout. Here it is count and qty as
    // bytes, then index as a short: 4 payload bytes. sendSell writes a byte and two shorts: 5
    // bytes.
    ByteStream packet = newPacket((byte) 52);

    try
    {
      packet.output.writeByte(count);
      packet.output.writeByte(qty);
      packet.output.writeShort(index);
    }
    catch (Exception ignored)
    {
    }

    this.connection.send(packet);
    packet.close();
  }

  /**
   * Sends a sell request for item slot and quantity at a given index.
   *
   * @param q Inventory slot
   * @param s Size code
   * @param idx Specified index
   */
  public final void sendSell(int q, int s, int idx)
  {
    ByteStream packet = newPacket((byte) 52);

    try
    {
      packet.output.writeByte(q);
      packet.output.writeShort(s);
      packet.output.writeShort(idx);
    }
    catch (Exception ignored)
    {
    }

    this.connection.send(packet);
    packet.close();
  }

  /**
   * Sends a chat message.
   *
   * @param text Message text
   */
  public final void sendChat(String text)
  {
    ByteStream packet = newPacket((byte) 27);

    try
    {
      packet.output.writeUTF(text);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a selection event for the specified index.
   *
   * @param index Selection index
   */
  public final void sendTarget(short index)
  {
    try
    {
      ByteStream packet;
      (packet = newPacket((byte) 0x12)).output.writeShort(index);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends the chosen character name.
   *
   * @param name Character name
   */
  public final void sendName(String name)
  {
    ByteStream packet = newPacket((byte) 0xEE);

    try
    {
      packet.output.writeUTF(name);
    }
    catch (IOException ignored)
    {
    }

    this.connection.send(packet);
  }

  /**
   * Sends credentials for authentication.
   *
   * @param username Account username
   * @param password Account password
   */
  public final void sendCredentials(String username, String password)
  {
    ByteStream packet = newPacket((byte) 0xFB);

    try
    {
      packet.output.writeUTF(username);
      packet.output.writeUTF(password);
    }
    catch (IOException ignored)
    {
    }

    this.connection.send(packet);
  }

  /**
   * Sends a ping packet to the server.
   */
  public final void sendPing()
  {
    // There is no try block here, so any exception from send reaches the caller.
    ByteStream packet = newPacket((byte) 0x1F);
    this.connection.send(packet);
    packet.close();
  }

  /**
   * Sends a request for the given index.
   *
   * @param index Requested index
   */
  public final void sendRequest(int index)
  {
    ByteStream packet = newPacket((byte) 0x17);

    try
    {
      packet.output.writeShort(index);
      this.connection.send(packet);
      packet.close();
    }
    catch (IOException ignored)
    {
    }
  }

  /**
   * Sends a drop operation with the given code.
   *
   * @param code Operation code
   */
  public final void sendDrop(short code)
  {
    ByteStream packet = newPacket((byte) 0xEA);

    try
    {
      packet.output.writeShort(code);
    }
    catch (IOException ignored)
    {
    }

    this.connection.send(packet);
  }

  /**
   * Sends registration information together with the client scale and
   * platform details, then clears the player's effects.
   *
   * @param clientType First string value
   * @param version Second string value
   * @param accountVersion Third string value
   */
  public final void sendRegister(String clientType, String version, String accountVersion)
  {
    ByteStream packet = newPacket((byte) 1);

    try
    {
      packet.output.writeUTF(clientType);
      packet.output.writeUTF(version);
      packet.output.writeUTF(accountVersion);

      if (!Utils.skipIntro && !Utils.lowQuality)
      {
        // The scale is sent only when neither skipIntro nor lowQuality is set; otherwise a 0 byte
        // takes its place.
        packet.output.writeByte(ScaledGraphics.scale);
      }
      else
      {
        packet.output.writeByte(0);
      }

      // The field is trimmed in place, so the shared platformInfo stays trimmed after this call.
      GameMidlet.platformInfo = GameMidlet.platformInfo.trim();
      packet.output.writeUTF(GameMidlet.platformInfo);
      packet.output.writeUTF(GameMidlet.deviceInfo);
      packet.output.writeUTF(GameMidlet.extraInfo);
      packet.output.writeByte(BaseCanvas.state);
      this.connection.send(packet);
      packet.close();

      // This is reached only if every write and the send completed. Effects are cleared and btnH
      // reset only after registration went out.
      Resources.player.clearEffects();
      Game.worldScreen.btnH = null;
    }
    catch (IOException exc)
    {
      exc.printStackTrace();
    }
  }

  /**
   * Sends the client scale.
   */
  public final void sendClientInfo()
  {
    ByteStream packet = newPacket((byte) 0xFF);

    try
    {
      packet.output.writeByte(ScaledGraphics.scale);
    }
    catch (Exception ignored)
    {
    }

    this.connection.send(packet);
    packet.close();
  }

  /**
   * Sends a leave request.
   */
  public final void sendLeave()
  {
    ByteStream packet = newPacket((byte) 12);
    this.connection.send(packet);
    packet.close();
  }

  /**
   * Sends a generic message with a type and body.
   *
   * @param type App-level message type
   * @param body Message body
   */
  public final void sendMessage(int type, String body)
  {
    try
    {
      ByteStream packet;
      (packet = newPacket((byte) 0x0D)).output.writeByte(type);
      packet.output.writeUTF(body);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends player coordinates to server; nothing is sent when both are zero.
   *
   * @param x Player X world position
   * @param y Player Y world position
   */
  public final void sendCoords(short x, short y)
  {
    if (x == 0 && y == 0)
    {
      return;
    }

    ByteStream packet = newPacket((byte) 0x04);

    try
    {
      packet.output.writeShort(x);
      packet.output.writeShort(y);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends the equip item action.
   *
   * @param id Item id
   */
  public final void sendEquip(short id)
  {
    ByteStream packet = newPacket((byte) 7);

    try
    {
      packet.output.writeShort(id);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends the unequip item action while connected.
   *
   * @param id Item id
   */
  public final void sendUnequip(short id)
  {
    // Nothing is built or sent unless the shared Network reports connected.
    if (Network.getInstance().connected)
    {
      ByteStream packet = new ByteStream((byte) 0xCD);

      try
      {
        packet.output.writeShort(id);
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }

      this.connection.send(packet);
    }
  }

  /**
   * Sends the skill activation action while connected.
   *
   * @param id Skill id
   */
  public final void sendSkill(int id)
  {
    if (Network.getInstance().connected)
    {
      ByteStream packet = new ByteStream((byte) 0xCC);

      try
      {
        packet.output.writeShort(id);
        this.connection.send(packet);
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }
    }
  }

  /**
   * Sends the use item action.
   *
   * @param id Item id
   */
  public final void sendUse(int id)
  {
    ByteStream packet = newPacket((byte) 0x05);

    try
    {
      packet.output.writeShort(id);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an item list with a type id.
   *
   * @param indices Item list
   * @param u2 Secondary byte value
   * @param type Application type id
   */
  public final void sendItems(ObjectList indices, int u2, int type)
  {
    ByteStream packet = newPacket((byte) 6);

    try
    {
      // The count is one byte, so lists above 255 entries wrap (256 goes out as 0), while every
      // entry is still written.
      packet.output.writeByte(indices.size());
      packet.output.writeByte(u2);

      for (int i = 0; i < indices.size(); i++)
      {
        ItemData record = (ItemData) indices.get(i);
        // Each entry contributes the speed field of its record as a 16-bit value.
        packet.output.writeShort(record.speed);
      }

      packet.output.writeByte(type);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a stack item list with a type id.
   *
   * @param items Item list
   * @param indices Secondary byte value
   * @param type Application type id
   */
  public final void sendStackItems(ObjectList items, int indices, int type)
  {
    ByteStream packet = newPacket((byte) 9);

    try
    {
      packet.output.writeByte(items.size());
      packet.output.writeByte(indices);

      for (int i = 0; i < items.size(); i++)
      {
        ItemData record = (ItemData) items.get(i);
        packet.output.writeShort(record.speed);
      }

      packet.output.writeByte(type);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a buy item request.
   *
   * @param itemIndex Item index
   * @param amount Item amount
   * @param count Count
   */
  public final void sendBuyItem(short itemIndex, byte amount, byte count)
  {
    // This has the same layout as sendSellItem, which differs only by its opcode, -32.
    ByteStream packet = newPacket((byte) -30);

    try
    {
      packet.output.writeShort(itemIndex);
      packet.output.writeByte(amount);
      packet.output.writeByte(count);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a sell item request.
   *
   * @param itemIndex Item index
   * @param amount Item amount
   * @param count Count
   */
  public final void sendSellItem(short itemIndex, byte amount, byte count)
  {
    ByteStream packet = newPacket((byte) -32);

    try
    {
      packet.output.writeShort(itemIndex);
      packet.output.writeByte(amount);
      packet.output.writeByte(count);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a whisper request for a single receiver.
   *
   * @param receiver Target name
   */
  public final void sendWhisper(String receiver)
  {
    ByteStream packet = newPacket((byte) 71);

    try
    {
      packet.output.writeUTF(receiver);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends two ids followed by a list of strings.
   *
   * @param userIdx First id
   * @param charIdx Second id
   * @param args Data arguments
   */
  public final void sendArgs(short userIdx, short charIdx, String[] args)
  {
    ByteStream packet = newPacket((byte) -31);

    try
    {
      packet.output.writeShort(userIdx);
      packet.output.writeShort(charIdx);
      // The count is cast to a byte and also bounds the loop. With 130 strings argc is -126 and
      // none are written. With 300 strings argc is 44 and only the first 44 are written.
      byte argc = (byte) args.length;
      packet.output.writeByte(argc);

      for (int i = 0; i < argc; i++)
      {
        packet.output.writeUTF(args[i]);
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a vote for the specified selection index.
   *
   * @param index Selection index
   */
  public final void sendVote(int index)
  {
    ByteStream packet = newPacket((byte) 89);

    try
    {
      packet.output.writeByte(index);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a pair of strings.
   *
   * @param user First string
   * @param char1 Second string
   */
  public final void sendPair(String user, String char1)
  {
    ByteStream packet = newPacket((byte) -73);

    try
    {
      packet.output.writeUTF(user);
      packet.output.writeUTF(char1);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a triple of codes and index for multi-field commands.
   *
   * @param code1 First code
   * @param code2 Second code
   * @param idx Index parameter
   */
  public final void sendTriple(int code1, int code2, int idx)
  {
    ByteStream packet = newPacket((byte) -72);

    try
    {
      packet.output.writeByte(code1);
      packet.output.writeByte(code2);
      packet.output.writeShort(idx);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a text action specified by code and name.
   *
   * @param action Action code
   * @param name Name parameter
   */
  public final void sendNamedAction(byte action, String name)
  {
    ByteStream packet = newPacket((byte) 101);

    try
    {
      packet.output.writeByte(action);
      packet.output.writeUTF(name);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a single byte action to the server.
   *
   * @param action Action code
   */
  public final void sendByteAction(byte action)
  {
    ByteStream packet = newPacket((byte) 49);

    try
    {
      packet.output.writeByte(action);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a complex action with code, name, flag, and a 16-bit param.
   *
   * @param code Operation code
   * @param name Name parameter
   * @param flag Flag or variant
   * @param param 16-bit parameter
   */
  public final void sendComplexAction(byte code, String name, byte flag, short param)
  {
    ByteStream packet = newPacket((byte) 50);

    try
    {
      packet.output.writeByte(code);
      packet.output.writeUTF(name);
      packet.output.writeByte(flag);
      packet.output.writeShort(param);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an empty heartbeat packet.
   */
  public final void sendHeartbeat()
  {
    try
    {
      ByteStream packet = newPacket((byte) -56);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends status data based on the selected slot type.
   *
   * @param slotType Slot type identifier
   * @param a Value A (short)
   * @param b Value B (short)
   * @param id Textual identifier if needed
   */
  public final void sendStatus(byte slotType, short a, short b, String id)
  {
    try
    {
      ByteStream packet;
      (packet = newPacket((byte) 0x30)).output.writeByte(slotType);

      // Layouts by slotType: for 0 or any unlisted value, the type byte only; for 1 and 3, a; for
      // 2, b then id.
      if (slotType != 0)
      {
        if (slotType == 1)
        {
          packet.output.writeShort(a);
        }
        else if (slotType == 2)
        {
          packet.output.writeShort(b);
          packet.output.writeUTF(id);
        }
        else if (slotType == 3)
        {
          packet.output.writeShort(a);
        }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a single-byte flagged event with a 16-bit value.
   *
   * @param result Result code
   * @param value Value parameter
   */
  public final void sendFlagged(byte result, short value)
  {
    try
    {
      ByteStream packet;
      (packet = newPacket((byte) 0x36)).output.write(result);
      packet.output.writeShort(value);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an acknowledgment with step and status arguments.
   *
   * @param step Step value to send
   * @param status Status value to send
   */
  public final void sendAck(int step, int status)
  {
    ByteStream packet = newPacket((byte) 0x3C);

    try
    {
      packet.output.writeByte(step);
      packet.output.writeShort(status);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an inventory list; the list is only written for type 0.
   *
   * @param type Inventory type
   * @param list Vector of entries
   */
  public final void sendInventory(int type, ObjectList list)
  {
    ByteStream packet = newPacket((byte) -59);

    try
    {
      // For any type other than 0 the packet carries only the opcode; even the type byte is left
      // out.
      if (type == 0)
      {
        packet.output.writeByte(type);
        packet.output.writeByte(list.size());

        for (int i = 0; i < list.size(); i++)
        {
          InventoryEntry obj;
          // Null entries are skipped, but list.size() above already counted them.
          if ((obj = (InventoryEntry) list.get(i)) != null)
          {
            packet.output.writeByte(obj.cost);
          }
        }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a mode value.
   *
   * @param mode Mode input value
   */
  public final void sendMode(byte mode)
  {
    ByteStream packet = newPacket((byte) -74);

    try
    {
      packet.output.writeByte(mode);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a code value.
   *
   * @param type Type value
   */
  public final void sendCode(int type)
  {
    ByteStream packet = newPacket((byte) -125);

    try
    {
      packet.output.writeByte(type);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a 32-bit integer value.
   *
   * @param value Input value
   */
  public final void sendValue(int value)
  {
    ByteStream packet = newPacket((byte) 0x3F);

    try
    {
      packet.output.writeInt(value);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a group of map actors to the server.
   *
   * @param type Group code
   * @param u1 Secondary byte value
   * @param list List of map actors
   */
  public final void sendGroup(byte type, byte u1, ObjectList list)
  {
    ByteStream packet = newPacket((byte) 67);

    try
    {
      packet.output.writeByte(type);
      packet.output.writeByte(u1);
      // The count is truncated to a byte and also drives the loop, as in sendArgs. Null entries
      // are counted in n but write nothing.
      byte n = (byte) list.size();
      packet.output.writeByte(n);

      for (int i = 0; i < n; i++)
      {
        ItemData actor;
        if ((actor = (MapActor) list.get(i)) != null)
        {
          packet.output.writeShort(actor.speed);
        }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a triplet of shorts and a type code.
   *
   * @param action Operation code
   * @param a Short A
   * @param b Short B
   * @param c Short C
   */
  public final void sendTriplet(byte action, short a, short b, short c)
  {
    // Opcode 67 is shared with sendGroup. Here the action byte is followed by three shorts.
    ByteStream packet = newPacket((byte) 67);

    try
    {
      packet.output.writeByte(action);
      packet.output.writeShort(a);
      packet.output.writeShort(b);
      packet.output.writeShort(c);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an option command; the id is only written for option 1.
   *
   * @param action Option code
   * @param u1 Id written for option 1
   */
  public final void sendOption(byte action, short u1)
  {
    // Opcode 66 is shared by sendOption, sendOptionText and sendIndex, each with its own layout.
    ByteStream packet = newPacket((byte) 66);

    try
    {
      packet.output.writeByte(action);
      // Only option 1 carries the id; every other option is the action byte alone.
      switch (action)
      {
        case 1:
          packet.output.writeShort(u1);
          break;

        default:
          break;
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an option command with an id and a text.
   *
   * @param type Action type
   * @param str Info string
   * @param idx Id value
   */
  public final void sendOptionText(byte type, String str, short idx)
  {
    ByteStream packet = newPacket((byte) 66);

    try
    {
      packet.output.writeByte(type);
      packet.output.writeShort(idx);
      packet.output.writeUTF(str);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an option command with an index, written before the type.
   *
   * @param type Action code
   * @param arg1 Byte argument
   */
  public final void sendIndex(byte type, int arg1)
  {
    ByteStream packet = newPacket((byte) 66);

    try
    {
      // The argument byte comes before the type, the reverse of the other opcode 66 senders.
      packet.output.writeByte(arg1);
      packet.output.writeByte(type);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends all quick slot types indexed by their current type codes.
   */
  public final void sendTypes()
  {
    ByteStream packet = newPacket((byte) 3);

    try
    {
      // The slot count goes first, then one byte per slot in slot order.
      int slotCount = BattleScreen.slots.length;
      packet.output.writeByte(slotCount);

      for (int index = 0; index < slotCount; index++)
      {
        QuickSlot slot;
        if ((slot = BattleScreen.slots[index]) == null)
        {
          // An empty slot is sent as -1
          packet.output.writeByte((byte) -1);
        }
        else
        {
          packet.output.writeByte(slot.itemIndex);
        }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an empty packet.
   */
  public final void sendEmpty()
  {
    ByteStream packet = newPacket((byte) 15);

    try
    {
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a group of map actors together with quantity amounts.
   *
   * @param list Map actors list
   * @param amounts Matching quantities
   */
  public final void sendAmounts(ObjectList list, int[] amounts)
  {
    ByteStream packet = newPacket((byte) 68);

    try
    {
      // amounts is indexed by list position, so it must be at least as long as the list. A shorter
      // array throws inside the try, and nothing is sent.
      int n = list.size();
      packet.output.writeByte(n);

      for (int i = 0; i < n; i++)
      {
        ItemData actor;
        if ((actor = (MapActor) list.get(i)) != null)
        {
          packet.output.writeShort(actor.speed);
          packet.output.writeByte(amounts[i]);
        }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends an id.
   *
   * @param id Id value
   */
  public final void sendId(int id)
  {
    ByteStream packet = newPacket((byte) -124);

    try
    {
      packet.output.writeShort(id);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a trade update with a trade type, actor id, and optional list of actors.
   *
   * @param tradeType Trade update type code
   * @param actor Actor being traded with/affected
   * @param actors List of involved actors
   */
  public final void sendTradeOffer(int tradeType, MapActor actor, ObjectList actors)
  {
    ByteStream packet = newPacket((byte) 70);

    try
    {
      packet.output.writeByte(tradeType);

      // Type 1 adds the actor's id. Type 2 adds the actor's id, then a byte count and one id per
      // non-null list entry. Any other type is the type byte alone. A null actor for type 1 or 2
      // throws inside the try, so nothing is sent.
      switch (tradeType)
      {
        case 0x01:
          packet.output.writeShort(actor.speed);
          break;

        case 0x02:
          packet.output.writeShort(actor.speed);
          int n = actors.size();
          packet.output.writeByte(n);

          for (int i = 0; i < n; i++)
          {
            ItemData obj;
            if ((obj = (MapActor) actors.get(i)) != null)
            {
              packet.output.writeShort(obj.speed);
            }
          }

          break;

        default:
          break;
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a trade update with a trade type, actor id, and an actor array.
   *
   * @param type Trade update type code
   * @param self Local actor
   * @param trades Array of involved actors
   */
  public final void sendTradeArray(int type, MapActor self, MapActor[] trades)
  {
    ByteStream packet = newPacket((byte) 70);

    try
    {
      packet.output.writeByte(type);

      // This has the same layout as sendTradeOffer, with an array in place of the list.
      switch (type)
      {
        case 0x01:
          packet.output.writeShort(self.speed);
          break;

        case 0x02:
          packet.output.writeShort(self.speed);
          int n = trades.length;
          packet.output.writeByte(n);

          for (int i = 0; i < n; i++)
          {
            if (trades[i] != null)
            {
              packet.output.writeShort(trades[i].speed);
            }
          }
      }

      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Sends a swap operation with a source and destination index.
   *
   * @param src Source slot index
   * @param dst Destination slot index
   */
  public final void sendSwap(short src, byte dst)
  {
    // 235 does not fit in a byte; the cast yields -21.
    ByteStream packet = newPacket((byte) 235);

    try
    {
      // The destination is written before the source.
      packet.output.writeByte(dst);
      packet.output.writeShort(src);
      this.connection.send(packet);
      packet.close();
    }
    catch (Exception ignored)
    {
    }
  }

  public static void initDefaults()
  {
  }

  public static void clears()
  {
    // The next getInstance call creates a fresh sender with no connection set.
    PacketSender.instance = null;
  }
}
