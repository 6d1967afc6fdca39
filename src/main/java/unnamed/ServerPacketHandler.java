/*
 * Decodes server packets from a DataBuffer and applies them to the client's shared static state:
 * the player and lists in GameScreen, the world and dialogs in MainCanvas, GameOptions screens,
 * caches and the record store. Each on-method reads fields in a fixed order that must match the
 * sender exactly, so fields the client ignores are still read to keep later fields aligned.
 * Handlers catch their own exceptions, many silently, so a short or malformed packet stops partway
 * and keeps the changes made before the failure. Some trailing fields have their own try blocks
 * with defaults. The instance side is a Listener: confirm and dialog menu items carry it plus an
 * action number that onMessage acts on.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

// Handles incoming server messages and updates the client state.
public final class ServerPacketHandler implements Listener {

    /**
     * Id of the pending confirmation, set by onConfirmRequest and sent back by onMessage cases 0
     * and 1 through sendConfirm. A second request before the answer overwrites it, so only the
     * latest request can be answered.
     */
    public short requestId;
    /**
     * Type byte sent with requestId in the same confirm reply; the two are always set together.
     */
    public byte  requestType;
    /**
     * Ids read by onResetWorld, one short each. The field is null until that packet arrives, and
     * null again after cinitclone or clears.
     */
    public static short[] resetIds;
    /**
     * Log of raw images received by onMapImage, filled with ImageEvent entries only while
     * GameUtil.debug is set. clears sets it to null, so cinitclone must run again before another
     * debug image arrives; otherwise the add throws and onMapImage's catch drops that image
     * without updating its slot.
     */
    public static ObjectList savedImages;

    static {
        // Runs once when the class loads; cinitclone then puts the static fields in their starting
        // state.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Puts both static fields in their starting state: no reset ids and an empty image log. It is
     * public and separate from the static block, so it can be called again to restart this state
     * without reloading the class.
     */
    public static void cinitclone() {
        resetIds    = null;
        savedImages = new ObjectList();
    }

    /**
     * Reads the username and then the password as two UTF strings. Each is stored under its own
     * record key and again in one combined login record through saveCredentials, and then
     * InputScreen continues after login. Any read or store failure is swallowed; afterLogin is the
     * last step, so it is skipped whenever an earlier step throws.
     */
    public final void onCredentials(DataBuffer buffer) {
        try {
            String username = buffer.input().readUTF();
            String password = buffer.input().readUTF();
            RecordStore.putString(RecordStore.usernameKey, username);
            RecordStore.putString(RecordStore.passwordKey, password);
            saveCredentials(username, password);
            InputScreen.afterLogin();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the login record as a boolean true followed by the two UTF strings and stores the
     * bytes under loginKey; whatever reads that record must use the same order. For "a" and "b"
     * the record is 7 bytes: one flag byte, then each string as a 2-byte length plus one byte.
     */
    private static void saveCredentials(String username, String password) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeBoolean(true);
            dataStream.writeUTF(username);
            dataStream.writeUTF(password);
            // toByteArray is taken before close. DataOutputStream writes straight through to the
            // byte stream, so all the data is already there.
            RecordStore.putBytes(RecordStore.loginKey, byteStream.toByteArray());
            dataStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a count, then that many NPC records: name, two title strings, id, position, a map
     * marker, an inline image, avatar and dialog ids, and one trailing byte. An NPC already in the
     * world as kind 2 is updated in place; otherwise a new one is built with its titles. The count
     * is a signed byte, so a value above 127 reads negative and the loop reads nothing. A failure
     * ends the loop, so records after a bad one are not read.
     */
    public static void onAddNpc(DataBuffer buffer) {
        try {
            byte npcCount = buffer.input().readByte();
            for (int i = 0; i < npcCount; i++) {
                String npcName      = buffer.input().readUTF();
                String title        = buffer.input().readUTF();
                String subtitle     = buffer.input().readUTF();
                short npcId         = buffer.input().readShort();
                short npcX          = buffer.input().readShort();
                short npcY          = buffer.input().readShort();
                short markerX       = buffer.input().readShort();
                short markerY       = buffer.input().readShort();
                byte  markerIcon    = buffer.input().readByte();
                byte  markerDirection = buffer.input().readByte();
                short imageLength;
                // The image length is a signed short; it sizes the array, and the bytes are then
                // copied one readByte at a time. A negative length throws on the array size, and
                // the catch logs it and ends the packet.
                byte[] imageData = new byte[imageLength = buffer.input().readShort()];
                for (int j = 0; j < imageLength; j++) {
                    imageData[j] = buffer.input().readByte();
                }
                short avatarId = buffer.input().readShort();
                short dialogId = buffer.input().readShort();
                // This byte is not used; it must be consumed so that the next record starts at its
                // name.
                buffer.input().readByte();
                Npc newNpc = null;
                GameObject existing;
                // Existing NPCs keep their titles, because updateNpc gets neither title nor
                // subtitle; only a newly made NPC calls setTitles.
                if ((existing = MainCanvas.world.findObject(npcId, 2)) != null) {
                    existing.updateNpc(npcId, npcX, npcY, npcName, avatarId, imageData, dialogId);
                } else {
                    (newNpc = new Npc(npcId, npcX, npcY, npcName, avatarId, imageData, dialogId)).setTitles(title, subtitle);
                }
                // The marker is added for every record, whether the NPC is new or updated.
                Backdrop.addNpcMarker(markerX, markerY, markerIcon, markerDirection);
                // A new NPC is discarded if any world object reports isDead at exactly the same
                // position. For example, a dead object at (320, 240) blocks a new NPC at (320,
                // 240) but not one at (320, 241). Updated NPCs are not affected, since newNpc
                // stays null for them.
                for (int j = 0; j < MainCanvas.world.objects.size(); j++) {
                    GameObject other;
                    if ((other = (GameObject) MainCanvas.world.objects.get(j)) != null && other.isDead()
                            && npcX == other.posX && npcY == other.posY) {
                        newNpc = null;
                        break;
                    }
                }
                // Only new NPCs are added to the world list; updated ones are already in it.
                if (newNpc != null) {
                    MainCanvas.world.objects.add(newNpc);
                }
            }
        } catch (Exception e) {
            GameUtil.log("loi ham add npc " + e.toString());
            e.printStackTrace();
        }
    }

    // Menu type 0 goes to the menu dialog, type 1 to the list dialog.
    public static void onShowMenu(DataBuffer buffer) {
        // Reads the type, id, display byte and button count, then each button's caption and timer.
        // The title and a short value follow the buttons, so they can only be read after the loop.
        try {
            byte  menuType    = buffer.input().readByte();
            short menuId      = buffer.input().readShort();
            byte  display     = buffer.input().readByte();
            byte  buttonCount = buffer.input().readByte();
            ObjectList items = new ObjectList();
            for (int i = 0; i < buttonCount; i++) {
                String caption = buffer.input().readUTF();
                short  seconds = buffer.input().readShort();
                MenuItem2 item = null;
                // Inside this branch menuType is 0, so the ternary always yields -1; in the list
                // branch below it always yields 3. A button sent with 5 seconds expires 5000 ms
                // after the packet is handled.
                if (menuType == 0) {
                    item = new MenuItem2(caption, MainCanvas.menuDialog,
                            menuType == 0 ? -1 : 3, GameUtil.now() + seconds * 1000);
                }
                if (menuType == 1) {
                    item = new MenuItem2(caption, MainCanvas.listDialog,
                            menuType == 0 ? -1 : 3, GameUtil.now() + seconds * 1000);
                }
                // For a menu type other than 0 or 1 a null entry is added, and neither dialog is
                // shown at the end, although the title and value are still read.
                items.add(item);
            }
            String title = buffer.input().readUTF();
            short value = buffer.input().readShort();
            if (menuType == 0) {
                MainCanvas.menuDialog.show(items, display, menuId, title, value);
            }
            if (menuType == 1) {
                // The list dialog gets 5 as its second argument and no value; the short read above
                // is used only by the menu dialog.
                MainCanvas.listDialog.showMenu(items, 5, title, display, menuId);
            }
        } catch (Exception e) {
            GameUtil.log("loi trong ham nhan me nu");
        }
    }

    // Stores the request id and type so the answer can be sent back from onMessage.
    public final void onConfirmRequest(DataBuffer buffer) {
        // The dialog is closed before anything is read, so an open dialog is closed even if the
        // packet then fails.
        try {
            MainCanvas.closeDialog();
            requestId   = buffer.input().readShort();
            requestType = buffer.input().readByte();
            // The Ok item carries action 0 and the cancel item carries action 1. onMessage turns
            // these into sendConfirm answers 1 and 0 for the stored id and type.
            MainCanvas.showConfirm(buffer.input().readUTF(),
                    new MenuItem2("Ok",  this, 0),
                    new MenuItem2("H\u1ee7y", this, 1));
        } catch (Exception e) {
        }
    }

    /**
     * Shows the text with its kind and skips empty text entirely. Only kind 1 also records the
     * notice in the inbox and adds the text to the chat log under the server name.
     */
    public static void onNotice(DataBuffer buffer) {
        try {
            String text = buffer.input().readUTF();
            byte kind = buffer.input().readByte();
            // The kind byte is read before this check, so the packet is fully consumed even when
            // nothing is shown.
            if (text.equals("")) {
                return;
            }
            MainCanvas.showNotice(text, kind);
            if (kind != 1) {
                return;
            }
            MainCanvas.inbox.addMessage(Strings.serverName, (byte) 0, Strings.serverName + ": " + Strings.serverName, 0);
            MainCanvas.chat.addLine(Strings.serverName, Strings.serverName + ": ", text, (byte) 1, false);
        } catch (Exception e) {
        }
    }

    /**
     * Reads a prompt id, type and title, then the options, each paired with a state byte, then a
     * footer and a subtitle. All of them go to the verify dialog, with false as the fourth
     * argument. A negative option count throws on the array size, and the prompt is not shown even
     * though the earlier dialog is already closed.
     */
    public static void onVerifyPrompt(DataBuffer buffer) {
        try {
            MainCanvas.closeDialog();
            short promptId   = buffer.input().readShort();
            byte  promptType = buffer.input().readByte();
            String title     = buffer.input().readUTF();
            byte optionCount;
            // options and states share optionCount, so index i of each array describes the same
            // option.
            String[] options = new String[optionCount = buffer.input().readByte()];
            byte[]   states  = new byte[optionCount];
            for (int i = 0; i < optionCount; i++) {
                options[i] = buffer.input().readUTF();
                states[i]  = buffer.input().readByte();
            }
            String footer   = buffer.input().readUTF();
            String subtitle = buffer.input().readUTF();
            MainCanvas.verifyDialog.setup(options, title, states, false, promptType, promptId, footer, subtitle);
            MainCanvas.verifyDialog.show();
            // The world's menuIndex is reset to 0 only after the dialog is set up and shown.
            MainCanvas.world.menuIndex = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception e) {
        }
    }

    /**
     * Reads a job and four part ids, then a mode. Mode 0 applies the job and parts to the player,
     * mode 1 closes the current screen, and any other mode does neither. The four shorts are read
     * in every mode to keep the stream aligned.
     */
    public static void onUpdateSkills(DataBuffer buffer) {
        try {
            byte  job   = buffer.input().readByte();
            short part1 = buffer.input().readShort();
            short part2 = buffer.input().readShort();
            short part3 = buffer.input().readShort();
            short part4 = buffer.input().readShort();
            byte  mode;
            if ((mode = buffer.input().readByte()) == 0) {
                GameScreen.player.job = job;
                short[] parts = {part1, part2, part3, part4};
                GameScreen.player.setParts(parts);
            }
            if (mode != 1) {
                return;
            }
            ScreenManager.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Resets the world state when the map is left.
    public static void onResetWorld(DataBuffer buffer) {
        // Reads the count and the reset ids. A failure here is swallowed and the reset below still
        // runs, because it sits outside this try; a negative count throws before the assignment,
        // so resetIds keeps its earlier value.
        try {
            byte count;
            resetIds = new short[count = buffer.input().readByte()];
            for (int i = 0; i < count; i++) {
                resetIds[i] = buffer.input().readShort();
            }
        } catch (Exception e) {
        }
        // A new Controller is attached to the world and disabled. onEnterMap attaches another and
        // enables it only at the end of a successful map load, so the world has a disabled
        // controller between the two packets.
        Controller controller;
        (controller = new Controller()).attach(MainCanvas.world);
        controller.enabled = false;
        // The clearing from here through focusTarget matches the start of onEnterMap step for
        // step, so a change to one usually belongs in the other too.
        Backdrop.reset();
        GameScreen.pendingMap = null;
        GameScreen.tutorialMode = false;
        InputScreen.pendingInput = false;
        if (GameScreen.mapEffects != null) {
            GameScreen.mapEffects.clear();
        }
        MainCanvas.clearEffects();
        Level.imageQueue.clear();
        MainCanvas.currentPopup = null;
        if (MainCanvas.world.objects != null) {
            MainCanvas.world.objects.clear();
        }
        if (SpriteLayer.lowerLayer != null) {
            SpriteLayer.lowerLayer.clear();
        }
        if (SpriteLayer.upperLayer != null) {
            SpriteLayer.upperLayer.clear();
        }
        GameScreen.mapName = "";
        MainCanvas.world.focusTarget = null;
        // Unlike onEnterMap, this also empties the tiles and images maps, drops the map preview
        // and clears the pending list.
        ImageCache.reset();
        ImageCache.tiles.clear();
        ImageCache.images.clear();
        GameScreen.mapPreview = null;
        Level.imageQueue.clear();
        GameScreen.pendingList.clear();
    }

    /**
     * Clears world and event state, then reads the map in wire order: a short the client ignores,
     * the player's tile position, the backdrop image id, map name, optional map data, the gates, a
     * flag, the map type, tiles, a style byte, and an optional event id and flag. The player is
     * re-added to the emptied object list and turned toward the nearest gate when arriving from
     * another map. An exception before the end skips enabling the controller and setting
     * player.ready.
     */
    public static void onEnterMap(DataBuffer buffer) {
        try {
            // Event state is cleared first, so a packet without the trailing event fields ends
            // with no event running.
            MainCanvas.world.eventId = -1;
            MainCanvas.world.eventActive = false;
            MainCanvas.world.pendingActions.clear();
            GameScreen.dropList.clear();
            MainCanvas.world.partyMembers.clear();
            GameScreen.countdown = null;
            MainCanvas.prepareMap();
            Controller controller;
            (controller = new Controller()).attach(MainCanvas.world);
            Backdrop.reset();
            GameScreen.pendingMap = null;
            GameScreen.tutorialMode = false;
            InputScreen.pendingInput = false;
            if (GameScreen.mapEffects != null) {
                GameScreen.mapEffects.clear();
            }
            MainCanvas.clearEffects();
            Level.imageQueue.clear();
            MainCanvas.currentPopup = null;
            if (MainCanvas.world.objects != null) {
                MainCanvas.world.objects.clear();
            }
            if (SpriteLayer.lowerLayer != null) {
                SpriteLayer.lowerLayer.clear();
            }
            if (SpriteLayer.upperLayer != null) {
                SpriteLayer.upperLayer.clear();
            }
            GameScreen.mapName = "";
            MainCanvas.world.focusTarget = null;
            // This short is read and not used. The position arrives as unsigned tile coordinates
            // multiplied by 16 into pixels, so tile 12 becomes 192; the target is set to the same
            // point so that position and target agree.
            buffer.input().readShort();
            ((GameObject) GameScreen.player).posX = (short) (buffer.input().readUnsignedByte() * 16);
            ((GameObject) GameScreen.player).posY = (short) (buffer.input().readUnsignedByte() * 16);
            GameScreen.player.targetX = ((GameObject) GameScreen.player).posX;
            GameScreen.player.targetY = ((GameObject) GameScreen.player).posY;
            MainCanvas.world.mapLoading = false;
            GameScreen.player.visible = true;
            short mapImageId = buffer.input().readShort();
            GameScreen.mapName = buffer.input().readUTF();
            short dataLength = buffer.input().readShort();
            byte[] mapData = null;
            // A length of zero or less leaves mapData null, and that null is what Backdrop.load
            // receives.
            if (dataLength > 0) {
                mapData = new byte[dataLength];
                buffer.input().read(mapData);
            }
            // The gate sides below read Backdrop.widthTiles and heightTiles as they stand after
            // this call.
            Backdrop.load(mapImageId, mapData);
            GameScreen.gates = null;
            byte gateCount;
            // The array is rebuilt even when the count is 0, giving an empty array that the
            // nearest-gate step skips.
            GameScreen.gates = new NpcSpot[gateCount = buffer.input().readByte()];
            for (int i = 0; i < gateCount; i++) {
                NpcSpot gate;
                (gate = new NpcSpot()).x = buffer.input().readShort();
                gate.y = buffer.input().readShort();
                // The gate's side follows from where it lies on the map.
                if (gate.x <= Backdrop.widthTiles * 16 / 2 && gate.y > 100 && gate.y < Backdrop.heightTiles * 16 - 100) {
                    gate.side = 0;
                    gate.labelX = gate.x - 8;
                    gate.labelY = gate.y - 18;
                    gate.frame = 0;
                    gate.dirX = -1;
                } else if (gate.x > Backdrop.widthTiles * 16 / 2 && gate.y > 100 && gate.y < Backdrop.heightTiles * 16 - 100) {
                    gate.side = 1;
                    gate.frame = 1;
                    gate.labelX = gate.x + 8;
                    gate.labelY = gate.y - 18;
                    gate.dirX = 1;
                } else if (gate.y < Backdrop.heightTiles * 16 / 2) {
                    // Top gates are moved 10 px up before the label is placed, so the label lands
                    // on the gate's original y.
                    gate.y -= 10;
                    gate.side = 2;
                    gate.frame = 2;
                    gate.labelX = gate.x;
                    gate.labelY = gate.y + 10;
                    gate.dirY = -1;
                } else {
                    gate.side = 3;
                    gate.frame = 2;
                    gate.labelX = gate.x;
                    gate.labelY = gate.y - 20;
                    gate.dirY = 1;
                }
                // Each gate's name follows its two coordinates and is read after the side is
                // worked out.
                gate.name = buffer.input().readUTF();
                GameScreen.gates[i] = gate;
            }
            Backdrop.mapFlag = buffer.input().readBoolean();
            GameScreen.mapType = buffer.input().readUnsignedByte();
            ImageCache.reset();
            // The tile count is a signed byte. Tiles with a length of zero or less carry no data
            // and are not put into the cache.
            byte tileCount = buffer.input().readByte();
            for (int i = 0; i < tileCount; i++) {
                short tileId = buffer.input().readShort();
                short tileLength;
                if ((tileLength = buffer.input().readShort()) > 0) {
                    byte[] tileData = new byte[tileLength];
                    buffer.input().read(tileData);
                    ImageCache.put(tileId, tileData);
                }
            }
            // The style byte must be read to keep the stream aligned, but the earlier mapStyle is
            // put back, so the value sent here has no lasting effect.
            byte savedStyle = Backdrop.mapStyle;
            Backdrop.mapStyle = buffer.input().readByte();
            Backdrop.mapStyle = savedStyle;
            // The player is stopped, set to action 0 and cleared of its path before being added
            // back to the object list that was emptied above.
            MainCanvas.world.autoMove = false;
            GameScreen.player.stopMoving();
            GameScreen.player.setAction(0);
            GameScreen.player.path = null;
            MainCanvas.world.objects.add(GameScreen.player);
            int nearest = 0;
            // The player is turned only when gates exist and lastMapId is neither -1 nor the
            // current Backdrop.mapId. Moving from map 3 to map 7 turns the player; entering map 7
            // again from map 7 does not.
            if (GameScreen.gates != null && GameScreen.gates.length > 0 && !GameScreen.tutorialMode
                    && GameScreen.lastMapId != -1 && GameScreen.lastMapId != Backdrop.mapId) {
                int bestDistance = 10000000;
                // Picks the gate with the smallest DistanceUtil distance to the player's new
                // position, with 10000000 as the starting ceiling. The test is strict, so a tie
                // keeps the earlier gate.
                for (int i = 0; i < GameScreen.gates.length; i++) {
                    if (DistanceUtil.distance(((GameObject) GameScreen.player).posX, ((GameObject) GameScreen.player).posY,
                            GameScreen.gates[i].x, GameScreen.gates[i].y) < bestDistance) {
                        bestDistance = DistanceUtil.distance(((GameObject) GameScreen.player).posX, ((GameObject) GameScreen.player).posY,
                                GameScreen.gates[i].x, GameScreen.gates[i].y);
                        nearest = i;
                    }
                }
                int side;
                // Gate side maps to player direction: side 0 gives 3, side 1 gives 2, side 2 gives
                // 0, and side 3 gives 1.
                if ((side = GameScreen.gates[nearest].side) == 0) {
                    GameScreen.player.direction = 3;
                } else if (side == 1) {
                    GameScreen.player.direction = 2;
                } else if (side == 2) {
                    GameScreen.player.direction = 0;
                } else {
                    GameScreen.player.direction = 1;
                }
            }
            // This is recorded after the direction check, so the next map entry compares against
            // this map.
            GameScreen.lastMapId = Backdrop.mapId;
            controller.enabled = true;
            GameScreen.player.ready = true;
            // The event id and flag are optional trailing fields. If the packet ends early they
            // fall back to -1 and false, and no event starts.
            try {
                MainCanvas.world.eventId = buffer.input().readInt();
                MainCanvas.world.eventActive = buffer.input().readBoolean();
            } catch (Exception e) {
                MainCanvas.world.eventId = -1;
                MainCanvas.world.eventActive = false;
            }
            if (MainCanvas.world.eventActive) {
                MainCanvas.world.startEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads kind, template id, object id, position, state and subtype. A known object, matched by
     * id and kind, is moved and given the new state; for the player, its path is cleared first.
     * Otherwise createObject builds a new object. For created kinds above 2 the subtype is
     * applied, and an item name follows in the packet that is read only in that case. Template 88
     * with kind 1 becomes the escort object and the world's focusTarget.
     */
    public static void onUpdateObject(DataBuffer buffer) {
        try {
            byte  kind       = buffer.input().readByte();
            short templateId = buffer.input().readShort();
            short objectId   = buffer.input().readShort();
            short x          = buffer.input().readShort();
            short y          = buffer.input().readShort();
            byte  state      = buffer.input().readByte();
            byte  subType    = buffer.input().readByte();
            GameObject existing;
            if ((existing = MainCanvas.world.findObject(objectId, kind)) != null) {
                if (existing.equals(GameScreen.player)) {
                    GameScreen.player.path = null;
                }
                existing.moveTo(x, y);
                existing.setState(state);
                return;
            }
            GameObject created;
            // The item name is present only for created objects of a kind above 2; for existing
            // objects the method returns before any further read.
            if ((created = GameScreen.createObject(kind, templateId, objectId, x, y, state)) != null && created.kind > 2) {
                created.setSubType(subType);
                ((Unit) created).itemName = buffer.input().readUTF();
            }
            if (created != null) {
                MainCanvas.world.objects.add(created);
            }
            // Template 88 of kind 1 is remembered as escortObject and set as focusTarget;
            // onRemoveAction undoes both when a monster with template 88 is removed.
            if (templateId == 88 && created != null && kind == 1) {
                GameScreen.escortObject = created;
                MainCanvas.world.focusTarget = created;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the attacker (kind 0), a skill index, and for each target an id, damage and new hp.
     * Targets are looked up with findMonster; their hp is set at once, and those not found keep
     * their damage in the array but are left out of the list. Then mp and a combo skill id follow.
     * Another character's hit plays the attack from the skill table; the player's own hit spends a
     * buff charge, feeds a matching combo or shows damage text. An unknown attacker plays nothing,
     * but target hp is already updated.
     */
    public static void onDamageNumbers(DataBuffer buffer) {
        try {
            short attackerId = buffer.input().readShort();
            GameObject attacker = MainCanvas.world.findObject(attackerId, 0);
            byte skillIndex  = buffer.input().readByte();
            byte targetCount = buffer.input().readByte();
            ObjectList targets = new ObjectList();
            int[] damages = new int[targetCount];
            for (int i = 0; i < targetCount; i++) {
                short targetId = buffer.input().readShort();
                int damage = buffer.input().readInt();
                int hp = buffer.input().readInt();
                GameObject target;
                if ((target = MainCanvas.world.findMonster(targetId)) != null) {
                    target.setHp(hp);
                    targets.add(target);
                }
                damages[i] = damage;
            }
            int mp = buffer.input().readInt();
            byte comboSkillId = buffer.input().readByte();
            if (attacker != null) {
                if (attacker.typeId != GameScreen.player.typeId) {
                    // The skill comes from skillGroups at index attacker.skillGroup(), entry
                    // skillIndex, as filled by onReadAbilityTable; a missing group or entry
                    // throws, and the packet is dropped silently.
                    ItemInfo skill = (ItemInfo) ((ObjectList) MainCanvas.world.skillGroups.get(attacker.skillGroup())).get(skillIndex);
                    attacker.attack(targets, skill.animId, skill.effectId, damages);
                    return;
                }
                if (attacker.typeId == GameScreen.player.typeId) {
                    boolean comboHandled = false;
                    SkillInfo buff;
                    // An active buff loses one point for each damage packet from the player. At 0
                    // it is clamped, buffIcon becomes -1 and the active buff is forgotten: a value
                    // of 2 becomes 1, then 0 on the next packet, which clears it.
                    if (InputScreen.activeBuff != null && InputScreen.activeBuffIndex != -1
                            && (buff = (SkillInfo) GameScreen.player.buffs.get(InputScreen.activeBuffIndex)) != null) {
                        buff.value--;
                        if (buff.value <= 0) {
                            buff.value = 0;
                            MainCanvas.world.buffIcon = -1;
                            InputScreen.activeBuff = null;
                            InputScreen.activeBuffIndex = -1;
                        }
                    }
                    // When the combo skill id matches, the combo takes the damage array and
                    // starts. If it reports finished right after starting, comboHandled goes back
                    // to false and plain damage text is shown instead.
                    if (GameScreen.player.combo != null && comboSkillId == GameScreen.player.combo.skillId) {
                        GameScreen.player.combo.damages = damages;
                        comboHandled = true;
                        GameScreen.player.combo.start();
                        if (GameScreen.player.combo.isFinished()) {
                            comboHandled = false;
                        }
                    }
                    // For the job equal to CharacterEntry.specialJob, skill index 6 always shows
                    // plain damage text, even after feeding a combo.
                    if (GameScreen.player.job == CharacterEntry.specialJob && skillIndex == 6) {
                        comboHandled = false;
                    }
                    if (!comboHandled) {
                        // Each text is drawn 40 px above its target, with kind 0 and final
                        // arguments 1 and -2.
                        for (int i = 0; i < targets.size(); i++) {
                            GameObject target;
                            if ((target = (GameObject) targets.get(i)) != null) {
                                MainCanvas.world.addFloatingText("- " + damages[i], 0, target.posX, target.posY - 40, 1, -2);
                            }
                        }
                    }
                    // The player's mp is updated only when at least one target was found.
                    if (targets.size() > 0) {
                        GameScreen.player.mp = mp;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows onDamageNumbers, with these differences: targets are looked up as kind 0 and flagged
     * with markHealed(true), and the packet carries the player's hp as well as mp after the list.
     * Another caster plays the skill animation with the amounts. For the player, hp and mp are set
     * only if a target was found, and a matching combo takes the amounts as it would damage. There
     * is no buff charge and no special-job case here.
     */
    public static void onHealNumbers(DataBuffer buffer) {
        try {
            short casterId = buffer.input().readShort();
            GameObject caster = MainCanvas.world.findObject(casterId, 0);
            byte skillIndex  = buffer.input().readByte();
            byte targetCount = buffer.input().readByte();
            ObjectList targets = new ObjectList();
            int[] amounts = new int[targetCount];
            for (int i = 0; i < targetCount; i++) {
                short targetId = buffer.input().readShort();
                int amount = buffer.input().readInt();
                int hp = buffer.input().readInt();
                GameObject target;
                if ((target = MainCanvas.world.findObject(targetId, 0)) != null) {
                    target.setHp(hp);
                    target.markHealed(true);
                    targets.add(target);
                }
                amounts[i] = amount;
            }
            // These are the player's totals, read whether or not the caster is the player, so the
            // stream stays aligned.
            int hp = buffer.input().readInt();
            int mp = buffer.input().readInt();
            byte comboSkillId = buffer.input().readByte();
            if (caster != null) {
                if (caster.typeId != GameScreen.player.typeId) {
                    ItemInfo skill = (ItemInfo) ((ObjectList) MainCanvas.world.skillGroups.get(caster.skillGroup())).get(skillIndex);
                    caster.attack(targets, skill.animId, skill.effectId, amounts);
                    return;
                }
                if (caster.typeId == GameScreen.player.typeId && targets.size() > 0) {
                    GameScreen.player.hp = hp;
                    GameScreen.player.mp = mp;
                    boolean comboHandled = false;
                    if (GameScreen.player.combo != null && comboSkillId == GameScreen.player.combo.skillId) {
                        GameScreen.player.combo.damages = amounts;
                        comboHandled = true;
                        GameScreen.player.combo.start();
                        if (GameScreen.player.combo.isFinished()) {
                            comboHandled = false;
                        }
                    }
                    if (!comboHandled) {
                        for (int i = 0; i < targets.size(); i++) {
                            GameObject target;
                            if ((target = (GameObject) targets.get(i)) != null) {
                                MainCanvas.world.addFloatingText("- " + amounts[i], 0, target.posX, target.posY - 40, 1, -2);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Action 1 is an attack: an int the client ignores, the target kind, then an id, damage and hp
     * for each target, then a skill id; the attacking monster gets the targets, skill and damages
     * to play out. Action 0 makes the monster die. Other actions read nothing more.
     */
    public static void onMonsterAction(DataBuffer buffer) {
        try {
            byte  action    = buffer.input().readByte();
            short monsterId = buffer.input().readShort();
            if (action == 1) {
                buffer.input().readInt();
                byte targetKind  = buffer.input().readByte();
                byte targetCount = buffer.input().readByte();
                ObjectList targets = new ObjectList();
                int[] damages = new int[targetCount];
                for (int i = 0; i < targetCount; i++) {
                    short targetId = buffer.input().readShort();
                    int damage = buffer.input().readInt();
                    int hp = buffer.input().readInt();
                    GameObject target;
                    if ((target = MainCanvas.world.findObject(targetId, targetKind)) != null) {
                        target.setHp(hp);
                        // A positive hit on the player sets hitFlash and hitShake to 2.
                        if (target.equals(GameScreen.player) && damage > 0) {
                            MainCanvas.world.hitFlash = 2;
                            MainCanvas.world.hitShake = 2;
                        }
                        // Zero or negative damage leaves the slot at its default 0, as do targets
                        // that were not found.
                        if (damage > 0) {
                            damages[i] = damage;
                        }
                        targets.add(target);
                    }
                }
                byte skillId = buffer.input().readByte();
                Monster2 attacker;
                if ((attacker = MainCanvas.world.findMonster(monsterId)) != null) {
                    attacker.setTargets(targets);
                    attacker.setSkill((int) skillId);
                    attacker.setDamages(damages);
                }
            }
            Monster2 dying;
            // Action 0 skips the attack block and reaches this point; action 1 returns here.
            if (action != 0 || (dying = MainCanvas.world.findMonster(monsterId)) == null) {
                return;
            }
            dying.die();
        } catch (Exception e) {
        }
    }

    /**
     * Mode 0 replaces the whole inventory and sets exp and gold; mode 1 adds one item; mode 2
     * updates one; mode 3 moves an item between two byte slots, sets exp and gold and refreshes
     * the options screen; mode 4 only sets exp and gold. Any other mode reads nothing more.
     */
    public static void onLoadItems(DataBuffer buffer) {
        try {
            byte mode;
            if ((mode = buffer.input().readByte()) == 0) {
                short itemCount = buffer.input().readShort();
                ObjectList items = new ObjectList();
                for (int i = 0; i < itemCount; i++) {
                    // Item layout: type id, kind, icon, quality, name, slot, upgrade, template id,
                    // category, locked, tradable, price, quantity, attributes, color.
                    // onPrivateMessage and several GameOptions loaders use the same order, while
                    // the shop loaders read the name before quality and add a currency byte.
                    Unit item;
                    (item = new Unit()).typeId = buffer.input().readShort();
                    item.kind = buffer.input().readByte();
                    item.iconId = buffer.input().readShort();
                    item.quality = buffer.input().readByte();
                    item.itemName = buffer.input().readUTF();
                    item.slot = buffer.input().readByte();
                    item.upgrade = buffer.input().readByte();
                    item.templateId = buffer.input().readShort();
                    item.category = buffer.input().readByte();
                    item.locked = buffer.input().readBoolean();
                    item.tradable = buffer.input().readBoolean();
                    item.price = buffer.input().readInt();
                    item.quantity = buffer.input().readInt();
                    byte attributeCount = buffer.input().readByte();
                    for (int j = 0; j < attributeCount; j++) {
                        SkillInfo attribute;
                        (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                        // Each attribute carries a byte between its type and value that is not
                        // used. The type is read unsigned, so 200 stays 200 instead of becoming
                        // -56.
                        buffer.input().readByte();
                        attribute.value = buffer.input().readInt();
                        attribute.maxValue = buffer.input().readInt();
                        item.attributes.add(attribute);
                    }
                    item.color = buffer.input().readByte();
                    items.add(item);
                }
                GameScreen.player.experience = buffer.input().readLong();
                GameScreen.player.gold = buffer.input().readInt();
                // The int after gold is read and not used, here and in modes 3 and 4.
                buffer.input().readInt();
                CharacterEntry.setInventory(items);
                return;
            }
            if (mode == 1) {
                Unit item;
                (item = new Unit()).typeId = buffer.input().readShort();
                item.kind = buffer.input().readByte();
                item.iconId = buffer.input().readShort();
                item.quality = buffer.input().readByte();
                item.itemName = buffer.input().readUTF();
                item.slot = buffer.input().readByte();
                item.upgrade = buffer.input().readByte();
                item.templateId = buffer.input().readShort();
                item.category = buffer.input().readByte();
                item.locked = buffer.input().readBoolean();
                item.tradable = buffer.input().readBoolean();
                item.price = buffer.input().readInt();
                item.quantity = buffer.input().readInt();
                byte attributeCount = buffer.input().readByte();
                for (int i = 0; i < attributeCount; i++) {
                    SkillInfo attribute;
                    (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                    buffer.input().readByte();
                    attribute.value = buffer.input().readInt();
                    attribute.maxValue = buffer.input().readInt();
                    item.attributes.add(attribute);
                }
                item.color = buffer.input().readByte();
                CharacterEntry.addItem(item);
                return;
            }
            if (mode == 2) {
                Unit item;
                (item = new Unit()).typeId = buffer.input().readShort();
                item.kind = buffer.input().readByte();
                item.iconId = buffer.input().readShort();
                item.quality = buffer.input().readByte();
                item.itemName = buffer.input().readUTF();
                item.slot = buffer.input().readByte();
                item.upgrade = buffer.input().readByte();
                item.templateId = buffer.input().readShort();
                item.category = buffer.input().readByte();
                item.locked = buffer.input().readBoolean();
                item.tradable = buffer.input().readBoolean();
                item.price = buffer.input().readInt();
                item.quantity = buffer.input().readInt();
                byte attributeCount = buffer.input().readByte();
                for (int i = 0; i < attributeCount; i++) {
                    SkillInfo attribute;
                    (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                    buffer.input().readByte();
                    attribute.value = buffer.input().readInt();
                    attribute.maxValue = buffer.input().readInt();
                    item.attributes.add(attribute);
                }
                item.color = buffer.input().readByte();
                CharacterEntry.updateItem(item);
                return;
            }
            if (mode == 3) {
                // Java evaluates arguments left to right, so the first byte read is moveItem's
                // first argument.
                CharacterEntry.moveItem(buffer.input().readByte(), buffer.input().readByte());
                GameScreen.player.experience = buffer.input().readLong();
                GameScreen.player.gold = buffer.input().readInt();
                buffer.input().readInt();
                GameOptions.getInstance().refresh();
                return;
            }
            // Only mode 4 continues past this check.
            if (mode != 4) {
                return;
            }
            GameScreen.player.experience = buffer.input().readLong();
            GameScreen.player.gold = buffer.input().readInt();
            buffer.input().readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first object with the given id and kind and removes it in a way that depends on
     * the kind. Kind 1 calls onRemoved(null), kind 0 turns off autoMove and kills the object, and
     * other kinds are only flagged removed. No match does nothing. Each branch returns right after
     * acting, so the count taken before the loop is never used after a removal.
     */
    public static void onObjectState(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            byte kind = buffer.input().readByte();
            int count = MainCanvas.world.objects.size();
            for (int i = 0; i < count; i++) {
                GameObject object;
                if ((object = (GameObject) MainCanvas.world.objects.get(i)).typeId == objectId && object.kind == kind) {
                    if (kind == 1) {
                        object.onRemoved(null);
                        return;
                    }
                    if (kind == 0) {
                        MainCanvas.world.autoMove = false;
                        object.kill();
                        return;
                    }
                    object.removed = true;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads an effect's id, start, target, duration, type, layer, an int the client ignores,
     * delay, loop flag, direction and follow flag, in that order, and hands the effect to the
     * world.
     */
    public static void onAddEffect(DataBuffer buffer) {
        try {
            LayoutRect effect;
            (effect = new LayoutRect()).effectId = buffer.input().readShort();
            effect.x = buffer.input().readShort();
            effect.y = buffer.input().readShort();
            effect.targetX = buffer.input().readShort();
            effect.targetY = buffer.input().readShort();
            effect.duration = buffer.input().readInt();
            effect.type = buffer.input().readByte();
            effect.layer = buffer.input().readByte();
            // This int between layer and delay is read only to stay aligned.
            buffer.input().readInt();
            effect.delay = buffer.input().readInt();
            effect.loop = buffer.input().readBoolean();
            effect.direction = buffer.input().readByte();
            effect.follow = buffer.input().readBoolean();
            MainCanvas.world.addEffect(effect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the logged-in player from one long packet: identity, hp and mp, job, buffs, skill
     * levels, level and stat points, color names, base stats, escort image, faction, unlocked
     * options, group, labels, quick slots, honor, optional vip, pet and aura, then extra data and
     * one setting. requestUpdate is sent midway, right after the quick slots. A failure ends the
     * handler silently, keeping the fields read so far.
     */
    public static void onLoginSuccess(DataBuffer buffer) {
        try {
            // Active buff state is cleared first, so the buff loop below picks a new one from
            // scratch.
            MainCanvas.world.buffIcon = -1;
            InputScreen.activeBuff = null;
            InputScreen.activeBuffIndex = -1;
            GameScreen.player.typeId = buffer.input().readShort();
            ((PlayerEntity) GameScreen.player).name = buffer.input().readUTF();
            RecordStore.refresh();
            GameScreen.player.hp = buffer.input().readInt();
            GameScreen.player.maxHp = buffer.input().readInt();
            GameScreen.player.mp = buffer.input().readInt();
            GameScreen.player.maxMp = buffer.input().readInt();
            GameScreen.player.job = buffer.input().readByte();
            GameScreen.player.buffs.clear();
            byte buffCount = buffer.input().readByte();
            for (int i = 0; i < buffCount; i++) {
                SkillInfo buff;
                (buff = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                buffer.input().readByte();
                buff.value = buffer.input().readInt();
                buff.maxValue = buffer.input().readInt();
                GameScreen.player.buffs.add(buff);
                // The first buff with a positive value and type 86, 87 or 88 sets buffIcon to 318,
                // 319 or 320 plus Rand.iconOffset and becomes the active buff with its index,
                // which onDamageNumbers counts down. Later matches are ignored because buffIcon is
                // no longer -1. A positive buff of another type sets nothing and does not block
                // later ones.
                if (MainCanvas.world.buffIcon == -1 && buff.value > 0) {
                    if (buff.type == 86) {
                        MainCanvas.world.buffIcon = (short) (318 + Rand.iconOffset);
                        InputScreen.activeBuff = buff;
                        InputScreen.activeBuffIndex = (short) i;
                    } else if (buff.type == 87) {
                        MainCanvas.world.buffIcon = (short) (319 + Rand.iconOffset);
                        InputScreen.activeBuff = buff;
                        InputScreen.activeBuffIndex = (short) i;
                    } else if (buff.type == 88) {
                        MainCanvas.world.buffIcon = (short) (320 + Rand.iconOffset);
                        InputScreen.activeBuff = buff;
                        InputScreen.activeBuffIndex = (short) i;
                    }
                }
            }
            byte skillCount;
            // skillLevels gets one entry per skill, and learnedSkillCount counts the entries above
            // 0: levels {0, 2, 1} give a count of 2.
            CharacterEntry.skillLevels = new byte[skillCount = buffer.input().readByte()];
            CharacterEntry.learnedSkillCount = 0;
            for (int i = 0; i < skillCount; i++) {
                CharacterEntry.skillLevels[i] = buffer.input().readByte();
                if (CharacterEntry.skillLevels[i] > 0) {
                    CharacterEntry.learnedSkillCount++;
                }
            }
            GameScreen.player.level = buffer.input().readShort();
            GameScreen.player.statPoints = buffer.input().readShort();
            byte colorCount;
            Unit.colorNames = new String[colorCount = buffer.input().readByte()];
            for (int i = 0; i < colorCount; i++) {
                Unit.colorNames[i] = buffer.input().readUTF();
            }
            InputScreen.settingValue = buffer.input().readByte();
            CharacterEntry.baseStrength = buffer.input().readShort();
            CharacterEntry.baseAgility = buffer.input().readShort();
            CharacterEntry.baseVitality = buffer.input().readShort();
            CharacterEntry.baseIntellect = buffer.input().readShort();
            CharacterEntry.baseDexterity = buffer.input().readShort();
            CharacterEntry.baseLuck = buffer.input().readShort();
            GameScreen.player.rankPoints = buffer.input().readShort();
            short imageLength;
            // A positive length means escort image bytes follow; they are decoded into escortImage
            // and hasEscort is set. Otherwise hasEscort is false and escortObject is dropped,
            // while escortImage keeps any earlier image.
            if ((imageLength = buffer.input().readShort()) > 0) {
                byte[] imageData = new byte[imageLength];
                for (int i = 0; i < imageLength; i++) {
                    imageData[i] = buffer.input().readByte();
                }
                GameScreen.escortImage = Image.createImage(imageData, 0, imageData.length);
            }
            GameScreen.hasEscort = false;
            if (imageLength > 0) {
                GameScreen.hasEscort = true;
            }
            if (!GameScreen.hasEscort) {
                GameScreen.escortObject = null;
            }
            GameScreen.unreadCount = 0;
            byte faction = buffer.input().readByte();
            GameScreen.player.faction = faction;
            byte unlockedCount = buffer.input().readByte();
            for (int i = 0; i < unlockedCount; i++) {
                byte option = buffer.input().readByte();
                // Each index is marked both unlocked and seen. The arrays are created by
                // onLoadAchievements, so an index past their length, or arrays not yet created,
                // ends the handler here.
                OptionScreen.unlocked[option] = true;
                OptionScreen.seen[option] = true;
            }
            MainCanvas.menuBar.setVisible(false);
            GameScreen.player.groupId = buffer.input().readShort();
            GameScreen.player.groupIcon = buffer.input().readShort();
            GameScreen.player.groupRole = buffer.input().readByte();
            GameScreen.player.groupName = buffer.input().readUTF();
            byte labelCount;
            InputScreen.labels = new String[labelCount = buffer.input().readByte()];
            for (int i = 0; i < labelCount; i++) {
                InputScreen.labels[i] = buffer.input().readUTF();
            }
            // initLabels runs only while LoginScreen.labelsInitialized is false; later logins only
            // replace the labels array.
            if (!LoginScreen.labelsInitialized) {
                InputScreen.initLabels();
                LoginScreen.labelsInitialized = true;
            }
            byte slotCount = buffer.input().readByte();
            for (int i = 0; i < slotCount; i++) {
                byte skillIndex;
                // A value of -1 or less leaves the slot as it was. Otherwise a QuickSlot is
                // created if missing and assigned the skill, marked attacking when the skill's
                // kind is ItemInfo.attackKind.
                if ((skillIndex = buffer.input().readByte()) > -1) {
                    if (InputScreen.quickSlots[i] == null) {
                        InputScreen.quickSlots[i] = new QuickSlot(i);
                    }
                    InputScreen.prepareSlot(skillIndex);
                    ItemInfo skill = (ItemInfo) GameScreen.skills.get(skillIndex);
                    boolean attacking = false;
                    if (skill != null && skill.kind == ItemInfo.attackKind) {
                        attacking = true;
                    }
                    InputScreen.quickSlots[i].assign(skillIndex, attacking);
                }
            }
            // The update request goes out before the optional trailing fields are read, so it is
            // sent even if they are missing.
            PacketSender.getInstance().requestUpdate();
            short honor = buffer.input().readShort();
            GameScreen.player.honor = honor;
            boolean vip;
            // vip, pet type and aura are optional: a read failure gives false, -1 and -1.
            try {
                vip = buffer.input().readBoolean();
            } catch (Exception e) {
                vip = false;
            }
            GameScreen.player.vip = vip;
            short petType;
            try {
                petType = buffer.input().readShort();
            } catch (Exception e) {
                petType = -1;
            }
            // A pet type other than -1 creates a Pet for the player or changes the type of the
            // existing one; -1 removes any existing pet from the world.
            GameObject pet = GameScreen.findPet(GameScreen.player.typeId);
            if (petType != -1) {
                if (pet == null) {
                    Pet newPet = new Pet(GameScreen.player, petType);
                    MainCanvas.world.objects.add(newPet);
                } else {
                    pet.setPetType(petType);
                }
            } else if (pet != null) {
                MainCanvas.world.objects.remove(pet);
            }
            short aura;
            try {
                aura = buffer.input().readShort();
            } catch (Exception e) {
                aura = -1;
            }
            GameScreen.player.setAura(aura);
            // The extra data length is a signed byte. If the optional fields above were missing,
            // this read throws, so extraData and applySetting are skipped.
            GameScreen.player.extraData = new byte[buffer.input().readByte()];
            buffer.input().read(GameScreen.player.extraData);
            byte setting = buffer.input().readByte();
            MainCanvas.world.applySetting(setting);
        } catch (Exception e) {
        }
    }

    /**
     * Updates a character already in the world as kind 0; if none has this id, the rest of the
     * packet is ignored. An object of another class under that id fails the cast, and the packet
     * is dropped. The fields come in this order: name, hp, job, parts, honor, mp, combat flag, pk
     * level, party id, level, trading flag, faction, group, the optional vip, pet and aura fields
     * as in onLoginSuccess, and extra data.
     */
    public static void onUpdatePlayer(DataBuffer buffer) {
        try {
            short playerId = buffer.input().readShort();
            CharacterEntry character;
            if ((character = (CharacterEntry) MainCanvas.world.findObject(playerId, 0)) != null) {
                character.name = buffer.input().readUTF();
                character.hp = buffer.input().readInt();
                character.maxHp = buffer.input().readInt();
                character.job = buffer.input().readByte();
                short[] parts = new short[buffer.input().readByte()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = buffer.input().readShort();
                }
                character.honor = buffer.input().readShort();
                character.mp = buffer.input().readInt();
                character.maxMp = buffer.input().readInt();
                // setParts runs after mp and maxMp are read, using the parts read earlier.
                character.setParts(parts);
                boolean inCombat = buffer.input().readBoolean();
                character.inCombat = inCombat;
                byte pkLevel = buffer.input().readByte();
                short partyId = buffer.input().readShort();
                short level = buffer.input().readShort();
                character.trading = buffer.input().readBoolean();
                character.level = level;
                character.setPartyId(partyId);
                // A party id other than -1 adds the character to partyMembers unless equals finds
                // it there already; -1 removes entries with the same typeId.
                if (partyId != -1) {
                    boolean missing = true;
                    for (int i = 0; i < MainCanvas.world.partyMembers.size(); i++) {
                        GameObject member;
                        if ((member = (GameObject) MainCanvas.world.partyMembers.get(i)) != null && member.equals(character)) {
                            missing = false;
                            break;
                        }
                    }
                    if (missing) {
                        MainCanvas.world.partyMembers.add(character);
                    }
                }
                if (partyId == -1 && MainCanvas.world.partyMembers.size() > 0) {
                    for (int i = 0; i < MainCanvas.world.partyMembers.size(); i++) {
                        GameObject member;
                        if ((member = (GameObject) MainCanvas.world.partyMembers.get(i)) != null && member.typeId == character.typeId) {
                            MainCanvas.world.partyMembers.remove(member);
                        }
                    }
                }
                // inCombat was already set above, so this writes the same value again.
                character.pkLevel = pkLevel;
                character.inCombat = inCombat;
                character.faction = buffer.input().readByte();
                character.visible = true;
                character.groupId = buffer.input().readShort();
                character.groupIcon = buffer.input().readShort();
                character.groupRole = buffer.input().readByte();
                character.groupName = buffer.input().readUTF();
                boolean vip;
                try {
                    vip = buffer.input().readBoolean();
                } catch (Exception e) {
                    vip = false;
                }
                character.vip = vip;
                short petType;
                try {
                    petType = buffer.input().readShort();
                } catch (Exception e) {
                    petType = -1;
                }
                GameObject pet = GameScreen.findPet(character.typeId);
                if (petType != -1) {
                    if (pet == null) {
                        Pet newPet = new Pet(character, petType);
                        MainCanvas.world.objects.add(newPet);
                    } else {
                        pet.setPetType(petType);
                    }
                } else if (pet != null) {
                    MainCanvas.world.objects.remove(pet);
                }
                short aura;
                try {
                    aura = buffer.input().readShort();
                } catch (Exception e) {
                    aura = -1;
                }
                character.setAura(aura);
                character.extraData = new byte[buffer.input().readByte()];
                buffer.input().read(character.extraData);
            }
        } catch (Exception e) {
        }
    }

    // Shop id -126 fills the special shop list instead of the shop screen.
    public static void onLoadMapData(DataBuffer buffer) {
        // Reads a shop id and type. For ids other than -126 a title, an optional extra-tab flag
        // and pages of sale items follow; each page's list is given to the options screen, which
        // is shown and tagged with the shop id and type, so after the loop it holds the last page
        // read. Id -126 instead collects every page's items into one special list. Both paths end
        // with notice text and an extra string.
        try {
            short shopId = buffer.input().readShort();
            byte shopType = buffer.input().readByte();
            if (shopId != -126) {
                String title = buffer.input().readUTF();
                String[] tabs;
                // A flag of 1 adds Strings.extraTab as a second tab after the title.
                if (buffer.input().readByte() == 1) {
                    tabs = new String[]{title, Strings.extraTab};
                } else {
                    tabs = new String[]{title};
                }
                byte pageCount = buffer.input().readByte();
                for (int i = 0; i < pageCount; i++) {
                    short itemCount = buffer.input().readShort();
                    ObjectList items = new ObjectList();
                    for (int j = 0; j < itemCount; j++) {
                        // The sale item layout differs from the inventory layout: the name comes
                        // before quality, and a currency byte follows the quantity.
                        Unit item;
                        (item = new Unit()).forSale = true;
                        item.typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.itemName = buffer.input().readUTF();
                        item.quality = buffer.input().readByte();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        item.currency = buffer.input().readByte();
                        byte attributeCount = buffer.input().readByte();
                        for (int k = 0; k < attributeCount; k++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.color = buffer.input().readByte();
                        items.add(item);
                    }
                    GameOptions.getInstance().items = items;
                    GameOptions.getInstance().show(MainCanvas.world);
                    GameOptions.getInstance().setTabs(tabs);
                    GameOptions.getInstance().tabCount = tabs.length;
                    // The header label is set only when not in simple mode.
                    if (!MainCanvas.simpleMode) {
                        ((ControlBar) GameOptions.getInstance()).headerLabel = GameOptions.defaultHeader;
                    }
                    GameOptions.getInstance().shopId = shopId;
                    GameOptions.getInstance().shopType = shopType;
                }
            }
            if (shopId == -126) {
                GameScreen.specialShopItems.clear();
                byte pageCount = buffer.input().readByte();
                GameScreen.specialShopId = shopId;
                GameScreen.specialShopType = shopType;
                for (int i = 0; i < pageCount; i++) {
                    short itemCount = buffer.input().readShort();
                    for (int j = 0; j < itemCount; j++) {
                        Unit item;
                        (item = new Unit()).forSale = true;
                        item.typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.itemName = buffer.input().readUTF();
                        item.quality = buffer.input().readByte();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        item.currency = buffer.input().readByte();
                        byte attributeCount = buffer.input().readByte();
                        for (int k = 0; k < attributeCount; k++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.color = buffer.input().readByte();
                        GameScreen.specialShopItems.add(item);
                    }
                }
            }
            GameOptions.noticeText = buffer.input().readUTF();
            GameOptions.noticeExtra = buffer.input().readUTF();
            // An empty notice leaves the header text unchanged, although both strings are still
            // stored.
            if (GameOptions.noticeText.equals("")) {
                return;
            }
            GameOptions.defaultHeader.text = GameOptions.noticeText;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a list type and count, then clears the matching quest list and key table: 0 for
     * receivable, 1 for active, 2 for completed. Each quest is then read with fields that depend
     * on the type. Reward groups follow the quests, and the quest list is refreshed at the end.
     * Other list types clear nothing and read only each entry's id, state and title before the
     * reward groups.
     */
    public static void onTradeList(DataBuffer buffer) {
        try {
            byte listType = buffer.input().readByte();
            byte count = buffer.input().readByte();
            if (listType == 2) {
                GameScreen.completedQuests.clear();
                GameScreen.completedQuestKeys.clear();
            }
            if (listType == 1) {
                GameScreen.activeQuests.clear();
                GameScreen.activeQuestKeys.clear();
            }
            if (listType == 0) {
                GameScreen.receivableQuests.clear();
                GameScreen.receivableQuestKeys.clear();
            }
            for (int i = 0; i < count; i++) {
                short questId = buffer.input().readShort();
                TradeEntry quest;
                (quest = new TradeEntry(questId)).state = buffer.input().readByte();
                quest.title = buffer.input().readUTF();
                switch (listType) {
                    case 0: {
                        quest.giverId = buffer.input().readByte();
                        // Keys map the NPC id as text to the list type as text: giver 5 in the
                        // receivable list stores "5" -> "0". A second quest from the same NPC
                        // overwrites the same key.
                        GameScreen.receivableQuestKeys.put(String.valueOf(quest.giverId), "0");
                        // Lines arrive in one string separated by ">", so "a>b>c" gives three
                        // lines.
                        String[] lines = MathUtil.split(buffer.input().readUTF(), ">");
                        for (int j = 0; j < lines.length; j++) {
                            quest.lines.add(lines[j]);
                        }
                        quest.kind = buffer.input().readByte();
                        buffer.input().readByte();
                        GameScreen.receivableQuests.add(quest);
                        break;
                    }
                    case 1: {
                        quest.targetNpcId = buffer.input().readByte();
                        GameScreen.activeQuestKeys.put(String.valueOf(quest.targetNpcId), "1");
                        String[] steps = MathUtil.split(buffer.input().readUTF(), ">");
                        for (int j = 0; j < steps.length; j++) {
                            quest.steps.add(steps[j]);
                        }
                        quest.description = buffer.input().readUTF();
                        buffer.input().readUTF();
                        GameScreen.activeQuests.add(quest);
                        break;
                    }
                    case 2: {
                        quest.kind = buffer.input().readByte();
                        quest.description = buffer.input().readUTF();
                        quest.targetNpcId = buffer.input().readByte();
                        GameScreen.completedQuestKeys.put(String.valueOf(quest.targetNpcId), "2");
                        buffer.input().readByte();
                        buffer.input().readUTF();
                        // For completed quests, kinds 2 and 0 carry a counted list of three shorts
                        // per entry and kind 4 carries two shorts. All of these are read and not
                        // used, only to reach the next quest; other kinds carry nothing more.
                        if (quest.kind == 2) {
                            byte entryCount = buffer.input().readByte();
                            for (int j = 0; j < entryCount; j++) {
                                buffer.input().readShort();
                                buffer.input().readShort();
                                buffer.input().readShort();
                            }
                        } else if (quest.kind == 0) {
                            byte entryCount = buffer.input().readByte();
                            for (int j = 0; j < entryCount; j++) {
                                buffer.input().readShort();
                                buffer.input().readShort();
                                buffer.input().readShort();
                            }
                        } else if (quest.kind == 4) {
                            buffer.input().readShort();
                            buffer.input().readShort();
                        }
                        GameScreen.completedQuests.add(quest);
                        break;
                    }
                    default:
                        break;
                }
            }
            // When a refresh is pending and the active list has just arrived, the world refreshes
            // its quests. Any failure there is ignored, and the pending flag is cleared either
            // way.
            if (listType == 1 && GameScreen.questRefreshPending) {
                try {
                    MainCanvas.world.refreshQuests();
                } catch (Exception e) {
                }
                GameScreen.questRefreshPending = false;
            }
            byte groupCount;
            // Reward names and groups are rebuilt with the same count. Each group lists rewards
            // with title, description, icon, type, flag and value.
            GameOptions.rewardGroupNames = new String[groupCount = buffer.input().readByte()];
            GameOptions.rewardGroups = new ObjectList[groupCount];
            for (int i = 0; i < groupCount; i++) {
                GameOptions.rewardGroups[i] = new ObjectList();
                GameOptions.rewardGroupNames[i] = buffer.input().readUTF();
                byte rewardCount = buffer.input().readByte();
                for (int j = 0; j < rewardCount; j++) {
                    ItemInfo2 reward;
                    (reward = new ItemInfo2()).title = buffer.input().readUTF();
                    reward.description = buffer.input().readUTF();
                    reward.iconId = buffer.input().readShort();
                    reward.type = buffer.input().readByte();
                    reward.flag = buffer.input().readByte();
                    reward.value = buffer.input().readShort();
                    GameOptions.rewardGroups[i].add(reward);
                }
            }
            GameScreen.refreshQuestList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image id is followed by raw image bytes filling the rest of the buffer, and available()
     * sizes the array. The bytes reach an ImageSlot only if one is registered under the id as
     * text; that slot stops loading and gets the decoded image. For ids in the item range, Rand's
     * maximum item width and height grow to fit: a 24x30 image raises a maxItemHeight of 28 to 30
     * and leaves a maxItemWidth of 32 as it is.
     */
    public static void onMapImage(DataBuffer buffer) {
        try {
            short imageId = buffer.input().readShort();
            byte[] data = new byte[buffer.input().available()];
            buffer.input().read(data);
            ImageSlot slot = (ImageSlot) ImageCache.images.get("" + imageId);
            // In debug mode the raw data is also logged before the slot check, so images without a
            // slot are logged too.
            if (GameUtil.debug) {
                System.out.println("SAVE IMAGE doc tu server: " + imageId);
                savedImages.add(new ImageEvent(imageId, data));
            }
            if (slot == null) {
                return;
            }
            slot.loading = false;
            slot.image = Image.createImage(data, 0, data.length);
            // The item range runs from itemImageStart inclusive to itemImageEnd exclusive.
            if (slot.image == null || imageId < Rand.itemImageStart || imageId >= Rand.itemImageEnd) {
                return;
            }
            Rand.maxItemHeight = slot.image.getHeight() > Rand.maxItemHeight ? slot.image.getHeight() : Rand.maxItemHeight;
            Rand.maxItemWidth = slot.image.getWidth() > Rand.maxItemWidth ? slot.image.getWidth() : Rand.maxItemWidth;
        } catch (Exception e) {
        }
    }

    // Dialog text is split into pages; onMessage case 2 shows the next page.
    public final void onMultiChoice(DataBuffer buffer) {
        // Looks up the speaking NPC as kind 2 by a byte id; if it is missing, the text is not read
        // at all. The text is split on backspace characters into pages. Page 0 is shown with a
        // continue item carrying action 2 and a DialogState that holds the NPC portrait.
        try {
            byte npcId = buffer.input().readByte();
            GameObject npc;
            if ((npc = MainCanvas.world.findObject(npcId, 2)) == null) {
                return;
            }
            GameScreen.dialogPages = Assets.splitText(buffer.input().readUTF(), "\b");
            GameScreen.dialogPage = 0;
            DialogState state;
            (state = new DialogState()).speaker = npc.portrait();
            MenuItem2 next = new MenuItem2(Strings.continueLabel, this, 2, state);
            MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], next, state.speaker, false);
        } catch (Exception e) {
        }
    }

    /**
     * The wire order is y before x, while moveObject takes x first.
     */
    public static void onSetPosition(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            short y = buffer.input().readShort();
            short x = buffer.input().readShort();
            MainCanvas.world.moveObject(objectId, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the text as speech above the object, with 100 as the third argument, then records it
     * in the inbox and under the server-name chat tab with the speaker's display name. An unknown
     * object ends the handler before anything is recorded.
     */
    public static void onBroadcastMessage(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            String text = buffer.input().readUTF();
            byte kind = buffer.input().readByte();
            GameObject speaker;
            if ((speaker = MainCanvas.world.findObject(objectId, kind)) == null) {
                return;
            }
            GameScreen.showSpeech(speaker, text, 100);
            MainCanvas.inbox.addMessage(Strings.serverName, (byte) 0, Strings.serverName + ": " + Strings.serverName, 0);
            MainCanvas.chat.addLine(Strings.serverName, speaker.displayName() + ": ", text, (byte) 1, false);
        } catch (Exception e) {
        }
    }

    public static void onRemoveActor(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            // Removal goes by id alone, without a kind.
            MainCanvas.world.removeObject(objectId);
        } catch (Exception e) {
        }
    }

    /**
     * Makes another character cast the effect id of the skill at the given index in its skill
     * group. The player, unknown ids and missing skills are skipped.
     */
    public static void onSetTargetState(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            byte skillIndex = buffer.input().readByte();
            GameObject object;
            ItemInfo skill;
            if ((object = MainCanvas.world.findObject(objectId, 0)) == null || object == GameScreen.player
                    || (skill = (ItemInfo) ((ObjectList) MainCanvas.world.skillGroups.get(object.skillGroup())).get(skillIndex)) == null) {
                return;
            }
            object.castSkill(skill.effectId);
        } catch (Exception e) {
        }
    }

    /**
     * An unknown object ends the handler before level and exp are read. For the player, the
     * level-up timers start at 2 and 15, a text that only player packets carry is read, and the
     * level is set. For other objects, a "+<exp>exp" text such as "+150exp" floats 40 px above
     * their screen position.
     */
    public static void onGainExp(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            GameObject object;
            if ((object = MainCanvas.world.findObject(objectId, 0)) == null) {
                return;
            }
            short level = buffer.input().readShort();
            int exp = buffer.input().readInt();
            if (object.equals(GameScreen.player)) {
                MainCanvas.world.levelUpTimer = 2;
                MainCanvas.world.levelUpFrames = 15;
                String text = buffer.input().readUTF();
                object.setLevel(level);
                MainCanvas.world.levelUpText = text;
            }
            // The player returns here, so no exp text is shown for the player.
            if (object.equals(GameScreen.player)) {
                return;
            }
            GameScreen.addFloatingText("+" + exp + "exp", object.screenX(), object.screenY() - 40, 3, true);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the hit effect given by the next byte, then adds effect 47 at the object's position
     * with 0L as the last argument.
     */
    public static void onHitAnim(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            GameObject object;
            if ((object = MainCanvas.world.findObject(objectId, 0)) == null) {
                return;
            }
            object.playHitEffect(buffer.input().readByte());
            object.addEffect(47, object.posX, object.posY, 0L);
        } catch (Exception e) {
        }
    }

    /**
     * Clears skillGroups outside the try, so a failed read leaves them empty or partly filled.
     * Every group's skills are read with animation and effect ids and frame lists, then a group
     * index. Only that group's skills get full details, in list order: name, kind, range, delay,
     * description, level bytes, per-level cost and cooldown (plus damage for attack skills; none
     * for passive ones), value tables and required exp.
     */
    public static void onReadAbilityTable(DataBuffer buffer) {
        MainCanvas.world.skillGroups.clear();
        try {
            byte groupCount = buffer.input().readByte();
            for (int i = 0; i < groupCount; i++) {
                ObjectList group = new ObjectList();
                MainCanvas.world.skillGroups.add(group);
                byte skillCount = buffer.input().readByte();
                for (int j = 0; j < skillCount; j++) {
                    ItemInfo skill;
                    (skill = new ItemInfo()).animId = buffer.input().readShort();
                    // The three shorts between the animation and effect ids are not used.
                    buffer.input().readShort();
                    buffer.input().readShort();
                    buffer.input().readShort();
                    skill.effectId = buffer.input().readShort();
                    // Frames are a comma-separated list parsed as shorts: "3,4,5" gives {3, 4, 5}.
                    // A non-number throws NumberFormatException and stops the whole table.
                    String[] frames = MathUtil.split(buffer.input().readUTF(), ",");
                    skill.frames = new short[frames.length];
                    for (int k = 0; k < frames.length; k++) {
                        skill.frames[k] = Short.parseShort(frames[k]);
                    }
                    group.add(skill);
                }
            }
            byte groupIndex = buffer.input().readByte();
            MainCanvas.world.skillGroupIndex = groupIndex;
            ObjectList group = (ObjectList) MainCanvas.world.skillGroups.get(groupIndex);
            for (int i = 0; i < group.size(); i++) {
                ItemInfo skill;
                (skill = (ItemInfo) group.get(i)).name = buffer.input().readUTF();
                skill.kind = buffer.input().readByte();
                skill.castRange = buffer.input().readShort();
                skill.castDelay = buffer.input().readShort();
                skill.description = buffer.input().readUTF();
                // levelCount sizes every per-level array below: levels, costs, cooldowns, damages,
                // each table row and requiredExp. A skill with 3 levels and a table of 2 rows
                // reads 6 ints for that table.
                byte levelCount = buffer.input().readByte();
                skill.levels = new byte[levelCount];
                buffer.input().read(skill.levels);
                if (skill.kind != ItemInfo.passiveKind) {
                    skill.manaCosts = new short[levelCount];
                    skill.cooldowns = new short[levelCount];
                    if (skill.kind == ItemInfo.attackKind) {
                        skill.damageValues = new int[levelCount];
                    }
                    for (int j = 0; j < levelCount; j++) {
                        skill.manaCosts[j] = buffer.input().readShort();
                        skill.cooldowns[j] = buffer.input().readShort();
                        if (skill.kind == ItemInfo.attackKind) {
                            skill.damageValues[j] = buffer.input().readInt();
                        }
                    }
                }
                byte tableCount = buffer.input().readByte();
                for (int j = 0; j < tableCount; j++) {
                    SkillLevel table;
                    (table = new SkillLevel()).id = buffer.input().readShort();
                    byte rowCount = buffer.input().readByte();
                    table.values = new int[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        table.values[row] = new int[levelCount];
                        for (int column = 0; column < levelCount; column++) {
                            table.values[row][column] = buffer.input().readInt();
                        }
                    }
                    skill.levelTable.add(table);
                }
                skill.requiredExp = new int[levelCount];
                for (int j = 0; j < levelCount; j++) {
                    skill.requiredExp[j] = buffer.input().readInt();
                }
                // This is assigned on each pass of the loop; if the chosen group is empty, it is
                // never assigned and keeps its earlier value.
                GameScreen.skills = (ObjectList) MainCanvas.world.skillGroups.get(MainCanvas.world.skillGroupIndex);
            }
            // In tutorial mode every skill of the chosen group gets level 1, and all quick input
            // is enabled.
            if (GameScreen.tutorialMode) {
                CharacterEntry.skillLevels = new byte[GameScreen.skills.size()];
                for (int i = 0; i < CharacterEntry.skillLevels.length; i++) {
                    CharacterEntry.skillLevels[i] = 1;
                }
                InputScreen.enableAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls releaseTarget with the first id, then handles the monster. Template 88 is removed at
     * once and clears the escort state and focus. Any other monster loses focus if it had it, and
     * gets deathTimer 5 and fadeOut(10) instead of being removed here.
     */
    public static void onRemoveAction(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            short monsterId = buffer.input().readShort();
            MainCanvas.world.releaseTarget(objectId);
            Monster2 monster;
            if ((monster = MainCanvas.world.findMonster(monsterId)) == null) {
                return;
            }
            if (monster.templateId == 88) {
                GameScreen.escortObject = null;
                GameScreen.hasEscort = false;
                MainCanvas.world.objects.remove(monster);
                MainCanvas.world.focusTarget = null;
                return;
            }
            if (MainCanvas.world.focusTarget != null && monster.equals(MainCanvas.world.focusTarget)) {
                MainCanvas.world.focusTarget = null;
            }
            monster.deathTimer = 5;
            monster.fadeOut(10);
        } catch (Exception e) {
        }
    }

    /**
     * Reads templates keyed by id as text into Level.templates, adding to what is already there,
     * then replaces monsterIds and monsterFrames with new tables. Each monster lists frames; each
     * frame lists parts, each with an x-offset array and a y-offset array of equal length.
     */
    public static void onLoadMonsterTemplates(DataBuffer buffer) {
        try {
            short templateCount = buffer.input().readShort();
            for (int i = 0; i < templateCount; i++) {
                String name = buffer.input().readUTF();
                short templateId = buffer.input().readShort();
                short level = buffer.input().readShort();
                byte type = buffer.input().readByte();
                short imageId = buffer.input().readShort();
                byte flags = buffer.input().readByte();
                Level template = new Level(templateId, name, type, level, imageId, flags);
                Level.templates.put("" + templateId, template);
            }
            byte monsterCount = buffer.input().readByte();
            GameScreen.monsterIds = new ObjectTable();
            GameScreen.monsterFrames = new ObjectTable();
            for (int i = 0; i < monsterCount; i++) {
                short monsterId = buffer.input().readShort();
                GameScreen.monsterIds.put(String.valueOf(monsterId), new Short(monsterId));
                byte frameCount = buffer.input().readByte();
                for (int j = 0; j < frameCount; j++) {
                    short frameId = buffer.input().readShort();
                    byte partCount;
                    byte[][] offsetsX = new byte[partCount = buffer.input().readByte()][];
                    byte[][] offsetsY = new byte[partCount][];
                    for (int k = 0; k < partCount; k++) {
                        byte length = buffer.input().readByte();
                        offsetsX[k] = new byte[length];
                        offsetsY[k] = new byte[length];
                        // All x bytes of a part come before its y bytes: a part of length 3 holds
                        // x0 x1 x2 then y0 y1 y2.
                        for (int m = 0; m < length; m++) {
                            offsetsX[k][m] = buffer.input().readByte();
                        }
                        for (int m = 0; m < length; m++) {
                            offsetsY[k][m] = buffer.input().readByte();
                        }
                    }
                    ByteTable table;
                    (table = new ByteTable()).offsetsX = offsetsX;
                    table.offsetsY = offsetsY;
                    GameScreen.monsterFrames.put(String.valueOf(frameId), table);
                }
            }
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the actor: an existing kind-0 object, the player when the id matches, or otherwise
     * a new CharacterEntry given this id. Then parts, equipment slots and an optional name and
     * stats block are read. Equipment is applied, and any actor other than the player becomes the
     * character panel's target and the panel is shown.
     */
    public static void onUpdateActor(DataBuffer buffer) {
        try {
            short actorId = buffer.input().readShort();
            GameObject actor;
            if ((actor = MainCanvas.world.findObject(actorId, 0)) == null) {
                actor = new CharacterEntry();
                if (GameScreen.player != null && actorId != GameScreen.player.typeId) {
                    actor.typeId = actorId;
                }
            }
            if (GameScreen.player != null && actorId == GameScreen.player.typeId) {
                actor = GameScreen.player;
            }
            if (actor != null) {
                short[] parts = new short[buffer.input().readByte()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = buffer.input().readShort();
                }
                actor.setParts(parts);
                byte slotCount;
                Unit[] equipment = new Unit[slotCount = buffer.input().readByte()];
                for (int i = 0; i < slotCount; i++) {
                    equipment[i] = null;
                    byte slot;
                    // A slot byte of -1 or less marks an empty slot with nothing following.
                    // Otherwise the byte becomes the item's typeId and its details follow; the
                    // color byte appears both before and after the attributes, and the second read
                    // is the one kept.
                    if ((slot = buffer.input().readByte()) > -1) {
                        equipment[i] = new Unit();
                        equipment[i].typeId = slot;
                        equipment[i].quality = buffer.input().readByte();
                        equipment[i].iconId = buffer.input().readShort();
                        equipment[i].itemName = buffer.input().readUTF();
                        equipment[i].upgrade = buffer.input().readByte();
                        equipment[i].templateId = buffer.input().readShort();
                        equipment[i].category = buffer.input().readByte();
                        equipment[i].color = buffer.input().readByte();
                        byte attributeCount = buffer.input().readByte();
                        equipment[i].attributes = new ObjectList();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            equipment[i].attributes.add(attribute);
                        }
                        equipment[i].color = buffer.input().readByte();
                    }
                }
                // If the name and stats block is missing, all the set calls are skipped together,
                // because every value is read before any is applied.
                try {
                    String name = buffer.input().readUTF();
                    int hp = buffer.input().readInt();
                    int maxHp = buffer.input().readInt();
                    int mp = buffer.input().readInt();
                    int maxMp = buffer.input().readInt();
                    actor.setName(name);
                    actor.setHp(hp);
                    actor.setMp(mp);
                    actor.setMaxHp(maxHp);
                    actor.setMaxMp(maxMp);
                } catch (Exception e) {
                }
                actor.setEquipment(equipment);
                if (actorId != GameScreen.player.typeId) {
                    CharacterPanel.target = (CharacterEntry) actor;
                    CharacterPanel.getInstance().show(MainCanvas.world);
                    MainCanvas.closeDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads entries (keeping only their ids, as empty DataDef objects), categories, option names,
     * five config values, item-category mappings, optional level caps, an optional feature flag
     * and ids for the record store. The option arrays created here are the ones onLoginSuccess
     * marks unlocked and seen.
     */
    public static void onLoadAchievements(DataBuffer buffer) {
        try {
            short entryCount = buffer.input().readShort();
            for (int i = 0; i < entryCount; i++) {
                short entryId = buffer.input().readShort();
                // The six fields after each id are read only to skip them.
                buffer.input().readUTF();
                buffer.input().readUTF();
                buffer.input().readByte();
                buffer.input().readUTF();
                buffer.input().readByte();
                buffer.input().readByte();
                DataDef entry = new DataDef();
                DataDef.entries.put(String.valueOf(entryId), entry);
            }
            // The category count is unsigned, so it can reach 255; each category's loop index
            // becomes its id, followed by its name, a byte and a color.
            short categoryCount = (short) buffer.input().readUnsignedByte();
            DataDef.categories.clear();
            for (int i = 0; i < categoryCount; i++) {
                Category category;
                (category = new Category(i, buffer.input().readUTF(), buffer.input().readByte())).color = buffer.input().readByte();
                DataDef.categories.add(category);
            }
            byte optionCount;
            GameScreen.optionNames = new String[optionCount = buffer.input().readByte()];
            OptionScreen.unlocked = new boolean[optionCount];
            OptionScreen.seen = new boolean[optionCount];
            for (int i = 0; i < optionCount; i++) {
                GameScreen.optionNames[i] = buffer.input().readUTF();
            }
            // Exactly five config shorts are read, a count fixed here rather than sent.
            GameScreen.configValues = new short[5];
            for (int i = 0; i < GameScreen.configValues.length; i++) {
                GameScreen.configValues[i] = buffer.input().readShort();
            }
            short mappingCount = buffer.input().readShort();
            for (int i = 0; i < mappingCount; i++) {
                short itemId = buffer.input().readShort();
                byte categoryId = buffer.input().readByte();
                GameScreen.itemCategories.put(String.valueOf(itemId), String.valueOf(categoryId));
            }
            // capCount falls back to -1 when missing, which keeps the existing levelCaps; 0 sets
            // an empty array.
            byte capCount;
            try {
                capCount = buffer.input().readByte();
            } catch (Exception e) {
                capCount = -1;
            }
            if (capCount > -1) {
                GameOptions.levelCaps = new byte[capCount];
                for (int i = 0; i < capCount; i++) {
                    GameOptions.levelCaps[i] = buffer.input().readByte();
                }
            }
            // A missing feature byte defaults to 0, which disables the feature; values other than
            // 0 and 1 leave it as it was.
            byte featureState;
            try {
                featureState = buffer.input().readByte();
            } catch (Exception e) {
                featureState = 0;
            }
            if (featureState == 0) {
                MainCanvas.world.featureEnabled = false;
            }
            if (featureState == 1) {
                MainCanvas.world.featureEnabled = true;
            }
            // If the optional fields above were missing, this read throws and no ids are added.
            short idCount = buffer.input().readShort();
            for (int i = 0; i < idCount; i++) {
                RecordStore.addEntry(String.valueOf(buffer.input().readInt()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ids below 1000 are monster template images, the rest go to the image cache.
    public static void onLoadImageData(DataBuffer buffer) {
        // The id is read unsigned, so it can reach 65535, and the data is the rest of the buffer.
        // For ids below 1000, a template missing from Level.templates throws. Ids in the item
        // image range are ignored; other ids are passed on only if a DataQueue is waiting under
        // the id as text.
        try {
            int imageId = buffer.input().readUnsignedShort();
            byte[] data = new byte[buffer.input().available()];
            buffer.input().read(data);
            if (imageId < 1000) {
                Level template;
                (template = (Level) Level.templates.get(String.valueOf(imageId))).setImage(data);
                return;
            }
            DataQueue queue;
            if (imageId >= Rand.itemImageStart && imageId < Rand.itemImageEnd
                    || (queue = (DataQueue) ImageCache.tiles.get("" + imageId)) == null) {
                return;
            }
            queue.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSystemMessage(DataBuffer buffer) {
        try {
            String message = buffer.input().readUTF();
            String title;
            // An empty title shows the message alone; otherwise the message is shown with the
            // title.
            if ((title = buffer.input().readUTF()).equals("")) {
                MainCanvas.showMessage(message);
                return;
            }
            MainCanvas.showTitledMessage(message, title);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the NetworkManager host and port into ServerSelectScreen and stores both as strings.
     * The port is narrowed to a short first, so a port above 32767 is stored as a negative number:
     * 40000 becomes -25536.
     */
    public static void saveServerAddress() {
        try {
            ServerSelectScreen.savedHost = NetworkManager.host;
            ServerSelectScreen.savedPort = (short) NetworkManager.port;
            RecordStore.putString("portSave", String.valueOf(ServerSelectScreen.savedPort));
            RecordStore.putString("addressSave", ServerSelectScreen.savedHost);
        } catch (Exception e) {
        }
    }

    /**
     * Reads an effect record and shows the damage over the target when it is positive. Mode 0
     * places a new effect with the level as its last argument, and mode 2 also gives it the end
     * time; both go to the world's objects for layer 0 and to SpriteLayer otherwise. Mode 1
     * instead adds a buff to the target when the target is known.
     */
    public static void onLoadInventory(DataBuffer buffer) {
        try {
            byte mode = buffer.input().readByte();
            short effectId = buffer.input().readShort();
            short targetId = buffer.input().readShort();
            int duration;
            // A positive duration becomes an absolute end time, so 5000 gives now + 5000 ms; zero
            // or negative durations are kept as they are, so 0 stays 0.
            long endTime = (duration = buffer.input().readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
            short effectX = buffer.input().readShort();
            short effectY = buffer.input().readShort();
            byte targetKind = buffer.input().readByte();
            byte layer = buffer.input().readByte();
            byte stackFlag = buffer.input().readByte();
            // This byte is read only to stay aligned.
            buffer.input().readByte();
            int damage = buffer.input().readInt();
            byte level = buffer.input().readByte();
            byte iconFlag = buffer.input().readByte();
            byte timerFlag = buffer.input().readByte();
            byte variant;
            try {
                variant = buffer.input().readByte();
            } catch (Exception e) {
                variant = 0;
            }
            GameObject target = MainCanvas.world.findObject(targetId, targetKind);
            boolean stackable = false;
            // Damage text uses color 1 for kind-0 targets and 2 otherwise, and is drawn above the
            // target at its height.
            int textColor = 2;
            if (targetKind == 0) {
                textColor = 1;
            }
            if (damage > 0 && target != null) {
                MainCanvas.world.addFloatingText("-" + damage, textColor, target.posX, target.posY - target.height(), 1, -2);
            }
            // stackFlag 1 means stackable, while iconFlag and timerFlag are inverted: 0 turns the
            // icon or timer on.
            if (stackFlag == 1) {
                stackable = true;
            }
            boolean showIcon = false;
            if (iconFlag == 0) {
                showIcon = true;
            }
            boolean showTimer = false;
            if (timerFlag == 0) {
                showTimer = true;
            }
            if (mode == 0) {
                Effect effect;
                (effect = new Effect((int) effectId, (int) effectX, (int) effectY, (long) level)).fromServer = true;
                effect.variant = variant;
                if (layer == 0) {
                    MainCanvas.world.objects.add(effect);
                } else {
                    SpriteLayer.add(effect);
                }
            } else if (mode == 2) {
                Effect effect;
                (effect = new Effect(effectId, effectX, effectY, endTime, level)).fromServer = true;
                effect.variant = variant;
                if (layer == 0) {
                    MainCanvas.world.objects.add(effect);
                } else {
                    SpriteLayer.add(effect);
                }
            }
            // Only mode 1 with a known target continues.
            if (mode != 1 || target == null) {
                return;
            }
            target.addBuff(effectId, effectX, effectY, endTime, stackable, showIcon, showTimer, level, variant);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a target's hp and mp and shows the changes as floating text. For targets other than the
     * player nothing is shown unless settings.flags[2] is set, although hp and mp are still
     * updated. An optional status byte from 0 to 3 shows an empty text with kinds 8 to 11.
     */
    public static void onDamageText(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            int hp = buffer.input().readInt();
            int mp = buffer.input().readInt();
            int hpChange = buffer.input().readInt();
            int mpChange = buffer.input().readInt();
            byte kind = buffer.input().readByte();
            byte textColor = buffer.input().readByte();
            String text = buffer.input().readUTF();
            // The target is looked up before the optional status byte is read, so a failed status
            // read does not lose it.
            GameObject target = MainCanvas.world.findObject(objectId, kind);
            byte status;
            try {
                status = buffer.input().readByte();
            } catch (Exception e) {
                status = -1;
            }
            if (status != -1 && target != null) {
                if (!target.equals(GameScreen.player) && !MainCanvas.settings.flags[2]) {
                    return;
                }
                if (status == 0) {
                    GameScreen.addFloatingText("", target.posX, target.posY - 35, 8, true);
                } else if (status == 1) {
                    GameScreen.addFloatingText("", target.posX, target.posY - 35, 9, true);
                } else if (status == 2) {
                    GameScreen.addFloatingText("", target.posX, target.posY - 35, 10, true);
                } else if (status == 3) {
                    GameScreen.addFloatingText("", target.posX, target.posY - 35, 11, true);
                }
            }
            if (target == null) {
                return;
            }
            target.setHp(hp);
            target.setMp(mp);
            if (!target.equals(GameScreen.player) && !MainCanvas.settings.flags[2]) {
                return;
            }
            // Gains show with a "+" and kind 7 for hp or 6 for mp; losses show as the signed
            // number with kind 1 or 5, so an hpChange of -25 shows "-25". Zero shows nothing.
            if (hpChange > 0) {
                GameScreen.addFloatingText("+" + hpChange, target.posX, target.posY - 35, 7, true);
            } else if (hpChange < 0) {
                GameScreen.addFloatingText(String.valueOf(hpChange), target.posX, target.posY - 35, 1, true);
            }
            if (mpChange > 0) {
                GameScreen.addFloatingText("+" + mpChange, target.posX, target.posY - 35, 6, true);
            } else if (mpChange < 0) {
                GameScreen.addFloatingText(String.valueOf(mpChange), target.posX, target.posY - 35, 5, true);
            }
            if (text.equals("")) {
                return;
            }
            GameScreen.addFloatingText(text, target.posX, target.posY - 35, textColor, true);
        } catch (Exception e) {
        }
    }

    /**
     * A non-empty channel name files the message under that channel; an empty one files it under
     * the sender and opens chat when the action is 1. In both cases an inbox entry is added only
     * while chat is hidden, and unreadCount is raised only when it is 0 or less, so repeated
     * messages count once.
     */
    public static void onChannelMessage(DataBuffer buffer) {
        try {
            String sender = buffer.input().readUTF();
            String message = buffer.input().readUTF();
            byte action = buffer.input().readByte();
            String channel;
            if (!(channel = buffer.input().readUTF()).equals("")) {
                if (!MainCanvas.chat.visible) {
                    MainCanvas.inbox.addMessage(channel, (byte) 0, sender + ": " + Strings.serverName, 0);
                }
                MainCanvas.chat.addLine(channel, sender + ": ", message, (byte) 0, false);
                if (MainCanvas.chat != null && !MainCanvas.chat.visible && GameScreen.unreadCount <= 0) {
                    GameScreen.unreadCount++;
                    return;
                }
                return;
            }
            if (!MainCanvas.chat.visible) {
                MainCanvas.inbox.addMessage(sender, (byte) 0, Strings.serverName, 0);
            }
            MainCanvas.chat.addLine(sender, sender + ": ", message, (byte) 0, false);
            if (MainCanvas.chat != null && !MainCanvas.chat.visible && GameScreen.unreadCount <= 0) {
                GameScreen.unreadCount++;
            }
            // Only action 1 opens the chat; channel messages never do, because that branch returns
            // earlier.
            if (action == 0 || action != 1) {
                return;
            }
            MainCanvas.openChat();
        } catch (Exception e) {
        }
    }

    public static void onSetFlag(DataBuffer buffer) {
        try {
            short objectId = buffer.input().readShort();
            byte kind = buffer.input().readByte();
            byte state = buffer.input().readByte();
            GameObject object;
            if ((object = MainCanvas.world.findObject(objectId, kind)) == null) {
                return;
            }
            object.setState(state);
        } catch (Exception e) {
        }
    }

    public static void onNotify(DataBuffer buffer) {
        try {
            // Only subtype 0 carries a notice; it becomes an inbox message of type 1 and raises
            // unreadCount.
            if (buffer.input().readByte() != 0) {
                return;
            }
            String text = buffer.input().readUTF();
            MainCanvas.inbox.addMessage(text, (byte) 1, Strings.noticeTitle, 0);
            GameScreen.unreadCount++;
        } catch (Exception e) {
        }
    }

    public static void onServerNotice(DataBuffer buffer) {
        try {
            // Adds a gift entry with its id and amount to the inbox and counts it as unread.
            short giftId = buffer.input().readShort();
            String text = buffer.input().readUTF();
            int amount = buffer.input().readInt();
            MainCanvas.inbox.addGift(text, (byte) 4, Strings.rewardTitle, amount, giftId);
            GameScreen.unreadCount++;
        } catch (Exception e) {
        }
    }

    /**
     * Types 0 and 2 list characters with id, name, unsigned level, gold, class and parts; they
     * differ in the fields they skip, a long and a string for type 0, a long and an int for type
     * 2. Type 1 lists names with a status, indexed by position. Each type ends with action labels
     * and shows the list dialog.
     */
    public static void onLoadCharList(DataBuffer buffer) {
        try {
            byte listType = buffer.input().readByte();
            String title = buffer.input().readUTF();
            short count = buffer.input().readShort();
            if (listType == 0) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    CharacterEntry entry;
                    (entry = new CharacterEntry()).charId = buffer.input().readShort();
                    entry.name = buffer.input().readUTF();
                    // The level is read unsigned, so 200 stays 200.
                    entry.level = (short) buffer.input().readUnsignedByte();
                    entry.gold = buffer.input().readInt();
                    buffer.input().readLong();
                    entry.charClass = buffer.input().readByte();
                    buffer.input().readUTF();
                    if (listType == 1) {
                        buffer.input().readByte();
                    }
                    short[] parts = new short[buffer.input().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = buffer.input().readShort();
                    }
                    entry.setParts(parts);
                    entries.add(entry);
                }
                byte actionCount;
                String[] actions = new String[actionCount = buffer.input().readByte()];
                for (int i = 0; i < actionCount; i++) {
                    actions[i] = buffer.input().readUTF();
                }
                MainCanvas.listDialog.showList(entries, listType, title, actions);
                return;
            }
            if (listType == 1) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    String name = buffer.input().readUTF();
                    byte status = buffer.input().readByte();
                    // The entry index is the position cast to a byte, so entries past 127 get
                    // negative indices.
                    entries.add(new ListEntry((byte) i, status, name));
                }
                byte actionCount;
                String[] actions = new String[actionCount = buffer.input().readByte()];
                for (int i = 0; i < actionCount; i++) {
                    actions[i] = buffer.input().readUTF();
                }
                MainCanvas.listDialog.showList(entries, listType, title, actions);
                return;
            }
            if (listType == 2) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    CharacterEntry entry;
                    (entry = new CharacterEntry()).charId = buffer.input().readShort();
                    entry.name = buffer.input().readUTF();
                    entry.level = (short) buffer.input().readUnsignedByte();
                    entry.gold = buffer.input().readInt();
                    buffer.input().readLong();
                    entry.charClass = buffer.input().readByte();
                    buffer.input().readInt();
                    short[] parts = new short[buffer.input().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = buffer.input().readShort();
                    }
                    entry.setParts(parts);
                    entries.add(entry);
                }
                byte actionCount;
                String[] actions = new String[actionCount = buffer.input().readByte()];
                for (int i = 0; i < actionCount; i++) {
                    actions[i] = buffer.input().readUTF();
                }
                MainCanvas.listDialog.showList(entries, listType, title, actions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtype 0 rebuilds the friend list: each friend has a name plus a short, a string and a byte
     * that are skipped, and the friend whose name matches selfName is highlighted. Subtype 1 files
     * a friend invite in the inbox and counts it as unread.
     */
    public static void onFriendList(DataBuffer buffer) {
        try {
            switch (buffer.input().readByte()) {
                case 0: {
                    ObjectList friends = new ObjectList();
                    String selfName = buffer.input().readUTF();
                    byte friendCount = buffer.input().readByte();
                    for (int i = 0; i < friendCount; i++) {
                        Friend friend;
                        (friend = new Friend()).name = buffer.input().readUTF();
                        if (friend.name.equals(selfName)) {
                            friend.highlighted = true;
                        }
                        buffer.input().readShort();
                        buffer.input().readUTF();
                        buffer.input().readByte();
                        friends.add(friend);
                    }
                    MainCanvas.listDialog.showFriends(friends, 3, Strings.friendListTitle, selfName);
                    MainCanvas.world.menuIndex = 0;
                    return;
                }
                case 1: {
                    String text = buffer.input().readUTF();
                    MainCanvas.inbox.addMessage(text, (byte) 2, Strings.friendInviteTitle, 0);
                    GameScreen.unreadCount++;
                    return;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws nothing; this handler acts only through onMessage.
     */
    public final void onRender(ScaledGraphics g, int i, int y, int z, Object obj) {
    }

    // Mode -1 adds or updates a timer label; any other mode sets the countdown notice.
    public final void onCountdown(DataBuffer buffer) {
        // Reads the mode, timer id, label and seconds, then an optional icon id and style, which
        // are both -1 when missing. The end time is now plus seconds in ms, so 30 gives now +
        // 30000.
        try {
            byte mode = buffer.input().readByte();
            short timerId = buffer.input().readShort();
            String label = buffer.input().readUTF();
            int seconds = buffer.input().readInt();
            short iconId;
            byte style;
            try {
                iconId = buffer.input().readShort();
                style = buffer.input().readByte();
            } catch (Exception e) {
                iconId = -1;
                style = -1;
            }
            long endTime = GameUtil.now() + seconds * 1000;
            // For the notice, positive seconds set a new countdown, 0 clears it, and negative
            // seconds leave it as it is.
            if (mode != -1) {
                if (seconds > 0) {
                    GameScreen.countdown = new Notice(endTime, label);
                }
                if (seconds == 0) {
                    GameScreen.countdown = null;
                }
            }
            // For timers, negative seconds are ignored.
            if (mode != -1 || seconds < 0) {
                return;
            }
            // An existing timer with the same id is updated in place, or a new one is added;
            // either way its text, icon and seconds are then set.
            TimedLabel timer = findTimer(timerId);
            int remaining = seconds;
            if (timer == null) {
                timer = new TimedLabel(timerId, iconId, remaining, label, style);
                GameScreen.timers.add(timer);
            }
            if (timer == null) {
                return;
            }
            timer.text = label;
            timer.iconId = iconId;
            timer.setSeconds(remaining);
            // Only style -2 turns blinking on; other styles leave blinking as it was.
            if (style != -2) {
                return;
            }
            timer.blinking = true;
        } catch (Exception e) {
        }
    }

    /**
     * Searches GameScreen.timers in order for the first non-null entry with this id, and returns
     * null if there is none.
     */
    private static TimedLabel findTimer(int timerId) {
        for (int i = 0; i < GameScreen.timers.size(); i++) {
            TimedLabel timer;
            if ((timer = (TimedLabel) GameScreen.timers.get(i)) != null && timer.id == timerId) {
                return timer;
            }
        }
        return null;
    }

    public static void onShopItems(DataBuffer buffer) {
        try {
            // Each entry carries only a template id, category and quantity, and the list is shown
            // under the title.
            byte count = buffer.input().readByte();
            String title = buffer.input().readUTF();
            ObjectList items = new ObjectList();
            for (int i = 0; i < count; i++) {
                Unit item;
                (item = new Unit()).templateId = buffer.input().readShort();
                item.category = buffer.input().readByte();
                item.quantity = buffer.input().readInt();
                GameUtil.log("so luong item " + item.quantity);
                items.add(item);
            }
            MainCanvas.showItemList(title, items);
        } catch (Exception e) {
        }
    }

    /**
     * Stores one part of a large map image under a record name built from the part and the current
     * map id: part 2 on map 15 gives "bigimgmap2@15", passed through MainCanvas.recordName. A
     * length of zero or less stores nothing.
     */
    public static void onMapImageData(DataBuffer buffer) {
        try {
            byte part = buffer.input().readByte();
            int length;
            if ((length = buffer.input().readInt()) > 0) {
                byte[] data = new byte[length];
                for (int i = 0; i < length; i++) {
                    data[i] = buffer.input().readByte();
                }
                RecordStore.putBytes(MainCanvas.recordName("bigimgmap" + part + "@" + Backdrop.mapId), data);
            }
        } catch (Exception e) {
        }
    }

    public static void onShortTable(DataBuffer buffer) {
        try {
            // The table is set to null first, so a failed read leaves it null or partly filled.
            MainCanvas.world.shortTable = null;
            byte count = buffer.input().readByte();
            MainCanvas.world.shortTable = new short[count];
            for (int i = 0; i < count; i++) {
                MainCanvas.world.shortTable[i] = buffer.input().readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void onMenuList(DataBuffer buffer) {
        try {
            // sectionId is reset before reading, so a failed packet leaves it at -1; the real id
            // follows the sections.
            MainCanvas.listDialog.sectionId = -1;
            ObjectList sections = new ObjectList();
            String title = buffer.input().readUTF();
            byte sectionCount = buffer.input().readByte();
            // Counts section headers plus their rows.
            int totalRows = sectionCount;
            for (int i = 0; i < sectionCount; i++) {
                MenuSection section;
                (section = new MenuSection()).title = buffer.input().readUTF();
                byte itemCount = buffer.input().readByte();
                // Two sections of 3 and 4 rows give 2 + 3 + 4 = 9 rows for showSections.
                totalRows += itemCount;
                section.items = new String[itemCount];
                for (int j = 0; j < itemCount; j++) {
                    section.items[j] = buffer.input().readUTF();
                }
                sections.add(section);
            }
            MainCanvas.listDialog.sectionId = buffer.input().readShort();
            MainCanvas.listDialog.showSections(sections, 4, title, totalRows);
        } catch (Exception e) {
        }
    }

    // A delay of -1 returns to the login screen, otherwise reconnects after the delay.
    public static void onLoginWait(DataBuffer buffer) {
        // For any delay other than -1, reconnectTime is set to now plus delay seconds in ms, so a
        // delay of 5 gives now + 5000, and reconnect is then called right away.
        try {
            String message = buffer.input().readUTF();
            byte delay;
            if ((delay = buffer.input().readByte()) == -1) {
                LoginScreen.getInstance().show();
                MainCanvas.showMessage(message);
                return;
            }
            Controller.reconnectTime = GameUtil.now() + delay * 1000;
            NetworkManager.getInstance().reconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Reads a mail id, sender, subject and body, then one attached item in the inventory layout.
     * The mail is added to the inbox as type 8 under the mail title and counted as unread.
     */
    public static void onPrivateMessage(DataBuffer buffer) {
        try {
            int mailId = buffer.input().readInt();
            String sender = buffer.input().readUTF();
            String subject = buffer.input().readUTF();
            String body = buffer.input().readUTF();
            Unit item;
            (item = new Unit()).typeId = buffer.input().readShort();
            item.kind = buffer.input().readByte();
            item.iconId = buffer.input().readShort();
            item.quality = buffer.input().readByte();
            item.itemName = buffer.input().readUTF();
            item.slot = buffer.input().readByte();
            item.upgrade = buffer.input().readByte();
            item.templateId = buffer.input().readShort();
            item.category = buffer.input().readByte();
            item.locked = buffer.input().readBoolean();
            item.tradable = buffer.input().readBoolean();
            item.price = buffer.input().readInt();
            item.quantity = buffer.input().readInt();
            byte attributeCount = buffer.input().readByte();
            for (int i = 0; i < attributeCount; i++) {
                SkillInfo attribute;
                (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                buffer.input().readByte();
                attribute.value = buffer.input().readInt();
                attribute.maxValue = buffer.input().readInt();
                item.attributes.add(attribute);
            }
            item.color = buffer.input().readByte();
            MainCanvas.inbox.addMail(body, (byte) 8, Strings.mailTitle, mailId, item, sender, subject);
            GameScreen.unreadCount++;
        } catch (Exception e) {
        }
    }

    /**
     * Sets the part version, then loads each part by id from its own length-prefixed bytes.
     * CharacterEntry.rebuildParts runs once after all parts are loaded, and not at all if any part
     * fails.
     */
    public static void onLoadSubImages(DataBuffer buffer) {
        try {
            Rand.partVersion = buffer.input().readByte();
            int count = buffer.input().readInt();
            for (int i = 0; i < count; i++) {
                short partId = buffer.input().readShort();
                short length;
                // The length is a signed short, so a length above 32767 reads as negative and
                // throws on the array size.
                byte[] data = new byte[length = buffer.input().readShort()];
                buffer.input().read(data);
                Rand.loadPart(data, partId);
            }
            CharacterEntry.rebuildParts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the recipe list, then reads each recipe as a sale item: name before icon and quality,
     * then price and currency, attributes and color, then its material ids and note strings. The
     * notes are read only to advance the stream. The recipe screen is shown after each recipe is
     * added.
     */
    public static void onLoadRecipes(DataBuffer buffer) {
        try {
            RecipeScreen.recipes.clear();
            byte count = buffer.input().readByte();
            for (int i = 0; i < count; i++) {
                Unit item;
                (item = new Unit()).typeId = buffer.input().readShort();
                item.forSale = true;
                item.itemName = buffer.input().readUTF();
                item.iconId = buffer.input().readShort();
                item.quality = buffer.input().readByte();
                item.templateId = buffer.input().readShort();
                item.category = buffer.input().readByte();
                item.price = buffer.input().readInt();
                item.currency = buffer.input().readByte();
                byte attributeCount = buffer.input().readByte();
                for (int j = 0; j < attributeCount; j++) {
                    SkillInfo attribute;
                    (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                    buffer.input().readByte();
                    attribute.value = buffer.input().readInt();
                    attribute.maxValue = buffer.input().readInt();
                    item.attributes.add(attribute);
                }
                item.color = buffer.input().readByte();
                byte materialCount;
                short[] materials = new short[materialCount = buffer.input().readByte()];
                for (int j = 0; j < materialCount; j++) {
                    materials[j] = buffer.input().readShort();
                }
                item.materials = materials;
                byte noteCount;
                String[] notes = new String[noteCount = buffer.input().readByte()];
                for (int j = 0; j < noteCount; j++) {
                    notes[j] = buffer.input().readUTF();
                }
                RecipeScreen.recipes.add(item);
                RecipeScreen.getInstance().show(MainCanvas.world);
            }
        } catch (Exception e) {
        }
    }

    public static void onLoadInventoryList(DataBuffer buffer) {
        try {
            // Subtypes 0 and 3 replace the inventory with item records that end in a position
            // byte. Subtype 1 sets owner, price and currency, 2 selects a tab, 4 does what 1 does
            // plus an auction id, 5 replaces the stall items (records with no color or position
            // byte), and 6 closes the screen.
            switch (buffer.input().readByte()) {
                case 0: {
                    GameOptions.inventory.clear();
                    // Subtype 0 has an extra short before the count that subtype 3 lacks; subtype
                    // 3 also locks the selection afterwards.
                    buffer.input().readShort();
                    int count = buffer.input().readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.color = buffer.input().readByte();
                        item.position = buffer.input().readByte();
                        // Items with a position other than -1 are also added to equipped.
                        if (item.position != -1) {
                            GameOptions.equipped.add(item);
                        }
                        // While the selection is not locked, a selected item whose name matches is
                        // replaced by the new record and the selection is refreshed. Later matches
                        // reassign it again, so the last item with that name stays selected.
                        if (!GameOptions.selectionLocked && GameOptions.selectedItem != null
                                && GameOptions.selectedItem.itemName.equals(item.itemName)) {
                            GameOptions.selectedItem = item;
                            GameOptions.getInstance().refreshSelection();
                        }
                        GameOptions.inventory.add(item);
                    }
                    GameOptions.inventoryLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 1:
                    GameOptions.ownerName = buffer.input().readUTF();
                    GameOptions.price = buffer.input().readInt();
                    GameOptions.currencyType = buffer.input().readByte();
                    return;
                case 2: {
                    byte tab = buffer.input().readByte();
                    GameOptions.getInstance().selectTab(tab);
                    return;
                }
                case 3: {
                    GameOptions.inventory.clear();
                    int count = buffer.input().readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.color = buffer.input().readByte();
                        item.position = buffer.input().readByte();
                        if (item.position != -1) {
                            GameOptions.equipped.add(item);
                        }
                        if (!GameOptions.selectionLocked && GameOptions.selectedItem != null
                                && GameOptions.selectedItem.itemName.equals(item.itemName)) {
                            GameOptions.selectedItem = item;
                            GameOptions.getInstance().refreshSelection();
                        }
                        GameOptions.inventory.add(item);
                    }
                    GameOptions.inventoryLoaded = true;
                    GameOptions.selectionLocked = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 4:
                    GameOptions.ownerName = buffer.input().readUTF();
                    GameOptions.price = buffer.input().readInt();
                    GameOptions.currencyType = buffer.input().readByte();
                    GameOptions.auctionId = buffer.input().readShort();
                    return;
                case 5: {
                    byte count = buffer.input().readByte();
                    GameOptions.stallItems.clear();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        GameOptions.stallItems.add(item);
                        // Stall selection is re-bound only after a stall has been loaded once.
                        if (GameOptions.stallLoaded && GameOptions.selectedStallItem != null
                                && GameOptions.selectedStallItem.itemName.equals(item.itemName)) {
                            GameOptions.selectedStallItem = item;
                        }
                    }
                    GameOptions.stallLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 6:
                    GameOptions.getInstance().close();
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onLoadServerList(DataBuffer buffer) {
        try {
            // Subtype -1 loads guild data: sections counted as in onMenuList, then members with
            // unsigned rank, role, contribution, class and last-online value, then ranks and
            // actions, and shows the guild screen. Subtype 1 files a clan invite. Subtypes 0 and
            // 11 are ignored.
            switch (buffer.input().readByte()) {
                case -1: {
                    // The old lists are emptied and ranks and actions set to null before reading,
                    // so a failure leaves empty data instead of the previous guild's.
                    GuildScreen.members.clear();
                    GuildScreen.sections.clear();
                    GuildScreen.ranks = null;
                    GuildScreen.actions = null;
                    ObjectList sections = new ObjectList();
                    byte sectionCount = buffer.input().readByte();
                    // Counts section headers plus their rows.
                    int totalRows = sectionCount;
                    for (int i = 0; i < sectionCount; i++) {
                        MenuSection section;
                        (section = new MenuSection()).title = buffer.input().readUTF();
                        byte itemCount = buffer.input().readByte();
                        totalRows += itemCount;
                        section.items = new String[itemCount];
                        for (int j = 0; j < itemCount; j++) {
                            section.items[j] = buffer.input().readUTF();
                        }
                        sections.add(section);
                    }
                    GuildScreen.sectionRowCount = totalRows;
                    GuildScreen.sections = sections;
                    ObjectList members = new ObjectList();
                    int memberCount = buffer.input().readUnsignedByte();
                    for (int i = 0; i < memberCount; i++) {
                        CharacterEntry member;
                        ((PlayerEntity) (member = new CharacterEntry())).name = buffer.input().readUTF();
                        member.rankLevel = (short) buffer.input().readUnsignedByte();
                        member.memberRole = buffer.input().readUTF();
                        member.contribution = buffer.input().readInt();
                        member.charClass = buffer.input().readByte();
                        member.lastOnline = buffer.input().readShort();
                        members.add(member);
                    }
                    GuildScreen.members = members;
                    byte rankCount;
                    GuildScreen.ranks = new String[rankCount = buffer.input().readByte()];
                    for (int i = 0; i < rankCount; i++) {
                        GuildScreen.ranks[i] = buffer.input().readUTF();
                    }
                    byte actionCount;
                    GuildScreen.actions = new String[actionCount = buffer.input().readByte()];
                    for (int i = 0; i < actionCount; i++) {
                        GuildScreen.actions[i] = buffer.input().readUTF();
                    }
                    GuildScreen.getInstance().show(MainCanvas.world);
                    return;
                }
                case 0:
                    return;
                case 1: {
                    String text = buffer.input().readUTF();
                    MainCanvas.inbox.addMessage(text, (byte) 5, Strings.clanInviteTitle, 0);
                    GameScreen.unreadCount++;
                    return;
                }
                case 11:
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onLoadEquip(DataBuffer buffer) {
        try {
            // Every subtype first zeroes capacity and clears stallItems, including subtypes 1 and
            // 3, which do not refill them. Subtype 0 sets the capacity and fills items that end in
            // a position byte with no color, 2 fills without a capacity, and both mark the bag
            // loaded. Subtype 4 fills and marks storage loaded, 1 removes an item by tab and slot,
            // and 3 closes the screen.
            GameOptions.getInstance().capacity = 0;
            GameOptions.stallItems.clear();
            switch (buffer.input().readByte()) {
                case 0: {
                    int capacity = buffer.input().readUnsignedByte();
                    GameOptions.getInstance().capacity = capacity;
                    byte count = buffer.input().readByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.position = buffer.input().readByte();
                        GameOptions.stallItems.add(item);
                    }
                    GameOptions.bagLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 1: {
                    byte tab = buffer.input().readByte();
                    short slot = buffer.input().readShort();
                    GameOptions.getInstance().removeItem(tab, slot);
                    return;
                }
                case 2: {
                    byte count = buffer.input().readByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.position = buffer.input().readByte();
                        GameOptions.stallItems.add(item);
                    }
                    GameOptions.bagLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 3:
                    GameOptions.getInstance().close();
                    return;
                case 4: {
                    byte count = buffer.input().readByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.position = buffer.input().readByte();
                        GameOptions.stallItems.add(item);
                    }
                    GameOptions.storageLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onShowEffect(DataBuffer buffer) {
        try {
            // The arguments are read left to right: a byte, then a short, then an int.
            GameScreen.playEffect(buffer.input().readByte(), buffer.input().readShort(), buffer.input().readInt());
        } catch (Exception e) {
        }
    }

    /**
     * Reads, for each target, an id, kind, damage and hp. The hp is applied to targets that are
     * found, while damages keep every entry. An optional delay defaults to 30. The caster's pet,
     * found by caster id, plays the skill; without a pet nothing plays, though the hp values are
     * already set.
     */
    public static void onStatsBatch(DataBuffer buffer) {
        try {
            short casterId = buffer.input().readShort();
            byte skillIndex = buffer.input().readByte();
            byte targetCount = buffer.input().readByte();
            ObjectList targets = new ObjectList();
            int[] damages = new int[targetCount];
            for (int i = 0; i < targetCount; i++) {
                short targetId = buffer.input().readShort();
                byte targetKind = buffer.input().readByte();
                damages[i] = buffer.input().readInt();
                int hp = buffer.input().readInt();
                GameObject target;
                if ((target = MainCanvas.world.findObject(targetId, targetKind)) != null) {
                    target.setHp(hp);
                    targets.add(target);
                }
            }
            short delay;
            try {
                delay = buffer.input().readShort();
            } catch (Exception e) {
                delay = 30;
            }
            GameObject pet;
            if ((pet = GameScreen.findPet(casterId)) != null) {
                pet.useSkill(skillIndex, targets, damages, delay);
            }
        } catch (Exception e) {
        }
    }

    public static void onLoadSkillBook(DataBuffer buffer) {
        try {
            // Subtype 0 resets the price, sets mode and capacity, refills stallItems and reads the
            // price last. Subtype 1 updates a slot with 0 as the first argument, and subtype 2
            // sets the capacity from a short.
            switch (buffer.input().readByte()) {
                case 0: {
                    GameOptions.price = 0;
                    byte mode = buffer.input().readByte();
                    GameOptions.getInstance().mode = mode;
                    GameOptions.stallItems.clear();
                    int capacity = buffer.input().readUnsignedByte();
                    GameOptions.getInstance().capacity = capacity;
                    byte count = buffer.input().readByte();
                    for (int i = 0; i < count; i++) {
                        Unit item;
                        (item = new Unit()).typeId = buffer.input().readShort();
                        item.kind = buffer.input().readByte();
                        item.iconId = buffer.input().readShort();
                        item.quality = buffer.input().readByte();
                        item.itemName = buffer.input().readUTF();
                        item.slot = buffer.input().readByte();
                        item.upgrade = buffer.input().readByte();
                        item.templateId = buffer.input().readShort();
                        item.category = buffer.input().readByte();
                        item.locked = buffer.input().readBoolean();
                        item.tradable = buffer.input().readBoolean();
                        item.price = buffer.input().readInt();
                        item.quantity = buffer.input().readInt();
                        byte attributeCount = buffer.input().readByte();
                        for (int j = 0; j < attributeCount; j++) {
                            SkillInfo attribute;
                            (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                            buffer.input().readByte();
                            attribute.value = buffer.input().readInt();
                            attribute.maxValue = buffer.input().readInt();
                            item.attributes.add(attribute);
                        }
                        item.position = buffer.input().readByte();
                        GameOptions.stallItems.add(item);
                    }
                    GameOptions.price = buffer.input().readInt();
                    GameOptions.storageLoaded = true;
                    GameOptions.getInstance().show(MainCanvas.world);
                    return;
                }
                case 1: {
                    short slot = buffer.input().readShort();
                    GameOptions.getInstance().updateSlot(0, slot);
                    return;
                }
                case 2: {
                    short capacity = buffer.input().readShort();
                    GameOptions.getInstance().capacity = capacity;
                    return;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onUpdateObjectStat(DataBuffer buffer) {
        try {
            // Only subtype 0 is handled: it sets one stat on a character found by id.
            switch (buffer.input().readByte()) {
                case 0: {
                    short objectId = buffer.input().readShort();
                    byte stat = buffer.input().readByte();
                    int value = buffer.input().readInt();
                    GameObject object;
                    if ((object = MainCanvas.world.findCharacter(objectId)) != null) {
                        object.updateStat(stat, value);
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    public static void onLoadTrades(DataBuffer buffer) {
        try {
            // Subtype 0 reads the upgrade costs, clears upgradeItems, then reads an optional item
            // count. A missing count (-1) replaces the list with CharacterEntry.defaultList, 0
            // leaves it empty, and a positive count reads items with no color or position byte.
            switch (buffer.input().readByte()) {
                case 0: {
                    byte costCount;
                    GameOptions.upgradeCosts = new short[costCount = buffer.input().readByte()];
                    for (int i = 0; i < costCount; i++) {
                        GameOptions.upgradeCosts[i] = buffer.input().readShort();
                    }
                    GameOptions.upgradeItems.clear();
                    byte itemCount;
                    try {
                        itemCount = buffer.input().readByte();
                    } catch (Exception e) {
                        itemCount = -1;
                    }
                    if (itemCount == -1) {
                        GameOptions.upgradeItems = CharacterEntry.defaultList;
                    }
                    if (itemCount > 0) {
                        for (int i = 0; i < itemCount; i++) {
                            Unit item;
                            (item = new Unit()).typeId = buffer.input().readShort();
                            item.kind = buffer.input().readByte();
                            item.iconId = buffer.input().readShort();
                            item.quality = buffer.input().readByte();
                            item.itemName = buffer.input().readUTF();
                            item.slot = buffer.input().readByte();
                            item.upgrade = buffer.input().readByte();
                            item.templateId = buffer.input().readShort();
                            item.category = buffer.input().readByte();
                            item.locked = buffer.input().readBoolean();
                            item.tradable = buffer.input().readBoolean();
                            item.price = buffer.input().readInt();
                            item.quantity = buffer.input().readInt();
                            byte attributeCount = buffer.input().readByte();
                            for (int j = 0; j < attributeCount; j++) {
                                SkillInfo attribute;
                                (attribute = new SkillInfo()).type = (short) buffer.input().readUnsignedByte();
                                buffer.input().readByte();
                                attribute.value = buffer.input().readInt();
                                attribute.maxValue = buffer.input().readInt();
                                item.attributes.add(attribute);
                            }
                            GameOptions.upgradeItems.add(item);
                        }
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Action 0 answers the stored confirm request with 1 and action 1 with 0, both after closing
     * the dialog. Action 2 moves to the next dialog page. Once the page index reaches length - 1,
     * that page is shown with no next item and true; before that, it is shown with a new continue
     * item carrying the same speaker. With 3 pages, the first press shows page 1 with continue and
     * the second press shows page 2 as the final page.
     */
    public final void onMessage(int n, Object obj) {
        switch (n) {
            case 0:
                MainCanvas.closeDialog();
                PacketSender.getInstance().sendConfirm(requestId, requestType, (byte) 1);
                return;
            case 1:
                MainCanvas.closeDialog();
                PacketSender.getInstance().sendConfirm(requestId, requestType, (byte) 0);
                return;
            case 2: {
                DialogState dialogState = (DialogState) obj;
                DialogState dialogState2 = new DialogState();
                // The page counter lives in GameScreen and onMultiChoice resets it to 0, so a new
                // NPC dialog starts over.
                GameScreen.dialogPage++;
                if (GameScreen.dialogPage >= GameScreen.dialogPages.length - 1) {
                    MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], null, dialogState.speaker, true);
                    return;
                }
                dialogState2.speaker = dialogState.speaker;
                MenuItem2 menuItem2 = new MenuItem2(Strings.continueLabel, this, 2, dialogState2);
                MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], menuItem2, dialogState2.speaker, false);
                break;
            }
            default:
                break;
        }
    }

    public static void onSetFlagBool(DataBuffer buffer) {
        try {
            // Stores one boolean flag from the server.
            GameScreen.serverFlag = buffer.input().readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Sets both static fields to null, whereas cinitclone restores an empty image log; savedImages
     * must be restored before another debug image arrives.
     */
    public static void clears() {
        resetIds    = null;
        savedImages = null;
    }
}
