/*
 * Part of the main play screen: it searches the tile grid for walking paths, turns message ids
 * into game actions, draws one kind of icon cell and moves the player from the direction keys.
 * findPath fills the shared static readyPath grid from Backdrop.tileMap around
 * mapOffsetX/mapOffsetY and returns packed cells. onMessage handles ids that include 10 to 13,
 * which it attaches itself to the MenuItem2 entries it builds. The chosen target stays in
 * PlayerMob, and a paged dialog is held in resultItems and State. updateMovement reads the four
 * direction keys on each call and writes targetX/targetY before calling setPosition.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Serves as the listener passed to the MenuItem2 entries built in onMessage; the ids given to
 * those entries (10 to 13) have their own cases there.
 */
public final class GameScreen extends UiScreen implements EventListener {
   public static String statusText;
   public int offsetLeft;
   public int offsetTop;
   public int areaWidth;
   public int areaHeight;
   public int centerX;
   public int centerY;
   public int[] primaryPathState = {-1, 2, 1, -2};
   public int selectedIndex = -1;
   public static String noticeText;
   public static int levelNumber;
   public static int frameCounter3;
   public static boolean needsRedraw;
   public static boolean inputBlocked;
   /**
    * Objects that message 7 cycles through when picking the next target; message 0 empties it when
    * leaving for the menu screen.
    */
   public ObjectList sprites = new ObjectList();
   public static ObjectList npcList;
   public ObjectList drawList = new ObjectList();
   public boolean showingInfo = false;
   public boolean infoVisible;
   public static ObjectList rMenuLv1;
   public int selectedTab;
   public static byte screenMode;
   public static int screenTimer;
   public static int shakeX;
   public static int shakeY;
   /**
    * Holds the PacketSender instance taken at construction; case 19 of onMessage sends through
    * this field, while the other cases call getInstance() again.
    */
   public PacketSender effectManager = PacketSender.getInstance();
   public int[] keyCodes;
   public int[] keyStates;
   public static ObjectList effectsList;
   public static Image arrowImage;
   public static Image targetImage;
   /**
    * Set while the speak box is open (message 3) and cleared by message 20; while it is true,
    * updateMovement ignores the direction keys.
    */
   public boolean Key_Speak = false;
   public boolean chatVisible;
   public SpeakBox speakBox = new SpeakBox();
   public boolean breakLoop;
   public static Image[] iconImages;
   public static Image panelImage;
   public static Image frameImage;
   public static Image hpBarImage;
   public static Image mpBarImage;
   public static Image expBarImage;
   public static Image buttonImage;
   public static Image selectImage;
   public static Image shadowImage;
   public static ObjectList messageList;
   public int menuState;
   private boolean readyFlag;
   public static long lastUpdateTime;
   /**
    * findPath sets this to 1 whenever its search gives up after 100 iterations.
    */
   public static int pathState;
   /**
    * Currently selected target; message 7 picks it, and cases 10 to 13, 16 and 22 to 24 of
    * onMessage use it without a null check, so it must be set before those ids arrive.
    */
   public GameObject PlayerMob;
   /**
    * Dialog lines shown one page at a time. Message 12 fills them from entriesA of a MobsList
    * entry or entriesB of a BossMobsList entry, and leaves them null for EpicMobsList entries.
    */
   public static String[] resultItems;
   /**
    * Page index into resultItems; message 12 resets it to 0 and each Next press (message 13) adds
    * one.
    */
   public static byte State;
   public static byte alertLevel;
   public static byte targetFilter;
   public static boolean followingPath;
   public static boolean showHelp;
   public int tickCount;
   /**
    * Entries are matched against PlayerMob.getId(): entries in this list by bestScore, entries in
    * EpicMobsList and BossMobsList by bestTime. Message 11 lists the matches, and message 12 reads
    * the chosen one back by its index.
    */
   public static ObjectList MobsList;
   public static ObjectList EpicMobsList;
   public static ObjectList BossMobsList;
   public static Animation hitAnimation;
   public static Animation levelUpAnimation;
   public static Animation targetAnimation;
   public static int actionCounter;
   public ChoiceOption cityPanel;
   /**
    * While this is non-null, message 7 leaves the current target unchanged.
    */
   public static GameObject dialogTarget;
   public MenuItem2 menuItem0;
   public MenuItem2 helpMenu;
   public MenuItem2 menuItem1;
   public MenuItem2 menuItem16;
   public static Popup activePopup;
   public static int dialogCount;
   public static int waitTimer;
   public int frameIndex;
   public static WorldItem selectedItem;
   public static boolean autoChase;
   /**
    * When targetFilter is 1, this makes updateMovement copy each new position into
    * player.syncX/syncY.
    */
   public static boolean lockPos;
   public ObjectList partyList;
   public static int[] colorTable;
   public static int mapOffsetY;
   public static int mapOffsetX;
   /**
    * Scratch grid for findPath, indexed [column][row] relative to originX/originY; its dimensions
    * bound the search window. Cells hold -1 for blocked, 0 for free, 1 for the start, or the step
    * number at which the search reached them.
    */
   public static byte[][] readyPath;
   /**
    * Top-left map cell of the readyPath window, copied from mapOffsetX/mapOffsetY through a byte
    * cast at the start of each findPath search.
    */
   public static byte originX;
   public static byte originY;
   /**
    * Set once the last page of a kind-1 (BossMobsList) dialog has been read in message 13.
    */
   public static boolean boosComplete;
   /**
    * Counts applied key moves; it is a byte, so after 127 it wraps to -128.
    */
   public byte moveCount;
   /**
    * Pixel target of the latest key move; each axis is reset to the player's own position when the
    * step is refused.
    */
   public short targetX;
   public short targetY;
   public static Player player;
   public static ObjectList pendingList;
   public static int menuCount;
   /**
    * Position in sprites where the next message-7 scan resumes, so repeated presses step round the
    * list.
    */
   public int scanIndex;
   /**
    * Handed to GameOptions on logout (message 1) and then cleared, so it applies to one logout
    * only.
    */
   public boolean keepSession;
   /**
    * When set, and the other conditions in message 7 hold, the target comes from
    * findNearestObjectAlt instead of the sprite cycle; any direction key clears it.
    */
   public boolean autoMode;

   // Grid search from the start cell toward the end cell; the result holds packed (x << 8) + y cells
   // walked back from the end cell toward the start cell.
   private short[] findPath(int startX, int startY, int endX, int endY) {
      // An end coordinate of 0 is treated as no destination.
      if (endX == 0 || endY == 0) {
         return null;
      } else {
         try {
            // Multiplying by 16 turns cell coordinates into pixels; when MathUtil.distance reports
            // 16 or less, the end counts as already reached and no path is built.
            if (MathUtil.distance(startX * 16, startY * 16, endX * 16, endY * 16) <= 16) {
               return null;
            } else if (!player.isTargetable()) {
               GameUtil.log("khong the tim duong ne " + player.isTargetable());
               return null;
            } else {
               // All later indexing is relative to this origin, so cells are shifted into
               // readyPath coordinates here. An end that falls outside the grid can never be
               // reached, and the search then ends through one of the null returns.
               originX = (byte)mapOffsetX;
               originY = (byte)mapOffsetY;
               int mapStartX = startX - originX;
               int mapStartY = startY - originY;
               int mapEndX = endX - originX;
               int mapEndY = endY - originY;

               // blocked tiles become -1, free tiles 0
               for(int col = 0; col < readyPath.length; ++col) {
                  for(int row = 0; row < readyPath[col].length; ++row) {
                     int arrayIndex;
                     // Cells whose row-major index falls past the end of the tile map are marked
                     // blocked.
                     if ((arrayIndex = (originY + row) * Backdrop.mapWidth + (originX + col)) < Backdrop.tileMap.length) {
                        // Tile value 2 is the only blocking value here; every other tile value
                        // counts as free.
                        if (Backdrop.tileMap[arrayIndex] == 2) {
                           readyPath[col][row] = -1;
                        } else {
                           readyPath[col][row] = 0;
                        }
                     } else {
                        readyPath[col][row] = -1;
                     }
                  }
               }

               // pathX/pathY is the cell being expanded; startCellX/startCellY keep the start so
               // the back-walk knows where to stop.
               int pathX = mapStartX;
               int pathY = mapStartY;
               short startCellX = (short)pathX;
               short startCellY = (short)pathY;
               // A start column outside the grid skips the search and falls through to the final
               // null return.
               if (pathX >= 0 && pathX < readyPath.length) {
                  if (pathX < readyPath.length && pathY < readyPath[pathX].length) {
                     // The start is the only cell given value 1, and the back-walk relies on that
                     // to finish.
                     readyPath[pathX][pathY] = 1;
                  }

                  // nextStep is the number written into newly reached cells. It stays one more
                  // than the value of the cell being expanded, because the scan below resets it to
                  // the chosen cell's value and the loop end adds one.
                  short nextStep = 2;
                  int width = readyPath.length;
                  int height = readyPath[0].length;
                  int iterationCount = 0;

                  while(true) {
                     // Caps the search at 100 expansions; hitting the cap records pathState 1 and
                     // returns null.
                     if (++iterationCount > 100) {
                        if (pathState == 2) {
                           iterationCount = 0;
                        }

                        pathState = 1;
                        (new StringBuffer("Cout DAY ROI COUNT------: ")).append(iterationCount).toString();
                        return null;
                     }

                     // Each free 4-neighbour of the current cell gets nextStep. The one with the
                     // lowest manhattanDistance score to the end becomes the default next cell,
                     // and ties go to the one checked first, in the order right, left, down, up.
                     int bestX = -1;
                     int bestY = -1;
                     if (pathX + 1 < width && readyPath[pathX + 1][pathY] == 0) {
                        readyPath[pathX + 1][pathY] = (byte)nextStep;
                        bestX = pathX + 1;
                        bestY = pathY;
                     }

                     if (pathX - 1 >= 0 && readyPath[pathX - 1][pathY] == 0) {
                        readyPath[pathX - 1][pathY] = (byte)nextStep;
                        if (bestX == -1 || manhattanDistance(bestX, bestY, mapEndX, mapEndY) > manhattanDistance(pathX - 1, pathY, mapEndX, mapEndY)) {
                           bestX = pathX - 1;
                           bestY = pathY;
                        }
                     }

                     if (pathY + 1 < height && readyPath[pathX][pathY + 1] == 0) {
                        readyPath[pathX][pathY + 1] = (byte)nextStep;
                        if (bestX == -1 || manhattanDistance(bestX, bestY, mapEndX, mapEndY) > manhattanDistance(pathX, pathY + 1, mapEndX, mapEndY)) {
                           bestX = pathX;
                           bestY = pathY + 1;
                        }
                     }

                     if (pathY - 1 >= 0 && readyPath[pathX][pathY - 1] == 0) {
                        readyPath[pathX][pathY - 1] = (byte)nextStep;
                        if (bestX == -1 || manhattanDistance(bestX, bestY, mapEndX, mapEndY) > manhattanDistance(pathX, pathY - 1, mapEndX, mapEndY)) {
                           bestX = pathX;
                           bestY = pathY - 1;
                        }
                     }

                     // edgeFound stays -1 only when neither a neighbour nor a frontier cell was
                     // found, which ends the search further down.
                     int edgeFound = -1;
                     if (bestX != -1) {
                        edgeFound = 0;
                        pathX = bestX;
                        pathY = bestY;
                     } else {
                        // With no free neighbour, the current cell is moved to 1000,1000, outside
                        // the grid, so the scan below compares frontier cells against that far
                        // point.
                        pathY = 1000;
                        pathX = 1000;
                     }

                     // jump to the most promising reached cell that still borders a free cell
                     for(short cellX = 0; cellX < width; ++cellX) {
                        for(short cellY = 0; cellY < height; ++cellY) {
                           // Keeps the reached cell (value above 1, so not the start) that still
                           // has a free neighbour and has the lowest value plus score. The
                           // comparison is strict, so earlier columns win ties. Example: with
                           // nextStep 5 and a best neighbour scoring 6 (total 11), a reached cell
                           // of value 3 scoring 7 (total 10) replaces it, and nextStep becomes 3.
                           if (readyPath[cellX][cellY] > 1 && hasOpenNeighbor(cellX, cellY, readyPath)
                                 && readyPath[cellX][cellY] + manhattanDistance(cellX, cellY, mapEndX, mapEndY) < nextStep + manhattanDistance(pathX, pathY, mapEndX, mapEndY)) {
                              pathX = cellX;
                              pathY = cellY;
                              nextStep = readyPath[cellX][cellY];
                              edgeFound = 0;
                           }
                        }
                     }

                     // The end counts as reached only when it becomes the next cell to expand, so
                     // the path follows the expansion order.
                     if (pathX == mapEndX && pathY == mapEndY) {
                        // Step numbers live in a byte grid, so a result needing 127 or more steps
                        // is refused rather than read back through wrapped values.
                        if (nextStep >= 127) {
                           return null;
                        }

                        int currentStep = 0;
                        // Here the end cell's value equals nextStep, whether it was reached as a
                        // neighbour or picked by the scan; the walk stores the cells from that
                        // value down to 2.
                        short[] path = new short[nextStep];

                        while(true) {
                           // Packs the cell as (x << 8) + y, so cell 3,2 becomes 770. The start
                           // cell itself is never stored.
                           path[currentStep] = (short)((pathX << 8) + pathY);
                           // Moves to a neighbour whose value is one less, checking right, left,
                           // down, up in that order. Values fall by one per step and only the
                           // start holds 1, so the walk ends there.
                           if (pathX + 1 < width && readyPath[pathX + 1][pathY] == readyPath[pathX][pathY] - 1) {
                              pathX = (short)(pathX + 1);
                           } else if (pathX - 1 >= 0 && readyPath[pathX - 1][pathY] == readyPath[pathX][pathY] - 1) {
                              pathX = (short)(pathX - 1);
                           } else if (pathY + 1 < height && readyPath[pathX][pathY + 1] == readyPath[pathX][pathY] - 1) {
                              pathY = (short)(pathY + 1);
                           } else if (pathY - 1 >= 0 && readyPath[pathX][pathY - 1] == readyPath[pathX][pathY] - 1) {
                              pathY = (short)(pathY - 1);
                           }

                           if (pathX == startCellX && pathY == startCellY) {
                              return path;
                           }

                           ++currentStep;
                        }
                     }

                     // No neighbour was marked and no frontier cell qualified, so the reachable
                     // area is used up without meeting the end.
                     if (edgeFound != 0) {
                        (new StringBuffer("TOI DAY ROI------: ")).append(bestX).toString();
                        return null;
                     }

                     ++nextStep;
                  }
               }

               return null;
            }
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Returns true when any in-bounds 4-neighbour of the cell is still 0; the row bound uses the
    * length of the cell's own column.
    */
   private static boolean hasOpenNeighbor(int pathX, int pathY, byte[][] grid) {
      if (pathX + 1 < grid.length && grid[pathX + 1][pathY] == 0) {
         return true;
      } else if (pathX - 1 >= 0 && grid[pathX - 1][pathY] == 0) {
         return true;
      } else if (pathY + 1 < grid[pathX].length && grid[pathX][pathY + 1] == 0) {
         return true;
      } else {
         return pathY - 1 >= 0 && grid[pathX][pathY - 1] == 0;
      }
   }

   /**
    * Clears the effect list and the chat items; logout cases 72 and 73 of onMessage call it after
    * disconnecting and unregistering.
    */
   public static void releaseResources() {
      effectsList.clear();
      ChatPanel.items.clear();
   }

   /**
    * Dispatches a message id to an action. data carries the StatusRecord for ids 11 to 14 and is
    * not read by the other cases. Ids without a case, and cases that only return, do nothing.
    */
   public final void onMessage(int messageId, Object data) {
      GameUtil.log("index perfom gamescr " + messageId);

      switch(messageId) {
         case 0:
            // Leaving for the menu screen drops the selected item, path following and the movement
            // lock, and empties both effect pools, the pending list, both icon caches and sprites.
            MenuScreen.getInstance().activate();
            selectedItem = null;
            followingPath = false;
            Player.movementLocked = false;
            EffectPool.foreground.clear();
            EffectPool.background.clear();
            pendingList.clear();
            IconRegistry.smallCache.reset();
            IconRegistry.largeCache.reset();
            sprites.clear();
            return;
         case 1:
            // In a safe zone only a menu is shown; menuItem1 is added only on devices without
            // pointer events.
            if (Backdrop.isSafeZone()) {
               ObjectList menu;
               (menu = new ObjectList()).add(menuItem0);
               if (!MainCanvas.hasPointerEvents) {
                  menu.add(menuItem1);
               }

               MainCanvas.menuPanel.show(menu);
               return;
            }

            // The saved user name and password are wiped unless the player is busy.
            if (!player.isBusy()) {
               GameOptions.lastUser = "";
               GameOptions.lastPass = "";
            }

            // Hands the screen, session flag, menu, map number and frameCounter3 over to
            // GameOptions before cycleTarget(false) is called.
            GameOptions.requestLogout = true;
            GameOptions.getInstance().setLastScr(this);
            GameOptions.getInstance().keepSession = keepSession;
            keepSession = false;
            GameOptions.getInstance().cMenuLv1 = rMenuLv1;
            GameOptions.getInstance().currentMapId = levelNumber;
            GameOptions.getInstance().fxTime = frameCounter3;
            cycleTarget(false);
            return;
         case 2:
            handleAction();
            return;
         case 3:
            Key_Speak = true;
            speakBox.show();
            // In compact mode the speak box is flagged compact; in either case nothing else runs.
            if (GameUtil.isCompact) {
               speakBox.compact = true;
               return;
            }
            break;
         case 4:
            MainCanvas.openResult();
            return;
         case 5:
            if (PlayerMob != null) {
               // Kinds 0, 1 and 2 get a Details menu item (id 10) and a Select menu item (id 11).
               // The StatusRecord reuses its fields: damage holds the object's id, armor its team
               // and cooldown its kind. Other kinds send the id at once.
               if (PlayerMob.getKind() == 1 || PlayerMob.getKind() == 2 || PlayerMob.getKind() == 0) {
                  ObjectList menu = new ObjectList();
                  StatusRecord record;
                  (record = new StatusRecord()).damage = PlayerMob.getId();
                  record.armor = PlayerMob.getTeam();
                  record.cooldown = PlayerMob.getKind();
                  MenuItem2 detailsItem = new MenuItem2(Strings.labelDetails, this, 10);
                  MenuItem2 selectItem = new MenuItem2(Strings.labelSelect, this, 11, record);
                  menu.add(detailsItem);
                  menu.add(selectItem);
                  MainCanvas.menuPanel.show(menu);
               } else {
                  PacketSender.getInstance().sendId(PlayerMob.getId());
               }
            }

            // Runs in every branch, including when no target is set.
            MainCanvas.openResult();
            return;
         case 6:
            return;
         case 7:
            {
               // readyFlag is cleared on every call, even when the target cycle is skipped.
               readyFlag = false;
               int checked = 0;
               if (dialogTarget != null) {
                  return;
               }

               // In auto mode, with the player not frozen, effect-layer flag 0 set and noClip off,
               // the nearest object becomes the target only if it is attackable and movable and no
               // overlay is open. The sprite cycle is skipped either way.
               if (!player.isFrozen && MainCanvas.effectLayer.enabledFlags[0] && !Backdrop.noClip && autoMode) {
                  GameObject nearest;
                  if ((nearest = findNearestObjectAlt()) != null && nearest.isAttackable() && MainCanvas.overlay == null && nearest.isMovable()) {
                     PlayerMob = nearest;
                  }
                  return;
               }

               // Round-robin from scanIndex: rejected entries advance the index and wrap it to 0,
               // and checked limits the loop to about one pass over the list. Example: with 3
               // sprites, scanIndex 2 and entry 2 being the player, the index wraps to 0, entry 0
               // is taken if eligible, and scanIndex becomes 1.
               do {
                  if (scanIndex >= sprites.size()) {
                     return;
                  }

                  GameObject candidate;
                  // An entry is eligible if it is non-null, is neither the current target nor the
                  // player, is on screen, is not dying while in state 1, and has a state enabled
                  // in the effect layer.
                  if ((candidate = (GameObject)sprites.get(scanIndex)) != null && candidate != PlayerMob && candidate != player && isOnScreen(candidate)
                        && (candidate.state != 1 || !candidate.isDying()) && MainCanvas.effectLayer.isEnabled(candidate.state)) {
                     // The first eligible entry ends the scan even if it is then not taken.
                     // State-1 objects also need getState() other than 8, 5 and 1, and every
                     // object that is taken must be movable.
                     if (candidate.state == 1) {
                        if (candidate.getState() != 8 && candidate.getState() != 5 && candidate.getState() != 1 && candidate.isMovable()) {
                           PlayerMob = candidate;
                        }

                        ++scanIndex;
                     } else {
                        if (candidate.isMovable()) {
                           PlayerMob = candidate;
                        }

                        ++scanIndex;
                     }

                     if (scanIndex >= sprites.size()) {
                        scanIndex = 0;
                        return;
                     }
                     return;
                  }

                  ++scanIndex;
                  ++checked;
                  if (scanIndex >= sprites.size()) {
                     scanIndex = 0;
                  }
               } while (checked <= sprites.size());
               return;
            }
         case 9:
            return;
         case 10:
            // Details sends the target's id.
            PacketSender.getInstance().sendId(PlayerMob.getId());
            MainCanvas.openResult();
            return;
         case 11:
            {
               StatusRecord record;
               if ((record = (StatusRecord)data) != null) {
                  // Kind 0 looks in MobsList by bestScore; choice.range keeps the list index for
                  // message 12.
                  if (record.cooldown == 0 && MobsList.size() > 0) {
                     ObjectList menu = new ObjectList();

                     for(int index = 0; index < MobsList.size(); ++index) {
                        MenuItem entry;
                        if ((entry = (MenuItem)MobsList.get(index)) != null && entry.bestScore == PlayerMob.getId()) {
                           StatusRecord choice;
                           (choice = new StatusRecord()).cooldown = record.cooldown;
                           choice.armor = record.armor;
                           choice.damage = PlayerMob.getId();
                           choice.range = index;
                           menu.add(new MenuItem2(Strings.labelSelect + " " + entry.subText, this, 12, choice));
                        }
                     }

                     // A single match is activated at once, skipping the menu; any other count,
                     // zero included, goes to showAt with the record's title and team.
                     if (menu.size() == 1) {
                        MenuItem2 onlyItem;
                        if ((onlyItem = (MenuItem2)menu.get(0)) != null) {
                           onlyItem.activate();
                        }
                     } else {
                        MainCanvas.menuPanel.showAt(menu, -1, -1, record.title, record.armor);
                     }
                  }

                  // Kind 2 matches EpicMobsList entries by bestTime.
                  if (record.cooldown == 2 && EpicMobsList.size() > 0) {
                     ObjectList menu = new ObjectList();

                     for(int index = 0; index < EpicMobsList.size(); ++index) {
                        MenuItem entry;
                        if ((entry = (MenuItem)EpicMobsList.get(index)) != null && entry.bestTime == PlayerMob.getId()) {
                           StatusRecord choice;
                           (choice = new StatusRecord()).cooldown = record.cooldown;
                           choice.armor = record.armor;
                           choice.range = index;
                           choice.damage = PlayerMob.getId();
                           menu.add(new MenuItem2(Strings.labelSelect + " " + entry.subText, this, 12, choice));
                        }
                     }

                     if (menu.size() == 1) {
                        MenuItem2 onlyItem;
                        if ((onlyItem = (MenuItem2)menu.get(0)) != null) {
                           onlyItem.activate();
                        }
                     } else {
                        MainCanvas.menuPanel.showAt(menu, -1, -1, record.title, record.armor);
                     }
                  }

                  // Kind 1 matches BossMobsList entries by bestTime, with the same rule of one
                  // match or a menu.
                  if (record.cooldown == 1 && BossMobsList.size() > 0) {
                     ObjectList menu = new ObjectList();

                     for(int index = 0; index < BossMobsList.size(); ++index) {
                        MenuItem entry;
                        if ((entry = (MenuItem)BossMobsList.get(index)) != null && entry.bestTime == PlayerMob.getId()) {
                           StatusRecord choice;
                           (choice = new StatusRecord()).cooldown = record.cooldown;
                           choice.armor = record.armor;
                           choice.range = index;
                           choice.damage = PlayerMob.getId();
                           menu.add(new MenuItem2(Strings.labelSelect + " " + entry.subText, this, 12, choice));
                        }
                     }

                     if (menu.size() != 1) {
                        MainCanvas.menuPanel.showAt(menu, -1, -1, record.title, record.armor);
                        return;
                     }

                     MenuItem2 onlyItem;
                     if ((onlyItem = (MenuItem2)menu.get(0)) != null) {
                        onlyItem.activate();
                        return;
                     }
                  }
               }
               break;
            }
         case 12:
            {
               StatusRecord record = (StatusRecord)data;
               // The previous dialog is dropped and paging restarts at 0 before the chosen entry
               // is read.
               resultItems = null;
               State = 0;
               if (record.cooldown == 0) {
                  MenuItem entry;
                  // The entry is re-read by the index stored in range and must still belong to
                  // PlayerMob. range is then overwritten with entry.type, and the final sendPlace
                  // of message 13 sends that value.
                  if ((entry = (MenuItem)MobsList.get(record.range)) != null && entry.bestScore == PlayerMob.getId()) {
                     resultItems = new String[entry.entriesA.size()];
                     record.range = entry.type;
                     record.title = entry.subText;
                     record.kind = entry.mode;
                     record.level = entry.state;

                     for(int index = 0; index < resultItems.length; ++index) {
                        String line;
                        if ((line = (String)entry.entriesA.get(index)) != null) {
                           resultItems[index] = line;
                        }
                     }
                  }
               } else if (record.cooldown == 2) {
                  MenuItem entry;
                  if ((entry = (MenuItem)EpicMobsList.get(record.range)) != null && entry.bestTime == PlayerMob.getId()) {
                     record.range = entry.type;
                     record.title = entry.subText;
                     record.subtitle = entry.titleText;
                     record.kind = entry.mode;
                     record.level = entry.state;
                     // Epic entries have no pages: titleText is shown as a bubble over the target,
                     // and resultItems stays null, so no paged dialog is shown here.
                     showBubble(PlayerMob, entry.titleText, 100);
                  }
               } else {
                  MenuItem entry;
                  if (record.cooldown == 1 && (entry = (MenuItem)BossMobsList.get(record.range)) != null && entry.bestTime == PlayerMob.getId()) {
                     resultItems = new String[entry.entriesB.size()];
                     record.range = entry.type;
                     record.title = entry.subText;
                     record.subtitle = entry.titleText;
                     record.kind = entry.mode;
                     record.level = entry.state;

                     for(int index = 0; index < resultItems.length; ++index) {
                        String line;
                        if ((line = (String)entry.entriesB.get(index)) != null) {
                           resultItems[index] = line;
                        }
                     }
                  }
               }

               if (resultItems != null) {
                  // Shows page 0 with a Next button that carries the same record into message 13.
                  MainCanvas.showDialogWithButton(resultItems[State], new MenuItem2(Strings.labelNext, this, 13, record), PlayerMob.getTeam());
                  return;
               }
               break;
            }
         case 13:
            {
               StatusRecord record;
               // Kind 0: each Next press moves one page. Past the last page, the result is sent
               // with first argument 1 when level is 3, and 0 otherwise. Example: with 3 pages,
               // State goes to 1, 2, then 3, which exceeds 2 and triggers the send.
               if ((record = (StatusRecord)data).cooldown == 0) {
                  ++State;
                  if (State > resultItems.length - 1) {
                     if (record.level == 3) {
                        PacketSender.getInstance().sendPlace(1, record.range, record.kind);
                        MainCanvas.openResult();
                     } else {
                        PacketSender.getInstance().sendPlace(0, record.range, record.kind);
                        MainCanvas.openResult();
                     }
                  } else {
                     MainCanvas.showDialogWithButton(resultItems[State], new MenuItem2(Strings.labelNext, this, 13, record), PlayerMob.getTeam());
                  }
               }

               // Kind 1 sets boosComplete and sends with first argument 1 after the last page.
               if (record.cooldown == 1) {
                  ++State;
                  if (State > resultItems.length - 1) {
                     boosComplete = true;
                     MainCanvas.openResult();
                     PacketSender.getInstance().sendPlace(1, record.range, record.kind);
                  } else {
                     MainCanvas.showDialogWithButton(resultItems[State], new MenuItem2(Strings.labelNext, this, 13, record), PlayerMob.getTeam());
                  }
               }

               if (record.cooldown == 2) {
                  // Kind 2 only shows the subtitle in an OK box.
                  MainCanvas.showOk(record.subtitle);
                  return;
               }
               break;
            }
         case 14:
            {
               StatusRecord record = (StatusRecord)data;
               PacketSender.getInstance().sendPlace(0, record.range, record.kind);
               MainCanvas.openResult();
               return;
            }
         case 15:
            if (PlayerMob != null) {
               MainCanvas.showScreen(PlayerMob.getName(), "", true);
               return;
            }
            break;
         case 16:
            PacketSender.getInstance().sendByteString((byte)0, PlayerMob.getName());
            return;
         case 17:
            {
               ChoiceOption option;
               // Applies the choice matching the city panel's title and level, if one exists, then
               // zeroes alertLevel and actionCounter.
               if ((option = IntroScreen.findChoice(cityPanel.title, (byte)cityPanel.level)) != null) {
                  MainCanvas.gameScreen.applyChoice(false, option);
               }

               if (actionCounter > 40) {
                  actionCounter = 40;
               }

               alertLevel = 0;
               actionCounter = 0;
               return;
            }
         case 19:
            if (PlayerMob != null) {
               // A busy target goes through handleAction; otherwise PlayerMob.speed is sent as the
               // target value.
               if (PlayerMob.isBusy()) {
                  handleAction();
                  return;
               }
               effectManager.sendTarget(PlayerMob.speed);
               return;
            }
            break;
         case 20:
            // Closes speaking: updateMovement reacts to keys again, and the soft buttons fall back
            // to the help menu alone.
            Key_Speak = false;
            leftButton = helpMenu;
            centerButton = null;
            rightButton = null;
            return;
         case 21:
            suspendKeys();
            return;
         case 22:
            PacketSender.getInstance().sendMultiFormat((byte)1, PlayerMob.speed, (short)-1, "");
            return;
         case 23:
            PacketSender.getInstance().sendByteShortB((byte)0, PlayerMob.speed);
            return;
         case 24:
            PacketSender.getInstance().sendOptionalShort((byte)1, PlayerMob.speed);
            return;
         case 25:
            return;
         case 26:
            return;
         case 72:
            MainCanvas.openResult();
            // Returns to login only when not already on that screen, after disconnecting,
            // unregistering and releasing resources in that order.
            if (MainCanvas.currentScreen != LoginScreen.getInstance()) {
               NetworkManager.getInstance().disconnect();
               unregister();
               releaseResources();
               LoginScreen.getInstance().activate();
               return;
            }
            break;
         case 73:
            // Same teardown as 72 but without the screen check; it also drops menuItem16 and
            // clears breakLoop.
            menuItem16 = null;
            MainCanvas.openResult();
            NetworkManager.getInstance().disconnect();
            unregister();
            releaseResources();
            LoginScreen.getInstance().activate();
            breakLoop = false;
            return;
         case 97:
            return;
         case 98:
            return;
         case 99:
            return;
         case 100:
            return;
         case 106:
            // Back to login keeping the connection; 107 below also disconnects, but neither case
            // unregisters or releases resources.
            MainCanvas.openResult();
            followingPath = false;
            Player.movementLocked = false;
            LoginScreen.getInstance().activate();
            return;
         case 107:
            MainCanvas.openResult();
            followingPath = false;
            Player.movementLocked = false;
            NetworkManager.getInstance().disconnect();
            LoginScreen.getInstance().activate();
            return;
         case 108:
            PacketSender.getInstance().sendCommand();
            MainCanvas.openResult();
            break;
         default:
            break;
      }

   }

   /**
    * Only id 90 draws: data must be a String holding a number that fits in a short, which is used
    * as the icon id at x, y; a non-numeric string throws NumberFormatException. Other ids draw
    * nothing.
    */
   public final void onRender(ScaledGraphics g, int id, int x, int y, Object data) {
      Object image = null;
      switch(id) {
         case 90:
            IconRegistry.draw(g, Short.parseShort((String)data), x, y);
            break;
         default:
            break;
      }

   }

   /**
    * Turns one held direction key into a step of player.moveSpeed pixels per call. Key handling is
    * skipped entirely while a popup or overlay is open, the player cannot move, the speak box is
    * open, or actors are blocked. It is also skipped while state9 is 3, a followed path still has
    * pending steps, or the global movement lock is on.
    */
   private void updateMovement() {
      if (activePopup != null) {
         return;
      }

      if (!player.canMove()) {
         return;
      }

      if (MainCanvas.overlay != null) {
         return;
      }

      if (Key_Speak) {
         return;
      }

      if (MainCanvas.actors.blocked) {
         return;
      }

      if (((BattleUnit)player).state9 == 3) {
         return;
      }

      if (followingPath && player.pendingPath != null) {
         return;
      }

      if (Player.movementLocked) {
         return;
      }

      // Key codes 2, 4, 6 and 8 are refreshed before keyDown is read; only one direction is taken
      // per call, in the order up, down, left, right.
      MainCanvas.refreshKey(2);
      MainCanvas.refreshKey(4);
      MainCanvas.refreshKey(6);
      MainCanvas.refreshKey(8);
      int shouldMove = 0;
      int keyPressed = 0;
      short step = player.moveSpeed;

      if (MainCanvas.keyDown[2]) { // up
         // A busy player gets the cancel-trade prompt instead of moving.
         if (player.isBusy()) {
            showCancelTradeConfirm();
            return;
         }

         // Manual movement cancels auto mode, auto chase and the pending path, and clears the
         // target as far as clearTargetOnState decides.
         autoMode = false;
         clearTargetOnState();
         autoChase = false;
         shouldMove = 1;
         keyPressed = 1;
         player.facing = 1;
         targetX = ((GameObject)player).x;
         // Example: a player at y 100 with moveSpeed 4 aims at y 96. A target at 0 or less leaves
         // targetY on the current y and ends the call.
         targetY = (short)(((GameObject)player).y - step);
         player.pendingPath = null;
         if (targetY <= 0) {
            targetY = ((GameObject)player).y;
            return;
         }

         try {
            // On a blocked target the axis is reset, and tryMove gets a nudge of 8 pixels, half of
            // a 16-pixel tile. If the nudge succeeds the call ends; otherwise the move is dropped.
            if (Backdrop.isBlocked(targetX, targetY, 2)) {
               targetY = ((GameObject)player).y;
               if (player.tryMove(0, -8)) {
                  player.moved = false;
                  return;
               }
               shouldMove = 0;
            }
         } catch (Exception e) {
            targetY = ((GameObject)player).y;
            e.printStackTrace();
         }
      } else if (MainCanvas.keyDown[8]) { // down
         if (player.isBusy()) {
            showCancelTradeConfirm();
            return;
         }

         autoMode = false;
         clearTargetOnState();
         autoChase = false;
         shouldMove = 1;
         keyPressed = 1;
         player.facing = 0;
         targetX = ((GameObject)player).x;
         player.pendingPath = null;
         targetY = (short)(((GameObject)player).y + step);
         // Down stops when the target passes mapHeight * 16, the map's height in pixels.
         if (targetY > Backdrop.mapHeight * 16) {
            targetY = ((GameObject)player).y;
            return;
         }

         try {
            if (Backdrop.isBlocked(targetX, targetY, 2)) {
               targetY = ((GameObject)player).y;
               if (player.tryMove(0, 8)) {
                  player.moved = false;
                  return;
               }
               shouldMove = 0;
            }
         } catch (Exception e) {
            targetY = ((GameObject)player).y;
            e.printStackTrace();
         }
      } else if (MainCanvas.keyDown[4]) { // left
         if (player.isBusy()) {
            showCancelTradeConfirm();
            return;
         }

         autoMode = false;
         clearTargetOnState();
         autoChase = false;
         shouldMove = 1;
         keyPressed = 1;
         player.facing = 2;
         targetX = (short)(((GameObject)player).x - step);
         targetY = ((GameObject)player).y;
         player.pendingPath = null;
         if (targetX <= 0) {
            targetX = ((GameObject)player).x;
            return;
         }

         try {
            if (Backdrop.isBlocked(targetX, targetY, 2)) {
               targetX = ((GameObject)player).x;
               if (player.tryMove(-8, 0)) {
                  player.moved = false;
                  return;
               }
               shouldMove = 0;
            }
         } catch (Exception e) {
            targetX = ((GameObject)player).x;
            e.printStackTrace();
         }
      } else if (MainCanvas.keyDown[6]) { // right
         if (player.isBusy()) {
            showCancelTradeConfirm();
            return;
         }

         autoMode = false;
         clearTargetOnState();
         autoChase = false;
         shouldMove = 1;
         keyPressed = 1;
         player.facing = 3;
         targetY = ((GameObject)player).y;
         player.pendingPath = null;
         targetX = (short)(((GameObject)player).x + step);
         if (targetX >= Backdrop.mapWidth * 16) {
            targetX = ((GameObject)player).x;
            return;
         }

         try {
            if (Backdrop.isBlocked(targetX, targetY, 2)) {
               targetX = ((GameObject)player).x;
               if (player.tryMove(8, 0)) {
                  player.moved = false;
                  return;
               }
               shouldMove = 0;
            }
         } catch (Exception e) {
            targetX = ((GameObject)player).x;
            e.printStackTrace();
         }
      }

      // A hidden player has already had the key side effects applied (facing, cleared modes) but
      // is not moved.
      if (player.isHidden) {
         return;
      }

      // isDisabled blocks only moves that came from a key.
      if (keyPressed != 0 && isDisabled()) {
         return;
      }

      if (shouldMove != 0) {
         player.eventSent = false;
         // A negative or too-large targetX, and a negative targetY, fall back to the player's
         // current value.
         if (targetX < 0) {
            targetX = ((GameObject)player).x;
         }

         if (targetY < 0) {
            targetY = ((GameObject)player).y;
         }

         if (targetX > Backdrop.mapWidth * 16) {
            targetX = ((GameObject)player).x;
         }

         if (targetY > Backdrop.mapHeight * 16) {
            targetX = ((GameObject)player).y;
         }

         player.setPosition(targetX, targetY);
         // With lockPos set and targetFilter 1, the sync position follows each applied move.
         if (lockPos && targetFilter == 1) {
            player.syncX = targetX;
            player.syncY = targetY;
         }

         // moved is cleared and moveCount counts the step.
         player.moved = false;
         ++moveCount;
      }

   }
}
