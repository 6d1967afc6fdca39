/*
 * Keeps the play screen's shared state, nearly all of it in static fields, and draws and updates
 * the overlays that sit on top of the map. Each frame, updateTooltip takes the head of
 * Holder.queue as currentMenu and changes colCount and maxCol, and drawItemTooltip paints the
 * sliding notification box from those same fields. spawnClouds fills bagList with cloud sprites,
 * which updateSprites scrolls and drawSpritesOfType paints, both only while paused is true. The
 * other members renew expired buffs, post timed tips, queue particle effects, build nearby-object
 * menus and find pets. releaseScreenState and clears reset shared state, so enemyList, random and
 * player must be assigned again before the methods that use them run.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionListener {
   public static String label;
   public int selectedIndex;
   public int scrollOffset;
   public int firstRow;
   public static String statusText;
   public static int statusTimer;
   public static int statusColor;
   public static boolean showStatus;
   public static boolean statusBlink;
   /**
    * Instance list of units; findPetById reads the copy held by MainCanvas.gameMenu, not this
    * instance's field.
    */
   public ObjectList units = new ObjectList();
   /**
    * Holds the particles that addEffect adds when queued is true; clears sets it to null.
    */
   public static ObjectList effectQueue;
   /**
    * Holds the particles that addEffect adds when queued is false.
    */
   public ObjectList effects = new ObjectList();
   public int menuState = 0;
   public boolean visible = true;
   public boolean hidden = false;
   /**
    * While true, updateSprites moves the cloud sprites in bagList and drawSpritesOfType draws
    * them; while false, both return without work.
    */
   public boolean paused;
   public static ObjectList pageList;
   public int lastDelay;
   public static String[] names;
   public static byte pageIndex;
   public static int cursorX;
   public static int cursorY;
   public static int cursorLimit;
   public static int halfHeight;
   public static ObjectList pathA;
   public static ObjectList pathB;
   public static Image cursorImage;
   public static Image panelImage;
   public static Image borderImage;
   public static Image headerImage;
   public static Image buttonImage;
   public static Image pressedButtonImage;
   public static Image arrowImage;
   public static Image selectorImage;
   public static Image markerImage;
   public static Image badgeImage;
   public static Image actionIcon;
   public static RandomSource random;
   /**
    * Together with busy, hides the status icons while set.
    */
   public boolean hasPendingChat = false;
   public boolean busy;
   public static Image[] tileImages;
   public static Image[] itemIcons;
   public static Image[] skillIcons;
   public static Image[] buttonIcons;
   public static Image[] frameCorners;
   public static Image[] arrowImages;
   public static Image[] numberImages;
   public static Image[] faceImages;
   public static Image[] effectImages;
   public static Image[] hpBarImages;
   public static Image[] mpBarImages;
   public static Image[] tabImages;
   public static Image[] menuIcons;
   public static Image[] statusIcons;
   public static Image[] flagImages;
   public static Image[] petImages;
   public static Image[] mountImages;
   public static Image[] cloudImages;
   public static Image logoImage;
   public static Image titleImage;
   public static Image menuBackground;
   public static Image dialogBackground;
   public static Image chatIcon;
   public static Image mailIcon;
   public static Image friendIcon;
   public static Image shopIcon;
   public static Image bagIcon;
   public static Image mapIcon;
   public static Image questIcon;
   public static Image settingsIcon;
   public static Image closeIcon;
   public static Image okIcon;
   public static Image cancelIcon;
   public static Image leftArrow;
   public static Image rightArrow;
   public static Image upArrow;
   public static Image downArrow;
   public static Image goldIcon;
   public static Image iconFlag;
   public static Image gemIcon;
   public static Image expIcon;
   public static Image warningBackground;
   public static Image hpIcon;
   public static Image tooltipArrow;
   public static Image pointsIcon;
   public static Image alertIcon;
   public static Image mpIcon;
   public static Image levelIcon;
   public static Image loadingIcon;
   public static ObjectList monsters;
   /**
    * Cloud sprites (Actor2) created by spawnClouds and recycled by updateSprites.
    */
   public ObjectList bagList;
   public static long lastActionTime;
   public static int primaryCount;
   public static int secondaryCount;
   public Entity selectedUnit;
   public static int coinCount;
   public static String[] buttonTexts;
   public static String[] buttonHints;
   public static byte buttonKind;
   public static byte alertLevel;
   private static boolean showBanner;
   private static boolean bannerShown;
   private static boolean noticeShown;
   private static boolean hasNotice;
   public static boolean bannerActive;
   /**
    * ParticleEffect entries added by enqueueEvent; a type of -1 marks them expired rather than
    * removing them.
    */
   public static ObjectList enemyList;
   public static ObjectList allyList;
   public static byte controlMode;
   public static GameScreen instance;
   public static boolean autoMode;
   public static boolean autoAttack;
   public static boolean autoPickup;
   public static int battleTicks;
   public static int battleEndTicks;
   public static int battlePhase;
   public static int attackIndex;
   public static ObjectList rewardList;
   public static ObjectList buildingList;
   public static ObjectList chestItems;
   public static ObjectList guildItems;
   public static ObjectMap shopItems;
   public static ObjectMap shopPrices;
   public static ObjectMap shopStock;
   public static ObjectMap shopTabs;
   public static int cardCount;
   /**
    * Vertical slide offset of the notification box: updateTooltip moves it up in steps of 10 and
    * back down in steps of 20, and drawItemTooltip keeps drawing while it is positive.
    */
   public static int rowCount;
   public static int colCount;
   /**
    * Width in pixels of the notification box drawn by drawItemTooltip.
    */
   public static int maxRow;
   /**
    * Remaining frames for the current notification: set to 130 when an entry is taken and limited
    * to 40 after a tap.
    */
   public static int maxCol;
   /**
    * Notification currently shown, taken from the head of Holder.queue; it is removed from the
    * queue when maxCol runs out.
    */
   public ShopAction currentMenu;
   public static ObjectList cardList;
   public static int selectedCell;
   public static Image cursorFrame;
   public static Image[] cursorImages;
   public static Entity dialog;
   public static short[] delays;
   public static long lastTick;
   public static String[] tipTexts;
   /**
    * Ids tested by containsId; a null array matches nothing.
    */
   public short[] hitPoints;
   public static PopupMenu activeMenu;
   public static int gridStepX;
   public static int gridStepY;
   public static int baseX;
   public static int btnTopX;
   public static int btnTopY;
   public static int btnLeftX;
   public static int btnLeftY;
   public static int btnRightX;
   public static int btnRightY;
   public static int btnBottomX;
   public static int btnBottomY;
   public static int btnCornerX;
   public static int btnCornerY;
   public static int buttonX;
   public static int buttonY;
   public static int buttonY2;
   public static int buttonHeight;
   public static int buttonX2;
   public static int buttonBaseY;
   public static int gridStep;
   public static int baseY;
   public static boolean soundOn;
   public static int[] delayTable;
   public static int delayIndex;
   public static int dialogHeight;
   public static int dialogWidth;
   public static long frameTime;
   public static boolean dirty;
   public static byte mapMode;
   public static Monster2 commander;
   public static int[][] boundsTable;
   public static boolean autoPath;
   public static boolean followLeader;
   public static boolean returnHome;
   public ObjectList pendingList;
   public static int scoreTotal;
   public static int effectType;
   public static int effectLevel;
   public static int effectTimer;
   public static int[] bonusCounts;
   public static int[] leftFaceFrames;
   public static int[] rightFaceFrames;
   public static boolean showFaces;
   public static boolean facesLoaded;
   public static long startMillis;
   public static int stepCounter;
   public static int waveCounter;
   public static int waveLimit;
   public static byte[][] tileGrid;
   public static byte tileLayer;
   public static byte tileMode;
   public static boolean gridDirty;
   public static int[] offsetsX;
   public static int[] offsetsY;
   public static ObjectList dirtyList;
   public static ObjectMap eventMap;
   public static ObjectMap rewardMap;
   public static short limitValue;
   public static long endMillis;
   public static Card[] cardArray;
   public static GameWorld player;
   public static byte[] mapKinds;
   public static String[] mapNames;
   public static int[] mapTimes;
   public static int[] mapDelays;
   public static short[] pathXs;
   public static short[] pathYs;
   public static int[] spawnX;
   public static int[] spawnY;
   public static ObjectList animList;
   public static ObjectList attackQueue;
   public static boolean waitingSpawn;
   public static boolean spawnReady;
   public static int[][] directions;
   public static int eventCount;
   public int tipIndex;
   public boolean tipsEnabled;
   /**
    * Time in milliseconds after which sendRandomTip may post its next tip.
    */
   public long deadline;

   // Draws the play-time health warning banner.
   public static void drawHealthWarning(ScaledGraphics g) {
      if (MainCanvas.gameMenu.warningEnabled) {
         // The zero-sized fill paints no pixels; it is issued only when either GameUtil clip flag
         // is set.
         if (GameUtil.clipReset || GameUtil.clipDirty) {
            g.fillRect(0, 0, 0, 0);
         }

         MainCanvas.applyViewport(g);
         // Starts at x 115 on the top row when the game menu is the current screen, and at x 0 on
         // any other screen; auto mode overrides both and uses x 0, y 15.
         int x = 115;
         int y = 0;
         if (MainCanvas.currentScreen != MainCanvas.gameMenu) {
            x = 0;
         }

         if (autoMode) {
            x = 0;
            y = 15;
         }

         // The clip width is measured from the same text that is drawn below, starting 2 px to the
         // left, on a 15 px strip; the two background copies at x and x+140 fill that strip.
         g.setClip(x - 2, y, Font.warning.getWidth("12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe."), 15);
         g.drawImage(warningBackground, x, y, 0);
         g.drawImage(warningBackground, x + 140, y, 0);
         Font.warning.drawString(g, "12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", x, y + 3, 0, true);
         // Restores the viewport so later drawing is not limited to the banner strip.
         MainCanvas.applyViewport(g);
      }
   }

   public static boolean isInGameView() {
      // True only when a toast exists, auto mode is off and the current screen is one of the seven
      // listed; sendRandomTip posts tips only while this holds.
      if (MainCanvas.toast != null && !autoMode && (MainCanvas.currentScreen == ShopScreen.getInstance()
            || MainCanvas.currentScreen == PartyPanel.getInstance()
            || MainCanvas.currentScreen == ItemBar.getInstance()
            || MainCanvas.currentScreen == MainCanvas.levelScreen
            || MainCanvas.currentScreen == MainCanvas.gameMenu
            || MainCanvas.currentScreen == Copier.getInstance()
            || MainCanvas.currentScreen == GameMenu.getInstance()) && MainCanvas.currentScreen != TileSize.getInstance()) {
         return true;
      }

      return false;
   }

   // Renews the first expired buff whose skill is learned, not already in use and within the player's level.
   private static void updateBuffTimers() {
      // The renewal runs only when no popup menu is open, the player state is not 3 and the
      // player's direction is 0.
      if (activeMenu == null) {
         if (player.getState() != 3) {
            long now = GameUtil.nowMillis();
            if (((Creature)player).direction == 0) {
               for(int i = 0; i < MainCanvas.hud.buffs.length; ++i) {
                  long remaining;
                  // Finds the first buff whose expiry time has passed.
                  if ((remaining = MainCanvas.hud.buffExpiry[i] - now) <= 0L) {
                     // If any active GameWorld slot uses that buff's skill, the whole method
                     // returns and renews nothing on this call.
                     for(int slot = 0; slot < GameWorld.slots.length; ++slot) {
                        if (GameWorld.slots[slot] != null && GameWorld.slots[slot].active && GameWorld.slots[slot].skillId == MainCanvas.hud.buffs[i][0]) {
                           return;
                        }
                     }

                     // A skill id of -1 marks an empty buff entry; such an entry ends the scan
                     // without renewal.
                     if (MainCanvas.hud.buffs[i][0] != -1 && MainCanvas.hud.buffExpiry[i] - now <= 0L) {
                        if (Actor.skillLevels[MainCanvas.hud.buffs[i][0]] > 0) {
                           AnimationDef skill = (AnimationDef)monsters.get(MainCanvas.hud.buffs[i][0]);

                           try {
                              // Thresholds are indexed by the skill level and durations by level
                              // minus one; for example, level 2 checks thresholds[2] against the
                              // player level and takes durations[1]. Any exception, such as a null
                              // skill or an index out of range, is swallowed and the buff stays
                              // expired.
                              if (skill.isActive() && skill.thresholds[Actor.skillLevels[MainCanvas.hud.buffs[i][0]]] <= player.level) {
                                 // On renewal the new expiry is now plus the duration, column 3
                                 // keeps the duration, the cost in column 1 is deducted, and the
                                 // skill id is sent to the server.
                                 MainCanvas.hud.buffExpiry[i] = now + skill.durations[Actor.skillLevels[MainCanvas.hud.buffs[i][0]] - 1];
                                 MainCanvas.hud.buffs[i][3] = skill.durations[Actor.skillLevels[MainCanvas.hud.buffs[i][0]] - 1];
                                 player.deductCost(MainCanvas.hud.buffs[i][1]);
                                 PacketSender.getInstance().sendByteD(MainCanvas.hud.buffs[i][0]);
                                 GameUtil.log("buff ne eeeeee");
                              }
                           } catch (Exception e) {
                           }
                        }

                        // Returns after the first expired buff it reaches, so at most one buff is
                        // renewed per call.
                        return;
                     }
                  }
               }
            }

         }
      }
   }

   private void drawStatusIcons(ScaledGraphics g) {
      // Drawn only in manual mode, with this screen current or none set, menuState not 2, the HUD
      // and effects panels closed, the world not ready, no dialog, no pending chat, not busy and
      // the overlay hidden.
      if (!autoMode) {
         if (MainCanvas.currentScreen == null || MainCanvas.currentScreen == this) {
            if (menuState != 2) {
               if (!MainCanvas.hud.isOpen) {
                  if (!MainCanvas.effects.isOpen) {
                     if (!GameWorld.ready) {
                        if (MainCanvas.dialog == null) {
                           if (!hasPendingChat && !busy) {
                              if (!MainCanvas.overlay.visible) {
                                 // && binds tighter than ||, so the points icon shows when stat
                                 // points remain, or when skill points remain and learnableLevel
                                 // is above 1.
                                 if (Actor.unusedStatPoints > 0 || Actor.unusedSkillPoints > 0 && Actor.learnableLevel > 1) {
                                    g.drawImage(pointsIcon, 67, MainCanvas.screenHeight - 5 - 4, 0);
                                 }

                                 if (MainCanvas.hud.alerts[0]) {
                                    g.drawImage(alertIcon, 77, MainCanvas.screenHeight - 5 - 4, 0);
                                 }

                                 // Prints the player's tile coordinates as pixel position divided
                                 // by 16; for example, position (320, 48) shows "20/3".
                                 Font2.small.drawString(g, (new StringBuffer(String.valueOf(((Entity)player).posX / 16))).append("/").append(((Entity)player).posY / 16).toString(), 34, MainCanvas.screenHeight - 5 - 5, 0, false);
                              }
                           }

                        }
                     }
                  }
               }
            }
         }
      }
   }

   private void drawItemTooltip(ScaledGraphics g) {
      // Keeps drawing while the box is still sliding away after currentMenu has been cleared.
      if (currentMenu != null || colCount > 0) {
         MainCanvas.applyViewport(g);
         // The box sits 4 px from the right edge, is maxRow wide and 35 high, and its bottom is at
         // colCount minus 3: colCount 0 puts it above the screen, and 40 puts its bottom at y 37.
         int left = MainCanvas.screenWidth - maxRow - 4;
         int bottom = -6 + colCount + 3;
         // Two filled rectangles, one 2 px and one 1 px larger than the box, give it a two-colour
         // border.
         g.setColor(-11197952);
         g.fillRect(left - 2, bottom - 35 - 2, maxRow + 4, 39);
         g.setColor(-3377408);
         g.fillRect(left - 1, bottom - 35 - 1, maxRow + 2, 37);
         g.setClip(left, bottom - 35, maxRow, 35);

         // Tiles the background image in 32 px columns and two rows under the clip; for example,
         // maxRow 100 draws 4 columns.
         for(int column = 0; column < maxRow / 32 + 1; ++column) {
            for(int row = 0; row < 2; ++row) {
               g.drawImage(iconFlag, left + column * 32, bottom - 35 + row * 32 - 5, 0);
            }
         }

         MainCanvas.applyViewport(g);
         g.setColor(-14194607);
         // Draws the same 8x8 corner image at all four corners, each with a different transform
         // and anchor.
         g.drawRegion(frameCorners[1], 0, 0, 8, 8, 7, left + maxRow, bottom, 40);
         g.drawRegion(frameCorners[1], 0, 0, 8, 8, 1, left, bottom, 36);
         g.drawRegion(frameCorners[1], 0, 0, 8, 8, 0, left, bottom - 35, 20);
         g.drawRegion(frameCorners[1], 0, 0, 8, 8, 2, left + maxRow, bottom - 35, 24);
         g.drawImage(tooltipArrow, left + maxRow - 8 - 5, bottom - 17, 3);
         if (currentMenu != null) {
            // Draws the payload and label 3 px and 16 px below the top of the box, in the
            // alternate font when GameUtil asks for it.
            if (GameUtil.useAltFont) {
               Font.alt.drawString(g, currentMenu.payload, left + 8, -35 + colCount + 3, 0, false);
               Font.alt.drawString(g, currentMenu.label, left + 8, -35 + colCount + 13 + 3, 0, false);
            } else {
               Font2.regular.drawString(g, currentMenu.payload, left + 8, -35 + colCount + 3, 0, false);
               Font2.regular.drawString(g, currentMenu.label, left + 8, -35 + colCount + 13 + 3, 0, false);
            }
         }

      }
   }

   private void updateTooltip() {
      if (Holder.queue.size() > 0) {
         // A new head entry gets 130 frames and starts fully hidden at offset 0.
         if (currentMenu == null) {
            currentMenu = (ShopAction)Holder.queue.get(0);
            maxCol = 130;
            colCount = 0;
         } else {
            // When the countdown reaches 0 the entry leaves the queue, and the next call picks up
            // the following one.
            --maxCol;
            if (maxCol <= 0) {
               currentMenu = null;
               Holder.queue.removeAt(0);
            }

            // Slides in 10 px per call while below 35: 0, 10, 20, 30, 40, so the box stops at 40.
            if (colCount < 35) {
               colCount += 10;
            }

            if (colCount > 41) {
               colCount = 41;
            }
         }

         // A tap inside the box opens the matching action in the main menu, shortens the remaining
         // time to at most 40 frames and clears the pointer flag so the tap is handled only here.
         if (MainCanvas.isPointerInRect(MainCanvas.screenWidth - maxRow - 2, -6 + colCount - 35, maxRow, 35, 0) && currentMenu != null) {
            ShopAction action;
            if ((action = Holder.findAction(currentMenu.payload, (byte)currentMenu.x)) != null) {
               MainCanvas.mainMenu.showAction(false, action);
            }

            if (maxCol > 40) {
               maxCol = 40;
            }

            MainCanvas.pointerUp[0] = false;
         }

         // Key 9 selects the main menu tab that matches the notification, if one exists, then
         // enters the main menu.
         if (currentMenu != null && MainCanvas.consumeKey(9)) {
            MainCanvas.clearKey(9);
            int index;
            if ((index = Holder.indexOf(currentMenu.payload, (byte)currentMenu.x)) >= 0) {
               MainCanvas.mainMenu.selectedTab = index;
            }

            MainCanvas.mainMenu.onEnter();
            MainCanvas.mainMenu.switchTo(this);
         }
      } else if (colCount > 0) {
         colCount -= 20;
      }

   }

   private boolean canUseSkill() {
      // Returns true at once when Bounds is unrestricted or the player faction is 6; the other
      // branches read selectedUnit, so it must be non-null there.
      if (Bounds.unrestricted) {
         return true;
      } else if (player.faction == 6) {
         return true;
      } else if (player.faction == -1 && selectedUnit.getFaction() != 0 && selectedUnit.getFaction() != 6) {
         return true;
      } else {
         // Otherwise the player faction must not be -1, 0 or 6, and must match the target's
         // faction or the target's faction must be -1.
         return player.faction != -1 && player.faction != 0 && player.faction != 6 && (player.faction == selectedUnit.getFaction() || selectedUnit.getFaction() == -1);
      }
   }

   public static void loadNoticeText() {
      // Cleared first, so it stays false when no quest entry matches; buttonHints is then left as
      // it was.
      hasNotice = false;

      for(int i = 0; i < Copier.questLists.length; ++i) {
         for(int j = 0; j < Copier.questLists[i].size(); ++j) {
            ItemInfo2 item;
            // Takes the first non-null entry in list order whose slot is 1, 2 or 4.
            if ((item = (ItemInfo2)Copier.questLists[i].get(j)) != null && (item.slot == 1 || item.slot == 2 || item.slot == 4)) {
               hasNotice = true;
               String[] lines = AngleUtil.split(item.iconName, "\n");
               buttonHints = null;
               // When the text has more than seven lines, only the eighth line is wrapped to width
               // 110; otherwise the whole text is wrapped.
               if (lines.length > 7) {
                  buttonHints = Font.body.wrap(lines[7], 110);
               } else {
                  buttonHints = Font.body.wrap(item.iconName, 110);
               }

               return;
            }
         }
      }

   }

   public final void collectNearbyEvents() {
      if (selectedUnit != null) {
         ObjectList entries;
         ItemInfo info;
         ActionSlot slot;
         // The unit's count selects the source list: 0 for buildings, 2 for chests and 1 for guild
         // items, so only one branch applies for a given count.
         if (selectedUnit.getCount() == 0 && buildingList.size() > 0) {
            entries = new ObjectList();

            for(int i = 0; i < buildingList.size(); ++i) {
               // Buildings match on nearestDist, while chest and guild entries match on
               // nearestTime, each compared with the unit's index.
               if ((slot = (ActionSlot)buildingList.get(i)) != null && slot.nearestDist == selectedUnit.getIndex()) {
                  (info = new ItemInfo()).rank = selectedUnit.getCount();
                  info.score = selectedUnit.getKind();
                  info.timer = selectedUnit.getIndex();
                  info.ordinal = i;
                  entries.add(new MenuEntry(slot.description, this, 12, info));
               }
            }

            // The panel is shown whenever the source list is non-empty, even if no entry matched.
            MainCanvas.effects.show(entries, -1, -1, selectedUnit.getLabel(), selectedUnit.getKind());
         }

         int index;
         if (selectedUnit.getCount() == 2 && chestItems.size() > 0) {
            entries = new ObjectList();

            for(index = 0; index < chestItems.size(); ++index) {
               if ((slot = (ActionSlot)chestItems.get(index)) != null && slot.nearestTime == selectedUnit.getIndex()) {
                  (info = new ItemInfo()).rank = selectedUnit.getCount();
                  info.score = selectedUnit.getKind();
                  info.ordinal = index;
                  info.timer = selectedUnit.getIndex();
                  entries.add(new MenuEntry(slot.description, this, 12, info));
               }
            }

            MainCanvas.effects.show(entries, -1, -1, selectedUnit.getLabel(), selectedUnit.getKind());
         }

         if (selectedUnit.getCount() == 1 && guildItems.size() > 0) {
            entries = new ObjectList();

            for(index = 0; index < guildItems.size(); ++index) {
               if ((slot = (ActionSlot)guildItems.get(index)) != null && slot.nearestTime == selectedUnit.getIndex()) {
                  (info = new ItemInfo()).rank = selectedUnit.getCount();
                  info.score = selectedUnit.getKind();
                  info.ordinal = index;
                  info.timer = selectedUnit.getIndex();
                  entries.add(new MenuEntry(slot.description, this, 12, info));
               }
            }

            MainCanvas.effects.show(entries, -1, -1, selectedUnit.getLabel(), selectedUnit.getKind());
         }
      }
   }

   private boolean containsId(short id) {
      // Linear scan; a null array gives false.
      if (hitPoints != null) {
         for(int i = 0; i < hitPoints.length; ++i) {
            if (id == hitPoints[i]) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public static void releaseScreenState() {
      commander = null;
      autoMode = false;
      GameWorld.ready = false;
      // Unlike clears, this keeps the lists and only empties them, and it sets label to an empty
      // string instead of null.
      if (animList != null) {
         animList.clear();
      }

      MainCanvas.clearKeysHeld();
      MonsterTemplate.cache.reset();
      MainCanvas.dialog = null;
      if (MainCanvas.gameMenu.units != null) {
         MainCanvas.gameMenu.units.clear();
      }

      if (SpriteManager.backLayer != null) {
         SpriteManager.backLayer.clear();
      }

      if (SpriteManager.frontLayer != null) {
         SpriteManager.frontLayer.clear();
      }

      label = "";
      MainCanvas.gameMenu.selectedUnit = null;
      Catalog.reset();
      Catalog.pending.reset();
      Catalog.loaded.reset();
      cursorImages = null;
      MonsterTemplate.cache.reset();
   }

   public final void sendRandomTip() {
      // Requires setting 2 to be on, the deadline to have passed and isInGameView to be true.
      if (MainCanvas.hud.settings[2]) {
         if (deadline - GameUtil.nowMillis() <= 0L) {
            if (isInGameView()) {
               MainCanvas.notify((new StringBuffer(String.valueOf(Labels.tipPrefix))).append(Labels.tips[RandomUtil.nextInt(Labels.tips.length)]).toString(), (byte)1);
               // The next tip comes no sooner than 600000 ms (10 minutes) later; while the view
               // check fails, the deadline stays passed, so every call tries again.
               deadline = GameUtil.nowMillis() + 600000L;
            }
         }
      }
   }

   // A type of -1 marks every queued event as expired.
   public static void enqueueEvent(byte type, int x, int y) {
      int i;
      // Expiring only marks the entries, so the list keeps its size.
      if (type == -1) {
         for(i = 0; i < enemyList.size(); ++i) {
            ((ParticleEffect)enemyList.get(i)).expired = true;
         }
      } else if (type == 2) {
         // Type 2 queues two effects at the same point, one of type 2 and one of type 0.
         enemyList.add(new ParticleEffect(type, true, x, y));
         enemyList.add(new ParticleEffect((byte)0, true, x, y));
      } else {
         enemyList.add(new ParticleEffect(type, true, x, y));
      }

   }

   public final void spawnClouds() {
      for(int i = 0; i < 6; ++i) {
         // Each cloud starts 50 to 100 px past the map's right edge (columns * 16), on a 16 px row
         // below y 70, with a speed from nextIntInRange(1, 3) and a facing of 0 or 1; random must
         // be non-null.
         Actor2 cloud = new Actor2(Bounds.columns * 16 + random.nextIntInRange(50, 100), 70 + 16 * random.nextInt(Bounds.rows), random.nextIntInRange(1, 3), random.nextInt(2));
         bagList.add(cloud);
      }

   }

   private void drawSpritesOfType(ScaledGraphics g, int layer) {
      if (paused) {
         for(int i = 0; i < bagList.size(); ++i) {
            Actor2 sprite;
            // Only sprites whose facing equals the layer are drawn, so the caller can draw the two
            // facings at different depths.
            if ((sprite = (Actor2)bagList.get(i)) != null && sprite.facing == layer) {
               g.drawImage(cloudImages[sprite.kind], sprite.x, sprite.y, 0);
            }
         }

      }
   }

   // Scrolls the sprites left and respawns them past the right edge once off screen.
   private void updateSprites() {
      if (paused) {
         for(int i = 0; i < bagList.size(); ++i) {
            Actor2 sprite;
            if ((sprite = (Actor2)bagList.get(i)) != null) {
               sprite.x -= sprite.level;
               // A sprite is recycled once it is more than its own width plus 100 px left of the
               // origin; it is placed 100 to 200 px past its startX with a new row, facing and
               // speed.
               if (sprite.x <= -(ScaledGraphics.getImageWidth(cloudImages[sprite.kind]) + 100)) {
                  sprite.x = sprite.startX + random.nextIntInRange(100, 200);
                  sprite.y = 70 + 16 * random.nextInt(Bounds.rows);
                  sprite.facing = (byte)random.nextInt(2);
                  sprite.level = random.nextIntInRange(1, 3);
               }
            }
         }

      }
   }

   public static Entity findPetById(short id) {
      for(int i = 0; i < MainCanvas.gameMenu.units.size(); ++i) {
         Entity entity;
         // Returns the first unit in the game menu's list with layer 12 whose frame equals the id,
         // or null if none matches.
         if ((entity = (Entity)MainCanvas.gameMenu.units.get(i)) != null && entity.layer == 12 && entity.frame == id) {
            return entity;
         }
      }

      return null;
   }

   private void addEffect(int x, int y, Entity source, Entity target, int kind, boolean queued, int startX, int startY, int endX, int endY, boolean last) {
      // A queued particle needs both source and target and is dropped otherwise; an unqueued one
      // is added even with null entities.
      if (queued) {
         if (source != null && target != null) {
            Particle particle = new Particle(x, y, source, kind, startX, startY, endX, endY);
            effectQueue.add(particle);
         }
      } else {
         Particle particle = new Particle(x, y, source, kind, startX, startY, endX, endY);
         effects.add(particle);
      }

   }

   public final void playEffectSequence(Entity source, Entity target, int startX, int startY) {
      // Queues 12 particles at x 0, 30, …, 330 and y 10; all are dropped when source or target is
      // null.
      for(int i = 0; i < 12; ++i) {
         this.addEffect(i * 30, 10, source, target, 0, true, startX, startY, 0, 0, i == 11);
      }

      this.lastDelay = 20;
   }

   // Resets all static state.
   public static void clears() {
      // Resets static fields only; instance fields such as units, effects and bagList keep their
      // contents.
      label = null;
      statusText = null;
      statusTimer = 0;
      statusColor = 0;
      showStatus = false;
      statusBlink = false;
      effectQueue = null;
      pageList = null;
      names = null;
      pageIndex = 0;
      cursorX = 0;
      cursorY = 0;
      cursorLimit = 0;
      halfHeight = 0;
      pathA = null;
      pathB = null;
      cursorImage = null;
      panelImage = null;
      borderImage = null;
      headerImage = null;
      buttonImage = null;
      pressedButtonImage = null;
      arrowImage = null;
      selectorImage = null;
      markerImage = null;
      badgeImage = null;
      actionIcon = null;
      random = null;
      tileImages = null;
      itemIcons = null;
      skillIcons = null;
      buttonIcons = null;
      frameCorners = null;
      arrowImages = null;
      numberImages = null;
      faceImages = null;
      effectImages = null;
      hpBarImages = null;
      mpBarImages = null;
      tabImages = null;
      menuIcons = null;
      statusIcons = null;
      flagImages = null;
      petImages = null;
      mountImages = null;
      cloudImages = null;
      logoImage = null;
      titleImage = null;
      menuBackground = null;
      dialogBackground = null;
      chatIcon = null;
      mailIcon = null;
      friendIcon = null;
      shopIcon = null;
      bagIcon = null;
      mapIcon = null;
      questIcon = null;
      settingsIcon = null;
      closeIcon = null;
      okIcon = null;
      cancelIcon = null;
      leftArrow = null;
      rightArrow = null;
      upArrow = null;
      downArrow = null;
      goldIcon = null;
      iconFlag = null;
      gemIcon = null;
      expIcon = null;
      warningBackground = null;
      hpIcon = null;
      tooltipArrow = null;
      pointsIcon = null;
      alertIcon = null;
      mpIcon = null;
      levelIcon = null;
      loadingIcon = null;
      monsters = null;
      lastActionTime = 0L;
      primaryCount = 0;
      secondaryCount = 0;
      coinCount = 0;
      buttonTexts = null;
      buttonHints = null;
      buttonKind = 0;
      alertLevel = 0;
      showBanner = false;
      bannerShown = false;
      noticeShown = false;
      hasNotice = false;
      bannerActive = false;
      enemyList = null;
      allyList = null;
      controlMode = 0;
      // With instance, enemyList, random and player null, enqueueEvent, spawnClouds and
      // updateBuffTimers fail until these fields are assigned again.
      instance = null;
      autoMode = false;
      autoAttack = false;
      autoPickup = false;
      battleTicks = 0;
      battleEndTicks = 0;
      battlePhase = 0;
      attackIndex = 0;
      rewardList = null;
      buildingList = null;
      chestItems = null;
      guildItems = null;
      shopItems = null;
      shopPrices = null;
      shopStock = null;
      shopTabs = null;
      cardCount = 0;
      rowCount = 0;
      colCount = 0;
      maxRow = 0;
      maxCol = 0;
      cardList = null;
      selectedCell = 0;
      cursorFrame = null;
      cursorImages = null;
      dialog = null;
      delays = null;
      lastTick = 0L;
      tipTexts = null;
      activeMenu = null;
      gridStepX = 0;
      gridStepY = 0;
      baseX = 0;
      btnTopX = 0;
      btnTopY = 0;
      btnLeftX = 0;
      btnLeftY = 0;
      btnRightX = 0;
      btnRightY = 0;
      btnBottomX = 0;
      btnBottomY = 0;
      btnCornerX = 0;
      btnCornerY = 0;
      buttonX = 0;
      buttonY = 0;
      buttonY2 = 0;
      buttonHeight = 0;
      buttonX2 = 0;
      buttonBaseY = 0;
      gridStep = 0;
      baseY = 0;
      soundOn = false;
      delayTable = null;
      delayIndex = 0;
      dialogHeight = 0;
      dialogWidth = 0;
      frameTime = 0L;
      dirty = false;
      mapMode = 0;
      commander = null;
      boundsTable = null;
      autoPath = false;
      followLeader = false;
      returnHome = false;
      scoreTotal = 0;
      effectType = 0;
      effectLevel = 0;
      effectTimer = 0;
      bonusCounts = null;
      leftFaceFrames = null;
      rightFaceFrames = null;
      showFaces = false;
      facesLoaded = false;
      startMillis = 0L;
      stepCounter = 0;
      waveCounter = 0;
      waveLimit = 0;
      tileGrid = null;
      tileLayer = 0;
      tileMode = 0;
      gridDirty = false;
      offsetsX = null;
      offsetsY = null;
      dirtyList = null;
      eventMap = null;
      rewardMap = null;
      limitValue = 0;
      endMillis = 0L;
      cardArray = null;
      player = null;
      mapKinds = null;
      mapNames = null;
      mapTimes = null;
      mapDelays = null;
      pathXs = null;
      pathYs = null;
      spawnX = null;
      spawnY = null;
      animList = null;
      attackQueue = null;
      waitingSpawn = false;
      spawnReady = false;
      directions = null;
      arrivedCount = 0;
      frameCount = 0;
      eventCount = 0;
      frameLimit = 0;
      questAuto = false;
      questAutoDone = false;
   }
}
