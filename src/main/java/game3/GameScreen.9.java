/*
 * Runs the main in-game screen: it holds most session state as static fields, so other screens and
 * the static methods share it through MainCanvas.gameScreen. Per-frame work auto-recasts expired
 * buffs, slides incoming chat notices in and out, scrolls clouds and queues projectiles. Drawing
 * covers the HUD counters, the notice panel and a warning strip. resetSession empties the per-map
 * lists and particle pools when a map is left. clears() sets every static back to its default, so
 * code that reads a static list or random afterwards needs it assigned again first.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Most fields are static and outlive any one instance. The static methods reach instance state
 * such as units and selectedActor through MainCanvas.gameScreen, so that reference must be set
 * before they run.
 */
public final class GameScreen extends BaseScreen implements GameListener {
    public static String statusText;
    public int phase;
    public int step;
    public int tick;
    public static String title;
    public static int scrollOffset;
    public static int menuIndex;
    public static boolean loaded;
    public static boolean needsRefresh;
    /**
     * Actors on the current map; findNpc scans it and resetSession empties it.
     */
    public ObjectList units = new ObjectList();
    /**
     * Shared projectile list that launchVolley fills through addProjectile; it is only added to
     * when both source and target are non-null.
     */
    public static ObjectList volleyProjectiles;
    /**
     * Receives projectiles added with shared set to false, whether or not source or target is
     * null.
     */
    public ObjectList effects = new ObjectList();
    /**
     * A value of 2 makes drawHudInfo draw nothing.
     */
    public int menuState = 0;
    public boolean visible = true;
    public boolean dirty = false;
    /**
     * Gates both updateClouds and drawClouds; while false, clouds stay where they are and are not
     * drawn.
     */
    public boolean cloudsEnabled;
    public static ObjectList pendingEvents;
    /**
     * Set to 20 by each launchVolley call.
     */
    public int volleyCooldown;
    public static String[] menuLabels;
    public static byte menuMode;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static ObjectList dropItems;
    public static ObjectList groundItems;
    public static Image backgroundImage;
    public static Image frameImage;
    public static Image arrowImage;
    public static Image cursorImage;
    public static Image selectImage;
    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image shadowImage;
    public static Image targetImage;
    public static Image portraitFrameImage;
    public static Image badgeImage;
    public static RandomGenerator random;
    public boolean chatPending = false;
    public boolean inputLocked;
    public static Image[] hpBarImages;
    public static Image[] mpBarImages;
    public static Image[] iconImages;
    public static Image[] keyImages;
    public static Image[] frameCornerImages;
    public static Image[] numberImages;
    public static Image[] directionImages;
    public static Image[] effectImages;
    public static Image[] statusImages;
    public static Image[] tabImages;
    public static Image[] flagImages;
    public static Image[] emoteImages;
    public static Image[] skillIcons;
    public static Image[] itemIcons;
    public static Image[] weatherImages;
    public static Image[] portraitImages;
    public static Image[] markerImages;
    public static Image[] cloudImages;
    public static Image logoImage;
    public static Image titleImage;
    public static Image loadingImage;
    public static Image dialogImage;
    public static Image chatBubbleImage;
    public static Image minimapImage;
    public static Image compassImage;
    public static Image moneyIcon;
    public static Image goldIcon;
    public static Image gemIcon;
    public static Image expIcon;
    public static Image hpIcon;
    public static Image mpIcon;
    public static Image swordIcon;
    public static Image shieldIcon;
    public static Image lockIcon;
    public static Image checkIcon;
    public static Image closeIcon;
    public static Image menuIcon;
    public static Image mailIcon;
    public static Image panelTileImage;
    public static Image partyIcon;
    public static Image guildIcon;
    public static Image warningTileImage;
    public static Image friendIcon;
    public static Image noticeIcon;
    public static Image pointsIcon;
    public static Image eventIcon;
    public static Image shopIcon;
    public static Image questIcon;
    public static Image mapIcon;
    public static ObjectList skillInfos;
    /**
     * Starts null, so it must be assigned a list before spawnClouds, updateClouds or drawClouds
     * run with clouds enabled.
     */
    public ObjectList clouds;
    public static long lastUpdateTime;
    public static int frameCount;
    public static int loadProgress;
    public Actor selectedActor;
    public static int selectedSlot;
    public static String[] tipLines;
    /**
     * Wrapped quest hint from updateQuestHint; it keeps its old value when no quest qualifies.
     */
    public static String[] questLines;
    public static byte weatherType;
    public static byte timeOfDay;
    private static boolean soundEnabled;
    private static boolean musicEnabled;
    private static boolean vibrationEnabled;
    /**
     * True only when updateQuestHint last found a quest with status 1, 2 or 4.
     */
    private static boolean canShowHome;
    public static boolean autoMode;
    /**
     * Indicator list; addIndicator appends to it, and type -1 flags every entry as expired instead
     * of removing any.
     */
    public static ObjectList indicators;
    public static ObjectList damageTexts;
    public static byte zoomLevel;
    public static GameScreen instance;
    public static boolean inCutscene;
    public static boolean inBattle;
    public static boolean isDead;
    public static int touchX;
    public static int touchY;
    public static int dragX;
    public static int dragY;
    public static ObjectList npcList;
    public static ObjectList npcActions;
    public static ObjectList monsterActions;
    public static ObjectList playerActions;
    public static Animation hpAnimation;
    public static Animation mpAnimation;
    public static Animation expAnimation;
    public static Animation levelUpAnimation;
    public static int expPercent;
    public static int noticeCount;
    /**
     * Vertical slide of the notice panel: updateNotice raises it by 10 per frame while below 35
     * and lowers it by 20 per frame once the inbox is empty.
     */
    public static int noticeOffset;
    public static int noticeWidth;
    /**
     * Frames left for the current notice; it starts at 130 and is cut to 40 when the notice is
     * tapped.
     */
    public static int noticeTimer;
    /**
     * Head of ChatManager.inbox while it is being shown; null between notices.
     */
    public ChatMessage currentNotice;
    public static ObjectList partyMembers;
    public static int partyLeaderId;
    public static Image avatarImage;
    public static Image[] cachedIcons;
    public static Actor focusedActor;
    public static short[] questNpcIds;
    public static long lastPingTime;
    public static String[] serverMessages;
    /**
     * Ids tested by isMarked; a null array counts as no marks.
     */
    public short[] markedIds;
    public static PendingRequest pendingRequest;
    public static int gold;
    public static int gems;
    public static int honor;
    public static int exp;
    public static int expMax;
    public static int rank;
    public static int arenaPoints;
    public static int guildId;
    public static int guildLevel;
    public static int mapId;
    public static int zoneId;
    public static int channelId;
    public static int serverId;
    public static int onlineCount;
    public static int friendCount;
    public static int mailCount;
    public static int eventCount;
    public static int petId;
    public static int mountId;
    public static int titleId;
    public static int vipLevel;
    public static boolean vipActive;
    public static int[] quickSlots;
    public static int quickSlotIndex;
    public static int cameraX;
    public static int cameraY;
    public static long lastActionTime;
    public static boolean actionLocked;
    public static byte actionType;
    public static GameMap currentMap;
    public static int[][] pathGrid;
    public static boolean showNames;
    public static boolean showHpBars;
    public static boolean showEffects;
    public ObjectList effectQueue;
    public static int shakeX;
    public static int shakeY;
    public static int shakeTime;
    public static int shakePower;
    public static int[] statValues;
    public static int[] statBonuses;
    public static int[] statLimits;
    public static boolean waitingResponse;
    public static boolean reconnecting;
    public static long reconnectTime;
    public static int reconnectAttempts;
    public static int targetX;
    public static int targetY;
    public static byte[][] tileFlags;
    public static byte moveDirection;
    public static byte lastDirection;
    public static boolean autoAttack;
    public static int[] buffIds;
    public static int[] buffTimes;
    public static ObjectList chatLines;
    public static Animation targetAnimation;
    public static Animation clickAnimation;
    public static short targetId;
    public static long lastClickTime;
    public static SpriteFrame[] frames;
    public static Player hero;
    public static byte[] settingsData;
    public static String[] eventNames;
    public static int[] eventStart;
    public static int[] eventEnd;
    public static short[] rewardIds;
    public static short[] rewardCounts;
    public static int[] colorTable;
    public static int[] shadowColors;
    public static ObjectList timedEvents;
    public static ObjectList pendingPackets;
    public static boolean showMinimap;
    public static boolean showChat;
    public static int[][] zoneBounds;
    public static int pingValue;
    public int selectedOption;
    public boolean hintScheduled;
    /**
     * Compared against Device.now() in showRandomTip; its initial 0 lets the first tip show as
     * soon as tips are allowed.
     */
    public long nextHintTime;

    // Recasts the first expired buff slot when the hero is idle and has enough mana.
    private static void checkBuffExpiry() {
        // Nothing is recast while a request is still waiting.
        if (pendingRequest != null) {
            return;
        }
        // A hero in state 3 gets no recast.
        if (hero.getState() == 3) {
            return;
        }
        long now = Device.now();
        // Only checked while the hero is not casting; the loop stops at the first expired slot it
        // acts on, and every path from there returns.
        if (((Combatant) hero).castState == 0) {
            for (int i = 0; i < MainCanvas.profile.buffSlots.length; i++) {
                long remaining;
                // A slot is due when its stored expiry is at or before now; the subtraction form
                // keeps the test correct for any two times.
                if ((remaining = MainCanvas.profile.buffExpiry[i] - now) <= 0L) {
                    // If the skill is already running as an active skill, the check ends without
                    // recasting.
                    for (int j = 0; j < Player.activeSkills.length; j++) {
                        if (Player.activeSkills[j] != null && Player.activeSkills[j].active
                                && Player.activeSkills[j].skillId == MainCanvas.profile.buffSlots[i][0]) {
                            return;
                        }
                    }
                    // Slots whose skill id is -1 fail this test, so the loop moves on to the next
                    // slot instead of returning.
                    if (MainCanvas.profile.buffSlots[i][0] != -1 && MainCanvas.profile.buffExpiry[i] - now <= 0L) {
                        // A skill at level 0 ends the check without a cast.
                        if (PlayerStats.skillLevels[MainCanvas.profile.buffSlots[i][0]] > 0) {
                            SkillInfo skill = (SkillInfo) skillInfos.elementAt(MainCanvas.profile.buffSlots[i][0]);
                            // Any exception raised by these array lookups ends the check without
                            // recasting or spending mana.
                            try {
                                if (!skill.isLearned()
                                        || skill.manaCost[PlayerStats.skillLevels[MainCanvas.profile.buffSlots[i][0]]] > hero.mana) {
                                    return;
                                }
                                // Durations are indexed by level minus one. Example: level 2,
                                // durations[1] = 30000 and now = 1000 give a new expiry of 31000.
                                MainCanvas.profile.buffExpiry[i] = now
                                        + skill.durations[PlayerStats.skillLevels[MainCanvas.profile.buffSlots[i][0]] - 1];
                                // Column 3 of the slot keeps the full duration just granted, next
                                // to the new expiry.
                                MainCanvas.profile.buffSlots[i][3] = skill.durations[PlayerStats.skillLevels[MainCanvas.profile.buffSlots[i][0]] - 1];
                                // The mana charged is the slot's own column 1 value, while the
                                // test above compared skill.manaCost with the hero's mana.
                                hero.spendMana(MainCanvas.profile.buffSlots[i][1]);
                                SkillEffects.getInstance().playSkill(MainCanvas.profile.buffSlots[i][0]);
                                Device.log("buff ne eeeeee");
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
     * Draws only when the game screen is on top and no cutscene, menu state 2, profile, context
     * menu, transition, dialog or chat box is showing.
     */
    private void drawHudInfo(ScaledGraphics g) {
        if (inCutscene) {
            return;
        }
        if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this) {
            return;
        }
        if (menuState == 2) {
            return;
        }
        if (MainCanvas.profile.isOpen) {
            return;
        }
        if (MainCanvas.contextMenu.isOpen) {
            return;
        }
        if (Player.inTransition) {
            return;
        }
        if (MainCanvas.activeDialog != null) {
            return;
        }
        // With a chat pending or input locked, no HUD text is drawn at all.
        if (!chatPending && !inputLocked) {
            if (MainCanvas.chatBox.isOpen) {
                return;
            }
            // && binds tighter than ||, so unspent skill points alone show the icon, while stat
            // points count only above level 1. Example: 0 skill points, 3 stat points at level 1
            // show nothing.
            if (PlayerStats.skillPoints > 0 || PlayerStats.statPoints > 0 && PlayerStats.level > 1) {
                g.drawImage(pointsIcon, 67, MainCanvas.screenHeight - 5 - 4, 0);
            }
            if (MainCanvas.profile.flags[0]) {
                g.drawImage(eventIcon, 77, MainCanvas.screenHeight - 5 - 4, 0);
            }
            // Energy is shown in units of 16 with integer division. Example: energy 250 and max
            // 320 print "15/20".
            Fonts.smallFont.drawString(g,
                    new StringBuffer(String.valueOf(((Actor) hero).energy / 16)).append("/").append(((Actor) hero).maxEnergy / 16).toString(),
                    34, MainCanvas.screenHeight - 5 - 5, 0, false);
            return;
        }
    }

    /**
     * Still draws after currentNotice is cleared, as long as noticeOffset is above 0, so the panel
     * can slide out.
     */
    private void drawNotice(ScaledGraphics g) {
        if (currentNotice != null || noticeOffset > 0) {
            MainCanvas.resetClip(g);
            // The panel is right-aligned with a 4 pixel margin and spans from y - 35 to y.
            int x = MainCanvas.screenWidth - noticeWidth - 4;
            // Works out to noticeOffset - 3. At offset 0 the panel sits fully above the screen; at
            // 40 its bottom edge is at 37.
            int y = -6 + noticeOffset + 3;
            g.setColor(-11197952);
            // The two filled rectangles, 2 and 1 pixels larger on each side, form a two-tone
            // border behind the tiled body.
            g.fillRect(x - 2, y - 35 - 2, noticeWidth + 4, 39);
            g.setColor(-3377408);
            g.fillRect(x - 1, y - 35 - 1, noticeWidth + 2, 37);
            // The clip keeps the 32 pixel tiles inside the panel. Width / 32 + 1 columns cover any
            // remainder; for example, width 100 gives 4 columns (128 pixels), which are clipped to
            // 100.
            g.setClip(x, y - 35, noticeWidth, 35);
            for (int col = 0; col < noticeWidth / 32 + 1; col++) {
                for (int row = 0; row < 2; row++) {
                    g.drawImage(panelTileImage, x + col * 32, y - 35 + row * 32 - 5, 0);
                }
            }
            MainCanvas.resetClip(g);
            g.setColor(-14194607);
            // One 8 by 8 corner region is drawn at each of the four panel corners, each with its
            // own transform and anchor.
            g.drawRegion(frameCornerImages[1], 0, 0, 8, 8, 7, x + noticeWidth, y, 40);
            g.drawRegion(frameCornerImages[1], 0, 0, 8, 8, 1, x, y, 36);
            g.drawRegion(frameCornerImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
            g.drawRegion(frameCornerImages[1], 0, 0, 8, 8, 2, x + noticeWidth, y - 35, 24);
            g.drawImage(noticeIcon, x + noticeWidth - 8 - 5, y - 17, 3);
            if (currentNotice != null) {
                // The sender is drawn on the first line and the content 13 pixels below it, in the
                // alternate font when Device.altFonts is set.
                if (Device.altFonts) {
                    UiFonts.altTextFont.drawString(g, currentNotice.sender, x + 8, -35 + noticeOffset + 3, 0, false);
                    UiFonts.altTextFont.drawString(g, currentNotice.content, x + 8, -35 + noticeOffset + 13 + 3, 0, false);
                    return;
                }
                Fonts.textFont.drawString(g, currentNotice.sender, x + 8, -35 + noticeOffset + 3, 0, false);
                Fonts.textFont.drawString(g, currentNotice.content, x + 8, -35 + noticeOffset + 13 + 3, 0, false);
            }
            return;
        }
    }

    // Slides the newest incoming chat message in, and opens it on tap or key 9.
    private void updateNotice() {
        if (ChatManager.inbox.size() > 0) {
            if (currentNotice == null) {
                // The oldest message is shown first, with 130 frames of display time and the slide
                // starting from 0.
                currentNotice = (ChatMessage) ChatManager.inbox.elementAt(0);
                noticeTimer = 130;
                noticeOffset = 0;
            } else {
                // When the timer runs out the message leaves the inbox. The next call picks up the
                // following one and restarts the slide from 0.
                noticeTimer--;
                if (noticeTimer <= 0) {
                    currentNotice = null;
                    ChatManager.inbox.removeAt(0);
                }
                // Steps of 10 from 0 go 10, 20, 30, 40 and then stop, so the panel settles fully
                // shown after four frames.
                if (noticeOffset < 35) {
                    noticeOffset += 10;
                }
                if (noticeOffset > 41) {
                    noticeOffset = 41;
                }
            }
            // The hit box follows the panel's current slide position. A tap opens the matching
            // chat if one exists, caps the remaining time at 40 frames and consumes the press so
            // nothing else reacts to it.
            if (MainCanvas.isPointerIn(MainCanvas.screenWidth - noticeWidth - 2, -6 + noticeOffset - 35, noticeWidth, 35, 0)
                    && currentNotice != null) {
                ChatMessage chat;
                if ((chat = ChatManager.findChat(currentNotice.sender, (byte) currentNotice.channel)) != null) {
                    MainCanvas.messageScreen.openChat(false, chat);
                }
                if (noticeTimer > 40) {
                    noticeTimer = 40;
                }
                MainCanvas.pointerPressed[0] = false;
            }
            // Key 9 selects the sender's tab when a chat is found, then initialises the message
            // screen and makes it return here. The key is cleared first so it fires once.
            if (MainCanvas.isKeyPressed(9) && currentNotice != null) {
                MainCanvas.clearKey(9);
                int index;
                if ((index = ChatManager.indexOfChat(currentNotice.sender, (byte) currentNotice.channel)) >= 0) {
                    MainCanvas.messageScreen.selectedTab = index;
                }
                MainCanvas.messageScreen.init();
                MainCanvas.messageScreen.setReturnScreen(this);
                return;
            }
        } else if (noticeOffset > 0) {
            // Slides back up by 20 per frame, for example 40, then 20, then 0, after which
            // drawNotice stops drawing.
            noticeOffset -= 20;
        }
    }

    /**
     * Decides PK eligibility from pkMode values. PvP maps and hero mode 6 allow any target. Hero
     * mode -1 allows targets whose mode is neither 0 nor 6. Any other hero mode except 0 allows
     * targets with the same mode or -1; for example, hero 3 against target 3 is true and against
     * target 4 is false. selectedActor must be non-null once the first two tests fail.
     */
    private boolean canAttackSelected() {
        if (MapInfo.pvpEnabled) {
            return true;
        }
        if (hero.pkMode == 6) {
            return true;
        }
        if (hero.pkMode == -1 && selectedActor.getPkMode() != 0 && selectedActor.getPkMode() != 6) {
            return true;
        }
        if (hero.pkMode != -1 && hero.pkMode != 0 && hero.pkMode != 6
                && (hero.pkMode == selectedActor.getPkMode() || selectedActor.getPkMode() == -1)) {
            return true;
        }
        return false;
    }

    /**
     * Takes the first quest, scanning the lists in order, whose status is 1, 2 or 4, and wraps its
     * hint to width 110. It uses line 7, counted from zero, of the text when the text has more
     * than seven lines, otherwise the whole text. With no such quest only canShowHome is
     * cleared, and questLines keeps its previous value.
     */
    public static void updateQuestHint() {
        canShowHome = false;
        for (int i = 0; i < QuestLog.questLists.length; i++) {
            for (int j = 0; j < QuestLog.questLists[i].size(); j++) {
                Quest quest;
                // Null entries are skipped. A match ends the whole scan, so later lists are never
                // looked at.
                if ((quest = (Quest) QuestLog.questLists[i].elementAt(j)) != null
                        && (quest.status == 1 || quest.status == 2 || quest.status == 4)) {
                    canShowHome = true;
                    String[] parts = TextUtil.split(quest.text, "\n");
                    questLines = null;
                    if (parts.length > 7) {
                        questLines = UiFonts.wrapFont.wrapText(parts[7], 110);
                        return;
                    }
                    questLines = UiFonts.wrapFont.wrapText(quest.text, 110);
                    return;
                }
            }
        }
    }

    /**
     * Builds a context menu from the action list that matches the selected actor's kind: NPC
     * entries (kind 0) match on npcId, monster (2) and player (1) entries on targetId. Each
     * command carries command id 12 and an ActionContext whose index points back into the list it
     * came from.
     */
    public final void showActionMenu() {
        if (selectedActor != null) {
            if (selectedActor.getKind() == 0 && npcActions.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int i = 0; i < npcActions.size(); i++) {
                    ActionEntry entry;
                    if ((entry = (ActionEntry) npcActions.elementAt(i)) != null && entry.npcId == selectedActor.getId()) {
                        ActionContext context;
                        (context = new ActionContext()).kind = selectedActor.getKind();
                        context.y = selectedActor.getY();
                        context.targetId = selectedActor.getId();
                        context.index = i;
                        commands.addObject(new MenuCommand(entry.label, this, 12, context));
                    }
                }
                MainCanvas.contextMenu.show(commands, -1, -1, selectedActor.getX(), selectedActor.getY());
            }
            if (selectedActor.getKind() == 2 && monsterActions.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int i = 0; i < monsterActions.size(); i++) {
                    ActionEntry entry;
                    if ((entry = (ActionEntry) monsterActions.elementAt(i)) != null && entry.targetId == selectedActor.getId()) {
                        ActionContext context;
                        (context = new ActionContext()).kind = selectedActor.getKind();
                        context.y = selectedActor.getY();
                        context.index = i;
                        context.targetId = selectedActor.getId();
                        commands.addObject(new MenuCommand(entry.label, this, 12, context));
                    }
                }
                MainCanvas.contextMenu.show(commands, -1, -1, selectedActor.getX(), selectedActor.getY());
            }
            if (selectedActor.getKind() == 1 && playerActions.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int i = 0; i < playerActions.size(); i++) {
                    ActionEntry entry;
                    if ((entry = (ActionEntry) playerActions.elementAt(i)) != null && entry.targetId == selectedActor.getId()) {
                        ActionContext context;
                        (context = new ActionContext()).kind = selectedActor.getKind();
                        context.y = selectedActor.getY();
                        context.index = i;
                        context.targetId = selectedActor.getId();
                        commands.addObject(new MenuCommand(entry.label, this, 12, context));
                    }
                }
                MainCanvas.contextMenu.show(commands, -1, -1, selectedActor.getX(), selectedActor.getY());
                return;
            }
        }
    }

    /**
     * Linear scan; the first equal id returns true.
     */
    private boolean isMarked(short id) {
        if (markedIds != null) {
            for (int i = 0; i < markedIds.length; i++) {
                if (id == markedIds[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clears per-map state while keeping account values. MainCanvas.gameScreen must be non-null.
     * The image cache is flushed both before and after the particle emitters and pool are
     * released.
     */
    public static void resetSession() {
        currentMap = null;
        inCutscene = false;
        Player.inTransition = false;
        if (timedEvents != null) {
            timedEvents.clear();
        }
        MainCanvas.resetInput();
        ResourceCache.images.flush();
        MainCanvas.activeDialog = null;
        if (MainCanvas.gameScreen.units != null) {
            MainCanvas.gameScreen.units.clear();
        }
        if (EffectManager.backEffects != null) {
            EffectManager.backEffects.clear();
        }
        if (EffectManager.frontEffects != null) {
            EffectManager.frontEffects.clear();
        }
        // Set to an empty string rather than null, unlike clears(), so readers after a map change
        // get text they can use.
        statusText = "";
        MainCanvas.gameScreen.selectedActor = null;
        Particles.reset();
        Particles.emitters.release();
        Particles.pool.release();
        cachedIcons = null;
        ResourceCache.images.flush();
    }

    public static void drawHealthWarning(ScaledGraphics g) {
        if (!MainCanvas.gameScreen.healthNoticeEnabled) {
            return;
        }
        // Unlike the other draws here, this fill call is limited to touch or large-screen devices.
        if (Device.isTouchDevice || Device.isLargeScreen) {
            g.fillRect(0, 0, 0, 0);
        }
        MainCanvas.resetClip(g);
        // The strip starts at x 115 on the game screen and at 0 elsewhere; in a cutscene it also
        // moves 15 pixels down.
        int x = 115;
        int y = 0;
        if (MainCanvas.currentScreen != MainCanvas.gameScreen) {
            x = 0;
        }
        if (inCutscene) {
            x = 0;
            y = 15;
        }
        // The clip starts 2 pixels left of x, is as wide as the warning text and is 15 pixels
        // tall. This trims the two background tiles drawn at x and x + 140.
        g.setClip(x - 2, y,
                UiFonts.noticeFont.stringWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        g.drawImage(warningTileImage, x, y, 0);
        g.drawImage(warningTileImage, x + 140, y, 0);
        UiFonts.noticeFont.drawString(g, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        MainCanvas.resetClip(g);
    }

    /**
     * True only with an open session, outside cutscenes, while one of the listed screens is
     * current.
     */
    public static boolean canShowTips() {
        if (MainCanvas.session != null && !inCutscene && (MainCanvas.currentScreen == InventoryScreen.getInstance()
                || MainCanvas.currentScreen == CharacterScreen.getInstance() || MainCanvas.currentScreen == SkillScreen.getInstance()
                || MainCanvas.currentScreen == MainCanvas.worldScreen || MainCanvas.currentScreen == MainCanvas.gameScreen
                || MainCanvas.currentScreen == QuestLog.getInstance() || MainCanvas.currentScreen == MapScreen.getInstance())
                && MainCanvas.currentScreen != LoginScreen.getInstance()) {
            return true;
        }
        return false;
    }

    public final void showRandomTip() {
        // Option 2 of the profile switches tips on or off.
        if (!MainCanvas.profile.options[2]) {
            return;
        }
        if (nextHintTime - Device.now() <= 0L && canShowTips()) {
            // Shows a random entry from Strings.tips after the fixed prefix, then pushes the next
            // allowed time 600000 past Device.now().
            MainCanvas.showMessage(new StringBuffer(String.valueOf(Strings.tipPrefix)).append(Strings.tips[MathUtil.random(Strings.tips.length)]).toString(), (byte) 1);
            nextHintTime = Device.now() + 600000L;
        }
    }

    // A type of -1 marks every indicator as expired.
    public static void addIndicator(byte type, int x, int y) {
        // Type 2 adds a second indicator of type 0 at the same point; other types add one entry.
        if (type != -1) {
            if (type == 2) {
                indicators.addObject(new Indicator(type, true, x, y));
                indicators.addObject(new Indicator((byte) 0, true, x, y));
                return;
            }
            indicators.addObject(new Indicator(type, true, x, y));
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            Indicator indicator;
            (indicator = (Indicator) indicators.elementAt(i)).expired = true;
        }
    }

    /**
     * Appends six clouds and does not replace any, so calling it twice leaves twelve. Each starts
     * 50 to 100 pixels right of the map's right edge (width times 16) on a 16 pixel row below y
     * 70. Example: width 40 starts them from x 690.
     */
    public final void spawnClouds() {
        for (int i = 0; i < 6; i++) {
            Cloud cloud = new Cloud(MapInfo.width * 16 + random.between(50, 100), 70 + 16 * random.nextInt(MapInfo.height), random.between(1, 3), random.nextInt(2));
            clouds.addObject(cloud);
        }
    }

    /**
     * Only clouds on the given layer are drawn, so callers can draw layer 0 and layer 1 at
     * different depths.
     */
    private void drawClouds(ScaledGraphics g, int layer) {
        if (!cloudsEnabled) {
            return;
        }
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud;
            if ((cloud = (Cloud) clouds.elementAt(i)) != null && cloud.layer == layer) {
                g.drawImage(cloudImages[cloud.imageIndex], cloud.x, cloud.y, 0);
            }
        }
    }

    private void updateClouds() {
        if (!cloudsEnabled) {
            return;
        }
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud;
            if ((cloud = (Cloud) clouds.elementAt(i)) != null) {
                // Clouds move left by their speed each call, at 1 to 3 pixels per frame.
                cloud.x -= cloud.speed;
                // Once fully off the left edge, the cloud re-enters from the right.
                if (cloud.x <= -(ScaledGraphics.getWidth(cloudImages[cloud.imageIndex]) + 100)) {
                    cloud.x = cloud.resetX + random.between(100, 200);
                    cloud.y = 70 + 16 * random.nextInt(MapInfo.height);
                    cloud.layer = (byte) random.nextInt(2);
                    cloud.speed = random.between(1, 3);
                }
            }
        }
    }

    /**
     * Returns the first unit with actorType 12 whose templateId equals id, or null when none
     * matches.
     */
    public static Actor findNpc(short id) {
        for (int i = 0; i < MainCanvas.gameScreen.units.size(); i++) {
            Actor actor;
            if ((actor = (Actor) MainCanvas.gameScreen.units.elementAt(i)) != null && actor.actorType == 12 && actor.templateId == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Shared projectiles go to volleyProjectiles only when source and target are both non-null and
     * are otherwise dropped. target and last are not passed to the Projectile.
     */
    private void addProjectile(int x, int y, Actor source, Actor target, int type, boolean shared, int destX, int destY, int offsetX, int offsetY, boolean last) {
        if (shared) {
            if (source != null && target != null) {
                Projectile projectile = new Projectile(x, y, source, type, destX, destY, offsetX, offsetY);
                volleyProjectiles.addObject(projectile);
                return;
            }
        } else {
            Projectile projectile = new Projectile(x, y, source, type, destX, destY, offsetX, offsetY);
            effects.addObject(projectile);
        }
    }

    /**
     * Queues twelve shared projectiles at y 10, spaced 30 pixels apart from x 0 to 330, all
     * heading for destX, destY.
     */
    public final void launchVolley(Actor source, Actor target, int destX, int destY) {
        for (int i = 0; i < 12; i++) {
            addProjectile(i * 30, 10, source, target, 0, true, destX, destY, 0, 0, i == 11);
        }
        volleyCooldown = 20;
    }

    /**
     * Resets every static field to null, zero or false and leaves instance fields as they are.
     * Afterwards addIndicator, spawnClouds and the action menu need indicators, random and the
     * action lists assigned again before use.
     */
    public static void clears() {
        statusText = null;
        title = null;
        scrollOffset = 0;
        menuIndex = 0;
        loaded = false;
        needsRefresh = false;
        volleyProjectiles = null;
        pendingEvents = null;
        menuLabels = null;
        menuMode = 0;
        viewX = 0;
        viewY = 0;
        viewWidth = 0;
        viewHeight = 0;
        dropItems = null;
        groundItems = null;
        backgroundImage = null;
        frameImage = null;
        arrowImage = null;
        cursorImage = null;
        selectImage = null;
        buttonImage = null;
        buttonPressedImage = null;
        shadowImage = null;
        targetImage = null;
        portraitFrameImage = null;
        badgeImage = null;
        random = null;
        hpBarImages = null;
        mpBarImages = null;
        iconImages = null;
        keyImages = null;
        frameCornerImages = null;
        numberImages = null;
        directionImages = null;
        effectImages = null;
        statusImages = null;
        tabImages = null;
        flagImages = null;
        emoteImages = null;
        skillIcons = null;
        itemIcons = null;
        weatherImages = null;
        portraitImages = null;
        markerImages = null;
        cloudImages = null;
        logoImage = null;
        titleImage = null;
        loadingImage = null;
        dialogImage = null;
        chatBubbleImage = null;
        minimapImage = null;
        compassImage = null;
        moneyIcon = null;
        goldIcon = null;
        gemIcon = null;
        expIcon = null;
        hpIcon = null;
        mpIcon = null;
        swordIcon = null;
        shieldIcon = null;
        lockIcon = null;
        checkIcon = null;
        closeIcon = null;
        menuIcon = null;
        mailIcon = null;
        panelTileImage = null;
        partyIcon = null;
        guildIcon = null;
        warningTileImage = null;
        friendIcon = null;
        noticeIcon = null;
        pointsIcon = null;
        eventIcon = null;
        shopIcon = null;
        questIcon = null;
        mapIcon = null;
        skillInfos = null;
        lastUpdateTime = 0L;
        frameCount = 0;
        loadProgress = 0;
        selectedSlot = 0;
        tipLines = null;
        questLines = null;
        weatherType = 0;
        timeOfDay = 0;
        soundEnabled = false;
        musicEnabled = false;
        vibrationEnabled = false;
        canShowHome = false;
        autoMode = false;
        indicators = null;
        damageTexts = null;
        zoomLevel = 0;
        instance = null;
        inCutscene = false;
        inBattle = false;
        isDead = false;
        touchX = 0;
        touchY = 0;
        dragX = 0;
        dragY = 0;
        npcList = null;
        npcActions = null;
        monsterActions = null;
        playerActions = null;
        hpAnimation = null;
        mpAnimation = null;
        expAnimation = null;
        levelUpAnimation = null;
        expPercent = 0;
        noticeCount = 0;
        noticeOffset = 0;
        noticeWidth = 0;
        noticeTimer = 0;
        partyMembers = null;
        partyLeaderId = 0;
        avatarImage = null;
        cachedIcons = null;
        focusedActor = null;
        questNpcIds = null;
        lastPingTime = 0L;
        serverMessages = null;
        pendingRequest = null;
        gold = 0;
        gems = 0;
        honor = 0;
        exp = 0;
        expMax = 0;
        rank = 0;
        arenaPoints = 0;
        guildId = 0;
        guildLevel = 0;
        mapId = 0;
        zoneId = 0;
        channelId = 0;
        serverId = 0;
        onlineCount = 0;
        friendCount = 0;
        mailCount = 0;
        eventCount = 0;
        petId = 0;
        mountId = 0;
        titleId = 0;
        vipLevel = 0;
        vipActive = false;
        quickSlots = null;
        quickSlotIndex = 0;
        cameraX = 0;
        cameraY = 0;
        lastActionTime = 0L;
        actionLocked = false;
        actionType = 0;
        currentMap = null;
        pathGrid = null;
        showNames = false;
        showHpBars = false;
        showEffects = false;
        shakeX = 0;
        shakeY = 0;
        shakeTime = 0;
        shakePower = 0;
        statValues = null;
        statBonuses = null;
        statLimits = null;
        waitingResponse = false;
        reconnecting = false;
        reconnectTime = 0L;
        reconnectAttempts = 0;
        targetX = 0;
        targetY = 0;
        tileFlags = null;
        moveDirection = 0;
        lastDirection = 0;
        autoAttack = false;
        buffIds = null;
        buffTimes = null;
        chatLines = null;
        targetAnimation = null;
        clickAnimation = null;
        targetId = 0;
        lastClickTime = 0L;
        frames = null;
        hero = null;
        settingsData = null;
        eventNames = null;
        eventStart = null;
        eventEnd = null;
        rewardIds = null;
        rewardCounts = null;
        colorTable = null;
        shadowColors = null;
        timedEvents = null;
        pendingPackets = null;
        showMinimap = false;
        showChat = false;
        zoneBounds = null;
        popupX = 0;
        popupY = 0;
        pingValue = 0;
        popupTimer = 0;
        popupVisible = false;
        popupClosing = false;
    }
}
