/*
 * Builds and sends the client's outgoing messages. Each public method creates a Packet tagged with
 * a one-byte command, writes its fields in a fixed order through the packet's output stream, and
 * hands the packet to the connection field with sendMessage; most then close it. One shared
 * instance lives in the static instance field: getInstance creates it lazily and clears drops it.
 * Every send dereferences the connection field, so that field must be set before the first send.
 * Exceptions thrown while writing fields are caught inside each method, and no method returns a
 * result.
 */
package game5;

import game5.code.main.GameMidlet;

import java.io.IOException;

public final class PacketSender extends SenderBase
{
    /**
     * Transport that receives each finished packet. Nothing in this class assigns it, so it stays
     * null on a fresh instance until it is set from outside.
     */
    public Connection connection;
    /**
     * Shared instance returned by getInstance; clears sets it back to null.
     */
    public static PacketSender instance = null;

    static {
        Static.regClass(39);
        // cinitclone has an empty body, so this call adds nothing while the class loads.
        cinitclone();
    }

    /**
     * Creates the instance on the first call, and again after clears has nulled it; each new
     * instance starts with connection unset.
     */
    public static PacketSender getInstance()
    {
        if(instance == null)
            instance = new PacketSender();
        return instance;
    }

    /**
     * Single place where command bytes become packets; sendTripleValue, sendSetShortFlag and
     * sendIntIfEnabled call the Packet constructor directly instead.
     */
    private static Packet createPacket(byte cmd)
    {
        return new Packet(cmd);
    }

    public final void sendTargetValue(int targetId, int value)
    {
        Packet packet = createPacket((byte)100);
        // sendMessage is inside the try, so a failed write skips both the send and the close and
        // nothing partial goes out; most methods below follow the same pattern.
        try
        {
            // Body for command 100 is a byte followed by a short. writeByte keeps only the low
            // eight bits, so a targetId of 300 is sent as 44.
            packet.output.writeByte(targetId);
            packet.output.writeShort(value);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception ioexception)
        {
            return;
        }
    }

    public final void sendUnitCommand(int param, int playerId, int cmdType, int targetType, int extra)
    {
        Packet packet = createPacket((byte)24);
        try
        {
            // Wire order differs from parameter order: playerId short, cmdType byte, param short,
            // targetType byte, extra short, which is eight bytes after the command.
            packet.output.writeShort(playerId);
            packet.output.writeByte(cmdType);
            packet.output.writeShort(param);
            packet.output.writeByte(targetType);
            packet.output.writeShort(extra);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) {  }
    }

    public final void sendIdleReset()
    {
        // Same command and eight-byte layout as sendUnitCommand with fixed values; the bytes match
        // a call to sendUnitCommand(0, 0, 127, 0, 1).
        Packet packet = createPacket((byte)24);
        try
        {
            packet.output.writeShort(0);
            packet.output.writeByte(127);
            packet.output.writeShort(0);
            packet.output.writeByte(0);
            packet.output.writeShort(1);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) { }
    }

    public final void sendShortParam(short param)
    {
        Packet packet = createPacket((byte)29);
        try
        {
            // A zero byte always comes before the short, so the body for command 29 is three
            // bytes.
            packet.output.writeByte(0);
            packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException ioexception)
        {
            return;
        }
    }

    public final void sendByteIndexed(int idx, byte cmd)
    {
        // Command 50 is also used by sendByteStringByteShort. Both bodies begin with the cmd byte;
        // here it is followed only by a short.
        Packet packet = createPacket((byte)50);
        try
        {
            // cmd is written before idx, the reverse of the parameter order.
            packet.output.writeByte(cmd);
            packet.output.writeShort(idx);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception ioexception)
        {
            return;
        }
    }

    public final void sendByteShortPair(byte val, short param)
    {
        // Body for command 28: one byte, then one short.
        Packet packet = createPacket((byte)28);
        try
        {
            packet.output.writeByte(val);
            packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) { }
    }

    public final void sendTripleValue(int a, int b, int c)
    {
        // Body for command -64 is a byte, a short and a byte, four bytes in all.
        Packet packet = new Packet((byte)-64);
        try
        {
            packet.output.writeByte(a);
            packet.output.writeShort(b);
            packet.output.writeByte(c);
        } catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        // This call sits outside the try, so the packet is sent even if one of the writes above
        // threw.
        connection.sendMessage(packet);
    }

    public final void sendRoutedValue(int first, int second, int third)
    {
        // Command 52 is shared with sendByteTwoShorts. This body is four bytes: third, then first,
        // then second as a short. That method's body is five bytes: a byte and two shorts.
        Packet packet = createPacket((byte)52);
        try
        {
            packet.output.writeByte(third);
            packet.output.writeByte(first);
            packet.output.writeShort(second);
        } catch(Exception ioexception) { }
        // Reached after the try, so the send happens whatever the writes did.
        connection.sendMessage(packet);
        packet.close();
    }

    public final void sendByteTwoShorts(int b, int s1, int s2)
    {
        Packet packet = createPacket((byte)52);
        try
        {
            packet.output.writeByte(b);
            packet.output.writeShort(s1);
            packet.output.writeShort(s2);
        } catch(Exception ioexception) { }
        connection.sendMessage(packet);
        packet.close();
    }

    /**
     * writeUTF puts a two-byte length before the encoded characters, so "hi" takes four bytes.
     */
    public final void sendStringMessage(String text)
    {
        Packet packet = createPacket((byte)27);
        try
        {
            packet.output.writeUTF(text);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) { }
    }

    public final void sendShortRequest(short param)
    {
        try
        {
            // The packet is created inside the try here, so it is out of scope in the catch.
            Packet packet = createPacket((byte)18);
            packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) { }
    }

    public final void sendStringNoFlush(String text)
    {
        // Command -18 carries one UTF string. The send follows the try, so it runs even if the
        // write fails.
        Packet packet = createPacket((byte)-18);
        try
        {
            packet.output.writeUTF(text);
        } catch(IOException e) { }
        connection.sendMessage(packet);
    }

    public final void sendStringPair(String s1, String s2)
    {
        // Two UTF strings under command -5; sendStringPairAlt writes the same layout under command
        // -73.
        Packet packet = createPacket((byte)-5);
        try
        {
            packet.output.writeUTF(s1);
            packet.output.writeUTF(s2);
        } catch(IOException e) { }
        connection.sendMessage(packet);
    }

    /**
     * No body, only command byte 31, so no write can fail and no try is needed.
     */
    public final void sendAck()
    {
        Packet packet = createPacket((byte)31);
        connection.sendMessage(packet);
        packet.close();
    }

    public final void sendShortId(int id)
    {
        // Only the low sixteen bits of id are written; 70000 goes out as 4464.
        Packet packet = createPacket((byte)23);
        try
        {
            packet.output.writeShort(id);
            connection.sendMessage(packet);
            packet.close();
        } catch(IOException e) { }
    }

    public final void sendShortNoFlush(short val)
    {
        // Command -22 carries one short and is sent after the try.
        Packet packet = createPacket((byte)-22);
        try
        {
            packet.output.writeShort(val);
        } catch(IOException e) { }
        connection.sendMessage(packet);
    }

    public final void sendLogin(String user, String pass, String extra)
    {
        // Body order: user, pass, extra as UTF strings, then a scale byte, client version, device
        // and source strings, then one state byte.
        Packet packet = createPacket((byte)1);
        try
        {
            packet.output.writeUTF(user);
            packet.output.writeUTF(pass);
            packet.output.writeUTF(extra);
            // A zero is sent in place of ScreenConfig.scale whenever either flag is set.
            if(GameFlags.paused || GameFlags.soundOff)
                packet.output.writeByte(0);
            else
                packet.output.writeByte(ScreenConfig.scale);
            GameMidlet.clientVersion.trim();
            packet.output.writeUTF(GameMidlet.clientVersion);
            packet.output.writeUTF(GameMidlet.clientDevice);
            packet.output.writeUTF(GameMidlet.clientSource);
            packet.output.writeByte(ClientInfo.state);
            connection.sendMessage(packet);
            packet.close();
            // These resets run only after the packet has been sent, because an IOException earlier
            // jumps straight to the catch.
            Player.hero.reset();
            GameScreen.gameState.buttonG = null;
        } catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
    }

    public final void sendFlagByte()
    {
        // Command -1 carries the current ScreenConfig.scale as one byte and is sent after the try.
        Packet packet = createPacket((byte)-1);
        try
        {
            packet.output.writeByte(ScreenConfig.scale);
        } catch(Exception ioexception) { }
        connection.sendMessage(packet);
        packet.close();
    }

    public final void sendPing()
    {
        // Empty body under command 12, sent without a try.
        Packet packet = createPacket((byte)12);
        connection.sendMessage(packet);
        packet.close();
    }

    public final void sendByteString(int b, String text)
    {
        try
        {
            // Body for command 13: a byte, then a UTF string.
            Packet packet = createPacket((byte)13);
            packet.output.writeByte(b);
            packet.output.writeUTF(text);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendShortPair(short a, short b)
    {
        // Returns without sending only when both values are zero; (0, 5) is still sent.
        if(a == 0 && b == 0)
            return;
        Packet packet = createPacket((byte)4);
        try
        {
            packet.output.writeShort(a);
            packet.output.writeShort(b);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendSelectShort(short val)
    {
        // Command 7 carries one short.
        Packet packet = createPacket((byte)7);
        try
        {
            packet.output.writeShort(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendSetShortFlag(short val)
    {
        // The guard reads the connected flag of the Connection singleton, while the send goes
        // through this object's connection field. When the flag is false, no packet is built at
        // all.
        if(Connection.getInstance().connected)
        {
            Packet packet = new Packet((byte)-51);
            try
            {
                packet.output.writeShort(val);
            } catch(Exception ioexception)
            {
                ioexception.printStackTrace();
            }
            connection.sendMessage(packet);
        }
    }

    /**
     * Same guard as sendSetShortFlag; the int is written with writeShort, so only its low sixteen
     * bits travel under command -52.
     */
    public final void sendIntIfEnabled(int val)
    {
        if(Connection.getInstance().connected)
        {
            Packet packet = new Packet((byte)-52);
            try
            {
                packet.output.writeShort(val);
                connection.sendMessage(packet);
            } catch(Exception ioexception)
            {
                ioexception.printStackTrace();
            }
        }
    }

    public final void sendIndexShort(int idx)
    {
        // Command 5 carries the index as a short.
        Packet packet = createPacket((byte)5);
        try
        {
            packet.output.writeShort(idx);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendItemList(ObjectList items, int descIdx, int descIdx2)
    {
        // Body: item count byte, descIdx byte, one level short per item, then descIdx2. Three
        // items make nine bytes. An element that is not an Actor3 throws inside the try, and
        // nothing is sent.
        Packet packet = createPacket((byte)6);
        try
        {
            packet.output.writeByte(items.size());
            packet.output.writeByte(descIdx);
            for(int i = 0; i < items.size(); i++)
            {
                Actor3 v = (Actor3)items.get(i);
                packet.output.writeShort(v.level);
            }

            packet.output.writeByte(descIdx2);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception ioexception) { }
    }

    public final void sendItemListAlt(ObjectList items, int descIdx, int descIdx2)
    {
        // Same layout as sendItemList, but under command 9.
        Packet packet = createPacket((byte)9);
        try
        {
            packet.output.writeByte(items.size());
            packet.output.writeByte(descIdx);
            for(int i = 0; i < items.size(); i++)
            {
                Actor3 v = (Actor3)items.get(i);
                packet.output.writeShort(v.level);
            }

            packet.output.writeByte(descIdx2);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendShortBytePair(short param, byte val1, byte val2)
    {
        // Short first, then two bytes, under command -30; sendShortBytePairAlt writes the same
        // layout under -32.
        Packet packet = createPacket((byte)-30);
        try
        {
            packet.output.writeShort(param);
            packet.output.writeByte(val1);
            packet.output.writeByte(val2);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendShortBytePairAlt(short param, byte val1, byte val2)
    {
        // Same four-byte body as sendShortBytePair, sent under command -32.
        Packet packet = createPacket((byte)-32);
        try
        {
            packet.output.writeShort(param);
            packet.output.writeByte(val1);
            packet.output.writeByte(val2);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendStringRequest(String text)
    {
        // Command 71 carries one UTF string.
        Packet packet = createPacket((byte)71);
        try
        {
            packet.output.writeUTF(text);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendStringArray(short param1, short param2, String texts[])
    {
        Packet packet = createPacket((byte)-31);
        try
        {
            packet.output.writeShort(param1);
            packet.output.writeShort(param2);
            // The length is narrowed to a byte before both the count and the loop use it. With 130
            // strings, len becomes -126, the loop writes nothing, and the count byte still reads
            // 130 as unsigned.
            byte len = (byte)texts.length;
            packet.output.writeByte(len);
            for(int i = 0; i < len; i++)
                packet.output.writeUTF(texts[i]);

            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteValue(int val)
    {
        // Command 89 carries one byte.
        Packet packet = createPacket((byte)89);
        try
        {
            packet.output.writeByte(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendStringPairAlt(String s1, String s2)
    {
        // Same two-string layout as sendStringPair, but under command -73 and sent inside the try.
        Packet packet = createPacket((byte)-73);
        try
        {
            packet.output.writeUTF(s1);
            packet.output.writeUTF(s2);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteByteShort(int b1, int b2, int s)
    {
        // Body for command -72: two bytes, then a short.
        Packet packet = createPacket((byte)-72);
        try
        {
            packet.output.writeByte(b1);
            packet.output.writeByte(b2);
            packet.output.writeShort(s);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteStringRequest(byte cmd, String text)
    {
        // Body for command 101: cmd byte, then a UTF string.
        Packet packet = createPacket((byte)101);
        try
        {
            packet.output.writeByte(cmd);
            packet.output.writeUTF(text);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteOnly(byte cmd)
    {
        // Command 49 carries a single byte.
        Packet packet = createPacket((byte)49);
        try
        {
            packet.output.writeByte(cmd);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e)
        {
            return;
        }
    }

    public final void sendByteStringByteShort(byte cmd, String text, byte b, short s)
    {
        // Command 50 again, shared with sendByteIndexed. After cmd come a UTF string, a byte and a
        // short.
        Packet packet = createPacket((byte)50);
        try
        {
            packet.output.writeByte(cmd);
            packet.output.writeUTF(text);
            packet.output.writeByte(b);
            packet.output.writeShort(s);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e)
        {
            return;
        }
    }

    public final void sendRequestMinus56()
    {
        try
        {
            // Empty body under command -56.
            Packet packet = createPacket((byte)-56);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendBranchedRequest(byte subType, short param, short val, String text)
    {
        try
        {
            Packet packet = createPacket((byte)48);
            // subType 0 and any value other than 1 to 3 send only this byte; 1 and 3 add param; 2
            // adds val and then the text.
            packet.output.writeByte(subType);
            if(subType != 0)
                if(subType == 1)
                    packet.output.writeShort(param);
                else
                if(subType == 2)
                {
                    packet.output.writeShort(val);
                    packet.output.writeUTF(text);
                } else
                if(subType == 3)
                    packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteShortType54(byte cmd, short val)
    {
        try
        {
            Packet packet = createPacket((byte)54);
            // write(int) emits the low eight bits of cmd, the same byte writeByte would produce.
            packet.output.write(cmd);
            packet.output.writeShort(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendIntPairType60(int cmd, int val)
    {
        // Body for command 60: cmd as a byte, then val as a short.
        Packet packet = createPacket((byte)60);
        try
        {
            packet.output.writeByte(cmd);
            packet.output.writeShort(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendItemFlags(int n, ObjectList list)
    {
        Packet packet = createPacket((byte)-59);
        try
        {
            // For any n other than zero, the packet goes out with no body. For zero, the size byte
            // counts null entries too, while counts are written only for non-null ones, so three
            // entries with one null give a size of 3 followed by two count bytes.
            if(n == 0)
            {
                packet.output.writeByte(n);
                packet.output.writeByte(list.size());
                for(int i = 0; i < list.size(); i++)
                {
                    UnitStats st = (UnitStats)list.get(i);
                    if(st != null)
                        packet.output.writeByte(st.count);
                }

            }
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteType74(byte val)
    {
        // Command -74 carries one byte.
        Packet packet = createPacket((byte)-74);
        try
        {
            packet.output.writeByte(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteType125(int val)
    {
        // Command -125 carries the low byte of val.
        Packet packet = createPacket((byte)-125);
        try
        {
            packet.output.writeByte(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendIntValue(int val)
    {
        // Command 63 carries the full int as four bytes.
        Packet packet = createPacket((byte)63);
        try
        {
            packet.output.writeInt(val);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteBytesItems(byte b0, byte b1, ObjectList list)
    {
        // Command 67 is shared with sendByteThreeShorts. Here come two bytes and a count, then one
        // level short per non-null item; null items are counted but not written.
        Packet packet = createPacket((byte)67);
        try
        {
            packet.output.writeByte(b0);
            packet.output.writeByte(b1);
            // Narrowed to a byte like sendStringArray, so a list of more than 127 entries makes
            // len negative and the loop writes no levels.
            byte len = (byte)list.size();
            packet.output.writeByte(len);
            for(int i = 0; i < len; i++)
            {
                Item item = (Item)list.get(i);
                if(item != null)
                    packet.output.writeShort(item.level);
            }

            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteThreeShorts(byte b, short s1, short s2, short s3)
    {
        // Same command 67, with a byte followed by three shorts, seven bytes in all.
        Packet packet = createPacket((byte)67);
        try
        {
            packet.output.writeByte(b);
            packet.output.writeShort(s1);
            packet.output.writeShort(s2);
            packet.output.writeShort(s3);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendSwitchByteShort(byte subType, short param)
    {
        // Command 66 is shared with sendByteShortString and sendByteInt. Here a short follows
        // subType only when subType is 1.
        Packet packet = createPacket((byte)66);
        try
        {
            packet.output.writeByte(subType);
            switch(subType)
            {
            case 1:
                packet.output.writeShort(param);
                break;
            }
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteShortString(byte b, String text, short s)
    {
        Packet packet = createPacket((byte)66);
        try
        {
            // The short is written before the text, the reverse of the parameter order.
            packet.output.writeByte(b);
            packet.output.writeShort(s);
            packet.output.writeUTF(text);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendByteInt(byte b, int val)
    {
        Packet packet = createPacket((byte)66);
        try
        {
            // val goes first and b second, each as a single byte, the reverse of the parameter
            // order.
            packet.output.writeByte(val);
            packet.output.writeByte(b);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendItemTypes()
    {
        Packet packet = createPacket((byte)3);
        try
        {
            // The count byte is taken from Character.slots.length, so it includes null slots.
            int len = Character.slots.length;
            packet.output.writeByte(len);
            for(int i = 0; i < len; i++)
            {
                ActionSlot slot = Character.slots[i];
                // empty slots are sent as -1
                if(slot == null)
                    packet.output.writeByte(-1);
                else
                    packet.output.writeByte(slot.slot);
            }

            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendEmptyType15()
    {
        // Empty body under command 15; sendMessage is wrapped in a try.
        Packet packet = createPacket((byte)15);
        try
        {
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendItemCounts(ObjectList items, int counts[])
    {
        Packet packet = createPacket((byte)68);
        try
        {
            // counts is read at the same index as items, so it must be at least items.size() long;
            // a shorter array throws inside the try, and nothing is sent.
            int len = items.size();
            packet.output.writeByte(len);
            for(int i = 0; i < len; i++)
            {
                Item item = (Item)items.get(i);
                // A null item skips both its level and its count, while the count byte at the
                // front still includes it.
                if(item != null)
                {
                    packet.output.writeShort(item.level);
                    packet.output.writeByte(counts[i]);
                }
            }
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendShortType124(int param)
    {
        // Command -124 carries the low sixteen bits of param.
        Packet packet = createPacket((byte)-124);
        try
        {
            packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendTargetItems(int subType, Item primary, ObjectList items)
    {
        Packet packet = createPacket((byte)70);
        try
        {
            packet.output.writeByte(subType);
            // subType 1 sends primary's level. subType 2 sends primary's level, the list size and
            // each non-null item's level. Any other subType sends only its own byte, so primary
            // may then be null.
            switch(subType)
            {
            case 1:
                packet.output.writeShort(primary.level);
                break;

            case 2:
                packet.output.writeShort(primary.level);
                int len = items.size();
                packet.output.writeByte(len);
                for(int i = 0; i < len; i++)
                {
                    Item v = (Item)items.get(i);
                    if(v != null)
                        packet.output.writeShort(v.level);
                }

                break;
            }
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendTargetItemArray(int subType, Item primary, Item targets[])
    {
        Packet packet = createPacket((byte)70);
        try
        {
            // Same layout as sendTargetItems under the same command 70, but the targets come from
            // an array. Null entries are counted in the length byte yet not written.
            packet.output.writeByte(subType);
            switch(subType)
            {
            case 1:
                packet.output.writeShort(primary.level);
                break;

            case 2:
                packet.output.writeShort(primary.level);
                int len = targets.length;
                packet.output.writeByte(len);
                for(int i = 0; i < len; i++)
                    if(targets[i] != null)
                        packet.output.writeShort(targets[i].level);

                break;
            }
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    public final void sendShortByteType21(short param, byte val)
    {
        Packet packet = createPacket((byte)-21);
        try
        {
            // val is written before param, the reverse of the parameter order.
            packet.output.writeByte(val);
            packet.output.writeShort(param);
            connection.sendMessage(packet);
            packet.close();
        } catch(Exception e) { }
    }

    /**
     * Called from the static initializer; its body is empty.
     */
    public static void cinitclone()
    {
    }

    /**
     * Drops the shared instance, so the next getInstance creates a new one whose connection field
     * is null until it is set again.
     */
    public static void clears()
    {
        instance = null;
    }
}
