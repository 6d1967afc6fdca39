/*
 * Decodes server packets for the game client. Each on* method reads one message's fields in a
 * fixed wire order from the ByteBuffer's input stream and writes them into shared static state in
 * MainCanvas, GameScreen, BattleShop, Camera, Actor and the screens. Most handlers catch any
 * exception and either ignore or print it, so a short or malformed packet stops where the read
 * fails and keeps whatever was already applied. Several handlers treat a failed read of a trailing
 * field as an absent optional value and use a default. onConfirmDialog and onSelectTarget build
 * MenuItems that call back into onMessage on the same instance. onReset and onEnterMap share a
 * long teardown of per-map state.
 */
package game3;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Implements GameListener so MenuItems created here can call onMessage on this instance. The
 * static handlers need no instance.
 */
public final class PacketHandler implements GameListener {

    /**
     * Short ids read by onReset. Null until such a packet arrives, and null again after clears().
     */
    public static short[] pageIds;
    /**
     * Holds ImageEvent records of downloaded images. onImage adds to it only while Helper.debug is
     * set. clears() nulls it and cinitclone() creates a new empty list.
     */
    public static ObjectList pendingList;
    /**
     * Id of the object named in the last confirmation prompt. onConfirmDialog sets it and
     * onMessage sends it back with the user's answer, so a second prompt before the answer
     * overwrites the first.
     */
    public short targetId;
    /**
     * Type byte paired with targetId; it has the same lifetime and is overwritten by each new
     * prompt.
     */
    public byte targetType;

    static {
        // Runs once when the class loads: registers with Static, then puts the static fields into
        // their start state through cinitclone.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Resets the static fields to their start values. It is also the way to restore pendingList
     * after clears() has set it to null.
     */
    public static void cinitclone() {
        pageIds = null;
        pendingList = new ObjectList();
    }

    /**
     * Reads a user name and a password as two UTF strings and stores them in three places: under
     * USER_KEY, under PASS_KEY, and as one combined record written by saveCredentials. Exceptions
     * are swallowed, so a write that throws skips the later writes and the call to
     * BattleScreen.initFirstSlot.
     */
    public final void onLoginInfo(ByteBuffer buffer) {
        try {
            String s = buffer.getInput().readUTF();
            String s1 = buffer.getInput().readUTF();
            RecordStore.writeString(RecordStore.USER_KEY, s);
            RecordStore.writeString(RecordStore.PASS_KEY, s1);
            saveCredentials(s, s1);
            BattleScreen.initFirstSlot();
        } catch (Exception ie) {
        }
    }

    /**
     * Serializes a boolean true followed by the two UTF strings and writes the bytes under
     * CREDENTIALS_KEY. A reader of that record must consume the leading boolean before the
     * strings.
     */
    private static void saveCredentials(String s, String s1) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeBoolean(true);
            dos.writeUTF(s);
            dos.writeUTF(s1);
            // toByteArray is taken before close. DataOutputStream writes straight through to the
            // ByteArrayOutputStream, so no bytes are held back at this point.
            RecordStore.writeBytes(RecordStore.CREDENTIALS_KEY, bos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a count byte, then that many NPC records. Each record has three UTF strings, five
     * shorts, two bytes, a short length followed by that many bytes, two more shorts and one
     * skipped byte. The fields after the strings feed object construction and Camera.setView.
     */
    public static void onAddNpc(ByteBuffer buffer) {
        try {
            // A count of zero or below skips the loop, so nothing after it is read.
            byte byte0 = buffer.getInput().readByte();

            for (int i = 0; i < byte0; i++) {
                Npc npc = null;
                String s = buffer.getInput().readUTF();
                String s1 = buffer.getInput().readUTF();
                String s2 = buffer.getInput().readUTF();
                short word0 = buffer.getInput().readShort();
                short word1 = buffer.getInput().readShort();
                short word2 = buffer.getInput().readShort();
                short word3 = buffer.getInput().readShort();
                short word4 = buffer.getInput().readShort();
                byte byte1 = buffer.getInput().readByte();
                byte byte2 = buffer.getInput().readByte();
                // Length prefix of the raw byte block handed to the NPC. The bytes are then read
                // one at a time.
                byte abyte0[] = new byte[buffer.getInput().readShort()];

                for (int i1 = 0; i1 < abyte0.length; i1++) {
                    abyte0[i1] = buffer.getInput().readByte();
                }

                // word6 is read before word5, and both construction paths pass them in that order,
                // on either side of the byte block.
                short word6 = buffer.getInput().readShort();
                short word5 = buffer.getInput().readShort();
                buffer.getInput().readByte();
                GameObject monster2;
                // An existing object with this id and type 2 is reloaded in place through onLoad
                // instead of being replaced. Only a newly created Npc receives the two extra
                // texts.
                if ((monster2 = MainCanvas.gameScreen.findByIdAndType(word0, 2)) != null) {
                    monster2.onLoad(word0, word1, word2, s, word6, abyte0, word5);
                } else {
                    npc = new Npc(word0, word1, word2, s, word6, abyte0, word5);
                    npc.setTexts(s1, s2);
                }
                // Runs for every record with that record's values, so the last record in the
                // packet sets the final view.
                Camera.setView(word3, word4, byte1, byte2);
                // Scans units for a solid object standing exactly at word1, word2. On a match the
                // method returns at once: this record is not added and any later records in the
                // packet stay unread.
                for (int g = 0; g < MainCanvas.gameScreen.units.size(); g++) {
                    GameObject unit;
                    if ((unit = (GameObject) MainCanvas.gameScreen.units.get(g)) == null || !unit.isSolid() || word1 != unit.posX || word2 != unit.posY) {
                        continue;
                    }
                    return;
                }

                MainCanvas.gameScreen.units.add(npc);
            }
        } catch (Exception e) {
            // The error is logged and printed. Records handled before the failure remain in units.
            Helper.log((new StringBuffer("loi ham add npc ")).append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds a menu of timed entries and shows it in one of two dialog hosts, chosen by the first
     * byte. 0 uses MainCanvas.effects with showCustomDialog; 1 uses MainCanvas.particles with
     * showDialog. Any other value still reads the entries but opens nothing.
     */
    public static void onReceiveMenu(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            short word0 = buffer.getInput().readShort();
            byte byte1 = buffer.getInput().readByte();
            byte byte2 = buffer.getInput().readByte();
            ObjectList tempMenu = new ObjectList();
            // The loop counter is a byte compared against the count byte, so counts of zero or
            // below read no entries.
            for (byte byte3 = 0; byte3 < byte2; byte3++) {
                String s = buffer.getInput().readUTF();
                short word1 = buffer.getInput().readShort();
                MenuItem obj1 = null;
                if (byte0 == 0) {
                    // The expiry is Helper.now() plus word1 * 1000; for example, word1 = 5 gives
                    // Helper.now() + 5000. Inside this branch byte0 is 0, so the conditional
                    // yields -1. In the next branch it yields 3.
                    obj1 = new MenuItem(s, MainCanvas.effects, byte0 == 0 ? -1 : 3, Helper.now() + word1 * 1000);
                }
                if (byte0 == 1) {
                    obj1 = new MenuItem(s, MainCanvas.particles, byte0 == 0 ? -1 : 3, Helper.now() + word1 * 1000);
                }
                tempMenu.add(obj1);
            }

            // A trailing title and a short follow the entries. Both dialog calls receive them, but
            // in different argument positions.
            String s1 = buffer.getInput().readUTF();
            short word2 = buffer.getInput().readShort();
            if (byte0 == 0) {
                MainCanvas.effects.showCustomDialog(tempMenu, byte1, word0, s1, word2);
            }
            if (byte0 == 1) {
                MainCanvas.particles.showDialog(tempMenu, 5, s1, byte1, word0);
            }
        } catch (Exception exception) {
            Helper.log("loi trong ham nhan me nu");
        }
    }

    /**
     * Shows a yes/no prompt. Its buttons call onMessage on this instance with id 0 for Ok and id 1
     * for the other button.
     */
    public final void onConfirmDialog(ByteBuffer buffer) {
        try {
            // Any open overlay is dismissed before the prompt takes its place.
            MainCanvas.clearOverlay();
            // targetId and targetType are stored before the dialog opens, so onMessage can send
            // them with the answer.
            targetId = buffer.getInput().readShort();
            targetType = buffer.getInput().readByte();
            MainCanvas.showYesNoDialog(buffer.getInput().readUTF(), new MenuItem("Ok", this, 0), new MenuItem("Hủy", this, 1));
        } catch (Exception e) {
        }
    }

    /**
     * Shows a notice with the received text and type byte. An empty text is dropped before
     * anything is shown. Type 1 also adds a main-menu entry and a message-box line under
     * Strings.systemName.
     */
    public static void onChatMessage(ByteBuffer buffer) {
        try {
            String s = buffer.getInput().readUTF();
            byte byte0 = buffer.getInput().readByte();
            if (s.equals("")) {
                return;
            }

            // Every non-empty text is shown as a notice. The early return below only limits the
            // extra logging to type 1.
            MainCanvas.showNotice(s, byte0);
            if (byte0 != 1) {
                return;
            }
            // Both the entry title and its label are built from Strings.systemName. The received
            // text appears only in the message-box line below.
            MainCanvas.mainMenu.addEntry(Strings.systemName, (byte) 0, (new StringBuffer(String.valueOf(Strings.systemName))).append(": ").append(Strings.systemName).toString(), 0);
            MainCanvas.messageBox.addMessage(Strings.systemName, (new StringBuffer(String.valueOf(Strings.systemName))).append(": ").toString(), s, (byte) 1, false);
        } catch (Exception ie) {
        }
    }

    /**
     * Reads a short, a byte, a title, a count-prefixed list of UTF/byte pairs and two more
     * strings. It passes them to loadingScreen.show, then calls hide and resets the game screen's
     * scroll position.
     */
    public static void onAuthPrompt(ByteBuffer buffer) {
        try {
            MainCanvas.clearOverlay();
            short word0 = buffer.getInput().readShort();
            byte byte0 = buffer.getInput().readByte();
            String s = buffer.getInput().readUTF();
            byte byte1 = buffer.getInput().readByte();
            // Both arrays are sized by the count byte. A negative count makes the allocation
            // throw, and the catch drops the whole prompt.
            String a_s[] = new String[byte1];
            byte a_byte0[] = new byte[byte1];
            // Strings and bytes arrive interleaved, one pair per entry, and are split into two
            // parallel arrays indexed alike.
            for (byte byte2 = 0; byte2 < byte1; byte2++) {
                a_s[byte2] = buffer.getInput().readUTF();
                a_byte0[byte2] = buffer.getInput().readByte();
            }

            String s1 = buffer.getInput().readUTF();
            String s2 = buffer.getInput().readUTF();
            MainCanvas.loadingScreen.show(a_s, s, a_byte0, false, byte0, word0, s1, s2);
            MainCanvas.loadingScreen.hide();
            MainCanvas.gameScreen.scrollIndex = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception ie) {
        }
    }

    /**
     * Reads six fields, then acts on the last byte. 0 sets the hero's class and applies the four
     * shorts as offsets; 1 closes the character screen; other values change nothing.
     */
    public static void onSetPosition(ByteBuffer buffer) {
        try {
            byte flag = buffer.getInput().readByte();
            short x = buffer.getInput().readShort();
            short y = buffer.getInput().readShort();
            short cameraX = buffer.getInput().readShort();
            short cameraY = buffer.getInput().readShort();
            byte specialValue = buffer.getInput().readByte();

            if (specialValue == 0) {
                GameScreen.hero.charClass = flag;
                // The shorts are packed in read order, x, y, cameraX, cameraY, for applyOffsets.
                short position[] = {x, y, cameraX, cameraY};
                GameScreen.hero.applyOffsets(position);
            }

            if (specialValue == 1) {
                CharacterScreen.getInstance().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces pageIds from a count-prefixed list of shorts, then tears down per-map client state:
     * engine, camera, boss sprite, auto mode, battle flag, popups, key taps, units, effect lists,
     * image caches and projectiles. The teardown sits outside the try, so it runs even if reading
     * the ids fails.
     */
    public static void onReset(ByteBuffer buffer) {
        try {
            // The count byte sizes the array. A failed read leaves pageIds at the new array, with
            // the unread positions still 0.
            pageIds = new short[buffer.getInput().readByte()];
            for (int i = 0; i < pageIds.length; i++) {
                pageIds[i] = buffer.getInput().readShort();
            }
        } catch (Exception ie) {
        }

        // A fresh GameEngine is bound to the game screen and left inactive. onEnterMap builds one
        // the same way and activates it only after the new map is loaded.
        GameEngine facebook = new GameEngine();
        facebook.init(MainCanvas.gameScreen);
        facebook.active = false;
        Camera.reset();
        GameScreen.bossSprite = null;
        GameScreen.autoMode = false;
        BattleScreen.inBattle = false;
        // popupList, units and the two effect lists are null-checked before clearing. The other
        // collections here are cleared without a check.
        if (GameScreen.popupList != null) {
            GameScreen.popupList.clear();
        }

        MainCanvas.clearKeyTaps();
        BaseMonster.loaded.clear();
        MainCanvas.overlay = null;
        if (MainCanvas.gameScreen.units != null) {
            MainCanvas.gameScreen.units.clear();
        }
        if (EffectList.particleObjects != null) {
            EffectList.particleObjects.clear();
        }
        if (EffectList.effectObjects != null) {
            EffectList.effectObjects.clear();
        }
        GameScreen.mapName = "";
        MainCanvas.gameScreen.selectedUnit = null;
        // The image cache and its pieces and images maps are emptied. onMapData and onImage return
        // early when an id is not in these maps, so data that arrives after a reset for an old id
        // is ignored.
        ImageCache.clear();
        ImageCache.pieces.clear();
        ImageCache.images.clear();
        GameScreen.bannerImages = null;
        BaseMonster.loaded.clear();
        GameScreen.projectiles.clear();
    }

    /**
     * Loads a new map. It clears event, queue, drop and per-map state as onReset does. It then
     * reads the hero's start cell, the map id, name and tile data, the exits, the safe-zone flag,
     * the zone, the image blobs and the map style. Finally it re-adds the hero, turns the hero
     * toward the nearest exit when arriving from another map, and reads optional event data.
     */
    public static void onEnterMap(ByteBuffer buffer) {
        try {
            // Event state is reset first, so a packet without the trailing event fields leaves no
            // event running.
            MainCanvas.gameScreen.eventId = -1;
            MainCanvas.gameScreen.inEvent = false;
            MainCanvas.gameScreen.effectQueue.clear();
            GameScreen.markedList.clear();
            MainCanvas.gameScreen.dropList.clear();
            GameScreen.dialog = null;
            MainCanvas.clearKeyAndPointers();
            // Built as in onReset; it is set active near the end, once the map and hero are ready.
            GameEngine facebook = new GameEngine();
            facebook.init(MainCanvas.gameScreen);
            Camera.reset();
            GameScreen.bossSprite = null;
            GameScreen.autoMode = false;
            BattleScreen.inBattle = false;
            if (GameScreen.popupList != null) {
                GameScreen.popupList.clear();
            }

            MainCanvas.clearKeyTaps();
            BaseMonster.loaded.clear();
            MainCanvas.overlay = null;
            // units is emptied here, and the hero is added back only after the exits are built.
            // Code that reads units in between sees an empty list.
            if (MainCanvas.gameScreen.units != null) {
                MainCanvas.gameScreen.units.clear();
            }
            if (EffectList.particleObjects != null) {
                EffectList.particleObjects.clear();
            }
            if (EffectList.effectObjects != null) {
                EffectList.effectObjects.clear();
            }
            GameScreen.mapName = "";
            MainCanvas.gameScreen.selectedUnit = null;
            // A leading short is read and discarded.
            buffer.getInput().readShort();
            // The start cell bytes are read unsigned and multiplied by 16, the same factor applied
            // to Camera.mapWidth and mapHeight below. A byte of 5 gives posX 80. Setting destX and
            // destY equal to the position leaves no walk pending.
            GameScreen.hero.posX = (short) (buffer.getInput().readUnsignedByte() * 16);
            GameScreen.hero.posY = (short) (buffer.getInput().readUnsignedByte() * 16);
            GameScreen.hero.destX = GameScreen.hero.posX;
            GameScreen.hero.destY = GameScreen.hero.posY;
            MainCanvas.gameScreen.mapLoaded = false;
            GameScreen.hero.active = true;
            // The map id and tile bytes are collected first and handed to Camera.load together. A
            // length of zero or below passes null.
            short word1 = buffer.getInput().readShort();
            GameScreen.mapName = buffer.getInput().readUTF();
            short word0 = buffer.getInput().readShort();
            byte abyte0[] = null;
            if (word0 > 0) {
                abyte0 = new byte[word0];
                buffer.getInput().read(abyte0);
            }
            // Camera.load runs before the exits are classified, because the classification reads
            // Camera.mapWidth and mapHeight.
            Camera.load(word1, abyte0);
            GameScreen.levels = null;
            // The exit array is rebuilt from a count byte. Each entry reads x, y, then a UTF name
            // after classification.
            GameScreen.levels = new LevelDef[buffer.getInput().readByte()];
            for (int j = 0; j < GameScreen.levels.length; j++) {
                LevelDef q = new LevelDef();
                q.x = buffer.getInput().readShort();
                q.y = buffer.getInput().readShort();
                // Exits are classified against the map size in pixels. Example with mapWidth 40
                // and mapHeight 30, giving 640 by 480. x 100, y 300 is left with y between 100 and
                // 380: side 0, label (92, 282). x 500, y 300: side 1, label (508, 282). x 300, y
                // 50 is in the top half: side 2, y becomes 40, label (300, 50). y 450: side 3,
                // label (300, 430).
                if (q.x <= Camera.mapWidth * 16 / 2 && q.y > 100 && q.y < Camera.mapHeight * 16 - 100) {
                    q.side = 0;
                    q.labelX = q.x - 8;
                    q.labelY = q.y - 18;
                    q.arrowDir = 0;
                    q.dx = -1;
                } else if (q.x > Camera.mapWidth * 16 / 2 && q.y > 100 && q.y < Camera.mapHeight * 16 - 100) {
                    q.side = 1;
                    q.arrowDir = 1;
                    q.labelX = q.x + 8;
                    q.labelY = q.y - 18;
                    q.dx = 1;
                } else if (q.y < Camera.mapHeight * 16 / 2) {
                    // Top exits are moved up by 10 before the label is placed, so the label lands
                    // back on the original y.
                    q.y -= 10;
                    q.side = 2;
                    q.arrowDir = 2;
                    q.labelX = q.x;
                    q.labelY = q.y + 10;
                    q.dy = -1;
                } else {
                    q.side = 3;
                    q.arrowDir = 2;
                    q.labelX = q.x;
                    q.labelY = q.y - 20;
                    q.dy = 1;
                }
                q.name = buffer.getInput().readUTF();
                GameScreen.levels[j] = q;
            }

            Camera.safeZone = buffer.getInput().readBoolean();
            GameScreen.mapZone = buffer.getInput().readUnsignedByte();
            // The image cache is cleared before this packet's blobs are stored, so only the new
            // map's blobs remain. Entries with a length of zero or below are read as ids only and
            // skipped.
            ImageCache.clear();
            byte byte1 = buffer.getInput().readByte();
            for (int i1 = 0; i1 < byte1; i1++) {
                short word2 = buffer.getInput().readShort();
                short word3 = buffer.getInput().readShort();
                if (word3 > 0) {
                    byte abyte1[] = new byte[word3];
                    buffer.getInput().read(abyte1);
                    ImageCache.put(word2, abyte1);
                }
            }

            // the map style sent by the server is read but the current one is kept
            byte byte0 = Camera.mapStyle;
            Camera.mapStyle = buffer.getInput().readByte();
            Camera.mapStyle = byte0;
            MainCanvas.gameScreen.autoMoving = false;
            // The hero is stopped, set to state 0 and stripped of its path before being added back
            // into units for the new map.
            GameScreen.hero.stopMoving();
            GameScreen.hero.setState(0);
            GameScreen.hero.path = null;
            MainCanvas.gameScreen.units.add(GameScreen.hero);
            // n is the index of the exit nearest the hero. Facing is adjusted only when exits
            // exist, auto mode is off, a previous map is known (lastMapId is not -1) and the map
            // id changed. Reloading the same map keeps the hero's direction.
            int n = 0;
            if (GameScreen.levels != null && GameScreen.levels.length > 0 && !GameScreen.autoMode && GameScreen.lastMapId != -1 && GameScreen.lastMapId != Camera.mapId) {
                // The start value is larger than any expected distance. The strict less-than keeps
                // the first exit when two are equally near.
                int j1 = 10000000;
                for (int j2 = 0; j2 < GameScreen.levels.length; j2++) {
                    if (MathUtil2.distance(GameScreen.hero.posX, GameScreen.hero.posY, GameScreen.levels[j2].x, GameScreen.levels[j2].y) < j1) {
                        j1 = MathUtil2.distance(GameScreen.hero.posX, GameScreen.hero.posY, GameScreen.levels[j2].x, GameScreen.levels[j2].y);
                        n = j2;
                    }
                }

                // The nearest exit's side sets the direction: side 0 gives 3, side 1 gives 2, side
                // 2 gives 0, and any other side gives 1.
                if (GameScreen.levels[n].side == 0) {
                    GameScreen.hero.direction = 3;
                } else if (GameScreen.levels[n].side == 1) {
                    GameScreen.hero.direction = 2;
                } else if (GameScreen.levels[n].side == 2) {
                    GameScreen.hero.direction = 0;
                } else {
                    GameScreen.hero.direction = 1;
                }
            }
            // Updated after the comparison above, so the next map change is compared against this
            // map.
            GameScreen.lastMapId = Camera.mapId;
            // The engine built at the top becomes active only now, after the map data and the hero
            // are in place.
            facebook.active = true;
            GameScreen.hero.ready = true;
            // The event id and flag are optional trailing fields. If either read throws, both fall
            // back to no event.
            try {
                MainCanvas.gameScreen.eventId = buffer.getInput().readInt();
                MainCanvas.gameScreen.inEvent = buffer.getInput().readBoolean();
            } catch (Exception zz) {
                MainCanvas.gameScreen.eventId = -1;
                MainCanvas.gameScreen.inEvent = false;
            }
            if (MainCanvas.gameScreen.inEvent) {
                MainCanvas.gameScreen.startEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves an existing object or creates a new one. It reads a type, a template value, an id,
     * target x and y, flags and a kind byte. For new objects of type above 2 a UTF name follows,
     * so the packet length depends on whether the object was already known.
     */
    public static void onUpdateObject(ByteBuffer buffer) {
        try {
            byte byteA = buffer.getInput().readByte();
            short word0 = buffer.getInput().readShort();
            short word1 = buffer.getInput().readShort();
            short word2 = buffer.getInput().readShort();
            short word3 = buffer.getInput().readShort();
            byte byte0 = buffer.getInput().readByte();
            byte byte1 = buffer.getInput().readByte();
            GameObject mAVsprite = null;
            // A known object walks to the new point and takes the new flags. If it is the hero,
            // its planned path is dropped too. The return skips the name field, which is read only
            // for new objects.
            if ((mAVsprite = MainCanvas.gameScreen.findByIdAndType(word1, byteA)) != null) {
                if (mAVsprite.equals(GameScreen.hero)) {
                    GameScreen.hero.path = null;
                }
                mAVsprite.moveTo(word2, word3);
                mAVsprite.setFlags(byte0);
                return;
            }
            // createObject may return null; then nothing is added and the name is not read.
            mAVsprite = GameScreen.createObject(byteA, word0, word1, word2, word3, byte0);
            // Objects of type above 2 get the kind byte and are cast to Item to receive their
            // name.
            if (mAVsprite != null && mAVsprite.type > 2) {
                mAVsprite.setKind(byte1);
                ((Item) mAVsprite).name = buffer.getInput().readUTF();
            }
            if (mAVsprite != null) {
                MainCanvas.gameScreen.units.add(mAVsprite);
            }

            // A type 1 object with template value 88 becomes both the forced target and the
            // selected unit. onMonsterTemplate clears both again when a monster with templateId 88
            // is removed.
            if (word0 == 88 && mAVsprite != null && byteA == 1) {
                GameScreen.forcedTarget = mAVsprite;
                MainCanvas.gameScreen.selectedUnit = mAVsprite;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a player's attack. Target ids are resolved with findMonsterById and given their new
     * HP. damages[i] follows packet order even when target i is not found, so units can be shorter
     * than damages.
     */
    public static void onDamage(ByteBuffer buffer) {
        try {
            short playerId = buffer.getInput().readShort();
            GameObject player = MainCanvas.gameScreen.findByIdAndType(playerId, 0);
            byte zone = buffer.getInput().readByte();
            byte targetCount = buffer.getInput().readByte();
            ObjectList units = new ObjectList();
            // Sized by the target count, not by how many targets are found, so each position
            // matches its packet record.
            int[] damages = new int[targetCount];
            for (int i = 0; i < targetCount; i++) {
                short unitId = buffer.getInput().readShort();
                int damage = buffer.getInput().readInt();
                int currHP = buffer.getInput().readInt();
                GameObject target;
                if ((target = MainCanvas.gameScreen.findMonsterById(unitId)) != null) {
                    target.setHp(currHP);
                    units.add(target);
                }

                damages[i] = damage;
            }

            // Remaining MP, then the slot byte that identifies the skill behind the hit.
            int mpLeft = buffer.getInput().readInt();
            byte flag = buffer.getInput().readByte();
            if (player != null) {
                CatchItemEffect level;
                int group;
                // For another player, the skill table row is chosen by the player's group and the
                // zone byte indexes the skill. Its animation and effect ids play on the hit
                // targets, and the hero branch is skipped.
                if (player.id != GameScreen.hero.id) {
                    group = player.getGroup();
                    ObjectList items = (ObjectList) MainCanvas.gameScreen.itemTables.get(group);
                    level = (CatchItemEffect) items.get(zone);
                    player.onAttach(units, level.animId, level.effectId, damages);
                    return;
                }
                if (player.id == GameScreen.hero.id) {
                    boolean flag1 = false;
                    UnitRef uip;
                    // Each damage packet for the hero uses one charge of the active buff chosen in
                    // onSelfInfo. A value of 1 drops to 0, which clears the buff icon, the buff
                    // and its index.
                    if (BattleScreen.activeBuff != null && BattleScreen.activeBuffIndex != -1 && (uip = (UnitRef) GameScreen.hero.buffs.get(BattleScreen.activeBuffIndex)) != null) {
                        uip.value--;
                        if (uip.value <= 0) {
                            uip.value = 0;
                            MainCanvas.gameScreen.buffIcon = -1;
                            BattleScreen.activeBuff = null;
                            BattleScreen.activeBuffIndex = -1;
                        }
                    }
                    // When the slot byte matches the hero's active skill, the skill receives the
                    // damages and is started. flag1 stays true unless the skill reports itself
                    // finished; otherwise the floating numbers are drawn below.
                    if (GameScreen.hero.activeSkill != null && flag == GameScreen.hero.activeSkill.slot) {
                        GameScreen.hero.activeSkill.damages = damages;
                        flag1 = true;
                        GameScreen.hero.activeSkill.start();
                        if (GameScreen.hero.activeSkill.isFinished()) {
                            flag1 = false;
                        }
                    }
                    // For the class in Actor.specialClass with zone 6, the floating numbers are
                    // drawn whatever the skill state.
                    if (GameScreen.hero.charClass == Actor.specialClass && zone == 6) {
                        flag1 = false;
                    }
                    if (!flag1) {
                        // Numbers are paired by index between units and damages. They line up only
                        // when every target id in the packet was found.
                        for (int i = 0; i < units.size(); i++) {
                            GameObject entity;
                            if ((entity = (GameObject) units.get(i)) == null) {
                                continue;
                            }
                            MainCanvas.gameScreen.showFloatingText((new StringBuffer("- ").append(damages[i]).toString()), 0, entity.posX, entity.posY - 40, 1, -2);
                        }
                    }
                    // MP is updated only when at least one target was found.
                    if (units.size() > 0) {
                        GameScreen.hero.mp = mpLeft;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same shape as onDamage, but targets are looked up as type 0 objects and made visible. The
     * packet carries the attacker's HP and MP, and there is no buff charge or class check.
     */
    public static void onAttackResult(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            GameObject a_gameobject = MainCanvas.gameScreen.findByIdAndType(word0, 0);
            byte byte0 = buffer.getInput().readByte();
            byte byte1 = buffer.getInput().readByte();
            ObjectList list = new ObjectList();
            int ai[] = new int[byte1];
            for (int j = 0; j < byte1; j++) {
                short word1 = buffer.getInput().readShort();
                int i = buffer.getInput().readInt();
                int k = buffer.getInput().readInt();
                GameObject mav01 = MainCanvas.gameScreen.findByIdAndType(word1, 0);
                if (mav01 != null) {
                    mav01.setHp(k);
                    mav01.setVisible(true);
                    list.add(mav01);
                }
                ai[j] = i;
            }

            // The attacker's HP, MP and skill slot byte are read before either branch, so both
            // branches consume the same packet length.
            int l = buffer.getInput().readInt();
            int k1 = buffer.getInput().readInt();
            byte byte2 = buffer.getInput().readByte();
            if (a_gameobject != null) {
                CatchItemEffect q;
                int k2;
                if (a_gameobject.id != GameScreen.hero.id) {
                    k2 = a_gameobject.getGroup();
                    ObjectList vector2 = (ObjectList) MainCanvas.gameScreen.itemTables.get(k2);
                    q = (CatchItemEffect) vector2.get(byte0);
                    a_gameobject.onAttach(list, q.animId, q.effectId, ai);
                    return;
                }
                // The hero's HP, MP and numbers are updated only when at least one target was
                // found.
                if (a_gameobject.id == GameScreen.hero.id && list.size() > 0) {
                    GameScreen.hero.hp = l;
                    GameScreen.hero.mp = k1;
                    boolean f = false;
                    if (GameScreen.hero.activeSkill != null && byte2 == GameScreen.hero.activeSkill.slot) {
                        GameScreen.hero.activeSkill.damages = ai;
                        f = true;
                        GameScreen.hero.activeSkill.start();
                        if (GameScreen.hero.activeSkill.isFinished()) {
                            f = false;
                        }
                    }
                    if (!f) {
                        for (int i3 = 0; i3 < list.size(); i3++) {
                            GameObject mav1;
                            if ((mav1 = (GameObject) list.get(i3)) == null) {
                                continue;
                            }
                            MainCanvas.gameScreen.showFloatingText((new StringBuffer("- ").append(ai[i3]).toString()), 0, mav1.posX, mav1.posY - 40, 1, -2);
                        }

                    }
                }
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Handles a monster skill by mode byte. Mode 1 reads a skipped int, a target type and a target
     * list with damage and HP, then gives the list, a value byte and the damages to the monster.
     * Mode 0 ends the monster's current skill.
     */
    public static void onSkillEffect(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            short word0 = buffer.getInput().readShort();
            if (byte0 == 1) {
                buffer.getInput().readInt();
                byte byte1 = buffer.getInput().readByte();
                byte byte2 = buffer.getInput().readByte();
                ObjectList list = new ObjectList();
                int ai[] = new int[byte2];
                for (int i = 0; i < byte2; i++) {
                    short word1 = buffer.getInput().readShort();
                    int dame2 = buffer.getInput().readInt();
                    int hp = buffer.getInput().readInt();
                    GameObject obj = MainCanvas.gameScreen.findByIdAndType(word1, byte1);
                    if (obj != null) {
                        obj.setHp(hp);
                        // A positive hit on the hero sets both the screen flash and the shake
                        // counters to 2.
                        if (obj.equals(GameScreen.hero) && dame2 > 0) {
                            MainCanvas.gameScreen.hitFlash = 2;
                            MainCanvas.gameScreen.hitShake = 2;
                        }
                        // Non-positive damage leaves the slot at 0, and so does a target that is
                        // not found, so ai keeps packet positions.
                        if (dame2 > 0) {
                            ai[i] = dame2;
                        }
                        list.add(obj);
                    }
                }

                byte byte3 = buffer.getInput().readByte();
                Monster actot = MainCanvas.gameScreen.findMonsterById(word0);
                if (actot != null) {
                    actot.setList(list);
                    actot.setValue((int) byte3);
                    actot.setAmounts(ai);
                }
            }
            if (byte0 == 0) {
                Monster actot = MainCanvas.gameScreen.findMonsterById(word0);
                if (actot != null) {
                    actot.endSkill();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Item and currency updates chosen by the type byte. 0 replaces the whole item list and the
     * currencies. 1 and 2 deliver one item to Actor.setItem or setItemAlt. 3 sets a pair, updates
     * the currencies and refreshes the shop. 4 updates the currencies only.
     */
    public static void onPlayerInfo(ByteBuffer buffer) {
        try {
            byte type = buffer.getInput().readByte();
            if (type == 0) {
                short count = buffer.getInput().readShort();
                ObjectList items = new ObjectList();
                for (int i = 0; i < count; i++) {
                    // Standard item layout in this class: short id, byte type, short icon, byte
                    // quality, UTF name, byte category, byte upgrade, short template, byte kind,
                    // two booleans, int value, int quantity. Then comes a byte option count, with
                    // per option an unsigned byte id, one skipped byte, int value and int param,
                    // and finally a grade byte. Some handlers reorder or drop fields, so each copy
                    // must match its own packet.
                    Item entity = new Item();
                    entity.id = buffer.getInput().readShort();
                    entity.type = buffer.getInput().readByte();
                    entity.iconId = buffer.getInput().readShort();
                    entity.quality = buffer.getInput().readByte();
                    entity.name = buffer.getInput().readUTF();
                    entity.category = buffer.getInput().readByte();
                    entity.upgrade = buffer.getInput().readByte();
                    entity.templateId = buffer.getInput().readShort();
                    entity.kind = buffer.getInput().readByte();
                    entity.locked = buffer.getInput().readBoolean();
                    entity.bound = buffer.getInput().readBoolean();
                    entity.value = buffer.getInput().readInt();
                    entity.quantity = buffer.getInput().readInt();
                    byte skillCount = buffer.getInput().readByte();
                    for (int k = 0; k < skillCount; k++) {
                        UnitRef skill = new UnitRef();
                        // Option ids are read unsigned, so a byte of 200 stays 200 instead of
                        // becoming -56.
                        skill.optionId = (short) buffer.getInput().readUnsignedByte();
                        buffer.getInput().readByte();
                        skill.value = buffer.getInput().readInt();
                        skill.param = buffer.getInput().readInt();
                        entity.options.add(skill);
                    }
                    entity.grade = buffer.getInput().readByte();
                    items.add(entity);
                }
                // Gold is a long and coins an int; one further int is read and discarded. Types 3
                // and 4 end with the same three fields.
                GameScreen.hero.gold = buffer.getInput().readLong();
                GameScreen.hero.coins = buffer.getInput().readInt();
                buffer.getInput().readInt();
                Actor.setList(items);
                return;
            }
            if (type == 1) {
                Item entity = new Item();
                entity.id = buffer.getInput().readShort();
                entity.type = buffer.getInput().readByte();
                entity.iconId = buffer.getInput().readShort();
                entity.quality = buffer.getInput().readByte();
                entity.name = buffer.getInput().readUTF();
                entity.category = buffer.getInput().readByte();
                entity.upgrade = buffer.getInput().readByte();
                entity.templateId = buffer.getInput().readShort();
                entity.kind = buffer.getInput().readByte();
                entity.locked = buffer.getInput().readBoolean();
                entity.bound = buffer.getInput().readBoolean();
                entity.value = buffer.getInput().readInt();
                entity.quantity = buffer.getInput().readInt();
                byte skillCount = buffer.getInput().readByte();
                for (int k = 0; k < skillCount; k++) {
                    UnitRef skill = new UnitRef();
                    skill.optionId = (short) buffer.getInput().readUnsignedByte();
                    buffer.getInput().readByte();
                    skill.value = buffer.getInput().readInt();
                    skill.param = buffer.getInput().readInt();
                    entity.options.add(skill);
                }
                entity.grade = buffer.getInput().readByte();
                Actor.setItem(entity);
                return;
            }
            if (type == 2) {
                Item entity = new Item();
                entity.id = buffer.getInput().readShort();
                entity.type = buffer.getInput().readByte();
                entity.iconId = buffer.getInput().readShort();
                entity.quality = buffer.getInput().readByte();
                entity.name = buffer.getInput().readUTF();
                entity.category = buffer.getInput().readByte();
                entity.upgrade = buffer.getInput().readByte();
                entity.templateId = buffer.getInput().readShort();
                entity.kind = buffer.getInput().readByte();
                entity.locked = buffer.getInput().readBoolean();
                entity.bound = buffer.getInput().readBoolean();
                entity.value = buffer.getInput().readInt();
                entity.quantity = buffer.getInput().readInt();
                byte skillCount = buffer.getInput().readByte();
                for (int k = 0; k < skillCount; k++) {
                    UnitRef skill = new UnitRef();
                    skill.optionId = (short) buffer.getInput().readUnsignedByte();
                    buffer.getInput().readByte();
                    skill.value = buffer.getInput().readInt();
                    skill.param = buffer.getInput().readInt();
                    entity.options.add(skill);
                }
                entity.grade = buffer.getInput().readByte();
                Actor.setItemAlt(entity);
                return;
            }
            if (type == 3) {
                // Java evaluates arguments left to right, so the first byte read becomes the first
                // argument.
                Actor.setPair(buffer.getInput().readByte(), buffer.getInput().readByte());
                GameScreen.hero.gold = buffer.getInput().readLong();
                GameScreen.hero.coins = buffer.getInput().readInt();
                buffer.getInput().readInt();
                BattleShop.getInstance().refresh();
                return;
            }
            if (type == 4) {
                GameScreen.hero.gold = buffer.getInput().readLong();
                GameScreen.hero.coins = buffer.getInput().readInt();
                buffer.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the first unit whose id and type both match. Type 1 loses its owner; type 0 is reset
     * and stops the screen's auto movement; any other type is marked removed. If nothing matches,
     * nothing changes.
     */
    public static void onActorState(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            byte byte1 = buffer.getInput().readByte();
            int i = MainCanvas.gameScreen.units.size();
            GameObject a_gameobject = null;
            for (int j = 0; j < i; j++) {
                a_gameobject = (GameObject) MainCanvas.gameScreen.units.get(j);
                if (a_gameobject.id != word0 || a_gameobject.type != byte1) {
                    continue;
                }

                if (byte1 == 1) {
                    a_gameobject.setOwner(null);
                    break;
                }
                if (byte1 == 0) {
                    MainCanvas.gameScreen.autoMoving = false;
                    a_gameobject.reset();
                    break;
                }
                a_gameobject.removed = true;
                break;
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Builds a Projectile from a fixed record: ids, start point, damage, owner and target types, a
     * skipped int, target HP, critical flag, effect type and hit flag. It then hands it to the
     * game screen.
     */
    public static void onAddObject(ByteBuffer buffer) {
        try {
            Projectile a_bul = new Projectile();
            a_bul.id = buffer.getInput().readShort();
            a_bul.ownerId = buffer.getInput().readShort();
            a_bul.targetId = buffer.getInput().readShort();
            a_bul.startX = buffer.getInput().readShort();
            a_bul.startY = buffer.getInput().readShort();
            a_bul.damage = buffer.getInput().readInt();
            a_bul.ownerType = buffer.getInput().readByte();
            a_bul.targetType = buffer.getInput().readByte();
            buffer.getInput().readInt();
            a_bul.targetHp = buffer.getInput().readInt();
            a_bul.critical = buffer.getInput().readBoolean();
            a_bul.effectType = buffer.getInput().readByte();
            a_bul.hit = buffer.getInput().readBoolean();
            MainCanvas.gameScreen.addProjectile(a_bul);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full refresh of the hero. The fields come in strict order: id and name, vital stats and
     * class, buffs, flags, level and experience, labels, hotkey mode, attributes, optional escort
     * image, faction, toggles, clan data, hotkey labels, quick slots, pet, transformation, outfit,
     * appearance and rank. Any read failure silently drops the rest.
     */
    public static void onSelfInfo(ByteBuffer buffer) {
        try {
            // Active-buff state is reset before the buff list is read, so the scan below starts
            // from no buff.
            MainCanvas.gameScreen.buffIcon = -1;
            BattleScreen.activeBuff = null;
            BattleScreen.activeBuffIndex = -1;
            GameScreen.hero.id = buffer.getInput().readShort();
            GameScreen.hero.name = buffer.getInput().readUTF();
            RecordStore.reset();
            GameScreen.hero.hp = buffer.getInput().readInt();
            GameScreen.hero.maxHp = buffer.getInput().readInt();
            GameScreen.hero.mp = buffer.getInput().readInt();
            GameScreen.hero.maxMp = buffer.getInput().readInt();
            GameScreen.hero.charClass = buffer.getInput().readByte();
            GameScreen.hero.buffs.clear();
            byte buffCount = buffer.getInput().readByte();
            for (int i = 0; i < buffCount; i++) {
                UnitRef buff = new UnitRef();
                buff.optionId = (short) buffer.getInput().readUnsignedByte();
                buffer.getInput().readByte();
                buff.value = buffer.getInput().readInt();
                buff.param = buffer.getInput().readInt();
                GameScreen.hero.buffs.add(buff);
                // Only the first buff with a positive value and option 86, 87 or 88 is picked. It
                // sets buffIcon to 318, 319 or 320 plus MathUtil3.iconBase and records its index,
                // which onDamage then counts down. Example: buffs [86 with value 0, 87 with value
                // 3] pick index 1 with icon 319 + iconBase.
                if (MainCanvas.gameScreen.buffIcon == -1 && buff.value > 0) {
                    if (buff.optionId == 86) {
                        MainCanvas.gameScreen.buffIcon = (short) (318 + MathUtil3.iconBase);
                        BattleScreen.activeBuff = buff;
                        BattleScreen.activeBuffIndex = (short) i;
                    } else if (buff.optionId == 87) {
                        MainCanvas.gameScreen.buffIcon = (short) (319 + MathUtil3.iconBase);
                        BattleScreen.activeBuff = buff;
                        BattleScreen.activeBuffIndex = (short) i;
                    } else if (buff.optionId == 88) {
                        MainCanvas.gameScreen.buffIcon = (short) (320 + MathUtil3.iconBase);
                        BattleScreen.activeBuff = buff;
                        BattleScreen.activeBuffIndex = (short) i;
                    }
                }
            }

            byte buffCount2 = buffer.getInput().readByte();
            // flagCount counts the positive entries; flags [0, 2, 1, 0] give 2.
            Actor.flags = new byte[buffCount2];
            Actor.flagCount = 0;
            for (int i = 0; i < buffCount2; i++) {
                Actor.flags[i] = buffer.getInput().readByte();
                if (Actor.flags[i] > 0) {
                    Actor.flagCount++;
                }
            }

            GameScreen.hero.level = buffer.getInput().readShort();
            GameScreen.hero.expPercent = buffer.getInput().readShort();
            byte labelCount = buffer.getInput().readByte();
            Item.labels = new String[labelCount];
            for (int i = 0; i < labelCount; i++) {
                Item.labels[i] = buffer.getInput().readUTF();
            }

            BattleScreen.hotkeyMode = buffer.getInput().readByte();
            Actor.strength = buffer.getInput().readShort();
            Actor.agility = buffer.getInput().readShort();
            Actor.vitality = buffer.getInput().readShort();
            Actor.intelligence = buffer.getInput().readShort();
            Actor.bonusPoints = buffer.getInput().readShort();
            Actor.skillBonus = buffer.getInput().readShort();
            GameScreen.hero.skillPoints = buffer.getInput().readShort();
            short chatBoxLength;
            // A positive length means image bytes follow and the escort is active. Zero or below
            // means no image and clears the forced target. escortImage is only replaced here,
            // never cleared.
            if ((chatBoxLength = buffer.getInput().readShort()) > 0) {
                byte abyte[] = new byte[chatBoxLength];
                for (int j = 0; j < abyte.length; j++) {
                    abyte[j] = buffer.getInput().readByte();
                }

                // Image.createImage decodes the raw bytes. Data that cannot be decoded throws and
                // ends the handler through the catch.
                GameScreen.escortImage = Image.createImage(abyte, 0, abyte.length);
            }
            GameScreen.escortActive = false;
            if (chatBoxLength > 0) {
                GameScreen.escortActive = true;
            }
            if (!GameScreen.escortActive) {
                GameScreen.forcedTarget = null;
            }
            GameScreen.highlightMode = 0;

            byte partyCount1 = buffer.getInput().readByte();
            GameScreen.hero.faction = partyCount1;

            byte partyCount = buffer.getInput().readByte();
            // Each received index is marked both unlocked and selected in OptionsMenu. onImageData
            // sizes these arrays, and an index outside them throws and drops the rest of the
            // packet.
            for (int j1 = 0; j1 < partyCount; j1++) {
                byte toggleId = buffer.getInput().readByte();
                OptionsMenu.unlocked[toggleId] = true;
                OptionsMenu.selected[toggleId] = true;
            }
            // The current screen gets onFocus(false) after the toggles change.
            MainCanvas.currentScreen.onFocus(false);
            GameScreen.hero.clanIconId = buffer.getInput().readShort();
            GameScreen.hero.clanId = buffer.getInput().readShort();
            GameScreen.hero.clanRole = buffer.getInput().readByte();
            GameScreen.hero.clanName = buffer.getInput().readUTF();
            byte getPictureBytes = buffer.getInput().readByte();
            BattleScreen.hotkeyLabels = new String[getPictureBytes];
            for (int i1 = 0; i1 < getPictureBytes; i1++) {
                BattleScreen.hotkeyLabels[i1] = buffer.getInput().readUTF();
            }
            // Hotkeys are initialised only once, guarded by LoginScreen.hotkeysReady.
            if (!LoginScreen.hotkeysReady) {
                BattleScreen.initHotkeys();
                LoginScreen.hotkeysReady = true;
            }

            byte slots = buffer.getInput().readByte();
            // A slot byte of -1 or below leaves that quick slot untouched. Otherwise a QuickSlot
            // is created on first use, the skill is loaded, and the slot is flagged true when the
            // skill's kind is CatchItemEffect.activeType.
            for (int l1 = 0; l1 < slots; l1++) {
                byte info = buffer.getInput().readByte();
                if (info > -1) {
                    if (BattleScreen.quickSlots[l1] == null) {
                        BattleScreen.quickSlots[l1] = new QuickSlot(l1);
                    }
                    BattleScreen.loadSkill(info);
                    CatchItemEffect skill = (CatchItemEffect) GameScreen.itemTable.get(info);
                    boolean flag = false;
                    if (skill != null && skill.kind == CatchItemEffect.activeType) {
                        flag = true;
                    }
                    BattleScreen.quickSlots[l1].assign(info, flag);
                }
            }

            QuickSlotBar.getInstance().refresh();
            short petId = buffer.getInput().readShort();
            GameScreen.hero.petId = petId;
            // The transformation flag, pet template and outfit id are optional trailing fields.
            // They default to false, -1 and -1 when the read throws.
            boolean isBlownUp;
            try {
                isBlownUp = buffer.getInput().readBoolean();
            } catch (Exception zz) {
                isBlownUp = false;
            }
            GameScreen.hero.transformed = isBlownUp;
            short konId;
            try {
                konId = buffer.getInput().readShort();
            } catch (Exception zz) {
                konId = -1;
            }
            // The unit found under the hero's id is given the new template, or a new Pet is added
            // when none is found. With template -1, the found unit is removed from units.
            GameObject k = GameScreen.findUnitById(GameScreen.hero.id);
            if (konId != -1) {
                if (k == null) {
                    Pet el = new Pet(GameScreen.hero, konId);
                    MainCanvas.gameScreen.units.add(el);
                } else {
                    k.setTemplate(konId);
                }
            } else if (k != null) {
                MainCanvas.gameScreen.units.remove(k);
            }
            short storeName;
            try {
                storeName = buffer.getInput().readShort();
            } catch (Exception zz) {
                storeName = -1;
            }
            GameScreen.hero.setOutfit(storeName);
            // Appearance is a byte count followed by that many bytes, read in a single call.
            GameScreen.hero.appearance = new byte[buffer.getInput().readByte()];
            buffer.getInput().read(GameScreen.hero.appearance);
            byte rankId = buffer.getInput().readByte();
            MainCanvas.gameScreen.setRank(rankId);
        } catch (Exception exception) {
        }
    }

    /**
     * Refreshes another player already on screen. If the id is not found as a type 0 object, the
     * rest of the packet is ignored.
     */
    public static void onUpdatePlayer(ByteBuffer buffer) {
        try {
            short playerId = buffer.getInput().readShort();
            Actor player = null;
            if ((player = (Actor) MainCanvas.gameScreen.findByIdAndType(playerId, 0)) != null) {
                player.name = buffer.getInput().readUTF();
                player.hp = buffer.getInput().readInt();
                player.maxHp = buffer.getInput().readInt();
                player.charClass = buffer.getInput().readByte();
                // A count-prefixed list of shorts. It is applied through applyOffsets only after
                // the pet id and MP have been read.
                short buffIds[] = new short[buffer.getInput().readByte()];
                for (int j = 0; j < buffIds.length; j++) {
                    buffIds[j] = buffer.getInput().readShort();
                }

                player.petId = buffer.getInput().readShort();
                player.mp = buffer.getInput().readInt();
                player.maxMp = buffer.getInput().readInt();
                player.applyOffsets(buffIds);
                boolean underAttack = buffer.getInput().readBoolean();
                player.pkMode = underAttack;
                byte state = buffer.getInput().readByte();
                // A carried id other than -1 adds the player to dropList once, checked by
                // equality. -1 removes dropList entries with the player's id.
                short carriedId = buffer.getInput().readShort();
                short level = buffer.getInput().readShort();
                player.hidden = buffer.getInput().readBoolean();
                player.level = level;
                player.setHolding(carriedId);
                if (carriedId != -1) {
                    boolean ch = true;
                    for (int i = 0; i < MainCanvas.gameScreen.dropList.size(); i++) {
                        GameObject unit;
                        if ((unit = (GameObject) MainCanvas.gameScreen.dropList.get(i)) != null && unit.equals(player)) {
                            ch = false;
                            break;
                        }
                    }
                    if (ch) {
                        MainCanvas.gameScreen.dropList.add(player);
                    }
                }
                if (carriedId == -1) {
                    if (MainCanvas.gameScreen.dropList.size() > 0) {
                        for (int i = 0; i < MainCanvas.gameScreen.dropList.size(); i++) {
                            GameObject unit;
                            if ((unit = (GameObject) MainCanvas.gameScreen.dropList.get(i)) != null) {
                                if (unit != null && unit.id == player.id) {
                                    MainCanvas.gameScreen.dropList.remove(unit);
                                }
                            }

                        }
                    }
                }
                player.state = state;
                player.pkMode = underAttack;

                byte reduction = buffer.getInput().readByte();
                player.faction = reduction;
                player.active = true;
                player.clanIconId = buffer.getInput().readShort();
                player.clanId = buffer.getInput().readShort();
                player.clanRole = buffer.getInput().readByte();
                player.clanName = buffer.getInput().readUTF();
                boolean isBlownUp;
                // The trailing transformation, pet template and outfit fields follow the same
                // optional pattern and defaults as in onSelfInfo.
                try {
                    isBlownUp = buffer.getInput().readBoolean();
                } catch (Exception zz) {
                    isBlownUp = false;
                }
                player.transformed = isBlownUp;
                short konId;
                try {
                    konId = buffer.getInput().readShort();
                } catch (Exception zz) {
                    konId = -1;
                }
                GameObject k = GameScreen.findUnitById(player.id);
                if (konId != -1) {
                    if (k == null) {
                        Pet el = new Pet(player, konId);
                        MainCanvas.gameScreen.units.add(el);
                    } else {
                        k.setTemplate(konId);
                    }
                } else if (k != null) {
                    MainCanvas.gameScreen.units.remove(k);
                }
                short storeName;
                try {
                    storeName = buffer.getInput().readShort();
                } catch (Exception zz) {
                    storeName = -1;
                }
                player.setOutfit(storeName);
                player.appearance = new byte[buffer.getInput().readByte()];
                buffer.getInput().read(player.appearance);
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Opens an NPC dialog. The byte id is looked up as a type 2 object, and the text is split on
     * backspace characters into pages. Page 0 is shown with a Next item that calls onMessage with
     * id 2 and a ScreenItem holding the NPC portrait.
     */
    public final void onSelectTarget(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            GameObject target;
            if ((target = MainCanvas.gameScreen.findByIdAndType(byte0, 2)) == null) {
                return;
            }

            String s = buffer.getInput().readUTF();
            GameScreen.dialogPages = TextUtil.split(s, "\b");
            GameScreen.dialogPage = 0;
            ScreenItem p = new ScreenItem();
            p.portrait = target.getPortrait();
            MenuItem q = new MenuItem(Strings.nextLabel, this, 2, p);
            MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], q, p.portrait, false);
        } catch (Exception ie) {
        }
    }

    /**
     * updatePosition receives the first, third and second shorts, in that order.
     */
    public static void onPosition(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            short word1 = buffer.getInput().readShort();
            short word2 = buffer.getInput().readShort();
            MainCanvas.gameScreen.updatePosition(word0, word2, word1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a speech bubble over the object (passing 100 to showChat) and records the line in the
     * message box under the speaker's name. An unknown id and type drops the packet.
     */
    public static void onNameInfo(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            String s = buffer.getInput().readUTF();
            byte monsterId = buffer.getInput().readByte();
            GameObject monster = null;
            if ((monster = MainCanvas.gameScreen.findByIdAndType(word0, monsterId)) == null) {
                return;
            }

            GameScreen.showChat(monster, s, 100);
            MainCanvas.mainMenu.addEntry(Strings.systemName, (byte) 0, (new StringBuffer(String.valueOf(Strings.systemName))).append(": ").append(Strings.systemName).toString(), 0);
            MainCanvas.messageBox.addMessage(Strings.systemName, (new StringBuffer(String.valueOf(monster.getName()))).append(": ").toString(), s, (byte) 1, false);
        } catch (Exception exception) {
        }
    }

    /**
     * Removal is delegated to the game screen by id alone, with no type qualifier.
     */
    public static void onRemoveObject(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            MainCanvas.gameScreen.removeObject(word0);
        } catch (Exception exception) {
        }
    }

    /**
     * Plays another player's skill effect, looked up in the skill table for the unit's group by
     * the skill index. The hero, an unknown unit and a missing skill entry all return early.
     */
    public static void onPlaySkill(ByteBuffer buffer) {
        try {
            short unitId = buffer.getInput().readShort();
            byte skillIndex = buffer.getInput().readByte();
            GameObject unit;
            CatchItemEffect skill;
            if ((unit = MainCanvas.gameScreen.findByIdAndType(unitId, 0)) == null || unit == GameScreen.hero
                    || (skill = (CatchItemEffect) ((ObjectList) MainCanvas.gameScreen.itemTables.get(unit.getGroup())).get(skillIndex)) == null) {
                return;
            }
            unit.playSkill(skill.effectId);
        } catch (Exception exception) {
        }
    }

    /**
     * For the hero this sets level-up state 2 and timer 15, reads a message, and applies the new
     * level. For other objects it shows a "+N exp" popup with the int value. Only the hero branch
     * reads the trailing UTF, so the packet length depends on the target.
     */
    public static void onCooldown(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            GameObject mAVsprite = null;
            if ((mAVsprite = MainCanvas.gameScreen.findByIdAndType(word0, 0)) == null) {
                return;
            }
            short word1 = buffer.getInput().readShort();
            int word2 = buffer.getInput().readInt();
            if (mAVsprite.equals(GameScreen.hero)) {
                MainCanvas.gameScreen.levelUpState = 2;
                MainCanvas.gameScreen.levelUpTimer = 15;
                String s = buffer.getInput().readUTF();
                mAVsprite.setLevel(word1);
                MainCanvas.gameScreen.levelUpText = s;
            }
            if (!mAVsprite.equals(GameScreen.hero)) {
                GameScreen.addPopupText((new StringBuffer("+")).append(word2).append("exp").toString(), mAVsprite.getDrawX(), mAVsprite.getDrawY() - 40, 3, true);
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Sets a type 0 object's effect from the byte, then plays effect 47 at the object's position.
     */
    public static void onEffect(ByteBuffer buffer) {
        try {
            short word0 = buffer.getInput().readShort();
            GameObject a_gameobject = null;
            if ((a_gameobject = MainCanvas.gameScreen.findByIdAndType(word0, 0)) == null) {
                return;
            }

            a_gameobject.setEffect(buffer.getInput().readByte());
            a_gameobject.addEffect(47, a_gameobject.posX, a_gameobject.posY, 0L);
        } catch (Exception exception) {
        }
    }

    /**
     * Loads every class's skill table, then detailed data for one class. itemTables is cleared
     * before the try, so a failure mid-packet leaves it empty or partial. Each entry reads an
     * animation id, three skipped shorts, an effect id and a comma-separated frame list.
     */
    public static void onLoadTemplates(ByteBuffer buffer) {
        MainCanvas.gameScreen.itemTables.clear();
        try {
            byte j = buffer.getInput().readByte();
            for (int i = 0; i < j; i++) {
                ObjectList q = new ObjectList();
                MainCanvas.gameScreen.itemTables.add(q);
                byte count = buffer.getInput().readByte();
                for (int i1 = 0; i1 < count; i1++) {
                    CatchItemEffect q2 = new CatchItemEffect();
                    q2.animId = buffer.getInput().readShort();
                    buffer.getInput().readShort();
                    buffer.getInput().readShort();
                    buffer.getInput().readShort();
                    q2.effectId = buffer.getInput().readShort();
                    String keys[] = MathUtil.split(buffer.getInput().readUTF(), ",");
                    q2.frames = new short[keys.length];
                    for (int k = 0; k < keys.length; k++) {
                        // Short.parseShort throws on any non-numeric piece, which aborts the whole
                        // handler through the outer catch. "3,4,5" gives frames {3, 4, 5}.
                        q2.frames[k] = Short.parseShort(keys[k]);
                    }
                    q.add(q2);
                }
            }
            // The class index picks which table receives names, costs, effects and prices. Only
            // that class's entries get these details.
            byte group = buffer.getInput().readByte();
            MainCanvas.gameScreen.classIndex = group;

            ObjectList itemList = (ObjectList) MainCanvas.gameScreen.itemTables.get(group);
            byte len = 0;
            for (int h1 = 0; h1 < itemList.size(); h1++) {
                CatchItemEffect event = (CatchItemEffect) itemList.get(h1);
                event.name = buffer.getInput().readUTF();
                event.kind = buffer.getInput().readByte();
                event.iconId = buffer.getInput().readShort();
                event.range = buffer.getInput().readShort();
                event.description = buffer.getInput().readUTF();
                // len is this skill's level count. It sizes every per-level array: costs,
                // cooldowns, damages, each effect-table row and prices.
                len = buffer.getInput().readByte();
                event.levels = new byte[len];
                buffer.getInput().read(event.levels);
                // Passive skills read no cost or cooldown data. Active skills also read one int
                // damage per level.
                if (event.kind != CatchItemEffect.passiveType) {
                    event.mpCosts = new short[len];
                    event.cooldowns = new short[len];
                    if (event.kind == CatchItemEffect.activeType) {
                        event.damages = new int[len];
                    }
                    for (int k = 0; k < len; k++) {
                        event.mpCosts[k] = buffer.getInput().readShort();
                        event.cooldowns[k] = buffer.getInput().readShort();
                        if (event.kind == CatchItemEffect.activeType) {
                            event.damages[k] = buffer.getInput().readInt();
                        }
                    }
                }

                byte count = buffer.getInput().readByte();
                for (int l = 0; l < count; l++) {
                    EffectTable group2 = new EffectTable();
                    group2.effectId = buffer.getInput().readShort();
                    byte len2 = buffer.getInput().readByte();
                    group2.values = new int[len2][];
                    for (int i3 = 0; i3 < len2; i3++) {
                        // Each effect row holds one int per level, so values[i3][j3] is effect row
                        // i3 at level j3.
                        group2.values[i3] = new int[len];
                        for (int j3 = 0; j3 < len; j3++) {
                            group2.values[i3][j3] = buffer.getInput().readInt();
                        }
                    }
                    event.effectTables.add(group2);
                }

                event.prices = new int[len];
                for (int k2 = 0; k2 < len; k2++) {
                    event.prices[k2] = buffer.getInput().readInt();
                }
                // GameScreen.itemTable is set to the selected class's table, the same list whose
                // entries were just filled.
                GameScreen.itemTable = (ObjectList) MainCanvas.gameScreen.itemTables.get(MainCanvas.gameScreen.classIndex);
            }
            // In auto mode every skill flag is set to 1 and the skills are reset.
            if (GameScreen.autoMode) {
                Actor.flags = new byte[GameScreen.itemTable.size()];
                for (int l2 = 0; l2 < Actor.flags.length; l2++) {
                    Actor.flags[l2] = 1;
                }

                BattleScreen.resetSkills();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a monster's removal. The class id is marked dead first. A found monster with
     * templateId 88 is taken out of units, and the forced target, escort flag and selection are
     * cleared. Any other found monster enters death state 5 with a timer of 10, and the selection
     * is cleared if it pointed at it.
     */
    public static void onMonsterTemplate(ByteBuffer buffer) {
        try {
            short classId = buffer.getInput().readShort();
            short spawnerId = buffer.getInput().readShort();
            MainCanvas.gameScreen.markDead(classId);
            Monster mAVmonster;
            if ((mAVmonster = MainCanvas.gameScreen.findMonsterById(spawnerId)) == null) {
                return;
            }

            if (mAVmonster.templateId == 88) {
                GameScreen.forcedTarget = null;
                GameScreen.escortActive = false;
                MainCanvas.gameScreen.units.remove(mAVmonster);
                MainCanvas.gameScreen.selectedUnit = null;
                return;
            }
            if (MainCanvas.gameScreen.selectedUnit != null && mAVmonster.equals(MainCanvas.gameScreen.selectedUnit)) {
                MainCanvas.gameScreen.selectedUnit = null;
            }
            mAVmonster.deathState = 5;
            mAVmonster.setDeathTimer(10);
        } catch (Exception exception) {
        }
    }

    /**
     * Loads monster templates and animation frames. Templates are keyed by their id as decimal
     * text. The frame maps are recreated, not merged, on each call.
     */
    public static void onMonster(ByteBuffer buffer) {
        try {
            short short0 = buffer.getInput().readShort();
            for (int j = 0; j < short0; j++) {
                String s = buffer.getInput().readUTF();

                short id = buffer.getInput().readShort();
                short g = buffer.getInput().readShort();
                byte h = buffer.getInput().readByte();
                short i = buffer.getInput().readShort();
                byte j1 = buffer.getInput().readByte();
                BaseMonster template = new BaseMonster(id, s, h, g, i, j1);
                // StringBuffer().append(id) turns 12 into "12", the key format the other lookups
                // here use.
                BaseMonster.templates.put((new StringBuffer()).append(id).toString(), template);
            }

            // The second count is a byte, read into the same short variable.
            short0 = buffer.getInput().readByte();
            GameScreen.monsterIds = new ObjectMap();
            GameScreen.monsterFrames = new ObjectMap();
            for (int k = 0; k < short0; k++) {
                short l = buffer.getInput().readShort();
                GameScreen.monsterIds.put((new StringBuffer(String.valueOf(l))).toString(), new Short(l));
                byte caches = buffer.getInput().readByte();
                for (int mapped = 0; mapped < caches; mapped++) {
                    short id = buffer.getInput().readShort();
                    byte duration = buffer.getInput().readByte();
                    // Each animation has duration frames. Each frame holds flyId values stored in
                    // frameX, followed by flyId values stored in frameY.
                    byte hp[][] = new byte[duration][];
                    byte mp[][] = new byte[duration][];
                    for (int freeze = 0; freeze < duration; freeze++) {
                        byte flyId = buffer.getInput().readByte();
                        hp[freeze] = new byte[flyId];
                        mp[freeze] = new byte[flyId];
                        for (int stun = 0; stun < flyId; stun++) {
                            hp[freeze][stun] = buffer.getInput().readByte();
                        }

                        for (int i2 = 0; i2 < flyId; i2++) {
                            mp[freeze][i2] = buffer.getInput().readByte();
                        }

                    }

                    AnimationData mont = new AnimationData();
                    mont.frameX = hp;
                    mont.frameY = mp;
                    GameScreen.monsterFrames.put((new StringBuffer(String.valueOf(id))).toString(), mont);
                }

            }
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads equipment and stats for a player. An unknown id gets a fresh Actor, which carries the
     * id only when it is not the hero's. The hero's own id always maps to GameScreen.hero.
     */
    public static void onGameConfig(ByteBuffer buffer) {
        try {
            short short0 = buffer.getInput().readShort();
            GameObject player = null;
            if ((player = MainCanvas.gameScreen.findByIdAndType(short0, 0)) == null) {
                player = new Actor();
                if (GameScreen.hero != null && short0 != GameScreen.hero.id) {
                    player.id = short0;
                }
            }
            if (GameScreen.hero != null && short0 == GameScreen.hero.id) {
                player = GameScreen.hero;
            }
            if (player != null) {
                short buffIds[] = new short[buffer.getInput().readByte()];
                for (int j = 0; j < buffIds.length; j++) {
                    buffIds[j] = buffer.getInput().readShort();
                }

                player.applyOffsets(buffIds);
                byte len = buffer.getInput().readByte();
                Item items[] = new Item[len];
                for (int i1 = 0; i1 < len; i1++) {
                    items[i1] = null;
                    byte id = buffer.getInput().readByte();
                    // An id byte of -1 or below leaves the slot null.
                    if (id > -1) {
                        items[i1] = new Item();
                        items[i1].id = id;
                        // This equipment record differs from the standard item layout: it has a
                        // byte id and no type, category or lock flags. A grade byte appears both
                        // before and after the options, and the second overwrites the first.
                        items[i1].quality = buffer.getInput().readByte();
                        items[i1].iconId = buffer.getInput().readShort();
                        items[i1].name = buffer.getInput().readUTF();
                        items[i1].upgrade = buffer.getInput().readByte();
                        items[i1].templateId = buffer.getInput().readShort();
                        items[i1].kind = buffer.getInput().readByte();
                        items[i1].grade = buffer.getInput().readByte();
                        byte efCount = buffer.getInput().readByte();
                        items[i1].options = new ObjectList();
                        for (int j2 = 0; j2 < efCount; j2++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            items[i1].options.add(ef);
                        }
                        items[i1].grade = buffer.getInput().readByte();
                    }
                }

                // The title and stats are optional. The four ints go to setHp, setMaxHp, setMp and
                // setMaxMp in read order. If this block fails, the old stats stay but the
                // equipment is still applied.
                try {
                    String playerLevel = buffer.getInput().readUTF();
                    int port2 = buffer.getInput().readInt();
                    int currHP = buffer.getInput().readInt();
                    int maxMP = buffer.getInput().readInt();
                    int currMP = buffer.getInput().readInt();
                    player.setTitle(playerLevel);
                    player.setHp(port2);
                    player.setMp(maxMP);
                    player.setMaxHp(currHP);
                    player.setMaxMp(currMP);
                } catch (Exception exception1) {
                }
                player.setEquipment(items);
                // For anyone but the hero, the player info screen opens on this actor.
                if (short0 != GameScreen.hero.id) {
                    PlayerInfoScreen.target = (Actor) player;
                    PlayerInfoScreen.getInstance().show(MainCanvas.gameScreen);
                    MainCanvas.clearOverlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads global lookup tables: item templates (six fields per entry read and discarded), actor
     * states, option names and toggle arrays, five special ids, item colors, optional server flags
     * and mode, and a list of ints written to RecordStore.
     */
    public static void onImageData(ByteBuffer buffer) {
        try {
            short count = buffer.getInput().readShort();
            for (int i = 0; i < count; i++) {
                short id = buffer.getInput().readShort();
                buffer.getInput().readUTF();
                buffer.getInput().readUTF();
                buffer.getInput().readByte();
                buffer.getInput().readUTF();
                buffer.getInput().readByte();
                buffer.getInput().readByte();
                ItemRecord config = new ItemRecord();
                // The stored ItemRecord is new and empty; only its key comes from the packet.
                ItemRecord.templates.put(new StringBuffer(String.valueOf(id)).toString(), config);
            }

            short typeCount = (short) buffer.getInput().readUnsignedByte();
            ItemRecord.states.clear();
            for (int i = 0; i < typeCount; i++) {
                // Arguments are evaluated left to right, so the name is read before its byte. The
                // loop index becomes the state's id.
                ActorState state = new ActorState(i, buffer.getInput().readUTF(), buffer.getInput().readByte());
                state.color = buffer.getInput().readByte();
                ItemRecord.states.add(state);
            }

            byte toggleCount = buffer.getInput().readByte();
            GameScreen.optionNames = new String[toggleCount];
            // The toggle arrays are sized here from the count. onSelfInfo marks entries in them by
            // index.
            OptionsMenu.unlocked = new boolean[toggleCount];
            OptionsMenu.selected = new boolean[toggleCount];
            for (int i = 0; i < toggleCount; i++) {
                GameScreen.optionNames[i] = buffer.getInput().readUTF();
            }

            // Exactly five shorts are read, with no count prefix.
            GameScreen.specialIds = new short[5];
            for (int i = 0; i < GameScreen.specialIds.length; i++) {
                GameScreen.specialIds[i] = buffer.getInput().readShort();
            }

            short entryCount = buffer.getInput().readShort();
            for (int i = 0; i < entryCount; i++) {
                short id = buffer.getInput().readShort();
                byte value = buffer.getInput().readByte();
                GameScreen.itemColors.put(new StringBuffer(String.valueOf(id)).toString(), new StringBuffer(String.valueOf(value)).toString());
            }

            // A missing count leaves BattleShop.serverFlags unchanged.
            byte polyCount;
            try {
                polyCount = buffer.getInput().readByte();
            } catch (Exception e) {
                polyCount = -1;
            }
            if (polyCount > -1) {
                BattleShop.serverFlags = new byte[polyCount];
                for (int i = 0; i < polyCount; i++) {
                    BattleShop.serverFlags[i] = buffer.getInput().readByte();
                }
            }

            // A missing mode counts as 0 and turns specialMode off. A mode other than 0 or 1
            // leaves specialMode unchanged.
            byte mode;
            try {
                mode = buffer.getInput().readByte();
            } catch (Exception ee) {
                mode = 0;
            }
            if (mode == 0) {
                MainCanvas.gameScreen.specialMode = false;
            }
            if (mode == 1) {
                MainCanvas.gameScreen.specialMode = true;
            }

            short recordCount = buffer.getInput().readShort();
            for (int l = 0; l < recordCount; l++) {
                // Each int is written as decimal text; 42 becomes "42".
                RecordStore.writeString(new StringBuffer(String.valueOf(buffer.getInput().readInt())).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an unsigned id and all remaining bytes. Ids below 1000 load a monster template. Ids in
     * the icon range are ignored. Other ids load a map piece, if one is registered under that id.
     */
    public static void onMapData(ByteBuffer buffer) {
        try {
            int id = buffer.getInput().readUnsignedShort();
            byte data[] = new byte[buffer.getInput().available()];
            buffer.getInput().read(data);
            if (id < 1000) {
                BaseMonster checkFunc = (BaseMonster) BaseMonster.templates.get(new StringBuffer(String.valueOf(id)).toString());
                checkFunc.load(data);
            } else {
                if (id >= MathUtil3.iconStart && id < MathUtil3.iconEnd) {
                    return;
                }
                MapPiece forName = (MapPiece) ImageCache.pieces.get((new StringBuffer()).append(id).toString());
                if (forName == null) {
                    return;
                }
                forName.load(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert with the first text alone, or with both texts when the second is non-empty.
     */
    public static void onChatInfo(ByteBuffer buffer) {
        try {
            String friendId = buffer.getInput().readUTF();
            String frdKey = buffer.getInput().readUTF();
            if (frdKey.equals("")) {
                MainCanvas.showAlert(friendId);
            } else {
                MainCanvas.showAlert(friendId, frdKey);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Copies the current server address and port into ServerConfig and saves both as strings.
     * ServerConfig.port is a short, so the port is narrowed to 16 bits first.
     */
    public static void saveServerConfig() {
        try {
            ServerConfig.address = ClientState.serverAddress;
            ServerConfig.port = (short) ClientState.serverPort;
            RecordStore.writeString("portSave", new StringBuffer(String.valueOf(ServerConfig.port)).toString());
            RecordStore.writeString("addressSave", ServerConfig.address);
        } catch (Exception exception) {
        }
    }

    /**
     * Handles a timed effect or buff. Kinds 0 and 2 create an Effect, placed in units when
     * itemType is 0 and in EffectList otherwise; kind 2 also carries an absolute timer. Kind 1
     * adds a buff effect to the found object. A positive damage value shows a floating number
     * above the object.
     */
    public static void onHitNumber(ByteBuffer buffer) {
        try {
            byte kind = buffer.getInput().readByte();
            short slot = buffer.getInput().readShort();
            short unitId = buffer.getInput().readShort();
            int start = buffer.getInput().readInt();
            // A positive start becomes an absolute time: 3000 gives currentTimeMillis + 3000. Zero
            // or a negative value is kept as it is.
            long timer = start + (start > 0 ? System.currentTimeMillis() : 0L);
            short cooldown = buffer.getInput().readShort();
            short value = buffer.getInput().readShort();
            byte itemId = buffer.getInput().readByte();
            byte itemType = buffer.getInput().readByte();
            byte arg = buffer.getInput().readByte();
            buffer.getInput().readByte();
            int duration = buffer.getInput().readInt();
            byte value2 = buffer.getInput().readByte();
            byte state2 = buffer.getInput().readByte();
            byte state3 = buffer.getInput().readByte();
            byte state4;
            // state4 is optional and defaults to 0. It becomes the layer of any Effect created.
            try {
                state4 = buffer.getInput().readByte();
            } catch (Exception ee) {
                state4 = 0;
            }
            GameObject byteT = MainCanvas.gameScreen.findByIdAndType(unitId, itemId);
            boolean isCrit = false;
            int colorType = 2;
            // Floating text uses color 1 for type 0 objects and 2 for all others.
            if (itemId == 0) {
                colorType = 1;
            }
            if (duration > 0 && byteT != null) {
                MainCanvas.gameScreen.showFloatingText(new StringBuffer("-").append(duration).toString(), colorType, byteT.posX, byteT.posY - byteT.getHeight(), 1, -2);
            }
            if (arg == 1) {
                isCrit = true;
            }
            boolean isActive = false;
            // state2 and state3 are turned into booleans, where 0 means true.
            if (state2 == 0) {
                isActive = true;
            }
            boolean flag3 = false;
            if (state3 == 0) {
                flag3 = true;
            }
            if (kind == 0) {
                Effect levelData = new Effect((int) slot, (int) cooldown, (int) value, (long) value2);
                levelData.active = true;
                levelData.layer = state4;
                if (itemType == 0) {
                    MainCanvas.gameScreen.units.add(levelData);
                } else {
                    EffectList.addEffect(levelData);
                }
            } else if (kind == 2) {
                Effect levelData = new Effect(slot, cooldown, value, timer, value2);
                levelData.active = true;
                levelData.layer = state4;
                if (itemType == 0) {
                    MainCanvas.gameScreen.units.add(levelData);
                } else {
                    EffectList.addEffect(levelData);
                }
            }
            if (kind == 1 && byteT != null) {
                byteT.addBuffEffect(slot, cooldown, value, timer, isCrit, isActive, flag3, value2, state4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets HP and MP on the found object and shows popups for the changes. Popups appear only for
     * the hero or when settings.options[2] is on, but the values are always set on a found object.
     */
    public static void onHpChange(ByteBuffer buffer) {
        try {
            short id = buffer.getInput().readShort();
            int hp = buffer.getInput().readInt();
            int mp = buffer.getInput().readInt();
            int dhp = buffer.getInput().readInt();
            int dmp = buffer.getInput().readInt();
            byte type = buffer.getInput().readByte();
            byte color = buffer.getInput().readByte();
            String msg = buffer.getInput().readUTF();
            GameObject entity = MainCanvas.gameScreen.findByIdAndType(id, type);
            byte sound;
            try {
                sound = buffer.getInput().readByte();
            } catch (Exception ee) {
                sound = -1;
            }
            // The optional sound byte picks popup styles 8 to 11 for values 0 to 3. -1, a missing
            // byte or any other value shows none.
            if (sound != -1 && entity != null && (entity.equals(GameScreen.hero) || MainCanvas.settings.options[2])) {
                if (!entity.equals(GameScreen.hero) && !MainCanvas.settings.options[2]) {
                    return;
                }
                if (sound == 0) {
                    GameScreen.addPopupText("", entity.posX, entity.posY - 35, 8, true);
                } else if (sound == 1) {
                    GameScreen.addPopupText("", entity.posX, entity.posY - 35, 9, true);
                } else if (sound == 2) {
                    GameScreen.addPopupText("", entity.posX, entity.posY - 35, 10, true);
                } else if (sound == 3) {
                    GameScreen.addPopupText("", entity.posX, entity.posY - 35, 11, true);
                }
            }
            if (entity == null) {
                return;
            }
            entity.setHp(hp);
            entity.setMp(mp);
            if (!entity.equals(GameScreen.hero) && !MainCanvas.settings.options[2]) {
                return;
            }
            // Positive changes get a plus sign and use style 7 for HP or 6 for MP. Negative ones
            // keep their minus sign and use 1 or 5. Zero shows nothing; dhp -15 shows "-15" in
            // style 1.
            if (dhp > 0) {
                GameScreen.addPopupText((new StringBuffer("+")).append(dhp).toString(), entity.posX, entity.posY - 35, 7, true);
            } else if (dhp < 0) {
                GameScreen.addPopupText((new StringBuffer()).append(dhp).toString(), entity.posX, entity.posY - 35, 1, true);
            }
            if (dmp > 0) {
                GameScreen.addPopupText((new StringBuffer("+")).append(dmp).toString(), entity.posX, entity.posY - 35, 6, true);
            } else if (dmp < 0) {
                GameScreen.addPopupText((new StringBuffer()).append(dmp).toString(), entity.posX, entity.posY - 35, 5, true);
            }
            if (msg.equals("")) {
                return;
            }
            // A non-empty message is shown with the color from the packet.
            GameScreen.addPopupText(msg, entity.posX, entity.posY - 35, color, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores a message in the message box, filed under the title when one is given and otherwise
     * under the sender. A menu entry is added only while the box is closed.
     */
    public static void onSystemMessage(ByteBuffer buffer) {
        try {
            String name = buffer.getInput().readUTF();
            String text = buffer.getInput().readUTF();
            byte reward = buffer.getInput().readByte();
            String title = buffer.getInput().readUTF();
            if (!title.equals("")) {
                if (!MainCanvas.messageBox.isOpen) {
                    MainCanvas.mainMenu.addEntry(title, (byte) 0, (new StringBuffer(String.valueOf(name))).append(": ").append(Strings.systemName).toString(), 0);
                }
                MainCanvas.messageBox.addMessage(title, (new StringBuffer(String.valueOf(name))).append(": ").toString(), text, (byte) 0, false);
                // highlightMode is raised by one only when it is 0 or below, so repeated messages
                // here do not stack it.
                if (MainCanvas.messageBox != null && !MainCanvas.messageBox.isOpen && GameScreen.highlightMode <= 0) {
                    GameScreen.highlightMode++;
                }
                return;
            }
            if (!MainCanvas.messageBox.isOpen) {
                MainCanvas.mainMenu.addEntry(name, (byte) 0, Strings.systemName, 0);
            }
            MainCanvas.messageBox.addMessage(name, (new StringBuffer(String.valueOf(name))).append(": ").toString(), text, (byte) 0, false);
            if (MainCanvas.messageBox != null && !MainCanvas.messageBox.isOpen && GameScreen.highlightMode <= 0) {
                GameScreen.highlightMode++;
            }
            // The reward flag is checked only on the untitled path; titled messages return before
            // it.
            if (reward == 1) {
                MainCanvas.alertNewMessage();
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Sets flags on the object found by id and type. Unknown objects are ignored.
     */
    public static void onSetDirection(ByteBuffer buffer) {
        try {
            short k = buffer.getInput().readShort();
            byte byte0 = buffer.getInput().readByte();
            byte byte1 = buffer.getInput().readByte();
            GameObject mAVsprite;
            if ((mAVsprite = MainCanvas.gameScreen.findByIdAndType(k, byte0)) == null) {
                return;
            }

            mAVsprite.setFlags(byte1);
        } catch (Exception e) {
        }
    }

    /**
     * Only type 0 notices are handled. The text becomes a menu entry and highlightMode is
     * incremented.
     */
    public static void onNotice(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            if (byte0 == 0) {
                String s1 = buffer.getInput().readUTF();
                MainCanvas.mainMenu.addEntry(s1, (byte) 1, Strings.noticeTitle, 0);
                GameScreen.highlightMode++;
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Adds a type 4 event entry. The short read first is passed last, after the int value.
     */
    public static void onTimedNotice(ByteBuffer buffer) {
        try {
            short count = buffer.getInput().readShort();
            String text = buffer.getInput().readUTF();
            int value = buffer.getInput().readInt();
            MainCanvas.mainMenu.addEntry(text, (byte) 4, Strings.eventTitle, value, count);
            GameScreen.highlightMode++;
        } catch (Exception exception) {
        }
    }

    /**
     * Builds one of three lists for MainCanvas.particles.showList, chosen by the type byte. Types
     * 0 and 2 read member records into Actors. Type 1 reads name/byte pairs into ItemEntry objects
     * numbered by position. Each list is followed by a count-prefixed array of labels.
     */
    public static void onClanList(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            String s = buffer.getInput().readUTF();
            short word0 = buffer.getInput().readShort();
            Actor a_skill;
            String a_string2[];
            if (byte0 == 0) {
                ObjectList vector = new ObjectList();
                for (int byte1 = 0; byte1 < word0; byte1++) {
                    a_skill = new Actor();
                    // Type 0 record: short id, UTF name, unsigned byte level, int coins, a skipped
                    // long, a status byte and a skipped UTF, then a count-prefixed list of shorts
                    // for applyOffsets. Type 2 has a skipped int where type 0 has the UTF.
                    a_skill.memberId = buffer.getInput().readShort();
                    a_skill.name = buffer.getInput().readUTF();
                    a_skill.level = (short) buffer.getInput().readUnsignedByte();
                    a_skill.coins = buffer.getInput().readInt();
                    buffer.getInput().readLong();
                    a_skill.status = buffer.getInput().readByte();
                    buffer.getInput().readUTF();

                    if (byte0 == 1) {
                        buffer.getInput().readByte();
                    }
                    short buffIds[] = new short[buffer.getInput().readByte()];
                    for (int i = 0; i < buffIds.length; i++) {
                        buffIds[i] = buffer.getInput().readShort();
                    }

                    a_skill.applyOffsets(buffIds);
                    vector.add(a_skill);
                }

                byte byte3 = buffer.getInput().readByte();
                a_string2 = new String[byte3];
                for (int j1 = 0; j1 < a_string2.length; j1++) {
                    a_string2[j1] = buffer.getInput().readUTF();
                }

                MainCanvas.particles.showList(vector, byte0, s, a_string2);
            } else if (byte0 == 1) {
                ObjectList vector1 = new ObjectList();
                for (int byte2 = 0; byte2 < word0; byte2++) {
                    String s2 = buffer.getInput().readUTF();
                    byte byte4 = buffer.getInput().readByte();
                    // The ItemEntry index is the loop counter cast to a byte.
                    ItemEntry a_item = new ItemEntry((byte) byte2, byte4, s2);
                    vector1.add(a_item);
                }

                byte byte5 = buffer.getInput().readByte();
                a_string2 = new String[byte5];
                for (int k1 = 0; k1 < a_string2.length; k1++) {
                    a_string2[k1] = buffer.getInput().readUTF();
                }

                MainCanvas.particles.showList(vector1, byte0, s, a_string2);
            } else if (byte0 == 2) {
                ObjectList vector2 = new ObjectList();
                for (int byte6 = 0; byte6 < word0; byte6++) {
                    a_skill = new Actor();
                    a_skill.memberId = buffer.getInput().readShort();
                    a_skill.name = buffer.getInput().readUTF();
                    a_skill.level = (short) buffer.getInput().readUnsignedByte();
                    a_skill.coins = buffer.getInput().readInt();
                    buffer.getInput().readLong();
                    a_skill.status = buffer.getInput().readByte();
                    buffer.getInput().readInt();
                    short buffIds[] = new short[buffer.getInput().readByte()];
                    for (int j = 0; j < buffIds.length; j++) {
                        buffIds[j] = buffer.getInput().readShort();
                    }

                    a_skill.applyOffsets(buffIds);
                    vector2.add(a_skill);
                }

                byte byte7 = buffer.getInput().readByte();
                a_string2 = new String[byte7];
                for (int k2 = 0; k2 < a_string2.length; k2++) {
                    a_string2[k2] = buffer.getInput().readUTF();
                }

                MainCanvas.particles.showList(vector2, byte0, s, a_string2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sub-command 0 shows the friend list and marks selected the friend whose name equals the
     * group string read first. Sub-command 1 adds a friend-request entry and raises highlightMode.
     * Other values do nothing.
     */
    public static void onFriendList(ByteBuffer buffer) {
        try {
            byte subcmd = buffer.getInput().readByte();
            switch (subcmd) {
                case 0:
                    String fListGroup = null;
                    ObjectList friendList = new ObjectList();
                    fListGroup = buffer.getInput().readUTF();
                    byte friendNumber = buffer.getInput().readByte();
                    for (int i = 0; i < friendNumber; i++) {
                        Friend friend = new Friend();
                        friend.name = buffer.getInput().readUTF();
                        if (friend.name.equals(fListGroup)) {
                            friend.selected = true;
                        }

                        // Three fields per friend are read and discarded to keep the stream
                        // aligned.
                        buffer.getInput().readShort();
                        buffer.getInput().readUTF();
                        buffer.getInput().readByte();
                        friendList.add(friend);
                    }
                    MainCanvas.particles.showList(friendList, 3, Strings.friendsTitle, fListGroup);
                    MainCanvas.gameScreen.scrollIndex = 0;
                    break;
                case 1:
                    String friendId = buffer.getInput().readUTF();
                    MainCanvas.mainMenu.addEntry(friendId, (byte) 2, Strings.friendRequestTitle, 0);
                    GameScreen.highlightMode++;
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Button callback for MenuItems built with this listener. Id 2 advances the NPC dialog. Ids 0
     * and 1 close the overlay and send the stored target with answer 1 or 0.
     */
    public final void onMessage(int msgId, Object msgObject) {
        switch (msgId) {
            case 2: {
                ScreenItem selected = (ScreenItem) msgObject;
                ScreenItem t = new ScreenItem();
                // With 3 pages, the first Next moves from page 0 to 1 and shows page 1 with
                // another Next. The second reaches page 2, the last, which is shown with no item
                // and the final flag true. With one page, the first press shows page 0 again as
                // final.
                if (GameScreen.dialogPage < GameScreen.dialogPages.length - 1) {
                    GameScreen.dialogPage++;
                }
                if (GameScreen.dialogPage >= GameScreen.dialogPages.length - 1) {
                    MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], null, selected.portrait, true);
                    break;
                } else {
                    t.portrait = selected.portrait;
                    MenuItem next = new MenuItem(Strings.nextLabel, this, 2, t);
                    MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], next, t.portrait, false);
                    break;
                }
            }
            case 0: {
                MainCanvas.clearOverlay();
                QuickSlotBar.getInstance().sendConfirm(targetId, targetType, (byte) 1);
                break;
            }
            case 1: {
                MainCanvas.clearOverlay();
                QuickSlotBar.getInstance().sendConfirm(targetId, targetType, (byte) 0);
                break;
            }
        }
    }

    /**
     * Opens a shop for any id but -126, or fills GameScreen.specialShop for id -126. Both paths
     * then read the SMS syntax and number. Shop items put the name before quality and add a
     * price-type byte before the options.
     */
    public static void onSwitchServer(ByteBuffer buffer) {
        try {
            short serverId = buffer.getInput().readShort();
            byte broadcastFlag = buffer.getInput().readByte();
            if (serverId != -126) {
                String shopLabel1 = buffer.getInput().readUTF();
                byte currency = buffer.getInput().readByte();
                String sectionEntries[];
                // Currency 1 adds the sell tab after the shop label.
                if (currency == 1) {
                    sectionEntries = new String[]{shopLabel1, Strings.sellTab};
                } else {
                    sectionEntries = new String[]{shopLabel1};
                }
                byte regionCount = buffer.getInput().readByte();
                // Each region replaces shopItems and re-shows the shop, so after the loop it holds
                // the last region's items. With no regions, the shop is not shown.
                for (int i = 0; i < regionCount; i++) {
                    short itemCount = buffer.getInput().readShort();
                    ObjectList itemList = new ObjectList();
                    for (int j = 0; j < itemCount; j++) {
                        Item item = new Item();
                        item.inShop = true;
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.name = buffer.getInput().readUTF();
                        item.quality = buffer.getInput().readByte();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        item.priceType = buffer.getInput().readByte();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.grade = buffer.getInput().readByte();
                        itemList.add(item);
                    }
                    BattleShop.getInstance().shopItems = itemList;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    BattleShop.getInstance().setTabs(sectionEntries);
                    BattleShop.getInstance().tabCount = sectionEntries.length;
                    // Without pointer input, the SMS item receives focus.
                    if (!MainCanvas.hasPointer) {
                        ((ShopDialog) BattleShop.getInstance()).focusedItem = BattleShop.smsItem;
                    }
                    BattleShop.getInstance().shopId = serverId;
                    BattleShop.getInstance().shopType = broadcastFlag;
                }
            }
            if (serverId == -126) {
                // The special list is cleared first. Entries from every region are appended to it,
                // unlike the other path, which keeps only the last region.
                GameScreen.specialShop.clear();
                byte serverCount = buffer.getInput().readByte();
                GameScreen.shopId = serverId;
                GameScreen.shopType = broadcastFlag;
                for (int i = 0; i < serverCount; i++) {
                    short entryCount = buffer.getInput().readShort();
                    for (int j = 0; j < entryCount; j++) {
                        Item item = new Item();
                        item.inShop = true;
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.name = buffer.getInput().readUTF();
                        item.quality = buffer.getInput().readByte();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        item.priceType = buffer.getInput().readByte();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.grade = buffer.getInput().readByte();
                        GameScreen.specialShop.add(item);
                    }

                }

            }
            BattleShop.smsSyntax = buffer.getInput().readUTF();
            BattleShop.smsNumber = buffer.getInput().readUTF();
            // An empty syntax keeps the previous smsItem text.
            if (!BattleShop.smsSyntax.equals("")) {
                BattleShop.smsItem.text = BattleShop.smsSyntax;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one quest list (0 main, 1 side, 2 daily) and its id map, then the ranking tables,
     * then refreshes the quests. Each id map is keyed by the quest's step or npc byte, with the
     * list number as the value.
     */
    public static void onLoadData(ByteBuffer buffer) {
        try {
            byte listType = buffer.getInput().readByte();
            byte entryCount = buffer.getInput().readByte();
            if (listType == 2) {
                GameScreen.dailyQuests.clear();
                GameScreen.dailyQuestIds.clear();
            }
            if (listType == 1) {
                GameScreen.sideQuests.clear();
                GameScreen.sideQuestIds.clear();
            }
            if (listType == 0) {
                GameScreen.mainQuests.clear();
                GameScreen.mainQuestIds.clear();
            }
            for (int i = 0; i < entryCount; i++) {
                short desc = buffer.getInput().readShort();
                MenuAction action = new MenuAction(desc);
                action.state = buffer.getInput().readByte();
                action.title = buffer.getInput().readUTF();
                switch (listType) {
                    case 0: {
                        action.step = buffer.getInput().readByte();
                        // The key is the step as decimal text; step 3 gives "3", mapped to "0".
                        GameScreen.mainQuestIds.put(new StringBuffer(String.valueOf(action.step)).toString(), "0");
                        // Goals arrive as one string split on '>'; "a>b" gives two goals.
                        String effectList[] = MathUtil.split(buffer.getInput().readUTF(), ">");
                        for (int j = 0; j < effectList.length; j++) {
                            action.goals.add(effectList[j]);
                        }
                        action.kind = buffer.getInput().readByte();
                        buffer.getInput().readByte();
                        GameScreen.mainQuests.add(action);
                        break;
                    }
                    case 1: {
                        action.npcId = buffer.getInput().readByte();
                        GameScreen.sideQuestIds.put(new StringBuffer(String.valueOf(action.npcId)).toString(), "1");
                        String pet[] = MathUtil.split(buffer.getInput().readUTF(), ">");
                        for (int i1 = 0; i1 < pet.length; i1++) {
                            action.lines.add(pet[i1]);
                        }
                        action.description = buffer.getInput().readUTF();
                        buffer.getInput().readUTF();
                        GameScreen.sideQuests.add(action);
                        break;
                    }
                    case 2: {
                        action.kind = buffer.getInput().readByte();
                        action.description = buffer.getInput().readUTF();
                        action.npcId = buffer.getInput().readByte();
                        GameScreen.dailyQuestIds.put(new StringBuffer(String.valueOf(action.npcId)).toString(), "2");
                        buffer.getInput().readByte();
                        buffer.getInput().readUTF();
                        // Daily quests carry extra data by kind. Kinds 2 and 0 read a count of
                        // short triples, and kind 4 reads two shorts. All of it is read only to
                        // keep the stream aligned.
                        if (action.kind == 2) {
                            byte byte0 = buffer.getInput().readByte();
                            for (int j1 = 0; j1 < byte0; j1++) {
                                buffer.getInput().readShort();
                                buffer.getInput().readShort();
                                buffer.getInput().readShort();
                            }
                        } else if (action.kind == 0) {
                            byte byte1 = buffer.getInput().readByte();
                            for (int k = 0; k < byte1; k++) {
                                buffer.getInput().readShort();
                                buffer.getInput().readShort();
                                buffer.getInput().readShort();
                            }
                        } else if (action.kind == 4) {
                            buffer.getInput().readShort();
                            buffer.getInput().readShort();
                        }
                        GameScreen.dailyQuests.add(action);
                        break;
                    }
                }
            }

            // A side-quest packet reloads the quest screen once when requested. Any error there is
            // ignored, and the request flag is cleared either way.
            if (listType == 1 && GameScreen.reloadQuests) {
                try {
                    MainCanvas.gameScreen.reloadQuestScreen();
                } catch (Exception ex) {
                }
                GameScreen.reloadQuests = false;
            }
            // Ranking tabs follow: title, row count and rows. Each row is a name, info text, short
            // value, byte rank, byte class and short level.
            byte tabCount = buffer.getInput().readByte();
            BattleShop.rankTitles = new String[tabCount];
            BattleShop.rankLists = new ObjectList[tabCount];
            for (int j = 0; j < tabCount; j++) {
                BattleShop.rankLists[j] = new ObjectList();
                BattleShop.rankTitles[j] = buffer.getInput().readUTF();
                byte rowCount = buffer.getInput().readByte();
                for (int k1 = 0; k1 < rowCount; k1++) {
                    RankEntry rankEntry = new RankEntry();
                    rankEntry.name = buffer.getInput().readUTF();
                    rankEntry.info = buffer.getInput().readUTF();
                    rankEntry.value = buffer.getInput().readShort();
                    rankEntry.rank = buffer.getInput().readByte();
                    rankEntry.classId = buffer.getInput().readByte();
                    rankEntry.level = buffer.getInput().readShort();
                    BattleShop.rankLists[j].add(rankEntry);
                }

            }

            GameScreen.refreshQuests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an image for a registered ImageHolder. In debug mode the raw bytes are queued in
     * pendingList before the lookup, so unknown ids are recorded too. loading is cleared before
     * decoding, so a decode failure still marks the holder as no longer loading.
     */
    public static void onImage(ByteBuffer buffer) {
        try {
            short id = buffer.getInput().readShort();
            byte buffids[] = new byte[buffer.getInput().available()];
            buffer.getInput().read(buffids);
            ImageHolder checkFunc = (ImageHolder) ImageCache.images.get(new StringBuffer().append(id).toString());
            if (Helper.debug) {
                System.out.println((new StringBuffer("SAVE IMAGE doc tu server: ")).append(id).toString());
                pendingList.add(new ImageEvent(id, buffids));
            }
            if (checkFunc == null) {
                return;
            }
            checkFunc.loading = false;
            checkFunc.image = Image.createImage(buffids, 0, buffids.length);
            if (checkFunc.image == null) {
                return;
            }
            // For icon ids, the largest width and height seen so far are kept. Icons of 16x20 then
            // 24x12 leave 24 wide and 20 high.
            if (id >= MathUtil3.iconStart && id < MathUtil3.iconEnd) {
                MathUtil3.maxIconHeight = checkFunc.image.getHeight() > MathUtil3.maxIconHeight ? checkFunc.image.getHeight() : MathUtil3.maxIconHeight;
                MathUtil3.maxIconWidth = checkFunc.image.getWidth() > MathUtil3.maxIconWidth ? checkFunc.image.getWidth() : MathUtil3.maxIconWidth;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Exchange screen updates. 0 loads the store items, slot count and gold and shows the screen.
     * 1 passes a count to setResult. 2 sets the slot count.
     */
    public static void onLoadMap(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            switch (byte0) {
                case 0: {
                    BattleShop.gold = 0;
                    byte qid = buffer.getInput().readByte();
                    BattleShop.getInstance().mode = qid;
                    BattleShop.storeItems.clear();
                    int worldId = buffer.getInput().readUnsignedByte();
                    BattleShop.getInstance().slotCount = worldId;
                    byte len = buffer.getInput().readByte();
                    for (int j = 0; j < len; j++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef skill = new UnitRef();
                            skill.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            skill.value = buffer.getInput().readInt();
                            skill.param = buffer.getInput().readInt();
                            item.options.add(skill);
                        }
                        // This record ends with a position byte and has no grade.
                        item.position = buffer.getInput().readByte();
                        BattleShop.storeItems.add(item);
                    }
                    BattleShop.gold = buffer.getInput().readInt();
                    BattleShop.exchangeLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    break;
                }
                case 1: {
                    short count = buffer.getInput().readShort();
                    BattleShop.getInstance().setResult(0, count);
                    break;
                }
                case 2: {
                    short lives = buffer.getInput().readShort();
                    BattleShop.getInstance().slotCount = lives;
                    break;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Only sub-command 0 is handled: it sets stat di to lv on the object found by id alone.
     */
    public static void onUpdateStat(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            switch (byte0) {
                case 0: {
                    short word0 = buffer.getInput().readShort();
                    byte di = buffer.getInput().readByte();
                    int lv = buffer.getInput().readInt();
                    GameObject player = null;
                    if ((player = MainCanvas.gameScreen.findById(word0)) == null) {
                        break;
                    }
                    player.setStat(di, lv);
                    break;
                }
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Sub-command 0 loads trade ids, then items. A missing item count makes tradeItems refer to
     * Actor.emptyList. A count of 0 leaves the cleared list empty.
     */
    public static void onTradeList(ByteBuffer buffer) {
        try {
            byte byte0 = buffer.getInput().readByte();
            switch (byte0) {
                case 0:
                    byte word0 = buffer.getInput().readByte();
                    BattleShop.tradeIds = new short[word0];
                    for (int j = 0; j < word0; j++) {
                        BattleShop.tradeIds[j] = buffer.getInput().readShort();
                    }

                    BattleShop.tradeItems.clear();
                    byte byte1;
                    try {
                        byte1 = buffer.getInput().readByte();
                    } catch (Exception e) {
                        byte1 = -1;
                    }
                    if (byte1 == -1) {
                        BattleShop.tradeItems = Actor.emptyList;
                    }
                    if (byte1 > 0) {
                        for (int k = 0; k < byte1; k++) {
                            Item skill = new Item();
                            skill.id = buffer.getInput().readShort();
                            skill.type = buffer.getInput().readByte();
                            skill.iconId = buffer.getInput().readShort();
                            skill.quality = buffer.getInput().readByte();
                            skill.name = buffer.getInput().readUTF();
                            skill.category = buffer.getInput().readByte();
                            skill.upgrade = buffer.getInput().readByte();
                            skill.templateId = buffer.getInput().readShort();
                            skill.kind = buffer.getInput().readByte();
                            skill.locked = buffer.getInput().readBoolean();
                            skill.bound = buffer.getInput().readBoolean();
                            skill.value = buffer.getInput().readInt();
                            skill.quantity = buffer.getInput().readInt();
                            byte skillCount = buffer.getInput().readByte();
                            for (int skillIdx = 0; skillIdx < skillCount; skillIdx++) {
                                UnitRef ef = new UnitRef();
                                ef.optionId = (short) buffer.getInput().readUnsignedByte();
                                buffer.getInput().readByte();
                                ef.value = buffer.getInput().readInt();
                                ef.param = buffer.getInput().readInt();
                                skill.options.add(ef);
                            }
                            BattleShop.tradeItems.add(skill);
                        }
                    }
                    break;
            }
        } catch (Exception ie) {
        }
    }

    public static void onSetFlag(ByteBuffer buffer) {
        try {
            GameScreen.featureEnabled = buffer.getInput().readBoolean();
        } catch (Exception exception) {
        }
    }

    public final void onDrawEvent(ScaledGraphics g, int x, int y, int w, Object extra) {
    }

    /**
     * Handles timers. Any action except -1 sets or clears the single GameScreen.dialog countdown.
     * Action -1 with a non-negative duration creates or updates a TimedBuff keyed by id.
     */
    public final void onTimerUpdate(ByteBuffer buffer) {
        try {
            byte action = buffer.getInput().readByte();
            short timerId = buffer.getInput().readShort();
            String timerLabel = buffer.getInput().readUTF();
            int duration = buffer.getInput().readInt();

            short slotId;
            byte teamId;
            // Slot and team are optional trailing fields; both default to -1 if either read
            // throws.
            try {
                slotId = buffer.getInput().readShort();
                teamId = buffer.getInput().readByte();
            } catch (Exception ex) {
                slotId = -1;
                teamId = -1;
            }

            // The end time is Helper.now() plus duration * 1000, so 30 gives now + 30000. A
            // negative duration leaves the dialog unchanged.
            long endTime = Helper.now() + duration * 1000;
            if (action != -1) {
                if (duration > 0) {
                    GameScreen.dialog = new Cell(endTime, timerLabel);
                }
                if (duration == 0) {
                    GameScreen.dialog = null;
                }
            }

            if (action == (byte) -1 && duration >= 0) {
                // If a timer with the same id already exists — update it instead of creating a duplicate
                TimedBuff existing = findTimer(timerId);
                if (existing == null) {
                    existing = new TimedBuff(timerId, slotId, duration, timerLabel, teamId);
                    GameScreen.timedBuffs.add(existing);
                }
                // Always sync fields (new or existing)
                if (existing != null) {
                    existing.label = timerLabel;
                    existing.slotId = slotId;
                    existing.setDuration(duration);
                    // Team -2 marks the timer permanent. Other values leave the flag as it was.
                    if (teamId == -2) {
                        existing.permanent = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear search that returns the first non-null timer with the given id, or null.
     */
    private static TimedBuff findTimer(int id) {
        for (int i = 0; i < GameScreen.timedBuffs.size(); i++) {
            TimedBuff t = (TimedBuff) GameScreen.timedBuffs.get(i);
            if (t != null && t.id == id) return t;
        }
        return null;
    }

    /**
     * Reads a list of items with template, kind and quantity only, and shows it under the label.
     */
    public static void onShopData(ByteBuffer buffer) {
        try {
            byte count = buffer.getInput().readByte();
            String shopLabel = buffer.getInput().readUTF();
            ObjectList shopItems = new ObjectList();
            for (int i = 0; i < count; i++) {
                Item shopItem = new Item();
                shopItem.templateId = buffer.getInput().readShort();
                shopItem.kind = buffer.getInput().readByte();
                shopItem.quantity = buffer.getInput().readInt();
                Helper.log("so luong item " + shopItem.quantity);
                shopItems.add(shopItem);
            }
            MainCanvas.showItemList(shopLabel, shopItems);
        } catch (Exception ie) {
        }
    }

    /**
     * Stores a layer image for the current map. The record name is built from the layer and
     * Camera.mapId before toRecordName; layer 2 on map 15 gives "bigimgmap2@15". A length of zero
     * or below stores nothing.
     */
    public static void onMapInfo(ByteBuffer buffer) {
        try {
            byte layer = buffer.getInput().readByte();
            int length = buffer.getInput().readInt();
            if (length > 0) {
                byte buffids[] = new byte[length];
                for (int idx = 0; idx < buffids.length; idx++) {
                    buffids[idx] = buffer.getInput().readByte();
                }

                RecordStore.writeBytes(MainCanvas.toRecordName((new StringBuffer("bigimgmap")).append(layer).append("@").append(Camera.mapId).toString()), buffids);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Replaces townIds from a count-prefixed list. The field is null while the count is read, so a
     * failure at that point leaves it null.
     */
    public static void onTownData(ByteBuffer buffer) {
        try {
            MainCanvas.gameScreen.townIds = null;
            byte j = buffer.getInput().readByte();
            MainCanvas.gameScreen.townIds = new short[j];
            for (int k = 0; k < j; k++) {
                MainCanvas.gameScreen.townIds[k] = buffer.getInput().readShort();
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Builds grouped text for MainCanvas.particles. totalLines counts groups plus lines: 2 groups
     * with 3 and 1 lines give 6. selectedIndex is set to -1 first, then to the packet's value.
     */
    public static void onBuff(ByteBuffer buffer) {
        try {
            MainCanvas.particles.selectedIndex = -1;
            String title;
            ObjectList vector = new ObjectList();
            int totalLines = 0;
            title = buffer.getInput().readUTF();
            byte groupCount = buffer.getInput().readByte();
            totalLines += groupCount;
            for (int g = 0; g < groupCount; g++) {
                ItemGroup group = new ItemGroup();
                group.title = buffer.getInput().readUTF();
                byte lineCount = buffer.getInput().readByte();
                totalLines += lineCount;
                group.lines = new String[lineCount];
                for (byte line = 0; line < lineCount; line++) {
                    group.lines[line] = buffer.getInput().readUTF();
                }
                vector.add(group);
            }

            MainCanvas.particles.selectedIndex = buffer.getInput().readShort();
            MainCanvas.particles.showList(vector, 4, title, totalLines);
        } catch (Exception exception) {
        }
    }

    /**
     * A delay of -1 closes the login screen and shows the message. Any other delay schedules a
     * reconnect at Helper.now() + delay * 1000, so 5 gives 5000 later.
     */
    public static void onLoginResult(ByteBuffer buffer) {
        try {
            String message = buffer.getInput().readUTF();
            byte delay;
            if ((delay = buffer.getInput().readByte()) == -1) {
                LoginScreen.getInstance().close();
                MainCanvas.showAlert(message);
                return;
            }
            GameEngine.reconnectTime = Helper.now() + delay * 1000;
            ClientState.getInstance().reconnect();
        } catch (Exception exception) {
        }
    }

    /**
     * Reads an amount, sender, text and title, then one item in the standard layout. The main menu
     * gets a type 8 entry and highlightMode rises.
     */
    public static void onGiftMessage(ByteBuffer buffer) {
        try {
            int amount = buffer.getInput().readInt();
            String sender = buffer.getInput().readUTF();
            String text = buffer.getInput().readUTF();
            String title = buffer.getInput().readUTF();
            Item item = new Item();
            item.id = buffer.getInput().readShort();
            item.type = buffer.getInput().readByte();
            item.iconId = buffer.getInput().readShort();
            item.quality = buffer.getInput().readByte();
            item.name = buffer.getInput().readUTF();
            item.category = buffer.getInput().readByte();
            item.upgrade = buffer.getInput().readByte();
            item.templateId = buffer.getInput().readShort();
            item.kind = buffer.getInput().readByte();
            item.locked = buffer.getInput().readBoolean();
            item.bound = buffer.getInput().readBoolean();
            item.value = buffer.getInput().readInt();
            item.quantity = buffer.getInput().readInt();
            byte skillCount = buffer.getInput().readByte();
            for (int k = 0; k < skillCount; k++) {
                UnitRef ef = new UnitRef();
                ef.optionId = (short) buffer.getInput().readUnsignedByte();
                buffer.getInput().readByte();
                ef.value = buffer.getInput().readInt();
                ef.param = buffer.getInput().readInt();
                item.options.add(ef);
            }
            item.grade = buffer.getInput().readByte();
            MainCanvas.mainMenu.addEntry(title, (byte) 8, Strings.giftTitle, amount, item, sender, text);
            GameScreen.highlightMode++;
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the icon set, then loads a count of icons, each a short id and a short-length byte
     * block. Actor icons are refreshed at the end.
     */
    public static void onIconData(ByteBuffer buffer) {
        try {
            MathUtil3.iconSet = buffer.getInput().readByte();
            int count = buffer.getInput().readInt();
            for (int i = 0; i < count; i++) {
                short iconId = buffer.getInput().readShort();
                byte data[] = new byte[buffer.getInput().readShort()];
                buffer.getInput().read(data);
                MathUtil3.loadIcon(data, iconId);
            }
            Actor.refreshIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads craft recipes into CraftScreen.recipes after clearing it. Each recipe has a short list
     * of part ids and a list of texts that is read and discarded. The craft screen's show runs
     * once per recipe.
     */
    public static void onCraftList(ByteBuffer buffer) {
        try {
            CraftScreen.recipes.clear();
            byte count = buffer.getInput().readByte();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.id = buffer.getInput().readShort();
                item.inShop = true;
                item.name = buffer.getInput().readUTF();
                item.iconId = buffer.getInput().readShort();
                item.quality = buffer.getInput().readByte();
                item.templateId = buffer.getInput().readShort();
                item.kind = buffer.getInput().readByte();
                item.value = buffer.getInput().readInt();
                item.priceType = buffer.getInput().readByte();
                byte skillCount = buffer.getInput().readByte();
                for (int k = 0; k < skillCount; k++) {
                    UnitRef ef = new UnitRef();
                    ef.optionId = (short) buffer.getInput().readUnsignedByte();
                    buffer.getInput().readByte();
                    ef.value = buffer.getInput().readInt();
                    ef.param = buffer.getInput().readInt();
                    item.options.add(ef);
                }
                item.grade = buffer.getInput().readByte();
                byte partCount = buffer.getInput().readByte();
                short parts[] = new short[partCount];
                for (int k = 0; k < partCount; k++) {
                    parts[k] = buffer.getInput().readShort();
                }
                item.partIds = parts;
                byte textCount = buffer.getInput().readByte();
                String texts[] = new String[textCount];
                for (int k = 0; k < textCount; k++) {
                    texts[k] = buffer.getInput().readUTF();
                }
                CraftScreen.recipes.add(item);
                CraftScreen.getInstance().show(MainCanvas.gameScreen);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Bag and storage updates. 0 and 3 rebuild the inventory; 3 also marks it fully loaded and has
     * no leading short. 1 and 4 set message, gold and type, and 4 also sets capacity. 2 removes a
     * slot, 5 rebuilds the store items, and 6 closes the shop.
     */
    public static void onInventory(ByteBuffer buffer) {
        try {
            byte subcmd = buffer.getInput().readByte();
            switch (subcmd) {
                case 0: {
                    BattleShop.inventory.clear();
                    buffer.getInput().readShort();
                    int count = buffer.getInput().readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.grade = buffer.getInput().readByte();
                        item.position = buffer.getInput().readByte();
                        // Items with a position other than -1 are also added to equipped, which is
                        // not cleared here.
                        if (item.position != -1) {
                            BattleShop.equipped.add(item);
                        }
                        // Until a full load, a selected item is replaced by the newly received
                        // item with the same name, which keeps the selection across a refresh.
                        if (!BattleShop.fullLoaded && BattleShop.selectedItem != null && BattleShop.selectedItem.name.equals(item.name)) {
                            BattleShop.selectedItem = item;
                            BattleShop.getInstance().updateSelection();
                        }
                        BattleShop.inventory.add(item);
                    }
                    BattleShop.bagLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 1:
                    BattleShop.message = buffer.getInput().readUTF();
                    BattleShop.gold = buffer.getInput().readInt();
                    BattleShop.messageType = buffer.getInput().readByte();
                    return;
                case 2: {
                    byte slot = buffer.getInput().readByte();
                    BattleShop.getInstance().removeSlot(slot);
                    return;
                }
                case 3: {
                    BattleShop.inventory.clear();
                    int count = buffer.getInput().readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.grade = buffer.getInput().readByte();
                        item.position = buffer.getInput().readByte();
                        if (item.position != -1) {
                            BattleShop.equipped.add(item);
                        }
                        if (!BattleShop.fullLoaded && BattleShop.selectedItem != null && BattleShop.selectedItem.name.equals(item.name)) {
                            BattleShop.selectedItem = item;
                            BattleShop.getInstance().updateSelection();
                        }
                        BattleShop.inventory.add(item);
                    }
                    BattleShop.bagLoaded = true;
                    BattleShop.fullLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 4:
                    BattleShop.message = buffer.getInput().readUTF();
                    BattleShop.gold = buffer.getInput().readInt();
                    BattleShop.messageType = buffer.getInput().readByte();
                    BattleShop.capacity = buffer.getInput().readShort();
                    return;
                case 5: {
                    byte count = buffer.getInput().readByte();
                    BattleShop.storeItems.clear();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        BattleShop.storeItems.add(item);
                        // The store selection is re-pointed by name only if the store was loaded
                        // before.
                        if (BattleShop.storeLoaded && BattleShop.storeSelected != null && BattleShop.storeSelected.name.equals(item.name)) {
                            BattleShop.storeSelected = item;
                        }
                    }
                    BattleShop.storeLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 6:
                    BattleShop.getInstance().close();
                    return;
                default:
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Clan data. -1 loads groups, members, notices and logs and shows the clan screen. 1 adds an
     * invitation entry. 0, 11 and other values do nothing.
     */
    public static void onClanInfo(ByteBuffer buffer) {
        try {
            byte subcmd = buffer.getInput().readByte();
            switch (subcmd) {
                case -1: {
                    ClanScreen.members.clear();
                    ClanScreen.groups.clear();
                    ClanScreen.notices = null;
                    ClanScreen.logs = null;
                    ObjectList groups = new ObjectList();
                    byte groupCount = buffer.getInput().readByte();
                    // The line count starts at the number of groups and adds each group's lines.
                    int totalLines = groupCount;
                    for (int g = 0; g < groupCount; g++) {
                        ItemGroup group = new ItemGroup();
                        group.title = buffer.getInput().readUTF();
                        byte lineCount = buffer.getInput().readByte();
                        totalLines += lineCount;
                        group.lines = new String[lineCount];
                        for (int line = 0; line < lineCount; line++) {
                            group.lines[line] = buffer.getInput().readUTF();
                        }
                        groups.add(group);
                    }
                    ClanScreen.lineCount = totalLines;
                    ClanScreen.groups = groups;
                    ObjectList members = new ObjectList();
                    int memberCount = buffer.getInput().readUnsignedByte();
                    for (int i = 0; i < memberCount; i++) {
                        Actor member = new Actor();
                        member.name = buffer.getInput().readUTF();
                        member.memberLevel = (short) buffer.getInput().readUnsignedByte();
                        member.roleName = buffer.getInput().readUTF();
                        member.contribution = buffer.getInput().readInt();
                        member.status = buffer.getInput().readByte();
                        member.iconId = buffer.getInput().readShort();
                        members.add(member);
                    }
                    ClanScreen.members = members;
                    byte noticeCount = buffer.getInput().readByte();
                    ClanScreen.notices = new String[noticeCount];
                    for (int i = 0; i < noticeCount; i++) {
                        ClanScreen.notices[i] = buffer.getInput().readUTF();
                    }
                    byte logCount = buffer.getInput().readByte();
                    ClanScreen.logs = new String[logCount];
                    for (int i = 0; i < logCount; i++) {
                        ClanScreen.logs[i] = buffer.getInput().readUTF();
                    }
                    ClanScreen.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 0:
                    return;
                case 1: {
                    String s1 = buffer.getInput().readUTF();
                    MainCanvas.mainMenu.addEntry(s1, (byte) 5, Strings.clanInviteTitle, 0);
                    GameScreen.highlightMode++;
                    return;
                }
                case 11:
                    return;
                default:
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Upgrade and exchange store updates. The slot count and store items are reset before the
     * sub-command is read, so every sub-command, including 1 and 3, starts from an empty list.
     */
    public static void onStoreData(ByteBuffer buffer) {
        try {
            BattleShop.getInstance().slotCount = 0;
            BattleShop.storeItems.clear();
            byte subcmd = buffer.getInput().readByte();
            switch (subcmd) {
                case 0: {
                    int slots = buffer.getInput().readUnsignedByte();
                    BattleShop.getInstance().slotCount = slots;
                    byte count = buffer.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.position = buffer.getInput().readByte();
                        BattleShop.storeItems.add(item);
                    }
                    BattleShop.upgradeLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 1: {
                    byte slot = buffer.getInput().readByte();
                    short value = buffer.getInput().readShort();
                    BattleShop.getInstance().setSlot(slot, value);
                    return;
                }
                case 2: {
                    byte count = buffer.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.position = buffer.getInput().readByte();
                        BattleShop.storeItems.add(item);
                    }
                    BattleShop.upgradeLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                case 3:
                    BattleShop.getInstance().close();
                    return;
                case 4: {
                    byte count = buffer.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = buffer.getInput().readShort();
                        item.type = buffer.getInput().readByte();
                        item.iconId = buffer.getInput().readShort();
                        item.quality = buffer.getInput().readByte();
                        item.name = buffer.getInput().readUTF();
                        item.category = buffer.getInput().readByte();
                        item.upgrade = buffer.getInput().readByte();
                        item.templateId = buffer.getInput().readShort();
                        item.kind = buffer.getInput().readByte();
                        item.locked = buffer.getInput().readBoolean();
                        item.bound = buffer.getInput().readBoolean();
                        item.value = buffer.getInput().readInt();
                        item.quantity = buffer.getInput().readInt();
                        byte skillCount = buffer.getInput().readByte();
                        for (int k = 0; k < skillCount; k++) {
                            UnitRef ef = new UnitRef();
                            ef.optionId = (short) buffer.getInput().readUnsignedByte();
                            buffer.getInput().readByte();
                            ef.value = buffer.getInput().readInt();
                            ef.param = buffer.getInput().readInt();
                            item.options.add(ef);
                        }
                        item.position = buffer.getInput().readByte();
                        BattleShop.storeItems.add(item);
                    }
                    BattleShop.exchangeLoaded = true;
                    BattleShop.getInstance().show(MainCanvas.gameScreen);
                    return;
                }
                default:
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Arguments are evaluated left to right, so the byte, the short and the int are read in that
     * order.
     */
    public static void onValueUpdate(ByteBuffer buffer) {
        try {
            GameScreen.updateValue(buffer.getInput().readByte(), buffer.getInput().readShort(), buffer.getInput().readInt());
        } catch (Exception exception) {
        }
    }

    /**
     * Applies an attack from a source unit. Targets (id, type, damage, HP) get their HP set, and
     * the source plays the attack with the damages and a trailing short that defaults to 30 when
     * missing. The source is found by id alone.
     */
    public static void onAttackHit(ByteBuffer buffer) {
        try {
            short short0 = buffer.getInput().readShort();
            byte aMonster = buffer.getInput().readByte();
            byte targetCount = buffer.getInput().readByte();
            ObjectList targets = new ObjectList();
            int a_int[] = new int[targetCount];
            for (int j = 0; j < targetCount; j++) {
                short id = buffer.getInput().readShort();
                byte itype = buffer.getInput().readByte();
                a_int[j] = buffer.getInput().readInt();
                int hp = buffer.getInput().readInt();
                GameObject monster;
                if ((monster = MainCanvas.gameScreen.findByIdAndType(id, itype)) != null) {
                    monster.setHp(hp);
                    targets.add(monster);
                }
            }

            short stt;
            try {
                stt = buffer.getInput().readShort();
            } catch (Exception ie) {
                stt = 30;
            }
            GameObject source = null;
            if ((source = GameScreen.findUnitById(short0)) != null) {
                source.attack(aMonster, targets, a_int, stt);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Drops both static references; cinitclone() restores them.
     */
    public static void clears() {
        pageIds = null;
        pendingList = null;
    }

}
