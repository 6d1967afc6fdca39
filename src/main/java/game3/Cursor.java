/*
 * Builds and sends the client's outgoing messages over a shared connection. Each sender creates a
 * ByteBuffer tagged with a one-byte command, writes its fields through packet.out, passes the
 * buffer to connection.send and usually closes it. The order and width of the writes define the
 * message body, and several commands are shared by senders with different bodies. Most senders
 * catch exceptions from writing and sending and drop them silently, so callers get no sign that a
 * message was lost. The single instance comes from getInstance, and its connection must be
 * assigned before any sender runs.
 */
package game3;

import game3.code.main.GameMidlet;

import java.io.IOException;

public final class Cursor extends PacketBase {

   public static Cursor instance;
   /**
    * Not assigned anywhere in this class; an instance from getInstance has a null connection until
    * a caller sets it.
    */
   public ClientState connection;

   static {
      Static.regClass(39);
      cinitclone();
   }

   /**
    * Creates the instance lazily on first call; after clears drops it, the next call builds a new
    * one with no connection.
    */
   public static Cursor getInstance() {
      if(instance == null) {
         instance = new Cursor();
      }

      return instance;
   }

   /**
    * All senders go through here except sendTripleNoFlush, sendShortDebug and sendIntDebug, which
    * construct the ByteBuffer directly, the same call.
    */
   private static ByteBuffer newPacket(byte command) {
      return new ByteBuffer(command);
   }

   /**
    * Command 100: a type byte, then value as a short. The catch takes every Exception, so a
    * failure inside send is dropped too, and the buffer is then left unclosed.
    */
   public final void sendIntAndShort(int type, int value) {
      ByteBuffer packet = newPacket((byte)100);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Parameters are written out of their order: second as a short, third as a byte, first as a
    * short, fourth as a byte, fifth as a short.
    */
   public final void sendFiveValues(int first, int second, int third, int fourth, int fifth) {
      ByteBuffer packet = newPacket((byte)24);

      try {
         packet.out.writeShort(second);
         packet.out.writeByte(third);
         packet.out.writeShort(first);
         packet.out.writeByte(fourth);
         packet.out.writeShort(fifth);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Same command 24 layout as sendFiveValues with fixed values, equal to sendFiveValues(0, 0,
    * 127, 0, 1): short 0, byte 127, short 0, byte 0, short 1.
    */
   public final void sendDefaultMove() {
      ByteBuffer packet = newPacket((byte)24);

      try {
         packet.out.writeShort(0);
         packet.out.writeByte(127);
         packet.out.writeShort(0);
         packet.out.writeByte(0);
         packet.out.writeShort(1);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * The body always starts with a zero byte before the target id.
    */
   public final void sendTargetId(short targetId) {
      ByteBuffer packet = newPacket((byte)29);

      try {
         packet.out.writeByte(0);
         packet.out.writeShort(targetId);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * type is the second argument but is written first, followed by value as a short;
    * sendMixedRecord uses the same command 50 with a longer body.
    */
   public final void sendByteAndShort(int value, byte type) {
      ByteBuffer packet = newPacket((byte)50);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteShort(byte type, short value) {
      ByteBuffer packet = newPacket((byte)28);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Unlike most senders, a write failure prints its stack trace and the buffer is still sent,
    * possibly with a partial body, and it is not closed afterwards.
    */
   public final void sendTripleNoFlush(int first, int second, int third) {
      ByteBuffer packet = new ByteBuffer((byte)-64);

      try {
         packet.out.writeByte(first);
         packet.out.writeShort(second);
         packet.out.writeByte(third);
      } catch (Exception e) {
         Exception error = e;
         error.printStackTrace();
      }

      this.connection.send(packet);
   }

   /**
    * Writes third, then first, as bytes and second as a short; sendByteShortShort shares command
    * 52 but writes a byte and two shorts.
    */
   public final void sendTripleBytes(int first, int second, int third) {
      ByteBuffer packet = newPacket((byte)52);

      try {
         packet.out.writeByte(third);
         packet.out.writeByte(first);
         packet.out.writeShort(second);
      } catch (Exception e) {
         ;
      }

      // Send and close sit outside the try, so the message goes out even if a write failed.
      this.connection.send(packet);
      packet.close();
   }

   public final void sendByteShortShort(int type, int first, int second) {
      ByteBuffer packet = newPacket((byte)52);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(first);
         packet.out.writeShort(second);
      } catch (Exception e) {
         ;
      }

      this.connection.send(packet);
      packet.close();
   }

   public final void sendString(String text) {
      ByteBuffer packet = newPacket((byte)27);

      try {
         packet.out.writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   public final void sendShort(short value) {
      try {
         ByteBuffer packet;
         (packet = newPacket((byte)18)).out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * A write failure is ignored and the buffer is sent anyway; it is not closed here.
    */
   public final void sendStringNoFlush(String text) {
      ByteBuffer packet = newPacket((byte)-18);

      try {
         packet.out.writeUTF(text);
      } catch (IOException e) {
         ;
      }

      this.connection.send(packet);
   }

   public final void sendTwoStrings(String first, String second) {
      ByteBuffer packet = newPacket((byte)-5);

      try {
         packet.out.writeUTF(first);
         packet.out.writeUTF(second);
      } catch (IOException e) {
         ;
      }

      this.connection.send(packet);
   }

   public final void sendEmpty() {
      ByteBuffer packet = newPacket((byte)31);
      this.connection.send(packet);
      packet.close();
   }

   /**
    * value is written with writeShort, as in the other int senders; only sendIntType63 uses
    * writeInt.
    */
   public final void sendInt(int value) {
      ByteBuffer packet = newPacket((byte)23);

      try {
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   public final void sendShortNoFlush(short value) {
      ByteBuffer packet = newPacket((byte)-22);

      try {
         packet.out.writeShort(value);
      } catch (IOException e) {
         ;
      }

      this.connection.send(packet);
   }

   /**
    * Body: three strings; a scale byte forced to 0 while Helper.paused or Helper.compactHud is
    * set; the trimmed client info, version and source strings; then the screen state byte.
    */
   public final void sendLoginInfo(String first, String second, String third) {
      ByteBuffer packet = newPacket((byte)1);

      try {
         packet.out.writeUTF(first);
         packet.out.writeUTF(second);
         packet.out.writeUTF(third);
         if(Helper.paused || Helper.compactHud) {
            packet.out.writeByte(0);
         } else {
            packet.out.writeByte(Graphics2.scale);
         }

         packet.out.writeUTF(GameMidlet.clientInfo.trim());
         packet.out.writeUTF(GameMidlet.clientVersion);
         packet.out.writeUTF(GameMidlet.clientSource);
         packet.out.writeByte(GameCanvas.screenState);
         this.connection.send(packet);
         packet.close();
         // These resets run only after the message was written and sent; an IOException skips them
         // and only prints the trace.
         GameScreen.hero.clearEffects();
         MainCanvas.gameScreen.activeMenu = null;
      } catch (IOException e) {
         IOException error = e;
         e.printStackTrace();
      }

   }

   /**
    * The body is only the current Graphics2.scale byte.
    */
   public final void sendClientInfo() {
      ByteBuffer packet = newPacket((byte)-1);

      try {
         packet.out.writeByte(Graphics2.scale);
      } catch (Exception e) {
         ;
      }

      this.connection.send(packet);
      packet.close();
   }

   public final void sendRequest12() {
      ByteBuffer packet = newPacket((byte)12);
      this.connection.send(packet);
      packet.close();
   }

   public final void sendIntAndString(int type, String text) {
      try {
         ByteBuffer packet;
         (packet = newPacket((byte)13)).out.writeByte(type);
         packet.out.writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendTwoShorts(short first, short second) {
      // Nothing is sent when both values are 0; any other pair goes out as two shorts.
      if(first != 0 || second != 0) {
         ByteBuffer packet = newPacket((byte)4);

         try {
            packet.out.writeShort(first);
            packet.out.writeShort(second);
            this.connection.send(packet);
            packet.close();
         } catch (Exception e) {
            ;
         }

      }
   }

   public final void sendShortType7(short value) {
      ByteBuffer packet = newPacket((byte)7);

      try {
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendShortDebug(short value) {
      // Gated on the connected flag of ClientState.getInstance() rather than on this.connection;
      // when not connected the call does nothing.
      if(ClientState.getInstance().connected) {
         ByteBuffer packet = new ByteBuffer((byte)-51);

         try {
            packet.out.writeShort(value);
         } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
         }

         this.connection.send(packet);
      }
   }

   public final void sendIntDebug(int value) {
      if(ClientState.getInstance().connected) {
         ByteBuffer packet = new ByteBuffer((byte)-52);

         try {
            packet.out.writeShort(value);
            this.connection.send(packet);
         } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
         }
      }
   }

   public final void sendIntType5(int value) {
      ByteBuffer packet = newPacket((byte)5);

      try {
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Body: count byte, type byte, one level short per item, then mode byte; sendItemListAlt has
    * the same layout under command 9. An entry that is null or not a GameObject throws inside the
    * try, so nothing is sent.
    */
   public final void sendItemList(ObjectList items, int type, int mode) {
      ByteBuffer packet = newPacket((byte)6);

      try {
         packet.out.writeByte(items.size());
         packet.out.writeByte(type);

         for(int i = 0; i < items.size(); ++i) {
            GameObject item = (GameObject)items.get(i);
            packet.out.writeShort(item.level);
         }

         packet.out.writeByte(mode);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendItemListAlt(ObjectList items, int type, int mode) {
      ByteBuffer packet = newPacket((byte)9);

      try {
         packet.out.writeByte(items.size());
         packet.out.writeByte(type);

         for(int i = 0; i < items.size(); ++i) {
            GameObject item = (GameObject)items.get(i);
            packet.out.writeShort(item.level);
         }

         packet.out.writeByte(mode);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendShortTwoBytes(short value, byte first, byte second) {
      ByteBuffer packet = newPacket((byte)-30);

      try {
         packet.out.writeShort(value);
         packet.out.writeByte(first);
         packet.out.writeByte(second);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Same short-and-two-bytes body as sendShortTwoBytes, under command -32 instead of -30.
    */
   public final void sendShortTwoBytesAlt(short value, byte first, byte second) {
      ByteBuffer packet = newPacket((byte)-32);

      try {
         packet.out.writeShort(value);
         packet.out.writeByte(first);
         packet.out.writeByte(second);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendStringType71(String text) {
      ByteBuffer packet = newPacket((byte)71);

      try {
         packet.out.writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendShortsAndStrings(short first, short second, String[] texts) {
      ByteBuffer packet = newPacket((byte)-31);

      try {
         packet.out.writeShort(first);
         packet.out.writeShort(second);
         // The loop runs to the byte-cast count, so with 3 texts the body is two shorts, byte 3
         // and three UTF strings.
         byte count = (byte)texts.length;
         packet.out.writeByte(count);

         for(int i = 0; i < count; ++i) {
            packet.out.writeUTF(texts[i]);
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteType89(int value) {
      ByteBuffer packet = newPacket((byte)89);

      try {
         packet.out.writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendTwoStringsAlt(String first, String second) {
      ByteBuffer packet = newPacket((byte)-73);

      try {
         packet.out.writeUTF(first);
         packet.out.writeUTF(second);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendThreeIntsType(int first, int second, int third) {
      ByteBuffer packet = newPacket((byte)-72);

      try {
         packet.out.writeByte(first);
         packet.out.writeByte(second);
         packet.out.writeShort(third);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteString(byte type, String text) {
      ByteBuffer packet = newPacket((byte)101);

      try {
         packet.out.writeByte(type);
         packet.out.writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteOnly(byte value) {
      ByteBuffer packet = newPacket((byte)49);

      try {
         packet.out.writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Shares command 50 with sendByteAndShort, but puts a UTF string and a flag byte between the
    * type byte and the short.
    */
   public final void sendMixedRecord(byte type, String text, byte flag, short value) {
      ByteBuffer packet = newPacket((byte)50);

      try {
         packet.out.writeByte(type);
         packet.out.writeUTF(text);
         packet.out.writeByte(flag);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendType56() {
      try {
         // The command byte is -56 and the body is empty.
         ByteBuffer packet = newPacket((byte)-56);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendConditionalRecord(byte type, short value, short altValue, String text) {
      try {
         ByteBuffer packet;
         (packet = newPacket((byte)48)).out.writeByte(type);
         // 1 and 3 add value as a short, 2 adds altValue and then text, and 0 or any other type
         // sends the type byte alone.
         if(type != 0) {
            if(type == 1) {
               packet.out.writeShort(value);
            } else if(type == 2) {
               packet.out.writeShort(altValue);
               packet.out.writeUTF(text);
            } else if(type == 3) {
               packet.out.writeShort(value);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteShortType54(byte type, short value) {
      try {
         ByteBuffer packet;
         (packet = newPacket((byte)54)).out.write(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendIntIntType60(int type, int value) {
      ByteBuffer packet = newPacket((byte)60);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendEquipList(int mode, ObjectList items) {
      ByteBuffer packet = newPacket((byte)-59);

      try {
         // Only mode 0 writes a body: the mode byte, the list size, then the y byte of each
         // non-null item; any other mode sends command -59 with an empty body.
         if(mode == 0) {
            packet.out.writeByte(mode);
            packet.out.writeByte(items.size());

            for(int i = 0; i < items.size(); ++i) {
               ScreenItem item;
               if((item = (ScreenItem)items.get(i)) != null) {
                  packet.out.writeByte(item.y);
               }
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteType74(byte value) {
      ByteBuffer packet = newPacket((byte)-74);

      try {
         packet.out.writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The command byte is -125 and carries a single byte.
    */
   public final void sendByteType125(int value) {
      ByteBuffer packet = newPacket((byte)-125);

      try {
         packet.out.writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendIntType63(int value) {
      ByteBuffer packet = newPacket((byte)63);

      try {
         // Writes the full int, unlike the senders that pass an int to writeShort.
         packet.out.writeInt(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteBytesList(byte type, byte mode, ObjectList mobs) {
      ByteBuffer packet = newPacket((byte)67);

      try {
         packet.out.writeByte(type);
         packet.out.writeByte(mode);
         // The byte-cast size is both the written count and the loop bound; each non-null entry,
         // cast to Mob, adds its level as a short. sendByteThreeShorts shares command 67 with a
         // byte-and-three-shorts body.
         byte count = (byte)mobs.size();
         packet.out.writeByte(count);

         for(int i = 0; i < count; ++i) {
            GameObject mob;
            if((mob = (Mob)mobs.get(i)) != null) {
               packet.out.writeShort(mob.level);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteThreeShorts(byte type, short first, short second, short third) {
      ByteBuffer packet = newPacket((byte)67);

      try {
         packet.out.writeByte(type);
         packet.out.writeShort(first);
         packet.out.writeShort(second);
         packet.out.writeShort(third);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteOptionalShort(byte type, short value) {
      ByteBuffer packet = newPacket((byte)66);

      try {
         packet.out.writeByte(type);
         // Command 66 is shared by three senders; here the short follows only when type is 1,
         // otherwise the type byte is sent alone.
         switch(type) {
         case 1:
            packet.out.writeShort(value);
            break;
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteStringShort(byte type, String text, short value) {
      ByteBuffer packet = newPacket((byte)66);

      try {
         packet.out.writeByte(type);
         // The short is written before the string, although the parameters list text first.
         packet.out.writeShort(value);
         packet.out.writeUTF(text);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendIntByte(byte value, int type) {
      ByteBuffer packet = newPacket((byte)66);

      try {
         // type, the second parameter, is written before value.
         packet.out.writeByte(type);
         packet.out.writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendBlockTypes() {
      ByteBuffer packet = newPacket((byte)3);

      try {
         // One byte for the slot count, then for each Character.slots entry its slot byte, or -1
         // where the entry is null.
         int count = Character.slots.length;
         packet.out.writeByte(count);

         for(int i = 0; i < count; ++i) {
            QuickSlot slot;
            if((slot = Character.slots[i]) == null) {
               packet.out.writeByte(-1);
            } else {
               packet.out.writeByte(slot.slot);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendType15() {
      ByteBuffer packet = newPacket((byte)15);

      try {
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendItemsWithCounts(ObjectList mobs, int[] counts) {
      ByteBuffer packet = newPacket((byte)68);

      try {
         int size = mobs.size();
         packet.out.writeByte(size);

         for(int i = 0; i < size; ++i) {
            GameObject mob;
            // counts is read at the same index as mobs, so it must be at least as long as the
            // list; a null mob skips both its level and its count.
            if((mob = (Mob)mobs.get(i)) != null) {
               packet.out.writeShort(mob.level);
               packet.out.writeByte(counts[i]);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendIntType124(int value) {
      ByteBuffer packet = newPacket((byte)-124);

      try {
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendTargetWithList(int mode, Mob target, ObjectList mobs) {
      ByteBuffer packet = newPacket((byte)70);

      try {
         packet.out.writeByte(mode);
         // Mode 1 adds the target's level; mode 2 adds the target's level, the list size and each
         // non-null mob's level; any other mode sends the mode byte alone. A null target in modes
         // 1 or 2 throws inside the try and nothing is sent.
         switch(mode) {
         case 1:
            packet.out.writeShort(target.level);
            break;
         case 2:
            packet.out.writeShort(target.level);
            int size = mobs.size();
            packet.out.writeByte(size);

            for(int i = 0; i < size; ++i) {
               GameObject mob;
               if((mob = (Mob)mobs.get(i)) != null) {
                  packet.out.writeShort(mob.level);
               }
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendTargetWithArray(int mode, Mob target, Mob[] mobs) {
      ByteBuffer packet = newPacket((byte)70);

      try {
         packet.out.writeByte(mode);
         // Same command 70 layout as sendTargetWithList, taking the mobs from an array.
         switch(mode) {
         case 1:
            packet.out.writeShort(target.level);
            break;
         case 2:
            packet.out.writeShort(target.level);
            int count = mobs.length;
            packet.out.writeByte(count);

            for(int i = 0; i < count; ++i) {
               if(mobs[i] != null) {
                  packet.out.writeShort(mobs[i].level);
               }
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendShortByte(short value, byte type) {
      ByteBuffer packet = newPacket((byte)-21);

      try {
         // type is written before value, the reverse of the parameter order.
         packet.out.writeByte(type);
         packet.out.writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      // Drops the instance; the next getInstance call creates a fresh one whose connection is
      // unset.
      instance = null;
   }

}
