/*
 * A scrolling tile-map game screen: updateViewport sizes the visible tile window from the canvas
 * and places the camera, and each call of onHide advances one tick of game state. In onHide,
 * timers run down, the scripted stage sequence in updateStage runs while allowOwnerAction is set,
 * bullets and effects are updated, board units are updated and then removed once flagged, and the
 * selection is refreshed. The camera position is the static GameScreen.focusX/focusY and its
 * target is GameScreen.tabIndex/selectedTab. scrollCamera eases the position toward the target
 * before onHide sets the new target from the player, so the camera always chases the previous
 * tick's target. updateViewport must run before the first scroll, because it sets colSpan, gold2
 * and the scroll limits touchX/touchY.
 */
package game7;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * Per-instance fields hold the visible tile window and this screen's unit lists; the many statics
 * carry stage-script counters and shared lists between calls and with other screens.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String chatTarget;
    /**
     * First visible tile column, one tile left of the camera so a partly shown column is still
     * drawn; never below 0.
     */
    public int offsetX;
    public int firstRow;
    /**
     * Number of tile columns drawn: screen width in tiles plus two, plus one more when the width
     * is not a multiple of 24.
     */
    public int colSpan;
    /**
     * Number of tile rows drawn: screen height in tiles plus two.
     */
    public int gold2;
    /**
     * End column of the drawn window (offsetX + colSpan); scrollCamera caps it at the map width in
     * tiles.
     */
    public int hoverIndex;
    /**
     * Last tile row of the drawn window (firstRow + gold2), capped near the map height.
     */
    public int cursorIndex;
    /**
     * Per-step camera shake offsets, read in order while lastDir runs 0..3; the four x steps sum
     * to zero.
     */
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    /**
     * Current shake step: -1 means no shake, 0..3 the next offset pair to apply; scrollCamera
     * resets it to -1 after the fourth step.
     */
    public int lastDir = -1;
    public static String bannerText;
    public static int levelCap;
    public static boolean isPaused;
    public static boolean isLoading;
    /**
     * All units on the map. onHide updates them, collects the removed ones and deletes them only
     * after the loop, then sorts the list by depth.
     */
    public ObjectList boardUnits = new ObjectList();
    public static ObjectList bullets;
    public ObjectList effectQueue = new ObjectList();
    public static ObjectList dropList;
    public int waitTicks;
    public int actionState;
    public static int animFrame;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    /**
     * Units listed by drawStatusBars, each as a name with a health bar.
     */
    public ObjectList messages = new ObjectList();
    public PacketSender hud = PacketSender.getInstance();
    public String[] labels;
    public int[] hitX;
    public int[] attack;
    public int[] defense;
    public static ObjectList effects;
    public static ObjectList bagItems;
    public static Image backImage;
    public boolean busy = false;
    public boolean dirtyFlag;
    public Button chatBox = new Button();
    public Button attackQueue = new Button();
    public boolean flagB;
    public static Image imgLogo;
    public static Image coinIcon;
    public static Image imageC;
    public static Image imageD;
    public static Image healIcon;
    public static Image bgImage;
    public static Image iceIcon;
    public int lastSelectedIndex;
    public int actionTimer;
    private boolean needsReload;
    /**
     * Wall-clock time in ms after which lastSelectedIndex resets to -1; -1 means no pending
     * deadline.
     */
    public static long actionDeadline;
    /**
     * Decays by MathUtil2.deltaTime / 10 per onHide call and is floored at 0.
     */
    public static int gold;
    public GameObject selectedUnit;
    /**
     * A positive value makes the tap area near the top-right corner live; tapping there resets it
     * to 0 and opens the main menu.
     */
    public static byte alertLevel;
    private static boolean isSearchingUnit;
    private static boolean pausedB;
    private static boolean isSearchingBuilding;
    private static boolean chatEnabled;
    public static ObjectList effectList;
    public static ObjectList actionQueue;
    public static boolean allowOwnerAction;
    public static boolean introDone;
    public static boolean allowDuringZoom;
    public static int cursorX;
    public static int cursorY;
    public static int gridZ;
    public static int gridW;
    public static ObjectList queueB;
    public static HashStore hashStore;
    public int actionState2;
    public int animFrame2;
    public int panelH;
    public static int cooldown;
    public CommandHandler fmHandler;
    public int bonusTimer;
    public int alertTimer;
    public int msgH;
    public int bannerTimer;
    public static GameObject cursorObject;
    public MenuButton btnA;
    public MenuButton btnC;
    public MenuButton bottomButton;
    public MenuButton btnE;
    public MenuButton btnF;
    public MenuButton btnG;
    public MenuButton btnH;
    /**
     * Updated on every onHide call and dropped as soon as its done flag is set.
     */
    public static CountdownTimer currentMap;
    public static int cursorTop;
    private int fadeTimer;
    /**
     * Absolute time, 5000 ms after the stage's closing bubble, when updateStage clears the stage
     * and opens the tab menu.
     */
    public static long deadlineMs;
    public static boolean finished;
    /**
     * Counts commander attack volleys in stage step 4; at 20 the player is killed and the closing
     * sequence starts.
     */
    public static byte battleStance;
    public static Monster2 commander;
    public int labelY;
    public static boolean canMove;
    public ObjectList actionList;
    public static int cooldownTicks;
    public short mapMode;
    private Sprite sprite;
    private SpinFrame effectLayer;
    public short bonusAtk;
    public short bonusDef;
    public short bonusHp;
    public short bonusMp;
    public ObjectList listD;
    /**
     * Camera lead per player direction, indexed by player.direction, so the view looks ahead of
     * where the player faces.
     */
    public static int[] offsetsX;
    public static int[] offsetsY;
    public static ObjectList listE;
    public static BattleScreen player;
    public int[] intsC;
    public int[] intsD;
    public static ObjectList buildings;
    public int cooldown2;
    public static ObjectList attackers;
    public static boolean canTrade;
    public static boolean canDuel;
    public static int gateHits;
    /**
     * Tick countdown that gates wave updates in updateStage; tapping or key 5 zeroes it to skip
     * the wait.
     */
    public static int indexB;
    public static int indexC;
    public static int indexD;
    public static boolean finalWaveStarted;
    public boolean actionDone;

    /**
     * Derives the screen window from the canvas: counterC/counterD are half the screen, and the
     * shifts convert pixels to 16-px tiles. Example at 240 px wide: colSpan = 15 + 2 = 17, and 240
     * % 24 is 0, so no extra column. At 176 px wide: 11 + 2 = 13, and 176 % 24 = 8, so colSpan
     * becomes 14.
     */
    public final void updateViewport() {
        animFrame = GameCanvas.screenWidth;
        counterB = GameCanvas.screenHeight;
        counterC = animFrame >> 1;
        counterD = counterB >> 1;
        colSpan = (animFrame >> 4) + 2;
        gold2 = (counterB >> 4) + 2;
        if (animFrame % 24 != 0)
            colSpan++;
        // Largest camera x and y, i.e. map size in pixels minus screen size; a 50-tile map on a
        // 240-px screen gives 800 - 240 = 560.
        GameScreen.touchX = (Collision.mapTilesX << 4) - animFrame;
        GameScreen.touchY = (Collision.mapTilesY << 4) - counterB;
        if (player != null) {
            // Centres both the camera and its target on the player, so no easing happens right
            // after a viewport change.
            GameScreen.focusX = GameScreen.tabIndex = ((GameObject) player).posX - counterC;
            GameScreen.focusY = GameScreen.selectedTab = ((GameObject) player).posY - counterD;
        }
        if (GameScreen.focusX < 0)
            GameScreen.focusX = 0;
        if (GameScreen.focusX > GameScreen.touchX)
            GameScreen.focusX = GameScreen.touchX;
        if (GameScreen.focusY < 0)
            GameScreen.focusY = 0;
        if (GameScreen.focusY > GameScreen.touchY)
            GameScreen.focusY = GameScreen.touchY;
        offsetX = (GameScreen.focusX >> 4) - 1;
        if (offsetX < 0)
            offsetX = 0;
        firstRow = GameScreen.focusY >> 4;
        hoverIndex = offsetX + colSpan;
        cursorIndex = firstRow + gold2;
        if (firstRow < 0)
            firstRow = 0;
        if (cursorIndex > Collision.mapTilesY - 1)
            cursorIndex = Collision.mapTilesY - 1;
        isLoading = false;
        isPaused = false;
        // maps smaller than the screen are centred instead of scrolled
        if (Collision.mapPixelW < animFrame + 32) {
            isPaused = true;
            // Unary minus binds before the shift, so the negated gap is halved and the camera sits
            // left of the map by half the slack. Screen 240 and map 200 give -(40) >> 1 = -20.
            // Because the test allows 32 px of extra map width, a 260-px map gives +10 instead.
            // isPaused then stops scrollCamera from moving this axis.
            GameScreen.focusX = - (animFrame - Collision.mapPixelW) >> 1;
        }
        if (Collision.mapPixelH < counterB) {
            isLoading = true;
            // Same centring for height; isLoading freezes vertical easing in scrollCamera.
            GameScreen.focusY = - (counterB - Collision.mapPixelH) >> 1;
        }
    }

    /**
     * Eases each axis by a quarter of the remaining distance per call, using a 4-bit fractional
     * accumulator. The subtraction binds before << 2, so the step is (target - focus) * 4 in
     * sixteenths of a pixel. The whole pixels (>> 4) are applied and the remainder (& 0xF) is
     * kept. Example: target 100, focus 60, phase 0 gives a step of 160, a move of 10 px and phase
     * 0. The next call gives 30 * 4 = 120, a move of 7 and phase 8.
     */
    public final void scrollCamera() {
        // ease the camera towards its target position
        if (GameScreen.focusX != GameScreen.tabIndex && ! isPaused) {
            GameScreen.animPhase_step = GameScreen.tabIndex - GameScreen.focusX << 2;
            GameScreen.animPhase += GameScreen.animPhase_step;
            // Arithmetic shift floors toward negative infinity and & 0xF keeps the matching
            // non-negative remainder, so moves to the left accumulate consistently too: a phase of
            // -8 moves -1 px and keeps 8.
            GameScreen.focusX += GameScreen.animPhase >> 4;
            GameScreen.animPhase &= 0xF;
            if (GameScreen.focusX < 0)
                GameScreen.focusX = 0;
            if (GameScreen.focusX > GameScreen.touchX)
                GameScreen.focusX = GameScreen.touchX;
        }
        if (GameScreen.focusY != GameScreen.selectedTab && ! isLoading) {
            GameScreen.pendingAction2 = GameScreen.selectedTab - GameScreen.focusY << 2;
            GameScreen.frameCounter += GameScreen.pendingAction2;
            GameScreen.focusY += GameScreen.frameCounter >> 4;
            GameScreen.frameCounter &= 0xF;
            if (GameScreen.focusY < 0)
                GameScreen.focusY = 0;
            if (GameScreen.focusY > GameScreen.touchY)
                GameScreen.focusY = GameScreen.touchY;
        }
        // screen shake, four steps
        if (lastDir >= 0) {
            // Each shake step is added after easing and clamped to the map like the easing result,
            // so a shake at a map edge can be cut short.
            GameScreen.focusX += dirX[lastDir];
            GameScreen.focusY += dirY[lastDir];
            lastDir ++;
            if (lastDir == 4)
                lastDir = -1;
            if (GameScreen.focusX < 0)
                GameScreen.focusX = 0;
            if (GameScreen.focusX > GameScreen.touchX)
                GameScreen.focusX = GameScreen.touchX;
            if (GameScreen.focusY < 0)
                GameScreen.focusY = 0;
            if (GameScreen.focusY > GameScreen.touchY)
                GameScreen.focusY = GameScreen.touchY;
        }
        // Recomputes the visible tile window from the eased camera, mirroring updateViewport.
        offsetX = (GameScreen.focusX >> 4) - 1;
        if (offsetX < 0)
            offsetX = 0;
        firstRow = GameScreen.focusY >> 4;
        hoverIndex = offsetX + colSpan;
        if (hoverIndex > Collision.mapTilesX)
            hoverIndex = Collision.mapTilesX;
        if (cursorIndex >= Collision.mapTilesY)
            cursorIndex = Collision.mapTilesY;
        cursorIndex = firstRow + gold2;
        if (firstRow < 0)
            firstRow = 0;
        if (cursorIndex > Collision.mapTilesY - 1)
            cursorIndex = Collision.mapTilesY;
    }

    /**
     * Runs the scripted stage while allowOwnerAction is set. Taps on btnC/btnA fire those buttons,
     * and pointerPressed[0] is cleared first so the same press is not handled again. An intro
     * counter spawns the initial units once. Steps 0..4 held in gridZ then drive waves, the
     * commander's entrance, its attacks and the final teardown.
     */
    private void updateStage() {
        if (btnC != null && GameCanvas.pointerEnabled && isOnScreen(btnC) && Collision.isReady()) {
            GameCanvas.pointerPressed[0] = false;
            if (btnC != null)
                btnC.activate();
        }
        if (btnA != null && GameCanvas.pointerEnabled && isOnScreen(btnA) && Collision.isReady()) {
            GameCanvas.pointerPressed[0] = false;
            if (btnA != null)
                btnA.activate();
        }
        if (indexB >= 0)
            indexB--;
        if (! introDone)
            cursorX++;
        // cursorX stops counting once introDone is set, so spawnInitialUnits runs exactly once, on
        // the 31st call.
        if (! introDone && cursorX > 30) {
            spawnInitialUnits();
            introDone = true;
        }
        if (allowOwnerAction && cursorX <= 90 && ! canDuel)
            cursorY++;
        if (! canDuel && cursorY > 90 && gridZ == 0) {
            if (indexB <= 0 && ! finalWaveStarted)
                updateWave();
            if (indexB <= 0 && finalWaveStarted)
                updateWave();
            // Confirm key 5 or a held pointer zeroes the wave countdown and calls skip() on every
            // building unit.
            if (GameCanvas.consumeKey(5) || GameCanvas.pointerHeld[0]) {
                indexB = 0;
                for (int i = 0; i < buildings.size(); i++) {
                    GameObject unit;
                    if ((unit = (GameObject) buildings.get(i)) != null)
                        unit.skip();
                }
            }
        }
        if (canDuel && gridZ == 0)
            updateAi2();
        if (! canDuel && gridZ == 4)
            updateAi2();
        // scripted sequence: gridZ is the current step
        if (gridZ == 1) {
            if (cooldown2 > 0)
                cooldown2--;
            if (cooldown2 <= 0) {
                commander = createBase();
                boardUnits.add(commander);
                indexD = 2;
                // Step 1 stages the scene: the commander goes to (950, 259) and the player to
                // (854, 259), 96 px to its left. Each building moves 20 px above its stored
                // intsC/intsD slot, so those arrays must be at least as long as buildings.
                commander.moveTo((short)950, (short)259);
                gridZ++;
                player.resetState();
                player.moveTo((short)854, (short)259);
                BattleScreen.enabled = true;
                for (int i = 0; i < buildings.size(); i++) {
                    GameObject unit;
                    if ((unit = (GameObject) buildings.get(i)) != null) {
                        unit.resetState();
                        unit.moveTo((short)intsC[i], (short)(intsD[i] - 20));
                    }
                }
            }
        }
        // Step 2 waits for the commander to reach state 2, then shows its first bubble and sets a
        // 20-tick pause before waves.
        if (commander != null && commander.getState() == 2 && gridZ == 2) {
            showBubble(commander, Strings.bubbleTexts[0], 20);
            indexB = 20;
            gridZ++;
        }
        if (gridZ == 3) {
            indexD = 2;
            if (indexB <= 0)
                updateWave();
            // Step 3 ends once indexC reaches 5 and the countdown has run out.
            if (indexC == 5 && indexB <= 0)
                gridZ++;
            commander.setFrame(0);
        }
        // Step 4 runs every 25 frames: the commander targets every live kind-0 unit within 150 px,
        // and each volley fired counts toward battleStance.
        if (commander != null && gridZ == 4 && GameCanvas.frameCount % 25 == 0) {
            ObjectList inRange = new ObjectList();
            for (int i = 0; i < boardUnits.size(); i++) {
                GameObject unit;
                if ((unit = (GameObject) boardUnits.get(i)) != null && unit.kind == 0 &&
                MathUtil2.inRange(commander, unit, 150) && unit.getState() != 3)
                    inRange.add(unit);
            }
            if (inRange.size() > 0) {
                commander.setTargets(inRange);
                commander.attack();
                battleStance++;
            }
        }
        if (battleStance >= 20 && player.getState() != 3) {
            queueUnitTurn(player);
            player.kill();
        }
        // Once the player is in state 3, every other live kind-0 unit is killed and dropped from
        // buildings, so the whole side falls with the player.
        if (player.getState() == 3) {
            for (int i = 0; i < boardUnits.size(); i++) {
                GameObject unit;
                if ((unit = (GameObject) boardUnits.get(i)) != null &&! unit.equals(player) && unit.kind == 0 && unit.getState() != 3) {
                    queueUnitTurn(unit);
                    unit.resetState();
                    unit.kill();
                    buildings.remove(unit);
                }
            }
        }
        if (battleStance >= 20 &&! finished) {
            showBubble(commander, Strings.bubbleTexts[2], 200);
            commander.lookAt(((GameObject) player).posX, ((GameObject) player).posY);
            deadlineMs = 5000L + Utils.now();
            finished = true;
            gridZ++;
            commander.setFrame(0);
        }
        // After the 5 s deadline the stage is torn down: the tab menu opens, unit lists,
        // broadphase sets and caches are cleared, and allowOwnerAction is cleared so updateStage
        // stops running.
        if (finished && deadlineMs - Utils.now() <= 0L) {
            TabMenu.getInstance().activate();
            buildings.clear();
            boardUnits.clear();
            Broadphase.primary.clear();
            Broadphase.secondary.clear();
            DataCache.secondary.clear();
            DataCache.primary.clear();
            commander = null;
            allowOwnerAction = false;
        }
        if (commander != null)
            selectedUnit = commander;
    }

    /**
     * World-space visibility test with a margin of one unit size on each side and 1.5 heights
     * below. Example: width 20, focusX 100, screen 240 accepts drawX from 80 to 360.
     */
    public static boolean isOnScreen(GameObject unit) {
        if (unit.drawX() >= GameScreen.focusX - unit.width() && unit.drawX() <= GameScreen.focusX + GameCanvas.screenWidth + unit.width() && unit.drawY() >= GameScreen.focusY - unit.height() && unit
        .drawY() <= GameScreen.focusY + GameCanvas.screenHeight + unit.height() * 3 / 2)
            return true;
        return false;
    }

    /**
     * Like isOnScreen, but with a margin only on the left and top edges.
     */
    public static boolean isRectVisible(int x, int y, int w, int h) {
        if (x >= GameScreen.focusX - w && x <= GameScreen.focusX + GameCanvas.screenWidth && y >= GameScreen.focusY - h && y <= GameScreen.focusY + GameCanvas.screenHeight)
            return true;
        return false;
    }

    /**
     * Clears all stage lists and counters and asks the world screen to reload. It then sends a
     * request through the shop screen with the current server's name and its id converted to a
     * decimal string.
     */
    public static void resetStage() {
        bullets.clear();
        GameCanvas.worldScreen.boardUnits.clear();
        buildings.clear();
        GameCanvas.worldScreen.otherUnits.clear();
        Broadphase.primary.clear();
        Broadphase.secondary.clear();
        String key = ServerInfo.names[ServerInfo.current];
        String value = new StringBuffer(String.valueOf(ServerInfo.ids[ServerInfo.current])).toString();
        GameCanvas.worldScreen.setState(39);
        GameCanvas.worldScreen.reload();
        GameCanvas.shopScreen.sendRequest("-1", "-1", key, value);
        cursorX = 0;
        gridW = 0;
        cursorY = 0;
        finalWaveStarted = false;
        gateHits = 0;
        indexB = 0;
        indexD = 0;
        indexC = 0;
        allowDuringZoom = false;
        canTrade = false;
        canDuel = false;
        attackers.clear();
    }

    public final void onHide() {
        // A dead player plus confirm (key 5 or a held pointer) opens help, but only while no
        // dialog is open.
        if ((player.hp <= 0 || player.getState() == 3) && (GameCanvas.pointerHeld[0] || GameCanvas.consumeKey(5)) &&! GameCanvas.dialog.open)
            openHelp();
        // flagB limits this to one menu opening per lost connection, and only on the world screen.
        if (! Network.getInstance().connected && ! flagB && ! allowOwnerAction && GameCanvas.currentScreen != null && GameCanvas.currentScreen
        .equals(GameCanvas.worldScreen)) {
            flagB = true;
            openMenu();
        }
        updateItemPopup();
        // These timers count down to -1 and stop there, so 0 is still seen once by code that tests
        // for it.
        if (alertTimer >= 0)
            alertTimer--;
        if (msgH >= 0)
            msgH--;
        if (bonusTimer >= 0)
            bonusTimer--;
        if (actionState >= 0)
            actionState--;
        // Cycles 0..39 as a shared animation phase.
        animFrame2 = (animFrame2 + 1) % 40;
        updateIndicators();
        updateEffects();
        if (currentMap != null) {
            currentMap.update();
            if (currentMap.done) {
                currentMap = null;
            }
        }
        if (GameCanvas.pointerEnabled) {
            if (bottomButton != null && GameCanvas.currentScreen == this &&! allowOwnerAction && isOnScreen(bottomButton)) {
                GameCanvas.pointerPressed[0] = false;
                if (bottomButton != null)
                    bottomButton.activate();
            }
            if (btnE != null && GameCanvas.currentScreen == this &&! allowOwnerAction &&! Utils.blocked && isOnScreen(btnE)) {
                GameCanvas.pointerPressed[0] = false;
                if (btnE != null)
                    btnE.activate();
            }
        }
        if (allowOwnerAction) {
            updateStage();
        }
        cooldownTicks--;
        if (cooldownTicks < 0)
            cooldownTicks = 0;
        if (effectLayer != null)
            effectLayer.update();
        // Scrolling happens before the target is updated, so the camera eases toward the target
        // set on the previous call. The new target is the player minus half the screen plus the
        // direction lead, raised 20 px.
        scrollCamera();
        GameScreen.tabIndex = ((GameObject) player).posX - counterC + offsetsX[player.direction];
        GameScreen.selectedTab = ((GameObject) player).posY - counterD + offsetsY[player.direction] - 20;
        // Iterating backwards lets removeAt drop finished layers without skipping the next entry.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            BaseLayer layer;
            (layer = (BaseLayer) bullets.get(i)).update();
            if (layer.finished)
                bullets.removeAt(i);
        }
        for (int i = effectQueue.size() - 1; i >= 0; i--) {
            BaseLayer layer;
            (layer = (BaseLayer) effectQueue.get(i)).update();
            if (layer.finished)
                effectQueue.removeAt(i);
        }
        listE.clear();
        ObjectList dead = new ObjectList();
        // Units already flagged removed are only collected here. Kinds 2, 10, 11 and 12 are
        // updated without removal handling. Other units that become removed during update are
        // collected only when their respawn id is -1, no search or pause flag is set and their
        // kind is not 100; kind 0 gets onRemoved first. Deletion waits until after the later
        // passes, so indexes stay valid.
        for (int i = boardUnits.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) boardUnits.get(i)).removed) {
                if (unit.equals(selectedUnit))
                    selectedUnit = null;
                dead.add(unit);
            } else if (unit.kind != 2 && unit.kind != 10 && unit.kind != 11 && unit.kind != 12) {
                unit.update();
                if (unit.removed && unit.getRespawnId() == -1) {
                    if (selectedUnit != null && unit != null && selectedUnit.equals(unit))
                        selectedUnit = null;
                    if (! isSearchingUnit &&! pausedB &&! isSearchingBuilding && unit.kind != 100) {
                        if (unit.kind == 0)
                            unit.onRemoved();
                        dead.add(unit);
                    }
                }
            } else {
                unit.update();
            }
        }
        MathUtil.sortByDepth(boardUnits);
        GameObject hit;
        // Every third frame the nearest object becomes the selection, provided it is selectable,
        // not kind 0, not a player character and no overlay is shown.
        if (GameCanvas.frameCount % 3 == 0 && (hit = findNearestObject()) != null && hit.isSelectable() && GameCanvas.overlay == null && hit.kind != 0 &&! hit.isPlayerCharacter()) {
            selectedUnit = hit;
        }
        // Kind-100 and removed units never stay selected.
        if (selectedUnit != null && (selectedUnit.kind == 100 || selectedUnit.removed))
            selectedUnit = null;
        Broadphase.primary.update();
        Broadphase.secondary.update();
        updateTexts();
        if (fadeTimer > 0) {
            fadeTimer--;
            if (fadeTimer == 0)
                Utils.now();
        }
        if (busy && GameCanvas.currentScreen == this)
            chatBox.update();
        if (dirtyFlag && GameCanvas.currentScreen == this)
            attackQueue.update();
        if (lastSelectedIndex != -1 && actionDeadline != -1L && Utils.now() > actionDeadline) {
            lastSelectedIndex = -1;
            actionDeadline = -1L;
        }
        if (gold > 0) {
            gold -= MathUtil2.deltaTime / 10;
            if (gold < 0)
                gold = 0;
        }
        for (int i = 0; i < dead.size(); i++) {
            boardUnits.remove(dead.get(i));
        }
        updateToasts();
        expireTimers();
        if (waitTicks > 0) {
            waitTicks--;
        } else {
            waitTicks = 0;
        }
        // On tower maps (mode 29), standing inside the area from (bonusAtk - 16, bonusDef - 16) to
        // (bonusHp + 40, bonusMp + 40) selects the tower under the player, or null when none
        // covers it.
        if (Collision.hasTowers && mapMode == 29) {
            if (((GameObject) player).posX < bonusAtk - 16 || ((GameObject) player).posX > bonusHp + 40 || ((GameObject) player).posY < bonusDef - 16 || ((GameObject) player).posY > bonusMp + 40) {
                int count = boardUnits.size();
                Object entry = null;
                for (int i = 0; i < count; i++) {
                    boardUnits.get(i);
                }
            } else {
                selectedUnit = findTowerAt(player);
            }
        }
        // Keeps the action queue at about 30 entries by dropping the oldest one each call.
        if (actionQueue.size() > 30)
            actionQueue.removeAt(0);
        if (((PlayerCharacter) player).stance != 3 && canMove && GameCanvas.currentScreen instanceof GameScreen2 && GameCanvas.overlay != null &&! player.inAction && Collision.mapId != 0 && Collision.mapId != 201
                && Collision.mapId != 70 && Collision.mapId != 80)
            GameCanvas.overlay = null;
        // Maps 0, 70 and 80 always disable movement, which also stops the overlay clearing above.
        if (Collision.mapId == 0 || Collision.mapId == 70 || Collision.mapId == 80)
            canMove = false;
        if (player.follower != null && sprite != null) {
            effectLayer.tileX = (short)sprite.x;
            effectLayer.tileY = (short)sprite.y;
        }
        if (! player.inAction && GameCanvas.autoOptions.toggles[0] && actionDone && ((PlayerCharacter) player).stance != 3) {
            runAutoAction();
            resetAutoAction();
        }
        if (GameCanvas.autoOptions.toggles[1])
            applyOption1(GameCanvas.autoOptions.option1Value);
        if (GameCanvas.autoOptions.toggles[3])
            applyOption3(GameCanvas.autoOptions.option3Value);
        if (GameCanvas.frameCount % 20 == 0)
            SkillEffect.purgeCache();
        // Tap target is an 18x20 box starting 50 px from the right edge, 45 px down; a matching
        // fmHandler preselects its slot in the main menu.
        if (alertLevel > 0 && GameCanvas.pointerEnabled && player.getState() != 3 && GameCanvas.pointerHeld[0] &&
        GameCanvas.isPointerInArea(GameCanvas.screenWidth - 15 - 35, 45, 18, 20, 0)) {
            alertLevel = 0;
            int slot;
            if (fmHandler != null && (slot = TitleScreen.findSlot(fmHandler.code, (byte) fmHandler.category)) >= 0)
                GameCanvas.mainMenu.selectedIndex = slot;
            GameCanvas.mainMenu.onShow();
            GameCanvas.mainMenu.setParent(this);
            GameCanvas.pointerHeld[0] = false;
        }
        // Key 10 opens the input box, points the soft keys at btnF/btnG and clears held keys so
        // the keypress does not leak into the text field.
        if (GameCanvas.consumeKey(10) &&! busy) {
            busy = true;
            activeInput = chatBox.textField;
            softLeft = btnF;
            chatBox.open();
            softRight = btnG;
            GameCanvas.clearKeysHeld();
        }
        if (GameCanvas.consumeKey(10) &&! dirtyFlag) {
            dirtyFlag = true;
            activeInput = attackQueue.textField;
            softLeft = btnF;
            attackQueue.open();
            softRight = btnG;
            GameCanvas.clearKeysHeld();
        }
        // An explicit cursor object always overrides the automatic selection.
        if (cursorObject != null) {
            if (selectedUnit == null)
                selectedUnit = cursorObject;
            if (selectedUnit != null &&! selectedUnit.equals(cursorObject))
                selectedUnit = cursorObject;
        }
        if (! busy && ! GameCanvas.popup.visible && ! GameCanvas.dialog.open && ! GameCanvas.autoOptions.showing && GameCanvas.overlay == null && ! ListUtil.visible && ! allowOwnerAction && GameCanvas.currentScreen == this && GameCanvas.
        consumeKey(13))
            btnE.activate();
        // Tapping the 30x30 heal-icon area at the top right opens the list in mode 5 over
        // dropList, gated by cooldown and chatEnabled. It works only when nothing or a player
        // character is selected.
        if (cooldown <= 0 && chatEnabled && GameCanvas.pointerHeld[0] && GameCanvas.pointerEnabled && ! allowOwnerAction && player.getState() != 3 && GameCanvas.currentScreen ==
        this && (selectedUnit == null || (selectedUnit != null && selectedUnit.isPlayerCharacter())) && GameCanvas.isPointerInArea(GameCanvas.screenWidth - ScaledGraphics
        .getImageWidth(healIcon) - 5, 5, 30, 30, 0)) {
            ListUtil.openRequested = true;
            ListUtil.mode = 5;
            ListUtil.getInstance().setParent(this);
            ListUtil.getInstance().items = dropList;
        }
        super.handleKeyPress();
        // delayed button activation, about ten frames
        if (btnH != null) {
            bannerTimer++;
            if (bannerTimer > 10) {
                btnH.activate();
                btnH = null;
                bannerTimer = 0;
            }
        }
        // Particle fields share one beginFrame call per tick before each field updates.
        if (effectList.size() > 0) {
            ParticleField.beginFrame();
            Object entry = null;
            for (int i = 0; i < effectList.size(); i++) {
                ParticleField particleField;
                (particleField = (ParticleField) effectList.get(i)).update();
            }
            return;
        }
    }

    /**
     * Maintains the auto target and its health indicator. While needsReload is set,
     * player-character targets that are hidden or in a safe zone are dropped beyond 60 px, and any
     * target is dropped beyond 192 px. A new nearest target is then searched for at most every 30
     * calls, timed by panelH.
     */
    private void updateAi() {
        if (allowOwnerAction) {
            actionState2 = 0;
            return;
        }
        if (needsReload) {
            if (selectedUnit != null && selectedUnit.isPlayerCharacter() && (selectedUnit.isInSafeZone() || selectedUnit.isHidden()) && Distance.between(player, selectedUnit) > 60)
                selectedUnit = null;
            if (selectedUnit != null && Distance.between(player, selectedUnit) > 192) {
                selectedUnit = null;
                needsReload = false;
            }
        }
        if (selectedUnit != null) {
            if (selectedUnit.kind != 0 && selectedUnit.kind != 1) {
                actionState2 = 0;
            } else if (selectedUnit.getMaxHp() > 0) {
                // health of the target in four steps, 0 = full
                actionState2 = (byte)(int)(selectedUnit.getHp() * 4L / selectedUnit.getMaxHp());
                if (actionState2 > 3)
                    actionState2 = 3;
                actionState2 = (byte)Math.abs(actionState2 - 3);
            }
        } else {
            actionState2 = 0;
        }
        if (cursorObject == null) {
            if (GameCanvas.overlay != null)
                return;
            if ((selectedUnit == null || (selectedUnit != null && Distance.between(player, selectedUnit) > 192)) && ! needsReload)
                needsReload = true;
            if (panelH >= 0)
                panelH--;
            if (needsReload && panelH <= 0 &&! actionDone) {
                // Starts from a large sentinel distance. Candidates exclude the player, kind-0
                // units that are neither player characters nor enemies, and kind-1 units in states
                // 1, 5 or 8 or substates 4 or 6.
                int best = 100000000;
                int bestIndex = -1;
                panelH = 30;
                for (int j = 0; j < boardUnits.size(); j++) {
                    GameObject unit;
                    int dist;
                    if ((unit = (GameObject) boardUnits.get(j)) != null &&! unit.equals(player) && (unit.kind != 0 || unit.isPlayerCharacter() || unit
                    .isEnemy()) && (unit.kind != 1 || (unit.getState() != 1 && unit.getState() != 5 && unit.getState() != 8 && unit.getSubState() != 4 && unit.getSubState() != 6)) &&
                    (dist = Distance.between(player, unit)) < best) {
                        best = dist;
                        bestIndex = j;
                    }
                }
                // No candidate ends the search until a target is lost again.
                if (bestIndex == -1)
                    needsReload = false;
                GameObject unit;
                if (bestIndex != -1 && ! (unit = (GameObject) boardUnits.get(bestIndex)).equals(selectedUnit)) {
                    if (unit.kind == 1 && (unit.getState() == 1 || unit.getState() == 5 || unit.getState() == 8 || unit.getSubState() == 4 || unit.getSubState() == 6))
                        return;
                    if (unit.isPlayerCharacter() && Distance.between(unit, player) > 60)
                        return;
                    if (unit.canBeTargeted()) {
                        selectedUnit = unit;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Updates each timed status in bagItems and drops it once finished.
     */
    private static void updateEffects() {
        for (int i = 0; i < bagItems.size(); i++) {
            TimedStatus status;
            if ((status = (TimedStatus) bagItems.get(i)) != null) {
                status.update();
                if (status.finished)
                    bagItems.remove(status);
            }
        }
    }

    /**
     * One row per unit, 20 px apart: the name is drawn twice, offset one pixel, for a shadow,
     * above a 30-px health bar. The fill is 30 * hp / maxHp in long arithmetic, clamped to 3..30
     * and drawn 2 px narrower inside a 28-px track. Example: hp 40 of 120 gives width 10 and an
     * 8-px fill.
     */
    private void drawStatusBars(ScaledGraphics gfx) {
        int count;
        if ((count = messages.size()) > 0) {
            for (int i = 0; i < count; i++) {
                GameObject unit;
                if ((unit = (GameObject) messages.get(i)) != null) {
                    Fonts.shadowFont.drawString(gfx, unit.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
                    Fonts.mainFont.drawString(gfx, unit.getName(), 2, 50 + i * 20 - 3, 0, false);
                    gfx.setColor(0);
                    gfx.fillRect(2, 62 + i * 20 - 3, 30, 3);
                    long scaled;
                    int width;
                    if ((width = (int)((scaled = (long) 30 * unit.getHp()) / unit.getMaxHp())) <= 3) {
                        width = 3;
                    } else if (width > 30) {
                        width = 30;
                    }
                    gfx.setColor(-8780515);
                    gfx.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                    gfx.setColor(-645304);
                    gfx.fillRect(3, 62 + i * 20 + 1 - 3, width - 2, 1);
                }
            }
            return;
        }
    }

    /**
     * Status icons stack down the right edge, 18 px apart from y = 35.
     */
    private static void drawEffectIcons(ScaledGraphics gfx) {
        for (int i = 0; i < bagItems.size(); i++) {
            TimedStatus status;
            if ((status = (TimedStatus) bagItems.get(i)) != null)
                status.draw(gfx, GameCanvas.screenWidth - 25 + 1, 35 + i * 18);
        }
    }

    /**
     * Returns the last kind-10 unit whose 32-px cell contains the target's position (x from +2 to
     * +30, y from 0 to +28), or null when none does or the map has no towers.
     */
    private GameObject findTowerAt(GameObject target) {
        GameObject result = null;
        if (Collision.hasTowers) {
            for (int i = 0; i < boardUnits.size(); i++) {
                GameObject candidate;
                if ((candidate = (GameObject) boardUnits.get(i)).kind == 10 && target.posX >= candidate.posX + 2 && target.posX <= candidate.posX + 30 &&
                target.posY >= candidate.posY && target.posY + 2 <= candidate.posY + 30) {
                    result = candidate;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Scrolls the first string in listD left by 2 px per call; once its right end passes x = 0 it
     * is removed and the next one starts 20 px inside the right edge.
     */
    private void updateToasts() {
        if (listD != null && listD.size() > 0) {
            labelY -= 2;
            String text = (String) listD.get(0);
            if (labelY + TextRenderer.font.stringWidth(text) < 0) {
                listD.removeAt(0);
                labelY = GameCanvas.screenWidth - 20;
            }
        }
    }

    /**
     * lastUsed is compared in seconds against Utils.now() / 1000; locked entries are kept however
     * old they are.
     */
    private static void expireTimers() {
        Enumeration keys = DataCache.primary.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            ImageHolder holder;
            // release entries unused for more than a minute
            if (! (holder = (ImageHolder) DataCache.primary.get(key)).locked && Utils.now() / 1000L - holder.lastUsed > 60L) {
                holder.release();
                DataCache.primary.remove(key);
            }
        }
    }
}
