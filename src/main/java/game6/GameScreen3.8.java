/*
 * Keeps the in-game screen's shared state, mostly in static fields, and runs the per-frame jobs
 * that use it. These jobs draw the status bar, notification panel, clouds and health notice,
 * advance the notification slide and cloud drift, cast auto-play buffs, show timed tips and build
 * context menus for the focused actor. Other code reaches this state directly or through
 * MainCanvas.gameScreen. Lists such as clouds, markers, skillTemplates and the option lists must
 * be set before the update and draw methods run. updateNotificationPanel advances
 * currentNotification, panelSlide and panelTimer, and drawNotificationPanel reads them back.
 * resetSession clears the per-session lists and caches, while clears resets the static fields
 * listed in it to null, zero or false.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Passes itself as the handler of the context-menu items built in showFocusOptions, with action
 * code 12 for every one of them.
 */
public final class GameScreen3 extends BaseScreen implements Callback {
    public static String statusText;
    public int selectedColumn;
    public int selectedRow;
    public static String serverMessage;
    public static int serverIndex;
    public static int loginState;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public ObjectList actors = new ObjectList();
    /**
     * Receives the projectiles added with shared set to true, and only when both source and target
     * are non-null; localProjectiles receives all the others.
     */
    public static ObjectList projectiles;
    public ObjectList localProjectiles = new ObjectList();
    public int displayMode = 0;
    public boolean hudEnabled = true;
    public boolean hudLocked = false;
    public boolean cloudsEnabled;
    public static ObjectList pendingList;
    public int projectileDelay;
    public static String[] menuLabels;
    public static byte menuIndex;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static ObjectList dropItems;
    public static ObjectList groundItems;
    public static Image logoImage;
    public static Image backgroundImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image arrowImage;
    public static Image selectImage;
    public static Image cursorImage;
    public static Image shadowImage;
    public static Image hpBarImage;
    public static Image mpBarImage;
    public static RandomGen random;
    public boolean inputActive = false;
    public boolean overlayActive;
    public static Image[] iconImages;
    public static Image[] numberImages;
    public static Image[] buttonImages;
    public static Image[] tabImages;
    public static Image[] cornerImages;
    public static Image[] borderImages;
    public static Image[] arrowImages;
    public static Image[] hpImages;
    public static Image[] mpImages;
    public static Image[] expImages;
    public static Image[] effectImages;
    public static Image[] itemImages;
    public static Image[] skillImages;
    public static Image[] flagImages;
    public static Image[] emoteImages;
    public static Image[] weatherImages;
    public static Image[] shadowImages;
    public static Image[] cloudImages;
    public static Image loadingImage;
    public static Image bagImage;
    public static Image chatImage;
    public static Image mapImage;
    public static Image menuImage;
    public static Image questImage;
    public static Image friendImage;
    public static Image clanImage;
    public static Image shopImage;
    public static Image settingImage;
    public static Image skillImage;
    public static Image targetImage;
    public static Image attackImage;
    public static Image hpPotionImage;
    public static Image mpPotionImage;
    public static Image dpadImage;
    public static Image dpadPressedImage;
    public static Image closeImage;
    public static Image okImage;
    public static Image cancelImage;
    public static Image panelTileImage;
    public static Image leftArrowImage;
    public static Image rightArrowImage;
    public static Image noticeEdgeImage;
    public static Image lockImage;
    public static Image mailIconImage;
    public static Image skillPointIcon;
    public static Image autoIcon;
    public static Image goldImage;
    public static Image gemImage;
    public static Image expIconImage;
    public static ObjectList skillTemplates;
    /**
     * Not created here, so it must be assigned before createClouds, drawClouds or updateClouds
     * runs.
     */
    public ObjectList clouds;
    public static long lastPingTime;
    public static int pingCount;
    public static int pingValue;
    public Actor focusedActor;
    public static int mapId;
    public static String[] noticeLines;
    public static String[] questHintLines;
    public static byte zoneId;
    public static byte channelId;
    private static boolean firstLoad;
    private static boolean mapLoaded;
    private static boolean resourcesLoaded;
    /**
     * Set true by updateQuestHint only when some quest in QuestScreen.questLists has status 1, 2
     * or 4.
     */
    private static boolean canOpenShop;
    public static boolean waitingResponse;
    public static ObjectList markers;
    public static ObjectList effects;
    public static byte weatherType;
    public static GameScreen3 instance;
    public static boolean cutsceneActive;
    public static boolean shaking;
    public static boolean flashing;
    public static int shakeX;
    public static int shakeY;
    public static int shakeTime;
    public static int flashTime;
    public static ObjectList itemDrops;
    public static ObjectList playerOptions;
    public static ObjectList monsterOptions;
    public static ObjectList npcOptions;
    public static SpriteAnim hitAnim;
    public static SpriteAnim levelUpAnim;
    public static SpriteAnim healAnim;
    public static SpriteAnim targetAnim;
    public static int targetIndex;
    public static int noticeOffset;
    /**
     * Vertical slide of the notification panel, where 0 puts the panel fully above the top edge.
     * It grows by 10 per update while a notification shows and shrinks by 20 per update once the
     * queue is empty.
     */
    public static int panelSlide;
    public static int panelWidth;
    /**
     * Number of updateNotificationPanel calls left for the current notification; it starts at 130
     * and is cut to at most 40 when the panel is tapped.
     */
    public static int panelTimer;
    public ChatMessage currentNotification;
    public static ObjectList partyMembers;
    public static int partyLeaderId;
    public static Image portraitImage;
    public static Image[] mapTileImages;
    public static Actor lastTarget;
    public static short[] friendIds;
    public static long lastSaveTime;
    public static String[] chatHistory;
    /**
     * Searched linearly by containsId; null means no id matches.
     */
    public short[] ownedIds;
    public static TradeSession tradeSession;
    public static int scrollX;
    public static int scrollY;
    public static int dragStartX;
    public static int dragStartY;
    public static int dragLastX;
    public static int dragLastY;
    public static int touchX;
    public static int touchY;
    public static int touchStartTime;
    public static int joystickX;
    public static int joystickY;
    public static int joystickDir;
    public static int lastKey;
    public static int keyRepeat;
    public static int moveTimer;
    public static int idleTimer;
    public static int frameCount;
    public static int tickCount;
    public static int fpsCounter;
    public static int fps;
    public static int uiScale;
    public static boolean dragging;
    public static int[] keyCodes;
    public static int keyCount;
    public static int autoTargetX;
    public static int autoTargetY;
    public static long lastAutoTime;
    public static boolean autoEnabled;
    public static byte autoMode;
    public static PkSession pkSession;
    public static int[][] pathGrid;
    public static boolean showMinimap;
    public static boolean showNames;
    public static boolean showEffects;
    public ObjectList floatingTexts;
    public static int minimapX;
    public static int minimapY;
    public static int minimapWidth;
    public static int minimapHeight;
    public static int[] pathX;
    public static int[] pathY;
    public static int[] pathCost;
    public static boolean pathFound;
    public static boolean pathPending;
    public static long pathTime;
    public static int pathLength;
    public static int destX;
    public static int destY;
    public static byte[][] collisionMap;
    public static byte mapType;
    public static byte mapWeather;
    public static boolean mapChanged;
    public static int[] teleportX;
    public static int[] teleportY;
    public static ObjectList teleports;
    public static SpriteAnim portalAnim;
    public static SpriteAnim clickAnim;
    public static short lastSkillId;
    public static long lastSkillTime;
    public static Npc[] npcs;
    public static Player player;
    public static byte[] skillKeys;
    public static String[] skillNames;
    public static int[] hotkeySlots;
    public static int[] hotkeyTypes;
    public static short[] itemSlots;
    public static short[] itemCounts;
    public static int[] effectX;
    public static int[] effectY;
    public static ObjectList damageTexts;
    public static ObjectList bossList;
    public static boolean bossActive;
    public static boolean eventActive;
    public static int[][] eventData;
    public static int eventTime;
    public static int eventState;
    public int tipIndex;
    public boolean tipShown;
    /**
     * Zero at start, so the first eligible updateTips call shows a tip at once.
     */
    public long nextTipTime;

    /** Re-casts the first auto-play buff whose timer has run out. */
    private static void autoUseBuff() {
        // No buff is cast while a trade session is open.
        if (tradeSession != null) {
            return;
        }
        // A player in state 3 casts nothing.
        if (player.getState() == 3) {
            return;
        }
        long now = GameUtil.nowMillis();
        // The slot scan runs only when the local player's actionState is 0; any other value ends
        // the method.
        if (((LocalPlayer) player).actionState == 0) {
            for (int i = 0; i < MainCanvas.autoPlay.skillSlots.length; i++) {
                long remaining;
                // Only slots whose next-use time is now or past are considered; a slot still
                // cooling down is skipped and the scan moves on.
                if ((remaining = MainCanvas.autoPlay.nextUseTimes[i] - now) <= 0L) {
                    // If the slot's skill is already running as an active effect, the whole pass
                    // ends rather than trying later slots, so those wait for a later call.
                    for (int j = 0; j < Player.activeEffects.length; j++) {
                        if (Player.activeEffects[j] != null && Player.activeEffects[j].active && Player.activeEffects[j].skillId == MainCanvas.autoPlay.skillSlots[i][0]) {
                            return;
                        }
                    }
                    // A slot whose skill id is -1 is passed over and the scan continues, but the
                    // return below stops the pass when the skill has no learned level.
                    if (MainCanvas.autoPlay.skillSlots[i][0] != -1 && MainCanvas.autoPlay.nextUseTimes[i] - now <= 0L) {
                        if (SkillData.levels[MainCanvas.autoPlay.skillSlots[i][0]] > 0) {
                            SkillTemplate template = (SkillTemplate) skillTemplates.get(MainCanvas.autoPlay.skillSlots[i][0]);
                            try {
                                // manaCosts is indexed by the level itself, while cooldowns below
                                // use level minus one. Too little mana ends the pass without
                                // touching the timer, so the same slot is tried again on the next
                                // call.
                                if (!template.isUsable() || template.manaCosts[SkillData.levels[MainCanvas.autoPlay.skillSlots[i][0]]] > player.mp) {
                                    return;
                                }
                                // For a skill at level 3 this reads cooldowns[2]: now plus that
                                // value becomes the slot's next use time, and column 3 of the slot
                                // keeps the plain cooldown.
                                MainCanvas.autoPlay.nextUseTimes[i] = now + template.cooldowns[SkillData.levels[MainCanvas.autoPlay.skillSlots[i][0]] - 1];
                                MainCanvas.autoPlay.skillSlots[i][3] = template.cooldowns[SkillData.levels[MainCanvas.autoPlay.skillSlots[i][0]] - 1];
                                // Column 1 of the slot goes to the local useSkill call, while
                                // column 0, the skill id, is what the server is told.
                                player.useSkill(MainCanvas.autoPlay.skillSlots[i][1]);
                                NetService.getInstance().sendUseSkill(MainCanvas.autoPlay.skillSlots[i][0]);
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

    /**
     * Draws only on the bare game screen: each guard below returns when a cutscene, another
     * screen, display mode 2, the auto-play panel, the context menu, the player menu or a popup is
     * showing.
     */
    private void drawStatusBar(ScaledGraphics g) {
        if (cutsceneActive) {
            return;
        }
        if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this) {
            return;
        }
        if (displayMode == 2) {
            return;
        }
        if (MainCanvas.autoPlay.visible) {
            return;
        }
        if (MainCanvas.contextMenu.visible) {
            return;
        }
        if (Player.menuOpen) {
            return;
        }
        if (MainCanvas.activePopup != null) {
            return;
        }
        // Draws only when neither inputActive nor overlayActive is set and no text input is open.
        // The icons sit at x 67 and 77, 9 px above the bottom, and the tile coordinate text at x
        // 34. Pixel positions are divided by 16, so posX 130 shows as tile 8.
        if (!inputActive && !overlayActive) {
            if (MainCanvas.textInput.visible) {
                return;
            }
            // && binds tighter than ||, so the icon shows when freePoints is positive, or when
            // statPoints is positive and statLevel is above 1.
            if (SkillData.freePoints > 0 || SkillData.statPoints > 0 && SkillData.statLevel > 1) {
                g.drawImage(skillPointIcon, 67, MainCanvas.screenHeight - 5 - 4, 0);
            }
            if (MainCanvas.autoPlay.toggles[0]) {
                g.drawImage(autoIcon, 77, MainCanvas.screenHeight - 5 - 4, 0);
            }
            // player's tile coordinates
            BitmapFonts.numbers.drawString(g,
                    new StringBuffer(String.valueOf(((Actor) player).posX / 16)).append("/").append(((Actor) player).posY / 16).toString(),
                    34, MainCanvas.screenHeight - 5 - 5, 0, false);
            return;
        }
    }

    /**
     * Draws while a notification is current or while the panel is still sliding out after the
     * queue empties.
     */
    private void drawNotificationPanel(ScaledGraphics g) {
        if (currentNotification != null || panelSlide > 0) {
            MainCanvas.resetClip(g);
            // The panel is right-aligned 4 px from the edge. Its 35 px body spans y-35 to y, where
            // y is panelSlide minus 3, so at slide 0 the body lies at -38..-3, off screen, and at
            // slide 40 it lies at 2..37.
            int x = MainCanvas.screenWidth - panelWidth - 4;
            int y = -6 + panelSlide + 3;
            // The two filled rectangles give a 1 px outer band and a 1 px inner band around the 35
            // px body before the tiles are drawn.
            g.setColor(-11197952);
            g.fillRect(x - 2, y - 35 - 2, panelWidth + 4, 39);
            g.setColor(-3377408);
            g.fillRect(x - 1, y - 35 - 1, panelWidth + 2, 37);
            // Clips to the body and tiles it with 32 px images. panelWidth/32 + 1 columns cover
            // any partial last tile; for a width of 100 that is 4 columns, or 128 px, cut back to
            // 100 by the clip.
            g.setClip(x, y - 35, panelWidth, 35);
            for (int col = 0; col < panelWidth / 32 + 1; col++) {
                for (int row = 0; row < 2; row++) {
                    g.drawImage(panelTileImage, x + col * 32, y - 35 + row * 32 - 5, 0);
                }
            }
            MainCanvas.resetClip(g);
            g.setColor(-14194607);
            // One 8x8 corner image is drawn four times with different MIDP Sprite transforms and
            // anchors (bottom-right, bottom-left, top-left, top-right), giving one decoration per
            // corner.
            g.drawRegion(cornerImages[1], 0, 0, 8, 8, 7, x + panelWidth, y, 40);
            g.drawRegion(cornerImages[1], 0, 0, 8, 8, 1, x, y, 36);
            g.drawRegion(cornerImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
            g.drawRegion(cornerImages[1], 0, 0, 8, 8, 2, x + panelWidth, y - 35, 24);
            // Anchor 3 centres the mail icon horizontally and vertically: 13 px left of the right
            // edge and 17 px above y.
            g.drawImage(mailIconImage, x + panelWidth - 8 - 5, y - 17, 3);
            if (currentNotification != null) {
                // High-resolution devices use the system font, and others use the bitmap font. The
                // text baseline is slide minus 32, which is 6 px below the body top, and the
                // message line sits 13 px below the sender line.
                if (GameUtil.isHighRes) {
                    Fonts.normal.drawString(g, currentNotification.sender, x + 8, -35 + panelSlide + 3, 0, false);
                    Fonts.normal.drawString(g, currentNotification.text, x + 8, -35 + panelSlide + 13 + 3, 0, false);
                    return;
                }
                BitmapFonts.regular.drawString(g, currentNotification.sender, x + 8, -35 + panelSlide + 3, 0, false);
                BitmapFonts.regular.drawString(g, currentNotification.text, x + 8, -35 + panelSlide + 13 + 3, 0, false);
            }
            return;
        }
    }

    /**
     * Shows one queued chat notification at a time from the head of ChatManager.notifications. The
     * head is removed only when its timer runs out, and the next call then picks the following one
     * with the slide reset to 0.
     */
    private void updateNotificationPanel() {
        if (ChatManager.notifications.size() > 0) {
            if (currentNotification == null) {
                currentNotification = (ChatMessage) ChatManager.notifications.get(0);
                panelTimer = 130;
                panelSlide = 0;
            } else {
                // The timer counts down once per call, so 130 means 130 updates. Clearing
                // currentNotification here lets the next call take the new head.
                panelTimer--;
                if (panelTimer <= 0) {
                    currentNotification = null;
                    ChatManager.notifications.remove(0);
                }
                // Slides in 10 per call, through 0, 10, 20, 30 and 40, then stops because 40 is
                // not below 35.
                if (panelSlide < 35) {
                    panelSlide += 10;
                }
                if (panelSlide > 41) {
                    panelSlide = 41;
                }
            }
            // A tap on the panel opens the matching conversation if one is found, and shortens the
            // remaining display to at most 40 calls. It then clears pointer state 0 so the same
            // tap does not also act on the game underneath.
            if (MainCanvas.isTouchedIn(MainCanvas.screenWidth - panelWidth - 2, -6 + panelSlide - 35, panelWidth, 35, 0) && currentNotification != null) {
                ChatMessage conversation;
                if ((conversation = ChatManager.findConversation(currentNotification.sender, (byte) currentNotification.channel)) != null) {
                    MainCanvas.chatScreen.openConversation(false, conversation);
                }
                if (panelTimer > 40) {
                    panelTimer = 40;
                }
                MainCanvas.pointerStates[0] = false;
            }
            // Key 9 opens the chat screen and preselects the conversation matching the current
            // notification if one exists. The key is cleared first so it fires once, and the chat
            // screen is told to return here.
            if (MainCanvas.isKeyDown(9)) {
                MainCanvas.clearKey(9);
                int index;
                if (currentNotification != null && (index = ChatManager.indexOfConversation(currentNotification.sender, (byte) currentNotification.channel)) >= 0) {
                    MainCanvas.chatScreen.selectedIndex = index;
                }
                MainCanvas.chatScreen.show();
                MainCanvas.chatScreen.setReturnScreen(this);
                return;
            }
        } else if (panelSlide > 0) {
            // With the queue empty the panel retracts by 20 per call, for example 40, 20, 0;
            // drawing stops once panelSlide is no longer positive.
            panelSlide -= 20;
        }
    }

    /**
     * focusedActor must be non-null once the first two checks fail. For example, a player with
     * team 3 may attack a target with team 3 or -1 but not one with team 0.
     */
    private boolean canAttackTarget() {
        if (MapInfo.pvpEnabled) {
            return true;
        }
        if (player.teamFlag == 6) {
            return true;
        }
        if (player.teamFlag == -1 && focusedActor.getTeamFlag() != 0 && focusedActor.getTeamFlag() != 6) {
            return true;
        }
        if (player.teamFlag != -1 && player.teamFlag != 0 && player.teamFlag != 6 && (player.teamFlag == focusedActor.getTeamFlag() || focusedActor.getTeamFlag() == -1)) {
            return true;
        }
        return false;
    }

    /** Takes the hint text of the first active quest, wrapped to the hint width. */
    public static void updateQuestHint() {
        // Reset first so it stays false when no quest qualifies. The first quest found, scanning
        // the lists in order, with status 1, 2 or 4 supplies the hint, and the method returns at
        // once.
        canOpenShop = false;
        for (int i = 0; i < QuestScreen.questLists.length; i++) {
            for (int j = 0; j < QuestScreen.questLists[i].size(); j++) {
                Quest quest;
                if ((quest = (Quest) QuestScreen.questLists[i].get(j)) != null && (quest.status == 1 || quest.status == 2 || quest.status == 4)) {
                    canOpenShop = true;
                    // When the description has at least 8 newline-separated lines, only line index
                    // 7 is wrapped to 110 px; otherwise the whole description is wrapped.
                    String[] lines = TextUtil.split(quest.description, "\n");
                    questHintLines = null;
                    if (lines.length > 7) {
                        questHintLines = Fonts.wrapFont.wrap(lines[7], 110);
                        return;
                    }
                    questHintLines = Fonts.wrapFont.wrap(quest.description, 110);
                    return;
                }
            }
        }
    }

    /**
     * Builds a context menu for the focused actor from the option list for its kind. For kind 0
     * the options are matched on ownerTemplateId, and for kinds 2 and 1 on targetTemplateId. Each
     * item carries ActionData with the option's index in its source list, so the handler can find
     * the option again. The menu opens whenever the source list is non-empty, even when no option
     * matched.
     */
    public final void showFocusOptions() {
        if (focusedActor != null) {
            if (focusedActor.getKind() == 0 && playerOptions.size() > 0) {
                ObjectList options = new ObjectList();
                for (int i = 0; i < playerOptions.size(); i++) {
                    ActorOption option;
                    if ((option = (ActorOption) playerOptions.get(i)) != null && option.ownerTemplateId == focusedActor.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = focusedActor.getKind();
                        data.actorId = focusedActor.getId();
                        data.templateId = focusedActor.getTemplateId();
                        data.optionIndex = i;
                        options.add(new MenuItem(option.caption, this, 12, data));
                    }
                }
                MainCanvas.contextMenu.show(options, -1, -1, focusedActor.getName(), focusedActor.getId());
            }
            if (focusedActor.getKind() == 2 && monsterOptions.size() > 0) {
                ObjectList options = new ObjectList();
                for (int i = 0; i < monsterOptions.size(); i++) {
                    ActorOption option;
                    if ((option = (ActorOption) monsterOptions.get(i)) != null && option.targetTemplateId == focusedActor.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = focusedActor.getKind();
                        data.actorId = focusedActor.getId();
                        data.optionIndex = i;
                        data.templateId = focusedActor.getTemplateId();
                        options.add(new MenuItem(option.caption, this, 12, data));
                    }
                }
                MainCanvas.contextMenu.show(options, -1, -1, focusedActor.getName(), focusedActor.getId());
            }
            if (focusedActor.getKind() == 1 && npcOptions.size() > 0) {
                ObjectList options = new ObjectList();
                for (int i = 0; i < npcOptions.size(); i++) {
                    ActorOption option;
                    if ((option = (ActorOption) npcOptions.get(i)) != null && option.targetTemplateId == focusedActor.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = focusedActor.getKind();
                        data.actorId = focusedActor.getId();
                        data.optionIndex = i;
                        data.templateId = focusedActor.getTemplateId();
                        options.add(new MenuItem(option.caption, this, 12, data));
                    }
                }
                MainCanvas.contextMenu.show(options, -1, -1, focusedActor.getName(), focusedActor.getId());
                return;
            }
        }
    }

    /**
     * Linear search over ownedIds; a null array or no match returns false.
     */
    private boolean containsId(short id) {
        if (ownedIds != null) {
            for (int i = 0; i < ownedIds.length; i++) {
                if (id == ownedIds[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clears the per-session lists, effect layers, caches and focus while the screen object stays.
     * MainCanvas.gameScreen must already exist, because its actors and focusedActor are reset
     * through it.
     */
    public static void resetSession() {
        pkSession = null;
        cutsceneActive = false;
        Player.menuOpen = false;
        if (damageTexts != null) {
            damageTexts.clear();
        }
        MainCanvas.resetState();
        AnimationCache.frames.clear();
        MainCanvas.activePopup = null;
        if (MainCanvas.gameScreen.actors != null) {
            MainCanvas.gameScreen.actors.clear();
        }
        if (EffectLayer.front != null) {
            EffectLayer.front.clear();
        }
        if (EffectLayer.back != null) {
            EffectLayer.back.clear();
        }
        statusText = "";
        MainCanvas.gameScreen.focusedActor = null;
        ResourceCache.reset();
        ResourceCache.images.clear();
        ResourceCache.sprites.clear();
        mapTileImages = null;
        AnimationCache.frames.clear();
    }

    /**
     * Draws one fixed warning line at the top. x is 115 on the game screen and 0 on any other
     * screen. A cutscene overrides both to x 0, y 15, because it is checked last.
     */
    public static void drawHealthNotice(ScaledGraphics g) {
        if (!MainCanvas.gameScreen.healthNoticeEnabled) {
            return;
        }
        if (GameUtil.isTouchDevice || GameUtil.isPc) {
            g.fillRect(0, 0, 0, 0);
        }
        MainCanvas.resetClip(g);
        int x = 115;
        int y = 0;
        if (MainCanvas.currentScreen != MainCanvas.gameScreen) {
            x = 0;
        }
        if (cutsceneActive) {
            x = 0;
            y = 15;
        }
        // The clip starts 2 px left of x, is as wide as the warning text in the small font and is
        // 15 px high. The edge image is drawn at x and again 140 px to the right.
        g.setClip(x - 2, y,
                Fonts.small.getWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        g.drawImage(noticeEdgeImage, x, y, 0);
        g.drawImage(noticeEdgeImage, x + 140, y, 0);
        Fonts.small.drawString(g, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        MainCanvas.resetClip(g);
    }

    /**
     * True only with an active session, no cutscene, and the current screen being one of the
     * listed screens.
     */
    public static boolean canShowTip() {
        if (MainCanvas.session != null && !cutsceneActive && (MainCanvas.currentScreen == ShopScreen.getInstance() || MainCanvas.currentScreen == InventoryScreen.getInstance() || MainCanvas.currentScreen == SkillScreen.getInstance() || MainCanvas.currentScreen == MainCanvas.worldMapScreen || MainCanvas.currentScreen == MainCanvas.gameScreen
                || MainCanvas.currentScreen == QuestScreen.getInstance() || MainCanvas.currentScreen == FriendScreen.getInstance()) && MainCanvas.currentScreen != LoadingScreen.getInstance()) {
            return true;
        }
        return false;
    }

    /** Shows a random tip at most once every ten minutes. */
    public final void updateTips() {
        // Tips are off unless auto-play option 2 is set.
        if (!MainCanvas.autoPlay.options[2]) {
            return;
        }
        // Once shown, the next tip waits 600000 ms, which is ten minutes, from the moment of
        // display.
        if (nextTipTime - GameUtil.nowMillis() <= 0L && canShowTip()) {
            MainCanvas.showNotice(new StringBuffer(String.valueOf(Strings.tipPrefix)).append(Strings.tips[MathUtil.random(Strings.tips.length)]).toString(), (byte) 1);
            nextTipTime = GameUtil.nowMillis() + 600000L;
        }
    }

    /** Type -1 marks every pending marker finished; type 2 also adds a type 0 marker. */
    public static void addMarker(byte type, int x, int y) {
        // Adding markers needs markers to be non-null, which clears leaves false.
        if (type != -1) {
            if (type == 2) {
                markers.add(new EffectMarker(type, true, x, y));
                markers.add(new EffectMarker((byte) 0, true, x, y));
                return;
            }
            markers.add(new EffectMarker(type, true, x, y));
            return;
        }
        // Only sets finished on existing markers; it does not remove them from the list.
        for (int i = 0; i < markers.size(); i++) {
            EffectMarker marker;
            (marker = (EffectMarker) markers.get(i)).finished = true;
        }
    }

    /**
     * Adds six clouds, each starting past the map's right edge at widthTiles*16 plus a random
     * offset, so a 40-tile map starts them beyond 640 px. Each gets a row y of 70 + 16*row, a
     * random speed and one of two layers.
     */
    public final void createClouds() {
        for (int i = 0; i < 6; i++) {
            Cloud cloud = new Cloud(MapInfo.widthTiles * 16 + random.nextInt(50, 100), 70 + 16 * random.nextInt(MapInfo.cloudRows), random.nextInt(1, 3), random.nextInt(2));
            clouds.add(cloud);
        }
    }

    /**
     * Draws only the clouds of the given layer, so callers can draw each layer in a separate pass,
     * for example behind and in front of the actors.
     */
    private void drawClouds(ScaledGraphics g, int layer) {
        if (!cloudsEnabled) {
            return;
        }
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud;
            if ((cloud = (Cloud) clouds.get(i)) != null && cloud.layer == layer) {
                g.drawImage(cloudImages[cloud.imageIndex], cloud.x, cloud.y, 0);
            }
        }
    }

    /** Drifts clouds left and respawns them on the right once fully off screen. */
    private void updateClouds() {
        // Does nothing while clouds are disabled, so positions freeze rather than reset.
        if (!cloudsEnabled) {
            return;
        }
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud;
            if ((cloud = (Cloud) clouds.get(i)) != null) {
                cloud.x -= cloud.speed;
                // A cloud respawns once it is 100 px past fully off screen: for a cloud image 80
                // px wide that happens when x reaches -180. It then gets a new x at resetX plus
                // 100..200, a new row, layer and speed.
                if (cloud.x <= -(ScaledGraphics.imageWidth(cloudImages[cloud.imageIndex]) + 100)) {
                    cloud.x = cloud.resetX + random.nextInt(100, 200);
                    cloud.y = 70 + 16 * random.nextInt(MapInfo.cloudRows);
                    cloud.layer = (byte) random.nextInt(2);
                    cloud.speed = random.nextInt(1, 3);
                }
            }
        }
    }

    /**
     * Returns the first actor with category 12 whose npcId equals id, or null when none matches.
     */
    public static Actor findNpcByTemplate(short id) {
        for (int i = 0; i < MainCanvas.gameScreen.actors.size(); i++) {
            Actor actor;
            if ((actor = (Actor) MainCanvas.gameScreen.actors.get(i)) != null && actor.category == 12 && actor.npcId == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Shared projectiles go to the static list and are dropped unless both source and target are
     * non-null. Local ones are always kept, even with null actors.
     */
    private void addProjectile(int delay, int speed, Actor source, Actor target, int effectId, boolean shared, int targetX, int targetY, int offsetX, int offsetY, boolean isLast) {
        if (shared) {
            if (source != null && target != null) {
                Projectile projectile = new Projectile(delay, speed, source, effectId, targetX, targetY, offsetX, offsetY);
                projectiles.add(projectile);
                return;
            }
        } else {
            Projectile projectile = new Projectile(delay, speed, source, effectId, targetX, targetY, offsetX, offsetY);
            localProjectiles.add(projectile);
        }
    }

    /**
     * Queues twelve shared projectiles with delays 0, 30, and so on up to 330, at speed 10, all
     * aimed at the same point, then sets projectileDelay to 20. None are queued when source or
     * target is null.
     */
    public final void launchProjectiles(Actor source, Actor target, int targetX, int targetY) {
        for (int i = 0; i < 12; i++) {
            addProjectile(i * 30, 10, source, target, 0, true, targetX, targetY, 0, 0, i == 11);
        }
        projectileDelay = 20;
    }

    /**
     * Resets the static fields listed here to null, zero or false, while instance fields keep
     * their values. After this, methods that use lists such as markers, projectiles,
     * skillTemplates or the option lists need them to be set again before they run.
     */
    public static void clears() {
        statusText = null;
        serverMessage = null;
        serverIndex = 0;
        loginState = 0;
        soundEnabled = false;
        musicEnabled = false;
        projectiles = null;
        pendingList = null;
        menuLabels = null;
        menuIndex = 0;
        viewX = 0;
        viewY = 0;
        viewWidth = 0;
        viewHeight = 0;
        dropItems = null;
        groundItems = null;
        logoImage = null;
        backgroundImage = null;
        frameImage = null;
        buttonImage = null;
        buttonPressedImage = null;
        arrowImage = null;
        selectImage = null;
        cursorImage = null;
        shadowImage = null;
        hpBarImage = null;
        mpBarImage = null;
        random = null;
        iconImages = null;
        numberImages = null;
        buttonImages = null;
        tabImages = null;
        cornerImages = null;
        borderImages = null;
        arrowImages = null;
        hpImages = null;
        mpImages = null;
        expImages = null;
        effectImages = null;
        itemImages = null;
        skillImages = null;
        flagImages = null;
        emoteImages = null;
        weatherImages = null;
        shadowImages = null;
        cloudImages = null;
        loadingImage = null;
        bagImage = null;
        chatImage = null;
        mapImage = null;
        menuImage = null;
        questImage = null;
        friendImage = null;
        clanImage = null;
        shopImage = null;
        settingImage = null;
        skillImage = null;
        targetImage = null;
        attackImage = null;
        hpPotionImage = null;
        mpPotionImage = null;
        dpadImage = null;
        dpadPressedImage = null;
        closeImage = null;
        okImage = null;
        cancelImage = null;
        panelTileImage = null;
        leftArrowImage = null;
        rightArrowImage = null;
        noticeEdgeImage = null;
        lockImage = null;
        mailIconImage = null;
        skillPointIcon = null;
        autoIcon = null;
        goldImage = null;
        gemImage = null;
        expIconImage = null;
        skillTemplates = null;
        lastPingTime = 0L;
        pingCount = 0;
        pingValue = 0;
        mapId = 0;
        noticeLines = null;
        questHintLines = null;
        zoneId = 0;
        channelId = 0;
        firstLoad = false;
        mapLoaded = false;
        resourcesLoaded = false;
        canOpenShop = false;
        waitingResponse = false;
        markers = null;
        effects = null;
        weatherType = 0;
        instance = null;
        cutsceneActive = false;
        shaking = false;
        flashing = false;
        shakeX = 0;
        shakeY = 0;
        shakeTime = 0;
        flashTime = 0;
        itemDrops = null;
        playerOptions = null;
        monsterOptions = null;
        npcOptions = null;
        hitAnim = null;
        levelUpAnim = null;
        healAnim = null;
        targetAnim = null;
        targetIndex = 0;
        noticeOffset = 0;
        panelSlide = 0;
        panelWidth = 0;
        panelTimer = 0;
        partyMembers = null;
        partyLeaderId = 0;
        portraitImage = null;
        mapTileImages = null;
        lastTarget = null;
        friendIds = null;
        lastSaveTime = 0L;
        chatHistory = null;
        tradeSession = null;
        scrollX = 0;
        scrollY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragLastX = 0;
        dragLastY = 0;
        touchX = 0;
        touchY = 0;
        touchStartTime = 0;
        joystickX = 0;
        joystickY = 0;
        joystickDir = 0;
        lastKey = 0;
        keyRepeat = 0;
        moveTimer = 0;
        idleTimer = 0;
        frameCount = 0;
        tickCount = 0;
        fpsCounter = 0;
        fps = 0;
        uiScale = 0;
        dragging = false;
        keyCodes = null;
        keyCount = 0;
        autoTargetX = 0;
        autoTargetY = 0;
        lastAutoTime = 0L;
        autoEnabled = false;
        autoMode = 0;
        pkSession = null;
        pathGrid = null;
        showMinimap = false;
        showNames = false;
        showEffects = false;
        minimapX = 0;
        minimapY = 0;
        minimapWidth = 0;
        minimapHeight = 0;
        pathX = null;
        pathY = null;
        pathCost = null;
        pathFound = false;
        pathPending = false;
        pathTime = 0L;
        pathLength = 0;
        destX = 0;
        destY = 0;
        collisionMap = null;
        mapType = 0;
        mapWeather = 0;
        mapChanged = false;
        teleportX = null;
        teleportY = null;
        teleports = null;
        portalAnim = null;
        clickAnim = null;
        lastSkillId = 0;
        lastSkillTime = 0L;
        npcs = null;
        player = null;
        skillKeys = null;
        skillNames = null;
        hotkeySlots = null;
        hotkeyTypes = null;
        itemSlots = null;
        itemCounts = null;
        effectX = null;
        effectY = null;
        damageTexts = null;
        bossList = null;
        bossActive = false;
        eventActive = false;
        eventData = null;
        eventTime = 0;
        eventTimer = 0;
        eventState = 0;
        eventCount = 0;
        eventShown = false;
        eventLocked = false;
    }
}
