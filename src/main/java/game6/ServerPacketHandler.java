/*
 * Decodes server packets into client state. Each static receive method reads fields from
 * DataBuffer.getInput() in a fixed order that must match the order the server writes them, so
 * adding, removing or reordering one read shifts every later field. Several handlers treat
 * trailing fields as optional and fall back to defaults when those reads throw. Results land in
 * shared static state on MainCanvas, GameScreen3, DialogManager, Player and related classes, and
 * some handlers depend on others running first: receiveCategories sizes the OptionData arrays and
 * receiveItemTemplates sets GameScreen3.itemTable, and receivePlayerInfo uses both. The two
 * instance handlers open dialogs whose buttons call back into onEvent, which uses the menuId and
 * menuType stored on this object.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Implements Callback so the dialogs it opens can report button presses back to onEvent.
 */
public final class ServerPacketHandler implements Callback {

    /**
     * Id list from the latest resetWorld packet. It is null until one arrives and again after
     * clears().
     */
    public static short[] serverIds;
    /**
     * Holds IntFormatter entries, each an image key plus its raw bytes, which receiveImage queues
     * when GameUtil.smallScreen is set. Nothing in this class removes them.
     */
    public static ObjectList msgQueue;
    /**
     * Id and type of the pending confirmation. showConfirmDialog stores them and onEvent sends
     * them back, so a second confirmation overwrites the first before it is answered.
     */
    public short menuId;
    public byte menuType;

    static {
        // The class is registered before the static fields are set up by cinitclone.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Sets both static fields to their starting state. clears() nulls them, and calling this again
     * gives a fresh empty queue.
     */
    public static void cinitclone() {
        serverIds = null;
        msgQueue = new ObjectList();
    }

    /**
     * Reads two UTF strings, account name then password, and persists them twice: as separate
     * RecordStore string keys and as one combined blob under credentialsKey. Both reads come
     * before any store, so a packet cut after the first string stores nothing. Quick slots are
     * reset at the end. Any failure is dropped silently.
     */
    public final void readCredentials(DataBuffer in) {
        try {
            String userName = in.getInput().readUTF();
            String pass = in.getInput().readUTF();
            RecordStore.store(RecordStore.accountKey, userName);
            RecordStore.store(RecordStore.passwordKey, pass);
            saveCredentials(userName, pass);
            GameScreen.resetSlots();
        } catch (Exception ex) {
        }
    }

    /**
     * Blob layout: a leading true boolean, then name and password as modified UTF-8, each with a
     * two-byte length prefix. For name "ab" and password "c" that is 1 + 4 + 3 = 8 bytes. The
     * array is taken before close(), which works because DataOutputStream writes straight through
     * to the ByteArrayOutputStream.
     */
    private static void saveCredentials(String userName, String pass) {
        ByteArrayOutputStream baDat = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baDat);
        try {
            dos.writeBoolean(true);
            dos.writeUTF(userName);
            dos.writeUTF(pass);
            RecordStore.storeBytes(RecordStore.credentialsKey, baDat.toByteArray());
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a count byte, then one NPC record per entry: three strings, id and placement shorts,
     * two colour bytes, a length-prefixed action array, type, state and one ignored byte. An NPC
     * whose id findUnit already knows is refreshed in place through sendMessage; otherwise a new
     * Villager is built with its message and description texts. Spawn data goes to Flags3.addSpawn
     * in both cases.
     */
    public static void addNpcs(DataBuffer in) {
        try {
            // A signed byte count: values above 127 read as negative, and then the loop body never
            // runs.
            byte count = in.getInput().readByte();
            for (int i = 0; i < count; i++) {
                String name = in.getInput().readUTF();
                String message = in.getInput().readUTF();
                String desc = in.getInput().readUTF();

                short id = in.getInput().readShort();
                short x = in.getInput().readShort();
                short y = in.getInput().readShort();
                short gId = in.getInput().readShort();
                short wId = in.getInput().readShort();
                byte bColor = in.getInput().readByte();
                byte aColor = in.getInput().readByte();
                // The action list length is a short, and each action is one byte.
                short length = in.getInput().readShort();
                byte actions[] = new byte[length];
                for (int ii = 0; ii < actions.length; ii++) {
                    actions[ii] = in.getInput().readByte();
                }
                short npcType = in.getInput().readShort();
                short npcState = in.getInput().readShort();
                // Trailing byte read only to keep the stream aligned with the next record.
                in.getInput().readByte();
                Villager npc = null;
                Actor p;
                // findUnit is queried with type 2 here. On a hit, npc stays null and only the
                // existing actor is updated.
                if ((p = MainCanvas.worldScreen.findUnit(id, 2)) != null) {
                    p.sendMessage(id, x, y, name, npcType, actions, npcState);
                } else {
                    npc = new Villager(id, x, y, name, npcType, actions, npcState);
                    npc.setTexts(message, desc);
                }
                Flags3.addSpawn(gId, wId, bColor, aColor);
                // Scans the units for a dead one standing at exactly this NPC's x and y. Finding
                // one returns from the whole method, so this NPC and any record after it are not
                // added.
                for (int j = 0; j < MainCanvas.worldScreen.units.size(); j++) {
                    Actor other = (Actor) MainCanvas.worldScreen.units.get(j);
                    if (other != null && other.isDead() && x == other.posX && y == other.posY) {
                        return;
                    }
                }
                MainCanvas.worldScreen.units.add(npc);
            }
        } catch (Exception e) {
            GameUtil.log("loi ham add npc " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds a list of timed buttons and hands it to one of two dialog owners chosen by btnType: 0
     * goes to MainCanvas.overlay and 1 to MainCanvas.sceneManager. Other btnType values add null
     * entries and show nothing. Each button expires at the current time plus its timeout in
     * seconds, so timeOut 30 gives nowMillis() + 30000.
     */
    public static void receiveMonsterMenu(DataBuffer in) {
        try {
            byte btnType = in.getInput().readByte();
            short monsterId = in.getInput().readShort();
            byte menuFlag = in.getInput().readByte();
            byte btnSize = in.getInput().readByte();
            ObjectList e = new ObjectList();
            for (int h = 0; h < btnSize; h++) {
                String buttonText = in.getInput().readUTF();
                short timeOut = in.getInput().readShort();
                MenuItem4 btnAct = null;
                if (btnType == 0) {
                    // Inside this branch btnType is 0, so the conditional always yields -1 as the
                    // event argument.
                    btnAct = new MenuItem4(buttonText, MainCanvas.overlay, btnType == 0 ? -1 : 3, GameUtil.nowMillis() + timeOut * 1000);
                }
                if (btnType == 1) {
                    // Inside this branch the conditional yields 3.
                    btnAct = new MenuItem4(buttonText, MainCanvas.sceneManager, btnType == 0 ? -1 : 3, GameUtil.nowMillis() + timeOut * 1000);
                }
                e.add(btnAct);
            }
            // The description and the overall time limit come after all button records.
            String desc = in.getInput().readUTF();
            short timeSecond = in.getInput().readShort();
            if (btnType == 0) {
                MainCanvas.overlay.showDialog(e, menuFlag, monsterId, desc, timeSecond);
            }

            if (btnType == 1) {
                MainCanvas.sceneManager.showDialog(e, 5, desc, menuFlag, monsterId);
            }
        } catch (Exception e) {
            GameUtil.log("loi trong ham nhan me nu");
        }

    }

    /**
     * Clears any popup, stores the menu id and type on this instance, and shows a two-button
     * choice. The first button calls onEvent with event 0 and the second with event 1.
     */
    public final void showConfirmDialog(DataBuffer in) {
        try {
            MainCanvas.clearPopup();
            menuId = in.getInput().readShort();
            menuType = in.getInput().readByte();
            MainCanvas.showChoice(in.getInput().readUTF(), new MenuItem4("Ok", this, 0), new MenuItem4("Hủy", this, 1));
        } catch (Exception e) {
        }
    }

    /**
     * Empty messages are dropped before any UI is touched. Otherwise a toast shows the text. When
     * the flag byte is 1, the message is also added to the game map chat under the system name,
     * and a system line goes to the main menu.
     */
    public static void receiveChat(DataBuffer in) {
        try {
            String message = in.getInput().readUTF();
            byte is_nap = in.getInput().readByte();
            if (message.equals("")) {
                return;
            }
            MainCanvas.showToast(message, is_nap);
            if (is_nap == 1) {
                // The main-menu line carries only the system name. The actual text goes into the
                // map chat entry on the next line.
                MainCanvas.mainMenu.addChatLine(Strings.systemName, (byte) 0, Strings.systemName + ": " + Strings.systemName, 0);
                MainCanvas.gameMap.addChatEntry(Strings.systemName, Strings.systemName + ": ", message, (byte) 1, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Field order: a title-size short, one byte, the title, a byte count of (text, byte) pairs,
     * then two trailing strings. Everything is passed to the settings screen, which is then
     * opened, and the world screen mode is set to 0.
     */
    public static void showAuthDialog(DataBuffer in) {
        try {
            MainCanvas.clearPopup();
            short titleSize = in.getInput().readShort();
            byte ass = in.getInput().readByte();
            String title = in.getInput().readUTF();
            byte length = in.getInput().readByte();
            String main[] = new String[length];
            byte sub[] = new byte[length];

            for (int i = 0; i < main.length; i++) {
                main[i] = in.getInput().readUTF();
                sub[i] = in.getInput().readByte();
            }
            String cards = in.getInput().readUTF();
            String price = in.getInput().readUTF();

            MainCanvas.settingsScreen.showAuthPrompt(main, title, sub, false, ass, titleSize, cards, price);
            MainCanvas.settingsScreen.open();
            MainCanvas.worldScreen.mode = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception e) {
        }
    }

    /**
     * Reads five fields and then a selector. Selector 0 copies mode and the four shorts, in read
     * order, into a new offset array for the local player; selector 1 opens GameScreen2. Other
     * selector values consume the packet without effect.
     */
    public static void receivePlayerMove(DataBuffer in) {
        try {
            byte mode = in.getInput().readByte();
            short movedList0 = in.getInput().readShort();
            short movedList1 = in.getInput().readShort();
            short animationTime = in.getInput().readShort();
            short song = in.getInput().readShort();
            byte openFlag = in.getInput().readByte();

            if (openFlag == 0) {
                GameScreen3.player.mode = mode;
                // applyOffsets always receives exactly four values here, while receiveEntityUpdate
                // takes the count from the packet.
                short listOffset[] = new short[4];
                listOffset[0] = movedList0;
                listOffset[1] = movedList1;
                listOffset[2] = animationTime;
                listOffset[3] = song;
                GameScreen3.player.applyOffsets(listOffset);
            }
            if (openFlag == 1) {
                GameScreen2.getInstance().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the id list is read inside the try; the reset below runs even if that read fails. In
     * that case serverIds holds a partly filled array, or the previous value if the count itself
     * failed.
     */
    public static void resetWorld(DataBuffer in) {
        try {
            byte count = in.getInput().readByte();
            serverIds = new short[count];
            for (int j = 0; j < count; j++) {
                serverIds[j] = in.getInput().readShort();
            }
        } catch (Exception e) {
        }
        // A new loading screen takes over from the world screen and is marked inactive.
        // loadMapState later creates its own and sets it active once the map is built.
        LoadingScreen f = new LoadingScreen();
        f.switchTo(MainCanvas.worldScreen);
        f.active = false;
        Flags3.reset();
        GameScreen3.returnScene = null;
        GameScreen3.battleActive = false;
        GameScreen.paused = false;
        // overlays, units and the two entity lists may be null at this point, so each is checked
        // before clearing.
        if (GameScreen3.overlays != null) {
            GameScreen3.overlays.clear();
        }
        MainCanvas.clearHeldKeys();
        MonsterInfo.cache.clear();
        MainCanvas.popup = null;
        if (MainCanvas.worldScreen.units != null) {
            MainCanvas.worldScreen.units.clear();
        }
        if (EntityLists.background != null) {
            EntityLists.background.clear();
        }
        if (EntityLists.foreground != null) {
            EntityLists.foreground.clear();
        }

        GameScreen3.title = "";
        MainCanvas.worldScreen.currentTarget = null;

        // The cache's own clear runs, and its frame and image maps are emptied too, dropping the
        // decoded images and effect frames of the old map.
        ImageCache.clear();
        ImageCache.frames.clear();
        ImageCache.images.clear();

        // enemies is set to null rather than cleared, so code reading it after a reset must handle
        // null.
        GameScreen3.enemies = null;
        MonsterInfo.cache.clear();
        GameScreen3.bag.clear();
    }

    /**
     * Rebuilds the world for a new map in one pass. It clears per-map state, then reads the
     * player's tile position, map flags, exit sprites, weather, gold, embedded images and optional
     * background settings in that order. The loading screen is activated and the player marked
     * ready only after all of that has been read, so an earlier failure leaves the loading screen
     * inactive.
     */
    public static void loadMapState(DataBuffer in) {
        try {
            // Defaults for the optional trailing fields are set up front, so a packet without
            // those fields keeps these values.
            MainCanvas.worldScreen.backColor = -1;
            MainCanvas.worldScreen.flagP = false;
            MainCanvas.worldScreen.particles.clear();

            GameScreen3.effectList.clear();

            MainCanvas.worldScreen.bag.clear();
            GameScreen3.activeDialog = null;
            MainCanvas.clearScreen();
            LoadingScreen f = new LoadingScreen();
            f.switchTo(MainCanvas.worldScreen);
            Flags3.reset();
            GameScreen3.returnScene = null;
            GameScreen3.battleActive = false;
            GameScreen.paused = false;
            if (GameScreen3.overlays != null) {
                GameScreen3.overlays.clear();
            }
            MainCanvas.clearHeldKeys();
            MonsterInfo.cache.clear();
            MainCanvas.popup = null;
            if (MainCanvas.worldScreen.units != null) {
                MainCanvas.worldScreen.units.clear();
            }
            if (EntityLists.background != null) {
                EntityLists.background.clear();
            }
            if (EntityLists.foreground != null) {
                EntityLists.foreground.clear();
            }

            GameScreen3.title = "";
            MainCanvas.worldScreen.currentTarget = null;

            // The leading short is read and discarded.
            in.getInput().readShort();
            ((Actor) GameScreen3.player).posX = (short) (in.getInput().readUnsignedByte() * 16);
            ((Actor) GameScreen3.player).posY = (short) (in.getInput().readUnsignedByte() * 16);
            // Home coordinates copy the spawn position. The position bytes are tile indices
            // multiplied by 16, so byte 12 gives pixel 192, and the range is 0 to 4080.
            GameScreen3.player.homeX = ((Actor) GameScreen3.player).posX;
            GameScreen3.player.homeY = ((Actor) GameScreen3.player).posY;
            MainCanvas.worldScreen.scrollLocked = false;
            GameScreen3.player.moved = true;
            // messId and the optional flag bytes go together to Flags3.loadFlags. With a length of
            // 0 or less, the array stays null and no bytes are read.
            short messId = in.getInput().readShort();
            GameScreen3.title = in.getInput().readUTF();
            short flag = in.getInput().readShort();
            byte flagData[] = null;
            if (flag > 0) {
                flagData = new byte[flag];
                in.getInput().read(flagData);
            }
            Flags3.loadFlags(messId, flagData);
            GameScreen3.sprites = null;
            // Exit sprites: each record is an x/y pair followed by a label, and the position
            // decides which side of the map the sprite and its label sit on.
            byte spCount = in.getInput().readByte();

            GameScreen3.sprites = new AnimatedIcon[spCount];
            for (int i = 0; i < spCount; i++) {
                AnimatedIcon sp = new AnimatedIcon();
                sp.offsetX = in.getInput().readShort();
                sp.offsetY = in.getInput().readShort();

                // Example with a 40 by 30 tile map (640 by 480 pixels). x 100, y 300 is in the
                // left half and between 100 and 380, so it gets frame 0 with its label at (92,
                // 282). x 500, y 300 gets frame 1 with its label at (508, 282). Sprites in the top
                // or bottom 100 pixels fall through to the vertical cases.
                if (sp.offsetX <= Flags3.mapWidth * 16 / 2 && sp.offsetY > 100 && sp.offsetY < Flags3.mapHeight * 16 - 100) {
                    sp.frameIndex = 0;
                    sp.textX = sp.offsetX - 8;
                    sp.textY = sp.offsetY - 18;
                    sp.textStyle = 0;
                    sp.cellWidth = -1;
                } else if (sp.offsetX > Flags3.mapWidth * 16 / 2 && sp.offsetY > 100 && sp.offsetY < Flags3.mapHeight * 16 - 100) {
                    sp.frameIndex = 1;
                    sp.textStyle = 1;
                    sp.textX = sp.offsetX + 8;
                    sp.textY = sp.offsetY - 18;
                    sp.cellWidth = 1;
                } else if (sp.offsetY < Flags3.mapHeight * 16 / 2) {
                    sp.offsetY -= 10;
                    sp.frameIndex = 2;
                    sp.textStyle = 2;
                    sp.textX = sp.offsetX;
                    sp.textY = sp.offsetY + 10;
                    sp.cellHeight = -1;
                } else {
                    sp.frameIndex = 3;
                    sp.textStyle = 2;
                    sp.textX = sp.offsetX;
                    sp.textY = sp.offsetY - 20;
                    sp.cellHeight = 1;
                }

                // The label is the last field of each sprite record.
                sp.label = in.getInput().readUTF();
                GameScreen3.sprites[i] = sp;
            }
            Flags3.weather = in.getInput().readBoolean();
            GameScreen3.gold = in.getInput().readUnsignedByte();
            // The cache is cleared again before the images embedded in this packet are stored, so
            // only those remain.
            ImageCache.clear();
            byte piCount = in.getInput().readByte();
            for (int i = 0; i < piCount; i++) {
                // Each entry is a key and a length-prefixed byte block. A length of 0 or less
                // stores nothing and reads no data.
                short pos = in.getInput().readShort();
                short len = in.getInput().readShort();
                if (len > 0) {
                    byte array[] = new byte[len];
                    in.getInput().read(array);
                    ImageCache.put(pos, array);
                }
            }
            // the server value is consumed but the current mode is kept
            byte tmpX = Flags3.displayMode;
            Flags3.displayMode = in.getInput().readByte();
            Flags3.displayMode = tmpX;
            MainCanvas.worldScreen.targetLocked = false;
            GameScreen3.player.onEnter();
            GameScreen3.player.setStatus(0);
            GameScreen3.player.pendingAction = null;
            // The player goes into the unit list that was cleared at the start of this method.
            MainCanvas.worldScreen.units.add(GameScreen3.player);
            int quatDirection = 0;
            // Facing is set only when exit sprites exist, no battle is active, and the map changed
            // from a known previous one (current is not -1 and differs from the new map id). The
            // nearest sprite by Geometry.distance picks the direction: frame 0 gives 3, 1 gives 2,
            // 2 gives 0, and anything else gives 1.
            if (GameScreen3.sprites != null && GameScreen3.sprites.length > 0 && !GameScreen3.battleActive && GameScreen3.current != -1 && GameScreen3.current != Flags3.mapId) {
                // The starting bound is larger than any distance on these maps. The test is
                // strict, so a tie keeps the earlier sprite.
                int gan = 10000000;
                for (int i = 0; i < GameScreen3.sprites.length; i++) {
                    if (Geometry.distance(((Actor) GameScreen3.player).posX, ((Actor) GameScreen3.player).posY, GameScreen3.sprites[i].offsetX, GameScreen3.sprites[i].offsetY) < gan) {
                        gan = Geometry.distance(((Actor) GameScreen3.player).posX, ((Actor) GameScreen3.player).posY, GameScreen3.sprites[i].offsetX, GameScreen3.sprites[i].offsetY);
                        quatDirection = i;
                    }
                }
                int frame = GameScreen3.sprites[quatDirection].frameIndex;
                if (frame == 0) {
                    GameScreen3.player.moveDirection = 3;
                } else if (frame == 1) {
                    GameScreen3.player.moveDirection = 2;
                } else if (frame == 2) {
                    GameScreen3.player.moveDirection = 0;
                } else {
                    GameScreen3.player.moveDirection = 1;
                }
            }

            // The check above compares against this stored map id on the next map load.
            GameScreen3.current = Flags3.mapId;
            f.active = true;
            GameScreen3.player.ready = true;
            // Background colour and particle flag are optional at the end of the packet. A short
            // packet falls back to -1 and false.
            try {
                MainCanvas.worldScreen.backColor = in.getInput().readInt();
                MainCanvas.worldScreen.flagP = in.getInput().readBoolean();
            } catch (Exception e) {
                MainCanvas.worldScreen.backColor = -1;
                MainCanvas.worldScreen.flagP = false;
            }
            // Particles start only after the flag is settled, from either the read value or the
            // default.
            if (MainCanvas.worldScreen.flagP) {
                MainCanvas.worldScreen.spawnParticles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places an actor reported by the server. If findUnit already knows the id under the given
     * type, the actor is only moved and given the new team, and the local player's pending action
     * is dropped when it is the one moved. Otherwise GameScreen3.createDrop builds it. For kinds
     * above 2, the cat byte becomes its flags and a name string follows; that string is read only
     * in this case.
     */
    public static void receiveDropItem(DataBuffer in) {
        try {
            byte from = in.getInput().readByte();
            short gId = in.getInput().readShort();
            short iId = in.getInput().readShort();
            short posX = in.getInput().readShort();
            short posY = in.getInput().readShort();
            byte mId = in.getInput().readByte();
            byte cat = in.getInput().readByte();
            Actor it = MainCanvas.worldScreen.findUnit(iId, from);
            if (it != null) {
                if (it.equals(GameScreen3.player)) {
                    GameScreen3.player.pendingAction = null;
                }
                it.spawn(posX, posY);
                it.setTeam(mId);
                return;
            }
            it = GameScreen3.createDrop(from, gId, iId, posX, posY, mId);
            if (it != null && it.kind > 2) {
                it.setFlags(cat);
                ((MapCharacter) it).name = in.getInput().readUTF();
            }
            if (it != null) {
                MainCanvas.worldScreen.units.add(it);
            }
            // Group id 88 arriving with from equal to 1 makes the new actor both the dialog entity
            // and the current target.
            if (gId == 88 && it != null && from == 1) {
                GameScreen3.dialogEntity = it;
                MainCanvas.worldScreen.currentTarget = it;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the attacker id, an attack index, and for each target an id, a damage value and a
     * value passed to onTimer. Targets that are not found are left out of the list, but their
     * damage still fills gia at the same packet index. The layer field is compared to tell the
     * local player from other attackers; receivePlayerInfo fills it with the player's id. Other
     * attackers get an animation positioned from StageData. For the local player, the buff charge,
     * the active skill and the floating numbers are handled.
     */
    public static void receiveDamage(DataBuffer in) {
        try {
            short byId = in.getInput().readShort();
            Actor attack = MainCanvas.worldScreen.findUnit(byId, 0);
            byte isAttack = in.getInput().readByte();
            byte count = in.getInput().readByte();
            ObjectList target = new ObjectList();
            int[] gia = new int[count];
            for (int i = 0; i < count; i++) {
                short tId = in.getInput().readShort();
                int damages = in.getInput().readInt();
                int v2 = in.getInput().readInt();
                // Unlike the attacker lookup, this one passes only the id.
                Actor tt = MainCanvas.worldScreen.findUnitById(tId);
                if (tt != null) {
                    tt.onTimer(v2);
                    target.add(tt);
                }
                gia[i] = damages;
            }
            int isHp = in.getInput().readInt();
            byte skillId = in.getInput().readByte();
            if (attack != null) {
                if (attack.layer != GameScreen3.player.layer) {
                    StageData rg = null;
                    // touchRegion holds one StageData list per group, filled by
                    // receiveItemTemplates. A missing group or index throws and ends the handler
                    // silently.
                    ObjectList objAt = (ObjectList) MainCanvas.worldScreen.touchRegion.get(attack.getGroup());
                    rg = (StageData) objAt.get(isAttack);
                    attack.attachTo(target, rg.originX, rg.originY, gia);
                } else if (attack.layer == GameScreen3.player.layer) {
                    boolean playAnim = false;
                    // Each hit reported for the local player uses one charge of the active buff
                    // skill. At 0, the buff, its index and its HUD icon are cleared, so a buff
                    // with low 3 is cleared by three damage packets.
                    if (GameScreen.activeBuff != null && GameScreen.activeBuffIndex != -1) {
                        Skill s = (Skill) GameScreen3.player.skills.get(GameScreen.activeBuffIndex);
                        if (s != null) {
                            s.low--;
                            if (s.low <= 0) {
                                s.low = 0;
                                MainCanvas.worldScreen.buffIconId = -1;
                                GameScreen.activeBuff = null;
                                GameScreen.activeBuffIndex = -1;
                            }
                        }
                    }
                    // When the packet's skill byte matches the active skill, the damage values go
                    // to the skill and it advances. The floating numbers are then left to the
                    // skill's own animation, unless advancing finished the skill.
                    if (GameScreen3.player.activeSkill != null && skillId == GameScreen3.player.activeSkill.code) {
                        GameScreen3.player.activeSkill.hitValues = gia;
                        playAnim = true;
                        GameScreen3.player.activeSkill.advance();
                        if (GameScreen3.player.activeSkill.isFinished()) {
                            playAnim = false;
                        }
                    }
                    // In Player.specialMode, attack index 6 always shows the plain numbers.
                    if (GameScreen3.player.mode == Player.specialMode && isAttack == 6) {
                        playAnim = false;
                    }
                    // Each number is drawn 40 pixels above its target as "- " plus the damage, for
                    // example "- 120".
                    if (!playAnim) {
                        for (int k = 0; k < target.size(); k++) {
                            Actor targ = (Actor) target.get(k);
                            if (targ != null) {
                                MainCanvas.worldScreen.addText("- " + gia[k], 0, targ.posX, targ.posY - 40, 1, -2);
                            }
                        }
                    }
                    // attackCooldown takes the int read as isHp, but only when at least one target
                    // was found.
                    if (target.size() > 0) {
                        GameScreen3.player.attackCooldown = isHp;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same layout as receiveDamage, plus one extra int before the skill byte. Targets are looked
     * up with findUnit type 0 and made visible. For the local player, the two ints replace health
     * and attackCooldown, but only when some target was found.
     */
    public static void receiveHeal(DataBuffer in) {
        try {
            short byId = in.getInput().readShort();
            Actor attack = MainCanvas.worldScreen.findUnit(byId, 0);
            byte isAttack = in.getInput().readByte();
            byte count = in.getInput().readByte();
            ObjectList target = new ObjectList();
            int[] gia = new int[count];
            for (int i = 0; i < count; i++) {
                short tId = in.getInput().readShort();
                int damages = in.getInput().readInt();
                int v2 = in.getInput().readInt();
                Actor tt = MainCanvas.worldScreen.findUnit(tId, 0);
                if (tt != null) {
                    tt.onTimer(v2);
                    tt.setVisible(true);
                    target.add(tt);
                }
                gia[i] = damages;
            }
            int isHp = in.getInput().readInt();
            int mp = in.getInput().readInt();
            byte skillId = in.getInput().readByte();
            if (attack != null) {
                if (attack.layer != GameScreen3.player.layer) {
                    StageData rg = null;
                    ObjectList objAt = (ObjectList) MainCanvas.worldScreen.touchRegion.get(attack.getGroup());
                    rg = (StageData) objAt.get(isAttack);
                    attack.attachTo(target, rg.originX, rg.originY, gia);
                } else if (attack.layer == GameScreen3.player.layer) {
                    if (target.size() > 0) {
                        GameScreen3.player.health = isHp;
                        GameScreen3.player.attackCooldown = mp;
                        boolean playAnim = false;
                        if (GameScreen3.player.activeSkill != null && skillId == GameScreen3.player.activeSkill.code) {
                            GameScreen3.player.activeSkill.hitValues = gia;
                            playAnim = true;
                            GameScreen3.player.activeSkill.advance();
                            if (GameScreen3.player.activeSkill.isFinished()) {
                                playAnim = false;
                            }
                        }

                        // The numbers use the same "- " prefix as damage text.
                        if (!playAnim) {
                            for (int k = 0; k < target.size(); k++) {
                                Actor targ = (Actor) target.get(k);
                                if (targ != null) {
                                    MainCanvas.worldScreen.addText("- " + gia[k], 0, targ.posX, targ.posY - 40, 1, -2);
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Type 1 is a monster attack. After an ignored int, sId serves as the findUnit type for every
     * target, and positive damage is stored at its packet index; misses and missing targets stay
     * 0. A damaging hit on the local player sets alertLevel and alertType to 2. The monster then
     * gets its targets, direction and damages, in that order. Type 0 sends the monster home.
     */
    public static void receiveSkillEffect(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            short monsterId = in.getInput().readShort();
            if (type == 1) {
                in.getInput().readInt();
                byte sId = in.getInput().readByte();
                byte count = in.getInput().readByte();

                ObjectList ai = new ObjectList();
                int damages[] = new int[count];
                for (int i = 0; i < count; i++) {
                    Actor target = null;
                    short targetId = in.getInput().readShort();
                    int damageHp = in.getInput().readInt();
                    int frameTimer = in.getInput().readInt();
                    target = MainCanvas.worldScreen.findUnit(targetId, sId);
                    if (target != null) {
                        target.onTimer(frameTimer);
                        if (target.equals(GameScreen3.player) && damageHp > 0) {
                            MainCanvas.worldScreen.alertLevel = 2;
                            MainCanvas.worldScreen.alertType = 2;
                        }
                        if (damageHp > 0) {
                            damages[i] = damageHp;
                        }
                        ai.add(target);
                    }
                }
                byte attackDirection = in.getInput().readByte();
                Monster2 monster = MainCanvas.worldScreen.findUnitById(monsterId);
                if (monster != null) {
                    monster.setTargets(ai);
                    monster.onHitBy((int) attackDirection);
                    monster.setDamages(damages);
                }

            }
            if (type == 0) {
                Monster2 monster = MainCanvas.worldScreen.findUnitById(monsterId);
                if (monster != null) {
                    monster.returnHome();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inventory traffic selected by the first byte: 0 replaces the whole inventory, 1 adds one
     * item, 2 removes one, 3 moves an item between two byte positions, and 4 only refreshes the
     * counters. Variants 0, 3 and 4 end with a long, an int and a discarded int, which update
     * lifeTicks2 and expValue.
     */
    public static void receiveObjectList(DataBuffer in) {
        try {
            byte openFlag = in.getInput().readByte();
            if (openFlag == 0) {
                short count = in.getInput().readShort();
                ObjectList tmpItems = new ObjectList();
                for (int i = 0; i < count; i++) {
                    // Item record layout shared by several handlers: id short, kind byte, level
                    // short, tier byte, name, marked byte, frame-offset byte, icon short,
                    // direction byte, two booleans, amount int, stack int, a byte-counted skill
                    // list, and a colour byte.
                    MapCharacter ii = new MapCharacter();
                    ii.itemId = in.getInput().readShort();
                    ii.itemKind = in.getInput().readByte();
                    ii.requiredLevel = in.getInput().readShort();
                    ii.tier = in.getInput().readByte();
                    ii.name = in.getInput().readUTF();
                    ii.marked = in.getInput().readByte();
                    ii.frameOffset = in.getInput().readByte();
                    ii.iconBase = in.getInput().readShort();
                    ii.direction = in.getInput().readByte();
                    ii.selected = in.getInput().readBoolean();
                    ii.hovered = in.getInput().readBoolean();
                    ii.amount = in.getInput().readInt();
                    ii.stackCount = in.getInput().readInt();

                    // Each skill entry is an unsigned id byte, one skipped byte, then low and high
                    // ints, so ids run from 0 to 255.
                    byte skillSize = in.getInput().readByte();
                    for (int j = 0; j < skillSize; j++) {
                        Skill s = new Skill();
                        s.id = (short) in.getInput().readUnsignedByte();
                        in.getInput().readByte();
                        s.low = in.getInput().readInt();
                        s.high = in.getInput().readInt();
                        ii.entries.add(s);
                    }
                    ii.colorIndex = in.getInput().readByte();
                    tmpItems.add(ii);
                }

                GameScreen3.player.lifeTicks2 = in.getInput().readLong();
                GameScreen3.player.expValue = in.getInput().readInt();
                in.getInput().readInt();
                // The inventory is replaced only after all items and counters have been read, so a
                // broken packet leaves the old inventory in place.
                Player.applyInventory(tmpItems);
            } else if (openFlag == 1) {
                MapCharacter ii = new MapCharacter();
                ii.itemId = in.getInput().readShort();
                ii.itemKind = in.getInput().readByte();
                ii.requiredLevel = in.getInput().readShort();
                ii.tier = in.getInput().readByte();
                ii.name = in.getInput().readUTF();
                ii.marked = in.getInput().readByte();
                ii.frameOffset = in.getInput().readByte();
                ii.iconBase = in.getInput().readShort();
                ii.direction = in.getInput().readByte();

                ii.selected = in.getInput().readBoolean();
                ii.hovered = in.getInput().readBoolean();
                ii.amount = in.getInput().readInt();
                ii.stackCount = in.getInput().readInt();

                byte skillSize = in.getInput().readByte();
                for (int j = 0; j < skillSize; j++) {
                    Skill s = new Skill();
                    s.id = (short) in.getInput().readUnsignedByte();
                    in.getInput().readByte();
                    s.low = in.getInput().readInt();
                    s.high = in.getInput().readInt();
                    ii.entries.add(s);
                }
                ii.colorIndex = in.getInput().readByte();
                Player.addItem(ii);
            } else if (openFlag == 2) {
                MapCharacter ii = new MapCharacter();
                ii.itemId = in.getInput().readShort();
                ii.itemKind = in.getInput().readByte();
                ii.requiredLevel = in.getInput().readShort();
                ii.tier = in.getInput().readByte();
                ii.name = in.getInput().readUTF();
                ii.marked = in.getInput().readByte();
                ii.frameOffset = in.getInput().readByte();
                ii.iconBase = in.getInput().readShort();
                ii.direction = in.getInput().readByte();
                ii.selected = in.getInput().readBoolean();
                ii.hovered = in.getInput().readBoolean();
                ii.amount = in.getInput().readInt();
                ii.stackCount = in.getInput().readInt();

                byte skillSize = in.getInput().readByte();
                for (int j = 0; j < skillSize; j++) {
                    Skill s = new Skill();
                    s.id = (short) in.getInput().readUnsignedByte();
                    in.getInput().readByte();
                    s.low = in.getInput().readInt();
                    s.high = in.getInput().readInt();
                    ii.entries.add(s);
                }
                ii.colorIndex = in.getInput().readByte();

                Player.removeItem(ii);
            } else if (openFlag == 3) {
                // Java evaluates the two reads left to right, so the first byte on the wire
                // becomes the first argument.
                Player.moveItem(in.getInput().readByte(), in.getInput().readByte());
                GameScreen3.player.lifeTicks2 = in.getInput().readLong();
                GameScreen3.player.expValue = in.getInput().readInt();
                in.getInput().readInt();
                DialogManager.getInstance().refresh();
            } else if (openFlag == 4) {
                GameScreen3.player.lifeTicks2 = in.getInput().readLong();
                GameScreen3.player.expValue = in.getInput().readInt();
                in.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the first unit whose layer equals the id and whose kind equals opType, then returns.
     * Kind 1 has its blocking cleared, kind 0 dies and releases the target lock, and any other
     * kind is flagged as removed. A packet that matches no unit changes nothing.
     */
    public static void receiveStateChange(DataBuffer in) {
        try {
            short wId = in.getInput().readShort();
            byte opType = in.getInput().readByte();
            Actor u = null;
            int a = MainCanvas.worldScreen.units.size();
            for (int i = 0; i < a; i++) {
                u = (Actor) MainCanvas.worldScreen.units.get(i);
                if (u.layer == wId && u.kind == opType) {
                    if (opType == 1) {
                        u.setBlocking(null);
                        return;
                    }
                    if (opType == 0) {
                        MainCanvas.worldScreen.targetLocked = false;
                        u.die();
                        return;
                    } else {
                        u.removed = true;
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a Projectile from a fixed sequence of fields and adds it to the world; the int after
     * speed is read and dropped.
     */
    public static void receiveObjectSpawn(DataBuffer in) {
        try {
            Projectile t = new Projectile();
            t.startX = in.getInput().readShort();
            t.startY = in.getInput().readShort();
            t.endX = in.getInput().readShort();
            t.width = in.getInput().readShort();
            t.height = in.getInput().readShort();
            t.ticks = in.getInput().readInt();
            t.kindCode = in.getInput().readByte();
            t.speed = in.getInput().readByte();
            in.getInput().readInt();
            t.score = in.getInput().readInt();
            t.visible = in.getInput().readBoolean();
            t.frameCount = in.getInput().readByte();
            t.active = in.getInput().readBoolean();
            MainCanvas.worldScreen.addSprite(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full state for the local player, read in a fixed order: identity, vitals, skills (which also
     * pick the active buff), item flags, rank, text lists, base stats, an optional portrait image,
     * equipment unlocks, faction, labels, quick slots, then optional pet and follow data and a
     * trailing byte block. A default-state packet is sent back after the quick slots are read.
     * This handler needs receiveCategories to have sized the OptionData arrays and
     * receiveItemTemplates to have set GameScreen3.itemTable.
     */
    public static void receivePlayerInfo(DataBuffer in) {
        try {
            // The buff is reset before the skills are read, so the scan below starts with no buff.
            MainCanvas.worldScreen.buffIconId = -1;
            GameScreen.activeBuff = null;
            GameScreen.activeBuffIndex = -1;
            // layer holds the player's id. Other handlers compare an actor's layer to it to tell
            // the local player apart.
            GameScreen3.player.layer = in.getInput().readShort();
            ((NamedEntity) GameScreen3.player).nameLabel = in.getInput().readUTF();
            RecordStore.refresh();
            GameScreen3.player.health = in.getInput().readInt();
            GameScreen3.player.maxValue = in.getInput().readInt();
            GameScreen3.player.attackCooldown = in.getInput().readInt();
            GameScreen3.player.bonus = in.getInput().readInt();
            GameScreen3.player.mode = in.getInput().readByte();
            // Skills are replaced, not merged.
            GameScreen3.player.skills.clear();
            byte skillSize = in.getInput().readByte();
            for (int i = 0; i < skillSize; i++) {
                Skill s = new Skill();
                s.id = (short) in.getInput().readUnsignedByte();
                in.getInput().readByte();
                s.low = in.getInput().readInt();
                s.high = in.getInput().readInt();
                GameScreen3.player.skills.add(s);
                // Only the first skill with id 86, 87 or 88 and a positive low count becomes the
                // active buff. Its icon is 318, 319 or 320 plus Constants.iconOffset, and its list
                // position is kept so receiveDamage can decrement it.
                if (MainCanvas.worldScreen.buffIconId == -1 && s.low > 0) {
                    if (s.id == 86) {
                        MainCanvas.worldScreen.buffIconId = (short) (318 + Constants.iconOffset);
                        GameScreen.activeBuff = s;
                        GameScreen.activeBuffIndex = (short) i;
                    } else if (s.id == 87) {
                        MainCanvas.worldScreen.buffIconId = (short) (319 + Constants.iconOffset);
                        GameScreen.activeBuff = s;
                        GameScreen.activeBuffIndex = (short) i;
                    } else if (s.id == 88) {
                        MainCanvas.worldScreen.buffIconId = (short) (320 + Constants.iconOffset);
                        GameScreen.activeBuff = s;
                        GameScreen.activeBuffIndex = (short) i;
                    }
                }
            }
            byte itemFlag = in.getInput().readByte();
            // activeFlagCount counts the positive flags; for flags {1, 0, 2} it becomes 2.
            Player.itemFlags = new byte[itemFlag];
            Player.activeFlagCount = 0;
            for (int i = 0; i < itemFlag; i++) {
                Player.itemFlags[i] = in.getInput().readByte();
                if (Player.itemFlags[i] > 0) {
                    Player.activeFlagCount++;
                }
            }

            GameScreen3.player.rank = in.getInput().readShort();
            GameScreen3.player.portraitId = in.getInput().readShort();

            byte gCount = in.getInput().readByte();
            MapCharacter.rawItems = new String[gCount];
            for (int i = 0; i < gCount; i++) {
                MapCharacter.rawItems[i] = in.getInput().readUTF();
            }
            GameScreen.creditLimit = in.getInput().readByte();
            Player.strength = in.getInput().readShort();
            Player.agility = in.getInput().readShort();
            Player.vitality = in.getInput().readShort();
            Player.intelligence = in.getInput().readShort();
            Player.luck = in.getInput().readShort();
            Player.potential = in.getInput().readShort();
            GameScreen3.player.powerLevel = in.getInput().readShort();
            short lNormal = in.getInput().readShort();

            // The portrait is a length-prefixed image. Without one, the dialog entity is cleared.
            if (lNormal > 0) {
                byte data[] = new byte[lNormal];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.getInput().readByte();
                }
                GameScreen3.imgSpecial = Image.createImage(data, 0, data.length);
            }
            GameScreen3.hasSpecialImage = false;
            if (lNormal > 0) {
                GameScreen3.hasSpecialImage = true;
            }
            if (!GameScreen3.hasSpecialImage) {
                GameScreen3.dialogEntity = null;
            }
            GameScreen3.actionCounter = 0;
            byte f1 = in.getInput().readByte();
            GameScreen3.player.armor = f1;
            // Each byte is an index into the OptionData arrays sized by receiveCategories. An
            // index outside them throws and drops the rest of this packet.
            byte equipCount = in.getInput().readByte();
            for (int i = 0; i < equipCount; i++) {
                byte id = in.getInput().readByte();
                OptionData.flags[id] = true;
                OptionData.unlocked[id] = true;
            }
            MainCanvas.currentScreen.setFocus(false);
            GameScreen3.player.facingX = in.getInput().readShort();
            GameScreen3.player.factionIcon = in.getInput().readShort();
            GameScreen3.player.factionGroup = in.getInput().readByte();
            GameScreen3.player.factionName = in.getInput().readUTF();
            byte m_size = in.getInput().readByte();
            GameScreen.labels = new String[m_size];
            for (int i = 0; i < m_size; i++) {
                GameScreen.labels[i] = in.getInput().readUTF();
            }
            // Slots are built once per run; later packets only reassign them.
            if (!GameMain.slotsInitialized) {
                GameScreen.initSlots();
                GameMain.slotsInitialized = true;
            }
            // One byte per slot position; -1 or lower leaves that slot alone. For a filled slot,
            // the item is first cleared from whichever slot held it, then assigned here. It is
            // marked active when its itemTable entry is in StageData.stateActive.
            byte os = in.getInput().readByte();
            for (int i = 0; i < os; i++) {
                byte itemId = in.getInput().readByte();
                if (itemId > -1) {
                    if (GameScreen.slots[i] == null) {
                        GameScreen.slots[i] = new QuickSlot(i);
                    }

                    GameScreen.clearSlot(itemId);
                    StageData ao = (StageData) GameScreen3.itemTable.get(itemId);
                    boolean active = false;
                    if (ao != null && ao.state == StageData.stateActive) {
                        active = true;
                    }

                    GameScreen.slots[i].assignItem(itemId, active);
                }
            }
            // The default-state packet is sent before the remaining fields are parsed, so it goes
            // out even if the tail of this packet is missing.
            PacketSender.getInstance().sendDefaultState();
            short ownerId = in.getInput().readShort();
            GameScreen3.player.ownerId = ownerId;
            boolean inRange = false;
            // The remaining fields may be absent. Each of these reads falls back to a default
            // (false, -1, -1) when it throws.
            try {
                inRange = in.getInput().readBoolean();
            } catch (Exception e) {
                inRange = false;
            }
            GameScreen3.player.inRange = inRange;
            short petId = -1;
            try {
                petId = in.getInput().readShort();
            } catch (Exception e) {
                petId = -1;
            }
            // The pet lookup is keyed by the owner's layer. A pet id updates the existing follower
            // or creates one, and -1 removes any existing follower.
            Actor follow = GameScreen3.findNpcById2(GameScreen3.player.layer);
            if (petId != -1) {
                if (follow == null) {
                    Pet pp = new Pet(GameScreen3.player, petId);
                    MainCanvas.worldScreen.units.add(pp);
                } else {
                    follow.setOffset(petId);
                }
            } else if (follow != null) {
                MainCanvas.worldScreen.units.remove(follow);
            }
            short followSlot = -1;
            try {
                followSlot = in.getInput().readShort();
            } catch (Exception e) {
                followSlot = -1;
            }
            GameScreen3.player.setSlot(followSlot);
            // A byte length, then that many bytes. A negative length throws and skips the closing
            // scene byte.
            GameScreen3.player.extraData = new byte[in.getInput().readByte()];
            in.getInput().read(GameScreen3.player.extraData);
            byte typeA = in.getInput().readByte();
            MainCanvas.worldScreen.closeScene(typeA);
        } catch (Exception d) {
        }
    }

    /**
     * Refreshes another player already in the world, found with findUnit type 0 and cast to
     * Player. An unknown id consumes nothing beyond the id. Besides vitals and appearance offsets,
     * it maintains MainCanvas.worldScreen.bag: a cloth value other than -1 adds the player once,
     * and -1 removes bag entries with the same layer. The tail mirrors receivePlayerInfo, with the
     * same optional defaults and pet handling.
     */
    public static void receiveEntityUpdate(DataBuffer in) {
        try {
            short layer = in.getInput().readShort();
            Player u = (Player) MainCanvas.worldScreen.findUnit(layer, 0);
            if (u != null) {
                u.nameLabel = in.getInput().readUTF();
                u.health = in.getInput().readInt();
                u.maxValue = in.getInput().readInt();
                u.mode = in.getInput().readByte();
                // The offset count comes from the packet. The offsets are applied only after
                // ownerId, attackCooldown and bonus have been read.
                short offsets[] = new short[in.getInput().readByte()];
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] = in.getInput().readShort();
                }
                u.ownerId = in.getInput().readShort();
                u.attackCooldown = in.getInput().readInt();
                u.bonus = in.getInput().readInt();
                u.applyOffsets(offsets);
                boolean enabled = in.getInput().readBoolean();
                u.enabled = enabled;
                byte clothedis = in.getInput().readByte();
                short cloth = in.getInput().readShort();
                short arises = in.getInput().readShort();
                u.statusFlag = in.getInput().readBoolean();
                u.rank = arises;
                u.setState(cloth);
                if (cloth != -1) {
                    boolean ok = true;
                    Actor mn = null;
                    // Membership is checked with equals, so repeated updates do not add the same
                    // player twice.
                    for (int i = 0; i < MainCanvas.worldScreen.bag.size(); i++) {
                        mn = (Actor) MainCanvas.worldScreen.bag.get(i);
                        if (mn != null && mn.equals(u)) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        MainCanvas.worldScreen.bag.add(u);
                    }
                }
                if (cloth == -1 && MainCanvas.worldScreen.bag.size() > 0) {
                    Actor mn = null;
                    for (int i = 0; i < MainCanvas.worldScreen.bag.size(); i++) {
                        mn = (Actor) MainCanvas.worldScreen.bag.get(i);
                        if (mn != null) {
                            if (mn != null && mn.layer == u.layer) {
                                MainCanvas.worldScreen.bag.remove(mn);
                            }
                        }
                    }
                }
                // clothState is assigned after setState(cloth) and the bag update. enabled is set
                // a second time with the same value.
                u.clothState = clothedis;
                u.enabled = enabled;
                u.armor = in.getInput().readByte();
                u.moved = true;
                u.facingX = in.getInput().readShort();
                u.factionIcon = in.getInput().readShort();
                u.factionGroup = in.getInput().readByte();
                u.factionName = in.getInput().readUTF();
                boolean isTele = false;
                try {
                    isTele = in.getInput().readBoolean();
                } catch (Exception e) {
                    isTele = false;
                }
                u.inRange = isTele;
                short petId = -1;
                try {
                    petId = in.getInput().readShort();
                } catch (Exception e) {
                    petId = -1;
                }
                Actor follow = GameScreen3.findNpcById2(u.layer);
                if (petId != -1) {
                    if (follow == null) {
                        Pet pp = new Pet(u, petId);
                        MainCanvas.worldScreen.units.add(pp);
                    } else {
                        follow.setOffset(petId);
                    }
                } else if (follow != null) {
                    MainCanvas.worldScreen.units.remove(follow);
                }
                short followSlot = -1;
                try {
                    followSlot = in.getInput().readShort();
                } catch (Exception e) {
                    followSlot = -1;
                }
                u.setSlot(followSlot);
                u.extraData = new byte[in.getInput().readByte()];
                in.getInput().read(u.extraData);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A size of -126 marks a friend-list packet: items go into GameScreen3.friendList, and the id
     * and type are kept for that list. Any other size opens the dialog manager with one or two
     * buttons and item groups, storing size and type as its menuId and menuType. Both forms end
     * with a title and subtitle for DialogManager, and a non-empty title also becomes the close
     * command's label.
     */
    public static void receiveMenuList(DataBuffer in) {
        try {
            short size = in.getInput().readShort();
            byte types = in.getInput().readByte();
            if (size != -126) {
                String title = in.getInput().readUTF();
                String[] buttons = null;
                byte buttonType = in.getInput().readByte();
                // buttonType 1 gives the title plus the yes label; any other value gives only the
                // title.
                if (buttonType == 1) {
                    buttons = new String[2];
                    buttons[0] = title;
                    buttons[1] = Strings.yesLabel;
                } else {
                    buttons = new String[1];
                    buttons[0] = title;
                }
                byte fbCount = in.getInput().readByte();
                // Each group replaces DialogManager's item list and repeats the attach and option
                // setup, so after the loop the list holds the last group's items.
                for (int i = 0; i < fbCount; i++) {
                    short itemCount = in.getInput().readShort();
                    ObjectList tmpItems = new ObjectList();
                    for (int j = 0; j < itemCount; j++) {
                        MapCharacter ii = new MapCharacter();
                        ii.isPercent = true;
                        ii.itemId = in.getInput().readShort();
                        ii.itemKind = in.getInput().readByte();
                        ii.requiredLevel = in.getInput().readShort();
                        ii.name = in.getInput().readUTF();
                        ii.tier = in.getInput().readByte();
                        ii.marked = in.getInput().readByte();
                        ii.frameOffset = in.getInput().readByte();
                        ii.iconBase = in.getInput().readShort();
                        ii.direction = in.getInput().readByte();
                        ii.selected = in.getInput().readBoolean();
                        ii.hovered = in.getInput().readBoolean();
                        ii.amount = in.getInput().readInt();
                        ii.stackCount = in.getInput().readInt();
                        // This record differs from the common item layout: name comes before tier,
                        // and a kindIndex byte precedes the skills.
                        ii.kindIndex = in.getInput().readByte();

                        byte skillSize = in.getInput().readByte();

                        for (int k = 0; k < skillSize; k++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ii.entries.add(s);
                        }
                        ii.colorIndex = in.getInput().readByte();
                        tmpItems.add(ii);
                    }
                    DialogManager.getInstance().items = tmpItems;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    DialogManager.getInstance().setOptions(buttons);
                    DialogManager.getInstance().optionCount = buttons.length;
                    // Without pointer events, the left soft key is set to the close command.
                    if (!MainCanvas.hasPointerEvents) {
                        ((SoftKeyBar) DialogManager.getInstance()).leftKey = DialogManager.closeCommand;
                    }
                    DialogManager.getInstance().menuId = size;
                    DialogManager.getInstance().menuType = types;
                }
            }
            if (size == -126) {
                GameScreen3.friendList.clear();
                byte oCount = in.getInput().readByte();
                GameScreen3.listMenuId = size;
                GameScreen3.listMenuType = types;
                for (int i = 0; i < oCount; i++) {
                    short itemCount = in.getInput().readShort();
                    for (int j = 0; j < itemCount; j++) {
                        MapCharacter ii = new MapCharacter();
                        ii.isPercent = true;
                        ii.itemId = in.getInput().readShort();
                        ii.itemKind = in.getInput().readByte();
                        ii.requiredLevel = in.getInput().readShort();
                        ii.name = in.getInput().readUTF();
                        ii.tier = in.getInput().readByte();
                        ii.marked = in.getInput().readByte();
                        ii.frameOffset = in.getInput().readByte();
                        ii.iconBase = in.getInput().readShort();
                        ii.direction = in.getInput().readByte();
                        ii.selected = in.getInput().readBoolean();
                        ii.hovered = in.getInput().readBoolean();
                        ii.amount = in.getInput().readInt();
                        ii.stackCount = in.getInput().readInt();
                        ii.kindIndex = in.getInput().readByte();

                        byte skillSize = in.getInput().readByte();
                        for (int k = 0; k < skillSize; k++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ii.entries.add(s);
                        }
                        ii.colorIndex = in.getInput().readByte();
                        GameScreen3.friendList.add(ii);
                    }
                }
            }

            DialogManager.titleText = in.getInput().readUTF();
            DialogManager.subtitleText = in.getInput().readUTF();
            if (!DialogManager.titleText.equals("")) {
                DialogManager.closeCommand.label = DialogManager.titleText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one of three quest lists chosen by the first byte: 0 available, 1 accepted, 2 in
     * progress. The chosen list and its key map are cleared first. Any other type clears nothing
     * and reads only the common header of each record (id short, level byte, hint) before the
     * group section.
     */
    public static void receiveShopList(DataBuffer in) {
        try {
            byte typeA = in.getInput().readByte();
            byte itemCount = in.getInput().readByte();
            if (typeA == 2) {
                GameScreen3.progressQuests.clear();
                GameScreen3.progressQuestKeys.clear();
            }
            if (typeA == 1) {
                GameScreen3.acceptedQuests.clear();
                GameScreen3.acceptedQuestKeys.clear();
            }
            if (typeA == 0) {
                GameScreen3.availableQuests.clear();
                GameScreen3.availableQuestKeys.clear();
            }
            for (int j = 0; j < itemCount; j++) {
                short iFlag = in.getInput().readShort();
                ChoiceItem o = new ChoiceItem(iFlag);
                o.level = in.getInput().readByte();
                o.hint = in.getInput().readUTF();
                String moreFlag;
                switch (typeA) {
                    case 0:
                        o.minValue = in.getInput().readByte();
                        // Key maps are keyed by the decimal string of the number, so minValue 7
                        // stores "7" → "0". The value tells which list the number belongs to.
                        GameScreen3.availableQuestKeys.putWithStringKey(o.minValue + "", "0");
                        moreFlag = in.getInput().readUTF();
                        // Entries are split on '>', so "a>b>c" yields three entries.
                        String dds[] = MathUtil.split(moreFlag, ">");
                        for (int i = 0; i < dds.length; i++) {
                            o.entries.add(dds[i]);
                        }
                        o.state = in.getInput().readByte();
                        in.getInput().readByte();
                        GameScreen3.availableQuests.add(o);
                        break;
                    case 1:
                        o.maxValue = in.getInput().readByte();
                        GameScreen3.acceptedQuestKeys.putWithStringKey(o.maxValue + "", "1");
                        String dd[] = MathUtil.split(in.getInput().readUTF(), ">");
                        for (int i = 0; i < dd.length; i++) {
                            o.pending.add(dd[i]);
                        }
                        o.label = in.getInput().readUTF();
                        in.getInput().readUTF();
                        GameScreen3.acceptedQuests.add(o);
                        break;
                    case 2:
                        o.state = in.getInput().readByte();
                        o.label = in.getInput().readUTF();
                        o.maxValue = in.getInput().readByte();
                        GameScreen3.progressQuestKeys.putWithStringKey(o.maxValue + "", "2");
                        in.getInput().readByte();
                        in.getInput().readUTF();
                        // States 2 and 0 carry a counted list of three-short records, and state 4
                        // carries two shorts. All are skipped so the next quest starts at the
                        // right byte.
                        if (o.state == 2) {
                            byte ll = in.getInput().readByte();
                            for (int i = 0; i < ll; i++) {
                                in.getInput().readShort();
                                in.getInput().readShort();
                                in.getInput().readShort();
                            }
                        } else if (o.state == 0) {
                            byte ll = in.getInput().readByte();
                            for (int i = 0; i < ll; i++) {
                                in.getInput().readShort();
                                in.getInput().readShort();
                                in.getInput().readShort();
                            }
                        } else if (o.state == 4) {
                            in.getInput().readShort();
                            in.getInput().readShort();
                        }
                        GameScreen3.progressQuests.add(o);
                        break;
                }
            }
            // A deferred menu request is served once the accepted list arrives. A failure opening
            // it is ignored, and the flag is still cleared.
            if (typeA == 1 && GameScreen3.pendingMenu) {
                try {
                    MainCanvas.worldScreen.showMenuOptions();
                } catch (Exception e) {
                }
                GameScreen3.pendingMenu = false;
            }
            // Quest groups for DialogManager follow for every type: a count byte, then for each
            // group a name and its ListItem records.
            DialogManager.groupNames = new String[in.getInput().readByte()];
            DialogManager.groupItems = new ObjectList[DialogManager.groupNames.length];
            for (int i = 0; i < DialogManager.groupNames.length; i++) {
                DialogManager.groupItems[i] = new ObjectList();
                DialogManager.groupNames[i] = in.getInput().readUTF();
                byte qCount = in.getInput().readByte();
                for (int j = 0; j < qCount; j++) {
                    ListItem q = new ListItem();
                    q.title = in.getInput().readUTF();
                    q.text = in.getInput().readUTF();
                    q.startIndex = in.getInput().readShort();
                    q.endIndex = in.getInput().readByte();
                    q.flags = in.getInput().readByte();
                    q.level = in.getInput().readShort();
                    DialogManager.groupItems[i].add(q);
                }
            }
            GameScreen3.onQuestsLoaded();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The image id is followed by the raw image bytes, which take the rest of the packet. On small
     * screens the data is also queued in msgQueue, even when no cache entry exists. A known
     * FrameImage gets the decoded image. Ids from Constants.minImageId up to but not including
     * maxImageId widen the tracked maximum size: with a stored maximum height of 40, a 56-pixel
     * image sets maxImageHeight to 56.
     */
    public static void receiveImage(DataBuffer in) {
        try {
            short key_2 = in.getInput().readShort();
            byte[] data = new byte[in.getInput().available()];
            in.getInput().read(data);
            FrameImage ed = (FrameImage) ImageCache.images.lookup("" + key_2);
            if (GameUtil.smallScreen) {
                System.out.println("SAVE IMAGE doc tu server: " + key_2);
                msgQueue.add(new IntFormatter(key_2, data));
            }
            if (ed == null) {
                return;
            }
            // loaded is set to false before the image is replaced.
            ed.loaded = false;
            ed.image = Image.createImage(data, 0, data.length);

            if (ed.image != null) {
                if (key_2 >= Constants.minImageId && key_2 < Constants.maxImageId) {
                    Constants.maxImageHeight = ed.image.getHeight() > Constants.maxImageHeight ? ed.image.getHeight() : Constants.maxImageHeight;
                    Constants.maxImageWidth = ed.image.getWidth() > Constants.maxImageWidth ? ed.image.getWidth() : Constants.maxImageWidth;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up a unit by a byte id with type 2, then splits the text on backspace characters into
     * pages kept in GameScreen3.labels. The first page is shown. If more pages exist, a button
     * with event 2 and a DataViewer carrying the unit's index lets onEvent page through them. A
     * missing unit ends the handler before the text is read.
     */
    public final void receiveDialog(DataBuffer in) {
        try {
            byte uId = in.getInput().readByte();
            Actor dialog = MainCanvas.worldScreen.findUnit(uId, 2);
            if (dialog == null) {
                return;
            }
            String ms = in.getInput().readUTF();
            GameScreen3.labels = Fonts.split(ms, "\b");
            GameScreen3.modeFlag = 0;
            DataViewer ay = new DataViewer();
            ay.speed = dialog.getIndex();
            MenuItem4 eh = new MenuItem4(Strings.questTitle, this, 2, ay);
            // The last argument is true only for a single-page text, so that page is shown as
            // final.
            MainCanvas.showDialog(GameScreen3.labels[GameScreen3.modeFlag], GameScreen3.labels.length > 1 ? eh : null, ay.speed, GameScreen3.labels.length <= 1);
        } catch (Exception ex) {
        }
    }

    /**
     * The wire order is x, y, id, while relocateObject takes x, id, y.
     */
    public static void receiveSetPosition(DataBuffer in) {
        try {
            short x = in.getInput().readShort();
            short y = in.getInput().readShort();
            short layer = in.getInput().readShort();

            MainCanvas.worldScreen.relocateObject(x, layer, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the text over the speaker with 100 as the bubble argument and logs it to chat under
     * the speaker's name. An unknown speaker drops the message.
     */
    public static void receiveSpeechBubble(DataBuffer in) {
        try {
            short speaker_id = in.getInput().readShort();
            String text = in.getInput().readUTF();
            byte type2 = in.getInput().readByte();
            Actor speaker = MainCanvas.worldScreen.findUnit(speaker_id, type2);
            if (speaker == null) {
                return;
            }

            GameScreen3.showBubbleText(speaker, text, 100);
            MainCanvas.mainMenu.addChatLine(Strings.systemName, (byte) 0, Strings.systemName + ": " + Strings.systemName, 0);
            MainCanvas.gameMap.addChatEntry(Strings.systemName, speaker.getName() + ": ", text, (byte) 1, false);
        } catch (Exception ex) {
        }
    }

    public static void removeObject(DataBuffer in) {
        try {
            short id = in.getInput().readShort();
            MainCanvas.worldScreen.removeObject(id);
        } catch (Exception ex) {
        }
    }

    /**
     * For a unit other than the local player, picks StageData entry b from the unit's touchRegion
     * group and passes its originY to setSpeed. A null entry ends the handler.
     */
    public static void receiveSkillIcon(DataBuffer in) {
        try {
            short id = in.getInput().readShort();
            byte b = in.getInput().readByte();
            Actor u = MainCanvas.worldScreen.findUnit(id, 0);
            if (u == null || u == GameScreen3.player) {
                return;
            }
            ObjectList ao = (ObjectList) MainCanvas.worldScreen.touchRegion.get(u.getGroup());
            StageData obj = (StageData) ao.get(b);
            if (obj == null) {
                return;
            }

            u.setSpeed(obj.originY);
        } catch (Exception ex) {
        }
    }

    /**
     * For the local player, a caption string is read and shown (state 2, timer 15) and the level
     * is applied. That string is read only for the local player, so other packets must not carry
     * it. Other units get a floating text 40 pixels above them, for example "+250exp" for 250.
     */
    public static void receiveExpGain(DataBuffer in) {
        try {
            short uId = in.getInput().readShort();
            Actor u = MainCanvas.worldScreen.findUnit(uId, 0);
            if (u == null) {
                return;
            }
            short level = in.getInput().readShort();
            int expGain = in.getInput().readInt();
            if (u.equals(GameScreen3.player)) {
                MainCanvas.worldScreen.captionState = 2;
                MainCanvas.worldScreen.captionTimer = 15;
                String s = in.getInput().readUTF();
                u.setLevel(level);
                MainCanvas.worldScreen.caption = s;
            }

            if (u.equals(GameScreen3.player)) {
                return;
            }

            GameScreen3.addFloatText("+" + expGain + "exp", u.getX(), u.getY() - 40, 3, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the unit's mode and plays effect 47 at its position with a zero time argument.
     */
    public static void receiveStatusEffect(DataBuffer in) {
        try {
            short uId = in.getInput().readShort();
            Actor u = MainCanvas.worldScreen.findUnit(uId, 0);
            if (u == null) {
                return;
            }
            byte status = in.getInput().readByte();
            u.setMode(status);
            u.addEffect(47, u.posX, u.posY, 0L);
        } catch (Exception ex) {
        }
    }

    /**
     * touchRegion is cleared before the try, so a failed parse leaves it empty rather than stale.
     * The packet first lists every group of StageData (origin, three skipped shorts, a limits
     * string). Then the group chosen by curCell gets full details: tag, state, size, name,
     * per-frame data and per-level value tables. That group becomes GameScreen3.itemTable for
     * receivePlayerInfo, while receiveDamage and receiveSkillIcon read touchRegion by group.
     */
    public static void receiveItemTemplates(DataBuffer in) {
        MainCanvas.worldScreen.touchRegion.clear();
        try {
            byte cellCount = in.getInput().readByte();
            for (int i = 0; i < cellCount; i++) {
                ObjectList realCells = new ObjectList();
                MainCanvas.worldScreen.touchRegion.add(realCells);
                byte itemCount = in.getInput().readByte();
                for (int j = 0; j < itemCount; j++) {
                    StageData tt = new StageData();
                    tt.originX = in.getInput().readShort();
                    in.getInput().readShort();
                    in.getInput().readShort();
                    in.getInput().readShort();
                    tt.originY = in.getInput().readShort();

                    String si = in.getInput().readUTF();
                    // Limits come as a comma-separated list: "10,20,30" gives {10, 20, 30}. A
                    // non-number throws NumberFormatException and ends parsing.
                    String data[] = MathUtil.split(si, ",");
                    tt.limits = new short[data.length];
                    for (int k = 0; k < data.length; k++) {
                        tt.limits[k] = Short.parseShort(data[k]);
                    }
                    realCells.add(tt);
                }
            }

            byte curCell = in.getInput().readByte();
            MainCanvas.worldScreen.spawnCount = curCell;
            // curCell must be a valid group index. It is also stored as spawnCount, from which
            // itemTable is taken below.
            ObjectList itemCell = (ObjectList) MainCanvas.worldScreen.touchRegion.get(curCell);
            for (int i = 0; i < itemCell.size(); i++) {
                StageData ii = (StageData) itemCell.get(i);
                ii.tag = in.getInput().readUTF();
                ii.state = in.getInput().readByte();
                ii.width = in.getInput().readShort();
                ii.height = in.getInput().readShort();
                ii.name = in.getInput().readUTF();
                byte imgCount = in.getInput().readByte();
                // imgCount sizes every per-frame array of this entry, including each level's value
                // rows.
                ii.data = new byte[imgCount];
                in.getInput().read(ii.data);
                // Entries in stateDone carry no frame index or delay data in the packet. Entries
                // in stateActive also carry an int offset per frame.
                if (ii.state != StageData.stateDone) {
                    ii.frameIndices = new short[imgCount];
                    ii.frameDelays = new short[imgCount];
                    if (ii.state == StageData.stateActive) {
                        ii.offsets = new int[imgCount];
                    }
                    for (int k = 0; k < imgCount; k++) {
                        ii.frameIndices[k] = in.getInput().readShort();
                        ii.frameDelays[k] = in.getInput().readShort();
                        if (ii.state == StageData.stateActive) {
                            ii.offsets[k] = in.getInput().readInt();
                        }
                    }
                }
                byte levelCount = in.getInput().readByte();
                for (int j = 0; j < levelCount; j++) {
                    SkillLevel lv = new SkillLevel();
                    lv.levelId = in.getInput().readShort();
                    byte slotCount = in.getInput().readByte();
                    // values holds slotCount rows of imgCount ints, read row by row, so 2 slots
                    // and 3 frames read 6 ints.
                    lv.values = new int[slotCount][];
                    for (int k = 0; k < slotCount; k++) {
                        lv.values[k] = new int[imgCount];
                        for (int r = 0; r < imgCount; r++) {
                            lv.values[k][r] = in.getInput().readInt();
                        }
                    }
                    ii.entries.add(lv);
                }
                ii.frameTimes = new int[imgCount];
                for (int k = 0; k < imgCount; k++) {
                    ii.frameTimes[k] = in.getInput().readInt();
                }

                // Assigned on every pass with the same list. If the group is empty, itemTable
                // keeps its previous value.
                GameScreen3.itemTable = (ObjectList) MainCanvas.worldScreen.touchRegion.get(MainCanvas.worldScreen.spawnCount);
            }

            // In battle, every item flag is set to 1, one flag per itemTable entry, and the quick
            // slots are refreshed.
            if (GameScreen3.battleActive) {
                Player.itemFlags = new byte[GameScreen3.itemTable.size()];
                for (int k = 0; k < Player.itemFlags.length; k++) {
                    Player.itemFlags[k] = 1;
                }
                GameScreen.refreshSlots();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * killNpc runs for the first id whatever follows. The second id names a monster. monsterId 88
     * is removed at once, clearing the dialog entity, the special image flag and the target. Other
     * monsters stay in the list with status 5 and a delay of 10, and the target is released if
     * they held it.
     */
    public static void receiveRemoveItem(DataBuffer in) {
        try {
            short itemId = in.getInput().readShort();
            short layer = in.getInput().readShort();
            MainCanvas.worldScreen.killNpc(itemId);
            Monster2 monster = MainCanvas.worldScreen.findUnitById(layer);
            if (monster == null) {
                return;
            }
            if (monster.monsterId == 88) {
                GameScreen3.dialogEntity = null;
                GameScreen3.hasSpecialImage = false;
                MainCanvas.worldScreen.units.remove(monster);
                MainCanvas.worldScreen.currentTarget = null;
                return;
            }

            if (MainCanvas.worldScreen.currentTarget != null && monster.equals(MainCanvas.worldScreen.currentTarget)) {
                MainCanvas.worldScreen.currentTarget = null;
            }
            monster.status = 5;
            monster.setDelay(10);
        } catch (Exception ex) {
        }
    }

    /**
     * Template records are added to MonsterInfo.templates, keyed by the decimal string of their
     * id, without clearing earlier entries. The type and frame registries are replaced with new
     * maps, then filled group by group with FrameData per monster id.
     */
    public static void receiveMonsterTemplates(DataBuffer in) {
        try {
            short cellCount = in.getInput().readShort();
            for (int i = 0; i < cellCount; i++) {
                String gName = in.getInput().readUTF();
                short gId = in.getInput().readShort();
                short entries = in.getInput().readShort();
                byte group = in.getInput().readByte();
                short count = in.getInput().readShort();
                byte flags = in.getInput().readByte();
                MonsterInfo data = new MonsterInfo(gId, gName, group, entries, count, flags);
                MonsterInfo.templates.putWithStringKey(gId + "", data);
            }

            byte monsters = in.getInput().readByte();

            GameScreen3.typeRegistry = new ObjectMap();
            GameScreen3.frameRegistry = new ObjectMap();
            for (int i = 0; i < monsters; i++) {
                short groupId = in.getInput().readShort();
                GameScreen3.typeRegistry.putWithStringKey(groupId + "", new Short(groupId));
                byte frames = in.getInput().readByte();
                for (int j = 0; j < frames; j++) {
                    short monsterId = in.getInput().readShort();
                    byte dirCount = in.getInput().readByte();
                    // For each direction, a slot count is read, then all frame bytes, then all
                    // delay bytes. With 3 slots that is 3 frames followed by 3 delays, not
                    // alternating pairs.
                    byte xtiles[][] = new byte[dirCount][];
                    byte tiles[][] = new byte[dirCount][];
                    for (int k = 0; k < dirCount; k++) {
                        byte slotCount = in.getInput().readByte();
                        xtiles[k] = new byte[slotCount];
                        tiles[k] = new byte[slotCount];
                        for (int r = 0; r < slotCount; r++) {
                            xtiles[k][r] = in.getInput().readByte();
                        }
                        for (int r = 0; r < slotCount; r++) {
                            tiles[k][r] = in.getInput().readByte();
                        }
                    }
                    FrameData lst2 = new FrameData();
                    lst2.frames = xtiles;
                    lst2.delays = tiles;
                    GameScreen3.frameRegistry.putWithStringKey(monsterId + "", lst2);
                }
            }
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows another player's equipment. An unknown id gets a fresh Player carrying that id, and
     * the local player's own id resolves to GameScreen3.player. After the offsets and up to ff
     * equipment records, an optional text-and-counters block is read in its own try, then the
     * items are set. The inventory panel opens on the player only when the id is not the local
     * player's.
     */
    public static void receiveMonsterUpdate(DataBuffer in) {
        try {
            short uid = in.getInput().readShort();
            Actor u = MainCanvas.worldScreen.findUnit(uid, 0);
            if (u == null) {
                u = new Player();
                if (GameScreen3.player != null && uid != GameScreen3.player.layer) {
                    u.layer = uid;
                }
            }
            if (GameScreen3.player != null && uid == GameScreen3.player.layer) {
                u = GameScreen3.player;
            }
            if (u != null) {
                short offsets[] = new short[in.getInput().readByte()];
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] = in.getInput().readShort();
                }
                u.applyOffsets(offsets);
                byte ff = in.getInput().readByte();
                MapCharacter fts[] = new MapCharacter[ff];
                for (int i = 0; i < ff; i++) {
                    fts[i] = null;
                    byte itemId = in.getInput().readByte();
                    // -1 or lower marks an empty slot. It stays null and has no further bytes.
                    if (itemId > -1) {
                        fts[i] = new MapCharacter();
                        fts[i].itemId = itemId;
                        fts[i].tier = in.getInput().readByte();
                        fts[i].requiredLevel = in.getInput().readShort();
                        fts[i].name = in.getInput().readUTF();
                        fts[i].frameOffset = in.getInput().readByte();
                        fts[i].iconBase = in.getInput().readShort();
                        fts[i].direction = in.getInput().readByte();
                        // colorIndex is read before the skills and again after them; the later
                        // value is the one kept.
                        fts[i].colorIndex = in.getInput().readByte();
                        byte skillCount = in.getInput().readByte();
                        fts[i].entries = new ObjectList();
                        for (int k = 0; k < skillCount; k++) {
                            Skill skill = new Skill();
                            skill.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            skill.low = in.getInput().readInt();
                            skill.high = in.getInput().readInt();
                            fts[i].entries.add(skill);
                        }
                        fts[i].colorIndex = in.getInput().readByte();
                    }
                }
                // All five reads come before any setter, so if this block is short, none of the
                // setters run.
                try {
                    String mess = in.getInput().readUTF();
                    int type = in.getInput().readInt();
                    int fFlag = in.getInput().readInt();
                    int b = in.getInput().readInt();
                    int aDelay = in.getInput().readInt();
                    u.setText(mess);
                    u.onTimer(type);
                    u.onKey(b);
                    u.onFrame(fFlag);
                    u.onCount(aDelay);
                } catch (Exception e) {
                }
                u.setItems(fts);
                if (uid != GameScreen3.player.layer) {
                    InventoryPanel.viewedPlayer = (Player) u;
                    InventoryPanel.getInstance().switchTo(MainCanvas.worldScreen);
                    MainCanvas.clearPopup();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup tables, read in this order: item templates (only the id is kept; six fields are
     * skipped), item categories, category names, five stats, map types, then optional VIP levels
     * and camp flag, and a list of ids passed to RecordStore.remember. The category-name count
     * also sizes OptionData.flags and unlocked, which receivePlayerInfo writes into.
     */
    public static void receiveCategories(DataBuffer in) {
        try {
            short categoryCount = in.getInput().readShort();
            for (int i = 0; i < categoryCount; i++) {
                short itemId = in.getInput().readShort();
                in.getInput().readUTF();
                in.getInput().readUTF();
                in.getInput().readByte();
                in.getInput().readUTF();
                in.getInput().readByte();
                in.getInput().readByte();
                ItemData aq = new ItemData();
                ItemData.templates.putWithStringKey(itemId + "", aq);
            }
            // The count is unsigned, so it ranges from 0 to 255. Each ItemCategory gets its loop
            // index as id.
            short length_4 = (short) in.getInput().readUnsignedByte();
            ItemData.categories.clear();
            for (int k = 0; k < length_4; k++) {

                ItemCategory it = new ItemCategory(k, in.getInput().readUTF(), in.getInput().readByte());
                it.groupType = in.getInput().readByte();
                ItemData.categories.add(it);
            }

            byte mapCount = in.getInput().readByte();
            GameScreen3.categoryNames = new String[mapCount];
            OptionData.flags = new boolean[mapCount];
            OptionData.unlocked = new boolean[mapCount];
            for (int i = 0; i < mapCount; i++) {
                GameScreen3.categoryNames[i] = in.getInput().readUTF();
            }

            GameScreen3.stats5 = new short[5];
            for (int i = 0; i < GameScreen3.stats5.length; i++) {
                short a = in.getInput().readShort();
                GameScreen3.stats5[i] = a;
            }
            short mapSize = in.getInput().readShort();
            for (int i = 0; i < mapSize; i++) {
                short mapId = in.getInput().readShort();
                byte mType = in.getInput().readByte();
                // Map types are stored as decimal strings keyed by map id, so map 12 of type 3 is
                // stored as "12" → "3".
                GameScreen3.extraData.putWithStringKey(mapId + "", mType + "");
            }
            // vipLevel is both presence marker and count. A missing byte gives -1 and leaves
            // vipLevels as it was; 0 gives an empty array.
            byte vipLevel = -1;
            try {
                vipLevel = in.getInput().readByte();
            } catch (Exception e) {
                vipLevel = -1;
            }
            if (vipLevel > -1) {
                DialogManager.vipLevels = new byte[vipLevel];
                for (int i = 0; i < vipLevel; i++) {
                    DialogManager.vipLevels[i] = in.getInput().readByte();
                }
            }
            byte myCamp = 0;
            try {
                myCamp = in.getInput().readByte();
            } catch (Exception e) {
                myCamp = 0;
            }

            // Only 0 and 1 change campFlag; any other byte leaves it as it was.
            if (myCamp == 0) {
                MainCanvas.worldScreen.campFlag = false;
            }
            if (myCamp == 1) {
                MainCanvas.worldScreen.campFlag = true;
            }
            // isGold is the count of int ids that follow.
            short isGold = in.getInput().readShort();
            for (int i = 0; i < isGold; i++) {
                int id = in.getInput().readInt();
                RecordStore.remember(id + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a byte blob by its unsigned id; the data is the rest of the packet. Ids below 1000 go
     * to the MonsterInfo template with that id. Ids from 1000 up go to the EffectData in
     * ImageCache.frames, except ids from minImageId up to but not including maxImageId, which this
     * handler ignores.
     */
    public static void receiveBinaryData(DataBuffer in) {
        try {
            int index = in.getInput().readUnsignedShort();
            byte[] aData = new byte[in.getInput().available()];
            in.getInput().read(aData);
            if (index < 1000) {
                MonsterInfo bvx = (MonsterInfo) MonsterInfo.templates.lookup("" + index);
                // An id below 1000 with no template gives a null lookup, and the resulting
                // exception is printed.
                bvx.setBytes(aData);
            } else {
                if (index < Constants.minImageId || index >= Constants.maxImageId) {
                    EffectData dq = (EffectData) ImageCache.frames.lookup("" + index);
                    if (dq == null) {
                        return;
                    }
                    dq.setBytes(aData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty type string shows a plain OK box; anything else goes to showPrompt together with
     * the message.
     */
    public static void receiveMessageBox(DataBuffer in) {
        try {
            String ms = in.getInput().readUTF();
            String type = in.getInput().readUTF();
            if (type.equals("")) {
                MainCanvas.showOk(ms);
            } else {
                MainCanvas.showPrompt(ms, type);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the current address and port into ServerListMenu's pending fields and persists them
     * under "addressSave" and "portSave". The port is stored as the decimal string of the short
     * value.
     */
    public static void saveServerAddress() {
        try {
            ServerListMenu.pendingAction = NetworkState.address;
            ServerListMenu.pendingIndex = (short) NetworkState.port;
            RecordStore.store("portSave", ServerListMenu.pendingIndex + "");
            RecordStore.store("addressSave", ServerListMenu.pendingAction);
        } catch (Exception e) {
        }
    }

    /**
     * Spawns a skill effect described by the server. objType 0 and 2 create a SkillEffect that is
     * added straight to units when the loop byte is 0 and queued through EntityLists.enqueueAdd
     * otherwise. objType 1 attaches the effect to the unit found by layer and fType. Damage above
     * 0 is shown as "-N" above that unit, raised by its getHealth() value.
     */
    public static void receiveOptionsRecord(DataBuffer in) {
        try {
            byte objType = in.getInput().readByte();

            short objectId = in.getInput().readShort();
            short layer = in.getInput().readShort();
            int timeCount = in.getInput().readInt();
            // A positive duration becomes an absolute time: 5000 read at time T gives T + 5000.
            // Zero or negative values are kept as they are.
            long time = (long) timeCount + (timeCount > 0 ? System.currentTimeMillis() : 0);
            short w = in.getInput().readShort();
            short h = in.getInput().readShort();
            byte fType = in.getInput().readByte();
            byte loop = in.getInput().readByte();
            byte flags = in.getInput().readByte();
            in.getInput().readByte();
            int damageHp = in.getInput().readInt();
            byte dType = in.getInput().readByte();
            byte fRemove = in.getInput().readByte();
            byte snd = in.getInput().readByte();
            byte loopDelay = 0;
            try {
                loopDelay = in.getInput().readByte();
            } catch (Exception e) {
                loopDelay = 0;
            }
            Actor p = MainCanvas.worldScreen.findUnit(layer, fType);
            // The text style is 1 for fType 0 and 2 otherwise.
            int type = 2;
            if (fType == 0) {
                type = 1;
            }
            if (damageHp > 0 && p != null) {
                MainCanvas.worldScreen.addText("-" + damageHp, type, p.posX, p.posY - p.getHealth(), 1, -2);
            }
            // Three bytes become booleans by different rules: flags must equal 1, while fRemove
            // and snd must equal 0.
            boolean followY = false;
            if (flags == 1) {
                followY = true;
            }
            boolean followX = false;
            if (fRemove == 0) {
                followX = true;
            }
            boolean colorF = false;
            if (snd == 0) {
                colorF = true;
            }

            if (objType == 0) {
                // objType 0 uses the constructor without a time; objType 2 passes the computed
                // time.
                SkillEffect ep = new SkillEffect((int) objectId, (int) w, (int) h, (long) dType);
                ep.serverSpawned = true;
                ep.loopDelay = loopDelay;
                if (loop == 0) {
                    MainCanvas.worldScreen.units.add(ep);
                } else {
                    EntityLists.enqueueAdd(ep);
                }
            } else if (objType == 2) {
                SkillEffect ep = new SkillEffect(objectId, w, h, time, dType);
                ep.serverSpawned = true;
                ep.loopDelay = loopDelay;
                if (loop == 0) {
                    MainCanvas.worldScreen.units.add(ep);
                } else {
                    EntityLists.enqueueAdd(ep);
                }
            }
            if (objType == 1) {
                if (p != null) {
                    p.spawnFull(objectId, w, h, time, followY, followX, colorF, dType, loopDelay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies HP and MP values to an actor and shows floating texts for gold and a second counter,
     * 35 pixels above it. The optional trailing byte flag_cm, when 0 to 3, adds an empty text in
     * styles 8 to 11. When that byte is present, an actor other than the local player gets nothing
     * while MainCanvas.effects.enabledFlags[2] is off, not even the HP and MP update. Without the
     * byte, the update still runs and only the texts are suppressed.
     */
    public static void receiveDamageText(DataBuffer in) {
        try {
            short targetWId = in.getInput().readShort();
            int damageHp = in.getInput().readInt();
            int damageMp = in.getInput().readInt();
            int goldB = in.getInput().readInt();
            int love = in.getInput().readInt();
            byte entityType = in.getInput().readByte();
            byte actionId = in.getInput().readByte();
            String log = in.getInput().readUTF();
            Actor actor = MainCanvas.worldScreen.findUnit(targetWId, entityType);
            byte flag_cm = -1;
            try {
                flag_cm = in.getInput().readByte();
            } catch (Exception e) {
                flag_cm = -1;
            }
            if (flag_cm != -1 && actor != null) {
                if (!actor.equals(GameScreen3.player) && !MainCanvas.effects.enabledFlags[2]) {
                    return;
                }
                if (flag_cm == 0) {
                    GameScreen3.addFloatText("", actor.posX, actor.posY - 35, 8, true);
                } else if (flag_cm == 1) {
                    GameScreen3.addFloatText("", actor.posX, actor.posY - 35, 9, true);
                } else if (flag_cm == 2) {
                    GameScreen3.addFloatText("", actor.posX, actor.posY - 35, 10, true);
                } else if (flag_cm == 3) {
                    GameScreen3.addFloatText("", actor.posX, actor.posY - 35, 11, true);
                }
            }

            if (actor == null) {
                return;
            }
            actor.onTimer(damageHp);
            actor.onKey(damageMp);

            if (!actor.equals(GameScreen3.player) && !MainCanvas.effects.enabledFlags[2]) {
                return;
            }
            // Positive gold uses style 7 with a plus sign ("+50"). Negative gold uses style 1 with
            // the number's own minus ("-50"). Zero shows nothing. love works the same way with
            // styles 6 and 5.
            if (goldB > 0) {
                GameScreen3.addFloatText("+" + goldB, actor.posX, actor.posY - 35, 7, true);
            } else if (goldB < 0) {
                GameScreen3.addFloatText(goldB + "", actor.posX, actor.posY - 35, 1, true);
            }

            if (love > 0) {
                GameScreen3.addFloatText("+" + love, actor.posX, actor.posY - 35, 6, true);
            } else if (love < 0) {
                GameScreen3.addFloatText(love + "", actor.posX, actor.posY - 35, 5, true);
            }

            if (!log.equals("")) {
                GameScreen3.addFloatText(log, actor.posX, actor.posY - 35, actionId, true);
            }
        } catch (Exception d) {
        }
    }

    /**
     * A non-empty guild string routes the message to that channel with the sender as prefix;
     * otherwise it is a private line from the sender. The main-menu line is added only while the
     * map chat is open. actionCounter is raised only from 0 or below, so this handler brings it to
     * at most 1. Only non-guild messages with type2 1 call notifyMessage.
     */
    public static void receiveChatMessage(DataBuffer in) {
        try {
            String from = in.getInput().readUTF();
            String title = in.getInput().readUTF();
            byte type2 = in.getInput().readByte();
            String guild = in.getInput().readUTF();
            if (!guild.equals("")) {
                if (!MainCanvas.gameMap.chatClosed) {
                    MainCanvas.mainMenu.addChatLine(guild, (byte) 0, from + ": " + Strings.systemName, 0);
                }
                MainCanvas.gameMap.addChatEntry(guild, from + ": ", title, (byte) 0, false);
                if (MainCanvas.gameMap != null && !MainCanvas.gameMap.chatClosed && GameScreen3.actionCounter <= 0) {
                    GameScreen3.actionCounter++;
                }
            } else {
                if (!MainCanvas.gameMap.chatClosed) {
                    MainCanvas.mainMenu.addChatLine(from, (byte) 0, Strings.systemName, 0);
                }
                MainCanvas.gameMap.addChatEntry(from, from + ": ", title, (byte) 0, false);
                if (MainCanvas.gameMap != null && !MainCanvas.gameMap.chatClosed && GameScreen3.actionCounter <= 0) {
                    GameScreen3.actionCounter++;
                }
                if (type2 == 0) {
                    return;
                }
                if (type2 == 1) {
                    MainCanvas.notifyMessage();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up the unit by id and type and sets its team from the value byte.
     */
    public static void receiveFlag(DataBuffer in) {
        try {
            short id = in.getInput().readShort();
            byte type = in.getInput().readByte();
            byte value = in.getInput().readByte();
            Actor u = MainCanvas.worldScreen.findUnit(id, type);
            if (u == null) {
                return;
            }
            u.setTeam(value);
        } catch (Exception e) {
        }
    }

    /**
     * Only type 0 carries a message; other types end after the type byte.
     */
    public static void receiveNotice(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            if (type != 0) {
                return;
            }
            String mess = in.getInput().readUTF();
            MainCanvas.mainMenu.addChatLine(mess, (byte) 1, Strings.messageTitle, 0);
            GameScreen3.actionCounter++;
        } catch (Exception ex) {
        }
    }

    public static void receiveWarning(DataBuffer in) {
        try {
            short typeB = in.getInput().readShort();
            String mess = in.getInput().readUTF();
            int timeout = in.getInput().readInt();
            MainCanvas.mainMenu.addChatLine(mess, (byte) 4, Strings.noticeLabel, timeout, typeB);
            GameScreen3.actionCounter++;
        } catch (Exception ex) {
        }
    }

    /**
     * flags selects the record layout. 0 and 2 are player rows with appearance offsets: 0 has a
     * skipped string after the class byte, and 2 a skipped int. 1 is party rows of name and member
     * limit. Each form ends with button labels and is shown through sceneManager.showList with
     * flags as the list kind.
     */
    public static void receiveGroupList(DataBuffer in) {
        try {
            byte flags = in.getInput().readByte();
            String caption = in.getInput().readUTF();
            short size = in.getInput().readShort();
            if (flags == 0) {
                ObjectList pl = new ObjectList();
                for (int o = 0; o < size; o++) {
                    Player u = new Player();
                    u.posX2 = in.getInput().readShort();
                    u.nameLabel = in.getInput().readUTF();
                    u.rank = (short) in.getInput().readUnsignedByte();
                    u.expValue = in.getInput().readInt();
                    in.getInput().readLong();
                    u.classId = in.getInput().readByte();
                    in.getInput().readUTF();
                    if (flags == 1) {
                        in.getInput().readByte();
                    }
                    short offsets[] = new short[in.getInput().readByte()];
                    for (int i = 0; i < offsets.length; i++) {
                        offsets[i] = in.getInput().readShort();
                    }
                    u.applyOffsets(offsets);
                    pl.add(u);
                }
                byte bCount = in.getInput().readByte();
                String btns[] = new String[bCount];
                for (int i = 0; i < btns.length; i++) {
                    btns[i] = in.getInput().readUTF();
                }
                MainCanvas.sceneManager.showList(pl, flags, caption, btns);
            } else if (flags == 1) {
                ObjectList gl = new ObjectList();
                for (int i = 0; i < size; i++) {
                    String partyName = in.getInput().readUTF();
                    byte maxMember = in.getInput().readByte();
                    // Parties are numbered by their order in the packet.
                    gl.add(new PartyMember((byte) i, maxMember, partyName));
                }
                byte bCount = in.getInput().readByte();
                String btns[] = new String[bCount];
                for (int i = 0; i < btns.length; i++) {
                    btns[i] = in.getInput().readUTF();
                }
                MainCanvas.sceneManager.showList(gl, flags, caption, btns);
            } else if (flags == 2) {
                ObjectList pl = new ObjectList();
                for (int o = 0; o < size; o++) {
                    Player u = new Player();
                    u.posX2 = in.getInput().readShort();
                    u.nameLabel = in.getInput().readUTF();
                    u.rank = (short) in.getInput().readUnsignedByte();
                    u.expValue = in.getInput().readInt();
                    in.getInput().readLong();
                    u.classId = in.getInput().readByte();
                    in.getInput().readInt();
                    short offsets[] = new short[in.getInput().readByte()];
                    for (int i = 0; i < offsets.length; i++) {
                        offsets[i] = in.getInput().readShort();
                    }

                    u.applyOffsets(offsets);

                    pl.add(u);
                }
                byte bCount = in.getInput().readByte();
                String btns[] = new String[bCount];
                for (int i = 0; i < btns.length; i++) {
                    btns[i] = in.getInput().readUTF();
                }
                MainCanvas.sceneManager.showList(pl, flags, caption, btns);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 lists choices, marks the one whose text equals current as selected, and skips a
     * short, a string and a byte per row. Type 1 adds a chat line.
     */
    public static void receiveMailList(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            switch (type) {
                case 0:
                    ObjectList mn = new ObjectList();
                    String current;
                    byte count;
                    current = in.getInput().readUTF();
                    count = in.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        TextItem dg = new TextItem();
                        dg.text = in.getInput().readUTF();
                        if (dg.text.equals(current)) {
                            dg.selected = true;
                        }
                        in.getInput().readShort();
                        in.getInput().readUTF();
                        in.getInput().readByte();
                        mn.add(dg);
                    }
                    MainCanvas.sceneManager.showList(mn, 3, Strings.selectTitle, current);
                    MainCanvas.worldScreen.mode = 0;
                    break;
                case 1:
                    String v = in.getInput().readUTF();
                    MainCanvas.mainMenu.addChatLine(v, (byte) 2, Strings.questCancelTitle, 0);
                    GameScreen3.actionCounter++;
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Events 0 and 1 come from the buttons made in showConfirmDialog: each sends the stored menuId
     * and menuType, with 1 for the first button and 0 for the second. Event 2 advances the pages
     * from receiveDialog. With three pages, the first press shows page 1 with another next button,
     * and the second shows page 2 as final.
     */
    public final void onEvent(int event_id, Object obj) {
        switch (event_id) {
            case 0:
                MainCanvas.clearPopup();
                PacketSender.getInstance().sendUnitOrderFlagsAlt(menuId, menuType, (byte) 1);
                break;
            case 1:
                MainCanvas.clearPopup();
                PacketSender.getInstance().sendUnitOrderFlagsAlt(menuId, menuType, (byte) 0);
                break;
            case 2:
                DataViewer ay = (DataViewer) obj;
                DataViewer ay2 = new DataViewer();
                GameScreen3.modeFlag++;
                // Each page before the last gets a fresh DataViewer that carries the same speed
                // value forward.
                if (GameScreen3.modeFlag < GameScreen3.labels.length - 1) {
                    ay2.speed = ay.speed;
                    MenuItem4 eh = new MenuItem4(Strings.questTitle, this, 2, ay2);
                    MainCanvas.showDialog(GameScreen3.labels[GameScreen3.modeFlag], eh, ay2.speed, false);
                    return;
                }
                MainCanvas.showDialog(GameScreen3.labels[GameScreen3.modeFlag], null, ay.speed, true);
                break;
        }

    }

    public final void onCommand(UiElement element, int command, int timer, int mode, Object extra) {
    }

    /**
     * The duration hp is in seconds, so 30 gives an expiry 30000 ms from now. A type2 other than
     * -1 drives the single active Notice dialog: it is set for hp above 0, removed for 0, and left
     * alone for negative values. type2 -1 with hp 0 or more updates the countdown label whose
     * styleId equals layer, creating it first if none exists, and isDetach -2 marks it expired.
     */
    public final void receiveNoticeTimer(DataBuffer in) {
        try {
            byte type2 = in.getInput().readByte();
            short layer = in.getInput().readShort();
            short w = -1;
            String name = in.getInput().readUTF();
            int hp = in.getInput().readInt();
            byte isDetach = -1;
            // Icon id and detach byte are optional together; if either read fails, both fall back
            // to -1.
            try {
                w = in.getInput().readShort();
                isDetach = in.getInput().readByte();
            } catch (Exception e) {
                w = -1;
                isDetach = -1;
            }
            long expire = GameUtil.nowMillis() + hp * 1000;
            if (type2 != -1) {
                if (hp > 0) {
                    GameScreen3.activeDialog = new Notice(expire, name);
                }
                if (hp == 0) {
                    GameScreen3.activeDialog = null;
                }
            }

            if (type2 == -1 && hp >= 0) {
                CountdownLabel g = findActorById(layer);
                if (g == null) {
                    g = new CountdownLabel(layer, w, hp, name, isDetach);
                    GameScreen3.floatingTexts.add(g);
                }
                if (g == null) {
                    return;
                }
                g.text = name;
                g.iconId = w;
                g.setDuration(hp);
                if (isDetach == -2) {
                    g.expired = true;
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan of GameScreen3.floatingTexts for the first CountdownLabel whose styleId equals
     * id, skipping nulls. Returns null when none matches. Every entry is cast to CountdownLabel.
     */
    private static CountdownLabel findActorById(int id) {
        for (int i = 0; i < GameScreen3.floatingTexts.size(); i++) {
            CountdownLabel a = (CountdownLabel) GameScreen3.floatingTexts.get(i);
            if (a != null) {
                if (a.styleId == id) {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Each row carries only icon, direction and stack count. The list is shown under the string
     * key that comes before the rows.
     */
    public static void receiveItemList(DataBuffer in) {
        try {
            byte count = in.getInput().readByte();
            String key_1 = in.getInput().readUTF();
            ObjectList items = new ObjectList();
            for (int i = 0; i < count; i++) {
                MapCharacter value = new MapCharacter();
                value.iconBase = in.getInput().readShort();
                value.direction = in.getInput().readByte();
                value.stackCount = in.getInput().readInt();
                GameUtil.log("so luong item " + value.stackCount);
                items.add(value);
            }
            MainCanvas.showItemList(key_1, items);
        } catch (Exception ex) {
        }
    }

    /**
     * A block is stored only when its declared length is positive and no larger than the bytes
     * still available, so a truncated packet stores nothing. The key is built from the index and
     * the current map id and passed through loadImageOrCache before storing; index 2 on map 15
     * gives "bigimgmap2@15".
     */
    public static void receiveBigMap(DataBuffer in) {
        try {
            byte index = in.getInput().readByte();
            int count = in.getInput().readInt();

            if (count > 0 && count <= in.getInput().available()) {
                byte data[] = new byte[count];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.getInput().readByte();
                }

                String tag = MainCanvas.loadImageOrCache("bigimgmap" + index + "@" + Flags3.mapId);
                RecordStore.storeBytes(tag, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * markedIds is set to null first, so a failed count read leaves null rather than the previous
     * list.
     */
    public static void receiveShortList(DataBuffer in) {
        try {
            MainCanvas.worldScreen.markedIds = null;
            byte count = in.getInput().readByte();
            MainCanvas.worldScreen.markedIds = new short[count];
            for (int i = 0; i < count; i++) {
                MainCanvas.worldScreen.markedIds[i] = in.getInput().readShort();
            }
        } catch (Exception e) {
        }
    }

    /**
     * count totals groups plus entries: two groups of 3 and 4 names give 2 + 3 + 4 = 9, which is
     * passed to showList with the groups. selectedRow is reset to -1 first and set from the packet
     * only after all groups are read.
     */
    public static void receiveOptionList(DataBuffer in) {
        try {
            MainCanvas.sceneManager.selectedRow = -1;
            ObjectList lst = new ObjectList();

            String current = in.getInput().readUTF();
            int count = 0;
            byte lCount = in.getInput().readByte();
            count += lCount;
            for (int i = 0; i < lCount; i++) {
                GroupData bs = new GroupData();
                bs.groupName = in.getInput().readUTF();
                byte ss = in.getInput().readByte();
                count += ss;
                bs.entryNames = new String[ss];
                for (int j = 0; j < bs.entryNames.length; j++) {
                    bs.entryNames[j] = in.getInput().readUTF();
                }
                lst.add(bs);
            }

            MainCanvas.sceneManager.selectedRow = in.getInput().readShort();
            MainCanvas.sceneManager.showList(lst, 4, current, count);
        } catch (Exception e) {
        }
    }

    /**
     * A timeout byte of -1 calls GameMain's close and then shows the text. Any other value sets
     * the loading screen's wait to that many seconds from now (5 gives 5000 ms) and reconnects,
     * without showing the text.
     */
    public static void receiveTimeout(DataBuffer in) {
        try {
            String content = in.getInput().readUTF();
            byte timeout = in.getInput().readByte();
            if (timeout == -1) {
                GameMain.getInstance().close();
                MainCanvas.showOk(content);
            } else {
                LoadingScreen.waitUntil = GameUtil.nowMillis() + timeout * 1000;
                NetworkState.getInstance().reconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A chat message with an item attached in the common record layout. The item, sender id and
     * name go to addChatLine with message kind 8 and the int type.
     */
    public static void receiveMessage(DataBuffer in) {
        try {
            int type = in.getInput().readInt();
            String id = in.getInput().readUTF();
            String name = in.getInput().readUTF();
            String mess = in.getInput().readUTF();

            MapCharacter value = new MapCharacter();
            value.itemId = in.getInput().readShort();
            value.itemKind = in.getInput().readByte();
            value.requiredLevel = in.getInput().readShort();
            value.tier = in.getInput().readByte();
            value.name = in.getInput().readUTF();
            value.marked = in.getInput().readByte();
            value.frameOffset = in.getInput().readByte();
            value.iconBase = in.getInput().readShort();
            value.direction = in.getInput().readByte();
            value.selected = in.getInput().readBoolean();
            value.hovered = in.getInput().readBoolean();
            value.amount = in.getInput().readInt();
            value.stackCount = in.getInput().readInt();
            byte skillSize = in.getInput().readByte();
            for (int j = 0; j < skillSize; j++) {
                Skill s = new Skill();
                s.id = (short) in.getInput().readUnsignedByte();
                in.getInput().readByte();
                s.low = in.getInput().readInt();
                s.high = in.getInput().readInt();
                value.entries.add(s);
            }
            value.colorIndex = in.getInput().readByte();

            MainCanvas.mainMenu.addChatLine(mess, (byte) 8, Strings.chatTitle, type, value, id, name);
            GameScreen3.actionCounter++;

        } catch (Exception e) {
        }
    }

    /**
     * The format byte is stored before the blocks. Each block is an id, a short length and the
     * data, handed to Constants.setBytes, and onMapDataLoaded runs once after all blocks. A length
     * above 32767 reads as negative and throws.
     */
    public static void receiveMapData(DataBuffer in) {
        try {
            Constants.mapFormat = in.getInput().readByte();
            int count = in.getInput().readInt();
            for (int i = 0; i < count; i++) {
                short fid = in.getInput().readShort();
                short size = in.getInput().readShort();
                byte data[] = new byte[size];
                in.getInput().read(data);
                Constants.setBytes(data, fid);
            }

            Player.onMapDataLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds BookScreen.pages2. Each record is a reduced item layout, followed by a byte-counted
     * list of slot offsets and a byte-counted list of strings that is read but not stored. The
     * book screen is switched to after each record is added.
     */
    public static void receiveNpcList(DataBuffer in) {
        try {
            BookScreen.pages2.clear();
            byte count = in.getInput().readByte();
            for (int i = 0; i < count; i++) {
                MapCharacter bz = new MapCharacter();
                bz.itemId = in.getInput().readShort();
                bz.isPercent = true;
                bz.name = in.getInput().readUTF();
                bz.requiredLevel = in.getInput().readShort();
                bz.tier = in.getInput().readByte();
                bz.iconBase = in.getInput().readShort();
                bz.direction = in.getInput().readByte();
                bz.amount = in.getInput().readInt();
                bz.kindIndex = in.getInput().readByte();
                byte skillSize = in.getInput().readByte();

                for (int j = 0; j < skillSize; j++) {
                    Skill s = new Skill();
                    s.id = (short) in.getInput().readUnsignedByte();
                    in.getInput().readByte();
                    s.low = in.getInput().readInt();
                    s.high = in.getInput().readInt();
                    bz.entries.add(s);
                }
                bz.colorIndex = in.getInput().readByte();

                short oxl[] = new short[in.getInput().readByte()];
                for (int j = 0; j < oxl.length; j++) {
                    oxl[j] = in.getInput().readShort();
                }
                bz.slotOffsets = oxl;

                String oz[] = new String[in.getInput().readByte()];
                for (int j = 0; j < oz.length; j++) {
                    oz[j] = in.getInput().readUTF();
                }
                BookScreen.pages2.add(bz);
                BookScreen.getInstance().switchTo(MainCanvas.worldScreen);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shop traffic by type: 0 shop list, 1 price info, 2 level, 3 buy-back list, 4 price info with
     * buy-back count, 5 repair bag list, 6 bag reload. Lists 0 and 3 clear shopItems but not
     * slottedItems, which collects every item whose slot index is not -1.
     */
    public static void receiveShopData(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            switch (type) {
                case 0:
                    DialogManager.shopItems.clear();
                    in.getInput().readShort();
                    int count = in.getInput().readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        MapCharacter ii = new MapCharacter();
                        ii.itemId = in.getInput().readShort();
                        ii.itemKind = in.getInput().readByte();
                        ii.requiredLevel = in.getInput().readShort();
                        ii.tier = in.getInput().readByte();
                        ii.name = in.getInput().readUTF();
                        ii.marked = in.getInput().readByte();
                        ii.frameOffset = in.getInput().readByte();
                        ii.iconBase = in.getInput().readShort();
                        ii.direction = in.getInput().readByte();
                        ii.selected = in.getInput().readBoolean();
                        ii.hovered = in.getInput().readBoolean();
                        ii.amount = in.getInput().readInt();
                        ii.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ii.entries.add(s);
                        }
                        ii.colorIndex = in.getInput().readByte();
                        ii.slotIndex = in.getInput().readByte();
                        if (ii.slotIndex != -1) {
                            DialogManager.slottedItems.add(ii);
                        }
                        // Until the buy-back list has been loaded, a selected item is replaced by
                        // the incoming one with the same name, so the selection points at the new
                        // data.
                        if (!DialogManager.buybackLoaded && DialogManager.selectedShopItem != null && DialogManager.selectedShopItem.name.equals(ii.name)) {
                            DialogManager.selectedShopItem = ii;
                            DialogManager.getInstance().refreshSelection();
                        }
                        DialogManager.shopItems.add(ii);
                    }
                    DialogManager.shopLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 1:
                    DialogManager.priceLabel = in.getInput().readUTF();
                    DialogManager.price = in.getInput().readInt();
                    DialogManager.currency = in.getInput().readByte();
                    break;

                case 2:
                    byte level = in.getInput().readByte();
                    DialogManager.getInstance().setLevel(level);
                    break;
                case 3:
                    DialogManager.shopItems.clear();
                    int count_sell = in.getInput().readUnsignedByte();

                    for (int k = 0; k < count_sell; k++) {
                        MapCharacter sell = new MapCharacter();
                        sell.itemId = in.getInput().readShort();
                        sell.itemKind = in.getInput().readByte();
                        sell.requiredLevel = in.getInput().readShort();
                        sell.tier = in.getInput().readByte();
                        sell.name = in.getInput().readUTF();
                        sell.marked = in.getInput().readByte();
                        sell.frameOffset = in.getInput().readByte();
                        sell.iconBase = in.getInput().readShort();
                        sell.direction = in.getInput().readByte();
                        sell.selected = in.getInput().readBoolean();
                        sell.hovered = in.getInput().readBoolean();
                        sell.amount = in.getInput().readInt();
                        sell.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            sell.entries.add(s);
                        }
                        sell.colorIndex = in.getInput().readByte();
                        sell.slotIndex = in.getInput().readByte();
                        if (sell.slotIndex != -1) {
                            DialogManager.slottedItems.add(sell);
                        }
                        if (!DialogManager.buybackLoaded && DialogManager.selectedShopItem != null && DialogManager.selectedShopItem.name.equals(sell.name)) {
                            DialogManager.selectedShopItem = sell;
                            DialogManager.getInstance().refreshSelection();
                        }
                        DialogManager.shopItems.add(sell);
                    }
                    DialogManager.shopLoaded = true;
                    // Setting buybackLoaded here stops the name matching above on later shop
                    // lists.
                    DialogManager.buybackLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 4:
                    DialogManager.priceLabel = in.getInput().readUTF();
                    DialogManager.price = in.getInput().readInt();
                    DialogManager.currency = in.getInput().readByte();
                    DialogManager.buybackCount = in.getInput().readShort();
                    break;
                case 5:
                    // Repair rows end after the skills, with no colour or slot byte.
                    byte isBro = in.getInput().readByte();
                    DialogManager.bagItems.clear();
                    for (int k = 0; k < isBro; k++) {
                        MapCharacter ke = new MapCharacter();
                        ke.itemId = in.getInput().readShort();
                        ke.itemKind = in.getInput().readByte();
                        ke.requiredLevel = in.getInput().readShort();
                        ke.tier = in.getInput().readByte();
                        ke.name = in.getInput().readUTF();
                        ke.marked = in.getInput().readByte();
                        ke.frameOffset = in.getInput().readByte();
                        ke.iconBase = in.getInput().readShort();
                        ke.direction = in.getInput().readByte();
                        ke.selected = in.getInput().readBoolean();
                        ke.hovered = in.getInput().readBoolean();
                        ke.amount = in.getInput().readInt();
                        ke.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ke.entries.add(s);
                        }

                        DialogManager.bagItems.add(ke);
                        // The selection is re-pointed only when a repair list was already loaded
                        // before this one.
                        if (DialogManager.repairLoaded && DialogManager.selectedRepairItem != null && DialogManager.selectedRepairItem.name.equals(ke.name)) {
                            DialogManager.selectedRepairItem = ke;
                        }
                    }
                    DialogManager.repairLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 6:
                    DialogManager.getInstance().reloadBag();
                    break;
            }
        } catch (Exception d) {
        }
    }

    /**
     * Type -1 rebuilds the team panel, then attaches it. It reads the groups, with entryCount set
     * to groups plus entries (2 groups of 1 and 5 give 8), then the member rows and two label
     * lists. Type 1 posts a chat line. Types 0 and 11 are read and ignored.
     */
    public static void receiveTeamData(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            switch (type) {
                case -1:
                    TeamPanel.members.clear();
                    TeamPanel.groups.clear();
                    TeamPanel.actionLabels = null;
                    TeamPanel.optionLabels = null;
                    int tId = 0;
                    ObjectList lst = new ObjectList();

                    byte lCount = in.getInput().readByte();
                    tId += lCount;
                    for (int i = 0; i < lCount; i++) {
                        GroupData bs = new GroupData();
                        bs.groupName = in.getInput().readUTF();
                        byte ss = in.getInput().readByte();
                        tId += ss;
                        bs.entryNames = new String[ss];
                        for (int j = 0; j < bs.entryNames.length; j++) {
                            bs.entryNames[j] = in.getInput().readUTF();
                        }
                        lst.add(bs);
                    }
                    TeamPanel.entryCount = tId;
                    TeamPanel.groups = lst;

                    lst = new ObjectList();
                    int count = in.getInput().readUnsignedByte();
                    for (int j = 0; j < count; j++) {
                        Player p = new Player();
                        ((NamedEntity) p).nameLabel = in.getInput().readUTF();

                        p.skillTab = (short) in.getInput().readUnsignedByte();
                        p.subtitle = in.getInput().readUTF();
                        p.experience = in.getInput().readInt();
                        p.classId = in.getInput().readByte();
                        p.portrait = in.getInput().readShort();
                        lst.add(p);
                    }

                    TeamPanel.members = lst;

                    TeamPanel.actionLabels = new String[in.getInput().readByte()];
                    for (int j = 0; j < TeamPanel.actionLabels.length; j++) {
                        TeamPanel.actionLabels[j] = in.getInput().readUTF();
                    }

                    TeamPanel.optionLabels = new String[in.getInput().readByte()];
                    for (int j = 0; j < TeamPanel.optionLabels.length; j++) {
                        TeamPanel.optionLabels[j] = in.getInput().readUTF();
                    }

                    TeamPanel.getInstance().attach(MainCanvas.worldScreen);

                    break;
                case 0:
                    break;
                case 1:
                    String key_1 = in.getInput().readUTF();
                    MainCanvas.mainMenu.addChatLine(key_1, (byte) 5, Strings.partyTitle, 0);
                    GameScreen3.actionCounter++;
                    break;
                case 11:
                    break;
            }
        } catch (Exception d) {
        }
    }

    /**
     * quantity and bagItems are reset before the type is read, so every type, including 1 and 3,
     * starts from an empty bag. Types 0, 2 and 4 read item rows that end with a slot byte and no
     * colour byte; type 0 also reads an unsigned quantity first. Types 0 and 2 set inventoryLoaded
     * and type 4 sets contentLoaded. Type 1 passes an upgrade byte and an amount to update, and
     * type 3 reloads the bag.
     */
    public static void receiveInventoryData(DataBuffer in) {
        try {
            DialogManager.getInstance().quantity = 0;
            DialogManager.bagItems.clear();
            byte type = in.getInput().readByte();
            switch (type) {
                case 0:
                    int q_gold = in.getInput().readUnsignedByte();
                    DialogManager.getInstance().quantity = q_gold;
                    byte count_bro = in.getInput().readByte();
                    for (int i = 0; i < count_bro; i++) {
                        MapCharacter q = new MapCharacter();
                        q.itemId = in.getInput().readShort();
                        q.itemKind = in.getInput().readByte();
                        q.requiredLevel = in.getInput().readShort();
                        q.tier = in.getInput().readByte();
                        q.name = in.getInput().readUTF();
                        q.marked = in.getInput().readByte();
                        q.frameOffset = in.getInput().readByte();
                        q.iconBase = in.getInput().readShort();
                        q.direction = in.getInput().readByte();
                        q.selected = in.getInput().readBoolean();
                        q.hovered = in.getInput().readBoolean();
                        q.amount = in.getInput().readInt();
                        q.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            q.entries.add(s);
                        }
                        q.slotIndex = in.getInput().readByte();
                        DialogManager.bagItems.add(q);
                    }
                    DialogManager.inventoryLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 1:
                    byte is_upgrade = in.getInput().readByte();
                    short q_gold_add = in.getInput().readShort();
                    DialogManager.getInstance().update(is_upgrade, q_gold_add);
                    break;
                case 2:
                    byte count_quest = in.getInput().readByte();
                    for (int o = 0; o < count_quest; o++) {
                        MapCharacter ii = new MapCharacter();
                        ii.itemId = in.getInput().readShort();
                        ii.itemKind = in.getInput().readByte();
                        ii.requiredLevel = in.getInput().readShort();
                        ii.tier = in.getInput().readByte();
                        ii.name = in.getInput().readUTF();
                        ii.marked = in.getInput().readByte();
                        ii.frameOffset = in.getInput().readByte();
                        ii.iconBase = in.getInput().readShort();
                        ii.direction = in.getInput().readByte();
                        ii.selected = in.getInput().readBoolean();
                        ii.hovered = in.getInput().readBoolean();
                        ii.amount = in.getInput().readInt();
                        ii.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ii.entries.add(s);
                        }
                        ii.slotIndex = in.getInput().readByte();
                        DialogManager.bagItems.add(ii);
                    }
                    DialogManager.inventoryLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 3:
                    DialogManager.getInstance().reloadBag();
                    break;
                case 4:
                    byte count_quest_1 = in.getInput().readByte();
                    for (int o = 0; o < count_quest_1; o++) {
                        MapCharacter ii = new MapCharacter();
                        ii.itemId = in.getInput().readShort();
                        ii.itemKind = in.getInput().readByte();
                        ii.requiredLevel = in.getInput().readShort();
                        ii.tier = in.getInput().readByte();
                        ii.name = in.getInput().readUTF();
                        ii.marked = in.getInput().readByte();
                        ii.frameOffset = in.getInput().readByte();
                        ii.iconBase = in.getInput().readShort();
                        ii.direction = in.getInput().readByte();
                        ii.selected = in.getInput().readBoolean();
                        ii.hovered = in.getInput().readBoolean();
                        ii.amount = in.getInput().readInt();
                        ii.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            ii.entries.add(s);
                        }
                        ii.slotIndex = in.getInput().readByte();
                        DialogManager.bagItems.add(ii);
                    }
                    DialogManager.contentLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void receiveStatusUpdate(DataBuffer in) {
        try {
            // The arguments are read left to right: byte, short, then int.
            GameScreen3.updateStatus(in.getInput().readByte(), in.getInput().readShort(), in.getInput().readInt());
        } catch (Exception e) {
        }
    }

    /**
     * Each target row carries its own findUnit type byte. The damage is stored at the packet index
     * whether or not the target is found. A missing skill id falls back to 30. The attacker is
     * found through GameScreen3.findNpcById2 and plays the skill.
     */
    public static void receiveSkillUseResult(DataBuffer in) {
        try {
            short byId = in.getInput().readShort();
            byte isAttack = in.getInput().readByte();
            byte count = in.getInput().readByte();
            ObjectList target = new ObjectList();
            int[] gia = new int[count];
            for (int i = 0; i < count; i++) {
                short tId = in.getInput().readShort();
                byte flag = in.getInput().readByte();
                gia[i] = in.getInput().readInt();
                int v2 = in.getInput().readInt();
                Actor tt = MainCanvas.worldScreen.findUnit(tId, flag);
                if (tt != null) {
                    tt.onTimer(v2);
                    target.add(tt);
                }
            }
            short skillId;
            try {
                skillId = in.getInput().readShort();
            } catch (Exception e) {
                skillId = 30;
            }
            Actor attack = GameScreen3.findNpcById2(byId);
            if (attack != null) {
                attack.playSkill(isAttack, target, gia, skillId);
            }
        } catch (Exception d) {
        }
    }

    /**
     * Type 0 loads a page: the price is reset to 0, then the page number, an unsigned quantity,
     * rows ending with a slot byte, and a closing price int are read. Type 1 passes a short to
     * updateQuantity with 0 as the first argument. Type 2 sets quantity directly.
     */
    public static void receiveRoomData(DataBuffer in) {
        try {
            byte op = in.getInput().readByte();
            switch (op) {
                case 0:
                    DialogManager.price = 0;
                    byte pageNumber = in.getInput().readByte();
                    DialogManager.getInstance().page = pageNumber;
                    DialogManager.bagItems.clear();
                    int g_1 = in.getInput().readUnsignedByte();
                    DialogManager.getInstance().quantity = g_1;
                    byte count_bro1 = in.getInput().readByte();
                    for (int i = 0; i < count_bro1; i++) {
                        MapCharacter q = new MapCharacter();
                        q.itemId = in.getInput().readShort();
                        q.itemKind = in.getInput().readByte();
                        q.requiredLevel = in.getInput().readShort();
                        q.tier = in.getInput().readByte();
                        q.name = in.getInput().readUTF();
                        q.marked = in.getInput().readByte();
                        q.frameOffset = in.getInput().readByte();
                        q.iconBase = in.getInput().readShort();
                        q.direction = in.getInput().readByte();
                        q.selected = in.getInput().readBoolean();
                        q.hovered = in.getInput().readBoolean();
                        q.amount = in.getInput().readInt();
                        q.stackCount = in.getInput().readInt();
                        byte skillSize = in.getInput().readByte();
                        for (int j = 0; j < skillSize; j++) {
                            Skill s = new Skill();
                            s.id = (short) in.getInput().readUnsignedByte();
                            in.getInput().readByte();
                            s.low = in.getInput().readInt();
                            s.high = in.getInput().readInt();
                            q.entries.add(s);
                        }
                        q.slotIndex = in.getInput().readByte();
                        DialogManager.bagItems.add(q);
                    }
                    DialogManager.price = in.getInput().readInt();
                    DialogManager.contentLoaded = true;
                    DialogManager.getInstance().attach(MainCanvas.worldScreen);
                    break;
                case 1:
                    short g_2 = in.getInput().readShort();
                    DialogManager.getInstance().updateQuantity(0, g_2);
                    break;
                case 2:
                    short g = in.getInput().readShort();
                    DialogManager.getInstance().quantity = g;
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only type 0 is handled: the actor found by findAnyById gets setAlpha(goal, timeout).
     */
    public static void receiveTileUpdate(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            switch (type) {
                case 0:
                    short id = in.getInput().readShort();
                    byte goal = in.getInput().readByte();
                    int timeout = in.getInput().readInt();
                    Actor dg = MainCanvas.worldScreen.findAnyById(id);
                    if (dg == null) {
                        return;
                    }
                    dg.setAlpha(goal, timeout);
                    break;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 replaces the gift id array and clears giftItems. A missing count byte makes giftItems
     * refer to Player.defaultGifts. A positive count reads rows without colour or slot bytes into
     * giftItems, and 0 leaves it empty.
     */
    public static void receiveTileData(DataBuffer in) {
        try {
            byte type = in.getInput().readByte();
            switch (type) {
                case 0:
                    byte bsize = in.getInput().readByte();
                    DialogManager.giftIds = new short[bsize];
                    for (int i = 0; i < bsize; i++) {
                        DialogManager.giftIds[i] = in.getInput().readShort();
                    }
                    DialogManager.giftItems.clear();
                    byte gsize = 0;
                    try {
                        gsize = in.getInput().readByte();
                    } catch (Exception ex) {
                        gsize = -1;
                    }
                    if (gsize == -1) {
                        DialogManager.giftItems = Player.defaultGifts;
                    }
                    if (gsize > 0) {
                        for (int k = 0; k < gsize; k++) {
                            MapCharacter it = new MapCharacter();
                            it.itemId = in.getInput().readShort();
                            it.itemKind = in.getInput().readByte();
                            it.requiredLevel = in.getInput().readShort();
                            it.tier = in.getInput().readByte();
                            it.name = in.getInput().readUTF();
                            it.marked = in.getInput().readByte();
                            it.frameOffset = in.getInput().readByte();
                            it.iconBase = in.getInput().readShort();
                            it.direction = in.getInput().readByte();
                            it.selected = in.getInput().readBoolean();
                            it.hovered = in.getInput().readBoolean();
                            it.amount = in.getInput().readInt();
                            it.stackCount = in.getInput().readInt();
                            byte skillSize = in.getInput().readByte();
                            for (int j = 0; j < skillSize; j++) {
                                Skill s = new Skill();
                                s.id = (short) in.getInput().readUnsignedByte();
                                in.getInput().readByte();
                                s.low = in.getInput().readInt();
                                s.high = in.getInput().readInt();
                                it.entries.add(s);
                            }
                            DialogManager.giftItems.add(it);
                        }
                    }
                    break;

            }
        } catch (Exception e) {
        }
    }

    public static void receiveFeatureToggle(DataBuffer in) {
        try {
            GameScreen3.featureEnabled = in.getInput().readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Drops both static fields. cinitclone must run again before receiveImage queues data on a
     * small screen.
     */
    public static void clears() {
        serverIds = null;
        msgQueue = null;
    }
}
