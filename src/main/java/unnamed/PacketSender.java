/*
 * Builds and sends messages through one shared instance. Each send method creates a DataBuffer
 * tagged with a one-byte opcode, writes its fields in a fixed order through the buffer's out
 * stream, hands the buffer to the connection field and usually closes it. connection is not
 * assigned in this class, so it has to be set on the instance from getInstance before any send.
 * The methods differ in whether a failed write or a null connection is swallowed by the catch or
 * escapes to the caller. Several opcodes carry different bodies from different methods: 24, 50,
 * 52, 66, 67 and 70.
 */
package unnamed;

import code.main.GameMidlet;

import java.io.IOException;

public final class PacketSender
  extends SenderBase
{
    /**
     * Created lazily by getInstance and dropped by clears.
     */
    public static PacketSender instance;
    /**
     * Must be non-null before any send. Where send sits inside a try that catches Exception, a
     * null connection is swallowed and nothing goes out. Where send sits after the try, or the
     * catch only takes IOException, the NullPointerException reaches the caller.
     */
    public NetworkManager connection;
    
    static
    {
        Static.regClass(39);
        initStatics();
    }
    
    /**
     * Creates the instance on the first call; after clears, the next call returns a fresh instance
     * whose connection is unset.
     */
    public static PacketSender getInstance()
    {
        if (PacketSender.instance == null) {
            PacketSender.instance = new PacketSender();
        }
        return PacketSender.instance;
    }
    
    /**
     * Only wraps the DataBuffer constructor; sendTriplet, sendFlag and sendWait call the
     * constructor directly with the same effect.
     */
    private static DataBuffer newPacket(final byte id)
    {
        return new DataBuffer(id);
    }
    
    
    public void sendValue(final int n, final int randomId)
    {
        final DataBuffer packet = newPacket((byte)100);
        try
        {
            // Body: byte n, then short randomId. Any exception, including a null connection, drops
            // the message without notice.
            packet.out.writeByte(n);
            packet.out.writeShort(randomId);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * The wire order differs from the parameter order: short b, byte c, short a, byte d, short e.
     */
    public void sendAction(final int a, final int b, final int c, final int d, final int e)
    {
        final DataBuffer packet = newPacket((byte)24);
        try
        {
            packet.out.writeShort(b);
            packet.out.writeByte(c);
            packet.out.writeShort(a);
            packet.out.writeByte(d);
            packet.out.writeShort(e);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Same opcode and layout as sendAction with fixed values. Tracing the fields gives b 0, c 127,
     * a 0, d 0, e 1, so it equals sendAction(0, 0, 127, 0, 1).
     */
    public void sendReset()
    {
        final DataBuffer packet = newPacket((byte)24);
        try
        {
            packet.out.writeShort(0);
            packet.out.writeByte(127);
            packet.out.writeShort(0);
            packet.out.writeByte(0);
            packet.out.writeShort(1);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    public void sendSelect(final short target)
    {
        final DataBuffer packet = newPacket((byte)29);
        try
        {
            // The leading byte is always 0 for this message.
            packet.out.writeByte(0);
            packet.out.writeShort(target);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Shares opcode 50 with sendComplex but writes only byte b then short n, the reverse of the
     * parameter order.
     */
    public void sendUnitCommand(final int n, final byte b)
    {
        final DataBuffer packet = newPacket((byte)50);
        try
        {
            packet.out.writeByte(b);
            packet.out.writeShort(n);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteShort(final byte b, final short n)
    {
        final DataBuffer packet = newPacket((byte)28);
        try
        {
            packet.out.writeByte(b);
            packet.out.writeShort(n);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Body: byte n, short randomId, byte a. A write failure is printed, and the send still happens
     * after the try with whatever was written; this method has no close call.
     */
    public void sendTriplet(final int n, final int randomId, final int a)
    {
        final DataBuffer packet = new DataBuffer((byte)-64);
        try
        {
            packet.out.writeByte(n);
            packet.out.writeShort(randomId);
            packet.out.writeByte(a);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        connection.send(packet);
    }
    
    /**
     * sendPlace also uses opcode 52, with another layout: here byte c, byte b, short a, a 4-byte
     * body against sendPlace's 5.
     */
    public void sendOrder(final int b, final int a, final int c)
    {
        final DataBuffer packet = newPacket((byte)52);
        try
        {
            packet.out.writeByte(c);
            packet.out.writeByte(b);
            packet.out.writeShort(a);
        }
        catch (Exception ex) {}
        // Send and close run even when a write failed, so a partial body can go out.
        this.connection.send(packet);
        packet.close();
    }
    
    public void sendPlace(final int b, final int a, final int n)
    {
        final DataBuffer packet = newPacket((byte)52);
        try
        {
            // Body: byte b, short a, short n.
            packet.out.writeByte(b);
            packet.out.writeShort(a);
            packet.out.writeShort(n);
        }
        catch (Exception ex) {}
        this.connection.send(packet);
        packet.close();
    }
    
    public void sendChat(final String utf)
    {
        final DataBuffer packet = newPacket((byte)27);
        try
        {
            packet.out.writeUTF(utf);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    public void sendRequest(final short value)
    {
        try
        {
            final DataBuffer packet;
            (packet = newPacket((byte)18)).out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * As in sendLogin, the send sits after the try, so it runs even if writeUTF threw; no close
     * follows.
     */
    public void sendName(final String utf)
    {
        final DataBuffer packet = newPacket((byte)-18);
        try
        {
            packet.out.writeUTF(utf);
        }
        catch (IOException ex) {}
        this.connection.send(packet);
    }
    
    public void sendLogin(final String s, final String utf)
    {
        final DataBuffer packet = newPacket((byte)-5);
        try
        {
            // Order on the wire is s then utf, both written as UTF strings.
            packet.out.writeUTF(s);
            packet.out.writeUTF(utf);
        }
        catch (IOException ex) {}
        this.connection.send(packet);
    }
    
    /**
     * No body, so there is nothing to write and no try; a null connection throws to the caller.
     */
    public void sendCancel()
    {
        final DataBuffer packet = newPacket((byte)31);
        this.connection.send(packet);
        packet.close();
    }
    
    public void sendId(final int value)
    {
        final DataBuffer packet = newPacket((byte)23);
        try
        {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (IOException ex) {}
    }
    
    public void sendTarget(final short value)
    {
        final DataBuffer packet = newPacket((byte)-22);
        try
        {
            packet.out.writeShort(value);
        }
        catch (IOException ex) {}
        this.connection.send(packet);
    }
    
    /**
     * Body: the three strings in parameter order, a scale byte, the trimmed client info, the
     * version, the channel, then Config2.state as a byte.
     */
    public void sendHandshake(final String key, final String value, final String key2)
    {
        final DataBuffer packet = newPacket((byte)1);
        try
        {
            packet.out.writeUTF(key);
            packet.out.writeUTF(value);
            packet.out.writeUTF(key2);
            // The real scale is sent only when logEnabled and compactLayout are both false; if
            // either is set the byte is 0. With scale 2 and both flags off, 2 is written.
            if (!BuildFlags.logEnabled && !BuildFlags.compactLayout) {
                packet.out.writeByte(ScaledGraphics.scale);
            }
            else {
                packet.out.writeByte(0);
            }
            packet.out.writeUTF(GameMidlet.clientInfo.trim());
            packet.out.writeUTF(GameMidlet.clientVersion);
            packet.out.writeUTF(GameMidlet.clientChannel);
            packet.out.writeByte(Config2.state);
            this.connection.send(packet);
            packet.close();
            // These resets run only after a successful send; an IOException during the writes
            // skips them along with the send, and other exceptions are not caught here.
            GameScreen.player.clearEffects();
            MainCanvas.mainScreen.buttonG = null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public void sendPing()
    {
        // The body is the single scale byte; send and close happen even if that write failed.
        final DataBuffer packet = newPacket((byte)-1);
        try
        {
            packet.out.writeByte(ScaledGraphics.scale);
        }
        catch (Exception ex) {}
        this.connection.send(packet);
        packet.close();
    }
    
    public void sendLeave()
    {
        // No body and no try, like sendCancel.
        final DataBuffer packet = newPacket((byte)12);
        this.connection.send(packet);
        packet.close();
    }
    
    public void sendSelectName(final int n, final String arg)
    {
        try
        {
            final DataBuffer packet;
            (packet = newPacket((byte)13)).out.writeByte(n);
            packet.out.writeUTF(arg);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendPoint(final short b, final short c)
    {
        // The (0, 0) pair is never sent, while (0, 5) or (3, 0) still go out.
        if (b == 0 && c == 0) {
            return;
        }
        final DataBuffer instance = newPacket((byte)4);
        try
        {
            instance.out.writeShort(b);
            instance.out.writeShort(c);
            this.connection.send(instance);
            instance.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendSlot(final short value)
    {
        final DataBuffer packet = newPacket((byte)7);
        try
        {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendFlag(final short randomId)
    {
        // Checks the connected flag of NetworkManager.getInstance() but sends through this
        // instance's connection field; when not connected, no buffer is built.
        if (NetworkManager.getInstance().connected)
        {
            final DataBuffer packet = new DataBuffer((byte)-51);
            try
            {
                packet.out.writeShort(randomId);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sent after the try even if the write failed; no close follows.
            connection.send(packet);
        }
    }
    
    /**
     * Same gate as sendFlag, but here send is inside the try, so a failure is printed and nothing
     * is sent.
     */
    public void sendWait(final int n)
    {
        if (NetworkManager.getInstance().connected)
        {
            final DataBuffer packet = new DataBuffer((byte)-52);
            try
            {
                packet.out.writeShort(n);
                this.connection.send(packet);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void sendIndex(final int value)
    {
        final DataBuffer packet = newPacket((byte)5);
        try
        {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendGroup(final ObjectList list, final int n, final int value) {
        final DataBuffer packet = newPacket((byte)6);
        try {
            // Body: count byte, n byte, each entry's speed as a short, then the value byte. A null
            // or non-GameObject entry throws inside the loop, and the catch drops the whole
            // message.
            packet.out.writeByte(list.size());
            packet.out.writeByte(n);
            for (int i = 0; i < list.size(); ++i) {
                packet.out.writeShort(((GameObject)list.get(i)).speed);
            }
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendGroupAlt(final ObjectList list, final int n, final int value) {
        // Identical layout to sendGroup under a different opcode.
        final DataBuffer packet = newPacket((byte)9);
        try {
            packet.out.writeByte(list.size());
            packet.out.writeByte(n);
            for (int i = 0; i < list.size(); ++i) {
                packet.out.writeShort(((GameObject)list.get(i)).speed);
            }
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendShortBytes(final short value, final byte value2, final byte value3)
    {
        // Body: short value, byte value2, byte value3; sendShortBytesAlt writes the same layout
        // under another opcode.
        final DataBuffer packet = newPacket((byte)-30);
        try
        {
            packet.out.writeShort(value);
            packet.out.writeByte(value2);
            packet.out.writeByte(value3);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendShortBytesAlt(final short value, final byte value2, final byte value3)
    {
        final DataBuffer packet = newPacket((byte)-32);
        try
        {
            packet.out.writeShort(value);
            packet.out.writeByte(value2);
            packet.out.writeByte(value3);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendText(final String utf)
    {
        final DataBuffer packet = newPacket((byte)71);
        try
        {
            packet.out.writeUTF(utf);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendArrayRequest(final short value, final short value2, final String[] array)
    {
        // The count is the array length cast to byte, and the loop counts up to that byte. For 3
        // strings, 3 UTF strings follow. For 200 strings the cast gives -56, so the count byte is
        // written but the loop writes none. A null array throws before send and is swallowed.
        final DataBuffer packet = newPacket((byte)-31);
        try
        {
            packet.out.writeShort(value);
            packet.out.writeShort(value2);
            final byte b;
            packet.out.writeByte(b = (byte)array.length);
            for (byte b2 = 0; b2 < b; ++b2) {
                packet.out.writeUTF(array[b2]);
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteValue(final int n)
    {
        final DataBuffer packet = newPacket((byte)89);
        try
        {
            packet.out.writeByte(n);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendPairStrings(final String utf, final String utf2)
    {
        final DataBuffer packet = newPacket((byte)-73);
        try
        {
            packet.out.writeUTF(utf);
            packet.out.writeUTF(utf2);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendBytesShort(final int n, final int n2, final int n3)
    {
        // Body: byte n, byte n2, short n3.
        final DataBuffer packet = newPacket((byte)-72);
        try
        {
            packet.out.writeByte(n);
            packet.out.writeByte(n2);
            packet.out.writeShort(n3);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteString(final byte b, final String utf)
    {
        final DataBuffer packet = newPacket((byte)101);
        try
        {
            packet.out.writeByte(b);
            packet.out.writeUTF(utf);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendSingleByte(final byte value)
    {
        final DataBuffer packet = newPacket((byte)49);
        try
        {
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendComplex(final byte value, final String utf, final byte value2, final short value3)
    {
        // Same opcode as sendUnitCommand; body: byte, UTF string, byte, short.
        final DataBuffer packet = newPacket((byte)50);
        try
        {
            packet.out.writeByte(value);
            packet.out.writeUTF(utf);
            packet.out.writeByte(value2);
            packet.out.writeShort(value3);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendSimple()
    {
        try
        {
            final DataBuffer packet = newPacket((byte)-56);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendMultiFormat(final byte b, final short value, final short value2, final String utf)
    {
    	
        try
        {
            final DataBuffer packet;
            (packet = newPacket((byte)48)).out.writeByte(b);
            if (b != 0)
            {
                if (b == 1)
                {
                    packet.out.writeShort(value);
                }
                else if (b == 2)
                {
                    packet.out.writeShort(value2);
                    packet.out.writeUTF(utf);
                }
                else if (b == 3)
                {
                    packet.out.writeShort(value);
                }
            }
            connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteShortB(final byte value, final short value2)
    {
        try
        {
            // Body: one byte from out.write, then short value2.
            final DataBuffer packet;
            (packet = newPacket((byte)54)).out.write(value);
            packet.out.writeShort(value2);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendIntPair(final int value, final int value2)
    {
        final DataBuffer packet = newPacket((byte)60);
        try
        {
            // Both parameters are int, but value is written as a byte and value2 as a short.
            packet.out.writeByte(value);
            packet.out.writeShort(value2);
            connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendSelection(final int n, final ObjectList list)
    {
        final DataBuffer packet = newPacket((byte)-59);
        try
        {
            // Only n == 0 gets a body: n, the list size, then the maxHp of each non-null record as
            // a byte. Null entries are counted but skipped, so [a, null, b] sends count 3 followed
            // by two values. Any other n sends the opcode with an empty body.
            if (n == 0)
            {
                packet.out.writeByte(n);
                packet.out.writeByte(list.size());
                for (int i = 0; i < list.size(); ++i)
                {
                    final StatusRecord statusRecord;
                    if ((statusRecord = (StatusRecord)list.get(i)) != null) {
                        packet.out.writeByte(statusRecord.maxHp);
                    }
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteOnly(final byte value)
    {
        final DataBuffer packet = newPacket((byte)-74);
        try
        {
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendIntByte(final int n)
    {
        final DataBuffer packet = newPacket((byte)-125);
        try
        {
            // The int n is written as a single byte.
            packet.out.writeByte(n);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendInt(final int value)
    {
        final DataBuffer packet = newPacket((byte)63);
        try
        {
            // A full 4-byte int, unlike the byte and short bodies elsewhere.
            packet.out.writeInt(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendListBytes(final byte value, final byte value2, final ObjectList list)
    {
        // Shares opcode 67 with sendThreeShorts. The count is the list size cast to byte, and
        // nulls are counted but skipped. A list of more than 127 entries casts to a negative
        // count, so no speeds are written.
        final DataBuffer packet = newPacket((byte)67);
        try
        {
            packet.out.writeByte(value);
            packet.out.writeByte(value2);
            final byte b;
            packet.out.writeByte(b = (byte)list.size());
            for (byte b2 = 0; b2 < b; ++b2)
            {
                final Unit unit;
                if ((unit = (Unit)list.get(b2)) != null) {
                    packet.out.writeShort(unit.speed);
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendThreeShorts(final byte value, final short value2, final short value3, final short value4)
    {
        // Body: one byte, then three shorts in parameter order, under the same opcode as
        // sendListBytes.
        final DataBuffer packet = newPacket((byte)67);
        try
        {
            packet.out.writeByte(value);
            packet.out.writeShort(value2);
            packet.out.writeShort(value3);
            packet.out.writeShort(value4);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendOptionalShort(final byte value, final short value2)
    {
        // Opcode 66 has three shapes; in this one, value2 follows only when value is 1, and any
        // other value sends just the byte.
        final DataBuffer packet = newPacket((byte)66);
        try
        {
            packet.out.writeByte(value);
            switch (value)
            {
                case 1:
                {
                    packet.out.writeShort(value2);
                    break;
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendStringShort(final byte value, final String utf, final short value2)
    {
        final DataBuffer packet = newPacket((byte)66);
        try
        {
            // The short is written before the string, the reverse of the parameter order.
            packet.out.writeByte(value);
            packet.out.writeShort(value2);
            packet.out.writeUTF(utf);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendByteInt(final byte value, final int n)
    {
        final DataBuffer packet = newPacket((byte)66);
        try
        {
            // n goes first and value second, each as one byte.
            packet.out.writeByte(n);
            packet.out.writeByte(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendItemTable()
    {
        final DataBuffer packet = newPacket((byte)3);
        try
        {
            final int length;
            // Writes a length byte, then one byte per entry of InputScreen.slots: the entry's slot
            // field, or -1 for an empty entry. With 4 entries where the third is empty, the body
            // is 4, s0, s1, -1, s3.
            packet.out.writeByte(length = InputScreen.slots.length);
            for (int i = 0; i < length; ++i)
            {
                final QuickSlot quickSlot;
                if ((quickSlot = InputScreen.slots[i]) == null) {
                    packet.out.writeByte(-1);
                }
                else {
                    packet.out.writeByte(quickSlot.slot);
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendRefresh()
    {
        // Empty body; because send is inside the try, a null connection is swallowed here.
        final DataBuffer packet = newPacket((byte)15);
        try
        {
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendGroupArray(final ObjectList list, final int[] array)
    {
        final DataBuffer packet = newPacket((byte)68);
        try
        {
            // For each non-null unit, writes its speed and then the array value at the same list
            // index. array must be at least as long as the list, or the index error is caught and
            // nothing is sent. Nulls count toward size but add no bytes.
            final int size = list.size();
            packet.out.writeByte(size);
            for (int i = 0; i < size; ++i)
            {
                final Unit unit;
                if ((unit = (Unit)list.get(i)) != null)
                {
                    packet.out.writeShort(unit.speed);
                    packet.out.writeByte(array[i]);
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendShortOnly(final int value)
    {
        final DataBuffer packet = newPacket((byte)-124);
        try
        {
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendTargetList(final int n, final Unit unit, final ObjectList list)
    {
        final DataBuffer packet = newPacket((byte)70);
        try
        {
            // n selects the body: 1 adds the unit's speed, 2 adds that plus a count and the speed
            // of each non-null list entry, and other values send only n. unit must be non-null for
            // 1 and 2, or the caught exception drops the message.
            packet.out.writeByte(n);
            switch (n)
            {
                case 1:
                {
                    packet.out.writeShort(unit.speed);
                    break;
                }
                case 2:
                {
                    packet.out.writeShort(unit.speed);
                    final int i;
                    packet.out.writeByte(i = list.size());
                    for (int i2 = 0; i2 < i; ++i2)
                    {
                        final Unit unit2;
                        if ((unit2 = (Unit)list.get(i2)) != null) {
                            packet.out.writeShort(unit2.speed);
                        }
                    }
                    break;
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendTargetArray(final int n, final Unit unit, final Unit[] array)
    {
        final DataBuffer packet = newPacket((byte)70);
        try
        {
            // Array form of sendTargetList with the same opcode and layout; null elements count
            // toward the length but write nothing.
            packet.out.writeByte(n);
            switch (n)
            {
                case 1:
                {
                    packet.out.writeShort(unit.speed);
                    break;
                }
                case 2:
                {
                    packet.out.writeShort(unit.speed);
                    final int length;
                    packet.out.writeByte(length = array.length);
                    for (int i = 0; i < length; ++i)
                    {
                        if (array[i] != null) {
                            packet.out.writeShort(array[i].speed);
                        }
                    }
                    break;
                }
            }
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    public void sendShortByte(final short value, final byte value2)
    {
        final DataBuffer packet = newPacket((byte)-21);
        try
        {
            // byte value2 comes before short value on the wire.
            packet.out.writeByte(value2);
            packet.out.writeShort(value);
            this.connection.send(packet);
            packet.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * No statics need defaults; the static block still calls this.
     */
    public static void initStatics()
    {
    }
    
    public static void clears()
    {
        // Drops the singleton, so the next getInstance builds a new one whose connection has to be
        // set again.
        PacketSender.instance = null;
    }
}
