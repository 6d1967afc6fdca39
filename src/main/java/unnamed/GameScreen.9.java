/*
 * Runs part of the main in-game screen: per-frame HUD and overlay drawing, auto-buff casting, a
 * sliding notice queue, drifting clouds, attack particles, the target context menu and resets of
 * shared state. Almost all state lives in static fields that other screens read and write through
 * MainCanvas.gameScreen, so the screen acts as one shared instance. The update methods
 * (updateBuffs, updateNotice, updateClouds, updateHint) change that state, and the matching draw
 * methods (drawHudInfo, drawNotice, drawClouds, drawAgeNotice) paint it. releaseResources clears
 * the per-map lists and input state, while clears sets every static field back to its default
 * value.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameScreen extends UiScreen implements EventListener {
    public static String pendingText;
    public int tick;
    public int step;
    public int index;
    public static String lastMessage;
    public static int levelNumber;
    public static int frameCounter3;
    public static boolean paused2;
    public static boolean clampedY;
    /**
     * Units on the current map; findMonster scans it, and releaseResources clears it.
     */
    public ObjectList units = new ObjectList();
    /**
     * Particles that have both an attacker and a target; addAttack adds to it only when
     * hasParticle is true and neither unit is null.
     */
    public static ObjectList pendingParticles;
    /**
     * Particles from addAttack that are not tied to a pending attacker/target pair.
     */
    public ObjectList bullets = new ObjectList();
    /**
     * drawHudInfo draws nothing while this is 2.
     */
    public int mode = 0;
    public boolean enabled = true;
    public boolean busy = false;
    /**
     * Enables both updateClouds and drawClouds; when false, the cloud sprites neither move nor
     * draw.
     */
    public boolean showClouds;
    public static ObjectList mainMenuItems;
    /**
     * launchBarrage sets this to 20 after it queues its twelve particles.
     */
    public int attackDelay;
    public static String[] menuLabels;
    public static byte menuMode;
    public static int lastKey3;
    public static int keyHeld;
    public static int keyCount;
    public static int mapSelection;
    public static ObjectList effectsList;
    public static ObjectList particleList;
    public static Image backImage;
    public static Image hpmpImage;
    public static Image barFrame;
    public static Image rectImage;
    public static Image cursorImage2;
    public static Image pkImage;
    public static Image khuImage;
    public static Image icon;
    public static Image zeroImage;
    public static Image eventImage;
    public static Image saoImage;
    public static RandomGen randomSource;
    public boolean hideHud = false;
    public boolean hideHudInfo;
    public static Image[] interfaceFrames;
    public static Image[] starImages;
    public static Image[] kFrames;
    public static Image[] arrowImages;
    public static Image[] bdFrames;
    public static Image[] backgroundFrames;
    public static Image[] arrowBigFrames;
    public static Image[] mainFrames;
    public static Image[] arrowMenuFrames;
    public static Image[] textFrames;
    public static Image[] buttonImages;
    public static Image[] extraFramesP;
    public static Image[] extraFramesQ;
    public static Image[] extraFramesR;
    public static Image[] commandIcons;
    public static Image[] hpImages;
    public static Image[] bFrames;
    public static Image[] cFrames;
    public static Image selectImage;
    public static Image frameImage;
    public static Image cursorImage;
    public static Image colorImage;
    public static Image backgroundImage;
    public static Image buttonImage;
    public static Image backItemImage;
    public static Image textFieldIcon;
    public static Image wImage;
    public static Image closeButton;
    public static Image goldImage;
    public static Image checkImage;
    public static Image increaseImage;
    public static Image color1Image;
    public static Image hudImage;
    public static Image moveImage;
    public static Image wearingIcon;
    public static Image tnIcon;
    public static Image iconBag;
    public static Image mainMenu1Image;
    public static Image bgImage;
    public static Image borderLeftImage;
    public static Image selectedHandImage;
    public static Image backInfoImage;
    public static Image bannerImage;
    public static Image checkMark;
    public static Image plusImage;
    public static Image autoImage;
    public static Image petIcon;
    public static Image petInfoImage;
    public static Image borderRightImage;
    public static ObjectList skillTable;
    /**
     * Cloud actors filled by spawnClouds; it has no initializer here, so it must be assigned
     * before spawnClouds or the cloud methods run.
     */
    public ObjectList sprites;
    public static long focusTimeout;
    public static int shakeAmount;
    public static int pathState;
    /**
     * The selected unit; openTargetMenu and canAttackTarget read its kind, id and group, and
     * releaseResources clears it.
     */
    public Monster target;
    public static int gold;
    public static String[] optionLabels;
    public static String[] messageLines;
    public static byte optionIndex;
    public static byte alertLevel;
    private static boolean isSearching;
    private static boolean pausedB;
    private static boolean isFindingAlly;
    private static boolean helpShown;
    public static boolean paused;
    /**
     * ParticleSystem flashes added by addEdgeFlash; it must be non-null before that method is
     * called.
     */
    public static ObjectList edgeFlashes;
    public static ObjectList messageQueue;
    public static byte targetFilter;
    public static GameScreen instance;
    public static boolean allowSelfTarget;
    public static boolean introDone;
    public static boolean allowSpectate;
    public static int hpTimer;
    public static int missionTimer;
    public static int missionPhase;
    public static int phaseCounter;
    public static ObjectList pendingList;
    public static ObjectList pageList;
    public static ObjectList epicDropList;
    public static ObjectList bossDropList;
    public static ResourceTable inventoryEntries;
    public static ResourceTable skillEntries;
    public static ResourceTable costTable;
    public static ResourceTable priceTable;
    public static int difficulty;
    public static int counterValue;
    public static int delayTicks;
    /**
     * Width in pixels of the notice popup, used by both drawNotice and the tap rectangle in
     * updateNotice.
     */
    public static int popupWidth;
    /**
     * Frames left before the current notice is dismissed: 130 when a notice appears, cut to 40 on
     * a tap.
     */
    public static int actionCounter;
    /**
     * The notice being shown, taken from the head of IntroScreen.notices; null between notices.
     */
    public ChoiceOption cityPanel;
    public static ObjectList mapItems;
    public static int mapIndex;
    public static Image bonusImage;
    public static Image[] bonusFrames;
    public static Monster dialogTarget;
    public static short[] shortTable;
    public static long nextSpawnTime;
    public static String[] nameList;
    /**
     * Ids checked by isBlocked; a null array blocks nothing.
     */
    public short[] blockedIds;
    public static Menu menu;
    public static int stageTimer;
    public static int stageCount;
    public static int clickCount;
    public static int endTurnX;
    public static int pendingCount;
    public static int cancelY;
    public static int helpX;
    public static int helpY;
    public static int closeX;
    public static int closeY;
    public static int helpX2;
    public static int helpY2;
    public static int exitX;
    public static int exitY;
    public static int iconX;
    public static int iconY;
    public static int defaultScrollY;
    public static int stepCounter;
    public static int scrollX;
    public static int scrollY;
    public static int defaultFrames;
    public static boolean isLocked;
    public static int[] messageTimes;
    public static int messageIndex;
    public static int panelHeight;
    public static int panelWidth;
    public static long deadline;
    public static boolean finished;
    public static byte kills;
    public static Transaction withdrawalResult;
    public static int[][] offsetTable;
    public static boolean dialogOpen;
    public static boolean cameraLocked;
    public static boolean actionHeld;
    public ObjectList pendingEffects;
    public static int flashCount;
    public static int randomValue;
    public static int lineSpacing;
    public static int killCount;
    public static int[] barColors;
    public static int[] damageTable;
    public static int[] secondaryColors;
    public static boolean timeoutActive;
    public static boolean timeoutDisabled;
    public static long timeoutDeadline;
    public static int lastAction;
    public static int mapOffsetY;
    public static int mapOffsetX;
    public static byte[][] pathGrid;
    public static byte mapOriginX;
    public static byte mapOriginY;
    public static boolean levelComplete;
    public static int[] offsetX;
    public static int[] offsetY;
    public static ObjectList animations;
    public static ResourceTable textResources;
    public static ResourceTable fallbackText;
    public static short shortValue;
    public static long timeStamp;
    public static Building[] buildings;
    public static Player player;
    public static byte[] kinds;
    public static String[] heroNames;
    public static int[] xPositions;
    public static int[] yPositions;
    public static short[] gateX;
    public static short[] gateY;
    public static int[] startX;
    public static int[] startY;
    public static ObjectList enemyList;
    public static ObjectList sceneObjects;
    public static boolean mazeStarted;
    public static boolean outroMode;
    public static int[][] slotTable;
    public static int goldAmount;
    public int frameIndex;
    public boolean initialized;
    /**
     * Time before which updateHint shows no new hint; it starts at 0, so the first eligible call
     * can show one at once.
     */
    public long hintCooldownMs;

    // Recasts the auto-buff of the first slot whose cooldown has run out.
    private static void updateBuffs() {
        // Auto-buffs wait while a menu is open, while the player is in state 3, and until
        // actionState is 0.
        if(menu != null) {
            return;
        }

        if(player.getState() == 3) {
            return;
        }

        long now = GameUtil.getTime();
        if(((BattleUnit)player).actionState == 0) {
            // Slots with id -1 skip to the next slot. The first ready slot with a real skill ends
            // the method whether it casts or not, so at most one buff is cast per call.
            for(int slot = 0; slot < MainCanvas.autoPanel.buffSlots.length; ++slot) {
                if(MainCanvas.autoPanel.buffReadyTimes[slot] - now <= 0L) {
                    // the buff is still running
                    for(int j = 0; j < Player.activeBuffs.length; ++j) {
                        if(Player.activeBuffs[j] != null && Player.activeBuffs[j].active && Player.activeBuffs[j].skillId == MainCanvas.autoPanel.buffSlots[slot][0]) {
                            return;
                        }
                    }

                    if(MainCanvas.autoPanel.buffSlots[slot][0] != -1 && MainCanvas.autoPanel.buffReadyTimes[slot] - now <= 0L) {
                        // A skill at level 0 is not learned, so this slot ends the method without
                        // casting.
                        if(CharacterEntry.skillLevels[MainCanvas.autoPanel.buffSlots[slot][0]] > 0) {
                            ItemInfo info = (ItemInfo)skillTable.get(MainCanvas.autoPanel.buffSlots[slot][0]);

                            try {
                                // Stamina must cover the mana cost at the current level. Any
                                // exception in this lookup, such as an index past the cost or
                                // cooldown arrays, also ends the call quietly.
                                if(!info.isUsable() || info.manaCost[CharacterEntry.skillLevels[MainCanvas.autoPanel.buffSlots[slot][0]]] > player.stamina) {
                                    return;
                                }

                                // The cooldown is indexed by level minus one; for example, level 3
                                // reads cooldowns[2]. The same value goes into the ready time and
                                // into slot column 3.
                                MainCanvas.autoPanel.buffReadyTimes[slot] = now + info.cooldowns[CharacterEntry.skillLevels[MainCanvas.autoPanel.buffSlots[slot][0]] - 1];
                                MainCanvas.autoPanel.buffSlots[slot][3] = info.cooldowns[CharacterEntry.skillLevels[MainCanvas.autoPanel.buffSlots[slot][0]] - 1];
                                // Column 1 of the slot is what the player casts locally, while
                                // column 0, the skill id, is what goes to the server.
                                player.useSkill(MainCanvas.autoPanel.buffSlots[slot][1]);
                                PacketSender.getInstance().sendByteValue(MainCanvas.autoPanel.buffSlots[slot][0]);
                                GameUtil.log("buff ne eeeeee");
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }

                        return;
                    }
                }
            }

            return;
        }
    }

    private void drawHudInfo(ScaledGraphics g) {
        // The HUD info line is skipped on other screens, in mode 2, and while any overlay, dialog,
        // lock or self-target state is active.
        if(allowSelfTarget) {
            return;
        }

        if(MainCanvas.currentScreen != null && MainCanvas.currentScreen != this) {
            return;
        }

        if(this.mode == 2) {
            return;
        }

        if(MainCanvas.autoPanel.visible) {
            return;
        }

        if(MainCanvas.contextMenu.visible) {
            return;
        }

        if(Player.locked) {
            return;
        }

        if(MainCanvas.activeDialog != null) {
            return;
        }

        if(!this.hideHud && !this.hideHudInfo) {
            if(MainCanvas.overlayPanel.open) {
                return;
            }

            // Because && binds tighter than ||, this reads statPoints > 0 or (skillPoints > 0 and
            // level > 1): unspent stat points always show the plus icon, and skill points show it
            // only above level 1.
            if(CharacterEntry.statPoints > 0 || CharacterEntry.skillPoints > 0 && CharacterEntry.level > 1) {
                g.drawImage(plusImage, 67, MainCanvas.screenHeight - 5 - 4, 0);
            }

            if(MainCanvas.autoPanel.autoFlags[0]) {
                g.drawImage(autoImage, 77, MainCanvas.screenHeight - 5 - 4, 0);
            }

            // player position in tiles
            AltFontSet.smallFont.drawString(g, (new StringBuffer(String.valueOf(((Monster)player).x / 16))).append("/").append(((Monster)player).y / 16).toString(), 34, MainCanvas.screenHeight - 5 - 5, 0, false);
            return;
        }
    }

    // Notice popup that slides down at the top right corner.
    private void drawNotice(ScaledGraphics g) {
        // The popup is drawn while a notice is active or while it is still sliding back up
        // (delayTicks > 0).
        if(this.cityPanel != null || delayTicks > 0) {
            MainCanvas.resetViewport(g);
            int left = MainCanvas.screenWidth - popupWidth - 4;
            // bottom works out to delayTicks - 3. At the resting value 40 the box spans y = 2 to
            // 37; at 0 it sits above the screen.
            int bottom = -6 + delayTicks + 3;
            // Two filled rectangles, one a pixel larger on each side, form a two-colour border
            // around the 35-pixel-high body.
            g.setColor(-11197952);
            g.fillRect(left - 2, bottom - 35 - 2, popupWidth + 4, 39);
            g.setColor(-3377408);
            g.fillRect(left - 1, bottom - 35 - 1, popupWidth + 2, 37);
            g.setClip(left, bottom - 35, popupWidth, 35);

            // 32-pixel background tiles fill the width: popupWidth / 32 + 1 columns, so 100 pixels
            // give 4 columns, clipped to the box.
            for(int col = 0; col < popupWidth / 32 + 1; ++col) {
                for(int row = 0; row < 2; ++row) {
                    g.drawImage(bgImage, left + col * 32, bottom - 35 + row * 32 - 5, 0);
                }
            }

            MainCanvas.resetViewport(g);
            g.setColor(-14194607);
            // One 8x8 corner graphic is drawn four times with different transforms and anchors to
            // cap each corner of the box.
            g.drawRegion(bdFrames[1], 0, 0, 8, 8, 7, left + popupWidth, bottom, 40);
            g.drawRegion(bdFrames[1], 0, 0, 8, 8, 1, left, bottom, 36);
            g.drawRegion(bdFrames[1], 0, 0, 8, 8, 0, left, bottom - 35, 20);
            g.drawRegion(bdFrames[1], 0, 0, 8, 8, 2, left + popupWidth, bottom - 35, 24);
            g.drawImage(checkMark, left + popupWidth - 8 - 5, bottom - 17, 3);
            if(this.cityPanel != null) {
                if(GameUtil.useUnicodeFont) {
                    // Text y equals the box top plus 6 (delayTicks - 32), and the message line
                    // sits 13 pixels lower, so the text slides with the box.
                    Assets.unicodeFont.drawString(g, this.cityPanel.title, left + 8, -35 + delayTicks + 3, 0, false);
                    Assets.unicodeFont.drawString(g, this.cityPanel.message, left + 8, -35 + delayTicks + 13 + 3, 0, false);
                    return;
                }

                AltFontSet.normalFont.drawString(g, this.cityPanel.title, left + 8, -35 + delayTicks + 3, 0, false);
                AltFontSet.normalFont.drawString(g, this.cityPanel.message, left + 8, -35 + delayTicks + 13 + 3, 0, false);
            }

            return;
        }
    }

    /**
     * Runs the notice queue one frame at a time: it takes the head of IntroScreen.notices, shows
     * it for 130 frames, then removes it so the next frame picks up the next notice.
     */
    private void updateNotice() {
        if(IntroScreen.notices.size() > 0) {
            if(this.cityPanel == null) {
                this.cityPanel = (ChoiceOption)IntroScreen.notices.get(0);
                actionCounter = 130;
                delayTicks = 0;
            } else {
                // The head is removed only when its countdown runs out, so one notice is shown at
                // a time and in queue order.
                --actionCounter;
                if(actionCounter <= 0) {
                    this.cityPanel = null;
                    IntroScreen.notices.remove(0);
                }

                // The slide-in grows by 10 per frame, 0, 10, 20, 30, 40, and stops there because
                // 40 is not below 35.
                if(delayTicks < 35) {
                    delayTicks += 10;
                }

                if(delayTicks > 41) {
                    delayTicks = 41;
                }
            }

            // A tap on the popup opens the matching message and cuts the remaining display time to
            // 40 frames. Clearing pointerReleased[0] keeps the same tap from reaching other
            // handlers.
            if(MainCanvas.isPointerInRect(MainCanvas.screenWidth - popupWidth - 2, -6 + delayTicks - 35, popupWidth, 35, 0) && this.cityPanel != null) {
                ChoiceOption option;
                if((option = IntroScreen.find(this.cityPanel.title, (byte)this.cityPanel.type)) != null) {
                    MainCanvas.messageScreen.select(false, option);
                }

                if(actionCounter > 40) {
                    actionCounter = 40;
                }

                MainCanvas.pointerReleased[0] = false;
            }

            // Key 9 opens the message screen, with the current notice preselected if it can be
            // found, and leaves the game screen.
            if(MainCanvas.consumeKey(9)) {
                MainCanvas.releaseKey(9);
                int selected;
                if(this.cityPanel != null && (selected = IntroScreen.indexOf(this.cityPanel.title, (byte)this.cityPanel.type)) >= 0) {
                    MainCanvas.messageScreen.selectedIndex = selected;
                }

                MainCanvas.messageScreen.onShow();
                MainCanvas.messageScreen.switchTo(this);
                return;
            }
        } else if(delayTicks > 0) {
            // With the queue empty, the popup slides up 20 pixels per frame until delayTicks is 0
            // or below (for example, 40 becomes 20, then 0), and drawNotice then stops drawing it.
            delayTicks -= 20;
        }
    }

    /**
     * Decides whether the player may attack target, which must be non-null. PvP maps and group 6
     * allow any target. A player with no group (-1) may attack targets outside groups 0 and 6. A
     * player in some other group may attack members of the same group or targets with no group.
     */
    private boolean canAttackTarget() {
        if(TileMap.pvpEnabled) {
            return true;
        }

        if(player.groupId == 6) {
            return true;
        }

        if(player.groupId == -1 && this.target.getGroupId() != 0 && this.target.getGroupId() != 6) {
            return true;
        }

        if(player.groupId != -1 && player.groupId != 0 && player.groupId != 6 && (player.groupId == this.target.getGroupId() || this.target.getGroupId() == -1)) {
            return true;
        }

        return false;
    }

    // Takes the text of the first open task; only its eighth line when it has more than seven.
    public static void updateTaskText() {
        // helpShown stays false when no task in any list has status 1, 2 or 4.
        helpShown = false;
        for(int i = 0; i < GameOptions.taskLists.length; ++i) {
            for(int j = 0; j < GameOptions.taskLists[i].size(); ++j) {
                Task task;
                if((task = (Task)GameOptions.taskLists[i].get(j)) != null && (task.status == 1 || task.status == 2 || task.status == 4)) {
                    helpShown = true;
                    String[] lines = StringUtil.split(task.description, "\n");
                    messageLines = null;
                    if(lines.length > 7) {
                        // Lines are wrapped to 110 pixels of textFont width. The scan stops at the
                        // first matching task, so later tasks are ignored.
                        messageLines = Assets.textFont.wrap(lines[7], 110);
                        return;
                    }

                    messageLines = Assets.textFont.wrap(task.description, 110);
                    return;
                }
            }
        }
    }

    /**
     * Builds a context menu for the target from one of three lists chosen by its kind: pageList by
     * npcId for kind 0, bossDropList by targetId for kind 1, and epicDropList by targetId for kind
     * 2. Each command uses code 12 with this screen as listener. It carries an ActionData with the
     * list index, so the handler can find the entry again.
     */
    public final void openTargetMenu() {
        if(this.target != null) {
            if(this.target.getKind() == 0 && pageList.size() > 0) {
                ObjectList commands = new ObjectList();
                for(int i = 0; i < pageList.size(); ++i) {
                    ActionEntry entry;
                    if((entry = (ActionEntry)pageList.get(i)) != null && entry.npcId == this.target.getId()) {
                        ActionData data = new ActionData();
                        data.kind = this.target.getKind();
                        data.templateId = this.target.getTemplateId();
                        data.id = this.target.getId();
                        data.entryIndex = i;
                        commands.add(new MenuCommand(entry.label, this, 12, data));
                    }
                }

                // The menu opens whenever the list is non-empty, even if no entry matched this
                // target.
                MainCanvas.contextMenu.show(commands, -1, -1, this.target.getOwnerId(), this.target.getTemplateId());
            }

            if(this.target.getKind() == 2 && epicDropList.size() > 0) {
                ObjectList commands = new ObjectList();
                for(int i = 0; i < epicDropList.size(); ++i) {
                    ActionEntry entry;
                    if((entry = (ActionEntry)epicDropList.get(i)) != null && entry.targetId == this.target.getId()) {
                        ActionData data = new ActionData();
                        data.kind = this.target.getKind();
                        data.templateId = this.target.getTemplateId();
                        data.entryIndex = i;
                        data.id = this.target.getId();
                        commands.add(new MenuCommand(entry.label, this, 12, data));
                    }
                }

                MainCanvas.contextMenu.show(commands, -1, -1, this.target.getOwnerId(), this.target.getTemplateId());
            }

            if(this.target.getKind() == 1 && bossDropList.size() > 0) {
                ObjectList commands = new ObjectList();
                for(int i = 0; i < bossDropList.size(); ++i) {
                    ActionEntry entry;
                    if((entry = (ActionEntry)bossDropList.get(i)) != null && entry.targetId == this.target.getId()) {
                        ActionData data = new ActionData();
                        data.kind = this.target.getKind();
                        data.templateId = this.target.getTemplateId();
                        data.entryIndex = i;
                        data.id = this.target.getId();
                        commands.add(new MenuCommand(entry.label, this, 12, data));
                    }
                }

                MainCanvas.contextMenu.show(commands, -1, -1, this.target.getOwnerId(), this.target.getTemplateId());
                return;
            }
        }
    }

    /**
     * Linear search over blockedIds; a null array returns false for every id.
     */
    private boolean isBlocked(short id) {
        if(this.blockedIds != null) {
            for(int i = 0; i < this.blockedIds.length; ++i) {
                if(id == this.blockedIds[i]) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public static void releaseResources() {
        // Clears targeting, dialog, key state, sprite layers, icon caches and enemy lists, so the
        // next map starts with no stale units or input. Null checks guard the lists that may not
        // exist yet.
        withdrawalResult = null;
        allowSelfTarget = false;
        Player.locked = false;
        if(enemyList != null) {
            enemyList.clear();
        }

        MainCanvas.clearKeyDown();
        Level.effects.reset();
        MainCanvas.activeDialog = null;
        if(MainCanvas.gameScreen.units != null) {
            MainCanvas.gameScreen.units.clear();
        }

        if(SpriteLayer.backLayer != null) {
            SpriteLayer.backLayer.clear();
        }

        if(SpriteLayer.frontLayer != null) {
            SpriteLayer.frontLayer.clear();
        }

        pendingText = "";
        MainCanvas.gameScreen.target = null;
        IconRegistry.reset();
        IconRegistry.pending.clear();
        IconRegistry.cache.clear();
        bonusFrames = null;
        Level.effects.reset();
    }

    /**
     * Draws a fixed notice string in the top bar. On the game screen it starts at x = 115, on
     * other screens at x = 0, and in self-target mode at x = 0, y = 15.
     */
    public static void drawAgeNotice(ScaledGraphics g) {
        if(!MainCanvas.gameScreen.showAgeNotice) {
            return;
        } else {
            if(GameUtil.compactLayout || GameUtil.wideScreen) {
                g.fillRect(0, 0, 0, 0);
            }

            MainCanvas.resetViewport(g);
            int x = 115;
            int y = 0;
            if(MainCanvas.currentScreen != MainCanvas.gameScreen) {
                x = 0;
            }

            if(allowSelfTarget) {
                x = 0;
                y = 15;
            }

            // The clip is as wide as the text and 15 pixels high. The background image is drawn
            // twice, 140 pixels apart, so it covers long text, while the clip trims the excess.
            g.setClip(x - 2, y, Assets.noticeFont.getWidth("12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe."), 15);
            g.drawImage(backInfoImage, x, y, 0);
            g.drawImage(backInfoImage, x + 140, y, 0);
            Assets.noticeFont.drawString(g, "12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", x, y + 3, 0, true);
            // The viewport is reset afterwards so the clip does not carry into later drawing.
            MainCanvas.resetViewport(g);
        }
    }

    /**
     * True only when a toast is available, self-target mode is off, and the current screen is one
     * of the listed menu or game screens.
     */
    public static boolean canShowHint() {
        if(MainCanvas.toast == null) {
            return false;
        }
        if(allowSelfTarget) {
            return false;
        }
        if((MainCanvas.currentScreen == ChoicePanel.getInstance() || MainCanvas.currentScreen == CardScreen.getInstance() || MainCanvas.currentScreen == CharacterPanel.getInstance() || MainCanvas.currentScreen == MainCanvas.menuScreen || MainCanvas.currentScreen == MainCanvas.gameScreen || MainCanvas.currentScreen == GameOptions.getInstance() || MainCanvas.currentScreen == ItemMenu.getInstance()) && MainCanvas.currentScreen != Controller.getInstance()) {
            return true;
        }

        return false;
    }

    // Shows a random hint at most every ten minutes.
    public final void updateHint() {
        // Option 2 of the auto panel turns hints on and off.
        if(!MainCanvas.autoPanel.options[2]) {
            return;
        }

        if(this.hintCooldownMs - GameUtil.getTime() <= 0L && canShowHint()) {
            // A random entry of Strings.hints is appended to the hint prefix and shown as a type-1
            // message, then the next hint is pushed 600000 ms ahead.
            MainCanvas.showMessage((new StringBuffer(String.valueOf(Strings.hintPrefix))).append(Strings.hints[Rand.nextInt(Strings.hints.length)]).toString(), (byte)1);
            this.hintCooldownMs = GameUtil.getTime() + 600000L;
        }
    }

    // A type of -1 fades out every flash.
    public static void addEdgeFlash(byte type, int x, int y) {
        if(type == -1) {
            for(int i = 0; i < edgeFlashes.size(); ++i) {
                ParticleSystem flash;
                (flash = (ParticleSystem)edgeFlashes.get(i)).fading = true;
            }
        } else {
            // Type 2 adds two systems at the same point, one of type 2 and one of type 0; every
            // other type adds one.
            if(type == 2) {
                edgeFlashes.add(new ParticleSystem(type, true, x, y));
                edgeFlashes.add(new ParticleSystem((byte)0, true, x, y));
            } else {
                edgeFlashes.add(new ParticleSystem(type, true, x, y));
            }

        }
    }

    /**
     * Adds six clouds starting 50 to 100 pixels past the map's right edge (map width in tiles
     * times 16). Each sits on a random row at y = 70 + 16 * row and gets a speed from range(1, 3)
     * and a layer of 0 or 1.
     */
    public final void spawnClouds() {
        for(int i = 0; i < 6; ++i) {
            Actor cloud = new Actor(TileMap.width * 16 + randomSource.range(50, 100), 70 + 16 * randomSource.nextInt(TileMap.height), randomSource.range(1, 3), randomSource.nextInt(2));
            this.sprites.add(cloud);
        }

    }

    /**
     * Draws only clouds on the given layer, so a caller can draw layer 0 and layer 1 at different
     * points to put clouds behind or in front of other content.
     */
    private void drawClouds(ScaledGraphics g, int layer) {
        if(!this.showClouds) {
            return;
        }

        for(int i = 0; i < this.sprites.size(); ++i) {
            Actor cloud;
            if((cloud = (Actor)this.sprites.get(i)) != null && cloud.layer == layer) {
                g.drawImage(cFrames[cloud.frame], cloud.x, cloud.y, 0);
            }
        }

    }

    private void updateClouds() {
        if(!this.showClouds) {
            return;
        }

        for(int i = 0; i < this.sprites.size(); ++i) {
            Actor cloud;
            if((cloud = (Actor)this.sprites.get(i)) != null) {
                // Clouds drift left by their speed each frame.
                cloud.x -= cloud.speed;
                // wrap around once the cloud has left the screen
                if(cloud.x <= -(ScaledGraphics.imageWidth(cFrames[cloud.frame]) + 100)) {
                    // A cloud restarts 100 to 200 pixels to the right of its startX with a new
                    // row, layer and speed, so the six clouds keep cycling.
                    cloud.x = cloud.startX + randomSource.range(100, 200);
                    cloud.y = 70 + 16 * randomSource.nextInt(TileMap.height);
                    cloud.layer = (byte)randomSource.nextInt(2);
                    cloud.speed = randomSource.range(1, 3);
                }
            }
        }

    }

    /**
     * Returns the first unit of type 12 with the given tag, or null; this is a linear scan of the
     * units list.
     */
    public static Monster findMonster(short tag) {
        for(int i = 0; i < MainCanvas.gameScreen.units.size(); ++i) {
            Monster unit;
            if((unit = (Monster)MainCanvas.gameScreen.units.get(i)) != null && unit.unitType == 12 && unit.tag == tag) {
                return unit;
            }
        }

        return null;
    }

    private void addAttack(int particleTag, int type, Monster attacker, Monster target, int movieId, boolean hasParticle, int extraId, int toX, int fromX, int fromY, boolean last) {
        // Particles tied to a unit pair are queued only when both units exist, and are otherwise
        // dropped. Particles without that flag go straight into bullets.
        if(hasParticle) {
            if(attacker != null && target != null) {
                Particle particle = new Particle(particleTag, type, attacker, movieId, extraId, toX, fromX, fromY);
                pendingParticles.add(particle);
                return;
            }
        } else {
            Particle particle = new Particle(particleTag, type, attacker, movieId, extraId, toX, fromX, fromY);
            this.bullets.add(particle);
        }
    }

    public final void launchBarrage(Monster attacker, Monster target, int extraId, int toX) {
        // Twelve type-10 particles with tags 0, 30, ..., 330, all passed as pending particles, so
        // attacker and target must both be non-null or none are queued.
        for(int i = 0; i < 12; ++i) {
            this.addAttack(i * 30, 10, attacker, target, 0, true, extraId, toX, 0, 0, i == 11);
        }

        this.attackDelay = 20;
    }

    /**
     * Sets every static field back to its default, null, zero or false, and drops all loaded
     * images and tables. Static state must be loaded again before the screen is drawn, since most
     * draw methods use these images without null checks.
     */
    public static void clears() {
        pendingText = null;
        lastMessage = null;
        levelNumber = 0;
        frameCounter3 = 0;
        paused2 = false;
        clampedY = false;
        pendingParticles = null;
        mainMenuItems = null;
        menuLabels = null;
        menuMode = 0;
        lastKey3 = 0;
        keyHeld = 0;
        keyCount = 0;
        mapSelection = 0;
        effectsList = null;
        particleList = null;
        backImage = null;
        hpmpImage = null;
        barFrame = null;
        rectImage = null;
        cursorImage2 = null;
        pkImage = null;
        khuImage = null;
        icon = null;
        zeroImage = null;
        eventImage = null;
        saoImage = null;
        randomSource = null;
        interfaceFrames = null;
        starImages = null;
        kFrames = null;
        arrowImages = null;
        bdFrames = null;
        backgroundFrames = null;
        arrowBigFrames = null;
        mainFrames = null;
        arrowMenuFrames = null;
        textFrames = null;
        buttonImages = null;
        extraFramesP = null;
        extraFramesQ = null;
        extraFramesR = null;
        commandIcons = null;
        hpImages = null;
        bFrames = null;
        cFrames = null;
        selectImage = null;
        frameImage = null;
        cursorImage = null;
        colorImage = null;
        backgroundImage = null;
        buttonImage = null;
        backItemImage = null;
        textFieldIcon = null;
        wImage = null;
        closeButton = null;
        goldImage = null;
        checkImage = null;
        increaseImage = null;
        color1Image = null;
        hudImage = null;
        moveImage = null;
        wearingIcon = null;
        tnIcon = null;
        iconBag = null;
        mainMenu1Image = null;
        bgImage = null;
        borderLeftImage = null;
        selectedHandImage = null;
        backInfoImage = null;
        bannerImage = null;
        checkMark = null;
        plusImage = null;
        autoImage = null;
        petIcon = null;
        petInfoImage = null;
        borderRightImage = null;
        skillTable = null;
        focusTimeout = 0L;
        shakeAmount = 0;
        pathState = 0;
        gold = 0;
        optionLabels = null;
        messageLines = null;
        optionIndex = 0;
        alertLevel = 0;
        isSearching = false;
        pausedB = false;
        isFindingAlly = false;
        helpShown = false;
        paused = false;
        edgeFlashes = null;
        messageQueue = null;
        targetFilter = 0;
        // instance is cleared too, so any code that reads GameScreen.instance sees null until a
        // new screen is set.
        instance = null;
        allowSelfTarget = false;
        introDone = false;
        allowSpectate = false;
        hpTimer = 0;
        missionTimer = 0;
        missionPhase = 0;
        phaseCounter = 0;
        pendingList = null;
        pageList = null;
        epicDropList = null;
        bossDropList = null;
        inventoryEntries = null;
        skillEntries = null;
        costTable = null;
        priceTable = null;
        difficulty = 0;
        counterValue = 0;
        delayTicks = 0;
        popupWidth = 0;
        actionCounter = 0;
        mapItems = null;
        mapIndex = 0;
        bonusImage = null;
        bonusFrames = null;
        dialogTarget = null;
        shortTable = null;
        nextSpawnTime = 0L;
        nameList = null;
        menu = null;
        stageTimer = 0;
        stageCount = 0;
        clickCount = 0;
        endTurnX = 0;
        pendingCount = 0;
        cancelY = 0;
        helpX = 0;
        helpY = 0;
        closeX = 0;
        closeY = 0;
        helpX2 = 0;
        helpY2 = 0;
        exitX = 0;
        exitY = 0;
        iconX = 0;
        iconY = 0;
        defaultScrollY = 0;
        stepCounter = 0;
        scrollX = 0;
        scrollY = 0;
        defaultFrames = 0;
        isLocked = false;
        messageTimes = null;
        messageIndex = 0;
        panelHeight = 0;
        panelWidth = 0;
        deadline = 0L;
        finished = false;
        kills = 0;
        withdrawalResult = null;
        offsetTable = null;
        dialogOpen = false;
        cameraLocked = false;
        actionHeld = false;
        flashCount = 0;
        randomValue = 0;
        lineSpacing = 0;
        killCount = 0;
        barColors = null;
        damageTable = null;
        secondaryColors = null;
        timeoutActive = false;
        timeoutDisabled = false;
        timeoutDeadline = 0L;
        lastAction = 0;
        mapOffsetY = 0;
        mapOffsetX = 0;
        pathGrid = null;
        mapOriginX = 0;
        mapOriginY = 0;
        levelComplete = false;
        offsetX = null;
        offsetY = null;
        animations = null;
        textResources = null;
        fallbackText = null;
        shortValue = 0;
        timeStamp = 0L;
        buildings = null;
        player = null;
        kinds = null;
        heroNames = null;
        xPositions = null;
        yPositions = null;
        gateX = null;
        gateY = null;
        startX = null;
        startY = null;
        enemyList = null;
        sceneObjects = null;
        mazeStarted = false;
        outroMode = false;
        slotTable = null;
        gateCount = 0;
        lastTime2 = 0;
        goldAmount = 0;
        araTimer = 0;
        mineDepleted = false;
        hasMovedAfterMine = false;
    }
}
