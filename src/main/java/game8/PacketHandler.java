package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class PacketHandler implements Listener {

    public short shortField;
    public byte byteField;
    public static short[] shortArray;
    public static ObjectList dataList;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        shortArray = null;
        dataList = new ObjectList();
    }

    public final void handleCredentials(DataBuffer paramDataBuffer) {
        try {
            String str1 = paramDataBuffer.getInput().readUTF();
            String str2 = paramDataBuffer.getInput().readUTF();

            Storage.putString(Storage.userKey, str1);
            Storage.putString(Storage.passKey, str2);

            saveCredentials(str1, str2);
            BattleScreen.onLoggedIn();
        } catch (Exception localException) {
        }
    }

    private static void saveCredentials(String paramString1, String paramString2) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
        try {
            localDataOutputStream.writeBoolean(true);
            localDataOutputStream.writeUTF(paramString1);
            localDataOutputStream.writeUTF(paramString2);
            Storage.putBytes(Storage.loginKey, localByteArrayOutputStream.toByteArray());
            localDataOutputStream.close();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static void addNpc(DataBuffer pk) {
        try {
            byte soluong = pk.getInput().readByte();
            for (int i = 0; i < soluong; i++) {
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
                short len = pk.getInput().readShort();
                byte appear[] = new byte[len];
                for (int j = 0; j < len; j++) {
                    appear[j] = pk.getInput().readByte();
                }

                short speed = pk.getInput().readShort();
                short hp = pk.getInput().readShort();
                pk.getInput().readByte();
                Npc npc = null;
                GameObject item;
                if ((item = MainCanvas.gameScreen.findObject(image, 2)) != null) {
                    item.update(image, x, y, name, speed, appear, hp);
                } else {
                    npc = new Npc(image, x, y, name, speed, appear, hp);
                    npc.setInfo(caption, desc);
                }
                GameState.addMapObject(menuType, configId, role, unitType);
                for (int j = 0; j < MainCanvas.gameScreen.objects.size(); j++) {
                    GameObject me;
                    if ((me = (GameObject) MainCanvas.gameScreen.objects.get(j)) != null && me.isNpc() && x == me.x && y == me.y) {
                        return;
                    }
                }
                MainCanvas.gameScreen.objects.add(npc);
            }

        } catch (Exception e) {
            GameUtil.log("loi ham add npc " + e.toString());
            e.printStackTrace();
        }
    }

    public static void onNpcMenu(DataBuffer pk) {
        try {
            byte npcType = pk.getInput().readByte();
            short npcId = pk.getInput().readShort();
            byte posType = pk.getInput().readByte();
            byte size = pk.getInput().readByte();
            ObjectList subLabels = new ObjectList();
            for (int i = 0; i < size; i++) {
                String lb = pk.getInput().readUTF();
                short time = pk.getInput().readShort();
                UiLabel label = null;
                if (npcType == 0) {
                    label = new UiLabel(lb, MainCanvas.effectManager, npcType == 0 ? -1 : 3, GameUtil.now() + time * 1000);
                }
                if (npcType == 1) {
                    label = new UiLabel(lb, MainCanvas.menuScreen, npcType == 0 ? -1 : 3, GameUtil.now() + time * 1000);
                }
                subLabels.add(label);
            }

            String description = pk.getInput().readUTF();
            short time = pk.getInput().readShort();
            if (npcType == 0) {
                MainCanvas.effectManager.open(subLabels, posType, npcId, description, time);
            }
            if (npcType == 1) {
                MainCanvas.menuScreen.open(subLabels, 5, description, posType, npcId);
            }
        } catch (Exception e) {
            GameUtil.log("loi trong ham nhan me nu");
        }

    }

    public final void showConfirm(DataBuffer paramDataBuffer) {
        try {
            MainCanvas.closeDialog();
            shortField = paramDataBuffer.getInput().readShort();
            byteField = paramDataBuffer.getInput().readByte();
            String str = paramDataBuffer.getInput().readUTF();
            MainCanvas.showConfirm(str, new UiLabel("Ok", this, 0), new UiLabel("H\u1ee7y", this, 1));
        } catch (Exception ex) {
        }
    }

    public final void onAction(int paramInt, Object paramObject) {
        switch (paramInt) {
            case 0:
                MainCanvas.closeDialog();
                ServerSender.getInstance().sendConfirm(shortField, byteField, (byte) 1);
                break;

            case 1:
                MainCanvas.closeDialog();
                ServerSender.getInstance().sendConfirm(shortField, byteField, (byte) 0);
                break;
            case 2:
                DialogState dataDialog = (DialogState) paramObject;
                DialogState dataDialog2 = new DialogState();
                GameScreen.dialogPage++;
                if (GameScreen.dialogPage >= GameScreen.dialogPages.length - 1) {
                    MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], null, dataDialog.npcId, true);
                } else {
                    dataDialog2.npcId = dataDialog.npcId;
                    UiLabel nextLabel = new UiLabel(Strings.next, this, 2, dataDialog2);
                    MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], nextLabel, dataDialog2.npcId, false);
                }
                break;
            default:
                break;
        }
    }

    public final void onCallback(UiComponent component, int paramInt1, int paramInt2, int paramInt3, Object paramObject) {
    }

    public static void onChatMessage(DataBuffer pk) {
        try {
            String message = pk.getInput().readUTF();
            byte type = pk.getInput().readByte();
            if (message.equals("")) {
                return;
            }
            MainCanvas.showMessage(message, type);
            if (type != 1) {
                return;
            }
            MainCanvas.splashScreen.addNotice(Strings.chat, (byte) 0, Strings.chat + ": " + Strings.chat, 0);

            MainCanvas.mainMenu.addMessage(Strings.chat, Strings.chat + ": ", message, (byte) 1, false);
        } catch (Exception ex) {
        }
    }

    public static void onVerifyPrompt(DataBuffer packet) {
        try {
            MainCanvas.closeDialog();
            short targetId = packet.getInput().readShort();
            byte verifyType = packet.getInput().readByte();
            String question = packet.getInput().readUTF();
            byte choiceCount = packet.getInput().readByte();
            String choicePrompts[] = new String[choiceCount];
            byte labelSlots[] = new byte[choiceCount];
            for (int i = 0; i < choiceCount; i++) {
                choicePrompts[i] = packet.getInput().readUTF();
                labelSlots[i] = packet.getInput().readByte();
            }

            String successMsg = packet.getInput().readUTF();
            String failMsg = packet.getInput().readUTF();
            MainCanvas.optionsScreen.setup(choicePrompts, question, labelSlots,
                    false, verifyType, targetId, successMsg, failMsg);
            MainCanvas.optionsScreen.show();
            MainCanvas.gameScreen.scrollIndex = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception ex) {
        }
    }

    public static void onMapSetup(DataBuffer pk) {
        try {
            byte worldId = pk.getInput().readByte();
            short mapLeft = pk.getInput().readShort();
            short mapTop = pk.getInput().readShort();
            short mapRight = pk.getInput().readShort();
            short mapBottom = pk.getInput().readShort();
            byte mapType = pk.getInput().readByte();
            if (mapType == 0) {
                GameScreen.world.job = worldId;
                short pos[] = new short[4];
                pos[0] = mapLeft;
                pos[1] = mapTop;
                pos[2] = mapRight;
                pos[3] = mapBottom;
                GameScreen.world.setParts(pos);
            }
            if (mapType != 1) {
                return;
            }
            StartMenuScreen.getInstance().makeCurrent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resetGameState(DataBuffer dinput) {
        try {
            byte count = dinput.getInput().readByte();
            shortArray = new short[count];
            for (int i = 0; i < count; i++) {
                shortArray[i] = dinput.getInput().readShort();
            }
        } catch (Exception e) {
        }

        LoadingTask task = new LoadingTask();
        task.attach(MainCanvas.gameScreen);
        task.ready = false;
        GameState.reset();
        GameScreen.battleState = null;
        GameScreen.allowSelect = false;
        BattleScreen.busy = false;
        if (GameScreen.animator != null) {
            GameScreen.animator.stop();
        }
        MainCanvas.resetEffects();

        SpriteData.loaded.clear();

        MainCanvas.activeDialog = null;
        if (MainCanvas.gameScreen.objects != null) {
            MainCanvas.gameScreen.objects.clear();
        }
        if (EntityPool.back != null) {
            EntityPool.back.clear();
        }
        if (EntityPool.front != null) {
            EntityPool.front.clear();
        }

        GameScreen.message = "";

        MainCanvas.gameScreen.selectedUnit = null;

        IconTable.reset();
        IconTable.effects.clear();
        IconTable.images.clear();
        GameScreen.backdropImages = null;

        SpriteData.loaded.clear();

        GameScreen.tasks.clear();

    }

    public static void loadMap(DataBuffer pk) {
        try {
            MainCanvas.gameScreen.hintId = -1;
            MainCanvas.gameScreen.hasPending = false;
            MainCanvas.gameScreen.dropList.clear();

            GameScreen.effectsList.clear();
            MainCanvas.gameScreen.hudUnits.clear();
            GameScreen.countdown = null;
            MainCanvas.clearScreen();
            LoadingTask task = new LoadingTask();
            task.attach(MainCanvas.gameScreen);
            GameState.reset();
            GameScreen.battleState = null;
            GameScreen.allowSelect = false;
            BattleScreen.busy = false;
            if (GameScreen.animator != null) {
                GameScreen.animator.stop();
            }
            MainCanvas.resetEffects();
            SpriteData.loaded.clear();
            MainCanvas.activeDialog = null;
            if (MainCanvas.gameScreen.objects != null) {
                MainCanvas.gameScreen.objects.clear();
            }
            if (EntityPool.back != null) {
                EntityPool.back.clear();
            }
            if (EntityPool.front != null) {
                EntityPool.front.clear();
            }
            GameScreen.message = "";

            MainCanvas.gameScreen.selectedUnit = null;

            pk.getInput().readShort();
            ((GameObject) GameScreen.world).x = (short) (pk.getInput().readUnsignedByte() * 16);
            ((GameObject) GameScreen.world).y = (short) (pk.getInput().readUnsignedByte() * 16);
            GameScreen.world.targetX = ((GameObject) GameScreen.world).x;
            GameScreen.world.targetY = ((GameObject) GameScreen.world).y;
            MainCanvas.gameScreen.autoAttack = false;
            GameScreen.world.needsRefresh = true;
            short mapId = pk.getInput().readShort();
            GameScreen.message = pk.getInput().readUTF();
            short len = pk.getInput().readShort();
            byte andIcons[] = null;
            if (len > 0) {
                andIcons = new byte[len];
                pk.getInput().read(andIcons);
            }
            GameState.loadMap(mapId, andIcons);
            GameScreen.layers = null;
            byte teleZones = pk.getInput().readByte();
            GameScreen.layers = new ShakeIcon[teleZones];
            for (int i = 0; i < teleZones; i++) {
                ShakeIcon gate = new ShakeIcon();
                gate.x = pk.getInput().readShort();
                gate.y = pk.getInput().readShort();
                if (gate.x <= GameState.width * 16 / 2 && gate.y > 100
                        && gate.y < GameState.height * 16 - 100) {
                    gate.frameIndex = 0;
                    gate.textX = gate.x - 8;
                    gate.textY = gate.y - 18;
                    gate.fontId = 0;
                    gate.shakeX = -1;
                } else if (gate.x > GameState.width * 16 / 2 && gate.y > 100
                        && gate.y < GameState.height * 16 - 100) {
                    gate.frameIndex = 1;
                    gate.fontId = 1;
                    gate.textX = gate.x + 8;
                    gate.textY = gate.y - 18;
                    gate.shakeX = 1;
                } else if (gate.y < GameState.height * 16 / 2) {
                    gate.y -= 10;
                    gate.frameIndex = 2;
                    gate.fontId = 2;
                    gate.textX = gate.x;
                    gate.textY = gate.y + 10;
                    gate.shakeY = -1;
                } else {
                    gate.frameIndex = 3;
                    gate.fontId = 2;
                    gate.textX = gate.x;
                    gate.textY = gate.y - 20;
                    gate.shakeY = 1;
                }
                gate.text = pk.getInput().readUTF();
                GameScreen.layers[i] = gate;
            }
            GameState.pvpEnabled = pk.getInput().readBoolean();
            GameScreen.cash = pk.getInput().readUnsignedByte();
            IconTable.reset();
            byte iconCount = pk.getInput().readByte();
            for (int i = 0; i < iconCount; i++) {
                short icon = pk.getInput().readShort();
                short icon_len = pk.getInput().readShort();
                if (icon_len > 0) {
                    byte[] icon_data = new byte[icon_len];
                    pk.getInput().read(icon_data);
                    IconTable.load(icon, icon_data);
                }
            }
            // the value sent by the server is read, but the current one is kept
            byte weather = GameState.weather;
            GameState.weather = pk.getInput().readByte();
            GameState.weather = weather;
            MainCanvas.gameScreen.actionPending = false;
            GameScreen.world.resetState();
            GameScreen.world.setMode(0);
            GameScreen.world.path = null;
            MainCanvas.gameScreen.objects.add(GameScreen.world);
            int close = 0;
            if (GameScreen.layers != null && GameScreen.layers.length > 0 && !GameScreen.allowSelect
                    && GameScreen.lastMapId != -1 && GameScreen.lastMapId != GameState.mapId) {
                int min = 10000000;
                for (int i4 = 0; i4 < GameScreen.layers.length; i4++) {
                    if (Distance.between(((GameObject) GameScreen.world).x, ((GameObject) GameScreen.world).y,
                            GameScreen.layers[i4].x, GameScreen.layers[i4].y) < min) {
                        min = Distance.between(((GameObject) GameScreen.world).x, ((GameObject) GameScreen.world).y,
                                GameScreen.layers[i4].x, GameScreen.layers[i4].y);
                        close = i4;
                    }
                }
                int frame = GameScreen.layers[close].frameIndex;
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
            GameScreen.lastMapId = GameState.mapId;
            task.ready = true;
            GameScreen.world.spawned = true;
            try {
                MainCanvas.gameScreen.hintId = pk.getInput().readInt();
                MainCanvas.gameScreen.hasPending = pk.getInput().readBoolean();
            } catch (Exception e) {
                MainCanvas.gameScreen.hintId = -1;
                MainCanvas.gameScreen.hasPending = false;
            }
            if (MainCanvas.gameScreen.hasPending) {
                MainCanvas.gameScreen.openPending();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateObject(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            short templateId = pk.getInput().readShort();
            short objectId = pk.getInput().readShort();
            short posX = pk.getInput().readShort();
            short posY = pk.getInput().readShort();
            byte action = pk.getInput().readByte();
            byte grade = pk.getInput().readByte();
            GameObject unit = MainCanvas.gameScreen.findObject(objectId, type);
            if (unit != null) {
                if (unit.equals(GameScreen.world)) {
                    GameScreen.world.path = null;
                }
                unit.moveTo(posX, posY);
                unit.setAction(action);
                return;
            }
            unit = GameScreen.createObject(type, templateId, objectId, posX, posY, action);
            if (unit != null && unit.kind > 2) {
                unit.setGrade(grade);
                ((Mob) unit).name = pk.getInput().readUTF();
            }
            if (unit != null) {
                MainCanvas.gameScreen.objects.add(unit);
            }
            if (templateId == 88 && unit != null && type == 1) {
                GameScreen.forcedTarget = unit;
                MainCanvas.gameScreen.selectedUnit = unit;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onDamage(DataBuffer pk) {
        try {
            short attackerId = pk.getInput().readShort();
            GameObject attacker = MainCanvas.gameScreen.findObject(attackerId, 0);
            byte role = pk.getInput().readByte();
            byte victims = pk.getInput().readByte();
            ObjectList effectsList = new ObjectList();

            int[] normal = new int[victims];
            for (int i = 0; i < victims; i++) {
                short victimId = pk.getInput().readShort();
                int cri = pk.getInput().readInt();
                int hp = pk.getInput().readInt();
                GameObject item;
                if ((item = MainCanvas.gameScreen.findMonster(victimId)) != null) {
                    item.setHp(hp);
                    effectsList.add(item);
                }
                normal[i] = cri;
            }
            int show = pk.getInput().readInt();
            byte typeDame = pk.getInput().readByte();
            if (attacker == null) {
                return;
            }
            if (attacker.id != GameScreen.world.id) {
                ObjectList effList = (ObjectList) MainCanvas.gameScreen.cursorState.get(attacker.getSkillClass());
                LevelData ld = (LevelData) effList.get(role);
                attacker.attack(effectsList, ld.effectId, ld.animId, normal);
                return;
            }
            if (attacker.id == GameScreen.world.id) {

                boolean check = false;
                Target co;
                if (BattleScreen.activeBuff != null && BattleScreen.activeBuffIndex != -1
                        && (co = (Target) GameScreen.world.buffs.get(BattleScreen.activeBuffIndex)) != null) {
                    co.level--;
                    if (co.level <= 0) {
                        co.level = 0;
                        MainCanvas.gameScreen.buffIcon = -1;
                        BattleScreen.activeBuff = null;
                        BattleScreen.activeBuffIndex = -1;
                    }
                }
                if (GameScreen.world.currentSkill != null && typeDame == GameScreen.world.currentSkill.id) {
                    GameScreen.world.currentSkill.damages = normal;
                    check = true;
                    GameScreen.world.currentSkill.apply();
                    if (GameScreen.world.currentSkill.isSilent()) {
                        check = false;
                    }
                }
                if (GameScreen.world.job == Player.specialClass && role == 6) {
                    check = false;
                }
                if (!check) {
                    for (int i = 0; i < effectsList.size(); i++) {
                        GameObject item;
                        if ((item = (GameObject) effectsList.get(i)) == null) {
                            continue;
                        }
                        MainCanvas.gameScreen.addFloatingText("- " + normal[i], 0, item.x, item.y - 40, 1, -2);
                    }
                }
                if (effectsList.size() > 0) {
                    GameScreen.world.mp = show;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onAttack(DataBuffer pk) {
        try {
            short attackerId = pk.getInput().readShort();
            GameObject attacker = MainCanvas.gameScreen.findObject(attackerId, 0);
            byte role = pk.getInput().readByte();
            byte victims = pk.getInput().readByte();
            ObjectList effectsList = new ObjectList();
            int normal[] = new int[victims];
            for (int i = 0; i < victims; i++) {
                short victimId = pk.getInput().readShort();
                int cri = pk.getInput().readInt();
                int hp = pk.getInput().readInt();
                GameObject outItem;
                if ((outItem = MainCanvas.gameScreen.findObject(victimId, 0)) != null) {
                    outItem.setHp(hp);
                    outItem.setHit(true);
                    effectsList.add(outItem);
                }
                normal[i] = cri;
            }
            int show = pk.getInput().readInt();
            int time = pk.getInput().readInt();
            byte typeDame = pk.getInput().readByte();
            if (attacker == null) {
                return;
            }
            if (attacker.id != GameScreen.world.id) {
                ObjectList effList = (ObjectList) MainCanvas.gameScreen.cursorState.get(attacker.getSkillClass());
                LevelData ld = (LevelData) effList.get(role);
                attacker.attack(effectsList, ld.effectId, ld.animId, normal);
                return;
            }
            if (attacker.id == GameScreen.world.id) {
                if (effectsList.size() <= 0) {
                    return;
                }
                GameScreen.world.hp = show;
                GameScreen.world.mp = time;
                boolean checkNoti = false;
                if (GameScreen.world.currentSkill != null && typeDame == GameScreen.world.currentSkill.id) {
                    GameScreen.world.currentSkill.damages = normal;
                    checkNoti = true;
                    GameScreen.world.currentSkill.apply();
                    if (GameScreen.world.currentSkill.isSilent()) {
                        checkNoti = false;
                    }
                }
                if (!checkNoti) {
                    for (int i = 0; i < effectsList.size(); i++) {
                        GameObject outItem;
                        if ((outItem = (GameObject) effectsList.get(i)) == null) {
                            continue;
                        }
                        MainCanvas.gameScreen.addFloatingText("- " + normal[i], 0, outItem.x, outItem.y - 40, 1, -2);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    public static void onSkillUpdate(DataBuffer pk) {
        try {
            byte skillStage = pk.getInput().readByte();
            short senderId = pk.getInput().readShort();
            if (skillStage == 1) {
                pk.getInput().readInt();
                byte typeDame = pk.getInput().readByte();
                byte victims = pk.getInput().readByte();
                ObjectList vics = new ObjectList();
                int normal[] = new int[victims];
                for (int i = 0; i < victims; i++) {
                    short victimId = pk.getInput().readShort();
                    int normalL = pk.getInput().readInt();
                    int hp = pk.getInput().readInt();
                    GameObject victim;
                    if ((victim = MainCanvas.gameScreen.findObject(victimId, typeDame)) != null) {
                        victim.setHp(hp);

                        if (victim.equals(GameScreen.world) && normalL > 0) {
                            MainCanvas.gameScreen.hitFlash = 2;
                            MainCanvas.gameScreen.hitShake = 2;
                        }
                        if (normalL > 0) {
                            normal[i] = normalL;
                        }
                        vics.add(victim);
                    }
                }
                byte time = pk.getInput().readByte();
                Wait wa = MainCanvas.gameScreen.findMonster(senderId);
                if (wa != null) {
                    wa.setTargets(vics);
                    wa.setDelay((int) time);
                    wa.setDamages(normal);
                }
            }
            if (skillStage == 0) {
                Wait wa = MainCanvas.gameScreen.findMonster(senderId);
                if (wa == null) {
                    return;
                }
                wa.finish();
            }
        } catch (Exception e) {
        }
    }

    public static void onInventory(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            if (action == 0) {
                short cont = pk.getInput().readShort();
                ObjectList list = new ObjectList();
                for (int i = 0; i < cont; i++) {
                    Mob item = new Mob();
                    item.id = pk.getInput().readShort();
                    item.kind = pk.getInput().readByte();
                    item.reqLevel = pk.getInput().readShort();
                    item.rarity = pk.getInput().readByte();
                    item.name = pk.getInput().readUTF();
                    item.marked = pk.getInput().readByte();
                    item.frame = pk.getInput().readByte();
                    item.itemId = pk.getInput().readShort();
                    item.direction = pk.getInput().readByte();
                    item.visible = pk.getInput().readBoolean();
                    item.hovered = pk.getInput().readBoolean();
                    item.value = pk.getInput().readInt();
                    item.count = pk.getInput().readInt();
                    byte contS = pk.getInput().readByte();
                    for (int j = 0; j < contS; j++) {
                        Target effId = new Target();
                        effId.itemId = (short) pk.getInput().readUnsignedByte();
                        pk.getInput().readByte();
                        effId.level = pk.getInput().readInt();
                        effId.count = pk.getInput().readInt();
                        item.entries.add(effId);
                    }
                    item.grade = pk.getInput().readByte();
                    list.add(item);
                }
                GameScreen.world.gold = pk.getInput().readLong();
                GameScreen.world.gems = pk.getInput().readInt();
                pk.getInput().readInt();
                Player.setInventory(list);
            } else if (action == 1) {
                Mob item = new Mob();
                item.id = pk.getInput().readShort();
                item.kind = pk.getInput().readByte();
                item.reqLevel = pk.getInput().readShort();
                item.rarity = pk.getInput().readByte();
                item.name = pk.getInput().readUTF();
                item.marked = pk.getInput().readByte();
                item.frame = pk.getInput().readByte();
                item.itemId = pk.getInput().readShort();
                item.direction = pk.getInput().readByte();
                item.visible = pk.getInput().readBoolean();
                item.hovered = pk.getInput().readBoolean();
                item.value = pk.getInput().readInt();
                item.count = pk.getInput().readInt();
                byte contS = pk.getInput().readByte();
                for (int j = 0; j < contS; j++) {
                    Target effId = new Target();
                    effId.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    effId.level = pk.getInput().readInt();
                    effId.count = pk.getInput().readInt();
                    item.entries.add(effId);
                }
                item.grade = pk.getInput().readByte();
                Player.addItem(item);
            } else if (action == 2) {
                Mob item = new Mob();
                item.id = pk.getInput().readShort();
                item.kind = pk.getInput().readByte();
                item.reqLevel = pk.getInput().readShort();
                item.rarity = pk.getInput().readByte();
                item.name = pk.getInput().readUTF();
                item.marked = pk.getInput().readByte();
                item.frame = pk.getInput().readByte();
                item.itemId = pk.getInput().readShort();
                item.direction = pk.getInput().readByte();
                item.visible = pk.getInput().readBoolean();
                item.hovered = pk.getInput().readBoolean();
                item.value = pk.getInput().readInt();
                item.count = pk.getInput().readInt();
                byte contS = pk.getInput().readByte();
                for (int j = 0; j < contS; j++) {
                    Target effId = new Target();
                    effId.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    effId.level = pk.getInput().readInt();
                    effId.count = pk.getInput().readInt();
                    item.entries.add(effId);
                }
                item.grade = pk.getInput().readByte();
                Player.updateItem(item);
            } else if (action == 3) {
                Player.moveItem(pk.getInput().readByte(), pk.getInput().readByte());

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

    public static void onActionState(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            byte role = pk.getInput().readByte();
            int cont = MainCanvas.gameScreen.objects.size();
            for (int i = 0; i < cont; i++) {
                GameObject item;
                if ((item = (GameObject) MainCanvas.gameScreen.objects.get(i)).id == objectId && item.kind == role) {
                    if (role == 1) {
                        item.vanish(null);
                        return;
                    }
                    if (role == 0) {
                        MainCanvas.gameScreen.actionPending = false;
                        item.die();
                        return;
                    }
                    item.removed = true;
                    return;
                }
            }
        } catch (Exception e) {

        }
    }


    public static void onSpawnEffect(DataBuffer pk) {
        try {
            Particle eff = new Particle();
            eff.templateId = pk.getInput().readShort();
            eff.x = pk.getInput().readShort();
            eff.y = pk.getInput().readShort();
            eff.targetX = pk.getInput().readShort();
            eff.targetY = pk.getInput().readShort();
            eff.duration = pk.getInput().readInt();
            eff.layer = pk.getInput().readByte();
            eff.repeat = pk.getInput().readByte();
            pk.getInput().readInt();
            eff.delay = pk.getInput().readInt();
            eff.flip = pk.getInput().readBoolean();
            eff.direction = pk.getInput().readByte();
            eff.follow = pk.getInput().readBoolean();
            MainCanvas.gameScreen.addParticle(eff);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void onSelfInfo(DataBuffer pk) {
        try {
            MainCanvas.gameScreen.buffIcon = -1;
            BattleScreen.activeBuff = null;
            BattleScreen.activeBuffIndex = -1;
            GameScreen.world.id = pk.getInput().readShort();
            ((Creature) GameScreen.world).displayName = pk.getInput().readUTF();
            Storage.reload();
            GameScreen.world.hp = pk.getInput().readInt();

            GameScreen.world.maxHp = pk.getInput().readInt();
            GameScreen.world.mp = pk.getInput().readInt();

            GameScreen.world.maxMp = pk.getInput().readInt();

            GameScreen.world.job = pk.getInput().readByte();

            GameScreen.world.buffs.clear();

            byte con2t = pk.getInput().readByte();

            for (int i = 0; i < con2t; i++) {
                Target co = new Target();
                co.itemId = (short) pk.getInput().readUnsignedByte();
                pk.getInput().readByte();
                co.level = pk.getInput().readInt();
                co.count = pk.getInput().readInt();
                GameScreen.world.buffs.add(co);
                if (MainCanvas.gameScreen.buffIcon == -1 && co.level > 0) {
                    if (co.itemId == 86) {
                        MainCanvas.gameScreen.buffIcon = (short) (318 + RandomUtil.iconBase);
                        BattleScreen.activeBuff = co;
                        BattleScreen.activeBuffIndex = (short) i;
                    } else if (co.itemId == 87) {
                        MainCanvas.gameScreen.buffIcon = (short) (319 + RandomUtil.iconBase);
                        BattleScreen.activeBuff = co;
                        BattleScreen.activeBuffIndex = (short) i;
                    } else if (co.itemId == 88) {
                        MainCanvas.gameScreen.buffIcon = (short) (320 + RandomUtil.iconBase);
                        BattleScreen.activeBuff = co;
                        BattleScreen.activeBuffIndex = (short) i;
                    }
                }
            }
            byte skillCount = pk.getInput().readByte();
            Player.skillLevels = new byte[skillCount];
            Player.learnedSkills = 0;
            for (int i = 0; i < skillCount; i++) {
                Player.skillLevels[i] = pk.getInput().readByte();
                if (Player.skillLevels[i] > 0) {
                    Player.learnedSkills++;
                }
            }

            GameScreen.world.level = pk.getInput().readShort();
            GameScreen.world.points = pk.getInput().readShort();
            byte qualityCount = pk.getInput().readByte();
            Mob.qualityNames = new String[qualityCount];
            for (int i = 0; i < qualityCount; i++) {
                Mob.qualityNames[i] = pk.getInput().readUTF();
            }
            BattleScreen.mode = pk.getInput().readByte();
            Player.attack = pk.getInput().readShort();
            Player.defense = pk.getInput().readShort();
            Player.dodge = pk.getInput().readShort();
            Player.critical = pk.getInput().readShort();
            Player.hpBonus = pk.getInput().readShort();
            Player.mpBonus = pk.getInput().readShort();
            GameScreen.world.potential = pk.getInput().readShort();

            short len = pk.getInput().readShort();
            if (len > 0) {
                byte arrEffects[] = new byte[len];
                for (int i = 0; i < len; i++) {
                    arrEffects[i] = pk.getInput().readByte();
                }
                GameScreen.avatarImage = Image.createImage(arrEffects, 0, arrEffects.length);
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

            byte cont = pk.getInput().readByte();
            for (int i = 0; i < cont; i++) {
                byte si = pk.getInput().readByte();
                OptionLock.seen[si] = true;
                OptionLock.unlocked[si] = true;
            }

            MainCanvas.currentScreen.setBusy(false);
            GameScreen.world.guildId = pk.getInput().readShort();
            GameScreen.world.guildIcon = pk.getInput().readShort();
            GameScreen.world.guildRole = pk.getInput().readByte();
            GameScreen.world.guildName = pk.getInput().readUTF();
            byte labelCount = pk.getInput().readByte();
            BattleScreen.labels = new String[labelCount];
            for (int i = 0; i < labelCount; i++) {
                BattleScreen.labels[i] = pk.getInput().readUTF();
            }
            if (!Engine.uiInitialized) {
                BattleScreen.initUi();
                Engine.uiInitialized = true;
            }

            byte com = pk.getInput().readByte();
            for (int i = 0; i < com; i++) {
                byte ski = pk.getInput().readByte();
                if (ski > -1) {
                    if (BattleScreen.slots[i] == null) {

                        BattleScreen.slots[i] = new QuickSlot(i);
                    }
                    BattleScreen.prepareSkill(ski);
                    LevelData ld = (LevelData) GameScreen.buildQueue.get(ski);
                    boolean check = false;
                    if (ld != null && ld.kind == LevelData.kindActive) {
                        check = true;
                    }
                    BattleScreen.slots[i].set(ski, check);
                }
            }
            ServerSender.getInstance().sendReady();
            short idn = pk.getInput().readShort();
            GameScreen.world.titleId = idn;

            boolean canPk;
            try {
                canPk = pk.getInput().readBoolean();
            } catch (Exception e) {
                canPk = false;
            }

            GameScreen.world.pkEnabled = canPk;

            short pId;
            try {
                pId = pk.getInput().readShort();
            } catch (Exception e) {
                pId = -1;
            }
            GameObject ffObject3 = GameScreen.findByOwner(
                    GameScreen.world.id);
            if (pId != -1) {
                if (ffObject3 == null) {
                    Pet pet = new Pet(GameScreen.world, pId);
                    MainCanvas.gameScreen.objects.add(pet);

                } else {
                    ffObject3.setPetTemplate(pId);
                }
            } else if (ffObject3 != null) {
                MainCanvas.gameScreen.objects.remove(ffObject3);
            }
            short effId;
            try {
                effId = pk.getInput().readShort();
            } catch (Exception e) {
                effId = -1;
            }
            GameScreen.world.setAura(effId);

            GameScreen.world.flags = new byte[pk.getInput().readByte()];
            pk.getInput().read(GameScreen.world.flags);

            byte note = pk.getInput().readByte();
            MainCanvas.gameScreen.setNoteType(note);
        } catch (Exception ex) {
        }
    }

    public static void onPetUpdate(DataBuffer pk) {
        try {
            short petId = pk.getInput().readShort();
            Player parent = (Player) MainCanvas.gameScreen.findObject(petId, 0);
            if (parent != null) {
                parent.displayName = pk.getInput().readUTF();
                parent.hp = pk.getInput().readInt();
                parent.maxHp = pk.getInput().readInt();
                parent.job = pk.getInput().readByte();
                short con3[] = new short[pk.getInput().readByte()];
                for (int i = 0; i < con3.length; i++) {
                    con3[i] = pk.getInput().readShort();
                }
                parent.titleId = pk.getInput().readShort();
                parent.mp = pk.getInput().readInt();
                parent.maxMp = pk.getInput().readInt();
                parent.setParts(con3);
                boolean isXp = pk.getInput().readBoolean();
                parent.transformed = isXp;
                byte skill = pk.getInput().readByte();
                short appear = pk.getInput().readShort();
                short level = pk.getInput().readShort();
                parent.dirty = pk.getInput().readBoolean();
                parent.level = level;

                parent.setMount(appear);
                if (appear != -1) {
                    boolean check = true;
                    for (int i = 0; i < MainCanvas.gameScreen.hudUnits.size(); i++) {
                        GameObject c;
                        if ((c = (GameObject) MainCanvas.gameScreen.hudUnits.get(i)) != null && c.equals(parent)) {
                            check = false;
                            break;
                        }
                    }
                    if (check) {
                        MainCanvas.gameScreen.hudUnits.add(parent);
                    }
                }
                if (appear == -1 && MainCanvas.gameScreen.hudUnits.size() > 0) {
                    for (int i = 0; i < MainCanvas.gameScreen.hudUnits.size(); i++) {
                        GameObject item = (GameObject) MainCanvas.gameScreen.hudUnits.get(i);
                        if (item != null && item.id == parent.id) {
                            MainCanvas.gameScreen.hudUnits.remove(item);
                        }
                    }
                }
                parent.skillLevel = skill;
                parent.transformed = isXp;
                parent.rank = pk.getInput().readByte();
                parent.needsRefresh = true;
                parent.guildId = pk.getInput().readShort();
                parent.guildIcon = pk.getInput().readShort();
                parent.guildRole = pk.getInput().readByte();
                parent.guildName = pk.getInput().readUTF();
                boolean canPk;
                try {
                    canPk = pk.getInput().readBoolean();
                } catch (Exception e) {
                    canPk = false;
                }
                parent.pkEnabled = canPk;

                short pId;
                try {
                    pId = pk.getInput().readShort();
                } catch (Exception e) {
                    pId = -1;
                }
                GameObject ffObject3 = GameScreen.findByOwner(
                        parent.id);
                if (pId != -1) {
                    if (ffObject3 == null) {
                        Pet pet = new Pet(parent, pId);
                        MainCanvas.gameScreen.objects.add(pet);

                    } else {
                        ffObject3.setPetTemplate(pId);
                    }
                } else if (ffObject3 != null) {
                    MainCanvas.gameScreen.objects.remove(ffObject3);
                }

                short effId;
                try {
                    effId = pk.getInput().readShort();
                } catch (Exception e) {
                    effId = -1;
                }
                parent.setAura(effId);
                parent.flags = new byte[pk.getInput().readByte()];

                pk.getInput().read(parent.flags);

            }
        } catch (Exception ex) {
        }
    }

    public static void onSkillList(DataBuffer pk) {
        try {
            short effectId = pk.getInput().readShort();
            byte idC = pk.getInput().readByte();
            if (effectId != -126) {
                String tabName = pk.getInput().readUTF();
                String[] arrDetail;
                byte cont1 = pk.getInput().readByte();
                if (cont1 == 1) {
                    arrDetail = new String[]{tabName, Strings.moreTab};
                } else {
                    arrDetail = new String[]{tabName};
                }

                byte apass = pk.getInput().readByte();
                for (int i = 0; i < apass; i++) {
                    short cont = pk.getInput().readShort();
                    ObjectList list = new ObjectList();
                    for (int j = 0; j < cont; j++) {
                        Mob item = new Mob();
                        item.forSale = true;
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.name = pk.getInput().readUTF();
                        item.rarity = pk.getInput().readByte();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();

                        item.upgrade = pk.getInput().readByte();
                        byte contS = pk.getInput().readByte();
                        for (int k = 0; k < contS; k++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.grade = pk.getInput().readByte();
                        list.add(item);
                    }
                    ListUtil.getInstance().items = list;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
                    ListUtil.getInstance().setTabs(arrDetail);
                    ListUtil.getInstance().tabCount = arrDetail.length;
                    if (!MainCanvas.hasPointer) {
                        ((BaseScreen) ListUtil.getInstance()).leftButton = ListUtil.backButton;
                    }
                    ListUtil.getInstance().shopId = effectId;
                    ListUtil.getInstance().shopType = idC;
                }
            }
            if (effectId == -126) {
                GameScreen.globalList.clear();
                byte listC = pk.getInput().readByte();
                GameScreen.chapter = effectId;
                GameScreen.listType = idC;
                for (int i = 0; i < listC; i++) {
                    short cont = pk.getInput().readShort();
                    for (int j = 0; j < cont; j++) {
                        Mob item = new Mob();
                        item.forSale = true;
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.name = pk.getInput().readUTF();
                        item.rarity = pk.getInput().readByte();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();

                        item.upgrade = pk.getInput().readByte();
                        byte contS = pk.getInput().readByte();
                        for (int k = 0; k < contS; k++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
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

    public static void onShopList(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            byte dyn = pk.getInput().readByte();
            if (type == 2) {
                GameScreen.mixRecipes.clear();
                GameScreen.mixLevels.clear();
            }
            if (type == 1) {
                GameScreen.craftRecipes.clear();
                GameScreen.craftLevels.clear();
            }
            if (type == 0) {
                GameScreen.upgradeRecipes.clear();
                GameScreen.upgradeLevels.clear();
            }
            for (int i = 0; i < dyn; i++) {
                short itemId = pk.getInput().readShort();
                Recipe r = new Recipe(itemId);
                r.kind = pk.getInput().readByte();
                r.name = pk.getInput().readUTF();
                switch (type) {
                    case 0:
                        r.level = pk.getInput().readByte();
                        GameScreen.upgradeLevels.put(r.level + "", "0");
                        String reqStr = pk.getInput().readUTF();

                        String reqM[] = TextUtil.split(reqStr, ">");
                        for (int j = 0; j < reqM.length; j++) {
                            r.requirements.add(reqM[j]);
                        }
                        r.type = pk.getInput().readByte();
                        pk.getInput().readByte();
                        GameScreen.upgradeRecipes.add(r);
                        break;
                    case 1:
                        r.grade = pk.getInput().readByte();
                        GameScreen.craftLevels.put(r.grade + "", "1");
                        String reqStr2 = pk.getInput().readUTF();

                        String reqM3[] = TextUtil.split(reqStr2, ">");
                        for (int j = 0; j < reqM3.length; j++) {
                            r.materials.add(reqM3[j]);
                        }
                        r.result = pk.getInput().readUTF();
                        pk.getInput().readUTF();
                        GameScreen.craftRecipes.add(r);
                        break;
                    case 2:
                        r.type = pk.getInput().readByte();
                        r.result = pk.getInput().readUTF();
                        r.grade = pk.getInput().readByte();
                        GameScreen.mixLevels.put(r.grade + "", "2");
                        pk.getInput().readByte();
                        pk.getInput().readUTF();
                        if (r.type == 2) {
                            byte tt = pk.getInput().readByte();
                            for (int j = 0; j < tt; j++) {
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                            }
                        } else if (r.type == 0) {
                            byte tt = pk.getInput().readByte();
                            for (int j = 0; j < tt; j++) {
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                                pk.getInput().readShort();
                            }
                        } else if (r.type == 4) {
                            pk.getInput().readShort();
                            pk.getInput().readShort();
                        }
                        GameScreen.mixRecipes.add(r);
                        break;
                    default:
                        break;
                }

            }
            if (type == 1 && GameScreen.openRecipesPending) {
                try {
                    MainCanvas.gameScreen.showRecipes();
                } catch (Exception e) {
                }
                GameScreen.openRecipesPending = false;
            }

            byte categoryCount = pk.getInput().readByte();
            ListUtil.categoryNames = new String[categoryCount];
            ListUtil.categoryEntries = new ObjectList[categoryCount];
            for (int i = 0; i < categoryCount; i++) {
                ListUtil.categoryEntries[i] = new ObjectList();
                ListUtil.categoryNames[i] = pk.getInput().readUTF();
                byte conttc = pk.getInput().readByte();
                for (int j = 0; j < conttc; j++) {
                    CategoryEntry le = new CategoryEntry();
                    le.title = pk.getInput().readUTF();
                    le.info = pk.getInput().readUTF();
                    le.id = pk.getInput().readShort();
                    le.kind = pk.getInput().readByte();
                    le.flag = pk.getInput().readByte();
                    le.price = pk.getInput().readShort();
                    ListUtil.categoryEntries[i].add(le);
                }
            }

            GameScreen.refreshRecipes();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onImage(DataBuffer pk) {
        try {
            short imageId = pk.getInput().readShort();
            byte doc[] = new byte[pk.getInput().available()];
            pk.getInput().read(doc);
            CachedImage holder = (CachedImage) IconTable.images.get("" + imageId);
            if (GameUtil.debug) {
                System.out.println("SAVE IMAGE doc tu server: " + imageId);
                dataList.add(new ImageHolder(imageId, doc));
            }
            if (holder == null) {
                return;
            }

            holder.loaded = false;
            holder.image = Image.createImage(doc, 0, doc.length);
            if (holder.image == null || imageId < RandomUtil.rangeStart || imageId >= RandomUtil.rangeEnd) {
                return;
            }

            RandomUtil.maxHeight = holder.image.getHeight() > RandomUtil.maxHeight ? holder.image.getHeight() : RandomUtil.maxHeight;
            RandomUtil.maxWidth = holder.image.getWidth() > RandomUtil.maxWidth ? holder.image.getWidth() : RandomUtil.maxWidth;
        } catch (Exception ex) {
        }
    }

    public final void onSelectMenu(DataBuffer pk) {
        try {
            byte targetId = pk.getInput().readByte();
            GameObject npc;
            if ((npc = MainCanvas.gameScreen.findObject(targetId, 2)) == null) {
                return;
            }
            String str1 = pk.getInput().readUTF();
            GameScreen.dialogPages = Fonts.split(str1, "\b");
            GameScreen.dialogPage = 0;
            DialogState ability = new DialogState();
            ability.npcId = npc.getTemplateId();
            UiLabel nextLabel = new UiLabel(Strings.next, this, 2, ability);
            MainCanvas.showDialog(GameScreen.dialogPages[GameScreen.dialogPage], nextLabel, ability.npcId, false);
        } catch (Exception ex) {
        }
    }

    public static void onMoveUpdate(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            short posX = pk.getInput().readShort();
            short posY = pk.getInput().readShort();
            MainCanvas.gameScreen.moveObject(objectId, posY, posX);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void onFloatText(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            String content = pk.getInput().readUTF();
            byte role = pk.getInput().readByte();
            GameObject item = MainCanvas.gameScreen.findObject(objectId, role);
            if (item == null) {
                return;
            }
            GameScreen.showChat(item, content, 100);
            MainCanvas.splashScreen.addNotice(Strings.chat, (byte) 0, Strings.chat + ": " + Strings.chat, 0);

            MainCanvas.mainMenu.addMessage(Strings.chat, item.getName() + ": ", content, (byte) 1, false);
        } catch (Exception ex) {
        }
    }

    public static void onRemoveObject(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            MainCanvas.gameScreen.removeObject(objectId);
        } catch (Exception ex) {
        }
    }

    public static void onStatusChange(DataBuffer pk) {
        try {
            short idm = pk.getInput().readShort();
            byte typeA = pk.getInput().readByte();

            GameObject npc = MainCanvas.gameScreen.findObject(idm, 0);
            if (npc == null) {
                return;
            }
            if (npc == GameScreen.world) {
                return;
            }
            ObjectList list = (ObjectList) MainCanvas.gameScreen.cursorState.get(npc.getSkillClass());
            LevelData level = (LevelData) list.get(typeA);
            if (level == null) {
                return;
            }
            npc.showSkill(level.animId);
        } catch (Exception ex) {
        }
    }

    public static void onExpGain(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameObject npc = MainCanvas.gameScreen.findObject(objectId, 0);
            if (npc == null) {
                return;
            }
            short l = pk.getInput().readShort();
            int value = pk.getInput().readInt();
            if (npc.equals(GameScreen.world)) {
                MainCanvas.gameScreen.levelUpTimer = 2;
                MainCanvas.gameScreen.levelUpDuration = 15;
                String n = pk.getInput().readUTF();
                npc.setLevel(l);
                MainCanvas.gameScreen.levelUpText = n;
            }
            if (npc.equals(GameScreen.world)) {
                return;
            }

            GameScreen.addFloatingText("+" + value + "exp", npc.getScreenX(), npc.getScreenY() - 40, 3, true);

        } catch (Exception ex) {
        }
    }

    public static void onEffectPlay(DataBuffer pk) {
        try {
            short oi = pk.getInput().readShort();
            GameObject io = MainCanvas.gameScreen.findObject(oi, 0);
            if (io == null) {
                return;
            }
            byte type_effect = pk.getInput().readByte();
            io.playEffect(type_effect);
            io.addEffect(47, io.x, io.y, 0L);
        } catch (Exception ex) {
        }
    }

    public static void onItemTemplates(DataBuffer pk) {
        MainCanvas.gameScreen.cursorState.clear();
        try {
            byte catetorySize = pk.getInput().readByte();
            for (int i = 0; i < catetorySize; i++) {
                ObjectList ldatas = new ObjectList();
                MainCanvas.gameScreen.cursorState.add(ldatas);
                byte cont3 = pk.getInput().readByte();
                for (int j = 0; j < cont3; j++) {
                    LevelData lData = new LevelData();
                    lData.effectId = pk.getInput().readShort();
                    pk.getInput().readShort();
                    pk.getInput().readShort();
                    pk.getInput().readShort();
                    lData.animId = pk.getInput().readShort();
                    String strall[] = TextUtil.split(pk.getInput().readUTF(), ",");
                    lData.frames = new short[strall.length];
                    for (int tl = 0; tl < strall.length; tl++) {
                        lData.frames[tl] = Short.parseShort(strall[tl]);
                    }
                    ldatas.add(lData);
                }

            }
            byte skillClass = pk.getInput().readByte();
            MainCanvas.gameScreen.skillClass = skillClass;
            ObjectList all = (ObjectList) MainCanvas.gameScreen.cursorState.get(skillClass);
            for (int j = 0; j < all.size(); j++) {
                LevelData ia = (LevelData) all.get(j);
                ia.name = pk.getInput().readUTF();
                ia.kind = pk.getInput().readByte();
                ia.iconId = pk.getInput().readShort();
                ia.range = pk.getInput().readShort();
                ia.description = pk.getInput().readUTF();
                byte l = pk.getInput().readByte();
                ia.levels = new byte[l];
                pk.getInput().read(ia.levels);
                if (ia.kind != LevelData.kindPassive) {
                    ia.manaCost = new short[l];
                    ia.cooldown = new short[l];
                    if (ia.kind == LevelData.kindActive) {
                        ia.damage = new int[l];
                    }
                    for (int m = 0; m < l; m++) {
                        ia.manaCost[m] = pk.getInput().readShort();
                        ia.cooldown[m] = pk.getInput().readShort();
                        if (ia.kind == LevelData.kindActive) {
                            ia.damage[m] = pk.getInput().readInt();
                        }
                    }
                }
                byte u = pk.getInput().readByte();
                for (int v = 0; v < u; v++) {
                    SkillLayer ie = new SkillLayer();
                    ie.id = pk.getInput().readShort();
                    byte px = pk.getInput().readByte();
                    ie.values = new int[px][];
                    for (int e = 0; e < px; e++) {
                        ie.values[e] = new int[l];
                        for (int ni = 0; ni < l; ni++) {
                            ie.values[e][ni] = pk.getInput().readInt();
                        }
                    }
                    ia.layers.add(ie);
                }
                ia.requiredExp = new int[l];
                for (int v = 0; v < l; v++) {
                    ia.requiredExp[v] = pk.getInput().readInt();
                }
                GameScreen.buildQueue = (ObjectList) MainCanvas.gameScreen.cursorState.get(MainCanvas.gameScreen.skillClass);
            }

            if (GameScreen.allowSelect) {
                Player.skillLevels = new byte[GameScreen.buildQueue.size()];
                for (int k = 0; k < Player.skillLevels.length; k++) {
                    Player.skillLevels[k] = 1;
                }
                BattleScreen.refreshSkills();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onUnequip(DataBuffer pk) {
        try {
            short idEquip = pk.getInput().readShort();
            short idResult = pk.getInput().readShort();
            MainCanvas.gameScreen.removeEquip(idEquip);
            Wait s = MainCanvas.gameScreen.findMonster(idResult);
            if (s == null) {
                return;
            }
            if (s.templateId == 88) {
                GameScreen.forcedTarget = null;
                GameScreen.isDemo = false;
                MainCanvas.gameScreen.objects.remove(s);
                MainCanvas.gameScreen.selectedUnit = null;
            } else {
                if (MainCanvas.gameScreen.selectedUnit != null && s.equals(MainCanvas.gameScreen.selectedUnit)) {
                    MainCanvas.gameScreen.selectedUnit = null;
                }
                s.state = 5;
                s.fadeOut(10);
            }
        } catch (Exception ex) {
        }
    }

    public static void onMonsterTemplates(DataBuffer pk) {
        try {
            short s = pk.getInput().readShort();
            for (int i = 0; i < s; i++) {
                String name = pk.getInput().readUTF();
                short monsterId = pk.getInput().readShort();
                short image = pk.getInput().readShort();
                byte sex = pk.getInput().readByte();
                short hp = pk.getInput().readShort();
                byte unittype = pk.getInput().readByte();
                SpriteData sd = new SpriteData(monsterId, name, sex, image, hp, unittype);
                SpriteData.templates.put(monsterId + "", sd);
            }
            byte con = pk.getInput().readByte();
            GameScreen.monsterGroups = new ObjectTable();
            GameScreen.monsterSequences = new ObjectTable();
            for (int i = 0; i < con; i++) {
                short id = pk.getInput().readShort();
                GameScreen.monsterGroups.put(id + "", new Short(id));
                byte ins = pk.getInput().readByte();
                for (int j = 0; j < ins; j++) {
                    short monsterId = pk.getInput().readShort();
                    byte inst = pk.getInput().readByte();
                    byte co[][] = new byte[inst][];
                    byte cos[][] = new byte[inst][];
                    for (int k = 0; k < inst; k++) {
                        byte nmos = pk.getInput().readByte();
                        co[k] = new byte[nmos];
                        cos[k] = new byte[nmos];
                        for (int l = 0; l < nmos; l++) {
                            co[k][l] = pk.getInput().readByte();
                        }

                        for (int l = 0; l < nmos; l++) {
                            cos[k][l] = pk.getInput().readByte();
                        }
                    }
                    Sequence mo = new Sequence();
                    mo.frames = co;
                    mo.offsets = cos;
                    GameScreen.monsterSequences.put(monsterId + "", mo);
                }
            }
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCharacterUpdate(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            GameObject target = MainCanvas.gameScreen.findObject(objectId, 0);
            if (target == null) {
                target = new Player();
                if (GameScreen.world != null && objectId != GameScreen.world.id) {
                    target.id = objectId;
                }
            }
            if (GameScreen.world != null && objectId == GameScreen.world.id) {
                target = GameScreen.world;
            }
            if (target == null) {
                return;
            }
            short con[] = new short[pk.getInput().readByte()];
            for (int i = 0; i < con.length; i++) {
                con[i] = pk.getInput().readShort();
            }
            target.setParts(con);

            byte equipCount = pk.getInput().readByte();
            Mob equips[] = new Mob[equipCount];
            for (int i = 0; i < equipCount; i++) {
                equips[i] = null;
                byte flag = pk.getInput().readByte();
                if (flag > -1) {
                    equips[i] = new Mob();
                    equips[i].id = flag;
                    equips[i].rarity = pk.getInput().readByte();
                    equips[i].reqLevel = pk.getInput().readShort();
                    equips[i].name = pk.getInput().readUTF();
                    equips[i].frame = pk.getInput().readByte();
                    equips[i].itemId = pk.getInput().readShort();
                    equips[i].direction = pk.getInput().readByte();
                    equips[i].grade = pk.getInput().readByte();
                    byte entryCount = pk.getInput().readByte();

                    equips[i].entries = new ObjectList();
                    for (int n = 0; n < entryCount; n++) {
                        Target co = new Target();
                        co.itemId = (short) pk.getInput().readUnsignedByte();
                        pk.getInput().readByte();
                        co.level = pk.getInput().readInt();
                        co.count = pk.getInput().readInt();
                        equips[i].entries.add(co);
                    }
                    equips[i].grade = pk.getInput().readByte();
                }
            }
            try {
                String n = pk.getInput().readUTF();
                int hp = pk.getInput().readInt();
                int maxHp = pk.getInput().readInt();
                int mp = pk.getInput().readInt();
                int maxMp = pk.getInput().readInt();

                target.setName(n);
                target.setHp(hp);
                target.setMp(mp);
                target.setMaxHp(maxHp);
                target.setMaxMp(maxMp);
            } catch (Exception e) {
            }

            target.setEquipment(equips);
            if (objectId != GameScreen.world.id) {
                ProfileScreen.target = (Player) target;
                ProfileScreen.getInstance().show(MainCanvas.gameScreen);
                MainCanvas.closeDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onGameInit(DataBuffer pk) {
        try {
            short d = pk.getInput().readShort();
            for (int i = 0; i < d; i++) {
                short image = pk.getInput().readShort();
                pk.getInput().readUTF();
                pk.getInput().readUTF();
                pk.getInput().readByte();
                pk.getInput().readUTF();
                pk.getInput().readByte();
                pk.getInput().readByte();
                ActionSlotInfo eff = new ActionSlotInfo();
                ActionSlotInfo.templates.put(image + "", eff);
            }

            short tts = (short) pk.getInput().readUnsignedByte();
            ActionSlotInfo.states.clear();
            for (int i = 0; i < tts; i++) {
                ItemState info = new ItemState(i, pk.getInput().readUTF(), pk.getInput().readByte());
                info.count = pk.getInput().readByte();
                ActionSlotInfo.states.add(info);
            }

            byte tabCount = pk.getInput().readByte();
            GameScreen.tabNames = new String[tabCount];
            OptionLock.seen = new boolean[tabCount];
            OptionLock.unlocked = new boolean[tabCount];
            for (int i = 0; i < tabCount; i++) {
                GameScreen.tabNames[i] = pk.getInput().readUTF();
            }

            GameScreen.limits = new short[5];
            for (int i = 0; i < GameScreen.limits.length; i++) {
                GameScreen.limits[i] = pk.getInput().readShort();
            }
            short traodoi = pk.getInput().readShort();
            for (int i = 0; i < traodoi; i++) {
                short conta = pk.getInput().readShort();
                byte dirty = pk.getInput().readByte();
                GameScreen.itemLevels.put(conta + "", dirty + "");
            }
            byte sinhvien;
            try {
                sinhvien = pk.getInput().readByte();
            } catch (Exception e) {
                sinhvien = -1;
            }

            if (sinhvien > -1) {
                ListUtil.colorIds = new byte[sinhvien];
                for (int i = 0; i < sinhvien; i++) {
                    ListUtil.colorIds[i] = pk.getInput().readByte();
                }
            }

            byte isCA;
            try {
                isCA = pk.getInput().readByte();
            } catch (Exception e) {
                isCA = 0;
            }

            if (isCA == 0) {
                MainCanvas.gameScreen.specialMode = false;
            }
            if (isCA == 1) {
                MainCanvas.gameScreen.specialMode = true;
            }

            short entryCount = pk.getInput().readShort();
            for (int i = 0; i < entryCount; i++) {
                Storage.addEntry(pk.getInput().readInt() + "");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public static void onBinaryImage(DataBuffer pk) {
        try {
            int image = pk.getInput().readUnsignedShort();
            byte arrEffects[] = new byte[pk.getInput().available()];
            pk.getInput().read(arrEffects);
            if (image < 1000) {
                SpriteData data2 = (SpriteData) SpriteData.templates.get(image + "");
                data2.load(arrEffects);
            } else {
                if (!(image >= RandomUtil.rangeStart && image < RandomUtil.rangeEnd)) {
                    EffectData eff = (EffectData) IconTable.effects.get(image + "");
                    if (eff == null) {
                        return;
                    }
                    eff.load(arrEffects);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onRemoveFriend(DataBuffer pk) {
        try {
            String name = pk.getInput().readUTF();
            String enemy = pk.getInput().readUTF();
            if (enemy.equals("")) {
                MainCanvas.showAlert(name);
            } else {
                MainCanvas.showAlert(name, enemy);
            }
        } catch (Exception ex) {
        }
    }

    public static void saveServerAddress() {
        try {
            ChatPanel.host = PacketReader.host;
            ChatPanel.port = (short) PacketReader.port;
            Storage.putString("portSave", ChatPanel.port + "");
            Storage.putString("addressSave", ChatPanel.host);
        } catch (Exception e) {
        }
    }

    public static void onBuffUpdate(DataBuffer pk) {
        try {
            byte tA = pk.getInput().readByte();
            short tA1 = pk.getInput().readShort();
            short tAXX = pk.getInput().readShort();
            int duratioXX = pk.getInput().readInt();
            long dura = duratioXX + (duratioXX > 0 ? System.currentTimeMillis() : 0L);
            short attribute = pk.getInput().readShort();
            short amount = pk.getInput().readShort();
            byte objectType = pk.getInput().readByte();
            byte poolType = pk.getInput().readByte();
            byte flag = pk.getInput().readByte();
            pk.getInput().readByte();
            int oDame = pk.getInput().readInt();
            byte stack = pk.getInput().readByte();
            byte iconMode = pk.getInput().readByte();
            byte textMode = pk.getInput().readByte();
            byte layer;
            try {
                layer = pk.getInput().readByte();
            } catch (Exception ex) {
                layer = 0;
            }
            GameObject item = MainCanvas.gameScreen.findObject(tAXX, objectType);
            boolean endTime1 = false;

            int typeFontN = 2;
            if (objectType == 0) {
                typeFontN = 1;
            }

            if (oDame > 0 && item != null) {
                MainCanvas.gameScreen.addFloatingText("-" + oDame, typeFontN, item.x, item.y
                        - item.getHeight(), 1, -2);
            }

            if (flag == 1) {
                endTime1 = true;
            }
            boolean iconVisible = false;
            if (iconMode == 0) {
                iconVisible = true;
            }

            boolean textVisible = false;
            if (textMode == 0) {
                textVisible = true;
            }

            if (tA == 0) {
                Effect effectuser = new Effect((int) tA1, (int) attribute, (int) amount, (long) stack);
                effectuser.fromServer = true;
                effectuser.layer = layer;
                if (poolType == 0) {
                    MainCanvas.gameScreen.objects.add(effectuser);
                } else {
                    EntityPool.addEffect(effectuser);
                }
            } else if (tA == 2) {
                Effect effectuser = new Effect(tA1, attribute, amount, dura, stack);
                effectuser.fromServer = true;
                effectuser.layer = layer;
                if (poolType == 0) {
                    MainCanvas.gameScreen.objects.add(effectuser);
                } else {
                    EntityPool.addEffect(effectuser);
                }
            }
            if (tA != 1 || item == null) {
                return;
            }
            item.addBuff(tA1, attribute, amount, dura, endTime1, iconVisible, textVisible, stack, layer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onHpChange(DataBuffer pk) {
        try {
            short objectId = pk.getInput().readShort();
            int value1 = pk.getInput().readInt();
            int value2 = pk.getInput().readInt();
            int value3 = pk.getInput().readInt();
            int value4 = pk.getInput().readInt();
            byte role = pk.getInput().readByte();
            byte stateC = pk.getInput().readByte();
            String str = pk.getInput().readUTF();
            GameObject item = MainCanvas.gameScreen.findObject(objectId, role);
            byte ind;
            try {
                ind = pk.getInput().readByte();
            } catch (Exception ex) {
                ind = -1;
            }

            if (ind != -1 && item != null) {
                if (!item.equals(GameScreen.world) && !MainCanvas.settings.options[2]) {
                    return;
                }
                if (ind == 0) {
                    GameScreen.addFloatingText("", item.x, item.y - 35, 8, true);
                } else if (ind == 1) {
                    GameScreen.addFloatingText("", item.x, item.y - 35, 9, true);
                } else if (ind == 2) {
                    GameScreen.addFloatingText("", item.x, item.y - 35, 10, true);
                } else if (ind == 3) {
                    GameScreen.addFloatingText("", item.x, item.y - 35, 11, true);
                }
            }
            if (item == null) {
                return;
            }
            item.setHp(value1);
            item.setMp(value2);
            if (!item.equals(GameScreen.world) && !MainCanvas.settings.options[2]) {
                return;
            }
            if (value3 > 0) {
                GameScreen.addFloatingText("+" + value3, item.x, item.y - 35, 7, true);
            } else if (value3 < 0) {
                GameScreen.addFloatingText(value3 + "", item.x, item.y - 35, 1, true);
            }
            if (value4 > 0) {
                GameScreen.addFloatingText("+" + value4, item.x, item.y - 35, 6, true);
            } else if (value4 < 0) {
                GameScreen.addFloatingText(value4 + "", item.x, item.y - 35, 5, true);
            }
            if (str.equals("")) {
                return;
            }
            GameScreen.addFloatingText(str, item.x, item.y - 35, stateC, true);
        } catch (Exception ex) {
        }
    }

    public static void onChatLine(DataBuffer pk) {
        try {
            String name = pk.getInput().readUTF();
            String message = pk.getInput().readUTF();
            byte type = pk.getInput().readByte();
            String guiXXX = pk.getInput().readUTF();
            if (!guiXXX.equals("")) {
                if (!MainCanvas.mainMenu.isOpen) {
                    MainCanvas.splashScreen.addNotice(guiXXX, (byte) 0, name + ": " + Strings.chat, 0);
                }
                MainCanvas.mainMenu.addMessage(guiXXX, name + ": ", message, (byte) 0, false);
                if (MainCanvas.mainMenu != null && !MainCanvas.mainMenu.isOpen && GameScreen.pendingAction <= 0) {
                    GameScreen.pendingAction++;
                }
                return;
            } else {
                if (!MainCanvas.mainMenu.isOpen) {
                    MainCanvas.splashScreen.addNotice(name, (byte) 0, Strings.chat, 0);
                }
                MainCanvas.mainMenu.addMessage(name, name + ": ", message, (byte) 0, false);
                if (MainCanvas.mainMenu != null && !MainCanvas.mainMenu.isOpen && GameScreen.pendingAction <= 0) {
                    GameScreen.pendingAction++;
                }
                if (type == 0) {
                    return;
                }
                if (type != 1) {
                    return;
                }
                MainCanvas.notifyUser();
            }
        } catch (Exception ex) {
        }
    }

    public static void onEquipSlot(DataBuffer pk) {
        try {
            short idEquip = pk.getInput().readShort();
            byte type = pk.getInput().readByte();
            byte obji = pk.getInput().readByte();
            GameObject s = MainCanvas.gameScreen.findObject(idEquip, type);
            if (s == null) {
                return;
            }
            s.setAction(obji);
        } catch (Exception ex) {
        }
    }

    public static void onNotice(DataBuffer pk) {
        try {
            byte readA = pk.getInput().readByte();
            if (readA != 0) {
                return;
            }

            String str2 = pk.getInput().readUTF();
            MainCanvas.splashScreen.addNotice(str2, (byte) 1, Strings.system, 0);
            GameScreen.pendingAction++;
        } catch (Exception ex) {
        }

    }

    public static void onNoticeTimed(DataBuffer pk) {
        try {
            short type = pk.getInput().readShort();

            String str2 = pk.getInput().readUTF();
            int time = pk.getInput().readInt();
            MainCanvas.splashScreen.addNotice(str2, (byte) 4, Strings.event, time, type);
            GameScreen.pendingAction++;
        } catch (Exception ex) {
        }
    }

    public static void onListUpdate(DataBuffer pk) {
        try {
            byte objectId = pk.getInput().readByte();
            String n = pk.getInput().readUTF();
            short count = pk.getInput().readShort();
            if (objectId == 0) {
                ObjectList ii = new ObjectList();
                for (int i = 0; i < count; i++) {
                    Player player = new Player();
                    player.memberId = pk.getInput().readShort();
                    player.displayName = pk.getInput().readUTF();
                    player.level = (short) pk.getInput().readUnsignedByte();
                    player.gems = pk.getInput().readInt();
                    pk.getInput().readLong();
                    player.status = pk.getInput().readByte();
                    pk.getInput().readUTF();
                    if (objectId == 1) {
                        pk.getInput().readByte();
                    }
                    short con2[] = new short[pk.getInput().readByte()];
                    for (int j = 0; j < con2.length; j++) {
                        con2[j] = pk.getInput().readShort();
                    }
                    player.setParts(con2);
                    ii.add(player);
                }
                byte mstI = pk.getInput().readByte();
                String tabStr[] = new String[mstI];
                for (int i = 0; i < mstI; i++) {
                    tabStr[i] = pk.getInput().readUTF();
                }

                MainCanvas.menuScreen.open(ii, objectId, n, tabStr);
            } else if (objectId == 1) {
                ObjectList ii = new ObjectList();
                for (int i = 0; i < count; i++) {
                    String n2 = pk.getInput().readUTF();
                    byte inst = pk.getInput().readByte();
                    ii.add(new Member((byte) i, inst, n2));
                }
                byte mstI = pk.getInput().readByte();
                String tabStr[] = new String[mstI];
                for (int i = 0; i < mstI; i++) {
                    tabStr[i] = pk.getInput().readUTF();
                }
                MainCanvas.menuScreen.open(ii, objectId, n, tabStr);
            } else if (objectId == 2) {
                ObjectList ii = new ObjectList();
                for (int i = 0; i < count; i++) {
                    Player player = new Player();
                    player.memberId = pk.getInput().readShort();
                    player.displayName = pk.getInput().readUTF();
                    player.level = (short) pk.getInput().readUnsignedByte();
                    player.gems = pk.getInput().readInt();
                    pk.getInput().readLong();
                    player.status = pk.getInput().readByte();
                    pk.getInput().readInt();
                    short con2[] = new short[pk.getInput().readByte()];
                    for (int j = 0; j < con2.length; j++) {
                        con2[j] = pk.getInput().readShort();
                    }
                    player.setParts(con2);
                    ii.add(player);
                }
                byte mstI = pk.getInput().readByte();
                String tabStr[] = new String[mstI];
                for (int i = 0; i < mstI; i++) {
                    tabStr[i] = pk.getInput().readUTF();
                }
                MainCanvas.menuScreen.open(ii, objectId, n, tabStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTradeInfo(DataBuffer pk) {
        try {
            byte subType = pk.getInput().readByte();
            switch (subType) {
                case 0:
                    ObjectList ii = new ObjectList();
                    String state = pk.getInput().readUTF();
                    byte cont = pk.getInput().readByte();
                    for (int i = 0; i < cont; i++) {
                        FriendEntry c = new FriendEntry();
                        c.name = pk.getInput().readUTF();
                        if (c.name.equals(state)) {
                            c.selected = true;
                        }
                        pk.getInput().readShort();
                        pk.getInput().readUTF();
                        pk.getInput().readByte();
                        ii.add(c);
                    }
                    MainCanvas.menuScreen.open(ii, 3, Strings.party, state);

                    MainCanvas.gameScreen.scrollIndex = 0;
                    break;
                case 1:
                    String str = pk.getInput().readUTF();
                    MainCanvas.splashScreen.addNotice(str, (byte) 2, Strings.invite, 0);
                    GameScreen.pendingAction++;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public final void onTimer(DataBuffer pk) {
        try {
            byte func = pk.getInput().readByte();
            short idamount = pk.getInput().readShort();

            String name = pk.getInput().readUTF();
            int timeWaitXX = pk.getInput().readInt();
            short nextZoneXX;
            byte fxEmitterXX;
            try {
                nextZoneXX = pk.getInput().readShort();
                fxEmitterXX = pk.getInput().readByte();
            } catch (Exception e) {
                nextZoneXX = -1;
                fxEmitterXX = -1;
            }

            long timedown1 = GameUtil.now() + timeWaitXX * 1000;
            if (func != -1) {
                if (timeWaitXX > 0) {
                    GameScreen.countdown = new CountdownTimer(timedown1, name);
                }
                if (timeWaitXX == 0) {
                    GameScreen.countdown = null;
                }
            }
            if (func != -1 || timeWaitXX < 0) {
                return;
            }
            UnityData ma = findUnit(idamount);

            int atkSpeed = timeWaitXX;
            if (ma == null) {
                ma = new UnityData(idamount, nextZoneXX, atkSpeed, name, fxEmitterXX);
                GameScreen.craftList.add(ma);
            }
            if (ma == null) {
                return;
            }
            ma.title = name;
            ma.zone = nextZoneXX;
            ma.setTime(atkSpeed);
            if (fxEmitterXX != -2) {
                return;
            }
            ma.finished = true;
        } catch (Exception ex) {
        }
    }

    private static UnityData findUnit(int id) {
        for (int i = 0; i < GameScreen.craftList.size(); i++) {
            UnityData unit;
            if ((unit = (UnityData) GameScreen.craftList.get(i)) != null && unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    public static void onChatItems(DataBuffer pk) {
        try {
            byte con = pk.getInput().readByte();
            String message = pk.getInput().readUTF();
            ObjectList itemsFind = new ObjectList();
            for (int i = 0; i < con; i++) {
                Mob item = new Mob();
                item.itemId = pk.getInput().readShort();
                item.direction = pk.getInput().readByte();
                item.count = pk.getInput().readInt();
                GameUtil.log("so luong item " + item.count);
                itemsFind.add(item);
            }
            MainCanvas.showItems(message, itemsFind);
        } catch (Exception ex) {
        }
    }

    public static void onMapImage(DataBuffer dinput) {
        try {
            byte m0 = dinput.getInput().readByte();
            int len = dinput.getInput().readInt();
            if (len > 0 && len <= dinput.getInput().available()) {
                byte byteDATA[] = new byte[len];
                for (int i = 0; i < len; i++) {
                    byteDATA[i] = dinput.getInput().readByte();
                }
                String bigMap = MainCanvas.storageKey("bigimgmap" + m0 + "@" + GameState.mapId);
                Storage.putBytes(bigMap, byteDATA);
            }

        } catch (Exception e) {
        }
    }

    public static void onShopIds(DataBuffer pk) {
        try {
            MainCanvas.gameScreen.shopIds = null;
            byte cont = pk.getInput().readByte();
            MainCanvas.gameScreen.shopIds = new short[cont];
            for (int i = 0; i < cont; i++) {
                MainCanvas.gameScreen.shopIds[i] = pk.getInput().readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void onSkillGroups(DataBuffer pk) {
        try {
            MainCanvas.menuScreen.selectedIndex = -1;
            ObjectList il = new ObjectList();
            String title = pk.getInput().readUTF();
            int alls = 0;
            byte count = pk.getInput().readByte();
            alls += count;
            for (int i = 0; i < count; i++) {
                ItemGroup ie = new ItemGroup();
                ie.title = pk.getInput().readUTF();
                byte n = pk.getInput().readByte();
                alls += n;
                ie.items = new String[n];
                for (int j = 0; j < n; j++) {
                    ie.items[j] = pk.getInput().readUTF();
                }
                il.add(ie);
            }
            MainCanvas.menuScreen.selectedIndex = pk.getInput().readShort();
            MainCanvas.menuScreen.open(il, 4, title, alls);
        } catch (Exception e) {
        }
    }

    public static void onCountdown(DataBuffer pk) {
        try {
            String str = pk.getInput().readUTF();
            byte second = pk.getInput().readByte();
            if (second == -1) {
                Engine.getInstance().makeCurrent();
                MainCanvas.showAlert(str);
                return;
            }
            LoadingTask.nextRetry = GameUtil.now() + second * 1000;
            PacketReader.getInstance().connect();
        } catch (Exception e) {
        }
    }

    public static void onChatItem(DataBuffer pk) {
        try {
            int durationUI = pk.getInput().readInt();
            String n = pk.getInput().readUTF();
            String details = pk.getInput().readUTF();
            String notice = pk.getInput().readUTF();
            Mob item = new Mob();
            item.id = pk.getInput().readShort();
            item.kind = pk.getInput().readByte();
            item.reqLevel = pk.getInput().readShort();
            item.rarity = pk.getInput().readByte();
            item.name = pk.getInput().readUTF();
            item.marked = pk.getInput().readByte();
            item.frame = pk.getInput().readByte();
            item.itemId = pk.getInput().readShort();
            item.direction = pk.getInput().readByte();
            item.visible = pk.getInput().readBoolean();
            item.hovered = pk.getInput().readBoolean();
            item.value = pk.getInput().readInt();
            item.count = pk.getInput().readInt();
            byte contS = pk.getInput().readByte();
            for (int j = 0; j < contS; j++) {
                Target effId = new Target();
                effId.itemId = (short) pk.getInput().readUnsignedByte();
                pk.getInput().readByte();
                effId.level = pk.getInput().readInt();
                effId.count = pk.getInput().readInt();
                item.entries.add(effId);
            }
            item.grade = pk.getInput().readByte();
            MainCanvas.splashScreen.addNotice(notice, (byte) 8, Strings.gift, durationUI, item, n, details);
            GameScreen.pendingAction++;
        } catch (Exception e) {
        }
    }

    public static void onMapSync(DataBuffer pk) {
        try {
            RandomUtil.version = pk.getInput().readByte();
            int conts = pk.getInput().readInt();
            for (int i = 0; i < conts; i++) {
                short id = pk.getInput().readShort();
                byte doc[] = new byte[pk.getInput().readShort()];
                pk.getInput().read(doc);
                RandomUtil.load(doc, id);
            }

            Player.reloadSprites();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onNearbyPlayers(DataBuffer pk) {
        try {
            NearbyScreen.players.clear();
            byte svsprites = pk.getInput().readByte();
            for (int i = 0; i < svsprites; i++) {
                Mob sp = new Mob();
                sp.id = pk.getInput().readShort();
                sp.forSale = true;
                sp.name = pk.getInput().readUTF();
                sp.reqLevel = pk.getInput().readShort();
                sp.rarity = pk.getInput().readByte();
                sp.itemId = pk.getInput().readShort();
                sp.direction = pk.getInput().readByte();
                sp.value = pk.getInput().readInt();
                sp.upgrade = pk.getInput().readByte();

                byte contS = pk.getInput().readByte();
                for (int j = 0; j < contS; j++) {
                    Target effId = new Target();
                    effId.itemId = (short) pk.getInput().readUnsignedByte();
                    pk.getInput().readByte();
                    effId.level = pk.getInput().readInt();
                    effId.count = pk.getInput().readInt();
                    sp.entries.add(effId);
                }
                sp.grade = pk.getInput().readByte();

                byte con = pk.getInput().readByte();
                short vx[] = new short[con];
                for (int j = 0; j < con; j++) {
                    vx[j] = pk.getInput().readShort();
                }
                sp.setIds = vx;

                String strs[] = new String[pk.getInput().readByte()];
                for (int j = 0; j < strs.length; j++) {
                    strs[j] = pk.getInput().readUTF();
                }
                NearbyScreen.players.add(sp);
                NearbyScreen.getInstance().show(MainCanvas.gameScreen);

            }
        } catch (Exception ex) {

        }
    }

    public static void onTrade(DataBuffer pk) {
        try {
            byte action = pk.getInput().readByte();
            switch (action) {
                case 0:
                    ListUtil.myItems.clear();
                    pk.getInput().readShort();
                    int cont = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < cont; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.grade = pk.getInput().readByte();
                        item.slot = pk.getInput().readByte();
                        if (item.slot != -1) {
                            ListUtil.equippedItems.add(item);
                        }
                        if (!ListUtil.reloaded && ListUtil.selectedItem != null && ListUtil.selectedItem.name.equals(item.name)) {
                            ListUtil.selectedItem = item;
                            ListUtil.getInstance().refreshSelection();
                        }
                        ListUtil.myItems.add(item);
                    }
                    ListUtil.itemsLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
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
                    int cont2 = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < cont2; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.grade = pk.getInput().readByte();
                        item.slot = pk.getInput().readByte();
                        if (item.slot != -1) {
                            ListUtil.equippedItems.add(item);
                        }
                        if (!ListUtil.reloaded && ListUtil.selectedItem != null && ListUtil.selectedItem.name.equals(item.name)) {
                            ListUtil.selectedItem = item;
                            ListUtil.getInstance().refreshSelection();
                        }
                        ListUtil.myItems.add(item);
                    }
                    ListUtil.itemsLoaded = true;
                    ListUtil.reloaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
                    break;
                case 4:
                    ListUtil.partnerName = pk.getInput().readUTF();
                    ListUtil.gold = pk.getInput().readInt();
                    ListUtil.partnerLevel = pk.getInput().readByte();
                    ListUtil.tradeId = pk.getInput().readShort();
                    break;
                case 5:
                    byte offerCount = pk.getInput().readByte();
                    ListUtil.offerItems.clear();
                    for (int i = 0; i < offerCount; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        ListUtil.offerItems.add(item);
                        if (ListUtil.offerLoaded && ListUtil.selectedOffer != null && ListUtil.selectedOffer.name.equals(item.name)) {
                            ListUtil.selectedOffer = item;
                        }
                    }
                    ListUtil.offerLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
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

    public static void onClan(DataBuffer pk) {
        try {
            byte usage = pk.getInput().readByte();
            switch (usage) {
                case -1:
                    Sprites.members.clear();
                    Sprites.groups.clear();
                    Sprites.titles = null;
                    Sprites.ranks = null;

                    ObjectList ieS = new ObjectList();
                    int alls = 0;
                    byte conts = pk.getInput().readByte();
                    alls += conts;
                    for (int i = 0; i < conts; i++) {
                        ItemGroup i1 = new ItemGroup();
                        i1.title = pk.getInput().readUTF();
                        byte cont = pk.getInput().readByte();
                        alls += cont;
                        i1.items = new String[cont];
                        for (int j = 0; j < cont; j++) {
                            i1.items[j] = pk.getInput().readUTF();
                        }
                        ieS.add(i1);
                    }
                    Sprites.totalCount = alls;
                    Sprites.groups = ieS;

                    ObjectList clans = new ObjectList();
                    int memberCount = pk.getInput().readUnsignedByte();
                    for (int i = 0; i < memberCount; i++) {
                        Player clant = new Player();
                        ((Creature) clant).displayName = pk.getInput().readUTF();
                        clant.clanLevel = (short) pk.getInput().readUnsignedByte();
                        clant.clanName = pk.getInput().readUTF();
                        clant.contribution = pk.getInput().readInt();
                        clant.status = pk.getInput().readByte();
                        clant.clanRole = pk.getInput().readShort();
                        clans.add(clant);
                    }
                    Sprites.members = clans;
                    byte titleCount = pk.getInput().readByte();
                    Sprites.titles = new String[titleCount];
                    for (int i = 0; i < titleCount; i++) {
                        Sprites.titles[i] = pk.getInput().readUTF();
                    }

                    byte rankCount = pk.getInput().readByte();
                    Sprites.ranks = new String[rankCount];
                    for (int i = 0; i < rankCount; i++) {
                        Sprites.ranks[i] = pk.getInput().readUTF();
                    }
                    Sprites.getInstance().show(MainCanvas.gameScreen);
                    break;
                case 1:
                    String icname = pk.getInput().readUTF();
                    MainCanvas.splashScreen.addNotice(icname, (byte) 5, Strings.clan, 0);
                    GameScreen.pendingAction++;

                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public static void onStorage(DataBuffer pk) {
        try {
            ListUtil.getInstance().capacity = 0;
            ListUtil.offerItems.clear();
            byte type = pk.getInput().readByte();
            switch (type) {
                case 0:
                    int maxymp = pk.getInput().readUnsignedByte();
                    ListUtil.getInstance().capacity = maxymp;
                    byte itemCx = pk.getInput().readByte();
                    for (int i = 0; i < itemCx; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.slot = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.boxLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);

                    break;
                case 1:
                    byte sd = pk.getInput().readByte();
                    short id = pk.getInput().readShort();
                    ListUtil.getInstance().setSlot(sd, id);
                    break;
                case 2:
                    byte itemItemSize = pk.getInput().readByte();
                    for (int i = 0; i < itemItemSize; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.slot = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.boxLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
                    break;
                case 3:
                    ListUtil.getInstance().close();
                    break;
                case 4:
                    byte itemxSize = pk.getInput().readByte();
                    for (int i = 0; i < itemxSize; i++) {
                        Mob item = new Mob();
                        item.id = pk.getInput().readShort();
                        item.kind = pk.getInput().readByte();
                        item.reqLevel = pk.getInput().readShort();
                        item.rarity = pk.getInput().readByte();
                        item.name = pk.getInput().readUTF();
                        item.marked = pk.getInput().readByte();
                        item.frame = pk.getInput().readByte();
                        item.itemId = pk.getInput().readShort();
                        item.direction = pk.getInput().readByte();
                        item.visible = pk.getInput().readBoolean();
                        item.hovered = pk.getInput().readBoolean();
                        item.value = pk.getInput().readInt();
                        item.count = pk.getInput().readInt();
                        byte contS = pk.getInput().readByte();
                        for (int j = 0; j < contS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            item.entries.add(effId);
                        }
                        item.slot = pk.getInput().readByte();
                        ListUtil.offerItems.add(item);
                    }
                    ListUtil.auctionLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public static void onStatUpdate(DataBuffer pk) {
        try {
            byte type = pk.getInput().readByte();
            short offset = pk.getInput().readShort();
            int id = pk.getInput().readInt();
            GameScreen.updateStat(type, offset, id);
        } catch (Exception ex) {
        }
    }

    public static void onSkillHit(DataBuffer pk) {
        try {
            short id = pk.getInput().readShort();
            byte typeElem = pk.getInput().readByte();
            byte canCrits = pk.getInput().readByte();
            ObjectList list = new ObjectList();
            int cri[] = new int[canCrits];
            for (int i = 0; i < canCrits; i++) {
                short affid = pk.getInput().readShort();
                byte affType = pk.getInput().readByte();
                cri[i] = pk.getInput().readInt();
                int amount = pk.getInput().readInt();
                GameObject target;
                if ((target = MainCanvas.gameScreen.findObject(affid, affType)) != null) {
                    target.setHp(amount);
                    list.add(target);
                }
            }

            short vxx;
            try {
                vxx = pk.getInput().readShort();
            } catch (Exception e) {
                vxx = 30;
            }

            GameObject ifg = GameScreen.findByOwner(id);
            if (ifg != null) {
                ifg.castSkill(typeElem, list, cri, vxx);
            }

        } catch (Exception ex) {
        }
    }

    public static void onAuction(DataBuffer pk) {
        try {
            byte actionFL = pk.getInput().readByte();
            switch (actionFL) {
                case 0:
                    ListUtil.gold = 0;
                    byte typeQQQ = pk.getInput().readByte();
                    ListUtil.getInstance().tab = typeQQQ;
                    ListUtil.offerItems.clear();
                    int maxX = pk.getInput().readUnsignedByte();
                    ListUtil.getInstance().capacity = maxX;
                    byte contSSS = pk.getInput().readByte();
                    for (int i = 0; i < contSSS; i++) {
                        Mob mobY = new Mob();
                        mobY.id = pk.getInput().readShort();
                        mobY.kind = pk.getInput().readByte();
                        mobY.reqLevel = pk.getInput().readShort();
                        mobY.rarity = pk.getInput().readByte();
                        mobY.name = pk.getInput().readUTF();
                        mobY.marked = pk.getInput().readByte();
                        mobY.frame = pk.getInput().readByte();
                        mobY.itemId = pk.getInput().readShort();
                        mobY.direction = pk.getInput().readByte();
                        mobY.visible = pk.getInput().readBoolean();
                        mobY.hovered = pk.getInput().readBoolean();
                        mobY.value = pk.getInput().readInt();
                        mobY.count = pk.getInput().readInt();
                        byte contSS = pk.getInput().readByte();
                        for (int j = 0; j < contSS; j++) {
                            Target effId = new Target();
                            effId.itemId = (short) pk.getInput().readUnsignedByte();
                            pk.getInput().readByte();
                            effId.level = pk.getInput().readInt();
                            effId.count = pk.getInput().readInt();
                            mobY.entries.add(effId);
                        }
                        mobY.slot = pk.getInput().readByte();
                        ListUtil.offerItems.add(mobY);
                    }
                    ListUtil.gold = pk.getInput().readInt();
                    ListUtil.auctionLoaded = true;
                    ListUtil.getInstance().show(MainCanvas.gameScreen);
                    break;
                case 1:
                    short index = pk.getInput().readShort();
                    ListUtil.getInstance().updateSlot(0, index);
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

    public static void onMobStatus(DataBuffer pk) {
        try {
            byte cmd = pk.getInput().readByte();
            switch (cmd) {
                case 0:
                    short idmonster = pk.getInput().readShort();
                    byte effId = pk.getInput().readByte();
                    int time = pk.getInput().readInt();
                    GameObject mob = MainCanvas.gameScreen.findEnemy(idmonster);
                    if (mob == null) {
                        return;
                    }
                    mob.applyStatus(effId, time);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }
    }

    public static void onMailbox(DataBuffer pk) {
        try {
            byte cmd = pk.getInput().readByte();
            switch (cmd) {
                case 0:
                    byte conts = pk.getInput().readByte();
                    ListUtil.priceList = new short[conts];
                    for (int i = 0; i < conts; i++) {
                        ListUtil.priceList[i] = pk.getInput().readShort();
                    }
                    ListUtil.mailItems.clear();
                    byte mbox;

                    try {
                        mbox = pk.getInput().readByte();
                    } catch (Exception e) {
                        mbox = -1;
                    }
                    if (mbox == -1) {
                        ListUtil.mailItems = Player.emptyBox;
                    }
                    if (mbox > 0) {

                        for (int i = 0; i < mbox; i++) {
                            Mob item = new Mob();
                            item.id = pk.getInput().readShort();
                            item.kind = pk.getInput().readByte();
                            item.reqLevel = pk.getInput().readShort();
                            item.rarity = pk.getInput().readByte();
                            item.name = pk.getInput().readUTF();
                            item.marked = pk.getInput().readByte();
                            item.frame = pk.getInput().readByte();
                            item.itemId = pk.getInput().readShort();
                            item.direction = pk.getInput().readByte();
                            item.visible = pk.getInput().readBoolean();
                            item.hovered = pk.getInput().readBoolean();
                            item.value = pk.getInput().readInt();
                            item.count = pk.getInput().readInt();
                            byte contS = pk.getInput().readByte();
                            for (int j = 0; j < contS; j++) {
                                Target effId = new Target();
                                effId.itemId = (short) pk.getInput().readUnsignedByte();
                                pk.getInput().readByte();
                                effId.level = pk.getInput().readInt();
                                effId.count = pk.getInput().readInt();
                                item.entries.add(effId);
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

    public static void onEventFlag(DataBuffer pk) {
        try {
            GameScreen.eventMode = pk.getInput().readBoolean();
        } catch (Exception ex) {

        }
    }

    public static void clears() {
        shortArray = null;
        dataList = null;
    }
}
