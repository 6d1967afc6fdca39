/*
 * Runs the world screen each frame: update() ticks timers, UI lists, units, camera, target
 * selection, auto-play helpers and text input, and hands control to updateBattle() while
 * battleActive is set. initViewport() works out the screen halves, the visible tile span and a
 * clamped starting camera. updateCamera() then eases the camera toward targetCameraX/Y, which
 * update() sets from the player's position, applies shake and recomputes the tile range. The
 * scripted boss fight is a phase machine in battlePhase, driven by static counters that
 * resetBattle() zeroes. Most of this state is static, so any code reading these fields sees the
 * values from the latest frame.
 */
package game6;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * World screen: camera scrolling, the scripted boss battle sequence and the
 * per-frame update of units, buttons and HUD lists.
 */
public final class GameScreen3 extends BaseScreen implements DialogPlayer {
    public static String statusText;
    /**
     * First tile column of the visible span; tiles are 16 pixels, hence the shifts by 4 wherever
     * this range is computed.
     */
    public int firstCol;
    public int firstRow;
    public int visibleCols;
    public int visibleRows;
    public int lastCol;
    public int lastRow;
    // Camera shake offsets, stepped through by shakeStep (-1 = no shake)
    public int[] shakeX = {-1, 2, 1, -2};
    /**
     * Indexed by the same shakeStep as shakeX; over the four steps X moves by a net 0 pixels and Y
     * by a net -1 before clamping.
     */
    public int[] shakeY = {-3, 2, -1, 1};
    public int shakeStep = -1;
    public static String title;
    public static int frameCounter2;
    // Set when the map is smaller than the screen and is shown centered
    public static boolean centeredX;
    public static boolean centeredY;
    public ObjectList units = new ObjectList();
    public static ObjectList uiComponents;
    public ObjectList buffList = new ObjectList();
    public static ObjectList returnScene;
    public int idleTimer;
    public int auxTimer;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public ObjectList trackedUnits = new ObjectList();
    public PacketSender packetSender = PacketSender.getInstance();
    public String[] labels;
    public int[] pathX;
    public int[] pathY;
    public int[] labelKind;
    public static ObjectList spawnList;
    public static ObjectList floatingTexts;
    public static Image cursorImage;
    public boolean inputAOpen = false;
    public boolean inputBOpen;
    public InputField bufA = new InputField();
    public InputField bufB = new InputField();
    public boolean worldInitialized;
    public static Image panelImage;
    public static Image panelBorderImage;
    public static Image barImage;
    public static Image barIcon;
    public static Image shopIcon;
    public static Image backImage;
    public static Image frameImage;
    public int battleType;
    public int battleParam;
    private boolean searchingTarget;
    public static long lastActionTime;
    public static int shieldTimer;
    public Actor currentTarget;
    public static byte actionCounter;
    private static boolean lockA;
    private static boolean lockB;
    private static boolean lockC;
    private static boolean canOpenShop;
    public static ObjectList effectList;
    public static ObjectList messages;
    public static boolean battleActive;
    public static boolean battleStarted;
    public static boolean locked;
    public static int elapsed;
    public static int waitTicks;
    /**
     * Battle phase as advanced here: 1 counts down battleDelay and spawns the boss, 2 waits for
     * the boss to arrive, 3 plays scripted steps until phaseIndex reaches 5, 4 runs boss attacks,
     * and the twentieth hit moves it on once more.
     */
    public static int battlePhase;
    public static int counter;
    public static ObjectList pendingScenes;
    public static CountdownBar activeDialog;
    // 0..3, how much of the current target's health is gone
    public int targetHealthLevel;
    public int animFrame;
    public int retargetTimer;
    public static int shopCooldown;
    public ActionDialog focusedButton;
    public int hintTimer;
    public int flashTimer;
    public int blinkTimer;
    public int cueTimer;
    public static Actor lockedTarget;
    public MenuItem4 menuButton;
    public MenuItem4 chatButton;
    public MenuItem4 extraMenu;
    public MenuItem4 bottomButton;
    public MenuItem4 confirmButton;
    public MenuItem4 backButton;
    public MenuItem4 pendingButton;
    public static ScreenEffect screenEffect;
    public static int dropCount;
    private int pauseTimer;
    /**
     * Wall-clock milliseconds at which the result screen opens, set 5000 ms after the boss's
     * twentieth attack volley.
     */
    public static long battleEndTime;
    public static boolean battleOver;
    /**
     * Counts boss attack volleys, not units hit; reaching 20 kills the player and starts the end
     * sequence.
     */
    public static byte bossHits;
    public static BossMonster boss;
    public int tickerX;
    public static boolean dismissPopup;
    public ObjectList eventQueue;
    public static int cooldown;
    public short mapId;
    private Point tilePos;
    private AnimatedSprite animSprite;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public ObjectList tickerTexts;
    /**
     * Indexed by player.direction and added to the camera target in update(), so the view leans
     * toward the way the player faces.
     */
    public static int[] cameraOffsetX;
    public static int[] cameraOffsetY;
    public static ObjectList bullets;
    public static PlayerActor player;
    public int[] allyStartX;
    public int[] allyStartY;
    public static ObjectList partyUnits;
    public int battleDelay;
    public static ObjectList pendingList;
    public static boolean gateOpened;
    public static boolean gameOver;
    public static int gatesReached;
    /**
     * Frames left before the next scripted step; updateBattle() counts it down while it is at
     * least 0, so it settles at -1.
     */
    public static int stepDelay;
    public static int phaseIndex;
    public static int phaseState;
    public static boolean alarmOn;
    public boolean autoCombat;

    /**
     * Must run before updateCamera(), since it sets the screen halves, the visible tile counts and
     * maxCameraX/Y that the easing clamps against.
     */
    public final void initViewport() {
        screenWidth = ScreenManager.width;
        screenHeight = ScreenManager.height;
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        // One column and one row per 16 pixels plus two for partly shown tiles at each edge; a
        // 240-pixel-wide screen gives 15 + 2 = 17 columns.
        visibleCols = (screenWidth >> 4) + 2;
        visibleRows = (screenHeight >> 4) + 2;
        // Widths not divisible by 24 get one more column, so a 176-pixel screen gets 11 + 2 + 1 =
        // 14 columns.
        if (screenWidth % 24 != 0) {
            visibleCols++;
        }
        // Largest scroll that keeps the map's right and bottom edges on screen; a 40-column map on
        // a 240-pixel screen gives 640 - 240 = 400.
        BaseScreen.maxCameraX = (MapInfo.cols << 4) - screenWidth;
        BaseScreen.maxCameraY = (MapInfo.rows << 4) - screenHeight;
        if (player != null) {
            // Starts with the player at the screen center, then clamps into 0..maxCamera below.
            BaseScreen.cameraX = BaseScreen.targetCameraX = ((Actor) player).posX - halfWidth;
            BaseScreen.cameraY = BaseScreen.targetCameraY = ((Actor) player).posY - halfHeight;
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
        // Starts one column left of the camera's tile so a partly scrolled tile on the left edge
        // is still included, never below 0.
        firstCol = (BaseScreen.cameraX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }
        firstRow = BaseScreen.cameraY >> 4;
        lastCol = firstCol + visibleCols;
        lastRow = firstRow + visibleRows;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > MapInfo.rows - 1) {
            lastRow = MapInfo.rows - 1;
        }
        centeredY = false;
        centeredX = false;
        // A map narrower than the screen plus 32 pixels is centered with a negative camera offset
        // that overrides the clamp; a 160-pixel map on a 240-pixel screen gives -(80) >> 1 = -40.
        if (MapInfo.pixelWidth < screenWidth + 32) {
            centeredX = true;
            BaseScreen.cameraX = -(screenWidth - MapInfo.pixelWidth) >> 1;
        }
        if (MapInfo.pixelHeight < screenHeight) {
            centeredY = true;
            BaseScreen.cameraY = -(screenHeight - MapInfo.pixelHeight) >> 1;
        }
    }

    /**
     * Moves a quarter of the remaining distance each frame: the gap times 4 is added in sixteenths
     * of a pixel and fractionX keeps the leftover bits for the next frame.
     */
    public final void updateCamera() {
        // Ease the camera towards its target using 4-bit fixed-point steps
        if (BaseScreen.cameraX != BaseScreen.targetCameraX && !centeredX) {
            // With the target 100 pixels ahead and no fraction, 400 sixteenths move the camera 25
            // pixels; the next frame's gap of 75 gives 300, a move of 18 and a kept fraction of
            // 12.
            BaseScreen.velocityX = BaseScreen.targetCameraX - BaseScreen.cameraX << 2;
            BaseScreen.fractionX += BaseScreen.velocityX;
            BaseScreen.cameraX += BaseScreen.fractionX >> 4;
            // Masking keeps the low 4 bits even for negative sums; a gap of -10 adds -40, moves
            // -40 >> 4 = -3 pixels and leaves 8, so backward steps round down and carry upward.
            BaseScreen.fractionX &= 0xf;
            if (BaseScreen.cameraX < 0) {
                BaseScreen.cameraX = 0;
            }
            if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
                BaseScreen.cameraX = BaseScreen.maxCameraX;
            }
        }
        if (BaseScreen.cameraY != BaseScreen.targetCameraY && !centeredY) {
            BaseScreen.velocityY = BaseScreen.targetCameraY - BaseScreen.cameraY << 2;
            BaseScreen.fractionY += BaseScreen.velocityY;
            BaseScreen.cameraY += BaseScreen.fractionY >> 4;
            BaseScreen.fractionY &= 0xf;
            if (BaseScreen.cameraY < 0) {
                BaseScreen.cameraY = 0;
            }
            if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
                BaseScreen.cameraY = BaseScreen.maxCameraY;
            }
        }
        // Shake is applied after easing for four frames, then shakeStep returns to -1; the target
        // is untouched, so later easing pulls the camera back.
        if (shakeStep >= 0) {
            BaseScreen.cameraX += shakeX[shakeStep];
            BaseScreen.cameraY += shakeY[shakeStep];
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
        // Tile range is refreshed from the final camera position so drawing matches this frame's
        // scroll.
        firstCol = (BaseScreen.cameraX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }
        firstRow = BaseScreen.cameraY >> 4;
        lastCol = firstCol + visibleCols;
        if (lastCol > MapInfo.cols) {
            lastCol = MapInfo.cols;
        }
        if (lastRow >= MapInfo.rows) {
            lastRow = MapInfo.rows;
        }
        // lastRow comes from firstRow plus the visible row count, and anything past rows - 1 is
        // set to MapInfo.rows.
        lastRow = firstRow + visibleRows;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > MapInfo.rows - 1) {
            lastRow = MapInfo.rows;
        }
    }

    /**
     * Advances the scripted boss battle one frame; update() calls it only while battleActive is
     * true.
     */
    private void updateBattle() {
        // On pointer devices the chat and menu buttons are activated whenever they are on screen
        // and the map is interactive, with pointerUp[0] cleared first.
        if (chatButton != null && ScreenManager.hasPointerEvents && isUnitVisible(chatButton) && MapInfo.isInteractive()) {
            ScreenManager.pointerUp[0] = false;
            if (chatButton != null) {
                chatButton.activate();
            }
        }
        if (menuButton != null && ScreenManager.hasPointerEvents && isUnitVisible(menuButton) && MapInfo.isInteractive()) {
            ScreenManager.pointerUp[0] = false;
            if (menuButton != null) {
                menuButton.activate();
            }
        }
        if (stepDelay >= 0) {
            stepDelay--;
        }
        // elapsed counts frames only before the start, so the intro appears on frame 31 and
        // elapsed then stays at 31.
        if (!battleStarted) {
            elapsed++;
        }
        if (!battleStarted && elapsed > 30) {
            showBattleIntro();
            battleStarted = true;
        }
        // Because elapsed stops at 31, this keeps counting every frame of an active battle until
        // game over; scripted steps begin once it passes 90.
        if (battleActive && elapsed <= 90 && !gameOver) {
            waitTicks++;
        }
        if (!gameOver && waitTicks > 90 && battlePhase == 0) {
            if (stepDelay <= 0 && !alarmOn) {
                advanceBattleStep();
            }
            if (stepDelay <= 0 && alarmOn) {
                advanceBattleStep();
            }
            // Key 5 or a held pointer skips the wait: stepDelay drops to 0 and every party unit's
            // current action is cancelled.
            if (ScreenManager.consumeKey(5) || ScreenManager.pointerHeld[0]) {
                stepDelay = 0;
                for (int i = 0; i < partyUnits.size(); i++) {
                    Actor unit;
                    if ((unit = (Actor) partyUnits.get(i)) != null) {
                        unit.cancelAction();
                    }
                }
            }
        }
        if (gameOver && battlePhase == 0) {
            checkBattleEnd();
        }
        if (!gameOver && battlePhase == 4) {
            checkBattleEnd();
        }
        // allyStartX and allyStartY are indexed by position in partyUnits, so they must be at
        // least as long as that list; allies walk to 20 pixels above their start point.
        if (battlePhase == 1) {
            if (battleDelay > 0) {
                battleDelay--;
            }
            if (battleDelay <= 0) {
                boss = spawnBoss();
                units.add(boss);
                phaseState = 2;
                boss.walkTo((short) 950, (short) 259);
                battlePhase++;
                player.reset();
                player.walkTo((short) 854, (short) 259);
                PlayerActor.battleMode = true;
                for (int i = 0; i < partyUnits.size(); i++) {
                    Actor unit;
                    if ((unit = (Actor) partyUnits.get(i)) != null) {
                        unit.reset();
                        unit.walkTo((short) allyStartX[i], (short) (allyStartY[i] - 20));
                    }
                }
            }
        }
        // When the boss reaches state 2 it says the first battle line for 20 and a 20-frame pause
        // is set before phase 3.
        if (boss != null && boss.getState() == 2 && battlePhase == 2) {
            showBubbleText(boss, BattleTexts.lines[0], 20);
            stepDelay = 20;
            battlePhase++;
        }
        // Phase 3 plays a scripted step each time stepDelay expires and leaves once phaseIndex is
        // 5, turning the boss to facing 0 every frame.
        if (battlePhase == 3) {
            phaseState = 2;
            if (stepDelay <= 0) {
                advanceBattleStep();
            }
            if (phaseIndex == 5 && stepDelay <= 0) {
                battlePhase++;
            }
            boss.setFacing(0);
        }
        // Every 25th frame the boss hits all kind 0 units within 150 that are not in state 3; at
        // one volley per 25 frames, twenty hits take at least 500 frames.
        if (boss != null && battlePhase == 4 && ScreenManager.frameCount % 25 == 0) {
            ObjectList inRange = new ObjectList();
            for (int i = 0; i < units.size(); i++) {
                Actor unit;
                if ((unit = (Actor) units.get(i)) != null && unit.kind == 0 && Constants.inRange(boss, unit, 150) && unit.getState() != 3) {
                    inRange.add(unit);
                }
            }
            if (inRange.size() > 0) {
                boss.attackUnits(inRange);
                boss.playAttack();
                bossHits++;
            }
        }
        // Marking the player defeated comes before kill(), and the state check keeps this from
        // repeating on later frames.
        if (bossHits >= 20 && player.getState() != 3) {
            markDefeated(player);
            player.kill();
        }
        // Once the player is in state 3, every other live kind 0 unit is defeated, killed and
        // dropped from partyUnits, though it stays in units.
        if (player.getState() == 3) {
            for (int i = 0; i < units.size(); i++) {
                Actor unit;
                if ((unit = (Actor) units.get(i)) != null && !unit.equals(player) && unit.kind == 0 && unit.getState() != 3) {
                    markDefeated(unit);
                    unit.reset();
                    unit.kill();
                    partyUnits.remove(unit);
                }
            }
        }
        // battleOver makes this run once: the boss charges the player, a 5-second end timer starts
        // and the phase moves past 4 so attacks stop.
        if (bossHits >= 20 && !battleOver) {
            showBubbleText(boss, BattleTexts.lines[2], 200);
            boss.chargeAt(((Actor) player).posX, ((Actor) player).posY);
            battleEndTime = 5000L + GameUtil.nowMillis();
            battleOver = true;
            battlePhase++;
            boss.setFacing(0);
        }
        // After the timer the result screen opens and the units, effects and image caches are
        // emptied; clearing battleActive stops update() from calling this method again.
        if (battleOver && battleEndTime - GameUtil.nowMillis() <= 0L) {
            ResultScreen.getInstance().open();
            partyUnits.clear();
            units.clear();
            EffectManager.front.clear();
            EffectManager.back.clear();
            ImageCache.sprites.clear();
            ImageCache.images.clear();
            boss = null;
            battleActive = false;
        }
        // Keeps the boss as the current target for every frame it exists.
        if (boss != null) {
            currentTarget = boss;
        }
    }

    /**
     * True when the actor lies within the camera rectangle widened by its width on both sides, its
     * height above and 1.5 times its height below; a 32-pixel-tall actor counts from cameraY - 32
     * to cameraY + screen height + 48.
     */
    public static boolean isUnitVisible(Actor actor) {
        if (actor.getX() >= BaseScreen.cameraX - actor.getWidth()
                && actor.getX() <= BaseScreen.cameraX + ScreenManager.width + actor.getWidth()
                && actor.getY() >= BaseScreen.cameraY - actor.getHeight()
                && actor.getY() <= BaseScreen.cameraY + ScreenManager.height + actor.getHeight() * 3 / 2) {
            return true;
        }
        return false;
    }

    /**
     * x and y are the rectangle's top-left; the tests are inclusive, so a rectangle just touching
     * the left or top edge counts as visible.
     */
    public static boolean isRectVisible(int x, int y, int w, int h) {
        if (x >= BaseScreen.cameraX - w && x <= BaseScreen.cameraX + ScreenManager.width && y >= BaseScreen.cameraY - h
                && y <= BaseScreen.cameraY + ScreenManager.height) {
            return true;
        }
        return false;
    }

    /**
     * Empties the world lists, then re-enters a room on the selected server entry, so
     * ServerList.selected must index valid names and ids.
     */
    public static void resetBattle() {
        uiComponents.clear();
        ScreenManager.gameScreen.units.clear();
        partyUnits.clear();
        ScreenManager.gameScreen.itemDrops.clear();
        EffectManager.front.clear();
        EffectManager.back.clear();
        // Server name and id come from the same selected index so enterRoom receives a matching
        // pair.
        String serverName = ServerList.names[ServerList.selected];
        String serverId = new StringBuffer(String.valueOf(ServerList.ids[ServerList.selected])).toString();
        ScreenManager.gameScreen.setState(39);
        ScreenManager.gameScreen.rebuild();
        ScreenManager.client.enterRoom("-1", "-1", serverName, serverId);
        // Only the counters and flags below are reset; battlePhase, bossHits, battleStarted and
        // battleOver keep their values.
        elapsed = 0;
        counter = 0;
        waitTicks = 0;
        alarmOn = false;
        gatesReached = 0;
        stepDelay = 0;
        phaseState = 0;
        phaseIndex = 0;
        locked = false;
        gateOpened = false;
        gameOver = false;
        pendingList.clear();
    }

    public final void update() {
        // A dead player (hp at or below 0, or state 3) triggers death handling on a tap or key 5
        // while the menu is hidden.
        if ((player.hp <= 0 || player.getState() == 3) && (ScreenManager.pointerHeld[0] || ScreenManager.consumeKey(5))
                && !ScreenManager.menuScreen.visible) {
            handlePlayerDeath();
        }
        // worldInitialized makes the world reset run once, and only after loading ends with this
        // screen current and no battle running.
        if (!NetworkState.getInstance().loading && !worldInitialized && !battleActive && ScreenManager.currentScreen != null
                && ScreenManager.currentScreen.equals(ScreenManager.gameScreen)) {
            worldInitialized = true;
            resetWorld();
        }
        updateParticles();
        // These timers count down to -1 and then stop.
        if (flashTimer >= 0) {
            flashTimer--;
        }
        if (blinkTimer >= 0) {
            blinkTimer--;
        }
        if (hintTimer >= 0) {
            hintTimer--;
        }
        if (auxTimer >= 0) {
            auxTimer--;
        }
        // animFrame cycles 0 through 39.
        animFrame = (animFrame + 1) % 40;
        updateMessageQueue();
        updateTicker();
        if (screenEffect != null) {
            screenEffect.update();
            if (screenEffect.done) {
                screenEffect = null;
            }
        }
        // Outside battle, pointer devices activate the extra menu and bottom button whenever they
        // are on screen.
        if (ScreenManager.hasPointerEvents) {
            if (extraMenu != null && ScreenManager.currentScreen == this && !battleActive && isUnitVisible(extraMenu)) {
                ScreenManager.pointerUp[0] = false;
                if (extraMenu != null) {
                    extraMenu.activate();
                }
            }
            if (bottomButton != null && ScreenManager.currentScreen == this && !battleActive && !GameUtil.busy
                    && isUnitVisible(bottomButton)) {
                ScreenManager.pointerUp[0] = false;
                if (bottomButton != null) {
                    bottomButton.activate();
                }
            }
        }
        if (battleActive) {
            updateBattle();
        }
        cooldown--;
        if (cooldown < 0) {
            cooldown = 0;
        }
        if (animSprite != null) {
            animSprite.update();
        }
        // The camera eases toward the previous frame's target before the new one is set, so it
        // follows the player one frame behind; with posX 300, halfWidth 120 and offset 0 the new X
        // target is 180.
        updateCamera();
        BaseScreen.targetCameraX = ((Actor) player).posX - halfWidth + cameraOffsetX[player.direction];
        // The extra -20 places the player 20 pixels below the vertical center.
        BaseScreen.targetCameraY = ((Actor) player).posY - halfHeight + cameraOffsetY[player.direction] - 20;
        // Walking backward lets removeAt(i) drop finished components without skipping the next
        // entry.
        for (int i = uiComponents.size() - 1; i >= 0; i--) {
            UiComponent component;
            (component = (UiComponent) uiComponents.get(i)).update();
            if (component.finished) {
                uiComponents.removeAt(i);
            }
        }
        for (int i = buffList.size() - 1; i >= 0; i--) {
            UiComponent component;
            (component = (UiComponent) buffList.get(i)).update();
            if (component.finished) {
                buffList.removeAt(i);
            }
        }
        bullets.clear();
        // Finished units are gathered here and removed only after sorting, target selection and
        // HUD update, so those steps still see them this frame.
        ObjectList removed = new ObjectList();
        for (int i = units.size() - 1; i >= 0; i--) {
            Actor unit;
            if ((unit = (Actor) units.get(i)).finished) {
                if (unit.equals(currentTarget)) {
                    currentTarget = null;
                }
                removed.add(unit);
            } else if (unit.kind != 2 && unit.kind != 10 && unit.kind != 11 && unit.kind != 12) {
                unit.update();
                if (unit.finished && unit.getTargetId() == -1) {
                    if (currentTarget != null && unit != null && currentTarget.equals(unit)) {
                        currentTarget = null;
                    }
                    if (!lockA && !lockB && !lockC && unit.kind != 100) {
                        if (unit.kind == 0) {
                            unit.onRemoved();
                        }
                        removed.add(unit);
                    }
                }
            } else {
                unit.update();
            }
        }
        MathUtil.sortByDepth(units);
        Actor nearest;
        // Every third frame the nearest actor becomes the target if it is selectable, not kind 0,
        // not passive and no popup is open.
        if (ScreenManager.frameCount % 3 == 0 && (nearest = findNearestTarget()) != null && nearest.isSelectable()
                && ScreenManager.popup == null && nearest.kind != 0 && !nearest.isPassive()) {
            currentTarget = nearest;
        }
        // A target of kind 100 or one that has finished is dropped.
        if (currentTarget != null && (currentTarget.kind == 100 || currentTarget.finished)) {
            currentTarget = null;
        }
        EffectManager.front.update();
        EffectManager.back.update();
        updateHud();
        if (pauseTimer > 0) {
            pauseTimer--;
            if (pauseTimer == 0) {
                GameUtil.nowMillis();
            }
        }
        if (inputAOpen && ScreenManager.currentScreen == this) {
            bufA.update();
        }
        if (inputBOpen && ScreenManager.currentScreen == this) {
            bufB.update();
        }
        // battleType returns to -1 once the wall clock passes lastActionTime.
        if (battleType != -1 && lastActionTime != -1L && GameUtil.nowMillis() > lastActionTime) {
            battleType = -1;
            lastActionTime = -1L;
        }
        // Drains by a tenth of the tick length each frame, so with 50 ms ticks it falls by 5 and
        // stops at 0.
        if (shieldTimer > 0) {
            shieldTimer -= Constants.tickMillis / 10;
            if (shieldTimer < 0) {
                shieldTimer = 0;
            }
        }
        for (int i = 0; i < removed.size(); i++) {
            units.remove(removed.get(i));
        }
        scrollTickerTexts();
        expireCachedEntries();
        if (idleTimer > 0) {
            idleTimer--;
        } else {
            idleTimer = 0;
        }
        // On map 29 in slot mode, the player targets a slot only inside the bounds widened by 16
        // on the left and top and 40 on the right and bottom; with minX 100 and maxX 200, posX
        // must be 84 to 240.
        if (MapInfo.slotMode && mapId == 29) {
            if (((Actor) player).posX < minX - 16 || ((Actor) player).posX > maxX + 40 || ((Actor) player).posY < minY - 16
                    || ((Actor) player).posY > maxY + 40) {
                int count = units.size();
                Object ignored = null;
                for (int i = 0; i < count; i++) {
                    units.get(i);
                }
            } else {
                currentTarget = findNearbySlot(player);
            }
        }
        // Only one old message is dropped per frame, so a burst above 30 shrinks over several
        // frames.
        if (messages.size() > 30) {
            messages.removeAt(0);
        }
        // A popup is dismissed only when dismissPopup is set, the player is alive and not in move
        // state 3, and the area is not 0, 201, 70 or 80.
        if (((Creature) player).moveState != 3 && dismissPopup && ScreenManager.currentScreen instanceof GameScreen3
                && ScreenManager.popup != null && !player.dead && MapInfo.areaId != 0 && MapInfo.areaId != 201
                && MapInfo.areaId != 70 && MapInfo.areaId != 80) {
            ScreenManager.popup = null;
        }
        if (MapInfo.areaId == 0 || MapInfo.areaId == 70 || MapInfo.areaId == 80) {
            dismissPopup = false;
        }
        // animSprite must exist whenever the player has a vehicle and tilePos is set, since it
        // receives tilePos here.
        if (player.vehicle != null && tilePos != null) {
            animSprite.tileX = (short) tilePos.x;
            animSprite.tileY = (short) tilePos.y;
        }
        // Auto-combat needs setting 0 and autoCombat; healing and mana use follow settings 1 and 3
        // with their own thresholds.
        if (!player.dead && ScreenManager.autoSettings.enabled[0] && autoCombat && ((Creature) player).moveState != 3) {
            updateAutoAim();
            checkBuffs();
        }
        if (ScreenManager.autoSettings.enabled[1]) {
            useHealingItem(ScreenManager.autoSettings.healThreshold);
        }
        if (ScreenManager.autoSettings.enabled[3]) {
            useManaItem(ScreenManager.autoSettings.manaThreshold);
        }
        if (ScreenManager.frameCount % 20 == 0) {
            SkillEffect.cleanup();
        }
        // Tapping the 18 by 20 area at (width - 50, 45) opens the skill screen, preselecting the
        // focused button's macro when one is found; on a 240-wide screen the area starts at x 190.
        if (actionCounter > 0 && ScreenManager.hasPointerEvents && player.getState() != 3 && ScreenManager.pointerHeld[0]
                && ScreenManager.isPressedIn(ScreenManager.width - 15 - 35, 45, 18, 20, 0)) {
            actionCounter = 0;
            int macroIndex;
            if (focusedButton != null
                    && (macroIndex = GameState.findMacroIndex(focusedButton.itemId, (byte) focusedButton.itemType)) >= 0) {
                ScreenManager.skillScreen.selectedIndex = macroIndex;
            }
            ScreenManager.skillScreen.onEnter();
            ScreenManager.skillScreen.setParent(this);
            ScreenManager.pointerHeld[0] = false;
        }
        // Key 10 opens input field A, borrowing the confirm and back buttons for the input, then
        // clears the remaining keys.
        if (ScreenManager.consumeKey(10) && !inputAOpen) {
            inputAOpen = true;
            inputLength = bufA.maxLength;
            inputConfirmButton = confirmButton;
            bufA.show();
            inputCancelButton = backButton;
            ScreenManager.clearKeys();
        }
        if (ScreenManager.consumeKey(10) && !inputBOpen) {
            inputAOpen = true;
            inputLength = bufB.maxLength;
            inputConfirmButton = confirmButton;
            bufB.show();
            inputCancelButton = backButton;
            ScreenManager.clearKeys();
        }
        // A locked target replaces whatever target was chosen above, every frame.
        if (lockedTarget != null) {
            if (currentTarget == null) {
                currentTarget = lockedTarget;
            }
            if (currentTarget != null && !currentTarget.equals(lockedTarget)) {
                currentTarget = lockedTarget;
            }
        }
        // Key 13 activates the bottom button only when no chat, menu, auto settings, popup or
        // dialog is showing, outside battle.
        if (!inputAOpen && !ScreenManager.chatScreen.open && !ScreenManager.menuScreen.visible && !ScreenManager.autoSettings.open
                && ScreenManager.popup == null && !DialogManager.showing && !battleActive && ScreenManager.currentScreen == this
                && ScreenManager.consumeKey(13)) {
            bottomButton.activate();
        }
        // A held pointer on the 30 by 30 shop icon area at the top right opens the shop dialog on
        // tab 5, but only with no target or a passive one.
        if (shopCooldown <= 0 && canOpenShop && ScreenManager.pointerHeld[0] && ScreenManager.hasPointerEvents && !battleActive
                && player.getState() != 3 && ScreenManager.currentScreen == this
                && (currentTarget == null || currentTarget != null && currentTarget.isPassive())
                && ScreenManager.isPressedIn(ScreenManager.width - ScaledGraphics.imageWidth(shopIcon) - 5, 5, 30, 30, 0)) {
            DialogManager.shopRequested = true;
            DialogManager.shopTab = 5;
            DialogManager.getInstance().open(this);
            DialogManager.getInstance().returnList = returnScene;
        }
        // Base key handling runs after the screen's own key checks above have consumed their keys.
        super.handleKeyPress();
        // A queued button fires when cueTimer passes 10, on the eleventh frame, and the queue and
        // timer are cleared.
        if (pendingButton != null) {
            cueTimer++;
            if (cueTimer > 10) {
                pendingButton.activate();
                pendingButton = null;
                cueTimer = 0;
            }
        }
        // Wind is updated once before all emitters so every emitter sees the same wind this frame.
        if (effectList.size() > 0) {
            ParticleEmitter.updateWind();
            Object ignored = null;
            for (int i = 0; i < effectList.size(); i++) {
                ParticleEmitter emitter;
                (emitter = (ParticleEmitter) effectList.get(i)).update();
            }
            return;
        }
    }

    /**
     * Sets targetHealthLevel and, with no locked target, searches for a nearby actor to target at
     * most once every 30 frames.
     */
    private void updateTarget() {
        if (battleActive) {
            targetHealthLevel = 0;
            return;
        }
        if (searchingTarget) {
            // Passive targets that are talking or trading are let go beyond 60 pixels, and any
            // target beyond 192 ends the search as well.
            if (currentTarget != null && currentTarget.isPassive() && (currentTarget.isTalking() || currentTarget.isTrading())
                    && Geometry.distance(player, currentTarget) > 60) {
                currentTarget = null;
            }
            if (currentTarget != null && Geometry.distance(player, currentTarget) > 192) {
                currentTarget = null;
                searchingTarget = false;
            }
        }
        if (currentTarget != null) {
            if (currentTarget.kind != 0 && currentTarget.kind != 1) {
                targetHealthLevel = 0;
            } else if (currentTarget.getMaxHp() > 0) {
                // Health is scaled to quarters with long math and flipped so 0 means full; 30 of
                // 100 gives 120 / 100 = 1, then |1 - 3| = 2, while full health gives 4, clamped to
                // 3, then 0.
                targetHealthLevel = (byte) (int) (currentTarget.getHp() * 4L / currentTarget.getMaxHp());
                if (targetHealthLevel > 3) {
                    targetHealthLevel = 3;
                }
                targetHealthLevel = (byte) Math.abs(targetHealthLevel - 3);
            }
        } else {
            targetHealthLevel = 0;
        }
        if (lockedTarget == null) {
            // While a popup is open no new target is searched for.
            if (ScreenManager.popup != null) {
                return;
            }
            if ((currentTarget == null || currentTarget != null && Geometry.distance(player, currentTarget) > 192)
                    && !searchingTarget) {
                searchingTarget = true;
            }
            if (retargetTimer >= 0) {
                retargetTimer--;
            }
            // The search skips the player, kind 0 actors unless passive or quest targets, and kind
            // 1 actors in state 1, 5 or 8 or mode 4 or 6; the nearest of the rest wins.
            if (searchingTarget && retargetTimer <= 0 && !autoCombat) {
                int bestDist = 100000000;
                int bestIndex = -1;
                retargetTimer = 30;
                for (int i = 0; i < units.size(); i++) {
                    Actor unit;
                    int dist;
                    if ((unit = (Actor) units.get(i)) != null && !unit.equals(player)
                            && (unit.kind != 0 || unit.isPassive() || unit.isQuestTarget())
                            && (unit.kind != 1
                            || unit.getState() != 1 && unit.getState() != 5 && unit.getState() != 8 && unit.getMode() != 4
                            && unit.getMode() != 6)
                            && (dist = Geometry.distance(player, unit)) < bestDist) {
                        bestDist = dist;
                        bestIndex = i;
                    }
                }
                // Nothing found stops searching until the target is lost again.
                if (bestIndex == -1) {
                    searchingTarget = false;
                }
                Actor candidate;
                // The nearest actor replaces the target only if it is targetable and, when
                // passive, within 60 pixels; every path ends the method.
                if (bestIndex != -1 && !(candidate = (Actor) units.get(bestIndex)).equals(currentTarget)) {
                    if (candidate.kind == 1 && (candidate.getState() == 1 || candidate.getState() == 5
                            || candidate.getState() == 8 || candidate.getMode() == 4 || candidate.getMode() == 6)) {
                        return;
                    }
                    if (candidate.isPassive() && Geometry.distance(candidate, player) > 60) {
                        return;
                    }
                    if (candidate.isTargetable()) {
                        currentTarget = candidate;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Updates each floating label and drops it once expired.
     */
    private static void updateTicker() {
        for (int i = 0; i < floatingTexts.size(); i++) {
            CountdownLabel label;
            if ((label = (CountdownLabel) floatingTexts.get(i)) != null) {
                label.update();
                if (label.expired) {
                    floatingTexts.remove(label);
                }
            }
        }
    }

    /**
     * Draws one 20-pixel row per tracked unit: a shadowed name and a 30-pixel health bar whose
     * fill is the hp share of 30 clamped to 3..30, drawn 2 pixels narrower inside a 28-pixel
     * track; 50 of 100 hp gives 15 and a 13-pixel fill.
     */
    private void drawUnitBars(ScaledGraphics g) {
        int count;
        if ((count = trackedUnits.size()) > 0) {
            for (int i = 0; i < count; i++) {
                Actor unit;
                if ((unit = (Actor) trackedUnits.get(i)) != null) {
                    Fonts.shadow.drawString(g, unit.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
                    Fonts.normal.drawString(g, unit.getName(), 2, 50 + i * 20 - 3, 0, false);
                    g.setColor(0);
                    g.fillRect(2, 62 + i * 20 - 3, 30, 3);
                    long scaled;
                    int barWidth;
                    if ((barWidth = (int) ((scaled = (long) 30 * unit.getHp()) / unit.getMaxHp())) <= 3) {
                        barWidth = 3;
                    } else if (barWidth > 30) {
                        barWidth = 30;
                    }
                    g.setColor(-8780515);
                    g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                    g.setColor(-645304);
                    g.fillRect(3, 62 + i * 20 + 1 - 3, barWidth - 2, 1);
                }
            }
            return;
        }
    }

    /**
     * Labels stack 18 pixels apart from y 35 along the right edge.
     */
    private static void drawFloatingTexts(ScaledGraphics g) {
        for (int i = 0; i < floatingTexts.size(); i++) {
            CountdownLabel label;
            if ((label = (CountdownLabel) floatingTexts.get(i)) != null) {
                label.draw(g, ScreenManager.width - 25 + 1, 35 + i * 18);
            }
        }
    }

    /**
     * Returns the last kind 10 unit whose box holds the actor (x from +2 to +30, y from +0 to
     * +28), or null when none matches or slot mode is off.
     */
    private Actor findNearbySlot(Actor actor) {
        Actor slot = null;
        if (MapInfo.slotMode) {
            for (int i = 0; i < units.size(); i++) {
                Actor candidate;
                if ((candidate = (Actor) units.get(i)).kind == 10 && actor.posX >= candidate.posX + 2
                        && actor.posX <= candidate.posX + 30 && actor.posY >= candidate.posY
                        && actor.posY + 2 <= candidate.posY + 30) {
                    slot = candidate;
                }
            }
            return slot;
        }
        return slot;
    }

    /**
     * Scrolls the first ticker text 2 pixels per frame; once fully off the left edge it is removed
     * and the next starts at width - 20, so a 100-pixel text on a 240 screen goes when tickerX
     * drops below -100.
     */
    private void scrollTickerTexts() {
        if (tickerTexts != null && tickerTexts.size() > 0) {
            tickerX -= 2;
            String text = (String) tickerTexts.get(0);
            if (tickerX + TextRenderer.small.stringWidth(text) < 0) {
                tickerTexts.removeAt(0);
                tickerX = ScreenManager.width - 20;
            }
        }
    }

    /**
     * Releases and removes image cache entries that are not pinned and were last used more than 60
     * seconds ago, comparing whole seconds.
     */
    private static void expireCachedEntries() {
        Enumeration keys = ImageCache.images.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            FrameImage entry;
            if (!(entry = (FrameImage) ImageCache.images.get(key)).pinned
                    && GameUtil.nowMillis() / 1000L - entry.lastUsed > 60L) {
                entry.release();
                ImageCache.images.remove(key);
            }
        }
    }
}
