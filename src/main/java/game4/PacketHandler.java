/*
 * Turns incoming server packets into client state. Each on* method reads its fields from
 * packet.getInput() in a fixed order and writes them into shared static holders such as
 * Game.world, GameScreen3, GameScreen2, Player, ItemDb, Config and IconCache, or opens a screen or
 * dialog. That read order is the wire format, so adding, dropping or reordering one read shifts
 * every field after it. Each handler wraps its reads in a try block, so a short or malformed
 * packet stops parsing there and keeps whatever was already applied. Several trailing fields sit
 * in their own try with a default, so shorter packets still parse. The only instance state,
 * confirmId and confirmType, links onConfirmDialog to onEvent, which answers through PacketSender.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Implements UiCallback so that the Ok and cancel entries of the confirm dialog and the paged
 * target prompt call back into onEvent with event codes 0, 1 and 2.
 */
public final class PacketHandler implements UiCallback {
   /**
    * Filled by onResetState with a length-prefixed list of shorts; initStatics and clearStatics
    * set it back to null.
    */
   public static short[] shortArray;
   /**
    * Queue of Notice entries, each pairing an image id with its raw bytes, appended by onImageData
    * only while GameUtil.altFont is set; initStatics gives a fresh empty list and clearStatics
    * drops it.
    */
   public static ObjectList objectList;
   /**
    * Id of the request behind the open confirm dialog, stored by onConfirmDialog and sent back by
    * onEvent; a newer dialog overwrites it, so the answer always goes with the latest request.
    */
   public short confirmId;
   /**
    * Type byte sent back alongside confirmId when the dialog is answered.
    */
   public byte confirmType;

   /**
    * Resets the static state to an empty queue and no short list; it runs from the static
    * initializer when the class loads.
    */
   public static void initStatics() {
      shortArray = null;
      objectList = new ObjectList();
   }

   /**
    * Reads a user name and a password as two UTF strings and stores each under its own RMS key. It
    * then stores them again as one combined record through saveCredentials and calls
    * GameScreen2.initSlotsWithFirst. Any failure is swallowed, so a failure after the first
    * putString leaves only the user name saved and skips the remaining steps.
    */
   public final void onCredentials(PacketIO packet) {
      try {
         String user = packet.getInput().readUTF();
         String pass = packet.getInput().readUTF();
         RmsStorage.putString(RmsStorage.KEY_USER, user);
         RmsStorage.putString(RmsStorage.KEY_PASS, pass);
         saveCredentials(user, pass);
         GameScreen2.initSlotsWithFirst();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Packs the credentials as a boolean true followed by the two strings in DataOutputStream
    * format, where each writeUTF emits a two-byte length and then modified UTF-8 bytes; "ab" and
    * "cd" give 1 + 4 + 4 = 9 bytes. The whole record goes under RmsStorage.KEY_AUTO.
    */
   private static void saveCredentials(String user, String pass) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(stream);

      try {
         out.writeBoolean(true);
         out.writeUTF(user);
         out.writeUTF(pass);
         // DataOutputStream writes straight through to the byte array stream, so toByteArray
         // already holds every field before close.
         RmsStorage.putBytes(RmsStorage.KEY_AUTO, stream.toByteArray());
         out.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Adds or refreshes NPC units from a counted list. Each record carries name, title, subtitle,
    * id, position, a spawn range and direction, a length-prefixed byte array, two shorts and one
    * discarded byte. A known unit of kind 2 with the same id is updated in place. Otherwise a new
    * Mob is built and added at the end of its record. A failure is logged and stops the rest of
    * the list.
    */
   public static void onAddNpcs(PacketIO packet) {
      try {
         // A signed byte: counts go up to 127, and a negative count reads no records.
         byte count = packet.getInput().readByte();

         for(int i = 0; i < count; ++i) {
            String name = packet.getInput().readUTF();
            String title = packet.getInput().readUTF();
            String subtitle = packet.getInput().readUTF();
            short id = packet.getInput().readShort();
            short x = packet.getInput().readShort();
            short y = packet.getInput().readShort();
            short minX = packet.getInput().readShort();
            short maxX = packet.getInput().readShort();
            byte dir = packet.getInput().readByte();
            byte footing = packet.getInput().readByte();
            // A negative length makes the array allocation throw, which ends the whole packet
            // through the catch below.
            short len = packet.getInput().readShort();
            byte[] ar = new byte[len];

            for(int j = 0; j < len; ++j) {
               ar[j] = packet.getInput().readByte();
            }

            short potential = packet.getInput().readShort();
            short extra = packet.getInput().readShort();
            // Trailing byte of each record, read only to keep the stream aligned with the next
            // record.
            packet.getInput().readByte();
            Mob mob = null;
            GameObject npc;
            // Only units of kind 2 are matched; on a match the unit is updated in place and mob
            // stays null, so nothing is added for it below.
            if ((npc = Game.world.findUnitByIdAndKind(id, 2)) != null) {
               npc.update(id, x, y, name, potential, ar, extra);
            } else {
               mob = new Mob(id, x, y, name, potential, ar, extra);
               mob.setLabels(title, subtitle);
            }

            // Applied for every record, new or updated, so after the loop Config holds the spawn
            // values of the last record processed.
            Config.setSpawn(minX, maxX, dir, footing);

            // a dead unit already standing on this spot ends the whole packet
            for(int h = 0; h < Game.world.objects.size(); ++h) {
               // Returning here also drops the new Mob of this record and leaves any later records
               // unread.
               GameObject other = (GameObject)Game.world.objects.get(h);
               if (other != null && other.isDead() && x == other.posX && y == other.posY) {
                  return;
               }
            }

            // Only newly built units are added; updated ones are already in the world list.
            if (mob != null) {
               Game.world.objects.add(mob);
            }
         }
      } catch (Exception e) {
         GameUtil.log("loi ham add npc " + e.toString());
         e.printStackTrace();
      }

   }

   /**
    * Shows a timed option menu. The header gives menu type, an id and a level. Each option is a
    * label plus a lifetime in seconds, and the menu title and timeout follow the options. Type 0
    * goes to the NPC menu listener and type 1 to the general list listener.
    */
   public static void onMenu(PacketIO packet) {
      try {
         byte type = packet.getInput().readByte();
         short id = packet.getInput().readShort();
         byte level = packet.getInput().readByte();
         byte optionCount = packet.getInput().readByte();
         ObjectList options = new ObjectList();

         for(int i = 0; i < optionCount; ++i) {
            String label = packet.getInput().readUTF();
            // Each option expires at now plus seconds times 1000; a value of 30 read at time T
            // gives T + 30000 ms.
            short seconds = packet.getInput().readShort();
            MenuEntry entry = null;
            if (type == 0) {
               // Inside this branch type is always 0, so the ternary yields -1; in the type 1
               // branch below the same expression yields 3.
               entry = new MenuEntry(label, Game.npcListener, type == 0 ? -1 : 3, GameUtil.nowMillis() + seconds * 1000);
            }

            if (type == 1) {
               entry = new MenuEntry(label, Game.menuListener, type == 0 ? -1 : 3, GameUtil.nowMillis() + seconds * 1000);
            }

            // For a type other than 0 or 1 no entry is built, a null is stored, and neither menu
            // is shown after the loop.
            options.add(entry);
         }

         String title = packet.getInput().readUTF();
         // The timeout is read for both types, but only the NPC menu receives it.
         short timeout = packet.getInput().readShort();
         if (type == 0) {
            Game.npcListener.showNpcMenu(options, level, id, title, timeout);
         }

         if (type == 1) {
            Game.menuListener.showList(options, 5, title, level, id);
         }
      } catch (Exception e) {
         GameUtil.log("loi trong ham nhan me nu");
      }

   }

   /**
    * Opens an Ok/cancel confirm dialog for a server request. Open menus close first, then the
    * request id and type are kept on this instance so onEvent can send the answer. The Ok entry
    * carries event 0 and the second entry event 1.
    */
   public final void onConfirmDialog(PacketIO packet) {
      try {
         Game.closeMenus();
         this.confirmId = packet.getInput().readShort();
         this.confirmType = packet.getInput().readByte();
         String message = packet.getInput().readUTF();
         Game.showConfirm(message, new MenuEntry("Ok", this, 0), new MenuEntry("H\u1ee7y", this, 1));
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Shows a chat or system line. The message and its type byte are both read before the empty
    * check, so an empty message still consumes the type. A non-empty message goes to
    * Game.showMessage with its type; type 1 also posts a system notice and a chat box line under
    * Strings.SYSTEM_NAME.
    */
   public static void onChatMessage(PacketIO packet) {
      try {
         String msg = packet.getInput().readUTF();
         byte type = packet.getInput().readByte();
         if (msg.equals("")) {
            return;
         }

         Game.showMessage(msg, type);
         switch(type) {
         case 1:
            Game.noticeBox.addNotice(Strings.SYSTEM_NAME, (byte)0, Strings.SYSTEM_NAME + ": " + Strings.SYSTEM_NAME, 0);
            Game.chatBox.addMessage(Strings.SYSTEM_NAME, Strings.SYSTEM_NAME + ": ", msg, (byte)1, false);
            return;
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Opens the verification dialog. After closing menus it reads the NPC id, a load op and a
    * title. Then comes a counted list where each entry is a title with its op byte, kept in two
    * parallel arrays of the same length, and finally the input field's title and default text.
    * Opening the dialog resets the world's loginTries to 0.
    */
   public static void onVerifyPrompt(PacketIO packet) {
      try {
         Game.closeMenus();
         short npcId = packet.getInput().readShort();
         byte loadOp = packet.getInput().readByte();
         String title = packet.getInput().readUTF();
         byte sizeList = packet.getInput().readByte();
         String[] listTitle = new String[sizeList];
         byte[] listOp = new byte[sizeList];

         for(int i = 0; i < sizeList; ++i) {
            listTitle[i] = packet.getInput().readUTF();
            listOp[i] = packet.getInput().readByte();
         }

         String inputTitle = packet.getInput().readUTF();
         String inputDefault = packet.getInput().readUTF();
         Game.authDialog.showAuth(listTitle, title, listOp, false, loadOp, npcId, inputTitle, inputDefault);
         Game.authDialog.open();
         Game.world.loginTries = 0;
         System.out.println("HIEN LEN NOI DUNG XAC THUC");
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reads a mode byte, four shorts and a flag byte. Flag 0 sets the hero's action mode and passes
    * the four shorts as an offset array in read order. Flag 1 switches to the login screen. Other
    * flag values only consume the fields.
    */
   public static void onSetPosition(PacketIO packet) {
      try {
         byte mode = packet.getInput().readByte();
         short fixedX = packet.getInput().readShort();
         short fixedY = packet.getInput().readShort();
         short marginX = packet.getInput().readShort();
         short marginY = packet.getInput().readShort();
         byte flags = packet.getInput().readByte();
         if (flags == 0) {
            GameScreen3.hero.actionMode = mode;
            short[] offsets = new short[]{fixedX, fixedY, marginX, marginY};
            GameScreen3.hero.applyOffsets(offsets);
         }

         if (flags == 1) {
            LoginScreen.getInstance().activate();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Clears world, list, icon and cache state. Only the short list is read inside the try.
    * Everything after it runs even when reading failed, and an exception thrown there is not
    * caught by this method.
    */
   public static void onResetState(PacketIO packet) {
      try {
         byte len = packet.getInput().readByte();
         // A negative length makes this allocation throw, leaving shortArray as it was before.
         shortArray = new short[len];

         for(int i = 0; i < len; ++i) {
            shortArray[i] = packet.getInput().readShort();
         }
      } catch (Exception e) {
         ;
      }

      // A new Layout is attached to the world with ready left false; onEnterMap attaches its own
      // layout and sets it ready only once the map data is applied.
      Layout layout = new Layout();
      layout.attach(Game.world);
      layout.ready = false;
      Config.reset();
      GameScreen3.currentMode = null;
      GameScreen3.allowSell = false;
      GameScreen2.paused = false;
      // enemyList may be null here, so it is only cleared when present; the same guard applies to
      // the object, bullet and enemy lists below.
      if (GameScreen3.enemyList != null) {
         GameScreen3.enemyList.clear();
      }

      Game.clearWorld();
      CachedData.cache.clear();
      Game.activeDialog = null;
      if (Game.world.objects != null) {
         Game.world.objects.clear();
      }

      if (ObjectLists.bullets != null) {
         ObjectLists.bullets.clear();
      }

      if (ObjectLists.enemies != null) {
         ObjectLists.enemies.clear();
      }

      GameScreen3.statusText = "";
      Game.world.selectedUnit = null;
      // Icon state is reset and both icon maps are emptied, so no icon or effect from before stays
      // cached here.
      IconCache.reset();
      IconCache.effects.clear();
      IconCache.images.clear();
      GameScreen3.imgFrames = null;
      CachedData.cache.clear();
      GameScreen3.effects.clear();
   }

   /**
    * Loads a map and places the hero. It clears the same world, list and dialog state as
    * onResetState, then reads the hero's start tile, map id, status text and map data. Next it
    * builds the exit badges, loads icons and re-adds the hero. When the hero arrives from another
    * map, it turns the hero according to the nearest badge. The trailing timer and chat fields are
    * optional. A failure after the clearing leaves the world empty and the layout not ready.
    */
   public static void onEnterMap(PacketIO packet) {
      try {
         // Defaults that hold until the optional trailing fields are read at the end.
         Game.world.timer = -1;
         Game.world.chatOn = false;
         Game.world.activeList.clear();
         GameScreen3.markList.clear();
         Game.world.deadUnits.clear();
         GameScreen3.activeScreen = null;
         Game.resetView();
         Layout layout = new Layout();
         layout.attach(Game.world);
         Config.reset();
         GameScreen3.currentMode = null;
         GameScreen3.allowSell = false;
         GameScreen2.paused = false;
         if (GameScreen3.enemyList != null) {
            GameScreen3.enemyList.clear();
         }

         Game.clearWorld();
         CachedData.cache.clear();
         Game.activeDialog = null;
         if (Game.world.objects != null) {
            Game.world.objects.clear();
         }

         if (ObjectLists.bullets != null) {
            ObjectLists.bullets.clear();
         }

         if (ObjectLists.enemies != null) {
            ObjectLists.enemies.clear();
         }

         GameScreen3.statusText = "";
         Game.world.selectedUnit = null;
         // Leading short read only to keep the stream aligned.
         packet.getInput().readShort();
         ((GameObject)GameScreen3.hero).posX = (short)(packet.getInput().readUnsignedByte() * 16);
         ((GameObject)GameScreen3.hero).posY = (short)(packet.getInput().readUnsignedByte() * 16);
         // The hero's draw position is set equal to the new logical position, which is the start
         // tile times 16: tile (5, 3) gives (80, 48).
         GameScreen3.hero.drawX = ((GameObject)GameScreen3.hero).posX;
         GameScreen3.hero.drawY = ((GameObject)GameScreen3.hero).posY;
         // mapReady goes false and the hero is flagged for refresh before the new map data is
         // applied.
         Game.world.mapReady = false;
         GameScreen3.hero.needsRefresh = true;
         short mapId = packet.getInput().readShort();
         GameScreen3.statusText = packet.getInput().readUTF();
         short size = packet.getInput().readShort();
         byte[] rmsArr = null;
         // A size of zero or less passes null as the map data; a positive size is read in one
         // block.
         if (size > 0) {
            rmsArr = new byte[size];
            packet.getInput().read(rmsArr);
         }

         Config.setMapData(mapId, rmsArr);
         GameScreen3.abilities = null;
         byte npcCount = packet.getInput().readByte();
         // One Badge per entry; a negative count throws and ends the handler here.
         GameScreen3.abilities = new Badge[npcCount];

         for(int x = 0; x < npcCount; ++x) {
            Badge nb = new Badge();
            nb.offsetX = packet.getInput().readShort();
            nb.offsetY = packet.getInput().readShort();
            // Sorts each badge by where it sits on the map in pixels, which are tiles times 16. A
            // badge more than 100 px from both the top and the bottom edge is a left badge
            // (colorIndex 0) when its x is at most half the map width, and a right badge (1)
            // otherwise. Any other badge is a top badge (2) in the upper half and a bottom badge
            // (3) below it. On a 40 x 30 tile map, half the width is 320 and the band is 100 to
            // 380, so (100, 200) is a left badge drawn at (92, 182).
            if (nb.offsetX <= Config.mapWidth * 16 / 2 && nb.offsetY > 100 && nb.offsetY < Config.mapHeight * 16 - 100) {
               nb.colorIndex = 0;
               nb.drawX = nb.offsetX - 8;
               nb.drawY = nb.offsetY - 18;
               nb.size = 0;
               nb.cellWidth = -1;
            } else if (nb.offsetX > Config.mapWidth * 16 / 2 && nb.offsetY > 100 && nb.offsetY < Config.mapHeight * 16 - 100) {
               nb.colorIndex = 1;
               nb.size = 1;
               nb.drawX = nb.offsetX + 8;
               nb.drawY = nb.offsetY - 18;
               nb.cellWidth = 1;
            } else if (nb.offsetY < Config.mapHeight * 16 / 2) {
               nb.offsetY -= 10;
               nb.colorIndex = 2;
               nb.size = 2;
               nb.drawX = nb.offsetX;
               nb.drawY = nb.offsetY + 10;
               nb.cellHeight = -1;
            } else {
               nb.colorIndex = 3;
               nb.size = 2;
               nb.drawX = nb.offsetX;
               nb.drawY = nb.offsetY - 20;
               nb.cellHeight = 1;
            }

            nb.caption = packet.getInput().readUTF();
            GameScreen3.abilities[x] = nb;
         }

         Config.flagW = packet.getInput().readBoolean();
         // Read as unsigned, so the value lies in 0 to 255.
         GameScreen3.difficulty = packet.getInput().readUnsignedByte();
         // Cleared before loading, so only icons from this packet remain afterwards.
         IconCache.reset();
         byte listCount = packet.getInput().readByte();

         for(int i = 0; i < listCount; ++i) {
            short iconId = packet.getInput().readShort();
            short sz;
            // A size of zero or less carries no image bytes, so no icon is added for that id.
            if ((sz = packet.getInput().readShort()) > 0) {
               byte[] imgData = new byte[sz];
               packet.getInput().read(imgData);
               IconCache.addIcon(iconId, imgData);
            }
         }

         // the byte is read but the previous value is kept
         byte savedFlagX = Config.flagX;
         Config.flagX = packet.getInput().readByte();
         Config.flagX = savedFlagX;
         // firstRun is cleared and the hero's motion, flag and pending target are reset, so the
         // hero starts still on the new map.
         Game.world.firstRun = false;
         GameScreen3.hero.resetMotion();
         GameScreen3.hero.setFlag(0);
         GameScreen3.hero.pendingTarget = null;
         // The object list was cleared above, so the hero has to be added back to be in the world
         // list.
         Game.world.objects.add(GameScreen3.hero);
         int cheapestIndex = 0;
         // The facing choice runs only when badges exist, selling is off, and focusIndex is set
         // and differs from Config.currentMap. focusIndex is set to the current map below, so a
         // repeat entry into the same map skips it.
         if (GameScreen3.abilities != null && GameScreen3.abilities.length > 0 && !GameScreen3.allowSell && GameScreen3.focusIndex != -1 && GameScreen3.focusIndex != Config.currentMap) {
            // Starts at 10,000,000, so the first badge closer than that becomes the candidate; the
            // strict comparison keeps the earliest badge on a tie.
            int cheapestDistance = 10000000;

            for(int i = 0; i < GameScreen3.abilities.length; ++i) {
               if (Geometry2.distance(((GameObject)GameScreen3.hero).posX, ((GameObject)GameScreen3.hero).posY, GameScreen3.abilities[i].offsetX, GameScreen3.abilities[i].offsetY) < cheapestDistance) {
                  cheapestDistance = Geometry2.distance(((GameObject)GameScreen3.hero).posX, ((GameObject)GameScreen3.hero).posY, GameScreen3.abilities[i].offsetX, GameScreen3.abilities[i].offsetY);
                  cheapestIndex = i;
               }
            }

            // Maps the nearest badge's side to an action state: left gives 3, right 2, top 0, and
            // bottom or any other index 1. A hero landing nearest a left badge ends with
            // actionState 3.
            switch(GameScreen3.abilities[cheapestIndex].colorIndex) {
            case 0:
               GameScreen3.hero.actionState = 3;
               break;
            case 1:
               GameScreen3.hero.actionState = 2;
               break;
            case 2:
               GameScreen3.hero.actionState = 0;
               break;
            default:
               GameScreen3.hero.actionState = 1;
            }
         }

         // Recorded so the next map entry can tell whether the hero changed maps.
         GameScreen3.focusIndex = Config.currentMap;
         // The new layout becomes ready only now, after map, badges and icons are applied.
         layout.ready = true;
         GameScreen3.hero.loaded = true;

         // Optional trailing timer and chat flag. If either read fails, both fall back to -1 and
         // false, even when the timer itself was read.
         try {
            Game.world.timer = packet.getInput().readInt();
            Game.world.chatOn = packet.getInput().readBoolean();
         } catch (Exception e) {
            Game.world.timer = -1;
            Game.world.chatOn = false;
         }

         // Chat mode starts only when the packet turned it on.
         if (Game.world.chatOn) {
            Game.world.beginChat();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Creates or moves a unit. A unit already known by id and kind is only moved and given the new
    * mode; its state byte is ignored and no label is read, and for the hero the pending target is
    * also dropped. Otherwise GameScreen3.createUnit builds the unit, and for kind above 2 the
    * state is applied and a label string is read. Template 88 of kind 1 becomes both the dialog
    * target and the selected unit.
    */
   public static void onActorSpawn(PacketIO packet) {
      try {
         byte kind = packet.getInput().readByte();
         short templateId = packet.getInput().readShort();
         short unitId = packet.getInput().readShort();
         short x = packet.getInput().readShort();
         short y = packet.getInput().readShort();
         byte mode = packet.getInput().readByte();
         byte state = packet.getInput().readByte();
         GameObject unit;
         if ((unit = Game.world.findUnitByIdAndKind(unitId, kind)) != null) {
            if (unit.equals(GameScreen3.hero)) {
               GameScreen3.hero.pendingTarget = null;
            }

            unit.setPosition(x, y);
            unit.setMode(mode);
            return;
         }

         GameObject created;
         // The label is read only for created units of kind greater than 2, so no label is
         // expected for other units.
         if ((created = GameScreen3.createUnit(kind, templateId, unitId, x, y, mode)) != null && created.kind > 2) {
            created.setState(state);
            ((Actor)created).label = packet.getInput().readUTF();
         }

         if (created != null) {
            Game.world.objects.add(created);
         }

         if (templateId == 88 && created != null && kind == 1) {
            GameScreen3.dialogTarget = created;
            Game.world.selectedUnit = created;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Applies a damage packet from an attacker of kind 0. Each hit carries the target id, the
    * damage and the target's new HP, and known monsters get that HP and join targets. The
    * attacker's MP and a skill id follow. For another player the skill animation starts from the
    * catalog built by onCatalogData. For the hero it spends a tracked stat, feeds the current
    * skill and shows floating numbers.
    */
   public static void onDamage(PacketIO packet) {
      try {
         short actorId = packet.getInput().readShort();
         GameObject actor = Game.world.findUnitByIdAndKind(actorId, 0);
         byte skillIndex = packet.getInput().readByte();
         byte damageCount = packet.getInput().readByte();
         ObjectList targets = new ObjectList();
         // Amounts are kept in packet order, including hits whose target was not found.
         int[] damageAmounts = new int[damageCount];

         for(int i = 0; i < damageCount; ++i) {
            short targetId = packet.getInput().readShort();
            int damage = packet.getInput().readInt();
            int targetHp = packet.getInput().readInt();
            GameObject target;
            if ((target = Game.world.findMonsterById(targetId)) != null) {
               target.setHealth(targetHp);
               targets.add(target);
            }

            damageAmounts[i] = damage;
         }

         int mp = packet.getInput().readInt();
         byte skillId = packet.getInput().readByte();
         if (actor != null) {
            // Another player's attack: its class list in commandBuffer is chosen by
            // actor.getFlags() and the skill within that list by skillIndex, whose width and
            // height drive the animation. That lookup relies on onCatalogData having filled
            // commandBuffer.
            if (actor.tier != GameScreen3.hero.tier) {
               ObjectList commands = (ObjectList)Game.world.commandBuffer.get(actor.getFlags());
               LevelData level = (LevelData)commands.get(skillIndex);
               actor.enterCellWith(targets, level.width, level.height, damageAmounts);
               return;
            }

            if (actor.tier == GameScreen3.hero.tier) {
               boolean hideDamage = false;
               ItemStats item;
               // Each damage packet from the hero spends one point of the tracked stat. When it
               // drops to 0 or below, for example from 1 to 0, it is held at 0 and both the
               // tracking and the world selection are cleared.
               if (GameScreen2.trackedStat != null && GameScreen2.trackedStatIndex != -1 && (item = (ItemStats)GameScreen3.hero.itemStats.get(GameScreen2.trackedStatIndex)) != null) {
                  --item.baseValue;
                  if (item.baseValue <= 0) {
                     item.baseValue = 0;
                     Game.world.selectedItem = -1;
                     GameScreen2.trackedStat = null;
                     GameScreen2.trackedStatIndex = -1;
                  }
               }

               // While the hero's current skill matches, the skill takes the amounts and applies
               // them itself, so the floating numbers below stay hidden unless the skill reports
               // it has finished.
               if (GameScreen3.hero.currentSkill != null && skillId == GameScreen3.hero.currentSkill.skillId) {
                  GameScreen3.hero.currentSkill.damages = damageAmounts;
                  hideDamage = true;
                  GameScreen3.hero.currentSkill.applyDamage();
                  if (GameScreen3.hero.currentSkill.isFinished()) {
                     hideDamage = false;
                  }
               }

               // With the hero in skill action mode, skill index 6 always shows its numbers.
               if (GameScreen3.hero.actionMode == Player.ACTION_SKILL && skillIndex == 6) {
                  hideDamage = false;
               }

               if (!hideDamage) {
                  for(int j = 0; j < targets.size(); ++j) {
                     GameObject target;
                     if ((target = (GameObject)targets.get(j)) != null) {
                        // Floating text goes 40 px above the target; the j-th target found is
                        // paired with the j-th amount.
                        Game.world.addText("- " + damageAmounts[j], 0, target.posX, target.posY - 40, 1, -2);
                     }
                  }
               }

               // The hero's MP is taken from the packet only when at least one target was found.
               if (targets.size() > 0) {
                  GameScreen3.hero.curMp = mp;
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Applies a heal packet the same way onDamage applies damage, reading the same per-target
    * layout plus the caster's HP and MP. Targets are looked up as kind 0, get their new HP and are
    * set active. Another player's heal starts its skill animation from the catalog. The hero's own
    * heal updates HP and MP only when a target was found.
    */
   public static void onHeal(PacketIO packet) {
      try {
         short actorId = packet.getInput().readShort();
         GameObject actor = Game.world.findUnitByIdAndKind(actorId, 0);
         byte skillIndex = packet.getInput().readByte();
         byte healCount = packet.getInput().readByte();
         ObjectList healTargets = new ObjectList();
         int[] healAmounts = new int[healCount];

         for(int i = 0; i < healCount; ++i) {
            short targetId = packet.getInput().readShort();
            int healAmount = packet.getInput().readInt();
            int remainingHp = packet.getInput().readInt();
            GameObject healTarget;
            if ((healTarget = Game.world.findUnitByIdAndKind(targetId, 0)) != null) {
               healTarget.setHealth(remainingHp);
               healTarget.setActive(true);
               healTargets.add(healTarget);
            }

            healAmounts[i] = healAmount;
         }

         int hp = packet.getInput().readInt();
         int mp = packet.getInput().readInt();
         byte skillId = packet.getInput().readByte();
         if (actor != null) {
            if (actor.tier != GameScreen3.hero.tier) {
               ObjectList commands = (ObjectList)Game.world.commandBuffer.get(actor.getFlags());
               LevelData level = (LevelData)commands.get(skillIndex);
               actor.enterCellWith(healTargets, level.width, level.height, healAmounts);
               return;
            }

            // Both the hero's HP and MP come from the packet here, while onDamage sets only MP.
            if (actor.tier == GameScreen3.hero.tier && healTargets.size() > 0) {
               GameScreen3.hero.curHp = hp;
               GameScreen3.hero.curMp = mp;
               boolean hideAmounts = false;
               if (GameScreen3.hero.currentSkill != null && skillId == GameScreen3.hero.currentSkill.skillId) {
                  GameScreen3.hero.currentSkill.damages = healAmounts;
                  hideAmounts = true;
                  GameScreen3.hero.currentSkill.applyDamage();
                  if (GameScreen3.hero.currentSkill.isFinished()) {
                     hideAmounts = false;
                  }
               }

               if (!hideAmounts) {
                  for(int j = 0; j < healTargets.size(); ++j) {
                     GameObject target;
                     if ((target = (GameObject)healTargets.get(j)) != null) {
                        Game.world.addText("- " + healAmounts[j], 0, target.posX, target.posY - 40, 1, -2);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Handles a monster's attack (type 1) or its return home (type 0), with the monster addressed
    * by id. For type 1 an int is skipped. A target kind follows, then counted hits of target id,
    * damage and new HP, then an effect id. A monster that is found gets the targets, plays the
    * effect and receives the damage values.
    */
   public static void onSkillEffect(PacketIO packet) {
      try {
         byte type = packet.getInput().readByte();
         short monsterId = packet.getInput().readShort();
         if (type == 1) {
            packet.getInput().readInt();
            byte targetKind = packet.getInput().readByte();
            byte targetCount = packet.getInput().readByte();
            ObjectList targets = new ObjectList();
            // Slots stay 0 for hits with no positive damage or no known target.
            int[] attacks = new int[targetCount];

            for(int j = 0; j < targetCount; ++j) {
               short actorId = packet.getInput().readShort();
               int damage = packet.getInput().readInt();
               int hp = packet.getInput().readInt();
               GameObject target;
               if ((target = Game.world.findUnitByIdAndKind(actorId, targetKind)) != null) {
                  target.setHealth(hp);
                  if (target.equals(GameScreen3.hero) && damage > 0) {
                     // A positive hit on the hero starts a two-tick flash and shake.
                     Game.world.hitFlashTicks = 2;
                     Game.world.hitShakeTicks = 2;
                  }

                  if (damage > 0) {
                     attacks[j] = damage;
                  }

                  targets.add(target);
               }
            }

            byte effectId = packet.getInput().readByte();
            Monster2 attacker;
            if ((attacker = Game.world.findMonsterById(monsterId)) != null) {
               attacker.setTargets(targets);
               attacker.onHit((int)effectId);
               attacker.setDamageValues(attacks);
            }
         }

         Monster2 attacker;
         // Only type 0 reaches returnHome; type 1 and other types return here.
         if (type != 0 || (attacker = Game.world.findMonsterById(monsterId)) == null) {
            return;
         }

         attacker.returnHome();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Updates the hero's inventory. Option 0 replaces the whole list, 1 adds one item, 2 removes
    * one, 3 sets coordinates and experience, and 4 sets experience only; other options read
    * nothing more. An item record is tier, kind, level, class, label, upgrade, system type, icon
    * id, rank, two booleans, quantity, stack count, counted stat options and a facing byte.
    */
   public static void onItemUpdate(PacketIO packet) {
      try {
         byte option = packet.getInput().readByte();
         if (option == 0) {
            short itemCount = packet.getInput().readShort();
            ObjectList nItems = new ObjectList();

            // A stat option is an unsigned byte id (0 to 255), one skipped byte, a base value and
            // an extra value; the same layout recurs in every item record in this file.
            for(int n = 0; n < itemCount; ++n) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte nSlot = packet.getInput().readByte();

               for(int j = 0; j < nSlot; ++j) {
                  ItemStats op = new ItemStats();
                  op.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  op.baseValue = packet.getInput().readInt();
                  op.extraValue = packet.getInput().readInt();
                  item.options.add(op);
               }

               item.facing = packet.getInput().readByte();
               nItems.add(item);
            }

            // Experience is a long followed by a total int; the int after that is read but not
            // used.
            GameScreen3.hero.expValue = packet.getInput().readLong();
            GameScreen3.hero.expTotal = packet.getInput().readInt();
            packet.getInput().readInt();
            // Player.setItems gets the new list only after every record has parsed, so a failure
            // midway keeps the old inventory.
            Player.setItems(nItems);
            return;
         }

         if (option == 1) {
            Actor item = new Actor();
            item.tier = packet.getInput().readShort();
            item.kind = packet.getInput().readByte();
            item.level = packet.getInput().readShort();
            item.classIndex = packet.getInput().readByte();
            item.label = packet.getInput().readUTF();
            item.upgrade = packet.getInput().readByte();
            item.systemType = packet.getInput().readByte();
            item.iconId = packet.getInput().readShort();
            item.rank = packet.getInput().readByte();
            item.visible = packet.getInput().readBoolean();
            item.selected = packet.getInput().readBoolean();
            item.quantity = packet.getInput().readInt();
            item.stackCount = packet.getInput().readInt();
            byte nSlot = packet.getInput().readByte();

            for(int i = 0; i < nSlot; ++i) {
               ItemStats op = new ItemStats();
               op.itemId = (short)packet.getInput().readUnsignedByte();
               packet.getInput().readByte();
               op.baseValue = packet.getInput().readInt();
               op.extraValue = packet.getInput().readInt();
               item.options.add(op);
            }

            item.facing = packet.getInput().readByte();
            Player.addItem(item);
            return;
         }

         if (option == 2) {
            Actor item = new Actor();
            item.tier = packet.getInput().readShort();
            item.kind = packet.getInput().readByte();
            item.level = packet.getInput().readShort();
            item.classIndex = packet.getInput().readByte();
            item.label = packet.getInput().readUTF();
            item.upgrade = packet.getInput().readByte();
            item.systemType = packet.getInput().readByte();
            item.iconId = packet.getInput().readShort();
            item.rank = packet.getInput().readByte();
            item.visible = packet.getInput().readBoolean();
            item.selected = packet.getInput().readBoolean();
            item.quantity = packet.getInput().readInt();
            item.stackCount = packet.getInput().readInt();
            byte nSlot = packet.getInput().readByte();

            for(int i = 0; i < nSlot; ++i) {
               ItemStats op = new ItemStats();
               op.itemId = (short)packet.getInput().readUnsignedByte();
               packet.getInput().readByte();
               op.baseValue = packet.getInput().readInt();
               op.extraValue = packet.getInput().readInt();
               item.options.add(op);
            }

            item.facing = packet.getInput().readByte();
            Player.removeItem(item);
            return;
         }

         if (option == 3) {
            // Both bytes are arguments of one call, and Java evaluates arguments left to right, so
            // the first byte read is the first argument.
            Player.setCoords(packet.getInput().readByte(), packet.getInput().readByte());
            GameScreen3.hero.expValue = packet.getInput().readLong();
            GameScreen3.hero.expTotal = packet.getInput().readInt();
            packet.getInput().readInt();
            ItemDb.getCurrent().refreshView();
            return;
         }

         // Option 4 falls through to the experience reads below.
         if (option != 4) {
            return;
         }

         GameScreen3.hero.expValue = packet.getInput().readLong();
         GameScreen3.hero.expTotal = packet.getInput().readInt();
         packet.getInput().readInt();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Finds the first world object whose tier equals the id and whose kind equals the type byte.
    * Type 1 makes it react to a hit with no source. Type 0 clears firstRun and sets it idle. Any
    * other type marks it finished. Only the first match changes, and no match does nothing.
    */
   public static void onActorState(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         byte type = packet.getInput().readByte();
         int n = Game.world.objects.size();

         for(int i = 0; i < n; ++i) {
            GameObject unit;
            if ((unit = (GameObject)Game.world.objects.get(i)).tier == heroId && unit.kind == type) {
               if (type == 1) {
                  unit.onHitBy(null);
                  return;
               }

               if (type == 0) {
                  Game.world.firstRun = false;
                  unit.onIdle();
                  return;
               }

               unit.finished = true;
               return;
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Builds a SkillEffect2 from the packet and adds it to the world. The fields come in this
    * order: effect id, start and end points, duration, layer, direction, one ignored int, delay,
    * loop flag, speed and flip flag.
    */
   public static void onSpawnEffect(PacketIO packet) {
      try {
         SkillEffect2 effect = new SkillEffect2();
         effect.effectId = packet.getInput().readShort();
         effect.startX = packet.getInput().readShort();
         effect.startY = packet.getInput().readShort();
         effect.endX = packet.getInput().readShort();
         effect.endY = packet.getInput().readShort();
         effect.duration = packet.getInput().readInt();
         effect.layer = packet.getInput().readByte();
         effect.direction = packet.getInput().readByte();
         packet.getInput().readInt();
         effect.delay = packet.getInput().readInt();
         effect.looping = packet.getInput().readBoolean();
         effect.speed = packet.getInput().readByte();
         effect.flipped = packet.getInput().readBoolean();
         Game.world.addLayout(effect);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads the hero's full state: identity, HP and MP, stats with tracked consumables, slot
    * counts, level, titles, base stats, board image, city and towns, team data, labels and the
    * skill bar. Optional partner, pet and route fields come last. The client-ready message is sent
    * partway through, before the pet and route fields are read.
    */
   public static void onPlayerInfo(PacketIO packet) {
      try {
         // Tracking is cleared first, so a stat list without a tracked id leaves nothing tracked.
         Game.world.selectedItem = -1;
         GameScreen2.trackedStat = null;
         GameScreen2.trackedStatIndex = -1;
         GameScreen3.hero.tier = packet.getInput().readShort();
         ((Actor2)GameScreen3.hero).label = packet.getInput().readUTF();
         RmsStorage.close();
         GameScreen3.hero.curHp = packet.getInput().readInt();
         GameScreen3.hero.maxHp = packet.getInput().readInt();
         GameScreen3.hero.curMp = packet.getInput().readInt();
         GameScreen3.hero.maxMp = packet.getInput().readInt();
         GameScreen3.hero.actionMode = packet.getInput().readByte();
         GameScreen3.hero.itemStats.clear();
         byte statCount = packet.getInput().readByte();

         for(int i = 0; i < statCount; ++i) {
            ItemStats stats = new ItemStats();
            stats.itemId = (short)packet.getInput().readUnsignedByte();
            packet.getInput().readByte();
            stats.baseValue = packet.getInput().readInt();
            stats.extraValue = packet.getInput().readInt();
            GameScreen3.hero.itemStats.add(stats);
            // Among ids 86, 87 and 88, the first stat with a positive base is tracked, and later
            // matches are skipped once selectedItem is set. Its index in itemStats is kept so
            // onDamage can spend it. Id 87 sets selectedItem to 319 plus Rand.offset.
            if (Game.world.selectedItem == -1 && stats.baseValue > 0) {
               switch(stats.itemId) {
               case 86:
                  Game.world.selectedItem = (short)(318 + Rand.offset);
                  GameScreen2.trackedStat = stats;
                  GameScreen2.trackedStatIndex = (short)i;
                  break;
               case 87:
                  Game.world.selectedItem = (short)(319 + Rand.offset);
                  GameScreen2.trackedStat = stats;
                  GameScreen2.trackedStatIndex = (short)i;
                  break;
               case 88:
                  Game.world.selectedItem = (short)(320 + Rand.offset);
                  GameScreen2.trackedStat = stats;
                  GameScreen2.trackedStatIndex = (short)i;
               }
            }
         }

         byte slotLen = packet.getInput().readByte();
         // filledSlots counts the positive entries: counts 2, 0, 1 give 2.
         Player.slotCounts = new byte[slotLen];
         Player.filledSlots = 0;

         for(int i = 0; i < slotLen; ++i) {
            Player.slotCounts[i] = packet.getInput().readByte();
            if (Player.slotCounts[i] > 0) {
               ++Player.filledSlots;
            }
         }

         GameScreen3.hero.level = packet.getInput().readShort();
         GameScreen3.hero.stateRaw = packet.getInput().readShort();
         byte titleLen = packet.getInput().readByte();
         Actor.titles = new String[titleLen];

         for(int i = 0; i < titleLen; ++i) {
            Actor.titles[i] = packet.getInput().readUTF();
         }

         GameScreen2.energyCost = packet.getInput().readByte();
         Player.statHp = packet.getInput().readShort();
         Player.statMp = packet.getInput().readShort();
         Player.statAtk = packet.getInput().readShort();
         Player.statDef = packet.getInput().readShort();
         Player.statSpd = packet.getInput().readShort();
         Player.statLuck = packet.getInput().readShort();
         GameScreen3.hero.flagBits = packet.getInput().readShort();
         short imageLen;
         // A positive length carries image bytes decoded by Image.createImage; with length 0 the
         // previous board image stays.
         if ((imageLen = packet.getInput().readShort()) > 0) {
            byte[] arr = new byte[imageLen];

            for(int i = 0; i < imageLen; ++i) {
               arr[i] = packet.getInput().readByte();
            }

            GameScreen3.imgBoard = Image.createImage(arr, 0, arr.length);
         }

         GameScreen3.chatOpen2 = false;
         // chatOpen2 is on exactly when board image bytes arrived; without them the dialog target
         // is also cleared.
         if (imageLen > 0) {
            GameScreen3.chatOpen2 = true;
         }

         if (!GameScreen3.chatOpen2) {
            GameScreen3.dialogTarget = null;
         }

         GameScreen3.attackPending = 0;
         byte cityNum = packet.getInput().readByte();
         GameScreen3.hero.cityId = cityNum;
         byte townCount = packet.getInput().readByte();

         // Each town index marks both flag arrays, which onLoadConfig sizes by its name count; an
         // index outside that range throws and stops the rest of this packet.
         for(int i = 0; i < townCount; ++i) {
            byte town = packet.getInput().readByte();
            SettingsMenu.checkedFlags[town] = true;
            SettingsMenu.unlockedFlags[town] = true;
         }

         Game.menuBar.setEnabled(false);
         GameScreen3.hero.titleId = packet.getInput().readShort();
         GameScreen3.hero.teamId = packet.getInput().readShort();
         GameScreen3.hero.roleId = packet.getInput().readByte();
         GameScreen3.hero.guildName = packet.getInput().readUTF();
         byte labelCount = packet.getInput().readByte();
         GameScreen2.labels = new String[labelCount];

         for(int i = 0; i < labelCount; ++i) {
            GameScreen2.labels[i] = packet.getInput().readUTF();
         }

         // The slots are set up only once; the loading flag keeps later player info packets from
         // doing it again.
         if (!StartMenuScreen.loading) {
            GameScreen2.initSlots();
            StartMenuScreen.loading = true;
         }

         // A skill id of -1 or less leaves that slot as it is. Otherwise the slot is created if
         // missing, and the id goes to clearSlotsById before this slot selects it. The slot counts
         // as owned when that skill's entry in boardList, filled by onCatalogData, has status
         // MODE_RUNNING.
         byte slotCount = packet.getInput().readByte();

         for(int i = 0; i < slotCount; ++i) {
            byte skillId;
            if ((skillId = packet.getInput().readByte()) > -1) {
               if (GameScreen2.skillSlots[i] == null) {
                  GameScreen2.skillSlots[i] = new QuickSlot(i);
               }

               GameScreen2.clearSlotsById(skillId);
               LevelData level = (LevelData)GameScreen3.boardList.get(skillId);
               boolean isOwned = false;
               if (level != null && level.status == LevelData.MODE_RUNNING) {
                  isOwned = true;
               }

               GameScreen2.skillSlots[i].select(skillId, isOwned);
            }
         }

         // sendClientReady runs before the remaining fields are read, so it happens even if a
         // later read fails.
         PacketSender.getInstance().sendClientReady();
         short partnerId = packet.getInput().readShort();
         GameScreen3.hero.partnerId = partnerId;

         // Optional fields: a missing flag means false, a missing pet type -1 and a missing route
         // id -1.
         boolean flag;
         try {
            flag = packet.getInput().readBoolean();
         } catch (Exception e) {
            flag = false;
         }

         GameScreen3.hero.flagE = flag;
         short petType;
         try {
            petType = packet.getInput().readShort();
         } catch (Exception e) {
            petType = -1;
         }

         // Pet sync: a pet type of -1 removes the hero's pet. Any other type updates an existing
         // pet through setSpeedX, or creates and adds a new one.
         GameObject pet = GameScreen3.findPetByOwner(GameScreen3.hero.tier);
         if (petType != -1) {
            if (pet == null) {
               Pet newPet = new Pet(GameScreen3.hero, petType);
               Game.world.objects.add(newPet);
            } else {
               pet.setSpeedX(petType);
            }
         } else if (pet != null) {
            Game.world.objects.remove(pet);
         }

         short routeId;
         try {
            routeId = packet.getInput().readShort();
         } catch (Exception e) {
            routeId = -1;
         }

         GameScreen3.hero.setRouteId(routeId);
         // Length-prefixed byte block; a negative length throws and skips the skill mode.
         GameScreen3.hero.extraData = new byte[packet.getInput().readByte()];
         packet.getInput().read(GameScreen3.hero.extraData);
         byte skillMode = packet.getInput().readByte();
         Game.world.onSkill(skillMode);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Refreshes another player known as kind 0 with the same id; an unknown id reads nothing more.
    * It sets name, HP, appearance offsets, partner, MP, flags, PK mode, linked id and level, then
    * the city, title, team and guild fields. The optional flag, pet and route fields follow, as in
    * onPlayerInfo.
    */
   public static void onPlayerUpdate(PacketIO packet) {
      try {
         short tier = packet.getInput().readShort();
         Player hero;
         if ((hero = (Player)Game.world.findUnitByIdAndKind(tier, 0)) != null) {
            hero.label = packet.getInput().readUTF();
            hero.curHp = packet.getInput().readInt();
            hero.maxHp = packet.getInput().readInt();
            hero.actionMode = packet.getInput().readByte();
            // Offsets arrive before the partner and MP fields but are applied only after them.
            short[] ar = new short[packet.getInput().readByte()];

            for(int i = 0; i < ar.length; ++i) {
               ar[i] = packet.getInput().readShort();
            }

            hero.partnerId = packet.getInput().readShort();
            hero.curMp = packet.getInput().readInt();
            hero.maxMp = packet.getInput().readInt();
            hero.applyOffsets(ar);
            boolean flagged = packet.getInput().readBoolean();
            hero.hasFlag = flagged;
            byte pkMode = packet.getInput().readByte();
            short linkedId = packet.getInput().readShort();
            short level = packet.getInput().readShort();
            hero.isLeader = packet.getInput().readBoolean();
            hero.level = level;
            hero.setLinked(linkedId);
            // A linked id other than -1 puts the player into deadUnits once, checked with equals;
            // -1 removes entries with the same tier.
            if (linkedId != -1) {
               boolean missing = true;

               for(int i = 0; i < Game.world.deadUnits.size(); ++i) {
                  GameObject unit;
                  if ((unit = (GameObject)Game.world.deadUnits.get(i)) != null && unit.equals(hero)) {
                     missing = false;
                     break;
                  }
               }

               if (missing) {
                  Game.world.deadUnits.add(hero);
               }
            }

            if (linkedId == -1 && Game.world.deadUnits.size() > 0) {
               for(int i = 0; i < Game.world.deadUnits.size(); ++i) {
                  GameObject unit;
                  if ((unit = (GameObject)Game.world.deadUnits.get(i)) != null && unit != null && unit.tier == hero.tier) {
                     Game.world.deadUnits.remove(unit);
                  }
               }
            }

            hero.pkMode = pkMode;
            hero.hasFlag = flagged;
            hero.cityId = packet.getInput().readByte();
            hero.needsRefresh = true;
            hero.titleId = packet.getInput().readShort();
            hero.teamId = packet.getInput().readShort();
            hero.roleId = packet.getInput().readByte();
            hero.guildName = packet.getInput().readUTF();
            boolean flag;
            try {
               flag = packet.getInput().readBoolean();
            } catch (Exception e) {
               flag = false;
            }

            hero.flagE = flag;
            short petType;
            try {
               petType = packet.getInput().readShort();
            } catch (Exception e) {
               petType = -1;
            }

            GameObject pet = GameScreen3.findPetByOwner(hero.tier);
            if (petType != -1) {
               if (pet == null) {
                  Pet newPet = new Pet(hero, petType);
                  Game.world.objects.add(newPet);
               } else {
                  pet.setSpeedX(petType);
               }
            } else if (pet != null) {
               Game.world.objects.remove(pet);
            }

            short routeId;
            try {
               routeId = packet.getInput().readShort();
            } catch (Exception e) {
               routeId = -1;
            }

            hero.setRouteId(routeId);
            hero.extraData = new byte[packet.getInput().readByte()];
            packet.getInput().read(hero.extraData);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Fills item tab views or GameScreen3.serverList. An info id of -126 means groups of item
    * records go into serverList. Any other id opens the ItemDb view with the items and tab titles
    * and stores the id and page on it. Both forms end with a title and a subtitle; a non-empty
    * title also becomes the text of ItemDb.titleEntry.
    */
   public static void onServerList(PacketIO packet) {
      try {
         short infoID = packet.getInput().readShort();
         byte page = packet.getInput().readByte();
         if (infoID != -126) {
            String viewTitle = packet.getInput().readUTF();
            String[] scn;
            // A byte of 1 adds Strings.BTN_OK as a second tab label after the view title.
            if (packet.getInput().readByte() == 1) {
               scn = new String[]{viewTitle, Strings.BTN_OK};
            } else {
               scn = new String[]{viewTitle};
            }

            byte tabCount = packet.getInput().readByte();

            // Each tab replaces the items of the current ItemDb view and reopens it, so after
            // several tabs the last tab's list is the one shown.
            for(int i = 0; i < tabCount; ++i) {
               short itemCount = packet.getInput().readShort();
               ObjectList lst = new ObjectList();

               for(int j = 0; j < itemCount; ++j) {
                  Actor menu = new Actor();
                  menu.forSale = true;
                  // These records put the label before the class byte and add a buy type after the
                  // stack count, unlike the inventory layout in onItemUpdate.
                  menu.tier = packet.getInput().readShort();
                  menu.kind = packet.getInput().readByte();
                  menu.level = packet.getInput().readShort();
                  menu.label = packet.getInput().readUTF();
                  menu.classIndex = packet.getInput().readByte();
                  menu.upgrade = packet.getInput().readByte();
                  menu.systemType = packet.getInput().readByte();
                  menu.iconId = packet.getInput().readShort();
                  menu.rank = packet.getInput().readByte();
                  menu.visible = packet.getInput().readBoolean();
                  menu.selected = packet.getInput().readBoolean();
                  menu.quantity = packet.getInput().readInt();
                  menu.stackCount = packet.getInput().readInt();
                  menu.buyType = packet.getInput().readByte();
                  byte optionCount = packet.getInput().readByte();

                  for(int v = 0; v < optionCount; ++v) {
                     ItemStats records = new ItemStats();
                     records.itemId = (short)packet.getInput().readUnsignedByte();
                     packet.getInput().readByte();
                     records.baseValue = packet.getInput().readInt();
                     records.extraValue = packet.getInput().readInt();
                     menu.options.add(records);
                  }

                  menu.facing = packet.getInput().readByte();
                  lst.add(menu);
               }

               ItemDb.getCurrent().items = lst;
               ItemDb.getCurrent().open(Game.world);
               ItemDb.getCurrent().setTabs(scn);
               ItemDb.getCurrent().tabCount = scn.length;
               // Outside online mode the left soft key shows ItemDb.titleEntry.
               if (!Game.onlineMode) {
                  ((SoftKeyBar)ItemDb.getCurrent()).leftKey = ItemDb.titleEntry;
               }

               ItemDb.getCurrent().tabIndex = infoID;
               ItemDb.getCurrent().tabPage = page;
            }
         }

         if (infoID == -126) {
            GameScreen3.serverList.clear();
            byte groupCount = packet.getInput().readByte();
            // In this form the level holds -126 and the score holds the page byte.
            GameScreen3.level = infoID;
            GameScreen3.score = page;

            for(int i = 0; i < groupCount; ++i) {
               short itemCount = packet.getInput().readShort();

               for(int j = 0; j < itemCount; ++j) {
                  Actor item = new Actor();
                  item.forSale = true;
                  item.tier = packet.getInput().readShort();
                  item.kind = packet.getInput().readByte();
                  item.level = packet.getInput().readShort();
                  item.label = packet.getInput().readUTF();
                  item.classIndex = packet.getInput().readByte();
                  item.upgrade = packet.getInput().readByte();
                  item.systemType = packet.getInput().readByte();
                  item.iconId = packet.getInput().readShort();
                  item.rank = packet.getInput().readByte();
                  item.visible = packet.getInput().readBoolean();
                  item.selected = packet.getInput().readBoolean();
                  item.quantity = packet.getInput().readInt();
                  item.stackCount = packet.getInput().readInt();
                  item.buyType = packet.getInput().readByte();
                  byte optionCount = packet.getInput().readByte();

                  for(int v = 0; v < optionCount; ++v) {
                     ItemStats stats = new ItemStats();
                     stats.itemId = (short)packet.getInput().readUnsignedByte();
                     packet.getInput().readByte();
                     stats.baseValue = packet.getInput().readInt();
                     stats.extraValue = packet.getInput().readInt();
                     item.options.add(stats);
                  }

                  item.facing = packet.getInput().readByte();
                  GameScreen3.serverList.add(item);
               }
            }
         }

         ItemDb.titleName = packet.getInput().readUTF();
         ItemDb.subtitleName = packet.getInput().readUTF();
         if (ItemDb.titleName.equals("")) {
            return;
         }

         ItemDb.titleEntry.text = ItemDb.titleName;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads one quest list and the record tabs. Type 0 replaces the active quests, 1 the finished
    * and 2 the available ones, each with its key map. A key is the decimal cost byte, mapped to
    * "0", "1" or "2". Each record then has a type-specific tail. Tabs of RecordEntry for ItemDb
    * follow the list, and GameScreen3.refreshQuests runs last.
    */
   public static void onItemList(PacketIO packet) {
      try {
         byte type = packet.getInput().readByte();
         byte count = packet.getInput().readByte();
         if (type == 2) {
            GameScreen3.availableQuests.clear();
            GameScreen3.availableQuestKeys.clear();
         }

         if (type == 1) {
            GameScreen3.finishedQuests.clear();
            GameScreen3.finishedQuestKeys.clear();
         }

         if (type == 0) {
            GameScreen3.activeQuests.clear();
            GameScreen3.activeQuestKeys.clear();
         }

         for(int i = 0; i < count; ++i) {
            short id = packet.getInput().readShort();
            Recipe recipe = new Recipe(id);
            recipe.kind = packet.getInput().readByte();
            recipe.label = packet.getInput().readUTF();
            switch(type) {
            case 0: {
               recipe.minCost = packet.getInput().readByte();
               // A cost of 7 puts key "7" with value "0".
               GameScreen3.activeQuestKeys.put(new StringBuffer(String.valueOf(recipe.minCost)).toString(), "0");
               // The text is split on ">", so "a>b>c" gives three pending entries.
               String[] parts = Geometry.split(packet.getInput().readUTF(), ">");

               for(int t = 0; t < parts.length; ++t) {
                  recipe.pendingList.add(parts[t]);
               }

               recipe.state = packet.getInput().readByte();
               packet.getInput().readByte();
               GameScreen3.activeQuests.add(recipe);
               break;
            }
            case 1: {
               recipe.maxCost = packet.getInput().readByte();
               GameScreen3.finishedQuestKeys.put(new StringBuffer(String.valueOf(recipe.maxCost)).toString(), "1");
               String[] parts = Geometry.split(packet.getInput().readUTF(), ">");

               for(int t = 0; t < parts.length; ++t) {
                  recipe.finishedList.add(parts[t]);
               }

               recipe.titleText = packet.getInput().readUTF();
               packet.getInput().readUTF();
               GameScreen3.finishedQuests.add(recipe);
               break;
            }
            case 2: {
               recipe.state = packet.getInput().readByte();
               recipe.titleText = packet.getInput().readUTF();
               recipe.maxCost = packet.getInput().readByte();
               GameScreen3.availableQuestKeys.put(new StringBuffer(String.valueOf(recipe.maxCost)).toString(), "2");
               packet.getInput().readByte();
               packet.getInput().readUTF();
               // The tail depends on state: states 2 and 0 carry a count of three-short triples,
               // state 4 carries two shorts, and other states carry nothing. All of it is read
               // only to skip it.
               if (recipe.state == 2) {
                  byte size = packet.getInput().readByte();

                  for(int s = 0; s < size; ++s) {
                     packet.getInput().readShort();
                     packet.getInput().readShort();
                     packet.getInput().readShort();
                  }
               } else if (recipe.state == 0) {
                  byte size = packet.getInput().readByte();

                  for(int s = 0; s < size; ++s) {
                     packet.getInput().readShort();
                     packet.getInput().readShort();
                     packet.getInput().readShort();
                  }
               } else if (recipe.state == 4) {
                  packet.getInput().readShort();
                  packet.getInput().readShort();
               }

               GameScreen3.availableQuests.add(recipe);
               break;
            }
            default:
               break;
            }
         }

         // When the finished list arrives and GameScreen3.dirty is set, tasks are rebuilt; a
         // failure there is ignored, and dirty is cleared either way.
         if (type == 1 && GameScreen3.dirty) {
            try {
               Game.world.rebuildTasks();
            } catch (Exception e) {
               ;
            }

            GameScreen3.dirty = false;
         }

         // Tab names and lists are replaced as a pair, so both arrays have the same length.
         byte size = packet.getInput().readByte();
         ItemDb.tabNames = new String[size];
         ItemDb.tabLists = new ObjectList[size];

         for(int tab = 0; tab < size; ++tab) {
            ItemDb.tabLists[tab] = new ObjectList();
            ItemDb.tabNames[tab] = packet.getInput().readUTF();
            byte recordCount = packet.getInput().readByte();

            for(int r = 0; r < recordCount; ++r) {
               RecordEntry record = new RecordEntry();
               record.label = packet.getInput().readUTF();
               record.description = packet.getInput().readUTF();
               record.primaryId = packet.getInput().readShort();
               record.secondaryId = packet.getInput().readByte();
               record.kind = packet.getInput().readByte();
               record.flags = packet.getInput().readShort();
               ItemDb.tabLists[tab].add(record);
            }
         }

         GameScreen3.refreshQuests();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Takes an image id followed by the image bytes, which fill the rest of the packet as reported
    * by available(). With GameUtil.altFont set, the bytes are also queued in objectList. A cached
    * entry for the id, if present, gets a new Image. Ids from Rand.minId inclusive to Rand.maxId
    * exclusive also widen Rand's largest seen width and height.
    */
   public static void onImageData(PacketIO packet) {
      try {
         short imageId = packet.getInput().readShort();
         byte[] arr = new byte[packet.getInput().available()];
         packet.getInput().read(arr);
         CachedImage cardData = (CachedImage)IconCache.images.get(new StringBuffer().append(imageId).toString());
         if (GameUtil.altFont) {
            System.out.println("SAVE IMAGE doc tu server: " + imageId);
            objectList.add(new Notice(imageId, arr));
         }

         if (cardData == null) {
            return;
         }

         cardData.loaded = false;
         cardData.image = Image.createImage(arr, 0, arr.length);
         if (cardData.image == null || imageId < Rand.minId || imageId >= Rand.maxId) {
            return;
         }

         // Each dimension keeps its own maximum: a 40 x 30 image against a 32 x 32 maximum leaves
         // height 32 and raises width to 40.
         Rand.maxHeight = cardData.image.getHeight() > Rand.maxHeight ? cardData.image.getHeight() : Rand.maxHeight;
         Rand.maxWidth = cardData.image.getWidth() > Rand.maxWidth ? cardData.image.getWidth() : Rand.maxWidth;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Starts a paged prompt about a kind 2 unit whose id is one byte; an unknown unit reads nothing
    * more. The text is split on "\b" into pages and the mode resets to page 0. The first page is
    * shown with a callback carrying event 2 and the unit's target value, and onEvent then steps
    * through the remaining pages.
    */
   public final void onTargetPrompt(PacketIO packet) {
      try {
         byte unitId = packet.getInput().readByte();
         GameObject actor;
         if ((actor = Game.world.findUnitByIdAndKind(unitId, 2)) == null) {
            return;
         }

         String info = packet.getInput().readUTF();
         GameScreen3.options = Fonts.split(info, "\b");
         GameScreen3.mode = 0;
         PlayerState st = new PlayerState();
         st.level = actor.getTarget();
         MenuEntry callback = new MenuEntry(Strings.TITLE_ITEM_PROMPT, this, 2, st);
         Game.showList(GameScreen3.options[GameScreen3.mode], callback, st.level, false);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The three shorts are passed to moveUnit as first, third, then second.
    */
   public static void onTeleport(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         short actorId = packet.getInput().readShort();
         short flags = packet.getInput().readShort();
         Game.world.moveUnit(heroId, flags, actorId);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Makes a unit speak; the third field is the kind used for the lookup. The message is shown
    * over the unit through applyEffect with 100, and logged as a notice and as a chat line
    * prefixed with the unit's name.
    */
   public static void onSpeech(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         String message = packet.getInput().readUTF();
         byte flags = packet.getInput().readByte();
         GameObject actor;
         if ((actor = Game.world.findUnitByIdAndKind(heroId, flags)) == null) {
            return;
         }

         GameScreen3.applyEffect(actor, message, 100);
         Game.noticeBox.addNotice(Strings.SYSTEM_NAME, (byte)0, Strings.SYSTEM_NAME + ": " + Strings.SYSTEM_NAME, 0);
         Game.chatBox.addMessage(Strings.SYSTEM_NAME, actor.getName() + ": ", message, (byte)1, false);
      } catch (Exception e) {
         ;
      }
   }

   public static void onRemoveActor(PacketIO packet) {
      try {
         short actorId = packet.getInput().readShort();
         Game.world.removeUnit(actorId);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Plays a skill animation for another player of kind 0; the hero itself is skipped. The skill
    * is looked up by the player's class list and the effect index, and level.height is passed to
    * playSkill. Unknown players and missing catalog entries do nothing.
    */
   public static void onActorEffect(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         byte effectId = packet.getInput().readByte();
         GameObject actor;
         LevelData level;
         if ((actor = Game.world.findUnitByIdAndKind(heroId, 0)) == null || actor == GameScreen3.hero
               || (level = (LevelData)((ObjectList)Game.world.commandBuffer.get(actor.getFlags())).get(effectId)) == null) {
            return;
         }

         actor.playSkill(level.height);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Shows experience gain. For the hero a flash starts (mode 2, 15 ticks), a label is read into
    * bonusText, and setFade gets the count; only the hero's packet carries that label. For any
    * other unit, floating text shows the amount 40 px above it, so 250 gives "+250exp".
    */
   public static void onExpGain(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         GameObject hero;
         if ((hero = Game.world.findUnitByIdAndKind(heroId, 0)) == null) {
            return;
         }

         short count = packet.getInput().readShort();
         int exp = packet.getInput().readInt();
         if (hero.equals(GameScreen3.hero)) {
            Game.world.expFlashMode = 2;
            Game.world.expFlashTicks = 15;
            String label = packet.getInput().readUTF();
            hero.setFade(count);
            Game.world.bonusText = label;
         }

         if (hero.equals(GameScreen3.hero)) {
            return;
         }

         GameScreen3.spawnEffect("+" + exp + "exp", hero.getX(), hero.getY() - 40, 3, true);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sets a unit's alpha from the packet and spawns effect 47 at its position with delay 0.
    */
   public static void onActorAnim(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         GameObject hero;
         if ((hero = Game.world.findUnitByIdAndKind(heroId, 0)) == null) {
            return;
         }

         hero.setAlpha(packet.getInput().readByte());
         hero.spawn(47, hero.posX, hero.posY, 0L);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Loads the skill catalog. The buffer is cleared before the try, so even a failing packet
    * empties it. First come class lists of LevelData, each entry with width, three skipped shorts,
    * height and comma-separated effect ids. Then a class byte picks the hero's list. Each entry in
    * it gets title, status, index, count, label, a data block, per-level timings, cost tables and
    * timeouts.
    */
   public static void onCatalogData(PacketIO packet) {
      Game.world.commandBuffer.clear();

      try {
         byte classCount = packet.getInput().readByte();

         for(int b = 0; b < classCount; ++b) {
            ObjectList pageKinds = new ObjectList();
            Game.world.commandBuffer.add(pageKinds);
            byte skillCount = packet.getInput().readByte();

            for(int i = 0; i < skillCount; ++i) {
               LevelData pg = new LevelData();
               pg.width = packet.getInput().readShort();
               packet.getInput().readShort();
               packet.getInput().readShort();
               packet.getInput().readShort();
               pg.height = packet.getInput().readShort();
               // "3,7" gives effect ids 3 and 7; a part that is not a number throws and stops the
               // handler.
               String[] arr = Geometry.split(packet.getInput().readUTF(), ",");
               pg.effectIds = new short[arr.length];

               for(int j = 0; j < arr.length; ++j) {
                  pg.effectIds[j] = Short.parseShort(arr[j]);
               }

               pageKinds.add(pg);
            }
         }

         // Must name one of the classes read above; its list supplies boardList and the per-level
         // detail that follows.
         byte skillClass = packet.getInput().readByte();
         Game.world.skillClass = skillClass;
         ObjectList commands = (ObjectList)Game.world.commandBuffer.get(skillClass);

         for(int i = 0; i < commands.size(); ++i) {
            LevelData level = (LevelData)commands.get(i);
            level.title = packet.getInput().readUTF();
            level.status = packet.getInput().readByte();
            level.index = packet.getInput().readShort();
            level.count = packet.getInput().readShort();
            level.label = packet.getInput().readUTF();
            byte levelCount = packet.getInput().readByte();
            // levelCount sets the size of every per-level array below, including each cost table
            // row.
            level.data = new byte[levelCount];
            packet.getInput().read(level.data);
            // Skills with status MODE_DONE carry no speeds or delays; MODE_RUNNING skills also
            // carry a score per level.
            if (level.status != LevelData.MODE_DONE) {
               level.speeds = new short[levelCount];
               level.delays = new short[levelCount];
               if (level.status == LevelData.MODE_RUNNING) {
                  level.scores = new int[levelCount];
               }

               for(int m = 0; m < levelCount; ++m) {
                  level.speeds[m] = packet.getInput().readShort();
                  level.delays[m] = packet.getInput().readShort();
                  if (level.status == LevelData.MODE_RUNNING) {
                     level.scores[m] = packet.getInput().readInt();
                  }
               }
            }

            byte tableCount = packet.getInput().readByte();

            for(int t = 0; t < tableCount; ++t) {
               SkillLevel cost = new SkillLevel();
               cost.levelId = packet.getInput().readShort();
               byte rows = packet.getInput().readByte();
               // A table with 2 rows and 3 levels reads 6 ints, row by row.
               cost.levelValues = new int[rows][];

               for(int j = 0; j < rows; ++j) {
                  cost.levelValues[j] = new int[levelCount];

                  for(int k = 0; k < levelCount; ++k) {
                     cost.levelValues[j][k] = packet.getInput().readInt();
                  }
               }

               level.levelTables.add(cost);
            }

            level.timeouts = new int[levelCount];

            for(int j = 0; j < levelCount; ++j) {
               level.timeouts[j] = packet.getInput().readInt();
            }

            // Set on each pass to the same list; with an empty class list it is not set here at
            // all.
            GameScreen3.boardList = (ObjectList)Game.world.commandBuffer.get(Game.world.skillClass);
         }

         // With selling allowed, every slot count becomes 1 before the slots are restored.
         if (GameScreen3.allowSell) {
            Player.slotCounts = new byte[GameScreen3.boardList.size()];

            for(int i = 0; i < Player.slotCounts.length; ++i) {
               Player.slotCounts[i] = 1;
            }

            GameScreen2.restoreSlots();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles the end of a monster's action. The slot with the message code is cleared first, then
    * an unknown monster ends the handler. Monster 88 is removed from the world, and the dialog and
    * selection are cleared. Any other monster loses the selection if it was selected, then gets
    * hitState 5 and a delay of 10.
    */
   public static void onSkillStop(PacketIO packet) {
      try {
         short messageId = packet.getInput().readShort();
         short monsterId = packet.getInput().readShort();
         Game.world.clearSlotByCode(messageId);
         Monster2 fighter;
         if ((fighter = Game.world.findMonsterById(monsterId)) == null) {
            return;
         }

         if (fighter.monsterId == 88) {
            GameScreen3.dialogTarget = null;
            GameScreen3.chatOpen2 = false;
            Game.world.objects.remove(fighter);
            Game.world.selectedUnit = null;
            return;
         }

         if (Game.world.selectedUnit != null && fighter.equals(Game.world.selectedUnit)) {
            Game.world.selectedUnit = null;
         }

         fighter.hitState = 5;
         fighter.setDelay(10);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Loads two catalogs. First come counted CachedData entries keyed by decimal id in
    * CachedData.atlas. Then, for each unit id, the id goes into a fresh unitNames map and its
    * animation entries go into a fresh damageTable keyed by their type id. Each animation has
    * counted sequences; each sequence lists its frame bytes first and then the same number of
    * offset bytes.
    */
   public static void onMonsterTemplates(PacketIO packet) {
      try {
         short numData = packet.getInput().readShort();

         for(int i = 0; i < numData; ++i) {
            String name = packet.getInput().readUTF();
            short id = packet.getInput().readShort();
            short src = packet.getInput().readShort();
            byte ep = packet.getInput().readByte();
            short duration = packet.getInput().readShort();
            byte type = packet.getInput().readByte();
            CachedData exData = new CachedData(id, name, ep, src, duration, type);
            // Entries from earlier packets stay in the atlas unless the same id overwrites them.
            CachedData.atlas.put((new StringBuffer()).append(id).toString(), exData);
         }

         byte numMon = packet.getInput().readByte();
         GameScreen3.unitNames = new ObjectMap();
         GameScreen3.damageTable = new ObjectMap();

         for(int i = 0; i < numMon; ++i) {
            short id = packet.getInput().readShort();
            GameScreen3.unitNames.put(new StringBuffer(String.valueOf(id)).toString(), new Short(id));
            byte numAnim = packet.getInput().readByte();

            for(int j = 0; j < numAnim; ++j) {
               short typeAnimData = packet.getInput().readShort();
               byte nAni = packet.getInput().readByte();
               byte[][] animFrames = new byte[nAni][];
               byte[][] animOffset = new byte[nAni][];

               for(int k = 0; k < nAni; ++k) {
                  byte nAniFrame = packet.getInput().readByte();
                  animFrames[k] = new byte[nAniFrame];
                  animOffset[k] = new byte[nAniFrame];

                  // Frames for the whole sequence are read before its offsets, e.g. 3 frames then
                  // 3 offsets.
                  for(int ii = 0; ii < nAniFrame; ++ii) {
                     animFrames[k][ii] = packet.getInput().readByte();
                  }

                  for(int ii = 0; ii < nAniFrame; ++ii) {
                     animOffset[k][ii] = packet.getInput().readByte();
                  }
               }

               AnimationData pAnimData = new AnimationData();
               pAnimData.frames = animFrames;
               pAnimData.offsets = animOffset;
               GameScreen3.damageTable.put((new StringBuffer(String.valueOf(typeAnimData))).toString(), pAnimData);
            }
         }

         System.out.println("onMonsterTemplate-- DONE");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads equipment and stats for the hero or for an inspected player. An unknown id gets a
    * temporary Player, and the hero's id always maps to the hero. Offsets and equipment records
    * come first; name, HP and MP after them are optional. For anyone but the hero, the info screen
    * opens on that player and menus close.
    */
   public static void onActorInfo(PacketIO packet) {
      try {
         short actorId = packet.getInput().readShort();
         GameObject fighter;
         if ((fighter = Game.world.findUnitByIdAndKind(actorId, 0)) == null) {
            fighter = new Player();
            if (GameScreen3.hero != null && actorId != GameScreen3.hero.tier) {
               fighter.tier = actorId;
            }
         }

         if (GameScreen3.hero != null && actorId == GameScreen3.hero.tier) {
            fighter = GameScreen3.hero;
         }

         if (fighter != null) {
            short[] frameOffset = new short[packet.getInput().readByte()];

            for(int i = 0; i < frameOffset.length; ++i) {
               frameOffset[i] = packet.getInput().readShort();
            }

            fighter.applyOffsets(frameOffset);
            byte equipCount = packet.getInput().readByte();
            Actor[] equip = new Actor[equipCount];

            for(int i = 0; i < equipCount; ++i) {
               equip[i] = null;
               byte n;
               // An entry byte of -1 or less is an empty slot with no further fields; otherwise
               // the byte becomes the item's tier.
               if ((n = packet.getInput().readByte()) > -1) {
                  equip[i] = new Actor();
                  equip[i].tier = n;
                  equip[i].classIndex = packet.getInput().readByte();
                  equip[i].level = packet.getInput().readShort();
                  equip[i].label = packet.getInput().readUTF();
                  equip[i].systemType = packet.getInput().readByte();
                  equip[i].iconId = packet.getInput().readShort();
                  equip[i].rank = packet.getInput().readByte();
                  // This record has two facing bytes, one before and one after the options; the
                  // second is the value kept.
                  equip[i].facing = packet.getInput().readByte();
                  byte optionCount = packet.getInput().readByte();
                  equip[i].options = new ObjectList();

                  for(int j = 0; j < optionCount; ++j) {
                     ItemStats opt = new ItemStats();
                     opt.itemId = (short)packet.getInput().readUnsignedByte();
                     packet.getInput().readByte();
                     opt.baseValue = packet.getInput().readInt();
                     opt.extraValue = packet.getInput().readInt();
                     equip[i].options.add(opt);
                  }

                  equip[i].facing = packet.getInput().readByte();
               }
            }

            // Optional block; if any of the five reads fails, none of them is applied.
            try {
               String newName = packet.getInput().readUTF();
               int hp = packet.getInput().readInt();
               int maxHp = packet.getInput().readInt();
               int mp = packet.getInput().readInt();
               int maxMp = packet.getInput().readInt();
               fighter.setName(newName);
               fighter.setHealth(hp);
               fighter.setMana(mp);
               fighter.setMaxHealth(maxHp);
               fighter.setMaxMana(maxMp);
            } catch (Exception e) {
               ;
            }

            fighter.setEquipment(equip);
            if (actorId != GameScreen3.hero.tier) {
               PlayerInfoScreen.target = (Player)fighter;
               PlayerInfoScreen.getInstance().open(Game.world);
               Game.closeMenus();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads static configuration in this order: holder entries of which only the id is kept, status
    * flags, and player name strings that size the town flag arrays. Five skill ids and the craft
    * tabs follow, then an optional byte block, an optional end flag and a list of ids for
    * RmsStorage.
    */
   public static void onLoadConfig(PacketIO packet) {
      try {
         short holderCount = packet.getInput().readShort();

         for(int i = 0; i < holderCount; ++i) {
            short id = packet.getInput().readShort();
            packet.getInput().readUTF();
            packet.getInput().readUTF();
            packet.getInput().readByte();
            packet.getInput().readUTF();
            packet.getInput().readByte();
            packet.getInput().readByte();
            ResourceHolder card = new ResourceHolder();
            // Each id gets a fresh empty ResourceHolder, replacing any earlier one with the same
            // key.
            ResourceHolder.atlas.put((new StringBuffer(String.valueOf(id))).toString(), card);
         }

         short flagCount = (short)packet.getInput().readUnsignedByte();
         ResourceHolder.pending.clear();

         for(int i = 0; i < flagCount; ++i) {
            StatusFlags metaData = new StatusFlags(i, packet.getInput().readUTF(), packet.getInput().readByte());
            metaData.rank = packet.getInput().readByte();
            ResourceHolder.pending.add(metaData);
         }

         byte nameCount = packet.getInput().readByte();
         GameScreen3.playerNames = new String[nameCount];
         // Both flag arrays are sized here and filled by the town list in onPlayerInfo.
         SettingsMenu.checkedFlags = new boolean[nameCount];
         SettingsMenu.unlockedFlags = new boolean[nameCount];

         for(int i = 0; i < nameCount; ++i) {
            GameScreen3.playerNames[i] = packet.getInput().readUTF();
         }

         // Exactly five ids are read.
         GameScreen3.skillIds = new short[5];

         for(int i = 0; i < GameScreen3.skillIds.length; ++i) {
            GameScreen3.skillIds[i] = packet.getInput().readShort();
         }

         short tabCount = packet.getInput().readShort();

         for(int i = 0; i < tabCount; ++i) {
            short tabKey = packet.getInput().readShort();
            byte tabValue = packet.getInput().readByte();
            GameScreen3.craftTabs.put((new StringBuffer(String.valueOf(tabKey))).toString(), (new StringBuffer(String.valueOf(tabValue))).toString());
         }

         byte byteCount;
         try {
            byteCount = packet.getInput().readByte();
         } catch (Exception e) {
            byteCount = -1;
         }

         // A missing block keeps the previous byteData; a count of 0 gives an empty array.
         if (byteCount > -1) {
            ItemDb.byteData = new byte[byteCount];

            for(int i = 0; i < byteCount; ++i) {
               ItemDb.byteData[i] = packet.getInput().readByte();
            }
         }

         byte endFlag;
         try {
            endFlag = packet.getInput().readByte();
         } catch (Exception e) {
            endFlag = 0;
         }

         // A missing end flag counts as 0; values other than 0 and 1 leave isEnding unchanged.
         if (endFlag == 0) {
            Game.world.isEnding = false;
         }

         if (endFlag == 1) {
            Game.world.isEnding = true;
         }

         // Not optional: if an optional read above failed, this read fails too and the ids are
         // skipped.
         short len = packet.getInput().readShort();

         for(int i = 0; i < len; ++i) {
            // Each int is registered as its decimal text, e.g. 42 as "42".
            RmsStorage.addId(new StringBuffer(String.valueOf(packet.getInput().readInt())).toString());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Attaches data to a loaded resource. The id is unsigned (0 to 65535), and the rest of the
    * packet is the data. Ids under 1000 go to the CachedData entry from onMonsterTemplates; a
    * missing entry throws and the trace is printed. Other ids go to an EffectData entry in
    * IconCache.effects, except ids from Rand.minId inclusive to Rand.maxId exclusive, which are
    * dropped.
    */
   public static void onImageChunk(PacketIO packet) {
      try {
         int id = packet.getInput().readUnsignedShort();
         byte[] ar = new byte[packet.getInput().available()];
         packet.getInput().read(ar);

         if (id < 1000) {
            CachedData data = (CachedData)CachedData.atlas.get((new StringBuffer(String.valueOf(id))).toString());
            data.setData(ar);
            return;
         }

         EffectData effect;
         if (id >= Rand.minId && id < Rand.maxId
               || (effect = (EffectData)IconCache.effects.get((new StringBuffer()).append(id).toString())) == null) {
            return;
         }

         effect.setData(ar);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * An empty info string shows only the title; otherwise title and info are shown together.
    */
   public static void onServerMessage(PacketIO packet) {
      try {
         String title = packet.getInput().readUTF();
         String info = packet.getInput().readUTF();
         if (info.equals("")) {
            Game.showInfo(title);
            return;
         }

         Game.showInfoWithTitle(title, info);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Copies the current server address and port into the pending fields of the server select
    * screen and saves both, under "portSave" and "addressSave". The port is kept as a short and
    * stored as decimal text.
    */
   public static void saveServerSettings() {
      try {
         ServerSelectScreen.pendingItem = NetworkState.serverAddress;
         ServerSelectScreen.pendingIndex = (short)NetworkState.serverPort;
         RmsStorage.putString("portSave", new StringBuffer(String.valueOf(ServerSelectScreen.pendingIndex)).toString());
         RmsStorage.putString("addressSave", ServerSelectScreen.pendingItem);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Places a buff or effect. Kind 0 adds a free effect with a frame delay, kind 2 adds one that
    * ends at a set time, and kind 1 attaches the effect to a unit. Free effects go into the world
    * list for layer 0 and into the front list for any other layer. Positive damage also shows
    * floating text over the unit.
    */
   public static void onBuffEffect(PacketIO packet) {
      try {
         byte t = packet.getInput().readByte();
         short imgId = packet.getInput().readShort();
         short unitId = packet.getInput().readShort();
         // A duration of 3000 read at time T ends at T + 3000; zero or a negative value is used as
         // it is.
         int len = packet.getInput().readInt();
         // a positive duration becomes an absolute end time
         long endTime = len + (len > 0 ? System.currentTimeMillis() : 0L);
         short x = packet.getInput().readShort();
         short y = packet.getInput().readShort();
         byte owner = packet.getInput().readByte();
         byte layer = packet.getInput().readByte();
         byte loopFlag = packet.getInput().readByte();
         // Skipped byte.
         packet.getInput().readByte();
         int damage = packet.getInput().readInt();
         byte frameDelay = packet.getInput().readByte();
         byte trans = packet.getInput().readByte();
         byte comp = packet.getInput().readByte();
         byte loopDelay;

         try {
            // Optional; a missing loop delay is 0.
            loopDelay = packet.getInput().readByte();
         } catch (Exception e) {
            loopDelay = 0;
         }

         GameObject hero = Game.world.findUnitByIdAndKind(unitId, owner);
         boolean loop = false;
         int type = 2;
         // Owner 0 uses text type 1, any other owner type 2.
         if (owner == 0) {
            type = 1;
         }

         if (damage > 0 && hero != null) {
            // The text is raised by the unit's getCount value rather than by a fixed offset.
            Game.world.addText("-" + damage, type, hero.posX, hero.posY - hero.getCount(), 1, -2);
         }

         if (loopFlag == 1) {
            loop = true;
         }

         boolean flip = false;
         // A trans byte of 0 sets flip and a comp byte of 0 sets hide; both are used only by the
         // unit form.
         if (trans == 0) {
            flip = true;
         }

         boolean hide = false;
         if (comp == 0) {
            hide = true;
         }

         SkillEffect ep;
         if (t == 0) {
            ep = new SkillEffect((int)imgId, (int)x, (int)y, (long)frameDelay);
            ep.started = true;
            ep.loopDelay = loopDelay;
            if (layer == 0) {
               Game.world.objects.add(ep);
            } else {
               ObjectLists.addFront(ep);
            }
         } else if (t == 2) {
            ep = new SkillEffect(imgId, x, y, endTime, frameDelay);
            ep.started = true;
            ep.loopDelay = loopDelay;
            if (layer == 0) {
               Game.world.objects.add(ep);
            } else {
               ObjectLists.addFront(ep);
            }
         }

         // Kind 1 attaches to the unit only when the unit was found; the end time and flags above
         // go with it.
         if (t != 1 || hero == null) {
            return;
         }

         hero.setPosition2(imgId, x, y, endTime, loop, flip, hide, frameDelay, loopDelay);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Syncs a unit's HP and MP and shows floating text; an optional act byte may follow the fixed
    * fields. HP and MP are always set on a found unit. The texts appear only for the hero or when
    * Game.settings.options[2] is on.
    */
   public static void onDataSync(PacketIO packet) {
      try {
         short unitId = packet.getInput().readShort();
         int hp = packet.getInput().readInt();
         int mp = packet.getInput().readInt();
         int value = packet.getInput().readInt();
         int value2 = packet.getInput().readInt();
         byte kind = packet.getInput().readByte();
         byte color = packet.getInput().readByte();
         String message = packet.getInput().readUTF();
         GameObject actor = Game.world.findUnitByIdAndKind(unitId, kind);
         byte act;

         try {
            act = packet.getInput().readByte();
         } catch (Exception e) {
            act = -1;
         }

         // Act 0 to 3 shows an empty marker text with style 8 to 11, so act 2 uses style 10; a
         // missing act is -1 and shows no marker.
         if (act != -1 && actor != null && (actor.equals(GameScreen3.hero) || Game.settings.options[2])) {
            if (act == 0) {
               GameScreen3.spawnEffect("", actor.posX, actor.posY - 35, 8, true);
            } else if (act == 1) {
               GameScreen3.spawnEffect("", actor.posX, actor.posY - 35, 9, true);
            } else if (act == 2) {
               GameScreen3.spawnEffect("", actor.posX, actor.posY - 35, 10, true);
            } else if (act == 3) {
               GameScreen3.spawnEffect("", actor.posX, actor.posY - 35, 11, true);
            }
         }

         if (actor == null) {
            return;
         }

         actor.setHealth(hp);
         actor.setMana(mp);
         if (!actor.equals(GameScreen3.hero) && !Game.settings.options[2]) {
            return;
         }

         // A positive first value shows "+" and the number with style 7, and a negative one shows
         // its signed number with style 1; the second value uses styles 6 and 5. A first value of
         // -15 shows "-15".
         if (value > 0) {
            GameScreen3.spawnEffect("+" + value, actor.posX, actor.posY - 35, 7, true);
         } else if (value < 0) {
            GameScreen3.spawnEffect("" + value, actor.posX, actor.posY - 35, 1, true);
         }

         if (value2 > 0) {
            GameScreen3.spawnEffect("+" + value2, actor.posX, actor.posY - 35, 6, true);
         } else if (value2 < 0) {
            GameScreen3.spawnEffect(value2 + "", actor.posX, actor.posY - 35, 5, true);
         }

         if (message.equals("")) {
            return;
         }

         // The color byte is used as the style of the free message.
         GameScreen3.spawnEffect(message, actor.posX, actor.posY - 35, color, true);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Adds a chat line. A non-empty channel files the line under that channel, otherwise under the
    * sender. While the chat box is shown, a notice is also posted and attackPending rises by one
    * if it is 0 or below; starting from 0, repeated messages keep it at 1. Only an action byte of
    * 1 on a sender line opens the login screen.
    */
   public static void onHpChange(PacketIO packet) {
      try {
         String sender = packet.getInput().readUTF();
         String text = packet.getInput().readUTF();
         byte action = packet.getInput().readByte();
         String channel;
         if (!(channel = packet.getInput().readUTF()).equals("")) {
            if (!Game.chatBox.hidden) {
               Game.noticeBox.addNotice(channel, (byte)0, sender + ": " + Strings.SYSTEM_NAME, 0);
            }

            Game.chatBox.addMessage(channel, sender + ": ", text, (byte)0, false);
            if (Game.chatBox != null && !Game.chatBox.hidden && GameScreen3.attackPending <= 0) {
               GameScreen3.attackPending = GameScreen3.attackPending + 1;
            }

            return;
         }

         if (!Game.chatBox.hidden) {
            Game.noticeBox.addNotice(sender, (byte)0, Strings.SYSTEM_NAME, 0);
         }

         Game.chatBox.addMessage(sender, sender + ": ", text, (byte)0, false);
         if (Game.chatBox != null && !Game.chatBox.hidden && GameScreen3.attackPending <= 0) {
            GameScreen3.attackPending = GameScreen3.attackPending + 1;
         }

         // Every action value other than 1 returns here.
         if (action == 0 || action != 1) {
            return;
         }

         Game.openLogin();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sets the mode of a unit found by id and kind; unknown units are ignored.
    */
   public static void onActorMode(PacketIO packet) {
      try {
         short unitId = packet.getInput().readShort();
         byte kind = packet.getInput().readByte();
         byte mode = packet.getInput().readByte();
         GameObject unit;
         if ((unit = Game.world.findUnitByIdAndKind(unitId, kind)) == null) {
            return;
         }

         unit.setMode(mode);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only flag 0 carries a message; it becomes an alert notice, and attackPending always rises by
    * one.
    */
   public static void onSystemMessage(PacketIO packet) {
      try {
         byte flags = packet.getInput().readByte();
         if (flags != 0) {
            return;
         }

         String message = packet.getInput().readUTF();
         Game.noticeBox.addNotice(message, (byte)1, Strings.TITLE_ALERT, 0);
         GameScreen3.attackPending = GameScreen3.attackPending + 1;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Posts a whisper notice with the unit id and item id read here, and raises attackPending by
    * one.
    */
   public static void onActorSetState(PacketIO packet) {
      try {
         short heroId = packet.getInput().readShort();
         String msg = packet.getInput().readUTF();
         int itemId = packet.getInput().readInt();
         Game.noticeBox.addTargetNotice(msg, (byte)4, Strings.TITLE_WHISPER, itemId, heroId);
         GameScreen3.attackPending = GameScreen3.attackPending + 1;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Shows a table chosen by type, with the title and row count first and counted button labels
    * last. Rows for types 0 and 2 are players with rank id, name, unsigned level, experience
    * total, a skipped long, job and appearance offsets. Type 0 also skips a string before the
    * offsets, and type 2 skips an int. Type 1 rows are an icon string and a byte. Other types read
    * nothing more.
    */
   public static void onAlert(PacketIO packet) {
      try {
         byte type = packet.getInput().readByte();
         String title = packet.getInput().readUTF();
         short length = packet.getInput().readShort();
         if (type == 0) {
            ObjectList players = new ObjectList();

            for(int id = 0; id < length; ++id) {
               Player player = new Player();
               player.rankId = packet.getInput().readShort();
               player.label = packet.getInput().readUTF();
               player.level = (short)packet.getInput().readUnsignedByte();
               player.expTotal = packet.getInput().readInt();
               packet.getInput().readLong();
               player.job = packet.getInput().readByte();
               packet.getInput().readUTF();
               if (type == 1) {
                  packet.getInput().readByte();
               }

               short[] arr = new short[packet.getInput().readByte()];

               for(int i = 0; i < arr.length; ++i) {
                  arr[i] = packet.getInput().readShort();
               }

               player.applyOffsets(arr);
               players.add(player);
            }

            byte buttonCount = packet.getInput().readByte();
            String[] buttons = new String[buttonCount];

            for(int id = 0; id < buttonCount; ++id) {
               buttons[id] = packet.getInput().readUTF();
            }

            Game.menuListener.showTable(players, type, title, buttons);
            return;
         }

         if (type == 1) {
            ObjectList list = new ObjectList();

            for(int id = 0; id < length; ++id) {
               String icon = packet.getInput().readUTF();
               byte other = packet.getInput().readByte();
               // Each row's id is its position in the list, cast to a byte.
               list.add(new IconText((byte)id, other, icon));
            }

            byte buttonCount = packet.getInput().readByte();
            String[] buttons = new String[buttonCount];

            for(int id = 0; id < buttonCount; ++id) {
               buttons[id] = packet.getInput().readUTF();
            }

            Game.menuListener.showTable(list, type, title, buttons);
            return;
         }

         if (type == 2) {
            ObjectList list = new ObjectList();

            for(int id = 0; id < length; ++id) {
               Player player = new Player();
               player.rankId = packet.getInput().readShort();
               player.label = packet.getInput().readUTF();
               player.level = (short)packet.getInput().readUnsignedByte();
               player.expTotal = packet.getInput().readInt();
               packet.getInput().readLong();
               player.job = packet.getInput().readByte();
               packet.getInput().readInt();
               short[] arr = new short[packet.getInput().readByte()];

               for(int i = 0; i < arr.length; ++i) {
                  arr[i] = packet.getInput().readShort();
               }

               player.applyOffsets(arr);
               list.add(player);
            }

            byte buttonCount = packet.getInput().readByte();
            String[] buttons = new String[buttonCount];

            for(int id = 0; id < buttonCount; ++id) {
               buttons[id] = packet.getInput().readUTF();
            }

            Game.menuListener.showTable(list, type, title, buttons);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Subtype 0 lists friends by name and marks the entry that equals the player's own name as
    * self. It skips three fields per friend, shows the list and resets loginTries. Subtype 1 posts
    * a friend notice and raises attackPending. Other subtypes read nothing.
    */
   public static void onFriendList(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case 0: {
            ObjectList friends = new ObjectList();
            String self = packet.getInput().readUTF();
            byte count = packet.getInput().readByte();

            for(int i = 0; i < count; ++i) {
               FriendEntry friend = new FriendEntry();
               friend.name = packet.getInput().readUTF();
               if (friend.name.equals(self)) {
                  friend.isSelf = true;
               }

               packet.getInput().readShort();
               packet.getInput().readUTF();
               packet.getInput().readByte();
               friends.add(friend);
            }

            Game.menuListener.showFriends(friends, 3, Strings.TITLE_FRIENDS, self);
            Game.world.loginTries = 0;
            return;
         }
         case 1: {
            String msg = packet.getInput().readUTF();
            Game.noticeBox.addNotice(msg, (byte)2, Strings.TITLE_FRIEND_NOTICE, 0);
            GameScreen3.attackPending = GameScreen3.attackPending + 1;
            return;
         }
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Draws nothing.
    */
   public final void paint(ScaledGraphics g, int x, int y, int orientation, Object graphics) {
   }

   /**
    * Updates a countdown. A kind other than -1 drives the single screen bar: a positive value
    * makes a bar that ends that many seconds from now, so 90 gives now plus 90000 ms, and 0
    * removes the bar. Kind -1 with a value of 0 or more updates the timed label with this index,
    * creating it if needed. itemId and flag are optional and default to -1, and a flag of -2 marks
    * the label expired.
    */
   public final void onTimerUpdate(PacketIO packet) {
      try {
         byte kind = packet.getInput().readByte();
         short index = packet.getInput().readShort();
         String label = packet.getInput().readUTF();
         int value = packet.getInput().readInt();
         short itemId;
         byte flag;

         try {
            itemId = packet.getInput().readShort();
            flag = packet.getInput().readByte();
         } catch (Exception e) {
            itemId = -1;
            flag = -1;
         }

         // Computed for every kind but used only by the bar.
         long expiry = GameUtil.nowMillis() + value * 1000;
         if (kind != -1) {
            if (value > 0) {
               GameScreen3.activeScreen = new CountdownBar(expiry, label);
            }

            if (value == 0) {
               GameScreen3.activeScreen = null;
            }
         }

         if (kind != -1 || value < 0) {
            return;
         }

         // The index is matched against each label's id.
         TimedLabel timer = findTimer(index);
         if (timer == null) {
            timer = new TimedLabel(index, itemId, value, label, flag);
            GameScreen3.timers.add(timer);
         }

         if (timer == null) {
            return;
         }

         timer.label = label;
         timer.itemId = itemId;
         timer.extend(value);
         if (flag != -2) {
            return;
         }

         timer.expired = true;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Scans GameScreen3.timers in order and returns the first non-null label with this id, or null
    * when there is none.
    */
   private static TimedLabel findTimer(int id) {
      for(int i = 0; i < GameScreen3.timers.size(); ++i) {
         TimedLabel timer;
         if ((timer = (TimedLabel)GameScreen3.timers.get(i)) != null && timer.id == id) {
            return timer;
         }
      }

      return null;
   }

   /**
    * Shows dropped items; each record is only icon id, rank and stack count, and every count is
    * also logged.
    */
   public static void onItemDrop(PacketIO packet) {
      try {
         byte count = packet.getInput().readByte();
         String title = packet.getInput().readUTF();
         ObjectList items = new ObjectList();

         for(int i = 0; i < count; ++i) {
            Actor item = new Actor();
            item.iconId = packet.getInput().readShort();
            item.rank = packet.getInput().readByte();
            item.stackCount = packet.getInput().readInt();
            GameUtil.log("so luong item " + item.stackCount);
            items.add(item);
         }

         Game.showItems(title, items);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Saves a big map image. A positive length is read byte by byte and stored in RMS under
    * Game.mapKey of "bigimgmap", the id, "@" and the current map; id 2 on map 15 gives
    * "bigimgmap2@15". A length of 0 or less stores nothing.
    */
   public static void onBigMapImage(PacketIO packet) {
      try {
         byte id = packet.getInput().readByte();
         int n = packet.getInput().readInt();
         if (n > 0) {
            byte[] arr = new byte[n];

            for(int i = 0; i < n; ++i) {
               arr[i] = packet.getInput().readByte();
            }

            String key = Game.mapKey("bigimgmap" + id + "@" + Config.currentMap);
            RmsStorage.putBytes(key, arr);
         }
      } catch (Exception e) {
         ;
      }

   }

   public static void onSpecialIds(PacketIO packet) {
      try {
         // Cleared first, so a failed count read leaves null rather than the previous ids.
         Game.world.cellSelectOptions2 = null;
         byte n = packet.getInput().readByte();
         Game.world.cellSelectOptions2 = new short[n];

         for(int i = 0; i < n; ++i) {
            Game.world.cellSelectOptions2[i] = packet.getInput().readShort();
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Shows text blocks through the list listener. listY is set to -1 first and later replaced by
    * the short after the blocks. The size passed on counts blocks plus lines: two blocks of 3 and
    * 4 lines give 2 + 3 + 4 = 9.
    */
   public static void onMenuRefresh(PacketIO packet) {
      try {
         Game.menuListener.listY = -1;
         ObjectList options = new ObjectList();
         String title = packet.getInput().readUTF();
         byte blockCount = packet.getInput().readByte();
         int size = 0 + blockCount;

         for(int i = 0; i < blockCount; ++i) {
            TextBlock op = new TextBlock();
            op.title = packet.getInput().readUTF();
            byte len = packet.getInput().readByte();
            size += len;
            op.lines = new String[len];

            for(int j = 0; j < len; ++j) {
               op.lines[j] = packet.getInput().readUTF();
            }

            options.add(op);
         }

         Game.menuListener.listY = packet.getInput().readShort();
         Game.menuListener.showTextList(options, 4, title, size);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * A timeout of -1 returns to the start menu and shows the title. Any other value sets
    * Layout.timeoutAt to now plus that many seconds, so 5 gives now plus 5000 ms, and closes the
    * network connection without showing the title.
    */
   public static void onKickOrWait(PacketIO packet) {
      try {
         String title = packet.getInput().readUTF();
         byte timeout = packet.getInput().readByte();
         if (timeout == -1) {
            StartMenuScreen.getInstance().activate();
            Game.showInfo(title);
            return;
         }

         Layout.timeoutAt = GameUtil.nowMillis() + timeout * 1000;
         NetworkState.getInstance().close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Posts an item notice built from an item id, two labels, a message and one item record laid
    * out as in onItemUpdate; attackPending rises by one.
    */
   public static void onWhisper(PacketIO packet) {
      try {
         int itemId = packet.getInput().readInt();
         String label = packet.getInput().readUTF();
         String labelTarget = packet.getInput().readUTF();
         String msg = packet.getInput().readUTF();
         Actor item = new Actor();
         item.tier = packet.getInput().readShort();
         item.kind = packet.getInput().readByte();
         item.level = packet.getInput().readShort();
         item.classIndex = packet.getInput().readByte();
         item.label = packet.getInput().readUTF();
         item.upgrade = packet.getInput().readByte();
         item.systemType = packet.getInput().readByte();
         item.iconId = packet.getInput().readShort();
         item.rank = packet.getInput().readByte();
         item.visible = packet.getInput().readBoolean();
         item.selected = packet.getInput().readBoolean();
         item.quantity = packet.getInput().readInt();
         item.stackCount = packet.getInput().readInt();
         byte n = packet.getInput().readByte();

         for(int i = 0; i < n; ++i) {
            ItemStats stats = new ItemStats();
            stats.itemId = (short)packet.getInput().readUnsignedByte();
            packet.getInput().readByte();
            stats.baseValue = packet.getInput().readInt();
            stats.extraValue = packet.getInput().readInt();
            item.options.add(stats);
         }

         item.facing = packet.getInput().readByte();
         Game.noticeBox.addItemNotice(msg, (byte)8, Strings.TITLE_ITEM, itemId, item, label, labelTarget);
         GameScreen3.attackPending = GameScreen3.attackPending + 1;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sets Rand.mode, then loads count images, each an id and short-length data passed to
    * Rand.load, and refreshes all players afterwards.
    */
   public static void onStaticImages(PacketIO packet) {
      try {
         Rand.mode = packet.getInput().readByte();
         int count = packet.getInput().readInt();

         for(int i = 0; i < count; ++i) {
            short id = packet.getInput().readShort();
            byte[] data = new byte[packet.getInput().readShort()];
            packet.getInput().read(data);
            Rand.load(data, id);
         }

         Player.refreshAll();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Refills ItemMenu.itemList. Each record holds tier, label, level, class, icon, rank, quantity,
    * buy type, options, facing, a list of material ids and a list of names that is read but not
    * kept. The menu is switched to after each record is added; an empty list clears the menu
    * without switching.
    */
   public static void onNpcList(PacketIO packet) {
      try {
         ItemMenu.itemList.clear();
         byte count = packet.getInput().readByte();

         for(int i = 0; i < count; ++i) {
            Actor item = new Actor();
            item.tier = packet.getInput().readShort();
            item.forSale = true;
            item.label = packet.getInput().readUTF();
            item.level = packet.getInput().readShort();
            item.classIndex = packet.getInput().readByte();
            item.iconId = packet.getInput().readShort();
            item.rank = packet.getInput().readByte();
            item.quantity = packet.getInput().readInt();
            item.buyType = packet.getInput().readByte();
            byte n = packet.getInput().readByte();

            for(int v = 0; v < n; ++v) {
               ItemStats stats = new ItemStats();
               stats.itemId = (short)packet.getInput().readUnsignedByte();
               packet.getInput().readByte();
               stats.baseValue = packet.getInput().readInt();
               stats.extraValue = packet.getInput().readInt();
               item.options.add(stats);
            }

            item.facing = packet.getInput().readByte();
            byte materialCount = packet.getInput().readByte();
            short[] materials = new short[materialCount];

            for(int i1 = 0; i1 < materialCount; ++i1) {
               materials[i1] = packet.getInput().readShort();
            }

            item.materials = materials;
            byte nameCount = packet.getInput().readByte();
            String[] names = new String[nameCount];

            for(int i2 = 0; i2 < nameCount; ++i2) {
               names[i2] = packet.getInput().readUTF();
            }

            ItemMenu.itemList.add(item);
            ItemMenu.getInstance().switchTo(Game.world);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Store and trade data for ItemDb, by subtype. Subtypes 0 and 3 rebuild storeItems from records
    * ending with facing and slot; 0 skips a short first, and 3 also locks the focused item.
    * Subtypes 1 and 4 set owner, price and currency, and 4 also sets the item limit. Subtype 5
    * rebuilds tradeItems from records that end at their options. Subtype 2 selects a tab and 6
    * refreshes slots.
    */
   public static void onMapSwitch(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case 0: {
            ItemDb.storeItems.clear();
            packet.getInput().readShort();
            int n = packet.getInput().readUnsignedByte();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int j = 0; j < optionCount; ++j) {
                  ItemStats stats = new ItemStats();
                  stats.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  stats.baseValue = packet.getInput().readInt();
                  stats.extraValue = packet.getInput().readInt();
                  item.options.add(stats);
               }

               item.facing = packet.getInput().readByte();
               item.slot = packet.getInput().readByte();
               // Items with a slot are also added to wornItems, which this handler never clears.
               if (item.slot != -1) {
                  ItemDb.wornItems.add(item);
               }

               // While focus is not locked, a new record with the same label replaces the focused
               // item so the view shows the fresh data.
               if (!ItemDb.focusLocked && ItemDb.focusedItem != null && ItemDb.focusedItem.label.equals(item.label)) {
                  ItemDb.focusedItem = item;
                  ItemDb.getCurrent().refreshFocus();
               }

               ItemDb.storeItems.add(item);
            }

            ItemDb.storeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 1:
            ItemDb.ownerName = packet.getInput().readUTF();
            ItemDb.price = packet.getInput().readInt();
            ItemDb.currency = packet.getInput().readByte();
            return;
         case 2: {
            byte slotCount = packet.getInput().readByte();
            ItemDb.getCurrent().selectTab(slotCount);
            return;
         }
         case 3: {
            ItemDb.storeItems.clear();
            int n = packet.getInput().readUnsignedByte();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int j = 0; j < optionCount; ++j) {
                  ItemStats stats = new ItemStats();
                  stats.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  stats.baseValue = packet.getInput().readInt();
                  stats.extraValue = packet.getInput().readInt();
                  item.options.add(stats);
               }

               item.facing = packet.getInput().readByte();
               item.slot = packet.getInput().readByte();
               if (item.slot != -1) {
                  ItemDb.wornItems.add(item);
               }

               if (!ItemDb.focusLocked && ItemDb.focusedItem != null && ItemDb.focusedItem.label.equals(item.label)) {
                  ItemDb.focusedItem = item;
                  ItemDb.getCurrent().refreshFocus();
               }

               ItemDb.storeItems.add(item);
            }

            ItemDb.storeLoaded = true;
            // Locking here stops the label match above from replacing the focused item on later
            // lists.
            ItemDb.focusLocked = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 4:
            ItemDb.ownerName = packet.getInput().readUTF();
            ItemDb.price = packet.getInput().readInt();
            ItemDb.currency = packet.getInput().readByte();
            ItemDb.itemLimit = packet.getInput().readShort();
            return;
         case 5: {
            byte n = packet.getInput().readByte();
            ItemDb.tradeItems.clear();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int i3 = 0; i3 < optionCount; ++i3) {
                  ItemStats op = new ItemStats();
                  op.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  op.baseValue = packet.getInput().readInt();
                  op.extraValue = packet.getInput().readInt();
                  item.options.add(op);
               }

               ItemDb.tradeItems.add(item);
               // Trade focus follows a record with the same label only after a trade list has
               // already loaded once.
               if (ItemDb.tradeLoaded && ItemDb.focusedTradeItem != null && ItemDb.focusedTradeItem.label.equals(item.label)) {
                  ItemDb.focusedTradeItem = item;
               }
            }

            ItemDb.tradeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 6:
            ItemDb.getCurrent().refreshSlots();
            return;
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Subtype -1 loads full clan data: text blocks with a total line count, members, rank names and
    * notices; it then opens the clan screen. Subtype 1 posts a clan notice and raises
    * attackPending; subtypes 0 and 11 do nothing.
    */
   public static void onClanInfo(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case -1: {
            ClanScreen.members.clear();
            ClanScreen.infoBlocks.clear();
            ClanScreen.ranks = null;
            ClanScreen.notices = null;
            ObjectList blocks = new ObjectList();
            byte blockCount = packet.getInput().readByte();
            // Counts blocks plus their lines, as in onMenuRefresh.
            int lineCount = 0 + blockCount;

            for(int i = 0; i < blockCount; ++i) {
               TextBlock block = new TextBlock();
               block.title = packet.getInput().readUTF();
               byte len = packet.getInput().readByte();
               lineCount += len;
               block.lines = new String[len];

               for(int j = 0; j < len; ++j) {
                  block.lines[j] = packet.getInput().readUTF();
               }

               blocks.add(block);
            }

            ClanScreen.lineCount = lineCount;
            ClanScreen.infoBlocks = blocks;
            ObjectList members = new ObjectList();
            int memberCount = packet.getInput().readUnsignedByte();

            for(int i = 0; i < memberCount; ++i) {
               Player member = new Player();
               ((Actor2)member).label = packet.getInput().readUTF();
               // Member level is unsigned, 0 to 255.
               member.memberLevel = (short)packet.getInput().readUnsignedByte();
               member.clanName = packet.getInput().readUTF();
               member.score = packet.getInput().readInt();
               member.job = packet.getInput().readByte();
               member.clanId = packet.getInput().readShort();
               members.add(member);
            }

            ClanScreen.members = members;
            byte rankCount = packet.getInput().readByte();
            ClanScreen.ranks = new String[rankCount];

            for(int i = 0; i < rankCount; ++i) {
               ClanScreen.ranks[i] = packet.getInput().readUTF();
            }

            byte noticeCount = packet.getInput().readByte();
            ClanScreen.notices = new String[noticeCount];

            for(int i = 0; i < noticeCount; ++i) {
               ClanScreen.notices[i] = packet.getInput().readUTF();
            }

            ClanScreen.getInstance().open(Game.world);
            return;
         }
         case 0:
            return;
         case 1: {
            String msg = packet.getInput().readUTF();
            Game.noticeBox.addNotice(msg, (byte)5, Strings.TITLE_CLAN, 0);
            GameScreen3.attackPending = GameScreen3.attackPending + 1;
            return;
         }
         case 11:
            return;
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Upgrade and exchange data. The counter is reset and tradeItems emptied for every subtype,
    * including 1 and 3. Subtype 0 sets the counter and loads items, 2 loads items, and 4 loads
    * items for exchange; these records end with a slot byte and carry no facing. Subtype 1 sets
    * one slot's icon and 3 refreshes slots.
    */
   public static void onDataUpdate(PacketIO packet) {
      try {
         ItemDb.getCurrent().counter = 0;
         ItemDb.tradeItems.clear();
         switch(packet.getInput().readByte()) {
         case 0: {
            int counter = packet.getInput().readUnsignedByte();
            ItemDb.getCurrent().counter = counter;
            byte n = packet.getInput().readByte();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int j = 0; j < optionCount; ++j) {
                  ItemStats stats = new ItemStats();
                  stats.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  stats.baseValue = packet.getInput().readInt();
                  stats.extraValue = packet.getInput().readInt();
                  item.options.add(stats);
               }

               item.slot = packet.getInput().readByte();
               ItemDb.tradeItems.add(item);
            }

            ItemDb.upgradeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 1: {
            byte slotId = packet.getInput().readByte();
            short newIconId = packet.getInput().readShort();
            ItemDb.getCurrent().setSlotValue(slotId, newIconId);
            return;
         }
         case 2: {
            byte n = packet.getInput().readByte();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int i1 = 0; i1 < optionCount; ++i1) {
                  ItemStats stats = new ItemStats();
                  stats.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  stats.baseValue = packet.getInput().readInt();
                  stats.extraValue = packet.getInput().readInt();
                  item.options.add(stats);
               }

               item.slot = packet.getInput().readByte();
               ItemDb.tradeItems.add(item);
            }

            ItemDb.upgradeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 3:
            ItemDb.getCurrent().refreshSlots();
            return;
         case 4: {
            byte n = packet.getInput().readByte();

            for(int i = 0; i < n; ++i) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int i2 = 0; i2 < optionCount; ++i2) {
                  ItemStats stats = new ItemStats();
                  stats.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  stats.baseValue = packet.getInput().readInt();
                  stats.extraValue = packet.getInput().readInt();
                  item.options.add(stats);
               }

               item.slot = packet.getInput().readByte();
               ItemDb.tradeItems.add(item);
            }

            ItemDb.exchangeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Java evaluates the arguments left to right, so the byte, short and int are read in that
    * order.
    */
   public static void onImageDataAlt(PacketIO packet) {
      try {
         GameScreen3.playEffect(packet.getInput().readByte(), packet.getInput().readShort(), packet.getInput().readInt());
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Plays a pet attack, with the owner id used to find the pet. Each hit carries target id,
    * target kind, an animation value and the target's new HP, which is applied to known targets.
    * An optional trailing delay defaults to 30.
    */
   public static void onEffectPlay(PacketIO packet) {
      try {
         short ownerId = packet.getInput().readShort();
         byte index = packet.getInput().readByte();
         byte targetCount = packet.getInput().readByte();
         ObjectList targets = new ObjectList();
         int[] animations = new int[targetCount];

         for(int i = 0; i < targetCount; ++i) {
            short target = packet.getInput().readShort();
            byte targetType = packet.getInput().readByte();
            animations[i] = packet.getInput().readInt();
            int hp = packet.getInput().readInt();
            GameObject targetActor;
            if ((targetActor = Game.world.findUnitByIdAndKind(target, targetType)) != null) {
               targetActor.setHealth(hp);
               targets.add(targetActor);
            }
         }

         short delay;
         try {
            delay = packet.getInput().readShort();
         } catch (Exception e) {
            delay = 30;
         }

         GameObject pet;
         if ((pet = GameScreen3.findPetByOwner(ownerId)) != null) {
            pet.onRoute(index, targets, animations, delay);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Exchange view data. Subtype 0 resets the price, sets view mode and counter, loads items with
    * slots and reads the price after them. Subtype 1 puts a short into slot 0, and 2 sets the
    * counter.
    */
   public static void onMultiTarget(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case 0: {
            ItemDb.price = 0;
            byte mode = packet.getInput().readByte();
            ItemDb.getCurrent().viewMode = mode;
            ItemDb.tradeItems.clear();
            int counter = packet.getInput().readUnsignedByte();
            ItemDb.getCurrent().counter = counter;
            byte count = packet.getInput().readByte();

            for(int j = 0; j < count; ++j) {
               Actor item = new Actor();
               item.tier = packet.getInput().readShort();
               item.kind = packet.getInput().readByte();
               item.level = packet.getInput().readShort();
               item.classIndex = packet.getInput().readByte();
               item.label = packet.getInput().readUTF();
               item.upgrade = packet.getInput().readByte();
               item.systemType = packet.getInput().readByte();
               item.iconId = packet.getInput().readShort();
               item.rank = packet.getInput().readByte();
               item.visible = packet.getInput().readBoolean();
               item.selected = packet.getInput().readBoolean();
               item.quantity = packet.getInput().readInt();
               item.stackCount = packet.getInput().readInt();
               byte optionCount = packet.getInput().readByte();

               for(int i1 = 0; i1 < optionCount; ++i1) {
                  ItemStats option = new ItemStats();
                  option.itemId = (short)packet.getInput().readUnsignedByte();
                  packet.getInput().readByte();
                  option.baseValue = packet.getInput().readInt();
                  option.extraValue = packet.getInput().readInt();
                  item.options.add(option);
               }

               item.slot = packet.getInput().readByte();
               ItemDb.tradeItems.add(item);
            }

            ItemDb.price = packet.getInput().readInt();
            ItemDb.exchangeLoaded = true;
            ItemDb.getCurrent().open(Game.world);
            return;
         }
         case 1: {
            short slot = packet.getInput().readShort();
            ItemDb.getCurrent().setSlot(0, slot);
            return;
         }
         case 2: {
            short slot = packet.getInput().readShort();
            ItemDb.getCurrent().counter = slot;
            return;
         }
         default:
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only subtype 0 is handled: a unit found by id, of any kind, gets a value for a slot through
    * setPosX2.
    */
   public static void onActorStat(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case 0:
            short unitId = packet.getInput().readShort();
            byte slot = packet.getInput().readByte();
            int value = packet.getInput().readInt();
            GameObject actor;
            if ((actor = Game.world.findAnyUnitById(unitId)) != null) {
               actor.setPosX2(slot, value);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Subtype 0 sets the allowed ids and rebuilds boxItems. A missing count byte replaces boxItems
    * with Player.EMPTY_LIST, and 0 leaves the emptied list. A positive count loads records that
    * end with their options.
    */
   public static void onShopSetup(PacketIO packet) {
      try {
         switch(packet.getInput().readByte()) {
         case 0:
            byte idCount = packet.getInput().readByte();
            ItemDb.allowedIds = new short[idCount];

            for(int i = 0; i < idCount; ++i) {
               ItemDb.allowedIds[i] = packet.getInput().readShort();
            }

            ItemDb.boxItems.clear();
            byte itemCount;
            try {
               itemCount = packet.getInput().readByte();
            } catch (Exception e) {
               itemCount = -1;
            }

            if (itemCount == -1) {
               ItemDb.boxItems = Player.EMPTY_LIST;
            }

            if (itemCount > 0) {
               for(int i = 0; i < itemCount; ++i) {
                  Actor item = new Actor();
                  item.tier = packet.getInput().readShort();
                  item.kind = packet.getInput().readByte();
                  item.level = packet.getInput().readShort();
                  item.classIndex = packet.getInput().readByte();
                  item.label = packet.getInput().readUTF();
                  item.upgrade = packet.getInput().readByte();
                  item.systemType = packet.getInput().readByte();
                  item.iconId = packet.getInput().readShort();
                  item.rank = packet.getInput().readByte();
                  item.visible = packet.getInput().readBoolean();
                  item.selected = packet.getInput().readBoolean();
                  item.quantity = packet.getInput().readInt();
                  item.stackCount = packet.getInput().readInt();
                  byte optionCount = packet.getInput().readByte();

                  for(int j = 0; j < optionCount; ++j) {
                     ItemStats op = new ItemStats();
                     op.itemId = (short)packet.getInput().readUnsignedByte();
                     packet.getInput().readByte();
                     op.baseValue = packet.getInput().readInt();
                     op.extraValue = packet.getInput().readInt();
                     item.options.add(op);
                  }

                  ItemDb.boxItems.add(item);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Answers dialog events. Event 0 closes menus and sends the stored request with answer 1, event
    * 1 sends it with answer 0, and event 2 shows the next prompt page. With 3 pages, page 0 is
    * shown first; the first event shows page 1 with another callback, and the second event reaches
    * the last index and shows page 2 with no callback.
    */
   public final void onEvent(int eventType, Object o0) {
      switch(eventType) {
      case 0:
         Game.closeMenus();
         PacketSender.getInstance().sendShortBytesAlt(this.confirmId, this.confirmType, (byte)1);
         return;
      case 1:
         Game.closeMenus();
         PacketSender.getInstance().sendShortBytesAlt(this.confirmId, this.confirmType, (byte)0);
         return;
      case 2:
         PlayerState st1 = (PlayerState)o0;
         PlayerState st = new PlayerState();
         GameScreen3.mode = GameScreen3.mode + 1;
         // The last page, or any index past it, is shown with a true flag and no callback, which
         // ends the chain.
         if (GameScreen3.mode >= GameScreen3.options.length - 1) {
            Game.showList(GameScreen3.options[GameScreen3.mode], null, st1.level, true);
            return;
         }

         st.level = st1.level;
         MenuEntry me = new MenuEntry(Strings.TITLE_ITEM_PROMPT, this, 2, st);
         Game.showList(GameScreen3.options[GameScreen3.mode], me, st.level, false);
         break;
      default:
      }
   }

   /**
    * Sets GameScreen3.eventMode from one boolean.
    */
   public static void onFlag(PacketIO packet) {
      try {
         GameScreen3.eventMode = packet.getInput().readBoolean();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Releases both static fields; initStatics has to run again before objectList is used.
    */
   public static void clearStatics() {
      shortArray = null;
      objectList = null;
   }

   static {
      // Registers with the number 17 before the statics are set up.
      Static.regClass(17);
      initStatics();
   }
}
