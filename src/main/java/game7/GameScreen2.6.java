/*
 * Runs the in-game screen: a tile path search, a dispatcher for numbered menu and button actions,
 * an icon renderer, and directional movement for the player. Much of the state is static and
 * shared with other screens, such as the player, the quest queues, the path grid and the dialog
 * pages. onEvent turns action codes into network sends, menu displays or screen switches. Quest
 * dialogs pass one ItemData from action 11 to 12 to 13 through MenuButtons. handleMoveKeys works
 * out a target pixel in codeA/codeB, checks it against Collision and then calls player.moveTo.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Receives menu callbacks through onEvent and custom drawing through onRender as an ActionHandler;
 * buttons built here pass this instance with an action code.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String bannerText;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int centerX;
    public int centerY;
    public int[] directionSteps = {-1, 2, 1, -2};
    /**
     * Kept at -1 until something sets a selection index; nothing shown here changes it.
     */
    public int selectedIndex = -1;
    public static String bannerText2;
    public static int expBonus;
    public static int levelCap;
    public static boolean showNames;
    public static boolean showHud;
    /**
     * Units on the board that action 7 walks through to pick a target; case 0 clears it.
     */
    public ObjectList boardUnits = new ObjectList();
    public static ObjectList npcList;
    public ObjectList itemList = new ObjectList();
    public boolean paused = false;
    public boolean visible;
    public static ObjectList phaseIndex;
    /**
     * Per-instance frame tick counter; the methods shown here never read or write it.
     */
    public int tick;
    public static byte zoomLevel;
    public static int frameCount;
    public static int lastKey;
    public static int screenShake;
    public PacketSender hud = PacketSender.getInstance();
    public int[] attack;
    public int[] hitX;
    public static ObjectList effects;
    public static Image backgroundImage;
    public static Image frameImage;
    public boolean menuOpen = false;
    public boolean chatOpen;
    public Button popupMenu = new Button();
    public boolean logoutPending;
    public static Image[] arrowMenuImages;
    public static Image iconImage;
    public static Image cursorImage;
    public static Image arrowIcon;
    public static Image hpBarImage;
    public static Image mpBarImage;
    public static Image backImage;
    public static Image gaugeImage;
    public static Image coinIcon;
    public static ObjectList bullets;
    /**
     * Screen mode value; the methods shown here never read or write it.
     */
    public int screenState;
    /**
     * Cleared whenever action 7 runs a target search.
     */
    private boolean targetSearchPending;
    public static long lastUpdateTime;
    /**
     * Set to 1 when findPath gives up after more than 100 expansion rounds.
     */
    public static int pathSearchState;
    /**
     * Current target or talk partner; actions 10, 12, 13, 15, 16 and 22 to 24 dereference it
     * without a null check, so it must be set before those actions fire.
     */
    public GameObject selectedUnit;
    /**
     * Pages of the quest dialog now open; action 12 fills it and action 13 pages through it with
     * helpLineIndex.
     */
    public static String[] helpLines;
    public static byte helpLineIndex;
    public static byte alertLevel;
    public static byte dialogType;
    /**
     * Cleared on every screen exit in onEvent; when set while the player has a path, manual
     * movement is blocked.
     */
    public static boolean allowOwnerAction;
    public static boolean isLoading;
    public int menuCounter;
    /**
     * Quest entries for unit kind 0, matched to the selected unit through minDist; queueB (kind 2)
     * and queueC (kind 1) match through maxDist.
     */
    public static ObjectList queueA;
    public static ObjectList queueB;
    public static ObjectList queueC;
    public static HashStore menuTextsA;
    public static HashStore menuTextsB;
    public static HashStore menuTextsC;
    public static int popupTimer;
    /**
     * Its target and kind are looked up by action 17 to open the matching command in the main
     * menu.
     */
    public CommandHandler pendingCommand;
    /**
     * While non-null, action 7 leaves the current selection alone.
     */
    public static GameObject lockedTarget;
    public MenuButton leftCommand;
    /**
     * Left button put back when action 20 closes the popup menu.
     */
    public MenuButton LEFT_BUTTON_PAY;
    public MenuButton rightCommand;
    public MenuButton btnH;
    public static Popup dropList;
    public static int loadSlot;
    public static int zoneId;
    public int scrollOffset;
    public static Commander commander;
    public static boolean needsReload;
    public static boolean canAttack;
    public ObjectList dropItems;
    /**
     * Per-line vertical offsets for chat text; not used by the methods shown here.
     */
    public static int[] chatOffsetY;
    public static int regionStartY;
    public static int regionStartX;
    /**
     * Working grid for findPath, indexed [x][y] relative to originX/originY: -1 blocked tile, 0
     * open and unvisited, 1 the start, 2 and up the step at which a cell was reached. Values are
     * bytes, so steps must stay below 127.
     */
    public static byte[][] mapData;
    public static byte originX;
    public static byte originY;
    public static boolean finished2;
    /**
     * Counts moves made from the keys; being a byte, it wraps to negative after 127.
     */
    public byte moveCount;
    /**
     * Target pixel X for the pending key move; codeB holds the Y. Both fall back to the player's
     * position when the move is refused.
     */
    public short codeA;
    public short codeB;
    public static Player player;
    public static ObjectList SkillLevel;
    public static int waitTicks;
    /**
     * Round-robin cursor into boardUnits for action 7; it persists between calls, so each search
     * resumes after the last unit picked.
     */
    public int runCount;
    /**
     * One-shot flag passed to ListUtil.reopen by action 1 and then cleared.
     */
    public boolean pendingOpen;
    /**
     * Cleared by any directional key; action 7 uses auto focus only while it is true.
     */
    public boolean actionDone;

    // Greedy search over the cached tile region; returns the steps from goal back to start,
    // each packed as (x << 8) + y, or null when no path is found.
    private short[] findPath(final int fromX, final int fromY, final int toX, final int toY) {
        // A zero goal coordinate on either axis is treated as no goal.
        if (toX != 0 && toY != 0) {
            try {
                // Compares pixel positions (tile times 16), so a goal on the same tile or up to
                // one tile away in a straight line needs no path.
                if (MathUtil.distance(fromX * 16, fromY * 16, toX * 16, toY * 16) <= 16) {
                    return null;
                }
                if (!GameScreen2.player.canFindPath()) {
                    Utils.log(new StringBuffer("khong the tim duong ne ").append(GameScreen2.player.canFindPath()).toString());
                    return null;
                }
                // The byte cast keeps only the low 8 bits, so a region origin above 127 becomes
                // negative and shifts every local coordinate below.
                GameScreen2.originX = (byte)GameScreen2.regionStartX;
                GameScreen2.originY = (byte)GameScreen2.regionStartY;
                // Converts tile coordinates into grid-local indices; a start or goal outside the
                // region gives indices the search cannot reach.
                final int startX = fromX - GameScreen2.originX;
                final int startY = fromY - GameScreen2.originY;
                final int goalX = toX - GameScreen2.originX;
                final int goalY = toY - GameScreen2.originY;
                for (int i = 0; i < GameScreen2.mapData.length; ++i) {
                    for (int j = 0; j < GameScreen2.mapData[i].length; ++j) {
                        final int tileIndex;
                        // Cells whose map index is not below tiles.length - 1 are skipped and keep
                        // their values from the previous search.
                        if ((tileIndex = (GameScreen2.originY + j) * Collision.width + (GameScreen2.originX + i)) < Collision.tiles.length - 1) {
                            // Tile value 2 marks a wall, the same value handleMoveKeys passes to
                            // Collision.isTile to block a move.
                            if (Collision.tiles[tileIndex] == 2) {
                                GameScreen2.mapData[i][j] = -1;
                            }
                            else {
                                GameScreen2.mapData[i][j] = 0;
                            }
                        }
                    }
                }
                int x = startX;
                int y = startY;
                // A start outside the grid on the X axis skips the search and returns null; the Y
                // check only guards the upper bound.
                if (x >= 0 && x < GameScreen2.mapData.length) {
                    if (x < GameScreen2.mapData.length && y < GameScreen2.mapData[x].length) {
                        GameScreen2.mapData[x][y] = 1;
                    }
                    // Step 2 is the label for the first ring of neighbors, since the start itself
                    // holds 1.
                    int step = 2;
                    final int width = GameScreen2.mapData.length;
                    final int height = GameScreen2.mapData[0].length;
                    int count = 0;
                    while (true) {
                        // Caps the search at 100 expansions, so long or tangled routes return null
                        // instead of looping.
                        if (++count > 100) {
                            if (GameScreen2.pathSearchState == 2) {
                                count = 0;
                            }
                            GameScreen2.pathSearchState = 1;
                            new StringBuffer("Cout DAY ROI COUNT------: ").append(count).toString();
                            return null;
                        }
                        int nextX = -1;
                        int nextY = -1;
                        // Labels every open neighbor with the current step and picks the one with
                        // the smallest estimateDistance to the goal; on a tie the earlier
                        // direction wins, in the order +x, -x, +y, -y.
                        if (x + 1 < width && GameScreen2.mapData[x + 1][y] == 0) {
                            GameScreen2.mapData[x + 1][y] = (byte)step;
                            nextX = x + 1;
                            nextY = y;
                        }
                        if (x - 1 >= 0 && GameScreen2.mapData[x - 1][y] == 0) {
                            GameScreen2.mapData[x - 1][y] = (byte)step;
                            if (nextX == -1 || estimateDistance(nextX, nextY, goalX, goalY) > estimateDistance(x - 1, y, goalX, goalY)) {
                                nextX = x - 1;
                                nextY = y;
                            }
                        }
                        if (y + 1 < height && GameScreen2.mapData[x][y + 1] == 0) {
                            GameScreen2.mapData[x][y + 1] = (byte)step;
                            if (nextX == -1 || estimateDistance(nextX, nextY, goalX, goalY) > estimateDistance(x, y + 1, goalX, goalY)) {
                                nextX = x;
                                nextY = y + 1;
                            }
                        }
                        if (y - 1 >= 0 && GameScreen2.mapData[x][y - 1] == 0) {
                            GameScreen2.mapData[x][y - 1] = (byte)step;
                            if (nextX == -1 || estimateDistance(nextX, nextY, goalX, goalY) > estimateDistance(x, y - 1, goalX, goalY)) {
                                nextX = x;
                                nextY = y - 1;
                            }
                        }
                        // When no open neighbor exists, the position is moved to 1000,1000 so that
                        // the frontier scan below can replace it with almost any labeled cell.
                        boolean stuck = false;
                        if (nextX != -1) {
                            x = nextX;
                            y = nextY;
                        }
                        else {
                            stuck = true;
                            y = (x = 1000);
                        }
                        // Backtracks where it pays: any labeled cell that still has an open
                        // neighbor and whose step plus estimate beats the current one becomes the
                        // new position, and its label becomes the step.
                        for (short cellX = 0; cellX < width; ++cellX) {
                            for (short cellY = 0; cellY < height; ++cellY) {
                                if (GameScreen2.mapData[cellX][cellY] > 1 && hasFreeNeighbor(cellX, cellY, GameScreen2.mapData) && GameScreen2.mapData[cellX][cellY] + estimateDistance(cellX, cellY, goalX, goalY) < step + estimateDistance(x, y, goalX, goalY)) {
                                    x = cellX;
                                    y = cellY;
                                    step = GameScreen2.mapData[cellX][cellY];
                                    stuck = false;
                                }
                            }
                        }
                        if (x == goalX && y == goalY) {
                            // A step of 127 or more no longer fits the byte labels, so the result
                            // would be unreliable and is dropped.
                            if (step >= 127) {
                                return null;
                            }
                            // Walks back from the goal by always moving to a neighbor labeled one
                            // less. Example: start (0,0), goal (2,0) on open ground labels (1,0)=2
                            // and (2,0)=3, so step is 3; path[0]=(2<<8)+0, path[1]=(1<<8)+0, then
                            // reaching (0,0) returns with path[2] left 0.
                            final short[] path = new short[step];
                            for (int index = 0; index < path.length; ++index) {
                                path[index] = (short)((x << 8) + y);
                                if (x + 1 < width && GameScreen2.mapData[x + 1][y] == GameScreen2.mapData[x][y] - 1) {
                                    ++x;
                                }
                                else if (x - 1 >= 0 && GameScreen2.mapData[x - 1][y] == GameScreen2.mapData[x][y] - 1) {
                                    --x;
                                }
                                else if (y + 1 < height && GameScreen2.mapData[x][y + 1] == GameScreen2.mapData[x][y] - 1) {
                                    ++y;
                                }
                                else if (y - 1 >= 0 && GameScreen2.mapData[x][y - 1] == GameScreen2.mapData[x][y] - 1) {
                                    --y;
                                }
                                // The start cell is not stored; reaching it ends the walk.
                                if (x == startX && y == startY) {
                                    return path;
                                }
                            }
                            // The array is used up without reaching the start, meaning the labels
                            // do not form a chain.
                            return null;
                        }
                        // Stuck means no neighbor and no frontier cell to resume from, so the
                        // region has no route to the goal.
                        if (stuck) {
                            new StringBuffer("TOI DAY ROI------: ").append(nextX).toString();
                            return null;
                        }
                        ++step;
                    }
                }
                return null;
            }
            catch (Exception ex) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * A cell is frontier if any of its four orthogonal neighbors is still 0; findPath's
     * backtracking scan considers only such cells.
     */
    private static boolean hasFreeNeighbor(final int x, final int y, final byte[][] grid) {
        return (x + 1 < grid.length && grid[x + 1][y] == 0) || (x - 1 >= 0 && grid[x - 1][y] == 0) || (y + 1 < grid[x].length && grid[x][y + 1] == 0) || (y - 1 >= 0 && grid[x][y - 1] == 0);
    }

    /**
     * Used by the logout actions 72 and 73 after releaseResources, so leaving the game drops
     * queued effects and chat lines.
     */
    public static void clearLists() {
        GameScreen2.effects.clear();
        ChatWindow.entries.clear();
    }
    
    /**
     * Dispatches the action code set on a MenuButton or other caller; data is the ItemData the
     * button carried, when there is one. Codes not listed fall through and do nothing.
     */
    public final void onEvent(final int action, final Object data) {
        Utils.log(new StringBuffer("index perfom gamescr ").append(action).toString());
        switch (action) {
            // 107 leaves the game and drops the connection; 106 below does the same but keeps the
            // connection open.
            case 107: {
                GameCanvas.closeOverlay();
                GameScreen2.allowOwnerAction = false;
                Player.battleEnabled = false;
                Network.getInstance().disconnect();
                MainMenuScreen.getInstance().activate();
                return;
            }
            case 106: {
                GameCanvas.closeOverlay();
                GameScreen2.allowOwnerAction = false;
                Player.battleEnabled = false;
                MainMenuScreen.getInstance().activate();
                return;
            }
            // Switching to the tab menu drops the commander, effect lists, skill list, image
            // caches and board units, so all of them are rebuilt on return.
            case 0: {
                TabMenu.getInstance().activate();
                GameScreen2.commander = null;
                GameScreen2.allowOwnerAction = false;
                Player.battleEnabled = false;
                EffectList.backList.clear();
                EffectList.frontList.clear();
                GameScreen2.SkillLevel.clear();
                DataCache.imageCache.clear();
                DataCache.iconCache.clear();
                this.boardUnits.clear();
                return;
            }
            case 1: {
                // On special maps only the command menu is offered; the right command is added
                // only when there is no pointer input.
                if (Collision.isSpecial()) {
                    final ObjectList list = new ObjectList();
                    list.add(this.leftCommand);
                    if (!GameCanvas.pointerEnabled) {
                        list.add(this.rightCommand);
                    }
                    GameCanvas.menu.show(list);
                    return;
                }
                // Keeps any typed text while trading; otherwise the list input starts empty.
                if (!GameScreen2.player.isTrading()) {
                    ListUtil.inputText = "";
                    ListUtil.hintText = "";
                }
                ListUtil.active = true;
                ListUtil.getInstance().setHandler(this);
                // pendingOpen is read once here and then cleared, so a reopen request applies to
                // the next list only.
                ListUtil.getInstance().reopen = this.pendingOpen;
                this.pendingOpen = false;
                ListUtil.getInstance().sourceList = GameScreen2.phaseIndex;
                ListUtil.getInstance().expBonus = GameScreen2.expBonus;
                ListUtil.getInstance().levelCap = GameScreen2.levelCap;
                this.selectNextObject(false);
                return;
            }
            case 2: {
                this.interact();
                return;
            }
            case 3: {
                this.menuOpen = true;
                this.popupMenu.show();
                // Low-quality mode shows the popup in compact form; returning and breaking end the
                // same way here.
                if (Utils.lowQuality) {
                    this.popupMenu.compact = true;
                    return;
                }
                break;
            }
            case 4: {
                GameCanvas.closeOverlay();
                return;
            }
            case 5: {
                if (this.selectedUnit != null) {
                    // Kinds 0, 1 and 2 get a talk/quest menu; any other kind is sent to the server
                    // as a selection at once.
                    if (this.selectedUnit.getKind() == 1 || this.selectedUnit.getKind() == 2 || this.selectedUnit.getKind() == 0) {
                        final ObjectList menuList = new ObjectList();
                        // ItemData fields carry quest context here: power is the unit id, defense
                        // its icon, speed its kind, which later picks the quest queue.
                        final ItemData itemData = new ItemData();
                        itemData.power = this.selectedUnit.getId();
                        itemData.defense = this.selectedUnit.getIcon();
                        itemData.speed = this.selectedUnit.getKind();
                        menuList.add(new MenuButton(Strings.talk, this, 10));
                        menuList.add(new MenuButton(Strings.quest, this, 11, itemData));
                        GameCanvas.menu.show(menuList);
                    }
                    else {
                        PacketSender.getInstance().sendSelect(this.selectedUnit.getId());
                    }
                }
                GameCanvas.closeOverlay();
                return;
            }
            case 6: {
                break;
            }
            case 10: {
                PacketSender.getInstance().sendSelect(this.selectedUnit.getId());
                GameCanvas.closeOverlay();
                return;
            }
            case 7: {
                // Action 7 picks the next target. Manual mode, option flag 0 off, auto targeting
                // off, or a recent move (actionDone false) cycles through boardUnits; otherwise
                // the focus target is used.
                this.targetSearchPending = false;
                int checked = 0;
                if (GameScreen2.lockedTarget != null) {
                    return;
                }
                if (GameScreen2.player.manualTargeting || !GameCanvas.options.flags[0] || Collision.autoTargetOff || !this.actionDone) {
                    if (this.runCount >= this.boardUnits.size()) {
                        this.runCount = 0;
                    }
                    // Example: units [A, player, B] with runCount 1 skips the player (runCount 2,
                    // checked 1), accepts B (runCount 3), then wraps runCount to 0 and returns
                    // with B selected.
                    while (this.runCount < this.boardUnits.size()) {
                        final GameObject gameObject;
                        // Skips empty slots, the current target, the player, units not selectable,
                        // dead type-1 units and types disabled in the options.
                        if ((gameObject = (GameObject)this.boardUnits.get(this.runCount)) == null || gameObject == this.selectedUnit || gameObject == GameScreen2.player || !isSelectable(gameObject) || (gameObject.type == 1 && gameObject.isDead()) || !GameCanvas.options.isTypeEnabled(gameObject.type)) {
                            ++this.runCount;
                            ++checked;
                            if (this.runCount >= this.boardUnits.size()) {
                                this.runCount = 0;
                            }
                            // Once more units have been skipped than the list holds, a full sweep
                            // has found nothing and the search stops.
                            if (checked > this.boardUnits.size()) {
                                return;
                            }
                        }
                        else {
                            if (gameObject.type == 1) {
                                // Type-1 units in states 8, 5 or 1 are passed over, though the
                                // cursor still moves past them and this call ends with no new
                                // selection.
                                if (gameObject.getState() != 8 && gameObject.getState() != 5 && gameObject.getState() != 1 && gameObject.isTargetable()) {
                                    this.selectedUnit = gameObject;
                                }
                                ++this.runCount;
                            }
                            else {
                                if (gameObject.isTargetable()) {
                                    this.selectedUnit = gameObject;
                                }
                                ++this.runCount;
                            }
                            if (this.runCount >= this.boardUnits.size()) {
                                this.runCount = 0;
                                return;
                            }
                            break;
                        }
                    }
                }
                else {
                    final GameObject focusTarget;
                    // Focus targeting only takes effect when no overlay is open and the target is
                    // visible and targetable.
                    if ((focusTarget = this.findFocusTarget()) != null && focusTarget.isVisible() && GameCanvas.overlay == null && focusTarget.isTargetable()) {
                        this.selectedUnit = focusTarget;
                        return;
                    }
                    break;
                }
                break;
            }
            case 9: {
                return;
            }
            case 11: {
                // Builds the quest list for the unit kind held in speed. Each matching queue entry
                // becomes an action-12 button whose ItemData holds the queue index in range.
                if (data != null) {
                    final ItemData request;
                    if ((request = (ItemData)data).speed == 0) {
                        if (GameScreen2.queueA.size() > 0) {
                            final ObjectList list2 = new ObjectList();
                            for (int i = 0; i < GameScreen2.queueA.size(); ++i) {
                                final MenuAction menuAction;
                                if ((menuAction = (MenuAction)GameScreen2.queueA.get(i)) != null && menuAction.minDist == this.selectedUnit.getId()) {
                                    final ItemData choice;
                                    (choice = new ItemData()).speed = request.speed;
                                    choice.defense = request.defense;
                                    choice.power = this.selectedUnit.getId();
                                    choice.range = i;
                                    list2.add(new MenuButton(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(menuAction.subtitle).toString(), this, 12, choice));
                                }
                            }
                            // A single matching quest runs at once; otherwise the list is shown
                            // titled with the request name and icon.
                            if (list2.size() == 1) {
                                final MenuButton menuButton;
                                if ((menuButton = (MenuButton)list2.get(0)) != null) {
                                    menuButton.perform();
                                }
                            }
                            else {
                                GameCanvas.menu.show(list2, -1, -1, request.name, request.defense);
                            }
                        }
                    }
                    // Kind 2 quests come from queueB and are matched through maxDist instead of
                    // minDist.
                    if (request.speed == 2 && GameScreen2.queueB.size() > 0) {
                        final ObjectList list3 = new ObjectList();
                        for (int j = 0; j < GameScreen2.queueB.size(); ++j) {
                            final MenuAction menuAction2;
                            if ((menuAction2 = (MenuAction)GameScreen2.queueB.get(j)) != null && menuAction2.maxDist == this.selectedUnit.getId()) {
                                final ItemData choice2;
                                (choice2 = new ItemData()).speed = request.speed;
                                choice2.defense = request.defense;
                                choice2.range = j;
                                choice2.power = this.selectedUnit.getId();
                                list3.add(new MenuButton(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(menuAction2.subtitle).toString(), this, 12, choice2));
                            }
                        }
                        if (list3.size() == 1) {
                            final MenuButton menuButton2;
                            if ((menuButton2 = (MenuButton)list3.get(0)) != null) {
                                menuButton2.perform();
                            }
                        }
                        else {
                            GameCanvas.menu.show(list3, -1, -1, request.name, request.defense);
                        }
                    }
                    // Kind 1 quests come from queueC, also matched through maxDist.
                    if (request.speed == 1 && GameScreen2.queueC.size() > 0) {
                        final ObjectList list4 = new ObjectList();
                        for (int k = 0; k < GameScreen2.queueC.size(); ++k) {
                            final MenuAction menuAction3;
                            if ((menuAction3 = (MenuAction)GameScreen2.queueC.get(k)) != null && menuAction3.maxDist == this.selectedUnit.getId()) {
                                final ItemData choice3;
                                (choice3 = new ItemData()).speed = request.speed;
                                choice3.defense = request.defense;
                                choice3.range = k;
                                choice3.power = this.selectedUnit.getId();
                                list4.add(new MenuButton(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(menuAction3.subtitle).toString(), this, 12, choice3));
                            }
                        }
                        if (list4.size() != 1) {
                            GameCanvas.menu.show(list4, -1, -1, request.name, request.defense);
                            return;
                        }
                        final MenuButton menuButton3;
                        if ((menuButton3 = (MenuButton)list4.get(0)) != null) {
                            menuButton3.perform();
                            return;
                        }
                    }
                    break;
                }
                break;
            }
            case 12: {
                final ItemData itemData6 = (ItemData)data;
                // Resets the dialog pages so that a stale page list from an earlier quest is never
                // shown.
                GameScreen2.helpLines = null;
                GameScreen2.helpLineIndex = 0;
                if (itemData6.speed == 0) {
                    final MenuAction entry;
                    // Looks up the chosen entry by the queue index stored in range, then reuses
                    // range for the entry's action id, which action 13 sends.
                    if ((entry = (MenuAction)GameScreen2.queueA.get(itemData6.range)) != null && entry.minDist == this.selectedUnit.getId()) {
                        GameScreen2.helpLines = new String[entry.mode.size()];
                        itemData6.range = entry.action;
                        itemData6.name = entry.subtitle;
                        itemData6.kind = entry.state;
                        itemData6.tier = entry.pendingType;
                        for (int l = 0; l < GameScreen2.helpLines.length; ++l) {
                            final String line;
                            if ((line = (String)entry.mode.get(l)) != null) {
                                GameScreen2.helpLines[l] = line;
                            }
                        }
                    }
                }
                else if (itemData6.speed == 2) {
                    final MenuAction entry2;
                    if ((entry2 = (MenuAction)GameScreen2.queueB.get(itemData6.range)) != null && entry2.maxDist == this.selectedUnit.getId()) {
                        itemData6.range = entry2.action;
                        itemData6.name = entry2.subtitle;
                        itemData6.description = entry2.title;
                        itemData6.kind = entry2.state;
                        itemData6.tier = entry2.pendingType;
                        showBubble(this.selectedUnit, entry2.title, 100);
                    }
                }
                else {
                    final MenuAction entry3;
                    if (itemData6.speed == 1 && (entry3 = (MenuAction)GameScreen2.queueC.get(itemData6.range)) != null && entry3.maxDist == this.selectedUnit.getId()) {
                        GameScreen2.helpLines = new String[entry3.history.size()];
                        itemData6.range = entry3.action;
                        itemData6.name = entry3.subtitle;
                        itemData6.description = entry3.title;
                        itemData6.kind = entry3.state;
                        itemData6.tier = entry3.pendingType;
                        for (int m = 0; m < GameScreen2.helpLines.length; ++m) {
                            final String line2;
                            if ((line2 = (String)entry3.history.get(m)) != null) {
                                GameScreen2.helpLines[m] = line2;
                            }
                        }
                    }
                }
                // Opens page 0 with a Next button (action 13) that carries the same ItemData, so
                // the paging keeps the resolved action, state and tier.
                if (GameScreen2.helpLines != null) {
                    GameCanvas.showDialog(GameScreen2.helpLines[GameScreen2.helpLineIndex], new MenuButton(Strings.next, this, 13, itemData6), this.selectedUnit.getIcon());
                    return;
                }
                break;
            }
            case 13: {
                final ItemData itemData7;
                if ((itemData7 = (ItemData)data).speed == 0) {
                    final ItemData itemData8 = itemData7;
                    // Each Next advances one page. Example: three pages show index 0, then 1, then
                    // 2; the fourth press makes index 3 and sends the result.
                    if (++GameScreen2.helpLineIndex > GameScreen2.helpLines.length - 1) {
                        // Tier 3 sends with mode 1; any other tier sends with mode 0.
                        if (itemData8.tier == 3) {
                            PacketSender.getInstance().sendSell(1, itemData8.range, itemData8.kind);
                            GameCanvas.closeOverlay();
                        }
                        else {
                            PacketSender.getInstance().sendSell(0, itemData8.range, itemData8.kind);
                            GameCanvas.closeOverlay();
                        }
                    }
                    else {
                        GameCanvas.showDialog(GameScreen2.helpLines[GameScreen2.helpLineIndex], new MenuButton(Strings.next, this, 13, itemData8), this.selectedUnit.getIcon());
                    }
                }
                if (itemData7.speed == 1) {
                    final ItemData itemData9 = itemData7;
                    if (++GameScreen2.helpLineIndex > GameScreen2.helpLines.length - 1) {
                        // Kind 1 quests set finished2 and always send with mode 1 once the last
                        // page is passed.
                        GameScreen2.finished2 = true;
                        GameCanvas.closeOverlay();
                        PacketSender.getInstance().sendSell(1, itemData9.range, itemData9.kind);
                    }
                    else {
                        GameCanvas.showDialog(GameScreen2.helpLines[GameScreen2.helpLineIndex], new MenuButton(Strings.next, this, 13, itemData9), this.selectedUnit.getIcon());
                    }
                }
                // Kind 2 quests have no pages and show their description in a message box.
                if (itemData7.speed == 2) {
                    GameCanvas.showMessageBox(itemData7.description);
                    return;
                }
                break;
            }
            case 14: {
                final ItemData itemData10 = (ItemData)data;
                PacketSender.getInstance().sendSell(0, itemData10.range, itemData10.kind);
                GameCanvas.closeOverlay();
                return;
            }
            case 15: {
                if (this.selectedUnit != null) {
                    GameCanvas.enterMap(this.selectedUnit.getName(), "", true);
                    return;
                }
                break;
            }
            case 16: {
                PacketSender.getInstance().sendTextAction((byte)0, this.selectedUnit.getName());
                return;
            }
            case 17: {
                CommandHandler cmdHandler;
                if ((cmdHandler = TitleScreen.findCommand(this.pendingCommand.target, (byte)this.pendingCommand.kind)) != null) {
                    GameCanvas.mainMenu.open(false, cmdHandler);
                }
                // Leaves both the alert level and the popup timer at zero once the command is
                // opened.
                if (GameScreen2.popupTimer > 40) {
                    GameScreen2.popupTimer = 40;
                }
                GameScreen2.alertLevel = 0;
                GameScreen2.popupTimer = 0;
                return;
            }
            case 19: {
                if (this.selectedUnit != null) {
                    // A trading unit goes to interact; otherwise its speed value is sent as the
                    // drop id, the same field actions 22 to 24 send.
                    if (this.selectedUnit.isTrading()) {
                        this.interact();
                        return;
                    }
                    this.hud.sendDrop(this.selectedUnit.speed);
                    return;
                }
                break;
            }
            case 20: {
                this.menuOpen = false;
                // Closing the popup menu puts back the left button and removes the right and
                // center ones.
                this.leftButton = this.LEFT_BUTTON_PAY;
                this.rightButton = null;
                this.centerButton = null;
                return;
            }
            case 21: {
                this.onPressAction();
                return;
            }
            case 22: {
                PacketSender.getInstance().sendStatus((byte)1, this.selectedUnit.speed, (short)(-1), "");
                return;
            }
            case 23: {
                PacketSender.getInstance().sendFlagged((byte)0, this.selectedUnit.speed);
                return;
            }
            case 24: {
                PacketSender.getInstance().sendOption((byte)1, this.selectedUnit.speed);
                return;
            }
            case 25: {
                return;
            }
            case 26: {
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
            case 108: {
                PacketSender.getInstance().sendCancel();
                GameCanvas.closeOverlay();
                break;
            }
            case 72: {
                GameCanvas.closeOverlay();
                // Logs out only when not already on the main menu; 73 below does it
                // unconditionally and also clears btnH and logoutPending.
                if (GameCanvas.currentScreen != MainMenuScreen.getInstance()) {
                    Network.getInstance().disconnect();
                    this.releaseResources();
                    clearLists();
                    MainMenuScreen.getInstance().activate();
                    return;
                }
                return;
            }
            case 73: {
                this.btnH = null;
                GameCanvas.closeOverlay();
                Network.getInstance().disconnect();
                this.releaseResources();
                clearLists();
                MainMenuScreen.getInstance().activate();
                this.logoutPending = false;
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * Custom cell drawing: type 90 reads data as a numeric icon id string and draws that icon; a
     * non-numeric string makes Short.parseShort throw NumberFormatException.
     */
    public final void onRender(final ScaledGraphics scaledGraphics, final int type, final int x, final int y, final Object data) {
        Object result = null;
        switch (type) {
            case 90: {
                DataCache.drawIcon(scaledGraphics, Short.parseShort((String)data), x, y);
                break;
            }
            default:
                break;
        }
    }

    // Moves the player one step in the held direction; a blocked tile falls back to a short slide.
    private void handleMoveKeys() {
        // Each guard below blocks manual movement: an open drop list, a player who cannot move, an
        // overlay, an open menu, active particles, stance 3, an owner-driven path or battle mode.
        if (dropList != null) {
            return;
        }
        if (!player.canMove()) {
            return;
        }
        if (GameCanvas.overlay != null) {
            return;
        }
        if (menuOpen) {
            return;
        }
        if (GameCanvas.particles.active) {
            return;
        }
        if (((Unit)player).stance == 3) {
            return;
        }
        if (allowOwnerAction && player.path != null) {
            return;
        }
        if (Player.battleEnabled) {
            return;
        }
        // Consumes the four direction key presses so they are not handled again elsewhere;
        // movement is read from keyHeld below.
        GameCanvas.consumeKey(2);
        GameCanvas.consumeKey(4);
        GameCanvas.consumeKey(6);
        GameCanvas.consumeKey(8);
        boolean moving = false;
        boolean keyPressed = false;
        final short step = player.moveStep;
        // Only one direction is handled per call, checked in the order 2 (up), 8 (down), 4 (left),
        // 6 (right).
        if (GameCanvas.keyHeld[2]) {
            // A direction key while trading asks to cancel the trade instead of moving.
            if (player.isTrading()) {
                this.confirmCancelTrade();
                return;
            }
            this.actionDone = false;
            this.clearSelectionIfLocked();
            needsReload = false;
            moving = true;
            keyPressed = true;
            player.direction = 1;
            this.codeA = ((GameObject)player).posX;
            // Example: with moveStep 4 and posY 20 the target is Y 16; a target at 0 or above the
            // map makes the call return with no move.
            this.codeB = (short)(((GameObject)player).posY - step);
            // Dropping the path stops any automatic route once the player steers by hand.
            player.path = null;
            if (this.codeB <= 0) {
                this.codeB = ((GameObject)player).posY;
                return;
            }
            try {
                // A wall at the target restores the coordinate and tries an 8-pixel slide in the
                // same direction; if the slide works the move ends there, and if not nothing moves
                // this call.
                if (Collision.isTile(this.codeA, this.codeB, 2)) {
                    this.codeB = ((GameObject)player).posY;
                    if (player.trySlide(0, -8)) {
                        player.autoMoving = false;
                        return;
                    }
                    moving = false;
                }
            }
            catch (Exception ex) {
                // If the collision lookup throws, the coordinate is reset but the move still goes
                // ahead, to the player's current spot on that axis.
                this.codeB = ((GameObject)player).posY;
                ex.printStackTrace();
            }
        }
        else if (GameCanvas.keyHeld[8]) {
            if (player.isTrading()) {
                this.confirmCancelTrade();
                return;
            }
            this.actionDone = false;
            this.clearSelectionIfLocked();
            needsReload = false;
            moving = true;
            keyPressed = true;
            player.direction = 0;
            this.codeA = ((GameObject)player).posX;
            player.path = null;
            // Moving down is refused past the map height in pixels (height times 16).
            if ((this.codeB = (short)(((GameObject)player).posY + step)) > Collision.height * 16) {
                this.codeB = ((GameObject)player).posY;
                return;
            }
            try {
                if (Collision.isTile(this.codeA, this.codeB, 2)) {
                    this.codeB = ((GameObject)player).posY;
                    if (player.trySlide(0, 8)) {
                        player.autoMoving = false;
                        return;
                    }
                    moving = false;
                }
            }
            catch (Exception ex2) {
                this.codeB = ((GameObject)player).posY;
                ex2.printStackTrace();
            }
        }
        else if (GameCanvas.keyHeld[4]) {
            if (player.isTrading()) {
                this.confirmCancelTrade();
                return;
            }
            this.actionDone = false;
            this.clearSelectionIfLocked();
            needsReload = false;
            moving = true;
            keyPressed = true;
            player.direction = 2;
            this.codeA = (short)(((GameObject)player).posX - step);
            this.codeB = ((GameObject)player).posY;
            player.path = null;
            // Moving left is refused at X 0 or below.
            if (this.codeA <= 0) {
                this.codeA = ((GameObject)player).posX;
                return;
            }
            try {
                if (Collision.isTile(this.codeA, this.codeB, 2)) {
                    this.codeA = ((GameObject)player).posX;
                    if (player.trySlide(-8, 0)) {
                        player.autoMoving = false;
                        return;
                    }
                    moving = false;
                }
            }
            catch (Exception ex3) {
                this.codeA = ((GameObject)player).posX;
                ex3.printStackTrace();
            }
        }
        else if (GameCanvas.keyHeld[6]) {
            if (player.isTrading()) {
                this.confirmCancelTrade();
                return;
            }
            this.actionDone = false;
            this.clearSelectionIfLocked();
            needsReload = false;
            moving = true;
            keyPressed = true;
            player.direction = 3;
            this.codeB = ((GameObject)player).posY;
            player.path = null;
            // Moving right is refused at or past the map width in pixels.
            if ((this.codeA = (short)(((GameObject)player).posX + step)) >= Collision.width * 16) {
                this.codeA = ((GameObject)player).posX;
                return;
            }
            try {
                if (Collision.isTile(this.codeA, this.codeB, 2)) {
                    this.codeA = ((GameObject)player).posX;
                    if (player.trySlide(8, 0)) {
                        player.autoMoving = false;
                        return;
                    }
                    moving = false;
                }
            }
            catch (Exception ex4) {
                this.codeA = ((GameObject)player).posX;
                ex4.printStackTrace();
            }
        }
        // Frozen players keep their direction and target fields but do not move.
        if (player.frozen) {
            return;
        }
        // A direction press while isBusy3 holds cancels the move.
        if (keyPressed && isBusy3()) {
            return;
        }
        // Manual movement ends following, and the target is clamped back to the current position
        // if it left the map bounds.
        if (moving) {
            player.following = false;
            if (this.codeA < 0) {
                this.codeA = ((GameObject)player).posX;
            }
            if (this.codeB < 0) {
                this.codeB = ((GameObject)player).posY;
            }
            if (this.codeA > Collision.width * 16) {
                this.codeA = ((GameObject)player).posX;
            }
            if (this.codeB > Collision.height * 16) {
                this.codeA = ((GameObject)player).posY;
            }
            player.moveTo(this.codeA, this.codeB);
            // With attack allowed and dialog type 1, the move target also becomes the player's
            // attack target point.
            if (canAttack && GameScreen2.dialogType == 1) {
                player.targetX = this.codeA;
                player.targetY = this.codeB;
            }
            player.autoMoving = false;
            // Each completed key move turns off auto movement and adds one to moveCount.
            ++this.moveCount;
        }
    }
}
