/*
 * Builds and sends the client's outgoing game packets, one method per message. Each method gets a
 * PacketBuffer tagged with a one-byte packet type from newPacket. It writes its arguments into the
 * buffer's out stream in a fixed order, hands the buffer to the shared connection and, in most
 * methods, closes it afterwards. One instance is shared through getInstance, and its connection
 * field has to be set before any send method runs, since nothing in this class assigns it. Write
 * errors are caught and either dropped or printed, so callers get no sign that a message failed.
 */
package game9;

import game9.code.main.GameMidlet;

import java.io.IOException;

public final class PacketSender extends SenderBase {
    /**
     * Must be set before the first send, because every method calls send on it without a null
     * check.
     */
    public Connection connection;
    /**
     * Shared instance, created lazily by getInstance and dropped by clears.
     */
    public static PacketSender instance;

    static {
        // Registers the class with Static under its number, then runs cinitclone, which is empty
        // in this class.
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Returns the shared sender, creating it on the first call or after clears has set it to null;
     * a new instance starts with no connection.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Creates an empty buffer whose header is the given packet type; each send method then appends
     * its payload to buffer.out.
     */
    private static PacketBuffer newPacket(byte type) {
        return new PacketBuffer(type);
    }

    public final void sendSlotAndValue(int slot, int value) {
        PacketBuffer packet = newPacket((byte)100);

        try {
            // Slot goes out as one byte and value as a two-byte short, so only their low 8 and 16
            // bits survive: slot 260 arrives as 4.
            packet.out.writeByte(slot);
            packet.out.writeShort(value);
            // Send and close sit inside the try, so a failed write leaves the packet unsent and
            // the exception is swallowed.
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendRectAction(int first, int second, int third, int fourth, int fifth) {
        PacketBuffer packet = newPacket((byte)24);

        try {
            // Fields go out in the order second, third, first, fourth, fifth, not in parameter
            // order; the payload is short, byte, short, byte, short, eight bytes in all.
            packet.out.writeShort(second);
            packet.out.writeByte(third);
            packet.out.writeShort(first);
            packet.out.writeByte(fourth);
            packet.out.writeShort(fifth);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    /**
     * Writes the same layout as sendRectAction with fixed values, giving the same bytes as
     * sendRectAction(0, 0, 127, 0, 1).
     */
    public final void sendResetPosition() {
        PacketBuffer packet = newPacket((byte)24);

        try {
            packet.out.writeShort(0);
            packet.out.writeByte(127);
            packet.out.writeShort(0);
            packet.out.writeByte(0);
            packet.out.writeShort(1);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendShort(short value) {
        PacketBuffer packet = newPacket((byte)29);

        try {
            // A leading zero byte precedes the value, giving three payload bytes.
            packet.out.writeByte(0);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendByteAndShort(int value, byte type) {
        PacketBuffer packet = newPacket((byte)50);

        try {
            // The type byte is written before the value although it is the second parameter.
            packet.out.writeByte(type);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendTypedShort(byte type, short value) {
        PacketBuffer packet = newPacket((byte)28);

        try {
            packet.out.writeByte(type);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendTriple(int first, int second, int third) {
        // Builds the buffer directly rather than through newPacket, with the same result.
        PacketBuffer packet = new PacketBuffer((byte)-64);

        try {
            packet.out.writeByte(first);
            packet.out.writeShort(second);
            packet.out.writeByte(third);
        } catch (Exception e) {
            // A failed write is printed but does not stop the method: the send below runs anyway
            // with whatever was written.
            e.printStackTrace();
        }

        this.connection.send(packet);
    }

    public final void sendTripleB(int first, int second, int third) {
        PacketBuffer packet = newPacket((byte)52);

        try {
            // Order on the wire is third, first, second: byte, byte, short.
            packet.out.writeByte(third);
            packet.out.writeByte(first);
            packet.out.writeShort(second);
        } catch (Exception e) {
        }

        // Send runs after the try, so the packet goes out even if a write failed.
        this.connection.send(packet);
        packet.close();
    }

    /**
     * Uses the same packet type as sendTripleB but writes byte, short, short, five payload bytes
     * where sendTripleB writes four.
     */
    public final void sendTripleC(int first, int second, int third) {
        PacketBuffer packet = newPacket((byte)52);

        try {
            packet.out.writeByte(first);
            packet.out.writeShort(second);
            packet.out.writeShort(third);
        } catch (Exception e) {
        }

        this.connection.send(packet);
        packet.close();
    }

    public final void sendString(String text) {
        PacketBuffer packet = newPacket((byte)27);

        try {
            // writeUTF prefixes the text with its encoded length as two bytes, so a string above
            // 65535 encoded bytes throws and nothing is sent.
            packet.out.writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendShortB(short value) {
        // The whole method sits in one try, so a failed write skips both send and close.
        try {
            PacketBuffer packet;
            (packet = newPacket((byte)18)).out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendStringB(String text) {
        PacketBuffer packet = newPacket((byte)-18);

        try {
            packet.out.writeUTF(text);
        } catch (IOException e) {
        }

        // Sent after the try, so the packet goes out even when writing the text failed.
        this.connection.send(packet);
    }

    public final void sendStringPair(String first, String second) {
        PacketBuffer packet = newPacket((byte)-5);

        try {
            // Both strings are length-prefixed by writeUTF, so the receiver can split them: "ab"
            // and "c" go out as 00 02 'a' 'b' 00 01 'c'.
            packet.out.writeUTF(first);
            packet.out.writeUTF(second);
        } catch (IOException e) {
        }

        this.connection.send(packet);
    }

    /**
     * Sends the packet type alone with an empty payload.
     */
    public final void sendFlush() {
        PacketBuffer packet = newPacket((byte)31);
        this.connection.send(packet);
        packet.close();
    }

    public final void sendInt(int value) {
        PacketBuffer packet = newPacket((byte)23);

        try {
            // Despite the int parameter only a short is written, so 70000 arrives as 4464 (70000
            // minus 65536).
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }

    }

    public final void sendShortC(short value) {
        PacketBuffer packet = newPacket((byte)-22);

        try {
            packet.out.writeShort(value);
        } catch (IOException e) {
        }

        this.connection.send(packet);
    }

    public final void sendLogin(String first, String second, String third) {
        PacketBuffer packet = newPacket((byte)1);

        try {
            packet.out.writeUTF(first);
            packet.out.writeUTF(second);
            packet.out.writeUTF(third);
            // The scale byte is sent only in normal display mode; low-res or fixed-size mode sends
            // 0 in its place.
            if (!GameUtil.lowResMode && !GameUtil.fixedSizeMode) {
                packet.out.writeByte(ScaledGraphics.scale);
            } else {
                packet.out.writeByte(0);
            }

            GameMidlet.clientVersion.trim();
            // Client version, platform and device strings follow the scale byte, and one
            // Settings2.state byte ends the payload.
            packet.out.writeUTF(GameMidlet.clientVersion);
            packet.out.writeUTF(GameMidlet.clientPlatform);
            packet.out.writeUTF(GameMidlet.clientDevice);
            packet.out.writeByte(Settings2.state);
            this.connection.send(packet);
            packet.close();
            // These resets run only after a successful send; a write failure jumps to the catch
            // and leaves the player effects and menu cursor as they were.
            GameScreen.player.clearEffects();
            MainCanvas.gameMenu.cursorH = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void sendClientInfo() {
        PacketBuffer packet = newPacket((byte)-1);

        try {
            // The payload is the scale byte alone, written whatever the display mode, unlike
            // sendLogin.
            packet.out.writeByte(ScaledGraphics.scale);
        } catch (Exception e) {
        }

        this.connection.send(packet);
        packet.close();
    }

    public final void sendRequest() {
        PacketBuffer packet = newPacket((byte)12);
        this.connection.send(packet);
        packet.close();
    }

    public final void sendIdString(int id, String text) {
        // The payload is the id as one byte followed by the length-prefixed text; any failure
        // skips send and close.
        try {
            PacketBuffer packet;
            (packet = newPacket((byte)13)).out.writeByte(id);
            packet.out.writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendShortPair(short first, short second) {
        // A pair of zeros sends nothing; any other pair goes out as two shorts.
        if (first != 0 || second != 0) {
            PacketBuffer packet = newPacket((byte)4);

            try {
                packet.out.writeShort(first);
                packet.out.writeShort(second);
                this.connection.send(packet);
                packet.close();
            } catch (Exception e) {
            }

        }
    }

    public final void sendShortD(short value) {
        PacketBuffer packet = newPacket((byte)7);

        try {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendShortDebug(short value) {
        // Sends only while the shared Connection instance reports connected; otherwise the value
        // is dropped without error.
        if (Connection.getInstance().connected) {
            PacketBuffer packet = new PacketBuffer((byte)-51);

            try {
                packet.out.writeShort(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.connection.send(packet);
        }
    }

    public final void sendIntDebug(int value) {
        // Same connected check as sendShortDebug; the int is cut to its low 16 bits by writeShort.
        if (Connection.getInstance().connected) {
            PacketBuffer packet = new PacketBuffer((byte)-52);

            try {
                packet.out.writeShort(value);
                this.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendIntC(int value) {
        PacketBuffer packet = newPacket((byte)5);

        try {
            // Low 16 bits only, as in sendInt, under a different packet type.
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendItemList(ObjectList items, int mode, int flag) {
        PacketBuffer packet = newPacket((byte)6);

        try {
            // The count is one byte, so only the low 8 bits of items.size() go out, followed by
            // the mode, one short frame per entry and the flag last.
            packet.out.writeByte(items.size());
            packet.out.writeByte(mode);

            for(int index = 0; index < items.size(); ++index) {
                // Each entry must be an Entity; anything else throws ClassCastException, which the
                // catch swallows, so nothing is sent.
                Entity item = (Entity)items.get(index);
                packet.out.writeShort(item.frame);
            }

            packet.out.writeByte(flag);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    /**
     * Same layout as sendItemList; only the packet type differs.
     */
    public final void sendItemListB(ObjectList items, int mode, int flag) {
        PacketBuffer packet = newPacket((byte)9);

        try {
            packet.out.writeByte(items.size());
            packet.out.writeByte(mode);

            for(int index = 0; index < items.size(); ++index) {
                Entity item = (Entity)items.get(index);
                packet.out.writeShort(item.frame);
            }

            packet.out.writeByte(flag);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendShortBytes(short value, byte first, byte second) {
        PacketBuffer packet = newPacket((byte)-30);

        try {
            // Payload is value, first, second: a short and two bytes, four bytes in all.
            packet.out.writeShort(value);
            packet.out.writeByte(first);
            packet.out.writeByte(second);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    /**
     * Same four-byte layout as sendShortBytes under a different packet type.
     */
    public final void sendShortBytesB(short value, byte first, byte second) {
        PacketBuffer packet = newPacket((byte)-32);

        try {
            packet.out.writeShort(value);
            packet.out.writeByte(first);
            packet.out.writeByte(second);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendStringC(String text) {
        PacketBuffer packet = newPacket((byte)71);

        try {
            packet.out.writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendStringArray(short first, short second, String[] texts) {
        PacketBuffer packet = newPacket((byte)-31);

        try {
            packet.out.writeShort(first);
            packet.out.writeShort(second);
            // Writes both shorts, a one-byte count and then each string with writeUTF; a null
            // array or null element throws inside the try and the packet is not sent.
            byte count = (byte)texts.length;
            packet.out.writeByte(count);

            for(int index = 0; index < count; ++index) {
                packet.out.writeUTF(texts[index]);
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteD(int value) {
        PacketBuffer packet = newPacket((byte)89);

        try {
            // Only the low 8 bits of value are written.
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendStringPairB(String first, String second) {
        PacketBuffer packet = newPacket((byte)-73);

        try {
            packet.out.writeUTF(first);
            packet.out.writeUTF(second);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendTripleD(int first, int second, int third) {
        PacketBuffer packet = newPacket((byte)-72);

        try {
            // Payload is byte, byte, short in parameter order.
            packet.out.writeByte(first);
            packet.out.writeByte(second);
            packet.out.writeShort(third);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteString(byte type, String text) {
        PacketBuffer packet = newPacket((byte)101);

        try {
            packet.out.writeByte(type);
            packet.out.writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByte(byte value) {
        PacketBuffer packet = newPacket((byte)49);

        try {
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteStringByteShort(byte type, String text, byte option, short value) {
        // Shares its packet type with sendByteAndShort; here the payload is a type byte, the text,
        // an option byte and a short value.
        PacketBuffer packet = newPacket((byte)50);

        try {
            packet.out.writeByte(type);
            packet.out.writeUTF(text);
            packet.out.writeByte(option);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendAck() {
        try {
            // No payload; the packet type alone is sent.
            PacketBuffer packet = newPacket((byte)-56);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendActionWithArgs(byte action, short first, short second, String text) {
        try {
            PacketBuffer packet;
            (packet = newPacket((byte)48)).out.writeByte(action);
            // The payload depends on action. 0 sends the action byte alone, 1 and 3 add first, 2
            // adds second and the text, and any other value also sends just the action byte.
            // Action 2 with second 7 and text "x" gives 02 00 07 00 01 'x'.
            if (action != 0) {
                if (action == 1) {
                    packet.out.writeShort(first);
                } else if (action == 2) {
                    packet.out.writeShort(second);
                    packet.out.writeUTF(text);
                } else if (action == 3) {
                    packet.out.writeShort(first);
                }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteShortB(byte type, short value) {
        // write emits the type as a single byte, the same as writeByte, and the value follows as a
        // short.
        try {
            PacketBuffer packet;
            (packet = newPacket((byte)54)).out.write(type);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendIntPair(int first, int second) {
        PacketBuffer packet = newPacket((byte)60);

        try {
            // first is written as one byte and second as a short, although both parameters are
            // ints.
            packet.out.writeByte(first);
            packet.out.writeShort(second);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendSelection(int mode, ObjectList items) {
        PacketBuffer packet = newPacket((byte)-59);

        try {
            // Only mode 0 carries a payload: the mode, a count and one byte per non-null item's y.
            // Any other mode sends the packet type with nothing after it.
            if (mode == 0) {
                packet.out.writeByte(mode);
                packet.out.writeByte(items.size());

                for(int index = 0; index < items.size(); ++index) {
                    ItemInfo item;
                    if ((item = (ItemInfo)items.get(index)) != null) {
                        packet.out.writeByte(item.y);
                    }
                }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteB(byte value) {
        PacketBuffer packet = newPacket((byte)-74);

        try {
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteE(int value) {
        PacketBuffer packet = newPacket((byte)-125);

        try {
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendIntF(int value) {
        PacketBuffer packet = newPacket((byte)63);

        try {
            // The only method here that writes a full four-byte int.
            packet.out.writeInt(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendTypedList(byte type, byte option, ObjectList items) {
        PacketBuffer packet = newPacket((byte)67);

        try {
            Character item;
            // Payload is type, option, a one-byte count and one short frame per non-null entry;
            // entries must be Character.
            packet.out.writeByte(type);
            packet.out.writeByte(option);
            byte count = (byte)items.size();
            packet.out.writeByte(count);

            for(int index = 0; index < count; ++index) {
                if ((item = (Character)items.get(index)) != null) {
                    packet.out.writeShort(item.frame);
                }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendThreeShorts(byte type, short first, short second, short third) {
        // Shares its packet type with sendTypedList; this layout is a type byte followed by three
        // shorts.
        PacketBuffer packet = newPacket((byte)67);

        try {
            packet.out.writeByte(type);
            packet.out.writeShort(first);
            packet.out.writeShort(second);
            packet.out.writeShort(third);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteShortC(byte type, short value) {
        PacketBuffer packet = newPacket((byte)66);

        try {
            packet.out.writeByte(type);
            // Type 1 appends the value; type 0 and any other type send the type byte alone.
            switch(type) {
                case 1:
                    packet.out.writeShort(value);
                case 0:
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteStringShort(byte type, String text, short value) {
        PacketBuffer packet = newPacket((byte)66);

        try {
            packet.out.writeByte(type);
            // The value goes out before the text, the reverse of the parameter order.
            packet.out.writeShort(value);
            packet.out.writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendByteInt(byte type, int value) {
        PacketBuffer packet = newPacket((byte)66);

        try {
            // value is written before type, and value keeps only its low 8 bits.
            packet.out.writeByte(value);
            packet.out.writeByte(type);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendBlockTypes() {
        PacketBuffer packet = newPacket((byte)3);

        try {
            QuickSlot slot;
            // A count byte is followed by one byte per quick slot, with an empty slot written as
            // -1: slots [id 3, empty, id 5] give 03 03 FF 05.
            int count = GameWorld.slots.length;
            packet.out.writeByte(count);

            for(int index = 0; index < count; ++index) {
                if ((slot = GameWorld.slots[index]) == null) {
                    packet.out.writeByte(-1);
                } else {
                    packet.out.writeByte(slot.id);
                }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendAckEmpty() {
        // Packet type alone, no payload.
        PacketBuffer packet = newPacket((byte)15);

        try {
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendItemsWithCounts(ObjectList items, int[] counts) {
        PacketBuffer packet = newPacket((byte)68);

        try {
            Character item;
            int count = items.size();
            packet.out.writeByte(count);

            for(int index = 0; index < count; ++index) {
                if ((item = (Character)items.get(index)) != null) {
                    packet.out.writeShort(item.frame);
                    // counts is read in step with items, so it must be at least as long as items;
                    // a shorter array throws inside the try and nothing is sent.
                    packet.out.writeByte(counts[index]);
                }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendShortG(int value) {
        PacketBuffer packet = newPacket((byte)-124);

        try {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    public final void sendOptionWithList(int option, Character target, ObjectList items) {
        PacketBuffer packet = newPacket((byte)70);

        try {
            Character item;
            int count;
            packet.out.writeByte(option);
            // Option 1 sends the target frame. Option 2 sends the target frame, a count byte and
            // each non-null entry's frame. Other options send the option byte alone. target must
            // be non-null for options 1 and 2, or the swallowed exception stops the send.
            switch(option) {
                case 1:
                    packet.out.writeShort(target.frame);
                    break;
                case 2:
                    packet.out.writeShort(target.frame);
                    count = items.size();
                    packet.out.writeByte(count);

                    for(int index = 0; index < count; ++index) {
                        if ((item = (Character)items.get(index)) != null) {
                            packet.out.writeShort(item.frame);
                        }
                    }
                    break;
                default:
                    break;
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Array form of sendOptionWithList, writing the same layout under the same packet type.
     */
    public final void sendOptionWithArray(int option, Character target, Character[] items) {
        PacketBuffer packet = newPacket((byte)70);

        try {
            int count;
            packet.out.writeByte(option);
            switch(option) {
                case 1:
                    packet.out.writeShort(target.frame);
                    break;
                case 2:
                    packet.out.writeShort(target.frame);
                    count = items.length;
                    packet.out.writeByte(count);

                    for(int index = 0; index < count; ++index) {
                        if (items[index] != null) {
                            packet.out.writeShort(items[index].frame);
                        }
                    }
            }

            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendShortByte(short value, byte type) {
        PacketBuffer packet = newPacket((byte)-21);

        try {
            // type is written before value, the reverse of the parameter order.
            packet.out.writeByte(type);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }

    }

    /**
     * Empty; the static block calls it.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared instance, so the next getInstance call creates a new one with no connection
     * set.
     */
    public static void clears() {
        instance = null;
    }
}
