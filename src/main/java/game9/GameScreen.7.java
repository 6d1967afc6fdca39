/*
 * Game screen that handles numbered menu and key commands, finds grid paths and moves the player
 * with the direction keys. onCommand routes each command number. Some commands send packets
 * through PacketSender. Some build MenuEntry lists whose keys lead to further commands: 5 leads to
 * 10 or 11, 11 to 12, and 12 to 13. Others clear session state and return to the main menu.
 * moveByKeys reads one held direction key per call, checks the map edges and blocked tiles, then
 * places the player. findPath runs a step-numbered search over the shared static byteGrid and
 * returns packed cell coordinates.
 */
package game9;

import javax.microedition.lcdui.Image;

/**
 * MenuEntry objects created here are given this screen and a key that matches an onCommand case,
 * together with the ItemInfo payload that case reads.
 */
public final class GameScreen
extends BaseScreen
implements ActionListener {
    public static String label;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public int scrollX;
    public int scrollY;
    public int[] directionOffsets = {-1, 2, 1, -2};
    public int selectedIndex = -1;
    public static String hintText;
    public static int gold;
    public static int frameCounter;
    public static boolean clampX;
    public static boolean clampY;
    public ObjectList units = new ObjectList();
    public static ObjectList effectQueue;
    public ObjectList effects = new ObjectList();
    public boolean hidden = false;
    public boolean paused;
    public static ObjectList pageList;
    public int mapLevel;
    public static byte currentMode;
    public static int cursorX;
    public static int cursorLimit;
    public static int halfHeight;
    /**
     * Holds PacketSender.getInstance(); command 19 sends the target's frame through it.
     */
    public PacketSender itemBag = PacketSender.getInstance();
    public int[] routeX;
    public int[] routeY;
    public static ObjectList pathCache;
    public static Image cursorImage;
    public static Image selectImage;
    /**
     * Set by command 3 and cleared by command 20; while it is set, moveByKeys ignores the
     * direction keys.
     */
    public boolean canTrade = false;
    public boolean waiting;
    public Button animator = new Button();
    public boolean closing;
    public static Image[] frameImages;
    public static Image iconHorse;
    public static Image iconBag;
    public static Image iconCoin;
    public static Image iconSword;
    public static Image iconScroll;
    public static Image iconFlag;
    public static Image iconGem;
    public static Image iconStar;
    public static ObjectList monsters;
    public int walkFrame;
    /**
     * Reset to false at the start of every target request in command 7.
     */
    private boolean autoTarget;
    public static long lastActionTime;
    /**
     * Set to 1 when findPath gives up after more than 100 search rounds.
     */
    public static int pathFailState;
    /**
     * Target of the talk, task, info and action commands. Several command cases read it without a
     * null check, so they expect a target to have been chosen first.
     */
    public Entity selectedUnit;
    /**
     * Pages of the dialogue opened by command 12 and stepped through by command 13; textIndex is
     * the page on screen, and as a byte it can only count up to 127.
     */
    public static String[] buttonTexts;
    public static byte textIndex;
    public static byte alertLevel;
    public static byte controlMode;
    public static boolean autoMode;
    public static boolean hintsEnabled;
    public int tick;
    public static ObjectList buildingList;
    public static ObjectList chestItems;
    public static ObjectList guildItems;
    public static ObjectMap inventoryMap;
    public static ObjectMap shopMap;
    public static ObjectMap chestMap;
    /**
     * Reset to 0 by command 17. findPath declares a local variable with the same name, which hides
     * this field inside that method.
     */
    public static int maxCol;
    public ShopAction currentMenu;
    public static Entity dialog;
    public MenuEntry menuCommand;
    public MenuEntry backCommand;
    public MenuEntry secondCommand;
    public MenuEntry pendingCommand;
    public static CountdownBar activeMenu;
    public static int btnTopX;
    public static int delayIndex;
    public int stepCount;
    public static Task currentTask;
    public static boolean autoMoving;
    public static boolean autoPath;
    public ObjectList drops;
    public static int[] bonusCounts;
    public static int gridOriginY;
    public static int gridOriginX;
    /**
     * Scratch grid of findPath, indexed [column][row] relative to the grid origin. Cells hold -1
     * for blocked tiles, 0 for unvisited, 1 for the start, and from 2 upward the step number at
     * which the cell was reached.
     */
    public static byte[][] byteGrid;
    /**
     * Byte copies of gridOriginX/Y taken on each findPath call; an origin outside -128..127 wraps
     * when cast.
     */
    public static byte gridOffsetX;
    public static byte gridOffsetY;
    /**
     * Set when a rank-1 dialogue reaches its last page.
     */
    public static boolean questDone;
    /**
     * Counts moves that moveByKeys applies; as a byte it wraps from 127 to -128.
     */
    public byte moveCount;
    /**
     * Candidate position computed by moveByKeys before the edge and block checks, in the units of
     * posX/posY, where one tile is 16.
     */
    public short nextX;
    public short nextY;
    public static GameWorld player;
    public static ObjectList animList;
    public static int eventCount;
    /**
     * Cursor into units for the manual target cycling of command 7; it wraps to 0 at the end of
     * the list.
     */
    public int loopIndex;
    /**
     * Handed to Copier by command 1 and then reset, so the flag is passed on only once.
     */
    public boolean pending;
    /**
     * Enables the nearest-target branch of command 7; any key move clears it.
     */
    public boolean active;

    /**
     * Returns the route in local grid cells, each packed as (column << 8) + row, with the target
     * first. It returns null when the target is too close, the player cannot move, the search
     * fails or any exception occurs. A row must stay below 256 to be read back from the low byte.
     */
    private short[] findPath(int startX, int startY, int endX, int endY) {
        // A zero in either target coordinate is treated as no target.
        if (endX == 0 || endY == 0) {
            return null;
        }
        try {
            // Tile coordinates are multiplied by 16 before the distance test, so the limit of 16
            // is in the same units as one tile step. A target that close gets no path.
            if (AngleUtil.distance(startX * 16, startY * 16, endX * 16, endY * 16) <= 16) {
                return null;
            }
            if (!player.canGo()) {
                GameUtil.log("khong the tim duong ne " + player.canGo());
                return null;
            }
            // Everything after this uses coordinates relative to the grid origin. The byte casts
            // keep only the low 8 bits of each origin; for example, an origin of 130 becomes -126.
            gridOffsetX = (byte)gridOriginX;
            gridOffsetY = (byte)gridOriginY;
            int localStartX = startX - gridOffsetX;
            int localStartY = startY - gridOffsetY;
            int localEndX = endX - gridOffsetX;
            int localEndY = endY - gridOffsetY;
            int gridCols = byteGrid.length;
            // The grid is rebuilt from the map on each call: tile type 2 becomes -1 and is never
            // entered, and every other tile becomes 0. Cells whose world index is not below
            // tiles.length - 1 are skipped and keep whatever they held from the previous search.
            for (int gridCol = 0; gridCol < gridCols; ++gridCol) {
                for (int gridRow = 0; gridRow < byteGrid[gridCol].length; ++gridRow) {
                    int worldIndex;
                    // The world index is row-major: (originY + row) * Bounds.width + (originX +
                    // column). For example, width 40, origin (10,5) and cell (2,3) give 8*40 + 12
                    // = 332.
                    if (!((worldIndex = (gridOffsetY + gridRow) * Bounds.width + (gridOffsetX + gridCol)) < Bounds.tiles.length - 1)) continue;
                    if (Bounds.tiles[worldIndex] == 2) {
                        byteGrid[gridCol][gridRow] = -1;
                        continue;
                    }
                    byteGrid[gridCol][gridRow] = 0;
                }
            }
            int currentX = localStartX;
            int currentY = localStartY;
            short startCol = (short)currentX;
            short startRow = (short)currentY;
            // Only the column is range-checked here. A start row outside the grid is left
            // unmarked, and any array error that follows falls to the catch below, which returns
            // null.
            if (currentX < 0 || currentX >= byteGrid.length) {
                return null;
            }
            if (currentX < byteGrid.length && currentY < byteGrid[currentX].length) {
                // The start is marked 1 so that later step values count up from it and the walk
                // back can stop on it.
                byteGrid[currentX][currentY] = 1;
            }
            // bestMoveCost is the value written into cells reached in the current round; it starts
            // at 2, one more than the start.
            short bestMoveCost = 2;
            int maxCol = byteGrid.length;
            int maxRow = byteGrid[0].length;
            // Limits the search to 100 rounds; past that, pathFailState becomes 1 and no path is
            // returned.
            int safetyCounter = 0;
            while (true) {
                if (++safetyCounter > 100) {
                    if (pathFailState == 2) {
                        safetyCounter = 0;
                    }
                    pathFailState = 1;
                    new StringBuffer("Cout DAY ROI COUNT------: ").append(safetyCounter).toString();
                    return null;
                }
                int nextMoveX = -1;
                int nextMoveY = -1;
                // Each open neighbour of the current cell is marked with this round's value, in
                // the order right, left, down, up. The next cell is the one with the smallest
                // heuristic toward the target. On a tie the earlier direction wins, because a
                // choice is replaced only by a strictly smaller value.
                if (currentX + 1 < maxCol && byteGrid[currentX + 1][currentY] == 0) {
                    byteGrid[currentX + 1][currentY] = (byte)bestMoveCost;
                    nextMoveX = currentX + 1;
                    nextMoveY = currentY;
                }
                if (currentX - 1 >= 0 && byteGrid[currentX - 1][currentY] == 0) {
                    byteGrid[currentX - 1][currentY] = (byte)bestMoveCost;
                    if (nextMoveX == -1 || heuristic(nextMoveX, nextMoveY, localEndX, localEndY) > heuristic(currentX - 1, currentY, localEndX, localEndY)) {
                        nextMoveX = currentX - 1;
                        nextMoveY = currentY;
                    }
                }
                if (currentY + 1 < maxRow && byteGrid[currentX][currentY + 1] == 0) {
                    byteGrid[currentX][currentY + 1] = (byte)bestMoveCost;
                    if (nextMoveX == -1 || heuristic(nextMoveX, nextMoveY, localEndX, localEndY) > heuristic(currentX, currentY + 1, localEndX, localEndY)) {
                        nextMoveX = currentX;
                        nextMoveY = currentY + 1;
                    }
                }
                if (currentY - 1 >= 0 && byteGrid[currentX][currentY - 1] == 0) {
                    byteGrid[currentX][currentY - 1] = (byte)bestMoveCost;
                    if (nextMoveX == -1 || heuristic(nextMoveX, nextMoveY, localEndX, localEndY) > heuristic(currentX, currentY - 1, localEndX, localEndY)) {
                        nextMoveX = currentX;
                        nextMoveY = currentY - 1;
                    }
                }
                boolean advanced = false;
                if (nextMoveX != -1) {
                    advanced = true;
                    currentX = nextMoveX;
                    currentY = nextMoveY;
                } else {
                    // With no open neighbour, the current cell moves to an off-grid position so
                    // the scan below can pick an earlier frontier cell. If none qualifies,
                    // advanced stays false and the search ends.
                    currentY = 1000;
                    currentX = 1000;
                }
                // jump to any reached cell with open neighbours whose estimate is cheaper
                for (short cellCol = 0; cellCol < maxCol; ++cellCol) {
                    for (short cellRow = 0; cellRow < maxRow; ++cellRow) {
                        // A cell qualifies when it was reached after the start (value above 1),
                        // still borders an open cell, and its value plus its heuristic is strictly
                        // below the round value plus the heuristic of the current choice. The test
                        // uses the latest choice, so later cells in scan order must beat earlier
                        // ones. bestMoveCost drops to the chosen cell's value, so the next round
                        // numbers from there.
                        if (byteGrid[cellCol][cellRow] <= 1 || !hasOpenNeighbor(cellCol, cellRow, byteGrid) || byteGrid[cellCol][cellRow] + heuristic(cellCol, cellRow, localEndX, localEndY) >= bestMoveCost + heuristic(currentX, currentY, localEndX, localEndY)) continue;
                        currentX = cellCol;
                        currentY = cellRow;
                        bestMoveCost = byteGrid[cellCol][cellRow];
                        advanced = true;
                    }
                }
                // Reaching the target ends the search; bestMoveCost then equals the target cell's
                // value.
                if (currentX == localEndX && currentY == localEndY) {
                    // Cell values are bytes, so a step count of 127 or more can no longer be
                    // stored and the search is abandoned.
                    if (bestMoveCost >= 127) {
                        return null;
                    }
                    int pathStepIndex = 0;
                    // The array has one slot per step value. The walk below writes from index 0,
                    // target first, down to the cell next to the start; the start itself is never
                    // stored.
                    short[] pathPoints = new short[bestMoveCost];
                    // walk back from the target along decreasing step values
                    while (true) {
                        // For example, column 3, row 5 is stored as 3*256 + 5 = 773.
                        pathPoints[pathStepIndex] = (short)((currentX << 8) + currentY);
                        // Steps to the neighbour holding exactly one less, checking right, left,
                        // down and up in that order.
                        if (currentX + 1 < maxCol && byteGrid[currentX + 1][currentY] == byteGrid[currentX][currentY] - 1) {
                            currentX = (short)(currentX + 1);
                        } else if (currentX - 1 >= 0 && byteGrid[currentX - 1][currentY] == byteGrid[currentX][currentY] - 1) {
                            currentX = (short)(currentX - 1);
                        } else if (currentY + 1 < maxRow && byteGrid[currentX][currentY + 1] == byteGrid[currentX][currentY] - 1) {
                            currentY = (short)(currentY + 1);
                        } else if (currentY - 1 >= 0 && byteGrid[currentX][currentY - 1] == byteGrid[currentX][currentY] - 1) {
                            currentY = (short)(currentY - 1);
                        }
                        if (currentX == startCol && currentY == startRow) {
                            return pathPoints;
                        }
                        ++pathStepIndex;
                    }
                }
                // Neither a neighbour nor a frontier cell was found this round, so the search
                // stops without a path.
                if (!advanced) {
                    new StringBuffer("TOI DAY ROI------: ").append(nextMoveX).toString();
                    return null;
                }
                // The next round writes the next step value.
                ++bestMoveCost;
            }
        }
        catch (Exception localException) {
            return null;
        }
    }

    /**
     * True when at least one of the four in-bounds neighbours holds 0, meaning it is neither
     * reached nor blocked. findPath uses this to limit jumps to cells that can still expand.
     */
    private static boolean hasOpenNeighbor(int col, int row, byte[][] grid) {
        if (col + 1 < grid.length && grid[col + 1][row] == 0) {
            return true;
        }
        if (col - 1 >= 0 && grid[col - 1][row] == 0) {
            return true;
        }
        if (row + 1 < grid[col].length && grid[col][row + 1] == 0) {
            return true;
        }
        if (row - 1 >= 0 && grid[col][row - 1] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Both lists are static and must already exist. Commands 72 and 73 call this after the
     * connection is closed.
     */
    public static void clearStaticLists() {
        pathCache.clear();
        ListScreen.items.clear();
    }

    /**
     * Dispatcher keyed by command number. payload is read only by cases 11 to 14, where it must be
     * an ItemInfo. Keys without a case, as well as cases 6, 9, 25, 26 and 97 to 100, do nothing.
     */
    public final void onCommand(int key, Object payload) {
        GameUtil.log("index perfom gamescr " + key);
        switch (key) {
            case 0: {
                // Case 0 stops auto play and clears the tile, sprite, animation, enemy, shot and
                // unit lists.
                AutoPlayer.getInstance().stop();
                currentTask = null;
                autoMode = false;
                GameWorld.ready = false;
                Catalog.tiles.clear();
                Catalog.sprites.clear();
                animList.clear();
                SpriteManager.enemies.clear();
                SpriteManager.playerShots.clear();
                this.units.clear();
                return;
            }
            case 1: {
                // With no map loaded, case 1 only shows the menu entry, plus the second entry on
                // devices without touch input.
                if (Bounds.isEmpty()) {
                    ObjectList entries = new ObjectList();
                    entries.add(this.menuCommand);
                    if (!MainCanvas.touchEnabled) {
                        entries.add(this.secondCommand);
                    }
                    MainCanvas.effects.setItems(entries);
                    return;
                }
                // The Copier credentials are blanked unless the player is dead. In both cases
                // Copier then takes this screen as its parent, along with the page list, gold and
                // frame counter.
                if (!player.isDead()) {
                    Copier.user = "";
                    Copier.password = "";
                }
                Copier.levelOver = true;
                Copier.getInstance().setParent(this);
                Copier.getInstance().pending = this.pending;
                // Reset after the hand-over so the pending flag is passed on only once.
                this.pending = false;
                Copier.getInstance().items = pageList;
                Copier.getInstance().gold = gold;
                Copier.getInstance().frameCounter = frameCounter;
                this.freezeTimer(false);
                return;
            }
            case 2: {
                this.clearTarget();
                return;
            }
            case 3: {
                // Case 3 opens the trade animator, and the debug flag also enables it. canTrade
                // stays set until command 20 and blocks key movement meanwhile.
                this.canTrade = true;
                this.animator.show();
                if (GameUtil.debug) {
                    this.animator.enabled = true;
                    return;
                }
                return;
            }
            case 4: {
                MainCanvas.clearDialog();
                return;
            }
            case 5: {
                if (this.selectedUnit != null) {
                    // Units whose count is 0, 1 or 2 get a Talk/Task menu; any other count sends
                    // the unit index straight away. The Task entry carries index, kind and count
                    // in timer, score and rank, which command 11 reads back.
                    if (this.selectedUnit.getCount() != 1 && this.selectedUnit.getCount() != 2 && this.selectedUnit.getCount() != 0) {
                        PacketSender.getInstance().sendInt(this.selectedUnit.getIndex());
                    } else {
                        ObjectList moveOptions = new ObjectList();
                        ItemInfo previousActivateItem = new ItemInfo();
                        previousActivateItem.timer = this.selectedUnit.getIndex();
                        previousActivateItem.score = this.selectedUnit.getKind();
                        previousActivateItem.rank = this.selectedUnit.getCount();
                        MenuEntry talkEntry = new MenuEntry(Labels.talk, this, 10);
                        MenuEntry taskEntry = new MenuEntry(Labels.task, this, 11, previousActivateItem);
                        moveOptions.add(talkEntry);
                        moveOptions.add(taskEntry);
                        MainCanvas.effects.setItems(moveOptions);
                    }
                }
                // The dialog is cleared on every path through case 5, including when nothing is
                // selected.
                MainCanvas.clearDialog();
                return;
            }
            case 6: {
                return;
            }
            case 7: {
                this.autoTarget = false;
                int attempts = 0;
                // Nothing happens while the static dialog entity is set.
                if (dialog != null) return;
                // Nearest-target branch: with toggle 0 on, a living player, an unfrozen map and
                // active set, the nearest target is chosen. It is kept only when it is
                // interactable and targetable and no canvas dialog is open.
                if (!player.dead && MainCanvas.settings.toggles[0] && !Bounds.frozen && this.active) {
                    Entity prevSelect;
                    if ((prevSelect = this.findNearestTargetAfterCheck()) == null) return;
                    if (!prevSelect.isInteractable()) return;
                    if (MainCanvas.dialog != null) return;
                    if (!prevSelect.isTargetable()) return;
                    this.selectedUnit = prevSelect;
                    return;
                }
                // Manual cycling resumes from loopIndex and stops at the first unit that is not
                // null, not the current target and not the player. It must also be on screen, on a
                // visible layer and, on layer 1, not inactive. That unit is selected only if it is
                // targetable (and, on layer 1, its direction is not 8, 5 or 1). Either way the
                // call ends with the cursor one past it.
                while (this.loopIndex < this.units.size()) {
                    Entity prevSelect;
                    if ((prevSelect = (Entity)this.units.get(this.loopIndex)) != null && prevSelect != this.selectedUnit && prevSelect != player && isOnScreen(prevSelect) && !(prevSelect.layer == 1 && prevSelect.isInactive()) && MainCanvas.settings.isVisibleLayer(prevSelect.layer)) {
                        if (prevSelect.layer == 1) {
                            if (prevSelect.getDirection() != 8 && prevSelect.getDirection() != 5 && prevSelect.getDirection() != 1 && prevSelect.isTargetable()) {
                                this.selectedUnit = prevSelect;
                            }
                            ++this.loopIndex;
                        } else {
                            if (prevSelect.isTargetable()) {
                                this.selectedUnit = prevSelect;
                            }
                            ++this.loopIndex;
                        }
                        if (this.loopIndex < this.units.size()) return;
                        this.loopIndex = 0;
                        return;
                    }
                    ++this.loopIndex;
                    if (this.loopIndex >= this.units.size()) {
                        this.loopIndex = 0;
                    }
                    // Because loopIndex wraps, attempts ends the scan after one more step than the
                    // list size when no unit qualifies.
                    if (++attempts > this.units.size()) return;
                }
                return;
            }
            case 9: {
                return;
            }
            case 10: {
                // Talk entry from case 5: sends the selected unit's index.
                PacketSender.getInstance().sendInt(this.selectedUnit.getIndex());
                MainCanvas.clearDialog();
                return;
            }
            case 11: {
                ItemInfo info;
                if ((info = (ItemInfo)payload) != null) {
                    // Rank chooses the list. Rank 0 searches buildingList, matched on nearestDist;
                    // rank 2 searches chestItems and rank 1 searches guildItems, both matched on
                    // nearestTime. Each match is against the selected unit's index and becomes a
                    // key-12 entry whose ordinal is the slot's position in its list.
                    if (info.rank == 0 && buildingList.size() > 0) {
                        ObjectList moveOptions = new ObjectList();
                        for (int j = 0; j < buildingList.size(); ++j) {
                            ActionSlot slot;
                            if (!((slot = (ActionSlot)buildingList.get(j)) != null && slot.nearestDist == this.selectedUnit.getIndex())) continue;
                            ItemInfo entryInfo = new ItemInfo();
                            entryInfo.rank = info.rank;
                            entryInfo.score = info.score;
                            entryInfo.timer = this.selectedUnit.getIndex();
                            entryInfo.ordinal = j;
                            moveOptions.add(new MenuEntry(new StringBuffer(String.valueOf(Labels.task)).append(" ").append(slot.description).toString(), this, 12, entryInfo));
                        }
                        // A single match opens at once; any other count, including zero, goes to a
                        // menu.
                        if (moveOptions.size() == 1) {
                            MenuEntry entry;
                            if ((entry = (MenuEntry)moveOptions.get(0)) != null) {
                                entry.activate();
                            }
                        } else {
                            MainCanvas.effects.show(moveOptions, -1, -1, info.label, info.score);
                        }
                    }
                    if (info.rank == 2 && chestItems.size() > 0) {
                        ObjectList moveOptions = new ObjectList();
                        for (int k = 0; k < chestItems.size(); ++k) {
                            ActionSlot slot;
                            if (!((slot = (ActionSlot)chestItems.get(k)) != null && slot.nearestTime == this.selectedUnit.getIndex())) continue;
                            ItemInfo entryInfo = new ItemInfo();
                            entryInfo.rank = info.rank;
                            entryInfo.score = info.score;
                            entryInfo.ordinal = k;
                            entryInfo.timer = this.selectedUnit.getIndex();
                            moveOptions.add(new MenuEntry(new StringBuffer(String.valueOf(Labels.task)).append(" ").append(slot.description).toString(), this, 12, entryInfo));
                        }
                        if (moveOptions.size() == 1) {
                            MenuEntry entry;
                            if ((entry = (MenuEntry)moveOptions.get(0)) != null) {
                                entry.activate();
                            }
                        } else {
                            MainCanvas.effects.show(moveOptions, -1, -1, info.label, info.score);
                        }
                    }
                    if (info.rank == 1 && guildItems.size() > 0) {
                        MenuEntry entry;
                        ObjectList moveOptions = new ObjectList();
                        for (int i = 0; i < guildItems.size(); ++i) {
                            ActionSlot slot;
                            if (!((slot = (ActionSlot)guildItems.get(i)) != null && slot.nearestTime == this.selectedUnit.getIndex())) continue;
                            ItemInfo entryInfo = new ItemInfo();
                            entryInfo.rank = info.rank;
                            entryInfo.score = info.score;
                            entryInfo.ordinal = i;
                            entryInfo.timer = this.selectedUnit.getIndex();
                            moveOptions.add(new MenuEntry(new StringBuffer(String.valueOf(Labels.task)).append(" ").append(slot.description).toString(), this, 12, entryInfo));
                        }
                        if (moveOptions.size() == 1) {
                            if ((entry = (MenuEntry)moveOptions.get(0)) != null) {
                                entry.activate();
                            }
                        } else {
                            MainCanvas.effects.show(moveOptions, -1, -1, info.label, info.score);
                        }
                    }
                }
                return;
            }
            case 12: {
                ItemInfo info = (ItemInfo)payload;
                // Reset so that page text from an earlier dialogue is not shown again.
                buttonTexts = null;
                textIndex = 0;
                if (info.rank == 0) {
                    ActionSlot move;
                    // The slot is looked up again by ordinal and rechecked against the current
                    // target. From here on, ordinal holds the item id rather than the list
                    // position, and command 13 sends that id.
                    if ((move = (ActionSlot)buildingList.get(info.ordinal)) != null && move.nearestDist == this.selectedUnit.getIndex()) {
                        buttonTexts = new String[move.queueA.size()];
                        info.ordinal = move.itemId;
                        info.label = move.description;
                        info.kind = move.flag;
                        info.level = move.mode;
                        for (int j = 0; j < buttonTexts.length; ++j) {
                            String label;
                            if (!((label = (String)move.queueA.get(j)) != null)) continue;
                            buttonTexts[j] = label;
                        }
                    }
                } else if (info.rank == 2) {
                    ActionSlot chestMove;
                    if ((chestMove = (ActionSlot)chestItems.get(info.ordinal)) != null && chestMove.nearestTime == this.selectedUnit.getIndex()) {
                        info.ordinal = chestMove.itemId;
                        info.label = chestMove.description;
                        info.hint = chestMove.title;
                        info.kind = chestMove.flag;
                        info.level = chestMove.mode;
                        // Chest entries show their title as floating text and leave buttonTexts
                        // null, so no paged dialogue follows.
                        showFloatingText(this.selectedUnit, chestMove.title, 100);
                    }
                } else {
                    ActionSlot guildMove;
                    if (info.rank == 1 && (guildMove = (ActionSlot)guildItems.get(info.ordinal)) != null && guildMove.nearestTime == this.selectedUnit.getIndex()) {
                        buttonTexts = new String[guildMove.queueB.size()];
                        info.ordinal = guildMove.itemId;
                        info.label = guildMove.description;
                        info.hint = guildMove.title;
                        info.kind = guildMove.flag;
                        info.level = guildMove.mode;
                        for (int k = 0; k < buttonTexts.length; ++k) {
                            String label2;
                            if (!((label2 = (String)guildMove.queueB.get(k)) != null)) continue;
                            buttonTexts[k] = label2;
                        }
                    }
                }
                if (buttonTexts == null) return;
                // Page 0 is shown with a Next entry that calls command 13 with the same info.
                MainCanvas.showDialogSimple(buttonTexts[textIndex], new MenuEntry(Labels.next, this, 13, info), this.selectedUnit.getKind());
                return;
            }
            case 13: {
                ItemInfo info2;
                // Example with three pages: case 12 shows page 0, and two Next presses show pages
                // 1 and 2. The third press raises textIndex to 3, past the last index 2, which
                // sends the result.
                if ((info2 = (ItemInfo)payload).rank == 0) {
                    ++textIndex;
                    if (textIndex > buttonTexts.length - 1) {
                        // Rank 0 sends 1 as the first value when level is 3 and 0 otherwise. The
                        // other two values are the item id and kind copied in case 12.
                        if (info2.level == 3) {
                            PacketSender.getInstance().sendTripleC(1, info2.ordinal, info2.kind);
                            MainCanvas.clearDialog();
                        } else {
                            PacketSender.getInstance().sendTripleC(0, info2.ordinal, info2.kind);
                            MainCanvas.clearDialog();
                        }
                    } else {
                        MainCanvas.showDialogSimple(buttonTexts[textIndex], new MenuEntry(Labels.next, this, 13, info2), this.selectedUnit.getKind());
                    }
                }
                if (info2.rank == 1) {
                    ++textIndex;
                    if (textIndex > buttonTexts.length - 1) {
                        // A finished rank-1 dialogue sets questDone and always sends 1.
                        questDone = true;
                        MainCanvas.clearDialog();
                        PacketSender.getInstance().sendTripleC(1, info2.ordinal, info2.kind);
                    } else {
                        MainCanvas.showDialogSimple(buttonTexts[textIndex], new MenuEntry(Labels.next, this, 13, info2), this.selectedUnit.getKind());
                    }
                }
                if (info2.rank == 2) {
                    // Rank 2 only shows the hint saved in case 12.
                    MainCanvas.showOk(info2.hint);
                }
                return;
            }
            case 14: {
                ItemInfo info = (ItemInfo)payload;
                // Sends 0 with the item id and kind directly, without stepping through pages.
                PacketSender.getInstance().sendTripleC(0, info.ordinal, info.kind);
                MainCanvas.clearDialog();
                return;
            }
            case 15: {
                if (this.selectedUnit != null) {
                    MainCanvas.showScreen(this.selectedUnit.getName(), "", true);
                }
                return;
            }
            case 16: {
                PacketSender.getInstance().sendByteString((byte) 0, this.selectedUnit.getName());
                return;
            }
            case 17: {
                ShopAction sa;
                // Looks up the action for the current menu by its payload and x; the main menu
                // opens only when one is found.
                if ((sa = ShopActionPool.find(this.currentMenu.payload, (byte)this.currentMenu.x)) != null) {
                    MainCanvas.mainMenu.show(false, sa);
                }
                if (maxCol > 40) {
                    maxCol = 40;
                }
                // alertLevel and maxCol end at 0 whatever the lookup found.
                alertLevel = 0;
                maxCol = 0;
                return;
            }
            case 19: {
                if (this.selectedUnit != null) {
                    // A dead target is dropped instead of having its frame sent.
                    if (this.selectedUnit.isDead()) {
                        this.clearTarget();
                        return;
                    }
                    this.itemBag.sendShortC(this.selectedUnit.frame);
                    return;
                }
                return;
            }
            case 20: {
                this.canTrade = false;
                // Restores the soft keys: back on the left, nothing in the center or on the right.
                this.leftKey = this.backCommand;
                this.centerKey = null;
                this.rightKey = null;
                return;
            }
            case 21: {
                this.dialogOpen();
                return;
            }
            case 22: {
                PacketSender.getInstance().sendActionWithArgs((byte) 1, this.selectedUnit.frame, (short)-1, "");
                return;
            }
            case 23: {
                PacketSender.getInstance().sendByteShortB((byte) 0, this.selectedUnit.frame);
                return;
            }
            case 24: {
                PacketSender.getInstance().sendByteShortC((byte) 1, this.selectedUnit.frame);
                return;
            }
            case 25: {
                return;
            }
            case 26: {
                return;
            }
            case 72: {
                MainCanvas.clearDialog();
                // Case 72 stops here when the main menu screen is already current. Case 73 below
                // runs the same teardown without that check.
                if (MainCanvas.currentScreen == MainMenuScreen.getInstance()) return;
                Connection.getInstance().disconnect();
                this.clearGameSessionState();
                GameScreen.clearStaticLists();
                MainMenuScreen.getInstance().activate();
                return;
            }
            case 73: {
                this.pendingCommand = null;
                MainCanvas.clearDialog();
                Connection.getInstance().disconnect();
                this.clearGameSessionState();
                GameScreen.clearStaticLists();
                MainMenuScreen.getInstance().activate();
                this.closing = false;
                return;
            }
            case 97: {
                return;
            }
            case 98: {
                return;
            }
            case 99: {
                return;
            }
            case 100: {
                return;
            }
            case 106: {
                // Case 106 returns to the main menu and keeps the connection, while 107 also
                // disconnects. Neither clears the session lists.
                MainCanvas.clearDialog();
                autoMode = false;
                GameWorld.ready = false;
                MainMenuScreen.getInstance().activate();
                return;
            }
            case 107: {
                MainCanvas.clearDialog();
                autoMode = false;
                GameWorld.ready = false;
                Connection.getInstance().disconnect();
                MainMenuScreen.getInstance().activate();
                return;
            }
            case 108: {
                PacketSender.getInstance().sendResetPosition();
                MainCanvas.clearDialog();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only event 90 draws anything. arg3 must be a numeric string; it is parsed as a short and
     * passed with arg1 and arg2 to SpriteManager.getColor. A non-numeric string throws
     * NumberFormatException, and other events are ignored.
     */
    public final void onEvent(ScaledGraphics g, int event, int arg1, int arg2, Object arg3) {
        Object extra = null;
        switch (event) {
            case 90: {
                SpriteManager.getColor(g, Short.parseShort((String)arg3), arg1, arg2);
                return;
            }
        }
    }

    /**
     * Moves the player at most one step per call from the held direction key. It returns early
     * while a menu, dialog, trade, modal overlay, auto path or ready state is active, while the
     * player is not idle, or while its direction is 3. Keys are checked in the order 2, 8, 4, 6,
     * so only one direction applies per call.
     */
    private void moveByKeys() {
        if (activeMenu != null) {
            return;
        }
        if (!player.isIdle()) {
            return;
        }
        if (MainCanvas.dialog != null) {
            return;
        }
        if (this.canTrade) {
            return;
        }
        if (MainCanvas.overlay.modal) {
            return;
        }
        if (((Creature)player).direction == 3) {
            return;
        }
        if (autoMode && player.path != null) {
            return;
        }
        if (GameWorld.ready) {
            return;
        }
        // The movement below reads keyHeld rather than these key events.
        MainCanvas.consumeKey(2);
        MainCanvas.consumeKey(4);
        MainCanvas.consumeKey(6);
        MainCanvas.consumeKey(8);
        int doMove = 0;
        int keyMoved = 0;
        // stepSize is in the same units as posX/posY, where one tile is 16.
        short step = player.stepSize;
        // Key 2 moves up (y decreases) with state 1; key 8 moves down with state 0, key 4 left
        // with state 2, and key 6 right with state 3.
        if (MainCanvas.keyHeld[2]) {
            // A dead player pressing a direction closes the screen instead of moving.
            if (player.isDead()) {
                this.closeGameScreen();
                return;
            }
            // Manual movement turns off the nearest-target branch of command 7, drops an unlocked
            // target, stops auto moving and discards any path.
            this.active = false;
            this.clearTargetIfUnlocked();
            autoMoving = false;
            doMove = 1;
            keyMoved = 1;
            player.state = 1;
            this.nextX = ((Entity)player).posX;
            this.nextY = (short)(((Entity)player).posY - step);
            player.path = null;
            // Example: posY 8 with step 8 gives nextY 0, which is rejected, so the player stays
            // and the call ends.
            if (this.nextY <= 0) {
                this.nextY = ((Entity)player).posY;
                return;
            }
            try {
                // On a blocked target, the coordinate is restored and tryMove tries an 8-unit move
                // in the same direction. If that succeeds, the normal move is skipped; otherwise
                // doMove is cleared so nothing moves.
                if (Bounds.isBlocked(this.nextX, this.nextY, 2)) {
                    this.nextY = ((Entity)player).posY;
                    if (player.tryMove(0, -8)) {
                        player.moving = false;
                        return;
                    }
                    doMove = 0;
                }
            }
            catch (Exception exception) {
                this.nextY = ((Entity)player).posY;
                exception.printStackTrace();
            }
        } else if (MainCanvas.keyHeld[8]) {
            if (player.isDead()) {
                this.closeGameScreen();
                return;
            }
            this.active = false;
            this.clearTargetIfUnlocked();
            autoMoving = false;
            doMove = 1;
            keyMoved = 1;
            player.state = 0;
            this.nextX = ((Entity)player).posX;
            player.path = null;
            this.nextY = (short)(((Entity)player).posY + step);
            // Down is limited by map height times 16. Up and left reject 0 or less, and right
            // rejects values at or past width times 16.
            if (this.nextY > Bounds.height * 16) {
                this.nextY = ((Entity)player).posY;
                return;
            }
            try {
                if (Bounds.isBlocked(this.nextX, this.nextY, 2)) {
                    this.nextY = ((Entity)player).posY;
                    if (player.tryMove(0, 8)) {
                        player.moving = false;
                        return;
                    }
                    doMove = 0;
                }
            }
            catch (Exception exception) {
                this.nextY = ((Entity)player).posY;
                exception.printStackTrace();
            }
        } else if (MainCanvas.keyHeld[4]) {
            if (player.isDead()) {
                this.closeGameScreen();
                return;
            }
            this.active = false;
            this.clearTargetIfUnlocked();
            autoMoving = false;
            doMove = 1;
            keyMoved = 1;
            player.state = 2;
            this.nextX = (short)(((Entity)player).posX - step);
            this.nextY = ((Entity)player).posY;
            player.path = null;
            if (this.nextX <= 0) {
                this.nextX = ((Entity)player).posX;
                return;
            }
            try {
                if (Bounds.isBlocked(this.nextX, this.nextY, 2)) {
                    this.nextX = ((Entity)player).posX;
                    if (player.tryMove(-8, 0)) {
                        player.moving = false;
                        return;
                    }
                    doMove = 0;
                }
            }
            catch (Exception exception) {
                this.nextX = ((Entity)player).posX;
                exception.printStackTrace();
            }
        } else if (MainCanvas.keyHeld[6]) {
            if (player.isDead()) {
                this.closeGameScreen();
                return;
            }
            this.active = false;
            this.clearTargetIfUnlocked();
            autoMoving = false;
            doMove = 1;
            keyMoved = 1;
            player.state = 3;
            this.nextY = ((Entity)player).posY;
            player.path = null;
            this.nextX = (short)(((Entity)player).posX + step);
            if (this.nextX >= Bounds.width * 16) {
                this.nextX = ((Entity)player).posX;
                return;
            }
            try {
                if (Bounds.isBlocked(this.nextX, this.nextY, 2)) {
                    this.nextX = ((Entity)player).posX;
                    if (player.tryMove(8, 0)) {
                        player.moving = false;
                        return;
                    }
                    doMove = 0;
                }
            }
            catch (Exception exception) {
                this.nextX = ((Entity)player).posX;
                exception.printStackTrace();
            }
        }
        // A blocked player, or a cutscene after a key move, stops the move after the key has been
        // handled.
        if (player.blocked) {
            return;
        }
        if (keyMoved != 0 && GameScreen.isCutsceneActive()) {
            return;
        }
        if (doMove != 0) {
            player.spawned = false;
            // A negative or past-width coordinate falls back to the current position before the
            // player is placed.
            if (this.nextX < 0) {
                this.nextX = ((Entity)player).posX;
            }
            if (this.nextY < 0) {
                this.nextY = ((Entity)player).posY;
            }
            if (this.nextX > Bounds.width * 16) {
                this.nextX = ((Entity)player).posX;
            }
            if (this.nextY > Bounds.height * 16) {
                this.nextX = ((Entity)player).posY;
            }
            player.setPosition(this.nextX, this.nextY);
            // In auto-path mode with controlMode 1, the new spot is also remembered as
            // lastX/lastY.
            if (autoPath && controlMode == 1) {
                player.lastX = this.nextX;
                player.lastY = this.nextY;
            }
            player.moving = false;
            // Counts only moves that were actually applied.
            ++this.moveCount;
        }
    }
}
