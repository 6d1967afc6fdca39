/*
 * Part of the main game screen. It holds the camera, unit, quest and HUD state that the screen
 * shares with the rest of the game. It has a grid path search over the current tile map, a
 * dispatcher for menu and button event codes, and the handling of directional keys that moves the
 * hero. Menu items built inside onMessage carry event codes 10 to 13 and a ScreenItem payload, and
 * they call back into onMessage. This creates a chain: choosing a target (case 5) leads to the
 * quest list (case 11), then the dialog pages (case 12), then the page advance (case 13). Key
 * movement works out a candidate pixel position in oldPosX/oldPosY, checks it against the tile
 * map, and then moves the hero.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Ekrani kryesor i lojës.
 */
public final class GameScreen extends BaseScreen implements GameListener {
    public static String myName;

    // Kamera scrolling (tile coordinatë)
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int scrollX;
    public int scrollY;
    public int[] directionOffsets = {-1, 2, 1, -2};
    public int focusIndex = -1;
    public static String gameVersion;
    public static int hudScrollIndex;
    public static int hudSelectedIndex;
    public static boolean useNewSkill;
    public static boolean insideHouse;
    /**
     * Units near the player. Case 7 walks this list to cycle the target, and case 0 empties it
     * when leaving for the options screen.
     */
    public ObjectList units = new ObjectList();
    public static ObjectList projectiles;
    public ObjectList effects = new ObjectList();
    public boolean dirty = false;
    public boolean pendingRefresh;
    public static ObjectList hudEntries;
    public int cooldown;
    public static byte clicker;
    public static int selectedSkill;
    public static int autoSkillId;
    public static int autoSkillId2;
    /**
     * The same PacketSender singleton used elsewhere in this class through getInstance(). Case 19
     * sends a target's level through it.
     */
    public PacketSender inventoryManager = PacketSender.getInstance();
    public int[] counts;
    public int[] hintX;
    public static ObjectList checkBuffExpiry;
    public static Image cursorImage2;
    public static Image arrowImage;
    public boolean chatPending = false; // Flag për input chat ne progres
    public boolean inputActive;
    public Cursor chatField = new Cursor();
    public boolean exitPending;
    public static Image[] barImages;
    public static Image cursorImage;
    public static Image iconSlotB;
    public static Image frameImage;
    public static Image barImage;
    public static Image iconSlotE;
    public static Image panelImage;
    public static Image buttonImage;
    public static Image pointerImage;
    public static ObjectList itemTable;
    public int targetCooldown;
    /**
     * Cleared at the start of every case 7 target-cycling event.
     */
    private boolean chasing;
    public static long lastTickTime;
    /**
     * findPath sets this to 1 whenever its 100-step search budget runs out without reaching or
     * giving up on the goal.
     */
    public static int bossIndex;
    public GameObject target; // Unit target aktual
    /**
     * Pages of the quest dialog now shown. Case 12 fills it from a quest's pending or done list,
     * and case 13 pages through it.
     */
    public static String[] dialogLines;
    /**
     * Index of the dialog page on screen. Case 12 resets it to 0, and case 13 advances it until it
     * passes the last page.
     */
    public static byte optionIndex;
    public static byte highlightMode;
    /**
     * When this is 1 and syncPosition is set, each key move also writes the new position into the
     * hero's syncX/syncY.
     */
    public static byte moveSyncMode;
    /**
     * While true and the hero has a path, handleKeyMovement ignores keys. Cases 0, 106 and 107
     * clear it.
     */
    public static boolean autoMoveMode;
    public static boolean showHints;
    public int cooldownTicks;
    /**
     * Quest offers, selected when a ScreenItem has spacing 0 and matched to an NPC by bestScore.
     * The progress (spacing 2) and reward (spacing 1) lists below are matched by bestTime instead.
     */
    public static ObjectList questOffers;
    public static ObjectList questProgress;
    public static ObjectList questRewards;
    public static ObjectMap questOfferMap;
    public static ObjectMap questProgressMap;
    public static ObjectMap questRewardMap;
    public static int notifyCounter;
    /**
     * Read by case 17: its name and param pick the screen that the main menu opens.
     */
    public MenuAction2 pendingNotice;
    /**
     * While non-null, case 7 returns at once, so neither nearest-NPC focus nor cycling can change
     * the target.
     */
    public static GameObject forcedTarget;
    public MenuItem hudLeft;
    public MenuItem actionMenu;
    public MenuItem hudRight;
    public MenuItem exitMenuItem;
    /**
     * While non-null, handleKeyMovement returns before reading any key.
     */
    public static TimerBar dialog;
    public static int countdown;
    public static int countdownMax;
    public int barX;
    public static Monster2 bossSprite;
    public static boolean autoWalking;
    public static boolean syncPosition;
    public ObjectList commandList;
    public static int[] actionIds;
    /**
     * Grid origin in map tiles. findPath copies it into gridOffsetX/gridOffsetY through a byte
     * cast, so only origins in -128..127 keep their value.
     */
    public static int gridOriginY;
    public static int gridOriginX;
    /**
     * Working grid for findPath, indexed [x][y] in grid-local tiles. A cell holds -1 when blocked,
     * 0 when free and unvisited, 1 for the start, and 2 or more for its step stamp. Byte cells cap
     * stamps at 127.
     */
    public static byte[][] pathGrid;
    public static byte gridOffsetX;
    public static byte gridOffsetY;
    public static boolean questCompleted;
    /**
     * Counts applied key moves. As a byte it wraps after 127.
     */
    public byte moveCount;
    /**
     * Candidate hero position in pixels, worked out by handleKeyMovement before the hero is moved.
     * A rejected step restores it to the hero's current coordinate.
     */
    public short oldPosX;
    public short oldPosY;
    /**
     * The player's unit. handleKeyMovement casts it to Unit and GameObject to read actionState and
     * posX/posY.
     */
    public static BattleScreen hero;
    public static ObjectList pendingEffects;
    public static int tickCounter;
    /**
     * Position in units where the next case 7 scan starts. It wraps to 0 at the end of the list.
     */
    public int targetCycleIndex;
    /**
     * One-shot flag. Case 1 passes it to the HUD panel and clears it.
     */
    public boolean refreshHud;
    /**
     * When true, case 7 focuses the nearest NPC instead of cycling. Any directional key clears it.
     */
    public boolean focusNearest;

    /**
     * Gjeje rrugën mes dy pikave në hartë
     *
     * @param fromX Koordinata origjine
     * @param fromY Koordinata origjine
     * @param toX   Dest/game dest.
     * @param toY   Dest/game dest.
     * @return Trajektorja hapash (null nese s'ka rrugë)
     */
    private short[] findPath(int fromX, int fromY, int toX, int toY) {
        // A zero in either destination coordinate counts as no destination, so no path is
        // searched.
        if (toX == 0 || toY == 0) {
            return null;
        }

        try {
            // Shumë afër, s'ka nevojë për rrugë
            if (MathUtil.distance(fromX * 16, fromY * 16, toX * 16, toY * 16) <= 16) {
                return null;
            }

            if (!hero.canFindPath()) {
                Helper.log("khong the tim duong ne " + hero.canFindPath());
                return null;
            }

            // Everything below works in grid-local coordinates: the grid origin is subtracted from
            // both endpoints.
            gridOffsetX = (byte) gridOriginX;
            gridOffsetY = (byte) gridOriginY;
            fromX -= gridOffsetX;
            fromY -= gridOffsetY;
            toX -= gridOffsetX;
            toY -= gridOffsetY;

            // Mbush rrjetin: -1 për pllakat e bllokuara (2), 0 për të lirat
            for (int i = 0; i < pathGrid.length; ++i) {
                for (int j = 0; j < pathGrid[i].length; ++j) {
                    int tile;

                    if ((tile = (gridOffsetY + j) * Camera.columns + (gridOffsetX + i)) < Camera.tiles.length - 1) {
                        if (Camera.tiles[tile] == 2) {
                            pathGrid[i][j] = -1;
                        } else {
                            pathGrid[i][j] = 0;
                        }
                    }
                }
            }

            int cur_x = fromX;
            int cur_y = fromY;
            short startX = (short) cur_x;
            short startY = (short) cur_y;
            // A start column outside the grid gives no path. Other out-of-range indices throw, and
            // the catch at the end turns them into null.
            if (cur_x < 0 || cur_x >= pathGrid.length) {
                return null;
            }
            if (cur_x < pathGrid.length && cur_y < pathGrid[cur_x].length) {
                // The start is stamped 1, so that its neighbours get stamp 2 and path
                // reconstruction can stop when it reaches value 1.
                pathGrid[cur_x][cur_y] = 1;
            }

            // Stamp written into cells opened in this iteration. It rises by one per iteration, or
            // drops to the stamp of a cheaper frontier cell chosen in the rescan below.
            short cur_distance = 2;

            int x_max = pathGrid.length;
            int y_max = pathGrid[0].length;
            int count = 0;

            // The search is capped at 100 iterations, which bounds the work on large or
            // unreachable maps.
            while (++count <= 100) {
                int next_x = -1;
                int next_y = -1;

                // Every free 4-neighbour of the current cell gets the current stamp. The next cell
                // is the opened neighbour with the smallest Manhattan distance to the goal; on a
                // tie the earlier one in the order +x, -x, +y, -y is kept.
                if (cur_x + 1 < x_max && pathGrid[cur_x + 1][cur_y] == 0) {
                    pathGrid[cur_x + 1][cur_y] = (byte) cur_distance;
                    next_x = cur_x + 1;
                    next_y = cur_y;
                }

                if (cur_x - 1 >= 0 && pathGrid[cur_x - 1][cur_y] == 0) {
                    pathGrid[cur_x - 1][cur_y] = (byte) cur_distance;
                    if (next_x == -1
                            || manhattanDistance(next_x, next_y, toX, toY) > manhattanDistance(cur_x - 1, cur_y, toX, toY)) {
                        next_x = cur_x - 1;
                        next_y = cur_y;
                    }
                }

                if (cur_y + 1 < y_max && pathGrid[cur_x][cur_y + 1] == 0) {
                    pathGrid[cur_x][cur_y + 1] = (byte) cur_distance;
                    if (next_x == -1
                            || manhattanDistance(next_x, next_y, toX, toY) > manhattanDistance(cur_x, cur_y + 1, toX, toY)) {
                        next_x = cur_x;
                        next_y = cur_y + 1;
                    }
                }

                if (cur_y - 1 >= 0 && pathGrid[cur_x][cur_y - 1] == 0) {
                    pathGrid[cur_x][cur_y - 1] = (byte) cur_distance;
                    if (next_x == -1
                            || manhattanDistance(next_x, next_y, toX, toY) > manhattanDistance(cur_x, cur_y - 1, toX, toY)) {
                        next_x = cur_x;
                        next_y = cur_y - 1;
                    }
                }

                // When no neighbour opened, the current cell is moved to (1000,1000). Its huge
                // heuristic lets any remaining frontier cell win the rescan. canceled stays true
                // only if the rescan also finds nothing.
                boolean canceled = true;
                if (next_x == -1) {
                    cur_x = 1000;
                    cur_y = 1000;
                } else {
                    canceled = false;
                    cur_x = next_x;
                    cur_y = next_y;
                }

                // Zgjedh qelizën e hapur me koston më të vogël
                for (short i = 0; i < x_max; i = (short) (i + 1)) {
                    for (short j = 0; j < y_max; j = (short) (j + 1)) {
                        if (pathGrid[i][j] > 1 && hasOpenNeighbor(i, j, pathGrid) && pathGrid[i][j]
                                + manhattanDistance(i, j, toX, toY) < cur_distance + manhattanDistance(cur_x, cur_y,
                                toX, toY)) {
                            cur_x = i;
                            cur_y = j;
                            cur_distance = pathGrid[i][j];
                            canceled = false;
                        }
                    }
                }

                // The goal is reached when the current cell equals it. cur_distance then equals
                // the goal's stamp, which sizes the path array.
                if (cur_x == toX && cur_y == toY) {
                    // Construct the path
                    if (cur_distance < 127) {
                        // Walks back from the goal, each step moving to a neighbour whose stamp is
                        // one less, and stops on reaching the start cell, which is not stored.
                        // Each entry packs local x and y as (x << 8) + y, so x=3, y=7 gives 775.
                        short[] path = new short[cur_distance];
                        for (int idx = 0; ; ++idx) {
                            path[idx] = (short) ((cur_x << 8) + cur_y);
                            if (cur_x + 1 < x_max
                                    && pathGrid[cur_x + 1][cur_y] == pathGrid[cur_x][cur_y] - 1) {
                                cur_x += 1;
                            } else if (cur_x - 1 >= 0
                                    && pathGrid[cur_x - 1][cur_y] == pathGrid[cur_x][cur_y] - 1) {
                                cur_x -= 1;
                            } else if (cur_y + 1 < y_max
                                    && pathGrid[cur_x][cur_y + 1] == pathGrid[cur_x][cur_y] - 1) {
                                cur_y += 1;
                            } else if (cur_y - 1 >= 0
                                    && pathGrid[cur_x][cur_y - 1] == pathGrid[cur_x][cur_y] - 1) {
                                cur_y -= 1;
                            }

                            if (cur_x == startX && cur_y == startY) {
                                break;
                            }
                        }
                        return path;
                    } else {
                        // A goal stamp of 127 or more cannot be rebuilt from byte cells, so no
                        // path is returned.
                        return null;
                    }
                } else if (canceled) {
                    new StringBuffer("TOI DAY ROI------: ").append(next_x).toString();
                    return null;
                }
                cur_distance++;
            }

            // Reached only after all 100 iterations ran without a result.
            if (bossIndex == 2) {
                count = 0;
            }
            bossIndex = 1;
            new StringBuffer("Cout DAY ROI COUNT------: ").append(count).toString();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // A ka fqinj të lirë (0) rreth qelizës
    private static boolean hasOpenNeighbor(int x, int y, byte[][] byteGridEy) {
        if (x + 1 < byteGridEy.length && byteGridEy[x + 1][y] == 0) return true;
        if (x - 1 >= 0 && byteGridEy[x - 1][y] == 0) return true;
        if (y + 1 < byteGridEy[x].length && byteGridEy[x][y + 1] == 0) return true;
        if (y - 1 >= 0 && byteGridEy[x][y - 1] == 0) return true;
        return false;
    }

    // Pastron listat e përkohshme
    public static void releaseResources() {
        checkBuffExpiry.clear();
        ChatListScreen.items.clear();
    }

    /**
     * Event handler UI & game (menu/button)
     *
     * @param event Event code
     * @param obj   Additional data
     */
    public final void onMessage(int event, Object obj) {
        Helper.log("index perfom gamescr " + event);
        switch (event) {
            // Leaving for the options screen: it drops the boss sprite and auto-move, empties both
            // effect lists, the pending effects, the item registries and the unit list.
            case 0:
                OptionsScreen.getInstance().activate();
                bossSprite = null;

                autoMoveMode = false;
                BattleScreen.ready = false;
                EffectList.frontList.clear();
                EffectList.backList.clear();
                pendingEffects.clear();
                ItemRegistry.pendingItems.reset();
                ItemRegistry.loadedItems.reset();
                units.clear();
                break;
            case 1: {
                // On a special map only a small menu is offered: hudLeft, plus hudRight when the
                // device has no pointer.
                if (Camera.isSpecialMap()) {
                    ObjectList c = new ObjectList();
                    c.add(hudLeft);
                    if (!MainCanvas.hasPointer) {
                        c.add(hudRight);
                    }
                    MainCanvas.effects.setItems(c);
                    break;
                }

                // The HUD search and filter text persist only while the hero is solid; otherwise
                // both are cleared before the panel opens.
                if (!hero.isSolid()) {
                    HudPanel.searchText = "";
                    HudPanel.filterText = "";
                }
                HudPanel.visible = true;
                HudPanel.getInstance().setListener(this);
                // Restores the panel's last scroll and selection, and hands over the one-shot
                // refresh flag, clearing it here so it applies once.
                HudPanel.getInstance().refresh = refreshHud;
                refreshHud = false;
                HudPanel.getInstance().entries = hudEntries;
                HudPanel.getInstance().scrollIndex = hudScrollIndex;
                HudPanel.getInstance().selectedIndex = hudSelectedIndex;

                cycleTarget(false);
                break;
            }
            case 2: {
                performAction();
                break;
            }
            case 3: {
                chatPending = true;
                chatField.open();
                if (Helper.compactHud) {
                    chatField.expanded = true;
                }
                break;
            }
            case 4:
                MainCanvas.clearOverlay();
                break;
            case 5: {
                // Targets in modes 0, 1 or 2 get a talk/quest menu. The ScreenItem carries the
                // link id in order, speedX in offset and the mode in spacing. Case 11 later uses
                // that spacing to pick the quest list. Other targets have their link id sent
                // straight away.
                if (target != null) {
                    if (target.getMode() == 1
                            || target.getMode() == 2
                            || target.getMode() == 0) {
                        ObjectList c = new ObjectList();
                        ScreenItem c1 = new ScreenItem();

                        c1.order = target.getLinkId();
                        c1.offset = target.getSpeedX();
                        c1.spacing = target.getMode();

                        MenuItem dev = new MenuItem(Strings.talk, this, 10);
                        MenuItem ru = new MenuItem(Strings.quest, this,
                                11, c1);
                        c.add(dev);
                        c.add(ru);

                        MainCanvas.effects.setItems(c);
                    } else {
                        PacketSender.getInstance()
                                .sendInt(target.getLinkId());
                    }
                }

                MainCanvas.clearOverlay();
                break;
            }
            case 6:
                break;
            case 7: {
                chasing = false;
                int checkRoad = 0;
                if (forcedTarget != null) {
                    return;
                }

                // Zgjedh NPC-në më të afërt
                if (!hero.locked && MainCanvas.particles.flags[0] && !Camera.autoTargetOff
                        && focusNearest) {
                    GameObject u;

                    if ((u = findNearestNpc()) != null && u.canMove()) {
                        if (MainCanvas.overlay == null && u.isVisible()) {
                            target = u;
                        }
                    }
                    return;
                }

                // Kalon te njësia tjetër e dukshme në ekran
                while (true) {
                    if (targetCycleIndex >= units.size()) {
                        break;
                    }

                    GameObject u;
                    u = (GameObject)
                            units.get(targetCycleIndex);

                    if (u != null && u != target && u != hero
                            && isOnScreen(u) && (u.tier != 1 || !u
                            .isActive()) && MainCanvas.particles.allows(u.tier)) {
                        if (u.tier == 1) {
                            if (u.getLevel() != 8
                                    && u.getLevel() != 5
                                    && u.getLevel() != 1) {
                                if (u.isVisible()) {
                                    target = u;
                                }
                                targetCycleIndex++;
                            } else {
                                targetCycleIndex++;
                            }
                        } else {
                            if (u.isVisible()) {
                                target = u;
                            }
                            targetCycleIndex++;
                        }

                        // After a candidate the scan always stops. The cursor wraps to 0 when it
                        // runs off the end of the list.
                        if (targetCycleIndex >= units.size()) {
                            targetCycleIndex = 0;
                            break;
                        } else {
                            break;
                        }
                    }

                    // For an entry that is not a candidate, the cursor moves on and wraps.
                    // checkRoad counts these skips, so the loop ends once it passes units.size().
                    // With 3 units and no candidate, it stops on the fourth skip.
                    targetCycleIndex++;
                    checkRoad++;
                    if (targetCycleIndex >= units.size()) {
                        targetCycleIndex = 0;
                    }
                    if (checkRoad > units.size()) {
                        break;
                    }
                }

                break;
            }
            case 9: {
                break;
            }
            case 10: {
                // Talk: sends the target's link id and closes the overlay. It expects target to be
                // set, as it is when case 5 builds this menu.
                PacketSender.getInstance().sendInt(
                        target.getLinkId());
                MainCanvas.clearOverlay();
                break;
            }
            case 11: {
                ScreenItem st;
                if ((st = (ScreenItem) obj) != null) {
                    // Spacing picks the quest list: 0 uses offers matched by bestScore, 2 uses
                    // progress and 1 uses rewards, both matched by bestTime. Each match becomes a
                    // code-12 item whose ScreenItem extra holds the list index.
                    if (st.spacing == 0 && questOffers.size() > 0) {
                        ObjectList rc = new ObjectList();
                        MenuItem t;
                        for (int i = 0; i < questOffers.size(); i++) {
                            MenuAction st2 = (MenuAction) questOffers.get(i);
                            if (st2 != null && st2.bestScore == target.getLinkId()) {
                                ScreenItem c1;
                                (c1 = new ScreenItem()).spacing = st.spacing;
                                c1.offset = st.offset;
                                c1.order = target.getLinkId();
                                c1.extra = i;
                                t = new MenuItem(
                                        new StringBuffer(String.valueOf(Strings.quest)).append(
                                                " ").append(st2.hintText)
                                                .toString(), this, 12, c1);
                                rc.add(t);
                            }
                        }
                        // A single matching quest is opened directly. Zero or several go into a
                        // tooltip list instead.
                        if (rc.size() == 1) {
                            if ((t = (MenuItem) rc.get(0)) != null) {
                                t.perform();
                            }
                        } else {
                            MainCanvas.effects.openTooltip(rc, -1, -1,
                                    st.title, st.offset);
                        }
                    }
                    if (st.spacing == 2 && questProgress.size() > 0) {
                        ObjectList rc = new ObjectList();
                        MenuItem t;
                        for (int i = 0; i < questProgress.size(); i++) {
                            MenuAction st2 = (MenuAction) questProgress.get(i);
                            if (st2 != null && st2.bestTime == target.getLinkId()) {
                                ScreenItem c1;
                                (c1 = new ScreenItem()).spacing = st.spacing;
                                c1.offset = st.offset;
                                c1.extra = i;
                                c1.order = target.getLinkId();
                                t = new MenuItem(
                                        new StringBuffer(String.valueOf(Strings.quest)).append(
                                                " ").append(st2.hintText)
                                                .toString(), this, 12, c1);
                                rc.add(t);
                            }
                        }
                        if (rc.size() == 1) {
                            if ((t = (MenuItem) rc.get(0)) != null) {
                                t.perform();
                            }
                        } else {
                            MainCanvas.effects.openTooltip(rc, -1, -1,
                                    st.title, st.offset);
                        }
                    }
                    if (st.spacing == 1 && questRewards.size() > 0) {
                        ScreenItem c1;
                        ObjectList rc = new ObjectList();
                        MenuItem t;
                        for (int i = 0; i < questRewards.size(); i++) {
                            MenuAction st2 = (MenuAction) questRewards.get(i);
                            if (st2 != null && st2.bestTime ==
                                    target
                                            .getLinkId()) {
                                (c1 = new ScreenItem()).spacing = st.spacing;
                                c1.offset = st.offset;
                                c1.extra = i;
                                c1.order = target.getLinkId();
                                t = new MenuItem(
                                        new StringBuffer(String.valueOf(Strings.quest)).append(
                                                " ").append(st2.hintText)
                                                .toString(), this, 12, c1);
                                rc.add(t);
                            }
                        }
                        // Same rule as the other two lists, written inverted: anything but exactly
                        // one match opens the tooltip.
                        if (rc.size() != 1) {
                            MainCanvas.effects.openTooltip(rc, -1, -1,
                                    st.title, st.offset);
                        } else {
                            if ((t = (MenuItem) rc.get(0)) != null) {
                                t.perform();
                            }
                        }
                    }
                }
                break;
            }
            case 12: {
                ScreenItem c1 = (ScreenItem) obj;

                // Dialog state is reset first. If the entry at the stored index no longer belongs
                // to the target, dialogLines stays null and nothing is shown.
                dialogLines = null;
                optionIndex = 0;
                if (c1.spacing == 0) {
                    MenuAction st2;
                    if ((st2 = (MenuAction) questOffers
                            .get(c1.extra)) != null && st2.bestScore ==
                            target
                                    .getLinkId()) {
                        dialogLines = new String[st2.pendingList.size()];
                        // From here on, extra holds the quest's typeId instead of the list index,
                        // and kind holds its phase. Cases 13 and 14 send those two values to the
                        // server.
                        c1.extra = st2.typeId;
                        c1.title = st2.hintText;
                        c1.kind = st2.phase;
                        c1.level = st2.state;
                        for (int j = 0; j < dialogLines.length; j++) {
                            String s;
                            if ((s = (String) st2.pendingList.get(j)) != null) {
                                dialogLines[j] = s;
                            }
                        }
                    }
                } else if (c1.spacing == 2) {
                    MenuAction st2;
                    if ((st2 = (MenuAction) questProgress
                            .get(c1.extra)) != null && st2.bestTime ==
                            target
                                    .getLinkId()) {
                        c1.extra = st2.typeId;
                        c1.title = st2.hintText;
                        c1.subtitle = st2.titleText;
                        c1.kind = st2.phase;
                        c1.level = st2.state;
                        // Quests in progress show no dialog pages; their title floats above the
                        // target with the value 100.
                        showFloatingText(target,
                                st2.titleText, 100);
                    }
                } else if (c1.spacing == 1) {
                    MenuAction st2 = (MenuAction) questRewards
                            .get(c1.extra);

                    if (st2 != null && st2.bestTime == target
                            .getLinkId()) {
                        dialogLines = new String[st2.doneList.size()];
                        c1.extra = st2.typeId;
                        c1.title = st2.hintText;
                        c1.subtitle = st2.titleText;
                        c1.kind = st2.phase;
                        c1.level = st2.state;
                        for (int j = 0; j < dialogLines.length; j++) {
                            String s;
                            if ((s = (String) st2.doneList.get(j)) != null) {
                                dialogLines[j] = s;
                            }
                        }
                    }
                }

                // Only offers and rewards have pages. The first is shown with a Next item that
                // calls back with code 13 and the same ScreenItem.
                if (dialogLines != null) {
                    MainCanvas.showDialogOptions(
                            dialogLines[optionIndex],
                            new MenuItem(Strings.next, this, 13,
                                    c1), target.getSpeedX());
                }
                break;
            }
            case 13: {
                ScreenItem c1;

                if ((c1 = (ScreenItem) obj).spacing == 0) {
                    // Moves to the next page. Once past the last page, the choice is sent. For
                    // example, with 3 lines, Next shows pages 1 and 2, and the third press makes
                    // optionIndex 3, which is past the last index 2. An offer then sends 1 when
                    // its state (level) is 3, or 0 otherwise.
                    optionIndex++;
                    if (optionIndex > dialogLines.length - 1) {
                        if (c1.level == 3) {
                            PacketSender.getInstance()
                                    .sendByteShortShort(
                                            1, c1.extra, c1.kind);
                            MainCanvas.clearOverlay();
                        } else {
                            PacketSender.getInstance()
                                    .sendByteShortShort(
                                            0, c1.extra, c1.kind);
                            MainCanvas.clearOverlay();
                        }
                    } else {
                        MainCanvas.showDialogOptions(
                                dialogLines[optionIndex],
                                new MenuItem(Strings.next, this, 13,
                                        c1), target.getSpeedX());
                    }
                }
                if (c1.spacing == 1) {
                    optionIndex++;
                    if (optionIndex > dialogLines.length - 1) {
                        // Finishing a reward dialog marks the quest completed and always sends 1
                        // with the quest's type and phase.
                        questCompleted = true;
                        MainCanvas.clearOverlay();
                        PacketSender.getInstance()
                                .sendByteShortShort(
                                        1, c1.extra, c1.kind);
                    } else {
                        MainCanvas.showDialogOptions(
                                dialogLines[optionIndex],
                                new MenuItem(Strings.next, this, 13,
                                        c1), target.getSpeedX());
                    }
                }
                if (c1.spacing == 2) {
                    MainCanvas.showNotice(c1.subtitle);
                }

                break;
            }
            case 14: {
                // Sends 0 with the type id and phase held in the payload, the same form that case
                // 13 uses for offers whose state is not 3.
                PacketSender.getInstance().sendByteShortShort(
                        0, ((ScreenItem) obj).extra,
                        ((ScreenItem) obj).kind);
                MainCanvas.clearOverlay();
                break;
            }
            case 15: {
                if (target != null) {
                    MainCanvas.showScreen(target.getLabel(), "", true);
                }
                break;
            }
            case 16: {
                PacketSender.getInstance().sendByteString((byte) 0,
                        target.getLabel());
                break;
            }
            case 17: {
                MenuAction2 screen;
                // Opens the noticed screen if the lookup finds one. The counter is clamped and
                // then reset to 0 either way, together with highlightMode.
                if ((screen = Lookup
                        .find(pendingNotice.name,
                                (byte) pendingNotice.param)) != null) {
                    MainCanvas.mainMenu.show(false, screen);
                }
                if (notifyCounter > 40) {
                    notifyCounter = 40;
                }
                highlightMode = 0;
                notifyCounter = 0;
                break;
            }
            case 19: {
                if (target != null) {
                    // A solid target triggers the normal action. For any other target, its level
                    // is sent instead.
                    if (target.isSolid()) {
                        performAction();
                    } else {
                        inventoryManager
                                .sendIntType5(
                                        target.level);
                    }
                }
                break;
            }
            case 20: {
                // Ends chat input and restores the soft buttons, leaving only the action menu on
                // the left.
                chatPending = false;

                leftButton = actionMenu;
                centerButton = null;
                rightButton = null;
                break;
            }
            case 21: {
                flushInput();
                break;
            }
            case 22: {
                PacketSender.getInstance().sendConditionalRecord((byte) 1,
                        target.level, (short) -1, "");
                break;
            }
            case 23: {
                PacketSender.getInstance().sendByteShortType54((byte) 0,
                        target.level);
                break;
            }
            case 24: {
                PacketSender.getInstance().sendByteOptionalShort((byte) 1,
                        target.level);
                break;
            }
            case 25: {
                break;
            }
            case 26: {
                break;
            }
            case 72: {
                MainCanvas.clearOverlay();
                // Returns to the main menu unless it is already the current screen. State is reset
                // first so the menu starts from a cleared client.
                if (MainCanvas.currentScreen != MainMenuScreen.getInstance()) {
                    ClientState.getInstance().reset();
                    resetGame();
                    releaseResources();
                    MainMenuScreen.getInstance().activate();
                }
                break;
            }
            case 73: {
                // Unlike case 72, this exit runs unconditionally and also clears the pending exit
                // item and flag.
                exitMenuItem = null;
                MainCanvas.clearOverlay();
                ClientState.getInstance().reset();
                resetGame();
                releaseResources();
                MainMenuScreen.getInstance().activate();
                exitPending = false;
                break;
            }
            case 97: {
                break;
            }
            case 98: {
                break;
            }
            case 99: {
                break;
            }
            case 100: {
                break;
            }
            case 106:
                MainCanvas.clearOverlay();
                autoMoveMode = false;
                BattleScreen.ready = false;
                MainMenuScreen.getInstance().activate();
                break;
            case 107: {
                // Differs from case 106 only in also resetting ClientState before returning to the
                // main menu.
                MainCanvas.clearOverlay();
                autoMoveMode = false;
                BattleScreen.ready = false;
                ClientState.getInstance().reset();
                MainMenuScreen.getInstance().activate();
                break;
            }
            case 108:
                PacketSender.getInstance().sendDefaultMove();
                MainCanvas.clearOverlay();
                break;
            default:
                break;
        }
    }

    /**
     * Vizaton elementin e listës sipas kodit.
     */
    public final void onDrawEvent(ScaledGraphics g, int msgcode, int x,
                                  int y, Object param2) {
        Object selected = null;
        switch (msgcode) {
            case 90:
                // Code 90 draws an item icon whose id arrives as a decimal string. Text that is
                // not a valid short throws NumberFormatException here.
                ItemRegistry.drawIcon(g, Short.parseShort((String) param2), x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Merr movement input & apply lëvizje aktual
     */
    private void handleKeyMovement() {
        if (dialog != null) {
            return;
        }
        if (!hero.isControllable()) {
            return;
        }
        if (MainCanvas.overlay != null) {
            return;
        }
        if (chatPending) {
            return;
        }
        if (MainCanvas.backdrop.open) {
            return;
        }
        if (((Unit) hero).actionState == 3) {
            return;
        }
        if (autoMoveMode && hero.path != null) {
            return;
        }
        if (BattleScreen.ready) {
            return;
        }

        // The four direction codes are consumed on every call that passes the guards. Code 2 moves
        // up, 8 down, 4 left and 6 right, as the branches below show.
        MainCanvas.consumeKey(2);
        MainCanvas.consumeKey(4);
        MainCanvas.consumeKey(6);
        MainCanvas.consumeKey(8);

        boolean canceled;
        boolean wasMoving = canceled = false;
        // Step size in pixels. For example, posY 40 with speed 4 gives a candidate posY of 36 for
        // an up step.
        short move = hero.speed;

        if (MainCanvas.keyTapped[2]) {
            // While the hero is solid, a direction key asks to cancel the shop instead of moving.
            // The same check opens each direction branch.
            if (hero.isSolid()) {
                confirmCancelShop();
                return;
            }

            // Manual movement drops nearest-target focus, trigger focus, auto-walking and any
            // current path before the step is checked.
            focusNearest = false;
            clearFocusOnTrigger();
            autoWalking = false;
            canceled = true;
            wasMoving = true;
            hero.direction = 1;

            oldPosX = ((GameObject) hero).posX;
            oldPosY = (short) (((GameObject) hero).posY - move);
            hero.path = null;

            // A candidate at or above the top edge (y <= 0) is rejected and leaves the hero in
            // place.
            if (oldPosY <= 0) {
                oldPosY = ((GameObject) hero).posY;
                return;
            }

            try {
                // When the map reports the candidate blocked, the coordinate is restored and
                // hero.move(0, -8) is tried. If that returns true, path-following ends and the
                // method returns. Otherwise wasMoving is cleared, so no final move is made.
                if (Camera.isBlocked(oldPosX, oldPosY, 2)) {
                    oldPosY = ((GameObject) hero).posY;
                    if (hero.move(0, -8)) {
                        hero.followingPath = false;
                        return;
                    }
                    wasMoving = false;
                }
            } catch (Exception e) {
                oldPosY = ((GameObject) hero).posY;
                e.printStackTrace();
            }
        } else if (MainCanvas.keyTapped[8]) {
            if (hero.isSolid()) {
                confirmCancelShop();
                return;
            }

            focusNearest = false;
            clearFocusOnTrigger();
            autoWalking = false;
            canceled = true;
            wasMoving = true;
            hero.direction = 0;

            oldPosX = ((GameObject) hero).posX;
            hero.path = null;

            oldPosY = (short) (((GameObject) hero).posY + move);
            // The lower bound is the map height in pixels, rows*16. A candidate beyond it is
            // rejected.
            if (oldPosY > Camera.rows * 16) {
                oldPosY = ((GameObject) hero).posY;
                return;
            }
            try {
                if (Camera.isBlocked(oldPosX, oldPosY, 2)) {
                    oldPosY = ((GameObject) hero).posY;
                    if (hero.move(0, 8)) {
                        hero.followingPath = false;
                        return;
                    }
                    wasMoving = false;
                }
            } catch (Exception e) {
                oldPosY = ((GameObject) hero).posY;
                e.printStackTrace();
            }
        } else if (MainCanvas.keyTapped[4]) {
            if (hero.isSolid()) {
                confirmCancelShop();
                return;
            }
            focusNearest = false;
            clearFocusOnTrigger();
            autoWalking = false;
            canceled = true;
            wasMoving = true;
            hero.direction = 2;

            oldPosX = (short) (((GameObject) hero).posX - move);
            oldPosY = ((GameObject) hero).posY;
            hero.path = null;
            // The left edge uses the same rule as the top: x <= 0 is rejected.
            if (oldPosX <= 0) {
                oldPosX = ((GameObject) hero).posX;
                return;
            }
            try {
                if (Camera.isBlocked(oldPosX, oldPosY, 2)) {
                    oldPosX = ((GameObject) hero).posX;
                    if (hero.move(-8, 0)) {
                        hero.followingPath = false;
                        return;
                    }
                    wasMoving = false;
                }
            } catch (Exception e) {
                oldPosX = ((GameObject) hero).posX;
                e.printStackTrace();
            }
        } else if (MainCanvas.keyTapped[6]) {
            if (hero.isSolid()) {
                confirmCancelShop();
                return;
            }
            focusNearest = false;
            clearFocusOnTrigger();
            autoWalking = false;
            canceled = true;
            wasMoving = true;
            hero.direction = 3;
            oldPosY = ((GameObject) hero).posY;
            hero.path = null;
            oldPosX = (short) (((GameObject) hero).posX + move);
            // The right edge rejects x equal to or beyond the map width columns*16, while the
            // bottom edge allows a value equal to rows*16.
            if (oldPosX >= Camera.columns * 16) {
                oldPosX = ((GameObject) hero).posX;
                return;
            }
            try {
                if (Camera.isBlocked(oldPosX, oldPosY, 2)) {
                    oldPosX = ((GameObject) hero).posX;
                    if (hero.move(8, 0)) {
                        hero.followingPath = false;
                        return;
                    }
                    wasMoving = false;
                }
            } catch (Exception e) {
                oldPosX = ((GameObject) hero).posX;
                e.printStackTrace();
            }
        }

        // A frozen hero still turns and has its candidate worked out, but does not move.
        if (hero.frozen) {
            return;
        }
        if (canceled) {
            if (isPaused()) {
                return;
            }
        }

        // Clamps the candidate to the map before the move. When both sync flags allow, the server
        // sync position is set to the same point.
        if (wasMoving) {
            hero.idle = false;
            if (oldPosX < 0) {
                oldPosX = ((GameObject) hero).posX;
            }
            if (oldPosY < 0) {
                oldPosY = ((GameObject) hero).posY;
            }
            if (oldPosX > Camera.columns * 16) {
                oldPosX = ((GameObject) hero).posX;
            }
            if (oldPosY > Camera.rows * 16) {
                oldPosX = ((GameObject) hero).posY;
            }

            hero.move(oldPosX, oldPosY);

            if (syncPosition && moveSyncMode == 1) {
                hero.syncX = oldPosX;
                hero.syncY = oldPosY;
            }
            hero.followingPath = false;
            moveCount++;
        }
    }
}
