/*
 * Moves and targets the player on the tile map, and reacts to numbered commands from menu buttons
 * and dialogs. findPath builds a route over walkGrid from the Flags3 tile flags: it stamps each
 * reached cell with its step count, then walks the stamps back from the target, while
 * hasFreeNeighbor picks which stamped cells can still be grown. onEvent is one switch over command
 * codes. Case 7 picks currentTarget, and the talk, quest, attack and invite cases then act on that
 * target. Cases 11 to 13 pass an ItemData through MenuItem4 buttons and share labelsA and
 * optionIndex to page through quest text. handleKeyMovement turns a held direction key into a
 * moveTo call and clears canMove, which stops case 7 from auto-picking the nearest target.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Each MenuItem4 button built here is given this instance and a numeric code, and that code is the
 * case onEvent switches on.
 */
public final class GameScreen3 extends BaseScreen implements Callback {
    public static String noticeText;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int homeX;
    public int homeY;
    public int[] dirX = new int[]{
            -1, 2, 1, -2
    };
    public int lastDirection = -1;
    public static String title;
    public static int gold2;
    public static int frameCounter2;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public ObjectList units = new ObjectList();
    public static ObjectList questList;
    public ObjectList defenders = new ObjectList();
    public boolean hidden = false;
    public boolean active;
    public static ObjectList contactList;
    public int scrollY;
    public static byte layer;
    public static int halfW;
    public static int mouseX;
    public static int tab;
    public PacketSender gameState = PacketSender.getInstance();
    public int[] waypointsX;
    public int[] waypointsY;
    public static ObjectList itemList;
    public static Image hImage;
    public static Image waitingImage;
    public boolean dragging = false;
    public boolean autoScrolled;
    public InputField bufA = new InputField();
    public boolean started;
    public static Image[] arrowMenuImages;
    public static Image barImage;
    public static Image frameImage;
    public static Image backItemImage;
    public static Image colorImage;
    public static Image bgImage;
    public static Image barIcon;
    public static Image backImage;
    public static Image arrowImage;
    public static ObjectList returnScene;
    public int frameTick;
    private boolean hasTarget;
    public static long lastActionTime;
    /**
     * Set to 1 by findPath when it gives up after 100 search passes.
     */
    public static int endTime;
    /**
     * Chosen by onEvent case 7; cases 5, 10 to 13, 15, 16, 19 and 22 to 24 all act on whatever it
     * holds.
     */
    public Actor currentTarget;
    /**
     * Pages of quest text for the open conversation. It is null when the chosen entry carries no
     * pages (range 2), so no dialog opens.
     */
    public static String[] labelsA;
    /**
     * Index into labelsA of the page on screen; case 12 resets it and case 13 advances it.
     */
    public static byte optionIndex;
    public static byte actionCounter;
    public static byte controlMode;
    public static boolean battleActive;
    public static boolean allowSelect;
    public int selectedRow;
    public static ObjectList activeList;
    public static ObjectList friendList;
    public static ObjectList taskList;
    public static ObjectMap fontLarge;
    public static ObjectMap tileSetB;
    public static ObjectMap dialog;
    public static int scoreCounter;
    public ActionDialog focusedButton;
    public static Actor dialogEntity;
    public MenuItem4 chatButton;
    public MenuItem4 defaultMenu;
    public MenuItem4 extraMenu;
    public MenuItem4 pendingDialog;
    public static CountdownBar activeDialog;
    public static int dialogCount;
    public static int cursorX;
    public int cursorY;
    public static Monster2 currentScreen;
    public static boolean isHorizontal;
    public static boolean isVertical;
    public ObjectList pendingList;
    public static int[] hpTable;
    public static int mapRow;
    public static int mapCol;
    /**
     * Search grid indexed [x][y] relative to originX and originY. A cell holds -1 when blocked, 0
     * when unvisited, 1 at the start, and 2 or more for the step at which it was reached.
     */
    public static byte[][] walkGrid;
    /**
     * Top-left tile of walkGrid, copied from mapCol and mapRow at the start of each search.
     */
    public static byte originX;
    public static byte originY;
    public static boolean isFinished;
    public byte modeFlag;
    /**
     * Proposed pixel position from the last key press. It keeps its value between calls and
     * reaches moveTo only when a move is accepted.
     */
    public short hpShort;
    public short mpShort;
    public static GameScreen player;
    public static ObjectList enemies;
    public static int levelIndex;
    /**
     * Position in units where the case 7 round-robin resumes, so repeated presses move on through
     * the list.
     */
    public int scanIndex;
    /**
     * Handed to DialogManager.keepPending by case 1 and then cleared, so it applies to one opening
     * only.
     */
    public boolean pendingMove;
    /**
     * Cleared by every direction key press; case 7 auto-selects the nearest target only while it
     * is true.
     */
    public boolean canMove;

    /**
     * Returns packed relative cells, from the target back toward the start, or null. It returns
     * null when a target coordinate is zero, the points are too close, the player cannot path, the
     * search fails or passes its limits, or any exception occurs.
     */
    private short[] findPath(int startX, int startY, int targetX, int targetY) {
        if (targetX == 0 || targetY == 0) {
            return null;
        }
        try {
            // nếu đích ở quá gần, trả về null
            if (MathUtil.distance(startX * 16, startY * 16, targetX * 16, targetY * 16) <= 16) {
                return null;
            }

            if (!player.canFindPath()) {
                GameUtil.log("khong the tim duong ne " + player.canFindPath());
                return null;
            }

            // tinh toan vi tri mang tuong doi
            originX = (byte) mapCol;
            originY = (byte) mapRow;
            int tx1 = startX - originX;
            int ty1 = startY - originY;
            int tx2 = targetX - originX;
            int ty2 = targetY - originY;

            // khoi tao lai mang
            int size1 = walkGrid.length;
            for (int x = 0; x < size1; x += 1) {
                for (int y = 0; y < walkGrid[x].length; y += 1) {
                    if ((originY + y) * Flags3.mapWidth + (originX + x) < Flags3.tileFlags.length - 1) {
                        if (Flags3.tileFlags[(originY + y) * Flags3.mapWidth + (originX + x)] == 2) {
                            walkGrid[x][y] = -1;
                        } else {
                            walkGrid[x][y] = 0;
                        }
                    }
                }
            }
            int x = tx1;
            int y = ty1;

            // Only x is range-checked here. A start y outside the grid throws at a later neighbour
            // access, and the catch turns that into null.
            if (x < 0 || x >= walkGrid.length) {
                return null;
            }

            if (x < walkGrid.length && y < walkGrid[x].length) {
                walkGrid[x][y] = 1;
            }
            // Neighbours are stamped with step, which always stays one above the stamp of the cell
            // being expanded, so stamps rise by exactly one along each chain; the backtrack
            // depends on this.
            short step = 2;
            int maxX = walkGrid.length;
            int maxY = walkGrid[0].length;
            // tiến hành duyệt ô kề
            int temp;
            int bestX;
            int bestY;
            byte breaking;
            int dirCount = 0;
            // Each pass expands one cell: it stamps the free neighbours, moves to the one with the
            // lowest getLength to the target, and then lets the grid scan jump back to an older
            // frontier cell if that scores better.
            while (true) {
                dirCount++;
                // neu khong tim thay duong di
                if (dirCount > 100) {
                    if (endTime == 2) {
                        dirCount = 0;
                    }
                    endTime = 1;
                    return null;
                }
                bestX = -1;
                bestY = -1;

                // Neighbours are tried in the order +x, -x, +y, -y, and a later one wins only with
                // a strictly smaller getLength, so ties go to the earlier direction.
                if (x + 1 < maxX) {
                    if (walkGrid[x + 1][y] == 0) {
                        walkGrid[x + 1][y] = (byte) step;
                        bestX = x + 1;
                        bestY = y;
                    }
                }

                if (x - 1 >= 0) {
                    if (walkGrid[x - 1][y] == 0) {
                        walkGrid[x - 1][y] = (byte) step;
                        if (bestX == -1 || getLength(bestX, bestY, tx2, ty2) > getLength(x - 1, y, tx2, ty2)) {
                            bestX = x - 1;
                            bestY = y;
                        }
                    }
                }

                if (y + 1 < maxY) {
                    if (walkGrid[x][y + 1] == 0) {
                        walkGrid[x][y + 1] = (byte) step;
                        if (bestX == -1 || getLength(bestX, bestY, tx2, ty2) > getLength(x, y + 1, tx2, ty2)) {
                            bestX = x;
                            bestY = y + 1;
                        }
                    }
                }

                if (y - 1 >= 0) {
                    if (walkGrid[x][y - 1] == 0) {
                        walkGrid[x][y - 1] = (byte) step;
                        if (bestX == -1 || getLength(bestX, bestY, tx2, ty2) > getLength(x, y - 1, tx2, ty2)) {
                            bestX = x;
                            bestY = y - 1;
                        }
                    }
                }
                // breaking stays -1 only when no neighbour was free and the scan finds no cell to
                // resume from, which ends the search with null.
                breaking = -1;
                if (bestX != -1) {
                    breaking = 0;
                    x = bestX;
                    y = bestY;
                } else {
                    // With no free neighbour, the current cell is parked at 1000,1000, outside the
                    // grid, so the scan below has to supply the next cell.
                    y = 1000;
                    x = 1000;
                }

                // Checks every stamped cell that still has a free neighbour and resumes from it
                // when its stamp plus getLength is below step plus the current cell's getLength.
                // Example: step 6 with current getLength 4 gives 10, while a frontier cell stamped
                // 3 with getLength 5 gives 8, so the search moves there with step 3. Each later
                // candidate is then compared against that new pair.
                for (short gx = 0; gx < maxX; gx += 1) {
                    for (short gy = 0; gy < maxY; gy += 1) {
                        if (walkGrid[gx][gy] > 1 && hasFreeNeighbor(gx, gy, walkGrid)) {
                            temp = walkGrid[gx][gy] + getLength(gx, gy, tx2, ty2);
                            if (temp < step + getLength(x, y, tx2, ty2)) {
                                breaking = 0;
                                x = gx;
                                y = gy;
                                step = walkGrid[gx][gy];
                            }
                        }
                    }
                }
                // Arrival is tested after the scan, so reaching the target by stepping or by
                // jumping ends the loop with step equal to the target's stamp.
                if (x == tx2 && y == ty2) {
                    break;
                }
                if (breaking != 0) {
                    return null;
                }
                step++;
            }

            short size = step;

            // Stamps are held in bytes, so a route whose step count reaches 127 is refused.
            if (size >= 127) {
                return null;
            }
            int offset = 0;
            // One slot per stamp level, from the start's 1 up to the target's stamp.
            short[] moveX = new short[size];
            // tra lai cac ham di chuyen
            x = tx2;
            y = ty2;
            while (true) {
                // Packs x into the high byte and y into the low byte of a short; for example,
                // relative cell (3, 5) becomes 3 * 256 + 5 = 773.
                moveX[offset] = (short) ((x << 8) + y);
                // Walks downhill to the first neighbour, in the order +x, -x, +y, -y, whose stamp
                // is one lower, retracing the route toward the start.
                if (x + 1 < maxX && walkGrid[x + 1][y] == walkGrid[x][y] - 1) {
                    x++;
                } else if (x - 1 >= 0 && walkGrid[x - 1][y] == walkGrid[x][y] - 1) {
                    x--;
                } else if (y + 1 < maxY && walkGrid[x][y + 1] == walkGrid[x][y] - 1) {
                    y++;
                } else if (y - 1 >= 0 && walkGrid[x][y - 1] == walkGrid[x][y] - 1) {
                    y--;
                }

                // The start cell itself is never written; the walk stops as soon as it gets there.
                if (x == (short) tx1 && y == (short) ty1) {
                    break;
                }
                offset++;
            }
            return moveX;
        } catch (Exception e) {
            // Any index error during the rebuild, the search or the backtrack is reported as no
            // route.
            return null;
        }
    }

    /**
     * True when any in-bounds neighbour holds 0, meaning unvisited and not blocked; findPath uses
     * it to keep only cells the search can still grow from.
     */
    private static boolean hasFreeNeighbor(int x, int y, byte[][] c) {
        return ((x + 1 < c.length && c[x + 1][y] == (byte) 0 ||
                (x - 1 >= 0 && c[x - 1][y] == (byte) 0 ||
                        (y + 1 < c[x].length && c[x][y + 1] == (byte) 0 ||
                                (y - 1 >= 0 && c[x][y - 1] == (byte) 0)))));
    }

    /**
     * Cases 72 and 73 call this when dropping back to the main menu, and it needs itemList to be
     * non-null.
     */
    public static void releaseResources() {
        itemList.clear();
        ChatScreen.entries.clear();
    }


    /**
     * extra carries the ItemData attached to a MenuItem4 for cases 11 to 14; other cases ignore
     * it. Codes without a case do nothing.
     */
    public final void onEvent(int type, Object extra) {
        GameUtil.log("index perfom gamescr " + type);
        switch (type) {
            // Switches to GameScreen2 and drops battle state, queued entity changes, enemies,
            // image caches and this screen's units, so none of them carry over.
            case 0:
                GameScreen2.getInstance().show();
                GameScreen3.currentScreen = null;
                battleActive = false;
                GameScreen.paused = false;
                EntityLists.removeQueue.clear();
                EntityLists.addQueue.clear();
                enemies.clear();
                ImageCache.icons.reset();
                ImageCache.images.reset();
                units.clear();
                break;
            case 1:
                // In restricted mode only a menu opens: the chat button, plus the extra menu on
                // devices without pointer events.
                if (Flags3.isRestricted()) {
                    ObjectList menu = new ObjectList();
                    menu.add(this.chatButton);
                    if (!MainCanvas.hasPointerEvents) {
                        menu.add(this.extraMenu);
                    }
                    MainCanvas.overlay.show(menu);
                    return;
                }
                // Recipient and message are blanked only when the player is not busy, so a
                // conversation in progress keeps them.
                if (!player.isBusy()) {
                    DialogManager.recipient = "";
                    DialogManager.message = "";
                }
                DialogManager.isOpen = true;
                DialogManager.getInstance().setListener(this);
                DialogManager.getInstance().keepPending = this.pendingMove;
                this.pendingMove = false;

                DialogManager.getInstance().contacts = GameScreen3.contactList;
                DialogManager.getInstance().gold = GameScreen3.gold2;
                DialogManager.getInstance().frameCount = GameScreen3.frameCounter2;
                cycleTarget(false);
                return;
            case 2:
                useTarget();
                return;
            case 3:
                this.dragging = true;
                this.bufA.open();
                if (GameUtil.touchMode) {
                    this.bufA.ready = true;
                    return;
                }
                break;
            case 4:
                MainCanvas.clearPopup();
                return;
            case 5:
                // Targets with value 0, 1 or 2 get a Talk/Quest choice. The ItemData holds the
                // target's priority in health, its index in speed and its value in range, and
                // range later selects which list case 11 reads. Any other target sends its
                // priority at once.
                if (currentTarget != null) {
                    if ((currentTarget.getValue() == 1) || (currentTarget.getValue() == 2) || currentTarget.getValue() == 0) {
                        ObjectList menu1 = new ObjectList();
                        ItemData data = new ItemData();
                        data.health = currentTarget.getPriority();
                        data.speed = currentTarget.getIndex();
                        data.range = currentTarget.getValue();
                        MenuItem4 btn1 = new MenuItem4(Strings.talk, this, 10);
                        MenuItem4 btn2 = new MenuItem4(Strings.quest, this, 11, data);
                        menu1.add(btn1);
                        menu1.add(btn2);
                        MainCanvas.overlay.show(menu1);
                    } else {
                        PacketSender.getInstance().sendRequestId(currentTarget.getPriority());
                    }
                }

                MainCanvas.clearPopup();
                return;
            case 6:
                return;
            case 7: {
                hasTarget = false;
                int checked = 0;
                if (dialogEntity != null) {
                    return;
                }

                // tu dong chon muc tieu gan nhat khi duoc phep
                if (!player.areaSkillActive && MainCanvas.effects.options[0] && !Flags3.safeZone && canMove) {
                    Actor nearest = findNearestTarget();
                    if (nearest != null && nearest.isAlive() && MainCanvas.popup == null && nearest.isTargetable()) {
                        currentTarget = nearest;
                    }
                    return;
                }

                // duyet lan luot danh sach de chon muc tieu tiep theo
                do {
                    // Skips empty slots, the current target, the player, units not visible,
                    // passive kind-1 units and kinds the effects do not allow. The first unit that
                    // passes ends the call, and scanIndex moves past it even if it turned out not
                    // to be targetable.
                    if (scanIndex >= units.size()) {
                        scanIndex = 0;
                        if (units.size() == 0) {
                            return;
                        }
                    }
                    Actor p = (Actor) units.get(scanIndex);
                    if (p != null && p != currentTarget && p != player && isUnitVisible(p)
                            && (p.kind != 1 || !p.isPassive()) && MainCanvas.effects.allows(p.kind)) {
                        // Kind-1 units must also be in a state other than 8, 5 or 1.
                        if (p.kind == 1) {
                            if (p.getState() != 8 && p.getState() != 5 && p.getState() != 1 && p.isTargetable()) {
                                currentTarget = p;
                            }
                            scanIndex++;
                        } else {
                            if (p.isTargetable()) {
                                currentTarget = p;
                            }
                            scanIndex++;
                        }
                        if (scanIndex >= units.size()) {
                            scanIndex = 0;
                            return;
                        }
                        return;
                    }
                    scanIndex++;
                    // checked limits the loop to units.size() + 1 rejected units; for example,
                    // three units that are all rejected end the call after four checks.
                    checked++;
                    if (scanIndex >= units.size()) {
                        scanIndex = 0;
                    }
                } while (checked <= units.size());
                return;
            }
            case 9:
                return;
            case 10:
                // Talk button: requests by the target's priority and closes the popup.
                PacketSender.getInstance().sendRequestId(currentTarget.getPriority());
                MainCanvas.clearPopup();
                return;
            case 11:
                // Builds one quest button per matching entry. Range 0 reads activeList and matches
                // minValue; ranges 2 and 1 read friendList and taskList and match maxValue, each
                // against the target's priority. Each button's ItemData holds the entry's list
                // index in priority for case 12.
                ItemData itemData2 = (ItemData) extra;
                if (itemData2 != null) {
                    if (itemData2.range == 0) {
                        if (GameScreen3.activeList.size() > 0) {
                            ObjectList menu = new ObjectList();
                            for (int i = 0; i < GameScreen3.activeList.size(); i++) {
                                ChoiceItem m = (ChoiceItem) GameScreen3.activeList.get(i);
                                if (m != null && m.minValue == currentTarget.getPriority()) {
                                    ItemData temp = new ItemData();
                                    temp.range = itemData2.range;
                                    temp.speed = itemData2.speed;
                                    temp.health = currentTarget.getPriority();
                                    temp.priority = i;
                                    MenuItem4 btn = new MenuItem4(Strings.quest + " " + m.hint, this, 12, temp);
                                    menu.add(btn);
                                }
                            }
                            // A single match is performed at once instead of opening a one-item
                            // menu; several matches open an overlay titled from the ItemData
                            // label.
                            if (menu.size() == 1) {
                                MenuItem4 btn = (MenuItem4) menu.get(0);
                                if (btn != null) {
                                    btn.perform();
                                }
                            } else {
                                MainCanvas.overlay.showAt(menu, -1, -1, itemData2.label, itemData2.speed);
                            }
                        }
                    }
                    if (itemData2.range == 2) {
                        if (GameScreen3.friendList.size() > 0) {
                            ObjectList menu = new ObjectList();
                            for (int j = 0; j < GameScreen3.friendList.size(); j++) {
                                ChoiceItem m = (ChoiceItem) GameScreen3.friendList.get(j);
                                if (m != null && m.maxValue == currentTarget.getPriority()) {
                                    ItemData temp = new ItemData();
                                    temp.range = itemData2.range;
                                    temp.speed = itemData2.speed;
                                    temp.priority = j;
                                    temp.health = currentTarget.getPriority();
                                    MenuItem4 btn = new MenuItem4(Strings.quest + " " + m.hint, this, 12, temp);
                                    menu.add(btn);
                                }
                            }

                            if (menu.size() == 1) {
                                MenuItem4 btn = (MenuItem4) menu.get(0);
                                if (btn != null) {
                                    btn.perform();
                                }
                            } else {
                                MainCanvas.overlay.showAt(menu, -1, -1, itemData2.label, itemData2.speed);
                            }
                        }
                    }
                    if (itemData2.range == 1) {
                        if (GameScreen3.taskList.size() > 0) {
                            ObjectList menu = new ObjectList();
                            for (int j = 0; j < GameScreen3.taskList.size(); j++) {
                                ChoiceItem m = (ChoiceItem) GameScreen3.taskList.get(j);
                                if (m != null && m.maxValue == currentTarget.getPriority()) {
                                    ItemData temp = new ItemData();
                                    temp.range = itemData2.range;
                                    temp.speed = itemData2.speed;
                                    temp.priority = j;
                                    temp.health = currentTarget.getPriority();
                                    MenuItem4 btn = new MenuItem4(Strings.quest + " " + m.hint, this, 12, temp);
                                    menu.add(btn);
                                }
                            }
                            if (menu.size() == 1) {
                                MenuItem4 btn = (MenuItem4) menu.get(0);
                                if (btn != null) {
                                    btn.perform();
                                }
                            } else {
                                MainCanvas.overlay.showAt(menu, -1, -1, itemData2.label, itemData2.speed);
                            }
                        }
                    }
                }
                return;
            case 12:
                // Looks up the entry picked in case 11 by the list index in priority, then
                // overwrites priority with the entry's type, along with label, kind and level,
                // which case 13 sends back.
                ItemData itemData = (ItemData) extra;
                labelsA = null;
                optionIndex = 0;
                if (itemData.range == 0) {
                    ChoiceItem choice = (ChoiceItem) GameScreen3.activeList.get(itemData.priority);
                    if (choice != null && choice.minValue == currentTarget.getPriority()) {
                        labelsA = new String[choice.entries.size()];
                        itemData.priority = choice.type;
                        itemData.label = choice.hint;
                        itemData.kind = choice.level;
                        itemData.level = choice.state;
                        for (int j = 0; j < labelsA.length; j++) {
                            String s = (String) choice.entries.get(j);
                            if (s != null) {
                                labelsA[j] = s;
                            }
                        }
                    }
                } else if (itemData.range == 2) {
                    ChoiceItem choice = (ChoiceItem) GameScreen3.friendList.get(itemData.priority);
                    if (choice != null && choice.maxValue == currentTarget.getPriority()) {
                        itemData.priority = choice.type;
                        itemData.label = choice.hint;
                        itemData.tooltip = choice.label;
                        itemData.kind = choice.level;
                        itemData.level = choice.state;
                        // Range 2 plays an effect with the entry's label instead of loading pages,
                        // so labelsA stays null and no dialog opens here.
                        attackEffect(currentTarget, choice.label, 100);
                    }
                } else if (itemData.range == 1) {
                    ChoiceItem choice2 = (ChoiceItem) GameScreen3.taskList.get(itemData.priority);
                    if (choice2 != null && choice2.maxValue == currentTarget.getPriority()) {
                        // Range 1 takes its pages from the entry's pending list, while range 0
                        // uses entries.
                        labelsA = new String[choice2.pending.size()];
                        itemData.priority = choice2.type;
                        itemData.label = choice2.hint;
                        itemData.tooltip = choice2.label;
                        itemData.kind = choice2.level;
                        itemData.level = choice2.state;
                        for (int k = 0; k < labelsA.length; k++) {
                            String s2 = (String) choice2.pending.get(k);
                            if (s2 != null) {
                                labelsA[k] = s2;
                            }
                        }
                    }
                }
                // Shows the first page with a Next button that carries the same ItemData into case
                // 13.
                if (labelsA != null) {
                    MainCanvas.showDialog(labelsA[optionIndex], new MenuItem4(Strings.next, this, 13, itemData), currentTarget.getIndex());
                }
                return;
            case 13:
                ItemData f = (ItemData) extra;
                // Each Next advances optionIndex. Past the last page, range 0 sends quest step 1
                // when level is 3 and step 0 otherwise; with three pages, that happens on the
                // third Next.
                if (f.range == 0) {
                    optionIndex++;
                    if (optionIndex > labelsA.length - 1) {
                        if (f.level == 3) {
                            PacketSender.getInstance().sendQuestStep(1, f.priority, f.kind);
                            MainCanvas.clearPopup();
                        } else {
                            PacketSender.getInstance().sendQuestStep(0, f.priority, f.kind);
                            MainCanvas.clearPopup();
                        }
                    } else {
                        MainCanvas.showDialog(labelsA[optionIndex], new MenuItem4(Strings.next, this, 13, f), currentTarget.getIndex());
                    }
                }
                // Range 1 always sends step 1 after its last page and sets isFinished first.
                if (f.range == 1) {
                    optionIndex++;
                    if (optionIndex > labelsA.length - 1) {
                        GameScreen3.isFinished = true;
                        MainCanvas.clearPopup();
                        PacketSender.getInstance().sendQuestStep(1, f.priority, f.kind);
                    } else {
                        MainCanvas.showDialog(labelsA[optionIndex], new MenuItem4(Strings.next, this, 13, f), currentTarget.getIndex());
                    }
                }
                // Range 2 only shows its tooltip in an OK box.
                if (f.range == 2) {
                    MainCanvas.showOk(f.tooltip);
                    return;
                }
                return;
            case 14:
                ItemData g = (ItemData) extra;
                // Sends quest step 0 for the entry in the given ItemData.
                PacketSender.getInstance().sendQuestStep(0, g.priority, g.kind);
                MainCanvas.clearPopup();
                return;
            case 15:
                if (currentTarget != null) {
                    MainCanvas.showScreen(currentTarget.getName(), "", true);
                    return;
                }
                break;
            case 16:
                PacketSender.getInstance().requestByName((byte) 0, currentTarget.getName());
                return;
            case 17:
                // Finds the action for the focused button's category and slot, opens the main menu
                // on it when found, then zeroes both counters.
                ActionDialog m2 = ActionLookup.find(this.focusedButton.categoryId, (byte) this.focusedButton.slot);
                if (m2 != null) {
                    MainCanvas.mainMenu.open(false, m2);
                }
                if (GameScreen3.scoreCounter > 40) {
                    GameScreen3.scoreCounter = 40;
                }
                GameScreen3.actionCounter = 0;
                GameScreen3.scoreCounter = 0;
                break;
            case 19:
                if (currentTarget != null) {
                    // A busy target is used rather than attacked; otherwise an attack is sent by
                    // object id.
                    if (currentTarget.isBusy()) {
                        useTarget();
                    } else {
                        gameState.sendAttack(currentTarget.objectId);
                    }
                    return;
                }
                break;
            case 20:
                dragging = false;
                // Restores the default left soft key and clears the other two.
                leftCommand = defaultMenu;
                rightCommand = null;
                centerCommand = null;
                return;
            case 21:
                this.processPending();
                return;
            case 22:
                PacketSender.getInstance().sendGuildInvite((byte) 1, currentTarget.objectId, (short) -1, "");
                return;
            case 23:
                PacketSender.getInstance().sendInvite((byte) 0, currentTarget.objectId);
                return;
            case 24:
                PacketSender.getInstance().sendTradeRequest((byte) 1, currentTarget.objectId);
                return;
            case 25:
                return;
            case 26:
                return;
            case 72:
                MainCanvas.clearPopup();
                // Disconnects and returns to the main menu unless it is already showing. Case 73
                // does the same without that check, and also drops pendingDialog and clears
                // started.
                if (MainCanvas.currentScreen != MainMenuScreen.getInstance()) {
                    NetworkState.getInstance().close();
                    resetSession();
                    releaseResources();
                    MainMenuScreen.getInstance().show();
                }
                break;
            case 73:
                this.pendingDialog = null;
                MainCanvas.clearPopup();
                NetworkState.getInstance().close();
                resetSession();
                releaseResources();
                MainMenuScreen.getInstance().show();
                started = false;
                break;
            case 97:
                return;
            case 98:
                return;
            case 99:
                return;
            case 100:
                return;
            case 106:
                // Returns to the main menu and keeps the connection; case 107 also closes it.
                MainCanvas.clearPopup();
                GameScreen3.battleActive = false;
                GameScreen.paused = false;
                MainMenuScreen.getInstance().show();
                return;
            case 107:
                MainCanvas.clearPopup();
                GameScreen3.battleActive = false;
                GameScreen.paused = false;
                NetworkState.getInstance().close();
                MainMenuScreen.getInstance().show();
                return;
            case 108:
                PacketSender.getInstance().sendConfirm();
                MainCanvas.clearPopup();
        }
    }

    /**
     * For type 90, anyData must be a numeric string: it is parsed as a short icon id and drawn at
     * X with anchor, and a non-numeric string throws NumberFormatException.
     */
    public final void paint(GameGraphics g, int type, int X, int anchor, Object anyData) {
        switch (type) {
            case 90:
                ImageCache.drawIcon(g, Short.parseShort((String) anyData), X, anchor);
                break;
        }

    }

    /**
     * Moves the player one speed step toward a held direction key. The guards first leave
     * everything untouched during dialogs, popups, drags, scene changes, status 3, pathing in
     * battle or a pause.
     */
    private void handleKeyMovement() {
        if (activeDialog != null) {
            return;
        }
        if (!player.isControllable()) {
            return;
        } else if (MainCanvas.popup != null) {
            return;
        } else if (dragging) {
            return;
        } else if (MainCanvas.sceneManager.transitioning) {
            return;
        } else if (((Creature) player).status == 3) {
            return;
        } else if (battleActive && player.path != null) {
            return;
        } else if (GameScreen.paused) {
            return;
        }
        // The movement below is decided from keyHeldState.
        MainCanvas.consumeKey(2); // di len
        MainCanvas.consumeKey(4); // di trai
        MainCanvas.consumeKey(6); // di phai
        MainCanvas.consumeKey(8); // di xuong

        boolean justPressed = false;
        boolean anyDeliberatePressed = false;

        short moveOffset = player.speed;
        // Only one direction acts per call, checked in the order up, down, left, right. A busy
        // player is asked to cancel the trade instead of moving.
        if (MainCanvas.keyHeldState[2]) { // di len
            if (player.isBusy()) {
                askCancelTrade();
                return;
            }
            // Any direction press turns off canMove, which disables auto-targeting in case 7, and
            // it also releases the locked target and the current path.
            canMove = false;
            clearLockedTarget();
            isHorizontal = false;
            justPressed = true;

            anyDeliberatePressed = true;
            player.direction = 1;
            hpShort = ((Actor) player).posX;
            // The proposed position is one speed step away; for example, posY 100 with speed 4
            // gives 96. A result of 0 or less cancels the move.
            mpShort = (short) (((Actor) player).posY - moveOffset);
            player.path = null;
            if (mpShort <= 0) {
                mpShort = ((Actor) player).posY;
                return;
            }
            try {
                // When the proposed tile has flag 2, the player first tries an 8-pixel nudge the
                // same way. If the nudge succeeds the method stops there; otherwise
                // anyDeliberatePressed is cleared and nothing moves.
                if (Flags3.hasFlag(hpShort, mpShort, 2)) {
                    mpShort = ((Actor) player).posY;
                    // vuong vat can thi thu lach sang ben
                    if (player.nudge(0, -8)) {
                        player.standing = false;
                        return;
                    }
                    anyDeliberatePressed = false;
                }
            } catch (Exception ex) {
                // On an exception the coordinate falls back to the current position but the press
                // still counts, so moveTo receives the player's own position.
                mpShort = ((Actor) player).posY;
                ex.printStackTrace();
            }
        } else if (MainCanvas.keyHeldState[8]) { // di xuong
            if (player.isBusy()) {
                askCancelTrade();
                return;
            }
            canMove = false;
            clearLockedTarget();
            isHorizontal = false;
            justPressed = true;

            anyDeliberatePressed = true;
            player.direction = 0;
            hpShort = ((Actor) player).posX;
            player.path = null;
            mpShort = (short) (((Actor) player).posY + moveOffset);
            // Down is refused past mapHeight * 16 pixels.
            if (mpShort > Flags3.mapHeight * 16) {
                mpShort = ((Actor) player).posY;
                return;
            }

            try {
                if (Flags3.hasFlag(hpShort, mpShort, 2)) {
                    mpShort = ((Actor) player).posY;
                    if (player.nudge(0, 8)) {
                        player.standing = false;
                        return;
                    }
                    anyDeliberatePressed = false;
                }
            } catch (Exception ex) {
                mpShort = ((Actor) player).posY;
                ex.printStackTrace();
            }
        } else if (MainCanvas.keyHeldState[4]) { // di trai
            if (player.isBusy()) {
                askCancelTrade();
                return;
            }
            canMove = false;
            clearLockedTarget();
            isHorizontal = false;
            justPressed = true;

            anyDeliberatePressed = true;
            player.direction = 2;
            hpShort = (short) (((Actor) player).posX - moveOffset);
            mpShort = ((Actor) player).posY;
            player.path = null;
            if (hpShort <= 0) {
                hpShort = ((Actor) player).posX;
                return;
            }


            try {
                if (Flags3.hasFlag(hpShort, mpShort, 2)) {
                    hpShort = ((Actor) player).posX;

                    if (player.nudge(-8, 0)) {
                        player.standing = false;
                        return;
                    }
                    anyDeliberatePressed = false;
                }
            } catch (Exception ex) {
                hpShort = ((Actor) player).posX;
                ex.printStackTrace();
            }
        } else if (MainCanvas.keyHeldState[6]) { // di phai
            if (player.isBusy()) {
                askCancelTrade();
                return;
            }
            canMove = false;
            clearLockedTarget();
            isHorizontal = false;
            justPressed = true;

            anyDeliberatePressed = true;
            player.direction = 3;
            mpShort = ((Actor) player).posY;
            player.path = null;
            hpShort = (short) (((Actor) player).posX + moveOffset);
            // Right is refused at mapWidth * 16 or beyond, so the last usable pixel column is 16 *
            // mapWidth - 1.
            if (hpShort >= Flags3.mapWidth * 16) {
                hpShort = ((Actor) player).posX;
                return;
            }

            try {
                if (Flags3.hasFlag(hpShort, mpShort, 2)) {
                    hpShort = ((Actor) player).posX;


                    if (player.nudge(+8, 0)) {
                        player.standing = false;
                        return;
                    }
                    anyDeliberatePressed = false;
                }
            } catch (Exception ex) {
                hpShort = ((Actor) player).posX;
                ex.printStackTrace();
            }
        }

        // A frozen player keeps the new direction and cleared canMove but does not move.
        if (player.frozen) {
            return;
        }
        // isDisabled is consulted only when a direction was pressed this call.
        if (justPressed && isDisabled()) {
            return;

        } else {
            if (anyDeliberatePressed) {
                player.autoMove = false;
                // Coordinates outside the map fall back to the current position before moveTo.
                if (hpShort < 0) {
                    hpShort = ((Actor) player).posX;
                }

                if (mpShort < 0) {
                    mpShort = ((Actor) player).posY;
                }


                if (hpShort > Flags3.mapWidth * 16) {
                    hpShort = ((Actor) player).posX;
                }

                if (mpShort > Flags3.mapHeight * 16) {
                    hpShort = ((Actor) player).posY;
                }
                player.moveTo(hpShort, mpShort);

                // In controlMode 1 with isVertical set, the accepted position is also stored as
                // the destination.
                if (isVertical && controlMode == 1) {
                    player.destX = hpShort;
                    player.destY = mpShort;
                }

                player.standing = false;
                // modeFlag is incremented on every issued move.
                modeFlag++;
            }
        }
    }
}
