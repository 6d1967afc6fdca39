/*
 * Turns server packets into client state. Each handler takes a PacketBuffer and reads fields from
 * its input stream in a fixed order. It then writes the results into static state held by
 * MainCanvas, GameScreen, Bounds, Catalog, Copier, Actor and GameWorld, or adds, moves and removes
 * entities in the game menu's unit list. The stream carries no field tags, so every read must
 * match the sender's layout, and one read too many or too few shifts every later field. Handlers
 * catch exceptions instead of throwing them, so a short packet leaves state partly updated.
 * askConfirm and startDialog keep state that onCommand, the ActionListener callback, reads when a
 * dialog button is chosen.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * The instance methods are handleSaveAccount, askConfirm, startDialog, handleTimedNotice and the
 * two listener callbacks. Of these, only askConfirm, startDialog and onCommand use this object,
 * either through its selection fields or as the listener of the MenuEntry buttons they create.
 */
final public class MessageHandler implements ActionListener {
   /**
    * Filled by resetWorld from a byte count followed by that many shorts; initStatics and
    * clearStatics set it back to null.
    */
   public static short[] shortIds;
   /**
    * Receives an IntLabel holding the id and raw bytes of each image that loadImage reads while
    * GameUtil.debugEnabled is set; initStatics creates it and clearStatics drops it.
    */
   public static ObjectList itemList;
   /**
    * Id and type of the pending confirmation, stored by askConfirm and sent back unchanged by
    * onCommand with a 1 for the first button or a 0 for the second.
    */
   public short selectId;
   public byte selectType;

   public MessageHandler() {
   }

   /**
    * Reads a user name and then a password, both as modified UTF-8 strings, and stores each under
    * its own Settings key. It then writes the combined account record and resets the default quick
    * slots. Any read failure returns at once, so when the password is absent from the stream
    * nothing at all is stored.
    */
   public final void handleSaveAccount(PacketBuffer networkStream) {
      try {
         String aUserName = networkStream.getInput().readUTF();
         String aPassword = networkStream.getInput().readUTF();
         Settings.putString(Settings.USERNAME_KEY, aUserName);
         Settings.putString(Settings.PASSWORD_KEY, aPassword);
         // The record is written after the two single keys, so a failure inside saveAccount still
         // leaves the separate keys stored. saveAccount catches its own errors, so
         // initDefaultSlots runs either way.
         saveAccount(aUserName, aPassword);
         GameWorld.initDefaultSlots();
      } catch (Exception ex) {
         return;
      }
   }

   /**
    * Writes the account record as a boolean true followed by the name and the password in writeUTF
    * form, each a two-byte length and then the bytes. DataOutputStream does not buffer, so
    * toByteArray already holds every byte before close. Any exception is printed and nothing
    * further is done.
    */
   private static void saveAccount(String aUserName, String aPassword) {
      ByteArrayOutputStream tmpBuffer_S = new ByteArrayOutputStream();
      DataOutputStream tmpStream = new DataOutputStream(tmpBuffer_S);

      try {
         tmpStream.writeBoolean(true);
         tmpStream.writeUTF(aUserName);
         tmpStream.writeUTF(aPassword);
         Settings.putBytes(Settings.ACCOUNT_RECORD, tmpBuffer_S.toByteArray());
         tmpStream.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Adds or refreshes NPCs from a byte count of records. Each record holds three strings, five
    * shorts, two bytes, a short-prefixed byte block, two more shorts and one ignored byte; the
    * first short is the NPC's id. An NPC already present on layer 2 is reset in place, otherwise a
    * new Npc is built with its shop and talk texts. The tile is set in both cases before a new NPC
    * is added to the unit list.
    */
   public static void addNpc(PacketBuffer networkStream) {
      try {
         byte aCount = networkStream.getInput().readByte();
         for (int i = 0; i < aCount; ++i) {
            String tmpName = networkStream.getInput().readUTF();
            String aShopText = networkStream.getInput().readUTF();
            String aText = networkStream.getInput().readUTF();
            short tmpFrame = networkStream.getInput().readShort();
            short aPosX = networkStream.getInput().readShort();
            short aPosY = networkStream.getInput().readShort();
            short aSlotIndex = networkStream.getInput().readShort();
            short aSlotId = networkStream.getInput().readShort();
            byte aDirection = networkStream.getInput().readByte();
            byte aState = networkStream.getInput().readByte();
            short tmpSize = networkStream.getInput().readShort();
            // A negative size makes this allocation throw; the catch logs it, and the remaining
            // records are not read.
            byte[] tmpData = new byte[tmpSize];

            for (int j = 0; j < tmpSize; ++j) {
               tmpData[j] = networkStream.getInput().readByte();
            }

            short tmpWidth = networkStream.getInput().readShort();
            short tmpHeight = networkStream.getInput().readShort();
            // One trailing byte per record is read and dropped so the next record starts at the
            // right place.
            networkStream.getInput().readByte();
            Npc aNpc = null;
            Entity anUnit;
            // The lookup uses layer 2. When a unit is found, reset receives the same values the
            // constructor would, but setTexts is not called, so the unit keeps its earlier shop
            // and talk texts.
            if ((anUnit = MainCanvas.gameMenu.findUnitById(tmpFrame, 2)) != null) {
               anUnit.reset(tmpFrame, aPosX, aPosY, tmpName, tmpWidth, tmpData, tmpHeight);
            } else {
               aNpc = new Npc(tmpFrame, aPosX, aPosY, tmpName, tmpWidth, tmpData, tmpHeight);
               aNpc.setTexts(aShopText, aText);
            }

            // Runs for both reset and new NPCs, using the slot index, slot id, direction and state
            // read above.
            Bounds.setTile(aSlotIndex, aSlotId, aDirection, aState);

            // If any dead unit stands exactly on this NPC's pixel position, the method returns.
            // The new Npc from this record is then never added, and any records still left in the
            // packet are not read.
            for (int j = 0; j < MainCanvas.gameMenu.units.size(); ++j) {
               Entity tmpUnit;
               if ((tmpUnit = (Entity) MainCanvas.gameMenu.units.get(j)) != null && tmpUnit.isDead() && aPosX == tmpUnit.posX && aPosY == tmpUnit.posY) {
                  return;
               }
            }

            // Only a newly built NPC is added here; a reset one is already in the list.
            if (aNpc != null) {
               MainCanvas.gameMenu.units.add(aNpc);
            }
         }
      } catch (Exception ex) {
         GameUtil.log("loi ham add npc " + ex.toString());
         ex.printStackTrace();
      }

   }

   /**
    * Builds a timed list for one of two views. The header has a type, an id, a time format and an
    * entry count, and each entry is a string plus a short number of seconds. Type 0 entries use
    * MainCanvas.effects as their listener and are shown with showList. Type 1 entries use
    * MainCanvas.overlay and go to showOverlay with mode 5. A title and a short size follow the
    * entries.
    */
   public static void receiveFamily(PacketBuffer networkStream) {
      try {
         byte aType = networkStream.getInput().readByte();
         short tmpId = networkStream.getInput().readShort();
         byte aTimeFormat = networkStream.getInput().readByte();
         byte aCount = networkStream.getInput().readByte();
         ObjectList aList = new ObjectList();

         for (int i = 0; i < aCount; ++i) {
            String aMessage = networkStream.getInput().readUTF();
            // Seconds until the entry expires, turned into now plus seconds times 1000, so 30
            // gives now plus 30000 ms. Even the largest short, 32767, times 1000 is 32767000 and
            // fits in an int.
            short anIntValue = networkStream.getInput().readShort();
            MenuEntry anItem = null;
            // Inside each branch the type is fixed, so the ternary yields -1 for type 0 and 3 for
            // type 1. Any other type leaves the entry null, and it is still added to the list.
            if (aType == 0) {
               anItem = new MenuEntry(aMessage, MainCanvas.effects, aType == 0 ? -1 : 3, GameUtil.nowMillis() + anIntValue * 1000);
            }

            if (aType == 1) {
               anItem = new MenuEntry(aMessage, MainCanvas.overlay, aType == 0 ? -1 : 3, GameUtil.nowMillis() + anIntValue * 1000);
            }

            aList.add(anItem);
         }

         String tmpTitle = networkStream.getInput().readUTF();
         short tmpSize = networkStream.getInput().readShort();
         if (aType == 0) {
            MainCanvas.effects.showList(aList, aTimeFormat, tmpId, tmpTitle, tmpSize);
         }

         if (aType == 1) {
            MainCanvas.overlay.showOverlay(aList, 5, tmpTitle, aTimeFormat, tmpId);
         }
      } catch (Exception ex) {
         GameUtil.log("loi trong ham nhan me nu");
      }

   }

   /**
    * Shows a server confirmation with two buttons. The id and type are stored in this object's
    * fields before the dialog appears, because the buttons carry only command ids 0 and 1 and
    * onCommand reads the fields to build the reply. Any earlier dialog is cleared first.
    */
   public final void askConfirm(PacketBuffer networkStream) {
      try {
         MainCanvas.clearDialog();
         this.selectId = networkStream.getInput().readShort();
         this.selectType = networkStream.getInput().readByte();
         MainCanvas.showConfirm(networkStream.getInput().readUTF(), new MenuEntry("Ok", this, 0), new MenuEntry("Hủy", this, 1));
      } catch (Exception ex) {
         return;
      }
   }

   /**
    * Reads a text and a type, and stops after both reads if the text is empty. Non-empty text is
    * shown through MainCanvas.notify. Type 1 also lands in the level screen's chat log under the
    * chat label, while the main menu gets a notification that carries only label text, not the
    * message.
    */
   public static void receiveMessage(PacketBuffer networkStream) {
      try {
         String aText = networkStream.getInput().readUTF();
         byte aType = networkStream.getInput().readByte();
         if (aText.equals("")) {
            return;
         }

         MainCanvas.notify(aText, aType);
         if (aType == 1) {
            MainCanvas.mainMenu.addMessage(Labels.LABEL_CHAT, (byte) 0, Labels.LABEL_CHAT + ": " + Labels.LABEL_CHAT, 0);
            MainCanvas.levelScreen.addChat(Labels.LABEL_CHAT, Labels.LABEL_CHAT + ": ", aText, (byte) 1, false);
         }
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Reads a captcha id, its type, the question, a byte count of answers, each answer as a display
    * string plus a byte value, and two image names. It hands them all to the tutorial screen and
    * opens it. Both arrays are sized from the count, so the display and value at the same index
    * belong together. The game menu's menuState is reset to 0 after the screen opens.
    */
   public static void showCaptcha(PacketBuffer networkStream) {
      try {
         MainCanvas.clearDialog();
         short aCaptcha = networkStream.getInput().readShort();
         byte aCaptchaType = networkStream.getInput().readByte();
         String aTextQuestion = networkStream.getInput().readUTF();
         byte aAnswerSize = networkStream.getInput().readByte();
         String[] anAnswerDisplay = new String[aAnswerSize];
         byte[] anAnswer = new byte[aAnswerSize];

         for (int i = 0; i < aAnswerSize; ++i) {
            anAnswerDisplay[i] = networkStream.getInput().readUTF();
            anAnswer[i] = networkStream.getInput().readByte();
         }

         String aTitleImage = networkStream.getInput().readUTF();
         String aQuestionImage = networkStream.getInput().readUTF();
         MainCanvas.tutorial.showCaptcha(anAnswerDisplay, aTextQuestion, anAnswer, false, aCaptchaType, aCaptcha, aTitleImage, aQuestionImage);
         MainCanvas.tutorial.open();
         MainCanvas.gameMenu.menuState = 0;
         System.out.println("HIEN LEN NOI DUNG XAC THUC");
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Always reads all seven fields: a job byte, four shorts and an index byte. Then it acts on the
    * index: 0 sets the player's job and applies the four shorts as offsets, 1 opens the second
    * options screen and ignores the values, and any other index does nothing.
    */
   public static void updatePlayerStats(PacketBuffer networkStream) {
      try {
         byte aJob = networkStream.getInput().readByte();
         short anInt1 = networkStream.getInput().readShort();
         short anInt2 = networkStream.getInput().readShort();
         short anInt3 = networkStream.getInput().readShort();
         short anInt4 = networkStream.getInput().readShort();
         byte anIndex = networkStream.getInput().readByte();
         if (anIndex == 0) {
            GameScreen.player.job = aJob;
            short[] anArray = new short[]{anInt1, anInt2, anInt3, anInt4};
            GameScreen.player.applyOffsets(anArray);
         }

         if (anIndex == 1) {
            OptionsScreen2.getInstance().activate();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Clears world state ahead of a new map, and only the id list is read from the packet. A read
    * failure is ignored and the teardown still runs. shortIds then keeps its prior array if the
    * count could not be read, or holds zeros after the last short read. The teardown attaches a
    * fresh, disabled GameRefresher, then resets bounds, commander, auto mode, the ready flag,
    * animations, held keys, caches, units, shots, enemies, label, selection, catalog and effects.
    */
   public static void resetWorld(PacketBuffer networkStream) {
      try {
         shortIds = new short[networkStream.getInput().readByte()];

         for (int i = 0; i < shortIds.length; ++i) {
            shortIds[i] = networkStream.getInput().readShort();
         }
      } catch (Exception e) {
         // no-op
      }

      // The refresher stays disabled here; loadMapData creates its own and enables it once the map
      // is built.
      GameRefresher refresher;
      (refresher = new GameRefresher()).attach(MainCanvas.gameMenu);
      refresher.enabled = false;
      Bounds.reset();
      GameScreen.commander = null;
      GameScreen.autoMode = false;
      GameWorld.ready = false;
      if (GameScreen.animList != null) {
         GameScreen.animList.clear();
      }

      MainCanvas.clearKeysHeld();
      MonsterTemplate.templateCache.clear();
      MainCanvas.dialog = null;
      if (MainCanvas.gameMenu.units != null) {
         MainCanvas.gameMenu.units.clear();
      }

      if (SpriteManager.playerShots != null) {
         SpriteManager.playerShots.clear();
      }

      if (SpriteManager.enemies != null) {
         SpriteManager.enemies.clear();
      }

      GameScreen.label = "";
      MainCanvas.gameMenu.selectedUnit = null;
      Catalog.clearCatalog();
      Catalog.effectCache.clear();
      Catalog.imageCache.clear();
      GameScreen.cursorImages = null;
      MonsterTemplate.templateCache.clear();
      GameScreen.effectQueue.clear();
   }

   /**
    * Builds a whole map from one packet. It first runs a teardown much like resetWorld's, plus a
    * reset of background, pause, bag, enemy and action lists. It then reads the start position,
    * map id, label, map bytes, cards, zone flag, coin count and monster images. Finally it re-adds
    * the player, may choose the player's state from the nearest card, and enables the refresher.
    * The last two fields, background color and pause, are optional.
    */
   public static void loadMapData(PacketBuffer networkStream) {
      try {
         MainCanvas.gameMenu.backgroundColor = -1;
         MainCanvas.gameMenu.paused = false;
         MainCanvas.gameMenu.bagList.clear();
         GameScreen.enemyList.clear();
         MainCanvas.gameMenu.actionList.clear();
         GameScreen.activeMenu = null;
         MainCanvas.resetAll();
         // Unlike in resetWorld, this refresher is enabled only at the end, after every map field
         // has been read.
         GameRefresher refresher;
         (refresher = new GameRefresher()).attach(MainCanvas.gameMenu);
         Bounds.reset();
         GameScreen.commander = null;
         GameScreen.autoMode = false;
         GameWorld.ready = false;
         if (GameScreen.animList != null) {
            GameScreen.animList.clear();
         }

         MainCanvas.clearKeysHeld();
         MonsterTemplate.templateCache.clear();
         MainCanvas.dialog = null;
         if (MainCanvas.gameMenu.units != null) {
            MainCanvas.gameMenu.units.clear();
         }

         if (SpriteManager.playerShots != null) {
            SpriteManager.playerShots.clear();
         }

         if (SpriteManager.enemies != null) {
            SpriteManager.enemies.clear();
         }

         GameScreen.label = "";
         MainCanvas.gameMenu.selectedUnit = null;
         // A leading short is dropped. The next two unsigned bytes are the start position scaled
         // by 16, the same factor that turns Bounds.mapWidth into a pixel width below, so 5
         // becomes 80 and the largest byte, 255, becomes 4080. lastX and lastY are set to the same
         // point.
         networkStream.getInput().readShort();
         ((Entity) GameScreen.player).posX = (short) (networkStream.getInput().readUnsignedByte() * 16);
         ((Entity) GameScreen.player).posY = (short) (networkStream.getInput().readUnsignedByte() * 16);
         GameScreen.player.lastX = ((Entity) GameScreen.player).posX;
         GameScreen.player.lastY = ((Entity) GameScreen.player).posY;
         MainCanvas.gameMenu.active = false;
         GameScreen.player.isActive = true;
         short mapId = networkStream.getInput().readShort();
         GameScreen.label = networkStream.getInput().readUTF();
         // A length of zero or less passes null map data to Bounds.setMapData; otherwise that many
         // bytes are read.
         short tmpLen = networkStream.getInput().readShort();
         byte[] newData = null;
         if (tmpLen > 0) {
            newData = new byte[tmpLen];
            networkStream.getInput().read(newData);
         }

         Bounds.setMapData(mapId, newData);
         GameScreen.cardArray = null;
         // Each card is two position shorts, placed by side, with pixel width W and height H from
         // Bounds. A card in the left half with y strictly between 100 and H minus 100 gets frame
         // 0, and the right half with the same band gets frame 1. Outside the band it gets frame 2
         // above H/2, else frame 3. On a 40 by 30 map, W is 640 and H is 480. A card at 100,240
         // gets frame 0 with text at 92,222; one at 500,50 gets frame 2, baseY 40, text at 500,50.
         byte tmpEffectSize = networkStream.getInput().readByte();
         GameScreen.cardArray = new TextEffect[tmpEffectSize];

         for (int i = 0; i < tmpEffectSize; ++i) {
            TextEffect aCard = new TextEffect();
            aCard.baseX = networkStream.getInput().readShort();
            aCard.baseY = networkStream.getInput().readShort();
            if (aCard.baseX <= Bounds.mapWidth * 16 / 2 && aCard.baseY > 100 && aCard.baseY < Bounds.mapHeight * 16 - 100) {
               aCard.frameIndex = 0;
               aCard.textX = aCard.baseX - 8;
               aCard.textY = aCard.baseY - 18;
               aCard.fontSize = 0;
               aCard.stepX = -1;
            } else if (aCard.baseX > Bounds.mapWidth * 16 / 2 && aCard.baseY > 100 && aCard.baseY < Bounds.mapHeight * 16 - 100) {
               aCard.frameIndex = 1;
               aCard.fontSize = 1;
               aCard.textX = aCard.baseX + 8;
               aCard.textY = aCard.baseY - 18;
               aCard.stepX = 1;
            } else if (aCard.baseY < Bounds.mapHeight * 16 / 2) {
               aCard.baseY -= 10;
               aCard.frameIndex = 2;
               aCard.fontSize = 2;
               aCard.textX = aCard.baseX;
               aCard.textY = aCard.baseY + 10;
               aCard.stepY = -1;
            } else {
               aCard.frameIndex = 3;
               aCard.fontSize = 2;
               aCard.textX = aCard.baseX;
               aCard.textY = aCard.baseY - 20;
               aCard.stepY = 1;
            }

            // The card text follows its position in the stream and is read after the frame has
            // been chosen.
            aCard.text = networkStream.getInput().readUTF();
            GameScreen.cardArray[i] = aCard;
         }

         Bounds.zoneFlag = networkStream.getInput().readBoolean();
         GameScreen.coinCount = networkStream.getInput().readUnsignedByte();
         // The catalog is cleared before monster images arrive, so only images from this packet
         // remain. Each image has an index and a short length, and a length of zero or less stores
         // nothing for that index.
         Catalog.clearCatalog();
         byte aMonsterSize = networkStream.getInput().readByte();

         for (int i = 0; i < aMonsterSize; ++i) {
            short tmpIndex = networkStream.getInput().readShort();
            short tmpDataSize;
            if ((tmpDataSize = networkStream.getInput().readShort()) > 0) {
               byte[] tmpDataArr = new byte[tmpDataSize];
               networkStream.getInput().read(tmpDataArr);
               Catalog.putImage(tmpIndex, tmpDataArr);
            }
         }

         // The zone byte is consumed to keep the stream aligned, but Bounds.zoneMode is put back
         // to the value it had before the read.
         byte mapZone = Bounds.zoneMode;
         Bounds.zoneMode = networkStream.getInput().readByte();
         Bounds.zoneMode = mapZone;
         MainCanvas.gameMenu.inputLocked = false;
         // The player starts again at direction 0 with no path and is added back to the unit list
         // that the teardown emptied.
         GameScreen.player.onStart();
         GameScreen.player.setDirection(0);
         GameScreen.player.path = null;
         MainCanvas.gameMenu.units.add(GameScreen.player);
         int closetMonsterIndex = 0;
         // The state is chosen only when cards exist, auto mode is off, and
         // GameScreen.selectedCell (set to the map id on every load) is not -1 and differs from
         // Bounds.mapId, so the first load and a reload of the same map change nothing. The
         // nearest card by Geometry.distance wins, and on a tie the earlier index is kept. Its
         // frame maps to a state: 0 gives 3, 1 gives 2, 2 gives 0, and any other frame gives 1.
         if (GameScreen.cardArray != null && GameScreen.cardArray.length > 0 && !GameScreen.autoMode && GameScreen.selectedCell != -1 && GameScreen.selectedCell != Bounds.mapId) {
            int aMinDistance = 10000000;

            for (int i = 0; i < GameScreen.cardArray.length; ++i) {
               if (Geometry.distance(((Entity) GameScreen.player).posX, ((Entity) GameScreen.player).posY, GameScreen.cardArray[i].baseX, GameScreen.cardArray[i].baseY) < aMinDistance) {
                  aMinDistance = Geometry.distance(((Entity) GameScreen.player).posX, ((Entity) GameScreen.player).posY, GameScreen.cardArray[i].baseX, GameScreen.cardArray[i].baseY);
                  closetMonsterIndex = i;
               }
            }

            int aFrameIndex;
            if ((aFrameIndex = GameScreen.cardArray[closetMonsterIndex].frameIndex) == 0) {
               GameScreen.player.state = 3;
            } else if (aFrameIndex == 1) {
               GameScreen.player.state = 2;
            } else if (aFrameIndex == 2) {
               GameScreen.player.state = 0;
            } else {
               GameScreen.player.state = 1;
            }
         }

         // Recorded after the state check so the next load can tell whether the map id changed.
         GameScreen.selectedCell = Bounds.mapId;
         refresher.enabled = true;
         GameScreen.player.spawned = true;

         // These two fields are optional; a stream that ends early falls back to -1 and false here
         // instead of failing the whole map.
         try {
            MainCanvas.gameMenu.backgroundColor = networkStream.getInput().readInt();
            MainCanvas.gameMenu.paused = networkStream.getInput().readBoolean();
         } catch (Exception ex) {
            MainCanvas.gameMenu.backgroundColor = -1;
            MainCanvas.gameMenu.paused = false;
         }

         // Clouds are spawned only when the pause flag read above is true.
         if (MainCanvas.gameMenu.paused) {
            MainCanvas.gameMenu.spawnClouds();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Moves or creates one entity. Seven fields always arrive: a type, a short passed to
    * createEntity, the entity id, new x and y, a kind code and a state index. A known entity,
    * looked up by id and type, only moves and takes the kind code; if it is the player, its path
    * is set to null first. An unknown one is built by GameScreen.createEntity and added to the
    * unit list.
    */
   public static void handleItemUpdate(PacketBuffer networkStream) {
      try {
         byte type = networkStream.getInput().readByte();
         short tmpX = networkStream.getInput().readShort();
         short aFrame = networkStream.getInput().readShort();
         short newX = networkStream.getInput().readShort();
         short newY = networkStream.getInput().readShort();
         byte aKindCode = networkStream.getInput().readByte();
         byte anIndex = networkStream.getInput().readByte();
         Entity currentEntity;
         if ((currentEntity = MainCanvas.gameMenu.findUnitById(aFrame, type)) != null) {
            if (currentEntity.equals(GameScreen.player)) {
               GameScreen.player.path = null;
            }

            currentEntity.setPosition(newX, newY);
            currentEntity.setKindCode(aKindCode);
         } else {
            Entity tmpNpc = GameScreen.createEntity(type, tmpX, aFrame, newX, newY, aKindCode);
            // Only entities whose layer is above 2 get the state index, and only for them is a
            // name string read from the stream.
            if (tmpNpc != null && tmpNpc.layer > 2) {
               tmpNpc.setState(anIndex);
               ((Character) tmpNpc).name = networkStream.getInput().readUTF();
            }

            if (tmpNpc != null) {
               MainCanvas.gameMenu.units.add(tmpNpc);
            }

            // A type 1 entity created with the short 88 becomes both GameScreen.dialog and the
            // selected unit; handleRemoveItem also gives the value 88 special handling.
            if (tmpX == 88 && tmpNpc != null && type == 1) {
               GameScreen.dialog = tmpNpc;
               MainCanvas.gameMenu.selectedUnit = tmpNpc;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Applies one attack to its targets. The packet holds the attacker's id, an animation index,
    * and a count of target entries, each with an id, a damage and a new value. The attacker's new
    * mp and a skill code follow. Every target that is found gets its new value, and damages are
    * kept by entry index. Another attacker plays an animation from cardSlots; the player lowers
    * its quick item's primaryId, may pass the damages to its active skill, shows numbers and
    * updates mp.
    */
   public static void handleDamage(PacketBuffer networkStream) {
      try {
         short tmpFrame = networkStream.getInput().readShort();
         Entity aUnit = MainCanvas.gameMenu.findUnitById(tmpFrame, 0);
         byte aSkillCode1 = networkStream.getInput().readByte();
         byte aCount = networkStream.getInput().readByte();
         ObjectList tmpTargets = new ObjectList();
         int[] aValues = new int[aCount];

         for (int i = 0; i < aCount; ++i) {
            short aFrame = networkStream.getInput().readShort();
            int aDamage = networkStream.getInput().readInt();
            int aHp = networkStream.getInput().readInt();
            Entity tmpTarget;
            // Targets are found with findNpcById, while the attacker is found with findUnitById on
            // layer 0.
            if ((tmpTarget = MainCanvas.gameMenu.findNpcById(aFrame)) != null) {
               tmpTarget.setLevel(aHp);
               tmpTargets.add(tmpTarget);
            }

            aValues[i] = aDamage;
         }

         int newMp = networkStream.getInput().readInt();
         byte aSkillCode = networkStream.getInput().readByte();
         if (aUnit != null) {
            if (aUnit.frame != GameScreen.player.frame) {
               // The animation comes from cardSlots, which loadShopItems builds. The attacker's
               // category picks a list, the animation index picks its entry, and that entry's
               // start and end frames drive onAttachWithPath.
               AnimationDef tmpAnim = (AnimationDef) ((ObjectList) MainCanvas.gameMenu.cardSlots.get(aUnit.getCategory())).get(aSkillCode1);
               aUnit.onAttachWithPath(tmpTargets, tmpAnim.startFrame, tmpAnim.endFrame, aValues);
            } else if (aUnit.frame == GameScreen.player.frame) {
               boolean isItem = false;
               ItemDesc anItem;
               // When a quick item is selected, GameWorld.loader and currentIndex come from
               // loadPlayerData. Each attack by the player lowers its primaryId by one, and at 0
               // the selection is cleared, so a value of 1 goes to 0 and sets selectedItemId to
               // -1.
               if (GameWorld.loader != null && GameWorld.currentIndex != -1 && (anItem = (ItemDesc) GameScreen.player.inventory.get(GameWorld.currentIndex)) != null) {
                  --anItem.primaryId;
                  if (anItem.primaryId <= 0) {
                     anItem.primaryId = 0;
                     MainCanvas.gameMenu.selectedItemId = -1;
                     GameWorld.loader = null;
                     GameWorld.currentIndex = -1;
                  }
               }

               // A matching active skill takes the damage list and starts. If it is still running
               // afterwards, the floating numbers are left out; if start leaves it already
               // finished, they are shown.
               if (GameScreen.player.activeSkill != null && aSkillCode == GameScreen.player.activeSkill.code) {
                  GameScreen.player.activeSkill.damages = aValues;
                  isItem = true;
                  GameScreen.player.activeSkill.start();
                  if (GameScreen.player.activeSkill.isFinished()) {
                     isItem = false;
                  }
               }

               // For the job held in Actor.specialJob, animation index 6 always shows the floating
               // numbers.
               if (GameScreen.player.job == Actor.specialJob && aSkillCode1 == 6) {
                  isItem = false;
               }

               // Each number appears 40 pixels above its target as "- " plus the damage, so 25
               // shows as "- 25".
               if (!isItem) {
                  for (int i = 0; i < tmpTargets.size(); ++i) {
                     Entity tmpEntity;
                     if ((tmpEntity = (Entity) tmpTargets.get(i)) != null) {
                        MainCanvas.gameMenu.addText("- " + aValues[i], 0, tmpEntity.posX, tmpEntity.posY - 40, 1, -2);
                     }
                  }
               }

               // The player's mp changes only when at least one target was found.
               if (tmpTargets.size() > 0) {
                  GameScreen.player.mp = newMp;
               }
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Same layout as handleDamage, except that targets are looked up on layer 0 and made visible,
    * and two ints, new hp then new mp, follow the entries. The player's branch runs only when at
    * least one target was found. It sets both hp and mp and uses the active-skill check, without
    * the quick item or job rule of handleDamage.
    */
   public static void handleExpGain(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         Entity aUnit = MainCanvas.gameMenu.findUnitById(aFrame, 0);
         byte anIndex = networkStream.getInput().readByte();
         byte tmpCount_S = networkStream.getInput().readByte();
         ObjectList aTargets = new ObjectList();
         int[] aValues = new int[tmpCount_S];

         for (int i = 0; i < tmpCount_S; ++i) {
            short tmpFrame = networkStream.getInput().readShort();
            int tmpDamage = networkStream.getInput().readInt();
            int tmpHp = networkStream.getInput().readInt();
            Entity aTarget;
            if ((aTarget = MainCanvas.gameMenu.findUnitById(tmpFrame, 0)) != null) {
               aTarget.setLevel(tmpHp);
               aTarget.setVisible(true);
               aTargets.add(aTarget);
            }

            aValues[i] = tmpDamage;
         }

         int newHp = networkStream.getInput().readInt();
         int newMp = networkStream.getInput().readInt();
         byte aSkillCode = networkStream.getInput().readByte();
         if (aUnit != null) {
            if (aUnit.frame != GameScreen.player.frame) {
               AnimationDef tmpAnim = (AnimationDef) ((ObjectList) MainCanvas.gameMenu.cardSlots.get(aUnit.getCategory())).get(anIndex);
               aUnit.onAttachWithPath(aTargets, tmpAnim.startFrame, tmpAnim.endFrame, aValues);
            } else if (aUnit.frame == GameScreen.player.frame && aTargets.size() > 0) {
               GameScreen.player.hp = newHp;
               GameScreen.player.mp = newMp;
               boolean aDrop = false;
               if (GameScreen.player.activeSkill != null && aSkillCode == GameScreen.player.activeSkill.code) {
                  GameScreen.player.activeSkill.damages = aValues;
                  aDrop = true;
                  GameScreen.player.activeSkill.start();
                  if (GameScreen.player.activeSkill.isFinished()) {
                     aDrop = false;
                  }
               }

               if (!aDrop) {
                  for (int i = 0; i < aTargets.size(); ++i) {
                     Entity tmpEntity;
                     if ((tmpEntity = (Entity) aTargets.get(i)) != null) {
                        MainCanvas.gameMenu.addText("- " + aValues[i], 0, tmpEntity.posX, tmpEntity.posY - 40, 1, -2);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * The first byte selects the action: 1 is an attack by the Monster2 found with findNpcById, and
    * 0 sends that monster home. The second field, the monster's id, is read in both cases, and
    * nothing more is read for 0. The attack form drops one int, reads a layer byte used to find
    * every target, and reads entries of target id, damage and new value.
    */
   public static void handleSkillEffect(PacketBuffer networkStream) {
      try {
         byte anId = networkStream.getInput().readByte();
         short aFrame = networkStream.getInput().readShort();
         if (anId == 1) {
            networkStream.getInput().readInt();
            byte tmpFlag = networkStream.getInput().readByte();
            byte aCount = networkStream.getInput().readByte();
            ObjectList aList = new ObjectList();
            int[] deltaValues = new int[aCount];

            for (int i = 0; i < aCount; ++i) {
               short anObjectId = networkStream.getInput().readShort();
               int aParam = networkStream.getInput().readInt();
               int tmpVal = networkStream.getInput().readInt();
               Entity aUnit;
               if ((aUnit = MainCanvas.gameMenu.findUnitById(anObjectId, tmpFlag)) != null) {
                  aUnit.setLevel(tmpVal);
                  // Damage above zero on the player sets a game-menu alert with count 2 and type
                  // 2.
                  if (aUnit.equals(GameScreen.player) && aParam > 0) {
                     MainCanvas.gameMenu.alertCount = 2;
                     MainCanvas.gameMenu.alertType = 2;
                  }

                  // Damages are stored by entry index; entries with zero or negative damage, or
                  // with no matching unit, leave 0 at their index.
                  if (aParam > 0) {
                     deltaValues[i] = aParam;
                  }

                  aList.add(aUnit);
               }
            }

            // A trailing byte goes to reactToHit after the monster's targets are set and before
            // its damage values.
            byte aFlag = networkStream.getInput().readByte();
            Monster2 tmpCharAtk;
            if ((tmpCharAtk = MainCanvas.gameMenu.findNpcById(aFrame)) != null) {
               tmpCharAtk.setTargets(aList);
               tmpCharAtk.reactToHit((int) aFlag);
               tmpCharAtk.setDamageValues(deltaValues);
            }
         }

         if (anId == 0) {
            Monster2 aMonster;
            if ((aMonster = MainCanvas.gameMenu.findNpcById(aFrame)) != null) {
               aMonster.returnHome();
            }
         }
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * Keeps Actor's character list in step with the server; the first byte chooses the form. 0
    * replaces the whole list, 1 adds one record, 2 updates one record, 3 sets a tile on Actor and
    * refreshes the Copier screen, and 4 only updates experience. Forms 0, 3 and 4 end with a long
    * total experience, an int of skill points and one dropped int.
    */
   public static void loadPlayerCharacters(PacketBuffer networkStream) {
      try {
         byte tmpSwitch;
         if ((tmpSwitch = networkStream.getInput().readByte()) == 0) {
            short tmpSize = networkStream.getInput().readShort();
            ObjectList aList = new ObjectList();

            // Each record uses the common item layout seen across this class. It is a frame short,
            // layer byte, rank short, category byte, name, marked byte, frame38 byte, image id
            // short, phase byte, hidden and dead booleans, level and stack count ints, and a byte
            // count of attributes, then a facing byte. Each attribute is an unsigned key byte from
            // 0 to 255, one dropped byte, and two ints, primaryId and count.
            for (int i = 0; i < tmpSize; ++i) {
               Character aCharacter = new Character();
               aCharacter.frame = networkStream.getInput().readShort();
               aCharacter.layer = networkStream.getInput().readByte();
               aCharacter.rank = networkStream.getInput().readShort();
               aCharacter.category = networkStream.getInput().readByte();
               aCharacter.name = networkStream.getInput().readUTF();
               aCharacter.marked = networkStream.getInput().readByte();
               aCharacter.frame38 = networkStream.getInput().readByte();
               aCharacter.imageId = networkStream.getInput().readShort();
               aCharacter.phase = networkStream.getInput().readByte();
               aCharacter.hidden = networkStream.getInput().readBoolean();
               aCharacter.dead = networkStream.getInput().readBoolean();
               aCharacter.level = networkStream.getInput().readInt();
               aCharacter.stackCount = networkStream.getInput().readInt();
               byte aLength = networkStream.getInput().readByte();

               for (int j = 0; j < aLength; ++j) {
                  ItemDesc aDesc = new ItemDesc();
                  aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                  networkStream.getInput().readByte();
                  aDesc.primaryId = networkStream.getInput().readInt();
                  aDesc.count = networkStream.getInput().readInt();
                  aCharacter.attributes.add(aDesc);
               }

               aCharacter.facing = networkStream.getInput().readByte();
               aList.add(aCharacter);
            }

            GameScreen.player.totalExp = networkStream.getInput().readLong();
            GameScreen.player.skillPoints = networkStream.getInput().readInt();
            networkStream.getInput().readInt();
            Actor.setCharacters(aList);
         } else if (tmpSwitch == 1) {
            Character aChar = new Character();
            aChar.frame = networkStream.getInput().readShort();
            aChar.layer = networkStream.getInput().readByte();
            aChar.rank = networkStream.getInput().readShort();
            aChar.category = networkStream.getInput().readByte();
            aChar.name = networkStream.getInput().readUTF();
            aChar.marked = networkStream.getInput().readByte();
            aChar.frame38 = networkStream.getInput().readByte();
            aChar.imageId = networkStream.getInput().readShort();
            aChar.phase = networkStream.getInput().readByte();
            aChar.hidden = networkStream.getInput().readBoolean();
            aChar.dead = networkStream.getInput().readBoolean();
            aChar.level = networkStream.getInput().readInt();
            aChar.stackCount = networkStream.getInput().readInt();
            byte aLength = networkStream.getInput().readByte();

            for (int i = 0; i < aLength; ++i) {
               ItemDesc aDesc = new ItemDesc();
               aDesc.key = (short) networkStream.getInput().readUnsignedByte();
               networkStream.getInput().readByte();
               aDesc.primaryId = networkStream.getInput().readInt();
               aDesc.count = networkStream.getInput().readInt();
               aChar.attributes.add(aDesc);
            }

            aChar.facing = networkStream.getInput().readByte();
            Actor.addCharacter(aChar);
         } else if (tmpSwitch == 2) {
            Character aChar = new Character();
            aChar.frame = networkStream.getInput().readShort();
            aChar.layer = networkStream.getInput().readByte();
            aChar.rank = networkStream.getInput().readShort();
            aChar.category = networkStream.getInput().readByte();
            aChar.name = networkStream.getInput().readUTF();
            aChar.marked = networkStream.getInput().readByte();
            aChar.frame38 = networkStream.getInput().readByte();
            aChar.imageId = networkStream.getInput().readShort();
            aChar.phase = networkStream.getInput().readByte();
            aChar.hidden = networkStream.getInput().readBoolean();
            aChar.dead = networkStream.getInput().readBoolean();
            aChar.level = networkStream.getInput().readInt();
            aChar.stackCount = networkStream.getInput().readInt();
            byte aLength = networkStream.getInput().readByte();

            for (int i = 0; i < aLength; ++i) {
               ItemDesc aDesc = new ItemDesc();
               aDesc.key = (short) networkStream.getInput().readUnsignedByte();
               networkStream.getInput().readByte();
               aDesc.primaryId = networkStream.getInput().readInt();
               aDesc.count = networkStream.getInput().readInt();
               aChar.attributes.add(aDesc);
            }

            aChar.facing = networkStream.getInput().readByte();
            Actor.updateCharacter(aChar);
         } else if (tmpSwitch == 3) {
            byte aDir = networkStream.getInput().readByte();
            byte aBonus = networkStream.getInput().readByte();
            Actor.setTile(aDir, aBonus);
            GameScreen.player.totalExp = networkStream.getInput().readLong();
            GameScreen.player.skillPoints = networkStream.getInput().readInt();
            networkStream.getInput().readInt();
            Copier.getInstance().refresh();
         } else if (tmpSwitch == 4) {
            GameScreen.player.totalExp = networkStream.getInput().readLong();
            GameScreen.player.skillPoints = networkStream.getInput().readInt();
            networkStream.getInput().readInt();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Finds the first unit whose id and layer both match and acts on it by layer. Layer 1 calls
    * onLinked with null, layer 0 unlocks game-menu input and calls onTouch, and any other layer
    * only sets removed. The loop stops at the first match, so a duplicate further along is left
    * alone, and with no match nothing happens.
    */
   public static void handleObjectState(PacketBuffer networkStream) {
      try {
         short tmpFrame = networkStream.getInput().readShort();
         byte tmpLayer = networkStream.getInput().readByte();
         int tmpSize = MainCanvas.gameMenu.units.size();

         for (int i = 0; i < tmpSize; ++i) {
            Entity aUnit;
            if ((aUnit = (Entity) MainCanvas.gameMenu.units.get(i)).frame == tmpFrame && aUnit.layer == tmpLayer) {
               if (tmpLayer == 1) {
                  aUnit.onLinked(null);
               } else if (tmpLayer == 0) {
                  MainCanvas.gameMenu.inputLocked = false;
                  aUnit.onTouch();
               } else {
                  aUnit.removed = true;
               }
               break;
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Reads a projectile description into a ScrollableItem in stream order: five shorts, an int,
    * two bytes, one dropped int, another int, a boolean, a byte and a boolean. It then hands the
    * item to spawnProjectile. Fields are matched by position only, so this order must stay in step
    * with the sender.
    */
   public static void addCharacter(PacketBuffer networkStream) {
      try {
         ScrollableItem anInfo = new ScrollableItem();
         anInfo.left = networkStream.getInput().readShort();
         anInfo.top = networkStream.getInput().readShort();
         anInfo.width = networkStream.getInput().readShort();
         anInfo.minWidth = networkStream.getInput().readShort();
         anInfo.minHeight = networkStream.getInput().readShort();
         anInfo.offsetX = networkStream.getInput().readInt();
         anInfo.height = networkStream.getInput().readByte();
         anInfo.alignX = networkStream.getInput().readByte();
         networkStream.getInput().readInt();
         anInfo.offsetY = networkStream.getInput().readInt();
         anInfo.visible = networkStream.getInput().readBoolean();
         anInfo.alignY = networkStream.getInput().readByte();
         anInfo.enabled = networkStream.getInput().readBoolean();
         MainCanvas.gameMenu.spawnProjectile(anInfo);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Loads the player's full state. In order: id, name, vital stats, job, inventory, slot flags,
    * image and status, class names, base stats, speed, an optional banner image, rank and unlocked
    * options. Then target and tag, names, skill slots and skill id, then optional mount, pet and
    * range fields, and finally extra data and a soft key. The quick item selection is cleared
    * before the inventory is parsed, so the first matching item can take it.
    */
   public static void loadPlayerData(PacketBuffer networkStream) {
      try {
         MainCanvas.gameMenu.selectedItemId = -1;
         GameWorld.loader = null;
         GameWorld.currentIndex = -1;
         GameScreen.player.frame = networkStream.getInput().readShort();
         ((Creature) GameScreen.player).displayName = networkStream.getInput().readUTF();
         // Settings.reset is called after the id and name are read and before the numeric stats.
         Settings.reset();
         GameScreen.player.hp = networkStream.getInput().readInt();
         GameScreen.player.hpBarMax = networkStream.getInput().readInt();
         GameScreen.player.mp = networkStream.getInput().readInt();
         GameScreen.player.shieldValue = networkStream.getInput().readInt();
         GameScreen.player.job = networkStream.getInput().readByte();
         // The inventory is rebuilt from scratch; each entry uses the attribute layout of an
         // unsigned key byte, a dropped byte, then primaryId and count.
         GameScreen.player.inventory.clear();
         byte tmpSize = networkStream.getInput().readByte();

         for (int i = 0; i < tmpSize; ++i) {
            ItemDesc anInventoryItem;
            (anInventoryItem = new ItemDesc()).key = (short) networkStream.getInput().readUnsignedByte();
            networkStream.getInput().readByte();
            anInventoryItem.primaryId = networkStream.getInput().readInt();
            anInventoryItem.count = networkStream.getInput().readInt();
            GameScreen.player.inventory.add(anInventoryItem);
            // the first usable potion-like item (keys 86..88) becomes the quick item
            if (MainCanvas.gameMenu.selectedItemId == -1 && anInventoryItem.primaryId > 0) {
               // Worked case: take entries with keys 10 and 87, the second with primaryId 3. The
               // loop sets selectedItemId to 319 plus RandomUtil.idOffset, loader to that entry
               // and currentIndex to 1. Later entries are passed over because selectedItemId is no
               // longer -1.
               if (anInventoryItem.key == 86) {
                  MainCanvas.gameMenu.selectedItemId = (short) (318 + RandomUtil.idOffset);
                  GameWorld.loader = anInventoryItem;
                  GameWorld.currentIndex = (short) i;
               } else if (anInventoryItem.key == 87) {
                  MainCanvas.gameMenu.selectedItemId = (short) (319 + RandomUtil.idOffset);
                  GameWorld.loader = anInventoryItem;
                  GameWorld.currentIndex = (short) i;
               } else if (anInventoryItem.key == 88) {
                  MainCanvas.gameMenu.selectedItemId = (short) (320 + RandomUtil.idOffset);
                  GameWorld.loader = anInventoryItem;
                  GameWorld.currentIndex = (short) i;
               }
            }
         }

         byte anAttributesLength = networkStream.getInput().readByte();
         // Each positive flag is counted, so flags 1, 0 and 2 give a flaggedCount of 2.
         Actor.slotFlags = new byte[anAttributesLength];
         Actor.flaggedCount = 0;

         for (int i = 0; i < anAttributesLength; ++i) {
            Actor.slotFlags[i] = networkStream.getInput().readByte();
            if (Actor.slotFlags[i] > 0) {
               ++Actor.flaggedCount;
            }
         }

         GameScreen.player.imageId = networkStream.getInput().readShort();
         GameScreen.player.statusValue = networkStream.getInput().readShort();
         byte aClassNamesLength = networkStream.getInput().readByte();
         Character.classNames = new String[aClassNamesLength];

         for (int i = 0; i < aClassNamesLength; ++i) {
            Character.classNames[i] = networkStream.getInput().readUTF();
         }

         GameWorld.energyLimit = networkStream.getInput().readByte();
         Actor.strength = networkStream.getInput().readShort();
         Actor.agility = networkStream.getInput().readShort();
         Actor.intellect = networkStream.getInput().readShort();
         Actor.vitality = networkStream.getInput().readShort();
         Actor.spirit = networkStream.getInput().readShort();
         Actor.luck = networkStream.getInput().readShort();
         GameScreen.player.speed = networkStream.getInput().readShort();
         short bannerLength;
         // The banner is a short length followed by that many image bytes decoded with
         // Image.createImage. A length of zero or less leaves bannerImage as it was but sets
         // hasBanner to false, which also clears GameScreen.dialog.
         if ((bannerLength = networkStream.getInput().readShort()) > 0) {
            byte[] aBanner = new byte[bannerLength];

            for (int i = 0; i < bannerLength; ++i) {
               aBanner[i] = networkStream.getInput().readByte();
            }

            GameScreen.bannerImage = Image.createImage(aBanner, 0, aBanner.length);
         }

         GameScreen.hasBanner = false;
         if (bannerLength > 0) {
            GameScreen.hasBanner = true;
         }

         if (!GameScreen.hasBanner) {
            GameScreen.dialog = null;
         }

         // The alert level is reset to 0 here; the chat, notice, quest, system, mail and party
         // handlers raise it later.
         GameScreen.alertLevel = 0;
         byte aRank = networkStream.getInput().readByte();
         GameScreen.player.rank = aRank;
         byte aUnlockedOptionsLength = networkStream.getInput().readByte();

         // Each listed index marks that option both unlocked and seen. loadGameConfig sizes these
         // arrays, so it must run first. An index outside them throws, and the catch ends the
         // handler with the rest of the packet unread.
         for (int i = 0; i < aUnlockedOptionsLength; ++i) {
            byte aSoundOptionIndex = networkStream.getInput().readByte();
            OptionsScreen.unlocked[aSoundOptionIndex] = true;
            OptionsScreen.seen[aSoundOptionIndex] = true;
         }

         MainCanvas.currentScreen.setFocus(false);
         GameScreen.player.targetId = networkStream.getInput().readShort();
         GameScreen.player.tagId = networkStream.getInput().readShort();
         GameScreen.player.tagType = networkStream.getInput().readByte();
         GameScreen.player.tagText = networkStream.getInput().readUTF();
         byte aNamesLength;
         GameWorld.names = new String[aNamesLength = networkStream.getInput().readByte()];

         for (int i = 0; i < aNamesLength; ++i) {
            GameWorld.names[i] = networkStream.getInput().readUTF();
         }

         // The slots are built only once. needsRefresh stays true afterwards, so later loads keep
         // the existing slots and only reassign skills below.
         if (!MainMenuScreen.needsRefresh) {
            GameWorld.initSlots();
            MainMenuScreen.needsRefresh = true;
         }

         byte tmpInformationLength = networkStream.getInput().readByte();

         // For slot i, a byte of -1 or less leaves the slot alone. Otherwise a QuickSlot is
         // created if needed, GameWorld.releaseSlotsByKey is called with the index, and the skill
         // is assigned to this slot. The card flag is true only when GameScreen.monsters, filled
         // by loadShopItems, has an entry at that index with phase AnimationDef.KIND_EXTENDED.
         for (int i = 0; i < tmpInformationLength; ++i) {
            byte aSkillIndex;
            if ((aSkillIndex = networkStream.getInput().readByte()) > -1) {
               if (GameWorld.slots[i] == null) {
                  GameWorld.slots[i] = new QuickSlot(i);
               }

               GameWorld.releaseSlotsByKey(aSkillIndex);
               AnimationDef aCard = (AnimationDef) GameScreen.monsters.get(aSkillIndex);
               boolean aHasCard = false;
               if (aCard != null && aCard.phase == AnimationDef.KIND_EXTENDED) {
                  aHasCard = true;
               }

               GameWorld.slots[i].assignSkill(aSkillIndex, aHasCard);
            }
         }

         // The block-type request is sent while parsing is still under way, after the skill slots
         // and before the skill id is read.
         PacketSender.getInstance().sendBlockTypes();
         short aSkillId = networkStream.getInput().readShort();
         GameScreen.player.skillId = aSkillId;

         // The next three fields are optional: an absent mount flag reads as false, an absent pet
         // id as -1 and an absent range as -1.
         boolean tmpIsMounted;
         try {
            tmpIsMounted = networkStream.getInput().readBoolean();
         } catch (Exception ex) {
            tmpIsMounted = false;
         }

         GameScreen.player.isMounted = tmpIsMounted;

         short aPetId;
         try {
            aPetId = networkStream.getInput().readShort();
         } catch (Exception ex) {
            aPetId = -1;
         }

         // A pet id other than -1 adds a Pet for the player if none is found by the player's id,
         // or else sets the found pet's offset. A pet id of -1 removes any existing pet from the
         // unit list.
         Entity aContainer = GameScreen.findPetById(GameScreen.player.frame);
         if (aPetId != -1) {
            if (aContainer == null) {
               Pet anAnimation = new Pet(GameScreen.player, aPetId);
               MainCanvas.gameMenu.units.add(anAnimation);
            } else {
               aContainer.setOffset(aPetId);
            }
         } else if (aContainer != null) {
            MainCanvas.gameMenu.units.remove(aContainer);
         }

         short aRange;
         try {
            aRange = networkStream.getInput().readShort();
         } catch (Exception ex) {
            aRange = -1;
         }

         GameScreen.player.setRange(aRange);
         // Extra data is a byte length and then the bytes. These reads are not optional, so a
         // stream that ended at the optional fields fails here, and the catch skips the soft key.
         GameScreen.player.extraData = new byte[networkStream.getInput().readByte()];
         networkStream.getInput().read(GameScreen.player.extraData);
         byte aKey = networkStream.getInput().readByte();
         MainCanvas.gameMenu.onSoftKey(aKey);
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Refreshes another actor found by id on layer 0. If there is none, nothing after the id is
    * read. The fields are name, hp, hp bar maximum, job, offsets, skill id, mp, shield, movement
    * flag, camp, target id, image id and finished flag. Rank, target and tag fields, and the
    * optional mount, pet and range, follow. The game menu's action list tracks actors that have a
    * target.
    */
   public static void updateCharacter(PacketBuffer networkStream) {
      try {
         short tmpFrame = networkStream.getInput().readShort();
         Actor aCharacter;
         if ((aCharacter = (Actor) MainCanvas.gameMenu.findUnitById(tmpFrame, 0)) != null) {
            aCharacter.displayName = networkStream.getInput().readUTF();
            aCharacter.hp = networkStream.getInput().readInt();
            aCharacter.hpBarMax = networkStream.getInput().readInt();
            aCharacter.job = networkStream.getInput().readByte();
            short[] anInformation = new short[networkStream.getInput().readByte()];

            for (int i = 0; i < anInformation.length; ++i) {
               anInformation[i] = networkStream.getInput().readShort();
            }

            aCharacter.skillId = networkStream.getInput().readShort();
            aCharacter.mp = networkStream.getInput().readInt();
            aCharacter.shieldValue = networkStream.getInput().readInt();
            aCharacter.applyOffsets(anInformation);
            boolean aCanMove = networkStream.getInput().readBoolean();
            aCharacter.movable = aCanMove;
            byte tmpCondition = networkStream.getInput().readByte();
            short tmpTargetId = networkStream.getInput().readShort();
            short tmpItemCode = networkStream.getInput().readShort();
            boolean aCancelled = networkStream.getInput().readBoolean();
            aCharacter.finished = aCancelled;
            aCharacter.imageId = tmpItemCode;
            aCharacter.setTarget(tmpTargetId);
            // Membership is tested with equals, so the actor is added only when no equal entry
            // exists, and repeated updates with a target keep a single entry.
            if (tmpTargetId != -1) {
               boolean isMissing = true;
               for (int j = 0; j < MainCanvas.gameMenu.actionList.size(); ++j) {
                  Entity anEntry;
                  if ((anEntry = (Entity) MainCanvas.gameMenu.actionList.get(j)) != null && anEntry.equals(aCharacter)) {
                     isMissing = false;
                     break;
                  }
               }

               if (isMissing) {
                  MainCanvas.gameMenu.actionList.add(aCharacter);
               }
            }

            // With a target of -1, entries whose id matches this actor's are removed from the
            // action list.
            if (tmpTargetId == -1 && MainCanvas.gameMenu.actionList.size() > 0) {
               for (int j = 0; j < MainCanvas.gameMenu.actionList.size(); ++j) {
                  Entity anEntry;
                  if ((anEntry = (Entity) MainCanvas.gameMenu.actionList.get(j)) != null && anEntry.frame == aCharacter.frame) {
                     MainCanvas.gameMenu.actionList.remove(anEntry);
                  }
               }
            }

            aCharacter.camp = tmpCondition;
            aCharacter.movable = aCanMove;
            aCharacter.rank = networkStream.getInput().readByte();
            aCharacter.isActive = true;
            aCharacter.targetId = networkStream.getInput().readShort();
            aCharacter.tagId = networkStream.getInput().readShort();
            aCharacter.tagType = networkStream.getInput().readByte();
            aCharacter.tagText = networkStream.getInput().readUTF();
            // Same optional tail as loadPlayerData: mount defaults to false, pet id to -1 and
            // range to -1, and the extra data bytes after them are required.
            boolean aTimedOut;
            try {
               aTimedOut = networkStream.getInput().readBoolean();
            } catch (Exception ex) {
               aTimedOut = false;
            }

            aCharacter.isMounted = aTimedOut;

            short tmpCardId;
            try {
               tmpCardId = networkStream.getInput().readShort();
            } catch (Exception ex) {
               tmpCardId = -1;
            }

            // Pets are matched by the owner's id, and a new Pet is built around this actor.
            Entity tmpPet = GameScreen.findPetById(aCharacter.frame);
            if (tmpCardId != -1) {
               if (tmpPet == null) {
                  Pet tmpPetInfo = new Pet(aCharacter, tmpCardId);
                  MainCanvas.gameMenu.units.add(tmpPetInfo);
               } else {
                  tmpPet.setOffset(tmpCardId);
               }
            } else if (tmpPet != null) {
               MainCanvas.gameMenu.units.remove(tmpPet);
            }

            short aRange;
            try {
               aRange = networkStream.getInput().readShort();
            } catch (Exception ex) {
               aRange = -1;
            }

            aCharacter.setRange(aRange);
            aCharacter.extraData = new byte[networkStream.getInput().readByte()];
            networkStream.getInput().read(aCharacter.extraData);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Loads item pages for the Copier menu, or for GameScreen.pageList when the first short is
    * -126. Records here set showStatValue, add a raceIndex byte, and put the name before the
    * category, unlike the common layout. Both forms end with left and right key labels, which are
    * read even when no pages arrive.
    */
   public static void loadMenus(PacketBuffer networkStream) {
      try {
         short tmpFlag = networkStream.getInput().readShort();
         byte tmpId = networkStream.getInput().readByte();
         // In the menu form, a title string comes first, and a following byte of 1 adds
         // Labels.LABEL_ALT as a second option.
         if (tmpFlag != -126) {
            String tmpOptionsSize = networkStream.getInput().readUTF();
            String[] anOptions;
            if (networkStream.getInput().readByte() == 1) {
               anOptions = new String[]{tmpOptionsSize, Labels.LABEL_ALT};
            } else {
               anOptions = new String[]{tmpOptionsSize};
            }

            byte tmpSize_S = networkStream.getInput().readByte();

            // Each page is read into its own list and installed on Copier in turn, so after the
            // loop Copier holds the last page. With a page count of zero, Copier is left unchanged
            // apart from the key labels.
            for (int i = 0; i < tmpSize_S; ++i) {
               short tmpPriceUnit = networkStream.getInput().readShort();
               ObjectList aList = new ObjectList();

               for (int j = 0; j < tmpPriceUnit; ++j) {
                  Character aCharacter;
                  (aCharacter = new Character()).showStatValue = true;
                  aCharacter.frame = networkStream.getInput().readShort();
                  aCharacter.layer = networkStream.getInput().readByte();
                  aCharacter.rank = networkStream.getInput().readShort();
                  aCharacter.name = networkStream.getInput().readUTF();
                  aCharacter.category = networkStream.getInput().readByte();
                  aCharacter.marked = networkStream.getInput().readByte();
                  aCharacter.frame38 = networkStream.getInput().readByte();
                  aCharacter.imageId = networkStream.getInput().readShort();
                  aCharacter.phase = networkStream.getInput().readByte();
                  aCharacter.hidden = networkStream.getInput().readBoolean();
                  aCharacter.dead = networkStream.getInput().readBoolean();
                  aCharacter.level = networkStream.getInput().readInt();
                  aCharacter.stackCount = networkStream.getInput().readInt();
                  aCharacter.raceIndex = networkStream.getInput().readByte();
                  byte aLength = networkStream.getInput().readByte();

                  for (int k = 0; k < aLength; ++k) {
                     ItemDesc aDesc = new ItemDesc();
                     aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aDesc.primaryId = networkStream.getInput().readInt();
                     aDesc.count = networkStream.getInput().readInt();
                     aCharacter.attributes.add(aDesc);
                  }

                  aCharacter.facing = networkStream.getInput().readByte();
                  aList.add(aCharacter);
               }

               Copier.getInstance().pendingList = aList;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               Copier.getInstance().setOptions(anOptions);
               Copier.getInstance().optionCount = anOptions.length;
               // Without touch input, the Copier's left soft key is set to the shared default key,
               // whose label the trailing field may change.
               if (!MainCanvas.touchEnabled) {
                  ((SoftKeyBar) Copier.getInstance()).leftKey = Copier.defaultLeftKey;
               }

               Copier.getInstance().menuId = tmpFlag;
               Copier.getInstance().menuSubId = tmpId;
            }
         }

         // In the page-list form, all pages are appended into one list, and the flag and id are
         // kept in GameScreen.gold and GameScreen.frameCounter.
         if (tmpFlag == -126) {
            GameScreen.pageList.clear();
            byte tmpPageCount = networkStream.getInput().readByte();
            GameScreen.gold = tmpFlag;
            GameScreen.frameCounter = tmpId;

            for (int i = 0; i < tmpPageCount; ++i) {
               short tmpCount = networkStream.getInput().readShort();

               for (int j = 0; j < tmpCount; ++j) {
                  Character aCharacter;
                  (aCharacter = new Character()).showStatValue = true;
                  aCharacter.frame = networkStream.getInput().readShort();
                  aCharacter.layer = networkStream.getInput().readByte();
                  aCharacter.rank = networkStream.getInput().readShort();
                  aCharacter.name = networkStream.getInput().readUTF();
                  aCharacter.category = networkStream.getInput().readByte();
                  aCharacter.marked = networkStream.getInput().readByte();
                  aCharacter.frame38 = networkStream.getInput().readByte();
                  aCharacter.imageId = networkStream.getInput().readShort();
                  aCharacter.phase = networkStream.getInput().readByte();
                  aCharacter.hidden = networkStream.getInput().readBoolean();
                  aCharacter.dead = networkStream.getInput().readBoolean();
                  aCharacter.level = networkStream.getInput().readInt();
                  aCharacter.stackCount = networkStream.getInput().readInt();
                  aCharacter.raceIndex = networkStream.getInput().readByte();
                  byte anAttributesSize = networkStream.getInput().readByte();

                  for (int k = 0; k < anAttributesSize; ++k) {
                     ItemDesc aColor = new ItemDesc();
                     aColor.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aColor.primaryId = networkStream.getInput().readInt();
                     aColor.count = networkStream.getInput().readInt();
                     aCharacter.attributes.add(aColor);
                  }

                  aCharacter.facing = networkStream.getInput().readByte();
                  GameScreen.pageList.add(aCharacter);
               }
            }
         }

         Copier.leftKeyLabel = networkStream.getInput().readUTF();
         Copier.rightKeyLabel = networkStream.getInput().readUTF();
         // An empty left label keeps the default key's current label.
         if (!Copier.leftKeyLabel.equals("")) {
            Copier.defaultLeftKey.label = Copier.leftKeyLabel;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Loads one of three slot lists, chosen by the first byte: 0 for buildingList, 1 for guildItems
    * and 2 for missionList. Each list is cleared together with its key map before reading. Every
    * entry starts with an id, a flag and a description, followed by fields that depend on the
    * type. Any other type reads only those three fields and stores nothing. Reward groups for
    * Copier follow, and the notice text is reloaded last.
    */
   public static void loadQuests(PacketBuffer networkStream) {
      try {
         byte aSlotType = networkStream.getInput().readByte();
         byte aSize = networkStream.getInput().readByte();
         if (aSlotType == 2) {
            GameScreen.missionList.clear();
            GameScreen.missionKeys.clear();
         }

         if (aSlotType == 1) {
            GameScreen.guildItems.clear();
            GameScreen.guildKeys.clear();
         }

         if (aSlotType == 0) {
            GameScreen.buildingList.clear();
            GameScreen.buildingKeys.clear();
         }

         for (int i = 0; i < aSize; ++i) {
            short anId = networkStream.getInput().readShort();
            ActionSlot aSlot;
            (aSlot = new ActionSlot(anId)).flag = networkStream.getInput().readByte();
            aSlot.description = networkStream.getInput().readUTF();
            switch (aSlotType) {
               case 0: {
                  aSlot.nearestDist = networkStream.getInput().readByte();
                  // Keys are the byte as a decimal string, so 7 becomes "7". Each key maps to "0"
                  // here and to "1" or "2" for the other two types.
                  GameScreen.buildingKeys.putWithStringKey(aSlot.nearestDist + "", "0");
                  // The string is cut on '>' by AngleUtil.split, and each piece it returns is
                  // appended to queueA in order.
                  String[] tmpArray = AngleUtil.split(networkStream.getInput().readUTF(), ">");

                  for (int j = 0; j < tmpArray.length; ++j) {
                     aSlot.queueA.add(tmpArray[j]);
                  }

                  aSlot.mode = networkStream.getInput().readByte();
                  networkStream.getInput().readByte();
                  GameScreen.buildingList.add(aSlot);
                  break;
               }
               case 1: {
                  aSlot.nearestTime = networkStream.getInput().readByte();
                  GameScreen.guildKeys.putWithStringKey(aSlot.nearestTime + "", "1");
                  String[] aTargets = AngleUtil.split(networkStream.getInput().readUTF(), ">");

                  for (int j = 0; j < aTargets.length; ++j) {
                     aSlot.queueB.add(aTargets[j]);
                  }

                  aSlot.title = networkStream.getInput().readUTF();
                  // A trailing string is read and dropped.
                  networkStream.getInput().readUTF();
                  GameScreen.guildItems.add(aSlot);
                  break;
               }
               case 2: {
                  aSlot.mode = networkStream.getInput().readByte();
                  aSlot.title = networkStream.getInput().readUTF();
                  aSlot.nearestTime = networkStream.getInput().readByte();
                  GameScreen.missionKeys.putWithStringKey(aSlot.nearestTime + "", "2");
                  networkStream.getInput().readByte();
                  networkStream.getInput().readUTF();
                  // The remaining mission data is read only to be skipped. Modes 0 and 2 carry a
                  // byte count of short triples, so a count of 2 skips 12 bytes, and mode 4
                  // carries two shorts. Other modes carry nothing more.
                  if (aSlot.mode == 2) {
                     byte tmpCount = networkStream.getInput().readByte();

                     for (int j = 0; j < tmpCount; ++j) {
                        networkStream.getInput().readShort();
                        networkStream.getInput().readShort();
                        networkStream.getInput().readShort();
                     }
                  } else if (aSlot.mode == 0) {
                     byte tmpCount = networkStream.getInput().readByte();

                     for (int j = 0; j < tmpCount; ++j) {
                        networkStream.getInput().readShort();
                        networkStream.getInput().readShort();
                        networkStream.getInput().readShort();
                     }
                  } else if (aSlot.mode == 4) {
                     networkStream.getInput().readShort();
                     networkStream.getInput().readShort();
                  }

                  GameScreen.missionList.add(aSlot);
                  break;
               }
               default:
                  break;
            }
         }

         // The nearby-event scan runs only after a guild list load while needsEventScan is set,
         // and the flag is then cleared. Failures in the scan are ignored, so the reward groups
         // below are still read.
         if (aSlotType == 1 && GameScreen.needsEventScan) {
            try {
               MainCanvas.gameMenu.collectNearbyEvents();
            } catch (Exception ex) {
            }

            GameScreen.needsEventScan = false;
         }

         // Reward groups replace Copier.groupNames and groupLists. Each group has a name and a
         // byte count of rewards, and each reward has a label, an icon name, a level short, slot
         // and rarity bytes and a weight short.
         byte aCount = networkStream.getInput().readByte();
         Copier.groupNames = new String[aCount];
         Copier.groupLists = new ObjectList[aCount];

         for (int i = 0; i < aCount; ++i) {
            Copier.groupLists[i] = new ObjectList();
            Copier.groupNames[i] = networkStream.getInput().readUTF();
            byte aQuestSize = networkStream.getInput().readByte();

            for (int c = 0; c < aQuestSize; ++c) {
               ItemInfo2 aReward;
               (aReward = new ItemInfo2()).label = networkStream.getInput().readUTF();
               aReward.iconName = networkStream.getInput().readUTF();
               aReward.level = networkStream.getInput().readShort();
               aReward.slot = networkStream.getInput().readByte();
               aReward.rarity = networkStream.getInput().readByte();
               aReward.weight = networkStream.getInput().readShort();
               Copier.groupLists[i].add(aReward);
            }
         }

         GameScreen.loadNoticeText();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Decodes an image for an existing cache entry. After the id, the number of bytes that
    * available() reports is read as image data. The cache is keyed by the id in decimal, so 1205
    * looks up "1205", and an id with no entry is dropped after the debug record. Ids in
    * RandomUtil's range raise its maximum width and height, so a 40-pixel-wide image lifts a
    * maxWidth of 32 to 40.
    */
   public static void loadImage(PacketBuffer networkStream) {
      try {
         short anId = networkStream.getInput().readShort();
         byte[] aCrown = new byte[networkStream.getInput().available()];
         networkStream.getInput().read(aCrown);
         CachedImage aCrownImage = (CachedImage) Catalog.imageCache.get((new StringBuffer()).append(anId).toString());
         if (GameUtil.debugEnabled) {
            System.out.println("SAVE IMAGE doc tu server: " + anId);
            itemList.add(new IntLabel(anId, aCrown));
         }

         if (aCrownImage == null) {
            return;
         }

         aCrownImage.loaded = false;
         aCrownImage.image = Image.createImage(aCrown, 0, aCrown.length);
         if (aCrownImage.image != null && anId >= RandomUtil.rangeStart && anId < RandomUtil.rangeEnd) {
            RandomUtil.maxHeight = aCrownImage.image.getHeight() > RandomUtil.maxHeight ? aCrownImage.image.getHeight() : RandomUtil.maxHeight;
            RandomUtil.maxWidth = aCrownImage.image.getWidth() > RandomUtil.maxWidth ? aCrownImage.image.getWidth() : RandomUtil.maxWidth;
         }
         return;
      } catch (Exception ex) {
      }
   }

   /**
    * Opens a paged NPC dialog. The first byte is the unit id on layer 2, and if that unit is
    * absent the text is not read. The text is split on the backspace character into pages, and the
    * page counter is reset to 0. The first page is shown with a Next entry whose command id 2
    * makes onCommand show the following page. The unit's kind travels as the score of an ItemInfo
    * to every page.
    */
   public final void startDialog(PacketBuffer networkStream) {
      try {
         byte aFlag = networkStream.getInput().readByte();
         Entity aUnit;
         if ((aUnit = MainCanvas.gameMenu.findUnitById(aFlag, 2)) == null) {
            return;
         }

         String tmpResult = networkStream.getInput().readUTF();
         GameScreen.menuLabels = Font.split(tmpResult, "\b");
         GameScreen.currentMode = 0;
         ItemInfo tmpItem = new ItemInfo();
         tmpItem.score = aUnit.getKind();
         MenuEntry tmpItemProfile = new MenuEntry(Labels.LABEL_NEXT, this, 2, tmpItem);
         MainCanvas.showDialog(GameScreen.menuLabels[GameScreen.currentMode], tmpItemProfile, tmpItem.score, false);
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * The stream order is x, y, id, but moveEntity takes x, id, y.
    */
   public static void updatePosition(PacketBuffer networkStream) {
      try {
         short anX = networkStream.getInput().readShort();
         short aY = networkStream.getInput().readShort();
         short anId = networkStream.getInput().readShort();
         MainCanvas.gameMenu.moveEntity(anX, anId, aY);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Reads the speaker id, the message and the layer. The floating text and chat entry appear only
    * if a unit with that id exists on that layer. The chat log shows the speaker's name with the
    * message, while the notification shows only label text.
    */
   public static void showSpeechBubble(PacketBuffer networkStream) {
      try {
         short aFlag = networkStream.getInput().readShort();
         String aMessage = networkStream.getInput().readUTF();
         byte aLayer = networkStream.getInput().readByte();
         Entity aCurrentItem;
         if ((aCurrentItem = MainCanvas.gameMenu.findUnitById(aFlag, aLayer)) == null) {
            return;
         }

         GameScreen.showFloatingText(aCurrentItem, aMessage, 100);
         MainCanvas.mainMenu.addMessage(Labels.LABEL_CHAT, (byte) 0, Labels.LABEL_CHAT + ": " + Labels.LABEL_CHAT, 0);
         MainCanvas.levelScreen.addChat(Labels.LABEL_CHAT, aCurrentItem.getName() + ": ", aMessage, (byte) 1, false);
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Removal is by id alone, and a failed read is ignored.
    */
   public static void removeCharacter(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         MainCanvas.gameMenu.removeEntityById(aFrame);
      } catch (Exception ex) {
      }

   }

   /**
    * Plays a hit reaction on another unit. The level byte picks an entry from the list in
    * cardSlots for the unit's category, and that entry's end frame goes to onDamaged. The player
    * and unknown ids are skipped before the lookup.
    */
   public static void applyItemEffect(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         byte aLevel = networkStream.getInput().readByte();
         Entity aUnit = MainCanvas.gameMenu.findUnitById(aFrame, 0);
         if (aUnit == null || aUnit == GameScreen.player) {
            return;
         }

         ObjectList tmpEffectArray = (ObjectList) MainCanvas.gameMenu.cardSlots.get(aUnit.getCategory());
         AnimationDef tmpEffect;
         if ((tmpEffect = (AnimationDef) tmpEffectArray.get(aLevel)) != null) {
            aUnit.onDamaged(tmpEffect.endFrame);
         }
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Shows gained experience, and an unknown unit stops the handler before the rest is read. For
    * the player, a caption string follows the alpha and amount. It becomes the game menu's
    * caption, with captionFlags 2 and cellY 15, and the alpha is applied. Other units get the
    * effect "+" amount "exp" 40 pixels above them, so 120 shows as "+120exp". The caption is not
    * read for other units.
    */
   public static void showExpGain(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         Entity aUnit = MainCanvas.gameMenu.findUnitById(aFrame, 0);
         if (aUnit == null) {
            return;
         }

         short anAlpha = networkStream.getInput().readShort();
         int aAmount = networkStream.getInput().readInt();
         if (aUnit.equals(GameScreen.player)) {
            MainCanvas.gameMenu.captionFlags = 2;
            MainCanvas.gameMenu.cellY = 15;
            String tmpText = networkStream.getInput().readUTF();
            aUnit.setAlpha(anAlpha);
            MainCanvas.gameMenu.caption = tmpText;
         }

         if (aUnit.equals(GameScreen.player)) {
            return;
         }

         GameScreen.addEffect("+" + aAmount + "exp", aUnit.getX(), aUnit.getY() - 40, 3, true);
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * For a unit found on layer 0, the byte becomes its speed limit, and spawnAt is called with 47,
    * the unit's current position and a time of 0.
    */
   public static void playEffect(PacketBuffer networkStream) {
      try {
         short anId = networkStream.getInput().readShort();
         Entity aUnit = MainCanvas.gameMenu.findUnitById(anId, 0);
         if (aUnit == null) {
            return;
         }

         byte anInfo = networkStream.getInput().readByte();
         aUnit.setSpeedLimit(anInfo);
         aUnit.spawnAt(47, aUnit.posX, aUnit.posY, 0L);
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Builds the animation table in two passes. cardSlots is emptied before the try, so a failed
    * read leaves it empty or partly filled. The first pass reads, for every category, AnimationDef
    * entries with start and end frames and a comma list of shorts. The second pass reads details
    * only for the category chosen by the byte that follows. That byte also becomes cardY and
    * selects GameScreen.monsters.
    */
   public static void loadShopItems(PacketBuffer networkStream) {
      MainCanvas.gameMenu.cardSlots.clear();

      try {
         byte tmpCount = networkStream.getInput().readByte();

         for (int i = 0; i < tmpCount; ++i) {
            ObjectList aShopItemList = new ObjectList();
            MainCanvas.gameMenu.cardSlots.add(aShopItemList);
            byte tmpItemCount = networkStream.getInput().readByte();

            for (int j = 0; j < tmpItemCount; ++j) {
               AnimationDef aShopItemInfo = new AnimationDef();
               // Three shorts between the start and end frame are read and dropped.
               aShopItemInfo.startFrame = networkStream.getInput().readShort();
               networkStream.getInput().readShort();
               networkStream.getInput().readShort();
               networkStream.getInput().readShort();
               aShopItemInfo.endFrame = networkStream.getInput().readShort();
               // The comma list is parsed into shorts, so "3,5,8" gives 3, 5 and 8; a piece that
               // is not a number throws and ends the whole handler.
               String[] aColumn = AngleUtil.split(networkStream.getInput().readUTF(), ",");
               aShopItemInfo.values = new short[aColumn.length];

               for (int k = 0; k < aColumn.length; ++k) {
                  aShopItemInfo.values[k] = Short.parseShort(aColumn[k]);
               }

               aShopItemList.add(aShopItemInfo);
            }
         }

         byte aClassIndex = networkStream.getInput().readByte();
         MainCanvas.gameMenu.cardY = aClassIndex;
         // Only the chosen category receives details; entries of the other categories keep just
         // their frames and values.
         ObjectList tmpItemList = (ObjectList) MainCanvas.gameMenu.cardSlots.get(aClassIndex);

         for (int j = 0; j < tmpItemList.size(); ++j) {
            AnimationDef aNewItem = (AnimationDef) tmpItemList.get(j);
            aNewItem.title = networkStream.getInput().readUTF();
            aNewItem.phase = networkStream.getInput().readByte();
            aNewItem.index = networkStream.getInput().readShort();
            aNewItem.height = networkStream.getInput().readShort();
            aNewItem.label = networkStream.getInput().readUTF();
            // A level count byte sizes the data bytes, the per-level arrays and each row of the
            // upgrade table below. Entries that are not KIND_PLAIN read a threshold short and a
            // width short per level, and KIND_EXTENDED entries also read an int x offset per
            // level.
            byte aLevelCount = networkStream.getInput().readByte();
            aNewItem.data = new byte[aLevelCount];
            networkStream.getInput().read(aNewItem.data);
            if (aNewItem.phase != AnimationDef.KIND_PLAIN) {
               aNewItem.thresholds = new short[aLevelCount];
               aNewItem.widths = new short[aLevelCount];
               if (aNewItem.phase == AnimationDef.KIND_EXTENDED) {
                  aNewItem.xOffsets = new int[aLevelCount];
               }

               for (int k = 0; k < aLevelCount; ++k) {
                  aNewItem.thresholds[k] = networkStream.getInput().readShort();
                  aNewItem.widths[k] = networkStream.getInput().readShort();
                  if (aNewItem.phase == AnimationDef.KIND_EXTENDED) {
                     aNewItem.xOffsets[k] = networkStream.getInput().readInt();
                  }
               }
            }

            // Each upgrade step has a level short and a byte count of rows, each row holding one
            // int per level, so with 3 levels and 2 rows a step reads 6 ints.
            byte aStepCount = networkStream.getInput().readByte();

            for (int k = 0; k < aStepCount; ++k) {
               SkillLevel aUpgradeStep;
               (aUpgradeStep = new SkillLevel()).level = networkStream.getInput().readShort();
               byte tmpStatusCount = networkStream.getInput().readByte();
               aUpgradeStep.values = new int[tmpStatusCount][];

               for (int l = 0; l < tmpStatusCount; ++l) {
                  aUpgradeStep.values[l] = new int[aLevelCount];

                  for (int c = 0; c < aLevelCount; ++c) {
                     aUpgradeStep.values[l][c] = networkStream.getInput().readInt();
                  }
               }

               aNewItem.items.add(aUpgradeStep);
            }

            // Each entry ends with one duration int per level.
            aNewItem.durations = new int[aLevelCount];

            for (int k = 0; k < aLevelCount; ++k) {
               aNewItem.durations[k] = networkStream.getInput().readInt();
            }

            // This is set for every entry of the chosen category. When that category has no
            // entries, GameScreen.monsters keeps whatever it held before.
            GameScreen.monsters = (ObjectList) MainCanvas.gameMenu.cardSlots.get(MainCanvas.gameMenu.cardY);
         }

         // In auto mode every slot flag becomes 1, one per monsters entry, and the saved slots are
         // restored.
         if (GameScreen.autoMode) {
            Actor.slotFlags = new byte[GameScreen.monsters.size()];

            for (int j = 0; j < Actor.slotFlags.length; ++j) {
               Actor.slotFlags[j] = 1;
            }

            GameWorld.restoreSlots();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Reads two ids, and the second names a monster found with findNpcById. A monster whose
    * monsterId is 88 clears GameScreen.dialog and hasBanner, leaves the unit list and clears the
    * selection. Any other monster is deselected if it is selected, then set to mode 5 with a
    * freeze time of 10.
    */
   public static void handleRemoveItem(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         short aDelay = networkStream.getInput().readShort();
         MainCanvas.gameMenu.findEntityById(aFrame);
         Monster2 aTarget;
         if ((aTarget = MainCanvas.gameMenu.findNpcById(aDelay)) == null) {
            return;
         }

         if (aTarget.monsterId == 88) {
            GameScreen.dialog = null;
            GameScreen.hasBanner = false;
            MainCanvas.gameMenu.units.remove(aTarget);
            MainCanvas.gameMenu.selectedUnit = null;
            return;
         }

         if (MainCanvas.gameMenu.selectedUnit != null && aTarget.equals(MainCanvas.gameMenu.selectedUnit)) {
            MainCanvas.gameMenu.selectedUnit = null;
         }

         aTarget.mode = 5;
         aTarget.setFreezeTime(10);
      } catch (Exception ex) {
      }

   }

   /**
    * Registers monster templates and frame sets. Each template has a property string, an id, a
    * second short, a width byte, a height short and a scale byte. The constructor takes these in a
    * different order from the stream, and the template is stored under its id as a decimal string.
    * Groups follow: each adds its short to a new GameScreen.templateIds, mapped to itself, and
    * holds frame sets keyed by a start short in a new frameSets map.
    */
   public static void loadMonsterTemplates(PacketBuffer networkStream) {
      try {
         short tmpSize = networkStream.getInput().readShort();

         for (int i = 0; i < tmpSize; ++i) {
            String aProperty = networkStream.getInput().readUTF();
            short aFrame = networkStream.getInput().readShort();
            short anId = networkStream.getInput().readShort();
            byte aWidth = networkStream.getInput().readByte();
            short aHeight = networkStream.getInput().readShort();
            byte aScale = networkStream.getInput().readByte();
            MonsterTemplate aMonsterTemplate = new MonsterTemplate(aFrame, aProperty, aWidth, anId, aHeight, aScale);
            MonsterTemplate.registry.putWithStringKey(aFrame + "", aMonsterTemplate);
         }

         byte aGroupCount = networkStream.getInput().readByte();
         GameScreen.templateIds = new ObjectMap();
         GameScreen.frameSets = new ObjectMap();

         for (int i = 0; i < aGroupCount; ++i) {
            short tmpHeight = networkStream.getInput().readShort();
            GameScreen.templateIds.putWithStringKey(tmpHeight + "", new Short(tmpHeight));
            byte aCount = networkStream.getInput().readByte();

            for (int k = 0; k < aCount; ++k) {
               short aStart = networkStream.getInput().readShort();
               byte tmpRow = networkStream.getInput().readByte();
               byte[][] anArray1 = new byte[tmpRow][];
               byte[][] anArray2 = new byte[tmpRow][];

               // Each row is a byte length followed by two arrays of that length read back to
               // back, primary first and then alternate, so a length of 3 reads 6 bytes.
               for (int j = 0; j < tmpRow; ++j) {
                  byte tmpSize_S = networkStream.getInput().readByte();
                  anArray1[j] = new byte[tmpSize_S];
                  anArray2[j] = new byte[tmpSize_S];

                  for (int l = 0; l < tmpSize_S; ++l) {
                     anArray1[j][l] = networkStream.getInput().readByte();
                  }

                  for (int l = 0; l < tmpSize_S; ++l) {
                     anArray2[j][l] = networkStream.getInput().readByte();
                  }
               }

               FrameData anImageFrames;
               (anImageFrames = new FrameData()).primary = anArray1;
               anImageFrames.alternate = anArray2;
               GameScreen.frameSets.putWithStringKey(aStart + "", anImageFrames);
            }
         }

         System.out.println("onMonsterTemplate-- DONE");
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Loads equipment and stats for one actor, the player or another. A known actor on layer 0 is
    * reused, otherwise a new Actor is made, and the player object is always used for the player's
    * own id. After the offsets, each slot starts with a byte. A value of -1 or less leaves the
    * slot null with nothing more to read; any other value is the item's frame and begins a record.
    */
   public static void loadCharacter(PacketBuffer networkStream) {
      try {
         Entity aUnit;
         short tmpId = networkStream.getInput().readShort();
         if ((aUnit = MainCanvas.gameMenu.findUnitById(tmpId, 0)) == null) {
            aUnit = new Actor();
            // A new Actor gets the id only when it is not the player's; for the player's id it is
            // replaced just below.
            if (GameScreen.player != null && tmpId != GameScreen.player.frame) {
               aUnit.frame = tmpId;
            }
         }

         if (GameScreen.player != null && tmpId == GameScreen.player.frame) {
            aUnit = GameScreen.player;
         }

         if (aUnit != null) {
            short[] anInformation = new short[networkStream.getInput().readByte()];

            for (int i = 0; i < anInformation.length; ++i) {
               anInformation[i] = networkStream.getInput().readShort();
            }

            aUnit.applyOffsets(anInformation);
            byte aSlotCount = networkStream.getInput().readByte();
            Character[] tmpOptions = new Character[aSlotCount];

            for (int i = 0; i < aSlotCount; ++i) {
               tmpOptions[i] = null;
               byte tmpCategory;
               // Slot records differ from the common layout: category, rank, name, frame38, image
               // id, phase and a facing byte come before the attributes, and a second facing byte
               // after them overwrites the first.
               if ((tmpCategory = networkStream.getInput().readByte()) > -1) {
                  tmpOptions[i] = new Character();
                  tmpOptions[i].frame = tmpCategory;
                  tmpOptions[i].category = networkStream.getInput().readByte();
                  tmpOptions[i].rank = networkStream.getInput().readShort();
                  tmpOptions[i].name = networkStream.getInput().readUTF();
                  tmpOptions[i].frame38 = networkStream.getInput().readByte();
                  tmpOptions[i].imageId = networkStream.getInput().readShort();
                  tmpOptions[i].phase = networkStream.getInput().readByte();
                  tmpOptions[i].facing = networkStream.getInput().readByte();
                  byte tmpAttributesLength = networkStream.getInput().readByte();
                  tmpOptions[i].attributes = new ObjectList();

                  for (int j = 0; j < tmpAttributesLength; ++j) {
                     ItemDesc anAttribute = new ItemDesc();
                     anAttribute.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     anAttribute.primaryId = networkStream.getInput().readInt();
                     anAttribute.count = networkStream.getInput().readInt();
                     tmpOptions[i].attributes.add(anAttribute);
                  }

                  tmpOptions[i].facing = networkStream.getInput().readByte();
               }
            }

            // The five trailing values are all read before any is applied, so a stream that ends
            // inside this block changes none of them, and the items are still set.
            try {
               String tmpPolicy = networkStream.getInput().readUTF();
               int aLevel = networkStream.getInput().readInt();
               int aCooldown = networkStream.getInput().readInt();
               int aHeight = networkStream.getInput().readInt();
               int aShield = networkStream.getInput().readInt();
               aUnit.onMessage(tmpPolicy);
               aUnit.setLevel(aLevel);
               aUnit.setHeight(aHeight);
               aUnit.setCooldown(aCooldown);
               aUnit.setShield(aShield);
            } catch (Exception ex) {
            }

            aUnit.setItems(tmpOptions);
            // Viewing another actor switches to the item bar for it and clears any dialog; the
            // player's own data stays in place.
            if (tmpId != GameScreen.player.frame) {
               ItemBar.viewedActor = (Actor) aUnit;
               ItemBar.getInstance().switchTo(MainCanvas.gameMenu);
               MainCanvas.clearDialog();
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Loads static game configuration: a registry of empty Registry entries keyed by id, button
    * states, and option names that also size OptionsScreen.unlocked and seen. Then come five fixed
    * config shorts, a level map, optional config bytes, an optional waiting flag and a list of int
    * settings. The option arrays must exist before loadPlayerData marks options as unlocked.
    */
   public static void loadGameConfig(PacketBuffer networkStream) {
      try {
         short aCount = networkStream.getInput().readShort();

         for (int i = 0; i < aCount; ++i) {
            short tmpFrame = networkStream.getInput().readShort();
            // The five string and byte fields of each entry are read and dropped; only the id is
            // kept.
            networkStream.getInput().readUTF();
            networkStream.getInput().readUTF();
            networkStream.getInput().readByte();
            networkStream.getInput().readUTF();
            networkStream.getInput().readByte();
            networkStream.getInput().readByte();
            Registry tmpProjectile = new Registry();
            Registry.registry.putWithStringKey(tmpFrame + "", tmpProjectile);
         }

         short aStateCount = (short) networkStream.getInput().readUnsignedByte();
         // The state cache is cleared just before it is refilled, so a failure while reading
         // states leaves only the states read so far.
         Registry.cache.clear();

         for (int j = 0; j < aStateCount; ++j) {
            // Java evaluates left to right: the name string is read before the constructor's byte,
            // and the variant byte is read after construction.
            ButtonState aPetState;
            (aPetState = new ButtonState(j, networkStream.getInput().readUTF(), networkStream.getInput().readByte())).variant = networkStream.getInput().readByte();
            Registry.cache.add(aPetState);
         }

         byte aNameCount = networkStream.getInput().readByte();
         GameScreen.optionNames = new String[aNameCount];
         OptionsScreen.unlocked = new boolean[aNameCount];
         OptionsScreen.seen = new boolean[aNameCount];

         for (int i = 0; i < aNameCount; ++i) {
            GameScreen.optionNames[i] = networkStream.getInput().readUTF();
         }

         // Exactly five shorts are read, with no count in the stream.
         GameScreen.configValues = new short[5];

         for (int i = 0; i < GameScreen.configValues.length; ++i) {
            GameScreen.configValues[i] = networkStream.getInput().readShort();
         }

         short anEffectCount = networkStream.getInput().readShort();

         // Each entry maps the short key to the byte value, both as decimal strings, so 12 and 3
         // become "12" and "3".
         for (int j = 0; j < anEffectCount; ++j) {
            short aKey = networkStream.getInput().readShort();
            byte aValue = networkStream.getInput().readByte();
            GameScreen.levelMap.putWithStringKey(aKey + "", aValue + "");
         }

         // An absent byte count reads as -1, and any negative count leaves Copier.configBytes
         // unchanged.
         byte aByteCount;
         try {
            aByteCount = networkStream.getInput().readByte();
         } catch (Exception ex) {
            aByteCount = -1;
         }

         if (aByteCount > -1) {
            Copier.configBytes = new byte[aByteCount];

            for (int j = 0; j < aByteCount; ++j) {
               Copier.configBytes[j] = networkStream.getInput().readByte();
            }
         }

         byte tmpConfig;

         try {
            tmpConfig = networkStream.getInput().readByte();
         } catch (Exception ex) {
            tmpConfig = 0;
         }

         // A value other than 0 or 1 leaves waiting as it was.
         if (tmpConfig == 0) {
            MainCanvas.gameMenu.waiting = false;
         }

         if (tmpConfig == 1) {
            MainCanvas.gameMenu.waiting = true;
         }

         // Each setting arrives as an int and is stored through Settings.addValue as its decimal
         // string.
         short tmpConfigLength = networkStream.getInput().readShort();

         for (int j = 0; j < tmpConfigLength; ++j) {
            Settings.addValue(networkStream.getInput().readInt() + "");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Attaches raw data to a template or an effect. The id is an unsigned short from 0 to 65535,
    * and the data is the number of bytes available() reports after it. Ids below 1000 go to the
    * monster template registered under that id, and an absent template throws and is caught.
    * Larger ids in RandomUtil's range are skipped, and the rest go to the EffectData cached under
    * the id in decimal, if there is one.
    */
   public static void loadImageData(PacketBuffer networkStream) {
      try {
         int anId = networkStream.getInput().readUnsignedShort();
         byte[] tmpData = new byte[networkStream.getInput().available()];
         networkStream.getInput().read(tmpData);
         if (anId < 1000) {
            MonsterTemplate aMonsterTemplate;
            (aMonsterTemplate = (MonsterTemplate) MonsterTemplate.registry.get(anId + "")).setData(tmpData);
         } else {
            EffectData tmpEffectData;
            if (anId >= RandomUtil.rangeStart && anId < RandomUtil.rangeEnd) {
               return;
            }

            if ((tmpEffectData = (EffectData) Catalog.effectCache.get((new StringBuffer()).append(anId).toString())) == null) {
               return;
            }

            tmpEffectData.setData(tmpData);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * An empty second string shows a plain OK box with the first string; otherwise both strings are
    * shown.
    */
   public static void handleServerMessage(PacketBuffer networkStream) {
      try {
         String aLabel = networkStream.getInput().readUTF();
         String aHelp;
         if ((aHelp = networkStream.getInput().readUTF()).equals("")) {
            MainCanvas.showOk(aLabel);
         } else {
            MainCanvas.showOkWithText(aLabel, aHelp);
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Remembers the current connection's host and port in ServerMenu and stores both as strings
    * under two Settings keys; the port is narrowed to a short first.
    */
   public static void saveServerConfig() {
      try {
         ServerMenu.lastHost = Connection.currentHost;
         ServerMenu.lastPort = (short) Connection.currentPort;
         Settings.putString("portSave", ServerMenu.lastPort + "");
         Settings.putString("addressSave", ServerMenu.lastHost);
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Spawns or attaches an effect. The time field becomes an absolute deadline only when positive:
    * 500 gives now plus 500 ms, while 0 or a negative value is kept as is. Type 0 builds an Effect
    * from the short, position and parameter, and type 2 adds the time. Either goes to the unit
    * list for layer 0, else to SpriteManager. Type 1 configures an existing unit found by id and
    * spawn layer, and a positive hp value shows a damage number above it.
    */
   public static void handleEffectSpawn(PacketBuffer networkStream) {
      try {
         byte tmpType = networkStream.getInput().readByte();
         short tmpX = networkStream.getInput().readShort();
         short anId = networkStream.getInput().readShort();
         int aDelay = networkStream.getInput().readInt();
         long tmpKey = aDelay + (aDelay > 0 ? System.currentTimeMillis() : 0L);
         short aSpawnX = networkStream.getInput().readShort();
         short aSpawnY = networkStream.getInput().readShort();
         byte aSpawnLayer = networkStream.getInput().readByte();
         byte aLayer = networkStream.getInput().readByte();
         byte aMonsterType = networkStream.getInput().readByte();
         // One byte between the monster type and the hp value is read and dropped.
         networkStream.getInput().readByte();
         int aMaxHp = networkStream.getInput().readInt();
         byte anEffectParam = networkStream.getInput().readByte();
         byte anUpgradeLevel = networkStream.getInput().readByte();
         byte tmpVerticalAlign = networkStream.getInput().readByte();
         byte tmpLoopDelay;

         // The loop delay is optional and defaults to 0.
         try {
            tmpLoopDelay = networkStream.getInput().readByte();
         } catch (Exception ex) {
            tmpLoopDelay = 0;
         }

         Entity aContainerUnit = MainCanvas.gameMenu.findUnitById(anId, aSpawnLayer);
         boolean tmpHFlip = false;
         // Damage text uses orientation 1 for spawn layer 0 and orientation 2 otherwise.
         int tmpOrientation = 2;
         if (aSpawnLayer == 0) {
            tmpOrientation = 1;
         }

         if (aMaxHp > 0 && aContainerUnit != null) {
            MainCanvas.gameMenu.addText("-" + aMaxHp, tmpOrientation, aContainerUnit.posX, aContainerUnit.posY - aContainerUnit.getHeight(), 1, -2);
         }

         // Three flags come from bytes: monster type 1 sets the horizontal flip, upgrade level 0
         // the vertical flip, and vertical align 0 the friendly flag. Only the type 1 path uses
         // them.
         if (aMonsterType == 1) {
            tmpHFlip = true;
         }

         boolean tmpVFlip = false;
         if (anUpgradeLevel == 0) {
            tmpVFlip = true;
         }

         boolean tmpIsFriendly = false;
         if (tmpVerticalAlign == 0) {
            tmpIsFriendly = true;
         }

         Effect aEffectModel;
         if (tmpType == 0) {
            aEffectModel = new Effect((int) tmpX, (int) aSpawnX, (int) aSpawnY, (long) anEffectParam);
            aEffectModel.active = true;
            aEffectModel.loopDelay = tmpLoopDelay;
            if (aLayer == 0) {
               MainCanvas.gameMenu.units.add(aEffectModel);
            } else {
               SpriteManager.addEffect(aEffectModel);
            }
         } else if (tmpType == 2) {
            aEffectModel = new Effect(tmpX, aSpawnX, aSpawnY, tmpKey, anEffectParam);
            aEffectModel.active = true;
            aEffectModel.loopDelay = tmpLoopDelay;
            if (aLayer == 0) {
               MainCanvas.gameMenu.units.add(aEffectModel);
            } else {
               SpriteManager.addEffect(aEffectModel);
            }
         }

         if (tmpType == 1 && aContainerUnit != null) {
            aContainerUnit.configure(tmpX, aSpawnX, aSpawnY, tmpKey, tmpHFlip, tmpVFlip, tmpIsFriendly, anEffectParam, tmpLoopDelay);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Updates one entity's level and height and shows floating numbers. Every field, including an
    * optional trailing byte that defaults to -1, is read before the entity is used. Effects for
    * entities other than the player appear only when MainCanvas.hud.flags[2] is set.
    */
   public static void showDamageText(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         int aLevel = networkStream.getInput().readInt();
         int aHeight = networkStream.getInput().readInt();
         int aFirstDelta = networkStream.getInput().readInt();
         int aSecondDelta = networkStream.getInput().readInt();
         byte aType = networkStream.getInput().readByte();
         byte aStep = networkStream.getInput().readByte();
         String aCaption = networkStream.getInput().readUTF();
         Entity currentEntity = MainCanvas.gameMenu.findUnitById(aFrame, aType);

         byte tmpOption;
         try {
            tmpOption = networkStream.getInput().readByte();
         } catch (Exception ex) {
            tmpOption = -1;
         }

         // An option byte from 0 to 3 shows an icon effect in style 8 to 11. When the option is
         // present, the entity is not the player and the flag is off, this return comes before
         // setLevel, so the level and height are left unchanged as well.
         if (tmpOption != -1 && currentEntity != null) {
            if (!currentEntity.equals(GameScreen.player) && !MainCanvas.hud.flags[2]) {
               return;
            }

            if (tmpOption == 0) {
               GameScreen.addEffect("", currentEntity.posX, currentEntity.posY - 35, 8, true);
            } else if (tmpOption == 1) {
               GameScreen.addEffect("", currentEntity.posX, currentEntity.posY - 35, 9, true);
            } else if (tmpOption == 2) {
               GameScreen.addEffect("", currentEntity.posX, currentEntity.posY - 35, 10, true);
            } else if (tmpOption == 3) {
               GameScreen.addEffect("", currentEntity.posX, currentEntity.posY - 35, 11, true);
            }
         }

         if (currentEntity == null) {
            return;
         }

         currentEntity.setLevel(aLevel);
         currentEntity.setHeight(aHeight);
         if (!currentEntity.equals(GameScreen.player) && !MainCanvas.hud.flags[2]) {
            return;
         }

         // A positive first delta shows "+" and the value in style 7. A negative one shows its own
         // minus sign in style 1, so -35 gives "-35", and zero shows nothing. The second delta
         // uses styles 6 and 5 the same way.
         if (aFirstDelta > 0) {
            GameScreen.addEffect("+" + aFirstDelta, currentEntity.posX, currentEntity.posY - 35, 7, true);
         } else if (aFirstDelta < 0) {
            GameScreen.addEffect(aFirstDelta + "", currentEntity.posX, currentEntity.posY - 35, 1, true);
         }

         if (aSecondDelta > 0) {
            GameScreen.addEffect("+" + aSecondDelta, currentEntity.posX, currentEntity.posY - 35, 6, true);
         } else if (aSecondDelta < 0) {
            GameScreen.addEffect(aSecondDelta + "", currentEntity.posX, currentEntity.posY - 35, 5, true);
         }

         // A non-empty caption is shown in the style given by the step byte from the packet.
         if (aCaption.equals("")) {
            return;
         }

         GameScreen.addEffect(aCaption, currentEntity.posX, currentEntity.posY - 35, aStep, true);
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Adds a chat line. With a scope string, the line goes to the chat log under that scope, and
    * the notification shows the sender and the chat label. Without a scope, the line is filed
    * under the sender's name, and a third-field value of 1 also calls MainCanvas.prepareScreen.
    * Notifications are skipped while the level screen is muted, but the chat log is always
    * written.
    */
   public static void handleChatMessage(PacketBuffer networkStream) {
      try {
         String aName = networkStream.getInput().readUTF();
         String aPrefix = networkStream.getInput().readUTF();
         byte aFromUser = networkStream.getInput().readByte();
         String aScope;
         if (!(aScope = networkStream.getInput().readUTF()).equals("")) {
            if (!MainCanvas.levelScreen.muted) {
               MainCanvas.mainMenu.addMessage(aScope, (byte) 0, aName + ": " + Labels.LABEL_CHAT, 0);
            }

            MainCanvas.levelScreen.addChat(aScope, aName + ": ", aPrefix, (byte) 0, false);
            // The alert level rises only from 0 or below, so chat lines on their own lift it to 1
            // at most.
            if (MainCanvas.levelScreen != null && !MainCanvas.levelScreen.muted && GameScreen.alertLevel <= 0) {
               ++GameScreen.alertLevel;
            }
         } else {
            if (!MainCanvas.levelScreen.muted) {
               MainCanvas.mainMenu.addMessage(aName, (byte) 0, Labels.LABEL_CHAT, 0);
            }

            MainCanvas.levelScreen.addChat(aName, aName + ": ", aPrefix, (byte) 0, false);
            if (MainCanvas.levelScreen != null && !MainCanvas.levelScreen.muted && GameScreen.alertLevel <= 0) {
               ++GameScreen.alertLevel;
            }

            // Any value other than 1 returns here.
            if (aFromUser == 0 || aFromUser != 1) {
               return;
            }

            MainCanvas.prepareScreen();
         }

      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Sets the kind code of the unit with this id and layer; an unknown unit is ignored.
    */
   public static void handleFlagSet(PacketBuffer networkStream) {
      try {
         short aFrame = networkStream.getInput().readShort();
         byte aLayer = networkStream.getInput().readByte();
         byte aZOrderKey = networkStream.getInput().readByte();
         Entity aUnit;
         if ((aUnit = MainCanvas.gameMenu.findUnitById(aFrame, aLayer)) == null) {
            return;
         }

         aUnit.setKindCode(aZOrderKey);
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * Only type 0 notices are handled, and for any other type the message is not read. Each notice
    * adds a main-menu message with category 1 under the notice label and raises the alert level by
    * one.
    */
   public static void handleNotice(PacketBuffer networkStream) {
      try {
         byte aType;
         if ((aType = networkStream.getInput().readByte()) != 0) {
            return;
         }

         String aMessage = networkStream.getInput().readUTF();
         MainCanvas.mainMenu.addMessage(aMessage, (byte) 1, Labels.LABEL_NOTICE, 0);
         ++GameScreen.alertLevel;
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * A kind short, a message and an int delay go to addMessage with category 4 under the system
    * label, and the alert level rises by one.
    */
   public static void handleSystemMessage(PacketBuffer networkStream) {
      try {
         short aKindCode = networkStream.getInput().readShort();
         String aMessage = networkStream.getInput().readUTF();
         int aDelay = networkStream.getInput().readInt();
         MainCanvas.mainMenu.addMessage(aMessage, (byte) 4, Labels.LABEL_SYSTEM, aDelay, aKindCode);
         ++GameScreen.alertLevel;
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * Fills an overlay list using one of three row layouts, chosen by the first byte and followed
    * by a string and a short row count. Types 0 and 2 read Actor rows: id, name, unsigned image
    * id, skill points, a dropped long, grade and offsets; type 0 drops a string before the
    * offsets, type 2 an int. Type 1 reads rows of text and a quality byte. Each ends with a byte
    * count of strings passed to showOverlay; other types read only the header.
    */
   public static void loadItemList(PacketBuffer networkStream) {
      try {
         byte tmpType = networkStream.getInput().readByte();
         String anAmount = networkStream.getInput().readUTF();
         short aListSize = networkStream.getInput().readShort();

         if (tmpType == 0) {
            ObjectList aList = new ObjectList();

            for (int k = 0; k < aListSize; ++k) {
               Actor aLeftListItem;
               (aLeftListItem = new Actor()).id = networkStream.getInput().readShort();
               aLeftListItem.displayName = networkStream.getInput().readUTF();
               aLeftListItem.imageId = (short) networkStream.getInput().readUnsignedByte();
               aLeftListItem.skillPoints = networkStream.getInput().readInt();
               networkStream.getInput().readLong();
               aLeftListItem.grade = networkStream.getInput().readByte();
               networkStream.getInput().readUTF();
               if (tmpType == 1) {
                  networkStream.getInput().readByte();
               }

               short[] aStatus = new short[networkStream.getInput().readByte()];

               for (int i = 0; i < aStatus.length; ++i) {
                  aStatus[i] = networkStream.getInput().readShort();
               }

               aLeftListItem.applyOffsets(aStatus);
               aList.add(aLeftListItem);
            }

            byte anInfoCount;
            String[] tmpItemInfo = new String[anInfoCount = networkStream.getInput().readByte()];

            for (int k = 0; k < anInfoCount; ++k) {
               tmpItemInfo[k] = networkStream.getInput().readUTF();
            }

            MainCanvas.overlay.showOverlay(aList, tmpType, anAmount, tmpItemInfo);
            return;
         }

         if (tmpType == 1) {
            ObjectList aRowList = new ObjectList();

            for (int j = 0; j < aListSize; ++j) {
               String aRowText = networkStream.getInput().readUTF();
               byte aQuality = networkStream.getInput().readByte();
               // Each row keeps its position as a byte index, together with the quality and the
               // text.
               aRowList.add(new ListRow((byte) j, aQuality, aRowText));
            }

            byte aCodeCount;
            String[] tmpItemCodes = new String[aCodeCount = networkStream.getInput().readByte()];

            for (int k = 0; k < aCodeCount; ++k) {
               tmpItemCodes[k] = networkStream.getInput().readUTF();
            }

            MainCanvas.overlay.showOverlay(aRowList, tmpType, anAmount, tmpItemCodes);
            return;
         }

         if (tmpType == 2) {
            ObjectList aLeftList = new ObjectList();

            for (int i = 0; i < aListSize; ++i) {
               Actor aLeftListItem;
               (aLeftListItem = new Actor()).id = networkStream.getInput().readShort();
               aLeftListItem.displayName = networkStream.getInput().readUTF();
               aLeftListItem.imageId = (short) networkStream.getInput().readUnsignedByte();
               aLeftListItem.skillPoints = networkStream.getInput().readInt();
               networkStream.getInput().readLong();
               aLeftListItem.grade = networkStream.getInput().readByte();
               networkStream.getInput().readInt();
               short[] anItem = new short[networkStream.getInput().readByte()];

               for (int j = 0; j < anItem.length; ++j) {
                  anItem[j] = networkStream.getInput().readShort();
               }

               aLeftListItem.applyOffsets(anItem);
               aLeftList.add(aLeftListItem);
            }

            byte aCardCount;
            String[] tmpCards = new String[aCardCount = networkStream.getInput().readByte()];

            for (int k = 0; k < aCardCount; ++k) {
               tmpCards[k] = networkStream.getInput().readUTF();
            }

            MainCanvas.overlay.showOverlay(aLeftList, tmpType, anAmount, tmpCards);
            return;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Mode 0 shows a list overlay titled with the quest list label. Each entry is a string, marked
    * selected when it equals the first string read, followed by a short, a string and a byte that
    * are dropped. Mode 1 adds a quest message to the main menu and raises the alert level. Other
    * modes do nothing.
    */
   public static void handleQuestMessage(PacketBuffer networkStream) {
      try {
         byte aMode = networkStream.getInput().readByte();
         switch (aMode) {
            case 0: {
               ObjectList aList = new ObjectList();
               String aTitle = networkStream.getInput().readUTF();
               byte aSize = networkStream.getInput().readByte();

               for (int i = 0; i < aSize; ++i) {
                  Notice anItem;
                  (anItem = new Notice()).text = networkStream.getInput().readUTF();
                  if (anItem.text.equals(aTitle)) {
                     anItem.selected = true;
                  }

                  networkStream.getInput().readShort();
                  networkStream.getInput().readUTF();
                  networkStream.getInput().readByte();
                  aList.add(anItem);
               }

               MainCanvas.overlay.showOverlay(aList, 3, Labels.LABEL_LIST_TITLE, aTitle);
               MainCanvas.gameMenu.menuState = 0;
               return;
            }
            case 1: {
               String aMessage = networkStream.getInput().readUTF();
               MainCanvas.mainMenu.addMessage(aMessage, (byte) 2, Labels.LABEL_QUEST, 0);
               ++GameScreen.alertLevel;
               return;
            }
            default:
               break;
         }
      } catch (Exception ex) {
         return;
      }

   }

   public final void onEvent(ScaledGraphics graphics, int x, int y, int pointerId, Object notice) {
   }

   /**
    * Drives a countdown bar or a slot timer. The int counts seconds, and the end time is now plus
    * it times 1000, so 90 gives now plus 90000 ms. Any state other than -1 sets or clears the bar
    * and stops there. State -1 with a non-negative value updates the timer for that slot, creating
    * it if none exists. The slot x and scale are optional and default to -1.
    */
   public final void handleTimedNotice(PacketBuffer networkStream) {
      try {
         byte aState = networkStream.getInput().readByte();
         short aSlot = networkStream.getInput().readShort();
         String aLabel = networkStream.getInput().readUTF();
         int aMinutes = networkStream.getInput().readInt();
         short tmpDelay;
         byte aScale;

         try {
            tmpDelay = networkStream.getInput().readShort();
            aScale = networkStream.getInput().readByte();
         } catch (Exception ex) {
            tmpDelay = -1;
            aScale = -1;
         }

         long aEndTime = GameUtil.nowMillis() + aMinutes * 1000;
         // A positive value starts a new bar, zero removes it, and a negative value leaves the
         // current bar.
         if (aState != -1) {
            if (aMinutes > 0) {
               GameScreen.activeMenu = new CountdownBar(aEndTime, aLabel);
            }

            if (aMinutes == 0) {
               GameScreen.activeMenu = null;
            }
         }

         if (aState != -1 || aMinutes < 0) {
            return;
         }

         CountdownLabel anItem = findTimerById(aSlot);
         int aTotalSeconds = aMinutes;
         if (anItem == null) {
            anItem = new CountdownLabel(aSlot, tmpDelay, aTotalSeconds, aLabel, aScale);
            GameScreen.timers.add(anItem);
         }

         if (anItem == null) {
            return;
         }

         anItem.text = aLabel;
         anItem.slotX = tmpDelay;
         anItem.formatTime(aTotalSeconds);
         // Only a scale of -2 marks the timer expired, and the flag is never cleared here.
         if (aScale != -2) {
            return;
         }

         anItem.expired = true;
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Linear search of GameScreen.timers by timerId that skips null entries and returns the first
    * match, or null when none matches.
    */
   private static CountdownLabel findTimerById(int id) {
      for (int i = 0; i < GameScreen.timers.size(); ++i) {
         CountdownLabel aTimer;
         if ((aTimer = (CountdownLabel) GameScreen.timers.get(i)) != null && aTimer.timerId == id) {
            return aTimer;
         }
      }

      return null;
   }

   /**
    * Shows a titled panel of items, each an image id short, a phase byte and a stack count int.
    * The count byte bounds the loop, so zero or a negative count gives an empty panel.
    */
   public static void handleBagItems(PacketBuffer networkStream) {
      try {
         byte tmpTotal = networkStream.getInput().readByte();
         String tmpTitle = networkStream.getInput().readUTF();
         ObjectList tmpItemList = new ObjectList();

         for (int i = 0; i < tmpTotal; ++i) {
            Character tmpItem = new Character();
            tmpItem.imageId = networkStream.getInput().readShort();
            tmpItem.phase = networkStream.getInput().readByte();
            tmpItem.stackCount = networkStream.getInput().readInt();
            GameUtil.log("so luong item " + tmpItem.stackCount);
            tmpItemList.add(tmpItem);
         }

         MainCanvas.showPanelAlt(tmpTitle, tmpItemList);
      } catch (Exception ex) {
      }

   }

   /**
    * Stores a map image in Settings under a key built from the index and the current map id, so
    * index 2 on map 15 gives "bigimgmap2@15" before MainCanvas.resolvePath. A length of zero or
    * less stores nothing.
    */
   public static void handleMapImage(PacketBuffer networkStream) {
      try {
         byte tmpIndex = networkStream.getInput().readByte();
         int mapTotalLength;
         if ((mapTotalLength = networkStream.getInput().readInt()) > 0) {
            byte[] tmpData = new byte[mapTotalLength];

            for (int i = 0; i < mapTotalLength; ++i) {
               tmpData[i] = networkStream.getInput().readByte();
            }

            String str = "bigimgmap" + tmpIndex + "@" + Bounds.mapId;
            Settings.putBytes(MainCanvas.resolvePath(str), tmpData);
            return;
         }
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * hitPoints is set to null first, so a failed count read leaves it null rather than holding the
    * old values.
    */
   public static void loadSkillList(PacketBuffer networkStream) {
      try {
         MainCanvas.gameMenu.hitPoints = null;
         byte target = networkStream.getInput().readByte();
         MainCanvas.gameMenu.hitPoints = new short[target];

         for (int i = 0; i < target; ++i) {
            MainCanvas.gameMenu.hitPoints[i] = networkStream.getInput().readShort();
         }
      } catch (Exception ex) {
         // no-op
      }
   }

   /**
    * Shows a grouped list overlay. Each group has a name and a byte count of aliases, and the size
    * passed on counts groups plus aliases, so two groups with 3 and 1 aliases give 6. selectedRow
    * is reset to -1 before reading and then set from the short that follows the groups.
    */
   public static void handleMessageList(PacketBuffer networkStream) {
      try {
         MainCanvas.overlay.selectedRow = -1;
         ObjectList aList = new ObjectList();
         String aTitle = networkStream.getInput().readUTF();
         byte aSize = networkStream.getInput().readByte();
         int anOptionsSize = 0 + aSize;

         for (int i = 0; i < aSize; ++i) {
            NameEntry anItem;
            (anItem = new NameEntry()).name = networkStream.getInput().readUTF();
            byte aLength = networkStream.getInput().readByte();
            anOptionsSize += aLength;
            anItem.aliases = new String[aLength];

            for (int j = 0; j < aLength; ++j) {
               anItem.aliases[j] = networkStream.getInput().readUTF();
            }

            aList.add(anItem);
         }

         MainCanvas.overlay.selectedRow = networkStream.getInput().readShort();
         MainCanvas.overlay.showOverlay(aList, 4, aTitle, anOptionsSize);
      } catch (Exception e) {
         return;
      }

   }

   /**
    * A seconds byte of -1 returns to the main menu and shows the message. Any other value sets the
    * refresher's expiry to now plus seconds times 1000, so 5 gives now plus 5000 ms, and
    * reconnects without showing the message.
    */
   public static void handleCountdown(PacketBuffer networkStream) {
      try {
         String tmpMessage = networkStream.getInput().readUTF();
         byte aSeconds;
         if ((aSeconds = networkStream.getInput().readByte()) == -1) {
            MainMenuScreen.getInstance().activate();
            MainCanvas.showOk(tmpMessage);
         } else {
            GameRefresher.expireAt = GameUtil.nowMillis() + aSeconds * 1000;
            Connection.getInstance().reconnect();
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Adds a mail entry: an int, three strings, then one item in the common record layout, all
    * passed to addMessage with category 8 under the mail label. The alert level rises by one.
    */
   public static void handleMailMessage(PacketBuffer networkStream) {
      try {
         int aMessage = networkStream.getInput().readInt();
         String aPackage = networkStream.getInput().readUTF();
         String anItem = networkStream.getInput().readUTF();
         String aMail = networkStream.getInput().readUTF();
         Character tmpItem = new Character();
         tmpItem.frame = networkStream.getInput().readShort();
         tmpItem.layer = networkStream.getInput().readByte();
         tmpItem.rank = networkStream.getInput().readShort();
         tmpItem.category = networkStream.getInput().readByte();
         tmpItem.name = networkStream.getInput().readUTF();
         tmpItem.marked = networkStream.getInput().readByte();
         tmpItem.frame38 = networkStream.getInput().readByte();
         tmpItem.imageId = networkStream.getInput().readShort();
         tmpItem.phase = networkStream.getInput().readByte();
         tmpItem.hidden = networkStream.getInput().readBoolean();
         tmpItem.dead = networkStream.getInput().readBoolean();
         tmpItem.level = networkStream.getInput().readInt();
         tmpItem.stackCount = networkStream.getInput().readInt();
         byte tmpItemCount = networkStream.getInput().readByte();

         for (int i = 0; i < tmpItemCount; ++i) {
            ItemDesc aUpgradeFee;
            (aUpgradeFee = new ItemDesc()).key = (short) networkStream.getInput().readUnsignedByte();
            networkStream.getInput().readByte();
            aUpgradeFee.primaryId = networkStream.getInput().readInt();
            aUpgradeFee.count = networkStream.getInput().readInt();
            tmpItem.attributes.add(aUpgradeFee);
         }

         tmpItem.facing = networkStream.getInput().readByte();
         MainCanvas.mainMenu.addMessage(aMail, (byte) 8, Labels.LABEL_MAIL, aMessage, tmpItem, aPackage, anItem);
         ++GameScreen.alertLevel;
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Each chunk is an index and a short-prefixed byte block passed to RandomUtil.loadChunk. Actors
    * are refreshed once after every chunk has loaded, and not at all if a chunk fails to read.
    */
   public static void loadMapTiles(PacketBuffer networkStream) {
      try {
         RandomUtil.loadMode = networkStream.getInput().readByte();
         int tmpSize = networkStream.getInput().readInt();

         for (int i = 0; i < tmpSize; ++i) {
            short tmpIndex = networkStream.getInput().readShort();
            short aChunkLength;
            byte[] aChunk = new byte[aChunkLength = networkStream.getInput().readShort()];
            networkStream.getInput().read(aChunk);
            RandomUtil.loadChunk(aChunk, tmpIndex);
         }

         Actor.refreshAll();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Rebuilds GameMenu.itemList from NPC records in their own layout. Each has an id, name, rank,
    * category, image id, phase, level, race index, attributes, facing, equipment slot shorts, and
    * a count of strings that are read and dropped. The menu is switched to after each record, so
    * an empty packet clears GameMenu.itemList without showing it.
    */
   public static void loadNpcList(PacketBuffer networkStream) {
      try {
         GameMenu.itemList.clear();
         byte tmpSize = networkStream.getInput().readByte();

         for (int i = 0; i < tmpSize; ++i) {
            Character aCharacter;
            (aCharacter = new Character()).frame = networkStream.getInput().readShort();
            aCharacter.showStatValue = true;
            aCharacter.name = networkStream.getInput().readUTF();
            aCharacter.rank = networkStream.getInput().readShort();
            aCharacter.category = networkStream.getInput().readByte();
            aCharacter.imageId = networkStream.getInput().readShort();
            aCharacter.phase = networkStream.getInput().readByte();
            aCharacter.level = networkStream.getInput().readInt();
            aCharacter.raceIndex = networkStream.getInput().readByte();
            byte aLength = networkStream.getInput().readByte();

            for (int j = 0; j < aLength; ++j) {
               ItemDesc anAttribute = new ItemDesc();
               anAttribute.key = (short) networkStream.getInput().readUnsignedByte();
               networkStream.getInput().readByte();
               anAttribute.primaryId = networkStream.getInput().readInt();
               anAttribute.count = networkStream.getInput().readInt();
               aCharacter.attributes.add(anAttribute);
            }

            aCharacter.facing = networkStream.getInput().readByte();
            byte aBattleItemsLength;
            short[] aBattleItems = new short[aBattleItemsLength = networkStream.getInput().readByte()];

            for (int j = 0; j < aBattleItemsLength; ++j) {
               aBattleItems[j] = networkStream.getInput().readShort();
            }

            aCharacter.equipSlots = aBattleItems;
            String[] aCurrencies = new String[networkStream.getInput().readByte()];

            for (int j = 0; j < aCurrencies.length; ++j) {
               aCurrencies[j] = networkStream.getInput().readUTF();
            }

            GameMenu.itemList.add(aCharacter);
            GameMenu.getInstance().switchTo(MainCanvas.gameMenu);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Syncs the bag and related Copier state; the first byte chooses the mode. Modes 0 and 3 reload
    * the bag, and 1 and 4 set title, count and mode, with 4 also reading an extra short. Mode 2
    * selects a type, 5 reloads otherList, and 6 closes the menu.
    */
   public static void handleBagSync(PacketBuffer networkStream) {
      try {
         byte aMode = networkStream.getInput().readByte();
         switch (aMode) {
            case 0: {
               // Mode 0 drops a short before an unsigned item count, so it allows up to 255 items.
               // Records use the common layout plus a slot byte. A slot other than -1 also appends
               // the item to Copier.groupList, which this method never clears.
               Copier.bagList.clear();
               networkStream.getInput().readShort();
               int tmpBag = networkStream.getInput().readUnsignedByte();

               for (int i = 0; i < tmpBag; ++i) {
                  Character tmpItem = new Character();
                  tmpItem.frame = networkStream.getInput().readShort();
                  tmpItem.layer = networkStream.getInput().readByte();
                  tmpItem.rank = networkStream.getInput().readShort();
                  tmpItem.category = networkStream.getInput().readByte();
                  tmpItem.name = networkStream.getInput().readUTF();
                  tmpItem.marked = networkStream.getInput().readByte();
                  tmpItem.frame38 = networkStream.getInput().readByte();
                  tmpItem.imageId = networkStream.getInput().readShort();
                  tmpItem.phase = networkStream.getInput().readByte();
                  tmpItem.hidden = networkStream.getInput().readBoolean();
                  tmpItem.dead = networkStream.getInput().readBoolean();
                  tmpItem.level = networkStream.getInput().readInt();
                  tmpItem.stackCount = networkStream.getInput().readInt();
                  byte anAttributeCount = networkStream.getInput().readByte();

                  for (int j = 0; j < anAttributeCount; ++j) {
                     ItemDesc aUpgradeFee;
                     (aUpgradeFee = new ItemDesc()).key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aUpgradeFee.primaryId = networkStream.getInput().readInt();
                     aUpgradeFee.count = networkStream.getInput().readInt();
                     tmpItem.attributes.add(aUpgradeFee);
                  }

                  tmpItem.facing = networkStream.getInput().readByte();
                  tmpItem.slot = networkStream.getInput().readByte();
                  if (tmpItem.slot != -1) {
                     Copier.groupList.add(tmpItem);
                  }

                  // Until Copier.ready is set, a new record with the same name as the selected
                  // item replaces it and the item view is refreshed. Mode 3 sets ready after its
                  // load, so later loads stop replacing the selection.
                  if (!Copier.ready && Copier.selectedItem != null && Copier.selectedItem.name.equals(tmpItem.name)) {
                     Copier.selectedItem = tmpItem;
                     Copier.getInstance().refreshItem();
                  }

                  Copier.bagList.add(tmpItem);
               }

               Copier.bagLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 1:
               Copier.title = networkStream.getInput().readUTF();
               Copier.count = networkStream.getInput().readInt();
               Copier.mode = networkStream.getInput().readByte();
               return;
            case 2: {
               byte tmpType = networkStream.getInput().readByte();
               Copier.getInstance().select(tmpType);
               return;
            }
            // Same as mode 0 without the leading short, and it marks Copier ready at the end.
            case 3: {
               Copier.bagList.clear();
               int tmpUser = networkStream.getInput().readUnsignedByte();

               for (int i = 0; i < tmpUser; ++i) {
                  Character tmpTemp = new Character();
                  tmpTemp.frame = networkStream.getInput().readShort();
                  tmpTemp.layer = networkStream.getInput().readByte();
                  tmpTemp.rank = networkStream.getInput().readShort();
                  tmpTemp.category = networkStream.getInput().readByte();
                  tmpTemp.name = networkStream.getInput().readUTF();
                  tmpTemp.marked = networkStream.getInput().readByte();
                  tmpTemp.frame38 = networkStream.getInput().readByte();
                  tmpTemp.imageId = networkStream.getInput().readShort();
                  tmpTemp.phase = networkStream.getInput().readByte();
                  tmpTemp.hidden = networkStream.getInput().readBoolean();
                  tmpTemp.dead = networkStream.getInput().readBoolean();
                  tmpTemp.level = networkStream.getInput().readInt();
                  tmpTemp.stackCount = networkStream.getInput().readInt();
                  byte tmpId = networkStream.getInput().readByte();

                  for (int j = 0; j < tmpId; ++j) {
                     ItemDesc aSellFee;
                     (aSellFee = new ItemDesc()).key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aSellFee.primaryId = networkStream.getInput().readInt();
                     aSellFee.count = networkStream.getInput().readInt();
                     tmpTemp.attributes.add(aSellFee);
                  }

                  tmpTemp.facing = networkStream.getInput().readByte();
                  tmpTemp.slot = networkStream.getInput().readByte();
                  if (tmpTemp.slot != -1) {
                     Copier.groupList.add(tmpTemp);
                  }

                  if (!Copier.ready && Copier.selectedItem != null && Copier.selectedItem.name.equals(tmpTemp.name)) {
                     Copier.selectedItem = tmpTemp;
                     Copier.getInstance().refreshItem();
                  }

                  Copier.bagList.add(tmpTemp);
               }

               Copier.bagLoaded = true;
               Copier.ready = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 4:
               Copier.title = networkStream.getInput().readUTF();
               Copier.count = networkStream.getInput().readInt();
               Copier.mode = networkStream.getInput().readByte();
               Copier.extraValue = networkStream.getInput().readShort();
               return;
            // Mode 5 records stop after the attributes, with no facing or slot byte. The selected
            // other item is swapped for a same-named record only when otherLoaded was already true
            // before this packet.
            case 5: {
               byte tmpUser = networkStream.getInput().readByte();
               Copier.otherList.clear();

               for (int i = 0; i < tmpUser; ++i) {
                  Character aBeltItem = new Character();
                  aBeltItem.frame = networkStream.getInput().readShort();
                  aBeltItem.layer = networkStream.getInput().readByte();
                  aBeltItem.rank = networkStream.getInput().readShort();
                  aBeltItem.category = networkStream.getInput().readByte();
                  aBeltItem.name = networkStream.getInput().readUTF();
                  aBeltItem.marked = networkStream.getInput().readByte();
                  aBeltItem.frame38 = networkStream.getInput().readByte();
                  aBeltItem.imageId = networkStream.getInput().readShort();
                  aBeltItem.phase = networkStream.getInput().readByte();
                  aBeltItem.hidden = networkStream.getInput().readBoolean();
                  aBeltItem.dead = networkStream.getInput().readBoolean();
                  aBeltItem.level = networkStream.getInput().readInt();
                  aBeltItem.stackCount = networkStream.getInput().readInt();
                  byte tmpId = networkStream.getInput().readByte();

                  for (int j = 0; j < tmpId; ++j) {
                     ItemDesc aUpgradeFee;
                     (aUpgradeFee = new ItemDesc()).key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aUpgradeFee.primaryId = networkStream.getInput().readInt();
                     aUpgradeFee.count = networkStream.getInput().readInt();
                     aBeltItem.attributes.add(aUpgradeFee);
                  }

                  Copier.otherList.add(aBeltItem);
                  if (Copier.otherLoaded && Copier.selectedOther != null && Copier.selectedOther.name.equals(aBeltItem.name)) {
                     Copier.selectedOther = aBeltItem;
                  }
               }

               Copier.otherLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 6:
               Copier.getInstance().closeMenu();
               return;
            default:
               break;
         }
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Handles party data by code: -1 rebuilds the party panel, 1 adds a party message and raises
    * the alert level, and 0, 11 and other codes do nothing. The rebuild counts groups and their
    * aliases into pendingOffset, so one group with 4 aliases gives 5. It then reads members, menu
    * labels and tab names before showing the panel.
    */
   public static void handleServerInfo(PacketBuffer networkStream) {
      try {
         byte aCode = networkStream.getInput().readByte();
         switch (aCode) {
            case -1: {
               PartyPanel.memberList.clear();
               PartyPanel.groupList.clear();
               PartyPanel.menuLabels = null;
               PartyPanel.tabNames = null;
               ObjectList aGroupList = new ObjectList();
               byte aGroupCount = networkStream.getInput().readByte();
               int aPartySize = 0 + aGroupCount;

               for (int i = 0; i < aGroupCount; ++i) {
                  NameEntry anItem;
                  (anItem = new NameEntry()).name = networkStream.getInput().readUTF();
                  byte aLength = networkStream.getInput().readByte();
                  aPartySize += aLength;
                  anItem.aliases = new String[aLength];

                  for (int j = 0; j < aLength; ++j) {
                     anItem.aliases[j] = networkStream.getInput().readUTF();
                  }

                  aGroupList.add(anItem);
               }

               PartyPanel.pendingOffset = aPartySize;
               PartyPanel.groupList = aGroupList;
               ObjectList aMemberList = new ObjectList();
               int aMemberCount = networkStream.getInput().readUnsignedByte();

               // Each member is a name, an unsigned level byte, a role string, a points int, a
               // grade byte and an icon short.
               for (int j = 0; j < aMemberCount; ++j) {
                  Actor aMember;
                  ((Creature) (aMember = new Actor())).displayName = networkStream.getInput().readUTF();
                  aMember.memberLevel = (short) networkStream.getInput().readUnsignedByte();
                  aMember.memberRole = networkStream.getInput().readUTF();
                  aMember.memberPoints = networkStream.getInput().readInt();
                  aMember.grade = networkStream.getInput().readByte();
                  aMember.iconId = networkStream.getInput().readShort();
                  aMemberList.add(aMember);
               }

               PartyPanel.memberList = aMemberList;
               byte aMenuLabelsLength;
               PartyPanel.menuLabels = new String[aMenuLabelsLength = networkStream.getInput().readByte()];

               for (int k = 0; k < aMenuLabelsLength; ++k) {
                  PartyPanel.menuLabels[k] = networkStream.getInput().readUTF();
               }

               byte aMenuNamesLength;
               PartyPanel.tabNames = new String[aMenuNamesLength = networkStream.getInput().readByte()];

               for (int k = 0; k < aMenuNamesLength; ++k) {
                  PartyPanel.tabNames[k] = networkStream.getInput().readUTF();
               }

               PartyPanel.getInstance().switchTo(MainCanvas.gameMenu);
               return;
            }
            case 0:
               return;
            case 1: {
               String aMessage = networkStream.getInput().readUTF();
               MainCanvas.mainMenu.addMessage(aMessage, (byte) 5, Labels.LABEL_PARTY, 0);
               ++GameScreen.alertLevel;
               return;
            }
            case 11:
               return;
            default:
               break;
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Loads trade or store lists for Copier. Before the command byte is read, capacity is set to 0
    * and otherList is emptied, for every command, including slot updates and close. Records use
    * the common layout but end with a slot byte instead of facing. Command 0 also reads a capacity
    * and marks trade loaded, 2 marks trade loaded without a capacity, 4 marks store loaded, 1
    * updates one slot and 3 closes the menu.
    */
   public static void handleTradeSync(PacketBuffer networkStream) {
      try {
         Copier.getInstance().capacity = 0;
         Copier.otherList.clear();
         byte aCommand = networkStream.getInput().readByte();
         switch (aCommand) {
            case 0: {
               int aCapacity = networkStream.getInput().readUnsignedByte();
               Copier.getInstance().capacity = aCapacity;
               byte aCount = networkStream.getInput().readByte();

               for (int i = 0; i < aCount; ++i) {
                  Character aCharacter;
                  (aCharacter = new Character()).frame = networkStream.getInput().readShort();
                  aCharacter.layer = networkStream.getInput().readByte();
                  aCharacter.rank = networkStream.getInput().readShort();
                  aCharacter.category = networkStream.getInput().readByte();
                  aCharacter.name = networkStream.getInput().readUTF();
                  aCharacter.marked = networkStream.getInput().readByte();
                  aCharacter.frame38 = networkStream.getInput().readByte();
                  aCharacter.imageId = networkStream.getInput().readShort();
                  aCharacter.phase = networkStream.getInput().readByte();
                  aCharacter.hidden = networkStream.getInput().readBoolean();
                  aCharacter.dead = networkStream.getInput().readBoolean();
                  aCharacter.level = networkStream.getInput().readInt();
                  aCharacter.stackCount = networkStream.getInput().readInt();
                  byte aLength = networkStream.getInput().readByte();

                  for (int j = 0; j < aLength; ++j) {
                     ItemDesc aDesc = new ItemDesc();
                     aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aDesc.primaryId = networkStream.getInput().readInt();
                     aDesc.count = networkStream.getInput().readInt();
                     aCharacter.attributes.add(aDesc);
                  }

                  aCharacter.slot = networkStream.getInput().readByte();
                  Copier.otherList.add(aCharacter);
               }

               Copier.tradeLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 1: {
               byte aSlotIndex = networkStream.getInput().readByte();
               short tmpDurability = networkStream.getInput().readShort();
               Copier.getInstance().updateSlot(aSlotIndex, tmpDurability);
               return;
            }
            case 2: {
               byte aCount = networkStream.getInput().readByte();

               for (int j = 0; j < aCount; ++j) {
                  Character aTradeItem = new Character();
                  aTradeItem.frame = networkStream.getInput().readShort();
                  aTradeItem.layer = networkStream.getInput().readByte();
                  aTradeItem.rank = networkStream.getInput().readShort();
                  aTradeItem.category = networkStream.getInput().readByte();
                  aTradeItem.name = networkStream.getInput().readUTF();
                  aTradeItem.marked = networkStream.getInput().readByte();
                  aTradeItem.frame38 = networkStream.getInput().readByte();
                  aTradeItem.imageId = networkStream.getInput().readShort();
                  aTradeItem.phase = networkStream.getInput().readByte();
                  aTradeItem.hidden = networkStream.getInput().readBoolean();
                  aTradeItem.dead = networkStream.getInput().readBoolean();
                  aTradeItem.level = networkStream.getInput().readInt();
                  aTradeItem.stackCount = networkStream.getInput().readInt();
                  byte anAttributeCount = networkStream.getInput().readByte();

                  for (int k = 0; k < anAttributeCount; ++k) {
                     ItemDesc aDesc = new ItemDesc();
                     aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aDesc.primaryId = networkStream.getInput().readInt();
                     aDesc.count = networkStream.getInput().readInt();
                     aTradeItem.attributes.add(aDesc);
                  }

                  aTradeItem.slot = networkStream.getInput().readByte();
                  Copier.otherList.add(aTradeItem);
               }

               Copier.tradeLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 3:
               Copier.getInstance().closeMenu();
               return;
            case 4: {
               byte aCount = networkStream.getInput().readByte();

               for (int i = 0; i < aCount; ++i) {
                  Character aStoreItem = new Character();
                  aStoreItem.frame = networkStream.getInput().readShort();
                  aStoreItem.layer = networkStream.getInput().readByte();
                  aStoreItem.rank = networkStream.getInput().readShort();
                  aStoreItem.category = networkStream.getInput().readByte();
                  aStoreItem.name = networkStream.getInput().readUTF();
                  aStoreItem.marked = networkStream.getInput().readByte();
                  aStoreItem.frame38 = networkStream.getInput().readByte();
                  aStoreItem.imageId = networkStream.getInput().readShort();
                  aStoreItem.phase = networkStream.getInput().readByte();
                  aStoreItem.hidden = networkStream.getInput().readBoolean();
                  aStoreItem.dead = networkStream.getInput().readBoolean();
                  aStoreItem.level = networkStream.getInput().readInt();
                  aStoreItem.stackCount = networkStream.getInput().readInt();
                  byte anAttributeCount = networkStream.getInput().readByte();

                  for (int k = 0; k < anAttributeCount; ++k) {
                     ItemDesc aDesc = new ItemDesc();
                     aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aDesc.primaryId = networkStream.getInput().readInt();
                     aDesc.count = networkStream.getInput().readInt();
                     aStoreItem.attributes.add(aDesc);
                  }

                  aStoreItem.slot = networkStream.getInput().readByte();
                  Copier.otherList.add(aStoreItem);
               }

               Copier.storeLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            default:
               break;
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * The three arguments are read left to right: a byte, a short, then an int.
    */
   public static void handleSystemAlert(PacketBuffer networkStream) {
      try {
         GameScreen.showLevelUp(networkStream.getInput().readByte(), networkStream.getInput().readShort(), networkStream.getInput().readInt());
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * Reports a pet's action. It reads a source id, an action type, and entries of target id,
    * layer, delta and new value. Found targets get the new value, and deltas stay by entry index.
    * An optional short that defaults to 30 follows. The source is looked up with findPetById, and
    * only a pet that is found receives onAction.
    */
   public static void handleCombatResult(PacketBuffer networkStream) {
      try {
         short aSourceFrame = networkStream.getInput().readShort();
         byte aType = networkStream.getInput().readByte();
         byte aCount = networkStream.getInput().readByte();
         ObjectList tmpEntityList = new ObjectList();
         int[] deltaValues = new int[aCount];

         for (int i = 0; i < aCount; ++i) {
            short aFrame = networkStream.getInput().readShort();
            byte aLayer = networkStream.getInput().readByte();
            deltaValues[i] = networkStream.getInput().readInt();
            int newValue = networkStream.getInput().readInt();
            Entity aEntity;
            if ((aEntity = MainCanvas.gameMenu.findUnitById(aFrame, aLayer)) != null) {
               aEntity.setLevel(newValue);
               tmpEntityList.add(aEntity);
            }
         }

         short aNumber;
         try {
            aNumber = networkStream.getInput().readShort();
         } catch (Exception ex) {
            aNumber = 30;
         }

         Entity aSourceUnit;
         if ((aSourceUnit = GameScreen.findPetById(aSourceFrame)) != null) {
            aSourceUnit.onAction(aType, tmpEntityList, deltaValues, aNumber);
         }
      } catch (Exception ex) {
         // no-op
      }
   }

   /**
    * Command 0 resets count to 0, sets the tab, empties otherList, then reads a capacity and item
    * records ending in a slot byte. It then reads count as an int and marks the store loaded.
    * Command 1 puts its short into slot 0, and command 2 replaces the capacity with a short.
    */
   public static void handleInventorySync(PacketBuffer networkStream) {
      try {
         byte aCommand = networkStream.getInput().readByte();
         switch (aCommand) {
            case 0: {
               Copier.count = 0;
               byte aTabIndex = networkStream.getInput().readByte();
               Copier.getInstance().tabIndex = aTabIndex;
               Copier.otherList.clear();
               int aCapacity = networkStream.getInput().readUnsignedByte();
               Copier.getInstance().capacity = aCapacity;
               byte anAmount = networkStream.getInput().readByte();

               for (int j1 = 0; j1 < anAmount; ++j1) {
                  Character tmpItem = new Character();
                  tmpItem.frame = networkStream.getInput().readShort();
                  tmpItem.layer = networkStream.getInput().readByte();
                  tmpItem.rank = networkStream.getInput().readShort();
                  tmpItem.category = networkStream.getInput().readByte();
                  tmpItem.name = networkStream.getInput().readUTF();
                  tmpItem.marked = networkStream.getInput().readByte();
                  tmpItem.frame38 = networkStream.getInput().readByte();
                  tmpItem.imageId = networkStream.getInput().readShort();
                  tmpItem.phase = networkStream.getInput().readByte();
                  tmpItem.hidden = networkStream.getInput().readBoolean();
                  tmpItem.dead = networkStream.getInput().readBoolean();
                  tmpItem.level = networkStream.getInput().readInt();
                  tmpItem.stackCount = networkStream.getInput().readInt();
                  byte aQuestSize = networkStream.getInput().readByte();

                  for (int aQuestId = 0; aQuestId < aQuestSize; ++aQuestId) {
                     ItemDesc aDesc = new ItemDesc();
                     aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                     networkStream.getInput().readByte();
                     aDesc.primaryId = networkStream.getInput().readInt();
                     aDesc.count = networkStream.getInput().readInt();
                     tmpItem.attributes.add(aDesc);
                  }

                  tmpItem.slot = networkStream.getInput().readByte();
                  Copier.otherList.add(tmpItem);
               }

               Copier.count = networkStream.getInput().readInt();
               Copier.storeLoaded = true;
               Copier.getInstance().attach(MainCanvas.gameMenu);
               return;
            }
            case 1: {
               short aLevel1 = networkStream.getInput().readShort();
               Copier.getInstance().setSlotValue(0, aLevel1);
               return;
            }
            case 2: {
               short aCapacity = networkStream.getInput().readShort();
               Copier.getInstance().capacity = aCapacity;
               return;
            }
            default:
               break;
         }
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Only command 0 is handled: it reads an id, a type byte and an int, and for a unit found by
    * findAnyById it calls onMove with the type and the int.
    */
   public static void handleUpdateStat(PacketBuffer networkStream) {
      try {
         byte aCommandType = networkStream.getInput().readByte();
         switch (aCommandType) {
            case 0: {
               short tmpFrame = networkStream.getInput().readShort();
               byte aType = networkStream.getInput().readByte();
               int aDamage = networkStream.getInput().readInt();
               Entity aUnit;
               if ((aUnit = MainCanvas.gameMenu.findAnyById(tmpFrame)) != null) {
                  aUnit.onMove(aType, aDamage);
                  return;
               }
               break;
            }
            default:
               return;
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Command 0 replaces the portal id list, empties portalItems and reads an optional item count.
    * If the count is absent, portalItems refers to Actor.EMPTY_LIST. A positive count reads
    * records in the common layout without a facing byte, and zero leaves the emptied list.
    */
   public static void handleTeleportList(PacketBuffer networkStream) {
      try {
         byte portalCommand = networkStream.getInput().readByte();
         switch (portalCommand) {
            case 0: {
               byte tmpSize = networkStream.getInput().readByte();
               Copier.portalIds = new short[tmpSize];

               for (int i = 0; i < tmpSize; ++i) {
                  Copier.portalIds[i] = networkStream.getInput().readShort();
               }

               Copier.portalItems.clear();
               byte aSize;

               try {
                  aSize = networkStream.getInput().readByte();
               } catch (Exception ex) {
                  aSize = -1;
               }

               if (aSize == -1) {
                  Copier.portalItems = Actor.EMPTY_LIST;
               }

               if (aSize > 0) {
                  for (int i = 0; i < aSize; ++i) {
                     Character aCharacter;
                     (aCharacter = new Character()).frame = networkStream.getInput().readShort();
                     aCharacter.layer = networkStream.getInput().readByte();
                     aCharacter.rank = networkStream.getInput().readShort();
                     aCharacter.category = networkStream.getInput().readByte();
                     aCharacter.name = networkStream.getInput().readUTF();
                     aCharacter.marked = networkStream.getInput().readByte();
                     aCharacter.frame38 = networkStream.getInput().readByte();
                     aCharacter.imageId = networkStream.getInput().readShort();
                     aCharacter.phase = networkStream.getInput().readByte();
                     aCharacter.hidden = networkStream.getInput().readBoolean();
                     aCharacter.dead = networkStream.getInput().readBoolean();
                     aCharacter.level = networkStream.getInput().readInt();
                     aCharacter.stackCount = networkStream.getInput().readInt();
                     byte aLength = networkStream.getInput().readByte();

                     for (int j = 0; j < aLength; ++j) {
                        ItemDesc aDesc = new ItemDesc();
                        aDesc.key = (short) networkStream.getInput().readUnsignedByte();
                        networkStream.getInput().readByte();
                        aDesc.primaryId = networkStream.getInput().readInt();
                        aDesc.count = networkStream.getInput().readInt();
                        aCharacter.attributes.add(aDesc);
                     }

                     Copier.portalItems.add(aCharacter);
                  }
                  return;
               }
               break;
            }
            default:
               return;
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Handles the buttons created in this class. Commands 0 and 1 answer askConfirm with the stored
    * id and type and a reply byte of 1 or 0. Command 2 advances startDialog's pages. With three
    * pages, the first Next shows page 1 with another Next. The second Next reaches the last index,
    * 2, and shows page 2 with no button and the final flag set. Other ids do nothing.
    */
   public final void onCommand(int anId, Object aCommand) {
      switch (anId) {
         case 0:
            MainCanvas.clearDialog();
            PacketSender.getInstance().sendShortBytesB(this.selectId, this.selectType, (byte) 1);
            return;
         case 1:
            MainCanvas.clearDialog();
            PacketSender.getInstance().sendShortBytesB(this.selectId, this.selectType, (byte) 0);
            return;
         case 2:
            ItemInfo tmpItem = (ItemInfo) aCommand;
            ItemInfo tmpItemProfile = new ItemInfo();
            ++GameScreen.currentMode;
            // The test uses length minus 1, so the closing page is the one whose index equals the
            // last index of menuLabels.
            if (GameScreen.currentMode >= GameScreen.menuLabels.length - 1) {
               MainCanvas.showDialog(GameScreen.menuLabels[GameScreen.currentMode], (MenuEntry) null, tmpItem.score, true);
               return;
            }

            tmpItemProfile.score = tmpItem.score;
            MenuEntry aNextEntry = new MenuEntry(Labels.LABEL_NEXT, this, 2, tmpItemProfile);
            MainCanvas.showDialog(GameScreen.menuLabels[GameScreen.currentMode], aNextEntry, tmpItemProfile.score, false);
            break;
         default:
            break;
      }
   }

   /**
    * Stores a single boolean in GameScreen.saveFlag; a failed read leaves it unchanged.
    */
   public static void handleSaveFlag(PacketBuffer networkStream) {
      try {
         GameScreen.saveFlag = networkStream.getInput().readBoolean();
      } catch (Exception ex) {
         // no-op
      }

   }

   /**
    * Drops both static fields. initStatics must run again before loadImage can record debug
    * images, because that step adds to itemList.
    */
   public static void clearStatics() {
      shortIds = null;
      itemList = null;
   }

   static {
      // Runs once when the class loads: the class is registered with Static, then initStatics
      // prepares the fields.
      Static.regClass(17);
      MessageHandler.initStatics();
   }

   /**
    * Resets shortIds to null and gives itemList a new, empty list.
    */
   public static void initStatics() {
      shortIds = (short[])null;
      itemList = new ObjectList();
   }
}
