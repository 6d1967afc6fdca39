package game8;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen extends BaseScreen implements EventHandler {
    public static String statusText;
    public int cursorX;
    public int firstRow;
    public int dropX;
    public int cursorX2;
    public int lastRow;
    public static int tickCount;
    public ObjectList itemList = new ObjectList();
    public static ObjectList effectList2;
    public boolean hasPending;
    public static ObjectList globalList;
    public int counter;
    public int itemCount;
    public static String[] textLines;
    public static byte displayMode;
    public static int bgX;
    public static int bgY;
    public static int bgWidth;
    public ObjectList hudUnits = new ObjectList();
    public ServerSender sender = ServerSender.getInstance();
    public String[] menuItems;
    public int[] menuValues;
    public static Image panelImage;
    public boolean autoFight = false;
    public boolean autoMove;
    public InputBox battleSkills = new InputBox();
    public InputBox attackQueue = new InputBox();
    public static Image[] buttonIcons;
    public static Image frameImage;
    public static Image frameImage2;
    public static Image buttonImage;
    public static Image backgroundImage;
    public static Image iconUse;
    public static Image buttonImage3;
    public int focusIndex;
    private boolean keysavejoybut;
    public static long focusDeadline;
    public GameObject selectedUnit;
    public static byte targetMode;
    public static boolean actionOverride;
    public static ObjectTable baseStatusTable;
    public static ObjectTable midStatusTable;
    public static ObjectTable topStatusTable;
    public UiLabel actionBar;
    public static int panelOffset;
    public static int iconX;
    public static int iconY;
    public boolean hasTarget;
    /**
     * Indexed by hero facing; each row holds offsets from the hero: min X, max X, min Y, max Y of
     * the search box.
     */
    public static int[][] boundaries;
    public ObjectList alertList;
    public int[] dirXs;
    public int[] dirYs;
    public static boolean canAttack;
    public static boolean canFlee;
    public ObjectList chatMessages;
    public int cursorFrame;
    public static int levelCap;
    public static int pulseC;
    public static int killCount;
    public static int[] boardXs;
    public short cursorSlot;
    public static BattleScreen hero;
    public boolean autoAttack;

    /**
     * Looks up the decimal string of key in the top, mid and base tables, in that order. The
     * result is 2 when the top value is 1, 1 when a mid value is present and not 1, and 0 when a
     * base value is present and not 1; otherwise it is -1. Unparsable text counts as -1, which is
     * "not 1". A top value other than 1, or a mid or base value of 1, falls through to the next
     * table. For example, top "0", mid "1" and base "3" give 0.
     */
    public static int classifyValue(int key) {
        String str1 = (String) topStatusTable.get("" + key);
        String str2 = (String) midStatusTable.get("" + key);
        String str3 = (String) baseStatusTable.get("" + key);
        int i = 0, j = 0, k = 0;
        if (str1 != null) {
            try {
                i = Integer.parseInt(str1);
            } catch (Exception e) {
                i = -1;
            }
            if (i == 1) {
                return 2;
            }
        }
        if (str2 != null) {
            try {
                j = Integer.parseInt(str2);
            } catch (Exception e) {
                j = -1;
            }
            if (j != 1) {
                return 1;
            }
        }
        if (str3 != null) {
            try {
                k = Integer.parseInt(str3);
            } catch (Exception e) {
                k = -1;
            }
            if (k != 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * All four conditions must hold. They are read on each call, so the filters inside a search
     * loop see the current state.
     */
    private boolean isPvpMode() {
        return !hero.busy && game.particleManager.toggles[0] && !Config3.peaceMode && autoAttack;
    }

    private GameObject findNearestTarget() {
        int minX = hero.posX + boundaries[hero.facing][0];
        int maxX = hero.posX + boundaries[hero.facing][1];
        int minY = hero.posY + boundaries[hero.facing][2];
        int maxY = hero.posY + boundaries[hero.facing][3];
        int min = 10000;
        int index = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject object = null;
        for (int i = 0; i < total; i++) {
            object = (GameObject) itemList.get(i);
            if (object.posX <= minX || object.posX >= maxX || object.posY <= minY || object.posY >= maxY) {
                continue;
            }
            if (object.kind == 0 && object.speed == hero.speed) {
                continue;
            }
            if (object.kind == 10 || object.kind == 11 || object.kind == 12) {
                continue;
            }
            // Applies in PvP mode, outside maps 0, 201, 70 and 80, and outside arena mode. Kinds
            // 0, 2 and 126 are skipped there. While the static GameObject.isFlying() holds, every
            // object is skipped.
            if (isPvpMode() && (Config3.mapId != 0 && Config3.mapId != 201
                    && Config3.mapId != 70 && Config3.mapId != 80)) {
                if (!Config3.arenaMode) {
                    if (GameObject.isFlying() || object.kind == 126 || object.kind == 2) {
                        continue;
                    }
                    if (object.kind == 0) {
                        continue;
                    }
                }
            }
            // Blocked objects are skipped only when their weight is 1, 5 or 8.
            if (object.isBlocked() && (object.getWeight() == 1 || object.getWeight() == 5 || object.getWeight() == 8)) {
                continue;
            }
            if (!object.canSave()) {
                continue;
            }
            // Paused or selected objects closer than 32 to the hero are not targeted.
            if ((object.isPaused() || object.isSelected()) && Distance.between(object,
                    (GameObject) hero) < 32) {
                continue;
            }
            if (isPvpMode() && (object.getWeight() == 3 || object.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            // This is the isPvpMode() condition written inline. In that mode, objects of kind
            // above 2 are dropped once BattleScreen.hasEnoughCount() holds.
            if (!hero.busy && game.particleManager.toggles[0] && !Config3.peaceMode && autoAttack) {
                if (object.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            // alertList gathers every object that passes the filters, not only the nearest.
            // cycleTarget steps through this list, which is why it is cleared at the start of each
            // search.
            if (targetMode == 1) {
                if (object.kind != 0 || object.isLocked() && !object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (object.kind == 0 && object.getTarget() == hero.targetId || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else if (targetMode == 4) {
                if (object.kind == 0 && object.getRank() == hero.rank || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else {
                alertList.add(object);
            }
            int dx = MathUtil.abs(hero.posX - object.posX);
            int dy = MathUtil.abs(hero.posY - object.posY);
            // Manhattan distance, with kinds 3 and 4 counted double: a kind-3 object 30 away
            // scores 60 and loses to another object 50 away. The test is strict, so on a tie the
            // earlier list entry wins, and a score of 10000 or more never wins.
            int dist = dx + dy;
            if (object.kind == 3 || object.kind == 4) {
                dist <<= 1;
            }
            if (dist < min) {
                min = dist;
                index = i;
            }
        }
        // The return rule has three cases. With no unit selected, the nearest one is returned.
        // Without pointer events, the current selection is kept while it is still in alertList;
        // otherwise the nearest replaces it. With pointer events, the selection is kept even if it
        // is not in alertList, unless it is farther than half the screen width, in which case it
        // is cleared.
        if (index == -1) {
            return null;
        }
        if (selectedUnit == null && index < itemList.size()) {
            return (GameObject) itemList.get(index);
        }
        if (!((Canvas) game.instance).hasPointerEvents() && index < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(index);
            }
        }
        if (MathUtil.distance(hero.posX, hero.posY, selectedUnit.posX, selectedUnit.posY)
                > game.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Same search as findNearestTarget, but objects whose weight is 8 are also skipped.
     */
    private GameObject findNearestTargetExcludingType8() {
        int minX = hero.posX + boundaries[hero.facing][0];
        int maxX = hero.posX + boundaries[hero.facing][1];
        int minY = hero.posY + boundaries[hero.facing][2];
        int maxY = hero.posY + boundaries[hero.facing][3];
        int min = 10000;
        int index = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject object = null;
        for (int i = 0; i < total; i++) {
            object = (GameObject) itemList.get(i);
            if (object.posX <= minX || object.posX >= maxX || object.posY <= minY || object.posY >= maxY) {
                continue;
            }
            if (object.kind == 0 && object.speed == hero.speed) {
                continue;
            }
            if (object.kind == 10 || object.kind == 11 || object.kind == 12) {
                continue;
            }
            if (isPvpMode() && (Config3.mapId != 0 && Config3.mapId != 201
                    && Config3.mapId != 70 && Config3.mapId != 80)) {
                if (!Config3.arenaMode) {
                    if (GameObject.isFlying() || object.kind == 126 || object.kind == 2) {
                        continue;
                    }
                    if (object.kind == 0) {
                        continue;
                    }
                }
            }
            if (object.isBlocked() && (object.getWeight() == 1 || object.getWeight() == 5 || object.getWeight() == 8)) {
                continue;
            }
            if (!object.canSave()) {
                continue;
            }
            if ((object.isPaused() || object.isSelected()) && Distance.between(object,
                    (GameObject) hero) < 32) {
                continue;
            }
            if (object.getWeight() == 8) {
                continue;
            }
            if (isPvpMode() && (object.getWeight() == 3 || object.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            if (!hero.busy && game.particleManager.toggles[0] && !Config3.peaceMode && autoAttack) {
                if (object.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            if (targetMode == 1) {
                if (object.kind != 0 || object.isLocked() && !object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (object.kind == 0 && object.getTarget() == hero.targetId || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else if (targetMode == 4) {
                if (object.kind == 0 && object.getRank() == hero.rank || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else {
                alertList.add(object);
            }
            int dx = MathUtil.abs(hero.posX - object.posX);
            int dy = MathUtil.abs(hero.posY - object.posY);
            int dist = dx + dy;
            if (object.kind == 3 || object.kind == 4) {
                dist <<= 1;
            }
            if (dist < min) {
                min = dist;
                index = i;
            }
        }
        if (index == -1) {
            return null;
        }
        if (selectedUnit == null && index < itemList.size()) {
            return (GameObject) itemList.get(index);
        }
        if (!((Canvas) game.instance).hasPointerEvents() && index < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(index);
            }
        }
        if (MathUtil.distance(hero.posX, hero.posY, selectedUnit.posX, selectedUnit.posY)
                > game.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Same as findNearestTargetExcludingType8, but without skipping paused or selected objects
     * near the hero.
     */
    private GameObject findNearestTargetLoose() {
        int minX = hero.posX + boundaries[hero.facing][0];
        int maxX = hero.posX + boundaries[hero.facing][1];
        int minY = hero.posY + boundaries[hero.facing][2];
        int maxY = hero.posY + boundaries[hero.facing][3];
        int min = 10000;
        int index = -1;
        alertList.clear();
        int total = itemList.size();
        GameObject object = null;
        for (int i = 0; i < total; i++) {
            object = (GameObject) itemList.get(i);
            if (object.posX <= minX || object.posX >= maxX || object.posY <= minY || object.posY >= maxY) {
                continue;
            }
            if (object.kind == 0 && object.speed == hero.speed) {
                continue;
            }
            if (object.kind == 10 || object.kind == 11 || object.kind == 12) {
                continue;
            }
            if (isPvpMode() && (Config3.mapId != 0 && Config3.mapId != 201
                    && Config3.mapId != 70 && Config3.mapId != 80)) {
                if (!Config3.arenaMode) {
                    if (GameObject.isFlying() || object.kind == 126 || object.kind == 2) {
                        continue;
                    }
                    if (object.kind == 0) {
                        continue;
                    }
                }
            }
            if (object.isBlocked() && (object.getWeight() == 1 || object.getWeight() == 5 || object.getWeight() == 8)) {
                continue;
            }
            if (!object.canSave()) {
                continue;
            }
            if (object.getWeight() == 8) {
                continue;
            }
            if (isPvpMode() && (object.getWeight() == 3 || object.kind == 3
                    && BattleScreen.hasEnoughCount())) {
                continue;
            }
            if (!hero.busy && game.particleManager.toggles[0] && !Config3.peaceMode && autoAttack) {
                if (object.kind > 2 && BattleScreen.hasEnoughCount()) {
                    continue;
                }
            }
            if (targetMode == 1) {
                if (object.kind != 0 || object.isLocked() && !object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 2) {
                if (object.canMove()) {
                    alertList.add(object);
                } else {
                    continue;
                }
            } else if (targetMode == 3) {
                if (object.kind == 0 && object.getTarget() == hero.targetId || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else if (targetMode == 4) {
                if (object.kind == 0 && object.getRank() == hero.rank || object.canMove()) {
                    continue;
                }
                alertList.add(object);
            } else {
                alertList.add(object);
            }
            int dx = MathUtil.abs(hero.posX - object.posX);
            int dy = MathUtil.abs(hero.posY - object.posY);
            int dist = dx + dy;
            if (object.kind == 3 || object.kind == 4) {
                dist <<= 1;
            }
            if (dist < min) {
                min = dist;
                index = i;
            }
        }
        if (index == -1) {
            return null;
        }
        if (selectedUnit == null && index < itemList.size()) {
            return (GameObject) itemList.get(index);
        }
        if (!((Canvas) game.instance).hasPointerEvents() && index < itemList.size()) {
            if (alertList.contains(selectedUnit)) {
                return selectedUnit;
            } else {
                return (GameObject) itemList.get(index);
            }
        }
        if (MathUtil.distance(hero.posX, hero.posY, selectedUnit.posX, selectedUnit.posY)
                > game.screenWidth / 2) {
            selectedUnit = null;
        }
        return selectedUnit;
    }

    /**
     * Without gamePad, this relies on alertList as left by the most recent search. A kind-100 unit
     * never stays selected. If alertList is empty, the current selection is left as it is.
     */
    private void cycleTarget(boolean gamePad) {
        if (selectedUnit == null) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.kind == 100) {
                selectedUnit = null;
            }
            return;
        }
        // With a gamepad in PvP targeting mode 1, an unlocked selection is first replaced by a
        // fresh search. A locked result is kept as it is.
        if (gamePad && !selectedUnit.isLocked()
                && isPvpMode()
                && targetMode == 1) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.isLocked()) {
                return;
            }
        }
        // indexOf gives -1 for a unit that is not in the list, so the increment lands on 0 and the
        // cycle restarts at the first candidate.
        int idx = alertList.indexOf(selectedUnit);
        idx++;
        if (idx >= alertList.size() || idx < 0) {
            idx = 0;
        }
        if (alertList.size() > 0) {
            selectedUnit = (GameObject) alertList.get(idx);
        }
        if (selectedUnit != null && selectedUnit.kind == 100) {
            selectedUnit = null;
        }
    }

    /**
     * An empty message is ignored, and msg must not be null. Any pending bubble on obj is
     * replaced. The new bubble sits getScore() above the object's position.
     */
    public static void showFloatingText(GameObject obj, String msg, int color) {
        if (msg.equals("")) {
            return;
        }
        obj.pendingEvent = new Bubble(color, msg, 1);
        obj.pendingEvent.setPosition(obj.posX, obj.posY - obj.getScore());
    }

    private void clearCancelledTarget() {
        if (cursorSlot == 17 && hero.targetCancelled) {
            selectedUnit = null;
        }
    }

    /**
     * Returns at most one element, the first kind-1 object in itemList, or an empty list if there
     * is none.
     */
    private ObjectList collectSpawnTargets() {
        ObjectList oList = new ObjectList();
        for (int i = 0; i < itemList.size(); i++) {
            GameObject apply = (GameObject) itemList.get(i);
            if (apply.kind == 1) {
                oList.add(apply);
                break;
            }
        }
        return oList;
    }

    public final void handleInput() {
        chooseTarget();
        // Recomputed each frame. While the pointer rests on the toggle icon, it keeps the general
        // touch handlers below from also acting on that tap.
        keysavejoybut = false;
        if (game.dialog == null && game.isPointerIn(iconX, iconY, ScaledGraphics.imageWidth(buttonIcons[0]), ScaledGraphics.imageHeight(buttonIcons[0]), 0)
                && game.isPointerStill() && !Config3.isBusy()) {
            keysavejoybut = true;
            if (!game.effectManager.active && game.dialog == null
                    && game.spriteManager.loading == false
                    && game.pointerReleased[0] && game.pointerHeld[0]) {
                // Toggling is ignored while the hero's weight is 3.
                if (hero.getWeight() != 3) {
                    game.particleManager.toggle();
                }
            }
        }
        // A tap in the 35x35 region at the top-left corner opens the action bar.
        if (game.isPointerIn(0, 0, 35, 35, 0) && !Config3.isBusy() && game.pointerReleased[0] && game.pointerHeld[0]) {
            actionBar.activate();
        }
        // Release buttons: 0 closes the box, 1 sends the typed text and 2 deletes one character.
        // Each branch clears pointerHeld[0], so the same press is not handled again next frame.
        if (autoFight && game.hasPointer && game.pointerHeld[0]) {
            switch (game.getReleaseButton()) {
                case 0:
                    game.closeKeyboard();
                    game.clearKeyboard();
                    autoFight = false;
                    game.pointerHeld[0] = false;
                    return;
                case 1:
                    // The text is read before the box is cleared, so the message sent is the one
                    // that was typed.
                    String msg = battleSkills.text;
                    battleSkills.setText("");
                    sendChatMessage(msg);
                    game.pointerHeld[0] = false;
                    return;
                case 2:
                    battleSkills.backspace();
                    game.pointerHeld[0] = false;
                    return;
            }
        }
        if (autoMove && game.hasPointer && game.pointerHeld[0]) {
            switch (game.getReleaseButton()) {
                case 0:
                    game.closeKeyboard();
                    game.clearKeyboard();
                    autoMove = false;
                    game.pointerHeld[0] = false;
                    return;
                case 1:
                    String msg = attackQueue.text;
                    attackQueue.setText("");
                    sendChatMessage(msg);
                    game.pointerHeld[0] = false;
                    return;
                case 2:
                    attackQueue.backspace();
                    game.pointerHeld[0] = false;
                    return;
            }
        }
        if (autoFight && game.hasPointer) {
            if (game.pointerHeld[0]) {
                // A tap above the box closes it and discards its text. While either box is open,
                // the frame ends here, before any key handling.
                if (game.pointerY[0] < battleSkills.top) {
                    autoFight = false;
                    battleSkills.setText("");
                    game.pointerHeld[0] = false;
                }
            }
            return;
        } else if (autoMove && game.hasPointer) {
            if (game.pointerHeld[0]) {
                if (game.pointerY[0] < attackQueue.top) {
                    autoMove = false;
                    attackQueue.setText("");
                    game.pointerHeld[0] = false;
                }
            }
            return;
        }
        else {
            if (!keysavejoybut) {
                handleTouch();
                if (((Canvas) game.instance).hasPointerEvents() && !hasTarget) {
                    handleTouchInput();
                }
            }
            if (!GameUtil.lowDetail && !game.hasPointer) {
                // Only the first consumed key is handled per frame. Full-detail input without a
                // pointer uses dirXs, where index 2 acts on the target. Low-detail input uses
                // dirYs, where index 0 does.
                for (int i = 0; i < dirXs.length; i++) {
                    if (game.consumeKey(dirXs[i])) {
                        if (hero.actionState == 3 || (selectedUnit != null && selectedUnit.canMove() && i == 2)) {
                            activateTarget();
                        } else {
                            handleSlotTap(i);
                        }
                        break;
                    }
                }
            } else if (GameUtil.lowDetail) {
                for (int i = 0; i < dirYs.length; i++) {
                    if (game.consumeKey(dirYs[i])) {
                        if (hero.actionState == 3 || (selectedUnit != null && selectedUnit.canMove() && i == 0)) {
                            activateTarget();
                        } else {
                            handleSlotTap(i);
                        }
                        break;
                    }
                }
            }
        }
        if (game.consumeKey(11)) {
            game.particleManager.toggle();
        } else {
            // A focusIndex of -1, set by reset, keeps GameUtil.update() from running.
            if (canAttack && focusIndex != -1) {
                GameUtil.update();
            }
            if (hero.actionState != 3 && (canAttack || canFlee) && !hero.busy
                    && Config3.mapId != 0 && Config3.mapId != 201
                    && Config3.mapId != 70 && Config3.mapId != 80
                    && !Config3.arenaMode) {
                // Keys 7 and 9 are cleared after use, so each fires once per press.
                if (game.keyJustPressed[7]) {
                    game.keyJustPressed[7] = false;
                    activateTarget();
                }
                if (game.keyJustPressed[9]) {
                    game.keyJustPressed[9] = false;
                    activateTarget();
                }
            }
            // || stops at the first call that returns true, so at most one of keys 2, 4, 6 and 8
            // is consumed per frame. moveByKeys is skipped on any frame where one of them was
            // consumed.
            if (game.effectManager.active) {
                game.keyJustPressed[5] = false;
            } else if (game.consumeKey(2) || game.consumeKey(4) ||
                    game.consumeKey(6) || game.consumeKey(8)) {
                // a direction key was consumed; no key-based movement this frame
            } else if (hero.actionState == 1
                    || hero.actionState == 0
                    || hero.actionState == 4) {
                moveByKeys();
            }
        }
    }

    /**
     * Always reports false.
     */
    public static boolean isPaused() {
        return false;
    }

    /**
     * Clears the dialog and focus state and empties the pending sends.
     */
    public final void reset() {
        game.clearDialog();
        focusIndex = -1;
        focusDeadline = 0L;
        ServerSender.getInstance().clear();
    }

    private void activateTarget() {
        // In action state 3, nothing happens unless actionOverride is set.
        if (hero.actionState == 3 && !actionOverride) {
            return;
        }
        hero.pendingAction = null;
        // A target of kind above 2 always ends here. A request goes out only while
        // hasEnoughCount() is false.
        if (selectedUnit != null && selectedUnit.kind > 2) {
            if (!BattleScreen.hasEnoughCount()) {
                ServerSender.getInstance().sendFlagInt(selectedUnit.speed);
            }
            return;
        }
        if (selectedUnit == null || selectedUnit.kind != 1) {
        } else {
            chatMessages.clear();
            // This slot branch runs only with a pointer. Without one, a kind-1 target goes on to
            // the vendor handling below.
            if (game.hasPointer) {
                for (int i = 0; i < BattleScreen.slots.length; i++) {
                    if (BattleScreen.slots[i] != null) {
                        if (BattleScreen.slots[i].mode == 1) {
                            SaveData e = new SaveData();
                            // Slot indices are stored offset by 4, so slot 2 is stored as 6.
                            // Low-detail mode subtracts the 4 again, so handleSlotTap receives the
                            // raw index.
                            e.score = i + 4;
                            chatMessages.add(e);
                        }
                    }
                }
                if (chatMessages.size() != 0) {
                    if (chatMessages.size() == 1) {
                        SaveData j = (SaveData) chatMessages.get(0);
                        if (j != null) {
                            if (GameUtil.lowDetail) {
                                j.score = j.score - 4;
                            }
                            handleSlotTap(j.score);
                            return;
                        }
                    } else {
                        // With several ready slots, each call taps the next one. cursorFrame
                        // carries over between calls and wraps to 0 after the last entry.
                        SaveData j = (SaveData) chatMessages.get(this.cursorFrame);
                        if (j != null) {
                            if (GameUtil.lowDetail) {
                                j.score = j.score - 4;
                            }
                            handleSlotTap(j.score);
                            this.cursorFrame++;
                            if (cursorFrame > chatMessages.size() - 1) {
                                cursorFrame = 0;
                            }
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        }
        if (selectedUnit != null) {
            if (!selectedUnit.isVendor()) {
            } else {
                // An empty description or title triggers a request to the server by the group id
                // instead of opening a menu.
                if (selectedUnit.getDescription().equals("")
                        || selectedUnit.getTitle().equals("")) {
                    ServerSender.getInstance().sendIdRequest(selectedUnit.getGroup());
                } else if (selectedUnit != null && !selectedUnit.getDescription().equals("")) {
                    hero.pendingAction = null;
                    // Only progress values 0, 1 and 2 open the menu; any other value sends the
                    // request again.
                    if (selectedUnit.getProgress() == 1
                            || selectedUnit.getProgress() == 2
                            || selectedUnit.getProgress() == 0) {
                        ObjectList localObjectList = new ObjectList();
                        SaveData localMarketSlot = new SaveData();
                        localMarketSlot.wins = selectedUnit.getGroup();
                        localMarketSlot.losses = selectedUnit.getLinkId();
                        localMarketSlot.maxCombo = selectedUnit.getProgress();
                        localMarketSlot.nameText = selectedUnit.getDescription();
                        UiLabel localGameScreen = new UiLabel(Strings.openLabel, this,
                                11, localMarketSlot);
                        // If the group id passes containsSkillId, the user chooses between View
                        // and Open; otherwise Open runs at once.
                        if (containsSkillId((short) selectedUnit.getGroup())) {
                            localObjectList.add(new UiLabel(Strings.viewLabel, this, 10));
                            localObjectList.add(localGameScreen);
                            game.effectManager.show(localObjectList, -1, -1,
                                    selectedUnit.getDescription(),
                                    selectedUnit.getLinkId());
                            game.clearDialog();
                        } else {
                            if (selectedUnit.getProgress() != 0) {
                                selectedUnit.getProgress();
                            }
                            localGameScreen.activate();
                        }
                    } else {
                        ServerSender.getInstance().sendIdRequest(selectedUnit.getGroup());
                    }
                }
            }
        }
    }

    private void confirmTarget() {
        if (selectedUnit != null) {
            if (selectedUnit.kind == 0) {
                ObjectList o = new ObjectList();
                o.add(new UiLabel(Strings.playerMenuLabels[0], 19));
                o.add(new UiLabel(Strings.playerMenuLabels[1], 16));
                o.add(new UiLabel(Strings.playerMenuLabels[2], 15));
                o.add(new UiLabel(Strings.playerMenuLabels[3], 22));
                o.add(new UiLabel(Strings.playerMenuLabels[4], 23));
                // The invite entry is added only when the hero is in a party and the target's
                // party id is -1.
                if (hero.hasParty() && selectedUnit.getPartyId() == -1) {
                    o.add(new UiLabel(Strings.inviteLabel, 24));
                }
                game.effectManager.show(o);
            } else {
                game.keyJustPressed[5] = false;
            }
        } else {
            // With no target at all, the button falls through to the mount prompt.
            showMountPrompt();
        }
    }

    private static void showMountPrompt() {
        // Shown only while mountId is not -1. The yes option carries action 21.
        if (hero.mountId != -1) {
            game.showYesNo("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                    new UiLabel("C\u00f3", 21));
        }
    }

    private static void showTradeCancelPrompt() {
        // The current dialog is cleared first, so this confirmation replaces it.
        game.clearDialog();
        game.showYesNo("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new UiLabel("C\u00f3", 108));
    }

    /**
     * Both offsets are reset to zero on every call, so once killCount runs out the translate is
     * (0, 0). Above 100 only the second offset jitters. Reaching 101 sets the count to 0, and the
     * decrement then leaves -1, which ends it. For example, 103 gives three frames: 103, 102 and
     * 101. From 1 to 100 both offsets jitter and the count drops by one per call.
     */
    private static void rollRandomState(ScaledGraphics g) {
        levelCap = 0;
        pulseC = 0;
        if (killCount > 0) {
            if (killCount > 100) {
                pulseC = RandomUtil.nextInt(3);
                if (killCount == 101) {
                    killCount = 0;
                }
            } else {
                pulseC = RandomUtil.nextInt(3);
                levelCap = RandomUtil.range(0, 2);
            }
            killCount--;
        }
        g.translate(levelCap, pulseC);
    }

    public static void drawLabel(ScaledGraphics g, String text, int x, int y, int align, Fonts font) {
        // The shadow is drawn first, one pixel right and down, so the main text covers it.
        Fonts.shadow.drawString(g, text, x + 1, y + 1, align, true);
        font.drawString(g, text, x, y, align, true);
    }

    public static void drawLabelWithFlag(ScaledGraphics g, String text, int x, int y, int align, Fonts font, boolean flag) {
        Fonts.shadow.drawString(g, text, x + 1, y + 1, align, flag);
        font.drawString(g, text, x, y, align, flag);
    }

}
