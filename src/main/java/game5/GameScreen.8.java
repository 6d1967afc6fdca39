/*
 * Holds the in-game screen's shared state (images, record lists, layout numbers, flags) and the
 * per-tick update and draw helpers that use it. A queue of item notices flows through
 * updateToastPanel, which picks the head entry, counts its lifetime down in boardBottom and slides
 * boardTop in and out; drawPendingBar then draws the panel from those same two fields. Clouds
 * follow a similar split: spawnClouds fills cloudList, updateClouds scrolls and respawns them, and
 * drawLayer paints one layer of them at a time. Other helpers renew expired buffs, build popup
 * menus from record lists, queue particles and missiles, and show a periodic tip. resetState3
 * clears the live world for a new session, while clears nulls every static field.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionHandler {
    public static String statusText;
    public int viewX;
    public int viewY;
    public int frameCounter;
    public static String gameVersion;
    public static int dialogState;
    public static int actionCount;
    public static boolean paused;
    public static boolean autoEndTurn;
    /**
     * Units held by this screen instance; unlike most state here it is per instance, not static.
     */
    public ObjectList units = new ObjectList();
    /**
     * Receives the particles that addMissile builds with tradeLink set, which includes every
     * missile from fireVolley.
     */
    public static ObjectList tradeList;
    /**
     * Receives the particles that addMissile builds when tradeLink is false.
     */
    public ObjectList effects = new ObjectList();
    public int mode3 = 0;
    public boolean active = true;
    public boolean hidden = false;
    public boolean needsRedraw;
    public static ObjectList enemyList;
    /**
     * Set to 20 by fireVolley after its twelve missiles are queued.
     */
    public int volleyDelay;
    public static String[] menuLabels;
    public static byte mode;
    public static int cursorX;
    public static int animStep;
    public static int halfWidth;
    public static int cursorIndex;
    public static ObjectList allItems;
    public static ObjectList bagList;
    public static Image backImage;
    public static Image hpMpImage;
    public static Image cityIcon;
    public static Image imgButtonCancel;
    public static Image attackIcon;
    public static Image imgHeart;
    public static Image endTurnIcon;
    public static Image arrowImage;
    public static Image imgArrow;
    public static Image eventImage;
    public static Image imgBackground;
    /**
     * Random source shared by the cloud code for spawn offsets, rows, speeds and layers.
     */
    public static RandomSource cursorSprite;
    public boolean chatOpen = false;
    public boolean isBusy;
    public static Image[] frameImages;
    public static Image[] imgEnemyFrames;
    public static Image[] imgActionFrames;
    public static Image[] arrowImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    public static Image[] imgEffectFrames;
    public static Image[] arrowMenuImages;
    public static Image[] imgButtonFrames;
    public static Image[] buttonIcons;
    public static Image[] imgSkillFrames;
    public static Image[] imgStatusFrames;
    public static Image[] imgBarFrames;
    public static Image[] commandImages;
    public static Image[] barImages;
    public static Image[] bImages;
    public static Image[] cImages;
    public static Image cursorImage;
    public static Image imageTop;
    public static Image buttonImage;
    public static Image coinIcon;
    public static Image bagIcon;
    public static Image imageFront;
    public static Image backItemImage;
    public static Image hdTextFieldImage;
    public static Image imgRock;
    public static Image hintIcon;
    public static Image goldImage;
    public static Image checkImage;
    public static Image imgChest;
    public static Image color1Image;
    public static Image imgBomb;
    public static Image imgFire;
    public static Image imgIce;
    public static Image imgSlotR;
    public static Image heartIcon;
    public static Image imgScroll;
    public static Image bgImage;
    public static Image frameIcon;
    public static Image imgBow;
    public static Image backInfoImage;
    public static Image flagImage;
    public static Image checkPopupImage;
    public static Image imgAlertA;
    public static Image autoImage;
    public static Image imgBoots;
    public static Image imgGloves;
    public static Image bannerImage;
    public static ObjectList skillTable;
    /**
     * Cloud actors filled by spawnClouds, moved by updateClouds and drawn by drawLayer.
     */
    public ObjectList cloudList;
    public static long lastTickTime;
    public static int shakeAmount;
    public static int pathPhase;
    public Actor2 selectedUnit;
    public static int goldAmount;
    public static String[] dialogLines;
    public static String[] messageLines;
    public static byte bytePresetA;
    public static byte alertLevel;
    private static boolean flagA;
    private static boolean flagB;
    private static boolean flagC;
    private static boolean flagD;
    public static boolean bannerVisible;
    /**
     * Particle emitters added and expired by queueEffect.
     */
    public static ObjectList effectQueue;
    public static ObjectList discardList;
    public static byte targetFilter;
    public static GameScreen instance;
    public static boolean busy;
    public static boolean introDone;
    public static boolean busy2;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static ObjectList dropList;
    public static ObjectList cityRecords;
    public static ObjectList extraList;
    public static ObjectList eventRecords;
    public static UiElement cacheA;
    public static UiElement fontMedium;
    public static UiElement bannerSlots;
    public static UiElement fontTitle;
    public static int counterN;
    /**
     * boardTop is the toast panel's slide offset, boardBottom its remaining lifetime in ticks and
     * boardRight its width; updateToastPanel writes the first two and drawPendingBar reads all
     * three.
     */
    public static int boardLeft;
    public static int boardTop;
    public static int boardRight;
    public static int boardBottom;
    /**
     * The toast entry currently being shown, taken from the head of ResourceLoader.queue; null
     * between entries.
     */
    public MenuAction2 battleMap;
    public static ObjectList enemyQueue;
    public static int selectedIndex;
    public static Image bannerImage2;
    public static Image[] imgList;
    public static Actor2 dragUnit;
    public static short[] damageTable;
    public static long lastEventTime;
    public static String[] nameList;
    /**
     * Ids checked by containsId; a null array counts as containing nothing.
     */
    public short[] allowedIds;
    public static GameDialog dialog;
    public static int layoutLeft;
    public static int layoutRight;
    public static int layoutX;
    public static int buttonAX;
    public static int btnRectA;
    public static int btnRectB;
    public static int btnRectC;
    public static int attackButtonX;
    public static int btnRectE;
    public static int btnRectF;
    public static int btnRectG;
    public static int btnRectH;
    public static int btnRectI;
    public static int btnRectJ;
    public static int iconX;
    public static int iconY;
    public static int buttonLeftX;
    public static int buttonWidth;
    public static int buttonX;
    public static int buttonY;
    public static int attackDamage;
    public static boolean isOnline;
    public static int[] attackRanges;
    public static int bubbleIndex;
    public static int cellWidth;
    public static int cellHeight;
    public static long deadlineTime;
    public static boolean deadlineSet;
    public static byte mode2;
    public static MapTile activeTile;
    public static int[][] gridValues;
    public static boolean actionHeld;
    public static boolean autoMove;
    public static boolean actionPending2;
    public ObjectList pendingList;
    public static int flashTimer;
    public static int eventType;
    public static int cameraX;
    public static int cameraY;
    public static int[] barrierXs;
    public static int[] colorsLight;
    public static int[] colorsAlt;
    public static boolean isHelpOpen;
    public static boolean isInfoOpen;
    public static long musicTime;
    public static int phase2;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static byte[][] frameData;
    public static byte frameKind;
    public static byte frameFlags;
    public static boolean frameDirty;
    public static int[] hpValues2;
    public static int[] mpValues;
    public static ObjectList spriteList;
    public static UiElement buttonA2;
    public static UiElement buttonB2;
    public static short focusIndex;
    public static long focusTime;
    public static StageInfo[] stageList;
    public static PlayScreen hero;
    public static byte[] rawData;
    public static String[] mapNames;
    public static int[] colorsA;
    public static int[] colorsB;
    public static short[] bossX;
    public static short[] bossY;
    public static int[] lengthsA;
    public static int[] lengthsB;
    public static ObjectList monsters;
    public static ObjectList deadList;
    public static boolean isGameOver;
    public static boolean dirtyFlag;
    public static int[][] pathTable;
    public static int focusDepth;
    public int tickCount;
    public boolean loaded;
    /**
     * Time stamp after which showTipPeriodically may announce again; starting at 0, the first
     * eligible call fires at once.
     */
    public long deadline;

    /**
     * Renews at most one expired buff per call by re-sending its skill, and only while no dialog
     * is open, the hero is not in phase 3 and the hero's level4 is 0. Any return inside the loop
     * ends the whole scan, so a blocked entry also stops later entries from being checked this
     * call.
     */
    private static void removeExpiredBuffs() {
        if (dialog != null) {
            return;
        }
        if (hero.getPhase() == 3) {
            return;
        }
        long now = GameUtils.now();

        if (((Actor3) hero).level4 == 0) {
            for (int index = 0; index < GameCanvas.buffs.buffEntries.length; index++) {
                long remaining;
                // remaining is expiry minus now; a positive value means the buff is still running,
                // so the entry is skipped. For example, expiry 9000 and now 10000 give -1000,
                // which goes on to renewal.
                if ((remaining = GameCanvas.buffs.buffExpiry[index] - now) > 0L) {
                    continue;
                }
                // If any active slot already holds this buff id, the whole scan stops rather than
                // moving to the next entry.
                for (int index2 = 0; index2 < PlayScreen.slots.length; index2++) {
                    if (PlayScreen.slots[index2] != null
                            && PlayScreen.slots[index2].active
                            && PlayScreen.slots[index2].buffId == GameCanvas.buffs.buffEntries[index][0]) {
                        return;
                    }
                }
                // An id of -1 marks an unused buff entry, and such entries are passed over.
                if (GameCanvas.buffs.buffEntries[index][0] == -1
                        || GameCanvas.buffs.buffExpiry[index] - now > 0L) {
                    continue;
                }
                // The buff's level comes from Actor.buffLevels, indexed by buff id; a level of 0
                // or less stops the scan.
                if (Actor.buffLevels[GameCanvas.buffs.buffEntries[index][0]] <= 0) {
                    return;
                }
                SpriteData data = (SpriteData) skillTable.get(GameCanvas.buffs.buffEntries[index][0]);
                try {
                    if (!data.isActive()) {
                        return;
                    }
                    // The durations value at the current level is compared against hero.mana; when
                    // it is larger, nothing is renewed this call.
                    if (data.durations[Actor.buffLevels[GameCanvas.buffs.buffEntries[index][0]]] > hero.mana) {
                        return;
                    }
                    // The new expiry is now plus the delay for the current level, read at level
                    // minus one; for example, level 2 with delays[1] = 30000 and now = 10000 gives
                    // 40000. The same delay is kept in slot 3 of the entry.
                    GameCanvas.buffs.buffExpiry[index] = now + data.delays[Actor.buffLevels[GameCanvas.buffs.buffEntries[index][0]] - 1];
                    GameCanvas.buffs.buffEntries[index][3] = data.delays[Actor.buffLevels[GameCanvas.buffs.buffEntries[index][0]] - 1];
                    hero.clearSlot(GameCanvas.buffs.buffEntries[index][1]);
                    // The slot named in entry slot 1 is cleared on the hero and the buff id is
                    // sent, then the call ends so only one buff is renewed per tick.
                    PacketSender.getInstance().sendByteValue(GameCanvas.buffs.buffEntries[index][0]);
                    GameUtils.log("buff ne eeeeee");
                    return;
                } catch (Exception error) {
                    return;
                }
            }
        }
    }

    /**
     * Draws the bottom-left HUD row only when no other screen, menu, overlay, chat or hidden HUD
     * is in front; each early return suppresses the whole row.
     */
    private void drawStatusIcons(ScaledGraphics graphics) {
        if (busy) {
            return;
        }
        if (GameCanvas.activeScreen != null && GameCanvas.activeScreen != this) {
            return;
        }
        if (mode3 == 2) {
            return;
        }
        if (GameCanvas.buffs.blocked) {
            return;
        }
        if (GameCanvas.popupMenu.open) {
            return;
        }
        if (PlayScreen.ready) {
            return;
        }
        if (GameCanvas.overlay != null) {
            return;
        }
        if (chatOpen || isBusy) {
            return;
        }
        if (GameCanvas.hud.hidden) {
            return;
        }
        // Precedence makes this "stunned, or shielded with level above 1", so a stun alone is
        // enough to show the alert icon.
        if (Actor.stunCount > 0 || Actor.shieldCount > 0 && Actor.shieldLevel > 1) {
            graphics.drawImage(imgAlertA, 67, GameCanvas.screenHeight - 5 - 4, 0);
        }
        if (GameCanvas.buffs.activeFlags[0]) {
            graphics.drawImage(autoImage, 77, GameCanvas.screenHeight - 5 - 4, 0);
        }

        // Shows the hero's tile position by dividing pixel coordinates by 16; a hero at 320,160
        // shows "20/10".
        FontSet.small.drawText(graphics, new StringBuffer().append(((Actor2) hero).x / 16).append("/").append(((Actor2) hero).y / 16).toString(), 34, GameCanvas.screenHeight - 5 - 5, 0, false);
    }

    /**
     * Draws the notice panel at the top right. It keeps drawing while boardTop is still positive
     * after battleMap turns null, so the slide-out animation stays visible.
     */
    private void drawPendingBar(ScaledGraphics graphics) {
        if (battleMap == null && boardTop <= 0) {
            return;
        }

        GameCanvas.restoreClip(graphics);

        // The panel is 35 pixels tall with its bottom edge at y = boardTop - 3; with boardTop at
        // 40, the panel spans y 2 to 37.
        int x = GameCanvas.screenWidth - boardRight - 4;
        int y = -6 + boardTop + 3;

        // Two filled rectangles, each larger than the panel by 2 and then 1 pixel, form a two-tone
        // border behind it.
        graphics.setColor(-11197952);
        graphics.fillRect(x - 2, y - 35 - 2, boardRight + 4, 39);

        graphics.setColor(-3377408);
        graphics.fillRect(x - 1, y - 35 - 1, boardRight + 2, 37);

        // The background tiles are clipped to the panel. boardRight / 32 + 1 columns of two
        // 32-pixel rows cover the full width even when it is not a multiple of 32.
        graphics.setClipRect(x, y - 35, boardRight, 35);

        for (int col = 0; col < boardRight / 32 + 1; col++) {
            for (int row = 0; row < 2; row++) {
                graphics.drawImage(bgImage, x + col * 32, y - 35 + row * 32 - 5, 0);
            }
        }

        // The clip is restored before the corners are drawn, since they sit on the panel edges and
        // would be cut off.
        GameCanvas.restoreClip(graphics);
        graphics.setColor(-14194607);
        // The same 8x8 corner piece is drawn four times with different transforms and anchors to
        // make all four rounded corners.
        graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 7, x + boardRight, y, 40);
        graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 1, x, y, 36);
        graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 0, x, y - 35, 20);
        graphics.drawRegion(bdImages[1], 0, 0, 8, 8, 2, x + boardRight, y - 35, 24);
        graphics.drawImage(checkPopupImage, x + boardRight - 8 - 5, y - 17, 3);

        if (battleMap != null) {
            if (GameUtils.compactUi) {
                Fonts.compact.drawText(graphics, battleMap.param, x + 8, -35 + boardTop + 3, 0, false);
                Fonts.compact.drawText(graphics, battleMap.label, x + 8, -35 + boardTop + 13 + 3, 0, false);
            } else {
                FontSet.normal.drawText(graphics, battleMap.param, x + 8, -35 + boardTop + 3, 0, false);
                FontSet.normal.drawText(graphics, battleMap.label, x + 8, -35 + boardTop + 13 + 3, 0, false);
            }
        }
    }

    /**
     * Moves the notice queue forward by one tick. An idle panel takes the queue head and gives it
     * 130 ticks. While shown, the panel slides in by 10 pixels per tick. When its time runs out it
     * is dropped from the queue, so the next entry is loaded on the following tick.
     */
    private void updateToastPanel() {
        if (ResourceLoader.queue.size() > 0) {
            if (battleMap == null) {
                battleMap = (MenuAction2) ResourceLoader.queue.get(0);
                boardBottom = 130;
                boardTop = 0;
            } else {
                // Once the countdown reaches 0, the entry is removed from the head of the queue;
                // battleMap is cleared so the next tick picks up the new head.
                boardBottom--;
                if (boardBottom <= 0) {
                    battleMap = null;
                    ResourceLoader.queue.removeAt(0);
                }
                // From 0 the offset goes 10, 20, 30, 40 and then stops, because 40 is no longer
                // below 35; the cap at 41 only matters if boardTop starts elsewhere.
                if (boardTop < 35) {
                    boardTop += 10;
                }
                if (boardTop > 41) {
                    boardTop = 41;
                }
            }

            // A tap inside the panel opens the matching item in the item panel, cuts the remaining
            // time to at most 40 ticks and consumes the press so it does not reach other handlers.
            if (GameCanvas.isPointIn(GameCanvas.screenWidth - boardRight - 2, -6 + boardTop - 35, boardRight, 35, 0) && battleMap != null) {
                MenuAction2 entry;
                if ((entry = ResourceLoader.findItem(battleMap.param, (byte) battleMap.kind)) != null) {
                    GameCanvas.itemPanel.show(false, entry);
                }
                if (boardBottom > 40) {
                    boardBottom = 40;
                }
                GameCanvas.keyPressed[0] = false;
            }

            // Key 9 opens the item panel on the notice's item when it can be found, and records
            // this screen as the one to return to.
            if (GameCanvas.isKeyDown(9) && battleMap != null) {
                GameCanvas.consumeKey(9);
                int index;
                if ((index = ResourceLoader.indexOf(battleMap.param, (byte) battleMap.kind)) >= 0) {
                    GameCanvas.itemPanel.selectedIndex = index;
                }
                GameCanvas.itemPanel.onTick();
                GameCanvas.itemPanel.setPrevious(this);
            }
        } else {
            // With the queue empty, the panel slides out by 20 per tick, for example 40, 20, 0,
            // after which drawPendingBar stops drawing.
            if (boardTop > 0) {
                boardTop -= 20;
            }
        }
    }

    /**
     * Decides whether acting on selectedUnit is blocked, from the world lock and the group numbers
     * of the hero and the selected unit.
     */
    private boolean isActionBlocked() {
        if (WorldMap.locked) {
            return true;
        }

        if (hero.group == 6) {
            return true;
        }

        // A hero in group -1 may only act on units whose weight is 0 or 6.
        if (hero.group == -1 && selectedUnit.getWeight() != 0
                && selectedUnit.getWeight() != 6) {
            return true;
        }

        // A hero in any group other than -1, 0 or 6 is blocked on units of its own group or of
        // weight -1; for example, hero group 2 is blocked on weight 2 but not on weight 3. Group 0
        // never reaches a selectedUnit check, so it is never blocked by group.
        if (hero.group != -1 && hero.group != 0 && hero.group != 6
                && (hero.group == selectedUnit.getWeight() || selectedUnit.getWeight() == -1)) {
            return true;
        }

        return false;
    }

    /**
     * Finds the first message record in any Canvas2 list whose posY is 1, 2 or 4, and wraps its
     * text at width 110 into messageLines. flagD records whether a record was found. When none is
     * found, messageLines keeps its earlier value.
     */
    public static void reloadChatLines() {
        flagD = false;

        for (int index = 0; index < Canvas2.records.length; index++) {
            for (int index2 = 0; index2 < Canvas2.records[index].size(); index2++) {
                MessageRecord record;

                if ((record = (MessageRecord) Canvas2.records[index].get(index2)) != null
                        && (record.posY == 1 || record.posY == 2 || record.posY == 4)) {
                    flagD = true;
                    String[] lines = MathUtil.split(record.text, "\n");
                    messageLines = null;

                    // Text with more than seven lines has only its eighth line wrapped; shorter
                    // text is wrapped whole.
                    if (lines.length > 7) {
                        messageLines = Fonts.textWrap.wrapLines(lines[7], 110);
                        return;
                    }

                    messageLines = Fonts.textWrap.wrapLines(record.text, 110);
                    return;
                }
            }
        }
    }

    /**
     * Builds a popup menu for the selected unit from one of three record lists, chosen by the
     * unit's index: 0 uses cityRecords matched on minDist, 2 uses extraList matched on maxDist,
     * and 1 uses eventRecords matched on maxDist.
     */
    public final void collectNearbyTargets() {
        if (selectedUnit != null) {
            if (selectedUnit.getIndex() == 0 && cityRecords.size() > 0) {
                ObjectList list = new ObjectList();

                for (int index = 0; index < cityRecords.size(); index++) {
                    MenuAction action;

                    if ((action = (MenuAction) cityRecords.get(index)) != null) {
                        // Only records whose minDist equals the unit's group become menu entries.
                        // Each entry carries action code 12 and a UnitStats with the unit's index,
                        // angle and group, plus the record's position in the list, so the handler
                        // can find the record again.
                        if (action.minDist == selectedUnit.getGroup()) {
                            UnitStats stats;
                            (stats = new UnitStats()).valueA = selectedUnit.getIndex();
                            stats.rangeB = selectedUnit.getAngle();
                            stats.valueB = index;
                            stats.rangeA = selectedUnit.getGroup();
                            list.add(new MenuItem2(action.hint, this, 12, stats));
                        }
                    }
                }
                // The menu is shown even when no record matched the group, so the list can be
                // empty.
                GameCanvas.popupMenu.show(list, -1, -1, selectedUnit.getLabel(), selectedUnit.getAngle());
            }

            if (selectedUnit.getIndex() == 2 && extraList.size() > 0) {
                ObjectList list = new ObjectList();

                for (int index = 0; index < extraList.size(); index++) {
                    MenuAction action;

                    if ((action = (MenuAction) extraList.get(index)) != null) {
                        if (action.maxDist == selectedUnit.getGroup()) {
                            UnitStats stats;
                            (stats = new UnitStats()).valueA = selectedUnit.getIndex();
                            stats.rangeB = selectedUnit.getAngle();
                            stats.valueB = index;
                            stats.rangeA = selectedUnit.getGroup();
                            list.add(new MenuItem2(action.hint, this, 12, stats));
                        }
                    }
                }
                GameCanvas.popupMenu.show(list, -1, -1, selectedUnit.getLabel(), selectedUnit.getAngle());
            }

            if (selectedUnit.getIndex() == 1 && eventRecords.size() > 0) {
                ObjectList list = new ObjectList();

                for (int index = 0; index < eventRecords.size(); index++) {
                    MenuAction action;

                    if ((action = (MenuAction) eventRecords.get(index)) != null) {
                        if (action.maxDist == selectedUnit.getGroup()) {
                            UnitStats stats;
                            (stats = new UnitStats()).valueA = selectedUnit.getIndex();
                            stats.rangeB = selectedUnit.getAngle();
                            stats.valueB = index;
                            stats.rangeA = selectedUnit.getGroup();
                            list.add(new MenuItem2(action.hint, this, 12, stats));
                        }
                    }
                }
                GameCanvas.popupMenu.show(list, -1, -1, selectedUnit.getLabel(), selectedUnit.getAngle());
            }
        }
    }

    /**
     * Linear search over allowedIds; returns false for a null array or when the id is absent.
     */
    private boolean containsId(short id) {
        if (allowedIds != null) {
            for (int index = 0; index < allowedIds.length; index++) {
                if (id == allowedIds[index]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the live world state: the monster, object and effect lists, the caches, the overlay
     * and the target. statusText becomes an empty string rather than null, and the image list is
     * dropped.
     */
    public static void resetState3() {
        activeTile = null;
        busy = false;
        PlayScreen.ready = false;

        if (monsters != null) {
            monsters.clear();
        }

        GameCanvas.reset();
        RichCanvas.cache.clear();
        GameCanvas.overlay = null;

        if (GameCanvas.world.objects != null) {
            GameCanvas.world.objects.clear();
        }

        if (EffectManager.active != null) {
            EffectManager.active.clear();
        }

        if (EffectManager.reserved != null) {
            EffectManager.reserved.clear();
        }

        statusText = "";
        GameCanvas.world.target = null;
        EffectPlayer.clear();
        EffectPlayer.cacheB.clear();
        EffectPlayer.cacheA.clear();
        imgList = null;
        RichCanvas.cache.clear();
    }

    /**
     * Draws the health warning banner only while world drawing is enabled; it is placed at x 115
     * on the world screen, at x 0 on others, and at 0,15 while busy.
     */
    public static void drawWarning(ScaledGraphics graphics) {
        if (!GameCanvas.world.drawingEnabled) {
            return;
        }

        if (GameUtils.soundOff || GameUtils.touchMode) {
            graphics.fillRect(0, 0, 0, 0);
        }
        GameCanvas.restoreClip(graphics);

        int x = 115;
        int y = 0;

        if (GameCanvas.activeScreen != GameCanvas.world) {
            x = 0;
        }
        if (busy) {
            x = 0;
            y = 15;
        }
        // The clip is sized to the measured text width and 15 pixels tall, starting 2 pixels left
        // of the text, so the two background images are cut to the text.
        graphics.setClipRect(x - 2, y,
                Fonts.warningFont.getWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        graphics.drawImage(backInfoImage, x, y, 0);
        // The second background copy sits 140 pixels to the right, so the strip stays covered when
        // the text is wider than one image.
        graphics.drawImage(backInfoImage, x + 140, y, 0);
        Fonts.warningFont.drawText(graphics, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        GameCanvas.restoreClip(graphics);
    }

    /**
     * Allows chat only while a modal is set, busy is false and the active screen is one of the
     * listed screens.
     */
    public static boolean isChatAllowed() {
        if (GameCanvas.modal != null && !busy
                && (GameCanvas.activeScreen == TradeScreen.getInstance() || GameCanvas.activeScreen == ItemListScreen.getInstance() || GameCanvas.activeScreen == InventoryPanel.getInstance() || GameCanvas.activeScreen == GameCanvas.cityScreen
                || GameCanvas.activeScreen == GameCanvas.world || GameCanvas.activeScreen == Canvas2.getInstance() || GameCanvas.activeScreen == ItemPanel.getInstance())
                && GameCanvas.activeScreen != IconLayout.getInstance()) {
            return true;
        }
        return false;
    }

    /**
     * Announces a random tip with a prefix when tips are enabled in flag slot 2, the deadline has
     * passed and isChatAllowed holds. When chat is not allowed the deadline stays expired, so the
     * tip shows on the first tick that permits it.
     */
    public final void showTipPeriodically() {
        if (!GameCanvas.buffs.enabledFlags[2]) {
            return;
        }

        if (deadline - GameUtils.now() <= 0L && isChatAllowed()) {
            GameCanvas.announce(new StringBuffer().append(Strings.announcePrefix).append(Strings.announcements[RandomUtil.nextBounded(Strings.announcements.length)]).toString(), (byte) 1);
            // next tip after ten minutes
            deadline = GameUtils.now() + 600000L;
        }
    }

    /**
     * Queues particle emitters at x,y. Kind 2 adds a second emitter of kind 0 at the same point,
     * and every other kind except -1 adds one emitter.
     */
    public static void queueEffect(byte kind, int x, int y) {
        if (kind != -1) {
            if (kind == 2) {
                effectQueue.add(new ParticleEmitter(kind, true, x, y));
                effectQueue.add(new ParticleEmitter((byte) 0, true, x, y));
            } else {
                effectQueue.add(new ParticleEmitter(kind, true, x, y));
            }
        } else {
            // -1 marks every queued emitter as expired
            for (int index = 0; index < effectQueue.size(); index++) {
                ParticleEmitter emitter;
                (emitter = (ParticleEmitter) effectQueue.get(index)).expired = true;
            }
        }
    }

    /**
     * Adds six clouds just past the right edge of the map, 50 to 100 pixels beyond columns * 16.
     * Each is placed on a random row at 70 plus 16 pixels per row, with random speed and layer
     * values.
     */
    public final void spawnClouds() {
        for (int index = 0; index < 6; index++) {
            Actor5 cloud = new Actor5(WorldMap.columns * 16 + cursorSprite.nextInRange(50, 100), 70 + 16 * cursorSprite.nextBounded(WorldMap.rows), cursorSprite.nextInRange(1, 3), cursorSprite.nextBounded(2));
            cloudList.add(cloud);
        }
    }

    /**
     * Draws only the clouds whose variant equals layer, so it can be called once per layer to
     * place clouds at different depths; nothing is drawn unless needsRedraw is set.
     */
    private void drawLayer(ScaledGraphics graphics, int layer) {
        if (needsRedraw) {
            for (int index = 0; index < cloudList.size(); index++) {
                Actor5 cloud;
                if ((cloud = (Actor5) cloudList.get(index)) != null && cloud.variant == layer) {
                    graphics.drawImage(cImages[cloud.dir], cloud.x, cloud.y, 0);
                }
            }
        }
    }

    /**
     * Moves each cloud left by its level in pixels per tick and gives it a new row, layer and
     * speed when it respawns; nothing moves unless needsRedraw is set.
     */
    private void updateClouds() {
        if (needsRedraw) {
            for (int index = 0; index < cloudList.size(); index++) {
                Actor5 cloud;
                if ((cloud = (Actor5) cloudList.get(index)) != null) {
                    cloud.x -= cloud.level;
                    // once fully off the left edge, respawn further right
                    if (cloud.x <= -(ScaledGraphics.getImageWidth(cImages[cloud.dir]) + 100)) {
                        cloud.x = cloud.originX + cursorSprite.nextInRange(100, 200);
                        cloud.y = 70 + 16 * cursorSprite.nextBounded(WorldMap.rows);
                        cloud.variant = (byte) cursorSprite.nextBounded(2);
                        cloud.level = cursorSprite.nextInRange(1, 3);
                    }
                }
            }
        }
    }

    /**
     * Returns the first world object of kind 12 whose level equals id, or null when there is none.
     */
    public static Actor2 findNpcById(short id) {
        for (int index = 0; index < GameCanvas.world.objects.size(); index++) {
            Actor2 actor;
            if ((actor = (Actor2) GameCanvas.world.objects.get(index)) != null && actor.kind == 12 && actor.level == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Builds a particle from the position, source, speed, frame range, sprite set and variant.
     * With tradeLink it goes to tradeList, but only when both source and target are non-null;
     * otherwise it goes to effects.
     */
    private void addMissile(int x, int y, Actor2 source, Actor2 target, int speed, boolean tradeLink, int frameStart, int frameEnd, int spriteSet, int variant, boolean last) {
        if (tradeLink) {
            if (source != null && target != null) {
                Particle particle = new Particle(x, y, source, speed, frameStart, frameEnd, spriteSet, variant);
                tradeList.add(particle);
            }
        } else {
            Particle particle = new Particle(x, y, source, speed, frameStart, frameEnd, spriteSet, variant);
            effects.add(particle);
        }
    }

    /**
     * Queues twelve missiles along y 10 at x 0, 30, ... up to 330, with speed 0; speedA and speedB
     * become each particle's frame range. Because tradeLink is set, nothing is queued when source
     * or target is null.
     */
    public final void fireVolley(Actor2 source, Actor2 target, int speedA, int speedB) {
        for (int index = 0; index < 12; index++) {
            this.addMissile(index * 30, 10, source, target, 0, true, speedA, speedB, 0, 0, index == 11);
        }
        volleyDelay = 20;
    }

    /**
     * Resets every static field to its default. Lists are set to null rather than emptied, so code
     * such as queueEffect needs effectQueue created again before its next use.
     */
    public static void clears() {
        GameScreen.statusText = null;
        GameScreen.gameVersion = null;
        GameScreen.dialogState = 0;
        GameScreen.actionCount = 0;
        GameScreen.paused = false;
        GameScreen.autoEndTurn = false;
        GameScreen.tradeList = null;
        GameScreen.enemyList = null;
        GameScreen.menuLabels = null;
        GameScreen.mode = 0;
        GameScreen.cursorX = 0;
        GameScreen.animStep = 0;
        GameScreen.halfWidth = 0;
        GameScreen.cursorIndex = 0;
        GameScreen.allItems = null;
        GameScreen.bagList = null;
        GameScreen.backImage = null;
        GameScreen.hpMpImage = null;
        GameScreen.cityIcon = null;
        GameScreen.imgButtonCancel = null;
        GameScreen.attackIcon = null;
        GameScreen.imgHeart = null;
        GameScreen.endTurnIcon = null;
        GameScreen.arrowImage = null;
        GameScreen.imgArrow = null;
        GameScreen.eventImage = null;
        GameScreen.imgBackground = null;
        GameScreen.cursorSprite = null;
        GameScreen.frameImages = null;
        GameScreen.imgEnemyFrames = null;
        GameScreen.imgActionFrames = null;
        GameScreen.arrowImages = null;
        GameScreen.bdImages = null;
        GameScreen.backgroundImages = null;
        GameScreen.arrowBigImages = null;
        GameScreen.imgEffectFrames = null;
        GameScreen.arrowMenuImages = null;
        GameScreen.imgButtonFrames = null;
        GameScreen.buttonIcons = null;
        GameScreen.imgSkillFrames = null;
        GameScreen.imgStatusFrames = null;
        GameScreen.imgBarFrames = null;
        GameScreen.commandImages = null;
        GameScreen.barImages = null;
        GameScreen.bImages = null;
        GameScreen.cImages = null;
        GameScreen.cursorImage = null;
        GameScreen.imageTop = null;
        GameScreen.buttonImage = null;
        GameScreen.coinIcon = null;
        GameScreen.bagIcon = null;
        GameScreen.imageFront = null;
        GameScreen.backItemImage = null;
        GameScreen.hdTextFieldImage = null;
        GameScreen.imgRock = null;
        GameScreen.hintIcon = null;
        GameScreen.goldImage = null;
        GameScreen.checkImage = null;
        GameScreen.imgChest = null;
        GameScreen.color1Image = null;
        GameScreen.imgBomb = null;
        GameScreen.imgFire = null;
        GameScreen.imgIce = null;
        GameScreen.imgSlotR = null;
        GameScreen.heartIcon = null;
        GameScreen.imgScroll = null;
        GameScreen.bgImage = null;
        GameScreen.frameIcon = null;
        GameScreen.imgBow = null;
        GameScreen.backInfoImage = null;
        GameScreen.flagImage = null;
        GameScreen.checkPopupImage = null;
        GameScreen.imgAlertA = null;
        GameScreen.autoImage = null;
        GameScreen.imgBoots = null;
        GameScreen.imgGloves = null;
        GameScreen.bannerImage = null;
        GameScreen.skillTable = null;
        GameScreen.lastTickTime = 0L;
        GameScreen.shakeAmount = 0;
        GameScreen.pathPhase = 0;
        GameScreen.goldAmount = 0;
        GameScreen.dialogLines = null;
        GameScreen.messageLines = null;
        GameScreen.bytePresetA = 0;
        GameScreen.alertLevel = 0;
        GameScreen.flagA = false;
        GameScreen.flagB = false;
        GameScreen.flagC = false;
        GameScreen.flagD = false;
        GameScreen.bannerVisible = false;
        GameScreen.effectQueue = null;
        GameScreen.discardList = null;
        GameScreen.targetFilter = 0;
        GameScreen.instance = null;
        GameScreen.busy = false;
        GameScreen.introDone = false;
        GameScreen.busy2 = false;
        GameScreen.countA = 0;
        GameScreen.countB = 0;
        GameScreen.countC = 0;
        GameScreen.countD = 0;
        GameScreen.dropList = null;
        GameScreen.cityRecords = null;
        GameScreen.extraList = null;
        GameScreen.eventRecords = null;
        GameScreen.cacheA = null;
        GameScreen.fontMedium = null;
        GameScreen.bannerSlots = null;
        GameScreen.fontTitle = null;
        GameScreen.counterN = 0;
        GameScreen.boardLeft = 0;
        GameScreen.boardTop = 0;
        GameScreen.boardRight = 0;
        GameScreen.boardBottom = 0;
        GameScreen.enemyQueue = null;
        GameScreen.selectedIndex = 0;
        GameScreen.bannerImage2 = null;
        GameScreen.imgList = null;
        GameScreen.dragUnit = null;
        GameScreen.damageTable = null;
        GameScreen.lastEventTime = 0L;
        GameScreen.nameList = null;
        GameScreen.dialog = null;
        GameScreen.layoutLeft = 0;
        GameScreen.layoutRight = 0;
        GameScreen.layoutX = 0;
        GameScreen.buttonAX = 0;
        GameScreen.btnRectA = 0;
        GameScreen.btnRectB = 0;
        GameScreen.btnRectC = 0;
        GameScreen.attackButtonX = 0;
        GameScreen.btnRectE = 0;
        GameScreen.btnRectF = 0;
        GameScreen.btnRectG = 0;
        GameScreen.btnRectH = 0;
        GameScreen.btnRectI = 0;
        GameScreen.btnRectJ = 0;
        GameScreen.iconX = 0;
        GameScreen.iconY = 0;
        GameScreen.buttonLeftX = 0;
        GameScreen.buttonWidth = 0;
        GameScreen.buttonX = 0;
        GameScreen.buttonY = 0;
        GameScreen.attackDamage = 0;
        GameScreen.isOnline = false;
        GameScreen.attackRanges = null;
        GameScreen.bubbleIndex = 0;
        GameScreen.cellWidth = 0;
        GameScreen.cellHeight = 0;
        GameScreen.deadlineTime = 0L;
        GameScreen.deadlineSet = false;
        GameScreen.mode2 = 0;
        GameScreen.activeTile = null;
        GameScreen.gridValues = null;
        GameScreen.actionHeld = false;
        GameScreen.autoMove = false;
        GameScreen.actionPending2 = false;
        GameScreen.flashTimer = 0;
        GameScreen.eventType = 0;
        GameScreen.cameraX = 0;
        GameScreen.cameraY = 0;
        GameScreen.barrierXs = null;
        GameScreen.colorsLight = null;
        GameScreen.colorsAlt = null;
        GameScreen.isHelpOpen = false;
        GameScreen.isInfoOpen = false;
        GameScreen.musicTime = 0L;
        GameScreen.phase2 = 0;
        GameScreen.mapOffsetX = 0;
        GameScreen.mapOffsetY = 0;
        GameScreen.frameData = null;
        GameScreen.frameKind = 0;
        GameScreen.frameFlags = 0;
        GameScreen.frameDirty = false;
        GameScreen.hpValues2 = null;
        GameScreen.mpValues = null;
        GameScreen.spriteList = null;
        GameScreen.buttonA2 = null;
        GameScreen.buttonB2 = null;
        GameScreen.focusIndex = 0;
        GameScreen.focusTime = 0L;
        GameScreen.stageList = null;
        // hero is nulled here, and removeExpiredBuffs dereferences it after the dialog check, so
        // the hero must be set again before that method runs.
        GameScreen.hero = null;
        GameScreen.rawData = null;
        GameScreen.mapNames = null;
        GameScreen.colorsA = null;
        GameScreen.colorsB = null;
        GameScreen.bossX = null;
        GameScreen.bossY = null;
        GameScreen.lengthsA = null;
        GameScreen.lengthsB = null;
        GameScreen.monsters = null;
        GameScreen.deadList = null;
        GameScreen.isGameOver = false;
        GameScreen.dirtyFlag = false;
        GameScreen.pathTable = null;
        GameScreen.focusRow = 0;
        GameScreen.focusCol = 0;
        GameScreen.focusDepth = 0;
        GameScreen.attackPhase = 0;
        GameScreen.isRetreating = false;
        GameScreen.alerted = false;
    }
}
