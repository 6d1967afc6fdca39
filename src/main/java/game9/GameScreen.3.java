/*
 * Runs the main play screen one frame at a time. update() reads touch and key input, counts timers
 * down, ticks effect lists and units, eases the camera and picks the selected unit; while autoMode
 * is set it also calls updateBattle, a scripted fight driven by battlePhase. resetCamera sizes the
 * viewport and places the camera at once, and updateCamera must then run every frame to ease,
 * shake and recompute the visible cell range. Many fields are static and shared with MainCanvas,
 * BaseScreen and other screens, and resetBattle clears the battle lists and zeroes its wave
 * counters.
 */
package game9;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * Main in-game screen: camera scrolling and clamping, the per-frame update, the scripted
 * boss battle, automatic target selection and the small HUD drawing helpers.
 */
public final class GameScreen extends BaseScreen implements ActionListener {
    public static String label;
    public int startCellX;
    public int startCellY;
    public int visibleCols;
    public int visibleRows;
    public int endCellX;
    public int endCellY;
    // Camera shake offsets, applied one step per frame while shakeStep >= 0
    public int[] shakeOffsetsX = {-1, 2, 1, -2};
    /**
     * Paired index by index with shakeOffsetsX; both arrays hold four entries, matching the step
     * limit of 4 in updateCamera.
     */
    public int[] shakeOffsetsY = {-3, 2, -1, 1};
    /**
     * -1 means no shake; setting it to 0 starts a four-frame shake that updateCamera steps through
     * 0..3 before putting it back to -1.
     */
    public int shakeStep = -1;
    public static String infoText;
    public static int selectedMode;
    /**
     * Set by resetCamera when the map is narrower than the view plus 32 px; while true,
     * updateCamera leaves the X axis at its centred value.
     */
    public static boolean clampX;
    public static boolean clampY;
    public ObjectList units = new ObjectList();
    public static ObjectList effectQueue;
    public ObjectList effects = new ObjectList();
    public static ObjectList pageList;
    public int holdTicks;
    public int cooldown;
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Half the view width, subtracted from the player's X so the player sits at the horizontal
     * centre of the camera target.
     */
    public static int cursorLimit;
    public static int halfHeight;
    public ObjectList pathA = new ObjectList();
    public ConfigStore config = ConfigStore.getInstance();
    public String[] labels;
    public int[] path;
    public int[] optionIds;
    public int[] heights;
    public static ObjectList chestItems;
    public static ObjectList animList;
    public static Image cursorImage;
    public boolean hasPendingChat = false;
    public boolean busy;
    public Button animator = new Button();
    public Button messageInput = new Button();
    public boolean isPendingClose;
    public static Image panelImage;
    public static Image frameImage;
    public static Image barImage;
    public static Image barBackImage;
    public static Image helpIcon;
    public static Image flagImage;
    public static Image coinImage;
    public int highlightIndex;
    public int highlightValue;
    private boolean autoTarget;
    /**
     * -1 means no pending deadline; update clears highlightIndex once the clock passes this time.
     */
    public static long lastActionTime;
    public static int countA;
    public Entity selectedUnit;
    public static byte alertLevel;
    private static boolean flagG;
    private static boolean flagH;
    private static boolean flagI;
    private static boolean hasNotice;
    public static ObjectList enemyList;
    public static ObjectList allyList;
    public static boolean autoMode;
    public static boolean boolH;
    public static boolean boolG;
    /**
     * Counts frames in auto mode until it passes 30; placeFortresses then runs once and boolH
     * stops the count.
     */
    public static int battleTicks;
    public static int battleEndTicks;
    /**
     * Stage of updateBattle: 1 waits on idleTimer and spawns the boss, 2 waits for the boss state
     * 2, 3 runs wave steps until eventCount is 5, 4 lets the boss capture nearby units, and the
     * stage after that is the timed exit.
     */
    public static int battlePhase;
    public static int attackIndex;
    public static ObjectList tempArrayList;
    public static ObjectMap itemMap;
    /**
     * Health tier shown for the selected unit, 0 to 3, set by updateAutoTarget; 0 when nothing
     * suitable is selected.
     */
    public int cardX;
    /**
     * Cycles 0..39, advanced once per frame in update.
     */
    public int blinkTick;
    /**
     * Frames left before the next auto-target scan; each scan resets it to 30.
     */
    public int cardH;
    public static int colCount;
    public ShopAction currentMenu;
    public int cellY;
    public int flashTicks;
    public int alertCount;
    public int cellIndex;
    public static Entity dialog;
    public MenuEntry commandA;
    public MenuEntry commandC;
    public MenuEntry cursorF;
    public MenuEntry cursorE;
    public MenuEntry chatCommand;
    public MenuEntry chatButton;
    public MenuEntry cursorH;
    public static CountdownBar activeMenu;
    public static int barOffset;
    private int focusCount;
    /**
     * Deadline in milliseconds for leaving the battle, set 5000 ms ahead once captures reaches 20.
     */
    public static long lastTick;
    /**
     * Set when the exit deadline is armed, so the message, boss move and phase advance happen only
     * once.
     */
    public static boolean dirty;
    /**
     * Incremented each time the boss starts an attack on a non-empty victim list in phase 4; at 20
     * the player is stopped and the exit is armed.
     */
    public static byte captures;
    public static Monster2 commander;
    /**
     * X of the scrolling message; updateMessages moves it 2 px left per frame.
     */
    public int messageX;
    public static boolean dismissDialog;
    public ObjectList actionList;
    public static int scoreTotal;
    public short mapId;
    private PathPoint hoverUnit;
    private SpinningIcon hoverTile;
    public short moveX2;
    public short moveY;
    public short moveZ;
    public short moveW;
    public ObjectList messageQueue;
    /**
     * Indexed by player.facing and added to the camera target X (offsetsB does the same for Y), so
     * the view leads in the facing direction.
     */
    public static int[] offsetsA;
    public static int[] offsetsB;
    public static ObjectList dirtyList2;
    public static GameWorld player;
    /**
     * Per-follower target X, indexed in step with attackQueue in phase 1; levelB holds the
     * matching Y, used 20 px higher.
     */
    public int[] levelA;
    public int[] levelB;
    public static ObjectList attackQueue;
    /**
     * Frames to wait in phase 1 before the boss is spawned.
     */
    public int idleTimer;
    public static ObjectList pathB;
    public static boolean boolF;
    public static boolean flagB;
    public static int arrivedCount;
    /**
     * Countdown gating updateWaveStep; decremented each battle frame while non-negative, and
     * zeroed by key 5 or a drag to skip the wait.
     */
    public static int frameCount;
    public static int eventCount;
    public static int frameLimit;
    public static boolean boolI;
    public boolean active;

    /**
     * Derives the viewport from the canvas, snaps the camera onto the player with no easing and
     * sets the first visible cell range; call before updateCamera. Tiles are 16 px, so shifting by
     * 4 converts pixels to cells. Example: a 176 px wide view gives (176>>4)+2 = 13 columns, and
     * since 176 % 24 is 8, visibleCols becomes 14.
     */
    public final void resetCamera() {
        viewWidth = MainCanvas.screenWidth;
        viewHeight = MainCanvas.screenHeight;
        cursorLimit = viewWidth >> 1;
        halfHeight = viewHeight >> 1;
        visibleCols = (viewWidth >> 4) + 2;
        visibleRows = (viewHeight >> 4) + 2;
        if (viewWidth % 24 != 0) {
            visibleCols++;
        }
        // Largest scroll position: map size in pixels less the view, e.g. 50 columns are 800 px,
        // so a 240 px view stops at 560.
        BaseScreen.maxCameraX = (Bounds.mapCols << 4) - viewWidth;
        BaseScreen.maxCameraY = (Bounds.mapRows << 4) - viewHeight;
        if (player != null) {
            // Camera and target are set together so updateCamera starts with no gap to ease
            // across.
            BaseScreen.cameraX = BaseScreen.targetCameraX = ((Entity) player).posX - cursorLimit;
            BaseScreen.cameraY = BaseScreen.targetCameraY = ((Entity) player).posY - halfHeight;
        }
        if (BaseScreen.cameraX < 0) {
            BaseScreen.cameraX = 0;
        }
        if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
            BaseScreen.cameraX = BaseScreen.maxCameraX;
        }
        if (BaseScreen.cameraY < 0) {
            BaseScreen.cameraY = 0;
        }
        if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
            BaseScreen.cameraY = BaseScreen.maxCameraY;
        }
        // The range starts one column left of the column under cameraX, floored at 0.
        startCellX = (BaseScreen.cameraX >> 4) - 1;
        if (startCellX < 0) {
            startCellX = 0;
        }
        startCellY = BaseScreen.cameraY >> 4;
        endCellX = startCellX + visibleCols;
        endCellY = startCellY + visibleRows;
        if (startCellY < 0) {
            startCellY = 0;
        }
        // The bottom of the range is capped at the last row index.
        if (endCellY > Bounds.mapRows - 1) {
            endCellY = Bounds.mapRows - 1;
        }
        clampY = false;
        clampX = false;
        // A map smaller than the screen is centred instead of scrolled
        if (Bounds.mapPixelWidth < viewWidth + 32) {
            clampX = true;
            // Unary minus binds before the shift, so a 240 px view over a 160 px map gives
            // (-80)>>1 = -40, a negative offset that centres the map.
            BaseScreen.cameraX = -(viewWidth - Bounds.mapPixelWidth) >> 1;
        }
        if (Bounds.mapPixelHeight < viewHeight) {
            clampY = true;
            BaseScreen.cameraY = -(viewHeight - Bounds.mapPixelHeight) >> 1;
        }
    }

    /**
     * Called from update before the new target is computed, so each frame eases toward the target
     * set in the previous frame.
     */
    public final void updateCamera() {
        // Ease the camera towards its target in 1/16 pixel steps
        if (BaseScreen.cameraX != BaseScreen.targetCameraX && !clampX) {
            // Velocity is four times the gap, added in 1/16 px units, so each frame moves a
            // quarter of the distance left: a gap of 40 gives 160, moving 10 px with no remainder;
            // a gap of 3 gives 12, moving 0 and keeping 12, then 24 next frame moves 1 px and
            // keeps 8.
            BaseScreen.cameraVelX = (BaseScreen.targetCameraX - BaseScreen.cameraX) << 2;
            BaseScreen.cameraFracX += BaseScreen.cameraVelX;
            BaseScreen.cameraX += BaseScreen.cameraFracX >> 4;
            // Keeping only the low four bits carries the sub-pixel remainder into the next frame.
            BaseScreen.cameraFracX &= 0xf;
            if (BaseScreen.cameraX < 0) {
                BaseScreen.cameraX = 0;
            }
            if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
                BaseScreen.cameraX = BaseScreen.maxCameraX;
            }
        }
        if (BaseScreen.cameraY != BaseScreen.targetCameraY && !clampY) {
            BaseScreen.cameraVelY = (BaseScreen.targetCameraY - BaseScreen.cameraY) << 2;
            BaseScreen.cameraFracY += BaseScreen.cameraVelY;
            BaseScreen.cameraY += BaseScreen.cameraFracY >> 4;
            BaseScreen.cameraFracY &= 0xf;
            if (BaseScreen.cameraY < 0) {
                BaseScreen.cameraY = 0;
            }
            if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
                BaseScreen.cameraY = BaseScreen.maxCameraY;
            }
        }
        // The shake offset is added after easing and the camera is clamped again so a shaken view
        // stays inside the map.
        if (shakeStep >= 0) {
            BaseScreen.cameraX += shakeOffsetsX[shakeStep];
            BaseScreen.cameraY += shakeOffsetsY[shakeStep];
            shakeStep++;
            if (shakeStep == 4) {
                shakeStep = -1;
            }
            if (BaseScreen.cameraX < 0) {
                BaseScreen.cameraX = 0;
            }
            if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
                BaseScreen.cameraX = BaseScreen.maxCameraX;
            }
            if (BaseScreen.cameraY < 0) {
                BaseScreen.cameraY = 0;
            }
            if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
                BaseScreen.cameraY = BaseScreen.maxCameraY;
            }
        }
        // The visible cell range is recomputed from the final camera position; endCellX is capped
        // at mapCols and endCellY is rebuilt from startCellY and capped at mapRows.
        startCellX = (BaseScreen.cameraX >> 4) - 1;
        if (startCellX < 0) {
            startCellX = 0;
        }
        startCellY = BaseScreen.cameraY >> 4;
        endCellX = startCellX + visibleCols;
        if (endCellX > Bounds.mapCols) {
            endCellX = Bounds.mapCols;
        }
        if (endCellY >= Bounds.mapRows) {
            endCellY = Bounds.mapRows;
        }
        endCellY = startCellY + visibleRows;
        if (startCellY < 0) {
            startCellY = 0;
        }
        if (endCellY > Bounds.mapRows - 1) {
            endCellY = Bounds.mapRows;
        }
    }

    /**
     * Runs the scripted battle each frame while autoMode is set; battlePhase picks the stage, and
     * the static counters carry progress between frames.
     */
    private void updateBattle() {
        // On a touch device an on-screen commandC, then commandA, is activated, and pointerUp[0]
        // is cleared to consume the release.
        if (commandC != null && MainCanvas.touchEnabled && isOnScreen(commandC) && Bounds.isClear()) {
            MainCanvas.pointerUp[0] = false;
            if (commandC != null) {
                commandC.activate();
            }
        }
        if (commandA != null && MainCanvas.touchEnabled && isOnScreen(commandA) && Bounds.isClear()) {
            MainCanvas.pointerUp[0] = false;
            if (commandA != null) {
                commandA.activate();
            }
        }
        if (frameCount >= 0) {
            frameCount--;
        }
        if (!boolH) {
            battleTicks++;
        }
        if (!boolH && battleTicks > 30) {
            placeFortresses();
            boolH = true;
        }
        // battleEndTicks grows each auto-mode frame until flagB is set; once past 90, phase 0
        // calls updateWaveStep whenever frameCount has run out.
        if (autoMode && battleTicks <= 90 && !flagB) {
            battleEndTicks++;
        }
        if (!flagB && battleEndTicks > 90 && battlePhase == 0) {
            if (frameCount <= 0 && !boolI) {
                updateWaveStep();
            }
            if (frameCount <= 0 && boolI) {
                updateWaveStep();
            }
            // Key 5 or a drag zeroes frameCount and resumes every follower in attackQueue, so the
            // next wave step runs on the following frame.
            if (MainCanvas.consumeKey(5) || MainCanvas.pointerDrag[0]) {
                frameCount = 0;
                for (int i = 0; i < attackQueue.size(); i++) {
                    Entity follower;
                    if ((follower = (Entity) attackQueue.get(i)) != null) {
                        follower.onResume();
                    }
                }
            }
        }
        // updateAttackers runs in phase 0 once flagB is set, or in phase 4 while it is not.
        if (flagB && battlePhase == 0) {
            updateAttackers();
        }
        if (!flagB && battlePhase == 4) {
            updateAttackers();
        }
        // Phase 1 counts idleTimer down; at zero it spawns the boss, sends it to (950, 259), the
        // player to (854, 259) and each follower to its levelA/levelB slot, so those arrays need
        // at least as many entries as attackQueue.
        if (battlePhase == 1) {
            if (idleTimer > 0) {
                idleTimer--;
            }
            if (idleTimer <= 0) {
                commander = createBossUnit();
                units.add(commander);
                frameLimit = 2;
                commander.setTargetPosition((short) 950, (short) 259);
                battlePhase++;
                player.onStart();
                player.setTargetPosition((short) 854, (short) 259);
                GameWorld.ready = true;
                for (int i = 0; i < attackQueue.size(); i++) {
                    Entity follower;
                    if ((follower = (Entity) attackQueue.get(i)) != null) {
                        follower.onStart();
                        follower.setTargetPosition((short) levelA[i], (short) (levelB[i] - 20));
                    }
                }
            }
        }
        // Phase 2 waits until the boss reaches state 2, shows message 0 over it for 20 and arms a
        // 20-frame countdown before phase 3.
        if (commander != null && commander.getState() == 2 && battlePhase == 2) {
            showFloatingText(commander, Labels.messages[0], 20);
            frameCount = 20;
            battlePhase++;
        }
        // Phase 3 steps waves each time the countdown ends and advances once eventCount is 5 and
        // the countdown is out; commander must be non-null here.
        if (battlePhase == 3) {
            frameLimit = 2;
            if (frameCount <= 0) {
                updateWaveStep();
            }
            if (eventCount == 5 && frameCount <= 0) {
                battlePhase++;
            }
            commander.setFrameIndex(0);
        }
        // In phase 4, every 25th frame, the boss targets layer-0 units within 150 px that are not
        // in state 3; each non-empty list counts one capture, so 20 captures take at least 500
        // frames.
        if (commander != null && battlePhase == 4 && MainCanvas.frameCounter % 25 == 0) {
            ObjectList victimList = new ObjectList();
            for (int i = 0; i < units.size(); i++) {
                Entity victim;
                if ((victim = (Entity) units.get(i)) != null && victim.layer == 0
                        && RandomUtil.inRange(commander, victim, 150) && victim.getState() != 3) {
                    victimList.add(victim);
                }
            }
            if (victimList.size() > 0) {
                commander.setTargets(victimList);
                commander.startAttackApproach();
                captures++;
            }
        }
        // At 20 captures the player is stopped and reset; the state-3 check keeps this from
        // repeating.
        if (captures >= 20 && player.getState() != 3) {
            stopUnit(player);
            player.reset();
        }
        // While the player is in state 3, every other live layer-0 unit is stopped, restarted,
        // reset and dropped from attackQueue.
        if (player.getState() == 3) {
            for (int i = 0; i < units.size(); i++) {
                Entity e;
                if ((e = (Entity) units.get(i)) != null && !e.equals(player) && e.layer == 0 && e.getState() != 3) {
                    stopUnit(e);
                    e.onStart();
                    e.reset();
                    attackQueue.remove(e);
                }
            }
        }
        if (captures >= 20 && !dirty) {
            showFloatingText(commander, Labels.messages[2], 200);
            commander.moveTowards(((Entity) player).posX, ((Entity) player).posY);
            lastTick = 5000L + GameUtil.nowMillis();
            dirty = true;
            battlePhase++;
            commander.setFrameIndex(0);
        }
        // Once the 5 s deadline passes, the options screen opens and battle lists and image caches
        // are cleared; clearing autoMode stops update from calling this method again.
        if (dirty && lastTick - GameUtil.nowMillis() <= 0L) {
            OptionsScreen2.getInstance().activate();
            attackQueue.clear();
            units.clear();
            SpriteManager.enemies.clear();
            SpriteManager.playerShots.clear();
            Catalog.images.clear();
            Catalog.cache.clear();
            commander = null;
            autoMode = false;
        }
        if (commander != null) {
            selectedUnit = commander;
        }
    }

    /**
     * True when the entity lies within the view widened by its own width left and right, its
     * height above, and 1.5 times its height below; a 21 px tall entity is accepted up to 31 px
     * past the bottom edge.
     */
    public static boolean isOnScreen(Entity e) {

        int left = BaseScreen.cameraX - e.getWidth();
        if (e.getX() < left) return false;

        int right = BaseScreen.cameraX + MainCanvas.screenWidth + e.getWidth();
        if (e.getX() > right) return false;

        int top = BaseScreen.cameraY - e.getHeight();
        if (e.getY() < top) return false;

        int sh = e.getHeight();
        int bottom = BaseScreen.cameraY + MainCanvas.screenHeight;
        if (e.getY() > bottom + sh * 3 / 2) return false;

        return true;
    }

    /**
     * Unlike isOnScreen there is no right or bottom margin: x may not pass the view's right edge
     * nor y its bottom, while the w and h margins let a rectangle starting left of or above the
     * view still count.
     */
    public static boolean isRectOnScreen(int x, int y, int w, int h) {

        int left = BaseScreen.cameraX - w;
        if (x < left) return false;

        int right = BaseScreen.cameraX + MainCanvas.screenWidth;
        if (x > right) return false;

        int top = BaseScreen.cameraY - h;
        if (y < top) return false;

        int bottom = BaseScreen.cameraY + MainCanvas.screenHeight;
        if (y > bottom) return false;

        return true;
    }

    /**
     * Clears the battle lists, starts demo 39 on the game menu, sends a purchase request using the
     * selected server's host and port, then zeroes the wave counters and flags below.
     */
    public static void resetBattle() {
        effectQueue.clear();
        MainCanvas.gameMenu.units.clear();
        attackQueue.clear();
        MainCanvas.gameMenu.effectList2.clear();
        SpriteManager.enemies.clear();
        SpriteManager.playerShots.clear();

        String tutorialHost = ServerMenu.serverHosts[ServerMenu.selectedIndex];
        String tutorialPort =
            new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex])).toString();

        MainCanvas.gameMenu.startDemo(39);
        MainCanvas.gameMenu.resetState();
        MainCanvas.shopScreen.showPurchase("-1", "-1", tutorialHost, tutorialPort);

        battleTicks = 0;
        attackIndex = 0;
        battleEndTicks = 0;
        boolI = false;
        arrivedCount = 0;
        frameCount = 0;
        frameLimit = 0;
        eventCount = 0;
        boolG = false;
        boolF = false;
        flagB = false;
        pathB.clear();
    }

    /**
     * Per-frame entry for the screen. Order matters: updateCamera eases toward the previous target
     * before the new one is set, and units flagged during the unit loop are only removed near the
     * end, after selection and effects update.
     */
    public final void update() {
        // A dead player opens the panel on a drag or key 5, unless the overlay is already open.
        if ((player.hp <= 0 || player.getState() == 3) && (MainCanvas.pointerDrag[0] || MainCanvas.consumeKey(5))
            && !MainCanvas.overlay.open) {
            showPanelOpen();
        }
        // When not connecting, not in auto mode and the game menu is showing, restartLevel runs
        // once; isPendingClose blocks repeats.
        if (!Connection.get().connecting && !isPendingClose && !autoMode && MainCanvas.currentScreen != null
            && MainCanvas.currentScreen.equals(MainCanvas.gameMenu)) {
            isPendingClose = true;
            restartLevel();
        }
        updateControls();
        // These timers count down to -1 and stay there.
        if (flashTicks >= 0) {
            flashTicks--;
        }
        if (alertCount >= 0) {
            alertCount--;
        }
        if (cellY >= 0) {
            cellY--;
        }
        if (cooldown >= 0) {
            cooldown--;
        }
        blinkTick = (blinkTick + 1) % 40;
        updateNotices();
        updateEffects2();
        if (activeMenu != null) {
            activeMenu.update();
            if (activeMenu.expired) {
                activeMenu = null;
            }
        }
        if (MainCanvas.touchEnabled) {
            if (cursorF != null && MainCanvas.currentScreen == this && !autoMode && isOnScreen(cursorF)) {
                MainCanvas.pointerUp[0] = false;
                if (cursorF != null) {
                    cursorF.activate();
                }
            }
            if (cursorE != null && MainCanvas.currentScreen == this && !autoMode && !GameUtil.locked
                && isOnScreen(cursorE)) {
                MainCanvas.pointerUp[0] = false;
                if (cursorE != null) {
                    cursorE.activate();
                }
            }
        }
        if (autoMode) {
            updateBattle();
        }
        // scoreTotal decays by one per frame and never goes below 0.
        scoreTotal--;
        if (scoreTotal < 0) {
            scoreTotal = 0;
        }
        if (hoverTile != null) {
            hoverTile.tick();
        }
        updateCamera();
        // Example: player at (300, 400) with cursorLimit 120, halfHeight 160 and zero facing
        // offsets gives a target of (180, 220), the Y being 20 px higher than centred.
        BaseScreen.targetCameraX = ((Entity) player).posX - cursorLimit + offsetsA[player.facing];
        BaseScreen.targetCameraY = ((Entity) player).posY - halfHeight + offsetsB[player.facing] - 20;

        // Iterating backwards lets removeAt drop a component without skipping the next one;
        // components go once their visible flag is set.
        for (int j2 = effectQueue.size() - 1; j2 >= 0; j2--) {
            BaseComponent component;
            (component = (BaseComponent) effectQueue.get(j2)).update();
            if (component.visible) {
                effectQueue.removeAt(j2);
            }
        }
        for (int j2 = effects.size() - 1; j2 >= 0; j2--) {
            BaseComponent component;
            (component = (BaseComponent) effects.get(j2)).update();
            if (component.visible) {
                effects.removeAt(j2);
            }
        }
        dirtyList2.clear();

        ObjectList mountCandidates = new ObjectList();

        // Moving units are queued for removal and unselected; layers 2, 10, 11 and 12 just tick,
        // while others that become moving with max HP -1 are queued too (layer 0 paused first)
        // unless flagG, flagH, flagI or layer 100 applies.
        for (int j2 = units.size() - 1; j2 >= 0; j2--) {
            Entity unit;
            if ((unit = (Entity) units.get(j2)).moving) {
                if (unit.equals(selectedUnit)) {
                    selectedUnit = null;
                }
                mountCandidates.add(unit);
            } else if (unit.layer != 2 && unit.layer != 10 && unit.layer != 11 && unit.layer != 12) {
                unit.tick();
                if (unit.moving && unit.getMaxHp() == -1) {
                    if (selectedUnit != null && unit != null && selectedUnit.equals(unit)) {
                        selectedUnit = null;
                    }
                    if (!flagG && !flagH && !flagI && unit.layer != 100) {
                        if (unit.layer == 0) {
                            unit.onPause();
                        }
                        mountCandidates.add(unit);
                    }
                }
            } else {
                unit.tick();
            }
        }
        AngleUtil.purgeDead(units);

        Entity unit2;
        // Every third frame the nearest target becomes the selection if it is ready, not layer 0,
        // not dead and no dialog is showing.
        if (MainCanvas.frameCounter % 3 == 0 && (unit2 = findNearestTarget()) != null && unit2.isReady()
            && MainCanvas.dialog == null && unit2.layer != 0 && !unit2.isDead()) {
            selectedUnit = unit2;
        }
        // A layer-100 or moving unit is never kept selected.
        if (selectedUnit != null && (selectedUnit.layer == 100 || selectedUnit.moving)) {
            selectedUnit = null;
        }
        SpriteManager.enemies.update();
        SpriteManager.playerShots.update();
        updateEffects();
        if (focusCount > 0) {
            focusCount--;
            if (focusCount == 0) {
                GameUtil.nowMillis();
            }
        }
        if (hasPendingChat && MainCanvas.currentScreen == this) {
            animator.update();
        }
        if (busy && MainCanvas.currentScreen == this) {
            messageInput.update();
        }
        if (highlightIndex != -1 && lastActionTime != -1L && GameUtil.nowMillis() > lastActionTime) {
            highlightIndex = -1;
            lastActionTime = -1L;
        }
        // countA falls by elapsed/10 each frame, e.g. 5 for an elapsed of 50, floored at 0.
        if (countA > 0) {
            countA -= RandomUtil.elapsed / 10;
            if (countA < 0) {
                countA = 0;
            }
        }

        for (int j2 = 0; j2 < mountCandidates.size(); j2++) {
            units.remove(mountCandidates.get(j2));
        }

        updateMessages();
        expireCache();
        if (holdTicks > 0) {
            holdTicks--;
        } else {
            holdTicks = 0;
        }
        // On map 29 with Bounds.flag set, while the player is inside the box from (moveX2-16,
        // moveY-16) to (moveZ+40, moveW+40), the selection becomes the layer-10 unit under the
        // player, or null when none covers it.
        if (Bounds.flag && mapId == 29) {
            if (((Entity) player).posX < moveX2 - 16 || ((Entity) player).posX > moveZ + 40
                || ((Entity) player).posY < moveY - 16 || ((Entity) player).posY > moveW + 40) {
                int j = units.size();
                Object unitMap = null;
                for (int i = 0; i < j; i++) {
                    units.get(i);
                }
            } else {
                selectedUnit = findHealer(player);
            }
        }
        // The first entry is dropped one per frame while allyList holds more than 30.
        if (allyList.size() > 30) {
            allyList.removeAt(0);
        }
        // The canvas dialog is closed while dismissDialog is set, the player is alive with
        // direction not 3, and the phase is not 0, 70, 80 or 201; phases 0, 70 and 80 also clear
        // dismissDialog.
        if (((Creature) player).direction != 3 && dismissDialog && MainCanvas.currentScreen instanceof GameScreen
            && MainCanvas.dialog != null && !player.dead && Bounds.phase != 0 && Bounds.phase != 201
            && Bounds.phase != 70 && Bounds.phase != 80) {
            MainCanvas.dialog = null;
        }
        if (Bounds.phase == 0 || Bounds.phase == 70 || Bounds.phase == 80) {
            dismissDialog = false;
        }
        // While the player has a path, hoverTile follows hoverUnit's cell, so hoverTile must be
        // set whenever hoverUnit is.
        if (player.path != null && hoverUnit != null) {
            hoverTile.tileX = (short) hoverUnit.x;
            hoverTile.tileY = (short) hoverUnit.y;
        }
        if (!player.dead && MainCanvas.hud.keys[0] && active && ((Creature) player).direction != 3) {
            updateHeroAttack();
            updateBuffTimers();
        }
        if (MainCanvas.hud.keys[1]) {
            maybeSpawnHp(MainCanvas.hud.softLeft);
        }
        if (MainCanvas.hud.keys[3]) {
            maybeSpawnMana(MainCanvas.hud.softRight);
        }
        if (MainCanvas.frameCounter % 20 == 0) {
            Effect.evictStale();
        }
        // With the width at 240, the alert tap area is the 18x20 box at (190, 45); a tap clears
        // the alert, preselects currentMenu's entry if found, opens the main menu and consumes the
        // drag.
        if (alertLevel > 0 && MainCanvas.touchEnabled && player.getState() != 3 && MainCanvas.pointerDrag[0]
            && MainCanvas.isPointerInRect(MainCanvas.screenWidth - 15 - 35, 45, 18, 20, 0)) {
            alertLevel = 0;
            int l;
            if (currentMenu != null && (l = Holder.findIndex(currentMenu.payload, (byte) currentMenu.x)) >= 0) {
                MainCanvas.mainMenu.selectedIndex = l;
            }
            MainCanvas.mainMenu.onEnter();
            MainCanvas.mainMenu.switchTo(this);
            MainCanvas.pointerDrag[0] = false;
        }
        // Key 10 opens chat input, pointing the cursor and chat focus at the chat entries and
        // clearing held keys.
        if (MainCanvas.consumeKey(10) && !hasPendingChat) {
            hasPendingChat = true;
            buttonLabel = animator.text;
            cursorFocus = chatCommand;
            animator.press();
            chatFocus = chatButton;
            MainCanvas.clearKeysHeld();
        }
        if (MainCanvas.consumeKey(10) && !busy) {
            hasPendingChat = true;
            buttonLabel = messageInput.text;
            cursorFocus = chatCommand;
            messageInput.press();
            chatFocus = chatButton;
            MainCanvas.clearKeysHeld();
        }
        // While the static dialog entity exists, selection is forced to it.
        if (dialog != null) {
            if (selectedUnit == null) {
                selectedUnit = dialog;
            }
            if (selectedUnit != null && !selectedUnit.equals(dialog)) {
                selectedUnit = dialog;
            }
        }
        // Key 13 activates cursorE only when no chat, effect, overlay, HUD, dialog, copy or auto
        // mode is active and this screen is current.
        if (!hasPendingChat && !MainCanvas.effects.active && !MainCanvas.overlay.open && !MainCanvas.hud.visible
            && MainCanvas.dialog == null && !Copier.copying && !autoMode && MainCanvas.currentScreen == this
            && MainCanvas.consumeKey(13)) {
            cursorE.activate();
        }
        // A tap on the help icon area at the top right starts the copier on pageList, only with no
        // live target selected and a notice pending.
        if (colCount <= 0 && hasNotice && MainCanvas.pointerDrag[0] && MainCanvas.touchEnabled && !autoMode
            && player.getState() != 3 && MainCanvas.currentScreen == this
            && (selectedUnit == null || selectedUnit != null && selectedUnit.isDead())
            && MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.getImageWidth(helpIcon) - 5, 5,
            30, 30, 0)) {
            Copier.pending = true;
            Copier.pendingTicks = 5;
            Copier.getInstance().start(this);
            Copier.getInstance().source = pageList;
        }

        // Base key handling runs after this screen's own input checks.
        super.handleKeyPress();

        // cellIndex counts frames from 0, so cursorH activates on the 11th frame and is then
        // cleared.
        if (cursorH != null) {
            cellIndex++;
            if (cellIndex > 10) {
                cursorH.activate();
                cursorH = null;
                cellIndex = 0;
            }
        }

        if (enemyList.size() > 0) {
            ParticleEffect.updateWind();
            Object unitMap = null;
            for (int i = 0; i < enemyList.size(); i++) {
                ParticleEffect particle;
                (particle = (ParticleEffect) enemyList.get(i)).tick();
            }
            return;
        }
    }

    /**
     * Keeps cardX, the selection's health tier, and when no dialog is open scans units for the
     * nearest candidate at most every 30 frames.
     */
    private void updateAutoTarget() {
        if (autoMode) {
            cardX = 0;
            return;
        }

        // In auto-target mode, a dead movable or attacking selection farther than 60 px is
        // dropped, and any selection beyond 192 px is dropped and turns auto-targeting off.
        if (autoTarget) {
            if (selectedUnit != null && selectedUnit.isDead()
                && (selectedUnit.isMovable() || selectedUnit.isAttacking())
                && Geometry.distance(player, selectedUnit) > 60) {
                selectedUnit = null;
            }
            if (selectedUnit != null && Geometry.distance(player, selectedUnit) > 192) {
                selectedUnit = null;
                autoTarget = false;
            }
        }
        if (selectedUnit != null) {
            if (selectedUnit.layer != 0 && selectedUnit.layer != 1) {
                cardX = 0;
            } else if (selectedUnit.getHpBarMax() > 0) {
                // Health tier of the target, 0 (full) to 3 (nearly dead)
                cardX = (byte) (int) (selectedUnit.getHp() * 4L / selectedUnit.getHpBarMax());
                if (cardX > 3) {
                    cardX = 3;
                }
                // Example: 30 of 100 HP gives 120/100 = 1, then |1-3| = 2; full HP gives 4, capped
                // to 3, then 0; zero HP gives 3.
                cardX = (byte) Math.abs(cardX - 3);
            }
        } else {
            cardX = 0;
        }

        if (dialog == null) {
            if (MainCanvas.dialog != null) {
                return;
            }
            if ((selectedUnit == null || selectedUnit != null && Geometry.distance(player, selectedUnit) > 192)
                && !autoTarget) {
                autoTarget = true;
            }
            if (cardH >= 0) {
                cardH--;
            }
            if (autoTarget && cardH <= 0 && !active) {
                int closest = 100000000;
                int bestIndex = -1;
                cardH = 30;
                for (int i = 0; i < units.size(); i++) {
                    Entity u;
                    int distance;
                    // Candidates are any unit but the player, layer-0 units only if dead or
                    // finished, and layer-1 units not in states 1, 5, 8 nor of types 4 or 6; the
                    // nearest by distance wins.
                    if ((u = (Entity) units.get(i)) != null && !u.equals(player)
                        && (u.layer != 0 || u.isDead() || u.isFinished())
                        && (u.layer != 1
                        || u.getState() != 1 && u.getState() != 5 && u.getState() != 8 && u.getType() != 4
                        && u.getType() != 6)
                        && (distance = Geometry.distance(player, u)) < closest) {
                        closest = distance;
                        bestIndex = i;
                    }
                }

                // No candidate turns auto-targeting off until the next check re-enables it.
                if (bestIndex == -1) {
                    autoTarget = false;
                }

                Entity u;
                if (bestIndex != -1 && !(u = (Entity) units.get(bestIndex)).equals(selectedUnit)) {
                    if (u.layer == 1 && (u.getState() == 1 || u.getState() == 5 || u.getState() == 8
                        || u.getType() == 4 || u.getType() == 6)) {
                        return;
                    }
                    // A dead candidate farther than 60 px is ignored, and only a unit passing
                    // isReady2 becomes the selection.
                    if (u.isDead() && Geometry.distance(u, player) > 60) {
                        return;
                    }
                    if (u.isReady2()) {
                        selectedUnit = u;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Each countdown label is advanced by markExpired and removed from animList once its expired
     * flag is set.
     */
    private static void updateEffects2() {
        for (int i = 0; i < animList.size(); i++) {
            CountdownLabel countdownLabel;
            if ((countdownLabel = (CountdownLabel) animList.get(i)) != null) {
                countdownLabel.markExpired();
                if (countdownLabel.expired) {
                    animList.remove(countdownLabel);
                }
            }
        }
    }

    /**
     * For each entity in pathA, a name row 20 px apart from y 47: the name in the small font 1 px
     * right and down, then bold on top, and a 30x3 black bar whose fill is 30*hp/max clamped to
     * 3..30, less 2; 50 of 100 HP fills 13 px.
     */
    private void drawHealthBars(ScaledGraphics g) {
        int count;
        if ((count = pathA.size()) > 0) {
            for (int i = 0; i < count; i++) {
                Entity character;
                if ((character = (Entity) pathA.get(i)) != null) {
                    Font.small.drawText(g, character.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
                    Font.bold.drawText(g, character.getName(), 2, 50 + i * 20 - 3, 0, false);
                    g.setColor(0);
                    g.fillRect(2, 62 + i * 20 - 3, 30, 3);
                    long scaled;
                    int percent;
                    if ((percent = (int) ((scaled = (long) 30 * character.getHp()) / character.getHpBarMax())) <= 3) {
                        percent = 3;
                    } else if (percent > 30) {
                        percent = 30;
                    }
                    g.setColor(-8780515);
                    g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                    g.setColor(-645304);
                    g.fillRect(3, 62 + i * 20 + 1 - 3, percent - 2, 1);
                }
            }
            return;
        }
    }

    /**
     * Countdown labels are stacked 18 px apart from y 35 at x screenWidth-24.
     */
    private static void drawIcons(ScaledGraphics g) {
        for (int i = 0; i < animList.size(); i++) {
            CountdownLabel c;
            if ((c = (CountdownLabel) animList.get(i)) != null) {
                c.draw(g, MainCanvas.screenWidth - 25 + 1, 35 + i * 18);
            }
        }
    }

    /**
     * Returns the last layer-10 unit whose area holds the position, x from posX+2 to posX+30 and y
     * from posY to posY+28; null when Bounds.flag is off or nothing matches.
     */
    private Entity findHealer(Entity knight) {
        Entity healer = null;
        if (Bounds.flag) {
            for (int z = 0; z < units.size(); z++) {
                Entity cube;
                if ((cube = (Entity) units.get(z)).layer == 10 && knight.posX >= cube.posX + 2
                    && knight.posX <= cube.posX + 30 && knight.posY >= cube.posY
                    && knight.posY + 2 <= cube.posY + 30) {
                    healer = cube;
                }
            }
            return healer;
        }
        return healer;
    }

    /**
     * The head message scrolls 2 px left per frame until its right end passes 0, then the next
     * starts at screenWidth-20; a 100 px message starting at 220 lasts 161 frames.
     */
    private void updateMessages() {
        if (messageQueue != null && messageQueue.size() > 0) {
            messageX -= 2;
            String currentMessage = (String) messageQueue.get(0);
            if (messageX + Font2.metrics.computeWidth(currentMessage) < 0) {
                messageQueue.removeAt(0);
                messageX = MainCanvas.screenWidth - 20;
            }
        }
    }

    /**
     * Drops cache entries that are not loaded and whose index, compared in seconds with the clock,
     * is more than 60 s old, clearing each before removal.
     */
    private static void expireCache() {
        Enumeration enumeration = Catalog.cache.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            CachedImage info;
            if (!(info = (CachedImage) Catalog.cache.get(key)).loaded
                && GameUtil.nowMillis() / 1000L - info.index > 60L) {
                info.clear();
                Catalog.cache.remove(key);
            }
        }
    }
}
