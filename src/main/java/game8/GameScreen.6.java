package game8;

import javax.microedition.lcdui.Image;

/**
 * The main map screen. Menu entries call handleCommand with their numeric id, the keypad moves the
 * player's unit, and findPath routes over a tile window. Most state is static and shared with
 * other screens.
 */
public final class GameScreen extends BaseScreen implements EventHandler {
    public static String message;
    public int cameraX;
    public int cameraY;
    public int cameraWidth;
    public int cameraHeight;
    public int cursorX;
    public int cursorY;
    public int[] dirDx = {-1, 2, +1, -2};
    public int selectedIndex = -1;
    public static String mapName;
    public static int savedListPage;
    public static int savedListIndex;
    public static boolean showNames;
    public static boolean showEffects;
    public ObjectList itemList = new ObjectList();
    public static ObjectList npcList;
    public ObjectList pendingList = new ObjectList();
    public boolean dirty = false;
    public boolean attackQueued;
    public static ObjectList savedList;
    public int selectTimer;
    public static byte zoneType;
    public static int viewMode;
    public static int scrollX;
    public static int scrollY;
    public ServerSender sender = ServerSender.getInstance();
    public int[] partyIds;
    public int[] skillIds;
    public static ObjectList monsterList;
    public static Image shadowImage;
    public static Image arrowImage;
    public boolean autoFight = false;
    public boolean autoMove;
    public ButtonBar buttonBar = new ButtonBar();
    public boolean waitingExit;
    public static Image[] iconImages;
    public static Image hpBarImage;
    public static Image mpBarImage;
    public static Image expBarImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image focusImage;
    public static Image cursorImage;
    public static Image menuImage;
    public static ObjectList pendingTasks;
    public int idleTimer;
    private boolean inited;
    public static long lastActionTime;
    public static int mapId;
    public GameObject selectedUnit;
    public static String[] dialogLines;
    public static byte dialogIndex;
    public static byte pendingState;
    public static byte clickState;
    public static boolean allowSelect;
    public static boolean chatVisible;
    public int refreshTick;
    public static ObjectList questList;
    public static ObjectList pathList;
    public static ObjectList taskList;
    public static ObjectTable camera;
    public static ObjectTable currentMap;
    public static ObjectTable overlayTable;
    public static int jumpLevel;
    public ChoiceAction choice;
    public static GameObject targetUnit;
    public UiLabel menuLabel;
    public UiLabel actionBar;
    public UiLabel selectLabel;
    public UiLabel currentHandler;
    public static ModalPanel activePanel;
    public static int moveDelay;
    public static int waitTicks;
    public int targetTicks;
    public static Monster2 currentMonster;
    public static boolean canAttack;
    public static boolean canDefend;
    public ObjectList routeList;
    public static int[] colorTable;
    public static int searchTop;
    public static int searchLeft;
    public static byte[][] pathGrid;
    public static byte gridLeft;
    public static byte gridTop;
    public static boolean questComplete;
    public byte moveCount;
    public short targetX;
    public short targetY;
    public static BattleScreen world;
    public static ObjectList effectList2;
    public static int frameCount;
    public int actionCount;
    public boolean reopenList;
    public boolean autoAttack;

    /**
     * Tim duong tren luoi o (grid) tu diem bat dau den diem dich,
     * tra ve danh sach o dang (x << 8) + y hoac null neu khong tim duoc.
     */
    private short[] findPath(int fromX, int fromY, int toX, int toY) {
        // A target on row 0 or column 0 always returns null.
        if (toX != 0 && toY != 0) {
            try {
                // Tile coordinates are scaled by 16 to pixels. A target within one tile of the
                // start needs no path.
                if (MathUtil.distance(fromX * 16, fromY * 16, toX * 16, toY * 16) <= 16) {
                    return null;
                }
                if (!world.canFindPath()) {
                    GameUtil.log("khong the tim duong ne " + world.canFindPath());
                    return null;
                }
                // The search window origin is narrowed to byte, so searchLeft and searchTop only
                // map correctly in the range -128 to 127. All indices into pathGrid are relative
                // to this origin.
                gridLeft = (byte) searchLeft;
                gridTop = (byte) searchTop;
                int startX = fromX - gridLeft;
                int startY = fromY - gridTop;
                int endX = toX - gridLeft;
                int endY = toY - gridTop;
                int width = pathGrid.length;
                // Danh dau o bi chan (-1) va o trong (0) tu ban do
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < pathGrid[x].length; y++) {
                        int tile;
                        // Cells are stored row-major, so the index is row times mapWidth plus
                        // column; with mapWidth 40, gridTop 3, y 2, gridLeft 5 and x 1 it is 5 *
                        // 40 + 6 = 206. Tile value 2 marks the cell blocked (-1) and any other
                        // value marks it open (0); a cell whose index is not below tiles.length -
                        // 1 keeps whatever it held from the previous search.
                        if ((tile = (gridTop + y) * GameState.mapWidth + (gridLeft + x)) < GameState.tiles.length - 1) {
                            if (GameState.tiles[tile] == 2) {
                                pathGrid[x][y] = -1;
                            } else {
                                pathGrid[x][y] = 0;
                            }
                        }
                    }
                }
                int curX = startX;
                int curY = startY;
                short originX = (short) curX;
                short originY = (short) curY;
                // The start column must lie inside the grid, otherwise the method returns null.
                // Marking the start 1 keeps it from being filled as an open cell.
                if (curX >= 0 && curX < pathGrid.length) {
                    if (curX < pathGrid.length && curY < pathGrid[curX].length) {
                        pathGrid[curX][curY] = 1;
                    }
                    // Each cell holds its step count from the start plus one: the start is 1, its
                    // neighbours get 2, and so on. A cell is expanded only while it is 0, so
                    // blocked (-1) and already reached (> 0) cells are never overwritten.
                    short cost = 2;
                    int cols = pathGrid.length;
                    int rows = pathGrid[0].length;
                    int iterations = 0;
                    while (true) {
                        // The search gives up after 100 expansions. Giving up also sets mapId to
                        // 1.
                        if (++iterations > 100) {
                            if (mapId == 2) {
                                iterations = 0;
                            }
                            mapId = 1;
                            new StringBuffer("Cout DAY ROI COUNT------: ").append(iterations).toString();
                            return null;
                        }
                        int bestX = -1;
                        int bestY = -1;
                        // Every open neighbour gets the current cost, but only one becomes the
                        // next cell: the one with the smallest distanceCost to the target. Ties
                        // keep the earlier direction in the order +x, -x, +y, -y.
                        if (curX + 1 < cols && pathGrid[curX + 1][curY] == 0) {
                            pathGrid[curX + 1][curY] = (byte) cost;
                            bestX = curX + 1;
                            bestY = curY;
                        }
                        if (curX - 1 >= 0 && pathGrid[curX - 1][curY] == 0) {
                            pathGrid[curX - 1][curY] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX - 1, curY, endX, endY)) {
                                bestX = curX - 1;
                                bestY = curY;
                            }
                        }
                        if (curY + 1 < rows && pathGrid[curX][curY + 1] == 0) {
                            pathGrid[curX][curY + 1] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX, curY + 1, endX, endY)) {
                                bestX = curX;
                                bestY = curY + 1;
                            }
                        }
                        if (curY - 1 >= 0 && pathGrid[curX][curY - 1] == 0) {
                            pathGrid[curX][curY - 1] = (byte) cost;
                            if (bestX == -1 || distanceCost(bestX, bestY, endX, endY) > distanceCost(curX, curY - 1, endX, endY)) {
                                bestX = curX;
                                bestY = curY - 1;
                            }
                        }
                        int progress = -1;
                        if (bestX != -1) {
                            progress = 0;
                            curX = bestX;
                            curY = bestY;
                        } else {
                            // 1000 lies outside the grid, so unless the scan below finds a better
                            // frontier cell, progress stays -1 and the search ends with null.
                            curY = 1000;
                            curX = 1000;
                        }
                        // Rescan every reached cell that still touches an open cell, and jump to
                        // it when its step value plus distanceCost beats the current choice. cost
                        // then takes that cell's value, and the increment at the end of the loop
                        // makes its neighbours one higher.
                        for (short x = 0; x < cols; x++) {
                            for (short y = 0; y < rows; y++) {
                                if (pathGrid[x][y] > 1 && hasOpenNeighbor(x, y, pathGrid)
                                        && pathGrid[x][y] + distanceCost(x, y, endX, endY) < cost + distanceCost(curX, curY, endX, endY)) {
                                    curX = x;
                                    curY = y;
                                    cost = pathGrid[x][y];
                                    progress = 0;
                                }
                            }
                        }
                        if (curX == endX && curY == endY) {
                            // Cell values are bytes and cannot go past 127, so a route this long
                            // is dropped.
                            if (cost >= 127) {
                                return null;
                            }
                            int index = 0;
                            // The end cell's value equals cost. Walking back writes one entry per
                            // cell from that value down to 2, so the start cell is never stored
                            // and the last slot stays 0.
                            short[] path = new short[cost];
                            // Lan nguoc tu dich ve diem bat dau theo gia tri giam dan
                            while (true) {
                                // Entries are (x << 8) + y in grid-window coordinates, so x 3 and
                                // y 5 give 773. The array runs from the destination back toward
                                // the start, and callers must add gridLeft and gridTop to get map
                                // tiles.
                                path[index] = (short) ((curX << 8) + curY);
                                // Step to a neighbour whose value is exactly one lower, checking
                                // +x, -x, +y, -y in that order, so the walk always moves one step
                                // nearer the start.
                                if (curX + 1 < cols && pathGrid[curX + 1][curY] == pathGrid[curX][curY] - 1) {
                                    curX = (short) (curX + 1);
                                } else if (curX - 1 >= 0 && pathGrid[curX - 1][curY] == pathGrid[curX][curY] - 1) {
                                    curX = (short) (curX - 1);
                                } else if (curY + 1 < rows && pathGrid[curX][curY + 1] == pathGrid[curX][curY] - 1) {
                                    curY = (short) (curY + 1);
                                } else if (curY - 1 >= 0 && pathGrid[curX][curY - 1] == pathGrid[curX][curY] - 1) {
                                    curY = (short) (curY - 1);
                                }
                                if (curX == originX && curY == originY) {
                                    return path;
                                }
                                index++;
                            }
                        }
                        // Neither a neighbour nor a frontier cell was found, so the target cannot
                        // be reached from the area explored.
                        if (progress != 0) {
                            new StringBuffer("TOI DAY ROI------: ").append(bestX).toString();
                            return null;
                        }
                        cost++;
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
     * True when any in-bounds neighbour in the four directions is still 0, meaning it is open and
     * not yet reached. Blocked cells (-1) and reached cells do not count.
     */
    private static boolean hasOpenNeighbor(int x, int y, byte cells[][]) {
        if (x + 1 < cells.length
                && cells[x + 1][y] == 0
                || x - 1 >= 0
                && cells[x - 1][y] == 0
                || y + 1 < cells[x].length
                && cells[x][y + 1] == 0
                || y - 1 >= 0
                && cells[x][y - 1] == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * monsterList must have been created before this is called.
     */
    public static void releaseResources() {
        monsterList.clear();
        ItemListScreen.items.clear();
    }

    /**
     * Commands arrive by numeric id from UiLabel entries. Ids 10 to 13 are created here and carry
     * a SaveData whose maxCombo picks the list: 0 is questList, 1 is taskList, 2 is pathList.
     */
    public final void handleCommand(int k1, Object obj) {
        GameUtil.log("index perfom gamescr " + k1);
        switch (k1) {
            case 0:
                MenuScreen2.getInstance().makeCurrent();
                currentMonster = null;
                allowSelect = false;
                BattleScreen.loaded = false;
                EntityPool.enemies.clear();
                EntityPool.bullets.clear();
                effectList2.clear();
                IconTable.secondary.reset();
                IconTable.primary.reset();
                itemList.clear();
                return;

            case 1:
                if (GameState.isSpecialMap()) {
                    ObjectList menu = new ObjectList();
                    menu.add(menuLabel);
                    // Devices with a pointer get no select entry in this menu.
                    if (!GameCanvas.hasPointer) {
                        menu.add(selectLabel);
                    }
                    GameCanvas.effectManager.showMenu(menu);
                    return;
                }
                // The search and filter text are kept only while the player's unit has a path.
                if (!world.hasPath()) {
                    ListUtil.searchText = "";
                    ListUtil.filterText = "";
                }
                ListUtil.keepOpen = true;
                ListUtil.getInstance().setParent(this);
                ListUtil.getInstance().reopen = reopenList;
                // reopenList is used by a single reopen and then cleared.
                reopenList = false;
                ListUtil.getInstance().list = savedList;
                ListUtil.getInstance().page = savedListPage;
                ListUtil.getInstance().index = savedListIndex;
                cycleTarget(false);
                return;

            case 2: // thuc hien nhan
                activateTarget();
                return;

            case 3:
                autoFight = true;
                buttonBar.show();
                // In low detail the bar is compacted. The break that follows also ends the method,
                // since nothing runs after the switch.
                if (GameUtil.lowDetail) {
                    buttonBar.compact = true;
                    return;
                }
                break;

            case 4:
                GameCanvas.clearDialog();
                return;

            case 5:
                if (selectedUnit != null) {
                    // Progress values 0, 1 and 2 open the request and quest menu; any other value
                    // sends the id request straight away.
                    if (selectedUnit.getProgress() != 1 && selectedUnit.getProgress() != 2
                            && selectedUnit.getProgress() != 0) {
                        ServerSender.getInstance().sendIdRequest(selectedUnit.getGroup());
                    } else {
                        ObjectList menu = new ObjectList();
                        SaveData loadData = new SaveData();
                        // The unit's group, link id and progress are packed into wins, losses and
                        // maxCombo, and case 11 reads maxCombo as the list selector.
                        loadData.wins = selectedUnit.getGroup();
                        loadData.losses = selectedUnit.getLinkId();
                        loadData.maxCombo = selectedUnit.getProgress();
                        UiLabel sendItem = new UiLabel(Strings.requestLabel, this, 10);
                        UiLabel questItem = new UiLabel(Strings.questLabel, this, 11, loadData);
                        menu.add(sendItem);
                        menu.add(questItem);
                        GameCanvas.effectManager.showMenu(menu);
                    }
                }
                GameCanvas.clearDialog();
                return;

            case 6:
                return;

            case 7: {
                inited = false;
                int skipped = 0;
                // Target cycling does nothing while targetUnit is set. When auto-attack applies,
                // the nearest valid unit is chosen and the list scan is skipped.
                if (targetUnit != null) {
                    return;
                }
                if (!world.locked && GameCanvas.particleManager.options[0]
                        && !GameState.noAutoTarget && autoAttack) {
                    GameObject unit;
                    if ((unit = findNearestTargetLoose()) != null && unit.isAlive()
                            && GameCanvas.dialog == null && unit.canSave()) {
                        selectedUnit = unit;
                    }
                    return;
                }
                // The scan resumes at actionCount and wraps to 0, so repeated presses walk through
                // itemList. It stops after size + 1 skips, and actionCount moves past the chosen
                // entry so the next press starts after it.
                do {
                    if (actionCount >= itemList.size()) {
                        return;
                    }
                    GameObject unit;
                    if ((unit = (GameObject) itemList.get(actionCount)) != null && unit != selectedUnit
                            && unit != world && canMoveTo(unit)
                            && (unit.kind != 1 || !unit.isActive())
                            && GameCanvas.particleManager.allowsKind(unit.kind)) {
                        if (unit.kind == 1) {
                            // Kind 1 units with weight 8, 5 or 1 are passed over, as are those
                            // that are active.
                            if (unit.getWeight() != 8 && unit.getWeight() != 5
                                    && unit.getWeight() != 1 && unit.canSave()) {
                                selectedUnit = unit;
                            }
                            actionCount++;
                        } else {
                            if (unit.canSave()) {
                                selectedUnit = unit;
                            }
                            actionCount++;
                        }
                        if (actionCount >= itemList.size()) {
                            actionCount = 0;
                            return;
                        }
                        return;
                    }
                    actionCount++;
                    skipped++;
                    if (actionCount >= itemList.size()) {
                        actionCount = 0;
                    }
                } while (skipped <= itemList.size());
                return;
            }

            case 9:
                return;

            case 10:
                ServerSender.getInstance().sendIdRequest(selectedUnit.getGroup());
                GameCanvas.clearDialog();
                return;

            case 11: {
                SaveData request = (SaveData) obj;
                if (request != null) {
                    // Only entries owned by the selected unit's group are offered. questList
                    // matches on bestScore, the other two lists match on bestTime. bestTime in the
                    // new SaveData holds the list index q.
                    if (request.maxCombo == 0 && questList.size() > 0) {
                        ObjectList vector = new ObjectList();
                        for (int q = 0; q < questList.size(); q++) {
                            OptionItem recipe = (OptionItem) questList.get(q);
                            if (recipe != null
                                    && recipe.bestScore == selectedUnit.getGroup()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.wins = selectedUnit.getGroup();
                                loadData.bestTime = q;
                                vector.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        // With exactly one match the entry runs at once and no menu is shown. With
                        // no match, an empty list is passed to showMenuAt.
                        if (vector.size() == 1) {
                            UiLabel menuitem = (UiLabel) vector.get(0);
                            if (menuitem != null) {
                                menuitem.activate();
                            }
                        } else {
                            GameCanvas.effectManager.showMenuAt(vector, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }

                    if (request.maxCombo == 2 && pathList.size() > 0) {
                        ObjectList vector = new ObjectList();
                        for (int q = 0; q < pathList.size(); q++) {
                            OptionItem recipe = (OptionItem) pathList.get(q);
                            if (recipe != null
                                    && recipe.bestTime == selectedUnit.getGroup()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.bestTime = q;
                                loadData.wins = selectedUnit.getGroup();
                                vector.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        if (vector.size() == 1) {
                            UiLabel menuitem = (UiLabel) vector.get(0);
                            if (menuitem != null) {
                                menuitem.activate();
                            }
                        } else {
                            GameCanvas.effectManager.showMenuAt(vector, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }

                    if (request.maxCombo == 1 && taskList.size() > 0) {
                        ObjectList vector = new ObjectList();
                        for (int q = 0; q < taskList.size(); q++) {
                            OptionItem recipe = (OptionItem) taskList.get(q);
                            if (recipe != null
                                    && recipe.bestTime == selectedUnit.getGroup()) {
                                SaveData loadData = new SaveData();
                                loadData.maxCombo = request.maxCombo;
                                loadData.losses = request.losses;
                                loadData.bestTime = q;
                                loadData.wins = selectedUnit.getGroup();
                                vector.add(new UiLabel(Strings.questLabel + " "
                                        + recipe.text, this, 12, loadData));
                            }
                        }
                        if (vector.size() == 1) {
                            UiLabel menuitem = (UiLabel) vector.get(0);
                            if (menuitem != null) {
                                menuitem.activate();
                            }
                        } else {
                            GameCanvas.effectManager.showMenuAt(vector, -1, -1,
                                    request.nameText, request.losses);
                        }
                    }
                }
                break;
            }

            case 12: {
                SaveData data = (SaveData) obj;
                dialogLines = null;
                dialogIndex = 0;
                if (data.maxCombo == 0) {
                    OptionItem recipe = (OptionItem) questList
                            .get(data.bestTime);
                    if (recipe != null
                            && recipe.bestScore == selectedUnit.getGroup()) {
                        dialogLines = new String[recipe.rewards.size()];
                        // bestTime changes here from a list index to the entry id, which the later
                        // accept request sends. Only quest and task entries have dialog lines;
                        // path entries only show floating text.
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.mode = recipe.mode;
                        data.level = recipe.state;

                        for (int q = 0; q < dialogLines.length; q++) {
                            String qs = (String) recipe.rewards.get(q);
                            if (qs != null) {
                                dialogLines[q] = qs;
                            }
                        }
                    }
                } else if (data.maxCombo == 2) {
                    OptionItem recipe = (OptionItem) pathList
                            .get(data.bestTime);
                    if (recipe != null
                            && recipe.bestTime == selectedUnit.getGroup()) {
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.tag = recipe.title;
                        data.mode = recipe.mode;
                        data.level = recipe.state;
                        showFloatingText(selectedUnit, recipe.title, 100);
                    }
                } else {
                    OptionItem recipe;
                    if (data.maxCombo == 1 && (recipe = (OptionItem) taskList
                            .get(data.bestTime)) != null
                            && recipe.bestTime == selectedUnit.getGroup()) {
                        dialogLines = new String[recipe.queue.size()];
                        data.bestTime = recipe.id;
                        data.nameText = recipe.text;
                        data.tag = recipe.title;
                        data.mode = recipe.mode;
                        data.level = recipe.state;

                        for (int q = 0; q < dialogLines.length; q++) {
                            String qs = (String) recipe.queue.get(q);
                            if (qs != null) {
                                dialogLines[q] = qs;
                            }
                        }
                    }
                }
                if (dialogLines != null) {
                    // Shows the first line. The next button re-enters this method as id 13 with
                    // the same data, so dialogLines and dialogIndex must stay untouched between
                    // presses.
                    GameCanvas.showDialog(dialogLines[dialogIndex], new UiLabel(Strings.nextLabel,
                            this, 13, data), selectedUnit.getLinkId());
                    return;
                }
                break;
            }

            case 13: {
                SaveData data = (SaveData) obj;
                if (data.maxCombo == 0) {
                    // dialogIndex is a byte, so a dialog must not have more than 128 lines.
                    dialogIndex++;
                    if (dialogIndex > dialogLines.length - 1) {
                        // After the last quest line the accept flag is 1 only when level is 3,
                        // otherwise 0. Task dialogs always send 1 and set questComplete.
                        if (data.level == 3) {
                            ServerSender.getInstance().sendTradeAccept(
                                    1, data.bestTime, data.mode);
                            GameCanvas.clearDialog();
                        } else {
                            ServerSender.getInstance().sendTradeAccept(
                                    0, data.bestTime, data.mode);
                            GameCanvas.clearDialog();
                        }
                    } else {
                        GameCanvas.showDialog(dialogLines[dialogIndex],
                                new UiLabel(Strings.nextLabel, this,
                                        13, data), selectedUnit
                                        .getLinkId());
                    }
                }

                if (data.maxCombo == 1) {
                    dialogIndex++;
                    if (dialogIndex > dialogLines.length - 1) {
                        questComplete = true;
                        GameCanvas.clearDialog();
                        ServerSender.getInstance().sendTradeAccept(
                                1, data.bestTime, data.mode);
                    } else {
                        GameCanvas.showDialog(dialogLines[dialogIndex],
                                new UiLabel(Strings.nextLabel, this,
                                        13, data), selectedUnit
                                        .getLinkId());
                    }
                }

                if (data.maxCombo == 2) {
                    GameCanvas.showOk(data.tag);
                    return;
                }
                break;
            }

            case 14: {
                SaveData data = (SaveData) obj;
                ServerSender.getInstance().sendTradeAccept(0, data.bestTime, data.mode);
                GameCanvas.clearDialog();
                return;
            }

            case 15:
                if (selectedUnit != null) {
                    GameCanvas.showPrompt(selectedUnit.getLabel(), "", true);
                    return;
                }
                break;

            case 16:
                ServerSender.getInstance().sendNameRequest((byte) 0, selectedUnit.getLabel());
                return;

            case 17: {
                ChoiceAction def;
                if ((def = Widgets.findAction(choice.name, (byte) choice.count)) != null) {
                    GameCanvas.splashScreen.open(false, def);
                }
                if (jumpLevel > 40) {
                    jumpLevel = 40;
                }
                // pendingState and jumpLevel are cleared on every use, whether or not an action
                // was found.
                pendingState = 0;
                jumpLevel = 0;
                return;
            }

            case 19:
                if (selectedUnit != null) {
                    // Units that can move are activated; any other unit is sent as a short value
                    // request using its speed.
                    if (selectedUnit.canMove()) {
                        activateTarget();
                        return;
                    }
                    sender.sendShortValue(selectedUnit.speed);
                    return;
                }
                break;

            case 20:
                autoFight = false;
                leftCommand = actionBar;
                rightCommand = null;
                centerCommand = null;
                return;

            case 21:
                flushChatInput();
                return;

            case 22:
                ServerSender.getInstance().sendModeRequest(
                        (byte) 1,
                        selectedUnit.speed,
                        (short) -1, "");
                return;

            case 23:
                ServerSender.getInstance().sendByteShort54((byte) 0,
                        selectedUnit.speed);
                return;

            case 24:
                ServerSender.getInstance().sendOptionalShort((byte) 1,
                        selectedUnit.speed);
                return;

            case 25:
                return;

            case 26:
                return;

            case 72:
                GameCanvas.clearDialog();
                // Leaves only when not already on the start menu. The packet reader is reset
                // before the lists are cleared.
                if (GameCanvas.currentScreen != StartMenuScreen.getInstance()) {
                    PacketReader.getInstance().reset();
                    clearAllSelections();
                    releaseResources();
                    StartMenuScreen.getInstance().makeCurrent();
                    return;
                }
                break;

            case 73:
                currentHandler = null;
                GameCanvas.clearDialog();
                PacketReader.getInstance().reset();
                clearAllSelections();
                releaseResources();
                StartMenuScreen.getInstance().makeCurrent();
                // Unlike case 72 this always leaves, and it also ends the wait for exit.
                waitingExit = false;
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
                GameCanvas.clearDialog();
                allowSelect = false;
                BattleScreen.loaded = false;
                StartMenuScreen.getInstance().makeCurrent();
                return;

            case 107:
                GameCanvas.clearDialog();
                allowSelect = false;
                BattleScreen.loaded = false;
                // This differs from case 106 only in resetting the packet reader.
                PacketReader.getInstance().reset();
                StartMenuScreen.getInstance().makeCurrent();
                return;

            case 108:
                ServerSender.getInstance().sendDefaultTarget();
                GameCanvas.clearDialog();
                break;

            default:
                break;
        }
    }

    public final void handleMessage(
            ScaledGraphics g1,
            int type,
            int x,
            int y,
            Object obj) {
        Object obj2 = null;
        switch (type) {
            case 90:
                // For type 90, obj must be a String holding a short icon id. Any other text makes
                // parseShort throw NumberFormatException.
                IconTable.drawIcon(g1,
                        Short.parseShort((String) obj),
                        x,
                        y);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the player's unit one step per call from the held keypad key. Each guard below returns
     * early, so no movement happens while a panel, dialog, auto fight, sprite view or load is
     * active, or while the unit is level 3.
     */
    private void moveByKeys() {

        if (activePanel != null) {
            return;
        }

        // neu nhan vat ko active
        if (!world.canControl()) {
            return;
        }

        // neu dang mo hop thoai
        if (GameCanvas.dialog != null) {
            return;
        }

        //neu ko mo form chat.
        if (autoFight) {
            return;
        }

        if (GameCanvas.spriteManager.open) {
            return;
        }

        if (((MapUnit) world).level == 3) {
            return;
        }

        // Bo qua di chuyen neu dang xem form item khac
        if (allowSelect && world.pathNodes != null) {
            return;
        }

        // Bo qua di chuyen neu dang load man choi
        if (BattleScreen.loaded) {
            return;
        }

        // Keys 2, 4, 6 and 8 are up, left, right and down. Only one is handled per call, with
        // priority up, down, left, right.
        GameCanvas.consumeKey(2);
        GameCanvas.consumeKey(4);
        GameCanvas.consumeKey(6);
        GameCanvas.consumeKey(8);

        boolean moved = false;
        boolean keyPressed = false;
        short step = world.moveStep;
        if (GameCanvas.keyHeld[2]) {
            // A direction key pressed while a path is active only cancels the path; the unit moves
            // on the next call.
            if (world.hasPath()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;

            // Facing values are 1 for up, 0 for down, 2 for left and 3 for right.
            world.facing = 1;
            targetX = ((GameObject) world).posX;
            targetY = (short) (((GameObject) world).posY - step);
            world.pathNodes = null;
            // A step that would reach y 0 or above the map is refused. With step 8 at posY 6 the
            // target would be -2.
            if (targetY <= 0) {
                targetY = ((GameObject) world).posY;
                return;
            }
            try {
                // When the target is blocked, the unit tries to slide 8 pixels the same way. A
                // successful nudge replaces the move; otherwise moved is cleared so moveTo is
                // skipped.
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetY = ((GameObject) world).posY;
                    if (world.tryNudge(0, -8))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetY = ((GameObject) world).posY;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[8]) {
            if (world.hasPath()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;

            world.facing = 0;
            targetX = ((GameObject) world).posX;
            world.pathNodes = null;
            targetY = (short) (((GameObject) world).posY + step);
            // The map height in pixels is mapHeight * 16, since tiles are 16 pixels.
            if (targetY > GameState.mapHeight * 16) {
                targetY = ((GameObject) world).posY;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetY = ((GameObject) world).posY;
                    if (world.tryNudge(0, 8))  {
                        world.stepPending = false;
                        return;
                    } else {
                        moved = false;
                    }
                }
            } catch (Exception e) {
                targetY = ((GameObject) world).posY;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[4]) {
            if (world.hasPath()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;
            world.facing = 2;
            targetX = (short) (((GameObject) world).posX - step);
            targetY = ((GameObject) world).posY;
            world.pathNodes = null;
            // Unlike the right edge, x 0 itself is refused.
            if (targetX <= 0) {
                targetX = ((GameObject) world).posX;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetX = ((GameObject) world).posX;
                    if (world.tryNudge(-8, 0))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetX = ((GameObject) world).posX;
                e.printStackTrace();
            }
        } else if (GameCanvas.keyHeld[6]) {
            if (world.hasPath()) {
                clearPath();
                return;
            }
            autoAttack = false;
            clearCancelledTarget();
            canAttack = false;
            moved = true;
            keyPressed = true;
            world.facing = 3;
            targetY = ((GameObject) world).posY;
            world.pathNodes = null;
            targetX = (short) (((GameObject) world).posX + step);
            if (targetX >= GameState.mapWidth * 16) {
                targetX = ((GameObject) world).posX;
                return;
            }
            try {
                if (GameState.isBlocked(targetX, targetY, 2)) {
                    targetX = ((GameObject) world).posX;
                    if (world.tryNudge(8, 0))  {
                        world.stepPending = false;
                        return;
                    } else
                        moved = false;
                }
            } catch (Exception e) {
                targetX = ((GameObject) world).posX;
                e.printStackTrace();
            }
        }

        // The frozen and paused checks come after the key handling, so a cancelled path or cleared
        // target still takes effect.
        if (world.frozen)  {
            return;
        }
        if (keyPressed && isPaused()) {
            return;
        }
        if (moved) {
            world.pathSent = false;
            if (targetX < 0) {
                targetX = ((GameObject) world).posX;
            }
            if (targetY < 0) {
                targetY = ((GameObject) world).posY;
            }
            if (targetX > GameState.mapWidth * 16) {
                targetX = ((GameObject) world).posX;
            }
            if (targetY > GameState.mapHeight * 16) {
                targetX = ((GameObject) world).posY;
            }
            world.moveTo(targetX, targetY);

            // In this mode each manual step also moves the anchor point to the new target.
            if (canDefend && clickState == 1) {
                world.anchorX = targetX;
                world.anchorY = targetY;
            }
            world.stepPending = false;
            // moveCount is a byte and wraps after 127.
            moveCount++;
        }
    }
}
