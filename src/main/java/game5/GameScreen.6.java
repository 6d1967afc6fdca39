/*
 * Runs the main gameplay screen: it reacts to menu events, cycles targets, searches grid paths and
 * moves the player's character with the direction keys. onEvent receives MenuItem2 callbacks by
 * integer id, and several cases build new MenuItem2 objects that point back at this screen with a
 * later id. A unit dialog therefore advances as a chain 5 → 11 → 12 → 13, passing one UnitStats
 * object along as params. Much state is static and shared, such as instance (the player), mapGrid,
 * the record lists and the dialog lines in aItemsName and aItemsID. findPath refills mapGrid from
 * WorldMap.tiles on each call, and handleMoveKeys refreshes key states through
 * GameCanvas.updateKey before testing them.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Màn hình chính của game (gameplay).
 * Xử lý menu hành động, chọn mục tiêu, tìm đường và di chuyển bằng phím.
 */
public final class GameScreen extends BaseScreen implements ActionHandler {

    public static String statusText;
    public int cameraX;
    public int cameraY;
    public int cameraTargetX;
    public int cameraTargetY;
    public int cameraSpeed;
    public int shakeTime;
    public int[] directionOffsets = {-1, 2, 1, -2};
    public int selectedIndex = -1;
    public static String noticeText;
    public static int menuId;
    public static int menuCount;
    public static boolean soundOn;
    public static boolean vibrateOn;
    /** Danh sách đối tượng trên map. */
    public ObjectList units = new ObjectList();
    public static ObjectList npcList;
    public ObjectList effectList = new ObjectList();
    public boolean paused = false;
    public boolean touched;
    public static ObjectList tabItems;
    public int selectedSlot;
    public static byte mapType;
    public static int zoneId;
    public static int mapId;
    public static int regionId;
    public PacketSender inventory = PacketSender.getInstance();
    public int[] keyCodes;
    public int[] keyStates;
    public static ObjectList notifications;
    public static Image arrowImage;
    public static Image shadowImage;
    public boolean panelOpen = false;
    public boolean panelDirty;
    public InfoPanel panel = new InfoPanel();
    public boolean confirming;
    public static Image[] iconImages;
    public static Image hpBarImage;
    public static Image mpBarImage;
    public static Image expBarImage;
    public static Image barFrameImage;
    public static Image avatarFrameImage;
    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image menuBackImage;
    public static ObjectList buffList;
    public int lastTick;
    private boolean cyclingTarget;
    public static long lastActionTime;
    /** Trạng thái lần tìm đường gần nhất. */
    public static int pathState;
    /** Đối tượng đang được chọn. */
    public Actor2 hero;
    /** Các dòng hội thoại đang hiển thị lần lượt. */
    public static String[] aItemsName;
    /** Chỉ số dòng hội thoại hiện tại. */
    public static byte aItemsID;
    public static byte openPhase;
    /**
     * Together with recordMove, the value 1 makes key movement store each new position in
     * instance.lastX and lastY.
     */
    public static byte moveMode;
    /**
     * When set while the player already has a path, key movement is ignored; cases 0, 106 and 107
     * clear it.
     */
    public static boolean busy;
    public static boolean showNames;
    public int comboCount;
    /**
     * Dialog records offered for a selected unit of type 0; an entry matches when its minDist
     * equals the unit's group.
     */
    public static ObjectList cityRecords;
    /**
     * Dialog records for type 2, matched when maxDist equals the unit's group.
     */
    public static ObjectList extraList;
    /**
     * Dialog records for type 1, matched on maxDist; finishing one sets questFinished.
     */
    public static ObjectList eventRecords;
    public static ImageFrame topFrame;
    public static ImageFrame bottomFrame;
    public static ImageFrame sideFrame;
    public static int rOpen;
    /**
     * Supplies the param and kind that case 17 passes to ResourceLoader.loadAction.
     */
    public MenuAction2 rCPointSize;
    public static Actor2 dialog;
    public MenuItem2 bg0;
    public MenuItem2 backCommand;
    public MenuItem2 bg1;
    public MenuItem2 confirmCommand;
    public static Popup popup;
    public static int dropCount;
    public static int zoneCount;
    public int lastZone;
    public static Session session;
    public static boolean autoRun;
    public static boolean recordMove;
    public ObjectList pathNodes;
    public static int[] colorTable;
    /**
     * Map-tile origin of mapGrid; findPath copies both values into byte offsets, so they must lie
     * in -128..127 to survive the cast.
     */
    public static int gridOriginY;
    public static int gridOriginX;
    /** Lưới ô dùng khi tìm đường. */
    public static byte[][] mapGrid;
    /**
     * Offset used by the last search; it is subtracted from map-tile coordinates to get grid
     * cells, so returned path cells are relative to it.
     */
    public static byte gridOffsetX;
    public static byte gridOffsetY;
    public static boolean questFinished;
    /**
     * Counts completed key steps; as a byte it wraps from 127 to -128.
     */
    public byte stepCount;
    /** Vị trí kế tiếp của nhân vật khi di chuyển bằng phím. */
    public short nextX;
    public short nextY;
    /** Nhân vật của người chơi. */
    public static Actor3 instance;
    public static ObjectList dropItems;
    public static int frameMode;
    /**
     * Cursor into units for round-robin target selection in case 7; it is left just past the last
     * picked unit so the next press continues from there.
     */
    public int atEnemyC;
    /**
     * Copied into TabMenuScreen.radarStarted and then cleared when case 1 opens that screen.
     */
    public boolean dPlaying;
    /**
     * When true, case 7 takes its target from pickTarget instead of cycling; every key step clears
     * it.
     */
    public boolean focusMillis;

    // ==================== PATHFINDING (GRID-BASED) ====================

    /**
     * Tìm đường trên lưới ô quanh vùng nhìn, mỗi bước ưu tiên ô gần đích nhất.
     *
     * @param startX X bắt đầu (tọa độ ô map)
     * @param startY Y bắt đầu (tọa độ ô map)
     * @param targetX X đích
     * @param targetY Y đích
     * @return Mảng short chứa các ô đi qua (x << 8 + y), hoặc null nếu không tìm được đường
     */
    private short[] findPath(int startX, int startY, int targetX, int targetY) {
        // A zero target coordinate on either axis counts as no target and yields null, as does any
        // exception thrown during the search.
        if (targetX != 0 && targetY != 0) {
            try {
                // Tile coordinates are scaled by 16 into pixels; if start and goal are within 16
                // pixels by MathUtil.distance, no path is built.
                if (MathUtil.distance(startX * 16, startY * 16, targetX * 16, targetY * 16) <= 16) {
                    return null;
                }
                if (!instance.hasRoute()) {
                    GameUtils.log("khong the tim duong ne " + instance.hasRoute());
                    return null;
                }

                // The byte cast keeps only the low 8 bits, so an origin of 130 would become -126.
                gridOffsetX = (byte) gridOriginX;
                gridOffsetY = (byte) gridOriginY;

                // Start and goal are shifted into grid-local cells; a goal outside the grid is
                // never reached, so such a search ends by the step limit or by running out of
                // cells.
                int fromX = startX - gridOffsetX;
                int fromY = startY - gridOffsetY;
                int toX = targetX - gridOffsetX;
                int toY = targetY - gridOffsetY;

                // Each search starts from a fresh grid: map tile value 2 becomes -1, which is
                // never expanded, and every other value becomes 0, meaning free; marks left by
                // earlier searches are overwritten.
                int rows = mapGrid.length;
                for (int gx = 0; gx < rows; gx++) {
                    for (int gy = 0; gy < mapGrid[gx].length; gy++) {
                        int index;
                        // Row-major index into WorldMap.tiles; cells whose index is not below
                        // tiles.length - 1 keep their old value. Example: width 50, offset (10,
                        // 4), cell (2, 3) gives (4+3)*50 + (10+2) = 362.
                        if ((index = (gridOffsetY + gy) * WorldMap.width + (gridOffsetX + gx)) < WorldMap.tiles.length - 1) {
                            if (WorldMap.tiles[index] == 2) {
                                mapGrid[gx][gy] = -1;
                            } else {
                                mapGrid[gx][gy] = 0;
                            }
                        }
                    }
                }

                // From here on, mark 1 is the start and a mark of 2 or more is the step at which a
                // cell was first reached; the walk back from the goal relies on neighbouring marks
                // differing by exactly one.
                int curX = fromX;
                int curY = fromY;
                short originX = (short) curX;
                short originY = (short) curY;

                // A start column outside the grid ends the search with null; a negative start row
                // throws, and the catch returns null.
                if (curX >= 0 && curX < mapGrid.length) {
                    if (curX < mapGrid.length && curY < mapGrid[curX].length) {
                        mapGrid[curX][curY] = 1;
                    }

                    // step is the mark given to cells reached in the current iteration; the start
                    // holds 1, so its neighbours get 2.
                    short step = 2;
                    int gridWidth = mapGrid.length;
                    int gridHeight = mapGrid[0].length;
                    int count = 0;

                    while (true) {
                        // Gives up after 100 expansions and sets pathState to 1, so routes needing
                        // more iterations return null.
                        if (++count > 100) {
                            if (pathState == 2) {
                                count = 0;
                            }
                            pathState = 1;
                            new StringBuffer("Cout DAY ROI COUNT------: ").append(count).toString();
                            return null;
                        }

                        // Each free orthogonal neighbour of the current cell is marked with step;
                        // the one with the smallest tileDistance to the goal becomes the next
                        // cell, and on a tie the earlier check wins in the order +x, -x, +y, -y.
                        int bestX = -1;
                        int bestY = -1;
                        if (curX + 1 < gridWidth && mapGrid[curX + 1][curY] == 0) {
                            mapGrid[curX + 1][curY] = (byte) step;
                            bestX = curX + 1;
                            bestY = curY;
                        }
                        if (curX - 1 >= 0 && mapGrid[curX - 1][curY] == 0) {
                            mapGrid[curX - 1][curY] = (byte) step;
                            if (bestX == -1 || tileDistance(bestX, bestY, toX, toY) > tileDistance(curX - 1, curY, toX, toY)) {
                                bestX = curX - 1;
                                bestY = curY;
                            }
                        }
                        if (curY + 1 < gridHeight && mapGrid[curX][curY + 1] == 0) {
                            mapGrid[curX][curY + 1] = (byte) step;
                            if (bestX == -1 || tileDistance(bestX, bestY, toX, toY) > tileDistance(curX, curY + 1, toX, toY)) {
                                bestX = curX;
                                bestY = curY + 1;
                            }
                        }
                        if (curY - 1 >= 0 && mapGrid[curX][curY - 1] == 0) {
                            mapGrid[curX][curY - 1] = (byte) step;
                            if (bestX == -1 || tileDistance(bestX, bestY, toX, toY) > tileDistance(curX, curY - 1, toX, toY)) {
                                bestX = curX;
                                bestY = curY - 1;
                            }
                        }

                        boolean stuck = true;
                        if (bestX != -1) {
                            stuck = false;
                            curX = bestX;
                            curY = bestY;
                        } else {
                            // With no free neighbour, the current cell moves to a far sentinel
                            // (1000, 1000), so its estimate is huge and any frontier cell in the
                            // scan below replaces it.
                            curY = 1000;
                            curX = 1000;
                        }

                        // Chọn ô đã đánh dấu còn hàng xóm trống có ước lượng tốt hơn
                        for (short gx = 0; gx < gridWidth; gx++) {
                            for (short gy = 0; gy < gridHeight; gy++) {
                                // A marked cell that still touches free space replaces the current
                                // choice when its mark plus distance is strictly lower than step
                                // plus the current distance; each hit updates both sides, so later
                                // cells must beat the best so far. Example: step 6 at distance 5
                                // gives 11, so a cell marked 3 at distance 4 (total 7) takes over
                                // and step becomes 3.
                                if (mapGrid[gx][gy] > 1 && hasFreeNeighbor(gx, gy, mapGrid)
                                        && mapGrid[gx][gy] + tileDistance(gx, gy, toX, toY) < step
                                        + tileDistance(curX, curY, toX, toY)) {
                                    curX = gx;
                                    curY = gy;
                                    step = mapGrid[gx][gy];
                                    stuck = false;
                                }
                            }
                        }

                        // Reaching the goal rebuilds the route; marks are bytes, so a route
                        // needing 127 or more steps is refused.
                        if (curX == toX && curY == toY) {
                            if (step >= 127) {
                                return null;
                            }
                            int index = 0;
                            // The goal's mark equals step, so step slots are enough for every cell
                            // from the goal back toward the start.
                            short[] path = new short[step];
                            // Lần ngược từ đích về điểm xuất phát theo số bước giảm dần
                            while (true) {
                                // Each cell is packed as (x << 8) + y in grid-local coordinates,
                                // goal first; cell (3, 5) becomes 3*256 + 5 = 773. The start cell
                                // itself is not stored.
                                path[index] = (short) ((curX << 8) + curY);

                                // Moves to whichever neighbour carries a mark one lower, checked
                                // in the order +x, -x, +y, -y, which retraces the chain of
                                // increasing marks back to the start.
                                if (curX + 1 < gridWidth && mapGrid[curX + 1][curY] == mapGrid[curX][curY] - 1) {
                                    curX = (short) (curX + 1);
                                } else if (curX - 1 >= 0 && mapGrid[curX - 1][curY] == mapGrid[curX][curY] - 1) {
                                    curX = (short) (curX - 1);
                                } else if (curY + 1 < gridHeight && mapGrid[curX][curY + 1] == mapGrid[curX][curY] - 1) {
                                    curY = (short) (curY + 1);
                                } else if (curY - 1 >= 0 && mapGrid[curX][curY - 1] == mapGrid[curX][curY] - 1) {
                                    curY = (short) (curY - 1);
                                }

                                if (curX == originX && curY == originY) {
                                    return path;
                                }
                                index++;
                            }
                        }

                        // stuck stays true only when neither a neighbour nor a frontier cell was
                        // found, meaning every reachable cell is used up without touching the
                        // goal.
                        if (stuck) {
                            new StringBuffer("TOI DAY ROI------: ").append(bestX).toString();
                            return null;
                        }
                        // Cells reached next get a mark one higher than the current cell, whether
                        // it came from the neighbour step or from the frontier scan.
                        step++;
                    }
                }
                return null;
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * Kiểm tra ô (x,y) có hàng xóm trống hay không.
     */
    private static boolean hasFreeNeighbor(int x, int y, byte[][] grid) {
        // Returns true on the first orthogonal neighbour holding 0; blocked (-1) and already
        // marked cells do not count. Neighbour bounds are checked, but x and y themselves must lie
        // inside grid.
        if (x + 1 < grid.length && grid[x + 1][y] == 0) {
            return true;
        }
        if (x - 1 >= 0 && grid[x - 1][y] == 0) {
            return true;
        }
        if (y + 1 < grid[x].length && grid[x][y + 1] == 0) {
            return true;
        }
        if (y - 1 >= 0 && grid[x][y - 1] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Empties the notification list and the chat history; cases 72 and 73 call it when leaving for
     * the login screen, and both lists must already exist.
     */
    public static void clearMessages() {
        notifications.clear();
        ChatManager.history.clear();
    }

    // ==================== INTERACTION & EVENT HANDLING ====================

    /**
     * Xử lý sự kiện menu và hành động của game.
     *
     * @param index Chỉ số sự kiện từ MenuItem2
     * @param params Tham số kèm theo
     */
    public final void onEvent(int index, Object params) {

        GameUtils.log("index perfom gamescr " + index);
        // Dispatches on the id a MenuItem2 was built with; ids 11, 12, 13 and 14 expect a
        // UnitStats in params, and most cases that use hero assume it is set.
        switch (index) {
            case 0:
                // Leaves the map for the loading screen: drops the session, clears busy and
                // Actor3.ready, and empties ground items, floating texts, drops, both effect
                // layers and the unit list, so nothing from the old map remains.
                LoadingScreen.getInstance().activate();
                session = null;
                busy = false;
                Actor3.ready = false;
                DropManager.groundItems.clear();
                DropManager.floatingTexts.clear();
                dropItems.clear();
                EffectPlayer.backLayer.reset();
                EffectPlayer.frontLayer.reset();
                units.clear();
                return;

            case 1: {
                // While the map reports loaded, only a short menu with bg0, plus bg1 unless
                // compactMenu is set, is shown; otherwise the tab menu screen opens with this
                // screen as its previous one.
                if (WorldMap.isLoaded()) {
                    ObjectList itemA = new ObjectList();
                    itemA.add(bg0);
                    if (!GameCanvas.compactMenu) {
                        itemA.add(bg1);
                    }
                    GameCanvas.menu.setItems(itemA);
                    return;
                }
                // Typed name and value are cleared only while the player is alive, so after death
                // earlier input is kept.
                if (!instance.isDead()) {
                    TabMenuScreen.inputName = "";
                    TabMenuScreen.inputValue = "";
                }
                TabMenuScreen.openedFromGame = true;
                TabMenuScreen.getInstance().setPrevious(this);
                // dPlaying is handed to the tab screen and then cleared here, so the flag moves
                // over instead of staying set on both screens.
                TabMenuScreen.getInstance().radarStarted = dPlaying;
                dPlaying = false;
                TabMenuScreen.getInstance().items = tabItems;
                TabMenuScreen.getInstance().menuId = menuId;
                TabMenuScreen.getInstance().menuCount = menuCount;
                showScreen(false);
                return;
            }

            case 2:
                performAction();
                return;

            case 3:
                // Opens the info panel; only in debug mode is it expanded, and that path returns
                // instead of breaking out of the switch.
                panelOpen = true;
                panel.open();
                if (GameUtils.debug) {
                    panel.expanded = true;
                    return;
                }
                break;

            case 4:
                GameCanvas.closeMenu();
                return;

            case 5: {
                // Units of type 0, 1 or 2 get a two-item menu: Interact fires case 10, and the
                // task entry fires case 11 with a UnitStats holding the group in rangeA, the angle
                // in rangeB and the type in valueA. Any other type sends its group straight away.
                if (hero != null) {
                    if (hero.getType() != 1 && hero.getType() != 2 && hero.getType() != 0) {
                        PacketSender.getInstance().sendShortId(hero.getGroup());
                    } else {
                        ObjectList aqMenuCopy = new ObjectList();
                        UnitStats attackNN = new UnitStats();
                        attackNN.rangeA = hero.getGroup();
                        attackNN.rangeB = hero.getAngle();
                        attackNN.valueA = hero.getType();
                        MenuItem2 mi = new MenuItem2(Strings.interact, this, 10);
                        MenuItem2 mi2 = new MenuItem2(Strings.taskLabel, this, 11, attackNN);
                        aqMenuCopy.add(mi);
                        aqMenuCopy.add(mi2);
                        GameCanvas.menu.setItems(aqMenuCopy);
                    }
                }
                GameCanvas.closeMenu();
                return;
            }

            case 6:
                return;

            // Chọn mục tiêu kế tiếp trên màn hình
            case 7: {
                cyclingTarget = false;
                int totalSearched = 0;
                // No target change happens while a dialog actor is set.
                if (dialog != null) {
                    return;
                }
                // With option flag 0 on, the player not locked, the map not paused and focusMillis
                // set, the target comes from pickTarget; it is taken only if available, enabled
                // and no dialog is open.
                if (!instance.locked && GameCanvas.options.flags[0] && !WorldMap.paused && focusMillis) {
                    Actor2 selectedNPC;
                    if ((selectedNPC = pickTarget()) != null && selectedNPC.isAvailable()
                            && GameCanvas.currentDialog == null && selectedNPC.isEnabled()) {
                        hero = selectedNPC;
                    }
                    return;
                }
                // Otherwise units are scanned round-robin from atEnemyC, at most size + 1 probes,
                // skipping empty slots, the current target, the player, off-screen units, kind-1
                // units that canAct, and kinds not unlocked in options.
                do {
                    if (atEnemyC >= units.size()) {
                        atEnemyC = 0;
                        if (units.size() == 0) {
                            return;
                        }
                    }
                    Actor2 candidate;
                    if ((candidate = (Actor2) units.get(atEnemyC)) != null && candidate != hero && candidate != instance
                            && isOnScreen(candidate)
                            && (candidate.kind != 1 || !candidate.canAct())
                            && GameCanvas.options.isUnlocked(candidate.kind)) {
                        // Kind-1 units with power 8, 5 or 1 are passed over, but the cursor still
                        // moves past them, so the next press tries the following unit.
                        if (candidate.kind == 1) {
                            if (candidate.getPower() != 8 && candidate.getPower() != 5 && candidate.getPower() != 1
                                    && candidate.isEnabled()) {
                                hero = candidate;
                            }
                            atEnemyC++;
                        } else {
                            if (candidate.isEnabled()) {
                                hero = candidate;
                            }
                            atEnemyC++;
                        }
                        // Wraps the cursor after the last unit. Example: with 3 units and atEnemyC
                        // at 2, a hit moves it to 3, which resets it to 0.
                        if (atEnemyC >= units.size()) {
                            atEnemyC = 0;
                            return;
                        }
                        return;
                    }
                    atEnemyC++;
                    totalSearched++;
                    if (atEnemyC >= units.size()) {
                        atEnemyC = 0;
                    }
                } while (totalSearched <= units.size());
                return;
            }

            case 9:
                return;

            case 10:
                // Needs hero set; sends its group and closes the menu.
                PacketSender.getInstance().sendShortId(hero.getGroup());
                GameCanvas.closeMenu();
                return;

            case 11: {
                UnitStats heroDataTextBox;
                // valueA chooses the record list: 0 matches cityRecords on minDist, 2 matches
                // extraList and 1 matches eventRecords on maxDist, each against the selected
                // unit's group. Each match becomes a case-12 item whose UnitStats keeps the list
                // index in valueB.
                if ((heroDataTextBox = (UnitStats) params) != null) {
                    if (heroDataTextBox.valueA == 0 && cityRecords.size() > 0) {
                        ObjectList aqMenuCopy = new ObjectList();
                        for (int i = 0; i < cityRecords.size(); i++) {
                            MenuAction attack1;
                            if ((attack1 = (MenuAction) cityRecords.get(i)) != null && attack1.minDist == hero.getGroup()) {
                                UnitStats attackNN = new UnitStats();
                                attackNN.valueA = heroDataTextBox.valueA;
                                attackNN.rangeB = heroDataTextBox.rangeB;
                                attackNN.rangeA = hero.getGroup();
                                attackNN.valueB = i;
                                aqMenuCopy.add(new MenuItem2(Strings.taskLabel + " " + attack1.hint, this, 12, attackNN));
                            }
                        }
                        // A single match is started at once without a menu; zero or several
                        // matches go to GameCanvas.menu.show.
                        if (aqMenuCopy.size() == 1) {
                            MenuItem2 alx;
                            if ((alx = (MenuItem2) aqMenuCopy.get(0)) != null) {
                                alx.activate();
                            }
                        } else {
                            GameCanvas.menu.show(aqMenuCopy, -1, -1, heroDataTextBox.title, heroDataTextBox.rangeB);
                        }
                    }
                    if (heroDataTextBox.valueA == 2 && extraList.size() > 0) {
                        ObjectList aqMenuCopy = new ObjectList();
                        for (int i = 0; i < extraList.size(); i++) {
                            MenuAction attack1;
                            if ((attack1 = (MenuAction) extraList.get(i)) != null && attack1.maxDist == hero.getGroup()) {
                                UnitStats attackNN = new UnitStats();
                                attackNN.valueA = heroDataTextBox.valueA;
                                attackNN.rangeB = heroDataTextBox.rangeB;
                                attackNN.valueB = i;
                                attackNN.rangeA = hero.getGroup();
                                aqMenuCopy.add(new MenuItem2(Strings.taskLabel + " " + attack1.hint, this, 12, attackNN));
                            }
                        }
                        if (aqMenuCopy.size() == 1) {
                            MenuItem2 alx;
                            if ((alx = (MenuItem2) aqMenuCopy.get(0)) != null) {
                                alx.activate();
                            }
                        } else {
                            GameCanvas.menu.show(aqMenuCopy, -1, -1, heroDataTextBox.title, heroDataTextBox.rangeB);
                        }
                    }
                    if (heroDataTextBox.valueA == 1 && eventRecords.size() > 0) {
                        ObjectList aqMenuCopy = new ObjectList();
                        for (int i = 0; i < eventRecords.size(); i++) {
                            MenuAction attack1;
                            if ((attack1 = (MenuAction) eventRecords.get(i)) != null && attack1.maxDist == hero.getGroup()) {
                                UnitStats attackNN = new UnitStats();
                                attackNN.valueA = heroDataTextBox.valueA;
                                attackNN.rangeB = heroDataTextBox.rangeB;
                                attackNN.valueB = i;
                                attackNN.rangeA = hero.getGroup();
                                aqMenuCopy.add(new MenuItem2(Strings.taskLabel + " " + attack1.hint, this, 12, attackNN));
                            }
                        }
                        if (aqMenuCopy.size() != 1) {
                            GameCanvas.menu.show(aqMenuCopy, -1, -1, heroDataTextBox.title, heroDataTextBox.rangeB);
                            return;
                        }
                        MenuItem2 alx;
                        if ((alx = (MenuItem2) aqMenuCopy.get(0)) != null) {
                            alx.activate();
                            return;
                        }
                    }
                }
                break;
            }

            case 12: {
                // Looks the record up again by the index in valueB and checks it still belongs to
                // the selected unit. It then overwrites valueB with the record's menuId, so from
                // here on valueB is the id sent to the server, not a list index.
                UnitStats dataTextBox = (UnitStats) params;
                // Clearing the previous dialog means that, when no record matches or valueA is 2,
                // no prompt is shown below.
                aItemsName = null;
                aItemsID = 0;
                if (dataTextBox.valueA == 0) {
                    MenuAction attack;
                    if ((attack = (MenuAction) cityRecords.get(dataTextBox.valueB)) != null
                            && attack.minDist == hero.getGroup()) {
                        // Type 0 shows the record's pending lines; type 1 further down shows its
                        // results lines.
                        aItemsName = new String[attack.pending.size()];
                        dataTextBox.valueB = attack.menuId;
                        dataTextBox.title = attack.hint;
                        dataTextBox.kind = attack.mode;
                        dataTextBox.flagsA = attack.state;
                        for (int i = 0; i < aItemsName.length; i++) {
                            String ase;
                            if ((ase = (String) attack.pending.get(i)) != null) {
                                aItemsName[i] = ase;
                            }
                        }
                    }
                } else if (dataTextBox.valueA == 2) {
                    MenuAction attack;
                    if ((attack = (MenuAction) extraList.get(dataTextBox.valueB)) != null
                            && attack.maxDist == hero.getGroup()) {
                        dataTextBox.valueB = attack.menuId;
                        dataTextBox.title = attack.hint;
                        dataTextBox.subtitle = attack.label;
                        dataTextBox.kind = attack.mode;
                        dataTextBox.flagsA = attack.state;
                        // Type 2 has no line sequence: the label appears as a chat bubble over the
                        // unit, and aItemsName stays null, so no prompt follows.
                        showChat(hero, attack.label, 100);
                    }
                } else {
                    MenuAction attack;
                    if (dataTextBox.valueA == 1 && (attack = (MenuAction) eventRecords.get(dataTextBox.valueB)) != null
                            && attack.maxDist == hero.getGroup()) {
                        aItemsName = new String[attack.results.size()];
                        dataTextBox.valueB = attack.menuId;
                        dataTextBox.title = attack.hint;
                        dataTextBox.subtitle = attack.label;
                        dataTextBox.kind = attack.mode;
                        dataTextBox.flagsA = attack.state;
                        for (int i = 0; i < aItemsName.length; i++) {
                            String ase;
                            if ((ase = (String) attack.results.get(i)) != null) {
                                aItemsName[i] = ase;
                            }
                        }
                    }
                }
                if (aItemsName != null) {
                    // Shows the first line with a Next item that fires case 13, carrying the same
                    // UnitStats.
                    GameCanvas.showPrompt(aItemsName[aItemsID], new MenuItem2(Strings.nextLabel, this, 13, dataTextBox), hero.getAngle());
                    return;
                }
                break;
            }

            // Hiển thị lần lượt các dòng hội thoại, hết dòng thì gửi yêu cầu
            case 13: {
                UnitStats dataTextBox;
                // Each Next press shows the following line; once aItemsID passes the last index,
                // the dialog ends and sendByteTwoShorts goes out with valueB and kind. Example:
                // with 3 lines, indexes 0, 1 and 2 are shown, and the next press makes it 3, which
                // is above 2.
                if ((dataTextBox = (UnitStats) params).valueA == 0) {
                    aItemsID++;
                    if (aItemsID > aItemsName.length - 1) {
                        // For type 0 the first byte is 1 when flagsA is 3 and 0 otherwise; type 1
                        // always sends 1.
                        if (dataTextBox.flagsA == 3) {
                            PacketSender.getInstance().sendByteTwoShorts(1, dataTextBox.valueB, dataTextBox.kind);
                            GameCanvas.closeMenu();
                        } else {
                            PacketSender.getInstance().sendByteTwoShorts(0, dataTextBox.valueB, dataTextBox.kind);
                            GameCanvas.closeMenu();
                        }
                    } else {
                        GameCanvas.showPrompt(aItemsName[aItemsID], new MenuItem2(Strings.nextLabel, this, 13, dataTextBox), hero.getAngle());
                    }
                }
                if (dataTextBox.valueA == 1) {
                    aItemsID++;
                    if (aItemsID > aItemsName.length - 1) {
                        // Finishing a type-1 dialog also sets questFinished.
                        questFinished = true;
                        GameCanvas.closeMenu();
                        PacketSender.getInstance().sendByteTwoShorts(1, dataTextBox.valueB, dataTextBox.kind);
                    } else {
                        GameCanvas.showPrompt(aItemsName[aItemsID], new MenuItem2(Strings.nextLabel, this, 13, dataTextBox), hero.getAngle());
                    }
                }
                if (dataTextBox.valueA == 2) {
                    // Type 2 only forwards its subtitle to GameCanvas.setKeyFlag.
                    GameCanvas.setKeyFlag(dataTextBox.subtitle);
                    return;
                }
                break;
            }

            case 14: {
                UnitStats dataTextBox = (UnitStats) params;
                // Sends the same request as a finished type-0 dialog whose flagsA is not 3,
                // without showing any lines.
                PacketSender.getInstance().sendByteTwoShorts(0, dataTextBox.valueB, dataTextBox.kind);
                GameCanvas.closeMenu();
                return;
            }

            case 15:
                if (hero != null) {
                    GameCanvas.openChat(hero.getName(), "", true);
                    return;
                }
                break;

            case 16:
                PacketSender.getInstance().sendByteStringRequest((byte) 0, hero.getName());
                return;

            case 17: {
                MenuAction2 action;
                // The loaded action is installed on the menu bar only when loading returns one;
                // openPhase and rOpen are reset either way.
                if ((action = ResourceLoader.loadAction(rCPointSize.param, (byte) rCPointSize.kind)) != null) {
                    GameCanvas.menuBar.setAction(false, action);
                }
                if (rOpen > 40) {
                    rOpen = 40;
                }
                openPhase = 0;
                rOpen = 0;
                return;
            }

            case 19:
                if (hero != null) {
                    // A dead selected unit runs performAction instead of requesting its details.
                    if (hero.isDead()) {
                        performAction();
                        return;
                    }
                    inventory.requestDetail(hero.index);
                    return;
                }
                break;

            case 20:
                // Closing the panel puts the back command on the left soft key and removes the
                // right and centre commands.
                panelOpen = false;
                leftCommand = backCommand;
                rightCommand = null;
                centerCommand = null;
                return;

            case 21:
                openMainMenu();
                return;

            case 22:
                // Cases 22 to 24 each send a different request about the selected unit by its
                // index; hero must be set.
                PacketSender.getInstance().sendActorRequest((byte) 1, hero.index, (short) -1, "");
                return;

            case 23:
                PacketSender.getInstance().getHero((byte) 0, hero.index);
                return;

            case 24:
                PacketSender.getInstance().sendActorAction((byte) 1, hero.index);
                return;

            case 25:
                return;

            case 26:
                return;

            case 72:
                GameCanvas.closeMenu();
                // Returns to login, stopping sound and clearing the map and messages, unless the
                // login screen is already current.
                if (GameCanvas.currentScreen != LoginScreen.getInstance()) {
                    SoundPlayer.getInstance().stop();
                    clearMap();
                    clearMessages();
                    LoginScreen.getInstance().activate();
                    return;
                }
                break;

            case 73:
                // Same as case 72 without the current-screen check; it also ends the confirmation
                // state.
                confirmCommand = null;
                GameCanvas.closeMenu();
                SoundPlayer.getInstance().stop();
                clearMap();
                clearMessages();
                LoginScreen.getInstance().activate();
                confirming = false;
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
                // Goes to login without clearing the map or messages; case 107 does the same and
                // also stops sound.
                GameCanvas.closeMenu();
                busy = false;
                Actor3.ready = false;
                LoginScreen.getInstance().activate();
                return;

            case 107:
                GameCanvas.closeMenu();
                busy = false;
                Actor3.ready = false;
                SoundPlayer.getInstance().stop();
                LoginScreen.getInstance().activate();
                return;

            case 108:
                // Asks for a reset and closes the menu.
                PacketSender.getInstance().sendReset();
                GameCanvas.closeMenu();
                break;

            default:
                break;
        }
    }

    /**
     * Vẽ các thành phần UI đặc biệt.
     *
     * @param g Đối tượng vẽ
     * @param compInfo ID thành phần vẽ (90 = hiệu ứng)
     * @param filter Tọa độ thứ nhất
     * @param alpha Tọa độ thứ hai
     * @param compId Id hiệu ứng dạng chuỗi
     */
    public final void paint(ScaledGraphics g, int compInfo, int filter, int alpha, Object compId) {
        Object img = null;
        switch (compInfo) {
            case 90:
                // Only id 90 draws anything: compId must be a numeric string, which is parsed as a
                // short effect id, and filter and alpha follow it into EffectPlayer.drawEffect. A
                // non-numeric string throws NumberFormatException.
                EffectPlayer.drawEffect(g, Short.parseShort((String) compId), filter, alpha);
                break;
            default:
                break;
        }
    }

    // ==================== DI CHUYỂN BẰNG PHÍM ====================

    /**
     * Di chuyển nhân vật theo phím hướng (2 lên, 8 xuống, 4 trái, 6 phải).
     */
    private void handleMoveKeys() {
        // Key movement is ignored while a popup, dialog, info panel or on-screen keyboard is open,
        // while the player cannot move or has state 3, while a path runs with busy set, and while
        // Actor3.ready is set.
        if (popup != null) {
            return;
        }
        if (!instance.canMove()) {
            return;
        }
        if (GameCanvas.currentDialog != null) {
            return;
        }
        if (panelOpen) {
            return;
        }
        if (GameCanvas.keyboard.visible) {
            return;
        }
        if (((PlayerCharacter) instance).state == 3) {
            return;
        }
        if (busy && instance.path != null) {
            return;
        }
        if (Actor3.ready) {
            return;
        }
        // Refreshes the four direction keys before reading keyPressed; only one direction acts per
        // call, with priority up, down, left, right.
        GameCanvas.updateKey(2);
        GameCanvas.updateKey(4);
        GameCanvas.updateKey(6);
        GameCanvas.updateKey(8);
        int moved = 0;
        int pressed = 0;
        short speed = instance.speed;
        if (GameCanvas.keyPressed[2]) {
            // A dead player's key press goes to onDeadMove instead of moving.
            if (instance.isDead()) {
                onDeadMove();
                return;
            }
            // A manual step cancels focus, the current target, auto-run and any existing path.
            focusMillis = false;
            clearTarget();
            autoRun = false;
            moved = 1;
            pressed = 1;
            // Direction codes used here: 1 up, 0 down, 2 left, 3 right.
            instance.direction = 1;
            nextX = ((Actor2) instance).x;
            nextY = (short) (((Actor2) instance).y - speed);
            instance.path = null;
            // A target at or above the top edge is refused. Example: speed 4 at y = 3 gives nextY
            // = -1, so the player stays put and the method returns.
            if (nextY <= 0) {
                nextY = ((Actor2) instance).y;
                return;
            }
            try {
                // On a tile of type 2 the position is restored and instance.move(0, -8) is tried;
                // if it returns true the step ends there, otherwise moved is cleared and no move
                // follows below.
                if (WorldMap.hasTileType(nextX, nextY, 2)) {
                    nextY = ((Actor2) instance).y;
                    if (instance.move(0, -8)) {
                        instance.stepPending = false;
                        return;
                    }
                    moved = 0;
                }
            } catch (Exception e) {
                // If the tile lookup throws, the coordinate is restored and the step continues
                // with the unchanged position.
                nextY = ((Actor2) instance).y;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyPressed[8]) {
            if (instance.isDead()) {
                onDeadMove();
                return;
            }
            focusMillis = false;
            clearTarget();
            autoRun = false;
            moved = 1;
            pressed = 1;
            instance.direction = 0;
            nextX = ((Actor2) instance).x;
            instance.path = null;
            nextY = (short) (((Actor2) instance).y + speed);
            // The lower limit is the map height in pixels at 16 per tile; for example, 30 tiles
            // gives 480.
            if (nextY > WorldMap.height * 16) {
                nextY = ((Actor2) instance).y;
                return;
            }
            try {
                if (WorldMap.hasTileType(nextX, nextY, 2)) {
                    nextY = ((Actor2) instance).y;
                    if (instance.move(0, 8)) {
                        instance.stepPending = false;
                        return;
                    }
                    moved = 0;
                }
            } catch (Exception e) {
                nextY = ((Actor2) instance).y;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyPressed[4]) {
            if (instance.isDead()) {
                onDeadMove();
                return;
            }
            focusMillis = false;
            clearTarget();
            autoRun = false;
            moved = 1;
            pressed = 1;
            instance.direction = 2;
            nextX = (short) (((Actor2) instance).x - speed);
            nextY = ((Actor2) instance).y;
            instance.path = null;
            if (nextX <= 0) {
                nextX = ((Actor2) instance).x;
                return;
            }
            try {
                if (WorldMap.hasTileType(nextX, nextY, 2)) {
                    nextX = ((Actor2) instance).x;
                    if (instance.move(-8, 0)) {
                        instance.stepPending = false;
                        return;
                    }
                    moved = 0;
                }
            } catch (Exception e) {
                nextX = ((Actor2) instance).x;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyPressed[6]) {
            if (instance.isDead()) {
                onDeadMove();
                return;
            }
            focusMillis = false;
            clearTarget();
            autoRun = false;
            moved = 1;
            pressed = 1;
            instance.direction = 3;
            nextY = ((Actor2) instance).y;
            instance.path = null;
            nextX = (short) (((Actor2) instance).x + speed);
            // The right limit is the map width in pixels; for example, a width of 40 tiles refuses
            // any nextX of 640 or more.
            if (nextX >= WorldMap.width * 16) {
                nextX = ((Actor2) instance).x;
                return;
            }
            try {
                if (WorldMap.hasTileType(nextX, nextY, 2)) {
                    nextX = ((Actor2) instance).x;
                    if (instance.move(8, 0)) {
                        instance.stepPending = false;
                        return;
                    }
                    moved = 0;
                }
            } catch (Exception e) {
                nextX = ((Actor2) instance).x;
                e.printStackTrace();
            }
        }
        // A frozen player keeps the effects set above, such as direction and the cleared target,
        // but does not move.
        if (instance.frozen) {
            return;
        }
        // isBlocked can still cancel a step after the tile checks.
        if (pressed != 0 && isBlocked()) {
            return;
        }
        if (moved != 0) {
            instance.autoMove = false;
            // Giữ vị trí mới trong phạm vi bản đồ
            if (nextX < 0) {
                nextX = ((Actor2) instance).x;
            }
            if (nextY < 0) {
                nextY = ((Actor2) instance).y;
            }
            if (nextX > WorldMap.width * 16) {
                nextX = ((Actor2) instance).x;
            }
            if (nextY > WorldMap.height * 16) {
                nextY = ((Actor2) instance).y;
            }
            instance.move(nextX, nextY);
            if (recordMove && moveMode == 1) {
                instance.lastX = nextX;
                instance.lastY = nextY;
            }
            // stepPending is cleared after every completed key step, and stepCount grows by one.
            instance.stepPending = false;
            stepCount++;
        }
    }
}
