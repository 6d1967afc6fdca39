/*
 * Turns server packets into client state. Each public handler reads one message's fields from the
 * DataBuffer's input in a fixed order, then writes them into shared static game state (GameScreen,
 * GameCanvas, Character, ListUtil, BattleScreen and others) or opens a screen. Instance state is
 * limited to the pending confirmation id and kind, which showConfirm stores and onCommand answers,
 * and the NPC dialog paging that onNpcDialog starts and onCommand continues. Several handlers rely
 * on tables filled earlier: damage and cast handlers index the per-class skill lists built by
 * onSkillTemplates, and onSelfInfo marks settings arrays sized by onGameInit. Most handlers catch
 * every exception, so a truncated packet stops at the failing read and keeps what was already
 * applied; some trailing fields have their own try and fall back to defaults when the packet ends
 * first.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Implements EventHandler so that it can be handed to UiLabel buttons: the confirm dialog and the
 * NPC dialog pages send their presses back to onCommand with ids 0, 1 and 2, while onEvent draws
 * nothing.
 */
public final class PacketHandler implements EventHandler {

    /**
     * Id of the server question currently shown, stored by showConfirm and echoed back unchanged
     * with the answer in onCommand; a second confirm packet overwrites it, so only the latest
     * question can be answered.
     */
    public short confirmId;
    /**
     * Kind byte of that same question, kept alongside confirmId and sent back with it so the
     * server can match the answer.
     */
    public byte confirmKind;
    /**
     * Sprite ids received with the reset packet in resetGameState; null at start and again after
     * clears.
     */
    public static short[] spriteReplacements;
    /**
     * Records of each server image received while GameUtil.debugLog is on, stored as
     * RecordEntry(id, bytes); onImage fills it, clears sets it to null, and cinitclone gives a
     * fresh empty list.
     */
    public static ObjectList savedImages;

    static {
        // Registers this class with Static under the number 17, then gives the statics their
        // starting values through cinitclone.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Puts the statics back to their starting state, with no sprite replacements and an empty
     * saved-image list; calling it after clears makes the debug branch of onImage usable again.
     */
    public static void cinitclone() {
        spriteReplacements = null;
        savedImages = new ObjectList();
    }

    /**
     * Reads two UTF strings, the account name first and the password second, stores each under its
     * own RecordStore key, then stores both again together in the auto-login record and resets the
     * quick slots. Any exception is swallowed, so a short packet or a failing store skips
     * everything after the failing step.
     */
    public final void handleCredentials(DataBuffer packet) {
        try {
            String name = packet.getInput().readUTF();
            String password = packet.getInput().readUTF();

            RecordStore.putString(RecordStore.nameKey, name);
            RecordStore.putString(RecordStore.passwordKey, password);

            // Written after the separate keys, so a failure in either put above also skips this
            // record and the slot reset.
            saveCredentials(name, password);
            // The copies reset the quick slots here (game4 initSlotsWithFirst, game7 resetSlots).
            BattleScreen.initSlotsWithFirst();
        } catch (Exception e) {
        }
    }

    /**
     * Serialises a true flag followed by the user and password as DataOutputStream UTF strings
     * into one byte array and stores it under the auto-login key. Whoever reads the record must
     * take the boolean first and then the two strings in this order. A failure is printed and not
     * retried.
     */
    private static void saveCredentials(String user, String password) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeBoolean(true);
            out.writeUTF(user);
            out.writeUTF(password);
            RecordStore.putBytes(RecordStore.autoLoginKey, bytes.toByteArray());
            // Closed only after the bytes were taken; DataOutputStream writes straight through to
            // the ByteArrayOutputStream, so toByteArray already held the complete data.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or refreshes a batch of NPCs. Each entry is read in full first, the name, caption,
     * description, image, position, menu type, config id, role, unit type, appearance bytes,
     * speed, hp and one skipped byte, so the stream stays aligned even when the entry is later
     * dropped. An NPC already found under the same image id with kind 2 is reconfigured in place.
     * Otherwise a new Npc is built and appended, unless a movable object already stands on exactly
     * the same position.
     */
    public static void addNpc(DataBuffer pk) {
        try {
            // Read as a signed byte, so a count above 127 arrives negative and the loop then runs
            // zero times.
            byte count = pk.getInput().readByte();
            // Label that lets the overlap scan below abandon the current entry and go straight on
            // to the next NPC.
            npcLoop:
            for (int i = 0; i < count; i++) {
                String name = pk.getInput().readUTF();
                String caption = pk.getInput().readUTF();
                String desc = pk.getInput().readUTF();
                short image = pk.getInput().readShort();
                short x = pk.getInput().readShort();
                short y = pk.getInput().readShort();
                short menuType = pk.getInput().readShort();
                short configId = pk.getInput().readShort();
                byte role = pk.getInput().readByte();
                byte unitType = pk.getInput().readByte();
                // Length of the appearance data. A negative value makes the allocation throw,
                // which ends the whole batch through the catch at the end, and NPCs handled before
                // it stay in place.
                short len = pk.getInput().readShort();
                byte appear[] = new byte[len];
                for (int j = 0; j < len; j++) {
                    appear[j] = pk.getInput().readByte();
                }

                short speed = pk.getInput().readShort();
                short hp = pk.getInput().readShort();
                // One byte after hp is consumed and dropped so that the next entry starts at the
                // right place.
                pk.getInput().readByte();
                Npc npc = null;
                GameObject existing;
                // The lookup uses the image value as the id and 2 as the kind. A match is updated
                // in place and npc stays null, so nothing is appended for it below and its caption
                // and description are not applied.
                if ((existing = GameCanvas.gameScreen.findEntity(image, 2)) != null) {
                    existing.configure(image, x, y, name, speed, appear, hp);
                } else {
                    npc = new Npc(image, x, y, name, speed, appear, hp);
                    npc.setTitles(caption, desc);
                }
                // The marker is registered for every entry, including ones that are reconfigured
                // or later dropped for overlapping.
                GameState.addMarker(menuType, configId, role, unitType);
                // Looks for a movable object whose posX and posY equal this entry's x and y. An
                // entry at (64, 128) is skipped while a moving unit stands at exactly (64, 128),
                // but a unit at (64, 129) does not block it.
                for (int j = 0; j < GameCanvas.gameScreen.itemList.size(); j++) {
                    GameObject other;
                    if ((other = (GameObject) GameCanvas.gameScreen.itemList.get(j)) != null && other.canMove() && x == other.posX && y == other.posY) {
                        // Goes on to the next NPC entry; the npc object built above is discarded
                        // without being added.
                        continue npcLoop;
                    }
                }
                // Only newly built NPCs are appended, because reconfigured ones are already in the
                // list.
                if (npc != null) {
                    GameCanvas.gameScreen.itemList.add(npc);
                }
            }

        } catch (Exception e) {
            // Logs the exception text and prints the stack trace; NPCs applied before the failure
            // are kept.
            GameUtil.log("loi ham add npc " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds a menu of timed labels for an NPC and opens it in one of two panels chosen by
     * npcType: 0 uses GameCanvas.itemPicker and 1 uses GameCanvas.menuDialog. Each option brings
     * its text and a time in seconds that becomes the label's expiry; after the options come a
     * description and a second time value for the panel.
     */
    public static void onNpcMenu(DataBuffer pk) {
        try {
            byte npcType = pk.getInput().readByte();
            short npcId = pk.getInput().readShort();
            byte posType = pk.getInput().readByte();
            byte size = pk.getInput().readByte();
            ObjectList subLabels = new ObjectList();
            for (int i = 0; i < size; i++) {
                String text = pk.getInput().readUTF();
                short time = pk.getInput().readShort();
                UiLabel label = null;
                // Type 0 labels get command -1 and an expiry of now plus time seconds, e.g. a time
                // of 5 gives now + 5000 ms; the largest short, 32767, gives 32767000 ms, which
                // still fits in an int.
                if (npcType == 0) {
                    label = new UiLabel(text, GameCanvas.itemPicker, npcType == 0 ? -1 : 3, GameUtil.currentTimeMillis() + time * 1000);
                }
                // Type 1 labels get command 3 and report to menuDialog. For any other type no
                // label is built, a null goes into the list, and no panel opens afterwards.
                if (npcType == 1) {
                    label = new UiLabel(text, GameCanvas.menuDialog, npcType == 0 ? -1 : 3, GameUtil.currentTimeMillis() + time * 1000);
                }
                subLabels.add(label);
            }

            // Read only after all options, so a packet cut short before it ends in the catch with
            // no panel opened.
            String description = pk.getInput().readUTF();
            short time = pk.getInput().readShort();
            if (npcType == 0) {
                // itemPicker receives the trailing time, while menuDialog below receives the fixed
                // value 5 and no time.
                GameCanvas.itemPicker.openText(subLabels, posType, npcId, description, time);
            }
            if (npcType == 1) {
                GameCanvas.menuDialog.setupBoard(subLabels, 5, description, posType, npcId);
            }
        } catch (Exception e) {
            // Only logged, since the panels open after the last read and nothing has been shown
            // yet.
            GameUtil.log("loi trong ham nhan me nu");
        }

    }

    /**
     * Closes any open dialog, remembers the question's id and kind, and shows a two-button confirm
     * whose buttons report to this object as commands 0 and 1. The dialog is cleared before the
     * reads, so a truncated packet leaves no dialog on screen and keeps the previous id and kind
     * or only part of the new ones.
     */
    public final void showConfirm(DataBuffer packet) {
        try {
            GameCanvas.clearDialog();
            confirmId = packet.getInput().readShort();
            confirmKind = packet.getInput().readByte();
            String message = packet.getInput().readUTF();
            GameCanvas.showConfirm(message, new UiLabel("Ok", this, 0), new UiLabel("H\u1ee7y", this, 1));
        } catch (Exception ex) {
        }
    }

    /**
     * Handles this object's button presses. Commands 0 and 1 close the confirm and answer the
     * stored question with 1 and 0 respectively. Command 2 pages through GameScreen.labels, the
     * NPC text split by onNpcDialog, carrying the NPC's link id in SaveData.losses from page to
     * page. Other ids are ignored.
     */
    public final void onCommand(int commandId, Object data) {
        switch (commandId) {
            case 0:
                GameCanvas.clearDialog();
                // The first button answers 1, echoing confirmId and confirmKind from the latest
                // showConfirm.
                ServerSender.getInstance().sendConfirmAnswer(confirmId, confirmKind, (byte) 1);
                break;

            case 1:
                GameCanvas.clearDialog();
                ServerSender.getInstance().sendConfirmAnswer(confirmId, confirmKind, (byte) 0);
                break;
            case 2:
                // Page data of the pressed button; only its losses value is carried on to the next
                // page.
                SaveData dialogData = (SaveData) data;
                SaveData nextData = new SaveData();
                // Advances the page but never past the last index. With three pages, a press on
                // page 0 moves to 1, which is not last, so page 1 is shown with a new next button;
                // a press there moves to 2, the last index, so page 2 is shown with no button and
                // true as the final argument.
                if (GameScreen.labelKind < GameScreen.labels.length - 1) {
                    GameScreen.labelKind++;
                }
                if (GameScreen.labelKind >= GameScreen.labels.length - 1) {
                    GameCanvas.showDialogTimed(GameScreen.labels[GameScreen.labelKind], null, dialogData.losses, true);
                } else {
                    nextData.losses = dialogData.losses;
                    // A fresh SaveData and button with command 2 are made for each page, so the
                    // next press lands here again with the same link id.
                    UiLabel nextLabel = new UiLabel(Strings.nextLabel, this, 2, nextData);
                    GameCanvas.showDialogTimed(GameScreen.labels[GameScreen.labelKind], nextLabel, nextData.losses, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by EventHandler; this handler draws nothing.
     */
    public final void onEvent(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    /**
     * Shows a one-line server message of the given type and ignores empty text. Only type 1 is
     * also copied into the inbox and into the chat screen under the Strings.chat channel.
     */
    public static void onChatMessage(DataBuffer pk) {
        try {
            String message = pk.getInput().readUTF();
            byte type = pk.getInput().readByte();
            // Checked after both reads, so the type byte is consumed even when the text is empty.
            if (message.equals("")) {
                return;
            }
            GameCanvas.showMessage(message, type);
            // Any type other than 1 stops after the on-screen message.
            if (type != 1) {
                return;
            }
            GameCanvas.inboxScreen.addNotice(Strings.chat, (byte) 0, Strings.chat + ": " + Strings.chat, 0);

            GameCanvas.chatScreen.postMessage(Strings.chat, Strings.chat + ": ", message, (byte) 1, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the popup list for a server check: target id, check type, question, then choiceCount
     * pairs of prompt text and slot byte, then texts for success and failure. The two arrays are
     * filled side by side, so choicePrompts[i] and labelSlots[i] belong to the same choice. The
     * popup is then activated and the game screen's reply wait state set back to 0.
     */
    public static void onVerifyPrompt(DataBuffer packet) {
        try {
            // Cleared before reading, so a failed read leaves no dialog open instead of the old
            // one.
            GameCanvas.clearDialog();
            short targetId = packet.getInput().readShort();
            byte verifyType = packet.getInput().readByte();
            String question = packet.getInput().readUTF();
            byte choiceCount = packet.getInput().readByte();
            // A negative count makes the allocation throw and nothing opens; zero builds an empty
            // choice list that is still shown.
            String choicePrompts[] = new String[choiceCount];
            byte labelSlots[] = new byte[choiceCount];
            for (int i = 0; i < choiceCount; i++) {
                choicePrompts[i] = packet.getInput().readUTF();
                labelSlots[i] = packet.getInput().readByte();
            }

            String successMsg = packet.getInput().readUTF();
            String failMsg = packet.getInput().readUTF();
            GameCanvas.popupDialog.showList(choicePrompts, question, labelSlots,
                    false, verifyType, targetId, successMsg, failMsg);
            GameCanvas.popupDialog.activate();
            GameCanvas.gameScreen.replyWaitState = 0;
            // Console trace printed once the popup is active.
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception ex) {
        }
    }

    /**
     * Reads a job byte, four part ids and a mode byte. Mode 0 applies the job and parts to the own
     * character; mode 1 switches to MenuScreen2 without touching the character; any other mode
     * does nothing beyond the reads.
     */
    public static void onCharacterSetup(DataBuffer pk) {
        try {
            byte job = pk.getInput().readByte();
            short firstPart = pk.getInput().readShort();
            short secondPart = pk.getInput().readShort();
            short thirdPart = pk.getInput().readShort();
            short fourthPart = pk.getInput().readShort();
            byte mode = pk.getInput().readByte();
            if (mode == 0) {
                GameScreen.world.job = job;
                // Parts are passed as a new four-element array in the order they were read.
                short parts[] = new short[4];
                parts[0] = firstPart;
                parts[1] = secondPart;
                parts[2] = thirdPart;
                parts[3] = fourthPart;
                GameScreen.world.setParts(parts);
            }
            // Mode 0 returns here as well, so applying the parts never also switches screens.
            if (mode != 1) {
                return;
            }
            MenuScreen2.getInstance().makeCurrent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the sprite replacement list, then wipes per-map client state: itemList, effect pools,
     * selection, heroes, dialog, loaded sprites, icon tables, backdrop images and upper effects.
     * The reset lies outside the try, so it runs even when the list cannot be read, and exceptions
     * thrown by the reset itself reach the caller.
     */
    public static void resetGameState(DataBuffer pk) {
        try {
            byte count = pk.getInput().readByte();
            // The array is assigned before the loop: a negative count throws during allocation and
            // keeps the previous array, while a packet cut short leaves the remaining entries at
            // 0.
            spriteReplacements = new short[count];
            for (int i = 0; i < count; i++) {
                spriteReplacements[i] = pk.getInput().readShort();
            }
        } catch (Exception e) {
        }

        // A fresh Connection is attached to the game screen and marked not ready; loadMap later
        // attaches another and marks that one ready at its end.
        Connection loading = new Connection();
        loading.attach(GameCanvas.gameScreen);
        loading.ready = false;
        GameState.reset();
        GameScreen.battleState = null;
        GameScreen.allowSelect = false;
        BattleScreen.loaded = false;
        // Lists that may not exist yet are checked for null before clearing, while
        // SpriteData.loaded, the IconTable tables and upperEffects are cleared without a check.
        if (GameScreen.heroes != null) {
            GameScreen.heroes.clear();
        }
        GameCanvas.clearKeyPressFlags();

        SpriteData.loaded.clear();

        GameCanvas.dialog = null;
        if (GameCanvas.gameScreen.itemList != null) {
            GameCanvas.gameScreen.itemList.clear();
        }
        if (EntityPool.effectsBelow != null) {
            EntityPool.effectsBelow.clear();
        }
        if (EntityPool.effectsAbove != null) {
            EntityPool.effectsAbove.clear();
        }

        // The map message is emptied; loadMap fills it again from its packet.
        GameScreen.message = "";

        GameCanvas.gameScreen.selectedUnit = null;

        // Icon state is fully wiped here, whereas loadMap only calls IconTable.reset before
        // reading the new map's icons.
        IconTable.reset();
        IconTable.cache.clear();
        IconTable.images.clear();
        GameScreen.backdropImages = null;

        SpriteData.loaded.clear();

        GameScreen.upperEffects.clear();

    }

    /**
     * Enters a new map. It first clears the same per-map state as resetGameState plus clouds,
     * screen effects, HUD units and the active menu, then reads a skipped short, the own tile
     * position, map id, map message, optional map data, the gates, the PvP flag, the cash byte,
     * map icons, a weather byte and two optional trailing fields. The own character is put back
     * into itemList, turned toward the nearest gate when arriving from another map, and the new
     * Connection is marked ready.
     */
    public static void loadMap(DataBuffer pk) {
        try {
            GameCanvas.gameScreen.hintId = -1;
            GameCanvas.gameScreen.hasPending = false;
            GameCanvas.gameScreen.clouds.clear();

            GameScreen.effectsList.clear();
            GameCanvas.gameScreen.hudUnits.clear();
            GameScreen.activeMenu = null;
            GameCanvas.resetGame();
            // The Connection attached here is only marked ready at the very end, so an exception
            // part way through the map data leaves it unready.
            Connection loading = new Connection();
            loading.attach(GameCanvas.gameScreen);
            GameState.reset();
            GameScreen.battleState = null;
            GameScreen.allowSelect = false;
            BattleScreen.loaded = false;
            if (GameScreen.heroes != null) {
                GameScreen.heroes.clear();
            }
            GameCanvas.clearKeyPressFlags();
            SpriteData.loaded.clear();
            GameCanvas.dialog = null;
            if (GameCanvas.gameScreen.itemList != null) {
                GameCanvas.gameScreen.itemList.clear();
            }
            if (EntityPool.effectsBelow != null) {
                EntityPool.effectsBelow.clear();
            }
            if (EntityPool.effectsAbove != null) {
                EntityPool.effectsAbove.clear();
            }
            GameScreen.message = "";

            GameCanvas.gameScreen.selectedUnit = null;

            // A leading short is consumed and not used.
            pk.getInput().readShort();
            // The position arrives in tiles as unsigned bytes and is scaled by 16 to pixels: tile
            // 10 becomes 160, and the largest value 255 becomes 4080, which still fits in a short.
            GameScreen.world.posX = (short) (pk.getInput().readUnsignedByte() * 16);
            GameScreen.world.posY = (short) (pk.getInput().readUnsignedByte() * 16);
            // The target is set to the new position, so no movement toward a point on the previous
            // map remains pending.
            GameScreen.world.targetX = GameScreen.world.posX;
            GameScreen.world.targetY = GameScreen.world.posY;
            GameCanvas.gameScreen.autoAttack = false;
            GameScreen.world.needsRefresh = true;
            short mapId = pk.getInput().readShort();
            GameScreen.message = pk.getInput().readUTF();
            // Map data is optional: a length of zero or below leaves mapData null, and
            // GameState.loadMap receives null.
            short len = pk.getInput().readShort();
            byte mapData[] = null;
            if (len > 0) {
                mapData = new byte[len];
                pk.getInput().read(mapData);
            }
            GameState.loadMap(mapId, mapData);
            GameScreen.layers = null;
            // Gates follow as a count, then per gate its x and y, with its label string read after
            // the placement has been worked out.
            byte gateCount = pk.getInput().readByte();
            GameScreen.layers = new ShakeIcon[gateCount];
            for (int i = 0; i < gateCount; i++) {
                ShakeIcon gate = new ShakeIcon();
                gate.imageX = pk.getInput().readShort();
                gate.imageY = pk.getInput().readShort();
                // Gates are placed by side. With mapCols 40 and mapRows 30 the map is 640 by 480
                // pixels; a gate at (100, 240) lies in the left half and between y 100 and 380, so
                // it gets frame 0, its label at (92, 222) and a shake of -1 on x.
                if (gate.imageX <= GameState.mapCols * 16 / 2 && gate.imageY > 100
                        && gate.imageY < GameState.mapRows * 16 - 100) {
                    gate.frameIndex = 0;
                    gate.textX = gate.imageX - 8;
                    gate.textY = gate.imageY - 18;
                    gate.textAlign = 0;
                    gate.shakeX = -1;
                } else if (gate.imageX > GameState.mapCols * 16 / 2 && gate.imageY > 100
                        && gate.imageY < GameState.mapRows * 16 - 100) {
                    gate.frameIndex = 1;
                    gate.textAlign = 1;
                    gate.textX = gate.imageX + 8;
                    gate.textY = gate.imageY - 18;
                    gate.shakeX = 1;
                } else if (gate.imageY < GameState.mapRows * 16 / 2) {
                    gate.imageY -= 10;
                    gate.frameIndex = 2;
                    gate.textAlign = 2;
                    gate.textX = gate.imageX;
                    gate.textY = gate.imageY + 10;
                    gate.shakeY = -1;
                } else {
                    gate.frameIndex = 3;
                    gate.textAlign = 2;
                    gate.textX = gate.imageX;
                    gate.textY = gate.imageY - 20;
                    gate.shakeY = 1;
                }
                gate.text = pk.getInput().readUTF();
                GameScreen.layers[i] = gate;
            }
            // The PvP flag and the unsigned cash byte follow the gate list.
            GameState.pvpEnabled = pk.getInput().readBoolean();
            GameScreen.cash = pk.getInput().readUnsignedByte();
            // Icons are reset before the new set is read; an entry whose length is zero or below
            // carries no bytes and is not loaded.
            IconTable.reset();
            byte iconCount = pk.getInput().readByte();
            for (int i = 0; i < iconCount; i++) {
                short icon = pk.getInput().readShort();
                short iconLength = pk.getInput().readShort();
                if (iconLength > 0) {
                    byte[] iconData = new byte[iconLength];
                    pk.getInput().read(iconData);
                    IconTable.load(icon, iconData);
                }
            }
            // the value sent by the server is read, but the current one is kept
            byte weather = GameState.weather;
            GameState.weather = pk.getInput().readByte();
            GameState.weather = weather;
            // Action state is reset and the own character is re-added after itemList was cleared
            // above, so it is present on the new map.
            GameCanvas.gameScreen.actionPending = false;
            GameScreen.world.resetState();
            GameScreen.world.setActionState(0);
            GameScreen.world.pathCells = null;
            GameCanvas.gameScreen.itemList.add(GameScreen.world);
            // Index of the nearest gate; stays at the first gate until a closer one is found.
            int nearest = 0;
            // Facing is only adjusted when gates exist, selection is not allowed, and
            // GameScreen.chatCount, which holds the map id saved by the previous load, is not -1
            // and differs from the current map id; reloading the same map keeps the current
            // facing.
            if (GameScreen.layers != null && GameScreen.layers.length > 0 && !GameScreen.allowSelect
                    && GameScreen.chatCount != -1 && GameScreen.chatCount !=  GameState.mapId) {
                // Linear search for the smallest Distance.between value; the strict comparison
                // keeps the earlier gate on a tie.
                int minDistance = 10000000;
                for (int i = 0; i < GameScreen.layers.length; i++) {
                    if (Distance.between(GameScreen.world.posX, GameScreen.world.posY,
                            GameScreen.layers[i].imageX, GameScreen.layers[i].imageY) < minDistance) {
                        minDistance = Distance.between(GameScreen.world.posX, GameScreen.world.posY,
                                GameScreen.layers[i].imageX, GameScreen.layers[i].imageY);
                        nearest = i;
                    }
                }
                // The nearest gate's frame chooses the facing: frame 0 gives direction 3, frame 1
                // gives 2, frame 2 gives 0 and frame 3 gives 1.
                int frame = GameScreen.layers[nearest].frameIndex;
                if (frame == 0) {
                    GameScreen.world.direction = 3;
                } else if (frame == 1) {
                    GameScreen.world.direction = 2;
                } else if (frame == 2) {
                    GameScreen.world.direction = 0;
                } else {
                    GameScreen.world.direction = 1;
                }
            }
            // Saved for the comparison above on the next load.
            GameScreen.chatCount = GameState.mapId;
            loading.ready = true;
            GameScreen.world.pathSent = true;
            // The cursor index and the pending flag are optional; if the packet ends before them
            // they fall back to -1 and false.
            try {
                GameCanvas.gameScreen.cursorIndex = pk.getInput().readInt();
                GameCanvas.gameScreen.hasPending = pk.getInput().readBoolean();
            } catch (Exception e) {
                GameCanvas.gameScreen.cursorIndex = -1;
                GameCanvas.gameScreen.hasPending = false;
            }
            // A pending flag spawns clouds; the clouds list was cleared at the start of this load.
            if (GameCanvas.gameScreen.hasPending) {
                GameCanvas.gameScreen.spawnClouds();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Places or creates a world object from its type, template id, object id, position, an action
     * byte and a grade byte. An object already found by id and type is only moved and given the
     * action byte as its team. Otherwise GameScreen.createObject builds it and it is appended to
     * itemList.
     */
    public static void updateObject(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            short templateId = pk.getInput().readShort();
            short objectId = pk.getInput().readShort();
            short posX = pk.getInput().readShort();
            short posY = pk.getInput().readShort();
            byte action = pk.getInput().readByte();
            byte grade = pk.getInput().readByte();
            GameObject unit = GameCanvas.gameScreen.findEntity(objectId, type);
            if (unit != null) {
                // For the own character the stored path cells are dropped before the position is
                // set.
                if (unit.equals(GameScreen.world)) {
                    GameScreen.world.pathCells = null;
                }
                unit.setPosition(posX, posY);
                unit.setTeam(action);
                return;
            }
            unit = GameScreen.createObject(type, templateId, objectId, posX, posY, action);
            // Objects of kind above 2 carry an extra name string that is read only in this case,
            // so the packet layout depends on the kind of the created object, and the cast
            // requires such objects to be Mob.
            if (unit != null && unit.kind > 2) {
                unit.setMoveDir(grade);
                ((Mob) unit).name = pk.getInput().readUTF();
            }
            if (unit != null) {
                GameCanvas.gameScreen.itemList.add(unit);
            }
            // Template 88 of type 1 becomes both the forced target and the selected unit;
            // onRemoveCharacterKillMonster clears it again.
            if (templateId == 88 && unit != null && type == 1) {
                GameScreen.forcedTarget = unit;
                GameCanvas.gameScreen.selectedUnit = unit;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a skill hit on monsters. Victims are looked up with findMonster and get their new
     * hp, and the damage array keeps one slot per victim in the packet. For another player's
     * attack, the attacker's animation starts from the per-class skill table; for the own attack,
     * the marked buff is counted down, floating damage numbers are shown and mp is updated.
     */
    public static void onDamage(DataBuffer pk) {
        try {
            short attackerId = pk.getInput().readShort();
            // Looked up with kind 0; the whole packet is still read before a missing attacker
            // makes the handler return.
            GameObject attacker = GameCanvas.gameScreen.findEntity(attackerId, 0);
            byte skillIndex = pk.getInput().readByte();
            byte victimCount = pk.getInput().readByte();
            ObjectList hitTargets = new ObjectList();

            int[] damages = new int[victimCount];
            for (int i = 0; i < victimCount; i++) {
                short victimId = pk.getInput().readShort();
                int damage = pk.getInput().readInt();
                int hp = pk.getInput().readInt();
                GameObject victim;
                if ((victim = GameCanvas.gameScreen.findMonster(victimId)) != null) {
                    victim.setCurrentHp(hp);
                    hitTargets.add(victim);
                }
                damages[i] = damage;
            }
            int ownMp = pk.getInput().readInt();
            byte effectId = pk.getInput().readByte();
            if (attacker == null) {
                return;
            }
            if (attacker.entityId != GameScreen.world.entityId) {
                // cursorState holds one skill list per class, built by onSkillTemplates; the
                // attacker's class picks the list, skillIndex picks the entry, and its width and
                // height drive the animation.
                ObjectList classSkills = (ObjectList) GameCanvas.gameScreen.cursorState.get(attacker.getClassType());
                LevelData ld = (LevelData) classSkills.get(skillIndex);
                attacker.attachWithData(hitTargets, ld.width, ld.height, damages);
                return;
            }
            if (attacker.entityId == GameScreen.world.entityId) {

                boolean skipDamageText = false;
                Target buff;
                // Spends one level of the buff that onSelfInfo marked through
                // BattleScreen.currentMenu and selectedIndex; when it reaches 0 the hint icon and
                // the mark are cleared, so later hits no longer count it.
                if (BattleScreen.currentMenu != null && BattleScreen.selectedIndex != -1
                        && (buff = (Target) GameScreen.world.buffs.get(BattleScreen.selectedIndex)) != null) {
                    buff.level--;
                    if (buff.level <= 0) {
                        buff.level = 0;
                        GameCanvas.gameScreen.hintId = -1;
                        BattleScreen.currentMenu = null;
                        BattleScreen.selectedIndex = -1;
                    }
                }
                // When the packet's effect id matches the active skill, the damages are handed to
                // that skill for its child hits and the floating text is skipped, unless one of
                // those children has a hit without an amount.
                if (GameScreen.world.skill != null && effectId == GameScreen.world.skill.effectId) {
                    GameScreen.world.skill.values = damages;
                    skipDamageText = true;
                    GameScreen.world.skill.applyChildValues();
                    if (GameScreen.world.skill.hasChildHitWithoutAmount()) {
                        skipDamageText = false;
                    }
                }
                // Skill 6 of the special class always gets the floating numbers.
                if (GameScreen.world.job == Character.specialClass && skillIndex == 6) {
                    skipDamageText = false;
                }
                if (!skipDamageText) {
                    for (int i = 0; i < hitTargets.size(); i++) {
                        GameObject victim;
                        if ((victim = (GameObject) hitTargets.get(i)) == null) {
                            continue;
                        }
                        // Shown 40 pixels above the victim; damage 120 appears as "- 120".
                        GameCanvas.gameScreen.addScrollText("- " + damages[i], 0, victim.posX, victim.posY - 40, 1, -2);
                    }
                }
                // Mp only changes when at least one victim was found.
                if (hitTargets.size() > 0) {
                    GameScreen.world.mp = ownMp;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like onDamage but for hits on players: victims are looked up with kind 0, get their hp and
     * are enabled, and the packet also carries the attacker's own hp before mp. For the own attack
     * nothing happens when no victim was found; otherwise hp and mp are set first and the damage
     * text follows the same skill-effect rule as onDamage, without the buff countdown or the
     * special-class case.
     */
    public static void onAttack(DataBuffer pk) {
        try {
            short attackerId = pk.getInput().readShort();
            GameObject attacker = GameCanvas.gameScreen.findEntity(attackerId, 0);
            byte skillIndex = pk.getInput().readByte();
            byte victimCount = pk.getInput().readByte();
            ObjectList hitTargets = new ObjectList();
            int damages[] = new int[victimCount];
            for (int i = 0; i < victimCount; i++) {
                short victimId = pk.getInput().readShort();
                int damage = pk.getInput().readInt();
                int hp = pk.getInput().readInt();
                GameObject victim;
                if ((victim = GameCanvas.gameScreen.findEntity(victimId, 0)) != null) {
                    victim.setCurrentHp(hp);
                    // Each hit player is enabled here, which onDamage does not do for monsters.
                    victim.setEnabled(true);
                    hitTargets.add(victim);
                }
                damages[i] = damage;
            }
            int ownHp = pk.getInput().readInt();
            int ownMp = pk.getInput().readInt();
            byte effectId = pk.getInput().readByte();
            if (attacker == null) {
                return;
            }
            // Another attacker's animation comes from the same per-class table as in onDamage.
            if (attacker.entityId != GameScreen.world.entityId) {
                ObjectList classSkills = (ObjectList) GameCanvas.gameScreen.cursorState.get(attacker.getClassType());
                LevelData ld = (LevelData) classSkills.get(skillIndex);
                attacker.attachWithData(hitTargets, ld.width, ld.height, damages);
                return;
            }
            if (attacker.entityId == GameScreen.world.entityId) {
                if (hitTargets.size() <= 0) {
                    return;
                }
                GameScreen.world.hp = ownHp;
                GameScreen.world.mp = ownMp;
                boolean skipDamageText = false;
                if (GameScreen.world.skill != null && effectId == GameScreen.world.skill.effectId) {
                    GameScreen.world.skill.values = damages;
                    skipDamageText = true;
                    GameScreen.world.skill.applyChildValues();
                    if (GameScreen.world.skill.hasChildHitWithoutAmount()) {
                        skipDamageText = false;
                    }
                }
                if (!skipDamageText) {
                    for (int i = 0; i < hitTargets.size(); i++) {
                        GameObject victim;
                        if ((victim = (GameObject) hitTargets.get(i)) == null) {
                            continue;
                        }
                        GameCanvas.gameScreen.addScrollText("- " + damages[i], 0, victim.posX, victim.posY - 40, 1, -2);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Stage 1 is a monster attack: a skipped int, the kind shared by all victims, then id, damage
     * and hp per victim, then a time byte. Stage 0 sends the monster home. Other stages read only
     * the stage and sender id.
     */
    public static void onMonsterAction(DataBuffer pk) {
        try {
            byte skillStage = pk.getInput().readByte();
            short senderId = pk.getInput().readShort();
            if (skillStage == 1) {
                pk.getInput().readInt();
                byte victimKind = pk.getInput().readByte();
                byte victimCount = pk.getInput().readByte();
                ObjectList victimList = new ObjectList();
                int damages[] = new int[victimCount];
                for (int i = 0; i < victimCount; i++) {
                    short victimId = pk.getInput().readShort();
                    int damage = pk.getInput().readInt();
                    int hp = pk.getInput().readInt();
                    GameObject victim;
                    // All victims of this attack are looked up with the kind read once above.
                    if ((victim = GameCanvas.gameScreen.findEntity(victimId, victimKind)) != null) {
                        victim.setCurrentHp(hp);

                        // A positive hit on the own character sets gapX and cancelTicks on the
                        // game screen to 2.
                        if (victim.equals(GameScreen.world) && damage > 0) {
                            GameCanvas.gameScreen.gapX = 2;
                            GameCanvas.gameScreen.cancelTicks = 2;
                        }
                        // Damage of 0 or below leaves its slot at 0; victims that are not found
                        // also leave their slot at 0 and are not added to the list.
                        if (damage > 0) {
                            damages[i] = damage;
                        }
                        victimList.add(victim);
                    }
                }
                byte time = pk.getInput().readByte();
                // The monster is looked up after the victims, so their hp updates stand even when
                // it is missing.
                Monster2 monster = GameCanvas.gameScreen.findMonster(senderId);
                if (monster != null) {
                    monster.setTargetList(victimList);
                    monster.onHurt(time);
                    monster.setDamageValues(damages);
                }
            }
            if (skillStage == 0) {
                Monster2 monster = GameCanvas.gameScreen.findMonster(senderId);
                if (monster == null) {
                    return;
                }
                monster.returnHome();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Five actions share one item record layout. 0 replaces the whole inventory and then reads
     * gold, gems and one skipped int; 1 adds one item; 2 updates one item; 3 moves an item between
     * two positions, reads the currencies and refreshes ListUtil; 4 only updates the currencies.
     */
    public static void onInventory(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            if (action == 0) {
                short count = pk.getInput().readShort();
                ObjectList list = new ObjectList();
                for (int i = 0; i < count; i++) {
                    // Item record: id, kind, required level, element, name, mark, frame, item id,
                    // color index, visible, hovered, value, count, an entry list and a grade byte.
                    // The shop records in onShopItems put the element after the name and add a
                    // currency byte.
                    Mob item = new Mob();
                    item.entityId = pk.getInput().readShort();
                    item.kind = pk.getInput().readByte();
                    item.reqLevel = pk.getInput().readShort();
                    item.element = pk.getInput().readByte();
                    item.name = pk.getInput().readUTF();
                    item.marked = pk.getInput().readByte();
                    item.frame = pk.getInput().readByte();
                    item.itemId = pk.getInput().readShort();
                    item.colorIndex = pk.getInput().readByte();
                    item.visible = pk.getInput().readBoolean();
                    item.hovered = pk.getInput().readBoolean();
                    item.value = pk.getInput().readInt();
                    item.count = pk.getInput().readInt();
                    byte entryCount = pk.getInput().readByte();
                    // Each entry is an unsigned id byte, a skipped byte, a level int and a count
                    // int, 10 bytes per entry.
                    for (int j = 0; j < entryCount; j++) {
                        Target entry = new Target();
                        entry.itemId = (short) pk.getInput().readUnsignedByte();
                        pk.getInput().readByte();
                        entry.level = pk.getInput().readInt();
                        entry.count = pk.getInput().readInt();
                        item.entries.add(entry);
                    }
                    item.grade = pk.getInput().readByte();
                    list.add(item);
                }
                // Gold is read as a long and gems as an int, followed by one more int that is
                // skipped.
                GameScreen.world.gold = pk.getInput().readLong();
                GameScreen.world.gems = pk.getInput().readInt();
                pk.getInput().readInt();
                // The list is handed over only after all items and currencies were read, so a
                // truncated packet keeps the old inventory.
                Character.setInventory(list);
            } else if (action == 1) {
                Mob item = new Mob();
                item.entityId = pk.getInput().readShort();
                item.kind = pk.getInput().readByte();
                item.reqLevel = pk.getInput().readShort();
                item.element = pk.getInput().readByte();
                item.name = pk.getInput().readUTF();
                item.marked = pk.getInput().readByte();
                item.frame = pk.getInput().readByte();
                item.itemId = pk.getInput().readShort();
                item.colorIndex = pk.getInput().readByte();
                item.visible = pk.getInput().readBoolean();
                item.hovered = pk.getInput().readBoolean();
                item.value = pk.getInput().readInt();
                item.count = pk.getInput().readInt();
                byte entryCount = pk.getInput().readByte();
                for (int j = 0; j < entryCount; j++) {
                    Target entry = new Target();
                    entry.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    entry.level = pk.getInput().readInt();
                    entry.count = pk.getInput().readInt();
                    item.entries.add(entry);
                }
                item.grade = pk.getInput().readByte();
                Character.addItem(item);
            } else if (action == 2) {
                Mob item = new Mob();
                item.entityId = pk.getInput().readShort();
                item.kind = pk.getInput().readByte();
                item.reqLevel = pk.getInput().readShort();
                item.element = pk.getInput().readByte();
                item.name = pk.getInput().readUTF();
                item.marked = pk.getInput().readByte();
                item.frame = pk.getInput().readByte();
                item.itemId = pk.getInput().readShort();
                item.colorIndex = pk.getInput().readByte();
                item.visible = pk.getInput().readBoolean();
                item.hovered = pk.getInput().readBoolean();
                item.value = pk.getInput().readInt();
                item.count = pk.getInput().readInt();
                byte entryCount = pk.getInput().readByte();
                for (int j = 0; j < entryCount; j++) {
                    Target entry = new Target();
                    entry.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    entry.level = pk.getInput().readInt();
                    entry.count = pk.getInput().readInt();
                    item.entries.add(entry);
                }
                item.grade = pk.getInput().readByte();
                Character.updateItem(item);
            } else if (action == 3) {
                // Java evaluates arguments left to right, so the first byte read becomes the first
                // argument of moveItem.
                Character.moveItem(pk.getInput().readByte(), pk.getInput().readByte());

                GameScreen.world.gold = pk.getInput().readLong();
                GameScreen.world.gems = pk.getInput().readInt();
                pk.getInput().readInt();
                ListUtil.getInstance().refresh();
            } else if (action == 4) {
                GameScreen.world.gold = pk.getInput().readLong();
                GameScreen.world.gems = pk.getInput().readInt();
                pk.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first itemList entry with the given id and kind and ends it by kind: 1 is killed,
     * 0 clears the pending action flag and is destroyed, any other kind is marked finished. With
     * no match nothing changes.
     */
    public static void onObjectDeath(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            byte kind = pk.getInput().readByte();
            // The size is taken once; the handler returns right after acting on the first match.
            int count = GameCanvas.gameScreen.itemList.size();
            for (int i = 0; i < count; i++) {
                GameObject item;
                if ((item = (GameObject) GameCanvas.gameScreen.itemList.get(i)).entityId == objectId && item.kind == kind) {
                    if (kind == 1) {
                        item.kill(null);
                        return;
                    }
                    if (kind == 0) {
                        GameCanvas.gameScreen.actionPending = false;
                        item.onDestroy();
                        return;
                    }
                    item.finished = true;
                    return;
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Copies a fixed-layout record into RenderParams and hands it to the game screen's
     * dispatchCommand: left, top, width, two speeds, startX int, height and layer bytes, one
     * skipped int, startY int, visible, frame count and enabled. Nothing is dispatched if any read
     * fails.
     */
    public static void onMonsterInfo(DataBuffer pk) {
        try {
            RenderParams eff = new RenderParams();
            eff.left = pk.getInput().readShort();
            eff.top = pk.getInput().readShort();
            eff.width = pk.getInput().readShort();
            eff.speedX = pk.getInput().readShort();
            eff.speedY = pk.getInput().readShort();
            eff.startX = pk.getInput().readInt();
            eff.height = pk.getInput().readByte();
            eff.layer = pk.getInput().readByte();
            pk.getInput().readInt();
            eff.startY = pk.getInput().readInt();
            eff.visible = pk.getInput().readBoolean();
            eff.frameCount = pk.getInput().readByte();
            eff.enabled = pk.getInput().readBoolean();
            GameCanvas.gameScreen.dispatchCommand(eff);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Loads the own character's full state: id, name, hp and mp, job, buffs, skill levels, level,
     * currency names, stats, an optional banner image, rank, settings flags, guild, labels, quick
     * slots, title, then optional PvP, pet and aura fields, flags and a note type. Fields are
     * applied as they are read, so a failure keeps everything set before it.
     */
    public static void onSelfInfo(DataBuffer pk) {
        try {
            // The hint icon and the marked buff are cleared first, so only buffs in this packet
            // can set them again.
            GameCanvas.gameScreen.hintId = -1;
            BattleScreen.currentMenu = null;
            BattleScreen.selectedIndex = -1;
            GameScreen.world.entityId = pk.getInput().readShort();
            GameScreen.world.displayName = pk.getInput().readUTF();
            // RecordStore entries are cleared here; onGameInit adds them.
            RecordStore.clearEntries();
            GameScreen.world.hp = pk.getInput().readInt();

            GameScreen.world.maxHp = pk.getInput().readInt();
            GameScreen.world.mp = pk.getInput().readInt();

            GameScreen.world.maxMp = pk.getInput().readInt();

            GameScreen.world.job = pk.getInput().readByte();

            GameScreen.world.buffs.clear();

            byte buffCount = pk.getInput().readByte();

            for (int i = 0; i < buffCount; i++) {
                Target buff = new Target();
                buff.itemId = (short) pk.getInput().readUnsignedByte();
                pk.getInput().readByte();
                buff.level = pk.getInput().readInt();
                buff.count = pk.getInput().readInt();
                GameScreen.world.buffs.add(buff);
                // Only the first buff with a level above 0 and an id of 86, 87 or 88 sets the
                // hint, because hintId stops being -1. The icon becomes 318, 319 or 320 above
                // RandomUtil.iconBase, and the buff's index is kept for onDamage to count down.
                if (GameCanvas.gameScreen.hintId == -1 && buff.level > 0) {
                    if (buff.itemId == 86) {
                        GameCanvas.gameScreen.hintId = (short) (318 + RandomUtil.iconBase);
                        BattleScreen.currentMenu = buff;
                        BattleScreen.selectedIndex = (short) i;
                    } else if (buff.itemId == 87) {
                        GameCanvas.gameScreen.hintId = (short) (319 + RandomUtil.iconBase);
                        BattleScreen.currentMenu = buff;
                        BattleScreen.selectedIndex = (short) i;
                    } else if (buff.itemId == 88) {
                        GameCanvas.gameScreen.hintId = (short) (320 + RandomUtil.iconBase);
                        BattleScreen.currentMenu = buff;
                        BattleScreen.selectedIndex = (short) i;
                    }
                }
            }
            byte skillCount = pk.getInput().readByte();
            // learnedSkills counts levels above 0; levels {1, 0, 3} give 2.
            Character.skillLevels = new byte[skillCount];
            Character.learnedSkills = 0;
            for (int i = 0; i < skillCount; i++) {
                Character.skillLevels[i] = pk.getInput().readByte();
                if (Character.skillLevels[i] > 0) {
                    Character.learnedSkills++;
                }
            }

            GameScreen.world.level = pk.getInput().readShort();
            GameScreen.world.percent = pk.getInput().readShort();
            byte qualityCount = pk.getInput().readByte();
            Mob.currencyNames = new String[qualityCount];
            for (int i = 0; i < qualityCount; i++) {
                Mob.currencyNames[i] = pk.getInput().readUTF();
            }
            BattleScreen.minCount = pk.getInput().readByte();
            Character.attack = pk.getInput().readShort();
            Character.defense = pk.getInput().readShort();
            Character.dodge = pk.getInput().readShort();
            Character.critical = pk.getInput().readShort();
            Character.hpBonus = pk.getInput().readShort();
            Character.mpBonus = pk.getInput().readShort();
            GameScreen.world.potential = pk.getInput().readShort();

            // A banner image follows when its length is positive: its bytes are decoded and the
            // demo flag set. A length of zero or below leaves the banner field as it was and sets
            // the flag false, which also clears the forced target.
            short len = pk.getInput().readShort();
            if (len > 0) {
                byte imageData[] = new byte[len];
                for (int i = 0; i < len; i++) {
                    imageData[i] = pk.getInput().readByte();
                }
                GameScreen.demoBannerImage = Image.createImage(imageData, 0, imageData.length);
            }
            GameScreen.isDemo = false;
            if (len > 0) {
                GameScreen.isDemo = true;
            }

            if (!GameScreen.isDemo) {
                GameScreen.forcedTarget = null;
            }
            GameScreen.pendingAction = 0;

            GameScreen.world.rank = pk.getInput().readByte();

            // Each index marks the same entry in both SettingsMenu lists, whose length onGameInit
            // set; an index outside that range throws and ends the handler with the later fields
            // unread.
            byte count = pk.getInput().readByte();
            for (int i = 0; i < count; i++) {
                byte index = pk.getInput().readByte();
                SettingsMenu.listChecked[index] = true;
                SettingsMenu.listRowSelected[index] = true;
            }

            // The current screen gets onFocus(false) before the guild fields are read.
            GameCanvas.currentScreen.onFocus(false);
            GameScreen.world.guildId = pk.getInput().readShort();
            GameScreen.world.guildIcon = pk.getInput().readShort();
            GameScreen.world.guildRole = pk.getInput().readByte();
            GameScreen.world.guildName = pk.getInput().readUTF();
            byte labelCount = pk.getInput().readByte();
            BattleScreen.labels = new String[labelCount];
            for (int i = 0; i < labelCount; i++) {
                BattleScreen.labels[i] = pk.getInput().readUTF();
            }
            // Quick slots are initialised only on the first self info after
            // StartMenuScreen.loggingIn was false; later ones keep the slots.
            if (!StartMenuScreen.loggingIn) {
                BattleScreen.initSlots();
                StartMenuScreen.loggingIn = true;
            }

            byte slotCount = pk.getInput().readByte();
            for (int i = 0; i < slotCount; i++) {
                byte skillIndex = pk.getInput().readByte();
                // For each slot with a skill index of 0 or more, the slot object is created if
                // needed, that skill is cleared from other slots, and the slot is set with the
                // run-mode flag from the skill table. Slots sent as -1 stay as they are.
                if (skillIndex > -1) {
                    if (BattleScreen.slots[i] == null) {

                        BattleScreen.slots[i] = new QuickSlot(i);
                    }
                    BattleScreen.clearSlotsOfType(skillIndex);
                    LevelData ld = (LevelData) GameScreen.skillTable.get(skillIndex);
                    boolean isRunMode = false;
                    if (ld != null && ld.state == LevelData.modeRun) {
                        isRunMode = true;
                    }
                    BattleScreen.slots[i].setSkill(skillIndex, isRunMode);
                }
            }
            // The resulting slot layout is sent back to the server.
            ServerSender.getInstance().sendQuickSlots();
            GameScreen.world.titleId = pk.getInput().readShort();

            // PvP, pet and aura each have their own try and default to false, -1 and -1 when the
            // packet ends; in that case the flags read below throws, so the note type is not set.
            boolean canPk;
            try {
                canPk = pk.getInput().readBoolean();
            } catch (Exception e) {
                canPk = false;
            }

            GameScreen.world.pkEnabled = canPk;

            short petId;
            try {
                petId = pk.getInput().readShort();
            } catch (Exception e) {
                petId = -1;
            }
            // The pet is found by the owner's entity id; a pet id creates the pet or changes its
            // type, and -1 removes an existing one from itemList.
            GameObject existingPet = GameScreen.findObjectById(
                    GameScreen.world.entityId);
            if (petId != -1) {
                if (existingPet == null) {
                    Pet pet = new Pet(GameScreen.world, petId);
                    GameCanvas.gameScreen.itemList.add(pet);

                } else {
                    existingPet.setTypeId(petId);
                }
            } else if (existingPet != null) {
                GameCanvas.gameScreen.itemList.remove(existingPet);
            }
            short auraId;
            try {
                auraId = pk.getInput().readShort();
            } catch (Exception e) {
                auraId = -1;
            }
            GameScreen.world.setAura(auraId);

            // Flags arrive as a length byte followed by that many bytes.
            GameScreen.world.flags = new byte[pk.getInput().readByte()];
            pk.getInput().read(GameScreen.world.flags);

            byte note = pk.getInput().readByte();
            GameCanvas.gameScreen.setNoteType(note);
        } catch (Exception ex) {
        }
    }

    /**
     * Refreshes another player's details when that character is present: name, hp, job, parts,
     * title, mp, transform flag, skill level, party id, level, dirty flag, rank, guild, then
     * optional PvP, pet and aura fields and the flags. If the character is missing nothing after
     * the id is read.
     */
    public static void onCharacterDetails(DataBuffer pk) {
        try {
            short characterId = pk.getInput().readShort();
            // The kind 0 result is cast to Character; an object of another class throws and is
            // caught.
            Character character = (Character) GameCanvas.gameScreen.findEntity(characterId, 0);
            if (character != null) {
                character.displayName = pk.getInput().readUTF();
                character.hp = pk.getInput().readInt();
                character.maxHp = pk.getInput().readInt();
                character.job = pk.getInput().readByte();
                short parts[] = new short[pk.getInput().readByte()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = pk.getInput().readShort();
                }
                character.titleId = pk.getInput().readShort();
                character.mp = pk.getInput().readInt();
                character.maxMp = pk.getInput().readInt();
                character.setParts(parts);
                boolean transformed = pk.getInput().readBoolean();
                character.transformed = transformed;
                byte skillLevel = pk.getInput().readByte();
                short partyId = pk.getInput().readShort();
                short level = pk.getInput().readShort();
                character.dirty = pk.getInput().readBoolean();
                character.level = level;

                character.setPartyId(partyId);
                // A party id other than -1 adds the character to hudUnits once, checked with
                // equals; -1 removes HUD entries with the same entity id.
                if (partyId != -1) {
                    boolean notListed = true;
                    for (int i = 0; i < GameCanvas.gameScreen.hudUnits.size(); i++) {
                        GameObject unit;
                        if ((unit = (GameObject) GameCanvas.gameScreen.hudUnits.get(i)) != null && unit.equals(character)) {
                            notListed = false;
                            break;
                        }
                    }
                    if (notListed) {
                        GameCanvas.gameScreen.hudUnits.add(character);
                    }
                }
                if (partyId == -1 && GameCanvas.gameScreen.hudUnits.size() > 0) {
                    for (int i = 0; i < GameCanvas.gameScreen.hudUnits.size(); i++) {
                        GameObject item = (GameObject) GameCanvas.gameScreen.hudUnits.get(i);
                        if (item != null && item.entityId == character.entityId) {
                            GameCanvas.gameScreen.hudUnits.remove(item);
                        }
                    }
                }
                character.skillLevel = skillLevel;
                character.transformed = transformed;
                character.rank = pk.getInput().readByte();
                character.needsRefresh = true;
                character.guildId = pk.getInput().readShort();
                character.guildIcon = pk.getInput().readShort();
                character.guildRole = pk.getInput().readByte();
                character.guildName = pk.getInput().readUTF();
                // Same optional trailing fields and defaults as in onSelfInfo.
                boolean canPk;
                try {
                    canPk = pk.getInput().readBoolean();
                } catch (Exception e) {
                    canPk = false;
                }
                character.pkEnabled = canPk;

                short petId;
                try {
                    petId = pk.getInput().readShort();
                } catch (Exception e) {
                    petId = -1;
                }
                GameObject existingPet = GameScreen.findObjectById(
                        character.entityId);
                if (petId != -1) {
                    if (existingPet == null) {
                        Pet pet = new Pet(character, petId);
                        GameCanvas.gameScreen.itemList.add(pet);

                    } else {
                        existingPet.setTypeId(petId);
                    }
                } else if (existingPet != null) {
                    GameCanvas.gameScreen.itemList.remove(existingPet);
                }

                short auraId;
                try {
                    auraId = pk.getInput().readShort();
                } catch (Exception e) {
                    auraId = -1;
                }
                character.setAura(auraId);
                character.flags = new byte[pk.getInput().readByte()];

                pk.getInput().read(character.flags);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a shop or fills the global item list. Shop id -126 stores every item of all lists into
     * GameScreen.globalList together with the id and type. Any other id opens ListUtil with the
     * tab names, and each list read replaces ListUtil's items in turn, so the last list is the one
     * shown. Both paths end with a notice title and text; a non-empty title also becomes the back
     * button's label.
     */
    public static void onShopItems(DataBuffer pk) {
        try {
            short shopId = pk.getInput().readShort();
            byte shopType = pk.getInput().readByte();
            if (shopId != -126) {
                String tabName = pk.getInput().readUTF();
                String[] tabs;
                byte hasSellTab = pk.getInput().readByte();
                // A value of 1 adds the sell tab after the shop's own tab, giving two tabs; any
                // other value gives one.
                if (hasSellTab == 1) {
                    tabs = new String[]{tabName, Strings.sellTab};
                } else {
                    tabs = new String[]{tabName};
                }

                byte listCount = pk.getInput().readByte();
                for (int i = 0; i < listCount; i++) {
                    short count = pk.getInput().readShort();
                    ObjectList list = new ObjectList();
                    for (int j = 0; j < count; j++) {
                        // Shop record: like the inventory record but with the name before the
                        // element and a currency byte after the count.
                        Mob item = new Mob();
                        item.showRank = true;
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.name = pk.getInput().readUTF();
                        item.element = pk.getInput().readByte();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();

                        item.currencyType = pk.getInput().readByte();
                        byte entryCount = pk.getInput().readByte();
                        for (int k = 0; k < entryCount; k++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.grade = pk.getInput().readByte();
                        list.add(item);
                    }
                    ListUtil.getInstance().items = list;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    ListUtil.getInstance().setTabs(tabs);
                    ListUtil.getInstance().tabCount = tabs.length;
                    // Without pointer input the left soft button is set to ListUtil.backButton.
                    if (!GameCanvas.hasPointer) {
                        ((BaseScreen) ListUtil.getInstance()).leftButton = ListUtil.backButton;
                    }
                    ListUtil.getInstance().shopId = shopId;
                    ListUtil.getInstance().shopType = shopType;
                }
            }
            if (shopId == -126) {
                GameScreen.globalList.clear();
                byte listCount = pk.getInput().readByte();
                // The id -126 itself is kept in GameScreen.chapter and the type in listType.
                GameScreen.chapter = shopId;
                GameScreen.listType = shopType;
                for (int i = 0; i < listCount; i++) {
                    short count = pk.getInput().readShort();
                    for (int j = 0; j < count; j++) {
                        Mob item = new Mob();
                        item.showRank = true;
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.name = pk.getInput().readUTF();
                        item.element = pk.getInput().readByte();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();

                        item.currencyType = pk.getInput().readByte();
                        byte entryCount = pk.getInput().readByte();
                        for (int k = 0; k < entryCount; k++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.grade = pk.getInput().readByte();
                        GameScreen.globalList.add(item);
                    }
                }
            }

            ListUtil.noticeTitle = pk.getInput().readUTF();
            ListUtil.noticeText = pk.getInput().readUTF();

            if (ListUtil.noticeTitle.equals("")) {
                return;
            }
            ListUtil.backButton.text = ListUtil.noticeTitle;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes one of three quest lists chosen by type: 0 fills questList and the camera table, 1
     * fills taskList and inputLeft, 2 fills pathList and inputDown. The chosen list and table are
     * cleared first, then count entries are read with a shared head and a type-specific tail. A
     * category list for ListUtil follows in every case and the notice lines are refreshed.
     */
    public static void onQuestLists(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            byte count = pk.getInput().readByte();
            // Types outside 0 to 2 clear nothing and read only the shared head of each entry.
            if (type == 2) {
                GameScreen.pathList.clear();
                GameScreen.inputDown.clear();
            }
            if (type == 1) {
                GameScreen.taskList.clear();
                GameScreen.inputLeft.clear();
            }
            if (type == 0) {
                GameScreen.questList.clear();
                GameScreen.camera.clear();
            }
            for (int i = 0; i < count; i++) {
                short itemId = pk.getInput().readShort();
                OptionItem option = new OptionItem(itemId);
                option.mode = pk.getInput().readByte();
                option.text = pk.getInput().readUTF();
                switch (type) {
                    case 0:
                        option.bestScore = pk.getInput().readByte();
                        // The table maps the score as text to "0"; a bestScore of 3 stores the key
                        // "3".
                        GameScreen.camera.put(option.bestScore + "", "0");
                        String rewardText = pk.getInput().readUTF();

                        // Rewards come as one string split at '>', so "a>b" gives two rewards.
                        String rewardParts[] = MathUtil.split(rewardText, ">");
                        for (int j = 0; j < rewardParts.length; j++) {
                            option.rewards.add(rewardParts[j]);
                        }
                        option.state = pk.getInput().readByte();
                        pk.getInput().readByte();
                        GameScreen.questList.add(option);
                        break;
                    case 1:
                        option.bestTime = pk.getInput().readByte();
                        GameScreen.inputLeft.put(option.bestTime + "", "1");
                        String queueText = pk.getInput().readUTF();

                        String queueParts[] = MathUtil.split(queueText, ">");
                        for (int j = 0; j < queueParts.length; j++) {
                            option.queue.add(queueParts[j]);
                        }
                        option.title = pk.getInput().readUTF();
                        pk.getInput().readUTF();
                        GameScreen.taskList.add(option);
                        break;
                    case 2:
                        option.state = pk.getInput().readByte();
                        option.title = pk.getInput().readUTF();
                        option.bestTime = pk.getInput().readByte();
                        GameScreen.inputDown.put(option.bestTime + "", "2");
                        pk.getInput().readByte();
                        pk.getInput().readUTF();
                        // States 0 and 2 carry a count of three-short records and state 4 carries
                        // two shorts; all are skipped, and other states carry nothing more.
                        if (option.state == 2) {
                            byte skipCount = pk.getInput().readByte();
                            for (int j = 0; j < skipCount; j++) {
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                            }
                        } else if (option.state == 0) {
                            byte skipCount = pk.getInput().readByte();
                            for (int j = 0; j < skipCount; j++) {
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                            }
                        } else if (option.state == 4) {
                            pk.getInput().readShort();
                            pk.getInput().readShort();
                        }
                        GameScreen.pathList.add(option);
                        break;
                    default:
                        break;
                }

            }
            // A recipes request waiting for the type 1 list opens the target actions now; the flag
            // is cleared even when that call fails.
            if (type == 1 && GameScreen.openRecipesPending) {
                try {
                    GameCanvas.gameScreen.showTargetActions();
                } catch (Exception e) {
                }
                GameScreen.openRecipesPending = false;
            }

            // Categories: a name, then entries with label, hint, x short, y byte, mode byte and
            // flags short.
            byte categoryCount = pk.getInput().readByte();
            ListUtil.categoryNames = new String[categoryCount];
            ListUtil.categoryEntries = new ObjectList[categoryCount];
            for (int i = 0; i < categoryCount; i++) {
                ListUtil.categoryEntries[i] = new ObjectList();
                ListUtil.categoryNames[i] = pk.getInput().readUTF();
                byte entryCount = pk.getInput().readByte();
                for (int j = 0; j < entryCount; j++) {
                    ListEntry2 entry = new ListEntry2();
                    entry.label = pk.getInput().readUTF();
                    entry.hint = pk.getInput().readUTF();
                    entry.baseX = pk.getInput().readShort();
                    entry.baseY = pk.getInput().readByte();
                    entry.mode = pk.getInput().readByte();
                    entry.flags = pk.getInput().readShort();
                    ListUtil.categoryEntries[i].add(entry);
                }
            }

            GameScreen.refreshNoticeLines();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives an image: an id short and the rest of the packet as encoded bytes. If a holder for
     * that id is registered in IconTable.images, its request flag is cleared and the image decoded
     * into it; ids in the RandomUtil range also widen the tracked maximum size. In debug mode each
     * received image is also kept in savedImages.
     */
    public static void onImage(DataBuffer pk) {
        try {
            short imageId = pk.getInput().readShort();
            // available() sizes the buffer to all bytes left in the packet.
            byte data[] = new byte[pk.getInput().available()];
            pk.getInput().read(data);
            CachedImage holder = (CachedImage) IconTable.images.get("" + imageId);
            if (GameUtil.debugLog) {
                System.out.println("SAVE IMAGE doc tu server: " + imageId);
                savedImages.add(new RecordEntry(imageId, data));
            }
            if (holder == null) {
                return;
            }

            holder.requestPending = false;
            holder.image = Image.createImage(data, 0, data.length);
            if (holder.image == null || imageId < RandomUtil.rangeStart || imageId >= RandomUtil.rangeEnd) {
                return;
            }

            // Keeps the largest height and width seen so far; images 20 and then 32 pixels high
            // leave maxHeight at 32.
            RandomUtil.maxHeight = holder.image.getHeight() > RandomUtil.maxHeight ? holder.image.getHeight() : RandomUtil.maxHeight;
            RandomUtil.maxWidth = holder.image.getWidth() > RandomUtil.maxWidth ? holder.image.getWidth() : RandomUtil.maxWidth;
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a paged NPC dialog: a target byte selects an NPC of kind 2, its text is split at
     * backspace characters into GameScreen.labels, and the first page is shown with a next button
     * that sends command 2 to onCommand with the NPC's link id. A missing NPC stops before the
     * text is read.
     */
    public final void onNpcDialog(DataBuffer pk) {
        try {
            byte targetId = pk.getInput().readByte();
            GameObject npc;
            if ((npc = GameCanvas.gameScreen.findEntity(targetId, 2)) == null) {
                return;
            }
            String text = pk.getInput().readUTF();
            // With a single page, pressing next keeps labelKind at 0, which is already the last
            // index, so the same page is shown again without a button.
            GameScreen.labels = Fonts.split(text, "\b");
            GameScreen.labelKind = 0;
            SaveData dialogData = new SaveData();
            dialogData.losses = npc.getLinkId();
            UiLabel nextLabel = new UiLabel(Strings.nextLabel, this, 2, dialogData);
            GameCanvas.showDialogTimed(GameScreen.labels[GameScreen.labelKind], nextLabel, dialogData.losses, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Reads owner id, kind and unit id, but passes them to replaceUnit as owner, unit, kind, which
     * differs from the packet order.
     */
    public static void onPickUp(DataBuffer pk) {
        try {
            short ownerId = pk.getInput().readShort();
            short kind = pk.getInput().readShort();
            short unitId = pk.getInput().readShort();
            GameCanvas.gameScreen.replaceUnit(ownerId, unitId, kind);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows floating text for 100 over an object found by id and role, copies it into the chat
     * screen under the object's name, and adds an inbox notice.
     */
    public static void onFloatText(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            String content = pk.getInput().readUTF();
            byte role = pk.getInput().readByte();
            GameObject item = GameCanvas.gameScreen.findEntity(objectId, role);
            if (item == null) {
                return;
            }
            GameScreen.showFloatingText(item, content, 100);
            GameCanvas.inboxScreen.addNotice(Strings.chat, (byte) 0, Strings.chat + ": " + Strings.chat, 0);

            GameCanvas.chatScreen.postMessage(Strings.chat, item.getName() + ": ", content, (byte) 1, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Removes a character by id through the game screen.
     */
    public static void onRemoveObject(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameCanvas.gameScreen.removeCharacter(objectId);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts the cast animation for another character: the skill comes from the caster's class
     * list in cursorState and its height value is passed as the animation. The own character,
     * unknown casters and missing skills are ignored.
     */
    public static void onSkillCast(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            byte skillIndex = pk.getInput().readByte();

            GameObject caster = GameCanvas.gameScreen.findEntity(objectId, 0);
            if (caster == null) {
                return;
            }
            if (caster == GameScreen.world) {
                return;
            }
            ObjectList classSkills = (ObjectList) GameCanvas.gameScreen.cursorState.get(caster.getClassType());
            LevelData skill = (LevelData) classSkills.get(skillIndex);
            if (skill == null) {
                return;
            }
            caster.setAnimation(skill.height);
        } catch (Exception ex) {
        }
    }

    /**
     * Handles an experience gain. For the own character it sets lastValue 2 and a cooldown of 15
     * on the game screen, reads an extra caption string and applies the amount; that caption field
     * exists only in this case. For other characters it only shows a floating "+value exp".
     */
    public static void onExpGain(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameObject unit = GameCanvas.gameScreen.findEntity(objectId, 0);
            if (unit == null) {
                return;
            }
            short amount = pk.getInput().readShort();
            int value = pk.getInput().readInt();
            if (unit.equals(GameScreen.world)) {
                GameCanvas.gameScreen.lastValue = 2;
                GameCanvas.gameScreen.actionCooldown = 15;
                String caption = pk.getInput().readUTF();
                unit.setAmount(amount);
                GameCanvas.gameScreen.caption = caption;
            }
            if (unit.equals(GameScreen.world)) {
                return;
            }

            // Value 250 shows "+250exp" 40 pixels above the unit with style 3.
            GameScreen.addFloatingText("+" + value + "exp", unit.getPosX(), unit.getPosY() - 40, 3, true);

        } catch (Exception ex) {
        }
    }

    /**
     * Sets the magnification byte on a character and spawns effect 47 at its current position.
     */
    public static void onEffectPlay(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameObject unit = GameCanvas.gameScreen.findEntity(objectId, 0);
            if (unit == null) {
                return;
            }
            byte magnification = pk.getInput().readByte();
            unit.setMagnification(magnification);
            unit.spawnEffect(47, unit.posX, unit.posY, 0L);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the skill tables. First, for each class, a list of LevelData with width, three
     * skipped shorts, height and comma-separated offsets is stored in cursorState by class index.
     * Then a class index selects one list, and each of its skills receives title, state, frame
     * count, level id, label, per-level data, timings and costs, layers and limits. cursorState is
     * cleared before the try, so a failure leaves it empty or partly filled.
     */
    public static void onSkillTemplates(DataBuffer pk) {
        GameCanvas.gameScreen.cursorState.clear();
        try {
            byte classCount = pk.getInput().readByte();
            for (int i = 0; i < classCount; i++) {
                ObjectList classSkills = new ObjectList();
                GameCanvas.gameScreen.cursorState.add(classSkills);
                byte skillCount = pk.getInput().readByte();
                for (int j = 0; j < skillCount; j++) {
                    LevelData lData = new LevelData();
                    lData.width = pk.getInput().readShort();
                    pk.getInput().readShort();
                    pk.getInput().readShort();
                    pk.getInput().readShort();
                    lData.height = pk.getInput().readShort();
                    // Offsets come as text such as "3,-2,5", giving {3, -2, 5}; a part that is not
                    // a number throws and stops the whole packet.
                    String offsetTexts[] = MathUtil.split(pk.getInput().readUTF(), ",");
                    lData.offsets = new short[offsetTexts.length];
                    for (int k = 0; k < offsetTexts.length; k++) {
                        lData.offsets[k] = Short.parseShort(offsetTexts[k]);
                    }
                    classSkills.add(lData);
                }

            }
            byte skillClass = pk.getInput().readByte();
            GameCanvas.gameScreen.skillClass = skillClass;
            // The selected class must exist in cursorState; the detail fields follow in the same
            // order as that class's skills.
            ObjectList skills = (ObjectList) GameCanvas.gameScreen.cursorState.get(skillClass);
            for (int j = 0; j < skills.size(); j++) {
                LevelData skill = (LevelData) skills.get(j);
                skill.title = pk.getInput().readUTF();
                skill.state = pk.getInput().readByte();
                skill.frameCount = pk.getInput().readShort();
                skill.levelId = pk.getInput().readShort();
                skill.label = pk.getInput().readUTF();
                byte levelCount = pk.getInput().readByte();
                skill.data = new byte[levelCount];
                pk.getInput().read(skill.data);
                // Stop-mode skills carry no per-level timing or cost; run-mode skills also carry
                // an int id per level.
                if (skill.state != LevelData.modeStop) {
                    skill.timings = new short[levelCount];
                    skill.costs = new short[levelCount];
                    if (skill.state == LevelData.modeRun) {
                        skill.ids = new int[levelCount];
                    }
                    for (int m = 0; m < levelCount; m++) {
                        skill.timings[m] = pk.getInput().readShort();
                        skill.costs[m] = pk.getInput().readShort();
                        if (skill.state == LevelData.modeRun) {
                            skill.ids[m] = pk.getInput().readInt();
                        }
                    }
                }
                byte layerCount = pk.getInput().readByte();
                for (int v = 0; v < layerCount; v++) {
                    SkillLayer layer = new SkillLayer();
                    layer.id = pk.getInput().readShort();
                    byte rowCount = pk.getInput().readByte();
                    // Each layer is a table of rowCount rows with one int per level: 2 rows at 3
                    // levels read 6 ints.
                    layer.values = new int[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        layer.values[row] = new int[levelCount];
                        for (int column = 0; column < levelCount; column++) {
                            layer.values[row][column] = pk.getInput().readInt();
                        }
                    }
                    skill.layers.add(layer);
                }
                // The durations every entry carries (getLimit; game9 MessageHandler durations).
                skill.limits = new int[levelCount];
                for (int v = 0; v < levelCount; v++) {
                    skill.limits[v] = pk.getInput().readInt();
                }
                // skillTable ends up as the selected class's list; setting it inside the loop
                // repeats the same value.
                GameScreen.skillTable = (ObjectList) GameCanvas.gameScreen.cursorState.get(GameCanvas.gameScreen.skillClass);
            }

            // When selection is allowed every skill gets level 1 and the saved slots are restored.
            if (GameScreen.allowSelect) {
                Character.skillLevels = new byte[GameScreen.skillTable.size()];
                for (int k = 0; k < Character.skillLevels.length; k++) {
                    Character.skillLevels[k] = 1;
                }
                BattleScreen.restoreSlots();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one character and retires one monster. Template 88, which updateObject set as forced
     * target, is dropped from itemList at once along with the forced target, demo flag and
     * selection; any other monster is deselected if selected and gets moveDir 5 and a death delay
     * of 10.
     */
    public static void onRemoveCharacterKillMonster(DataBuffer pk) {
        try {
            short removedId = pk.getInput().readShort();
            short monsterId = pk.getInput().readShort();
            GameCanvas.gameScreen.removeCharacter(removedId);
            Monster2 monster = GameCanvas.gameScreen.findMonster(monsterId);
            if (monster == null) {
                return;
            }
            if (monster.templateId == 88) {
                GameScreen.forcedTarget = null;
                GameScreen.isDemo = false;
                GameCanvas.gameScreen.itemList.remove(monster);
                GameCanvas.gameScreen.selectedUnit = null;
            } else {
                if (GameCanvas.gameScreen.selectedUnit != null && monster.equals(GameCanvas.gameScreen.selectedUnit)) {
                    GameCanvas.gameScreen.selectedUnit = null;
                }
                monster.moveDir = 5;
                monster.setDeathDelay(10);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Caches monster sprite data under the monster id as text, then replaces the special monster
     * id table and the animation sequence table. Each sequence holds its frame bytes followed by
     * the same number of alternative frame bytes.
     */
    public static void onMonsterTemplates(DataBuffer pk) {
        try {
            short spriteCount = pk.getInput().readShort();
            for (int i = 0; i < spriteCount; i++) {
                String name = pk.getInput().readUTF();
                short monsterId = pk.getInput().readShort();
                short image = pk.getInput().readShort();
                byte sex = pk.getInput().readByte();
                short hp = pk.getInput().readShort();
                byte unitType = pk.getInput().readByte();
                SpriteData sprite = new SpriteData(monsterId, name, sex, image, hp, unitType);
                // Keyed by the id as text, so id 12 is stored under "12".
                SpriteData.cache.put(monsterId + "", sprite);
            }
            byte groupCount = pk.getInput().readByte();
            GameScreen.specialMonsterIds = new ObjectTable();
            GameScreen.monsterSequences = new ObjectTable();
            for (int i = 0; i < groupCount; i++) {
                short id = pk.getInput().readShort();
                GameScreen.specialMonsterIds.put(id + "", new Short(id));
                byte memberCount = pk.getInput().readByte();
                for (int j = 0; j < memberCount; j++) {
                    short monsterId = pk.getInput().readShort();
                    byte sequenceCount = pk.getInput().readByte();
                    byte frames[][] = new byte[sequenceCount][];
                    byte altFrames[][] = new byte[sequenceCount][];
                    for (int k = 0; k < sequenceCount; k++) {
                        byte frameCount = pk.getInput().readByte();
                        frames[k] = new byte[frameCount];
                        altFrames[k] = new byte[frameCount];
                        for (int l = 0; l < frameCount; l++) {
                            frames[k][l] = pk.getInput().readByte();
                        }

                        for (int l = 0; l < frameCount; l++) {
                            altFrames[k][l] = pk.getInput().readByte();
                        }
                    }
                    Sequence sequence = new Sequence();
                    sequence.frames = frames;
                    sequence.altFrames = altFrames;
                    GameScreen.monsterSequences.put(monsterId + "", sequence);
                }
            }
            // Console trace once every template has been read.
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies looks, equipment and stats to a character and, for anyone but the own character,
     * opens CharacterMenu on it. An unknown id gets a new Character that is not added to itemList;
     * the own id resolves to GameScreen.world.
     */
    public static void onCharacterUpdate(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameObject target = GameCanvas.gameScreen.findEntity(objectId, 0);
            if (target == null) {
                target = new Character();
                // The new object only takes the id when it is not the own one, since the own case
                // is replaced right below.
                if (GameScreen.world != null && objectId != GameScreen.world.entityId) {
                    target.entityId = objectId;
                }
            }
            if (GameScreen.world != null && objectId == GameScreen.world.entityId) {
                target = GameScreen.world;
            }
            if (target == null) {
                return;
            }
            short parts[] = new short[pk.getInput().readByte()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = pk.getInput().readShort();
            }
            target.setParts(parts);

            byte equipCount = pk.getInput().readByte();
            Mob equips[] = new Mob[equipCount];
            for (int i = 0; i < equipCount; i++) {
                equips[i] = null;
                // A negative equip id marks an empty slot with no further bytes.
                byte equipId = pk.getInput().readByte();
                if (equipId > -1) {
                    equips[i] = new Mob();
                    equips[i].entityId = equipId;
                    equips[i].element = pk.getInput().readByte();
                    equips[i].reqLevel = pk.getInput().readShort();
                    equips[i].name = pk.getInput().readUTF();
                    equips[i].frame = pk.getInput().readByte();
                    equips[i].itemId = pk.getInput().readShort();
                    equips[i].colorIndex = pk.getInput().readByte();
                    // The equipment record has a grade byte both before and after the entries; the
                    // later one is what stays stored.
                    equips[i].grade = pk.getInput().readByte();
                    byte entryCount = pk.getInput().readByte();

                    equips[i].entries = new ObjectList();
                    for (int n = 0; n < entryCount; n++) {
                        Target entry = new Target();
                        entry.itemId = (short) pk.getInput().readUnsignedByte();
                        pk.getInput().readByte();
                        entry.level = pk.getInput().readInt();
                        entry.count = pk.getInput().readInt();
                        equips[i].entries.add(entry);
                    }
                    equips[i].grade = pk.getInput().readByte();
                }
            }
            // Name, hp and mp are optional; if they cannot be read the stats are left unchanged
            // and the equipment is still applied.
            try {
                String name = pk.getInput().readUTF();
                int hp = pk.getInput().readInt();
                int maxHp = pk.getInput().readInt();
                int mp = pk.getInput().readInt();
                int maxMp = pk.getInput().readInt();

                target.setName(name);
                target.setCurrentHp(hp);
                target.setMp(mp);
                target.setMaxHp(maxHp);
                target.setMaxMp(maxMp);
            } catch (Exception e) {
            }

            target.setItems(equips);
            if (objectId != GameScreen.world.entityId) {
                CharacterMenu.focus = (Character) target;
                CharacterMenu.getInstance().switchTo(GameCanvas.gameScreen);
                GameCanvas.clearDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads start-up tables: per-image registry entries whose other fields are skipped, item
     * states, hint texts that also size the SettingsMenu flag arrays, five move delays, a key to
     * value table, optional color ids, a special mode flag and a list of RecordStore entries.
     */
    public static void onGameInit(DataBuffer pk) {
        try {
            short count = pk.getInput().readShort();
            for (int i = 0; i < count; i++) {
                short image = pk.getInput().readShort();
                pk.getInput().readUTF();
                pk.getInput().readUTF();
                pk.getInput().readByte();
                pk.getInput().readUTF();
                pk.getInput().readByte();
                pk.getInput().readByte();
                Registry entry = new Registry();
                Registry.settings.put(image + "", entry);
            }

            short stateCount = (short) pk.getInput().readUnsignedByte();
            Registry.cache.clear();
            for (int i = 0; i < stateCount; i++) {
                // Arguments evaluate left to right, so the name string is read before the byte.
                ItemState info = new ItemState(i, pk.getInput().readUTF(), pk.getInput().readByte());
                info.extra = pk.getInput().readByte();
                Registry.cache.add(info);
            }

            byte tabCount = pk.getInput().readByte();
            GameScreen.hintTexts = new String[tabCount];
            // Sizes the arrays that onSelfInfo later marks by index.
            SettingsMenu.listChecked = new boolean[tabCount];
            SettingsMenu.listRowSelected = new boolean[tabCount];
            for (int i = 0; i < tabCount; i++) {
                GameScreen.hintTexts[i] = pk.getInput().readUTF();
            }

            // Exactly five delays are read; the count is fixed, not sent.
            GameScreen.moveDelays = new short[5];
            for (int i = 0; i < GameScreen.moveDelays.length; i++) {
                GameScreen.moveDelays[i] = pk.getInput().readShort();
            }
            short pairCount = pk.getInput().readShort();
            for (int i = 0; i < pairCount; i++) {
                short key = pk.getInput().readShort();
                byte value = pk.getInput().readByte();
                // Stored as strings; key 7 with value 2 is put as "7" to "2".
                GameScreen.downButton.put(key + "", value + "");
            }
            // The color count and the special flag are optional: a missing count keeps the
            // previous ids, and a missing flag counts as 0, which turns special mode off. In that
            // case the entry count read below also throws and no entries are added.
            byte colorCount;
            try {
                colorCount = pk.getInput().readByte();
            } catch (Exception e) {
                colorCount = -1;
            }

            if (colorCount > -1) {
                ListUtil.colorIds = new byte[colorCount];
                for (int i = 0; i < colorCount; i++) {
                    ListUtil.colorIds[i] = pk.getInput().readByte();
                }
            }

            byte specialFlag;
            try {
                specialFlag = pk.getInput().readByte();
            } catch (Exception e) {
                specialFlag = 0;
            }

            // Values other than 0 and 1 leave specialMode unchanged.
            if (specialFlag == 0) {
                GameCanvas.gameScreen.specialMode = false;
            }
            if (specialFlag == 1) {
                GameCanvas.gameScreen.specialMode = true;
            }

            short entryCount = pk.getInput().readShort();
            for (int i = 0; i < entryCount; i++) {
                // Each int is stored as its decimal text.
                RecordStore.addEntry(pk.getInput().readInt() + "");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Routes binary data by id: below 1000 it loads into the monster sprite cached under that id,
     * from 1000 up into the effect in IconTable.cache unless the id lies in the RandomUtil range,
     * which is left alone. A missing effect is skipped; a missing sprite throws and is printed.
     */
    public static void onBinaryImage(DataBuffer pk) {
        try {
            // Read unsigned, so ids run from 0 to 65535.
            int id = pk.getInput().readUnsignedShort();
            byte data[] = new byte[pk.getInput().available()];
            pk.getInput().read(data);
            if (id < 1000) {
                SpriteData sprite = (SpriteData) SpriteData.cache.get(id + "");
                sprite.load(data);
            } else {
                if (!(id >= RandomUtil.rangeStart && id < RandomUtil.rangeEnd)) {
                    EffectData effect = (EffectData) IconTable.cache.get(id + "");
                    if (effect == null) {
                        return;
                    }
                    effect.load(data);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty link shows a plain OK message; otherwise the text is shown with the link.
     */
    public static void onAlert(DataBuffer pk) {
        try {
            String text = pk.getInput().readUTF();
            String link = pk.getInput().readUTF();
            if (link.equals("")) {
                GameCanvas.showOk(text);
            } else {
                GameCanvas.showInfo(text, link);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the current connection's host and port into MenuScreen's pending values and saves
     * both as strings. The port is cast to short first, so a port above 32767 is stored negative:
     * 40000 becomes -25536.
     */
    public static void saveServerAddress() {
        try {
            MenuScreen.pending = PacketReader.host;
            MenuScreen.pendingPort = (short) PacketReader.port;
            RecordStore.putString("portSave", MenuScreen.pendingPort + "");
            RecordStore.putString("addressSave", MenuScreen.pending);
        } catch (Exception e) {
        }
    }

    /**
     * Handles a buff or effect change. Action 0 spawns a SkillEffect without an end time and
     * action 2 one that ends at endTime, each put into itemList or the upper pool by poolType;
     * action 1 launches the effect on the target object. Damage above 0 on a found object shows a
     * floating number for every action.
     */
    public static void onBuffUpdate(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            short effectId = pk.getInput().readShort();
            short objectId = pk.getInput().readShort();
            int duration = pk.getInput().readInt();
            // Positive durations become an absolute end time, so 5000 at time T gives T + 5000; 0
            // or a negative duration stays as it is.
            long endTime = duration + (duration > 0 ? System.currentTimeMillis() : 0L);
            short attribute = pk.getInput().readShort();
            short amount = pk.getInput().readShort();
            byte objectType = pk.getInput().readByte();
            byte poolType = pk.getInput().readByte();
            byte persistMode = pk.getInput().readByte();
            pk.getInput().readByte();
            int damage = pk.getInput().readInt();
            byte stack = pk.getInput().readByte();
            byte iconMode = pk.getInput().readByte();
            byte textMode = pk.getInput().readByte();
            // The layer byte is optional, defaults to 0, and becomes the effect's loop delay.
            byte layer;
            try {
                layer = pk.getInput().readByte();
            } catch (Exception ex) {
                layer = 0;
            }
            GameObject item = GameCanvas.gameScreen.findEntity(objectId, objectType);
            boolean persistent = false;

            // Floating damage uses font 1 for kind 0 objects and font 2 for the others.
            int fontType = 2;
            if (objectType == 0) {
                fontType = 1;
            }

            if (damage > 0 && item != null) {
                // Shown getScore() pixels above the object.
                GameCanvas.gameScreen.addScrollText("-" + damage, fontType, item.posX, item.posY
                        - item.getScore(), 1, -2);
            }

            // persistMode 1, iconMode 0 and textMode 0 turn on the matching flags passed to
            // launch.
            if (persistMode == 1) {
                persistent = true;
            }
            boolean iconVisible = false;
            if (iconMode == 0) {
                iconVisible = true;
            }

            boolean textVisible = false;
            if (textMode == 0) {
                textVisible = true;
            }

            if (action == 0) {
                // The four-argument constructor receives the stack count as its last, long value;
                // action 2 passes endTime and stack separately.
                SkillEffect effect = new SkillEffect((int) effectId, (int) attribute, (int) amount, (long) stack);
                effect.started = true;
                effect.loopDelay = layer;
                if (poolType == 0) {
                    GameCanvas.gameScreen.itemList.add(effect);
                } else {
                    EntityPool.addAbove(effect);
                }
            } else if (action == 2) {
                SkillEffect effect = new SkillEffect(effectId, attribute, amount, endTime, stack);
                effect.started = true;
                effect.loopDelay = layer;
                if (poolType == 0) {
                    GameCanvas.gameScreen.itemList.add(effect);
                } else {
                    EntityPool.addAbove(effect);
                }
            }
            // Only action 1 with a found object reaches launch.
            if (action != 1 || item == null) {
                return;
            }
            item.launch(effectId, attribute, amount, endTime, persistent, iconVisible, textVisible, stack, layer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets new hp and mp on an object and shows floating marks and numbers. The mark byte is
     * optional. Marks and numbers are shown for the own character, or for every object when
     * settings toggle 2 is on, while hp and mp are set for any object found.
     */
    public static void onHpChange(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            int hp = pk.getInput().readInt();
            int mp = pk.getInput().readInt();
            int hpChange = pk.getInput().readInt();
            int mpChange = pk.getInput().readInt();
            byte role = pk.getInput().readByte();
            byte textType = pk.getInput().readByte();
            String text = pk.getInput().readUTF();
            GameObject item = GameCanvas.gameScreen.findEntity(objectId, role);
            byte markType;
            try {
                markType = pk.getInput().readByte();
            } catch (Exception ex) {
                markType = -1;
            }

            if (markType != -1 && item != null && (item.equals(GameScreen.world) || GameCanvas.settingsMenu.autoToggles[2])) {
                // Marks 0 to 3 show empty texts of styles 8 to 11.
                if (markType == 0) {
                    GameScreen.addFloatingText("", item.posX, item.posY - 35, 8, true);
                } else if (markType == 1) {
                    GameScreen.addFloatingText("", item.posX, item.posY - 35, 9, true);
                } else if (markType == 2) {
                    GameScreen.addFloatingText("", item.posX, item.posY - 35, 10, true);
                } else if (markType == 3) {
                    GameScreen.addFloatingText("", item.posX, item.posY - 35, 11, true);
                }
            }
            if (item == null) {
                return;
            }
            item.setCurrentHp(hp);
            item.setMp(mp);
            if (!item.equals(GameScreen.world) && !GameCanvas.settingsMenu.autoToggles[2]) {
                return;
            }
            // Gains get a "+" and style 7 for hp or 6 for mp; losses keep their own minus sign, so
            // -25 shows "-25", with style 1 for hp or 5 for mp.
            if (hpChange > 0) {
                GameScreen.addFloatingText("+" + hpChange, item.posX, item.posY - 35, 7, true);
            } else if (hpChange < 0) {
                GameScreen.addFloatingText(hpChange + "", item.posX, item.posY - 35, 1, true);
            }
            if (mpChange > 0) {
                GameScreen.addFloatingText("+" + mpChange, item.posX, item.posY - 35, 6, true);
            } else if (mpChange < 0) {
                GameScreen.addFloatingText(mpChange + "", item.posX, item.posY - 35, 5, true);
            }
            // A non-empty text is shown last, in the style sent with the packet.
            if (text.equals("")) {
                return;
            }
            GameScreen.addFloatingText(text, item.posX, item.posY - 35, textType, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts a chat line. A non-empty chat name files it under that name with "sender: " as prefix;
     * otherwise it is filed under the sender. An inbox notice is added only while the chat screen
     * is hidden. Type 1 on the sender path also opens the chat screen.
     */
    public static void onChatLine(DataBuffer pk) {
        try {
            String name = pk.getInput().readUTF();
            String message = pk.getInput().readUTF();
            byte type = pk.getInput().readByte();
            String chatName = pk.getInput().readUTF();
            if (!chatName.equals("")) {
                if (!GameCanvas.chatScreen.chatShown) {
                    GameCanvas.inboxScreen.addNotice(chatName, (byte) 0, name + ": " + Strings.chat, 0);
                }
                GameCanvas.chatScreen.postMessage(chatName, name + ": ", message, (byte) 0, false);
                // Raised only from 0 or below while the chat is hidden: a value of 0 becomes 1,
                // while 1 or more stays as it is.
                if (GameCanvas.chatScreen != null && !GameCanvas.chatScreen.chatShown && GameScreen.pendingAction <= 0) {
                    GameScreen.pendingAction++;
                }
                return;
            } else {
                if (!GameCanvas.chatScreen.chatShown) {
                    GameCanvas.inboxScreen.addNotice(name, (byte) 0, Strings.chat, 0);
                }
                GameCanvas.chatScreen.postMessage(name, name + ": ", message, (byte) 0, false);
                if (GameCanvas.chatScreen != null && !GameCanvas.chatScreen.chatShown && GameScreen.pendingAction <= 0) {
                    GameScreen.pendingAction++;
                }
                if (type == 0) {
                    return;
                }
                if (type != 1) {
                    return;
                }
                GameCanvas.showChatScreen();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the team byte on an object found by id and type; unknown objects are ignored.
     */
    public static void onTeamChange(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            byte type = pk.getInput().readByte();
            byte team = pk.getInput().readByte();
            GameObject unit = GameCanvas.gameScreen.findEntity(objectId, type);
            if (unit == null) {
                return;
            }
            unit.setTeam(team);
        } catch (Exception ex) {
        }
    }

    /**
     * Only kind 0 is handled: its text becomes a system notice and pendingAction grows by one.
     * Other kinds read nothing further.
     */
    public static void onNotice(DataBuffer pk) {
        try {
            byte kind = pk.getInput().readByte();
            if (kind != 0) {
                return;
            }

            String text = pk.getInput().readUTF();
            GameCanvas.inboxScreen.addNotice(text, (byte) 1, Strings.system, 0);
            GameScreen.pendingAction++;
        } catch (Exception ex) {
        }

    }

    /**
     * Adds an event notice carrying the time int and the type short; pendingAction grows by one.
     */
    public static void onNoticeTimed(DataBuffer pk) {
        try {
            short type = pk.getInput().readShort();

            String text = pk.getInput().readUTF();
            int time = pk.getInput().readInt();
            GameCanvas.inboxScreen.addNotice(text, (byte) 4, Strings.event, time, type);
            GameScreen.pendingAction++;
        } catch (Exception ex) {
        }
    }

    /**
     * Builds one of three menu lists, each followed by tab names. Types 0 and 2 are player lists
     * with id, name, unsigned level, gems, a skipped long, status and parts; type 0 also skips a
     * string before the parts, type 2 an int. Type 1 is a list of names with an icon byte.
     */
    public static void onListUpdate(DataBuffer pk) {
        try {
            byte listType = pk.getInput().readByte();
            String title = pk.getInput().readUTF();
            short count = pk.getInput().readShort();
            if (listType == 0) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    Character player = new Character();
                    player.memberId = pk.getInput().readShort();
                    player.displayName = pk.getInput().readUTF();
                    player.level = (short) pk.getInput().readUnsignedByte();
                    player.gems = pk.getInput().readInt();
                    pk.getInput().readLong();
                    player.status = pk.getInput().readByte();
                    pk.getInput().readUTF();
                    if (listType == 1) {
                        pk.getInput().readByte();
                    }
                    short parts[] = new short[pk.getInput().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = pk.getInput().readShort();
                    }
                    player.setParts(parts);
                    entries.add(player);
                }
                byte tabCount = pk.getInput().readByte();
                String tabs[] = new String[tabCount];
                for (int i = 0; i < tabCount; i++) {
                    tabs[i] = pk.getInput().readUTF();
                }

                GameCanvas.menuDialog.setupOptions(entries, listType, title, tabs);
            } else if (listType == 1) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    String name = pk.getInput().readUTF();
                    byte iconIndex = pk.getInput().readByte();
                    // Members are numbered by their position, cast to a byte.
                    entries.add(new Member((byte) i, iconIndex, name));
                }
                byte tabCount = pk.getInput().readByte();
                String tabs[] = new String[tabCount];
                for (int i = 0; i < tabCount; i++) {
                    tabs[i] = pk.getInput().readUTF();
                }
                GameCanvas.menuDialog.setupOptions(entries, listType, title, tabs);
            } else if (listType == 2) {
                ObjectList entries = new ObjectList();
                for (int i = 0; i < count; i++) {
                    Character player = new Character();
                    player.memberId = pk.getInput().readShort();
                    player.displayName = pk.getInput().readUTF();
                    player.level = (short) pk.getInput().readUnsignedByte();
                    player.gems = pk.getInput().readInt();
                    pk.getInput().readLong();
                    player.status = pk.getInput().readByte();
                    pk.getInput().readInt();
                    short parts[] = new short[pk.getInput().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = pk.getInput().readShort();
                    }
                    player.setParts(parts);
                    entries.add(player);
                }
                byte tabCount = pk.getInput().readByte();
                String tabs[] = new String[tabCount];
                for (int i = 0; i < tabCount; i++) {
                    tabs[i] = pk.getInput().readUTF();
                }
                GameCanvas.menuDialog.setupOptions(entries, listType, title, tabs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtype 0 opens the party member menu, marking the member whose label equals the selected
     * name, and resets the reply wait state; each member also carries a short, a string and a byte
     * that are skipped. Subtype 1 files an invite notice and raises pendingAction.
     */
    public static void onPartyOrFriendInvite(DataBuffer pk) {
        try {
            byte subType = pk.getInput().readByte();
            switch (subType) {
                case 0:
                    ObjectList members = new ObjectList();
                    String selectedName = pk.getInput().readUTF();
                    byte count = pk.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        LabelFlag member = new LabelFlag();
                        member.label = pk.getInput().readUTF();
                        if (member.label.equals(selectedName)) {
                            member.enabled = true;
                        }
                        pk.getInput().readShort();
                        pk.getInput().readUTF();
                        pk.getInput().readByte();
                        members.add(member);
                    }
                    GameCanvas.menuDialog.setupMemberMenu(members, 3, Strings.partyTitle, selectedName);

                    GameCanvas.gameScreen.replyWaitState = 0;
                    break;
                case 1:
                    String text = pk.getInput().readUTF();
                    GameCanvas.inboxScreen.addNotice(text, (byte) 2, Strings.invite, 0);
                    GameScreen.pendingAction++;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles countdowns. A type other than -1 sets the screen's active countdown when seconds is
     * positive and removes it when seconds is 0. Type -1 with seconds of 0 or more updates the
     * craftList row whose row equals the timer id, creating it when absent; label mode -2 also
     * marks it expired.
     */
    public final void onTimer(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            short timerId = pk.getInput().readShort();

            String name = pk.getInput().readUTF();
            int seconds = pk.getInput().readInt();
            short spriteId;
            byte labelMode;
            // Sprite id and label mode are optional and both default to -1.
            try {
                spriteId = pk.getInput().readShort();
                labelMode = pk.getInput().readByte();
            } catch (Exception e) {
                spriteId = -1;
                labelMode = -1;
            }

            // Deadline in milliseconds, so 30 seconds gives now + 30000.
            long endTime = GameUtil.currentTimeMillis() + seconds * 1000;
            if (type != -1) {
                if (seconds > 0) {
                    GameScreen.activeMenu = new CountdownTimer(endTime, name);
                }
                if (seconds == 0) {
                    GameScreen.activeMenu = null;
                }
            }
            // Type -1 with negative seconds is ignored.
            if (type != -1 || seconds < 0) {
                return;
            }
            CountdownLabel label = findTimerLabel(timerId);

            int duration = seconds;
            if (label == null) {
                label = new CountdownLabel(timerId, spriteId, duration, name, labelMode);
                GameScreen.craftList.add(label);
            }
            if (label == null) {
                return;
            }
            label.text = name;
            label.spriteId = spriteId;
            // An existing row gets the new text, sprite and duration; a new row gets them again
            // after construction.
            label.setDuration(duration);
            if (labelMode != -2) {
                return;
            }
            label.expired = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Linear search of craftList for the first label whose row equals id; returns null when none
     * matches.
     */
    private static CountdownLabel findTimerLabel(int id) {
        for (int i = 0; i < GameScreen.craftList.size(); i++) {
            CountdownLabel label;
            if ((label = (CountdownLabel) GameScreen.craftList.get(i)) != null && label.row == id) {
                return label;
            }
        }
        return null;
    }

    /**
     * Lists received items by item id, color index and count, and shows them with the message in
     * an input panel.
     */
    public static void onItemsReceived(DataBuffer pk) {
        try {
            byte count = pk.getInput().readByte();
            String message = pk.getInput().readUTF();
            ObjectList items = new ObjectList();
            for (int i = 0; i < count; i++) {
                Mob item = new Mob();
                item.itemId = pk.getInput().readShort();
                item.colorIndex = pk.getInput().readByte();
                item.count = pk.getInput().readInt();
                GameUtil.log("so luong item " + item.count);
                items.add(item);
            }
            GameCanvas.showInputPanel(message, items);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores a large map image in RecordStore under a name built from the image index and the
     * current map id: index 2 on map 15 gives "bigimgmap2@15" before resourcePath is applied. The
     * length must be positive and no more than the bytes left, otherwise nothing is stored.
     */
    public static void onMapImage(DataBuffer pk) {
        try {
            byte imageIndex = pk.getInput().readByte();
            int len = pk.getInput().readInt();
            if (len > 0 && len <= pk.getInput().available()) {
                byte data[] = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = pk.getInput().readByte();
                }
                String recordName = GameCanvas.resourcePath("bigimgmap" + imageIndex + "@" + GameState.mapId);
                RecordStore.putBytes(recordName, data);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Replaces the allowed id list; it is set to null first, so a failed count read or a negative
     * count leaves null rather than the old list.
     */
    public static void onShopIds(DataBuffer pk) {
        try {
            GameCanvas.gameScreen.allowedIds = null;
            byte count = pk.getInput().readByte();
            GameCanvas.gameScreen.allowedIds = new short[count];
            for (int i = 0; i < count; i++) {
                GameCanvas.gameScreen.allowedIds[i] = pk.getInput().readShort();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills menuDialog with titled groups of lines. selectedIndex is reset to -1 first and only
     * set from the packet after every group was read.
     */
    public static void onSkillGroups(DataBuffer pk) {
        try {
            GameCanvas.menuDialog.selectedIndex = -1;
            ObjectList groups = new ObjectList();
            String title = pk.getInput().readUTF();
            int total = 0;
            byte count = pk.getInput().readByte();
            // total counts groups plus lines: 2 groups of 3 and 4 lines give 9.
            total += count;
            for (int i = 0; i < count; i++) {
                Dialog group = new Dialog();
                group.text = pk.getInput().readUTF();
                byte lineCount = pk.getInput().readByte();
                total += lineCount;
                group.lines = new String[lineCount];
                for (int j = 0; j < lineCount; j++) {
                    group.lines[j] = pk.getInput().readUTF();
                }
                groups.add(group);
            }
            GameCanvas.menuDialog.selectedIndex = pk.getInput().readShort();
            GameCanvas.menuDialog.setupList(groups, 4, title, total);
        } catch (Exception e) {
        }
    }

    /**
     * A value of -1 returns to the start menu and shows the message. Any other value sets
     * lastTick, the logged-in flag, closes the connection and shows the start menu, without
     * displaying the message.
     */
    public static void onCountdown(DataBuffer pk) {
        try {
            String message = pk.getInput().readUTF();
            byte second = pk.getInput().readByte();
            if (second == -1) {
                StartMenuScreen.getInstance().makeCurrent();
                GameCanvas.showOk(message);
                return;
            }
            // The wait before the next login: the title menu counts it down and then logs in
            // again (StartMenuScreen.update and paint). game3 sets the same deadline here
            // (reconnectTime, its GameScreen's field that game8 calls lastTick); game4 closes the
            // connection.
            GameScreen.lastTick = GameUtil.currentTimeMillis() + second * 1000;
            // Set after the deadline: second 10 puts lastTick at now + 10000, and since second is
            // a byte the product stays at most 127000.
            GameScreen.isLoggedIn = true;
            PacketReader.getInstance().close();
            StartMenuScreen.getInstance().makeCurrent();
        } catch (Exception e) {
        }
    }

    /**
     * Files a gift notice from a duration, hint, details, notice text and one item in the
     * inventory record layout; pendingAction grows by one.
     */
    public static void onGift(DataBuffer pk) {
        try {
            int duration = pk.getInput().readInt();
            String hint = pk.getInput().readUTF();
            String details = pk.getInput().readUTF();
            String notice = pk.getInput().readUTF();
            Mob item = new Mob();
            item.entityId = pk.getInput().readShort();
            item.kind = pk.getInput().readByte();
            item.reqLevel = pk.getInput().readShort();
            item.element = pk.getInput().readByte();
            item.name = pk.getInput().readUTF();
            item.marked = pk.getInput().readByte();
            item.frame = pk.getInput().readByte();
            item.itemId = pk.getInput().readShort();
            item.colorIndex = pk.getInput().readByte();
            item.visible = pk.getInput().readBoolean();
            item.hovered = pk.getInput().readBoolean();
            item.value = pk.getInput().readInt();
            item.count = pk.getInput().readInt();
            byte entryCount = pk.getInput().readByte();
            for (int j = 0; j < entryCount; j++) {
                Target entry = new Target();
                entry.itemId = (short) pk.getInput().readUnsignedByte();
                pk.getInput().readByte();
                entry.level = pk.getInput().readInt();
                entry.count = pk.getInput().readInt();
                item.entries.add(entry);
            }
            item.grade = pk.getInput().readByte();
            GameCanvas.inboxScreen.addNotice(notice, (byte) 8, Strings.gift, duration, item, hint, details);
            GameScreen.pendingAction++;
        } catch (Exception e) {
        }
    }

    /**
     * Reads a version byte and count sprite blocks of id, short length and bytes into RandomUtil,
     * then reloads character sprites. A negative length throws and skips the reload.
     */
    public static void onSpriteTemplates(DataBuffer pk) {
        try {
            RandomUtil.version = pk.getInput().readByte();
            int count = pk.getInput().readInt();
            for (int i = 0; i < count; i++) {
                short id = pk.getInput().readShort();
                byte data[] = new byte[pk.getInput().readShort()];
                pk.getInput().read(data);
                RandomUtil.load(data, id);
            }

            Character.reloadSprites();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills MenuScreen3.items with browsable items. Each record has id, name, level, element, item
     * id, color, value, currency, entries, grade, slot ids and texts; the texts are consumed but
     * not stored.
     */
    public static void onItemBrowser(DataBuffer pk) {
        try {
            MenuScreen3.items.clear();
            byte count = pk.getInput().readByte();
            for (int i = 0; i < count; i++) {
                Mob item = new Mob();
                item.entityId = pk.getInput().readShort();
                item.showRank = true;
                item.name = pk.getInput().readUTF();
                item.reqLevel = pk.getInput().readShort();
                item.element = pk.getInput().readByte();
                item.itemId = pk.getInput().readShort();
                item.colorIndex = pk.getInput().readByte();
                item.value = pk.getInput().readInt();
                item.currencyType = pk.getInput().readByte();

                byte entryCount = pk.getInput().readByte();
                for (int j = 0; j < entryCount; j++) {
                    Target entry = new Target();
                    entry.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    entry.level = pk.getInput().readInt();
                    entry.count = pk.getInput().readInt();
                    item.entries.add(entry);
                }
                item.grade = pk.getInput().readByte();

                byte slotCount = pk.getInput().readByte();
                short slots[] = new short[slotCount];
                for (int j = 0; j < slotCount; j++) {
                    slots[j] = pk.getInput().readShort();
                }
                item.slots = slots;

                String texts[] = new String[pk.getInput().readByte()];
                for (int j = 0; j < texts.length; j++) {
                    texts[j] = pk.getInput().readUTF();
                }
                MenuScreen3.items.add(item);
                // The screen is switched to after each item, so with zero items the list is
                // cleared and the screen is not opened.
                MenuScreen3.getInstance().switchTo(GameCanvas.gameScreen);

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Drives the trade panel: 0 and 3 load the player's items, 1 and 4 the partner's name, gold
     * and level (4 also the trade id), 2 removes a slot, 5 loads the partner's offer and 6 closes
     * the panel.
     */
    public static void onTrade(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            switch (action) {
                case 0:
                    ListUtil.myItems.clear();
                    // A short is skipped before the unsigned item count.
                    pk.getInput().readShort();
                    int itemCount = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < itemCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.grade = pk.getInput().readByte();
                        item.state = pk.getInput().readByte();
                        // Items whose state is not -1 are also collected in tradeSlotItems, which
                        // this handler does not clear.
                        if (item.state != -1) {
                            ListUtil.tradeSlotItems.add(item);
                        }
                        // Until a reload has happened, the selected item is re-pointed to the new
                        // object with the same name, so the selection follows the rebuilt list.
                        if (!ListUtil.reloaded && ListUtil.selectedItem != null && ListUtil.selectedItem.name.equals(item.name)) {
                            ListUtil.selectedItem = item;
                            ListUtil.getInstance().refreshSelection();
                        }
                        ListUtil.myItems.add(item);
                    }
                    ListUtil.itemsLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                case 1:
                    ListUtil.partnerName = pk.getInput().readUTF();
                    ListUtil.gold = pk.getInput().readInt();
                    ListUtil.partnerLevel = pk.getInput().readByte();
                    break;
                case 2:
                    byte slotId = pk.getInput().readByte();
                    ListUtil.getInstance().removeSlot(slotId);
                    break;
                case 3:
                    ListUtil.myItems.clear();
                    int reloadedCount = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < reloadedCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.grade = pk.getInput().readByte();
                        item.state = pk.getInput().readByte();
                        if (item.state != -1) {
                            ListUtil.tradeSlotItems.add(item);
                        }
                        if (!ListUtil.reloaded && ListUtil.selectedItem != null && ListUtil.selectedItem.name.equals(item.name)) {
                            ListUtil.selectedItem = item;
                            ListUtil.getInstance().refreshSelection();
                        }
                        ListUtil.myItems.add(item);
                    }
                    ListUtil.itemsLoaded = true;
                    // After this reload, the name matching above no longer replaces the selection.
                    ListUtil.reloaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                case 4:
                    ListUtil.partnerName = pk.getInput().readUTF();
                    ListUtil.gold = pk.getInput().readInt();
                    ListUtil.partnerLevel = pk.getInput().readByte();
                    ListUtil.tradeId = pk.getInput().readShort();
                    break;
                case 5:
                    // Offer records end after the entries, with no grade or state byte.
                    byte offerCount = pk.getInput().readByte();
                    ListUtil.offerItems.clear();
                    for (int i = 0; i < offerCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        ListUtil.offerItems.add(item);
                        // The selected offer is only re-pointed after an offer list was loaded
                        // once.
                        if (ListUtil.offerLoaded && ListUtil.selectedOffer != null && ListUtil.selectedOffer.name.equals(item.name)) {
                            ListUtil.selectedOffer = item;
                        }
                    }
                    ListUtil.offerLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                case 6:
                    ListUtil.getInstance().close();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Action -1 loads the clan panel: groups of lines, members, button labels and menu labels,
     * then opens InventoryScreen. Action 1 files a clan notice and raises pendingAction.
     */
    public static void onClan(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            switch (action) {
                case -1:
                    // Old panel data is dropped before reading, so a failed read leaves the panel
                    // empty rather than stale.
                    InventoryScreen.cards.clear();
                    InventoryScreen.groups.clear();
                    InventoryScreen.buttonLabels = null;
                    InventoryScreen.menuLabels = null;

                    ObjectList groups = new ObjectList();
                    int total = 0;
                    byte groupCount = pk.getInput().readByte();
                    total += groupCount;
                    for (int i = 0; i < groupCount; i++) {
                        Dialog group = new Dialog();
                        group.text = pk.getInput().readUTF();
                        byte lineCount = pk.getInput().readByte();
                        total += lineCount;
                        group.lines = new String[lineCount];
                        for (int j = 0; j < lineCount; j++) {
                            group.lines[j] = pk.getInput().readUTF();
                        }
                        groups.add(group);
                    }
                    // Groups plus lines, counted the same way as in onSkillGroups.
                    InventoryScreen.extraOffset = total;
                    InventoryScreen.groups = groups;

                    ObjectList members = new ObjectList();
                    int memberCount = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < memberCount; i++) {
                        Character member = new Character();
                        member.displayName = pk.getInput().readUTF();
                        member.clanLevel = (short) pk.getInput().readUnsignedByte();
                        member.clanName = pk.getInput().readUTF();
                        member.contribution = pk.getInput().readInt();
                        member.status = pk.getInput().readByte();
                        member.clanRole = pk.getInput().readShort();
                        members.add(member);
                    }
                    InventoryScreen.cards = members;
                    byte titleCount = pk.getInput().readByte();
                    InventoryScreen.buttonLabels = new String[titleCount];
                    for (int i = 0; i < titleCount; i++) {
                        InventoryScreen.buttonLabels[i] = pk.getInput().readUTF();
                    }

                    byte rankCount = pk.getInput().readByte();
                    InventoryScreen.menuLabels = new String[rankCount];
                    for (int i = 0; i < rankCount; i++) {
                        InventoryScreen.menuLabels[i] = pk.getInput().readUTF();
                    }
                    InventoryScreen.getInstance().switchTo(GameCanvas.gameScreen);
                    break;
                case 1:
                    String text = pk.getInput().readUTF();
                    GameCanvas.inboxScreen.addNotice(text, (byte) 5, Strings.clan, 0);
                    GameScreen.pendingAction++;

                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Capacity and offerItems are reset for every packet type, slot updates and closing included.
     * Type 0 loads a storage with capacity, 2 box items, 4 auction items, 1 sets a slot id and 3
     * closes the panel. Storage records end with a state byte instead of a grade.
     */
    public static void onStorage(DataBuffer pk) {
        try {
            ListUtil.getInstance().capacity = 0;
            ListUtil.offerItems.clear();
            byte type = pk.getInput().readByte();
            switch (type) {
                case 0:
                    int capacity = pk.getInput().readUnsignedByte();
                    ListUtil.getInstance().capacity = capacity;
                    byte itemCount = pk.getInput().readByte();
                    for (int i = 0; i < itemCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.state = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.boxLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);

                    break;
                case 1:
                    byte slot = pk.getInput().readByte();
                    short id = pk.getInput().readShort();
                    ListUtil.getInstance().setSlot(slot, id);
                    break;
                case 2:
                    byte boxItemCount = pk.getInput().readByte();
                    for (int i = 0; i < boxItemCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.state = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.boxLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                case 3:
                    ListUtil.getInstance().close();
                    break;
                case 4:
                    byte auctionItemCount = pk.getInput().readByte();
                    for (int i = 0; i < auctionItemCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.state = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.auctionLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Passes kind, count and lifetime in seconds straight to GameScreen.addScreenEffect.
     */
    public static void onScreenEffect(DataBuffer pk) {
        try {
            byte kind = pk.getInput().readByte();
            short count = pk.getInput().readShort();
            int lifeSeconds = pk.getInput().readInt();
            GameScreen.addScreenEffect(kind, count, lifeSeconds);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a pet attack: the owner id finds the pet, and each target carries its own kind,
     * damage and hp. The damage array keeps one slot per packet target even when the target is
     * missing.
     */
    public static void onPetAttack(DataBuffer pk) {
        try {
            short ownerId = pk.getInput().readShort();
            byte action = pk.getInput().readByte();
            byte targetCount = pk.getInput().readByte();
            ObjectList list = new ObjectList();
            int damages[] = new int[targetCount];
            for (int i = 0; i < targetCount; i++) {
                short targetId = pk.getInput().readShort();
                byte targetKind = pk.getInput().readByte();
                damages[i] = pk.getInput().readInt();
                int hp = pk.getInput().readInt();
                GameObject target;
                if ((target = GameCanvas.gameScreen.findEntity(targetId, targetKind)) != null) {
                    target.setCurrentHp(hp);
                    list.add(target);
                }
            }

            // The range is optional and defaults to 30.
            short range;
            try {
                range = pk.getInput().readShort();
            } catch (Exception e) {
                range = 30;
            }

            GameObject pet = GameScreen.findObjectById(ownerId);
            if (pet != null) {
                pet.setup(action, list, damages, range);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Action 0 loads an auction tab with capacity, items and gold; gold is zeroed first so a
     * failed read leaves 0. Action 1 passes the index to setAuctionValue with 0 as first argument,
     * and action 2 sets the capacity.
     */
    public static void onAuction(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            switch (action) {
                case 0:
                    ListUtil.gold = 0;
                    byte tab = pk.getInput().readByte();
                    ListUtil.getInstance().tab = tab;
                    ListUtil.offerItems.clear();
                    int capacity = pk.getInput().readUnsignedByte();
                    ListUtil.getInstance().capacity = capacity;
                    byte itemCount = pk.getInput().readByte();
                    for (int i = 0; i < itemCount; i++) {
                        Mob item = new Mob();
                        item.entityId = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.element = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.colorIndex = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte entryCount = pk.getInput().readByte();
                        for (int j = 0; j < entryCount; j++) {
                            Target entry = new Target();
                            entry.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            entry.level = pk.getInput().readInt();
                            entry.count = pk.getInput().readInt();
                            item.entries.add(entry);
                        }
                        item.state = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.gold = pk.getInput().readInt();
                    ListUtil.auctionLoaded = true;
                    ListUtil.getInstance().show(GameCanvas.gameScreen);
                    break;
                case 1:
                    short index = pk.getInput().readShort();
                    ListUtil.getInstance().setAuctionValue(0, index);
                    break;
                case 2:
                    short value = pk.getInput().readShort();
                    ListUtil.getInstance().capacity = value;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only command 0 is handled: a monster id, an effect byte and a time int are passed to setSize
     * on the unit found by findUnitById.
     */
    public static void onMobStatus(DataBuffer pk) {
        try {
            byte cmd = pk.getInput().readByte();
            switch (cmd) {
                case 0:
                    short monsterId = pk.getInput().readShort();
                    byte effId = pk.getInput().readByte();
                    int time = pk.getInput().readInt();
                    GameObject mob = GameCanvas.gameScreen.findUnitById(monsterId);
                    if (mob == null) {
                        return;
                    }
                    mob.setSize(effId, time);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Command 0 reads a price list and the mail items. A missing mail count makes mailItems the
     * shared Character.emptyBox; a count of 0 or below leaves the freshly cleared list empty. Mail
     * records have no grade byte.
     */
    public static void onMailbox(DataBuffer pk) {
        try {
            byte cmd = pk.getInput().readByte();
            switch (cmd) {
                case 0:
                    byte priceCount = pk.getInput().readByte();
                    ListUtil.priceList = new short[priceCount];
                    for (int i = 0; i < priceCount; i++) {
                        ListUtil.priceList[i] = pk.getInput().readShort();
                    }
                    ListUtil.mailItems.clear();
                    byte mailCount;

                    try {
                        mailCount = pk.getInput().readByte();
                    } catch (Exception e) {
                        mailCount = -1;
                    }
                    if (mailCount == -1) {
                        ListUtil.mailItems = Character.emptyBox;
                    }
                    if (mailCount > 0) {

                        for (int i = 0; i < mailCount; i++) {
                            Mob item = new Mob();
                            item.entityId = pk.getInput().readShort();
                            item.kind = pk.getInput().readByte();
                            item.reqLevel = pk.getInput().readShort();
                            item.element = pk.getInput().readByte();
                            item.name = pk.getInput().readUTF();
                            item.marked = pk.getInput().readByte();
                            item.frame = pk.getInput().readByte();
                            item.itemId = pk.getInput().readShort();
                            item.colorIndex = pk.getInput().readByte();
                            item.visible = pk.getInput().readBoolean();
                            item.hovered = pk.getInput().readBoolean();
                            item.value = pk.getInput().readInt();
                            item.count = pk.getInput().readInt();
                            byte entryCount = pk.getInput().readByte();
                            for (int j = 0; j < entryCount; j++) {
                                Target entry = new Target();
                                entry.itemId = (short) pk.getInput().readUnsignedByte();
                                pk.getInput().readByte();
                                entry.level = pk.getInput().readInt();
                                entry.count = pk.getInput().readInt();
                                item.entries.add(entry);
                            }
                            ListUtil.mailItems.add(item);
                        }

                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the event mode from one boolean; a read failure leaves it unchanged.
     */
    public static void onEventFlag(DataBuffer pk) {
        try {
            GameScreen.eventMode = pk.getInput().readBoolean();
        } catch (Exception ex) {

        }
    }

    /**
     * Drops both statics; onImage in debug mode needs savedImages again, which cinitclone
     * provides.
     */
    public static void clears() {
        spriteReplacements = null;
        savedImages = null;
    }
}
