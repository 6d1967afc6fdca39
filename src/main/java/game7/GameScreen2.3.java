/*
 * Picks a target unit, routes player input and offers small drawing helpers for the game screen.
 * handleKeyPress runs one input pass: it feeds touches, soft keys and direction keys to the chat
 * and queue boxes, to button taps, to interact and to movement, in a fixed order with early
 * returns. The target searches scan boardUnits inside a box around the player and filter them by
 * status, map, dialogType and energy. Each search refills candidateList and keeps or replaces
 * selectedUnit, and selectNextObject then cycles through whatever list the last search left.
 * interact acts on selectedUnit, and static helpers draw shadowed text, shake the graphics during
 * a countdown and read per-id flags from three string tables.
 */
package game7;

import javax.microedition.lcdui.Image;

import lib.Canvas;

/**
 * Implements ActionHandler so that interact can pass this screen as the handler of the MenuButtons
 * it builds.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String statusText;
    public int counter;
    public int timer;
    public int mode;
    public int phase;
    public int state;
    public static int globalCounter;
    /**
     * Units scanned by every target search; the nearest match is found by its index in this list.
     */
    public ObjectList boardUnits = new ObjectList();
    public static ObjectList bullets;
    public boolean awaitingInput;
    public static ObjectList sharedList;
    public int offsetX;
    public int offsetY;
    public static String[] textLines;
    public static byte screenState;
    public static int lastX;
    public static int lastY;
    public static int lastStep;
    public ObjectList messages = new ObjectList();
    public PacketSender hud = PacketSender.getInstance();
    public String[] labels;
    public int[] attack;
    public static Image backImage;
    /**
     * While true, the chat box owns the pointer and handleKeyPress returns before any gameplay
     * input is handled.
     */
    public boolean busy = false;
    /**
     * Plays the same role as busy, but for the attackQueue box.
     */
    public boolean dirtyFlag;
    public Button chatBox = new Button();
    public Button attackQueue = new Button();
    public static Image[] imgButtons;
    public static Image imgboxAndLog;
    public static Image imgTDArmor;
    public static Image imgLeftPan;
    public static Image imgRightPan;
    public static Image coinIcon;
    public static Image colorImage;
    /**
     * At -1, handleKeyPress skips Utils.update; openHelp resets it to -1.
     */
    public int lastSelectedIndex;
    /**
     * Set for one pass when the pointer starts on the first button image, so the touch handlers
     * are skipped for that pass.
     */
    private boolean flagToggle;
    public static long actionDeadline;
    /**
     * The current target; the searches, selectNextObject, clearSelectionIfLocked and interact all
     * read or replace it.
     */
    public GameObject selectedUnit;
    /**
     * Chooses the extra filter used by the target searches: 1, 2, 3 and 4 each apply their own
     * rule, and any other value adds no filter.
     */
    public static byte dialogType;
    public static boolean allowOwnerAction;
    public static HashStore ai;
    public static HashStore menuTextsB;
    public static HashStore menuTextsC;
    public MenuButton btnB;
    public static int hudState;
    public static int bottomY;
    public static int buttonY;
    public boolean hasTarget;
    /**
     * Each row holds four offsets added to the player position, in the order left, right, top and
     * bottom; player.rangeIndex picks the row.
     */
    public static int[][] bounds;
    /**
     * Refilled by each target search with every unit that passes the filters, in boardUnits order,
     * and read by selectNextObject to cycle targets.
     */
    public ObjectList candidateList;
    /**
     * Key codes checked when there is no pointer and no low-quality mode; a code's position is the
     * index passed to handleTap.
     */
    public int[] coordsX;
    /**
     * Key codes checked in low-quality mode, indexed the same way as coordsX.
     */
    public int[] coordsY;
    public static boolean canMove;
    public static boolean canUseItem;
    /**
     * Rebuilt by interact with one entry per active slot; actionIndex walks it round-robin across
     * calls.
     */
    public ObjectList actionList;
    public int actionIndex;
    public static int gainedGold;
    public static int lostHp;
    /**
     * Countdown that drives the shake in writeRandomState; gainedGold and lostHp hold that shake's
     * x and y offsets.
     */
    public static int lostMp;
    public static int[] chatOffsetY;
    public short mapMode;
    public static BattleScreen player;
    public boolean actionDone;

    // Returns 2, 1 or 0 depending on which table holds a flag for the id, or -1 if none applies.
    public static int readFlag(int id) {
        // Keys are the decimal text of id. All three tables are read before any test, so each must
        // be non-null or the lookup throws NullPointerException.
        String textC = (String) menuTextsC.get(id + "");
        String textB = (String) menuTextsB.get(id + "");
        String textA = (String) ai.get(id + "");
        // Table C counts only when its value parses to exactly 1. Any other value, including text
        // that fails to parse, falls through to the B check.
        if (textC != null) {
            int value = 0;

            try {
                value = Integer.parseInt(textC);
            } catch (Exception e) {
                value = -1;
            }

            if (value == 1) {
                return 2;
            }
        }

        // B and A use the opposite test. A stored value other than 1, or unparsable text read as
        // -1, returns that table's code, while a stored 1 falls through. For example, C "0", B "1"
        // and A "7" give 0.
        if (textB != null) {
            int value;
            try {
                value = Integer.parseInt(textB);
            } catch (Exception e) {
                value = -1;
            }

            if (value != 1) {
                return 1;
            }
        }

        if (textA != null) {
            int value;
            try {
                value = Integer.parseInt(textA);
            } catch (Exception e) {
                value = -1;
            }

            if (value != 1) {
                return 0;
            }
        }

        // Also reached when none of the tables has an entry for the id.
        return -1;
    }

    /**
     * True only when the player is not locked, sprites.flags[0] is set, Collision is not frozen
     * and actionDone is set; the search filters get stricter while it holds.
     */
    private boolean isRestricted() {
        return !player.locked && (GameCanvas.sprites.flags[0] && !Collision.frozen) && actionDone;
    }

    /**
     * Finds the closest unit that passes the filters and also gathers every such unit into
     * candidateList, then decides whether to keep the current selectedUnit.
     */
    private GameObject findNearestObject() {
        // The box bounds are exclusive, so a unit sitting exactly on an edge is outside it.
        int left = player.posX + bounds[player.rangeIndex][0];
        int right = player.posX + bounds[player.rangeIndex][1];
        int top = player.posY + bounds[player.rangeIndex][2];
        int bottom = player.posY + bounds[player.rangeIndex][3];
        // Because bestDist starts at 10000, a unit with a weighted distance of 10000 or more can
        // still join candidateList but never becomes the nearest.
        int bestDist = 10000;
        int bestIndex = -1;
        this.candidateList.clear();
        int count = this.boardUnits.size();
        GameObject unit = null;
        for (int index = 0; index < count; index++) {
            // A unit must be inside the box, must not be a direction-0 unit with the player's
            // speed, must not have direction 10 to 12, and must be visible. Statuses 1, 5 and 8
            // are rejected, and a moving or attacking unit needs a Distance.between of at least
            // 32. While isRestricted holds on other maps, event-active units and directions 126, 2
            // and 0 are also dropped. The last term applies the dialogType rule: 2 keeps only
            // NPCs, and 3 and 4 drop NPCs and players sharing the player's clan or party.
            if ((unit = (GameObject) this.boardUnits.get(index)).posX > left && unit.posX < right && unit.posY > top && unit.posY < bottom
                    && (unit.direction != 0 || unit.speed != player.speed) && unit.direction != 10 && unit.direction != 11 && unit.direction != 12
                    && (!this.isRestricted()
                    || Collision.mapId == 0 || Collision.mapId == 201 || Collision.mapId == 70 || Collision.mapId == 80 || Collision.inArena
                    || !GameObject.isEventActive() && unit.direction != 126 && unit.direction != 2 && unit.direction != 0)
                    && (!unit.hasStatus() || unit.getStatus() != 1 && unit.getStatus() != 5 && unit.getStatus() != 8) && unit.isVisible()
                    && (!unit.isMoving() && !unit.isAttacking() || Distance.between(unit, player) >= 32)
                    && (!this.isRestricted() || unit.getStatus() != 3 && (unit.direction != 3 || !BattleScreen.hasEnoughEnergy()))
                    && (player.locked || !GameCanvas.sprites.flags[0] || Collision.frozen || !this.actionDone || unit.direction <= 2
                    || !BattleScreen.hasEnoughEnergy()) && (dialogType == 1
                    ? (unit.direction != 0 || unit.isFriendly() && !unit.isNpc()) && (unit.direction == 1 || unit.direction != 0 || unit.isFriendly())
                    : dialogType == 2 ? unit.isNpc()
                    : dialogType == 3 ? (unit.direction != 0 || unit.getClanId() != player.clanId) && !unit.isNpc()
                    : dialogType != 4 || (unit.direction != 0 || unit.getPartyId() != player.partyId) && !unit.isNpc())) {
                this.candidateList.add(unit);
                // Uses Manhattan distance, doubled for directions 3 and 4. For example, an offset
                // of 10 by 5 scores 15, or 30 for a direction-3 unit.
                int dist = MathUtil.abs(player.posX - unit.posX) + MathUtil.abs(player.posY - unit.posY);
                if (unit.direction == 3 || unit.direction == 4) {
                    dist <<= 1;
                }
                // The test is strict, so on a tie the unit earlier in boardUnits wins.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = index;
                }
            }
        }
        if (bestIndex == -1) {
            return null;
        }
        // With nothing selected, the nearest unit is returned without being stored; the caller
        // decides whether to keep it.
        if (this.selectedUnit == null && bestIndex < this.boardUnits.size()) {
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        // Without pointer events, the current target survives only while it is still in
        // candidateList; otherwise the nearest unit replaces it.
        if (!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.boardUnits.size()) {
            if (this.candidateList.contains(this.selectedUnit)) {
                return this.selectedUnit;
            }
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        // With pointer events, the current target is kept even if it failed the filters. It is
        // dropped, and the field cleared, only once MathUtil.distance to it exceeds half the
        // screen width.
        if (MathUtil.distance(player.posX, player.posY, this.selectedUnit.posX, this.selectedUnit.posY) > GameCanvas.screenWidth / 2) {
            this.selectedUnit = null;
        }
        return this.selectedUnit;
    }

    /**
     * Same search as findNearestObject, but it also rejects any unit whose getStatus() is 8
     * without first asking hasStatus. selectNextObject uses this version.
     */
    private GameObject findNearestObjectSkipType8() {
        int left = player.posX + bounds[player.rangeIndex][0];
        int right = player.posX + bounds[player.rangeIndex][1];
        int top = player.posY + bounds[player.rangeIndex][2];
        int bottom = player.posY + bounds[player.rangeIndex][3];
        int bestDist = 10000;
        int bestIndex = -1;
        this.candidateList.clear();
        int count = this.boardUnits.size();
        GameObject unit = null;
        for (int index = 0; index < count; index++) {
            if ((unit = (GameObject) this.boardUnits.get(index)).posX > left && unit.posX < right && unit.posY > top && unit.posY < bottom
                    && (unit.direction != 0 || unit.speed != player.speed) && unit.direction != 10 && unit.direction != 11 && unit.direction != 12
                    && (!this.isRestricted()
                    || Collision.mapId == 0 || Collision.mapId == 201 || Collision.mapId == 70 || Collision.mapId == 80 || Collision.inArena
                    || !GameObject.isEventActive() && unit.direction != 126 && unit.direction != 2 && unit.direction != 0)
                    && (!unit.hasStatus() || unit.getStatus() != 1 && unit.getStatus() != 5 && unit.getStatus() != 8) && unit.isVisible()
                    && (!unit.isMoving() && !unit.isAttacking() || Distance.between(unit, player) >= 32) && unit.getStatus() != 8
                    && (!this.isRestricted() || unit.getStatus() != 3 && (unit.direction != 3 || !BattleScreen.hasEnoughEnergy()))
                    && (player.locked || !GameCanvas.sprites.flags[0] || Collision.frozen || !this.actionDone || unit.direction <= 2
                    || !BattleScreen.hasEnoughEnergy()) && (dialogType == 1
                    ? (unit.direction != 0 || unit.isFriendly() && !unit.isNpc()) && (unit.direction == 1 || unit.direction != 0 || unit.isFriendly())
                    : dialogType == 2 ? unit.isNpc()
                    : dialogType == 3 ? (unit.direction != 0 || unit.getClanId() != player.clanId) && !unit.isNpc()
                    : dialogType != 4 || (unit.direction != 0 || unit.getPartyId() != player.partyId) && !unit.isNpc())) {
                this.candidateList.add(unit);
                int dist = MathUtil.abs(player.posX - unit.posX) + MathUtil.abs(player.posY - unit.posY);
                if (unit.direction == 3 || unit.direction == 4) {
                    dist <<= 1;
                }
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = index;
                }
            }
        }
        if (bestIndex == -1) {
            return null;
        }
        if (this.selectedUnit == null && bestIndex < this.boardUnits.size()) {
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        if (!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.boardUnits.size()) {
            if (this.candidateList.contains(this.selectedUnit)) {
                return this.selectedUnit;
            }
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        if (MathUtil.distance(player.posX, player.posY, this.selectedUnit.posX, this.selectedUnit.posY) > GameCanvas.screenWidth / 2) {
            this.selectedUnit = null;
        }
        return this.selectedUnit;
    }

    /**
     * Keeps the unconditional status-8 test but drops the moving or attacking distance test, so
     * such units close to the player stay eligible.
     */
    private GameObject findNearestObjectSkipType8Alt() {
        int left = player.posX + bounds[player.rangeIndex][0];
        int right = player.posX + bounds[player.rangeIndex][1];
        int top = player.posY + bounds[player.rangeIndex][2];
        int bottom = player.posY + bounds[player.rangeIndex][3];
        int bestDist = 10000;
        int bestIndex = -1;
        this.candidateList.clear();
        int count = this.boardUnits.size();
        GameObject unit = null;
        for (int index = 0; index < count; index++) {
            if ((unit = (GameObject) this.boardUnits.get(index)).posX > left && unit.posX < right && unit.posY > top && unit.posY < bottom
                    && (unit.direction != 0 || unit.speed != player.speed) && unit.direction != 10 && unit.direction != 11 && unit.direction != 12
                    && (!this.isRestricted()
                    || Collision.mapId == 0 || Collision.mapId == 201 || Collision.mapId == 70 || Collision.mapId == 80 || Collision.inArena
                    || !GameObject.isEventActive() && unit.direction != 126 && unit.direction != 2 && unit.direction != 0)
                    && (!unit.hasStatus() || unit.getStatus() != 1 && unit.getStatus() != 5 && unit.getStatus() != 8) && unit.isVisible()
                    && unit.getStatus() != 8
                    && (!this.isRestricted() || unit.getStatus() != 3 && (unit.direction != 3 || !BattleScreen.hasEnoughEnergy()))
                    && (player.locked || !GameCanvas.sprites.flags[0] || Collision.frozen || !this.actionDone || unit.direction <= 2
                    || !BattleScreen.hasEnoughEnergy()) && (dialogType == 1
                    ? (unit.direction != 0 || unit.isFriendly() && !unit.isNpc()) && (unit.direction == 1 || unit.direction != 0 || unit.isFriendly())
                    : dialogType == 2 ? unit.isNpc()
                    : dialogType == 3 ? (unit.direction != 0 || unit.getClanId() != player.clanId) && !unit.isNpc()
                    : dialogType != 4 || (unit.direction != 0 || unit.getPartyId() != player.partyId) && !unit.isNpc())) {
                this.candidateList.add(unit);
                int dist = MathUtil.abs(player.posX - unit.posX) + MathUtil.abs(player.posY - unit.posY);
                if (unit.direction == 3 || unit.direction == 4) {
                    dist <<= 1;
                }
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = index;
                }
            }
        }
        if (bestIndex == -1) {
            return null;
        }
        if (this.selectedUnit == null && bestIndex < this.boardUnits.size()) {
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        if (!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.boardUnits.size()) {
            if (this.candidateList.contains(this.selectedUnit)) {
                return this.selectedUnit;
            }
            return (GameObject) this.boardUnits.get(bestIndex);
        }
        if (MathUtil.distance(player.posX, player.posY, this.selectedUnit.posX, this.selectedUnit.posY) > GameCanvas.screenWidth / 2) {
            this.selectedUnit = null;
        }
        return this.selectedUnit;
    }

    /**
     * Selects the nearest unit when nothing is selected; otherwise it steps to the next entry of
     * candidateList, wrapping to the start.
     */
    private void selectNextObject(boolean reset) {
        int next = 0;
        if (this.selectedUnit == null) {
            this.selectedUnit = this.findNearestObjectSkipType8();
            // A unit with direction 100 is never left selected.
            if (this.selectedUnit != null && this.selectedUnit.direction == 100) {
                this.selectedUnit = null;
            }
            return;
        }

        // With reset, a non-friendly target under isRestricted in dialogType 1 triggers a fresh
        // search. If that search yields a friendly unit it is kept; otherwise cycling continues
        // from the new list.
        if (reset && !this.selectedUnit.isFriendly() && this.isRestricted() && dialogType == 1) {
            this.selectedUnit = this.findNearestObjectSkipType8();
            if (this.selectedUnit != null && this.selectedUnit.isFriendly()) {
                return;
            }
        }
        // indexOf gives -1 when the target is not in the list, so next becomes 0. With 3
        // candidates and the target at index 2, next is 3 and wraps to 0.
        int current = this.candidateList.indexOf(this.selectedUnit);
        next = current + 1;
        if (next >= this.candidateList.size() || next < 0) {
            next = 0;
        }
        // An empty candidateList leaves the selection unchanged apart from the direction-100
        // check.
        if (this.candidateList.size() > 0) {
            this.selectedUnit = (GameObject) this.candidateList.get(next);
        }
        if (this.selectedUnit != null && this.selectedUnit.direction == 100) {
            this.selectedUnit = null;
        }
    }

    /**
     * Attaches a Tooltip above the object, using posY minus its height as the top; empty text
     * shows nothing, and null text throws on equals.
     */
    public static void showBubble(GameObject go, String text, int i) {
        if (text.equals(""))
            return;
        // Replaces any handler the object already had.
        go.handler = new Tooltip(i, text, 1);
        go.handler.setPosition(go.posX, go.posY - go.getHeight());
    }

    private void clearSelectionIfLocked() {
        // In map mode 17, a player in combat loses the target.
        if (this.mapMode == 17 && player.inCombat) {
            this.selectedUnit = null;
        }
    }

    /**
     * Returns a list holding at most one unit: the first with direction 1 in boardUnits, or none.
     */
    private ObjectList collectSpecialUnits() {
        ObjectList result = new ObjectList();
        GameObject unit = null;
        for (int i = 0; i < this.boardUnits.size(); i++) {
            if ((unit = (GameObject) this.boardUnits.get(i)).direction == 1) {
                result.add(unit);
                return result;
            }
        }
        return result;
    }

    public final void handleKeyPress() {
        // The AI update runs first on every pass, before any early return below.
        this.updateAi();

        // flagToggle is recomputed each pass, so it only blocks touch handling for the pass in
        // which it was set.
        this.flagToggle = false;
        // Tests whether the pointer lies on the first button image at bottomY and buttonY, with no
        // overlay open and no block in Collision.
        if (GameCanvas.overlay == null && GameCanvas.isPointerInArea(bottomY, buttonY, ScaledGraphics.getImageWidth(imgButtons[0]), ScaledGraphics
                .getImageHeight(imgButtons[0]), 0) && GameCanvas.isPointerNearStart() && !Collision.isBlocked()) {
            this.flagToggle = true;
            // The sprites view opens only on a completed tap, with no effects, overlay or
            // particles showing, and the player's status not 3.
            if (!GameCanvas.effects.visible && GameCanvas.overlay == null && !GameCanvas.particles.active && GameCanvas.pointerReleasedFlags[0]
                    && GameCanvas.pointerHeld[0] && player.getStatus() != 3) {
                GameCanvas.sprites.open();
            }
        }

        // A tap in the 35 by 35 top-left corner activates btnB.
        if (GameCanvas.isPointerInArea(0, 0, 35, 35, 0) && !Collision.isBlocked() && GameCanvas.pointerReleasedFlags[0] && GameCanvas.pointerHeld[0]) {
            this.btnB.activate();
        }
        // While the chat box is open, its buttons act: 0 closes it, 1 sends its text through
        // sendChat after clearing it, and 2 deletes a character. Each case then consumes the
        // pointer and returns.
        if (this.busy && GameCanvas.pointerEnabled && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getTouchedButton()) {
                case 0:
                    GameCanvas.clearKeysHeld();
                    GameCanvas.clearPointerState();
                    this.busy = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    String chatText = this.chatBox.text;
                    this.chatBox.setText("");
                    this.sendChat(chatText);
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 2:
                    this.chatBox.backspace();
                    GameCanvas.pointerHeld[0] = false;
                    return;
                default:
                    break;
            }
        }
        // Gives the attackQueue box the same three buttons; its text is also sent through
        // sendChat.
        if (this.dirtyFlag && GameCanvas.pointerEnabled && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getTouchedButton()) {
                case 0:
                    GameCanvas.clearKeysHeld();
                    GameCanvas.clearPointerState();
                    this.dirtyFlag = false;
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 1:
                    String queueText = this.attackQueue.text;
                    this.attackQueue.setText("");
                    this.sendChat(queueText);
                    GameCanvas.pointerHeld[0] = false;
                    return;
                case 2:
                    this.attackQueue.backspace();
                    GameCanvas.pointerHeld[0] = false;
                    return;
                default:
                    break;
            }
        }
        // A tap above the open box closes and clears it. The return blocks all later input while
        // the box is open, whether or not a tap happened.
        if (this.busy && GameCanvas.pointerEnabled) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.chatBox.top) {
                this.busy = false;
                this.chatBox.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        if (this.dirtyFlag && GameCanvas.pointerEnabled) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.attackQueue.top) {
                this.dirtyFlag = false;
                this.attackQueue.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        // Touch handlers are skipped in a pass where the button area took the pointer; the second
        // one also needs pointer events and no target.
        if (!this.flagToggle) {
            this.handleTouchInput();
            if (((Canvas) GameCanvas.instance).hasPointerEvents() && !this.hasTarget) {
                this.handleTouchInput2();
            }
        }
        int i;
        // Low-quality mode reads coordsY keys and the non-pointer mode reads coordsX keys. With
        // the pointer enabled and full quality, neither key loop runs.
        if (Utils.lowQuality || GameCanvas.pointerEnabled) {
            if (Utils.lowQuality) {
                for (i = 0; i < this.coordsY.length; i++) {
                    if (GameCanvas.consumeKey(this.coordsY[i])) {
                        // In stance 3, or when the target is an NPC and the key is index 0 here
                        // (index 2 for coordsX), the key calls interact instead of handleTap.
                        if (!(player.stance == 3) && !(this.selectedUnit != null && this.selectedUnit.isNpc() && i == 0)) {
                            this.handleTap(i);
                            break;
                        }
                        this.interact();
                        break;
                    }
                }
            }
        } else {
            for (i = 0; i < this.coordsX.length; i++) {
                if (GameCanvas.consumeKey(this.coordsX[i])) {
                    if (!(player.stance == 3) && !(this.selectedUnit != null && this.selectedUnit.isNpc() && i == 2)) {
                        this.handleTap(i);
                        break;
                    }
                    this.interact();
                    break;
                }
            }
        }
        // Key 11 opens the sprites view and ends the pass before the movement and interact keys
        // are read.
        if (GameCanvas.consumeKey(11)) {
            GameCanvas.sprites.open();
        } else {
            if (canMove && this.lastSelectedIndex != -1) {
                Utils.update();
            }

            // Keys 7 and 9 act as interact only when movement or item use is allowed and the
            // player is unlocked, not in stance 3, not on maps 0, 201, 70 or 80, and not in the
            // arena.
            if (player.stance != 3 && (canMove || canUseItem) && !player.locked && Collision.mapId != 0 && Collision.mapId != 201 && Collision.mapId != 70
                    && Collision.mapId != 80 && !Collision.inArena) {
                if (GameCanvas.keyPressed[7]) {
                    GameCanvas.keyPressed[7] = false;
                    this.interact();
                }

                if (GameCanvas.keyPressed[9]) {
                    GameCanvas.keyPressed[9] = false;
                    this.interact();
                }
            }

            // While effects are showing, key 5 is discarded and movement is not handled.
            if (GameCanvas.effects.visible) {
                GameCanvas.keyPressed[5] = false;
            } else {
                // The chain short-circuits, so at most one of keys 2, 4, 6 and 8 is consumed.
                // handleMovementInput runs only when none of them was consumed and the stance is
                // 0, 1 or 4.
                if (!GameCanvas.consumeKey(2) && !GameCanvas.consumeKey(4) && !GameCanvas.consumeKey(6) && !GameCanvas.consumeKey(8)) {
                    if (player.stance != 1 && player.stance != 0 && player.stance != 4) {
                        return;
                    }
                    this.handleMovementInput();
                }

            }
        }
    }


    /**
     * Always reports false.
     */
    public static boolean isBusy3() {
        return false;
    }


    /**
     * Closing the overlay and setting lastSelectedIndex to -1 also stops Utils.update in later
     * handleKeyPress passes; a ping is then sent.
     */
    public final void openHelp() {
        GameCanvas.closeOverlay();
        this.lastSelectedIndex = -1;
        actionDeadline = 0L;
        PacketSender.getInstance().sendPing();
    }

    private void interact() {
        // Stance 3 blocks interaction unless allowOwnerAction is set.
        if (player.stance == 3 && !allowOwnerAction) {
            return;
        }
        player.pendingAction = null;
        // A target with direction above 2 only sends a skill request with its speed, and only when
        // BattleScreen reports too little energy.
        if (this.selectedUnit != null && this.selectedUnit.direction > 2) {
            if (!BattleScreen.hasEnoughEnergy()) {
                PacketSender.getInstance().sendSkill(this.selectedUnit.speed);
            }
            return;
        }
        // For a direction-1 target with the pointer enabled, one ItemData is made per slot whose
        // state is 1. The slot's code is stored in cost as the slot index plus 4.
        if (this.selectedUnit != null && this.selectedUnit.direction == 1) {
            this.actionList.clear();
            if (GameCanvas.pointerEnabled) {
                for (int i = 0; i < BattleScreen.slots.length; i++) {
                    if (BattleScreen.slots[i] != null && BattleScreen.slots[i].state == 1) {
                        ItemData slotData = new ItemData();
                        // For example, if slots 0 and 2 are active, the codes are 4 and 6.
                        slotData.cost = i + 4;
                        this.actionList.add(slotData);
                    }
                }
                // With no active slot, nothing else happens.
                if (this.actionList.size() == 0) {
                    return;
                }
                if (this.actionList.size() == 1) {
                    ItemData only = (ItemData) this.actionList.get(0);
                    if (only != null) {
                        // Low-quality mode subtracts the 4 again, so handleTap gets the plain slot
                        // index. This changes only the entry in the freshly built list.
                        if (Utils.lowQuality) {
                            only.cost -= 4;
                        }
                        this.handleTap(only.cost);
                        return;
                    }
                } else {
                    // With several active slots, each call taps the next one: with codes 4 and 6,
                    // the first call taps 4 and moves actionIndex to 1, and the next taps 6 and
                    // wraps it to 0.
                    if (this.actionIndex >= this.actionList.size()) {
                        this.actionIndex = 0;
                    }
                    ItemData current = (ItemData) this.actionList.get(this.actionIndex);
                    if (current != null) {
                        if (Utils.lowQuality) {
                            current.cost -= 4;
                        }
                        this.handleTap(current.cost);
                        this.actionIndex++;
                        if (this.actionIndex > this.actionList.size() - 1) {
                            this.actionIndex = 0;
                        }
                        return;
                    }
                }
            }
        }
        // Reached for a direction-1 target without the pointer too, since that branch only acts
        // when the pointer is enabled.
        if (this.selectedUnit != null && this.selectedUnit.isInteractive()) {
            if (!this.selectedUnit.getName().equals("") && !this.selectedUnit.getTitle().equals("")) {
                if (this.selectedUnit != null && !this.selectedUnit.getName().equals("")) {
                    player.pendingAction = null;

                    // Kinds 0 to 2 get an open button (action 11) whose ItemData carries the
                    // target's id, icon, kind and name; other kinds send a plain request.
                    if (this.selectedUnit.getKind() == 1 || this.selectedUnit.getKind() == 2 || this.selectedUnit.getKind() == 0) {
                        ObjectList list = new ObjectList();
                        ItemData data = new ItemData();
                        data.power = this.selectedUnit.getId();
                        data.defense = this.selectedUnit.getIconId();
                        data.speed = this.selectedUnit.getKind();
                        data.name = this.selectedUnit.getName();

                        MenuButton button = new MenuButton(Strings.openLabel, this, 11, data);
                        // For a blocked id, a two-entry menu with confirm (action 10) and open is
                        // shown under the target's name and icon, and the overlay is closed.
                        if (containsBlockedId((short) this.selectedUnit.getId())) {
                            list.add(new MenuButton(Strings.confirmLabel, this, 10));
                            list.add(button);
                            GameCanvas.effects.show(list, -1, -1, this.selectedUnit.getName(), this.selectedUnit.getIconId());
                            GameCanvas.closeOverlay();
                            return;
                        }

                        if (this.selectedUnit.getKind() != 0) {
                            this.selectedUnit.getKind();
                        }

                        // Otherwise the open action fires at once, with no menu.
                        button.activate();
                        return;
                    }
                    PacketSender.getInstance().sendRequest(this.selectedUnit.getId());
                }
                return;
            }
            // A target missing its name or title only sends a request for its id.
            PacketSender.getInstance().sendRequest(this.selectedUnit.getId());
        }
    }


    /**
     * A direction-0 target gets the five player menu entries (actions 19, 16, 15, 22, 23), plus
     * invite (24) when the player can invite and the target's group id is -1.
     */
    private void showObjectMenu() {
        if (this.selectedUnit != null) {
            if (this.selectedUnit.direction == 0) {
                ObjectList list = new ObjectList();

                list.add(new MenuButton(Strings.playerMenu[0], 19));
                list.add(new MenuButton(Strings.playerMenu[1], 16));
                list.add(new MenuButton(Strings.playerMenu[2], 15));

                list.add(new MenuButton(Strings.playerMenu[3], 22));
                list.add(new MenuButton(Strings.playerMenu[4], 23));


                if (player.canInvite() && this.selectedUnit.getGroupId() == -1) {
                    list.add(new MenuButton(Strings.inviteLabel, 24));
                }

                GameCanvas.effects.show(list);
            } else {
                // Any other target just discards key 5.
                GameCanvas.keyPressed[5] = false;
            }
        } else {
            // With no target, the key leads to the dismount prompt instead.
            confirmDismount();
        }
    }

    private static void confirmDismount() {
        // The prompt appears only while mountId is not -1; its yes button carries action 21.
        if (player.mountId != -1) {
            GameCanvas.showYesNoDialog("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                    new MenuButton("C\u00f3", 21));
        }
    }

    private static void confirmCancelTrade() {
        // The overlay is closed first so that the yes/no dialog, whose yes button carries action
        // 108, is not stacked on it.
        GameCanvas.closeOverlay();
        GameCanvas.showYesNoDialog("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new MenuButton("C\u00f3", 108));
    }

    // Offsets the graphics by a random amount while the countdown in lostMp runs.
    private static void writeRandomState(ScaledGraphics g) {
        // Both offsets are cleared on every call, so once the countdown ends the translate call
        // moves by 0.
        gainedGold = 0;
        lostHp = 0;
        if (lostMp > 0) {
            // Above 100, only the y offset shakes. At exactly 101, the counter is set to 0 and the
            // decrement below leaves it at -1, which ends the shake. For example, 105 gives four
            // y-only frames.
            if (lostMp > 100) {
                lostHp = MathUtil2.random(3);
                if (lostMp == 101) {
                    lostMp = 0;
                }
            } else {
                // At 100 or below, both axes shake each frame until the counter reaches 0.
                lostHp = MathUtil2.random(3);

                gainedGold = MathUtil2.random(0, 2);
            }

            lostMp--;
        }
        g.translate(gainedGold, lostHp);
    }

    public static void drawLabel(ScaledGraphics g, String text, int x, int y, int w, Fonts font) {
        // The shadow is drawn one pixel right and down first, so the main text is painted over it.
        Fonts.shadow.drawString(g, text, x + 1, y + 1, w, true);
        font.drawString(g, text, x, y, w, true);
    }

    public static void drawLabelFlagged(ScaledGraphics g, String text, int x, int y, int w, Fonts font, boolean flag) {
        // Same drawing as drawLabel, but flag is passed to both draws in place of the fixed true.
        Fonts.shadow.drawString(g, text, x + 1, y + 1, w, flag);
        font.drawString(g, text, x, y, w, flag);
    }
}
