/*
 * Picks targets and handles input for the main play screen, and holds the screen's shared static
 * state. The three find methods scan units in an open box in front of the static hero, given by
 * targetRanges. They apply tier, level, scene and filterMode rules, refill candidateList in units
 * order, and score each match by weighted Manhattan distance. cycleTarget steps selectedUnit
 * through the candidateList left by the last scan. handleKeys sends pointer and key input to the
 * chat and note fields, the HUD buttons, the skill slots or performAction, which acts on
 * selectedUnit by its tier. Static helpers cover flag lookup, dialogs, screen shake and shadowed
 * labels.
 */
package game3;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen extends BaseScreen implements GameListener {

    public static String label;
    public int cursorX;
    public int cursorY;
    public int colCount;
    public int cellSize;
    public int viewX;
    public int viewY;
    public static int objectCount;
    public ObjectList units = new ObjectList();
    public static ObjectList projectiles;
    public boolean active;
    public static ObjectList effectList;
    public int lastCount;
    public int cooldown;
    public static String[] menuLabels;
    public static byte screenMode;
    public static int offsetX;
    public static int lastTick;
    public static int offsetY;
    public ObjectList extraSprites = new ObjectList();
    public PacketSender inventoryManager = PacketSender.getInstance();
    public String[] labels;
    /**
     * Indexed like keysUp and keysDown; no method here reads it.
     */
    public int[] hints;
    public static Image cursorImage;
    public boolean chatPending = false;
    public boolean noteInputActive;
    public Cursor chatField = new Cursor();
    public Cursor noteInput = new Cursor();
    public static Image[] hudIcons;
    public static Image slotImage;
    public static Image frameImage;
    public static Image barImage;
    public static Image markerImage;
    public static Image panelImage;
    public static Image badgeImage;
    /**
     * Set to -1 by resetState; handleKeys checks it against -1 while quickActionEnabled is set.
     */
    public int pendingEventId;
    /**
     * Set in handleKeys when the pointer rests on the menu button; while true, processInput and
     * touch handling are skipped for that frame.
     */
    private boolean hudTouched;
    public static long lastTickTime;
    /**
     * Current target; kept across frames and cleared when it is out of range or has tier 100.
     */
    public GameObject selectedUnit;
    /**
     * Picks the last filter clause in each find method: 1, 2, 3 and 4 each add a rule, and any
     * other value adds none.
     */
    public static byte filterMode;
    public static boolean autoMode;
    /**
     * Keyed by the decimal string of an id; read only through getFlagLevel.
     */
    public static ObjectMap levelZeroFlags;
    public static ObjectMap levelOneFlags;
    public static ObjectMap levelTwoFlags;
    public MenuItem actionMenu;
    public static int selectionIndex;
    public static int menuButtonX;
    public static int menuButtonY;
    public boolean locked;
    /**
     * One row per hero.facing, holding offsets {minX, maxX, minY, maxY} that are added to the
     * hero's position.
     */
    public static int[][] targetRanges;
    /**
     * Refilled by every find method with all units that pass its filter; cycleTarget indexes into
     * it.
     */
    public ObjectList candidateList;
    /**
     * Key codes whose index i picks a skill slot; used when the HUD is not compact and there is no
     * pointer.
     */
    public int[] keysUp;
    /**
     * Key codes used in place of keysUp when Helper.compactHud is set.
     */
    public int[] keysDown;
    public static boolean quickActionEnabled;
    public static boolean cancelHeld;
    /**
     * Rebuilt by performAction on each call; commandCursor walks it round-robin across calls.
     */
    public ObjectList commandList;
    public int commandCursor;
    public static int randomKind;
    public static int randomLevel;
    /**
     * Screen shake countdown read by applyScreenShake; randomKind and randomLevel hold the current
     * x and y offsets.
     */
    public static int randomTimer;
    public static int[] extraValues;
    public short cursorIndex;
    public static BattleScreen hero;
    public boolean autoAimEnabled;

    /**
     * Looks the id up in the three flag tables: 2 when the first one holds 1,
     * 1 or 0 when the second or third one holds something else than 1, otherwise -1.
     */
    public static int getFlagLevel(int id) {
        // Each key is the id as a decimal string, so id 42 is looked up as "42".
        String levelTwo = (String) levelTwoFlags.get(new StringBuffer(String.valueOf(id)).toString());
        String levelOne = (String) levelOneFlags.get(new StringBuffer(String.valueOf(id)).toString());
        String levelZero = (String) levelZeroFlags.get(new StringBuffer(String.valueOf(id)).toString());
        if (levelTwo != null) {
            int value;
            try {
                // A value that does not parse becomes -1, which counts as not 1: levelTwo "abc"
                // falls through, while levelOne "abc" returns 1.
                value = Integer.parseInt(levelTwo);
            } catch (Exception e) {
                value = -1;
            }
            if (value == 1) {
                return 2;
            }
        }
        if (levelOne != null) {
            int value;
            try {
                value = Integer.parseInt(levelOne);
            } catch (Exception e) {
                value = -1;
            }
            if (value != 1) {
                return 1;
            }
        }
        if (levelZero != null) {
            int value;
            try {
                value = Integer.parseInt(levelZero);
            } catch (Exception e) {
                value = -1;
            }
            if (value != 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * True only when all four hold: the hero is not disabled, particle slot 0 is enabled, the
     * camera is not paused and autoAimEnabled is set.
     */
    private boolean isAutoAimAllowed() {
        return !hero.disabled
                && MainCanvas.particles.enabled[0]
                && !Camera.paused
                && autoAimEnabled;
    }

    private GameObject findNearestTarget() {
        // The bounds are exclusive; a hero at (100,50) with the row {-40,40,-30,30} accepts units
        // strictly inside 60..140 by 20..80.
        int minX = ((GameObject) hero).posX + targetRanges[hero.facing][0];
        int maxX = ((GameObject) hero).posX + targetRanges[hero.facing][1];
        int minY = ((GameObject) hero).posY + targetRanges[hero.facing][2];
        int maxY = ((GameObject) hero).posY + targetRanges[hero.facing][3];

        // A unit whose weighted gap is 10000 or more can never become the best.
        int bestDist = 10000;
        int bestIndex = -1;

        candidateList.clear();

        for (int idx = 0, size = units.size(); idx < size; idx++) {
            GameObject unit;
            // Drops tier 10 to 12 units, tier 0 units on the hero's level, and blocked units of
            // level 1, 5 or 8. Frozen or done units are kept only when at least 32 away. While
            // auto-aim is allowed, and outside scenes 0, 201, 70 and 80 unless Camera.freeTarget
            // is set, tier 0, 2 and 126 are also dropped.
            if ((unit = (GameObject) units.get(idx)).posX > minX
                    && unit.posX < maxX
                    && unit.posY > minY
                    && unit.posY < maxY
                    && (unit.tier != 0 || unit.level != hero.level)
                    && unit.tier != 10
                    && unit.tier != 11
                    && unit.tier != 12
                    && (!isAutoAimAllowed()
                    || Camera.sceneId == 0
                    || Camera.sceneId == 201
                    || Camera.sceneId == 70
                    || Camera.sceneId == 80
                    || Camera.freeTarget
                    || !GameObject.isBoss() && unit.tier != 126 && unit.tier != 2 && unit.tier != 0)
                    && (!unit.isBlocked()
                    || unit.getLevel() != 1 && unit.getLevel() != 5 && unit.getLevel() != 8)
                    && unit.isVisible()
                    && (!unit.isFrozen() && !unit.isDone()
                    || RangeUtil.distanceBetween(unit, hero) >= 32)
                    && (!isAutoAimAllowed() || unit.getLevel() != 3 && (unit.tier != 3 || !BattleScreen.canAfford()))
                    && (hero.disabled || !MainCanvas.particles.enabled[0] || Camera.paused || !autoAimEnabled || unit.tier <= 2 || !BattleScreen.canAfford())
                    && (filterMode == 1
                    ? (unit.tier != 0 || unit.canAttack() && !unit.isSolid()) && (unit.tier == 1 || unit.tier != 0 || unit.canAttack())
                    : (filterMode == 2 ? unit.isSolid()
                    : (filterMode == 3 ? (unit.tier != 0 || unit.getGroup() != hero.groupId) && !unit.isSolid()
                    : (filterMode != 4 || (unit.tier != 0 || unit.getKind() != hero.kindId) && !unit.isSolid()))))) {
                // Added before scoring, so candidateList holds every match and not just the best
                // one.
                candidateList.add(unit);
                int gap = MathUtil.abs(((GameObject) hero).posX - unit.posX)
                        + MathUtil.abs(((GameObject) hero).posY - unit.posY);

                if (unit.tier == 3 || unit.tier == 4) {
                    // Tier 3 and 4 units count double: one 30 away scores 60, so a tier 1 unit 50
                    // away wins.
                    gap <<= 1;
                }

                // Strict less-than keeps the earliest index when two scores tie.
                if (gap < bestDist) {
                    bestDist = gap;
                    bestIndex = idx;
                }
            }
        }

        if (bestIndex == -1) {
            return null;
        }
        // With nothing selected, the best candidate is returned directly.
        if (selectedUnit == null && bestIndex < units.size()) {
            return (GameObject) units.get(bestIndex);
        }
        // Without pointer events, the selection is kept while it is still in candidateList;
        // otherwise the best candidate replaces it.
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < units.size()) {
            if (candidateList.contains(selectedUnit)) {
                return selectedUnit;
            }

            return (GameObject) units.get(bestIndex);
        }

        // With pointer events, the best candidate is ignored and the selection is kept until it
        // drifts more than half the screen width away; with a width of 240 that is 120.
        if (MathUtil.distance(((GameObject) hero).posX, ((GameObject) hero).posY,
                ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY)
                > MainCanvas.screenWidth / 2) {
            selectedUnit = null;
        }

        return selectedUnit;
    }

    /**
     * Same scan and selection rules as findNearestTarget, but it also drops every unit whose
     * getLevel() is 8, blocked or not.
     */
    private GameObject findNearestItem() {
        int minX = ((GameObject) hero).posX + targetRanges[hero.facing][0];
        int maxX = ((GameObject) hero).posX + targetRanges[hero.facing][1];
        int minY = ((GameObject) hero).posY + targetRanges[hero.facing][2];
        int maxY = ((GameObject) hero).posY + targetRanges[hero.facing][3];

        int bestDist = 10000;
        int bestIndex = -1;

        candidateList.clear();

        for (int bestGap = 0, size = units.size(); bestGap < size; bestGap++) {
            GameObject unit;
            if ((unit = (GameObject) units.get(bestGap)).posX > minX
                    && unit.posX < maxX
                    && unit.posY > minY
                    && unit.posY < maxY
                    && (unit.tier != 0 || unit.level != hero.level)
                    && unit.tier != 10
                    && unit.tier != 11
                    && unit.tier != 12
                    && (!isAutoAimAllowed()
                    || Camera.sceneId == 0
                    || Camera.sceneId == 201
                    || Camera.sceneId == 70
                    || Camera.sceneId == 80
                    || Camera.freeTarget
                    || !GameObject.isBoss() && unit.tier != 126 && unit.tier != 2 && unit.tier != 0)
                    && (!unit.isBlocked()
                    || unit.getLevel() != 1 && unit.getLevel() != 5 && unit.getLevel() != 8)
                    && unit.isVisible()
                    && (!unit.isFrozen() && !unit.isDone()
                    || RangeUtil.distanceBetween(unit, hero) >= 32)
                    && unit.getLevel() != 8
                    && (!isAutoAimAllowed() || unit.getLevel() != 3 && (unit.tier != 3 || !BattleScreen.canAfford()))
                    && (hero.disabled || !MainCanvas.particles.enabled[0] || Camera.paused || !autoAimEnabled || unit.tier <= 2 || !BattleScreen.canAfford())
                    && (filterMode == 1
                    ? (unit.tier != 0 || unit.canAttack() && !unit.isSolid()) && (unit.tier == 1 || unit.tier != 0 || unit.canAttack())
                    : (filterMode == 2 ? unit.isSolid()
                    : (filterMode == 3 ? (unit.tier != 0 || unit.getGroup() != hero.groupId) && !unit.isSolid()
                    : (filterMode != 4 || (unit.tier != 0 || unit.getKind() != hero.kindId) && !unit.isSolid()))))) {
                candidateList.add(unit);
                int gap = MathUtil.abs(((GameObject) hero).posX - unit.posX)
                        + MathUtil.abs(((GameObject) hero).posY - unit.posY);

                if (unit.tier == 3 || unit.tier == 4) {
                    gap <<= 1;
                }

                if (gap < bestDist) {
                    bestDist = gap;
                    bestIndex = bestGap;
                }
            }
        }

        if (bestIndex == -1) {
            return null;
        }
        if (selectedUnit == null && bestIndex < units.size()) {
            return (GameObject) units.get(bestIndex);
        }
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < units.size()) {
            if (candidateList.contains(selectedUnit)) {
                return selectedUnit;
            }

            return (GameObject) units.get(bestIndex);
        }

        if (MathUtil.distance(((GameObject) hero).posX, ((GameObject) hero).posY,
                ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY)
                > MainCanvas.screenWidth / 2) {
            selectedUnit = null;
        }

        return selectedUnit;
    }

    /**
     * Like findNearestItem, but with no 32-unit distance rule for frozen or done units. Here size
     * is the index and idx is the unit count.
     */
    private GameObject findNearestNpc() {
        int minX = ((GameObject) hero).posX + targetRanges[hero.facing][0];
        int maxX = ((GameObject) hero).posX + targetRanges[hero.facing][1];
        int minY = ((GameObject) hero).posY + targetRanges[hero.facing][2];
        int maxY = ((GameObject) hero).posY + targetRanges[hero.facing][3];

        int bestDist = 10000;
        int bestIndex = -1;

        candidateList.clear();

        for (int size = 0, idx = units.size(); size < idx; size++) {
            GameObject unit;
            if ((unit = (GameObject) units.get(size)).posX > minX
                    && unit.posX < maxX
                    && unit.posY > minY
                    && unit.posY < maxY
                    && (unit.tier != 0 || unit.level != hero.level)
                    && unit.tier != 10
                    && unit.tier != 11
                    && unit.tier != 12
                    && (!isAutoAimAllowed()
                    || Camera.sceneId == 0
                    || Camera.sceneId == 201
                    || Camera.sceneId == 70
                    || Camera.sceneId == 80
                    || Camera.freeTarget
                    || !GameObject.isBoss() && unit.tier != 126 && unit.tier != 2 && unit.tier != 0)
                    && (!unit.isBlocked()
                    || unit.getLevel() != 1 && unit.getLevel() != 5 && unit.getLevel() != 8)
                    && unit.isVisible()
                    && unit.getLevel() != 8
                    && (!isAutoAimAllowed() || unit.getLevel() != 3 && (unit.tier != 3 || !BattleScreen.canAfford()))
                    && (hero.disabled || !MainCanvas.particles.enabled[0] || Camera.paused || !autoAimEnabled || unit.tier <= 2 || !BattleScreen.canAfford())
                    && (filterMode == 1
                    ? (unit.tier != 0 || unit.canAttack() && !unit.isSolid()) && (unit.tier == 1 || unit.tier != 0 || unit.canAttack())
                    : (filterMode == 2 ? unit.isSolid()
                    : (filterMode == 3 ? (unit.tier != 0 || unit.getGroup() != hero.groupId) && !unit.isSolid()
                    : (filterMode != 4 || (unit.tier != 0 || unit.getKind() != hero.kindId) && !unit.isSolid()))))) {
                candidateList.add(unit);
                int gap = MathUtil.abs(((GameObject) hero).posX - unit.posX)
                        + MathUtil.abs(((GameObject) hero).posY - unit.posY);

                if (unit.tier == 3 || unit.tier == 4) {
                    gap <<= 1;
                }

                if (gap < bestDist) {
                    bestDist = gap;
                    bestIndex = size;
                }
            }
        }

        if (bestIndex == -1) {
            return null;
        }
        if (selectedUnit == null && bestIndex < units.size()) {
            return (GameObject) units.get(bestIndex);
        }
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < units.size()) {
            if (candidateList.contains(selectedUnit)) {
                return selectedUnit;
            }

            return (GameObject) units.get(bestIndex);
        }

        if (MathUtil.distance(((GameObject) hero).posX, ((GameObject) hero).posY,
                ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY)
                > MainCanvas.screenWidth / 2) {
            selectedUnit = null;
        }

        return selectedUnit;
    }

    private void cycleTarget(boolean preferAttackable) {
        int candidatePos;
        if (selectedUnit == null) {
            // With no selection, takes the best item candidate, which also refills candidateList
            // for later steps.
            selectedUnit = ((GameObject) this.findNearestItem());
            if (selectedUnit != null && selectedUnit.tier == 100) {
                selectedUnit = null;
            }

        } else {
            // Rescans when an attackable target is wanted and the current one cannot attack. If
            // the new pick also cannot attack, the code falls through and steps from that pick.
            if (preferAttackable && !selectedUnit.canAttack()
                    && this.isAutoAimAllowed() && filterMode == 1) {
                selectedUnit = ((GameObject) this.findNearestItem());
                if (selectedUnit != null && selectedUnit.canAttack()) {
                    return;
                }
            }

            // indexOf returns -1 for a unit no longer listed, which gives position 0. With 3
            // candidates and the selection at index 2, position 3 wraps to 0.
            int currentIndex = this.candidateList.indexOf(selectedUnit);
            if ((candidatePos = currentIndex + 1) >= this.candidateList.size() || candidatePos < 0) {
                candidatePos = 0;
            }

            // An empty list leaves the selection as it is; the tier 100 check below may still
            // clear it.
            if (this.candidateList.size() > 0) {
                selectedUnit = (GameObject) this.candidateList.get(candidatePos);
            }

            if (selectedUnit != null && selectedUnit.tier == 100) {
                selectedUnit = null;
            }

        }
    }

    /**
     * Replaces any bubble already attached to obj. Empty text is ignored, and the bubble is
     * anchored getCount() above the object's position.
     */
    public static void showFloatingText(GameObject obj, String text, int type) {
        if (!text.equals("")) {
            obj.attachedItem = new SpeechBubble(type, text, 1);
            obj.attachedItem.setAnchor(obj.posX, obj.posY - obj.getCount());
        }
    }

    private void clearFocusOnTrigger() {
        // Drops the target only when cursorIndex is 17 and the hero is hidden.
        if (cursorIndex == 17 && hero.hidden) {
            selectedUnit = null;
        }

    }

    /**
     * Returns a list with at most one unit, the first one with tier 1, because the loop breaks on
     * the first match.
     */
    private ObjectList collectMatchingUnits() {
        ObjectList result = new ObjectList();

        for (int idx = 0, size = this.units.size(); idx < size; ++idx) {
            GameObject unit;
            if ((unit = (GameObject) this.units.get(idx)).tier == 1) {
                result.add(unit);
                break;
            }
        }

        return result;
    }

    public final void handleKeys() {
        // Runs every frame before any input is read; hudTouched is then reset so only this frame's
        // pointer sets it.
        updateTargeting();
        hudTouched = false;

        // The menu button's hit area is sized from hudIcons[0] and counts only when no overlay is
        // open and the pointer is stationary.
        if (MainCanvas.overlay == null && MainCanvas.isPointerIn(menuButtonX, menuButtonY, ScaledGraphics.imageWidth(hudIcons[0]), ScaledGraphics.imageHeight(hudIcons[0]), 0) && MainCanvas.isPointerStationary()) {
            if (!Camera.isBusy()) {
                hudTouched = true;
                if (!MainCanvas.effects.visible && MainCanvas.overlay == null && !MainCanvas.popup.visible
                        && MainCanvas.pointerReleased[0]
                        && MainCanvas.pointerHeld[0]) {
                    // Particles are not opened while the hero's level is 3.
                    if (hero.getLevel() != 3) {
                        MainCanvas.particles.show();
                    }
                }
            }
        }

        // A release inside the 35 by 35 top-left corner activates actionMenu unless the camera is
        // busy.
        if (MainCanvas.isPointerIn(0, 0, 35, 35, 0)) {
            if (!Camera.isBusy()) {
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0]) {
                    this.actionMenu.activate();
                }
            }
        }

        if (this.chatPending && MainCanvas.hasPointer && MainCanvas.pointerHeld[0]) {
            // Soft key 0 closes the chat, 1 sends its text and 2 deletes a character. Each one
            // clears pointerHeld[0] and ends the frame so the tap is not handled again below.
            switch (MainCanvas.hitSoftKey()) {
                case 0:
                    MainCanvas.clearKeyTaps();
                    MainCanvas.clearPointerHeld();
                    this.chatPending = false;
                    MainCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    {
                        // The text is read before the field is emptied, because setText("") would
                        // otherwise send an empty string.
                        String text = this.chatField.text;
                        this.chatField.setText("");
                        submitChat(text);
                        MainCanvas.pointerHeld[0] = false;
                        return;
                    }
                case 2:
                    this.chatField.deleteChar();
                    MainCanvas.pointerHeld[0] = false;
                    return;
                default:
                    break;
            }
        }

        if (this.noteInputActive && MainCanvas.hasPointer && MainCanvas.pointerHeld[0]) {
            switch (MainCanvas.hitSoftKey()) {
                case 0:
                    MainCanvas.clearKeyTaps();
                    MainCanvas.clearPointerHeld();
                    this.noteInputActive = false;
                    MainCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    String noteText = this.noteInput.text;
                    this.noteInput.setText("");
                    // Note text goes through the same submitChat path as chat text.
                    submitChat(noteText);
                    MainCanvas.pointerHeld[0] = false;
                    return;
                case 2:
                    this.noteInput.deleteChar();
                    MainCanvas.pointerHeld[0] = false;
                    return;
                default:
                    break;
            }
        }

        if (this.chatPending && MainCanvas.hasPointer) {
            // A tap above the field's top edge closes the input and discards what was typed.
            if (MainCanvas.pointerHeld[0] && MainCanvas.pointerY[0] < this.chatField.top) {
                this.chatPending = false;
                this.chatField.setText("");
                MainCanvas.pointerHeld[0] = false;
            }
        } else if (this.noteInputActive && MainCanvas.hasPointer) {
            if (MainCanvas.pointerHeld[0] && MainCanvas.pointerY[0] < this.noteInput.top) {
                this.noteInputActive = false;
                this.noteInput.setText("");
                MainCanvas.pointerHeld[0] = false;
            }
        } else {
            int i;
            // Normal input runs only when the HUD button did not take the pointer this frame.
            if (!this.hudTouched) {
                this.processInput();
                if (((Canvas) MainCanvas.instance).hasPointerEvents() && !this.locked) {
                    handleTouchInput();
                }
            }

            if (!Helper.compactHud && !MainCanvas.hasPointer) {
                for (i = 0; i < this.keysUp.length; ++i) {
                    // Only the first consumed key in the array is handled. Its index is the skill
                    // slot unless the hero's direction is 3, or a solid unit is selected and the
                    // index is 2, in which case performAction runs instead.
                    if (MainCanvas.consumeKey(this.keysUp[i])) {
                        if (((Unit) hero).direction == 3 || this.selectedUnit != null && this.selectedUnit.isSolid() && i == 2) {
                            this.performAction();
                            break;
                        }

                        useSkillSlot(i);
                        break;
                    }
                }
            } else if (Helper.compactHud) {
                for (i = 0; i < this.keysDown.length; ++i) {
                    if (MainCanvas.consumeKey(this.keysDown[i])) {
                        // Same as the keysUp loop, but the action index for a solid target is 0.
                        if (((Unit) hero).direction == 3 || this.selectedUnit != null && this.selectedUnit.isSolid() && i == 0) {
                            this.performAction();
                            break;
                        }

                        useSkillSlot(i);
                        break;
                    }
                }
            }

            if (MainCanvas.consumeKey(11)) {
                MainCanvas.particles.show();
            } else {
                if (quickActionEnabled && pendingEventId != -1) {
                    Helper.now();
                }

                // Keys 7 and 9 trigger performAction only in play scenes: not 0, 201, 70 or 80,
                // not free targeting, hero enabled, and quick action or cancelHeld set.
                if (((Unit) hero).direction != 3 && (quickActionEnabled || cancelHeld)
                        && !hero.disabled && Camera.sceneId != 0 && Camera.sceneId != 201 && Camera.sceneId != 70 && Camera.sceneId != 80 && !Camera.freeTarget) {
                    if (MainCanvas.keyDown[7]) {
                        MainCanvas.keyDown[7] = false;
                        this.performAction();
                    }

                    if (MainCanvas.keyDown[9]) {
                        MainCanvas.keyDown[9] = false;
                        this.performAction();
                    }
                }

                if (MainCanvas.effects.visible) {
                    MainCanvas.keyDown[5] = false;
                } else if ((!MainCanvas.consumeKey(2) && !MainCanvas.consumeKey(4)
                        && !MainCanvas.consumeKey(6) && !MainCanvas.consumeKey(8))
                        && (((Unit) hero).direction == 1
                        || ((Unit) hero).direction == 0
                        || ((Unit) hero).direction == 4)) {
                    this.handleKeyMovement();
                }

            }
        }
    }

    public static boolean isPaused() {
        return false;
    }

    public final void resetState() {
        // Clears the overlay, resets the pending event and tick time, and then sends an empty
        // packet.
        MainCanvas.clearOverlay();
        pendingEventId = -1;
        lastTickTime = 0L;
        PacketSender.getInstance().sendEmpty();
    }

    private void performAction() {
        if (((Unit) hero).direction != 3 || autoMode) {
            hero.pendingTarget = null;
            // Targets above tier 2 trigger only a debug send of the unit's level, and only when
            // BattleScreen.canAfford() is false.
            if (selectedUnit != null && selectedUnit.tier > 2) {
                if (!BattleScreen.canAfford()) {
                    PacketSender.getInstance().sendIntDebug(selectedUnit.level);
                }

            } else {
                if (selectedUnit != null && selectedUnit.tier == 1) {
                    this.commandList.clear();
                    // Touch devices cycle through the skill slots of type 1, each stored as slot+4
                    // in item.y.
                    if (MainCanvas.hasPointer) {
                        int slot;
                        ScreenItem item;
                        for (slot = 0; slot < BattleScreen.slots.length; ++slot) {
                            if (BattleScreen.slots[slot] != null && BattleScreen.slots[slot].type == 1) {
                                item = new ScreenItem();
                                item.y = slot + 4;
                                this.commandList.add(item);
                            }
                        }

                        // With no usable slot, nothing happens; without a pointer, a tier 1 target
                        // falls through to the flying-unit check below.
                        if (this.commandList.size() == 0) {
                            return;
                        }

                        if (this.commandList.size() == 1) {
                            item = (ScreenItem) this.commandList.get(0);
                            if (item != null) {
                                if (Helper.compactHud) {
                                    // The items are new on every call, so subtracting 4 changes
                                    // only this call: slot 1 is stored as 5 and used as 1 on the
                                    // compact HUD.
                                    item.y -= 4;
                                }

                                useSkillSlot(item.y);
                                return;
                            }
                        } else {
                            // commandCursor may point past a list that shrank since the last call,
                            // so it is reset before use.
                            if (this.commandCursor >= this.commandList.size()) {
                                this.commandCursor = 0;
                            }

                            if ((item = (ScreenItem) this.commandList.get(this.commandCursor)) != null) {
                                if (Helper.compactHud) {
                                    item.y -= 4;
                                }

                                useSkillSlot(item.y);
                                ++this.commandCursor;
                                if (this.commandCursor > this.commandList.size() - 1) {
                                    this.commandCursor = 0;
                                }

                                return;
                            }

                        }
                    }
                }

                // Flying targets with both a name and a description and mode 0, 1 or 2 get a
                // request item carrying link id, speedX, mode and name. Any other mode, or a blank
                // name or description, sends only the link id.
                if (selectedUnit != null && selectedUnit.isFlying()) {
                    if (!selectedUnit.getName().equals("")
                            && !selectedUnit.getDescription().equals("")) {
                        if (selectedUnit != null && !selectedUnit.getName().equals("")) {
                            hero.pendingTarget = null;
                            if (selectedUnit.getMode() == 1 || selectedUnit.getMode() == 2 || selectedUnit.getMode() == 0) {
                                ObjectList menu = new ObjectList();
                                ScreenItem request;
                                (request = new ScreenItem()).order = selectedUnit.getLinkId();
                                request.offset = selectedUnit.getSpeedX();
                                request.spacing = selectedUnit.getMode();
                                request.title = selectedUnit.getName();
                                MenuItem confirmItem = new MenuItem(Strings.linkAction, this, 11, request);
                                // An excluded link id shows a menu of the alternative action and
                                // the confirm item; otherwise the confirm item runs at once.
                                if (this.isExcludedId((short) selectedUnit.getLinkId())) {
                                    menu.add(new MenuItem(Strings.altAction, this, 10));
                                    menu.add(confirmItem);
                                    MainCanvas.effects.show(menu, -1, -1, selectedUnit.getName(), selectedUnit.getSpeedX());
                                    MainCanvas.clearOverlay();
                                } else {
                                    if (selectedUnit.getMode() != 0) {
                                        selectedUnit.getMode();
                                    }

                                    confirmItem.activate();
                                }
                            } else {
                                PacketSender.getInstance().sendInt(selectedUnit.getLinkId());
                            }
                        }
                    } else {
                        PacketSender.getInstance().sendInt(selectedUnit.getLinkId());
                    }
                }

            }
        }
    }

    private void openObjectMenu() {
        final GameObject target;
        if ((target = this.selectedUnit) != null) {
            // Only tier 0 targets get the player menu: five fixed actions with ids 19, 16, 15, 22
            // and 23, plus id 24 when the hero is eligible and the target's cooldown is -1.
            if (target.tier == 0) {
                final ObjectList menu;
                (menu = new ObjectList()).add(new MenuItem(Strings.playerActions[0], 19));
                menu.add(new MenuItem(Strings.playerActions[1], 16));
                menu.add(new MenuItem(Strings.playerActions[2], 15));
                menu.add(new MenuItem(Strings.playerActions[3], 22));
                menu.add(new MenuItem(Strings.playerActions[4], 23));
                if (hero.isEligible() && target.getCooldown() == -1) {
                    menu.add(new MenuItem(Strings.extraOption, 24));
                }

                MainCanvas.effects.show(menu);
            } else {
                // Other targets only clear key 5 so it does not fire again.
                MainCanvas.keyDown[5] = false;
            }
        } else {
            confirmDismount();
        }
    }

    private static void confirmDismount() {
        // The dialog appears only while a mount is set, and its single choice carries action 21.
        if (hero.mountId != -1) {
            MainCanvas.showCustomDialog("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                    new MenuItem("C\u00f3", 21));
        }
    }

    private static void confirmCancelShop() {
        // Any open overlay is cleared first so the dialog with action 108 is shown alone.
        MainCanvas.clearOverlay();
        MainCanvas.showCustomDialog("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?",
                new MenuItem("C\u00f3", 108));
    }

    // Shifts the graphics by a random offset while the timer runs down.
    private static void applyScreenShake(ScaledGraphics graphics) {
        // The offsets reset on each call, so the translate is (0,0) once the timer is spent.
        randomKind = 0;
        randomLevel = 0;
        if (randomTimer > 0) {
            // Above 100 only the y offset jitters, and the countdown never enters the 1 to 100
            // phase. At 101 the timer is set to 0, and the decrement below leaves it at -1, which
            // ends the shake like 0 does.
            if (randomTimer > 100) {
                randomLevel = Rand.next(3);
                if (randomTimer == 101) {
                    randomTimer = 0;
                }
            } else {
                // From 100 down to 1 both axes jitter, one step per call, until the timer reaches
                // 0.
                randomLevel = Rand.next(3);
                randomKind = Rand.range(0, 2);
            }
            randomTimer--;
        }
        graphics.translate(randomKind, randomLevel);
    }

    public static void drawLabel(ScaledGraphics graphics, String text, int x, int y, int anchor, Fonts font) {
        // The shadow is drawn first, one pixel down and right, so the text drawn next covers it.
        Fonts.spriteSheet.drawString(graphics, text, x + 1, y + 1, anchor, true);
        font.drawString(graphics, text, x, y, anchor, true);
    }

    public static void drawLabel(ScaledGraphics graphics, String text, int x, int y, int anchor, Fonts font, boolean outlined) {
        // Same as the other overload, with the flag passed to both draw calls instead of true.
        Fonts.spriteSheet.drawString(graphics, text, x + 1, y + 1, anchor, outlined);
        font.drawString(graphics, text, x, y, anchor, outlined);
    }

}
