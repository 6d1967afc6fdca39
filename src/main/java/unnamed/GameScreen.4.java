/*
 * Handles a game screen's per-frame input and target selection. handleInput is the entry point. It
 * first lets icon and corner taps claim the pointer, then gives the chat and name input fields
 * first claim on soft-key taps. After that it maps slot keys to onSlotPressed or handleAction and
 * finally decides whether movement updates. Three finder methods scan sprites inside a box set by
 * the player's facing, refill the shared cursorPoint list and pick currentMonster. cycleTarget
 * steps through the cursorPoint left by the latest scan, so it relies on a finder having run
 * first. handleAction then acts on whichever target is selected.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import lib.Canvas;

/**
 * Many fields are static, so every instance reads and writes the same player, tables, images,
 * target filter and shake state.
 */
public final class GameScreen extends UiScreen implements EventListener {
    public static String statusMessage;
    public int frameCounter;
    public int scoreGain;
    public int cursorY;
    public int cursorX2;
    public int selectedIndex;
    public int cursorX;
    public static int pendingCount;
    /**
     * Scanned in index order by every finder; a finder's best index refers to a position in this
     * list.
     */
    public ObjectList sprites = new ObjectList();
    public static ObjectList activeList;
    public boolean inMenu;
    public static ObjectList mainMenuItems;
    public int cooldown;
    public int frameCounter2;
    public static String[] menuLabels;
    public static byte menuMode;
    public static int keyHeld;
    public static int keyCount;
    public static int lastKey3;
    public ObjectList spawnQueue = new ObjectList();
    /**
     * Taken from PacketSender.getInstance() when the screen is built; handleAction and resetState
     * call getInstance() again instead of using this field.
     */
    public PacketSender effectManager = PacketSender.getInstance();
    public String[] labels;
    public int[] optionValues;
    public static Image buttonImage;
    public boolean chatInputActive = false;
    public boolean confirmPending;
    public ActionButton chatInput = new ActionButton();
    public ActionButton nameInput = new ActionButton();
    public static Image[] buttonImages;
    public static Image backImage;
    public static Image cursorImage;
    public static Image colorImage;
    public static Image backgroundImage;
    public static Image iconBag;
    public static Image frameImage;
    /**
     * Set to -1 by resetState; handleInput checks it against -1 while a dialog is open.
     */
    public int focusIndex;
    /**
     * Cleared at the start of every handleInput and set when the pointer lands on the toggle icon,
     * which keeps that frame's tap away from processTouchInput and handleTap.
     */
    private boolean dirtyFlag;
    public static long focusTimeout;
    /**
     * The selected target. It may be null, and it may stay selected after it leaves cursorPoint
     * when pointer events are available.
     */
    public GameObject currentMonster;
    /**
     * Chooses the last filter clause in every finder: 1 hostile-only rules, 2 dead only, 3
     * excludes same-guild state-0 objects and the dead, 4 excludes same-family state-0 objects and
     * the dead; any other value lets everything through.
     */
    public static byte targetFilter;
    /**
     * Lets handleAction run even when the player's state9 is 3.
     */
    public static boolean allowSelfTarget;
    /**
     * This table and the next two map the decimal string of an id to a string value that
     * resolveSlotType parses as an int.
     */
    public static ObjectTable inventoryEntries;
    public static ObjectTable skillEntries;
    public static ObjectTable costTable;
    public MenuItem2 helpMenu;
    public static int frameCounter3;
    public static int iconX;
    public static int iconY;
    public boolean touchHandled;
    /**
     * Indexed by player.direction. Each row holds four offsets added to the player position: left
     * and right on x, then top and bottom on y.
     */
    public static int[][] offsetTable;
    /**
     * Rebuilt by each finder call with every candidate that passed the filters, in sprite order;
     * cycleTarget walks it.
     */
    public ObjectList cursorPoint;
    /**
     * Key codes whose array index is the slot number passed to onSlotPressed in the non-compact
     * layout without pointer events.
     */
    public int[] keysUp;
    /**
     * Key codes used the same way whenever GameUtil.compactLayout is set.
     */
    public int[] keysDown;
    public static boolean dialogOpen;
    public static boolean actionHeld;
    /**
     * Holds StatusRecords built by handleAction, one per kind-1 slot; each record's maxHp stores
     * the slot index plus 4.
     */
    public ObjectList dialogLines;
    /**
     * Round-robin position in dialogLines, so each repeated action uses the next kind-1 slot.
     */
    public int inventoryCursor;
    /**
     * Horizontal shake offset written by writeRandomState each frame; lineSpacing is the vertical
     * one.
     */
    public static int randomA;
    public static int lineSpacing;
    /**
     * Shake countdown: values above 100 give vertical-only shake until 101 is reached, values 1 to
     * 100 shake both axes down to 0.
     */
    public static int killCount;
    public static int[] barColors;
    public short cursorCode;
    public static InputScreen player;
    public boolean autoMode;

    // Looks the id up in the three tables, in order of priority; -1 when no table decides
    public static int resolveSlotType(int id) {
        // The lookup key is the decimal form of id, so the tables must be keyed by strings such as
        // "42", not by Integer objects.
        String costValue = (String) costTable.get(new StringBuffer(String.valueOf(id)).toString());
        String skillValue = (String) skillEntries.get(new StringBuffer(String.valueOf(id)).toString());
        String inventoryValue = (String) inventoryEntries.get(new StringBuffer(String.valueOf(id)).toString());
        // costTable decides only when its value parses to exactly 1; any other value, unparseable
        // text included, falls through to the next table.
        if (costValue != null) {
            int parsed;
            try {
                parsed = Integer.parseInt(costValue);
            } catch (Exception e) {
                parsed = -1;
            }
            if (parsed == 1) {
                return 2;
            }
        }
        // skillEntries decides on any value except 1. Unparseable text counts as -1, so it also
        // returns 1. For example, cost "0" and skill "abc" give 0, then -1, and the result is 1.
        if (skillValue != null) {
            int parsed;
            try {
                parsed = Integer.parseInt(skillValue);
            } catch (Exception e) {
                parsed = -1;
            }
            if (parsed != 1) {
                return 1;
            }
        }
        // Same rule as the skill table but yielding 0, e.g. no cost or skill entry and inventory
        // "3" returns 0.
        if (inventoryValue != null) {
            int parsed;
            try {
                parsed = Integer.parseInt(inventoryValue);
            } catch (Exception e) {
                parsed = -1;
            }
            if (parsed != 1) {
                return 0;
            }
        }
        // Reached when no table has the id, or when the only entries found are a cost value other
        // than 1 and skill or inventory values equal to 1.
        return -1;
    }

    /**
     * True only when the player is unlocked, effect toggle 0 is on, auto play is not paused and
     * autoMode is set; the finders then restrict which objects may be picked.
     */
    private boolean isInteractionBlocked() {
        if (!player.locked && MainCanvas.effectLayer.toggles[0] && !Config3.autoPaused && autoMode) {
            return true;
        }
        return false;
    }

    private GameObject findNearestObject() {
        // The search box comes from the facing row of offsetTable. With x 100 and offsets -50 and
        // 50, only candidates with x strictly between 50 and 150 qualify, since the bounds are
        // exclusive.
        int left = ((GameObject) player).x + offsetTable[player.direction][0];
        int right = ((GameObject) player).x + offsetTable[player.direction][1];
        int top = ((GameObject) player).y + offsetTable[player.direction][2];
        int bottom = ((GameObject) player).y + offsetTable[player.direction][3];
        // Start value of the best distance: a candidate at Manhattan distance 10000 or more still
        // joins cursorPoint but is never chosen as nearest.
        int bestDist = 10000;
        int bestIndex = -1;
        // Cleared on every scan, so cursorPoint always reflects this call's filters and the
        // player's current position and facing.
        cursorPoint.clear();
        int count = sprites.size();
        for (int index = 0; index < count; ++index) {
            GameObject candidate = (GameObject) sprites.get(index);
            // The filters, in order: inside the box; not a state-0 object whose speed equals the
            // player's; not state 10 to 12; restricted states excluded when interaction is
            // blocked, unless on map 0, 201, 70 or 80 or in peaceful mode; special objects of kind
            // 1, 5 or 8 excluded; visible; pets and followers only at distance 32 or more; kind 3
            // and state 3 rules under blocking and energy; then the targetFilter clause.
            if (candidate.x > left && candidate.x < right && candidate.y > top && candidate.y < bottom
                    && (candidate.state != 0 || candidate.speed != player.speed)
                    && candidate.state != 10 && candidate.state != 11 && candidate.state != 12
                    && (!isInteractionBlocked()
                            || Config3.mapId == 0 || Config3.mapId == 201 || Config3.mapId == 70 || Config3.mapId == 80
                            || Config3.peaceful
                            || !GameObject.isStatic() && candidate.state != 126 && candidate.state != 2 && candidate.state != 0)
                    && (!candidate.isSpecial()
                            || candidate.getKind() != 1 && candidate.getKind() != 5 && candidate.getKind() != 8)
                    && candidate.isVisible()
                    && (!candidate.isPet() && !candidate.isFollower() || DistanceUtil.between(candidate, player) >= 32)
                    && (!isInteractionBlocked()
                            || candidate.getKind() != 3 && (candidate.state != 3 || !InputScreen.hasEnoughEnergy()))
                    && (player.locked || !MainCanvas.effectLayer.toggles[0] || Config3.autoPaused || !autoMode
                            || candidate.state <= 2 || !InputScreen.hasEnoughEnergy())
                    && (targetFilter == 1
                            ? (candidate.state != 0 || candidate.isHostile() && !candidate.isDead())
                                    && (candidate.state == 1 || candidate.state != 0 || candidate.isHostile())
                            : targetFilter == 2 ? candidate.isDead()
                            : targetFilter == 3 ? (candidate.state != 0 || candidate.getGuildId() != player.guildId)
                                    && !candidate.isDead()
                            : targetFilter != 4 || (candidate.state != 0 || candidate.getFamilyId() != player.familyId)
                                    && !candidate.isDead())) {
                // Every passing candidate is recorded even when it is not the nearest, so
                // cycleTarget can step to it.
                cursorPoint.add(candidate);
                // Manhattan distance, e.g. dx 30 and dy 40 gives 70.
                int dist = MathUtil.abs(((GameObject) player).x - candidate.x)
                        + MathUtil.abs(((GameObject) player).y - candidate.y);
                // State 3 and 4 objects count at double distance, so one at 30 scores 60 and loses
                // to another object at 40.
                if (candidate.state == 3 || candidate.state == 4) {
                    dist <<= 1;
                }
                // The comparison is strict, so on a tie the earlier sprite index wins.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = index;
                }
            }
        }
        // No candidate leaves currentMonster untouched and returns null.
        if (bestIndex == -1) {
            return null;
        }
        // With no current target, the nearest candidate is returned.
        if (currentMonster == null && bestIndex < sprites.size()) {
            return (GameObject) sprites.get(bestIndex);
        }
        // Without pointer events, the current target is kept while it is still in this scan's
        // candidates; otherwise the nearest replaces it.
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < sprites.size()) {
            if (cursorPoint.contains(currentMonster)) {
                return currentMonster;
            }
            return (GameObject) sprites.get(bestIndex);
        }
        // With pointer events, the current target is kept even when it failed the filters. It is
        // dropped only once MathUtil.distance from the player exceeds half the screen width; then
        // the field is cleared and null is returned.
        if (MathUtil.distance(((GameObject) player).x, ((GameObject) player).y, currentMonster.x, currentMonster.y) > MainCanvas.screenWidth / 2) {
            return currentMonster = null;
        }
        return currentMonster;
    }

    /**
     * Same scan and return rules as findNearestObject, with one more filter that rejects any
     * candidate of kind 8; cycleTarget uses this variant.
     */
    private GameObject findNearestObjectNotType8() {
        int left = ((GameObject) player).x + offsetTable[player.direction][0];
        int right = ((GameObject) player).x + offsetTable[player.direction][1];
        int top = ((GameObject) player).y + offsetTable[player.direction][2];
        int bottom = ((GameObject) player).y + offsetTable[player.direction][3];
        int bestDist = 10000;
        int bestIndex = -1;
        cursorPoint.clear();
        int count = sprites.size();
        for (int index = 0; index < count; ++index) {
            GameObject candidate = (GameObject) sprites.get(index);
            // The filters match findNearestObject's, plus the getKind() != 8 clause after the pet
            // and follower check.
            if (candidate.x > left && candidate.x < right && candidate.y > top && candidate.y < bottom
                    && (candidate.state != 0 || candidate.speed != player.speed)
                    && candidate.state != 10 && candidate.state != 11 && candidate.state != 12
                    && (!isInteractionBlocked()
                            || Config3.mapId == 0 || Config3.mapId == 201 || Config3.mapId == 70 || Config3.mapId == 80
                            || Config3.peaceful
                            || !GameObject.isStatic() && candidate.state != 126 && candidate.state != 2 && candidate.state != 0)
                    && (!candidate.isSpecial()
                            || candidate.getKind() != 1 && candidate.getKind() != 5 && candidate.getKind() != 8)
                    && candidate.isVisible()
                    && (!candidate.isPet() && !candidate.isFollower() || DistanceUtil.between(candidate, player) >= 32)
                    && candidate.getKind() != 8
                    && (!isInteractionBlocked()
                            || candidate.getKind() != 3 && (candidate.state != 3 || !InputScreen.hasEnoughEnergy()))
                    && (player.locked || !MainCanvas.effectLayer.toggles[0] || Config3.autoPaused || !autoMode
                            || candidate.state <= 2 || !InputScreen.hasEnoughEnergy())
                    && (targetFilter == 1
                            ? (candidate.state != 0 || candidate.isHostile() && !candidate.isDead())
                                    && (candidate.state == 1 || candidate.state != 0 || candidate.isHostile())
                            : targetFilter == 2 ? candidate.isDead()
                            : targetFilter == 3 ? (candidate.state != 0 || candidate.getGuildId() != player.guildId)
                                    && !candidate.isDead()
                            : targetFilter != 4 || (candidate.state != 0 || candidate.getFamilyId() != player.familyId)
                                    && !candidate.isDead())) {
                cursorPoint.add(candidate);
                int dist = MathUtil.abs(((GameObject) player).x - candidate.x)
                        + MathUtil.abs(((GameObject) player).y - candidate.y);
                if (candidate.state == 3 || candidate.state == 4) {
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
        // The same three-way return as findNearestObject: nearest if there is no target, the kept
        // target without pointer events, the distance check with pointer events.
        if (currentMonster == null && bestIndex < sprites.size()) {
            return (GameObject) sprites.get(bestIndex);
        }
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < sprites.size()) {
            if (cursorPoint.contains(currentMonster)) {
                return currentMonster;
            }
            return (GameObject) sprites.get(bestIndex);
        }
        if (MathUtil.distance(((GameObject) player).x, ((GameObject) player).y, currentMonster.x, currentMonster.y) > MainCanvas.screenWidth / 2) {
            return currentMonster = null;
        }
        return currentMonster;
    }

    /**
     * Like findNearestObjectNotType8, but the pet and follower minimum distance check is absent,
     * so nearby pets and followers can be picked.
     */
    private GameObject findNearestObjectAlt() {
        int left = ((GameObject) player).x + offsetTable[player.direction][0];
        int right = ((GameObject) player).x + offsetTable[player.direction][1];
        int top = ((GameObject) player).y + offsetTable[player.direction][2];
        int bottom = ((GameObject) player).y + offsetTable[player.direction][3];
        int bestDist = 10000;
        int bestIndex = -1;
        cursorPoint.clear();
        int count = sprites.size();
        for (int index = 0; index < count; ++index) {
            GameObject candidate = (GameObject) sprites.get(index);
            // The filter list has no pet or follower distance clause; kind 8 is rejected next to
            // the visibility test.
            if (candidate.x > left && candidate.x < right && candidate.y > top && candidate.y < bottom
                    && (candidate.state != 0 || candidate.speed != player.speed)
                    && candidate.state != 10 && candidate.state != 11 && candidate.state != 12
                    && (!isInteractionBlocked()
                            || Config3.mapId == 0 || Config3.mapId == 201 || Config3.mapId == 70 || Config3.mapId == 80
                            || Config3.peaceful
                            || !GameObject.isStatic() && candidate.state != 126 && candidate.state != 2 && candidate.state != 0)
                    && (!candidate.isSpecial()
                            || candidate.getKind() != 1 && candidate.getKind() != 5 && candidate.getKind() != 8)
                    && candidate.isVisible() && candidate.getKind() != 8
                    && (!isInteractionBlocked()
                            || candidate.getKind() != 3 && (candidate.state != 3 || !InputScreen.hasEnoughEnergy()))
                    && (player.locked || !MainCanvas.effectLayer.toggles[0] || Config3.autoPaused || !autoMode
                            || candidate.state <= 2 || !InputScreen.hasEnoughEnergy())
                    && (targetFilter == 1
                            ? (candidate.state != 0 || candidate.isHostile() && !candidate.isDead())
                                    && (candidate.state == 1 || candidate.state != 0 || candidate.isHostile())
                            : targetFilter == 2 ? candidate.isDead()
                            : targetFilter == 3 ? (candidate.state != 0 || candidate.getGuildId() != player.guildId)
                                    && !candidate.isDead()
                            : targetFilter != 4 || (candidate.state != 0 || candidate.getFamilyId() != player.familyId)
                                    && !candidate.isDead())) {
                cursorPoint.add(candidate);
                int dist = MathUtil.abs(((GameObject) player).x - candidate.x)
                        + MathUtil.abs(((GameObject) player).y - candidate.y);
                if (candidate.state == 3 || candidate.state == 4) {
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
        if (currentMonster == null && bestIndex < sprites.size()) {
            return (GameObject) sprites.get(bestIndex);
        }
        if (!((Canvas) MainCanvas.instance).hasPointerEvents() && bestIndex < sprites.size()) {
            if (cursorPoint.contains(currentMonster)) {
                return currentMonster;
            }
            return (GameObject) sprites.get(bestIndex);
        }
        if (MathUtil.distance(((GameObject) player).x, ((GameObject) player).y, currentMonster.x, currentMonster.y) > MainCanvas.screenWidth / 2) {
            return currentMonster = null;
        }
        return currentMonster;
    }

    /**
     * Selects or advances the target. The first press picks the nearest non-kind-8 object; later
     * presses step to the next entry of cursorPoint, wrapping to the start.
     */
    private void cycleTarget(boolean retarget) {
        if (currentMonster == null) {
            // This call also refills cursorPoint, which later presses cycle through.
            currentMonster = findNearestObjectNotType8();
            // A target in state 100 is never kept after any branch of this method.
            if (currentMonster != null && currentMonster.state == 100) {
                currentMonster = null;
            }
            return;
        }
        // Under blocking with hostile-only filtering, a non-hostile target is first replaced by a
        // fresh nearest search. A hostile result is kept; otherwise stepping continues over the
        // list that search just rebuilt.
        if (retarget && !currentMonster.isHostile() && isInteractionBlocked() && targetFilter == 1) {
            currentMonster = findNearestObjectNotType8();
            if (currentMonster != null && currentMonster.isHostile()) {
                return;
            }
        }
        // When the target is absent from cursorPoint, indexOf gives -1 and next becomes 0, the
        // first candidate.
        int current = cursorPoint.indexOf(currentMonster);
        int next = current + 1;
        // Wraps at the end; e.g. with 3 candidates and the target at index 2, next 3 becomes 0.
        if (next >= cursorPoint.size() || next < 0) {
            next = 0;
        }
        // An empty cursorPoint keeps the current target unchanged.
        if (cursorPoint.size() > 0) {
            currentMonster = (GameObject) cursorPoint.get(next);
        }
        if (currentMonster != null && currentMonster.state == 100) {
            currentMonster = null;
        }
    }

    /**
     * Attaches a text bubble to a game object for the given duration.
     */
    public static void showBubble(GameObject target, String text, int duration) {
        // Empty text leaves any existing bubble in place.
        if (text.equals("")) {
            return;
        }
        // Replaces the object's owner with the new tooltip and places it at the object's x and at
        // y minus its height.
        target.owner = new Tooltip(duration, text, 1);
        target.owner.setPosition(target.x, target.y - target.getHeight());
    }

    /**
     * Drops the target only when cursorCode is 17 and the player is busy.
     */
    private void clearTargetOnState() {
        if (cursorCode == 17) {
            if (player.busy) {
                currentMonster = null;
            }
        }
    }

    /**
     * Returns a list with at most one object, the first sprite in state 1, or an empty list when
     * none exists.
     */
    private ObjectList findStateOneObjects() {
        ObjectList found = new ObjectList();
        int count = sprites.size();
        for (int index = 0; index < count; ++index) {
            GameObject candidate = (GameObject) sprites.get(index);
            if (candidate.state == 1) {
                found.add(candidate);
                return found;
            }
        }
        return found;
    }

    public final void handleInput() {
        // updateTarget runs before any input is read, so this frame's input acts on the updated
        // target.
        updateTarget();

        dirtyFlag = false;

        // The toggle icon is hit-tested with the size of the first button image at iconX and
        // iconY, and only when no overlay is open and blocking is off.
        if (MainCanvas.overlay == null && MainCanvas.isPointerInRect(iconX, iconY, ScaledGraphics.imageWidth(buttonImages[0]), ScaledGraphics.imageHeight(buttonImages[0]), 0) && MainCanvas.isPointerNearStart()
                && !Config3.isBlocking()) {
            dirtyFlag = true;
            // The effect layer toggles only on a release while the pointer is active and no
            // particle menu or actor panel is open; a player of kind 3 cannot toggle it.
            if (!MainCanvas.particles.visible && MainCanvas.overlay == null && !MainCanvas.actors.open && MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && player.getKind() != 3) {
                MainCanvas.effectLayer.toggle();
            }
        }
        // A release inside the 35 by 35 top-left corner opens the help menu; unlike the icon tap
        // it does not set dirtyFlag.
        if (MainCanvas.isPointerInRect(0, 0, 35, 35, 0) && !Config3.isBlocking()) {
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
                helpMenu.activate();
            }
        }
        // Soft-key taps while chat input is open: 0 closes it, 1 sends the text, 2 opens the
        // keyboard. Each clears pointerActive[0] so later handlers do not reuse the tap.
        if (chatInputActive && MainCanvas.hasPointerEvents && MainCanvas.pointerActive[0]) {
            switch (MainCanvas.getSoftKeyTap()) {
                case 0: // left: cancel
                    MainCanvas.clearKeyDown();
                    MainCanvas.clearPointerFlags();
                    chatInputActive = false;
                    MainCanvas.pointerActive[0] = false;
                    return;
                case 1: { // right: send
                    // The text is read before the field is cleared, so submitChat receives what
                    // was typed.
                    String msg = chatInput.text;
                    chatInput.setText("");
                    submitChat(msg);
                    MainCanvas.pointerActive[0] = false;
                    return;
                }
                case 2: // input area
                    chatInput.openKeyboard();
                    MainCanvas.pointerActive[0] = false;
                    return;
                default:
                    break;
            }
        }
        // The name field uses the same three soft-key actions as chat. Its confirm text also goes
        // to submitChat.
        if (confirmPending && MainCanvas.hasPointerEvents && MainCanvas.pointerActive[0]) {
            switch (MainCanvas.getSoftKeyTap()) {
                case 0: // left: cancel
                    MainCanvas.clearKeyDown();
                    MainCanvas.clearPointerFlags();
                    confirmPending = false;
                    MainCanvas.pointerActive[0] = false;
                    return;
                case 1: { // right: confirm
                    String name = nameInput.text;
                    nameInput.setText("");
                    submitChat(name);
                    MainCanvas.pointerActive[0] = false;
                    return;
                }
                case 2: // input area
                    nameInput.openKeyboard();
                    MainCanvas.pointerActive[0] = false;
                    return;
                default:
                    break;
            }
        }
        // A tap above an open input field closes it
        if (chatInputActive && MainCanvas.hasPointerEvents) {
            if (MainCanvas.pointerActive[0] && MainCanvas.pointerY[0] < chatInput.top) {
                chatInputActive = false;
                chatInput.setText("");
                MainCanvas.pointerActive[0] = false;
            }
            // While chat input is open with pointer events, the frame's input ends here whether or
            // not the tap closed it, so keys and movement are ignored.
            return;
        }
        if (confirmPending && MainCanvas.hasPointerEvents) {
            if (MainCanvas.pointerActive[0] && MainCanvas.pointerY[0] < nameInput.top) {
                confirmPending = false;
                nameInput.setText("");
                MainCanvas.pointerActive[0] = false;
            }
            // The same rule for the name field: nothing below runs while it is open with pointer
            // events.
            return;
        }
        // Touch handling is skipped when the toggle icon claimed the pointer this frame; handleTap
        // runs only when processTouchInput left touchHandled false.
        if (!dirtyFlag) {
            processTouchInput();
            if (((Canvas) MainCanvas.instance).hasPointerEvents() && !touchHandled) {
                handleTap();
            }
        }
        // The non-compact key set is read only without pointer events, while the compact set is
        // read with or without them.
        if (!GameUtil.compactLayout && !MainCanvas.hasPointerEvents) {
            for (int index = 0; index < keysUp.length; ++index) {
                if (MainCanvas.consumeKey(keysUp[index])) {
                    // Each key maps to its array index as a slot. When state9 is 3, or when the
                    // target is dead and the key is index 2, handleAction runs instead.
                    if (((BattleUnit) player).state9 != 3
                            && (currentMonster == null || !currentMonster.isDead()
                                    || index != 2)) {
                        // The break means at most one slot key is handled per frame.
                        onSlotPressed(index);
                        break;
                    }
                    handleAction();
                    break;
                }
            }
        } else if (GameUtil.compactLayout) {
            for (int index = 0; index < keysDown.length; ++index) {
                if (MainCanvas.consumeKey(keysDown[index])) {
                    // In the compact layout the dead-target key is index 0 instead of 2.
                    if (((BattleUnit) player).state9 != 3
                            && (currentMonster == null || !currentMonster.isDead()
                                    || index != 0)) {
                        onSlotPressed(index);
                        break;
                    }
                    handleAction();
                    break;
                }
            }
        }
        // Key 11 toggles the effect layer and ends input for the frame, so movement does not
        // update.
        if (MainCanvas.consumeKey(11)) {
            MainCanvas.effectLayer.toggle();
            return;
        }

        if (dialogOpen && focusIndex != -1) {
            GameUtil.now();
        }
        // Keys 7 and 9 trigger the target action only while dialogOpen or actionHeld is set, the
        // player is not locked or in state9 3, the map is not 0, 201, 70 or 80 and peaceful mode
        // is off.
        if (((BattleUnit) player).state9 != 3 && (dialogOpen || actionHeld)
                && !player.locked && Config3.mapId != 0
                && Config3.mapId != 201
                && Config3.mapId != 70
                && Config3.mapId != 80
                && !Config3.peaceful) {
            if (MainCanvas.keyPressed[7]) {
                // Each flag is cleared before acting, so one press triggers one action.
                MainCanvas.keyPressed[7] = false;
                handleAction();
            }
            if (MainCanvas.keyPressed[9]) {
                MainCanvas.keyPressed[9] = false;
                handleAction();
            }
        }
        // While the particle menu is visible, key 5 is discarded and movement is skipped.
        if (MainCanvas.particles.visible) {
            MainCanvas.keyPressed[5] = false;
            return;
        }
        // The short-circuit consumes at most one of the keys 2, 4, 6 and 8 per frame. When one was
        // consumed, movement is not updated this frame.
        if (!MainCanvas.consumeKey(2) && !MainCanvas.consumeKey(4)
                && !MainCanvas.consumeKey(6) && !MainCanvas.consumeKey(8)) {
            // Movement updates only for state9 values 0, 1 and 4.
            if (((BattleUnit) player).state9 == 1
                    || ((BattleUnit) player).state9 == 0
                    || ((BattleUnit) player).state9 == 4) {
                updateMovement();
            }
            return;
        }
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Clears the overlay and focus state, then sends a cancel through the PacketSender instance.
     */
    public final void resetState() {
        MainCanvas.clearOverlay();
        focusIndex = -1;
        focusTimeout = 0L;
        PacketSender.getInstance().sendCancel();
    }

    private void handleAction() {
        // With state9 3, the action is refused unless allowSelfTarget is set.
        if (((BattleUnit) player).state9 == 3 && !allowSelfTarget) {
            return;
        }

        player.pendingAction = null;
        // Targets in a state above 2 get a request with their speed only when the player lacks
        // energy; either way nothing else happens.
        if (currentMonster != null && currentMonster.state > 2) {
            if (!InputScreen.hasEnoughEnergy()) {
                PacketSender.getInstance().sendRequest(currentMonster.speed);
            }
            return;
        }
        if (currentMonster != null && currentMonster.state == 1) {
            dialogLines.clear();
            if (MainCanvas.hasPointerEvents) {
                // Collects kind-1 slots, storing index + 4 in maxHp. For example, slots 0 and 3
                // give entries 4 and 7.
                for (int index = 0; index < InputScreen.slots.length; ++index) {
                    if (InputScreen.slots[index] != null && InputScreen.slots[index].kind == 1) {
                        StatusRecord entry = new StatusRecord();
                        entry.maxHp = index + 4;
                        dialogLines.add(entry);
                    }
                }
                // No kind-1 slot means the action ends here.
                if (dialogLines.size() == 0) {
                    return;
                }
                if (dialogLines.size() == 1) {
                    StatusRecord entry = (StatusRecord) dialogLines.get(0);
                    if (entry != null) {
                        // The compact layout subtracts the 4 again, so slots 0 and 3 press slots 0
                        // and 3; otherwise slots 4 and 7 are pressed.
                        if (GameUtil.compactLayout) {
                            entry.maxHp -= 4;
                        }
                        onSlotPressed(entry.maxHp);
                        return;
                    }
                } else {
                    // The cursor is reset when the list shrank below it since the last call.
                    if (inventoryCursor > dialogLines.size() - 1) {
                        inventoryCursor = 0;
                    }
                    StatusRecord entry = (StatusRecord) dialogLines.get(inventoryCursor);
                    if (entry != null) {
                        if (GameUtil.compactLayout) {
                            entry.maxHp -= 4;
                        }
                        onSlotPressed(entry.maxHp);
                        // The cursor advances and wraps, so consecutive calls with slots 4 and 7
                        // press 4, then 7, then 4.
                        ++inventoryCursor;
                        if (inventoryCursor > dialogLines.size() - 1) {
                            inventoryCursor = 0;
                        }
                        return;
                    }
                }
            }
        }
        // Reached for other targets, and for state-1 targets when pointer events are absent.
        if (currentMonster != null && currentMonster.isSolid()) {
            // A solid target with an empty name or dialog is only selected by template id.
            if (currentMonster.getName().equals("") || currentMonster.getDialog().equals("")) {
                PacketSender.getInstance().sendSelect(currentMonster.getTemplateId());
                return;
            }
            if (currentMonster != null && !currentMonster.getName().equals("")) {
                player.pendingAction = null;
                // Menu types 0, 1 and 2 get a talk item (code 11) carrying the template id, icon,
                // menu type and name; other types are selected by template id.
                if (currentMonster.getMenuType() == 1 || currentMonster.getMenuType() == 2 || currentMonster.getMenuType() == 0) {
                    ObjectList list = new ObjectList();
                    StatusRecord entry = new StatusRecord();
                    entry.damage = currentMonster.getTemplateId();
                    entry.armor = currentMonster.getIconId();
                    entry.cooldown = currentMonster.getMenuType();
                    entry.title = currentMonster.getName();
                    MenuItem2 item = new MenuItem2(Strings.menuTalk, this, 11, entry);
                    // For ids that containsBlockedId reports, an info item (code 10) and the talk
                    // item are shown in a titled menu instead of talking directly.
                    if (containsBlockedId((short) currentMonster.getTemplateId())) {
                        list.add(new MenuItem2(Strings.menuInfo, this, 10));
                        list.add(item);
                        MainCanvas.particles.showWithTitle(list, -1, -1, currentMonster.getName(), currentMonster.getIconId());
                        MainCanvas.clearOverlay();
                        return;
                    }
                    if (currentMonster.getMenuType() != 0) {
                        currentMonster.getMenuType();
                    }
                    // Otherwise the talk item is activated directly, with no menu shown.
                    item.activate();
                    return;
                }
                PacketSender.getInstance().sendSelect(currentMonster.getTemplateId());
            }
        }
    }

    /**
     * A state-0 target gets a menu of five player actions.
     */
    private void openTargetMenu() {
        if (currentMonster != null) {
            if (currentMonster.state == 0) {
                ObjectList menu = new ObjectList();
                menu.add(new MenuItem2(Strings.playerMenu[0], 19));
                menu.add(new MenuItem2(Strings.playerMenu[1], 16));
                menu.add(new MenuItem2(Strings.playerMenu[2], 15));
                menu.add(new MenuItem2(Strings.playerMenu[3], 22));
                menu.add(new MenuItem2(Strings.playerMenu[4], 23));
                // An invite entry (code 24) is added only when the player leads a party and the
                // target's party id is -1.
                if (player.isPartyLeader() && currentMonster.getPartyId() == -1) {
                    menu.add(new MenuItem2(Strings.menuInvite, 24));
                }
                MainCanvas.particles.show(menu);
                return;
            }
            // Targets in any other state only have key 5 cleared.
            MainCanvas.keyPressed[5] = false;
            return;
        }
        // With no target, the confirm for the player's mount is offered.
        showStallConfirm();
    }

    private static void showStallConfirm() {
        // The confirm dialog appears only when mountId is not -1; its "yes" item carries code 21.
        if (player.mountId != -1) {
            MainCanvas.showConfirmDialog("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                    new MenuItem2("C\u00f3", 21));
        }
    }

    private static void showCancelTradeConfirm() {
        // Clears any overlay before the confirm appears; its "yes" item carries code 108.
        MainCanvas.clearOverlay();
        MainCanvas.showConfirmDialog("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new MenuItem2("C\u00f3", 108));
    }

    // Shakes the view by offsetting the graphics while the counter runs down
    private static void writeRandomState(ScaledGraphics graphics) {
        // Both offsets reset every call, so once killCount is 0 or below the translate is by 0 and
        // the view stops shaking.
        randomA = 0;
        lineSpacing = 0;
        if (killCount > 0) {
            // Above 100 only the vertical offset is set. On reaching 101 the counter is set to 0
            // and then decremented to -1. For example, 105 shakes for five calls (105 to 101) and
            // then stops.
            if (killCount > 100) {
                lineSpacing = Rand.nextInt(3);
                if (killCount == 101) {
                    killCount = 0;
                }
            } else {
                // At 1 to 100 both axes shake, once per call, until the counter reaches 0.
                lineSpacing = Rand.nextInt(3);
                randomA = Rand.range(0, 2);
            }
            --killCount;
        }
        // The offset is applied to the graphics every call, including zero offsets.
        graphics.translate(randomA, lineSpacing);
    }

    /**
     * Draws text with a shadow. The shadow font goes first, one pixel right and down, so the main
     * font is painted over it.
     */
    public static void drawNameTag(ScaledGraphics graphics, String text, int x, int y, int align, Assets font) {
        Assets.shadowFont.drawString(graphics, text, x + 1, y + 1, align, true);
        font.drawString(graphics, text, x, y, align, true);
    }

    /**
     * Same two passes, with the flag passed through to both drawString calls instead of fixed
     * true.
     */
    public static void drawNameTag(ScaledGraphics graphics, String text, int x, int y, int align, Assets font, boolean shadow) {
        Assets.shadowFont.drawString(graphics, text, x + 1, y + 1, align, shadow);
        font.drawString(graphics, text, x, y, align, shadow);
    }
}
