package game8;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements EventHandler {
    public static String defaultTitle;
    public int scrollX;
    public int scrollY;
    public int targetX;
    public int targetY;
    public int[] dirDx = {-1, 2, 1, -2};
    public int[] dirDy = {-3, 2, -1, 1};
    public static int turnCount;
    public static boolean paused;
    public static boolean muted;
    public ObjectList itemList = new ObjectList();
    public static ObjectList effectList2;
    public ObjectList effectList3 = new ObjectList();
    public boolean active = true;
    public boolean editing = false;
    public int scrollOffset;
    public static String[] messages;
    public static byte difficulty;
    public static int mapWidth;
    public static int mapHeight;
    public static int mapId;
    public ObjectList hudUnits = new ObjectList();
    public int[] slotIds;
    public int[] slotCounts;
    public static Image levelBadge;
    public static Image portraitImage;
    public boolean showGrid = false;
    public static Image[] markerImages;
    public static Image[] hpBarImages;
    public static Image dialogImage;
    public static Image buttonImage;
    public static Image arrowImage;
    public static Image shadowImage;
    public static Image cursorImage;
    public static Image menuButtonImage;
    public static Image iconImage;
    public static Image frameImage;
    public static Image elementIcons;
    public int clickDelay;
    private boolean dragging;
    public GameObject selectedUnit;
    private static boolean frozen;
    private static boolean isEventPending;
    public static byte clickState;
    public static boolean allowSelect;
    public static boolean actionDone;
    public int selectionIndex;
    public static ObjectTable camera;
    public static ObjectTable inputLeft;
    public int markerFrame;
    public int messageTimer;
    public UiLabel currentHandler;
    public static CountdownTimer activeMenu;
    public static int hudMode;
    public static int minimapX;
    public static int minimapY;
    public static int slot1X;
    public static int slot1Y;
    public static int slot2X;
    public static int slot2Y;
    public static int slot3X;
    public static int slot3Y;
    public static int slot4X;
    public static int slot4Y;
    public static int energy;
    public static boolean inputLocked;
    public ObjectList chatMessages;
    public static int moveCooldown;
    public static int[] boardXs;
    public static int[] boardYs;
    public static boolean reconnectPending;
    public static boolean isOnline;
    public static long reconnectTime;
    public static int mode;
    private TilePoint targetTile;
    private HoverRenderer hoverRenderer;
    public short areaLeft;
    public short areaTop;
    public short areaRight;
    public short areaBottom;
    public static Player player;
    public int frameCounter;
    public boolean actionPending;
    public boolean autoMove;
    public boolean selectingDest;

    private void drawTargetMarker(ScaledGraphics g) {
        if (selectedUnit == null) {
            return;
        }
        // Targets farther than 192 units from the player get no marker, matching the same cutoff
        // in drawTargetInfo; keep the two in step.
        if (selectedUnit != null && Geometry.distance(player, selectedUnit) > 192) {
            return;
        }
        if (allowSelect) {
            if (selectedUnit != null) {
                // markerFrame picks a 10 px tall row from the 15 px wide marker strip, and
                // frameCount % 7 bobs the marker by 0 to 6 px. Anchor 3 centres the region on the
                // point.
                g.drawRegion(markerImages[2], 0, markerFrame * 10, 15, 10, 0, ((GameObject) selectedUnit).posX,
                        ((GameObject) selectedUnit).posY - selectedUnit.getHeight() + GameCanvas.frameCount % 7, 3);
            }
            return;
        }
        if (selectedUnit != null) {
            if (selectedUnit.kind == 1 && selectedUnit.getState() == 8) {
                return;
            }
            if (selectedUnit.isFriendly()) {
                if (selectedUnit.attachedEffect == null) {
                    g.drawRegion(markerImages[2], 0, markerFrame * 10, 15, 10, 0, ((GameObject) selectedUnit).posX,
                            ((GameObject) selectedUnit).posY - selectedUnit.getHeight() - 20 + GameCanvas.frameCount % 7, 3);
                }
                return;
            }
            if (selectedUnit.kind != 2 && selectedUnit.kind <= 2 && !selectedUnit.isFriendly()) {
                if (selectedUnit.getHp() >= 0 && selectedUnit.getMaxHp() > 0 && selectedUnit.attachedEffect == null) {
                    int offset = 0;
                    // Ranked monsters draw their marker 10 px higher than unranked ones.
                    if (selectedUnit.kind == 1 && selectedUnit.getRank() > 0) {
                        offset = -10;
                    }
                    g.drawRegion(markerImages[2], 0, markerFrame * 10, 15, 10, 0, ((GameObject) selectedUnit).posX,
                            ((GameObject) selectedUnit).posY - selectedUnit.getHeight() + GameCanvas.frameCount % 7 + offset, 3);
                }
            } else if (selectedUnit.kind > 2) {
                if (selectedUnit.attachedEffect == null) {
                    g.drawRegion(markerImages[2], 0, markerFrame * 10, 15, 10, 0, ((GameObject) selectedUnit).posX,
                            ((GameObject) selectedUnit).posY - 20 + GameCanvas.frameCount % 7, 3);
                    return;
                }
            } else if (selectedUnit.attachedEffect == null) {
                g.drawRegion(markerImages[2], 0, markerFrame * 10, 15, 10, 0, ((GameObject) selectedUnit).posX,
                        ((GameObject) selectedUnit).posY - selectedUnit.getHeight() - 30 + GameCanvas.frameCount % 7, 3);
                return;
            }
        }
    }

    private void drawTargetInfo(ScaledGraphics g) {
        // While selection mode is on, the info panel is hidden entirely.
        if (allowSelect) {
            return;
        }
        if (selectedUnit != null && Geometry.distance(player, selectedUnit) > 192) {
            return;
        }
        if (selectedUnit != null && selectedUnit.isImmobile()) {
            return;
        }
        // With nothing selected, only the default title is drawn, at the top right.
        if (selectedUnit == null) {
            GameCanvas.resetClip(g);
            drawText(g, defaultTitle, GameCanvas.screenWidth - 2, 2, 1, GameFont.rank0Font, false);
        }
        // Monsters with negative HP are treated as dead and show no panel.
        if (selectedUnit != null && selectedUnit.kind == 1 && selectedUnit.getHp() < 0) {
            return;
        }
        if (selectedUnit != null) {
            if (selectedUnit.kind == 1 && selectedUnit.getState() == 8) {
                return;
            }
            if (selectedUnit.isFriendly()) {
                GameCanvas.resetClip(g);
                drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, GameFont.rank0Font, false);
                return;
            }
            if (selectedUnit.kind != 2 && selectedUnit.kind <= 2 && !selectedUnit.isFriendly()) {
                if (selectedUnit.getHp() >= 0 && selectedUnit.getMaxHp() > 0) {
                    GameCanvas.resetClip(g);
                    // Type 5 units show only their name in the rank colour, with no HP bar or
                    // level.
                    if (selectedUnit.getType() == 5) {
                        GameFont font = GameFont.rank0Font;
                        if (selectedUnit.getRank() == 1) {
                            font = GameFont.rank1Font;
                        }
                        if (selectedUnit.getRank() == 2) {
                            font = GameFont.rank2Font;
                        }
                        if (selectedUnit.getRank() == 3) {
                            font = GameFont.rank3Font;
                        }
                        drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 5, 2, 1, font, false);
                        return;
                    }
                    // The bar frame is drawn first, and the fill is drawn one pixel inside it at x
                    // + 1 and y + 1.
                    g.drawRegion(hpBarImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);
                    int barWidth = ScaledGraphics.getWidth(hpBarImages[1]);
                    // health bar fill, never thinner than 3 pixels
                    int fill;
                    // Multiplying in long keeps barWidth * hp from overflowing int on large HP
                    // values. For example, barWidth 60, hp 250 and maxHp 1000 give 15 pixels; hp
                    // 10 gives 0, which is raised to 3 so a living target still shows a sliver,
                    // and hp above maxHp is capped at the full bar width.
                    if ((fill = (int) ((long) barWidth * selectedUnit.getHp() / selectedUnit.getMaxHp())) <= 3) {
                        fill = 3;
                    } else if (fill > barWidth) {
                        fill = barWidth;
                    }
                    GameFont font = GameFont.rank0Font;
                    if (selectedUnit.getRank() == 1) {
                        font = GameFont.rank1Font;
                    }
                    if (selectedUnit.getRank() == 2) {
                        font = GameFont.rank2Font;
                    }
                    if (selectedUnit.getRank() == 3) {
                        font = GameFont.rank3Font;
                    }
                    g.drawRegion(hpBarImages[1], 0, 0, fill, 7, 0, GameCanvas.screenWidth - 64, 15, 0);
                    FontSet.numberFont.drawString(g, new StringBuffer(String.valueOf(formatNumber(selectedUnit.getHp())))
                            .append("/").append(formatNumber(selectedUnit.getMaxHp())).toString(),
                            GameCanvas.screenWidth - 64 + 30, 14, 2, false);
                    int nameOffset = 0;
                    // Monsters with an element leave 10 px to the right of the name for the
                    // element icon drawn at screenWidth - 12.
                    if (selectedUnit.kind == 1 && selectedUnit.getElement() > -1) {
                        nameOffset = 10;
                    }
                    int levelWidth;
                    if (selectedUnit.getRank() != 0) {
                        // The name is drawn twice, one pixel apart on each axis, so the title font
                        // sits on a drop shadow.
                        GameFont.shadowFont.drawString(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
                        GameFont.titleFont.drawString(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3, 1, 1, false);
                        // levelWidth is the level text width plus 2 px; the level badge is placed
                        // that far left of the level number.
                        levelWidth = FontSet.numberFont.stringWidth(new StringBuffer().append(selectedUnit.getLevel()).toString()) + 2;
                        FontSet.numberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                GameCanvas.screenWidth - 6, 24, 1, false);
                    } else {
                        drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3 - nameOffset, 1, 1, font, false);
                        if (selectedUnit.getRank() == 1) {
                            FontSet.rank1NumberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else if (selectedUnit.getRank() == 3) {
                            FontSet.rank3NumberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else if (selectedUnit.getRank() == 0) {
                            FontSet.numberFont.drawString(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 6, 24, 1, false);
                        } else {
                            drawText(g, new StringBuffer().append(selectedUnit.getLevel()).toString(),
                                    GameCanvas.screenWidth - 5, 21, 1, font, false);
                        }
                        levelWidth = font.stringWidth(new StringBuffer().append(selectedUnit.getLevel()).toString()) + 2;
                    }
                    if (selectedUnit != null && selectedUnit.kind == 1 && selectedUnit.getElement() > -1) {
                        // Element icons are stacked vertically in 10 x 10 cells, one row per
                        // element value.
                        g.drawRegion(elementIcons, 0, 10 * selectedUnit.getElement(), 10, 10, 0, GameCanvas.screenWidth - 12, 2, 1);
                    }
                    g.drawImage(levelBadge, GameCanvas.screenWidth - 15 - levelWidth, 25, 0);
                }
            } else if (selectedUnit.kind <= 2) {
                GameCanvas.resetClip(g);
                drawText(g, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, GameFont.rank0Font, false);
                return;
            }
        }
    }

    public static void addEffect(int type, GameObject source, GameObject target, int x, int y, int z,
            byte followTarget, int state) {
        Behavior sprite;
        (sprite = new Sprite()).configure(type, x, y, z, followTarget, source, target);
        sprite.setState(state);
        effectList2.add(sprite);
    }

    public static void addAreaEffect(int type, GameObject source, GameObject target, int x, int y, int z, int radius) {
        Behavior animation;
        (animation = new Sprite()).configureArea(type, x, y, z, source, target, radius);
        // The area effect takes its state from the static energy value at the moment it is
        // created.
        animation.setState(energy);
        effectList2.add(animation);
    }

    public static void addProjectile(int type, int delay, GameObject source, GameObject target, int x, int y,
            int z, int speed, int damage, int flags, int direction) {
        Projectile projectile;
        (projectile = new Projectile()).launch(type, delay, source, target, x, y, z, speed, damage, (byte) flags,
                (byte) direction);
        effectList2.add(projectile);
    }

    public final void addGroundProjectile(int type, int delay, GameObject source, int x, int y, int z, int speed) {
        Projectile projectile;
        (projectile = new Projectile()).launchAt(type, delay, source, x, y, z, speed);
        effectList3.add(projectile);
    }

    public static void addFlyingEffect(int type, GameObject source, GameObject target, int x, int y, int z,
            byte followTarget, int direction) {
        FlyingEffect flyingEffect;
        (flyingEffect = new FlyingEffect(direction)).configure(type, x, y, z, followTarget, source, target);
        effectList2.add(flyingEffect);
    }

    public static void addHighlight(int type, int x, int y) {
        EntityPool.add(new FightHighlightItem(type, x, y));
    }

    public static void addParticle(GameObject owner) {
        EntityPool.add(new Particle2(owner));
    }

    public static void addLinkedParticle(GameObject source, GameObject target, int type) {
        EntityPool.add(new Particle2(source, target, type));
    }

    public static void addTimedParticle(GameObject owner, int type) {
        EntityPool.add(new Particle2(owner, type));
    }

    public static void addMissile(int type, int x, int y, int speed, GameObject source, GameObject target) {
        EntityPool.add(new Missile(type, x, y, speed, source, target));
    }

    public final GameObject findFriendlyUnit(short unitId) {
        // frozen stays true only while the search runs and is cleared on both exits. Scanning from
        // the end returns the most recently added kind 0 unit with this id.
        frozen = true;
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 0 && unit.id == unitId) {
                frozen = false;
                return unit;
            }
        }
        frozen = false;
        return null;
    }

    public final Monster2 findMonster(short unitId) {
        // isEventPending brackets the search the same way frozen does in findFriendlyUnit.
        isEventPending = true;
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 1 && unit.id == unitId) {
                isEventPending = false;
                return (Monster2) unit;
            }
        }
        isEventPending = false;
        return null;
    }

    public final GameObject findUnitById(short unitId) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).id == unitId) {
                return unit;
            }
        }
        return null;
    }

    private GameObject findUnitByTypeAndId(short unitId, short kind) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == kind && unit.id == unitId) {
                return unit;
            }
        }
        return null;
    }

    public final void dispatchCommand(UnitCommand command) {
        // Commands are ignored while the screen is inactive, and commands for unknown monster ids
        // are dropped.
        if (!active) {
            return;
        }
        Monster2 monster;
        if ((monster = findMonster(command.unitId)) != null) {
            monster.applySpawn(command);
        }
    }

    public final void removeCharacter(short unitId) {
        for (int i = 0; i < hudUnits.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) hudUnits.get(i)) != null && unit.kind == 0 && unit.id == unitId) {
                hudUnits.remove(unit);
            }
        }
        // Only the first kind 0 unit with this id in itemList is finished, together with its kind
        // 12 attachments, and effect 156 is spawned at its position.
        for (int i = 0; i < itemList.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) itemList.get(i)).kind == 0 && unit.id == unitId) {
                unit.finished = true;
                finishAttachments(unit.id);
                EntityPool.spawnEffect(156, unit.posX, unit.posY);
                return;
            }
        }
    }

    // marks every object of kind 12 bound to the given owner as finished
    private static void finishAttachments(short ownerId) {
        for (int i = 0; i < GameCanvas.gameScreen.itemList.size(); i++) {
            GameObject unit;
            if ((unit = (GameObject) GameCanvas.gameScreen.itemList.get(i)) != null && unit.kind == 12
                    && unit.id == ownerId) {
                unit.finished = true;
            }
        }
    }

    public static void sendSessionId() {
        ServerSender.getInstance().sendRequest((int) Session.id);
    }

    public final void onResume() {
        // Away from the start menu the connection is closed, and the disconnect notice appears
        // only if no other dialog is already showing; on the start menu the screen is torn down
        // instead.
        if (GameCanvas.currentScreen != StartMenuScreen.getInstance()) {
            Connection.getInstance().close();
            if (GameCanvas.dialog == null) {
                GameCanvas.showOkButton(Strings.disconnected, new UiLabel("", this, 72));
            }
        } else {
            clearAllSelections();
            releaseResources();
            StartMenuScreen.getInstance().show();
        }
        currentHandler = null;
        // When offline, a reconnect is scheduled 30 seconds (30000 ms) from now.
        if (!isOnline) {
            reconnectPending = true;
            reconnectTime = System.currentTimeMillis() + 30000L;
        } else {
            reconnectPending = false;
        }
        if (!isOnline) {
            reconnectPending = true;
            reconnectTime = System.currentTimeMillis() + 30000L;
            return;
        }
        reconnectPending = false;
    }

    public final void onReset() {
        // Handler id 73 marks the reset path, as 72 marks the disconnect dialog in onResume.
        currentHandler = new UiLabel("", this, 73);
        messageTimer = 0;
        player.reset();
        if (!isOnline) {
            reconnectPending = true;
            reconnectTime = System.currentTimeMillis() + 30000L;
        } else {
            reconnectPending = false;
        }
        // Selections and resources are released before the start menu is shown and the game state
        // is reset.
        clearAllSelections();
        releaseResources();
        StartMenuScreen.getInstance().show();
        GameCanvas.resetGame();
    }

    public final void replaceUnit(short ownerId, short unitId, short kind) {
        GameObject unit;
        if ((unit = findUnitByTypeAndId(unitId, kind)) != null) {
            // The selection is cleared first so the marker and info panel never point at a unit
            // being moved or removed.
            if (selectedUnit != null && selectedUnit.equals(unit)) {
                selectedUnit = null;
            }
            GameObject owner;
            if ((owner = (Character) findFriendlyUnit(ownerId)) != null) {
                // The unit is placed 30 px above its owner. If the owner is not found, the unit is
                // finished instead.
                unit.moveTo(owner.posX, (short) (owner.posY - 30));
                return;
            }
            unit.finished = true;
        }
    }

    public static void setTurnPhase(int phase) {
        switch (phase) {
            case 0:
                mode = 0;
                break;
            case 1:
            case 2:
                mode = 1;
                break;
            case 3:
                mode = 0;
                break;
            default:
                break;
        }
        mode = 1;
    }

    private void handleTouchInput() {
        // Input is ignored while any overlay, dialog, menu, lock or busy flag is active, so map
        // taps never reach through them.
        if (GameCanvas.particleManager.active) {
            return;
        }
        if (allowSelect && !actionDone) {
            return;
        }
        if (GameCanvas.mainMenu != null && GameCanvas.mainMenu.visible) {
            return;
        }
        if (Player.busy) {
            return;
        }
        if (inputLocked) {
            return;
        }
        if (GameCanvas.dialog != null) {
            return;
        }
        if (GameCanvas.effectManager.active) {
            return;
        }
        if (GameCanvas.spriteManager.visible) {
            return;
        }
        // taps on the HUD controls are not map taps
        if (GameCanvas.isPointerHeldInRect(minimapX, minimapY, 50, 50, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot4X - 14, slot4Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot3X - 14, slot3Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot2X - 14, slot2Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(slot1X - 14, slot1Y - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - ScaledGraphics.getWidth(menuButtonImage) - 5, 5, 30, 30, 0)) {
            return;
        }
        if (activeMenu != null) {
            return;
        }
        if (GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth - 30, 40, 30, 30, 0) && !GameUtil.lowDetail) {
            return;
        }
        // clickDelay counts down once per call, and a press is only acted on after it drops below
        // zero.
        if (clickDelay >= 0) {
            clickDelay--;
        }
        if (GameCanvas.isPointerHeldInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
            dragging = false;
            if (clickDelay < 0 && GameCanvas.pointerHeld[0]) {
                // Pointer positions are screen-relative; adding the screen origin gives world
                // coordinates.
                int x = BaseScreen.originX + GameCanvas.pointerX[0];
                int y = BaseScreen.originY + GameCanvas.pointerY[0];
                if (selectedUnit == null) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit;
                        // The hit box spans 20 px either side of posX and 40 px around a point 20
                        // px above posY, so a unit at posY 200 answers taps with y from 140 to
                        // 220. The loop never breaks, so when several units overlap, the last
                        // match in itemList wins, and the player is never selected.
                        if ((unit = (GameObject) itemList.get(i)) != null && unit.isTargetable()
                                && MathUtil.abs(unit.posX - x) <= 20
                                && MathUtil.abs(unit.posY - 20 - y) <= 40 && !unit.equals(player)) {
                            // These checks run in order on the same unit, so a later match
                            // overwrites an earlier one; a dead monster is skipped unless it is
                            // also immobile.
                            if (unit.isImmobile()) {
                                selectedUnit = unit;
                            }
                            if (unit.kind == 1 && !unit.isDead()) {
                                selectedUnit = unit;
                            }
                            if (unit.kind == 0) {
                                selectedUnit = unit;
                            }
                            dragging = false;
                            autoMove = false;
                        }
                    }
                } else if (selectedUnit.kind != 10) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit;
                        if (MathUtil.abs(((GameObject) (unit = (GameObject) itemList.get(i))).posX - x) <= 20
                                && MathUtil.abs(unit.posY - 20 - y) <= 40) {
                            dragging = false;
                            autoMove = false;
                            // Clearing the held flag consumes the tap so the same press does not
                            // fire again on the next frame.
                            GameCanvas.pointerHeld[0] = false;
                            if (selectedUnit.id == unit.id) {
                                if (player.isHostile(selectedUnit)) {
                                    interactWithTarget();
                                }
                                if (selectedUnit.kind == 1) {
                                    interactWithTarget();
                                    return;
                                }
                                if (selectedUnit.isImmobile()) {
                                    interactWithTarget();
                                    return;
                                }
                                if (unit.kind == 0) {
                                    if (((Character) selectedUnit).pendingAction == -1 && canAttackTarget()) {
                                        if (!player.isHostile(selectedUnit)) {
                                            confirmTarget();
                                        }
                                        return;
                                    }
                                    handleSlotTap(4);
                                    return;
                                }
                                if (selectedUnit.kind != 2 || unit.kind != 2) {
                                    interactWithTarget();
                                    // && binds tighter than ||, so this reads as (flag && selected
                                    // kind != 2) || tapped kind != 2.
                                    if (GameCanvas.particleManager.flags[0] && selectedUnit.kind != 2 || unit.kind != 2) {
                                        actionPending = true;
                                        return;
                                    }
                                    actionPending = true;
                                    return;
                                }
                                if (((Npc) selectedUnit).category == ((Npc) unit).category) {
                                    if (((Npc) unit).category != 4) {
                                        interactWithTarget();
                                        return;
                                    }
                                    if (((Npc) selectedUnit).variant == ((Npc) unit).variant) {
                                        interactWithTarget();
                                        return;
                                    }
                                    if (unit.id != player.id) {
                                        selectedUnit = unit;
                                        interactWithTarget();
                                        return;
                                    }
                                }
                            }
                            if (unit.id != player.id) {
                                // clickState filters which units may take over the selection: 1
                                // blocks immobile kind 0 units, 2 blocks anything mobile, and 3
                                // and 4 block both kind 0 and immobile units. Untargetable units
                                // are always blocked.
                                int blocked = 0;
                                if (clickState == 1) {
                                    if (unit.kind == 0 && unit.isImmobile()) {
                                        blocked = 1;
                                    }
                                } else if (clickState == 2) {
                                    if (!unit.isImmobile()) {
                                        blocked = 1;
                                    }
                                } else if (clickState == 3) {
                                    if (unit.kind == 0 || unit.isImmobile()) {
                                        blocked = 1;
                                    }
                                } else if (clickState == 4 && (unit.kind == 0 || unit.isImmobile())) {
                                    blocked = 1;
                                }
                                if (!unit.isTargetable()) {
                                    blocked = 1;
                                }
                                if (blocked == 0) {
                                    selectedUnit = unit;
                                    dragging = false;
                                }
                                // A unit more than 30 px from the player on either axis is out of
                                // reach, so the player walks toward it when destination selection
                                // is on.
                                if (MathUtil.abs(unit.posX - ((GameObject) player).posX) > 30
                                        || MathUtil.abs(unit.posY - ((GameObject) player).posY) > 30) {
                                    if ((selectedUnit.kind != 2 || unit.kind != 2) && GameCanvas.particleManager.flags[0]) {
                                        actionPending = true;
                                    }
                                    if (selectingDest) {
                                        moveToTile(unit.posX, unit.posY);
                                    }
                                    dragging = false;
                                    if (player.path != null) {
                                        autoMove = false;
                                    }
                                }
                                if (unit.isTargetable()) {
                                    selectedUnit = unit;
                                }
                                if (GameCanvas.particleManager.flags[0] && selectedUnit.kind != 2 || unit.kind != 2) {
                                    actionPending = true;
                                }
                            }
                            return;
                        }
                    }
                } else if (((GameObject) player).posX >= areaLeft && ((GameObject) player).posX <= areaRight + 32
                        && ((GameObject) player).posY >= areaTop && ((GameObject) player).posY <= areaBottom + 32) {
                    int count = itemList.size();
                    for (int i = 0; i < count; i++) {
                        GameObject unit = (GameObject) itemList.get(i);
                        // The hit box here is tile-shaped: x from posX + 2 to posX + 30 and y from
                        // posY down to posY + 30.
                        if (x >= unit.posX + 2 && x <= unit.posX + 30 && y >= unit.posY && y <= unit.posY + 30) {
                            GameCanvas.pointerHeld[0] = false;
                            if (selectedUnit.id != -1 && selectedUnit.id == unit.id) {
                                if (((MapUnit) player).level == 0) {
                                    interactWithTarget();
                                }
                                return;
                            }
                            if (unit.id != player.id && (selectingDest || GameUtil.lowDetail)) {
                                moveToTile(x, y);
                                if (player.path != null) {
                                    autoMove = false;
                                }
                            }
                            return;
                        }
                    }
                }
                // A tap that hit no unit becomes a walk order; an immobile player gets the new
                // path dropped at once.
                if (selectingDest || GameUtil.lowDetail) {
                    moveToTile(x, y);
                    if (player.path != null) {
                        if (player.isImmobile()) {
                            player.path = null;
                            clearPath();
                        }
                        autoMove = false;
                    }
                }
            }
        }
    }

    private void moveToTile(int x, int y) {
        if (!player.canWalk()) {
            return;
        }
        // World pixels map to 16 px tiles, so x = 100 gives tile 6; integer division truncates
        // toward zero for negative values.
        int tileX = x / 16;
        int tileY = y / 16;
        // The walk order is skipped when the pointer is over a control, unless selection mode is
        // on.
        if (!GameState.isOverControl(BaseScreen.originX + GameCanvas.pointerX[0], BaseScreen.originY + GameCanvas.pointerY[0], 2)
                || allowSelect) {
            // targetTile is created once and reused for every later walk order.
            if (targetTile == null) {
                targetTile = new TilePoint(0, 0);
            }
            targetTile.x = (short) tileX;
            targetTile.y = (short) tileY;
            GameCanvas.pointerHeld[0] = false;
            // Start and previous positions are reset to the current position before the new path
            // is built, so movement begins from where the player stands.
            player.startX = ((GameObject) player).posX;
            player.startY = ((GameObject) player).posY;
            player.prevX = ((GameObject) player).posX;
            player.prevY = ((GameObject) player).posY;
            // Frame 0 here differs from frame 8 in moveUnitTo.
            hoverRenderer.frame = 0;
            if (Settings.musicOn) {}
            // The path runs between tile coordinates, starting from the player's current tile.
            player.path = buildPath(((GameObject) player).posX / 16, ((GameObject) player).posY / 16, tileX, tileY);
            player.pathIndex = 0;
        }
    }

    /**
     * Unlike moveToTile, this ignores controls under the pointer, leaves the held flag alone and
     * sets moveCooldown to 100.
     */
    public final void moveUnitTo(int x, int y) {
        if (!player.canWalk()) {
            return;
        }
        int tileX = x / 16;
        int tileY = y / 16;
        if (targetTile == null) {
            targetTile = new TilePoint(0, 0);
        }
        targetTile.x = (short) tileX;
        targetTile.y = (short) tileY;
        player.startX = ((GameObject) player).posX;
        player.startY = ((GameObject) player).posY;
        player.prevX = ((GameObject) player).posX;
        player.prevY = ((GameObject) player).posY;
        hoverRenderer.frame = 8;
        player.path = buildPath(((GameObject) player).posX / 16, ((GameObject) player).posY / 16, tileX, tileY);
        player.pathIndex = 0;
        moveCooldown = 100;
    }

    /**
     * Manhattan distance in tiles: (1, 2) to (4, 6) gives 3 + 4 = 7.
     */
    private static int tileDistance(int x1, int y1, int x2, int y2) {
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }
}
