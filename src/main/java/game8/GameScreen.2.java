package game8;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements EventHandler {
    public static String message;
    public int firstCol;
    public int firstRow;
    public int tileCols;
    public int tileRows;
    public int lastCol;
    public int lastRow;
    // Screen shake offsets, applied one step per frame while selectedIndex >= 0
    public int[] dirDx = {-1, 2, 1, -2};
    public int[] dirDy = {-3, 2, -1, 1};
    public int selectedIndex = -1;
    public static String hint;
    public static int tickCount;
    public static boolean centeredX;
    public static boolean centeredY;
    public ObjectList itemList = new ObjectList();
    public static ObjectList effectList2;
    public ObjectList localEffects = new ObjectList();
    public static ObjectList globalList;
    public int flashTimer;
    public int cellH;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public ObjectList hudUnits = new ObjectList();
    public ServerSender inventory = ServerSender.getInstance();
    public String[] labels2;
    public int[] damageTable;
    public int[] cellIds;
    public int[] luckTable;
    public static ObjectList monsterList;
    public static ObjectList craftList;
    public static Image cachedImage;
    public boolean autoFight = false;
    public boolean autoMove;
    public ButtonBar battleSkills = new ButtonBar();
    public ButtonBar attackQueue = new ButtonBar();
    public boolean chatOpen;
    public static Image bannerImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image backgroundImage;
    public static Image coinImage;
    public static Image bannerImage3;
    public static Image arrowImage;
    public int focusIndex;
    public int idleTimer;
    private boolean inited;
    public static long focusDeadline;
    public static int saveCount;
    public GameObject selectedUnit;
    public static byte pendingAction;
    private static boolean frozen;
    private static boolean prologueMode;
    private static boolean isEventPending;
    private static boolean hasMessage;
    public static ObjectList effectsList;
    public static ObjectList loseList;
    public static boolean allowSelect;
    public static boolean introDone;
    public static boolean actionDone;
    public static int lastHealTime;
    public static int battleTicks;
    public static int phase;
    public static int hitsInPhase;
    public static ObjectList pathList;
    public static ObjectTable camera;
    public int mpLeft;
    public int animFrame;
    public int hunger;
    public static int cooldown;
    public ChoiceAction activeItem;
    public int actionCooldown;
    public int gapX;
    public int gapY;
    public int cancelTicks;
    public static GameObject forcedTarget;
    public UiLabel chatPanel;
    public UiLabel bottomPanel;
    public UiLabel attackButton;
    public UiLabel panelExtra;
    public UiLabel helpPanel;
    public UiLabel chatButton;
    public UiLabel currentHandler;
    public static CountdownTimer activeMenu;
    public static int barY;
    private int fadeTimer;
    public static long deadlineTime;
    public static boolean exitRequested;
    public static byte difficulty2;
    public static Monster2 battleState;
    public int labelX;
    public static boolean canAttack;
    public ObjectList chatMessages;
    public static int goldCount;
    public short cursorSlot;
    private GridPoint dragUnit;
    private HoverRenderer hoverRenderer;
    public short boundsLeft;
    public short boundsTop;
    public short boundsRight;
    public short boundsBottom;
    public ObjectList messageQueue;
    public static int[] offsetXTable;
    public static int[] offsetYTable;
    public static ObjectList effectList;
    public static BattleScreen world;
    public int[] anchorX;
    public int[] anchorY;
    public static ObjectList dropList2;
    public int idleTimer2;
    public static ObjectList deadList;
    public static boolean alarmOn;
    public static boolean bossMode;
    public static int laneCount;
    public static int delayTicks;
    public static int currentSlot;
    public static int menuMax;
    public static boolean ambushStarted;
    public boolean autoAttack;

    public final void updateViewport() {
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // One 16 px tile per screen column plus two for partly visible edge tiles. A 240 px screen
        // gives 17. A 176 px screen gives 13, and 176 % 24 = 8 adds one for 14.
        tileCols = (screenWidth >> 4) + 2;
        tileRows = (screenHeight >> 4) + 2;
        if (screenWidth % 24 != 0) {
            ++this.tileCols;
        }

        // Largest allowed origin on each axis: a 40-column map on a 240 px screen gives (40 << 4)
        // - 240 = 400.
        this.menuState = (GameState.mapCols << 4) - screenWidth;
        this.frameCount = (GameState.mapRows << 4) - screenHeight;
        if (world != null) {
            // Sets both the current origin and the easing target, so the camera starts on the hero
            // with no glide.
            this.originX = this.panelY = ((GameObject) world
                    ).posX - centerX;
            this.originY = this.panelWidth = ((GameObject) world
                    ).posY - centerY;
        }

        if (this.originX < 0) {
            this.originX = 0;
        }

        if (this.originX > this.menuState) {
            this.originX = this.menuState;
        }

        if (this.originY < 0) {
            this.originY = 0;
        }

        if (this.originY > this.frameCount) {
            this.originY = this.frameCount;
        }

        // Starts one column left of the first visible tile, never below column 0.
        firstCol = (this.originX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }

        firstRow = this.originY >> 4;
        lastCol = firstCol + this.tileCols;
        lastRow = firstRow + this.tileRows;
        if (firstRow < 0) {
            firstRow = 0;
        }

        if (lastRow > GameState.mapRows - 1) {
            lastRow = GameState.mapRows - 1;
        }

        centeredY = false;
        centeredX = false;
        // Maps smaller than the screen are centered instead of scrolled
        if (GameState.mapWidth < screenWidth + 32) {
            centeredX = true;
            // Centering uses a negative origin: screen 240 and map 200 wide give -(40) >> 1 = -20.
            // With a 41 px gap the shift floors to -21.
            this.originX = -(screenWidth - GameState.mapWidth) >> 1;
        }

        if (GameState.mapHeight < screenHeight) {
            centeredY = true;
            this.originY = -(screenHeight - GameState.mapHeight) >> 1;
        }

    }

    public final void scrollCamera() {
        // Ease the camera towards its target, keeping the fraction in 1/16 steps
        if (this.originX != this.panelY
                && !centeredX) {
            // The shift binds looser than the minus, so this is (target - origin) * 4. Adding it
            // to the 1/16 accumulator moves the camera a quarter of the remaining gap per frame: a
            // gap of 100 moves 25 px. A gap of 3 gives 12/16, which moves nothing until later
            // frames add to the remainder.
            this.panelX = this.panelY - this.originX << 2;
            this.scrollX += this.panelX;
            this.originX += this.scrollX >> 4;
            // Keeps only the unspent sixteenths (0..15). The arithmetic shift above rounds
            // negative steps down, so -12 moves -1 px and leaves 4.
            this.scrollX &= 15;
            if (this.originX < 0) {
                this.originX = 0;
            }

            if (this.originX > this.menuState) {
                this.originX = this.menuState;
            }
        }

        if (this.originY != this.panelWidth
                && !centeredY) {
            this.panelY2 = this.panelWidth - this.originY << 2;
            this.scrollY2 += this.panelY2;
            this.originY += this.scrollY2 >> 4;
            this.scrollY2 &= 15;
            if (this.originY < 0) {
                this.originY = 0;
            }

            if (this.originY > this.frameCount) {
                this.originY = this.frameCount;
            }
        }
        // Shake runs four frames (indices 0..3), then stops at -1. The dx offsets sum to zero. It
        // is clamped again so a shake never leaves the scroll range.
        if (selectedIndex
                >= 0) {
            this.originX += dirDx[selectedIndex];
            this.originY += dirDy[selectedIndex];
            ++selectedIndex;
            if (selectedIndex == 4) {
                selectedIndex = -1;
            }

            if (this.originX < 0) {
                this.originX = 0;
            }

            if (this.originX > this.menuState) {
                this.originX = this.menuState;
            }

            if (this.originY < 0) {
                this.originY = 0;
            }

            if (this.originY > this.frameCount) {
                this.originY = this.frameCount;
            }
        }

        firstCol = (this.originX >> 4) - 1;
        if (firstCol < 0) {
            firstCol = 0;
        }

        firstRow = this.originY >> 4;
        lastCol = firstCol + this.tileCols;
        if (lastCol > GameState.mapCols) {
            lastCol = GameState.mapCols;
        }

        if (lastRow >= GameState.mapRows) {
            lastRow = GameState.mapRows;
        }

        lastRow = firstRow + this.tileRows;
        if (firstRow < 0) {
            firstRow = 0;
        }

        if (lastRow > GameState.mapRows - 1) {
            lastRow = GameState.mapRows;
        }

    }

    /**
     * Scripted battle driven by phase: 0 waits for the intro ticks, 1 spawns the enemy, 2 shows
     * the first line, 3 steps through slots until slot 5, and 4 is the attack loop. Exit follows
     * after 20 volleys.
     */
    private void updateBattle() {
        if (bottomPanel != null && GameCanvas.hasPointer && canMoveTo(bottomPanel) && GameState.canInteract()) {
            // Clears the release before activating so the same tap isn't handled again by other
            // controls this frame.
            GameCanvas.pointerReleased[0] = false;
            if (bottomPanel != null) {
                bottomPanel.activate();
            }
        }

        if (chatPanel != null && GameCanvas.hasPointer && canMoveTo(chatPanel) && GameState.canInteract()) {
            GameCanvas.pointerReleased[0] = false;
            if (chatPanel != null) {
                chatPanel.activate();
            }
        }

        if (delayTicks >= 0) {
            --delayTicks;
        }

        if (!introDone) {
            ++lastHealTime;
        }

        // Initial units are created once, after 30 frames of intro.
        if (!introDone && lastHealTime > 30) {
            this.createInitialUnits();
            introDone = true;
        }

        if (allowSelect && lastHealTime <= 90 && !bossMode) {
            ++battleTicks;
        }

        if (!bossMode && battleTicks > 90 && phase == 0) {
            if (delayTicks <= 0 && !ambushStarted) {
                this.updatePhase();
            }

            if (delayTicks <= 0 && ambushStarted) {
                this.updatePhase();
            }

            // Key 5 or a held pointer skips the remaining delay and finishes every drop item.
            if (GameCanvas.consumeKey(5) || GameCanvas.pointerHeld[0]) {
                delayTicks = 0;

                for (int i = 0; i < dropList2.size(); ++i) {
                    GameObject member;
                    if ((member = (GameObject) dropList2.get(i)) != null) {
                        member.finishItem();
                    }
                }
            }
        }

        if (bossMode && phase
                == 0) {
            this.updateCombat();
        }

        if (!bossMode && phase
                == 4) {
            this.updateCombat();
        }

        if (phase == 1) {
            if (this.idleTimer2 > 0) {
                --this.idleTimer2;
            }

            if (this.idleTimer2 <= 0) {
                battleState = createBase();
                this.itemList.add(battleState);
                menuMax = 2;
                battleState.setPosition((short) 950, (short) 259);
                ++phase;
                world.onEnter();
                world.setPosition((short) 854, (short) 259);
                BattleScreen.loaded = true;

                // anchorX and anchorY must have at least as many entries as dropList2. Each member
                // is placed 20 px above its anchor.
                for (int i = 0; i < dropList2.size(); ++i) {
                    GameObject member;
                    if ((member = (GameObject) dropList2.get(i)) != null) {
                        member.onEnter();
                        member.setPosition((short) this.anchorX[i], (short) (this.anchorY[i] - 20));
                    }
                }
            }
        }

        if (battleState != null && battleState.getWeight() == 2
                && phase == 2) {
            showFloatingText(battleState, Strings.eventLines[0], 20);
            delayTicks = 20;
            ++phase;
        }

        if (phase == 3) {
            menuMax = 2;
            if (delayTicks <= 0) {
                this.updatePhase();
            }

            if (currentSlot == 5 && delayTicks <= 0) {
                ++phase;
            }

            battleState.setMode(0);
        }

        // Every 25 frames the enemy attacks all kind-0 units within 150 px that don't have weight
        // 3. Each volley that finds a target counts toward the 20 that end the fight.
        if (battleState != null && phase == 4) {
            if (GameCanvas.frameCounter % 25 == 0) {
                ObjectList targets = new ObjectList();

                for (int i = 0; i < this.itemList.size(); ++i) {
                    GameObject unit;
                    if ((unit = (GameObject) this.itemList.get(i)) != null
                            && unit.kind == 0
                            && RandomUtil.inRange(battleState, unit, 150)
                            && unit.getWeight() != 3) {
                        targets.add(unit);
                    }
                }

                if (targets.size() > 0) {
                    battleState.setTargets(targets);
                    battleState.attack();
                    ++difficulty2;
                }
            }
        }

        if (difficulty2 >= 20 && world.getWeight() != 3) {
            selectUnit(world);
            world.onDestroy();
        }

        // Once the hero has weight 3, every other kind-0 unit is destroyed and taken out of
        // dropList2.
        if (world.
                getWeight() == 3) {
            GameObject unit;
            for (int i = 0; i < this.itemList.size(); ++i) {
                if ((unit = (GameObject) this.itemList.get(i)) != null
                        && !unit.equals(world)
                        && unit.kind == 0
                        && unit.getWeight() != 3) {
                    selectUnit(unit);
                    unit.onEnter();
                    unit.onDestroy();
                    dropList2.remove(unit);
                }
            }
        }

        if (difficulty2 >= 20
                && !exitRequested) {
            showFloatingText(battleState, Strings.eventLines[2], 200);
            battleState.setPosition(((GameObject) world
                    ).posX, ((GameObject) world
                    ).posY);
            // Return happens 5 s later. Comparing the difference at line 444 keeps the test right
            // for any clock value.
            deadlineTime = 5000L + GameUtil.currentTimeMillis();
            exitRequested = true;
            ++phase;
            battleState.setMode(0);
        }

        // Clearing allowSelect stops update from calling this method again.
        if (exitRequested && deadlineTime - GameUtil.currentTimeMillis() <= 0L) {
            MenuScreen2.getInstance().makeCurrent();
            dropList2.clear();
            this.itemList.clear();
            EffectManager.front.clear();
            EffectManager.back.clear();
            IconTable.pending.clear();
            IconTable.cache.clear();
            battleState = null;
            allowSelect = false;
        }

        if (battleState != null) {
            this.selectedUnit = battleState;
        }

    }

    /**
     * Visibility test with per-unit margins: getDamage on both sides horizontally, getScore above
     * and 1.5 × getScore below. A score of 5 gives 7 px below in integer math.
     */
    public static boolean canMoveTo(GameObject unit) {
        return unit.getPosX() >= BaseScreen.originX - unit.getDamage()
                && unit.getPosX() <= BaseScreen.originX + GameCanvas.screenWidth + unit.getDamage()
                && unit.getPosY() >= BaseScreen.originY - unit.getScore()
                && unit.getPosY() <= BaseScreen.originY + GameCanvas.screenHeight + unit.getScore() * 3 / 2;
    }

    /**
     * Edges count as visible. A box fully left of the screen by exactly its width still passes.
     */
    public static boolean isAreaVisible(int x, int y, int width, int height) {
        return x >= BaseScreen.originX - width
                && x <= BaseScreen.originX + GameCanvas.screenWidth
                && y >= BaseScreen.originY - height
                && y <= BaseScreen.originY + GameCanvas.screenHeight;
    }

    /**
     * Clears all event lists and counters, then returns to mode 39 and shows the notice for the
     * currently selected server.
     */
    public static void leaveEvent() {
        effectList2.clear();
        GameCanvas.gameScreen.itemList.clear();
        dropList2.clear();
        GameCanvas.gameScreen.secondaryList.clear();
        EffectManager.front.clear();
        EffectManager.back.clear();
        String name = ServerInfo.names[ServerInfo.selected];
        String code = String.valueOf(ServerInfo.codes[ServerInfo.selected]);
        GameCanvas.gameScreen.switchMode(39);
        GameCanvas.gameScreen.refresh();
        GameCanvas.notice.show("-1", "-1", name, code);
        lastHealTime = 0;
        hitsInPhase = 0;
        battleTicks = 0;
        ambushStarted = false;
        laneCount = 0;
        delayTicks = 0;
        menuMax = 0;
        currentSlot = 0;
        actionDone = false;
        alarmOn = false;
        bossMode = false;
        deadList.clear();
    }

    public final void update() {
        if ((world.hp <= 0 || world.
                getWeight() == 3)
                && (GameCanvas.pointerHeld[0] || GameCanvas.consumeKey(5))) {
            if (!GameCanvas.spriteManager.active) {
                this.reset();
            }
        }

        // One-shot: chatOpen guards onReset so it runs only on the first frame the reader isn't
        // waiting.
        if (!PacketReader.getInstance().waiting && !this.chatOpen && !allowSelect
                && GameCanvas.currentScreen != null
                && GameCanvas.currentScreen.equals(GameCanvas.gameScreen)) {
            this.chatOpen = true;
            this.onReset();
        }

        this.pollInput();
        // These timers count down and settle at -1, so 0 still counts as one remaining frame.
        if (this.gapX >= 0) {
            --this.gapX;
        }

        if (this.gapY >= 0) {
            --this.gapY;
        }

        if (this.actionCooldown >= 0) {
            --this.actionCooldown;
        }

        if (this.cellH >= 0) {
            --this.cellH;
        }

        // Cycles 0..39.
        this.animFrame = (this.animFrame + 1) % 40;
        this.updateTip();
        updateOverlays();
        if (activeMenu != null) {
            activeMenu.update();
            if (activeMenu.finished) {
                activeMenu = null;
            }
        }

        if (GameCanvas.hasPointer) {
            if (this.attackButton != null && GameCanvas.currentScreen == this && !allowSelect && canMoveTo(this.attackButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.attackButton != null) {
                    this.attackButton.activate();
                }
            }

            if (this.panelExtra != null && GameCanvas.currentScreen == this && !allowSelect && !GameUtil.busy && canMoveTo(this.panelExtra)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.panelExtra != null) {
                    this.panelExtra.activate();
                }
            }
        }

        if (allowSelect) {
            this.updateBattle();
        }

        --goldCount;
        if (goldCount < 0) {
            goldCount = 0;
        }

        if (this.hoverRenderer != null) {
            this.hoverRenderer.update();
        }

        this.scrollCamera();
        // Target for the next frame's easing: hero centered, shifted by a per-direction lookahead
        // and 20 px up. The offset tables need an entry for every direction value.
        this.panelY = ((GameObject) world).posX - centerX + offsetXTable[world.direction];
        this.panelWidth = ((GameObject) world).posY - centerY + offsetYTable[world.direction] - 20;

        // Walks backwards so removeAt(i) never skips the element that slides into slot i. A
        // behavior is dropped once its active flag is set after its tick.
        for (int i = effectList2.size() - 1; i >= 0; --i) {
            Behavior behavior;
            (behavior = (Behavior) effectList2.get(i)).tick();
            if (behavior.active) {
                effectList2.removeAt(i);
            }
        }

        for (int i = this.localEffects.size() - 1; i >= 0; --i) {
            Behavior behavior;
            (behavior = (Behavior) this.localEffects.get(i)).tick();
            if (behavior.active) {
                this.localEffects.removeAt(i);
            }
        }

        effectList.clear();

        // Units are collected and removed only after the sort below, which reorders itemList.
        // Removing by object keeps that safe.
        ObjectList removed = new ObjectList();
        for (int i = this.itemList.size() - 1; i >= 0; --i) {
            GameObject unit;
            // Units already finished on entry are dropped here without the frozen, prologue and
            // pending-event checks applied further down.
            if ((unit = (GameObject) this.itemList.get(i)).finished) {
                if (unit.equals(this.selectedUnit)) {
                    this.selectedUnit = null;
                }

                removed.add(unit);
            } else if (unit.kind != 2 && unit.kind != 10 && unit.kind != 11 && unit.kind != 12) {
                unit.update();
                if (unit.finished && unit.getSlot() == -1) {
                    if (this.selectedUnit != null && unit != null && this.selectedUnit.equals(unit)) {
                        this.selectedUnit = null;
                    }

                    // While frozen, in prologue or with an event pending, a unit that just
                    // finished stays in the list this frame. Kind 100 is also kept, and kind 0
                    // gets onTick before it leaves.
                    if (!frozen && !prologueMode && !isEventPending && unit.kind != 100) {
                        if (unit.kind == 0) {
                            unit.onTick();
                        }

                        removed.add(unit);
                    }
                }
            } else {
                unit.update();
            }
        }

        MathUtil.sort(this.itemList);
        GameObject nearest;
        // Auto-selects the nearest target only every third frame, and never a kind-0 or neutral
        // unit or while a dialog is open.
        if (GameCanvas.frameCounter % 3 == 0
                && (nearest = this.findNearestTarget()) != null
                && nearest.isVisible()
                && GameCanvas.activeDialog == null
                && nearest.kind != 0
                && !nearest.isNeutral()) {
            this.selectedUnit = nearest;
        }

        if (this.selectedUnit != null && (this.selectedUnit.kind == 100 || this.selectedUnit.finished)) {
            this.selectedUnit = null;
        }

        EffectManager.front.update();
        EffectManager.back.update();
        this.updateFloatingItems();
        if (this.fadeTimer > 0) {
            --this.fadeTimer;
            if (this.fadeTimer == 0) {
                GameUtil.currentTimeMillis();
            }
        }

        if (this.autoFight && GameCanvas.currentScreen == this) {
            this.battleSkills.update();
        }

        if (this.autoMove && GameCanvas.currentScreen == this) {
            this.attackQueue.update();
        }

        if (focusIndex != -1 && focusDeadline != -1L && GameUtil.currentTimeMillis() > focusDeadline) {
            focusIndex = -1;
            focusDeadline = -1L;
        }

        // Decays by deltaTime / 10 per frame and never goes below 0.
        if (saveCount > 0) {
            saveCount -= RandomUtil.deltaTime / 10;
            if (saveCount < 0) {
                saveCount = 0;
            }
        }

        for (int i = 0; i < removed.size(); ++i) {
            this.itemList.remove(removed.get(i));
        }

        this.scrollMessages();
        expireNotices();
        if (this.flashTimer > 0) {
            --this.flashTimer;
        } else {
            this.flashTimer = 0;
        }

        if (GameState.specialMap && this.cursorSlot == 29) {
            if (((GameObject) world).posX < this.boundsLeft - 16 || ((GameObject) world).posX > this.boundsRight + 40
                    || ((GameObject) world).posY < this.boundsTop - 16 || ((GameObject) world).posY > this.boundsBottom + 40) {
                int count = this.itemList.size();
                Object entry = null;

                for (int i = 0; i < count; ++i) {
                    this.itemList.get(i);
                }
            } else {
                this.selectedUnit = this.findHealer(world);
            }
        }

        // Trims only one entry per frame, so a burst can briefly hold more than 30.
        if (loseList.size() > 30) {
            loseList.removeAt(0);
        }

        // A dialog is closed only when attacks are allowed, the hero is unlocked and not level 3,
        // and the map is not 0, 201, 70 or 80.
        if (((MapUnit) world).level != 3 && canAttack && GameCanvas.currentScreen instanceof GameScreen && GameCanvas.activeDialog != null && !world.locked && GameState.mapId != 0 && GameState.mapId != 201 && GameState.mapId != 70 && GameState.mapId != 80) {
            GameCanvas.activeDialog = null;
        }

        if (GameState.mapId == 0 || GameState.mapId == 70 || GameState.mapId == 80) {
            canAttack = false;
        }

        if (world.route != null && this.dragUnit != null) {
            this.hoverRenderer.tileX = (short) this.dragUnit.x;
            this.hoverRenderer.tileY = (short) this.dragUnit.y;
        }

        if (!world.locked && GameCanvas.particleManager.enabled[0] && this.autoAttack && ((MapUnit) world).level != 3) {
            this.updateHero();
            expireBuffs();
        }

        if (GameCanvas.particleManager.enabled[1]) {
            useHealItem(GameCanvas.particleManager.healItemId);
        }

        if (GameCanvas.particleManager.enabled[3]) {
            useManaItem(GameCanvas.particleManager.manaItemId);
        }

        if (GameCanvas.frameCounter % 20 == 0) {
            SkillEffect.evictStale();
        }

        // The tap area is 18×20 at x = width - 50, y = 45. On a 240 px screen it starts at x =
        // 190.
        if (pendingAction > 0 && GameCanvas.hasPointer && world.getWeight() != 3 && GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - 15 - 35, 45, 18, 20, 0)) {
            pendingAction = 0;
            int index;
            if (this.activeItem != null && (index = Widgets.findIndex(this.activeItem.itemId, (byte) this.activeItem.count)) >= 0) {
                GameCanvas.splashScreen.selection = index;
            }

            GameCanvas.splashScreen.onOpen();
            GameCanvas.splashScreen.switchTo(this);
            GameCanvas.pointerHeld[0] = false;
        }

        if (GameCanvas.consumeKey(10) && !this.autoFight) {
            this.autoFight = true;
            commandItems = this.battleSkills.items;
            leftCommand = this.helpPanel;
            this.battleSkills.show();
            rightCommand = this.chatButton;
            GameCanvas.clearKeyPressFlags();
        }

        if (GameCanvas.consumeKey(10) && !this.autoMove) {
            this.autoFight = true;
            commandItems = this.attackQueue.items;
            leftCommand = this.helpPanel;
            this.attackQueue.show();
            rightCommand = this.chatButton;
            GameCanvas.clearKeyPressFlags();
        }

        // A forced target overrides whatever selection was made this frame.
        if (forcedTarget != null) {
            if (this.selectedUnit == null) {
                this.selectedUnit = forcedTarget;
            }

            if (this.selectedUnit != null && !this.selectedUnit.equals(forcedTarget)) {
                this.selectedUnit = forcedTarget;
            }
        }

        if (!this.autoFight
                && !GameCanvas.menuPanel.visible
                && !GameCanvas.spriteManager.active
                && !GameCanvas.particleManager.visible
                && GameCanvas.activeDialog == null
                && !ListUtil.visible && !allowSelect && GameCanvas.currentScreen == this && GameCanvas.consumeKey(13)) {
            this.panelExtra.activate();
        }

        // The coin button opens list mode 5 only with no target or a neutral one.
        if (cooldown <= 0 && hasMessage && GameCanvas.pointerHeld[0] && GameCanvas.hasPointer && !allowSelect && world.getWeight() != 3 && GameCanvas.currentScreen == this
                && (this.selectedUnit == null || this.selectedUnit != null && this.selectedUnit.isNeutral())
                && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - ScaledGraphics.imageWidth(coinImage) - 5, 5, 30, 30, 0)) {
            ListUtil.active = true;
            ListUtil.mode = 5;
            ListUtil.getInstance().open(this);
            ListUtil.getInstance().items = globalList;
        }

        super.handleInput();
        // The stored handler fires on the 11th frame after it was set, then clears itself.
        if (this.currentHandler != null) {
            ++this.cancelTicks;
            if (this.cancelTicks > 10) {
                this.currentHandler.activate();
                this.currentHandler = null;
                this.cancelTicks = 0;
            }
        }

        if (effectsList.size() > 0) {
            ParticleSystem.updateGlobalSpeed();
            Object entry = null;

            for (int i = 0; i < effectsList.size(); ++i) {
                ParticleSystem system;
                (system = (ParticleSystem) effectsList.get(i)).update();
            }
        }
    }

    private void chooseTarget() {
        if (allowSelect) {
            this.mpLeft = 0;
            return;
        }

        // Drops a neutral target that is busy or interacting once it is more than 60 px away.
        if (this.inited) {
            if (this.selectedUnit != null && this.selectedUnit.isNeutral()
                    && (this.selectedUnit.isBusy() || this.selectedUnit.isInteracting())
                    && Distance.between(world, this.selectedUnit) > 60) {
                this.selectedUnit = null;
            }

            if (this.selectedUnit != null && Distance.between(world, this.selectedUnit) > 192) {
                this.selectedUnit = null;
                this.inited = false;
            }
        }

        if (this.selectedUnit != null) {
            if (this.selectedUnit.kind != 0 && this.selectedUnit.kind != 1) {
                this.mpLeft = 0;
            } else if (this.selectedUnit.getCharges() > 0) {
                // Health bar level of the target: 0 (full) to 3 (almost empty)
                this.mpLeft = (byte) (int) (this.selectedUnit.getItemCount() * 4L / this.selectedUnit.getCharges());
                // Worked example: 50 of 100 gives 200 / 100 = 2, shown as |2 - 3| = 1. A full 100
                // of 100 gives 4, clamped to 3, shown as 0. The charges check above avoids
                // division by zero.
                if (this.mpLeft > 3) {
                    this.mpLeft = 3;
                }

                this.mpLeft = (byte) Math.abs(this.mpLeft - 3);
            }
        } else {
            this.mpLeft = 0;
        }

        if (forcedTarget
                == null) {
            if (GameCanvas.activeDialog != null) {
                return;
            }

            if ((this.selectedUnit == null || this.selectedUnit != null && Distance.between(world, this.selectedUnit) > 192) && !this.inited) {
                this.inited = true;
            }

            if (hunger >= 0) {
                --hunger;
            }

            // Rescans at most every 30 frames for the nearest eligible unit. It skips the hero,
            // kind-1 units with weight 1, 5 or 8 or owner 4 or 6, and kind-0 units unless neutral
            // or attackable.
            if (this.inited && hunger <= 0 && !this.autoAttack) {
                int bestDistance = 100000000;
                int bestIndex = -1;
                hunger = 30;

                for (int index = 0; index < this.itemList.size(); ++index) {
                    GameObject unit;
                    int distance;
                    if ((unit = (GameObject) this.itemList.get(index)) != null
                            && !unit.equals(world)
                            && (unit.kind != 0 || unit.isNeutral() || unit.isAttackable())
                            && (unit.kind != 1 || unit.getWeight() != 1 && unit.getWeight() != 5 && unit.getWeight() != 8 && unit.getOwnerId() != 4 && unit.getOwnerId() != 6)
                            && (distance = Distance.between(world, unit)) < bestDistance) {
                        bestDistance = distance;
                        bestIndex = index;
                    }
                }

                // No candidate ends the scan mode. It is re-armed at line 850 while nothing usable
                // is selected.
                if (bestIndex == -1) {
                    this.inited = false;
                }

                GameObject best;
                if (bestIndex != -1
                        && !(best = (GameObject) this.itemList.get(bestIndex)).equals(this.selectedUnit)) {
                    if (best.kind == 1 && (best.getWeight() == 1 || best.getWeight() == 5 || best.getWeight() == 8 || best.getOwnerId() == 4 || best.getOwnerId() == 6)) {
                        return;
                    }

                    // A neutral unit is only taken within 60 px. Any target beyond 192 px is
                    // dropped at line 822.
                    if (best.isNeutral() && Distance.between(best, world) > 60) {
                        return;
                    }

                    if (best.isSelectable()) {
                        this.selectedUnit = best;
                        return;
                    }
                }

                return;
            }
        }
    }

    private static void updateOverlays() {
        for (int i = 0; i < craftList.size(); ++i) {
            CountdownLabel label;
            if ((label = (CountdownLabel) craftList.get(i)) != null) {
                label.update();
                if (label.expired) {
                    craftList.remove(label);
                }
            }
        }

    }

    /**
     * Rows are 20 px apart: the label starts at y = 47 with a 1 px shadow, and the bar sits 12 px
     * below it.
     */
    private void drawUnitBars(ScaledGraphics graphics) {
        int count;
        if ((count = this.hudUnits.size()) > 0) {
            for (int i = 0; i < count; ++i) {
                GameObject unit;
                if ((unit = (GameObject) this.hudUnits.get(i)) != null) {
                    Fonts.shadow.draw(graphics, unit.getLabel(), 3, 50
                            + i * 20 + 1 - 3, 0, false);
                    Fonts.normal.draw(graphics, unit.getLabel(), 2, 50
                            + i * 20 - 3, 0, false);
                    graphics.setColor(0);
                    graphics.fillRect(2, 62 + i * 20 - 3, 30, 3);
                    int barWidth;
                    // Multiplies in long so large counts can't overflow. 45 of 100 gives a 13 px
                    // bar. The fill is drawn 2 px narrower inside the 28 px track, so the minimum
                    // of 3 still shows 1 px.
                    if ((barWidth = (int) ((long) 30 * unit.
                            getItemCount() / unit.getCharges())) <= 3) {
                        barWidth = 3;
                    } else if (barWidth > 30) {
                        barWidth = 30;
                    }

                    graphics.setColor(-8780515);
                    graphics.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                    graphics.setColor(-645304);
                    graphics.fillRect(3, 62 + i * 20 + 1 - 3, barWidth - 2, 1);
                }
            }

        }
    }

    /**
     * Draws the countdown labels along the right edge of the screen.
     */
    private static void drawOverlays(ScaledGraphics graphics) {
        // Labels stack 18 px apart from y = 35, at x = width - 24.
        for (int i = 0; i < craftList.size(); ++i) {
            CountdownLabel label;
            if ((label = (CountdownLabel) craftList.get(i)) != null) {
                label.draw(graphics, GameCanvas.screenWidth - 25 + 1, 35 + i * 18);
            }
        }

    }

    /**
     * Returns the last kind-10 unit whose area holds the unit: x from +2 to +30 and y from 0 to
     * +28 of its position. Outside the special map it is always null.
     */
    private GameObject findHealer(GameObject unit) {
        GameObject found = null;
        if (GameState.specialMap) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                GameObject candidate;
                if ((candidate = (GameObject) this.itemList.get(i)).kind == 10
                        && unit.posX >= candidate.posX + 2 && unit.posX <= candidate.posX + 30
                        && unit.posY >= candidate.posY && unit.posY + 2 <= candidate.posY + 30) {
                    found = candidate;
                }
            }

            return found;
        } else {
            return found;
        }
    }

    /**
     * Ticker moves 2 px per frame. Once the head text is fully off the left edge, it is dropped
     * and the next starts 20 px inside the right edge.
     */
    private void scrollMessages() {
        if (this.messageQueue != null && this.messageQueue.size() > 0) {
            labelX -= 2;
            String text = (String) this.messageQueue.get(0);
            if (labelX + Fonts2.small.stringWidth(text) < 0) {
                this.messageQueue.removeAt(0);
                labelX = GameCanvas.screenWidth - 20;
            }
        }

    }

    private static void expireNotices() {
        Enumeration keys = IconTable.cache.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            CachedImage image;
            // Drops entries that never finished loading and are more than 60 s old. The frame
            // field is compared in seconds.
            if (!(image = (CachedImage) IconTable.cache.get(key)).loaded && GameUtil.currentTimeMillis() / 1000L - image.frame > 60L) {
                image.clear();
                IconTable.cache.remove(key);
            }
        }

    }
}
